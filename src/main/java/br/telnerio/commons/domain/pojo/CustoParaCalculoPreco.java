/*
 * Gathers one cost record and the pricing parameters of its product, group and family into a
 * single flat object for price calculation: margin, markup and markdown bounds, expense and
 * commission percentages, tax rates and decimal precision. One constructor copies the values from
 * Produto, HierarquiaGrupoProduto, an optional FamiliaProduto and an optional Ncm. The other takes
 * every value as a separate argument and resolves only the two tax codes into enums. Both
 * constructors apply the same PIS/COFINS fallback, which fills the benefit-reduction rates only
 * when the Util.bigDecimalNullOrZero check holds for both the PIS and COFINS rates. Many
 * BigDecimal getters replace a null field with zero on first read and store it, while the margin,
 * markup, markdown, acquisition and entry getters return whatever is stored, null included.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable holder with a getter and setter for each field; no setter recomputes any other field, so
 * changing the PIS or COFINS rate after construction does not re-run the benefit-reduction
 * fallback.
 */
public class CustoParaCalculoPreco extends AbstractPojoSimplificado{

  /**
   * Identifier of the cost record itself, not of the product, which is kept in idProduto.
   */
  private Long id;
  private LocalDateTime dataHora;
  /**
   * Cost type of this record, taken as given by both constructors and never checked against the
   * other fields.
   */
  private TipoCustoGestao tipoCustoPrecificacao;

  /**
   * Only the long constructor and the setter assign this, so after the object-based constructor it
   * stays null until getCustoAnterior turns it into zero.
   */
  private BigDecimal custoAnterior;
  /**
   * Cost value handed in by the caller; getCusto reads it as zero while it is null.
   */
  private BigDecimal custo;
  /**
   * Acquisition cost and entries are stored as given and their getters have no zero default, so
   * callers must handle null.
   */
  private BigDecimal custoAquisicao;
  private BigDecimal entradas;

  private Long idProduto;
  private String codigoProduto;
  private String produto;
  private String ean;
  /**
   * Price precision comes from the product's getCasasDecimais and cost precision from
   * getCasasDecimaisPrecoCusto.
   */
  private int casasDecimaisPreco;
  private int casasDecimaisCusto;
  /**
   * Quantity precision is passed to both constructors separately rather than read from the
   * product.
   */
  private int casasDecimaisQuantidade;
  private BigDecimal aliquotaPis;
  private BigDecimal aliquotaCofins;
  /**
   * The two reduction-of-benefit rates are assigned only inside the constructors' fallback block,
   * so when either base rate is non-zero they stay null and their getters return null.
   */
  private BigDecimal aliquotaPisReducaoBeneficio;
  private BigDecimal aliquotaCofinsReducaoBeneficio;
  /**
   * One CST field serves both PIS and COFINS; the object-based constructor fills it from the
   * product's PIS CST getter.
   */
  private CstPisCofins cstPisCofins;

  /**
   * Product-level flag and percentages; the group-level set below has the same shape, and the
   * object keeps both sets side by side without choosing between them.
   */
  private boolean precoDiferenciado;
  private BigDecimal custoVariavelGestaoPreco;
  private BigDecimal outrasDespesasGestaoPreco;
  private BigDecimal outrosImpostosGestaoPreco;
  private BigDecimal comissaoGestaoPreco;

  /**
   * Product tax classification and the special ICMS CST for NFC-e/SAT, kept as enums rather than
   * codes.
   */
  private TributacaoProduto tributacao;
  private CstICMS tributacaoEspecialNfceSat;
  private BigDecimal aliquotaIcmsInterna;
  private BigDecimal aliquotaFcp;
  private BigDecimal aliquotaReducaoIcmsNfceSat;

  private boolean precoDiferenciadoGrupo;
  private BigDecimal custoVariavelGestaoPrecoGrupo;
  private BigDecimal outrasDespesasGestaoPrecoGrupo;
  private BigDecimal outrosImpostosGestaoPrecoGrupo;
  private BigDecimal comissaoGestaoPrecoGrupo;

  /**
   * Margin, markup and markdown bounds each come in product, group and family versions; the family
   * ones stay null when no family is given.
   */
  private BigDecimal percentualMargemMinima;
  private BigDecimal percentualMargemMaxima;
  private BigDecimal percentualMargemMinimaGrupo;
  private BigDecimal percentualMargemMaximaGrupo;
  private BigDecimal percentualMargemMinimaFamilia;
  private BigDecimal percentualMargemMaximaFamilia;

