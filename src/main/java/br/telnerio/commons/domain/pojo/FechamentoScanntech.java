/*
 * Records the daily closing of one point of sale at a branch: the date, movement and cancelled
 * counts, net and cancelled totals, and the transaction status. Values are set one by one through
 * plain accessors, and nothing here checks them against each other.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;

public class FechamentoScanntech extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private LocalDate dataFechamento;
    /**
     * pdv and both counts are primitive ints and read 0 when never set.
     */
    private int pdv;
    private int quantidadeMovimento;
    private int quantidadeCancelado;
    /**
     * Totals start at BigDecimal.ZERO rather than null, so callers can add to them before any
     * setter call; passing null to a setter removes that guarantee.
     */
    private BigDecimal totalLiquido = BigDecimal.ZERO;
    private BigDecimal totalCancelado = BigDecimal.ZERO;
    private StatusTransacaoScanntech statusTransacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public LocalDate getDataFechamento() {
        return dataFechamento;
    }

    public int getPdv() {
        return pdv;
    }

    public int getQuantidadeMovimento() {
        return quantidadeMovimento;
    }

    public int getQuantidadeCancelado() {
        return quantidadeCancelado;
    }

    public BigDecimal getTotalLiquido() {
        return totalLiquido;
    }

    public BigDecimal getTotalCancelado() {
        return totalCancelado;
    }

    public void setQuantidadeCancelado(int valor) {
        quantidadeCancelado = valor;
    }

    public void setQuantidadeMovimento(int valor) {
        quantidadeMovimento = valor;
    }

    public void setTotalLiquido(BigDecimal valor) {
        totalLiquido = valor;
    }

    public void setTotalCancelado(BigDecimal valor) {
        totalCancelado = valor;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public void setStatusTransacao(StatusTransacaoScanntech valor) {
        statusTransacao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setDataFechamento(LocalDate valor) {
        dataFechamento = valor;
    }

    public StatusTransacaoScanntech getStatusTransacao() {
        return statusTransacao;
    }
}
