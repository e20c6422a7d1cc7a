/*
 * Builds the Swing contents of an info panel for whatever the game GUI selects: a plain message
 * string, a territory, a territory border, or a mobile, army or stationary unit. display() stores
 * the object, clears the panel and rebuilds it through getInfoPanel. getInfoPanel reads stats from
 * the game objects and images from the level's graphics data, using getStatPanel and
 * getResourcePanel for the repeated pieces. Buttons created during a rebuild call back into the
 * GUI and game engine for fight or retreat choices, siege ammo, repair and buying, then redraw
 * through refreshControlPanel or refresh. The display_object and type fields written during a
 * rebuild are read again by those listeners only when they are clicked.
 */
package foc.gui;

import foc.Player;
import foc.Resource;
import foc.board.Territory;
import foc.board.TerritoryBorder;
import foc.mobile.Army;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;
import foc.mobile.SiegeWeapon;
import foc.stationary.DefensibleUnit;
import foc.stationary.StationaryUnit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel that displays detailed info on the selected item,
 * such as a territory or a unit.
 */
public class InfoDisplay extends JPanel
{
    // parent gui
    private GUI gui;
    // last item displayed, for refresh
    private Object display_object;
    // type of last item
    private String type;

    public InfoDisplay(GUI gui)
    {
	this.gui = gui;
	setLayout(new BorderLayout(0,0));
	setBackground(gui.getContentPane().getBackground());
	setForeground(Color.red);
	setBorder(new LineBorder(gui.getContentPane().getForeground(), 2, true));
	// The height is half of what remains of 768 after the view space height; for example, a view
	// space 568 pixels tall gives (768 - 568) / 2 = 100.
	int height = (768 - gui.getViewSpace().height) / 2;
	setPreferredSize(new Dimension(0, height));
    }

    /**
     * Updates the display with the last object displayed.
     */
    public void refresh()
    {
	// Rebuilds everything from the stored object, so values changed by the game since the last
	// display() appear; if nothing has been displayed yet, the stored null is passed on as is.
	display(display_object);
    }

    /**
     * Updates the display with the specified object.
     * @param object The new object to display.
     */
    public void display(Object object)
    {
	setVisible(false);
	removeAll();
	// Stored before the new children are built, because refresh() and the ammo listeners read this
	// field later to know which object they act on.
	display_object = object;
	// A String is shown as a centered message instead of object details; any other object,
	// including a territory or border, goes through getInfoPanel.
	if ( object instanceof String )
	{
	    JLabel label = new JLabel((String) object,
				      JLabel.CENTER);
	    label.setBackground(getBackground());
	    label.setForeground(getForeground());
	    add(label);
	}
	else
	{
	    JPanel info = getInfoPanel(object);
	    add(info);
	}
	setVisible(true);
    }

    /**
     * Returns a JPanel displaying a stat and it's value.
     */
    private JPanel getStatPanel(String name, String value)
    {
	// The name sits above the value in a BorderLayout; for example ("MP", "3/5") shows MP over
	// 3/5.
	JPanel stat = new JPanel(new BorderLayout());
	stat.setBackground(getBackground());
	JLabel name_label = new JLabel(name, JLabel.CENTER);
	name_label.setForeground(getForeground());
	name_label.setBackground(getBackground());
	JLabel value_label = new JLabel(value, JLabel.CENTER);
	value_label.setForeground(getForeground());
	value_label.setBackground(getBackground());
	stat.add(name_label, BorderLayout.NORTH);
	stat.add(value_label, BorderLayout.CENTER);
	return stat;
    }