  private BigDecimal percentualMarkupMinima;
  private BigDecimal percentualMarkupMaxima;
  private BigDecimal percentualMarkupMinimaGrupo;
  private BigDecimal percentualMarkupMaximaGrupo;
  private BigDecimal percentualMarkupMinimaFamilia;
  private BigDecimal percentualMarkupMaximaFamilia;

  private BigDecimal percentualMarkdownMinimo;
  private BigDecimal percentualMarkdownMaximo;
  private BigDecimal percentualMarkdownMinimoGrupo;
  private BigDecimal percentualMarkdownMaximoGrupo;
  private BigDecimal percentualMarkdownMinimoFamilia;
  private BigDecimal percentualMarkdownMaximoFamilia;

  /**
   * Builds the record from domain objects: produtoCadastro and grupoProduto are dereferenced
   * without checks and must not be null, while familiaProduto and ncm may be null. custoAnterior
   * is not set here.
   */
  public CustoParaCalculoPreco(final Long idCusto,
                               final LocalDateTime dataHoraCusto,
                               final BigDecimal custoInformado,
                               final Produto produtoCadastro,
                               final HierarquiaGrupoProduto grupoProduto,
                               final FamiliaProduto familiaProduto,
                               final int quantidadeCasasDecimais,
                               final TipoCustoGestao tipoCusto,
                               final BigDecimal valorCustoAquisicao,
                               final BigDecimal valorEntradas,
                               final Ncm ncm) {
    super();
    this.id          = idCusto;
    this.dataHora    = dataHoraCusto;
    this.tipoCustoPrecificacao = tipoCusto;
    this.custo = custoInformado;
    this.custoAquisicao = valorCustoAquisicao;
    this.entradas = valorEntradas;

    // Identity, precision, CST and the differentiated-price flag all come from the product
    // registration.
    this.idProduto             = produtoCadastro.getId();
    this.codigoProduto         = produtoCadastro.getCodigo();
    this.produto               = produtoCadastro.getNome();
    this.casasDecimaisPreco    = produtoCadastro.getCasasDecimais();
    this.casasDecimaisCusto    = produtoCadastro.getCasasDecimaisPrecoCusto();
    this.casasDecimaisQuantidade = quantidadeCasasDecimais;
    this.ean                   = produtoCadastro.getEan();
    this.cstPisCofins          = produtoCadastro.getCstPis();
    this.precoDiferenciado     = produtoCadastro.isPrecoDiferenciado();

    this.custoVariavelGestaoPreco = produtoCadastro.getCustoVariavelGestaoPreco();
    this.outrasDespesasGestaoPreco = produtoCadastro.getOutrasDespesasGestaoPreco();
    this.outrosImpostosGestaoPreco = produtoCadastro.getOutrosImpostosGestaoPreco();
    this.comissaoGestaoPreco = produtoCadastro.getComissaoGestaoPreco();
    this.aliquotaIcmsInterna = produtoCadastro.getAliquotaIcmsInterna();
    this.aliquotaFcp = produtoCadastro.getAliquotaFcp();
    // The product holds its tax classification as a code, resolved here through
    // EnumUtils.getPorId; the NFC-e/SAT CST is already an enum on the product and is copied
    // directly.
    this.tributacao = EnumUtils.getPorId(TributacaoProduto.class, produtoCadastro.getTributacao());
    this.tributacaoEspecialNfceSat = produtoCadastro.getTributacaoEspecialNfceSat();
    this.aliquotaReducaoIcmsNfceSat = produtoCadastro.getAliquotaReducaoIcmsNfceSat();

    // Group values are copied unconditionally; there is no null check on grupoProduto, unlike
    // familiaProduto.
    this.precoDiferenciadoGrupo = grupoProduto.isPrecoDiferenciado();
    this.custoVariavelGestaoPrecoGrupo = grupoProduto.getCustoVariavelGestaoPreco();
    this.outrasDespesasGestaoPrecoGrupo = grupoProduto.getOutrasDespesasGestaoPreco();
    this.outrosImpostosGestaoPrecoGrupo = grupoProduto.getOutrosImpostosGestaoPreco();
    this.comissaoGestaoPrecoGrupo = grupoProduto.getComissaoGestaoPreco();

    // Product margin bounds are read from the product's gross-profit getters (getLucroBrutoMinimo
    // / getLucroBrutoMaximo); the group does the same.
    this.percentualMargemMinima = produtoCadastro.getLucroBrutoMinimo();
    this.percentualMargemMaxima = produtoCadastro.getLucroBrutoMaximo();
    this.percentualMargemMinimaGrupo = grupoProduto.getLucroBrutoMinimo();
    this.percentualMargemMaximaGrupo = grupoProduto.getLucroBrutoMaximo();

    this.percentualMarkupMinima = produtoCadastro.getPercentualMarkupMinimo();
    this.percentualMarkupMaxima = produtoCadastro.getPercentualMarkupMaximo();
    this.percentualMarkupMinimaGrupo = grupoProduto.getPercentualMarkupMinimo();
    this.percentualMarkupMaximaGrupo = grupoProduto.getPercentualMarkupMaximo();

    this.percentualMarkdownMinimo = produtoCadastro.getPercentualMarkdownMinimo();
    this.percentualMarkdownMaximo = produtoCadastro.getPercentualMarkdownMaximo();
    this.percentualMarkdownMinimoGrupo = grupoProduto.getPercentualMarkdownMinimo();
    this.percentualMarkdownMaximoGrupo = grupoProduto.getPercentualMarkdownMaximo();

    // Without a family all six family bounds stay null, and their getters return null rather than
    // zero.
    if (familiaProduto != null) {
      this.percentualMargemMinimaFamilia = familiaProduto.getLucroBrutoMinimo();
      this.percentualMargemMaximaFamilia = familiaProduto.getLucroBrutoMaximo();

      this.percentualMarkupMinimaFamilia = familiaProduto.getPercentualMarkupMinimo();
      this.percentualMarkupMaximaFamilia = familiaProduto.getPercentualMarkupMaximo();

      this.percentualMarkdownMinimoFamilia = familiaProduto.getPercentualMarkdownMinimo();
      this.percentualMarkdownMaximoFamilia = familiaProduto.getPercentualMarkdownMaximo();
    }

    // The base rates are copied as stored, null included; the zero default happens later, in
    // getAliquotaPis and getAliquotaCofins, after this check has already seen the raw values.
    this.aliquotaPis = produtoCadastro.getAliquotaPis();
    this.aliquotaCofins = produtoCadastro.getAliquotaCofins();
    // Sem aliquota de PIS/COFINS: usa a reducao de beneficio do produto, e na falta dela a do NCM
    if ((Util.bigDecimalNullOrZero(this.aliquotaPis)) &&
            (Util.bigDecimalNullOrZero(this.aliquotaCofins))) {
      // Example: PIS 0 and COFINS null pass the outer check, so the product's reduction rates are
      // taken; with PIS 1.65 and COFINS 0 the block is skipped and both reduction fields stay
      // null.
      this.aliquotaPisReducaoBeneficio = produtoCadastro.getAliquotaPisRedBeneficio();
      this.aliquotaCofinsReducaoBeneficio = produtoCadastro.getAliquotaCofinsRedBeneficio();
      // The NCM pair replaces the product pair only when both product reduction rates pass the
      // null-or-zero check and an NCM was given; if one product rate is non-zero, the pair is kept
      // even though the other is zero.
      if ((Util.bigDecimalNullOrZero(this.aliquotaPisReducaoBeneficio)) &&
              (Util.bigDecimalNullOrZero(this.aliquotaCofinsReducaoBeneficio)) &&
              (ncm != null)) {
        // Both reduction fields are overwritten together from the NCM, whatever the NCM holds,
        // null included.
        this.aliquotaPisReducaoBeneficio = ncm.getAliquotaPisRedBeneficio();
        this.aliquotaCofinsReducaoBeneficio = ncm.getAliquotaCofinsRedBeneficio();
      }
    }
  }

