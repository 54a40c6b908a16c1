/*
 * Enumerates the kinds of processing that are recorded, each with a fixed numeric id for
 * AbstractEnum; toString yields the description rather than the constant name.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoProcessamentoScanntech implements AbstractEnum<Integer> {

    /**
     * Ids 0 to 7 are set explicitly and match declaration order; keep each id stable when adding
     * or reordering constants.
     */
    LOTE_VENDAS(0),
    LOTE_FECHAMENTOS(1),
    MOVIMIENTOS(2),
    CIERRESDIARIOS(3),
    PROMOCAO(4),
    TOKENIZACAO_CPF(5),
    ENVIO_CPF(6),
    GRUPO_CLIENTE(7);

    private final Integer id;
    private final String descricao;

    TipoProcessamentoScanntech(Integer id) {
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

    public boolean in(TipoProcessamentoScanntech... valores) {
        for (TipoProcessamentoScanntech valor : valores) {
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
