/*
 * Pairs a date with a register number. `caixa` is an `int`, so it reads 0 until set, while `data`
 * stays null.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import java.time.LocalDate;

public class ReenvioScanntech {

    private LocalDate data;
    private int caixa;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public int getCaixa() {
        return caixa;
    }

    public void setCaixa(int caixa) {
        this.caixa = caixa;
    }
}
