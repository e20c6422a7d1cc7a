package foc;

import foc.board.Territory;
import foc.mobile.Army;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import org.junit.Before;

/**
 * A two-player game on a shipped level, driven through the engine as the GUI
 * drives it.
 */
public abstract class GameTestCase {

	protected GameEngine engine;
	protected Player red, blue;

	/**
	 * Runs before every test, so each test starts on a fresh engine with Red first and Blue second
	 * in the player list.
	 */
	@Before
	public void startGame() {
		red = new Player("Red", Color.red, null);
		blue = new Player("Blue", Color.blue, null);
		Vector players = new Vector();
		players.add(red);
		players.add(blue);
		engine = new GameEngine();
		engine.startGame(new GameSetup(players, level(levelName())));
	}

	protected String levelName() {
		return "green-valley";
	}

	protected static java.net.URL level(String name) {
		return GameTestCase.class.getClassLoader().getResource("foc/levels/" + name + ".map.xml");
	}

	//The territory at the given map coordinates (the table has a two-cell margin)
	protected Territory at(int x, int y) {
		// The table is offset by the margin, so at(0, 0) is table cell [2][2].
		return engine.getMap().getTable()[x + 2][y + 2];
	}

	protected Territory start(int i) {
		// Starting locations are already table coordinates, so no margin offset is added here.
		Point p = (Point)engine.getMap().getStartingLocations().elementAt(i);
		return engine.getMap().getTable()[p.x][p.y];
	}

	//Red takes start point 0 and Blue start point 1; play then begins with Red
	protected void placeBases() {
		engine.setSelected(start(0));
		engine.endTurn();
		engine.setSelected(start(1));
		engine.endTurn();
	}

	protected int amount(Player player, String type) {
		Vector resources = player.getResources();
		for(int i = 0; i < resources.size(); i++)
			if(((Resource)resources.elementAt(i)).getType().equals(type))
				return ((Resource)resources.elementAt(i)).getAmount();
		// A type the player holds no entry for counts as 0.
		return 0;
	}

	//A free army of the player's on the territory, holding new units of the given types
	protected Army army(Player owner, Territory place, String... types) {
		Army army = new Army(10);
		army.setOwner(owner);
		for(int i = 0; i < types.length; i++) {
			ArmyUnit unit = engine.getGameLevel().newArmyUnit(types[i]);
			unit.setOwner(owner);
			army.addUnit(unit);
		}
		army.setLocation(place);
		place.addMobileUnit(army);
		owner.addFreeMobileUnit(army);
		return army;
	}

	//Selects the army and, in the given action mode, clicks the target
	protected boolean act(MobileUnit army, int action_mode, Object target) {
		// Clears any mode left by an earlier step so that selecting the army is a plain selection.
		engine.setActionMode(-1);
		engine.setSelected(army);
		engine.setActionMode(action_mode);
		// The click on the target carries out the action; the mode is reset afterwards so later
		// selections are plain again.
		boolean result = engine.setSelected(target);
		engine.setActionMode(-1);
		return result;
	}

}
