/*
 * Exposes the point-of-sale server's remote operations, each taking a JSON request body and
 * returning an HTTP Response. A method either binds the whole body to a request type with
 * getObject, or parses it into a JSONObject and reads individual keys. It then hands the values to
 * a helper created for that call or to a business-rule singleton, and wraps the result with
 * okRequest, okRequestObject or okRequestCollection. The class declares no fields, so calls share
 * no state here. A required key that is missing makes JSONObject throw JSONException, which the
 * methods declare. A lookup that finds nothing becomes a not-found response, a user-message
 * exception or a zero value, depending on the method.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import evlarix.regranegocio.ContaClienteRN;

import evdemex.RetornoImpressao;
import evdemex.dto.pdv.AtualizaEstoqueRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaOperacaoRequest;
import evdemex.dto.pdv.BuscaVasilhameRequest;
import evdemex.dto.pdv.CorrigeMovimentoRequest;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.dto.pdv.ImagemProdutoRequest;
import evdemex.dto.pdv.InclusaoVasilhameRequest;
import evdemex.dto.pdv.LogOutRequest;
import evdemex.dto.pdv.OperacaoCreditoRequest;
import evdemex.dto.pdv.OperacaoTrocaRequest;
import evdemex.dto.pdv.OperacaoTrocaResponse;
import evdemex.dto.pdv.PromocaoQuotaRequest;
import evdemex.dto.pdv.ReplicadorLogRequest;
import evdemex.dto.pdv.SaldoEstoqueRequest;
import evdemex.dto.pdv.StatusPdvRequest;
import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.helper.CorrigeMovimentoHelper;
import evdemex.helper.FilaPDVHelper;
import evdemex.helper.FinanceiroHelper;
import evdemex.helper.ImagemProdutoHelper;
import evdemex.helper.OperacaoHelper;
import evdemex.helper.PDVConfHelper;
import evdemex.helper.PingHelper;
import evdemex.helper.PromocaoQuotaHelper;
import evdemex.helper.ReducaoZHelper;
import evdemex.helper.ReplicacaoHelper;
import evdemex.helper.ReplicadorLogHelper;
import evdemex.helper.SaldoEstoqueHelper;
import evdemex.helper.TicketRefeicaoHelper;
import evdemex.helper.TrocaHelper;
import evdemex.helper.VasilhameHelper;
import evdemex.servidor.RestUtil;
import evdemex.servidor.ServidorPdvHelper;

import unnamed.XorStringDecoderB;

/**
 * The JSON binding helpers (getObject, getObjectCollection) and the response builders (okRequest,
 * okRequestObject, okRequestCollection, notFoundResquest) are not declared here and come through
 * the supertypes.
 */
public class ServicePdvImpl extends AbstractServicePdv implements IServicePdv, IServiceImpl {

    @Override
    public Response ping() {
        // Replies true without calling any helper, so the reply shows only that the service
        // answered.
        return okRequest(true);
    }

    @Override
    public Response enviarReceberStatusServidor(String json) throws JSONException, UnicoMensagemUsuarioException {
        StatusPdvRequest statusPdvRequest = getObject(json, StatusPdvRequest.class);

        PingHelper helper = new PingHelper();

        // The helper result goes through RestUtil.getJSONObject before okRequest, unlike the
        // methods that pass objects straight to okRequestObject.
        return okRequest(RestUtil.getJSONObject(helper.enviarReceberStatusServidor(statusPdvRequest)));
    }

    @Override
    public Response getReplicadorLog(String json) throws JSONException, UnicoMensagemUsuarioException {
        ReplicadorLogRequest request = getObject(json, ReplicadorLogRequest.class);

        ReplicadorLogHelper helper = new ReplicadorLogHelper();

        // okRequestCollection serialises the list returned by the helper.
        return okRequestCollection(helper.getReplicadorLog(request));
    }

    @Override
    public Response getUltimoIdReplicador(String json) {
        ReplicadorLogHelper helper = new ReplicadorLogHelper();

        return okRequest(helper.getUltimoId());
    }

