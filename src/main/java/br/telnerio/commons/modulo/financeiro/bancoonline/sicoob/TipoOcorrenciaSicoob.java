package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoOcorrenciaSicoob implements AbstractEnum<Integer> {

    ENTRADAS(0);

    private final Integer id;
    private final String descricao;

    TipoOcorrenciaSicoob(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public boolean in(TipoOcorrenciaSicoob... valores) {
        for (TipoOcorrenciaSicoob valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
