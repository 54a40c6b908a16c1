/*
 * Models one fiscal document header (entry, exit or conhecimento de transporte, as tipoDocumento
 * decides). It holds the parties, delivery and transport data, payment split, tax totals,
 * transmission files, and child lists of items, references, observations and installments. Nearly
 * every member stores or returns a single field. The behaviour lives in a few groups: date getters
 * that fall back to the date part of a LocalDateTime; payment buckets grown by the soma* methods;
 * accumulateAllIbsCbsIs, which rebuilds the IBS/CBS header totals from items; lists created on
 * first use by addDuplicata and adicionaNotaFiscalReferenciada; and the conference status that
 * atualizarStatusConferencia sets and isConferido and permiteConferencia read.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesagregacaoNotaFiscal;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;

import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Origem;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.TipoViaTransporteInternacional;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.PendenciaRps;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoEmissaoRegimeEspecial;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGuiaTransito;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.integracao.ControllerBIInterface;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import unnamed.XorStringDecoderA;
import br.telnerio.commons.domain.pojo.enuns.TipoRateioConhecimentoEntrada;

public class NotaFiscal extends AbstractPojo implements DocumentoConferidoInterface, DocumentoPesavelInterface, DocumentoTributavelnterface, DocumentoTributavelIbsCbsIs, ControllerBIInterface {

    private static final long serialVersionUID = 1L;

    /**
     * getId and setId override AbstractPojo on this field. adicionaNotaFiscalReferenciada reads
     * another note's id at call time, so referencing a note that has no id yet records null.
     */
    private Long id;
    private PendenciaRps pendenciaRps;
    /**
     * Every XML or PDF payload here (authorised, cancelled, contingency, original, signed, denied,
     * EPEC, situation query, DPS and the national NFS-e PDF) is a raw byte array. Each getter
     * returns the stored array itself, so writing into a returned array changes this note; copy it
     * before editing.
     */
    private byte[] arquivoXmlAutorizada;
    /**
     * Only its getter reads status. The conference, totals and soma* methods therefore behave the
     * same for every status.
     */
    private StatusNotaFiscal status;
    private Long idSerie;
    private boolean impresso;
    private Long idTipoDocumento;
    private Long pautaPreco;
    private Long idCondicaoPagto;
    /**
     * Stored as text, so leading zeros are kept and no numeric check is made.
     * getIdentificadorDocumento returns this same value, null included.
     */
    private String numeroNotaFiscal;
    private Long idEntidade;
    private String chaveNfe;
    private byte[] arquivoXmlCancelada;
    private byte[] arquivoXmlContingencia;
    private String motivoContingencia;
    /**
     * The contingency date and hour are plain Strings rather than date types. Whatever text is set
     * comes back unchanged, and no format is enforced.
     */
    private String dataContingencia;
    private String horaContingencia;
    /**
     * isEmissaoPropria tests for PROPRIA and isEmissaoTerceiros tests for TERCEIROS. With null, or
     * with any other constant, both return false, so neither method is the negation of the other.
     */
    private TipoEmissaoNotaFiscal tipoEmissao;
    /**
     * Read by isNotaEntrada, isNotaSaida and isConhecimentoTransporte. Each compares against one
     * distinct constant, so at most one of them is true, and all three are false while this field
     * is null.
     */
    private TipoNotaFiscal tipoDocumento;
    private String razaoSocial;
    private Long idTransportadora;
    /**
     * Also the fallback source for getEmissao when emissao is null; only its date part is used
     * there.
     */
    private LocalDateTime dataHoraEmissao;
    private LocalDateTime dataHoraEntradaSaida;
    /**
     * The series as text. The Long overload of setSerie converts into it, and getModeloNotaFiscal
     * derives its result from it on every call.
     */
    private String serie;
    private String modelo;
    private LocalDate emissao;
    /**
     * A primitive int, so it reads 0 until setOrigemPrincipal stores another value.
     */
    private int origemPrincipal;
    private LocalDate dataPedido;
    /**
     * Boxed so it can hold null. The int overload of setDiaFaturamentoContrato always stores a
     * value, while the Integer overload may store null.
     */
    private Integer diaFaturamentoContrato;
    private LocalDate dataVencimentoContrato;
    /**
     * transferencia, transferenciaEntradaAutomatica and the transfer stock-location and
     * destination ids are independent fields. No method here sets one from another, so callers
     * must keep them consistent.
     */
    private boolean transferencia;
    private String cnpjCpf;
    private String estado;
    private String cnpjCpfTransportadora;
    private String cnpjCpfTranspRedesp;
    private TipoFrete tipoFrete;
    private BigDecimal baseIcms;
    private BigDecimal baseIcmsNaoAproveitado;
    private BigDecimal icms;
    private BigDecimal icmsNaoAproveitado;
    private TipoTelefone tipoTelefone;
    private String telefone;
    private TipoContribuinte tipoContribuinte;
    /**
     * The amount on credit terms. The field may be null, but getAPrazo turns null into ZERO and
     * somaAPrazo starts from ZERO, so callers cannot tell an unset amount from zero. AVista
     * follows the same pattern.
     */
    private BigDecimal APrazo;
    /**
     * pesoBruto, pesoLiquido and quantidade start at ZERO, so a fresh note has usable weights. The
     * DocumentoPesavelInterface setters accept null, however, and the getters then return null
     * with no fallback.
     */
    private BigDecimal pesoBruto = BigDecimal.ZERO;
    private BigDecimal pesoLiquido = BigDecimal.ZERO;
    /**
     * The documentosReferenciados* lists start null, and their setters replace them whole with the
     * caller's own list. documentosReferenciadosNotaFiscal is the only one created on demand, by
     * adicionaNotaFiscalReferenciada.
     */
    @BDTransient
    private List<NotaFiscalDocumentoReferenciado> documentosReferenciadosOperacao;
    @BDTransient
    private List<NotaFiscalDocumentoReferenciado> documentosReferenciadosNfce;
    @BDTransient
    private List<NotaFiscalDocumentoReferenciado> documentosReferenciadosSat;
    @BDTransient
    private List documentosReferenciadosCteTerceiros;
    @BDTransient
    private List<NotaFiscalDocumentoReferenciado> documentosReferenciadosNotaFiscal;
    /**
     * Links to other records are held as Long ids, and null means no link is set. No id here is
     * checked against anything, so a wrong id is stored as readily as a right one.
     */
    private Long idPlanoContas;
    private Long idCfop;
    private boolean naoEstornarFinanceiro;
    /**
     * Items are stored as given, and the getter returns that same list. accumulateAllIbsCbsIs does
     * not read this field; it totals whichever list it receives, so pass getNotaFiscalItens() when
     * the header totals should match these items.
     */
    @BDTransient
    private List<NotaFiscalItem> notaFiscalItens;
    /**
     * totalFinanceiroItens and totalFinanceiro are separate fields. No method here derives either
     * one from the items or from listaDocumentoFinanceiro.
     */
    private BigDecimal totalFinanceiroItens;
    private String cidade;
    private String nomeTransportadora;
    private String cidadeTransportadora;
    private String estadotransportadora;
    private String estadoVeiculo;
    private String nomeTranspRedesp;
    private String cidadeTranspRedesp;
    private String estadoTranspRedesp;
    private Long nsu;
    /**
     * Unlike the other child lists, this one starts as an empty ArrayList.
     * getListaDocumentoFinanceiro therefore returns a non-null list until
     * setListaDocumentoFinanceiro stores null.
     */
    @BDTransient
    private List<NotaFiscalDocumentoFinanceiro> listaDocumentoFinanceiro = new ArrayList<>();
    private BigDecimal percentualComissaoFaturamento;
    private BigDecimal percentualComissaoQuitacao;
    @BDTransient
    private List<CentroCustoRateio> rateiosCentroCusto;
    private Long idUsuarioLiberouAtraso;
    private Long idUsuarioLiberouLimite;
    private BigDecimal totalProduto;
    private BigDecimal totalServicos;
    private String infoCompGerada;
    private String infoFiscoGerada;
    /**
     * Stored as set. No method here recomputes it from totalProduto, totalServicos, freight,
     * discounts or taxes, so update it whenever any of those change.
     */
    private BigDecimal valorTotalNota;
    private BigDecimal descontoSubtotal;
    /**
     * frete, seguro and outrasDespesas start at ZERO. Their setters accept null and overwrite that
     * default, after which their getters return null.
     */
    private BigDecimal frete = BigDecimal.ZERO;
    private BigDecimal seguro = BigDecimal.ZERO;
    private BigDecimal outrasDespesas = BigDecimal.ZERO;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal icmsSubstituicao;
    private BigDecimal icmsFundoPobrezaST;
    private String infoCompPersonalizada;
    private Long idRepresentante;
    private BigDecimal quantidade = BigDecimal.ZERO;
    private Long idTransacaoFinanceira;
    private BigDecimal AVista;
    /**
     * Installments. No setter exists, and within this class only addDuplicata creates the list and
     * appends to it. getDuplicatas returns null until the first call, and the parcela numbers stay
     * sequential only while every entry goes through addDuplicata.
     */
    private List<FinanceiroDado> duplicatas;
    private String numeroContaCorrenteBancoCheque;
    private String agenciaBancoCheque;
    private String cpfCnpjEmitenteCheque;
    private LocalDate vencimentoCheque;
    private Long idBancoCheque;
    private String nomeEmitenteCheque;
    private String numeroCheque;
    /**
     * Tax totals such as these start null and have no defaults. Only the freight group, the
     * weights, quantidade and valorAFRMM start at ZERO.
     */
    private BigDecimal ipi;
    private BigDecimal pis;
    private BigDecimal cofins;
    private BigDecimal funrural;
    private BigDecimal impostoImportacao;
    private BigDecimal valorVendor;
    private BigDecimal valorImpostosIncentivados;
    private BigDecimal retencaoISS;
    private BigDecimal iss;
    private BigDecimal impostoAproximado;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal totalIcmsMonofasicoRetencao;
    private BigDecimal pisRetido;
    private BigDecimal cofinsRetido;
    private BigDecimal contribuicaoSocial;
    private BigDecimal inss;
    private BigDecimal impostoRenda;
    private BigDecimal despesasImportacao;
    private BigDecimal baseICMSSTAnterior;
    private BigDecimal valorICMSSTAnterior;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal valorIcmsEfetivo;
    /**
     * Header IBS/CBS totals. accumulateAllIbsCbsIs overwrites all five together, so values stored
     * earlier through these setters are lost when it runs.
     */
    private BigDecimal baseCalculoIbsCbs;
    private BigDecimal valorIbsMun;
    private BigDecimal valorIbsUf;
    private BigDecimal valorIbs;
    private BigDecimal valorCbs;
    private TipoRateioCentroCusto tipoRateioCentroCusto;
    /**
     * posAPrazo, cheque, dinheiro, pix, devolucao, outros, posAVista and carteiraDigital start
     * null and grow through their soma* methods. Unlike getAPrazo and getAVista, their getters
     * return null when nothing has been added, so any sum over them needs a null check.
     */
    private BigDecimal posAPrazo;
    private boolean validarDocumentosEmAtraso;
    private BigDecimal cheque;
    /**
     * Keys are Integer and values are lists of Long. It starts null, is replaced only as a whole
     * by setMapOrigens, and the getter hands out the stored map itself.
     */
    @BDTransient
    private Map<Integer, List<Long>> mapOrigens;
    private LocalDate mesAnoReferenciaContrato;
    private boolean geraNovoPedidoSaldo;
    /**
     * Holds the Consignacao object itself, alongside the separate ids idDocumentoConsignacao and
     * idNotaEntradaConsignacao. Nothing here keeps the object and the ids in step.
     */
    private Consignacao consignacao;
    private byte[] arquivoXmlNotaOriginal;
    @BDTransient
    private List<FinanceiroDado> documentosEmRemessaBancaria;
    private Long idFilial;
    private Long idLocalEstoque;
    /**
     * Defaults to FormaEmissaoNfe.NORMAL. setFormaEmissaoNfe(null) removes that default, and the
     * getter then returns null.
     */
    private FormaEmissaoNfe formaEmissaoNfe = FormaEmissaoNfe.NORMAL;
    private byte[] arquivoXmlAssinado;
    private boolean alterado;
    private byte[] arquivoXmlDenegada;
    private String numeroNfse;
    private String indDescontoSubtotal;
    private String ordemDescontoAcrescimo;
    private String tipoDocumentoPaf;
    private Long hash;
    private BigDecimal percentualDescontoSubtotal;
    private CstPisCofins cstPisCofinsConhecimento;
    private Long idTipoCredito;
    private Long idDocumentoConsignacao;
    private Long idNotaEntradaConsignacao;
    private boolean consignacaoGerada;
    private Long idOperacaoFiscal;
    /**
     * The conference state. Within this class only atualizarStatusConferencia changes it, and
     * isConferido and permiteConferencia read it. Null means permiteConferencia is false, PENDENTE
     * awaits conference, and the two CONFERIDO values mark it finished.
     */
    private StatusConferencia statusConferencia;
    private boolean movimentacaoGravadaConferencia;
    private boolean possuiCartaCorrecao;
    /**
     * getEntradaSaida prefers this field over the date part of dataHoraEntradaSaida.
     */
    private LocalDate entradaSaida;
    private Long idRepresentante2;
    private String protocoloNfe;
    private String justificativaCancelamentoNfe;
    private String mensagemProtocoloNfe;
    private byte[] pdfNFSeNacional;
    private boolean nfseNacional;
    private BigDecimal dinheiro;
    private BigDecimal pix;
    private BigDecimal baseIss;
    /**
     * A boxed Integer, so getTipoAmbienteNfe may return null; unboxing it needs a check.
     */
    private Integer tipoAmbienteNfe;
    private BigDecimal descontoProduto;
    private BigDecimal descontoServicos;
    private LocalDate data;
    private String observacao;
    @BDTransient
    private List<ContratoVenda> listaContratosOrigem;
    private BigDecimal percentualRedBaseIcmsConhec;
    private BigDecimal aliquotaIcms;
    private BigDecimal basePisCofinsConhecimento;
    private BigDecimal aliquotaPisConhecimento;
    private BigDecimal aliquotaCofinsConhecimento;
    private CstICMS cstIcmsConhecimento;
    private CstSNICMS cstIcmsSnConhecimento;
    private LocalDate vencimento;
    private BigDecimal icmsRemetente;
    private BigDecimal icmsDestino;
    private BigDecimal icmsFundoPobreza;
    private Long idCidadeEntrega;
    private Long idCidade;
    private PresencaConsumidorNFE presencaConsumidor;
    private Long idIntermediadorMarketplace;
    private BigDecimal devolucao;
    private BigDecimal outros;
    private BigDecimal posAVista;
    private FinalidadeEmissaoNfeCFOP finalidadeEmissaoNfe;
    private BigDecimal totalFinanceiro;
    private String nomeEvento;
    private LocalDate dataInicioEvento;
    private LocalDate dataFimEvento;
    private String codigoIdentificadorEvento;
    private String cepEvento;
    private String logradouroEvento;
    private String numeroEnderecoEvento;
    private String complementoEvento;
    private String bairroEvento;
    private TipoDadosObraEnum tipoDadosObra;
    private String numeroIdentificacaoObra;
    private String codigoCadImobiliarioObra;
    private String cepObra;
    private String logradouroObra;
    private String numeroObra;
    private String bairroObra;
    private String complementoLocalObra;
    private String inscricaoImobiliariaObra;
    private Long idCidadePrestacaoServico;
    private String infoFisco;
    private BigDecimal carteiraDigital;
    private BigDecimal deposito;
    private boolean consumidorFinal;
    private Long idUsuarioInclusao;
    private boolean notaDesagregacaoInsumos;
    private LocalDateTime dataInclusao;
    private Long idMotivoDesconto;
    private Long idLocalRetirada;
    private Long idEstadoEntrega;
    /**
     * The delivery address and contact are separate text fields alongside idCidadeEntrega and
     * idEstadoEntrega. Nothing here checks the text against the ids.
     */
    private String enderecoEntrega;
    private String numeroEnderecoEntrega;
    private String complementoEntrega;
    private String bairroEntrega;
    private String cepEntrega;
    private String telefoneEntrega;
    private String celularEntrega;
    private String razaoSocialNomeEntrega;
    private String emailEntrega;
    private TipoPessoa tipoDocEntrega;
    private String cnpjCpfEntrega;
    private Long idEstadoTransportadora;
    private Long idCidadeTransportadora;
    private String enderecoTransportadora;
    private String ieTransportadora;
    private String numeroEnderecoTransportadora;
    private String placaVeiculo;
    private Long idEstadoVeiculo;
    private String especie;
    private String marca;
    private String numero;
    private Long idContaCorrenteDeposito;
    private Long idContaCorrentePix;
    private Long idAdmCarteiraDigital;
    private String codigoAutorizacaoPix;
    private LocalDate dataPreparacao;
    /**
     * The single-document reference fields (model, number, series, key, COO, PDV, date, ECF
     * series) sit alongside the documentosReferenciados* lists. Nothing here copies between the
     * two, so callers must keep each one up to date.
     */
    private ModeloNotaFiscal modeloDocumentoReferenciado;
    private String numeroDocumentoReferenciado;
    private String serieDocumentoReferenciado;
    private String chaveDocumentoReferenciado;
    private Integer cooDocumentoReferenciado;
    private Integer pdvDocumentoReferenciado;
    private LocalDate dataDocumentoReferenciado;
    private String ecfSerieDocumentoReferenciado;
    private String inscricaoEstadual;
    private ModeloNotaFiscal modeloNotaFiscal;
    private boolean devolucaoAutomatica;
    /**
     * Starts at ZERO like the freight fields, and setValorAFRMM accepts null.
     */
    private BigDecimal valorAFRMM = BigDecimal.ZERO;
    private String numeroDrawback;
    private String numeroDI;
    private Long idEstadoDesembaraco;
    private Long idEstado;
    /**
     * Created once as an empty HashMap and never replaced, since no setter exists.
     * getCurrentTimeMillisPedidosImportados hands out this same map, so callers fill and read it
     * in place. Both key and value are Long.
     */
    private Map<Long, Long> currentTimeMillisPedidosImportados = new HashMap<>();
    private String pedido;
    /**
     * getHoraSaida prefers this field over dataHoraEntradaSaida.
     */
    private LocalDateTime horaSaida;
    private NaturezaOperacaoConhecimentoTransporte cfopConhecimentoTransporte;
    private String linkNfse;
    private byte[] arquivoXmlEventoEpec;
    private BigDecimal acrescimosProduto;
    /**
     * getAcrescimoServicos reports null as ZERO, while getAcrescimosProduto returns
     * acrescimosProduto as stored, null included.
     */
    private BigDecimal acrescimoServicos;
    private int origemPrincipalRegraFiscal;
    private TipoRateioConhecimentoEntrada tipoRateioConhecimento;
    @BDTransient
    private List<NotaFiscalObsFisco> observacoesFisco;
    @BDTransient
    private List<NotaFiscalObsContribuinte> observacoesContribuinte;
    @BDTransient
    private List<NotaFiscalDefensivoAgricola> defensivosAgricolas;
    private Long idUsuarioAlteracao;
    private LocalDateTime dataAlteracao;
    private LocalDateTime dataHoraConsultaSituacao;
    private String mensagemTransmissaoNfe;
    /**
     * A primitive int. The Integer setter overload stores null as 0, so a stored 0 cannot be told
     * apart from a null code.
     */
    private int codigoStatusProtocoloNfe;
    private Long idNotaFiscalTransfDestino;
    private boolean canceladoPorEvento;
    private byte[] arquivoXmlConsultaSituacao;
    private String codigoCfop;
    private String cnpjEmissor;
    private Long idEntidadeFilialAnterior;
    private TipoDocumentoConsignacao tipoDocumentoConsignacao;
    private LocalDate cancelamento;
    private Long idUsuarioCancelamento;
    private Long idNotaDesagregacaoInsumos;
    private Long idOperacaoFiscalEntradaAutomatica;
    private Long idCidadeOrigemConhec;
    private Long idEstadoOrigemConhec;
    private Long idCidadeDestinoConhec;
    private Long idEstadoDestinoConhec;
    private boolean transmissaoPdv;
    private int transacao;
    private String endereco;
    private LocalDate dataEmissaoNotaProdutor;
    private String numeroEndereco;
    private String bairro;
    private Long idPais;
    private String numeroNotaProdutor;
    private StatusNotaFiscalConsignacaoEntrada statusConsignacaoEntrada;
    private boolean precoPendente;
    private Long idCarga;
    private boolean transferenciaEntradaAutomatica;
    private TipoGuiaTransito tipoGuiaTransito;
    private String numeroGuiaTransito;
    /**
     * A primitive int, so getOrigem reads 0 until a value is assigned.
     */
    private int origem;
    private Long idLocalEstoqueEntradaTransf;
    private Long idNotaFiscalVendaExpedicao;
    private Long idLocalEstoqueSaidaTransf;
    private LocalDate dataDI;
    private TipoDocumentoImportacao tipoDocumentoImportacao;
    private String localDesembaraco;
    private LocalDate dataDesembaraco;
    private String codigoExportador;
    private BigDecimal taxaSiscomex;
    private String protocoloEpec;
    private Long idTranspRedesp;
    private String ieTranspRedesp;
    private String enderecoTranspRedesp;
    private String numeroEnderecoTranspRedesp;
    private String obsTranspRedesp;
    private BigDecimal baseIcmsSTPresumido;
    private BigDecimal valorIcmsSTPresumido;
    private BigDecimal baseInss;
    private BigDecimal baseContribuicaoSocial;
    private BigDecimal baseImpostoRenda;
    private BigDecimal basePisRetido;
    private BigDecimal baseCofinsRetido;
    private BigDecimal valorPisIncentivado;
    private BigDecimal valorCofinsIncentivado;
    private BigDecimal valorIcmsIncentivado;
    private BigDecimal mediaAliquotaPisIncentivado;
    private BigDecimal mediaAliquotaCofinsIncentivado;
    private BigDecimal mediaAliquotaIcmsIncentivado;
    private BigDecimal baseFCPSTAnterior;
    private BigDecimal valorFCPSTAnterior;
    private BigDecimal icmsDiferido;
    private BigDecimal baseCalculoIcmsDifal;
    private BigDecimal valorIcmsDesoneradoSemDesconto;
    private BigDecimal totalQtdIcmsMonofasicoProprio;
    private BigDecimal totalIcmsMonofasicoProprio;
    private BigDecimal totalQtdIcmsMonofasicoRetencao;
    private BigDecimal totalQtdIcmsMonoRetAnterior;
    private BigDecimal totalIcmsMonoRetAnterior;
    private BigDecimal ipiOrigemDevolucao;
    private BigDecimal baseIpiOrigemDevolucao;
    private BigDecimal icmsStOrigemDevolucao;
    private BigDecimal baseIcmsStOrigemDevolucao;
    private Long idRegimeEspecial;
    private TipoEmissaoRegimeEspecial tipoEmissaoRegimeEspecial;
    private String codigoAutenticidadeNfse;
    private Long idEstadoPrestacaoServico;
    private String cep;
    private String complemento;
    private ModuloSistemaPeriodoContabil sistema;
    private LocalDate dataPeriodoContabil;
    private String codigo;
    private String descricaoCfop;
    private LocalDateTime dataHoraNsu;
    private String reciboTransmissaoNfe;
    private Integer codigoStatusTransmissaoNfe;
    private String recebimentoNfe;
    private boolean pixDinamico;
    private LocalDateTime previsaoEntrega;
    private String numeroSerieNotaProdutor;
    private TipoViaTransporteInternacional tipoViaTransporteInternacional;
    private FormaIntermedioImportacao formaIntermedioImportacao;
    private String serieGuiaTransito;
    private Long idEstadoGuiaTransito;
    private Long idEstadoSaidaPais;
    private String notaEmpenho;
    private String contrato;
    private String cpfCnpjAutorizadoXML;
    private ModeloNotaFiscal modeloNotaProdutor;
    private String localSaidaPais;
    private String localDespacho;
    private String numeroNota;
    private String situacaoNf;
    private String chaveValidacao;
    private byte[] arquivoXmlDps;
    private String chaveDps;
    private TipoCte tipoCte;
    private StatusDesagregacaoNotaFiscal statusDesagregacao;
    /**
     * These second commission percentages are stored apart from percentualComissaoFaturamento and
     * percentualComissaoQuitacao. No method here combines the two pairs.
     */
    private BigDecimal percentualComissaoFaturamento2;
    private BigDecimal percentualComissaoQuitacao2;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setPendenciaRps(PendenciaRps valor) {
        pendenciaRps = valor;
    }

    public byte[] getArquivoXmlAutorizada() {
        return arquivoXmlAutorizada;
    }

    public void setArquivoXmlAutorizada(byte[] valor) {
        arquivoXmlAutorizada = valor;
    }

    public StatusNotaFiscal getStatus() {
        return status;
    }

    public void setStatus(StatusNotaFiscal valor) {
        status = valor;
    }

    public Long getIdSerie() {
        return idSerie;
    }

    public void setIdSerie(Long valor) {
        idSerie = valor;
    }

    public boolean isImpresso() {
        return impresso;
    }

    public void setImpresso(boolean valor) {
        impresso = valor;
    }

    public Long getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Long valor) {
        idTipoDocumento = valor;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public Long getIdCondicaoPagto() {
        return idCondicaoPagto;
    }

    public void setIdCondicaoPagto(Long valor) {
        idCondicaoPagto = valor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public String getChaveNfe() {
        return chaveNfe;
    }

    public void setChaveNfe(String valor) {
        chaveNfe = valor;
    }

    public byte[] getArquivoXmlCancelada() {
        return arquivoXmlCancelada;
    }

    public void setArquivoXmlCancelada(byte[] valor) {
        arquivoXmlCancelada = valor;
    }

    public byte[] getArquivoXmlContingencia() {
        return arquivoXmlContingencia;
    }

    public void setArquivoXmlContingencia(byte[] valor) {
        arquivoXmlContingencia = valor;
    }

    public String getMotivoContingencia() {
        return motivoContingencia;
    }

    public void setMotivoContingencia(String valor) {
        motivoContingencia = valor;
    }

    public String getDataContingencia() {
        return dataContingencia;
    }

    public void setDataContingencia(String valor) {
        dataContingencia = valor;
    }

    public String getHoraContingencia() {
        return horaContingencia;
    }

    public void setHoraContingencia(String valor) {
        horaContingencia = valor;
    }

    public TipoEmissaoNotaFiscal getTipoEmissao() {
        return tipoEmissao;
    }

    public void setTipoEmissao(TipoEmissaoNotaFiscal valor) {
        tipoEmissao = valor;
    }

    public TipoNotaFiscal getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoNotaFiscal valor) {
        tipoDocumento = valor;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public void setIdTransportadora(Long valor) {
        idTransportadora = valor;
    }

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(LocalDateTime valor) {
        dataHoraEmissao = valor;
    }

    public LocalDateTime getDataHoraEntradaSaida() {
        return dataHoraEntradaSaida;
    }

    public void setDataHoraEntradaSaida(LocalDateTime valor) {
        dataHoraEntradaSaida = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public void setSerie(Long valor) {
        // Null stays null, and any other value becomes its decimal text: 5L gives "5" and 0L gives
        // "0". A bare setSerie(null) does not compile, because both overloads accept null and
        // neither is more specific, so cast the null to String or Long.
        serie = valor == null ? null : String.valueOf(valor);
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public LocalDate getEmissao() {
        // Prefers emissao. When it is null, returns the date part of dataHoraEmissao, or null when
        // both are null. A non-null emissao wins even when it names a different day than
        // dataHoraEmissao.
        return emissao != null ? emissao : dataHoraEmissao == null ? null : dataHoraEmissao.toLocalDate();
    }

    public boolean isNotaEntrada() {
        // Calls equals on the constant, so a null tipoDocumento gives false instead of a
        // NullPointerException.
        return TipoNotaFiscal.ENTRADA.equals(tipoDocumento);
    }

    public boolean isEmissaoTerceiros() {
        return TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissao);
    }

    public boolean isNotaSaida() {
        return TipoNotaFiscal.SAIDA.equals(tipoDocumento);
    }

    public int getOrigemPrincipal() {
        return origemPrincipal;
    }

    public void setOrigemPrincipal(int valor) {
        origemPrincipal = valor;
    }

    public LocalDate getDataPedido() {
        return dataPedido;
    }

    public void setDataPedido(LocalDate valor) {
        dataPedido = valor;
    }

    public Integer getDiaFaturamentoContrato() {
        return diaFaturamentoContrato;
    }

    /**
     * An int argument binds to this overload and is boxed. An Integer argument binds to the other
     * overload without unboxing, so passing a null Integer stores null instead of throwing.
     */
    public void setDiaFaturamentoContrato(int valor) {
        diaFaturamentoContrato = valor;
    }

    public void setDiaFaturamentoContrato(Integer valor) {
        diaFaturamentoContrato = valor;
    }

    public LocalDate getDataVencimentoContrato() {
        return dataVencimentoContrato;
    }

    public void setDataVencimentoContrato(LocalDate valor) {
        dataVencimentoContrato = valor;
    }

    public boolean isTransferencia() {
        return transferencia;
    }

    public void setTransferencia(boolean valor) {
        transferencia = valor;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public String getCnpjCpfTransportadora() {
        return cnpjCpfTransportadora;
    }

    public void setCnpjCpfTransportadora(String valor) {
        cnpjCpfTransportadora = valor;
    }

    public String getCnpjCpfTranspRedesp() {
        return cnpjCpfTranspRedesp;
    }

    public void setCnpjCpfTranspRedesp(String valor) {
        cnpjCpfTranspRedesp = valor;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete valor) {
        tipoFrete = valor;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    public BigDecimal getBaseIcmsNaoAproveitado() {
        return baseIcmsNaoAproveitado;
    }

    public void setBaseIcmsNaoAproveitado(BigDecimal valor) {
        baseIcmsNaoAproveitado = valor;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal valor) {
        icms = valor;
    }

    public BigDecimal getIcmsNaoAproveitado() {
        return icmsNaoAproveitado;
    }

    public void setIcmsNaoAproveitado(BigDecimal valor) {
        icmsNaoAproveitado = valor;
    }

    public TipoTelefone getTipoTelefone() {
        return tipoTelefone;
    }

    public void setTipoTelefone(TipoTelefone valor) {
        tipoTelefone = valor;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String valor) {
        telefone = valor;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public void setTipoContribuinte(TipoContribuinte valor) {
        tipoContribuinte = valor;
    }

    public BigDecimal getAPrazo() {
        // Examples: a new note gives ZERO; after somaAPrazo(100) and somaAPrazo(50.25) it gives
        // 150.25; after setAPrazo(null) it gives ZERO again.
        return APrazo == null ? BigDecimal.ZERO : APrazo;
    }

    public void setAPrazo(BigDecimal valor) {
        APrazo = valor;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(BigDecimal valor) {
        pesoBruto = valor;
    }

    public BigDecimal getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(BigDecimal valor) {
        pesoLiquido = valor;
    }

    public List<NotaFiscalDocumentoReferenciado> getDocumentosReferenciadosOperacao() {
        return documentosReferenciadosOperacao;
    }

    public void setDocumentosReferenciadosOperacao(List<NotaFiscalDocumentoReferenciado> valor) {
        documentosReferenciadosOperacao = valor;
    }

    public List<NotaFiscalDocumentoReferenciado> getDocumentosReferenciadosNfce() {
        return documentosReferenciadosNfce;
    }

    public void setDocumentosReferenciadosNfce(List<NotaFiscalDocumentoReferenciado> valor) {
        documentosReferenciadosNfce = valor;
    }

    public List<NotaFiscalDocumentoReferenciado> getDocumentosReferenciadosSat() {
        return documentosReferenciadosSat;
    }

    public void setDocumentosReferenciadosSat(List<NotaFiscalDocumentoReferenciado> valor) {
        documentosReferenciadosSat = valor;
    }

    public List getDocumentosReferenciadosCteTerceiros() {
        return documentosReferenciadosCteTerceiros;
    }

    public void setDocumentosReferenciadosCteTerceiros(List<NotaFiscalDocumentoReferenciado> valor) {
        documentosReferenciadosCteTerceiros = valor;
    }

    public List<NotaFiscalDocumentoReferenciado> getDocumentosReferenciadosNotaFiscal() {
        return documentosReferenciadosNotaFiscal;
    }

    public void setDocumentosReferenciadosNotaFiscal(List<NotaFiscalDocumentoReferenciado> valor) {
        documentosReferenciadosNotaFiscal = valor;
    }

    public Long getIdPlanoContas() {
        return idPlanoContas;
    }

    public void setIdPlanoContas(Long valor) {
        idPlanoContas = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public boolean isNaoEstornarFinanceiro() {
        return naoEstornarFinanceiro;
    }

    public void setNaoEstornarFinanceiro(boolean valor) {
        naoEstornarFinanceiro = valor;
    }

    public List<NotaFiscalItem> getNotaFiscalItens() {
        // Returns the stored list, not a copy, so changes a caller makes to it are changes to this
        // note's items.
        return notaFiscalItens;
    }

    public void setNotaFiscalItens(List<NotaFiscalItem> valor) {
        notaFiscalItens = valor;
    }

    public BigDecimal getTotalFinanceiroItens() {
        return totalFinanceiroItens;
    }

    public void setTotalFinanceiroItens(BigDecimal valor) {
        totalFinanceiroItens = valor;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String valor) {
        cidade = valor;
    }

    public String getNomeTransportadora() {
        return nomeTransportadora;
    }

    public void setNomeTransportadora(String valor) {
        nomeTransportadora = valor;
    }

    public void setCidadeTransportadora(String valor) {
        cidadeTransportadora = valor;
    }

    public void setEstadotransportadora(String valor) {
        estadotransportadora = valor;
    }

    public void setEstadoVeiculo(String valor) {
        estadoVeiculo = valor;
    }

    public String getNomeTranspRedesp() {
        return nomeTranspRedesp;
    }

    public void setNomeTranspRedesp(String valor) {
        nomeTranspRedesp = valor;
    }

    public String getCidadeTranspRedesp() {
        return cidadeTranspRedesp;
    }

    public void setCidadeTranspRedesp(String valor) {
        cidadeTranspRedesp = valor;
    }

    public String getEstadoTranspRedesp() {
        return estadoTranspRedesp;
    }

    public void setEstadoTranspRedesp(String valor) {
        estadoTranspRedesp = valor;
    }

    public Long getNsu() {
        return nsu;
    }

    public void setNsu(Long valor) {
        nsu = valor;
    }

    public List<NotaFiscalDocumentoFinanceiro> getListaDocumentoFinanceiro() {
        return listaDocumentoFinanceiro;
    }

    public void setListaDocumentoFinanceiro(List<NotaFiscalDocumentoFinanceiro> valor) {
        listaDocumentoFinanceiro = valor;
    }

    public BigDecimal getPercentualComissaoFaturamento() {
        return percentualComissaoFaturamento;
    }

    public void setPercentualComissaoFaturamento(BigDecimal valor) {
        percentualComissaoFaturamento = valor;
    }

    public BigDecimal getPercentualComissaoQuitacao() {
        return percentualComissaoQuitacao;
    }

    public void setPercentualComissaoQuitacao(BigDecimal valor) {
        percentualComissaoQuitacao = valor;
    }

    public List<CentroCustoRateio> getRateiosCentroCusto() {
        return rateiosCentroCusto;
    }

    public void setRateiosCentroCusto(List<CentroCustoRateio> valor) {
        rateiosCentroCusto = valor;
    }

    public Long getIdUsuarioLiberouAtraso() {
        return idUsuarioLiberouAtraso;
    }

    public Long getIdUsuarioLiberouLimite() {
        return idUsuarioLiberouLimite;
    }

    public void setIdUsuarioLiberouLimite(Long valor) {
        idUsuarioLiberouLimite = valor;
    }

    public BigDecimal getTotalProduto() {
        return totalProduto;
    }

    public void setTotalProduto(BigDecimal valor) {
        totalProduto = valor;
    }

    public BigDecimal getTotalServicos() {
        return totalServicos;
    }

    public void setTotalServicos(BigDecimal valor) {
        totalServicos = valor;
    }

    public String getInfoCompGerada() {
        return infoCompGerada;
    }

    public void setInfoCompGerada(String valor) {
        infoCompGerada = valor;
    }

    public String getInfoFiscoGerada() {
        return infoFiscoGerada;
    }

    public void setInfoFiscoGerada(String valor) {
        infoFiscoGerada = valor;
    }

    public BigDecimal getValorTotalNota() {
        return valorTotalNota;
    }

    public void setValorTotalNota(BigDecimal valor) {
        valorTotalNota = valor;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public void setDescontoSubtotal(BigDecimal valor) {
        descontoSubtotal = valor;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public BigDecimal getSeguro() {
        return seguro;
    }

    public void setSeguro(BigDecimal valor) {
        seguro = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public void setBaseIcmsSubstituicao(BigDecimal valor) {
        baseIcmsSubstituicao = valor;
    }

    public BigDecimal getIcmsSubstituicao() {
        return icmsSubstituicao;
    }

    public void setIcmsSubstituicao(BigDecimal valor) {
        icmsSubstituicao = valor;
    }

    public BigDecimal getIcmsFundoPobrezaST() {
        return icmsFundoPobrezaST;
    }

    public void setIcmsFundoPobrezaST(BigDecimal valor) {
        icmsFundoPobrezaST = valor;
    }

    public String getInfoCompPersonalizada() {
        return infoCompPersonalizada;
    }

    public void setInfoCompPersonalizada(String valor) {
        infoCompPersonalizada = valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Long valor) {
        idRepresentante = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdTransacaoFinanceira() {
        return idTransacaoFinanceira;
    }

    public void setIdTransacaoFinanceira(Long valor) {
        idTransacaoFinanceira = valor;
    }

    public BigDecimal getAVista() {
        // Follows the same null-to-ZERO rule as getAPrazo; somaAVista is the matching accumulator.
        return AVista == null ? BigDecimal.ZERO : AVista;
    }

    public void setAVista(BigDecimal valor) {
        AVista = valor;
    }

    public List<FinanceiroDado> getDuplicatas() {
        // Returns the live list, or null before any addDuplicata call. Appending to it directly
        // bypasses the parcela numbering that addDuplicata applies.
        return duplicatas;
    }

    public String getNumeroContaCorrenteBancoCheque() {
        return numeroContaCorrenteBancoCheque;
    }

    public void setNumeroContaCorrenteBancoCheque(String valor) {
        numeroContaCorrenteBancoCheque = valor;
    }

    public String getAgenciaBancoCheque() {
        return agenciaBancoCheque;
    }

    public void setAgenciaBancoCheque(String valor) {
        agenciaBancoCheque = valor;
    }

    public String getCpfCnpjEmitenteCheque() {
        return cpfCnpjEmitenteCheque;
    }

    public void setCpfCnpjEmitenteCheque(String valor) {
        cpfCnpjEmitenteCheque = valor;
    }

    public LocalDate getVencimentoCheque() {
        return vencimentoCheque;
    }

    public void setVencimentoCheque(LocalDate valor) {
        vencimentoCheque = valor;
    }

    public Long getIdBancoCheque() {
        return idBancoCheque;
    }

    public void setIdBancoCheque(Long valor) {
        idBancoCheque = valor;
    }

    public String getNomeEmitenteCheque() {
        return nomeEmitenteCheque;
    }

    public void setNomeEmitenteCheque(String valor) {
        nomeEmitenteCheque = valor;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal valor) {
        pis = valor;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal valor) {
        cofins = valor;
    }

    public BigDecimal getFunrural() {
        return funrural;
    }

    public BigDecimal getImpostoImportacao() {
        return impostoImportacao;
    }

    public void setImpostoImportacao(BigDecimal valor) {
        impostoImportacao = valor;
    }

    public BigDecimal getValorVendor() {
        return valorVendor;
    }

    public void setValorVendor(BigDecimal valor) {
        valorVendor = valor;
    }

    public BigDecimal getValorImpostosIncentivados() {
        return valorImpostosIncentivados;
    }

    public void setValorImpostosIncentivados(BigDecimal valor) {
        valorImpostosIncentivados = valor;
    }

    public BigDecimal getRetencaoISS() {
        return retencaoISS;
    }

    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    public BigDecimal getImpostoAproximado() {
        return impostoAproximado;
    }

    public void setImpostoAproximado(BigDecimal valor) {
        impostoAproximado = valor;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public void setIcmsFundoPobrezaInterno(BigDecimal valor) {
        icmsFundoPobrezaInterno = valor;
    }

    public BigDecimal getTotalIcmsMonofasicoRetencao() {
        return totalIcmsMonofasicoRetencao;
    }

    public void setTotalIcmsMonofasicoRetencao(BigDecimal valor) {
        totalIcmsMonofasicoRetencao = valor;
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

    public BigDecimal getContribuicaoSocial() {
        return contribuicaoSocial;
    }

    public void setContribuicaoSocial(BigDecimal valor) {
        contribuicaoSocial = valor;
    }

    public BigDecimal getInss() {
        return inss;
    }

    public void setInss(BigDecimal valor) {
        inss = valor;
    }

    public BigDecimal getImpostoRenda() {
        return impostoRenda;
    }

    public void setImpostoRenda(BigDecimal valor) {
        impostoRenda = valor;
    }

    public BigDecimal getDespesasImportacao() {
        return despesasImportacao;
    }

    public void setDespesasImportacao(BigDecimal valor) {
        despesasImportacao = valor;
    }

    public BigDecimal getBaseICMSSTAnterior() {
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

    public BigDecimal getBaseIcmsEfetivo() {
        return baseIcmsEfetivo;
    }

    public void setBaseIcmsEfetivo(BigDecimal valor) {
        baseIcmsEfetivo = valor;
    }

    public BigDecimal getValorIcmsEfetivo() {
        return valorIcmsEfetivo;
    }

    public void setValorIcmsEfetivo(BigDecimal valor) {
        valorIcmsEfetivo = valor;
    }

    /**
     * These five IBS/CBS accessors hold header totals. NotaFiscal implements only the empty
     * DocumentoTributavelIbsCbsIs, not ItemTributavelIbsCbsIs, so zerarAtributosIbsCbsIs never
     * touches them; accumulateAllIbsCbsIs is what refreshes them.
     */
    public BigDecimal getBaseCalculoIbsCbs() {
        return baseCalculoIbsCbs;
    }

    public void setBaseCalculoIbsCbs(BigDecimal valor) {
        baseCalculoIbsCbs = valor;
    }

    public BigDecimal getValorIbsMun() {
        return valorIbsMun;
    }

    public void setValorIbsMun(BigDecimal valor) {
        valorIbsMun = valor;
    }

    public BigDecimal getValorIbsUf() {
        return valorIbsUf;
    }

    public void setValorIbsUf(BigDecimal valor) {
        valorIbsUf = valor;
    }

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public void setValorIbs(BigDecimal valor) {
        valorIbs = valor;
    }

    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    public void setValorCbs(BigDecimal valor) {
        valorCbs = valor;
    }

    public TipoRateioCentroCusto getTipoRateioCentroCusto() {
        return tipoRateioCentroCusto;
    }

    public void setTipoRateioCentroCusto(TipoRateioCentroCusto valor) {
        tipoRateioCentroCusto = valor;
    }

    public BigDecimal getPosAPrazo() {
        return posAPrazo;
    }

    public void setPosAPrazo(BigDecimal valor) {
        posAPrazo = valor;
    }

    public boolean isValidarDocumentosEmAtraso() {
        return validarDocumentosEmAtraso;
    }

    public void setValidarDocumentosEmAtraso(boolean valor) {
        validarDocumentosEmAtraso = valor;
    }

    public BigDecimal getCheque() {
        return cheque;
    }

    public void setCheque(BigDecimal valor) {
        cheque = valor;
    }

    public Map<Integer, List<Long>> getMapOrigens() {
        return mapOrigens;
    }

    public void setMapOrigens(Map<Integer, List<Long>> valor) {
        mapOrigens = valor;
    }

    public LocalDate getMesAnoReferenciaContrato() {
        return mesAnoReferenciaContrato;
    }

    public void setMesAnoReferenciaContrato(LocalDate valor) {
        mesAnoReferenciaContrato = valor;
    }

    public boolean isGeraNovoPedidoSaldo() {
        return geraNovoPedidoSaldo;
    }

    public void setGeraNovoPedidoSaldo(boolean valor) {
        geraNovoPedidoSaldo = valor;
    }

    public Consignacao getConsignacao() {
        return consignacao;
    }

    public void setConsignacao(Consignacao valor) {
        consignacao = valor;
    }

    public byte[] getArquivoXmlNotaOriginal() {
        return arquivoXmlNotaOriginal;
    }

    public void setArquivoXmlNotaOriginal(byte[] valor) {
        arquivoXmlNotaOriginal = valor;
    }

    public List<FinanceiroDado> getDocumentosEmRemessaBancaria() {
        return documentosEmRemessaBancaria;
    }

    public void setDocumentosEmRemessaBancaria(List<FinanceiroDado> valor) {
        documentosEmRemessaBancaria = valor;
    }

    /**
     * Also satisfies DocumentoTributavelnterface.getIdFilial, and may return null.
     */
    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public FormaEmissaoNfe getFormaEmissaoNfe() {
        return formaEmissaoNfe;
    }

    public void setFormaEmissaoNfe(FormaEmissaoNfe valor) {
        formaEmissaoNfe = valor;
    }

    public byte[] getArquivoXmlAssinado() {
        return arquivoXmlAssinado;
    }

    public void setArquivoXmlAssinado(byte[] valor) {
        arquivoXmlAssinado = valor;
    }

    public void setAlterado(boolean valor) {
        alterado = valor;
    }

    public boolean isConhecimentoTransporte() {
        // Uses the same null-safe comparison as isNotaEntrada.
        return TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.equals(tipoDocumento);
    }

    public byte[] getArquivoXmlDenegada() {
        return arquivoXmlDenegada;
    }

    public String getNumeroNfse() {
        return numeroNfse;
    }

    public void setIndDescontoSubtotal(String valor) {
        indDescontoSubtotal = valor;
    }

    public void setOrdemDescontoAcrescimo(String valor) {
        ordemDescontoAcrescimo = valor;
    }

    public void setTipoDocumentoPaf(String valor) {
        tipoDocumentoPaf = valor;
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    public CstPisCofins getCstPisCofinsConhecimento() {
        return cstPisCofinsConhecimento;
    }

    public void setCstPisCofinsConhecimento(CstPisCofins valor) {
        cstPisCofinsConhecimento = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdDocumentoConsignacao(Long valor) {
        idDocumentoConsignacao = valor;
    }

    public void setIdNotaEntradaConsignacao(Long valor) {
        idNotaEntradaConsignacao = valor;
    }

    public void setConsignacaoGerada(boolean valor) {
        consignacaoGerada = valor;
    }

    public Long getIdOperacaoFiscal() {
        return idOperacaoFiscal;
    }

    public void setIdOperacaoFiscal(Long valor) {
        idOperacaoFiscal = valor;
    }

    public StatusConferencia getStatusConferencia() {
        return statusConferencia;
    }

    public boolean isMovimentacaoGravadaConferencia() {
        return movimentacaoGravadaConferencia;
    }

    public void setMovimentacaoGravadaConferencia(boolean valor) {
        movimentacaoGravadaConferencia = valor;
    }

    public boolean isPossuiCartaCorrecao() {
        return possuiCartaCorrecao;
    }

    public void setPossuiCartaCorrecao(boolean valor) {
        possuiCartaCorrecao = valor;
    }

    public LocalDate getEntradaSaida() {
        // Prefers entradaSaida, then the date part of dataHoraEntradaSaida, then null. For
        // example, with entradaSaida null and dataHoraEntradaSaida set, it returns the day of that
        // date-time.
        return entradaSaida != null ? entradaSaida : dataHoraEntradaSaida == null ? null : dataHoraEntradaSaida.toLocalDate();
    }

    public Long getIdRepresentante2() {
        return idRepresentante2;
    }

    public void setIdRepresentante2(Long valor) {
        idRepresentante2 = valor;
    }

    public String getProtocoloNfe() {
        return protocoloNfe;
    }

    public void setProtocoloNfe(String valor) {
        protocoloNfe = valor;
    }

    public void setJustificativaCancelamentoNfe(String valor) {
        justificativaCancelamentoNfe = valor;
    }

    public String getMensagemProtocoloNfe() {
        return mensagemProtocoloNfe;
    }

    public void setMensagemProtocoloNfe(String valor) {
        mensagemProtocoloNfe = valor;
    }

    public byte[] getPdfNFSeNacional() {
        return pdfNFSeNacional;
    }

    public void setPdfNFSeNacional(byte[] valor) {
        pdfNFSeNacional = valor;
    }

    public boolean isNfseNacional() {
        return nfseNacional;
    }

    public void setNfseNacional(boolean valor) {
        nfseNacional = valor;
    }

    public BigDecimal getDinheiro() {
        return dinheiro;
    }

    public void setDinheiro(BigDecimal valor) {
        dinheiro = valor;
    }

    public BigDecimal getPix() {
        return pix;
    }

    public void setPix(BigDecimal valor) {
        pix = valor;
    }

    public BigDecimal getBaseIss() {
        return baseIss;
    }

    public void setBaseIss(BigDecimal valor) {
        baseIss = valor;
    }

    public Integer getTipoAmbienteNfe() {
        return tipoAmbienteNfe;
    }

    public void setTipoAmbienteNfe(Integer valor) {
        tipoAmbienteNfe = valor;
    }

    public BigDecimal getDescontoProduto() {
        return descontoProduto;
    }

    public void setDescontoProduto(BigDecimal valor) {
        descontoProduto = valor;
    }

    public BigDecimal getDescontoServicos() {
        return descontoServicos;
    }

    public void setDescontoServicos(BigDecimal valor) {
        descontoServicos = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public String getObservacao() {
        return observacao;
    }

    public List<ContratoVenda> getListaContratosOrigem() {
        return listaContratosOrigem;
    }

    public void setListaContratosOrigem(List<ContratoVenda> valor) {
        listaContratosOrigem = valor;
    }

    public BigDecimal getPercentualRedBaseIcmsConhec() {
        return percentualRedBaseIcmsConhec;
    }

    public void setPercentualRedBaseIcmsConhec(BigDecimal valor) {
        percentualRedBaseIcmsConhec = valor;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal valor) {
        aliquotaIcms = valor;
    }

    public BigDecimal getBasePisCofinsConhecimento() {
        return basePisCofinsConhecimento;
    }

    public BigDecimal getAliquotaPisConhecimento() {
        return aliquotaPisConhecimento;
    }

    public BigDecimal getAliquotaCofinsConhecimento() {
        return aliquotaCofinsConhecimento;
    }

    public CstICMS getCstIcmsConhecimento() {
        return cstIcmsConhecimento;
    }

    public void setCstIcmsConhecimento(CstICMS valor) {
        cstIcmsConhecimento = valor;
    }

    public CstSNICMS getCstIcmsSnConhecimento() {
        return cstIcmsSnConhecimento;
    }

    public void setCstIcmsSnConhecimento(CstSNICMS valor) {
        cstIcmsSnConhecimento = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public BigDecimal getIcmsRemetente() {
        return icmsRemetente;
    }

    public void setIcmsRemetente(BigDecimal valor) {
        icmsRemetente = valor;
    }

    public BigDecimal getIcmsDestino() {
        return icmsDestino;
    }

    public void setIcmsDestino(BigDecimal valor) {
        icmsDestino = valor;
    }

    public BigDecimal getIcmsFundoPobreza() {
        return icmsFundoPobreza;
    }

    public void setIcmsFundoPobreza(BigDecimal valor) {
        icmsFundoPobreza = valor;
    }

    public boolean isEmissaoPropria() {
        // Fulfils DocumentoTributavelnterface.isEmissaoPropria. With a null tipoEmissao it returns
        // false, so code reading it through that interface treats an unset note as not
        // self-issued.
        return TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissao);
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public void setIdCidadeEntrega(Long valor) {
        idCidadeEntrega = valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public PresencaConsumidorNFE getPresencaConsumidor() {
        return presencaConsumidor;
    }

    public void setPresencaConsumidor(PresencaConsumidorNFE valor) {
        presencaConsumidor = valor;
    }

    public Long getIdIntermediadorMarketplace() {
        return idIntermediadorMarketplace;
    }

    public void setIdIntermediadorMarketplace(Long valor) {
        idIntermediadorMarketplace = valor;
    }

    public BigDecimal getDevolucao() {
        return devolucao;
    }

    public void setDevolucao(BigDecimal valor) {
        devolucao = valor;
    }

    public BigDecimal getOutros() {
        return outros;
    }

    public void setOutros(BigDecimal valor) {
        outros = valor;
    }

    public BigDecimal getPosAVista() {
        return posAVista;
    }

    public void setPosAVista(BigDecimal valor) {
        posAVista = valor;
    }

    public FinalidadeEmissaoNfeCFOP getFinalidadeEmissaoNfe() {
        return finalidadeEmissaoNfe;
    }

    public void setFinalidadeEmissaoNfe(FinalidadeEmissaoNfeCFOP valor) {
        finalidadeEmissaoNfe = valor;
    }

    public BigDecimal getTotalFinanceiro() {
        return totalFinanceiro;
    }

    public String getNomeEvento() {
        return nomeEvento;
    }

    public void setNomeEvento(String valor) {
        nomeEvento = valor;
    }

    public LocalDate getDataInicioEvento() {
        return dataInicioEvento;
    }

    public void setDataInicioEvento(LocalDate valor) {
        dataInicioEvento = valor;
    }

    public LocalDate getDataFimEvento() {
        return dataFimEvento;
    }

    public void setDataFimEvento(LocalDate valor) {
        dataFimEvento = valor;
    }

    public String getCodigoIdentificadorEvento() {
        return codigoIdentificadorEvento;
    }

    public void setCodigoIdentificadorEvento(String valor) {
        codigoIdentificadorEvento = valor;
    }

    public String getCepEvento() {
        return cepEvento;
    }

    public void setCepEvento(String valor) {
        cepEvento = valor;
    }

    public String getLogradouroEvento() {
        return logradouroEvento;
    }

    public void setLogradouroEvento(String valor) {
        logradouroEvento = valor;
    }

    public String getNumeroEnderecoEvento() {
        return numeroEnderecoEvento;
    }

    public void setNumeroEnderecoEvento(String valor) {
        numeroEnderecoEvento = valor;
    }

    public String getComplementoEvento() {
        return complementoEvento;
    }

    public void setComplementoEvento(String valor) {
        complementoEvento = valor;
    }

    public String getBairroEvento() {
        return bairroEvento;
    }

    public void setBairroEvento(String valor) {
        bairroEvento = valor;
    }

    public TipoDadosObraEnum getTipoDadosObra() {
        return tipoDadosObra;
    }

    public void setTipoDadosObra(TipoDadosObraEnum valor) {
        tipoDadosObra = valor;
    }

    public String getNumeroIdentificacaoObra() {
        return numeroIdentificacaoObra;
    }

    public void setNumeroIdentificacaoObra(String valor) {
        numeroIdentificacaoObra = valor;
    }

    public String getCodigoCadImobiliarioObra() {
        return codigoCadImobiliarioObra;
    }

    public void setCodigoCadImobiliarioObra(String valor) {
        codigoCadImobiliarioObra = valor;
    }

    public String getCepObra() {
        return cepObra;
    }

    public void setCepObra(String valor) {
        cepObra = valor;
    }

    public String getLogradouroObra() {
        return logradouroObra;
    }

    public void setLogradouroObra(String valor) {
        logradouroObra = valor;
    }

    public String getNumeroObra() {
        return numeroObra;
    }

    public void setNumeroObra(String valor) {
        numeroObra = valor;
    }

    public String getBairroObra() {
        return bairroObra;
    }

    public void setBairroObra(String valor) {
        bairroObra = valor;
    }

    public String getComplementoLocalObra() {
        return complementoLocalObra;
    }

    public void setComplementoLocalObra(String valor) {
        complementoLocalObra = valor;
    }

    public String getInscricaoImobiliariaObra() {
        return inscricaoImobiliariaObra;
    }

    public void setInscricaoImobiliariaObra(String valor) {
        inscricaoImobiliariaObra = valor;
    }

    public Long getIdCidadePrestacaoServico() {
        return idCidadePrestacaoServico;
    }

    public void setIdCidadePrestacaoServico(Long valor) {
        idCidadePrestacaoServico = valor;
    }

    public String getInfoFisco() {
        return infoFisco;
    }

    public void setInfoFisco(String valor) {
        infoFisco = valor;
    }

    public BigDecimal getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(BigDecimal valor) {
        carteiraDigital = valor;
    }

    public BigDecimal getDeposito() {
        return deposito;
    }

    public void setDeposito(BigDecimal valor) {
        deposito = valor;
    }

    public boolean isConsumidorFinal() {
        return consumidorFinal;
    }

    public void setConsumidorFinal(boolean valor) {
        consumidorFinal = valor;
    }

    public Long getIdUsuarioInclusao() {
        return idUsuarioInclusao;
    }

    public void setIdUsuarioInclusao(Long valor) {
        idUsuarioInclusao = valor;
    }

    public boolean isNotaDesagregacaoInsumos() {
        return notaDesagregacaoInsumos;
    }

    public void setNotaDesagregacaoInsumos(boolean valor) {
        notaDesagregacaoInsumos = valor;
    }

    public void setDataInclusao(LocalDateTime valor) {
        dataInclusao = valor;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long valor) {
        idMotivoDesconto = valor;
    }

    public Long getIdLocalRetirada() {
        return idLocalRetirada;
    }

    public void setIdLocalRetirada(Long valor) {
        idLocalRetirada = valor;
    }

    public Long getIdEstadoEntrega() {
        return idEstadoEntrega;
    }

    public void setIdEstadoEntrega(Long valor) {
        idEstadoEntrega = valor;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String valor) {
        enderecoEntrega = valor;
    }

    public String getNumeroEnderecoEntrega() {
        return numeroEnderecoEntrega;
    }

    public void setNumeroEnderecoEntrega(String valor) {
        numeroEnderecoEntrega = valor;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String valor) {
        complementoEntrega = valor;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String valor) {
        bairroEntrega = valor;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String valor) {
        cepEntrega = valor;
    }

    public String getTelefoneEntrega() {
        return telefoneEntrega;
    }

    public void setTelefoneEntrega(String valor) {
        telefoneEntrega = valor;
    }

    public String getCelularEntrega() {
        return celularEntrega;
    }

    public void setCelularEntrega(String valor) {
        celularEntrega = valor;
    }

    public String getRazaoSocialNomeEntrega() {
        return razaoSocialNomeEntrega;
    }

    public void setRazaoSocialNomeEntrega(String valor) {
        razaoSocialNomeEntrega = valor;
    }

    public void setEmailEntrega(String valor) {
        emailEntrega = valor;
    }

    public void setTipoDocEntrega(TipoPessoa valor) {
        tipoDocEntrega = valor;
    }

    public String getCnpjCpfEntrega() {
        return cnpjCpfEntrega;
    }

    public void setCnpjCpfEntrega(String valor) {
        cnpjCpfEntrega = valor;
    }

    public Long getIdEstadoTransportadora() {
        return idEstadoTransportadora;
    }

    public void setIdEstadoTransportadora(Long valor) {
        idEstadoTransportadora = valor;
    }

    public Long getIdCidadeTransportadora() {
        return idCidadeTransportadora;
    }

    public void setIdCidadeTransportadora(Long valor) {
        idCidadeTransportadora = valor;
    }

    public void setEnderecoTransportadora(String valor) {
        enderecoTransportadora = valor;
    }

    public void setIeTransportadora(String valor) {
        ieTransportadora = valor;
    }

    public void setNumeroEnderecoTransportadora(String valor) {
        numeroEnderecoTransportadora = valor;
    }

    public void setPlacaVeiculo(String valor) {
        placaVeiculo = valor;
    }

    public Long getIdEstadoVeiculo() {
        return idEstadoVeiculo;
    }

    public void setIdEstadoVeiculo(Long valor) {
        idEstadoVeiculo = valor;
    }

    public void setEspecie(String valor) {
        especie = valor;
    }

    public void setMarca(String valor) {
        marca = valor;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public Long getIdContaCorrenteDeposito() {
        return idContaCorrenteDeposito;
    }

    public void setIdContaCorrenteDeposito(Long valor) {
        idContaCorrenteDeposito = valor;
    }

    public Long getIdContaCorrentePix() {
        return idContaCorrentePix;
    }

    public void setIdContaCorrentePix(Long valor) {
        idContaCorrentePix = valor;
    }

    public Long getIdAdmCarteiraDigital() {
        return idAdmCarteiraDigital;
    }

    public void setIdAdmCarteiraDigital(Long valor) {
        idAdmCarteiraDigital = valor;
    }

    public String getCodigoAutorizacaoPix() {
        return codigoAutorizacaoPix;
    }

    public void setCodigoAutorizacaoPix(String valor) {
        codigoAutorizacaoPix = valor;
    }

    public void setDataPreparacao(LocalDate valor) {
        dataPreparacao = valor;
    }

    public ModeloNotaFiscal getModeloDocumentoReferenciado() {
        return modeloDocumentoReferenciado;
    }

    public void setModeloDocumentoReferenciado(ModeloNotaFiscal valor) {
        modeloDocumentoReferenciado = valor;
    }

    public void setNumeroDocumentoReferenciado(String valor) {
        numeroDocumentoReferenciado = valor;
    }

    public void setSerieDocumentoReferenciado(String valor) {
        serieDocumentoReferenciado = valor;
    }

    public String getChaveDocumentoReferenciado() {
        return chaveDocumentoReferenciado;
    }

    public void setChaveDocumentoReferenciado(String valor) {
        chaveDocumentoReferenciado = valor;
    }

    public void setCooDocumentoReferenciado(Integer valor) {
        cooDocumentoReferenciado = valor;
    }

    public void setPdvDocumentoReferenciado(Integer valor) {
        pdvDocumentoReferenciado = valor;
    }

    public void setDataDocumentoReferenciado(LocalDate valor) {
        dataDocumentoReferenciado = valor;
    }

    public void setEcfSerieDocumentoReferenciado(String valor) {
        ecfSerieDocumentoReferenciado = valor;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String valor) {
        inscricaoEstadual = valor;
    }

    public ModeloNotaFiscal getModeloNotaFiscal() {
        // Computed on every call from serie through ModeloNotaFiscal.getById, so it follows
        // whichever setSerie overload ran last. ModeloNotaFiscal decides what comes back for a
        // null or unknown serie.
        return ModeloNotaFiscal.getById(serie);
    }

    public void setDevolucaoAutomatica(boolean valor) {
        devolucaoAutomatica = valor;
    }

    public BigDecimal getValorAFRMM() {
        return valorAFRMM;
    }

    public String getNumeroDrawback() {
        return numeroDrawback;
    }

    public String getNumeroDI() {
        return numeroDI;
    }

    public Long getIdEstadoDesembaraco() {
        return idEstadoDesembaraco;
    }

    public void setIdEstadoDesembaraco(Long valor) {
        idEstadoDesembaraco = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public Map<Long, Long> getCurrentTimeMillisPedidosImportados() {
        return currentTimeMillisPedidosImportados;
    }

    public void setPedido(String valor) {
        pedido = valor;
    }

    public LocalDateTime getHoraSaida() {
        // Prefers horaSaida. Otherwise returns the whole dataHoraEntradaSaida, date and time, or
        // null when both are unset.
        return horaSaida != null ? horaSaida : dataHoraEntradaSaida;
    }

    public NaturezaOperacaoConhecimentoTransporte getCfopConhecimentoTransporte() {
        return cfopConhecimentoTransporte;
    }

    public void setCfopConhecimentoTransporte(NaturezaOperacaoConhecimentoTransporte valor) {
        cfopConhecimentoTransporte = valor;
    }

    public String getLinkNfse() {
        return linkNfse;
    }

    public byte[] getArquivoXmlEventoEpec() {
        return arquivoXmlEventoEpec;
    }

    public void setArquivoXmlEventoEpec(byte[] valor) {
        arquivoXmlEventoEpec = valor;
    }

    public BigDecimal getAcrescimosProduto() {
        return acrescimosProduto;
    }

    public void setAcrescimosProduto(BigDecimal valor) {
        acrescimosProduto = valor;
    }

    public BigDecimal getAcrescimoServicos() {
        // Null-safe, so callers can add the result without a check.
        return acrescimoServicos == null ? BigDecimal.ZERO : acrescimoServicos;
    }

    public int getOrigemPrincipalRegraFiscal() {
        return origemPrincipal;
    }

    public TipoRateioConhecimentoEntrada getTipoRateioConhecimento() {
        return tipoRateioConhecimento;
    }

    public List<NotaFiscalObsFisco> getObservacoesFisco() {
        return observacoesFisco;
    }

    public void setObservacoesFisco(List<NotaFiscalObsFisco> valor) {
        observacoesFisco = valor;
    }

    public List<NotaFiscalObsContribuinte> getObservacoesContribuinte() {
        return observacoesContribuinte;
    }

    public void setObservacoesContribuinte(List<NotaFiscalObsContribuinte> valor) {
        observacoesContribuinte = valor;
    }

    public List<NotaFiscalDefensivoAgricola> getDefensivosAgricolas() {
        return defensivosAgricolas;
    }

    public void setDefensivosAgricolas(List<NotaFiscalDefensivoAgricola> valor) {
        defensivosAgricolas = valor;
    }

    public void setIdUsuarioAlteracao(Long valor) {
        idUsuarioAlteracao = valor;
    }

    public void setDataAlteracao(LocalDateTime valor) {
        dataAlteracao = valor;
    }

    public LocalDateTime getDataHoraConsultaSituacao() {
        return dataHoraConsultaSituacao;
    }

    public void setDataHoraConsultaSituacao(LocalDateTime valor) {
        dataHoraConsultaSituacao = valor;
    }

    public void setMensagemTransmissaoNfe(String valor) {
        mensagemTransmissaoNfe = valor;
    }

    public void setCodigoStatusProtocoloNfe(Integer valor) {
        // A null Integer stores 0, and any other Integer is unboxed. An int argument binds to the
        // overload below instead.
        codigoStatusProtocoloNfe = valor == null ? 0 : valor;
    }

    public void setCodigoStatusProtocoloNfe(int valor) {
        codigoStatusProtocoloNfe = valor;
    }

    public Long getIdNotaFiscalTransfDestino() {
        return idNotaFiscalTransfDestino;
    }

    public void setIdNotaFiscalTransfDestino(Long valor) {
        idNotaFiscalTransfDestino = valor;
    }

    public void setCanceladoPorEvento(boolean valor) {
        canceladoPorEvento = valor;
    }

    public byte[] getArquivoXmlConsultaSituacao() {
        return arquivoXmlConsultaSituacao;
    }

    public void setCodigoCfop(String valor) {
        codigoCfop = valor;
    }

    public void setCnpjEmissor(String valor) {
        cnpjEmissor = valor;
    }

    public void setIdEntidadeFilialAnterior(Long valor) {
        idEntidadeFilialAnterior = valor;
    }

    public void setTipoDocumentoConsignacao(TipoDocumentoConsignacao valor) {
        tipoDocumentoConsignacao = valor;
    }

    public void setCancelamento(LocalDate valor) {
        cancelamento = valor;
    }

    public void setIdUsuarioCancelamento(Long valor) {
        idUsuarioCancelamento = valor;
    }

    public Long getIdNotaDesagregacaoInsumos() {
        return idNotaDesagregacaoInsumos;
    }

    public void setIdNotaDesagregacaoInsumos(Long valor) {
        idNotaDesagregacaoInsumos = valor;
    }

    public Long getIdOperacaoFiscalEntradaAutomatica() {
        return idOperacaoFiscalEntradaAutomatica;
    }

    public void setIdOperacaoFiscalEntradaAutomatica(Long valor) {
        idOperacaoFiscalEntradaAutomatica = valor;
    }

    public void setIdCidadeOrigemConhec(Long valor) {
        idCidadeOrigemConhec = valor;
    }

    public void setIdEstadoOrigemConhec(Long valor) {
        idEstadoOrigemConhec = valor;
    }

    public void setIdCidadeDestinoConhec(Long valor) {
        idCidadeDestinoConhec = valor;
    }

    public void setIdEstadoDestinoConhec(Long valor) {
        idEstadoDestinoConhec = valor;
    }

    public boolean isTransmissaoPdv() {
        return transmissaoPdv;
    }

    public void setTransmissaoPdv(boolean valor) {
        transmissaoPdv = valor;
    }

    public void setTransacao(int valor) {
        transacao = valor;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String valor) {
        endereco = valor;
    }

    public LocalDate getDataEmissaoNotaProdutor() {
        return dataEmissaoNotaProdutor;
    }

    public void setDataEmissaoNotaProdutor(LocalDate valor) {
        dataEmissaoNotaProdutor = valor;
    }

    public String getNumeroEndereco() {
        return numeroEndereco;
    }

    public void setNumeroEndereco(String valor) {
        numeroEndereco = valor;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String valor) {
        bairro = valor;
    }

    public Long getIdPais() {
        return idPais;
    }

    public void setIdPais(Long valor) {
        idPais = valor;
    }

    public String getNumeroNotaProdutor() {
        return numeroNotaProdutor;
    }

    public void setNumeroNotaProdutor(String valor) {
        numeroNotaProdutor = valor;
    }

    public StatusNotaFiscalConsignacaoEntrada getStatusConsignacaoEntrada() {
        return statusConsignacaoEntrada;
    }

    public void setStatusConsignacaoEntrada(StatusNotaFiscalConsignacaoEntrada valor) {
        statusConsignacaoEntrada = valor;
    }

    public void setPrecoPendente(boolean valor) {
        precoPendente = valor;
    }

    public Long getIdCarga() {
        return idCarga;
    }

    public boolean isTransferenciaEntradaAutomatica() {
        return transferenciaEntradaAutomatica;
    }

    public void setTransferenciaEntradaAutomatica(boolean valor) {
        transferenciaEntradaAutomatica = valor;
    }

    public TipoGuiaTransito getTipoGuiaTransito() {
        return tipoGuiaTransito;
    }

    public void setTipoGuiaTransito(TipoGuiaTransito valor) {
        tipoGuiaTransito = valor;
    }

    public String getNumeroGuiaTransito() {
        return numeroGuiaTransito;
    }

    public void setNumeroGuiaTransito(String valor) {
        numeroGuiaTransito = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public Long getIdLocalEstoqueEntradaTransf() {
        return idLocalEstoqueEntradaTransf;
    }

    public void setIdLocalEstoqueEntradaTransf(Long valor) {
        idLocalEstoqueEntradaTransf = valor;
    }

    public void setIdNotaFiscalVendaExpedicao(Long valor) {
        idNotaFiscalVendaExpedicao = valor;
    }

    public void setIdLocalEstoqueSaidaTransf(Long valor) {
        idLocalEstoqueSaidaTransf = valor;
    }

    public LocalDate getDataDI() {
        return dataDI;
    }

    public TipoDocumentoImportacao getTipoDocumentoImportacao() {
        return tipoDocumentoImportacao;
    }

    public String getLocalDesembaraco() {
        return localDesembaraco;
    }

    public LocalDate getDataDesembaraco() {
        return dataDesembaraco;
    }

    public String getCodigoExportador() {
        return codigoExportador;
    }

    public BigDecimal getTaxaSiscomex() {
        return taxaSiscomex;
    }

    public void setTaxaSiscomex(BigDecimal valor) {
        taxaSiscomex = valor;
    }

    public String getProtocoloEpec() {
        return protocoloEpec;
    }

    public Long getIdTranspRedesp() {
        return idTranspRedesp;
    }

    public void setIdTranspRedesp(Long valor) {
        idTranspRedesp = valor;
    }

    public String getIeTranspRedesp() {
        return ieTranspRedesp;
    }

    public void setIeTranspRedesp(String valor) {
        ieTranspRedesp = valor;
    }

    public String getEnderecoTranspRedesp() {
        return enderecoTranspRedesp;
    }

    public void setEnderecoTranspRedesp(String valor) {
        enderecoTranspRedesp = valor;
    }

    public String getNumeroEnderecoTranspRedesp() {
        return numeroEnderecoTranspRedesp;
    }

    public void setNumeroEnderecoTranspRedesp(String valor) {
        numeroEnderecoTranspRedesp = valor;
    }

    public String getObsTranspRedesp() {
        return obsTranspRedesp;
    }

    public void setObsTranspRedesp(String valor) {
        obsTranspRedesp = valor;
    }

    public void setBaseIcmsSTPresumido(BigDecimal valor) {
        baseIcmsSTPresumido = valor;
    }

    public void setValorIcmsSTPresumido(BigDecimal valor) {
        valorIcmsSTPresumido = valor;
    }

    public void setBaseInss(BigDecimal valor) {
        baseInss = valor;
    }

    public void setBaseContribuicaoSocial(BigDecimal valor) {
        baseContribuicaoSocial = valor;
    }

    public void setBaseImpostoRenda(BigDecimal valor) {
        baseImpostoRenda = valor;
    }

    public void setBasePisRetido(BigDecimal valor) {
        basePisRetido = valor;
    }

    public void setBaseCofinsRetido(BigDecimal valor) {
        baseCofinsRetido = valor;
    }

    public void setValorPisIncentivado(BigDecimal valor) {
        valorPisIncentivado = valor;
    }

    public void setValorCofinsIncentivado(BigDecimal valor) {
        valorCofinsIncentivado = valor;
    }

    public void setValorIcmsIncentivado(BigDecimal valor) {
        valorIcmsIncentivado = valor;
    }

    public void setMediaAliquotaPisIncentivado(BigDecimal valor) {
        mediaAliquotaPisIncentivado = valor;
    }

    public void setMediaAliquotaCofinsIncentivado(BigDecimal valor) {
        mediaAliquotaCofinsIncentivado = valor;
    }

    public void setMediaAliquotaIcmsIncentivado(BigDecimal valor) {
        mediaAliquotaIcmsIncentivado = valor;
    }

    public void setBaseFCPSTAnterior(BigDecimal valor) {
        baseFCPSTAnterior = valor;
    }

    public void setValorFCPSTAnterior(BigDecimal valor) {
        valorFCPSTAnterior = valor;
    }

    public void setIcmsDiferido(BigDecimal valor) {
        icmsDiferido = valor;
    }

    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        baseCalculoIcmsDifal = valor;
    }

    public void setValorIcmsDesoneradoSemDesconto(BigDecimal valor) {
        valorIcmsDesoneradoSemDesconto = valor;
    }

    public void setTotalQtdIcmsMonofasicoProprio(BigDecimal valor) {
        totalQtdIcmsMonofasicoProprio = valor;
    }

    public void setTotalIcmsMonofasicoProprio(BigDecimal valor) {
        totalIcmsMonofasicoProprio = valor;
    }

    public void setTotalQtdIcmsMonofasicoRetencao(BigDecimal valor) {
        totalQtdIcmsMonofasicoRetencao = valor;
    }

    public void setTotalQtdIcmsMonoRetAnterior(BigDecimal valor) {
        totalQtdIcmsMonoRetAnterior = valor;
    }

    public void setTotalIcmsMonoRetAnterior(BigDecimal valor) {
        totalIcmsMonoRetAnterior = valor;
    }

    public void setIpiOrigemDevolucao(BigDecimal valor) {
        ipiOrigemDevolucao = valor;
    }

    public void setBaseIpiOrigemDevolucao(BigDecimal valor) {
        baseIpiOrigemDevolucao = valor;
    }

    public void setIcmsStOrigemDevolucao(BigDecimal valor) {
        icmsStOrigemDevolucao = valor;
    }

    public void setBaseIcmsStOrigemDevolucao(BigDecimal valor) {
        baseIcmsStOrigemDevolucao = valor;
    }

    public void setIdRegimeEspecial(Long valor) {
        idRegimeEspecial = valor;
    }

    public void setTipoEmissaoRegimeEspecial(TipoEmissaoRegimeEspecial valor) {
        tipoEmissaoRegimeEspecial = valor;
    }

    public String getCodigoAutenticidadeNfse() {
        return codigoAutenticidadeNfse;
    }

    public void setIdEstadoPrestacaoServico(Long valor) {
        idEstadoPrestacaoServico = valor;
    }

    public void setCep(String valor) {
        cep = valor;
    }

    public void setComplemento(String valor) {
        complemento = valor;
    }

    public ModuloSistemaPeriodoContabil getSistema() {
        return sistema;
    }

    public LocalDate getDataPeriodoContabil() {
        return dataPeriodoContabil;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setDescricaoCfop(String valor) {
        descricaoCfop = valor;
    }

    public void setDataHoraNsu(LocalDateTime valor) {
        dataHoraNsu = valor;
    }

    /**
     * Totaliza no cabeçalho a base e os valores de IBS/CBS dos itens.
     */
    public void accumulateAllIbsCbsIs(List<NotaFiscalItem> itens) {
        // All five totals are reset before the loop. Calling this twice on the same items
        // therefore gives the same totals instead of doubling them, and values set earlier through
        // the setters are discarded.
        baseCalculoIbsCbs = BigDecimal.ZERO;
        valorIbsUf = BigDecimal.ZERO;
        valorIbsMun = BigDecimal.ZERO;
        valorIbs = BigDecimal.ZERO;
        valorCbs = BigDecimal.ZERO;
        // A null list leaves all five totals at ZERO instead of keeping the previous ones; an
        // empty list gives the same result.
        if (itens == null) {
            return;
        }
        // Elements are read through ItemTributavelIbsCbsIs, which this loop's declaration requires
        // NotaFiscalItem to implement. A null element throws NullPointerException at its first
        // getter and leaves the totals partly summed.
        for (ItemTributavelIbsCbsIs item : itens) {
            // Null counts as zero for each field. Example: two items with bases 100.00 and null
            // and valorIbsUf 0.10 and 0.20 give baseCalculoIbsCbs 100.00 and valorIbsUf 0.30. Only
            // the base, IBS UF, IBS municipal, IBS and CBS are totalled; Reg, deferred and
            // monophasic values stay on the items.
            baseCalculoIbsCbs = baseCalculoIbsCbs.add(item.getBaseCalculoIbsCbs() == null ? BigDecimal.ZERO : item.getBaseCalculoIbsCbs());
            valorIbsUf = valorIbsUf.add(item.getValorIbsUf() == null ? BigDecimal.ZERO : item.getValorIbsUf());
            valorIbsMun = valorIbsMun.add(item.getValorIbsMun() == null ? BigDecimal.ZERO : item.getValorIbsMun());
            valorIbs = valorIbs.add(item.getValorIbs() == null ? BigDecimal.ZERO : item.getValorIbs());
            valorCbs = valorCbs.add(item.getValorCbs() == null ? BigDecimal.ZERO : item.getValorCbs());
        }
    }

    /**
     * Referencia outra nota fiscal nesta nota (documento referenciado de origem nota fiscal).
     */
    public void adicionaNotaFiscalReferenciada(NotaFiscal notaReferenciada) {
        // Created on first use, so a note with no references keeps a null list. Each call appends
        // a new entry, even for a note that is already referenced.
        if (documentosReferenciadosNotaFiscal == null) {
            documentosReferenciadosNotaFiscal = new ArrayList<>();
        }
        NotaFiscalDocumentoReferenciado documento = new NotaFiscalDocumentoReferenciado();
        // notaReferenciada must be non-null; otherwise this line throws NullPointerException
        // before anything is added to the list.
        documento.setIdDocumentoReferenciado(notaReferenciada.getId());
        documento.setNumeroDocumentoNotaFiscal(notaReferenciada);
        documento.setOrigem(2);
        documentosReferenciadosNotaFiscal.add(documento);
    }

    /**
     * Com a conferência habilitada o documento novo fica pendente de conferência; sem ela não há status.
     */
    public void atualizarStatusConferencia(ParametrosNotaFiscalInterface parametros, boolean conferenciaHabilitada) {
        // Conference applies when it is enabled and either parametros is not a NaturezaOperacao or
        // that NaturezaOperacao has isConferenciaNotaFiscal true. A null parametros also passes,
        // because null instanceof anything is false. Example: enabled, with a NaturezaOperacao
        // whose flag is false, falls through to the branch that clears PENDENTE.
        if (conferenciaHabilitada && (!(parametros instanceof NaturezaOperacao) || ((NaturezaOperacao) parametros).isConferenciaNotaFiscal())) {
            // Only a missing status becomes PENDENTE, so a note already CONFERIDO or
            // CONFERIDO_COM_DIVERGENCIA keeps its result when this method runs again.
            if (statusConferencia == null) {
                statusConferencia = StatusConferencia.PENDENTE;
            }
        } else if (statusConferencia == StatusConferencia.PENDENTE) {
            // When conference does not apply, only PENDENTE is cleared and a finished result
            // stays. Example: CONFERIDO with conferenciaHabilitada false stays CONFERIDO, and
            // permiteConferencia still returns true.
            statusConferencia = null;
        }
    }

    /**
     * Every soma* method follows this pattern: a null valor is ignored and a null bucket counts as
     * ZERO. Example: with APrazo null, somaAPrazo(80) gives 80, somaAPrazo(null) leaves 80, and
     * somaAPrazo(20.00) gives 100.00, because BigDecimal.add keeps the larger scale. Negative
     * values are added as given and lower the bucket.
     */
    public void somaAPrazo(BigDecimal valor) {
        if (valor != null) {
            APrazo = (APrazo == null ? BigDecimal.ZERO : APrazo).add(valor);
        }
    }

    /**
     * Feeds AVista; getAVista reports ZERO until the first non-null call here.
     */
    public void somaAVista(BigDecimal valor) {
        if (valor != null) {
            AVista = (AVista == null ? BigDecimal.ZERO : AVista).add(valor);
        }
    }

    /**
     * Like the buckets below, carteiraDigital has a getter that returns null until a non-null
     * amount is added.
     */
    public void somaCarteiraDigital(BigDecimal valor) {
        if (valor != null) {
            carteiraDigital = (carteiraDigital == null ? BigDecimal.ZERO : carteiraDigital).add(valor);
        }
    }

    public void somaCheque(BigDecimal valor) {
        if (valor != null) {
            cheque = (cheque == null ? BigDecimal.ZERO : cheque).add(valor);
        }
    }

    public void somaDevolucao(BigDecimal valor) {
        if (valor != null) {
            devolucao = (devolucao == null ? BigDecimal.ZERO : devolucao).add(valor);
        }
    }

    public void somaDinheiro(BigDecimal valor) {
        if (valor != null) {
            dinheiro = (dinheiro == null ? BigDecimal.ZERO : dinheiro).add(valor);
        }
    }

    public void somaOutros(BigDecimal valor) {
        if (valor != null) {
            outros = (outros == null ? BigDecimal.ZERO : outros).add(valor);
        }
    }

    public void somaPix(BigDecimal valor) {
        if (valor != null) {
            pix = (pix == null ? BigDecimal.ZERO : pix).add(valor);
        }
    }

    public void somaPosAPrazo(BigDecimal valor) {
        if (valor != null) {
            posAPrazo = (posAPrazo == null ? BigDecimal.ZERO : posAPrazo).add(valor);
        }
    }

    public void somaPosAVista(BigDecimal valor) {
        if (valor != null) {
            posAVista = (posAVista == null ? BigDecimal.ZERO : posAVista).add(valor);
        }
    }

    public void setArquivoXmlConsultaSituacao(byte[] valor) {
        arquivoXmlConsultaSituacao = valor;
    }

    public void setReciboTransmissaoNfe(String valor) {
        reciboTransmissaoNfe = valor;
    }

    public void setCodigoStatusTransmissaoNfe(Integer valor) {
        codigoStatusTransmissaoNfe = valor;
    }

    public void setRecebimentoNfe(String valor) {
        recebimentoNfe = valor;
    }

    public void setArquivoXmlDenegada(byte[] valor) {
        arquivoXmlDenegada = valor;
    }

    public void setProtocoloEpec(String valor) {
        protocoloEpec = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public boolean isPixDinamico() {
        return pixDinamico;
    }

    public LocalDateTime getPrevisaoEntrega() {
        return previsaoEntrega;
    }

    public void setPrevisaoEntrega(LocalDateTime valor) {
        previsaoEntrega = valor;
    }

    public String getNumeroSerieNotaProdutor() {
        return numeroSerieNotaProdutor;
    }

    public void setNumeroSerieNotaProdutor(String valor) {
        numeroSerieNotaProdutor = valor;
    }

    public LocalDate getDataDocumentoReferenciado() {
        return dataDocumentoReferenciado;
    }

    public String getNumeroDocumentoReferenciado() {
        return numeroDocumentoReferenciado;
    }

    public String getSerieDocumentoReferenciado() {
        return serieDocumentoReferenciado;
    }

    public Integer getCooDocumentoReferenciado() {
        return cooDocumentoReferenciado;
    }

    public Integer getPdvDocumentoReferenciado() {
        return pdvDocumentoReferenciado;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getCep() {
        return cep;
    }

    public String getEmailEntrega() {
        return emailEntrega;
    }

    public String getPedido() {
        return pedido;
    }

    public TipoViaTransporteInternacional getTipoViaTransporteInternacional() {
        return tipoViaTransporteInternacional;
    }

    public FormaIntermedioImportacao getFormaIntermedioImportacao() {
        return formaIntermedioImportacao;
    }

    public BigDecimal getValorIcmsIncentivado() {
        return valorIcmsIncentivado;
    }

    public BigDecimal getValorIcmsDesoneradoSemDesconto() {
        return valorIcmsDesoneradoSemDesconto;
    }

    public BigDecimal getValorPisIncentivado() {
        return valorPisIncentivado;
    }

    public BigDecimal getValorCofinsIncentivado() {
        return valorCofinsIncentivado;
    }

    public BigDecimal getValorFCPSTAnterior() {
        return valorFCPSTAnterior;
    }

    public BigDecimal getTotalQtdIcmsMonofasicoProprio() {
        return totalQtdIcmsMonofasicoProprio;
    }

    public BigDecimal getTotalIcmsMonofasicoProprio() {
        return totalIcmsMonofasicoProprio;
    }

    public BigDecimal getTotalQtdIcmsMonofasicoRetencao() {
        return totalQtdIcmsMonofasicoRetencao;
    }

    public BigDecimal getTotalQtdIcmsMonoRetAnterior() {
        return totalQtdIcmsMonoRetAnterior;
    }

    public BigDecimal getTotalIcmsMonoRetAnterior() {
        return totalIcmsMonoRetAnterior;
    }

    public BigDecimal getBaseInss() {
        return baseInss;
    }

    public BigDecimal getBaseImpostoRenda() {
        return baseImpostoRenda;
    }

    public String getSerieGuiaTransito() {
        return serieGuiaTransito;
    }

    public void setSerieGuiaTransito(String valor) {
        serieGuiaTransito = valor;
    }

    public Long getIdEstadoGuiaTransito() {
        return idEstadoGuiaTransito;
    }

    public void setIdEstadoGuiaTransito(Long valor) {
        idEstadoGuiaTransito = valor;
    }

    public String getEstadotransportadora() {
        return estadotransportadora;
    }

    public String getIeTransportadora() {
        return ieTransportadora;
    }

    public String getEnderecoTransportadora() {
        return enderecoTransportadora;
    }

    public String getNumeroEnderecoTransportadora() {
        return numeroEnderecoTransportadora;
    }

    public String getCidadeTransportadora() {
        return cidadeTransportadora;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getEstadoVeiculo() {
        return estadoVeiculo;
    }

    public String getEspecie() {
        return especie;
    }

    public String getMarca() {
        return marca;
    }

    public String getNumero() {
        return numero;
    }

    public Long getIdEstadoSaidaPais() {
        return idEstadoSaidaPais;
    }

    public void setIdEstadoSaidaPais(Long valor) {
        idEstadoSaidaPais = valor;
    }

    public String getNotaEmpenho() {
        return notaEmpenho;
    }

    public void setNotaEmpenho(String valor) {
        notaEmpenho = valor;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String valor) {
        contrato = valor;
    }

    public String getCpfCnpjAutorizadoXML() {
        return cpfCnpjAutorizadoXML;
    }

    public void setValorAFRMM(BigDecimal valor) {
        valorAFRMM = valor;
    }

    public void setNumeroDrawback(String valor) {
        numeroDrawback = valor;
    }

    public void setNumeroDI(String valor) {
        numeroDI = valor;
    }

    public void setDataDI(LocalDate valor) {
        dataDI = valor;
    }

    public void setLocalDesembaraco(String valor) {
        localDesembaraco = valor;
    }

    public void setDataDesembaraco(LocalDate valor) {
        dataDesembaraco = valor;
    }

    public void setCodigoExportador(String valor) {
        codigoExportador = valor;
    }

    public void setTipoViaTransporteInternacional(TipoViaTransporteInternacional valor) {
        tipoViaTransporteInternacional = valor;
    }

    public void setFormaIntermedioImportacao(FormaIntermedioImportacao valor) {
        formaIntermedioImportacao = valor;
    }

    public void setIdCarga(Long valor) {
        idCarga = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public ModeloNotaFiscal getModeloNotaProdutor() {
        return modeloNotaProdutor;
    }

    public void setModeloNotaProdutor(ModeloNotaFiscal valor) {
        modeloNotaProdutor = valor;
    }

    public String getLocalSaidaPais() {
        return localSaidaPais;
    }

    public void setLocalSaidaPais(String valor) {
        localSaidaPais = valor;
    }

    public String getLocalDespacho() {
        return localDespacho;
    }

    public void setLocalDespacho(String valor) {
        localDespacho = valor;
    }

    public void setTipoDocumentoImportacao(TipoDocumentoImportacao valor) {
        tipoDocumentoImportacao = valor;
    }

    /**
     * Appends one installment built from the number, due date and value. None of the three is
     * checked here before being handed to FinanceiroDado.
     */
    public void addDuplicata(String numero, LocalDate vencimento, BigDecimal valor) {
        if (duplicatas == null) {
            duplicatas = new ArrayList<>();
        }
        FinanceiroDado duplicata = new FinanceiroDado();
        duplicata.setDocumento(numero);
        duplicata.setVencimento(vencimento);
        duplicata.setValor(valor);
        // The parcela is the 1-based position at append time: the first call gives 1 and the third
        // gives 3. It is never recomputed, so if entries are removed from or added to
        // getDuplicatas directly, later numbers can repeat or skip.
        duplicata.setParcela(duplicatas.size() + 1);
        duplicatas.add(duplicata);
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public String getSituacaoNf() {
        return situacaoNf;
    }

    public String getChaveValidacao() {
        return chaveValidacao;
    }

    public void setArquivoXmlDps(byte[] valor) {
        arquivoXmlDps = valor;
    }

    public void setChaveDps(String valor) {
        chaveDps = valor;
    }

    public void setNumeroNfse(String valor) {
        numeroNfse = valor;
    }

    public TipoCte getTipoCte() {
        return tipoCte;
    }

    public void setTipoCte(TipoCte valor) {
        tipoCte = valor;
    }

    /**
     * Identifies the note in conference by its number, which may still be null.
     */
    @Override
    public String getIdentificadorDocumento() {
        return getNumeroNotaFiscal();
    }

    @Override
    public String getNomeCampoConferencia() {
        return XorStringDecoderA.decode("");
    }

    /**
     * Both finished outcomes count as conferred; PENDENTE and null do not.
     */
    @Override
    public boolean isConferido() {
        return StatusConferencia.CONFERIDO.equals(statusConferencia) || StatusConferencia.CONFERIDO_COM_DIVERGENCIA.equals(statusConferencia);
    }

    /**
     * Any non-null status allows conference, including the finished ones, so a conferred note
     * still reports true. In this class only atualizarStatusConferencia can make this false again,
     * and only by clearing PENDENTE.
     */
    @Override
    public boolean permiteConferencia() {
        return statusConferencia != null;
    }

    /**
     * Overrides the DocumentoTributavelnterface setter; getFunrural reads the same field.
     */
    @Override
    public void setFunrural(BigDecimal valor) {
        funrural = valor;
    }

    public void setIdUsuarioLiberouAtraso(Long valor) {
        idUsuarioLiberouAtraso = valor;
    }

    public void setBasePisCofinsConhecimento(BigDecimal valor) {
        basePisCofinsConhecimento = valor;
    }

    public void setAliquotaPisConhecimento(BigDecimal valor) {
        aliquotaPisConhecimento = valor;
    }

    public void setAliquotaCofinsConhecimento(BigDecimal valor) {
        aliquotaCofinsConhecimento = valor;
    }

    public StatusDesagregacaoNotaFiscal getStatusDesagregacao() {
        return statusDesagregacao;
    }

    public void setStatusDesagregacao(StatusDesagregacaoNotaFiscal valor) {
        statusDesagregacao = valor;
    }

    public void setLinkNfse(String valor) {
        linkNfse = valor;
    }

    public void setCodigoAutenticidadeNfse(String valor) {
        codigoAutenticidadeNfse = valor;
    }

    public BigDecimal getPercentualComissaoFaturamento2() {
        return percentualComissaoFaturamento2;
    }

    public void setPercentualComissaoFaturamento2(BigDecimal valor) {
        percentualComissaoFaturamento2 = valor;
    }

    public BigDecimal getPercentualComissaoQuitacao2() {
        return percentualComissaoQuitacao2;
    }

    public void setPercentualComissaoQuitacao2(BigDecimal valor) {
        percentualComissaoQuitacao2 = valor;
    }
}
