/*
 * Callback through which the web panel reports each new page location after a successful load.
 */
package br.telnerio.desktop.util;

public interface UnicoFxWebViewListener {

    void aoTrocarURL(String url);
}
