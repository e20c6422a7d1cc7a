/*
 * Applies the game's rule actions to players, territories and units: choosing a base, resolving
 * combat, building structures and army units, moving armies, claiming land, merging armies and
 * removing a defeated player. Most checks run before any change, so a false result usually leaves
 * the game as it was; move is the exception, because it attacks a blocking wall and then returns
 * false. attack is the shared combat step, called by buildMobileForce and move when an army meets
 * enemies, and combine hands off to split when a merged army is full. The class holds no fields,
 * so each call works only on the objects passed in, keeping links such as player lists, territory
 * contents and unit locations matched on both sides.
 */
package foc;

import foc.board.Territory;
import foc.board.TerritoryBorder;
import foc.board.TerritoryMap;
import foc.gui.GUI;
import foc.mobile.Army;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;
import foc.mobile.SiegeWeapon;
import foc.stationary.DefensibleUnit;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.util.Collections;
import java.util.Vector;

public class EventCalculator {
  public EventCalculator() {}

  /**
   * Fails if either argument is null or the territory belongs to another player. Any old base is
   * dropped from the player's territories and made ownerless before the new one is linked both
   * ways, so this method leaves the player with one base.
   */
  public boolean setPlayerBase(Player p, Territory t) {
    if (p != null && t != null) {
      if (t.getOwner() != null) {
        if (!t.getOwner().equals(p)) {
          return false;
        }
      }

      // If t is already the base, it is released here and then re-owned by the lines below, which
      // ends in the same state.
      if (p.getBase() != null) {
        p.removeTerritory(p.getBase());
        p.getBase().setOwner(null);
      }
      p.setBase(t);
      p.addTerritory(t);
      t.setOwner(p);
      return true;
    }
    return false;
  }

