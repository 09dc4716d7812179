package org.lanlador.com.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message. Like Group, it is stamped with its creation time as a Long under "timestamp".
 */
public class Message {
    private MESSAGE_TYPE type;
    private String message;
    private String senderName;
    private Map<String, Object> timStamp;

    public Message() {
        timStamp = new HashMap<>();
        timStamp.put("timestamp", System.currentTimeMillis());
    }

    public MESSAGE_TYPE getType() {
        return type;
    }

    public void setType(MESSAGE_TYPE type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Map<String, Object> getTimStamp() {
        return timStamp;
    }

    public void setTimStamp(Map<String, Object> timStamp) {
        this.timStamp = timStamp;
    }
}
