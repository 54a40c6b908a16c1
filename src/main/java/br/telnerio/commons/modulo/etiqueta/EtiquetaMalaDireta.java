package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.domain.pojo.Entidade;

public class EtiquetaMalaDireta {

    private Entidade entidade;

    public Entidade getEntidade() {
        return entidade;
    }

    public void setEntidade(Entidade entidade) {
        this.entidade = entidade;
    }
}
