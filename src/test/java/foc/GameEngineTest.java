/*
 * Plays scripted games through the engine to check base placement, turn order, harvesting and
 * upkeep, buying and building, movement and walls, battles, splitting, claiming and repair. Each
 * test starts from the engine, players and level set up by GameTestCase, usually moves into play
 * with Red to act, and then drives the engine the way the GUI would. The two helpers here find the
 * border shared by two territories and give a territory to a player. The expected numbers follow
 * from the level's unit costs, MP costs and yields.
 */
package foc;

import static org.junit.Assert.*;

import foc.board.Territory;
import foc.board.TerritoryBorder;
import foc.mobile.Army;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;
import foc.stationary.DefenseUpgrade;
import foc.stationary.DefensibleUnit;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.awt.Color;
import java.util.Vector;

import org.junit.Test;

public class GameEngineTest extends GameTestCase {

	/**
	 * Searches a's borders for one whose territory list contains b, and returns null when the two
	 * do not touch.
	 */
	private TerritoryBorder border(Territory a, Territory b) {
		Vector borders = a.getBorders();
		for(int i = 0; i < borders.size(); i++)
			if(((TerritoryBorder)borders.elementAt(i)).getTerritories().contains(b))
				return (TerritoryBorder)borders.elementAt(i);
		return null;
	}

	/**
	 * Sets both sides of ownership, the player's list and the territory's owner, without spending
	 * MP as claimTerritory would.
	 */
	private void own(Player player, Territory territory) {
		player.addTerritory(territory);
		territory.setOwner(player);
	}

	@Test
	public void eachPlayerPlacesABaseOnAFreeStartPointBeforePlayBegins() {
		// Placement comes first: the turn cannot end until a base is chosen, choosing again moves
		// the base, a start point Red holds is refused to Blue, and after the last player ends,
		// play begins with Red.
		assertEquals(0, engine.getGameMode());
		assertFalse("no base chosen yet", engine.endTurn());
		assertTrue(engine.setSelected(start(2)));
		assertTrue("a new choice replaces the old one", engine.setSelected(start(0)));
		assertNull(start(2).getOwner());
		// Clearing the selection keeps the base that was chosen.
		engine.setSelected(null);
		assertTrue(engine.endTurn());
		assertSame(blue, engine.getCurrentPlayer());
		assertFalse("taken by Red", engine.setSelected(start(0)));
		assertSame(start(0), red.getBase());
		assertTrue(engine.setSelected(start(1)));
		assertTrue(engine.endTurn());
		assertEquals(1, engine.getGameMode());
		assertSame(red, engine.getCurrentPlayer());
	}

	@Test
	public void playBeginsWithTheStartResourcesAndEachTurnItsOwnersTerritoriesYield() {
		placeBases();
		//20 to start with and 2 from Red's plains base; Blue yields on its own turn
		assertEquals(22, amount(red, "gold"));
		assertEquals(10, amount(red, "wood"));
		assertEquals(20, amount(blue, "gold"));
		// Red gains a forest, which yields on Red's next turn.
		own(red, at(3, 0));
		engine.endTurn();
		// Blue's 20 starting gold plus its base's 2 arrive only when Blue's own turn starts.
		assertEquals(22, amount(blue, "gold"));
		int wood = amount(red, "wood");
		engine.endTurn();
		// Red's next turn adds 2 more gold, from 22 to 24, along with the forest's wood.
		assertEquals(24, amount(red, "gold"));
		assertTrue("the forest yields wood", amount(red, "wood") > wood);
	}

	@Test
	public void aBarrenTerritoryYieldsNothing() {
		placeBases();
		engine.endTurn();
		// After the base is attacked, Red's next harvest adds no gold, so 22 stays 22.
		start(0).attacked(2);
		engine.endTurn();
		assertEquals(22, amount(red, "gold"));
	}

