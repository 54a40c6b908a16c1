/*
 * Represents one product line exchanged with a data collector. It is identified by code, EAN or
 * reference and carries quantity, unit cost, total cost and unit sale price. custoTotal is derived
 * as quantidade times custoUnitario in the constructor and again in somaQuantidade, which adds to
 * the quantity already held. setCustoUnitario does not recompute custoTotal, so a caller that
 * changes the cost has to set the total as well.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;
import java.util.Map;

public class ItemColetorDados extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Produto produto;
    @BDTransient
    private Map<Integer, Integer> listaVariacoes;
    /**
     * quantidade has no setter. It changes only through the constructor or somaQuantidade.
     */
    private BigDecimal quantidade;
    private BigDecimal custoUnitario;
    private BigDecimal custoTotal;
    private BigDecimal precoUnitarioVenda;
    private String codigoProduto;
    private String ean;
    private String referencia;


    public ItemColetorDados() {
    }

    /** Item exportado para o coletor de dados: codigo, EAN e referencia do produto, quantidade, custo e preco de venda. */
    public ItemColetorDados(String codigo, String ean, String referencia, BigDecimal quantidade, BigDecimal custoUnitario,
            BigDecimal precoUnitarioVenda) {
        this.codigoProduto = codigo;
        this.ean = ean;
        this.referencia = referencia;
        this.quantidade = quantidade;
        this.custoUnitario = custoUnitario;
        this.precoUnitarioVenda = precoUnitarioVenda;
        // custoTotal is left null when either input is null. Example: quantity 3 and unit cost
        // 2.50 give custoTotal 7.50, whose scale 2 comes from BigDecimal.multiply adding the
        // scales 0 and 2.
        if (quantidade != null && custoUnitario != null) {
            this.custoTotal = quantidade.multiply(custoUnitario);
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public Map<Integer, Integer> getListaVariacoes() {
        return listaVariacoes;
    }

    public void setListaVariacoes(Map<Integer, Integer> valor) {
        listaVariacoes = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getCustoUnitario() {
        return custoUnitario;
    }

    public void setCustoUnitario(BigDecimal valor) {
        custoUnitario = valor;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public void setCustoTotal(BigDecimal valor) {
        custoTotal = valor;
    }

    public BigDecimal getPrecoUnitarioVenda() {
        return precoUnitarioVenda;
    }

    public void setPrecoUnitarioVenda(BigDecimal valor) {
        precoUnitarioVenda = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    /**
     * A null amount is ignored, and a null current quantity counts as zero. custoTotal is
     * recomputed only when custoUnitario is set and nonzero; otherwise the previous total is kept.
     * Example: quantity 2 and cost 1.5, adding 3, give quantity 5 and custoTotal 7.5.
     */
    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = (quantidade == null ? BigDecimal.ZERO : quantidade).add(valor);
            if (custoUnitario != null && custoUnitario.signum() != 0) {
                custoTotal = quantidade.multiply(custoUnitario);
            }
        }
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }
}
