import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the folders of one folder, with ".." to go up. Picking a folder names it in the text
 * field, and a double click browses into it.
 */
public class FolderBrowser {

    private static final String parentEntry = "..";

    private JList list = new JList ();
    private JTextField textField = new JTextField (30);
    private File folder;

    public FolderBrowser () {
	list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
	list.addListSelectionListener (new ListSelectionListener () {
	    public void valueChanged (ListSelectionEvent e) {
		if (list.getSelectedValue () != null)
		    textField.setText (getListFolder ().getPath ());
	    }
	});
	list.addMouseListener (new MouseAdapter () {
	    public void mouseClicked (MouseEvent e) {
		if (e.getClickCount () == 2 && list.getSelectedValue () != null)
		    browseFile (getListFolder ());
	    }
	});
    }

    public void setVisibleRowCount (int rows) {
	list.setVisibleRowCount (rows);
    }

    /**
     * Lists the folders in the given one. new File ("") stands for the working directory.
     */
    public void browseFile (File file) {
	folder = file.getAbsoluteFile ();
	Vector entries = new Vector ();
	if (folder.getParentFile () != null)
	    entries.add (parentEntry);
	File[] files = folder.listFiles ();
	if (files != null) {
	    Arrays.sort (files);
	    for (int i = 0; i < files.length; i++)
		if (files[i].isDirectory ())
		    entries.add (files[i].getName ());
	}
	list.setListData (entries);
    }

    private File getListFolder () {
	String name = (String) list.getSelectedValue ();
	if (name.equals (parentEntry))
	    return folder.getParentFile ();
	return new File (folder, name);
    }

    public JScrollPane getJScrollPane () {
	return new JScrollPane (list);
    }

    public JPanel getJTextFieldPanel () {
	JPanel panel = new JPanel (new BorderLayout (10, 0));
	panel.add (BorderLayout.WEST, new JLabel ("Destination directory:"));
	panel.add (BorderLayout.CENTER, textField);
	return panel;
    }

    /**
     * The folder named in the text field, or null when the field is empty.
     */
    public File getSelectedFolder () {
	String path = textField.getText ().trim ();
	if (path.length () == 0)
	    return null;
	return new File (path);
    }

}
