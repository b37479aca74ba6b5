/*
 * Checks GlobalWorker's file, unit, rounding and message helpers, the rounding helpers on
 * SharedVariableInterface, and Thumbnailer's scale and zoom, all against temporary files and
 * worked numbers. Dialogs are closed and recorded by DialogCloser.
 */
package ie.rennotec.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The helpers of GlobalWorker, SharedVariableInterface and Thumbnailer.
 */
public class HelpersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One GlobalWorker per test instance; none of the tests depends on any state it keeps.
	 */
	private final GlobalWorker gW = new GlobalWorker();

	@Test
	public void fileHelpersCreateEmptyAndDeleteByExactName() throws Exception {
		gW.createDirectories();
		assertTrue(new File(SharedVariableInterface.FULL_PATH_TO_WORKING_DIRECTORY).isDirectory());
		String dir = new File(folder.getRoot(), "a/b").getPath();
		// The nested path a/b does not exist yet, so this checks that createDirectory makes the
		// parents too.
		assertTrue(gW.createDirectory(dir).isDirectory());
		for (String name : new String[] { "one.png", "one.png.bak", "two.png" }) {
			assertTrue(new File(dir, name).createNewFile());
		}
		// Only the exact name is removed; "one.png.bak" has the same prefix and must survive.
		gW.deleteFile(dir, "one.png");
		String[] left = new File(dir).list();
		Arrays.sort(left);
		assertEquals("[one.png.bak, two.png]", Arrays.toString(left));
		// A folder that does not exist must not throw.
		gW.deleteFile(new File(folder.getRoot(), "missing").getPath(), "two.png");
		gW.emptyDirectory(dir);
		assertEquals(0, new File(dir).list().length);
	}

	@Test
	public void unitConversionsUse72PointsPerInch() {
		// 25.4 mm is one inch, or 72 points; 10 mm gives 10 / 25.4 × 72 ≈ 28.3465.
		assertEquals(72f, gW.getPointsFromMM(25.4f), 1e-4);
		assertEquals(28.3465f, gW.getPointsFromMM(10f), 1e-4);
		assertEquals(25.4f, gW.getMMfromPOINTS(72f), 1e-4);
		assertEquals(72f, gW.getPts(25.4f), 1e-4);
		assertEquals(72f, gW.getPts(25.4d), 1e-4);
	}

	@Test
	public void roundingKeepsTwoDecimalsHalfEven() {
		// 1.236 rounds up to 1.24, while 0.125 goes to the even 0.12 under half-even rounding.
		assertEquals(1.24f, gW.roundFloatValue(1.236f), 0f);
		assertEquals(0.12f, gW.roundFloatValue(0.125f), 0f);
		assertEquals(0.12f, SharedVariableInterface.roundFloatVal(0.125f), 0f);
		assertEquals("3.00", gW.roundFloatToStr(3f));
		// 0.375 goes to the even digit 8, giving "0.38".
		assertEquals("0.38", SharedVariableInterface.roundFloatToString(0.375f));
	}

	@Test
	public void messagesShowTheirTitleAndText() {
		JFrame parent = new JFrame();
		try (DialogCloser dialogs = new DialogCloser()) {
			gW.showMessage("saved", "Success", parent);
			// The two-argument form shows an empty title.
			gW.showMessage("untitled", parent);
			gW.showWarningMessage("careful", "Warning", parent);
			gW.showErrorMessage("broken", "Error", parent);
			Thumbnailer.showErrMessage("unreadable", "Thumbnail", parent);
			assertEquals("[Success|saved, |untitled, Warning|careful, Error|broken, Thumbnail|unreadable]",
					dialogs.seen.toString());
		}
		parent.dispose();
	}

	@Test
	public void thumbnailScaleFitsTheLabelAndNeverEnlarges() throws Exception {
		File png = folder.newFile("wide.png");
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		JLabel label = new JLabel();
		// A label one pixel larger than half of the 400 × 200 image still gives exactly 0.5.
		label.setSize(201, 101);
		assertEquals(0.5f, Thumbnailer.getScaleFactor(label, png.getPath()), 1e-6);
		label.setSize(801, 401);
		assertEquals(1.0f, Thumbnailer.getScaleFactor(label, png.getPath()), 1e-6);
		// A missing file gives a factor of 1.0 rather than an error.
		assertEquals(1.0f, Thumbnailer.getScaleFactor(label, new File(folder.getRoot(), "missing.png").getPath()), 0f);

		ImageIO.write(new BufferedImage(333, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		// 333 × 0.5 = 166.5 gives a width of 166, so the fraction is dropped; 10 × 0.5 gives 5.
		BufferedImage half = Thumbnailer.remoteZoom(png.getPath(), 0.5f);
		assertEquals(166, half.getWidth());
		assertEquals(5, half.getHeight());
	}
}
