package br.telnerio.commons.domain.pojo.importacao.arquivowebservice;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Servico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String link;
    private String servico;

    public Servico() {
    }

    public Servico(String servico, String link) {
        this.servico = servico;
        this.link = link;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getLink() {
        return link;
    }
}
