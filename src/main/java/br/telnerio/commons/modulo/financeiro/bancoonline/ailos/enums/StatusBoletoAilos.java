/*
 * Maps each Ailos boleto status code to a description and to an internal
 * StatusDocumentoFinanceiro, so a code read from the bank becomes an internal status through
 * getStatusInterno. PROTESTADO maps to ABERTO, the same as EM_ABERTO, so the mapping is not
 * one-to-one.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import unnamed.XorStringDecoderB;

public enum StatusBoletoAilos implements AbstractEnum<Integer> {

    EM_ABERTO(0, StatusDocumentoFinanceiro.ABERTO),
    BAIXADO(1, StatusDocumentoFinanceiro.BAIXADO),
    /**
     * LIQUIDADO is the only code that maps to QUITADO internally.
     */
    LIQUIDADO(2, StatusDocumentoFinanceiro.QUITADO),
    PROTESTADO(3, StatusDocumentoFinanceiro.ABERTO),
    CANCELADO(4, StatusDocumentoFinanceiro.CANCELADO);

    private final Integer id;
    private final String descricao;
    private final StatusDocumentoFinanceiro statusInterno;

    StatusBoletoAilos(Integer id, StatusDocumentoFinanceiro statusInterno) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.statusInterno = statusInterno;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public StatusDocumentoFinanceiro getStatusInterno() {
        return statusInterno;
    }

    public boolean in(StatusBoletoAilos... valores) {
        for (StatusBoletoAilos valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the constant up by id through EnumUtils.getPorId. When that returns null the id itself
     * is returned as text, so an id of 9 gives "9".
     */
    public static String getDescricao(Integer id) {
        StatusBoletoAilos status = EnumUtils.getPorId(StatusBoletoAilos.class, id);
        return status != null ? status.getDescricao() : String.valueOf(id);
    }

    @Override
    public String toString() {
        return descricao;
    }
}
