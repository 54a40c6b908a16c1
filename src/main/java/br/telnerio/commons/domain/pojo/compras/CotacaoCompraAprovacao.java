/*
 * Represents one approval row that pairs a quoted product with one supplier's offer for it. The
 * two-argument constructor builds the row in a single pass. Product identity and unit come from
 * the ProdutoCotacao, the offer data comes from the TomadaPrecoItem, the product's acquisition
 * cost serves as a fallback, and the line total is computed once. After construction, the copied
 * fields are never refreshed from the item; only the item reference itself is kept for
 * getTomadaPrecoItem.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;

public class CotacaoCompraAprovacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idTomadaPrecoItem;
    private BigDecimal quantidadeSolicitada;
    private boolean selecionado;
    private String variacao;
    private Long idProduto;
    private BigDecimal valorTotal;
    private BigDecimal quantidadeFornecedor;
    private UnicoPaletaCor corStatusFlutuacao;
    private Long idFornecedor;
    private String pedidoMinimo;
    private String codigoFornecedor;
    private String nomeFornecedor;
    private String estadoFornecedor;
    private String codigoProduto;
    private String nomeProduto;
    private BigDecimal custoAquisicao;
    private BigDecimal preco;
    private BigDecimal precoVenda;
    private BigDecimal percentualICMS;
    private BigDecimal precoLiquido;
    private BigDecimal percentualIPI;
    private String unidadeMedida;
    private BigDecimal valorICMSST;
    private Long idTomadaPreco;
    private Integer decimaisPreco;
    private Integer decimaisCusto;
    private Integer decimaisQtd;
    private Long idCotacaoCompra;
    @BDTransient
    private TomadaPrecoItem tomadaPrecoItem;

    /**
     * Leaves every field null or false and attaches no item.
     */
    public CotacaoCompraAprovacao() {
    }

    /** Linha de aprovacao do preco que o fornecedor ofereceu (item da tomada de preco) para o produto da cotacao. */
    public CotacaoCompraAprovacao(ProdutoCotacao produtoCotacao, TomadaPrecoItem item) {
        // Both arguments must be non-null. This statement dereferences produtoCotacao, and the
        // item is dereferenced a few lines later, so a null in either throws NullPointerException.
        this.idProduto = produtoCotacao.getIdProduto();
        this.codigoProduto = produtoCotacao.getCodigo();
        this.nomeProduto = produtoCotacao.getNomeProduto();
        this.unidadeMedida = produtoCotacao.getUnidadeMedida();
        // o item da tomada soma as linhas do produto (uma por filial) da cotacao: quantidade e variacoes de todas elas
        this.variacao = item.getVariacao();
        this.quantidadeSolicitada = item.getQuantidadeSolicitada();
        // The quotation id is taken from the product side, not from the item.
        this.idCotacaoCompra = produtoCotacao.getIdCotacaoCompra();
        this.tomadaPrecoItem = item;
        // Selection starts from the item's chosen flag. setSelecionado later changes only this
        // row's field, not the item.
        this.selecionado = item.isEscolhido();
        this.idTomadaPrecoItem = item.getId();
        this.idTomadaPreco = item.getIdTomadaPreco();
        this.idFornecedor = item.getIdFornecedor();
        this.estadoFornecedor = item.getEstadoFornecedor();
        this.codigoFornecedor = item.getCodigoFornecedor();
        this.nomeFornecedor = item.getNomeFornecedor();
        // A null minimum order stays null; otherwise it is stored as text produced by
        // toPlainString.
        this.pedidoMinimo = item.getPedidoMinimo() == null ? null : item.getPedidoMinimo().toPlainString();
        this.corStatusFlutuacao = item.getCorStatusFlutuacao();
        this.precoVenda = item.getPrecoVenda();
        this.quantidadeFornecedor = item.getQuantidadeFornecedor();
        this.preco = item.getPreco();
        this.precoLiquido = item.getPrecoLiquido();
        this.percentualICMS = item.getPercentualICMS();
        this.percentualIPI = item.getPercentualIPI();
        this.valorICMSST = item.getValorICMSST();
        // The offer's own acquisition cost takes priority. The product's cost fills in only when
        // the item has none, and if both are null the field stays null.
        this.custoAquisicao = item.getCustoAquisicao() != null ? item.getCustoAquisicao() : produtoCotacao.getCustoAquisicao();
        this.decimaisPreco = item.getDecimaisPreco();
        this.decimaisCusto = item.getDecimaisCusto();
        this.decimaisQtd = item.getDecimaisQtd();
        // The total is computed only when both factors are present; otherwise it stays null. It
        // uses the net price, not preco. For example, 12.50 × 4 gives 50.00, whose scale is the
        // sum of the two scales (2 + 0).
        if (item.getPrecoLiquido() != null && item.getQuantidadeFornecedor() != null) {
            this.valorTotal = item.getPrecoLiquido().multiply(item.getQuantidadeFornecedor());
        }
    }

    /** O item da tomada de preco aprovado nesta linha (preco do pedido, unidade, CFOP, observacao). */
    public TomadaPrecoItem getTomadaPrecoItem() {
        return tomadaPrecoItem;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdTomadaPrecoItem() {
        return idTomadaPrecoItem;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public String getVariacao() {
        return variacao;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    /**
     * Overwrites the constructor's product; nothing recomputes it afterwards.
     */
    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public BigDecimal getQuantidadeFornecedor() {
        return quantidadeFornecedor;
    }

    public UnicoPaletaCor getCorStatusFlutuacao() {
        return corStatusFlutuacao;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public String getPedidoMinimo() {
        return pedidoMinimo;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public BigDecimal getPercentualICMS() {
        return percentualICMS;
    }

    public BigDecimal getPrecoLiquido() {
        return precoLiquido;
    }

    public BigDecimal getPercentualIPI() {
        return percentualIPI;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public Long getIdTomadaPreco() {
        return idTomadaPreco;
    }

    /**
     * These decimal-place counts are Integer and may be null, unlike the int counts on
     * PedidoCompraItem, which default to 0.
     */
    public void setDecimaisPreco(Integer valor) {
        decimaisPreco = valor;
    }

    public void setDecimaisCusto(Integer valor) {
        decimaisCusto = valor;
    }

    public void setDecimaisQtd(Integer valor) {
        decimaisQtd = valor;
    }

    /**
     * Changes only preco. valorTotal was derived from precoLiquido and is left as it was.
     */
    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public Long getIdCotacaoCompra() {
        return idCotacaoCompra;
    }

    public void setIdCotacaoCompra(Long valor) {
        idCotacaoCompra = valor;
    }
}
