/*
 * Runs online billing and payments for one bank account. The constructor looks up the account's
 * bank and picks the matching BancoOnline implementation for Sicoob, Itaú, Banco do Brasil, Ailos
 * or Asaas. It then checks that the account holds the credentials that bank needs and prepares the
 * proxy and the client certificate used for transmission. The public operations then pass their
 * work to that implementation, adding the account's environment type, API key and client secret,
 * so the constructor must complete before any of them is called. enviarBoletos and pagarBoletos
 * first ask the bank about each item and send only those not already registered or settled, then
 * merge the skipped items into the same result.
 */
package br.telnerio.commons.core.bancoonline;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.Configuracao;
import br.telnerio.commons.core.documentosfiscais.util.DadosCertificadoUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;
import br.telnerio.commons.eventos.EventosCommons;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.BancoOnlineAilos;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.ConfigInicialWrapper;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.BancoOnlineAsaas;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.BancoOnlineBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.itau.BancoOnlineItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.BancoOnlineSicoob;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Relies on the configuracao field and the SSL and certificate helpers it inherits from
 * TransmissorLocal; the bank implementations receive this instance so they can use that transport
 * setup.
 */
public class IntegracaoBancoOnline extends TransmissorLocal implements TransmissorUniRest {

	/**
	 * Chosen in the constructor from the bank code; the constructor throws when no implementation
	 * matches, so every built instance holds one.
	 */
	private BancoOnline bancoOnline;

	private final ContaCorrente contaCorrente;

	/**
	 * When true, enviarBoletos sends every boleto without first asking the bank whether it already
	 * exists. The constructor forces it to true for Asaas, but the boolean constructor assigns its
	 * own argument after delegating, so that argument replaces the forced value.
	 */
	private boolean reenviarBoleto;

	public final static int TIMEOUT_HTTP_SEGUNDOS_PADRAO = 5;

	/**
	 * Passes no image converter; only the Asaas implementation receives one.
	 */
	public IntegracaoBancoOnline(Sessao sessao, ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
		this(sessao, contaCorrente, null);
	}

	public IntegracaoBancoOnline(Sessao sessao, ContaCorrente contaCorrente, boolean reenviarBoleto) throws UnicoMensagemUsuarioException {
		this(sessao, contaCorrente, null);
		this.reenviarBoleto = reenviarBoleto;
	}

	/**
	 * The order matters: the bank and its implementation are resolved first, because the
	 * credential checks and the choice of certificate path depend on the flags of the resolved
	 * enum constant.
	 */
	public IntegracaoBancoOnline(Sessao sessao, ContaCorrente contaCorrente, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
		this.contaCorrente = contaCorrente;
		Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
		BancoDisponivelIntegracaoAPI bancoAPI = null;

		if (banco != null) {
			// The bank's code is mapped to the enum; a code with no constant gives null, which
			// leads to the exception below.
			bancoAPI = EnumUtils.getPorId(BancoDisponivelIntegracaoAPI.class, banco.getCodigo());
			if (BancoDisponivelIntegracaoAPI.SICOOB.equals(bancoAPI)) {
				bancoOnline = new BancoOnlineSicoob(this);
			} else if (BancoDisponivelIntegracaoAPI.ITAU.equals(bancoAPI)) {
				bancoOnline = new BancoOnlineItau(this);
			} else if (BancoDisponivelIntegracaoAPI.BANCO_DO_BRASIL.equals(bancoAPI)) {
				bancoOnline = new BancoOnlineBB(this);
			} else if (BancoDisponivelIntegracaoAPI.AILOS.equals(bancoAPI)) {
				bancoOnline = new BancoOnlineAilos(this);
			} else if (BancoDisponivelIntegracaoAPI.ASAAS.equals(bancoAPI)) {
				reenviarBoleto = true;
				bancoOnline = new BancoOnlineAsaas(this, sessao, conversorImagem);
			}
		}

		if (bancoAPI == null || bancoOnline == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ (banco != null ? XorStringDecoderB.decryptWithFixedKey("") + banco.getNome() + XorStringDecoderB.decryptWithFixedKey("") : "")
							+ XorStringDecoderB.decryptWithFixedKey("")
			);
		}

