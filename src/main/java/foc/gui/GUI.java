package foc.gui;

import foc.GameEngine;
import foc.GameSetup;
import foc.Player;
import foc.board.Territory;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;
import foc.mobile.SiegeWeapon;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * This class is the heart of the user interface for this game. The GUI
 * interface determines which view is being shown and set up to show the
 * appropriate information to the user.
 */
public class GUI extends JFrame
{
	/**
	 * The game engine that is used to play the game.
	 */
	private GameEngine game_engine;

	/**
	 * The graphical data for this user interface.
	 */
	private GraphicsData graphics_data;

	/**
	 * The winner of the game.
	 */
	private Player winner;

	/**
	 * The container on which all the widgets are placed.
	 */
	private Container content;

	/**
	 * The bottom panel, displayed at the bottom of the view. This panel
	 * consists of the controls panel, the end game panel, and the transfer
	 * panel.
	 */
	private JPanel bottom_panel;

	/**
	 * The card layout manager for the bottom panel.
	 */
	private CardLayout bottom_panel_layout;

	/**
	 * The control panel, shown during the normal game play. Contains buttons
	 * and displays for game information.
	 */
	private JPanel control_panel;

	/**
	 * The transfer panel, used to transfer units from one unit to another.
	 */
	private UnitTransferDisplay transfer_panel;

	/**
	 * The end game panel, shown at the end of the game. Has the buttons used
	 * to start a new game or to exit.
	 */
	private JPanel end_game_panel;

	/**
	 * The large map view.
	 */
	private ScrollableMapPlotter map_view;

	/**
	 * The miniature map view.
	 */
	private MapPlotter mini_map_view;

	/**
	 * The display panel for the player name.
	 */
	private JLabel player_name_label;

	/**
	 * The resource meter for the player.
	 */
	private ResourceMeter resource_meter;

	/**
	 * The mobile unit display panel.
	 */
	private MobileUnitDisplay mobile_unit_display;

	/**
	 * The construction panel, for building structures and units.
	 */
	private ConstructionPanel construction_panel;

	/**
	 * The information display panel.
	 */
	private InfoDisplay info_display;

	/**
	 * The move button, used to begin move mode.
	 */
	private JToggleButton move_button;

	/**
	 * The ranged attack button, used to begin ranged attack mode.
	 */
	private JToggleButton ranged_attack_button;

	/**
	 * The split army button, used to split an army into two armies.
	 */
	private JButton split_army_button;

	/**
	 * The claim button, used to claim the selected territory for the player.
	 */
	private JButton claim_button;

	/**
	 * The end turn button, used to end the player's turn.
	 */
	private JButton end_turn_button;

	/**
	 * The selection listener, used to listen for map selection events.
	 */
	private SelectionListener selection_listener;

	/**
	 * The controls used for listening to key and mouse events in the GUI.
	 */
	private Controls controls;

	/**
	 * The scroll speed for scrolling map views.
	 */
	private int scroll_speed;

	/**
	 * The vector of objects that have been selected.
	 */
	private Vector selected_objects;

	/**
	 * The vector of objects that have been highlighted.
	 */
	private Vector highlighted_objects;

	/**
	 * The flag indicating if full screen mode is on or not.
	 */
	private boolean full_screen;

	/**
	 * The currently selected unit type to build. This is the empty string if
	 * no unit is currently being built.
	 */
	private String build_unit_type;

	/**
	 * The list of units that are still fighting and must attack further.
	 */
	private Vector attack_choice_list;

	/**
	 * The unit that is attempting to retreat (on hold until it has a location
	 * to retreat to).
	 */
	private MobileUnit retreating_unit;

	/**
	 * The world's rectangular size and location in world coordinates. The
	 * world is the entire game map in game coordinates.
	 */
	private Rectangle world_space;

	/**
	 * The map view's rectangular size and location in world coordinates.
	 */
	private Rectangle view_space;

	/**
	 * The miniature map view's rectangular size and location.
	 */
	private Rectangle mini_view_space;

	/**
	 * The map view's anchor location bounds.
	 */
	private Rectangle anchor_space;

	/**
	 * The best possible display modes for full screen.
	 */
	private static DisplayMode[] BEST_DISPLAY_MODES = {
		new DisplayMode(1024, 768, 32, 0),
		new DisplayMode(1024, 768, 16, 0),
		new DisplayMode(1024, 768, 8, 0)
	};

	/**
	 * The constructor for the GUI.
	 * 
	 * @param game_engine the game engine for the GUI
	 */
	public GUI(GameEngine game_engine)
	{
		super("FOC");
		this.game_engine = game_engine;
	}

	/**
	 * Gets the game setup that the user wants to use.
	 * 
	 * @return the game setup to use
	 */
	public GameSetup getGameSetup()
	{
		//do not set full screen for the setup station
		full_screen = false;

		return GameSetupWindow.getGameSetup(this);
	}

	/**
	 * Paints the winning message on the game world.
	 * 
	 * @param g the graphics to use for drawing the winning message
	 */
	public void paintWinner(Graphics g)
	{
		// Nothing is drawn until showWinner sets a winner; setup resets it to null.
		if(winner != null)
		{
			String wins = "Wins!!!";
			Graphics2D g2 = (Graphics2D)g;

			//Change the font as desired
			g2.setFont(g2.getFont().deriveFont(Font.BOLD, 72));

			//Get the length in pixels of the Strings to be drawn
			FontMetrics metrics = g2.getFontMetrics();
			// The block is two text lines plus a quarter-line gap. Example: a line height of 86
			// gives 172 + 21 = 193, so in the 512-high view the name's baseline is at (512 - 193)
			// / 2 = 159 and the second line's at 159 + 86 + 21 = 266.
			int height = (metrics.getHeight() * 2) + (metrics.getHeight() / 4);

			//Draw the winner's name
			int width = metrics.stringWidth(winner.getName());
			g2.setColor(winner.getColor());
			g2.drawString(winner.getName(), (view_space.width - width) / 2,
				(view_space.height - height) / 2);

			//Draw the wins string
			width = metrics.stringWidth(wins);
			g2.drawString(wins, (view_space.width - width) / 2,
				(view_space.height - height) / 2 + metrics.getHeight() +
				(metrics.getHeight() / 4));			
		}
	}

