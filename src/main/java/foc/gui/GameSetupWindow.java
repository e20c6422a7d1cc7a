/*
 * Shows a setup form for the player count, each player's name and colour, the level and a
 * full-screen flag, then hands back a GameSetup once Start is pressed. Level files ending in
 * ".map.xml" are found under "foc/levels/" on the class path, from either a directory or a jar.
 * Choosing a player count rebuilds the Player list and gives each player a distinct default
 * colour. Start stays disabled until checkSetup sees players, colours and at least one level.
 * getGameSetup blocks its caller by spinning on the volatile finished flag, which the Start
 * listener sets.
 */
package foc.gui;

import foc.GameSetup;
import foc.Player;

import java.awt.Color;
import java.awt.Container;
import java.awt.DisplayMode;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * JFrame where players, their colors and various other settings are set for the
 * GUI, that will then be used to initialize the engine.
 */
public class GameSetupWindow extends JFrame {
	private GUI gui;

	private Container content;

	private JComboBox number_choice;

	private JPanel player_panel;

	private JComboBox player_choice;

	private ColorIcon player_color_icon;

	private JLabel player_color_label;

	private JPanel color_panel;

	private Vector colors;

	private JComboBox level_choice;

	private JPanel button_panel;

	private JButton start;

	/**
	 * Index of the last player selected from the list; typed renames are written back to this
	 * entry.
	 */
	private int last_name_index;

	/**
	 * Written by the Start listener and read by the spinning getSetup loop on another thread;
	 * volatile makes the write visible to that loop.
	 */
	private volatile boolean finished;

	private Vector players;

	/**
	 * Parallel to level_choice minus its first "[random]" item: level_choice index i corresponds
	 * to level_urls[i - 1].
	 */
	private URL[] level_urls;

	private URL level_url;

	/**
	 * The window is centred on the current display mode's size after pack() has fixed its own
	 * size.
	 */
	public GameSetupWindow(GUI gui) {
		this.gui = gui;
		setTitle("Forces of Conquest");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		content = getContentPane();
		finished = false;
		last_name_index = 0;
		setup();
		pack();
		DisplayMode dm = getGraphicsConfiguration().getDevice()
				.getDisplayMode();
		setLocation((dm.getWidth() - this.getWidth()) / 2, (dm.getHeight() - this
				.getHeight()) / 2);
		show();
	}

