/*
 * Enum of Sicoob document states, each pairing an Integer id with a StatusDocumentoFinanceiro
 * returned by getStatus; descricao is computed once per constant by XorStringDecoderB.decode in
 * the constructor.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import unnamed.XorStringDecoderB;

public enum StatusDocumentoSicoob implements AbstractEnum<Integer> {

    /**
     * EM_ABERTO and EM_CARTORIO both map to ABERTO, while REJEITADO maps to CANCELADO, not
     * BAIXADO.
     */
    EM_ABERTO(1, StatusDocumentoFinanceiro.ABERTO),
    BAIXADO(2, StatusDocumentoFinanceiro.BAIXADO),
    LIQUIDADO(3, StatusDocumentoFinanceiro.QUITADO),
    EM_CARTORIO(4, StatusDocumentoFinanceiro.ABERTO),
    REJEITADO(5, StatusDocumentoFinanceiro.CANCELADO);

    private final Integer id;
    private final String descricao;
    private final StatusDocumentoFinanceiro status;

    StatusDocumentoSicoob(Integer id, StatusDocumentoFinanceiro status) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.status = status;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public StatusDocumentoFinanceiro getStatus() {
        return status;
    }

    public boolean in(StatusDocumentoSicoob... valores) {
        for (StatusDocumentoSicoob valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns descricao rather than the constant name, so string concatenation and logging show
     * descricao; use name() for the constant identifier.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
