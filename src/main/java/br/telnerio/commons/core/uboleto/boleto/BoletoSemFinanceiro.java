/*
 * Plain mutable holder for a boleto issued without a financial title. Callers fill in the nosso
 * número, the digitable line and the generated PDF through the setters and read them back later.
 * No value is checked when set.
 */
package br.telnerio.commons.core.uboleto.boleto;

import java.io.ByteArrayOutputStream;

/**
 * Boleto avulso, gerado sem título financeiro: o nosso número, a linha digitável e o PDF.
 */
public class BoletoSemFinanceiro {

    private String nossoNumero;
    private String linhaDigitavel;
    /**
     * The setter keeps the stream object it is given, so bytes written to it afterwards show up
     * through getMalote.
     */
    private ByteArrayOutputStream malote;

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public String getLinhaDigitavel() {
        return linhaDigitavel;
    }

    public void setLinhaDigitavel(String linhaDigitavel) {
        this.linhaDigitavel = linhaDigitavel;
    }

    /** O PDF do boleto. */
    public ByteArrayOutputStream getMalote() {
        return malote;
    }

    public void setMalote(ByteArrayOutputStream malote) {
        this.malote = malote;
    }
}
