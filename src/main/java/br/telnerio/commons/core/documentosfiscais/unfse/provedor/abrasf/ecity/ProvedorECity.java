/*
 * Integrates a municipal NFS-e web service that follows the ABRASF version 2 layouts, covering
 * sending RPS batches, cancelling a note and querying a note by RPS. Each operation builds its XML
 * with the inherited montaXml methods, signs it when sending or cancelling, and saves the outgoing
 * XML to file storage. It then takes the URL and SOAP action from the municipality descriptor for
 * the provider's IBGE code, where a parameter chooses between the production and homologation
 * entries. It posts the envelope through UniSoapNfseECity and parses the reply with XStream into
 * the matching response class. Return messages are joined into one text, and the notes found
 * become a RetornoProvedor, with one NFSeRetornoLote per note for batch sends.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ecity;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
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
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Provider for this municipal web service; only cancelling, querying, sending, URL and version
 * hooks, item grouping and tax amounts are redefined here, and the rest comes from ProvedorAbrasf.
 */
public class ProvedorECity extends ProvedorAbrasf {

	/**
	 * The transmitter is kept by the base class; getTransmissor() later supplies the file storage
	 * used to save outgoing XML.
	 */
	public ProvedorECity(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse processo, Proxy proxy, SignatureNFSe signature,
			Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
		// Passing true selects the synchronous branch of enviarRpsVersao2, so the reply already
		// contains the generated notes and no protocol query follows.
		return enviarRpsVersao2(processo, proxy, signature, parametros, prestador, rps, true);
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros,
			Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {

		// The reason is stored on the Rps before cancelarRpsVersao2 builds the cancellation XML
		// from that same object; proxy is not used on this path.
		rps.comMotivoCancelamento(motivoCancelamento);

		return cancelarRpsVersao2(signature, parametros, prestador, rps);
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador,
			String numeroRps, String serieRps, String tipoRps, String numeroLoteByRps, String cnpjTomador,
			String inscricaoMunicipalTomador, Long valorServicos, String codigoVerificacao, LocalDate dataEmissao)
			throws UnicoMensagemUsuarioException {

		// serieRps goes to the rps argument of consultaRpsVersao2 and cnpjTomador to its
		// codigoVerificacao argument, while valorServicos becomes the key of the access-key map.
		// The remaining arguments, proxy and signature included, are not used here.
		return consultaRpsVersao2(parametros, prestador, serieRps, valorServicos, cnpjTomador);
	}

	/**
	 * Queries an accepted batch by its protocol after a pause and turns each returned note into an
	 * NFSeRetornoLote. It is called only from the asynchronous branch of enviarRpsVersao2, which
	 * adds the batch number and sent XML to the result.
	 */
	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signature, Parametros parametros,
			Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {

		int esperar;

		try {
			// The pause comes from a parameter. If it cannot be read or is not an integer, the
			// catch falls back to 3 seconds.
			esperar = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));

		} catch (NumberFormatException | UnicoMensagemUsuarioException ex) {
			// espera padrão, em segundos
			esperar = 3;
		}
		// The value is converted to milliseconds, so a parameter of 5 gives a wait of 5000.
		Util.espera(esperar * 1000);

		// This query is neither signed nor written to file storage, unlike the send and cancel
		// requests.
		String xmlEnvio = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		MunicipiosNfseUnico municipioDsc;

		// The municipality descriptor supplies both URL pairs, both SOAP action pairs and the city
		// hall site used in the note links.
		municipioDsc = getMunicipio(prestador.getCodigoIBGEMunicipio());

		String urlServico;

		// One parameter picks production or homologation. The same test repeats in every method,
		// so URL, action and site always come from the same environment.
		urlServico = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlProducao()
				: municipioDsc.getUrlHomologacao();

		String soapAction;

		soapAction = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlSoapActionProducao()
				: municipioDsc.getUrlSoapActionHomologacao();
		// The environment's base action gets an operation-specific suffix before it goes into the
		// SOAP client.
		soapAction = soapAction + XorStringDecoderB.decode("");

		UniSoapNfseECity soap;

		soap = new UniSoapNfseECity(urlServico, soapAction, XorStringDecoderB.decode(""));

		String xmlRetorno;

		soap.setEnvelope(xmlEnvio);

		// The SSL connection factory is resolved for this exact URL before the call.
		xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");

		ConsultarLoteRpsResposta2 response;

		// The reply is unmarshalled into the consultation response class; the cast relies on
		// toObject producing the single class listed.
		response = (ConsultarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno,
				new Class[] { ConsultarLoteRpsResposta2.class });

		StringBuilder msg;

		msg = new StringBuilder();

