/*
 * Mutable forum group record. Each new instance is listed by default and stamped with the device
 * clock at construction.
 */
package org.lanlador.com.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A forum group. A new group is listed (status 1) and stamped with its creation time as a Long
 * under "timestamp".
 */
public class Group {
    private String groupName;
    private String groupId;
    private String imagePath;
    /**
     * 1 is the default for every new group; other values are only set through setStatus.
     */
    private int status = 1;
    /**
     * A map rather than a long, so it is stored as a nested "timestamp" child.
     */
    private Map<String, Object> timStamp;

    public Group() {
        timStamp = new HashMap<>();
        // The device clock at construction, boxed to a Long. Loading a stored group through
        // setTimStamp replaces this map.
        timStamp.put("timestamp", System.currentTimeMillis());
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, Object> getTimStamp() {
        return timStamp;
    }

    public void setTimStamp(Map<String, Object> timStamp) {
        this.timStamp = timStamp;
    }
}
