/*
 * Drives the barcode window end to end: each test builds a Barcode, fills its fields or calls its
 * make methods, and checks the dialogs raised, the PNG written to a temporary folder and the icon
 * left in the preview label. The frame is a static field that every Barcode shares, so each test
 * disposes it before the next one builds its own. DialogCloser closes every dialog while a test
 * runs and records each as "title|message", and most assertions compare against that list. For the
 * standalone window, the save dialog is replaced by an override that returns a fixed path.
 */
package ie.rennotec.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ie.rennotec.barcode.SharedVariableInterface.PyxisBarcode;

public class BarcodeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A new test instance is made for each test method, so this starts as null in each one; it
	 * stays null unless the overridden selectDestination was reached.
	 */
	private String proposedName;

	/**
	 * Builds the standalone window as main does, with the save dialog answered by the test.
	 */
	private Barcode barcodeSavingTo(final String path) {
		Barcode.parentAppName = SharedVariableInterface.APP_SUPPLIER;
		// The override skips the real file dialog: it stores the file name the window proposes and
		// returns the test's path, so makeBarcode saves to the temporary folder.
		Barcode barcode = new Barcode() {
			@Override
			protected String selectDestination(String chooserTitle, String defaultFileName) {
				proposedName = defaultFileName;
				return path;
			}
		};
		// The frame is static and shared by all Barcode instances, so each test must dispose it
		// when done.
		Barcode.frmSimpleBarcode.setVisible(true);
		return barcode;
	}

	private static String logo(Barcode barcode) {
		// The logo icon carries a description that ends with its image path, while a barcode
		// thumbnail has none; a null icon or a non-ImageIcon icon would throw here.
		return ((ImageIcon) barcode.getBarcodePreviewLbl().getIcon()).getDescription();
	}

	/**
	 * Walks the tree depth first, so values come out in layout order, and a matching component is
	 * not searched inside. Any type other than JTextField, JComboBox or JLabel fails the JLabel
	 * cast.
	 */
	private static void collect(Container container, Class<?> type, List<Object> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(c instanceof JTextField ? ((JTextField) c).getText()
						: c instanceof JComboBox ? ((JComboBox<?>) c).getSelectedItem()
								: ((JLabel) c).getIcon() != null ? ((ImageIcon) ((JLabel) c).getIcon()).getDescription()
										: ((JLabel) c).getText());
			} else if (c instanceof Container) {
				collect((Container) c, type, found);
			}
		}
	}

	@Test
	public void mainOpensTheWindowWithThePyxisLogoAndTheDefaults() throws Exception {
		Barcode.main(new String[0]);
		// Waiting on an empty task makes every event queued before it run first, so the frame is
		// read only after that work is done.
		EventQueue.invokeAndWait(() -> {
		});
		JFrame frame = Barcode.frmSimpleBarcode;
		assertTrue(frame.isVisible());
		assertEquals("Barcode Module", frame.getTitle());
		List<Object> fields = new ArrayList<>();
		collect(frame.getContentPane(), JTextField.class, fields);
		// The four text fields in layout order, with the code first and then the numeric defaults
		// that the later tests break one at a time.
		assertEquals(Arrays.asList("5392000138520", "1200", "12", "3"), fields);
		List<Object> combos = new ArrayList<>();
		collect(frame.getContentPane(), JComboBox.class, combos);
		assertEquals(Arrays.asList(PyxisBarcode.EAN_13, "TRUE"), combos);
		List<Object> labels = new ArrayList<>();
		collect(frame.getContentPane(), JLabel.class, labels);
		assertTrue(labels.contains("1.1.0.3"));
		assertTrue(labels.toString(),
				labels.stream().anyMatch(l -> String.valueOf(l).endsWith("/images/pyxisImposed.png")));
		frame.dispose();
	}

	@Test
	public void makeBarcodeWritesEveryTypeAndShowsItsThumbnail() throws Exception {
		// Each code is meant to be valid for its type, so each pass expects only the success
		// message.
		String[][] codes = { { "EAN_13", "5392000138520" }, { "EAN_8", "96385074" }, { "UPC_A", "123456789012" },
				{ "UPC_E", "0123456" }, { "CODE_128", "ABC-123" }, { "ITF_14", "1234567890123" },
				{ "CODE_39", "ABC123" }, { "ROYAL_MAIL", "SN34RD1A" } };
		for (String[] typeAndCode : codes) {
			File png = new File(folder.getRoot(), typeAndCode[0] + ".png");
			Barcode barcode = barcodeSavingTo(png.getPath());
			// valueOf throws IllegalArgumentException for a name that is not a constant, so the
			// table's first column must match the enum exactly.
			barcode.getBarcodeTypeCombo().setSelectedItem(PyxisBarcode.valueOf(typeAndCode[0]));
			barcode.getTextField().setText(typeAndCode[1]);
			try (DialogCloser dialogs = new DialogCloser()) {
				barcode.makeBarcode();
				assertEquals(typeAndCode[0], "[Success|The Barcode has been created and saved.]", dialogs.seen.toString());
			}
			// The proposed name is built from the code, so "5392000138520" gives "Barcode
			// 5392000138520.png".
			assertEquals("Barcode " + typeAndCode[1] + ".png", proposedName);
			assertNotNull(typeAndCode[0], ImageIO.read(png));
			ImageIcon thumbnail = (ImageIcon) barcode.getBarcodePreviewLbl().getIcon();
			assertNull("the thumbnail, not the logo", thumbnail.getDescription());
			// The thumbnail is scaled down to fit inside the label.
			assertTrue(thumbnail.getIconWidth() < barcode.getBarcodePreviewLbl().getWidth());
			Barcode.frmSimpleBarcode.dispose();
		}
	}

	@Test
	public void makeBarcodeWarnsOnBlankOrNonNumericFieldsAndWritesNothing() throws Exception {
		File png = new File(folder.getRoot(), "blank.png");
		Barcode barcode = barcodeSavingTo(png.getPath());
		// Each field is restored before the next is broken, so every call has exactly one bad
		// value; a single space counts as blank, just like an empty string.
		try (DialogCloser dialogs = new DialogCloser()) {
			barcode.getDpiTxt().setText(" ");
			barcode.makeBarcode();
			barcode.getDpiTxt().setText("abc");
			barcode.makeBarcode();
			barcode.getDpiTxt().setText("1200");
			barcode.getFValueTxt().setText("");
			barcode.makeBarcode();
			barcode.getFValueTxt().setText("x");
			barcode.makeBarcode();
			barcode.getFValueTxt().setText("12");
			barcode.beanWidthTxt().setText("");
			barcode.makeBarcode();
			assertEquals("[No DPI|Please enter a DPI value, No DPI|Please enter a DPI value, "
					+ "No Bar Width Factor|Please enter a Bar Width Factor value, "
					+ "No Bar Width Factor|Please enter a Bar Width Factor value, "
					+ "No Quiet Area Width|Please enter a Quiet Area Width value]", dialogs.seen.toString());
		}
		// A null here shows that no warning case got as far as asking for a destination.
		assertNull(proposedName);
		assertFalse(png.exists());
		Barcode.frmSimpleBarcode.dispose();
	}

	@Test
	public void quietAreaTrueDrawsTheQuietZoneAndItf14RefusesFalse() throws Exception {
		// Index 0 is the default "TRUE" quiet zone and index 1 the other choice. 3 mm is 3 / 25.4
		// × 1200 ≈ 141.7 pixels, or 142 per side, so a difference of 284 is expected, with 2
		// allowed for rounding.
		int[] widths = new int[2];
		for (int index = 0; index < 2; index++) {
			File png = new File(folder.getRoot(), "quiet" + index + ".png");
			Barcode barcode = barcodeSavingTo(png.getPath());
			barcode.getQuietZoneChoice().setSelectedIndex(index);
			try (DialogCloser dialogs = new DialogCloser()) {
				barcode.makeBarcode();
			}
			widths[index] = ImageIO.read(png).getWidth();
			Barcode.frmSimpleBarcode.dispose();
		}
		// 3 mm on each side at 1200 dpi
		assertEquals(2 * 142, widths[0] - widths[1], 2);

		File itf = new File(folder.getRoot(), "itf.png");
		Barcode barcode = barcodeSavingTo(itf.getPath());
		barcode.getBarcodeTypeCombo().setSelectedItem(PyxisBarcode.ITF_14);
		barcode.getTextField().setText("1234567890123");
		// ITF_14 with the quiet zone turned off must fail: one error, no file, and the logo stays
		// in the preview.
		barcode.getQuietZoneChoice().setSelectedIndex(1);
		try (DialogCloser dialogs = new DialogCloser()) {
			barcode.makeBarcode();
			assertEquals(1, dialogs.seen.size());
			assertTrue(dialogs.seen.get(0), dialogs.seen.get(0).startsWith("Error|The Barcode was not created."));
		}
		assertFalse(itf.exists());
		assertTrue(logo(barcode).endsWith("/images/pyxisImposed.png"));
		Barcode.frmSimpleBarcode.dispose();
	}

	@Test
	public void aRejectedCodeWarnsOnceAndBringsBackTheLogo() throws Exception {
		File bad = new File(folder.getRoot(), "bad.png");
		File bad2 = new File(folder.getRoot(), "bad2.png");
		Barcode barcode = barcodeSavingTo(bad.getPath());
		// The valid EAN-13 code with its last digit changed from 0 to 1, which makes the check
		// digit wrong.
		barcode.getTextField().setText("5392000138521");
		try (DialogCloser dialogs = new DialogCloser()) {
			barcode.makeBarcode();
			assertEquals(1, dialogs.seen.size());
			assertTrue(dialogs.seen.get(0), dialogs.seen.get(0).startsWith("Error|The Barcode was not created."));
			assertTrue(barcode.failure);
			assertTrue(logo(barcode).endsWith("/images/pyxisImposed.png"));

			// The flag is cleared so that only the remote call below can set it again.
			barcode.failure = false;
			barcode.makeRemoteBarcode("5392000138521", true, null, bad2.getPath(), PyxisBarcode.EAN_13, true);
			// The rejected remote code also raises one dialog, whereas valid remote codes raise
			// none.
			assertEquals(2, dialogs.seen.size());
			assertTrue(barcode.failure);
		}
		assertFalse(bad.exists());
		assertFalse(bad2.exists());
		Barcode.frmSimpleBarcode.dispose();
	}

	@Test
	public void cancelInTheSaveDialogWritesNothingAndSaysNothingAndSaveKeepsTheFolder() throws Exception {
		Barcode.parentAppName = SharedVariableInterface.APP_SUPPLIER;
		// No override here, so the real save dialog opens; DialogCloser answers it with no file,
		// and the title is the only thing recorded.
		Barcode barcode = new Barcode();
		Barcode.frmSimpleBarcode.setVisible(true);
		try (DialogCloser dialogs = new DialogCloser()) {
			barcode.makeBarcode();
			assertEquals("[Save Barcode|]", dialogs.seen.toString());
		}
		assertTrue(logo(barcode).endsWith("/images/pyxisImposed.png"));
		File nullable = folder.newFolder("nullable");
		try (DialogCloser dialogs = new DialogCloser()) {
			// With saveIn set, the closer points the dialog at this folder and keeps the proposed
			// file name.
			dialogs.saveIn = nullable.getPath();
			assertEquals(new File(nullable, "Barcode 5392000138520.png"),
					new File(barcode.selectDestination("Save Barcode", "Barcode 5392000138520.png")));
		}
		Barcode.frmSimpleBarcode.dispose();
	}

	@Test
	public void getInstancePicksTheLogoByNameAndKeepsOneInstance() {
		JFrame host = new JFrame();
		String[][] logos = { { "Pyxis", "pyxisImposed.png" }, { "Digital Prepress", "digitalprepressLogo200.png" },
				{ "preprint", "copymorepreprint200.png" }, { "ppdprepress", "ppd_prepress200.png" },
				{ "Easy", "XPpress-Prepress200.png" }, { "intec", "intecDesignLink200.png" } };
		for (String[] nameAndLogo : logos) {
			// Clearing the singleton forces a new instance, so each name picks its own logo;
			// passing true keeps the frame hidden.
			Barcode.unique = null;
			Barcode hidden = Barcode.getInstance(host, nameAndLogo[0], true);
			assertFalse(Barcode.frmSimpleBarcode.isVisible());
			assertTrue(nameAndLogo[0], logo(hidden).endsWith("/images/" + nameAndLogo[1]));
		}
		Barcode first = Barcode.unique;
		// The two-argument form returns the existing instance and shows the frame.
		assertSame(first, Barcode.getInstance(host, "intec"));
		assertTrue(Barcode.frmSimpleBarcode.isVisible());
		Barcode.unique = null;
		assertNotSame(first, Barcode.getInstance(host, "intec"));
		Barcode.frmSimpleBarcode.dispose();
	}

	@Test
	public void makeRemoteBarcodeWritesThePngWithoutAMessage() throws Exception {
		Barcode barcode = Barcode.getInstance(new JFrame(), "pyxis", true);
		File png = new File(folder.getRoot(), "remote.png");
		File upcE = new File(folder.getRoot(), "upce.png");
		File upcA = new File(folder.getRoot(), "upca.png");
		try (DialogCloser dialogs = new DialogCloser()) {
			barcode.makeRemoteBarcode("5392000138520", true, null, png.getPath(), PyxisBarcode.EAN_13, true);
			barcode.makeRemoteBarcode("0123456", true, null, upcE.getPath(), PyxisBarcode.UPC_E, true);
			// UPC-A is given as eleven digits; its image must come out wider than the UPC-E one.
			barcode.makeRemoteBarcode("01234500006", true, null, upcA.getPath(), PyxisBarcode.UPC_A, true);
			assertEquals("[]", dialogs.seen.toString());
		}
		assertNotNull(ImageIO.read(png));
		assertTrue(ImageIO.read(upcE).getWidth() < ImageIO.read(upcA).getWidth());
	}
}
