/*
 * Groups a list of Autorizadora entries under an environment kind held as text.
 */
package br.telnerio.commons.domain.pojo.importacao.arquivowebservice;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.List;

public class Ambiente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<Autorizadora> listaAutorizadoras;
    private String tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Creates an empty ArrayList on the first call, so it never returns null. There is no setter,
     * so callers fill the list by adding to what this returns, and later calls give the same list.
     */
    public List<Autorizadora> getListaAutorizadoras() {
        if (listaAutorizadoras == null) {
            listaAutorizadoras = new ArrayList<>();
        }
        return listaAutorizadoras;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }
}