	@Test
	public void upkeepIsPaidAtTheStartOfTheTurnWhileTheResourcesLast() {
		placeBases();
		for(int i = 0; i < 3; i++)
			engine.buildMobileForce("swordsman");
		MobileUnit army = (MobileUnit)start(0).getMobileUnits().firstElement();
		// Draining Red's gold leaves only the base's 2-gold yield to pay for three units.
		red.removeResource(new Resource("gold", amount(red, "gold")));
		engine.endTurn();
		engine.endTurn();
		//the base yields 2 gold, enough for two of the three units
		assertEquals(0, amount(red, "gold"));
		// An army with some paid and some unpaid units reports PARTIAL_UPKEEP.
		assertEquals(ArmyUnit.PARTIAL_UPKEEP, army.getUpkeepStatus());
		int unpaid = 0;
		for(int i = 0; i < 3; i++)
			if(((ArmyUnit)army.getUnits().elementAt(i)).getUpkeepStatus() == ArmyUnit.NO_UPKEEP)
				unpaid++;
		assertEquals(1, unpaid);
		assertEquals("an army with no units owes nothing", ArmyUnit.FULL_UPKEEP, new Army(10).getUpkeepStatus());
	}

	@Test
	public void movementPointsAndTheTurnComeBackAtTheStartOfTheOwnersTurn() {
		placeBases();
		Army army = army(red, at(2, 1), "swordsman");
		// Entering the forest costs 2 of the 3 MP, leaving 1.
		assertTrue(act(army, 0, at(3, 0)));
		assertEquals(1, army.getMP());
		engine.endTurn();
		// Blue's turn does not refresh Red's army; only Red's own next turn brings back 3 MP and
		// an open turn.
		assertEquals(1, army.getMP());
		engine.endTurn();
		assertEquals(3, army.getMP());
		assertFalse(army.isTurnOver());
	}

	@Test
	public void boughtUnitsJoinTheArmyAtTheBase() {
		placeBases();
		assertTrue(engine.buildMobileForce("swordsman"));
		assertTrue(engine.buildMobileForce("archer"));
		// The two purchases cost 4 and 3 gold and 2 wood in all. Both units join the same army at
		// the base, which is listed among Red's free armies.
		assertEquals(22 - 4 - 3, amount(red, "gold"));
		assertEquals(10 - 2, amount(red, "wood"));
		assertEquals(1, start(0).getMobileUnits().size());
		MobileUnit army = (MobileUnit)start(0).getMobileUnits().firstElement();
		assertEquals(2, army.getUnits().size());
		assertSame(start(0), army.getLocation());
		assertSame(red, ((ArmyUnit)army.getUnits().lastElement()).getOwner());
		assertTrue(red.getFreeMobileUnits().contains(army));
	}

	@Test
	public void aUnitIsNotBoughtWithoutTheResourcesOrRoomForIt() {
		placeBases();
		assertFalse("unknown type", engine.buildMobileForce("dragon"));
		assertTrue(engine.buildMobileForce("catapult"));
		// The first catapult leaves 10 - 6 = 4 wood, so a second one is refused and nothing is
		// taken.
		assertFalse("6 wood needed, 4 left", engine.buildMobileForce("catapult"));
		assertEquals(4, amount(red, "wood"));
		red.addResource(new Resource("gold", 100));
		// The catapult and nine swordsmen fill the ten-unit army, so the next purchase fails
		// without spending gold.
		for(int i = 0; i < 9; i++)
			assertTrue(engine.buildMobileForce("swordsman"));
		int gold = amount(red, "gold");
		assertFalse("the army is full", engine.buildMobileForce("swordsman"));
		assertEquals(gold, amount(red, "gold"));
	}

