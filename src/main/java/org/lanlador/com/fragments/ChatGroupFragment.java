/*
 * Shows chat groups read from the Realtime Database node "GROUPS" in a two-column grid, and lets
 * the floating button write a new group there. `onCreateView` builds the view and the list that
 * the adapter shares. `onStart` attaches a value listener that refills that list in place, and
 * `onStop` detaches it. Because of this, `onCreateView` must run before `onStart`. A click on a
 * group goes from the adapter through this fragment to the host's `StartChatListener`. `onResume`
 * asks the host's `CloseToolbarListener` to close the toolbar.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.Random;

import org.lanlador.com.bean.Group;
import org.lanlador.com.interfaces.CloseToolbarListener;
import org.lanlador.com.interfaces.StartChatListener;
import org.lanlador.com.org.snooker.com.adapters.GroupAdapter;

public class ChatGroupFragment extends Fragment {

    View v;
    RecyclerView groupList;
    GroupAdapter adapter;
    ArrayList<Group> groupsData;
    FloatingActionButton addGroup;
    DatabaseReference db;
    ValueEventListener groupsListener;
    /**
     * Set by the host through `setStartChatListener`. It may stay null, and then group clicks do
     * nothing.
     */
    private StartChatListener startChatListener;
    SwipeRefreshLayout swipeRefreshLayout;
    private CloseToolbarListener closeToolbarListener;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host is asked again each time this screen returns to the
        // front.
        if (closeToolbarListener != null) closeToolbarListener.closeToolbar();

    }

    public ChatGroupFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.chat_groups, null);
        swipeRefreshLayout = v.findViewById(R.id.refresh_layout);

        swipeRefreshLayout.setRefreshing(false);
        groupList = v.findViewById(R.id.group_list);
        groupList.setNestedScrollingEnabled(false);
        // The same list instance goes to the adapter. `onDataChange` clears and refills it instead
        // of replacing it, so the adapter keeps seeing the current data.
        groupsData = new ArrayList<>();
        adapter = new GroupAdapter(getContext(), groupsData);
        groupList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        groupList.setAdapter(adapter);
        addGroup = v.findViewById(R.id.add_group);
        // One reference serves both the writes made by the floating button and the listener added
        // in `onStart`.
        db = FirebaseDatabase.getInstance().getReference("GROUPS");

        final Random rand = new Random();
        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Group g = new Group();
                // The suffix is 0 to 99, so names can repeat, for example two groups both called
                // "Test#42". Groups stay distinct by their key.
                g.setGroupName("Test#" + rand.nextInt(100));
                // `push()` creates a unique child key on the client. The key is stored as the
                // group id and used as the child name, so the id always matches the record's path.
                String key = db.push().getKey();
                g.setGroupId(key);
                g.setImagePath("89");
                // The write is asynchronous. While the fragment is started, the value listener
                // fires for this change and redraws the grid.
                db.child(key).setValue(g);
            }
        });
        // The field is read at click time, so a host listener set after the view was created is
        // still used.
        adapter.setStartChatListener(new StartChatListener() {
            @Override
            public void startChat(String group_id, String group_name) {
                if (startChatListener != null)
                    startChatListener.startChat(group_id, group_name);
            }
        });
        loadBannerAdmobAd();
        return v;
    }


    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering slides up and leaving slides down, each over 800 ms.
        if (enter) return MoveAnimation.create(MoveAnimation.UP
                , enter, 800);
        else
            return MoveAnimation.create(MoveAnimation.DOWN
                    , enter, 800);    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The spinner stays on until the first snapshot arrives or the read fails. onStop removes
        // the listener.
        swipeRefreshLayout.setRefreshing(true);
        // The returned listener is kept so `onStop` removes exactly this instance. Each start adds
        // one listener and each stop removes it.
        groupsListener = db.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each callback carries the whole node, so the list is rebuilt from scratch.
                // Clearing first keeps entries from doubling.
                groupsData.clear();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    Group group = d.getValue(Group.class);
                    // Only groups with status 1 are shown. For example, three children with
                    // statuses 1, 0 and 1 give two tiles.
                    if (group.getStatus() == 1)
                        groupsData.add(group);
                }
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), "Groups could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        db.removeEventListener(groupsListener);
    }

    /**
     * Stores the host callback that group clicks are passed on to.
     */
    public void setStartChatListener(StartChatListener startChatListener) {
        this.startChatListener = startChatListener;
    }

    private void loadBannerAdmobAd() {
    }


    /**
     * Stores the host callback that `onResume` uses to close the toolbar.
     */
    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }


}
