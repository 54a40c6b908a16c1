/*
 * Remote client for customer and entity data: each ClientEntidade method builds or receives a
 * request DTO and hands it to an inherited ClientSpring helper chosen by the expected reply.
 * getObjeto or getObjetoEx returns one object, getList a list, getBigDecimal and getBoolean a
 * single value, and consumirEx is used when nothing is read back. Each method fills only the
 * request fields it needs and leaves the rest at their defaults. The methods that declare
 * UnicoMensagemUsuarioException are gravarEntidade, cadastrarSenha and the request-taking
 * getDocumentoPagar, and they call the Ex variants; the others declare nothing.
 */
package Sistema.Remoto;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;

import java.math.BigDecimal;
import java.util.List;

import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.dto.EvlarixRequests;

import evdemex.dto.pdv.BuscarEntidadeCpfRequest;
import evdemex.dto.pdv.CadastroSenhaRequest;
import evdemex.dto.pdv.ClienteDividaRequest;
import evdemex.dto.pdv.ClienteRequest;
import evdemex.dto.pdv.ClienteResumidoRequest;
import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.dto.pdv.GravaEntidadeRequest;
import evdemex.dto.pdv.IECadastradaRequest;
import evdemex.dto.pdv.LimiteCreditoRequest;
import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.pojo.Cliente;
import evdemex.pojo.ClienteResumido;
import evdemex.pojo.DocumentoPagar;
import evdemex.pojo.DocumentoReceber;

public class ClientEntidadeSpring extends ClientSpring implements ClientEntidade {

    /**
     * The no-argument form takes the server configuration from pc and delegates to the configuring
     * constructor.
     */
    public ClientEntidadeSpring() {
        this(pc.getConfigServidor());
    }

    /**
     * Hands the configuration to ClientSpring together with a string from a decode helper, and
     * every request below goes through that configured superclass.
     */
    public ClientEntidadeSpring(ConfiguracaoServidorPdv configuracaoServidor) {
        super(CarteiraDigitalManager.decodeString(""), configuracaoServidor);
    }

    @Override
    public Entidade gravarEntidade(Entidade entidade, boolean validarDocumentoDuplicado) throws UnicoMensagemUsuarioException {
        GravaEntidadeRequest gravaEntidadeRequest = new GravaEntidadeRequest();
        gravaEntidadeRequest.setEntidade(entidade);
        // The flag is sent with the entity as given, and getObjetoEx is the helper variant used
        // wherever the method declares UnicoMensagemUsuarioException.
        gravaEntidadeRequest.setValidarDocumentoDuplicado(validarDocumentoDuplicado);

        return getObjetoEx(CargaBaseLocal.decodeText(""), gravaEntidadeRequest, Entidade.class);
    }

    @Override
    public Entidade buscarEntidadePorTelefone(String telefone) {
        ClienteRequest request = new ClienteRequest();
        // Only the telephone is set on this ClienteRequest; the same request type is reused below
        // carrying codigo or id instead.
        request.setTelefone(telefone);

        return getObjeto(CarteiraDigitalManager.decodeString(""), request, Entidade.class);
    }

    @Override
    public Entidade buscarEntidadePorCpf(String cpf, TipoEntidade tipo) {
        BuscarEntidadeCpfRequest request = new BuscarEntidadeCpfRequest();
        request.setCpf(cpf);
        // Both the CPF and the entity type go in a dedicated request, so the lookup is sent with
        // the type alongside the number.
        request.setTipo(tipo);
        return getObjeto(CargaBaseLocal.decodeText(""), request, Entidade.class);
    }

    @Override
    public LimiteCreditoEntidade getLimiteCredito(Long idCliente, Long idFormaPagamento) {
        LimiteCreditoRequest request = new LimiteCreditoRequest();
        request.setIdCliente(idCliente);
        // Both ids travel in one request, and the reply is a single LimiteCreditoEntidade for that
        // client and payment-method pair.
        request.setIdFormaPagamento(idFormaPagamento);

        return getObjeto(CarteiraDigitalManager.decodeString(""), request, LimiteCreditoEntidade.class);
    }

    @Override
    public BigDecimal getPontosCartaoFidelidade(String cpfCnpj) {
        ClienteRequest request = new ClienteRequest();
        // The CPF or CNPJ travels in the codigo field, as in getCliente and getSaldoPrePago, and
        // the reply is read as one BigDecimal.
        request.setCodigo(cpfCnpj);
        return getBigDecimal(CargaBaseLocal.decodeText(""), request);
    }

    @Override
    public List<CartaoCliente> getListCartaoCliente(Long idCliente) {
        ClienteRequest request = new ClienteRequest();
        // Here the ClienteRequest carries the numeric id rather than a code, and the reply is read
        // as a list of CartaoCliente.
        request.setId(idCliente);
        return getList(CarteiraDigitalManager.decodeString(""), request, CartaoCliente.class);
    }

