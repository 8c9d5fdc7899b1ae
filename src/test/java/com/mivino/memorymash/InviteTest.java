/*
 * Walks the invite flow from the main menu for a registered player alice, with Bob saved on a
 * running everMash server. Bob's side is played by writing directly into the database. An invite
 * to an online bob writes a game, an encounter shared by both players and an invitation under bob,
 * and bob's answer in gameState then either opens the instructions or closes the screen. Offline,
 * busy, missing, own, unregistered and unreachable names create no game.
 */
package com.mivino.memorymash;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivino.memorymash.activity.MainActivity;
import com.mivino.memorymash.multiPlayer.activity.InviteOpponent;
import com.mivino.memorymash.multiPlayer.dialog.MultiplayerGameInstruction;
import com.mivino.memorymash.multiPlayer.dialog.UserNotRegistered;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends AppTest {

    private InviteOpponent invite;

    @Before
    public void openInviteScreen() throws Exception {
        startServer();
        saveOnServer("Bob", "uid-b");

        register("alice");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.multiplayer);
        Activity grid = next(main);
        // Position 0 of the multiplayer level grid is the one whose game later records typeOfGame
        // 4.
        clickItem(grid, R.id.gameType_st_mp, 0);
        invite = (InviteOpponent) next(grid);
    }

    /**
     * Typed names are matched without regard to case: Bob reaches players/bob, and Alice is
     * refused as the player herself.
     */
    private void invite(String username) {
        ((EditText) invite.findViewById(R.id.friend_username)).setText(username);
        click(invite, R.id.invite);
    }

    /**
     * Marks bob online from his side, sends the invite and waits for the invitation, whose gameId
     * names the new game.
     */
    private String inviteOnlineBob() throws Exception {
        remoteWrite("players/bob/status", "ONLINE");
        invite("Bob");
        waitFor(() -> read("players/bob/gameInvitation") != null);
        return (String) ((Map<?, ?>) read("players/bob/gameInvitation")).get("gameId");
    }

    /**
     * Gives the class name of the activity the screen started last, or null if there is none; each
     * call takes that activity off the queue.
     */
    private static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void onlineOpponentGetsGameEncounterAndInvitationAndAcceptanceOpensInstructions() throws Exception {
        String gameId = inviteOnlineBob();
        assertEquals("alice", ((Map<?, ?>) read("players/bob/gameInvitation")).get("invitee"));
        assertEquals("INVITED", read("games/" + gameId + "/gameState"));
        assertEquals("4", read("games/" + gameId + "/typeOfGame"));
        // The encounter sits at bob~alice whoever invites, starts INACTIVE, and lists the new game
        // and both players.
        Map<?, ?> encounter = (Map<?, ?>) read("encounter/bob~alice");
        assertEquals("INACTIVE", encounter.get("status"));
        assertTrue(((Map<?, ?>) encounter.get("games")).containsKey(gameId));
        assertEquals(2, ((Map<?, ?>) encounter.get("players")).size());
        // Clearing gameState is no answer, so the screen stays open.
        remoteWrite("games/" + gameId + "/gameState", null);
        assertFalse(invite.isFinishing());

        // ACCEPTED opens the instructions and closes the invite screen.
        remoteWrite("games/" + gameId + "/gameState", "ACCEPTED");
        assertEquals(MultiplayerGameInstruction.class.getName(), startedClass(invite));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void offlinePlayingOrRejectingOpponentGetsNoGame() throws Exception {
        remoteWrite("players/bob/status", "OFFLINE");
        invite("bob");
        waitFor(() -> "Opponent is offline".equals(toast()));
        remoteWrite("players/bob/status", "PLAYING");
        invite("bob");
        waitFor(() -> "This player is currently playing with someone else".equals(toast()));
        // A missing status counts as offline.
        remoteWrite("players/bob/status", null);
        invite("bob");
        waitFor(() -> "Opponent is offline".equals(toast()));
        // None of the three refusals wrote a game or an invitation.
        assertNull(read("games"));
        assertNull(read("players/bob/gameInvitation"));

        String gameId = inviteOnlineBob();
        // REJECTED closes the screen without starting anything.
        remoteWrite("games/" + gameId + "/gameState", "REJECTED");
        assertTrue(invite.isFinishing());
        assertNull(startedClass(invite));
    }

    @Test
    public void ownUnregisteredOrUnansweredNameIsRefused() throws Exception {
        // The player's own name is refused at once with a toast.
        invite("Alice");
        assertEquals("You can not challenge yourself. Enter your friend's username", toast());

        // zed is not on the server, so once the lookup answers, the not-registered screen opens;
        // its share button sends text naming alice and closes that screen.
        invite("zed");
        waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Activity notRegistered = next(invite);
        assertTrue(notRegistered instanceof UserNotRegistered);
        click(notRegistered, R.id.share_invite_user);
        Intent share = shadowOf(notRegistered).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("my username is alice."));
        assertTrue(notRegistered.isFinishing());
        // Handing its result back clears the typed friend's name.
        returnResult(invite, notRegistered);
        assertEquals("", text(invite, R.id.friend_username));

        // With the server stopped, the lookup fails with a Network error toast and no game is
        // written.
        server.stop();
        invite("bob");
        waitFor(() -> toast().startsWith("Network error"));
        assertNull(read("games"));
    }
}
