/*
 * Negativacao settings for a boleto, pairing an on or off flag with a day count.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class NegativacaoItau {

    /**
     * Primitive int and boolean fields read 0 and false when unset. Nothing here requires a day
     * count when the flag is true.
     */
    private int quantidadeDiasNegativacao;
    private boolean negativacao;

    public int getQuantidadeDiasNegativacao() {
        return quantidadeDiasNegativacao;
    }

    public void setQuantidadeDiasNegativacao(int quantidadeDiasNegativacao) {
        this.quantidadeDiasNegativacao = quantidadeDiasNegativacao;
    }

    public boolean isNegativacao() {
        return negativacao;
    }

    public void setNegativacao(boolean negativacao) {
        this.negativacao = negativacao;
    }
}
