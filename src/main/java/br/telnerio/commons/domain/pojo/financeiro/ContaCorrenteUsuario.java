package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ContaCorrenteUsuario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCorrente;

    public ContaCorrenteUsuario() {
    }

    public ContaCorrenteUsuario(Long valor1, Long valor2) {
        this.idContaCorrente = valor1;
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

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }
}
