/*
 * Extends AbstractDavItemSerie with one extra value, a Long idDavItem that reads null until it is
 * set.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class DavItemSerie extends AbstractDavItemSerie {

    private static final long serialVersionUID = 1L;
    private Long idDavItem;

    public Long getIdDavItem() {
        return idDavItem;
    }

    public void setIdDavItem(Long valor) {
        idDavItem = valor;
    }
}
