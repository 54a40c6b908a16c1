/*
 * Holder for one stock-balance line of the integration: supplier and branch CNPJs, product code
 * and barcode, quantity, and an optional lot with its expiry. Fields start null and setters store
 * values unchanged.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SaldoEstoqueAccera {

    /**
     * Both CNPJs are stored as given; any digit stripping would have to happen wherever the line
     * is written.
     */
    private String cnpjFornecedor;
    private String cnpjFilial;
    private String codigoProduto;
    private String codigoBarras;
    /**
     * BigDecimal keeps fractional quantities exactly, and it may be null.
     */
    private BigDecimal quantidade;
    /**
     * The lot and its expiry date are separate fields; nothing requires one to be set when the
     * other is.
     */
    private String lote;
    private LocalDate validadeLote;

    public String getCnpjFornecedor() {
        return cnpjFornecedor;
    }

    public void setCnpjFornecedor(String cnpjFornecedor) {
        this.cnpjFornecedor = cnpjFornecedor;
    }

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String cnpjFilial) {
        this.cnpjFilial = cnpjFilial;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public LocalDate getValidadeLote() {
        return validadeLote;
    }

    public void setValidadeLote(LocalDate validadeLote) {
        this.validadeLote = validadeLote;
    }
}
