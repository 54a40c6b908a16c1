package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum StatusBoletoAilos implements AbstractEnum<Integer> {

;

    private final Integer id;
    private final String descricao;

    StatusBoletoAilos(Integer id) {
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

    public boolean in(StatusBoletoAilos... valores) {
        for (StatusBoletoAilos valor : valores) {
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