  /**
   * Builds the record from values already split out, one argument per field plus the tax codes and
   * two pairs of reduction rates; the family bounds may simply be passed as null.
   */
  public CustoParaCalculoPreco(final Long idCusto,
                               final LocalDateTime dataHoraCusto,
                               final BigDecimal custoInformado,
                               final Long produtoId,
                               final String codigo,
                               final String nomeProduto,
                               final String eanProduto,
                               final int decimaisPreco,
                               final int decimaisCusto,
                               final BigDecimal aliqPis,
                               final BigDecimal aliqCofins,
                               final boolean precoDiferenciadoProduto,
                               final BigDecimal custoVariavelPreco,
                               final BigDecimal outrasDespesasPreco,
                               final BigDecimal outrosImpostosPreco,
                               final BigDecimal comissaoPreco,
                               final BigDecimal aliqIcmsInterna,
                               final BigDecimal aliqFcp,
                               final BigDecimal aliqReducaoIcmsNfceSat,
                               final boolean precoDiferenciadoDoGrupo,
                               final BigDecimal custoVariavelPrecoGrupo,
                               final BigDecimal outrasDespesasPrecoGrupo,
                               final BigDecimal outrosImpostosPrecoGrupo,
                               final BigDecimal comissaoPrecoGrupo,
                               final BigDecimal margemMinima,
                               final BigDecimal margemMaxima,
                               final BigDecimal margemMinimaGrupo,
                               final BigDecimal margemMaximaGrupo,
                               final BigDecimal margemMinimaFamilia,
                               final BigDecimal margemMaximaFamilia,
                               final BigDecimal markupMinimo,
                               final BigDecimal markupMaximo,
                               final BigDecimal markupMinimoGrupo,
                               final BigDecimal markupMaximoGrupo,
                               final BigDecimal markupMinimoFamilia,
                               final BigDecimal markupMaximoFamilia,
                               final int quantidadeCasasDecimais,
                               final TipoCustoGestao tipoCusto,
                               final BigDecimal valorCustoAnterior,
                               final BigDecimal markdownMinimo,
                               final BigDecimal markdownMaximo,
                               final BigDecimal markdownMinimoGrupo,
                               final BigDecimal markdownMaximoGrupo,
                               final BigDecimal markdownMinimoFamilia,
                               final BigDecimal markdownMaximoFamilia,
                               final BigDecimal valorCustoAquisicao,
                               final BigDecimal valorEntradas,
                               final String codigoTributacao,
                               final String codigoTributacaoEspecialNfceSat,
                               final CstPisCofins cstPis,
                               final BigDecimal redBeneficioPis,
                               final BigDecimal redBeneficioCofins,
                               final BigDecimal redBeneficioPisPadrao,
                               final BigDecimal redBeneficioCofinsPadrao) {
    // Same field order as the object-based constructor; only the sources differ, and this form
    // also receives custoAnterior.
    super();
    this.id          = idCusto;
    this.dataHora    = dataHoraCusto;
    this.tipoCustoPrecificacao = tipoCusto;
    this.custo = custoInformado;
    this.custoAquisicao = valorCustoAquisicao;
    this.entradas = valorEntradas;

    // Product identity, precision, CST and flag are taken straight from the arguments with no
    // lookup.
    this.idProduto             = produtoId;
    this.codigoProduto         = codigo;
    this.produto               = nomeProduto;
    this.ean                   = eanProduto;
    this.casasDecimaisPreco    = decimaisPreco;
    this.casasDecimaisCusto    = decimaisCusto;
    this.casasDecimaisQuantidade = quantidadeCasasDecimais;
    this.cstPisCofins          = cstPis;
    this.precoDiferenciado     = precoDiferenciadoProduto;

    this.custoVariavelGestaoPreco = custoVariavelPreco;
    this.outrasDespesasGestaoPreco = outrasDespesasPreco;
    this.outrosImpostosGestaoPreco = outrosImpostosPreco;
    this.comissaoGestaoPreco = comissaoPreco;
    this.aliquotaIcmsInterna = aliqIcmsInterna;
    // Both tax classifications arrive as codes here and are resolved through EnumUtils.getPorId,
    // whereas the other constructor receives the NFC-e/SAT CST already as an enum.
    this.tributacao = EnumUtils.getPorId(TributacaoProduto.class, codigoTributacao);
    this.tributacaoEspecialNfceSat = EnumUtils.getPorId(CstICMS.class, codigoTributacaoEspecialNfceSat);
    this.aliquotaFcp = aliqFcp;
    this.aliquotaReducaoIcmsNfceSat = aliqReducaoIcmsNfceSat;
    // Group percentages and flag are stored as passed; null values become zero only when read
    // through their getters.
    this.precoDiferenciadoGrupo = precoDiferenciadoDoGrupo;
    this.custoVariavelGestaoPrecoGrupo = custoVariavelPrecoGrupo;
    this.outrasDespesasGestaoPrecoGrupo = outrasDespesasPrecoGrupo;
    this.outrosImpostosGestaoPrecoGrupo = outrosImpostosPrecoGrupo;
    this.comissaoGestaoPrecoGrupo = comissaoPrecoGrupo;
    // Margin and markup bounds for product, group and family are stored as passed, with no
    // ordering check between minimum and maximum.
    this.percentualMargemMinima = margemMinima;
    this.percentualMargemMaxima = margemMaxima;
    this.percentualMargemMinimaGrupo = margemMinimaGrupo;
    this.percentualMargemMaximaGrupo = margemMaximaGrupo;
    this.percentualMargemMinimaFamilia = margemMinimaFamilia;
    this.percentualMargemMaximaFamilia = margemMaximaFamilia;
    this.percentualMarkupMinima = markupMinimo;
    this.percentualMarkupMaxima = markupMaximo;
    this.percentualMarkupMinimaGrupo = markupMinimoGrupo;
    this.percentualMarkupMaximaGrupo = markupMaximoGrupo;
    this.percentualMarkupMinimaFamilia = markupMinimoFamilia;
    this.percentualMarkupMaximaFamilia = markupMaximoFamilia;
    // The only constructor that sets the previous cost.
    this.custoAnterior = valorCustoAnterior;
    // Markdown bounds are assigned in a different order from the parameter list, but each field
    // receives the argument of the same name.
    this.percentualMarkdownMinimo = markdownMinimo;
    this.percentualMarkdownMaximo = markdownMaximo;
    this.percentualMarkdownMinimoFamilia = markdownMinimoFamilia;
    this.percentualMarkdownMaximoFamilia = markdownMaximoFamilia;
    this.percentualMarkdownMinimoGrupo = markdownMinimoGrupo;
    this.percentualMarkdownMaximoGrupo = markdownMaximoGrupo;

    // Same fallback as the object-based constructor, with the reduction pair given here in place
    // of the product's and the default pair in place of the NCM's.
    this.aliquotaPis = aliqPis;
    this.aliquotaCofins = aliqCofins;
    // Sem aliquota de PIS/COFINS: usa a reducao de beneficio informada, e na falta dela a padrao
    if ((Util.bigDecimalNullOrZero(this.aliquotaPis)) &&
        (Util.bigDecimalNullOrZero(this.aliquotaCofins))) {
      this.aliquotaPisReducaoBeneficio = redBeneficioPis;
      this.aliquotaCofinsReducaoBeneficio = redBeneficioCofins;
      // There is no null guard on the default pair: when the given pair is null or zero it is
      // replaced by the defaults even if they are null too, leaving both fields null.
      if ((Util.bigDecimalNullOrZero(this.aliquotaPisReducaoBeneficio)) &&
          (Util.bigDecimalNullOrZero(this.aliquotaCofinsReducaoBeneficio))) {
        this.aliquotaPisReducaoBeneficio = redBeneficioPisPadrao;
        this.aliquotaCofinsReducaoBeneficio = redBeneficioCofinsPadrao;
      }
    }
  }
  
