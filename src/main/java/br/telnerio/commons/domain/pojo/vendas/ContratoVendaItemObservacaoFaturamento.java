/*
 * Holds billing notes: a count of days to bill partially, an optional ContratoVendaItemReajuste
 * and a period description, with plain accessors.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ContratoVendaItemObservacaoFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int quantidadeDiasFaturarParcialmente;
    private ContratoVendaItemReajuste reajuste;
    private String observacaoPeriodo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getQuantidadeDiasFaturarParcialmente() {
        return quantidadeDiasFaturarParcialmente;
    }

    public void setQuantidadeDiasFaturarParcialmente(int valor) {
        quantidadeDiasFaturarParcialmente = valor;
    }

    public ContratoVendaItemReajuste getReajuste() {
        return reajuste;
    }

    public String getObservacaoPeriodo() {
        return observacaoPeriodo;
    }

    public void setObservacaoPeriodo(String valor) {
        observacaoPeriodo = valor;
    }

    public void somaQuantidadeDiasPeriodo(int dias) {
        // Adds to the running day count, which starts at 0; for example, 10 days followed by
        // somaQuantidadeDiasPeriodo(5) gives 15. Negative values subtract, and nothing bounds the
        // int against overflow.
        quantidadeDiasFaturarParcialmente += dias;
    }
}
