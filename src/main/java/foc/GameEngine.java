/*
 * Drives one game session: main builds the engine, which creates the GUI, loads the level and
 * players from the setup the GUI returns, then shows the game view. From then on the GUI reports
 * clicks through setSelected and commands through attack, transfer, claimTerritory,
 * buildStructure, buildMobileForce, repairStructure and endTurn. Most of these hand the real work
 * to the EventCalculator, passing the current player, the selected object and the level's map. The
 * engine keeps the state shared between calls: the player list with the index of whose turn it is,
 * the game mode (base placement, then play), the action mode that decides what the next click
 * means, and the selected object. startGame must run before any call that reads the level or the
 * players.
 */
package foc;

import foc.board.Territory;
import foc.board.TerritoryMap;
import foc.gui.GUI;
import foc.gui.GraphicsData;
import foc.mobile.Army;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;
import foc.stationary.StationaryUnit;

import java.util.Vector;

/**
 * Runs a game: holds the level, the players and whose turn it is, and carries
 * out what the GUI asks for through the EventCalculator
 */
public class GameEngine {

	private GUI gui;
	private EventCalculator event_calculator;
	private GameLevel game_level;
	/**
	 * Players in turn order. current_player indexes into this list, so any removal must keep that
	 * index on the same player.
	 */
	private Vector players;
	private int current_player;
	//0 while the players place their bases, 1 in play
	private int game_mode;
	//-1 none, 0 move, 1 ranged attack, 2 split
	private int action_mode;
	/**
	 * Set only while no action is pending. It is the army that acts in move, ranged attack and
	 * split clicks.
	 */
	private Object selected;

	public GameEngine() {
		event_calculator = new EventCalculator();
		// With no action pending, the first click in play only selects.
		action_mode = -1;
		gui = new GUI(this);
	}

	public static void main(String[] args) {
		GameEngine engine = new GameEngine();
		// The setup must come from the GUI before the level and players exist, and the game view
		// is shown only after startGame has filled them in.
		engine.startGame(engine.gui.getGameSetup());
		engine.gui.showGameView();
	}

	public void startGame(GameSetup setup) {
		// Replaces the level and the player list but leaves current_player, game_mode, action_mode
		// and selected as they were.
		game_level = GameLevelLoader.loadLevel(setup.getLevelURL());
		players = setup.getPlayers();
	}

	public GameLevel getGameLevel() {
		return game_level;
	}

	public GraphicsData getGraphicsData() {
		return game_level.getGraphicsData();
	}

	public TerritoryMap getMap() {
		return game_level.getTerritoryMap();
	}

	public Vector getPlayers() {
		return players;
	}

	public Player getCurrentPlayer() {
		return (Player)players.elementAt(current_player);
	}

	public void removePlayer(Player player) {
		// Keeps the turn with the same player: removing someone at a lower index shifts the
		// current player down one place. For example, with [Red, Blue, Green] and Green current at
		// index 2, removing Blue leaves [Red, Green] and index 1, still Green. An unknown player
		// gives index -1 and leaves the index alone.
		int index = players.indexOf(player);
		if(index >= 0 && index < current_player)
			current_player--;
		players.remove(player);
	}

	public int getGameMode() {
		return game_mode;
	}

	public int getActionMode() {
		return action_mode;
	}

	public void setActionMode(int action_mode) {
		this.action_mode = action_mode;
	}

	/**
	 * Interprets one click according to the game and action modes and returns whether it took
	 * effect. Null clears the selection. During base placement only territories count, and they go
	 * to setPlayerBase without changing the selection. In play with no action pending the object
	 * simply becomes the selection. Otherwise the selection must be a mobile unit, and the click
	 * is its target: action mode 1 is a ranged attack, 0 a move, and any other value a split.
	 */
	public boolean setSelected(Object object) {
		if(object == null) {
			selected = null;
			return false;
		}
		if(game_mode == 0)
			return object instanceof Territory && event_calculator.setPlayerBase(getCurrentPlayer(), (Territory)object);
		if(action_mode == -1) {
			selected = object;
			return true;
		}
		if(!(selected instanceof MobileUnit))
			return false;
		MobileUnit army = (MobileUnit)selected;
		if(action_mode == 1) {
			if(!(object instanceof MobileUnit || object instanceof StationaryUnit))
				return false;
			Vector targets = new Vector();
			targets.add(object);
			// The single clicked target goes to the calculator with 1, where the melee attack()
			// below passes 0.
			return event_calculator.attack(army, targets, 1, getMap());
		}

		//a clicked structure stands for its location
		Object place = object;
		if(object instanceof StationaryUnit)
			place = ((StationaryUnit)object).getLocation();
		if(action_mode == 0)
			return event_calculator.move(this, place, army, getCurrentPlayer());

		//split: a new army at the place, if any of the units can get there
		Army new_army = new Army(10);
		new_army.setOwner(army.getOwner());
		// A place that the new army refuses ends the split before anything else changes.
		if(!new_army.setLocation(place))
			return false;
		// This only checks that at least one unit could reach the place. The transfer panel then
		// moves units one at a time through transfer, which checks each unit again and registers
		// the still-empty army when its first unit arrives.
		for(int i = 0; i < army.getUnits().size(); i++) {
			if(getMoveCost((ArmyUnit)army.getUnits().elementAt(i), army, place) >= 0) {
				gui.showTransferPanel(army, new_army);
				return true;
			}
		}
		return false;
	}

