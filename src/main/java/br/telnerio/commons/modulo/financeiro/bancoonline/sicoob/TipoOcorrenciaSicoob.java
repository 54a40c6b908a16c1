/*
 * Enum of Sicoob occurrence kinds, ids 1 to 6, each tied to an AcaoRetornoCobrancaEscritural
 * returned by getAcaoProcessamentoRetorno. descricao comes from XorStringDecoderB.decode in the
 * constructor and is also what toString returns.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.uboleto.enums.AcaoRetornoCobrancaEscritural;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoOcorrenciaSicoob implements AbstractEnum<Integer> {

    /**
     * Only LIQUIDACOES and BAIXAS carry an action, LIQUIDAR and BAIXAR; the first four map to
     * NENHUMA, so code that branches on the action treats them alike.
     */
    ENTRADAS(1, AcaoRetornoCobrancaEscritural.NENHUMA),
    PRORROGACOES(2, AcaoRetornoCobrancaEscritural.NENHUMA),
    A_VENCER(3, AcaoRetornoCobrancaEscritural.NENHUMA),
    VENCIDOS(4, AcaoRetornoCobrancaEscritural.NENHUMA),
    LIQUIDACOES(5, AcaoRetornoCobrancaEscritural.LIQUIDAR),
    BAIXAS(6, AcaoRetornoCobrancaEscritural.BAIXAR);

    private final Integer id;
    private final String descricao;
    private final AcaoRetornoCobrancaEscritural acaoProcessamentoRetorno;

    TipoOcorrenciaSicoob(Integer id, AcaoRetornoCobrancaEscritural acaoProcessamentoRetorno) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.acaoProcessamentoRetorno = acaoProcessamentoRetorno;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public AcaoRetornoCobrancaEscritural getAcaoProcessamentoRetorno() {
        return acaoProcessamentoRetorno;
    }

    /**
     * Linear identity scan over the varargs; for example, BAIXAS.in(ENTRADAS, BAIXAS) returns true
     * on the second element.
     */
    public boolean in(TipoOcorrenciaSicoob... valores) {
        for (TipoOcorrenciaSicoob valor : valores) {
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
