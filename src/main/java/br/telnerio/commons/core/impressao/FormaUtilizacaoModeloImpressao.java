/*
 * How a print model is used: by email (id 1), for printing (id 2) or both (id 3), exposed as an
 * AbstractEnum keyed by Integer.
 */
package br.telnerio.commons.core.impressao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum FormaUtilizacaoModeloImpressao implements AbstractEnum<Integer> {

    EMAIL(1),
    IMPRESSAO(2),
    IMPRESSAO_EMAIL(3);

    private final Integer id;
    private final String descricao;

    FormaUtilizacaoModeloImpressao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
