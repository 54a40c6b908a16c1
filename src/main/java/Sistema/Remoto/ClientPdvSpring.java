/*
 * Implements the PDV's remote operations by packing each method's arguments into a request object
 * and handing it to the inherited ClientSpring helpers, picked by the result shape: list, map,
 * single object, boolean, number or no result. The Ex helpers are used where the method declares
 * UnicoMensagemUsuarioException, and the plain ones where it does not. A replication client is
 * built next to this one with the same configuration. The status exchange and logout share one
 * lock, so the logged-in flag is read and cleared in a fixed order. The two integrated-POS lookups
 * fall back to local PosIntegradoRN data when the remote call throws.
 */
package Sistema.Remoto;

import Sistema.Remoto.Util.PingUtil;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.FilaPDV;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.pojo.ContaCliente;

import evdemex.RetornoImpressao;
import evdemex.dto.pdv.AtualizaEstoqueRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.BuscaOperacaoRequest;
import evdemex.dto.pdv.BuscaVasilhameRequest;
import evdemex.dto.pdv.ContaClientePendenteRequest;
import evdemex.dto.pdv.CorrigeMovimentoRequest;
import evdemex.dto.pdv.DocumentoReceberRequest;
import evdemex.dto.pdv.EmailRequest;
import evdemex.dto.pdv.FilaPDVRequest;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.dto.pdv.ImagemProdutoRequest;
import evdemex.dto.pdv.InclusaoVasilhameRequest;
import evdemex.dto.pdv.LogOutRequest;
import evdemex.dto.pdv.OperacaoCreditoRequest;
import evdemex.dto.pdv.OperacaoCreditoResponse;
import evdemex.dto.pdv.OperacaoTrocaRequest;
import evdemex.dto.pdv.OperacaoTrocaResponse;
import evdemex.dto.pdv.PesquisarVendasRequest;
import evdemex.dto.pdv.PromocaoQuotaRequest;
import evdemex.dto.pdv.PromocaoQuotaResponse;
import evdemex.dto.pdv.ReplicadorLogRequest;
import evdemex.dto.pdv.SaldoEstoqueRequest;
import evdemex.dto.pdv.SaldoEstoqueResponse;
import evdemex.dto.pdv.SubstituirDocumentoRequest;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.StatusServidor;

public class ClientPdvSpring extends ClientSpring implements ClientPdv {

    /**
     * Created in each constructor from the same configuration as this client, or with none in the
     * no-argument form, and handed out unchanged by getClientReplicacao.
     */
    private final ClientReplicacaoSpring clientReplicacao;
    /**
     * Held by both enviarReceberStatusServidor and logOut. A status request therefore cannot go
     * out between the logout request being sent and the login flag being cleared.
     */
    private final Object lockRegistroUsuario = new Object();


    /**
     * The no-argument form passes only the decoded value to ClientSpring. The other form also
     * passes the server configuration, both here and to the replication client.
     */
    public ClientPdvSpring() {
        super(OpcaoComboBox.decodeText(""));
        clientReplicacao = new ClientReplicacaoSpring();
    }

    public ClientPdvSpring(ConfiguracaoServidorPdv configuracaoServidorPdv) {
        super(TecladoNumerico.decodeXorString(""), configuracaoServidorPdv);
        clientReplicacao = new ClientReplicacaoSpring(configuracaoServidorPdv);
    }

    @Override
    public ClientReplicacao getClientReplicacao() {
        return clientReplicacao;
    }

    @Override
    public List<ContaCliente> getContasClienteParaCancelar(LocalDate data) {
        ContaClientePendenteRequest request = new ContaClientePendenteRequest();

        request.setData(data);

        // The request carries only the date. The server's reply is mapped to a list of
        // ContaCliente.
        return getList(OpcaoComboBox.decodeText(""), request, ContaCliente.class);
    }


    @Override
    public Map<Integer, Integer> getSaldoVariacoes(Long idProduto) {
        SaldoEstoqueRequest request = new SaldoEstoqueRequest();

        request.setIdProduto(idProduto);

        // Both the keys and the values of the returned map are read as Integer.
        return getMap(TecladoNumerico.decodeXorString(""), request, Integer.class, Integer.class);
    }


    /**
     * saldo teórico
     */
    @Override
    public BigDecimal getSaldoEstoquePrevisto(SaldoEstoqueRequest request) {
        return getBigDecimal(OpcaoComboBox.decodeText(""), request);
    }

    @Override
    public BigDecimal getSaldoEstoque(SaldoEstoqueRequest request) {
        // Sends the same request type as getSaldoEstoquePrevisto but under a different decoded
        // key, so the two results can differ for identical input.
        return getBigDecimal(TecladoNumerico.decodeXorString(""), request);
    }

