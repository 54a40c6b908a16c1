/*
 * Row produced by the sales query in IntegracaoAcceraVendas, one instance per result row with
 * columns 1 to 9 mapped in field order. The getters feed the fixed-width sales record. Setters
 * store values unchanged and accept null.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

/** Item vendido de produto de um fornecedor da integração: filial, cliente, produto, documento, data, quantidade e valor. */
public class VendaAccera {

    /**
     * Filled from query column 1; only its digits are written.
     */
    private String cnpjFilial;
    private String codigoCliente;
    private String cnpjCpfCliente;
    private String cnpjFornecedor;
    private String codigoBarras;
    /**
     * Written as a column of 20 positions and also used to tag the record.
     */
    private String documento;
    /**
     * Written as yyyymmdd in 8 positions.
     */
    private LocalDate dataVenda;
    /**
     * Scaled by 1000 before writing; null becomes an empty field.
     */
    private BigDecimal quantidade;
    /**
     * Scaled by 100 before writing; null becomes an empty field.
     */
    private BigDecimal valorTotal;

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String valor) {
        cnpjFilial = valor;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String valor) {
        codigoCliente = valor;
    }

    public String getCnpjCpfCliente() {
        return cnpjCpfCliente;
    }

    public void setCnpjCpfCliente(String valor) {
        cnpjCpfCliente = valor;
    }

    public String getCnpjFornecedor() {
        return cnpjFornecedor;
    }

    public void setCnpjFornecedor(String valor) {
        cnpjFornecedor = valor;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String valor) {
        codigoBarras = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public LocalDate getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(LocalDate valor) {
        dataVenda = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }
}
