/*
 * Plays the game through its Swing windows the way a player would. Buttons are found by text,
 * action command or icon image and then clicked, and map clicks go straight to the window's
 * SelectionListener at points from the HexMapPlotter. Each click and selection change runs on the
 * event thread through invokeAndWait, so the assertions that follow see its effects. Most tests
 * show the engine's game view, pick both bases by clicks, place armies with the base-class helper,
 * and check the model and the info panel's texts.
 */
package foc.gui;

import static org.junit.Assert.*;

import foc.GameEngine;
import foc.GameTestCase;
import foc.Player;
import foc.Resource;
import foc.board.Territory;
import foc.mobile.Army;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;
import foc.mobile.SiegeWeapon;
import foc.stationary.StationaryUnit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

/**
 * The game as a player plays it: through the windows, their buttons and
 * clicks on the map.
 */
public class GUITest extends GameTestCase {

	/**
	 * The game window under test. show() sets it, or waitFor does in tests that start from the
	 * setup window.
	 */
	private GUI gui;

	@After
	public void closeWindows() {
		// Disposing hides each window, so waitFor and find skip it in later tests, because both
		// keep only showing components.
		for(Window window : Window.getWindows())
			window.dispose();
	}

	private static void onEdt(Runnable action) throws Exception {
		// invokeAndWait blocks until the action has run on the event thread, so its changes can be
		// asserted on right after.
		EventQueue.invokeAndWait(action);
	}

	/**
	 * Searches depth first in component order and returns the first showing match that passes the
	 * check, or null. Children of hidden containers are not showing either, so they never match.
	 */
	private static <T> T find(Container root, Class<T> type, Predicate<T> check) {
		for(Component child : root.getComponents()) {
			if(type.isInstance(child) && child.isShowing() && check.test(type.cast(child)))
				return type.cast(child);
			if(child instanceof Container) {
				T found = find((Container)child, type, check);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	private static void click(Container root, String text) throws Exception {
		// A button matches on its label or on its action command, so buttons with an icon but a
		// command can be clicked by that command.
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getActionCommand()));
		assertNotNull(text, button);
		onEdt(button::doClick);
	}

	private void clickIcon(String key) throws Exception {
		// Matches by identity of the Image object, so the button must hold the very image that the
		// graphics data keeps for the key.
		AbstractButton button = find(gui, AbstractButton.class, b -> b.getIcon() instanceof ImageIcon
				&& ((ImageIcon)b.getIcon()).getImage() == gui.getGraphicsData().getGraphicsInfo(key).getImage());
		onEdt(button::doClick);
	}

	private static <T extends Window> T waitFor(Class<T> type, Predicate<T> check) throws Exception {
		// Polls every 50 ms, up to 400 times, which gives a window about 20 seconds to show before
		// the test fails.
		for(int i = 0; i < 400; i++) {
			for(Window window : Window.getWindows())
				if(type.isInstance(window) && window.isShowing() && check.test(type.cast(window)))
					return type.cast(window);
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " showed");
		return null;
	}

	//The texts of the labels under the component
	private static String texts(Container root) {
		// Label texts and titled-border titles are joined depth first, each followed by '|', so
		// tests can look for a phrase with contains.
		StringBuilder texts = new StringBuilder();
		for(Component child : root.getComponents()) {
			if(child instanceof JLabel && ((JLabel)child).getText() != null)
				texts.append(((JLabel)child).getText()).append('|');
			if(child instanceof JPanel && ((JPanel)child).getBorder() instanceof TitledBorder)
				texts.append(((TitledBorder)((JPanel)child).getBorder()).getTitle()).append('|');
			if(child instanceof Container)
				texts.append(texts((Container)child));
		}
		return texts.toString();
	}

	private static List items(JComboBox combo) {
		List items = new ArrayList();
		for(int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i));
		return items;
	}

	//Shows the game view of the engine's window, as GameEngine.main does
	private void show() throws Exception {
		// A GUI for this test's engine already exists after startGame. It is matched by engine
		// identity because frames from earlier tests can still be listed by getFrames.
		for(Frame frame : Frame.getFrames())
			if(frame instanceof GUI && ((GUI)frame).getGameEngine() == engine)
				gui = (GUI)frame;
		onEdt(gui::showGameView);
	}