	//MP that the unit pays to get from its army's place to the given place, negative where it cannot go
	private int getMoveCost(ArmyUnit unit, MobileUnit from, Object place) {
		Army single = new Army(1);
		single.setOwner(from.getOwner());
		single.addUnit(unit);
		Object origin = from.getLocation();
		if(origin instanceof StationaryUnit)
			origin = ((StationaryUnit)origin).getLocation();
		return getMap().pathExists(origin, place, single);
	}

	/**
	 * Moves one unit between armies and charges it the MP of the path to the target army's place.
	 * For example, an archer with 3 MP moving into a plains neighbour that costs 1 ends with 2. An
	 * empty target is a fresh split army: it is registered with its owner and added to its
	 * territory first, and if the owner refuses it, nothing changes.
	 */
	public boolean transfer(ArmyUnit unit, MobileUnit from, MobileUnit to) {
		int cost = getMoveCost(unit, from, to.getLocation());
		if(cost < 0 || to.isFull())
			return false;
		if(to.getUnits().isEmpty()) {
			if(!to.getOwner().addFreeMobileUnit(to))
				return false;
			((Territory)to.getLocation()).addMobileUnit(to);
		}
		unit.depleteMP(cost);
		from.removeUnit(unit);
		to.addUnit(unit);
		return true;
	}

	/**
	 * Melee on the selected army's own territory. It gathers every army there with a different
	 * owner, plus any enemy structure. With no target left the army stops fighting, yet the
	 * calculator is still called, with the empty list.
	 */
	public boolean attack() {
		if(!(selected instanceof MobileUnit))
			return false;
		MobileUnit army = (MobileUnit)selected;
		Territory place = (Territory)army.getLocation();
		Vector targets = new Vector();
		for(int i = 0; i < place.getMobileUnits().size(); i++) {
			MobileUnit other = (MobileUnit)place.getMobileUnits().elementAt(i);
			if(other.getOwner() != army.getOwner())
				targets.add(other);
		}
		if(place.getStationaryUnit() != null && place.getStationaryUnit().getOwner() != army.getOwner())
			targets.add(place.getStationaryUnit());
		if(targets.isEmpty())
			army.setFighting(false);
		return event_calculator.attack(army, targets, 0, getMap());
	}

	public boolean claimTerritory() {
		return selected instanceof MobileUnit
				&& event_calculator.claimTerritory(getCurrentPlayer(), (MobileUnit)selected, this, gui);
	}

	public boolean buildStructure(String type) {
		// selected is passed as the place, so it can be a territory for most structures or a
		// border for a wall.
		return event_calculator.buildStructure(game_level, type, selected, getCurrentPlayer());
	}

	public boolean buildMobileForce(String type) {
		return event_calculator.buildMobileForce(game_level, type, getCurrentPlayer());
	}

	public boolean repairStructure() {
		return selected instanceof StationaryUnit && ((StationaryUnit)selected).repair();
	}

	/**
	 * During placement the turn passes only once the current player has a base. When the last
	 * player ends placement, play begins and every player gets its own new Resource for each
	 * starting resource, so no two players share one object. Passing the turn past the last player
	 * wraps to the first and starts a new map turn. In play the new player's turn is then started.
	 * For example, Blue ending the last placement turn wraps to Red, and Red's harvest adds its
	 * base's 2 gold to the 20 it started with.
	 */
	public boolean endTurn() {
		if(game_mode == 0) {
			if(getCurrentPlayer().getBase() == null)
				return false;
			if(current_player == players.size() - 1) {
				//every player placed a base: play begins with the start resources
				game_mode = 1;
				Vector start_resources = getMap().getStartingResources();
				for(int i = 0; i < players.size(); i++) {
					for(int j = 0; j < start_resources.size(); j++) {
						Resource resource = (Resource)start_resources.elementAt(j);
						((Player)players.elementAt(i)).addResource(new Resource(resource.getType(), resource.getAmount()));
					}
				}
			}
		}
		current_player++;
		if(current_player >= players.size()) {
			current_player = 0;
			getMap().newTurn();
		}
		if(game_mode == 1)
			startTurn(getCurrentPlayer());
		return true;
	}

	/**
	 * Harvests every owned territory first, so this turn's yield can pay upkeep. Upkeep is then
	 * paid unit by unit in army order, each unit in full or not at all, so when resources run out
	 * only the later units go unpaid. For example, with enough gold for two of three units, the
	 * first two get FULL_UPKEEP and the third NO_UPKEEP. Every army then gets its MP refreshed and
	 * its turn started.
	 */
	private void startTurn(Player player) {
		Vector territories = player.getTerritories();
		for(int i = 0; i < territories.size(); i++)
			player.addResources(((Territory)territories.elementAt(i)).harvestResources());
		Vector armies = player.getMobileUnits();
		for(int i = 0; i < armies.size(); i++) {
			MobileUnit army = (MobileUnit)armies.elementAt(i);
			for(int j = 0; j < army.getUnits().size(); j++) {
				ArmyUnit unit = (ArmyUnit)army.getUnits().elementAt(j);
				if(player.removeResources(unit.getUpkeepCost()))
					unit.setUpkeepStatus(ArmyUnit.FULL_UPKEEP);
				else
					unit.setUpkeepStatus(ArmyUnit.NO_UPKEEP);
			}
			army.refreshMP();
			army.startTurn();
		}
	}

}