	@Test
	public void structuresGoOnOwnFreeTerritoriesOfTheirTypesAndWallsOnOwnBorders() {
		placeBases();
		Territory field = at(2, 1), forest = at(0, 2);
		own(red, field);
		own(red, forest);
		engine.setSelected(start(0));
		// Each refusal below tests one rule: not on the base, not on neutral land, only on allowed
		// terrain, and not under an army. Removing the army then lets the tower go up.
		assertFalse("not on the base", engine.buildStructure("tower"));
		engine.setSelected(at(1, 0));
		assertFalse("not on neutral land", engine.buildStructure("tower"));
		engine.setSelected(forest);
		assertFalse("towers stand on plains and hills", engine.buildStructure("tower"));
		Army army = army(red, field, "swordsman");
		engine.setSelected(field);
		assertFalse("an army stands there", engine.buildStructure("tower"));
		field.removeMobileUnit(army);
		assertTrue(engine.buildStructure("tower"));
		StationaryUnit tower = field.getStationaryUnit();
		assertEquals("tower", tower.getType());
		assertSame(red, tower.getOwner());
		assertSame(field, tower.getLocation());
		assertTrue(red.getStationaryUnits().contains(tower));
		assertEquals(10 - 3, amount(red, "stone"));
		// One structure per territory, so a fort cannot join the tower.
		assertFalse("taken", engine.buildStructure("fort"));

		TerritoryBorder wall_border = border(start(0), field);
		engine.setSelected(wall_border);
		assertFalse("only walls go on borders", engine.buildStructure("tower"));
		assertTrue(engine.buildStructure("wall"));
		assertTrue(wall_border.getWall() instanceof Wall);
		engine.setSelected(border(at(1, 0), at(2, 0)));
		assertFalse("neither side is Red's", engine.buildStructure("wall"));
		// After the tower (3 stone) and one wall (4 stone), 3 of 10 stone remain, one short of a
		// second wall.
		engine.setSelected(border(start(0), forest));
		assertFalse("4 stone needed, 3 left", engine.buildStructure("wall"));
	}

	@Test
	public void anArmyMovesToANeighbourForItsMPCost() {
		placeBases();
		engine.buildMobileForce("swordsman");
		MobileUnit army = (MobileUnit)start(0).getMobileUnits().firstElement();
		// A plains neighbour costs 1 MP, so 3 becomes 2. The forest then takes the last 2 and ends
		// the army's turn.
		assertTrue(act(army, 0, at(2, 1)));
		assertSame(at(2, 1), army.getLocation());
		assertTrue(at(2, 1).getMobileUnits().contains(army));
		assertTrue(start(0).getMobileUnits().isEmpty());
		assertEquals(2, army.getMP());
		assertFalse("not a neighbour", act(army, 0, at(5, 1)));
		assertTrue("forest costs 2", act(army, 0, at(3, 0)));
		assertEquals(0, army.getMP());
		assertTrue(army.isTurnOver());
		assertFalse("no MP left", act(army, 0, at(2, 0)));
		assertSame(at(3, 0), army.getLocation());
	}

	@Test
	public void anArmyMovingOntoAnOwnArmyJoinsIt() {
		placeBases();
		Army mover = army(red, at(2, 1), "swordsman");
		Army staying = army(red, at(2, 2), "archer");
		// The mover ends up holding both units. The staying army leaves the territory and its
		// owner's free list, and no battle starts.
		assertTrue(act(mover, 0, at(2, 2)));
		assertEquals(2, mover.getUnits().size());
		assertEquals(1, at(2, 2).getMobileUnits().size());
		assertFalse(red.getFreeMobileUnits().contains(staying));
		assertFalse(mover.isFighting());
	}

