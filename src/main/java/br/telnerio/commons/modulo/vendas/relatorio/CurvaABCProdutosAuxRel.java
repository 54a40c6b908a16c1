/*
 * Holds one product's line in the ABC curve report: descriptive fields from the product and
 * running totals of value and quantity, gross and returned. The soma methods accumulate the gross
 * and return amounts. The net sold value and quantity and the ABC class are only set from outside;
 * nothing here subtracts returns or picks the class.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class CurvaABCProdutosAuxRel {

    /**
     * Totals start at BigDecimal.ZERO, but each also has a setter that may store null, which is
     * why the soma methods treat a null total as zero. Example: setValorTotal(null) followed by
     * somaValorTotal(10) leaves 10.
     */
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorDevolucao = BigDecimal.ZERO;
    /**
     * Sold value and sold quantity are not derived from total minus returns here; they change only
     * through their setters.
     */
    private BigDecimal valorVendido = BigDecimal.ZERO;
    private BigDecimal quantidadeTotal = BigDecimal.ZERO;
    private BigDecimal quantidadeDevolucao = BigDecimal.ZERO;
    private BigDecimal quantidadeVendida = BigDecimal.ZERO;
    private String nomeProduto;
    private String codigoProduto;
    private String unidadeMedida;
    private String grupo;
    private String subGrupo;
    private String ncm;
    /**
     * Letter of the ABC class as given by setClassificacaoABC; this class applies no rule to
     * choose it.
     */
    private String classificacaoABC;
    private String familia;
    private String marca;

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getValorDevolucao() {
        return valorDevolucao;
    }

    public BigDecimal getValorVendido() {
        return valorVendido;
    }

    public void setValorVendido(BigDecimal valorVendido) {
        this.valorVendido = valorVendido;
    }

    public BigDecimal getQuantidadeTotal() {
        return quantidadeTotal;
    }

    public BigDecimal getQuantidadeDevolucao() {
        return quantidadeDevolucao;
    }

    public BigDecimal getQuantidadeVendida() {
        return quantidadeVendida;
    }

    public void setQuantidadeVendida(BigDecimal quantidadeVendida) {
        this.quantidadeVendida = quantidadeVendida;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getSubGrupo() {
        return subGrupo;
    }

    public void setSubGrupo(String subGrupo) {
        this.subGrupo = subGrupo;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getClassificacaoABC() {
        return classificacaoABC;
    }

    public void setClassificacaoABC(String classificacaoABC) {
        this.classificacaoABC = classificacaoABC;
    }

    public String getFamilia() {
        return familia;
    }

    public void setFamilia(String familia) {
        this.familia = familia;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setQuantidadeDevolucao(BigDecimal quantidadeDevolucao) {
        this.quantidadeDevolucao = quantidadeDevolucao;
    }

    public void setQuantidadeTotal(BigDecimal quantidadeTotal) {
        this.quantidadeTotal = quantidadeTotal;
    }

    public void setValorDevolucao(BigDecimal valorDevolucao) {
        this.valorDevolucao = valorDevolucao;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    /**
     * Adds valor to the returned quantity and ignores a null valor; calls add up in any order,
     * e.g. 3 then 2 gives 5.
     */
    public void somaQuantidadeDevolucao(BigDecimal valor) {
        if (valor != null) {
            quantidadeDevolucao = (quantidadeDevolucao == null ? BigDecimal.ZERO : quantidadeDevolucao).add(valor);
        }
    }

    public void somaQuantidadeTotal(BigDecimal valor) {
        if (valor != null) {
            quantidadeTotal = (quantidadeTotal == null ? BigDecimal.ZERO : quantidadeTotal).add(valor);
        }
    }

    public void somaValorDevolucao(BigDecimal valor) {
        if (valor != null) {
            valorDevolucao = (valorDevolucao == null ? BigDecimal.ZERO : valorDevolucao).add(valor);
        }
    }

    /**
     * Same pattern for the gross value. A null input is skipped, and the sum keeps the larger
     * scale of the two operands, e.g. 10.5 plus 2.25 gives 12.75.
     */
    public void somaValorTotal(BigDecimal valor) {
        if (valor != null) {
            valorTotal = (valorTotal == null ? BigDecimal.ZERO : valorTotal).add(valor);
        }
    }
}
