/*
 * Recharge icon button: passes its image path, the label "Recarga de celular" and a lambda that
 * builds a TefRecargaComprovanteView owned by the given window.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.model.TefRecResponse;

import java.awt.Window;

public class TefRecargaIcon extends TefIconButton<TefRecResponse> {

    public TefRecargaIcon(Window window) {
        super("/telemovel.png", "Recarga de celular", ()-> new TefRecargaComprovanteView(window) );
    }
    
}
