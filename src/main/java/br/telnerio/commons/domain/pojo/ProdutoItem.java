/*
 * Carries a product line: quantity, stock balances, CFOP, taxable unit and packaging, kit type,
 * variation data, and a set of price and discount figures including promotion and financing
 * adjustments. No calculation happens here. Each price, discount and percentage is stored as
 * given, so the code that fills one is responsible for keeping the related ones consistent.
 * Several values appear twice, once as an id and once as text or an object (idCfop/cfop,
 * idEntidadeDesconto/entidadeDesconto, idUnidadeMedida/unidadeMedida), and setting one never
 * updates the other.
 */
package br.telnerio.commons.domain.pojo;

import java.util.Map;
import java.math.BigDecimal;

public class ProdutoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private BigDecimal quantidade;
    private String tipo;
    /**
     * The current and forecast balances are set separately and can only be written here; nothing
     * compares them with quantidade.
     */
    private BigDecimal saldoProduto;
    private BigDecimal saldoProdutoPrevisto;
    private String informacaoAdicional;
    private Long idCfop;
    private String cfop;
    /**
     * The taxable unit and packaging ids are kept apart from idUnidadeMedida and idEmbalagem, so a
     * line can carry different units for stock and for tax. fatorConversao is stored but never
     * applied between them.
     */
    private Long idUnidadeMedidaTributavel;
    private Long idEmbalagemTributavel;
    /**
     * tipoKit is a boxed Integer that may be null; tipo is a separate String with no tie to it.
     */
    private Integer tipoKit;
    private String produto;
    private String nomeProduto;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    private String referencia;
    /**
     * variacoesString and mapVariacoes are independent fields for variation data, never
     * synchronised here. variacaoJaConfigurada is a flag that stays false until its setter is
     * called.
     */
    private String variacoesString;
    private boolean variacaoJaConfigurada;
    private String descricaoPauta;
    private Long idEntidadeDesconto;
    /**
     * Setting entidadeDesconto does not set idEntidadeDesconto, and getIdEntidadeDesconto reads
     * only the id field.
     */
    private EntidadeDesconto entidadeDesconto;
    /**
     * The price fields are independent BigDecimals that start null. For instance, precoComAcrecimo
     * is not computed from precoUnitario and acrescimoFinanciamento, and precoMinimoVenda is not
     * enforced against precoUnitario.
     */
    private BigDecimal precoUnitario;
    private BigDecimal precoProdutoOriginal;
    private BigDecimal precoOriginal;
    private BigDecimal precoMinimoVenda;
    private BigDecimal precoComAcrecimo;
    private BigDecimal descontoPromocao;
    private BigDecimal descontoFinanciamento;
    private BigDecimal acrescimoFinanciamento;
    private Long idPromocao;
    /**
     * Stored by reference without a copy, so later changes to the caller's map show through
     * getMapVariacoes. It is null until setMapVariacoes is called.
     */
    private Map<Integer, Integer> mapVariacoes;
    private String unidadeMedida;
    private BigDecimal fatorConversao;
    /**
     * desconto and percentualDesconto are not derived from each other. With precoUnitario 200 and
     * percentualDesconto 10, desconto stays null until a caller sets it to 20.
     */
    private BigDecimal desconto;
    private BigDecimal percentualDesconto;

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

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    public void setSaldoProduto(BigDecimal valor) {
        saldoProduto = valor;
    }

    public void setSaldoProdutoPrevisto(BigDecimal valor) {
        saldoProdutoPrevisto = valor;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public void setIdUnidadeMedidaTributavel(Long valor) {
        idUnidadeMedidaTributavel = valor;
    }

    public void setIdEmbalagemTributavel(Long valor) {
        idEmbalagemTributavel = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setTipoKit(Integer valor) {
        tipoKit = valor;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setVariacoesString(String valor) {
        variacoesString = valor;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    public void setDescricaoPauta(String valor) {
        descricaoPauta = valor;
    }

    public void setIdEntidadeDesconto(Long valor) {
        idEntidadeDesconto = valor;
    }

    public void setEntidadeDesconto(EntidadeDesconto valor) {
        entidadeDesconto = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public BigDecimal getPrecoProdutoOriginal() {
        return precoProdutoOriginal;
    }

    public void setPrecoProdutoOriginal(BigDecimal valor) {
        precoProdutoOriginal = valor;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public BigDecimal getPrecoComAcrecimo() {
        return precoComAcrecimo;
    }

    public void setPrecoComAcrecimo(BigDecimal valor) {
        precoComAcrecimo = valor;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal valor) {
        descontoPromocao = valor;
    }

    public BigDecimal getDescontoFinanciamento() {
        return descontoFinanciamento;
    }

    public void setDescontoFinanciamento(BigDecimal valor) {
        descontoFinanciamento = valor;
    }

    public BigDecimal getAcrescimoFinanciamento() {
        return acrescimoFinanciamento;
    }

    public void setAcrescimoFinanciamento(BigDecimal valor) {
        acrescimoFinanciamento = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Map<Integer, Integer> getMapVariacoes() {
        return mapVariacoes;
    }

    public void setMapVariacoes(Map<Integer, Integer> valor) {
        mapVariacoes = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }
}
