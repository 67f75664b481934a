/*
 * Runs the RLPSearchFiles demo over temporary UTF-8 files and compares what it prints. It also
 * checks the path, modified and contents fields that FileDocument builds for a file.
 */
package org.apache.lucene.demo;

import static com.dorrolia.rlp.lucene.RLPAnalyzerTest.stdout;
import static com.dorrolia.rlp.lucene.RLPTokenizerTest.file;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.Reader;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.junit.Test;

public class RLPSearchFilesTest {
    private static String search(String langCode, String query, File... files) throws Exception {
        // The arguments are the language code, then the query, then one path per file, in that
        // order.
        String[] args = new String[files.length + 2];
        args[0] = langCode;
        args[1] = query;
        for (int i = 0; i < files.length; i++) {
            args[i + 2] = files[i].getPath();
        }
        return stdout(() -> { RLPSearchFiles.main(args); return null; });
    }

    @Test
    public void findsTheFilesOfAQueryInEachLanguage() throws Exception {
        File en = file("The dogs barked all night.");
        File ja = file("\u56fd\u4f1a\u8b70\u4e8b\u5802\u524d\u3067\u5f85\u3061\u307e\u3057\u305f\u3002");
        // The expected date is rounded to a minute string and converted back, matching the
        // rounding behind what the demo prints.
        String modified = DateTools.stringToDate(DateTools.timeToString(en.lastModified(),
                DateTools.Resolution.MINUTE)).toString();
        // "barking" matches "barked" only through the stems. The output is path, tab, date and
        // newline for each hit, and the Japanese file does not match.
        assertEquals(en.getPath() + "\t" + modified + "\n", search("en", "barking", en, ja));
        assertEquals(ja.getPath(), search("ja", "\u8b70\u4e8b", en, ja).split("\t")[0]);
        // A query with no hits prints nothing at all.
        assertEquals("", search("en", "zebra", en, ja));
    }

    @Test
    public void makesTheThreeFieldsOfAUtf8File() throws Exception {
        File f = file("\u6620\u753b");
        Document doc = FileDocument.Document(f);
        assertEquals(f.getPath(), doc.get("path"));
        assertEquals(DateTools.timeToString(f.lastModified(), DateTools.Resolution.MINUTE), doc.get("modified"));
        Reader contents = doc.getField("contents").readerValue();
        char[] chars = new char[3];
        // Reading into a three-char buffer returns 2 for the six UTF-8 bytes, so contents is
        // decoded as UTF-8 and not byte by byte.
        assertEquals(2, contents.read(chars));
        assertEquals("\u6620\u753b", new String(chars, 0, 2));
    }
}
