/*
 * Builds Lucene token streams from an RLPTokenizer set up with a language, a context definition
 * string and a set of post types. Every stream is lowercased. Tokens are also dropped when their
 * POS is outside a given tag list, but only when POS output is requested and that list is
 * non-empty. The shorter constructors fill in class defaults that leave POS out, so only the
 * four-argument constructor can turn filtering on. Each tokenStream call creates and keeps a new
 * tokenizer, and getDetectedLanguage reads from the most recent one.
 */
package com.dorrolia.rlp.lucene;

import com.dorrolia.rlp.lucene.RLPTokenizer.PostType;
import com.dorrolia.util.LanguageCode;

import java.io.Reader;
import java.util.EnumSet;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Analyzer built on RLPTokenizer, configured by an RLP context definition and an EnumSet of post types.
 * Tokens are lowercased and, if allowed POS tags are given and POS is among the post types,
 * filtered by part of speech.
 */
public class RLPAnalyzer extends Analyzer {
    public static String getDefaultContextDefinition() {
        return DEFAULT_CONTEXT_DEF_STRING;
    }

    public static EnumSet<PostType> getDefaultPostTypes() {
        // Returns a copy, so callers that add or remove types do not change the set the
        // constructors share.
        return ALL_POST_TYPES_BUT_POS.clone();
    }

    /**
     * Every PostType except POS; the shorter constructors use it, which is why they never trigger
     * POS filtering.
     */
    private static final EnumSet<PostType> ALL_POST_TYPES_BUT_POS = 
            EnumSet.complementOf(EnumSet.of(PostType.POS));
    
    private LanguageCode lang;
    private String rlpContextDef;
    private RLPTokenizer rlpTzr;
    private EnumSet<PostType> postTypes;
    /**
     * May be null; null or empty disables the POS filter in tokenStream.
     */
    private String[] allowedPOSTags;
    private static final String DEFAULT_CONTEXT_DEF_STRING = "<?xml version=\"1.0\"  standalone=\"no\"?><!DOCTYPE contextconfig SYSTEM \"http://www.dorrolia.com/dtds/2003/contextconfig.dtd\"><contextconfig> <properties>  <property name=\"com.dorrolia.rclu.FormKCNormalization\" value=\"true\"/> </properties> <languageprocessors>  <languageprocessor>RLI</languageprocessor>  <languageprocessor>RCLU</languageprocessor>  <languageprocessor>BL1</languageprocessor>  <languageprocessor>JLA</languageprocessor>  <languageprocessor>CLA</languageprocessor>  <languageprocessor>KLA</languageprocessor>  <languageprocessor>Tokenizer</languageprocessor>  <languageprocessor>SentenceBoundaryDetector</languageprocessor>  <languageprocessor>ARBL</languageprocessor>  <languageprocessor>FABL</languageprocessor>  <languageprocessor>URBL</languageprocessor> </languageprocessors></contextconfig>";

    public RLPAnalyzer(LanguageCode lang, String rlpContextDef, EnumSet<PostType> postTypes, String[] allowedPOSTags) {
        this.lang = lang;
        this.rlpContextDef = rlpContextDef;
        this.postTypes = postTypes;
        this.allowedPOSTags = allowedPOSTags;
    }
    
    public RLPAnalyzer(LanguageCode lang, String rlpContextDef, EnumSet<PostType> postTypes) {
        this(lang, rlpContextDef, postTypes, null);
    }
    
    public RLPAnalyzer(LanguageCode lang, String rlpContextDef) {
        this(lang, rlpContextDef, RLPAnalyzer.ALL_POST_TYPES_BUT_POS, null);
    }
    
    public RLPAnalyzer(LanguageCode lang) {
        this(lang, RLPAnalyzer.DEFAULT_CONTEXT_DEF_STRING, RLPAnalyzer.ALL_POST_TYPES_BUT_POS, null);
    }
    
    public RLPAnalyzer() {
        this(LanguageCode.UNKNOWN, RLPAnalyzer.DEFAULT_CONTEXT_DEF_STRING, 
                RLPAnalyzer.ALL_POST_TYPES_BUT_POS, null);
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        // Replaces the tokenizer kept from any earlier call, so getDetectedLanguage reports only
        // on this newest one.
        rlpTzr = new RLPTokenizer(reader, lang, rlpContextDef, postTypes);
        // The filter runs only when tags are non-null and non-empty and POS is among the post
        // types. For example, postTypes {STEM} with tags {"NOUN"} skips it because POS is not in
        // the set.
        if (allowedPOSTags != null && allowedPOSTags.length != 0 && 
                postTypes.contains(PostType.POS)) {
            // The POS filter sits inside the lowercase filter, so it sees tokens before they are
            // lowercased.
            return new LowerCaseFilter(
                    new RLPPOSFilter(rlpTzr, allowedPOSTags));
        } else {
            return new LowerCaseFilter(rlpTzr);
        }
    }
    
    /**
     * Call only after tokenStream: rlpTzr is null until then, and afterwards it reflects the last
     * stream created.
     */
    public LanguageCode getDetectedLanguage() {
        return rlpTzr.getDetectedLanguage();
    }
}