  /**
   * Resolves one round of combat between army u and targets that may mix mobile and stationary
   * units. Mode 0 marks both sides as fighting and leaves distance at 0; mode 1 measures distance
   * so each unit's attack range can stop its strike. Returns true if a side was wiped out, the
   * target list was empty or a target had an unknown type, and false if both sides survive.
   */
  public boolean attack(MobileUnit u, Vector targets, int isTurn,
    TerritoryMap map) {
    //attack range only matters in turn mode; otherwise the distance stays 0

    if (targets.size() == 0) {
      return true;
    }

    if (isTurn == 0) {
      u.setFighting(true);
    }
    // The turn ends on every call with targets, in both modes, before any blows land.
    u.endTurn();

    int distance = 0;
    if (isTurn == 1) {
      Object loc;
      if (targets.firstElement() instanceof MobileUnit) {
        loc = ( (MobileUnit) targets.firstElement()).getLocation();
      }
      else {
        loc = ( (StationaryUnit) targets.firstElement()).getLocation();
      }
      // Only the first target's location is measured, so every target is treated as standing at
      // that same distance.
      distance = map.getDistance(u.getLocation(), loc);
    }

    Vector units = u.getUnits();
    Vector finalTargets = new Vector();
    // Mobile targets are flattened into their army units and stationary targets go in whole, so
    // each pairing below is one unit against one unit or one structure.
    for (int i = 0; i < targets.size(); i++) {
      if (targets.elementAt(i) instanceof MobileUnit) {
        finalTargets.addAll( ( (MobileUnit) targets.elementAt(i)).getUnits());
        if (isTurn==0)
            ((MobileUnit)targets.elementAt(i)).setFighting(true);
      }
      else {
        finalTargets.addElement(targets.elementAt(i));
      }
    }

    // Shuffling randomizes which attacker meets which target in each pass.
    Collections.shuffle(units);
    Collections.shuffle(finalTargets);

    //perform attack
    int attackerUnitCtr = 0;
    int targetUnitCtr = 0;
    int fortMobCtr = 0;
    int deadAttackers = 0;
    int deadTargets = 0;
    int attackerWin = 0;
    int targetWin = 0;
    int fortMobWin = 0;
    // Each pass pairs the attacker and the target at the two counters. When a counter passes the
    // end of its list, that side is flagged done and its counter wraps to 0, so the shorter side
    // cycles until the longer side has finished. Example: 3 attackers against 5 targets gives
    // pairs 0-0, 1-1, 2-2, 0-3, 1-4. After the third pass attackerWin is 1, so attackers 0 and 1
    // take return strikes but deal none, and the loop stops after the fifth pass.
    while (attackerWin == 0 || targetWin == 0) {
      if (finalTargets.elementAt(targetUnitCtr) instanceof ArmyUnit) {
        ArmyUnit attacker = (ArmyUnit) units.elementAt(attackerUnitCtr);
        ArmyUnit target = (ArmyUnit) finalTargets.elementAt(targetUnitCtr);
        if (attackerWin == 0) {
          if (distance <= attacker.getAttackRange()) {
            // Units already at zero defense are skipped, so a unit met twice is not counted dead
            // twice. A true result from damage is counted as a kill.
            if (target.getDefenseRating() > 0 &&
                target.damage(attacker.getAttackRating(isTurn))) {
              deadTargets++;
            }
            // A siege weapon uses ammo whenever it is in range, even when its target was already
            // at zero.
            if (attacker instanceof SiegeWeapon) {
              ( (SiegeWeapon) attacker).depleteAmmo();
            }
          }
        }
        // The return strike comes in the same pass, using the target's own range against the same
        // distance.
        if (targetWin == 0) {
          if (distance <= target.getAttackRange()) {
            if (attacker.getDefenseRating() > 0 &&
                attacker.damage(target.getAttackRating(isTurn))) {
              deadAttackers++;
            }
            if (target instanceof SiegeWeapon) {
              ( (SiegeWeapon) target).depleteAmmo();
            }
          }
        }
      }
      else if (finalTargets.elementAt(targetUnitCtr) instanceof
               StationaryUnit) {
        ArmyUnit attacker = (ArmyUnit) units.elementAt(attackerUnitCtr);
        StationaryUnit target = (StationaryUnit) finalTargets.elementAt(
          targetUnitCtr);
        if (attackerWin == 0) {
          if (distance <= attacker.getAttackRange()) {
            if (target.getDefenseRating() > 0 &&
                target.damage(attacker.getAttackRating(isTurn))) {
              deadTargets++;
            }
          }
        }
        if (targetWin == 0) {
          // A structure never strikes back itself. Only a defensible structure's garrison does,
          // one unit per pass.
          if (target instanceof DefensibleUnit) {
            MobileUnit fortMob = ( (DefensibleUnit) target).
              getDefensiveArmy();
            if (fortMobWin == 0) {
              if (fortMob != null) {
                Vector fortUnitVector = fortMob.getUnits();
                if (distance <= ( (ArmyUnit)
                fortUnitVector.elementAt(fortMobCtr)).getAttackRange()) {
                  if (attacker.getDefenseRating() > 0 &&
                    attacker.damage( ( (ArmyUnit) fortUnitVector.elementAt(
                    fortMobCtr)).getAttackRating(isTurn))) {
                    deadAttackers++;
                  }
                }
                // fortMobCtr moves only on passes against a defensible structure and is kept apart
                // from targetUnitCtr. After the garrison's last unit has struck, fortMobWin stops
                // further garrison strikes for the rest of the call.
                fortMobCtr++;
                if (fortMobCtr >= fortUnitVector.size()) {
                  fortMobWin = 1;
                  fortMobCtr = 0;
                }
              }
            }
          }
        }
      }
      else {
        // Ends at once with true and skips all the clean-up below.
        return true;
      }
      attackerUnitCtr++;
      targetUnitCtr++;
      if (attackerUnitCtr >= units.size()) {
        attackerWin = 1;
        attackerUnitCtr = 0;
      }
      if (targetUnitCtr >= finalTargets.size()) {
        targetWin = 1;
        targetUnitCtr = 0;
      }
    }

    //clear the fighting state of a wiped-out side and remove dead units
    boolean returner = false;
    // All of u's units died, so the mobile targets are taken out of fighting. A wipe-out on the
    // target side does the same for u.
    if (deadAttackers == units.size()) {
      for (int i = 0; i < targets.size(); i++) {
        if (targets.elementAt(i) instanceof MobileUnit) {
          ( (MobileUnit) targets.elementAt(i)).setFighting(false);
        }
      }
      returner = true;
    }
    if (deadTargets == finalTargets.size()) {
      u.setFighting(false);
      returner = true;
    }

    // Partial losses prune zero-defense units from u, going backwards so removals don't shift
    // indices not yet scanned. A total loss removes u from its territory and from its owner's free
    // armies instead.
    if (deadAttackers > 0) {
      if (deadAttackers != units.size()) {
        for (int i = units.size() - 1; i >= 0; i--) {
          if ( ( (ArmyUnit) units.elementAt(i)).getDefenseRating() == 0) {
            u.removeUnit( (ArmyUnit) units.elementAt(i));
          }
        }
      }
      else {
        ( (Territory) u.getLocation()).removeMobileUnit(u);
        u.getOwner().removeFreeMobileUnit(u);
      }
    }
    if (deadTargets > 0) {
      for (int i = 0; i < targets.size(); i++) {
        if (targets.elementAt(i) instanceof MobileUnit) {
          MobileUnit m = (MobileUnit) targets.elementAt(i);
          // A mobile target whose defense reads zero is removed whole; otherwise only its dead
          // units are pruned.
          if (m.getDefenseRating() != 0) {
            Vector v = m.getUnits();
            for (int j = v.size() - 1; j >= 0; j--) {
              if ( ( (ArmyUnit) v.elementAt(j)).getDefenseRating() == 0) {
                m.removeUnit( (ArmyUnit) v.elementAt(j));
              }
            }
          }
          else {
            ( (Territory) m.getLocation()).removeMobileUnit(m);
            m.getOwner().removeFreeMobileUnit(m);
          }
        }
        else if (targets.elementAt(i) instanceof StationaryUnit) {
          if (targets.elementAt(i) instanceof DefensibleUnit) {
            DefensibleUnit s = (DefensibleUnit) targets.elementAt(i);
            // A destroyed defensible structure drops its garrison from that army owner's defending
            // list, leaves its owner's structure list and is cleared from its territory or border.
            if (s.getDefenseRating() == 0) {
              if (s.getDefensiveArmy() != null) {
                s.getDefensiveArmy().getOwner().removeDefendingMobileUnit(s.
                  getDefensiveArmy());
              }
              s.getOwner().removeStationaryUnit(s);
              Object loc = s.getLocation();
              if (loc instanceof Territory) {
                ( (Territory) loc).setStationaryUnit(null, s.getOwner());
              }
              else if (loc instanceof TerritoryBorder) {
                ( (TerritoryBorder) loc).setWall(null);
              }
            }
            else {
              // A surviving structure prunes dead units from its garrison, or disbands the
              // garrison when the garrison's defense reads zero.
              MobileUnit garrison = s.getDefensiveArmy();
              if (garrison != null) {
                if (garrison.getDefenseRating() != 0) {
                  Vector v = garrison.getUnits();
                  for (int j = v.size() - 1; j >= 0; j--) {
                    if ( ( (ArmyUnit) v.elementAt(j)).getDefenseRating() == 0) {
                      garrison.removeUnit( (ArmyUnit) v.elementAt(j));
                    }
                  }
                }
                else {
                  ( (DefensibleUnit) garrison.getLocation()).
                    removeDefensiveArmy(garrison.getOwner());
                  garrison.getOwner().removeDefendingMobileUnit(garrison);
                }
              }
            }
          }
          else {
            // A plain structure has no garrison, so only its own destruction is handled.
            StationaryUnit s = (StationaryUnit) targets.elementAt(i);
            if (s.getDefenseRating() == 0) {
              Object loc = s.getLocation();
              if (loc instanceof Territory) {
                ( (Territory) loc).setStationaryUnit(null, s.getOwner());
              }
              else if (loc instanceof TerritoryBorder) {
                ( (TerritoryBorder) loc).setWall(null);
              }
              s.getOwner().removeStationaryUnit(s);
            }
          }
        }
      }
    }

    return returner;
  }

