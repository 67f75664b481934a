/*
 * Builds an in-memory index from the files named on the command line, analyzed for the given
 * language code, then searches the contents field with the query argument and prints the path and
 * date of up to 100 hits. The same analyzer serves indexing and query parsing so that their terms
 * match.
 */
package org.apache.lucene.demo;

import com.dorrolia.rlp.lucene.RLPAnalyzerDispatcher;

import java.io.File;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.RAMDirectory;

/**
 * Example: indexes UTF-8 files in memory with the analyzer of a language and prints
 * the path and modified date of the files that match a query.
 * Usage: RLPSearchFiles langCode query file...
 */
public class RLPSearchFiles {
    public static void main(String[] args) throws Exception {
        // Needs a language code, a query and at least one file; with two arguments only the usage
        // line is printed.
        if (args.length < 3) {
            System.out.println("Usage: RLPSearchFiles langCode query file...");
            return;
        }
        Analyzer analyzer = RLPAnalyzerDispatcher.createAnalyzer(args[0]);
        RAMDirectory directory = new RAMDirectory();
        // The true flag creates a fresh index, and the unlimited length keeps every token of long
        // files.
        IndexWriter writer = new IndexWriter(directory, analyzer, true, IndexWriter.MaxFieldLength.UNLIMITED);
        for (int i = 2; i < args.length; i++) {
            writer.addDocument(FileDocument.Document(new File(args[i])));
        }
        // Closing the writer commits the added documents, which must happen before the searcher
        // opens.
        writer.close();

        IndexSearcher searcher = new IndexSearcher(directory);
        // A null filter searches all documents, and hits come back best score first.
        for (ScoreDoc hit : searcher.search(new QueryParser("contents", analyzer).parse(args[1]), null, 100).scoreDocs) {
            Document doc = searcher.doc(hit.doc);
            // The modified field holds a DateTools string, which is turned back into a Date for
            // printing.
            System.out.println(doc.get("path") + "\t" + DateTools.stringToDate(doc.get("modified")));
        }
        searcher.close();
    }

    private RLPSearchFiles() {
    }
}
