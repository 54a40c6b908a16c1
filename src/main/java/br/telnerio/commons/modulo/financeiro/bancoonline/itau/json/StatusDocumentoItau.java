/*
 * Names the boleto situations and links each to an internal StatusDocumentoFinanceiro. EM_ABERTO
 * and VENCIDA both map to ABERTO, so the mapping cannot be reversed one to one. Each constant's id
 * is its own name, and its description is computed once in the constructor.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import unnamed.XorStringDecoderB;

public enum StatusDocumentoItau implements AbstractEnum<String> {

    EM_ABERTO(StatusDocumentoFinanceiro.ABERTO),
    VENCIDA(StatusDocumentoFinanceiro.ABERTO),
    PAGA(StatusDocumentoFinanceiro.QUITADO),
    BAIXADA(StatusDocumentoFinanceiro.BAIXADO);

    private final String id;
    private final String descricao;
    private final StatusDocumentoFinanceiro status;

    StatusDocumentoItau(StatusDocumentoFinanceiro status) {
        // The id comes from name(), so getId() on EM_ABERTO returns "EM_ABERTO". Renaming a
        // constant changes its id and any stored or compared value.
        this.id = name();
        this.descricao = XorStringDecoderB.decode("");
        // The internal status that callers read through getStatus.
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public StatusDocumentoFinanceiro getStatus() {
        return status;
    }

    /**
     * Identity check over the given constants. An empty argument list returns false, and a null
     * array throws NullPointerException.
     */
    public boolean in(StatusDocumentoItau... valores) {
        for (StatusDocumentoItau valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns descricao, not the id; use getId() or name() for the constant's name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
