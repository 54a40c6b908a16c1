/*
 * Implements an ABRASF-style NFS-e provider that sends, cancels and queries RPS over SOAP through
 * UniSoapNfseJoaoPessoa. Each operation builds its XML with inherited builders (montaXml...),
 * signs it where required and saves the request to file storage. It then picks the endpoint from a
 * parameter, posts the envelope with getXmlCabecalho and parses the reply with XStreamUtil into a
 * v2.02 response class. Return messages are folded into a RetornoProvedor, and each returned NFS-e
 * is mapped to a status, a link and its authorized XML. The remaining overrides supply the
 * monetary values and service description that the base class uses when building the RPS XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.joaopessoa;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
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
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorJoaoPessoa extends ProvedorAbrasf {

	private static final String URL_PRODUCAO = "";
    private static final String URL_HOMOLOGACAO = "";

    /**
     * The transmissor kept by the base class later supplies, through getTransmissor, the file
     * storage used to save every outgoing XML.
     */
    public ProvedorJoaoPessoa(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}
    
	/**
	 * Returns a fixed decoded value regardless of parametros; the private operations below choose
	 * between URL_HOMOLOGACAO and URL_PRODUCAO instead.
	 */
	@Override
	protected String getUrlProvedor(Parametros parametros) {
		return XorStringDecoderB.decode("");
    }

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy prox, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> listRps) throws UnicoMensagemUsuarioException {
		// Always passes lote=true, so the synchronous path runs and the reply is parsed as
		// EnviarLoteRpsSincronoResposta2.
		return enviarRpsVersao2(listener, prox, signature, parametros, prestador, listRps, true);
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
		// The reason must be stored on the rps before cancelarRpsVersao2 runs, because the
		// cancellation XML is built from the rps object.
		rps.comMotivoCancelamento(motivoCancelamento);
        return cancelarRpsVersao2(signature, parametros, prestador, rps);
    }

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String numeroNFSe, String numeroRps, String autenticidadeNFSe, String serieRps, String tipoRps, String inscricaoMunicipalTomador, Long numeroLote, String inscricaoPrestador, LocalDate competencia) throws UnicoMensagemUsuarioException {
		// Only numeroRps and tipoRps are forwarded; tipoRps arrives in consultaRpsVersao2 as its
		// last parameter and goes on to montaXmlConsultaVersao2.
		return consultaRpsVersao2(parametros, prestador, numeroRps, tipoRps);
	}
		
	//--------------------------------- Métodos especificos ----------------------------------
	
	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
		// Aguarda o tempo configurado (padrão de 3 segundos) antes de enviar a consulta do lote
		int segundos = 3;
		// A parse failure or an exception from getString leaves the 3-second default; e.g. a
		// configured "5" yields a 5000 ms wait.
		try {
			segundos = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e1) {
			// DEIXA O DEFAULT
		}
		Util.espera(segundos * 1000);
		
		// The query is built from the protocol returned by the asynchronous send, so it can only
		// run after that send has answered.
		String xmlEnvio = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		// The environment parameter decides the endpoint: URL_HOMOLOGACAO when it equals the
		// compared literal, otherwise URL_PRODUCAO; every operation in this class repeats this
		// test.
		String urlProvedor = parametros.getString(XorStringDecoderB.decode("")).equals("") ? URL_HOMOLOGACAO : URL_PRODUCAO;
		UniSoapNfseJoaoPessoa unisoap = new UniSoapNfseJoaoPessoa(urlProvedor, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		unisoap.setEnvelope(getXmlCabecalho(), xmlEnvio);
		// Passes null as the connection factory, whereas the other calls pass
		// getSslConnectionFactory(url).
		String xmlRetorno = unisoap.consumirEx(null, XorStringDecoderB.decode(""));

		ConsultarLoteRpsResposta2 resposta = (ConsultarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarLoteRpsResposta2.class);

		//Mensagem informativa de retorno
		StringBuilder builder = new StringBuilder();
		// Joins all return messages, inserting the separator only once the builder already holds
		// text; for messages A and B the result is A, separator, B.
		ListaMensagemRetorno xListaMensagemRetorno = resposta.getListaMensagemRetorno();
		if (xListaMensagemRetorno != null) {
			for (TcMensagemRetorno mensagemRetorno : xListaMensagemRetorno.getMensagemRetorno()) {
				if (builder.length() > 0) {
					builder.append("");
				}
				builder.append(mensagemRetorno.getMensagem());
			}
		}
		// This result carries the reply XML, while the send paths attach the request XML instead.
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(builder.toString()).comXmlRetorno(xmlRetorno);

		// Each CompNfse becomes one NFSeRetornoLote; if the reply has no ListaNfse, only the
		// joined message is returned.
		if (resposta.getListaNfse() != null) {
			for (TcCompNfse2 xCompNfse : resposta.getListaNfse().getCompNfse()) {
				// The deep getter chain assumes every intermediate node is present in the parsed
				// reply; a missing node ends in a NullPointerException.
				String numeroRps = xCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numeroNfse = xCompNfse.getNfse().getInfNfse().getNumero();
				String linkNfse = montaLink(xCompNfse.getNfse().getInfNfse().getOutrasInformacoes());
				String codigoVerificacao = xCompNfse.getNfse().getInfNfse().getCodigoVerificacao();
				// Fetches the authorized XML for the note, passing the protocol so the lookup can
				// refer to this batch.
				String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoVerificacao, xCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, protocolo);
				// Status is derived solely from the verification code: null or empty gives
				// REJEITADA, anything else gives AUTORIZADA.
				NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(linkNfse).comCodigoVerificacao(codigoVerificacao).comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xmlAutorizado);
				// The per-note message is a decoded prefix followed by the description of the
				// status chosen just above.
				nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());
				retorno.addNfseRetornoLote(nfseRetornoLote);
			}
		}
		
		return retorno;
	}

	private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> listRps, boolean lote) throws UnicoMensagemUsuarioException {
		listener.mandarMensagem(XorStringDecoderB.decode(""), false);
		// The unsigned XML is built for the whole list in one document, and the lote flag is
		// passed to both the builder and the signer.
		String sigXml = signature.assinarDocumentoDeEnvio(montaXmlEnvioVersao2(parametros, prestador, listRps, lote), lote);
		// Keeps the text starting two characters after the first occurrence of the decoded marker;
		// if the marker is absent, indexOf gives -1 and only the first character is dropped.
		String xmlEnvio = sigXml.substring(sigXml.indexOf(XorStringDecoderB.decode("")) +2);
		
		// The saved file name is a decoded prefix, the current date-time formatted, then a decoded
		// suffix, placed in the directory given by getDiretorioXML.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), ""))
				.append(XorStringDecoderB.decode("")).toString(), xmlEnvio);
		
		String envio = parametros.getString(XorStringDecoderB.decode("")).equals("") ? URL_HOMOLOGACAO : URL_PRODUCAO;
		String xmlRetorno = null;
		RetornoProvedor retorno = null;
		// Synchronous branch: the reply already lists the generated notes, so no follow-up query
		// is needed.
		if (lote == true) {
			UniSoapNfseJoaoPessoa unisoap = new UniSoapNfseJoaoPessoa(envio, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			unisoap.setEnvelope(getXmlCabecalho(), xmlEnvio);
			xmlRetorno = unisoap.consumirEx(getSslConnectionFactory(envio), XorStringDecoderB.decode(""));
			EnviarLoteRpsSincronoResposta2 resposta = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsSincronoResposta2.class);
			// The listener is notified only after the reply has been parsed, so a parse failure
			// skips this message.
			listener.mandarMensagem(XorStringDecoderB.decode(""), true);

			//Mensagem informativa de retorno
			StringBuilder builder = new StringBuilder();
			ListaMensagemRetorno xListaMensagemRetorno = resposta.getListaMensagemRetorno();
			if (xListaMensagemRetorno != null) {
				for (TcMensagemRetorno mensagemRetorno : xListaMensagemRetorno.getMensagemRetorno()) {
					if (builder.length() > 0) {
						builder.append("");
					}
					builder.append(mensagemRetorno.getMensagem());
				}
			}
			// The result carries the signed request XML, not the reply.
			retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(builder.toString()).comXmlEnvio(xmlEnvio);

			if (resposta.getListaNfse() != null) {
				for (TcCompNfse2 xCompNfse : resposta.getListaNfse().getCompNfse()) {
					String numeroRps = xCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					String numeroNfse = xCompNfse.getNfse().getInfNfse().getNumero();
					String linkNfse = montaLink(xCompNfse.getNfse().getInfNfse().getOutrasInformacoes());
					String codigoVerificacao = xCompNfse.getNfse().getInfNfse().getCodigoVerificacao();
					// Unlike the batch query, no protocol is passed here because the synchronous
					// reply has none to refer to.
					String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoVerificacao, xCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, null);
					// Same rule as in the batch query: an empty verification code marks the note
					// REJEITADA.
					NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(linkNfse).comCodigoVerificacao(codigoVerificacao).comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xmlAutorizado);
					nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());
					retorno.addNfseRetornoLote(nfseRetornoLote);
				}
			}
		}
		else {
			UniSoapNfseJoaoPessoa unisoap = new UniSoapNfseJoaoPessoa(envio, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			unisoap.setEnvelope(getXmlCabecalho(), xmlEnvio);
			xmlRetorno = unisoap.consumirEx(getSslConnectionFactory(envio), XorStringDecoderB.decode(""));
			
			// Asynchronous branch: the reply is expected to hold a protocol, not the notes
			// themselves.
			EnviarLoteRpsResposta2 resposta = (EnviarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsResposta2.class);
			listener.mandarMensagem(XorStringDecoderB.decode(""), true);
			listener.mandarMensagem(XorStringDecoderB.decode(""), true);

			// Quando o retorno traz protocolo, consulta o lote para obter as nfse geradas
			String protocoloConsulta = resposta.getProtocolo() != null ? resposta.getProtocolo() : null;

			// With a protocol present, control moves to consultarEnvioLoteVersao2, which waits for
			// the configured delay and then queries the batch; its result gets the batch number
			// and request XML added.
			if (!Util.stringNullOrEmpty(protocoloConsulta)) {
				retorno = consultarEnvioLoteVersao2(proxy, signature, parametros, prestador, protocoloConsulta)
						.comCodigoLote(resposta.getNumeroLote()).comXmlEnvio(xmlEnvio);
			}
			else {
				// Without a protocol the send counts as rejected; here null is checked for both
				// the list and its message collection before joining.
				StringBuilder builder = new StringBuilder();
				if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
					for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
						if (builder.length() > 0) {
							builder.append(XorStringDecoderB.decode(""));
						}
						builder.append(mensagemRetorno.getMensagem());
					}
				}
				// The message is a decoded prefix, followed by a newline and the joined messages
				// only when at least one message exists.
				retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(builder.length() > 0 ? new StringBuilder().insert(0, "\n").append(builder).toString() : "").toString());
			}
		}
		return retorno;
	}

	private RetornoProvedor cancelarRpsVersao2(SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException {
		// Cancellation XML is signed by its own signer method and trimmed with the same marker
		// rule as the send.
		String sigXml = signature.assinarDocumentoDeCancelamento(montaXmlCancelamentoVersao2(rps, prestador));
		String xmlEnvio = sigXml.substring(sigXml.indexOf(XorStringDecoderB.decode("")) +2);
		// The file name embeds the RPS number between a decoded prefix and suffix, so
		// cancellations of different RPS get distinct names.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(rps.getNumero()).append(XorStringDecoderB.decode("")).toString(), xmlEnvio);

		String cancelar = parametros.getString(XorStringDecoderB.decode("")).equals("") ? URL_HOMOLOGACAO : URL_PRODUCAO;
		UniSoapNfseJoaoPessoa unisoap = new UniSoapNfseJoaoPessoa(cancelar, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		unisoap.setEnvelope(getXmlCabecalho(), xmlEnvio);
		String xmlRetorno = unisoap.consumirEx(getSslConnectionFactory(cancelar), XorStringDecoderB.decode(""));

		CancelarNfseResposta2 resposta = (CancelarNfseResposta2) XStreamUtil.toObject(xmlRetorno, CancelarNfseResposta2.class);

		StringBuilder builder = new StringBuilder();
		// Status stays REJEITADA unless the reply holds a RetCancelamento; return messages never
		// change it.
		StatusNfse status = StatusNfse.REJEITADA;
		if (resposta.getRetCancelamento() != null) {
			status = StatusNfse.CANCELADA;
			// A success text is written first, so any provider messages that follow are preceded
			// by the separator.
			builder.append(XorStringDecoderB.decode(""));
		}

		if (resposta.getListaMensagemRetorno() != null) {
			for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
				if (builder.length() > 0) {
					builder.append(XorStringDecoderB.decode(""));
				}
				builder.append(mensagemRetorno.getMensagem());
			}
		}

		// Both request and reply XML are attached so the caller can keep a record of the
		// cancellation.
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(builder.toString()).comXmlEnvio(xmlEnvio).comXmlRetorno(xmlRetorno);
	}

	private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String numeroRps, String autenticidadeNFSe) throws UnicoMensagemUsuarioException {
		// The query XML is not signed, unlike the send and cancel requests.
		String xmlEnvio = montaXmlConsultaVersao2(prestador, autenticidadeNFSe, numeroRps);
		// Saved under a single decoded name that does not vary with the RPS.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlEnvio);
		
		String consultarRps = parametros.getString(XorStringDecoderB.decode("")).equals("") ? URL_HOMOLOGACAO : URL_PRODUCAO;
		UniSoapNfseJoaoPessoa unisoap = new UniSoapNfseJoaoPessoa(consultarRps, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		unisoap.setEnvelope(getXmlCabecalho(), xmlEnvio);
		String xmlRetorno = unisoap.consumirEx(getSslConnectionFactory(consultarRps), XorStringDecoderB.decode(""));
		ConsultarNfseRpsResposta2 resposta = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarNfseRpsResposta2.class);

		StringBuilder builder = new StringBuilder();
		// AGUARDANDO_RETORNO remains when the reply carries neither a CompNfse nor a rejecting
		// message.
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		if (resposta.getCompNfse() != null) {
			// A present NfseCancelamento marks the note CANCELADA; otherwise an existing CompNfse
			// means AUTORIZADA.
			if (resposta.getCompNfse().getNfseCancelamento() != null) { // FLUXO_CANCELADA
				status = StatusNfse.CANCELADA;
				builder.append(XorStringDecoderB.decode(""));
			}
			else {
				status = StatusNfse.AUTORIZADA;
				builder.append(XorStringDecoderB.decode(""));
			}
		}

		if (resposta.getListaMensagemRetorno() != null) {
			for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
				// This check runs after the CompNfse test, so a message whose code starts with the
				// decoded prefix overrides CANCELADA or AUTORIZADA with REJEITADA.
				if (mensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
					status = StatusNfse.REJEITADA;
				}

				if (builder.length() > 0) {
					builder.append(XorStringDecoderB.decode(""));
				}
				builder.append(mensagemRetorno.getMensagem());
			}
		}

		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(builder.toString());
		// Note numbers, link, code and reply XML are set only when a CompNfse exists; otherwise
		// the result holds just status and message.
		if (resposta.getCompNfse() != null) {
			String vNumeroRps = resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			String vNumeroNFSe = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
			String vLinkNFSe = montaLink(resposta.getCompNfse().getNfse().getInfNfse().getOutrasInformacoes());
			String vCodigoAutenticidade = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			retorno.comNumeroNotaFiscal(vNumeroRps).comNumero(vNumeroNFSe).comLinkNFSe(vLinkNFSe).comCodigoAutenticidade(vCodigoAutenticidade).comXmlRetorno(xmlRetorno);
		}

		return retorno;
	}
	
	/**
	 * Header text used as the first argument of every setEnvelope call in this class.
	 */
	private String getXmlCabecalho() {
		return XorStringDecoderB.decode("");
	}
	
	@Override
	protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
		// The base description is kept unless the list has at least one service and the parameter
		// matches the compared literal.
		String discriminacao = super.getDiscriminacaoServicos(parametros, rps);
		List<Servico> servicos = rps.getServicos();
		if (servicos.size() >= 1 && parametros.getString(XorStringDecoderB.decode("")).equals("")) {
			StringBuilder builder = new StringBuilder();
			builder.append(XorStringDecoderB.decode(""));
			int count = 0;
			for (Servico servico : servicos) {
				count++;

				// A space separates service blocks; the first service is appended without one.
				if (count > 1) {
					builder.append(" ");
				}

				String nomeProduto = servico.getDescricao();
				builder.append(XorStringDecoderB.decode(""));
				builder.append(XorStringDecoderB.decode("")).append(nomeProduto).append(XorStringDecoderB.decode(""));
				builder.append(XorStringDecoderB.decode("")).append(servico.getCodigoItemListaServico()).append(XorStringDecoderB.decode(""));
				builder.append(XorStringDecoderB.decode("")).append(servico.getQuantidade()).append(XorStringDecoderB.decode(""));
				builder.append(XorStringDecoderB.decode("")).append(servico.getPrecoUnitario()).append(XorStringDecoderB.decode(""));
				// The ISS rate is divided by 100 to 4 decimal places with HALF_EVEN rounding, e.g.
				// 5 becomes 0.0500.
				builder.append(XorStringDecoderB.decode("")).append(servico.getAliquotaISS().divide(Util.CEM, 4, RoundingMode.HALF_EVEN)).append(XorStringDecoderB.decode(""));
				builder.append(XorStringDecoderB.decode(""));
				builder.append(XorStringDecoderB.decode(""));

			}
			builder.append(XorStringDecoderB.decode(""));
			// The structured text fully replaces the base description computed above.
			discriminacao = builder.toString();
		}
		return discriminacao;
	}

	@Override
	protected BigDecimal getValorTotal(Rps rps) {
		// Sums each service's total starting from zero, so an empty list gives 0; e.g. 10.00 and
		// 5.50 give 15.50.
		return rps.getServicos().stream().map(Servico::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorDescontoCondicionado(Rps rps) {
		// Same summing pattern, applied to the conditional discounts.
		return rps.getServicos().stream().map(Servico::getValorDescontoCondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
		// Same summing pattern, applied to the unconditional discounts.
		return rps.getServicos().stream().map(Servico::getValorDescontoIncondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorOutrasRetencoes(Rps rps) {
		// The remaining value getters return RPS-level totals instead of summing per service.
		return rps.getValorOutrasRetencoes();
	}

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
	protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
		// Ignores servico and prestador and returns the RPS-wide ISS value for every service.
		return rps.getValorISS();
	}

	@Override
	protected BigDecimal getValorPis(Rps rps) {
		return rps.getValorRetencaoPIS();
	}

	@Override
	protected BigDecimal getValorBaseCalculoISS(Rps rps) {
		return rps.getValorBaseCalculoISS();
	}
	
	@Override
	protected BigDecimal getValorIssRetido(Rps rps) {
		return rps.getValorISSRetido();
	}

	@Override
	protected BigDecimal getValorLiquidoNfse(Rps rps) {
		// Federal retentions are PIS, COFINS, CSLL, INSS and IR added together.
		BigDecimal totalRetencoes =
                rps.getValorRetencaoPIS()
                .add(rps.getValorRetencaoCOFINS())
                .add(rps.getValorRetencaoCSLL())
                .add(rps.getValorRetencaoINSS())
                .add(rps.getValorRetencaoIR());
		// Net value equals valorLiquido minus ISS retained minus the retentions; e.g. 1000 − 20 −
		// (10+30+10+0+15) = 915.
		return rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(totalRetencoes);
    }
	
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Grouping by service code depends only on whether the parameter matches the compared
		// literal.
		return parametros.getString(XorStringDecoderB.decode("")).equals("");
	}
	
	@Override
	protected String getOutrasInformacoes(Rps rps, Parametros parametros) throws UnicoMensagemUsuarioException {
		// Returns null for every RPS, so this provider supplies no extra-information text.
		return null;
	}
	
	private String montaLink(String outrasInformacoes) {
		String link = "";
		// A null or empty text, or one without the decoded marker, yields an empty link.
		if (!Util.stringNullOrEmpty(outrasInformacoes) && outrasInformacoes.contains(XorStringDecoderB.decode("")))  {
			// The link runs from the first occurrence of the marker, inclusive, to the end of the
			// text.
			link = outrasInformacoes.substring(outrasInformacoes.indexOf(XorStringDecoderB.decode("")));
		}
		return link;
	}

}
