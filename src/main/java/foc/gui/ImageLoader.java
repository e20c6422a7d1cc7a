/*
 * Loads images by name relative to a base URL and caches them through soft references, so the
 * garbage collector can reclaim cached images under memory pressure and they are loaded again on
 * the next request.
 */
package foc.gui;

import java.awt.Image;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class ImageLoader {

    HashMap imageMap = new HashMap();

    URL url_base;

    public ImageLoader(URL url_base) {
        this.url_base = url_base;
    }

    public Image getImage(String name) {
        // The map lock is held through the load, so concurrent calls wait for one another even
        // when they ask for different names.
        synchronized(imageMap) {
            SoftReference ref = (SoftReference) imageMap.get(name);
            Image result = null;
            if(ref != null) {
                result = (Image) (ref.get());
                if(result != null)
                    return result;
                else
                    imageMap.remove(name);
            }

            try {
                ImageIcon icon = new ImageIcon(new URL(url_base, name));
                // A failed load prints a message, returns null and is not cached, so each later
                // call tries again.
                if(icon.getIconHeight() > 0 && icon.getIconWidth() > 0) {
                    result = icon.getImage();
                    imageMap.put(name,new SoftReference(result));
                } else {
                    System.out.println("Error: Unable to load " + name);
                }
            } catch(MalformedURLException e) {
                System.out.println("Error: Cannot find " + name);
            }

            return result;
        }
    }

}
