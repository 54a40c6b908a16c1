/*
 * Links a trailer, given by idMeioTransporte, to a manifest through idManifesto, and keeps a
 * description alongside it.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ManifestoReboque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Only the id is stored; descricao is set on its own through setDescricao and is never derived
     * from idMeioTransporte here.
     */
    private Long idMeioTransporte;
    private Long idManifesto;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdMeioTransporte() {
        return idMeioTransporte;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
