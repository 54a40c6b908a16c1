/*
 * Holds one line item as a mutable bean: product codes, quantity and unit price, several separate
 * discount and surcharge amounts, tax bases, rates and values for several tax families, kit data
 * and fiscal document references. Item adapts these fields to the four interfaces it implements,
 * so code behind those interfaces reads the same state through other method names such as
 * getEmbalagem, getCodigoProduto or getDesconto. Many getters return zero, one or a default enum
 * when the field is null, and the IBS/CBS getters also store that zero back. Totals such as
 * getTotal, calcularValorLiquido and the reclassification prices are recomputed from the current
 * fields on every call and never cached.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaItemFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoItemDescontoPdv;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The class's own state lives only in private fields changed through setters, with no constructor
 * logic. A new Item therefore starts with every object field null except the commission amounts,
 * garantiaValor and the approximate-tax amounts, which start at zero, and descontos, which starts
 * as an empty list. Getters that substitute defaults leave the fields untouched, except the
 * IBS/CBS group, which writes its zero default into the field on first read.
 */
public class Item extends AbstractPojo implements ItemReclassificacaoInterface, ItemKit<Item>, ItemProducao, ItemTributavelIbsCbsIs {
    private Long id;
    private Long idOperacao;
    private Integer contador;
    private Integer tipoEstoque;
    private String produto;
    private String nomeProduto;
    private String impressaoCupom;
    private IAT iat;
    private IPPT ippt;
    private int decimaisQuantidade;
    private int decimaisPreco;
    private TipoRegistroProduto tipo;
    private Integer variacao;
    /**
     * Read through getQuantidade, which turns null into zero. The reclassification methods divide
     * by that value, so a zero or unset quantity together with a positive surcharge makes them
     * throw ArithmeticException.
     */
    private BigDecimal quantidade;
    /**
     * Backs getPrecoUnitario, and through it getPrecoComAcrecimo and setPrecoComAcrecimo. Those
     * two are plain aliases, so no separate surcharge is added or stripped when the price goes
     * through them.
     */
    private BigDecimal precoUnitario;
    /**
     * The only discount getTotal subtracts. setDesconto and getDesconto write and read this same
     * field, so a caller of the interface methods and a caller of setDescontoItem change one
     * shared value.
     */
    private BigDecimal descontoItem;
    private BigDecimal percentualDescontoItem;
    private BigDecimal descontoPromocao;
    private BigDecimal percentualDescontoPromocao;
    private BigDecimal descontoPromocaoAbatido;
    private TipoDescontoPdv tipoDesconto;
    /**
     * Starting amount for calcularValorLiquido and the value getTotalBruto reports. Nothing in
     * this class recomputes it from price times quantity, so it keeps whatever was last set.
     */
    private BigDecimal precoBruto;
    private BigDecimal descontoPromocaoSubtotal;
    private BigDecimal descontoSubtotal;
    /**
     * Added to acrescimoItem both in the reclassification methods and in calcularTotalAcrescimo. A
     * negative value lowers those sums; in the reclassification methods it can bring the combined
     * surcharge to zero or below, which makes them behave as if there were no surcharge at all.
     */
    private BigDecimal arredondamento;
    private BigDecimal financiamento;
    /**
     * Compared in getDescontoReclassificacao and returned as the IBS/CBS taxable total by
     * getTotalTributavelIbsCbsIs. Both paths go through getPrecoLiquido, so an unset value takes
     * part as zero there.
     */
    private BigDecimal precoLiquido;
    private BigDecimal acrescimoItem;
    private String vendedor;
    /**
     * isEnviarItemReclassificacao returns false for items with this flag set, so cancelled items
     * are left out of reclassification.
     */
    private boolean cancelado;
    private Long pauta;
    private String numeroSerie;
    private String tributacao;
    private String hierarquia;
    private String familiaProduto;
    private String unidadeMedida;
    private String fornecedor;
    private String promocao;
    private String sinonimo;
    /**
     * A null kit means no kit: getKit then reports TipoKit.SEM_KIT, while getTipoKit reports the
     * literal 0 without consulting SEM_KIT, and getIdTipoKitReclassificacao reports SEM_KIT's id.
     */
    private TipoKit kit;
    private String kitPai;
    private boolean kitInteligente;
    private Integer itemEcf;
    private String tabelaFinanciamento;
    private Integer motivoDescontoItem;
    private String usuarioDescontoItem;
    private BigDecimal valorDav;
    private LocalDate dataDav;
    private String numeroDav;
    private String codigoTotalizadorParcial;
    private String variacoes;
    private Integer tipoDav;
    private boolean digitado;
    private Integer maxParcelasPularParaMes;
    /**
     * Starts at zero, but the setter accepts null and the getter has no fallback, so after
     * setGarantiaValor(null) callers get null back.
     */
    private BigDecimal garantiaValor = BigDecimal.ZERO;
    private Integer itemDav;
    private Integer pularParaMes;
    private String ecfSerie;
    private String ecfMfAdicional;
    private String ecfModelo;
    private Integer ecfProprietario;
    private Integer coo;
    private Integer ccf;
    private String supervisorCancelamento;
    private Long hash;
    private String hash2;
    /**
     * Read through getFatorConversao, which replaces both null and any zero value with one; the
     * raw field may still hold null or zero.
     */
    private BigDecimal fatorConversao;
    private OrigemProduto origem;
    /**
     * getCstIcmsStr prefers this code over cstSNIcms when both are set, so setting both makes the
     * simplified-regime code invisible through that method.
     */
    private CstICMS cstIcms;
    private BigDecimal baseIcms;
    private BigDecimal percentualIcms;
    private BigDecimal icms;
    private BigDecimal baseFcpInterno;
    private BigDecimal aliquotaFcpInterno;
    private BigDecimal valorFcpInterno;
    private BigDecimal baseIss;
    private BigDecimal percentualIss;
    private BigDecimal iss;
    private boolean peloPrecoTotal;
    private boolean brinde;
    private boolean precoAlterado;
    private Integer cartaoFidelidadePontos;
    private Integer codigoColecao;
    private Long idLote;
    private String supervisorPrecoMinimo;
    private BigDecimal precoMinimoVenda;
    private BigDecimal quantidadeCancelada;
    private BigDecimal valorCancelado;
    private BigDecimal acrescimoCancelado;
    private Long idCfop;
    private String cfop;
    private CstSNICMS cstSNIcms;
    /**
     * The commission amounts for both sellers start at zero. Their getters return whatever was
     * last set, null included, so the zero start only holds until a setter passes null.
     */
    private BigDecimal comissao = BigDecimal.ZERO;
    private BigDecimal comissaoAVista = BigDecimal.ZERO;
    private BigDecimal comissaoAPrazo = BigDecimal.ZERO;
    private BigDecimal comissaoQuitacao = BigDecimal.ZERO;
    private String vendedor2;
    private BigDecimal comissao2 = BigDecimal.ZERO;
    private BigDecimal comissaoAVista2 = BigDecimal.ZERO;
    private BigDecimal comissaoAPrazo2 = BigDecimal.ZERO;
    private BigDecimal comissaoQuitacao2 = BigDecimal.ZERO;
    private Long hashPafNfce;
    @BDTransient
    private Long idVendedor;
    @BDTransient
    private Long idVendedor2;
    private CstPisCofins cstPisCofins;
    private BigDecimal basePisCofins;
    private BigDecimal percentualPis;
    private BigDecimal pis;
    private BigDecimal percentualCofins;
    private BigDecimal cofins;
    private BigDecimal deducaoIcmsBasePisCofins;
    private BigDecimal percentualReducaoPisCofins;
    private String chaveIbpt;
    private String fonteIbpt;
    /**
     * These amounts start at zero, but only getImpostoAproximado also replaces a later null with
     * zero. The base, percentage and municipal, state and federal getters return the raw field,
     * which can be null once a setter stores null.
     */
    private BigDecimal baseImpostoAproximado = BigDecimal.ZERO;
    private BigDecimal percImpostoAproximado = BigDecimal.ZERO;
    private BigDecimal impostoAproximado = BigDecimal.ZERO;
    private BigDecimal percImpostoAproximadoMunicipal = BigDecimal.ZERO;
    private BigDecimal impostoAproximadoMunicipal = BigDecimal.ZERO;
    private BigDecimal percImpostoAproximadoEstadual = BigDecimal.ZERO;
    private BigDecimal impostoAproximadoEstadual = BigDecimal.ZERO;
    private BigDecimal percImpostoAproximadoFederal = BigDecimal.ZERO;
    private BigDecimal impostoAproximadoFederal = BigDecimal.ZERO;
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private Long idFilialRetirada;
    private Long idLocalEstoqueRetirada;
    private boolean retirado;
    private Long idUsuarioRetirada;
    private LocalDateTime dataHoraRetirada;
    private Long idUsuarioAlteracaoRetEntrega;
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    private String descricaoAdicional;
    private boolean promocaoQuota;
    private boolean produtoCombinado;
    private int grupoPromocaoKit;
    private Long idEmbalagem;
    private Long idNotaFiscalExpedicao;
    private UUID hashContaClienteItem;
    private int codigoProposta;
    private int numeroProduto;
    private boolean listaPresente;
    private String cnpjEmissor;
    private LocalDate data;
    private String numeroNotaFiscal;
    private String serieNotaFiscal;
    private String chaveAcesso;
    private int tipoDocumento;
    private int contadorPromocao;
    private BigDecimal percentualRedBaseIcmsEfetivo;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal aliquotaIcmsEfetivo;
    private BigDecimal valorIcmsEfetivo;
    private BigDecimal baseIcmsDesonerado;
    private BigDecimal aliquotaIcmsDesonerado;
    private BigDecimal valorIcmsDesonerado;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    private BigDecimal quantidadeTributavel;
    private BigDecimal precoUnitarioTributavel;
    private Long idUnidadeMedidaTributavel;
    private Long idEmbalagemTributavel;
    private boolean taxaServico;
    private String codigoBeneficioFiscal;
    private Long idBeneficioFiscal;
    private boolean registraProducao;
    private String motivoCancelamento;
    private BigDecimal quantidadePromocao;
    private BigDecimal precoUnitarioComDesconto;
    private String promocaoMercafacil;
    private BigDecimal quantidadeAnterior;
    private TipoProdutoEspecifico produtoEspecifico;
    private String numeroLote;
    private LocalDate fabricacaoLote;
    private LocalDate vencimentoLote;
    private String codigoAnvisa;
    private String motivoIsencaoCodigoAnvisa;
    private BigDecimal frete;
    private BigDecimal pesoConferencia;
    private BigDecimal baseIcmsMonoRetAnterior;
    private BigDecimal aliquotaIcmsMonoRetAnterior;
    private BigDecimal valorIcmsMonoRetAnterior;
    private String ean;
    private BigDecimal outrasDespesas;
    private boolean embalagemComPreco;
    @BDTransient
    private TipoCriticaItemFaturamento tipoCritica;
    @BDTransient
    private Long idProduto;
    @BDTransient
    private Long idNcm;
    private UUID uuid;
    private boolean deduzIcmsDesonerado;
    private BigDecimal totalDesconto;
    private BigDecimal totalAcrescimo;
    private BigDecimal baseIcmsPresumido;
    private BigDecimal aliquotaIcmsPresumido;
    private BigDecimal valorIcmsPresumido;
    private Long idBeneficioFiscalCredPresu;
    private String codigoBeneficioFiscalCredPresu;

