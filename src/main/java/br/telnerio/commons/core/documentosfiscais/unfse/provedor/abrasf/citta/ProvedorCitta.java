/*
 * Adapts the generic ABRASF provider to one municipal NFS-e web service, covering synchronous RPS
 * batch sending, cancellation and query. Each operation builds its XML with an inherited montaXml
 * method, saves the request and the SOAP envelope through the transmitter's file storage, posts it
 * with UniSoapNfseCitta to the URL resolved from the provider's IBGE municipality, and turns the
 * XStream-parsed response into a RetornoProvedor. The overridden value, code and description hooks
 * are read by the inherited XML builders, so they decide the amounts and text placed in each RPS.
 * No state is kept between calls apart from the transmitter given at construction.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream.CancelarNfseRespostaCitta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream.ConsultarNfseRpsRespostaCitta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream.ListaMensagemRetornoCitta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream.RecepcionarLoteRpsSincronoRespostaCitta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class ProvedorCitta extends ProvedorAbrasf {
	/**
	 * The transmitter handed to the superclass is what getTransmissor later returns, and its file
	 * storage receives every XML written here.
	 */
	public ProvedorCitta(final TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	/**
	 * The send, cancel and query paths in this class take their address from getUrlTransmissao
	 * with the resolved municipality.
	 */
	@Override
	protected String getUrlProvedor(final Parametros parametros) {
		return null;
	}

	/**
	 * A new array of eight entries is built on each call, so callers never share one array
	 * instance.
	 */
	@Override
	public Parametro[] getParametro() {
		return new Parametro[] { new Parametro(decryptWithFixedKey(""),
				"", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""),
						"", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""),
						"", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""),
						"", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""),
						"", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""),
						"", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""),
						"", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""),
						"", decryptWithFixedKey("")) };
	}

	@Override
	public RetornoProvedor enviarRps(final ListenerProcessoNfse listener, final Proxy proxy,
			final SignatureNFSe assinatura, final Parametros parametros, final Prestador prestador,
			final List<Rps> rpsList) throws UnicoMensagemUsuarioException {
		// The synchronous flag is true only for exactly one RPS; the list must not be empty
		// because the send path reads its first element to name the response file.
		return enviarRpsVersao2(listener, proxy, assinatura, parametros, prestador, rpsList, rpsList.size() == 1);
	}

	@Override
	public RetornoProvedor cancelarRps(final Proxy proxy, final SignatureNFSe assinatura,
			final Parametros parametros, final Prestador prestador, final Rps rps, final String motivo)
			throws UnicoMensagemUsuarioException {
		// The reason is stored on the RPS first because montaXmlCancelamentoVersao2 receives only
		// the RPS and the provider, so the reason has to travel inside the RPS.
		rps.comMotivoCancelamento(motivo);
		return cancelarRpsVersao2(proxy, assinatura, parametros, prestador, rps, motivo);
	}

	@Override
	public RetornoProvedor consultarRps(final Proxy proxy, final SignatureNFSe assinatura,
			final Parametros parametros, final Prestador prestador, final String usuario, final String serie,
			final String protocolo, final String codigoVerificacao, final String numeroRPS, final String numeroNFSe,
			final Long lote, final String situacao, final LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
		// The query XML is built from the provider, the RPS number and the series only.
		return consultaRpsVersao2(proxy, assinatura, parametros, prestador, usuario, serie, numeroRPS, codigoVerificacao, numeroNFSe);
	}

	/**
	 * Builds, stores and sends the batch, then reads any notes returned in the same synchronous
	 * response and fetches each note's signed XML with a further query.
	 */
	private RetornoProvedor enviarRpsVersao2(final ListenerProcessoNfse listener, final Proxy proxy,
			final SignatureNFSe assinatura, final Parametros parametros, final Prestador prestador,
			final List<Rps> rpsList, final boolean loteUnico) throws UnicoMensagemUsuarioException {
		// Cria o XML do lote de RPS para envio
		listener.mandarMensagem(decryptWithFixedKey(""), false);
		// The same text produced here, after the edits below, is what gets saved, wrapped in the
		// envelope and returned as the sent XML.
		final String xml = montaXmlEnvioVersao2(parametros, prestador, rpsList, loteUnico);
		// replaceAll treats each first argument as a regular expression, so special characters
		// there act as patterns, not literal text.
		String xmlEnvio = xml.replaceAll(decryptWithFixedKey(""),
				decryptWithFixedKey("")).replaceAll(
						decryptWithFixedKey(""),
								decryptWithFixedKey("")).replaceAll(decryptWithFixedKey(""),
										decryptWithFixedKey(""));
		// Keeps only the text after the first occurrence of the marker; if the marker is absent
		// indexOf gives -1, the start becomes 0 and the whole string is kept.
		xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(decryptWithFixedKey("")) + 1);
		// Grava o XML gerado em sistema para posterior consumo
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
						+ decryptWithFixedKey(""), xmlEnvio);

		// Envia o XML através de SOAP para o provedor
		final MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// The municipality looked up from the provider's IBGE code supplies both the transmission
		// URL and, later, the city site used in note links.
		final String urlTransmissao = getUrlTransmissao(municipio, parametros);
		final String soapAction = decryptWithFixedKey("");
		final UniSoapNfseCitta soap = new UniSoapNfseCitta(urlTransmissao, soapAction, decryptWithFixedKey(""));
		// The envelope is set before it is saved and before consumir, and both of those later
		// calls pass null instead of the XML again.
		soap.setEnvelope(xmlEnvio);

		// Grava o XML gerado em sistema para posterior consumo
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
						+ decryptWithFixedKey(""), soap.getEnvelope(null, xmlEnvio));

		// Grava o retorno do web service do provedor através do SOAP enviado
		final RecepcionarLoteRpsSincronoRespostaCitta resposta = soap.consumir(null,
				RecepcionarLoteRpsSincronoRespostaCitta.class);
		// The parsed response is serialized back to XML only to store it, in a file named after
		// the first RPS note number.
		final String retorno = XStreamUtil.toXml(resposta, true,
				new Class[] { RecepcionarLoteRpsSincronoRespostaCitta.class });
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey("") + rpsList.get(0).getNumeroNotaFiscal()
						+ decryptWithFixedKey(""), retorno);
		listener.mandarMensagem(decryptWithFixedKey(""), true);
		// Messages are joined with the top-level list first and then the batch-level list, with a
		// separator added only between entries, never before the first.
		final StringBuilder mensagens = new StringBuilder();
		// Concatena as mensagens de retorno do provedor
		if (resposta.getListaMensagemRetorno() != null) {
			for (final ListaMensagemRetornoCitta mensagemRetorno : resposta.getListaMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append("");
				}
				mensagens.append(mensagemRetorno.getMensagem());
			}
		}
		if (resposta.getListaMensagemRetornoLote() != null && resposta.getListaMensagemRetornoLote()
				.getListaMensagemRetorno() != null) {
			for (final ListaMensagemRetornoCitta mensagemRetorno : resposta.getListaMensagemRetornoLote()
					.getListaMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append("");
				}
				mensagens.append(mensagemRetorno.getMensagem());
			}
		}
		// No overall status is set here; each note returned carries its own status in the batch
		// entries added below.
		final RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
				.comMensagem(mensagens.toString()).comXmlEnvio(xmlEnvio);
				/*
				 * Se o envio retornou ATÉ aqui em modo sincrono a NFSe já foi autorizada, lista todas e 
				 * busca a NFSe através do provedor para formação do XML autorizado pela prefeitura.
				 */
				if (resposta.getListaNfse() != null && resposta.getListaNfse().getCompNfse() != null) {
					// One entry per returned note, each costing one extra call to buscarXmlNfse to
					// get the XML signed by the city.
					for (final TcCompNfse2 nfse : resposta.getListaNfse().getCompNfse()) {
						final String numeroNotaFiscal = nfse.getNfse().getInfNfse()
								.getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico()
								.getRps().getIdentificacaoRps().getNumero();
						// The link is the city site, a fixed marker and the verification code, so
						// a missing code still yields a link ending in that marker plus the text
						// "null".
						final String codigoVerificacao = nfse.getNfse().getInfNfse().getCodigoVerificacao(),
								sitePrefeitura = municipio.getSitePrefeitura(),
								linkNfse = sitePrefeitura + decryptWithFixedKey("")
								+ codigoVerificacao,
										numeroNfse = nfse.getNfse().getInfNfse().getNumero();
										// Busca através de consulta o XML assinado pela prefeitura
										final String xmlNfse = buscarXmlNfse(proxy, assinatura, parametros, prestador,
												codigoVerificacao, nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
												.getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(),
												null, numeroNfse, numeroNotaFiscal, null, null);
										// A note with verification code "ABC123" is marked
										// AUTORIZADA; a null or empty code marks it REJEITADA.
										final NFSeRetornoLote nfseRetorno = NFSeRetornoLote.novaNFSeRetorno()
												.comNumeroRps(numeroNotaFiscal).comNumeroNfse(numeroNfse).comLinkNfse(linkNfse)
												.comCodigoVerificacao(codigoVerificacao)
												.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA
														: StatusNfse.REJEITADA)
												.comXmlAutorizado(xmlNfse);
										// The per-note message is a fixed prefix followed by the
										// status description.
										nfseRetorno.comMensagem(
												decryptWithFixedKey("") + nfseRetorno.getStatus().getDescricao());
										retornoProvedor.addNfseRetornoLote(nfseRetorno);
					}
				}
				// When the response lists no notes, the result carries only the joined messages
				// and the sent XML.
				return retornoProvedor;
	}

	/**
	 * Sends a cancellation for the RPS and reports CANCELADA only when the response includes a
	 * cancellation record.
	 */
	private RetornoProvedor cancelarRpsVersao2(final Proxy proxy, final SignatureNFSe assinatura,
			final Parametros parametros, final Prestador prestador, final Rps rps, final String motivo)
			throws UnicoMensagemUsuarioException {
		// Cria o XML do cancelamento da NFSe para montagem do SOAP
		final String xmlEnvio = montaXmlCancelamentoVersao2(rps, prestador);

		// Grava o XML gerado em sistema para posterior consumo
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey("") + rps.getNumero()
						+ decryptWithFixedKey(""), xmlEnvio);

		// Envia o XML através de SOAP para o provedor
		final MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// The request file is named after the RPS number, while the envelope file further up is
		// named after the current date and time.
		final String urlTransmissao = getUrlTransmissao(municipio, parametros);
		final String soapAction = decryptWithFixedKey("");
		final UniSoapNfseCitta soap = new UniSoapNfseCitta(urlTransmissao, soapAction,
				decryptWithFixedKey(""));
		soap.setEnvelope(xmlEnvio);

		// Grava o XML gerado ao final para posterior consumo
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
						+ decryptWithFixedKey(""), soap.getEnvelope(null, xmlEnvio));

		// Consome o web service do provedor através do SOAP enviado
		final CancelarNfseRespostaCitta resposta = soap.consumir(null, CancelarNfseRespostaCitta.class);
		// The response XML is not written to storage here; it is only returned through
		// comXmlRetorno.
		final String retorno = XStreamUtil.toXml(resposta, true, new Class[] { CancelarNfseRespostaCitta.class });

		// Concatena todos os retornos do provedor
		final StringBuilder mensagens = new StringBuilder();
		// Sem retorno de cancelamento a NFSe é considerada rejeitada
		StatusNfse statusNfse = StatusNfse.REJEITADA;
		// With a cancellation record and two provider messages, the status is CANCELADA and the
		// text is a fixed confirmation followed by both messages.
		if (resposta.getRetCancelamento() != null) {
			statusNfse = StatusNfse.CANCELADA;
			mensagens.append(decryptWithFixedKey(""));
		}
		// Provider messages are appended even when the note was cancelled, so warnings reach the
		// caller in either case.
		if (resposta.getListaMensagemRetorno() != null) {
			for (final ListaMensagemRetornoCitta mensagemRetorno : resposta.getListaMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(mensagemRetorno.getMensagem());
			}
		}
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(mensagens.toString())
				.comXmlEnvio(xmlEnvio).comXmlRetorno(retorno);
	}

	/**
	 * Queries a note by RPS number and series and derives its status from what the response
	 * contains.
	 */
	private RetornoProvedor consultaRpsVersao2(final Proxy proxy, final SignatureNFSe assinatura,
			final Parametros parametros, final Prestador prestador, final String usuario, final String serie,
			final String numeroRPS, final String codigoVerificacao, final String numeroNFSe)
					throws UnicoMensagemUsuarioException {
		// Cria o XML da consulta para montagem do SOAP
		final String xmlEnvio = montaXmlConsultaVersao2(prestador, numeroRPS, serie);

		// Grava o XML gerado em sistema para posterior consumo
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey(""), xmlEnvio);

		// Envia o XML através de SOAP para o provedor
		final MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		final String urlTransmissao = getUrlTransmissao(municipio, parametros);
		final String soapAction = decryptWithFixedKey("");
		final UniSoapNfseCitta soap = new UniSoapNfseCitta(urlTransmissao, soapAction,
				decryptWithFixedKey(""));
		soap.setEnvelope(xmlEnvio);

		// Consome o web service do provedor através do SOAP enviado
		final ConsultarNfseRpsRespostaCitta resposta = soap.consumir(null, ConsultarNfseRpsRespostaCitta.class);
		final String retorno = XStreamUtil.toXml(resposta, true,
				new Class[] { ConsultarNfseRpsRespostaCitta.class });

		// Concatena todos os retornos do provedor
		final StringBuilder mensagens = new StringBuilder();
		/*
		 * Como é uma consulta, parte de AGUARDANDO_RETORNO para não alterar o status da nota
		 */
		StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
		// A cancellation record wins over the note itself: a response holding both is reported as
		// CANCELADA.
		if (resposta.getCompNfse() != null) {
			if (resposta.getCompNfse().getNfseCancelamento() != null) {
				statusNfse = StatusNfse.CANCELADA;
				mensagens.append(decryptWithFixedKey(""));
			} else if (resposta.getCompNfse().getNfse() != null) {
				statusNfse = StatusNfse.AUTORIZADA;
				mensagens.append(decryptWithFixedKey(""));
			}
		}
		// Runs after the note checks, so a matching error code overrides CANCELADA or AUTORIZADA
		// with REJEITADA; every returned message must have a non-null code or startsWith throws.
		if (!Util.listNullOrEmpty(resposta.getListaMensagemRetorno())) {
			for (final ListaMensagemRetornoCitta mensagemRetorno : resposta.getListaMensagemRetorno()) {
				// Códigos de retorno com este prefixo marcam a nota como rejeitada
				if (mensagemRetorno.getCodigo().startsWith(decryptWithFixedKey(""))) {
					statusNfse = StatusNfse.REJEITADA;
				}
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(mensagemRetorno.getMensagem());
			}
		}
		// With no note and no messages the status stays AGUARDANDO_RETORNO and the message is
		// empty.
		final RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse)
				.comMensagem(mensagens.toString());

		// Fields are filled whenever the note is present, even if it is also cancelled or
		// rejected; the response XML is attached only in this case.
		if (resposta.getCompNfse() != null && resposta.getCompNfse().getNfse() != null) {
			// Busca o número do RPS, o número da NFSe, o link da prefeitura e o código de autenticidade da NFSe
			final String numeroNota = resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
					.getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			// This value is the NFS-e number from the note and goes into comNumero.
			final String linkNota = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
			final String autenticidadeNota = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			final String linkPrefeitura = municipio.getSitePrefeitura() + decryptWithFixedKey("") +
					autenticidadeNota;
			retornoProvedor.comNumeroNotaFiscal(numeroNota).comNumero(linkNota).comLinkNFSe(linkPrefeitura)
			.comCodigoAutenticidade(autenticidadeNota).comXmlRetorno(retorno);
		}
		return retornoProvedor;
	}

	@Override
	protected String getDiscriminacaoServicos(final Parametros parametros, final Rps rps)
			throws UnicoMensagemUsuarioException {
		// The inherited text is kept unless at least one service exists and the configured
		// parameter matches; then a structured block replaces it.
		String descricao = super.getDiscriminacaoServicos(parametros, rps);
		final List<Servico> servicos = rps.getServicos();
		// getString must not return null here, because equals is called on its result.
		if (servicos.size() >= 1 && parametros.getString(decryptWithFixedKey("")).equals("")) {
			final StringBuilder sbDescricao = new StringBuilder();
			sbDescricao.append(decryptWithFixedKey(""));
			int cont = 0;
			for (final Servico servico : servicos) {
				cont++;
				// Blocks after the first are preceded by a space, so three services give two
				// separating spaces.
				if (cont > 1) {
					sbDescricao.append(" ");
				}
				String discriminacao = servico.getDescricao();
				// Only the last service gets the RPS observation appended, and only when a second
				// parameter matches and the observation is not empty.
				if (cont == servicos.size() && (parametros.getString(decryptWithFixedKey(""))
						.equalsIgnoreCase(""))) {
					if (!Util.stringNullOrEmpty(rps.getObservacao())) {
						discriminacao += decryptWithFixedKey("") + rps.getObservacao();
					}
				}
				sbDescricao.append(decryptWithFixedKey(""));
				sbDescricao.append(decryptWithFixedKey(""))
				.append(discriminacao)
				.append(decryptWithFixedKey(""));
				sbDescricao.append(decryptWithFixedKey(""))
				.append(servico.getCodigoItemListaServico())
				.append(decryptWithFixedKey(""));
				sbDescricao.append(decryptWithFixedKey(""))
				.append(servico.getQuantidade()).append(decryptWithFixedKey(""));
				sbDescricao.append(decryptWithFixedKey(""))
				.append(servico.getPrecoUnitario()).append(decryptWithFixedKey(""));
				sbDescricao.append(decryptWithFixedKey(""))
				.append(servico.getAliquotaISS().divide(Util.CEM, 4, RoundingMode.HALF_EVEN)).append(decryptWithFixedKey(""));
				sbDescricao.append(decryptWithFixedKey(""));
				sbDescricao.append(decryptWithFixedKey(""));
			}
			sbDescricao.append(decryptWithFixedKey(""));
			descricao = sbDescricao.toString();
		}
		return descricao;
	}

	@Override
	protected BigDecimal getValorTotal(final Rps rps) {
		// Sums the service totals starting from zero, so an empty service list gives 0 and a null
		// service total throws inside add.
		return rps.getServicos().stream().map(Servico::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorDescontoCondicionado(final Rps rps) {
		// Same summing rule as the total: zero for no services.
		return rps.getServicos().stream().map(Servico::getValorDescontoCondicionado).reduce(BigDecimal.ZERO,
				BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorDescontoIncondicionado(final Rps rps) {
		return rps.getServicos().stream().map(Servico::getValorDescontoIncondicionado).reduce(BigDecimal.ZERO,
				BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorOutrasRetencoes(final Rps rps) {
		// From here on, retention and tax values are read directly from the RPS instead of being
		// summed per service.
		return rps.getValorOutrasRetencoes();
	}

	@Override
	protected BigDecimal getValorCofins(final Rps rps) {
		return rps.getValorRetencaoCOFINS();
	}

	@Override
	protected BigDecimal getValorCsll(final Rps rps) {
		return rps.getValorRetencaoCSLL();
	}

	@Override
	protected BigDecimal getValorInss(final Rps rps) {
		return rps.getValorRetencaoINSS();
	}

	@Override
	protected BigDecimal getValorIr(final Rps rps) {
		return rps.getValorRetencaoIR();
	}

	@Override
	protected BigDecimal getValorIss(final Parametros parametros, final Prestador prestador, final Rps rps,
			final Servico servico) {
		// The servico argument is not used; the value is the RPS-level ISS whichever service is
		// passed.
		return rps.getValorISS();
	}

	@Override
	protected BigDecimal getValorPis(final Rps rps) {
		return rps.getValorRetencaoPIS();
	}

	@Override
	protected BigDecimal getValorBaseCalculoISS(final Rps rps) {
		return rps.getValorBaseCalculoISS();
	}

	@Override
	protected BigDecimal getValorIssRetido(final Rps rps) {
		return rps.getValorISSRetido();
	}

	@Override
	protected BigDecimal getValorLiquidoNfse(final Rps rps) {
		// Every retention getter must return non-null, since add is called on each result.
		final BigDecimal totalRetencoes = rps.getValorRetencaoPIS().add(rps.getValorRetencaoCOFINS())
				.add(rps.getValorRetencaoCSLL()).add(rps.getValorRetencaoINSS()).add(rps.getValorRetencaoIR());
		// With net 1000, ISS withheld 20, PIS 6.50, COFINS 30, CSLL 10, INSS 0 and IR 15,
		// retentions total 61.50 and the result is 1000 - 20 - 61.50 = 918.50.
		return rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(totalRetencoes);
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(final Parametros parametros) throws UnicoMensagemUsuarioException {
		// Grouping of items by service code depends only on whether the configured parameter
		// matches.
		return parametros.getString(decryptWithFixedKey("")).equals("");
	}

	@Override
	public String getIdInfRps(final Rps rps) {
		// The id is a fixed prefix followed by the RPS note number, so two RPS with the same note
		// number get the same id.
		return decryptWithFixedKey("") + rps.getNumeroNotaFiscal();
	}

	@Override
	protected String getVersaoLote2(final Parametros parametros) {
		// The batch version is fixed, whatever the parameters hold.
		return decryptWithFixedKey("");
	}

	@Override
	protected String getCodigoItemListaServico(final Servico servico, final Parametros parametros)
			throws UnicoMensagemUsuarioException {
		String codigoItemListaServico = super.getCodigoItemListaServico(servico, parametros);
		if (!Util.stringNullOrEmpty(codigoItemListaServico)) {
			// A numeric parent code is divided by Util.CEM to two decimal places; a non-numeric
			// code makes the BigDecimal constructor throw NumberFormatException.
			codigoItemListaServico = new BigDecimal(codigoItemListaServico).divide(Util.CEM, 2,
					RoundingMode.HALF_EVEN).toString();
		}
		// Null or empty codes skip the division and go straight to Util.zeroEsquerda with width 5.
		return Util.zeroEsquerda(codigoItemListaServico, 5);
	}

}
