package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoSistema;

public class HistoricoConsultaArtigoWikiRequest extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoSistema tipoSistema;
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

    public void setTipoSistema(TipoSistema valor) {
        tipoSistema = valor;
    }

    public void setTipoConsulta(String valor) {
        tipoConsulta = valor;
    }

    public void setChaveConsulta(String valor) {
        chaveConsulta = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
