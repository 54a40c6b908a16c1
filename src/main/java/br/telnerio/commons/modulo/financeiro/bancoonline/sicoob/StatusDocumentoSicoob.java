package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum StatusDocumentoSicoob implements AbstractEnum<Integer> {

;

    private final Integer id;
    private final String descricao;

    StatusDocumentoSicoob(Integer id) {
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

    public boolean in(StatusDocumentoSicoob... valores) {
        for (StatusDocumentoSicoob valor : valores) {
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