	@Test
	public void anArmyGarrisonsAnOwnFortAndLeavesItAgain() {
		placeBases();
		Territory field = at(2, 1);
		own(red, field);
		engine.setSelected(field);
		assertTrue(engine.buildStructure("fort"));
		DefensibleUnit fort = (DefensibleUnit)field.getStationaryUnit();
		Army army = army(red, start(0), "swordsman");
		// The garrisoned army is located at the fort itself and moves from the free list to the
		// defending list.
		assertTrue("a clicked structure stands for its place", act(army, 0, fort));
		assertSame(fort, army.getLocation());
		assertSame(army, fort.getDefensiveArmy());
		assertTrue(red.getDefendingMobileUnits().contains(army));
		assertFalse(red.getFreeMobileUnits().contains(army));

		// One garrison unit plus these five exceed the fort's five places. The refused move leaves
		// the army where it was with all 3 MP.
		Army five = army(red, start(0), "swordsman", "swordsman", "swordsman", "swordsman", "swordsman");
		assertFalse("the fort holds five", act(five, 0, fort));
		assertSame(start(0), five.getLocation());
		assertTrue(start(0).getMobileUnits().contains(five));
		assertEquals(3, five.getMP());

		// On Blue's turn Blue walls the border next to the fort. Back on Red's turn, the
		// garrison's move into Blue land hits the wall instead, taking it from 10 to 6.
		engine.endTurn();
		own(blue, at(3, 1));
		engine.setSelected(border(field, at(3, 1)));
		assertTrue(engine.buildStructure("wall"));
		engine.endTurn();
		assertFalse("the garrison attacks an enemy wall in its way", act(army, 0, at(3, 1)));
		assertSame(fort, army.getLocation());
		assertEquals(10 - 4, border(field, at(3, 1)).getWall().getDefenseRating());
		// Leaving the fort clears its defender and puts the army back on the free list.
		assertTrue(act(army, 0, start(0)));
		assertSame(start(0), army.getLocation());
		assertNull(fort.getDefensiveArmy());
		assertTrue(red.getFreeMobileUnits().contains(army));
	}

	@Test
	public void anOwnWallCostsAnMPToCrossAndAnEnemyWallIsAttackedInstead() {
		placeBases();
		Territory field = at(2, 1);
		own(red, field);
		engine.setSelected(border(start(0), field));
		assertTrue(engine.buildStructure("wall"));
		Army army = army(red, start(0), "swordsman");
		assertTrue(act(army, 0, field));
		// 1 MP for the plains and 1 for crossing the own wall leaves 1 of 3.
		assertEquals(3 - 2, army.getMP());

		Wall wall = (Wall)border(start(0), field).getWall();
		engine.endTurn();
		Army enemy = army(blue, field, "swordsman");
		assertFalse("a clicked enemy wall is no place to stand", act(enemy, 0, wall));
		assertSame(field, enemy.getLocation());
		assertTrue(field.getMobileUnits().contains(enemy));
		// Blue's army cannot cross Red's wall. It attacks it instead, from 10 down to 6, and stays
		// put without starting a fight with an army.
		assertFalse(act(enemy, 0, start(0)));
		assertSame(field, enemy.getLocation());
		assertEquals(10 - 4, wall.getDefenseRating());
		assertFalse(enemy.isFighting());
	}

	@Test
	public void aUnitCannotEnterATerritoryMissingFromItsMPCosts() {
		placeBases();
		Army catapult = army(red, at(2, 1), "catapult");
		// Forest has no entry in the catapult's MP costs, so that move is refused while plains is
		// allowed.
		assertFalse("catapults do not enter forests", act(catapult, 0, at(3, 0)));
		assertTrue(act(catapult, 0, at(2, 2)));
	}

	@Test
	public void aRangedAttackHitsOnlyWithinTheRangeOfTheUnits() {
		placeBases();
		Army archers = army(red, at(2, 1), "archer");
		Army near = army(blue, at(4, 1), "swordsman");
		Army far = army(blue, at(6, 1), "swordsman");
		// The far army is out of range and keeps all 6 defense. The near one loses 3, and the
		// swordsman does no damage back.
		act(archers, 1, far);
		assertEquals(6, far.getDefenseRating());
		act(archers, 1, near);
		assertEquals(6 - 3, near.getDefenseRating());
		assertEquals("a swordsman does not shoot back", 4, archers.getDefenseRating());
		assertTrue(archers.isTurnOver());
		assertFalse(near.isFighting());
	}

