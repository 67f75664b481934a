package com.dorrolia.rlp.lucene;

import com.dorrolia.util.LanguageCode;

import org.apache.lucene.analysis.Analyzer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RLPAnalyzerDispatcher {
    private static Logger logger = LoggerFactory.getLogger(RLPAnalyzerDispatcher.class);

    /**
     * This dispatcher method facilitates the use of language-specific analyzers
     * named RLPXxAnalyzer, built from the first two letters of langCode
     * (X: uppercase, x: lowercase; e.g., RLPEnAnalyzer, RLPJaAnalyzer).
     * Falls back to RLPAnalyzer(LanguageCode.lookupByISO639(langCode.substring(0, 2))) 
     * if that class cannot be instantiated.
     * @param langCode "en", "EN", "enUS", "jaJP", etc.
     * @return either a RLPXxAnalyzer or a fallback RLPAnalyzer
     * @see RLPAnalyzer
     */
    public static Analyzer createAnalyzer(String langCode) {
        Analyzer ana = null;
        // langCode needs at least two characters; shorter input throws here, outside the try, so
        // it never reaches the fallback.
        String analyzerClassName = "com.dorrolia.rlp.lucene.RLP"
                + langCode.substring(0, 1).toUpperCase()
                + langCode.substring(1, 2).toLowerCase()
                + "Analyzer";
        // If langCode is "enUS", analyzerClassName is "com.dorrolia.rlp.lucene.RLPEnAnalyzer".
        try {
            // Needs a public no-argument constructor; a missing class, failed construction or
            // failed cast all go to the fallback.
            ana = (Analyzer) Class.forName(analyzerClassName).newInstance();
            logger.info("{} instantiated.", analyzerClassName);
        } catch (Exception e) {
            // The two letters keep their original case, e.g. "ENus" looks up "EN".
            ana = new RLPAnalyzer(LanguageCode.lookupByISO639(langCode.substring(0, 2)));
            logger.info("No {} found.  Constructor RLPAnalyzer(\"{}\") was used.", 
                    analyzerClassName, langCode);
        }
        return ana;
    }

    private RLPAnalyzerDispatcher() {    
    }
}
