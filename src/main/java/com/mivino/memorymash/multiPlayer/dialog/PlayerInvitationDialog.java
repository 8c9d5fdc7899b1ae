/*
 * Lets an invited player accept or reject a multiplayer game and, on acceptance, prepares the
 * local game session before handing over to the rules dialog. Accepting marks the encounter
 * ACTIVE, the game ACCEPTED and both players PLAYING, deletes the pending invitation and reads the
 * game once. That read fills GameSession, and a game state listener then opens
 * MultiplayerGameInstruction when it sees ACCEPTED. Rejecting marks the encounter INACTIVE and the
 * game REJECTED, deletes the invitation and closes. GameSession must already hold the game's
 * unique id when the dialog opens, because the accept path builds database paths from it.
 */
package com.mivino.memorymash.multiPlayer.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.BaseActivity;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.firebaseKeys.PlayerFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.firebase.EncounterService;
import com.mivino.memorymash.multiPlayer.service.firebase.MultiplayerGameService;
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.status.EncounterStatus;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.multiPlayer.util.MultiplayerGameUtil;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class PlayerInvitationDialog extends BaseActivity {
    private static final String TAG = PlayerInvitationDialog.class.getSimpleName();
    private static final String mScreenName = PlayerInvitationDialog.class.getSimpleName();
    private EncounterService encounterService = EncounterService.getInstance();
    private MultiplayerGameService gameService = MultiplayerGameService.getInstance();
    private PlayerService playerService = PlayerService.getInstance();
    private Context mContext = this;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, so an outside touch cannot leave the
        // invitation unanswered.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_multiplayer_invitation_dialog);
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        TextView invitation_text = (TextView) findViewById(R.id.user_invited_text);
        // Shows the inviter's name, taken from the session's opponent player, which must be set
        // before this activity starts.
        invitation_text.setText(Session.getInstance().getOpponentPlayer().getUsername());
        Button userInvitation_accepted = (Button) findViewById(R.id.invitation_accepted);
        userInvitation_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String player_username = Session.getInstance().getCurrentUser().getUsername();
                String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
                showProgressDialog("Please wait ...");
                encounterService.updateEncounterStatus(EncounterStatus.ACTIVE);
                gameService.updateGameState(GameState.ACCEPTED);
                // A single read is enough because the game data is needed once to seed the
                // session. The state listener is attached only after that data arrives, in
                // onGameDataFetchedListener.
                database.getReference(MultiplayerGameFirebaseKeys.getCurrentgamePath(GameSession.getInstance().getGameUniqueId())).addListenerForSingleValueEvent(onGameDataFetchedListener);
                // Deleting the invitation node clears this player's pending invitation, and the
                // reject path does the same.
                database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(player_username)).removeValue();
                playerService.updatePlayerStatus(player_username, PlayerStatus.PLAYING);
                // The local session status is set together with the stored one, so this device
                // does not need to read its own status back.
                Session.getInstance().setPlayerStatus(PlayerStatus.PLAYING);
                playerService.updatePlayerStatus(opponent_username, PlayerStatus.PLAYING);
            }
        });

        Button userInvitation_rejected = (Button) findViewById(R.id.invitation_rejected);
        userInvitation_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String player_username = Session.getInstance().getCurrentUser().getUsername();
                encounterService.updateEncounterStatus(EncounterStatus.INACTIVE);
                gameService.updateGameState(GameState.REJECTED);
                database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(player_username)).removeValue();
                // No listener was attached on the reject path, so finishing is enough to close the
                // dialog.
                finish();
            }
        });
    }

    private ValueEventListener onGameDataFetchedListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            MultiplayerGame game = dataSnapshot.getValue(MultiplayerGame.class);
            // A missing game node gives null. In that case no session is built, no state listener
            // is attached and nothing further happens here.
            if (game != null) {
                String player_username = Session.getInstance().getCurrentUser().getUsername();
                String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
                String encounterNode = MultiplayerGameUtil.createEncounterNode(player_username, opponent_username);
                GameSession.getInstance().initiateGameSession(game, game.getUniqueId(), encounterNode, false);
                // Attached only after initiateGameSession because the path uses the session's game
                // id. It waits for the stored state to read ACCEPTED, the value that the accept
                // click wrote through gameService.
                database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(GameSession.getInstance().getGameUniqueId())).addValueEventListener(onGameStateEventChangeListener);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // The game could not be read, so no session is built: the game ends for both as on
            // an exit, and this player is back ONLINE.
            hideProgressDialog();
            encounterService.updateEncounterStatus(EncounterStatus.INACTIVE);
            gameService.updateGameState(GameState.EXITED);
            playerService.updatePlayerStatus(Session.getInstance().getCurrentUser().getUsername(), PlayerStatus.ONLINE);
            Session.getInstance().setPlayerStatus(PlayerStatus.ONLINE);
            Toast.makeText(getApplicationContext(), "Network error. Please check your internet connection.", Toast.LENGTH_LONG).show();
            finish();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private ValueEventListener onGameStateEventChangeListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String gameState = dataSnapshot.getValue(String.class);
            // States other than ACCEPTED, including null, are ignored, and the listener stays
            // attached.
            if (gameState != null && gameState.equals(GameState.ACCEPTED.toString())) {
                // The listener removes itself before leaving, so later state changes such as
                // SPLASH during the rules dialog cannot start MultiplayerGameInstruction a second
                // time.
                database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(GameSession.getInstance().getGameUniqueId())).removeEventListener(this);
                startActivity(new Intent(getApplicationContext(), MultiplayerGameInstruction.class));
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
}
