import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper (run by the JDK 11+ single-file source launcher from maven-antrun-plugin):
 *   java AarClasses.java OUT_DIR AAR1:AAR2:...
 * Extracts the classes of classes.jar and libs/*.jar inside each AAR into OUT_DIR, so that
 * Maven (which never puts an .aar on a class path) sees them as part of target/classes or
 * target/test-classes.
 */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]).toAbsolutePath().normalize();
        Files.createDirectories(out);
        if (args.length < 2 || args[1].trim().isEmpty()) {
            return;
        }
        int aars = 0, classes = 0;
        for (String aar : args[1].split(File.pathSeparator)) {
            if (aar.isEmpty()) {
                continue;
            }
            aars++;
            try (ZipInputStream aarIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(aar)))) {
                for (ZipEntry e; (e = aarIn.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) {
                        continue;
                    }
                    ZipInputStream jar = new ZipInputStream(aarIn); // not closed: it would close aarIn
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        if (c.isDirectory() || c.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) {
                            continue;
                        }
                        Path p = out.resolve(c.getName()).normalize();
                        if (!p.startsWith(out)) {
                            throw new IOException("bad entry " + c.getName() + " in " + aar);
                        }
                        Files.createDirectories(p.getParent());
                        Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
                        classes++;
                    }
                }
            }
        }
        System.out.println("AarClasses: " + aars + " AAR(s), " + classes + " file(s) -> " + out);
    }
}
