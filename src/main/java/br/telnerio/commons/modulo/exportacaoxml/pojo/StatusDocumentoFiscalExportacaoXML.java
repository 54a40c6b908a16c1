package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusDocumentoFiscalExportacaoXML implements AbstractEnum<Integer> {

    AUTORIZADO(0),
    INUTILIZADO(1),
    CANCELADO(2),
    DENEGADO(3),
    INVALIDO(4);

    private final Integer id;
    private final String descricao;

    private StatusDocumentoFiscalExportacaoXML(Integer id) {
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
