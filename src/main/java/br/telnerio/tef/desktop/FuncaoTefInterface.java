/*
 * Callback that runs one TEF operation against the given view and returns its result, used by
 * FuncaoTefInBackground.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefFuncaoView;

@FunctionalInterface
public interface FuncaoTefInterface<E, V extends TefFuncaoView> {

    E runToTheHills(V view) throws Exception;

}
