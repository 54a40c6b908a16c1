package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConcentradorChavesEstrangeirasNaoMapeadas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeTabelaReferenciada(String[] valor1, Object[] valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
