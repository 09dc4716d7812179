/*
 * Robolectric tests that drive the chat features end to end through AppRunner, each starting from
 * SplashScreen up to DrawerActivity. They cover match chats opened from live rows or from pushes,
 * the forum group list, group messages, the topic switches and push handling. Pushes are delivered
 * by starting whatever messaging service the manifest registers, so ChatMessageReceiver runs as it
 * would on a device. Rows are located by their visible text, and score views are joined into one
 * line for comparison. LocalServer overrides and database writes are undone in finally blocks, and
 * tearDown closes every opened main screen.
 */
package org.lanlador.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanlador.com.AppRunner.current;
import static org.lanlador.com.AppRunner.find;
import static org.lanlador.com.AppRunner.setOnline;
import static org.lanlador.com.AppRunner.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.score.snooker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlador.com.bean.Group;
import org.lanlador.com.fragments.ChatFragment;
import org.lanlador.com.fragments.Fragment_Match_Chat;
import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.SplashScreen;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The chat jobs: match chat, forum groups, group chat, chat notifications and the new-message alert. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class ChatJobsTest {

    @After
    public void tearDown() {
        // The home pages are process-wide, so each test's start must find no main screen left
        // open.
        AppRunner.closeAll();
    }

    @Test
    public void liveMatchChatShowsLiveScoreAboveTheMatchRoom() {
        DrawerActivity activity = AppRunner.start().get();
        View chat = openMatchChat(activity, "Marcus Hale");
        // The break text arrives from the network, so the test waits up to 20 s of app time before
        // checking the rest of the score.
        assertTrue(AppRunner.waitUntil(() -> "Break : 27".equals(text(chat, R.id.playerOneBreakScore)), 20_000));
        assertTrue(chat.findViewById(R.id.data_layout).isShown());
        assertEquals("Marcus Hale 3 (9) 2 Jamie Fenwick | 45 Points remaining: 75 12", scoreLine(chat));
        assertEquals("live_match_2004115", room(activity).getArguments().getString("id"));

        // Back must bring the live list into view again, because openMatchChat only accepts a
        // shown competition_list.
        activity.onBackPressed();
        View other = openMatchChat(activity, "Sean O'Brien");
        assertTrue(AppRunner.waitUntil(() -> "Break : 41".equals(text(other, R.id.playerTwoBreakScore)), 20_000));
        assertEquals("Sean O'Brien 1 (9) 2 Reza Karimi | 8 Points remaining: 59 56", scoreLine(other));
        assertEquals("live_match_2004122", room(activity).getArguments().getString("id"));

        // Offline: the score is not fetched, the room is still there.
        activity.onBackPressed();
        // Going offline happens after the row is found, so the list itself was loaded while
        // online.
        View offline = openMatchChat(activity, "Marcus Hale", () -> setOnline(false));
        // A condition that is never true just advances the main looper for the full 2 s.
        AppRunner.waitUntil(() -> false, 2_000);
        assertFalse(offline.findViewById(R.id.data_layout).isShown());
        assertNotNull(room(activity).getView().findViewById(R.id.messages_list));
    }

    @Test
    public void forumListsOpenGroupsAndTheAddButtonAddsOne() {
        DrawerActivity activity = AppRunner.start().get();
        RecyclerView groups = openForum(activity);
        List<String> names = texts(groups, R.id.group_name);
        assertTrue(names.toString(), names.contains("General chat") && names.contains("Tour talk"));
        // The forum must leave this group out even though it exists in the data.
        assertFalse(names.contains("Closed group"));

        // The add button is found from the root view because it is not inside the list.
        groups.getRootView().findViewById(R.id.add_group).performClick();
        assertTrue(AppRunner.waitUntil(() -> groups.getChildCount() == names.size() + 1, 5_000));
        List<String> after = texts(groups, R.id.group_name);
        after.removeAll(names);
        assertEquals(1, after.size());
        // The added group's name is "Test#" followed by one or two digits.
        assertTrue(after.get(0), after.get(0).matches("Test#\\d{1,2}"));
    }

    @Test
    public void groupChatShowsOwnAndOthersMessagesAndSendsTyped() {
        // The chat name is stored before start, so Alice's messages count as the user's own and
        // bind as view type 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("CHAT_NAME", "Alice").commit();
        DrawerActivity activity = AppRunner.start().get();
        groupRow(openForum(activity), "General chat").performClick();
        AppRunner.waitUntil(() -> current(activity) instanceof ChatFragment, 3_000);
        View chat = current(activity).getView();
        RecyclerView list = chat.findViewById(R.id.messages_list);
        assertTrue(AppRunner.waitUntil(() -> list.getChildCount() >= 2, 3_000));
        int count = list.getAdapter().getItemCount();
        // The expected stamp comes from stamp(), so it follows the JVM's default locale and time
        // zone; four spaces separate the name from the time.
        assertEquals("sent Alice    " + stamp(1588291260000L) + ": Who wins the final?", message(list, 0));
        assertEquals("received Bob    " + stamp(1588291320000L) + ": The champion, 18-12.", message(list, 1));

        TextView input = chat.findViewById(R.id.message_text);
        // A whitespace-only message must add no row; the count + 1 check below proves that only
        // the second send added one.
        input.setText("   ");
        chat.findViewById(R.id.send_button).performClick();
        input.setText("Good luck to both");
        chat.findViewById(R.id.send_button).performClick();
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == count + 1, 3_000));
        assertTrue(message(list, count), message(list, count).matches("sent Alice    .+: Good luck to both"));
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void chatSwitchesShowAndChangeTheTopicsReadBackAtStart() {
        // Subscriptions are seeded before start, so the switches must reflect what the app reads
        // back at start: -Kg001 off, -Kg002 and the match topic on.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("-Kg001");
        FirebaseMessaging.getInstance().subscribeToTopic("-Kg002");
        FirebaseMessaging.getInstance().subscribeToTopic("live_match_2004115");
        DrawerActivity activity = AppRunner.start().get();

        View matchChat = openMatchChat(activity, "Marcus Hale");
        CompoundButton matchSwitch = matchChat.findViewById(R.id.notification_toggle);
        assertTrue(matchSwitch.isChecked());
        // Each click of the switch must change the subscription at once, with no save step.
        matchSwitch.performClick();
        assertFalse(matchSwitch.isChecked());
        assertFalse(FirebaseMessaging.subscribedTopics().contains("live_match_2004115"));
        matchSwitch.performClick();
        assertTrue(matchSwitch.isChecked());
        assertTrue(FirebaseMessaging.subscribedTopics().contains("live_match_2004115"));

        RecyclerView groups = openForum(activity);
        CompoundButton general = groupRow(groups, "General chat").findViewById(R.id.notification_toggle);
        CompoundButton tour = groupRow(groups, "Tour talk").findViewById(R.id.notification_toggle);
        // General chat is off because -Kg001 was unsubscribed, and Tour talk is on because -Kg002
        // was subscribed.
        assertFalse(general.isChecked());
        assertTrue(tour.isChecked());
        general.performClick();
        tour.performClick();
        assertTrue(general.isChecked());
        assertFalse(tour.isChecked());
        assertTrue(FirebaseMessaging.subscribedTopics().contains("-Kg001"));
        assertFalse(FirebaseMessaging.subscribedTopics().contains("-Kg002"));
    }

    @Test
    public void chatPushAlertsTheOpenAppOrPostsANotificationThatOpensTheChat() {
        ActivityController<DrawerActivity> first = AppRunner.start();
        DrawerActivity activity = first.get();
        // While the activity is resumed, ChatMessageReceiver broadcasts instead of notifying, and
        // the open app must turn that broadcast into a snackbar.
        push(activity, new Intent().putExtra("group_id", "-Kg002").putExtra("group_name", "Tour talk"));
        View decor = activity.getWindow().getDecorView();
        assertTrue(AppRunner.waitUntil(() -> find(decor, "New Message in 'Tour talk'") != null, 3_000));
        // The snackbar's Show action opens the room, and the room's "id" argument equals the
        // pushed group_id.
        find(decor, "Show").performClick();
        assertTrue(AppRunner.waitUntil(() -> room(activity) != null && "-Kg002".equals(room(activity).getArguments().getString("id")), 3_000));

        // While a chat is on, no snackbar for another room.
        push(activity, new Intent().putExtra("group_id", "-Kg001").putExtra("group_name", "General chat"));
        // The wait is fixed rather than conditional because the check is for absence.
        AppRunner.waitUntil(() -> false, 1_000);
        assertNull(find(decor, "New Message in 'General chat'"));

        // No app screen on: a notification that opens the match chat through SplashScreen.
        first.pause();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // All values are strings, as in a push's data map; the receiver parses is_match_chat with
        // Boolean.parseBoolean and each id with Integer.parseInt.
        push(activity, new Intent().putExtra("group_id", "live_match_2004122").putExtra("group_name", "O'Brien VS Karimi")
                .putExtra("is_match_chat", "true").putExtra("event_id", "2004").putExtra("round_id", "12")
                .putExtra("match_number", "2").putExtra("world_snooker_id", "50031")
                .putExtra("player_one_id", "4").putExtra("player_two_id", "12"));
        // Exactly one notification is expected; its id is the hash of the group_id.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New Message in 'O'Brien VS Karimi'", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is the SplashScreen intent carrying isNotificationGroupChat and the
        // match extras.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());

        // Running SplashScreen with that intent and opening what it hands on must land directly on
        // the match chat.
        DrawerActivity next = AppRunner.open(AppRunner.runSplash(open)).get();
        assertTrue(AppRunner.waitUntil(() -> current(next) instanceof Fragment_Match_Chat, 5_000));
        View chat = current(next).getView();
        assertTrue(AppRunner.waitUntil(() -> "Break : 41".equals(text(chat, R.id.playerTwoBreakScore)), 20_000));
        assertEquals("Sean O'Brien 1 (9) 2 Reza Karimi | 8 Points remaining: 59 56", scoreLine(chat));
    }

    /** Delivers a push as the push service would: starts the service that the manifest registers for messaging events. */
    private static void push(Context context, Intent data) {
        // setPackage limits resolution to this app's own services.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(event, 0);
        assertNotNull("no messaging service registered", service);
        try {
            // The service class is taken from the resolved manifest entry, so the test follows
            // whatever the manifest registers.
            Class<? extends Service> type = Class.forName(service.serviceInfo.name).asSubclass(Service.class);
            // create() then startCommand() hands the event intent with the push's extras to the
            // service, as a real start would.
            Robolectric.buildService(type, event.putExtras(data)).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View openMatchChat(DrawerActivity activity, String player) {
        // The no-op beforeTap keeps the network state unchanged.
        return openMatchChat(activity, player, () -> { });
    }

    /** Taps the chat button of the live match of the player, doing beforeTap first. */
    private static View openMatchChat(DrawerActivity activity, String player, Runnable beforeTap) {
        View row = null;
        // Polls up to 100 times, each after 100 ms of app time (about 10 s in all); if no row is
        // found, row stays null and the click below throws a NullPointerException.
        for (int i = 0; i < 100 && row == null; i++) {
            AppRunner.waitUntil(() -> false, 100);
            // Filtering on isShown skips competition lists on pages that are not in view.
            RecyclerView live = (RecyclerView) find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.competition_list && v.isShown());
            row = live == null ? null : groupRow(live, player);
        }
        beforeTap.run();
        row.findViewById(R.id.match_chat_button).performClick();
        AppRunner.waitUntil(() -> current(activity) instanceof Fragment_Match_Chat, 3_000);
        return current(activity).getView();
    }

    /** The chat room shown in the container, or inside the match chat there. */
    private static ChatFragment room(DrawerActivity activity) {
        Fragment f = current(activity);
        // A match chat hosts its room as a child fragment in chat_container, so the search goes
        // one level down.
        if (f instanceof Fragment_Match_Chat) f = f.getChildFragmentManager().findFragmentById(R.id.chat_container);
        return f instanceof ChatFragment ? (ChatFragment) f : null;
    }

    private static RecyclerView openForum(DrawerActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Choosing the forum menu item by id acts like a tap in the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_forum, 0);
        View decor = activity.getWindow().getDecorView();
        // The wait ends once group_list has at least one child, or after 5 s; the lookup after it
        // may still return a list that is empty.
        AppRunner.waitUntil(() -> find(decor, v -> v.getId() == R.id.group_list && ((ViewGroup) v).getChildCount() > 0) != null, 5_000);
        return (RecyclerView) find(decor, v -> v.getId() == R.id.group_list);
    }

    /** The row of the list that shows the text. */
    private static View groupRow(RecyclerView list, String text) {
        // Only attached children are searched, so rows scrolled out of view are not found and null
        // comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Like groupRow, this covers attached rows only, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    private static String message(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the position must be on screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        View row = holder.itemView;
        // View type 0 is the user's own message, matching the "sent" expectations above.
        return (holder.getItemViewType() == 0 ? "sent " : "received ")
                + text(row, R.id.username) + ": " + text(row, R.id.textContentUser);
    }

    private static String stamp(long time) {
        // Uses the JVM's default locale and time zone.
        return new SimpleDateFormat("MMM dd hh:mm a").format(new Date(time));
    }

    /**
     * For example, the views read "Marcus Hale", "3", "(9)", "2", "Jamie Fenwick", "45", "Points
     * remaining: 75" and "12", which join into "Marcus Hale 3 (9) 2 Jamie Fenwick | 45 Points
     * remaining: 75 12". Empty names leave double spaces instead.
     */
    private static String scoreLine(View chat) {
        return text(chat, R.id.playerOneName) + " " + text(chat, R.id.playerOneScore) + " " + text(chat, R.id.vs) + " "
                + text(chat, R.id.playerTwoScore) + " " + text(chat, R.id.playerTwoName) + " | " + text(chat, R.id.playerOneBreak)
                + " " + text(chat, R.id.pointsLeft) + " " + text(chat, R.id.playerTwoBreak);
    }

    @Test
    public void forumGetsNoGroupUpdatesWhileStoppedAndShowsThemWhenStartedAgain() {
        ActivityController<DrawerActivity> app = AppRunner.start();
        RecyclerView groups = openForum(app.get());
        int shown = groups.getAdapter().getItemCount();
        // The group is written straight to the database under GROUPS; the finally block sets it to
        // null again so other tests never see it.
        DatabaseReference added = FirebaseDatabase.getInstance().getReference("GROUPS").child("-Kg004");
        Group group = new Group();
        group.setGroupId("-Kg004");
        group.setGroupName("Late night chat");
        group.setImagePath("89");
        group.setStatus(1);
        try {
            // The activity is stopped before the write, so the 500 ms check shows that no update
            // reached the list while it was stopped.
            app.pause().stop();
            added.setValue(group);
            AppRunner.waitUntil(() -> false, 500);
            assertEquals(shown, groups.getAdapter().getItemCount());

            // Once the activity is started again, the missed group must appear with no user
            // action.
            app.restart().resume();
            assertTrue(AppRunner.waitUntil(() -> groups.getAdapter().getItemCount() == shown + 1, 5_000));
            assertTrue(AppRunner.waitUntil(() -> texts(groups, R.id.group_name).contains("Late night chat"), 2_000));
        } finally {
            added.setValue(null);
        }
    }

    @Test
    public void matchChatOfAnUnknownPlayerOrEventStillOpensItsRoom() {
        DrawerActivity activity = AppRunner.start().get();
        // Player ids 9998 and 9999 match no player, but the room id is still built as
        // "live_match_" + "2004" + "12" + "2" = "live_match_2004122".
        View chat = matchChatFromPush(activity, "2004", "12", "2", "50031", "9998", "9999");
        assertEquals("live_match_2004122", room(activity).getArguments().getString("id"));
        assertTrue(AppRunner.waitUntil(() -> "Break : 41".equals(text(chat, R.id.playerTwoBreakScore)), 20_000));
        // The unknown players leave both name views empty, hence the leading space and the double
        // space before the bar.
        assertEquals(" 1 (9) 2  | 8 Points remaining: 59 56", scoreLine(chat));

        activity.onBackPressed();
        // An unknown event 9999 still opens room live_match_9999122, but no score is shown.
        View unknownEvent = matchChatFromPush(activity, "9999", "12", "2", "50031", "4", "12");
        AppRunner.waitUntil(() -> false, 2_000);
        assertEquals("live_match_9999122", room(activity).getArguments().getString("id"));
        assertFalse(unknownEvent.findViewById(R.id.data_layout).isShown());
    }

    @Test
    public void matchChatScoreThatFailsShowsNotAvailableUntilItComesBack() {
        DrawerActivity activity = AppRunner.start().get();
        try {
            // A 500 answer for the live score request must show the not-available text in place of
            // the score block.
            LocalServer.answerWith("LiveScoring/Match", 500, "");
            View chat = openMatchChat(activity, "Marcus Hale");
            View none = chat.findViewById(R.id.match_finished_text);
            assertTrue(AppRunner.waitUntil(none::isShown, 5_000));
            assertFalse(chat.findViewById(R.id.data_layout).isShown());

            // Once normal answers return, the score must reappear within 30 s of app time without
            // any tap.
            LocalServer.clearAnswers();
            assertTrue(AppRunner.waitUntil(() -> chat.findViewById(R.id.data_layout).isShown(), 30_000));
            assertEquals("Marcus Hale 3 (9) 2 Jamie Fenwick | 45 Points remaining: 75 12", scoreLine(chat));
            assertFalse(none.isShown());

            // A 200 answer that holds no match data must also fall back to the not-available text.
            LocalServer.answerWith("LiveScoring/Match", 200, "<html><body>No match</body></html>");
            assertTrue(AppRunner.waitUntil(none::isShown, 30_000));
            assertFalse(chat.findViewById(R.id.data_layout).isShown());
        } finally {
            // Clearing the answers here keeps the override from reaching later tests even when an
            // assertion fails.
            LocalServer.clearAnswers();
        }
    }

    /** A match chat push while the app is on (these ids as its data), opened from its snackbar. */
    private static View matchChatFromPush(DrawerActivity activity, String event, String round, String match, String worldSnookerId,
            String one, String two) {
        View decor = activity.getWindow().getDecorView();
        // Waiting for an earlier snackbar's Show to go away ensures that the Show found below
        // belongs to this push.
        AppRunner.waitUntil(() -> find(decor, "Show") == null, 3_000);
        // The group_id joins event, round and match, for example "2004", "12" and "2" giving
        // "live_match_2004122".
        push(activity, new Intent().putExtra("group_id", "live_match_" + event + round + match).putExtra("group_name", "A VS B")
                .putExtra("is_match_chat", "true").putExtra("event_id", event).putExtra("round_id", round)
                .putExtra("match_number", match).putExtra("world_snooker_id", worldSnookerId)
                .putExtra("player_one_id", one).putExtra("player_two_id", two));
        assertTrue(AppRunner.waitUntil(() -> find(decor, "Show") != null, 3_000));
        find(decor, "Show").performClick();
        assertTrue(AppRunner.waitUntil(() -> current(activity) instanceof Fragment_Match_Chat && current(activity).getView() != null, 3_000));
        return current(activity).getView();
    }
}
