/*
 * Holds a return balance for one product from one origin: saldo, quantidade and diferenca amounts,
 * the product and origin ids, and an int origin type. diferenca is stored as set and is never
 * computed here from saldo and quantidade, so a caller that changes either must set it again.
 * tipoOrigem reads 0 when unset.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class SaldoDevolucao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal saldo;
    private BigDecimal quantidade;
    private BigDecimal diferenca;
    private Long idProduto;
    private Long idOrigem;
    private int tipoOrigem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setDiferenca(BigDecimal valor) {
        diferenca = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public void setTipoOrigem(int valor) {
        tipoOrigem = valor;
    }
}
