/*
 * Drives the username dialog from the main menu against a running everMash server. A free name
 * signs the player in, stores the lowercased username and the typed display name, writes an ONLINE
 * player with the stored coins, and sends the messaging token to the server. An empty, taken or
 * unanswered name leaves the dialog open and nobody signed in.
 */
package com.mivino.memorymash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mivino.memorymash.activity.MainActivity;
import com.mivino.memorymash.multiPlayer.activity.SelectGameType;
import com.mivino.memorymash.multiPlayer.dialog.CreateUsername;
import com.mivino.memorymash.multiPlayer.service.server.UserService;
import com.mivino.memorymash.utility.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateUsernameTest extends AppTest {

    private MainActivity main;

    /**
     * With LAST_OPENED set to now, no daily reward screen is started, so the next started activity
     * is the one the multiplayer button opens; the 120 coins are checked later in the saved
     * player.
     */
    @Before
    public void openMainMenu() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        PrefKeys.LAST_OPENED.setValue(app, System.currentTimeMillis());
        PrefKeys.TOTAL_COINS.setValue(app, 120);
        main = start(MainActivity.class);
    }

    /**
     * Returns the dialog opened by the multiplayer button, which next creates and moves through
     * its lifecycle.
     */
    private CreateUsername openCreateUsername() {
        click(main, R.id.multiplayer);
        return (CreateUsername) next(main);
    }

    private static void submit(Activity create, String username) {
        ((EditText) create.findViewById(R.id.username_text)).setText(username);
        click(create, R.id.createUsername);
    }

    @Test
    public void freeUsernameIsSavedAndLandsOnTheMultiplayerGrid() throws Exception {
        // With no user registered, the online switch starts invisible.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.onOffSwitch).getVisibility());
        click(main, R.id.multiplayer);
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        // The dialog is started for a result under request code 80, and that same request is
        // handed back at the end.
        assertEquals(80, request.requestCode);
        CreateUsername create = (CreateUsername) next(main);

        submit(create, "Wren");
        waitFor(create::isFinishing);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        assertTrue(UserService.getInstance().isUserRegistered());
        // The stored username is the typed name lowercased, while the display name keeps the typed
        // case: Wren becomes wren.
        assertEquals("wren", PrefKeys.USERNAME.getVaule(main));
        assertEquals("Wren", PrefKeys.DISPLAY_NAME.getVaule(main));
        Map<?, ?> player = (Map<?, ?>) read("players/wren");
        assertEquals("ONLINE", player.get("status"));
        // Firebase returns whole numbers as Long, so 120 is compared as 120L.
        assertEquals(120L, player.get("coins"));
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token reaches the server on another thread, so it is polled rather than read once.
        waitFor(() -> token.equals(server.fcmTokenOf("wren")));

        Intent result = shadowOf(create).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The result is delivered by hand with the original request, after which the menu starts
        // the multiplayer level grid.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        assertTrue(next(main) instanceof SelectGameType);
    }

    @Test
    public void aSignInLeftFromAnEarlierTryWaitsForACheckedName() throws Exception {
        // An anonymous sign-in already present before the dialog opens must not block or warn: the
        // name still saves and no toast appears.
        FirebaseAuth.getInstance().signInAnonymously();
        CreateUsername create = openCreateUsername();
        submit(create, "Wren");
        waitFor(create::isFinishing);
        assertEquals("wren", PrefKeys.USERNAME.getVaule(main));
        assertNull(toast());
    }

    @Test
    public void emptyTakenOrUnansweredUsernameIsRefused() throws Exception {
        saveOnServer("dave", "uid-d");
        CreateUsername create = openCreateUsername();

        // The empty-name toast appears right after the click, with no waiting on the server.
        submit(create, "");
        assertEquals("Username can not be empty", toast());

        submit(create, "dave");
        // A taken name is reported in the error field, and no sign-in happens.
        waitFor(() -> "Username already taken".equals(text(create, R.id.errorText)));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // With the server stopped, the error field is cleared first; then a Network error toast
        // appears, the typed name is emptied and the dialog stays open.
        server.stop();
        submit(create, "erin");
        assertEquals("", text(create, R.id.errorText));
        waitFor(() -> toast() != null && toast().startsWith("Network error"));
        assertEquals("", text(create, R.id.username_text));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(create.isFinishing());
    }
}
