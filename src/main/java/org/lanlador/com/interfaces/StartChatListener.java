/*
 * A callback that receives a chat group's id and name to start chatting.
 */
package org.lanlador.com.interfaces;

public interface StartChatListener {
    void startChat(String groupId, String groupName);
}
