/*
 * Lists the access types a layout-processing step can have, here only API with id 0. As an
 * AbstractEnum it exposes id and description, and toString returns the description so displays
 * show it.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoAcessoProcessamentoLayout implements AbstractEnum<Integer> {

    API(0);

    private final Integer id;
    private final String descricao;

    private TipoAcessoProcessamentoLayout(Integer id) {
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
        return descricao;
    }
}
