/*
 * Covers the main menu's online switch and FCM token upload. The switch writes
 * players/<name>/status, and it also follows remote changes to that status. An invitation written
 * under the player opens a dialog only while the status is ONLINE. The token test runs the
 * instance-id service twice and checks that the server holds each newer token for the registered
 * name.
 */
package com.mivino.memorymash;

import android.widget.CheckBox;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mivino.memorymash.activity.MainActivity;
import com.mivino.memorymash.fcm.NotificationInstanceIdService;
import com.mivino.memorymash.multiPlayer.dialog.PlayerInvitationDialog;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineTest extends AppTest {

    /**
     * Builds the invitation as a plain map with the field names invitee and gameId, the shape the
     * menu reads from players/<name>/gameInvitation.
     */
    private static Map<String, Object> invitation(String from, String gameId) {
        Map<String, Object> invitation = new HashMap<>();
        invitation.put("invitee", from);
        invitation.put("gameId", gameId);
        return invitation;
    }

    @Test
    public void switchWritesStatusFollowsRemoteStatusAndOpensInvitationsWhileOnline() {
        register("alice");
        MainActivity main = start(MainActivity.class);
        CheckBox online = main.findViewById(R.id.onOffSwitch);
        assertTrue(online.isShown());

        // Each click flips the status both in the database and in Session, starting from the
        // unchecked switch.
        click(main, R.id.onOffSwitch);
        assertEquals("ONLINE", read("players/alice/status"));
        assertEquals(PlayerStatus.ONLINE, Session.getInstance().getPlayerStatus());
        click(main, R.id.onOffSwitch);
        assertEquals("OFFLINE", read("players/alice/status"));
        assertEquals(PlayerStatus.OFFLINE, Session.getInstance().getPlayerStatus());
        assertFalse(online.isChecked());

        // A remote status change moves the checkbox and Session without any click.
        remoteWrite("players/alice/status", "ONLINE");
        assertTrue(online.isChecked());
        assertEquals(PlayerStatus.ONLINE, Session.getInstance().getPlayerStatus());
        remoteWrite("players/alice/gameInvitation", invitation("bob", "42"));
        PlayerInvitationDialog dialog = (PlayerInvitationDialog) next(main);
        assertEquals("bob", text(dialog, R.id.user_invited_text));
        // The invitation's gameId is copied into GameSession when the dialog opens.
        assertEquals("42", GameSession.getInstance().getGameUniqueId());

        remoteWrite("players/alice/status", "PLAYING");
        assertFalse(online.isChecked());
        assertEquals(PlayerStatus.PLAYING, Session.getInstance().getPlayerStatus());
        remoteWrite("players/alice/gameInvitation", invitation("dave", "43"));
        // While PLAYING the switch shows unchecked, and a new invitation opens no dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRecreatedMenuOpensOneDialogForAnInvitation() {
        register("alice");
        remoteWrite("players/alice/status", "ONLINE");
        // The menu is recreated before the invitation arrives. Exactly one dialog must still open.
        MainActivity main = recreate(start(MainActivity.class));
        remoteWrite("players/alice/gameInvitation", invitation("bob", "42"));
        assertTrue(next(main) instanceof PlayerInvitationDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tokenRefreshSendsTheTokenWithTheUsername() throws Exception {
        startServer();
        register("alice");
        saveOnServer("alice", "uid-a");
        // No token is stored for the name until the service runs.
        assertNull(server.fcmTokenOf("alice"));

        Robolectric.buildService(NotificationInstanceIdService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Polls until the server holds this token, since the check does not assume the upload has
        // finished when startCommand returns.
        waitFor(() -> token.equals(server.fcmTokenOf("alice")));

        Robolectric.buildService(NotificationInstanceIdService.class).create().startCommand(0, 2);
        String refreshed = FirebaseInstanceId.getInstance().getToken();
        // The second start must produce a new token, and the server must end up with that newer
        // token.
        assertNotEquals(token, refreshed);
        waitFor(() -> refreshed.equals(server.fcmTokenOf("alice")));
    }
}
