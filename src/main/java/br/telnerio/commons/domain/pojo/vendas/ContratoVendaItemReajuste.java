/*
 * Records one price adjustment of a contract item: the item id, percentage, adjustment date, old
 * and new values, notes, and the contract's final date, all written through setters.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.Observacao;

public class ContratoVendaItemReajuste extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataFinalContrato;
    /**
     * Links to the adjusted ContratoVendaItem by id alone.
     */
    private Long idContratoVendaItem;
    private BigDecimal percentualReajuste;
    private LocalDate dataReajuste;
    private Observacao observacao;
    private String observacaoPeriodo;
    /**
     * Nothing here computes valorNovo from valorAntigo and percentualReajuste, so callers must set
     * all three so that they agree.
     */
    private BigDecimal valorAntigo;
    private BigDecimal valorNovo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setDataFinalContrato(LocalDate valor) {
        dataFinalContrato = valor;
    }

    public void setIdContratoVendaItem(Long valor) {
        idContratoVendaItem = valor;
    }

    public void setPercentualReajuste(BigDecimal valor) {
        percentualReajuste = valor;
    }

    public void setDataReajuste(LocalDate valor) {
        dataReajuste = valor;
    }

    public void setObservacao(Observacao valor) {
        observacao = valor;
    }

    public void setObservacaoPeriodo(String valor) {
        observacaoPeriodo = valor;
    }

    public void setValorAntigo(BigDecimal valor) {
        valorAntigo = valor;
    }

    public void setValorNovo(BigDecimal valor) {
        valorNovo = valor;
    }
}
