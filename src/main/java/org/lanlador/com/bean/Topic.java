package org.lanlador.com.bean;

/**
 * A messaging topic this device is subscribed to.
 */
public class Topic {
    private final String topicName;

    public Topic(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicName() {
        return topicName;
    }

    @Override
    public String toString() {
        return topicName;
    }
}
