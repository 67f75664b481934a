/*
 * Specializes RLPAnalyzer for English by fixing the language to ENGLISH and supplying English
 * defaults: a short context definition, STEM plus POS post types, and a list of POS tags to keep.
 * Because those defaults include POS and a tag list, the no-argument and one-argument constructors
 * turn POS filtering on. The two-argument constructor adds the default tags but filters only if
 * the given post types include POS. main builds four analyzers with different post types and
 * prints each one's tokens for a sample or command-line sentence.
 */
package com.dorrolia.rlp.lucene;

import com.dorrolia.rlp.lucene.RLPTokenizer.PostType;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.util.EnumSet;

import lia.analysis.AnalyzerUtils;

import org.apache.lucene.analysis.Analyzer;

/**
 * By default, produces a stem and part of speech for each word token.
 * Accepts PostTypes and a list of allowed parts of speech.
 */
public class RLPEnAnalyzer extends RLPAnalyzer {
    /**
     * Static, so it hides rather than overrides RLPAnalyzer.getDefaultContextDefinition; calling
     * it through RLPAnalyzer returns the base default instead.
     */
    public static String getDefaultContextDefinition() {
        return DEFAULT_CONTEXT_DEF;
    }

    /**
     * Returns a copy, so edits to the result do not reach the tags the constructors use.
     */
    public static String[] getDefaultAllowedPOSTags() {
        return DEFAULT_ALLOWED_POS_TAGS.clone();
    }

    private static String[] DEFAULT_ALLOWED_POS_TAGS = { "ADJ", "ADJCMP",
            "ADJING", "ADJPAP", "ADJPRON", "ADJSUP", "ADV", "ADVCMP",
            "ADVSUP", "CARD", "CARDONE", "MEAS", "MONEY", "NOUN", "NOUNING",
            "ORD", "PARTPAST", "PARTPRES", "PROP", "TIT", "VHI", "VHPAP",
            "VHPAST", "VHPRES", "VHPROG", "VI", "VPAP", "VPAST", "VPRES",
            "VPROG", "VS" }; // we don't want RLP POS tags not in this set

    public static EnumSet<PostType> getDefaultPostTypes() {
        return DEFAULT_POST_TYPES.clone();
    }
    
    private static final EnumSet<PostType> DEFAULT_POST_TYPES = 
            EnumSet.of(PostType.STEM, PostType.POS);

    private static final String DEFAULT_CONTEXT_DEF = "<?xml version=\"1.0\"  standalone=\"no\"?><!DOCTYPE contextconfig SYSTEM \"http://www.dorrolia.com/dtds/2003/contextconfig.dtd\"><contextconfig> <languageprocessors>  <languageprocessor>BL1</languageprocessor> </languageprocessors></contextconfig>";

    public RLPEnAnalyzer(String rlpContextDef, EnumSet<PostType> postTypes,
            String[] allowedPOSTags) {
        super(LanguageCode.ENGLISH, rlpContextDef, postTypes, allowedPOSTags);
    }

    /**
     * For example, postTypes {WORD} gets the default tags but no filtering, because POS is absent.
     */
    public RLPEnAnalyzer(String rlpContextDef, EnumSet<PostType> postTypes) {
        super(LanguageCode.ENGLISH, rlpContextDef, postTypes,
                RLPEnAnalyzer.DEFAULT_ALLOWED_POS_TAGS);
    }

    public RLPEnAnalyzer(String rlpContextDef) {
        super(LanguageCode.ENGLISH, rlpContextDef, RLPEnAnalyzer
                .DEFAULT_POST_TYPES, RLPEnAnalyzer
                .DEFAULT_ALLOWED_POS_TAGS);
    }

    public RLPEnAnalyzer() {
        super(LanguageCode.ENGLISH, RLPEnAnalyzer
                .getDefaultContextDefinition(), RLPEnAnalyzer
                .DEFAULT_POST_TYPES, RLPEnAnalyzer
                .DEFAULT_ALLOWED_POS_TAGS);
    }

    public static void main(String[] args) {
        // STEM only: this constructor supplies the default tags, yet no POS filter runs.
        Analyzer anaLemmaOnly = new RLPEnAnalyzer(
                RLPEnAnalyzer.DEFAULT_CONTEXT_DEF, EnumSet.of(PostType.STEM));
        Analyzer anaNoLemma = new RLPEnAnalyzer(
                RLPEnAnalyzer.DEFAULT_CONTEXT_DEF, EnumSet.of(PostType.WORD));
        Analyzer anaLemmaSyn = new RLPEnAnalyzer(
                RLPEnAnalyzer.DEFAULT_CONTEXT_DEF, EnumSet.of(PostType.WORD,
                        PostType.STEM));
        // The only analyzer here with POS in its post types, so it is the only one whose output is
        // filtered by the default tags.
        Analyzer anaLemmaOnlyWithPOS = new RLPEnAnalyzer(
                RLPEnAnalyzer.DEFAULT_CONTEXT_DEF, EnumSet.of(PostType.STEM,
                        PostType.POS));
        String text = "Crown Prince Naruhito's four-year old daughter, Princess Aiko, attended the ceremony with her parents and 50 of her future classmates, and later met her teachers, Kyodo news agency reported.";
        // A first command-line argument replaces the sample sentence.
        if (args.length >= 1) {
            text = args[0];
        }
        try {
            System.out.println("Analyzing:" + text);
            AnalyzerUtils.displayTokensWithFullDetails(anaLemmaOnly, text);
            AnalyzerUtils.displayTokensWithFullDetails(anaNoLemma, text);
            AnalyzerUtils.displayTokensWithFullDetails(anaLemmaSyn, text);
            AnalyzerUtils
                    .displayTokensWithFullDetails(anaLemmaOnlyWithPOS, text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
