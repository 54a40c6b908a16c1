/*
 * Report status filter with fixed integer ids 0 to 3, exposed through AbstractEnum so the report
 * can filter by getId.
 */
package br.telnerio.commons.modulo.telnerio.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/** Situação das licenças não autorizadas listadas no relatório (o relatório filtra pelo id). */
public enum StatusLicencaRelatorio implements AbstractEnum<Integer> {

    PENDENTES(0),
    AUTORIZADAS(1),
    NEGADAS(2),
    TODAS(3);

    private final Integer id;
    private final String descricao;

    /**
     * Each constant stores its id and a description computed once at enum load.
     */
    StatusLicencaRelatorio(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        // Returning the description makes combos and string concatenation show it instead of the
        // constant name.
        return descricao;
    }
}