  public Long getId() {
    return this.id;
  }

  public void setId(final Long valor) {
    this.id = valor;
  }

  public LocalDateTime getDataHora() {
    return this.dataHora;
  }

  public void setDataHora(final LocalDateTime valor) {
    this.dataHora = valor;
  }

  public TipoCustoGestao getTipoCustoPrecificacao() {
    return this.tipoCustoPrecificacao;
  }

  public void setTipoCustoPrecificacao(final TipoCustoGestao valor) {
    this.tipoCustoPrecificacao = valor;
  }

  /**
   * Lazy default: a null previous cost is replaced by BigDecimal.ZERO and stored, so after the
   * object-based constructor the first call writes zero into the field and later reads see the
   * same zero.
   */
  public BigDecimal getCustoAnterior() {
    if (custoAnterior == null) { custoAnterior = BigDecimal.ZERO; }
    return custoAnterior;
  }

  public void setCustoAnterior(final BigDecimal valor) {
    this.custoAnterior = valor;
  }

  /**
   * Same lazy default as getCustoAnterior; reading the cost can therefore change the stored field
   * from null to zero.
   */
  public BigDecimal getCusto() {
    if (this.custo == null) { this.custo = BigDecimal.ZERO; }
    return this.custo;
  }

  public void setCusto(final BigDecimal valor) {
    this.custo = valor;
  }

