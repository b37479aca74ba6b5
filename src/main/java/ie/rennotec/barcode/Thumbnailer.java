package ie.rennotec.barcode;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * All state is static and the constructors are private, so any setter changes the values seen by
 * every caller.
 */
public class Thumbnailer implements SharedVariableInterface {

	static float resolution = 100f;
	static boolean previewControlsNeeded = false;
	private static String pathToFile;
	private static int[] pagesToRasterize;
	static Thumbnailer unique;

	private Thumbnailer(final String pathToFile) {

	
	}
	   private Thumbnailer(final String pathToFile, final String thumbnailPath) {

	        setPathToFile(pathToFile);
	        
	    }
	   /**
	    * Each axis ratio is the label over the image, or 1 where the image already fits, so it
	    * never exceeds 1. The smaller of the two is returned. For an image of 400x200 and a label
	    * of 201x101, the target is 200x100, giving 0.5. Returns 1.0 when reading the file throws
	    * IOException.
	    */
	   public static float getScaleFactor(JLabel targetLbl, String pathToImage)
	   {
		   float smallerRatio = 1.0f;
		    try {
		       
		        BufferedImage bi = ImageIO.read(new File(pathToImage));
		        
		        float biWidth = bi.getWidth();
		        float biHeight = bi.getHeight();
		        
		        // The 1 pixel is subtracted so the scaled image stays inside the label.
		        float targetWidth = targetLbl.getWidth()-1;
		        float targetHeight = targetLbl.getHeight()-1;
		        
		        float widthRatio = targetWidth > biWidth ? 1 : targetWidth / biWidth;
		        float heightRatio = targetHeight > biHeight ? 1 : targetHeight / biHeight;
		        smallerRatio = widthRatio < heightRatio ? widthRatio : heightRatio;
		        
		       
		        
		        while (smallerRatio > 1) {
		        	smallerRatio = smallerRatio / 10;
		        }
		        
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		   return smallerRatio;
	   }
	   /****************************************************************************
		 * Zooms in/out an image
		 * @param path  
		 * returns : BufferedImage
		 * 
		 */	
	public static BufferedImage remoteZoom(String path, float scaleValue) throws IOException {
		BufferedImage originalImage = ImageIO.read(new File(path));
		float scaledWidth = originalImage.getWidth();
		float scaledHeight = originalImage.getHeight(); 
		
		// Sizes are truncated when cast to int, so 333 px at 0.5 gives 166. A result of 0 makes
		// the BufferedImage constructor throw.
		scaledWidth = scaledWidth * scaleValue;
		scaledHeight = scaledHeight * scaleValue;
		
	    boolean preserveAlpha = true;  
	    int imageType = preserveAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
	    BufferedImage scaledBI = new BufferedImage((int)scaledWidth, (int)scaledHeight, imageType);
	    
	    Graphics2D g = scaledBI.createGraphics();
	    if (preserveAlpha) {
	    	// Src writes the source pixels in place of the destination rather than blending with
	    	// it.
	    	g.setComposite(AlphaComposite.Src);
	    }
	    g.drawImage(originalImage, 0, 0, (int)scaledWidth, (int)scaledHeight, null);
	    g.dispose();      
	    return scaledBI;
	}
	

	public static int totalPages = 0;

	/****** Getter / Setters **********/

    /**
     * Sets the value of the pathToFile variable.
     *
     * @param str String representing the path to
     * the file being processed.
     */
    public static void setPathToFile(String str) {
        pathToFile = str;
    }

    /**
     * Returns the value of the pathToFile variable.
     *
     * @return String representing the path to
     * the file being processed.
     */
    public static String getPathToFile() {
        return pathToFile;
    }

	public static void setPagesToRasterize(int[] pages) {
		// Stores the caller's array itself, so later changes the caller makes to it show through
		// here.
		pagesToRasterize = pages;
	}

	public static int[] getPagesToRasterize() {
		return pagesToRasterize;
	}
	
	 
    /****** Custom Message********/

    public static void showErrMessage(final String message, final String title, final JFrame callingWindow) {
    	
    	
        final JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE,JOptionPane.YES_NO_OPTION, null, null, TrayIcon.MessageType.ERROR);
        pane.createDialog(callingWindow, title).setVisible(true);
        
    }
   
    
   
}