		// Return messages are joined in reply order, with a separator only between entries.
		if (response.getListaMensagemRetorno() != null) {
			for (TcMensagemRetorno msgRetorno : response.getListaMensagemRetorno().getMensagemRetorno()) {

				if (msg.length() > 0) {
					msg.append("");
				}

				msg.append(msgRetorno.getMensagem());
			}
		}

		RetornoProvedor retorno;

		// The stored return XML is re-serialized from the parsed object, not the raw reply text.
		retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(msg.toString()).comXmlRetorno(
				XStreamUtil.toXml(response, true, true, ConsultarLoteRpsResposta2.class));

		// With no note list the result holds only the joined messages and the XML.
		if (response.getListaNfse() != null) {

			for (TcCompNfse2 tcCompNfse : response.getListaNfse().getCompNfse()) {
				String numeroRps = tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
						.getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numeroNfse = tcCompNfse.getNfse().getInfNfse().getNumero();

				String codAutenticidade = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();

				String sitePrefeitura;

				// In one environment the city hall site is used as is; in the other a fixed
				// fragment of it is replaced before the link is built.
				sitePrefeitura = parametros.getString(XorStringDecoderB.decode("")).equals("")
						? municipioDsc.getSitePrefeitura()
						: municipioDsc.getSitePrefeitura().replace(XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));

				String linkNfSe;

				// The link is the site, a fixed path fragment, the NFS-e number, the provider's
				// CPF/CNPJ digits and the verification code, in that order. For note 123 with code
				// ABC the link ends with 123, then the digits, then ABC.
				linkNfSe = new StringBuilder().insert(0, sitePrefeitura).append(XorStringDecoderB.decode(""))
						.append(numeroNfse).append("")
						.append(prestador.getCpfCnpjSomenteNumeros()).append("").append(codAutenticidade).toString();

				// Each note triggers another service call through the inherited buscarXmlNfse to
				// fetch its authorized XML. The result goes into the entry along with the series
				// and numbers read from the nested declaration.
				String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codAutenticidade,
						tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico()
								.getRps().getIdentificacaoRps().getSerie(),
						null, numeroNfse, numeroRps, null, null);

				NFSeRetornoLote nfseRetLote;

