/*
 * WebIss provider for municipal NFS-e services under the ABRASF model, handling issuance,
 * cancellation and lookup of RPS. It supports two layouts, and the same version parameter chooses
 * between them on every public operation. For layout 1, requests are built by the
 * montaXml...Versao1 helpers and carried by UniSoapNfseWebIss1 with the version 1 header. For
 * layout 2, the montaXml...Versao2 helpers, a signature step and UniSoapNfseWebIss2 with
 * getXmlCabecalho are used. Each call builds the request XML, stores copies through the
 * transmitter's file storage, sends it with the transmitter's SSL socket factory, and parses the
 * reply with XStreamUtil. Lot submissions poll until the lot reaches a final situation or the
 * retry count runs out, then map each returned NFS-e into a RetornoProvedor.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.webIss;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseReposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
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

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * 
 * A tag CodigoTributacaoMunicipio sempre deve estar preenchida; sem código de tributação próprio,
 * usa-se o código do item da lista de serviço.
 * 
 */
public class ProvedorWebIss extends ProvedorAbrasf {

	/**
	 * Passes the transmitter up to ProvedorAbrasf; getTransmissor then supplies the file storage
	 * and SSL socket factory that every request in this class uses.
	 */
	public ProvedorWebIss(TransmissorNfseLocal transmissor) {		
		super(transmissor);
	}

	@Override
	protected String getCodigoTributacaoMunicipio(Servico servico){
		// The inherited lookup is called twice. Both null and empty count as missing, and in that
		// case the item-list code is returned as is, without its own emptiness being checked.
		if (Util.stringNullOrEmpty(super.getCodigoTributacaoMunicipio(servico)))
			return servico.getCodigoItemListaServico();
		return super.getCodigoTributacaoMunicipio(servico);
	}
	
	/**
	 * The version 2 route here always passes false for sincrono. It therefore takes the lot
	 * submission followed by consultarEnvioLoteVersao2 polling, not the single synchronous call.
	 */
	@Override
	public RetornoProvedor enviarRps(
			ListenerProcessoNfse uiMonitorarProcesso, Proxy proxyNfse, SignatureNFSe signature,
			Parametros parametros, Prestador prestador, List<Rps> listaRps)
			throws UnicoMensagemUsuarioException {
		// parâmetro de versão vazio seleciona o leiaute da versão 1
		if (parametros.getString(XorStringDecoderB.decode("")).equals("")){
			return enviarRpsVersao1(uiMonitorarProcesso, proxyNfse, signature, parametros, prestador,listaRps);
		}
		else {
			return enviarRpsVersao2(uiMonitorarProcesso, proxyNfse, signature, parametros,prestador, listaRps,false);
		}	
		
	}
	
