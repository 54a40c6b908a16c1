package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum EspecieItau implements AbstractEnum<Integer> {

    DM(0);

    private final Integer id;
    private final String descricao;

    EspecieItau(Integer id) {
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

    public boolean in(EspecieItau... valores) {
        for (EspecieItau valor : valores) {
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
