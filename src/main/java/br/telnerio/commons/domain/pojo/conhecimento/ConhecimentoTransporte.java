/*
 * Holds one CT-e as the program edits and stores it: parties and places by id, service and payment
 * data, ICMS, PIS/COFINS and approximate tax figures, transmission and protocol results, the XML
 * of each stage, and child lists of documents, cargo, components, seals, tolls and vehicles. It
 * also implements ItemTributavelIbsCbsIs, so the IBS/CBS/IS calculation reads the prestação total
 * and the other taxes from it and writes bases, rates and values back through the interface
 * setters. Nearly every member is plain field access with no checks. The few with logic are
 * isSimplificado and the getters that turn a null amount into zero. Nothing here derives one field
 * from another, so related fields agree only as far as callers set them together.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaPagamentoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormatoImpressaoDACTE;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ModalConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ResponsavelSeguro;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.core.util.EnumSimNao;

public class ConhecimentoTransporte extends AbstractPojo implements ItemTributavelIbsCbsIs {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Also read by isSimplificado, which reports a simplified tipoCte as simplified even while the
     * simplificado flag is false; a null tipoCte is tolerated there.
     */
    private TipoCte tipoCte;
    private String numeroConhecimento;
    private String motivoContigencia;
    private String chaveAcesso;
    private VersaoCte versao;
    /**
     * Independent flags: setting one leaves the other flag, formaEmissao and the contingency XML
     * fields untouched.
     */
    private boolean contingenciaFSDA;
    private boolean contingenciaEPEC;
    /**
     * Stored as chosen; the contingency flags and dataHoraContingencia are not derived from it.
     */
    private FormaEmissaoCte formaEmissao;
    private StatusConhecimento status;
    /**
     * Raw XML held as a byte array; the getter and setter pass the same array reference with no
     * copy, so a caller who changes the bytes changes this object. The same holds for
     * arquivoXmlCancelada, arquivoXmlAutorizada and arquivoXmlContingenciaEPEC, e.g. an array
     * passed to setArquivoXmlAutorizada and changed afterwards shows the changed bytes on the next
     * getArquivoXmlAutorizada.
     */
    private byte[] arquivoXmlContingencia;
    private LocalDateTime dataHoraContingencia;
    /**
     * Returned both by getValorIcms and by the interface method getIcms, so setting ICMS here also
     * changes what the IBS/CBS calculation reads; neither getter replaces null with zero.
     */
    private BigDecimal valorIcms;
    /**
     * The total that getTotalTributavelIbsCbsIs exposes, with null read as zero; it is a different
     * field from valorPrestacaoServicos further down, which the interface never reads, so only
     * changes here move the IBS/CBS/IS base.
     */
    private BigDecimal valorTotalPrestacaoServicos;
    private BigDecimal valorAverbacao;
    /**
     * Enum choice of tomador, held apart from the party ids; idTomadorOutros is the only
     * tomador-specific id, and idEstadoTomador keeps its state.
     */
    private TomadorServico tomadorServico;
    private Long idEstadoOrigem;
    private Long idEstadoDestino;
    /**
     * Transmission and protocol results (receipt, status codes, messages, reception time) can be
     * set but have no getter in this class; of that group only protocoloCte is readable.
     */
    private String reciboTransmissaoCte;
    private Integer codigoStatusTransmissaoCte;
    private String mensagemTransmissaoCte;
    private LocalDateTime recebimentoCte;
    private Integer codigoStatusProtocoloCte;
    private String mensagemProtocoloCte;
    private String protocoloCte;
    private String justificativaCancelamento;
    private byte[] arquivoXmlCancelada;
    private Long idExpedidor;
    private Long idRecebedor;
    private byte[] arquivoXmlAutorizada;
    /**
     * Kept apart from status: setting one leaves the other as it was.
     */
    private StatusConhecimentoComplementoViagem statusComplementoViagem;
    /**
     * Series as text; idSerieConhecimentoTransporte holds a separate series id, and the two are
     * set independently, so neither is derived from the other.
     */
    private String serie;
    /**
     * notasFiscais, outrosDocumentos, cargas, componentes, lacres, pedagios, veiculos and
     * observacoesContribuinte start null, so code iterating them must check for null first, while
     * entregas and emissoresAnteriores start as empty lists.
     */
    @BDTransient
    private List<ConhecimentoTransporteNota> notasFiscais;
    @BDTransient
    private List<ConhecimentoOutrosDocumentos> outrosDocumentos;
    private Long idFilial;
    /**
     * Stored flag only; read it through isSimplificado, which also reports true when tipoCte is
     * simplified.
     */
    private boolean simplificado;
    private Long idTomadorOutros;
    private Long idRemetente;
    private Long idDestinatario;
    private Long idCidadeOrigem;
    private Long idCidadeDestino;
    /**
     * Starts as an empty ArrayList, so a new object can add entregas through getEntregas straight
     * away; setEntregas(null) puts null back. emissoresAnteriores follows the same rule.
     */
    @BDTransient
    private List<ConhecimentoTransporteEntregaSimplificada> entregas = new ArrayList<>();
    private BigDecimal valorReceber;
    /**
     * Reduction percentage and resulting ICMS base are stored separately; setting the percentage
     * does not recompute valorBaseCalculoIcms, e.g. a reduction of 20 with a base of 1000 keeps
     * 1000 until setValorBaseCalculoIcms is called.
     */
    private BigDecimal percentualReducaoBaseCalculo;
    private BigDecimal valorBaseCalculoIcms;
    private ResponsavelSeguro responsavelSeguro;
    private boolean globalizado;
    /**
     * Access keys of related documents kept as plain strings; no length or check digit is
     * validated here.
     */
    private String chaveCTeAnulacao;
    private String chaveCTeTomador;
    private String chaveNFeTomador;
    private String tipoDocumento;
    private Long idNaturezaOperacao;
    private Long idSerieConhecimentoTransporte;
    /**
     * ICMS situation code, independent of cstIbsCbs, which belongs to the IBS/CBS set.
     */
    private CstICMS cstIcms;
    private TipoServico tipoServico;
    @BDTransient
    private List<ConhecimentoTransporteEmissorDocumentoAnterior> emissoresAnteriores = new ArrayList<>();
    private boolean exclusaoDeInutilizacao;
    @BDTransient
    private List<ConhecimentoTransporteCarga> cargas;
    @BDTransient
    private List<ConhecimentoComponente> componentes;
    @BDTransient
    private List<ConhecimentoTransporteLacre> lacres;
    @BDTransient
    private List<ConhecimentoTransportePedagio> pedagios;
    @BDTransient
    private List<ConhecimentoTransporteVeiculo> veiculos;
    @BDTransient
    private List<ConhecimentoObsContribuinte> observacoesContribuinte;
    private FormatoImpressaoDACTE formatoImpressao;
    private ModalConhecimento modal;
    private LocalDateTime dataHoraEmissao;
    private Long idTipoDocumentoFinanceiro;
    private BigDecimal valorAVista;
    /**
     * Id of another conhecimento this one refers to, stored as given with no check that it differs
     * from id.
     */
    private Long idConhecimentoOrigem;
    /**
     * Installments as FinanceiroDado; starts null, and the setter keeps the caller's list itself.
     */
    private List<FinanceiroDado> duplicatas;
    private Long idCondicaoPagamento;
    /**
     * Approximate tax amounts by sphere; impostoAproximado is a separate field, not summed from
     * these three, and baseImpostoAproximado and the perc fields further down have setters only,
     * so setting a percentage never recomputes an amount.
     */
    private BigDecimal impostoAproximadoMunicipal;
    private BigDecimal impostoAproximadoEstadual;
    private BigDecimal impostoAproximadoFederal;
    private String chaveIbpt;
    private String fonteIbpt;
    /**
     * ICMS amounts for destination, origin and poverty fund; the percentual fields further down
     * hold the matching rates, and nothing in this class computes one from the other.
     */
    private BigDecimal icmsDestino;
    private BigDecimal icmsOrigem;
    private BigDecimal icmsFundoPobreza;
    private String nomeSeguradora;
    private String numeroApolice;
    private String numeroAverbacao;
    private Long idMotorista;
    private Long idNfseGerada;
    /**
     * Setter-only flag, stored independently of tipoContribuinte.
     */
    private boolean tomadorContribuinteICMS;
    private BigDecimal baseImpostoAproximado;
    private BigDecimal percImpostoAproximadoMunicipal;
    private BigDecimal percImpostoAproximadoEstadual;
    private BigDecimal percImpostoAproximadoFederal;
    private BigDecimal percImpostoAproximado;
    private BigDecimal impostoAproximado;
    /**
     * Delivery city and state ids can only be read here and are kept apart from idCidadeDestino
     * and idEstadoDestino.
     */
    private Long idCidadeEntrega;
    private FormaPagamentoConhecimento formaPagamento;
    /**
     * Held as an EnumSimNao reference rather than a boolean, so it can be null when never set.
     */
    private EnumSimNao possuiValorFinanceiro;
    private TipoContribuinte tipoContribuinte;
    private Long idEstadoEnderecoEntrega;
    private LocalDate dataDeclaracao;
    private BigDecimal valorPrestacaoServicos;
    private boolean icmsUFOrigem;
    /**
     * Rates stored exactly as given; no range, scale or percent-versus-fraction rule is applied,
     * so both 12 and 0.12 are accepted as they are.
     */
    private BigDecimal aliquotaIcms;
    private BigDecimal percentualIcmsDestino;
    private BigDecimal percentualIcmsInterestadual;
    private BigDecimal percentualPartilhaIcmsEstados;
    private BigDecimal percentualIcmsFundoPobreza;
    private BigDecimal baseCalculoIcmsDifal;
    private BigDecimal valorIcmsDesonerado;
    /**
     * PIS and COFINS data; pis and cofins reach the IBS/CBS calculation through getPis and
     * getCofins, which return null rather than zero when unset, and the other fields here have
     * setters only.
     */
    private CstPisCofins cstPisCofins;
    private BigDecimal baseCalculoPisCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    private BigDecimal pis;
    private BigDecimal cofins;
    private boolean retiradaMercadoria;
    private String detalheRetiradaMercadoria;
    /**
     * Free texts stored as given, with no trimming or length limit applied by this class.
     */
    private String informacaoAdicionalTransporte;
    private String informacaoAdicionalServico;
    private String observacaoGeral;
    private String observacaoFixa;
    private Long idUsuarioEmissor;
    private String observacaoFisco;
    /**
     * Never read as null: the getter substitutes BigDecimal.ZERO.
     */
    private BigDecimal valorCreditoOutorgadoPresumido;
    private Long idBeneficioFiscal;
    private String produtoPredominante;
    private String outrasCaracteristicasCarga;
    private String obsGlobalizado;
    /**
     * Text code held next to idNaturezaOperacao; each has its own setter and neither updates the
     * other.
     */
    private String codigoNaturezaOperacao;
    private ModeloNotaFiscal modelo;
    private Long idEstadoTomador;
    private TipoAmbiente tipoAmbiente;
    /**
     * Setter only here; justificativaCancelamento and arquivoXmlCancelada are set separately, so a
     * cancellation is recorded only as far as each field is written.
     */
    private LocalDateTime dataHoraCancelamento;
    /**
     * From here to valorMonoRetCbs, tipoRateioCentroCusto aside, the fields back
     * ItemTributavelIbsCbsIs: getters expose inputs and stored results, and setters take the
     * calculation's output. cstIbsCbs and idClassificacaoTributaria are set through interface
     * setters like any other result.
     */
    private CSTIbsCbs cstIbsCbs;
    private Long idClassificacaoTributaria;
    private BigDecimal baseCalculoIbsCbs;
    /**
     * Each tax keeps a nominal rate, a reduction and an effective rate next to its value; all four
     * are stored as given and none is derived here, e.g. with aliquotaIbsUf and
     * reducaoAliquotaIbsUf both set, aliquotaEfetivaIbsUf and valorIbsUf still hold whatever their
     * own setters last stored.
     */
    private BigDecimal aliquotaIbsUf;
    private BigDecimal reducaoAliquotaIbsUf;
    private BigDecimal aliquotaEfetivaIbsUf;
    private BigDecimal valorIbsUf;
    private BigDecimal aliquotaIbsMun;
    private BigDecimal reducaoAliquotaIbsMun;
    private BigDecimal aliquotaEfetivaIbsMun;
    private BigDecimal valorIbsMun;
    /**
     * Held apart from valorIbsUf and valorIbsMun, and no sum is computed here: after
     * setValorIbsUf(3) and setValorIbsMun(2), getValorIbs still returns whatever setValorIbs last
     * stored.
     */
    private BigDecimal valorIbs;
    private BigDecimal aliquotaCbs;
    private BigDecimal reducaoAliquotaCbs;
    private BigDecimal aliquotaEfetivaCbs;
    private BigDecimal valorCbs;
    /**
     * Only records the choice; no setter in this class checks it, so the interface setters still
     * overwrite IBS/CBS values whatever it holds.
     */
    private boolean informaValorManual;
    private String codigoProduto;
    private BigDecimal embalagem;
    private Long idNcmNbs;
    private Long idProduto;
    private BigDecimal quantidade;
    /**
     * Also part of the interface: read through their getters and written by the calculation
     * through the matching setters further down.
     */
    private BigDecimal valorIbsMunDiferido;
    private BigDecimal valorIbsMunReg;
    private BigDecimal valorIbsUfDiferido;
    private BigDecimal valorIbsUfReg;
    private Long idClassificacaoTributariaReg;
    private BigDecimal quantidadeMonoRetIbsCbs;
    private BigDecimal iss;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal valorIcmsMonoProprio;
    private String codigoClassificacaoTributaria;
    /**
     * The Reg fields repeat the IBS/CBS layout (CST, classification, base, rates, values) as a
     * second set with their own getters and setters; writing one set never touches the other, e.g.
     * setValorIbsReg leaves valorIbs as it was, and getValorIbs keeps returning the main set's
     * value.
     */
    private CSTIbsCbs cstIbsCbsReg;
    private String codigoClassificacaoTribReg;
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
    /**
     * Deferred percentages and values per tax are stored side by side; the value is never computed
     * from the percentage here.
     */
    private BigDecimal percentualIbsUfDiferido;
    private BigDecimal percentualIbsMunDiferido;
    private BigDecimal valorCbsDiferido;
    private BigDecimal percentualCbsDiferido;
    /**
     * Rate and value per tax, stored independently of quantidadeMonoRetIbsCbs; nothing here
     * multiplies quantity by rate, so a quantity of 10 and a rate of 2 leave valorMonoRetIbs as
     * last set.
     */
    private BigDecimal aliquotaMonoRetIbs;
    private BigDecimal valorMonoRetIbs;
    private BigDecimal aliquotaMonoRetCbs;
    /**
     * Sits among the IBS/CBS fields but is not part of the interface; it has a plain getter and
     * setter.
     */
    private TipoRateioCentroCusto tipoRateioCentroCusto;
    private BigDecimal valorMonoRetCbs;
    /**
     * Setter only here; contingenciaEPEC is a separate flag that this setter leaves alone.
     */
    private byte[] arquivoXmlContingenciaEPEC;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCte getTipoCte() {
        return tipoCte;
    }

    /**
     * Changing tipoCte can flip isSimplificado even though the simplificado flag stays the same.
     */
    public void setTipoCte(TipoCte valor) {
        tipoCte = valor;
    }

    public String getNumeroConhecimento() {
        return numeroConhecimento;
    }

    public String getMotivoContigencia() {
        return motivoContigencia;
    }

    public void setMotivoContigencia(String valor) {
        motivoContigencia = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public VersaoCte getVersao() {
        return versao;
    }

    public void setVersao(VersaoCte valor) {
        versao = valor;
    }

    public boolean isContingenciaFSDA() {
        return contingenciaFSDA;
    }

    public void setContingenciaFSDA(boolean valor) {
        contingenciaFSDA = valor;
    }

    public boolean isContingenciaEPEC() {
        return contingenciaEPEC;
    }

    public void setContingenciaEPEC(boolean valor) {
        contingenciaEPEC = valor;
    }

    public FormaEmissaoCte getFormaEmissao() {
        return formaEmissao;
    }

    public void setFormaEmissao(FormaEmissaoCte valor) {
        formaEmissao = valor;
    }

    public StatusConhecimento getStatus() {
        return status;
    }

    public void setStatus(StatusConhecimento valor) {
        status = valor;
    }

    public void setArquivoXmlContingencia(byte[] valor) {
        arquivoXmlContingencia = valor;
    }

    public LocalDateTime getDataHoraContingencia() {
        return dataHoraContingencia;
    }

    public void setDataHoraContingencia(LocalDateTime valor) {
        dataHoraContingencia = valor;
    }

    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    public void setValorIcms(BigDecimal valor) {
        valorIcms = valor;
    }

    public BigDecimal getValorTotalPrestacaoServicos() {
        return valorTotalPrestacaoServicos;
    }

    public void setValorTotalPrestacaoServicos(BigDecimal valor) {
        valorTotalPrestacaoServicos = valor;
    }

    public BigDecimal getValorAverbacao() {
        return valorAverbacao;
    }

    public TomadorServico getTomadorServico() {
        return tomadorServico;
    }

    public void setTomadorServico(TomadorServico valor) {
        tomadorServico = valor;
    }

    public Long getIdEstadoOrigem() {
        return idEstadoOrigem;
    }

    public Long getIdEstadoDestino() {
        return idEstadoDestino;
    }

    public void setReciboTransmissaoCte(String valor) {
        reciboTransmissaoCte = valor;
    }

    public void setCodigoStatusTransmissaoCte(Integer valor) {
        codigoStatusTransmissaoCte = valor;
    }

    public void setMensagemTransmissaoCte(String valor) {
        mensagemTransmissaoCte = valor;
    }

    public void setRecebimentoCte(LocalDateTime valor) {
        recebimentoCte = valor;
    }

    /**
     * Two overloads share this field: a primitive argument such as
     * setCodigoStatusProtocoloCte(100) picks this one, which boxes it, while only the Integer
     * overload accepts null.
     */
    public void setCodigoStatusProtocoloCte(int valor) {
        codigoStatusProtocoloCte = valor;
    }

    public void setCodigoStatusProtocoloCte(Integer valor) {
        codigoStatusProtocoloCte = valor;
    }

    public void setMensagemProtocoloCte(String valor) {
        mensagemProtocoloCte = valor;
    }

    public String getProtocoloCte() {
        return protocoloCte;
    }

    public void setProtocoloCte(String valor) {
        protocoloCte = valor;
    }

    public void setJustificativaCancelamento(String valor) {
        justificativaCancelamento = valor;
    }

    public byte[] getArquivoXmlCancelada() {
        return arquivoXmlCancelada;
    }

    public void setArquivoXmlCancelada(byte[] valor) {
        arquivoXmlCancelada = valor;
    }

    public Long getIdExpedidor() {
        return idExpedidor;
    }

    public Long getIdRecebedor() {
        return idRecebedor;
    }

    public byte[] getArquivoXmlAutorizada() {
        return arquivoXmlAutorizada;
    }

    public void setArquivoXmlAutorizada(byte[] valor) {
        arquivoXmlAutorizada = valor;
    }

    public StatusConhecimentoComplementoViagem getStatusComplementoViagem() {
        return statusComplementoViagem;
    }

    public void setStatusComplementoViagem(StatusConhecimentoComplementoViagem valor) {
        statusComplementoViagem = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public List<ConhecimentoTransporteNota> getNotasFiscais() {
        return notasFiscais;
    }

    public void setNotasFiscais(List<ConhecimentoTransporteNota> valor) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getNotasFiscais; the other list setters work the same way.
        notasFiscais = valor;
    }

    public List<ConhecimentoOutrosDocumentos> getOutrosDocumentos() {
        return outrosDocumentos;
    }

    public void setOutrosDocumentos(List<ConhecimentoOutrosDocumentos> valor) {
        outrosDocumentos = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public boolean isSimplificado() {
        // && binds before ||, so this is simplificado || (tipoCte != null &&
        // tipoCte.isSimplificado()): a false flag with a null tipoCte gives false without
        // throwing, and a false flag with a simplified tipoCte gives true.
        return simplificado || tipoCte != null && tipoCte.isSimplificado();
    }

    public Long getIdTomadorOutros() {
        return idTomadorOutros;
    }

    public void setIdTomadorOutros(Long valor) {
        idTomadorOutros = valor;
    }

    public Long getIdRemetente() {
        return idRemetente;
    }

    public Long getIdDestinatario() {
        return idDestinatario;
    }

    public Long getIdCidadeOrigem() {
        return idCidadeOrigem;
    }

    public Long getIdCidadeDestino() {
        return idCidadeDestino;
    }

    public List<ConhecimentoTransporteEntregaSimplificada> getEntregas() {
        return entregas;
    }

    public void setEntregas(List<ConhecimentoTransporteEntregaSimplificada> valor) {
        entregas = valor;
    }

    public BigDecimal getValorReceber() {
        return valorReceber;
    }

    public BigDecimal getPercentualReducaoBaseCalculo() {
        return percentualReducaoBaseCalculo;
    }

    public void setPercentualReducaoBaseCalculo(BigDecimal valor) {
        percentualReducaoBaseCalculo = valor;
    }

    public BigDecimal getValorBaseCalculoIcms() {
        return valorBaseCalculoIcms;
    }

    public void setValorBaseCalculoIcms(BigDecimal valor) {
        valorBaseCalculoIcms = valor;
    }

    public ResponsavelSeguro getResponsavelSeguro() {
        return responsavelSeguro;
    }

    public boolean isGlobalizado() {
        return globalizado;
    }

    public String getChaveCTeAnulacao() {
        return chaveCTeAnulacao;
    }

    public void setChaveCTeAnulacao(String valor) {
        chaveCTeAnulacao = valor;
    }

    public String getChaveCTeTomador() {
        return chaveCTeTomador;
    }

    public void setChaveCTeTomador(String valor) {
        chaveCTeTomador = valor;
    }

    public String getChaveNFeTomador() {
        return chaveNFeTomador;
    }

    public void setChaveNFeTomador(String valor) {
        chaveNFeTomador = valor;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String valor) {
        tipoDocumento = valor;
    }

    public Long getIdNaturezaOperacao() {
        return idNaturezaOperacao;
    }

    public void setIdNaturezaOperacao(Long valor) {
        idNaturezaOperacao = valor;
    }

    public Long getIdSerieConhecimentoTransporte() {
        return idSerieConhecimentoTransporte;
    }

    public CstICMS getCstIcms() {
        return cstIcms;
    }

    public void setCstIcms(CstICMS valor) {
        cstIcms = valor;
    }

    public TipoServico getTipoServico() {
        return tipoServico;
    }

    public List<ConhecimentoTransporteEmissorDocumentoAnterior> getEmissoresAnteriores() {
        return emissoresAnteriores;
    }

    public void setEmissoresAnteriores(List<ConhecimentoTransporteEmissorDocumentoAnterior> valor) {
        emissoresAnteriores = valor;
    }

    public boolean isExclusaoDeInutilizacao() {
        return exclusaoDeInutilizacao;
    }

    public void setExclusaoDeInutilizacao(boolean valor) {
        exclusaoDeInutilizacao = valor;
    }

    public List<ConhecimentoTransporteCarga> getCargas() {
        return cargas;
    }

    public void setCargas(List<ConhecimentoTransporteCarga> valor) {
        cargas = valor;
    }

    public List<ConhecimentoComponente> getComponentes() {
        return componentes;
    }

    public void setComponentes(List<ConhecimentoComponente> valor) {
        // Keeps the list reference; since ConhecimentoComponente compares by id, contains and
        // remove on it match any component with the same saved id, even a different instance.
        componentes = valor;
    }

    public List<ConhecimentoTransporteLacre> getLacres() {
        return lacres;
    }

    public void setLacres(List<ConhecimentoTransporteLacre> valor) {
        lacres = valor;
    }

    public List<ConhecimentoTransportePedagio> getPedagios() {
        return pedagios;
    }

    public void setPedagios(List<ConhecimentoTransportePedagio> valor) {
        pedagios = valor;
    }

    public List<ConhecimentoTransporteVeiculo> getVeiculos() {
        return veiculos;
    }

    public void setVeiculos(List<ConhecimentoTransporteVeiculo> valor) {
        veiculos = valor;
    }

    public List<ConhecimentoObsContribuinte> getObservacoesContribuinte() {
        return observacoesContribuinte;
    }

    public void setObservacoesContribuinte(List<ConhecimentoObsContribuinte> valor) {
        observacoesContribuinte = valor;
    }

    public FormatoImpressaoDACTE getFormatoImpressao() {
        return formatoImpressao;
    }

    public void setFormatoImpressao(FormatoImpressaoDACTE valor) {
        formatoImpressao = valor;
    }

    public ModalConhecimento getModal() {
        return modal;
    }

    public void setModal(ModalConhecimento valor) {
        modal = valor;
    }

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(long valor) {
        // Primitive overload: Long.valueOf boxes the value, reusing cached Long objects for -128
        // to 127. An int literal such as 3 lands here because int widens to long and cannot box to
        // Long, while a Long argument, null included, goes to the other overload.
        idTipoDocumentoFinanceiro = Long.valueOf(valor);
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }

    public Long getIdConhecimentoOrigem() {
        return idConhecimentoOrigem;
    }

    public void setIdConhecimentoOrigem(Long valor) {
        idConhecimentoOrigem = valor;
    }

    public List<FinanceiroDado> getDuplicatas() {
        return duplicatas;
    }

    public void setDuplicatas(List<FinanceiroDado> valor) {
        duplicatas = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public BigDecimal getImpostoAproximadoMunicipal() {
        return impostoAproximadoMunicipal;
    }

    public void setImpostoAproximadoMunicipal(BigDecimal valor) {
        impostoAproximadoMunicipal = valor;
    }

    public BigDecimal getImpostoAproximadoEstadual() {
        return impostoAproximadoEstadual;
    }

    public void setImpostoAproximadoEstadual(BigDecimal valor) {
        impostoAproximadoEstadual = valor;
    }

    public BigDecimal getImpostoAproximadoFederal() {
        return impostoAproximadoFederal;
    }

    public void setImpostoAproximadoFederal(BigDecimal valor) {
        impostoAproximadoFederal = valor;
    }

    public String getChaveIbpt() {
        return chaveIbpt;
    }

    public void setChaveIbpt(String valor) {
        chaveIbpt = valor;
    }

    public String getFonteIbpt() {
        return fonteIbpt;
    }

    public void setFonteIbpt(String valor) {
        fonteIbpt = valor;
    }

    public BigDecimal getIcmsDestino() {
        return icmsDestino;
    }

    public void setIcmsDestino(BigDecimal valor) {
        icmsDestino = valor;
    }

    public BigDecimal getIcmsOrigem() {
        return icmsOrigem;
    }

    public void setIcmsOrigem(BigDecimal valor) {
        icmsOrigem = valor;
    }

    public BigDecimal getIcmsFundoPobreza() {
        return icmsFundoPobreza;
    }

    public void setIcmsFundoPobreza(BigDecimal valor) {
        icmsFundoPobreza = valor;
    }

    public String getNomeSeguradora() {
        return nomeSeguradora;
    }

    public String getNumeroApolice() {
        return numeroApolice;
    }

    public String getNumeroAverbacao() {
        return numeroAverbacao;
    }

    public Long getIdMotorista() {
        return idMotorista;
    }

    public void setIdNfseGerada(Long valor) {
        idNfseGerada = valor;
    }

    public void setTomadorContribuinteICMS(boolean valor) {
        tomadorContribuinteICMS = valor;
    }

    public void setBaseImpostoAproximado(BigDecimal valor) {
        baseImpostoAproximado = valor;
    }

    public void setPercImpostoAproximadoMunicipal(BigDecimal valor) {
        percImpostoAproximadoMunicipal = valor;
    }

    public void setPercImpostoAproximadoEstadual(BigDecimal valor) {
        percImpostoAproximadoEstadual = valor;
    }

    public void setPercImpostoAproximadoFederal(BigDecimal valor) {
        percImpostoAproximadoFederal = valor;
    }

    public void setPercImpostoAproximado(BigDecimal valor) {
        percImpostoAproximado = valor;
    }

    public BigDecimal getImpostoAproximado() {
        // Returns the stored total as is; it is not recomputed from the three sphere amounts.
        return impostoAproximado;
    }

    public void setImpostoAproximado(BigDecimal valor) {
        impostoAproximado = valor;
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public FormaPagamentoConhecimento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaPagamentoConhecimento valor) {
        formaPagamento = valor;
    }

    public EnumSimNao getPossuiValorFinanceiro() {
        // May return null, since the field has no default.
        return possuiValorFinanceiro;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public void setTipoContribuinte(TipoContribuinte valor) {
        tipoContribuinte = valor;
    }

    public Long getIdEstadoEnderecoEntrega() {
        return idEstadoEnderecoEntrega;
    }

    public LocalDate getDataDeclaracao() {
        return dataDeclaracao;
    }

    public BigDecimal getValorPrestacaoServicos() {
        return valorPrestacaoServicos;
    }

    public boolean isIcmsUFOrigem() {
        return icmsUFOrigem;
    }

    public void setIcmsUFOrigem(boolean valor) {
        icmsUFOrigem = valor;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal valor) {
        aliquotaIcms = valor;
    }

    public BigDecimal getPercentualIcmsDestino() {
        return percentualIcmsDestino;
    }

    public void setPercentualIcmsDestino(BigDecimal valor) {
        percentualIcmsDestino = valor;
    }

    public BigDecimal getPercentualIcmsInterestadual() {
        return percentualIcmsInterestadual;
    }

    public void setPercentualIcmsInterestadual(BigDecimal valor) {
        percentualIcmsInterestadual = valor;
    }

    public BigDecimal getPercentualPartilhaIcmsEstados() {
        return percentualPartilhaIcmsEstados;
    }

    public void setPercentualPartilhaIcmsEstados(BigDecimal valor) {
        percentualPartilhaIcmsEstados = valor;
    }

    public BigDecimal getPercentualIcmsFundoPobreza() {
        return percentualIcmsFundoPobreza;
    }

    public void setPercentualIcmsFundoPobreza(BigDecimal valor) {
        percentualIcmsFundoPobreza = valor;
    }

    public BigDecimal getBaseCalculoIcmsDifal() {
        return baseCalculoIcmsDifal;
    }

    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        baseCalculoIcmsDifal = valor;
    }

    public BigDecimal getValorIcmsDesonerado() {
        return valorIcmsDesonerado;
    }

    public void setValorIcmsDesonerado(BigDecimal valor) {
        valorIcmsDesonerado = valor;
    }

    public void setCstPisCofins(CstPisCofins valor) {
        cstPisCofins = valor;
    }

    public void setBaseCalculoPisCofins(BigDecimal valor) {
        baseCalculoPisCofins = valor;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public void setPis(BigDecimal valor) {
        pis = valor;
    }

    public void setCofins(BigDecimal valor) {
        cofins = valor;
    }

    public boolean isRetiradaMercadoria() {
        return retiradaMercadoria;
    }

    public String getDetalheRetiradaMercadoria() {
        return detalheRetiradaMercadoria;
    }

    public String getInformacaoAdicionalTransporte() {
        return informacaoAdicionalTransporte;
    }

    public String getInformacaoAdicionalServico() {
        return informacaoAdicionalServico;
    }

    public String getObservacaoGeral() {
        return observacaoGeral;
    }

    public String getObservacaoFixa() {
        return observacaoFixa;
    }

    public Long getIdUsuarioEmissor() {
        return idUsuarioEmissor;
    }

    public void setIdUsuarioEmissor(Long valor) {
        idUsuarioEmissor = valor;
    }

    public String getObservacaoFisco() {
        return observacaoFisco;
    }

    public BigDecimal getValorCreditoOutorgadoPresumido() {
        // e.g. an unset credit reads 0, so callers can add it to a total without a null check.
        return valorCreditoOutorgadoPresumido == null ? BigDecimal.ZERO : valorCreditoOutorgadoPresumido;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public void setIdBeneficioFiscal(Long valor) {
        idBeneficioFiscal = valor;
    }

    public String getProdutoPredominante() {
        return produtoPredominante;
    }

    public String getOutrasCaracteristicasCarga() {
        return outrasCaracteristicasCarga;
    }

    public String getObsGlobalizado() {
        return obsGlobalizado;
    }

    public String getCodigoNaturezaOperacao() {
        return codigoNaturezaOperacao;
    }

    public void setCodigoNaturezaOperacao(String valor) {
        codigoNaturezaOperacao = valor;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public Long getIdEstadoTomador() {
        return idEstadoTomador;
    }

    public void setTipoAmbiente(TipoAmbiente valor) {
        tipoAmbiente = valor;
    }

    public void setDataHoraCancelamento(LocalDateTime valor) {
        dataHoraCancelamento = valor;
    }

    public CSTIbsCbs getCstIbsCbs() {
        return cstIbsCbs;
    }

    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }

    public BigDecimal getBaseCalculoIbsCbs() {
        return baseCalculoIbsCbs;
    }

    public BigDecimal getAliquotaIbsUf() {
        return aliquotaIbsUf;
    }

    public BigDecimal getReducaoAliquotaIbsUf() {
        return reducaoAliquotaIbsUf;
    }

    public BigDecimal getAliquotaEfetivaIbsUf() {
        return aliquotaEfetivaIbsUf;
    }

    public BigDecimal getValorIbsUf() {
        return valorIbsUf;
    }

    public BigDecimal getAliquotaIbsMun() {
        return aliquotaIbsMun;
    }

    public BigDecimal getReducaoAliquotaIbsMun() {
        return reducaoAliquotaIbsMun;
    }

    public BigDecimal getAliquotaEfetivaIbsMun() {
        return aliquotaEfetivaIbsMun;
    }

    public BigDecimal getValorIbsMun() {
        return valorIbsMun;
    }

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public BigDecimal getAliquotaCbs() {
        return aliquotaCbs;
    }

    public BigDecimal getReducaoAliquotaCbs() {
        return reducaoAliquotaCbs;
    }

    public BigDecimal getAliquotaEfetivaCbs() {
        return aliquotaEfetivaCbs;
    }

    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    public boolean isInformaValorManual() {
        return informaValorManual;
    }

    public void setModelo(ModeloNotaFiscal valor) {
        modelo = valor;
    }

    @Override
    public String getCodigoProduto() {
        return codigoProduto;
    }

    @Override
    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    @Override
    public Long getIdNcmNbs() {
        return idNcmNbs;
    }

    @Override
    public Long getIdProduto() {
        return idProduto;
    }

    @Override
    public BigDecimal getQuantidade() {
        // Interface input returned as stored; null when unset, with no default of one.
        return quantidade;
    }

    /**
     * Valor da operacao sobre o qual se calculam IBS, CBS e IS: o valor total da prestacao do servico (vTPrest), como o
     * calculo do CT-e o deixa. O calculo tira depois ICMS, PIS e COFINS (getTotalReducaoBaseCalculo).
     */
    @Override
    public BigDecimal getTotalTributavelIbsCbsIs() {
        // A null total becomes BigDecimal.ZERO, so a conhecimento with no total yet gives a zero
        // base instead of null, e.g. a total of 1000 reads 1000 and an unset total reads 0.
        return valorTotalPrestacaoServicos == null ? BigDecimal.ZERO : valorTotalPrestacaoServicos;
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

    /** ICMS do conhecimento, que sai da base do IBS/CBS. */
    @Override
    public BigDecimal getIcms() {
        // Same field as getValorIcms; unlike getTotalTributavelIbsCbsIs there is no zero default,
        // so an unset ICMS comes through as null.
        return valorIcms;
    }

    @Override
    public BigDecimal getIss() {
        // Returned as stored, null when unset, like icmsFundoPobrezaInterno and
        // valorIcmsMonoProprio below.
        return iss;
    }

    @Override
    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    @Override
    public BigDecimal getValorIcmsMonoProprio() {
        return valorIcmsMonoProprio;
    }

    @Override
    public BigDecimal getPis() {
        return pis;
    }

    @Override
    public BigDecimal getCofins() {
        return cofins;
    }

    @Override
    public void setCstIbsCbs(CSTIbsCbs valor) {
        // Overwrites the CST each time the calculation runs; cstIbsCbsReg is set by its own
        // method.
        cstIbsCbs = valor;
    }

    @Override
    public String getCodigoClassificacaoTributaria() {
        return codigoClassificacaoTributaria;
    }

    @Override
    public void setCodigoClassificacaoTributaria(String valor) {
        codigoClassificacaoTributaria = valor;
    }

    @Override
    public void setBaseCalculoIbsCbs(BigDecimal valor) {
        // Stores the computed base as passed, while getTotalTributavelIbsCbsIs still returns the
        // untouched prestação total, so if the calculation deducts 150 of ICMS from a total of
        // 1000, 850 lands here and the total still reads 1000.
        baseCalculoIbsCbs = valor;
    }

    @Override
    public void setAliquotaIbsUf(BigDecimal valor) {
        aliquotaIbsUf = valor;
    }

    @Override
    public void setReducaoAliquotaIbsUf(BigDecimal valor) {
        reducaoAliquotaIbsUf = valor;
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
    public void setAliquotaIbsMun(BigDecimal valor) {
        aliquotaIbsMun = valor;
    }

    @Override
    public void setReducaoAliquotaIbsMun(BigDecimal valor) {
        reducaoAliquotaIbsMun = valor;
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
    public void setAliquotaCbs(BigDecimal valor) {
        aliquotaCbs = valor;
    }

    @Override
    public void setReducaoAliquotaCbs(BigDecimal valor) {
        reducaoAliquotaCbs = valor;
    }

    @Override
    public void setAliquotaEfetivaCbs(BigDecimal valor) {
        aliquotaEfetivaCbs = valor;
    }

    @Override
    public void setValorCbs(BigDecimal valor) {
        valorCbs = valor;
    }

    @Override
    public CSTIbsCbs getCstIbsCbsReg() {
        return cstIbsCbsReg;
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
    public String getCodigoClassificacaoTribReg() {
        return codigoClassificacaoTribReg;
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
        // Like every Reg setter, writes only its own field; valorIbsUf is left unchanged.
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
        // Stored apart from percentualIbsUfDiferido; changing either leaves the other as it was.
        valorIbsUfDiferido = valor;
    }

    @Override
    public BigDecimal getPercentualIbsUfDiferido() {
        return percentualIbsUfDiferido;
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
    public BigDecimal getPercentualIbsMunDiferido() {
        return percentualIbsMunDiferido;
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
    public BigDecimal getPercentualCbsDiferido() {
        return percentualCbsDiferido;
    }

    @Override
    public void setPercentualCbsDiferido(BigDecimal valor) {
        percentualCbsDiferido = valor;
    }

    @Override
    public BigDecimal getQuantidadeMonoRetIbsCbs() {
        return quantidadeMonoRetIbsCbs;
    }

    @Override
    public BigDecimal getAliquotaMonoRetIbs() {
        return aliquotaMonoRetIbs;
    }

    @Override
    public void setAliquotaMonoRetIbs(BigDecimal valor) {
        aliquotaMonoRetIbs = valor;
    }

    @Override
    public BigDecimal getValorMonoRetIbs() {
        return valorMonoRetIbs;
    }

    @Override
    public void setValorMonoRetIbs(BigDecimal valor) {
        valorMonoRetIbs = valor;
    }

    @Override
    public BigDecimal getAliquotaMonoRetCbs() {
        return aliquotaMonoRetCbs;
    }

    @Override
    public void setAliquotaMonoRetCbs(BigDecimal valor) {
        aliquotaMonoRetCbs = valor;
    }

    @Override
    public BigDecimal getValorMonoRetCbs() {
        return valorMonoRetCbs;
    }

    @Override
    public void setValorMonoRetCbs(BigDecimal valor) {
        valorMonoRetCbs = valor;
    }

    public void setNumeroConhecimento(String valor) {
        // Number kept as text, so leading zeros are stored exactly as passed.
        numeroConhecimento = valor;
    }

    public void setPossuiValorFinanceiro(EnumSimNao valor) {
        possuiValorFinanceiro = valor;
    }

    public TipoRateioCentroCusto getTipoRateioCentroCusto() {
        return tipoRateioCentroCusto;
    }

    public void setTipoRateioCentroCusto(TipoRateioCentroCusto valor) {
        tipoRateioCentroCusto = valor;
    }

    public byte[] getArquivoXmlContingencia() {
        return arquivoXmlContingencia;
    }

    public void setArquivoXmlContingenciaEPEC(byte[] valor) {
        arquivoXmlContingenciaEPEC = valor;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    // setters dos campos que a tela do conhecimento (ConhecimentoTransporteView) liga

    public void setValorAverbacao(BigDecimal valor) {
        // Stored as given; nothing compares it with valorTotalPrestacaoServicos or the insurance
        // fields.
        valorAverbacao = valor;
    }

    public void setIdEstadoOrigem(Long valor) {
        // Only the id is stored; no state is loaded or checked, so an id with no matching record
        // is accepted.
        idEstadoOrigem = valor;
    }

    public void setIdEstadoDestino(Long valor) {
        idEstadoDestino = valor;
    }

    public void setIdExpedidor(Long valor) {
        idExpedidor = valor;
    }

    public void setIdRecebedor(Long valor) {
        idRecebedor = valor;
    }

    public void setIdRemetente(Long valor) {
        // Parties (remetente, destinatario, expedidor, recebedor, tomador outros) are each kept by
        // id alone and set independently; none of these setters changes tomadorServico.
        idRemetente = valor;
    }

    public void setIdDestinatario(Long valor) {
        idDestinatario = valor;
    }

    public void setIdCidadeOrigem(Long valor) {
        idCidadeOrigem = valor;
    }

    public void setIdCidadeDestino(Long valor) {
        idCidadeDestino = valor;
    }

    public void setValorReceber(BigDecimal valor) {
        // Stored as given; duplicatas are not regenerated or checked against it.
        valorReceber = valor;
    }

    public void setResponsavelSeguro(ResponsavelSeguro valor) {
        // Only the enum changes; nomeSeguradora, numeroApolice and numeroAverbacao keep their
        // values.
        responsavelSeguro = valor;
    }

    public void setGlobalizado(boolean valor) {
        // Changes only the flag; obsGlobalizado keeps its text when globalizado is switched off.
        globalizado = valor;
    }

    public void setObsGlobalizado(String valor) {
        obsGlobalizado = valor;
    }

    public void setIdSerieConhecimentoTransporte(Long valor) {
        // Leaves the textual serie unchanged; the two are not kept in step here.
        idSerieConhecimentoTransporte = valor;
    }

    public void setTipoServico(TipoServico valor) {
        tipoServico = valor;
    }

    public void setDataHoraEmissao(LocalDateTime valor) {
        // LocalDateTime has no zone, so the emission time is kept as the given local date and
        // time.
        dataHoraEmissao = valor;
    }

    public void setValorAVista(BigDecimal valor) {
        // Stored alone; valorReceber, valorAVista and duplicatas are not reconciled here, so a
        // valorAVista of 300 with a valorReceber of 1000 is accepted as is.
        valorAVista = valor;
    }

    public void setIdCondicaoPagamento(Long valor) {
        // Stores only the id; duplicatas are not rebuilt when the condition changes.
        idCondicaoPagamento = valor;
    }

    public void setNomeSeguradora(String valor) {
        nomeSeguradora = valor;
    }

    public void setNumeroApolice(String valor) {
        numeroApolice = valor;
    }

    public void setNumeroAverbacao(String valor) {
        numeroAverbacao = valor;
    }

    public void setIdMotorista(Long valor) {
        idMotorista = valor;
    }

    public void setDataDeclaracao(LocalDate valor) {
        dataDeclaracao = valor;
    }

    public void setRetiradaMercadoria(boolean valor) {
        // Clearing the flag leaves detalheRetiradaMercadoria as it was.
        retiradaMercadoria = valor;
    }

    public void setDetalheRetiradaMercadoria(String valor) {
        detalheRetiradaMercadoria = valor;
    }

    public void setInformacaoAdicionalTransporte(String valor) {
        informacaoAdicionalTransporte = valor;
    }

    public void setInformacaoAdicionalServico(String valor) {
        informacaoAdicionalServico = valor;
    }

    public void setObservacaoGeral(String valor) {
        observacaoGeral = valor;
    }

    public void setObservacaoFixa(String valor) {
        observacaoFixa = valor;
    }

    public void setProdutoPredominante(String valor) {
        produtoPredominante = valor;
    }

    public void setOutrasCaracteristicasCarga(String valor) {
        outrasCaracteristicasCarga = valor;
    }

    public void setIdEstadoTomador(Long valor) {
        idEstadoTomador = valor;
    }

    public void setInformaValorManual(boolean valor) {
        // Changes the flag only; existing IBS/CBS values are not cleared or recalculated.
        informaValorManual = valor;
    }
}
