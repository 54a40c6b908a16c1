package br.telnerio.commons.modulo.notafiscal.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum AbaNotaFiscalView implements AbstractEnum<Integer> {

    ABA_PRODUTO(0),
    ABA_SERVICO(1),
    ABA_SUBTOTAL(2),
    ABA_FINANCEIRO(3),
    ABA_TRANSPORTADORA(4),
    ABA_ENTREGA(5),
    ABA_COMISSAO(6),
    ABA_INF_COMPLEMENTAR(7);

    private final Integer id;
    private final String descricao;

    AbaNotaFiscalView(Integer id) {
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

    public boolean in(AbaNotaFiscalView... valores) {
        for (AbaNotaFiscalView valor : valores) {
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
