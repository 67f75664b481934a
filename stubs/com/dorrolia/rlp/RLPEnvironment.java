// Stand-in for the RLP engine's com.dorrolia.rlp.RLPEnvironment (commercial, not served by any registry):
// reads the environment definition and makes contexts from context configurations.
package com.dorrolia.rlp;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class RLPEnvironment {
    /** Receives the environment's messages: channel 0 warning, 2 information, others error. */
    public interface LogCallback {
        void message(int channel, String message);
    }

    private final EnvironmentParameters params;

    public RLPEnvironment(EnvironmentParameters params) {
        this.params = params;
    }

    public void initialize() throws RLPException {
        File definition = params.environmentDefinition;
        parse(new InputSource(definition.toURI().toString()), definition.getPath());
        if (params.logCallback != null) {
            params.logCallback.message(2, "RLP environment initialized from " + definition.getPath());
        }
    }

    /** @param xml a context configuration (contextconfig) */
    public RLPContext getContextFromBuffer(String xml) throws RLPException {
        return context(parse(new InputSource(new StringReader(xml)), "the context configuration"));
    }

    /** @param path the file of a context configuration (contextconfig) */
    public RLPContext getContextFromFile(String path) throws RLPException {
        return context(parse(new InputSource(new File(path).toURI().toString()), path));
    }

    private static RLPContext context(Document config) {
        Map<String, String> properties = new HashMap<String, String>();
        NodeList nodes = config.getElementsByTagName("property");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element property = (Element) nodes.item(i);
            properties.put(property.getAttribute("name"), property.getAttribute("value"));
        }
        return new RLPContext(properties);
    }

    // Parses without fetching the DTD a document names.
    private static Document parse(InputSource source, String what) throws RLPException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(source);
        } catch (Exception ex) {
            throw new RLPException(ex, "Cannot read " + what + ".");
        }
    }
}