    /**
     * Returns a JPanel displaying a resource and it's amount.
     */
    private JPanel getResourcePanel(Resource resource)
    {
	GraphicsData gd = gui.getGameEngine().getGameLevel().getGraphicsData();
	// Two rows with the resource's mini image on top and its amount below.
	JPanel resource_panel = new JPanel(new GridLayout(2, 1, 2, 0));
	resource_panel.setBackground(getBackground());
	ImageIcon resource_img = 
	    new ImageIcon(((GraphicsInfo) gd.get(resource.getType())).getMiniImage());
	int min = resource.getMinAmount(), max = resource.getMaxAmount();
	String amount_label = "";
	// A fixed amount shows the exact value; a range shows min-max, so min 2 and max 5 give "2-5",
	// while min 4 and max 4 show getAmount().
	if ( min == max )
	{
	    amount_label += resource.getAmount();
	}
	else
	{
	    amount_label += min + "-" + max;
	}
	JLabel label;
	label = new JLabel(resource_img, JLabel.CENTER);
	label.setBackground(getBackground());
	label.setForeground(getForeground());
	resource_panel.add(label);
	label = new JLabel(amount_label, JLabel.CENTER);
	label.setBackground(getBackground());
	label.setForeground(getForeground());
	resource_panel.add(label);
	return resource_panel;
    }

