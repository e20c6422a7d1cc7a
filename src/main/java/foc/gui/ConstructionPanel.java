/*
 * Builds the "Available Units" panel: one three-column grid of buttons for the level's army units
 * and one for its stationary units, stacked in a CardLayout and switched by an "M"/"S" toggle row
 * along the top. Each unit button carries its unit's type string as its action command. Clicking
 * it cancels the GUI's current action and selects the level unit with that type. Colours and the
 * unit list are read from the GUI once, at construction.
 */
package foc.gui;

import foc.GameLevel;
import foc.mobile.ArmyUnit;
import foc.stationary.StationaryUnit;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This class presents a JPanel with the unit buttons for the GUI to use.<br>
 * The panel has a toggle to switch between mobile and stationary units.
 */
public class ConstructionPanel extends JPanel {
	/**
	 * Owning GUI; it supplies the game level, the graphics data and the colours, and receives the
	 * unit selection when a button is clicked.
	 */
	GUI gui;

	JPanel cards_panel, mobile_panel, stationary_panel;

	CardLayout card_layout;

	public ConstructionPanel(GUI gui) {
		super(new BorderLayout(0, 0));
		this.gui = gui;
		setup();
	}

	/**
	 * Only the unit buttons inside the two grids are switched; the M and S toggles sit outside
	 * them, so they keep their current state.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < mobile_panel.getComponentCount(); i++)
			mobile_panel.getComponent(i).setEnabled(enabled);
		for (int i = 0; i < stationary_panel.getComponentCount(); i++)
			stationary_panel.getComponent(i).setEnabled(enabled);
	}

	/**
	 * Makes one grid button for an ArmyUnit or StationaryUnit; any other object leaves the action
	 * command null, and that null is then used as the graphics lookup key.
	 */
	private JButton getUnitButton(Object obj) {
		GraphicsData gd = gui.getGameEngine().getGameLevel().getGraphicsData();
		String action_cmd = null;
		if (obj instanceof ArmyUnit)
			action_cmd = ((ArmyUnit) obj).getType();
		else if (obj instanceof StationaryUnit)
			action_cmd = ((StationaryUnit) obj).getType();

		// The type string keys both the mini image here and the later getUnit lookup, so a unit
		// whose type has no graphics entry cannot get a button.
		ImageIcon icon = new ImageIcon(gd.getGraphicsInfo(action_cmd).getMiniImage());
		JButton button = new JButton(icon);
		button.setActionCommand(action_cmd);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusable(false);
		button.setBackground(gui.getContentPane().getBackground());
		button.setForeground(gui.getContentPane().getForeground());
		// Reads the unit back by action command at click time rather than capturing obj, so the
		// selection always comes from the level's current unit table.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.cancel();
				gui.setSelected(gui.getGameEngine().getGameLevel().getUnit(
						e.getActionCommand()));
			}
		});
		return button;
	}

	private void setup() {
		setBackground(gui.getContentPane().getBackground());
		setForeground(gui.getContentPane().getForeground());
		TitledBorder tb = new TitledBorder(new LineBorder(getForeground(), 2,
				true), "Available Units");
		tb.setTitleColor(getForeground());
		setBorder(tb);

		GameLevel game_level = gui.getGameEngine().getGameLevel();
		Vector v = game_level.getArmyUnits();
		Vector s = game_level.getStationaryUnits();

		// Mobile panel
		mobile_panel = new JPanel(new GridLayout(0, 3));
		mobile_panel.setBackground(gui.getContentPane().getBackground());
		mobile_panel.setForeground(gui.getContentPane().getForeground());
		// A null unit vector leaves the grid empty; GridLayout(0, 3) fixes three columns and adds
		// rows as needed, so seven units fill three rows.
		if (v != null)
			for (int j = 0; j < v.size(); j++)
				mobile_panel.add(getUnitButton(v.elementAt(j)));

		// Stationary panel
		stationary_panel = new JPanel(new GridLayout(0, 3));
		stationary_panel.setBackground(gui.getContentPane().getBackground());
		stationary_panel.setForeground(gui.getContentPane().getForeground());
		if (s != null)
			for (int j = 0; j < s.size(); j++)
				stationary_panel.add(getUnitButton(s.elementAt(j)));

		// The card names must match the strings passed to show() in the toggle listeners;
		// CardLayout shows the first card added, so the mobile grid is visible at start.
		card_layout = new CardLayout();
		cards_panel = new JPanel(card_layout);
		cards_panel.add(mobile_panel, "mobile");
		cards_panel.add(stationary_panel, "stationary");

		// toggle panel
		JPanel toggle_panel = new JPanel(new GridLayout(1, 0, 0, 0));
		// The toggle row is GridLayout(1, 0): one row whose cells share the width equally.
		JButton mb = new JButton("M");
		mb.setFocusable(false);
		mb.setMargin(new Insets(0, 0, 0, 0));
		mb.setBackground(gui.getContentPane().getBackground());
		mb.setForeground(gui.getContentPane().getForeground());
		mb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				card_layout.show(cards_panel, "mobile");
			}
		});
		JButton sb = new JButton("S");
		sb.setFocusable(false);
		sb.setMargin(new Insets(0, 0, 0, 0));
		sb.setBackground(gui.getContentPane().getBackground());
		sb.setForeground(gui.getContentPane().getForeground());
		sb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				card_layout.show(cards_panel, "stationary");
			}
		});
		toggle_panel.add(mb);
		toggle_panel.add(sb);
		add(toggle_panel, BorderLayout.NORTH);

		add(cards_panel);
	}
}
