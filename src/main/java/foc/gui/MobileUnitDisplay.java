/*
 * Shows the army units of the first selected mobile unit as a row of ten slots. refresh rebuilds
 * the row from the GUI's current selection: one button per unit with its mini image, and blank
 * labels up to ten. Clicking a button shows that unit in the info display. The listeners find the
 * unit through current_mobile_unit and the button's index when clicked, not when built.
 */
package foc.gui;

import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class MobileUnitDisplay extends JPanel {
    private GUI gui;
    private JPanel units_panel;
    /**
     * Left unchanged when the selection holds no mobile unit.
     */
    private MobileUnit current_mobile_unit;

    public MobileUnitDisplay(GUI gui) {
        this.gui = gui;

        setup();
        refresh();
    }

    private void setup() {
        setBackground(gui.getContentPane().getBackground());
        setForeground(gui.getContentPane().getForeground());
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        // One row of ten equal cells.
        units_panel = new JPanel(new GridLayout(1, 10, 0, 0));
        units_panel.setBackground(getBackground());
        units_panel.setPreferredSize(new Dimension(350, 35));

        /* the mobile unit panel border */
        {
            TitledBorder tb = new TitledBorder(new LineBorder(getForeground(), 2, true), "Selected Mobile Unit");
            tb.setTitleColor(getForeground());
            setBorder(tb);
        }

        add(units_panel);
    }

    public void refresh() {
        // The panel is hidden while its children are replaced and shown again afterwards.
        units_panel.setVisible(false);
        units_panel.removeAll();

        Vector selected = gui.getSelected();
        // Without a selection whose first element is a mobile unit, the row is left empty.
        if(selected == null || selected.isEmpty() || !(selected.firstElement() instanceof MobileUnit)) {
            units_panel.setVisible(true);
            return;
        }
        current_mobile_unit = (MobileUnit)selected.elementAt(0);
        JButton ub;
        JLabel ul;
        ArmyUnit unit;
        GraphicsInfo unit_graphics_info;

        // Indexes past the unit count get a 32x32 blank label; null entries within the count get
        // no cell at all.
        for(int i=0; i<10; i++) {
            if(i < current_mobile_unit.getUnits().size()) {
                if(current_mobile_unit.getUnits().elementAt(i) == null)
                    continue;

                unit = (ArmyUnit)current_mobile_unit.getUnits().elementAt(i);
                unit_graphics_info = gui.getGraphicsData().getGraphicsInfo(unit.getType());

                ub = new JButton(new ImageIcon(unit_graphics_info.getMiniImage()));
                ub.setBackground(gui.getContentPane().getBackground());
                ub.setFocusable(false);
                ub.setMargin(new Insets(0, 0, 0, 0));
                // The slot index travels in the action command and is parsed back in the listener.
                ub.setActionCommand(""+i);
                ub.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        int unit_id = Integer.parseInt(ae.getActionCommand());
                        gui.getInfoDisplay().display((ArmyUnit)current_mobile_unit.getUnits().elementAt(unit_id));
                    }
                });
                units_panel.add(ub);
            }
            else {
                ul = new JLabel();
                ul.setBackground(gui.getContentPane().getBackground());
                ul.setPreferredSize(new Dimension(32, 32));

                units_panel.add(ul);
            }

            units_panel.setVisible(true);
        }
    }
}
