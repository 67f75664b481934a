/*
 * Specializes RLPAnalyzer for Japanese by fixing the language to JAPANESE and supplying Japanese
 * defaults: a context definition that also enables deep compound decomposition, STEM, COMP and POS
 * post types, and a list of POS tags to keep. As in the base class, POS filtering runs only when
 * the chosen post types include POS. Every constructor except the three-argument one supplies the
 * default tag list. main builds four analyzers that differ in post types and prints the tokens
 * each produces for a sample or command-line text.
 */
package com.dorrolia.rlp.lucene;

import com.dorrolia.rlp.lucene.RLPTokenizer.PostType;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.util.EnumSet;

import lia.analysis.AnalyzerUtils;

import org.apache.lucene.analysis.Analyzer;

/**
 * Returns lowercased stem (if available) and compound elements (default) in Japanese text.
 * Accepts PostTypes, including COMP, and a list of allowed parts of speech.
 */
public final class RLPJaAnalyzer extends RLPAnalyzer {
    /**
     * Hides the base static method of the same name, so the class named in the call decides which
     * definition comes back.
     */
    public static String getDefaultContextDefinition() {
        return DEFAULT_CONTEXT_DEF;
    }

    public static String[] getDefaultAllowedPOSTags() {
        return DEFAULT_ALLOWED_POS_TAGS.clone();
    }

    /**
     * The constructors pass this array as is to super, while getDefaultAllowedPOSTags hands out a
     * copy.
     */
    private static String[] DEFAULT_ALLOWED_POS_TAGS = { "NC", "NP", "NE",
            "NN", "NU", "V", "V1", "VN", "VS", "VX", "V5", "AJ", "AN", "WS",
            "O", "UNKNOWN" }; // we don't want RLP POS tags not in this set

    public static EnumSet<PostType> getDefaultPostTypes() {
        return DEFAULT_POST_TYPES.clone();
    }
    
    /**
     * Includes POS, so analyzers built with these defaults filter by the tag list above.
     */
    private static final EnumSet<PostType> DEFAULT_POST_TYPES = 
            EnumSet.of(PostType.STEM, PostType.COMP, PostType.POS);

    // RCLU properties include form-KC-normalization and to-lowercase.
    private static final String DEFAULT_CONTEXT_DEF = "<?xml version=\"1.0\"  standalone=\"no\"?><!DOCTYPE contextconfig SYSTEM \"http://www.dorrolia.com/dtds/2003/contextconfig.dtd\"><contextconfig> <properties>  <property name=\"com.dorrolia.rclu.FormKCNormalization\" value=\"true\"/>  <property name=\"com.dorrolia.rclu.ToLowercase\" value=\"true\"/>  <property name=\"com.dorrolia.jla.deep_compound_decomposition\" value=\"true\"/> </properties> <languageprocessors>  <languageprocessor>RCLU</languageprocessor>  <languageprocessor>JLA</languageprocessor> </languageprocessors></contextconfig>";

    public RLPJaAnalyzer(String rlpContextDef, EnumSet<PostType> postTypes,
            String[] allowedPOSTags) {
        super(LanguageCode.JAPANESE, rlpContextDef, postTypes, allowedPOSTags);
    }

    public RLPJaAnalyzer(String rlpContextDef, EnumSet<PostType> postTypes) {
        super(LanguageCode.JAPANESE, rlpContextDef, postTypes,
                RLPJaAnalyzer.DEFAULT_ALLOWED_POS_TAGS);
    }

    public RLPJaAnalyzer(String rlpContextDef) {
        super(LanguageCode.JAPANESE, rlpContextDef,
                RLPJaAnalyzer.DEFAULT_POST_TYPES, RLPJaAnalyzer
                        .DEFAULT_ALLOWED_POS_TAGS);
    }

    public RLPJaAnalyzer() {
        super(LanguageCode.JAPANESE, RLPJaAnalyzer
                .getDefaultContextDefinition(), RLPJaAnalyzer
                .DEFAULT_POST_TYPES, RLPJaAnalyzer
                .DEFAULT_ALLOWED_POS_TAGS);
    }

    public static void main(String[] args) {
        Analyzer anaDefault = new RLPJaAnalyzer();
        // COMP only: no POS filtering happens even though the default tags are passed.
        Analyzer anaNoLemmaCompElemOnly = new RLPJaAnalyzer(RLPJaAnalyzer.getDefaultContextDefinition(), 
                EnumSet.of(PostType.COMP));
        // Adds WORD to the default post types; POS is present, so the output is filtered.
        Analyzer anaLemmaSynCompElemOnly = new RLPJaAnalyzer(RLPJaAnalyzer.getDefaultContextDefinition(), 
                EnumSet.of(PostType.WORD, PostType.STEM, PostType.COMP, PostType.POS));
        // Same context definition, post types and tags as anaDefault, so it is configured
        // identically.
        Analyzer anaLemmaOnlyNoDecomp = new RLPJaAnalyzer(RLPJaAnalyzer.getDefaultContextDefinition(), 
                EnumSet.of(PostType.STEM, PostType.COMP, PostType.POS));
        String text = "\u9ed2\u6fa4\u660e\u306f\u3001\u662d\u548c60\u5e74\u3001\u6620\u753b\u754c\u3067\u306f\u521d\u3081\u3066\u6587\u5316\u52f2\u7ae0\u3092\u53d7\u8cde\u3057\u305f\u3002\u3055\u3089\u306b\u30a2\u30e1\u30ea\u30ab\u3067\uff71\uff76\uff83\uff9e\uff90\uff70\u540d\u8a89\u8cde\u3092\u53d7\u8cde\u3057\u305f\u3002\u56fd\u4f1a\u8b70\u4e8b\u5802\u524d\u3067\u4e57\u308a\u63db\u3048\u306e\u96fb\u8eca\u3092\u5f85\u3061\u307e\u3057\u305f\u3002";
        // Kurosawa Akira received the Order of Culture in Showa 60, the first
        // in the film world. He also received an Academy Honorary Award in
        // America. Waited for a connecting train at Kokkai-gijidomae.
        if (args.length >= 1) {
            // A first command-line argument replaces the built-in sample.
            text = args[0];
        }
        try {
            System.out.println("Analyzing:" + text);
            AnalyzerUtils.displayTokensWithFullDetails(anaDefault, text);
            AnalyzerUtils.displayTokensWithFullDetails(anaNoLemmaCompElemOnly, text);
            AnalyzerUtils.displayTokensWithFullDetails(anaLemmaSynCompElemOnly, text);
            AnalyzerUtils.displayTokensWithFullDetails(anaLemmaOnlyNoDecomp, text);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
