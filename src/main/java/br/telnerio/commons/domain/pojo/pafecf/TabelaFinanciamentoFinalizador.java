/*
 * Ties a finalizer number to a financing table, with a discount, an installment cap and the
 * finalizer's display name.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TabelaFinanciamentoFinalizador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * finalizador and maxParcelas are primitive ints, so an unset row reads 0 rather than null,
     * and a cap of 0 cannot be told apart from one never set.
     */
    private int finalizador;
    private BigDecimal desconto;
    private int maxParcelas;
    private String tabelaFinanciamentoEspecifica;
    private String nomeFinalizador;
    /**
     * The parent table is kept as a string key; the parent's finalizadores list holds these rows,
     * while this side holds only the key.
     */
    private String tabelaFinanciamento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getFinalizador() {
        return finalizador;
    }

    public void setFinalizador(int valor) {
        finalizador = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public int getMaxParcelas() {
        return maxParcelas;
    }

    public void setMaxParcelas(int valor) {
        maxParcelas = valor;
    }

    public String getTabelaFinanciamentoEspecifica() {
        return tabelaFinanciamentoEspecifica;
    }

    public String getNomeFinalizador() {
        return nomeFinalizador;
    }

    public void setNomeFinalizador(String valor) {
        nomeFinalizador = valor;
    }

    public void setTabelaFinanciamento(String valor) {
        tabelaFinanciamento = valor;
    }
}