	/**
	 * Collects ".map.xml" URLs lying directly in rsrcFolder (not in subfolders) across every class
	 * path root that holds that folder.
	 */
	private URL[] listLevelURLs(String rsrcFolder) throws IOException {
		ArrayList<URL> levels = new ArrayList<URL>();
		if (!rsrcFolder.endsWith("/")) {
			rsrcFolder += "/";
		}
		ClassLoader cl = gui.getClass().getClassLoader();
		Enumeration<URL> lvlEnu = cl.getResources(rsrcFolder);
		while (lvlEnu.hasMoreElements()) {
			URL lvlFolder = lvlEnu.nextElement();
			// A directory root is listed from the file system; a null listFiles result adds
			// nothing.
			if (lvlFolder.getProtocol().equals("file")) {
				File fsFolder = new File(URI.create(lvlFolder.toString()));
				File[] maps = fsFolder.listFiles();
				if (maps != null) {
					for (int i = 0; i < maps.length; i ++ ) {
						File file = maps[i];
						if (!file.isDirectory() && file.getName().endsWith(".map.xml")) {
							levels.add(file.toURL());
						}
					}
				}
			} else if (lvlFolder.getProtocol().equals("jar")) {
				// A jar root is scanned entry by entry across the whole jar, since a jar has no
				// directory listing to ask.
				JarURLConnection jurl = (JarURLConnection) lvlFolder.openConnection();
				Enumeration<JarEntry> enu = jurl.getJarFile().entries();
				while (enu.hasMoreElements()) {
					JarEntry e = enu.nextElement();
					String en = e.getName();
					if (en.equals(rsrcFolder)) {
						continue;
					}
					// Keeps an entry only when its parent path equals the folder:
					// "foc/levels/a.map.xml" gives "foc/levels/", while "foc/levels/x/b.map.xml"
					// gives "foc/levels/x/" and is skipped.
					int ix = en.lastIndexOf('/');
					if (!en.substring(0,ix+1).equals(rsrcFolder)) {
						continue;
					}
					if (!en.endsWith(".map.xml")) {
						continue;
					}
					// Resolved by name through the class loader, so with the same name in several
					// roots the loader's first match is used.
					levels.add(gui.getClass().getClassLoader().getResource(e.getName()));
				}
			}
		}
		return levels.toArray(new URL[0]);
	}
	private void setup() {
		JPanel top_panel = new JPanel(new FlowLayout());
		JLabel numberl = new JLabel("Number of Players:");
		number_choice = new JComboBox();
		number_choice.addItem("?");
		for (int i = 2; i <= 6; i++)
			number_choice.addItem(String.valueOf(i));
		// Choosing a count rebuilds the players, resets their colours, re-runs checkSetup and
		// re-centres the resized window.
		number_choice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					if (ie.getItem().equals("?"))
						return;
					// Removing "?" after the first real choice means the count can be changed
					// later but never cleared.
					number_choice.removeItem("?");
					int number = Integer.parseInt((String) ie.getItem());
					setupPlayers(number);
					checkSetup();
					pack();
					DisplayMode dm = getGraphicsConfiguration().getDevice()
							.getDisplayMode();
					setLocation((dm.getWidth() - GameSetupWindow.this
							.getWidth()) / 2, (dm.getHeight() - GameSetupWindow.this
							.getHeight()) / 2);
				}
			}
		});
		top_panel.add(numberl);
		top_panel.add(number_choice);

		player_panel = new JPanel(new GridLayout(0, 1));
		// Starts with an empty player list, so checkSetup keeps Start disabled until a count is
		// chosen.
		setupPlayers(0);

		level_choice = new JComboBox();
		level_choice.addItem("[random]");
		level_urls = null;
		try {
			level_urls = listLevelURLs("foc/levels/");
		} catch (IOException e) {
			System.out.println("No levels found!");
		}
		// The list label is the file name without folder or suffix:
		// ".../foc/levels/desert.map.xml" becomes "desert".
		for (int i = 0; i < level_urls.length; i++) {
			String path = level_urls[i].getFile();
			int lix = path.lastIndexOf('/');
			if (lix > 0) {
				path = path.substring(lix+1);
			}
			int mix = path.lastIndexOf(".map.xml");
			if (mix > 0) {
				path = path.substring(0, mix);
			}
			level_choice.addItem(path);
		}
		JLabel levell = new JLabel("Choose Level to Play:");
		JPanel level_panel = new JPanel(new FlowLayout());
		level_panel.add(levell);
		level_panel.add(level_choice);

		final JCheckBox fullscreen_cb = new JCheckBox("Force Full Screen Mode");
		fullscreen_cb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED)
					gui.setFullScreenMode(true);
				else if (ie.getStateChange() == ItemEvent.DESELECTED)
					gui.setFullScreenMode(false);
			}
		});

		button_panel = new JPanel(new FlowLayout());
		start = new JButton("Start");
		start.setEnabled(false);
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Picks one of the real levels after "[random]": with three levels the item count
				// is 4, ci falls in 0 to 2, and adding 1 gives index 1 to 3.
				if (level_choice.getSelectedItem().equals("[random]")) {
					int ci = (int) (Math.random() * (level_choice.getItemCount() - 1));
					if (ci == (level_choice.getItemCount() - 1)) {
						ci -= 1;
					}
					ci += 1;
					level_choice.setSelectedIndex(ci);
				}
				// Subtracting 1 skips the "[random]" item to index level_urls.
				level_url = level_urls[level_choice.getSelectedIndex() - 1];
				finished = true;
			}
		});
		JButton quit = new JButton("Quit");
		quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				System.exit(0);
			}
		});
		button_panel.add(start);
		button_panel.add(quit);

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		content.setLayout(gb);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gb.setConstraints(top_panel, gbc);
		content.add(top_panel);
		gb.setConstraints(player_panel, gbc);
		content.add(player_panel);
		gb.setConstraints(level_panel, gbc);
		content.add(level_panel);
		gb.setConstraints(fullscreen_cb, gbc);
		content.add(fullscreen_cb);
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gb.setConstraints(button_panel, gbc);
		content.add(button_panel);
	}

	/**
	 * Enables Start only when players exist, every player has a colour, and more than the
	 * "[random]" item is listed; once enabled, nothing here disables it again.
	 */
	private void checkSetup() {
		if (players.isEmpty())
			return;

		for (int i = 0; i < players.size(); i++)
			if (((Player) players.elementAt(i)).getColor() == null)
				return;

		if (level_choice.getItemCount() <= 1)
			return;

		start.setEnabled(true);
	}

	/**
	 * Count 0 only resets to an empty list; any other count builds default names "Player 1" onward
	 * and an editable name box whose entries line up with the players vector by index.
	 */
	private void setupPlayers(int number) {
		if (number == 0) {
			players = new Vector();
			return;
		} else
			players = new Vector(number);
		player_choice = new JComboBox();
		player_choice.setEditable(true);
		for (int i = 1; i <= number; i++) {
			player_choice.addItem("Player " + i);
			players.add(new Player("Player " + i, null, null));
		}
		player_choice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					// Index -1 means the typed text matches no entry, so the entry at
					// last_name_index and its Player are renamed.
					if (player_choice.getSelectedIndex() == -1) {
						player_choice.removeItemAt(last_name_index);
						player_choice.insertItemAt((String) ie.getItem(),
								last_name_index);
						((Player) players.elementAt(last_name_index))
								.setName((String) ie.getItem());
					} else {
						Player player = (Player) players.elementAt(player_choice
								.getSelectedIndex());
						player_color_icon.setColor(player.getColor());
						player_color_label.repaint();
						last_name_index = player_choice.getSelectedIndex();
					}
				}
			}
		});
		// Opening the list also commits typed text, renaming the selected entry if the editor text
		// differs from it.
		player_choice.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				String new_name = ((JTextField) player_choice.getEditor()
						.getEditorComponent()).getText();
				if (!((String) player_choice.getSelectedItem())
						.equals(new_name)) {
					int index = player_choice.getSelectedIndex();
					player_choice.removeItemAt(index);
					player_choice.insertItemAt(new_name, index);
					((Player) players.elementAt(index)).setName(new_name);
				}
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		// The colour icon, colour panel and label must exist before the loop below, because
		// clicking a colour button updates and repaints them.
		player_color_icon = new ColorIcon(null);
		setupColorPanel();
		JLabel playerl = new JLabel("Player Name:");
		player_color_label = new JLabel("Color:", player_color_icon, JLabel.CENTER);
		// Selects each player in turn and clicks colour button i, so player i gets colour i; six
		// players at most use six of the nine colours, all distinct.
		for (int i = 0; i < players.size(); i++) {
			player_choice.setSelectedIndex(i);
			((JToggleButton) color_panel.getComponent(i)).doClick();
		}
		player_choice.setSelectedIndex(0);
		JLabel color_l = new JLabel("Choose Player color:");
		JPanel top = new JPanel(new FlowLayout());
		top.add(playerl);
		top.add(player_choice);
		top.add(player_color_label);
		JPanel bottom = new JPanel(new FlowLayout());
		bottom.add(color_panel);
		// Clearing first lets a new player count replace the previous widgets instead of adding to
		// them.
		player_panel.removeAll();
		player_panel.add(top);
		player_panel.add(color_l);
		player_panel.add(bottom);
	}

	/**
	 * Builds one toggle button per colour, in the same order as the colors vector, so colour index
	 * and button index match.
	 */
	private void setupColorPanel() {
		colors = new Vector();
		colors.add(Color.RED);
		colors.add(Color.ORANGE);
		colors.add(Color.YELLOW);
		colors.add(Color.GREEN);
		colors.add(Color.BLUE);
		colors.add(Color.CYAN);
		colors.add(Color.MAGENTA);
		colors.add(Color.LIGHT_GRAY);
		colors.add(Color.WHITE);
		color_panel = new JPanel(new GridLayout(1, 0));
		for (int i = 0; i < colors.size(); i++) {
			JToggleButton button = new JToggleButton(new ColorIcon((Color) colors
					.elementAt(i)));
			button.setMargin(new Insets(0, 0, 0, 0));
			button.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					if (ie.getStateChange() == ItemEvent.SELECTED) {
						Player player = (Player) players
								.elementAt(player_choice.getSelectedIndex());
						// A player's old colour button is re-enabled and unselected before the new
						// one is taken; a null colour is not in the list, so a first choice skips
						// this.
						if (colors.contains(player.getColor())) {
							JToggleButton button = (JToggleButton) color_panel
									.getComponent(colors.indexOf(player.getColor()));
							button.setEnabled(true);
							button.setSelected(false);
							button.repaint();
						}
						// The chosen button is disabled, so no two players can hold the same
						// colour.
						player.setColor(((ColorIcon) ((JToggleButton) ie.getItem())
								.getIcon()).getColor());
						((JToggleButton) ie.getItem()).setEnabled(false);
						((JToggleButton) ie.getItem()).repaint();
						player_color_icon.setColor(player.getColor());
						player_color_label.repaint();
					}
				}
			});
			color_panel.add(button);
		}
	}

	/**
	 * Returns only after Start has set finished, spinning on the calling thread until then.
	 */
	public GameSetup getSetup() {
		while (!finished)
			;
		return new GameSetup(players, level_url);
	}

	/**
	 * Blocks until Start is pressed, then hides and disposes the window before returning the
	 * setup.
	 */
	public static GameSetup getGameSetup(GUI gui) {
		GameSetupWindow gsw = new GameSetupWindow(gui);
		GameSetup gs = gsw.getSetup();
		gsw.hide();
		gsw.dispose();
		return gs;
	}
}
