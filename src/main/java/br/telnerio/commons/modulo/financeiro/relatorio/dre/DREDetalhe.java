/*
 * Carries one entry that feeds a DRE value; only a description and a value are required. The
 * constructors chain from the shortest one, each adding date, then document and product data, then
 * the product register type. The remaining fields, from quantities to PIS/COFINS and the ECF
 * series, are filled later through setters. getValor and getBasePisCofins return zero instead of
 * null, so sums never meet a null, and getChavePisCofinsECF turns four fields into a grouping key.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

/**
 * Lançamento que compõe um valor do DRE (item de venda, imposto, juros, despesa etc.).
 */
public class DREDetalhe {

    /**
     * The date is set only through the constructors, since only dataHora has a setter, so it is
     * fixed once the object is built.
     */
    private LocalDate data;
    private LocalDateTime dataHora;
    private Long idDocumento;
    private String numeroDocumento;
    private ModeloNotaFiscal modelo;
    private String codigoProduto;
    private String descricao;
    private BigDecimal valor;
    /**
     * Set only by the longest constructor and null otherwise.
     */
    private TipoRegistroProduto tipoRegistroProduto;
    private Long idProduto;
    private Long idFilial;
    /**
     * The quantity fields have no defaults and stay null until set, so callers must check them
     * before doing arithmetic.
     */
    private BigDecimal quantidade;
    private BigDecimal quantidadeOriginal;
    private BigDecimal quantidadeDevolvida;
    private BigDecimal embalagem;
    private BigDecimal descontos;
    private BigDecimal precoUnitario;
    /**
     * The tax amounts are plain holders with no zero default, unlike basePisCofins.
     */
    private BigDecimal icms;
    private BigDecimal icmsFcp;
    private BigDecimal pis;
    private BigDecimal cofins;
    private BigDecimal basePisCofins;
    private BigDecimal aliquotaPisCofins;
    private BigDecimal percentualReducaoPisCofins;
    private CstPisCofins cstPisCofins;
    private String ecfSerie;
    /**
     * This is a primitive int, so it reads 0 until set and is never null.
     */
    private int tipoEventoFinanceiro;

    /**
     * Every other constructor chains down to this one, so description and value are always
     * assigned here.
     */
    public DREDetalhe(String descricao, BigDecimal valor) {
        this.descricao = descricao;
        this.valor = valor;
    }

    public DREDetalhe(LocalDate data, String descricao, BigDecimal valor) {
        this(descricao, valor);
        this.data = data;
    }

    /**
     * Adds document and product identity on top of date, description and value; the setter-only
     * fields stay unset.
     */
    public DREDetalhe(LocalDate data, Long idDocumento, String numeroDocumento, ModeloNotaFiscal modelo, String codigoProduto, String descricao, BigDecimal valor) {
        this(data, descricao, valor);
        this.idDocumento = idDocumento;
        this.numeroDocumento = numeroDocumento;
        this.modelo = modelo;
        this.codigoProduto = codigoProduto;
    }

    /**
     * Same as the document constructor, plus the product register type.
     */
    public DREDetalhe(LocalDate data, Long idDocumento, String numeroDocumento, ModeloNotaFiscal modelo, String codigoProduto, String descricao, BigDecimal valor,
            TipoRegistroProduto tipoRegistroProduto) {
        this(data, idDocumento, numeroDocumento, modelo, codigoProduto, descricao, valor);
        this.tipoRegistroProduto = tipoRegistroProduto;
    }

    public LocalDate getData() {
        return data;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getValor() {
        // A null value reads as zero, so DREDespesaOperacional.getValor can reduce without a null
        // check; the field itself stays null.
        return valor != null ? valor : BigDecimal.ZERO;
    }

    public BigDecimal getValorAbs() {
        // For example, a value of −12.50 gives 12.50, and a null value gives zero.
        return getValor().abs();
    }

    public TipoRegistroProduto getTipoRegistroProduto() {
        return tipoRegistroProduto;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public void setQuantidadeOriginal(BigDecimal quantidadeOriginal) {
        this.quantidadeOriginal = quantidadeOriginal;
    }

    public BigDecimal getQuantidadeDevolvida() {
        return quantidadeDevolvida;
    }

    public void setQuantidadeDevolvida(BigDecimal quantidadeDevolvida) {
        this.quantidadeDevolvida = quantidadeDevolvida;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal embalagem) {
        this.embalagem = embalagem;
    }

    public BigDecimal getDescontos() {
        return descontos;
    }

    public void setDescontos(BigDecimal descontos) {
        this.descontos = descontos;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal icms) {
        this.icms = icms;
    }

    public BigDecimal getIcmsFcp() {
        return icmsFcp;
    }

    public void setIcmsFcp(BigDecimal icmsFcp) {
        this.icmsFcp = icmsFcp;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }

    public BigDecimal getBasePisCofins() {
        // Uses the same zero default as getValor; the rate and reduction getters have none and can
        // return null.
        return basePisCofins != null ? basePisCofins : BigDecimal.ZERO;
    }

    public void setBasePisCofins(BigDecimal basePisCofins) {
        this.basePisCofins = basePisCofins;
    }

    public BigDecimal getAliquotaPisCofins() {
        return aliquotaPisCofins;
    }

    public void setAliquotaPisCofins(BigDecimal aliquotaPisCofins) {
        this.aliquotaPisCofins = aliquotaPisCofins;
    }

    public BigDecimal getPercentualReducaoPisCofins() {
        return percentualReducaoPisCofins;
    }

    public void setPercentualReducaoPisCofins(BigDecimal percentualReducaoPisCofins) {
        this.percentualReducaoPisCofins = percentualReducaoPisCofins;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(CstPisCofins cstPisCofins) {
        this.cstPisCofins = cstPisCofins;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String ecfSerie) {
        this.ecfSerie = ecfSerie;
    }

    public int getTipoEventoFinanceiro() {
        return tipoEventoFinanceiro;
    }

    public void setTipoEventoFinanceiro(int tipoEventoFinanceiro) {
        this.tipoEventoFinanceiro = tipoEventoFinanceiro;
    }

    /**
     * Chave que agrupa os itens de cupom/NFC-e para recalcular PIS/COFINS: equipamento, CST, alíquota e redução.
     */
    public String getChavePisCofinsECF() {
        // Arrays.asList(...).toString() renders the four fields in order, comma-separated inside
        // brackets, with null written as "null". Two items therefore share a key exactly when
        // their series, CST (by its toString), rate and reduction print alike. BigDecimal.toString
        // keeps the scale, so a rate of 1.65 and one of 1.650 give different keys.
        return Arrays.asList(ecfSerie, cstPisCofins, aliquotaPisCofins, percentualReducaoPisCofins).toString();
    }
}
