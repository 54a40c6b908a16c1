package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class VendaAuxMercaFacil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String filial;
    private String numeroCaixa;
    private BigDecimal id;
    private String dataVenda;
    private String horaVenda;
    private String valorTotal;
    private String valorDesconto;
    private String valorTotalLiquido;
    private String codigoCliente;
    private String documento;
    private String cliente;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(String numeroCaixa) {
        this.numeroCaixa = numeroCaixa;
    }

    public BigDecimal getId() {
        return id;
    }

    public void setId(BigDecimal id) {
        this.id = id;
    }

    public String getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(String dataVenda) {
        this.dataVenda = dataVenda;
    }

    public String getHoraVenda() {
        return horaVenda;
    }

    public void setHoraVenda(String horaVenda) {
        this.horaVenda = horaVenda;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(String valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getValorTotalLiquido() {
        return valorTotalLiquido;
    }

    public void setValorTotalLiquido(String valorTotalLiquido) {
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
