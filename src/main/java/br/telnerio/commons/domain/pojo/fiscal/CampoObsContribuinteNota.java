/*
 * Names an observation field on a fiscal document and its type, with the usual Long id. Both
 * fields are nullable and set only by setters.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCampoObsDocumentoFiscal;

public class CampoObsContribuinteNota extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Constrained to the TipoCampoObsDocumentoFiscal constants.
     */
    private TipoCampoObsDocumentoFiscal tipoCampo;
    /**
     * Free text with no length or format check.
     */
    private String nomeCampo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCampoObsDocumentoFiscal getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(TipoCampoObsDocumentoFiscal valor) {
        tipoCampo = valor;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String valor) {
        nomeCampo = valor;
    }
}
