/*
 * Drives a FolderBrowser over a temporary folder tree and fakes double clicks on its list. The
 * test checks that only subfolders are listed, sorted and after "..", that double clicks browse
 * down and back up, and that selecting an entry fills the text field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FolderBrowserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder ();

    @Test
    public void browsesIntoAFolderAndBackUpAndPicksOne () throws Exception {
	File root = temp.newFolder ("root");
	new File (root, "b").mkdir ();
	new File (root, "a").mkdir ();
	new File (root, "file.txt").createNewFile ();
	FolderBrowser browser = new FolderBrowser ();
	browser.browseFile (root);
	// The list is reached as the viewport's view, which gives the same JList the browser's
	// listeners are attached to.
	JList list = (JList) browser.getJScrollPane ().getViewport ().getView ();
	assertNull (browser.getSelectedFolder ());
	// file.txt is left out because it is not a folder, and a comes before b although b was made
	// first. ".." is present because root has a parent.
	assertEquals (Arrays.asList ("..", "a", "b"), entries (list));

	list.setSelectedIndex (1);
	doubleClick (list);
	// Folder a is empty, so only ".." is left.
	assertEquals (Arrays.asList (".."), entries (list));
	// Selecting index 1 already set the text field through the selection listener, before the
	// double click browsed in.
	assertEquals (new File (root, "a"), browser.getSelectedFolder ());

	list.setSelectedIndex (0);
	doubleClick (list);
	assertEquals (Arrays.asList ("..", "a", "b"), entries (list));
	// Entry ".." at index 0 resolves to the parent of root/a, which is root.
	assertEquals (root, browser.getSelectedFolder ());

	list.setSelectedIndex (2);
	// A selection without a click updates the field but keeps the current listing.
	assertEquals (new File (root, "b"), browser.getSelectedFolder ());
    }

    private static List<Object> entries (JList list) {
	List<Object> entries = new ArrayList<> ();
	for (int i = 0; i < list.getModel ().getSize (); i++)
	    entries.add (list.getModel ().getElementAt (i));
	return entries;
    }

    private static void doubleClick (JList list) {
	// The event has a click count of 2 and is delivered straight to the list's mouse listener,
	// which acts only on a count of 2 with a selection.
	list.dispatchEvent (new MouseEvent (list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
    }

}
