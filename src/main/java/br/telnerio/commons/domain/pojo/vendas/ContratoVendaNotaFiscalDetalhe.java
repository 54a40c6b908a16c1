package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ContratoVendaNotaFiscalDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContratoVendaNotaFiscal;
    private Long idContratoVendaItem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdContratoVendaNotaFiscal(Long valor) {
        idContratoVendaNotaFiscal = valor;
    }

    public void setIdContratoVendaItem(Long valor) {
        idContratoVendaItem = valor;
    }
}
