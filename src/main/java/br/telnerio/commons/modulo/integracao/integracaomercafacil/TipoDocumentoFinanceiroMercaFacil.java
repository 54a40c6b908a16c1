package br.telnerio.commons.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoDocumentoFinanceiroMercaFacil implements AbstractEnum<Integer> {

    DINHEIRO(0),
    DEVOLUCAO(1),
    OUTROS(2);

    private final Integer id;
    private final String descricao;

    TipoDocumentoFinanceiroMercaFacil(Integer id) {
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

    public boolean in(TipoDocumentoFinanceiroMercaFacil... valores) {
        for (TipoDocumentoFinanceiroMercaFacil valor : valores) {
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
