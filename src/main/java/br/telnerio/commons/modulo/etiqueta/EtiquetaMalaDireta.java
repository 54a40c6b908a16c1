/*
 * Mailing label for one Entidade, held in a plain field with a getter and setter and null until
 * set.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.domain.pojo.Entidade;

public class EtiquetaMalaDireta extends Etiqueta {

    private Entidade entidade;

    public Entidade getEntidade() {
        return entidade;
    }

    public void setEntidade(Entidade entidade) {
        this.entidade = entidade;
    }
}