  /**
   * No zero default here, unlike getCusto; a null acquisition cost is returned as null.
   */
  public BigDecimal getCustoAquisicao() {
    return this.custoAquisicao;
  }

  public void setCustoAquisicao(final BigDecimal valor) {
    this.custoAquisicao = valor;
  }

  /**
   * Entries are returned as stored, null included.
   */
  public BigDecimal getEntradas() {
    return this.entradas;
  }

  public void setEntradas(final BigDecimal valor) {
    this.entradas = valor;
  }

  public Long getIdProduto() {
    return this.idProduto;
  }

  public void setIdProduto(final Long valor) {
    this.idProduto = valor;
  }


  public String getCodigoProduto() {
    return this.codigoProduto;
  }

  public void setCodigoProduto(final String valor) {
    this.codigoProduto = valor;
  }

  public String getProduto() {
    return this.produto;
  }

  public void setProduto(final String valor) {
    this.produto = valor;
  }

  public String getEan() {
    return this.ean;
  }

  public void setEan(final String valor) {
    this.ean = valor;
  }


  public int getCasasDecimaisPreco() {
    return this.casasDecimaisPreco;
  }

  public void setCasasDecimaisPreco(final int valor) {
    this.casasDecimaisPreco = valor;
  }

  public int getCasasDecimaisCusto() {
    return this.casasDecimaisCusto;
  }

