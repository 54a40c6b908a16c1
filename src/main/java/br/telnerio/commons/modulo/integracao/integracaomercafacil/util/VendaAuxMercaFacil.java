/*
 * Carries one sale header as a serializable bean on AbstractPojo with no logic of its own: branch,
 * register number, id, date and time, gross, discount and net amounts, customer code, document and
 * customer.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class VendaAuxMercaFacil extends AbstractPojo {

    /**
     * Fixed serial version, so serialized instances stay compatible while the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String filial;
    /**
     * A primitive, so an unset register number reads as 0 rather than null, unlike the Long id.
     */
    private int numeroCaixa;
    private Long id;
    private LocalDate dataVenda;
    /**
     * Kept as a full date-time next to dataVenda; nothing here checks that its date part equals
     * dataVenda.
     */
    private LocalDateTime horaVenda;
    private BigDecimal valorTotal;
    private BigDecimal valorDesconto;
    /**
     * Set independently of valorTotal and valorDesconto, since no setter computes or checks the
     * net amount. A total of 100.00 with a 5.00 discount holds 95.00 here only if the caller sets
     * it.
     */
    private BigDecimal valorTotalLiquido;
    private String codigoCliente;
    /**
     * The same documento, filial and numeroCaixa fields also appear on the item and payment beans
     * of this package.
     */
    private String documento;
    private String cliente;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public int getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(int numeroCaixa) {
        this.numeroCaixa = numeroCaixa;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LocalDate getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(LocalDate dataVenda) {
        this.dataVenda = dataVenda;
    }

    public LocalDateTime getHoraVenda() {
        return horaVenda;
    }

    public void setHoraVenda(LocalDateTime horaVenda) {
        this.horaVenda = horaVenda;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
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

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
}
