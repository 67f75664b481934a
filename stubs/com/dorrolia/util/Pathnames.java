// Stand-in for the RLP engine's com.dorrolia.util.Pathnames (commercial, not served by any registry).
package com.dorrolia.util;

public class Pathnames {
    /** @return the RLP installation root: the bt.root system property (null when unset). */
    public String getBTRootDirectory() {
        return System.getProperty("bt.root");
    }
}
