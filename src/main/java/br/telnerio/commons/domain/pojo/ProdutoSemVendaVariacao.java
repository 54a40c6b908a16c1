/*
 * Holds one variation number with its branch and a running balance built up by somaSaldoVariacao.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoSemVendaVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int variacao;
    /**
     * Starts null, unlike the branch balance in ProdutoSemVendaFilial, so getSaldoVariacao returns
     * null until the first sum.
     */
    private BigDecimal saldoVariacao;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getVariacao() {
        return variacao;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    public BigDecimal getSaldoVariacao() {
        return saldoVariacao;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void somaSaldoVariacao(BigDecimal valor) {
        // Counts null on either side as zero. The first call with 4 gives 4, and then adding null
        // keeps 4.
        saldoVariacao = (saldoVariacao == null ? BigDecimal.ZERO : saldoVariacao).add(valor == null ? BigDecimal.ZERO : valor);
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