    @BDTransient
    private List<ItemDesconto> descontos = new ArrayList<>();
    @BDTransient
    private EntidadeDesconto entidadeDesconto;

    /**
     * The IBS/CBS fields from here on back the overridden tax-interface accessors. Every
     * BigDecimal getter in these groups replaces null with zero and stores that zero in the field,
     * so reading an unset value changes the object.
     */
    private CSTIbsCbs cstIbsCbs;
    private Long idClassificacaoTributaria;
    private String codigoClassificacaoTributaria;
    /**
     * getBaseCalculoIbsCbs clamps this value: null or anything below zero is overwritten with zero
     * on read. A base of -5.00 set through the setter therefore reads back, and stays stored, as
     * 0.
     */
    private BigDecimal baseCalculoIbsCbs;
    private BigDecimal aliquotaIbsUf;
    private BigDecimal reducaoAliquotaIbsUf;
    private BigDecimal aliquotaEfetivaIbsUf;
    private BigDecimal valorIbsUf;
    private BigDecimal aliquotaIbsMun;
    private BigDecimal reducaoAliquotaIbsMun;
    private BigDecimal aliquotaEfetivaIbsMun;
    private BigDecimal valorIbsMun;
    private BigDecimal valorIbs;
    private BigDecimal aliquotaCbs;
    private BigDecimal reducaoAliquotaCbs;
    private BigDecimal aliquotaEfetivaCbs;
    private BigDecimal valorCbs;

    /**
     * Second set of IBS/CBS values with the Reg suffix, kept apart from the set above with its own
     * CST, classification and rates. Its getters apply the same store-zero-on-null rule but,
     * unlike the base above, do not clamp negative bases.
     */
    private CSTIbsCbs cstIbsCbsReg;
    private Long idClassificacaoTributariaReg;
    private String codigoClassificacaoTribReg;
    private BigDecimal baseCalculoIbsCbsReg;
    private BigDecimal aliquotaIbsUfReg;
    private BigDecimal redAliquotaIbsUfReg;
    private BigDecimal aliquotaEfetIbsUfReg;
    private BigDecimal valorIbsUfReg;
    private BigDecimal aliquotaIbsMunReg;
    private BigDecimal redAliquotaIbsMunReg;
    private BigDecimal aliquotaEfetIbsMunReg;
    private BigDecimal valorIbsMunReg;
    private BigDecimal valorIbsReg;
    private BigDecimal aliquotaCbsReg;
    private BigDecimal reducaoAliquotaCbsReg;
    private BigDecimal aliquotaEfetivaCbsReg;
    private BigDecimal valorCbsReg;

    /**
     * Deferred IBS (state and municipal) and CBS amounts with their percentages; their getters
     * store zero in place of null on first read.
     */
    private BigDecimal valorIbsUfDiferido;
    private BigDecimal percentualIbsUfDiferido;
    private BigDecimal valorIbsMunDiferido;
    private BigDecimal percentualIbsMunDiferido;
    private BigDecimal valorCbsDiferido;
    private BigDecimal percentualCbsDiferido;

    /**
     * Quantity, rates and values for the MonoRet IBS/CBS figures; like the other IBS/CBS groups,
     * their getters store zero in place of null on first read.
     */
    private BigDecimal quantidadeMonoRetIbsCbs;
    private BigDecimal aliquotaMonoRetIbs;
    private BigDecimal valorMonoRetIbs;
    private BigDecimal aliquotaMonoRetCbs;
    private BigDecimal valorMonoRetCbs;
    private boolean promocaoFinalizador;
    private BigDecimal saldoProduto;
    private BigDecimal saldoProdutoPrevisto;
    private String informacaoAdicional;
    private Long idUnidadeMedida;
    private String referencia;
    private boolean variacaoJaConfigurada;
    private String descricaoPauta;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public BigDecimal getArredondamento() {
        // Null reads as zero so the reclassification methods and calcularTotalAcrescimo can add
        // this value without their own null checks.
        if (arredondamento != null) {
            return arredondamento;
        }
        return BigDecimal.ZERO;
    }

    public void setArredondamento(final BigDecimal arredondamento) {
        this.arredondamento = arredondamento;
    }

    @Override
    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(final boolean cancelado) {
        this.cancelado = cancelado;
    }

    public String getCodigoTotalizadorParcial() {
        return codigoTotalizadorParcial;
    }

    public void setCodigoTotalizadorParcial(final String codigoTotalizadorParcial) {
        this.codigoTotalizadorParcial = codigoTotalizadorParcial;
    }

    public Integer getContador() {
        // Maps a null counter to 0 before returning, so callers can unbox or compare the result
        // without a null check; the field itself stays null.
        return contador != null ? contador.intValue() : 0;
    }

    public void setContador(final Integer contador) {
        this.contador = contador;
    }

    public LocalDate getDataDav() {
        return dataDav;
    }

    public void setDataDav(final LocalDate dataDav) {
        this.dataDav = dataDav;
    }

    public BigDecimal getDescontoItemMaisPromocao() {
        // Adds the item and promotion discounts, each defaulting to zero, and rounds half-even to
        // two places. Example: 1.005 + 0.500 = 1.505 gives 1.50 because the digit before the tie
        // is even, while 1.515 gives 1.52. The subtotal-level discounts are not included.
        return getDescontoItem().add(getDescontoPromocao()).setScale(2, RoundingMode.HALF_EVEN);
    }