  public void setCasasDecimaisCusto(final int valor) {
    this.casasDecimaisCusto = valor;
  }

  public int getCasasDecimaisQuantidade() {
    return this.casasDecimaisQuantidade;
  }

  public void setCasasDecimaisQuantidade(final int valor) {
    this.casasDecimaisQuantidade = valor;
  }

  /**
   * Returns zero for a missing PIS rate and stores it; the constructor fallback already ran on the
   * raw value, so this write does not trigger the reduction rates.
   */
  public BigDecimal getAliquotaPis() {
    if (this.aliquotaPis == null) {
      this.aliquotaPis = BigDecimal.ZERO;
    }
    return this.aliquotaPis;
  }

  /**
   * Setting the rate does not touch the reduction fields, which keep whatever the constructor
   * decided.
   */
  public void setAliquotaPis(final BigDecimal valor) {
    this.aliquotaPis = valor;
  }

  /**
   * Same lazy zero default as getAliquotaPis.
   */
  public BigDecimal getAliquotaCofins() {
    if (this.aliquotaCofins == null) { this.aliquotaCofins = BigDecimal.ZERO; }
    return this.aliquotaCofins;
  }

  /**
   * The same CST value is returned for PIS and COFINS.
   */
  public CstPisCofins getCstPisCofins() {
    return this.cstPisCofins;
  }

  public void setCstPisCofins(final CstPisCofins valor) {
    this.cstPisCofins = valor;
  }

  public void setAliquotaCofins(final BigDecimal valor) {
    this.aliquotaCofins = valor;
  }

  /**
   * May return null: the field is set only by the constructor fallback or the setter, and has no
   * zero default.
   */
  public BigDecimal getAliquotaPisReducaoBeneficio() {
    return this.aliquotaPisReducaoBeneficio;
  }

  public void setAliquotaPisReducaoBeneficio(final BigDecimal valor) {
    this.aliquotaPisReducaoBeneficio = valor;
  }

  /**
   * Also nullable, for the same reason as the PIS reduction rate.
   */
  public BigDecimal getAliquotaCofinsReducaoBeneficio() {
    return this.aliquotaCofinsReducaoBeneficio;
  }

  public void setAliquotaCofinsReducaoBeneficio(final BigDecimal valor) {
    this.aliquotaCofinsReducaoBeneficio = valor;
  }

  /**
   * Product-level flag only; the group flag is read separately through isPrecoDiferenciadoGrupo.
   */
  public boolean isPrecoDiferenciado() {
    return this.precoDiferenciado;
  }

  public void setPrecoDiferenciado(final boolean valor) {
    this.precoDiferenciado = valor;
  }

  /**
   * The four product percentages (variable cost, other expenses, other taxes, commission) each
   * read as zero when null and store that zero.
   */
  public BigDecimal getCustoVariavelGestaoPreco() {
    if (this.custoVariavelGestaoPreco == null) { this.custoVariavelGestaoPreco = BigDecimal.ZERO; }
    return this.custoVariavelGestaoPreco;
  }

  public void setCustoVariavelGestaoPreco(final BigDecimal valor) {
    this.custoVariavelGestaoPreco = valor;
  }

  public BigDecimal getOutrasDespesasGestaoPreco() {
    if (this.outrasDespesasGestaoPreco == null) { this.outrasDespesasGestaoPreco = BigDecimal.ZERO; }
    return this.outrasDespesasGestaoPreco;
  }

  public void setOutrasDespesasGestaoPreco(final BigDecimal valor) {
    this.outrasDespesasGestaoPreco = valor;
  }

  public BigDecimal getOutrosImpostosGestaoPreco() {
    if (this.outrosImpostosGestaoPreco == null) { this.outrosImpostosGestaoPreco = BigDecimal.ZERO; }
    return this.outrosImpostosGestaoPreco;
  }

  public void setOutrosImpostosGestaoPreco(final BigDecimal valor) {
    this.outrosImpostosGestaoPreco = valor;
  }

  public BigDecimal getComissaoGestaoPreco() {
    if (this.comissaoGestaoPreco == null) { this.comissaoGestaoPreco = BigDecimal.ZERO; }
    return this.comissaoGestaoPreco;
  }

  public void setComissaoGestaoPreco(final BigDecimal valor) {
    this.comissaoGestaoPreco = valor;
  }

  /**
   * Returns the enum resolved at construction or assigned by the setter, with no default when it
   * is null.
   */
  public TributacaoProduto getTributacao() {
    return this.tributacao;
  }

