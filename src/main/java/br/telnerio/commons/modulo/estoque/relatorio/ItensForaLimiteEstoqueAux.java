/*
 * Mutable row for products whose stock is outside their limits: identification, price and cost,
 * classification, minimum and maximum quantities, and the current balance. The class only carries
 * values and never compares saldo with the limits. Whoever builds the list decides which products
 * are outside, and on which side.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

/**
 * No constructor is declared, so reference fields start null and possuivariacao starts false.
 */
public class ItensForaLimiteEstoqueAux {

    /**
     * Boxed Long, so an unset id reads as null rather than zero.
     */
    private Long id;
    private String codigo;
    private String referencia;
    private String nome;
    /**
     * The variation text is independent of possuivariacao; setting one does not update the other.
     */
    private String variacao;
    private String nomeHierarquia;
    private BigDecimal preco;
    private BigDecimal custo;
    private String classificacao;
    /**
     * Both limits stay null until set, and nothing here checks that quantidadeMinima is not above
     * quantidadeMaxima.
     */
    private BigDecimal quantidadeMaxima;
    private BigDecimal quantidadeMinima;
    private BigDecimal saldo;
    /**
     * A primitive boolean defaulting to false; the accessors follow the name as written,
     * isPossuivariacao and setPossuivariacao.
     */
    private boolean possuivariacao;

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

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal custo) {
        this.custo = custo;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(String classificacao) {
        this.classificacao = classificacao;
    }

    public BigDecimal getQuantidadeMaxima() {
        return quantidadeMaxima;
    }

    public void setQuantidadeMaxima(BigDecimal quantidadeMaxima) {
        this.quantidadeMaxima = quantidadeMaxima;
    }

    public BigDecimal getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public void setQuantidadeMinima(BigDecimal quantidadeMinima) {
        this.quantidadeMinima = quantidadeMinima;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public boolean isPossuivariacao() {
        return possuivariacao;
    }

    public void setPossuivariacao(boolean possuivariacao) {
        this.possuivariacao = possuivariacao;
    }
}
