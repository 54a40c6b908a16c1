/*
 * Mutable row holder for a price and cost change report. For one product at a branch and moment,
 * it keeps the old and new price, cost, markup and packaging conversion factor, plus maps of
 * price-list values. The three maps are created eagerly and exposed only through getters, so
 * callers fill them in place; no setters replace them. isAlterouPrecoECusto and getDescricao
 * derive their values from other fields each time they are read instead of being set.
 */
package br.telnerio.commons.modulo.preco.relatorio;

import java.util.Map;
import java.util.HashMap;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Has no constructor logic; primitive fields start at false or 0 and object fields at null.
 */
public class ObjetoRelatorio {

    /**
     * Maps a string key to an inner map of string to BigDecimal. It is never null, since it is
     * initialised here and has no setter.
     */
    private Map<String, HashMap<String, BigDecimal>> mapPautaPrecosAlterados = new HashMap<>();
    /**
     * Filled by callers through the getter; starts empty, never null.
     */
    private Map<String, BigDecimal> mapPautaPreco = new HashMap<>();
    private boolean teveRegistroAntigo;
    private LocalDateTime dataHora;
    private Long idFilial;
    private Long idProduto;
    /**
     * Has no setter; only isAlterouPrecoECusto writes it, from the two flags below.
     */
    private boolean alterouPrecoECusto;
    private boolean alterouPreco;
    private boolean alterouCusto;
    /**
     * Pairs with precoNovo, and custoAntigo with custoNovo; nothing here keeps each pair
     * consistent.
     */
    private BigDecimal precoAntigo;
    private BigDecimal margemMarkup;
    private BigDecimal custoAntigo;
    private BigDecimal precoNovo;
    private BigDecimal custoNovo;
    private Long idUnidadeMedida;
    private TipoEmbalagem tipoEmbalagem;
    /**
     * Set independently of fatorconversaoEmbalagemNovo; the class does not compare them.
     */
    private BigDecimal fatorconversaoEmbalagem;
    private Long idFormacaoPrecoLog;
    private String codigoProduto;
    private String descricaoProduto;
    private String ean;
    private String unidade;
    private String usuarioAlt;
    /**
     * Stays 0 until set, since it is a primitive int; the same holds for casasDecimaisCusto.
     */
    private int casasDecimaisPreco;
    private BigDecimal margemMarkupNovo;
    private int casasDecimaisCusto;
    private String custoAlteradoPor;
    private OrigemCusto origemCusto;
    private String descricaoEmbalagem;
    private BigDecimal fatorconversaoEmbalagemNovo;
    /**
     * Another eagerly created map with no setter; callers add to the instance the getter returns.
     */
    private Map<String, BigDecimal> mapPautaPrecoPercentual = new HashMap<>();
    /**
     * Has no setter; getDescricao overwrites it on every read.
     */
    private String descricao;

    public Map<String, HashMap<String, BigDecimal>> getMapPautaPrecosAlterados() {
        // Returns the live map, not a copy, so changes made by callers stay in this object.
        return mapPautaPrecosAlterados;
    }

    public Map<String, BigDecimal> getMapPautaPreco() {
        // Returns the live map; entries put through it are kept here.
        return mapPautaPreco;
    }

    public boolean isTeveRegistroAntigo() {
        return teveRegistroAntigo;
    }

