/*
 * Shows the last, modal "Installation Complete" dialog, with a text panel and two check boxes,
 * then passes both check box states to the installer's setFinaleChoice. The constructor does all
 * of this and returns only after the dialog is dismissed.
 */
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The finish step. It hands the user's choices to the installer's setFinaleChoice.
 */
public class FinishDialog {

    public FinishDialog (TAInstaller installer) {
	JCheckBox readme = new JCheckBox ("View the README file");
	JCheckBox launch = new JCheckBox ("Open the documentation in a web browser");
	JPanel panel = new JPanel ();
	panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
	panel.add (TAInstaller.createTextJPanel (new StringBuffer ()
	    .append ("The Technical Analysis v1.1 J2SE(TM) Component\n")
	    .append ("has been installed on your system.\n \n")
	    .append ("Press Finish to end the installation.\n ")
	    .toString ()));
	panel.add (readme);
	panel.add (launch);
	String[] buttons = {"Finish"};
	// The call blocks until the dialog closes. Its return value is ignored because Finish is the
	// only button, so closing the window by any means also moves on to the choice below.
	JOptionPane.showOptionDialog (installer,
	    panel,
	    "Installation Complete",
	    JOptionPane.DEFAULT_OPTION,
	    JOptionPane.PLAIN_MESSAGE,
	    new ImageIcon (new StringBuffer ()
		.append (TAInstaller.tempDirName)
		.append ('/')
		.append (TAInstaller.finaleOutputName)
		.toString ()),
	    buttons,
	    buttons[0]);
	// The boxes are read only after the modal dialog has returned, so they hold the user's last
	// choices.
	installer.setFinaleChoice (readme.isSelected (), launch.isSelected ());
    }

}
