/*
 * Callback interface with one method, fecharJanela, which takes the Janela frame concerned.
 */
package br.telnerio.desktop.sistema;

public interface UnicoJanelaListener {

    void fecharJanela(Janela frame);
}
