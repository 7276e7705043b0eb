/*
 * Integration tests that copy the built jar into a fresh folder and run InstallerScript in a
 * separate JVM, with that folder as the working directory and stubs first on PATH. Each test
 * passes its dialog answers as steps of the form "Title>Label". It then checks the exit status,
 * the files installed at the destination, and what the run leaves in the installer folder, such as
 * browser.log.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the built TAJ2SE.jar as its users do, in a folder of its own and a JVM of its own,
 * with stubs/ first on PATH, and answers its dialogs through InstallerScript.
 */
public class InstallerIT {

    /**
     * These are the dialog titles that steps wait for before clicking.
     */
    private static final String welcome = "SyvoDex Technical Analysis Installation";
    private static final String exit = "Exit Installation";
    private static final String license = "License Agreement";
    private static final String select = "Select Installation Directory";
    private static final String finish = "Installation Complete";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder ();

    @Test
    public void installsAndOpensTheDocumentation () throws Exception {
	File folder = temp.newFolder ("installer");
	File destination = temp.newFolder ("destination");
	// The "=" step types the destination into the select dialog's text field before Next is
	// pressed. Ticking both finish boxes leads to the README dialog as the last step.
	run (folder, 0,
	    welcome + ">OK",
	    license + ">Accept",
	    select + ">=" + destination,
	    select + ">Next",
	    finish + ">View the README file",
	    finish + ">Open the documentation in a web browser",
	    finish + ">Finish",
	    "README: SyvoDex Technical Analysis>OK");
	// Files are installed into a TA1.1-J2SE subfolder of the chosen destination.
	File installed = new File (destination, "TA1.1-J2SE");
	for (String name : new String[] {"LICENSE.TXT", "README.TXT", "Index.html"})
	    assertTrue (name, new File (installed, name).isFile ());
	// The log is written in the installer folder, the working directory of the run. The loop below
	// waits at most 50 × 100 ms = 5 s for it to appear.
	File log = new File (folder, "browser.log");
	// The browser runs on after the installer has ended.
	for (int i = 0; i < 50 && !log.exists (); i++)
	    Thread.sleep (100);
	// The log must hold exactly one line, the file: URL of the installed Index.html.
	assertEquals (Arrays.asList (new File (installed, "Index.html").toURI ().toURL ().toString ()),
	    Files.readAllLines (log.toPath ()));
	assertFalse (new File (folder, "Temp").exists ());
    }

    @Test
    public void exitsWithNothingInstalledWhenTheLicenseIsDeclined () throws Exception {
	File folder = temp.newFolder ("installer");
	// Each Exit opens the exit confirmation, where Continue returns to the same step. Only the
	// last Exit ends the run, still with status 0.
	String output = run (folder, 0,
	    welcome + ">Exit",
	    exit + ">Continue",
	    welcome + ">OK",
	    license + ">Exit",
	    exit + ">Continue",
	    license + ">Exit",
	    exit + ">Exit");
	// Because output ends with the last step, every step ran, and the run stopped right after the
	// final confirmation.
	assertTrue (output, output.trim ().endsWith (exit + ">Exit"));
	// Nothing but the copied jar is left in the folder.
	assertEquals (Arrays.asList ("TAJ2SE.jar"), Arrays.asList (folder.list ()));
    }

    @Test
    public void warnsAboutTheDestinationBeforeInstalling () throws Exception {
	File folder = temp.newFolder ("installer");
	File conflict = temp.newFolder ("conflict");
	// A plain file named TA1.1-J2SE blocks this destination.
	new File (conflict, "TA1.1-J2SE").createNewFile ();
	// getParentFile yields "existing", in which TA1.1-J2SE already exists as a folder.
	File existing = temp.newFolder ("existing", "TA1.1-J2SE").getParentFile ();
	// The steps go in order: an empty field gives the unspecified warning, the plain file gives
	// the conflict, and for the existing folder No returns to the select dialog while Yes goes on.
	run (folder, 0,
	    welcome + ">OK",
	    license + ">Accept",
	    select + ">Next",
	    "Unspecified Destination Directory>OK",
	    select + ">=" + conflict,
	    select + ">Next",
	    "Filename Conflict: TA1.1-J2SE>OK",
	    select + ">=" + existing,
	    select + ">Next",
	    "Destination Directory Already Exists>No",
	    select + ">Next",
	    "Destination Directory Already Exists>Yes",
	    finish + ">Finish");
	// The conflicting file was not replaced.
	assertTrue (new File (conflict, "TA1.1-J2SE").isFile ());
	assertTrue (new File (existing, "TA1.1-J2SE/README.TXT").isFile ());
	// With no finish box ticked, no browser log is written.
	assertFalse (new File (folder, "browser.log").exists ());
    }

    @Test
    public void reportsAFailedInstallation () throws Exception {
	File folder = temp.newFolder ("installer");
	// A folder where README.TXT belongs cannot be written over.
	File blocked = temp.newFolder ("blocked", "TA1.1-J2SE", "README.TXT").getParentFile ().getParentFile ();
	// A failed installation must end the run with status 1.
	run (folder, 1,
	    welcome + ">OK",
	    license + ">Accept",
	    select + ">=" + blocked,
	    select + ">Next",
	    "Destination Directory Already Exists>Yes",
	    "Installation Failed>OK");
	// The folder that blocked README.TXT is left in place.
	assertTrue (new File (blocked, "TA1.1-J2SE/README.TXT").isDirectory ());
    }

    /**
     * Runs the installer in the folder and returns what InstallerScript printed. It must end with the status.
     */
    private String run (File folder, int status, String... steps) throws Exception {
	// REPLACE_EXISTING lets run be called more than once on the same folder.
	Files.copy (new File ("target/TAJ2SE.jar").toPath (), new File (folder, "TAJ2SE.jar").toPath (),
	    StandardCopyOption.REPLACE_EXISTING);
	// Adds the test classes location to the classpath so that InstallerScript is found next to the
	// jar.
	String testClasses = new File (InstallerScript.class.getProtectionDomain ().getCodeSource ().getLocation ().toURI ()).getPath ();
	List<String> command = new ArrayList<> (Arrays.asList (
	    new File (System.getProperty ("java.home"), "bin/java").getPath (),
	    "-cp", "TAJ2SE.jar" + File.pathSeparator + testClasses,
	    "InstallerScript"));
	command.addAll (Arrays.asList (steps));
	File log = temp.newFile ();
	// Output goes to a file rather than a pipe, so the child cannot block on an undrained stream.
	ProcessBuilder builder = new ProcessBuilder (command).directory (folder).redirectErrorStream (true).redirectOutput (log);
	// The absolute path keeps stubs resolvable from the child's working directory.
	builder.environment ().put ("PATH", new File ("stubs").getAbsolutePath () + File.pathSeparator + System.getenv ("PATH"));
	Process process = builder.start ();
	boolean ended = process.waitFor (60, TimeUnit.SECONDS);
	// The process is killed if it is still running after the 60 s wait; if it has already ended
	// this has no effect.
	process.destroyForcibly ();
	String output = Files.readString (log.toPath ());
	assertTrue (output, ended);
	// A status of 3 means InstallerScript timed out waiting for a dialog.
	assertEquals (output, status, process.exitValue ());
	return output;
    }

}
