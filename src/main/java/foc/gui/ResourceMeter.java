/*
 * Shows each resource as a cell with its image above its amount, laid out in a centred row.
 * setResources discards all existing cells and builds one per element of the given vector.
 */
package foc.gui;

import foc.Resource;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ResourceMeter extends JPanel {
    Vector resources;
    GUI gui;
    GraphicsData graphics_data;

    public ResourceMeter(GUI gui) {
        super(new FlowLayout(FlowLayout.CENTER, 15, 0));
        this.gui = gui;
        this.graphics_data = gui.getGraphicsData();

        setBackground(gui.getContentPane().getBackground());
        setForeground(gui.getContentPane().getForeground());

        TitledBorder tb = new TitledBorder(new LineBorder(gui.getContentPane().getForeground(), 2, true), "Resources");
        tb.setTitleColor(gui.getContentPane().getForeground());
        setBorder(tb);
    }

    public void setResources(Vector resources) {
        this.resources = resources;

        // Hidden while its children are replaced, then shown again once all cells are added.
        setVisible(false);
        removeAll();

        // Unchecked cast: every element must be a Resource or the loop throws ClassCastException.
        for(Resource resource : (Vector<Resource>)resources) {
            // Looks up the resource's graphics by type and uses the full-size image.
            GraphicsInfo ginf = (GraphicsInfo)graphics_data.get(resource.getType());

            JLabel image_label = new JLabel(new ImageIcon(ginf.getImage()), SwingConstants.CENTER);
            // The HTML font tag enlarges the amount.
            JLabel text_label = new JLabel("<html><font size=+2>"+resource.getAmount()+"</font></html>", SwingConstants.CENTER);
            text_label.setForeground(gui.getContentPane().getForeground());

            JPanel temp = new JPanel(new GridLayout(2, 1));
            temp.setBackground(gui.getContentPane().getBackground());
            temp.setForeground(gui.getContentPane().getForeground());
            temp.add(image_label);
            temp.add(text_label);
            add(temp);
        }

        setVisible(true);
    }
}
