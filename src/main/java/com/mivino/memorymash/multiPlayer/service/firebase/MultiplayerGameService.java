/*
 * Creates multiplayer games in the database and writes their later state and per-player screen
 * answers. initializeNewGame builds a local Game to get a randomized deck and the correct answer,
 * stores the game under games/<millisecond time> and returns it. The update methods read the
 * running game id from GameSession and the username from Session, so a session must be set up
 * before they run.
 */
package com.mivino.memorymash.multiPlayer.service.firebase;

import android.content.Context;

import com.mivino.memorymash.game.Game;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.status.GameInstructionResponse;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.multiPlayer.status.ScoreResponse;
import com.mivino.memorymash.multiPlayer.status.SplashResponse;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.GameUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Date;

public class MultiplayerGameService {
    private static MultiplayerGameService ourInstance = new MultiplayerGameService();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    public static MultiplayerGameService getInstance() {
        return ourInstance;
    }

    private MultiplayerGameService() {
    }

    /**
     * typeOfGame must be a numeric string, because Integer.parseInt throws NumberFormatException
     * otherwise; the original string is stored unchanged.
     */
    public MultiplayerGame initializeNewGame(Context context, String typeOfGame, GameState gameState){
        // Initialize new game
        Game game = new Game(context, Integer.parseInt(typeOfGame));
        ArrayList<Integer> randomizedNumbers = GameUtil.getRandomizedNumbersFromDeck(game.getRandomizedDeck());
        // Concatenating with an empty string turns the answer into text for storage.
        String correctAnswer = "" + game.getCorrectAnswer();

        // Store game in firebase
        Date currentDate = new Date();
        // The id is the current time in milliseconds, e.g. 1700000000000, so later games get
        // larger ids, the order getMostRecentGameKey relies on.
        String runningGameNodeId = "" + currentDate.getTime();

        // created keeps Date.toString() as readable text, while the id keeps the numeric time; the
        // card sequence is the list's toString, e.g. "[4, 1, 9]".
        MultiplayerGame newMultiplayerGame = new MultiplayerGame(
                runningGameNodeId,
                currentDate.toString(),
                randomizedNumbers.toString(),
                typeOfGame,
                correctAnswer,
                gameState.toString());

        DatabaseReference gamesDbRef = database.getReference(MultiplayerGameFirebaseKeys.getGameDbPath());
        // The write has no completion listener, and the object is returned at once, before the
        // database confirms it.
        gamesDbRef.child(runningGameNodeId).setValue(newMultiplayerGame);
        return newMultiplayerGame;
    }

    /**
     * Targets the game held in GameSession rather than an id passed in; the state is stored
     * through toString.
     */
    public void updateGameState(GameState gameState){
        String gameId = GameSession.getInstance().getGameUniqueId();
        DatabaseReference gameStateGameDbRef = database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId));
        gameStateGameDbRef.setValue(gameState.toString());
    }

    /**
     * Each player writes only its own child under gameInstruction, so both players' answers are
     * kept side by side.
     */
    public void updateGameInstructionResponse(GameInstructionResponse response){
        String gameId = GameSession.getInstance().getGameUniqueId();
        String player_username = Session.getInstance().getCurrentUser().getUsername();

        DatabaseReference gameInstructionGameDbRef = database.getReference(MultiplayerGameFirebaseKeys.getGameInstructionUsernamePath(gameId, player_username));
        gameInstructionGameDbRef.setValue(response.toString());
    }

    public void updateSplashScreenResponse(SplashResponse response){
        String gameId = GameSession.getInstance().getGameUniqueId();
        String player_username = Session.getInstance().getCurrentUser().getUsername();

        DatabaseReference splashScreenGameDbRef = database.getReference(MultiplayerGameFirebaseKeys.getSplashUsernamepath(gameId, player_username));
        splashScreenGameDbRef.setValue(response.toString());
    }

    /**
     * Unlike the other screen writers, this takes a plain string and stores it exactly as given.
     */
    public void updateResponseScreenResponse(String response){
        String gameId = GameSession.getInstance().getGameUniqueId();
        String player_username = Session.getInstance().getCurrentUser().getUsername();

        DatabaseReference responseScreenGameDbRef = database.getReference(MultiplayerGameFirebaseKeys.getResponseUsernamePath(gameId, player_username));
        responseScreenGameDbRef.setValue(response);
    }

    public void updateScoreScreenResponse(ScoreResponse response){
        String gameId = GameSession.getInstance().getGameUniqueId();
        String player_username = Session.getInstance().getCurrentUser().getUsername();

        DatabaseReference scoreScreenGameDbRef = database.getReference(MultiplayerGameFirebaseKeys.getScoreUsernamePath(gameId, player_username));
        scoreScreenGameDbRef.setValue(response.toString());
    }

    /**
     * Writes one initiatedBy leaf shared by both players; a later call replaces the earlier name.
     */
    public void updateScoreInitiatedBy(String username){
        String gameId = GameSession.getInstance().getGameUniqueId();

        DatabaseReference scoreInitiatedByDbRef = database.getReference(MultiplayerGameFirebaseKeys.getScoreInitiatedByPath(gameId));
        scoreInitiatedByDbRef.setValue(username);
    }
}
