/*
 * Builds a Swing window that turns a typed code into a monochrome PNG barcode file and shows a
 * preview of the result. The window is built by initialize and held in static fields. getInstance
 * creates the instance on its first call and afterwards only positions the frame and shows or
 * hides it. A click on Make Barcode runs makeBarcode on a new thread, which checks the fields,
 * asks for a save path and then calls one of eight create methods, chosen by the selected barcode
 * type. Each create method configures a barcode4j bean, writes it through a bitmap canvas into the
 * file and reports problems through the shared failure flag, which then decides whether the
 * preview shows the new image or the logo again. makeRemoteBarcode reaches the same create methods
 * with a fixed resolution and without the success dialog.
 */
package ie.rennotec.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.impl.fourstate.RoyalMailCBCBean;
import org.krysalis.barcode4j.impl.int2of5.ITF14Bean;
import org.krysalis.barcode4j.impl.upcean.EAN13Bean;
import org.krysalis.barcode4j.impl.upcean.EAN8Bean;
import org.krysalis.barcode4j.impl.upcean.UPCABean;
import org.krysalis.barcode4j.impl.upcean.UPCEBean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.tools.UnitConv;

/**
 * Also implements SharedVariableInterface, which supplies the constants used unqualified below,
 * such as NEWLINE, FILE_SEPARATOR, APP_SUPPLIER and version.
 */
public class Barcode implements SharedVariableInterface {

	/**
	 * Static and replaced on every construction, so it always refers to the frame of the most
	 * recently built Barcode, whichever instance calls it.
	 */
	public static JFrame frmSimpleBarcode;
	private JTextField codeTxt;
	private JTextField fValueTxt;
	private JLabel lblCode;
	private JLabel lblBarWidthFactor;
	private JTextField quietAreaWidthTxt;
	private JLabel lblQuietAreaWidth;
	private JLabel lblQuietArea;
	private JLabel lblDpi;
	private JTextField dpiTxt;

	private JLabel lblCodeType;
	/**
	 * Holds every PyxisBarcode constant, and makeBarcode switches on the selected one.
	 */
	private JComboBox<SharedVariableInterface.PyxisBarcode> barcodeTypeCombo;
	/**
	 * Helper whose dialogs show every warning, failure and success message of this window.
	 */
	GlobalWorker gW;
	/**
	 * Only the selected index is read, never the shown text, so the entry order decides the
	 * boolean.
	 */
	private JComboBox<String> quietZoneChoice;
	/**
	 * Single instance kept by getInstance; main leaves it unset.
	 */
	static Barcode unique;
	/**
	 * Only getInstance assigns this, so it holds the window last passed there.
	 */
	static JFrame parent;
	private JLabel lblVersion;
	private JSeparator separator;
	private JLabel barcodePreviewLbl;
	private JPanel panel;
	/**
	 * initialize lowercases this to pick a logo, so it must be set before any constructor call;
	 * every entry point here assigns it first.
	 */
	static String parentAppName;
	/**
	 * Set by showFailure and cleared by makeBarcode, then read once generation ends to choose
	 * between the thumbnail and the logo.
	 */
	boolean failure = false;

	/**
	 * Get Barcode instance and show its window.
	 */
	public static Barcode getInstance(JFrame parentWindow, String appName) {
		// The name is stored before construction because initialize reads it at once.
		parentAppName = appName;
		// Only the first call builds the window; later calls reuse it and ignore any difference in
		// appName for the logo.
		if (unique == null) {
			unique = new Barcode();
		}
		// The window is positioned relative to the parent from the latest call.
		parent = parentWindow;

		// The frame is re-centred on every call, even when it is already visible.
		frmSimpleBarcode.setLocationRelativeTo(parent);
		frmSimpleBarcode.setVisible(true);
		return unique;
	}