	private void press(Point p, int button) throws Exception {
		// Only the SelectionListener gets the press, on the event thread, as a single click at p
		// in the window's coordinates.
		for(MouseListener listener : gui.getMouseListeners())
			if(listener instanceof SelectionListener)
				onEdt(() -> listener.mousePressed(new MouseEvent(gui, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false, button)));
	}

	private void press(Point p) throws Exception {
		press(p, MouseEvent.BUTTON1);
	}

	private Point center(Territory territory) {
		return ((HexMapPlotter)gui.getMapPlotter()).getTerritoryCenter(territory);
	}

	private Point center(MobileUnit army) {
		return ((HexMapPlotter)gui.getMapPlotter()).getMobileUnitPosition(army);
	}

	private void placeBasesByClicks() throws Exception {
		// Same order as placeBases in the base class: Red picks start 0 and Blue picks start 1,
		// and each ends the turn.
		press(center(start(0)));
		click(gui, "End Turn");
		press(center(start(1)));
		click(gui, "End Turn");
	}

	private void endTurn() throws Exception {
		click(gui, "End Turn");
	}

	@Test
	public void theProgramOpensTheSetupWindowAndThenTheChosenGame() throws Exception {
		// main runs on its own thread so the test can wait for the setup window and drive it.
		Thread main = new Thread(() -> GameEngine.main(new String[0]));
		main.start();
		GameSetupWindow setup = waitFor(GameSetupWindow.class, window -> true);
		assertEquals("Forces of Conquest", setup.getTitle());
		AbstractButton start = find(setup, JButton.class, b -> "Start".equals(b.getText()));
		// Start stays disabled until a player count is chosen. With 3 chosen, every player has a
		// colour and Start enables.
		assertFalse(start.isEnabled());
		JComboBox levels = find(setup, JComboBox.class, c -> "[random]".equals(c.getItemAt(0)));
		assertTrue(items(levels).containsAll(List.of("green-valley", "highlands")));
		JComboBox number = find(setup, JComboBox.class, c -> "?".equals(c.getItemAt(0)));
		onEdt(() -> number.setSelectedItem("3"));
		assertTrue("all players have a colour", start.isEnabled());

		JComboBox names = find(setup, JComboBox.class, c -> c.isEditable());
		onEdt(() -> names.setSelectedItem("Alice"));
		JToggleButton blue_button = find(setup, JToggleButton.class, b -> ((ColorIcon)b.getIcon()).getColor() == Color.BLUE);
		JToggleButton red_button = find(setup, JToggleButton.class, b -> ((ColorIcon)b.getIcon()).getColor() == Color.RED);
		// Red is already taken, so its button is disabled. Once the named player takes Blue, Red
		// is offered again.
		assertFalse("Red is taken", red_button.isEnabled());
		onEdt(blue_button::doClick);
		assertTrue("Red is free again", red_button.isEnabled());
		onEdt(() -> levels.setSelectedItem("highlands"));
		onEdt(start::doClick);

		gui = waitFor(GUI.class, window -> true);
		// Gives main time to return once the game window shows.
		main.join(10000);
		List players = gui.getGameEngine().getPlayers();
		assertEquals(3, players.size());
		assertEquals("Alice", ((Player)players.get(0)).getName());
		assertEquals(Color.BLUE, ((Player)players.get(0)).getColor());
		// The unnamed third player gets a default name.
		assertEquals("Player 3", ((Player)players.get(2)).getName());
		// The table adds a two-cell margin on each side, so 24 columns give a width of 28.
		assertEquals("highlands has 24x10 territories", 28, gui.getGameEngine().getMap().getTableSize().width);
		// Six hexes are highlighted for the first base choice.
		assertEquals(6, gui.getHighlighted().size());
		assertTrue(texts(gui.getInfoDisplay()).contains("Alice, Choose a starting point."));
	}

