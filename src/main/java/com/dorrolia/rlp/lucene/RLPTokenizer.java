/*
 * Turns all the text from a Reader into a Lucene token stream by running it once through an RLP
 * context and replaying the results token by token. process() drains the reader, runs the context
 * and fetches only the result kinds whose post flag is set. next() then calls fillQueue() for each
 * RLP token to stack the chosen forms in a small queue and emits them one by one: the first at a
 * new position, the rest at the same position and offsets. Part-of-speech tags travel as payloads
 * rather than as terms, and the post flags decide which results are fetched.
 */
package com.dorrolia.rlp.lucene;

import com.dorrolia.rlp.RLPConstants;
import com.dorrolia.rlp.RLPContext;
import com.dorrolia.rlp.RLPException;
import com.dorrolia.rlp.RLPResultRandomAccess;
import com.dorrolia.rlp.extra.RLPEnvironmentHolder;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.CharBuffer;
import java.nio.IntBuffer;
import java.util.EnumSet;
import java.util.Map;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.index.Payload;

/**
 * An RLP-based Lucene {@link Tokenizer}.  Any RLP-supported language can be filtered.
 * This filter can only process a single Reader at a time, accumulating all the data from the reader
 * and processing in once.
 */
public class RLPTokenizer extends Tokenizer {
	/**
	 * These strings become the Lucene token type of each emitted term; part of speech has none
	 * because it is carried only as a payload.
	 */
	public static final String TOKEN_TYPE_STRING_WORD = "word";
	public static final String TOKEN_TYPE_STRING_NORMALIZED_TOKEN = "norm";
	public static final String TOKEN_TYPE_STRING_MANY_TO_ONE_NORMALIZED_TOKEN = "m1norm";
	public static final String TOKEN_TYPE_STRING_STEM = "stem";
	public static final String TOKEN_TYPE_STRING_LEMMA = "lemma";
	public static final String TOKEN_TYPE_STRING_COMPOUND_COMPONENT = "comp";
	public static final String TOKEN_TYPE_STRING_READING = "reading";
	public static final String TOKEN_TYPE_STRING_ROOT = "root";


	/**
	 * Identifies the type of RLP output to post as a Lucene <code>Token</code>.
	 */
	public enum PostType {
		WORD,
		NORM,
		M1NORM,
		LEMMA,
		STEM,
		/**
		 * POS adds no term; fillQueue attaches the tag as the payload shared by every term of the
		 * token.
		 */
		POS,
		COMP,
		READING,
		ROOT
	}

	/**
	 * Filled by the static block below; m1normtokconst is only meaningful when rlp_65_or_above is
	 * true.
	 */
	private static boolean rlp_65_or_above = false;
	private static int m1normtokconst = 0;
	
	static /* initialization */ {
		try {
			// Reflection keeps this class loadable whether or not RLPConstants defines this field;
			// a missing field leaves both statics at their defaults.
			Field m1normtokenfld = RLPConstants.class.getField("MANY_TO_ONE_NORMALIZED_TOKEN");
			m1normtokconst = m1normtokenfld.getInt(null);
			rlp_65_or_above = true;
		} catch (NoSuchFieldException e) {
			// use plain NormalizedToken
			// do nothing here.
		} catch (Exception ex) {
			throw new RLPLuceneException("Error during static initialization.", ex);
		}
	}
	
	/**
	 * Shared payload for a token with no part of speech when POS posting is on.
	 */
	private static final Payload emptypl = new Payload(new byte[0]);

	// which RLP results to post
	private boolean postWord = true; // always default to originals
	/**
	 * These flags default to false, so when no post types are given only original words are
	 * emitted.
	 */
	private boolean postNormalizedToken;
	private boolean postM1NormalizedToken;
	private boolean postStem;
	private boolean postLemma;
	private boolean postPartOfSpeech;
	private boolean postCompoundComponents;
	private boolean postReadings;
	private boolean postRoot;

    private LanguageCode language = LanguageCode.UNKNOWN;
    /**
     * Set by each process() run from the RLP result; UNKNOWN until then.
     */
    private LanguageCode detectedLanguage =  LanguageCode.UNKNOWN;

