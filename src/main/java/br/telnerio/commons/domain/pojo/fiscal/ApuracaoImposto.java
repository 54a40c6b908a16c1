/*
 * Header of a tax assessment for one branch and period, owning a list of ApuracaoImpostoItem
 * entries. The item list is flagged @BDTransient, unlike the scalar fields, and starts null since
 * it has no initializer.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.util.List;

public class ApuracaoImposto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Full LocalDate; whatever day the caller sets is kept as is.
     */
    private LocalDate anoMes;
    private Long idFilial;
    /**
     * Null until setItens; callers must check before iterating.
     */
    @BDTransient
    private List<ApuracaoImpostoItem> itens;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getAnoMes() {
        return anoMes;
    }

    public void setAnoMes(LocalDate valor) {
        anoMes = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public List<ApuracaoImpostoItem> getItens() {
        return itens;
    }

    public void setItens(List<ApuracaoImpostoItem> valor) {
        itens = valor;
    }
}