	@Test
	public void thePlayersPickTheirBasesFromTheHighlightedPoints() throws Exception {
		show();
		// Ending the turn with nothing chosen only brings a prompt.
		endTurn();
		assertTrue(texts(gui.getInfoDisplay()).contains("Please select a red highlighted"));
		press(center(start(0)));
		endTurn();
		assertSame(blue, engine.getCurrentPlayer());
		assertFalse("taken", gui.getHighlighted().contains(start(0)));
		// Blue picking Red's point and ending the turn leaves Blue still to choose.
		press(center(start(0)));
		endTurn();
		assertSame("Red's base is no choice", blue, engine.getCurrentPlayer());
		press(center(start(1)));
		endTurn();
		// Mode 1 follows once both bases are placed, and the highlights are cleared.
		assertEquals(1, engine.getGameMode());
		assertTrue(gui.getHighlighted().isEmpty());
		// Matching the tag brackets around 22 keeps a value such as 122 or 220 from passing.
		assertTrue(texts(find(gui, ResourceMeter.class, meter -> true)).contains(">22<"));
	}

	@Test
	public void unitsAndStructuresAreBoughtFromTheConstructionPanel() throws Exception {
		show();
		placeBasesByClicks();
		// Each Buy adds a swordsman to the army at Red's base, so two presses give one army of two
		// units.
		click(gui, "swordsman");
		click(gui.getInfoDisplay(), "Buy");
		click(gui.getInfoDisplay(), "Buy");
		assertEquals(2, ((MobileUnit)start(0).getMobileUnits().firstElement()).getUnits().size());
		// With all gold gone, the panel still opens but Buy is disabled.
		red.removeResource(new Resource("gold", amount(red, "gold")));
		click(gui, "swordsman");
		assertFalse(find(gui.getInfoDisplay(), JButton.class, b -> "Buy".equals(b.getText())).isEnabled());

		Territory field = at(2, 1);
		red.addTerritory(field);
		field.setOwner(red);
		click(gui, "S");
		click(gui, "tower");
		// The tower is placed by a later map press. The base hex is refused with a message, and
		// the owned field takes it.
		click(gui.getInfoDisplay(), "Buy");
		press(center(start(0)));
		assertTrue(texts(gui.getInfoDisplay()).contains("Unable to build there!"));
		press(center(field));
		assertEquals("tower", field.getStationaryUnit().getType());

		click(gui, "tower");
		click(gui.getInfoDisplay(), "Buy");
		// A right click while a purchase waits for its hex cancels it and enables End Turn again.
		press(center(field), MouseEvent.BUTTON3);
		assertTrue(texts(gui.getInfoDisplay()).contains("Action cancelled."));
		assertTrue(find(gui, JButton.class, b -> "End Turn".equals(b.getText())).isEnabled());
	}

	@Test
	public void clicksSelectWhatIsUnderThePointer() throws Exception {
		show();
		placeBasesByClicks();
		Army army = army(red, start(0), "swordsman", "archer");
		press(center(army));
		assertSame(army, gui.getSelected().firstElement());
		click(find(gui, MobileUnitDisplay.class, display -> true), "1");
		assertTrue(texts(gui.getInfoDisplay()).contains("archer"));

		Territory field = at(2, 2);
		Point p = center(field);
		press(p);
		assertSame(field, gui.getSelected().firstElement());
		// A point just inside the top-left corner of the tile's box lies outside the hex, so the
		// press picks neighbour 5, the north-west one.
		Point corner = new Point(p.x - gui.getGraphicsData().getTileSize().width / 2 + 2, p.y - gui.getGraphicsData().getTileSize().height / 2 + 2);
		press(corner);
		assertSame("the north-west neighbour", engine.getMap().getNeighbors(field)[5], gui.getSelected().firstElement());
		gui.scrollViewTo(new Point(0, 0));
		// With the view at the origin, this point is in the margin above the second column, and
		// the press leaves the selection as it was.
		press(new Point(gui.getGraphicsData().getHexColumnWidth() + 1, 2));
		assertSame("the margin atop an odd column is no choice", engine.getMap().getNeighbors(field)[5], gui.getSelected().firstElement());

		red.addTerritory(field);
		field.setOwner(red);
		engine.setSelected(field);
		engine.buildStructure("tower");
		press(p);
		// Once the field holds a tower, a press there selects the structure, not the territory.
		assertTrue(gui.getSelected().firstElement() instanceof StationaryUnit);
		red.addStationaryUnit(engine.getGameLevel().newStationaryUnit("fort"));
		// Painting onto an offscreen image, with a fort added to Red's units by hand, must not
		// throw.
		onEdt(() -> ((HexMapPlotter)gui.getMapPlotter()).paintComponent(new BufferedImage(1024, 512, BufferedImage.TYPE_INT_RGB).getGraphics()));

		// Typing 1 on the controls brings the army back into selection.
		gui.getControls().keyTyped(new KeyEvent(gui, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '1'));
		assertSame(army, gui.getSelected().firstElement());
	}

