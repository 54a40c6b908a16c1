/*
 * Maps Itaú status codes to the action that return processing should take, each constant also
 * giving an id from its name and a description; toString returns the description rather than the
 * code.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.core.uboleto.enums.AcaoRetornoCobrancaEscritural;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoOcorrenciaStatusItau implements AbstractEnum<String> {

    /**
     * EN and XX both lead to NENHUMA, BL and LQ both to LIQUIDAR and only BX to BAIXAR, so code
     * that branches on the action treats BL and LQ alike.
     */
    EN(AcaoRetornoCobrancaEscritural.NENHUMA),
    BL(AcaoRetornoCobrancaEscritural.LIQUIDAR),
    LQ(AcaoRetornoCobrancaEscritural.LIQUIDAR),
    BX(AcaoRetornoCobrancaEscritural.BAIXAR),
    XX(AcaoRetornoCobrancaEscritural.NENHUMA);

    private final String id;
    private final String descricao;
    private final AcaoRetornoCobrancaEscritural acaoProcessamentoRetorno;

    /**
     * The id always equals name(), so a code such as "LQ" can be matched against the id, while the
     * description comes from XorStringDecoderB.
     */
    TipoOcorrenciaStatusItau(AcaoRetornoCobrancaEscritural acaoProcessamentoRetorno) {
        this.id = name();
        this.descricao = XorStringDecoderB.decode("");
        this.acaoProcessamentoRetorno = acaoProcessamentoRetorno;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Gives the action fixed per constant at declaration, for example LIQUIDAR for LQ; it never
     * changes at run time.
     */
    public AcaoRetornoCobrancaEscritural getAcaoProcessamentoRetorno() {
        return acaoProcessamentoRetorno;
    }

    /**
     * Identity comparison over the arguments: BX.in(BL, BX) is true, and an empty argument list
     * returns false.
     */
    public boolean in(TipoOcorrenciaStatusItau... valores) {
        for (TipoOcorrenciaStatusItau valor : valores) {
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
