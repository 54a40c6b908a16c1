package br.telnerio.commons.core.uboleto.boleto;

public class BoletoSemFinanceiro {

    private String nossoNumero;

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }
}