	@Test
	public void aDamagedStructureIsRepairedFromTheInfoPanel() throws Exception {
		show();
		placeBasesByClicks();
		Territory field = at(2, 1);
		red.addTerritory(field);
		field.setOwner(red);
		engine.setSelected(field);
		engine.buildStructure("tower");
		StationaryUnit tower = field.getStationaryUnit();
		tower.damage(4);
		press(center(field));
		click(gui.getInfoDisplay(), "Repair");
		// Damage of 4 is repaired from the info panel, bringing the defence to 8. The test expects
		// the stone to be 10 less 3 and then 2.
		assertEquals(8, tower.getDefenseRating());
		assertEquals(10 - 3 - 2, amount(red, "stone"));
	}

	@Test
	public void anArmyMovesAndShootsThroughItsButtons() throws Exception {
		show();
		placeBasesByClicks();
		Army archers = army(red, start(0), "archer");
		Army enemy = army(blue, at(4, 1), "swordsman");
		press(center(archers));
		// The move icon sets the mode, and the next map press gives the target. One step leaves
		// the archer 2 MP.
		clickIcon("move-icon");
		press(center(at(2, 1)));
		assertSame(at(2, 1), archers.getLocation());
		assertEquals(2, archers.getMP());
		clickIcon("ranged-attack-icon");
		press(center(enemy));
		// The shot takes 3 off the swordsman's defence of 6 and ends the archers' turn.
		assertEquals(6 - 3, enemy.getDefenseRating());
		assertTrue(archers.isTurnOver());
	}

	@Test
	public void aFightingArmyMustAttackOrRetreatOnItsTurn() throws Exception {
		show();
		placeBasesByClicks();
		Army attacker = army(red, at(2, 1), "swordsman");
		Army defender = army(blue, at(3, 1), "swordsman");
		press(center(attacker));
		clickIcon("move-icon");
		press(center(at(3, 1)));
		// Moving onto Blue's hex sets the defender fighting.
		assertTrue(defender.isFighting());
		endTurn();
		// On Blue's turn the fighting army is selected first, and End Turn stays disabled until it
		// attacks or retreats.
		assertSame(defender, gui.getSelected().firstElement());
		assertFalse(find(gui, JButton.class, b -> "End Turn".equals(b.getText())).isEnabled());
		press(center(at(4, 1)), MouseEvent.BUTTON3);
		assertFalse("no cancelling the choice", find(gui, JButton.class, b -> "End Turn".equals(b.getText())).isEnabled());
		click(gui.getInfoDisplay(), "Retreat!");
		assertTrue(texts(gui.getInfoDisplay()).contains("Choose a retreat location."));
		// A right click in retreat mode does not cancel either. The left press then moves the
		// defender and ends the fight.
		press(center(at(4, 1)), MouseEvent.BUTTON3);
		press(center(at(4, 1)));
		assertSame(at(4, 1), defender.getLocation());
		assertFalse(attacker.isFighting());
		assertTrue(find(gui, JButton.class, b -> "End Turn".equals(b.getText())).isEnabled());
	}

	@Test
	public void splittingMovesChosenUnitsIntoANewArmy() throws Exception {
		show();
		placeBasesByClicks();
		Army army = army(red, start(0), "swordsman", "archer", "swordsman");
		press(center(army));
		clickIcon("split-icon");
		// Split mode with a target hex shows the transfer panel in place of the turn controls.
		press(center(at(2, 1)));
		UnitTransferDisplay transfer = find(gui, UnitTransferDisplay.class, display -> true);
		assertNotNull("the transfer panel shows", transfer);
		assertNull("in place of the controls", find(gui, JButton.class, b -> "End Turn".equals(b.getText())));
		JToggleButton first = find(transfer, JToggleButton.class, b -> true);
		// The first toggle marks one unit. Transfer moves it, and Done makes it a new free army of
		// Red's at the target hex.
		onEdt(first::doClick);
		clickIcon("transfer-icon");
		click(gui, "Done");
		assertEquals(2, army.getUnits().size());
		assertEquals(2, red.getFreeMobileUnits().size());
		MobileUnit split = (MobileUnit)red.getFreeMobileUnits().lastElement();
		assertSame(at(2, 1), split.getLocation());
		assertEquals(1, split.getUnits().size());
		assertNull(find(gui, UnitTransferDisplay.class, display -> true));
	}

