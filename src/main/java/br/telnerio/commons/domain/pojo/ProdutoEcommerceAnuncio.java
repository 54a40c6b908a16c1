/*
 * Holds one product's ad on an e-commerce channel. Mercado Livre settings (ad type, warranty,
 * shipping mode, free shipping, local pickup) sit beside generic ones such as quantity, ad price,
 * family name and sync status. Each variation of the ad is a ProdutoEcommerceAnuncioGrade in
 * listaVariacoes, and its images are ProdutoImagem objects in listaImagens. Both lists are stored
 * by reference, so a caller that keeps the list it passed in and later mutates it changes this ad
 * too. Every accessor reads or writes one field, and no field is checked against or derived from
 * another.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ModoShippingMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TempoGarantiaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoGarantiaMercadoLivre;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProdutoEcommerceAnuncio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProdutoEcommerce;
    @BDTransient
    private List<ProdutoImagem> listaImagens;
    /**
     * Initialised to an empty ArrayList, so on a fresh object getListaVariacoes returns a list
     * ready for add(). Only setListaVariacoes(null) can make it null. Each element can carry the
     * owning ad's id in its own idProdutoEcommerceAnuncio field.
     */
    @BDTransient
    private List<ProdutoEcommerceAnuncioGrade> listaVariacoes = new ArrayList<>();
    private String descricaoProdutoEcommerce;
    /**
     * A Long, not a BigDecimal like precoAnuncio and precoProdutoEcommerce, so it is not one of
     * the ad's price amounts.
     */
    private Long pautaPreco;
    private BigDecimal quantidadeAnuncio;
    private Long idTipoAnuncioMercadoLivre;
    /**
     * Warranty is split across three fields: the TipoGarantiaMercadoLivre kind, the BigDecimal
     * valorTempoGarantiaMercadoLivre and the TempoGarantiaMercadoLivre. None is checked against
     * the others, so one can be set while the rest stay null.
     */
    private TipoGarantiaMercadoLivre tipoGarantiaMercadoLivre;
    private BigDecimal valorTempoGarantiaMercadoLivre;
    private TempoGarantiaMercadoLivre tempoGarantiaMercadoLivre;
    private ModoShippingMercadoLivre modoShippingMercadoLivre;
    /**
     * Primitive booleans default to false. A fresh ad therefore has no free shipping, no local
     * pickup, no fixed stock, inativo false, no fixed price and enviaFamilia false until a setter
     * changes them.
     */
    private boolean freteGratisMercadoLivre;
    private boolean retiradaLocalMercadoLivre;
    private boolean estoqueFixo;
    private boolean inativo;
    private boolean precoFixo;
    private BigDecimal precoAnuncio;
    private String nomeFamilia;
    private boolean enviaFamilia;
    private Long idProduto;
    /**
     * Kept apart from quantidadeAnuncio; nothing here copies one into the other.
     */
    private BigDecimal ultimoEstoqueInformado;
    private String nomeTipoAnuncioMercadoLivre;
    /**
     * Two status fields coexist: statusSincronizacao of type
     * TipoStatusSincronizacaoProdutoEcommerce and status of type StatusProdutoEcommerce. They are
     * set independently, and nothing here keeps them consistent.
     */
    private TipoStatusSincronizacaoProdutoEcommerce statusSincronizacao;
    private Long idProdutoEcommerce;
    private Long idConfiguracaoEcommerce;
    private StatusProdutoEcommerce status;
    private BigDecimal precoProdutoEcommerce;
    /**
     * Free text set through its setter; nothing here clears it when either status field changes.
     */
    private String motivoInconsistencia;
    /**
     * The lowercase t is kept in the accessors too (getNometipoGarantiaMercadoLivre), so the bean
     * property name is nometipoGarantiaMercadoLivre. Renaming the field means renaming both
     * accessors and any code that looks the property up by name. These three strings sit next to
     * the enum fields but are never derived from them.
     */
    @BDTransient
    private String nometipoGarantiaMercadoLivre;
    @BDTransient
    private String nomeShippingMercadoLivre;
    @BDTransient
    private String nomeTempoGarantiaMercadoLivre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoProdutoEcommerce() {
        return codigoProdutoEcommerce;
    }

    public void setCodigoProdutoEcommerce(String valor) {
        codigoProdutoEcommerce = valor;
    }

    public List<ProdutoImagem> getListaImagens() {
        return listaImagens;
    }

    public void setListaImagens(List<ProdutoImagem> valor) {
        listaImagens = valor;
    }

    public List<ProdutoEcommerceAnuncioGrade> getListaVariacoes() {
        return listaVariacoes;
    }

    public void setListaVariacoes(List<ProdutoEcommerceAnuncioGrade> valor) {
        listaVariacoes = valor;
    }

    public String getDescricaoProdutoEcommerce() {
        return descricaoProdutoEcommerce;
    }

    public void setDescricaoProdutoEcommerce(String valor) {
        descricaoProdutoEcommerce = valor;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public BigDecimal getQuantidadeAnuncio() {
        return quantidadeAnuncio;
    }

    public void setQuantidadeAnuncio(BigDecimal valor) {
        quantidadeAnuncio = valor;
    }

    public Long getIdTipoAnuncioMercadoLivre() {
        return idTipoAnuncioMercadoLivre;
    }

    public void setIdTipoAnuncioMercadoLivre(Long valor) {
        idTipoAnuncioMercadoLivre = valor;
    }

    public TipoGarantiaMercadoLivre getTipoGarantiaMercadoLivre() {
        return tipoGarantiaMercadoLivre;
    }

    public BigDecimal getValorTempoGarantiaMercadoLivre() {
        return valorTempoGarantiaMercadoLivre;
    }

    public void setValorTempoGarantiaMercadoLivre(BigDecimal valor) {
        valorTempoGarantiaMercadoLivre = valor;
    }

    public TempoGarantiaMercadoLivre getTempoGarantiaMercadoLivre() {
        return tempoGarantiaMercadoLivre;
    }

    public ModoShippingMercadoLivre getModoShippingMercadoLivre() {
        return modoShippingMercadoLivre;
    }

    public boolean isFreteGratisMercadoLivre() {
        return freteGratisMercadoLivre;
    }

    public void setFreteGratisMercadoLivre(boolean valor) {
        freteGratisMercadoLivre = valor;
    }

    public boolean isRetiradaLocalMercadoLivre() {
        return retiradaLocalMercadoLivre;
    }

    public void setRetiradaLocalMercadoLivre(boolean valor) {
        retiradaLocalMercadoLivre = valor;
    }

    public boolean isEstoqueFixo() {
        return estoqueFixo;
    }

    public void setEstoqueFixo(boolean valor) {
        estoqueFixo = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public boolean isPrecoFixo() {
        return precoFixo;
    }

    public void setPrecoFixo(boolean valor) {
        precoFixo = valor;
    }

    public BigDecimal getPrecoAnuncio() {
        return precoAnuncio;
    }

    public void setPrecoAnuncio(BigDecimal valor) {
        precoAnuncio = valor;
    }

    public String getNomeFamilia() {
        return nomeFamilia;
    }

    public void setNomeFamilia(String valor) {
        nomeFamilia = valor;
    }

    public boolean isEnviaFamilia() {
        return enviaFamilia;
    }

    public void setEnviaFamilia(boolean valor) {
        enviaFamilia = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setUltimoEstoqueInformado(BigDecimal valor) {
        ultimoEstoqueInformado = valor;
    }

    public void setNomeTipoAnuncioMercadoLivre(String valor) {
        nomeTipoAnuncioMercadoLivre = valor;
    }

    public TipoStatusSincronizacaoProdutoEcommerce getStatusSincronizacao() {
        return statusSincronizacao;
    }

    public void setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce valor) {
        statusSincronizacao = valor;
    }

    public void setIdProdutoEcommerce(Long valor) {
        idProdutoEcommerce = valor;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setStatus(StatusProdutoEcommerce valor) {
        status = valor;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setPrecoProdutoEcommerce(BigDecimal valor) {
        precoProdutoEcommerce = valor;
    }

    public void setMotivoInconsistencia(String valor) {
        motivoInconsistencia = valor;
    }

    public StatusProdutoEcommerce getStatus() {
        return status;
    }

    public String getNometipoGarantiaMercadoLivre() {
        return nometipoGarantiaMercadoLivre;
    }

    public void setNometipoGarantiaMercadoLivre(String valor) {
        nometipoGarantiaMercadoLivre = valor;
    }

    public String getNomeShippingMercadoLivre() {
        return nomeShippingMercadoLivre;
    }

    public void setNomeShippingMercadoLivre(String valor) {
        nomeShippingMercadoLivre = valor;
    }

    public String getNomeTempoGarantiaMercadoLivre() {
        return nomeTempoGarantiaMercadoLivre;
    }

    public void setNomeTempoGarantiaMercadoLivre(String valor) {
        nomeTempoGarantiaMercadoLivre = valor;
    }

    /**
     * Each enum setter stores the value as given, null included, with no check against the
     * matching nome* string.
     */
    public void setTipoGarantiaMercadoLivre(TipoGarantiaMercadoLivre valor) {
        tipoGarantiaMercadoLivre = valor;
    }

    public void setTempoGarantiaMercadoLivre(TempoGarantiaMercadoLivre valor) {
        tempoGarantiaMercadoLivre = valor;
    }

    public void setModoShippingMercadoLivre(ModoShippingMercadoLivre valor) {
        modoShippingMercadoLivre = valor;
    }
}
