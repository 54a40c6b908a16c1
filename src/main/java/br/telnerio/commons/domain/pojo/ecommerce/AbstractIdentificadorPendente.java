/*
 * Base for records that carry a Long id and an identificador string. Subclasses inherit both, but
 * identificador has only a getter here.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public abstract class AbstractIdentificadorPendente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String identificador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdentificador() {
        return identificador;
    }
}