  public void setTributacao(final TributacaoProduto valor) {
    this.tributacao = valor;
  }

  /**
   * Returns null when no special NFC-e/SAT CST was given or resolved.
   */
  public CstICMS getTributacaoEspecialNfceSat() {
    return this.tributacaoEspecialNfceSat;
  }

  public void setTributacaoEspecialNfceSat(final CstICMS valor) {
    this.tributacaoEspecialNfceSat = valor;
  }


  /**
   * ICMS, FCP and NFC-e/SAT reduction rates share the lazy zero default, so callers can compute
   * with them without null checks.
   */
  public BigDecimal getAliquotaIcmsInterna() {
    if (this.aliquotaIcmsInterna == null) { this.aliquotaIcmsInterna = BigDecimal.ZERO; }
    return this.aliquotaIcmsInterna;
  }

  public void setAliquotaIcmsInterna(final BigDecimal valor) {
    this.aliquotaIcmsInterna = valor;
  }

  public BigDecimal getAliquotaFcp() {
    if (this.aliquotaFcp == null) { this.aliquotaFcp = BigDecimal.ZERO; }
    return this.aliquotaFcp;
  }

  public void setAliquotaFcp(final BigDecimal valor) {
    this.aliquotaFcp = valor;
  }

  public BigDecimal getAliquotaReducaoIcmsNfceSat() {
    if (this.aliquotaReducaoIcmsNfceSat == null) { this.aliquotaReducaoIcmsNfceSat = BigDecimal.ZERO; }
    return this.aliquotaReducaoIcmsNfceSat;
  }

  public void setAliquotaReducaoIcmsNfceSat(final BigDecimal valor) {
    this.aliquotaReducaoIcmsNfceSat = valor;
  }


  /**
   * Group flag, kept apart from the product flag; nothing here combines the two.
   */
  public boolean isPrecoDiferenciadoGrupo() {
    return this.precoDiferenciadoGrupo;
  }

  public void setPrecoDiferenciadoGrupo(final boolean valor) {
    this.precoDiferenciadoGrupo = valor;
  }
  

  /**
   * Group percentages mirror the product ones, including the lazy zero default on read.
   */
  public BigDecimal getCustoVariavelGestaoPrecoGrupo() {
    if (this.custoVariavelGestaoPrecoGrupo == null) { this.custoVariavelGestaoPrecoGrupo = BigDecimal.ZERO; }
    return this.custoVariavelGestaoPrecoGrupo;
  }

  public void setCustoVariavelGestaoPrecoGrupo(final BigDecimal valor) {
    this.custoVariavelGestaoPrecoGrupo = valor;
  }
  
  public BigDecimal getOutrasDespesasGestaoPrecoGrupo() {
    if (this.outrasDespesasGestaoPrecoGrupo == null) { this.outrasDespesasGestaoPrecoGrupo = BigDecimal.ZERO; }
    return this.outrasDespesasGestaoPrecoGrupo;
  }

  public void setOutrasDespesasGestaoPrecoGrupo(final BigDecimal valor) {
    this.outrasDespesasGestaoPrecoGrupo = valor;
  }

  public BigDecimal getOutrosImpostosGestaoPrecoGrupo() {
    if (this.outrosImpostosGestaoPrecoGrupo == null) { this.outrosImpostosGestaoPrecoGrupo = BigDecimal.ZERO; }
    return this.outrosImpostosGestaoPrecoGrupo;
  }

  public void setOutrosImpostosGestaoPrecoGrupo(final BigDecimal valor) {
    this.outrosImpostosGestaoPrecoGrupo = valor;
  }

  public BigDecimal getComissaoGestaoPrecoGrupo() {
    if (this.comissaoGestaoPrecoGrupo == null) { this.comissaoGestaoPrecoGrupo = BigDecimal.ZERO; }
    return this.comissaoGestaoPrecoGrupo;
  }

  public void setComissaoGestaoPrecoGrupo(final BigDecimal valor) {
    this.comissaoGestaoPrecoGrupo = valor;
  }
  

  /**
   * Margin bounds have no default and may be null, in particular the family ones when no family
   * was given; callers must check before computing with them.
   */
  public BigDecimal getPercentualMargemMinima() {
    return this.percentualMargemMinima;
  }

  public void setPercentualMargemMinima(final BigDecimal valor) {
    this.percentualMargemMinima = valor;
  }

  public BigDecimal getPercentualMargemMaxima() {
    return this.percentualMargemMaxima;
  }

  public void setPercentualMargemMaxima(final BigDecimal valor) {
    this.percentualMargemMaxima = valor;
  }

