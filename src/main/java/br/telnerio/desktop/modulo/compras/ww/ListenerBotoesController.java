/*
 * Callback that switches the edit and save buttons together.
 */
package br.telnerio.desktop.modulo.compras.ww;

@FunctionalInterface
public interface ListenerBotoesController {

    void enableDisable(boolean editar, boolean salvar);
}
