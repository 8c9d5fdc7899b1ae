package com.mivino.memorymash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import evermash.EverMashServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: clears the process-wide state that Robolectric keeps between tests (the
 * stand-ins' and the app's singletons), and waits for posted work the way the app's host would run it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The everMash stand-in, on the port that the build's base address names, once started. */
    protected EverMashServer server;

    /** The lifecycle of each screen started, which next and returnResult move as the host would. */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void resetProcessState() throws Exception {
        controllers.clear();
        set("com.google.firebase.database.FirebaseDatabase", FirebaseDatabase.getInstance(), "mRoot", null);
        clear(field(FirebaseDatabase.class, "mRegistrations").get(FirebaseDatabase.getInstance()));
        Object auth = com.google.firebase.auth.FirebaseAuth.getInstance();
        set("com.google.firebase.auth.FirebaseAuth", auth, "mCurrentUser", null);
        clear(field(auth.getClass(), "mListeners").get(auth));
        set("com.google.android.gms.auth.api.signin.GoogleSignIn", null, "mSignedInAccount", null);
        set("com.mivino.memorymash.game.ScoreCard", null, "instance", null);
        set("com.mivino.memorymash.splash.Splash", null, "counter", 0);
        com.mivino.memorymash.session.GameSession.getInstance().clearPreviousGameSession();
        com.mivino.memorymash.session.Session.getInstance().setOpponentPlayer(null);
        com.mivino.memorymash.session.Session.getInstance().setPlayerStatus(null);
        com.mivino.memorymash.session.Session.getInstance().initializeSession(
                org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    protected void startServer() throws java.io.IOException {
        server = EverMashServer.start(Integer.getInteger("everMash.port"));
    }

    /** Saves a user on the server through the app's own UserService, as create username does. */
    protected static void saveOnServer(String username, String uid) throws Exception {
        final boolean[] saved = {false};
        com.mivino.memorymash.multiPlayer.service.server.UserService.getInstance().saveUserDetails(
                org.robolectric.RuntimeEnvironment.getApplication(), username, uid, response -> saved[0] = true);
        waitFor(() -> saved[0]);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(String type, Object target, String name, Object value) throws Exception {
        field(Class.forName(type), name).set(target, value);
    }

    private static void clear(Object collection) {
        if (collection instanceof Collection) ((Collection<?>) collection).clear();
        if (collection instanceof Map) ((Map<?, ?>) collection).clear();
    }

    /** A registered player, as after create username: signed in, named, no daily reward due. */
    protected static void register(String username) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.google.firebase.auth.FirebaseAuth.getInstance().signInAnonymously();
        com.mivino.memorymash.utility.PrefKeys.USERNAME.setValue(app, username);
        com.mivino.memorymash.utility.PrefKeys.LAST_OPENED.setValue(app, System.currentTimeMillis());
        com.mivino.memorymash.session.Session.getInstance().updateCurrentUser(app);
    }

    /** Runs what is posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds; for work from other threads (Ion, timers). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup();
        idle();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The host's lifecycle of a screen that start or next opened, to pause or stop it. */
    protected static ActivityController<?> lifecycle(Activity activity) {
        return controllers.get(activity);
    }

    /** Destroys the screen and makes it anew, as the host does on a rotation. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        ActivityController<?> controller = controllers.remove(activity);
        controller.recreate();
        idle();
        controllers.put(controller.get(), controller);
        return (T) controller.get();
    }

    /** Whether the given screen hides the one below, so that the host stops it. */
    private static boolean covers(Activity top) {
        TypedArray window = top.obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean covers = !window.getBoolean(0, false) && !window.getBoolean(1, false);
        window.recycle();
        return covers;
    }

    /**
     * Starts the activity that the given one started last, as the host would: the given one is
     * paused, and stopped too when the new one covers it.
     */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<?> below = controllers.get(from);
        if (from.isResumed()) below.pause();
        Activity started = reused(type, intent);
        if (started == null) started = start(type, intent);
        if (covers(started)) below.stop();
        idle();
        return started;
    }

    /**
     * The screen that the host hands a CLEAR_TOP start to, as a new intent, instead of making a
     * new one: an open one of that type whose manifest launch mode is single top.
     */
    private static Activity reused(Class<? extends Activity> type, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return null;
        try {
            if (org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) return null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        for (Map.Entry<Activity, ActivityController<?>> open : controllers.entrySet()) {
            if (open.getKey().getClass() == type && !open.getKey().isFinishing()) {
                open.getValue().restart().newIntent(intent);
                if (!open.getKey().isResumed()) open.getValue().resume();
                return open.getKey();
            }
        }
        return null;
    }

    /**
     * Hands the result that a finished activity set back to the one that started it, which starts
     * again if it was stopped and resumes.
     */
    protected static void returnResult(Activity caller, Activity started) {
        ActivityController<?> below = controllers.get(caller);
        below.restart();
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        if (!caller.isResumed()) below.resume();
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks a view as a finger would: scrolled into view, it must show whole on the screen. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        Rect shown = new Rect();
        assertTrue("out of reach", view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                && shown.height() > 0);
        click(activity, id);
    }

    protected static void clickItem(Activity activity, int gridId, int position) {
        AdapterView<?> grid = activity.findViewById(gridId);
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes into the stand-in database, as the other phone would. */
    protected static void remoteWrite(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** Reads the stand-in database as it stands now. */
    protected static Object read(String path) {
        final Object[] value = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }
}