  public BigDecimal getPercentualMargemMinimaGrupo() {
    return this.percentualMargemMinimaGrupo;
  }

  public void setPercentualMargemMinimaGrupo(final BigDecimal valor) {
    this.percentualMargemMinimaGrupo = valor;
  }

  public BigDecimal getPercentualMargemMaximaGrupo() {
    return this.percentualMargemMaximaGrupo;
  }

  public void setPercentualMargemMaximaGrupo(final BigDecimal valor) {
    this.percentualMargemMaximaGrupo = valor;
  }

  public BigDecimal getPercentualMargemMinimaFamilia() {
    return this.percentualMargemMinimaFamilia;
  }

  public void setPercentualMargemMinimaFamilia(final BigDecimal valor) {
    this.percentualMargemMinimaFamilia = valor;
  }

  public BigDecimal getPercentualMargemMaximaFamilia() {
    return this.percentualMargemMaximaFamilia;
  }

  public void setPercentualMargemMaximaFamilia(final BigDecimal valor) {
    this.percentualMargemMaximaFamilia = valor;
  }

  /**
   * Markup bounds, like the margin bounds, are returned exactly as stored, null included.
   */
  public BigDecimal getPercentualMarkupMinima() {
    return this.percentualMarkupMinima;
  }

  public void setPercentualMarkupMinima(final BigDecimal valor) {
    this.percentualMarkupMinima = valor;
  }

  public BigDecimal getPercentualMarkupMaxima() {
    return this.percentualMarkupMaxima;
  }

  public void setPercentualMarkupMaxima(final BigDecimal valor) {
    this.percentualMarkupMaxima = valor;
  }

  public BigDecimal getPercentualMarkupMinimaGrupo() {
    return this.percentualMarkupMinimaGrupo;
  }

  public void setPercentualMarkupMinimaGrupo(final BigDecimal valor) {
    this.percentualMarkupMinimaGrupo = valor;
  }

  public BigDecimal getPercentualMarkupMaximaGrupo() {
    return this.percentualMarkupMaximaGrupo;
  }

  public void setPercentualMarkupMaximaGrupo(final BigDecimal valor) {
    this.percentualMarkupMaximaGrupo = valor;
  }

  /**
   * Family markup bounds stay null after the object-based constructor when familiaProduto was
   * null.
   */
  public BigDecimal getPercentualMarkupMinimaFamilia() {
    return this.percentualMarkupMinimaFamilia;
  }

  public void setPercentualMarkupMinimaFamilia(final BigDecimal valor) {
    this.percentualMarkupMinimaFamilia = valor;
  }

  public BigDecimal getPercentualMarkupMaximaFamilia() {
    return this.percentualMarkupMaximaFamilia;
  }

  public void setPercentualMarkupMaximaFamilia(final BigDecimal valor) {
    this.percentualMarkupMaximaFamilia = valor;
  }

  /**
   * Markdown getters return the field directly with no zero default, so a missing bound reaches
   * the caller as null.
   */
  public BigDecimal getPercentualMarkdownMinimo() {
    return percentualMarkdownMinimo;
  }

  public void setPercentualMarkdownMinimo(final BigDecimal valor) {
    this.percentualMarkdownMinimo = valor;
  }

  public BigDecimal getPercentualMarkdownMaximo() {
    return percentualMarkdownMaximo;
  }

  public void setPercentualMarkdownMaximo(final BigDecimal valor) {
    this.percentualMarkdownMaximo = valor;
  }

  public BigDecimal getPercentualMarkdownMinimoGrupo() {
    return percentualMarkdownMinimoGrupo;
  }

  public void setPercentualMarkdownMinimoGrupo(final BigDecimal valor) {
    this.percentualMarkdownMinimoGrupo = valor;
  }

  public BigDecimal getPercentualMarkdownMaximoGrupo() {
    return percentualMarkdownMaximoGrupo;
  }

  public void setPercentualMarkdownMaximoGrupo(final BigDecimal valor) {
    this.percentualMarkdownMaximoGrupo = valor;
  }

  /**
   * Family markdown bounds are null in the same cases as the other family bounds.
   */
  public BigDecimal getPercentualMarkdownMinimoFamilia() {
    return percentualMarkdownMinimoFamilia;
  }

  public void setPercentualMarkdownMinimoFamilia(final BigDecimal valor) {
    this.percentualMarkdownMinimoFamilia = valor;
  }

  public BigDecimal getPercentualMarkdownMaximoFamilia() {
    return percentualMarkdownMaximoFamilia;
  }

  public void setPercentualMarkdownMaximoFamilia(final BigDecimal valor) {
    this.percentualMarkdownMaximoFamilia = valor;
  }

}
