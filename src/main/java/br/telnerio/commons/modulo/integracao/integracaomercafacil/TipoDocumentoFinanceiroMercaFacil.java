/*
 * Maps this system's financial document type ids to the codes the BI integration uses. Each
 * constant pairs an internal id (idTipoDocumentoFinanceiro) with the integration code
 * (idMercaFacil). getTipoDocumento finds a constant by internal id and falls back to OUTROS, so
 * every id gets a type.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoDocumentoFinanceiroMercaFacil implements AbstractEnum<Integer> {

    /**
     * Arguments are id, internal financial document type id and integration code. OUTROS has no
     * internal id, so the lookup never matches it and returns it only as the fallback.
     */
    DINHEIRO(1, -1L, 1),
    DEVOLUCAO(2, -3L, 2),
    OUTROS(3, null, 99);

    private final Integer id;
    private final String descricao;
    private final Long idTipoDocumentoFinanceiro;
    private final Integer idMercaFacil;

    TipoDocumentoFinanceiroMercaFacil(Integer id, Long idTipoDocumentoFinanceiro, Integer idMercaFacil) {
        this.id = id;
        // descricao is not a constructor argument; it comes from XorStringDecoderB.decode, and
        // both getDescricao and toString return it.
        this.descricao = XorStringDecoderB.decode("");
        this.idTipoDocumentoFinanceiro = idTipoDocumentoFinanceiro;
        this.idMercaFacil = idMercaFacil;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public Integer getIdMercaFacil() {
        return idMercaFacil;
    }

    /**
     * Identity comparison is enough for enum constants. With no arguments the result is false, and
     * an explicit null array throws NullPointerException.
     */
    public boolean in(TipoDocumentoFinanceiroMercaFacil... valores) {
        for (TipoDocumentoFinanceiroMercaFacil valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan over values(): -1 gives DINHEIRO and -3 gives DEVOLUCAO, while a null or unknown
     * id, e.g. -2, gives OUTROS.
     */
    public static TipoDocumentoFinanceiroMercaFacil getTipoDocumento(Long idTipoDocumentoFinanceiro) {
        for (TipoDocumentoFinanceiroMercaFacil tipo : values()) {
            if (tipo.idTipoDocumentoFinanceiro != null && tipo.idTipoDocumentoFinanceiro.equals(idTipoDocumentoFinanceiro)) {
                return tipo;
            }
        }
        return OUTROS;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
