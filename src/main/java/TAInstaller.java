/*
 * A full-screen installer window that unpacks its images and license from TAJ2SE.jar into a Temp
 * directory, then guides the user through a welcome dialog, the license, and a destination
 * chooser. It then copies every jar entry under TA/ into TA1.1-J2SE/ beneath the chosen folder.
 * The whole flow runs inside the constructor, so main must extract the temp files before
 * constructing it. The readme and launch flags, set through setFinaleChoice, are read after
 * FinishDialog returns and decide whether README.TXT is shown and Index.html opened. Every path
 * ends in System.exit.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TAInstaller
extends Window {

    /**
     * Relative path, so Temp is created under the current working directory.
     */
    public static final String tempDirName = "Temp";
    public static final String jarName = "TAJ2SE.jar";
    public static final String backgroundFileName = "Images/background.jpg";
    public static final String backgroundOutputName = "background.jpg";
    public static final String iconFileName = "Images/comp_j2se.gif";
    public static final String iconOutputName = "comp_j2se.gif";
    public static final String licenseOutputName = "LICENSE.TXT";
    public static final String finaleFileName = "Images/finale.jpg";
    public static final String finaleOutputName = "finale.jpg";
    /**
     * The trailing slash matters: extractDirFromJar strips exactly this many characters from entry
     * names.
     */
    public static final String packsDirName = "TA/";
    public static final String destinationDirName = "TA1.1-J2SE/";

    /**
     * offscreen stays null until the first paint, which builds and caches it.
     */
    private Image bgImage, offscreen = null;
    private Graphics offscreenGraphics;
    private File destination;
    private boolean readme, launch;

    /**
     * Each list is tried in order, and the first command whose exec does not throw wins.
     */
    private static final String[] windowsBrowsers = {
	"start",
	"Iexplore.exe",
	"C:\\Program Files\\Internet Explorer\\Iexplore.exe",
	"netscape",
	"C:\\Program Files\\Netscape\\Communicator\\Program\\Netscape.exe",
	"opera",
    };

    private static final String[] ntBrowsers = {
	"Iexplore.exe",
	"C:\\Program Files\\Internet Explorer\\Iexplore.exe",
	"Netscape.exe",
	"C:\\Program Files\\Netscape\\Communicator\\Program\\Netscape.exe",
    };

    private static final String[] otherBrowsers = {
	"Iexplore.exe",
	"C:\\Program Files\\Internet Explorer\\Iexplore.exe",
	"netscape",
	"C:\\Program Files\\Netscape\\Communicator\\Program\\Netscape.exe",
	"/usr/bin/mozilla",
	"/usr/lib/netscape/netscape-communicator",
    };

    public static void main (String[] args) {
	File tempDirectory = new File (tempDirName);
	try {
	    tempDirectory.mkdirs ();
	} catch (Exception ignored) {
	}
	// Registered before the files; deleteOnExit deletes in reverse registration order, so the
	// files go first and the directory is empty when its turn comes.
	tempDirectory.deleteOnExit ();

	File temp = new File (tempDirName, backgroundOutputName);
	// Results are ignored here; a missing license later makes the constructor's read throw and
	// exit.
	extractFromJar (jarName, backgroundFileName, temp);
	temp.deleteOnExit();
	temp = new File (tempDirName, iconOutputName);
	extractFromJar (jarName, iconFileName, temp);
	temp.deleteOnExit();
	temp = new File (tempDirName, licenseOutputName);
	extractFromJar (jarName, packsDirName+licenseOutputName, temp);
	temp.deleteOnExit();
	temp = new File (tempDirName, finaleOutputName);
	extractFromJar (jarName, finaleFileName, temp);
	temp.deleteOnExit();

	new TAInstaller ();
    }

    public TAInstaller () {
	// A Window needs an owner, so a new unshown Frame is supplied.
	super (new Frame ());
	try {
	    // If fewer than three look-and-feels are installed, the index throws and the default is
	    // kept.
	    UIManager.setLookAndFeel (UIManager.getInstalledLookAndFeels()[2].getClassName ());
	} catch (Exception ignored) {
	}
	try {
	    bgImage = new ImageIcon (new StringBuffer()
			.append (tempDirName)
			.append ('/')
			.append (backgroundOutputName)
			.toString ())
		.getImage ();
	} catch (Exception e) {
	    System.exit (0);
	}
	// Sized to the whole screen so the background covers everything behind the dialogs.
	setSize (Toolkit.getDefaultToolkit ().getScreenSize ());
	setLocation (0, 0);
	show ();

	try {
	    String[] buttons = {"   OK   ", "Exit"};
	    // Starting at 1 makes the dialog appear at least once.
	    int option = 1;
	    while (option != 0) {
		option = JOptionPane.showOptionDialog (this,
		    "This will install the SyvoDex Technical\nAnalysis v1.1 J2SE(TM) Component onto your\nsystem.\n\nPress OK to continue or Exit to abort.",
		    "SyvoDex Technical Analysis Installation",
		    JOptionPane.DEFAULT_OPTION,
		    JOptionPane.INFORMATION_MESSAGE,
		    new ImageIcon (new StringBuffer ()
			.append (tempDirName)
			.append ('/')
			.append (iconOutputName)
			.toString ()),
		    buttons,
		    buttons[0]);
		// Index 1 is "Exit". If the user picks Continue in confirmExit, the loop shows this dialog
		// again, so only "OK" (0) leaves the loop.
		if (option == JOptionPane.CLOSED_OPTION || option == 1)
		    confirmExit ();
	    }
	} catch (Exception e) {
	    System.exit (0);
	}

	try {
	    BufferedReader reader = new BufferedReader (new InputStreamReader (new FileInputStream (new File (tempDirName, licenseOutputName))));
	    // Rows scale with screen height, e.g. 768 / 32 = 24 rows by 47 columns.
	    JTextArea textArea = new JTextArea (Toolkit.getDefaultToolkit ().getScreenSize ().height/32, 47);
	    textArea.setFont (new Font ("Monospaced", Font.PLAIN, 12));
	    String line;
	    while ((line = reader.readLine ()) != null)
		textArea.append (new StringBuffer ().append (line).append ('\n').toString ());
	    reader.close ();
	    // Disabled so the license text cannot be edited.
	    textArea.setEnabled (false);
	    new LicenseDialog (textArea, this);
	} catch (Exception e) {
	    System.exit (0);
	}

	String destinationName = destinationDirName;
	// Turns "TA1.1-J2SE/" into "TA1.1-J2SE" for display; this assumes the slash is the last
	// character.
	if (destinationName.indexOf ('/') >= 0)
	    destinationName = destinationDirName.substring (0, destinationDirName.length () - 1);
	String[] buttons = {"Next", "Exit"};
	FolderBrowser fileBrowser = new FolderBrowser ();
	fileBrowser.setVisibleRowCount (15);
	fileBrowser.browseFile (new File (""));
	JPanel mainPanel = new JPanel (new BorderLayout (100, 0));
	mainPanel.add (BorderLayout.NORTH,
	    createTextJPanel (new StringBuffer ()
		.append ("Please select a destination directory for the installation\n")
		.append ("files. All installation files will be placed within a directory\n")
		.append ("named `")
		.append (destinationName)
		.append ("' under the destination\n")
		.append ("directory. If this directory does not exist it will be created\n")
		.append ("for you.\n \n")
		.append ("Press Next when done, or Exit to abort installation.\n ")
		.toString ()));
	mainPanel.add (BorderLayout.CENTER, fileBrowser.getJScrollPane ());
	mainPanel.add (BorderLayout.SOUTH, fileBrowser.getJTextFieldPanel ());
	// Left only by break: when the target directory is absent, or exists and the user answers Yes.
	while (true) {
	    int result = JOptionPane.showOptionDialog (this,
			    mainPanel,
			    "Select Installation Directory",
			    JOptionPane.DEFAULT_OPTION,
			    JOptionPane.QUESTION_MESSAGE,
			    null,
			    buttons,
			    buttons[0]);
	    if (result == 0) {
		destination = fileBrowser.getSelectedFolder ();
		if (destination != null) {
		    if (new File (destination, destinationDirName).exists ()) {
			if (new File (destination, destinationDirName).isDirectory ()) {
			    result = 0;
			    // No re-shows the chooser, and Cancel goes through confirmExit and asks again.
			    // Closing this dialog returns CLOSED_OPTION (-1), which is not NO_OPTION, so it
			    // also asks again.
			    while (result != JOptionPane.NO_OPTION) {
				result = JOptionPane.showConfirmDialog (this,
					    new StringBuffer ()
						.append ("The destination path you have just chosen already contains\n")
						.append ("a directory called `")
						.append (destinationName)
						.append ("'. Are you sure\n")
						.append ("you wish to install this J2SE Component in this directory?\n ")
						.toString (),
					    "Destination Directory Already Exists",
					    JOptionPane.YES_NO_CANCEL_OPTION,
					    JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.YES_OPTION)
				    break;
				if (result == JOptionPane.CANCEL_OPTION)
				    confirmExit ();
			    }
			    // Breaks the outer loop only on Yes; No falls through to the chooser.
			    if (result == JOptionPane.YES_OPTION) break;
			} else if (new File (destination, destinationDirName).isFile ()) {
			    JOptionPane.showMessageDialog (this,
				"The destination path you chose contains a file with the same\n" +
				"name as the destination directory for this J2SE Component. You\n" +
				"should either move the file from its current location or choose\n" +
				"another destination directory.\n ",
				new StringBuffer ()
				    .append ("Filename Conflict: ")
				    .append (destinationName)
				    .toString (),
				JOptionPane.INFORMATION_MESSAGE);
			}
		    } else break;
		} else {
		    JOptionPane.showMessageDialog (this,
			"Please select a destination directory for the installation\nof this J2SE component.",
			"Unspecified Destination Directory",
			JOptionPane.INFORMATION_MESSAGE);
		}
	    } else confirmExit ();
	}
	// Any failed entry reports an error and exits with status 1.
	if (!extractDirFromJar (jarName, packsDirName, destinationDirName, destination)) {
	    JOptionPane.showMessageDialog (this,
		new StringBuffer ()
		    .append ("The J2SE Component could not be fully installed under\n")
		    .append (new File (destination, destinationName).getPath ())
		    .append (".\nPlease check that the directory can be written to.\n ")
		    .toString (),
		"Installation Failed",
		JOptionPane.ERROR_MESSAGE);
	    System.exit (1);
	}

	// FinishDialog receives this window, and the flags below hold whatever setFinaleChoice last
	// stored.
	new FinishDialog (this);
	if (readme) {
	    try {
		File file = new File (new File (destination, destinationDirName), "README.TXT");
		BufferedReader reader = new BufferedReader (new InputStreamReader (new FileInputStream (file)));
		JTextArea textArea = new JTextArea (25, 81);
		textArea.setFont (new Font ("Monospaced", Font.PLAIN, 12));
		String line;
		while ((line = reader.readLine ()) != null)
		    textArea.append (new StringBuffer ().append (line).append ('\n').toString ());
		reader.close ();
		textArea.setEnabled (false);
		JOptionPane.showMessageDialog (this,
		    new JScrollPane (textArea),
		    "README: SyvoDex Technical Analysis",
		    JOptionPane.INFORMATION_MESSAGE);
	    } catch (Exception ignored) {
	    }
	}
	if (launch) {
	    try {
		File file = new File (new File (destination, destinationDirName), "Index.html");
		String url = file.toURL ().toString ();
		int i = 0;
		// os.name values such as "Windows 95" and "Windows 98" match here; other Windows names use
		// the NT list.
		if (System.getProperty ("os.name").indexOf ("Windows 9") >= 0) {
		    while (i < windowsBrowsers.length) {
			try {
			    // exec throws when the program cannot be started, which moves on to the next
			    // candidate; success breaks out.
			    Runtime.getRuntime ().exec (new String[] {windowsBrowsers[i], url});
			    break;
			} catch (Exception e) {
			    i++;
			}
		    }
		} else if (System.getProperty ("os.name").indexOf ("Windows") >= 0) {
		    while (i < ntBrowsers.length) {
			try {
			    Runtime.getRuntime ().exec (new String[] {ntBrowsers[i], url});
			    break;
			} catch (Exception e) {
			    i++;
			}
		    }
		} else {
		    while (i < otherBrowsers.length) {
			try {
			    Runtime.getRuntime ().exec (new String[] {otherBrowsers[i], url});
			    break;
			} catch (Exception e) {
			    i++;
			}
		    }
		}
	    } catch (Exception ignored) {
	    }
	}
	// Exits with 0 whether or not the README or browser step worked.
	System.exit (0);
    }

    public void setFinaleChoice (boolean readme, boolean launch) {
	this.readme = readme;
	this.launch = launch;
    }

    /**
     * Builds one label per line so multi-line text stacks vertically inside option dialogs.
     */
    public static JPanel createTextJPanel (Object message) {
	JPanel panel = new JPanel ();
	panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
	// StringTokenizer skips empty tokens, so "a\n\nb" yields only two labels; callers write "\n
	// \n" to keep a blank line as a label holding a space.
	StringTokenizer tokenizer = new StringTokenizer (message.toString (), "\r\n");
	JLabel[] labels = new JLabel [tokenizer.countTokens ()];
	for (int i = 0; i < labels.length; i++) {
	    labels [i] = new JLabel ((String) tokenizer.nextElement ());
	    labels [i].setForeground (UIManager.getColor ("OptionPane.messageForeground"));
	    panel.add (labels [i]);
	}
	return panel;
    }

    /**
     * Returns false if the jar cannot be read or a file under sourceDir cannot be written.
     */
    public static boolean extractDirFromJar (String jarName, String sourceDir, String outputDir, File outputParent) {
	// Stays true unless some file entry fails, but extraction continues through the remaining
	// entries.
	boolean extracted = true;
	try (JarFile jf = new JarFile (jarName)) {
	    Enumeration entries = jf.entries ();
	    while (entries.hasMoreElements ()) {
		ZipEntry je = (ZipEntry) entries.nextElement ();
		if (je.getName ().startsWith (sourceDir)) {
		    String entryName = je.getName ();
		    // E.g. entry "TA/LICENSE.TXT" becomes "TA1.1-J2SE/LICENSE.TXT", resolved under
		    // outputParent.
		    entryName = new StringBuffer ().append (outputDir).append (entryName.substring (sourceDir.length ())).toString ();
		    File file = new File (outputParent, entryName);
		    // Only directory entries create folders; file entries open their output directly, so a
		    // parent must already exist from an earlier directory entry.
		    if (je.isDirectory ()) {
			try {
			    file.mkdirs ();
			} catch (Exception ignored) {
			}
		    } else if (!extractFromJar (jarName, je.getName (), file))
			extracted = false;
		}
	    }
	    return extracted;
	} catch (Exception e) {
	    return false;
	}
    }

    public void setDestination (File destination) {
	this.destination = destination;
    }

    public File getDeploymentDir () {
	// Resolves to <destination>/TA1.1-J2SE/Deployment; destination must be set first.
	return new File (new File (destination, destinationDirName), "Deployment");
    }

    /*
     * Overridden to avoid flicker!
     */
    public void update (Graphics g) {
	// Skipping the default clear avoids redrawing the background twice.
	paint (g);
    }

    /*
     * Draws the scaled background once into an offscreen buffer and reuses it.
     */
    public void paint (Graphics g) {
	if (offscreen == null) {
	    // The buffer takes the size at first paint; later resizes keep the cached image.
	    offscreen = createImage (getSize ().width, getSize ().height);
	    offscreenGraphics = offscreen.getGraphics ();
	    offscreenGraphics.drawImage (bgImage, 0, 0, getSize ().width, getSize ().height, this);
	}
	g.drawImage (offscreen, 0, 0, this);
    }

    /**
     * Returns false if the entry is missing or the file cannot be written.
     */
    public static boolean extractFromJar (String jarName, String entryName, File outputFile) {
	// A missing entry makes getEntry return null, and getInputStream then throws before the output
	// stream opens, so no empty file is created.
	try (JarFile jf = new JarFile (jarName);
	     InputStream input = jf.getInputStream (jf.getEntry (entryName));
	     FileOutputStream output = new FileOutputStream (outputFile)) {
	    byte[] b = new byte [4096];
	    int t;
	    // read returns -1 at end of stream, which stops the loop.
	    while ((t = input.read (b)) > 0) {
		output.write (b, 0, t);
	    }
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    public void confirmExit () {
	String[] buttons = {"Exit", "Continue"};
	int result = JOptionPane.showOptionDialog (this,
			"Do you really want to exit?\n\nIf you wish to abort the installation, press\nagain the Exit button. To resume the installation\nprocess, please click the Continue button.\n ",
			"Exit Installation",
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.WARNING_MESSAGE,
			null,
			buttons,
			buttons[1]);
	// OK_OPTION is 0, the index of "Exit"; Continue (1) or closing (-1) returns to the caller,
	// which repeats its prompt.
	if (result == JOptionPane.OK_OPTION)
		System.exit (0);
    }

}
