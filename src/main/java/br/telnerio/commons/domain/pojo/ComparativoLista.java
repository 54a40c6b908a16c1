/*
 * Groups items of one type E into three lists, incluidos, alterados and excluidos, so a caller can
 * record the differences between two lists and then act on each group. Each list starts as an
 * empty ArrayList. The add methods append to the matching list, and first recreate it if a setter
 * left it null. The getters return the live list, not a copy.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.ArrayList;
import java.util.List;

public class ComparativoLista<E> extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<E> incluidos = new ArrayList<>();
    @BDTransient
    private List<E> alterados = new ArrayList<>();
    @BDTransient
    private List<E> excluidos = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<E> getIncluidos() {
        return incluidos;
    }

    public void setIncluidos(List<E> valor) {
        incluidos = valor;
    }

    public List<E> getAlterados() {
        return alterados;
    }

    public List<E> getExcluidos() {
        return excluidos;
    }

    public void setExcluidos(List<E> valor) {
        excluidos = valor;
    }

    /**
     * Nothing checks for duplicates: adding the same element twice stores it twice, and one
     * element may sit in more than one of the lists.
     */
    public void addAlterado(E valor) {
        if (alterados == null) {
            alterados = new ArrayList<>();
        }
        alterados.add(valor);
    }

    public void addExcluido(E valor) {
        if (excluidos == null) {
            excluidos = new ArrayList<>();
        }
        excluidos.add(valor);
    }

    public void addIncluido(E valor) {
        if (incluidos == null) {
            incluidos = new ArrayList<>();
        }
        incluidos.add(valor);
    }
}
