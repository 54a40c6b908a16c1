package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;

public class VersaoSistema extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String ip;
    private TipoEstacao tipoEstacao;
    private String nomeEstacao;
    private String build;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIp(String valor) {
        ip = valor;
    }

    public void setTipoEstacao(TipoEstacao valor) {
        tipoEstacao = valor;
    }

    public void setNomeEstacao(String valor) {
        nomeEstacao = valor;
    }

    public void setBuild(String valor) {
        build = valor;
    }
}