    public BigDecimal getDescontoItem() {
        // Null reads as zero; calcularTotalDescontos, getDescontoReclassificacao,
        // getDescontoItemMaisPromocao and getTotal rely on this when they add or subtract it.
        if (descontoItem != null) {
            return descontoItem;
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getPercentualDescontoItem() {
        if (percentualDescontoItem != null) {
            return percentualDescontoItem;
        }
        return BigDecimal.ZERO;
    }

    public void setPercentualDescontoItem(final BigDecimal percentualDescontoItem) {
        this.percentualDescontoItem = percentualDescontoItem;
    }

    public void setDescontoItem(final BigDecimal descontoItem) {
        this.descontoItem = descontoItem;
    }

    @Override
    public Long getIdPromocao() {
        return null;
    }

    @Override
    public BigDecimal getDescontoPromocao() {
        // Null reads as zero. This amount is included in calcularTotalDescontos and
        // getDescontoReclassificacao but not subtracted by getTotal.
        if (descontoPromocao != null) {
            return descontoPromocao;
        }
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal getPrecoComAcrecimo() {
        // Plain alias of getPrecoUnitario: no surcharge is applied here, and setPrecoComAcrecimo
        // writes the same field.
        return getPrecoUnitario();
    }

    @Override
    public Long getIdUnidadeMedida() {
        return null;
    }

    @Override
    public void setIdProduto(final Long valor) {
        idProduto = valor;
    }

    @Override
    public Long getIdProduto() {
        return idProduto;
    }

    @Override
    public void setTipoKit(final int id) {
        // Converts a numeric kit id to TipoKit with EnumUtils.getPorId and stores it through
        // setKit; getTipoKit performs the reverse mapping by returning the stored kit's id.
        setKit(EnumUtils.getPorId(TipoKit.class, id));
    }

    @JsonIgnore
    @Override
    public void setDesconto(BigDecimal desconto) {
        this.setDescontoItem(desconto);
    }

    public void setDescontoPromocao(final BigDecimal descontoPromocao) {
        this.descontoPromocao = descontoPromocao;
    }

    public BigDecimal getPercentualDescontoPromocao() {
        if (percentualDescontoPromocao != null) {
            return percentualDescontoPromocao;
        }
        return BigDecimal.ZERO;
    }

    public void setPercentualDescontoPromocao(final BigDecimal pPercentualDescontoPromocao) {
        percentualDescontoPromocao = pPercentualDescontoPromocao;
    }

    public BigDecimal getDescontoPromocaoSubtotal() {
        // Null reads as zero; this amount joins the sums in calcularTotalDescontos and
        // getDescontoReclassificacao.
        if (descontoPromocaoSubtotal != null) {
            return descontoPromocaoSubtotal;
        }
        return BigDecimal.ZERO;
    }

    public void setDescontoPromocaoSubtotal(final BigDecimal descontoPromocaoSubtotal) {
        this.descontoPromocaoSubtotal = descontoPromocaoSubtotal;
    }

    public BigDecimal getDescontoSubtotal() {
        // Null reads as zero; like the promotion subtotal discount it is summed by
        // calcularTotalDescontos and getDescontoReclassificacao, but getTotal ignores it.
        if (descontoSubtotal != null) {
            return descontoSubtotal;
        }
        return BigDecimal.ZERO;
    }

    public void setDescontoSubtotal(final BigDecimal descontoSubtotal) {
        this.descontoSubtotal = descontoSubtotal;
    }

    public TipoDescontoPdv getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(final TipoDescontoPdv tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }

    public boolean isDigitado() {
        return digitado;
    }

    public void setDigitado(final boolean digitado) {
        this.digitado = digitado;
    }

    public BigDecimal getFinanciamento() {
        // Null reads as zero, so callers can add the financing amount without a null check.
        if (financiamento != null) {
            return financiamento;
        }
        return BigDecimal.ZERO;
    }

    public void setFinanciamento(final BigDecimal financiamento) {
        this.financiamento = financiamento;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(final String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public BigDecimal getGarantiaValor() {
        return garantiaValor;
    }

    public void setGarantiaValor(final BigDecimal garantiaValor) {
        this.garantiaValor = garantiaValor;
    }

    public String getHierarquia() {
        return hierarquia;
    }

    public void setHierarquia(final String hierarquia) {
        this.hierarquia = hierarquia;
    }

    public String getFamiliaProduto() {
        return familiaProduto;
    }

    public void setFamiliaProduto(final String familiaProduto) {
        this.familiaProduto = familiaProduto;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(final Long idOperacao) {
        this.idOperacao = idOperacao;
    }

    public Integer getItemDav() {
        return itemDav;
    }

    public void setItemDav(final Integer itemDav) {
        this.itemDav = itemDav;
    }

    public Integer getItemEcf() {
        // Maps a null position to 0 before returning, leaving the field itself null.
        return itemEcf != null ? itemEcf.intValue() : 0;
    }

    public void setItemEcf(final Integer itemEcf) {
        this.itemEcf = itemEcf;
    }

    public TipoKit getKit() {
        // Substitutes TipoKit.SEM_KIT for null, so getIdTipoKitReclassificacao can call getId on
        // the result without a null check.
        if (kit != null) {
            return kit;
        }
        return TipoKit.SEM_KIT;
    }

    public void setKit(final TipoKit kit) {
        this.kit = kit;
    }

    public String getKitPai() {
        return kitPai;
    }

    public void setKitPai(final String kitPai) {
        this.kitPai = kitPai;
    }

    public boolean isKitInteligente() {
        return kitInteligente;
    }

    public void setKitInteligente(final boolean kitInteligente) {
        this.kitInteligente = kitInteligente;
    }

    public Integer getMaxParcelasPularParaMes() {
        return maxParcelasPularParaMes;
    }

    public void setMaxParcelasPularParaMes(final Integer maxParcelasPularParaMes) {
        this.maxParcelasPularParaMes = maxParcelasPularParaMes;
    }

    public Integer getMotivoDescontoItem() {
        return motivoDescontoItem;
    }

    public void setMotivoDescontoItem(final Integer motivoDescontoItem) {
        this.motivoDescontoItem = motivoDescontoItem;
    }

    public String getNumeroDav() {
        return numeroDav;
    }

    public void setNumeroDav(final String numeroDav) {
        this.numeroDav = numeroDav;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(final String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public BigDecimal getPrecoBruto() {
        // Null reads as zero; calcularValorLiquido and getTotalBruto both go through this getter.
        if (precoBruto != null) {
            return precoBruto;
        }
        return BigDecimal.ZERO;
    }

    public void setPrecoBruto(final BigDecimal precoBruto) {
        this.precoBruto = precoBruto;
    }

    public BigDecimal getPrecoLiquido() {
        // Null reads as zero, which matters in getDescontoReclassificacao: an unset net price is
        // compared as 0 and can make the recomputed discount equal the whole gross total.
        if (precoLiquido != null) {
            return precoLiquido;
        }
        return BigDecimal.ZERO;
    }

    public void setPrecoLiquido(final BigDecimal precoLiquido) {
        this.precoLiquido = precoLiquido;
    }

    public BigDecimal getPrecUunitario() {
        // Returns the raw field, so it yields null when no price was set, whereas getPrecoUnitario
        // returns zero in that case.
        return precoUnitario;
    }

    @Override
    public void setPrecoUnitario(final BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    @Override
    public String getProduto() {
        return produto;
    }

    public void setProduto(final String produto) {
        this.produto = produto;
    }

    public String getPromocao() {
        return promocao;
    }

    public void setPromocao(final String promocao) {
        this.promocao = promocao;
    }

    public Integer getPularParaMes() {
        return pularParaMes;
    }

    public void setPularParaMes(final Integer pularParaMes) {
        this.pularParaMes = pularParaMes;
    }

    @Override
    public BigDecimal getQuantidade() {
        // Null reads as zero. Because the reclassification methods divide by this value, a zero
        // result there throws ArithmeticException whenever the combined surcharge is positive.
        if (quantidade != null) {
            return quantidade;
        }
        return BigDecimal.ZERO;
    }

    @Override
    public void setQuantidade(final BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    @Override
    public int getTipoKit() {
        // Returns the stored kit's id, or the literal 0 when no kit is set; it does not fall back
        // to TipoKit.SEM_KIT the way getKit does.
        if (kit != null) {
            return kit.getId();
        }
        return 0;
    }

    @Override
    public void setPercentualDesconto(final BigDecimal percentualDesconto) {
    }

    @Override
    public void setIdEntidadeDesconto(final Long valor) {
    }

    @Override
    public void setIdUsuarioDesconto(final Long valor) {
    }

    @Override
    public void setNomeUsuarioDesconto(final String valor) {
    }

    @Override
    public void setFilhosKit(final List<Item> filhos) {
    }

    @Override
    public List<Item> getFilhosKit() {
        return null;
    }

    @Override
    public void setItemKitPai(final Item paiKit) {
        // Metodo não implementado
    }

    @Override
    public Item getItemKitPai() {
        return null;
    }

    public String getSinonimo() {
        return sinonimo;
    }

    public void setSinonimo(final String sinonimo) {
        this.sinonimo = sinonimo;
    }

    public String getTabelaFinanciamento() {
        return tabelaFinanciamento;
    }

    public void setTabelaFinanciamento(final String tabelaFinanciamento) {
        this.tabelaFinanciamento = tabelaFinanciamento;
    }

    public Integer getTipoDav() {
        return tipoDav;
    }

    public void setTipoDav(final Integer tipoDav) {
        this.tipoDav = tipoDav;
    }

    public Integer getTipoEstoque() {
        return tipoEstoque;
    }

    public void setTipoEstoque(final Integer tipoEstoque) {
        this.tipoEstoque = tipoEstoque;
    }

    public String getTributacao() {
        return tributacao;
    }

    public void setTributacao(final String tributacao) {
        this.tributacao = tributacao;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(final String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getUsuarioDescontoItem() {
        return usuarioDescontoItem;
    }

    public void setUsuarioDescontoItem(final String usuarioDescontoItem) {
        this.usuarioDescontoItem = usuarioDescontoItem;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(final Integer variacao) {
        this.variacao = variacao;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(final String variacoes) {
        this.variacoes = variacoes;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(final String vendedor) {
        this.vendedor = vendedor;
    }

    public BigDecimal getAcrescimoItem() {
        // Null reads as zero; added to arredondamento in the reclassification methods and to frete
        // and arredondamento in calcularTotalAcrescimo.
        if (acrescimoItem != null) {
            return acrescimoItem;
        }
        return BigDecimal.ZERO;
    }

    public void setAcrescimoItem(final BigDecimal acrescimoItem) {
        this.acrescimoItem = acrescimoItem;
    }

    public Integer getCcf() {
        return ccf;
    }

    public void setCcf(final Integer ccf) {
        this.ccf = ccf;
    }

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(final Integer coo) {
        this.coo = coo;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(final String ecfSerie) {
        this.ecfSerie = ecfSerie;
    }

    public String getSupervisorCancelamento() {
        return supervisorCancelamento;
    }

    public void setSupervisorCancelamento(final String supervisorCancelamento) {
        this.supervisorCancelamento = supervisorCancelamento;
    }

    public Long getHash() {
        return hash;
    }

    public void setHash(final Long hash) {
        this.hash = hash;
    }

    public String getHash2() {
        return hash2;
    }

    public void setHash2(final String hash2) {
        this.hash2 = hash2;
    }

    @Override
    public BigDecimal getFatorConversao() {
        // Treats null and any zero value as one. compareTo is used instead of equals so that 0.00
        // or 0.000 also count as zero, which equals would miss because it compares scale; this
        // getter therefore never returns zero or null.
        if (fatorConversao == null || fatorConversao.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ONE;
        }
        return fatorConversao;
    }

    public void setFatorConversao(final BigDecimal fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    public OrigemProduto getOrigem() {
        // Null reads as OrigemProduto.NACIONAL, so callers always receive an origin even when none
        // was stored.
        if (origem != null) {
            return origem;
        }
        return OrigemProduto.NACIONAL;
    }

    public void setOrigem(final OrigemProduto origem) {
        this.origem = origem;
    }

    public CstICMS getCstIcms() {
        return cstIcms;
    }

    public void setCstIcms(final CstICMS cstIcms) {
        this.cstIcms = cstIcms;
    }

    public BigDecimal getBaseIcms() {
        // Null reads as zero; the ICMS base, rate and value getters all follow this rule, while
        // the FCP and ISS base getters below return the raw field.
        if (baseIcms != null) {
            return baseIcms;
        }
        return BigDecimal.ZERO;
    }

    public void setBaseIcms(final BigDecimal baseIcms) {
        this.baseIcms = baseIcms;
    }

    @Override
    public BigDecimal getIcms() {
        if (icms != null) {
            return icms;
        }
        return BigDecimal.ZERO;
    }

    public void setIcms(final BigDecimal icms) {
        this.icms = icms;
    }

    public BigDecimal getPercentualIcms() {
        if (percentualIcms != null) {
            return percentualIcms;
        }
        return BigDecimal.ZERO;
    }

    public void setPercentualIcms(final BigDecimal percentualIcms) {
        this.percentualIcms = percentualIcms;
    }

    public BigDecimal getBaseFcpInterno() {
        return baseFcpInterno;
    }

    public void setBaseFcpInterno(BigDecimal baseFcpInterno) {
        this.baseFcpInterno = baseFcpInterno;
    }

    public BigDecimal getAliquotaFcpInterno() {
        return aliquotaFcpInterno;
    }

    public void setAliquotaFcpInterno(BigDecimal aliquotaFcpInterno) {
        this.aliquotaFcpInterno = aliquotaFcpInterno;
    }

    public BigDecimal getValorFcpInterno() {
        return valorFcpInterno;
    }

    public void setValorFcpInterno(BigDecimal valorFcpInterno) {
        this.valorFcpInterno = valorFcpInterno;
    }

    public BigDecimal getBaseIss() {
        return baseIss;
    }

    public void setBaseIss(final BigDecimal baseIss) {
        this.baseIss = baseIss;
    }

    public BigDecimal getPercentualIss() {
        if (percentualIss != null) {
            return percentualIss;
        }
        return BigDecimal.ZERO;
    }

    public void setPercentualIss(final BigDecimal percentualIss) {
        this.percentualIss = percentualIss;
    }

    @Override
    public BigDecimal getIss() {
        if (iss != null) {
            return iss;
        }
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal getIcmsDestino() {
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal getIcmsFundoPobrezaInterno() {
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal getIcmsFundoPobreza() {
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal getValorIcmsMonoProprio() {
        return BigDecimal.ZERO;
    }

    public void setIss(final BigDecimal iss) {
        this.iss = iss;
    }

    public TipoRegistroProduto getTipo() {
        // Null reads as TipoRegistroProduto.PRODUTO, so an item with no stored type is handled as
        // a product.
        if (tipo != null) {
            return tipo;
        }
        return TipoRegistroProduto.PRODUTO;
    }

    public void setTipo(final TipoRegistroProduto tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getValorDav() {
        return valorDav;
    }

    public void setValorDav(final BigDecimal valorDav) {
        this.valorDav = valorDav;
    }

    public boolean isPeloPrecoTotal() {
        return peloPrecoTotal;
    }

    public void setPeloPrecoTotal(final boolean peloPrecoTotal) {
        this.peloPrecoTotal = peloPrecoTotal;
    }

    public boolean isBrinde() {
        return brinde;
    }

    public void setBrinde(final boolean brinde) {
        this.brinde = brinde;
    }

    public boolean isPrecoAlterado() {
        return precoAlterado;
    }

    public void setPrecoAlterado(final boolean precoAlterado) {
        this.precoAlterado = precoAlterado;
    }

    public Integer getCartaoFidelidadePontos() {
        return cartaoFidelidadePontos;
    }

    public void setCartaoFidelidadePontos(final Integer cartaoFidelidadePontos) {
        this.cartaoFidelidadePontos = cartaoFidelidadePontos;
    }

    public Integer getCodigoColecao() {
        return codigoColecao;
    }

    public void setCodigoColecao(final Integer codigoColecao) {
        this.codigoColecao = codigoColecao;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(final Long idLote) {
        this.idLote = idLote;
    }

    public String getSupervisorPrecoMinimo() {
        return supervisorPrecoMinimo;
    }

    public void setSupervisorPrecoMinimo(final String supervisorPrecoMinimo) {
        this.supervisorPrecoMinimo = supervisorPrecoMinimo;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(final BigDecimal precoMinimoVenda) {
        this.precoMinimoVenda = precoMinimoVenda;
    }

    @Override
    public BigDecimal getPrecoUnitario() {
        // Null reads as zero. This is the price the reclassification methods, getTotal and
        // getPrecoComAcrecimo use.
        if (precoUnitario != null) {
            return precoUnitario;
        }
        return BigDecimal.ZERO;
    }

    @Override
    public void setPrecoComAcrecimo(final BigDecimal valor) {
        // Alias for setPrecoUnitario; no surcharge is separated out of the value before it is
        // stored.
        setPrecoUnitario(valor);
    }

    @Override
    public BigDecimal getTotal() {
        // Unit price times quantity minus descontoItem, rounded half-even to two places, each
        // input defaulting to zero. Example: 3.333 × 3 = 9.999, minus 0.50 = 9.499, giving 9.50.
        // Promotion and subtotal discounts and any surcharges are not part of this total.
        return getPrecoUnitario().multiply(getQuantidade()).subtract(getDesconto()).setScale(2, RoundingMode.HALF_EVEN);
    }

    @Override
    public void setTotal(final BigDecimal total) {
    }

    @Override
    public BigDecimal getDescontoSubTotal() {
        return BigDecimal.ZERO;
    }

    @Override
    public void setDescontoSubTotal(final BigDecimal descontoSubTotal) {
    }

    @Override
    @JsonIgnore
    public BigDecimal getDesconto() {
        return getDescontoItem();
    }

    public Long getPauta() {
        return pauta;
    }

    public void setPauta(final Long pauta) {
        this.pauta = pauta;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(final String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getImpressaoCupom() {
        return impressaoCupom;
    }

    public void setImpressaoCupom(final String impressaoCupom) {
        this.impressaoCupom = impressaoCupom;
    }

    public IAT getIat() {
        return iat;
    }

    public void setIat(final IAT iat) {
        this.iat = iat;
    }

    public IPPT getIppt() {
        return ippt;
    }

    public void setIppt(final IPPT ippt) {
        this.ippt = ippt;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(final int decimaisQuantidade) {
        this.decimaisQuantidade = decimaisQuantidade;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public void setDecimaisPreco(final int decimaisPreco) {
        this.decimaisPreco = decimaisPreco;
    }

    public String getEcfMfAdicional() {
        return ecfMfAdicional;
    }

    public void setEcfMfAdicional(final String ecfMfAdicional) {
        this.ecfMfAdicional = ecfMfAdicional;
    }

    public String getEcfModelo() {
        return ecfModelo;
    }

    public void setEcfModelo(final String ecfModelo) {
        this.ecfModelo = ecfModelo;
    }

    public Integer getEcfProprietario() {
        return ecfProprietario;
    }

    public void setEcfProprietario(final Integer ecfProprietario) {
        this.ecfProprietario = ecfProprietario;
    }

    public BigDecimal getQuantidadeCancelada() {
        // Returns the raw field, so cancelled quantity and value can be null, unlike most amount
        // getters in this class.
        return quantidadeCancelada;
    }

    public void setQuantidadeCancelada(final BigDecimal quantidadeCancelada) {
        this.quantidadeCancelada = quantidadeCancelada;
    }

    public BigDecimal getValorCancelado() {
        return valorCancelado;
    }

    public void setValorCancelado(final BigDecimal valorCancelado) {
        this.valorCancelado = valorCancelado;
    }

    public BigDecimal getAcrescimoCancelado() {
        return acrescimoCancelado;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(final CstPisCofins cstPisCofins) {
        this.cstPisCofins = cstPisCofins;
    }

    public BigDecimal getBasePisCofins() {
        return basePisCofins;
    }

    public void setBasePisCofins(final BigDecimal basePisCofins) {
        this.basePisCofins = basePisCofins;
    }

    public BigDecimal getPercentualPis() {
        // Null reads as zero, as it does for the PIS and COFINS values, while the COFINS
        // percentage getter returns the raw field.
        if (percentualPis != null) {
            return percentualPis;
        }
        return BigDecimal.ZERO;
    }

    public void setAcrescimoCancelado(final BigDecimal acrescimoCancelado) {
        this.acrescimoCancelado = acrescimoCancelado;
    }

    public void setPercentualPis(final BigDecimal percentualPis) {
        this.percentualPis = percentualPis;
    }

    @Override
    public BigDecimal getPis() {
        if (pis != null) {
            return pis;
        }
        return BigDecimal.ZERO;
    }

    public void setPis(final BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getPercentualCofins() {
        return percentualCofins;
    }

    public void setPercentualCofins(final BigDecimal percentualCofins) {
        this.percentualCofins = percentualCofins;
    }

    @Override
    public BigDecimal getCofins() {
        if (cofins != null) {
            return cofins;
        }
        return BigDecimal.ZERO;
    }

    public void setCofins(final BigDecimal cofins) {
        this.cofins = cofins;
    }

    public BigDecimal getDeducaoIcmsBasePisCofins() {
        return deducaoIcmsBasePisCofins;
    }

    public BigDecimal getPercentualReducaoPisCofins() {
        return percentualReducaoPisCofins;
    }

    public void setPercentualReducaoPisCofins(BigDecimal pPercentualReducaoPisCofins) {
        percentualReducaoPisCofins = pPercentualReducaoPisCofins;
    }

    public void setDeducaoIcmsBasePisCofins(final BigDecimal deducaoIcmsBasePisCofins) {
        this.deducaoIcmsBasePisCofins = deducaoIcmsBasePisCofins;
    }

    public BigDecimal getImpostoAproximado() {
        // The only approximate-tax getter that replaces a null with zero; the base, percentage and
        // split municipal, state and federal getters return the raw field.
        if (impostoAproximado != null) {
            return impostoAproximado;
        }
        return BigDecimal.ZERO;
    }

    public void setImpostoAproximado(final BigDecimal impostoAproximado) {
        this.impostoAproximado = impostoAproximado;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(final Long idCfop) {
        this.idCfop = idCfop;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(final String cfop) {
        this.cfop = cfop;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(final BigDecimal comissao) {
        this.comissao = comissao;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal comissaoAVista) {
        this.comissaoAVista = comissaoAVista;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal comissaoAPrazo) {
        this.comissaoAPrazo = comissaoAPrazo;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal comissaoQuitacao) {
        this.comissaoQuitacao = comissaoQuitacao;
    }

    public CstSNICMS getCstSNIcms() {
        return cstSNIcms;
    }

    public void setCstSNIcms(final CstSNICMS cstSNICMS) {
        this.cstSNIcms = cstSNICMS;
    }

    public String getChaveIbpt() {
        return chaveIbpt;
    }

    public void setChaveIbpt(final String chaveIbpt) {
        this.chaveIbpt = chaveIbpt;
    }

    public String getFonteIbpt() {
        return fonteIbpt;
    }

    public void setFonteIbpt(final String fonteIbpt) {
        this.fonteIbpt = fonteIbpt;
    }

    public BigDecimal getBaseImpostoAproximado() {
        return baseImpostoAproximado;
    }

    public void setBaseImpostoAproximado(final BigDecimal baseImpostoAproximado) {
        this.baseImpostoAproximado = baseImpostoAproximado;
    }

    public BigDecimal getPercImpostoAproximado() {
        return percImpostoAproximado;
    }

    public void setPercImpostoAproximado(final BigDecimal percImpostoAproximado) {
        this.percImpostoAproximado = percImpostoAproximado;
    }

    public BigDecimal getPercImpostoAproximadoMunicipal() {
        return percImpostoAproximadoMunicipal;
    }

    public void setPercImpostoAproximadoMunicipal(final BigDecimal percImpostoAproximadoMunicipal) {
        this.percImpostoAproximadoMunicipal = percImpostoAproximadoMunicipal;
    }

    public BigDecimal getImpostoAproximadoMunicipal() {
        return impostoAproximadoMunicipal;
    }

    public void setImpostoAproximadoMunicipal(final BigDecimal impostoAproximadoMunicipal) {
        this.impostoAproximadoMunicipal = impostoAproximadoMunicipal;
    }

    public BigDecimal getPercImpostoAproximadoEstadual() {
        return percImpostoAproximadoEstadual;
    }

    public void setPercImpostoAproximadoEstadual(final BigDecimal percImpostoAproximadoEstadual) {
        this.percImpostoAproximadoEstadual = percImpostoAproximadoEstadual;
    }

    public BigDecimal getImpostoAproximadoEstadual() {
        return impostoAproximadoEstadual;
    }

    public void setImpostoAproximadoEstadual(final BigDecimal impostoAproximadoEstadual) {
        this.impostoAproximadoEstadual = impostoAproximadoEstadual;
    }

    public BigDecimal getPercImpostoAproximadoFederal() {
        return percImpostoAproximadoFederal;
    }

    public void setPercImpostoAproximadoFederal(final BigDecimal percImpostoAproximadoFederal) {
        this.percImpostoAproximadoFederal = percImpostoAproximadoFederal;
    }

    public BigDecimal getImpostoAproximadoFederal() {
        return impostoAproximadoFederal;
    }

    public void setImpostoAproximadoFederal(final BigDecimal impostoAproximadoFederal) {
        this.impostoAproximadoFederal = impostoAproximadoFederal;
    }

    public TipoRetiradaEntregaItem getTipoRetiradaEntregaItem() {
        return tipoRetiradaEntregaItem;
    }

    public void setTipoRetiradaEntregaItem(TipoRetiradaEntregaItem tipoRetiradaEntregaItem) {
        this.tipoRetiradaEntregaItem = tipoRetiradaEntregaItem;
    }

    public Long getIdFilialRetirada() {
        return this.idFilialRetirada;
    }

    public void setIdFilialRetirada(Long id) {
        this.idFilialRetirada = id;
    }

    public Long getIdLocalEstoqueRetirada() {
        return this.idLocalEstoqueRetirada;
    }

    public void setIdLocalEstoqueRetirada(Long id) {
        this.idLocalEstoqueRetirada = id;
    }

    public boolean isRetirado() {
        return this.retirado;
    }

    public void setRetirado(boolean flag) {
        this.retirado = flag;
    }

    public Long getIdUsuarioRetirada() {
        return this.idUsuarioRetirada;
    }

    public void setIdUsuarioRetirada(Long id  ) {
        this.idUsuarioRetirada = id;
    }

    public Long getIdUsuarioAlteracaoRetEntrega() {
        return this.idUsuarioAlteracaoRetEntrega;
    }

    public void setIdUsuarioAlteracaoRetEntrega(Long id) {
        this.idUsuarioAlteracaoRetEntrega = id;
    }

    public LocalDateTime getDataHoraRetirada() {
        return this.dataHoraRetirada;
    }

    public void setDataHoraRetirada(LocalDateTime data) {
        this.dataHoraRetirada = data;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public void setAliquotaReducaoIcmsNfceSat(final BigDecimal aliquotaReducaoIcmsNfceSat) {
        this.aliquotaReducaoIcmsNfceSat = aliquotaReducaoIcmsNfceSat;
    }

    @Override
    public BigDecimal getPrecoReclassificacao() {
        // Starts from the unit price and, when acrescimoItem plus arredondamento is positive,
        // spreads that surcharge over the quantity. Example: price 10.00, quantity 3, surcharge
        // 1.00 gives 1.00/3 rounded up at 30 places, so 10.333333333333333333333333333334. A zero
        // or negative combined surcharge leaves the price unchanged.
        BigDecimal precoReclassificacao = getPrecoUnitario();
        BigDecimal acrescimo = getAcrescimoItem().add(getArredondamento());
        if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
            // The 30-place scale with RoundingMode.UP keeps the spread surcharge from being
            // rounded away before the price is later multiplied back by the quantity. A zero
            // quantity here throws ArithmeticException.
            precoReclassificacao = precoReclassificacao.add(acrescimo.divide(getQuantidade(), 30, RoundingMode.UP));
        }
        return precoReclassificacao;
    }

    @Override
    public BigDecimal getDescontoReclassificacao() {
        BigDecimal precoUnitario = getPrecoUnitario();
        // All four discount amounts are summed, each defaulting to zero. Example: 1.00 + 0.50 +
        // 0.30 + 0.20 = 2.00. Without a positive surcharge this sum is returned unchanged,
        // whatever precoLiquido holds.
        BigDecimal descontoReclassificacao = getDescontoItem().add(getDescontoSubtotal()).add(getDescontoPromocao()).add(getDescontoPromocaoSubtotal());

        BigDecimal acrescimo = getAcrescimoItem().add(getArredondamento());
        if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
            // Same per-unit price as getPrecoReclassificacao, recomputed here so the gross total
            // matches what getPrecoBrutoReclassificacao returns for this item.
            BigDecimal precoReclassificacao = precoUnitario.add(acrescimo.divide(getQuantidade(), 30, RoundingMode.UP));
            // Multiplying back and rounding to two places recovers the gross total. Example:
            // 10.333…334 × 3 = 31.000…002, which rounds to 31.00.
            BigDecimal valorTotalItemSemDesconto = precoReclassificacao.multiply(getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
            BigDecimal valorTotalItemComDesconto = valorTotalItemSemDesconto.subtract(descontoReclassificacao);
            // compareTo ignores scale, so a net price of 29.0 matches a computed 29.00 and the
            // summed discount is kept.
            if (valorTotalItemComDesconto.compareTo(getPrecoLiquido()) != 0) {
                // When the summed discount does not reach the stored net price, the discount is
                // replaced by the gap between gross total and net price. Example: gross 31.00, net
                // 28.95 gives 2.05 instead of 2.00. abs makes the result non-negative even if the
                // net price exceeds the gross total.
                descontoReclassificacao = valorTotalItemSemDesconto.subtract(getPrecoLiquido()).abs();
            }
        }
        return descontoReclassificacao;
    }

    @Override
    public BigDecimal getDescontoPromocaoReclassificacao() {
        // Returns only descontoPromocao; the promotion subtotal discount is not included in this
        // value.
        return getDescontoPromocao();
    }

    @Override
    public Integer getVariacaoReclassificacao() {
        return getVariacao();
    }

    @Override
    public String getVariacoesReclassificacao() {
        return getVariacoes();
    }

    @Override
    public Integer getIdTipoKitReclassificacao() {
        // Goes through getKit, so an item with no kit reports TipoKit.SEM_KIT's id rather than
        // failing on null.
        return getKit().getId();
    }

    @Override
    public String getCodigoProdutoReclassificacao() {
        return getProduto();
    }

    @Override
    public BigDecimal getPrecoBrutoReclassificacao() {
        BigDecimal precoReclassificacao = getPrecoUnitario();
        // Gross total without surcharge, rounded half-even to two places. Example: 10.00 × 3 =
        // 30.00. This value is replaced when a positive surcharge exists.
        BigDecimal valorTotalItemBruto = precoReclassificacao.multiply(getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal acrescimo = getAcrescimoItem().add(getArredondamento());
        if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
            // With a positive surcharge the unit price gets surcharge/quantity added at 30 places,
            // rounded up, and the total is recomputed. Example: surcharge 1.00 on 10.00 × 3 gives
            // 31.00. A zero quantity here throws ArithmeticException.
            precoReclassificacao = precoReclassificacao.add(acrescimo.divide(getQuantidade(), 30, RoundingMode.UP));
            valorTotalItemBruto = precoReclassificacao.multiply(getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
        }
        return valorTotalItemBruto;
    }

    @Override
    public boolean isEnviarItemReclassificacao() {
        // Every item is sent for reclassification except cancelled ones; no other field affects
        // this answer.
        boolean enviarValores = true;
        if (isCancelado()) {
            enviarValores = false;
        }
        return enviarValores;
    }

    public String getDescricaoAdicional() {
        return descricaoAdicional;
    }

    public void setDescricaoAdicional(final String descricaoAdicional) {
        this.descricaoAdicional = descricaoAdicional;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        this.idEmbalagem = valor;
    }

    public void setPromocaoQuota(boolean valor) {
        this.promocaoQuota = valor;
    }

    public boolean isPromocaoQuota() {
        return promocaoQuota;
    }

    public boolean isProdutoCombinado() {
        return produtoCombinado;
    }

    public void setProdutoCombinado(boolean produtoCombinado) {
        this.produtoCombinado = produtoCombinado;
    }

    public int getGrupoPromocaoKit() {
        return grupoPromocaoKit;
    }

    public void setGrupoPromocaoKit(int paramGrupoPromocaoKit) {
        grupoPromocaoKit = paramGrupoPromocaoKit;
    }

    public Long getIdNotaFiscalExpedicao() {
        return idNotaFiscalExpedicao;
    }

    public void setIdNotaFiscalExpedicao(final Long idNotaFiscalExpedicao) {
        this.idNotaFiscalExpedicao = idNotaFiscalExpedicao;
    }

    public int getCodigoProposta() {
        return codigoProposta;
    }

    public void setCodigoProposta(int codigoProposta) {
        this.codigoProposta = codigoProposta;
    }

    public int getNumeroProduto() {
        return numeroProduto;
    }

    public void setNumeroProduto(int valor) {
        this.numeroProduto = valor;
    }

    public UUID getHashContaClienteItem() {
        return this.hashContaClienteItem;
    }

    public void setHashContaClienteItem(final UUID hashContaClienteItem) {
        this.hashContaClienteItem = hashContaClienteItem;
    }

    public boolean isListaPresente() {
        return listaPresente;
    }

    public void setListaPresente(boolean listaPresente) {
        this.listaPresente = listaPresente;
    }

    public String getCnpjEmissor() {
        return cnpjEmissor;
    }

    public void setCnpjEmissor(final String cnpjEmissor) {
        this.cnpjEmissor = cnpjEmissor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public String getSerieNotaFiscal() {
        return serieNotaFiscal;
    }

    public void setSerieNotaFiscal(final String serieNotaFiscal) {
        this.serieNotaFiscal = serieNotaFiscal;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public int getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(int tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public int getContadorPromocao() {
        return contadorPromocao;
    }

    public void setContadorPromocao(final int contadorPromocao) {
        this.contadorPromocao = contadorPromocao;
    }

    public String getVendedor2() {
        return vendedor2;
    }

    public void setVendedor2(final String vendedor2) {
        this.vendedor2 = vendedor2;
    }

    public BigDecimal getComissao2() {
        return comissao2;
    }

    public void setComissao2(BigDecimal comissao2) {
        this.comissao2 = comissao2;
    }

    public BigDecimal getComissaoAVista2() {
        return comissaoAVista2;
    }

    public void setComissaoAVista2(BigDecimal comissaoAVista2) {
        this.comissaoAVista2 = comissaoAVista2;
    }

    public BigDecimal getComissaoAPrazo2() {
        return comissaoAPrazo2;
    }

    public void setComissaoAPrazo2(BigDecimal comissaoAPrazo2) {
        this.comissaoAPrazo2 = comissaoAPrazo2;
    }

    public BigDecimal getComissaoQuitacao2() {
        return comissaoQuitacao2;
    }

    public void setComissaoQuitacao2(BigDecimal comissaoQuitacao2) {
        this.comissaoQuitacao2 = comissaoQuitacao2;
    }

    public boolean isTaxaServico() {
        return taxaServico;
    }

    public void setTaxaServico(boolean taxaServico) {
        this.taxaServico = taxaServico;
    }

    public BigDecimal getPercentualRedBaseIcmsEfetivo() {
        if (percentualRedBaseIcmsEfetivo == null) {
            return BigDecimal.ZERO;
        }
        return this.percentualRedBaseIcmsEfetivo;
    }

    public void setPercentualRedBaseIcmsEfetivo(final BigDecimal valor) {
        this.percentualRedBaseIcmsEfetivo = valor;
    }

    public BigDecimal getBaseIcmsEfetivo() {
        if (baseIcmsEfetivo == null) {
            return BigDecimal.ZERO;
        }
        return baseIcmsEfetivo;
    }

    public void setBaseIcmsEfetivo(final BigDecimal baseIcmsEfetivo) {
        this.baseIcmsEfetivo = baseIcmsEfetivo;
    }

    public BigDecimal getAliquotaIcmsEfetivo() {
        if (aliquotaIcmsEfetivo == null) {
            return BigDecimal.ZERO;
        }
        return aliquotaIcmsEfetivo;
    }

    public void setAliquotaIcmsEfetivo(final BigDecimal aliquotaIcmsEfetivo) {
        this.aliquotaIcmsEfetivo = aliquotaIcmsEfetivo;
    }

    public BigDecimal getValorIcmsEfetivo() {
        if (valorIcmsEfetivo == null) {
            return BigDecimal.ZERO;
        }
        return valorIcmsEfetivo;
    }

    public void setValorIcmsEfetivo(final BigDecimal valorIcmsEfetivo) {
        this.valorIcmsEfetivo = valorIcmsEfetivo;
    }

    public String getCodigoBeneficioFiscal() {
        return this.codigoBeneficioFiscal;
    }

    public void setCodigoBeneficioFiscal(String codigoBeneficioFiscal) {
        this.codigoBeneficioFiscal = codigoBeneficioFiscal;
    }

    public Long getIdBeneficioFiscal() {
        return this.idBeneficioFiscal;
    }

    public void setIdBeneficioFiscal(Long idBeneficioFiscal) {
        this.idBeneficioFiscal = idBeneficioFiscal;
    }

    public BigDecimal getBaseIcmsDesonerado() {
        return baseIcmsDesonerado;
    }

    public void setBaseIcmsDesonerado(BigDecimal baseIcmsDesonerado) {
        this.baseIcmsDesonerado = baseIcmsDesonerado;
    }

    public BigDecimal getAliquotaIcmsDesonerado() {
        return aliquotaIcmsDesonerado;
    }

    public void setAliquotaIcmsDesonerado(BigDecimal aliquotaIcmsDesonerado) {
        this.aliquotaIcmsDesonerado = aliquotaIcmsDesonerado;
    }

    public BigDecimal getValorIcmsDesonerado() {
        return valorIcmsDesonerado;
    }

    public void setValorIcmsDesonerado(BigDecimal valorIcmsDesonerado) {
        this.valorIcmsDesonerado = valorIcmsDesonerado;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms motivoDesoneracaoIcms) {
        this.motivoDesoneracaoIcms = motivoDesoneracaoIcms;
    }

    public String getCstIcmsStr() {
        // Returns the regular ICMS code's id when present, otherwise the simplified-regime code's
        // id, otherwise an empty string, so the result is never null and a set cstIcms always
        // takes precedence.
        if (cstIcms!= null) {
            return cstIcms.getId();
        } else {
            if (cstSNIcms != null) {
                return cstSNIcms.getId();
            } else {
                return "";
            }
        }
    }

    public Long getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(Long idVendedor) {
        this.idVendedor = idVendedor;
    }

    public Long getIdVendedor2() {
        return idVendedor2;
    }

    public void setIdVendedor2(Long idVendedor2) {
        this.idVendedor2 = idVendedor2;
    }

    public BigDecimal getQuantidadeTributavel() {
        return this.quantidadeTributavel;
    }

    public void setQuantidadeTributavel(final BigDecimal valor) {
        this.quantidadeTributavel = valor;
    }

    public BigDecimal getPrecoUnitarioTributavel() {
        return this.precoUnitarioTributavel;
    }

    public void setPrecoUnitarioTributavel(final BigDecimal valor) {
        this.precoUnitarioTributavel = valor;
    }

    public Long getIdUnidadeMedidaTributavel() {
        return this.idUnidadeMedidaTributavel;
    }

    public void setIdUnidadeMedidaTributavel(final Long valor) {
        this.idUnidadeMedidaTributavel = valor;
    }

    public Long getIdEmbalagemTributavel() {
        return this.idEmbalagemTributavel;
    }

    public void setIdEmbalagemTributavel(Long valor) {
        this.idEmbalagemTributavel = valor;
    }

    @Override
    public boolean isRegistraProducao() {
        return this.registraProducao;
    }

    public void setRegistraProducao(final boolean valor) {
        this.registraProducao = valor;
    }

    public Long getHashPafNfce() {
        return this.hashPafNfce;
    }

    public void setHashPafNfce(final Long hashPafNfce) {
        this.hashPafNfce = hashPafNfce;
    }

    public String getMotivoCancelamento() { return this.motivoCancelamento; }

    public void setMotivoCancelamento(final String motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public BigDecimal getQuantidadePromocao() {
        // Null reads as zero, like the abated promotion discount and the discounted unit price
        // below; none of these three is derived from other fields here.
        if (this.quantidadePromocao != null) {
            return this.quantidadePromocao;
        }
        return BigDecimal.ZERO;
    }

    public void setQuantidadePromocao(BigDecimal valor) {
        this.quantidadePromocao = valor;
    }

    public BigDecimal getDescontoPromocaoAbatido() {
        if (this.descontoPromocaoAbatido != null) {
            return this.descontoPromocaoAbatido;
        }
        return BigDecimal.ZERO;
    }

    public void setDescontoPromocaoAbatido(BigDecimal valor) {
        this.descontoPromocaoAbatido = valor;
    }

    public BigDecimal getPrecoUnitarioComDesconto() {
        // Returns the stored value or zero; it is not computed from price minus discounts here, so
        // it only reflects what a caller last set.
        if (this.precoUnitarioComDesconto != null) {
            return this.precoUnitarioComDesconto;
        }
        return BigDecimal.ZERO;
    }

    public void setPrecoUnitarioComDesconto(BigDecimal valor) {
        this.precoUnitarioComDesconto = valor;
    }

    public String getPromocaoMercafacil() {
        return this.promocaoMercafacil;
    }

    public void setPromocaoMercafacil(String valor) {
        this.promocaoMercafacil = valor;
    }

    public BigDecimal getQuantidadeAnterior() {
        return this.quantidadeAnterior;
    }

    public void setQuantidadeAnterior(BigDecimal quantidadeAnterior) {
        this.quantidadeAnterior = quantidadeAnterior;
    }

    public TipoProdutoEspecifico getProdutoEspecifico() {
        return produtoEspecifico;
    }

    public void setProdutoEspecifico(final TipoProdutoEspecifico produtoEspecifico) {
        this.produtoEspecifico = produtoEspecifico;
    }

    public String getNumeroLote() {
        return this.numeroLote;
    }

    public void setNumeroLote(final String numeroLote) {
        this.numeroLote = numeroLote;
    }

    public LocalDate getFabricacaoLote() {
        return this.fabricacaoLote;
    }

    public void setFabricacaoLote(final LocalDate fabricacaoLote) {
        this.fabricacaoLote = fabricacaoLote;
    }

    public LocalDate getVencimentoLote() {
        return this.vencimentoLote;
    }

    public void setVencimentoLote(final LocalDate vencimentoLote) {
        this.vencimentoLote = vencimentoLote;
    }

    public String getCodigoAnvisa() {
        return this.codigoAnvisa;
    }

    public void setCodigoAnvisa(final String codigo) {
        this.codigoAnvisa = codigo;
    }

    public String getMotivoIsencaoCodigoAnvisa() {
        return this.motivoIsencaoCodigoAnvisa;
    }

    public void setMotivoIsencaoCodigoAnvisa(final String motivo) {
        this.motivoIsencaoCodigoAnvisa = motivo;
    }

    public BigDecimal getFrete() {
        // Null reads as zero; freight is part of calcularTotalAcrescimo but not of the surcharge
        // used in the reclassification methods.
        if (this.frete != null) {
            return this.frete;
        }
        return BigDecimal.ZERO;
    }

    public void setFrete(BigDecimal frete) {
        this.frete = frete;
    }

    public BigDecimal getPesoConferencia() {
        // Null reads as zero, so an unset check weight compares as zero.
        if (this.pesoConferencia != null) {
            return this.pesoConferencia;
        }
        return BigDecimal.ZERO;
    }

    public void setPesoConferencia(BigDecimal pesoConferencia) {
        this.pesoConferencia = pesoConferencia;
    }

    public BigDecimal calcularValorLiquido() {
        // Gross price minus calcularTotalDescontos plus calcularTotalAcrescimo, rounded half-even
        // to two places. Example: gross 100.00, discounts 5.00 + 2.00 + 0 + 1.50 = 8.50,
        // surcharges 0.40 + 3.00 + 0.004 = 3.404, giving 94.904 and so 94.90. The result is not
        // written into precoLiquido.
        return getPrecoBruto().subtract(calcularTotalDescontos()).add(calcularTotalAcrescimo()).setScale(2, RoundingMode.HALF_EVEN);
    }

    @Override
    public BigDecimal getTotalBruto() {
        // Reports precoBruto as the gross total, defaulting to zero when unset.
        return getPrecoBruto();
    }

    public BigDecimal getBaseIcmsMonoRetAnterior() {
        // Null reads as zero for the base, rate and value of the previously retained single-phase
        // ICMS.
        if (this.baseIcmsMonoRetAnterior != null) {
            return this.baseIcmsMonoRetAnterior;
        }
        return BigDecimal.ZERO;
    }

    public void setBaseIcmsMonoRetAnterior(BigDecimal baseIcmsMonoRetAnterior) {
        this.baseIcmsMonoRetAnterior = baseIcmsMonoRetAnterior;
    }

    public BigDecimal getAliquotaIcmsMonoRetAnterior() {
        if (this.aliquotaIcmsMonoRetAnterior != null) {
            return this.aliquotaIcmsMonoRetAnterior;
        }
        return BigDecimal.ZERO;
    }

    public void setAliquotaIcmsMonoRetAnterior(BigDecimal aliquotaIcmsMonoRetAnterior) {
        this.aliquotaIcmsMonoRetAnterior = aliquotaIcmsMonoRetAnterior;
    }

    public BigDecimal getValorIcmsMonoRetAnterior() {
        if (this.valorIcmsMonoRetAnterior != null) {
            return this.valorIcmsMonoRetAnterior;
        }
        return BigDecimal.ZERO;
    }

    public void setValorIcmsMonoRetAnterior(BigDecimal valorIcmsMonoRetAnterior) {
        this.valorIcmsMonoRetAnterior = valorIcmsMonoRetAnterior;
    }

    public String getEan() {
        return this.ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public BigDecimal getOutrasDespesas() {
        // Null reads as zero; this amount is not part of calcularTotalAcrescimo or
        // calcularValorLiquido.
        if (this.outrasDespesas != null) {
            return this.outrasDespesas;
        }
        return BigDecimal.ZERO;
    }

    public void setOutrasDespesas(BigDecimal outrasDespesas) {
        this.outrasDespesas = outrasDespesas;
    }

    public boolean isEmbalagemComPreco() {
        return embalagemComPreco;
    }

    public void setEmbalagemComPreco(boolean embalagemComPreco) {
        this.embalagemComPreco = embalagemComPreco;
    }

    public TipoCriticaItemFaturamento getTipoCritica() {
        return tipoCritica;
    }

    public void setTipoCritica(final TipoCriticaItemFaturamento tipoCritica) {
        this.tipoCritica = tipoCritica;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean isDeduzIcmsDesonerado() {
        return deduzIcmsDesonerado;
    }

    public void setDeduzIcmsDesonerado(boolean deduzIcmsDesonerado) {
        this.deduzIcmsDesonerado = deduzIcmsDesonerado;
    }

    public List<ItemDesconto> getDescontos() {
        // Returns the list itself, not a copy, so additions or removals by a caller change this
        // item's discounts and bypass the one-per-type rule of addDesconto.
        return descontos;
    }

    public void setDescontos(List<ItemDesconto> list) {
        this.descontos = list;
    }

    public BigDecimal getValorDesconto(TipoItemDescontoPdv tipo) {
        // Scans in order and returns the first entry whose type is the same reference as the
        // argument, or zero when none matches. A null list or null entry throws
        // NullPointerException.
        BigDecimal valor = BigDecimal.ZERO;
        for (ItemDesconto desconto : descontos) {
            if (desconto.getTipo() == tipo) {
                return desconto.getValor();
            }
        }
        return valor;
    }

    public void addDesconto(ItemDesconto desconto) {
        // Replaces an entry of the same type in place, keeping its position, or appends otherwise.
        // Example: [A 1.00, B 2.00] plus A 1.50 gives [A 1.50, B 2.00]; adding C 0.30 then appends
        // it. A null argument throws NullPointerException when its type is read.
        int indice = getIndiceDesconto(desconto.getTipo());
        if (indice > -1) {
            this.descontos.set(indice, desconto);
        } else {
            this.descontos.add(desconto);
        }
    }

    private int getIndiceDesconto(TipoItemDescontoPdv tipo) {
        // Returns the index of the first entry of the given type, compared by reference, or -1
        // when there is none; addDesconto uses -1 to decide between replacing and appending.
        int posicao = -1;
        for (int i=0; i<descontos.size(); i++) {
            if (descontos.get(i).getTipo() == tipo) {
                posicao = i;
                break;
            }
        }
        return posicao;
    }

    public BigDecimal getTotalDesconto() {
        // Returns the stored total or zero; it is independent of calcularTotalDescontos, which
        // derives a total from the four discount fields and is never written back here.
        if (totalDesconto != null) {
            return totalDesconto;
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal calcularTotalDescontos() {
        // Sums item, promotion, promotion-subtotal and subtotal discounts, each null read as zero,
        // without rounding; the descontos list and the abated promotion discount are not included.
        return getDescontoItem().add(getDescontoPromocao()).add(getDescontoPromocaoSubtotal()).add(getDescontoSubtotal());
    }

    public void setTotalDesconto(BigDecimal totalDesconto) {
        this.totalDesconto = totalDesconto;
    }

    public BigDecimal getTotalAcrescimo() {
        // Returns the stored total or zero; calcularTotalAcrescimo derives its own value and does
        // not update this field.
        if (totalAcrescimo != null) {
            return totalAcrescimo;
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal calcularTotalAcrescimo() {
        // Adds item surcharge, freight and rounding, each null read as zero, without rounding the
        // sum; a negative arredondamento reduces it.
        return getAcrescimoItem().add(getFrete()).add(getArredondamento());
    }

    public void setTotalAcrescimo(BigDecimal totalAcrescimo) {
        this.totalAcrescimo = totalAcrescimo;
    }

    public BigDecimal calcularDescontoLista() {
        // Sums every entry's value, starting from zero, so an empty list gives zero; a null value
        // in an entry makes BigDecimal.add throw NullPointerException.
        return descontos.stream().map(ItemDesconto::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public EntidadeDesconto getEntidadeDesconto() {
        return entidadeDesconto;
    }

    public void setEntidadeDesconto(EntidadeDesconto entidadeDesconto) {
        this.entidadeDesconto = entidadeDesconto;
    }

    public BigDecimal getBaseIcmsPresumido() {
        return baseIcmsPresumido;
    }

    public void setBaseIcmsPresumido(final BigDecimal baseIcmsPresumido) {
        this.baseIcmsPresumido = baseIcmsPresumido;
    }

    public BigDecimal getAliquotaIcmsPresumido() {
        return aliquotaIcmsPresumido;
    }

    public void setAliquotaIcmsPresumido(final BigDecimal aliquotaIcmsPresumido) {
        this.aliquotaIcmsPresumido = aliquotaIcmsPresumido;
    }

    public BigDecimal getValorIcmsPresumido() {
        return valorIcmsPresumido;
    }

    public void setValorIcmsPresumido(final BigDecimal valorIcmsPresumido) {
        this.valorIcmsPresumido = valorIcmsPresumido;
    }

    public Long getIdBeneficioFiscalCredPresu() {
        return idBeneficioFiscalCredPresu;
    }

    public void setIdBeneficioFiscalCredPresu(final Long idBeneficioFiscalCredPresu) {
        this.idBeneficioFiscalCredPresu = idBeneficioFiscalCredPresu;
    }

    public String getCodigoBeneficioFiscalCredPresu() {
        return codigoBeneficioFiscalCredPresu;
    }

    public void setCodigoBeneficioFiscalCredPresu(final String codigoBeneficioFiscalCredPresu) {
        this.codigoBeneficioFiscalCredPresu = codigoBeneficioFiscalCredPresu;
    }

    @Override
    public CSTIbsCbs getCstIbsCbs() {
        return this.cstIbsCbs;
    }

    @Override
    public void setCstIbsCbs(final CSTIbsCbs cstIbsCbs) {
        this.cstIbsCbs = cstIbsCbs;
    }

    @Override
    public Long getIdClassificacaoTributaria() {
        return this.idClassificacaoTributaria;
    }

    @Override
    public void setIdClassificacaoTributaria(final Long idClassificacaoTributaria) {
        this.idClassificacaoTributaria = idClassificacaoTributaria;
    }

    @Override
    public String getCodigoClassificacaoTributaria() {
        return this.codigoClassificacaoTributaria;
    }

    @Override
    public void setCodigoClassificacaoTributaria(final String codigoClassificacaoTributaria) {
        this.codigoClassificacaoTributaria = codigoClassificacaoTributaria;
    }

    @Override
    public BigDecimal getBaseCalculoIbsCbs() {
        // Both null and a negative base are overwritten with zero in the field before returning,
        // so after one call the stored base is never negative, whatever the setter received.
        if (baseCalculoIbsCbs == null || baseCalculoIbsCbs.compareTo(BigDecimal.ZERO) < 0) {
            baseCalculoIbsCbs = BigDecimal.ZERO;
        }
        return baseCalculoIbsCbs;
    }

    @Override
    public void setBaseCalculoIbsCbs(final BigDecimal baseCalculoIbsCbs) {
        this.baseCalculoIbsCbs = baseCalculoIbsCbs;
    }

    @Override
    public BigDecimal getAliquotaIbsUf() {
        // First of the store-on-read defaults: a null rate becomes zero in the field itself, so
        // anything that reads the field afterwards sees zero instead of null.
        if (aliquotaIbsUf == null) {
            aliquotaIbsUf = BigDecimal.ZERO;
        }
        return this.aliquotaIbsUf;
    }

    @Override
    public void setAliquotaIbsUf(final BigDecimal aliquotaIbsUf) {
        this.aliquotaIbsUf = aliquotaIbsUf;
    }

    @Override
    public BigDecimal getReducaoAliquotaIbsUf() {
        if (reducaoAliquotaIbsUf == null) {
            reducaoAliquotaIbsUf = BigDecimal.ZERO;
        }
        return this.reducaoAliquotaIbsUf;
    }

    @Override
    public void setReducaoAliquotaIbsUf(final BigDecimal reducaoAliquotaIbsUf) {
        this.reducaoAliquotaIbsUf = reducaoAliquotaIbsUf;
    }

    @Override
    public BigDecimal getAliquotaEfetivaIbsUf() {
        if (aliquotaEfetivaIbsUf == null) {
            aliquotaEfetivaIbsUf = BigDecimal.ZERO;
        }
        return this.aliquotaEfetivaIbsUf;
    }

    @Override
    public void setAliquotaEfetivaIbsUf(final BigDecimal aliquotaEfetivaIbsUf) {
        this.aliquotaEfetivaIbsUf = aliquotaEfetivaIbsUf;
    }

    @Override
    public BigDecimal getValorIbsUf() {
        if (valorIbsUf == null) {
            valorIbsUf = BigDecimal.ZERO;
        }
        return this.valorIbsUf;
    }

    @Override
    public void setValorIbsUf(final BigDecimal valorIbsUf) {
        this.valorIbsUf = valorIbsUf;
    }

    @Override
    public BigDecimal getAliquotaIbsMun() {
        if (aliquotaIbsMun == null) {
            aliquotaIbsMun = BigDecimal.ZERO;
        }
        return this.aliquotaIbsMun;
    }

    @Override
    public void setAliquotaIbsMun(final BigDecimal aliquotaIbsMun) {
        this.aliquotaIbsMun = aliquotaIbsMun;
    }

    @Override
    public BigDecimal getReducaoAliquotaIbsMun() {
        if (reducaoAliquotaIbsMun == null) {
            reducaoAliquotaIbsMun = BigDecimal.ZERO;
        }
        return this.reducaoAliquotaIbsMun;
    }

    @Override
    public void setReducaoAliquotaIbsMun(final BigDecimal reducaoAliquotaIbsMun) {
        this.reducaoAliquotaIbsMun = reducaoAliquotaIbsMun;
    }

    @Override
    public BigDecimal getAliquotaEfetivaIbsMun() {
        if (aliquotaEfetivaIbsMun == null) {
            aliquotaEfetivaIbsMun = BigDecimal.ZERO;
        }
        return this.aliquotaEfetivaIbsMun;
    }

    @Override
    public void setAliquotaEfetivaIbsMun(final BigDecimal aliquotaEfetivaIbsMun) {
        this.aliquotaEfetivaIbsMun = aliquotaEfetivaIbsMun;
    }

    @Override
    public BigDecimal getValorIbsMun() {
        if (valorIbsMun == null) {
            valorIbsMun = BigDecimal.ZERO;
        }
        return this.valorIbsMun;
    }

    @Override
    public void setValorIbsMun(final BigDecimal valorIbsMun) {
        this.valorIbsMun = valorIbsMun;
    }

    @Override
    public BigDecimal getValorIbs() {
        if (valorIbs == null) {
            valorIbs = BigDecimal.ZERO;
        }
        return valorIbs;
    }

    @Override
    public void setValorIbs(final BigDecimal valorIbs) {
        this.valorIbs = valorIbs;
    }

    @Override
    public BigDecimal getAliquotaCbs() {
        if (aliquotaCbs == null) {
            aliquotaCbs = BigDecimal.ZERO;
        }
        return this.aliquotaCbs;
    }

    @Override
    public void setAliquotaCbs(final BigDecimal aliquotaCbs) {
        this.aliquotaCbs = aliquotaCbs;
    }

    @Override
    public BigDecimal getReducaoAliquotaCbs() {
        if (reducaoAliquotaCbs == null) {
            reducaoAliquotaCbs = BigDecimal.ZERO;
        }
        return this.reducaoAliquotaCbs;
    }

    @Override
    public void setReducaoAliquotaCbs(final BigDecimal reducaoAliquotaCbs) {
        this.reducaoAliquotaCbs = reducaoAliquotaCbs;
    }

    @Override
    public BigDecimal getAliquotaEfetivaCbs() {
        if (aliquotaEfetivaCbs == null) {
            aliquotaEfetivaCbs = BigDecimal.ZERO;
        }
        return this.aliquotaEfetivaCbs;
    }

    @Override
    public void setAliquotaEfetivaCbs(final BigDecimal aliquotaEfetivaCbs) {
        this.aliquotaEfetivaCbs = aliquotaEfetivaCbs;
    }

    @Override
    public BigDecimal getValorCbs() {
        if (valorCbs == null) {
            valorCbs = BigDecimal.ZERO;
        }
        return this.valorCbs;
    }

    @Override
    public void setValorCbs(final BigDecimal valorCbs) {
        this.valorCbs = valorCbs;
    }

    @Override
    public BigDecimal getTotalTributavelIbsCbsIs() {
        // The IBS/CBS taxable total is the net price, read through getPrecoLiquido, so an unset
        // net price yields a zero taxable total.
        return getPrecoLiquido();
    }

    @Override
    public Long getIdNaturezaOperacao() {
        // The tax interface's operation nature id is this item's CFOP id, returned as stored and
        // possibly null.
        return getIdCfop();
    }

    @Override
    public Long getIdNcmNbs() {
        // The tax interface's NCM/NBS id is idNcm, returned as stored and possibly null.
        return getIdNcm();
    }

    public Long getIdNcm() {
        return idNcm;
    }

    public void setIdNcm(Long idNcm) {
        this.idNcm = idNcm;
    }

    @Override
    public String getCodigoProduto() {
        // Same value as getProduto and getCodigoProdutoReclassificacao; all three read the one
        // produto field.
        return getProduto();
    }

    @Override
    public CSTIbsCbs getCstIbsCbsReg() {
        return this.cstIbsCbsReg;
    }

    @Override
    public void setCstIbsCbsReg(final CSTIbsCbs cstIbsCbsReg) {
        this.cstIbsCbsReg = cstIbsCbsReg;
    }

    @Override
    public Long getIdClassificacaoTributariaReg() {
        return this.idClassificacaoTributariaReg;
    }

    @Override
    public void setIdClassificacaoTributariaReg(final Long idClassificacaoTributariaReg) {
        this.idClassificacaoTributariaReg = idClassificacaoTributariaReg;
    }

    @Override
    public String getCodigoClassificacaoTribReg() {
        return this.codigoClassificacaoTribReg;
    }

    @Override
    public void setCodigoClassificacaoTribReg(final String codigoClassificacaoTribReg) {
        this.codigoClassificacaoTribReg = codigoClassificacaoTribReg;
    }

    @Override
    public BigDecimal getBaseCalculoIbsCbsReg() {
        // Stores zero in place of null, but unlike getBaseCalculoIbsCbs it leaves a negative
        // regular base untouched.
        if (baseCalculoIbsCbsReg == null) {
            baseCalculoIbsCbsReg = BigDecimal.ZERO;
        }
        return this.baseCalculoIbsCbsReg;
    }

    @Override
    public void setBaseCalculoIbsCbsReg(final BigDecimal baseCalculoIbsCbsReg) {
        this.baseCalculoIbsCbsReg = baseCalculoIbsCbsReg;
    }

    @Override
    public BigDecimal getAliquotaIbsUfReg() {
        if (aliquotaIbsUfReg == null) {
            aliquotaIbsUfReg = BigDecimal.ZERO;
        }
        return this.aliquotaIbsUfReg;
    }

    @Override
    public void setAliquotaIbsUfReg(final BigDecimal aliquotaIbsUfReg) {
        this.aliquotaIbsUfReg = aliquotaIbsUfReg;
    }

    @Override
    public BigDecimal getRedAliquotaIbsUfReg() {
        if (redAliquotaIbsUfReg == null) {
            redAliquotaIbsUfReg = BigDecimal.ZERO;
        }
        return this.redAliquotaIbsUfReg;
    }

    @Override
    public void setRedAliquotaIbsUfReg(final BigDecimal redAliquotaIbsUfReg) {
        this.redAliquotaIbsUfReg = redAliquotaIbsUfReg;
    }

    @Override
    public BigDecimal getAliquotaEfetIbsUfReg() {
        if (aliquotaEfetIbsUfReg == null) {
            aliquotaEfetIbsUfReg = BigDecimal.ZERO;
        }
        return this.aliquotaEfetIbsUfReg;
    }

    @Override
    public void setAliquotaEfetIbsUfReg(final BigDecimal aliquotaEfetIbsUfReg) {
        this.aliquotaEfetIbsUfReg = aliquotaEfetIbsUfReg;
    }

    @Override
    public BigDecimal getValorIbsUfReg() {
        if (valorIbsUfReg == null) {
            valorIbsUfReg = BigDecimal.ZERO;
        }
        return this.valorIbsUfReg;
    }

    @Override
    public void setValorIbsUfReg(final BigDecimal valorIbsUfReg) {
        this.valorIbsUfReg = valorIbsUfReg;
    }

    @Override
    public BigDecimal getAliquotaIbsMunReg() {
        if (aliquotaIbsMunReg == null) {
            aliquotaIbsMunReg = BigDecimal.ZERO;
        }
        return this.aliquotaIbsMunReg;
    }

    @Override
    public void setAliquotaIbsMunReg(final BigDecimal aliquotaIbsMunReg) {
        this.aliquotaIbsMunReg = aliquotaIbsMunReg;
    }

    @Override
    public BigDecimal getRedAliquotaIbsMunReg() {
        if (redAliquotaIbsMunReg == null) {
            redAliquotaIbsMunReg = BigDecimal.ZERO;
        }
        return this.redAliquotaIbsMunReg;
    }

    @Override
    public void setRedAliquotaIbsMunReg(final BigDecimal redAliquotaIbsMunReg) {
        this.redAliquotaIbsMunReg = redAliquotaIbsMunReg;
    }

    @Override
    public BigDecimal getAliquotaEfetIbsMunReg() {
        if (aliquotaEfetIbsMunReg == null) {
            aliquotaEfetIbsMunReg = BigDecimal.ZERO;
        }
        return this.aliquotaEfetIbsMunReg;
    }

    @Override
    public void setAliquotaEfetIbsMunReg(final BigDecimal aliquotaEfetIbsMunReg) {
        this.aliquotaEfetIbsMunReg = aliquotaEfetIbsMunReg;
    }

    @Override
    public BigDecimal getValorIbsMunReg() {
        if (valorIbsMunReg == null) {
            valorIbsMunReg = BigDecimal.ZERO;
        }
        return this.valorIbsMunReg;
    }

    @Override
    public void setValorIbsMunReg(final BigDecimal valorIbsMunReg) {
        this.valorIbsMunReg = valorIbsMunReg;
    }

    @Override
    public BigDecimal getValorIbsReg() {
        if (valorIbsReg == null) {
            valorIbsReg = BigDecimal.ZERO;
        }
        return this.valorIbsReg;
    }

    @Override
    public void setValorIbsReg(final BigDecimal valorIbsReg) {
        this.valorIbsReg = valorIbsReg;
    }

    @Override
    public BigDecimal getAliquotaCbsReg() {
        if (aliquotaCbsReg == null) {
            aliquotaCbsReg = BigDecimal.ZERO;
        }
        return this.aliquotaCbsReg;
    }

    @Override
    public void setAliquotaCbsReg(final BigDecimal aliquotaCbsReg) {
        this.aliquotaCbsReg = aliquotaCbsReg;
    }

    @Override
    public BigDecimal getReducaoAliquotaCbsReg() {
        if (reducaoAliquotaCbsReg == null) {
            reducaoAliquotaCbsReg = BigDecimal.ZERO;
        }
        return this.reducaoAliquotaCbsReg;
    }

    @Override
    public void setReducaoAliquotaCbsReg(final BigDecimal reducaoAliquotaCbsReg) {
        this.reducaoAliquotaCbsReg = reducaoAliquotaCbsReg;
    }

    @Override
    public BigDecimal getAliquotaEfetivaCbsReg() {
        if (aliquotaEfetivaCbsReg == null) {
            aliquotaEfetivaCbsReg = BigDecimal.ZERO;
        }
        return this.aliquotaEfetivaCbsReg;
    }

    @Override
    public void setAliquotaEfetivaCbsReg(final BigDecimal aliquotaEfetivaCbsReg) {
        this.aliquotaEfetivaCbsReg = aliquotaEfetivaCbsReg;
    }

    @Override
    public BigDecimal getValorCbsReg() {
        if (valorCbsReg == null) {
            valorCbsReg = BigDecimal.ZERO;
        }
        return this.valorCbsReg;
    }

    @Override
    public void setValorCbsReg(final BigDecimal valorCbsReg) {
        this.valorCbsReg = valorCbsReg;
    }

    @Override
    public BigDecimal getValorIbsUfDiferido() {
        // Stores zero in place of null, so the deferred amounts and percentages read back as zero
        // until a caller sets them.
        if (valorIbsUfDiferido == null) {
            valorIbsUfDiferido = BigDecimal.ZERO;
        }
        return this.valorIbsUfDiferido;
    }

    @Override
    public void setValorIbsUfDiferido(final BigDecimal valorIbsUfDiferido) {
        this.valorIbsUfDiferido = valorIbsUfDiferido;
    }

    @Override
    public BigDecimal getPercentualIbsUfDiferido() {
        if (percentualIbsUfDiferido == null) {
            percentualIbsUfDiferido = BigDecimal.ZERO;
        }
        return this.percentualIbsUfDiferido;
    }

    @Override
    public void setPercentualIbsUfDiferido(final BigDecimal percentualIbsUfDiferido) {
        this.percentualIbsUfDiferido = percentualIbsUfDiferido;
    }

    @Override
    public BigDecimal getValorIbsMunDiferido() {
        if (valorIbsMunDiferido == null) {
            valorIbsMunDiferido = BigDecimal.ZERO;
        }
        return this.valorIbsMunDiferido;
    }

    @Override
    public void setValorIbsMunDiferido(final BigDecimal valorIbsMunDiferido) {
        this.valorIbsMunDiferido = valorIbsMunDiferido;
    }

    @Override
    public BigDecimal getPercentualIbsMunDiferido() {
        if (percentualIbsMunDiferido == null) {
            percentualIbsMunDiferido = BigDecimal.ZERO;
        }
        return this.percentualIbsMunDiferido;
    }

    @Override
    public void setPercentualIbsMunDiferido(final BigDecimal percentualIbsMunDiferido) {
        this.percentualIbsMunDiferido = percentualIbsMunDiferido;
    }

    @Override
    public BigDecimal getValorCbsDiferido() {
        if (valorCbsDiferido == null) {
            valorCbsDiferido = BigDecimal.ZERO;
        }
        return this.valorCbsDiferido;
    }

    @Override
    public void setValorCbsDiferido(final BigDecimal valorCbsDiferido) {
        this.valorCbsDiferido = valorCbsDiferido;
    }

    @Override
    public BigDecimal getPercentualCbsDiferido() {
        if (percentualCbsDiferido == null) {
            percentualCbsDiferido = BigDecimal.ZERO;
        }
        return this.percentualCbsDiferido;
    }

    @Override
    public void setPercentualCbsDiferido(final BigDecimal percentualCbsDiferido) {
        this.percentualCbsDiferido = percentualCbsDiferido;
    }

    @Override
    public BigDecimal getEmbalagem() {
        // The tax interface's packaging factor is the conversion factor, so it inherits the rule
        // that null or zero is reported as one.
        return getFatorConversao();
    }

    @Override
    public BigDecimal getQuantidadeMonoRetIbsCbs() {
        // Stores zero in place of null; the MonoRet quantity, rates and values below all follow
        // the same pattern.
        if (this.quantidadeMonoRetIbsCbs == null) {
            quantidadeMonoRetIbsCbs = BigDecimal.ZERO;
        }
        return this.quantidadeMonoRetIbsCbs;
    }

    @Override
    public void setQuantidadeMonoRetIbsCbs(final BigDecimal quantidadeMonoRetIbsCbs) {
        this.quantidadeMonoRetIbsCbs = quantidadeMonoRetIbsCbs;
    }

    @Override
    public BigDecimal getAliquotaMonoRetIbs() {
        if (this.aliquotaMonoRetIbs == null) {
            aliquotaMonoRetIbs = BigDecimal.ZERO;
        }
        return  this.aliquotaMonoRetIbs;
    }

    @Override
    public void setAliquotaMonoRetIbs(final BigDecimal aliquotaMonoRetIbs) {
        this.aliquotaMonoRetIbs = aliquotaMonoRetIbs;
    }

    @Override
    public BigDecimal getValorMonoRetIbs() {
        if (this.valorMonoRetIbs == null) {
            this.valorMonoRetIbs = BigDecimal.ZERO;
        }
        return valorMonoRetIbs;
    }

    @Override
    public void setValorMonoRetIbs(final BigDecimal valorMonoRetIbs) {
        this.valorMonoRetIbs = valorMonoRetIbs;
    }

    @Override
    public BigDecimal getAliquotaMonoRetCbs() {
        if (this.aliquotaMonoRetCbs == null) {
            this.aliquotaMonoRetCbs = BigDecimal.ZERO;
        }
        return aliquotaMonoRetCbs;
    }

    @Override
    public void setAliquotaMonoRetCbs(final BigDecimal aliquotaMonoRetCbs) {
        this.aliquotaMonoRetCbs = aliquotaMonoRetCbs;
    }

    @Override
    public BigDecimal getValorMonoRetCbs() {
        if (this.valorMonoRetCbs == null) {
            this.valorMonoRetCbs = BigDecimal.ZERO;
        }
        return valorMonoRetCbs;
    }

    @Override
    public void setValorMonoRetCbs(final BigDecimal valorMonoRetCbs) {
        this.valorMonoRetCbs = valorMonoRetCbs;
    }

    public boolean isPromocaoFinalizador() {
        return promocaoFinalizador;
    }

    public void setPromocaoFinalizador(final boolean promocaoFinalizador) {
        this.promocaoFinalizador = promocaoFinalizador;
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

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    public void setDescricaoPauta(String valor) {
        descricaoPauta = valor;
    }
}
