/*
 * Links one product to one e-commerce configuration and holds its sync state. That state covers
 * the store's code and description, the stock and price sent, update flags, timestamps, and
 * Mercado Livre warranty and shipping options. The two ad lists are the only fields marked
 * @BDTransient: listaAnunciosExcluir starts as an empty list, while listaAnuncios starts null.
 * Status can be set either as raw text or from a StatusProdutoEcommerce, which is reduced to the
 * text form of its id. All other members read or write one field.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ModoShippingMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TempoGarantiaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoGarantiaMercadoLivre;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ProdutoEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive booleans here and below default to false on a new object, so an unset flag reads
     * as off.
     */
    private boolean enviarEcommerce;
    private Long idConfiguracaoEcommerce;
    private String codigoProdutoEcommerce;
    /**
     * Starts null, and the setter stores the caller's list itself, so code adding ads must create
     * the list first.
     */
    @BDTransient
    private List<ProdutoEcommerceAnuncio> listaAnuncios;
    /**
     * Starts empty, so callers can add ads to the live list returned by getListaAnunciosExcluir
     * without a null check; setListaAnunciosExcluir(null) would undo that.
     */
    @BDTransient
    private List<ProdutoEcommerceAnuncio> listaAnunciosExcluir = new ArrayList<>();
    /**
     * Paired with quantidadeFixa, but this class does not tie them, so quantidadeFixa may stay
     * null while estoqueFixo is true.
     */
    private boolean estoqueFixo;
    private BigDecimal quantidadeFixa;
    /**
     * Sync state as an enum, kept apart from the status string below; the two are set separately.
     */
    private TipoStatusSincronizacaoProdutoEcommerce statusSincronizacao;
    private String descricaoConfiguracaoEcommerce;
    private String atributosMercadoLivre;
    private boolean relacionaVariacaoTabelaMedida;
    /**
     * Stored alongside idConfiguracaoEcommerce; nothing here checks that the two agree.
     */
    private TipoIntegracaoEcommerce tipoIntegracaoEcommerce;
    /**
     * Four independent flags, for stock, price, information and image; each has its own setter at
     * the end of the class.
     */
    private boolean atualizarEstoque;
    private boolean atualizarPreco;
    private boolean atualizarInformacoes;
    private boolean atualizarImagem;
    private Long idProduto;
    private boolean gerenciaEstoque;
    private BigDecimal precoProdutoEcommerce;
    /**
     * A primitive long, so the last stock sent starts at 0 and cannot be null.
     */
    private long ultimoEstoqueInformado;
    private String descricaoProdutoEcommerce;
    private String codigoProdutoUniplus;
    /**
     * Text form of the status; either setStatus overload can fill it.
     */
    private String status;
    /**
     * The product timestamp is a primitive long starting at 0, while millisAtualizacaoImagem is a
     * Long that starts null. Code comparing the two must treat each default differently.
     */
    private long millisAtualizacaoProduto;
    private Long idFilial;
    /**
     * Primitive, so it stays false until setProdutoJaTemVenda(true) is called.
     */
    private boolean produtoJaTemVenda;
    /**
     * A date and a separate date-time are kept, and neither setter fills the other.
     */
    private LocalDate dataUtilmaAtualizacao;
    private LocalDateTime dataHoraUltimaAtualizacao;
    /**
     * controleAtualizacao and controleAtualizacaoImagem are separate strings for product data and
     * for images, each with its own getter and setter.
     */
    private String controleAtualizacao;
    private String motivoInconsistencia;
    private Long millisAtualizacaoImagem;
    private String controleAtualizacaoImagem;
    private String eanProdutoEcommerce;
    private Long estoquePrevistoInformado;
    /**
     * Mercado Livre options held as enums; each starts null.
     */
    private TipoGarantiaMercadoLivre tipoGarantiaMercadoLivre;
    private TempoGarantiaMercadoLivre tempoGarantiaMercadoLivre;
    private ModoShippingMercadoLivre modoShippingMercadoLivre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isEnviarEcommerce() {
        return enviarEcommerce;
    }

    public void setEnviarEcommerce(boolean valor) {
        enviarEcommerce = valor;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public String getCodigoProdutoEcommerce() {
        return codigoProdutoEcommerce;
    }

    public List<ProdutoEcommerceAnuncio> getListaAnuncios() {
        return listaAnuncios;
    }

    public void setListaAnuncios(List<ProdutoEcommerceAnuncio> valor) {
        listaAnuncios = valor;
    }

    public List<ProdutoEcommerceAnuncio> getListaAnunciosExcluir() {
        return listaAnunciosExcluir;
    }

    public void setListaAnunciosExcluir(List<ProdutoEcommerceAnuncio> valor) {
        listaAnunciosExcluir = valor;
    }

    public boolean isEstoqueFixo() {
        return estoqueFixo;
    }

    public void setEstoqueFixo(boolean valor) {
        estoqueFixo = valor;
    }

    public BigDecimal getQuantidadeFixa() {
        return quantidadeFixa;
    }

    public void setQuantidadeFixa(BigDecimal valor) {
        quantidadeFixa = valor;
    }

    public TipoStatusSincronizacaoProdutoEcommerce getStatusSincronizacao() {
        return statusSincronizacao;
    }

    public void setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce valor) {
        statusSincronizacao = valor;
    }

    public void setDescricaoConfiguracaoEcommerce(String valor) {
        descricaoConfiguracaoEcommerce = valor;
    }

    public void setAtributosMercadoLivre(String valor) {
        atributosMercadoLivre = valor;
    }

    public boolean isRelacionaVariacaoTabelaMedida() {
        return relacionaVariacaoTabelaMedida;
    }

    public void setRelacionaVariacaoTabelaMedida(boolean valor) {
        relacionaVariacaoTabelaMedida = valor;
    }

    public TipoIntegracaoEcommerce getTipoIntegracaoEcommerce() {
        return tipoIntegracaoEcommerce;
    }

    public void setTipoIntegracaoEcommerce(TipoIntegracaoEcommerce valor) {
        tipoIntegracaoEcommerce = valor;
    }

    public boolean isAtualizarEstoque() {
        return atualizarEstoque;
    }

    public boolean isAtualizarPreco() {
        return atualizarPreco;
    }

    public boolean isAtualizarInformacoes() {
        return atualizarInformacoes;
    }

    public boolean isAtualizarImagem() {
        return atualizarImagem;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public boolean isGerenciaEstoque() {
        return gerenciaEstoque;
    }

    /**
     * Stores the price as given, with no rounding or change of scale.
     */
    public void setPrecoProdutoEcommerce(BigDecimal valor) {
        precoProdutoEcommerce = valor;
    }

    public void setUltimoEstoqueInformado(long valor) {
        ultimoEstoqueInformado = valor;
    }

    public String getDescricaoProdutoEcommerce() {
        return descricaoProdutoEcommerce;
    }

    public String getCodigoProdutoUniplus() {
        return codigoProdutoUniplus;
    }

    /**
     * Stores String.valueOf(valor.getId()), so a status whose id is 2 is saved as "2". A null
     * status clears the field to null rather than throwing.
     */
    public void setStatus(StatusProdutoEcommerce valor) {
        status = valor == null ? null : String.valueOf(valor.getId());
    }

    /**
     * Stores the text as given, with no check that it matches any StatusProdutoEcommerce id.
     */
    public void setStatus(String valor) {
        status = valor;
    }

    public long getMillisAtualizacaoProduto() {
        return millisAtualizacaoProduto;
    }

    public void setMillisAtualizacaoProduto(long valor) {
        millisAtualizacaoProduto = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setProdutoJaTemVenda(boolean valor) {
        produtoJaTemVenda = valor;
    }

    public void setDataUtilmaAtualizacao(LocalDate valor) {
        dataUtilmaAtualizacao = valor;
    }

    public void setDataHoraUltimaAtualizacao(LocalDateTime valor) {
        dataHoraUltimaAtualizacao = valor;
    }

    public void setControleAtualizacao(String valor) {
        controleAtualizacao = valor;
    }

    public void setMotivoInconsistencia(String valor) {
        motivoInconsistencia = valor;
    }

    public String getControleAtualizacao() {
        return controleAtualizacao;
    }

    public Long getMillisAtualizacaoImagem() {
        return millisAtualizacaoImagem;
    }

    public String getControleAtualizacaoImagem() {
        return controleAtualizacaoImagem;
    }

    public void setControleAtualizacaoImagem(String valor) {
        controleAtualizacaoImagem = valor;
    }

    public String getAtributosMercadoLivre() {
        return atributosMercadoLivre;
    }

    public void setMillisAtualizacaoImagem(Long valor) {
        millisAtualizacaoImagem = valor;
    }

    public void setCodigoProdutoEcommerce(String valor) {
        codigoProdutoEcommerce = valor;
    }

    public void setDescricaoProdutoEcommerce(String valor) {
        descricaoProdutoEcommerce = valor;
    }

    public void setCodigoProdutoUniplus(String valor) {
        codigoProdutoUniplus = valor;
    }

    public void setEanProdutoEcommerce(String valor) {
        eanProdutoEcommerce = valor;
    }

    public Long getEstoquePrevistoInformado() {
        return ultimoEstoqueInformado;
    }

    public void setGerenciaEstoque(boolean valor) {
        gerenciaEstoque = valor;
    }

    public TipoGarantiaMercadoLivre getTipoGarantiaMercadoLivre() {
        return tipoGarantiaMercadoLivre;
    }

    public void setTipoGarantiaMercadoLivre(TipoGarantiaMercadoLivre valor) {
        tipoGarantiaMercadoLivre = valor;
    }

    public TempoGarantiaMercadoLivre getTempoGarantiaMercadoLivre() {
        return tempoGarantiaMercadoLivre;
    }

    public void setTempoGarantiaMercadoLivre(TempoGarantiaMercadoLivre valor) {
        tempoGarantiaMercadoLivre = valor;
    }

    public ModoShippingMercadoLivre getModoShippingMercadoLivre() {
        return modoShippingMercadoLivre;
    }

    public void setModoShippingMercadoLivre(ModoShippingMercadoLivre valor) {
        modoShippingMercadoLivre = valor;
    }

    /**
     * Setters for the four flags read by isAtualizarEstoque, isAtualizarPreco,
     * isAtualizarInformacoes and isAtualizarImagem.
     */
    public void setAtualizarEstoque(boolean valor) {
        atualizarEstoque = valor;
    }

    public void setAtualizarPreco(boolean valor) {
        atualizarPreco = valor;
    }

    public void setAtualizarInformacoes(boolean valor) {
        atualizarInformacoes = valor;
    }

    public void setAtualizarImagem(boolean valor) {
        atualizarImagem = valor;
    }
}
