/*
 * Checks the analyzers end to end. It captures what the English and Japanese demo mains print to
 * standard output. It runs RLPAnalyzer's token streams to check lowercasing, part-of-speech
 * filtering and language detection. It checks which class RLPAnalyzerDispatcher picks for a
 * language code. The stdout helper here and the tokens helper from RLPTokenizerTest are also used
 * by other tests, so tokens look the same throughout the suite.
 */
package com.dorrolia.rlp.lucene;

import static com.dorrolia.rlp.lucene.RLPTokenizerTest.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolia.rlp.lucene.RLPTokenizer.PostType;
import com.dorrolia.util.LanguageCode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.Callable;

import org.junit.Test;

public class RLPAnalyzerTest {
    /** What the call prints. */
    public static String stdout(Callable<?> call) throws Exception {
        // The old stream is saved so that the finally block can put it back even when the call
        // throws; otherwise later output would keep going into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The UTF-8 charset here matches the decoding in the return line, so Japanese terms
        // survive whatever the platform's default encoding is.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            call.call();
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    @Test
    public void englishDemoShowsStemsBesideWordsAndDropsPunctuationByPartOfSpeech() throws Exception {
        // The printed output is split at blank lines into exactly five blocks. The asserts use the
        // fourth and fifth blocks as runs of two different configurations: the fourth still shows
        // the period, the fifth has filtered it out.
        String[] runs = stdout(() -> { RLPEnAnalyzer.main(new String[] { "Dogs barked." }); return null; }).split("\n\n");
        assertEquals(5, runs.length);
        assertTrue(runs[3].contains("1: [dogs:0->4:word] [dog:0->4:stem]"));
        // In the fifth block "barked" is at position 2 with its stem and the NOUN payload, where
        // the fourth block shows word and stem side by side.
        assertTrue(runs[4].contains("2: [bark:5->11:stem:NOUN]"));
        assertTrue(runs[3].contains("[.:") && !runs[4].contains("[.:"));
    }

    @Test
    public void japaneseDemoNormalizesHalfWidthKatakanaAndShowsCompoundPieces() throws Exception {
        String output = stdout(() -> { RLPJaAnalyzer.main(new String[0]); return null; });
        // The offsets 37->43 cover six source characters while the stem has five, so the
        // normalized term keeps the offsets of the raw text.
        assertTrue(output.contains("[\u30a2\u30ab\u30c7\u30df\u30fc:37->43:stem:NC]"));
        // The compound stem and both of its comp pieces share the offsets 19->23 and are printed
        // on one line, which means the pieces were posted at the same position as the stem.
        assertTrue(output.contains("[\u6587\u5316\u52f2\u7ae0:19->23:stem:NC] [\u6587\u5316:19->23:comp:NC] "
                + "[\u52f2\u7ae0:19->23:comp:NC]"));
        // Neither the English PUNCT tag nor the Japanese P tag may appear anywhere in the demo's
        // output.
        assertTrue(!output.contains(":PUNCT]") && !output.contains(":P]"));
    }

    @Test
    public void lowercasesAndFiltersByPartOfSpeech() throws Exception {
        // Only WORD tokens with a POS payload are posted, and only those tagged PROP or CARD are
        // kept, so "dogs" (NOUN) and the comma are dropped. "Crown" is lowercased but keeps its
        // PROP tag. "50" still has increment 1 although the comma before it was removed, so
        // filtering leaves no position gap.
        RLPAnalyzer words = new RLPAnalyzer(LanguageCode.ENGLISH, RLPEnAnalyzer.getDefaultContextDefinition(),
                EnumSet.of(PostType.WORD, PostType.POS), new String[] { "PROP", "CARD" });
        assertEquals(Arrays.asList("crown/word/0-5/1/PROP", "50/word/7-9/1/CARD"),
                tokens(words.tokenStream("f", new StringReader("Crown, 50 dogs"))));
    }

    @Test
    public void detectsTheLanguageWhenNoneIsGiven() throws Exception {
        // One analyzer instance with no language given; getDetectedLanguage reflects the most
        // recent stream, so the second text must switch it from Japanese to English.
        RLPAnalyzer analyzer = new RLPAnalyzer();
        tokens(analyzer.tokenStream("f", new StringReader("\u6620\u753b\u3092\u898b\u305f")));
        assertEquals(LanguageCode.JAPANESE, analyzer.getDetectedLanguage());
        tokens(analyzer.tokenStream("f", new StringReader("Dogs")));
        assertEquals(LanguageCode.ENGLISH, analyzer.getDetectedLanguage());
    }

    @Test
    public void dispatcherFallsBackToRLPAnalyzerWithoutAClassForTheLanguage() {
        // The code "enUS", with its region suffix, still resolves to the English class; "fr" has
        // no language-specific class and gets a plain RLPAnalyzer.
        assertEquals(RLPEnAnalyzer.class, RLPAnalyzerDispatcher.createAnalyzer("enUS").getClass());
        assertEquals(RLPAnalyzer.class, RLPAnalyzerDispatcher.createAnalyzer("fr").getClass());
    }
}
