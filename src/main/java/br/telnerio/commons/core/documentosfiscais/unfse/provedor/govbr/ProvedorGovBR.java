/*
 * Sends, queries and cancels NFS-e documents through a municipal SOAP web service, built on the
 * ABRASF 2.x provider and its XML builders and response classes. Each operation follows the same
 * path. It builds the XML with a parent helper and signs it where needed, then cuts off the header
 * and saves a copy through the transmitter's file storage. It then picks the municipality's
 * production or homologation URL from a parameter, posts the envelope with UniSoapNfseGovBR and
 * maps the typed response into a RetornoProvedor. A single RPS goes through a synchronous
 * operation, while larger lots are sent, then queried by protocol after a configurable wait.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.govbr;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.MotivoCancelamentoAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Overrides only what differs from ProvedorAbrasf: transport, response mapping, the service item
 * code format and whether the ISS rate and value are sent.
 */
public class ProvedorGovBR extends ProvedorAbrasf {

	/**
	 * The transmitter is kept by the parent; getTransmissor() later supplies the file storage used
	 * to save each outgoing XML.
	 */
	public ProvedorGovBR(final TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	@Override
	public  NaturezaOperacao[] getNaturezaOperacao() {
		return null;
	}
	
	/**
	 * Declares the seven configuration entries this provider exposes; a new array is built on
	 * every call.
	 */
	@Override
	public Parametro[] getParametro() {
		return new Parametro[] {
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""))
		};
	}

	/**
	 * Never throws. If the parameter lookup fails with UnicoMensagemUsuarioException, a fixed
	 * default is returned instead. The result is passed as the version argument to every
	 * UniSoapNfseGovBR built here and also serves as the lot version through getVersaoLote2.
	 */
	private String getVersaoAbrasf(Parametros parametros) {
		String sRetorno;
		try {
			sRetorno = parametros.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			sRetorno = XorStringDecoderB.decode("");
		}
		return sRetorno;
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, 
			SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
		// Exactly one RPS selects the synchronous branch below; any other size, including an empty
		// list, goes to the asynchronous lot branch.
		boolean isLoteUnitario = listaRps.size() == 1;
		listener.mandarMensagem(XorStringDecoderB.decode(""), Boolean.FALSE);
		// The same flag goes to the XML builder and to the signer, so the document layout and the
		// signing step agree on single versus lot form.
		final String xmlEnvio = assinador.assinarDocumentoDeEnvio(montaXmlEnvioVersao2(parametros, prestador, listaRps, isLoteUnitario), isLoteUnitario);
		String xmlEnvioAssinado = xmlEnvio;
		// Keeps the text starting two characters past the first occurrence of a marker. If the
		// marker is absent, indexOf gives -1 and the cut starts at index 1 (-1 + 2), dropping only
		// the first character.
		String xmlEnvioSemCabecalho = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decode("")) + 2);
		// The file name includes the current date and time, so repeated sends produce separate
		// files rather than overwriting one.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""),xmlEnvioSemCabecalho);
		final MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// One value of this parameter selects the municipality's production URL; any other value
		// selects homologation. The same rule is repeated in every operation of this class.
		final String url = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao(): municipio.getUrlHomologacao();
		final UniSoapNfseGovBR soap;
		RetornoProvedor retornoProvedor = null;
		if (isLoteUnitario) {
			soap = new UniSoapNfseGovBR(url, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), getVersaoAbrasf(parametros));
			soap.setEnvelope(xmlEnvioSemCabecalho);
			// consumir posts the envelope and returns the response already parsed into the
			// requested class.
			EnviarLoteRpsSincronoResposta2 retornoEnvio = soap.consumir(getSslConnectionFactory(url),
					EnviarLoteRpsSincronoResposta2.class);
			listener.mandarMensagem(XorStringDecoderB.decode(""), Boolean.TRUE);
			String resultado;
			StringBuilder sderro = new StringBuilder();
			// All service messages are joined into one string, with a separator between them, and
			// become the overall message of the result.
			final ListaMensagemRetorno listaMensagem = retornoEnvio.getListaMensagemRetorno();
			if (listaMensagem != null) {
				for (Iterator<TcMensagemRetorno> iter = listaMensagem.getMensagemRetorno().iterator(); iter.hasNext();) {
					final TcMensagemRetorno msg = iter.next();
					if (sderro.length() > 0) {
						sderro.append("");
					}
					sderro.append(msg.getMensagem());
				}
			}
			resultado = sderro.toString();
			retornoProvedor = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(resultado)
					.comXmlEnvio(xmlEnvioSemCabecalho);
			// One NFSeRetornoLote is produced for each authorized document in the response; when
			// the response has no list, the result carries only the messages.
			if (retornoEnvio.getListaNfse() != null) {
				final List<TcCompNfse2> listaCompNfse = retornoEnvio.getListaNfse().getCompNfse();
				for (Iterator<TcCompNfse2> iter = listaCompNfse.iterator(); iter.hasNext();) {
					final TcCompNfse2 nfse = iter.next();
					final String numeroRps = nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					final String numero = nfse.getNfse().getInfNfse().getNumero();
					final String cod = nfse.getNfse().getInfNfse().getCodigoVerificacao();
					// Fetches the authorized XML separately for each document, so a response with
					// n documents costs n further calls. The protocol argument is null here
					// because the synchronous send returns none.
					String xml = buscarXmlNfse(proxy, assinador, parametros, prestador, cod,
							nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numero, numeroRps,null,null);
					// Status is decided only by the verification code: null or empty gives
					// REJEITADA, anything else gives AUTORIZADA.
					NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numero)
							.comLinkNfse(null)
							.comCodigoVerificacao(cod)
							.comStatus((Util.stringNullOrEmpty(cod) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA))
							.comXmlAutorizado(xml);
					// The message is a fixed prefix followed by the status description.
					retornoLote.comMensagem(XorStringDecoderB.decode("")+retornoLote.getStatus().getDescricao());
					retornoProvedor.addNfseRetornoLote(retornoLote);
				} 
			}
		} else {
			String codigoOperacao = XorStringDecoderB.decode("");
			// The lot branch uses a different operation code and parses into
			// EnviarLoteRpsResposta2, which carries a protocol instead of the documents
			// themselves.
			soap = new UniSoapNfseGovBR(url, codigoOperacao, XorStringDecoderB.decode(""), getVersaoAbrasf(parametros));
			soap.setEnvelope(xmlEnvioSemCabecalho);
			final EnviarLoteRpsResposta2 retornoEnvio = soap.consumir(getSslConnectionFactory(url), EnviarLoteRpsResposta2.class);
			listener.mandarMensagem(XorStringDecoderB.decode(""), Boolean.TRUE);
			listener.mandarMensagem(XorStringDecoderB.decode(""), Boolean.TRUE);
			// A missing protocol becomes null, which the check below treats like an empty one.
			String protocol = retornoEnvio.getProtocolo() != null ? retornoEnvio.getProtocolo().toString() : null;
			if (!Util.stringNullOrEmpty(protocol)) {
				// With a protocol, the lot is queried straight away (after the wait inside
				// consultarEnvioLoteVersao2). The lot number and the sent XML are then added to
				// that query's result.
				retornoProvedor = consultarEnvioLoteVersao2(proxy, assinador, parametros, prestador, protocol)
						.comCodigoLote(retornoEnvio.getNumeroLote().toString())
						.comXmlEnvio(xmlEnvioSemCabecalho);
			} else {
				// Without a protocol the lot counts as refused: the status is REJEITADA and the
				// service messages follow the fixed text on a new line. If there are no messages,
				// the newline is omitted as well.
				StringBuilder sderro = new StringBuilder();
				if (retornoEnvio.getListaMensagemRetorno() != null && retornoEnvio.getListaMensagemRetorno().getMensagemRetorno() != null) {
					for (Iterator<TcMensagemRetorno> iter = retornoEnvio.getListaMensagemRetorno().getMensagemRetorno().iterator(); iter.hasNext();) {
						final TcMensagemRetorno msg = iter.next();
						if (sderro.length() > 0) {
							sderro.append(XorStringDecoderB.decode(""));
						}
						sderro.append(msg.getMensagem());
					}
				}
				retornoProvedor = RetornoProvedor.novoRetornoProvedor()
						.comStatusNfse(StatusNfse.REJEITADA)
						.comMensagem(XorStringDecoderB.decode("") + (sderro.length() > 0? "\n"+sderro.toString():""));
			}
		}
		return retornoProvedor;
	}
	
	/*
	 * Consulta situação do lote enviado pela versão 2
	 */
	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
		// The wait in seconds comes from a parameter. It falls back to 3 when the parameter is
		// missing or is not an integer; for example "5" gives 5 and a 5000 ms wait.
		Integer iZeroEnvioRetornoLote = Integer.valueOf(3);
		try {
			iZeroEnvioRetornoLote = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException e) {
			iZeroEnvioRetornoLote = 3;
		} catch (UnicoMensagemUsuarioException e) {
			iZeroEnvioRetornoLote = 3;
		}
		// Gives the service time to process the lot before it is queried. The calling thread is
		// held by Util.espera for the whole wait.
		Util.espera(iZeroEnvioRetornoLote * 1000);
		// Only one query is made. If the lot is not yet processed, the result holds whatever
		// messages the service returns and no documents.
		String xmlConsulta = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		RetornoProvedor retornoProvedor = null;
		final MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		final String url = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao(): municipio.getUrlHomologacao();
		final String codigoOperacao = XorStringDecoderB.decode("");
		final UniSoapNfseGovBR soap = new UniSoapNfseGovBR(url, codigoOperacao, XorStringDecoderB.decode(""), getVersaoAbrasf(parametros));
		soap.setEnvelope(xmlConsulta);
		final ConsultarLoteRpsResposta2 retornoEnvio = soap.consumir(getSslConnectionFactory(url), ConsultarLoteRpsResposta2.class);
		String resultado = "";
		StringBuilder sderro = new StringBuilder();
		final ListaMensagemRetorno listaMensagem = retornoEnvio.getListaMensagemRetorno();
		if (listaMensagem != null) {
			for (Iterator<TcMensagemRetorno> iter = listaMensagem.getMensagemRetorno().iterator(); iter.hasNext();) {
				final TcMensagemRetorno msg = iter.next();
				if (sderro.length() > 0) {
					sderro.append("");
				}
				sderro.append(msg.getMensagem());
			}
		}
		resultado = sderro.toString();
		retornoProvedor = RetornoProvedor.novoRetornoProvedor()
				.comMensagem(resultado)
				.comXmlRetorno(null);
		if (retornoEnvio.getListaNfse() != null) {
			final List<TcCompNfse2> listaCompNfse = retornoEnvio.getListaNfse().getCompNfse();
			for (Iterator<TcCompNfse2> iter = listaCompNfse.iterator(); iter.hasNext();) {
				final TcCompNfse2 nfse = iter.next();
				final String numeroRps = nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				final String numero = nfse.getNfse().getInfNfse().getNumero();
				final String cod = nfse.getNfse().getInfNfse().getCodigoVerificacao();
				// Unlike the synchronous path, the lot protocol is passed on when fetching each
				// document's XML.
				String xml = buscarXmlNfse(proxy, assinador, parametros, prestador, cod,
						nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), 
						null, numero, numeroRps,null,protocolo);
				NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno()
						.comNumeroRps(numeroRps)
						.comNumeroNfse(numero)
						.comLinkNfse(null)
						.comCodigoVerificacao(cod)
						.comStatus((Util.stringNullOrEmpty(cod) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA))
						.comXmlAutorizado(xml);
				retornoLote.comMensagem(XorStringDecoderB.decode("")+retornoLote.getStatus().getDescricao());
				retornoProvedor.addNfseRetornoLote(retornoLote);
			} 
		}
		return retornoProvedor;
	}

	@Override
    public RetornoProvedor cancelarRps(final Proxy proxy,
			SignatureNFSe assinador, final Parametros parametros,
			final Prestador prestador, final Rps rps, String justificativa) throws UnicoMensagemUsuarioException {
		// Cancellation is built from the RPS and provider alone. It is signed with the
		// cancellation-specific signer method and then cut and saved like an envelope, with the
		// file name carrying the RPS number.
		String xmlCancelamento = montaXmlCancelamentoVersao2(rps, prestador);
		String xmlCancelamentoAssinado = assinador.assinarDocumentoDeCancelamento(xmlCancelamento);
		xmlCancelamento = xmlCancelamentoAssinado;
		String xmlEnvioSemCabecalho = xmlCancelamento.substring(xmlCancelamento.indexOf(XorStringDecoderB.decode("")) +2);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("")+ rps.getNumero() + XorStringDecoderB.decode(""),
				xmlEnvioSemCabecalho);
		assinador = null;

		final MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		final String url = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao(): municipio.getUrlHomologacao();
		final UniSoapNfseGovBR soap;
		String codigoOperacao = XorStringDecoderB.decode("");
		soap = new UniSoapNfseGovBR(url, codigoOperacao, XorStringDecoderB.decode(""), getVersaoAbrasf(parametros));
		soap.setEnvelope(xmlEnvioSemCabecalho);
		final CancelarNfseResposta2 retornoEnvio = soap.consumir(getSslConnectionFactory(url),
				CancelarNfseResposta2.class);
		StringBuilder sderro = new StringBuilder();
		// REJEITADA is the default, so a response without a cancellation block is treated as
		// refused, even if it has no messages.
		StatusNfse status = StatusNfse.REJEITADA;

		// A cancellation block makes the status CANCELADA and puts a fixed text first; any service
		// messages follow it, separated.
		if (retornoEnvio.getRetCancelamento() != null) {
			status = StatusNfse.CANCELADA;
			sderro.append(XorStringDecoderB.decode(""));
		}
		if (retornoEnvio.getListaMensagemRetorno() != null) {
			for (Iterator<TcMensagemRetorno> iter = retornoEnvio.getListaMensagemRetorno().getMensagemRetorno().iterator(); iter
					.hasNext();) {
				final TcMensagemRetorno msg = iter.next();
				if (sderro.length() > 0) {
					sderro.append(XorStringDecoderB.decode(""));
				}
				sderro.append(msg.getMensagem());
			}
		}
		// Returns the sent XML together with the response serialized back to XML by XStreamUtil,
		// for storage or display.
		return RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(sderro.toString())
				.comXmlEnvio(xmlEnvioSemCabecalho)
				.comXmlRetorno(XStreamUtil.toXml(retornoEnvio, true, new Class[] {CancelarNfseResposta2.class}));
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, final SignatureNFSe assinador, final Parametros parametros,
			final Prestador prestador, String urlWs, final String numeroRps, String numeroNfse, final String serieRps, String protocolo,
			final String tipoRps, final Long idnfse, final String codigoAutenticidade, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
		// AGUARDANDO_RETORNO stays only when the response has neither a document nor a message
		// that triggers rejection.
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;

		proxy = null;

		// The query is built from the provider, protocol and RPS number; the series, type and
		// dataEmissao arguments are not used in building it.
		final String xmlConsulta = montaXmlConsultaVersao2(prestador, protocolo, numeroRps, true);
		final MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// The urlWs argument is replaced by the municipality URL chosen by the same parameter rule
		// used elsewhere.
		urlWs = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao(): municipio.getUrlHomologacao();
		String codigoOperacao;
		codigoOperacao = XorStringDecoderB.decode("");
		final UniSoapNfseGovBR soap = new UniSoapNfseGovBR(urlWs, codigoOperacao, XorStringDecoderB.decode(""), getVersaoAbrasf(parametros));
		soap.setEnvelope(xmlConsulta);

		final ConsultarNfseRpsResposta2 retornoEnvio = soap.consumir(getSslConnectionFactory(urlWs),
				ConsultarNfseRpsResposta2.class);

		StringBuilder sderro = new StringBuilder();
		// A returned document with a cancellation block means CANCELADA; a document without one
		// means AUTORIZADA. Each also adds a fixed text to the message.
		if (retornoEnvio.getCompNfse() != null) {
			if (retornoEnvio.getCompNfse().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				sderro.append(XorStringDecoderB.decode(""));
			} else {
				status = StatusNfse.AUTORIZADA;
				sderro.append(XorStringDecoderB.decode(""));
			}
		}
		if (retornoEnvio.getListaMensagemRetorno() != null) {
			for (Iterator<TcMensagemRetorno> iter = retornoEnvio.getListaMensagemRetorno().getMensagemRetorno()
					.iterator(); iter.hasNext();) {
				final TcMensagemRetorno msg = iter.next();
				// A message code passing either prefix test sets REJEITADA. This runs after the
				// document check, so it overrides AUTORIZADA or CANCELADA set above.
				if (msg.getCodigo().startsWith(XorStringDecoderB.decode("")) || msg.getCodigo().startsWith("")) {
					status = StatusNfse.REJEITADA;
				}
				if (sderro.length() > 0) {
					sderro.append(XorStringDecoderB.decode(""));
				}
				sderro.append(msg.getMensagem());
			}
		}
		final RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(sderro.toString())
				.comXmlRetorno(XStreamUtil.toXml(retornoEnvio, true, new Class[] {ConsultarNfseRpsResposta2.class}));
		// When a document came back, the RPS number goes into comNumeroNotaFiscal and the NFS-e
		// number into comNumero, along with the verification code.
		if (retornoEnvio.getCompNfse() != null) {
			final String numeroRPS = retornoEnvio.getCompNfse().getNfse().getInfNfse()
					.getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps()
					.getIdentificacaoRps().getNumero();
			numeroNfse  = retornoEnvio.getCompNfse().getNfse().getInfNfse().getNumero();
			final String codAutenticidade = retornoEnvio.getCompNfse().getNfse().getInfNfse()
					.getCodigoVerificacao();
			retornoProvedor
				.comNumeroNotaFiscal(numeroRPS)
					.comNumero(numeroNfse)
					.comLinkNFSe(null)
					.comCodigoAutenticidade(codAutenticidade);
		}
		return retornoProvedor;
	}

	@Override
	public List<RetornoProvedor> processarRetornoLote(final String xml) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(final List<String> arquivoAIDF) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return true;
	}

	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return false;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		return 2000;
	}

	/**
	 * Cancellation reasons are offered from the shared ABRASF enum.
	 */
	@Override
	public Class getClasseEnumMotivoCancelamento() {
		return MotivoCancelamentoAbrasf.class;
	}


	@Override
	public RetornoProvedor inutilizarNumeracao(final Proxy proxy, final SignatureNFSe assinador,
			final Parametros parametros, final Prestador prestador, final String numInutilizacaoInicial,
			final String numInutilizacaoFinal, final String justificativa) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional1() {
		return XorStringDecoderB.decode("");
	}
	
	@Override
	public String getNomeConfiguracaoAdicional2() {
		return null;
	}
	
	@Override
	public String getNomeConfiguracaoAdicional3() {
		return null;
	}
	
	/**
	 * The first additional configuration is offered as NaturezaOperacao values, whatever the
	 * municipality.
	 */
	@Override
	public Class getClasseEnumConfiguracaoAdicional1(final MunicipiosNfseUnico municipio) {
		return  NaturezaOperacao.class;
	}
	
	@Override
	public Class getClasseEnumConfiguracaoAdicional2() {
		return null;
	}
	
	@Override
	public Class getClasseEnumConfiguracaoAdicional3() {
		return null;
	}
	
	@Override
	public Class getClasseEnumSituacaoTributariaNFSe() {
		return null;
	}	

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		return true;
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
		return false;
	}

	/**
	 * Turns the parent's code into a two-decimal value with HALF_EVEN rounding and left-pads it
	 * with zeros to five characters. For example, "701" gives 7.01, then "07.01"; "1401" gives
	 * "14.01". A non-numeric code makes BigDecimal throw NumberFormatException. A null or empty
	 * code skips the division and goes straight to padding.
	 */
	@Override
	protected String getCodigoItemListaServico(Servico servicoRps, Parametros parametros) throws UnicoMensagemUsuarioException {
		String codigoItemListaServico = super.getCodigoItemListaServico(servicoRps, parametros);
		if (!Util.stringNullOrEmpty(codigoItemListaServico)) {
			codigoItemListaServico = new BigDecimal(codigoItemListaServico).divide(Util.CEM,2, RoundingMode.HALF_EVEN).toString();
		}
		return Util.zeroEsquerda(codigoItemListaServico, 5);
	}
	
	/**
	 * The lot version comes from the same parameter as the SOAP version, so the two always match.
	 */
	@Override
	protected String getVersaoLote2(Parametros parametros) {
		return getVersaoAbrasf(parametros);
	}
	
	@Override
	protected BigDecimal getAliquotaISS(final Parametros parametros, final Prestador prestador, final Rps rps, Servico servicoRps)
	{
		BigDecimal aliquota = null;
		boolean isEnviarAliquota = false;
		try {
			// A failed parameter lookup counts as permission to compute the rate.
			isEnviarAliquota = parametros.getString(XorStringDecoderB.decode("")).equals("") || parametros.getString(XorStringDecoderB.decode("")).equals("");
		} catch (final UnicoMensagemUsuarioException e) {
			isEnviarAliquota = true;
		}
		// The parent computes the rate only in these cases: the service is not taxed in the
		// provider's municipality, a Simples Nacional provider has withheld ISS above zero, or the
		// parameters allow it. Otherwise the rate stays null.
		if (!servicoRps.isTributaMunicipioPrestador()
				|| (prestador.isOptanteSimplesNacional() && rps.getValorISSRetido().compareTo(BigDecimal.ZERO) > 0)
				|| isEnviarAliquota) {
			aliquota = super.getAliquotaISS(parametros, prestador, rps, servicoRps);
		}
		boolean enviarISS = false;
		try {
			// A second, case-insensitive parameter gate applies after the first. If it fails, or
			// its lookup throws, the rate is dropped even when it was computed above.
			enviarISS = parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("");
		} catch (UnicoMensagemUsuarioException e) {
			enviarISS = false;
		}
		if (!enviarISS) {
			aliquota = null;
		}
		return aliquota;
	}
	
	@Override
	protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico servicoRps) {
		// The ISS value always comes from the parent and then passes through the same gate as
		// getAliquotaISS, so the rate and the value are sent or omitted together.
		BigDecimal valorIss = super.getValorIss(parametros, prestador, rps, servicoRps);
		boolean enviarISS = false;
		try {
			enviarISS = parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("");
		} catch (UnicoMensagemUsuarioException e) {
			enviarISS = false;
		}
		if (!enviarISS) {
			valorIss = null;
		}
		return valorIss;
	}

}
