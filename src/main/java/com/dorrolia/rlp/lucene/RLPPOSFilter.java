package com.dorrolia.rlp.lucene;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashSet;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Removes tokens that don't have parts of speech that are in the list
 * that should be retained.
 * Requires that RLPTokenizer be constructed with EnumSet of 
 * PostTypes that includes PostType.POS
 */
public class RLPPOSFilter extends TokenFilter {

    /**
     * ByteBuffer equality and hashing compare the remaining bytes, so a wrapped payload matches a
     * tag with the same bytes.
     */
    private HashSet<ByteBuffer> posSet = new HashSet<ByteBuffer>();

    public RLPPOSFilter(TokenStream input, String[] posArray) {
        super(input);
        for (int i = 0; i < posArray.length; i++) {
            try {
                // Tags are stored as UTF-8 bytes, so a token matches only if its payload holds the
                // tag in UTF-8.
                posSet.add(ByteBuffer.wrap(posArray[i].getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                new RLPLuceneException(
                        "Error in converting POS String to byte[]", e);
            }
        }
    }

    @Override
    public Token next(Token result) throws IOException {
        Token tok = input.next(result);
        if (null == tok) {
            return null;
        }
        // A missing payload (no POS tag) surfaces as a NullPointerException.
        try {
            do { 
                if (posSet.contains(ByteBuffer.wrap(tok.getPayload().getData()))) {
                    return tok;
                }
                // The rejected token is handed back as the reusable token for the next read.
                tok = input.next(tok);
            } while (null != tok);
        } catch (NullPointerException e) {
            throw new RLPLuceneException(
                    "Payload is probably missing. " +
                    "Has RLPTokenizer been initialized so that it stores POS tags in Tokens? " +
                    "If using Solr, RLPTokenizerFactory " +
                    "should appear without " +
                    "postPartOfSpeech=\"false\" " +
                    "(default: true) " +
                    "in schema.xml.");
        }

        return null;
    }
}
