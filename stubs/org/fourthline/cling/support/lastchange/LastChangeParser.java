// Stand-in for Cling's LastChangeParser: which service's LastChange (no XML is written here).
package org.fourthline.cling.support.lastchange;

public abstract class LastChangeParser {
}
