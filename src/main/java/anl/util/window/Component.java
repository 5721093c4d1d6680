package anl.util.window;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility methods to correctly position Component objects on the
 * screen.
 *
 */
public class Component {
    static Class graphicsConfigurationClass;

    private static Point calculateOriginPoint(java.awt.Component comp, Dimension wrt, Dimension constraint) {
        return calculateOriginPoint(comp, new Rectangle(wrt), new Rectangle(constraint));
    }

    private static Point calculateOriginPoint(java.awt.Component comp, Dimension wrt, Rectangle constraint) {
        return calculateOriginPoint(comp, new Rectangle(wrt), constraint);
    }

    private static Point calculateOriginPoint(java.awt.Component comp, Rectangle wrt, Dimension constraint) {
        return calculateOriginPoint(comp, wrt, new Rectangle(constraint));
    }

    /**
     * Centres comp on wrt, then, when constraint is non-null, pulls it back inside constraint.
     * E.g. wrt 0,0,1024x768 and a 200x100 component give origin (412, 334). Odd sizes round down
     * through int division.
     */
    private static Point calculateOriginPoint(java.awt.Component comp, Rectangle wrt, Rectangle constraint) {
        comp.getBounds();
        int cw = comp.getSize().width;
        int ch = comp.getSize().height;

        int x = wrt.x + wrt.width/2 - cw/2;
        int y = wrt.y + wrt.height/2 - ch/2;                // top left of new component

        if (constraint != null) {
            // A near edge outside the constraint moves x to constraint.x and a far edge moves it to
            // constraint.x + constraint.width - cw; the near edge is checked first, so only one correction
            // applies per axis.
            if (x < constraint.x) {
                x = constraint.x;
            } else if (x + cw > constraint.x + constraint.width) {
                x = constraint.x + constraint.width - cw;
            }
            if (y < constraint.y) {
                y = constraint.y;
            } else if (y + ch > constraint.y + constraint.height) {
                y = constraint.y + constraint.height - ch;
            }
        }

        return new Point(x,y);
    }

    /**
     * Centers the passed java.awt.Component on the screen.
     *
     * @param c the component to position.
     */
    public static void center(java.awt.Component c) {
        // The screen size has origin 0,0, so this centres on the area the default toolkit reports
        // rather than on a chosen device.
        Rectangle screen = new Rectangle(c.getToolkit().getScreenSize());
        Point originPt = calculateOriginPoint(c, screen, screen);

        c.setLocation(originPt);
    }

    /**
     * Centers the c Component on the screen based on the passed onComponent Component.
     *
     * @param c the component to position.
     * @param onComponent the component on which to center c.
     */
    public static void center(java.awt.Component c, java.awt.Component onComponent) {
        // The constraint is the screen containing onComponent's top-left corner; if that corner is
        // on no screen, getBounds returns null and no clamping is done.
        Point originPt = calculateOriginPoint(c, onComponent.getBounds(), getBounds(onComponent.getLocation()));

        c.setLocation(originPt);
    }

    /**
     * Centers the c Component on the screen based on the passed onComponent Rectangle.
     *
     * @param c the component to position.
     * @param onComponent the window on which to center c.
     */
    public static void center(java.awt.Component c, Rectangle onComponent) {
        // Here the constraint is the toolkit screen size at origin 0,0, not the screen under the
        // rectangle.
        Point originPt = calculateOriginPoint(c, onComponent, c.getToolkit().getScreenSize());

        c.setLocation(originPt);
    }

    /**
     * Attempts to return the boundaries of the passed screen number.
     *
     * If the method failes the returned bounding box is derived from the screen size of the default toolkit.
     *
     * @param screenNum screen number of which we wish to know the bounds.
     *
     * @return the Rectangle that describes the screen.
     */
    public static Rectangle getBounds(int screenNum) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice [] gs = ge.getScreenDevices();

        // screenNum is a 0-based index into the device array; a negative value passes this check
        // and throws ArrayIndexOutOfBoundsException.
        if (screenNum < gs.length) {
            GraphicsConfiguration gc = gs[screenNum].getDefaultConfiguration();

            Method m = null;
            try {
                Class c;

                // The Class is looked up once and kept in the static field for later calls.
                if ((c = graphicsConfigurationClass) == null) {
                    try {
                        c = Class.forName("java.awt.GraphicsConfiguration");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    graphicsConfigurationClass = c;
                }

                m = c.getMethod("getBounds", (Class []) null);
            } catch (NoSuchMethodException e) {
                // ignore
            }

            // Reflection failures fall through to the size-based estimate below.
            if (m != null) {
                try {
                    return (Rectangle) m.invoke(gc, (Object []) null);
                } catch (IllegalAccessException e) {
                    // ignore
                } catch (InvocationTargetException e) {
                    // ignore
                }
            }
        }

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Assumes screens of the toolkit size laid side by side; e.g. screenNum 2 with 1280-wide
        // screens gives x = 1280.
        return new Rectangle((screenNum - 1) * (int) d.getWidth(), 0, (int) d.getWidth(), (int) d.getHeight());

    }

    /**
     * Attempts to return the boundaries of the screen which contains the point pt.  If the point is not on a visible screen
     * null is returned.
     *
     * @param pt point cotained in the screen
     *
     * @return Rectangle containing the screen with pt on it, null if the point is not in any screen.
     */
    public static Rectangle getBounds(Point pt) {
        return getBounds(pt.x, pt.y);
    }

    /**
     * Attempts to return the boundaries of the screen which contains the point (x, y).
     *
     * If the point is not on a visible screen null is returned.
     *
     * @param x x location within the screen
     * @param y y location within the screen
     *
     * @return Rectangle containing the screen (x, y) is on, null if the point is not on any screen.
     */
    public static Rectangle getBounds(int x, int y) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice [] gs = ge.getScreenDevices();

        for (int i = 0; i < gs.length; i++) {
            GraphicsConfiguration gc = gs[i].getDefaultConfiguration();

            Method m = null;
            try {
                Class c;

                if ((c = graphicsConfigurationClass) == null) {
                    try {
                        c = Class.forName("java.awt.GraphicsConfiguration");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    graphicsConfigurationClass = c;
                }

                m = c.getMethod("getBounds", (Class []) null);
            } catch (NoSuchMethodException e) {
                // ignore
            }

            // A screen whose bounds cannot be read is skipped; the first screen containing (x, y)
            // wins.
            if (m != null) {
                try {
                    Rectangle r = (Rectangle) m.invoke(gc, (Object []) null);

                    if (r.contains(x, y)) {
                        return r;
                    }
                } catch (IllegalAccessException e) {
                    // ignore
                } catch (InvocationTargetException e) {
                    // ignore
                }
            }
        }

        // Also reached when every lookup failed.
        return null;
    }
}
