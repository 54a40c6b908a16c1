/*
 * Holds one serial number of a product with its status, a selection flag and a balance.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;

import java.math.BigDecimal;

public class ProdutoNumeroSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idproduto;
    private String numeroserie;
    private StatusProdutoNumeroSerie status;
    /**
     * A primitive flag, false on every new instance, so it is never null.
     */
    private boolean selecionado;
    private BigDecimal saldo;

    public ProdutoNumeroSerie() {
    }

    /**
     * Fills only the product id and the serial text, leaving id, status and saldo null and
     * selecionado false. For example, new ProdutoNumeroSerie(5L, "A1") has just those two values
     * set.
     */
    public ProdutoNumeroSerie(Long idProduto, String numeroSerie) {
        this.idproduto = idProduto;
        this.numeroserie = numeroSerie;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public void setIdproduto(Long valor) {
        idproduto = valor;
    }

    public String getNumeroserie() {
        return numeroserie;
    }

    public void setNumeroserie(String valor) {
        numeroserie = valor;
    }

    public StatusProdutoNumeroSerie getStatus() {
        return status;
    }

    public void setStatus(StatusProdutoNumeroSerie valor) {
        status = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }
}