	// RLP fields
    private RLPContext context;
    /**
     * Set only after a run that found tokens; next() processes lazily while it is false.
     */
    private boolean processed;
	private Reader input;
	/**
	 * Index of the next RLP token for fillQueue; tokenCount is its upper bound.
	 */
	private int currentTokenIndex;
	private int tokenCount;
	private String[] tokensData;
	private String[] partsOfSpeechData;
	private String[] normalizedTokensData;
	private String[] m1NormalizedTokensData;
	private String[] stemsData;
	private String[] lemmasData;
	/**
	 * Keyed by token index; a token may map to several components or readings.
	 */
	private Map<Integer, String[]> compoundComponentsData;
	private Map<Integer, String[]> readingsData;
	private String[] rootsData; 
    /**
     * Holds two ints per token, start then end offset into the text passed to the context.
     */
    private IntBuffer tokenOffsets;	

	/**
	 * Capacity of the per-token queues; fillQueue does no bounds check, so more entries for one
	 * token would throw ArrayIndexOutOfBoundsException.
	 */
	private static final int MAX_TOKENS_PER_WORD = 100;

	// this *should* be more than enough space, as normalized, stemmed, etc, tokens are all
	// based on a *single* tokenizer token. If this turns out not to be the case, we could make this value
	// the *minimum* of the queue size, and let it resize dynamically
	private String[] tokenDataQueue = new String[MAX_TOKENS_PER_WORD];
	private String[] tokenTypeQueue = new String[MAX_TOKENS_PER_WORD];
	/**
	 * Offsets of the token whose forms are queued; every queued term reuses them.
	 */
	private int currentStart;
	private int currentEnd;
	private int queueCount; //number of tokens of current id
	private int queueIndex; //index to top of queue
	
	/**
	 * Payload from fillQueue, applied to every term of the current queue.
	 */
	private Payload queuePayload;

	/**
	 * Counted in chars, since the buffer is a CharBuffer.
	 */
	private static final int READ_BUF_SIZE = 64*1024;

    /**
     * @param input source of data
     * @param lang the language code for the input text
     * @param rlpContextDef can be a path to the XML configuration file,
     *        or a XML string of the &gt;l:query&lt; portion of the configuration
     * @param postTypes RLP results to post to Lucene
     */
    public RLPTokenizer(Reader input, LanguageCode lang, String rlpContextDef, EnumSet<PostType> postTypes) {
    	super(input);
		this.input = input;
		this.language = lang;
		// With null post types the defaults stay, so only words are posted.
		if (null != postTypes) {
			setPostTypes(postTypes);
		}

        try {
            // A leading '<' marks inline XML; anything else is taken as a file path.
            if (rlpContextDef.startsWith("<")) {
          		context = RLPEnvironmentHolder.getEnvironment().getContextFromBuffer(rlpContextDef);
            } else {
            	context = RLPEnvironmentHolder.getEnvironment().getContextFromFile(rlpContextDef);
            }
        } catch(Exception e) {
            // A null rlpContextDef also ends up here, since its NullPointerException is caught and
            // wrapped.
            throw new RLPLuceneException("Failed to obtain the RLPEnvironment object.", e);
        }
    }

    private RLPTokenizer() {
    	// Blocks construction without a reader, context and language.
    	throw new UnsupportedOperationException();
    }
    
	/**
	 * Unlike reset(), this processes the new reader eagerly, so RLP errors surface here, wrapped
	 * as RLPLuceneException.
	 */
	public void reset(Reader input) throws IOException {
		super.reset(input);
		this.input = input;
		reset();
		try {
			process();
		} catch (RLPException exc) {
			throw new RLPLuceneException(exc);
		}
	}

	/**
	 * Rewinds only the cursors; processed stays set, so next() replays the same results from the
	 * first token without reading input again.
	 */
	public void reset() throws IOException {
		super.reset();
		currentTokenIndex = 0;
		queueCount = 0;
		queueIndex = 0;
	}

