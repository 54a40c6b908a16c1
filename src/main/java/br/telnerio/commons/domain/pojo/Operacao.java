/*
 * Holds one operation as a flat, mutable bean: delivery data, consumer data, the Nfce document
 * fields and their pending counterparts, totals, discounts and rounding, cancellation data, and
 * in-memory child lists such as items and payments. Nearly every member reads or writes one field
 * directly. The few members with logic are getters that turn null into a default, setters that
 * turn null into zero, the model checks derived from modeloNfce, lazy list creation in addItem and
 * addPagamento, the delivery test in possuiEntrega, and accumulateAllIbsCbsIs, which rebuilds the
 * five IBS/CBS header totals from an item list. No value is validated here, and no total stays in
 * step with the children on its own; callers must set or recompute them.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEntregaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPdv;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import br.telnerio.commons.domain.pojo.pafecf.FinanciamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;

/**
 * The IBS/CBS header totals declared below are kept on the object itself. They change only through
 * their setters or through accumulateAllIbsCbsIs, and never when items are added or removed.
 */
public class Operacao extends AbstractPojo implements DocumentoTributavelIbsCbsIs {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoEntregaOperacao tipoEntrega;
    private Long idRota;
    private String entregaNome;
    private String entregaEndereco;
    private String entregaNumero;
    private String entregaComplemento;
    private String entregaBairro;
    private String entregaTelefone;
    private String entregaCep;
    private String entregaCidade;
    private String entregaEstado;
    private String entregaCpfCnpj;
    private String entregaObservacao;
    private String entregaVolumes;
    /**
     * A boxed Integer, so a count that was never set reads as null, not 0.
     */
    private Integer entregaNumVias;
    private boolean emOffLine;
    private LocalDateTime horaInicial;
    private LocalDate data;
    private Long idRps;
    /**
     * Starts null, unlike pagamentos, so getItens() can return null until setItens or addItem
     * runs. Like every child list in this class, it carries the BDTransient marker.
     */
    @BDTransient
    private List<Item> itens;
    /**
     * Starts as an empty list, so getPagamentos() is non-null on a new object. setPagamentos(null)
     * can still make it null, and addPagamento then creates a fresh list.
     */
    @BDTransient
    private List<Pagamento> pagamentos = new ArrayList<>();
    private Long consumidorIdCidade;
    private Long consumidorIdEstado;
    private Long consumidorIdPais;
    private String msgAdicional;
    private FormaEmissaoNfe formaEmissaoNfce;
    private String serieNfce;
    private String numeroNfce;
    private TipoOperacao tipo;
    private String codigoValeGas;
    private Integer coo;
    private String chaveAcessoNfce;
    private Integer pdv;
    private String documento;
    private String autorizacaoValeGas;
    /**
     * setCancelado changes only this flag; canceladoData, canceladoUsuario and canceladoRetaguarda
     * are separate fields that callers fill themselves.
     */
    private boolean cancelado;
    private String historico;
    private LocalDateTime canceladoData;
    private String canceladoUsuario;
    private String usuario;
    private StatusReplicacao replicacao;
    private String consumidorNome;
    private String consumidorCpfCnpj;
    private String consumidorEndereco;
    private String consumidorTelefone;
    /**
     * A primitive int, so 0 stands for "not set" as well as an explicit 0.
     */
    private int motivoDescontoSubtotal;
    private UUID uuid;
    private String filial;
    private String consumidorNumero;
    private String consumidorBairro;
    private String consumidorComplemento;
    private String modeloNfce;
    private String cliente;
    private BigDecimal cartaoFidelidadePontos;
    /**
     * valorLiquido and descontoSubtotal are read through getters that replace null with zero.
     * arredondamento, declared just below, has no such default and returns null when unset.
     */
    private BigDecimal valorLiquido;
    private BigDecimal descontoSubtotal;
    private BigDecimal arredondamento;
    private int ccfgnf;
    /**
     * A boxed Integer with both int and Integer setters, so it can hold null and getCrz() may
     * return null.
     */
    private Integer crz;
    private String ecfSerie;
    private String versaoEvdeMex;
    private UUID hashContaCliente;
    private StatusAguardarVenda statusAguardarVenda;
    /**
     * The child lists declared from here on (supervisor controls, receipts, containers, change,
     * financing, integration sends) start null and stay null until their setters run. No add
     * method exists for them.
     */
    @BDTransient
    private List<ControleSupervisorPdv> controleSupervisorPdvs;
    private CalculadoraFechamentoPdv calculadora;
    private Integer sequencia;
    /**
     * The stored nfce flag is independent of modeloNfce. isNfce() can disagree with isModeloNfce()
     * unless callers keep the two in step.
     */
    private boolean nfce;
    private String satSerie;
    private StatusNfce statusNfce;
    private String email;
    private String consumidorCep;
    private String consumidorIE;
    private TipoContribuinte tipoContribuinte;
    private boolean omitirClienteDocFiscal;
    private TipoFrete tipoFrete;
    private Long idTransportadora;
    private boolean cancelarConta;
    private LocalDateTime horaFinal;
    private boolean rpsAvulso;
    private Long idSobraFalta;
    private boolean autorizacaoLocal;
    /**
     * Held as raw bytes. The getter and setter pass the array reference itself, so changes made by
     * a caller to the array show up in this object.
     */
    private byte[] xmlNfceAutorizado;
    private BigDecimal valorBruto;
    /**
     * A primitive int. The Integer setter maps null to 0, so 0 means both "no number" and an
     * explicit zero.
     */
    private int numeroChaveAcessoNfce;
    /**
     * entregaIdCidade and entregaIdEstado are primitive longs. Their Long setters map null to 0L,
     * so a getter result of 0 can mean either value.
     */
    private long entregaIdCidade;
    private long entregaIdEstado;
    private LocalDate entregaData;
    private String entregaDdd;
    private String manualSerie;
    private String manualSubSerie;
    private String manualOrdem;
    /**
     * A boxed Integer like coo and crz, reachable through both int and Integer setters.
     */
    private Integer cro;
    private int atualizacao;
    private boolean manual;
    private int tipoDocumento;
    private BigDecimal descontoItem;
    private BigDecimal descontoPromocao;
    private BigDecimal acrescimoItem;
    private Long idOperacaoRecuperada;
    private BigDecimal valorRepique;
    private BigDecimal frete;
    private BigDecimal totalProdutos;
    private BigDecimal totalServicos;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal valorIcmsEfetivo;
    private TipoAmbienteNfe tipoAmbienteNfce;
    private String ecfModelo;
    private String ecfMfAdicional;
    private Integer ecfProprietario;
    private String cnpjEmissor;
    private boolean erroTransmitirNfe;
    /**
     * statusRetornoNfce and statusProtocoloNfce start at 0 rather than null. Their Integer setters
     * accept null, after which the getters return null.
     */
    private Integer statusRetornoNfce = 0;
    private Integer statusProtocoloNfce = 0;
    private String numeroProtocoloNfce;
    private boolean operacaoLocal;
    private int pontosAbatidos;
    private String codigo;
    /**
     * These pending series, number and access key are separate from serieNfce, numeroNfce and
     * chaveAcessoNfce. Nothing in this class copies values between the two sets.
     */
    private String serieNfcePendente;
    private String numeroNfcePendente;
    private String chaveAcessoNfcePendente;
    private BigDecimal financiamento;
    private String ordemDescontoAcrescimo;
    private String indDescontoSubtotal;
    private String indAcrescimoSubtotal;
    private BigDecimal totalQtdIcmsMonoRetAnterior;
    private BigDecimal totalIcmsMonoRetAnterior;
    private BigDecimal descontoIntegracao;
    /**
     * The field names start with capitals, so the accessors are getAVista/setAVista and
     * getAPrazo/setAPrazo.
     */
    private BigDecimal AVista;
    private BigDecimal APrazo;
    private boolean acumularPontosDotz;
    private String usuarioDescontoSubtotal;
    private String msgNfe;
    private String ecfTipo;
    private String ecfMarca;
    private boolean fechamentoCaixa;
    private Long idFechamento;
    private UUID uuidOperacaoRecuperada;
    private boolean optinDotz;
    private TipoPdv tipoPdv;
    private VersaoLayoutNfe versaoNfce;
    private int integracao;
    private String localhost;
    private String numeroDocumentoFiscal;
    private ParceiroIntegracao parceiroIntegracao;
    private String usuarioParceiroIntegracao;
    private boolean clubeMercafacil;
    private String cpfCnpjIntegracao;
    private BigDecimal sobraCaixa;
    private boolean sobraGeraSaida;
    private boolean registroImportado;
    private String hash2;
    private Integer motivo;
    private String cfop;
    private boolean registraProducao;
    private Long idLocalEstoque;
    @BDTransient
    private List<Recebimento> recebimentos;
    private StatusProcessamento statusProcessamento;
    private TrocaPdv troca;
    @BDTransient
    private List<OperacaoVasilhame> vasilhames;
    private Long idDependente;
    private boolean web;
    private byte[] xmlNfceCancelamento;
    private int tempoAutorizacao;
    private Long idNfceSubstituta;
    private String mensagemRetornoNfce;
    private String numeroProtocoloCancelamento;
    private String cnpjRequisicaoExterna;
    private StatusNfce statusNfcePendente;
    private LocalDateTime dataHoraCancelamentoNfce;
    private LocalDateTime horaTransmissao;
    private String mensagemProtocoloNfce;
    private String md5;
    /**
     * A primitive long, so a build that was never set reads as 0.
     */
    private long build;
    private UUID uuidOperacaoNaoFiscal;
    private String codigoRequisicaoExterna;
    private String condicaoPagamento;
    private boolean modeloNfceOuSat;
    private boolean modeloSat;
    private boolean fechamentoLocal;
    @BDTransient
    private List<TrocoTef> trocos;
    @BDTransient
    private List<FinanciamentoOperacao> financiamentos;
    @BDTransient
    private List<EnvioMercafacil> enviosMercafacil;
    private EnvioCresceVendas envioCresceVendas;
    private Long hash;
    private Long hashPafNfce;
    private boolean canceladoRetaguarda;
    private String empresa;
    private Long idUsuarioAlteracaoMP;
    private byte[] xmlNfceAutorizadoPendente;
    private byte[] xmlNfceCancelamentoPendente;
    private String idClienteIntegracao;
    private String guia;
    /**
     * These five totals start null. accumulateAllIbsCbsIs sets all of them to zero and then sums
     * the items; the individual setters below overwrite single values without touching the others.
     */
    private BigDecimal baseCalculoIbsCbs;
    private BigDecimal valorIbsUf;
    private BigDecimal valorIbsMun;
    private BigDecimal valorIbs;
    private BigDecimal valorCbs;
    private String identificadorTefValeGas;
    private String comprovanteValeGas;
    private String listaPresente;
    private String centroLucro;
    private ConvenioIcmsEcf convenioIcmsEcf;
    /**
     * Stored as an int but returned as an Integer by getNumeroSessao, so it is never null and
     * reads 0 until set.
     */
    private int numeroSessao;
    private String codigoProdutoValeGas;
    private String promocaoMercafacil;
    private Long idCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoEntregaOperacao getTipoEntrega() {
        return tipoEntrega;
    }

