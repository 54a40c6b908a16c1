/*
 * Currency of the bill: a single constant, REAL, carrying an id, a numeric code and a description.
 */
package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum Moeda {

    REAL(1, 9);

    private final Integer id;
    private final String descricao;
    private final int codigo;

    Moeda(Integer id, int codigo) {
        this.id = id;
        this.codigo = codigo;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /** Código FEBRABAN da moeda, com dois dígitos (como nos layouts CNAB). */
    public String getCodigo() {
        // The code 9 becomes "109", and dropping the first character leaves "09".
        return Integer.toString(100 + codigo).substring(1);
    }

    /** Símbolo da moeda impresso no boleto. */
    public String getSigla() {
        return XorStringDecoderB.decode("");
    }
}