    /**
     * Returns a JPanel that contains the info on the specified object,
     * which can be a Territory, a TerritoryBorder, a MobileUnit,
     * an ArmyUnit or a StationaryUnit.
     */
    private JPanel getInfoPanel(Object object)
    {
	// Territories get their own layout and return early: the type on top, the resources in the
	// middle and the owner at the bottom.
	if ( object instanceof Territory )
	{
	    Territory territory = (Territory) object;
	    String type = territory.getType();
	    Vector resources = territory.getResources();
	    Player owner = territory.getOwner();
	    // Used when the territory has no owner, shown in the panel's default color; an owned
	    // territory shows the owner's name in the owner's color.
	    String name = "none(neutral)";
	    if ( owner != null )
	    {
		name = owner.getName();
	    }
	    JPanel top_panel = new JPanel(new BorderLayout(5,0));
	    JPanel type_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    type_panel.setBackground(getBackground());
	    JLabel label = new JLabel("Type: "+type);
	    label.setBackground(getBackground());
	    label.setForeground(getForeground());
	    type_panel.add(label);
	    top_panel.add(type_panel, BorderLayout.NORTH);
	    JPanel res_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	    TitledBorder border = new TitledBorder(new EmptyBorder(10,0,0,0),
						   "Resources:");
	    border.setTitleColor(getForeground());
	    res_panel.setBorder(border);
	    res_panel.setBackground(getBackground());
	    // One icon-and-amount panel per resource, in the order the territory returns them.
	    for (int i = 0; i < resources.size(); i++)
	    {
		JPanel resource = 
		    getResourcePanel((Resource)resources.elementAt(i));
		res_panel.add(resource);
	    }
	    top_panel.add(res_panel, BorderLayout.CENTER);
	    JPanel owner_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    owner_panel.setBackground(getBackground());
	    JLabel label1 = new JLabel("Owner: "), label2 = new JLabel(name, JLabel.LEFT);
	    label1.setBackground(getBackground());
	    label1.setForeground(getForeground());
	    label2.setBackground(getBackground());
	    if ( owner != null )
	    {
		label2.setForeground(owner.getColor());
	    }
	    else
	    {
		label2.setForeground(getForeground());
	    }
	    owner_panel.add(label1);
	    owner_panel.add(label2);
	    top_panel.add(owner_panel, BorderLayout.SOUTH);
	    return top_panel;
	}
	// Borders only show a fixed caption, with no stats or controls.
	if ( object instanceof TerritoryBorder )
	{
	    JPanel border = new JPanel(new BorderLayout(0,0));
	    border.setBackground(getBackground());
	    JLabel label = new JLabel("TerritoryBorder", JLabel.CENTER);
	    label.setForeground(getForeground());
	    border.add(label);
	    return border;
	}
	// Everything below handles units; each String stays empty unless a branch fills it, and an
	// empty upkeep string later keeps the Upkeep stat off the panel.
	GraphicsData gd = gui.getGameEngine().getGameLevel().getGraphicsData();
	// Writes the field rather than a local, so the Buy listener can read this type when it is
	// clicked.
	type = "";
	Vector cost = null;
	Player owner = null;
	String attackStr = "", defendStr = "", moveStr = "", capacityStr = "", upkeepStr = "";
	if ( object instanceof MobileUnit )
	{
	    MobileUnit unit = (MobileUnit) object;
	    // Mobile units are titled with their runtime class name minus its package, so
	    // foc.mobile.Army becomes Army; a name with no dot (index -1) is kept whole.
	    type = object.getClass().getName();
	    int i = type.lastIndexOf('.');
	    if ( i > 0 )
	    {
		type = type.substring(i+1);
	    }
	    owner = unit.getOwner();
	    // Attack shows the short-range then long-range rating, for example "4/2".
	    attackStr = "" + unit.getAttackRating(ArmyUnit.SHORT_RANGE) + "/"
		+ unit.getAttackRating(ArmyUnit.LONG_RANGE);
	    defendStr = "" + unit.getDefenseRating();
	    moveStr = ""+unit.getMP();
	    // Capacity counts the contained units; an Army appends its maximum, so 3 units in an army
	    // of 10 give "3/10".
	    capacityStr = "" + unit.getUnits().size();
	    if ( object instanceof Army )
	    {
		Army army = (Army) unit;
		capacityStr += "/" + army.getMaxSize();
	    }
	    // Upkeep is only reported for owned units; any status other than full or partial shows as
	    // None.
	    if ( unit.getOwner() != null )
	    {
		int upkeep = unit.getUpkeepStatus();
		if ( upkeep == ArmyUnit.FULL_UPKEEP )
		{
		    upkeepStr = "Full";
		}
		else if ( upkeep == ArmyUnit.PARTIAL_UPKEEP )
		{
		    upkeepStr = "Partial";
		}
		else
		{
		    upkeepStr = "None";
		}
	    }
	}
	else if ( object instanceof ArmyUnit )
	{
	    ArmyUnit unit = (ArmyUnit) object;
	    type = unit.getType();
	    // Only ArmyUnits and StationaryUnits set a cost, and a non-null cost is what later allows
	    // the Cost panel and Buy button for unowned objects.
	    cost = unit.getCost();
	    owner = unit.getOwner();
	    attackStr = "" + unit.getAttackRating(ArmyUnit.SHORT_RANGE) + "/"
		+ unit.getAttackRating(ArmyUnit.LONG_RANGE);
	    defendStr = "" + unit.getDefenseRating();
	    // Owned units show remaining over maximum MP, for example "2/5"; unowned ones show only
	    // the maximum, such as "5".
	    if ( owner != null )
	    {
		moveStr += unit.getCurrentMP() + "/";
	    }
	    moveStr += unit.getMaxMP();
	    if ( unit.getOwner() != null )
	    {
		int upkeep = unit.getUpkeepStatus();
		if ( upkeep == ArmyUnit.FULL_UPKEEP )
		{
		    upkeepStr = "Full";
		}
		else if ( upkeep == ArmyUnit.PARTIAL_UPKEEP )
		{
		    upkeepStr = "Partial";
		}
		else
		{
		    upkeepStr = "None";
		}
	    }
	}
	else if ( object instanceof StationaryUnit )
	{
	    StationaryUnit unit = (StationaryUnit) object;
	    type = unit.getType();
	    cost = unit.getCost();
	    owner = unit.getOwner();
	    defendStr = "" + unit.getDefenseRating();
	    if ( object instanceof DefensibleUnit )
	    {
		DefensibleUnit du = (DefensibleUnit) unit;
		MobileUnit garrison = du.getDefensiveArmy();
		// A missing garrison counts as 0 units; owned structures show current over maximum, for
		// example "2/8", unowned ones only the maximum.
		int size = 0;
		if ( garrison != null )
		{
		    size = garrison.getUnits().size();
		}
		if ( owner != null )
		{
		    capacityStr += size + "/";
		}
		capacityStr += du.getMaxDefensiveArmySize();
	    }
	}
	JPanel info = new JPanel(new BorderLayout(2, 4));
	// The unit type becomes the title of the whole info panel.
	TitledBorder border = new TitledBorder(new EmptyBorder(0,0,0,0),
					       type);
	border.setTitleColor(getForeground());
	info.setBorder(border);
	info.setBackground(getBackground());
	JPanel top_panel = new JPanel(new BorderLayout(2,0));
	top_panel.setBackground(getBackground());
	Image img = null;
	// Every mobile unit uses the same image; other units look up the mini image registered under
	// their type.
	if ( object instanceof MobileUnit )
	{
	    img = gd.getMobileUnitImage();
	}
	else
	{
	    img = ((GraphicsInfo) gd.get(type)).getMiniImage();
	}
	// No icon label is added when the image is null, leaving the stats alone in the top row.
	if ( img != null )
	{
	    ImageIcon icon = new ImageIcon(img);
	    top_panel.add(new JLabel(icon), BorderLayout.WEST);
	}
	JPanel stats = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
	stats.setBackground(getBackground());
	// Mobile and army units show attack, defense and MP, plus capacity for mobile units and upkeep
	// when it was set; stationary units show defense and, if defensible, capacity.
	if ( (object instanceof MobileUnit) || (object instanceof ArmyUnit) )
	{
	    JPanel attack = getStatPanel("Attack", attackStr);
	    JPanel defense = getStatPanel("Defense", defendStr);
	    JPanel move = getStatPanel("MP", moveStr);
	    stats.add(attack);
	    stats.add(defense);
	    stats.add(move);
	    if ( object instanceof MobileUnit )
	    {
		JPanel capacity = getStatPanel("Capacity", capacityStr);
		stats.add(capacity);
	    }
	    if ( ! upkeepStr.equals("") )
	    {
		JPanel upkeep = getStatPanel("Upkeep Status", upkeepStr);
		stats.add(upkeep);
	    }
	}
	else
	{
	    JPanel defense = getStatPanel("Defense", defendStr);
	    stats.add(defense);
	    if ( object instanceof DefensibleUnit )
	    {
		JPanel capacity = getStatPanel("Capacity", capacityStr);
		stats.add(capacity);
	    }
	}
	top_panel.add(stats, BorderLayout.CENTER);
	JPanel control_panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	control_panel.setBackground(getBackground());
	JPanel bottom = new JPanel(new BorderLayout(4,0));
	bottom.setBackground(getBackground());
	JLabel label;
	// Owned objects get controls and an owner line; unowned non-mobile objects with a cost get a
	// Cost panel and Buy button; anything else leaves the bottom empty.
	if ( owner != null )
	{
	    if ( object instanceof MobileUnit )
	    {
		MobileUnit unit = (MobileUnit) object;
		// A unit whose turn is over gets only a notice; a fighting unit gets two buttons that
		// report the choice through gui.makeChoice; otherwise no controls are added.
		if ( unit.isTurnOver() )
		{
		    label = new JLabel("This unit's turn is over!");
		    label.setBackground(getBackground());
		    label.setForeground(getForeground());
		    control_panel.add(label);
		}
		else if ( unit.isFighting() )
		{
		    label = new JLabel("Choose an action: ");
		    label.setBackground(getBackground());
		    label.setForeground(getForeground());
		    JPanel choices = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		    choices.setBackground(getBackground());
		    JButton attack = new JButton("Attack!");
		    attack.setFocusable(false);
		    attack.setBackground(getBackground());
		    attack.setForeground(getForeground());
		    attack.addActionListener(new ActionListener()
			{
			    public void actionPerformed(ActionEvent event)
			    {
				// 1 = fight
				gui.makeChoice(1);
			    }
			});
		    JButton retreat = new JButton("Retreat!");
		    retreat.setFocusable(false);
		    retreat.setBackground(getBackground());
		    retreat.setForeground(getForeground());
		    retreat.addActionListener(new ActionListener()
			{
			    public void actionPerformed(ActionEvent event)
			    {
				// 0 = retreat
				gui.makeChoice(0);
			    }
			});
		    choices.add(attack);
		    choices.add(retreat);
		    control_panel.add(label);
		    control_panel.add(choices);
		}
	    }
	    else if ( object instanceof ArmyUnit )
	    {
		// Among army units only siege weapons get controls: the ammo on hand as toggle buttons and
		// a row of buttons for adding more.
		if ( object instanceof SiegeWeapon )
		{
		    SiegeWeapon weapon = (SiegeWeapon) object;
		    Vector ammo = weapon.getAmmo();
		    GridBagLayout layout = new GridBagLayout();
		    GridBagConstraints c = new GridBagConstraints();
		    // A REMAINDER height with the default relative x puts the label and every ammo panel
		    // side by side in one row; setConstraints copies c, so one object serves every
		    // component.
		    c.gridheight = GridBagConstraints.REMAINDER;
		    c.insets.top = 2;
		    c.insets.bottom = 2;
		    c.insets.left = 4;
		    c.insets.right = 4;
		    JPanel ammo_panel = new JPanel(layout);
		    ammo_panel.setBackground(getBackground());
		    label = new JLabel("Current Ammo:");
		    label.setBackground(getBackground());
		    label.setForeground(getForeground());
		    layout.setConstraints(label, c);
		    ammo_panel.add(label);
		    for (int i = 0; i < ammo.size(); i++)
		    {
			JPanel single_ammo = new JPanel(new GridLayout(2, 1, 2, 0));
			single_ammo.setBackground(getBackground());
			Resource resource = (Resource) ammo.elementAt(i);
			ImageIcon resource_img = 
			    new ImageIcon(((GraphicsInfo) gd.get(resource.getType())).getMiniImage());
			JToggleButton button = new JToggleButton(resource_img);
			button.setFocusable(false);
			button.setMargin(new Insets(0,0,0,0));
			button.setBackground(getBackground());
			button.setForeground(getForeground());
			button.setActionCommand(resource.getType());
			// The button for the weapon's current ammo type starts selected.
			if ( weapon.getCurrentAmmoType().equals(resource.getType()) )
			{
			    button.setSelected(true);
			}
			button.addItemListener(new ItemListener()
			    {
				public void itemStateChanged(ItemEvent event)
				{
				    // Only selection is acted on: the new type goes to the weapon held in
				    // display_object at click time, and refreshControlPanel then redraws.
				    if ( event.getStateChange() == ItemEvent.SELECTED )
				    {
					String type = 
					    ((JToggleButton)event.getItem()).getActionCommand();
					((SiegeWeapon)display_object).setCurrentAmmoType(type);
					gui.refreshControlPanel();
				    }
				}
			    });
			String amount_label = "";
			amount_label += resource.getAmount();
			label = new JLabel(amount_label, JLabel.CENTER);
			label.setBackground(getBackground());
			label.setForeground(getForeground());
			single_ammo.add(button);
			single_ammo.add(label);
			layout.setConstraints(single_ammo, c);
			ammo_panel.add(single_ammo);
		    }
		    JPanel add_ammo_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		    border = new TitledBorder(new EmptyBorder(0,0,0,0),
					      "Add Ammo:");
		    border.setTitleColor(getForeground());
		    add_ammo_panel.setBorder(border);
		    add_ammo_panel.setBackground(getBackground());
		    // One add button per resource type defined by the level, not only the types already
		    // loaded.
		    Vector resource_types = gui.getGameEngine().getGameLevel().getResourceTypes();
		    for (int i = 0; i < resource_types.size(); i++)
		    {
			String type = (String) resource_types.elementAt(i);
			ImageIcon resource_img = 
			    new ImageIcon(((GraphicsInfo) gd.get(type)).getMiniImage());
			JButton button = new JButton(resource_img);
			button.setFocusable(false);
			button.setMargin(new Insets(0,0,0,0));
			button.setBackground(getBackground());
			button.setForeground(getForeground());
			button.setActionCommand(type);
			button.addActionListener(new ActionListener()
			    {
				public void actionPerformed(ActionEvent event)
				{
				    // Each click moves a single unit: if the current player holds it, it is taken
				    // from that player and added to the weapon's ammo; otherwise nothing changes.
				    Resource resource = new Resource(event.getActionCommand(), 1);
				    if ( gui.getGameEngine().getCurrentPlayer().hasResource(resource) )
				    {
					gui.getGameEngine().getCurrentPlayer().removeResource(resource);
					((SiegeWeapon)display_object).addAmmo(resource);
					gui.refreshControlPanel();
				    }
				}
			    });
			add_ammo_panel.add(button);
		    }
		    control_panel.setLayout(new BorderLayout());
		    control_panel.add(ammo_panel, BorderLayout.WEST);
		    control_panel.add(add_ammo_panel, BorderLayout.EAST);
		}
	    }
	    else if ( object instanceof StationaryUnit )
	    {
		// Owned stationary units get a Repair button; after the engine repairs, refresh() rebuilds
		// from display_object so the new values show.
		control_panel.setLayout(new BorderLayout());
		JButton repair_button = new JButton("Repair");
		repair_button.setFocusable(false);
		repair_button.setBackground(getBackground());
		repair_button.setForeground(getForeground());
		repair_button.addActionListener(new ActionListener()
		    {
			public void actionPerformed(ActionEvent event)
			{
			    gui.getGameEngine().repairStructure();
			    refresh();
			}
		    });
		control_panel.add(repair_button, BorderLayout.EAST);
	    }
	    JPanel owner_control_panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
	    owner_control_panel.setBackground(getBackground());
	    JLabel label1 = new JLabel("Owner: ");
	    label1.setBackground(getBackground());
	    label1.setForeground(getForeground());
	    // owner is non-null in this branch, so the name and its color come straight from the
	    // player.
	    JLabel name = new JLabel(owner.getName());
	    name.setBackground(getBackground());
	    name.setForeground(owner.getColor());
	    owner_control_panel.add(label1);
	    owner_control_panel.add(name);
	    bottom.add(owner_control_panel);
	}
	else if ( ! (object instanceof MobileUnit) && cost != null )
	{
	    // Cost entries reuse getResourcePanel, so a cost given as a range shows as min-max.
	    JPanel cost_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    border = new TitledBorder(new EmptyBorder(0,0,0,0),
				      "Cost:");
	    border.setTitleColor(getForeground());
	    cost_panel.setBorder(border);
	    cost_panel.setBackground(getBackground());
	    // With 1 row and 0 columns, GridLayout places all cost entries in a single row.
	    JPanel resource_panel = new JPanel(new GridLayout(1, 0, 4, 0));
	    resource_panel.setBackground(getBackground());
	    for (int i = 0; i < cost.size(); i++)
	    {
		JPanel resource = 
		    getResourcePanel((Resource)cost.elementAt(i));
		resource_panel.add(resource);
	    }
	    cost_panel.add(resource_panel);
	    JPanel buy_panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
	    buy_panel.setBackground(getBackground());
	    JButton buy = new JButton("Buy");
	    buy.setFocusable(false);
	    buy.setBackground(getBackground());
	    buy.setForeground(getForeground());
	    // Buy is disabled and gets no listener when the current player cannot afford the full
	    // cost.
	    if ( ! gui.getGameEngine().getCurrentPlayer().hasResources(cost) )
	    {
		buy.setEnabled(false);
	    }
	    else
	    {
		// The action command records which build path a click takes.
		if ( object instanceof ArmyUnit )
		{
		    buy.setActionCommand("army");
		}
		else if ( object instanceof StationaryUnit )
		{
		    buy.setActionCommand("stationary");
		}
		buy.addActionListener(new ActionListener()
		    {
			public void actionPerformed(ActionEvent event)
			{
			    // type is the field, read at click time; army purchases go to buildMobileForce and
			    // refresh the control panel only if it returns true, while stationary ones pass
			    // the type to gui.setBuildUnitType.
			    if ( event.getActionCommand().equals("army") )
			    {
				if ( gui.getGameEngine().buildMobileForce(type) )
				{
				    gui.refreshControlPanel();
				}
			    }
			    else if ( event.getActionCommand().equals("stationary") )
			    {
				gui.setBuildUnitType(type);
			    }
			}
		    });
	    }
	    buy_panel.add(buy);
	    bottom.add(cost_panel, BorderLayout.CENTER);
	    bottom.add(buy_panel, BorderLayout.EAST);
	}
	// Image and stats on top, controls in the middle, owner or cost and Buy at the bottom.
	info.add(top_panel, BorderLayout.NORTH);
	info.add(control_panel, BorderLayout.CENTER);
	info.add(bottom, BorderLayout.SOUTH);
	return info;
    }
}
