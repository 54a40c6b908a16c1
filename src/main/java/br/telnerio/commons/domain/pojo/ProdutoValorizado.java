/*
 * Carries one product's row for the valued inventory: identification (codigo, EAN, NCM, CEST),
 * unit, four cost figures, supplier, hierarchy, family, account and several tax codes for PAF,
 * Bloco X, NFC-e, and NF entry and exit. Most members are plain accessor pairs. Two getters derive
 * grouping keys instead: getDescricaoTributacaoIcms picks one ICMS description from an explicit
 * override or from three enums, and getChavePisCofins turns the PIS/COFINS CST into a text key.
 * Neither returns null, so callers can use their results directly as keys.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

public class ProdutoValorizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A nullable Integer, unlike casasDecimaisPrecoCusto, which is an int and reads 0 when never
     * set.
     */
    private Integer casasDecimaisUnidadeMedida;
    private String ncm;
    private String cest;
    private String codigo;
    private String ean;
    private String nomeProduto;
    private TributacaoProduto tributacaoBlocoX;
    /**
     * aliquotaIcms, aliquota and aliquotaNF are three separate fields with their own setters;
     * setting one leaves the other two as they were.
     */
    private BigDecimal aliquotaIcms;
    private String iat;
    private String ippt;
    private String unidade;
    /**
     * Four separate cost figures: the initial average, the cost price, the average and the
     * acquisition cost. Nothing here derives one from another, and each stays null until set.
     */
    private BigDecimal custoMedioInicial;
    private BigDecimal precoCustoProduto;
    private BigDecimal custoMedioProduto;
    private BigDecimal custoAquisicaoProduto;
    private String nomeFornecedor;
    private Long idNcm;
    private Long idUnidadeMedia;
    private Long idHierarquia;
    private BigDecimal aliquota;
    /**
     * A primitive int, so a product whose cost decimals were never set reports 0 places through
     * both getCasasDecimaisPreco and getCasasDecimaisPrecoCusto.
     */
    private int casasDecimaisPrecoCusto;
    private OrigemProduto origem;
    private String descricaoUnidadeMedida;
    private String referencia;
    private String nomeHierarquia;
    private String nomeFamilia;
    private String codigoFornecedor;
    private TipoProduto tipoProduto;
    private Long idPlanoContasCondigurado;
    private String codigoConta;
    private String descricao;
    private String descricaoOrdenacao;
    /**
     * Of the tax enums, only tributacaoPaf, csosnIcmsNFCe and cstIcmsNFCe take part in the
     * getDescricaoTributacaoIcms fallback, and cstPisCofins feeds getChavePisCofins.
     * cstIcmsNFSaida and cstIcmsNFEntrada never affect either key.
     */
    private CstPisCofins cstPisCofins;
    private CstSNICMS csosnIcmsNFCe;
    private CstICMS cstIcmsNFCe;
    private TributacaoProduto tributacaoPaf;
    private CstICMS cstIcmsNFSaida;
    private CstICMS cstIcmsNFEntrada;
    private BigDecimal aliquotaNF;
    private BigDecimal percentualReducaoIcmsNF;
    private BigDecimal percentualReducaoIcmsNfceSat;
    /**
     * When non-null, this overrides every enum in getDescricaoTributacaoIcms; setting it back to
     * null restores the derived value.
     */
    private String descricaoTributacaoIcms;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCasasDecimaisUnidadeMedida() {
        return casasDecimaisUnidadeMedida;
    }

    /** Casas decimais do custo unitario do inventario: as do preco de custo do produto (setCasasDecimaisPrecoCusto). */
    public int getCasasDecimaisPreco() {
        // Reads the same field as getCasasDecimaisPrecoCusto, so the two getters always agree.
        return casasDecimaisPrecoCusto;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String valor) {
        cest = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public TributacaoProduto getTributacaoBlocoX() {
        return tributacaoBlocoX;
    }

    public void setTributacaoBlocoX(TributacaoProduto valor) {
        tributacaoBlocoX = valor;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal valor) {
        aliquotaIcms = valor;
    }

    public String getIat() {
        return iat;
    }

    public void setIat(String valor) {
        iat = valor;
    }

    public String getIppt() {
        return ippt;
    }

    public void setIppt(String valor) {
        ippt = valor;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String valor) {
        unidade = valor;
    }

    public BigDecimal getCustoMedioInicial() {
        return custoMedioInicial;
    }

    public void setCustoMedioInicial(BigDecimal valor) {
        custoMedioInicial = valor;
    }

    public BigDecimal getPrecoCustoProduto() {
        return precoCustoProduto;
    }

    public BigDecimal getCustoMedioProduto() {
        return custoMedioProduto;
    }

    public BigDecimal getCustoAquisicaoProduto() {
        return custoAquisicaoProduto;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }

    public void setIdNcm(Long valor) {
        idNcm = valor;
    }

    public void setIdUnidadeMedia(Long valor) {
        idUnidadeMedia = valor;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public void setPrecoCustoProduto(BigDecimal valor) {
        precoCustoProduto = valor;
    }

    public void setCustoMedioProduto(BigDecimal valor) {
        custoMedioProduto = valor;
    }

    public void setCustoAquisicaoProduto(BigDecimal valor) {
        custoAquisicaoProduto = valor;
    }

    public void setCasasDecimaisPrecoCusto(int valor) {
        // The only writer of the decimal places that both cost-decimal getters return. There is no
        // range check, so a negative count is stored as given.
        casasDecimaisPrecoCusto = valor;
    }

    public void setOrigem(OrigemProduto valor) {
        origem = valor;
    }

    public void setCasasDecimaisUnidadeMedida(Integer valor) {
        casasDecimaisUnidadeMedida = valor;
    }

    public void setDescricaoUnidadeMedida(String valor) {
        descricaoUnidadeMedida = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setNomeHierarquia(String valor) {
        nomeHierarquia = valor;
    }

    public void setNomeFamilia(String valor) {
        nomeFamilia = valor;
    }

    public void setCodigoFornecedor(String valor) {
        codigoFornecedor = valor;
    }

    public void setTipoProduto(TipoProduto valor) {
        tipoProduto = valor;
    }

    public void setIdPlanoContasCondigurado(Long valor) {
        idPlanoContasCondigurado = valor;
    }

    public void setCodigoConta(String valor) {
        codigoConta = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setDescricaoOrdenacao(String valor) {
        descricaoOrdenacao = valor;
    }

    public void setCstPisCofins(CstPisCofins valor) {
        cstPisCofins = valor;
    }

    public void setCsosnIcmsNFCe(CstSNICMS valor) {
        csosnIcmsNFCe = valor;
    }

    public void setCstIcmsNFCe(CstICMS valor) {
        cstIcmsNFCe = valor;
    }

    public void setTributacaoPaf(TributacaoProduto valor) {
        tributacaoPaf = valor;
    }

    public void setCstIcmsNFSaida(CstICMS valor) {
        cstIcmsNFSaida = valor;
    }

    public void setCstIcmsNFEntrada(CstICMS valor) {
        cstIcmsNFEntrada = valor;
    }

    public void setAliquotaNF(BigDecimal valor) {
        aliquotaNF = valor;
    }

    public void setPercentualReducaoIcmsNF(BigDecimal valor) {
        percentualReducaoIcmsNF = valor;
    }

    public void setPercentualReducaoIcmsNfceSat(BigDecimal valor) {
        percentualReducaoIcmsNfceSat = valor;
    }

    public String getDescricaoOrdenacao() {
        return descricaoOrdenacao;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public String getDescricao() {
        return descricao;
    }

    public Long getIdPlanoContasCondigurado() {
        return idPlanoContasCondigurado;
    }

    public String getCodigoConta() {
        return codigoConta;
    }

    public String getDescricaoUnidadeMedida() {
        return descricaoUnidadeMedida;
    }

    public TributacaoProduto getTributacaoPaf() {
        return tributacaoPaf;
    }

    public CstSNICMS getCsosnIcmsNFCe() {
        return csosnIcmsNFCe;
    }

    public CstICMS getCstIcmsNFCe() {
        return cstIcmsNFCe;
    }

    public CstICMS getCstIcmsNFSaida() {
        return cstIcmsNFSaida;
    }

    public CstICMS getCstIcmsNFEntrada() {
        return cstIcmsNFEntrada;
    }

    public BigDecimal getAliquotaNF() {
        return aliquotaNF;
    }

    public BigDecimal getPercentualReducaoIcmsNF() {
        return percentualReducaoIcmsNF;
    }

    public BigDecimal getPercentualReducaoIcmsNfceSat() {
        return percentualReducaoIcmsNfceSat;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public String getReferencia() {
        return referencia;
    }

    public int getCasasDecimaisPrecoCusto() {
        return casasDecimaisPrecoCusto;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public String getNomeFamilia() {
        return nomeFamilia;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    /** A tributacao do ICMS pela qual o total do inventario agrupa o produto (InventarioValorizado.getChaveIcms): a do PAF, o CSOSN ou o CST da NFC-e. */
    public String getDescricaoTributacaoIcms() {
        // Checks in a fixed order and stops at the first non-null value: the override, then PAF,
        // then CSOSN, then CST, and finally an empty string, so the result is never null. Example:
        // with no override and no PAF code, a product with both csosnIcmsNFCe and cstIcmsNFCe set
        // takes the CSOSN description. Reordering these checks would change the key for such
        // products.
        return descricaoTributacaoIcms != null ? descricaoTributacaoIcms : tributacaoPaf != null ? tributacaoPaf.getDescricao()
                : csosnIcmsNFCe != null ? csosnIcmsNFCe.getDescricao() : cstIcmsNFCe != null ? cstIcmsNFCe.getDescricao() : "";
    }

    public void setDescricaoTributacaoIcms(String valor) {
        descricaoTributacaoIcms = valor;
    }

    /** A tributacao do PIS/COFINS do produto: o CST (vazio quando nao informado). */
    public String getChavePisCofins() {
        // Takes the enum's getId rather than its description, so two products share a key exactly
        // when their CSTs give the same id. Every product without a CST shares the single key used
        // for the null case.
        return cstPisCofins == null ? "" : cstPisCofins.getId();
    }
}
