// Build step: rewrites the android.support.* references of the AARs whose path contains the
// given text to androidx, with Jetifier. Run by pom.xml as
//   java -cp <jetifier> tools/Jetify.java <aars.txt> <text> <out dir>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Set<FileMapping> jobs = new HashSet<>();
        new File(args[2]).mkdirs();
        for (String path : Files.readString(Path.of(args[0])).trim().split(File.pathSeparator)) {
            File aar = new File(path);
            File out = new File(args[2], aar.getName());
            if (path.contains(args[1]) && !out.exists()) {
                jobs.add(new FileMapping(aar, out));
            }
        }
        if (jobs.isEmpty()) {
            return;
        }
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null);
        processor.transform2(jobs, true, false);
    }
}
