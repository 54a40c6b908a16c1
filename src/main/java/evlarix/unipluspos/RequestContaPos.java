/*
 * Bundles everything a POS terminal can send in one request about an account: session, account
 * number and type, terminal identification and printer, item and payment lists, customer data,
 * product and price list ids, cancellation and supervisor-release data, login credentials, lookup
 * and printing flags, document identifiers and the app version. All fields move through plain
 * getters and setters with no checks. The nested RequestLogin holds the supervisor's login and
 * password.
 */
package evlarix.unipluspos;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.EntidadeResumida;

// Requisição recebida dos terminais Uniplus POS (conta, mesa/comanda, finalização e consultas)
public class RequestContaPos {

    /**
     * sessao is a SessaoComanda kept by reference; this class never reads into it.
     */
    private SessaoComanda sessao;
    /**
     * numeroConta is a boxed Long and may be null, while numeroPdv is a primitive int that reads 0
     * when never set.
     */
    private Long numeroConta;
    private TipoPedidoEvlarix tipoConta;
    private int numeroPdv;
    /**
     * deviceID, the station type, the printing point code and the printer model are independent
     * fields, each null until set.
     */
    private String deviceID;
    private TipoEstacaoEvlarix tipoEstacaoEvlarix;
    private String codigoPontoImpressao;
    private ModeloImpressoraNaoFiscal modeloImpressoraNaoFiscal;
    /**
     * Two separate UUIDs, one for the account and one for a single item; neither is generated
     * here, both stay null until set.
     */
    private UUID hashConta;
    private UUID hashContaItem;
    /**
     * The three lists start empty rather than null, so a request with no items, item UUIDs or
     * payments can be iterated without null checks; a setter given null removes that guarantee.
     */
    private List<ContaClienteItem> itens = new ArrayList<>();
    private List<UUID> uuidItemList = new ArrayList<>();
    private List<Pagamento> pagamentos = new ArrayList<>();
    /**
     * contaClienteTO and entidadeResumida are kept by reference and may both be null.
     */
    private ContaClienteTO contaClienteTO;
    private EntidadeResumida entidadeResumida;
    private String pesquisaCliente;
    /**
     * idProduto and idProdutoKit are boxed and may be null, but idPautaPreco is a primitive long
     * that defaults to 0, so an unset price list cannot be told apart from id 0.
     */
    private Long idProduto;
    private Long idProdutoKit;
    private long idPautaPreco;
    /**
     * The cancellation reason arrives as a plain string here, not as a MotivoCancelamentoOperacao
     * object.
     */
    private String motivoCancelamentoOperacao;
    /**
     * Supervisor-release data spans three fields, the supervisor code, the release type enum and a
     * free-text detail, each set independently.
     */
    private String codigoSupervisorLiberacao;
    private TipoLiberacaoSupervisorGourmet tipoLiberacaoSupervisorGourmet;
    private String detalheLiberacaoSupervisor;
    /**
     * Null until set; RequestLogin carries the credentials as plain strings.
     */
    private RequestLogin requestLogin;
    /**
     * The boolean flags default to false, so each behaviour they name is off unless the request
     * turns it on.
     */
    private boolean forcarBuscarMesaComanda;
    private boolean imprimirTicket;
    private boolean reimprimirUltimoDocumento;
    /**
     * idOperacao is boxed and may be null; the document number and series are free strings with no
     * format check here.
     */
    private Long idOperacao;
    private String numeroDocumento;
    private String serieDocumento;
    private String usuario;
    private String nsuConsulta;
    /**
     * versaoApp is a primitive long, so it reads 0 when never set.
     */
    private long versaoApp;


    // Credenciais do supervisor informadas no terminal
    public static class RequestLogin {

        private String login;
        private String senha;

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getSenha() {
            return senha;
        }

        public void setSenha(String senha) {
            this.senha = senha;
        }
    }

    public SessaoComanda getSessao() {
        return sessao;
    }

    public void setSessao(SessaoComanda sessao) {
        this.sessao = sessao;
    }

    public Long getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(Long numeroConta) {
        this.numeroConta = numeroConta;
    }

    public TipoPedidoEvlarix getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(TipoPedidoEvlarix tipoConta) {
        this.tipoConta = tipoConta;
    }

    public int getNumeroPdv() {
        return numeroPdv;
    }

