/*
 * Connects the program's BancoOnline contract to Sicoob's REST services for collection boletos,
 * current account statements and balances, and bill payments. Each public operation first gets a
 * bearer token from getTokenAutenticacao for the scope of the TipoServicoSicoob it uses. It then
 * creates a UniRest per endpoint, usually as an anonymous subclass that adds one extra header
 * carrying the API key it was given. configuraChamadaRest attaches the token, a response-code
 * table and a timeout before anything is sent. Sicoob's JSON results are mapped into
 * BancoOnlineRetorno and its boleto, payment, transaction, balance and return-file entries; in
 * most operations a non-empty message list marks an item as failed. Consecutive calls are spaced
 * with Util.espera pauses, and the injected transmissor is the only field.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoletoHistorico;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoSaldo;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoTransacao;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.ConfigInicialWrapper;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.AlteracaoJurosSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.AlteracaoMultaSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.BaixaSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.BeneficiarioFinalSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.BoletoAlteracaoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.BoletoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.DebtorAccountSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ListaHistoricoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.NegativacaoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.OcorrenciaCobrancaSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.PagadorSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ProrrogacaoLimitePagamentoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ProrrogacaoVencimentoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ProtestoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ResultadoConsultaPagamentoBoletoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ResultadoPagamentoBoletoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.TransacaoSicoob;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;

import unnamed.XorStringDecoderB;

/**
 * Per-call data lives in locals: tokens, URLs and UniRest objects are created inside the method
 * that uses them and are not kept between calls.
 */
public class BancoOnlineSicoob implements BancoOnline {

    /**
     * Handed to every UniRest created in this class, so all HTTP traffic for every operation goes
     * through this one transmitter; it is assigned once in the constructor.
     */
    private final TransmissorUniRest transmissor;

    public BancoOnlineSicoob(TransmissorUniRest transmissor) {
        this.transmissor = transmissor;
    }

    /**
     * Posts a three-entry parameter map (a fixed pair, the client id, and the scope from
     * tipoServico.getEscopo()) to the authentication endpoint and returns the access_token from
     * the reply. No token is cached, so each public operation requests a new one at its start and
     * reuses it for all of its own requests.
     */
    private String getTokenAutenticacao(TipoAmbiente ambiente, String clientId, TipoServicoSicoob tipoServico) throws UnicoMensagemUsuarioException {
        UniRest<AutenticacaoSicoobResponse> uniRestA = new UniRest<>(AutenticacaoSicoobResponse.class, XorStringDecoderB.decode(""), transmissor);
        // The token is null here, so configuraChamadaRest skips the Authorization header; only the
        // response codes and timeout are set for the authentication call.
        configuraChamadaRest(uniRestA, null, XorStringDecoderB.decode(""));

        Map<String, String> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        parametros.put(XorStringDecoderB.decode(""), clientId);
        parametros.put(XorStringDecoderB.decode(""), tipoServico.getEscopo());

        AutenticacaoSicoobResponse autenticacaoResponse = uniRestA.post(parametros);
        // A null or empty access_token stops the operation with a user-facing exception, so no
        // Sicoob call is attempted without a bearer token.
        if (Util.stringNullOrEmpty(autenticacaoResponse.getAccess_token())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // The methods in this class separate consecutive Sicoob calls with Util.espera pauses;
        // this one follows the token request, before the caller sends its first API call.
        Util.espera(70);
        return autenticacaoResponse.getAccess_token();
    }

    @Override
    public BancoOnlineRetornoBoleto consultarBoleto(ContaCorrente contaCorrente, String nossoNumero, String token) throws UnicoMensagemUsuarioException {
        String urlConsulta;
        token = getTokenAutenticacao(contaCorrente.getTipoAmbienteIntegracao(), contaCorrente.getChaveAPI(), TipoServicoSicoob.COBRANCA_BANCARIA);
        try {
            // URIBuilder encodes each query value. Its checked URISyntaxException becomes a
            // UnicoMensagemUsuarioException, so callers see a single exception type.
            urlConsulta = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode(""))
                    .setParameter(XorStringDecoderB.decode(""), contaCorrente.getCodigoCedente())
                    .setParameter(XorStringDecoderB.decode(""), "")
                    .setParameter(XorStringDecoderB.decode(""), nossoNumero)
                    .build().toString();
        } catch (URISyntaxException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Overriding addOtherHeaders makes every request from this UniRest carry the account's
        // chaveAPI as an extra header, along with the Authorization header set later.
        UniRest<ConsultaBoletoSicoobResponse> uniRest = new UniRest<ConsultaBoletoSicoobResponse>(ConsultaBoletoSicoobResponse.class, urlConsulta, transmissor) {
            @Override
            public void addOtherHeaders(HttpUriRequest requestBase) {
                requestBase.addHeader(XorStringDecoderB.decode(""), contaCorrente.getChaveAPI());
            }
        };
        configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));
        ConsultaBoletoSicoobResponse consultaBoletoSicoobResponse = uniRest.get();

        BancoOnlineRetornoBoleto retornoBoleto = null;
        // Both the response and its resultado must be present before mapping, because
        // getBoletoRetorno dereferences the BoletoSicoob it receives without checking it.
        if (consultaBoletoSicoobResponse != null && consultaBoletoSicoobResponse.getResultado() != null) {
            retornoBoleto = getBoletoRetorno(consultaBoletoSicoobResponse.getResultado());
        }
        Util.espera(70);

