/*
 * Exercises RLPTokenizer directly: which token types it posts, at which positions and with which
 * POS payloads, reuse after reset, and reading a context configuration from a file. It also checks
 * the errors for bad contexts and for an environment that failed to start. tokens and file are
 * public helpers that the analyzer, Solr and search-file tests reuse. tokens turns every token
 * into one string, so a whole stream can be compared with a single assertEquals.
 */
package com.dorrolia.rlp.lucene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrolia.rlp.extra.RLPEnvironmentHolder;
import com.dorrolia.rlp.lucene.RLPTokenizer.PostType;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.junit.Test;

public class RLPTokenizerTest {
    /** Each token as term/type/start-end/position increment/POS payload. */
    public static List<String> tokens(TokenStream stream) throws Exception {
        List<String> list = new ArrayList<String>();
        // A fresh Token is passed to each next call, so an entry already read is never overwritten
        // through a reused instance; the loop ends when next returns null.
        for (Token t = stream.next(new Token()); t != null; t = stream.next(new Token())) {
            // For example "Dogs/word/0-4/1/PROP". The payload is decoded as US-ASCII to give the
            // POS tag, and a token without a payload has no trailing "/tag".
            list.add(t.term() + "/" + t.type() + "/" + t.startOffset() + "-" + t.endOffset() + "/"
                    + t.getPositionIncrement()
                    + (t.getPayload() == null ? "" : "/" + new String(t.getPayload().toByteArray(), "US-ASCII")));
        }
        return list;
    }

    /** A temporary file holding the text in UTF-8. */
    public static File file(String text) throws Exception {
        File file = File.createTempFile("rlp", ".txt");
        // deleteOnExit removes the file only when the JVM ends, so files made during one run stay
        // until then.
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // The text is written as explicit UTF-8 bytes, which the search-file tests rely on when
        // they read the contents back as two characters.
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Every English tokenizer here uses RLPEnAnalyzer's default context. postTypes picks which
     * token types are emitted, and the error tests pass null there.
     */
    private static RLPTokenizer english(String text, EnumSet<PostType> postTypes) {
        return new RLPTokenizer(new StringReader(text), LanguageCode.ENGLISH,
                RLPEnAnalyzer.getDefaultContextDefinition(), postTypes);
    }

    @Test
    public void postsWordsAndStemsAtOnePositionWithThePartOfSpeech() throws Exception {
        RLPTokenizer tzr = english("Dogs barked.", EnumSet.of(PostType.WORD, PostType.STEM, PostType.POS));
        // For each word the word token comes first with increment 1, then its stem with increment
        // 0 at the same offsets and with the same payload. The period is posted as both word and
        // stem because no filter is applied.
        assertEquals(Arrays.asList("Dogs/word/0-4/1/PROP", "dog/stem/0-4/0/PROP",
                "barked/word/5-11/1/NOUN", "bark/stem/5-11/0/NOUN",
                "./word/11-12/1/PUNCT", "./stem/11-12/0/PUNCT"), tokens(tzr));

        // After reset with a new reader the tokenizer starts over: offsets begin again at 0 and
        // nothing from the previous text remains.
        tzr.reset(new StringReader("Cats"));
        assertEquals(Arrays.asList("Cats/word/0-4/1/PROP", "cat/stem/0-4/0/PROP"), tokens(tzr));
    }

    @Test
    public void postsTheWordAsStemWhereThereIsNoneAndCompoundsAndReadings() throws Exception {
        // With no WORD type, a word is posted only as its stem. The first word's two comp pieces
        // and the second word's reading follow at increment 0 with the whole word's offsets. With
        // no POS type, no token carries a payload.
        RLPTokenizer tzr = new RLPTokenizer(new StringReader("\u56fd\u4f1a\u8b70\u4e8b \uff71\uff76\uff83\uff9e\uff90\uff70"),
                LanguageCode.JAPANESE, RLPJaAnalyzer.getDefaultContextDefinition(),
                EnumSet.of(PostType.STEM, PostType.COMP, PostType.READING));
        // The second stem has five characters but spans 5-11, six source characters, so the posted
        // form is normalized while the offsets stay on the raw text.
        assertEquals(Arrays.asList("\u56fd\u4f1a\u8b70\u4e8b/stem/0-4/1", "\u56fd\u4f1a/comp/0-4/0",
                "\u8b70\u4e8b/comp/0-4/0", "\u30a2\u30ab\u30c7\u30df\u30fc/stem/5-11/1",
                "\u3042\u304b\u3067\u307f\u30fc/reading/5-11/0"), tokens(tzr));
    }

    @Test
    public void posFilterRejectsTokensWithoutPartOfSpeech() throws Exception {
        try {
            // The POS filter needs the POS payload. With only WORD posted there is none, so it
            // throws RLPLuceneException while the tokens are read, instead of passing or dropping
            // them.
            tokens(new RLPPOSFilter(english("Dogs", EnumSet.of(PostType.WORD)), new String[] { "NOUN" }));
            fail();
        } catch (RLPLuceneException e) {
            assertTrue(e.getMessage().startsWith("Payload is probably missing."));
        }
    }

    @Test
    public void readsTheContextFromAFile() throws Exception {
        // A minimal context that sets only ToLowercase; getting "dogs" back shows that this file's
        // properties were applied.
        File file = file("<contextconfig><properties><property name=\"com.dorrolia.rclu.ToLowercase\" value=\"true\"/>"
                + "</properties></contextconfig>");
        RLPTokenizer tzr = new RLPTokenizer(new StringReader("Dogs"), LanguageCode.ENGLISH,
                file.getPath(), EnumSet.of(PostType.WORD));
        assertEquals(Arrays.asList("dogs/word/0-4/1"), tokens(tzr));
    }

    @Test
    public void failsOnABadContext() {
        // One malformed configuration and one path that does not exist. Both must end in the same
        // RLPLuceneException message.
        for (String context : new String[] { "<contextconfig>", "no/such/context.xml" }) {
            try {
                new RLPTokenizer(new StringReader("Dogs"), LanguageCode.ENGLISH, context, null);
                fail(context);
            } catch (RLPLuceneException e) {
                assertEquals("Failed to obtain the RLPEnvironment object.", e.getMessage());
            }
        }
    }

    @Test
    public void anEnvironmentThatFailedToStartIsTriedAgain() throws Exception {
        // Reaches the holder's static env field by reflection, saves the running environment and
        // clears it, so the next tokenizer has to build a new one from bt.rlp.env.
        Field env = RLPEnvironmentHolder.class.getDeclaredField("env");
        env.setAccessible(true);
        Object started = env.get(null);
        env.set(null, null);
        // bt.rlp.env names a file whose only content is an unclosed element, so starting the
        // environment must fail.
        System.setProperty("bt.rlp.env", file("<environment>").getPath());
        try {
            // Both attempts must fail with the same message, so the first failure leaves nothing
            // in the holder that the second attempt reuses.
            for (int attempt = 0; attempt < 2; attempt++) {
                try {
                    english("Dogs", null);
                    fail("attempt " + attempt);
                } catch (RLPLuceneException e) {
                    assertEquals("Failed to obtain the RLPEnvironment object.", e.getMessage());
                }
            }
        } finally {
            // The property and the saved environment are restored even when an assertion fails,
            // because later tests share the static holder.
            System.clearProperty("bt.rlp.env");
            env.set(null, started);
        }
    }
}
