/*
 * Builds two-colour tiling paints from images named by URL. newFillPattern looks for a cached
 * raster keyed by the URL, or loads and caches one through an AWT MediaTracker. It then wraps the
 * raster in a 1-bit image whose palette maps pixel 0 to the foreground and pixel 1 to the
 * background, tiled at the raster's own size.
 */
package anl.util.media;

import java.awt.Button;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.net.URL;
import java.util.WeakHashMap;

public class FillPattern
    extends TexturePaint
{
    /**
     * Weak keys let a cached raster be dropped once its URL object is no longer referenced
     * elsewhere.
     */
    public static WeakHashMap rasters=new WeakHashMap();
    
    FillPattern(Raster r, Color fgColor, Color bgColor) {
	super(getImage(r, fgColor, bgColor),
	      new Rectangle(0, 0, r.getWidth(), r.getHeight())); 
    } 

    static IndexColorModel getColorModel(Color fgColor, Color bgColor) {
	byte[] r={(byte)fgColor.getRed(),   (byte)bgColor.getRed()};
	byte[] g={(byte)fgColor.getGreen(), (byte)bgColor.getGreen()};
	byte[] b={(byte)fgColor.getBlue(),  (byte)bgColor.getBlue()};
	byte[] a={(byte)fgColor.getAlpha(), (byte)bgColor.getAlpha()};
	// Two-entry palette for 1-bit pixels, with index 0 as foreground and index 1 as background;
	// alpha lets the default background be fully clear.
	return new IndexColorModel(1, 2, r, g, b, a);
    }

    static int getDefaultImageType() {
	return BufferedImage.TYPE_BYTE_BINARY;
    }
    
    static BufferedImage getImage(Raster r, Color fgColor, Color bgColor) {
	BufferedImage img = new BufferedImage(r.getWidth(), r.getHeight(), getDefaultImageType(),
					      getColorModel(fgColor, bgColor));
	img.setData(r);
	return img;
    }

    static Raster getRaster(Object key) {
	return (Raster)rasters.get(key);
    }
    
    static MediaTracker mediaTracker;
    static Button button;
    static Raster loadRaster(URL url) {
	Image img=Toolkit.getDefaultToolkit().getImage(url);
	// MediaTracker needs a Component, so one Button is made on first load and shared by later
	// loads.
	if (button == null) {
	    button = new Button();
	    mediaTracker=new MediaTracker(button);
	}
	mediaTracker.addImage(img, 0);
	try {
	    mediaTracker.waitForAll();
	} catch (InterruptedException e) { return null; }  
	// A failed load leaves width or height at -1 or 0, and the null returned here makes
	// newFillPattern return null.
	if (img.getWidth(null) <= 0 || img.getHeight(null) <= 0)
	    return null;
	// Drawing into a TYPE_BYTE_BINARY image reduces the source to one bit per pixel, which the
	// two-entry palette later recolours.
	BufferedImage bimg=new BufferedImage(img.getWidth(null), img.getHeight(null), getDefaultImageType());
	bimg.getGraphics().setColor(Color.black);
	bimg.getGraphics().drawImage(img, 0, 0, null, null);
	Raster w=bimg.getRaster();
	rasters.put(url, w);
	return w;
    }
        
    public static FillPattern newFillPattern(URL url, Color fgColor) {
	return newFillPattern(url, fgColor, transparent);
    }
	
    public static FillPattern newFillPattern(URL url, Color fgColor, Color bgColor) {
	Raster w = getRaster(url);
	if (w == null)
	    w = loadRaster(url);
	// An image that could not be loaded gives no pattern.
	if (w == null)
	    return null;
	return new FillPattern(w, fgColor, bgColor);
    }
    
    /**
     * Fully transparent black, the background used when no background colour is given.
     */
    static Color transparent = new Color(0, 0, 0, 0);
}
