import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The licence step. The constructor returns only once the user accepts the licence.
 */
public class LicenseDialog {

    public LicenseDialog (JTextArea textArea, TAInstaller installer) {
	JPanel panel = new JPanel (new BorderLayout (0, 10));
	panel.add (BorderLayout.NORTH,
	    TAInstaller.createTextJPanel (new StringBuffer ()
		.append ("Please read the following license agreement carefully.\n")
		.append ("Press Accept to agree to its terms and continue,\n")
		.append ("or Exit to abort installation.\n ")
		.toString ()));
	panel.add (BorderLayout.CENTER, new JScrollPane (textArea));
	String[] buttons = {"Accept", "Exit"};
	int option = 1;
	// As in the welcome loop, Continue in confirmExit shows the licence again.
	while (option != 0) {
	    option = JOptionPane.showOptionDialog (installer,
		panel,
		"License Agreement",
		JOptionPane.DEFAULT_OPTION,
		JOptionPane.PLAIN_MESSAGE,
		null,
		buttons,
		buttons[0]);
	    if (option != 0)
		installer.confirmExit ();
	}
    }

}
