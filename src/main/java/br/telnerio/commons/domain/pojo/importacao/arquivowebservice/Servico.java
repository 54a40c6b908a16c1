package br.telnerio.commons.domain.pojo.importacao.arquivowebservice;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Servico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String link;

    public Servico() {
    }

    public Servico(String valor1, String valor2) {
        this.link = valor1;
        // TODO p10 ctor valor2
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
