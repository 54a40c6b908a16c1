/*
 * Header of an SEF tax assessment for one branch and period, holding a list of
 * ApuracaoImpostoSefItem entries. The list is flagged @BDTransient and stays null until setItens
 * is called.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.util.List;

public class ApuracaoImpostoSef extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ApuracaoImpostoSefItem> itens;
    /**
     * Full LocalDate; the day set by the caller is kept unchanged.
     */
    private LocalDate anoMes;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<ApuracaoImpostoSefItem> getItens() {
        return itens;
    }

    public void setItens(List<ApuracaoImpostoSefItem> valor) {
        itens = valor;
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
}