	/**
	 * Same as the two-argument version, except that remote keeps the frame hidden so that
	 * makeRemoteBarcode can be used without showing the window.
	 */
	public static Barcode getInstance(JFrame parentWindow, String appName, boolean remote) {
		parentAppName = appName;
		if (unique == null) {
			unique = new Barcode();
		}
		parent = parentWindow;

		frmSimpleBarcode.setLocationRelativeTo(parent);
		if (remote) {
			frmSimpleBarcode.setVisible(false);
		} else {
			frmSimpleBarcode.setVisible(true);
		}
		return unique;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// The name must be in place before new Barcode() runs initialize.
					parentAppName = APP_SUPPLIER;
					new Barcode();
					frmSimpleBarcode.setVisible(true);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public Barcode() {
		// All widgets are created here, so each new instance also replaces the static frame.
		initialize();
	}

	/**
	 * Initialize the contents of the frmSimpleBarcode.
	 */
	private void initialize() {
		// Each instance gets its own GlobalWorker for the messages it shows.
		gW = new GlobalWorker();
		frmSimpleBarcode = new JFrame();
		frmSimpleBarcode.setResizable(false);
		frmSimpleBarcode.setIconImage(Toolkit.getDefaultToolkit().getImage(Barcode.class.getResource("/ie/rennotec/barcode/images/Barcode 5392000138520.png")));
		frmSimpleBarcode.setTitle("Barcode Module");
		frmSimpleBarcode.setBounds(100, 100, 419, 578);
		// Closing only hides the frame, so getInstance can show the same window again with its
		// field values kept.
		frmSimpleBarcode.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Columns 0 and 3 are fixed 20px margins. Row 1 is the fixed 150px preview, and row 12
		// grows to push the version label and the button to the bottom row.
		frmSimpleBarcode.getContentPane().setLayout(new MigLayout("",
				"[20px:n:20px][][grow][20px:n:20px]",
				"[25px:n:25px][150px:n:150px][][24px:n:24px][][15px:n][][10px:n][][][][][grow][]"));

		panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		// The bordered preview panel spans columns 1 and 2 of row 1.
		frmSimpleBarcode.getContentPane().add(panel, "cell 1 1 2 1,grow");
		panel.setLayout(new MigLayout("", "[][grow]", "[150px:n:150px]"));

		barcodePreviewLbl = new JLabel("");

		// The first keyword found in the lowercased app name picks the logo, so the order of these
		// checks matters when a name holds two keywords. A name with none of them leaves the label
		// without an icon. showOriginalIcon repeats the same checks.
		if (parentAppName.toLowerCase().contains("pyxis")) {
			barcodePreviewLbl.setIcon(
					new ImageIcon(Barcode.class.getResource("/ie/rennotec/barcode/images/pyxisImposed.png")));
		} else if (parentAppName.toLowerCase().contains("digital")) {
			barcodePreviewLbl.setIcon(new ImageIcon(
					Barcode.class.getResource("/ie/rennotec/barcode/images/digitalprepressLogo200.png")));
		} else if (parentAppName.toLowerCase().contains("preprint")) {
			barcodePreviewLbl.setIcon(new ImageIcon(
					Barcode.class.getResource("/ie/rennotec/barcode/images/copymorepreprint200.png")));
		} else if (parentAppName.toLowerCase().contains("ppdprepress")) {
			barcodePreviewLbl.setIcon(
					new ImageIcon(Barcode.class.getResource("/ie/rennotec/barcode/images/ppd_prepress200.png")));
		} else if (parentAppName.toLowerCase().contains("easy")) {
			barcodePreviewLbl.setIcon(new ImageIcon(
					Barcode.class.getResource("/ie/rennotec/barcode/images/XPpress-Prepress200.png")));
		} else if (parentAppName.toLowerCase().contains("intec")) {
			barcodePreviewLbl.setIcon(
					new ImageIcon(Barcode.class.getResource("/ie/rennotec/barcode/images/intecDesignLink200.png")));
		}

		panel.add(barcodePreviewLbl, "cell 0 0 2 1,growx");
		barcodePreviewLbl.setForeground(Color.LIGHT_GRAY);
		barcodePreviewLbl.setFont(new Font("Lucida Grande", Font.PLAIN, 16));
		barcodePreviewLbl.setHorizontalAlignment(SwingConstants.CENTER);

		lblCodeType = new JLabel("Code Type");
		frmSimpleBarcode.getContentPane().add(lblCodeType, "cell 1 4,alignx right");

		barcodeTypeCombo = new JComboBox<>();
		barcodeTypeCombo.setToolTipText("Choose a barcode type.");
		// The model lists every constant of the enum in declaration order, so the first constant
		// is selected at start.
		barcodeTypeCombo.setModel(new DefaultComboBoxModel<>(SharedVariableInterface.PyxisBarcode.values()));
		frmSimpleBarcode.getContentPane().add(barcodeTypeCombo, "cell 2 4,growx");

		separator_1 = new JSeparator();
		frmSimpleBarcode.getContentPane().add(separator_1, "cell 1 5 2 1,growx");

		lblCode = new JLabel("Code");
		lblCode.setFont(new Font("Lucida Grande", Font.PLAIN, 16));
		frmSimpleBarcode.getContentPane().add(lblCode, "cell 1 6,alignx trailing");

		codeTxt = new JTextField();
		codeTxt.setToolTipText("<html>\nEnter the code that we will use<br>\nto generate the barcode.\n</html>");
		codeTxt.setFont(new Font("Lucida Grande", Font.PLAIN, 16));
		// The default code is prefilled so that the button works at once with the default EAN-13
		// type.
		codeTxt.setText("5392000138520");
		frmSimpleBarcode.getContentPane().add(codeTxt, "cell 2 6,growx");
		codeTxt.setColumns(10);

		separator = new JSeparator();
		frmSimpleBarcode.getContentPane().add(separator, "cell 1 7 2 1,growx");

		lblDpi = new JLabel("DPI");
		frmSimpleBarcode.getContentPane().add(lblDpi, "cell 1 8,alignx right");

		dpiTxt = new JTextField();
		dpiTxt.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
		dpiTxt.setToolTipText("<html>\nBarocde resolution (related to Bar Width Factor, BWF).<br>\nIf you adjust this value, you will probably need<br>\nto adjust the Bar Width Factor also. Typically,<br>\nthe decimal value  (0-9) entered here should<br>\nbe about 100 times greater thatn the BWF.\n</html>");
		// With the default factor of 12, 1200 DPI gives a module width of 12 / 1200 = 0.01 inch,
		// which is 0.254 mm.
		dpiTxt.setText("1200");
		frmSimpleBarcode.getContentPane().add(dpiTxt, "cell 2 8,growx");
		dpiTxt.setColumns(10);

		JButton btnMakeBarcode = new JButton("Make Barcode");
		btnMakeBarcode.setFont(new Font("Lucida Grande", Font.PLAIN, 15));
		btnMakeBarcode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createCode();
			}

		});

		lblBarWidthFactor = new JLabel("Bar Width Factor");
		frmSimpleBarcode.getContentPane().add(lblBarWidthFactor, "cell 1 9,alignx trailing");

		fValueTxt = new JTextField();
		fValueTxt.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
		fValueTxt.setToolTipText("<html>\nSet this value in conjunction with DPI.<br>\nIf uncertain about the value for this <br>\nfield, you might try the dpi divided by <br>\none hundred. For example if you set <br>\nthe DPI value to 300, enter 3 in this<br>\nfield. \n</html>");
		// Read by makeBarcode as a float and divided by the DPI to get the module width, so a
		// factor of 12 is twelve printer dots per module.
		fValueTxt.setText("12");
		frmSimpleBarcode.getContentPane().add(fValueTxt, "cell 2 9,growx");
		fValueTxt.setColumns(10);

		lblQuietArea = new JLabel("Quiet Area");
		frmSimpleBarcode.getContentPane().add(lblQuietArea, "cell 1 10,alignx trailing");

		lblQuietAreaWidth = new JLabel("Quiet Area Width");
		frmSimpleBarcode.getContentPane().add(lblQuietAreaWidth, "cell 1 11,alignx trailing");

		quietAreaWidthTxt = new JTextField();
		quietAreaWidthTxt.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
		quietAreaWidthTxt.setToolTipText("<html>\nQuiet area or zone tells a barcode scanner <br>\nwhere the barcode begins and ends.<br>\nThis area should be at least ten times<br>\ngreater that the width of the narrowest<br>\nbar in the barcode.\n</html>");
		// Passed unchanged to setQuietZone by every create method, which read this field directly.
		quietAreaWidthTxt.setText("3");
		frmSimpleBarcode.getContentPane().add(quietAreaWidthTxt, "flowx,cell 2 11,growx");
		quietAreaWidthTxt.setColumns(10);

		// The version constant comes from SharedVariableInterface.
		lblVersion = new JLabel(version);
		lblVersion.setFont(new Font("Lucida Grande", Font.PLAIN, 9));
		frmSimpleBarcode.getContentPane().add(lblVersion, "cell 1 13,aligny bottom");
		frmSimpleBarcode.getContentPane().add(btnMakeBarcode, "cell 2 13,alignx right");

		quietZoneChoice = new JComboBox<>();
		// Index 0 is TRUE, which makeBarcode and processJob turn into an enabled quiet zone.
		quietZoneChoice.setModel(new DefaultComboBoxModel<>(new String[] { "TRUE", "FALSE" }));
		frmSimpleBarcode.getContentPane().add(quietZoneChoice, "cell 2 10");
	}

	/**
	 * Shows a native save dialog and returns the path it builds, always ending in .png, or null on
	 * cancel.
	 */
	protected String selectDestination(String chooserTitle, String defaultFileName) {
		String fullPath = "";
		// The frame is the owner, so the dialog sits above the barcode window.
		FileDialog fd = new FileDialog(frmSimpleBarcode, chooserTitle, FileDialog.SAVE);
		// The filter only checks that the directory path is not null, so every file is listed.
		fd.setFilenameFilter(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (dir.getAbsolutePath() != null) {
					return true;
				}
				return false;
			}
		});

		// The proposed name already ends in .png, so keeping it adds nothing more.
		fd.setFile(defaultFileName);
		fd.setLocationRelativeTo(frmSimpleBarcode);
		fd.setVisible(true);
		// When the dialog is cancelled, getFile returns null and so does this method.
		if (fd.getFile() == null) {
			return null;
		}
		// A directory that already ends in a separator gets a second one here.
		fullPath = fd.getDirectory() + FILE_SEPARATOR + fd.getFile();

		// Only a missing directory is dropped, so a folder or code with "null" in it is kept.
		if (fd.getDirectory() == null) {
			fullPath = fullPath.replaceFirst("null", "");
		}
		// The check is case-sensitive: "Barcode 123" becomes "Barcode 123.png", while "a.PNG"
		// becomes "a.PNG.png".
		if (!fullPath.endsWith(".png")) {
			fullPath = fullPath + ".png";
		}
		return fullPath;
	}

	/**
	 * Entry point for the Make Barcode button.
	 */
	protected void createCode() {
		Runnable mainTask = () -> {
			makeBarcode();
		};
		// Each click starts its own thread; makeBarcode is synchronized, so a second quick click
		// waits for the first run to end before it shares the failure field and the preview label.
		new Thread(mainTask).start();
	}

	/**
	 * Checks the fields in screen order and stops at the first bad one with a warning and focus on
	 * it; only when all pass does it ask for a path and generate.
	 */
	protected synchronized void makeBarcode() {
		String code = codeTxt.getText();
		// A code made only of spaces counts as empty, but the untrimmed text is what gets encoded.
		if (code.trim().length() == 0) {
			gW.showWarningMessage("Please enter a code value", "Nothing to code", frmSimpleBarcode);
			codeTxt.requestFocus();
			return;
		}
		String dpiStr = dpiTxt.getText();
		if (dpiStr.trim().length() == 0) {
			gW.showWarningMessage("Please enter a DPI value", "No DPI", frmSimpleBarcode);
			dpiTxt.requestFocus();
			return;
		}
		// Non-numeric text gets the same warning as a blank field.
		int dpi;
		try {
			// Integer.valueOf does not accept surrounding spaces, hence the trim; "1200 " parses
			// as 1200.
			dpi = Integer.valueOf(dpiStr.trim());
		} catch (NumberFormatException e) {
			gW.showWarningMessage("Please enter a DPI value", "No DPI", frmSimpleBarcode);
			dpiTxt.requestFocus();
			return;
		}
		String fv = fValueTxt.getText();
		if (fv.trim().length() == 0) {
			gW.showWarningMessage("Please enter a Bar Width Factor value", "No Bar Width Factor", frmSimpleBarcode);
			fValueTxt.requestFocus();
			return;
		}
		// An early return leaves the previous run's failure value in place.
		failure = false;
		// Float.valueOf and Double.valueOf accept surrounding whitespace.
		float barWidthFactor;
		try {
			// The division by dpi in the create methods happens in float, so "12" with 1200 gives
			// 0.01 rather than integer zero.
			barWidthFactor = Float.valueOf(fv);
		} catch (NumberFormatException e) {
			gW.showWarningMessage("Please enter a Bar Width Factor value", "No Bar Width Factor", frmSimpleBarcode);
			fValueTxt.requestFocus();
			return;
		}
		// The create methods read the quiet-area width themselves; it is checked here first.
		try {
			Double.valueOf(quietAreaWidthTxt.getText());
		} catch (NumberFormatException e) {
			gW.showWarningMessage("Please enter a Quiet Area Width value", "No Quiet Area Width", frmSimpleBarcode);
			quietAreaWidthTxt.requestFocus();
			return;
		}
		// The boolean comes from the selected index, not the shown text: the first entry, TRUE at
		// index 0, makes quietZone true.
		boolean quietZone = quietZoneChoice.getSelectedIndex() == 0;

		// The logo comes back before the save dialog, so an earlier thumbnail is not shown while
		// the next one is made.
		showOriginalIcon();
		// The proposed file name holds the raw code, for example "Barcode 5392000138520.png".
		String destination = selectDestination("Save Barcode", "Barcode " + code + ".png");
		if (destination == null) {
			return;
		}

		// Reads the enum constant straight from the combo.
		SharedVariableInterface.PyxisBarcode codeType = (SharedVariableInterface.PyxisBarcode) barcodeTypeCombo
				.getSelectedItem();

		// Every create call passes remote as false, so success is confirmed with a dialog.
		switch (codeType) {
		case EAN_13:
			createEAN13(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		case EAN_8:
			createEAN8(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		case UPC_A:
			createUPCA(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		case UPC_E:
			createUPCE(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		case CODE_128:
			createCODE128(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		case ITF_14:
			createITF14(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		case CODE_39:
			createCODE39(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		case ROYAL_MAIL:
			createRoyalMailCode(code, destination, dpi, barWidthFactor, quietZone, false);
			break;
		// Every current constant has a case, so nothing is written only for a constant added
		// later.
		default:
			break;
		}

		// Each create method catches its own errors and only sets failure, so this flag is the
		// only way the outcome reaches this point.
		if (!failure) {
			showThumbnail(destination);
		} else {
			showOriginalIcon();
		}
	}

	/**
	 * Show the parent application's original logo in place of recent barcode.
	 */
	private void showOriginalIcon() {
		// The icon is cleared first, so a name matching no keyword leaves the label empty rather
		// than keeping the old thumbnail.
		barcodePreviewLbl.setIcon(null);

		// Reset icon
		if (parentAppName.toLowerCase().contains("pyxis")) {
			barcodePreviewLbl.setIcon(
					new ImageIcon(Barcode.class.getResource("/ie/rennotec/barcode/images/pyxisImposed.png")));
		} else if (parentAppName.toLowerCase().contains("digital")) {
			barcodePreviewLbl.setIcon(new ImageIcon(
					Barcode.class.getResource("/ie/rennotec/barcode/images/digitalprepressLogo200.png")));
		} else if (parentAppName.toLowerCase().contains("preprint")) {
			barcodePreviewLbl.setIcon(new ImageIcon(
					Barcode.class.getResource("/ie/rennotec/barcode/images/copymorepreprint200.png")));
		} else if (parentAppName.toLowerCase().contains("ppdprepress")) {
			barcodePreviewLbl.setIcon(
					new ImageIcon(Barcode.class.getResource("/ie/rennotec/barcode/images/ppd_prepress200.png")));
		} else if (parentAppName.toLowerCase().contains("easy")) {
			barcodePreviewLbl.setIcon(new ImageIcon(
					Barcode.class.getResource("/ie/rennotec/barcode/images/XPpress-Prepress200.png")));
		} else if (parentAppName.toLowerCase().contains("intec")) {
			barcodePreviewLbl.setIcon(
					new ImageIcon(Barcode.class.getResource("/ie/rennotec/barcode/images/intecDesignLink200.png")));
		}
	}

	/**
	 * Show barcode thumbnail, if available.
	 * 
	 * @param pathToBarcode
	 */
	private void showThumbnail(String pathToBarcode) {
		// The window icon is cleared once a barcode has been made and is not set again here.
		frmSimpleBarcode.setIconImage(null);
		// Thumbnailer gets the label and the file so the scale factor can fit the image into the
		// preview, and remoteZoom then loads and scales the file.
		float scaleFactor = Thumbnailer.getScaleFactor(barcodePreviewLbl, pathToBarcode);
		BufferedImage bi = null;
		try {
			bi = Thumbnailer.remoteZoom(pathToBarcode, scaleFactor);
		} catch (IOException e) {
			e.printStackTrace(); // For debugging.
		}
		// Replaces the logo with the scaled barcode image.
		barcodePreviewLbl.setIcon(new ImageIcon(bi));
	}

	/**
	 * Only called by create methods when remote is false.
	 */
	private void showSuccess() {
		gW.showMessage("The Barcode has been created and saved.", "Success", frmSimpleBarcode);
	}

	/**
	 * The exception message is appended after a line break, so a library message about a bad code
	 * reaches the user as written.
	 */
	private void showFailure(String failMessage) {
		gW.showWarningMessage("The Barcode was not created." + NEWLINE + failMessage, "Error", frmSimpleBarcode);
		// The flag is set after the warning call, so makeBarcode sees it once the create method
		// returns.
		failure = true;
	}

	/**
	 * The pattern shared by all create methods: set the module width, turn the quiet zone on or
	 * off, set the quiet-area width from the field, open the file, render through a 1-bit PNG
	 * canvas, then finish. The quiet-area text must already be a valid number, because
	 * Double.valueOf here is outside any catch.
	 */
	protected void createEAN13(String code, String destination, int dpi, float barWidthFactor, boolean quietZone,
			boolean remote) {
		// The module width is barWidthFactor / dpi inches converted to millimetres; 12 / 1200
		// gives 0.01 inch, or 0.254 mm.
		EAN13Bean bean = new EAN13Bean();

		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);
		try {
			File outputFile = new File(destination);
			// Opening the stream creates or empties the file at once, so a later failure would
			// leave an empty file without the delete below.
			out = new FileOutputStream(outputFile);
			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				// A generation error is caught here, sets failure through showFailure, removes the
				// empty file the stream opened and ends the method; makeBarcode reads that flag
				// afterwards to decide between thumbnail and logo.
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				// The failure path closes the stream itself so that the delete that follows can
				// remove the file; the finally block closes it again.
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				// Only canvas.finish writes the image, so success is reported after it.
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			// Unlike the other create methods, this one also reports a failed close as a failure.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				showFailure(e.getMessage());
			}
		}
	}

	/**
	 * Same steps as createEAN13 with an EAN-8 bean; an error while closing in finally is ignored
	 * here.
	 */
	protected void createEAN8(String code, String destination, int dpi, float barWidthFactor, boolean quietZone,
			boolean remote) {
		EAN8Bean bean = new EAN8Bean();

		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);

		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same steps as createEAN13 with a Code 39 bean; it takes the full module width from the two
	 * fields.
	 */
	protected void createCODE39(String code, String destination, int dpi, float barWidthFactor, boolean quietZone,
			boolean remote) {
		Code39Bean bean = new Code39Bean();

		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);

		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same steps as createEAN13 with an ITF-14 bean, except that the quiet-zone choice is checked
	 * before any file is opened.
	 */
	protected void createITF14(String code, String destination, int dpi, float barWidthFactor, boolean quietZone,
			boolean remote) {
		ITF14Bean bean = new ITF14Bean();

		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		// ITF-14 refuses a disabled quiet zone, which is reported like a rejected code.
		try {
			bean.doQuietZone(quietZone);
		} catch (IllegalArgumentException e) {
			showFailure(e.getMessage());
			// The return comes before the file is opened, so a refused quiet-zone setting leaves
			// nothing on disk.
			return;
		}
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);

		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same steps as createEAN13 with a Code 128 bean, plus a fixed font for the human-readable
	 * text.
	 */
	protected void createCODE128(String code, String destination, int dpi, float barWidthFactor, boolean quietZone,
			boolean remote) {
		Code128Bean bean = new Code128Bean();

		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);
		// The font name is set after the quiet-zone values and before rendering, which is when the
		// bean reads it.
		bean.setFontName("Helvetica");

		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same steps as createEAN13 with a UPC-E bean.
	 */
	protected void createUPCE(String code, String destination, int dpi, float barWidthFactor, boolean quietZone,
			boolean remote) {
		UPCEBean bean = new UPCEBean();
		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);

		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same steps as createEAN13 with a UPC-A bean.
	 */
	protected void createUPCA(String code, String destination, int dpi, float barWidthFactor, boolean quietZone,
			boolean remote) {
		UPCABean bean = new UPCABean();
		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);

		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same steps as createEAN13 with the Royal Mail four-state bean; the module width from the two
	 * fields applies here too.
	 */
	protected void createRoyalMailCode(String code, String destination, int dpi, float barWidthFactor,
			boolean quietZone, boolean remote) {
		RoyalMailCBCBean bean = new RoyalMailCBCBean();
		OutputStream out = null;
		// Set the parameters from the text fields:
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);

		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			try {
				bean.generateBarcode(canvas, code);
			} catch (Exception e) {
				showFailure(e.getMessage());
				out.close();
				outputFile.delete();
				return;
			}
			// Signal end of generation
			canvas.finish();
			// Show success message
			if (!remote) {
				showSuccess();
			}
		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Always writes an EAN-13 image from the current field values. It does not run makeBarcode's
	 * checks, needs the DPI, factor and quiet-area fields to hold numbers, catches only
	 * IOException, and neither shows a success message nor resets failure.
	 */
	protected void processJob() {

		String code = codeTxt.getText();

		// Returns silently on an empty code, without the warning makeBarcode shows.
		if (code.trim().length() < 1) {
			return;
		}

		String destination = selectDestination("Save Barcode", "Barcode " + code + ".png");
		if (destination == null) {
			return;
		}

		// The bean type is fixed, so the type combo has no effect here.
		EAN13Bean bean = new EAN13Bean();

		String dpiStr = dpiTxt.getText();
		// The text is not trimmed, so "1200 " throws NumberFormatException here.
		int dpi = Integer.valueOf(dpiStr);
		OutputStream out = null;
		// Set the parameters from the text fields:
		String fv = fValueTxt.getText();
		float barWidthFactor = Float.valueOf(fv);
		bean.setModuleWidth(UnitConv.in2mm(barWidthFactor / dpi));
		// Same index rule as makeBarcode: index 0 gives true.
		boolean quietZone = (quietZoneChoice.getSelectedIndex() == 0);
		bean.doQuietZone(quietZone);
		String quietZoneStr = quietAreaWidthTxt.getText();
		double quietZoneWidth = Double.valueOf(quietZoneStr);
		bean.setQuietZone(quietZoneWidth);

		// Generation and finish run inside the same try as opening the file, and only an
		// IOException from these is passed to showFailure.
		try {
			File outputFile = new File(destination);
			out = new FileOutputStream(outputFile);

			// Set up the canvas provider for monochrome PNG
			// output
			BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/x-png", dpi,
					BufferedImage.TYPE_BYTE_BINARY, false, 0);

			// Generate the barcode
			bean.generateBarcode(canvas, codeTxt.getText());
			// Signal end of generation
			canvas.finish();

		} catch (IOException e) {
			showFailure(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Builds a barcode4j-style configuration text for EAN-13 with fixed values: 15mm height,
	 * 0.33mm module width, a 10mw quiet zone, automatic checksum, and Helvetica 8pt text below the
	 * bars. Elements are joined with NEWLINE, and the brace expressions are written literally as
	 * part of the text.
	 */
	private String createEAN13Configuration() {

		// quietZoneEnabled is fixed, so the quiet-zone element is always written as enabled.
		boolean quietZoneEnabled = true;

		// The boolean is concatenated without quotes, so the element reads enabled=true.
		String eanConfigString = "<barcode> " + NEWLINE + "<ean-13>" + NEWLINE + "<height>{length:15mm}</height>"
				+ NEWLINE + "<module-width>0.33mm</module-width>" + NEWLINE + "<quiet-zone enabled=" + quietZoneEnabled + ">10mw"
				+ "</quiet-zone>" + NEWLINE + "<checksum>{checksum-mode:auto=add|" + "check}</checksum>" + NEWLINE
				+ "<human-readable>" + NEWLINE
				+ "<placement>{human-readable-placement:bottom}</placement>" + NEWLINE
				+ "<font-name>{font-name:Helvetica}</font-name>" + NEWLINE
				+ "<font-size>{length:8pt}</font-size>" + NEWLINE + "</human-readable>" + NEWLINE + "</ean-13>"
				+ NEWLINE + "</barcode>";
		return eanConfigString;
	}

	/**
	 * These accessors expose the live widgets, so a caller that changes them also changes what the
	 * next makeBarcode or create call reads.
	 */
	public JTextField getTextField() {
		return codeTxt;
	}

	public JTextField getFValueTxt() {
		return fValueTxt;
	}

	/**
	 * Returns the quiet-area width field.
	 */
	public JTextField beanWidthTxt() {
		return quietAreaWidthTxt;
	}

	public JTextField getDpiTxt() {
		return dpiTxt;
	}

	public JComboBox<SharedVariableInterface.PyxisBarcode> getBarcodeTypeCombo() {
		return barcodeTypeCombo;
	}

	public JComboBox<String> getQuietZoneChoice() {
		return quietZoneChoice;
	}

	public JLabel getLblVlbl() {
		return lblVersion;
	}

	public JLabel getBarcodePreviewLbl() {
		return barcodePreviewLbl;
	}

	/**
	 * Declared with the other fields' role but placed here; initialize assigns it before the
	 * separator row is added.
	 */
	private JSeparator separator_1;

	/**
	 * Makes a barcode without the save dialog for a caller that supplies the path and type. It
	 * still uses this window's quiet-area width field, and failures still show a warning and set
	 * failure. Remote controls only whether success is confirmed.
	 */
	public void makeRemoteBarcode(String code, boolean quietZone, JFrame parent, String destination,
			PyxisBarcode codeType, boolean remote) {

		// A fresh GlobalWorker shows the empty-code warning against the caller's parent, while
		// later failure messages from the create methods use this window's frame.
		GlobalWorker gWorker = new GlobalWorker();
		if (code.trim().length() == 0) {
			gWorker.showWarningMessage("Please enter a code value", "Nothing to code", parent);
			return;
		}
		// Fixed values: 6 / 600 is 0.01 inch, the same 0.254 mm module width as the window's
		// defaults of 12 / 1200.
		int dpi = 600;
		float barWidthFactor = 6;

		// A null destination means nothing is written and no message is shown.
		if (destination == null) {
			return;
		}
		// Dispatches exactly as makeBarcode does, but forwards the caller's remote flag, and
		// failure is neither reset nor read here.
		switch (codeType) {
		case EAN_13:
			createEAN13(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		case EAN_8:
			createEAN8(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		case UPC_A:
			createUPCA(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		case UPC_E:
			createUPCE(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		case CODE_128:
			createCODE128(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		case ITF_14:
			createITF14(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		case CODE_39:
			createCODE39(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		case ROYAL_MAIL:
			createRoyalMailCode(code, destination, dpi, barWidthFactor, quietZone, remote);
			break;
		default:
			break;

		}

	}
}
