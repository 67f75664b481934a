/*
 * Loads the Solr configuration and schema under src/main/solr and checks the text_en and text_ja
 * analyzer chains token by token. It then checks that the tokenizer and POS filter factories
 * reject bad attributes when inform is called, and that concurrent create calls return distinct
 * tokenizers. The factories are used in Solr's order: init with the attributes, inform with a
 * resource loader, then create.
 */
package com.dorrolia.rlp.solr;

import static com.dorrolia.rlp.lucene.RLPTokenizerTest.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.lucene.analysis.TokenStream;
import org.apache.solr.core.SolrConfig;
import org.apache.solr.core.SolrResourceLoader;
import org.apache.solr.schema.IndexSchema;
import org.junit.Test;

public class RLPSolrFactoriesTest {
    /**
     * The path is relative to the working directory, so these tests must be run from the project
     * root.
     */
    private static final String SOLR_HOME = "src/main/solr/";

    @Test
    public void theShippedSchemaJoinsTheFactoriesAsSolrDoes() throws Exception {
        IndexSchema schema = new IndexSchema(new SolrConfig(SOLR_HOME, "solrconfig.xml", null), "schema.xml", null);
        // text_en lowercases "Dogs" and drops the comma and both quotes. "barked" keeps the raw
        // offsets 7-13, past the comma, the space and the opening quote, and still has increment
        // 1.
        assertEquals(Arrays.asList("dogs/word/0-4/1/PROP", "dog/stem/0-4/0/PROP",
                "barked/word/7-13/1/NOUN", "bark/stem/7-13/0/NOUN"),
                tokens(schema.getFieldType("text_en").getAnalyzer().tokenStream("text_en",
                        new StringReader("Dogs, 'barked'"))));
        // In text_ja the first word posts two comp pieces at 0-4. The character at offset 4 is
        // removed by the chain. The two-character word at 5-7 posts a reading at increment 0, and
        // every token carries NC.
        assertEquals(Arrays.asList("\u56fd\u4f1a\u8b70\u4e8b/word/0-4/1/NC", "\u56fd\u4f1a/comp/0-4/0/NC",
                "\u8b70\u4e8b/comp/0-4/0/NC", "\u30a2\u30ab/word/5-7/1/NC", "\u3042\u304b/reading/5-7/0/NC"),
                tokens(schema.getFieldType("text_ja").getAnalyzer().tokenStream("text_ja",
                        new StringReader("\u56fd\u4f1a\u8b70\u4e8b\u3067\uff71\uff76"))));
    }

    @Test
    public void factoriesRefuseABadConfiguration() {
        SolrResourceLoader loader = new SolrResourceLoader(SOLR_HOME);
        RLPTokenizerFactory tokenizer = new RLPTokenizerFactory();
        // The factory does not know postStems, but init accepts it. The error comes only from
        // inform, with the attribute named in the message.
        tokenizer.init(Collections.singletonMap("postStems", "true"));
        try {
            tokenizer.inform(loader);
            fail();
        } catch (RLPSolrException e) {
            assertEquals("Configuration Error: unknown attribute 'postStems'", e.getMessage());
        }
        RLPPOSFilterFactory filter = new RLPPOSFilterFactory();
        // With an empty attribute map there are no tags to keep, so inform must refuse it.
        filter.init(new HashMap<String, String>());
        try {
            filter.inform(loader);
            fail();
        } catch (RLPSolrException e) {
            assertTrue(e.getMessage().startsWith("pos attribute must be specified"));
        }
    }

    @Test
    public void concurrentCreatesGetTokenizersOfTheirOwn() throws Exception {
        final RLPTokenizerFactory factory = new RLPTokenizerFactory();
        factory.init(Collections.singletonMap("lang", "en"));
        factory.inform(new SolrResourceLoader(SOLR_HOME));
        // An identity map counts distinct objects rather than equal ones. It is synchronized
        // because all eight threads write to it.
        final Map<TokenStream, Boolean> created = Collections.synchronizedMap(new IdentityHashMap<TokenStream, Boolean>());
        final int creates = 300;
        Thread[] threads = new Thread[8];
        for (int i = 0; i < threads.length; i++) {
            // Each thread calls create 300 times on the one factory that was already initialized
            // and informed.
            threads[i] = new Thread() {
                public void run() {
                    for (int n = 0; n < creates; n++) {
                        created.put(factory.create(new StringReader("Dogs")), Boolean.TRUE);
                    }
                }
            };
            threads[i].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // 8 × 300 = 2400 entries shows that every create returned a new tokenizer; any instance
        // returned twice would merge entries and shrink the size.
        assertEquals(threads.length * creates, created.size());
    }
}
