/*
 * Checks two key rules without starting any screen. The encounter node for two players is the same
 * whichever order they are given in, and the most recent game key is picked by numeric value
 * rather than text order.
 */
package com.mivino.memorymash;

import com.mivino.memorymash.multiPlayer.domain.firebase.Encounter;
import com.mivino.memorymash.multiPlayer.firebaseKeys.EncounterFirebaseKeys;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.util.MultiplayerGameUtil;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class EncounterRulesTest {

    @Test
    public void bothPlayersShareOneEncounterNode() {
        // Both orders give bob~alice, so each player's side finds the same node; the opponent path
        // ends in the opponent's name.
        assertEquals("bob~alice", MultiplayerGameUtil.createEncounterNode("alice", "bob"));
        assertEquals("bob~alice", MultiplayerGameUtil.createEncounterNode("bob", "alice"));
        assertEquals("encounter/bob~alice/players/bob", EncounterFirebaseKeys.getOpponentEncounterPath("alice", "bob"));
    }

    @Test
    public void mostRecentGameKeyComparesKeysAsNumbers() {
        HashMap<String, String> games = new HashMap<>();
        // As text, 999 would sort after 1000; as numbers, 1000 is the largest, and both key
        // classes must agree on that.
        for (String key : new String[]{"999", "1000", "998"}) games.put(key, key);
        Encounter encounter = new Encounter("ACTIVE", games, null);
        assertEquals("1000", EncounterFirebaseKeys.getMostRecentGameKey(encounter));
        assertEquals("1000", MultiplayerGameFirebaseKeys.getMostRecentGameKey(encounter));
    }
}
