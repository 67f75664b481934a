/*
 * Solr plugin factory that turns config attributes into settings for each RLPTokenizer it creates.
 * inform walks every attribute in args and sets the language, the RLP context definition or one of
 * nine boolean flags that choose which token data the tokenizer posts; it rejects any other key.
 * create then builds a new tokenizer over the given Reader and copies all nine flags onto it. The
 * public getters and setters use the same fields, so setter calls made after inform override
 * config values for later create calls.
 */
package com.dorrolia.rlp.solr;

import com.dorrolia.rlp.lucene.RLPAnalyzer;
import com.dorrolia.rlp.lucene.RLPTokenizer;
import com.dorrolia.util.LanguageCode;

import java.io.Reader;
import java.util.Map;

import org.apache.lucene.analysis.TokenStream;
import org.apache.solr.analysis.BaseTokenizerFactory;
import org.apache.solr.common.ResourceLoader;
import org.apache.solr.common.SolrException.ErrorCode;
import org.apache.solr.util.plugin.ResourceLoaderAware;

/**
 * Factory for the {@link RLPTokenizer}.
 * <p>
 * The desired language code can be specified with the "lang" argument
 * in the config.  If not specified, the default "UNKNOWN" is used.
 * <p>
 * The desired rlp context definition can be specified with the "rlpContext"
 * argument in the config.  If not specified, the default is used.
 * 
 */
public class RLPTokenizerFactory extends BaseTokenizerFactory implements ResourceLoaderAware {

    /**
     * Word and part-of-speech posting start true; the other seven flags start false until config
     * or a setter changes them.
     */
    private boolean postWord = true;
    private boolean postNormalizedToken;
    private boolean postM1NormalizedToken;
    private boolean postLemma;
    private boolean postStem;
    private boolean postPartOfSpeech = true;
    private boolean postCompoundComponents;
    private boolean postReadings;
    private boolean postRoot;
    
    /**
     * Stays UNKNOWN when no lang attribute is given.
     */
    private LanguageCode language = LanguageCode.UNKNOWN;
    /**
     * The "rlpContext" attribute replaces this default with its raw text.
     */
    private String rlpContextDef = RLPAnalyzer.getDefaultContextDefinition();

    /*
     * (non-Javadoc)
     * @see org.apache.solr.analysis.BaseTokenizerFactory#create(java.io.Reader)
     */
    @Override
    public TokenStream create(Reader input) {
        RLPTokenizer tokenizer = new RLPTokenizer(input, language, rlpContextDef, null);

        // Flags are copied onto each instance, so every tokenizer gets the factory's values as
        // they are at the moment create is called.
        tokenizer.setPostWord(postWord);
        tokenizer.setPostNormalizedToken(postNormalizedToken);
        tokenizer.setPostM1NormalizedToken(postM1NormalizedToken);
        tokenizer.setPostLemma(postLemma);
        tokenizer.setPostStem(postStem);
        tokenizer.setPostPartOfSpeech(postPartOfSpeech);
        tokenizer.setPostCompoundComponents(postCompoundComponents);
        tokenizer.setPostReadings(postReadings);
        tokenizer.setPostRoot(postRoot);
    
        return tokenizer;
    }

    public LanguageCode getLanguage() {
    	return language;
    }
	
    public void setLanguage(LanguageCode language) {
    	this.language = language;
    }
	
    public String getRLPContextDef() {
    	return rlpContextDef;
    }
    
    public void setRLPContextDef(String rlpContextDef) {
    	this.rlpContextDef = rlpContextDef;
    }

    public boolean isPostWord() {
    	return postWord;
    }
	
    public void setPostWord(boolean b) {
    	postWord = b;
    }
	
    public boolean isPostNormalizedToken() {
    	return postNormalizedToken;
    }
	
    public void setPostNormalizedToken(boolean b) {
    	postNormalizedToken = b;
    }

    public boolean isPostM1NormalizedToken() {
        return postM1NormalizedToken;
    }

    public void setPostM1NormalizedToken(boolean b) {
        postM1NormalizedToken = b;
    }

    public boolean isPostStem() {
    	return postStem;
    }
	
    public void setPostStem(boolean b) {
    	postStem = b;
    }
	
    public boolean isPostLemma() {
    	return postLemma;
    }
	
    public void setPostLemma(boolean b) {
    	postLemma = b;
    }
    
    public boolean isPostRoot() {
    	return postRoot;
    }
    
    public void setPostRoot(boolean b) {
    	postRoot = b;
    }
    
    public boolean isPostPartOfSpeech() {
    	return postPartOfSpeech;
    }
	
    public void setPostPartOfSpeech(boolean b) {
    	postPartOfSpeech = b;
    }
	
    public boolean isPostCompoundComponents() {
    	return postCompoundComponents;
    }
	
    public void setPostCompoundComponents(boolean b) {
    	postCompoundComponents = b;
    }
	
    public boolean isPostReadings() {
    	return postReadings;
    }
	
    public void setPostReadings(boolean b) {
    	postReadings = b;
    }

    @Override
    public void inform(ResourceLoader loader) {
    	// Keys are matched exactly and case-sensitively; the first key that matches no branch
    	// aborts the whole loop with an error.
    	for (Map.Entry<String, String> me : args.entrySet()) {
    		String key = me.getKey();
            String val = me.getValue();
            if (key.equals("rlpContext")) {
                rlpContextDef = val;
            } else if (key.equals("lang") && !val.equals("")) {
                // The value is lowercased before lookup, so "EN" and "en" resolve to the same
                // code.
                language = LanguageCode.lookupByISO639(val.toLowerCase());
            } else if (key.equals("postWord")) {
            	// Boolean.parseBoolean returns true only for "true" in any letter case; any other
            	// text, such as "yes" or "1", sets the flag false without error.
            	postWord = Boolean.parseBoolean(val);
            } else if (key.equals("postNormalizedToken")) {
            	postNormalizedToken = Boolean.parseBoolean(val);
            } else if (key.equals("postM1NormalizedToken")) {
                postM1NormalizedToken = Boolean.parseBoolean(val);
            } else if (key.equals("postLemma")) {
            	postLemma = Boolean.parseBoolean(val);
            } else if (key.equals("postStem")) {
            	postStem = Boolean.parseBoolean(val);
            } else if (key.equals("postPartOfSpeech")) {
            	postPartOfSpeech = Boolean.parseBoolean(val);
            } else if (key.equals("postCompoundComponents")) {
            	postCompoundComponents = Boolean.parseBoolean(val);
            } else if (key.equals("postReadings")) {
            	postReadings = Boolean.parseBoolean(val);
            } else if (key.equals("postRoot")) {
            	postRoot = Boolean.parseBoolean(val);
            } else {
            	// The exception carries the offending key in its message, so a misspelled
            	// attribute fails setup instead of being ignored.
            	throw new RLPSolrException(ErrorCode.SERVER_ERROR, "Configuration Error: unknown attribute '" + key + "'");
            }
    	}
    }
}
