/*
 * Package-private holder with getters and setters for a product's id, code, name, inactive flag,
 * last sale date, price, pricing mode and last purchase price. It has no logic beyond
 * getDescricao, which returns the name, so only classes of this package can build or read it.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Produto lido só com as colunas que a implantação da gestão de custo usa.
 */
class ProdutoDummy {

    private Long id;
    private String codigo;
    private String nome;
    /**
     * Primitive, so it is false when never set, while every other field stays null until set.
     */
    private boolean inativo;
    private LocalDate dataUltimaVenda;
    /**
     * Price values are BigDecimal and are null when never filled, so readers must check before
     * doing arithmetic.
     */
    private BigDecimal preco;
    private ModoCalculoPreco modoCalculoPreco;
    private BigDecimal precoUltimaCompra;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }

    public LocalDate getDataUltimaVenda() {
        return dataUltimaVenda;
    }

    public void setDataUltimaVenda(LocalDate dataUltimaVenda) {
        this.dataUltimaVenda = dataUltimaVenda;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setModoCalculoPreco(ModoCalculoPreco modoCalculoPreco) {
        this.modoCalculoPreco = modoCalculoPreco;
    }

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal precoUltimaCompra) {
        this.precoUltimaCompra = precoUltimaCompra;
    }

    /**
     * Descrição do produto nos alertas da implantação: o nome.
     */
    public String getDescricao() {
        // Returns the same reference as getNome, so a null name gives a null description.
        return nome;
    }
}
