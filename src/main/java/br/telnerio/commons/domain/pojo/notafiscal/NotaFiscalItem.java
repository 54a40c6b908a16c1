/*
 * Carries everything one line of a nota fiscal needs for sale, purchase, pricing, tax calculation
 * and reporting: product and CFOP links, quantities and prices, and the bases, rates and amounts
 * for ICMS, IPI, PIS, COFINS, ISS, IBS and CBS. It also holds vehicle, weapon and batch details
 * and price-formation data. Almost every member is a plain accessor, many of them interface
 * overrides, so calculation code elsewhere reads inputs and writes results back through the
 * setters. A few getters do more than return a field: many amount getters read null as zero, some
 * fields are reachable under two names, and a few getters compute a value when none is stored. The
 * variacoes map and the lotes list are shared mutable state: the map is reachable through three
 * accessor pairs and gets copied only in clonar.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.domain.pojo.ItemVendaInterface;
import br.telnerio.commons.domain.pojo.ItemCriticaFaturamentoInterface;
import br.telnerio.commons.domain.pojo.ProdutoEspecificoInterface;
import br.telnerio.commons.domain.pojo.ItemReclassificacaoInterface;
import br.telnerio.commons.domain.pojo.LeitorItemInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Observacao;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.desmontagem.StatusDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoArmaFogo;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesmontagemNotaFiscalItem;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.DescontoInterface;

public class NotaFiscalItem extends AbstractPojo implements ItemTributavelIbsCbsIs, DescontoInterface, ItemTributavelInterface, ItemReclassificacaoInterface, ProdutoEspecificoInterface, ItemCriticaFaturamentoInterface<NotaFiscalItemLote>, ItemVendaInterface, LeitorItemInterface {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key required by AbstractPojo through the overridden getId and setId. It is null on a
     * new item and is never derived here.
     */
    private Long id;
    /**
     * idCfop also answers getIdNaturezaOperacao, so changing it changes what callers read as that
     * id. The cfop text beside it is a separate field, and nothing here keeps the two in step.
     */
    private Long idCfop;
    private String cfop;
    /**
     * Primitive, so it reads 0 on a new item. The Integer setter maps null to 0 and
     * getIdTipoKitReclassificacao boxes the value, so no reader of tipoKit ever sees null.
     */
    private int tipoKit;
    private boolean naoConsiderarValorTotalNota;
    private Long idEmbalagem;
    @BDTransient
    private Map<Integer, Integer> variacoes;
    private Long idProduto;
    private Long idPromocao;
    private BigDecimal acrescimoFinanciamento;
    private BigDecimal descontoFinanciamento;
    /**
     * Starts at ZERO rather than null. setPrecoMinimoVenda(null) still stores null, and the getter
     * does not coalesce, so code comparing a price against this minimum must handle null.
     */
    private BigDecimal precoMinimoVenda = BigDecimal.ZERO;
    private Long idSupervisorVenda;
    private Long idEntidadeDesconto;
    /**
     * Read directly by getTotalTributavelIbsCbsIs, getPrecoReclassificacao and
     * getPrecoUnitarioTributavel. While it or quantidade is null, the IBS/CBS/IS base reads as
     * zero and no taxable unit price is derived.
     */
    private BigDecimal precoUnitario;
    private String tipo;
    private BigDecimal quantidade;
    private SaldoFiscalBaixa saldoFiscalBaixa;
    /**
     * The NaoAproveitado group (base, value, rate and reduction for ICMS, plus the FCP interno
     * base, rate and value) is stored and returned exactly as set. None of these getters turns
     * null into zero, so sums over them need their own null checks.
     */
    private BigDecimal baseIcmsNaoAproveitado;
    private BigDecimal icmsNaoAproveitado;
    private BigDecimal percentualIcmsNaoAproveitado;
    private BigDecimal percentualReducaoIcmsNaoAprov;
    private BigDecimal icmsFcpInternoNaoAprovaitado;
    private BigDecimal baseFcpInternoNaoAproveitado;
    private BigDecimal percFcpInternoNaoAproveitado;
    private Long idFilialRetiradaEntrega;
    private Long idLocalEstoqueRetiradaEntrega;
    private Long idUnidadeMedida;
    private String produto;
    private BigDecimal precoBruto;
    /**
     * Starts at ONE so a new item already has a usable conversion factor. getFatorConversao and
     * setFatorConversao read and write this same field, so setEmbalagem and setFatorConversao
     * overwrite each other. A null passed to either setter is stored as null.
     */
    private BigDecimal embalagem = BigDecimal.ONE;
    private StatusPrecoCompra statusPrecoItem;
    /**
     * isPrecoPendente combines this flag with statusPrecoItem, so the item can report a pending
     * price while this flag is false.
     */
    private boolean precoPendente;
    private BigDecimal descontoSubtotal;
    /**
     * isBrinde also returns true when brindeImportado is 1. Clearing this flag alone therefore
     * does not turn an imported brinde item back into a normal one.
     */
    private boolean brinde;
    private BigDecimal totalBruto;
    private BigDecimal total;
    private BigDecimal percImpostoRenda;
    private Long idUsuarioDesconto;
    private String descricao;
    private String informacaoAdicional;
    /**
     * Boxed Integer that is null on a new item. setContador turns null into 0, so only an item
     * that has never gone through the setter reads null here.
     */
    private Integer contador;
    private BigDecimal desconto;
    private BigDecimal percentualDesconto;
    private String quantidadeHora;
    private Long idTipoCredito;
    private Long idContribuicaoSocialApurada;
    private Long idReceitaSemContribuicao;
    private String cstPis;
    private BigDecimal aliquotaCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal baseImpostoRenda;
    /**
     * Read back only through getPautaPrecoLong, since there is no plain getPautaPreco.
     * setPautaPreco writes it, and it stays null until a pauta is set.
     */
    private Long pautaPreco;
    /**
     * Defaults to ZERO, but getDescontoPromocao returns the raw field. After a null is set, only
     * getDescontoPromocaoReclassificacao still yields zero.
     */
    private BigDecimal descontoPromocao = BigDecimal.ZERO;
    private NaturezaOperacao naturezaOperacao;
    private BigDecimal retencaoISS;
    private boolean incluindoItem;
    private int brindeImportado;
    private BigDecimal precoVendaAjustado;
    private BigDecimal baseIcms;
    /**
     * Defaults to ZERO, and getIpi returns the field without coalescing. The zero therefore holds
     * only until someone calls setIpi(null).
     */
    private BigDecimal ipi = BigDecimal.ZERO;
    private Long idProdutoKit;
    private String unidade;
    private Long idDavItem;
    private int decimaisQuantidade;
    @BDTransient
    private List<String> listaNumeroSeries;
    @BDTransient
    private List<NotaFiscalItemLote> lotes = new ArrayList<>();
    private BigDecimal frete;
    private BigDecimal outrasDespesas;
    private BigDecimal icms;
    private String situacaotributaria;
    /**
     * Defaults to ZERO and is returned raw by getIcmsSubstituicao, unlike getBaseIcmsSubstituicao,
     * which coalesces null to zero.
     */
    private BigDecimal icmsSubstituicao = BigDecimal.ZERO;
    private BigDecimal totalTributavel;
    private BigDecimal baseIcmsSubstituicao;
    private Long idnotafiscal;
    private BigDecimal percentualOutrosValoresCusto;
    private BigDecimal outrosImpostosCusto;
    private Long idNcm;
    private Integer produtoEspecifico;
    private Long idEmbalagemTributavel;
    private BigDecimal baseFundoPobrezaInterno;
    private BigDecimal percIcmsFundoPobrezaInterno;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal baseFundoPobrezaST;
    private BigDecimal percentualIcmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaST;
    private boolean itemPeps;
    private Long idNotaFiscalItemDevolvido;
    private Long idBeneficioFiscal;
    /**
     * The vehicle data here, and the second block from serial to vim, is plain storage. Integer
     * codes stay null until set, primitives such as tipoRestricao and lotacao read 0, and measures
     * such as potenciaMotor, cilindrada or distanciaEixos are kept as text that is never parsed.
     */
    private String numeroMotor;
    private String chassi;
    private String descricaoCor;
    private String renavam;
    private Integer tipoCombustivel;
    private Integer anoModeloFabricacao;
    private Integer anoFabricacao;
    private String placaVeiculo;
    private String marcaVeiculo;
    private BigDecimal quantidadepeca;
    private BigDecimal largura;
    private BigDecimal altura;
    private BigDecimal comprimento;
    /**
     * Starts null, and getListaComissoes returns the stored list itself. Callers must check for
     * null, and any change they make to the returned list changes this item.
     */
    @BDTransient
    private List<NotaFiscalItemComissao> listaComissoes;
    private BigDecimal saldoReclassificacao;
    private BigDecimal valorFcpSTAnterior;
    private BigDecimal seguro;
    private BigDecimal valorVendor;
    private BigDecimal freteConhecimento;
    private BigDecimal valorLancamentoSpedCusto;
    private BigDecimal valorLancamentoSpedCustoDebito;
    private boolean retirado;
    private Long idUsuarioRetirada;
    private String chaveNfe;
    private String numeroNotaFiscal;
    private List<NotaFiscalItem> filhosKit;
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private String nomeUsuarioDesconto;
    private Integer tipoOperacao;
    private String serial;
    private String cmkg;
    private String potenciaMotor;
    private String pesoLiquidoVeiculo;
    private String pesoBrutoVeiculo;
    private String distanciaEixos;
    private Integer codigoMarcaModelo;
    private Integer tipoVeiculo;
    private Integer especieVeiculo;
    private String tipoPintura;
    private String cor;
    private Integer condicaoVeiculo;
    private String cnpjConcessionaria;
    private Long idEstadoConcessionaria;
    private boolean veiculoNovo;
    private String cilindrada;
    private String corDenatran;
    private int tipoRestricao;
    private int lotacao;
    private String vim;
    private BigDecimal percentualIss;
    private BigDecimal percentualRetencaoISS;
    private BigDecimal baseIss;
    private BigDecimal iss;
    private boolean precificado;
    private Boolean aplicaPrecoCalculado;
    /**
     * Boxed Boolean that isPrecoVendaModificado returns as is. A caller that unboxes it, for
     * example in an if condition, gets a NullPointerException while it is unset.
     */
    private Boolean precoVendaModificado;
    private BigDecimal precoCusto;
    private BigDecimal valorIcmsIncentivado;
    private BigDecimal percentualIcms;
    private BigDecimal percentualReducaoIcms;
    private BigDecimal percentualIcmsDiferido;
    private BigDecimal comissao;
    private BigDecimal pis;
    private BigDecimal cofins;
    private BigDecimal basePis;
    private BigDecimal valorIcmsDiferencialEntrada;
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    private BigDecimal icmsDiferencialComporPreco;
    private BigDecimal percIcmsDiferencialComporPreco;
    private ModoCalculoIPI modoCalculoIPI;
    private BigDecimal baseIpi;
    private BigDecimal percentualIpi;
    private BigDecimal valorICMSSaida;
    private BigDecimal aliquotaPisCofinsSaidaPreco;
    private BigDecimal percentualIPISaida;
    private BigDecimal outrosImpostosPreco;
    private BigDecimal custoOperacional;
    private BigDecimal valorOutrosImpostosCusto;
    private BigDecimal outrosValoresCusto;
    private BigDecimal percentualLucroAjustado;
    private BigDecimal percentualMarkupAjustado;
    private ModoCalculoPreco modoCalculoPreco;
    private TipoReplicacaoFormacaoPreco replicarFormacao;
    private boolean replicarCusto;
    private BigDecimal comissaoPreco;
    private int tipoValorCustoFormacaoPrecoVenda;
    private BigDecimal lucroBruto;
    private BigDecimal percentualMarkupCalculado;
    private List<NotaFiscalItemComposicaoPreco> pautasComposicaoPreco;
    /**
     * Four fixed slots, pauta 1 to 4, for adjusted price and quantity, with percentualPauta1 to 4
     * further down. They are independent fields, so code handling every pauta must address each
     * slot by name. pautasComposicaoPreco holds the list form separately, and nothing here syncs
     * the two.
     */
    private BigDecimal precoVendaAjustadoPauta1;
    private BigDecimal precoVendaAjustadoPauta2;
    private BigDecimal precoVendaAjustadoPauta3;
    private BigDecimal precoVendaAjustadoPauta4;
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;
    private Long idMotivoRebaixa;
    private BigDecimal rebaixa;
    private String observacaoRebaixa;
    private BigDecimal percentualPrecoMinimoVenda;
    private LocalDate dataProgramacaoPreco;
    private Long idMotivoDesconto;
    private Long idPedidoCompraItem;
    private Observacao observacao;
    private boolean variacaoJaConfigurada;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    private String cstCofins;
    private Long idContribuicaoSocialApurCofins;
    private BigDecimal baseCofins;
    private BigDecimal valorPisIncentivado;
    private BigDecimal valorCofinsIncentivado;
    private BigDecimal pisRetido;
    private BigDecimal cofinsRetido;
    /**
     * ISS settings for the nfsenacional model: enums from that package plus process and benefit
     * numbers. Their setters are interface overrides that store values unchanged, null included.
     */
    private TributacaoISS tributacaoISSNacional;
    private TipoRetencaoISS tipoRetencaoISSNacional;
    private TipoImunidade tipoImunidadeISSNacional;
    private TipoExigibilidadeSuspensa tipoSuspensaoISSNacional;
    private String numeroProcessoISSNacional;
    private BigDecimal percentualReducaoIss;
    private String numeroBeneficioISSNacional;
    private BigDecimal impostoAproximadoMunicipal;
    private BigDecimal impostoAproximadoEstadual;
    private BigDecimal impostoAproximadoFederal;
    private String codigoListaLC11603;
    private String codigoClassificacaoTributaria;
    private CSTIbsCbs cstIbsCbs;
    /**
     * The fields ending in Reg (classification id and code, CST, base, rates, reductions and
     * values) form a second set parallel to the IBS/CBS fields. Both sets are written
     * independently, and nothing in this class keeps them consistent.
     */
    private String codigoClassificacaoTribReg;
    private CSTIbsCbs cstIbsCbsReg;
    private BigDecimal percentualIbsUfDiferido;
    private BigDecimal percentualIbsMunDiferido;
    private BigDecimal percentualCbsDiferido;
    private Long idNaturezaOperacao;
    private Integer variacao;
    private int decimaisPreco;
    private int tipoValorDesconto;
    private Long idRequisicaoTransferenciaItem;
    private boolean itemPermiteDesconto;
    private String numeroPedidoCompra;
    private String numeroItemPedidoCompra;
    private String situacaotributariaSN;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsSt;
    private CstIPI situacaoTributariaIPI;
    @BDTransient
    private HashSet<String> atributosPisCofins;
    @BDTransient
    private HashSet<String> atributosDiferencialIcmsEntrada;
    private boolean aplicouRegraFiscalIcms;
    /**
     * Stored and returned by reference. Writing into the array a caller holds changes this item's
     * data as well.
     */
    private byte[] detalheNfe;
    private boolean gerarCreditoIPI;
    private BigDecimal valorIcmsMonoRetAnterior;
    private boolean itemOrigemPossuiIcms;
    private BigDecimal valorDiferencaImportacaoXml;
    /**
     * Defaults to ZERO, and getValorIcmsMonoRetencao returns the raw field. A later
     * setValorIcmsMonoRetencao(null) therefore makes the getter return null.
     */
    private BigDecimal valorIcmsMonoRetencao = BigDecimal.ZERO;
    private String referenciaFornecedor;
    private Long idEnquadramentoIPI;
    private int tipoValorIPI;
    private int origem;
    private BigDecimal icmsDiferido;
    private boolean icmsStInformadoManualmente;
    private BigDecimal margemValorAdicionado;
    private BigDecimal percentualIcmsSubstituicao;
    private BigDecimal percReducaoIcmsSubstituicao;
    private BigDecimal icmsOrigem;
    private BigDecimal baseIcmsOrigem;
    private BigDecimal percentualIcmsOrigem;
    private BigDecimal aliquotaReducaoIcmsOrigem;
    private String situacaotributariaDigitada;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    private BigDecimal aliquotaIcmsMonoRetAnterior;
    private BigDecimal baseIcmsMonoRetAnterior;
    private BigDecimal aliquotaICMSSTAnterior;
    private BigDecimal aliquotaFcpSTAnterior;
    private BigDecimal baseICMSSTAnterior;
    private BigDecimal valorICMSSTAnterior;
    private BigDecimal baseFcpSTAnterior;
    private BigDecimal valorIcmsSubstituto;
    private String unidadeMedidaXml;
    private String nomeProduto;
    private BigDecimal custoTotal;
    private BigDecimal acrescimo;
    private BigDecimal valorImpostosIncentivados;
    private BigDecimal valorMonoRetIbs;
    private BigDecimal valorMonoRetCbs;
    private BigDecimal quantidadeMonoRetIbsCbs;
    private BigDecimal aliquotaMonoRetIbs;
    private BigDecimal aliquotaMonoRetCbs;
    private BigDecimal totalTributavelRateio;
    /**
     * Starts as NAO_DESMONTADO so a new item never reports a null status. setStatusDesmontagem
     * still stores whatever it is given, null included.
     */
    private StatusDesmontagemNotaFiscalItem statusDesmontagem = StatusDesmontagemNotaFiscalItem.NAO_DESMONTADO;
    private Long idObservacaoLancamentoFiscal;
    private Long idAjusteDocumentoFiscal;
    private BigDecimal baseIcmsConhecimento;
    private BigDecimal icmsConhecimento;
    private BigDecimal basePisCofinsConhecimento;
    private BigDecimal pisConhecimento;
    private BigDecimal cofinsConhecimento;
    private LocalDateTime dataHoraRetirada;
    private BigDecimal totalBrutoComDesconto;
    private BigDecimal baseImpostoImportacao;
    private BigDecimal impostoImportacao;
    private BigDecimal despesasAduaneiras;
    private BigDecimal iof;
    private int tipoValorICMS;
    private BigDecimal quantidadeTributavel;
    private BigDecimal percentualIcmsAproveitamento;
    private BigDecimal valorIcmsAproveitamento;
    private boolean naoPossuiICMSSTNotaOrigem;
    private BigDecimal baseSTUFDestino;
    private BigDecimal valorSTUFDestino;
    private BigDecimal percentualRedBaseIcmsEfetivo;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal aliquotaIcmsEfetivo;
    private String numeroDrawback;
    private String chaveNfeRecebidaExportacao;
    private String numeroRegistroExportacao;
    private boolean descontoClienteProdutoAplicado;
    private BigDecimal percentualLucroMinimo;
    private BigDecimal percentualLucroMaximo;
    @BDTransient
    private List<Embalagem> embalagensItensPrecificados;
    private BigDecimal freteOutrasDespesas;
    private BigDecimal valorICMSSTEntrada;
    private BigDecimal percentualPauta1;
    private BigDecimal percentualPauta2;
    private BigDecimal percentualPauta3;
    private BigDecimal percentualPauta4;
    private BigDecimal cmvAtual;
    private BigDecimal precoProdutoOriginal;
    private boolean bloquearCampoDesconto;
    private Long idUnidadeMedidaTributavel;
    @BDTransient
    private List<NotaFiscalItemRemetenteIndireto> remetentes;
    private boolean permiteItemSemValor;
    private Long idNotaFiscalItemTerceiros;
    private String entidadeNotaFiscalTerceiros;
    private String numeroNotaFiscalTerceiros;
    private BigDecimal saldoProduto;
    private HashSet<String> atributosIcms;
    private HashSet<String> atributosIPI;
    private HashSet<String> atributosIcmsSubstituicao;
    /**
     * Reference to another NotaFiscalItem, held as is. getItemOriginal returns that same object,
     * so edits made through it change the referenced item.
     */
    private NotaFiscalItem itemOriginal;
    private BigDecimal percentualReducaoMVA;
    private String chaveIbpt;
    private String fonteIbpt;
    private BigDecimal baseIcmsSTPresumido;
    private BigDecimal valorIcmsSTPresumido;
    private BigDecimal contribuicaoSocial;
    private BigDecimal impostoRenda;
    private BigDecimal baseInss;
    private BigDecimal baseContribuicaoSocial;
    private BigDecimal basePisRetido;
    private BigDecimal baseCofinsRetido;
    private BigDecimal inss;
    private BigDecimal impostoAproximado;
    private BigDecimal icmsDestino;
    private BigDecimal icmsRemetente;
    private BigDecimal icmsFundoPobreza;
    private BigDecimal baseCalculoIcmsDifal;
    private BigDecimal valorIcmsEfetivo;
    private BigDecimal valorIcmsDesoneradoSemDesconto;
    private BigDecimal baseIcmsMonoProprio;
    private BigDecimal valorIcmsMonoProprio;
    private BigDecimal baseIcmsMonoRetencao;
    private BigDecimal ipiOrigemDevolucao;
    private BigDecimal baseIpiOrigemDevolucao;
    private BigDecimal icmsStOrigemDevolucao;
    private BigDecimal baseIcmsStOrigemDevolucao;
    private BigDecimal aliquotaIcmsIncentivado;
    private BigDecimal aliquotaPisIncentivado;
    private BigDecimal aliquotaCofinsIncentivado;
    /**
     * isArmaValida checks the weapon fields together. They can be set in any order, because
     * validity is judged only when that method runs.
     */
    private TipoArmaFogo tipoArma;
    private String numeroSerieArma;
    private String numeroSerieCanoArma;
    private String descricaoArma;
    private String codigoAnvisa;
    private BigDecimal precoMaximoConsumidor;
    private String motivoIsencaoCodigoAnvisa;
    /**
     * Single-batch fields on the item itself, separate from the lotes list. Nothing here copies
     * values between these fields and the NotaFiscalItemLote entries.
     */
    private String numeroLote;
    private LocalDate fabricacaoLote;
    private LocalDate vencimentoLote;
    private String referencia;
    private String tributacao;
    private String tributacaoEspecial;
    private Long hash;
    /**
     * When null, getPrecoUnitarioTributavel computes a value on every call without storing it.
     * Once this field is set, the stored value is returned instead.
     */
    private BigDecimal precoUnitarioTributavel;
    private String codigoBeneficioFiscal;
    private BigDecimal valorIcmsPresumidoNfe;
    private BigDecimal aliquotaIcmsPresumidoNfe;
    private Long idBeneficioFiscalCredPresu;
    private BigDecimal valorAfrmm;
    private int numeroAdicaoImp;
    private int numeroSequencialAdicaoImp;
    private String codigoFabricanteImp;
    private BigDecimal aliquotaIcmsMonoProprio;
    private BigDecimal aliquotaIcmsMonoRetencao;
    private BigDecimal baseIcmsMonoDiferido;
    private BigDecimal aliquotaIcmsMonoDiferido;
    private BigDecimal valorIcmsMonoDiferido;
    /**
     * When null, getValorIcmsComDiferido sums icms and icmsDiferido. Once set, this stored figure
     * is returned even if either part changes later.
     */
    private BigDecimal valorIcmsComDiferido;
    private Long idBeneficioFiscalRed51;
    private BigDecimal percentualIcmsDestino;
    private BigDecimal percentualIcmsInterestadual;
    private BigDecimal percentualPartilhaIcmsEstados;
    private BigDecimal percentualIcmsFundoPobreza;
    private BigDecimal percentualMercadoriaDevolvida;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsSemDesc;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoPis;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoCofins;
    private BigDecimal aliquotaPisRetido;
    private BigDecimal aliquotaCofinsRetido;
    /**
     * IBS results, split into Uf and Mun parts, and CBS results, each with rate, reduction,
     * effective rate and deferred values. All setters are interface overrides that store values
     * unchanged. No getter derives one of these from another, so valorIbs is never recomputed from
     * valorIbsUf and valorIbsMun.
     */
    private BigDecimal baseCalculoIbsCbs;
    private BigDecimal valorIbs;
    private BigDecimal valorIbsMun;
    private BigDecimal valorIbsMunDiferido;
    private BigDecimal valorIbsMunReg;
    private BigDecimal valorIbsUf;
    private BigDecimal valorIbsUfDiferido;
    private BigDecimal valorIbsUfReg;
    private Long idClassificacaoTributaria;
    private Long idClassificacaoTributariaReg;
    private BigDecimal aliquotaIbsUf;
    private BigDecimal reducaoAliquotaIbsUf;
    private BigDecimal aliquotaEfetivaIbsUf;
    private BigDecimal aliquotaIbsMun;
    private BigDecimal reducaoAliquotaIbsMun;
    private BigDecimal aliquotaEfetivaIbsMun;
    private BigDecimal aliquotaCbs;
    private BigDecimal reducaoAliquotaCbs;
    private BigDecimal aliquotaEfetivaCbs;
    private BigDecimal valorCbs;
    private BigDecimal baseCalculoIbsCbsReg;
    private BigDecimal aliquotaIbsUfReg;
    private BigDecimal redAliquotaIbsUfReg;
    private BigDecimal aliquotaEfetIbsUfReg;
    private BigDecimal aliquotaIbsMunReg;
    private BigDecimal redAliquotaIbsMunReg;
    private BigDecimal aliquotaEfetIbsMunReg;
    private BigDecimal valorIbsReg;
    private BigDecimal aliquotaCbsReg;
    private BigDecimal reducaoAliquotaCbsReg;
    private BigDecimal aliquotaEfetivaCbsReg;
    private BigDecimal valorCbsReg;
    private BigDecimal valorCbsDiferido;
    private BigDecimal percRedBasePisCofins;
    private BigDecimal deducaoIcmsBasePis;
    private BigDecimal deducaoIcmsBaseCofins;
    private BigDecimal percentualIPINaoDestacado;
    private BigDecimal ipiNaoDestacado;
    private BigDecimal baseIcmsPresumido;
    private BigDecimal aliquotaIcmsPresumido;
    private BigDecimal valorIcmsPresumido;
    private BigDecimal percentualReducaoIcmsVirtual;
    private BigDecimal baseIcmsVirtual;
    private BigDecimal percentualIcmsVirtual;
    private BigDecimal icmsVirtual;
    private BigDecimal percentualReducaoIcmsDiferido;
    private BigDecimal baseIcmsDiferido;
    private boolean enviarTagsDiferimentoTotal;
    private BigDecimal baseIcmsDesoneradoSemDesconto;
    private BigDecimal aliquotaIcmsDesoneradoSemDesc;
    private BigDecimal baseIcmsPresumidoNfe;
    private BigDecimal cargaTributariaMedia;
    private BigDecimal aliquotaIcmsSTPresumido;
    private BigDecimal percentualFunrural;
    private BigDecimal funrural;
    private BigDecimal percImpostoAproximado;
    private BigDecimal baseImpostoAproximado;
    private BigDecimal percImpostoAproximadoMunicipal;
    private BigDecimal percImpostoAproximadoEstadual;
    private BigDecimal percImpostoAproximadoFederal;
    private BigDecimal percIcmsFundoPobInternoVirtual;
    private BigDecimal baseFundoPobrezaInternoVirtual;
    private BigDecimal icmsFundoPobrezaInternoVirtual;
    private BigDecimal percContribuicaoSocial;
    private BigDecimal aliquotaReducaoBaseCalculoInss;
    private BigDecimal percInss;
    private BigDecimal taxaSiscomex;
    private boolean itemOrigemPossuiPis;
    private boolean itemOrigemPossuiCofins;
    private boolean itemOrigemPossuiIpi;
    private BigDecimal precoComAcrecimo;
    private String unidadeMedida;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public int getTipoKit() {
        return tipoKit;
    }

    /**
     * Integer overload for boxed sources. It stores null as 0, which matches the primitive field's
     * default.
     */
    public void setTipoKit(Integer valor) {
        tipoKit = valor == null ? 0 : valor;
    }

    public void setTipoKit(int valor) {
        tipoKit = valor;
    }

    public boolean isNaoConsiderarValorTotalNota() {
        return naoConsiderarValorTotalNota;
    }

    public void setNaoConsiderarValorTotalNota(boolean valor) {
        naoConsiderarValorTotalNota = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public Map<Integer, Integer> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(Map<Integer, Integer> valor) {
        variacoes = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public void setAcrescimoFinanciamento(BigDecimal valor) {
        acrescimoFinanciamento = valor;
    }

    public void setDescontoFinanciamento(BigDecimal valor) {
        descontoFinanciamento = valor;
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

    public void setIdEntidadeDesconto(Long valor) {
        idEntidadeDesconto = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public SaldoFiscalBaixa getSaldoFiscalBaixa() {
        return saldoFiscalBaixa;
    }

    public void setSaldoFiscalBaixa(SaldoFiscalBaixa valor) {
        saldoFiscalBaixa = valor;
    }

    public BigDecimal getBaseIcmsNaoAproveitado() {
        return baseIcmsNaoAproveitado;
    }

    public void setBaseIcmsNaoAproveitado(BigDecimal valor) {
        baseIcmsNaoAproveitado = valor;
    }

    public BigDecimal getIcmsNaoAproveitado() {
        return icmsNaoAproveitado;
    }

    public void setIcmsNaoAproveitado(BigDecimal valor) {
        icmsNaoAproveitado = valor;
    }

    public BigDecimal getPercentualIcmsNaoAproveitado() {
        return percentualIcmsNaoAproveitado;
    }

    public void setPercentualIcmsNaoAproveitado(BigDecimal valor) {
        percentualIcmsNaoAproveitado = valor;
    }

    public BigDecimal getPercentualReducaoIcmsNaoAprov() {
        return percentualReducaoIcmsNaoAprov;
    }

    public void setPercentualReducaoIcmsNaoAprov(BigDecimal valor) {
        percentualReducaoIcmsNaoAprov = valor;
    }

    public BigDecimal getIcmsFcpInternoNaoAprovaitado() {
        return icmsFcpInternoNaoAprovaitado;
    }

    public void setIcmsFcpInternoNaoAprovaitado(BigDecimal valor) {
        icmsFcpInternoNaoAprovaitado = valor;
    }

    public BigDecimal getBaseFcpInternoNaoAproveitado() {
        return baseFcpInternoNaoAproveitado;
    }

    public void setBaseFcpInternoNaoAproveitado(BigDecimal valor) {
        baseFcpInternoNaoAproveitado = valor;
    }

    public BigDecimal getPercFcpInternoNaoAproveitado() {
        return percFcpInternoNaoAproveitado;
    }

    public void setPercFcpInternoNaoAproveitado(BigDecimal valor) {
        percFcpInternoNaoAproveitado = valor;
    }

    public Long getIdFilialRetiradaEntrega() {
        return idFilialRetiradaEntrega;
    }

    public void setIdFilialRetiradaEntrega(Long valor) {
        idFilialRetiradaEntrega = valor;
    }

    public Long getIdLocalEstoqueRetiradaEntrega() {
        return idLocalEstoqueRetiradaEntrega;
    }

    public void setIdLocalEstoqueRetiradaEntrega(Long valor) {
        idLocalEstoqueRetiradaEntrega = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public void setPrecoBruto(BigDecimal valor) {
        precoBruto = valor;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public StatusPrecoCompra getStatusPrecoItem() {
        return statusPrecoItem;
    }

    public void setStatusPrecoItem(StatusPrecoCompra valor) {
        statusPrecoItem = valor;
    }

    public boolean isPrecoPendente() {
        // The PRECO_ALTERADO constant calls equals, so a null statusPrecoItem simply counts as not
        // pending and throws nothing.
        return precoPendente || StatusPrecoCompra.PRECO_ALTERADO.equals(statusPrecoItem);
    }

    public BigDecimal getDescontoSubtotal() {
        // Returns ZERO for an unset subtotal discount so callers can add it straight away. The
        // field itself still holds null.
        return descontoSubtotal == null ? BigDecimal.ZERO : descontoSubtotal;
    }

    public void setDescontoSubtotal(BigDecimal valor) {
        descontoSubtotal = valor;
    }

    public boolean isBrinde() {
        // Any brindeImportado value other than 1, such as 0 or 2, leaves the answer to the brinde
        // flag alone.
        return brinde || brindeImportado == 1;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public BigDecimal getPercImpostoRenda() {
        return percImpostoRenda;
    }

    public void setPercImpostoRenda(BigDecimal valor) {
        percImpostoRenda = valor;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public void setIdUsuarioDesconto(Long valor) {
        idUsuarioDesconto = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer valor) {
        // Stores null as 0, so the boxed field is null only on an item that has never been through
        // this setter.
        contador = valor == null ? 0 : valor;
    }

    public BigDecimal getDesconto() {
        // Null reads as ZERO. getDescontoReclassificacao applies the same rule to the same field,
        // so both always agree.
        return desconto == null ? BigDecimal.ZERO : desconto;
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

    public Long getPautaPrecoLong() {
        // The only read accessor for pautaPreco. It returns the boxed Long, which is null while no
        // pauta is set.
        return pautaPreco;
    }

    public String getQuantidadeHora() {
        return quantidadeHora;
    }

    public void setQuantidadeHora(String valor) {
        quantidadeHora = valor;
    }

    public Long getIdTipoCredito() {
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

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public String getCstPis() {
        return cstPis;
    }

    public void setCstPis(Integer valor) {
        // Converts the number with String.valueOf, so 1 is stored as "1" and never gains a leading
        // zero. A code written as "01" through the String overload therefore does not match the
        // same code passed as an Integer. Null stays null.
        cstPis = valor == null ? null : String.valueOf(valor);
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

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getBaseImpostoRenda() {
        // Null reads as ZERO, so an item with no income-tax base set contributes nothing to sums
        // instead of failing.
        return baseImpostoRenda == null ? BigDecimal.ZERO : baseImpostoRenda;
    }

    public void setBaseImpostoRenda(BigDecimal valor) {
        baseImpostoRenda = valor;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal valor) {
        descontoPromocao = valor;
    }

    public void setNaturezaOperacao(NaturezaOperacao valor) {
        naturezaOperacao = valor;
    }

    public BigDecimal getRetencaoISS() {
        return retencaoISS;
    }

    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    public void setIncluindoItem(boolean valor) {
        incluindoItem = valor;
    }

    public int getBrindeImportado() {
        return brindeImportado;
    }

    public void setBrindeImportado(int valor) {
        brindeImportado = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        // Null reads as ZERO. The returned zero is a shared constant and is not stored back into
        // the field.
        return precoVendaAjustado == null ? BigDecimal.ZERO : precoVendaAjustado;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public BigDecimal getBaseIcms() {
        // Null reads as ZERO, so signum() or compareTo on an item the ICMS step never touched
        // returns a result instead of throwing.
        return baseIcms == null ? BigDecimal.ZERO : baseIcms;
    }

    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    public BigDecimal getIpi() {
        // Unlike getIcms, no null coalescing happens here. The ZERO default holds only until
        // setIpi(null) is called.
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public void setIdProdutoKit(Long valor) {
        idProdutoKit = valor;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String valor) {
        unidade = valor;
    }

    public Long getIdDavItem() {
        return idDavItem;
    }

    public void setIdDavItem(Long valor) {
        idDavItem = valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(int valor) {
        decimaisQuantidade = valor;
    }

    public List<String> getListaNumeroSeries() {
        return listaNumeroSeries;
    }

    public void setListaNumeroSeries(List<String> valor) {
        listaNumeroSeries = valor;
    }

    /** Criada no primeiro acesso: a tela de criticas do faturamento limpa os lotes (null) e os reabre na JanelaLote. */
    public List<NotaFiscalItemLote> getLotes() {
        if (lotes == null) {
            // The new list is kept in the field, so items added through the returned list stay
            // with this item.
            lotes = new ArrayList<>();
        }
        return lotes;
    }

    public void setLotes(List<NotaFiscalItemLote> valor) {
        lotes = valor;
    }

    public BigDecimal getFrete() {
        // Frete, outras despesas and seguro all read null as ZERO. On a new item, a sum like
        // getFrete() + getOutrasDespesas() + getSeguro() gives 0 instead of throwing.
        return frete == null ? BigDecimal.ZERO : frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas == null ? BigDecimal.ZERO : outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
    }

    public BigDecimal getIcms() {
        // Null reads as ZERO. getValorIcmsComDiferido reads the field directly with the same rule.
        return icms == null ? BigDecimal.ZERO : icms;
    }

    public void setIcms(BigDecimal valor) {
        icms = valor;
    }

    public String getSituacaotributaria() {
        return situacaotributaria;
    }

    public void setSituacaotributaria(String valor) {
        situacaotributaria = valor;
    }

    public BigDecimal getIcmsSubstituicao() {
        // Returns the raw field, which starts at ZERO but may be null after a setter call.
        return icmsSubstituicao;
    }

    public void setIcmsSubstituicao(BigDecimal valor) {
        icmsSubstituicao = valor;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        // Coalesces null to ZERO, unlike the matching value getter getIcmsSubstituicao.
        return baseIcmsSubstituicao == null ? BigDecimal.ZERO : baseIcmsSubstituicao;
    }

    public void setBaseIcmsSubstituicao(BigDecimal valor) {
        baseIcmsSubstituicao = valor;
    }

    public Long getIdnotafiscal() {
        return idnotafiscal;
    }

    public void setIdnotafiscal(Long valor) {
        idnotafiscal = valor;
    }

    public BigDecimal getPercentualOutrosValoresCusto() {
        return percentualOutrosValoresCusto;
    }

    public void setPercentualOutrosValoresCusto(BigDecimal valor) {
        percentualOutrosValoresCusto = valor;
    }

    public BigDecimal getOutrosImpostosCusto() {
        return outrosImpostosCusto;
    }

    public void setOutrosImpostosCusto(BigDecimal valor) {
        outrosImpostosCusto = valor;
    }

    public void setIdNcm(Long valor) {
        idNcm = valor;
    }

    public Integer getProdutoEspecifico() {
        return produtoEspecifico;
    }

    public void setProdutoEspecifico(Integer valor) {
        produtoEspecifico = valor;
    }

    public Long getIdEmbalagemTributavel() {
        return idEmbalagemTributavel;
    }

    public void setIdEmbalagemTributavel(Long valor) {
        idEmbalagemTributavel = valor;
    }

    public BigDecimal getBaseFundoPobrezaInterno() {
        return baseFundoPobrezaInterno;
    }

    public void setBaseFundoPobrezaInterno(BigDecimal valor) {
        baseFundoPobrezaInterno = valor;
    }

    public BigDecimal getPercIcmsFundoPobrezaInterno() {
        return percIcmsFundoPobrezaInterno;
    }

    public void setPercIcmsFundoPobrezaInterno(BigDecimal valor) {
        percIcmsFundoPobrezaInterno = valor;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        // Null reads as ZERO for the internal FCP amount, while its base and rate getters return
        // null unchanged.
        return icmsFundoPobrezaInterno == null ? BigDecimal.ZERO : icmsFundoPobrezaInterno;
    }

    public void setIcmsFundoPobrezaInterno(BigDecimal valor) {
        icmsFundoPobrezaInterno = valor;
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
        // Null reads as ZERO for the FCP ST amount, while its base and rate getters return null
        // unchanged.
        return icmsFundoPobrezaST == null ? BigDecimal.ZERO : icmsFundoPobrezaST;
    }

    public void setIcmsFundoPobrezaST(BigDecimal valor) {
        icmsFundoPobrezaST = valor;
    }

    public boolean isItemPeps() {
        return itemPeps;
    }

    public void setItemPeps(boolean valor) {
        itemPeps = valor;
    }

    public Long getIdNotaFiscalItemDevolvido() {
        return idNotaFiscalItemDevolvido;
    }

    public void setIdNotaFiscalItemDevolvido(Long valor) {
        idNotaFiscalItemDevolvido = valor;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public String getNumeroMotor() {
        return numeroMotor;
    }

    public void setNumeroMotor(String valor) {
        numeroMotor = valor;
    }

    public String getChassi() {
        return chassi;
    }

    public void setChassi(String valor) {
        chassi = valor;
    }

    public String getDescricaoCor() {
        return descricaoCor;
    }

    public void setDescricaoCor(String valor) {
        descricaoCor = valor;
    }

    public String getRenavam() {
        return renavam;
    }

    public void setRenavam(String valor) {
        renavam = valor;
    }

    public Integer getTipoCombustivel() {
        return tipoCombustivel;
    }

    public void setTipoCombustivel(Integer valor) {
        tipoCombustivel = valor;
    }

    public Integer getAnoModeloFabricacao() {
        return anoModeloFabricacao;
    }

    public void setAnoModeloFabricacao(Integer valor) {
        anoModeloFabricacao = valor;
    }

    public Integer getAnoFabricacao() {
        return anoFabricacao;
    }

    public void setAnoFabricacao(Integer valor) {
        anoFabricacao = valor;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String valor) {
        placaVeiculo = valor;
    }

    public String getMarcaVeiculo() {
        return marcaVeiculo;
    }

    public void setMarcaVeiculo(String valor) {
        marcaVeiculo = valor;
    }

    public BigDecimal getQuantidadepeca() {
        return quantidadepeca;
    }

    public void setQuantidadepeca(BigDecimal valor) {
        quantidadepeca = valor;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public void setLargura(BigDecimal valor) {
        largura = valor;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public void setAltura(BigDecimal valor) {
        altura = valor;
    }

    public BigDecimal getComprimento() {
        return comprimento;
    }

    public void setComprimento(BigDecimal valor) {
        comprimento = valor;
    }

    public List<NotaFiscalItemComissao> getListaComissoes() {
        return listaComissoes;
    }

    public void setListaComissoes(List<NotaFiscalItemComissao> valor) {
        listaComissoes = valor;
    }

    public BigDecimal getSaldoReclassificacao() {
        return saldoReclassificacao;
    }

    public void setSaldoReclassificacao(BigDecimal valor) {
        saldoReclassificacao = valor;
    }

    public BigDecimal getValorFcpSTAnterior() {
        // Null reads as ZERO, matching the other ST-anterior amount and base getters.
        return valorFcpSTAnterior == null ? BigDecimal.ZERO : valorFcpSTAnterior;
    }

    public void setValorFcpSTAnterior(BigDecimal valor) {
        valorFcpSTAnterior = valor;
    }

    public BigDecimal getSeguro() {
        return seguro == null ? BigDecimal.ZERO : seguro;
    }

    public void setSeguro(BigDecimal valor) {
        seguro = valor;
    }

    public BigDecimal getValorVendor() {
        return valorVendor;
    }

    public void setValorVendor(BigDecimal valor) {
        valorVendor = valor;
    }

    public BigDecimal getFreteConhecimento() {
        return freteConhecimento;
    }

    public void setFreteConhecimento(BigDecimal valor) {
        freteConhecimento = valor;
    }

    public BigDecimal getValorLancamentoSpedCusto() {
        return valorLancamentoSpedCusto;
    }

    public BigDecimal getValorLancamentoSpedCustoDebito() {
        return valorLancamentoSpedCustoDebito;
    }

    public boolean isRetirado() {
        return retirado;
    }

    public void setRetirado(boolean valor) {
        retirado = valor;
    }

    public void setIdUsuarioRetirada(Long valor) {
        idUsuarioRetirada = valor;
    }

    public void setChaveNfe(String valor) {
        chaveNfe = valor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public List<NotaFiscalItem> getFilhosKit() {
        return filhosKit;
    }

    public TipoRetiradaEntregaItem getTipoRetiradaEntregaItem() {
        return tipoRetiradaEntregaItem;
    }

    public void setTipoRetiradaEntregaItem(TipoRetiradaEntregaItem valor) {
        tipoRetiradaEntregaItem = valor;
    }

    public void setNomeUsuarioDesconto(String valor) {
        nomeUsuarioDesconto = valor;
    }

    public Integer getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(Integer valor) {
        tipoOperacao = valor;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String valor) {
        serial = valor;
    }

    public String getCmkg() {
        return cmkg;
    }

    public void setCmkg(String valor) {
        cmkg = valor;
    }

    public String getPotenciaMotor() {
        return potenciaMotor;
    }

    public void setPotenciaMotor(String valor) {
        potenciaMotor = valor;
    }

    public String getPesoLiquidoVeiculo() {
        return pesoLiquidoVeiculo;
    }

    public void setPesoLiquidoVeiculo(String valor) {
        pesoLiquidoVeiculo = valor;
    }

    public String getPesoBrutoVeiculo() {
        return pesoBrutoVeiculo;
    }

    public void setPesoBrutoVeiculo(String valor) {
        pesoBrutoVeiculo = valor;
    }

    public String getDistanciaEixos() {
        return distanciaEixos;
    }

    public void setDistanciaEixos(String valor) {
        distanciaEixos = valor;
    }

    public Integer getCodigoMarcaModelo() {
        return codigoMarcaModelo;
    }

    public void setCodigoMarcaModelo(Integer valor) {
        codigoMarcaModelo = valor;
    }

    public Integer getTipoVeiculo() {
        return tipoVeiculo;
    }

    public void setTipoVeiculo(Integer valor) {
        tipoVeiculo = valor;
    }

    public Integer getEspecieVeiculo() {
        return especieVeiculo;
    }

    public void setEspecieVeiculo(Integer valor) {
        especieVeiculo = valor;
    }

    public String getTipoPintura() {
        return tipoPintura;
    }

    public void setTipoPintura(String valor) {
        tipoPintura = valor;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String valor) {
        cor = valor;
    }

    public Integer getCondicaoVeiculo() {
        return condicaoVeiculo;
    }

    public void setCondicaoVeiculo(Integer valor) {
        condicaoVeiculo = valor;
    }

    public String getCnpjConcessionaria() {
        return cnpjConcessionaria;
    }

    public void setCnpjConcessionaria(String valor) {
        cnpjConcessionaria = valor;
    }

    public Long getIdEstadoConcessionaria() {
        return idEstadoConcessionaria;
    }

    public void setIdEstadoConcessionaria(Long valor) {
        idEstadoConcessionaria = valor;
    }

    public boolean isVeiculoNovo() {
        return veiculoNovo;
    }

    public void setVeiculoNovo(boolean valor) {
        veiculoNovo = valor;
    }

    public String getCilindrada() {
        return cilindrada;
    }

    public void setCilindrada(String valor) {
        cilindrada = valor;
    }

    public String getCorDenatran() {
        return corDenatran;
    }

    public void setCorDenatran(String valor) {
        corDenatran = valor;
    }

    public int getTipoRestricao() {
        return tipoRestricao;
    }

    public void setTipoRestricao(int valor) {
        tipoRestricao = valor;
    }

    public int getLotacao() {
        return lotacao;
    }

    public void setLotacao(int valor) {
        lotacao = valor;
    }

    public String getVim() {
        return vim;
    }

    public void setVim(String valor) {
        vim = valor;
    }

    public BigDecimal getPercentualIss() {
        return percentualIss;
    }

    public void setPercentualIss(BigDecimal valor) {
        percentualIss = valor;
    }

    public BigDecimal getPercentualRetencaoISS() {
        return percentualRetencaoISS;
    }

    public void setPercentualRetencaoISS(BigDecimal valor) {
        percentualRetencaoISS = valor;
    }

    public BigDecimal getBaseIss() {
        return baseIss;
    }

    public void setBaseIss(BigDecimal valor) {
        baseIss = valor;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    public void setPrecificado(boolean valor) {
        precificado = valor;
    }

    public void setAplicaPrecoCalculado(Boolean valor) {
        aplicaPrecoCalculado = valor;
    }

    public Boolean isPrecoVendaModificado() {
        return precoVendaModificado;
    }

    public void setPrecoVendaModificado(Boolean valor) {
        precoVendaModificado = valor;
    }

    public BigDecimal getFatorConversao() {
        // Same field as getEmbalagem under a second name. Both start at ONE.
        return embalagem;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public BigDecimal getValorIcmsIncentivado() {
        return valorIcmsIncentivado == null ? BigDecimal.ZERO : valorIcmsIncentivado;
    }

    public void setValorIcmsIncentivado(BigDecimal valor) {
        valorIcmsIncentivado = valor;
    }

    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    public void setPercentualIcms(BigDecimal valor) {
        percentualIcms = valor;
    }

    public BigDecimal getPercentualReducaoIcms() {
        return percentualReducaoIcms;
    }

    public void setPercentualReducaoIcms(BigDecimal valor) {
        percentualReducaoIcms = valor;
    }

    public BigDecimal getPercentualIcmsDiferido() {
        return percentualIcmsDiferido;
    }

    public void setPercentualIcmsDiferido(BigDecimal valor) {
        percentualIcmsDiferido = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getPis() {
        // Null reads as ZERO for the PIS amount. getBasePis and getAliquotaPis return their fields
        // unchanged.
        return pis == null ? BigDecimal.ZERO : pis;
    }

    public void setPis(BigDecimal valor) {
        pis = valor;
    }

    public BigDecimal getCofins() {
        // Null reads as ZERO for the COFINS amount. getBaseCofins and getAliquotaCofins return
        // their fields unchanged.
        return cofins == null ? BigDecimal.ZERO : cofins;
    }

    public void setCofins(BigDecimal valor) {
        cofins = valor;
    }

    public BigDecimal getBasePis() {
        return basePis;
    }

    public void setBasePis(BigDecimal valor) {
        basePis = valor;
    }

    public BigDecimal getValorIcmsDiferencialEntrada() {
        return valorIcmsDiferencialEntrada;
    }

    public BigDecimal getAliquotaIcmsDiferencialEntrada() {
        return aliquotaIcmsDiferencialEntrada;
    }

    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    public BigDecimal getIcmsDiferencialComporPreco() {
        return icmsDiferencialComporPreco;
    }

    public void setIcmsDiferencialComporPreco(BigDecimal valor) {
        icmsDiferencialComporPreco = valor;
    }

    public BigDecimal getPercIcmsDiferencialComporPreco() {
        return percIcmsDiferencialComporPreco;
    }

    public void setPercIcmsDiferencialComporPreco(BigDecimal valor) {
        percIcmsDiferencialComporPreco = valor;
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

    public BigDecimal getValorICMSSaida() {
        return valorICMSSaida;
    }

    public void setValorICMSSaida(BigDecimal valor) {
        valorICMSSaida = valor;
    }

    public BigDecimal getAliquotaPisCofinsSaidaPreco() {
        return aliquotaPisCofinsSaidaPreco;
    }

    public void setAliquotaPisCofinsSaidaPreco(BigDecimal valor) {
        aliquotaPisCofinsSaidaPreco = valor;
    }

    public BigDecimal getPercentualIPISaida() {
        return percentualIPISaida;
    }

    public void setPercentualIPISaida(BigDecimal valor) {
        percentualIPISaida = valor;
    }

    public BigDecimal getOutrosImpostosPreco() {
        return outrosImpostosPreco;
    }

    public void setOutrosImpostosPreco(BigDecimal valor) {
        outrosImpostosPreco = valor;
    }

    public BigDecimal getCustoOperacional() {
        return custoOperacional;
    }

    public void setCustoOperacional(BigDecimal valor) {
        custoOperacional = valor;
    }

    public BigDecimal getValorOutrosImpostosCusto() {
        return valorOutrosImpostosCusto;
    }

    public void setValorOutrosImpostosCusto(BigDecimal valor) {
        valorOutrosImpostosCusto = valor;
    }

    public BigDecimal getOutrosValoresCusto() {
        return outrosValoresCusto;
    }

    public void setOutrosValoresCusto(BigDecimal valor) {
        outrosValoresCusto = valor;
    }

    public BigDecimal getPercentualLucroAjustado() {
        return percentualLucroAjustado;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public BigDecimal getPercentualMarkupAjustado() {
        return percentualMarkupAjustado;
    }

    public void setPercentualMarkupAjustado(BigDecimal valor) {
        percentualMarkupAjustado = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setModoCalculoPreco(ModoCalculoPreco valor) {
        modoCalculoPreco = valor;
    }

    public TipoReplicacaoFormacaoPreco getReplicarFormacao() {
        return replicarFormacao;
    }

    public void setReplicarFormacao(TipoReplicacaoFormacaoPreco valor) {
        replicarFormacao = valor;
    }

    public boolean isReplicarCusto() {
        return replicarCusto;
    }

    public void setReplicarCusto(boolean valor) {
        replicarCusto = valor;
    }

    public BigDecimal getComissaoPreco() {
        return comissaoPreco;
    }

    public void setComissaoPreco(BigDecimal valor) {
        comissaoPreco = valor;
    }

    public int getTipoValorCustoFormacaoPrecoVenda() {
        return tipoValorCustoFormacaoPrecoVenda;
    }

    public void setTipoValorCustoFormacaoPrecoVenda(int valor) {
        tipoValorCustoFormacaoPrecoVenda = valor;
    }

    public void setTipoValorCustoFormacaoPrecoVenda(Integer valor) {
        // Integer overload that stores null as 0, the primitive field's default.
        tipoValorCustoFormacaoPrecoVenda = valor == null ? 0 : valor;
    }

    public BigDecimal getLucroBruto() {
        return lucroBruto;
    }

    public void setLucroBruto(BigDecimal valor) {
        lucroBruto = valor;
    }

    public BigDecimal getPercentualMarkupCalculado() {
        return percentualMarkupCalculado;
    }

    public void setPercentualMarkupCalculado(BigDecimal valor) {
        percentualMarkupCalculado = valor;
    }

    public List<NotaFiscalItemComposicaoPreco> getPautasComposicaoPreco() {
        return pautasComposicaoPreco;
    }

    public void setPautasComposicaoPreco(List<NotaFiscalItemComposicaoPreco> valor) {
        pautasComposicaoPreco = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta1() {
        return precoVendaAjustadoPauta1;
    }

    public void setPrecoVendaAjustadoPauta1(BigDecimal valor) {
        precoVendaAjustadoPauta1 = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta2() {
        return precoVendaAjustadoPauta2;
    }

    public void setPrecoVendaAjustadoPauta2(BigDecimal valor) {
        precoVendaAjustadoPauta2 = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta3() {
        return precoVendaAjustadoPauta3;
    }

    public void setPrecoVendaAjustadoPauta3(BigDecimal valor) {
        precoVendaAjustadoPauta3 = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta4() {
        return precoVendaAjustadoPauta4;
    }

    public void setPrecoVendaAjustadoPauta4(BigDecimal valor) {
        precoVendaAjustadoPauta4 = valor;
    }

    public BigDecimal getQuantidadePauta1() {
        return quantidadePauta1;
    }

    public void setQuantidadePauta1(BigDecimal valor) {
        quantidadePauta1 = valor;
    }

    public BigDecimal getQuantidadePauta2() {
        return quantidadePauta2;
    }

    public void setQuantidadePauta2(BigDecimal valor) {
        quantidadePauta2 = valor;
    }

    public BigDecimal getQuantidadePauta3() {
        return quantidadePauta3;
    }

    public void setQuantidadePauta3(BigDecimal valor) {
        quantidadePauta3 = valor;
    }

    public BigDecimal getQuantidadePauta4() {
        return quantidadePauta4;
    }

    public void setQuantidadePauta4(BigDecimal valor) {
        quantidadePauta4 = valor;
    }

    public Long getIdMotivoRebaixa() {
        return idMotivoRebaixa;
    }

    public void setIdMotivoRebaixa(Long valor) {
        idMotivoRebaixa = valor;
    }

    public BigDecimal getRebaixa() {
        return rebaixa;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public String getObservacaoRebaixa() {
        return observacaoRebaixa;
    }

    public void setObservacaoRebaixa(String valor) {
        observacaoRebaixa = valor;
    }

    public BigDecimal getPercentualPrecoMinimoVenda() {
        return percentualPrecoMinimoVenda;
    }

    public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
        percentualPrecoMinimoVenda = valor;
    }

    public LocalDate getDataProgramacaoPreco() {
        return dataProgramacaoPreco;
    }

    public void setDataProgramacaoPreco(LocalDate valor) {
        dataProgramacaoPreco = valor;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long valor) {
        idMotivoDesconto = valor;
    }

    public Long getIdPedidoCompraItem() {
        return idPedidoCompraItem;
    }

    public void setIdPedidoCompraItem(Long valor) {
        idPedidoCompraItem = valor;
    }

    public Observacao getObservacao() {
        return observacao;
    }

    public boolean isVariacaoJaConfigurada() {
        return variacaoJaConfigurada;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    public void setPontoEquilibrio(String valor) {
        // Parses text with new BigDecimal, so "12.50" becomes 12.50 with scale 2. Null stays null,
        // and text that is not a decimal number throws NumberFormatException instead of being
        // ignored.
        pontoEquilibrio = valor == null ? null : new BigDecimal(valor);
    }

    public String getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(Integer valor) {
        // Converts with String.valueOf, so 6 is stored as "6" without padding. Null stays null,
        // and the String overload below stores text unchanged.
        cstCofins = valor == null ? null : String.valueOf(valor);
    }

    public void setCstCofins(String valor) {
        cstCofins = valor;
    }

    public Long getIdContribuicaoSocialApurCofins() {
        return idContribuicaoSocialApurCofins;
    }

    public void setIdContribuicaoSocialApurCofins(Long valor) {
        idContribuicaoSocialApurCofins = valor;
    }

    public BigDecimal getBaseCofins() {
        return baseCofins;
    }

    public void setBaseCofins(BigDecimal valor) {
        baseCofins = valor;
    }

    public BigDecimal getValorPisIncentivado() {
        // Null reads as ZERO for both incentivado amounts, while their aliquota getters return
        // null unchanged.
        return valorPisIncentivado == null ? BigDecimal.ZERO : valorPisIncentivado;
    }

    public BigDecimal getValorCofinsIncentivado() {
        return valorCofinsIncentivado == null ? BigDecimal.ZERO : valorCofinsIncentivado;
    }

    public BigDecimal getPisRetido() {
        // Null reads as ZERO for both retained amounts, while their base and aliquota fields keep
        // their own rules.
        return pisRetido == null ? BigDecimal.ZERO : pisRetido;
    }

    public BigDecimal getCofinsRetido() {
        return cofinsRetido == null ? BigDecimal.ZERO : cofinsRetido;
    }

    public TributacaoISS getTributacaoISSNacional() {
        return tributacaoISSNacional;
    }

    public TipoRetencaoISS getTipoRetencaoISSNacional() {
        return tipoRetencaoISSNacional;
    }

    public TipoImunidade getTipoImunidadeISSNacional() {
        return tipoImunidadeISSNacional;
    }

    public TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional() {
        return tipoSuspensaoISSNacional;
    }

    public String getNumeroProcessoISSNacional() {
        return numeroProcessoISSNacional;
    }

    public BigDecimal getPercentualReducaoIss() {
        return percentualReducaoIss;
    }

    public String getNumeroBeneficioISSNacional() {
        return numeroBeneficioISSNacional;
    }

    public BigDecimal getImpostoAproximadoMunicipal() {
        return impostoAproximadoMunicipal;
    }

    public BigDecimal getImpostoAproximadoEstadual() {
        return impostoAproximadoEstadual;
    }

    public BigDecimal getImpostoAproximadoFederal() {
        return impostoAproximadoFederal;
    }

    public String getCodigoListaLC11603() {
        return codigoListaLC11603;
    }

    public void setCodigoListaLC11603(String valor) {
        codigoListaLC11603 = valor;
    }

    public String getCodigoClassificacaoTributaria() {
        return codigoClassificacaoTributaria;
    }

    public CSTIbsCbs getCstIbsCbs() {
        return cstIbsCbs;
    }

    public String getCodigoClassificacaoTribReg() {
        return codigoClassificacaoTribReg;
    }

    public CSTIbsCbs getCstIbsCbsReg() {
        return cstIbsCbsReg;
    }

    public BigDecimal getPercentualIbsUfDiferido() {
        return percentualIbsUfDiferido;
    }

    public BigDecimal getPercentualIbsMunDiferido() {
        return percentualIbsMunDiferido;
    }

    public BigDecimal getPercentualCbsDiferido() {
        return percentualCbsDiferido;
    }

    public Long getIdNaturezaOperacao() {
        // Answers with the CFOP id through getIdCfop and does not read the idNaturezaOperacao
        // field. setIdCfop therefore decides what this returns.
        return getIdCfop();
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public void setDecimaisPreco(Integer valor) {
        // Integer overload that stores null as 0 decimal places.
        decimaisPreco = valor == null ? 0 : valor;
    }

    public void setDecimaisPreco(int valor) {
        decimaisPreco = valor;
    }

    public int getTipoValorDesconto() {
        return tipoValorDesconto;
    }

    public void setTipoValorDesconto(Integer valor) {
        // Integer overload that stores null as 0, the field's default.
        tipoValorDesconto = valor == null ? 0 : valor;
    }

    public void setTipoValorDesconto(int valor) {
        tipoValorDesconto = valor;
    }

    public Long getIdRequisicaoTransferenciaItem() {
        return idRequisicaoTransferenciaItem;
    }

    public void setIdRequisicaoTransferenciaItem(Long valor) {
        idRequisicaoTransferenciaItem = valor;
    }

    public void setItemPermiteDesconto(boolean valor) {
        itemPermiteDesconto = valor;
    }

    public String getNumeroPedidoCompra() {
        return numeroPedidoCompra;
    }

    public void setNumeroPedidoCompra(String valor) {
        numeroPedidoCompra = valor;
    }

    public String getNumeroItemPedidoCompra() {
        return numeroItemPedidoCompra;
    }

    public void setNumeroItemPedidoCompra(String valor) {
        numeroItemPedidoCompra = valor;
    }

    public String getSituacaotributariaSN() {
        return situacaotributariaSN;
    }

    public void setSituacaotributariaSN(String valor) {
        situacaotributariaSN = valor;
    }

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsSt() {
        return modalidadeIcmsSt;
    }

    public void setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeIcmsSt = valor;
    }

    public CstIPI getSituacaoTributariaIPI() {
        return situacaoTributariaIPI;
    }

    public void setSituacaoTributariaIPI(CstIPI valor) {
        situacaoTributariaIPI = valor;
    }

    public boolean isAplicouRegraFiscalIcms() {
        return aplicouRegraFiscalIcms;
    }

    public void setAplicouRegraFiscalIcms(boolean valor) {
        aplicouRegraFiscalIcms = valor;
    }

    public byte[] getDetalheNfe() {
        return detalheNfe;
    }

    public void setDetalheNfe(byte[] valor) {
        detalheNfe = valor;
    }

    public boolean isGerarCreditoIPI() {
        return gerarCreditoIPI;
    }


    public BigDecimal getValorIcmsMonoRetAnterior() {
        // Null reads as ZERO for the previous mono-retention ICMS amount, while its aliquota
        // getter returns null unchanged.
        return valorIcmsMonoRetAnterior == null ? BigDecimal.ZERO : valorIcmsMonoRetAnterior;
    }

    public void setValorIcmsMonoRetAnterior(BigDecimal valor) {
        valorIcmsMonoRetAnterior = valor;
    }

    public void setItemOrigemPossuiIcms(boolean valor) {
        itemOrigemPossuiIcms = valor;
    }

    public BigDecimal getValorDiferencaImportacaoXml() {
        // Null reads as ZERO, so an item not imported from XML reports no difference.
        return valorDiferencaImportacaoXml == null ? BigDecimal.ZERO : valorDiferencaImportacaoXml;
    }

    public void setValorDiferencaImportacaoXml(BigDecimal valor) {
        valorDiferencaImportacaoXml = valor;
    }


    public BigDecimal getValorIcmsMonoRetencao() {
        return valorIcmsMonoRetencao;
    }

    public void setReferenciaFornecedor(String valor) {
        referenciaFornecedor = valor;
    }

    public Long getIdEnquadramentoIPI() {
        return idEnquadramentoIPI;
    }

    public void setIdEnquadramentoIPI(Long valor) {
        idEnquadramentoIPI = valor;
    }

    public int getTipoValorIPI() {
        return tipoValorIPI;
    }

    public void setTipoValorIPI(int valor) {
        tipoValorIPI = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(Integer valor) {
        // Integer overload that stores null as origem 0.
        origem = valor == null ? 0 : valor;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public BigDecimal getIcmsDiferido() {
        // Null reads as ZERO. getValorIcmsComDiferido applies the same rule when it adds this
        // field to icms.
        return icmsDiferido == null ? BigDecimal.ZERO : icmsDiferido;
    }

    public void setIcmsDiferido(BigDecimal valor) {
        icmsDiferido = valor;
    }

    public void setIcmsStInformadoManualmente(boolean valor) {
        icmsStInformadoManualmente = valor;
    }

    public BigDecimal getMargemValorAdicionado() {
        return margemValorAdicionado;
    }

    public void setMargemValorAdicionado(BigDecimal valor) {
        margemValorAdicionado = valor;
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

    public void setIcmsOrigem(BigDecimal valor) {
        icmsOrigem = valor;
    }

    public void setBaseIcmsOrigem(BigDecimal valor) {
        baseIcmsOrigem = valor;
    }

    public void setPercentualIcmsOrigem(BigDecimal valor) {
        percentualIcmsOrigem = valor;
    }

    public void setAliquotaReducaoIcmsOrigem(BigDecimal valor) {
        aliquotaReducaoIcmsOrigem = valor;
    }

    public String getSituacaotributariaDigitada() {
        return situacaotributariaDigitada;
    }

    public void setSituacaotributariaDigitada(String valor) {
        situacaotributariaDigitada = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    public BigDecimal getAliquotaIcmsMonoRetAnterior() {
        return aliquotaIcmsMonoRetAnterior;
    }

    public void setAliquotaIcmsMonoRetAnterior(BigDecimal valor) {
        aliquotaIcmsMonoRetAnterior = valor;
    }

    public BigDecimal getBaseIcmsMonoRetAnterior() {
        // Null reads as ZERO for the base, while getAliquotaIcmsMonoRetAnterior returns null
        // unchanged.
        return baseIcmsMonoRetAnterior == null ? BigDecimal.ZERO : baseIcmsMonoRetAnterior;
    }

    public void setBaseIcmsMonoRetAnterior(BigDecimal valor) {
        baseIcmsMonoRetAnterior = valor;
    }

    public BigDecimal getAliquotaICMSSTAnterior() {
        return aliquotaICMSSTAnterior;
    }

    public void setAliquotaICMSSTAnterior(BigDecimal valor) {
        aliquotaICMSSTAnterior = valor;
    }

    public BigDecimal getAliquotaFcpSTAnterior() {
        return aliquotaFcpSTAnterior;
    }

    public void setAliquotaFcpSTAnterior(BigDecimal valor) {
        aliquotaFcpSTAnterior = valor;
    }

    public BigDecimal getBaseICMSSTAnterior() {
        // The ST-anterior base, value and FCP base all read null as ZERO, but the two aliquota
        // getters above return null unchanged.
        return baseICMSSTAnterior == null ? BigDecimal.ZERO : baseICMSSTAnterior;
    }

    public void setBaseICMSSTAnterior(BigDecimal valor) {
        baseICMSSTAnterior = valor;
    }

    public BigDecimal getValorICMSSTAnterior() {
        return valorICMSSTAnterior == null ? BigDecimal.ZERO : valorICMSSTAnterior;
    }

    public void setValorICMSSTAnterior(BigDecimal valor) {
        valorICMSSTAnterior = valor;
    }

    public BigDecimal getBaseFcpSTAnterior() {
        return baseFcpSTAnterior == null ? BigDecimal.ZERO : baseFcpSTAnterior;
    }

    public void setBaseFcpSTAnterior(BigDecimal valor) {
        baseFcpSTAnterior = valor;
    }

    public BigDecimal getValorIcmsSubstituto() {
        return valorIcmsSubstituto;
    }

    public void setValorIcmsSubstituto(BigDecimal valor) {
        valorIcmsSubstituto = valor;
    }

    public void setUnidadeMedidaXml(String valor) {
        unidadeMedidaXml = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public BigDecimal getAcrescimo() {
        // Null reads as ZERO. getPrecoReclassificacao reads the field directly and skips it when
        // it is null or not positive.
        return acrescimo == null ? BigDecimal.ZERO : acrescimo;
    }

    public BigDecimal getValorImpostosIncentivados() {
        // Null reads as ZERO. setValorImpostosIncentivados is an interface override that stores
        // its argument unchanged.
        return valorImpostosIncentivados == null ? BigDecimal.ZERO : valorImpostosIncentivados;
    }

    public BigDecimal getValorMonoRetIbs() {
        return valorMonoRetIbs;
    }

    public BigDecimal getValorMonoRetCbs() {
        return valorMonoRetCbs;
    }

    public BigDecimal getQuantidadeMonoRetIbsCbs() {
        return quantidadeMonoRetIbsCbs;
    }

    public BigDecimal getAliquotaMonoRetIbs() {
        return aliquotaMonoRetIbs;
    }

    public BigDecimal getAliquotaMonoRetCbs() {
        return aliquotaMonoRetCbs;
    }

    public StatusDesmontagemNotaFiscalItem getStatusDesmontagem() {
        return statusDesmontagem;
    }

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

    public void setBaseIcmsConhecimento(BigDecimal valor) {
        baseIcmsConhecimento = valor;
    }

    public void setIcmsConhecimento(BigDecimal valor) {
        icmsConhecimento = valor;
    }

    public void setBasePisCofinsConhecimento(BigDecimal valor) {
        basePisCofinsConhecimento = valor;
    }

    public void setPisConhecimento(BigDecimal valor) {
        pisConhecimento = valor;
    }

    public void setCofinsConhecimento(BigDecimal valor) {
        cofinsConhecimento = valor;
    }

    public void setDataHoraRetirada(LocalDateTime valor) {
        dataHoraRetirada = valor;
    }

    public BigDecimal getBaseImpostoImportacao() {
        return baseImpostoImportacao;
    }

    public void setBaseImpostoImportacao(BigDecimal valor) {
        baseImpostoImportacao = valor;
    }

    public BigDecimal getImpostoImportacao() {
        // Import tax and customs expenses read null as ZERO, but getIof returns its field
        // unchanged.
        return impostoImportacao == null ? BigDecimal.ZERO : impostoImportacao;
    }

    public void setImpostoImportacao(BigDecimal valor) {
        impostoImportacao = valor;
    }

    public BigDecimal getDespesasAduaneiras() {
        return despesasAduaneiras == null ? BigDecimal.ZERO : despesasAduaneiras;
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

    public int getTipoValorICMS() {
        return tipoValorICMS;
    }

    public void setTipoValorICMS(int valor) {
        tipoValorICMS = valor;
    }

    public BigDecimal getQuantidadeTributavel() {
        return quantidadeTributavel;
    }

    public void setQuantidadeTributavel(BigDecimal valor) {
        quantidadeTributavel = valor;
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

    public boolean isNaoPossuiICMSSTNotaOrigem() {
        return naoPossuiICMSSTNotaOrigem;
    }

    public void setNaoPossuiICMSSTNotaOrigem(boolean valor) {
        naoPossuiICMSSTNotaOrigem = valor;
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

    public BigDecimal getPercentualRedBaseIcmsEfetivo() {
        return percentualRedBaseIcmsEfetivo;
    }

    public void setPercentualRedBaseIcmsEfetivo(BigDecimal valor) {
        percentualRedBaseIcmsEfetivo = valor;
    }

    public BigDecimal getBaseIcmsEfetivo() {
        // Null reads as ZERO for the effective base, while its rate and reduction getters return
        // null unchanged.
        return baseIcmsEfetivo == null ? BigDecimal.ZERO : baseIcmsEfetivo;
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

    public String getNumeroDrawback() {
        return numeroDrawback;
    }

    public void setNumeroDrawback(String valor) {
        numeroDrawback = valor;
    }

    public String getChaveNfeRecebidaExportacao() {
        return chaveNfeRecebidaExportacao;
    }

    public void setChaveNfeRecebidaExportacao(String valor) {
        chaveNfeRecebidaExportacao = valor;
    }

    public String getNumeroRegistroExportacao() {
        return numeroRegistroExportacao;
    }

    public void setNumeroRegistroExportacao(String valor) {
        numeroRegistroExportacao = valor;
    }

    public boolean isDescontoClienteProdutoAplicado() {
        return descontoClienteProdutoAplicado;
    }

    public void setPercentualLucroMinimo(BigDecimal valor) {
        percentualLucroMinimo = valor;
    }

    public void setPercentualLucroMaximo(BigDecimal valor) {
        percentualLucroMaximo = valor;
    }

    public void setEmbalagensItensPrecificados(List<Embalagem> valor) {
        embalagensItensPrecificados = valor;
    }

    public void setFreteOutrasDespesas(BigDecimal valor) {
        freteOutrasDespesas = valor;
    }

    public BigDecimal getValorICMSSTEntrada() {
        return valorICMSSTEntrada;
    }

    public void setValorICMSSTEntrada(BigDecimal valor) {
        valorICMSSTEntrada = valor;
    }

    public void setPercentualPauta1(BigDecimal valor) {
        percentualPauta1 = valor;
    }

    public void setPercentualPauta2(BigDecimal valor) {
        percentualPauta2 = valor;
    }

    public void setPercentualPauta3(BigDecimal valor) {
        percentualPauta3 = valor;
    }

    public void setPercentualPauta4(BigDecimal valor) {
        percentualPauta4 = valor;
    }

    public void setCmvAtual(BigDecimal valor) {
        cmvAtual = valor;
    }

    public BigDecimal getPrecoProdutoOriginal() {
        return precoProdutoOriginal;
    }

    public void setPrecoProdutoOriginal(BigDecimal valor) {
        precoProdutoOriginal = valor;
    }

    public void setBloquearCampoDesconto(boolean valor) {
        bloquearCampoDesconto = valor;
    }

    public void setIdUnidadeMedidaTributavel(Long valor) {
        idUnidadeMedidaTributavel = valor;
    }

    public List<NotaFiscalItemRemetenteIndireto> getRemetentes() {
        // Returns the stored list itself, null until set, so changes made through it change this
        // item.
        return remetentes;
    }

    public void setRemetentes(List<NotaFiscalItemRemetenteIndireto> valor) {
        remetentes = valor;
    }

    public boolean isPermiteItemSemValor() {
        return permiteItemSemValor;
    }

    public void setPermiteItemSemValor(boolean valor) {
        permiteItemSemValor = valor;
    }

    public boolean isArmaValida() {
        // Needs a tipoArma plus three texts that are non-blank after trim. A serial of "   " fails
        // the check, and so does any null field.
        return tipoArma != null && descricaoArma != null && !descricaoArma.trim().isEmpty()
                && numeroSerieArma != null && !numeroSerieArma.trim().isEmpty()
                && numeroSerieCanoArma != null && !numeroSerieCanoArma.trim().isEmpty();
    }

    public Long getIdNotaFiscalItemTerceiros() {
        return idNotaFiscalItemTerceiros;
    }

    public void setIdNotaFiscalItemTerceiros(Long valor) {
        idNotaFiscalItemTerceiros = valor;
    }

    public void setEntidadeNotaFiscalTerceiros(String valor) {
        entidadeNotaFiscalTerceiros = valor;
    }

    public void setNumeroNotaFiscalTerceiros(String valor) {
        numeroNotaFiscalTerceiros = valor;
    }

    public void setSaldoProduto(BigDecimal valor) {
        saldoProduto = valor;
    }

    /** Quantidades por variacao do item (o mesmo mapa de getVariacoes). */
    @Override
    public Map<Integer, Integer> getMapVariacoes() {
        return variacoes;
    }

    @Override
    public void setMapVariacoes(Map<Integer, Integer> valor) {
        // Replaces the single map behind getVariacoes and getVariacoesLeitor as well.
        variacoes = valor;
    }

    /** A copia leva o seu proprio mapa de variacoes, que quem agrupa itens soma no lugar (NotaFiscalRN.incluirRegistroProducao). */
    @Override
    public Object clonar() {
        // Only variacoes is replaced on the copy here, so every other field keeps whatever
        // super.clonar gave it.
        NotaFiscalItem copia = (NotaFiscalItem) super.clonar();
        // new HashMap copies the entries. Since Integer keys and values are immutable, later
        // changes to either map's contents do not reach the other.
        copia.variacoes = variacoes == null ? null : new HashMap<>(variacoes);
        return copia;
    }

    @Override
    public Object getVariacoesLeitor() {
        // Same map as getVariacoes, typed as Object for the LeitorItemInterface contract.
        return variacoes;
    }

    @Override
    public void setVariacoesLeitor(Object valor) {
        // The cast checks at run time only that the value is a Map: anything else throws
        // ClassCastException. A map with other key or value types is accepted here and fails
        // later, when an entry is read as Integer.
        variacoes = (Map<Integer, Integer>) valor;
    }

    public List<?> getIdLotes() {
        // Reads the field directly, so a null lotes list gives null instead of an empty list. Lots
        // with ids 5, null, 0 and 7 give [5, 7].
        return lotes == null ? null : lotes.stream().map(NotaFiscalItemLote::getIdLote).filter(id -> id != null && id != 0).collect(Collectors.toList());
    }

    public NotaFiscalItem getItemOriginal() {
        return itemOriginal;
    }

    public void setItemOriginal(NotaFiscalItem valor) {
        itemOriginal = valor;
    }

    public BigDecimal getPercentualReducaoMVA() {
        return percentualReducaoMVA;
    }

    public String getChaveIbpt() {
        return chaveIbpt;
    }

    public String getFonteIbpt() {
        return fonteIbpt;
    }

    public BigDecimal getBaseIcmsSTPresumido() {
        return baseIcmsSTPresumido == null ? BigDecimal.ZERO : baseIcmsSTPresumido;
    }

    public BigDecimal getValorIcmsSTPresumido() {
        return valorIcmsSTPresumido == null ? BigDecimal.ZERO : valorIcmsSTPresumido;
    }

    public BigDecimal getContribuicaoSocial() {
        return contribuicaoSocial == null ? BigDecimal.ZERO : contribuicaoSocial;
    }

    public BigDecimal getImpostoRenda() {
        return impostoRenda == null ? BigDecimal.ZERO : impostoRenda;
    }

    public BigDecimal getBaseInss() {
        return baseInss == null ? BigDecimal.ZERO : baseInss;
    }

    public BigDecimal getBaseContribuicaoSocial() {
        return baseContribuicaoSocial == null ? BigDecimal.ZERO : baseContribuicaoSocial;
    }

    public BigDecimal getBasePisRetido() {
        return basePisRetido == null ? BigDecimal.ZERO : basePisRetido;
    }

    public BigDecimal getBaseCofinsRetido() {
        return baseCofinsRetido == null ? BigDecimal.ZERO : baseCofinsRetido;
    }

    public BigDecimal getInss() {
        return inss == null ? BigDecimal.ZERO : inss;
    }

    public BigDecimal getImpostoAproximado() {
        return impostoAproximado == null ? BigDecimal.ZERO : impostoAproximado;
    }

    public BigDecimal getIcmsDestino() {
        return icmsDestino == null ? BigDecimal.ZERO : icmsDestino;
    }

    public BigDecimal getIcmsRemetente() {
        return icmsRemetente == null ? BigDecimal.ZERO : icmsRemetente;
    }

    public BigDecimal getIcmsFundoPobreza() {
        return icmsFundoPobreza == null ? BigDecimal.ZERO : icmsFundoPobreza;
    }

    public BigDecimal getBaseCalculoIcmsDifal() {
        return baseCalculoIcmsDifal == null ? BigDecimal.ZERO : baseCalculoIcmsDifal;
    }

    public BigDecimal getValorIcmsEfetivo() {
        return valorIcmsEfetivo == null ? BigDecimal.ZERO : valorIcmsEfetivo;
    }

    public BigDecimal getValorIcmsDesoneradoSemDesconto() {
        return valorIcmsDesoneradoSemDesconto == null ? BigDecimal.ZERO : valorIcmsDesoneradoSemDesconto;
    }

    public BigDecimal getBaseIcmsMonoProprio() {
        return baseIcmsMonoProprio == null ? BigDecimal.ZERO : baseIcmsMonoProprio;
    }

    public BigDecimal getValorIcmsMonoProprio() {
        return valorIcmsMonoProprio == null ? BigDecimal.ZERO : valorIcmsMonoProprio;
    }

    public BigDecimal getBaseIcmsMonoRetencao() {
        return baseIcmsMonoRetencao == null ? BigDecimal.ZERO : baseIcmsMonoRetencao;
    }

    public BigDecimal getIpiOrigemDevolucao() {
        return ipiOrigemDevolucao == null ? BigDecimal.ZERO : ipiOrigemDevolucao;
    }

    public BigDecimal getBaseIpiOrigemDevolucao() {
        return baseIpiOrigemDevolucao == null ? BigDecimal.ZERO : baseIpiOrigemDevolucao;
    }

    public BigDecimal getIcmsStOrigemDevolucao() {
        return icmsStOrigemDevolucao == null ? BigDecimal.ZERO : icmsStOrigemDevolucao;
    }

    public BigDecimal getBaseIcmsStOrigemDevolucao() {
        return baseIcmsStOrigemDevolucao == null ? BigDecimal.ZERO : baseIcmsStOrigemDevolucao;
    }

    public BigDecimal getAliquotaIcmsIncentivado() {
        return aliquotaIcmsIncentivado;
    }

    public BigDecimal getAliquotaPisIncentivado() {
        return aliquotaPisIncentivado;
    }

    public BigDecimal getAliquotaCofinsIncentivado() {
        return aliquotaCofinsIncentivado;
    }

    public void setTipoArma(TipoArmaFogo valor) {
        tipoArma = valor;
    }

    public void setNumeroSerieArma(String valor) {
        numeroSerieArma = valor;
    }

    public void setNumeroSerieCanoArma(String valor) {
        numeroSerieCanoArma = valor;
    }

    public void setDescricaoArma(String valor) {
        descricaoArma = valor;
    }

    public void setCodigoAnvisa(String valor) {
        codigoAnvisa = valor;
    }

    public void setPrecoMaximoConsumidor(BigDecimal valor) {
        precoMaximoConsumidor = valor;
    }

    public void setMotivoIsencaoCodigoAnvisa(String valor) {
        motivoIsencaoCodigoAnvisa = valor;
    }

    public void setNumeroLote(String valor) {
        numeroLote = valor;
    }

    public void setFabricacaoLote(LocalDate valor) {
        fabricacaoLote = valor;
    }

    public void setVencimentoLote(LocalDate valor) {
        vencimentoLote = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setTributacao(String valor) {
        tributacao = valor;
    }

    public void setTributacaoEspecial(String valor) {
        tributacaoEspecial = valor;
    }

    public String getChaveObsLancamentoFiscal() {
        // Builds a grouping key from the text of a four-element list. For example, product 10,
        // observation 3, no ajuste and rate 4.00 give "[10, 3, null, 4.00]". BigDecimal keeps its
        // scale in toString, so rates 4.0 and 4.00 produce different keys.
        return Arrays.asList(getIdProduto(), getIdObservacaoLancamentoFiscal(), getIdAjusteDocumentoFiscal(), getAliquotaIcmsDiferencialEntrada()).toString();
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public Long getIdNcm() {
        return idNcm;
    }

    public Long getIdUnidadeMedidaTributavel() {
        return idUnidadeMedidaTributavel;
    }

    public BigDecimal getPrecoUnitarioTributavel() {
        // Derives a value only when none is stored and quantidadeTributavel is non-null and
        // non-zero. For example, price 3.333 times quantity 3 is 9.999, rounded to 10.00; divided
        // by a taxable quantity of 2 that gives 5.000000. Otherwise the stored field, possibly
        // null, is returned.
        if (precoUnitarioTributavel == null && quantidadeTributavel != null && quantidadeTributavel.signum() != 0 && getPrecoUnitario() != null && getQuantidade() != null) {
            // as ItemRN.atualizarUnidadeTributavel: the item total over the taxable quantity
            return getPrecoUnitario().multiply(getQuantidade()).setScale(2, RoundingMode.HALF_EVEN).divide(quantidadeTributavel, 10, RoundingMode.HALF_EVEN).setScale(6, RoundingMode.HALF_EVEN);
        }
        return precoUnitarioTributavel;
    }

    public void setCodigoBeneficioFiscal(String valor) {
        codigoBeneficioFiscal = valor;
    }

    public void setIdBeneficioFiscal(Long valor) {
        idBeneficioFiscal = valor;
    }

    public BigDecimal getValorIcmsPresumidoNfe() {
        return valorIcmsPresumidoNfe;
    }

    public BigDecimal getAliquotaIcmsPresumidoNfe() {
        return aliquotaIcmsPresumidoNfe;
    }

    public Long getIdBeneficioFiscalCredPresu() {
        return idBeneficioFiscalCredPresu;
    }

    public String getNumeroLote() {
        return numeroLote;
    }

    public LocalDate getFabricacaoLote() {
        return fabricacaoLote;
    }

    public LocalDate getVencimentoLote() {
        return vencimentoLote;
    }

    public String getCodigoAnvisa() {
        return codigoAnvisa;
    }

    public BigDecimal getPrecoMaximoConsumidor() {
        return precoMaximoConsumidor;
    }

    public String getMotivoIsencaoCodigoAnvisa() {
        return motivoIsencaoCodigoAnvisa;
    }

    public BigDecimal getValorAfrmm() {
        return valorAfrmm;
    }

    public int getNumeroAdicaoImp() {
        return numeroAdicaoImp;
    }

    public int getNumeroSequencialAdicaoImp() {
        return numeroSequencialAdicaoImp;
    }

    public String getCodigoFabricanteImp() {
        return codigoFabricanteImp;
    }

    public TipoArmaFogo getTipoArma() {
        return tipoArma;
    }

    public String getDescricaoArma() {
        return descricaoArma;
    }

    public String getNumeroSerieArma() {
        return numeroSerieArma;
    }

    public String getNumeroSerieCanoArma() {
        return numeroSerieCanoArma;
    }

    public BigDecimal getAliquotaIcmsMonoProprio() {
        return aliquotaIcmsMonoProprio;
    }

    public BigDecimal getAliquotaIcmsMonoRetencao() {
        return aliquotaIcmsMonoRetencao;
    }

    public BigDecimal getBaseIcmsMonoDiferido() {
        return baseIcmsMonoDiferido;
    }

    public BigDecimal getAliquotaIcmsMonoDiferido() {
        return aliquotaIcmsMonoDiferido;
    }

    public BigDecimal getValorIcmsMonoDiferido() {
        return valorIcmsMonoDiferido;
    }

    public BigDecimal getValorIcmsComDiferido() {
        // A stored value always wins over the computed sum.
        if (valorIcmsComDiferido != null) {
            return valorIcmsComDiferido;
        }
        // Adds the raw fields with null read as ZERO, so icms 18.00 and icmsDiferido 6.00 give
        // 24.00.
        return (icms == null ? BigDecimal.ZERO : icms).add(icmsDiferido == null ? BigDecimal.ZERO : icmsDiferido);
    }

    public Long getIdBeneficioFiscalRed51() {
        return idBeneficioFiscalRed51;
    }

    public void setIdBeneficioFiscalRed51(Long valor) {
        idBeneficioFiscalRed51 = valor;
    }

    public BigDecimal getPercentualIcmsDestino() {
        return percentualIcmsDestino;
    }

    public BigDecimal getPercentualIcmsInterestadual() {
        return percentualIcmsInterestadual;
    }

    public BigDecimal getPercentualPartilhaIcmsEstados() {
        return percentualPartilhaIcmsEstados;
    }

    public BigDecimal getPercentualIcmsFundoPobreza() {
        return percentualIcmsFundoPobreza;
    }

    public BigDecimal getPercentualMercadoriaDevolvida() {
        return percentualMercadoriaDevolvida;
    }

    public void setValorAfrmm(BigDecimal valor) {
        valorAfrmm = valor;
    }

    public void setNumeroAdicaoImp(int valor) {
        numeroAdicaoImp = valor;
    }

    public void setNumeroSequencialAdicaoImp(int valor) {
        numeroSequencialAdicaoImp = valor;
    }

    public void setCodigoFabricanteImp(String valor) {
        codigoFabricanteImp = valor;
    }

    public void setBaseIcmsMonoProprio(BigDecimal valor) {
        baseIcmsMonoProprio = valor;
    }

    public void setAliquotaIcmsMonoProprio(BigDecimal valor) {
        aliquotaIcmsMonoProprio = valor;
    }

    public void setValorIcmsMonoProprio(BigDecimal valor) {
        valorIcmsMonoProprio = valor;
    }

    public void setBaseIcmsMonoRetencao(BigDecimal valor) {
        baseIcmsMonoRetencao = valor;
    }

    public void setAliquotaIcmsMonoRetencao(BigDecimal valor) {
        aliquotaIcmsMonoRetencao = valor;
    }

    public void setValorIcmsMonoRetencao(BigDecimal valor) {
        valorIcmsMonoRetencao = valor;
    }

    public void setBaseIcmsMonoDiferido(BigDecimal valor) {
        baseIcmsMonoDiferido = valor;
    }

    public void setAliquotaIcmsMonoDiferido(BigDecimal valor) {
        aliquotaIcmsMonoDiferido = valor;
    }

    public void setValorIcmsMonoDiferido(BigDecimal valor) {
        valorIcmsMonoDiferido = valor;
    }

    public void setIdBeneficioFiscalCredPresu(Long valor) {
        idBeneficioFiscalCredPresu = valor;
    }

    public void setStatusDesmontagem(StatusDesmontagemNotaFiscalItem valor) {
        statusDesmontagem = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsSemDesc() {
        return motivoDesoneracaoIcmsSemDesc;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoPis() {
        return motivoDesoneracaoPis;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoCofins() {
        return motivoDesoneracaoCofins;
    }

    public BigDecimal getIcmsConhecimento() {
        return icmsConhecimento;
    }

    public BigDecimal getPisConhecimento() {
        return pisConhecimento;
    }

    public BigDecimal getCofinsConhecimento() {
        return cofinsConhecimento;
    }

    public boolean possuiLancamentoConhecimentoEntrada() {
        // True as soon as Util.bigDecimalNullOrZero reports any of the four conhecimento amounts
        // as holding a value. Only amounts are checked: baseIcmsConhecimento and
        // basePisCofinsConhecimento do not count.
        return !Util.bigDecimalNullOrZero(freteConhecimento) || !Util.bigDecimalNullOrZero(icmsConhecimento)
                || !Util.bigDecimalNullOrZero(pisConhecimento) || !Util.bigDecimalNullOrZero(cofinsConhecimento);
    }

    public boolean possuiLancamentoSped() {
        // True when Util.bigDecimalNullOrZero reports either SPED custo value, credit or debit, as
        // holding a value.
        return !Util.bigDecimalNullOrZero(valorLancamentoSpedCusto) || !Util.bigDecimalNullOrZero(valorLancamentoSpedCustoDebito);
    }

    public BigDecimal getAliquotaPisRetido() {
        return aliquotaPisRetido;
    }

    public void setPisRetido(BigDecimal valor) {
        pisRetido = valor;
    }

    public BigDecimal getAliquotaCofinsRetido() {
        return aliquotaCofinsRetido;
    }

    public void setCofinsRetido(BigDecimal valor) {
        cofinsRetido = valor;
    }

    @Override
    public BigDecimal getBaseCalculoIbsCbs() {
        // Returns the stored base unchanged. It stays null until the calculation calls
        // setBaseCalculoIbsCbs, and it is separate from getTotalTributavelIbsCbsIs.
        return baseCalculoIbsCbs;
    }

    @Override
    public String getCodigoProduto() {
        // Serves the interface's product code from the produto field, the same value getProduto
        // returns.
        return getProduto();
    }

    @Override
    public Long getIdNcmNbs() {
        // Serves the interface's NCM/NBS id from idNcm.
        return getIdNcm();
    }

    /**
     * Valor da operacao sobre o qual se calculam IBS, CBS e IS: o total tributavel do item (total bruto com o
     * desconto do item, mais frete, outras despesas e seguro, menos o desconto do subtotal), como o item da venda
     * usa o seu preco liquido. O calculo tira depois os tributos de getTotalReducaoBaseCalculo.
     */
    @Override
    public BigDecimal getTotalTributavelIbsCbsIs() {
        // Reads the fields directly. An item still missing its price or quantity therefore yields
        // ZERO here instead of reaching getTotalTributavel.
        if (precoUnitario == null || quantidade == null) {
            return BigDecimal.ZERO;
        }
        return getTotalTributavel();
    }

    @Override
    public BigDecimal getValorIbs() {
        // Returns the stored total, which may be null. It is not summed from valorIbsUf and
        // valorIbsMun.
        return valorIbs;
    }

    @Override
    public BigDecimal getValorIbsMun() {
        return valorIbsMun;
    }

    @Override
    public BigDecimal getValorIbsMunDiferido() {
        return valorIbsMunDiferido;
    }

    @Override
    public BigDecimal getValorIbsMunReg() {
        return valorIbsMunReg;
    }

    @Override
    public BigDecimal getValorIbsUf() {
        return valorIbsUf;
    }

    @Override
    public BigDecimal getValorIbsUfDiferido() {
        return valorIbsUfDiferido;
    }

    @Override
    public BigDecimal getValorIbsUfReg() {
        return valorIbsUfReg;
    }

    @Override
    public void setIdClassificacaoTributaria(Long valor) {
        idClassificacaoTributaria = valor;
    }

    @Override
    public void setIdClassificacaoTributariaReg(Long valor) {
        idClassificacaoTributariaReg = valor;
    }

    @Override
    public void setQuantidadeMonoRetIbsCbs(BigDecimal valor) {
        quantidadeMonoRetIbsCbs = valor;
    }

    @Override
    public void setCstIbsCbs(CSTIbsCbs valor) {
        cstIbsCbs = valor;
    }

    @Override
    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }

    @Override
    public void setCodigoClassificacaoTributaria(String valor) {
        codigoClassificacaoTributaria = valor;
    }

    @Override
    public void setBaseCalculoIbsCbs(BigDecimal valor) {
        baseCalculoIbsCbs = valor;
    }

    @Override
    public BigDecimal getAliquotaIbsUf() {
        return aliquotaIbsUf;
    }

    @Override
    public void setAliquotaIbsUf(BigDecimal valor) {
        aliquotaIbsUf = valor;
    }

    @Override
    public BigDecimal getReducaoAliquotaIbsUf() {
        return reducaoAliquotaIbsUf;
    }

    @Override
    public void setReducaoAliquotaIbsUf(BigDecimal valor) {
        reducaoAliquotaIbsUf = valor;
    }

    @Override
    public BigDecimal getAliquotaEfetivaIbsUf() {
        return aliquotaEfetivaIbsUf;
    }

    @Override
    public void setAliquotaEfetivaIbsUf(BigDecimal valor) {
        aliquotaEfetivaIbsUf = valor;
    }

    @Override
    public void setValorIbsUf(BigDecimal valor) {
        valorIbsUf = valor;
    }

    @Override
    public BigDecimal getAliquotaIbsMun() {
        return aliquotaIbsMun;
    }

    @Override
    public void setAliquotaIbsMun(BigDecimal valor) {
        aliquotaIbsMun = valor;
    }

    @Override
    public BigDecimal getReducaoAliquotaIbsMun() {
        return reducaoAliquotaIbsMun;
    }

    @Override
    public void setReducaoAliquotaIbsMun(BigDecimal valor) {
        reducaoAliquotaIbsMun = valor;
    }

    @Override
    public BigDecimal getAliquotaEfetivaIbsMun() {
        return aliquotaEfetivaIbsMun;
    }

    @Override
    public void setAliquotaEfetivaIbsMun(BigDecimal valor) {
        aliquotaEfetivaIbsMun = valor;
    }

    @Override
    public void setValorIbsMun(BigDecimal valor) {
        valorIbsMun = valor;
    }

    @Override
    public void setValorIbs(BigDecimal valor) {
        valorIbs = valor;
    }

    @Override
    public BigDecimal getAliquotaCbs() {
        return aliquotaCbs;
    }

    @Override
    public void setAliquotaCbs(BigDecimal valor) {
        aliquotaCbs = valor;
    }

    @Override
    public BigDecimal getReducaoAliquotaCbs() {
        return reducaoAliquotaCbs;
    }

    @Override
    public void setReducaoAliquotaCbs(BigDecimal valor) {
        reducaoAliquotaCbs = valor;
    }

    @Override
    public BigDecimal getAliquotaEfetivaCbs() {
        return aliquotaEfetivaCbs;
    }

    @Override
    public void setAliquotaEfetivaCbs(BigDecimal valor) {
        aliquotaEfetivaCbs = valor;
    }

    @Override
    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    @Override
    public void setValorCbs(BigDecimal valor) {
        valorCbs = valor;
    }

    @Override
    public void setCstIbsCbsReg(CSTIbsCbs valor) {
        cstIbsCbsReg = valor;
    }

    @Override
    public Long getIdClassificacaoTributariaReg() {
        return idClassificacaoTributariaReg;
    }

    @Override
    public void setCodigoClassificacaoTribReg(String valor) {
        codigoClassificacaoTribReg = valor;
    }

    @Override
    public BigDecimal getBaseCalculoIbsCbsReg() {
        return baseCalculoIbsCbsReg;
    }

    @Override
    public void setBaseCalculoIbsCbsReg(BigDecimal valor) {
        baseCalculoIbsCbsReg = valor;
    }

    @Override
    public BigDecimal getAliquotaIbsUfReg() {
        return aliquotaIbsUfReg;
    }

    @Override
    public void setAliquotaIbsUfReg(BigDecimal valor) {
        aliquotaIbsUfReg = valor;
    }

    @Override
    public BigDecimal getRedAliquotaIbsUfReg() {
        return redAliquotaIbsUfReg;
    }

    @Override
    public void setRedAliquotaIbsUfReg(BigDecimal valor) {
        redAliquotaIbsUfReg = valor;
    }

    @Override
    public BigDecimal getAliquotaEfetIbsUfReg() {
        return aliquotaEfetIbsUfReg;
    }

    @Override
    public void setAliquotaEfetIbsUfReg(BigDecimal valor) {
        aliquotaEfetIbsUfReg = valor;
    }

    @Override
    public void setValorIbsUfReg(BigDecimal valor) {
        valorIbsUfReg = valor;
    }

    @Override
    public BigDecimal getAliquotaIbsMunReg() {
        return aliquotaIbsMunReg;
    }

    @Override
    public void setAliquotaIbsMunReg(BigDecimal valor) {
        aliquotaIbsMunReg = valor;
    }

    @Override
    public BigDecimal getRedAliquotaIbsMunReg() {
        return redAliquotaIbsMunReg;
    }

    @Override
    public void setRedAliquotaIbsMunReg(BigDecimal valor) {
        redAliquotaIbsMunReg = valor;
    }

    @Override
    public BigDecimal getAliquotaEfetIbsMunReg() {
        return aliquotaEfetIbsMunReg;
    }

    @Override
    public void setAliquotaEfetIbsMunReg(BigDecimal valor) {
        aliquotaEfetIbsMunReg = valor;
    }

    @Override
    public void setValorIbsMunReg(BigDecimal valor) {
        valorIbsMunReg = valor;
    }

    @Override
    public BigDecimal getValorIbsReg() {
        return valorIbsReg;
    }

    @Override
    public void setValorIbsReg(BigDecimal valor) {
        valorIbsReg = valor;
    }

    @Override
    public BigDecimal getAliquotaCbsReg() {
        return aliquotaCbsReg;
    }

    @Override
    public void setAliquotaCbsReg(BigDecimal valor) {
        aliquotaCbsReg = valor;
    }

    @Override
    public BigDecimal getReducaoAliquotaCbsReg() {
        return reducaoAliquotaCbsReg;
    }

    @Override
    public void setReducaoAliquotaCbsReg(BigDecimal valor) {
        reducaoAliquotaCbsReg = valor;
    }

    @Override
    public BigDecimal getAliquotaEfetivaCbsReg() {
        return aliquotaEfetivaCbsReg;
    }

    @Override
    public void setAliquotaEfetivaCbsReg(BigDecimal valor) {
        aliquotaEfetivaCbsReg = valor;
    }

    @Override
    public BigDecimal getValorCbsReg() {
        return valorCbsReg;
    }

    @Override
    public void setValorCbsReg(BigDecimal valor) {
        valorCbsReg = valor;
    }

    @Override
    public void setValorIbsUfDiferido(BigDecimal valor) {
        valorIbsUfDiferido = valor;
    }

    @Override
    public void setPercentualIbsUfDiferido(BigDecimal valor) {
        percentualIbsUfDiferido = valor;
    }

    @Override
    public void setValorIbsMunDiferido(BigDecimal valor) {
        valorIbsMunDiferido = valor;
    }

    @Override
    public void setPercentualIbsMunDiferido(BigDecimal valor) {
        percentualIbsMunDiferido = valor;
    }

    @Override
    public BigDecimal getValorCbsDiferido() {
        return valorCbsDiferido;
    }

    @Override
    public void setValorCbsDiferido(BigDecimal valor) {
        valorCbsDiferido = valor;
    }

    @Override
    public void setPercentualCbsDiferido(BigDecimal valor) {
        percentualCbsDiferido = valor;
    }

    @Override
    public void setAliquotaMonoRetIbs(BigDecimal valor) {
        aliquotaMonoRetIbs = valor;
    }

    @Override
    public void setValorMonoRetIbs(BigDecimal valor) {
        valorMonoRetIbs = valor;
    }

    @Override
    public void setAliquotaMonoRetCbs(BigDecimal valor) {
        aliquotaMonoRetCbs = valor;
    }

    @Override
    public void setValorMonoRetCbs(BigDecimal valor) {
        valorMonoRetCbs = valor;
    }

    public void setValorLancamentoSpedCusto(BigDecimal valor) {
        valorLancamentoSpedCusto = valor;
    }

    public void setValorLancamentoSpedCustoDebito(BigDecimal valor) {
        valorLancamentoSpedCustoDebito = valor;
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
    public BigDecimal getDeducaoIcmsBaseCofins() {
        return deducaoIcmsBaseCofins;
    }

    @Override
    public void setDeducaoIcmsBaseCofins(BigDecimal valor) {
        deducaoIcmsBaseCofins = valor;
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
    public void setValorIcmsDesoneradoSemDesconto(BigDecimal valor) {
        valorIcmsDesoneradoSemDesconto = valor;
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
    public void setAliquotaIcmsPresumidoNfe(BigDecimal valor) {
        aliquotaIcmsPresumidoNfe = valor;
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
    public BigDecimal getCargaTributariaMedia() {
        return cargaTributariaMedia;
    }

    @Override
    public void setCargaTributariaMedia(BigDecimal valor) {
        cargaTributariaMedia = valor;
    }

    @Override
    public void setPercentualReducaoMVA(BigDecimal valor) {
        percentualReducaoMVA = valor;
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
    public void setValorIcmsSTPresumido(BigDecimal valor) {
        valorIcmsSTPresumido = valor;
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
    public void setImpostoAproximadoFederal(BigDecimal valor) {
        impostoAproximadoFederal = valor;
    }

    @Override
    public void setFonteIbpt(String valor) {
        fonteIbpt = valor;
    }

    @Override
    public void setImpostoAproximado(BigDecimal valor) {
        impostoAproximado = valor;
    }

    @Override
    public void setValorImpostosIncentivados(BigDecimal valor) {
        valorImpostosIncentivados = valor;
    }

    @Override
    public void setValorPisIncentivado(BigDecimal valor) {
        valorPisIncentivado = valor;
    }

    @Override
    public void setValorCofinsIncentivado(BigDecimal valor) {
        valorCofinsIncentivado = valor;
    }

    @Override
    public void setAliquotaPisIncentivado(BigDecimal valor) {
        aliquotaPisIncentivado = valor;
    }

    @Override
    public void setAliquotaCofinsIncentivado(BigDecimal valor) {
        aliquotaCofinsIncentivado = valor;
    }

    @Override
    public void setAliquotaIcmsIncentivado(BigDecimal valor) {
        aliquotaIcmsIncentivado = valor;
    }

    @Override
    public void setPercentualIcmsInterestadual(BigDecimal valor) {
        percentualIcmsInterestadual = valor;
    }

    @Override
    public void setPercentualIcmsDestino(BigDecimal valor) {
        percentualIcmsDestino = valor;
    }

    @Override
    public void setPercentualPartilhaIcmsEstados(BigDecimal valor) {
        percentualPartilhaIcmsEstados = valor;
    }

    @Override
    public void setIcmsDestino(BigDecimal valor) {
        icmsDestino = valor;
    }

    @Override
    public void setIcmsRemetente(BigDecimal valor) {
        icmsRemetente = valor;
    }

    @Override
    public void setPercentualIcmsFundoPobreza(BigDecimal valor) {
        percentualIcmsFundoPobreza = valor;
    }

    @Override
    public void setIcmsFundoPobreza(BigDecimal valor) {
        icmsFundoPobreza = valor;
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
    public void setValorIcmsEfetivo(BigDecimal valor) {
        valorIcmsEfetivo = valor;
    }

    @Override
    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        baseCalculoIcmsDifal = valor;
    }

    @Override
    public void setMotivoDesoneracaoPis(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoPis = valor;
    }

    @Override
    public void setMotivoDesoneracaoCofins(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoCofins = valor;
    }

    @Override
    public void setPercentualReducaoIss(BigDecimal valor) {
        percentualReducaoIss = valor;
    }

    @Override
    public void setTributacaoISSNacional(TributacaoISS valor) {
        tributacaoISSNacional = valor;
    }

    @Override
    public void setNumeroBeneficioISSNacional(String valor) {
        numeroBeneficioISSNacional = valor;
    }

    @Override
    public void setTipoSuspensaoISSNacional(TipoExigibilidadeSuspensa valor) {
        tipoSuspensaoISSNacional = valor;
    }

    @Override
    public void setNumeroProcessoISSNacional(String valor) {
        numeroProcessoISSNacional = valor;
    }

    @Override
    public void setTipoImunidadeISSNacional(TipoImunidade valor) {
        tipoImunidadeISSNacional = valor;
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
    public void setBaseContribuicaoSocial(BigDecimal valor) {
        baseContribuicaoSocial = valor;
    }

    @Override
    public void setContribuicaoSocial(BigDecimal valor) {
        contribuicaoSocial = valor;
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
    public void setInss(BigDecimal valor) {
        inss = valor;
    }

    @Override
    public void setAliquotaPisRetido(BigDecimal valor) {
        aliquotaPisRetido = valor;
    }

    @Override
    public void setAliquotaCofinsRetido(BigDecimal valor) {
        aliquotaCofinsRetido = valor;
    }

    @Override
    public void setBasePisRetido(BigDecimal valor) {
        basePisRetido = valor;
    }

    @Override
    public void setBaseCofinsRetido(BigDecimal valor) {
        baseCofinsRetido = valor;
    }

    @Override
    public BigDecimal getTaxaSiscomex() {
        // Null reads as ZERO. The public setter stores its argument unchanged.
        return taxaSiscomex == null ? BigDecimal.ZERO : taxaSiscomex;
    }

    public void setTaxaSiscomex(BigDecimal valor) {
        taxaSiscomex = valor;
    }

    @Override
    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    public void setItemOrigemPossuiPis(boolean valor) {
        itemOrigemPossuiPis = valor;
    }

    public void setItemOrigemPossuiCofins(boolean valor) {
        itemOrigemPossuiCofins = valor;
    }

    public void setItemOrigemPossuiIpi(boolean valor) {
        itemOrigemPossuiIpi = valor;
    }

    public void setBaseIpiOrigemDevolucao(BigDecimal valor) {
        baseIpiOrigemDevolucao = valor;
    }

    public void setIpiOrigemDevolucao(BigDecimal valor) {
        ipiOrigemDevolucao = valor;
    }

    public void setIcmsStOrigemDevolucao(BigDecimal valor) {
        icmsStOrigemDevolucao = valor;
    }

    public void setBaseIcmsStOrigemDevolucao(BigDecimal valor) {
        baseIcmsStOrigemDevolucao = valor;
    }

    @Override
    public String getCodigoProdutoReclassificacao() {
        // Reclassification reads the same produto code as getProduto.
        return getProduto();
    }

    @Override
    public Long getIdProdutoReclassificacao() {
        // Reclassification reads the same id as getIdProduto.
        return getIdProduto();
    }

    /** Preco unitario com o acrescimo do item rateado pela quantidade. */
    @Override
    public BigDecimal getPrecoReclassificacao() {
        BigDecimal preco = getPrecoUnitario();
        // The acrescimo is spread over the quantity at scale 30, rounding up. With price 10.00,
        // acrescimo 1.00 and quantity 3, the step adds 0.333…334, with 30 decimals ending in 4. A
        // positive acrescimo needs precoUnitario set, because add is called on it.
        if (acrescimo != null && acrescimo.signum() > 0 && getQuantidade() != null && getQuantidade().signum() != 0) {
            preco = preco.add(acrescimo.divide(getQuantidade(), 30, RoundingMode.UP));
        }
        return preco;
    }

    @Override
    public BigDecimal getPrecoBrutoReclassificacao() {
        // Multiplies by quantity and rounds to cents HALF_EVEN. In the example above, 10.333…334 ×
        // 3 = 31.000…002, which becomes 31.00. quantidade must be set, since multiply is called
        // with it.
        return getPrecoReclassificacao().multiply(getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
    }

    @Override
    public BigDecimal getDescontoReclassificacao() {
        // Same rule as getDesconto: null reads as ZERO.
        return desconto == null ? BigDecimal.ZERO : desconto;
    }

    @Override
    public BigDecimal getDescontoPromocaoReclassificacao() {
        // Coalesces because setDescontoPromocao can replace the ZERO default with null.
        return getDescontoPromocao() == null ? BigDecimal.ZERO : getDescontoPromocao();
    }

    @Override
    public Integer getIdTipoKitReclassificacao() {
        // Boxes the primitive tipoKit, so this never returns null.
        return getTipoKit();
    }

    @Override
    public Integer getVariacaoReclassificacao() {
        // Returns the single variacao Integer, which is null while unset and separate from the
        // variacoes map.
        return getVariacao();
    }

    @Override
    public String getVariacoesReclassificacao() {
        // A null map gives null. Otherwise VariacaoCommonRN turns the live map into its text form.
        return variacoes == null ? null : VariacaoCommonRN.getInstance().mapToString(variacoes);
    }

    @Override
    public boolean isEnviarItemReclassificacao() {
        // Every item of this class takes part in reclassification. No field changes this answer.
        return true;
    }

    public void setFatorConversao(BigDecimal valor) {
        // Writes embalagem, the same field that setEmbalagem writes.
        embalagem = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public BigDecimal getPrecoComAcrecimo() {
        // Returns the stored price as set. getPrecoReclassificacao is the method that adds the
        // acrescimo on the fly.
        return precoComAcrecimo;
    }

    public void setPrecoComAcrecimo(BigDecimal valor) {
        precoComAcrecimo = valor;
    }

    public String getUnidadeMedida() {
        // unidadeMedida, unidade and unidadeMedidaXml are three separate fields, and none is
        // filled from another.
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    /** Preco do produto antes de promocao e descontos (o mesmo de getPrecoProdutoOriginal). */
    @Override
    public BigDecimal getPrecoOriginal() {
        return precoProdutoOriginal;
    }

    @Override
    public void setPrecoOriginal(BigDecimal valor) {
        // Writes precoProdutoOriginal, so this and setPrecoProdutoOriginal overwrite each other.
        precoProdutoOriginal = valor;
    }
}
