package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ContratoVendaItemReajuste extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataFinalContrato;
    private Long idContratoVendaItem;
    private BigDecimal percentualReajuste;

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
}
