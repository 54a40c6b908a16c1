/*
 * Window contract: show it, hide it, and release it.
 */
package br.telnerio.tef.desktop.swing;

public interface TefFuncaoView {

    void setVisible(boolean b);

    void dispose();

}
