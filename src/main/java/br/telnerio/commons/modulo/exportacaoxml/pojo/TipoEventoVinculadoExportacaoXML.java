package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoEventoVinculadoExportacaoXML implements AbstractEnum<Integer> {

    CARTA_CORRECAO(0),
    CANCELAMENTO(1);

    private final Integer id;
    private final String descricao;

    private TipoEventoVinculadoExportacaoXML(Integer id) {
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
