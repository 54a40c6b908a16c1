/*
 * Holds one purchase order line together with every tax amount, base, rate and classification the
 * line can carry, so that code working through ItemTributavelInterface can read and fill it. The
 * line values (quantity, price, discounts, freight, total) feed the interface's default
 * getTotalBruto, which this class guards against a null quantity. Several money getters turn null
 * into ZERO, or into ONE for the conversion factor, while the tax getters return null when unset.
 * The class does no tax arithmetic of its own: every base, rate and amount is stored and read back
 * as given, so keeping them consistent is left to whoever fills them.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;

public class PedidoCompraItem extends AbstractPojo implements ItemTributavelInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Read only through isPossuiCalculoAnteriorImpostos, which also reports true once
     * impostoCalculado is set.
     */
    private boolean possuiCalculoAnteriorImpostos;
    private boolean impostoCalculado;
    /**
     * Nullable. getQuantidade returns it unchanged, while getTotalBruto treats null as a line with
     * no total.
     */
    private BigDecimal quantidade;
    /**
     * A null value is read as ONE by getFatorConversao.
     */
    private BigDecimal fatorConversao;
    private BigDecimal desconto;
    private BigDecimal total;
    private BigDecimal percentualdesconto;
    private Long idMotivoDesconto;
    private Long idPedidoCompra;
    private Integer nrItem;
    /**
     * Primitive ints that default to 0, so unlike the BigDecimal fields they can never be null.
     */
    private int tipoKit;
    private BigDecimal frete;
    private Long idCfop;
    private BigDecimal icmsSubstituicao;
    private BigDecimal ipi;
    private Long idProduto;
    private BigDecimal preco;
    private BigDecimal precoComAcrecimo;
    private Long idUnidadeMedida;
    private int brinde;
    private BigDecimal descontopromocao;
    /**
     * The three lists declared below start null, and their getters return the stored list itself.
     * Callers must null-check, and any change to a returned list changes this item's list.
     */
    @BDTransient
    private List<RequisicaoCompraItem> itensRequisicaoCompra;
    private Long idEmbalagem;
    private String variacoes;
    @BDTransient
    private List<TomadaPrecoItem> tomadaPrecoItems;
    @BDTransient
    private List<AnaliseCompraItemPedido> itensAnaliseCompra;
    private BigDecimal precoInformado;
    private BigDecimal saldo;
    private String codigoUnidadeMedida;
    private int casasDecimaisQuantidade;
    /**
     * Holds the product name, while produto holds its code. Neither is linked to idProduto inside
     * this class.
     */
    private String nomeProduto;
    /** Codigo do produto. */
    private String produto;
    private String situacaotributaria;
    private String situacaotributariaSN;
    /**
     * Primitive flag, false on a new instance, read through isNaoConsiderarValorTotalNota.
     */
    private boolean naoConsiderarValorTotalNota;
    private BigDecimal percentualIcms;
    private BigDecimal percentualIcmsDiferido;
    private BigDecimal baseIcms;
    private BigDecimal percentualReducaoIcms;
    private BigDecimal aliquotaPis;
    private BigDecimal basePis;
    private String cstPis;
    private BigDecimal aliquotaCofins;
    private BigDecimal baseCofins;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal percentualIcmsSubstituicao;
    private BigDecimal percentualIpi;
    private BigDecimal baseIpi;
    /**
     * Primitive int, 0 on a new instance. The class attaches no meaning to its values;
     * tipoValorIPI behaves the same way.
     */
    private int tipoValorICMS;
    private CstIPI situacaoTributariaIPI;
    private BigDecimal percIcmsFundoPobrezaInterno;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal percentualIcmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaST;
    private Long codigoPedidoCompra;
    private String informacaoAdicional;
    private String descricao;
    private String codigoCfop;
    private int tipoValorIPI;
    private int casasDecimaisPreco;
    private int origem;
    private BigDecimal baseImpostoImportacao;
    private BigDecimal impostoImportacao;
    private BigDecimal despesasAduaneiras;
    private BigDecimal iof;
    private BigDecimal icms;
    private BigDecimal baseICMSSTAnterior;
    private BigDecimal valorICMSSTAnterior;
    private Long idTipoCredito;
    private Long idContribuicaoSocialApurada;
    private Long idContribuicaoSocialApurCofins;
    private Long idReceitaSemContribuicao;
    private String cstCofins;
    private BigDecimal percRedBasePisCofins;
    private BigDecimal deducaoIcmsBasePis;
    private BigDecimal pis;
    private BigDecimal deducaoIcmsBaseCofins;
    private BigDecimal cofins;
    /**
     * From here on, fields come in families per tax, usually a base, a rate or percentage, and an
     * amount. Each is stored separately, and none is computed from the others inside this class.
     */
    private ModoCalculoIPI modoCalculoIPI;
    private BigDecimal percentualIPINaoDestacado;
    private BigDecimal ipiNaoDestacado;
    private Long idEnquadramentoIPI;
    private BigDecimal baseIcmsPresumido;
    private BigDecimal aliquotaIcmsPresumido;
    private BigDecimal valorIcmsPresumido;
    private BigDecimal percentualReducaoIcmsVirtual;
    private BigDecimal baseIcmsVirtual;
    private BigDecimal percentualIcmsVirtual;
    private BigDecimal icmsVirtual;
    private String tributacao;
    private BigDecimal percentualIcmsAproveitamento;
    private BigDecimal valorIcmsAproveitamento;
    private BigDecimal icmsDiferido;
    private BigDecimal percentualReducaoIcmsDiferido;
    private BigDecimal baseIcmsDiferido;
    private boolean enviarTagsDiferimentoTotal;
    private BigDecimal baseIcmsDesoneradoSemDesconto;
    private BigDecimal aliquotaIcmsDesoneradoSemDesc;
    private BigDecimal valorIcmsDesoneradoSemDesconto;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsSemDesc;
    private BigDecimal baseIcmsPresumidoNfe;
    private BigDecimal aliquotaIcmsPresumidoNfe;
    private BigDecimal valorIcmsPresumidoNfe;
    private BigDecimal icmsOrigem;
    private BigDecimal percReducaoIcmsSubstituicao;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsSt;
    private BigDecimal margemValorAdicionado;
    private BigDecimal cargaTributariaMedia;
    private BigDecimal percentualReducaoMVA;
    private BigDecimal baseIcmsSTPresumido;
    private BigDecimal aliquotaIcmsSTPresumido;
    private BigDecimal valorIcmsSTPresumido;
    private boolean naoPossuiICMSSTNotaOrigem;
    private BigDecimal aliquotaICMSSTAnterior;
    private BigDecimal valorIcmsSubstituto;
    private BigDecimal baseSTUFDestino;
    private BigDecimal valorSTUFDestino;
    private BigDecimal percentualFunrural;
    private BigDecimal funrural;
    private BigDecimal percImpostoAproximado;
    private BigDecimal baseImpostoAproximado;
    /**
     * Stored as given, like fonteIbpt below; neither is parsed or checked here.
     */
    private String chaveIbpt;
    private BigDecimal percImpostoAproximadoMunicipal;
    private BigDecimal impostoAproximadoMunicipal;
    private BigDecimal percImpostoAproximadoEstadual;
    private BigDecimal impostoAproximadoEstadual;
    private BigDecimal percImpostoAproximadoFederal;
    private BigDecimal impostoAproximadoFederal;
    private String fonteIbpt;
    private BigDecimal impostoAproximado;
    private BigDecimal valorImpostosIncentivados;
    private BigDecimal valorPisIncentivado;
    private BigDecimal valorCofinsIncentivado;
    private BigDecimal valorIcmsIncentivado;
    private BigDecimal aliquotaPisIncentivado;
    private BigDecimal aliquotaCofinsIncentivado;
    private BigDecimal aliquotaIcmsIncentivado;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    private BigDecimal percentualIcmsInterestadual;
    private BigDecimal percentualIcmsDestino;
    private BigDecimal percentualPartilhaIcmsEstados;
    private BigDecimal icmsDestino;
    private BigDecimal icmsRemetente;
    private BigDecimal percentualIcmsFundoPobreza;
    private BigDecimal icmsFundoPobreza;
    private BigDecimal baseFundoPobrezaInterno;
    private BigDecimal percIcmsFundoPobInternoVirtual;
    private BigDecimal baseFundoPobrezaInternoVirtual;
    private BigDecimal icmsFundoPobrezaInternoVirtual;
    private BigDecimal baseFundoPobrezaST;
    private BigDecimal baseFcpSTAnterior;
    private BigDecimal valorFcpSTAnterior;
    private BigDecimal aliquotaFcpSTAnterior;
    private BigDecimal percentualRedBaseIcmsEfetivo;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal aliquotaIcmsEfetivo;
    private BigDecimal valorIcmsEfetivo;
    private BigDecimal baseCalculoIcmsDifal;
    private BigDecimal baseIcmsMonoProprio;
    private BigDecimal aliquotaIcmsMonoProprio;
    private BigDecimal valorIcmsMonoProprio;
    private BigDecimal baseIcmsMonoRetencao;
    private BigDecimal aliquotaIcmsMonoRetencao;
    private BigDecimal valorIcmsMonoRetencao;
    private BigDecimal baseIcmsMonoDiferido;
    private BigDecimal aliquotaIcmsMonoDiferido;
    private BigDecimal valorIcmsMonoDiferido;
    private BigDecimal baseIcmsMonoRetAnterior;
    private BigDecimal aliquotaIcmsMonoRetAnterior;
    private BigDecimal valorIcmsMonoRetAnterior;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoPis;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoCofins;
    private BigDecimal percentualIss;
    private BigDecimal baseIss;
    private BigDecimal percentualReducaoIss;
    private BigDecimal iss;
    private BigDecimal percentualRetencaoISS;
    private BigDecimal retencaoISS;
    /**
     * Typed with the nfsenacional enums; null means the value was never set.
     */
    private TributacaoISS tributacaoISSNacional;
    private String numeroBeneficioISSNacional;
    private TipoExigibilidadeSuspensa tipoSuspensaoISSNacional;
    private String numeroProcessoISSNacional;
    private TipoImunidade tipoImunidadeISSNacional;
    private TipoRetencaoISS tipoRetencaoISSNacional;
    private BigDecimal percContribuicaoSocial;
    private BigDecimal baseContribuicaoSocial;
    private BigDecimal contribuicaoSocial;
    private BigDecimal baseImpostoRenda;
    private BigDecimal percImpostoRenda;
    private BigDecimal impostoRenda;
    private BigDecimal aliquotaReducaoBaseCalculoInss;
    private BigDecimal baseInss;
    private BigDecimal percInss;
    private BigDecimal inss;
    private BigDecimal aliquotaPisRetido;
    private BigDecimal aliquotaCofinsRetido;
    private BigDecimal basePisRetido;
    private BigDecimal baseCofinsRetido;
    private BigDecimal pisRetido;
    private BigDecimal cofinsRetido;
    /**
     * Kept apart from quantidade. Nothing here copies one into the other, so they can differ.
     */
    private BigDecimal quantidadeTributavel;
    /**
     * Nullable fields whose getters answer ZERO for null, so totals built from them need no null
     * checks.
     */
    private BigDecimal descontoSubtotal;
    private BigDecimal seguro;
    private BigDecimal outrasDespesas;
    private boolean veiculoNovo;
    private Long idUnidadeMedidaTributavel;
    private BigDecimal valorDiferencaImportacaoXml;
    private BigDecimal taxaSiscomex;
    private BigDecimal valorAfrmm;
    private BigDecimal valorIcmsDiferencialEntrada;
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    private Long idObservacaoLancamentoFiscal;
    private Long idAjusteDocumentoFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPossuiCalculoAnteriorImpostos() {
        // True when either flag is true. With possuiCalculoAnteriorImpostos false, calling
        // setImpostoCalculado(true) makes this return true, and clearing impostoCalculado returns
        // it to the stored flag.
        return possuiCalculoAnteriorImpostos || impostoCalculado;
    }

    public boolean isImpostoCalculado() {
        // Reads only impostoCalculado, so it can be false while isPossuiCalculoAnteriorImpostos is
        // true.
        return impostoCalculado;
    }

    public void setImpostoCalculado(boolean valor) {
        impostoCalculado = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getFatorConversao() {
        // A null factor reads as ONE, the multiplicative identity, so a quantity multiplied by it
        // stays the same (5 × 1 = 5). setFatorConversao(null) therefore looks like ONE to readers
        // of this getter.
        return fatorConversao == null ? BigDecimal.ONE : fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public BigDecimal getDesconto() {
        // Returns ZERO instead of null, so a stored null and a stored zero read the same.
        // getPercentualdesconto, by contrast, returns its field unchanged, null included.
        return desconto == null ? BigDecimal.ZERO : desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getTotal() {
        // Returns the stored total or ZERO. It is not derived from preco, quantidade or desconto
        // here, so it can disagree with getTotalBruto until someone sets it.
        return total == null ? BigDecimal.ZERO : total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public BigDecimal getPercentualdesconto() {
        return percentualdesconto;
    }

    public void setPercentualdesconto(BigDecimal valor) {
        percentualdesconto = valor;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long valor) {
        idMotivoDesconto = valor;
    }

    /** Preco unitario do item para o calculo dos impostos e dos totais: o preco de compra informado no pedido. */
    public BigDecimal getPrecoUnitario() {
        // Delegates to getPreco, so an unset price yields ZERO rather than null.
        return getPreco();
    }

    public Long getIdPedidoCompra() {
        return idPedidoCompra;
    }

    public void setIdPedidoCompra(Long valor) {
        idPedidoCompra = valor;
    }

    public Integer getNrItem() {
        return nrItem;
    }

    public void setNrItem(Integer valor) {
        nrItem = valor;
    }

    public int getTipoKit() {
        // On a new instance this returns 0, the int default.
        return tipoKit;
    }

    public BigDecimal getFrete() {
        // This is item-level freight, separate from PedidoCompra's own frete. Both read null as
        // ZERO, and nothing here adds one into the other.
        return frete == null ? BigDecimal.ZERO : frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public BigDecimal getIcmsSubstituicao() {
        // The ICMS substitution and IPI amounts read null as ZERO, while their bases and
        // percentages, such as getBaseIcmsSubstituicao and getPercentualIpi, return null when
        // unset.
        return icmsSubstituicao == null ? BigDecimal.ZERO : icmsSubstituicao;
    }

    public void setIcmsSubstituicao(BigDecimal valor) {
        icmsSubstituicao = valor;
    }

    public BigDecimal getIpi() {
        return ipi == null ? BigDecimal.ZERO : ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getPreco() {
        // Null becomes ZERO. getPrecoUnitario reads through this method, so it inherits the same
        // default.
        return preco == null ? BigDecimal.ZERO : preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getPrecoComAcrecimo() {
        // Kept apart from preco; setting one never changes the other.
        return precoComAcrecimo == null ? BigDecimal.ZERO : precoComAcrecimo;
    }

    public void setPrecoComAcrecimo(BigDecimal valor) {
        precoComAcrecimo = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public int getBrinde() {
        return brinde;
    }

    public void setBrinde(int valor) {
        brinde = valor;
    }

    public BigDecimal getDescontopromocao() {
        // Null reads as ZERO, as with getDesconto; the two discounts are separate fields and are
        // not combined here.
        return descontopromocao == null ? BigDecimal.ZERO : descontopromocao;
    }

    public void setDescontopromocao(BigDecimal valor) {
        descontopromocao = valor;
    }

    public List<RequisicaoCompraItem> getItensRequisicaoCompra() {
        // Returns the stored list or null. No empty list is created on demand, unlike
        // CotacaoCompra.addProdutosCotacao.
        return itensRequisicaoCompra;
    }

    public void setItensRequisicaoCompra(List<RequisicaoCompraItem> valor) {
        itensRequisicaoCompra = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public List<TomadaPrecoItem> getTomadaPrecoItems() {
        return tomadaPrecoItems;
    }

    public void setTomadaPrecoItems(List<TomadaPrecoItem> valor) {
        tomadaPrecoItems = valor;
    }

    public List<AnaliseCompraItemPedido> getItensAnaliseCompra() {
        return itensAnaliseCompra;
    }

    public void setItensAnaliseCompra(List<AnaliseCompraItemPedido> valor) {
        itensAnaliseCompra = valor;
    }

    public BigDecimal getPrecoInformado() {
        // A third price kept beside preco and precoComAcrecimo; null reads as ZERO. getSaldo, by
        // contrast, returns null when unset.
        return precoInformado == null ? BigDecimal.ZERO : precoInformado;
    }

    public void setPrecoInformado(BigDecimal valor) {
        precoInformado = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public String getCodigoUnidadeMedida() {
        return codigoUnidadeMedida;
    }

    public void setCodigoUnidadeMedida(String valor) {
        codigoUnidadeMedida = valor;
    }

    public int getCasasDecimaisQuantidade() {
        // An int, so it is 0 rather than null on a new instance, the same default as
        // casasDecimaisPreco.
        return casasDecimaisQuantidade;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public String getProduto() {
        // Returns the product code string, which is distinct from idProduto; setting one does not
        // update the other.
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getSituacaotributaria() {
        // situacaotributaria and situacaotributariaSN are two independent strings, and this class
        // does not choose between them.
        return situacaotributaria;
    }

    public void setSituacaotributaria(String valor) {
        situacaotributaria = valor;
    }

    public String getSituacaotributariaSN() {
        return situacaotributariaSN;
    }

    public void setSituacaotributariaSN(String valor) {
        situacaotributariaSN = valor;
    }

    public boolean isNaoConsiderarValorTotalNota() {
        // Primitive flag, false on a new instance.
        return naoConsiderarValorTotalNota;
    }

    public BigDecimal getPercentualIcms() {
        // The ICMS percentages and bases from here on return their field unchanged, so they are
        // null when never set. Callers doing arithmetic must handle null themselves.
        return percentualIcms;
    }

    public void setPercentualIcms(BigDecimal valor) {
        percentualIcms = valor;
    }

    public BigDecimal getPercentualIcmsDiferido() {
        return percentualIcmsDiferido;
    }

    public void setPercentualIcmsDiferido(BigDecimal valor) {
        percentualIcmsDiferido = valor;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    public BigDecimal getPercentualReducaoIcms() {
        return percentualReducaoIcms;
    }

    public void setPercentualReducaoIcms(BigDecimal valor) {
        percentualReducaoIcms = valor;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getBasePis() {
        return basePis;
    }

    public void setBasePis(BigDecimal valor) {
        basePis = valor;
    }

    public String getCstPis() {
        // The PIS code is a String here; its COFINS counterpart is read through getCstCofins
        // further down.
        return cstPis;
    }

    public void setCstPis(String valor) {
        cstPis = valor;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public BigDecimal getBaseCofins() {
        return baseCofins;
    }

    public void setBaseCofins(BigDecimal valor) {
        baseCofins = valor;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public void setBaseIcmsSubstituicao(BigDecimal valor) {
        baseIcmsSubstituicao = valor;
    }

    public BigDecimal getPercentualIcmsSubstituicao() {
        // Read here without @Override, while its setter further down carries @Override; both use
        // the same field.
        return percentualIcmsSubstituicao;
    }

    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    public BigDecimal getBaseIpi() {
        return baseIpi;
    }

    public void setBaseIpi(BigDecimal valor) {
        baseIpi = valor;
    }

    public int getTipoValorICMS() {
        return tipoValorICMS;
    }

    public void setTipoValorICMS(int valor) {
        tipoValorICMS = valor;
    }

    public CstIPI getSituacaoTributariaIPI() {
        // Typed as the CstIPI enum, unlike cstPis and cstCofins, which are strings.
        return situacaoTributariaIPI;
    }

    public void setSituacaoTributariaIPI(CstIPI valor) {
        situacaoTributariaIPI = valor;
    }

    public BigDecimal getPercIcmsFundoPobrezaInterno() {
        // The percentage and amount for the internal fund and for the ST fund below are stored
        // separately. Setting a percentage does not recompute its amount.
        return percIcmsFundoPobrezaInterno;
    }

    public void setPercIcmsFundoPobrezaInterno(BigDecimal valor) {
        percIcmsFundoPobrezaInterno = valor;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public void setIcmsFundoPobrezaInterno(BigDecimal valor) {
        icmsFundoPobrezaInterno = valor;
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

    public Long getCodigoPedidoCompra() {
        // Held beside idPedidoCompra; the two are set independently through their own setters.
        return codigoPedidoCompra;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCodigoCfop(String valor) {
        // Set independently of idCfop; nothing here keeps the two aligned.
        codigoCfop = valor;
    }

    public int getTipoValorIPI() {
        return tipoValorIPI;
    }

    public void setTipoValorIPI(int valor) {
        tipoValorIPI = valor;
    }

    public int getCasasDecimaisPreco() {
        // An int that defaults to 0, so an item never filled reports zero price decimals rather
        // than null.
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int valor) {
        casasDecimaisPreco = valor;
    }

    /** Preco vezes quantidade, menos o desconto do item (zero enquanto o item nao tem quantidade). */
    @Override
    public BigDecimal getTotalBruto() {
        // The null check runs first, so the interface's default computation only ever sees a
        // non-null quantidade. With quantidade null the result is ZERO, whatever preco and
        // desconto hold.
        return quantidade == null ? BigDecimal.ZERO : ItemTributavelInterface.super.getTotalBruto();
    }

    public int getOrigem() {
        // Primitive int, 0 on a new instance; stored as given.
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public BigDecimal getBaseImpostoImportacao() {
        // Import-related amounts. Their getters return null when unset, unlike
        // getValorDiferencaImportacaoXml, which returns ZERO.
        return baseImpostoImportacao;
    }

    public void setBaseImpostoImportacao(BigDecimal valor) {
        baseImpostoImportacao = valor;
    }

    public BigDecimal getImpostoImportacao() {
        return impostoImportacao;
    }

    public void setImpostoImportacao(BigDecimal valor) {
        impostoImportacao = valor;
    }

    public BigDecimal getDespesasAduaneiras() {
        return despesasAduaneiras;
    }

    public void setDespesasAduaneiras(BigDecimal valor) {
        despesasAduaneiras = valor;
    }

    public BigDecimal getIof() {
        return iof;
    }

    public void setIof(BigDecimal valor) {
        iof = valor;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal valor) {
        icms = valor;
    }

    public BigDecimal getBaseICMSSTAnterior() {
        // The earlier ST base and value; the matching rate is read through
        // getAliquotaICMSSTAnterior further down. All three are independent fields.
        return baseICMSSTAnterior;
    }

    public void setBaseICMSSTAnterior(BigDecimal valor) {
        baseICMSSTAnterior = valor;
    }

    public BigDecimal getValorICMSSTAnterior() {
        return valorICMSSTAnterior;
    }

    public void setValorICMSSTAnterior(BigDecimal valor) {
        valorICMSSTAnterior = valor;
    }

    public Long getIdTipoCredito() {
        // Plain Long references stored as given; null means no link is recorded on this item.
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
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

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public void setCstCofins(String valor) {
        // A plain setter without @Override, while the matching getter below carries @Override.
        cstCofins = valor;
    }

    public void setCodigoPedidoCompra(Long valor) {
        codigoPedidoCompra = valor;
    }

    @Override
    public BigDecimal getPercRedBasePisCofins() {
        return percRedBasePisCofins;
    }

    @Override
    public void setPercRedBasePisCofins(BigDecimal valor) {
        percRedBasePisCofins = valor;
    }

    @Override
    public BigDecimal getDeducaoIcmsBasePis() {
        return deducaoIcmsBasePis;
    }

    @Override
    public void setDeducaoIcmsBasePis(BigDecimal valor) {
        deducaoIcmsBasePis = valor;
    }

    @Override
    public BigDecimal getPis() {
        return pis;
    }

    @Override
    public void setPis(BigDecimal valor) {
        pis = valor;
    }

    @Override
    public BigDecimal getDeducaoIcmsBaseCofins() {
        return deducaoIcmsBaseCofins;
    }

    @Override
    public void setDeducaoIcmsBaseCofins(BigDecimal valor) {
        deducaoIcmsBaseCofins = valor;
    }

    @Override
    public BigDecimal getCofins() {
        return cofins;
    }

    @Override
    public void setCofins(BigDecimal valor) {
        cofins = valor;
    }

    @Override
    public String getCstCofins() {
        return cstCofins;
    }

    @Override
    public ModoCalculoIPI getModoCalculoIPI() {
        return modoCalculoIPI;
    }

    @Override
    public void setModoCalculoIPI(ModoCalculoIPI valor) {
        modoCalculoIPI = valor;
    }

    @Override
    public BigDecimal getPercentualIPINaoDestacado() {
        return percentualIPINaoDestacado;
    }

    @Override
    public void setPercentualIPINaoDestacado(BigDecimal valor) {
        percentualIPINaoDestacado = valor;
    }

    @Override
    public BigDecimal getIpiNaoDestacado() {
        return ipiNaoDestacado;
    }

    @Override
    public void setIpiNaoDestacado(BigDecimal valor) {
        ipiNaoDestacado = valor;
    }

    @Override
    public Long getIdEnquadramentoIPI() {
        return idEnquadramentoIPI;
    }

    @Override
    public void setIdEnquadramentoIPI(Long valor) {
        idEnquadramentoIPI = valor;
    }

    @Override
    public BigDecimal getBaseIcmsPresumido() {
        return baseIcmsPresumido;
    }

    @Override
    public void setBaseIcmsPresumido(BigDecimal valor) {
        baseIcmsPresumido = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsPresumido() {
        return aliquotaIcmsPresumido;
    }

    @Override
    public void setAliquotaIcmsPresumido(BigDecimal valor) {
        aliquotaIcmsPresumido = valor;
    }

    @Override
    public BigDecimal getValorIcmsPresumido() {
        return valorIcmsPresumido;
    }

    @Override
    public void setValorIcmsPresumido(BigDecimal valor) {
        valorIcmsPresumido = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoIcmsVirtual() {
        return percentualReducaoIcmsVirtual;
    }

    @Override
    public void setPercentualReducaoIcmsVirtual(BigDecimal valor) {
        percentualReducaoIcmsVirtual = valor;
    }

    @Override
    public BigDecimal getBaseIcmsVirtual() {
        return baseIcmsVirtual;
    }

    @Override
    public void setBaseIcmsVirtual(BigDecimal valor) {
        baseIcmsVirtual = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsVirtual() {
        return percentualIcmsVirtual;
    }

    @Override
    public void setPercentualIcmsVirtual(BigDecimal valor) {
        percentualIcmsVirtual = valor;
    }

    @Override
    public BigDecimal getIcmsVirtual() {
        return icmsVirtual;
    }

    @Override
    public void setIcmsVirtual(BigDecimal valor) {
        icmsVirtual = valor;
    }

    @Override
    public String getTributacao() {
        return tributacao;
    }

    @Override
    public void setTributacao(String valor) {
        tributacao = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsAproveitamento() {
        return percentualIcmsAproveitamento;
    }

    @Override
    public void setPercentualIcmsAproveitamento(BigDecimal valor) {
        percentualIcmsAproveitamento = valor;
    }

    @Override
    public BigDecimal getValorIcmsAproveitamento() {
        return valorIcmsAproveitamento;
    }

    @Override
    public void setValorIcmsAproveitamento(BigDecimal valor) {
        valorIcmsAproveitamento = valor;
    }

    @Override
    public BigDecimal getIcmsDiferido() {
        return icmsDiferido;
    }

    @Override
    public void setIcmsDiferido(BigDecimal valor) {
        icmsDiferido = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoIcmsDiferido() {
        return percentualReducaoIcmsDiferido;
    }

    @Override
    public void setPercentualReducaoIcmsDiferido(BigDecimal valor) {
        percentualReducaoIcmsDiferido = valor;
    }

    @Override
    public BigDecimal getBaseIcmsDiferido() {
        return baseIcmsDiferido;
    }

    @Override
    public void setBaseIcmsDiferido(BigDecimal valor) {
        baseIcmsDiferido = valor;
    }

    @Override
    public boolean isEnviarTagsDiferimentoTotal() {
        return enviarTagsDiferimentoTotal;
    }

    @Override
    public void setEnviarTagsDiferimentoTotal(boolean valor) {
        enviarTagsDiferimentoTotal = valor;
    }

    @Override
    public BigDecimal getBaseIcmsDesoneradoSemDesconto() {
        return baseIcmsDesoneradoSemDesconto;
    }

    @Override
    public void setBaseIcmsDesoneradoSemDesconto(BigDecimal valor) {
        baseIcmsDesoneradoSemDesconto = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsDesoneradoSemDesc() {
        return aliquotaIcmsDesoneradoSemDesc;
    }

    @Override
    public void setAliquotaIcmsDesoneradoSemDesc(BigDecimal valor) {
        aliquotaIcmsDesoneradoSemDesc = valor;
    }

    @Override
    public BigDecimal getValorIcmsDesoneradoSemDesconto() {
        return valorIcmsDesoneradoSemDesconto;
    }

    @Override
    public void setValorIcmsDesoneradoSemDesconto(BigDecimal valor) {
        valorIcmsDesoneradoSemDesconto = valor;
    }

    @Override
    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsSemDesc() {
        return motivoDesoneracaoIcmsSemDesc;
    }

    @Override
    public void setMotivoDesoneracaoIcmsSemDesc(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsSemDesc = valor;
    }

    @Override
    public BigDecimal getBaseIcmsPresumidoNfe() {
        return baseIcmsPresumidoNfe;
    }

    @Override
    public void setBaseIcmsPresumidoNfe(BigDecimal valor) {
        baseIcmsPresumidoNfe = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsPresumidoNfe() {
        return aliquotaIcmsPresumidoNfe;
    }

    @Override
    public void setAliquotaIcmsPresumidoNfe(BigDecimal valor) {
        aliquotaIcmsPresumidoNfe = valor;
    }

    @Override
    public BigDecimal getValorIcmsPresumidoNfe() {
        return valorIcmsPresumidoNfe;
    }

    @Override
    public void setValorIcmsPresumidoNfe(BigDecimal valor) {
        valorIcmsPresumidoNfe = valor;
    }

    @Override
    public BigDecimal getIcmsOrigem() {
        return icmsOrigem;
    }

    @Override
    public void setPercentualIcmsSubstituicao(BigDecimal valor) {
        percentualIcmsSubstituicao = valor;
    }

    @Override
    public BigDecimal getPercReducaoIcmsSubstituicao() {
        return percReducaoIcmsSubstituicao;
    }

    @Override
    public void setPercReducaoIcmsSubstituicao(BigDecimal valor) {
        percReducaoIcmsSubstituicao = valor;
    }

    @Override
    public ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsSt() {
        return modalidadeIcmsSt;
    }

    @Override
    public void setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeIcmsSt = valor;
    }

    @Override
    public BigDecimal getMargemValorAdicionado() {
        return margemValorAdicionado;
    }

    @Override
    public void setMargemValorAdicionado(BigDecimal valor) {
        margemValorAdicionado = valor;
    }

    @Override
    public BigDecimal getCargaTributariaMedia() {
        return cargaTributariaMedia;
    }

    @Override
    public void setCargaTributariaMedia(BigDecimal valor) {
        cargaTributariaMedia = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoMVA() {
        return percentualReducaoMVA;
    }

    @Override
    public void setPercentualReducaoMVA(BigDecimal valor) {
        percentualReducaoMVA = valor;
    }

    @Override
    public BigDecimal getBaseIcmsSTPresumido() {
        return baseIcmsSTPresumido;
    }

    @Override
    public void setBaseIcmsSTPresumido(BigDecimal valor) {
        baseIcmsSTPresumido = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsSTPresumido() {
        return aliquotaIcmsSTPresumido;
    }

    @Override
    public void setAliquotaIcmsSTPresumido(BigDecimal valor) {
        aliquotaIcmsSTPresumido = valor;
    }

    @Override
    public BigDecimal getValorIcmsSTPresumido() {
        return valorIcmsSTPresumido;
    }

    @Override
    public void setValorIcmsSTPresumido(BigDecimal valor) {
        valorIcmsSTPresumido = valor;
    }

    @Override
    public boolean isNaoPossuiICMSSTNotaOrigem() {
        return naoPossuiICMSSTNotaOrigem;
    }

    @Override
    public void setNaoPossuiICMSSTNotaOrigem(boolean valor) {
        naoPossuiICMSSTNotaOrigem = valor;
    }

    @Override
    public BigDecimal getAliquotaICMSSTAnterior() {
        return aliquotaICMSSTAnterior;
    }

    @Override
    public void setAliquotaICMSSTAnterior(BigDecimal valor) {
        aliquotaICMSSTAnterior = valor;
    }

    @Override
    public BigDecimal getValorIcmsSubstituto() {
        return valorIcmsSubstituto;
    }

    @Override
    public void setValorIcmsSubstituto(BigDecimal valor) {
        valorIcmsSubstituto = valor;
    }

    @Override
    public BigDecimal getBaseSTUFDestino() {
        return baseSTUFDestino;
    }

    @Override
    public void setBaseSTUFDestino(BigDecimal valor) {
        baseSTUFDestino = valor;
    }

    @Override
    public BigDecimal getValorSTUFDestino() {
        return valorSTUFDestino;
    }

    @Override
    public void setValorSTUFDestino(BigDecimal valor) {
        valorSTUFDestino = valor;
    }

    @Override
    public BigDecimal getPercentualFunrural() {
        return percentualFunrural;
    }

    @Override
    public void setPercentualFunrural(BigDecimal valor) {
        percentualFunrural = valor;
    }

    @Override
    public BigDecimal getFunrural() {
        return funrural;
    }

    @Override
    public void setFunrural(BigDecimal valor) {
        funrural = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximado() {
        return percImpostoAproximado;
    }

    @Override
    public void setPercImpostoAproximado(BigDecimal valor) {
        percImpostoAproximado = valor;
    }

    @Override
    public BigDecimal getBaseImpostoAproximado() {
        return baseImpostoAproximado;
    }

    @Override
    public void setBaseImpostoAproximado(BigDecimal valor) {
        baseImpostoAproximado = valor;
    }

    @Override
    public String getChaveIbpt() {
        return chaveIbpt;
    }

    @Override
    public void setChaveIbpt(String valor) {
        chaveIbpt = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximadoMunicipal() {
        return percImpostoAproximadoMunicipal;
    }

    @Override
    public void setPercImpostoAproximadoMunicipal(BigDecimal valor) {
        percImpostoAproximadoMunicipal = valor;
    }

    @Override
    public BigDecimal getImpostoAproximadoMunicipal() {
        return impostoAproximadoMunicipal;
    }

    @Override
    public void setImpostoAproximadoMunicipal(BigDecimal valor) {
        impostoAproximadoMunicipal = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximadoEstadual() {
        return percImpostoAproximadoEstadual;
    }

    @Override
    public void setPercImpostoAproximadoEstadual(BigDecimal valor) {
        percImpostoAproximadoEstadual = valor;
    }

    @Override
    public BigDecimal getImpostoAproximadoEstadual() {
        return impostoAproximadoEstadual;
    }

    @Override
    public void setImpostoAproximadoEstadual(BigDecimal valor) {
        impostoAproximadoEstadual = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximadoFederal() {
        return percImpostoAproximadoFederal;
    }

    @Override
    public void setPercImpostoAproximadoFederal(BigDecimal valor) {
        percImpostoAproximadoFederal = valor;
    }

    @Override
    public BigDecimal getImpostoAproximadoFederal() {
        return impostoAproximadoFederal;
    }

    @Override
    public void setImpostoAproximadoFederal(BigDecimal valor) {
        impostoAproximadoFederal = valor;
    }

    @Override
    public String getFonteIbpt() {
        return fonteIbpt;
    }

    @Override
    public void setFonteIbpt(String valor) {
        fonteIbpt = valor;
    }

    @Override
    public BigDecimal getImpostoAproximado() {
        return impostoAproximado;
    }

    @Override
    public void setImpostoAproximado(BigDecimal valor) {
        impostoAproximado = valor;
    }

    @Override
    public BigDecimal getValorImpostosIncentivados() {
        return valorImpostosIncentivados;
    }

    @Override
    public void setValorImpostosIncentivados(BigDecimal valor) {
        valorImpostosIncentivados = valor;
    }

    @Override
    public BigDecimal getValorPisIncentivado() {
        return valorPisIncentivado;
    }

    @Override
    public void setValorPisIncentivado(BigDecimal valor) {
        valorPisIncentivado = valor;
    }

    @Override
    public BigDecimal getValorCofinsIncentivado() {
        return valorCofinsIncentivado;
    }

    @Override
    public void setValorCofinsIncentivado(BigDecimal valor) {
        valorCofinsIncentivado = valor;
    }

    @Override
    public BigDecimal getValorIcmsIncentivado() {
        return valorIcmsIncentivado;
    }

    @Override
    public void setValorIcmsIncentivado(BigDecimal valor) {
        valorIcmsIncentivado = valor;
    }

    @Override
    public BigDecimal getAliquotaPisIncentivado() {
        return aliquotaPisIncentivado;
    }

    @Override
    public void setAliquotaPisIncentivado(BigDecimal valor) {
        aliquotaPisIncentivado = valor;
    }

    @Override
    public BigDecimal getAliquotaCofinsIncentivado() {
        return aliquotaCofinsIncentivado;
    }

    @Override
    public void setAliquotaCofinsIncentivado(BigDecimal valor) {
        aliquotaCofinsIncentivado = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsIncentivado() {
        return aliquotaIcmsIncentivado;
    }

    @Override
    public void setAliquotaIcmsIncentivado(BigDecimal valor) {
        aliquotaIcmsIncentivado = valor;
    }

    @Override
    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    @Override
    public BigDecimal getPercentualIcmsInterestadual() {
        return percentualIcmsInterestadual;
    }

    @Override
    public void setPercentualIcmsInterestadual(BigDecimal valor) {
        percentualIcmsInterestadual = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsDestino() {
        return percentualIcmsDestino;
    }

    @Override
    public void setPercentualIcmsDestino(BigDecimal valor) {
        percentualIcmsDestino = valor;
    }

    @Override
    public BigDecimal getPercentualPartilhaIcmsEstados() {
        return percentualPartilhaIcmsEstados;
    }

    @Override
    public void setPercentualPartilhaIcmsEstados(BigDecimal valor) {
        percentualPartilhaIcmsEstados = valor;
    }

    @Override
    public BigDecimal getIcmsDestino() {
        return icmsDestino;
    }

    @Override
    public void setIcmsDestino(BigDecimal valor) {
        icmsDestino = valor;
    }

    @Override
    public BigDecimal getIcmsRemetente() {
        return icmsRemetente;
    }

    @Override
    public void setIcmsRemetente(BigDecimal valor) {
        icmsRemetente = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsFundoPobreza() {
        return percentualIcmsFundoPobreza;
    }

    @Override
    public void setPercentualIcmsFundoPobreza(BigDecimal valor) {
        percentualIcmsFundoPobreza = valor;
    }

    @Override
    public BigDecimal getIcmsFundoPobreza() {
        return icmsFundoPobreza;
    }

    @Override
    public void setIcmsFundoPobreza(BigDecimal valor) {
        icmsFundoPobreza = valor;
    }

    @Override
    public BigDecimal getBaseFundoPobrezaInterno() {
        return baseFundoPobrezaInterno;
    }

    @Override
    public void setBaseFundoPobrezaInterno(BigDecimal valor) {
        baseFundoPobrezaInterno = valor;
    }

    @Override
    public BigDecimal getPercIcmsFundoPobInternoVirtual() {
        return percIcmsFundoPobInternoVirtual;
    }

    @Override
    public void setPercIcmsFundoPobInternoVirtual(BigDecimal valor) {
        percIcmsFundoPobInternoVirtual = valor;
    }

    @Override
    public BigDecimal getBaseFundoPobrezaInternoVirtual() {
        return baseFundoPobrezaInternoVirtual;
    }

    @Override
    public void setBaseFundoPobrezaInternoVirtual(BigDecimal valor) {
        baseFundoPobrezaInternoVirtual = valor;
    }

    @Override
    public BigDecimal getIcmsFundoPobrezaInternoVirtual() {
        return icmsFundoPobrezaInternoVirtual;
    }

    @Override
    public void setIcmsFundoPobrezaInternoVirtual(BigDecimal valor) {
        icmsFundoPobrezaInternoVirtual = valor;
    }

    @Override
    public BigDecimal getBaseFundoPobrezaST() {
        return baseFundoPobrezaST;
    }

    @Override
    public void setBaseFundoPobrezaST(BigDecimal valor) {
        baseFundoPobrezaST = valor;
    }

    @Override
    public BigDecimal getBaseFcpSTAnterior() {
        return baseFcpSTAnterior;
    }

    @Override
    public void setBaseFcpSTAnterior(BigDecimal valor) {
        baseFcpSTAnterior = valor;
    }

    @Override
    public BigDecimal getValorFcpSTAnterior() {
        return valorFcpSTAnterior;
    }

    @Override
    public void setValorFcpSTAnterior(BigDecimal valor) {
        valorFcpSTAnterior = valor;
    }

    @Override
    public BigDecimal getAliquotaFcpSTAnterior() {
        return aliquotaFcpSTAnterior;
    }

    @Override
    public void setAliquotaFcpSTAnterior(BigDecimal valor) {
        aliquotaFcpSTAnterior = valor;
    }

    @Override
    public BigDecimal getPercentualRedBaseIcmsEfetivo() {
        return percentualRedBaseIcmsEfetivo;
    }

    @Override
    public void setPercentualRedBaseIcmsEfetivo(BigDecimal valor) {
        percentualRedBaseIcmsEfetivo = valor;
    }

    @Override
    public BigDecimal getBaseIcmsEfetivo() {
        return baseIcmsEfetivo;
    }

    @Override
    public void setBaseIcmsEfetivo(BigDecimal valor) {
        baseIcmsEfetivo = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsEfetivo() {
        return aliquotaIcmsEfetivo;
    }

    @Override
    public void setAliquotaIcmsEfetivo(BigDecimal valor) {
        aliquotaIcmsEfetivo = valor;
    }

    @Override
    public BigDecimal getValorIcmsEfetivo() {
        return valorIcmsEfetivo;
    }

    @Override
    public void setValorIcmsEfetivo(BigDecimal valor) {
        valorIcmsEfetivo = valor;
    }

    @Override
    public BigDecimal getBaseCalculoIcmsDifal() {
        return baseCalculoIcmsDifal;
    }

    @Override
    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        baseCalculoIcmsDifal = valor;
    }

    @Override
    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    @Override
    public BigDecimal getBaseIcmsMonoProprio() {
        return baseIcmsMonoProprio;
    }

    @Override
    public void setBaseIcmsMonoProprio(BigDecimal valor) {
        baseIcmsMonoProprio = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoProprio() {
        return aliquotaIcmsMonoProprio;
    }

    @Override
    public void setAliquotaIcmsMonoProprio(BigDecimal valor) {
        aliquotaIcmsMonoProprio = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoProprio() {
        return valorIcmsMonoProprio;
    }

    @Override
    public void setValorIcmsMonoProprio(BigDecimal valor) {
        valorIcmsMonoProprio = valor;
    }

    @Override
    public BigDecimal getBaseIcmsMonoRetencao() {
        return baseIcmsMonoRetencao;
    }

    @Override
    public void setBaseIcmsMonoRetencao(BigDecimal valor) {
        baseIcmsMonoRetencao = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoRetencao() {
        return aliquotaIcmsMonoRetencao;
    }

    @Override
    public void setAliquotaIcmsMonoRetencao(BigDecimal valor) {
        aliquotaIcmsMonoRetencao = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoRetencao() {
        return valorIcmsMonoRetencao;
    }

    @Override
    public void setValorIcmsMonoRetencao(BigDecimal valor) {
        valorIcmsMonoRetencao = valor;
    }

    @Override
    public BigDecimal getBaseIcmsMonoDiferido() {
        return baseIcmsMonoDiferido;
    }

    @Override
    public void setBaseIcmsMonoDiferido(BigDecimal valor) {
        baseIcmsMonoDiferido = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoDiferido() {
        return aliquotaIcmsMonoDiferido;
    }

    @Override
    public void setAliquotaIcmsMonoDiferido(BigDecimal valor) {
        aliquotaIcmsMonoDiferido = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoDiferido() {
        return valorIcmsMonoDiferido;
    }

    @Override
    public void setValorIcmsMonoDiferido(BigDecimal valor) {
        valorIcmsMonoDiferido = valor;
    }

    @Override
    public BigDecimal getBaseIcmsMonoRetAnterior() {
        return baseIcmsMonoRetAnterior;
    }

    @Override
    public void setBaseIcmsMonoRetAnterior(BigDecimal valor) {
        baseIcmsMonoRetAnterior = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoRetAnterior() {
        return aliquotaIcmsMonoRetAnterior;
    }

    @Override
    public void setAliquotaIcmsMonoRetAnterior(BigDecimal valor) {
        aliquotaIcmsMonoRetAnterior = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoRetAnterior() {
        return valorIcmsMonoRetAnterior;
    }

    @Override
    public void setValorIcmsMonoRetAnterior(BigDecimal valor) {
        valorIcmsMonoRetAnterior = valor;
    }

    @Override
    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoPis() {
        return motivoDesoneracaoPis;
    }

    @Override
    public void setMotivoDesoneracaoPis(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoPis = valor;
    }

    @Override
    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoCofins() {
        return motivoDesoneracaoCofins;
    }

    @Override
    public void setMotivoDesoneracaoCofins(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoCofins = valor;
    }

    @Override
    public BigDecimal getPercentualIss() {
        return percentualIss;
    }

    @Override
    public void setPercentualIss(BigDecimal valor) {
        percentualIss = valor;
    }

    @Override
    public BigDecimal getBaseIss() {
        return baseIss;
    }

    @Override
    public void setBaseIss(BigDecimal valor) {
        baseIss = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoIss() {
        return percentualReducaoIss;
    }

    @Override
    public void setPercentualReducaoIss(BigDecimal valor) {
        percentualReducaoIss = valor;
    }

    @Override
    public BigDecimal getIss() {
        return iss;
    }

    @Override
    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    @Override
    public BigDecimal getPercentualRetencaoISS() {
        return percentualRetencaoISS;
    }

    @Override
    public void setPercentualRetencaoISS(BigDecimal valor) {
        percentualRetencaoISS = valor;
    }

    @Override
    public BigDecimal getRetencaoISS() {
        return retencaoISS;
    }

    @Override
    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    @Override
    public TributacaoISS getTributacaoISSNacional() {
        return tributacaoISSNacional;
    }

    @Override
    public void setTributacaoISSNacional(TributacaoISS valor) {
        tributacaoISSNacional = valor;
    }

    @Override
    public String getNumeroBeneficioISSNacional() {
        return numeroBeneficioISSNacional;
    }

    @Override
    public void setNumeroBeneficioISSNacional(String valor) {
        numeroBeneficioISSNacional = valor;
    }

    @Override
    public TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional() {
        return tipoSuspensaoISSNacional;
    }

    @Override
    public void setTipoSuspensaoISSNacional(TipoExigibilidadeSuspensa valor) {
        tipoSuspensaoISSNacional = valor;
    }

    @Override
    public String getNumeroProcessoISSNacional() {
        return numeroProcessoISSNacional;
    }

    @Override
    public void setNumeroProcessoISSNacional(String valor) {
        numeroProcessoISSNacional = valor;
    }

    @Override
    public TipoImunidade getTipoImunidadeISSNacional() {
        return tipoImunidadeISSNacional;
    }

    @Override
    public void setTipoImunidadeISSNacional(TipoImunidade valor) {
        tipoImunidadeISSNacional = valor;
    }

    @Override
    public TipoRetencaoISS getTipoRetencaoISSNacional() {
        return tipoRetencaoISSNacional;
    }

    @Override
    public void setTipoRetencaoISSNacional(TipoRetencaoISS valor) {
        tipoRetencaoISSNacional = valor;
    }

    @Override
    public BigDecimal getPercContribuicaoSocial() {
        return percContribuicaoSocial;
    }

    @Override
    public void setPercContribuicaoSocial(BigDecimal valor) {
        percContribuicaoSocial = valor;
    }

    @Override
    public BigDecimal getBaseContribuicaoSocial() {
        return baseContribuicaoSocial;
    }

    @Override
    public void setBaseContribuicaoSocial(BigDecimal valor) {
        baseContribuicaoSocial = valor;
    }

    @Override
    public BigDecimal getContribuicaoSocial() {
        return contribuicaoSocial;
    }

    @Override
    public void setContribuicaoSocial(BigDecimal valor) {
        contribuicaoSocial = valor;
    }

    @Override
    public BigDecimal getBaseImpostoRenda() {
        return baseImpostoRenda;
    }

    @Override
    public void setBaseImpostoRenda(BigDecimal valor) {
        baseImpostoRenda = valor;
    }

    @Override
    public BigDecimal getPercImpostoRenda() {
        return percImpostoRenda;
    }

    @Override
    public void setPercImpostoRenda(BigDecimal valor) {
        percImpostoRenda = valor;
    }

    @Override
    public BigDecimal getImpostoRenda() {
        return impostoRenda;
    }

    @Override
    public void setImpostoRenda(BigDecimal valor) {
        impostoRenda = valor;
    }

    @Override
    public BigDecimal getAliquotaReducaoBaseCalculoInss() {
        return aliquotaReducaoBaseCalculoInss;
    }

    @Override
    public void setAliquotaReducaoBaseCalculoInss(BigDecimal valor) {
        aliquotaReducaoBaseCalculoInss = valor;
    }

    @Override
    public BigDecimal getBaseInss() {
        return baseInss;
    }

    @Override
    public void setBaseInss(BigDecimal valor) {
        baseInss = valor;
    }

    @Override
    public BigDecimal getPercInss() {
        return percInss;
    }

    @Override
    public void setPercInss(BigDecimal valor) {
        percInss = valor;
    }

    @Override
    public BigDecimal getInss() {
        return inss;
    }

    @Override
    public void setInss(BigDecimal valor) {
        inss = valor;
    }

    @Override
    public BigDecimal getAliquotaPisRetido() {
        return aliquotaPisRetido;
    }

    @Override
    public void setAliquotaPisRetido(BigDecimal valor) {
        aliquotaPisRetido = valor;
    }

    @Override
    public BigDecimal getAliquotaCofinsRetido() {
        return aliquotaCofinsRetido;
    }

    @Override
    public void setAliquotaCofinsRetido(BigDecimal valor) {
        aliquotaCofinsRetido = valor;
    }

    @Override
    public BigDecimal getBasePisRetido() {
        return basePisRetido;
    }

    @Override
    public void setBasePisRetido(BigDecimal valor) {
        basePisRetido = valor;
    }

    @Override
    public BigDecimal getBaseCofinsRetido() {
        return baseCofinsRetido;
    }

    @Override
    public void setBaseCofinsRetido(BigDecimal valor) {
        baseCofinsRetido = valor;
    }

    @Override
    public BigDecimal getPisRetido() {
        return pisRetido;
    }

    @Override
    public void setPisRetido(BigDecimal valor) {
        pisRetido = valor;
    }

    @Override
    public BigDecimal getCofinsRetido() {
        return cofinsRetido;
    }

    @Override
    public void setCofinsRetido(BigDecimal valor) {
        cofinsRetido = valor;
    }

    @Override
    public BigDecimal getQuantidadeTributavel() {
        return quantidadeTributavel;
    }

    @Override
    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal == null ? BigDecimal.ZERO : descontoSubtotal;
    }

    @Override
    public BigDecimal getSeguro() {
        return seguro == null ? BigDecimal.ZERO : seguro;
    }

    @Override
    public BigDecimal getOutrasDespesas() {
        return outrasDespesas == null ? BigDecimal.ZERO : outrasDespesas;
    }

    @Override
    public boolean isVeiculoNovo() {
        return veiculoNovo;
    }

    @Override
    public Long getIdUnidadeMedidaTributavel() {
        return idUnidadeMedidaTributavel;
    }

    @Override
    public BigDecimal getValorDiferencaImportacaoXml() {
        return valorDiferencaImportacaoXml == null ? BigDecimal.ZERO : valorDiferencaImportacaoXml;
    }

    @Override
    public BigDecimal getTaxaSiscomex() {
        return taxaSiscomex;
    }

    @Override
    public BigDecimal getValorAfrmm() {
        return valorAfrmm;
    }

    @Override
    public BigDecimal getValorIcmsDiferencialEntrada() {
        return valorIcmsDiferencialEntrada;
    }

    @Override
    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsDiferencialEntrada() {
        return aliquotaIcmsDiferencialEntrada;
    }

    @Override
    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    @Override
    public Long getIdObservacaoLancamentoFiscal() {
        return idObservacaoLancamentoFiscal;
    }

    @Override
    public void setIdObservacaoLancamentoFiscal(Long valor) {
        idObservacaoLancamentoFiscal = valor;
    }

    @Override
    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    @Override
    public void setIdAjusteDocumentoFiscal(Long valor) {
        idAjusteDocumentoFiscal = valor;
    }
}
