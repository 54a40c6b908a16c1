/*
 * Numeric entry with optional decimal places that takes digits and one separator, storing a comma
 * as '.', with separate limits for the integer and decimal parts. formatar shows the number in
 * pt-BR style with at least the reading's decimal places, and getValor returns it as a BigDecimal
 * string.
 */
package br.telnerio.tef.desktop.tefinputs;

import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.utils.TefNumberUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class TefInputNumeric extends TefInput {

    private NumberFormat nf;
    private int offsetPonto = -1;
    private TefLeitura leitura;

    public TefInputNumeric(TefLeitura leitura) {
        super(getTamanho(leitura));
        this.leitura = leitura;
        nf = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
        nf.setMinimumFractionDigits(leitura.getDecimais());
    }

    private static int getTamanho(TefLeitura leitura) {
        //quando houver decimais considera a vírgula para o tamanho
        if(leitura.getDecimais() > 0) {
            // The buffer holds the integer digits, the decimals and one separator: tamanho 5 with
            // 2 decimals gives a buffer of 8.
            return leitura.getTamanho() + leitura.getDecimais() + 1;
        } else {
            return leitura.getTamanho();
        }
    }

    @Override
    public void backSpace() {
        if(offset > 0) {
            offset --;
            // Deleting the separator also deletes the character before it, so "12." becomes "1",
            // and a leading "." stored as "0." goes back to empty.
            if(buffer[offset] == '.') {
                offsetPonto = -1;
                offset --;
            }
        }
    }

    @Override
    public void add(char chr) {
        if(isCharValido(chr) && !isExcedeuTamanho()) {
            if(chr == ',') {
                chr = '.'; //se for vírgula, considera o ponto decimal
            }
            if(chr == '.') {
                if(offsetPonto > -1) {
                     //ignora pontos subsequentes
                    return;
                } else if(offset == 0) {
                    // A separator typed first gets a leading '0', so it is stored as "0." with
                    // offsetPonto 1.
                    buffer[offset++] = '0';
                }
                offsetPonto = offset;
            }
            buffer[offset++] = chr;
        }
    }

    private boolean isExcedeuTamanho() {
        if(leitura.getDecimais() > 0 && offsetPonto > -1) {
            // After the separator only decimals count: with 2 decimals and offsetPonto 2, "12.3"
            // (offset 4) accepts one more digit, while at "12.34" 5 - 2 = 3 > 2 and further input
            // is refused.
            return offset - offsetPonto > leitura.getDecimais();
        } else {
            // Before any separator the limit is the integer length, and that limit also refuses
            // the separator once every integer digit is typed.
            return offset == leitura.getTamanho();
        }
    }

    @Override
    public String getValor() {
        BigDecimal bd = TefNumberUtil.toDecimal(getString());
        if(leitura.getDecimais() > 0) {
            // Rounds half-even to two places when the reading has decimals; the result uses '.' as
            // its separator.
            bd = bd.setScale(2, RoundingMode.HALF_EVEN);
        }
        return bd.toString();
    }

    @Override
    public String formatar() {
        return nf.format(TefNumberUtil.toDecimal(getString()));
    }

    @Override
    public boolean isCharValido(char chr) {
        return Character.isDigit(chr) || chr == '.' || chr == ',';
    }

}
