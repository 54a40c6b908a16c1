/*
 * Implements BancoOnline for a bank's REST APIs. Every public operation first obtains an access
 * token through getTokenAutenticacao, then builds each request through getRest, which attaches the
 * token and the developer key. Registration maps a Boleto into EnvioBoletoBBRequest, while
 * extension, protest and write-off share executaComando. Payments go out as one batch request
 * whose per-line results are matched back by position. The environment passed in picks the
 * production or homologation endpoints per call, and the injected transmissor is the only shared
 * state, also supplying the client id.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Pagador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.ConfigInicialWrapper;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.alteraBoleto.AlteraBoletoBBRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.baixaBoleto.BaixaBoletoBBRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.baixaBoleto.BaixaBoletoBBResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.consultaBoleto.ConsultaBoletoBBResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.envioBoleto.EnvioBoletoBBRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.envioBoleto.EnvioBoletoBBResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.JurosBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.MultaBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.PagadorBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento.ConsultarBoletoPagamentoBBResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento.LancamentoBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento.PagamentoBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento.PagarBoletoBBRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento.PagarBoletoBBResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.token.TokenBBResponse;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

import unnamed.XorStringDecoderB;

/**
 * Cobrança e pagamentos pela API do banco: autenticação OAuth (client credentials) com a chave de desenvolvedor da
 * aplicação, registro, consulta, prorrogação e baixa de boletos e pagamento de boletos a partir da conta. Os endereços
 * de produção e de homologação seguem o ambiente configurado na conta corrente.
 */
public class BancoOnlineBB implements BancoOnline {

    /**
     * Each pair of URL constants is chosen per call by isProducao. The cobrança pair is reached
     * through getUrlCobranca, while the token and pagamento pairs are chosen inline.
     */
    private static final String URL_TOKEN_PRODUCAO = "";
    private static final String URL_TOKEN_HOMOLOGACAO = "";
    private static final String URL_COBRANCA_PRODUCAO = "";
    private static final String URL_COBRANCA_HOMOLOGACAO = "";
    private static final String URL_PAGAMENTO_PRODUCAO = "";
    private static final String URL_PAGAMENTO_HOMOLOGACAO = "";

    /** Estados do título na cobrança do banco. */
    private static final int ESTADO_LIQUIDADO = 6;
    /**
     * consultarBoleto maps state code 6 to QUITADO, 7 to BAIXADO and any other code to ABERTO.
     */
    private static final int ESTADO_BAIXADO = 7;

    /**
     * Sends every request and is also cast to IntegracaoBancoOnline in getTokenAutenticacao to
     * read the client id. An instance that does not implement that interface therefore fails with
     * ClassCastException on the first token request.
     */
    private final TransmissorUniRest transmissor;

    public BancoOnlineBB(TransmissorUniRest transmissor) {
        this.transmissor = transmissor;
    }

    private static boolean isProducao(TipoAmbiente tipoAmbiente) {
        // A null environment counts as production, so an unconfigured conta corrente talks to the
        // production endpoints. Only a non-null value other than PRODUCAO selects homologation.
        return tipoAmbiente == null || TipoAmbiente.PRODUCAO.equals(tipoAmbiente);
    }

    private static String getUrlCobranca(TipoAmbiente tipoAmbiente) {
        return isProducao(tipoAmbiente) ? URL_COBRANCA_PRODUCAO : URL_COBRANCA_HOMOLOGACAO;
    }

