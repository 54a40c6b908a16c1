/*
 * Holds one contributor observation on a CT-e: a field name and its value, linked to the field
 * definition CampoObsContribuinteCTE by idCampoObsContribuinte or carried directly in campoObs,
 * and to the conhecimento by idConhecimentoTransporte. getNomeCampo returns the name stored here,
 * not campoObs.getNomeCampo(), so the two can differ when only one is set.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ConhecimentoObsContribuinte extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeCampo;
    private String valorCampo;
    private Long idCampoObsContribuinte;
    private CampoObsContribuinteCTE campoObs;
    /**
     * Set-only link to the owning conhecimento; no getter reads it back here.
     */
    private Long idConhecimentoTransporte;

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

    public String getValorCampo() {
        return valorCampo;
    }

    public void setValorCampo(String valor) {
        valorCampo = valor;
    }

    public Long getIdCampoObsContribuinte() {
        return idCampoObsContribuinte;
    }

    public void setIdCampoObsContribuinte(Long valor) {
        idCampoObsContribuinte = valor;
    }

    public CampoObsContribuinteCTE getCampoObs() {
        return campoObs;
    }

    public void setCampoObs(CampoObsContribuinteCTE valor) {
        campoObs = valor;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }
}
