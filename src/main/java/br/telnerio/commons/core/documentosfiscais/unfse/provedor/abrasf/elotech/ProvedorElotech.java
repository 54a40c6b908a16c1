/*
 * Implements the NFS-e web service calls for one provider on top of ProvedorAbrasf: it sends RPS
 * batches, cancels notes and queries notes. Each operation builds its SOAP envelope with an
 * inherited montaXml* builder, usually saves it through the transmitter's file storage, and posts
 * it with UniSoapNfse. The URL is the municipality's production or homologation address, chosen by
 * a parameter. The XML reply is mapped by XStream into a response type, and its messages and NFS-e
 * entries are folded into a RetornoProvedor. The protected hooks near the end supply the requester
 * identity, retention values, service items and ISS figures that the inherited builders ask for.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.elotech;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoRequerente;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcItemServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Overrides the three public operations and a set of hooks; envelope construction itself is
 * inherited.
 */
public class ProvedorElotech extends ProvedorAbrasf {

	/**
	 * The transmitter is kept by the superclass and reached later through getTransmissor for
	 * saving envelopes.
	 */
	public ProvedorElotech(TransmissorNfseLocal transmissorNfseLocal) {
		super(transmissorNfseLocal);
	}

	/**
	 * Declares the twelve configurable parameters this provider reads, each built from two decoded
	 * strings around an empty middle argument.
	 */
	@Override
	public Parametro[] getParametro() {
		return new Parametro[] {
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")) };
	}

	/**
	 * Returns one fixed value whatever parametros holds; the SOAP calls in this class take their
	 * URL from the municipality enum instead.
	 */
	@Override
	protected String getUrlProvedor(Parametros parametros) {
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Always takes the synchronous path, so the caller gets the NFS-e entries from the send reply
	 * itself instead of through a protocol lookup.
	 */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe assinador,
			Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
		return enviarRpsVersao2(listenerProcessoNfse, proxy, assinador, parametros, prestador, listaRps, true);
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador,
			Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		// The reason has to be stored on the rps first, because only rps, prestador and parametros
		// reach cancelarRpsVersao2 and its envelope builder.
		rps.comMotivoCancelamento(motivo);
		return cancelarRpsVersao2(parametros, prestador, rps);
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador,
			String numero, String chaveAcesso, String serie, String numeroNota, String idRps, String protocolo,
			Long numeroInterno, String autenticidade, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
		// Only some of the arguments are used: chaveAcesso travels as the numero argument, idRps
		// as the protocolo argument, and numeroInterno becomes the key of the access-key map in
		// the result.
		return consultaRpsVersao2(parametros, prestador, chaveAcesso, numeroInterno, idRps);
	}
	
	/**
	 * Waits a configured number of seconds, queries the batch by protocol, and turns each returned
	 * NFS-e into an NFSeRetornoLote with its public link and authorized XML.
	 */
	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinador,
			Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
		// Three seconds is the fallback wait when the parameter is missing or not a number.
		int iteracoes = 3;
		int tempoEspera = 0;
		try {
			// A getString failure is caught together with NumberFormatException, so a missing
			// parameter does not abort the lookup and only falls back to the default.
			tempoEspera = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException exception) {
			tempoEspera = iteracoes;
		}
		// Seconds to milliseconds: a parameter of "5" gives 5000 ms, and a failed parse gives 3 ×
		// 1000 = 3000 ms.
		int tempoEsperaLote = 1000 * tempoEspera;
		Util.espera(tempoEsperaLote);
		String envelope = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// The production URL is used when the parameter equals the literal; any other value
		// selects homologation. The same rule is repeated in every operation below.
		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao()
				: municipio.getUrlHomologacao();
		UniSoapNfse uniSoapNfse = new UniSoapNfse(url, "");
		uniSoapNfse.setEnvelope(envelope);
		ConsultarLoteRpsResposta2 xml = uniSoapNfse.consumir(null, ConsultarLoteRpsResposta2.class);
		StringBuilder mensagens = new StringBuilder();
		// Error or warning messages are concatenated in reply order, with a separator only between
		// entries and never before the first one.
		ListaMensagemRetorno listaMensagemRetorno = xml.getListaMensagemRetorno();
		if (listaMensagemRetorno != null) {
			for (TcMensagemRetorno mensagem : listaMensagemRetorno.getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append("");
				}
				mensagens.append(mensagem.getMensagem());
			}
		}
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagens.toString())
				.comXmlRetorno(XStreamUtil.toXml(xml, true, true, ConsultarLoteRpsResposta2.class));
		// Each NFS-e carries the RPS number, the NFS-e number and a verification code; the
		// authorized XML is fetched separately for each note through buscarXmlNfse.
		if (xml.getListaNfse() != null) {
			for (TcCompNfse2 compNfse : xml.getListaNfse().getCompNfse()) {
				String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
						.getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numero = compNfse.getNfse().getInfNfse().getNumero();
				String autenticidade = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
				// The link starts from the municipality site, has one token replaced according to
				// the same parameter test, and then gets the NFS-e number and the verification
				// code appended, in that order.
				String urlNfse = municipio.getSitePrefeitura()
						.replace(XorStringDecoderB.decryptWithFixedKey(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
								? XorStringDecoderB.decryptWithFixedKey("")
								: XorStringDecoderB.decryptWithFixedKey(""))
						.concat(XorStringDecoderB.decryptWithFixedKey("") + numero).concat(XorStringDecoderB.decryptWithFixedKey("") + autenticidade);
				String xmlRetorno = buscarXmlNfse(proxy, assinador, parametros, prestador, autenticidade, compNfse.getNfse()
						.getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(),
						null, numero, numeroRps, null, null);
				// A note without a verification code, whether null or empty, is marked REJEITADA;
				// every other note is marked AUTORIZADA.
				NFSeRetornoLote novaNfse = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numero)
						.comLinkNfse(urlNfse).comCodigoVerificacao(autenticidade)
						.comStatus(Util.stringNullOrEmpty(autenticidade) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
						.comXmlAutorizado(xmlRetorno);
				// The status description is appended to a fixed prefix, so each entry's message
				// reflects the status chosen above.
				novaNfse.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + novaNfse.getStatus().getDescricao());
				retornoProvedor.addNfseRetornoLote(novaNfse);
			}
		}
		return retornoProvedor;
	}

	/**
	 * Saves the envelope, posts it, and then either reads the NFS-e entries straight from a
	 * synchronous reply or, for the asynchronous form, follows the returned protocol with
	 * consultarEnvioLoteVersao2.
	 */
	private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe assinador,
			Parametros parametros, Prestador prestador, List<Rps> listaRps, boolean envioSincrono) throws UnicoMensagemUsuarioException {
		// Progress is reported to the listener before the envelope is built; later calls pass true
		// as the second argument.
		listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
		String envelope = montaXmlEnvioVersao2(parametros, prestador, listaRps, envioSincrono);
		// The request is stored under a timestamped name before sending, so it is kept even if the
		// SOAP call throws.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
						+ XorStringDecoderB.decryptWithFixedKey(""),
				envelope);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao()
				: municipio.getUrlHomologacao();
		// The synchronous reply already contains the NFS-e list, so no wait and no second request
		// are needed on this path.
		if (envioSincrono) {
			UniSoapNfse uniSoapNfse;
			String xml;
			(uniSoapNfse = new UniSoapNfse(url, "")).setEnvelope(envelope);
			// consumirEx returns the raw reply text, which XStream then maps into the synchronous
			// response type.
			EnviarLoteRpsSincronoResposta2 forService = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(xml = uniSoapNfse.consumirEx(XorStringDecoderB.decryptWithFixedKey("")),
					EnviarLoteRpsSincronoResposta2.class);
			listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
			StringBuilder mensagens = new StringBuilder();
			ListaMensagemRetorno listaMensagemRetorno = forService.getListaMensagemRetorno();
			if (listaMensagemRetorno != null) {
				for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
					if (mensagens.length() > 0) {
						mensagens.append("");
					}
					mensagens.append(tcMensagemRetorno.getMensagem());
				}
			}
			// Batch-level messages are appended after the general ones into the same builder, so
			// both kinds appear in one string.
			ListaMensagemRetornoLote2 listaMensagemRetornoLote = forService.getListaMensagemRetornoLote();
			if (listaMensagemRetornoLote != null) {
				for (TcMensagemRetornoLote tcMensagemRetornoLote : listaMensagemRetornoLote.getMensagemRetorno()) {
					if (mensagens.length() > 0) {
						mensagens.append("");
					}
					mensagens.append(tcMensagemRetornoLote.getMensagem());
				}
			}
			// The sent envelope is attached to the result; this path attaches no reply XML.
			RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(mensagens.toString()).comXmlEnvio(envelope);
			if (forService.getListaNfse() != null) {
				for (TcCompNfse2 xmlNfseNota : forService.getListaNfse().getCompNfse()) {
					String numeroRps = xmlNfseNota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
							.getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					String numero = xmlNfseNota.getNfse().getInfNfse().getNumero();
					String descricao = xmlNfseNota.getNfse().getInfNfse().getCodigoVerificacao();
					String chave = xmlNfseNota.getNfse().getInfNfse().getChaveAcesso();
					String xmlRetorno = buscarXmlNfse(
							proxy, assinador, parametros, prestador, descricao,
							xmlNfseNota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps()
									.getIdentificacaoRps().getSerie(),
							null, numero, numeroRps, null, null);
					// Same status rule as in the batch query, except that no link is built (null)
					// and the access key from the reply is stored as well.
					NFSeRetornoLote serie = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numero)
							.comLinkNfse(null).comCodigoVerificacao(descricao).comStatus(Util.stringNullOrEmpty(descricao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
							.comXmlAutorizado(xmlRetorno).comChave(chave);
					serie.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + serie.getStatus().getDescricao());
					retornoProvedor.addNfseRetornoLote(serie);
				}
			}
			return retornoProvedor;
		}
		// Asynchronous form: the reply gives a protocol number and the notes must be queried
		// afterwards.
		UniSoapNfse uniSoapNfse;
		String xml;
		(uniSoapNfse = new UniSoapNfse(url, "")).setEnvelope(envelope);
		EnviarLoteRpsResposta2 forService2 = (EnviarLoteRpsResposta2) XStreamUtil.toObject(xml = uniSoapNfse.consumirEx(XorStringDecoderB.decryptWithFixedKey("")),
				EnviarLoteRpsResposta2.class);
		listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
		listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
		String numeroProtocolo = (forService2.getProtocolo() != null) ? forService2.getProtocolo() : null;
		// A non-empty protocol hands control to the batch query, which adds the batch number and
		// the sent envelope to its result.
		if (!Util.stringNullOrEmpty(numeroProtocolo)) {
			return consultarEnvioLoteVersao2(proxy, assinador, parametros, prestador, numeroProtocolo)
					.comCodigoLote(forService2.getNumeroLote()).comXmlEnvio(envelope);
		}
		// With no protocol the batch counts as rejected; the provider's messages are joined, and a
		// fixed text is used when the reply has none.
		StringBuilder mensagens = new StringBuilder();
		if (forService2.getListaMensagemRetorno() != null
				&& forService2.getListaMensagemRetorno().getMensagemRetorno() != null) {
			for (TcMensagemRetorno tcMensagemRetorno2 : forService2.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagens.append(tcMensagemRetorno2.getMensagem());
			}
		}
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA)
				.comMensagem(mensagens.length() > 0 ? mensagens.toString() : XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * The cancellation result starts as REJEITADA and becomes CANCELADA only when the reply has
	 * either of the two cancellation elements.
	 */
	private RetornoProvedor cancelarRpsVersao2(Parametros parametros, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException {
		String envelope = montaXmlCancelamentoVersao2(rps, prestador, parametros);
		// The saved file name embeds the RPS number, so each cancellation request is stored under
		// its own name.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""),
				envelope);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao()
				: municipio.getUrlHomologacao();
		UniSoapNfse uniSoapNfse;
		(uniSoapNfse = new UniSoapNfse(url, "")).setEnvelope(envelope);
		String xml = uniSoapNfse.consumirEx(XorStringDecoderB.decryptWithFixedKey(""));
		CancelarNfseResposta2 forService = (CancelarNfseResposta2) XStreamUtil.toObject(xml, CancelarNfseResposta2.class);
		StringBuilder mensagens = new StringBuilder();
		StatusNfse statusNfse = StatusNfse.REJEITADA;
		if (forService.getRetCancelamento() != null || forService.getTcRetCancelamento() != null) {
			statusNfse = StatusNfse.CANCELADA;
			// The success text goes first, so any provider messages are appended after it behind a
			// separator.
			mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (forService.getListaMensagemRetorno() != null) {
			for (TcMensagemRetorno tcMensagemRetorno : forService.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagens.append(tcMensagemRetorno.getMensagem());
			}
		}
		// The reply is serialized back to XML and attached next to the sent envelope.
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(mensagens.toString())
				.comXmlEnvio(envelope).comXmlRetorno(XStreamUtil.toXml(forService, true, true, CancelarNfseResposta2.class));
	}

	/**
	 * Queries one note and derives its status: AGUARDANDO_RETORNO with no note, CANCELADA or
	 * AUTORIZADA when a note is present, and REJEITADA when any message code has a fixed prefix.
	 */
	private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String numero, Long numeroInterno, String protocolo)
			throws UnicoMensagemUsuarioException {
		String envelope = montaXmlConsultaVersao2(parametros, prestador, protocolo, numero, false);
		// This query is always saved under the same fixed file name, so each call overwrites the
		// previous saved request.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey(""), envelope);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao()
				: municipio.getUrlHomologacao();
		UniSoapNfse uniSoapNfse;
		(uniSoapNfse = new UniSoapNfse(url, "")).setEnvelope(envelope);
		String xml = uniSoapNfse.consumirEx(XorStringDecoderB.decryptWithFixedKey(""));
		ConsultarNfseRpsResposta2 forService = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xml, ConsultarNfseRpsResposta2.class);
		StringBuilder mensagens = new StringBuilder();
		StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
		if (forService.getCompNfse() != null) {
			// A present cancellation block makes the note CANCELADA; without one the note is
			// AUTORIZADA.
			if (forService.getCompNfse().getNfseCancelamento() != null) {
				statusNfse = StatusNfse.CANCELADA;
				mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				statusNfse = StatusNfse.AUTORIZADA;
				mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
			} 
		}
		ListaMensagemRetorno listaMensagemRetorno = forService.getListaMensagemRetorno();
		if (listaMensagemRetorno != null) {
			for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
				// This check runs after the note check, so a prefixed message code turns even a
				// returned note into REJEITADA.
				if (tcMensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
					statusNfse = StatusNfse.REJEITADA;
				}
				if (mensagens.length() > 0) {
					mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagens.append(tcMensagemRetorno.getMensagem());
			}
		}
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse)
				.comMensagem(mensagens.toString());
		// Note details are copied only when a note came back; otherwise the result holds just the
		// status and the messages.
		if (forService.getCompNfse() != null) {
			String roman = forService.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
					.getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			String numero2 = forService.getCompNfse().getNfse().getInfNfse().getNumero();
			String descricao = forService.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			// The access key is mapped under the caller's numeroInterno, so one query yields a
			// single-entry map.
			HashMap<Long, String> mapa = new HashMap<>();
			mapa.put(numeroInterno, forService.getCompNfse().getNfse().getInfNfse().getChaveAcesso());
			retornoProvedor.comNumeroNotaFiscal(roman).comNumero(numero2).comLinkNFSe(null).comCodigoAutenticidade(descricao)
					.comChaveAcessoNfse(mapa)
					.comXmlRetorno(XStreamUtil.toXml(forService, true, true, ConsultarNfseRpsResposta2.class));
		}
		return retornoProvedor;
	}

	/**
	 * Returns null for every provider; the requester block built by getIdentificacaoRequerente
	 * carries the CPF/CNPJ and municipal registration.
	 */
	@Override
	public TcIdentificacaoPrestador2 getIdentificacaoPrestador(Prestador prestador) {
		return null;
	}

	/**
	 * Builds the requester from the provider's document, municipal registration and two
	 * parameters, the password and the homologation flag.
	 */
	@Override
	protected TcIdentificacaoRequerente getIdentificacaoRequerente(Prestador prestador, Parametros parametros)
			throws UnicoMensagemUsuarioException {
		TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();
		// Legal entities get the CNPJ field and everyone else the CPF field, both from the
		// digits-only document.
		if (prestador.isPessoaJuridica()) {
			tcCpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			tcCpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}
		TcIdentificacaoRequerente tcIdentificacaoRequerente2 = new TcIdentificacaoRequerente();
		tcIdentificacaoRequerente2.setCpfCnpj(tcCpfCnpj);
		tcIdentificacaoRequerente2.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
		tcIdentificacaoRequerente2.setSenha(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
		// The flag is true only when the parameter equals the literal; it throws if the parameter
		// cannot be read.
		tcIdentificacaoRequerente2.setHomologa(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""));
		return tcIdentificacaoRequerente2;
	}

	/**
	 * The retention values for COFINS, CSLL, INSS, IR and PIS are taken as stored on the rps and
	 * are not computed here.
	 */
	@Override
	protected BigDecimal getValorCofins(Rps rps) {
		return rps.getValorRetencaoCOFINS();
	}

	@Override
	protected BigDecimal getValorCsll(Rps rps) {
		return rps.getValorRetencaoCSLL();
	}

	@Override
	protected BigDecimal getValorInss(Rps rps) {
		return rps.getValorRetencaoINSS();
	}

	@Override
	protected BigDecimal getValorIr(Rps rps) {
		return rps.getValorRetencaoIR();
	}

	@Override
	protected BigDecimal getValorPis(Rps rps) {
		return rps.getValorRetencaoPIS();
	}

	/**
	 * Builds one service item for each Servico of the rps, in the same order; an rps with no
	 * services yields an empty list.
	 */
	@Override
	protected TcListaItensServico getListaItensServico(Rps rps) {
		TcListaItensServico tcListaItensServico = new TcListaItensServico();
		List<TcItemServico2> itensServico = new ArrayList<>();
		for (Servico servico : rps.getServicos()) {
			TcItemServico2 tcItemServico = new TcItemServico2();
			tcItemServico.setItemListaServico(servico.getCodigoItemListaServico());
			tcItemServico.setCodigoCnae(servico.getCodigoCNAE());
			tcItemServico.setDescricao(servico.getDescricao());
			tcItemServico.setQuantidade(servico.getQuantidade());
			// Every item gets the same fixed tributavel literal.
			tcItemServico.setTributavel("");
			// The net value is rounded to two places with banker's rounding: 10.125 becomes 10.12
			// and 10.135 becomes 10.14.
			tcItemServico.setValorLiquido(servico.getValorLiquido().setScale(2, RoundingMode.HALF_EVEN));
			tcItemServico.setValorUnitario(servico.getPrecoUnitario());
			itensServico.add(tcItemServico);
		}
		tcListaItensServico.setItensServico(itensServico);
		return tcListaItensServico;
	}

	/**
	 * Same fixed version string for every parameter set.
	 */
	@Override
	protected String getVersaoLote2(Parametros parametros) {
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * The access key is the one already stored on the rps.
	 */
	@Override
	public String getChaveAcesso(Rps rps) {
		return rps.getChaveAcesso();
	}

    /**
     * Reports the inherited rate only when the withheld-ISS parameter matches; otherwise it
     * returns null, so no rate is reported.
     */
    @Override
    protected BigDecimal getAliquotaISS(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
        // Defaults to true, so a parameter that cannot be read behaves like a withheld-ISS setting
        // instead of failing.
        boolean issRetido = true;
        try {
            issRetido = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        }catch (UnicoMensagemUsuarioException ignored) {};
        BigDecimal aliquota =  super.getAliquotaISS(parametros, prestador, rps, servico);
        // A null or zero rate is normalized to ZERO, so a matching parameter never yields a null
        // rate: null → 0, 0.00 → 0, 0.05 → 0.05.
        if (Util.bigDecimalNullOrZero(aliquota)) {
            aliquota = BigDecimal.ZERO;
        }
        return issRetido ? aliquota : null;
    }

    /**
     * Same withheld test as getAliquotaISS: the inherited ISS value is passed through only when it
     * holds, and null is returned otherwise.
     */
    @Override
    protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
        // The base value is computed before the parameter is read, so the superclass runs even
        // when the result is discarded.
        BigDecimal valorIss = super.getValorIss(parametros, prestador, rps, servico);
        boolean issRetido = true;
        try {
            issRetido = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        }catch (UnicoMensagemUsuarioException ignored) {};
        return issRetido ? valorIss : null;
    }
}