    public void setTeveRegistroAntigo(boolean teveRegistroAntigo) {
        this.teveRegistroAntigo = teveRegistroAntigo;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    /** Preco e custo ja marcados como alterados. */
    public boolean isAlterouPrecoECusto() {
        // Recomputed on every call, so the result follows later setAlterouPreco and
        // setAlterouCusto calls. For example, true and false give false.
        alterouPrecoECusto = alterouPreco && alterouCusto;
        return alterouPrecoECusto;
    }

    public boolean isAlterouPreco() {
        return alterouPreco;
    }

    public void setAlterouPreco(boolean alterouPreco) {
        this.alterouPreco = alterouPreco;
    }

    public boolean isAlterouCusto() {
        return alterouCusto;
    }

    public void setAlterouCusto(boolean alterouCusto) {
        this.alterouCusto = alterouCusto;
    }

    public BigDecimal getPrecoAntigo() {
        return precoAntigo;
    }

    public void setPrecoAntigo(BigDecimal precoAntigo) {
        this.precoAntigo = precoAntigo;
    }

    public BigDecimal getMargemMarkup() {
        return margemMarkup;
    }

    public void setMargemMarkup(BigDecimal margemMarkup) {
        this.margemMarkup = margemMarkup;
    }

    public BigDecimal getCustoAntigo() {
        return custoAntigo;
    }

    public void setCustoAntigo(BigDecimal custoAntigo) {
        this.custoAntigo = custoAntigo;
    }

    public BigDecimal getPrecoNovo() {
        return precoNovo;
    }

    public void setPrecoNovo(BigDecimal precoNovo) {
        this.precoNovo = precoNovo;
    }

    public BigDecimal getCustoNovo() {
        return custoNovo;
    }

    public void setCustoNovo(BigDecimal custoNovo) {
        this.custoNovo = custoNovo;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    public TipoEmbalagem getTipoEmbalagem() {
        return tipoEmbalagem;
    }

    public void setTipoEmbalagem(TipoEmbalagem tipoEmbalagem) {
        this.tipoEmbalagem = tipoEmbalagem;
    }

    public BigDecimal getFatorconversaoEmbalagem() {
        return fatorconversaoEmbalagem;
    }

    public void setFatorconversaoEmbalagem(BigDecimal fatorconversaoEmbalagem) {
        this.fatorconversaoEmbalagem = fatorconversaoEmbalagem;
    }

    public Long getIdFormacaoPrecoLog() {
        return idFormacaoPrecoLog;
    }

    public void setIdFormacaoPrecoLog(Long idFormacaoPrecoLog) {
        this.idFormacaoPrecoLog = idFormacaoPrecoLog;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getUsuarioAlt() {
        return usuarioAlt;
    }

    public void setUsuarioAlt(String usuarioAlt) {
        this.usuarioAlt = usuarioAlt;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int casasDecimaisPreco) {
        this.casasDecimaisPreco = casasDecimaisPreco;
    }

    public BigDecimal getMargemMarkupNovo() {
        return margemMarkupNovo;
    }

    public void setMargemMarkupNovo(BigDecimal margemMarkupNovo) {
        this.margemMarkupNovo = margemMarkupNovo;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    public String getCustoAlteradoPor() {
        return custoAlteradoPor;
    }

    public void setCustoAlteradoPor(String custoAlteradoPor) {
        this.custoAlteradoPor = custoAlteradoPor;
    }

    public OrigemCusto getOrigemCusto() {
        return origemCusto;
    }

    public void setOrigemCusto(OrigemCusto origemCusto) {
        this.origemCusto = origemCusto;
    }

    public String getDescricaoEmbalagem() {
        return descricaoEmbalagem;
    }

    public void setDescricaoEmbalagem(String descricaoEmbalagem) {
        this.descricaoEmbalagem = descricaoEmbalagem;
    }

    public BigDecimal getFatorconversaoEmbalagemNovo() {
        return fatorconversaoEmbalagemNovo;
    }

    public void setFatorconversaoEmbalagemNovo(BigDecimal fatorconversaoEmbalagemNovo) {
        this.fatorconversaoEmbalagemNovo = fatorconversaoEmbalagemNovo;
    }

    public Map<String, BigDecimal> getMapPautaPrecoPercentual() {
        // Returns the live map; there is no way to replace it.
        return mapPautaPrecoPercentual;
    }

    /** Descricao do produto, lida pelo relatorio com este nome. */
    public String getDescricao() {
        // Copies descricaoProduto on each read, so this returns null when descricaoProduto is
        // null.
        descricao = descricaoProduto;
        return descricao;
    }
}