    @Override
    public List<ReplicadorLog> getReplicadorLog(long id) throws UnicoMensagemUsuarioException {
        ReplicadorLogRequest request = new ReplicadorLogRequest();

        // The PDV location is read from PdvControl at call time, not from the caller, so it
        // follows any change made to the current PDV.
        request.setLocacaoPdv(getPC().getLocacaoPdv());
        request.setId(id);

        return getListEx(OpcaoComboBox.decodeText(""), request, ReplicadorLog.class);
    }

    @Override
    public Long getUltimoIdReplicador() {
        // A bare StatelessRequest is sent by each method here that needs no parameters of its own.
        return getLong(TecladoNumerico.decodeXorString(""), new StatelessRequest());
    }

    @Override
    public List<FilaPDV> getListaFilaPDV(String filtro) {

        FilaPDVRequest request = new FilaPDVRequest();

        return getList(OpcaoComboBox.decodeText(""), request, FilaPDV.class);
    }

    @Override
    public void atualizaFilaPDV(RetornoImpressao retornoImpressao, Long idFila) {

        FilaPDVRequest request = new FilaPDVRequest();

        request.setIdFila(idFila);
        request.setRetornoImpressao(retornoImpressao);

        // The non-Ex helper is used, so this method declares no checked exception to its callers.
        consumir(TecladoNumerico.decodeXorString(""), request);
    }

    @Override
    public void atualizaSaldoEstoqueInicioOperacoes(AtualizaEstoqueRequest request) {

        consumir(OpcaoComboBox.decodeText(""), request);
    }

    @Override
    public boolean ultimaEcfReduzir() {
        return getBoolean(TecladoNumerico.decodeXorString(""), new StatelessRequest());
    }

    @Override
    public CartaoFidelidadeConfiguracao getCartaoFidelidadeConfiguracao() {
        return getObjeto(OpcaoComboBox.decodeText(""), new StatelessRequest(), CartaoFidelidadeConfiguracao.class);
    }

    @Override
    public List<String> corrigirMovimento(CorrigeMovimentoRequest request) {
        return getList(TecladoNumerico.decodeXorString(""), request, String.class);
    }

    @Override
    public Map<String, String> getNumeracaoOperacao() throws UnicoMensagemUsuarioException {
        // Keys and values of the returned numbering map are both read as String, and a
        // UnicoMensagemUsuarioException from the server reaches the caller.
        return getMapEx(OpcaoComboBox.decodeText(""), new StatelessRequest(), String.class, String.class);
    }


    @Override
    public StatusServidor enviarReceberStatusServidor() {
        synchronized (lockRegistroUsuario) {
            // When the user has not logged in, no request is sent and the method returns null, so
            // callers must handle a null status.
            if (getPC().getUsuario().isUsuarioEfetuouLogin()) {
                // The request payload is built by PingUtil from the current PdvControl rather than
                // being a plain StatelessRequest.
                return getObjeto(TecladoNumerico.decodeXorString(""), PingUtil.ping(getPC()), StatusServidor.class);
            }

            return null;
        }
    }

    @Override
    public PromocaoQuotaResponse getPromocaoQuota(PromocaoQuotaRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(OpcaoComboBox.decodeText(""), request, PromocaoQuotaResponse.class);
    }

    @Override
    public int getProximoTicketRefeicao() {
        return getInt(TecladoNumerico.decodeXorString(""), new StatelessRequest());
    }


    @Override
    public DocumentoReceber getDocumentoReceber(String documento, LocalDate dataVencimentoPadrao) throws UnicoMensagemUsuarioException {
        DocumentoReceberRequest request = new DocumentoReceberRequest();

        request.setDataVencimentoPadrao(dataVencimentoPadrao);
        request.setDocumento(documento);

        return getObjetoEx(OpcaoComboBox.decodeText(""), request, DocumentoReceber.class);
    }

    @Override
    public boolean enviarEmail(String emailDestino, String assunto, String mensagem, AnexoEmail[] anexos) {
        EmailRequest request = new EmailRequest();

        request.setEmailDestino(emailDestino);
        request.setAssunto(assunto);
        request.setMensagem(mensagem);
        // Arrays.asList wraps the array as a fixed-size list without copying it. A null array
        // throws NullPointerException here, while an empty array gives an empty list.
        request.setAnexos(Arrays.asList((anexos)));

        return getBoolean(TecladoNumerico.decodeXorString(""), request);
    }

    @Override
    public boolean isServidorSecundario() throws UnicoMensagemUsuarioException {
        // Unlike isCargaBaseSecundariaFeitaHoje, this uses the Ex helper, so a server-side user
        // message surfaces as an exception instead of a plain boolean.
        return getBooleanEx(OpcaoComboBox.decodeText(""), new StatelessRequest());
    }

