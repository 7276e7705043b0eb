import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runs TAInstaller.main in this JVM and answers its dialogs from another thread. Each argument
 * is a step "Title>Label": wait for the showing dialog with that title, then click its button or
 * check box with that label; "Title>=text" types the text into its text field instead. Each step
 * is printed before it is done. A dialog that does not show within 30 seconds ends the run with 3.
 */
public class InstallerScript {

    public static void main (String[] args) throws Exception {
	Thread clicker = new Thread (() -> {
	    try {
		for (String step : args) {
		    int split = step.indexOf ('>');
		    Dialog dialog = waitFor (step.substring (0, split));
		    String label = step.substring (split + 1);
		    System.out.println (step);
		    System.out.flush ();
		    SwingUtilities.invokeAndWait (() -> {
			if (label.startsWith ("="))
			    ((JTextField) find (dialog, null)).setText (label.substring (1));
			else
			    ((AbstractButton) find (dialog, label)).doClick ();
		    });
		}
	    } catch (Exception e) {
		e.printStackTrace ();
		System.exit (3);
	    }
	});
	clicker.setDaemon (true);
	clicker.start ();
	TAInstaller.main (new String [0]);
    }

    private static Dialog waitFor (String title) throws Exception {
	for (int i = 0; i < 300; i++) {
	    for (Window window : Window.getWindows ())
		if (window instanceof Dialog && window.isShowing () && title.equals (((Dialog) window).getTitle ())) {
		    // The installer shows its dialogs from the main thread, which blocks in one only after
		    // it shows. An answer before that leaves the thread blocked, so wait as a user would.
		    Thread.sleep (500);
		    return (Dialog) window;
		}
	    Thread.sleep (100);
	}
	throw new IllegalStateException (new StringBuffer ().append ("No dialog: ").append (title).toString ());
    }

    /**
     * The button with the label, or the text field where the label is null.
     */
    private static Component find (Container container, String label) {
	for (Component component : container.getComponents ()) {
	    if (label == null ? component instanceof JTextField
		    : component instanceof AbstractButton && label.equals (((AbstractButton) component).getText ().trim ()))
		return component;
	    if (component instanceof Container) {
		Component found = find ((Container) component, label);
		if (found != null)
		    return found;
	    }
	}
	return null;
    }

}