	/**
	 * Returns null once every token has been emitted.
	 */
	public Token next(Token result) throws IOException {
		if(!processed){
			try {
				process();
			} catch (RLPException exc) {
				throw new RLPLuceneException(exc);
			}
		}
		//refill queue if is empty
		if (queueIndex >= queueCount) {
			// A token can queue nothing, such as when words are off and it has no stem; the loop
			// then moves on until a token yields terms or tokens run out.
			do {
				if (currentTokenIndex >= tokenCount) {
					return null;
				} 
				queuePayload = fillQueue();
		
			} while (queueCount == 0); //if queue length ==0 then loop again on to nexttoken
		}
		
		
		
		// The first queued term advances the position and the rest get 0, so stems, lemmas and
		// other forms stack on their word's position.
		if (queueIndex == 0) {
			result.setPositionIncrement(1);			
		} else {
			result.setPositionIncrement(0);
		}

		
		
		result.setEndOffset(currentEnd);
		result.setStartOffset(currentStart);
		char[] data = tokenDataQueue[queueIndex].toCharArray();
		char[] termBuffer = result.termBuffer();
		// The reused Token's buffer may be too small; it is resized to fit the term.
		if (data.length > termBuffer.length) {
			termBuffer = result.resizeTermBuffer(data.length);
		}
		System.arraycopy(data, 0, termBuffer, 0, data.length);
        result.setTermLength(data.length);
		result.setType(tokenTypeQueue[queueIndex]);
		
		// With POS posting off the payload is null and the result's existing payload is left
		// untouched.
		if (null != queuePayload) {
			result.setPayload(queuePayload);
		}
		queueIndex++;

		return result;
	}

	/**
	 * Rebuilds the queue for token currentTokenIndex in a fixed order: word, stem, lemma,
	 * normalized, many-to-one normalized, root, components, readings. It returns the POS payload
	 * and advances the index.
	 */
	private Payload fillQueue() {
		queueIndex = 0;// reset queue index
		queueCount = 0;
		// Offsets sit in pairs, so token 3 reads entries 6 (start) and 7 (end).
		currentStart = tokenOffsets.get(currentTokenIndex*2);
		currentEnd = tokenOffsets.get(currentTokenIndex*2+1);
	    if (postWord) {
	        tokenDataQueue[queueCount] = tokensData[currentTokenIndex];
	        tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_WORD;
	        ++queueCount;
	    }
	    
	    if (postStem) {
	    	if ((null != stemsData) && (null != stemsData[currentTokenIndex])) {
	    		String stem = stemsData[currentTokenIndex];
	    		// An empty stem falls back to the original token text, so a stem term is still
	    		// posted.
	    		if (stem.equals("")) {
	    			stem = tokensData[currentTokenIndex];
	    		}
	    		
		        tokenDataQueue[queueCount] = stem;
		        tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_STEM;
		        ++queueCount;
	    	}
	    }

	    if (postLemma) {
	    	if ((null != lemmasData) && (null != lemmasData[currentTokenIndex])) {
		        tokenDataQueue[queueCount] = lemmasData[currentTokenIndex];
		        tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_LEMMA;
		        ++queueCount;	    		
	    	}
	    }

	    if (postNormalizedToken) {
	    	if ((null != normalizedTokensData) && (null != normalizedTokensData[currentTokenIndex])) {
		        tokenDataQueue[queueCount] = normalizedTokensData[currentTokenIndex];
		        tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_NORMALIZED_TOKEN;
		        ++queueCount;	    		
	    	}	    	
	    }
	    
		if (postM1NormalizedToken) {
			if ((null != m1NormalizedTokensData)
					&& (null != m1NormalizedTokensData[currentTokenIndex])) {
				tokenDataQueue[queueCount] = m1NormalizedTokensData[currentTokenIndex];
				tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_MANY_TO_ONE_NORMALIZED_TOKEN;
				++queueCount;
			}
		}

	    if (postRoot) {
	    	if ((null != rootsData) && (null != rootsData[currentTokenIndex])) {
		        tokenDataQueue[queueCount] = rootsData[currentTokenIndex];
		        tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_ROOT;
		        ++queueCount;	    		
	    	}	    	
	    }

	    // Each component adds one queue entry, so a token posting word, stem and 3 components
	    // fills 5 slots.
	    if (postCompoundComponents) {
	    	if (null != compoundComponentsData) {
	    		String[] comps = compoundComponentsData.get(currentTokenIndex);
	    		if (null != comps) {
	    			for (String comp : comps) {
				        tokenDataQueue[queueCount] = comp;
				        tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_COMPOUND_COMPONENT;
				        ++queueCount;	    				
	    			}
	    		}
	    	}
	    }

	    if (postReadings) {
	    	if (null != readingsData) {
	    		String[] reads = readingsData.get(currentTokenIndex);
	    		if (null != reads) {
	    			for (String read : reads) {
				        tokenDataQueue[queueCount] = read;
				        tokenTypeQueue[queueCount] = TOKEN_TYPE_STRING_READING;
				        ++queueCount;	    				
	    			}
	    		}
	    	}
	    }

	    Payload pl = null;
	    
	    // A missing tag gives the shared empty payload rather than null, so every token then
	    // carries a payload.
	    if (postPartOfSpeech) {
	    	String pos = null;
	    	if ((null != partsOfSpeechData) && (null != (pos = partsOfSpeechData[currentTokenIndex]))) {
	    		try {
					pl = new Payload(pos.getBytes("US-ASCII"));
				} catch (UnsupportedEncodingException exc) {
		                throw new RLPLuceneException(exc);
				}
	    	} else {
	    		pl = emptypl;
	    	}
	    }
	    
	    // Advanced last, since every lookup above uses the current index.
	    currentTokenIndex++;
	    
	    return pl;
	}