    public void setTipoEntrega(TipoEntregaOperacao valor) {
        tipoEntrega = valor;
    }

    public Long getIdRota() {
        return idRota;
    }

    public void setIdRota(Long valor) {
        idRota = valor;
    }

    public String getEntregaNome() {
        return entregaNome;
    }

    public void setEntregaNome(String valor) {
        entregaNome = valor;
    }

    public String getEntregaEndereco() {
        return entregaEndereco;
    }

    public void setEntregaEndereco(String valor) {
        entregaEndereco = valor;
    }

    public String getEntregaNumero() {
        return entregaNumero;
    }

    public void setEntregaNumero(String valor) {
        entregaNumero = valor;
    }

    public String getEntregaComplemento() {
        return entregaComplemento;
    }

    public void setEntregaComplemento(String valor) {
        entregaComplemento = valor;
    }

    public String getEntregaBairro() {
        return entregaBairro;
    }

    public void setEntregaBairro(String valor) {
        entregaBairro = valor;
    }

    public String getEntregaTelefone() {
        return entregaTelefone;
    }

    public void setEntregaTelefone(String valor) {
        entregaTelefone = valor;
    }

    public String getEntregaCep() {
        return entregaCep;
    }

    public void setEntregaCep(String valor) {
        entregaCep = valor;
    }