    /** Client id e client secret da conta corrente; a chave da API é a chave de desenvolvedor da aplicação. */
    private String getTokenAutenticacao(TipoAmbiente tipoAmbiente, String segredo, String escopo) throws UnicoMensagemUsuarioException {
        // The client id always comes from the transmissor's conta corrente, while the secret comes
        // from the argument. consultarBoleto passes the conta corrente's own client secret, and
        // the batch methods pass their segredo parameter.
        String clientId = ((IntegracaoBancoOnline) transmissor).getContaCorrente().getClientId();
        UniRest<TokenBBResponse> rest = new UniRest<>(TokenBBResponse.class,
                isProducao(tipoAmbiente) ? URL_TOKEN_PRODUCAO : URL_TOKEN_HOMOLOGACAO, transmissor);
        // The token request is posted as the parameter map below rather than as a JSON body.
        rest.setContentTypeJson(false);
        // Authorization is a decoded prefix followed by the Base64 of clientId, a decoded
        // separator and segredo, taken as UTF-8 bytes.
        rest.setAuthorization(XorStringDecoderB.decryptWithFixedKey("") + Base64.getEncoder().encodeToString(
                (clientId + XorStringDecoderB.decryptWithFixedKey("") + segredo).getBytes(StandardCharsets.UTF_8)));
        Map<String, String> parametros = new HashMap<>();
        // Two form entries: one fixed pair and the scope from the caller, since each public
        // operation supplies its own decoded scope.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), escopo);
        TokenBBResponse token = rest.post(parametros);
        // A null response or an empty access_token raises UnicoMensagemUsuarioException. In the
        // batch methods this escapes before any boleto is processed, unlike per-boleto failures,
        // which are caught and recorded.
        if (token == null || Util.stringNullOrEmpty(token.access_token)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return token.access_token;
    }

    /** Chamada autenticada: token no cabeçalho e a chave de desenvolvedor como parâmetro da URL. */
    private <R extends br.telnerio.commons.core.documentosfiscais.common.UniRestResponse> UniRest<R> getRest(Class<R> classe, String url,
            String chaveDesenvolvedor, String token) throws UnicoMensagemUsuarioException {
        // Picks one of two decoded separators depending on whether the URL already contains a
        // decoded marker, then appends a decoded parameter name and the developer key.
        String separador = url.contains(XorStringDecoderB.decryptWithFixedKey("")) ? XorStringDecoderB.decryptWithFixedKey("")
                : XorStringDecoderB.decryptWithFixedKey("");
        // The anonymous subclass keeps the headers added by super.addOtherHeaders and then adds
        // the developer key as a header, so the key travels both in the URL and in a header.
        UniRest<R> rest = new UniRest<R>(classe, url + separador + XorStringDecoderB.decryptWithFixedKey("") + chaveDesenvolvedor, transmissor) {
            @Override
            public void addOtherHeaders(HttpUriRequest request) {
                super.addOtherHeaders(request);
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), chaveDesenvolvedor);
            }
        };
        // A decoded prefix plus the token from getTokenAutenticacao; one token is reused for every
        // request of a batch.
        rest.setAuthorization(XorStringDecoderB.decryptWithFixedKey("") + token);
        return rest;
    }

    /** Identificador do título no banco: prefixo fixo, convênio com 7 dígitos e o nosso número com 10. */
    private static String getNumeroTitulo(Boleto boleto) {
        // For convenio 3128557 and nosso numero 123, the decoded prefix is followed by 3128557 and
        // 0000000123. Registration sends this value as numeroTituloCliente, and prorrogar, baixa
        // and protesto put it in their URL.
        return XorStringDecoderB.decryptWithFixedKey("") + Util.zeroEsquerda(boleto.getBeneficiario().getNumeroConvenio(), 7)
                + Util.zeroEsquerda(boleto.getNossoNumero(), 10);
    }

    private static int getConvenio(Boleto boleto) {
        // Strips non-digits and parses, so 312.855-7 gives 3128557. A value with no digits, or one
        // beyond the int range, makes Integer.parseInt throw NumberFormatException, which
        // propagates out of the calling batch method.
        return Integer.parseInt(Util.apenasNumeros(boleto.getBeneficiario().getNumeroConvenio()));
    }

    @Override
    public BancoOnlineRetornoBoleto consultarBoleto(ContaCorrente contaCorrente, String nossoNumero, String numeroDocumento) throws UnicoMensagemUsuarioException {
        // Unlike the batch methods, the environment, client secret and developer key all come from
        // the conta corrente, and the URL ends in nossoNumero as given rather than
        // getNumeroTitulo.
        String token = getTokenAutenticacao(contaCorrente.getTipoAmbienteIntegracao(), contaCorrente.getClientSecret(), XorStringDecoderB.decryptWithFixedKey(""));
        UniRest<ConsultaBoletoBBResponse> rest = getRest(ConsultaBoletoBBResponse.class,
                getUrlCobranca(contaCorrente.getTipoAmbienteIntegracao()) + XorStringDecoderB.decryptWithFixedKey("") + nossoNumero,
                contaCorrente.getChaveAPI(), token);
        // boleto ainda nao registrado: a consulta responde "nao encontrado" e o envio segue
        rest.addResponseCode(200, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(404, XorStringDecoderB.decryptWithFixedKey(""));
        ConsultaBoletoBBResponse response = rest.get();
        // Returns null, not a failed retorno, when there is no body or the status is 404, so
        // callers must test for null before reading the result.
        if (response == null || response.getResponseCode().getCode() == 404) {
            return null;
        }
        // The nosso numero digit is passed as null here, unlike in enviarBoletos.
        BancoOnlineRetornoBoleto retorno = new BancoOnlineRetornoBoleto(nossoNumero, null, numeroDocumento);
        retorno.setIdentificacaoBoletoEmpresa(response.getNumeroTituloCedenteCobranca());
        retorno.setEmissao(response.getDataEmissaoTituloCobranca());
        retorno.setVencimento(response.getDataVencimentoTituloCobranca());
        retorno.setLimitePagamento(response.getDataLimiteRecebimentoTitulo());
        if (response.getCodigoEstadoTituloCobranca() == ESTADO_LIQUIDADO) {
            retorno.setStatus(StatusDocumentoFinanceiro.QUITADO);
        } else if (response.getCodigoEstadoTituloCobranca() == ESTADO_BAIXADO) {
            retorno.setStatus(StatusDocumentoFinanceiro.BAIXADO);
        } else {
            retorno.setStatus(StatusDocumentoFinanceiro.ABERTO);
        }
        // Any response that reaches this point counts as success, whatever the title state.
        retorno.setSucesso(true);
        return retorno;
    }

    @Override
    public BancoOnlineRetorno enviarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        // A null or empty list returns an empty retorno without requesting a token.
        if (Util.listNullOrEmpty(boletos)) {
            return retorno;
        }
        // One token serves the whole batch; if it cannot be obtained, the exception leaves the
        // method and no boleto is sent.
        String token = getTokenAutenticacao(tipoAmbiente, segredo, XorStringDecoderB.decryptWithFixedKey(""));
        for (Boleto boleto : boletos) {
            // A new UniRest is built for each boleto from the same URL, key and token.
            UniRest<EnvioBoletoBBResponse> rest = getRest(EnvioBoletoBBResponse.class, getUrlCobranca(tipoAmbiente), chaveApi, token);
            BancoOnlineRetornoBoleto retornoBoleto = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(),
                    boleto.getNumeroDocumento());
            retornoBoleto.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
            // Only UnicoMensagemUsuarioException is caught, turning that boleto into PENDENTE with
            // the exception message while the loop continues. A NumberFormatException from
            // getBoletoParaEnvio is not caught and ends the whole batch.
            try {
                EnvioBoletoBBResponse response = rest.post(getBoletoParaEnvio(boleto));
                // A non-null response marks the boleto ENVIADA with its due date, image URL and,
                // when present, the QR code EMV text. A null one leaves it PENDENTE and
                // unsuccessful.
                retornoBoleto.setSucesso(response != null);
                retornoBoleto.setStatusCobrancaOnline(response != null ? StatusCobrancaOnline.ENVIADA : StatusCobrancaOnline.PENDENTE);
                if (response != null) {
                    retornoBoleto.setVencimento(boleto.getDataVencimento());
                    retornoBoleto.setUrlDocumento(response.getUrlImagemBoleto());
                    if (response.getQrCode() != null) {
                        retornoBoleto.setQrCode(response.getQrCode().getEmv());
                    }
                }
                retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
            } catch (UnicoMensagemUsuarioException e) {
                retornoBoleto.setSucesso(false);
                retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.PENDENTE);
                retornoBoleto.setMensagem(e.getMessage());
            }
            retorno.addBoleto(retornoBoleto);
        }
        return retorno;
    }

    private UniRestRequest getBoletoParaEnvio(Boleto boleto) {
        // Numeric fields pass through Util.apenasNumeros and Integer.parseInt, so a carteira code
        // or variacao with no digits throws NumberFormatException.
        EnvioBoletoBBRequest request = new EnvioBoletoBBRequest();
        request.setNumeroConvenio(Util.apenasNumeros(boleto.getBeneficiario().getNumeroConvenio()));
        request.setNumeroCarteira(Integer.parseInt(Util.apenasNumeros(boleto.getCarteira().getCodigo())));
        // The variation is sent only when the carteira has one; otherwise that request field stays
        // unset.
        if (!Util.stringNullOrEmpty(boleto.getCarteira().getVariacao())) {
            request.setNumeroVariacaoCarteira(Integer.parseInt(Util.apenasNumeros(boleto.getCarteira().getVariacao())));
        }
        request.setCodigoModalidade(1);
        request.setDataEmissao(boleto.getDataDocumento());
        request.setDataVencimento(boleto.getDataVencimento());
        // The amount sent is getValorBoletoComAcrescimo, not the bare document value.
        request.setValorOriginal(boleto.getValorBoletoComAcrescimo());
        request.setCodigoAceite(XorStringDecoderB.decryptWithFixedKey(""));
        request.setCodigoTipoTitulo(2);
        request.setIndicadorPermissaoRecebimentoParcial(XorStringDecoderB.decryptWithFixedKey(""));
        request.setNumeroTituloBeneficiario(Util.apenasLetrasENumeros(boleto.getNumeroDocumento(), false));
        request.setCampoUtilizacaoBeneficiario(boleto.getIdentificacaoEmpresa());
        // Uses the same getNumeroTitulo form that prorrogar, baixa and protesto later put in their
        // URL.
        request.setNumeroTituloCliente(getNumeroTitulo(boleto));
        // Acceptance after the due date and the receiving day limit are set together, and only
        // when the beneficiary has diasLimitePagamento.
        if (boleto.getBeneficiario().getDiasLimitePagamento() != null) {
            request.setIndicadorAceiteTituloVencido(XorStringDecoderB.decryptWithFixedKey(""));
            request.setNumeroDiasLimiteRecebimento(boleto.getBeneficiario().getDiasLimitePagamento());
        }
        if (boleto.temJuros()) {
            JurosBB juros = new JurosBB();
            juros.setTipo(2);
            juros.setPorcentagem(boleto.getPercentualJurosMensal());
            request.setJurosMora(juros);
        }
        // The fine is sent only for a positive percentage. Without getDataMulta it starts the day
        // after the due date, so a boleto due on day 10 gives day 11.
        if (boleto.getPercentualMulta() != null && boleto.getPercentualMulta().signum() > 0) {
            MultaBB multa = new MultaBB();
            multa.setTipo(2);
            multa.setData(boleto.getDataMulta() != null ? boleto.getDataMulta() : boleto.getDataVencimento().plusDays(1));
            multa.setPorcentagem(boleto.getPercentualMulta());
            request.setMulta(multa);
        }
        if (boleto.temDesconto()) {
            br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.DescontoBB desconto =
                    new br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.DescontoBB();
            desconto.setTipo(1);
            // The discount expiry falls back to the due date when getDataDesconto is null.
            desconto.setDataExpiracao(boleto.getDataDesconto() != null ? boleto.getDataDesconto() : boleto.getDataVencimento());
            desconto.setValor(boleto.getValorDesconto());
            request.setDesconto(desconto);
        }
        Pagador pagadorBoleto = boleto.getPagador();
        PagadorBB pagador = new PagadorBB();
        // Inscription type is 2 for a pessoa jurídica and 1 otherwise, and the document number is
        // sent with digits only.
        pagador.setTipoInscricao(pagadorBoleto.isPessoaJuridica() ? 2 : 1);
        pagador.setNumeroInscricao(pagadorBoleto.getCpfCnpjSomenteNumeros());
        pagador.setNome(pagadorBoleto.getNome());
        pagador.setEndereco(pagadorBoleto.getEndereco());
        pagador.setCep(Util.apenasNumeros(pagadorBoleto.getCep()));
        pagador.setCidade(pagadorBoleto.getCidade());
        pagador.setBairro(pagadorBoleto.getBairro());
        pagador.setUf(pagadorBoleto.getUf());
        // The phone sent is the payer's celular.
        pagador.setTelefone(pagadorBoleto.getCelular());
        pagador.setEmail(pagadorBoleto.getEmail());
        request.setPagador(pagador);
        // The Pix indicator takes one of two decoded values depending on whether the beneficiary
        // has a chave Pix.
        request.setIndicadorPix(Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix()) ? XorStringDecoderB.decryptWithFixedKey("")
                : XorStringDecoderB.decryptWithFixedKey(""));
        return request;
    }

    @Override
    public BancoOnlineRetorno imprimirBoleto(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, Boleto boleto) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno prorrogarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        if (Util.listNullOrEmpty(boletos)) {
            return retorno;
        }
        // A null or empty list returns before this, so no token is requested; otherwise one token
        // serves the batch.
        String token = getTokenAutenticacao(tipoAmbiente, segredo, XorStringDecoderB.decryptWithFixedKey(""));
        for (Boleto boleto : boletos) {
            UniRest<BaixaBoletoBBResponse> rest = getRest(BaixaBoletoBBResponse.class,
                    getUrlCobranca(tipoAmbiente) + XorStringDecoderB.decryptWithFixedKey("") + getNumeroTitulo(boleto), chaveApi, token);
            AlteraBoletoBBRequest request = new AlteraBoletoBBRequest();
            request.setNumeroConvenio(getConvenio(boleto));
            request.setIndicadorNovaDataVencimento(XorStringDecoderB.decryptWithFixedKey(""));
            // The new due date is read from boleto.getDataVencimento, so callers set the new date
            // on the Boleto before calling.
            request.setAlteracaoData(new AlteraBoletoBBRequest.AlteracaoDataBB(boleto.getDataVencimento()));
            retorno.addBoleto(executaComando(rest, request, boleto, true));
        }
        return retorno;
    }

    @Override
    public BancoOnlineRetorno comandarBaixaBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        if (Util.listNullOrEmpty(boletos)) {
            return retorno;
        }
        String token = getTokenAutenticacao(tipoAmbiente, segredo, XorStringDecoderB.decryptWithFixedKey(""));
        for (Boleto boleto : boletos) {
            // Write-off posts to the title URL with an extra decoded suffix, sending only the
            // convenio.
            UniRest<BaixaBoletoBBResponse> rest = getRest(BaixaBoletoBBResponse.class,
                    getUrlCobranca(tipoAmbiente) + XorStringDecoderB.decryptWithFixedKey("") + getNumeroTitulo(boleto)
                            + XorStringDecoderB.decryptWithFixedKey(""), chaveApi, token);
            BaixaBoletoBBRequest request = new BaixaBoletoBBRequest(getConvenio(boleto));
            retorno.addBoleto(executaComando(rest, request, boleto, false));
        }
        return retorno;
    }

    private BancoOnlineRetornoBoleto executaComando(UniRest<BaixaBoletoBBResponse> rest, UniRestRequest request, Boleto boleto, boolean alteracao) {
        // alteracao selects both the retorno constructor and the verb. Changes are keyed by due
        // date and sent as PATCH, while write-offs are keyed by document number and sent as POST.
        BancoOnlineRetornoBoleto retornoBoleto = alteracao
                ? new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getDataVencimento())
                : new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getNumeroDocumento());
        try {
            if (alteracao) {
                rest.patch(request);
            } else {
                rest.post(request);
            }
            // The response body is ignored: success means only that no
            // UnicoMensagemUsuarioException was thrown. Other exceptions are not caught and end
            // the batch.
            retornoBoleto.setSucesso(true);
            retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            retornoBoleto.setSucesso(false);
            retornoBoleto.setMensagem(e.getMessage());
        }
        return retornoBoleto;
    }

    @Override
    public BancoOnlineRetorno negativarPagadoresBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno protestarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        if (Util.listNullOrEmpty(boletos)) {
            return retorno;
        }
        String token = getTokenAutenticacao(tipoAmbiente, segredo, XorStringDecoderB.decryptWithFixedKey(""));
        for (Boleto boleto : boletos) {
            UniRest<BaixaBoletoBBResponse> rest = getRest(BaixaBoletoBBResponse.class,
                    getUrlCobranca(tipoAmbiente) + XorStringDecoderB.decryptWithFixedKey("") + getNumeroTitulo(boleto), chaveApi, token);
            AlteraBoletoBBRequest request = new AlteraBoletoBBRequest();
            request.setNumeroConvenio(getConvenio(boleto));
            request.setIndicadorProtestar(XorStringDecoderB.decryptWithFixedKey(""));
            AlteraBoletoBBRequest.ProtestoBB protesto = new AlteraBoletoBBRequest.ProtestoBB();
            // Protest days come from getDiasInstrucaoCobranca and are sent as a PATCH, like in
            // prorrogarBoletos.
            protesto.setQuantidadeDiasProtesto(boleto.getDiasInstrucaoCobranca());
            request.setProtesto(protesto);
            retorno.addBoleto(executaComando(rest, request, boleto, true));
        }
        return retorno;
    }

    @Override
    public BancoOnlineRetorno buscarMovimentacoes(Sessao sessao, TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String parametro1,
            String parametro2, String parametro3, String parametro4, LocalDate dataInicio, LocalDate dataFim, boolean opcao) throws UnicoMensagemUsuarioException {
        // a API de cobranca deste banco nao entrega arquivos de retorno: nenhuma movimentacao a importar
        return new BancoOnlineRetorno();
    }

    @Override
    public BancoOnlineRetorno buscarExtratoContaCorrente(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta, LocalDate dataInicio,
            LocalDate dataFim) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno buscarSaldoContaCorrente(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public boolean possuiPagamentoOnline() {
        // Reports online payment as supported; pagarBoletos and consultarBoletoPagamento are the
        // methods that serve it.
        return true;
    }

    /** O extrato da conta nao e consultado pela API do banco (buscarExtratoContaCorrente nao o traz). */
    @Override
    public boolean possuiConsultaExtratoOnline() {
        return false;
    }

    /**
     * Consulta no banco os pagamentos já feitos do boleto informado pelo código digitado. O retorno traz o código de
     * barras (44 dígitos) que o pagamento usa e, quando o banco já o pagou sem erro, a situação quitada com os dados
     * do pagamento; sem pagamento encontrado, o documento segue em aberto.
     */
    @Override
    public BancoOnlineRetornoPagamento consultarBoletoPagamento(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta, String codigoBarras)
            throws UnicoMensagemUsuarioException {
        // The typed code is normalised first. With no digits the method returns null before any
        // token is requested.
        String codigo = getCodigoBarras(codigoBarras);
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        BancoOnlineRetornoPagamento retorno = new BancoOnlineRetornoPagamento();
        retorno.setCodigoBarras(codigo);
        // Starts as ABERTO, so a query that finds no valid payment still returns a successful
        // retorno that stays open.
        retorno.setStatusDocumentoFinanceiro(StatusDocumentoFinanceiro.ABERTO);

        String token = getTokenAutenticacao(tipoAmbiente, segredo, XorStringDecoderB.decryptWithFixedKey(""));
        UniRest<ConsultarBoletoPagamentoBBResponse> rest = getRest(ConsultarBoletoPagamentoBBResponse.class,
                (isProducao(tipoAmbiente) ? URL_PAGAMENTO_PRODUCAO : URL_PAGAMENTO_HOMOLOGACAO) + XorStringDecoderB.decryptWithFixedKey("") + codigo,
                chaveApi, token);
        // boleto sem pagamento no banco: a consulta responde "não encontrado", o que não é erro aqui
        rest.addResponseCode(200, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(404, XorStringDecoderB.decryptWithFixedKey(""));
        ConsultarBoletoPagamentoBBResponse response = rest.get();
        // Success is set before the body is examined, so a 404 or an empty payment list gives a
        // successful open result, not an error.
        retorno.setSucesso(true);
        if (response == null || Util.listNullOrEmpty(response.getPagamentos())) {
            return retorno;
        }
        for (PagamentoBB pagamento : response.getPagamentos()) {
            // Skips payments with errors, without a payment date, or whose trimmed state does not
            // equal a decoded value ignoring case. The first payment that passes fills the retorno
            // and stops the loop.
            if (!Util.listNullOrEmpty(pagamento.getErros()) || pagamento.getDataPagamento() == null
                    || !XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(Util.trim(pagamento.getEstadoPagamento()))) {
                continue;
            }
            retorno.setStatusDocumentoFinanceiro(StatusDocumentoFinanceiro.QUITADO);
            retorno.setIdentificadorPagamento(String.valueOf(pagamento.getIdentificadorPagamento()));
            retorno.setNumeroAutenticacaoPagamento(pagamento.getAutenticacaoPagamento());
            retorno.setSituacaoPagamento(pagamento.getEstadoPagamento());
            retorno.setDataPagamento(pagamento.getDataPagamento());
            retorno.setValorPagamento(pagamento.getValorPagamento());
            retorno.setMensagem(pagamento.getDescricaoPagamento());
            break;
        }
        return retorno;
    }

    /**
     * Código de barras (44 dígitos) do código digitado: a linha digitável do boleto (47 dígitos) perde os dígitos
     * verificadores dos campos e volta à ordem do código de barras; a das contas de arrecadação (48 dígitos) perde o
     * dígito de cada bloco de 12. Um código já com 44 dígitos fica como está.
     */
    private static String getCodigoBarras(String codigoDigitado) {
        String digitos = Util.apenasNumeros(codigoDigitado);
        // For a 47-digit line d0..d46 the result is d0-d3, d32-d46, d4-d8, d10-d19 and d21-d30,
        // which is 4+15+5+10+10 = 44 digits, dropping d9, d20 and d31.
        if (digitos.length() == 47) {
            return digitos.substring(0, 4) + digitos.substring(32, 47) + digitos.substring(4, 9) + digitos.substring(10, 20)
                    + digitos.substring(21, 31);
        }
        // For 48 digits it keeps four blocks of 11 and drops d11, d23, d35 and d47, again giving
        // 44.
        if (digitos.length() == 48) {
            return digitos.substring(0, 11) + digitos.substring(12, 23) + digitos.substring(24, 35) + digitos.substring(36, 47);
        }
        // Any other length, including a malformed one, is returned unchanged.
        return digitos;
    }

    /**
     * Paga os boletos (código de barras e valor de cada documento) debitando a conta informada: parametro1 é a agência e
     * parametro2 a conta com o dígito; o contrato de pagamentos vem do convênio (chave da API).
     */
    @Override
    public BancoOnlineRetorno pagarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String agencia, String conta,
            List<FinanceiroDado> documentos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        if (Util.listNullOrEmpty(documentos)) {
            return retorno;
        }
        String token = getTokenAutenticacao(tipoAmbiente, segredo, XorStringDecoderB.decryptWithFixedKey(""));
        String contaNumeros = Util.apenasNumeros(conta);
        PagarBoletoBBRequest request = new PagarBoletoBBRequest();
        // The request number is the current epoch second reduced modulo Integer.MAX_VALUE, so
        // values below 2147483647 pass unchanged. Two calls in the same second get the same
        // number.
        request.setNumeroRequisicao((int) (System.currentTimeMillis() / 1000L % Integer.MAX_VALUE));
        request.setNumeroAgenciaDebito(Integer.parseInt(Util.apenasNumeros(agencia)));
        // The last digit of conta is treated as the check digit, so 12345-6 gives account 12345
        // and digit 6. A conta with fewer than two digits makes substring or parseInt throw before
        // anything is sent.
        request.setNumeroContaCorrenteDebito(Integer.parseInt(contaNumeros.substring(0, contaNumeros.length() - 1)));
        request.setDigitoVerificadorContaCorrenteDebito(contaNumeros.substring(contaNumeros.length() - 1));
        List<LancamentoBB> lancamentos = new ArrayList<>();
        // All documents go into one request, so a single call pays the whole batch.
        for (FinanceiroDado documento : documentos) {
            LancamentoBB lancamento = new LancamentoBB();
            lancamento.setCodigoBarras(Util.apenasNumeros(documento.getCodigoBarras()));
            // Pays the open balance when getSaldo is set, otherwise the full getValor.
            lancamento.setValorPagamento(documento.getSaldo() != null ? documento.getSaldo() : documento.getValor());
            lancamento.setCodigoSeuDocumento(documento.getDocumento());
            lancamento.setDescricaoPagamento(documento.getHistorico());
            lancamentos.add(lancamento);
        }
        request.setLancamentos(lancamentos);
        UniRest<PagarBoletoBBResponse> rest = getRest(PagarBoletoBBResponse.class,
                isProducao(tipoAmbiente) ? URL_PAGAMENTO_PRODUCAO : URL_PAGAMENTO_HOMOLOGACAO, chaveApi, token);
        // Exceptions from this post are not caught, so a failed call leaves the method instead of
        // producing per-document failures.
        PagarBoletoBBResponse response = rest.post(request);
        for (int i = 0; i < documentos.size(); i++) {
            FinanceiroDado documento = documentos.get(i);
            BancoOnlineRetornoPagamento pagamento = new BancoOnlineRetornoPagamento();
            pagamento.setNumeroDocumento(documento.getDocumento());
            pagamento.setCodigoBarras(documento.getCodigoBarras());
            pagamento.setValorDocumento(documento.getValor());
            // Results are matched by position: the i-th lancamento of the response belongs to the
            // i-th document, so the lines must come back in request order. A missing line counts
            // as a failure.
            LancamentoBB lancamento = response != null && response.getLancamentos() != null && i < response.getLancamentos().size()
                    ? response.getLancamentos().get(i) : null;
            // A line succeeds only when it exists and has no errors.
            boolean sucesso = lancamento != null && Util.listNullOrEmpty(lancamento.getErrors());
            pagamento.setSucesso(sucesso);
            if (lancamento != null) {
                pagamento.setIdentificadorPagamento(lancamento.getCodigoIdentificadorPagamento());
                pagamento.setValorPagamento(lancamento.getValorPagamento());
                pagamento.setDataPagamento(lancamento.getDataPagamentoRetorno());
            }
            // The failure text appends the string form of the errors list, or nothing when the
            // line is missing.
            pagamento.setMensagem(sucesso ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")
                    + (lancamento == null ? "" : lancamento.getErrors()));
            retorno.addPagamento(pagamento);
        }
        // The batch flag only says a response arrived; individual results are in each pagamento's
        // sucesso.
        retorno.setSucesso(response != null);
        return retorno;
    }

    @Override
    public BancoOnlineRetorno buscarComprovantePagamento(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta,
            List<FinanceiroDado> documentos) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno removerPagamentoAgendado(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta,
            List<FinanceiroDado> documentos) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno configuracaoInicial(Sessao sessao, ContaCorrente contaCorrente, ConfigInicialWrapper configuracao) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno envioArquivoCSR(String arquivoCSR, String idConta, String certificado, String chavePublica, String chavePrivada,
            String senha) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * The notifications are received, and nothing is done with them.
     */
    @Override
    public void processarNotificacao(List<WebHookNotificacao> notificacoes) throws UnicoMensagemUsuarioException {
    }
}
