/*
 * Report row for one product, variation and lot in an inventory count, holding the item quantity
 * and one AuxProdutoContagem per count round. getKey and getDefaultKey build product-variation-lot
 * string keys, with a missing lot written as 0, so rows can be found in a map. The default key
 * points at the variation-0 row of the same product and lot. getContagensDivergentes flags the
 * rounds whose quantity differs from the item quantity, and compareTo sets the printed order.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuxContagemItem implements Comparable<AuxContagemItem> {

    private boolean produtoTemVariacao;
    private int codigoVariacao;
    private String codigo;
    private String produto;
    private String variacao;
    private String codigoLote;
    private Long idProduto;
    private BigDecimal quantidade;
    /**
     * Starts empty and has no setter, so it is never null; rounds are appended through
     * addProdutoContagem.
     */
    private List<AuxProdutoContagem> listaContagem = new ArrayList<>();
    private int contador;
    private Long idLote;

    /** Chave do item: produto, variacao e lote. */
    public String getKey() {
        // Example: product 15, variation 3, no lot gives "15-3-0", and with lot 8 it gives
        // "15-3-8". A null idProduto shows up as the text "null".
        return idProduto + "-" + codigoVariacao + "-" + (idLote == null ? 0L : idLote);
    }

    public boolean isProdutoTemVariacao() {
        return produtoTemVariacao;
    }

    public void setProdutoTemVariacao(boolean produtoTemVariacao) {
        this.produtoTemVariacao = produtoTemVariacao;
    }

    public int getCodigoVariacao() {
        return codigoVariacao;
    }

    public void setCodigoVariacao(int codigoVariacao) {
        this.codigoVariacao = codigoVariacao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getVariacao() {
        return variacao;
    }

    public String getCodigoLote() {
        return codigoLote;
    }

    public void setCodigoLote(String codigoLote) {
        this.codigoLote = codigoLote;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public List<AuxProdutoContagem> getListaContagem() {
        return listaContagem;
    }

    public int getContador() {
        return contador;
    }

    public void setContador(int contador) {
        this.contador = contador;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long idLote) {
        this.idLote = idLote;
    }

    /** Chave da linha do produto sem variacao (sai do relatorio quando o produto tem variacoes contadas). */
    public String getDefaultKey() {
        // Same as getKey with the variation forced to 0. For product 15 with lot 8, that gives
        // "15-0-8" whatever codigoVariacao holds.
        return idProduto + "-0-" + (idLote == null ? 0L : idLote);
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }

    /** Marca no mapa (numero da contagem -> diverge) as contagens em que a quantidade contada difere da quantidade do item. */
    public void getContagensDivergentes(Map<Integer, Boolean> mapContagens) {
        // A null item quantity is compared as zero.
        BigDecimal base = quantidade == null ? BigDecimal.ZERO : quantidade;
        for (AuxProdutoContagem contagem : listaContagem) {
            // Entries without a round number are skipped.
            if (contagem.getContagem() == null) {
                continue;
            }
            // A null counted quantity is also read as zero, so null on both sides is not a
            // divergence.
            BigDecimal contado = contagem.getQuantidade() == null ? BigDecimal.ZERO : contagem.getQuantidade();
            if (contado.compareTo(base) != 0) {
                // Only true is ever written and agreeing rounds are left alone, so one map can
                // gather divergences across many items. Example: base 10 with round 1 at 10 and
                // round 2 at 8 marks only round 2.
                mapContagens.put(contagem.getContagem(), true);
            }
        }
    }

    public void addProdutoContagem(AuxProdutoContagem contagem) {
        listaContagem.add(contagem);
    }

    /** Ordem do relatorio: produto (nome), variacao e lote. */
    @Override
    public int compareTo(AuxContagemItem outro) {
        // String.valueOf turns a null name into the text "null", so a null sorts as that text
        // instead of throwing; names are compared ignoring case.
        int c = String.valueOf(produto).compareToIgnoreCase(String.valueOf(outro.produto));
        if (c == 0) {
            c = Integer.compare(codigoVariacao, outro.codigoVariacao);
        }
        if (c == 0) {
            // Lot codes are compared case-sensitively, unlike product names.
            c = String.valueOf(codigoLote).compareTo(String.valueOf(outro.codigoLote));
        }
        return c;
    }
}
