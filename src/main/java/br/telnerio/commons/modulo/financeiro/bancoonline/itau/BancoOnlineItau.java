/*
 * Connects the billing module to a bank's online collection API: it creates a client certificate,
 * gets OAuth-style access tokens, and registers, queries, extends and cancels boletos. It also
 * pulls collection movements, which become ArquivoRetorno records. Each operation first calls
 * getTokenAutenticacao, then builds one UniRest per endpoint, with configuraChamadaRest for
 * authorization, status messages and timeout, and addHeadersItau for per-request headers. Outgoing
 * payloads come from getBoletoParaEnvio, and bank replies are mapped back through getBoletoRetorno
 * and getOcorrenciaCobranca. The only mutable state is the key pair, replaced by envioArquivoCSR
 * or setKeyPair.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoletoHistorico;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoDadosCertificado;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.bancoonline.KeyPairBancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.ConfigInicialWrapper;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.BeneficiarioItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.BolecodeItauRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.BoletoItauRequest;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.BoletoItauResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.DadoFrancesaItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.DadosBolecodeItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.DadosBoletoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.DadosIndividuaisBolecodeItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.DadosIndividuaisBoletoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.DadosQrCodeItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.DataItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.EnderecoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.ErroItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.FrancesasItauResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.HistoricoBoletoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.JurosItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.MensagemRetornoCampoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.MensagemRetornoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.MovimentacaoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.MovimentacoesItauResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.MultaItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.NegativacaoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.OperacaoCobrancaItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.OperacaoCobrancaItauEnum;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.PagadorItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.PessoaItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.ProtestoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.RecebimentoDivergenteItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.StatusDocumentoItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.TipoPessoaItauFisica;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.TipoPessoaItauJuridica;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.json.TokenItauResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.bouncycastle.util.io.pem.PemReader;

import unnamed.XorStringDecoderB;

/**
 * Implements BancoOnline for one bank; the operations the bank API supports send real requests,
 * while possuiConsultaExtratoOnline and possuiPagamentoOnline report false.
 */
public class BancoOnlineItau implements BancoOnline {

    private static final String URL = "";
    private static final String URL_MOVIMENTACOES = "";
    private static final String URL_CONSULTA = "";
    private static final String URL_STS = "";

    /**
     * Shared transport handed to every UniRest this class creates, so all requests go through the
     * same transmitter.
     */
    private final TransmissorUniRest transmissor;
    /**
     * Held between calls: envioArquivoCSR overwrites it with a freshly generated pair and
     * setKeyPair replaces it from stored strings, so the last of these calls decides which keys
     * the instance uses.
     */
    private KeyPairBancoOnline keyPairBancoOnline;

    public BancoOnlineItau(TransmissorUniRest transmissor) {
        this.transmissor = transmissor;
    }