	/**
	 * Shows that the player has won the game.
	 * 
	 * @param winner the winner of the game
	 */
	public void showWinner(Player winner)
	{
		// A non-null winner makes paintWinner draw the message.
		this.winner = winner;

		//set the selection mode to none
		selection_listener.setSelectionType(SelectionListener.NONE);

		// Card names must match those given in setup: "control", "transfer" and "end game".
		bottom_panel_layout.show(bottom_panel, "end game");
	}

	/**
	 * Shows the transfer panel between unit1 and unit2.
	 * 
	 * @param unit1 the first unit of the transfer
	 * @param unit2 the second unit of the transfer
	 */
	public void showTransferPanel(MobileUnit unit1, MobileUnit unit2)
	{
		//set the selection mode to none
		selection_listener.setSelectionType(SelectionListener.NONE);

		bottom_panel_layout.show(bottom_panel, "transfer");

		transfer_panel.setMobileUnits(unit1, unit2);
	}

	/**
	 * Shows that a transfer has finished.
	 */
	public void endTransfer()
	{
		refreshControlPanel();
		bottom_panel_layout.show(bottom_panel, "control");
		selection_listener.setSelectionType(SelectionListener.ALL);
		info_display.display("Transfer complete.");
		// -1 is the no-action mode, the same value set when a move or attack toggle is released.
		game_engine.setActionMode(-1);
	}

	/**
	 * Shows the view that allows the user to select a starting point.
	 */
	public void showGameView()
	{
		// graphics_data must be set before setup(), which reads tile sizes and button icons from
		// it, and before colorPlayerBases.
		graphics_data = game_engine.getGraphicsData();

		setup();
		colorPlayerBases();

		//setup the selected and highlighted vectors
		selected_objects = new Vector();
		highlighted_objects = new Vector();

		//add the tiles to pick as highlighted
		Vector starting_locations = game_engine.getMap().getStartingLocations();
		Vector highlights = new Vector(starting_locations.size());
		for(int i = 0; i < starting_locations.size(); ++i)
		{
			Point p = (Point)starting_locations.elementAt(i);
			// Starting locations are table indices, x first, then y.
			highlights.add(game_engine.getMap().getTable()[p.x][p.y]);
		}
		setHighlighted(highlights);
		selection_listener.setSelectionType(SelectionListener.TERRITORY);
		info_display.display(game_engine.getCurrentPlayer().getName() +
			", Choose a starting point.");
		this.show();
	}

	/**
	 * Colors the player bases for each player.
	 */
	private void colorPlayerBases()
	{
		// Only pixels exactly equal to this fully opaque near-white are recolored. getRGB includes
		// the alpha byte, so a transparent pixel never matches.
		int background_one = new Color(255, 255, 254).getRGB();
		int rgb_color;

		GraphicsInfo graphics_info = (GraphicsInfo)graphics_data.get("base");
		Vector players = game_engine.getPlayers();
		for(int i = 0; i < players.size(); ++i)
		{
			Player player = (Player)players.elementAt(i);

			//get the color
			rgb_color = player.getColor().getRGB();

			// ARGB keeps the base image's transparency in each player's copy.
			BufferedImage texture = new BufferedImage(
				graphics_info.getImage().getWidth(null),
				graphics_info.getImage().getHeight(null),
				BufferedImage.TYPE_INT_ARGB);

			//change the colors for the background_one to rgb_color
			texture.createGraphics().drawImage(graphics_info.getImage(), 0, 0,
				null);
			for(int x = 0; x < texture.getWidth(); ++x)
			{
				for(int y = 0; y < texture.getHeight(); ++y)
				{
					if(texture.getRGB(x, y) == background_one)
					{
						texture.setRGB(x, y, rgb_color);
					}
				}
			}
			// Entries are keyed by player name, as "<name> base". The mini image and anchor are
			// shared with the plain base graphic.
			graphics_data.put(player.getName() + " base",
				new GraphicsInfo(texture, graphics_info.getMiniImage(), null,
				null, graphics_info.getAnchor()));
		}
	}

	/**
	 * Sets up the GUI settings.
	 */
	private void setup()
	{
		// setUndecorated only works before the frame is displayable, so setup must run before the
		// frame is shown.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setUndecorated(true);
		winner = null;

		//set up the main layout of the window
		content = getContentPane();
		content.setBackground(Color.black);
		content.setForeground(Color.white);
		// Input methods are off so typed keys reach the Controls key listener directly.
		enableInputMethods(false);

		//add the controls
		controls = new Controls(this);
		this.addKeyListener(controls);
		this.addMouseMotionListener(controls);

		//add the selection listener
		selection_listener = new SelectionListener(this);
		this.addMouseListener(selection_listener);

		//set the scroll speed
		scroll_speed = 5;

		//setup the world, view, and mini view frames
		setupSpaces();

		//setup the map view
		map_view = new HexMapPlotter(this);

		//setup the panels
		setupControlPanel();
		setupEndGamePanel();
		transfer_panel = new UnitTransferDisplay(this);

		//set up the bottom panel
		bottom_panel_layout = new CardLayout(0, 0);
		bottom_panel = new JPanel(bottom_panel_layout);
		bottom_panel.setBackground(content.getBackground());
		bottom_panel.add(control_panel, "control");
		bottom_panel.add(transfer_panel, "transfer");
		bottom_panel.add(end_game_panel, "end game");

		//add the components to the content pane
		content.setLayout(new BorderLayout(0, 0));
		content.add(map_view);
		content.add(bottom_panel, BorderLayout.SOUTH);

		setFullScreen();

		build_unit_type = "";
		attack_choice_list = new Vector();
		retreating_unit = null;
	}

