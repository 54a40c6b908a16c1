package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoOcorrenciaStatusItau implements AbstractEnum<Integer> {

    XX(0),
    BL(1);

    private final Integer id;
    private final String descricao;

    TipoOcorrenciaStatusItau(Integer id) {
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

    public boolean in(TipoOcorrenciaStatusItau... valores) {
        for (TipoOcorrenciaStatusItau valor : valores) {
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
