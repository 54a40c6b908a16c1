package br.telnerio.commons.domain.pojo;

public enum DiaSemana {

    ;

    public Long getId() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public String getDescricao() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
