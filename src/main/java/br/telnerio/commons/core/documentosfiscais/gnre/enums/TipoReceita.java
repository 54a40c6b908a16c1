/*
 * Lists four GNRE revenue codes, exposes each code as the AbstractEnum id with a description, and
 * finds a constant from the code's text.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Revenue codes of the GNRE for the ICMS of the final consumer in another state and its poverty fund.
 */
public enum TipoReceita implements AbstractEnum<Integer> {

    ICMS_CONSUMIDOR_FINAL_OUTRAUF_OPERACAO(100102),
    ICMS_CONSUMIDOR_FINAL_OUTRAUF_APURACAO(100110),
    ICMS_FCP_OPERACAO(100129),
    ICMS_FCP_APURACAO(100137);

    /**
     * Kept as an int and boxed by both getCodigo and getId, which return the same number.
     */
    private final int codigo;
    private final String descricao;

    TipoReceita(int codigo) {
        this.codigo = codigo;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getCodigo() {
        return codigo;
    }

    /** The revenue code. */
    @Override
    public Integer getId() {
        return codigo;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Matches on the code's decimal text: "100129" gives ICMS_FCP_OPERACAO, but " 100129" or null
     * gives null, because nothing is trimmed or parsed.
     */
    public static TipoReceita getPorId(String id) {
        for (TipoReceita tipo : values())
            if (String.valueOf(tipo.getId()).equals(id))
                return tipo;
        return null;
    }
}