	@Test
	public void aSiegeWeaponTakesAmmoFromThePlayersResources() throws Exception {
		show();
		placeBasesByClicks();
		Army army = army(red, start(0), "catapult");
		SiegeWeapon catapult = (SiegeWeapon)army.getUnits().firstElement();
		press(center(army));
		// Button 0 opens the catapult's panel, and the stone and wood buttons each load one unit
		// of ammo from Red's stock.
		click(find(gui, MobileUnitDisplay.class, display -> true), "0");
		click(gui.getInfoDisplay(), "stone");
		click(gui.getInfoDisplay(), "wood");
		assertEquals(10 - 1, amount(red, "stone"));
		assertEquals(2, catapult.getAmmo().size());
		assertEquals("stone", catapult.getCurrentAmmoType());
		// The wood toggle carries wood as its action command, and clicking it makes wood the
		// current ammo.
		onEdt(find(gui.getInfoDisplay(), JToggleButton.class, b -> "wood".equals(b.getActionCommand()))::doClick);
		assertEquals("wood", catapult.getCurrentAmmoType());
	}

	@Test
	public void theMapScrollsByKeysAndJumpsByTheMiniMap() throws Exception {
		show();
		gui.scrollView(new Point(30, 20));
		assertEquals(new Point(30, 20), gui.getScreenAnchor());
		// Scrolling is held to one less than the anchor space on each axis.
		gui.scrollView(new Point(10000, 10000));
		assertEquals(new Point(gui.getAnchorSpace().width - 1, gui.getAnchorSpace().height - 1), gui.getScreenAnchor());
		gui.getControls().keyPressed(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		// The view keeps moving while the key is down, and the sleep gives it time to move.
		Thread.sleep(200);
		gui.getControls().keyReleased(new KeyEvent(gui, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		assertTrue(gui.getScreenAnchor().x < gui.getAnchorSpace().width - 1);

		MiniHexMapPlotter mini = find(gui, MiniHexMapPlotter.class, plotter -> true);
		for(MouseListener listener : mini.getMouseListeners())
			onEdt(() -> listener.mousePressed(new MouseEvent(mini, MouseEvent.MOUSE_PRESSED, 0, 0, 1, mini.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals(0, gui.getScreenAnchor().x);

		// A 4x3 walker clipped to column 2 alone is expected to stop after 5 steps. The cap of 100
		// stops an endless walk from hanging the test.
		HexMapWalker walker = new HexMapWalker(new Dimension(4, 3));
		walker.setIndexClip(new Rectangle(2, 0, 1, 3));
		int steps = 0;
		for(; walker.hasNext() && steps < 100; steps++)
			walker.next();
		assertEquals("a one column wide walk ends", 5, steps);
	}

	@Test
	public void claimingTheLastEnemyBaseWinsAndNewGameStartsAnother() throws Exception {
		show();
		placeBasesByClicks();
		Army army = army(red, start(1), "swordsman");
		press(center(army));
		// Claiming Blue's base with the army leaves Red as the only player.
		clickIcon("claim-icon");
		assertEquals(1, engine.getPlayers().size());
		// New Game disposes the finished window and opens the setup window again.
		click(gui, "New Game");
		assertFalse("the finished game closed", gui.isDisplayable());

		GameSetupWindow setup = waitFor(GameSetupWindow.class, window -> true);
		JComboBox number = find(setup, JComboBox.class, c -> "?".equals(c.getItemAt(0)));
		onEdt(() -> number.setSelectedItem("2"));
		click(setup, "Start");
		GUI next = waitFor(GUI.class, window -> window != gui);
		// The new game starts in mode 0, before any base is placed.
		assertEquals(0, next.getGameEngine().getGameMode());
		assertEquals(2, next.getGameEngine().getPlayers().size());
	}

}
