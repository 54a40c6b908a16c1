/*
 * Collects the data for a billing widget: a list of distribution records, the origin names and the
 * summary timestamp.
 */
package br.telnerio.commons.domain.pojo.dashboard;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.RegistroDistribuicaoDashBoardWrapper;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class FaturamentoWidgetWrapper extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Created empty and never reassigned, since there is no setter. addRegistro appends to it and
     * getRegistros returns this same live list, so changes made through either show up in both.
     */
    private List<RegistroDistribuicaoDashBoardWrapper> registros = new ArrayList<>();
    /**
     * Unlike registros, this starts null until setOrigens stores the caller's list reference.
     */
    private List<String> origens;
    private LocalDateTime dataResumo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<RegistroDistribuicaoDashBoardWrapper> getRegistros() {
        return registros;
    }

    public void addRegistro(RegistroDistribuicaoDashBoardWrapper registro) {
        registros.add(registro);
    }

    public List<String> getOrigens() {
        return origens;
    }

    public void setOrigens(List<String> valor) {
        origens = valor;
    }

    public LocalDateTime getDataResumo() {
        return dataResumo;
    }

    public void setDataResumo(LocalDateTime valor) {
        dataResumo = valor;
    }
}
