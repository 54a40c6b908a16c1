/*
 * Flat row for one return in the BI return file, with branch, the related sale id, till number,
 * date, date-time, gross, discount and net amounts, and customer code. All fields are plain
 * accessors, and only numeroCaixa has a starting value.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;


import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class DevolucaoAuxMercaFacil {

    private String filial;
    private Long idVenda;
    /**
     * numeroCaixa starts at 0 while every other field starts null, so a row never filled for the
     * till exports 0; the setter can still store null.
     */
    private Integer numeroCaixa = 0;
    private LocalDate data;
    /**
     * hora holds date and time together while data holds only the date; nothing here keeps the two
     * consistent.
     */
    private LocalDateTime hora;
    private BigDecimal valorTotal;
    private Long id;
    private BigDecimal valorDesconto;
    /**
     * Gross, discount and net amounts are independent fields; no method derives valorTotalLiquido
     * from the other two.
     */
    private BigDecimal valorTotalLiquido;
    private String cliente;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Long getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(Long idVenda) {
        this.idVenda = idVenda;
    }

    public Integer getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(Integer numeroCaixa) {
        this.numeroCaixa = numeroCaixa;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getHora() {
        return hora;
    }

    public void setHora(LocalDateTime hora) {
        this.hora = hora;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorTotalLiquido() {
        return valorTotalLiquido;
    }

    public void setValorTotalLiquido(BigDecimal valorTotalLiquido) {
        this.valorTotalLiquido = valorTotalLiquido;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
}
