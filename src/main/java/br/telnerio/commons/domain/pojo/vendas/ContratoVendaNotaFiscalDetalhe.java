/*
 * Holds one invoice line for a contract item: the parent ContratoVendaNotaFiscal id, the
 * ContratoVendaItem id, quantity, unit price, total and notes, all written through setters.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.Observacao;

public class ContratoVendaNotaFiscalDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both links are plain ids, with no check that they point to existing rows.
     */
    private Long idContratoVendaNotaFiscal;
    private Long idContratoVendaItem;
    private BigDecimal quantidade;
    private BigDecimal precoUnitario;
    /**
     * Stored as given and never multiplied out, so, for example, quantity 3 at 10.00 keeps
     * whatever total the caller set, which need not be 30.00.
     */
    private BigDecimal valorTotal;
    private Observacao observacao;
    private String observacaoPeriodo;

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

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public void setObservacao(Observacao valor) {
        observacao = valor;
    }

    public void setObservacaoPeriodo(String valor) {
        observacaoPeriodo = valor;
    }
}
