/*
 * Integrates boleto issuing, lookup and return-file download with a remote cobrança REST API,
 * behind the BancoOnline interface. Each business call first gets an access token with
 * getTokenAutenticacaoAilos and then a JWT with getJwtAilos, and both are sent as headers on every
 * later request built by getRest. The account chosen per call, either passed in or read from the
 * transmitter, decides the production or homologation base URL, credentials and developer key.
 * configuracaoInicial runs a separate three-step onboarding in which a callback id is obtained, a
 * pending WebhookAuth is stored and the cooperative credentials are posted. Return files are
 * listed, requested, polled and then handed to ProcessarArquivoRetornoRN as CNAB data.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;
import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.WebhookAuth;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookTipoIntegracao;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebhookAuthStatus;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.ProcessarArquivoRetornoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.WebhookAuthRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.enums.EspecieDocumentoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.enums.StatusBoletoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.ConfigInicialWrapper;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.autenticacao.AilosCallbackInfoRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.autenticacao.AilosJwtResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.autenticacao.AilosTokenResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.Avalista;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.AvisoSMSAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.ConvenioCobrancaAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.DescontoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.DocumentoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.EmailAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.EmissaoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.EnderecoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.EnderecoAilos.CidadeAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.EntidadeLegalAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.InstrucoesAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.PagadorAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.PagamentoDivergenteAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.TelefoneAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.ValorBoletoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.BoletoAilosRequest.VencimentoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto.ConsultaBoletoAilosResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.geral.AilosResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.movimento.InfoArquivosRetornoAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.movimento.ListarArquivosRetornoAilosResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.movimento.SolicitarMovimentoResponse;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;

import unnamed.XorStringDecoderB;

public class BancoOnlineAilos implements BancoOnline {

    /**
     * Base URL returned by getUrlAmbiente for any account whose integration environment is not
     * PRODUCAO, including a null environment.
     */
    private static final String URL_HOMOLOGACAO = "";

    /**
     * Base URL returned by getUrlAmbiente only when the account's integration environment equals
     * TipoAmbiente.PRODUCAO.
     */
    private static final String URL_PRODUCAO = "";

    /**
     * Developer keys chosen by getDevKey with the same production-or-else rule, and sent in the
     * body of the onboarding step 2 request.
     */
    private static final String DEV_KEY_HOMOL = "";
    private static final String DEV_KEY_PROD = "";

    private static final String CLIENT_ID_HOMOL = "";

    private static final String CLIENT_SECRET_HOMOL = "";

    private static final String CLIENT_ID_PROD = "";

    private static final String CLIENT_SECRET_PROD = "";

    private static final String ENVIO_BOLETO = "";

    private static final String CONSULTA_BOLETO = "";
    private static final String RET_SOLICITAR = "";
    private static final String RET_DOWNLOAD = "";
    private static final String RET_LISTAGEM = "";

    /**
     * Transport shared by every UniRest built in this class. enviarBoletos and buscarMovimentacoes
     * cast it to IntegracaoBancoOnline to read the account, so those two calls require a
     * transmitter that implements that interface, or they throw ClassCastException.
     */
    private final TransmissorUniRest transmissor;

    public BancoOnlineAilos(final TransmissorUniRest transmissorRest) {
        this.transmissor = transmissorRest;
    }

    /**
     * Gets an access token by POSTing a form to the environment's base URL. The environment's
     * credentials are Base64-encoded into an authorization header, and extra fixed headers are
     * added by the anonymous UniRest subclass. The token is needed before getJwtAilos and every
     * getRest call, and a fresh one is requested on each business operation.
     */
    public String getTokenAutenticacaoAilos(final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        String urlTemp = getUrlAmbiente(contaCorrente);
        final String url = urlTemp + "";
        String credenciais = getCredenciais(contaCorrente);
        // The credential text from getCredenciais is encoded before being prefixed, so the header
        // carries the Base64 form and never the raw value.
        String credenciaisBase64 = Util.encodeBase64(credenciais);
        final String header = XorStringDecoderB.decryptWithFixedKey("") + credenciaisBase64;
        UniRest<AilosTokenResponse> rest = new UniRest<AilosTokenResponse>(AilosTokenResponse.class, url, transmissor) {
            @Override
            public void addOtherHeaders(final HttpUriRequest request) {
                super.addOtherHeaders(request);
                request.addHeader("", header);
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), "");
            }
        };
        String param = XorStringDecoderB.decryptWithFixedKey("");
        // Registers status-code messages and the timeout before the call, so the response handling
        // in UniRest knows each expected code.
        configuraChamadaRest(rest, param);
        Map<String, String> params = new HashMap<String, String>();
        params.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        AilosTokenResponse autenticacao;
        try {
            // Form parameters go as the request body, and the headers come from addOtherHeaders
            // above.
            autenticacao = rest.postComHeaders(params);
        } catch (UnicoServicoIndisponivelException ex) {
            // Rewrapped with this operation's own title and message while keeping the original
            // exception as cause, so callers see which step of authentication failed.
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
        // A null response and a response without a token both end in the user-facing exception
        // below, so a caller never gets a null or empty token back.
        final String access_token = autenticacao != null ? autenticacao.getAccess_token() : null;
        if (Util.stringNullOrEmpty(access_token)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // Pauses briefly after a successful authentication before returning, spacing this request
        // from the JWT request that usually follows at once.
        Util.espera(70);
        return access_token;
    }

    /**
     * Exchanges the access token for a JWT with a GET. The URL is the environment base plus a path
     * plus the account's URL-encoded temporary token from obterCodigoJwt, and the access token
     * goes in a prefixed header. It must run after getTokenAutenticacaoAilos, and the JWT it
     * returns is the second credential that addAilosHeaders puts on every getRest request.
     */
    public String getJwtAilos(final String token, final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        String urlTemp = getUrlAmbiente(contaCorrente);
        // obterCodigoJwt runs while the URL is built, so a missing temporary token fails here
        // before any HTTP request is made.
        final String url = urlTemp + XorStringDecoderB.decryptWithFixedKey("") + encodeUrl(obterCodigoJwt(contaCorrente));
        AilosJwtResponse jwtResponse = new UniRest<AilosJwtResponse>(AilosJwtResponse.class, url, transmissor) {
            @Override
            public void addOtherHeaders(final HttpUriRequest request) {
                super.addOtherHeaders(request);
                request.addHeader("", XorStringDecoderB.decryptWithFixedKey("") + token);
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }.get();
        // A null response or an empty value both raise the user-facing exception, so an empty JWT
        // never reaches addAilosHeaders, which would quietly leave that header out.
        String jwt = jwtResponse != null ? jwtResponse.getValue() : null;
        if (Util.stringNullOrEmpty(jwt)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        String jwtTrim = jwt.trim();
        // Drops one character from each end when the trimmed value starts and ends with the
        // checked marker. The length check keeps a one-character value from reaching substring(1,
        // 0), which would throw.
        if (jwtTrim.startsWith("") && jwtTrim.endsWith("") && jwtTrim.length() > 1) {
            jwtTrim = jwtTrim.substring(1, jwtTrim.length() - 1);
        }
        return jwtTrim;
    }

    /**
     * Precondition for the JWT step: the account must carry a temporary token. A null account or
     * an empty token raises a user-facing exception.
     */
    private String obterCodigoJwt(final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        if (contaCorrente == null || Util.stringNullOrEmpty(contaCorrente.getTokenTemporario())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return contaCorrente.getTokenTemporario();
    }

    @Override
    public BancoOnlineRetornoBoleto consultarBoleto(final ContaCorrente contaCorrente, final String nossoNumero, final String nossoNumeroDigito) throws UnicoMensagemUsuarioException {
        // Builds the path key by cutting the last character off nossoNumero, so "1234567" becomes
        // "123456". An empty nossoNumero would make substring throw
        // StringIndexOutOfBoundsException.
        String nossoNumeroComDigito = nossoNumero.substring(0, nossoNumero.length() - 1);
        // Each lookup authenticates from scratch, getting a new token and a new JWT before the
        // query.
        String token = getTokenAutenticacaoAilos(contaCorrente);
        String jwt = getJwtAilos(token, contaCorrente);
        String url;
        // The convenio code in the lookup path comes from the account's codigoCedente, while
        // enviarBoletos takes it from each boleto's beneficiary.
        String codigoConvenio = contaCorrente.getCodigoCedente();
        final String urlTemp = getUrlAmbiente(contaCorrente);
        try {
            // URIBuilder checks the concatenated URL. A syntax error becomes a user-facing
            // exception instead of a failed request.
            URIBuilder builder = new URIBuilder(urlTemp + "" + codigoConvenio + "" + nossoNumeroComDigito);
            final URI uri = builder.build();
            url = uri.toString();
        } catch (URISyntaxException e1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        UniRest<ConsultaBoletoAilosResponse> rest = getRest(ConsultaBoletoAilosResponse.class, token, jwt, url, XorStringDecoderB.decryptWithFixedKey(""));
        String param = XorStringDecoderB.decryptWithFixedKey("");
        configuraChamadaRest(rest, param);
        // Forces a response object even when the server answers with HTML, so boletoRemoto can
        // still be examined below instead of the call failing on parsing.
        rest.setForcarResponseQuandoHtml(true);
        ConsultaBoletoAilosResponse boletoRemoto = rest.get();
        BancoOnlineRetornoBoleto retorno = null;
        // Three outcomes follow. If a boleto is present it is converted. A response with no boleto
        // and any code other than 404 is an error. A 404 or a null response returns null, which
        // callers must read as "not found".
        if (boletoRemoto != null && boletoRemoto.getBoleto() != null) {
            retorno = converterBoletoAilosParaRetorno(boletoRemoto.getBoleto());
        } else if (boletoRemoto != null && boletoRemoto.getResponseCode().getCode() != 404) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        Util.espera(70);
        return retorno;
    }

    @Override
    public BancoOnlineRetorno enviarBoletos(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        // Sends each boleto with its own POST to the base URL plus the beneficiary's convenio, and
        // collects one BancoOnlineRetornoBoleto per input in the same order. The environment comes
        // from the account's integration type, not from the tipoAmbiente argument. A single token
        // and JWT pair is fetched once and reused for the whole list.
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        ContaCorrente contaCorrente = ((IntegracaoBancoOnline) transmissor).getContaCorrente();
        String token = getTokenAutenticacaoAilos(contaCorrente);
        String jwt = getJwtAilos(token, contaCorrente);
        // An empty list skips the loop after authentication and returns a BancoOnlineRetorno with
        // no boletos.
        for (Boleto boleto : boletos) {
            String url;
            String codigoConvenio = boleto.getBeneficiario().getNumeroConvenio();
            String urlTemp = getUrlAmbiente(contaCorrente);
            try {
                URIBuilder builder = new URIBuilder(urlTemp + "" + codigoConvenio);
                final URI uri = builder.build();
                url = uri.toString();
            } catch (URISyntaxException e1) {
                // A malformed URL for one boleto aborts the whole batch, and results already
                // collected for earlier boletos are not returned.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            BoletoAilosRequest bill = getBoletoAilosParaEnvio(boleto);
            UniRest<ConsultaBoletoAilosResponse> rest = getRest(ConsultaBoletoAilosResponse.class, token, jwt, url, XorStringDecoderB.decryptWithFixedKey(""));
            ConsultaBoletoAilosResponse response = rest.post(bill);
            BancoOnlineRetornoBoleto retornoBoleto;
            // A missing response or a response without a boleto is reported per boleto as
            // unsuccessful and PENDENTE. It carries the server's user message when a response
            // exists, so the loop carries on with the next boleto.
            if (response == null || response.getBoleto() == null) {
                retornoBoleto = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getNumeroDocumento());
                retornoBoleto.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
                retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.PENDENTE);
                retornoBoleto.setSucesso(false);
                retornoBoleto.setMensagem(response != null ? response.getMensagemUsuario() : XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                BoletoAilosRequest boletoRetorno = response.getBoleto();
                retornoBoleto = converterBoletoAilosParaRetorno(boletoRetorno);
                retornoBoleto.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
                // Both branches mark the boleto ENVIADA and successful. Only the message differs:
                // indicator 0 gets a fixed text, and any other indicator gets a prefix plus the
                // StatusBoletoAilos description.
                if (boletoRetorno.getIndicadorSituacaoBoleto() == 0) {
                    retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.ENVIADA);
                    retornoBoleto.setSucesso(true);
                    retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.ENVIADA);
                    retornoBoleto.setSucesso(true);
                    String descricaoSituacao = StatusBoletoAilos.getDescricao(boletoRetorno.getIndicadorSituacaoBoleto());
                    retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey("") + descricaoSituacao);
                }
            }
            retorno.addBoleto(retornoBoleto);
            // Pauses between boletos, so a batch of n boletos takes at least n such pauses besides
            // the HTTP time.
            Util.espera(200);
        }
        return retorno;
    }

    /**
     * Asks the server to prepare the return file for one movement date with a bodiless POST. The
     * URL carries the URL-encoded movement code and the date in LocalDate's ISO yyyy-MM-dd form.
     * The ticket in the response is what baixarArquivoRetorno later needs.
     */
    public SolicitarMovimentoResponse solicitarArquivoRetorno(final String codigoMovimento, final String token, final String jwt, final LocalDate data, final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        String urlTemp = getUrlAmbiente(contaCorrente);
        String url = urlTemp + "" + encodeUrl(codigoMovimento) + "" + data;
        UniRest<SolicitarMovimentoResponse> rest = getRest(SolicitarMovimentoResponse.class, token, jwt, url, XorStringDecoderB.decryptWithFixedKey(""));
        // The null body is cast to UniRestRequest to pick that overload of post.
        SolicitarMovimentoResponse response = rest.post((UniRestRequest) null);
        return response;
    }

    /**
     * Downloads the prepared return file identified by the ticket from solicitarArquivoRetorno and
     * returns the raw bytes. AilosStringResponse only satisfies UniRest's type parameter, since
     * getByteArrayHeaders hands back the bytes directly. A null result is treated by
     * buscarMovimentacoes as "not ready yet".
     */
    public byte[] baixarArquivoRetorno(final String token, final String jwt, final String codigoMovimento, final String ticket, final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        String urlTemp = getUrlAmbiente(contaCorrente);
        String url = urlTemp + "" + codigoMovimento + "" + encodeUrl(ticket) + XorStringDecoderB.decryptWithFixedKey("");
        UniRest<AilosStringResponse> rest = getRest(AilosStringResponse.class, token, jwt, url, XorStringDecoderB.decryptWithFixedKey(""));
        return rest.getByteArrayHeaders();
    }

    /**
     * Lists the return files available for a movement code between two dates, each written in ISO
     * form into the URL path. Both dates must be non-null, because toString is called on them.
     * buscarMovimentacoes checks this first.
     */
    public ListarArquivosRetornoAilosResponse listarArquivosRetorno(final String token, final String jwt, final LocalDate dataPesquisaInicial, final LocalDate dataPesquisaFinal, final String codigoMovimento, final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        String urlTemp = getUrlAmbiente(contaCorrente);
        String url = urlTemp + "" + codigoMovimento + "" + dataPesquisaInicial.toString() + "" + dataPesquisaFinal.toString();
        UniRest<ListarArquivosRetornoAilosResponse> rest = getRest(ListarArquivosRetornoAilosResponse.class, token, jwt, url, XorStringDecoderB.decryptWithFixedKey(""));
        return rest.get();
    }

    @Override
    public boolean possuiPagamentoOnline() {
        return false;
    }

    @Override
    public BancoOnlineRetorno imprimirBoleto(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final Boleto boleto) throws UnicoMensagemUsuarioException {
        // Printing is not offered here and the method returns null, so callers must handle a null
        // result.
        return null;
    }

    @Override
    public BancoOnlineRetorno prorrogarBoletos(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        // Extending due dates, write-off, credit-bureau negativation and protest through this API
        // all raise a user-facing exception on every call, whatever boletos are passed.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno comandarBaixaBoletos(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno negativarPagadoresBoletos(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno protestarBoletos(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public BancoOnlineRetorno buscarMovimentacoes(final Sessao sessao, final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final String chavePublica, final String client_id, final String client_secret, final String assinatura, LocalDate dataInicial, LocalDate dataFinal, final boolean workSpacePadrao) throws UnicoMensagemUsuarioException {
        // Fetches and processes CNAB return files for a date range in five stages: clamp and check
        // the dates, authenticate, list the available files, request and poll each file by its
        // movement date, and hand the bytes to ProcessarArquivoRetornoRN. The assinatura argument
        // serves as the movement code in every remote call. The other key and URL arguments are
        // not read.
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        ContaCorrente contaCorrente = ((IntegracaoBancoOnline) this.transmissor).getContaCorrente();
        // Null dates are rejected. An end date of today or later is moved back to yesterday, since
        // only closed days are asked for, and the start date gets the same treatment below.
        if (dataFinal == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else if (dataFinal.isAfter(DataHoraFactory.getData()) || dataFinal.isEqual(DataHoraFactory.getData())) {
            dataFinal = DataHoraFactory.getData().minusDays(1);
        }

        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else if (dataInicial.isAfter(DataHoraFactory.getData()) || dataInicial.isEqual(DataHoraFactory.getData())) {
            dataInicial = DataHoraFactory.getData().minusDays(1);
        }

        // The range may span at most 30 days after clamping. A start on day 1 with an end on day
        // 31 passes, because day 1 + 30 is not before day 31, while an end on day 32 raises a
        // user-facing exception.
        if (dataInicial.plusDays(30).isBefore(dataFinal)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        String token = getTokenAutenticacaoAilos(contaCorrente);
        String jwt = getJwtAilos(token, contaCorrente);
        ListarArquivosRetornoAilosResponse listaRetorno = listarArquivosRetorno(token, jwt, dataInicial, dataFinal, assinatura, contaCorrente);
        if (listaRetorno != null && !Util.listNullOrEmpty(listaRetorno.getArquivosRetorno())) {
            // Each listed file is handled on its own, and one with no ticket in its solicitation
            // response is skipped without error.
            for (InfoArquivosRetornoAilos info : listaRetorno.getArquivosRetorno()) {
                final LocalDate data = info.getDataMovimento().toLocalDate();
                SolicitarMovimentoResponse response = solicitarArquivoRetorno(assinatura, token, jwt, data, contaCorrente);
                if (response != null && !Util.stringNullOrEmpty(response.getTicket())) {
                    byte[] arquivo = null;
                    int tentativas = 0;
                    // Polls for the file. Each attempt is preceded by Util.espera(1000), and the
                    // loop ends once bytes arrive or the post-incremented counter has passed 10.
                    // Tracing the counter from 0 gives up to 12 download attempts.
                    do {
                        Util.espera(1000);
                        arquivo = baixarArquivoRetorno(token, jwt, assinatura, response.getTicket(), contaCorrente);
                    } while (arquivo == null && tentativas++ <= 10);
                    UBoleto boleto = null;
                    // The bank and the account's carteiras are looked up again for every file. A
                    // missing bank skips processing, and an account without carteiras leaves
                    // boleto null, which also skips processing.
                    Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
                    if (banco != null) {
                        List<ContaCorrenteCarteira> carteiras = ContaCorrenteCarteiraRN.getInstance().buscarListaPorContaCorrente(contaCorrente.getId(), true);
                        if (!Util.listNullOrEmpty(carteiras)) {
                            // Only the first carteira returned for the account is used to build
                            // the UBoleto parser.
                            boleto = new UBoleto(banco.getCodigo(), carteiras.get(0).getCarteira());
                        }
                        // CNAB240 is the default layout, and the account switches to CNAB400 only
                        // when its layout text contains the checked marker.
                        LayoutArquivo layout = LayoutArquivo.CNAB240;
                        if (!Util.stringNullOrEmpty(contaCorrente.getLayoutArquivoRetorno())) {
                            if (contaCorrente.getLayoutArquivoRetorno().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                                layout = LayoutArquivo.CNAB400;
                            }
                        }
                        if (boleto != null) {
                            Map<String, byte[]> files = new HashMap<String, byte[]>();
                            // A single-entry map keyed by a fixed prefix plus the movement date,
                            // so each file processed gets a name tied to its date.
                            files.put(XorStringDecoderB.decryptWithFixedKey("") + data, arquivo);
                            List<ArquivoRetorno> arquivosTratados = ProcessarArquivoRetornoRN.getInstance().processaRetornoUBoleto(sessao, contaCorrente, files, boleto, layout);
                            // Every ArquivoRetorno produced is added to the one result, which
                            // gathers the results of all dates in the range.
                            for (ArquivoRetorno arquivoRetorno : arquivosTratados) {
                                retorno.addArquivoRetorno(arquivoRetorno);
                            }
                        }
                    }
                }
            }
        }
        return retorno;
    }

    @Override
    public BancoOnlineRetorno buscarExtratoContaCorrente(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final String chavePublica, final LocalDate dataInicial, final LocalDate dataFinal) {
        // Statement, balance, payment lookup, payment, receipt and scheduled-payment removal are
        // not offered here and each returns null, so callers must handle a null result.
        return null;
    }

    @Override
    public BancoOnlineRetorno buscarSaldoContaCorrente(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final String agencia) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetornoPagamento consultarBoletoPagamento(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final String chavePublica, final String codigoBarras) {
        return null;
    }

    @Override
    public BancoOnlineRetorno pagarBoletos(final TipoAmbiente tipoAmbiente, final String urlApi, final String privada, final String publica, final String identificacaoEmpresa, final List<FinanceiroDado> pagamentos) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno buscarComprovantePagamento(final TipoAmbiente tipoAmbiente, final String urlApi, final String chavePrivada, final String escopo, final List<FinanceiroDado> comprovantes) {
        return null;
    }

    @Override
    public BancoOnlineRetorno removerPagamentoAgendado(final TipoAmbiente tipoAmbiente, final String urlApi, final String privada, final String publica, final List<FinanceiroDado> pagamentos) {
        return null;
    }

    @Override
    public void processarNotificacao(final List<WebHookNotificacao> notificacoes) throws UnicoMensagemUsuarioException {
    }

    @Override
    public BancoOnlineRetorno envioArquivoCSR(final String urlApi, final String urlApidInformacoesAcesso, final String chavePrivada, final String publica, final String dadosPfx, final String senhaAcesso) {
        return null;
    }

    @Override
    public List<YearMonth> getMesesEntreDatas(final LocalDate dataInicial, final LocalDate dataFinal) {
        // Both overrides only delegate to the BancoOnline interface's default methods.
        return BancoOnline.super.getMesesEntreDatas(dataInicial, dataFinal);
    }

    @Override
    public void setKeyPair(final String chavePrivada, final String chavePublica) throws UnicoMensagemUsuarioException {
        BancoOnline.super.setKeyPair(chavePrivada, chavePublica);
    }

    /**
     * Plain result holder whose body is reachable both through the public field and through its
     * accessors. It is used as the typed response for the onboarding steps and the file download.
     */
    public static class AilosStringResponse extends AilosResponse {

        public String body;

        public String getBody() {
            return body;
        }

        public void setBody(final String body) {
            this.body = body;
        }

    }

    /**
     * Registers the messages UniRest links to each HTTP status and sets the timeout to 30 in
     * UniRest's unit. Only the 2xx success codes 200, 201 and 202 get the caller's grouping
     * prefix, and every other code gets a fixed message.
     */
    private void configuraChamadaRest(final UniRest<?> rest, final String idMsgAgrupamentoSessao) {
        rest.addResponseCode(200, idMsgAgrupamentoSessao + XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(201, idMsgAgrupamentoSessao + XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(202, idMsgAgrupamentoSessao + XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(207, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(204, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(400, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(403, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(404, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(401, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(422, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(500, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(503, XorStringDecoderB.decryptWithFixedKey(""));
        rest.setTimeOut(30);
    }

    /**
     * Builds a UniRest whose headers always include the token and the JWT through addAilosHeaders.
     * Both values are captured at construction, so a request made from this object after they
     * expire will still send the old values.
     */
    private <E extends UniRestResponse> UniRest<E> getRest(final Class<E> classeRetorno, final String token, final String jwt, final String urlCompleta, final String idMsgAgrupamentoSessao) {
        UniRest<E> rest = new UniRest<E>(classeRetorno, urlCompleta, transmissor) {
            @Override
            public void addOtherHeaders(final HttpUriRequest request) {
                super.addOtherHeaders(request);
                BancoOnlineAilos.this.addAilosHeaders(request, token, jwt);
            }
        };
        configuraChamadaRest(rest, idMsgAgrupamentoSessao);
        return rest;
    }

    /**
     * Maps an internal Boleto onto the request body sent by enviarBoletos: convenio and carteira,
     * document, issue data, payer, messages, due date, charge instructions, amount, SMS and
     * divergent-payment settings, guarantor and the Pix flag. The beneficiary, carteira, especie
     * and instrucaoCobranca of the boleto must be non-null, since their getters are called without
     * checks.
     */
    private BoletoAilosRequest getBoletoAilosParaEnvio(final Boleto boleto) {
        BoletoAilosRequest boletoAilos = new BoletoAilosRequest();
        ConvenioCobrancaAilos convenio = new ConvenioCobrancaAilos();
        // Convenio, carteira and nossoNumero are converted to numbers here, so any non-digit text
        // in them depends on Util's conversion rules.
        convenio.setNumeroConvenioCobranca(Util.string2int(boleto.getBeneficiario().getNumeroConvenio()));
        convenio.setCodigoCarteiraCobranca(Util.string2int(boleto.getCarteira().getCodigo()));
        boletoAilos.setConvenioCobranca(convenio);
        DocumentoAilos documento = new DocumentoAilos();
        documento.setNumeroDocumento(Util.string2long(boleto.getNossoNumero()));
        documento.setDescricaoDocumento(boleto.getNumeroDocumento());
        String codigo = boleto.getEspecieDocumento().getCodigo();
        // One especie code is swapped for another before the lookup. Any code without a matching
        // EspecieDocumentoAilos falls back to OUTROS instead of failing.
        if (XorStringDecoderB.decryptWithFixedKey("").equals(codigo)) {
            codigo = XorStringDecoderB.decryptWithFixedKey("");
        }
        EspecieDocumentoAilos especie = EnumUtils.getPorId(EspecieDocumentoAilos.class, codigo);
        if (especie != null) {
            documento.setEspecieDocumento(especie.getNumero());
        } else {
            documento.setEspecieDocumento(EspecieDocumentoAilos.OUTROS.getNumero());
        }
        boletoAilos.setDocumento(documento);
        EmissaoAilos emissao = new EmissaoAilos();
        // Emission form is always 2, and the issue date is the ISO date plus a fixed suffix.
        emissao.setFormaEmissao(2);
        emissao.setDataEmissaoDocumento(boleto.getDataDocumento().toString() + XorStringDecoderB.decryptWithFixedKey(""));
        boletoAilos.setEmissao(emissao);
        PagadorAilos pagador = new PagadorAilos();
        EntidadeLegalAilos entidade = new EntidadeLegalAilos();
        String cpfCnpj = boleto.getPagador().getCpfCnpjSomenteNumeros();
        entidade.setIdentificadorReceitaFederal(cpfCnpj);
        if (!Util.stringNullOrEmpty(cpfCnpj)) {
            // Person type follows the digit count: 11 digits, as in a CPF, gives 1, and 14, as in
            // a CNPJ, gives 2. An empty document leaves the type unset.
            entidade.setTipoPessoa(cpfCnpj.length() > 11 ? 2 : 1);
        }
        entidade.setNome(boleto.getPagador() != null ? Util.removerAcentos(boleto.getPagador().getNome()) : XorStringDecoderB.decryptWithFixedKey(""));
        pagador.setEntidadeLegal(entidade);
        TelefoneAilos telefone = new TelefoneAilos();
        telefone.setDdi("");
        if (boleto.getPagador() != null && !Util.stringNullOrEmpty(boleto.getPagador().getCelular())) {
            String celular = Util.apenasNumeros(boleto.getPagador().getCelular());
            // Ten or more digits are split into area code and number. With 4899991234 the area
            // code is 48 and the number 99991234. When the prefix test holds and there are at
            // least 11 digits, one leading digit is skipped, the area code comes from positions
            // 1-2 and the number from position 3 onward.
            if (celular.length() >= 10) {
                String ddd = celular.substring(0, 2);
                if (ddd.startsWith("") && celular.length() >= 11) {
                    ddd = celular.substring(1, 3);
                    telefone.setNumero(celular.substring(3));
                } else {
                    telefone.setNumero(celular.substring(2));
                }
                telefone.setDdd(ddd);
            } else {
                telefone.setDdd(XorStringDecoderB.decryptWithFixedKey(""));
                telefone.setNumero(celular.isEmpty() ? XorStringDecoderB.decryptWithFixedKey("") : celular);
            }
            // The phone is attached only when the payer has a mobile number, and the email list
            // below is null rather than empty when there is no address.
            pagador.setTelefone(telefone);
        }
        EmailAilos email = new EmailAilos();
        email.setEndereco(boleto.getPagador() != null && !Util.stringNullOrEmpty(boleto.getPagador().getEmail()) ? boleto.getPagador().getEmail().trim() : null);
        pagador.setEmails(Util.stringNullOrEmpty(email.getEndereco()) ? null : Collections.singletonList(email));
        EnderecoAilos endereco = new EnderecoAilos();
        if (boleto.getPagador() != null) {
            endereco.setCep(Util.apenasNumeros(boleto.getPagador().getCep()));
            endereco.setLogradouro(boleto.getPagador().getEndereco());
            endereco.setNumero(boleto.getPagador().getNumeroEndereco());
            endereco.setBairro(boleto.getPagador().getBairro());
            endereco.setCidade(new CidadeAilos(null, null, boleto.getPagador().getCidade(), null));
            endereco.setUf(boleto.getPagador().getUf());
        }
        pagador.setEndereco(endereco);
        // At most five payer messages are sent, each cut to 40 characters. A 55-character
        // instruction keeps its first 40, and a sixth or later instruction is dropped.
        List<String> mensagens = new ArrayList<String>();
        if (!Util.listNullOrEmpty(boleto.getInstrucoes())) {
            for (String msg : boleto.getInstrucoes()) {
                if (mensagens.size() == 5) {
                    break;
                }
                if (msg.length() > 40) {
                    mensagens.add(msg.substring(0, 40));
                } else {
                    mensagens.add(msg);
                }
            }
        }
        pagador.setMensagemPagador(mensagens);
        boletoAilos.setPagador(pagador);
        VencimentoAilos vencimento = new VencimentoAilos();
        LocalDate dataVencimento = boleto.getDataVencimento();
        // Without a due date the vencimento block is left off the request.
        if (dataVencimento != null) {
            vencimento.setDataVencimento(dataVencimento + XorStringDecoderB.decryptWithFixedKey(""));
            boletoAilos.setVencimento(vencimento);
        }
        InstrucoesAilos instrucoes = new InstrucoesAilos();
        // The abatement carries the informed discount only when the beneficiary is set to report
        // discounts in the remittance. Otherwise it is zero.
        instrucoes.setValorAbatimento(boleto.getBeneficiario() != null && boleto.getBeneficiario().isInformaDescontoRemessa() ? boleto.getValorDescontoInformado() : BigDecimal.ZERO);
        // Discount, fine and interest each set a type of 1 with their value when present, and a
        // zero value otherwise. Interest uses the daily amount.
        if (boleto.temDesconto()) {
            instrucoes.setTipoDesconto(1);
            DescontoAilos desconto = new DescontoAilos();
            desconto.setValor(boleto.getValorDesconto());
            instrucoes.setDescontos(Collections.singletonList(desconto));
        } else {
            instrucoes.setValorDesconto(BigDecimal.ZERO);
        }
        if (boleto.temMulta()) {
            instrucoes.setTipoMulta(1);
            instrucoes.setValorMulta(boleto.getValorMulta());
        } else {
            instrucoes.setValorMulta(BigDecimal.ZERO);
        }
        if (boleto.temJuros()) {
            instrucoes.setTipoJurosMora(1);
            instrucoes.setValorJurosMora(boleto.getValorJurosDiario());
        } else {
            instrucoes.setValorJurosMora(BigDecimal.ZERO);
        }
        // For the protest instructions the days come from the instruction itself when that value
        // is non-null and non-zero, and from the boleto's own days otherwise. Negativation below
        // always uses the boleto's days.
        if (boleto.getInstrucaoCobranca().in(InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS, InstrucaoCobranca.PROTESTAR_3_DIAS_UTEIS, InstrucaoCobranca.PROTESTAR_4_DIAS_UTEIS, InstrucaoCobranca.PROTESTAR_5_DIAS_UTEIS, InstrucaoCobranca.PROTESTAR_10_DIAS_UTEIS, InstrucaoCobranca.PROTESTAR_15_DIAS_UTEIS, InstrucaoCobranca.PROTESTAR_20_DIAS_UTEIS)) {
            instrucoes.setDiasProtesto(!Util.intNullOuZero(boleto.getInstrucaoCobranca().getDiasInstrucao()) ? boleto.getInstrucaoCobranca().getDiasInstrucao() : boleto.getDiasInstrucaoCobranca());
        }
        if (boleto.getInstrucaoCobranca().in(InstrucaoCobranca.NEGATIVACAO, InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO, InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO_COM_INSTRUCAO)) {
            instrucoes.setDiasNegativacaoSerasa(boleto.getDiasInstrucaoCobranca());
        }
        boletoAilos.setInstrucoes(instrucoes);
        ValorBoletoAilos valor = new ValorBoletoAilos();
        // The nominal value sent is the boleto amount with additions included, not the plain face
        // value.
        valor.setValorNominal(boleto.getValorBoletoComAcrescimo());
        boletoAilos.setValorBoleto(valor);
        AvisoSMSAilos avisoSMS = new AvisoSMSAilos();
        // SMS reminders are always switched off, and divergent payment is always type 0.
        avisoSMS.setEnviarAvisoVencimentoSms(0);
        avisoSMS.setEnviarAvisoVencimentoSmsAntesVencimento(false);
        avisoSMS.setEnviarAvisoVencimentoSmsDiaVencimento(false);
        avisoSMS.setEnviarAvisoVencimentoSmsAposVencimento(false);
        boletoAilos.setAvisoSMS(avisoSMS);
        PagamentoDivergenteAilos pagamentoDivergente = new PagamentoDivergenteAilos();
        pagamentoDivergente.setTipoPagamentoDivergente(0);
        boletoAilos.setPagamentoDivergente(pagamentoDivergente);
        if (boleto.temSacadorAvalista()) {
            EntidadeLegalAilos entidadeLegalAvalista = new EntidadeLegalAilos();
            entidadeLegalAvalista.setNome(boleto.getSacadorAvalista().getNome());
            entidadeLegalAvalista.setIdentificadorReceitaFederal(boleto.getSacadorAvalista().getCpfCnpjSomenteNumeros());
            // The guarantor's document must be non-null here, because its length is read without a
            // check to pick the person type.
            entidadeLegalAvalista.setTipoPessoa(boleto.getSacadorAvalista().getCpfCnpjSomenteNumeros().length() > 11 ? 2 : 1);
            Avalista avalista = new Avalista();
            avalista.setEntidadeLegal(entidadeLegalAvalista);
            boletoAilos.setAvalista(avalista);
        }
        // Any Pix key on the beneficiary turns the Pix flag on. Without a key the flag is left at
        // its default.
        if (!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
            boletoAilos.setBolePix(true);
        }
        return boletoAilos;
    }

    /**
     * Converts a boleto returned by the API into the internal result. nossoNumero comes from
     * extrairNossoNumero and Util.tiraZerosDaFrente, the status is mapped through
     * StatusBoletoAilos, the issue and due dates are parsed from text, and the QR code is the Pix
     * copy-and-paste code when present.
     */
    private BancoOnlineRetornoBoleto converterBoletoAilosParaRetorno(final BoletoAilosRequest boletoRetorno) {
        String nossoNumeroCompleto = boletoRetorno.getDocumento() != null ? boletoRetorno.getDocumento().getNossoNumero() : "";
        String nossoNumero = Util.tiraZerosDaFrente(extrairNossoNumero(nossoNumeroCompleto));
        String dv = extrairDvNossoNumero(nossoNumeroCompleto);
        // getDocumento is read again here without the null check done above, so a returned boleto
        // without a document fails at this point.
        BancoOnlineRetornoBoleto retorno = new BancoOnlineRetornoBoleto(nossoNumero, dv, boletoRetorno.getDocumento().getDescricaoDocumento());
        StatusBoletoAilos status = EnumUtils.getPorId(StatusBoletoAilos.class, boletoRetorno.getIndicadorSituacaoBoleto());
        // An indicator with no matching StatusBoletoAilos would leave status null and make this
        // line throw NullPointerException.
        retorno.setStatus(status.getStatusInterno());
        if (boletoRetorno.getEmissao() != null && !Util.stringNullOrEmpty(boletoRetorno.getEmissao().getDataEmissao())) {
            // A date that cannot be parsed yields null, which is stored as a missing date rather
            // than raised as an error.
            LocalDateTime emissao = DataHoraFactory.string2LocalDateTime(boletoRetorno.getEmissao().getDataEmissao(), XorStringDecoderB.decryptWithFixedKey(""));
            retorno.setEmissao(emissao != null ? emissao.toLocalDate() : null);
        }
        if (boletoRetorno.getVencimento() != null && !Util.stringNullOrEmpty(boletoRetorno.getVencimento().getDataVencimentoAtual())) {
            LocalDateTime vencimento = DataHoraFactory.string2LocalDateTime(boletoRetorno.getVencimento().getDataVencimentoAtual(), XorStringDecoderB.decryptWithFixedKey(""));
            retorno.setVencimento(vencimento != null ? vencimento.toLocalDate() : null);
        }
        retorno.setQrCode(boletoRetorno.getPix() != null ? boletoRetorno.getPix().getCopiaECola() : null);
        return retorno;
    }

    /**
     * Keeps only the last nine characters when the value is longer. "0000000000123456" gives
     * "000123456", which the caller then passes to Util.tiraZerosDaFrente.
     */
    private String extrairNossoNumero(final String nossoNumeroCompleto) {
        if (Util.stringNullOrEmpty(nossoNumeroCompleto)) {
            return "";
        }
        if (nossoNumeroCompleto.length() > 9) {
            return nossoNumeroCompleto.substring(nossoNumeroCompleto.length() - 9);
        }
        return nossoNumeroCompleto;
    }

    /**
     * Ignores its argument, so every converted boleto gets the same check digit.
     */
    private String extrairDvNossoNumero(final String nossoNumeroCompleto) {
        return "";
    }

    /**
     * Adds the token and JWT headers only when each is non-empty, so a request can go out with one
     * or neither. The two fixed headers are added every time.
     */
    private void addAilosHeaders(final HttpUriRequest request, final String token, final String jwt) {
        if (!Util.stringNullOrEmpty(token)) {
            request.addHeader("", XorStringDecoderB.decryptWithFixedKey("") + token);
        }
        if (!Util.stringNullOrEmpty(jwt)) {
            request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + jwt);
        }
        request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * URL-encodes a path component with the named charset. An unsupported charset becomes a
     * user-facing exception.
     */
    private String encodeUrl(final String value) throws UnicoMensagemUsuarioException {
        try {
            return URLEncoder.encode(value, "");
        } catch (UnsupportedEncodingException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public BancoOnlineRetorno configuracaoInicial(final Sessao sessao, final ContaCorrente contaCorrente, final ConfigInicialWrapper configInicial) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        if (!Util.stringNullOrEmpty(configInicial.getSenhaAcesso()) && !Util.stringNullOrEmpty(configInicial.getCodigoCooperativa())) {
            // Changes the wrapper passed in by appending the tenant to its callback URL. A second
            // call with the same wrapper appends the tenant again.
            configInicial.setUrlCallback(configInicial.getUrlCallback() + XorStringDecoderB.decryptWithFixedKey("") + configInicial.getTenant());
            // The state pairs a random UUID with the account id, so each onboarding attempt gets a
            // distinct value that still names its account.
            String state = UUID.randomUUID() + XorStringDecoderB.decryptWithFixedKey("") + contaCorrente.getId();
            retorno.setSucesso(false);
            String token = getTokenAutenticacaoAilos(contaCorrente);
            String idPasso2 = getIdPasso2(token, configInicial.getUrlCallback(), state, contaCorrente);
            if (Util.stringNullOrEmpty(idPasso2)) {
                return retorno;
            }
            // The pending WebhookAuth expires one day from now and is stored before step 3 posts
            // the credentials, so a record for this state exists by the time that call returns.
            WebhookAuth webhookAuth = new WebhookAuth(state, DataHoraFactory.getDataHora().plusDays(1), WebHookTipoIntegracao.AILOS, WebhookAuthStatus.PENDENTE);
            WebhookAuthRN.getInstance().gravar(0, webhookAuth, sessao);
            String codigoCooperativa = Util.apenasNumeros(configInicial.getCodigoCooperativa());
            // Account number and check digit are joined and reduced to digits. "12345" with "6"
            // gives "123456".
            String numeroConta = Util.apenasNumeros(contaCorrente.getNumeroConta() + contaCorrente.getContaDV());
            String senha = configInicial.getSenhaAcesso();
            // The step 2 id is URL-encoded here because getJWTPasso3 appends it to the URL as
            // given.
            getJWTPasso3(codigoCooperativa, numeroConta, senha, encodeUrl(idPasso2), contaCorrente);
            // Success is reported only when step 3 returns without raising an exception, because
            // that step returns nothing to check.
            retorno.setSucesso(true);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return retorno;

    }

    /**
     * Registers the callback URL, the environment's developer key and the state with a POST. The
     * raw response text is taken as the request id that getJWTPasso3 needs. The authorization is
     * the prefixed access token. Any empty reply raises UnicoServicoIndisponivelException, so a
     * successful call never returns null or empty.
     */
    public String getIdPasso2(final String token, final String callbackUrl, final String state, final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        String urlTemp = getUrlAmbiente(contaCorrente);
        final String staticUrl = urlTemp + XorStringDecoderB.decryptWithFixedKey("");
        UniRest<AilosStringResponse> rest = new UniRest<AilosStringResponse>(AilosStringResponse.class, staticUrl, transmissor) {
            @Override
            public void addOtherHeaders(final HttpUriRequest request) {
                super.addOtherHeaders(request);
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        };
        String param = XorStringDecoderB.decryptWithFixedKey("");
        configuraChamadaRest(rest, param);
        rest.setAuthorization(XorStringDecoderB.decryptWithFixedKey("") + token);
        AilosCallbackInfoRequest infoRequest = new AilosCallbackInfoRequest();
        infoRequest.setUrlCallback(callbackUrl);
        infoRequest.setAilosApiKeyDeveloper(getDevKey(contaCorrente));
        infoRequest.setState(state);
        // Keeps a response even when it is HTML, because the id is read as plain text rather than
        // parsed as JSON.
        rest.setForcarResponseQuandoHtml(true);
        String idInfoRequest;
        try {
            idInfoRequest = rest.postRespostaString(infoRequest);
        } catch (UnicoServicoIndisponivelException e) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        if (Util.stringNullOrEmpty(idInfoRequest)) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return idInfoRequest;
    }

    /**
     * Posts the cooperative code, account number and password as a form to the base URL plus the
     * already-encoded request id, following the given redirect. The LinkedHashMap sends the fields
     * in insertion order. Nothing is returned, so success means no exception was raised.
     */
    public void getJWTPasso3(final String codigo_cooperativa, final String numero_conta, final String senha, final String id_request, final ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
        String urlTemp = getUrlAmbiente(contaCorrente);
        String url = urlTemp + XorStringDecoderB.decryptWithFixedKey("") + id_request;
        UniRest<AilosStringResponse> rest = new UniRest<AilosStringResponse>(AilosStringResponse.class, url, transmissor);
        String param = XorStringDecoderB.decryptWithFixedKey("");
        configuraChamadaRest(rest, param);
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(XorStringDecoderB.decryptWithFixedKey(""), codigo_cooperativa);
        params.put(XorStringDecoderB.decryptWithFixedKey(""), numero_conta);
        params.put(XorStringDecoderB.decryptWithFixedKey(""), senha);
        // Enables UniRest's API-specific error handling and HTML tolerance, so an error page still
        // yields a response whose possuiErro can be checked below.
        rest.setTratarErroAilos(true);
        rest.setForcarResponseQuandoHtml(true);
        String redirect = XorStringDecoderB.decryptWithFixedKey("");
        AilosStringResponse response = null;
        try {
            response = rest.postComHeadersERedirect(params, redirect);
        } catch (UnicoServicoIndisponivelException ex) {
            // Transport failures are rewrapped with the original message appended and the cause
            // kept.
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage(), ex);
        }
        // A null response or a flagged error both raise UnicoServicoIndisponivelException. The
        // server's user message is appended when a response exists.
        if (response == null || response.possuiErro()) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + (response == null ? "" : response.getMensagemUsuario()));
        }
    }

    /**
     * Only TipoAmbiente.PRODUCAO selects production. Every other value, including null, selects
     * homologation. The account itself must be non-null.
     */
    private String getUrlAmbiente(final ContaCorrente contaCorrente) {
        if (TipoAmbiente.PRODUCAO.equals(contaCorrente.getTipoAmbienteIntegracao())) {
            return URL_PRODUCAO;
        } else {
            return URL_HOMOLOGACAO;
        }
    }

    /**
     * Gives the credential text that getTokenAutenticacaoAilos Base64-encodes, using the same
     * production-or-else rule as getUrlAmbiente.
     */
    private String getCredenciais(final ContaCorrente contaCorrente) {
        if (TipoAmbiente.PRODUCAO.equals(contaCorrente.getTipoAmbienteIntegracao())) {
            return XorStringDecoderB.decryptWithFixedKey("");
        } else {
            return XorStringDecoderB.decryptWithFixedKey("");
        }
    }

    /**
     * Gives the developer key sent in step 2, using the same production-or-else rule.
     */
    private String getDevKey(final ContaCorrente contaCorrente) {
        if (TipoAmbiente.PRODUCAO.equals(contaCorrente.getTipoAmbienteIntegracao())) {
            return DEV_KEY_PROD;
        } else {
            return DEV_KEY_HOMOL;
        }
    }
}
