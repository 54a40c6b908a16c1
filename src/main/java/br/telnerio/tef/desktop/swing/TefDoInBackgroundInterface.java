/*
 * Work run by TefDoInBackground; it gets the dialog so it can update the message or poll for
 * cancel.
 */
package br.telnerio.tef.desktop.swing;

@FunctionalInterface
public interface TefDoInBackgroundInterface<E> {

    E runToTheHills(TefDoInBackgroundView view) throws Exception;

}
