/*
 * Links a contracting party, by idEntidade, to a manifest and keeps its name as text. Only
 * idEntidade has a getter; the name and the manifest id are set through setters alone.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ManifestoContratante extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidade;
    private String nomeEntidade;
    private Long idManifesto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setNomeEntidade(String valor) {
        nomeEntidade = valor;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }
}
