/*
 * Holds an id and a list of CodigoReduzidoCentroCustoGrupo entries.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class CodigoReduzidoCentroCusto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<CodigoReduzidoCentroCustoGrupo> grupos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setGrupos(List<CodigoReduzidoCentroCustoGrupo> valor) {
        grupos = valor;
    }

    public List<CodigoReduzidoCentroCustoGrupo> getGrupos() {
        return grupos;
    }
}
