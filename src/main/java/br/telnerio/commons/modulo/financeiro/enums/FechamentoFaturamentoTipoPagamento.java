/*
 * Lists payment means with fixed integer ids, each carrying a description and a column name. Both
 * are set once in the constructor and exposed through AbstractEnum and getNomeFormatado.
 */
package br.telnerio.commons.modulo.financeiro.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Meios de pagamento das vendas (os do documento fiscal, pelo código do meio de pagamento) que o fechamento do
 * faturamento soma por venda: cada um com a descrição do resumo e o nome da coluna com o valor pago por esse meio.
 */
public enum FechamentoFaturamentoTipoPagamento implements AbstractEnum<Integer> {

    /**
     * The ids are explicit and not contiguous, so code must not assume ordinal() matches getId or
     * that ids form a range.
     */
    DINHEIRO(1),
    CHEQUE(2),
    CARTAO_CREDITO(3),
    CARTAO_DEBITO(4),
    CREDITO_LOJA(5),
    VALE_ALIMENTACAO(10),
    VALE_REFEICAO(11),
    VALE_PRESENTE(12),
    VALE_COMBUSTIVEL(13),
    BOLETO(15),
    DEPOSITO(16),
    PIX(17),
    OUTROS(99);

    /**
     * getId returns this value, not ordinal(), so reordering the constants does not change the
     * ids.
     */
    private final Integer id;
    private final String descricao;
    private final String nomeFormatado;

    FechamentoFaturamentoTipoPagamento(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.nomeFormatado = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** Nome da coluna da consulta das vendas que traz o valor pago por este meio. */
    public String getNomeFormatado() {
        return nomeFormatado;
    }
}
