/*
 * Solr plugin factory that reads a list of allowed part-of-speech tags from the file named by the
 * "pos" attribute and passes that list to each RLPPOSFilter it creates. Only inform fills the tag
 * array, so create relies on inform having run first.
 */
package com.dorrolia.rlp.solr;

import com.dorrolia.rlp.lucene.RLPPOSFilter;

import java.io.IOException;

import org.apache.lucene.analysis.TokenStream;
import org.apache.solr.analysis.BaseTokenFilterFactory;
import org.apache.solr.common.ResourceLoader;
import org.apache.solr.common.SolrException.ErrorCode;
import org.apache.solr.util.plugin.ResourceLoaderAware;

/**
 * Apply a {@link RLPPOSFilter} to a tokenstream.
 * 
 */
public class RLPPOSFilterFactory extends BaseTokenFilterFactory implements ResourceLoaderAware {
    /**
     * Stays null until inform succeeds.
     */
    private String[] validPOSArray = null;
	
    /* (non-Javadoc)
     * @see org.apache.solr.util.plugin.ResourceLoaderAware#inform(org.apache.solr.common.ResourceLoader)
     */
    @Override
    public void inform(ResourceLoader loader) {
        String validPOSFile = args.get("pos");
        // A missing "pos" attribute stops setup with a server error.
        if (validPOSFile == null) {
            throw new RLPSolrException(ErrorCode.SERVER_ERROR, "pos attribute must be specified to point to a file that lists part-of-speech tags that should pass.");
        }
        try {
            // One array entry per line the loader returns; an empty file gives an empty array.
            validPOSArray = loader.getLines(validPOSFile).toArray(new String[0]);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked as a Solr server error that wraps the
            // cause.
            throw new RLPSolrException(ErrorCode.SERVER_ERROR, e);
        }
		
    }

    /*
     * (non-Javadoc)
     * @see org.apache.solr.analysis.BaseTokenFilterFactory#create(org.apache.lucene.analysis.TokenStream)
     */
    @Override
    public TokenStream create(TokenStream input) {
        return new RLPPOSFilter(input, validPOSArray);
    }
}