	@Test
	public void aBattleThatWipesOutOneSideEnds() {
		placeBases();
		Army attacker = army(red, at(2, 1), "swordsman", "swordsman");
		Army defender = army(blue, at(3, 1), "archer");
		// Wiping out the defender removes it from the territory and from Blue's free list and ends
		// the fight. The losing attacker below is removed the same way.
		assertTrue(act(attacker, 0, at(3, 1)));
		assertFalse(at(3, 1).getMobileUnits().contains(defender));
		assertFalse(blue.getFreeMobileUnits().contains(defender));
		assertFalse(attacker.isFighting());
		assertEquals(2, attacker.getUnits().size());

		Army lost = army(red, at(2, 1), "archer");
		army(blue, at(2, 2), "swordsman", "swordsman");
		act(lost, 0, at(2, 2));
		assertFalse(at(2, 2).getMobileUnits().contains(lost));
		assertFalse(red.getFreeMobileUnits().contains(lost));
	}

	@Test
	public void unitsKilledInABattleLeaveTheirArmies() {
		placeBases();
		// The territories and free lists are cleared at the end of each round, so the next round
		// starts from the same board.
		for(int round = 0; round < 10; round++) {
			//each unit is hit once: the two archers on one side die
			Army attacker = army(red, at(2, 1), "archer", "archer", "swordsman");
			army(blue, at(3, 1), "swordsman", "swordsman", "swordsman");
			act(attacker, 0, at(3, 1));
			assertEquals(1, attacker.getUnits().size());
			// The surviving swordsman keeps 6 - 4 = 2 of its defense.
			assertEquals(6 - 4, attacker.getDefenseRating());

			attacker = army(red, at(2, 2), "swordsman", "swordsman", "swordsman");
			Army defender = army(blue, at(1, 2), "archer", "archer", "swordsman");
			act(attacker, 0, at(1, 2));
			assertEquals(1, defender.getUnits().size());

			at(3, 1).getMobileUnits().clear();
			at(1, 2).getMobileUnits().clear();
			red.getFreeMobileUnits().clear();
			blue.getFreeMobileUnits().clear();
		}
	}

	@Test
	public void aFightingArmyAttacksOnItsOwnersTurn() {
		placeBases();
		Army attacker = army(red, at(2, 1), "swordsman");
		Army defender = army(blue, at(3, 1), "swordsman");
		assertTrue(act(attacker, 0, at(3, 1)));
		assertTrue(attacker.isFighting());
		assertTrue(defender.isFighting());
		// The first exchange leaves both armies fighting, with the defender at 6 - 4 = 2.
		assertEquals(2, defender.getDefenseRating());
		engine.endTurn();
		// On Blue's turn the defender strikes with attack(), and 4 more damage on each side
		// removes both armies.
		engine.setSelected(defender);
		engine.attack();
		//4 more damage on each side: both are gone
		assertTrue(at(3, 1).getMobileUnits().isEmpty());
		assertTrue(red.getFreeMobileUnits().isEmpty());
		assertTrue(blue.getFreeMobileUnits().isEmpty());
	}

	@Test
	public void aFightingArmyThatRetreatsEndsTheBattle() {
		placeBases();
		Army attacker = army(red, at(2, 1), "swordsman");
		Army defender = army(blue, at(3, 1), "swordsman");
		act(attacker, 0, at(3, 1));
		engine.endTurn();
		// Moving a fighting army away ends the battle for both sides.
		assertTrue(act(defender, 0, at(4, 1)));
		assertSame(at(4, 1), defender.getLocation());
		assertFalse(attacker.isFighting());
		assertFalse(defender.isFighting());
	}

	@Test
	public void aUnitTransfersToANewArmyWhereItCanGo() {
		placeBases();
		Army army = army(red, start(0), "swordsman", "archer");
		ArmyUnit archer = (ArmyUnit)army.getUnits().lastElement();
		Army far = new Army(10);
		far.setOwner(red);
		far.setLocation(at(5, 1));
		assertFalse("not a neighbour", engine.transfer(archer, army, far));
		Army split = new Army(10);
		split.setOwner(red);
		split.setLocation(at(2, 1));
		assertTrue(engine.transfer(archer, army, split));
		assertEquals(1, army.getUnits().size());
		assertEquals(1, split.getUnits().size());
		// The plains step costs the archer 1 of its 3 MP, and the new army is placed on the
		// territory and on Red's free list at that moment.
		assertEquals(3 - 1, archer.getCurrentMP());
		assertTrue(at(2, 1).getMobileUnits().contains(split));
		assertTrue(red.getFreeMobileUnits().contains(split));
		Army full = new Army(1);
		full.setOwner(red);
		full.addUnit(engine.getGameLevel().newArmyUnit("archer"));
		full.setLocation(at(2, 2));
		// The target already holds its one unit, so the transfer is refused.
		assertFalse("full", engine.transfer((ArmyUnit)army.getUnits().firstElement(), army, full));
	}

