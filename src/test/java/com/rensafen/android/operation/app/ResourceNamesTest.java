/*
 * Scans each Kotlin and Java file under src/main/java for R.type.name references and checks every
 * one by reflection against the nested classes of the app's generated R, collecting those that do
 * not resolve. The source path is relative, so the test expects the module root as working
 * directory. A failure lists the missing names with their file, sorted and one per line.
 */
package com.rensafen.android.operation.app;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every R.type.name that the main sources name must be in the R class that aapt generates. The
 * other R packages the sources import get the same names through aapt's --extra-packages.
 */
public class ResourceNamesTest {

    /**
     * The optional dotted prefix lands in group() so android.R references can be skipped; \b keeps
     * names ending in R, such as BR, from matching. For "com.x.R.id.bt", group(1) is "id" and
     * group(2) is "bt".
     */
    private static final Pattern REF = Pattern.compile("(?:[\\w.]+\\.)?\\bR\\.(\\w+)\\.(\\w+)");

    @Test
    public void everyResourceNameUsedInTheSourcesIsInR() throws IOException {
        Set<String> missing = new TreeSet<>();
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java"))
                    .collect(Collectors.toList());
        }
        for (Path source : sources) {
            Matcher m = REF.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
            while (m.find()) {
                if (m.group().startsWith("android.R.")) continue;
                try {
                    // Nested classes are reached as R$id; a missing class or field throws
                    // ClassNotFoundException or NoSuchFieldException, both
                    // ReflectiveOperationException.
                    Class.forName(R.class.getName() + "$" + m.group(1)).getField(m.group(2));
                } catch (ReflectiveOperationException e) {
                    missing.add("R." + m.group(1) + "." + m.group(2) + " (" + source.getFileName() + ")");
                }
            }
        }
        // Comparing against "" makes a failure print the whole sorted list in the assertion
        // message.
        assertEquals("Resources named in src/main/java but missing from R", "", String.join("\n", missing));
    }
}
