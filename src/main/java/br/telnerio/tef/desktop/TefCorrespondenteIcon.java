/*
 * An icon button for the bank correspondent function, using the boleto image and a factory that
 * builds a new TefCorrespondenteComprovante owned by the given window.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.model.TefCobResponse;

import java.awt.Window;

public class TefCorrespondenteIcon
        extends TefIconButton<TefCobResponse>{

    public TefCorrespondenteIcon(Window window) {
        super("/boleto.png", "Correspondente bancário", () -> new TefCorrespondenteComprovante(window));
    }

}
