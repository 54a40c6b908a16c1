/*
 * Password entry that accepts printable characters up to the reading's size; getValor returns the
 * typed text, while formatar shows one '*' per character.
 */
package br.telnerio.tef.desktop.tefinputs;

import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.utils.TefStringUtil;

import java.awt.event.KeyEvent;

public class TefInputPwd extends TefInput {

    public TefInputPwd(TefLeitura leitura) {
        super(leitura.getTamanho());
    }

    @Override
    public String getValor() {
        return getString();
    }

    @Override
    public String formatar() {
         return TefStringUtil.repeat('*', offset);
    }

    @Override
    public boolean isCharValido(char chr) {
        // Rejects KeyEvent.CHAR_UNDEFINED and control characters such as backspace or enter.
        return chr != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(chr);
    }

}
