// Small replacement for lia.analysis.AnalyzerUtils, helper code of the book "Lucene in Action"
// that no registry serves: prints the tokens an analyzer makes of a text.
package lia.analysis;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

public class AnalyzerUtils {
    /**
     * Prints one line a position: each token there as [term:start->end:type:payload],
     * the payload (RLP's part of speech) where the token has one.
     */
    public static void displayTokensWithFullDetails(Analyzer analyzer, String text) throws IOException {
        TokenStream stream = analyzer.tokenStream("contents", new StringReader(text));
        int position = 0;
        for (Token token = stream.next(new Token()); token != null; token = stream.next(new Token())) {
            if (token.getPositionIncrement() > 0) {
                position += token.getPositionIncrement();
                System.out.print("\n" + position + ": ");
            }
            System.out.print("[" + token.term() + ":" + token.startOffset() + "->" + token.endOffset()
                    + ":" + token.type()
                    + (token.getPayload() == null ? "" : ":" + new String(token.getPayload().toByteArray(), "US-ASCII"))
                    + "] ");
        }
        System.out.println();
        stream.close();
    }
}
