/*
 * Drives a client through joins and leaves and checks where its waypoints end up. Joining with
 * true gives a remote backend in PLAYER scope. There, a waypoint put in PLAYER scope lands in the
 * player's server record, and one put in GLOBAL scope with the GLOBAL_DEFAULT group lands only in
 * the global data. A share from one player shows up on the other's next join as pending entries,
 * which can be accepted into that player's store or declined. Joining with false keeps a local
 * backend whose saved groups and waypoints come back after a reset; server-side data is read only
 * after settle().
 */
package journeymap.client.waypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import journeymap.client.InGameTest;
import journeymap.client.JourneymapClient;
import journeymap.common.nbt.GlobalWaypointData;
import journeymap.common.nbt.PlayerWaypointData;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointStore;
import org.junit.jupiter.api.Test;

class WaypointBackendTest extends InGameTest {

  /**
   * The string form of client.field_1724.method_5667(), the key under which the first test looks
   * up the record in PlayerWaypointData.
   */
  private String playerUuid() {
    return client.field_1724.method_5667().toString();
  }

  @Test
  void withTheModTheAnswerSwitchesToTheServerWhichKeepsPlayerAndGlobalScopes() {
    join(true, "Player");
    assertTrue(WaypointHandler.getInstance().getBackend().isRemote());
    assertEquals(WaypointScope.PLAYER, WaypointStore.getInstance().getActiveScope());
    assertTrue(JourneymapClient.getInstance().getStateHandler().isShareEnabled());

    WaypointStore.getInstance().put(waypoint("mine", "Mine"));
    WaypointStore.getInstance().bulkSave();
    // The active scope is switched to GLOBAL before the next put, so "everyone" is written to the
    // global data rather than the player record; it goes back to PLAYER afterwards.
    WaypointHandler.getInstance().reload(WaypointScope.GLOBAL);
    ClientWaypointImpl shared = waypoint("everyone", "Everyone");
    shared.setGroupId(WaypointGroupStore.GLOBAL_DEFAULT);
    WaypointStore.getInstance().put(shared);
    WaypointHandler.getInstance().reload(WaypointScope.PLAYER);
    settle();

    var record = PlayerWaypointData.getPlayerWaypointData().getRecord(playerUuid());
    assertEquals("Mine", record.getWaypoints().get("mine").getName());
    assertNull(record.getWaypoints().get("everyone"));
    assertEquals("Everyone", GlobalWaypointData.getGlobalWaypointData().getWaypoints().get("everyone").getName());
    assertTrue(WaypointStore.getInstance().isGlobalOverlayWaypoint("everyone"));
    assertFalse(WaypointStore.getInstance().isGlobalOverlayWaypoint("mine"));
    assertTrue(WaypointGroupStore.getInstance().isGlobalOverlayGroup(WaypointGroupStore.GLOBAL_DEFAULT));
  }

  @Test
  void aShareBecomesTheOtherPlayersPendingEntryWhichTheyAcceptOrDecline() {
    // Bob joins and leaves once before Alice shares, so the share is made while he is offline and
    // is only seen on his next join.
    join(true, "Bob");
    leave();
    join(true, "Alice");
    WaypointStore.getInstance().put(waypoint("a1", "First"));
    WaypointStore.getInstance().put(waypoint("a2", "Second"));
    WaypointStore.getInstance().bulkSave();
    settle();
    ((RemoteWaypointBackend) WaypointHandler.getInstance().getBackend()).share(List.of("a1", "a2"));
    settle();
    leave();

    join(true, "Bob");
    assertTrue(PendingBadgeState.hasPending());
    var bob = (RemoteWaypointBackend) WaypointHandler.getInstance().getBackend();
    // Copied to a list first, so indices 0 and 1 keep pointing at the same entries while accept
    // and decline empty the pending set.
    var pending = List.copyOf(bob.getWaypoints(WaypointScope.PENDING));
    assertEquals(2, pending.size());
    assertEquals("Alice", bob.getPendingSender(pending.get(0).getGuid()));
    var accepted = pending.get(0);
    bob.acceptPending(accepted.getGuid());
    bob.declinePending(pending.get(1).getGuid());
    settle();

    assertFalse(PendingBadgeState.hasPending());
    assertTrue(bob.getWaypoints(WaypointScope.PENDING).isEmpty());
    // Only the accepted entry reaches the store, filed under WaypointGroupStore.DEFAULT; the
    // declined one leaves nothing behind.
    var mine = WaypointStore.getInstance().getAll();
    assertEquals(1, mine.size());
    assertEquals(accepted.getName(), mine.iterator().next().getName());
    assertEquals(WaypointGroupStore.DEFAULT.getGuid(), mine.iterator().next().getGroupId());
  }

  @Test
  void withoutTheModTheLocalBackendStaysAndAFreshLoadReadsWhatItSaved() {
    join(false, "Player");
    assertFalse(WaypointHandler.getInstance().getBackend().isRemote());
    assertEquals(WaypointScope.LOCAL, WaypointStore.getInstance().getActiveScope());
    WaypointGroupImpl group = new WaypointGroupImpl("g1", "Mine");
    group.getSettings().setFlag("show_label", false);
    WaypointGroupStore.getInstance().put(group, WaypointScope.LOCAL);
    ClientWaypointImpl wp = waypoint("w1", "Here");
    wp.setGroupId("g1");
    WaypointStore.getInstance().put(wp);
    WaypointGroupStore.getInstance().bulkSave();
    WaypointStore.getInstance().bulkSave();

    // After reset the reads below come back from the saved file, whose presence is checked first.
    WaypointHandler.getInstance().reset();
    assertTrue(gameDir.resolve("journeymap/data/world/waypoints/WaypointData.dat").toFile().isFile());
    WaypointGroupImpl read = WaypointGroupStore.getInstance().get("g1");
    assertEquals("Mine", read.getName());
    // getFlag is given true as its fallback, so false here shows the saved false was read rather
    // than defaulted.
    assertFalse(read.getSettings().getFlag("show_label", true));
    assertEquals(List.of("w1"), List.copyOf(read.getWaypointIds()));
    assertEquals("Here", WaypointStore.getInstance().get("w1").getName());
    assertEquals(3, WaypointStore.getInstance().get("w1").getZ());
  }
}
