/*
 * Describes one multiplayer round as stored under games/<id>: its id, creation date text, card
 * sequence, game type, correct answer and state, plus four SyncResponse slots for the screens both
 * players move through. MultiplayerGameService builds it with the six-argument constructor and
 * writes it to the database; the no-argument constructor serves deserialization.
 */
package com.mivino.memorymash.multiPlayer.domain.firebase;

public class MultiplayerGame {

    /**
     * MultiplayerGameService sets this to the creation time in milliseconds as a string, so ids
     * grow with creation time; getMostRecentGameKey parses such keys back as long values.
     */
    private String uniqueId;
    private String created;
    private String gameState;
    /**
     * Holds the toString of a list of integers, e.g. "[3, 7, 1]", rather than a structured list.
     */
    private String cardSequence;
    /**
     * A numeric game type kept as text; initializeNewGame parses it with Integer.parseInt.
     */
    private String typeOfGame;
    private String correctAnswer;
    /**
     * The four screen fields are set only through setters; the six-argument constructor leaves
     * them null.
     */
    private SyncResponse responseScreen;
    private SyncResponse gameInstructionScreen;
    private SyncResponse splashScreen;
    private SyncResponse scoreScreen;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCardSequence() {
        return cardSequence;
    }

    public void setCardSequence(String cardSequence) {
        this.cardSequence = cardSequence;
    }

    public String getTypeOfGame() {
        return typeOfGame;
    }

    public void setTypeOfGame(String typeOfGame) {
        this.typeOfGame = typeOfGame;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getGameState() {
        return gameState;
    }

    public void setGameState(String gameState) {
        this.gameState = gameState;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public SyncResponse getResponseScreen() {
        return responseScreen;
    }

    public void setResponseScreen(SyncResponse responseScreen) {
        this.responseScreen = responseScreen;
    }

    public SyncResponse getGameInstructionScreen() {
        return gameInstructionScreen;
    }

    public void setGameInstructionScreen(SyncResponse gameInstructionScreen) {
        this.gameInstructionScreen = gameInstructionScreen;
    }

    public SyncResponse getSplashScreen() {
        return splashScreen;
    }

    public void setSplashScreen(SyncResponse splashScreen) {
        this.splashScreen = splashScreen;
    }

    public SyncResponse getScoreScreen() {
        return scoreScreen;
    }

    public void setScoreScreen(SyncResponse scoreScreen) {
        this.scoreScreen = scoreScreen;
    }

    public MultiplayerGame(String uniqueId, String created, String cardSequence, String typeOfGame, String correctAnswer, String gameState){
        this.uniqueId = uniqueId;
        this.created = created;
        this.gameState = gameState;
        this.cardSequence = cardSequence;
        this.typeOfGame = typeOfGame;
        this.correctAnswer = correctAnswer;
    }

    public MultiplayerGame(){

    }

}
