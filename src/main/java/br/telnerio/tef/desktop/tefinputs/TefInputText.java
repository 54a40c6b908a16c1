/*
 * Free-text entry that accepts printable characters up to the reading's size; both the value and
 * the display are the typed text unchanged.
 */
package br.telnerio.tef.desktop.tefinputs;

import br.telnerio.tef.domain.model.TefLeitura;

import java.awt.event.KeyEvent;

public class TefInputText extends TefInput {

    public TefInputText(TefLeitura leitura) {
        super(leitura.getTamanho());
    }

    @Override
    public String getValor() {
        return getString();
    }

    @Override
    public String formatar() {
        return getString();
    }

    @Override
    public boolean isCharValido(char chr) {
        // Keys that have no character, and control characters, are dropped.
        return chr != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(chr);
    }

}
