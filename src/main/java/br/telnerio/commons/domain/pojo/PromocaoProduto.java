/*
 * Holds one product entry of a promotion: price fields (valor, valorMinimo, valorAtual,
 * valorPromocao), percentage and quota, buy-N/pay-N quantities, cost and margin figures, plus the
 * product's variations and packagings. As a PromocaoDetalhe it answers getCodigoDetalhe with
 * produto and getNome with nomeproduto. Several numbers start at zero rather than null, and the
 * packaging list starts empty, so callers can read them without a null check. clonar copies the
 * object through super.clonar and then gives the copy its own packaging list.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromocaoProduto extends PromocaoDetalhe {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPromocao;
    private Long idProduto;
    private BigDecimal quantidade;
    private BigDecimal valorMinimo;
    /**
     * Starts at zero, unlike the percentual fields of PromocaoFamilia and PromocaoHierarquia,
     * which start null. setPercentual(null) can still clear it.
     */
    private BigDecimal percentual = BigDecimal.ZERO;
    private BigDecimal valor;
    private BigDecimal quota;
    @BDTransient
    private List<PromocaoVariacao> variacoes;
    @BDTransient
    private List<PromocaoEmbalagem> embalagens = new ArrayList<>();
    private String produto;
    /**
     * custo, percentualMargem, percentualMarkup, percentualMarkdown, cmv, pontoEquilibrio and
     * custoAquisicao are stored as given. No method here derives one from another.
     */
    private BigDecimal custo;
    private BigDecimal percentualMargem;
    private BigDecimal percentualMarkup;
    private BigDecimal percentualMarkdown;
    private BigDecimal cmv;
    private BigDecimal pontoEquilibrio;
    private BigDecimal custoAquisicao;
    /**
     * quantidadeCompreN and quantidadePagueN start at zero, so an entry with no buy-N/pay-N values
     * reads 0, not null.
     */
    private BigDecimal quantidadeCompreN = BigDecimal.ZERO;
    private BigDecimal valorAtual;
    /**
     * Reference to another PromocaoProduto, stored as given. Nothing here copies it or keeps it in
     * step with this entry.
     */
    private PromocaoProduto promocaoProdutoOriginal;
    /**
     * codigoproduto, nomeproduto, produto and codigo are separate texts. getCodigoDetalhe reads
     * produto, getNome reads nomeproduto and getCodigo reads codigo.
     */
    private String codigoproduto;
    private String nomeproduto;
    private String codigo;
    private BigDecimal quantidadePagueN = BigDecimal.ZERO;
    private BigDecimal valorPromocao;
    /**
     * Integer starting at 0, but setBrinde can still store null.
     */
    private Integer brinde = 0;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getValorMinimo() {
        return valorMinimo;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getQuota() {
        return quota;
    }

    public List<PromocaoVariacao> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<PromocaoVariacao> valor) {
        variacoes = valor;
    }

    public List<PromocaoEmbalagem> getEmbalagens() {
        return embalagens;
    }

    public void setEmbalagens(List<PromocaoEmbalagem> valor) {
        embalagens = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public BigDecimal getPercentualMargem() {
        return percentualMargem;
    }

    public void setPercentualMargem(BigDecimal valor) {
        percentualMargem = valor;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public BigDecimal getPercentualMarkdown() {
        return percentualMarkdown;
    }

    public void setPercentualMarkdown(BigDecimal valor) {
        percentualMarkdown = valor;
    }

    public BigDecimal getCmv() {
        return cmv;
    }

    public void setCmv(BigDecimal valor) {
        cmv = valor;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getQuantidadeCompreN() {
        return quantidadeCompreN;
    }

    public void setQuantidadeCompreN(BigDecimal valor) {
        quantidadeCompreN = valor;
    }

    public BigDecimal getValorAtual() {
        return valorAtual;
    }

    public void setValorAtual(BigDecimal valor) {
        valorAtual = valor;
    }

    public PromocaoProduto getPromocaoProdutoOriginal() {
        return promocaoProdutoOriginal;
    }

    public void setPromocaoProdutoOriginal(PromocaoProduto valor) {
        promocaoProdutoOriginal = valor;
    }

    public String getCodigoproduto() {
        return codigoproduto;
    }

    public void setCodigoproduto(String valor) {
        codigoproduto = valor;
    }

    public String getNomeproduto() {
        return nomeproduto;
    }

    public void setNomeproduto(String valor) {
        nomeproduto = valor;
    }

    /**
     * Overrides AbstractPojo's getCodigo, so a RastreabilidadeDocumento built from this entry
     * takes codigoDocumento from codigo.
     */
    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public BigDecimal getQuantidadePagueN() {
        return quantidadePagueN;
    }

    public void setQuantidadePagueN(BigDecimal valor) {
        quantidadePagueN = valor;
    }

    public BigDecimal getValorPromocao() {
        return valorPromocao;
    }

    public void setValorPromocao(BigDecimal valor) {
        valorPromocao = valor;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public void setQuota(BigDecimal valor) {
        quota = valor;
    }

    @Override
    public String getCodigoDetalhe() {
        return produto;
    }

    @Override
    public String getNome() {
        return nomeproduto;
    }

    public Integer getBrinde() {
        return brinde;
    }

    public void setBrinde(Integer valor) {
        brinde = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setValorMinimo(BigDecimal valor) {
        valorMinimo = valor;
    }

    @Override
    public Object clonar() {
        PromocaoProduto result = (PromocaoProduto) super.clonar();
        // Gives the copy a new ArrayList holding the same PromocaoEmbalagem references. Adding or
        // removing packagings on one object leaves the other's list alone, while edits to a shared
        // element show in both. The ArrayList copy constructor throws NullPointerException if
        // embalagens was set to null.
        result.setEmbalagens(new ArrayList<>(getEmbalagens()));
        return result;
    }
}
