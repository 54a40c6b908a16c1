/*
 * Holds a list of CodigoReduzidoContaContabilGrupo under one id, read and replaced whole through
 * its getter and setter.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class CodigoReduzidoContaContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This list starts null rather than as an empty ArrayList. Iterating the getter's result
     * before setGrupos is called throws NullPointerException.
     */
    @BDTransient
    private List<CodigoReduzidoContaContabilGrupo> grupos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setGrupos(List<CodigoReduzidoContaContabilGrupo> valor) {
        grupos = valor;
    }

    public List<CodigoReduzidoContaContabilGrupo> getGrupos() {
        return grupos;
    }
}