	/**
	 * Reads the whole reader into one string, runs the context on it, and fetches each requested
	 * result kind by type constant.
	 */
	private void process() throws IOException, RLPException {
		int offset = 0;
		StringBuilder readInto = new StringBuilder();
		CharBuffer buffer = CharBuffer.allocate(READ_BUF_SIZE);
		// Reading stops when read returns 0 or -1; each chunk is flipped so only the chars just
		// read are appended.
		while (input.read(buffer) > 0) {
			buffer.flip();
			readInto.append(buffer);
			buffer.rewind();
		}
		String data = readInto.toString();
	    // Offset 0 and the full length pass the whole text, so token offsets count from the
	    // reader's first char.
	    this.context.process(data.toCharArray(), offset, data.length(), this.language);
	    
	    RLPResultRandomAccess rrra = new RLPResultRandomAccess(context);
	    
	    detectedLanguage = rrra.getDetectedLanguage();
	    
	    tokensData = (String[]) rrra.getResultData(RLPConstants.TOKEN);
	    tokenCount = tokensData.length;
	    
	    // With no tokens it returns before processed is set and before offsets or other arrays are
	    // fetched; tokenCount 0 makes next() return null.
	    if (0 == tokenCount) {
	    	return;
	    }
	    
	    tokenOffsets = (IntBuffer) rrra.getResultData(RLPConstants.TOKEN_OFFSET);
	    if (postNormalizedToken) {
	    	normalizedTokensData =  (String[]) rrra.getResultData(RLPConstants.NORMALIZED_TOKEN);
	    }

        // Without the reflected constant the normalized tokens are reused, and they are null
        // unless NORM is posted too, in which case fillQueue adds nothing for M1NORM.
        if (postM1NormalizedToken) {
            if (rlp_65_or_above) {
                m1NormalizedTokensData = (String[]) rrra.getResultData(m1normtokconst);
            } else {
                m1NormalizedTokensData = normalizedTokensData;
            }
        }

		if (postStem) {
			stemsData = (String[]) rrra.getResultData(RLPConstants.STEM);
		}
		
	    if (postLemma) {
	    	lemmasData = (String[]) rrra.getResultData(RLPConstants.LEMMA);
	    }

	    if (postRoot) {
	    	rootsData = (String[]) rrra.getResultData(RLPConstants.ROOTS);	    	
	    } 

		if (postPartOfSpeech) {
			partsOfSpeechData = (String[]) rrra.getResultData(RLPConstants.PART_OF_SPEECH);
		}

	    if (postCompoundComponents) {
	    	// COMPOUND and READING results come back as maps keyed by token index rather than
	    	// arrays.
	    	compoundComponentsData = (Map<Integer, String[]>) rrra.getResultData(RLPConstants.COMPOUND);
	    }

	    if (postReadings) {
	    	readingsData = (Map<Integer, String[]>) rrra.getResultData(RLPConstants.READING);
	    }

	    tokenCount = tokensData.length;
	    processed = true;
	}

