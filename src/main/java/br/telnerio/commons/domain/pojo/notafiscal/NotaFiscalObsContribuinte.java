/*
 * Data holder for one contribuinte observation value on a nota fiscal. It carries the field's id
 * and an optional CampoObsContribuinteNota object, plus the field name and value as text, and
 * setters store each reference as given.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.fiscal.CampoObsContribuinteNota;

public class NotaFiscalObsContribuinte extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The id and the campoObs object are stored separately, and nothing here keeps them in step:
     * setting one does not change the other.
     */
    private Long idCampoObsContribuinte;
    private CampoObsContribuinteNota campoObs;
    private String valorCampo;
    /**
     * nomeCampo is its own String beside campoObs, so it is not read from campoObs and may differ
     * from it.
     */
    private String nomeCampo;
    private Long idNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCampoObsContribuinte() {
        return idCampoObsContribuinte;
    }

    public void setIdCampoObsContribuinte(Long valor) {
        idCampoObsContribuinte = valor;
    }

    public CampoObsContribuinteNota getCampoObs() {
        return campoObs;
    }

    public void setCampoObs(CampoObsContribuinteNota valor) {
        campoObs = valor;
    }

    public String getValorCampo() {
        return valorCampo;
    }

    public void setValorCampo(String valor) {
        valorCampo = valor;
    }

    public void setNomeCampo(String valor) {
        nomeCampo = valor;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }
}