		// A new configuration is built for each instance, with the proxy taken from the session
		// branch's properties.
		configuracao = new Configuracao();
		configuracao.setProxy(Proxy.getProxyPorPropriedades(sessao.getFilial()));

		//Verificar se o Banco usa certificado, caso sim e não tenha certificado cadastrado, irá gerar exceção.
		if (bancoAPI.isUsaCertificado()){
			if (Util.longNullOuZero(contaCorrente.getIdCertificadoIntegracao())){
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("")
				);
			}
		}
		// Banks that authenticate with an API key need one stored on the account before any
		// request can be made.
		if (bancoAPI.isUsaChaveApi()){
			if (Util.stringNullOrEmpty(contaCorrente.getChaveAPI())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("")
				);
			}
		}

		// Banks that use client credentials need a client id on the account.
		if (bancoAPI.isUsaClientCredentials()){
			if (Util.stringNullOrEmpty(contaCorrente.getClientId())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("")
				);
			}
		}

		// With no registered certificate, the only certificate setup is the dynamic one, and only
		// for banks that support it; other banks in that case go on with no client certificate
		// loaded.
		if (Util.longNullOuZero(contaCorrente.getIdCertificadoIntegracao())) {
			if (bancoAPI.isUsaCertificadoDinamico()) {
				if (Util.stringNullOrEmpty(contaCorrente.getCertificadoBase64())) {
					// Blank account data falls back to the branch: the account holder falls back
					// to the branch's full corporate name and the city falls back to the branch's
					// city.
					String nomeTitular = !Util.stringNullOrEmpty(contaCorrente.getNomeTitular()) ? contaCorrente.getNomeTitular() : sessao.getFilial().getRazaoSocialCompleta();
					Long idCidade = !Util.longNullOuZero(contaCorrente.getIdCidade()) ? contaCorrente.getIdCidade() : sessao.getFilial().getIdCidade();
					String municipio = null;
					String uf = null;
					Cidade cidade;
					// The municipality and state stay null when there is no city id, or when the
					// city or state lookup finds nothing; the CSR is still sent with those nulls.
					if (!Util.longNullOuZero(idCidade) && (cidade = CidadeRN.getInstance().buscarPorId(idCidade)) != null) {
						municipio = cidade.getNome();
						Estado estado;
						if ((estado = EstadoRN.getInstance().buscarPorId(cidade.getIdEstado())) != null) {
							uf = estado.getCodigo();
						}
					}
					// The transport is set to A1 and SSL is configured before the CSR call, so
					// that request goes out through the configured SSL setup.
					configuracao.setTipoCertificadoTransmissao(TipoCertificado.A1);
					configurarProtocoloSSL("");

					BancoOnlineRetorno envioCSR;
					// The certificate data returned by the CSR exchange is written onto the
					// account: the PKCS#12 bytes encoded as Base64, the certificate, the client
					// secret and the key pair.
					if ((envioCSR = bancoOnline.envioArquivoCSR(
							contaCorrente.getChaveAPI(),
							contaCorrente.getTokenTemporario(),
							nomeTitular,
							municipio,
							uf,
							"")) != null && envioCSR.getDadosCertificado() != null) {
						contaCorrente.setCertificadoBase64(Base64.getEncoder().encodeToString(envioCSR.getDadosCertificado().getP12Bytes()));
						contaCorrente.setCertificado(envioCSR.getDadosCertificado().getCertificado());
						contaCorrente.setClientSecret(envioCSR.getDadosCertificado().getClientSecret());
						contaCorrente.setChavePrivada(envioCSR.getDadosCertificado().getChavePrivada());
						contaCorrente.setChavePublica(envioCSR.getDadosCertificado().getChavePublica());

						// Saving the account means a later construction finds the stored Base64
						// certificate and takes the key-pair branch below instead of requesting a
						// new certificate.
						ContaCorrenteRN.getInstance().alterar(contaCorrente, sessao);
					}
					// Drops the SSL socket factory used for the CSR exchange before the
					// certificate is loaded.
					setSslConnectionSocketFactory(null);
				} else {
					// An existing stored certificate only needs its public and private keys handed
					// to the implementation.
					bancoOnline.setKeyPair(contaCorrente.getChavePublica(), contaCorrente.getChavePrivada());
				}
				// Both dynamic branches end here, loading the stored Base64 PKCS#12 as the A1
				// signing certificate.
				configuracao.setDadosCertificadoAssinatura(DadosCertificadoUtil.carregarCertificado(TipoCertificado.A1, Base64.getDecoder().decode(contaCorrente.getCertificadoBase64()), "", XorStringDecoderB.decryptWithFixedKey(""), null));
			}
		} else {
			Certificado certificado;
			TipoCertificado tipoCertificado = null;
			String nomeDll = null;
			String alias = null;
			String senha = null;
			byte[] arquivoCertificadoBytes = null;

			// The registered certificate supplies its type, DLL directory, binary, alias and
			// stored password; the password is decrypted only when it is not blank.
			if ((certificado = CertificadoCommonRN.getInstance().buscarPorId(contaCorrente.getIdCertificadoIntegracao())) != null) {
				tipoCertificado = certificado.getTipoCertificado();
				nomeDll = certificado.getDiretorioDLL();
				arquivoCertificadoBytes = certificado.getBinario();
				alias = certificado.getAlias();
				if (!Util.stringNullOrEmpty(certificado.getSenha())) {
					senha = UnicoCrypt.decript(certificado.getSenha());
				}
			}
			// MSCAPI certificates need no password here. For any other type with no stored
			// password, the user is asked through the commons event, and a blank answer stops
			// construction.
			if (!TipoCertificado.MSCAPI.equals(tipoCertificado) && Util.stringNullOrEmpty(senha)) {
				if (Util.stringNullOrEmpty((senha = EventosCommons.getInstance().executaSenhaCertificado()))) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
					);
				}
			}

			configuracao.setTipoCertificadoTransmissao(tipoCertificado);
			configurarProtocoloSSL("");
			// Loads the registered certificate for transmission, after the transport type and SSL
			// protocol have been set.
			carregarCertificado(configuracao, arquivoCertificadoBytes, nomeDll, senha, alias);
		}



	}

	/**
	 * Sends each supported action to its method; any other action value throws, so callers always
	 * receive a result or an exception.
	 */
	public BancoOnlineRetorno processar(AcaoCobrancaBancoOnline acao, List<Boleto> boletos) throws UnicoMensagemUsuarioException {
		BancoOnlineRetorno retorno;
		switch (acao) {
			case INCLUIR:
				retorno = enviarBoletos(boletos);
				break;
			case BAIXA:
				retorno = comandarBaixaBoletos(boletos);
				break;
			case NEGATIVAR:
				retorno = negativarPagadoresBoletos(boletos);
				break;
			case PROTESTAR:
				retorno = protestarBoletos(boletos);
				break;
			case PRORROGAR:
				retorno = prorrogarBoletos(boletos);
				break;
			default:
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
		}
		return retorno;
	}


	/**
	 * Returns null only when no configuration exists; the constructor always creates one.
	 */
	@Override
	public Proxy getProxy() {
		if(getConfiguracao() != null) {
			return getConfiguracao().getProxy();
		}
		return null;
	}

	@Override
	public String getDiretorioLogXml() {
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public URL getXSDResouce(String nomeArquivoGeral) {
		return null;
	}

	/**
	 * A blank carteira falls back to the default of the bank's enum constant, which getBancoAPI
	 * looks up again on every call.
	 */
	public BancoOnlineRetornoBoleto consultarBoleto(String nossoNumeroSemFormatacao, String carteira) throws UnicoMensagemUsuarioException {

		if (Util.stringNullOrEmpty(carteira)){
			carteira = getBancoAPI().getCarteiraDefault();
		}

		return bancoOnline.consultarBoleto(contaCorrente, nossoNumeroSemFormatacao, carteira);
	}

	/**
	 * Returns one result covering every input boleto: those sent in this call, plus those the bank
	 * already had, which are marked ENVIADA. A null list gives an empty result without any bank
	 * call.
	 */
	public BancoOnlineRetorno enviarBoletos(List<Boleto> boletos) throws UnicoMensagemUsuarioException {
		List<Boleto> boletosEnviarOnline = new ArrayList<>();

		List<BancoOnlineRetornoBoleto> boletosRetornoMensagem = new ArrayList<>();

		if(boletos != null) {
			for (Boleto boleto : boletos) {
				if(reenviarBoleto) {
					boletosEnviarOnline.add(boleto);
					continue;
				}
				// The check digit, when present, is appended to the nosso número for the query;
				// for example "123" with digit "4" is queried as "1234".
				String nossoNumero = boleto.getNossoNumero();
				if (!Util.stringNullOrEmpty(boleto.getDigitoNossoNumero())) {
					nossoNumero += boleto.getDigitoNossoNumero();
				}
				// Each boleto must have a carteira here, because its code is read directly.
				BancoOnlineRetornoBoleto retornoBoleto = consultarBoleto(nossoNumero, boleto.getCarteira().getCodigo());
				// A null query result is taken to mean the bank does not have the boleto, so it is
				// queued for sending.
				if (retornoBoleto == null) {
					boletosEnviarOnline.add(boleto);
				} else {
					retornoBoleto.setIdentificacaoBoletoEmpresa(boleto.getIdentificacaoEmpresa());
					retornoBoleto.setMensagem(XorStringDecoderB.decryptWithFixedKey(""));
					retornoBoleto.setStatusCobrancaOnline(StatusCobrancaOnline.ENVIADA);
					boletosRetornoMensagem.add(retornoBoleto);
				}
			}
		}

		BancoOnlineRetorno retorno;
		// The bank is called only when something is left to send; otherwise an empty result is
		// built so the merge below still works.
		if(!Util.listNullOrEmpty(boletosEnviarOnline)) {
			retorno = bancoOnline.enviarBoletos(
					contaCorrente.getTipoAmbienteIntegracao(),
					contaCorrente.getChaveAPI(),
					contaCorrente.getClientSecret(),
					boletosEnviarOnline);
		} else {
			retorno = new BancoOnlineRetorno();
		}

		// Already-registered boletos are appended after the bank's response, so callers see both
		// in the same list.
		retorno.getBoletos().addAll(boletosRetornoMensagem);

		return retorno;
	}

	public BancoOnlineRetorno imprimirBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		return bancoOnline.imprimirBoleto(
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				boleto);
	}

	public BancoOnlineRetorno prorrogarBoletos(List<Boleto> boletos) throws UnicoMensagemUsuarioException {
		return bancoOnline.prorrogarBoletos(
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				boletos);
	}

	public BancoOnlineRetorno comandarBaixaBoletos(List<Boleto> boletos) throws UnicoMensagemUsuarioException {
		return bancoOnline.comandarBaixaBoletos(
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				boletos);
	}

	public BancoOnlineRetorno negativarPagadoresBoletos(List<Boleto> boletos) throws UnicoMensagemUsuarioException {
		return bancoOnline.negativarPagadoresBoletos(
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				boletos);
	}

	public BancoOnlineRetorno protestarBoletos(List<Boleto> boletos) throws UnicoMensagemUsuarioException {
		return bancoOnline.protestarBoletos(
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				boletos);
	}

	public BancoOnlineRetorno buscarMovimentacoes(Sessao sessao, LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException {
		return buscarMovimentacoes(sessao, dataInicio, dataFim, false);
	}

	public BancoOnlineRetorno buscarMovimentacoes(Sessao sessao, LocalDate dataInicio, LocalDate dataFim, boolean isRetornoCompleto) throws UnicoMensagemUsuarioException {
		return bancoOnline.buscarMovimentacoes(
				sessao,
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				contaCorrente.getAgencia(),
				contaCorrente.getNumeroConta(),
				contaCorrente.getContaDV(),
				contaCorrente.getCodigoCedente(),
				dataInicio,
				dataFim,
				isRetornoCompleto);
	}

	public boolean isPossuiConsultaExtratoOnline() {
		return bancoOnline.possuiConsultaExtratoOnline();
	}

	/**
	 * The account is identified by the number and its check digit joined as text; for example
	 * "12345" and "6" become "123456".
	 */
	public BancoOnlineRetorno buscarExtratoContaCorrente(LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException {
		return bancoOnline.buscarExtratoContaCorrente(
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				(contaCorrente.getNumeroConta() + contaCorrente.getContaDV()),
				dataInicio,
				dataFim);
	}

	public BancoOnlineRetorno buscarSaldoContaCorrente() throws UnicoMensagemUsuarioException {
		return bancoOnline.buscarSaldoContaCorrente(
				contaCorrente.getTipoAmbienteIntegracao(),
				contaCorrente.getChaveAPI(),
				contaCorrente.getClientSecret(),
				(contaCorrente.getNumeroConta() + contaCorrente.getContaDV()));
	}

	/**
	 * Asks the bank about each payment by its typed code before paying, so an item already QUITADO
	 * or BAIXADO is reported rather than paid again.
	 */
	public BancoOnlineRetorno pagarBoletos(List<FinanceiroDado> financeiroDados) throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> pagamentosParaInserir = new ArrayList<>();
		List<BancoOnlineRetornoPagamento> pagamentosQuitados = new ArrayList<>();

		//Montar os dados para armazenamento interno, caso exista um boleto já pago não pago novamente
		for (FinanceiroDado financeiroDado : financeiroDados) {

			BancoOnlineRetornoPagamento pagamento = bancoOnline.consultarBoletoPagamento(
					contaCorrente.getTipoAmbienteIntegracao(),
					contaCorrente.getChaveAPI(),
					contaCorrente.getClientSecret(),
					(contaCorrente.getNumeroConta() + contaCorrente.getContaDV()),
					financeiroDado.getCodigoDigitado());

			// The barcode from the query is copied onto the item, and is cleared when the bank
			// returned nothing.
			financeiroDado.setCodigoBarras(pagamento != null ? pagamento.getCodigoBarras() : null);

			// An item is paid unless the bank reports it as QUITADO or BAIXADO; an item with no
			// result or no status is also paid.
			if(pagamento == null || pagamento.getStatusDocumentoFinanceiro() == null || !pagamento.getStatusDocumentoFinanceiro().in(StatusDocumentoFinanceiro.QUITADO, StatusDocumentoFinanceiro.BAIXADO)) {
				pagamentosParaInserir.add(financeiroDado);
			} else {
				pagamentosQuitados.add(pagamento);
			}
		}

		BancoOnlineRetorno retorno;
		// As in enviarBoletos, the payment call is skipped when every item is already settled.
		if(!Util.listNullOrEmpty(pagamentosParaInserir)) {
			retorno = bancoOnline.pagarBoletos(
					contaCorrente.getTipoAmbienteIntegracao(),
					contaCorrente.getChaveAPI(),
					contaCorrente.getClientSecret(),
					contaCorrente.getAgencia(), (contaCorrente.getNumeroConta() + contaCorrente.getContaDV()),
					pagamentosParaInserir);
		} else {
			retorno = new BancoOnlineRetorno();
		}

		// Settled items are added to the returned payments, so the result covers every input item.
		retorno.getPagamentos().addAll(pagamentosQuitados);

		return retorno;
	}

	public BancoOnlineRetornoPagamento consultarPagamento(FinanceiroDado financeiroDado) throws UnicoMensagemUsuarioException {
		return null;
	}

	public void processarNotificacao(List<WebHookNotificacao> webHookNotificacoes) throws UnicoMensagemUsuarioException {
		bancoOnline.processarNotificacao(webHookNotificacoes);
	}

	public boolean possuiPagamentoOnline() {
		return bancoOnline.possuiPagamentoOnline();
	}

	/**
	 * Looks up the bank again on each call and returns null if the bank is missing or its code has
	 * no matching constant.
	 */
	public BancoDisponivelIntegracaoAPI getBancoAPI() {
		Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
		BancoDisponivelIntegracaoAPI bancoAPI = null;
		if (banco != null) {
			bancoAPI = EnumUtils.getPorId(BancoDisponivelIntegracaoAPI.class, banco.getCodigo());
		}
		return bancoAPI;
	}

	public ContaCorrente getContaCorrente() {
		return contaCorrente;
	}

	/**
	 * Passes the session, this account and the wrapper to the chosen implementation's
	 * initial-setup routine.
	 */
	public BancoOnlineRetorno configuracaoInicial(Sessao sessao, ConfigInicialWrapper dados) throws UnicoMensagemUsuarioException {
		return bancoOnline.configuracaoInicial(sessao, contaCorrente, dados);
	}
}