    public String getEntregaCidade() {
        return entregaCidade;
    }

    public void setEntregaCidade(String valor) {
        entregaCidade = valor;
    }

    public String getEntregaEstado() {
        return entregaEstado;
    }

    public void setEntregaEstado(String valor) {
        entregaEstado = valor;
    }

    public String getEntregaCpfCnpj() {
        return entregaCpfCnpj;
    }

    public void setEntregaCpfCnpj(String valor) {
        entregaCpfCnpj = valor;
    }

    public String getEntregaObservacao() {
        return entregaObservacao;
    }

    public void setEntregaObservacao(String valor) {
        entregaObservacao = valor;
    }

    public String getEntregaVolumes() {
        return entregaVolumes;
    }

    public void setEntregaVolumes(String valor) {
        entregaVolumes = valor;
    }

    public Integer getEntregaNumVias() {
        return entregaNumVias;
    }

    public void setEntregaNumVias(Integer valor) {
        entregaNumVias = valor;
    }

    public boolean isEmOffLine() {
        return emOffLine;
    }

    public void setEmOffLine(boolean valor) {
        emOffLine = valor;
    }

    public LocalDateTime getHoraInicial() {
        return horaInicial;
    }

    public void setHoraInicial(LocalDateTime valor) {
        horaInicial = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Long getIdRps() {
        return idRps;
    }

    public void setIdRps(Long valor) {
        idRps = valor;
    }

    public List<Item> getItens() {
        return itens;
    }

    public void setItens(List<Item> valor) {
        itens = valor;
    }

    public List<Pagamento> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<Pagamento> valor) {
        pagamentos = valor;
    }

    public Long getConsumidorIdCidade() {
        return consumidorIdCidade;
    }

    public void setConsumidorIdCidade(Long valor) {
        consumidorIdCidade = valor;
    }

    public Long getConsumidorIdEstado() {
        return consumidorIdEstado;
    }

    public void setConsumidorIdEstado(Long valor) {
        consumidorIdEstado = valor;
    }

    public Long getConsumidorIdPais() {
        return consumidorIdPais;
    }

    public void setConsumidorIdPais(Long valor) {
        consumidorIdPais = valor;
    }

    public String getMsgAdicional() {
        return msgAdicional;
    }

    public void setMsgAdicional(String valor) {
        msgAdicional = valor;
    }

    public FormaEmissaoNfe getFormaEmissaoNfce() {
        return formaEmissaoNfce;
    }

    public void setFormaEmissaoNfce(FormaEmissaoNfe valor) {
        formaEmissaoNfce = valor;
    }

    public String getSerieNfce() {
        return serieNfce;
    }

    public void setSerieNfce(String valor) {
        serieNfce = valor;
    }

    public String getNumeroNfce() {
        return numeroNfce;
    }

    public void setNumeroNfce(String valor) {
        numeroNfce = valor;
    }

    /**
     * Integer overload: stores the decimal text, so 123 becomes "123", and null stays null. A bare
     * null literal matches both setNumeroNfce overloads and does not compile, so cast it to String
     * or Integer.
     */
    public void setNumeroNfce(Integer valor) {
        numeroNfce = valor == null ? null : valor.toString();
    }

    public TipoOperacao getTipo() {
        return tipo;
    }

    public void setTipo(TipoOperacao valor) {
        tipo = valor;
    }

    public String getCodigoValeGas() {
        return codigoValeGas;
    }

    public Integer getCoo() {
        return coo;
    }

    /**
     * The int overload boxes the value. The Integer overload below can store null, so getCoo() may
     * return null. A bare null literal resolves to the Integer overload, because int cannot take
     * null.
     */
    public void setCoo(int valor) {
        coo = valor;
    }

    public void setCoo(Integer valor) {
        coo = valor;
    }

    public String getChaveAcessoNfce() {
        return chaveAcessoNfce;
    }

    public void setChaveAcessoNfce(String valor) {
        chaveAcessoNfce = valor;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer valor) {
        // Stores null as 0, so after any call getPdv() is non-null. Before the first call the
        // field is still null, and getPdv() returns null.
        pdv = valor == null ? 0 : valor;
    }

