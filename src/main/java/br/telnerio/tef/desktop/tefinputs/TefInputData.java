/*
 * Date entry that takes only digits and shows them through a MaskFormatter built from the
 * reading's mask: each slash stays and every other character becomes a digit slot. For a mask
 * "DD/MM/AA" the pattern is "##/##/##" and the buffer holds 6 digits.
 */
package br.telnerio.tef.desktop.tefinputs;

import br.telnerio.tef.domain.model.TefLeitura;

public class TefInputData extends TefInputMask {

    public TefInputData(TefLeitura leitura) {
        super(getTamanho(leitura), getMascara(leitura));
    }

    @Override
    public String getValor() {
        // The value returned is the formatted text, with the slashes included.
        return formatar();
    }

    @Override
    public boolean isCharValido(char chr) {
        return Character.isDigit(chr);
    }

    private static int getTamanho(TefLeitura leitura) {
        int qtd = 0;
        for(char chr: leitura.getMascara().toCharArray()) {
            if(chr != '/') {
                qtd ++;
            }
        }
        return qtd;
    }

    private static String getMascara(TefLeitura leitura) {
        StringBuilder sb = new StringBuilder(leitura.getMascara().length());
        for(char chr: leitura.getMascara().toCharArray()) {
            if(chr == '/') {
                sb.append("/");
            } else {
                sb.append("#");
            }
        }
        return sb.toString();
    }

}
