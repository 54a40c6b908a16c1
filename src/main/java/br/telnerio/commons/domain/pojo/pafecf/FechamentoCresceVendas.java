/*
 * Holds an id, a date and a pending flag, each read and written directly with no validation.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FechamentoCresceVendas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Starts false, so a new instance reports isPendente() false until setPendente(true) is
     * called; data starts null.
     */
    private boolean pendente;
    private LocalDate data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPendente() {
        return pendente;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setPendente(boolean valor) {
        pendente = valor;
    }
}