    public String getDocumento() {
        // Returns "" instead of null, so callers can call String methods on the result directly.
        // After setDocumento(null) or setDocumento(""), the getter returns the same "".
        if (documento != null) {
            return documento;
        }
        return "";
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public String getAutorizacaoValeGas() {
        return autorizacaoValeGas;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean valor) {
        cancelado = valor;
    }

    public String getHistorico() {
        // Same null-to-empty rule as getDocumento. A stored null and a stored "" cannot be told
        // apart through this getter.
        if (historico != null) {
            return historico;
        }
        return "";
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public LocalDateTime getCanceladoData() {
        return canceladoData;
    }

    public void setCanceladoData(LocalDateTime valor) {
        canceladoData = valor;
    }

    public String getCanceladoUsuario() {
        return canceladoUsuario;
    }

    public void setCanceladoUsuario(String valor) {
        canceladoUsuario = valor;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public StatusReplicacao getReplicacao() {
        return replicacao;
    }

    public void setReplicacao(StatusReplicacao valor) {
        replicacao = valor;
    }

    public String getConsumidorNome() {
        return consumidorNome;
    }

    public void setConsumidorNome(String valor) {
        consumidorNome = valor;
    }

    public String getConsumidorCpfCnpj() {
        return consumidorCpfCnpj;
    }

    public void setConsumidorCpfCnpj(String valor) {
        consumidorCpfCnpj = valor;
    }

    public String getConsumidorEndereco() {
        return consumidorEndereco;
    }

    public void setConsumidorEndereco(String valor) {
        consumidorEndereco = valor;
    }

    public String getConsumidorTelefone() {
        return consumidorTelefone;
    }

    public void setConsumidorTelefone(String valor) {
        consumidorTelefone = valor;
    }

    public int getMotivoDescontoSubtotal() {
        return motivoDescontoSubtotal;
    }

    public void setMotivoDescontoSubtotal(int valor) {
        motivoDescontoSubtotal = valor;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public String getConsumidorNumero() {
        return consumidorNumero;
    }

    public void setConsumidorNumero(String valor) {
        consumidorNumero = valor;
    }

    public String getConsumidorBairro() {
        return consumidorBairro;
    }

    public void setConsumidorBairro(String valor) {
        consumidorBairro = valor;
    }

    public String getConsumidorComplemento() {
        return consumidorComplemento;
    }

    public void setConsumidorComplemento(String valor) {
        consumidorComplemento = valor;
    }

    public String getModeloNfce() {
        return modeloNfce;
    }

    public boolean isModeloNfce() {
        // True only when modeloNfce equals the id of
        // ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA. Because the constant's id is the
        // receiver of equals, a null modeloNfce yields false instead of a NullPointerException.
        return ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId().equals(modeloNfce);
    }

    public void setModeloNfce(String valor) {
        modeloNfce = valor;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String valor) {
        cliente = valor;
    }

    public BigDecimal getCartaoFidelidadePontos() {
        return cartaoFidelidadePontos;
    }

    public void setCartaoFidelidadePontos(BigDecimal valor) {
        cartaoFidelidadePontos = valor;
    }

    public BigDecimal getValorLiquido() {
        // Substitutes BigDecimal.ZERO for an unset value: with valorLiquido null, the getter
        // returns 0, and valorLiquido.add(...) done by callers does not throw. The field itself
        // stays null.
        if (valorLiquido != null) {
            return valorLiquido;
        }
        return BigDecimal.ZERO;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public BigDecimal getDescontoSubtotal() {
        // Same zero default as getValorLiquido. Callers cannot tell "no discount set" from an
        // explicit zero.
        if (descontoSubtotal != null) {
            return descontoSubtotal;
        }
        return BigDecimal.ZERO;
    }

    public void setDescontoSubtotal(BigDecimal valor) {
        descontoSubtotal = valor;
    }

    public BigDecimal getArredondamento() {
        return arredondamento;
    }

    public void setArredondamento(BigDecimal valor) {
        arredondamento = valor;
    }

    public int getCcfgnf() {
        return ccfgnf;
    }

    public void setCcfgnf(int valor) {
        ccfgnf = valor;
    }

    public Integer getCrz() {
        return crz;
    }

    /**
     * The int overload boxes the value; the Integer overload can store null. A bare null literal
     * selects the Integer overload.
     */
    public void setCrz(int valor) {
        crz = valor;
    }

    public void setCrz(Integer valor) {
        crz = valor;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String valor) {
        ecfSerie = valor;
    }

    public String getVersaoEvdeMex() {
        return versaoEvdeMex;
    }

    public void setVersaoEvdeMex(String valor) {
        versaoEvdeMex = valor;
    }

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    public void setHashContaCliente(UUID valor) {
        hashContaCliente = valor;
    }

    public StatusAguardarVenda getStatusAguardarVenda() {
        return statusAguardarVenda;
    }

    public void setStatusAguardarVenda(StatusAguardarVenda valor) {
        statusAguardarVenda = valor;
    }

    public List<ControleSupervisorPdv> getControleSupervisorPdvs() {
        return controleSupervisorPdvs;
    }

    public CalculadoraFechamentoPdv getCalculadora() {
        return calculadora;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public void setSequencia(Integer valor) {
        sequencia = valor;
    }

    public boolean isNfce() {
        return nfce;
    }

    public void setNfce(boolean valor) {
        nfce = valor;
    }

    public String getSatSerie() {
        return satSerie;
    }

    public StatusNfce getStatusNfce() {
        return statusNfce;
    }

    public void setStatusNfce(StatusNfce valor) {
        statusNfce = valor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String valor) {
        email = valor;
    }

    public String getConsumidorCep() {
        return consumidorCep;
    }

    public void setConsumidorCep(String valor) {
        consumidorCep = valor;
    }

    public String getConsumidorIE() {
        return consumidorIE;
    }

    public void setConsumidorIE(String valor) {
        consumidorIE = valor;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public void setTipoContribuinte(TipoContribuinte valor) {
        tipoContribuinte = valor;
    }

    public boolean isOmitirClienteDocFiscal() {
        return omitirClienteDocFiscal;
    }

    public void setOmitirClienteDocFiscal(boolean valor) {
        omitirClienteDocFiscal = valor;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete valor) {
        tipoFrete = valor;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public void setIdTransportadora(Long valor) {
        idTransportadora = valor;
    }

    public boolean isCancelarConta() {
        return cancelarConta;
    }

    public void setCancelarConta(boolean valor) {
        cancelarConta = valor;
    }

    public LocalDateTime getHoraFinal() {
        return horaFinal;
    }

    public void setHoraFinal(LocalDateTime valor) {
        horaFinal = valor;
    }

    public boolean isRpsAvulso() {
        return rpsAvulso;
    }

    public void setRpsAvulso(boolean valor) {
        rpsAvulso = valor;
    }

    public Long getIdSobraFalta() {
        return idSobraFalta;
    }

    public void setIdSobraFalta(Long valor) {
        idSobraFalta = valor;
    }

    public boolean isAutorizacaoLocal() {
        return autorizacaoLocal;
    }

    public void setAutorizacaoLocal(boolean valor) {
        autorizacaoLocal = valor;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getXmlNfceAutorizado() {
        return xmlNfceAutorizado;
    }

    public void setXmlNfceAutorizado(byte[] valor) {
        xmlNfceAutorizado = valor;
    }

    public BigDecimal getValorBruto() {
        // Zero when unset, like getValorLiquido. The other total getters such as getFrete and
        // getTotalProdutos return null instead.
        if (valorBruto != null) {
            return valorBruto;
        }
        return BigDecimal.ZERO;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    /**
     * Returns 0 both before any setter runs and after setNumeroChaveAcessoNfce(null).
     */
    public int getNumeroChaveAcessoNfce() {
        return numeroChaveAcessoNfce;
    }

    public void setNumeroChaveAcessoNfce(Integer valor) {
        // Maps null to 0 because the field is a primitive int. For example, a null Integer from a
        // database column is stored as 0, and a value of 7 is stored as 7.
        numeroChaveAcessoNfce = valor == null ? 0 : valor;
    }

    public void setNumeroChaveAcessoNfce(int valor) {
        numeroChaveAcessoNfce = valor;
    }

    public long getEntregaIdCidade() {
        return entregaIdCidade;
    }

    public void setEntregaIdCidade(Long valor) {
        // A null Long is stored as 0L because the field is a primitive long.
        entregaIdCidade = valor == null ? 0L : valor;
    }

    public void setEntregaIdCidade(long valor) {
        entregaIdCidade = valor;
    }

    public long getEntregaIdEstado() {
        return entregaIdEstado;
    }

    public void setEntregaIdEstado(Long valor) {
        // Same null-to-0L rule as setEntregaIdCidade.
        entregaIdEstado = valor == null ? 0L : valor;
    }

    public void setEntregaIdEstado(long valor) {
        entregaIdEstado = valor;
    }

    public LocalDate getEntregaData() {
        return entregaData;
    }

    public void setEntregaData(LocalDate valor) {
        entregaData = valor;
    }

    public String getEntregaDdd() {
        return entregaDdd;
    }

    public void setEntregaDdd(String valor) {
        entregaDdd = valor;
    }

    public String getManualSerie() {
        return manualSerie;
    }

    public void setManualSerie(String valor) {
        manualSerie = valor;
    }

    public String getManualSubSerie() {
        return manualSubSerie;
    }

    public void setManualSubSerie(String valor) {
        manualSubSerie = valor;
    }

    public String getManualOrdem() {
        return manualOrdem;
    }

    public void setManualOrdem(String valor) {
        manualOrdem = valor;
    }

    public Integer getCro() {
        return cro;
    }

    /**
     * The int overload boxes the value; the Integer overload below can set cro back to null.
     */
    public void setCro(int valor) {
        cro = valor;
    }

    public void setCro(Integer valor) {
        cro = valor;
    }

    public int getAtualizacao() {
        return atualizacao;
    }

    public void setAtualizacao(int valor) {
        atualizacao = valor;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean valor) {
        manual = valor;
    }

    public int getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(int valor) {
        tipoDocumento = valor;
    }

    public BigDecimal getDescontoItem() {
        return descontoItem;
    }

    public void setDescontoItem(BigDecimal valor) {
        descontoItem = valor;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal valor) {
        descontoPromocao = valor;
    }

    public BigDecimal getAcrescimoItem() {
        return acrescimoItem;
    }

    public void setAcrescimoItem(BigDecimal valor) {
        acrescimoItem = valor;
    }

    public Long getIdOperacaoRecuperada() {
        return idOperacaoRecuperada;
    }

    public void setIdOperacaoRecuperada(Long valor) {
        idOperacaoRecuperada = valor;
    }

    public BigDecimal getValorRepique() {
        return valorRepique;
    }

    public void setValorRepique(BigDecimal valor) {
        valorRepique = valor;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public BigDecimal getTotalProdutos() {
        return totalProdutos;
    }

    public void setTotalProdutos(BigDecimal valor) {
        totalProdutos = valor;
    }

    public BigDecimal getTotalServicos() {
        return totalServicos;
    }

    public void setTotalServicos(BigDecimal valor) {
        totalServicos = valor;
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

    public TipoAmbienteNfe getTipoAmbienteNfce() {
        return tipoAmbienteNfce;
    }

    public void setTipoAmbienteNfce(TipoAmbienteNfe valor) {
        tipoAmbienteNfce = valor;
    }

    public String getEcfModelo() {
        return ecfModelo;
    }

    public String getEcfMfAdicional() {
        return ecfMfAdicional;
    }

    public Integer getEcfProprietario() {
        return ecfProprietario;
    }

    public String getCnpjEmissor() {
        return cnpjEmissor;
    }

    public void setCnpjEmissor(String valor) {
        cnpjEmissor = valor;
    }

    public boolean isErroTransmitirNfe() {
        return erroTransmitirNfe;
    }

    public void setErroTransmitirNfe(boolean valor) {
        erroTransmitirNfe = valor;
    }

    /**
     * Returns 0 on a new object because of the field initializer. It returns null only if
     * setStatusRetornoNfce(null) was called.
     */
    public Integer getStatusRetornoNfce() {
        return statusRetornoNfce;
    }

    public void setStatusRetornoNfce(Integer valor) {
        statusRetornoNfce = valor;
    }

    public Integer getStatusProtocoloNfce() {
        return statusProtocoloNfce;
    }

    public void setStatusProtocoloNfce(Integer valor) {
        statusProtocoloNfce = valor;
    }

    public String getNumeroProtocoloNfce() {
        return numeroProtocoloNfce;
    }

    public void setNumeroProtocoloNfce(String valor) {
        numeroProtocoloNfce = valor;
    }

    public boolean isOperacaoLocal() {
        return operacaoLocal;
    }

    public void setOperacaoLocal(boolean valor) {
        operacaoLocal = valor;
    }

    public int getPontosAbatidos() {
        return pontosAbatidos;
    }

    public void setPontosAbatidos(int valor) {
        pontosAbatidos = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getSerieNfcePendente() {
        return serieNfcePendente;
    }

    public void setSerieNfcePendente(String valor) {
        serieNfcePendente = valor;
    }

    public String getNumeroNfcePendente() {
        return numeroNfcePendente;
    }

    public void setNumeroNfcePendente(String valor) {
        numeroNfcePendente = valor;
    }

    public String getChaveAcessoNfcePendente() {
        return chaveAcessoNfcePendente;
    }

    public void setChaveAcessoNfcePendente(String valor) {
        chaveAcessoNfcePendente = valor;
    }

    public BigDecimal getFinanciamento() {
        return financiamento;
    }

    public void setFinanciamento(BigDecimal valor) {
        financiamento = valor;
    }

    public String getOrdemDescontoAcrescimo() {
        return ordemDescontoAcrescimo;
    }

    public void setOrdemDescontoAcrescimo(String valor) {
        ordemDescontoAcrescimo = valor;
    }

    public String getIndDescontoSubtotal() {
        return indDescontoSubtotal;
    }

    public void setIndDescontoSubtotal(String valor) {
        indDescontoSubtotal = valor;
    }

    public String getIndAcrescimoSubtotal() {
        return indAcrescimoSubtotal;
    }

    public void setIndAcrescimoSubtotal(String valor) {
        indAcrescimoSubtotal = valor;
    }

    public BigDecimal getTotalQtdIcmsMonoRetAnterior() {
        return totalQtdIcmsMonoRetAnterior;
    }

    public void setTotalQtdIcmsMonoRetAnterior(BigDecimal valor) {
        totalQtdIcmsMonoRetAnterior = valor;
    }

    public BigDecimal getTotalIcmsMonoRetAnterior() {
        return totalIcmsMonoRetAnterior;
    }

    public void setTotalIcmsMonoRetAnterior(BigDecimal valor) {
        totalIcmsMonoRetAnterior = valor;
    }

    public BigDecimal getDescontoIntegracao() {
        return descontoIntegracao;
    }

    public void setDescontoIntegracao(BigDecimal valor) {
        descontoIntegracao = valor;
    }

    public BigDecimal getAVista() {
        return AVista;
    }

    public void setAVista(BigDecimal valor) {
        AVista = valor;
    }

    public BigDecimal getAPrazo() {
        return APrazo;
    }

    public void setAPrazo(BigDecimal valor) {
        APrazo = valor;
    }

    public boolean isAcumularPontosDotz() {
        return acumularPontosDotz;
    }

    public void setAcumularPontosDotz(boolean valor) {
        acumularPontosDotz = valor;
    }

    public String getUsuarioDescontoSubtotal() {
        return usuarioDescontoSubtotal;
    }

    public void setUsuarioDescontoSubtotal(String valor) {
        usuarioDescontoSubtotal = valor;
    }

    public String getMsgNfe() {
        return msgNfe;
    }

    public void setMsgNfe(String valor) {
        msgNfe = valor;
    }

    public String getEcfTipo() {
        return ecfTipo;
    }

    public void setEcfTipo(String valor) {
        ecfTipo = valor;
    }

    public String getEcfMarca() {
        return ecfMarca;
    }

    public boolean isFechamentoCaixa() {
        return fechamentoCaixa;
    }

    public void setFechamentoCaixa(boolean valor) {
        fechamentoCaixa = valor;
    }

    public Long getIdFechamento() {
        return idFechamento;
    }

    public void setIdFechamento(Long valor) {
        idFechamento = valor;
    }

    public UUID getUuidOperacaoRecuperada() {
        return uuidOperacaoRecuperada;
    }

    public void setUuidOperacaoRecuperada(UUID valor) {
        uuidOperacaoRecuperada = valor;
    }

    public boolean isOptinDotz() {
        return optinDotz;
    }

    public void setOptinDotz(boolean valor) {
        optinDotz = valor;
    }

    public TipoPdv getTipoPdv() {
        return tipoPdv;
    }

    public void setTipoPdv(TipoPdv valor) {
        tipoPdv = valor;
    }

    public VersaoLayoutNfe getVersaoNfce() {
        return versaoNfce;
    }

    public void setVersaoNfce(VersaoLayoutNfe valor) {
        versaoNfce = valor;
    }

    public int getIntegracao() {
        return integracao;
    }

    public void setIntegracao(int valor) {
        integracao = valor;
    }

    public String getLocalhost() {
        return localhost;
    }

    public void setLocalhost(String valor) {
        localhost = valor;
    }

    public String getNumeroDocumentoFiscal() {
        return numeroDocumentoFiscal;
    }

    public void setNumeroDocumentoFiscal(String valor) {
        numeroDocumentoFiscal = valor;
    }

    public ParceiroIntegracao getParceiroIntegracao() {
        return parceiroIntegracao;
    }

    public void setParceiroIntegracao(ParceiroIntegracao valor) {
        parceiroIntegracao = valor;
    }

    public String getUsuarioParceiroIntegracao() {
        return usuarioParceiroIntegracao;
    }

    public void setUsuarioParceiroIntegracao(String valor) {
        usuarioParceiroIntegracao = valor;
    }

    public boolean isClubeMercafacil() {
        return clubeMercafacil;
    }

    public void setClubeMercafacil(boolean valor) {
        clubeMercafacil = valor;
    }

    public String getCpfCnpjIntegracao() {
        return cpfCnpjIntegracao;
    }

    public void setCpfCnpjIntegracao(String valor) {
        cpfCnpjIntegracao = valor;
    }

    public BigDecimal getSobraCaixa() {
        // Zero when unset, like the other defaulted totals. A negative or positive amount is
        // returned unchanged.
        if (sobraCaixa != null) {
            return sobraCaixa;
        }
        return BigDecimal.ZERO;
    }

    public void setSobraCaixa(BigDecimal valor) {
        sobraCaixa = valor;
    }

    public boolean isSobraGeraSaida() {
        return sobraGeraSaida;
    }

    public void setSobraGeraSaida(boolean valor) {
        sobraGeraSaida = valor;
    }

    public boolean isRegistroImportado() {
        return registroImportado;
    }

    public void setRegistroImportado(boolean valor) {
        registroImportado = valor;
    }

    public String getHash2() {
        return hash2;
    }

    public Integer getMotivo() {
        return motivo;
    }

    public void setMotivo(Integer valor) {
        motivo = valor;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public boolean isRegistraProducao() {
        return registraProducao;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public List<Recebimento> getRecebimentos() {
        return recebimentos;
    }

    public void setRecebimentos(List<Recebimento> valor) {
        recebimentos = valor;
    }

    public StatusProcessamento getStatusProcessamento() {
        return statusProcessamento;
    }

    public void setStatusProcessamento(StatusProcessamento valor) {
        statusProcessamento = valor;
    }

    public TrocaPdv getTroca() {
        return troca;
    }

    public List<OperacaoVasilhame> getVasilhames() {
        return vasilhames;
    }

    public Long getIdDependente() {
        return idDependente;
    }

    public void setIdDependente(Long valor) {
        idDependente = valor;
    }

    public boolean isWeb() {
        return web;
    }

    public void setWeb(boolean valor) {
        web = valor;
    }

    public byte[] getXmlNfceCancelamento() {
        return xmlNfceCancelamento;
    }

    public void setXmlNfceCancelamento(byte[] valor) {
        xmlNfceCancelamento = valor;
    }

    public int getTempoAutorizacao() {
        return tempoAutorizacao;
    }

    public void setTempoAutorizacao(int valor) {
        tempoAutorizacao = valor;
    }

    public Long getIdNfceSubstituta() {
        return idNfceSubstituta;
    }

    public String getMensagemRetornoNfce() {
        return mensagemRetornoNfce;
    }

    public void setMensagemRetornoNfce(String valor) {
        mensagemRetornoNfce = valor;
    }

    public String getNumeroProtocoloCancelamento() {
        return numeroProtocoloCancelamento;
    }

    public void setNumeroProtocoloCancelamento(String valor) {
        numeroProtocoloCancelamento = valor;
    }

    public String getCnpjRequisicaoExterna() {
        return cnpjRequisicaoExterna;
    }

    public void setCnpjRequisicaoExterna(String valor) {
        cnpjRequisicaoExterna = valor;
    }

    public StatusNfce getStatusNfcePendente() {
        return statusNfcePendente;
    }

    public void setStatusNfcePendente(StatusNfce valor) {
        statusNfcePendente = valor;
    }

    public LocalDateTime getDataHoraCancelamentoNfce() {
        return dataHoraCancelamentoNfce;
    }

    public void setDataHoraCancelamentoNfce(LocalDateTime valor) {
        dataHoraCancelamentoNfce = valor;
    }

    /** Data e hora do cancelamento no formato ISO (como LocalDateTime.toString()). */
    public void setDataHoraCancelamentoNfce(String valor) {
        // Parses with LocalDateTime.parse, which expects ISO local date-time text with a 'T'
        // between date and time. null or "" clears the field. A blank " " is not empty, so it
        // reaches parse and throws DateTimeParseException, as does text with an offset or missing
        // its time part. A bare null literal is ambiguous between this overload and the
        // LocalDateTime overload and does not compile.
        dataHoraCancelamentoNfce = valor == null || valor.isEmpty() ? null : LocalDateTime.parse(valor);
    }

    public LocalDateTime getHoraTransmissao() {
        return horaTransmissao;
    }

    public void setHoraTransmissao(LocalDateTime valor) {
        horaTransmissao = valor;
    }

    public String getMensagemProtocoloNfce() {
        return mensagemProtocoloNfce;
    }

    public void setMensagemProtocoloNfce(String valor) {
        mensagemProtocoloNfce = valor;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String valor) {
        md5 = valor;
    }

    public long getBuild() {
        return build;
    }

    public void setBuild(long valor) {
        build = valor;
    }

    public UUID getUuidOperacaoNaoFiscal() {
        return uuidOperacaoNaoFiscal;
    }

    public void setUuidOperacaoNaoFiscal(UUID valor) {
        uuidOperacaoNaoFiscal = valor;
    }

    public String getCodigoRequisicaoExterna() {
        return codigoRequisicaoExterna;
    }

    public void setCodigoRequisicaoExterna(String valor) {
        codigoRequisicaoExterna = valor;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String valor) {
        condicaoPagamento = valor;
    }

    public boolean isModeloNfceOuSat() {
        // Recomputed from modeloNfce on every call through isModeloNfce and isModeloSat. It is
        // true when either model id matches, and false for null or any other value.
        return isModeloNfce() || isModeloSat();
    }

    public void setModeloNfceOuSat(boolean valor) {
        modeloNfceOuSat = valor;
    }

    public boolean isModeloSat() {
        // Follows the same pattern as isModeloNfce, comparing against
        // ModeloNotaFiscal.CUPOM_FISCAL_SAT, so a null modeloNfce gives false.
        return ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId().equals(modeloNfce);
    }

    public void setModeloSat(boolean valor) {
        modeloSat = valor;
    }

    public boolean isFechamentoLocal() {
        return fechamentoLocal;
    }

    public List<TrocoTef> getTrocos() {
        return trocos;
    }

    public List<FinanciamentoOperacao> getFinanciamentos() {
        return financiamentos;
    }

    public List<EnvioMercafacil> getEnviosMercafacil() {
        return enviosMercafacil;
    }

    public void setEnviosMercafacil(List<EnvioMercafacil> valor) {
        enviosMercafacil = valor;
    }

    public EnvioCresceVendas getEnvioCresceVendas() {
        return envioCresceVendas;
    }

    public Long getHash() {
        return hash;
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public Long getHashPafNfce() {
        return hashPafNfce;
    }

    public void setHashPafNfce(Long valor) {
        hashPafNfce = valor;
    }

    public boolean isCanceladoRetaguarda() {
        return canceladoRetaguarda;
    }

    public void setCanceladoRetaguarda(boolean valor) {
        canceladoRetaguarda = valor;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String valor) {
        empresa = valor;
    }

    public Long getIdUsuarioAlteracaoMP() {
        return idUsuarioAlteracaoMP;
    }

    public void setIdUsuarioAlteracaoMP(Long valor) {
        idUsuarioAlteracaoMP = valor;
    }

    public byte[] getXmlNfceAutorizadoPendente() {
        return xmlNfceAutorizadoPendente;
    }

    public void setXmlNfceAutorizadoPendente(byte[] valor) {
        xmlNfceAutorizadoPendente = valor;
    }

    public byte[] getXmlNfceCancelamentoPendente() {
        return xmlNfceCancelamentoPendente;
    }

    public String getIdClienteIntegracao() {
        return idClienteIntegracao;
    }

    /**
     * Totaliza no cabeçalho a base e os valores de IBS/CBS dos itens, sem os cancelados e sem o pai de kit
     * (como os demais totais da operação).
     */
    public void accumulateAllIbsCbsIs(List<Item> itens) {
        // All five totals are reset before summing, so calling the method twice on the same list
        // gives the same result instead of doubling it.
        baseCalculoIbsCbs = BigDecimal.ZERO;
        valorIbsUf = BigDecimal.ZERO;
        valorIbsMun = BigDecimal.ZERO;
        valorIbs = BigDecimal.ZERO;
        valorCbs = BigDecimal.ZERO;
        // A null list leaves all five totals at zero, not null. An empty list has the same effect.
        if (itens == null) {
            return;
        }
        // Iterates the parameter, which shadows the field of the same name, so the field itens is
        // neither read nor changed. A null element in the list throws a NullPointerException when
        // item.isCancelado() is called.
        for (Item item : itens) {
            // For example, take items with bases 100, 50 (cancelled), 80 (KIT_PAI) and 20. Only
            // 100 and 20 are added, so baseCalculoIbsCbs ends at 120, and the same items feed the
            // other four totals.
            if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }
            // A null value on an item counts as zero, so an item with no computed base still
            // contributes its other values.
            baseCalculoIbsCbs = baseCalculoIbsCbs.add(item.getBaseCalculoIbsCbs() == null ? BigDecimal.ZERO : item.getBaseCalculoIbsCbs());
            valorIbsUf = valorIbsUf.add(item.getValorIbsUf() == null ? BigDecimal.ZERO : item.getValorIbsUf());
            valorIbsMun = valorIbsMun.add(item.getValorIbsMun() == null ? BigDecimal.ZERO : item.getValorIbsMun());
            valorIbs = valorIbs.add(item.getValorIbs() == null ? BigDecimal.ZERO : item.getValorIbs());
            valorCbs = valorCbs.add(item.getValorCbs() == null ? BigDecimal.ZERO : item.getValorCbs());
        }
    }

    public void addItem(Item valor) {
        // Creates the list on first use because itens starts null. After setItens(someList), items
        // are appended to the caller's list.
        if (itens == null) {
            itens = new ArrayList<>();
        }
        itens.add(valor);
    }

    public void addPagamento(Pagamento valor) {
        // Recreates the list only when it was set to null. Normally it already exists from the
        // field initializer.
        if (pagamentos == null) {
            pagamentos = new ArrayList<>();
        }
        pagamentos.add(valor);
    }

    /**
     * Venda com entrega: tem tipo de entrega definido ou endereco de entrega informado.
     */
    public boolean possuiEntrega() {
        // Either condition is enough. With tipoEntrega null and entregaEndereco "   ", trim()
        // leaves an empty string and the result is false; with any non-blank address, or any
        // tipoEntrega value, it is true.
        return tipoEntrega != null || (entregaEndereco != null && !entregaEndereco.trim().isEmpty());
    }

    public void setCalculadora(CalculadoraFechamentoPdv valor) {
        calculadora = valor;
    }

    public void setTroca(TrocaPdv valor) {
        troca = valor;
    }

    public void setSatSerie(String valor) {
        satSerie = valor;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are
     * visible through getFinanciamentos.
     */
    public void setFinanciamentos(List<FinanciamentoOperacao> valor) {
        financiamentos = valor;
    }

    public void setTrocos(List<TrocoTef> valor) {
        trocos = valor;
    }

    public void setControleSupervisorPdvs(List<ControleSupervisorPdv> valor) {
        controleSupervisorPdvs = valor;
    }

    /**
     * Stores the array reference as given, the same way as the other XML byte fields of this
     * class.
     */
    public void setXmlNfceCancelamentoPendente(byte[] valor) {
        xmlNfceCancelamentoPendente = valor;
    }

    public String getGuia() {
        return guia;
    }

    public void setGuia(String valor) {
        guia = valor;
    }

    public void setIdClienteIntegracao(String valor) {
        idClienteIntegracao = valor;
    }

    public BigDecimal getBaseCalculoIbsCbs() {
        return baseCalculoIbsCbs;
    }

    public void setBaseCalculoIbsCbs(BigDecimal valor) {
        baseCalculoIbsCbs = valor;
    }

    public BigDecimal getValorIbsUf() {
        return valorIbsUf;
    }

    public void setValorIbsUf(BigDecimal valor) {
        valorIbsUf = valor;
    }

    public BigDecimal getValorIbsMun() {
        return valorIbsMun;
    }

    public void setValorIbsMun(BigDecimal valor) {
        valorIbsMun = valor;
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

    public void setCodigoValeGas(String valor) {
        codigoValeGas = valor;
    }

    public void setAutorizacaoValeGas(String valor) {
        autorizacaoValeGas = valor;
    }

    public void setIdentificadorTefValeGas(String valor) {
        identificadorTefValeGas = valor;
    }

    public String getComprovanteValeGas() {
        return comprovanteValeGas;
    }

    public void setComprovanteValeGas(String valor) {
        comprovanteValeGas = valor;
    }

    public String getIdentificadorTefValeGas() {
        return identificadorTefValeGas;
    }

    public String getListaPresente() {
        return listaPresente;
    }

    public void setListaPresente(String valor) {
        listaPresente = valor;
    }

    public void setEcfModelo(String valor) {
        ecfModelo = valor;
    }

    public void setEcfMarca(String valor) {
        ecfMarca = valor;
    }

    public void setEcfMfAdicional(String valor) {
        ecfMfAdicional = valor;
    }

    public String getCentroLucro() {
        return centroLucro;
    }

    public void setCentroLucro(String valor) {
        centroLucro = valor;
    }

    public ConvenioIcmsEcf getConvenioIcmsEcf() {
        return convenioIcmsEcf;
    }

    public void setConvenioIcmsEcf(ConvenioIcmsEcf valor) {
        convenioIcmsEcf = valor;
    }

    public void setRegistraProducao(boolean valor) {
        registraProducao = valor;
    }

    public void setHash2(String valor) {
        hash2 = valor;
    }

    public void setFechamentoLocal(boolean valor) {
        fechamentoLocal = valor;
    }

    public void setNumeroSessao(int valor) {
        numeroSessao = valor;
    }

    /**
     * The only setter for ecfProprietario takes an int, so once set it cannot return to null.
     * getEcfProprietario() returns null only before the first call.
     */
    public void setEcfProprietario(int valor) {
        ecfProprietario = valor;
    }

    public String getCodigoProdutoValeGas() {
        return codigoProdutoValeGas;
    }

    public void setCodigoProdutoValeGas(String valor) {
        codigoProdutoValeGas = valor;
    }

    /**
     * Boxes the int field, so the result is never null and is 0 until setNumeroSessao runs.
     */
    public Integer getNumeroSessao() {
        return numeroSessao;
    }

    /**
     * Stores the given list as is. getVasilhames returns null until this runs, because the field
     * has no initializer.
     */
    public void setVasilhames(List<OperacaoVasilhame> valor) {
        vasilhames = valor;
    }

    public void setEnvioCresceVendas(EnvioCresceVendas valor) {
        envioCresceVendas = valor;
    }

    public String getPromocaoMercafacil() {
        return promocaoMercafacil;
    }

    public void setPromocaoMercafacil(String valor) {
        promocaoMercafacil = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    /**
     * getIdNfceSubstituta returns null until this setter runs. Nothing here checks that the id
     * refers to an existing record.
     */
    public void setIdNfceSubstituta(Long valor) {
        idNfceSubstituta = valor;
    }
}
