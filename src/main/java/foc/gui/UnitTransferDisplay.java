/*
 * Shows a panel for moving army units one at a time from a source mobile unit into a destination
 * one. setMobileUnits stores both units and calls refresh, which rebuilds every child from
 * scratch: source units as mutually exclusive toggle buttons, destination units as plain icons, a
 * transfer button and a Done button. Pressing transfer finds the selected toggle and asks the game
 * engine to move the matching unit. On success the panel is rebuilt and Done is enabled, and Done
 * ends the transfer through the GUI. The order of buttons in the source panel mirrors src's unit
 * list, which lets a button index stand for a unit index.
 */
package foc.gui;

import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;
import foc.mobile.SiegeWeapon;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class UnitTransferDisplay extends JPanel {

    GUI gui;
    /**
     * Set together by setMobileUnits, which must run before the panel is used, since refresh and
     * transfer read both.
     */
    private MobileUnit src, dst;
    private JPanel src_panel;
    private ButtonGroup button_group;
    private JButton transfer_button;
    private JButton done_button;
    private JPanel dst_panel;

    public UnitTransferDisplay(GUI gui) {
        super();
        this.gui = gui;
    }

    public void setMobileUnits(MobileUnit src, MobileUnit dst) {
        this.src = src;
        this.dst = dst;
        refresh();
    }

    private void refresh() {
        // Hidden while the children are removed and rebuilt, then shown again at the end of
        // refresh.
        setVisible(false);
        removeAll();
        this.setBackground(gui.getContentPane().getBackground());
        this.setForeground(gui.getContentPane().getForeground());
        TitledBorder border =
                new TitledBorder(new LineBorder(getForeground(), 2, true), "Transfer units:");
        border.setTitleColor(getForeground());
        this.setBorder(border);

        // Both unit panels are sized from the first source unit's mini image, so src must hold at
        // least one unit; firstElement throws NoSuchElementException on an empty Vector.
        GraphicsInfo army_info = gui.getGraphicsData().getGraphicsInfo(((ArmyUnit) src.getUnits().firstElement()).getType());
        // Leaves room for five columns and two rows of icons with 8 pixels of padding each; e.g. a
        // 32 by 24 mini image gives 200 by 64.
        Dimension src_dim = new Dimension(
                5 * (army_info.getMiniImage().getWidth(null) + 8),
                2 * (army_info.getMiniImage().getHeight(null) + 8));

        // Groups the toggles so at most one source unit is selected at a time.
        button_group = new ButtonGroup();
        src_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        src_panel.setBackground(getBackground());
        LineBorder b = new LineBorder(getForeground(), 2, true);
        src_panel.setBorder(b);
        src_panel.setPreferredSize(src_dim);
        for (int i = 0; i < src.getUnits().size(); i++) {
            ArmyUnit src_unit = (ArmyUnit) src.getUnits().elementAt(i);
            GraphicsInfo gi = gui.getGraphicsData().getGraphicsInfo(src_unit.getType());
            ImageIcon mini_image = new ImageIcon(gi.getMiniImage());
            JToggleButton b2 = new JToggleButton(mini_image);
            b2.setMargin(new Insets(0, 0, 0, 0));
            b2.setFocusable(false);
            b2.setBackground(getBackground());
            b2.setForeground(getForeground());
            src_panel.add(b2);
            button_group.add(b2);
            // Units with no movement points left, and siege weapons, are shown but cannot be
            // picked, so this panel never transfers them.
            if (src_unit.getCurrentMP() == 0
                    || src_unit instanceof SiegeWeapon) {
                b2.setEnabled(false);
            }
        }

        dst_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        dst_panel.setBackground(getBackground());
        b = new LineBorder(getForeground(), 2, true);
        dst_panel.setBorder(b);
        dst_panel.setPreferredSize(src_dim);
        for (int i = 0; i < dst.getUnits().size(); i++) {
            ArmyUnit dst_unit = (ArmyUnit) dst.getUnits().elementAt(i);
            GraphicsInfo gi = (GraphicsInfo) gui.getGraphicsData().get(dst_unit.getType());
            ImageIcon mini_image = new ImageIcon(gi.getMiniImage());
            JLabel l = new JLabel(mini_image);
            l.setBackground(getBackground());
            dst_panel.add(l);
        }

        ImageIcon transfer_icon = new ImageIcon(gui.getGraphicsData().getGraphicsInfo("transfer-icon").getImage());
        transfer_button = new JButton(transfer_icon);
        transfer_button.setFocusable(false);
        transfer_button.setBackground(getBackground());
        transfer_button.setForeground(getForeground());
        transfer_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                transfer();
            }
        });

        JPanel done_box = new JPanel(new FlowLayout(FlowLayout.CENTER));
        done_box.setBackground(getBackground());
        done_button = new JButton("Done");
        done_button.setFocusable(false);
        done_button.setBackground(getBackground());
        done_button.setForeground(getForeground());
        done_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                gui.endTransfer();
            }
        });
        // Done starts disabled on every rebuild and is turned on only after a successful transfer.
        done_button.setEnabled(false);
        done_box.add(done_button);

        JPanel main_panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        main_panel.setBackground(getBackground());
        main_panel.add(src_panel);
        main_panel.add(transfer_button);
        main_panel.add(dst_panel);
        setLayout(new GridLayout(2, 1, 0, 0));
        add(main_panel);
        add(done_box);
        setVisible(true);
    }

    private void transfer() {
        int index;
        // When nothing is selected, the loop leaves index equal to the button count.
        for (index = 0; index < src_panel.getComponentCount(); index++) {
            JToggleButton button = (JToggleButton) src_panel.getComponent(index);
            if (button.isSelected()) {
                break;
            }
        }
        // With nothing selected, index equals the number of units, since refresh adds one button
        // per unit, so the method returns without transferring.
        if (index > src_panel.getComponentCount() || index >= src.getUnits().size() || src.getUnits().elementAt(index) == null) {
            return;
        }
        ArmyUnit selected_src_unit = (ArmyUnit) src.getUnits().elementAt(index);
        boolean success = gui.getGameEngine().transfer(selected_src_unit, src, dst);
        if (success) {
            // refresh creates new buttons, so the state changes below must come after it or they
            // would be lost; the new Done button starts disabled and is switched back on here.
            refresh();
            // When a successful transfer leaves one unit in the source, the freshly built transfer
            // button is disabled, so that last unit stays.
            if (src.getUnits().size() == 1) {
                transfer_button.setEnabled(false);
            }
            if (!done_button.isEnabled()) {
                done_button.setEnabled(true);
            }
        }
    }
}
