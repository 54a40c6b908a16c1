/*
 * Serializable request bean for one wiki article lookup: the originating system, a free-text query
 * type and key, and a description. Fields have no validation, and id overrides the AbstractPojo
 * accessors.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoSistema;

public class HistoricoConsultaArtigoWikiRequest extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoSistema tipoSistema;
    /**
     * Both tipoConsulta and chaveConsulta are unrestricted strings; no format or non-null rule is
     * enforced here.
     */
    private String tipoConsulta;
    private String chaveConsulta;
    private String descricao;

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

    public void setTipoSistema(TipoSistema valor) {
        tipoSistema = valor;
    }

    public String getTipoConsulta() {
        return tipoConsulta;
    }

    public void setTipoConsulta(String valor) {
        tipoConsulta = valor;
    }

    public String getChaveConsulta() {
        return chaveConsulta;
    }

    public void setChaveConsulta(String valor) {
        chaveConsulta = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
