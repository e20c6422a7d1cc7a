/*
 * Loads every level file shipped under the foc/levels resources and checks what the game reads
 * from each: resource types, map size in pixels, images for every cell, six connected start
 * points, mouse maps, owner-colour pixels, siege ammo and structure graphics. A second test writes
 * a copy of one level with an element the DTD does not allow, then checks that loading returns
 * null and prints an error naming the line. The helpers draw any Image into an ARGB buffer and
 * scan it for one colour.
 */
package foc;

import static org.junit.Assert.*;

import foc.board.Territory;
import foc.board.TerritoryMap;
import foc.gui.GraphicsData;
import foc.gui.GraphicsInfo;
import foc.mobile.SiegeWeapon;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class GameLevelLoaderTest {

	/**
	 * Colour that both the mobile-unit image and the base image must contain somewhere.
	 */
	private static final int OWNER_COLOR = new Color(255, 255, 254).getRGB();

	private static File levelFolder() throws Exception {
		// Turning the resource URL into a File works only while the levels sit on the file system,
		// as in a build folder.
		return new File(GameLevelLoaderTest.class.getClassLoader().getResource("foc/levels/").toURI());
	}

	private static BufferedImage pixels(Image image) {
		BufferedImage pixels = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		pixels.createGraphics().drawImage(image, 0, 0, null);
		return pixels;
	}

	private static boolean holds(Image image, int rgb) {
		BufferedImage pixels = pixels(image);
		for(int x = 0; x < pixels.getWidth(); x++)
			for(int y = 0; y < pixels.getHeight(); y++)
				if(pixels.getRGB(x, y) == rgb)
					return true;
		return false;
	}

	@Test
	public void everyShippedLevelLoadsWithWhatTheGameReadsFromIt() throws Exception {
		// At least two level files must be present.
		File[] files = levelFolder().listFiles((folder, name) -> name.endsWith(".map.xml"));
		assertTrue(files.length >= 2);
		for(File file : files) {
			String name = file.getName();
			GameLevel level = GameLevelLoader.loadLevel(file.toURI().toURL());
			assertNotNull(name, level);
			GraphicsData gd = level.getGraphicsData();
			TerritoryMap map = level.getTerritoryMap();
			assertTrue(name, level.getResourceTypes().size() >= 2);
			// The map must be more than 1024 pixels wide (column width times columns) and more
			// than 512 high (tile height times rows).
			assertTrue(name, (gd.getHexColumnWidth() * map.getTableSize().width) > 1024);
			assertTrue(name, (gd.getTileSize().height * map.getTableSize().height) > 512);

			//both map views draw every cell, the two-cell margin included
			Territory[][] table = map.getTable();
			for(int x = 0; x < table.length; x++) {
				for(int y = 0; y < table[0].length; y++) {
					GraphicsInfo gi = gd.getGraphicsInfo(table[x][y].getType());
					assertNotNull(name + " " + table[x][y].getType(), gi.getImage());
					assertNotNull(name + " " + table[x][y].getType(), gi.getMiniImage());
				}
			}
			// Cell (1, 1) lies in the margin and must be of type empty.
			assertEquals("empty", table[1][1].getType());

			//six start points on land joined to each other
			Vector starts = map.getStartingLocations();
			assertEquals(name, 6, starts.size());
			Point first = (Point)starts.firstElement();
			for(int i = 1; i < starts.size(); i++) {
				Point p = (Point)starts.elementAt(i);
				// A positive distance from the first start point to each of the others means each
				// one can be reached.
				assertTrue(name, map.getDistance(table[first.x][first.y], table[p.x][p.y]) > 0);
			}

			//the hex mouse map tells its four corners from the hex
			BufferedImage mouse_map = gd.getMouseMap();
			// Five different colours at the four corners and the centre let a click tell the hex
			// from each corner region.
			int w = mouse_map.getWidth() - 1, h = mouse_map.getHeight() - 1;
			java.util.Set colors = new java.util.HashSet();
			colors.add(mouse_map.getRGB(0, 0));
			colors.add(mouse_map.getRGB(w, 0));
			colors.add(mouse_map.getRGB(0, h));
			colors.add(mouse_map.getRGB(w, h));
			colors.add(mouse_map.getRGB(w / 2, h / 2));
			assertEquals(name, 5, colors.size());
			assertEquals(name, Color.white.getRGB(),
					gd.getMobileUnitMouseMap().getRGB(gd.getMobileUnitMouseMap().getWidth() / 2, gd.getMobileUnitMouseMap().getHeight() / 2));
			assertTrue(name, holds(gd.getMobileUnitImage(), OWNER_COLOR));
			assertTrue(name, holds(gd.getGraphicsInfo("base").getImage(), OWNER_COLOR));

			//a siege weapon can fire every resource as ammo
			for(int i = 0; i < level.getArmyUnits().size(); i++) {
				if(!(level.getArmyUnits().elementAt(i) instanceof SiegeWeapon))
					continue;
				for(int j = 0; j < level.getResourceTypes().size(); j++) {
					String type = (String)level.getResourceTypes().elementAt(j);
					// Each resource is tried on a fresh weapon, so ammo loaded for one type does
					// not count for the next.
					SiegeWeapon weapon = (SiegeWeapon)level.newArmyUnit(((SiegeWeapon)level.getArmyUnits().elementAt(i)).getType());
					weapon.addAmmo(new Resource(type, 1));
					assertTrue(name + " " + type, weapon.getAttackRating(1) > 0);
				}
			}

			//every structure can be clicked where it stands, a wall on each of its three sides
			for(int i = 0; i < level.getStationaryUnits().size(); i++) {
				StationaryUnit unit = (StationaryUnit)level.getStationaryUnits().elementAt(i);
				GraphicsInfo gi = gd.getGraphicsInfo(unit.getType());
				// A wall needs an image, a mouse map and an anchor for each of its three sides.
				// Every other structure needs one of each.
				int sides = unit instanceof Wall ? 3 : 1;
				assertEquals(name + " " + unit.getType(), sides, gi.getImages().size());
				assertEquals(name + " " + unit.getType(), sides, gi.getMouseMaps().size());
				assertEquals(name + " " + unit.getType(), sides, gi.getAnchors().size());
				assertNotNull(gi.getMiniImage());
				Point anchor = gi.getAnchor();
				// The anchor point must fall on white in the mouse map, so clicking there selects
				// the structure.
				assertEquals(Color.white.getRGB(), gi.getMouseMap().getRGB(anchor.x, anchor.y));
			}
		}
	}

	@Test
	public void aLevelThatBreaksTheDTDLoadsNothingAndSaysWhere() throws Exception {
		String xml = new String(Files.readAllBytes(new File(levelFolder(), "green-valley.map.xml").toPath()), StandardCharsets.UTF_8);
		URL dtd = new File(levelFolder(), "game-level.dtd").toURI().toURL();
		// The copy lives in a temporary folder, so the relative DTD name is replaced by the DTD's
		// full URL for validation to find it.
		xml = xml.replace("\"game-level.dtd\"", "\"" + dtd + "\"");
		int at = xml.indexOf("<resource-list>");
		xml = xml.substring(0, at) + "<treasure/>\n" + xml.substring(at);
		// Splitting the text before the insertion point on newlines counts the lines up to it. For
		// example, two full lines and then an indented line holding the new element gives 3.
		int line = xml.substring(0, at).split("\n").length;
		File broken = File.createTempFile("broken", ".map.xml");
		broken.deleteOnExit();
		Files.write(broken.toPath(), xml.getBytes(StandardCharsets.UTF_8));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The loader reports errors on System.out, so the output is captured here and restored in
		// finally even if the assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			assertNull(GameLevelLoader.loadLevel(broken.toURI().toURL()));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("** Error"));
		assertTrue(printed.toString(), printed.toString().contains("Line " + line + ":"));
	}

}
