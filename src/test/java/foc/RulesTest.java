/*
 * Checks the game rules on model objects alone, with no windows: siege ammo, paying resources,
 * territory yields, map neighbours and distances, and army movement costs. Each test runs on the
 * two-player green-valley game that the base class starts, and reaches the level's unit factory
 * and map through the engine. Only the movement test places bases first.
 */
package foc;

import static org.junit.Assert.*;

import foc.board.Territory;
import foc.board.TerritoryBorder;
import foc.board.TerritoryMap;
import foc.mobile.Army;
import foc.mobile.Infantry;
import foc.mobile.SiegeWeapon;
import foc.stationary.StationaryUnit;

import java.util.Vector;

import org.junit.Test;

/**
 * The rules of the board, the units and the resources that the jobs rest on.
 */
public class RulesTest extends GameTestCase {

	@Test
	public void aSiegeWeaponFiresItsCurrentAmmoUntilItIsUsedUp() {
		SiegeWeapon catapult = (SiegeWeapon)engine.getGameLevel().newArmyUnit("catapult");
		// A catapult with nothing loaded has an attack rating of 0.
		assertEquals("no ammo", 0, catapult.getAttackRating(1));
		catapult.addAmmo(new Resource("stone", 1));
		catapult.addAmmo(new Resource("wood", 1));
		catapult.addAmmo(new Resource("stone", 1));
		assertEquals("the first ammo loaded", "stone", catapult.getCurrentAmmoType());
		// Three loads make only two entries, so the two stone loads share one entry. With stone
		// current the rating is twice the wood rating checked below.
		assertEquals(2, catapult.getAmmo().size());
		assertEquals(4 * 2, catapult.getAttackRating(1));
		assertFalse("none loaded", catapult.setCurrentAmmoType("gold"));
		assertTrue(catapult.setCurrentAmmoType("wood"));
		assertEquals(4, catapult.getAttackRating(1));
		// Using up the current type removes its entry, and the current type falls back to the
		// stone that is left.
		catapult.depleteAmmo();
		assertEquals("wood used up", "stone", catapult.getCurrentAmmoType());
		assertEquals(1, catapult.getAmmo().size());
		// Two more depletions use up both stone loads, so nothing is left to fire.
		catapult.depleteAmmo();
		catapult.depleteAmmo();
		assertEquals("all used up", 0, catapult.getAttackRating(1));

		// A unit can be loaded as ammo too, and depleting stone must leave it in place.
		catapult.addAmmo(engine.getGameLevel().newArmyUnit("swordsman"));
		catapult.addAmmo(new Resource("stone", 1));
		assertTrue(catapult.setCurrentAmmoType("stone"));
		catapult.depleteAmmo();
		assertEquals("a swordsman is no stone", 1, catapult.getAmmo().size());
		assertTrue(catapult.getAmmo().firstElement() instanceof Infantry);
	}

	@Test
	public void resourcesArePaidAllOrNothing() {
		red.addResource(new Resource("gold", 5));
		Vector cost = new Vector();
		cost.add(new Resource("gold", 3));
		cost.add(new Resource("stone", 1));
		// Stone is short, so nothing at all is taken, not even the gold that was there.
		assertFalse(red.removeResources(cost));
		assertEquals(5, amount(red, "gold"));
		red.addResource(new Resource("stone", 1));
		assertTrue(red.removeResources(cost));
		assertEquals(2, amount(red, "gold"));
		assertEquals(0, amount(red, "stone"));
	}

	@Test
	public void aTerritoryYieldsOnceARoundAndNotWhileBarren() {
		Territory forest = at(3, 0);
		// The yield is random, so twenty rounds check that it stays between 1 and 3 wood and that
		// a second harvest in the same round gives nothing.
		for(int i = 0; i < 20; i++) {
			int wood = ((Resource)forest.harvestResources().firstElement()).getAmount();
			assertTrue(wood >= 1 && wood <= 3);
			assertTrue("once a round", forest.harvestResources().isEmpty());
			forest.newTurn();
		}
		// After attacked(2), the first new round still yields nothing and the second yields again.
		forest.attacked(2);
		forest.newTurn();
		assertTrue(forest.harvestResources().isEmpty());
		forest.newTurn();
		assertFalse(forest.harvestResources().isEmpty());
	}

	/**
	 * The timeout stops the test if a distance search never ends.
	 */
	@Test(timeout = 10000)
	public void theMapJoinsNeighboursAndCountsDistancesInSteps() {
		TerritoryMap map = engine.getMap();
		// Cells in the margin come back as null neighbours, so the corner hex has only two real
		// ones.
		Territory[] corner = map.getNeighbors(at(0, 0));
		int land = 0;
		for(int i = 0; i < 6; i++)
			if(corner[i] != null)
				land++;
		assertEquals("the margin is no neighbour", 2, land);
		assertEquals(6, at(2, 1).getBorders().size());
		assertEquals(0, map.getDistance(at(2, 1), at(2, 1)));
		assertEquals(1, map.getDistance(at(2, 1), at(3, 1)));
		assertEquals(2, map.getDistance(at(2, 1), at(4, 1)));
		assertEquals(4, map.getDistance(at(2, 1), at(6, 1)));
		TerritoryBorder between = (TerritoryBorder)at(3, 1).getBorders().elementAt(0);
		// A border lies at distance 0 from each of its own territories.
		assertEquals(0, map.getDistance(between, between.getTerritories().firstElement()));

		Territory west = new Territory("plains", new Vector()), east = new Territory("plains", new Vector());
		// The two plains are kept apart by an "empty" cell, so no path joins them and the distance
		// is Integer.MAX_VALUE.
		Territory[][] islands = {{west}, {new Territory("empty", new Vector())}, {east}};
		assertEquals("out of reach", Integer.MAX_VALUE, new TerritoryMap(islands, new Vector(), new Vector()).getDistance(west, east));
	}

	@Test
	public void anArmyMovesAsFarAsItsSlowestUnitAndPaysItsDearestCost() {
		placeBases();
		Army army = army(red, at(2, 1), "archer", "swordsman");
		((foc.mobile.ArmyUnit)army.getUnits().firstElement()).depleteMP(1);
		assertEquals(2, army.getMP());
		assertEquals("a swordsman pays 2 for forest", 2, army.getMPCost(at(3, 0)));
		// pathExists gives the MP cost of the step, and -1 when no single step reaches the target.
		assertEquals(2, engine.getMap().pathExists(at(2, 1), at(3, 0), army));
		assertEquals("not a neighbour", -1, engine.getMap().pathExists(at(2, 1), at(4, 1), army));
		Army slow = army(red, at(2, 1), "swordsman", "catapult");
		assertEquals("a catapult keeps the army out of the forest", -1, slow.getMPCost(at(3, 0)));

		at(3, 0).setOwner(red);
		// A ruin with no movement override leaves the step to the owned forest at its land cost of
		// 2.
		at(3, 0).setStationaryUnit(new StationaryUnit("ruin", 1, 0f, new Vector(), red, new Vector(), null), red);
		assertEquals("a structure with no MP override costs its land's MP", 2, engine.getMap().pathExists(at(2, 1), at(3, 0), army));
	}

}