	/**
	 * After calling close on the parent class, close/clean up the RLPContext.
	 */
	public void close() throws IOException {
		// The context is closed after the parent, and next() can't run again afterwards since it
		// relies on that context.
		super.close();
        context.close();
	}
	
	public boolean isPostWord() {
		return postWord;
	}

	public void setPostWord(boolean b) {
		this.postWord = b;
	}

	public boolean isPostNormalizedToken() {
		return postNormalizedToken;
	}

	public void setPostNormalizedToken(boolean b) {
		this.postNormalizedToken = b;
	}

	public boolean isPostM1NormalizedToken() {
		return postM1NormalizedToken;
	}
	
	public void setPostM1NormalizedToken(boolean b) {
		this.postM1NormalizedToken = b;
	}
	
	public boolean isPostStem() {
		return postStem;
	}

	public void setPostStem(boolean b) {
		this.postStem = b;
	}

	public boolean isPostLemma() {
		return postLemma;
	}

	public void setPostLemma(boolean b) {
		this.postLemma = b;
	}

	public boolean isPostPartOfSpeech() {
		return postPartOfSpeech;
	}

	public void setPostPartOfSpeech(boolean b) {
		this.postPartOfSpeech = b;
	}

	public boolean isPostCompoundComponents() {
		return postCompoundComponents;
	}

	public void setPostCompoundComponents(boolean b) {
		this.postCompoundComponents = b;
	}

	public boolean isPostReadings() {
		return postReadings;
	}

	public void setPostReadings(boolean b) {
		this.postReadings = b;
	}

	public boolean isPostRoot() {
		return postRoot;
	}

	public void setPostRoot(boolean b) {
		this.postRoot = b;
	}

	/**
	 * Rebuilds the set from the flags, so it reflects any later setter calls.
	 */
	public EnumSet<PostType> getPostTypes() {
		EnumSet<PostType> es = EnumSet.noneOf(PostType.class);
		if (isPostWord()) {
			es.add(PostType.WORD);
		}
		if (isPostNormalizedToken()) {
			es.add(PostType.NORM);
		}
		if (isPostM1NormalizedToken()) {
			es.add(PostType.M1NORM);
		}
		if (isPostLemma()) {
			es.add(PostType.LEMMA);
		}
		if (isPostStem()) {
			es.add(PostType.STEM);
		}
		if (isPostPartOfSpeech()) {
			es.add(PostType.POS);
		}
		if (isPostCompoundComponents()) {
			es.add(PostType.COMP);
		}
		if (isPostReadings()) {
			es.add(PostType.READING);
		}
		if (isPostRoot()) {
			es.add(PostType.ROOT);
		}
		return es;
	}

	/**
	 * Sets every flag, so a type missing from the set is switched off, WORD included; a null set
	 * throws NullPointerException.
	 */
	public void setPostTypes(EnumSet<PostType> es) {
		setPostWord(es.contains(PostType.WORD));
		setPostNormalizedToken(es.contains(PostType.NORM));
		setPostM1NormalizedToken(es.contains(PostType.M1NORM));
		setPostLemma(es.contains(PostType.LEMMA));
		setPostStem(es.contains(PostType.STEM));
		setPostPartOfSpeech(es.contains(PostType.POS));
		setPostCompoundComponents(es.contains(PostType.COMP));
		setPostReadings(es.contains(PostType.READING));
		setPostRoot(es.contains(PostType.ROOT));
	}

	public LanguageCode getLanguage() {
		return language;
	}

	/**
	 * Used at the next process() run; results already processed are unaffected.
	 */
	public void setLanguage(LanguageCode language) {
		this.language = language;
	}

	/**
	 * Returns the language from the last process() run.
	 */
	public LanguageCode getDetectedLanguage() {
		return detectedLanguage;
	}
}
