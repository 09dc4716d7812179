/*
 * A callback that takes six integer ids identifying a match chat.
 */
package org.lanlador.com.interfaces;

public interface MatchChatListener {
    void setMatchChatScreen(int eventId, int roundId, int matchNumber, int worldSnookerId, int playerOneId, int playerTwoId);
}
