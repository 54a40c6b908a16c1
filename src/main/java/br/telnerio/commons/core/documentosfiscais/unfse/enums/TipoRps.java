/*
 * Keeps each code as an int but hands it out as text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

/**
 * tsTipoRps of the ABRASF layout: 1 RPS, 2 mixed note, 3 coupon.
 */
public enum TipoRps {

    RPS(1), NOTA_CONJUGADA(2), CUPOM(3);

    private final int codigo;

    TipoRps(int codigo) {
        this.codigo = codigo;
    }

    /**
     * String.valueOf turns the int into its digits, so NOTA_CONJUGADA gives "2".
     */
    public String getCodigo() {
        return String.valueOf(codigo);
    }
}
