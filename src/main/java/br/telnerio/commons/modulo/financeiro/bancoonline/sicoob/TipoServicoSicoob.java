package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoServicoSicoob implements AbstractEnum<Integer> {

    COBRANCA_BANCARIA(0),
    CONTA_CORRENTE(1),
    PAGAMENTOS(2);

    private final Integer id;
    private final String descricao;

    TipoServicoSicoob(Integer id) {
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

    public boolean in(TipoServicoSicoob... valores) {
        for (TipoServicoSicoob valor : valores) {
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
