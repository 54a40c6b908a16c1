/*
 * Defines a named observation field for CT-e contributors, with its kind from
 * TipoCampoObsDocumentoFiscal; ConhecimentoObsContribuinte refers to it by idCampoObsContribuinte
 * or holds it in campoObs. All fields are stored as given, nulls included.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCampoObsDocumentoFiscal;

public class CampoObsContribuinteCTE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeCampo;
    private TipoCampoObsDocumentoFiscal tipoCampo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String valor) {
        nomeCampo = valor;
    }

    public TipoCampoObsDocumentoFiscal getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(TipoCampoObsDocumentoFiscal valor) {
        tipoCampo = valor;
    }
}