        return retornoBoleto;
    }

    // O nosso número devolvido pelo Sicoob traz o dígito verificador no último caractere
    private String getNossoNumero(String nossoNumeroComDv) {
        // Trims the value and removes its last character. For example, "123456789" gives
        // "12345678". A value that is null or empty after trimming is returned as it is, so
        // substring is never called with a negative length.
        String valor = Util.trim(nossoNumeroComDv);
        return Util.stringNullOrEmpty(valor) ? valor : valor.substring(0, valor.length() - 1);
    }

    private String getDvNossoNumero(String nossoNumeroComDv) {
        // Counterpart of getNossoNumero: it keeps only the last character of the trimmed value, so
        // "123456789" gives "9". Together they split what getBoletoSicoobParaEnvio joins when it
        // appends the digit to nossoNumero.
        String valor = Util.trim(nossoNumeroComDv);
        return Util.stringNullOrEmpty(valor) ? valor : valor.substring(valor.length() - 1);
    }

    /**
     * Turns a BoletoSicoob from any Sicoob response into the program's BancoOnlineRetornoBoleto.
     * It splits nosso número and check digit, copies identification, dates, the base64 PDF and the
     * QR code, translates the situation code, and appends the history entries. consultarBoleto,
     * enviarBoletos and imprimirBoleto share it.
     */
    private BancoOnlineRetornoBoleto getBoletoRetorno(BoletoSicoob boletoSicoob) {

        BancoOnlineRetornoBoleto retornoBoleto = new BancoOnlineRetornoBoleto(getNossoNumero(boletoSicoob.getNossoNumero()), getDvNossoNumero(boletoSicoob.getNossoNumero()),
                boletoSicoob.getSeuNumero());

        retornoBoleto.setIdentificacaoBoletoEmpresa(boletoSicoob.getIdentificacaoBoletoEmpresa());
        retornoBoleto.setEmissao(boletoSicoob.getDataEmissao());
        retornoBoleto.setPdfBase64(boletoSicoob.getPdfBoleto());
        retornoBoleto.setQrCode(boletoSicoob.getQrCode());

        // situacaoBoleto is looked up by id in StatusDocumentoSicoob. An unknown or null code
        // yields null, and the status on the return object is then left unset instead of getting a
        // default.
        StatusDocumentoSicoob s = EnumUtils.getPorId(StatusDocumentoSicoob.class, boletoSicoob.getSituacaoBoleto());
        if (s != null) {
            retornoBoleto.setStatus(s.getStatus());
        }
        retornoBoleto.setVencimento(boletoSicoob.getDataVencimento());
        retornoBoleto.setLimitePagamento(boletoSicoob.getDataLimitePagamento());

        // History entries are copied one to one, in the order Sicoob lists them. A null or empty
        // list adds no entries.
        if (!Util.listNullOrEmpty(boletoSicoob.getListaHistorico())) {
            for (ListaHistoricoSicoob hs : boletoSicoob.getListaHistorico()) {
                BancoOnlineRetornoBoletoHistorico historico = new BancoOnlineRetornoBoletoHistorico();

                historico.setData(hs.getDataHistorico());
                historico.setTipo(hs.getTipoHistorico());
                historico.setDescricao(hs.getDescricaoHistorico());

                retornoBoleto.addHistorico(historico);
            }
        }
        return retornoBoleto;
    }

    @Override
    public BancoOnlineRetorno configuracaoInicial(Sessao sessao, ContaCorrente contaCorrente, ConfigInicialWrapper wrapper) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public BancoOnlineRetorno enviarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String chaveTransacao, List<Boleto> listaBoletos) throws UnicoMensagemUsuarioException {

        BancoOnlineRetorno bancoRetorno = new BancoOnlineRetorno();
        String token = getTokenAutenticacao(tipoAmbiente, chaveApi, TipoServicoSicoob.COBRANCA_BANCARIA);

        // The UniRest is built once, outside the loop. Its header override, Authorization and
        // response-code table are set once and reused for every POST in the batch.
        UniRest<IncluirBoletoSicoobResponse> uniRestRegisterPJ = new UniRest<IncluirBoletoSicoobResponse>(IncluirBoletoSicoobResponse.class,
                TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode(""), transmissor) {
            @Override
            public void addOtherHeaders(HttpUriRequest requestBase) {
                requestBase.addHeader(XorStringDecoderB.decode(""), chaveApi);
            }
        };

        configuraChamadaRest(uniRestRegisterPJ, token, XorStringDecoderB.decode(""));

        for (Boleto boleto : listaBoletos) {
            // Each boleto is converted to Sicoob's registration payload just before its own POST,
            // so an exception while converting one boleto aborts the rest of the batch.
            IncluirBoletoSicoobResponse registraBoletoSicoobResponse = uniRestRegisterPJ.post(getBoletoSicoobParaEnvio(boleto));

            if (registraBoletoSicoobResponse != null) {

                BancoOnlineRetornoBoleto retornoBoleto = null;
                // Without a resultado, for example when Sicoob rejects the registration, the entry
                // is built from the local boleto's number, digit and document number so the caller
                // can still identify which boleto failed.
                if (registraBoletoSicoobResponse.getResultado() != null) {
                    retornoBoleto = getBoletoRetorno(registraBoletoSicoobResponse.getResultado());
                } else {
                    retornoBoleto = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getNumeroDocumento());
                }

                // Any message in the reply marks the boleto PENDENTE and unsuccessful, with all
                // messages joined into one text. Only this branch copies identificacaoEmpresa from
                // the local boleto; on success it comes from Sicoob's resultado when one is
                // present.
                if (!Util.listNullOrEmpty(registraBoletoSicoobResponse.getMensagens())) {
                    retornoBoleto.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
                    retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.PENDENTE);
                    retornoBoleto.setSucesso(false);
                    retornoBoleto.setMensagem(Util.list2String(registraBoletoSicoobResponse.getMensagens(), XorStringDecoderB.decode("")));
                } else {

                    // ENVIADA is set only when the reply has no messages, whether or not it
                    // carried a resultado.
                    retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.ENVIADA);
                    retornoBoleto.setSucesso(true);
                    retornoBoleto.setMensagem(XorStringDecoderB.decode(""));

                }

                bancoRetorno.addBoleto(retornoBoleto);
            }

            // The pause runs after every boleto, including those whose response was null.
            Util.espera(70);
        }

        return bancoRetorno;

    }

    /**
     * Builds the registration body for one boleto. It includes at most five instruction lines of
     * at most 40 characters each, the payer, the account with its digit, the amount, dates, the
     * first discount, fine, interest, protest or negativation settings, an optional final
     * beneficiary and the PIX flag.
     */
    private BoletoSicoob getBoletoSicoobParaEnvio(Boleto boleto) {

        List<String> mensagens = new ArrayList<>();
        if (!Util.listNullOrEmpty(boleto.getInstrucoes())) {
            for (String m : boleto.getInstrucoes()) {

                // The size check comes before the add, so the list stops at five lines. With seven
                // instructions the first five are kept. A 55-character line contributes only its
                // first 40 characters, and shorter lines pass unchanged.
                if (mensagens.size() == 5) {
                    break;
                }

                if (m.length() > 40) {
                    mensagens.add(m.substring(0, 40));
                } else {
                    mensagens.add(m);
                }
            }
        }

        PagadorSicoob pagador = new PagadorSicoob();
        pagador.setNumeroCpfCnpj(boleto.getPagador().getCpfCnpjSomenteNumeros());
        pagador.setNome(boleto.getPagador().getNome());
        pagador.setEndereco(boleto.getPagador().getEndereco());
        pagador.setBairro(boleto.getPagador().getBairro());
        pagador.setCidade(boleto.getPagador().getCidade());
        // Only the CEP's digits are sent, so "12345-678" becomes "12345678". The e-mail is
        // trimmed, and the document goes through getCpfCnpjSomenteNumeros.
        pagador.setCep(Util.apenasNumeros(boleto.getPagador().getCep()));
        pagador.setUf(boleto.getPagador().getUf());
        pagador.setEmail(Util.trim(boleto.getPagador().getEmail()));

        BoletoSicoob boletoSicoob = new BoletoSicoob();

        boletoSicoob.setNumeroCliente(boleto.getBeneficiario().getNumeroConvenio());
        boletoSicoob.setCodigoModalidade(boleto.getCarteira().getCodigo());
        // The account number and its check digit are joined with no separator. For example,
        // "12345" and "6" give "123456".
        boletoSicoob.setNumeroContaCorrente(boleto.getBeneficiario().getContaCorrente() + boleto.getBeneficiario().getDigitoContaCorrente());
        boletoSicoob.setCodigoEspecieDocumento(boleto.getEspecieDocumento().getCodigo());
        boletoSicoob.setDataEmissao(boleto.getDataDocumento());
        // The check digit is appended to nosso número, the form that getNossoNumero and
        // getDvNossoNumero later split again when reading Sicoob's replies.
        boletoSicoob.setNossoNumero(boleto.getNossoNumero() + boleto.getDigitoNossoNumero());
        boletoSicoob.setSeuNumero(boleto.getNumeroDocumento()); //Número do documento
        boletoSicoob.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
        // These two codes are 2 when the beneficiary is responsible for issuing or distributing
        // the boleto, and 1 otherwise.
        boletoSicoob.setIdentificacaoEmissaoBoleto(boleto.getBeneficiario().isResponsavelEmissao() ? 2 : 1);
        boletoSicoob.setIdentificacaoDistribuicaoBoleto(boleto.getBeneficiario().isResponsavelDistribuicao() ? 2 : 1);

        // The amount sent is getValorBoletoComAcrescimo(), not the plain face value.
        boletoSicoob.setValor(boleto.getValorBoletoComAcrescimo());
        boletoSicoob.setDataVencimento(boleto.getDataVencimento());
        // The payment limit is the due date moved forward by the beneficiary's
        // getDiasLimitePagamento(). With 30 days, the limit falls 30 days after the due date.
        // getObjetoAlteracaoLimitePagamento uses the same formula when a boleto is extended.
        boletoSicoob.setDataLimitePagamento(boleto.getDataVencimento().plusDays(boleto.getBeneficiario().getDiasLimitePagamento()));

        // An abatement is sent only when the beneficiary is flagged isInformaDescontoRemessa;
        // otherwise it is zero.
        boletoSicoob.setValorAbatimento(boleto.getBeneficiario().isInformaDescontoRemessa() ? boleto.getValorDescontoInformado() : BigDecimal.ZERO);
        // The discount, fine and interest type fields are 1 when the boleto has that charge and 0
        // when it does not. The date and value fields are filled from the boleto either way.
        boletoSicoob.setTipoDesconto(boleto.temDesconto() ? 1 : 0);

        boletoSicoob.setDataPrimeiroDesconto(boleto.getDataDesconto());
        boletoSicoob.setValorPrimeiroDesconto(boleto.getValorDesconto());

        // Only the first discount slot is used. The second and third are sent with a null date and
        // a zero value.
        boletoSicoob.setDataSegundoDesconto(null);
        boletoSicoob.setValorSegundoDesconto(BigDecimal.ZERO);

        boletoSicoob.setDataTerceiroDesconto(null);
        boletoSicoob.setValorTerceiroDesconto(BigDecimal.ZERO);

        boletoSicoob.setTipoMulta(boleto.temMulta() ? 1 : 0);
        boletoSicoob.setDataMulta(boleto.getDataMulta());
        boletoSicoob.setValorMulta(boleto.getValorMulta());

        boletoSicoob.setTipoJurosMora(boleto.temJuros() ? 1 : 0);
        boletoSicoob.setDataJurosMora(boleto.getDataJurosMora());
        boletoSicoob.setValorJurosMora(boleto.getValorJurosDiario());

        boletoSicoob.setNumeroParcela(boleto.getNumeroParcela());

        boletoSicoob.setAceite(boleto.getAceite());

        // All seven business-day protest instructions share one branch. The day count comes from
        // the instruction itself, or from the boleto's getDiasInstrucaoCobranca() when the
        // instruction's count is null or zero according to Util.intNullOuZero.
        if (boleto.getInstrucaoCobranca().in(InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS,
                InstrucaoCobranca.PROTESTAR_3_DIAS_UTEIS,
                InstrucaoCobranca.PROTESTAR_4_DIAS_UTEIS,
                InstrucaoCobranca.PROTESTAR_5_DIAS_UTEIS,
                InstrucaoCobranca.PROTESTAR_10_DIAS_UTEIS,
                InstrucaoCobranca.PROTESTAR_15_DIAS_UTEIS,
                InstrucaoCobranca.PROTESTAR_20_DIAS_UTEIS)
        ) {
            boletoSicoob.setCodigoProtesto("");
            boletoSicoob.setNumeroDiasProtesto(!Util.intNullOuZero(boleto.getInstrucaoCobranca().getDiasInstrucao()) ? boleto.getInstrucaoCobranca().getDiasInstrucao() : boleto.getDiasInstrucaoCobranca());
        } else if (boleto.getInstrucaoCobranca().in(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS)) {
            boletoSicoob.setCodigoProtesto("");
            boletoSicoob.setNumeroDiasProtesto(boleto.getDiasInstrucaoCobranca());
        } else if (boleto.getInstrucaoCobranca().in(InstrucaoCobranca.NAO_PROTESTAR, InstrucaoCobranca.NAO_PROTESTAR_SEM_INSTRUCAO)) {
            boletoSicoob.setCodigoProtesto("");
        }

        // This check is separate from the protest chain. For the three negativation instructions,
        // the number of days comes from the boleto's getDiasInstrucaoCobranca().
        if (boleto.getInstrucaoCobranca().in(InstrucaoCobranca.NEGATIVACAO,
                InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO,
                InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO_COM_INSTRUCAO)) {

            boletoSicoob.setCodigoNegativacao("");
            boletoSicoob.setNumeroDiasNegativacao(boleto.getDiasInstrucaoCobranca());

        }

        boletoSicoob.setPagador(pagador);

        // A final beneficiary is sent only when the boleto has a guarantor drawer, using its name
        // and its document digits.
        if (boleto.temSacadorAvalista()) {
            BeneficiarioFinalSicoob s = new BeneficiarioFinalSicoob();

            s.setNome(boleto.getSacadorAvalista().getNome());
            s.setNumeroCpfCnpj(boleto.getSacadorAvalista().getCpfCnpjSomenteNumeros());

            boletoSicoob.setBeneficiarioFinal(s);
        }

        boletoSicoob.setMensagensInstrucao(mensagens);
        // The registration request does not ask Sicoob for a PDF.
        boletoSicoob.setGerarPdf(false);

        // The PIX registration code is set to 1 only when the beneficiary has a non-empty PIX key;
        // otherwise the field keeps its default.
        if (!Util.stringNullOrEmpty(boleto.getBeneficiario().getChavePix())) {
            boletoSicoob.setCodigoCadastrarPIX(1);
        }

        return boletoSicoob;

    }

    @Override
    public BancoOnlineRetorno imprimirBoleto(TipoAmbiente tipoImpressao, String clientId, String nuCpf, Boleto boleto) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoImpressao, clientId, TipoServicoSicoob.COBRANCA_BANCARIA);

        String urlConsulta;
        try {
            urlConsulta = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode(""))
                    .setParameter(XorStringDecoderB.decode(""), boleto.getBeneficiario().getNumeroConvenio())
                    .setParameter(XorStringDecoderB.decode(""), "")
                    .setParameter(XorStringDecoderB.decode(""), boleto.getNossoNumero() + boleto.getDigitoNossoNumero())
                    .setParameter(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                    .build().toString();
        } catch (URISyntaxException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        UniRest<ConsultaBoletoSicoobResponse> uniRest = new UniRest<ConsultaBoletoSicoobResponse>(ConsultaBoletoSicoobResponse.class, urlConsulta, transmissor) {
            @Override
            public void addOtherHeaders(HttpUriRequest requestBase) {
                requestBase.addHeader(XorStringDecoderB.decode(""), clientId);
            }
        };

        configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

        ConsultaBoletoSicoobResponse consultaBoletoSicoobResponse = uniRest.get();

        // Success requires both a response and its resultado. In that case the user message comes
        // from Sicoob's own mensagemUsuario instead of a local text.
        if (consultaBoletoSicoobResponse != null && consultaBoletoSicoobResponse.getResultado() != null) {
            retorno.setSucesso(true);
            retorno.setMensagem(consultaBoletoSicoobResponse.getMensagemUsuario());
            retorno.addBoleto(getBoletoRetorno(consultaBoletoSicoobResponse.getResultado()));
        } else {
            retorno.setSucesso(false);
            retorno.setMensagem(XorStringDecoderB.decode(""));
        }

        return retorno;

    }

    @Override
    public BancoOnlineRetorno prorrogarBoletos(TipoAmbiente tipoImpressao, String clientId, String nuCpf, List<Boleto> boletos) throws UnicoMensagemUsuarioException {

        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoImpressao, clientId, TipoServicoSicoob.COBRANCA_BANCARIA);

        for (Boleto boleto : boletos) {

            String urlConsulta;
            try {
                urlConsulta = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode("") + boleto.getNossoNumero() + boleto.getDigitoNossoNumero())
                        .build().toString();
            } catch (URISyntaxException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            UniRest<BoletoAlteracaoSicoobResponse> uniRest = new UniRest<BoletoAlteracaoSicoobResponse>(BoletoAlteracaoSicoobResponse.class, urlConsulta, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest requestBase) {
                    requestBase.addHeader(XorStringDecoderB.decode(""), clientId);
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            BoletoAlteracaoSicoobResponse resposta;

            // The replies to the first three PATCH requests are discarded. Only the reply to the
            // final due-date request, sent after a 200 pause, decides whether the boleto is
            // reported as successful.
            uniRest.patch(getObjetoAlteracaoJuros(boleto));
            uniRest.patch(getObjetoAlteracaoMulta(boleto));
            uniRest.patch(getObjetoAlteracaoLimitePagamento(boleto));
            Util.espera(200);

            resposta = uniRest.patch(getObjetoAlteracaoVencimento(boleto));

            // Here the third constructor argument is the boleto's due date, whereas the other
            // operations pass the document number.
            BancoOnlineRetornoBoleto boletoRetorno = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getDataVencimento());

            // A null reply counts as success, just like a reply with an empty message list.
            if (resposta == null || Util.listNullOrEmpty(resposta.getMensagens())) {
                boletoRetorno.setSucesso(true);
                boletoRetorno.setMensagem(XorStringDecoderB.decode(""));
            } else {
                boletoRetorno.setSucesso(false);
                boletoRetorno.setMensagem(Util.list2String(resposta.getMensagens(), XorStringDecoderB.decode("")));
            }
            retorno.addBoleto(boletoRetorno);
        }
        return retorno;
    }

    /**
     * Each alteration builder sets only convenio, modality and one change, so every PATCH changes
     * a single aspect of the boleto. Here the interest type is fixed at 1, unlike registration,
     * which sends 0 when the boleto has no interest.
     */
    private BoletoAlteracaoSicoob getObjetoAlteracaoJuros(Boleto boleto) {
        BoletoAlteracaoSicoob alteracao = new BoletoAlteracaoSicoob();
        alteracao.setNumeroCliente(boleto.getBeneficiario().getNumeroConvenio());
        alteracao.setCodigoModalidade(boleto.getCarteira().getCodigo());
        alteracao.setJurosMora(new AlteracaoJurosSicoob(1, boleto.getDataJurosMora(), boleto.getValorJurosDiario()));
        return alteracao;
    }

    private BoletoAlteracaoSicoob getObjetoAlteracaoMulta(Boleto boleto) {
        BoletoAlteracaoSicoob alteracao = new BoletoAlteracaoSicoob();
        alteracao.setNumeroCliente(boleto.getBeneficiario().getNumeroConvenio());
        alteracao.setCodigoModalidade(boleto.getCarteira().getCodigo());
        // The fine type is fixed at 1, with the boleto's fine date and value, whether or not
        // temMulta() is true.
        alteracao.setMulta(new AlteracaoMultaSicoob(1, boleto.getDataMulta(), boleto.getValorMulta()));
        return alteracao;
    }

    private BoletoAlteracaoSicoob getObjetoAlteracaoLimitePagamento(Boleto boleto) {
        BoletoAlteracaoSicoob alteracao = new BoletoAlteracaoSicoob();
        alteracao.setNumeroCliente(boleto.getBeneficiario().getNumeroConvenio());
        alteracao.setCodigoModalidade(boleto.getCarteira().getCodigo());
        // The new limit is recalculated from the boleto's current due date plus
        // getDiasLimitePagamento(), so it moves together with the extended due date.
        alteracao.setProrrogacaoLimitePagamento(new ProrrogacaoLimitePagamentoSicoob(boleto.getDataVencimento().plusDays(boleto.getBeneficiario().getDiasLimitePagamento())));
        return alteracao;
    }

    private BoletoAlteracaoSicoob getObjetoAlteracaoVencimento(Boleto boleto) {
        BoletoAlteracaoSicoob alteracao = new BoletoAlteracaoSicoob();
        alteracao.setNumeroCliente(boleto.getBeneficiario().getNumeroConvenio());
        alteracao.setCodigoModalidade(boleto.getCarteira().getCodigo());
        // Only the due date is sent. prorrogarBoletos sends this request last, and its reply is
        // the one that is reported.
        alteracao.setProrrogacaoVencimento(new ProrrogacaoVencimentoSicoob(boleto.getDataVencimento()));
        return alteracao;
    }

    @Override
    public BancoOnlineRetorno comandarBaixaBoletos(TipoAmbiente tipoImpressao, String clientId, String nuCpf, List<Boleto> boletos) throws UnicoMensagemUsuarioException {

        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoImpressao, clientId, TipoServicoSicoob.COBRANCA_BANCARIA);
        // The URL variable is declared once but rebuilt at the start of every iteration, so no
        // boleto reuses the previous boleto's path.
        String urlBaixa;

        for (Boleto boleto : boletos) {

            try {
                urlBaixa = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode("") + boleto.getNossoNumero() + boleto.getDigitoNossoNumero() + XorStringDecoderB.decode(""))
                        .build().toString();
            } catch (URISyntaxException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            UniRest<BaixarBoletosSicoobResponse> uniRest = new UniRest<BaixarBoletosSicoobResponse>(BaixarBoletosSicoobResponse.class, urlBaixa, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest requestBase) {
                    requestBase.addHeader(XorStringDecoderB.decode(""), clientId);
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            BaixarBoletosSicoobResponse resposta = uniRest.post(new BaixaSicoob(boleto.getBeneficiario().getNumeroConvenio(), boleto.getCarteira().getCodigo()));

            // The entry is built before the reply is read, from the local boleto's nosso número,
            // digit and document number.
            BancoOnlineRetornoBoleto boletoRetorno = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getNumeroDocumento());

            if (resposta == null || Util.listNullOrEmpty(resposta.getMensagens())) {
                boletoRetorno.setSucesso(true);
                boletoRetorno.setMensagem(XorStringDecoderB.decode(""));
            } else {
                boletoRetorno.setSucesso(false);
                // On failure, Sicoob's joined messages get an extra fixed text appended. The
                // negativation and protest operations do not append it.
                boletoRetorno.setMensagem(Util.list2String(resposta.getMensagens(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
            }
            // A pause of 100 follows every request, whatever the outcome.
            Util.espera(100);
            retorno.addBoleto(boletoRetorno);
        }

        return retorno;

    }

    @Override
    public BancoOnlineRetorno negativarPagadoresBoletos(TipoAmbiente tipoImpressao, String clientId, String nuCpf, List<Boleto> boletos) throws UnicoMensagemUsuarioException {

        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoImpressao, clientId, TipoServicoSicoob.COBRANCA_BANCARIA);
        String urlNegativacao;

        for (Boleto boleto : boletos) {

            try {
                urlNegativacao = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode("") + boleto.getNossoNumero() + boleto.getDigitoNossoNumero() + XorStringDecoderB.decode(""))
                        .build().toString();
            } catch (URISyntaxException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            UniRest<NegativarBoletosSicoobResponse> uniRest = new UniRest<NegativarBoletosSicoobResponse>(NegativarBoletosSicoobResponse.class, urlNegativacao, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest requestBase) {
                    requestBase.addHeader(XorStringDecoderB.decode(""), clientId);
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            BancoOnlineRetornoBoleto boletoRetorno = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getNumeroDocumento());

            // The body identifies the boleto's convenio and modality. The number of negativation
            // days is not sent here; it is set only at registration in getBoletoSicoobParaEnvio.
            NegativarBoletosSicoobResponse resposta = uniRest.post(new NegativacaoSicoob(boleto.getBeneficiario().getNumeroConvenio(), boleto.getCarteira().getCodigo()));

            if (resposta == null || Util.listNullOrEmpty(resposta.getMensagens())) {
                boletoRetorno.setSucesso(true);
                boletoRetorno.setMensagem(XorStringDecoderB.decode(""));
            } else {
                boletoRetorno.setSucesso(false);
                boletoRetorno.setMensagem(Util.list2String(resposta.getMensagens(), XorStringDecoderB.decode("")));
            }
            Util.espera(100);
            retorno.addBoleto(boletoRetorno);
        }

        return retorno;

    }

    @Override
    public BancoOnlineRetorno protestarBoletos(TipoAmbiente tipoImpressao, String clientId, String nuCpf, List<Boleto> boletos) throws UnicoMensagemUsuarioException {

        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoImpressao, clientId, TipoServicoSicoob.COBRANCA_BANCARIA);
        String urlProtesto;

        for (Boleto boleto : boletos) {

            try {
                urlProtesto = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode("") + boleto.getNossoNumero() + boleto.getDigitoNossoNumero() + XorStringDecoderB.decode(""))
                        .build().toString();
            } catch (URISyntaxException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            UniRest<ProtestarBoletosSicoobResponse> uniRest = new UniRest<ProtestarBoletosSicoobResponse>(ProtestarBoletosSicoobResponse.class, urlProtesto, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest requestBase) {
                    requestBase.addHeader(XorStringDecoderB.decode(""), clientId);
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            BancoOnlineRetornoBoleto boletoRetorno = new BancoOnlineRetornoBoleto(boleto.getNossoNumero(), boleto.getDigitoNossoNumero(), boleto.getNumeroDocumento());

            // As with negativation, only convenio and modality are sent. The number of protest
            // days is decided at registration.
            ProtestarBoletosSicoobResponse resposta = uniRest.post(new ProtestoSicoob(boleto.getBeneficiario().getNumeroConvenio(), boleto.getCarteira().getCodigo()));

            if (resposta == null || Util.listNullOrEmpty(resposta.getMensagens())) {
                boletoRetorno.setSucesso(true);
                boletoRetorno.setMensagem(XorStringDecoderB.decode(""));
            } else {
                boletoRetorno.setSucesso(false);
                boletoRetorno.setMensagem(Util.list2String(resposta.getMensagens(), XorStringDecoderB.decode("")));
            }
            Util.espera(100);
            retorno.addBoleto(boletoRetorno);
        }

        return retorno;

    }

    @Override
    public BancoOnlineRetorno buscarMovimentacoes(Sessao sessao, TipoAmbiente tipoImpressao, String nuCpf, String cnpjPagador, String estacaoTrabalho, String cobranca, String codigoCliente, String convenio
            , LocalDate inicio, LocalDate fim, boolean ignorarEntradas) throws UnicoMensagemUsuarioException {

        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoImpressao, nuCpf, TipoServicoSicoob.COBRANCA_BANCARIA);
        String url = TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode("");

        // A single POST UniRest is shared by every window and occurrence type. Only the polling
        // and download objects are created per request, because their URLs hold request-specific
        // query values.
        UniRest<SolicitaMovimentacaoSicoobResponse> uniRest = new UniRest<SolicitaMovimentacaoSicoobResponse>(SolicitaMovimentacaoSicoobResponse.class, url, transmissor) {
            @Override
            public void addOtherHeaders(HttpUriRequest requestBase) {
                requestBase.addHeader(XorStringDecoderB.decode(""), nuCpf);
            }
        };
        configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

        LocalDate d1 = inicio;
        LocalDate d2 = inicio;
        // The windows are traced here in day numbers. With inicio 1 and fim 4, the windows are 1–2
        // and 3–4. With fim 3, they are 1–2 and 3–3. When inicio equals fim, the isEqual test lets
        // exactly one window, fim–fim, run.
        while (d2.isBefore(fim) || d1.isEqual(fim)) {

            // The window end is d1 plus one day, capped at fim, so the last window can be a single
            // day.
            d2 = d1.plusDays(1).isAfter(fim) ? fim : d1.plusDays(1);

            for (TipoOcorrenciaSicoob tipoOcorrencia : TipoOcorrenciaSicoob.values()) {
                // When ignorarEntradas is set, the ENTRADAS occurrence type is skipped and its
                // request is never made.
                if (ignorarEntradas && TipoOcorrenciaSicoob.ENTRADAS.equals(tipoOcorrencia)) {
                    continue;
                }
                SolicitaMovimentacaoSicoobResponse responseMovimentacao = uniRest.post(new SolicitaMovimentacaoSicoobRequest(convenio, tipoOcorrencia.getId(), d1, d2));
                // A solicitation is followed up only when Sicoob returns a non-empty
                // codigoSolicitacao. Otherwise this type and window produce no file and no error.
                if (responseMovimentacao != null && responseMovimentacao.getResultado() != null && !Util.stringNullOrEmpty(responseMovimentacao.getResultado().getCodigoSolicitacao())) {

                    String urlSituacaoSolicitacao;
                    try {
                        urlSituacaoSolicitacao = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode(""))
                                .setParameter(XorStringDecoderB.decode(""), convenio)
                                .setParameter(XorStringDecoderB.decode(""), responseMovimentacao.getResultado().getCodigoSolicitacao())
                                .build().toString();
                    } catch (URISyntaxException e) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                    UniRest<ConsultaSituacaoSolicitacaoSicoobResponse> uniRestSituacaoSolicitacao = new UniRest<ConsultaSituacaoSolicitacaoSicoobResponse>(ConsultaSituacaoSolicitacaoSicoobResponse.class, urlSituacaoSolicitacao, transmissor) {
                        @Override
                        public void addOtherHeaders(HttpUriRequest requestBase) {
                            requestBase.addHeader(XorStringDecoderB.decode(""), nuCpf);
                        }
                    };
                    configuraChamadaRest(uniRestSituacaoSolicitacao, token, XorStringDecoderB.decode(""));

                    boolean aguardando;
                    ConsultaSituacaoSolicitacaoSicoobResponse responseSituacao = null;

                    // Consulta a situação até que a solicitação deixe de estar em processamento
                    do {

                        Util.espera(200);

                        responseSituacao = uniRestSituacaoSolicitacao.get();

                        // The poll keeps waiting only while some message matches one fixed text,
                        // ignoring case. Any other message, or none at all, ends the loop and lets
                        // the result be inspected.
                        aguardando = !Util.listNullOrEmpty(responseSituacao.getMensagens()) && responseSituacao.getMensagens().stream().anyMatch(
                                x -> x.getMensagem().equalsIgnoreCase(XorStringDecoderB.decode(""))
                        );

                    } while (aguardando);

                    // A solicitation can list several file ids. Each is fetched with its own GET,
                    // keyed by convenio, codigoSolicitacao and the id.
                    if (responseSituacao.getResultado() != null && !Util.listNullOrEmpty(responseSituacao.getResultado().getIdArquivos())) {
                        for (String idArquivo : responseSituacao.getResultado().getIdArquivos()) {
                            String urlArquivo;
                            try {
                                urlArquivo = new URIBuilder(TipoServicoSicoob.COBRANCA_BANCARIA.getUrlProducao() + XorStringDecoderB.decode(""))
                                        .setParameter(XorStringDecoderB.decode(""), convenio)
                                        .setParameter(XorStringDecoderB.decode(""), responseMovimentacao.getResultado().getCodigoSolicitacao())
                                        .setParameter(XorStringDecoderB.decode(""), idArquivo)
                                        .build().toString();
                            } catch (URISyntaxException e) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                            }
                            UniRest<DownloadArquivosSicoobResponse> uniRestArquivo = new UniRest<DownloadArquivosSicoobResponse>(DownloadArquivosSicoobResponse.class, urlArquivo, transmissor) {
                                @Override
                                public void addOtherHeaders(HttpUriRequest requestBase) {
                                    requestBase.addHeader(XorStringDecoderB.decode(""), nuCpf);
                                }
                            };
                            configuraChamadaRest(uniRestArquivo, token, XorStringDecoderB.decode(""));
                            DownloadArquivosSicoobResponse responseDownloadArquivo = uniRestArquivo.get();

                            if (responseDownloadArquivo != null && responseDownloadArquivo.getResultado() != null && !Util.stringNullOrEmpty(responseDownloadArquivo.getResultado().getArquivo())) {
                                // Util.decodeBase64Zip turns the downloaded payload into text,
                                // which is parsed as a JSON array of OcorrenciaCobrancaSicoob. The
                                // same text is stored as UTF-8 bytes in the ArquivoRetorno.
                                String arquivo = Util.decodeBase64Zip(responseDownloadArquivo.getResultado().getArquivo());
                                List<OcorrenciaCobrancaSicoob> listaOcorrenciaCobranca = JSONUtil.getObjectCollection(arquivo, OcorrenciaCobrancaSicoob.class);

                                // The read date and time are taken once per downloaded file, from
                                // DataHoraFactory, not from Sicoob.
                                LocalDateTime now = DataHoraFactory.getDataHora();

                                ArquivoRetorno dadosRetorno = new ArquivoRetorno();

                                // The name combines the occurrence type's description with the
                                // window's start and end dates, so two file ids from the same type
                                // and window produce return files with the same name.
                                String nomeArquivo = tipoOcorrencia.getDescricao() + XorStringDecoderB.decode("") + Util.formataDataHora(d1, "") + XorStringDecoderB.decode("") + Util.formataDataHora(d2, "");
                                dadosRetorno.setNomeArquivo(nomeArquivo);
                                dadosRetorno.setDataLeitura(now.toLocalDate());
                                dadosRetorno.setHoraLeitura(Util.formataDataHora(now, XorStringDecoderB.decode("")));
                                dadosRetorno.setArquivo(arquivo.getBytes(StandardCharsets.UTF_8));

                                for (OcorrenciaCobrancaSicoob oc : listaOcorrenciaCobranca) {
                                    dadosRetorno.addOcorrenciaCobranca(getOcorrenciaCobranca(tipoOcorrencia, oc));
                                }

                                retorno.addArquivoRetorno(dadosRetorno);
                            }

                        }
                    }
                }
            }
            // The next window starts the day after d2, so windows never overlap and no day in the
            // range is skipped.
            d1 = d2.plusDays(1);
        }

        return retorno;
    }

    /**
     * Turns one Sicoob movement line into the program's OcorrenciaCobranca. The processing action
     * comes from the occurrence type, and the text fields are trimmed Sicoob values.
     */
    private OcorrenciaCobranca getOcorrenciaCobranca(TipoOcorrenciaSicoob tipoOcorrencia, OcorrenciaCobrancaSicoob oc) {

        OcorrenciaCobranca ocorrencia = new OcorrenciaCobranca();

        ocorrencia.setAcaoProcessamentoRetorno(tipoOcorrencia.getAcaoProcessamentoRetorno().getDescricao());

        ocorrencia.setAgencia(Util.trim(oc.getNumeroAgenciaRecebedora()));
        ocorrencia.setBanco(Util.trim(oc.getNumeroBancoRecebedor()));
        ocorrencia.setCodigoOcorrencia(Util.trim(oc.getSiglaMovimento()));
        ocorrencia.setCarteira(Util.trim(oc.getModalidade()));
        ocorrencia.setCodigoCedente(Util.trim(oc.getNumeroCliente()));

        // When both the settlement date and the credit forecast are present, the settlement date
        // becomes the occurrence date and the forecast becomes the credit date. When only one is
        // present, it fills both. When neither is present, both stay unset.
        if (oc.getDataMovimentoLiquidacao() != null && oc.getDataPrevisaoCredito() != null) {
            ocorrencia.setDataOcorrencia(oc.getDataMovimentoLiquidacao());
            ocorrencia.setDataCredito(oc.getDataPrevisaoCredito());
        } else if (oc.getDataMovimentoLiquidacao() != null) {
            ocorrencia.setDataOcorrencia(oc.getDataMovimentoLiquidacao());
            ocorrencia.setDataCredito(oc.getDataMovimentoLiquidacao());
        } else if (oc.getDataPrevisaoCredito() != null) {
            ocorrencia.setDataOcorrencia(oc.getDataPrevisaoCredito());
            ocorrencia.setDataCredito(oc.getDataPrevisaoCredito());
        }
        ocorrencia.setDataVencimento(oc.getDataVencimentoTitulo());
        ocorrencia.setMotivosOcorrencia(Util.trim(oc.getTipoOpFinanceira()));
        ocorrencia.setNumeroContaCorrente(Util.trim(oc.getNumeroContaCorrente()));

        // O número do título traz o dígito verificador no último caractere
        String nossoNumero = Util.trim(oc.getNumeroTitulo());
        if (!Util.stringNullOrEmpty(nossoNumero)) {
            // The last character is removed, as in getNossoNumero, so "123456789" gives
            // "12345678". An empty or null title number leaves nossoNumero unset.
            ocorrencia.setNossoNumero(nossoNumero.substring(0, nossoNumero.length() - 1));
        }

        ocorrencia.setNumeroDocumento(Util.trim(oc.getSeuNumero()));
        // A line counts as a payment when its net amount is neither null nor zero, checked with
        // Util.bigDecimalNullOrZero.
        ocorrencia.setPagamento(!Util.bigDecimalNullOrZero(oc.getValorLiquido()));

        ocorrencia.setValorAbatimento(oc.getValorAbatimento());
        ocorrencia.setValorDesconto(oc.getValorDesconto());
        ocorrencia.setValorDocumento(oc.getValorTitulo());
        ocorrencia.setValorJurosPago(oc.getValorMora());
        ocorrencia.setValorPago(oc.getValorLiquido());
        ocorrencia.setValorTaxaCobranca(oc.getValorTarifaMovimento());

        return ocorrencia;
    }

    @Override
    public BancoOnlineRetorno buscarExtratoContaCorrente(TipoAmbiente tipoAmbiente, String clientId, String nuCpf, String numeroConta, LocalDate dataInicio, LocalDate dataFim)
            throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoAmbiente, clientId, TipoServicoSicoob.CONTA_CORRENTE);

        LocalDate final2 = DataHoraFactory.getData();
        // If dataInicio is later than today, the end becomes the last day of dataInicio's month.
        // For example, a start on the 10th of a future month ends on that month's last day.
        // dataFim itself is used only in the final filter.
        if (dataInicio.isAfter(final2)) {
            final2 = dataInicio.with(TemporalAdjusters.lastDayOfMonth());
        }
        List<YearMonth> meses = getMesesEntreDatas(dataInicio, final2);

        // The sequence continues across months. If the first month returns 3 transactions, they
        // are numbered 1 to 3, and the next month starts at 4. The later sort on this number
        // restores the order in which they were fetched.
        int sequencia = 1;
        for (YearMonth mes : meses) {
            int mes2 = mes.getMonthValue();
            int ano = mes.getYear();

            String urlConsulta;
            try {
                urlConsulta = new URIBuilder(TipoServicoSicoob.CONTA_CORRENTE.getUrlProducao() + XorStringDecoderB.decode("") + mes2 + "" + ano)
                        .setParameter(XorStringDecoderB.decode(""), numeroConta)
                        .build().toString();
            } catch (URISyntaxException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            UniRest<BuscaExtratoSicoobResponse> uniRest = new UniRest<BuscaExtratoSicoobResponse>(BuscaExtratoSicoobResponse.class, urlConsulta, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest requestBase) {
                    requestBase.addHeader(XorStringDecoderB.decode(""), clientId);
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            BuscaExtratoSicoobResponse response = uniRest.get();
            // A month with no response, no resultado or no transaction list marks the result as
            // failed, using Sicoob's joined messages when there are any. Later months are still
            // fetched and can set success again.
            if (response == null || response.getResultado() == null || response.getResultado().getTransacoes() == null) {
                retorno.setSucesso(false);
                if (response != null && !Util.listNullOrEmpty(response.getMensagens())) {
                    retorno.setMensagem(response.getMensagens().stream().map(MensagemSicoob::getMensagem).collect(Collectors.joining(XorStringDecoderB.decode(""))));
                } else {
                    retorno.setMensagem(XorStringDecoderB.decode(""));
                }
            } else {
                for (TransacaoSicoob tr : response.getResultado().getTransacoes()) {
                    retorno.addTransacao(getTransacaoRetorno(sequencia, tr));
                    sequencia++;
                }

                // The balance is set only once, from the saldoAnterior of the first month that has
                // a transaction list. It is the starting point of the running balance.
                if (retorno.getSaldo() == null) {
                    retorno.setSaldo(new BancoOnlineRetornoSaldo(response.getResultado().getSaldoAnterior()));
                }

                retorno.setSucesso(true);
                retorno.setMensagem(response.getMensagemUsuario());
            }
            // A pause of 1000 separates the monthly requests.
            Util.espera(1000);
        }

        if (retorno.getSaldo() != null) {
            // Starting from the opening balance, each CREDITO adds its value and every other
            // movement type subtracts it, including a null one. For example, 100, then a credit of
            // 50, then a debit of 30 gives balances of 150 and 120.
            BigDecimal total = retorno.getSaldo().getSaldo();
            List<BancoOnlineRetornoTransacao> transacoes = retorno.getTransacoes();
            transacoes.sort(Comparator.comparing(BancoOnlineRetornoTransacao::getSequencia));

            for (BancoOnlineRetornoTransacao tr : transacoes) {
                if (TipoMovimentoContabil.CREDITO.equals(tr.getTipoMovimento())) {
                    total = total.add(tr.getValor());
                } else {
                    total = total.subtract(tr.getValor());
                }

                tr.setSaldo(total);
            }

            if (!Util.listNullOrEmpty(retorno.getTransacoes())) {
                // The filter runs after the balances are computed, so transactions dated before
                // dataInicio still shape the balance shown on the transactions that are kept.
                retorno.getTransacoes().removeIf(x -> x.getData().isBefore(dataInicio) || x.getData().isAfter(dataFim));
            }

        }

        return retorno;
    }

    /**
     * Maps one Sicoob transaction. The movement type is looked up by id in TipoMovimentoSicoob,
     * and an unknown id leaves tipoMovimento null, which the running balance treats as a debit.
     */
    private BancoOnlineRetornoTransacao getTransacaoRetorno(int sequencia, TransacaoSicoob transacaoSicoob) {
        BancoOnlineRetornoTransacao transacao = new BancoOnlineRetornoTransacao();

        transacao.setSequencia(sequencia);
        transacao.setData(transacaoSicoob.getDataLote());

        TipoMovimentoSicoob movimento = EnumUtils.getPorId(TipoMovimentoSicoob.class, transacaoSicoob.getTipo());
        if (movimento != null) {
            transacao.setTipoMovimento(movimento.getTipoMovimento());
        }
        transacao.setValor(transacaoSicoob.getValor());

        transacao.setDescricao(transacaoSicoob.getDescricao());
        transacao.setDocumento(transacaoSicoob.getNumeroDocumento());
        transacao.setCpfCnpj(transacaoSicoob.getCpfCnpj());
        transacao.setInformacaoComplementar(transacaoSicoob.getDescInfComplementar());

        transacao.getIdentificador();

        return transacao;
    }

    @Override
    public BancoOnlineRetorno buscarSaldoContaCorrente(TipoAmbiente tipoAmbiente, String clientId, String nuCpf, String numeroConta) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoAmbiente, clientId, TipoServicoSicoob.CONTA_CORRENTE);

        String urlConsulta;
        try {
            urlConsulta = new URIBuilder(TipoServicoSicoob.CONTA_CORRENTE.getUrlProducao() + "")
                    .setParameter(XorStringDecoderB.decode(""), numeroConta)
                    .build().toString();
        } catch (URISyntaxException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        UniRest<BuscaSaldoSicoobResponse> uniRest = new UniRest<BuscaSaldoSicoobResponse>(BuscaSaldoSicoobResponse.class, urlConsulta, transmissor) {
            @Override
            public void addOtherHeaders(HttpUriRequest requestBase) {
                requestBase.addHeader(XorStringDecoderB.decode(""), clientId);
            }
        };

        configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

        BuscaSaldoSicoobResponse response = uniRest.get();
        // Without a resultado the call is reported as failed, with Sicoob's messages joined into
        // one text, or a fixed text when there are none.
        if (response == null || response.getResultado() == null) {
            retorno.setSucesso(false);
            if (response != null && !Util.listNullOrEmpty(response.getMensagens())) {
                retorno.setMensagem(response.getMensagens().stream().map(MensagemSicoob::getMensagem).collect(Collectors.joining(XorStringDecoderB.decode(""))));
            } else {
                retorno.setMensagem(XorStringDecoderB.decode(""));
            }
        } else {

            retorno.setSaldo(new BancoOnlineRetornoSaldo(response.getResultado().getSaldo(), response.getResultado().getSaldoLimite(), response.getResultado().getSaldoBloqueado()));

            retorno.setSucesso(true);
            retorno.setMensagem(response.getMensagemUsuario());
        }

        return retorno;
    }

    @Override
    public BancoOnlineRetornoPagamento consultarBoletoPagamento(TipoAmbiente tipoAmbiente, String clientId, String cnpjCedente, String chavePagamento, String linhaDigitavel)
            throws UnicoMensagemUsuarioException {

        String token = getTokenAutenticacao(tipoAmbiente, clientId, TipoServicoSicoob.PAGAMENTOS);

        String urlConsulta;
        try {
            // Util.apenasNumeros strips spaces and dots, so a formatted typeable line is sent as a
            // plain string of digits.
            urlConsulta = new URIBuilder(TipoServicoSicoob.PAGAMENTOS.getUrlProducao() + XorStringDecoderB.decode("") + Util.apenasNumeros(linhaDigitavel))
                    .setParameter("", chavePagamento)
                    .build().toString();
        } catch (URISyntaxException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        UniRest<ConsultarBoletoPagamentoSicoobResponse> uniRest = new UniRest<ConsultarBoletoPagamentoSicoobResponse>(ConsultarBoletoPagamentoSicoobResponse.class, urlConsulta,
                transmissor) {

            // Two extra headers are added here: one with a fixed value, and one carrying clientId.
            @Override
            public void addOtherHeaders(HttpUriRequest httpReq) {
                httpReq.addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

                httpReq.addHeader(XorStringDecoderB.decode(""), clientId);
            }
        };

        configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

        ConsultarBoletoPagamentoSicoobResponse response = uniRest.get();

        BancoOnlineRetornoPagamento retornoPagamento = null;
        if (response != null) {
            retornoPagamento = getConsultaBoletoPagamentoRetorno(response.getMensagens(), response.getResultado(), false);
        }
        return retornoPagamento;
    }

    @Override
    public BancoOnlineRetorno pagarBoletos(TipoAmbiente tipoAmbiente, String clientId, String chavePagamento,
                                           String contaCorrente, String dvContaCorrente, List<FinanceiroDado> listaPagamentos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno bancoOnlineRetorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoAmbiente, clientId, TipoServicoSicoob.PAGAMENTOS);

        for (FinanceiroDado financeiroDado : listaPagamentos) {

            String urlPagamento = TipoServicoSicoob.PAGAMENTOS.getUrlProducao() + XorStringDecoderB.decode("") + Util.apenasNumeros(financeiroDado.getCodigoBarras());

            UniRest<PagarBoletoSicoobResponse> uniRest = new UniRest<PagarBoletoSicoobResponse>(PagarBoletoSicoobResponse.class, urlPagamento, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest httpReq) {

                    httpReq.addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

                    httpReq.addHeader(XorStringDecoderB.decode(""), clientId);
                    // This header value joins the account, its check digit and a new random UUID,
                    // so it differs on every request, including retries of the same payment.
                    httpReq.addHeader(XorStringDecoderB.decode(""), contaCorrente + "" + dvContaCorrente + "" + UUID.randomUUID());
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            // clientId goes into getRequestPagarBoleto's cnpjCedente parameter, so it is one of
            // the inputs hashed into the consultation identifier.
            PagarBoletoSicoobResponse responsePagamento = uniRest.post(getRequestPagarBoleto(clientId, contaCorrente, dvContaCorrente, financeiroDado));

            if (responsePagamento != null) {
                bancoOnlineRetorno.addPagamento(getBoletoPagamentoRetorno(financeiroDado.getDocumento(), responsePagamento.getMensagens(), responsePagamento.getResultado(), false));
            }

        }
        return bancoOnlineRetorno;

    }

    /**
     * Chooses an outcome in this order. Messages mean failure, with their texts joined. Otherwise
     * a resultado means success, with its fields copied. Otherwise the outcome is the caller's
     * sucesso flag, with a fixed prefix followed by one of two texts chosen by that flag.
     * removerPagamentoAgendado passes true; the payment and receipt operations pass false.
     */
    private BancoOnlineRetornoPagamento getBoletoPagamentoRetorno(String documento, List<MensagemSicoob> mensagens, ResultadoPagamentoBoletoSicoob resultado, boolean sucesso) {

        BancoOnlineRetornoPagamento retornoPagamento = new BancoOnlineRetornoPagamento();
        retornoPagamento.setNumeroDocumento(documento);

        if (!Util.listNullOrEmpty(mensagens)) {
            retornoPagamento.setSucesso(false);
            retornoPagamento.setMensagem(Util.list2String(mensagens.stream().map(MensagemSicoob::getMensagem).collect(Collectors.toList()), XorStringDecoderB.decode("")));
        } else if (resultado != null) {
            retornoPagamento.setSucesso(true);
            retornoPagamento.setMensagem(resultado.getDescricaoDetalheSituacao());
            retornoPagamento.setCodigoBarras(resultado.getCodigoBarras());
            retornoPagamento.setSituacaoPagamento(resultado.getSituacaoPagamento());
            retornoPagamento.setNossoNumero(resultado.getNossoNumero());
            retornoPagamento.setDataVencimento(resultado.getDataVencimento());

            retornoPagamento.setIdentificadorPagamento(resultado.getIdPagamento());
            retornoPagamento.setNumeroAutenticacaoPagamento(resultado.getNumeroAutenticacaoPagamento());
            retornoPagamento.setDataPagamento(resultado.getDataPagamento());
            retornoPagamento.setValorPagamento(resultado.getValorPagamento());
            retornoPagamento.setValorAbatimentoDesconto(resultado.getValorAbatimentoDesconto());
            retornoPagamento.setValorDocumento(resultado.getValorBoleto());
            retornoPagamento.setValorMultaMora(resultado.getValorMultaMora());
        } else {
            retornoPagamento.setSucesso(sucesso);
            retornoPagamento.setMensagem(XorStringDecoderB.decode("") + (sucesso ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
        }
        return retornoPagamento;
    }

    /**
     * Uses the same three-way order as getBoletoPagamentoRetorno, for the consultation result. The
     * situation code is looked up in StatusConsultaPagamentoSicoob. An unknown code gives a fixed
     * description and StatusDocumentoFinanceiro.ABERTO, so the document is treated as open.
     */
    private BancoOnlineRetornoPagamento getConsultaBoletoPagamentoRetorno(List<MensagemSicoob> mensagens, ResultadoConsultaPagamentoBoletoSicoob resultado, boolean sucesso) {

        BancoOnlineRetornoPagamento retornoPagamento = new BancoOnlineRetornoPagamento();
        if (!Util.listNullOrEmpty(mensagens)) {
            retornoPagamento.setSucesso(false);
            retornoPagamento.setMensagem(Util.list2String(mensagens.stream().map(MensagemSicoob::getMensagem).collect(Collectors.toList()), XorStringDecoderB.decode("")));
        } else if (resultado != null) {

            StatusConsultaPagamentoSicoob status = EnumUtils.getPorId(StatusConsultaPagamentoSicoob.class, resultado.getCodigoSituacaoBoletoPagamento());
            retornoPagamento.setSucesso(true);
            retornoPagamento.setMensagem(resultado.getMensagemBloqueioPagamento());
            retornoPagamento.setCodigoBarras(resultado.getCodigoBarras());
            retornoPagamento.setSituacaoPagamento(status != null ? status.getDescricao() : XorStringDecoderB.decode(""));
            retornoPagamento.setStatusDocumentoFinanceiro(status != null ? status.getStatus() : StatusDocumentoFinanceiro.ABERTO);
            retornoPagamento.setNumeroDocumento(resultado.getNumeroDocumento());
            retornoPagamento.setNossoNumero(resultado.getNossoNumero());
            retornoPagamento.setDataVencimento(resultado.getDataVencimentoBoleto());
            retornoPagamento.setDataPagamento(resultado.getDataPagamento());
            retornoPagamento.setValorPagamento(resultado.getValorPagamento());
            retornoPagamento.setValorAbatimentoDesconto(resultado.getValorAbatimentoDesconto());
            retornoPagamento.setValorDocumento(resultado.getValorBoleto());
            retornoPagamento.setValorMultaMora(resultado.getValorMultaMora());
        } else {
            retornoPagamento.setSucesso(sucesso);
            retornoPagamento.setMensagem(XorStringDecoderB.decode("") + (sucesso ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
        }
        return retornoPagamento;
    }

    /**
     * Combines a random UUID, the two strings and the current milliseconds, hashes the result with
     * MessageDigest, and formats each byte into the output. Because of the UUID and the time, two
     * calls with the same arguments give different identifiers. If the algorithm is unavailable,
     * the raw combined string is returned without hashing.
     */
    public static String geraIdentificadorConsulta(String string1, String string2) {
        String baseString = UUID.randomUUID() + string1 + string2 + System.currentTimeMillis();

        String idConsulta;
        try {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoderB.decode(""));
            byte[] hash = digest.digest(baseString.getBytes(StandardCharsets.UTF_8));
            // The StringBuilder is only presized to two characters per hash byte; its real length
            // depends on the per-byte format.
            StringBuilder hexString = new StringBuilder(2 * hash.length);
            for (byte b : hash) {
                String hex = String.format(XorStringDecoderB.decode(""), b);
                hexString.append(hex);
            }
            idConsulta = hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            idConsulta = baseString;
        }
        return idConsulta;
    }

    private PagarBoletoSicoobRequest getRequestPagarBoleto(String cnpjCedente, String contaCorrente, String dv, FinanceiroDado financeiroDado) {

        // Reads three values of the payee entity by id, through EntidadeRN's singleton. When the
        // returned map is null or empty, the holder's name and document are left unset.
        Map<String, String> dadosEntidade = EntidadeRN.getInstance().buscarValoresPorID(financeiroDado.getIdEntidade(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        PagarBoletoSicoobRequest pagamento = new PagarBoletoSicoobRequest();
        pagamento.setAmount(financeiroDado.getValor());
        // The request accepts a paid amount that differs from the bill's, uses today's date, and
        // sends the FinanceiroDado's value as both the amount and the bill value, with discount
        // and fine set to zero.
        pagamento.setAceitaValorDivergente(true);
        pagamento.setDate(DataHoraFactory.getData());
        pagamento.setDescricaoObservacao(financeiroDado.getHistorico());

        pagamento.setIdentificadorConsulta(geraIdentificadorConsulta(financeiroDado.getDocumento(), cnpjCedente));

        if (!Util.mapNullOrEmpty(dadosEntidade)) {
            // The holder's name comes from one entity value, falling back to another when the
            // first is null or empty.
            pagamento.setNomePortador(!Util.stringNullOrEmpty(dadosEntidade.get(XorStringDecoderB.decode(""))) ? dadosEntidade.get(XorStringDecoderB.decode("")) : dadosEntidade.get(XorStringDecoderB.decode("")));
            pagamento.setNumeroCpfCnpjPortador(dadosEntidade.get(XorStringDecoderB.decode("")));
        }

        // The debtor account is built from the account number and check digit; its other two
        // fields are empty.
        pagamento.setDebtorAccount(new DebtorAccountSicoob(contaCorrente, dv, "", ""));

        pagamento.setValorBoleto(financeiroDado.getValor());
        pagamento.setValorDescontoAbatimento(BigDecimal.ZERO);
        pagamento.setValorMultaMora(BigDecimal.ZERO);

        return pagamento;
    }

    @Override
    public BancoOnlineRetorno buscarComprovantePagamento(TipoAmbiente tipoAmbiente, String clientId, String cnpjCedente, String chavePagamento,
                                                         List<FinanceiroDado> pagamentos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoAmbiente, clientId, TipoServicoSicoob.PAGAMENTOS);

        for (FinanceiroDado financeiroDado : pagamentos) {

            String urlPagamento = TipoServicoSicoob.PAGAMENTOS.getUrlProducao() + XorStringDecoderB.decode("") + financeiroDado.getIdPagamentoAPI() + XorStringDecoderB.decode("") + chavePagamento;

            UniRest<PagarBoletoSicoobResponse> uniRest = new UniRest<PagarBoletoSicoobResponse>(PagarBoletoSicoobResponse.class, urlPagamento, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest httpReq) {
                    httpReq.addHeader(XorStringDecoderB.decode(""), clientId);
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            PagarBoletoSicoobResponse responsePagamento = uniRest.get();

            if (responsePagamento != null) {
                retorno.addPagamento(getBoletoPagamentoRetorno(financeiroDado.getDocumento(), responsePagamento.getMensagens(), responsePagamento.getResultado(), false));
            }

        }
        return retorno;
    }

    @Override
    public BancoOnlineRetorno removerPagamentoAgendado(TipoAmbiente tipoAmbiente, String clientId, String chavePagamento, String cpfUsuario,
                                                       List<FinanceiroDado> pagamentos) throws UnicoMensagemUsuarioException {
        BancoOnlineRetorno retorno = new BancoOnlineRetorno();

        String token = getTokenAutenticacao(tipoAmbiente, clientId, TipoServicoSicoob.PAGAMENTOS);

        for (FinanceiroDado financeiroDado : pagamentos) {

            String urlPagamento = TipoServicoSicoob.PAGAMENTOS.getUrlProducao() + XorStringDecoderB.decode("") + financeiroDado.getIdPagamentoAPI();

            UniRest<CancelaPagamentoSicoobResponse> uniRest = new UniRest<CancelaPagamentoSicoobResponse>(CancelaPagamentoSicoobResponse.class, urlPagamento, transmissor) {
                @Override
                public void addOtherHeaders(HttpUriRequest httpReq) {
                    httpReq.addHeader(XorStringDecoderB.decode(""), clientId);
                }
            };

            configuraChamadaRest(uniRest, token, XorStringDecoderB.decode(""));

            CancelaPagamentoSicoobResponse response = uniRest.post(new CancelaPagamentoSicoobRequest(cpfUsuario));

            // Sicoob's resultado is not read here; only the messages, or their absence, decide the
            // outcome.
            BancoOnlineRetornoPagamento pagamento = getBoletoPagamentoRetorno(financeiroDado.getDocumento(), response != null ? response.getMensagens() : null, null, true);

            retorno.addPagamento(pagamento);
        }
        return retorno;
    }

    /**
     * Shared setup for every UniRest. The Authorization header is set only when a token is
     * present, as the text from a fixed prefix followed by the token. Response codes 200 and 201
     * get texts built from the caller's third argument, while 204, 207, 400, 401, 404 and 500 get
     * fixed texts. The timeout is set to 5.
     */
    private void configuraChamadaRest(UniRest<?> uniRest, String token, String urlProducao) {

        if (!Util.stringNullOrEmpty(token)) {
            uniRest.setAuthorization(XorStringDecoderB.decode("") + token);
        }

        // Each call runs before its UniRest sends a request. A UniRest created without it would
        // send no Authorization header and have no response-code texts or timeout.
        uniRest.addResponseCode(200, urlProducao + XorStringDecoderB.decode(""));
        uniRest.addResponseCode(201, urlProducao + XorStringDecoderB.decode(""));
        uniRest.addResponseCode(207, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(204, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(400, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(404, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(401, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(500, XorStringDecoderB.decode(""));

        uniRest.setTimeOut(5);

    }

    @Override
    public BancoOnlineRetorno envioArquivoCSR(String ambiente, String cnpjEmpresa, String codigoEstacao, String codigoAcesso, String chaveCsr, String chavePagamento) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public void processarNotificacao(List<WebHookNotificacao> notificacoes) throws UnicoMensagemUsuarioException {
    }
}