    @Override
    public Cliente getCliente(String codigo, boolean getCritica) {
        ClienteRequest request = new ClienteRequest();
        request.setCodigo(codigo);
        request.setCritica(getCritica);
        // Sets a read timeout of 60000 on this request only; no other call in this class sets one,
        // so they keep whatever the superclass applies.
        request.setReadTimeout(60000);

        return getObjeto(CargaBaseLocal.decodeText(""), request, Cliente.class);
    }

    @Override
    public Cliente getClienteDivida(ClienteDividaRequest clienteDividaRequest) {
        // The caller's request is forwarded unchanged, so the caller must fill every field the
        // lookup needs.
        return getObjeto(CarteiraDigitalManager.decodeString(""), clienteDividaRequest, Cliente.class);
    }

    @Override
    public List<ClienteResumido> getClientesResumidos(String pesquisaUsuario, boolean getCliAtivo) {
        ClienteResumidoRequest request = new ClienteResumidoRequest();
        request.setPesquisa(pesquisaUsuario);
        // The getCliAtivo flag is sent as validaInativo, and the user's search text is forwarded
        // as typed.
        request.setValidaInativo(getCliAtivo);

        return getList(CargaBaseLocal.decodeText(""), request, ClienteResumido.class);
    }

    @Override
    public BigDecimal getSaldoPrePago(String codigo) {
        // Same shape as getPontosCartaoFidelidade, with the code in codigo and a BigDecimal reply,
        // but sent to a different target.
        ClienteRequest request = new ClienteRequest();
        request.setCodigo(codigo);
        return getBigDecimal(CarteiraDigitalManager.decodeString(""), request);
    }

    @Override
    public List<Entidade> buscarEntregadores() {
        // There are no parameters, so an empty StatelessRequest is sent as the request.
        return getList(CargaBaseLocal.decodeText(""), new StatelessRequest(), Entidade.class);
    }

    @Override
    public Entidade buscarEntidadePorIdIntegracao(TipoIntegracaoEvlarix tipoIntegracaoEvlarix, String id) {
        // Looks up by a String id qualified by its integration type, using a request type from
        // EvlarixRequests.
        EvlarixRequests.BuscarEntidadePorIdIntegracaoRequest request = new EvlarixRequests.BuscarEntidadePorIdIntegracaoRequest();
        request.setTipoIntegracao(tipoIntegracaoEvlarix);
        request.setId(id);

        return getObjeto(CarteiraDigitalManager.decodeString(""), request, Entidade.class);
    }

    @Override
    public Entidade buscarEntidadePorId(Long id) {
        // Same request family as above, but with the Long id and no integration type.
        EvlarixRequests.BuscarEntidadePorIdRequest request = new EvlarixRequests.BuscarEntidadePorIdRequest();
        request.setId(id);

        return getObjeto(CargaBaseLocal.decodeText(""), request, Entidade.class);
    }

    @Override
    public void cadastrarSenha(CadastroSenhaRequest request) throws UnicoMensagemUsuarioException {
        // No result is read back; the caller learns of a failure through a thrown
        // UnicoMensagemUsuarioException.
        consumirEx(CarteiraDigitalManager.decodeString(""), request);
    }

    @Override
    public List<DocumentoReceber> getDocumentosReceber(ListaDocumentoReceberRequest request) {
        return getList(CargaBaseLocal.decodeText(""), request, DocumentoReceber.class);
    }

    @Override
    public boolean isInscricaoEstadualCadastrada(String inscricaoEstadual) {
        IECadastradaRequest request = new IECadastradaRequest();
        request.setIe(inscricaoEstadual);

        // The reply is read as a boolean telling whether the given state registration is already
        // on file.
        return getBoolean(CarteiraDigitalManager.decodeString(""), request);
    }

    @Override
    public DocumentoPagar getDocumentoPagar(DocumentoPagarRequest request) throws UnicoMensagemUsuarioException {
        // This overload takes a request the caller built and declares
        // UnicoMensagemUsuarioException, unlike the overload below, which builds its own request.
        return getObjetoEx(CargaBaseLocal.decodeText(""), request, DocumentoPagar.class);
    }

    @Override
    public DocumentoPagar getDocumentoPagar(String numeroNota, String numeroDoc, boolean consultaSefaz) {
        DocumentoPagarRequest request = new DocumentoPagarRequest();
        // numeroDoc becomes the identificador, and consultaSefaz is sent as
        // validarPendenciaProcessamento.
        request.setIdentificador(numeroDoc);
        request.setValidarPendenciaProcessamento(consultaSefaz);

        return getObjeto(CarteiraDigitalManager.decodeString(""), request, DocumentoPagar.class);
    }
}
