/*
 * Adds nothing to ArrayList beyond a named type. Both constructors forward to ArrayList, and the
 * second copies the given collection's elements in its iteration order.
 */
package br.telnerio.commons.domain.pojo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lista dos registros detalhe de um cadastro (dependentes, contatos, condições), gravada junto com o mestre.
 */
public class PojoDetailList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    public PojoDetailList() {
    }

    public PojoDetailList(Collection<? extends T> itens) {
        super(itens);
    }
}
