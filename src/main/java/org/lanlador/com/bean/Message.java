/*
 * Chat message as written to and read from the database. It carries the text, the sender's name, a
 * display type and a timestamp map.
 */
package org.lanlador.com.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A chat message, stamped with the server time as a Long under "timestamp".
 */
public class Message {
    /**
     * Not filled in by the sender. ChatFragment sets it on each message it reads, by comparing
     * senderName with its own chat name.
     */
    private MESSAGE_TYPE type;
    private String message;
    private String senderName;
    /**
     * Created empty, so a sender can call getTimStamp().put(...) without first setting a map.
     */
    private Map<String, Object> timStamp = new HashMap<>();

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