    /**
     * Runs the certificate onboarding in one pass: generate keys and a CSR, post the CSR, split
     * the reply into an identifier and a PEM certificate, then pack the new private key and
     * certificate into PKCS#12-style bytes. SneakyThrows lets checked exceptions from the helpers
     * escape without being declared.
     */
    @Override
    @SneakyThrows
    public BancoOnlineRetorno envioArquivoCSR(String arquivoCSR, String idConta, String certificadoPem, String chavePublica, String chavePrivada, String senha) throws UnicoMensagemUsuarioException {
        // A single result object is returned; only its certificate data is filled in.
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        // A new key pair is generated on every call and stays in the field afterwards, replacing
        // whatever setKeyPair had loaded.
        keyPairBancoOnline = new KeyPairItau();
        // The incoming arquivoCSR argument is replaced by the generated CSR, and that generated
        // text is what gets posted and returned.
        arquivoCSR = GeradorCSRItau.generateCSR(arquivoCSR, certificadoPem,  chavePublica,
                chavePrivada, senha, keyPairBancoOnline.getPublicKey(), keyPairBancoOnline.getPrivateKey());
        // No response class is given, so the post below returns the raw body as a String.
        UniRest rest = new UniRest(null, XorStringDecoderB.decryptWithFixedKey(""), transmissor);
        // The authorization value is a fixed prefix followed by the caller's idConta.
        rest.setAuthorization(new StringBuilder()
                .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                .append(idConta)
                .toString()
        );
        // The body must contain at least one line break; the first line carries the identifier and
        // everything after it is the certificate.
        String resposta = rest.post(arquivoCSR);
        // Splits on CRLF when present, otherwise LF; the limit of 2 keeps later line breaks inside
        // the PEM text intact.
        String[] split = resposta.split(resposta.contains("\r\n") ? "\r\n" : "\n", 2);
        // From here on the parameters idConta, certificadoPem, chavePublica, chavePrivada and
        // senha hold the values taken from the reply or the new key pair, not what the caller
        // passed.
        idConta = split[0];
        certificadoPem = split[1];
        // Drops the first 8 characters of the first line and trims the rest, so the line must have
        // at least 8 characters; for example, eight leading characters followed by " abc " leave
        // "abc".
        idConta = Util.trim(idConta.substring(8));
        // Exports the freshly generated keys as strings so the caller can store them and later
        // restore them through setKeyPair.
        chavePublica = keyPairBancoOnline.getStringPublicKey();
        chavePrivada = keyPairBancoOnline.getStringPrivateKey();
        // The keystore password is a fixed value, not the senha the caller supplied.
        senha = XorStringDecoderB.decryptWithFixedKey("");
        byte[] p12Bytes;
        try {
            // The factory type and the keystore type below come from fixed strings.
            CertificateFactory fabricaCertificados = CertificateFactory.getInstance(
                    XorStringDecoderB.decryptWithFixedKey(""));
            X509Certificate certificate;
            // Reads the first PEM block and decodes its DER bytes into an X509Certificate;
            // try-with-resources closes the reader even when parsing fails.
            try (PemReader pemReader = new PemReader(new StringReader(certificadoPem))) {
                certificate = (X509Certificate) fabricaCertificados.generateCertificate(
                        new ByteArrayInputStream(pemReader.readPemObject().getContent())
                );
            }

            // Builds the keystore fully in memory; nothing is read from or written to disk.
            KeyStore keyStore = KeyStore.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
            // Loading with null stream and password creates an empty keystore, which KeyStore
            // requires before setKeyEntry; without it setKeyEntry throws KeyStoreException.
            keyStore.load(null, null);
            // Stores the new private key under a fixed alias, chained to the certificate the bank
            // returned.
            keyStore.setKeyEntry(
                    XorStringDecoderB.decryptWithFixedKey(""), keyPairBancoOnline.getPrivateKey(),
                    senha.toCharArray(), new Certificate[]{certificate});
            // Serializes the keystore under the same fixed password, and the resulting bytes are
            // returned as p12Bytes.
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                keyStore.store(output, senha.toCharArray());
                p12Bytes = output.toByteArray();
            }
        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException e) {
            // Every certificate or keystore failure becomes a user-facing exception, and the
            // original cause is not attached.
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
        }
        BancoOnlineRetornoDadosCertificado dadosCertificado = new BancoOnlineRetornoDadosCertificado();
        dadosCertificado.setArquivoCSR(arquivoCSR);
        dadosCertificado.setCertificado(certificadoPem);
        // The identifier from the reply's first line is what gets stored as the client secret.
        dadosCertificado.setClientSecret(idConta);
        dadosCertificado.setChavePublica(chavePublica);
        dadosCertificado.setChavePrivada(chavePrivada);
        dadosCertificado.setP12Bytes(p12Bytes);
        retorno.setDadosCertificado(dadosCertificado);
        return retorno;
    }

    /**
     * Requests an access token by posting a three-entry form and returns the token text.
     * tipoAmbiente is accepted but plays no part in the request.
     */
    private String getTokenAutenticacao(
            TipoAmbiente tipoAmbiente,
            String chaveApi,
            String clientSecret
    ) throws UnicoMensagemUsuarioException {
        // Anonymous subclass so the token request also carries two headers, each with its own
        // random UUID.
        UniRest rest = new UniRest<TokenItauResponse>(
                TokenItauResponse.class, XorStringDecoderB.decryptWithFixedKey(""
        ), transmissor) {
            @Override
            public void addOtherHeaders(HttpUriRequest request) {
                super.addOtherHeaders(request);
                // UUID.randomUUID yields a new value on each call, so the two headers differ from
                // each other and from one request to the next.
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), UUID.randomUUID().toString());
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), UUID.randomUUID().toString());
            }
        };
        // Form fields: one fixed name/value pair, then chaveApi and clientSecret under fixed field
        // names.
        Map map = new HashMap();
        map.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        map.put(XorStringDecoderB.decryptWithFixedKey(""), chaveApi);
        map.put(XorStringDecoderB.decryptWithFixedKey(""), clientSecret);
        // The post result is cast to TokenItauResponse; only its access token is used.
        String access_token = ((TokenItauResponse) rest.post(map)).getAccess_token();
        // A null or empty token becomes a user-facing exception, so callers never receive a blank
        // token.
        if (Util.stringNullOrEmpty(access_token)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
        }
        // Pauses through Util.espera(70) after a successful token request and before the token is
        // handed back.
        Util.espera(70);
        return access_token;
    }

    /**
     * Looks up one boleto by company code, document number and nosso número, and returns the first
     * boleto parsed from the reply, or null when none is parsed.
     */
    @Override
    public BancoOnlineRetornoBoleto consultarBoleto(
            ContaCorrente contaCorrente,
            String nossoNumero,
            String numeroDocumento
    ) throws UnicoMensagemUsuarioException {
        // Removes the last character of nossoNumero, so "123456789" becomes "12345678"; the
        // argument must be non-empty, or substring throws.
        nossoNumero = nossoNumero.substring(0, nossoNumero.length() - 1);
        // A fresh token is fetched on every query; no token is cached between calls.
        String tokenAutenticacao = getTokenAutenticacao(
                contaCorrente.getTipoAmbienteIntegracao(),
                contaCorrente.getChaveAPI(),
                contaCorrente.getClientSecret()
        );
        // Company code is agency, then account, then account digit, passed through
        // Util.zeroEsquerda with widths 4 and 7; buscarMovimentacoes builds the same code without
        // formatting the agency.
        StringBuilder codigoEmpresa = new StringBuilder()
                .insert(0, Util.zeroEsquerda(contaCorrente.getAgencia(), 4))
                .append(Util.zeroEsquerda(contaCorrente.getNumeroConta(), 7))
                .append(contaCorrente.getContaDV());
        // Only the digits of the document number are sent.
        numeroDocumento = Util.apenasNumeros(numeroDocumento);
        try {
            // URIBuilder encodes the three query parameters, so values with special characters
            // still form a valid URL.
            URI uri = new URIBuilder(XorStringDecoderB.decryptWithFixedKey(""))
                    .setParameter(XorStringDecoderB.decryptWithFixedKey(""), codigoEmpresa.toString())
                    .setParameter(XorStringDecoderB.decryptWithFixedKey(""), numeroDocumento)
                    .setParameter(XorStringDecoderB.decryptWithFixedKey(""), nossoNumero).build();
            // From here nossoNumero holds the full request URL, not the number.
            nossoNumero = uri.toString();
        } catch (URISyntaxException e) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
        }
        // Each query gets its own client carrying the default headers plus those from
        // addHeadersItau.
        UniRest rest = new UniRest<BoletoItauResponse>(
                BoletoItauResponse.class, nossoNumero, transmissor
        ) {
            @Override
            public void addOtherHeaders(HttpUriRequest request) {
                super.addOtherHeaders(request);
                addHeadersItau(request, contaCorrente.getChaveAPI());
            }
        };
        // Attaches the bearer token, the status-code messages and the timeout before the GET is
        // sent.
        configuraChamadaRest(rest, tokenAutenticacao, XorStringDecoderB.decryptWithFixedKey(""));
        // getBoletoRetorno may return several entries; this method keeps only the first.
        List<BancoOnlineRetornoBoleto> boletoRetorno = getBoletoRetorno((BoletoItauResponse) rest.get());
        return Util.listNullOrEmpty(boletoRetorno) ? null : boletoRetorno.get(0);
    }

    /**
     * Turns each data entry of a bank reply into a BancoOnlineRetornoBoleto; the reply's data list
     * must be non-null, and each entry needs boleto data with at least one individual item.
     */
    private List<BancoOnlineRetornoBoleto> getBoletoRetorno(BoletoItauResponse response) {
        List<BancoOnlineRetornoBoleto> retorno = new ArrayList<>();

        // The result is one entry per data element, in reply order.
        for (DataItau data : response.getData()) {
            DadosBoletoItau dadosBoleto = data.getDadosBoleto();
            // Only the first individual item of each entry is read; any further items are ignored.
            DadosIndividuaisBoletoItau dadoIndividual = dadosBoleto.getDadosIndividuaisBoleto().get(0);
            // The digit argument is null because the reply's nosso número is used as it stands.
            BancoOnlineRetornoBoleto boletoRetorno = new BancoOnlineRetornoBoleto(
                    dadoIndividual.getNossoNumero(),
                    null,
                    dadoIndividual.getSeuNumero()
            );
            boletoRetorno.setIdentificacaoBoletoEmpresa(dadoIndividual.getTextoUsoBeneficiario());
            boletoRetorno.setEmissao(dadosBoleto.getDataEmissao());
            // Maps the bank's situation code to a local status; when no enum entry matches, the
            // status is simply left unset.
            StatusDocumentoItau statusDocumentoItau = EnumUtils.getPorId(
                    StatusDocumentoItau.class, dadoIndividual.getSituacaoGeralBoleto()
            );
            if (statusDocumentoItau != null) {
                boletoRetorno.setStatus(statusDocumentoItau.getStatus());
            }
            // Prefers the QR code inside the boleto data and falls back to the one on the outer
            // data entry.
            if (dadosBoleto.getQrCodePix() != null) {
                boletoRetorno.setQrCode(dadosBoleto.getQrCodePix().getQrCode());
            } else if (data.getQrCodePix() != null) {
                boletoRetorno.setQrCode(data.getQrCodePix().getQrCode());
            }
            boletoRetorno.setVencimento(dadoIndividual.getDataVencimento());
            boletoRetorno.setLimitePagamento(dadoIndividual.getDataLimitePagamento());
            // History is copied only when present; each entry's operation text is used as both
            // type and description.
            if (!Util.listNullOrEmpty(dadosBoleto.getHistorico())) {
                for (HistoricoBoletoItau historico : dadosBoleto.getHistorico()) {
                    BancoOnlineRetornoBoletoHistorico historicoRetorno = new BancoOnlineRetornoBoletoHistorico();
                    historicoRetorno.setData(historico.getData());
                    historicoRetorno.setTipo(historico.getOperacao());
                    historicoRetorno.setDescricao(historico.getOperacao());
                    boletoRetorno.addHistorico(historicoRetorno);
                }
            }
            retorno.add(boletoRetorno);
        }
        return retorno;
    }

    /**
     * Registers each boleto with the bank, one POST per boleto, and collects a result per boleto
     * whose reply either lists field errors or parses into a boleto.
     */
    @Override
    public BancoOnlineRetorno enviarBoletos(
            TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret,
            List<Boleto> boletos
    ) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        String tokenAutenticacao = getTokenAutenticacao(tipoAmbiente, chaveApi, clientSecret);
        // The Pix decision is made from the first boleto only and then applies to the whole batch,
        // choosing both the endpoint and the payload shape; boletos must therefore be non-empty.
        boolean chavePix = !Util.stringNullOrEmpty(boletos.get(0).getBeneficiario().getChavePix());
        // A single client and URL serve every boleto in the loop.
        UniRest rest = new UniRest<BoletoItauResponse>(
                BoletoItauResponse.class,
                chavePix ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""), transmissor
        ) {
            // Unlike the other operations, this override neither calls super.addOtherHeaders nor
            // uses addHeadersItau; it adds a single header carrying chaveApi.
            @Override
            public void addOtherHeaders(HttpUriRequest request) {
                request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), chaveApi);
            }
        };
        configuraChamadaRest(rest, tokenAutenticacao, XorStringDecoderB.decryptWithFixedKey(""));
        // Boletos are posted one after another; an exception from any post stops the loop and
        // discards the results gathered so far.
        for (Boleto boleto : boletos) {
            BoletoItauResponse boletoItauResponse = (BoletoItauResponse) rest.post(
                    getBoletoParaEnvio(chavePix, boleto)
            );
            // A null reply adds nothing for that boleto, so the result can hold fewer entries than
            // the input list.
            if (boletoItauResponse != null) {
                // A non-empty error-field list marks the boleto as failed and PENDENTE, with every
                // error message joined into a single text.
                if (!Util.listNullOrEmpty(boletoItauResponse.getCampos())) {
                    BancoOnlineRetornoBoleto boletoRetorno = new BancoOnlineRetornoBoleto(
                            boleto.getNossoNumero(),
                            boleto.getDigitoNossoNumero(),
                            boleto.getNumeroDocumento()
                    );
                    boletoRetorno.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
                    boletoRetorno.setSucesso(false);
                    boletoRetorno.setStatusCobrancaOnline(StatusCobrancaOnline.PENDENTE);
                    boletoRetorno.setMensagem(
                            boletoItauResponse.getCampos().stream()
                                    .map(ErroItau::getMensagem)
                                    .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")))
                    );
                    retorno.addBoleto(boletoRetorno);
                } else {
                    // Otherwise the reply is parsed and its first boleto, when present, is marked
                    // ENVIADA and successful, with the company's identification copied over.
                    List<BancoOnlineRetornoBoleto> boletoRetorno = getBoletoRetorno(boletoItauResponse);
                    BancoOnlineRetornoBoleto retornoBoleto = Util.listNullOrEmpty(boletoRetorno) ? null :
                            boletoRetorno.get(0);
                    if (retornoBoleto != null) {
                        retornoBoleto.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
                        retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.ENVIADA);
                        retornoBoleto.setSucesso(true);
                        retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
                        retorno.addBoleto(retornoBoleto);
                    }
                }
            }
            // Pauses through Util.espera(70) after every boleto, whether it succeeded or failed.
            Util.espera(70);
        }
        return retorno;
    }

    /**
     * Builds both request shapes from one Boleto, the plain boleto payload and the Pix-enabled
     * bolecode payload, and returns the one chavePix selects.
     */
    private UniRestRequest getBoletoParaEnvio(boolean chavePix, Boleto boleto) throws UnicoMensagemUsuarioException {
        BeneficiarioItau beneficiario = new BeneficiarioItau();
        // The beneficiary id is agency, account and account digit; see
        // getIdentificadorBeneficiario.
        beneficiario.setIdBeneficiario(getIdentificadorBeneficiario(boleto));

        // The payer's address fields are copied as they are, with no formatting.
        EnderecoItau endereco = new EnderecoItau();
        endereco.setLogradouro(boleto.getPagador().getEndereco());
        endereco.setBairro(boleto.getPagador().getBairro());
        endereco.setCep(boleto.getPagador().getCep());
        endereco.setCidade(boleto.getPagador().getCidade());
        endereco.setUf(boleto.getPagador().getUf());

        // The type of person, legal entity or individual, decides which wrapper carries the
        // digits-only CPF/CNPJ.
        PessoaItau pessoa = new PessoaItau();
        pessoa.setNome(boleto.getPagador().getNome());
        if (boleto.getPagador().isPessoaJuridica()) {
            pessoa.setTipoPessoa(new TipoPessoaItauJuridica(boleto.getPagador().getCpfCnpjSomenteNumeros()));
        } else {
            pessoa.setTipoPessoa(new TipoPessoaItauFisica(boleto.getPagador().getCpfCnpjSomenteNumeros()));
        }

        // The same payer object is shared by both payloads.
        PagadorItau pagador = new PagadorItau();
        pagador.setEndereco(endereco);
        pagador.setPessoa(pessoa);

        // Protest is flagged when the instruction is one of the ten listed values, and every other
        // instruction leaves it false.
        ProtestoItau protesto = new ProtestoItau();
        protesto.setProtesto(
                boleto.getInstrucaoCobranca().in(
                        InstrucaoCobranca.NAO_PROTESTAR,
                        InstrucaoCobranca.NAO_PROTESTAR_SEM_INSTRUCAO,
                        InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS,
                        InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS,
                        InstrucaoCobranca.PROTESTAR_3_DIAS_UTEIS,
                        InstrucaoCobranca.PROTESTAR_4_DIAS_UTEIS,
                        InstrucaoCobranca.PROTESTAR_5_DIAS_UTEIS,
                        InstrucaoCobranca.PROTESTAR_10_DIAS_UTEIS,
                        InstrucaoCobranca.PROTESTAR_15_DIAS_UTEIS,
                        InstrucaoCobranca.PROTESTAR_20_DIAS_UTEIS
                ));
        // The day count comes from getDiasInstrucaoCobranca only when protest is flagged;
        // otherwise it is 0.
        protesto.setQuantidadeDiasProtesto(protesto.isProtesto() ? boleto.getDiasInstrucaoCobranca() : 0);

        // Negativation is flagged for the three NEGATIVACAO instructions, and the day count
        // follows the same rule as protest.
        NegativacaoItau negativacao = new NegativacaoItau();
        negativacao.setNegativacao(
                boleto.getInstrucaoCobranca().in(
                        InstrucaoCobranca.NEGATIVACAO,
                        InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO,
                        InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO_COM_INSTRUCAO
                ));
        // The negativation block is attached to either payload only when it is flagged.
        negativacao.setQuantidadeDiasNegativacao(negativacao.isNegativacao() ? boleto.getDiasInstrucaoCobranca() : 0);

        // The divergent-payment authorization type is a fixed code.
        RecebimentoDivergenteItau recebimentoDivergente = new RecebimentoDivergenteItau();
        recebimentoDivergente.setCodigoTipoAutorizacao(XorStringDecoderB.decryptWithFixedKey(""));

        // Individual data for the plain boleto payload; unlike the bolecode version it also
        // carries seuNumero.
        DadosIndividuaisBoletoItau dadosIndividuaisBoleto = new DadosIndividuaisBoletoItau();
        dadosIndividuaisBoleto.setDataVencimento(boleto.getDataVencimento());
        dadosIndividuaisBoleto.setNossoNumero(boleto.getNossoNumero());
        // seuNumero keeps only letters and digits from the document number.
        dadosIndividuaisBoleto.setSeuNumero(Util.apenasLetrasENumeros(boleto.getNumeroDocumento(), false));
        // Amounts are converted by formataValorItau into whole units of Util.CEM before they are
        // sent.
        dadosIndividuaisBoleto.setValorTitulo(formataValorItau(boleto.getValorBoletoComAcrescimo()));
        dadosIndividuaisBoleto.setTextoUsoBeneficiario(boleto.getIdentificacaoEmpresa());
        // Payment limit = due date plus the beneficiary's limit-days, e.g. due on the 10th with 5
        // days gives the 15th; getDiasLimitePagamento must be non-null.
        dadosIndividuaisBoleto.setDataLimitePagamento(
                boleto.getDataVencimento().plusDays(boleto.getBeneficiario().getDiasLimitePagamento().intValue()));

        // Bolecode individual data mirrors the boleto version except that it has no seuNumero.
        DadosIndividuaisBolecodeItau dadosIndividuaisBolecode = new DadosIndividuaisBolecodeItau();
        dadosIndividuaisBolecode.setDataVencimento(boleto.getDataVencimento());
        dadosIndividuaisBolecode.setNossoNumero(boleto.getNossoNumero());
        dadosIndividuaisBolecode.setValorTitulo(formataValorItau(boleto.getValorBoletoComAcrescimo()));
        dadosIndividuaisBolecode.setTextoUsoBeneficiario(boleto.getIdentificacaoEmpresa());
        dadosIndividuaisBolecode.setDataLimitePagamento(
                boleto.getDataVencimento().plusDays(boleto.getBeneficiario().getDiasLimitePagamento().intValue()));

        // Only the plain payload carries the e-mail fields, the partial-payment settings, the
        // protest block and the divergent-payment setting.
        DadosBoletoItau dadosBoleto = new DadosBoletoItau();
        dadosBoleto.setAssuntoEmail("");
        dadosBoleto.setMensagemEmail("");
        dadosBoleto.setEmail(boleto.getPagador().getEmail());
        // Looks up the document species by its code and falls back to DM when no entry matches.
        EspecieItau especieItau = EnumUtils.getPorId(
                EspecieItau.class, boleto.getEspecieDocumento().getCodigo());
        dadosBoleto.setCodigoEspecie(especieItau != null
                ? especieItau.getCodigoNoItau() : EspecieItau.DM.getCodigoNoItau());
        // Both payloads take the wallet code from getCarteiraFormatado for this boleto.
        dadosBoleto.setCodigoCarteira(boleto.getCarteira().getCarteiraFormatado(boleto));
        dadosBoleto.setDadosIndividuaisBoleto(Collections.singletonList(dadosIndividuaisBoleto));
        dadosBoleto.setDataEmissao(boleto.getDataDocumento());
        // the billing instrument depends on whether the beneficiary has a Pix key
        dadosBoleto.setDescricaoInstrumentoCobranca(Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix()) ?
                XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")
        );
        // The express-discount flag follows whether the boleto has a discount; the discount amount
        // itself goes out as valorAbatimento below.
        dadosBoleto.setDescontoExpresso(boleto.temDesconto());
        dadosBoleto.setFormaEnvio(XorStringDecoderB.decryptWithFixedKey(""));
        // Interest is sent only when the boleto has it, using the daily interest value and the
        // fixed interest-type code 93.
        if (boleto.temJuros()) {
            JurosItau juros = new JurosItau();
            juros.setDataJuros(boleto.getDataJurosMora());
            juros.setCodigoTipoJuros(93);
            juros.setValorJuros(formataValorItau(boleto.getValorJurosDiario()));
            dadosBoleto.setJuros(juros);
        }
        // A fine is sent only when the boleto has one, with its date, amount and a fixed type
        // code.
        if (boleto.temMulta()) {
            MultaItau multa = new MultaItau();
            multa.setDataMulta(boleto.getDataMulta());
            multa.setCodigoTipoMulta("");
            multa.setValorMulta(formataValorItau(boleto.getValorMulta()));
            dadosBoleto.setMulta(multa);
        }
        dadosBoleto.setPagador(pagador);
        dadosBoleto.setPagamentoParcial(false);
        dadosBoleto.setQuantidadeMaximoParcial(null);
        // Protest is always attached to the plain payload, even when its flag is false.
        dadosBoleto.setProtesto(protesto);
        if (negativacao.isNegativacao()) {
            dadosBoleto.setNegativacao(negativacao);
        }
        dadosBoleto.setRecebimentoDivergente(recebimentoDivergente);
        dadosBoleto.setTipoBoleto(XorStringDecoderB.decryptWithFixedKey(""));
        dadosBoleto.setValorTitulo(formataValorItau(boleto.getValorBoletoComAcrescimo()));
        // getValorDesconto must be non-null here and below, since formataValorItau multiplies it.
        dadosBoleto.setValorAbatimento(formataValorItau(boleto.getValorDesconto()));

        // The bolecode payload repeats species, wallet, interest, fine, payer and negativation,
        // and names the total amount valorTotalTitulo.
        DadosBolecodeItau dadosBolecode = new DadosBolecodeItau();
        dadosBolecode.setCodigoEspecie(especieItau != null
                ? especieItau.getCodigoNoItau() : EspecieItau.DM.getCodigoNoItau());
        dadosBolecode.setCodigoCarteira(boleto.getCarteira().getCarteiraFormatado(boleto));
        // A singleton list holds one individual entry per request, matching how getBoletoRetorno
        // reads only the first entry back.
        dadosBolecode.setDadosIndividuaisBoleto(Collections.singletonList(dadosIndividuaisBolecode));
        dadosBolecode.setDataEmissao(boleto.getDataDocumento());
        if (boleto.temJuros()) {
            JurosItau juros = new JurosItau();
            juros.setDataJuros(boleto.getDataJurosMora());
            juros.setCodigoTipoJuros(93);
            juros.setValorJuros(formataValorItau(boleto.getValorJurosDiario()));
            dadosBolecode.setJuros(juros);
        }
        if (boleto.temMulta()) {
            MultaItau multa = new MultaItau();
            multa.setDataMulta(boleto.getDataMulta());
            multa.setCodigoTipoMulta("");
            multa.setValorMulta(formataValorItau(boleto.getValorMulta()));
            dadosBolecode.setMulta(multa);
        }
        // The bolecode payload shares the same payer instance as the plain payload.
        dadosBolecode.setPagador(pagador);
        if (negativacao.isNegativacao()) {
            dadosBolecode.setNegativacao(negativacao);
        }
        dadosBolecode.setTipoBoleto(XorStringDecoderB.decryptWithFixedKey(""));
        // The total amount and the rebate use the same scaling as the boleto payload.
        dadosBolecode.setValorTotalTitulo(formataValorItau(boleto.getValorBoletoComAcrescimo()));
        dadosBolecode.setValorAbatimento(formataValorItau(boleto.getValorDesconto()));

        // The wrapper for the plain payload carries the process stage, the channel "API" and the
        // beneficiary.
        DataItau dataItau = new DataItau();
        dataItau.setDadosBoleto(dadosBoleto);
        dataItau.setEtapaProcessoBoleto(XorStringDecoderB.decryptWithFixedKey(""));
        dataItau.setCodigoCanalOperacao("API");
        dataItau.setBeneficiario(beneficiario);

        // For Pix, the bolecode request carries the beneficiary, the stage, the bolecode data and
        // a QR-code block built from the beneficiary's key.
        if (chavePix) {
            BolecodeItauRequest request = new BolecodeItauRequest();
            request.setBeneficiario(beneficiario);
            request.setEtapaProcessoBoleto(XorStringDecoderB.decryptWithFixedKey(""));
            request.setDadosBoleto(dadosBolecode);
            request.setDadosQrcode(new DadosQrCodeItau(boleto.getBeneficiario().getChavePix()));
            return request;
        } else {
            // Without Pix, only the wrapped plain payload is sent.
            BoletoItauRequest request = new BoletoItauRequest();
            request.setData(dataItau);
            return request;
        }
    }

    /**
     * Scales an amount by Util.CEM and rounds to zero decimals with HALF_EVEN, so a product of
     * 1234.5 becomes 1234 and 1235.5 becomes 1236; the argument must be non-null.
     */
    private BigDecimal formataValorItau(BigDecimal valorBoletoComAcrescimo) {
        return valorBoletoComAcrescimo.multiply(Util.CEM).setScale(0, RoundingMode.HALF_EVEN);
    }

    @Override
    public BancoOnlineRetorno imprimirBoleto(
            TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret, Boleto boleto
    ) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Sends each boleto's new due date with a PATCH and reports success or the error fields for
     * each one.
     */
    @Override
    public BancoOnlineRetorno prorrogarBoletos(
            TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret, List<Boleto> boletos
    ) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();
        // A null or empty list returns an empty result without requesting a token.
        if (!Util.listNullOrEmpty(boletos)) {
            // One token serves every boleto in the batch.
            String tokenAutenticacao = getTokenAutenticacao(
                    tipoAmbiente,
                    chaveApi,
                    clientSecret
            );
            for (Boleto boleto : boletos) {
                String url;
                try {
                    // The URL is a fixed prefix, the boleto identifier from
                    // getIdentificadorBoleto, then a fixed suffix.
                    URI uri = new URIBuilder(new StringBuilder()
                            .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                            .append(getIdentificadorBoleto(boleto))
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .toString()).build();
                    url = uri.toString();
                } catch (URISyntaxException e) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("")
                    );
                }
                // A new client per boleto, because each one has its own URL.
                UniRest rest = new UniRest<MensagemRetornoItau>(
                        MensagemRetornoItau.class, url, transmissor) {
                    @Override
                    public void addOtherHeaders(HttpUriRequest request) {
                        super.addOtherHeaders(request);
                        addHeadersItau(request, chaveApi);
                    }
                };
                configuraChamadaRest(rest, tokenAutenticacao, XorStringDecoderB.decryptWithFixedKey(""));
                // The PATCH body carries only the boleto's current due date, taken as the new
                // date.
                MensagemRetornoItau response = (MensagemRetornoItau) rest.patch(
                        new ProrrogarVencimentoItauRequest(boleto.getDataVencimento())
                );
                // Here the third constructor argument is the due date, where the other operations
                // pass the document number.
                BancoOnlineRetornoBoleto retornoBoleto = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(),
                        boleto.getDigitoNossoNumero(), boleto.getDataVencimento());
                // A null reply or one without error fields counts as success, and otherwise the
                // error messages are joined.
                if (response == null || Util.listNullOrEmpty(response.getCampos())) {
                    retornoBoleto.setSucesso(true);
                    retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    retornoBoleto.setSucesso(false);
                    retornoBoleto.setMensagem(
                            response.getCampos().stream()
                                    .map(MensagemRetornoCampoItau::getMensagem)
                                    .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")))
                    );
                }
                retorno.addBoleto(retornoBoleto);
            }
        }
        return retorno;
    }

    /**
     * Adds the API-key header plus two headers with random UUIDs, new values each time this method
     * runs.
     */
    private void addHeadersItau(HttpUriRequest request, String chaveApi) {
        request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), chaveApi);
        request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), UUID.randomUUID().toString());
        request.addHeader(XorStringDecoderB.decryptWithFixedKey(""), UUID.randomUUID().toString());
    }

    /**
     * Sends a write-off PATCH with no body for each boleto and collects success or the error
     * messages per boleto.
     */
    @Override
    public BancoOnlineRetorno comandarBaixaBoletos(
            TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret,
            List<Boleto> boletos
    ) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        // Unlike prorrogarBoletos, no empty-list check comes first, so a token is requested even
        // for an empty list; a null list throws at the loop.
        String tokenAutenticacao = getTokenAutenticacao(
                tipoAmbiente,
                chaveApi,
                clientSecret
        );
        // The URL is built the same way as in prorrogarBoletos, from prefix, boleto identifier and
        // suffix.
        for (Boleto boleto : boletos) {
            String url;
            try {
                URI uri = new URIBuilder(new StringBuilder()
                        .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                        .append(getIdentificadorBoleto(boleto))
                        .append(XorStringDecoderB.decryptWithFixedKey(""))
                        .toString()).build();
                url = uri.toString();
            } catch (URISyntaxException e) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")
                );
            }
            UniRest rest = new UniRest<MensagemRetornoItau>(
                    MensagemRetornoItau.class, url, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest request) {
                    super.addOtherHeaders(request);
                    addHeadersItau(request, chaveApi);
                }
            };
            configuraChamadaRest(rest, tokenAutenticacao, XorStringDecoderB.decryptWithFixedKey(""));
            BancoOnlineRetornoBoleto retornoBoleto = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(),
                    boleto.getDigitoNossoNumero(), boleto.getNumeroDocumento());
            // The null body is cast to UniRestRequest to pick the right patch overload.
            MensagemRetornoItau response = (MensagemRetornoItau) rest.patch((UniRestRequest) null);
            // Success rule is the same as for extensions: a null reply or no error fields.
            if (response == null || Util.listNullOrEmpty(response.getCampos())) {
                retornoBoleto.setSucesso(true);
                retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                retornoBoleto.setSucesso(false);
                retornoBoleto.setMensagem(
                        response.getCampos().stream()
                                .map(MensagemRetornoCampoItau::getMensagem)
                                .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")))
                );
            }
            // Pauses through Util.espera(100) between boletos.
            Util.espera(100);
            retorno.addBoleto(retornoBoleto);
        }
        return retorno;
    }

    @Override
    public BancoOnlineRetorno negativarPagadoresBoletos(
            TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret, List<Boleto> boletos
    ) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno protestarBoletos(
            TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret, List<Boleto> boletos
    ) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Collects collection movements for one account over a date range, producing one
     * ArquivoRetorno per available position date that has movements. sessao, complemento and
     * manual do not affect the requests.
     */
    @Override
    public BancoOnlineRetorno buscarMovimentacoes(
            Sessao sessao,
            TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret,
            String agencia, String conta, String contaDV, String complemento,
            LocalDate dataInicio, LocalDate dataFim, boolean manual
    ) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String tokenAutenticacao = getTokenAutenticacao(
                tipoAmbiente,
                chaveApi,
                clientSecret
        );
        // The account is formatted with Util.zeroEsquerda(…, 7) and is reused for the query
        // parameter and the file's account description.
        String identificadorConta = Util.zeroEsquerda(conta, 7);

        String url;
        // Agency, formatted account and digit are concatenated as given; the agency is not
        // formatted here.
        String codigoEmpresa = new StringBuilder().insert(0, agencia)
                .append(identificadorConta)
                .append(contaDV)
                .toString();
        List<YearMonth> meses;
        // With no dates, the range is today to today and the three-month limit is not checked.
        if (dataInicio == null && dataFim == null) {
            dataInicio = DataHoraFactory.getData();
            dataFim = DataHoraFactory.getData();
            meses = getMesesEntreDatas(dataInicio, dataFim);
        } else {
            // A missing end date becomes the last day of the start date's month.
            if (dataFim == null) {
                dataFim = dataInicio.with(TemporalAdjusters.lastDayOfMonth());
            } else if (dataInicio == null) {
                dataInicio = dataFim.with(TemporalAdjusters.firstDayOfMonth());
            }
            meses = getMesesEntreDatas(dataInicio, dataFim);
            // More than three months from getMesesEntreDatas is rejected before any movement
            // request is made.
            if (meses.size() > 3) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")
                );
            }
        }
        // Each month triggers one request listing the position dates available for it.
        for (YearMonth mes : meses) {
            try {
                // The query sends agency, formatted account, digit and the month formatted with a
                // fixed pattern.
                URIBuilder uri = new URIBuilder(XorStringDecoderB.decryptWithFixedKey(""))
                        .setParameter(XorStringDecoderB.decryptWithFixedKey(""), agencia)
                        .setParameter(XorStringDecoderB.decryptWithFixedKey(""), identificadorConta)
                        .setParameter(XorStringDecoderB.decryptWithFixedKey(""), contaDV)
                        .setParameter(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(mes,XorStringDecoderB.decryptWithFixedKey("")));
                url = uri.build().toString();
            } catch (URISyntaxException e) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")
                );
            }

            UniRest rest = new UniRest<FrancesasItauResponse>(
                    FrancesasItauResponse.class, url, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest request) {
                    super.addOtherHeaders(request);
                    addHeadersItau(request, chaveApi);
                }
            };
            configuraChamadaRest(rest, tokenAutenticacao, XorStringDecoderB.decryptWithFixedKey(""));
            // A null reply or an empty list of dates adds nothing for that month.
            FrancesasItauResponse response = (FrancesasItauResponse) rest.get();
            if (response != null && !Util.listNullOrEmpty(response.getDatasDisponiveis())) {
                for (DadoFrancesaItau dadoFrancesa : response.getDatasDisponiveis()) {
                    // Dates outside the range are skipped, and both bounds are inclusive because
                    // only strictly earlier or later dates are dropped.
                    if (dadoFrancesa.getPosicao().getDataPosicao().isBefore(dataInicio))
                        continue;
                    if (dadoFrancesa.getPosicao().getDataPosicao().isAfter(dataFim))
                        continue;
                    // Pages start at 0, and movements from every page of this date are gathered
                    // into one list.
                    int pagina = 0;
                    List<MovimentacaoItau> movimentos = new ArrayList<>();
                    // Only a null reply or a null movement list ends paging; an empty list still
                    // moves on to the next page.
                    while (true) {
                        try {
                            // The URL is a fixed prefix, the company code and a fixed suffix, plus
                            // the position date as a query parameter.
                            URIBuilder builder = new URIBuilder(new StringBuilder()
                                    .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                                    .append(codigoEmpresa)
                                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                                    .toString()
                            ).setParameter("", Util.formataDataHora(dadoFrancesa.getPosicao().getDataPosicao(),""));
                            // The page parameter is added only from page 1 on, so the first
                            // request has no page parameter.
                            if (pagina != 0) {
                                builder.addParameter(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(pagina));
                            }
                            URI uri = builder.build();
                            url = uri.toString();
                        } catch (URISyntaxException e) {
                            throw new UnicoMensagemUsuarioException(
                                    XorStringDecoderB.decryptWithFixedKey(""),
                                    XorStringDecoderB.decryptWithFixedKey("")
                            );
                        }
                        // A separate client per page, since each page has its own URL.
                        UniRest rest1 = new UniRest<MovimentacoesItauResponse>(
                                MovimentacoesItauResponse.class, url, transmissor) {
                            @Override
                            public void addOtherHeaders(HttpUriRequest request) {
                                super.addOtherHeaders(request);
                                addHeadersItau(request, chaveApi);
                            }
                        };
                        configuraChamadaRest(rest1, tokenAutenticacao, XorStringDecoderB.decryptWithFixedKey(""));
                        MovimentacoesItauResponse movimentacoesResponse = (MovimentacoesItauResponse) rest1.get();
                        if (movimentacoesResponse == null || movimentacoesResponse.getMovimentacoes() == null) {
                            break;
                        }

                        // The page counter goes up only after a successful reply, before its
                        // movements are added.
                        pagina++;
                        movimentos.addAll(movimentacoesResponse.getMovimentacoes());
                    }

                    // Dates without movements produce no file.
                    if (!movimentos.isEmpty()) {
                        LocalDateTime agora = DataHoraFactory.getDataHora();
                        ArquivoRetorno arquivoRetorno = new ArquivoRetorno();
                        // The file's account description is the formatted account, not the full
                        // company code.
                        arquivoRetorno.setDescricaoContaCorrente(identificadorConta);
                        // File name = fixed prefix + position date; read date and time come from
                        // the current clock.
                        arquivoRetorno.setNomeArquivo(XorStringDecoderB.decryptWithFixedKey("")
                                + Util.formataDataHora(dadoFrancesa.getPosicao().getDataPosicao(),""));
                        arquivoRetorno.setDataLeitura(agora.toLocalDate());
                        arquivoRetorno.setHoraLeitura(Util.formataDataHora(agora,XorStringDecoderB.decryptWithFixedKey("")));
                        for (MovimentacaoItau movimento : movimentos) {
                            arquivoRetorno.addOcorrenciaCobranca(getOcorrenciaCobranca(movimento));
                        }
                        retorno.addArquivoRetorno(arquivoRetorno);
                    }
                }
            }
        }
        return retorno;
    }

    /**
     * Maps one bank movement to an OcorrenciaCobranca: status to action and reason, amounts and
     * dates copied, then the operation codes fill interest, fine, discount and tariff.
     */
    private OcorrenciaCobranca getOcorrenciaCobranca(MovimentacaoItau movimento) {
        OcorrenciaCobranca recebimentoTransacao = new OcorrenciaCobranca();
        // An unknown status code falls back to XX, so the action and description below never come
        // from a null.
        TipoOcorrenciaStatusItau tipoOcorrenciaStatusItau =
                EnumUtils.getPorId(TipoOcorrenciaStatusItau.class, movimento.getStatus());
        if (tipoOcorrenciaStatusItau == null) {
            tipoOcorrenciaStatusItau = TipoOcorrenciaStatusItau.XX;
        }
        recebimentoTransacao.setAcaoProcessamentoRetorno(
                tipoOcorrenciaStatusItau.getAcaoProcessamentoRetorno().getDescricao());
        recebimentoTransacao.setMotivosOcorrencia(tipoOcorrenciaStatusItau.getDescricao());
        // For BL the net amount is overwritten with the face value on the movement object itself,
        // so later reads of it see the face value.
        if (TipoOcorrenciaStatusItau.BL.equals(tipoOcorrenciaStatusItau)) {
            movimento.setValorLiquidoLancado(movimento.getValorTitulo());
        }
        recebimentoTransacao.setAgencia(Util.trim(movimento.getAgencia()));
        recebimentoTransacao.setCodigoOcorrencia(Util.trim(movimento.getStatus()));
        recebimentoTransacao.setCarteira(Util.trim(movimento.getCarteira()));
        recebimentoTransacao.setDataOcorrencia(movimento.getDataMovimentacao());
        // A credit date is set only when the net amount is non-null and non-zero.
        if (!Util.bigDecimalNullOrZero(movimento.getValorLiquidoLancado())) {
            recebimentoTransacao.setDataCredito(movimento.getDataMovimentacaoTituloCarteira());
        }
        recebimentoTransacao.setDataVencimento(movimento.getDataVencimento());
        recebimentoTransacao.setNumeroContaCorrente(Util.trim(movimento.getConta()));
        // nossoNumero must be numeric; Long.parseLong throws NumberFormatException on null or
        // non-digit text.
        Long nossoNumero = Long.parseLong(movimento.getNossoNumero());
        // Parsing drops leading zeros, so "00012345" is stored as "12345", and a value of zero is
        // not stored.
        if (!Util.longNullOuZero(nossoNumero)) {
            recebimentoTransacao.setNossoNumero(nossoNumero.toString());
        }
        recebimentoTransacao.setNumeroDocumento(Util.trim(movimento.getSeuNumero()));
        recebimentoTransacao.setValorDocumento(movimento.getValorTitulo());
        recebimentoTransacao.setValorPago(movimento.getValorLiquidoLancado());

        // Each operation code fills at most one field; codes that match none of the four are
        // ignored.
        if (!Util.listNullOrEmpty(movimento.getOperacoesCobranca())) {
            for (OperacaoCobrancaItau operacao : movimento.getOperacoesCobranca()) {
                if (OperacaoCobrancaItauEnum.JUROS.getId().equals(operacao.getCodigo())) {
                    recebimentoTransacao.setValorJurosPago(operacao.getValor());
                } else if (OperacaoCobrancaItauEnum.MULTA.getId().equals(operacao.getCodigo())) {
                    recebimentoTransacao.setValorMultaPaga(operacao.getValor());
                } else if (OperacaoCobrancaItauEnum.DESCONTO.getId().equals(operacao.getCodigo())) {
                    // Discount and tariff are stored as absolute values, whatever sign the bank
                    // sends.
                    recebimentoTransacao.setValorDesconto(operacao.getValor().abs());
                } else if (OperacaoCobrancaItauEnum.TARIFA.getId().equals(operacao.getCodigo())) {
                    recebimentoTransacao.setValorTaxaCobranca(operacao.getValor().abs());
                    // The tariff is added back to the amount paid: net 98.50 with a tariff of
                    // -1.50 gives 100.00. The amount paid must be non-null at this point.
                    recebimentoTransacao.setValorPago(recebimentoTransacao.getValorPago().add(operacao.getValor().abs()));
                }
            }
        }
        // A payment is flagged when net amount plus tariff is non-zero, so a net of 0 with a
        // tariff of 1.50 still counts; BigDecimal.add throws if either is null.
        recebimentoTransacao.setPagamento(
                !Util.bigDecimalNullOrZero(
                        movimento.getValorLiquidoLancado().add(recebimentoTransacao.getValorTaxaCobranca())
                )
        );

        return recebimentoTransacao;
    }

    @Override
    public BancoOnlineRetorno buscarExtratoContaCorrente(TipoAmbiente tipoAmbiente, String chaveApi,
                                                         String clientSecret, String conta, LocalDate dataInicio,
                                                         LocalDate dataFim) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno buscarSaldoContaCorrente(TipoAmbiente tipoAmbiente, String chaveApi,
                                                       String clientSecret, String conta) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetornoPagamento consultarBoletoPagamento(TipoAmbiente tipoAmbiente, String chaveApi,
                                                                String clientSecret, String identificadorConta,
                                                                String boleto) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno pagarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String clientSecret,
                                           String agencia, String conta, List<FinanceiroDado> financeiroDados) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno buscarComprovantePagamento(TipoAmbiente tipoAmbiente, String chaveApi,
                                                         String clientSecret, String identificadorConta,
                                                         List<FinanceiroDado> financeiroDados) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno removerPagamentoAgendado(TipoAmbiente tipoAmbiente, String chaveApi,
                                                       String clientSecret, String identificadorConta,
                                                       List<FinanceiroDado> financeiroDados) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno configuracaoInicial(Sessao sessao, ContaCorrente contaCorrente, ConfigInicialWrapper configuracao) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public void processarNotificacao(List<WebHookNotificacao> notificacaoList) throws UnicoMensagemUsuarioException {
    }

    @Override
    public boolean possuiConsultaExtratoOnline() {
        return false;
    }

    @Override
    public boolean possuiPagamentoOnline() {
        return false;
    }

    /**
     * The beneficiary id is the agency via getAgenciaFormatado(4), then the account via
     * zeroEsquerda(…, 7), then the account digit.
     */
    private String getIdentificadorBeneficiario(Boleto boleto) throws UnicoMensagemUsuarioException {
        StringBuilder idBeneficiario = new StringBuilder();
        idBeneficiario.append(boleto.getBeneficiario().getAgenciaFormatado(4));
        idBeneficiario.append(Util.zeroEsquerda(boleto.getBeneficiario().getContaCorrente(), 7));
        idBeneficiario.append(boleto.getBeneficiario().getDigitoContaCorrente());
        return idBeneficiario.toString();
    }

    /**
     * Starts with the same prefix as getIdentificadorBeneficiario, then adds the wallet code
     * (width 3) and nosso número (width 8); keep the two builders in step when changing either.
     */
    private String getIdentificadorBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
        StringBuilder idBeneficiario = new StringBuilder();
        idBeneficiario.append(boleto.getBeneficiario().getAgenciaFormatado(4));
        idBeneficiario.append(Util.zeroEsquerda(boleto.getBeneficiario().getContaCorrente(), 7));
        idBeneficiario.append(boleto.getBeneficiario().getDigitoContaCorrente());
        idBeneficiario.append(Util.zeroEsquerda(boleto.getCarteira().getCodigo(), 3));
        idBeneficiario.append(Util.zeroEsquerda(boleto.getNossoNumero(), 8));
        return idBeneficiario.toString();
    }

    /**
     * Restores the key pair from stored strings, replacing whatever envioArquivoCSR or an earlier
     * call had set.
     */
    @Override
    public void setKeyPair(String chavePublica, String chavePrivada) throws UnicoMensagemUsuarioException {
        keyPairBancoOnline = new KeyPairItau(chavePublica, chavePrivada);
    }

    /**
     * Shared setup for every bank request: bearer authorization, a message for each expected
     * status code, and the timeout.
     */
    private void configuraChamadaRest(UniRest<?> rest, String token, String mensagemSucesso){
        // Authorization is set only for a non-empty token; otherwise the request goes out without
        // one.
        if (!Util.stringNullOrEmpty(token)) {
            rest.setAuthorization(XorStringDecoderB.decryptWithFixedKey("") + token);
        }
        // 200 and 201 messages combine the caller's success text with a fixed suffix, while the
        // remaining codes get fixed messages.
        rest.addResponseCode(200, new StringBuilder()
                .insert(0, mensagemSucesso)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .toString());
        rest.addResponseCode(201, new StringBuilder()
                .insert(0, mensagemSucesso)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .toString());
        rest.addResponseCode(207, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(204, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(400, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(404, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(401, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(422, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(500, XorStringDecoderB.decryptWithFixedKey(""));
        // Every request uses a timeout of 5, in whatever unit UniRest.setTimeOut expects.
        rest.setTimeOut(5);
    }
        
}
