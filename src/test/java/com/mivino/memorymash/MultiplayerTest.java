/*
 * Drives the multiplayer screens from one player's side, ME, while the test plays OPP by writing
 * to the games/, encounter/ and players/ paths that the app listens to. invitedOnMainMenu builds
 * the start of an invitation, with ME online on the running menu. midGame builds a round already
 * under way: the encounter is active, ME leads 2 to 1, and the Session and GameSession singletons
 * are filled to match. Each test then moves through the screens and checks the database values and
 * the next started screen at each step. backToMenu checks the shared way out: the dialog closes,
 * the screen closes, and the menu opens with ME online.
 */
package com.mivino.memorymash;

import android.app.Activity;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.mivino.memorymash.activity.MainActivity;
import com.mivino.memorymash.multiPlayer.activity.GiveResponse;
import com.mivino.memorymash.multiPlayer.activity.SelectLevel_PlayAgain;
import com.mivino.memorymash.multiPlayer.activity.ShowScore;
import com.mivino.memorymash.multiPlayer.activity.SplashCardSync;
import com.mivino.memorymash.multiPlayer.dialog.ExitEncounter;
import com.mivino.memorymash.multiPlayer.dialog.GameExited;
import com.mivino.memorymash.multiPlayer.dialog.MultiplayerGameInstruction;
import com.mivino.memorymash.multiPlayer.dialog.PlayerInvitationDialog;
import com.mivino.memorymash.multiPlayer.domain.firebase.Encounter;
import com.mivino.memorymash.multiPlayer.domain.firebase.EncounterPlayerDetails;
import com.mivino.memorymash.multiPlayer.domain.firebase.GameInvitation;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.domain.firebase.Player;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MultiplayerTest extends AppTest {

    private static final String ME = "alice";
    private static final String OPP = "bob";
    /**
     * Encounter key built from OPP and ME joined by a tilde. midGame passes the same key, without
     * the encounter/ prefix, to initiateGameSession, so the database and the session name one
     * encounter.
     */
    private static final String ENC = "encounter/bob~alice";
    private static final String ID = "1700000000000";
    /**
     * Game node. The gameState, gameInstruction, splash and response paths in the tests all hang
     * under it.
     */
    private static final String G = "games/" + ID;

    /**
     * The fourth and fifth arguments set the numbers in the instruction text. With "4" and "3",
     * the tests expect "You will see 3 of the cards 1 to 4". The card list [2, 4, 1] leaves out 3,
     * and the round test answers 3.
     */
    private static MultiplayerGame game(String id, String state) {
        return new MultiplayerGame(id, "now", "[2, 4, 1]", "4", "3", state);
    }

    /**
     * The games map keys ID to itself; the admin test later checks that form at ENC/games/<id>.
     * Only OPP goes into the encounter's players map. ME's entry is written afterwards at its own
     * path, so both players sit under ENC/players.
     */
    private static void writeEncounter(String status) {
        HashMap<String, String> games = new HashMap<>();
        games.put(ID, ID);
        HashMap<String, EncounterPlayerDetails> players = new HashMap<>();
        players.put(OPP, new EncounterPlayerDetails(OPP));
        remoteWrite(ENC, new Encounter(status, games, players));
        remoteWrite(ENC + "/players/" + ME, new EncounterPlayerDetails(ME));
    }

    /**
     * Sets ME online and starts the menu before any invitation exists. The game and encounter are
     * written before the invitation, so the invitation arrives as a change while the menu runs and
     * its game is already in place.
     */
    private static MainActivity invitedOnMainMenu() {
        register(ME);
        remoteWrite("players/" + ME + "/status", "ONLINE");
        MainActivity main = start(MainActivity.class);
        remoteWrite(G, game(ID, "INVITED"));
        writeEncounter("INACTIVE");
        remoteWrite("players/" + ME + "/gameInvitation", new GameInvitation(OPP, ID));
        return main;
    }

    /**
     * admin says which side picks the next game. The scores seed ME at 2 and OPP at 1, so a right
     * answer in a round takes ME to 3.
     */
    private static void midGame(boolean admin, String state) {
        register(ME);
        writeEncounter("ACTIVE");
        remoteWrite(ENC + "/players/" + ME + "/score", "2");
        remoteWrite(ENC + "/players/" + OPP + "/score", "1");
        remoteWrite(G, game(ID, state));
        remoteWrite("players/" + ME + "/status", "PLAYING");
        // These screens are started directly, not through an invitation. The in-memory player
        // status, opponent and game session are therefore set by hand to match the writes above.
        Session.getInstance().setPlayerStatus(PlayerStatus.PLAYING);
        Session.getInstance().setOpponentPlayer(new Player(OPP, "uid", "PLAYING"));
        GameSession.getInstance().initiateGameSession(game(ID, state), ID, "bob~alice", admin);
        EncounterPlayerDetails mine = new EncounterPlayerDetails(ME);
        mine.setScore("2");
        GameSession.getInstance().setEncounterPlayerDetails(mine);
    }

    @Test
    public void acceptingAnInvitationStartsTheGame() {
        Activity invitation = next(invitedOnMainMenu());
        assertTrue(invitation instanceof PlayerInvitationDialog);
        assertEquals(OPP, text(invitation, R.id.user_invited_text));

        // Accepting must activate the encounter, set the game to ACCEPTED, mark both players
        // PLAYING and remove ME's invitation.
        click(invitation, R.id.invitation_accepted);
        assertEquals("ACTIVE", read(ENC + "/status"));
        assertEquals("ACCEPTED", read(G + "/gameState"));
        assertEquals("PLAYING", read("players/" + ME + "/status"));
        assertEquals("PLAYING", read("players/" + OPP + "/status"));
        assertEquals(PlayerStatus.PLAYING, Session.getInstance().getPlayerStatus());
        assertNull(read("players/" + ME + "/gameInvitation"));
        assertTrue(invitation.isFinishing());
        Activity instruction = next(invitation);
        assertTrue(instruction instanceof MultiplayerGameInstruction);
        assertTrue(text(instruction, R.id.gameInstruction_multiplater).startsWith("You will see 3 of the cards 1 to 4"));
    }

    @Test
    public void rejectingAnInvitationClosesIt() {
        Activity invitation = next(invitedOnMainMenu());
        click(invitation, R.id.invitation_rejected);
        assertEquals("INACTIVE", read(ENC + "/status"));
        assertEquals("REJECTED", read(G + "/gameState"));
        assertNull(read("players/" + ME + "/gameInvitation"));
        assertEquals("ONLINE", read("players/" + ME + "/status"));
        assertTrue(invitation.isFinishing());
        // Rejecting leaves ME ONLINE and starts no further screen.
        assertNull(shadowOf(invitation).peekNextStartedActivity());
    }

    @Test
    public void backOnTheMenuAfterAGameAnInvitationOpensOneDialog() {
        Activity invitation = next(invitedOnMainMenu());
        click(invitation, R.id.invitation_accepted);
        Activity instruction = next(invitation);
        instruction.onBackPressed();
        Activity exit = next(instruction);
        click(exit, R.id.yes_btn_exit_encounter_mp);
        // One encounter is played and exited first, so the second invitation reaches a menu that
        // was opened again after a game.
        Activity main = backToMenu(instruction, exit);

        remoteWrite("players/" + ME + "/gameInvitation", new GameInvitation(OPP, ID));
        assertTrue(next(main) instanceof PlayerInvitationDialog);
        // next takes the first started screen. This check fails if the same invitation started a
        // second dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bothPlayersPlayARoundToTheScore() throws Exception {
        midGame(false, "ACCEPTED");
        Activity instruction = start(MultiplayerGameInstruction.class);
        click(instruction, R.id.playGame_multiplayer);
        assertEquals("PLAY", read(G + "/gameInstruction/" + ME));
        assertEquals("ACCEPTED", read(G + "/gameState"));
        remoteWrite(G + "/gameInstruction/" + OPP, "PLAY");
        assertEquals("SPLASH", read(G + "/gameState"));

        Activity splash = next(instruction);
        assertTrue(splash instanceof SplashCardSync);
        // The splash writes its finish on its own schedule, so the test polls for it instead of
        // checking once.
        waitFor(() -> "SPLASH_FINISHED".equals(read(G + "/splash/" + ME)));
        assertEquals("SPLASH", read(G + "/gameState"));
        remoteWrite(G + "/splash/" + OPP, "SPLASH_FINISHED");
        assertEquals("RESPONSE", read(G + "/gameState"));

        Activity response = next(splash);
        assertTrue(response instanceof GiveResponse);
        // Grid positions count from 0, so position 2 is card 3, the card missing from [2, 4, 1].
        // The expected response, score and coins are checked only after the second click.
        clickItem(response, R.id.responseGrid_rs_mp, 2);
        clickItem(response, R.id.responseGrid_rs_mp, 2);
        assertEquals("3", read(G + "/response/" + ME));
        assertEquals("3", read(ENC + "/players/" + ME + "/score"));
        // Coins come back from the database as a Long. The 4 matches the level-4 game and the "4
        // coins" in the result text.
        assertEquals(4L, read("players/" + ME + "/coins"));
        assertEquals("RESPONSE", read(G + "/gameState"));
        remoteWrite(G + "/response/" + OPP, "1");
        assertEquals("SCORE", read(G + "/gameState"));

        Activity score = next(response);
        assertTrue(score instanceof ShowScore);
        assertEquals("3", text(score, R.id.player_answer_mp));
        assertEquals("1", text(score, R.id.opponent_answer_mp));
        // ME's score goes from the seeded 2 to 3. OPP answered 1, a wrong card, and stays at the
        // seeded 1.
        assertEquals("3", text(score, R.id.player_score_mp));
        assertEquals("1", text(score, R.id.opponent_score_mp));
        assertEquals("4", text(score, R.id.coins_total_score_mp));
        assertEquals("YOU WON\n4 coins!!", text(score, R.id.result_mp));
        tap(score, R.id.exitGmae_score_mp);
        Activity exit = next(score);
        assertTrue(exit instanceof ExitEncounter);
        click(exit, R.id.yes_btn_exit_encounter_mp);
        backToMenu(score, exit);
    }

    @Test
    public void adminPicksTheNextGameOfTheEncounter() {
        midGame(true, "SCORE");
        Activity score = start(ShowScore.class);
        click(score, R.id.playGame_score_mp);
        Activity select = next(score);
        assertTrue(select instanceof SelectLevel_PlayAgain);

        // Position 1 of the play-again grid is level 5. The new game gets a fresh id, and the
        // encounter's games map keeps the old id next to the new one.
        clickItem(select, R.id.gameType_st_mp_playAgain, 1);
        String id = GameSession.getInstance().getGameUniqueId();
        assertNotEquals(ID, id);
        assertEquals("5", read("games/" + id + "/typeOfGame"));
        assertEquals(id, read(ENC + "/games/" + id));
        assertEquals(ID, read(ENC + "/games/" + ID));
        Activity instruction = next(select);
        assertTrue(instruction instanceof MultiplayerGameInstruction);
        assertTrue(text(instruction, R.id.gameInstruction_multiplater).startsWith("You will see 4 of the cards 1 to 5"));
    }

    @Test
    public void otherPlayerFollowsTheAdminsNewGame() {
        midGame(false, "SCORE");
        // OPP's response "3" is the right card for the seeded game. No response is written for ME,
        // and the score screen reports a loss.
        remoteWrite(G + "/response/" + OPP, "3");
        Activity score = start(ShowScore.class);
        assertEquals("YOU LOST\n4 coins!!", text(score, R.id.result_mp));
        click(score, R.id.playGame_score_mp);
        // The non-admin's play tap starts nothing on its own; this player waits for the admin's
        // new game.
        assertNull(shadowOf(score).peekNextStartedActivity());

        String id = "1700000009000";
        // The game is written before its id is added to the encounter. The score screen moves on
        // only when the id appears, and it reads the new game's numbers, which give 4 of cards 1
        // to 5.
        remoteWrite("games/" + id, new MultiplayerGame(id, "now", "[1, 5, 2, 3]", "5", "4", "ACCEPTED"));
        remoteWrite(ENC + "/games/" + id, id);
        Activity instruction = next(score);
        assertTrue(instruction instanceof MultiplayerGameInstruction);
        assertEquals(id, GameSession.getInstance().getGameUniqueId());
        assertTrue(text(instruction, R.id.gameInstruction_multiplater).startsWith("You will see 4 of the cards 1 to 5"));
        remoteWrite(G + "/gameState", "EXITED");
        // Once the score screen has moved to the new game, an EXITED on the old game starts no
        // more screens from it.
        assertNull(shadowOf(score).getNextStartedActivity());
    }

    @Test
    public void adminAwayWhileTheNewGameIsMadeMovesOnWhenBack() {
        midGame(true, "SCORE");
        Activity select = start(SelectLevel_PlayAgain.class);
        final int[] games = {0};
        // Counts the entries under ENC/games. writeEncounter makes the count 1, and it becomes 2
        // once the admin's new game is added.
        FirebaseDatabase.getInstance().getReference(ENC + "/games").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                games[0] = ((Map<?, ?>) dataSnapshot.getValue()).size();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        ((AdapterView<?>) select.findViewById(R.id.gameType_st_mp_playAgain)).performItemClick(null, 1, 1);
        // Runs main-looper tasks one at a time, at most 50, only until the new game id lands. The
        // screen can then be paused and stopped before the follow-up navigation runs.
        for (int task = 0; games[0] < 2; task++) {
            assertTrue("no new game", task < 50);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        lifecycle(select).pause().stop();
        idle();
        // While stopped, the screen must not open the instruction. It must open it once it is
        // resumed.
        assertNull(shadowOf(select).peekNextStartedActivity());
        lifecycle(select).restart().resume();
        idle();
        assertTrue(next(select) instanceof MultiplayerGameInstruction);
    }

    @Test
    public void exitEndsTheGameForBothAndReturnsToTheMenu() {
        midGame(false, "ACCEPTED");
        Activity instruction = start(MultiplayerGameInstruction.class);
        instruction.onBackPressed();
        Activity exit = next(instruction);
        // Answering No closes the dialog and leaves the game ACCEPTED.
        click(exit, R.id.no_btn_exit_encounter_mp);
        assertTrue(exit.isFinishing());
        returnResult(instruction, exit);
        assertEquals("ACCEPTED", read(G + "/gameState"));

        instruction.onBackPressed();
        exit = next(instruction);
        // Answering Yes ends the encounter for both players. The encounter becomes INACTIVE and
        // the game EXITED, ME goes back to ONLINE, and the session's game id is cleared. The
        // instruction starts nothing itself until the dialog's result comes back.
        click(exit, R.id.yes_btn_exit_encounter_mp);
        assertEquals("INACTIVE", read(ENC + "/status"));
        assertEquals("EXITED", read(G + "/gameState"));
        assertEquals("ONLINE", read("players/" + ME + "/status"));
        assertNull(GameSession.getInstance().getGameUniqueId());
        assertNull(shadowOf(instruction).peekNextStartedActivity());
        backToMenu(instruction, exit);
    }

    @Test
    public void opponentLeavingAfterTheAdminStaysShowsGameExited() {
        midGame(true, "SCORE");
        Activity select = start(SelectLevel_PlayAgain.class);
        select.onBackPressed();
        Activity exit = next(select);
        // The admin chooses to stay. OPP's later EXITED on the same game must still open the
        // GameExited dialog.
        click(exit, R.id.no_btn_exit_encounter_mp);
        returnResult(select, exit);

        remoteWrite(G + "/gameState", "EXITED");
        assertTrue(next(select) instanceof GameExited);
    }

    @Test
    public void opponentsExitShowsGameExitedAndReturnsToTheMenu() {
        midGame(false, "RESPONSE");
        Activity response = start(GiveResponse.class);
        // OPP's exit is written as the encounter going INACTIVE and then the game going EXITED.
        remoteWrite(ENC + "/status", "INACTIVE");
        remoteWrite(G + "/gameState", "EXITED");
        Activity exited = next(response);
        assertTrue(exited instanceof GameExited);

        click(exited, R.id.exit_btn_mp);
        assertEquals("ONLINE", read("players/" + ME + "/status"));
        assertNull(GameSession.getInstance().getGameUniqueId());
        backToMenu(response, exited);
    }

    /**
     * Requires that the dialog is already finishing. Its result is handed back to the screen,
     * which must then finish and open the menu with ME ONLINE and the switch checked. The menu is
     * returned so a test can keep going on it.
     */
    private static Activity backToMenu(Activity screen, Activity dialog) {
        assertTrue(dialog.isFinishing());
        returnResult(screen, dialog);
        assertTrue(screen.isFinishing());
        Activity main = next(screen);
        assertTrue(main instanceof MainActivity);
        assertEquals(PlayerStatus.ONLINE, Session.getInstance().getPlayerStatus());
        assertTrue(((CheckBox) main.findViewById(R.id.onOffSwitch)).isChecked());
        return main;
    }
}
