/*
 * Holds an id, a date and a pending flag; setters store values unchanged, pendente starts false on
 * a new instance and data starts null.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class EnvioLayoutDotz extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;
    private boolean pendente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setPendente(boolean valor) {
        pendente = valor;
    }
}
