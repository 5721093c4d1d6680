package anl.util.media;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class SaveImageHelper {
	static boolean supportsIIO;
	static JFileChooser chooser;

	static {
		// One shared chooser is built when the class loads.
		initialize();
	}

	/**
	 * Accepts every file. The description is the format name that is passed as the write type.
	 */
	private static class ImageFileFilter extends FileFilter {
		String name;
		public ImageFileFilter(String name) {
			super();
			this.name = name;
		}
		public boolean accept(File f) {
			return true;
		}
		public String getDescription() {
			return name;
		}
	}
	private static void initialize() {
		chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		// The default filters are removed, so the selected filter's description is always a format
		// name.
		FileFilter[] ff = chooser.getChoosableFileFilters();
		for (int i = 0; i < ff.length; i++)
			chooser.removeChoosableFileFilter(ff[i]);
		try {
			// Probes for ImageIO's writer formats. If the probe fails, only JPEG is offered, which
			// saveImage then also writes through ImageIO.
			Class.forName("javax.imageio.ImageIO");
			String[] formatNames = ImageIO.getWriterFormatNames();
			// Upper-casing into a TreeSet removes case duplicates and sorts the names:
			// {"jpg","JPG","png"} becomes JPG, PNG.
			java.util.TreeSet s = new java.util.TreeSet();
			for (int i = 0; i < formatNames.length; i++)
				s.add(formatNames[i].toUpperCase());
			java.util.Iterator it = s.iterator();
			while (it.hasNext())
				chooser.addChoosableFileFilter(new ImageFileFilter((String) it.next()));
			supportsIIO = true;
		} catch (ClassNotFoundException e) {
			supportsIIO = false;
			chooser.addChoosableFileFilter(new ImageFileFilter("JPEG"));
		}
	}
	/**
	 * Present a dialog box to save the image.
	 * @return if the image was successfully saved.
	 */
	public static boolean saveImage(Component parent, BufferedImage image) { 
		boolean retval = false;
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getAbsolutePath();
			String type = chooser.getFileFilter().getDescription();
			if (filename != null && type != null) {
				String fn = new File(filename).getName();
				String ext = getFileExtension(fn);
				// A name with no extension gets the format: "chart" with PNG becomes "chart.png".
				if (ext == null)
					filename += "." + type.toLowerCase();
				boolean save = true;
				if (new File(filename).exists()) {
					save = JOptionPane.showConfirmDialog(parent, 
									"<html>The file already exists.<br>" +
									filename + "<br>" +
									"Would you like to overwrite the existing file?</html>", "File Exists", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
				}
				if (save) {
					retval = saveImage(image, filename, type);
					if (!retval) 
						JOptionPane.showMessageDialog(parent, "Error saving image: " + filename, "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}      
		return retval;
	}
	private static String getFileExtension(String fn) {
		int extIdx = fn.lastIndexOf('.');
		String ext = null;
		// extIdx > 0 treats a name like ".hidden" as having no extension. "a.png" gives "png".
		if (extIdx > 0) {
			ext = fn.substring(extIdx + 1);
		}
		return ext;
	}
	/**
	 * @notsevere  This method does not handle errors very well.
	 * @return if the image was successfully saved.
	 */
	public static boolean saveImage(BufferedImage image, String filename, String type) {
		boolean retval = false;
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);
			if (stream != null) { 
				// ImageIO.write returns false when no writer exists for the type. When the probe
				// failed, any type other than JPEG returns false.
				if (supportsIIO)
					retval = ImageIO.write(image, type, stream);
				else if (type.equalsIgnoreCase("jpeg")) {
					retval = ImageIO.write(image, "jpeg", stream);
				}
				stream.close();
			}
		} catch (IOException e) {
			System.err.println("Error writing " + type + " file: " + filename);
		}
		return retval;
	}
}
