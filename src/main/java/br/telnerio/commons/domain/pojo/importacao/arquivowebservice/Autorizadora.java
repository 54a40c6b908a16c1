/*
 * Holds a list of Servico entries for a set of states kept as a single String.
 */
package br.telnerio.commons.domain.pojo.importacao.arquivowebservice;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.List;

public class Autorizadora extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<Servico> links;
    private String estados;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Creates the list on the first call and returns the same list afterward, so it is never null.
     * Callers add Servico entries straight to it.
     */
    public List<Servico> getLinks() {
        if (links == null) {
            links = new ArrayList<>();
        }
        return links;
    }

    public String getEstados() {
        return estados;
    }

    public void setEstados(String valor) {
        estados = valor;
    }
}
