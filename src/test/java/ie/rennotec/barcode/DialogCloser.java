package ie.rennotec.barcode;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Closes every dialog that a test brings up and keeps its title and text as "title|message", so
 * no run waits on a modal dialog. The save dialog is answered as Cancel answers it, with no file,
 * or, when saveIn is set, as Save answers it, with that folder and the proposed file.
 * A dialog is closed on the tick after the one that saw it showing, since a dialog closed while
 * show() is still starting leaves the caller waiting.
 */
class DialogCloser implements AutoCloseable {

	final List<String> seen = new CopyOnWriteArrayList<>();
	String saveIn;
	private final List<Window> showing = new ArrayList<>();
	private final Timer timer = new Timer(100, e -> {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing() && !showing.contains(w)) {
				showing.add(w);
			} else if (w instanceof Dialog && w.isShowing()) {
				String text = "";
				if (w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					text = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
				}
				if (w instanceof FileDialog && saveIn != null) {
					((FileDialog) w).setDirectory(saveIn);
				} else if (w instanceof FileDialog) {
					((FileDialog) w).setFile(null);
				}
				seen.add(((Dialog) w).getTitle() + "|" + text);
				w.dispose();
			}
		}
	});

	DialogCloser() {
		timer.start();
	}

	@Override
	public void close() {
		timer.stop();
	}
}
