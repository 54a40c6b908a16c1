/*
 * Wiki article reference: a system type, a query type and key to look it up by, a description and
 * a link. Only the id and the description can be changed through this class; the other fields have
 * getters only.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoSistema;

public class ArtigoWiki extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoSistema tipoSistema;
    private String tipoConsulta;
    private String chaveConsulta;
    private String descricao;
    private String link;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoSistema getTipoSistema() {
        return tipoSistema;
    }

    public String getTipoConsulta() {
        return tipoConsulta;
    }

    public String getChaveConsulta() {
        return chaveConsulta;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getLink() {
        return link;
    }
}
