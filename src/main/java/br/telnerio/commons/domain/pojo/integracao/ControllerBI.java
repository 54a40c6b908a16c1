/*
 * Holds a date with an id. The date has only a getter, so no code in this class ever sets it.
 */
package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class ControllerBI extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getData() {
        return data;
    }
}
