/*
 * Holds application constants plus float rounding and millimetre-to-point helpers that
 * implementing classes inherit directly. The folder paths are built once from the user's home and
 * the platform separator. The rounding helpers come both as default methods for implementers and
 * as static copies called through the interface name.
 */
package ie.rennotec.barcode;

import java.math.BigDecimal;
import java.math.RoundingMode;

public interface SharedVariableInterface {
	public enum PyxisBarcode {EAN_13, EAN_8, UPC_A, UPC_E, CODE_128, ITF_14, CODE_39, ROYAL_MAIL };
	public enum Insert{BEFORE, AFTER};
	public static final String NEWLINE = System.getProperty("line.separator");
	public final static double UNITS_MULTIPLIER = 72.0;
	public static final  String UNITS = "MM";
	public static final  String TAB = "\t";
	/**
	 * Equals 72/25.4, the same points-per-millimetre factor that getPts computes.
	 */
	public final static  double MM_TO_POINTS = 2.8346456692913384;
	public final static String HOME_PATH = System.getProperty("user.home");  
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	public final static String PREFERENCES_DIRECTORY = "Preferences";
	public static final String PREFERENCES_FILE = "Preferences.prop";
	public static final String DB_NAME = "Simple Barcode";
	public static final String APP_DATABASE_FOLDER = "ApplicationDatabases";
	public static final String IMAGES_DIRECTORY = "Preview_Images";
	public static final String WORKING_FOLDER = "Working_Folder"; 
	public final static String FULL_PATH_TO_PREVIEW_IMAGES_DIRECTORY = HOME_PATH + FILE_SEPARATOR + "Pyxis" +
				FILE_SEPARATOR + "Simple Barcode" + FILE_SEPARATOR + IMAGES_DIRECTORY + FILE_SEPARATOR;
	/**
	 * Ends with a separator, so a file name can be appended directly, as in home/Pyxis/Simple
	 * Barcode/Working_Folder/ plus the name.
	 */
	public static final String FULL_PATH_TO_WORKING_DIRECTORY = HOME_PATH + FILE_SEPARATOR + "Pyxis" +
				FILE_SEPARATOR + "Simple Barcode" + FILE_SEPARATOR + WORKING_FOLDER + FILE_SEPARATOR;
	/**
	 * Sits under Pyxis/ApplicationDatabases rather than the Simple Barcode folder and, like the
	 * preferences path, has no trailing separator.
	 */
	public final static String FULL_PATH_AND_DATABASE_FOLDER = HOME_PATH + FILE_SEPARATOR + "Pyxis" +
				FILE_SEPARATOR + APP_DATABASE_FOLDER + FILE_SEPARATOR + DB_NAME;	
	public final static String FULL_PATH_AND_PREFERENCES_FOLDER = HOME_PATH + FILE_SEPARATOR + "Pyxis" +
			FILE_SEPARATOR + "Simple Barcode" + FILE_SEPARATOR + PREFERENCES_DIRECTORY;
	public final static String DOCUMENTS = "Documents";
	public final static String ZERO = "0";
	public static final String version = "1.1.0.3";
	/**
	 * Holds the digits of the dotted version string with the dots removed.
	 */
	public final static int versionInt = 1103;
	public static final String APP_NAME = "Simple Barcode";
	public static final String APP_SUPPLIER = "Pyxis";
	public static final String FILE_CREATOR = APP_NAME + " " + version;
	
	public default float roundFloatValue(float val) {
		// BigDecimal takes the float's exact binary value, and HALF_EVEN only changes exact ties:
		// 0.125f becomes 0.12 and 0.375f becomes 0.38. floatValue may not hold the rounded result
		// exactly.
		BigDecimal bd = new BigDecimal(val);
		bd = bd.setScale(2, RoundingMode.HALF_EVEN);
		return bd.floatValue();
	
	}
	
	public default String roundFloatToStr(float val){
		BigDecimal bd = new BigDecimal(val);
		bd = bd.setScale(2, RoundingMode.HALF_EVEN);
		// BigDecimal.toString keeps the two-place scale, so 3f gives "3.00".
		return bd.toString();
	
	}
	public static float roundFloatVal(float val) {
		BigDecimal bd = new BigDecimal(val);
		bd = bd.setScale(2, RoundingMode.HALF_EVEN);
		return bd.floatValue();	
	}
	
	public static String roundFloatToString(float val){
		BigDecimal bd = new BigDecimal(val);
		bd = bd.setScale(2, RoundingMode.HALF_EVEN);
		return bd.toString();	
	}
	
	public default float getPts(float mm){
		return 72f * mm / 25.4f;
	}
	public default float getPts(double mm){
		return (float) (72.0 * mm / 25.4f);
	}
	
}