    @Override
    public boolean isCargaBaseSecundariaFeitaHoje() {
        return getBoolean(TecladoNumerico.decodeXorString(""), new StatelessRequest());
    }

    @Override
    public OperacaoTrocaResponse getOperacaoTroca(OperacaoTrocaRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(OpcaoComboBox.decodeText(""), request, OperacaoTrocaResponse.class);
    }

    @Override
    public OperacaoCreditoResponse getOperacaoDeCredito(OperacaoCreditoRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(TecladoNumerico.decodeXorString(""), request, OperacaoCreditoResponse.class);
    }

    @Override
    public boolean ping() {
        return getBoolean(OpcaoComboBox.decodeText(""), new StatelessRequest());
    }

    @Override
    public void substituirDocumento(UUID uuidPagamento, String novoDocumento) throws UnicoMensagemUsuarioException {
        SubstituirDocumentoRequest request = new SubstituirDocumentoRequest();

        request.setNovoDocumento(novoDocumento);
        request.setUuidPagamento(uuidPagamento);

        consumirEx(TecladoNumerico.decodeXorString(""), request);
    }

    @Override
    public String getImagemProduto(ImagemProdutoRequest request) throws UnicoMensagemUsuarioException {
        // Here the string returned by consumirEx is the result, whereas the other consumirEx calls
        // discard it.
        return consumirEx(OpcaoComboBox.decodeText(""), request);
    }

    @Override
    public void logOut() {
        synchronized (lockRegistroUsuario) {
            // The request identifies the PDV by number and the user by session UUID, both read
            // from PdvControl while the lock is held.
            consumir(TecladoNumerico.decodeXorString(""), new LogOutRequest(getPC().getNumeroPdvInt(), getPC().getUsuario().getUuidSessao()));
            // Clearing the flag under the lock makes the next enviarReceberStatusServidor return
            // null without contacting the server.
            getPC().getUsuario().setUsuarioEfetuouLogin(false);
        }
    }

    @Override
    public Vasilhame incluirVasilhame(Vasilhame vasilhame) throws UnicoMensagemUsuarioException {
        // The caller's Vasilhame is wrapped in an inclusion request. The returned object is the
        // one mapped from the server's reply, not the argument.
        return getObjetoEx(OpcaoComboBox.decodeText(""), new InclusaoVasilhameRequest(vasilhame), Vasilhame.class);
    }

    @Override
    public Vasilhame getVasilhame(BuscaVasilhameRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(TecladoNumerico.decodeXorString(""), request, Vasilhame.class);
    }

    @Override
    public Operacao getOperacao(BuscaOperacaoRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(OpcaoComboBox.decodeText(""), request, Operacao.class);
    }

    @Override
    public List<SaldoEstoqueResponse> getListaSaldoEstoque(SaldoEstoqueRequest request) throws UnicoMensagemUsuarioException {
        return getListEx(TecladoNumerico.decodeXorString(""), request, SaldoEstoqueResponse.class);
    }

    @Override
    public BuscaConfiguracaoPdvResponse buscarConfiguracoes(BuscaConfiguracaoPdvRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(OpcaoComboBox.decodeText(""), request, BuscaConfiguracaoPdvResponse.class);
    }

    @Override
    public void gravarConfiguracoes(GravaConfiguracaoPdvRequest request) throws UnicoMensagemUsuarioException {
        consumirEx(TecladoNumerico.decodeXorString(""), request);
    }

    @Override
    public ParametrosServidorPdv getParametrosServidorPrimario() {
        return getObjeto(OpcaoComboBox.decodeText(""), new StatelessRequest(), ParametrosServidorPdv.class);
    }

    @Override
    public List<PosIntegrado> getListaPosIntegrado(StatelessRequest request) {
        try {
            return getListEx(TecladoNumerico.decodeXorString(""), request, PosIntegrado.class);
        } catch (Throwable t) {
            // The local fallback takes the branch id from the request's session, so the request
            // must carry a session for the fallback to work.
            return PosIntegradoRN.getInstance().buscarListaLicenciados(request.getSessao().getIdFilial());
        }

    }

    @Override
    public PosIntegrado getPosIntegrado(PosIntegradoRequest request) {
        try {
            return getObjetoEx(OpcaoComboBox.decodeText(""), request, PosIntegrado.class);
        } catch (Throwable t) {
            // On any remote failure the integrated POS is looked up locally by the id taken from
            // the same request.
            return PosIntegradoRN.getInstance().buscarPorId(request.getId());
        }
    }

    @Override
    public List<Operacao> pesquisarVendas(PesquisarVendasRequest request) {
        // The non-Ex helper is used, so no checked exception reaches the caller of this search.
        return getList(TecladoNumerico.decodeXorString(""), request, Operacao.class);
    }
}