  /**
   * Accepts a territory that the player owns, that is not their base and that holds no armies or
   * structure, or a border with no wall where at least one adjoining territory is the player's.
   * Only a Wall may go on a border, and every adjoining territory's type must be valid for it.
   * Resources are taken last, just before the unit is placed.
   */
  public boolean buildStructure(GameLevel level, String type, Object location,
                                Player player) {
    //get location
    Territory newTerritory = null;
    TerritoryBorder newBorder = null;
    if (location instanceof Territory) {
      newTerritory = (Territory) location;
      if (newTerritory == player.getBase()) {
        return false;
      }
      if (newTerritory.getMobileUnits().size() != 0) {
        return false;
      }
      if (newTerritory.getStationaryUnit() != null) {
        return false;
      }
    }
    else if (location instanceof TerritoryBorder) {
      newBorder = (TerritoryBorder) location;
      if (newBorder.getWall() != null) {
        return false;
      }
    }
    else {
      return false;
    }
    // The unit is created before the ownership checks; if a later check fails it is never placed.
    StationaryUnit newUnit = level.newStationaryUnit(type);
    if (newUnit == null) {
      return false;
    }

    //check ownership and territory type
    if (newTerritory == null) {
      Vector temp = newBorder.getTerritories();
      boolean stop = false;
      for (int i = 0; i < temp.size(); i++) {
        if ( ( (Territory) temp.elementAt(i)).getOwner() == player) {
          stop = true;
        }
      }
      if (stop == false) {
        return false;
      }
    }
    else {
      if ( ( (Territory) location).getOwner() != player) {
        return false;
      }
    }
    if (newTerritory == null) {
      if (newUnit instanceof Wall) {
        Vector temp = newBorder.getTerritories();
        for (int i = 0; i < temp.size(); i++) {
          if (!newUnit.getValidTerritoryTypes().
              contains( ( (Territory) temp.elementAt(i)).getType())) {
            return false;
          }
        }
      }
      else {
        return false;
      }
    }
    else {
      if (!newUnit.getValidTerritoryTypes().
          contains(newTerritory.getType())) {
        return false;
      }
    }
    // Placement depends on the true result of removeResources, so a player who can't pay gets
    // nothing built.
    if (player.removeResources(newUnit.getCost())) {
      newUnit.setLocation(location);
      if (newTerritory != null) {
        newTerritory.setStationaryUnit(newUnit, player);
      }
      else {
        newBorder.setWall( (Wall) newUnit);
      }
      player.addStationaryUnit(newUnit);
      newUnit.setOwner(player);
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Looks up the price by type in the level's army-unit list and requires the player to afford it.
   * The new unit joins the player's first army at their base if that army has room. Otherwise a
   * new army is formed at the base, within the free-army cap, and it attacks at once any enemy
   * armies standing there.
   */
  public boolean buildMobileForce(GameLevel level, String type, Player player) {
    ArmyUnit newUnit = level.newArmyUnit(type);
    if (newUnit == null) {
      return false;
    }
    int i = 0;

    Vector armyTypes = level.getArmyUnits();
    //get cost
    while (i < armyTypes.size() &&
           !( (ArmyUnit) armyTypes.elementAt(i)).getType().equals(type)) {
      i++;
    }
    if (i >= armyTypes.size()) {
      return false;
    }

    // The cost comes from the level's list entry, not from the newly created unit.
    Vector newCost = ( (ArmyUnit) armyTypes.elementAt(i)).getCost();
    if (!player.hasResources(newCost)) {
      return false;
    }

    Vector v = player.getBase().getMobileUnits();
    MobileUnit defaultUnit = null;
    if (!v.isEmpty()) {
      i = 0;
      defaultUnit = (MobileUnit) v.elementAt(i);
      // defaultUnit ends as the first army at the base owned by the player, or as the last army
      // checked if none is, which is why ownership is tested again below.
      while (i < v.size() && !defaultUnit.getOwner().equals(player)) {
        i++;
        if (i < v.size()) {
          defaultUnit = (MobileUnit) v.elementAt(i);
        }
      }
    }

    if (defaultUnit != null && defaultUnit.getOwner().equals(player)) {
      if (defaultUnit.isFull()) {
        return false;
      }

      // The boolean result is not needed here because hasResources was checked above.
      player.removeResources(newCost);

      newUnit.setOwner(player);
      defaultUnit.addUnit(newUnit);
      return true;
    }
    else {
      if (player.getFreeMobileUnits().size() == Player.MAX_FREE_MOBILE_UNITS) {
        return false;
      }

      Vector target = new Vector();
      // A non-null defaultUnit here means the base holds only enemy armies. They are copied before
      // the new army is added, so it is not among its own targets.
      if (defaultUnit != null) {
        target.addAll(player.getBase().getMobileUnits());
      }

      player.removeResources(newCost);

      newUnit.setOwner(player);
      defaultUnit = new Army(10);
      defaultUnit.addUnit(newUnit);
      player.addFreeMobileUnit(defaultUnit);
      defaultUnit.setOwner(player);
      player.getBase().addMobileUnit(defaultUnit);
      defaultUnit.setLocation(player.getBase());
      if (target.size() > 0) {
        // Mode 0 makes the fight immediate, at distance 0.
        attack(defaultUnit, target, 0, level.getTerritoryMap());
      }
      return true;
    }

  }

  /**
   * Finds the origin, pays the path cost, detaches the army, then either places it in an own
   * defensible structure at the target or moves it into the target territory. There it merges with
   * own armies and attacks enemy armies and any foreign structure. A result of -2 is handled as a
   * wall in the way, and any other negative result refuses the move.
   */
  public boolean move(GameEngine e, Object target, MobileUnit u,
                      Player p) {
    Object origin = null;
    Object location = u.getLocation();

    if (location instanceof Territory) {
      origin = location;
    }
    else if (location instanceof DefensibleUnit) {
      // Leaving a garrison makes the army free again, so the free-army cap is checked before
      // anything else.
      if (p.getFreeMobileUnits().size() == Player.MAX_FREE_MOBILE_UNITS) {
        return false;
      }

      origin = ( (DefensibleUnit) location).getLocation();
    }
    else {
      return false;
    }

    int result = e.getGameLevel().getTerritoryMap().pathExists(origin, target, u);

    //an own fort or wall without room for the army turns it away before it pays or leaves
    StationaryUnit post = null;
    if (target instanceof Territory) {
      post = ( (Territory) target).getStationaryUnit();
    }
    else if (target instanceof TerritoryBorder) {
      post = ( (TerritoryBorder) target).getWall();
    }
    // This check comes before paying MP. Example: with a limit of 10, a garrison of 7 and 4
    // arriving units, 10 < 11, so the move is refused.
    if (result >= 0 && post instanceof DefensibleUnit && post.getOwner().equals(p)) {
      MobileUnit garrison = ( (DefensibleUnit) post).getDefensiveArmy();
      if (garrison != null && (garrison.isFull() || ( (DefensibleUnit) post).
          getMaxDefensiveArmySize() < garrison.getUnits().size() + u.getUnits().size())) {
        return false;
      }
    }

    if (result >= 0) {
      if (!u.depleteMP(result)) {
        return false;
      }
    }

    // Walls on every border of the origin that touches the target are attacked. The army stays
    // put, is taken out of fighting and the move reports false.
    if (result == -2) {
      Vector attackTargets = new Vector();
      Vector borders = ( (Territory) origin).getBorders();
      for (int i = 0; i < borders.size(); i++) {
        if ( ( (TerritoryBorder) borders.elementAt(i)).getTerritories().contains(target)) {
          attackTargets.addElement( ( (TerritoryBorder) borders.elementAt(i)).
                                   getWall());
        }
      }
      attack(u, attackTargets, 0, e.getGameLevel().getTerritoryMap());
      u.setFighting(false);
      return false;
    }
    else if (result < 0) {
      return false;
    }

    // u's location still points at the old place here. If one army is left in the old territory,
    // it is taken out of fighting.
    if (u.getLocation() instanceof Territory) {
      ( (Territory) u.getLocation()).removeMobileUnit(u);

      Vector remaining = ((Territory)u.getLocation()).getMobileUnits();
      if (remaining.size() == 1) {
        ((MobileUnit)remaining.firstElement()).setFighting(false);
      }
    }
    else if (u.getLocation() instanceof DefensibleUnit) {
      ( (DefensibleUnit) u.getLocation()).removeDefensiveArmy(p);
    }

    // Occupants are copied before u is added below, so u never sees itself among them.
    Vector occupants = new Vector();
    StationaryUnit structure = null;
    if (target instanceof Territory) {
      occupants.addAll( ( (Territory) target).getMobileUnits());
      structure = ( (Territory) target).getStationaryUnit();
    }
    else if (target instanceof TerritoryBorder) {
      structure = ( (TerritoryBorder) target).getWall();
    }

    if (structure != null && structure instanceof DefensibleUnit &&
        structure.getOwner().equals(p)) {
      MobileUnit defArmy = ( (DefensibleUnit) structure).getDefensiveArmy();
      if (defArmy != null) {
        // u is merged into the existing garrison rather than placed itself.
        combine(defArmy, u, e);
      }
      else {
        ( (DefensibleUnit) structure).addDefensiveArmy(u, p);
        // A free army entering a structure moves from the free list to the defending list. One
        // arriving from another structure is already on the defending list.
        if (u.getLocation() instanceof Territory) {
          p.removeFreeMobileUnit(u);
          p.addDefendingMobileUnit(u);
        }
        u.setLocation(structure);
        u.setFighting(false);
      }
    }
    else {
      if (u.getLocation() instanceof DefensibleUnit) {
        p.removeDefendingMobileUnit(u);
        p.addFreeMobileUnit(u);
      }

      ( (Territory) target).addMobileUnit(u);
      u.setLocation(target);
      // Own armies already in the territory are merged into u. Enemy armies and a foreign
      // structure become targets for one attack.
      if (occupants.size() > 0 || (structure != null && structure.getOwner() != p)) {
        Vector enemies = new Vector();
        for (int i = 0; i < occupants.size(); i++) {
          if ( ( (MobileUnit) occupants.elementAt(i)).getOwner().equals(p)) {
            combine(u, (MobileUnit) occupants.elementAt(i), e);
          }
          else {
            enemies.addElement(occupants.elementAt(i));
          }
        }
        if (structure != null) {
          if (!structure.getOwner().equals(p)) {
            enemies.addElement(structure);
          }
        }
        if (enemies.size() > 0) {
          attack(u, enemies, 0, e.getGameLevel().getTerritoryMap());
        }
        else {
          u.setFighting(false);
        }
      }
      else {
        u.setFighting(false);
      }
    }

    // The army's turn ends on its own only when the army and every unit in it have no MP left.
    if (u.getMP() == 0) {
      boolean yes = true;
      for (int i = 0; i < u.getUnits().size(); i++) {
        if ( ( (ArmyUnit) u.getUnits().elementAt(i)).getCurrentMP() > 0) {
          yes = false;
        }
      }
      if (yes) {
        u.endTurn();
      }
    }

    return true;
  }

  /**
   * An unowned territory costs 1 MP to claim. An enemy one costs 2, and without a structure it can
   * be claimed only if no other army, of any owner, stands there. Taking an enemy base removes
   * that player and then checks for a winner.
   */
  public boolean claimTerritory(Player p, MobileUnit u, GameEngine e, GUI f) {
    if (!(u.getLocation() instanceof Territory)) {
      return false;
    }
    Territory t = (Territory) u.getLocation();
    Player owner = t.getOwner();
    if (owner == null) {
      if (u.depleteMP(1)) {
        p.addTerritory(t);
        t.setOwner(p);
        u.endTurn();
        return true;
      }
    }
    else {
      if (owner.equals(p)) {
        return false;
      }
      else {
        if (t.getStationaryUnit() == null) {
          Vector v = new Vector(t.getMobileUnits());
          v.removeElement(u);
          if (v.size() > 0) {
            return false;
          }
        }
        if (u.depleteMP(2)) {
          // removePlayer already unowns all of the loser's territories, including t, before p
          // takes it.
          if (owner.getBase() == t) {
            removePlayer(owner, e);
            p.addTerritory(t);
            t.setOwner(p);
            u.endTurn();
            checkWin(e.getPlayers(), f);
          }
          else {
            owner.removeTerritory(t);
            p.addTerritory(t);
            t.setOwner(p);
            u.endTurn();
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Passes u's short-range attack rating to the territory it stands on.
   */
  public void attackTerritory(MobileUnit u) {
    ( (Territory) u.getLocation()).attacked(u.getAttackRating(ArmyUnit.SHORT_RANGE));
  }

  /**
   * Moves every unit of b into a when both have the same owner. b must be on its owner's free or
   * defending list; it is taken off that list and off its territory. Returns false with no change
   * otherwise.
   */
  public boolean combine(MobileUnit a, MobileUnit b, GameEngine e) {
    if (a.getOwner().equals(b.getOwner())) {
      if (b.getOwner().getFreeMobileUnits().contains(b)) {
        b.getOwner().removeFreeMobileUnit(b);
      }
      else if (b.getOwner().getDefendingMobileUnits().contains(b)) {
        b.getOwner().removeDefendingMobileUnit(b);
      }
      else {
        return false;
      }

      Vector v = b.getUnits();
      for (int i = 0; i < v.size(); i++) {
        a.addUnit( (ArmyUnit) v.elementAt(i));
      }
      if (b.getLocation() instanceof Territory) {
        ( (Territory) b.getLocation()).removeMobileUnit(b);
      }

      // Only a full merged army triggers split, which switches the engine's action mode.
      if (a.isFull()) {
        split(a, e);
      }

      return true;
    }
    return false;
  }

  public void split(MobileUnit a, GameEngine e) {
    e.setActionMode(2);
  }

  /**
   * Clears the player's free armies from their territories, their structures from territories and
   * borders, and ownership of their territories, then asks the engine to drop the player.
   */
  public void removePlayer(Player p, GameEngine e) {
    Vector v = p.getFreeMobileUnits();
    for (int i = 0; i < v.size(); i++) {
      Object temp = ( (MobileUnit) v.elementAt(i)).getLocation();
      if (temp instanceof Territory) {
        ( (Territory) temp).removeMobileUnit( (MobileUnit) v.elementAt(i));
      }
    }
    v = p.getStationaryUnits();
    for (int i = 0; i < v.size(); i++) {
      Object temp = ( (StationaryUnit) v.elementAt(i)).getLocation();
      if (temp instanceof Territory) {
        ( (Territory) temp).setStationaryUnit(null, p);
      }
      if (temp instanceof TerritoryBorder) {
        ( (TerritoryBorder) temp).setWall(null);
      }
    }
    v = p.getTerritories();
    for (int i = 0; i < v.size(); i++) {
      ( (Territory) v.elementAt(i)).setOwner(null);
    }

    e.removePlayer(p);
  }

  /**
   * Shows the winner only when exactly one player is left in the vector.
   */
  public void checkWin(Vector players, GUI f) {
    if (players.size() == 1) {
      f.showWinner( (Player) players.firstElement());
    }
  }

}
