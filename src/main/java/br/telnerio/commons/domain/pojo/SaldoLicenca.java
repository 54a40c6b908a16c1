/*
 * License balance of one product for one client: a BigDecimal quantity with the client and product
 * ids. All three are read and written independently. quantidade may be null until set, and no
 * arithmetic is done on it here.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class SaldoLicenca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private Long idCliente;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}
