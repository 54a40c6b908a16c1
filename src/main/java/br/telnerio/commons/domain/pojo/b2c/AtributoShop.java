/*
 * Shop attribute record with an id and the attribute text, with getId and setId overriding
 * AbstractPojo's through a local field.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class AtributoShop extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String atributo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getAtributo() {
        return atributo;
    }

    public void setAtributo(String valor) {
        atributo = valor;
    }
}