    @Override
    public Response getSaldoEstoque(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // The company code and stock organisation are required: getString and getInt throw
        // JSONException when the key is absent or the value has the wrong type.
        String codEmpresa = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
        int codOrgEstoque = jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        // Boxed Long, so an absent key reaches the helper as null rather than as zero.
        Long codProduto = null;
        if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
            codProduto = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        }
        
        Long codOperacaoSaida = null;
        Long codOperacaoEntrada = null;
        // Each optional key is checked with has() before it is read, so the operation codes stay
        // null when the client omits them.
        if (jsonObject.has("")) {
            codOperacaoSaida = jsonObject.getLong("");
        }
        if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
            codOperacaoEntrada = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        }
        SaldoEstoqueHelper helper = new SaldoEstoqueHelper();

        // All five values go to the helper positionally, so the order of the product and the two
        // operation codes must match its signature.
        return okRequest(helper.getSaldoEstoque(codEmpresa, codOrgEstoque, codProduto, codOperacaoSaida, codOperacaoEntrada));
    }

    @Override
    public Response getSaldoEstoquePrevisto(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // Same required fields as getSaldoEstoque; this method also accepts an optional import id.
        String codEmpresa = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
        int codOrgEstoque = jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        Long codProduto = null;
        UUID idImportacao = null;
        if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
            codProduto = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        }
        // The import id arrives as text and is converted by Util.string2UUID; it stays null when
        // the key is missing.
        if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
            idImportacao = Util.string2UUID(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }
        
        Long codOperacaoSaida = null;
        Long codOperacaoEntrada = null;
        if (jsonObject.has("")) {
            codOperacaoSaida = jsonObject.getLong("");
        }
        if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
            codOperacaoEntrada = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        }

        SaldoEstoqueHelper helper = new SaldoEstoqueHelper();

        // The import id sits between the product and the operation codes in the helper call.
        return okRequest(helper.getSaldoPrevistoEstoque(codEmpresa, codOrgEstoque, codProduto, idImportacao, codOperacaoSaida,
                codOperacaoEntrada
        ));
    }

    @Override
    public Response getSaldoVariacoes(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        // The session arrives as a nested JSON object and is bound to Sessao; the branch id is a
        // required long.
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
        Long codFilial = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        
        SaldoEstoqueHelper helper = new SaldoEstoqueHelper();
        Map<Integer, Integer> listaRetorno = helper.getSaldoVariacoes(sessao, codFilial);
        
        // JSONObject built from a Map uses each Integer key's string form as the property name, so
        // an entry 5→12 is sent as "5":12 in the text reply.
        JSONObject retorno = new JSONObject(listaRetorno);
        
        return okRequest(retorno.toString());
    }

    @Override
    public Response getListaFilaPDV(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // Only the company code is read; the helper returns the pending queue entries for it.
        String codEmpresa = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));

        FilaPDVHelper helper = new FilaPDVHelper();

        return okRequestCollection(helper.getFilaPendente(codEmpresa));
    }

    @Override
    public Response atualizaSaldoEstoqueInicioOperacoes(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        // The body holds two nested objects, the request and the session. The session is bound
        // separately and set on the request before the helper runs, so the helper sees the session
        // taken from its own key.
        AtualizaEstoqueRequest request = getObject(jsonObject.getJSONObject(""), AtualizaEstoqueRequest.class);
        request.setSessao(getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class));

        SaldoEstoqueHelper helper = new SaldoEstoqueHelper();
        // The helper returns nothing here; the reply is a fixed confirmation text and carries no
        // result data.
        helper.atualizaSaldoEstoqueInicioOperacoes(request);

        return okRequest(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public Response atualizaFilaPDV(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        // All three values are required; a missing key or nested object throws before the queue
        // entry is touched.
        Long idFila = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        RetornoImpressao retornoImpressao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), RetornoImpressao.class);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);

        FilaPDVHelper helper = new FilaPDVHelper();
        // The print result, the queue id and the session are passed together so the helper can
        // mark that entry as served.
        helper.atualizaParaAtendido(retornoImpressao, idFila, sessao);

        return okRequest(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public Response getContasRestauranteParaCancelar(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // LocalDate.parse accepts only the ISO year-month-day form. Other text throws
        // DateTimeParseException, which is unchecked and is not a JSONException.
        LocalDate data = LocalDate.parse(jsonObject.getString(""));

        return okRequestCollection(ContaClienteRN.getInstance().getContasClienteParaCancelar(data));
    }

    @Override
    public Response getSaldoAdiantamento(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        String codEmpresa = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));

        // Starts at zero, so an unknown company code yields a zero balance instead of an error.
        BigDecimal saldo = BigDecimal.ZERO;

        Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(codEmpresa);
        if (entidade != null) {
            // The balance is looked up by the entity's internal id, not by the code the client
            // sent.
            saldo = FinanceiroDadoRN.getInstance().buscaSaldoAdiantamentoPorEntidade(entidade.getId());
        }

        return okRequest(saldo);
    }

    @Override
    public Response ultimaEcfReduzir(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String ecf = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
        ReducaoZHelper helper = new ReducaoZHelper();
        return okRequest(helper.ultimaEcfReduzir(ecf));
    }

    @Override
    public Response getCartaoFidelidadeConfiguracao() throws JSONException, UnicoMensagemUsuarioException {
        CartaoFidelidadeConfiguracao configuracao = CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
        // A missing configuration raises a user-message exception instead of returning an empty
        // body.
        if (configuracao != null) {
            return okRequestObject(configuracao);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public Response corrigirMovimento(String json) throws JSONException, UnicoMensagemUsuarioException {
        CorrigeMovimentoRequest request = getObject(json, CorrigeMovimentoRequest.class);

        CorrigeMovimentoHelper helper = new CorrigeMovimentoHelper();

        return okRequestCollection(helper.corrigir(request));
    }

    @Override
    public Response getNumeracaoOperacao(String json) throws JSONException, UnicoMensagemUsuarioException {
        StatelessRequest request = getObject(json, StatelessRequest.class);

        // The numbering depends only on the session carried in the stateless request.
        return okRequestObject(ServidorPdvHelper.getInstance().gerarNumeracaoOperacao(request.getSessao()));
    }

    @Override
    public Response transmitirOperacaoNaoFiscal(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        // The nested operation is bound to Operacao and wrapped in an OperacaoRequest, so
        // non-fiscal operations go through the same replication entry point as replicated ones.
        OperacaoRequest request = new OperacaoRequest(getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Operacao.class));

        new ReplicacaoHelper().operacao(request);

        return okRequest(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public Response cancelarOperacaoNaoFiscal(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        // The operation is identified by its import UUID; the employee code is passed along with
        // it to the cancellation.
        UUID idImportacao = Util.string2UUID(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")));
        String codFuncionario = jsonObject.getString("");

        new ReplicacaoHelper().cancelarOperacaoNaoFiscal(idImportacao, codFuncionario);

        return okRequest(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public Response getPromocaoQuota(String json) throws JSONException {
        PromocaoQuotaRequest request = getObject(json, PromocaoQuotaRequest.class);

        // The helper receives the request in its constructor and reports the quantity already sold
        // for the promotion.
        return okRequestObject(new PromocaoQuotaHelper(request).getQuantidadeVendidas());
    }

    @Override
    public Response getProximoTicketRefeicao(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);

        // Only the session is read; the next meal ticket number comes from the helper.
        return okRequest(new TicketRefeicaoHelper().getProximoTicketRefeicao(sessao));
    }

    @Override
    public Response getDocumentoReceber(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        String numero = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
        // The document number and the ISO issue date together identify the receivable; a bad date
        // throws DateTimeParseException.
        LocalDate dataEmissao = LocalDate.parse(jsonObject.getString(""));

        return okRequestObject(new FinanceiroHelper().getDocumentoReceberPorNumero(numero, dataEmissao));
    }

    @Override
    public Response enviarEmail(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
        String hostName = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
        String email = "";
        String assunto = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
        String conteudo = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));

        // The attachment array is bound to AnexoEmail objects and turned into data sources. The
        // last two arguments are passed as null and false, and the boolean result of Email.enviar
        // becomes the response body.
        boolean retorno = Email.enviar(sessao, hostName, email, assunto, conteudo,
                AnexoEmail.criarDataSourceArray(getObjectCollection(jsonObject.getJSONArray(XorStringDecoderB.decryptWithFixedKey("")), AnexoEmail.class)),
                null, false);

        return okRequest(retorno);
    }

    @Override
    public Response isServidorSecundario() {
        // Answers from the control record whether this server runs as the secondary point-of-sale
        // server.
        return okRequest(ControleRN.getInstance().isServidorPdvSecundario());
    }

    @Override
    public Response isCargaBaseSecundariaFeitaHoje() {
        LocalDate ultimaCarga = null;

        boolean ehHoje = false;
        Controle controle;
        // With no control record the answer stays false.
        if (null != (controle = ControleRN.getInstance().buscar())) {
            if (controle.getUltimaCarga() != null) {
                ultimaCarga = controle.getUltimaCarga().toLocalDate();
            }
            // A null last-load timestamp falls back to a fixed early date, so the day count is
            // large and positive and the answer is false.
            if (ultimaCarga == null) {
                ultimaCarga = DataHoraFactory.of(2010, 1, 1);
            }
            LocalDate hoje = DataHoraFactory.getData();
            // True when the last load is today or later. For example, a load yesterday gives 1 day
            // and false, a load today gives 0 and true, and a future date gives a negative count
            // and true. The long count is narrowed to int before the comparison.
            ehHoje = (int) ChronoUnit.DAYS.between(ultimaCarga, hoje) <= 0;
        }

        return okRequest(ehHoje);
    }

    @Override
    public Response movimentoAbertoPorUsuario(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
        // The closing id is required; together with the session it selects the user's open
        // closing.
        Long idFechamento = jsonObject.getLong("");

        FechamentoPdv fechamentoPdv = FechamentoPdvCommonRN.getInstance().buscarFechamentoAbertoUsuario(sessao, idFechamento);
        // A null result becomes a not-found response rather than an empty object.
        if (fechamentoPdv != null) {
            return okRequestObject(fechamentoPdv);
        } else {
            return notFoundResquest("");
        }
    }

    @Override
    public Response getOperacao(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        String codEntidade = jsonObject.getString("");
        // The entity code must match a registered branch, because getId is called directly on the
        // lookup result to build the session.
        Sessao sessao = Sessao.createSessao(FilialRN.getInstance().buscarPorCodigo(codEntidade).getId());

        OperacaoTrocaRequest request = new OperacaoTrocaRequest();
        request.setSessao(sessao);

        // The NFC-e/SAT flag is optional and keeps the request's default when absent.
        if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
            request.setNfceSat(jsonObject.getBoolean(XorStringDecoderB.decryptWithFixedKey("")));
        }

        // The sale is found either by series and number, when both keys are present, or by COO and
        // PDV number otherwise.
        if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey("")) && jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
            request.setSerie(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")));
            request.setNumero(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")));
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                // The environment id is mapped to TipoAmbienteNfe through EnumUtils.getPorId.
                // Setting nfceSat to true afterwards overrides any flag read earlier, because this
                // line runs later.
                request.setTipoAmbiente(EnumUtils.getPorId(TipoAmbienteNfe.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
                request.setNfceSat(true);
            }
        } else {
            // In this branch both COO and PDV are required ints; a missing key throws
            // JSONException.
            request.setCoo(jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            request.setPdv(jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        }

        OperacaoTrocaResponse operacaoTroca = new TrocaHelper().getOperacaoTroca(request);

        // A null lookup result becomes a not-found response.
        if (operacaoTroca != null) {
            return okRequestObject(operacaoTroca);
        } else {
            return notFoundResquest("");
        }
    }

    @Override
    public Response getOperacaoDeCredito(String json) throws JSONException, UnicoMensagemUsuarioException {
        OperacaoHelper helper = new OperacaoHelper();

        // The body is bound to OperacaoCreditoRequest and passed straight to the helper.
        return okRequestObject(helper.getOperacaoDeCredito(getObject(json, OperacaoCreditoRequest.class)));
    }

    @Override
    public Response substituirDocumento(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        // The arguments are, in order, a UUID parsed from text, a plain string and the session
        // bound from its nested object.
        FinanceiroHelper.substituirDocumento(
                Util.string2UUID(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""))),
                jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")),
                getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class)
        );

        return okRequest(XorStringDecoderB.decryptWithFixedKey(""));
    }
    
    @Override
    public Response logOut(String json) throws JSONException, UnicoMensagemUsuarioException{
        LogOutRequest request = getObject(json, LogOutRequest.class);
        // Logging out returns only a fixed confirmation text.
        new PingHelper().logOut(request);
        return okRequest(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public Response getImagemProduto(String json) throws JSONException {
        ImagemProdutoRequest request = getObject(json, ImagemProdutoRequest.class);
        
        // The image is sent with okRequest, not okRequestObject, so it is not serialised through
        // object mapping in this method.
        return okRequest(new ImagemProdutoHelper().getImagem(request));
    }

    @Override
    public Response incluirVasilhame(String json) throws JSONException, UnicoMensagemUsuarioException {
        InclusaoVasilhameRequest request = getObject(json, InclusaoVasilhameRequest.class);
        
        // The helper's result for the new returnable container is returned as an object.
        return okRequestObject(new VasilhameHelper().incluir(request));
    }

    @Override
    public Response buscarVasilhame(String json) throws JSONException, UnicoMensagemUsuarioException {
        BuscaVasilhameRequest request = getObject(json, BuscaVasilhameRequest.class);
        
        // The same helper answers the container lookup from the bound search request.
        return okRequestObject(new VasilhameHelper().buscar(request));
    }

    @Override
    public Response buscarOperacao(String json) throws JSONException, UnicoMensagemUsuarioException {
        BuscaOperacaoRequest request = getObject(json, BuscaOperacaoRequest.class);
        
        // The operation search is delegated with the bound request, and the helper's result is
        // returned as an object.
        return okRequestObject(new OperacaoHelper().getOperacao(request));
    }

    @Override
    public Response getListaSaldoEstoque(String json) throws JSONException {
        SaldoEstoqueRequest request = getObject(json, SaldoEstoqueRequest.class);
        
        // The whole body is bound to SaldoEstoqueRequest, and the helper returns a list of
        // balances that is sent as a collection.
        return okRequestCollection(new SaldoEstoqueHelper().getListaSaldoEstoque(request));
    }

    @Override
    public Response buscarConfiguracao(String json) throws JSONException, UnicoMensagemUsuarioException {
        BuscaConfiguracaoPdvRequest request = getObject(json, BuscaConfiguracaoPdvRequest.class);
        
        // The configurations come back through okRequest, not as a mapped object.
        return okRequest(new PDVConfHelper().buscarConfiguracoes(request));
    }

    @Override
    public Response gravarConfiguracao(String json) throws JSONException, UnicoMensagemUsuarioException {
        GravaConfiguracaoPdvRequest request = getObject(json, GravaConfiguracaoPdvRequest.class);
        
        // Saving returns no data; the reply is a fixed confirmation text.
        new PDVConfHelper().gravarConfiguracao(request);
        
        return okRequest(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public Response getParametrosServidorPrimario() {
        // Takes no input; the primary server's parameters come from the configuration helper.
        return okRequestObject(new PDVConfHelper().getParametrosServidorPrimario());
    }
}
