/*
 * Reports a product's stock balance at one location of a company, pairing the product id with the
 * empresa, filial and representada ids and two balances, previsto and total. It is built either
 * empty and filled by setters, or in one step by the six-argument constructor. filial and
 * representada have no setters, so only that constructor can set them.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;

public class ProdutoEstoqueREST {

    private Long idProduto;
    private Long idEmpresa;
    private BigDecimal saldoEstoquePrevisto;
    private BigDecimal saldoEstoqueTotal;
    private Long idFilial;
    private Long idRepresentada;

    public ProdutoEstoqueREST() {
    }

    /** Saldo do produto num local de estoque (filial/representada) da empresa. */
    public ProdutoEstoqueREST(Long idProduto, Long idEmpresa, Long idFilial, Long idRepresentada, BigDecimal saldoEstoquePrevisto,
            BigDecimal saldoEstoqueTotal) {
        // Argument order differs from field order: filial and representada come before the two
        // balances, and all four ids are Long, so swapped ids still compile.
        this.idProduto = idProduto;
        this.idEmpresa = idEmpresa;
        this.idFilial = idFilial;
        this.idRepresentada = idRepresentada;
        this.saldoEstoquePrevisto = saldoEstoquePrevisto;
        this.saldoEstoqueTotal = saldoEstoqueTotal;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public BigDecimal getSaldoEstoquePrevisto() {
        return saldoEstoquePrevisto;
    }

    public void setSaldoEstoquePrevisto(BigDecimal saldoEstoquePrevisto) {
        this.saldoEstoquePrevisto = saldoEstoquePrevisto;
    }

    public BigDecimal getSaldoEstoqueTotal() {
        return saldoEstoqueTotal;
    }

    public void setSaldoEstoqueTotal(BigDecimal saldoEstoqueTotal) {
        this.saldoEstoqueTotal = saldoEstoqueTotal;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdRepresentada() {
        return idRepresentada;
    }
}