				// Status depends only on the verification code: a non-empty code gives AUTORIZADA,
				// and null or empty gives REJEITADA.
				nfseRetLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse)
						.comLinkNfse(linkNfSe).comCodigoVerificacao(codAutenticidade)
						.comStatus(
								!Util.stringNullOrEmpty(codAutenticidade) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
						.comXmlAutorizado(xmlAutorizado);

				// The entry message is a fixed prefix followed by the description of the status
				// just set, so it must come after comStatus.
				nfseRetLote.comMensagem(XorStringDecoderB.decode("") + nfseRetLote.getStatus().getDescricao());
				retorno.addNfseRetornoLote(nfseRetLote);

			}

		}

		return retorno;
	}

	/**
	 * Sends the RPS list as one signed batch. With comparar true it handles the synchronous reply
	 * directly; otherwise it reads the protocol and delegates to consultarEnvioLoteVersao2.
	 */
	private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse processo, Proxy proxy, SignatureNFSe signature,
			Parametros parametros, Prestador prestador, List<Rps> rps, boolean comparar) throws UnicoMensagemUsuarioException 
			{

		// The first progress notice goes out with false, and every later notice in this method
		// passes true.
		processo.mandarMensagem(XorStringDecoderB.decode(""), false);

		// comparar reaches both XML building and signing, so the synchronous and asynchronous
		// layouts are each assembled and signed their own way.
		final String xmlEnvio = signature.assinarDocumentoDeEnvio(
				montaXmlEnvioVersao2(parametros, prestador, rps, comparar), comparar);

		// The signed XML is saved before transmission, under a name made of fixed text and the
		// current date-time, so the request is on disk even if the call fails.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder()
				.insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), ""))
				.append(XorStringDecoderB.decode(""))
				.toString(),
				xmlEnvio);

		MunicipiosNfseUnico municipioDsc;
		municipioDsc = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlServico;
		urlServico = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlProducao()
				: municipioDsc.getUrlHomologacao();
		String soapAction;

		// envio síncrono: a resposta já traz as notas geradas
		if (comparar) {
			soapAction = parametros.getString(XorStringDecoderB.decode("")).equals("")
					? municipioDsc.getUrlSoapActionProducao()
					: municipioDsc.getUrlSoapActionHomologacao();
			// The synchronous operation uses its own suffix on the environment's SOAP action.
			soapAction = soapAction + XorStringDecoderB.decode("");
			UniSoapNfseECity soap;
			soap = new UniSoapNfseECity(urlServico, soapAction, XorStringDecoderB.decode(""));
			String xmlRetorno;
			soap.setEnvelope(xmlEnvio);
			xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), XorStringDecoderB.decode(""));
			EnviarLoteRpsSincronoResposta2 response;
			// The synchronous reply class carries both individual and batch-level message lists as
			// well as the notes.
			response = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(xmlRetorno,
					new Class[] { EnviarLoteRpsSincronoResposta2.class });
			processo.mandarMensagem(XorStringDecoderB.decode(""), true);
			StringBuilder msg;
			msg = new StringBuilder();
			if (response.getListaMensagemRetorno() != null) {
				for (TcMensagemRetorno msgRetorno : response.getListaMensagemRetorno().getMensagemRetorno()) {
					if (msg.length() > 0) {
						msg.append("");
					}
					msg.append(msgRetorno.getMensagem());
				}
			}
			// Batch-level messages are appended after the individual ones into the same text, with
			// the same separator rule.
			if (response.getListaMensagemRetornoLote() != null) {
				for (TcMensagemRetornoLote msgRetornoLote : response.getListaMensagemRetornoLote()
						.getMensagemRetorno()) {
					if (msg.length() > 0) {
						msg.append("");
					}
					msg.append(msgRetornoLote.getMensagem());
				}
			}
			RetornoProvedor retorno;
			// This branch records the sent XML on the result but does not attach a return XML.
			retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(msg.toString()).comXmlEnvio(xmlEnvio);
			// Each note is mapped as in consultarEnvioLoteVersao2, with the access key added from
			// the note's infNfse.
			if (response.getListaNfse() != null) {
                for (TcCompNfse2 tcCompNfse : response.getListaNfse().getCompNfse()) {
                    String numeroRps;
                    numeroRps = tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
                            .getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String numeroNfse;
                    numeroNfse = tcCompNfse.getNfse().getInfNfse().getNumero();
                    String codigoVerificacao;
                    codigoVerificacao = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    String chave;
                    chave = tcCompNfse.getNfse().getInfNfse().getChaveAcesso();
                    String serie;
                    serie = tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
                            .getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie();
                    String sitePrefeitura;
                    sitePrefeitura = parametros.getString(XorStringDecoderB.decode("")).equals("")
                            ? municipioDsc.getSitePrefeitura()
                            : municipioDsc.getSitePrefeitura().replace(XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""));
                    String linkNfSe;
                    linkNfSe = new StringBuilder().insert(0, sitePrefeitura).append(XorStringDecoderB.decode(""))
                            .append(numeroNfse).append("")
                            .append(prestador.getCpfCnpjSomenteNumeros()).append("").append(codigoVerificacao)
                            .toString();
                    // The series read from the note's RPS identification is passed along so the
                    // authorized XML can be fetched.
                    String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoVerificacao,
                            serie, null, numeroNfse, numeroRps, null, null);
                    NFSeRetornoLote nfseRetLote;
                    // As in the query path, a non-empty verification code means AUTORIZADA and
                    // anything else REJEITADA; the access key is stored through comChave.
                    nfseRetLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse)
                            .comLinkNfse(linkNfSe).comCodigoVerificacao(codigoVerificacao)
                            .comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA
                                    : StatusNfse.REJEITADA)
                            .comXmlAutorizado(xmlAutorizado).comChave(chave);
                    nfseRetLote.comMensagem(XorStringDecoderB.decode("") + nfseRetLote.getStatus().getDescricao());
                    retorno.addNfseRetornoLote(nfseRetLote);
                }
			}
			return retorno;
		}
		// envio assíncrono: o lote é consultado pelo protocolo retornado
		soapAction = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlSoapActionProducao()
				: municipioDsc.getUrlSoapActionHomologacao();
		soapAction = soapAction + XorStringDecoderB.decode("");
		UniSoapNfseECity soap;
		// The asynchronous path uses another action suffix, and the client gets the same third
		// argument as the other operations.
		soap = new UniSoapNfseECity(urlServico, soapAction, XorStringDecoderB.decode(""));

		String xmlRetorno;

		soap.setEnvelope(xmlEnvio);

		xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");

		EnviarLoteRpsResposta2 response;

		response = (EnviarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, new Class[] { EnviarLoteRpsResposta2.class });

		// Two progress notices follow receipt of the batch reply, both passing true.
		processo.mandarMensagem(XorStringDecoderB.decode(""), true);
		processo.mandarMensagem(XorStringDecoderB.decode(""), true);
		String protocolo = response.getProtocolo() != null ? response.getProtocolo() : null;

		// A non-empty protocol means the batch was accepted for processing, so the outcome comes
		// from the delayed query, enriched with the batch number and the sent XML. A null or empty
		// protocol is treated as a rejection.
		if (!Util.stringNullOrEmpty(protocolo)) {
			return consultarEnvioLoteVersao2(proxy, signature, parametros, prestador, protocolo)
					.comCodigoLote(response.getNumeroLote()).comXmlEnvio(xmlEnvio);
		} else {

			StringBuilder msg;
			msg = new StringBuilder();

			// Both the list and its entries are checked for null before the messages are joined.
			if ((response.getListaMensagemRetorno() != null)
					&& (response.getListaMensagemRetorno().getMensagemRetorno() != null)) {

				for (TcMensagemRetorno msgRetorno : response.getListaMensagemRetorno().getMensagemRetorno()) {

					if (msg.length() > 0) {
						msg.append(XorStringDecoderB.decode(""));
					}

					msg.append(msgRetorno.getMensagem());
				}

			}

			// If no message came back, a fixed default text replaces the empty join so the
			// rejection always carries a message.
			return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA)
					.comMensagem((msg.length() > 0) ? msg.toString()
							: XorStringDecoderB.decode(""));
		}

	}

	/**
	 * Cancels one note. The signed cancellation XML is saved under a name derived from the RPS
	 * number, sent, and its reply mapped to CANCELADA or REJEITADA.
	 */
	private RetornoProvedor cancelarRpsVersao2(SignatureNFSe signature, Parametros parametros, Prestador prestador,
			Rps rps) throws UnicoMensagemUsuarioException
			{

		// The document signature comes from a cancellation-specific signing method, separate from
		// the one used for batches.
		String xmlEnvio = signature.assinarDocumentoDeCancelamento(
				montaXmlCancelamentoVersao2(rps, prestador, parametros));

		// The file name embeds rps.getNumero(), so each cancelled RPS gets its own saved file.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(rps.getNumero())
						.append(XorStringDecoderB.decode("")).toString(),
				xmlEnvio);

		MunicipiosNfseUnico municipioDsc;

		municipioDsc = getMunicipio(prestador.getCodigoIBGEMunicipio());

		String urlServico;

		urlServico = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlProducao()
				: municipioDsc.getUrlHomologacao();

		String soapAction;

		soapAction = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlSoapActionProducao()
				: municipioDsc.getUrlSoapActionHomologacao();
		soapAction = soapAction + XorStringDecoderB.decode("");

		UniSoapNfseECity soap;

		soap = new UniSoapNfseECity(urlServico, soapAction, XorStringDecoderB.decode(""));

		String xmlRetorno;

		soap.setEnvelope(xmlEnvio);

		xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), XorStringDecoderB.decode(""));

		CancelarNfseResposta2 response;

		response = (CancelarNfseResposta2) XStreamUtil.toObject(xmlRetorno, new Class[] { CancelarNfseResposta2.class });

		StringBuilder msg;

		msg = new StringBuilder();

		StatusNfse status;

		// The status stays REJEITADA unless the reply holds a cancellation confirmation.
		status = StatusNfse.REJEITADA;

		// Either of the two confirmation elements counts. A fixed confirmation text is placed
		// first, so any provider messages that follow get a separator.
		if ((response.getRetCancelamento() != null) || (response.getTcRetCancelamento() != null)) {
			status = StatusNfse.CANCELADA;
			msg.append(XorStringDecoderB.decode(""));
		}

		if (response.getListaMensagemRetorno() != null) {

			for (TcMensagemRetorno msgRetorno : response.getListaMensagemRetorno().getMensagemRetorno()) {

				if (msg.length() > 0) {
					msg.append(XorStringDecoderB.decode(""));
				}

				msg.append(msgRetorno.getMensagem());
			}

		}

		// Both the sent XML and the re-serialized reply go back with the status, so callers can
		// keep the exchange.
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msg.toString())
				.comXmlEnvio(xmlEnvio).comXmlRetorno(
						XStreamUtil.toXml(response, true, true, CancelarNfseResposta2.class));

	}

	/**
	 * Queries a note through its RPS. The unsigned query is saved, sent, and the reply mapped to a
	 * status, a message and, when a note is present, its number, link, verification code and
	 * access key.
	 */
	private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String rps, Long valor,
			String codigoVerificacao) throws UnicoMensagemUsuarioException 
			{
        String xmlEnvio;

        // The trailing false reaches montaXmlConsultaVersao2 together with the received
        // verification code and RPS value; nothing is signed here.
        xmlEnvio = montaXmlConsultaVersao2(parametros, prestador, codigoVerificacao, rps, false);

        // The query is saved under one fixed name, with no timestamp or RPS number in it.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""),
                xmlEnvio);

        MunicipiosNfseUnico municipioDsc;
        municipioDsc = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String urlServico;

        urlServico = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlProducao()
                : municipioDsc.getUrlHomologacao();

        String soapAction;

        soapAction = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioDsc.getUrlSoapActionProducao()
                : municipioDsc.getUrlSoapActionHomologacao();
        soapAction = soapAction + XorStringDecoderB.decode("");

        UniSoapNfseECity soap;

        soap = new UniSoapNfseECity(urlServico, soapAction, XorStringDecoderB.decode(""));

        String xmlRetorno;

        soap.setEnvelope(xmlEnvio);

        xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");

        ConsultarNfseRpsResposta2 response;

        response = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xmlRetorno,
                new Class[] { ConsultarNfseRpsResposta2.class });

        StringBuilder msg;

        msg = new StringBuilder();

        StatusNfse status;

        // With no note and no rejecting message, the result stays AGUARDANDO_RETORNO.
        status = StatusNfse.AGUARDANDO_RETORNO;

        // A present note means CANCELADA if it carries a cancellation block and AUTORIZADA
        // otherwise, each with its own fixed message.
        if (response.getCompNfse() != null) {

            if (response.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                msg.append(XorStringDecoderB.decode(""));

            } else {
                status = StatusNfse.AUTORIZADA;
                msg.append(XorStringDecoderB.decode(""));

            }

        }

        if (response.getListaMensagemRetorno() != null) {

            for (TcMensagemRetorno msgRetorno : response.getListaMensagemRetorno().getMensagemRetorno()) {

                // Messages are processed after the note check, so a code starting with the given
                // prefix turns any earlier status into REJEITADA.
                if (msgRetorno.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                    status = StatusNfse.REJEITADA;
                }

                if (msg.length() > 0) {
                    msg.append(XorStringDecoderB.decode(""));
                }

                msg.append(msgRetorno.getMensagem());
            }

        }

        RetornoProvedor retorno;

        // Status and message are fixed before the note details are added, so a rejected reply that
        // still holds a note keeps REJEITADA.
        retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msg.toString());

        // Note data and the re-serialized reply are attached only when a note came back; otherwise
        // only status and message are returned.
        if (response.getCompNfse() != null) {
            String numeroRps = response.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
                    .getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            String numeroNfse = response.getCompNfse().getNfse().getInfNfse().getNumero();

            String codigoVerificacao1 = response.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();

            String sitePrefeitura;

            sitePrefeitura = parametros.getString(XorStringDecoderB.decode("")).equals("")
                    ? municipioDsc.getSitePrefeitura()
                    : municipioDsc.getSitePrefeitura().replace(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));

            String nfseLink;

            nfseLink = new StringBuilder().insert(0, sitePrefeitura).append(XorStringDecoderB.decode(""))
                    .append(numeroNfse).append("")
                    .append(prestador.getCpfCnpjSomenteNumeros()).append("").append(codigoVerificacao1).toString();

            // A single-entry map links the valor argument to the note's access key; a null valor
            // is allowed as a HashMap key.
            HashMap<Long, String> chaveAcessoNfse = new HashMap<>();

            chaveAcessoNfse.put(valor,
                    response.getCompNfse().getNfse().getInfNfse().getChaveAcesso());

            // Here the RPS number goes in as comNumeroNotaFiscal and the NFS-e number as
            // comNumero.
            retorno.comNumeroNotaFiscal(numeroRps).comNumero(numeroNfse).comLinkNFSe(nfseLink)
                    .comCodigoAutenticidade(codigoVerificacao1).comChaveAcessoNfse(chaveAcessoNfse)
                    .comXmlRetorno(XStreamUtil.toXml(response, true, true,
                            ConsultarNfseRpsResposta2.class));

        }

        return retorno;
    }

	/**
	 * Returns a fixed value, whatever parametros holds.
	 */
	@Override
	protected String getUrlProvedor(Parametros parametros) {
		return XorStringDecoderB.decode("");
	}

	/**
	 * The batch layout version is a fixed value that does not depend on parametros.
	 */
	@Override
	protected String getVersaoLote2(Parametros parametros) {
		return XorStringDecoderB.decode("");
	}

	/**
	 * Service items are always grouped by service code, whatever the parameters.
	 */
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
		return true;
	}

	/**
	 * This getter and the four after it hand the base class the amount of each tax withheld on the
	 * Rps, its retention field, for COFINS, CSLL, INSS, IR and PIS.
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

}
