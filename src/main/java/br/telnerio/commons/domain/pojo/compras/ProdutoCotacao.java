/*
 * Represents one product line of a purchase quotation, identified by product and filial and
 * carrying the quantity, unit, packaging and display data. setTomadasPreco takes the quotation's
 * price takings and derives tomadaPrecoItens from them, keeping only the entries for this product.
 * equals and hashCode treat two instances with the same idProduto and idFilial as the same line,
 * so lists and sets of these objects match rows by those two ids and not by id.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ProdutoCotacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idCotacaoCompra;
    /**
     * Starts at BigDecimal.ZERO rather than null, so arithmetic on a new instance works before any
     * quantity is set, unless setQuantidade(null) is called.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    private String variacao;
    private Long idUnidadeMedida;
    @BDTransient
    private List<TomadaPreco> tomadasPreco;
    @BDTransient
    private List<CotacaoAnaliseCompraDetalhadaItem> analiseDetalhadaItem;
    private Long idEmbalagem;
    private String codigo;
    private String codigoFilial;
    private Long idFilial;
    private String unidadeMedida;
    private String ean;
    private String referencia;
    private String nomeProduto;
    private String descricaoVariacao;
    private Integer decimaisUN;
    /**
     * This field is never set directly: setTomadasPreco rebuilds it on each call, and it is null
     * after setTomadasPreco(null).
     */
    private List<TomadaPrecoItem> tomadaPrecoItens;
    private BigDecimal custoAquisicao;
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdCotacaoCompra() {
        return idCotacaoCompra;
    }

    public void setIdCotacaoCompra(Long valor) {
        idCotacaoCompra = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(String valor) {
        variacao = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public List<TomadaPreco> getTomadasPreco() {
        return tomadasPreco;
    }

    /**
     * The filter reads idProduto at call time, so setIdProduto must run first, and later changes
     * to idProduto do not recompute the list. For example, with idProduto 5 and two takings whose
     * items belong to products 5 and 9, the result keeps the product 5 items from both takings, in
     * the takings' order.
     */
    public void setTomadasPreco(List<TomadaPreco> valor) {
        tomadasPreco = valor;
        // os itens do produto nas suas tomadas de preco, que a aprovacao le
        tomadaPrecoItens = valor == null ? null : valor.stream().flatMap(tomadaPreco -> tomadaPreco.getTomadaPrecoItens().stream())
                .filter(item -> item.getIdProduto().equals(idProduto)).collect(Collectors.toList());
    }

    /**
     * A null field yields a fresh empty list. Anything added to that list is not stored here; call
     * setAnaliseDetalhadaItem to keep it.
     */
    public List<CotacaoAnaliseCompraDetalhadaItem> getAnaliseDetalhadaItem() {
        return analiseDetalhadaItem == null ? new ArrayList<>() : analiseDetalhadaItem;
    }

    public void setAnaliseDetalhadaItem(List<CotacaoAnaliseCompraDetalhadaItem> valor) {
        analiseDetalhadaItem = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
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

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setDecimaisUN(Integer valor) {
        decimaisUN = valor;
    }

    public List<TomadaPrecoItem> getTomadaPrecoItens() {
        return tomadaPrecoItens;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    /** A mesma linha da cotação (mesmo produto e filial): a gravação dos produtos da cotação (ProdutoCotacaoRN) compara assim os da tela com os gravados. */
    @Override
    public boolean equals(Object outro) {
        // Lines with a null idProduto are equal only to themselves. For example, products 7/filial
        // 2 and 7/filial 2 are equal, and 7/null and 7/null are equal through Objects.equals, but
        // 7/2 and 7/3 are not.
        return this == outro || (outro instanceof ProdutoCotacao && idProduto != null && idProduto.equals(((ProdutoCotacao) outro).idProduto)
                && Objects.equals(idFilial, ((ProdutoCotacao) outro).idFilial));
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals: identity hash when idProduto is null, otherwise a
        // hash of both ids. Changing either id while the object is inside a hash-based collection
        // moves its bucket, so set them before inserting.
        return idProduto != null ? Objects.hash(idProduto, idFilial) : System.identityHashCode(this);
    }
}