	/**
	 * Sends the unsigned lot, then polls the lot situation with one operation and fetches the lot
	 * contents with a third. All three requests share the same endpoint and header. The result is
	 * a RetornoProvedor when a protocol comes back. An exception is thrown when only error
	 * messages come back, and null is returned when neither is present.
	 */
	private RetornoProvedor enviarRpsVersao1(
			ListenerProcessoNfse uiMonitorarProcesso, Proxy proxyNfse, SignatureNFSe signature,
			Parametros parametros, Prestador prestador, List<Rps> listaRps)
			throws UnicoMensagemUsuarioException {
		RetornoProvedor retorno = null;
		// The header is built once and reused for the send, situation and lot-query envelopes.
		String xmlCabecalho = getXmlCabecalhoVersao1(parametros);
		String xmlEnvio = montaXmlEnvioVersao1(parametros, prestador, listaRps);
		// The outgoing XML is saved before anything is sent, under a name built from the current
		// date-time between fixed text, so a copy exists even if the request fails.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), 
				XorStringDecoderB.decode("")+Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnvio);
		uiMonitorarProcesso.mandarMensagem(XorStringDecoderB.decode(""),false);
		final String endpoint = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		final String operationEnviar = XorStringDecoderB.decode("");
		final String operationVerificaSituacao = XorStringDecoderB.decode("");
		final String operationConsultarLote = XorStringDecoderB.decode("");
		// Each operation gets its own client built from the endpoint and operation name.
		// setEnvelope receives the header and body, and consumirEx yields the reply XML that is
		// parsed next.
		final UniSoapNfseWebIss1 uni = new UniSoapNfseWebIss1(endpoint, operationEnviar, XorStringDecoderB.decode(""));
		uni.setEnvelope(xmlCabecalho, xmlEnvio);
		String xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
		uiMonitorarProcesso.mandarMensagem(XorStringDecoderB.decode(""),true);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlResposta);
		final EnviarLoteRpsResposta1 respostaEnvio = XStreamUtil.toObject(xmlResposta, EnviarLoteRpsResposta1.class);
		// A non-empty protocol marks an accepted lot. Without one, the branch below only reads the
		// reply's return messages.
		if (!Util.stringNullOrEmpty(respostaEnvio.getProtocolo())){
			uiMonitorarProcesso.mandarMensagem(XorStringDecoderB.decode(""),true);
			int numeroTentativa = getNumeroTentativas(parametros);
			String xmlVerificaSituacao = montaXmlConsultaSituacaoLoteVersao1(parametros,prestador,respostaEnvio.getProtocolo());
			final UniSoapNfseWebIss1 uniVerificaSituacao = new UniSoapNfseWebIss1(endpoint, operationVerificaSituacao, XorStringDecoderB.decode(""));
			uniVerificaSituacao.setEnvelope(xmlCabecalho, xmlVerificaSituacao);
			String xmlRetornoSituacao = "";
			ConsultarSituacaoLoteRpsResposta1 consultarSituacaoLoteRpsResposta = null;
			boolean consultarLote = false;
			int cont = 0;
			// Each pass waits first, so even the first situation check is delayed. The loop stops
			// when the situation matches one of the two fixed values or the attempts run out. For
			// example, with 3 attempts and no match, it makes 3 waits and 3 queries, and
			// consultarLote stays false.
			while (!consultarLote && (cont < numeroTentativa )){
				cont ++;
				Util.espera(getTempoEspera(parametros));
				xmlRetornoSituacao = uniVerificaSituacao.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
				consultarSituacaoLoteRpsResposta = XStreamUtil.toObject(xmlRetornoSituacao, ConsultarSituacaoLoteRpsResposta1.class);
				consultarLote = consultarSituacaoLoteRpsResposta.getSituacao().equals("") ||consultarSituacaoLoteRpsResposta.getSituacao().equals(XorStringDecoderB.decode(""));
			} 		
			// True only when the loop ended on a matching situation. An exhausted loop goes to the
			// waiting result in the else branch.
			if(consultarLote){
				String xmlConsultaLote =  montaXmlConsultaLoteVersao1(parametros,prestador, respostaEnvio.getProtocolo());
				// One more wait is inserted between the final situation check and the lot query.
				Util.espera(getTempoEspera(parametros));
				final UniSoapNfseWebIss1 uniConsultaLote = new UniSoapNfseWebIss1(endpoint, operationConsultarLote, XorStringDecoderB.decode(""));
				uniConsultaLote.setEnvelope(xmlCabecalho,xmlConsultaLote);
				xmlRetornoSituacao = uniConsultaLote.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
				ConsultarLoteRpsResposta1 consultarLoteRpsResposta = XStreamUtil.toObject(xmlRetornoSituacao, ConsultarLoteRpsResposta1.class);
				// Return messages from the lot query are concatenated in order. The lot still
				// counts as processed even when messages are present.
				StringBuilder sbMensagemRetornoLote = new StringBuilder();
				ListaMensagemRetorno listaMensagemRetorno =consultarLoteRpsResposta.getListaMensagemRetorno();
				if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null){
					for (TcMensagemRetorno msg: listaMensagemRetorno.getMensagemRetorno()){
						if (sbMensagemRetornoLote.length() > 0)
							sbMensagemRetornoLote.append("");
						sbMensagemRetornoLote.append(msg.getMensagem());
					}
				}
				// The lot number and protocol come from the original send reply, not the lot
				// query; the protocol is stored as the authenticity code. The XML kept as the
				// return is the lot-query reply.
				retorno = RetornoProvedor.novoRetornoProvedor()
						.comMensagem(sbMensagemRetornoLote.toString())
						.comXmlRetorno(xmlRetornoSituacao)
						.comXmlEnvio(xmlEnvio)
						.comCodigoLote(respostaEnvio.getNumeroLote())
						.comCodigoAutenticidade(respostaEnvio.getProtocolo());
				if (consultarLoteRpsResposta.getListaNfse() != null){
					List<TcCompNfse1> compNfses = consultarLoteRpsResposta.getListaNfse().getCompNfse();
					// Every NFS-e in the lot becomes one NFSeRetornoLote entry, and its status is
					// decided only by its own verification code.
					for (TcCompNfse1 compNfse : compNfses) {
						final String numeroRps = compNfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
						final String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
						final String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
						// Layout 1 builds no public link, so every entry carries a null link.
						final String linkNFSe = null;
						// Each NFS-e triggers a further lookup through buscarXmlNfse, with the RPS
						// series, NFS-e number, RPS number and lot protocol. So a lot of n notes
						// costs n extra calls.
						String xmlNFSe = buscarXmlNfse(proxyNfse, signature, parametros, prestador, codigoVerificacao, 
								compNfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, respostaEnvio.getProtocolo());
						NFSeRetornoLote comStatus = NFSeRetornoLote.novaNFSeRetorno()
								.comNumeroRps(numeroRps)
								.comNumeroNfse(numeroNfse)
								.comLinkNfse(linkNFSe)
								.comCodigoVerificacao(codigoVerificacao)
								.comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
								.comXmlAutorizado(xmlNFSe);
						// The entry message is a fixed prefix followed by the status description,
						// which is why it is set after comStatus.
						comStatus.comMensagem(XorStringDecoderB.decode("") + comStatus.getStatus().getDescricao());
						retorno.addNfseRetornoLote(comStatus);
					}
				}		
			}else {
				// When polling ends without a final situation, the lot number and protocol are
				// kept, so the lot can still be looked up later with that protocol.
				retorno = RetornoProvedor.novoRetornoProvedor()
						.comStatusNfse(StatusNfse.AGUARDANDO_RETORNO)
						.comMensagem(XorStringDecoderB.decode(""))
						.comXmlEnvio(xmlEnvio)
						.comCodigoLote(respostaEnvio.getNumeroLote())
						.comCodigoAutenticidade(respostaEnvio.getProtocolo());
			}
		}
		else if (respostaEnvio.getListaMensagemRetorno() != null && respostaEnvio.getListaMensagemRetorno().getMensagemRetorno() != null){	
			StringBuilder sbMensagem = new StringBuilder();
			for (TcMensagemRetorno msgRetorno : respostaEnvio.getListaMensagemRetorno().getMensagemRetorno()){
				if (sbMensagem.length() > 0)
					sbMensagem.append(XorStringDecoderB.decode(""));
				sbMensagem.append(msgRetorno.getMensagem());
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), sbMensagem.toString());
		}

		// Still null when the reply had neither a protocol nor a message list.
		return retorno;
	}
	
	/**
	 * Reads the attempt count from a parameter. For example, "5" gives 5, "0" gives 1, and a
	 * parameter whose read throws UnicoMensagemUsuarioException gives 10.
	 */
	private int getNumeroTentativas(Parametros parametros){
		int numeroTentativas;
		try {
			numeroTentativas = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
			// Zero is raised to 1 so that both polling loops run at least once.
			if (numeroTentativas == 0)
				numeroTentativas = 1;
		} catch (UnicoMensagemUsuarioException e) {
			numeroTentativas = 10;
		}
		return numeroTentativas;
	}

	
	/**
	 * Builds and signs the layout 2 lot, stores it, waits, then either handles a synchronous reply
	 * directly or, for an asynchronous one, hands the protocol to consultarEnvioLoteVersao2 for
	 * polling.
	 */
	private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse uiMonitorarProcesso, Proxy proxyNfse, SignatureNFSe signature, Parametros parametros, 
			Prestador prestador, List<Rps> listaRps, boolean sincrono) throws UnicoMensagemUsuarioException  {
		uiMonitorarProcesso.mandarMensagem(XorStringDecoderB.decode(""),false);
		final String xml = montaXmlEnvioVersao2(parametros, prestador, listaRps, sincrono);
		// The sincrono flag is passed to both the XML builder and the signer, so the two must
		// agree on which document shape is signed.
		String xmlAssinado = signature.assinarDocumentoDeEnvio(xml,sincrono);
		// Keeps the text starting two characters past the first occurrence of the fixed marker. If
		// the marker is absent, indexOf gives -1 and substring(1) drops only the first character.
		String xmlEnvio =  xmlAssinado.substring(xmlAssinado.indexOf(XorStringDecoderB.decode("")) + 2);
		getTransmissor().getFileStorage().saveFileXML
			((getDiretorioXML(parametros)), XorStringDecoderB.decode("")+Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnvio);
		// The wait happens before the send itself, not only between polls.
		Util.espera(getTempoEspera(parametros));
		final String endpoint = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		// The synchronous reply carries the NFS-e list directly, so there is no protocol and no
		// polling.
		if (sincrono) {
			final String operationEnviar = XorStringDecoderB.decode(""); 
			final UniSoapNfseWebIss2 uni = new UniSoapNfseWebIss2(endpoint, operationEnviar, XorStringDecoderB.decode(""));
			uni.setEnvelope(getXmlCabecalho(parametros), xmlEnvio);
			String xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
			EnviarLoteRpsSincronoResposta2 respostaEnvio = XStreamUtil.toObject(xmlResposta, EnviarLoteRpsSincronoResposta2.class);
			uiMonitorarProcesso.mandarMensagem(XorStringDecoderB.decode(""), true);	
			StringBuilder sbMensagemRetornoLote = new StringBuilder();
			
			ListaMensagemRetorno listaMensagemRetorno = respostaEnvio.getListaMensagemRetorno();
			if (listaMensagemRetorno != null){
				for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno.getMensagemRetorno()){
					if (sbMensagemRetornoLote.length() > 0)
						sbMensagemRetornoLote.append("");
					sbMensagemRetornoLote.append(mensagemRetorno.getMensagem());
				}
			}
			
			// The synchronous result has no lot code or return XML set; it carries only the joined
			// messages and the sent XML.
			RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(sbMensagemRetornoLote.toString())
					.comXmlEnvio(xmlEnvio);
			if (respostaEnvio.getListaNfse() != null){
				List<TcCompNfse2> compNfses = respostaEnvio.getListaNfse().getCompNfse();
				for (TcCompNfse2 compNfse : compNfses) {
					final String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					final String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
					final String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
					// The public link concatenates, in this order, the prefecture site, a fixed
					// path piece, the provider's CNPJ digits, the verification code and the NFS-e
					// number.
					final String linkNFSe = new StringBuilder().append(prestador.getSitePrefeitura())
							.append(XorStringDecoderB.decode(""))
							.append(prestador.getCpfCnpjSomenteNumeros())
							.append("")
							.append(codigoVerificacao)
							.append("")
							.append(numeroNfse).toString();	
					// A null protocol is passed because the synchronous path never receives one.
					String xmlNFSe = buscarXmlNfse(proxyNfse, signature, parametros, prestador, codigoVerificacao, 
							compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), 
							null, numeroNfse, numeroRps, null, null);
					NFSeRetornoLote comStatus = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numeroNfse)
							.comLinkNfse(linkNFSe)
							.comCodigoVerificacao(codigoVerificacao)
							.comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
							.comXmlAutorizado(xmlNFSe);
					comStatus.comMensagem(XorStringDecoderB.decode("") + comStatus.getStatus().getDescricao());
					retorno.addNfseRetornoLote(comStatus);
				}
			}
			return retorno;
		} else {
			final String operationEnviar = XorStringDecoderB.decode(""); 
			final UniSoapNfseWebIss2 uni = new UniSoapNfseWebIss2(endpoint, operationEnviar, XorStringDecoderB.decode(""));
			uni.setEnvelope(getXmlCabecalho(parametros), xmlEnvio);
			String xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
			EnviarLoteRpsResposta2 enviarLoteRpsResposta2 = XStreamUtil.toObject(xmlResposta, EnviarLoteRpsResposta2.class);
			// Same object under two names; the code below reads from both interchangeably.
			EnviarLoteRpsResposta2 respostaEnvio = enviarLoteRpsResposta2;
			uiMonitorarProcesso.mandarMensagem(XorStringDecoderB.decode(""),true);		
			uiMonitorarProcesso.mandarMensagem(XorStringDecoderB.decode(""), true);
			// A null protocol stays null, and an empty one is caught by the test below, so both
			// fall into rejection.
			String protocolo = null;
			if (respostaEnvio.getProtocolo() != null)
				protocolo = enviarLoteRpsResposta2.getProtocolo();
			if (!Util.stringNullOrEmpty(protocolo)){
				// Polling builds the full result. The lot number and sent XML are then added here
				// because the query method knows neither.
				RetornoProvedor retornoProvedorConsulta = consultarEnvioLoteVersao2(proxyNfse, signature, parametros, prestador, protocolo);
				retornoProvedorConsulta.comCodigoLote(enviarLoteRpsResposta2.getNumeroLote());
				retornoProvedorConsulta.comXmlEnvio(xmlEnvio);
				return retornoProvedorConsulta;
			}
			else {
				StringBuilder sbMensagem = new StringBuilder();
				if (enviarLoteRpsResposta2.getListaMensagemRetorno() != null && enviarLoteRpsResposta2.getListaMensagemRetorno().getMensagemRetorno() != null){
						for (TcMensagemRetorno msgRetorno : enviarLoteRpsResposta2.getListaMensagemRetorno().getMensagemRetorno()){
							if (sbMensagem.length() > 0)
								sbMensagem.append(XorStringDecoderB.decode(""));
							sbMensagem.append(msgRetorno.getMensagem());
						}					
				}
					
				// Rejection carries a fixed message, followed by a newline and the joined provider
				// messages only when there are any.
				return RetornoProvedor.novoRetornoProvedor()
					.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode("") + (sbMensagem.length() > 0 ? "\n" + sbMensagem : ""));
			}
		}
	}
	

	/**
	 * Polls the layout 2 lot query with the given protocol and then maps the returned NFS-e list.
	 * If polling never reaches a final state, it returns AGUARDANDO_RETORNO with the protocol so
	 * the caller can retry later.
	 */
	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxyNfse, SignatureNFSe signature, 
			Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
		String xmlConsulta = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		ConsultarLoteRpsResposta2 consultarLoteRpsResposta = null;
		final String endpoint = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		final String operationConsultar = XorStringDecoderB.decode(""); 
		final UniSoapNfseWebIss2 uni = new UniSoapNfseWebIss2(endpoint, operationConsultar, XorStringDecoderB.decode(""));
		uni.setEnvelope(getXmlCabecalho(parametros), xmlConsulta);
		// The same envelope object is reused on every pass, since the query body depends only on
		// the protocol.
		int numeroTentativas = getNumeroTentativas(parametros);
		int tentativas = 0;
		boolean solicitar = false;
		String xmlResposta = null;
		// Each pass waits before querying. xmlResposta and consultarLoteRpsResposta always hold
		// the latest reply, and those are what get mapped after the loop.
		while (!solicitar && tentativas < numeroTentativas){
			tentativas ++;
			Util.espera(getTempoEspera(parametros));
			xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
			consultarLoteRpsResposta = XStreamUtil.toObject(xmlResposta, ConsultarLoteRpsResposta2.class);
			// First test: there are no messages, or the first message's code differs from a fixed
			// code. Only that first message is inspected.
			solicitar =  consultarLoteRpsResposta.getListaMensagemRetorno() == null || 
				Util.listNullOrEmpty(consultarLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno()) 
								|| !consultarLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno().get(0).getCodigo().equals(XorStringDecoderB.decode("")) ;
			// The lot is final when the first test passed and the situation equals one fixed
			// value, or when the situation equals the other fixed value regardless of the
			// messages.
			solicitar = (solicitar && consultarLoteRpsResposta.getSituacao().equals("")) 
				|| consultarLoteRpsResposta.getSituacao().equals(XorStringDecoderB.decode(""));
		}		
			
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor();
		// The null check covers a loop that never ran; getNumeroTentativas gives at least 1, so
		// the loop always runs here.
		if (solicitar && consultarLoteRpsResposta != null){
			final String castXmlResposta = xmlResposta;
			final ConsultarLoteRpsResposta2 castConsultarLoteRpsResposta= consultarLoteRpsResposta;
			StringBuilder sbMensagemRetornoLote = new StringBuilder();				
			ListaMensagemRetorno listaMensagemRetorno = consultarLoteRpsResposta.getListaMensagemRetorno();
			if (listaMensagemRetorno != null){
				for (TcMensagemRetorno mensagemRetorno: listaMensagemRetorno.getMensagemRetorno()){
					if (sbMensagemRetornoLote.length() > 0)
						sbMensagemRetornoLote.append("");
					// Each message is written as its code, a fixed separator, the text, a line
					// separator and then the correction, so one message spans two lines.
					sbMensagemRetornoLote.append(mensagemRetorno.getCodigo()).append(XorStringDecoderB.decode(""))
						.append(mensagemRetorno.getMensagem()).append(Util.lineSeparator).append(mensagemRetorno.getCorrecao());
				}
			}
			retorno
				.comMensagem(sbMensagemRetornoLote.toString())
				.comXmlRetorno(castXmlResposta);
			if (castConsultarLoteRpsResposta.getListaNfse() != null){
				List<TcCompNfse2> compNfses = castConsultarLoteRpsResposta.getListaNfse().getCompNfse();
				for (TcCompNfse2 compNfse : compNfses) {
					final String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					final String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
					final String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
					final String linkNFSe = new StringBuilder().append(prestador.getSitePrefeitura())
							.append(XorStringDecoderB.decode(""))
							.append(prestador.getCpfCnpjSomenteNumeros())
							.append("")
							.append(codigoVerificacao)
							.append("")
							.append(numeroNfse).toString();	
					String xmlNFSe = buscarXmlNfse(proxyNfse, signature, parametros, prestador, codigoVerificacao, 
							compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), 
							null, numeroNfse, numeroRps, null, protocolo);
					NFSeRetornoLote comStatus = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numeroNfse)
							.comLinkNfse(linkNFSe)
							.comCodigoVerificacao(codigoVerificacao)
							.comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
							.comXmlAutorizado(xmlNFSe);
					comStatus.comMensagem(XorStringDecoderB.decode("") + comStatus.getStatus().getDescricao());
					retorno.addNfseRetornoLote(comStatus);
				}
			}
		} else {
			// Polling ran out: only the status, a fixed message and the protocol are set, with no
			// return XML.
			retorno.comStatusNfse(StatusNfse.AGUARDANDO_RETORNO)
					.comMensagem(XorStringDecoderB.decode("")).comProtocolo(protocolo);
		}
		return retorno;
	}
	
	@Override
	public RetornoProvedor cancelarRps(Proxy proxyWebService,
			SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento)
			throws UnicoMensagemUsuarioException {
		
		// Waits before any cancellation request, for both layouts.
		Util.espera(getTempoEspera(parametros));
		// The reason is stored on the RPS here so that both cancellation builders can read it from
		// rps. Layout 1 also receives it and sets it again.
		rps.comMotivoCancelamento(motivoCancelamento);
	
		// Same version test as enviarRps.
		if (parametros.getString(XorStringDecoderB.decode("")).equals("")){
			return cancelarRpsVersao1(signature, parametros, prestador, rps,motivoCancelamento);
		}
		else {
			return cancelarRpsVersao2(signature, parametros, prestador, rps);
		}			
	}
	
	/**
	 * Signs the layout 1 cancellation, stores request and reply, and derives CANCELADA or
	 * REJEITADA from the reply.
	 */
	private RetornoProvedor cancelarRpsVersao1(SignatureNFSe signature,  
			Parametros parametros,Prestador prestador,Rps rps,String motivo)
			throws UnicoMensagemUsuarioException {
		rps.comMotivoCancelamento(motivo);
		// From here on the parameter holds the layout 1 header XML, not the reason. The reason
		// already lives on rps.
		motivo = getXmlCabecalhoVersao1(parametros);
		final String requestXml = montaXmlCancelamentoVersao1(parametros, rps, prestador);
		// Unlike the layout 1 lot, the cancellation request is signed before it is saved and sent.
		String xmlAssinado = signature.assinarDocumentoDeCancelamento(requestXml);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), 
				XorStringDecoderB.decode("")+Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlAssinado);

		final String endpoint = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		final String operation = XorStringDecoderB.decode(""); 
		final UniSoapNfseWebIss1 uni = new UniSoapNfseWebIss1(endpoint, operation, XorStringDecoderB.decode(""));
		uni.setEnvelope(motivo, xmlAssinado);
		String xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlResposta);
		CancelarNfseReposta1 cancelarNfseReposta1 = XStreamUtil.toObject(xmlResposta, CancelarNfseReposta1.class);

		// CANCELADA requires both the cancellation block and its confirmation. Anything else,
		// including an empty reply body, stays REJEITADA.
		StatusNfse status = StatusNfse.REJEITADA;
		if (cancelarNfseReposta1.getRetCancelamento() != null && cancelarNfseReposta1.getRetCancelamento().getNfseCancelamento().getConfirmacao() != null)
			status = StatusNfse.CANCELADA;

		StringBuilder sbMensagem = new StringBuilder();
		// A missing message list counts as no messages, so the message is left empty.
		List<TcMensagemRetorno> mensagemRetornos = cancelarNfseReposta1.getListaMensagemRetorno() != null ? cancelarNfseReposta1.getListaMensagemRetorno().getMensagemRetorno() : null;
		if (mensagemRetornos != null){
			for (TcMensagemRetorno tcMensagemRetorno : mensagemRetornos) {
				if (sbMensagem.length() > 0)
					sbMensagem.append(XorStringDecoderB.decode(""));
				sbMensagem.append(tcMensagemRetorno.getMensagem());
			}
		}
		return 	RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)				
				.comMensagem(sbMensagem.toString())
				.comXmlEnvio(xmlAssinado)
				.comXmlRetorno(xmlResposta);
	}
	
	/**
	 * Signs and sends the layout 2 cancellation, and treats any returned cancellation block as
	 * success.
	 */
	private RetornoProvedor cancelarRpsVersao2(SignatureNFSe signature,  
			Parametros parametros, Prestador prestador, Rps rps)
			throws UnicoMensagemUsuarioException {
	
		final String xmlCancelamento = montaXmlCancelamentoVersao2(rps, prestador);
		String xmlAssinado = signature.assinarDocumentoDeCancelamento(xmlCancelamento);
		// Same marker trimming as in enviarRpsVersao2, applied to the signed cancellation.
		xmlAssinado = xmlAssinado.substring(xmlAssinado.indexOf(XorStringDecoderB.decode("")) + 2);
		// The stored file is named after the RPS number, not the time, so repeated cancellations
		// of the same RPS map to the same name.
		getTransmissor().getFileStorage().saveFileXML(
				getDiretorioXML(parametros), XorStringDecoderB.decode("")+rps.getNumero()+XorStringDecoderB.decode(""), xmlAssinado);
				
		final String endpoint = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		final String operation = XorStringDecoderB.decode(""); 
		final UniSoapNfseWebIss2 uni = new UniSoapNfseWebIss2(endpoint, operation, XorStringDecoderB.decode(""));
		uni.setEnvelope(getXmlCabecalho(parametros), xmlAssinado);
		String xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
		
		
		final CancelarNfseResposta2 cancelarNfseReposta2 = XStreamUtil.toObject(xmlResposta, CancelarNfseResposta2.class);

		
		StringBuilder sbMensagem = new StringBuilder();
		StatusNfse status = StatusNfse.REJEITADA;
		// Success is decided only by the block being present; no confirmation field is checked for
		// layout 2. The fixed success text is written first, so any provider messages follow it
		// after a separator.
		if (cancelarNfseReposta2.getRetCancelamento() != null){
			status = StatusNfse.CANCELADA;
			
			sbMensagem.append(XorStringDecoderB.decode(""));
		}
			

		
		if (cancelarNfseReposta2.getListaMensagemRetorno() != null){
			for (TcMensagemRetorno tcMensagemRetorno : cancelarNfseReposta2.getListaMensagemRetorno().getMensagemRetorno()) {
				if (sbMensagem.length() > 0)
					sbMensagem.append(XorStringDecoderB.decode(""));
				sbMensagem.append(tcMensagemRetorno.getMensagem());
			}
		}
		
		return 	RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)				
				.comMensagem(sbMensagem.toString())
				.comXmlEnvio(xmlAssinado)
				.comXmlRetorno(xmlResposta);
		
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxyWebService, SignatureNFSe signature, Parametros parametros, Prestador prestador,
			String protocolo, String numeroRps, String numeroNfse, String codigoCnae, String cpfCnpjDeclarante, String inscricaoPrefeitura, 
			Long idRps, String motivoCancelamento, LocalDate dataInicial)
			throws UnicoMensagemUsuarioException {
		
		// Only parametros, prestador, numeroRps and cpfCnpjDeclarante are forwarded, by position:
		// numeroRps fills the version methods' serie parameter and cpfCnpjDeclarante fills their
		// numeroRps parameter.
		if (parametros.getString(XorStringDecoderB.decode("")).equals("")){
			return consultarRpsVersao1(parametros, prestador, numeroRps, cpfCnpjDeclarante);
		}
		else {
			return consultaRpsVersao2(parametros, prestador, numeroRps, cpfCnpjDeclarante);
			}			
	}

		/**
		 * Queries one NFS-e by RPS in layout 1. The status starts as AGUARDANDO_RETORNO, becomes
		 * CANCELADA or AUTORIZADA when a note comes back, and may then be overridden by messages.
		 */
		private RetornoProvedor consultarRpsVersao1(Parametros parametros,Prestador prestador, String serie, String numeroRps) throws UnicoMensagemUsuarioException {

			String xmlCabecalho = getXmlCabecalhoVersao1(parametros);
			// Argument order here is (numeroRps, serie), the reverse of this method's own
			// parameter list.
			String xmlConsulta = montaXmlConsultaVersao1(parametros, prestador, numeroRps, serie);
			final String endpoint = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
			final String operation = XorStringDecoderB.decode(""); 
			final UniSoapNfseWebIss1 uni = new UniSoapNfseWebIss1(endpoint, operation, XorStringDecoderB.decode(""));
			uni.setEnvelope(xmlCabecalho, xmlConsulta);
			String xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), ""); 
			ConsultarNfseRpsResposta1 gerarNfseReposta = XStreamUtil.toObject(xmlResposta, ConsultarNfseRpsResposta1.class);
			StringBuilder sbMensagem = new StringBuilder();
			StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
			// A returned note with a cancellation block is reported as cancelled; any other
			// returned note is authorized.
			if (gerarNfseReposta.getCompNfse() != null){
				if (gerarNfseReposta.getCompNfse().getNfseCancelamento() != null){
					status = StatusNfse.CANCELADA;
					sbMensagem.append(XorStringDecoderB.decode(""));
				}
				else {
					status = StatusNfse.AUTORIZADA;
					sbMensagem.append(XorStringDecoderB.decode(""));
				}
			}
			
			ListaMensagemRetorno listaMensagemRetorno = gerarNfseReposta.getListaMensagemRetorno();
			if (listaMensagemRetorno != null){
				for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
					TcMensagemRetorno mensagemRetorno = tcMensagemRetorno;
					// Messages are processed after the note, so a message code with the fixed
					// prefix turns even an authorized result into REJEITADA. For example, a note
					// plus one such message ends as REJEITADA.
					if (mensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decode(""))){
						status = StatusNfse.REJEITADA;
					}
					if (sbMensagem.length() > 0)
						sbMensagem.append(XorStringDecoderB.decode(""));
					sbMensagem.append(mensagemRetorno.getMensagem());
				}
			}				
			
			RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
					.comStatusNfse(status)
					.comMensagem(sbMensagem.toString())
					.comXmlRetorno(xmlResposta);
					
			if (gerarNfseReposta.getCompNfse() != null){
				String numeroRpsNfse = gerarNfseReposta.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
				String numeroNfse = gerarNfseReposta.getCompNfse().getNfse().getInfNfse().getNumero();				
				String codigoVerificacao = gerarNfseReposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
				// Layout 1 gives no public link here either.
				String linkNfse = null;			
				// comNumeroNotaFiscal receives the RPS number from the note, and comNumero
				// receives the NFS-e number.
				retorno.comNumeroNotaFiscal(numeroRpsNfse)
				.comNumero(numeroNfse)
				.comLinkNFSe(linkNfse)
				.comCodigoAutenticidade(codigoVerificacao);
				
			}
			return retorno;
		}

	
	/**
	 * Layout 2 counterpart of the RPS lookup. It builds the public link as the lot paths do, and
	 * it does not save the request or reply.
	 */
	private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String serie, String numeroRps) throws UnicoMensagemUsuarioException {
		String xmlConsulta = montaXmlConsultaVersao2(prestador, numeroRps, serie);
		final String endpoint = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);

		final String operation = XorStringDecoderB.decode(""); 
		final UniSoapNfseWebIss2 uni = new UniSoapNfseWebIss2(endpoint, operation, XorStringDecoderB.decode(""));
		uni.setEnvelope(getXmlCabecalho(parametros), xmlConsulta);
		String xmlResposta = uni.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
		final ConsultarNfseRpsResposta2 gerarNfseReposta = XStreamUtil.toObject(xmlResposta, ConsultarNfseRpsResposta2.class);
		StringBuilder sbMensagem = new StringBuilder();
		// Starts as REJEITADA, so a reply with neither a note nor messages counts as rejected,
		// where layout 1 would report AGUARDANDO_RETORNO.
		StatusNfse status = StatusNfse.REJEITADA;
		if (gerarNfseReposta.getCompNfse() != null){
			if (gerarNfseReposta.getCompNfse().getNfseCancelamento() != null){
				status = StatusNfse.CANCELADA;
				sbMensagem.append(XorStringDecoderB.decode(""));
			}
			else {
				status = StatusNfse.AUTORIZADA;
				sbMensagem.append(XorStringDecoderB.decode(""));
			}
		}
		
		ListaMensagemRetorno listaMensagemRetorno = gerarNfseReposta.getListaMensagemRetorno();
		if (listaMensagemRetorno != null){
			for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
				final TcMensagemRetorno mensagemRetorno = tcMensagemRetorno;		
				// The same prefix rule overrides the status, so rejection wins over a note found
				// in the same reply.
				if (mensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decode(""))){
					status = StatusNfse.REJEITADA;
				}
				if (sbMensagem.length() > 0)
					sbMensagem.append(XorStringDecoderB.decode(""));
				sbMensagem.append(mensagemRetorno.getMensagem());
			}
		}
		
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(sbMensagem.toString());
		
		if (gerarNfseReposta.getCompNfse() != null){
			final String numeroRpsNfse = gerarNfseReposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();		
			final String numeroNfse = gerarNfseReposta.getCompNfse().getNfse().getInfNfse().getNumero();
			final String codigoVerificacao = gerarNfseReposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			final String linkNfse = new StringBuilder().append(prestador.getSitePrefeitura())
				.append(XorStringDecoderB.decode(""))
				.append(prestador.getCpfCnpjSomenteNumeros())
				.append("")
				.append(codigoVerificacao)
				.append("")
				.append(numeroNfse).toString();
			// The reply XML is attached only when a note came back, whereas layout 1 always
			// attaches it.
			retorno.comNumeroNotaFiscal(numeroRpsNfse)
				.comNumero(numeroNfse)
				.comLinkNFSe(linkNfse)
				.comCodigoAutenticidade(codigoVerificacao)
				.comXmlRetorno(xmlResposta);
		}
		return retorno;
	}

	@Override
	protected String getUrlProvedor(Parametros parametros) {
		// This fixed value also becomes the header's xmlns in getXmlCabecalho.
		return XorStringDecoderB.decode("");
	}
	
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		// Always true, whatever the parameters.
		return true;
	}
	
	/**
	 * Builds the layout 2 header each time it is called: the namespace from getUrlProvedor, fixed
	 * version and data-version values, serialized through XStreamUtil.
	 */
	private String getXmlCabecalho(Parametros parametros) {
		Cabecalho cabecalho= new Cabecalho();
		cabecalho.setXmlns(getUrlProvedor(parametros));		
		cabecalho.setVersao(XorStringDecoderB.decode(""));		
		cabecalho.setVersaoDados(XorStringDecoderB.decode(""));
		return XStreamUtil.toXml(cabecalho, true, Cabecalho.class);
	}

}