	@Test
	public void claimingCostsOneMPOnNeutralAndTwoOnEnemyLandWithoutADefender() {
		placeBases();
		Army army = army(red, at(2, 1), "swordsman");
		engine.setSelected(army);
		assertTrue(engine.claimTerritory());
		assertSame(red, at(2, 1).getOwner());
		assertTrue(red.getTerritories().contains(at(2, 1)));
		// Claiming neutral land costs 1 MP, so 3 becomes 2. Enemy land costs 2, so 3 becomes 1,
		// and only once no enemy army stands there.
		assertEquals(2, army.getMP());
		assertFalse("already Red's", engine.claimTerritory());

		Territory blues = at(9, 2);
		own(blue, blues);
		Army raider = army(red, blues, "swordsman");
		Army guard = army(blue, blues, "archer");
		engine.setSelected(raider);
		assertFalse("defended", engine.claimTerritory());
		blues.removeMobileUnit(guard);
		assertTrue(engine.claimTerritory());
		assertEquals(1, raider.getMP());
		assertSame(red, blues.getOwner());
		assertFalse(blue.getTerritories().contains(blues));
	}

	@Test
	public void aPlayerWhoseBaseIsClaimedLeavesAndPlayGoesOnInOrder() {
		// A third player joins before placement, so Green still has to place a base after Red and
		// Blue.
		Player green = new Player("Green", Color.green, null);
		engine.getPlayers().add(green);
		placeBases();
		// Green takes start(2). The first endTurn begins play with Red, and the next two pass the
		// turn to Blue and then Green.
		engine.setSelected(start(2));
		engine.endTurn();
		engine.endTurn();
		engine.endTurn();
		assertSame(green, engine.getCurrentPlayer());
		Army army = army(green, start(1), "swordsman");
		engine.setSelected(army);
		// Claiming Blue's base removes Blue from the game. Green moves from index 2 to index 1 and
		// stays the current player, and the next turn wraps to Red.
		assertTrue(engine.claimTerritory());
		assertFalse(engine.getPlayers().contains(blue));
		assertSame(green, start(1).getOwner());
		assertSame(green, engine.getCurrentPlayer());
		engine.endTurn();
		assertSame(red, engine.getCurrentPlayer());
	}

	@Test
	public void repairPaysTheMissingShareOfTheCost() {
		placeBases();
		Territory field = at(2, 1);
		own(red, field);
		engine.setSelected(field);
		engine.buildStructure("fort");
		StationaryUnit fort = field.getStationaryUnit();
		engine.setSelected(fort);
		assertFalse("undamaged", engine.repairStructure());
		fort.addDefenseUpgrade(new DefenseUpgrade(), red);
		fort.damage(6);
		// An upgrade with no strength lets all 6 damage through to the fort.
		assertEquals("an upgrade of nothing lets all the damage through", 6, fort.getDefenseRating());
		assertTrue(engine.repairStructure());
		// Repair restores the fort's full 12 defense.
		assertEquals(12, fort.getDefenseRating());
		//half of 4 wood and 5 stone, rounded up
		assertEquals(10 - 4 - 2, amount(red, "wood"));
		assertEquals(10 - 5 - 3, amount(red, "stone"));
		fort.damage(12);
		// With the fort at 0, repair needs the full 3 wood and 5 stone, which Red lacks, so it
		// fails.
		assertFalse("3 wood and 5 stone needed", engine.repairStructure());
		assertEquals(0, fort.getDefenseRating());
	}

}
