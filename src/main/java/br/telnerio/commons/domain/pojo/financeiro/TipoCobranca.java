/*
 * Links a billing type, by its id, to a financial document type id; both are nullable Long values
 * stored without checks.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TipoCobranca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Null until set; the referenced type is held only by id.
     */
    private Long idTipoDocumentoFinanceiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }
}
