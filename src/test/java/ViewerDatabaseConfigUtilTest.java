/*
 * Runs the ViewerDatabaseConfigUtil main class in a separate JVM, with a temporary directory as
 * its working directory. It then checks the ORMLite table config the tool leaves in res/raw there:
 * eleven table sections, and the same text as the committed copy apart from the generation line.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewerDatabaseConfigUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesATableConfigForEveryStoredClass() throws Exception {
        File raw = folder.newFolder("res", "raw");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "ViewerDatabaseConfigUtil")
                .directory(folder.getRoot()).redirectErrorStream(true).start();
        // Reads the merged output to the end, so the child cannot block on a full pipe before
        // waitFor.
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        String config = new String(Files.readAllBytes(new File(raw, "ormlite_config.txt").toPath()), "UTF-8");
        // Splitting on the marker with limit -1 gives one more piece than there are markers; 11
        // sections give 12 pieces.
        assertEquals(11, config.split("# --table-start--", -1).length - 1);
        // The app reads the committed copy, so it must match what the tool writes now.
        String committed = new String(Files.readAllBytes(new File("src/main/res/raw/ormlite_config.txt").toPath()), "UTF-8");
        assertEquals(withoutDate(committed), withoutDate(config));
    }

    private static String withoutDate(String config) {
        // Drops only the first generation line, which differs between any two runs of the tool.
        return config.replaceFirst("# generated on .*\n", "");
    }
}
