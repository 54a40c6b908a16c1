/*
 * Holds one line of a service order, meaning the product, quantity, prices, discounts, kit
 * children, lots and serial numbers, plus a large block of tax values that the billing of the
 * order fills in. Most members simply store what callers set, but a few derive values:
 * getPrecoUnitario and the discount getters turn null into zero, and getTotalLiquido and
 * getTotalSemDecontoSubTotal compute totals from those safe readings. The tax-item members at the
 * end answer from the item's own quantity, unit and price and return fixed zeros for freight,
 * insurance and import values. setListaNumeroSeries captures the current id, so the id has to be
 * set first.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;

/**
 * The type argument given to ItemCriticaFaturamentoInterface is the same OrdemServicoItemLote
 * class held in lotes, so the lot list returned by getLotes fits that interface's element type.
 */
public class OrdemServicoItem extends AbstractPojo implements ILogItem, DescontoInterface, ItemCriticaFaturamentoInterface<OrdemServicoItemLote>,
        ItemTributavelInterface {

    private static final long serialVersionUID = 1L;

    /**
     * Read and written through the getId and setId overrides of AbstractPojo; setListaNumeroSeries
     * also copies its current value into each serial-number object it builds.
     */
    private Long id;
    private TipoRegistroProduto tipoProduto;
    /**
     * Integer, so unlike the int fields below it can be null when it has not been set.
     */
    private Integer contador;
    /**
     * Primitive int, so it starts at 0 and can never be null; getBrinde and setBrinde pass the
     * number through unchanged.
     */
    private int brinde;
    private String numeroSerie;
    private String variacoes;
    private boolean cancelado;
    /**
     * getPreco returns this raw value, while getPrecoUnitario returns zero in its place when it is
     * null; the tax getters and getTotalSemDecontoSubTotal use the zero-safe form.
     */
    private BigDecimal preco;
    private BigDecimal precoOriginal;
    /**
     * Kept as a plain int rather than an enum value, so any number is accepted and the default is
     * 0.
     */
    private int tipoKit;
    private String informacaoAdicional;
    private Long idPromocao;
    private Long idProdutoKit;
    private Long pautaPreco;
    /**
     * Null is allowed here, but getDesconto reports it as zero, which keeps
     * getTotalSemDecontoSubTotal from failing on an item that has no discount.
     */
    private BigDecimal desconto;
    /**
     * Has no null fallback: getQuantidade and getQuantidadeTributavel return it raw, and
     * getTotalSemDecontoSubTotal throws NullPointerException while it is null.
     */
    private BigDecimal quantidade;
    private Long idMotivoDesconto;
    private Long idUsuarioDesconto;
    private Long idEmbalagem;
    /**
     * Stored as given and never recomputed from preco and quantidade in this class;
     * getTotalLiquido reads it as zero when it is null.
     */
    private BigDecimal total;
    private BigDecimal percentualDesconto;
    /**
     * Both getIdProduto and getIdproduto return this one field, and setIdProduto is its only
     * writer.
     */
    private Long idproduto;
    private Long idUnidadeMedida;
    private BigDecimal acrescimo;
    /**
     * Held as text rather than a number, so nothing here parses or checks its format.
     */
    private String quantidadeHora;
    private boolean selecionado;
    private BigDecimal precoInformado;
    /**
     * Two getters read this field with different null handling: getDescontoSubtotal returns zero
     * in place of null, while getDescontoSubTotal returns it raw.
     */
    private BigDecimal descontoSubTotal;
    private BigDecimal fatorConversao;
    private Long idOrdemServico;
    /**
     * Marked BDTransient and never initialised, so getFilhosKit returns null until the list is
     * filled in.
     */
    @BDTransient
    private List<ItemKit> filhosKit;
    private Long idCfop;
    @BDTransient
    private List<OrdemServicoItemLote> lotes = new ArrayList<>();
    /**
     * Defaults to VALOR, so a new item treats its discount as that kind until setTipoValorDesconto
     * changes it.
     */
    private TipoDescontoItem tipoValorDesconto = TipoDescontoItem.VALOR;
    private BigDecimal descontoPromocao;
    private String numeroPedidoCompra;
    private String numeroItemPedidoCompra;
    private BigDecimal quantidadepeca;
    private BigDecimal altura;
    private BigDecimal largura;
    private BigDecimal comprimento;
    private String nomeUsuarioDesconto;
    /**
     * Held as text and never parsed into a date or time here.
     */
    private String dataHoraServico;
    @BDTransient
    private List<OrdemServicoItemNumeroSerie> listaNumeroSerieOS;
    private RegistroD4PafEcf registroD4;
    /**
     * Held as text even though its setter takes a Long; setCodigoOrdemServico does the conversion.
     */
    private String codigoOrdemServico;
    private Long hash;
    private Long hashPafNfce;
    private LocalDate dataInclusao;
    private Long idLocalEstoque;
    private String codigoProduto;
    private String nomeProduto;
    private String nomeFabricante;
    private Long idTecnico;
    private String nomeTecnico;
    private BigDecimal totalSemDecontoSubTotal;
    private BigDecimal totalBruto;
    private BigDecimal precoMinimoVenda;
    private Long idSupervisorVenda;
    private Long idEntidadeDesconto;
    private Long idFamilia;
    /**
     * Written by setCodigoDav and read through the getCodigoDav override, with no conversion in
     * either direction.
     */
    private Long codigoDav;
    private String unidadeMedida;
    private String descricaoVariacoes;
    @BDTransient
    private List<OrdemServicoItemDataHora> listaDataHora;
    private Long iddav;
    private Long iddavOS;
    /**
     * Shared by two accessor pairs: getSituacaoTributaria (override) and getSituacaotributaria
     * both read it, and setSituacaotributaria is its writer.
     */
    private String situacaoTributaria;
    private BigDecimal aliquota;
    private BigDecimal descontoAlteracao;
    private BigDecimal acrescimoAlteracao;

    // Valores tributaveis do item, calculados no faturamento da ordem de servico (nao gravados no item)
    @BDTransient
    private BigDecimal percRedBasePisCofins;
    @BDTransient
    private BigDecimal deducaoIcmsBasePis;
    @BDTransient
    private BigDecimal basePis;
    @BDTransient
    private BigDecimal aliquotaPis;
    @BDTransient
    private BigDecimal pis;
    @BDTransient
    private String cstPis;
    @BDTransient
    private BigDecimal deducaoIcmsBaseCofins;
    @BDTransient
    private BigDecimal baseCofins;
    @BDTransient
    private BigDecimal aliquotaCofins;
    @BDTransient
    private BigDecimal cofins;
    @BDTransient
    private String cstCofins;
    @BDTransient
    private Long idTipoCredito;
    @BDTransient
    private Long idReceitaSemContribuicao;
    @BDTransient
    private Long idContribuicaoSocialApurada;
    @BDTransient
    private Long idContribuicaoSocialApurCofins;
    @BDTransient
    private CstIPI situacaoTributariaIPI;
    @BDTransient
    private ModoCalculoIPI modoCalculoIPI;
    @BDTransient
    private BigDecimal baseIpi;
    @BDTransient
    private BigDecimal percentualIpi;
    @BDTransient
    private BigDecimal ipi;
    @BDTransient
    private BigDecimal percentualIPINaoDestacado;
    @BDTransient
    private BigDecimal ipiNaoDestacado;
    @BDTransient
    private Long idEnquadramentoIPI;
    @BDTransient
    private BigDecimal percentualReducaoIcms;
    @BDTransient
    private BigDecimal baseIcms;
    @BDTransient
    private BigDecimal baseIcmsPresumido;
    @BDTransient
    private BigDecimal aliquotaIcmsPresumido;
    @BDTransient
    private BigDecimal valorIcmsPresumido;
    @BDTransient
    private BigDecimal percentualIcms;
    @BDTransient
    private BigDecimal icms;
    @BDTransient
    private BigDecimal percentualReducaoIcmsVirtual;
    @BDTransient
    private BigDecimal baseIcmsVirtual;
    @BDTransient
    private BigDecimal percentualIcmsVirtual;
    @BDTransient
    private BigDecimal icmsVirtual;
    /**
     * Primitive int, so it reads 0 until the billing step sets it.
     */
    @BDTransient
    private int origem;
    @BDTransient
    private String tributacao;
    /**
     * Separate from situacaoTributaria; the two fields are never copied into each other here.
     */
    @BDTransient
    private String situacaotributariaSN;
    @BDTransient
    private BigDecimal percentualIcmsAproveitamento;
    @BDTransient
    private BigDecimal valorIcmsAproveitamento;
    @BDTransient
    private BigDecimal percentualIcmsDiferido;
    @BDTransient
    private BigDecimal icmsDiferido;
    @BDTransient
    private BigDecimal percentualReducaoIcmsDiferido;
    @BDTransient
    private BigDecimal baseIcmsDiferido;
    /**
     * Defaults to false until the billing step sets it.
     */
    @BDTransient
    private boolean enviarTagsDiferimentoTotal;
    @BDTransient
    private BigDecimal baseIcmsDesoneradoSemDesconto;
    @BDTransient
    private BigDecimal aliquotaIcmsDesoneradoSemDesc;
    @BDTransient
    private BigDecimal valorIcmsDesoneradoSemDesconto;
    @BDTransient
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsSemDesc;
    @BDTransient
    private BigDecimal baseIcmsPresumidoNfe;
    @BDTransient
    private BigDecimal aliquotaIcmsPresumidoNfe;
    @BDTransient
    private BigDecimal valorIcmsPresumidoNfe;
    @BDTransient
    private BigDecimal icmsOrigem;
    @BDTransient
    private BigDecimal percentualIcmsSubstituicao;
    @BDTransient
    private BigDecimal percReducaoIcmsSubstituicao;
    /**
     * Declared without an import, so ModalidadeDeterminacaoBcIcmsSt is resolved from this class's
     * own package.
     */
    @BDTransient
    private ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsSt;
    @BDTransient
    private BigDecimal margemValorAdicionado;
    @BDTransient
    private BigDecimal cargaTributariaMedia;
    @BDTransient
    private BigDecimal percentualReducaoMVA;
    @BDTransient
    private BigDecimal baseIcmsSubstituicao;
    @BDTransient
    private BigDecimal baseIcmsSTPresumido;
    @BDTransient
    private BigDecimal aliquotaIcmsSTPresumido;
    @BDTransient
    private BigDecimal valorIcmsSTPresumido;
    @BDTransient
    private BigDecimal icmsSubstituicao;
    /**
     * Defaults to false until the billing step sets it.
     */
    @BDTransient
    private boolean naoPossuiICMSSTNotaOrigem;
    @BDTransient
    private BigDecimal baseICMSSTAnterior;
    @BDTransient
    private BigDecimal aliquotaICMSSTAnterior;
    @BDTransient
    private BigDecimal valorIcmsSubstituto;
    @BDTransient
    private BigDecimal valorICMSSTAnterior;
    @BDTransient
    private BigDecimal baseSTUFDestino;
    @BDTransient
    private BigDecimal valorSTUFDestino;
    @BDTransient
    private BigDecimal percentualFunrural;
    @BDTransient
    private BigDecimal funrural;
    @BDTransient
    private BigDecimal percImpostoAproximado;
    @BDTransient
    private BigDecimal baseImpostoAproximado;
    @BDTransient
    private String chaveIbpt;
    @BDTransient
    private BigDecimal percImpostoAproximadoMunicipal;
    @BDTransient
    private BigDecimal impostoAproximadoMunicipal;
    @BDTransient
    private BigDecimal percImpostoAproximadoEstadual;
    @BDTransient
    private BigDecimal impostoAproximadoEstadual;
    @BDTransient
    private BigDecimal percImpostoAproximadoFederal;
    @BDTransient
    private BigDecimal impostoAproximadoFederal;
    @BDTransient
    private String fonteIbpt;
    @BDTransient
    private BigDecimal impostoAproximado;
    @BDTransient
    private BigDecimal valorImpostosIncentivados;
    @BDTransient
    private BigDecimal valorPisIncentivado;
    @BDTransient
    private BigDecimal valorCofinsIncentivado;
    @BDTransient
    private BigDecimal valorIcmsIncentivado;
    @BDTransient
    private BigDecimal aliquotaPisIncentivado;
    @BDTransient
    private BigDecimal aliquotaCofinsIncentivado;
    @BDTransient
    private BigDecimal aliquotaIcmsIncentivado;
    @BDTransient
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    @BDTransient
    private BigDecimal percentualIcmsInterestadual;
    @BDTransient
    private BigDecimal percentualIcmsDestino;
    @BDTransient
    private BigDecimal percentualPartilhaIcmsEstados;
    @BDTransient
    private BigDecimal icmsDestino;
    @BDTransient
    private BigDecimal icmsRemetente;
    @BDTransient
    private BigDecimal percentualIcmsFundoPobreza;
    @BDTransient
    private BigDecimal icmsFundoPobreza;
    @BDTransient
    private BigDecimal percIcmsFundoPobrezaInterno;
    @BDTransient
    private BigDecimal baseFundoPobrezaInterno;
    @BDTransient
    private BigDecimal icmsFundoPobrezaInterno;
    @BDTransient
    private BigDecimal percIcmsFundoPobInternoVirtual;
    @BDTransient
    private BigDecimal baseFundoPobrezaInternoVirtual;
    @BDTransient
    private BigDecimal icmsFundoPobrezaInternoVirtual;
    @BDTransient
    private BigDecimal baseFundoPobrezaST;
    @BDTransient
    private BigDecimal percentualIcmsFundoPobrezaST;
    @BDTransient
    private BigDecimal icmsFundoPobrezaST;
    @BDTransient
    private BigDecimal baseFcpSTAnterior;
    @BDTransient
    private BigDecimal valorFcpSTAnterior;
    @BDTransient
    private BigDecimal aliquotaFcpSTAnterior;
    @BDTransient
    private BigDecimal percentualRedBaseIcmsEfetivo;
    @BDTransient
    private BigDecimal baseIcmsEfetivo;
    @BDTransient
    private BigDecimal aliquotaIcmsEfetivo;
    @BDTransient
    private BigDecimal valorIcmsEfetivo;
    @BDTransient
    private BigDecimal baseCalculoIcmsDifal;
    @BDTransient
    private BigDecimal baseIcmsMonoProprio;
    @BDTransient
    private BigDecimal aliquotaIcmsMonoProprio;
    @BDTransient
    private BigDecimal valorIcmsMonoProprio;
    @BDTransient
    private BigDecimal baseIcmsMonoRetencao;
    @BDTransient
    private BigDecimal aliquotaIcmsMonoRetencao;
    @BDTransient
    private BigDecimal valorIcmsMonoRetencao;
    @BDTransient
    private BigDecimal baseIcmsMonoDiferido;
    @BDTransient
    private BigDecimal aliquotaIcmsMonoDiferido;
    @BDTransient
    private BigDecimal valorIcmsMonoDiferido;
    @BDTransient
    private BigDecimal baseIcmsMonoRetAnterior;
    @BDTransient
    private BigDecimal aliquotaIcmsMonoRetAnterior;
    @BDTransient
    private BigDecimal valorIcmsMonoRetAnterior;
    @BDTransient
    private MotivoDesoneracaoPisCofins motivoDesoneracaoPis;
    @BDTransient
    private MotivoDesoneracaoPisCofins motivoDesoneracaoCofins;
    @BDTransient
    private BigDecimal percentualIss;
    @BDTransient
    private BigDecimal baseIss;
    @BDTransient
    private BigDecimal percentualReducaoIss;
    @BDTransient
    private BigDecimal iss;
    @BDTransient
    private BigDecimal percentualRetencaoISS;
    @BDTransient
    private BigDecimal retencaoISS;
    @BDTransient
    private TributacaoISS tributacaoISSNacional;
    @BDTransient
    private String numeroBeneficioISSNacional;
    @BDTransient
    private TipoExigibilidadeSuspensa tipoSuspensaoISSNacional;
    @BDTransient
    private String numeroProcessoISSNacional;
    @BDTransient
    private TipoImunidade tipoImunidadeISSNacional;
    @BDTransient
    private TipoRetencaoISS tipoRetencaoISSNacional;
    @BDTransient
    private BigDecimal percContribuicaoSocial;
    @BDTransient
    private BigDecimal baseContribuicaoSocial;
    @BDTransient
    private BigDecimal contribuicaoSocial;
    @BDTransient
    private BigDecimal baseImpostoRenda;
    @BDTransient
    private BigDecimal percImpostoRenda;
    @BDTransient
    private BigDecimal impostoRenda;
    @BDTransient
    private BigDecimal aliquotaReducaoBaseCalculoInss;
    @BDTransient
    private BigDecimal baseInss;
    @BDTransient
    private BigDecimal percInss;
    @BDTransient
    private BigDecimal inss;
    @BDTransient
    private BigDecimal aliquotaPisRetido;
    @BDTransient
    private BigDecimal aliquotaCofinsRetido;
    @BDTransient
    private BigDecimal basePisRetido;
    @BDTransient
    private BigDecimal baseCofinsRetido;
    @BDTransient
    private BigDecimal pisRetido;
    @BDTransient
    private BigDecimal cofinsRetido;
    /**
     * Primitive int, so it defaults to 0 until set, and so does tipoValorIPI below.
     */
    @BDTransient
    private int tipoValorICMS;
    @BDTransient
    private int tipoValorIPI;
    /**
     * Defaults to false; the item itself never reads this flag in any of its own calculations.
     */
    @BDTransient
    private boolean naoConsiderarValorTotalNota;
    @BDTransient
    private BigDecimal valorIcmsDiferencialEntrada;
    @BDTransient
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    @BDTransient
    private Long idObservacaoLancamentoFiscal;
    @BDTransient
    private Long idAjusteDocumentoFiscal;

    /**
     * Override of AbstractPojo's accessor, so generic persistence or log code reaches this item's
     * key through the base type.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoRegistroProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoRegistroProduto valor) {
        tipoProduto = valor;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer valor) {
        contador = valor;
    }

    /**
     * Returns the primitive int, which is 0 when nothing was set and never null.
     */
    public int getBrinde() {
        return brinde;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    /**
     * Raw value that may be null; callers doing arithmetic use getPrecoUnitario, which substitutes
     * zero.
     */
    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    /**
     * Stored alongside preco and precoInformado; nothing in this class copies one price into
     * another or compares them.
     */
    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public int getTipoKit() {
        return tipoKit;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    /**
     * Null is reported as BigDecimal.ZERO but the field itself stays null, so a later
     * setDesconto(null) keeps the same behaviour.
     */
    public BigDecimal getDesconto() {
        return desconto == null ? BigDecimal.ZERO : desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    /**
     * Zero-safe reading of descontoSubTotal, used by getTotalLiquido. Its lowercase "t" is the
     * only difference from getDescontoSubTotal below, which returns null as is.
     */
    public BigDecimal getDescontoSubtotal() {
        return descontoSubTotal == null ? BigDecimal.ZERO : descontoSubTotal;
    }

    /**
     * Same field as getIdproduto; both names return idproduto.
     */
    public Long getIdProduto() {
        return idproduto;
    }

    /**
     * May return null; the class gives no default quantity.
     */
    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long valor) {
        idMotivoDesconto = valor;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public void setIdUsuarioDesconto(Long valor) {
        idUsuarioDesconto = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    /**
     * The stored total, which may be null; for the figure after the subtotal discount use
     * getTotalLiquido.
     */
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    /**
     * Stored as given; nothing here derives desconto from this percentage or the other way round.
     */
    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    /**
     * Second name for the same idproduto field as getIdProduto.
     */
    public Long getIdproduto() {
        return idproduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public String getQuantidadeHora() {
        return quantidadeHora;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public BigDecimal getPrecoInformado() {
        return precoInformado;
    }

    public void setPrecoInformado(BigDecimal valor) {
        precoInformado = valor;
    }

    /**
     * Returns the raw field and so may give null, unlike getDescontoSubtotal, which returns zero
     * for the same state.
     */
    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    /**
     * The only writer of descontoSubTotal, so a call here changes what getTotalLiquido returns
     * next.
     */
    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public Long getIdOrdemServico() {
        return idOrdemServico;
    }

    public void setIdOrdemServico(Long valor) {
        idOrdemServico = valor;
    }

    /**
     * Returns the stored list itself, or null when none was set, since the field has no
     * initialiser and no setter in this class.
     */
    public List<ItemKit> getFilhosKit() {
        return filhosKit;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    /** Criada no primeiro acesso: a tela de criticas do faturamento limpa os lotes (null) e os reabre na JanelaLote. */
    public List<OrdemServicoItemLote> getLotes() {
        // Also covers a list cleared by setLotes(null). The new list is stored in the field, so
        // later calls return the same instance and anything the caller adds to it belongs to the
        // item.
        if (lotes == null) {
            lotes = new ArrayList<>();
        }
        return lotes;
    }

    /**
     * Stores the given reference as it is, null included; the next getLotes call replaces a null
     * with a fresh empty list.
     */
    public void setLotes(List<OrdemServicoItemLote> valor) {
        lotes = valor;
    }

    public TipoDescontoItem getTipoValorDesconto() {
        return tipoValorDesconto;
    }

    /**
     * No null guard, so passing null overrides the VALOR default with null.
     */
    public void setTipoValorDesconto(TipoDescontoItem valor) {
        tipoValorDesconto = valor;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal valor) {
        descontoPromocao = valor;
    }

    public List<String> getListaNumeroSeries() {
        // Builds a new list of strings on every call, so editing the result does not touch
        // listaNumeroSerieOS. A null source gives null rather than an empty list; for example,
        // objects holding "A1" and "B2" give ["A1", "B2"] in the same order.
        return listaNumeroSerieOS == null ? null : listaNumeroSerieOS.stream().map(OrdemServicoItemNumeroSerie::getNumeroSerie).collect(Collectors.toList());
    }

    public String getNumeroPedidoCompra() {
        return numeroPedidoCompra;
    }

    public String getNumeroItemPedidoCompra() {
        return numeroItemPedidoCompra;
    }

    public BigDecimal getQuantidadepeca() {
        return quantidadepeca;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public BigDecimal getComprimento() {
        return comprimento;
    }

    public void setNomeUsuarioDesconto(String valor) {
        nomeUsuarioDesconto = valor;
    }

    public String getDataHoraServico() {
        return dataHoraServico;
    }

    /**
     * Returns the stored list itself, so changes to it are seen by getListaNumeroSeries.
     */
    public List<OrdemServicoItemNumeroSerie> getListaNumeroSerieOS() {
        return listaNumeroSerieOS;
    }

    public void setListaNumeroSerieOS(List<OrdemServicoItemNumeroSerie> valor) {
        listaNumeroSerieOS = valor;
    }

    public RegistroD4PafEcf getRegistroD4() {
        return registroD4;
    }

    public String getCodigoOrdemServico() {
        return codigoOrdemServico;
    }

    public void setCodigoOrdemServico(Long valor) {
        // Converts the number to its decimal text: 123 becomes "123" and null stays null, so
        // getCodigoOrdemServico returns a String.
        codigoOrdemServico = valor == null ? null : String.valueOf(valor);
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public void setHashPafNfce(Long valor) {
        hashPafNfce = valor;
    }

    public LocalDate getDataInclusao() {
        return dataInclusao;
    }

    public void setDataInclusao(LocalDate valor) {
        dataInclusao = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public String getNomeFabricante() {
        return nomeFabricante;
    }

    public void setNomeFabricante(String valor) {
        nomeFabricante = valor;
    }

    public Long getIdTecnico() {
        return idTecnico;
    }

    public String getNomeTecnico() {
        return nomeTecnico;
    }

    public void setNomeTecnico(String valor) {
        nomeTecnico = valor;
    }

    public BigDecimal getTotalSemDecontoSubTotal() {
        // Computes price times quantity minus the line discount, ignoring descontoSubTotal, and
        // rounds to 2 places with HALF_EVEN. Example: preco 10.005, quantidade 3 and desconto 0.01
        // give 30.015 - 0.01 = 30.005, which rounds to 30.00 because the kept digit 0 is even;
        // with desconto 1 the result is 29.015, which rounds to 29.02. A null price or discount
        // counts as zero, but a null quantidade throws.
        return getPrecoUnitario().multiply(getQuantidade()).subtract(getDesconto()).setScale(2, java.math.RoundingMode.HALF_EVEN);
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public Long getIdSupervisorVenda() {
        return idSupervisorVenda;
    }

    public void setIdSupervisorVenda(Long valor) {
        idSupervisorVenda = valor;
    }

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setCodigoDav(Long valor) {
        codigoDav = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setDescricaoVariacoes(String valor) {
        descricaoVariacoes = valor;
    }

    public void setListaDataHora(List<OrdemServicoItemDataHora> valor) {
        listaDataHora = valor;
    }

    public void setRegistroD4(RegistroD4PafEcf valor) {
        registroD4 = valor;
    }

    /**
     * This and the following overrides come from the implemented interfaces and only return their
     * fields; none of them applies a default.
     */
    @Override
    public Long getIddav() {
        return iddav;
    }

    @Override
    public Long getCodigoDav() {
        return codigoDav;
    }

    @Override
    public Long getIddavOS() {
        return iddavOS;
    }

    @Override
    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    /**
     * Reads the same field as getSituacaotributaria further down.
     */
    @Override
    public String getSituacaoTributaria() {
        return situacaoTributaria;
    }

    @Override
    public BigDecimal getAliquota() {
        return aliquota;
    }

    @Override
    public BigDecimal getDescontoAlteracao() {
        return descontoAlteracao;
    }

    @Override
    public BigDecimal getAcrescimoAlteracao() {
        return acrescimoAlteracao;
    }

    /**
     * Setting this is required before getTotalSemDecontoSubTotal can be called, because that
     * method multiplies by the quantity without a null check.
     */
    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdProduto(Long valor) {
        idproduto = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    /**
     * Stored only; getQuantidadeTributavel and getIdUnidadeMedidaTributavel do not apply this
     * factor.
     */
    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public void setBrinde(int valor) {
        brinde = valor;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public void setTipoKit(int valor) {
        tipoKit = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    /** Total do item depois dos descontos: o total do item menos a parte que lhe coube do desconto no subtotal. */
    public BigDecimal getTotalLiquido() {
        // A null total is read as zero, so with a subtotal discount of 12.50 the result would be
        // -12.50 instead of an error.
        BigDecimal valor = total != null ? total : BigDecimal.ZERO;
        // Zero-safe, so an item with no subtotal discount returns its total unchanged; for
        // example, total 100.00 with discount 12.50 gives 87.50.
        BigDecimal rateio = getDescontoSubtotal();
        return valor.subtract(rateio);
    }

    public void setListaNumeroSeries(List<String> valor) {
        // Wraps each string in a new OrdemServicoItemNumeroSerie with the id this item has at the
        // moment of the call, so setId has to come first; a later setId does not reach the objects
        // already built. Null clears the list to null, and the caller's string list is not kept.
        listaNumeroSerieOS = valor == null ? null : valor.stream().map(numero -> new OrdemServicoItemNumeroSerie(getId(), numero)).collect(Collectors.toList());
    }

    public void setQuantidadeHora(String valor) {
        quantidadeHora = valor;
    }

    /**
     * From here on the tax accessors only store and return what the billing step computed; they
     * have no null fallback and do no rounding, so an item not yet billed reads null for each
     * BigDecimal.
     */
    public BigDecimal getPercRedBasePisCofins() {
        return percRedBasePisCofins;
    }

    public void setPercRedBasePisCofins(BigDecimal valor) {
        percRedBasePisCofins = valor;
    }

    public BigDecimal getDeducaoIcmsBasePis() {
        return deducaoIcmsBasePis;
    }

    public void setDeducaoIcmsBasePis(BigDecimal valor) {
        deducaoIcmsBasePis = valor;
    }

    public BigDecimal getBasePis() {
        return basePis;
    }

    public void setBasePis(BigDecimal valor) {
        basePis = valor;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal valor) {
        pis = valor;
    }

    /**
     * Held as free text; nothing here checks its format or relates it to cstCofins.
     */
    public String getCstPis() {
        return cstPis;
    }

    public void setCstPis(String valor) {
        cstPis = valor;
    }

    public BigDecimal getDeducaoIcmsBaseCofins() {
        return deducaoIcmsBaseCofins;
    }

    public void setDeducaoIcmsBaseCofins(BigDecimal valor) {
        deducaoIcmsBaseCofins = valor;
    }

    public BigDecimal getBaseCofins() {
        return baseCofins;
    }

    public void setBaseCofins(BigDecimal valor) {
        baseCofins = valor;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal valor) {
        cofins = valor;
    }

    public String getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(String valor) {
        cstCofins = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }

    public Long getIdContribuicaoSocialApurCofins() {
        return idContribuicaoSocialApurCofins;
    }

    public void setIdContribuicaoSocialApurCofins(Long valor) {
        idContribuicaoSocialApurCofins = valor;
    }

    /**
     * Unlike the PIS and COFINS codes, which are Strings, the IPI situation is the CstIPI enum, so
     * only its constants can be stored.
     */
    public CstIPI getSituacaoTributariaIPI() {
        return situacaoTributariaIPI;
    }

    public void setSituacaoTributariaIPI(CstIPI valor) {
        situacaoTributariaIPI = valor;
    }

    public ModoCalculoIPI getModoCalculoIPI() {
        return modoCalculoIPI;
    }

    public void setModoCalculoIPI(ModoCalculoIPI valor) {
        modoCalculoIPI = valor;
    }

    public BigDecimal getBaseIpi() {
        return baseIpi;
    }

    public void setBaseIpi(BigDecimal valor) {
        baseIpi = valor;
    }

    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public BigDecimal getPercentualIPINaoDestacado() {
        return percentualIPINaoDestacado;
    }

    public void setPercentualIPINaoDestacado(BigDecimal valor) {
        percentualIPINaoDestacado = valor;
    }

    public BigDecimal getIpiNaoDestacado() {
        return ipiNaoDestacado;
    }

    public void setIpiNaoDestacado(BigDecimal valor) {
        ipiNaoDestacado = valor;
    }

    public Long getIdEnquadramentoIPI() {
        return idEnquadramentoIPI;
    }

    public void setIdEnquadramentoIPI(Long valor) {
        idEnquadramentoIPI = valor;
    }

    public BigDecimal getPercentualReducaoIcms() {
        return percentualReducaoIcms;
    }

    public void setPercentualReducaoIcms(BigDecimal valor) {
        percentualReducaoIcms = valor;
    }

    /**
     * Stored as computed; the class never derives icms from this base and percentualIcms.
     */
    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    public BigDecimal getBaseIcmsPresumido() {
        return baseIcmsPresumido;
    }

    public void setBaseIcmsPresumido(BigDecimal valor) {
        baseIcmsPresumido = valor;
    }

    public BigDecimal getAliquotaIcmsPresumido() {
        return aliquotaIcmsPresumido;
    }

    public void setAliquotaIcmsPresumido(BigDecimal valor) {
        aliquotaIcmsPresumido = valor;
    }

    public BigDecimal getValorIcmsPresumido() {
        return valorIcmsPresumido;
    }

    public void setValorIcmsPresumido(BigDecimal valor) {
        valorIcmsPresumido = valor;
    }

    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    public void setPercentualIcms(BigDecimal valor) {
        percentualIcms = valor;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal valor) {
        icms = valor;
    }

    public BigDecimal getPercentualReducaoIcmsVirtual() {
        return percentualReducaoIcmsVirtual;
    }

    public void setPercentualReducaoIcmsVirtual(BigDecimal valor) {
        percentualReducaoIcmsVirtual = valor;
    }

    public BigDecimal getBaseIcmsVirtual() {
        return baseIcmsVirtual;
    }

    public void setBaseIcmsVirtual(BigDecimal valor) {
        baseIcmsVirtual = valor;
    }

    public BigDecimal getPercentualIcmsVirtual() {
        return percentualIcmsVirtual;
    }

    public void setPercentualIcmsVirtual(BigDecimal valor) {
        percentualIcmsVirtual = valor;
    }

    public BigDecimal getIcmsVirtual() {
        return icmsVirtual;
    }

    public void setIcmsVirtual(BigDecimal valor) {
        icmsVirtual = valor;
    }

    /**
     * Returns the primitive, so an item not yet billed reads 0, never null.
     */
    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    /**
     * Lowercase-"t" reader of situacaoTributaria, the same field returned by the
     * getSituacaoTributaria override.
     */
    public String getSituacaotributaria() {
        return situacaoTributaria;
    }

    /**
     * Writes situacaoTributaria, so the change is seen through both getter names.
     */
    public void setSituacaotributaria(String valor) {
        situacaoTributaria = valor;
    }

    public String getTributacao() {
        return tributacao;
    }

    public void setTributacao(String valor) {
        tributacao = valor;
    }

    /**
     * Separate field from situacaoTributaria; setting one leaves the other unchanged.
     */
    public String getSituacaotributariaSN() {
        return situacaotributariaSN;
    }

    public void setSituacaotributariaSN(String valor) {
        situacaotributariaSN = valor;
    }

    public BigDecimal getPercentualIcmsAproveitamento() {
        return percentualIcmsAproveitamento;
    }

    public void setPercentualIcmsAproveitamento(BigDecimal valor) {
        percentualIcmsAproveitamento = valor;
    }

    public BigDecimal getValorIcmsAproveitamento() {
        return valorIcmsAproveitamento;
    }

    public void setValorIcmsAproveitamento(BigDecimal valor) {
        valorIcmsAproveitamento = valor;
    }

    public BigDecimal getPercentualIcmsDiferido() {
        return percentualIcmsDiferido;
    }

    public void setPercentualIcmsDiferido(BigDecimal valor) {
        percentualIcmsDiferido = valor;
    }

    public BigDecimal getIcmsDiferido() {
        return icmsDiferido;
    }

    public void setIcmsDiferido(BigDecimal valor) {
        icmsDiferido = valor;
    }

    public BigDecimal getPercentualReducaoIcmsDiferido() {
        return percentualReducaoIcmsDiferido;
    }

    public void setPercentualReducaoIcmsDiferido(BigDecimal valor) {
        percentualReducaoIcmsDiferido = valor;
    }

    public BigDecimal getBaseIcmsDiferido() {
        return baseIcmsDiferido;
    }

    public void setBaseIcmsDiferido(BigDecimal valor) {
        baseIcmsDiferido = valor;
    }

    /**
     * Reads false until the billing step sets it.
     */
    public boolean isEnviarTagsDiferimentoTotal() {
        return enviarTagsDiferimentoTotal;
    }

    public void setEnviarTagsDiferimentoTotal(boolean valor) {
        enviarTagsDiferimentoTotal = valor;
    }

    public BigDecimal getBaseIcmsDesoneradoSemDesconto() {
        return baseIcmsDesoneradoSemDesconto;
    }

    public void setBaseIcmsDesoneradoSemDesconto(BigDecimal valor) {
        baseIcmsDesoneradoSemDesconto = valor;
    }

    public BigDecimal getAliquotaIcmsDesoneradoSemDesc() {
        return aliquotaIcmsDesoneradoSemDesc;
    }

    public void setAliquotaIcmsDesoneradoSemDesc(BigDecimal valor) {
        aliquotaIcmsDesoneradoSemDesc = valor;
    }

    public BigDecimal getValorIcmsDesoneradoSemDesconto() {
        return valorIcmsDesoneradoSemDesconto;
    }

    public void setValorIcmsDesoneradoSemDesconto(BigDecimal valor) {
        valorIcmsDesoneradoSemDesconto = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsSemDesc() {
        return motivoDesoneracaoIcmsSemDesc;
    }

    public void setMotivoDesoneracaoIcmsSemDesc(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsSemDesc = valor;
    }

    public BigDecimal getBaseIcmsPresumidoNfe() {
        return baseIcmsPresumidoNfe;
    }

    public void setBaseIcmsPresumidoNfe(BigDecimal valor) {
        baseIcmsPresumidoNfe = valor;
    }

    public BigDecimal getAliquotaIcmsPresumidoNfe() {
        return aliquotaIcmsPresumidoNfe;
    }

    public void setAliquotaIcmsPresumidoNfe(BigDecimal valor) {
        aliquotaIcmsPresumidoNfe = valor;
    }

    public BigDecimal getValorIcmsPresumidoNfe() {
        return valorIcmsPresumidoNfe;
    }

    public void setValorIcmsPresumidoNfe(BigDecimal valor) {
        valorIcmsPresumidoNfe = valor;
    }

    public BigDecimal getIcmsOrigem() {
        return icmsOrigem;
    }

    public void setIcmsOrigem(BigDecimal valor) {
        icmsOrigem = valor;
    }

    public BigDecimal getPercentualIcmsSubstituicao() {
        return percentualIcmsSubstituicao;
    }

    public void setPercentualIcmsSubstituicao(BigDecimal valor) {
        percentualIcmsSubstituicao = valor;
    }

    public BigDecimal getPercReducaoIcmsSubstituicao() {
        return percReducaoIcmsSubstituicao;
    }

    public void setPercReducaoIcmsSubstituicao(BigDecimal valor) {
        percReducaoIcmsSubstituicao = valor;
    }

    /**
     * Enum value rather than a code, so only the constants of ModalidadeDeterminacaoBcIcmsSt can
     * be stored here.
     */
    public ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsSt() {
        return modalidadeIcmsSt;
    }

    public void setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeIcmsSt = valor;
    }

    public BigDecimal getMargemValorAdicionado() {
        return margemValorAdicionado;
    }

    public void setMargemValorAdicionado(BigDecimal valor) {
        margemValorAdicionado = valor;
    }

    public BigDecimal getCargaTributariaMedia() {
        return cargaTributariaMedia;
    }

    public void setCargaTributariaMedia(BigDecimal valor) {
        cargaTributariaMedia = valor;
    }

    public BigDecimal getPercentualReducaoMVA() {
        return percentualReducaoMVA;
    }

    public void setPercentualReducaoMVA(BigDecimal valor) {
        percentualReducaoMVA = valor;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public void setBaseIcmsSubstituicao(BigDecimal valor) {
        baseIcmsSubstituicao = valor;
    }

    public BigDecimal getBaseIcmsSTPresumido() {
        return baseIcmsSTPresumido;
    }

    public void setBaseIcmsSTPresumido(BigDecimal valor) {
        baseIcmsSTPresumido = valor;
    }

    public BigDecimal getAliquotaIcmsSTPresumido() {
        return aliquotaIcmsSTPresumido;
    }

    public void setAliquotaIcmsSTPresumido(BigDecimal valor) {
        aliquotaIcmsSTPresumido = valor;
    }

    public BigDecimal getValorIcmsSTPresumido() {
        return valorIcmsSTPresumido;
    }

    public void setValorIcmsSTPresumido(BigDecimal valor) {
        valorIcmsSTPresumido = valor;
    }

    public BigDecimal getIcmsSubstituicao() {
        return icmsSubstituicao;
    }

    public void setIcmsSubstituicao(BigDecimal valor) {
        icmsSubstituicao = valor;
    }

    /**
     * Defaults to false, so an item reads as having ST on the source invoice until this is set.
     */
    public boolean isNaoPossuiICMSSTNotaOrigem() {
        return naoPossuiICMSSTNotaOrigem;
    }

    public void setNaoPossuiICMSSTNotaOrigem(boolean valor) {
        naoPossuiICMSSTNotaOrigem = valor;
    }

    public BigDecimal getBaseICMSSTAnterior() {
        return baseICMSSTAnterior;
    }

    public void setBaseICMSSTAnterior(BigDecimal valor) {
        baseICMSSTAnterior = valor;
    }

    public BigDecimal getAliquotaICMSSTAnterior() {
        return aliquotaICMSSTAnterior;
    }

    public void setAliquotaICMSSTAnterior(BigDecimal valor) {
        aliquotaICMSSTAnterior = valor;
    }

    public BigDecimal getValorIcmsSubstituto() {
        return valorIcmsSubstituto;
    }

    public void setValorIcmsSubstituto(BigDecimal valor) {
        valorIcmsSubstituto = valor;
    }

    public BigDecimal getValorICMSSTAnterior() {
        return valorICMSSTAnterior;
    }

    public void setValorICMSSTAnterior(BigDecimal valor) {
        valorICMSSTAnterior = valor;
    }

    public BigDecimal getBaseSTUFDestino() {
        return baseSTUFDestino;
    }

    public void setBaseSTUFDestino(BigDecimal valor) {
        baseSTUFDestino = valor;
    }

    public BigDecimal getValorSTUFDestino() {
        return valorSTUFDestino;
    }

    public void setValorSTUFDestino(BigDecimal valor) {
        valorSTUFDestino = valor;
    }

    public BigDecimal getPercentualFunrural() {
        return percentualFunrural;
    }

    public void setPercentualFunrural(BigDecimal valor) {
        percentualFunrural = valor;
    }

    public BigDecimal getFunrural() {
        return funrural;
    }

    public void setFunrural(BigDecimal valor) {
        funrural = valor;
    }

    public BigDecimal getPercImpostoAproximado() {
        return percImpostoAproximado;
    }

    public void setPercImpostoAproximado(BigDecimal valor) {
        percImpostoAproximado = valor;
    }

    public BigDecimal getBaseImpostoAproximado() {
        return baseImpostoAproximado;
    }

    public void setBaseImpostoAproximado(BigDecimal valor) {
        baseImpostoAproximado = valor;
    }

    /**
     * Text key stored as given, next to fonteIbpt and the approximate tax percentages.
     */
    public String getChaveIbpt() {
        return chaveIbpt;
    }

    public void setChaveIbpt(String valor) {
        chaveIbpt = valor;
    }

    public BigDecimal getPercImpostoAproximadoMunicipal() {
        return percImpostoAproximadoMunicipal;
    }

    public void setPercImpostoAproximadoMunicipal(BigDecimal valor) {
        percImpostoAproximadoMunicipal = valor;
    }

    public BigDecimal getImpostoAproximadoMunicipal() {
        return impostoAproximadoMunicipal;
    }

    public void setImpostoAproximadoMunicipal(BigDecimal valor) {
        impostoAproximadoMunicipal = valor;
    }

    public BigDecimal getPercImpostoAproximadoEstadual() {
        return percImpostoAproximadoEstadual;
    }

    public void setPercImpostoAproximadoEstadual(BigDecimal valor) {
        percImpostoAproximadoEstadual = valor;
    }

    public BigDecimal getImpostoAproximadoEstadual() {
        return impostoAproximadoEstadual;
    }

    public void setImpostoAproximadoEstadual(BigDecimal valor) {
        impostoAproximadoEstadual = valor;
    }

    public BigDecimal getPercImpostoAproximadoFederal() {
        return percImpostoAproximadoFederal;
    }

    public void setPercImpostoAproximadoFederal(BigDecimal valor) {
        percImpostoAproximadoFederal = valor;
    }

    public BigDecimal getImpostoAproximadoFederal() {
        return impostoAproximadoFederal;
    }

    public void setImpostoAproximadoFederal(BigDecimal valor) {
        impostoAproximadoFederal = valor;
    }

    public String getFonteIbpt() {
        return fonteIbpt;
    }

    public void setFonteIbpt(String valor) {
        fonteIbpt = valor;
    }

    /**
     * Stored separately; it is never summed from the municipal, state and federal parts here.
     */
    public BigDecimal getImpostoAproximado() {
        return impostoAproximado;
    }

    public void setImpostoAproximado(BigDecimal valor) {
        impostoAproximado = valor;
    }

    /**
     * Kept as its own value; the class does not add up the PIS, COFINS and ICMS incentive amounts
     * into it.
     */
    public BigDecimal getValorImpostosIncentivados() {
        return valorImpostosIncentivados;
    }

    public void setValorImpostosIncentivados(BigDecimal valor) {
        valorImpostosIncentivados = valor;
    }

    public BigDecimal getValorPisIncentivado() {
        return valorPisIncentivado;
    }

    public void setValorPisIncentivado(BigDecimal valor) {
        valorPisIncentivado = valor;
    }

    public BigDecimal getValorCofinsIncentivado() {
        return valorCofinsIncentivado;
    }

    public void setValorCofinsIncentivado(BigDecimal valor) {
        valorCofinsIncentivado = valor;
    }

    public BigDecimal getValorIcmsIncentivado() {
        return valorIcmsIncentivado;
    }

    public void setValorIcmsIncentivado(BigDecimal valor) {
        valorIcmsIncentivado = valor;
    }

    public BigDecimal getAliquotaPisIncentivado() {
        return aliquotaPisIncentivado;
    }

    public void setAliquotaPisIncentivado(BigDecimal valor) {
        aliquotaPisIncentivado = valor;
    }

    public BigDecimal getAliquotaCofinsIncentivado() {
        return aliquotaCofinsIncentivado;
    }

    public void setAliquotaCofinsIncentivado(BigDecimal valor) {
        aliquotaCofinsIncentivado = valor;
    }

    public BigDecimal getAliquotaIcmsIncentivado() {
        return aliquotaIcmsIncentivado;
    }

    public void setAliquotaIcmsIncentivado(BigDecimal valor) {
        aliquotaIcmsIncentivado = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    public BigDecimal getPercentualIcmsInterestadual() {
        return percentualIcmsInterestadual;
    }

    public void setPercentualIcmsInterestadual(BigDecimal valor) {
        percentualIcmsInterestadual = valor;
    }

    public BigDecimal getPercentualIcmsDestino() {
        return percentualIcmsDestino;
    }

    public void setPercentualIcmsDestino(BigDecimal valor) {
        percentualIcmsDestino = valor;
    }

    public BigDecimal getPercentualPartilhaIcmsEstados() {
        return percentualPartilhaIcmsEstados;
    }

    public void setPercentualPartilhaIcmsEstados(BigDecimal valor) {
        percentualPartilhaIcmsEstados = valor;
    }

    public BigDecimal getIcmsDestino() {
        return icmsDestino;
    }

    public void setIcmsDestino(BigDecimal valor) {
        icmsDestino = valor;
    }

    public BigDecimal getIcmsRemetente() {
        return icmsRemetente;
    }

    public void setIcmsRemetente(BigDecimal valor) {
        icmsRemetente = valor;
    }

    public BigDecimal getPercentualIcmsFundoPobreza() {
        return percentualIcmsFundoPobreza;
    }

    public void setPercentualIcmsFundoPobreza(BigDecimal valor) {
        percentualIcmsFundoPobreza = valor;
    }

    public BigDecimal getIcmsFundoPobreza() {
        return icmsFundoPobreza;
    }

    public void setIcmsFundoPobreza(BigDecimal valor) {
        icmsFundoPobreza = valor;
    }

    public BigDecimal getPercIcmsFundoPobrezaInterno() {
        return percIcmsFundoPobrezaInterno;
    }

    public void setPercIcmsFundoPobrezaInterno(BigDecimal valor) {
        percIcmsFundoPobrezaInterno = valor;
    }

    public BigDecimal getBaseFundoPobrezaInterno() {
        return baseFundoPobrezaInterno;
    }

    public void setBaseFundoPobrezaInterno(BigDecimal valor) {
        baseFundoPobrezaInterno = valor;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public void setIcmsFundoPobrezaInterno(BigDecimal valor) {
        icmsFundoPobrezaInterno = valor;
    }

    public BigDecimal getPercIcmsFundoPobInternoVirtual() {
        return percIcmsFundoPobInternoVirtual;
    }

    public void setPercIcmsFundoPobInternoVirtual(BigDecimal valor) {
        percIcmsFundoPobInternoVirtual = valor;
    }

    public BigDecimal getBaseFundoPobrezaInternoVirtual() {
        return baseFundoPobrezaInternoVirtual;
    }

    public void setBaseFundoPobrezaInternoVirtual(BigDecimal valor) {
        baseFundoPobrezaInternoVirtual = valor;
    }

    public BigDecimal getIcmsFundoPobrezaInternoVirtual() {
        return icmsFundoPobrezaInternoVirtual;
    }

    public void setIcmsFundoPobrezaInternoVirtual(BigDecimal valor) {
        icmsFundoPobrezaInternoVirtual = valor;
    }

    public BigDecimal getBaseFundoPobrezaST() {
        return baseFundoPobrezaST;
    }

    public void setBaseFundoPobrezaST(BigDecimal valor) {
        baseFundoPobrezaST = valor;
    }

    public BigDecimal getPercentualIcmsFundoPobrezaST() {
        return percentualIcmsFundoPobrezaST;
    }

    public void setPercentualIcmsFundoPobrezaST(BigDecimal valor) {
        percentualIcmsFundoPobrezaST = valor;
    }

    public BigDecimal getIcmsFundoPobrezaST() {
        return icmsFundoPobrezaST;
    }

    public void setIcmsFundoPobrezaST(BigDecimal valor) {
        icmsFundoPobrezaST = valor;
    }

    public BigDecimal getBaseFcpSTAnterior() {
        return baseFcpSTAnterior;
    }

    public void setBaseFcpSTAnterior(BigDecimal valor) {
        baseFcpSTAnterior = valor;
    }

    public BigDecimal getValorFcpSTAnterior() {
        return valorFcpSTAnterior;
    }

    public void setValorFcpSTAnterior(BigDecimal valor) {
        valorFcpSTAnterior = valor;
    }

    public BigDecimal getAliquotaFcpSTAnterior() {
        return aliquotaFcpSTAnterior;
    }

    public void setAliquotaFcpSTAnterior(BigDecimal valor) {
        aliquotaFcpSTAnterior = valor;
    }

    public BigDecimal getPercentualRedBaseIcmsEfetivo() {
        return percentualRedBaseIcmsEfetivo;
    }

    public void setPercentualRedBaseIcmsEfetivo(BigDecimal valor) {
        percentualRedBaseIcmsEfetivo = valor;
    }

    public BigDecimal getBaseIcmsEfetivo() {
        return baseIcmsEfetivo;
    }

    public void setBaseIcmsEfetivo(BigDecimal valor) {
        baseIcmsEfetivo = valor;
    }

    public BigDecimal getAliquotaIcmsEfetivo() {
        return aliquotaIcmsEfetivo;
    }

    public void setAliquotaIcmsEfetivo(BigDecimal valor) {
        aliquotaIcmsEfetivo = valor;
    }

    public BigDecimal getValorIcmsEfetivo() {
        return valorIcmsEfetivo;
    }

    public void setValorIcmsEfetivo(BigDecimal valor) {
        valorIcmsEfetivo = valor;
    }

    public BigDecimal getBaseCalculoIcmsDifal() {
        return baseCalculoIcmsDifal;
    }

    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        baseCalculoIcmsDifal = valor;
    }

    public BigDecimal getBaseIcmsMonoProprio() {
        return baseIcmsMonoProprio;
    }

    public void setBaseIcmsMonoProprio(BigDecimal valor) {
        baseIcmsMonoProprio = valor;
    }

    public BigDecimal getAliquotaIcmsMonoProprio() {
        return aliquotaIcmsMonoProprio;
    }

    public void setAliquotaIcmsMonoProprio(BigDecimal valor) {
        aliquotaIcmsMonoProprio = valor;
    }

    public BigDecimal getValorIcmsMonoProprio() {
        return valorIcmsMonoProprio;
    }

    public void setValorIcmsMonoProprio(BigDecimal valor) {
        valorIcmsMonoProprio = valor;
    }

    public BigDecimal getBaseIcmsMonoRetencao() {
        return baseIcmsMonoRetencao;
    }

    public void setBaseIcmsMonoRetencao(BigDecimal valor) {
        baseIcmsMonoRetencao = valor;
    }

    public BigDecimal getAliquotaIcmsMonoRetencao() {
        return aliquotaIcmsMonoRetencao;
    }

    public void setAliquotaIcmsMonoRetencao(BigDecimal valor) {
        aliquotaIcmsMonoRetencao = valor;
    }

    public BigDecimal getValorIcmsMonoRetencao() {
        return valorIcmsMonoRetencao;
    }

    public void setValorIcmsMonoRetencao(BigDecimal valor) {
        valorIcmsMonoRetencao = valor;
    }

    public BigDecimal getBaseIcmsMonoDiferido() {
        return baseIcmsMonoDiferido;
    }

    public void setBaseIcmsMonoDiferido(BigDecimal valor) {
        baseIcmsMonoDiferido = valor;
    }

    public BigDecimal getAliquotaIcmsMonoDiferido() {
        return aliquotaIcmsMonoDiferido;
    }

    public void setAliquotaIcmsMonoDiferido(BigDecimal valor) {
        aliquotaIcmsMonoDiferido = valor;
    }

    public BigDecimal getValorIcmsMonoDiferido() {
        return valorIcmsMonoDiferido;
    }

    public void setValorIcmsMonoDiferido(BigDecimal valor) {
        valorIcmsMonoDiferido = valor;
    }

    public BigDecimal getBaseIcmsMonoRetAnterior() {
        return baseIcmsMonoRetAnterior;
    }

    public void setBaseIcmsMonoRetAnterior(BigDecimal valor) {
        baseIcmsMonoRetAnterior = valor;
    }

    public BigDecimal getAliquotaIcmsMonoRetAnterior() {
        return aliquotaIcmsMonoRetAnterior;
    }

    public void setAliquotaIcmsMonoRetAnterior(BigDecimal valor) {
        aliquotaIcmsMonoRetAnterior = valor;
    }

    public BigDecimal getValorIcmsMonoRetAnterior() {
        return valorIcmsMonoRetAnterior;
    }

    public void setValorIcmsMonoRetAnterior(BigDecimal valor) {
        valorIcmsMonoRetAnterior = valor;
    }

    /**
     * PIS and COFINS each keep their own exemption reason, so setting one does not change the
     * other.
     */
    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoPis() {
        return motivoDesoneracaoPis;
    }

    public void setMotivoDesoneracaoPis(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoPis = valor;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoCofins() {
        return motivoDesoneracaoCofins;
    }

    public void setMotivoDesoneracaoCofins(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoCofins = valor;
    }

    /**
     * The ISS values start here; as with the ICMS values, base, reduction and amount are separate
     * fields with no calculation linking them.
     */
    public BigDecimal getPercentualIss() {
        return percentualIss;
    }

    public void setPercentualIss(BigDecimal valor) {
        percentualIss = valor;
    }

    public BigDecimal getBaseIss() {
        return baseIss;
    }

    public void setBaseIss(BigDecimal valor) {
        baseIss = valor;
    }

    public BigDecimal getPercentualReducaoIss() {
        return percentualReducaoIss;
    }

    public void setPercentualReducaoIss(BigDecimal valor) {
        percentualReducaoIss = valor;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    public BigDecimal getPercentualRetencaoISS() {
        return percentualRetencaoISS;
    }

    public void setPercentualRetencaoISS(BigDecimal valor) {
        percentualRetencaoISS = valor;
    }

    public BigDecimal getRetencaoISS() {
        return retencaoISS;
    }

    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    /**
     * The national ISS settings are held as enums and Strings and are passed through unchanged.
     */
    public TributacaoISS getTributacaoISSNacional() {
        return tributacaoISSNacional;
    }

    public void setTributacaoISSNacional(TributacaoISS valor) {
        tributacaoISSNacional = valor;
    }

    public String getNumeroBeneficioISSNacional() {
        return numeroBeneficioISSNacional;
    }

    public void setNumeroBeneficioISSNacional(String valor) {
        numeroBeneficioISSNacional = valor;
    }

    public TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional() {
        return tipoSuspensaoISSNacional;
    }

    public void setTipoSuspensaoISSNacional(TipoExigibilidadeSuspensa valor) {
        tipoSuspensaoISSNacional = valor;
    }

    public String getNumeroProcessoISSNacional() {
        return numeroProcessoISSNacional;
    }

    public void setNumeroProcessoISSNacional(String valor) {
        numeroProcessoISSNacional = valor;
    }

    public TipoImunidade getTipoImunidadeISSNacional() {
        return tipoImunidadeISSNacional;
    }

    public void setTipoImunidadeISSNacional(TipoImunidade valor) {
        tipoImunidadeISSNacional = valor;
    }

    public TipoRetencaoISS getTipoRetencaoISSNacional() {
        return tipoRetencaoISSNacional;
    }

    public void setTipoRetencaoISSNacional(TipoRetencaoISS valor) {
        tipoRetencaoISSNacional = valor;
    }

    /**
     * The federal withholding groups (social contribution, income tax, INSS and withheld PIS and
     * COFINS) follow the same pattern of a base, a rate and an amount, each set on its own.
     */
    public BigDecimal getPercContribuicaoSocial() {
        return percContribuicaoSocial;
    }

    public void setPercContribuicaoSocial(BigDecimal valor) {
        percContribuicaoSocial = valor;
    }

    public BigDecimal getBaseContribuicaoSocial() {
        return baseContribuicaoSocial;
    }

    public void setBaseContribuicaoSocial(BigDecimal valor) {
        baseContribuicaoSocial = valor;
    }

    public BigDecimal getContribuicaoSocial() {
        return contribuicaoSocial;
    }

    public void setContribuicaoSocial(BigDecimal valor) {
        contribuicaoSocial = valor;
    }

    public BigDecimal getBaseImpostoRenda() {
        return baseImpostoRenda;
    }

    public void setBaseImpostoRenda(BigDecimal valor) {
        baseImpostoRenda = valor;
    }

    public BigDecimal getPercImpostoRenda() {
        return percImpostoRenda;
    }

    public void setPercImpostoRenda(BigDecimal valor) {
        percImpostoRenda = valor;
    }

    public BigDecimal getImpostoRenda() {
        return impostoRenda;
    }

    public void setImpostoRenda(BigDecimal valor) {
        impostoRenda = valor;
    }

    public BigDecimal getAliquotaReducaoBaseCalculoInss() {
        return aliquotaReducaoBaseCalculoInss;
    }

    public void setAliquotaReducaoBaseCalculoInss(BigDecimal valor) {
        aliquotaReducaoBaseCalculoInss = valor;
    }

    public BigDecimal getBaseInss() {
        return baseInss;
    }

    public void setBaseInss(BigDecimal valor) {
        baseInss = valor;
    }

    public BigDecimal getPercInss() {
        return percInss;
    }

    public void setPercInss(BigDecimal valor) {
        percInss = valor;
    }

    public BigDecimal getInss() {
        return inss;
    }

    public void setInss(BigDecimal valor) {
        inss = valor;
    }

    /**
     * The withheld PIS and COFINS fields are separate from pis and cofins above, so changing one
     * group leaves the other as it was.
     */
    public BigDecimal getAliquotaPisRetido() {
        return aliquotaPisRetido;
    }

    public void setAliquotaPisRetido(BigDecimal valor) {
        aliquotaPisRetido = valor;
    }

    public BigDecimal getAliquotaCofinsRetido() {
        return aliquotaCofinsRetido;
    }

    public void setAliquotaCofinsRetido(BigDecimal valor) {
        aliquotaCofinsRetido = valor;
    }

    public BigDecimal getBasePisRetido() {
        return basePisRetido;
    }

    public void setBasePisRetido(BigDecimal valor) {
        basePisRetido = valor;
    }

    public BigDecimal getBaseCofinsRetido() {
        return baseCofinsRetido;
    }

    public void setBaseCofinsRetido(BigDecimal valor) {
        baseCofinsRetido = valor;
    }

    public BigDecimal getPisRetido() {
        return pisRetido;
    }

    public void setPisRetido(BigDecimal valor) {
        pisRetido = valor;
    }

    public BigDecimal getCofinsRetido() {
        return cofinsRetido;
    }

    public void setCofinsRetido(BigDecimal valor) {
        cofinsRetido = valor;
    }

    /**
     * Primitive int that defaults to 0; the int is passed through with no range check.
     */
    public int getTipoValorICMS() {
        return tipoValorICMS;
    }

    public void setTipoValorICMS(int valor) {
        tipoValorICMS = valor;
    }

    public int getTipoValorIPI() {
        return tipoValorIPI;
    }

    public void setTipoValorIPI(int valor) {
        tipoValorIPI = valor;
    }

    /**
     * Defaults to false; the item only carries the flag and never reads it itself.
     */
    public boolean isNaoConsiderarValorTotalNota() {
        return naoConsiderarValorTotalNota;
    }

    public void setNaoConsiderarValorTotalNota(boolean valor) {
        naoConsiderarValorTotalNota = valor;
    }

    /**
     * Stored next to its rate with no calculation linking the two.
     */
    public BigDecimal getValorIcmsDiferencialEntrada() {
        return valorIcmsDiferencialEntrada;
    }

    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    public BigDecimal getAliquotaIcmsDiferencialEntrada() {
        return aliquotaIcmsDiferencialEntrada;
    }

    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    /**
     * Both of these ids are BDTransient Longs that stay null until the billing step sets them.
     */
    public Long getIdObservacaoLancamentoFiscal() {
        return idObservacaoLancamentoFiscal;
    }

    public void setIdObservacaoLancamentoFiscal(Long valor) {
        idObservacaoLancamentoFiscal = valor;
    }

    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    public void setIdAjusteDocumentoFiscal(Long valor) {
        idAjusteDocumentoFiscal = valor;
    }

    /** Quantidade tributavel: o item da ordem de servico e tributado na propria unidade. */
    public BigDecimal getQuantidadeTributavel() {
        // The commercial quantity is returned unchanged, with no fatorConversao applied and no
        // null fallback, so a null quantidade reaches the tax calculation as null.
        return quantidade;
    }

    /** Unidade tributavel: a propria unidade de medida do item. */
    public Long getIdUnidadeMedidaTributavel() {
        // Returns idUnidadeMedida directly, so the tax unit always matches the item's own unit;
        // neither idEmbalagem nor fatorConversao changes it.
        return idUnidadeMedida;
    }

    /** Preco unitario do item para o calculo dos impostos (zero quando ainda nao informado). */
    public BigDecimal getPrecoUnitario() {
        // Uses preco only, never precoInformado, precoOriginal or precoMinimoVenda. Because
        // getTotalSemDecontoSubTotal also calls this method, a price that has not been set counts
        // as zero in both places.
        return preco != null ? preco : BigDecimal.ZERO;
    }

    /** O item da ordem de servico nao e venda de veiculo novo. */
    public boolean isVeiculoNovo() {
        // A constant with no backing field, so nothing set on the item can change the answer.
        return false;
    }

    /** A ordem de servico nao rateia frete nos itens: zero no calculo dos impostos. */
    public BigDecimal getFrete() {
        // Each of these import and expense getters returns BigDecimal.ZERO with no field or setter
        // behind it, so the tax calculation always sees these values as zero for a service order
        // item.
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia seguro nos itens: zero no calculo dos impostos. */
    public BigDecimal getSeguro() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia outrasDespesas nos itens: zero no calculo dos impostos. */
    public BigDecimal getOutrasDespesas() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia impostoImportacao nos itens: zero no calculo dos impostos. */
    public BigDecimal getImpostoImportacao() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia baseImpostoImportacao nos itens: zero no calculo dos impostos. */
    public BigDecimal getBaseImpostoImportacao() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia despesasAduaneiras nos itens: zero no calculo dos impostos. */
    public BigDecimal getDespesasAduaneiras() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia iof nos itens: zero no calculo dos impostos. */
    public BigDecimal getIof() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia taxaSiscomex nos itens: zero no calculo dos impostos. */
    public BigDecimal getTaxaSiscomex() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia valorAfrmm nos itens: zero no calculo dos impostos. */
    public BigDecimal getValorAfrmm() {
        return BigDecimal.ZERO;
    }

    /** A ordem de servico nao rateia valorDiferencaImportacaoXml nos itens: zero no calculo dos impostos. */
    public BigDecimal getValorDiferencaImportacaoXml() {
        // The last of the fixed zeros; adding a field here would be the only way for an item to
        // report a value other than zero.
        return BigDecimal.ZERO;
    }
}
