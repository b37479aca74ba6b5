/*
 * Gathers stateless helpers for creating and clearing folders under the user's home, converting
 * between millimetres and points, opening a PDF in the desktop's default application, and showing
 * option-pane dialogs. emptyDirectory clears a folder by passing each listed name to deleteFile.
 */
package ie.rennotec.barcode;

import java.awt.Desktop;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GlobalWorker  implements SharedVariableInterface {

	public GlobalWorker() {

	}

	/****** File handling ******/
	public void createDirectories() {
		// Uses mkdirs, so missing parent folders on the way are created too.
		createDirectory(FULL_PATH_TO_WORKING_DIRECTORY);
	}

	public void emptyDirectory(String dir) {
		File folder = new File(dir);
		File[] listOfFiles = folder.listFiles();

		for (File file : listOfFiles) {
			deleteFile(dir, file.getName());
		}
	}

	/**
	 * Scans the folder listing for an exact name and deletes the first match; a missing folder or
	 * name does nothing.
	 */
	public void deleteFile(String directoryPath, String fileName) {
		File f = new File(directoryPath);
		if (f.exists()) {
			File[] listOfFiles = f.listFiles();
			for (File fileTemp : listOfFiles) {
				if (fileTemp.getName().equals(fileName)) {
					fileTemp.delete();
					break;
				}
			}
		}
	}

	/**
	 * Returns the same File even if mkdirs fails, so callers that need the folder must check
	 * exists().
	 */
	public File createDirectory(String path) {

		File dir = new File(path);
		if (dir.exists()) {
			return dir;
		} else if (dir.mkdirs()) {
			return dir;
		}
		return dir;
	}

	/****** Conversion methods ******/
	public float getPointsFromMM(float mm) {
		// 72 points per inch over 25.4 mm per inch: 10 mm gives about 28.35 pt.
		return 72f * mm / 25.4f;
	}

	public float getMMfromPOINTS(float pt) {
		return pt * 25.4f / 72f;
	}

	public void p(String text) {

	}

	public void displayPDFFile(String source) {
		try {
			File pdfFile = new File(source);
			if (pdfFile.exists()) {
	 
				if (Desktop.isDesktopSupported()) {
					Desktop.getDesktop().open(pdfFile);
				}
	 
			}
	 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/****** Custom Message********/

	public void showMessage(String message, String title, JFrame parent) {
		JOptionPane.showMessageDialog(parent, message, title,
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void showMessage(String message, JFrame parent) {
		String title = "";
		JOptionPane.showMessageDialog(parent, message, title,
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void showWarningMessage(String message, String title, JFrame parent) {
		JOptionPane.showMessageDialog(parent, message, title,
				JOptionPane.WARNING_MESSAGE);
	}

	public void showErrorMessage(String message, String title, JFrame parent) {
		JOptionPane.showMessageDialog(parent, message, title,
				JOptionPane.ERROR_MESSAGE);
	}

	public void printStack(String text) {

	}

}
