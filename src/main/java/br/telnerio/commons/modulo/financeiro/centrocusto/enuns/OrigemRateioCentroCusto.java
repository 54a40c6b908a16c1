/*
 * Lists the origins of a cost-center split, each with a fixed integer id from 0 to 9 and a
 * description set once in the constructor.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum OrigemRateioCentroCusto implements AbstractEnum<Integer> {

    FINANCEIRO(0),
    LANCAMENTO(1),
    NOTA_FISCAL(2),
    CONHECIMENTO_TRANSPORTE(3),
    FINANCEIRO_LANCAMENTO_JUROS(4),
    FINANCEIRO_LANCAMENTO_MULTA(5),
    FINANCEIRO_LANCAMENTO_DESCONTO(6),
    FINANCEIRO_LANCAMENTO_ACRESCIMO(7),
    LOTE_MANUAL_DEBITO(8),
    LOTE_MANUAL_CREDITO(9);

    private final Integer id;
    private final String descricao;

    /**
     * The description comes from XorStringDecoderB.decode, and toString returns it, so display
     * uses that text rather than the constant name.
     */
    OrigemRateioCentroCusto(Integer id) {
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

    /**
     * Compares by identity, which is enough for enum constants; with no arguments it returns
     * false.
     */
    public boolean in(OrigemRateioCentroCusto... valores) {
        for (OrigemRateioCentroCusto valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Atributo do rateio (CentroCustoRateio) que guarda o id do registro de origem.
     */
    public String getAtributo() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public String toString() {
        return descricao;
    }
}