    public void setNumeroPdv(int numeroPdv) {
        this.numeroPdv = numeroPdv;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public TipoEstacaoEvlarix getTipoEstacaoEvlarix() {
        return tipoEstacaoEvlarix;
    }

    public void setTipoEstacaoEvlarix(TipoEstacaoEvlarix tipoEstacaoEvlarix) {
        this.tipoEstacaoEvlarix = tipoEstacaoEvlarix;
    }

    public String getCodigoPontoImpressao() {
        return codigoPontoImpressao;
    }

    public void setCodigoPontoImpressao(String codigoPontoImpressao) {
        this.codigoPontoImpressao = codigoPontoImpressao;
    }

    public ModeloImpressoraNaoFiscal getModeloImpressoraNaoFiscal() {
        return modeloImpressoraNaoFiscal;
    }

    public void setModeloImpressoraNaoFiscal(ModeloImpressoraNaoFiscal modeloImpressoraNaoFiscal) {
        this.modeloImpressoraNaoFiscal = modeloImpressoraNaoFiscal;
    }

    public UUID getHashConta() {
        return hashConta;
    }

    public void setHashConta(UUID hashConta) {
        this.hashConta = hashConta;
    }

    public UUID getHashContaItem() {
        return hashContaItem;
    }

    public void setHashContaItem(UUID hashContaItem) {
        this.hashContaItem = hashContaItem;
    }

    /**
     * Returns the live list, so callers that add items change this request directly.
     */
    public List<ContaClienteItem> getItens() {
        return itens;
    }

    /**
     * Keeps the caller's list itself; later changes to it show up in this request.
     */
    public void setItens(List<ContaClienteItem> itens) {
        this.itens = itens;
    }

    public List<UUID> getUuidItemList() {
        return uuidItemList;
    }

    public void setUuidItemList(List<UUID> uuidItemList) {
        this.uuidItemList = uuidItemList;
    }

    /**
     * Same by-reference rule: payments added to the returned list become part of this request.
     */
    public List<Pagamento> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<Pagamento> pagamentos) {
        this.pagamentos = pagamentos;
    }

    public ContaClienteTO getContaClienteTO() {
        return contaClienteTO;
    }

    public void setContaClienteTO(ContaClienteTO contaClienteTO) {
        this.contaClienteTO = contaClienteTO;
    }

    public EntidadeResumida getEntidadeResumida() {
        return entidadeResumida;
    }

    public void setEntidadeResumida(EntidadeResumida entidadeResumida) {
        this.entidadeResumida = entidadeResumida;
    }

    public String getPesquisaCliente() {
        return pesquisaCliente;
    }

    public void setPesquisaCliente(String pesquisaCliente) {
        this.pesquisaCliente = pesquisaCliente;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public void setIdProdutoKit(Long idProdutoKit) {
        this.idProdutoKit = idProdutoKit;
    }

    /**
     * Returns 0, not null, when no price list was set.
     */
    public long getIdPautaPreco() {
        return idPautaPreco;
    }

    public void setIdPautaPreco(long idPautaPreco) {
        this.idPautaPreco = idPautaPreco;
    }

    public String getMotivoCancelamentoOperacao() {
        return motivoCancelamentoOperacao;
    }

    public void setMotivoCancelamentoOperacao(String motivoCancelamentoOperacao) {
        this.motivoCancelamentoOperacao = motivoCancelamentoOperacao;
    }

    public String getCodigoSupervisorLiberacao() {
        return codigoSupervisorLiberacao;
    }

    public void setCodigoSupervisorLiberacao(String codigoSupervisorLiberacao) {
        this.codigoSupervisorLiberacao = codigoSupervisorLiberacao;
    }

    public TipoLiberacaoSupervisorGourmet getTipoLiberacaoSupervisorGourmet() {
        return tipoLiberacaoSupervisorGourmet;
    }

    public void setTipoLiberacaoSupervisorGourmet(TipoLiberacaoSupervisorGourmet tipoLiberacaoSupervisorGourmet) {
        this.tipoLiberacaoSupervisorGourmet = tipoLiberacaoSupervisorGourmet;
    }

    public String getDetalheLiberacaoSupervisor() {
        return detalheLiberacaoSupervisor;
    }

    public void setDetalheLiberacaoSupervisor(String detalheLiberacaoSupervisor) {
        this.detalheLiberacaoSupervisor = detalheLiberacaoSupervisor;
    }

    public RequestLogin getRequestLogin() {
        return requestLogin;
    }

    public void setRequestLogin(RequestLogin requestLogin) {
        this.requestLogin = requestLogin;
    }

    public boolean isForcarBuscarMesaComanda() {
        return forcarBuscarMesaComanda;
    }

    public void setForcarBuscarMesaComanda(boolean forcarBuscarMesaComanda) {
        this.forcarBuscarMesaComanda = forcarBuscarMesaComanda;
    }

    public boolean isImprimirTicket() {
        return imprimirTicket;
    }

    public void setImprimirTicket(boolean imprimirTicket) {
        this.imprimirTicket = imprimirTicket;
    }

    public boolean isReimprimirUltimoDocumento() {
        return reimprimirUltimoDocumento;
    }

    public void setReimprimirUltimoDocumento(boolean reimprimirUltimoDocumento) {
        this.reimprimirUltimoDocumento = reimprimirUltimoDocumento;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getSerieDocumento() {
        return serieDocumento;
    }

    public void setSerieDocumento(String serieDocumento) {
        this.serieDocumento = serieDocumento;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getNsuConsulta() {
        return nsuConsulta;
    }

    public void setNsuConsulta(String nsuConsulta) {
        this.nsuConsulta = nsuConsulta;
    }

    public long getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(long versaoApp) {
        this.versaoApp = versaoApp;
    }
}
