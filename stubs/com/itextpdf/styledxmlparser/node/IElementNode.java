// Stand-in for iText 7's com.itextpdf.styledxmlparser.node.IElementNode (an element of the parsed HTML).
package com.itextpdf.styledxmlparser.node;

public interface IElementNode {

    String name();

    String getAttribute(String key);
}