	/**
	 * Sets up the control panel for display during game play.
	 */
	private void setupControlPanel()
	{
		//create the mini map view before adding to control panel
		mini_map_view = new MiniHexMapPlotter(this);

		//create the player name panel
		JPanel player_panel = new JPanel(new GridLayout(2, 1));
		player_panel.setBackground(Color.black);
		player_panel.setForeground(Color.white);
		JLabel current_player = new JLabel(
			"<html><font size=+2 color=white>Current " +
			"Player:</font></html>", SwingConstants.CENTER);
		player_name_label = new JLabel("<html><font size=+2>" +
			game_engine.getCurrentPlayer().getName() + "</font></html>",
			SwingConstants.CENTER);
		player_name_label.setForeground(
			game_engine.getCurrentPlayer().getColor());
		player_panel.add(current_player);
		player_panel.add(player_name_label);

		//create the ResourceMeter
		resource_meter = new ResourceMeter(this);
		resource_meter.setResources(
			game_engine.getCurrentPlayer().getResources());

		//set up the mobile unit panel
		JPanel mobile_unit_panel = new JPanel(new BorderLayout(0, 0));
		mobile_unit_panel.setBackground(content.getBackground());
		mobile_unit_display = new MobileUnitDisplay(this);
		JPanel button_panel = setupButtonPanel();
		mobile_unit_panel.add(mobile_unit_display);
		mobile_unit_panel.add(button_panel, BorderLayout.SOUTH);

		//set up the construction panel
		construction_panel = new ConstructionPanel(this);
		construction_panel.setEnabled(false);

		info_display = new InfoDisplay(this);

		//end turn panel
		JPanel end_turn_panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		end_turn_panel.setBackground(content.getBackground());
		end_turn_button = new JButton("End Turn");
		// Buttons are not focusable so keyboard focus stays on the frame, where the Controls key
		// listener is registered.
		end_turn_button.setFocusable(false);
		end_turn_button.setBackground(content.getBackground());
		end_turn_button.setForeground(content.getForeground());
		end_turn_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				//end the turn and call startTurn acordingly
				if(endTurn())
				{
					startTurn();
				}
			}
		});
		end_turn_panel.add(end_turn_button);

		//create the main panel for the control panel
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		control_panel = new JPanel(layout);
		// The panel fills the screen below the map view: 768 - 512 leaves 256 pixels.
		control_panel.setPreferredSize(new Dimension(1024,
			768 - view_space.height));
		control_panel.setBackground(content.getBackground());

		//add the player name panel
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.insets = new Insets(0, 5, 0, 5);
		// Row 0 holds the player panel, the mobile unit panel (two cells), the construction panel
		// reaching to the last row, and the mini map at the row end.
		constraints.gridheight = GridBagConstraints.RELATIVE;
		constraints.anchor = GridBagConstraints.NORTH;
		layout.setConstraints(player_panel, constraints);
		control_panel.add(player_panel);

		//add the mobile unit panel
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(mobile_unit_panel, constraints);
		control_panel.add(mobile_unit_panel);

		//add the construction panel
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(construction_panel, constraints);
		control_panel.add(construction_panel);

		//add the mini map view panel
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.RELATIVE;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		layout.setConstraints(mini_map_view, constraints);
		control_panel.add(mini_map_view);

		//add the resource meter panel
		constraints.gridx = 0;
		// Row 1 starts at column 0 with the resource meter. gridx then steps to 1 for the info
		// display (two cells, filled both ways) and to 1 + 3 = 4 for the end turn panel.
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.SOUTH;
		layout.setConstraints(resource_meter, constraints);
		control_panel.add(resource_meter);

		//add the info display panel
		constraints.gridx++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(info_display, constraints);
		control_panel.add(info_display);

		//add the end turn panel
		constraints.gridx = constraints.gridx + 3;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(end_turn_panel, constraints);
		control_panel.add(end_turn_panel);
	}

	/**
	 * Sets up the button panel for the mobile unit panel.
	 * 
	 * @return the button panel for the mobile unit panel
	 */
	private JPanel setupButtonPanel()
	{
		//create the panel
		JPanel button_panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
		button_panel.setBackground(content.getBackground());

		//setup the move button
		ImageIcon move_icon = new ImageIcon(graphics_data.getGraphicsInfo("move-icon").getImage());
		move_button = new JToggleButton(move_icon);
		move_button.setFocusable(false);
		move_button.setBackground(content.getBackground());
		move_button.setForeground(content.getForeground());
		move_button.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent i)
			{
				if(i.getStateChange() == ItemEvent.SELECTED)
				{
					// Releasing the other toggle first fires its DESELECTED branch, which sets the
					// action mode to -1 and the selection to ALL. Only after that does this branch
					// set move mode, so the move settings are the ones left in place.
					if(ranged_attack_button.isSelected())
					{
						ranged_attack_button.doClick();
					}
					//move mode
					game_engine.setActionMode(0);
					selection_listener.setSelectionType(SelectionListener.TERRITORY_AND_STATIONARY_UNIT);
				}
				else if(i.getStateChange() == ItemEvent.DESELECTED)
				{
					game_engine.setActionMode(-1);
					selection_listener.setSelectionType(SelectionListener.ALL);
				}
			}
		});
		move_button.setEnabled(false);

		//setup the ranged attack button
		ImageIcon ranged_attack_icon = new ImageIcon(
			graphics_data.getGraphicsInfo("ranged-attack-icon").getImage());
		ranged_attack_button = new JToggleButton(ranged_attack_icon);
		ranged_attack_button.setFocusable(false);
		ranged_attack_button.setBackground(content.getBackground());
		ranged_attack_button.setForeground(content.getForeground());
		ranged_attack_button.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent i)
			{
				if(i.getStateChange() == ItemEvent.SELECTED)
				{
					// Same order as the move button: the move toggle's DESELECTED branch runs
					// first and resets the mode, then attack mode is set here.
					if(move_button.isSelected())
					{
						move_button.doClick();
					}
					//attack mode
					game_engine.setActionMode(1);
					selection_listener.setSelectionType(SelectionListener.NON_LANDSCAPE);
					info_display.display("Choose attack target.");
				}
				else if(i.getStateChange() == ItemEvent.DESELECTED)
				{
					game_engine.setActionMode(-1);
					selection_listener.setSelectionType(SelectionListener.ALL);
				}
			}
		});
		ranged_attack_button.setEnabled(false);

		//setup the split button
		ImageIcon split_army_icon = new ImageIcon(
			graphics_data.getGraphicsInfo("split-icon").getImage());
		split_army_button = new JButton(split_army_icon);
		split_army_button.setFocusable(false);
		split_army_button.setBackground(content.getBackground());
		split_army_button.setForeground(content.getForeground());
		split_army_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				//split mode
				game_engine.setActionMode(2);
				selection_listener.setSelectionType(SelectionListener.TERRITORY_AND_STATIONARY_UNIT);
				info_display.display("Choose split location.");
			}
		});
		split_army_button.setEnabled(false);

		//setup the claim button
		ImageIcon claim_icon = new ImageIcon(
			graphics_data.getGraphicsInfo("claim-icon").getImage());
		claim_button = new JButton(claim_icon);
		claim_button.setFocusable(false);
		claim_button.setBackground(content.getBackground());
		claim_button.setForeground(content.getForeground());
		claim_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				if(game_engine.claimTerritory())
				{
					// selected_objects is not empty here, because claim is only enabled while a
					// mobile unit is selected.
					info_display.display(selected_objects.firstElement());
					refreshControlPanel();
				}
			}
		});
		claim_button.setEnabled(false);

		//add the buttons to the button panel
		button_panel.add(move_button);
		button_panel.add(ranged_attack_button);
		button_panel.add(split_army_button);
		button_panel.add(claim_button);

		return button_panel;
	}

	/**
	 * Sets up the end game panel. This panel contains the buttons used to
	 * start a new game or exit the game.
	 */
	private void setupEndGamePanel()
	{
		//setup the new game button
		JButton new_game = new JButton();
		new_game.setText("New Game");
		new_game.setFocusable(false);
		new_game.setBackground(content.getBackground());
		new_game.setForeground(content.getForeground());
		new_game.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				//close this game and start a new one the way the program
				//starts, off the event thread since the setup window waits
				dispose();
				new Thread()
				{
					public void run()
					{
						GameEngine.main(new String[0]);
					}
				}.start();
			}
		});

		//setup the exit button
		JButton exit = new JButton();
		exit.setText("Exit");
		exit.setFocusable(false);
		exit.setBackground(content.getBackground());
		exit.setForeground(content.getForeground());
		exit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				//exit the game
				System.exit(0);
			}
		});

		//setup the button panel
		JPanel button_panel = new JPanel(new FlowLayout());
		button_panel.setBackground(content.getBackground());
		button_panel.add(new_game);
		button_panel.add(exit);

		//setup the main panel
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		end_game_panel = new JPanel(layout);
		end_game_panel.setBackground(content.getBackground());
		layout.setConstraints(button_panel, constraints);
		end_game_panel.add(button_panel);
	}

	/**
	 * Sets up the GUI to be full screen (if full_screen is true) or small
	 * screen (1024x768).
	 */
	private void setFullScreen()
	{
		//get the graphics device
		GraphicsEnvironment environment = GraphicsEnvironment.
				getLocalGraphicsEnvironment();
		GraphicsDevice graphics_device = environment.
				getDefaultScreenDevice();

		try
		{
			// If the desktop is already 1024x768, the window just takes that size and no display
			// mode is changed, even with full screen on.
			DisplayMode mode = graphics_device.getDisplayMode();

			//check to see if currently in 1024x768 resolution
			if(mode.getWidth() == 1024 && mode.getHeight() == 768)
			{
				//set to 1024x768
				setSize(new Dimension(1024, 768));
			}
			else if(full_screen)
			{
				//check if display changing is supported (full screen mode)
				if(!graphics_device.isDisplayChangeSupported())
				{
					//warn the player full screen mode may not work
					JOptionPane.showMessageDialog(this, "Warning: " +
						"Full screen mode may not work.");
				}

				//set full screen mode on the graphics device
				graphics_device.setFullScreenWindow(this);

				//change to the best full screen mode on the device
				chooseBestDisplayMode(graphics_device);
			}
			else
			{
				//just adjust the window
				//check if resolution is high enough for 1024x768
				if(mode.getWidth() >= 1024 && mode.getHeight() >= 768)
				{
					if(full_screen)
					{
						JOptionPane.showMessageDialog(this, "Warning: " +
							"Unable to switch to full screen mode.");
					}

					//set to 1024x768
					setSize(new Dimension(1024, 768));
				}
				else
				{
					//warn the player he may consider changing the resolution of
					//his screen to at least 1024x768.
					JOptionPane.showMessageDialog(this,
						"Unable to display 1024x768 resolution!" +
						System.getProperty("line.separator") +
						"Try setting the desktop to 1024x768 resolution.");
					// The game is laid out for 1024x768, so it exits after the warning when the
					// desktop is smaller.
					System.exit(0);
				}
			}
		}
		catch(Exception e)
		{
			//reset display mode
			graphics_device.setFullScreenWindow(null);
			// Any failure while setting up the screen leaves full-screen mode first and then
			// exits.
			System.out.println(e);
			System.exit(0);
		}
	}

	/**
	 * Sets up the rectangular spaces used for the world_space, view_space, mini
	 * view space, and the anchor location space.
	 */
	private void setupSpaces()
	{
		//get the size of a tile and number of tiles
		Dimension image_size = graphics_data.getTileSize();
		// This runs before the map view and the control panel are built, since the control panel
		// height reads view_space.
		Dimension tile_size = game_engine.getMap().getTableSize();
		int width = graphics_data.getHexColumnWidth();

		//set the world space coordinates and size
		world_space = new Rectangle();
		world_space.setLocation(0, 0);
		// Hex columns overlap: each column adds the column width, and the last one adds the rest
		// of a full image. Example: column width 48, image 64x56 and a 30x20 table give 48 * 30 +
		// 64 - 48 = 1456.
		world_space.width = (width * tile_size.width) + image_size.width -
			width;
		// With the same numbers the height is 56 * 20 + 28 = 1148. The anchor space is the world
		// less the 1024x512 view, here 0..432 across and 0..636 down.
		world_space.height = (image_size.height * tile_size.height) +
			(image_size.height / 2);

		//set the view space coordinates and size
		view_space = new Rectangle(0, 0, 1024, 512);

		//set the mini view space coordinates and size
		mini_view_space = new Rectangle(0, 0, 128, 128);

		//set the anchor space coordinates and size
		anchor_space = new Rectangle(0, 0,
			world_space.width - view_space.width,
			world_space.height - view_space.height);
	}

	/**
	 * Starts a new turn for the current player.
	 */
	private void startTurn()
	{
		//set up the attack choice list (if in game play)
		if(game_engine.getGameMode() == 1)
		{
			// The list holds every unit of the new current player that is still fighting, in the
			// player's unit order. Each must retreat or attack through makeChoice before the turn
			// can go on.
			attack_choice_list.clear();
			retreating_unit = null;

			Vector units = game_engine.getCurrentPlayer().getMobileUnits();
			for(Iterator i = units.iterator(); i.hasNext();)
			{
				MobileUnit unit = (MobileUnit)i.next();
				if(unit.isFighting())
				{
					attack_choice_list.add(unit);
				}
			}
		}

		//set the name
		player_name_label.setText("<html><font size=+2>" +
			game_engine.getCurrentPlayer().getName() + "</font></html>");
		player_name_label.setForeground(
			game_engine.getCurrentPlayer().getColor());

		//set the message
		if(game_engine.getGameMode() == 0)
		{
			info_display.display(game_engine.getCurrentPlayer().getName() +
				", Choose a base.");
		}
		else
		{
			//check if the current player has any units to choose to attack with
			if(attack_choice_list.isEmpty())
			{
				map_view.scrollViewTo(game_engine.getCurrentPlayer().getBase());
				info_display.display("" +
					game_engine.getCurrentPlayer().getName() +
					", it is your turn.");
			}
			else
			{
				//scroll to the first unit in the choice list
				map_view.scrollViewTo(
					(MobileUnit)attack_choice_list.firstElement());
				setSelected(attack_choice_list.firstElement());

				// While a battle choice is pending the player cannot end the turn, build or select
				// on the map. makeChoice and an accepted retreat re-enable these once the list is
				// empty.
				end_turn_button.setEnabled(false);
				construction_panel.setEnabled(false);
				selection_listener.setSelectionType(SelectionListener.NONE);
			}
		}

		refreshControlPanel();
	}

	/**
	 * Ends the turn for the current player.
	 * 
	 * @return true if the turn was ended successfully, false otherwise
	 */
	private boolean endTurn()
	{
		//unselect anything previously selected
		setSelected(null);

		//remember if it was the placement turn
		boolean place = (game_engine.getGameMode() == 0);

		//store the current player (since it will change)
		Player player = game_engine.getCurrentPlayer();

		//end the current players turn
		if(game_engine.endTurn())
		{
			//remove the base tile for the start
			if(place)
			{
				// The base just taken is dropped from the highlights so the next player cannot
				// pick the same starting territory.
				highlighted_objects.remove(player.getBase());

				//enable the construction panel
				if(game_engine.getGameMode() == 1)
				{
					// Mode 1 is first seen here once placement is over. The remaining start
					// highlights are then cleared and construction is opened.
					construction_panel.setEnabled(true);
					selection_listener.setSelectionType(SelectionListener.ALL);
					setHighlighted(null);
				}
			}

			//reset the move and ranged attack buttons
			if(move_button.isSelected())
			{
				// The toggles are still enabled here, because setSelected(null) does not refresh
				// the control panel, so doClick takes effect.
				move_button.doClick();
			}
			if(ranged_attack_button.isSelected())
			{
				ranged_attack_button.doClick();
			}

			return true;
		}

		if(game_engine.getGameMode() == 0)
		{
			info_display.display("<html><center>Please select a red " +
				"highlighted<br>territory for your base.</center></html>");
		}
		else
		{
			info_display.display("Cannot end turn yet.");
		}
		return false;
	}

	/**
	 * Performs a cancelling action on the current selection.
	 */
	public void cancel()
	{
		switch(game_engine.getGameMode())
		{
			case 0:
				setSelected(null);
				break;
			case 1:
				//a pending battle choice or retreat is not cancelled
				if(!attack_choice_list.isEmpty() || retreating_unit != null)
				{
					break;
				}

				//cancel the current action
				if(move_button.isSelected())
				{
					// Releasing the toggles before setSelected(null) keeps them enabled, so
					// doClick still works.
					move_button.doClick();
				}
				if(ranged_attack_button.isSelected())
				{
					ranged_attack_button.doClick();
				}

				//unselect
				setSelected(null);

				//reset the build unit constant
				setBuildUnitType("");

				//reset selection mode
				selection_listener.setSelectionType(SelectionListener.ALL);

				info_display.display("Action cancelled.");
				break;
		}
	}

	/**
	 * Tells the GUI the action choice made.
	 * 
	 * @param choice the choice made by the player
	 */
	public void makeChoice(int choice)
	{
		// Choices only count while a battle choice is pending. A negative choice is ignored, 0
		// makes the unit at the head of the list retreat, and any positive value attacks with it.
		// Both remove that head entry.
		if(!attack_choice_list.isEmpty())
		{
			if(choice < 0)
			{
				return;
			}
			if(choice == 0)
			{
				//set the retreat flag
				retreating_unit = (MobileUnit)attack_choice_list.
					firstElement();
				// The unit leaves the choice list at once. The retreat itself is finished later in
				// setSelected, which checks retreating_unit before any action mode.
				attack_choice_list.removeElementAt(0);

				//set the action mode to move so retreat actions will work
				game_engine.setActionMode(0);
				selection_listener.setSelectionType(SelectionListener.TERRITORY_AND_STATIONARY_UNIT);
				info_display.display("Choose a retreat location.");
			}
			else
			{
				game_engine.attack();
				attack_choice_list.removeElementAt(0);
				// When the last fighting unit has attacked, the controls locked in startTurn are
				// released again.
				if(attack_choice_list.isEmpty())
				{
					//reset the end turn button
					end_turn_button.setEnabled(true);
					construction_panel.setEnabled(true);

					//set the selection type
					selection_listener.setSelectionType(SelectionListener.ALL);

					//set the info display
					info_display.display("" +
						game_engine.getCurrentPlayer().getName() +
						", you may continue your turn.");

					//update the control panel
					refreshControlPanel();
				}
				else
				{
					//scroll to the next unit
					map_view.scrollViewTo((MobileUnit)
						attack_choice_list.firstElement());
					setSelected(attack_choice_list.firstElement());
				}
			}
		}
	}

	/**
	 * Sets the build unit type for this GUI.
	 * 
	 * @param unit_type the new build unit type
	 */
	public void setBuildUnitType(String unit_type)
	{
		// unit_type must not be null. The empty string means no build is pending and re-enables
		// construction and ending the turn.
		build_unit_type = unit_type;
		if(build_unit_type.equals(""))
		{
			construction_panel.setEnabled(true);
			end_turn_button.setEnabled(true);
		}
		else
		{
			// Walls go on borders, so they need a border selection; every other unit type is
			// placed on a territory.
			if(game_engine.getGameLevel().getUnit(build_unit_type) instanceof Wall)
			{
				selection_listener.setSelectionType(SelectionListener.BORDER);
				info_display.display("<html><center>Select a border to place " +
					"the unit on.<br>(right-click to cancel)</center></html>");
			}
			else
			{
				selection_listener.setSelectionType(SelectionListener.TERRITORY);
				info_display.display("<html><center>Select a territory to " +
					"place the unit on.<br>(right-click to cancel)</center></html>");
			}

			construction_panel.setEnabled(false);
			end_turn_button.setEnabled(false);
		}
	}

	/**
	 * Refreshes the control panel, updating the information in each of its
	 * components.
	 */
	public void refreshControlPanel()
	{
		//check for destroyed units
		for(int i = 0; i < selected_objects.size(); ++i)
		{
			if(selected_objects.elementAt(i) instanceof MobileUnit)
			{
				MobileUnit mu = (MobileUnit)
					selected_objects.elementAt(i);
				// A mobile unit counts as destroyed when its defense rating is 0 or less or it has
				// no units left; a stationary unit counts as destroyed by its defense rating
				// alone.
				if(mu.getDefenseRating() <= 0 || mu.getUnits().isEmpty())
				{
					selected_objects.remove(mu);
					info_display.display("Unit was destroyed.");
				}
			}
			else if(selected_objects.elementAt(i) instanceof StationaryUnit)
			{
				StationaryUnit su = (StationaryUnit)
					selected_objects.elementAt(i);
				if(su.getDefenseRating() <= 0)
				{
					selected_objects.remove(su);
					info_display.display("Unit was destroyed.");
				}
			}
		}
		
		//update the display components
		mobile_unit_display.refresh();
		info_display.refresh();
		resource_meter.setResources(
			game_engine.getCurrentPlayer().getResources());

		//set the flags
		boolean enable_move_button = false;
		boolean enable_ranged_attack_button = false;
		boolean enable_split_army_button = false;
		boolean enable_claim_button = false;

		//the buttons need a selected mobile unit whose turn is not over and
		//that has no more siege weapons than other units. Move, ranged attack
		//and claim also need MP left; split needs more than one unit and
		//either MP left on the army or on one of its units.
		if(!selected_objects.isEmpty() &&
			selected_objects.firstElement() instanceof MobileUnit)
		{
			MobileUnit mu = (MobileUnit)selected_objects.firstElement();
			if(!mu.isTurnOver())
			{
				Vector units = mu.getUnits();
				int siege_count = 0;
				int non_siege_count = 0;
				for(int i = 0; i < units.size(); ++i)
				{
					if(units.elementAt(i) instanceof SiegeWeapon)
					{
						++siege_count;
					}
					else
					{
						++non_siege_count;
					}
				}
				// Example: two siege weapons and one other unit give 2 > 1, so every button stays
				// disabled, while one of each still enables them.
				if(siege_count <= non_siege_count)
				{
					if(mu.getMP() > 0)
					{
						enable_move_button = true;
						enable_ranged_attack_button = true;
						enable_claim_button = true;
						if(mu.getUnits().size() > 1)
						{
							enable_split_army_button = true;
						}
					}
					else if(mu.getUnits().size() > 1)
					{
						// With no MP left on the army itself, splitting is still allowed when any
						// unit in it has MP left.
						for(int i = 0; i < units.size(); ++i)
						{
							if(((ArmyUnit)units.elementAt(i)).
								getCurrentMP() > 0)
							{
								enable_split_army_button = true;
								break;
							}
						}
					}
				}
			}
		}

		// Buttons are released before they are disabled because doClick on a disabled button does
		// nothing. In the other order, a selected toggle would stay selected and its action mode
		// would stay set in the engine.
		if(!enable_move_button && move_button.isSelected())
		{
			move_button.doClick();
		}
		if(!enable_ranged_attack_button && ranged_attack_button.isSelected())
		{
			ranged_attack_button.doClick();
		}

		move_button.setEnabled(enable_move_button);
		ranged_attack_button.setEnabled(enable_ranged_attack_button);
		split_army_button.setEnabled(enable_split_army_button);
		claim_button.setEnabled(enable_claim_button);
		repaint();
	}

	/**
	 * Selects the free mobile unit at the given mobile unit index.
	 * 
	 * @param index the index of the mobile unit to select
	 */
	public void selectFreeMobileUnit(int index)
	{
		Vector free_mobile_units = game_engine.getCurrentPlayer().
			getFreeMobileUnits();

		//check that the index is valid
		if(index < free_mobile_units.size())
		{
			// The index must not be negative, since only the upper bound is checked. An index past
			// the end selects nothing.
			setSelected(free_mobile_units.elementAt(index));
		}
	}

	/**
	 * Gets the selected object's vector. This vector is always nonnull. If there
	 * is no selected object, then the returned vector will be empty. Since
	 * there is at most one selected object, the vector should have either one
	 * or zero objects; however, if multiple selected objects are ever to be
	 * used, the vector would reflect that.
	 * 
	 * @return the selected object's vector
	 */
	public Vector getSelected()
	{
		// The live vector is returned, so callers see later selection changes and can alter the
		// selection.
		return selected_objects;
	}

	/**
	 * Sets the selected object.
	 * 
	 * @param selected_object the new selected object
	 */
	public void setSelected(Object selected_object)
	{
		// null clears both this selection and the engine's. The control panel is not refreshed in
		// that case.
		if(selected_object == null)
		{
			selected_objects.clear();
			game_engine.setSelected(null);
		}
		else
		{
			switch(game_engine.getGameMode())
			{
				// During placement any object can be shown, but the engine is only told of a
				// territory that is one of the highlighted starting locations.
				case 0:
					selected_objects.clear();
					selected_objects.add(selected_object);

					//check if it is a territory that has been highlighted
					if(selected_object instanceof Territory &&
						highlighted_objects.contains(selected_object))
					{
						game_engine.setSelected(selected_object);
					}

					//update the info display
					info_display.display(selected_object);

					break;
				case 1:
					// A pending retreat overrides every action mode. Only a territory or a
					// stationary unit is offered to the engine, and the retreat ends only when the
					// engine accepts it. Otherwise the player stays in this state and may try
					// again.
					if(retreating_unit != null)
					{
						if(selected_object instanceof Territory || 
							selected_object instanceof StationaryUnit)
						{
							//try to retreat to the selected unit
							if(game_engine.setSelected(selected_object))
							{
								//reset the game mode to no action
								game_engine.setActionMode(-1);
								retreating_unit = null;

								//check to see if there are any more units
								if(attack_choice_list.isEmpty())
								{
									end_turn_button.setEnabled(true);
									construction_panel.setEnabled(true);
									selection_listener.setSelectionType(SelectionListener.ALL);
									info_display.display("" +
										game_engine.getCurrentPlayer().
										getName() + ", you may continue " +
										"your turn.");
									refreshControlPanel();
								}
								else
								{
									//scroll to the next unit in the list
									map_view.scrollViewTo((MobileUnit)
										attack_choice_list.firstElement());
									// retreating_unit is already null and the action mode is -1
									// here, so this nested call takes the plain selection branch
									// and selects the next fighting unit.
									setSelected(
										attack_choice_list.firstElement());
								}
							}
							else
							{
								//warn the player that they cannot retreat there
								info_display.display("<html><center>Unable to "+
									"retreat there!<br>You can try again,<br>" +
									"or click the current territory to stay " +
									"and fight.</center></html>");
							}
						}
						else
						{
							//warn cannot retreat to selection
							info_display.display("<html><center>Invalid " +
								"location!<br>You can try again,<br>or click " +
								"the current territory to stay and fight." +
								"</center></html>");
						}
					}
					else
					{
						switch(game_engine.getActionMode())
						{
							case -1:
								//update the selection
								selected_objects.clear();
								selected_objects.add(selected_object);
								// The engine is told of the selection before a pending build is
								// tried, so buildStructure acts on the object just selected.
								game_engine.setSelected(selected_object);

								if(!build_unit_type.equals(""))
								{
									if(game_engine.buildStructure(build_unit_type))
									{
										//unselect build mode in construction panel
										setBuildUnitType("");
										selection_listener.setSelectionType(SelectionListener.ALL);
										info_display.display(selected_object);
									}
									else
									{
										info_display.display(
											"<html><center>Unable to build there!<br>" +
											"(right-click to cancel)</center></html>");
									}
								}
								else
								{
									//update the info display
									info_display.display(selected_object);
								}
								break;
							// In move and attack mode the selection list is left unchanged, so the
							// display keeps showing the acting unit, not the target.
							case 0:
								//move the selected unit to the selected_object
								game_engine.setSelected(selected_object);
								info_display.display(getSelected().firstElement());
								break;
							case 1:
								//attack the selected_object
								game_engine.setSelected(selected_object);
								info_display.display(getSelected().firstElement());
								break;
							case 2:
								//split to the selected_object
								if(game_engine.setSelected(selected_object))
								{
									// Once the engine accepts a split target, map selection stays
									// off.
									selection_listener.setSelectionType(SelectionListener.NONE);
								}
								break;
							default:
								break;
						}
					}
					break;
				default:
					break;
			}
			// Every non-null selection ends with a refresh, so the buttons follow the new
			// selection.
			refreshControlPanel();
		}
	}

	/**
	 * Gets the highlighted objects.
	 * 
	 * @return the vector of highlighted objects
	 */
	public Vector getHighlighted()
	{
		return highlighted_objects;
	}

	/**
	 * Sets the highlighted object to the given Vector.
	 * 
	 * @param objects the new vector of highlighted objects
	 */
	public void setHighlighted(Vector objects)
	{
		if(objects == null)
		{
			highlighted_objects = new Vector();
		}
		else
		{
			// The caller's vector itself is kept, so later changes to it change the highlights.
			// null becomes an empty vector, so getHighlighted never returns null.
			highlighted_objects = objects;
		}
		repaint();
	}

	/**
	 * Gets the game engine for this GUI.
	 * 
	 * @return the game engine for this GUI
	 */
	public GameEngine getGameEngine()
	{
		return game_engine;
	}

	/**
	 * Gets the controls for this GUI.
	 * 
	 * @return the controls for this GUI
	 */
	public Controls getControls()
	{
		return controls;
	}

	/**
	 * Gets the graphics data.
	 * 
	 * @return the graphics data
	 */
	public GraphicsData getGraphicsData()
	{
		return graphics_data;
	}

	/**
	 * Gets the map plotter in use.
	 * 
	 * @return the map plotter in use
	 */
	public MapPlotter getMapPlotter()
	{
		return map_view;
	}

	/**
	 * Gets the info display currently in use.
	 * 
	 * @return the info display currently in use
	 */
	public InfoDisplay getInfoDisplay()
	{
		return info_display;
	}

	/**
	 * Gets the entire world space -- all of the hexes.
	 * 
	 * @return the world space
	 */
	public Rectangle getWorldSpace()
	{
		return world_space;
	}

	/**
	 * Gets the view space -- the portion of world space coordinates that can
	 * be viewed at any time.
	 * 
	 * @return the view space
	 */
	public Rectangle getViewSpace()
	{
		return view_space;
	}

	/**
	 * Gets the mini view space -- the location and bounds of the mini view
	 * panel.
	 * 
	 * @return the mini view space
	 */
	public Rectangle getMiniViewSpace()
	{
		return mini_view_space;
	}

	/**
	 * Gets the anchor space -- the coordinates which can be placed at the upper
	 * left corner of the view.
	 * 
	 * @return the anchor space -- possible anchor locations
	 */
	public Rectangle getAnchorSpace()
	{
		return anchor_space;
	}

	/**
	 * Gets the current anchor location of the map view.
	 * 
	 * @return the current map view anchor location
	 */
	public Point getScreenAnchor()
	{
		return map_view.getScreenAnchor();
	}

	/**
	 * Gets the scroll speed for scrolling views.
	 * 
	 * @return the scroll speed for scrolling views
	 */
	public int getScrollSpeed()
	{
		return scroll_speed;
	}

	/**
	 * Scrolls the map view to the given pixel coordinates.
	 * 
	 * @param pixel_coordinates the pixel coordinates to scroll to
	 * @return the result of the map view's scroll
	 */
	public boolean scrollViewTo(Point pixel_coordinates)
	{
		return map_view.scrollViewTo(pixel_coordinates);
	}

	/**
	 * Scrolls the map view according to the given pixel coordinates.
	 * 
	 * @param pixel_coordinates the pixel coordinates for the scroll
	 * @return the result of the map view's scroll
	 */
	public boolean scrollView(Point pixel_coordinates)
	{
		return map_view.scrollView(pixel_coordinates);
	}

	/**
	 * Returns the best display mode out of the possible best display modes that
	 * the graphics device supports.
	 * 
	 * @param graphics_device the graphics device
	 * @return the most compatible display mode
	 */
	private DisplayMode getBestDisplayMode(GraphicsDevice graphics_device)
	{
		//for each of the possible modes
		for(int i = 0; i < BEST_DISPLAY_MODES.length; ++i)
		{
			//check each possible mode the device supports
			DisplayMode[] all_possible_modes =
				graphics_device.getDisplayModes();
			for(int j = 0; j < all_possible_modes.length; ++j)
			{
				if(all_possible_modes[j].getWidth() ==
					BEST_DISPLAY_MODES[i].getWidth() &&
					all_possible_modes[j].getHeight() ==
					BEST_DISPLAY_MODES[i].getHeight() &&
					all_possible_modes[j].getBitDepth() ==
					BEST_DISPLAY_MODES[i].getBitDepth())
				{
					// Modes are tried in table order, so 32 bit wins over 16 and 8. Only width,
					// height and bit depth are compared, and the table's own entry is returned.
					return BEST_DISPLAY_MODES[i];
				}
			}
		}
		// null when the device lists none of the table's modes. The display mode is then left as
		// it is.
		return null;
	}

	/**
	 * Switches the device to the most compatible display mode available.
	 * 
	 * @param graphics_device the current graphics device
	 */
	private void chooseBestDisplayMode(GraphicsDevice graphics_device)
	{
		DisplayMode best_display_mode = getBestDisplayMode(graphics_device);
		if(best_display_mode != null &&
			!best_display_mode.equals(graphics_device.getDisplayMode()))
		{
			// Display mode changes need full-screen exclusive mode, which is why setFullScreen
			// makes this window full screen before calling here.
			graphics_device.setDisplayMode(best_display_mode);
		}
	}

	/**
	 * Sets the full screen mode flag for the GUI.
	 * 
	 * @param full_screen the full screen mode flag for the GUI
	 */
	public void setFullScreenMode(boolean full_screen)
	{
		this.full_screen = full_screen;
	}
}
