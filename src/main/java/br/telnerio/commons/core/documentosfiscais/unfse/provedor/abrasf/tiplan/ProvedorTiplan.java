/*
 * Adapts the ABRASF-based NFS-e provider to the Tiplan web service, covering three operations:
 * sending RPS batches, querying a single RPS, and cancelling a note. Each public operation reads a
 * parameter from Parametros and dispatches to a version-1 or a version-2 flow. Both flows build
 * the XML through inherited monta* methods, often store it through the transmitter's file storage,
 * post it with UniSoapNfseTiplan or UniSoapNfseTiplan2, and parse the reply with XStreamUtil into
 * response classes. The URL, namespace and SOAP action are picked on every call from the
 * municipality that matches the provider's IBGE code, and Recife gets values of its own. The
 * remaining overrides adjust how the inherited XML builder reads codes, withholdings and rates
 * from Rps and Servico.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tiplan;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Suppresses one FindBugs naming check for the whole class; it has no effect at run time.
 */
@SuppressFBWarnings("NM_VERY_CONFUSING")

public class ProvedorTiplan extends ProvedorAbrasf{


	/**
	 * Hands the transmitter to ProvedorAbrasf. getTransmissor() later supplies the file storage
	 * that saves the sent XML.
	 */
	public ProvedorTiplan(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}
	
	
	/**
	 * Adds one provider-specific entry to the inherited parameter list. Arrays.copyOf returns a
	 * new array one slot longer with the last slot null, and the next statement fills that slot.
	 * For example, three inherited parameters become four, with the new one at index 3. The
	 * inherited array itself is left as it was.
	 */
	@Override 
	public Parametro[] getParametro(){
		Parametro[] parametros = super.getParametro();
		parametros = Arrays.copyOf(parametros, parametros.length + 1);
		parametros[parametros.length - 1]  = 
				new Parametro(XorStringDecoderB.decryptWithFixedKey("")
				, "", XorStringDecoderB.decryptWithFixedKey(""));
		return parametros;
	}
	
	
	/**
	 * Picks the flow by comparing a parameter read from parametros. A match runs the signed
	 * version-1 batch flow. Otherwise the version-2 flow runs with isAssincrono set to true, which
	 * takes the branch that sends a header together with the body and reads the notes straight
	 * from the reply.
	 */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature
			, Parametros parametros ,Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException{
		if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")){
			return enviarRpsVersao1(listener, proxy, signature, parametros, prestador, listaRps);
		}else{
			return enviarRpsVersao2(listener, proxy, signature, parametros, prestador, listaRps, true);
		}
	}
	
	/**
	 * Uses the same parameter comparison as enviarRps to choose the version-1 or version-2 RPS
	 * query. Either helper returns a status and a message, plus the note numbers and link when the
	 * reply contains a note.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy , SignatureNFSe signature, Parametros parametros, Prestador prestador
			, String serieRps, String numero, String numeroNfse, String codigoVerificacao, String tipoRps
			, String protocoloLote, Long numeroLote, String senha, LocalDate dataInicial) throws UnicoMensagemUsuarioException {
		if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")){
			return consultaRpsVersao1(parametros, prestador, numero, tipoRps);
		}else{
			return consultaRpsVersao2(parametros, prestador, numero, tipoRps);
		}
	}
	
	/**
	 * The reason is stored on rps before dispatch because the version-2 XML builder receives only
	 * rps and reads the reason from it. The version-1 path also gets motivo and stores it again.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature,
			Parametros parametros, Prestador prestador, Rps rps, String motivo)
			throws UnicoMensagemUsuarioException {
		rps.comMotivoCancelamento(motivo);
		if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")){
			return cancelarRpsVersao1(signature, parametros, prestador, rps, motivo);
		}else{
			return cancelarRpsVersao2(parametros, prestador, rps);
		}
	}

	/**
	 * Version-1 batch flow. It builds, signs, saves and posts the batch. If the reply carries a
	 * protocol, it polls the batch situation, then queries the batch and turns each returned note
	 * into an NFSeRetornoLote. If there is no protocol, it throws with the service messages, or
	 * returns null when the reply has no messages either.
	 */
	public RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature
			, Parametros parametros ,Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException{
		// Keeps null when the reply has neither a protocol nor a message list, and the method then
		// returns that null.
		RetornoProvedor retornoProvedor = null;
		String xmlEnvio = montaXmlEnvioVersao1(parametros, prestador, listaRps, false);
		// The substitution happens before signing, so the signature covers the exact text that is
		// saved and sent. Any change made to envelopeAssinado after this call would no longer
		// match the signature.
		String envelopeAssinado = signature.assinarDocumentoDeEnvio(xmlEnvio.replace(XorStringDecoderB.decryptWithFixedKey("")
				,"\r\n"), false);
		
		// Stores the signed envelope before it is posted, so a copy is saved even if transmission
		// fails. The file name is a fixed prefix, the current date-time formatted by
		// Util.formataDataHora, and a fixed suffix.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros)
				, XorStringDecoderB.decryptWithFixedKey("")
				+ Util.formataDataHora(DataHoraFactory.getDataHora()
				, "")+ XorStringDecoderB.decryptWithFixedKey(""), envelopeAssinado);
		listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
		
		// The municipality chosen by the provider's IBGE code supplies the URLs, the public site
		// used for links, and whether the Recife-specific namespace and SOAP actions apply.
		MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// A match in the parameter comparison selects the production URL; any other value selects
		// homologation.
		String urlEnvio =  parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
				.equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		// Recife gets its own namespace and SOAP action; every other municipality shares the
		// alternative pair.
		String namespace = MunicipiosNfseUnico.RECIFE.equals(municipioNfse)
				?  XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		String soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				? XorStringDecoderB.decryptWithFixedKey("") 
				: XorStringDecoderB.decryptWithFixedKey("");
		
		// A new client is built for each request because the SOAP action differs per operation.
		// The version-1 client takes the signed XML as its whole envelope.
		UniSoapNfseTiplan uniSoapNfse = new UniSoapNfseTiplan(urlEnvio, soapAction
				, XorStringDecoderB.decryptWithFixedKey(""), namespace);
		uniSoapNfse.setEnvelope(envelopeAssinado);
		
		String retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio), "");
		listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
		// The reply is parsed with util.XStreamUtil, which takes a single class. The version-2
		// methods use a different XStreamUtil from the xstreamconverter package, which takes a
		// class array.
		EnviarLoteRpsResposta1 resposta1 = (EnviarLoteRpsResposta1)XStreamUtil.toObject(retornoNfse, EnviarLoteRpsResposta1.class);
		String protocolo;
		// The assignment inside the condition keeps the protocol for the polling and batch queries
		// below. A null or empty protocol sends control to the exception branch.
		if (!Util.stringNullOrEmpty(protocolo = resposta1.getProtocolo())) {
			boolean isProcessada = false;
			listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
			// consulta a situacao do lote ate que o processamento termine
			while (!isProcessada) {
				// Each round waits 5000 ms before querying, the first round included, so an
				// accepted batch costs at least five seconds. The unit is milliseconds, as shown
				// by consultarEnvioLoteVersao2 passing segundos * 1000 to the same method.
				Util.espera(5000);
				// The situation query is posted unsigned with its own SOAP action. Only the batch
				// envelope went through signature.
				xmlEnvio = montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo, false);
				
				uniSoapNfse = new UniSoapNfseTiplan(urlEnvio, MunicipiosNfseUnico.RECIFE.equals(municipioNfse)
						? XorStringDecoderB.decryptWithFixedKey("")
						: XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
						, namespace);
				uniSoapNfse.setEnvelope(xmlEnvio);
				retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio), "");
				ConsultarSituacaoLoteRpsResposta1 consultarSituacaoLoteRpsResposta = (ConsultarSituacaoLoteRpsResposta1)XStreamUtil.toObject(retornoNfse, ConsultarSituacaoLoteRpsResposta1.class); 
				// A situation equal to the compared text ends the loop at once. Any other
				// situation ends it only when it equals the fixed value tested inside, so every
				// other code keeps the loop polling.
				if (!consultarSituacaoLoteRpsResposta.getSituacao().equals("")){
					if (consultarSituacaoLoteRpsResposta.getSituacao().equals(XorStringDecoderB.decryptWithFixedKey(""))){
						isProcessada = true;
					}
				}else{
					isProcessada = true;
				}
			}
			
			// Once polling stops, the batch query is sent once to fetch the generated notes and
			// their return messages.
			xmlEnvio = montaXmlConsultaLoteVersao1(parametros, prestador, protocolo, false);
	
			uniSoapNfse = new UniSoapNfseTiplan(urlEnvio, MunicipiosNfseUnico.RECIFE.equals(municipioNfse)
					? XorStringDecoderB.decryptWithFixedKey("")
					: XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
					, namespace);
			uniSoapNfse.setEnvelope(xmlEnvio);
			retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio), "");
			ConsultarLoteRpsResposta1 consultarLoteRpsResposta1 = (ConsultarLoteRpsResposta1)XStreamUtil.toObject(retornoNfse, ConsultarLoteRpsResposta1.class);

			// Joins all return messages into one text with a separator between them. A missing
			// list or inner list leaves the text empty.
			StringBuilder mensagem = new StringBuilder();
			ListaMensagemRetorno listaMensagemRetorno1 = consultarLoteRpsResposta1.getListaMensagemRetorno();
			if ((listaMensagemRetorno1 != null) && (listaMensagemRetorno1.getMensagemRetorno() != null)) {
				for (TcMensagemRetorno msgRetorno : listaMensagemRetorno1.getMensagemRetorno()) {
					if (mensagem.length() > 0) {
						mensagem.append("");
					}
					mensagem.append(msgRetorno.getMensagem());
				}
			}

			// The reply of the batch query becomes xmlRetorno and the signed batch becomes
			// xmlEnvio. The lot number comes from the first reply, and the protocol is stored as
			// the authenticity code.
			retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString()).comXmlRetorno(retornoNfse)
					.comXmlEnvio(envelopeAssinado).comCodigoLote(resposta1.getNumeroLote())
					.comCodigoAutenticidade(protocolo);

			// Adds one NFSeRetornoLote per CompNfse in the batch reply. A note whose verification
			// code is null or empty is marked REJEITADA; any other note is marked AUTORIZADA.
			if (consultarLoteRpsResposta1.getListaNfse() != null) {
				for (TcCompNfse1 comp : consultarLoteRpsResposta1.getListaNfse().getCompNfse()) {
					String numeroRps = comp.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
					String numeroNfse = comp.getNfse().getInfNfse().getNumero();
					String codigoverificacao = comp.getNfse().getInfNfse().getCodigoVerificacao();
					String serieRps = comp.getNfse().getInfNfse().getIdentificacaoRps().getSerie();

					// The consultation link joins the municipality site, the provider's municipal
					// registration, the note number and the verification code with its mask
					// removed, separated by fixed texts.
					String linkConsulta = municipioNfse.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("")
							+ prestador.getInscricaoMunicipal()
							+ XorStringDecoderB.decryptWithFixedKey("") + numeroNfse
							+ XorStringDecoderB.decryptWithFixedKey("") + Util.limpaMascara(codigoverificacao, "");
					
					// Calls buscarXmlNfse once per note, so a batch with n notes triggers n
					// further lookups before the method returns.
					String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoverificacao
							, serieRps, null, numeroNfse, numeroRps, null, null);

					NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numeroNfse)
							.comLinkNfse(null)
							.comCodigoVerificacao(codigoverificacao)
							.comStatus(Util.stringNullOrEmpty(codigoverificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
							.comLinkNfse(linkConsulta)
							.comXmlAutorizado(xmlAutorizado);
					// The message is a fixed prefix followed by the status description, so it must
					// be set after comStatus has decided the status.
					nfseRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetornoLote.getStatus().getDescricao());

					retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
				}
			}
		} else if (resposta1.getListaMensagemRetorno() != null && resposta1.getListaMensagemRetorno().getMensagemRetorno() != null) {
			StringBuilder mensagem = new StringBuilder();
			for (TcMensagemRetorno msgRetorno : resposta1.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagem.append(msgRetorno.getMensagem());
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
		}
		return retornoProvedor;
	}
	

	/**
	 * Version-2 batch flow, unsigned, with two branches. When isAssincrono is true, the body goes
	 * out with a header through UniSoapNfseTiplan2 and the notes are read directly from the reply.
	 * When false, UniSoapNfseTiplan posts the body alone and the returned protocol is resolved by
	 * consultarEnvioLoteVersao2. The dispatcher in this class always passes true.
	 */
	private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature
			, Parametros parametros ,Prestador prestador, List<Rps> listaRps, boolean isAssincrono) throws UnicoMensagemUsuarioException{
		listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
		// The XML is built and saved without any signing step. signature is only passed on to
		// buscarXmlNfse and consultarEnvioLoteVersao2.
		String xmlEnvio = montaXmlEnvioVersao2(parametros, prestador, listaRps, isAssincrono);
		
		// Saves the request before it is posted, with a name made of a fixed prefix, the formatted
		// current date-time and a fixed suffix.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros)
				, XorStringDecoderB.decryptWithFixedKey("")
				+ Util.formataDataHora(DataHoraFactory.getDataHora()
				, "")+ XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);

		RetornoProvedor retornoProvedor = null;
		
		
		MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlEnvio =  parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
				.equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String namespace = MunicipiosNfseUnico.RECIFE.equals(municipioNfse)
				?  XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		// This value is used only by the isAssincrono false branch. The true branch replaces it
		// with its own Recife or default action.
		String soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				? XorStringDecoderB.decryptWithFixedKey("") 
				: XorStringDecoderB.decryptWithFixedKey("");
		
		if (isAssincrono){
			soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) ?
					XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
			UniSoapNfseTiplan2 uniSoapNfse = new UniSoapNfseTiplan2(urlEnvio, soapAction
					, XorStringDecoderB.decryptWithFixedKey(""), namespace);
			// UniSoapNfseTiplan2 takes the header built by getXmlCabecalho and the body as
			// separate parts of the envelope.
			uniSoapNfse.setEnvelope(getXmlCabecalho(parametros), xmlEnvio);
			
			String retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio)
					, XorStringDecoderB.decryptWithFixedKey(""));
			
			// Parses the reply as EnviarLoteRpsSincronoResposta2, whose note list is read below
			// without any further query.
			EnviarLoteRpsSincronoResposta2 resposta = (EnviarLoteRpsSincronoResposta2) br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(retornoNfse, new Class[]{EnviarLoteRpsSincronoResposta2.class});

			listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
			StringBuilder mensagem = new StringBuilder();
			ListaMensagemRetorno listaMensagemRetorno1 = resposta.getListaMensagemRetorno();
			// Joins the return messages when the list exists, with a separator placed only between
			// entries.
			if (listaMensagemRetorno1 != null) {
				for (TcMensagemRetorno msgRetorno : listaMensagemRetorno1.getMensagemRetorno()) {
					if (mensagem.length() > 0) {
						mensagem.append("");
					}
					mensagem.append(msgRetorno.getMensagem());
				}
			}

			// This result holds only the message and the sent XML. No reply XML and no lot number
			// are added, unlike in the version-1 flow.
			retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString()).comXmlEnvio(xmlEnvio);

			if (resposta.getListaNfse() != null) {
				for (TcCompNfse2 comp : resposta.getListaNfse().getCompNfse()) {
					// In the version-2 layout, the RPS number and series sit under
					// DeclaracaoPrestacaoServico/InfDeclaracaoPrestacaoServico/Rps rather than
					// directly under InfNfse.
					String numeroRps = comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					String numeroNfse = comp.getNfse().getInfNfse().getNumero();
					String codigoverificacao = comp.getNfse().getInfNfse().getCodigoVerificacao();

					String linkConsulta = municipioNfse.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("")
							+ prestador.getInscricaoMunicipal()
							+ XorStringDecoderB.decryptWithFixedKey("") + numeroNfse
							+ XorStringDecoderB.decryptWithFixedKey("") + Util.limpaMascara(codigoverificacao, "");
					
					String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoverificacao
							, comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico()
							.getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, null);

					NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numeroNfse)
							.comLinkNfse(linkConsulta)
							.comCodigoVerificacao(codigoverificacao)
							.comStatus(Util.stringNullOrEmpty(codigoverificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
							.comXmlAutorizado(xmlAutorizado);
					nfseRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetornoLote.getStatus().getDescricao());

					retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
				}
			}
		}else{
			// Posts the body with UniSoapNfseTiplan and no separate header, using the SOAP action
			// chosen before the branch.
			UniSoapNfseTiplan uniSoapNfse = new UniSoapNfseTiplan(urlEnvio, soapAction
					, XorStringDecoderB.decryptWithFixedKey(""), namespace);
			uniSoapNfse.setEnvelope(xmlEnvio);
			
			// Passes null where most other requests pass getSslConnectionFactory(urlEnvio).
			String retornoNfse = uniSoapNfse.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
			
			EnviarLoteRpsResposta2 resposta = (EnviarLoteRpsResposta2) br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(retornoNfse, new Class[]{EnviarLoteRpsResposta2.class});
			listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

			listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
			String protocolo = resposta.getProtocolo() != null ? resposta.getProtocolo() : null;
			if (!Util.stringNullOrEmpty(protocolo)){
				// With a protocol, consultarEnvioLoteVersao2 waits and fetches the notes. The lot
				// number from this reply and the sent XML are then added to that result.
				retornoProvedor = consultarEnvioLoteVersao2(proxy, signature, parametros, prestador, protocolo).comCodigoLote(resposta.getNumeroLote()).comXmlEnvio(xmlEnvio);
			}else{
				// Without a protocol, the result is REJEITADA with a fixed text. When messages
				// exist, a newline and the joined messages follow. For example, messages A and B
				// give prefix + "\n" + A + separator + B.
				StringBuilder mensagem = new StringBuilder();
				if ((resposta.getListaMensagemRetorno() != null) && (resposta.getListaMensagemRetorno().getMensagemRetorno() != null)) {
					for (TcMensagemRetorno msgRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
						if (mensagem.length() > 0) {
							mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						mensagem.append(msgRetorno.getMensagem());
					}
				}
				retornoProvedor = RetornoProvedor.novoRetornoProvedor()
						.comStatusNfse(StatusNfse.REJEITADA)
						.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + (mensagem.length() > 0
								? "\n" + mensagem.toString() : ""));
			}
		}
		return retornoProvedor;
	}
	

	/**
	 * Version-1 cancellation. It builds the request, signs it with the cancellation-specific
	 * signing call, saves it, posts it and cleans the reply before parsing. The status is
	 * CANCELADA when the reply contains a Cancelamento element and REJEITADA otherwise. The
	 * messages are joined either way.
	 */
	public RetornoProvedor cancelarRpsVersao1(SignatureNFSe signature, Parametros parametros
			, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException{
		RetornoProvedor retorno = null;
		
		rps.comMotivoCancelamento(motivo);
		
		String xmlEnvio = montaXmlCancelamentoVersao1(parametros, rps, prestador);

		String xmlAssinado = signature.assinarDocumentoDeCancelamento(xmlEnvio);
		
		// The saved name carries the current date-time, so each attempt gets its own file name.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros)
				, XorStringDecoderB.decryptWithFixedKey("") 
				+ Util.formataDataHora(DataHoraFactory.getDataHora(), "") 
				+ XorStringDecoderB.decryptWithFixedKey(""), xmlAssinado);
		
		MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlEnvio =  parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") 
				? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String namespace = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				?  XorStringDecoderB.decryptWithFixedKey("") 
				: XorStringDecoderB.decryptWithFixedKey("");
		String soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				? XorStringDecoderB.decryptWithFixedKey("") 
				: XorStringDecoderB.decryptWithFixedKey("");
		
		UniSoapNfseTiplan uniSoapNfse = new UniSoapNfseTiplan(urlEnvio, soapAction
				, XorStringDecoderB.decryptWithFixedKey(""), namespace);
		uniSoapNfse.setEnvelope(xmlAssinado);
		
		String retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio), "");
		
		// replaceAll reads its first argument as a regular expression. The reply is rewritten
		// before parsing so that CancelarNfseResposta1 can map it, and the rewritten text is what
		// xmlRetorno stores.
		retornoNfse = retornoNfse.replaceAll(XorStringDecoderB.decryptWithFixedKey("")
				, XorStringDecoderB.decryptWithFixedKey(""));
				
		CancelarNfseResposta1 cancelarNfseResposta1 = (CancelarNfseResposta1)XStreamUtil.toObject(retornoNfse, CancelarNfseResposta1.class);

		// Starts as rejected and turns to CANCELADA only when the reply's Cancelamento element is
		// present.
		StatusNfse status = StatusNfse.REJEITADA;
		
		if (cancelarNfseResposta1.getCancelamento() != null) {
			status = StatusNfse.CANCELADA;
		}
		
		StringBuilder mensagem = new StringBuilder();
		
		// A missing ListaMensagemRetorno yields a null list, which the check below skips, leaving
		// the message empty.
		List<TcMensagemRetorno> lstMsgs = cancelarNfseResposta1.getListaMensagemRetorno() != null ? 
				cancelarNfseResposta1.getListaMensagemRetorno().getMensagemRetorno()
				: null;
		
		if(lstMsgs!=null){
			for (TcMensagemRetorno msgRetorno : lstMsgs) {
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagem.append(msgRetorno.getMensagem());
			}
		} 
		
		retorno = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(mensagem.toString())
				.comXmlEnvio(xmlAssinado)
				.comXmlRetorno(retornoNfse);

		return retorno;
	}
	
	/**
	 * Version-2 cancellation. The request is unsigned and is sent with the header through
	 * UniSoapNfseTiplan2. The cancellation reason comes from rps, where cancelarRps stored it.
	 */
	private RetornoProvedor cancelarRpsVersao2(Parametros parametros
			, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException{
		RetornoProvedor retorno = null;
		
		String xmlEnvio = montaXmlCancelamentoVersao2(rps, prestador, parametros);
		
		// The file name uses the RPS number between fixed texts and no date-time.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros)
				, XorStringDecoderB.decryptWithFixedKey("") 
				+ rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);

		MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlEnvio =  parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
				.equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String namespace = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				?  XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		String soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				? XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		
		UniSoapNfseTiplan2 uniSoapNfse = new UniSoapNfseTiplan2(urlEnvio, soapAction
				, XorStringDecoderB.decryptWithFixedKey(""), namespace);
		uniSoapNfse.setEnvelope(getXmlCabecalho(parametros), xmlEnvio);
		
		String retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio)
				, XorStringDecoderB.decryptWithFixedKey(""));
		
		CancelarNfseResposta2 cancelarNfseResposta2 = (CancelarNfseResposta2) br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(retornoNfse, new Class[]{CancelarNfseResposta2.class});

		StringBuilder mensagem = new StringBuilder();
		
		StatusNfse status = StatusNfse.REJEITADA;
		
		// When RetCancelamento is present, the status becomes CANCELADA and a fixed text leads the
		// message. Any returned messages follow it, each preceded by a separator.
		if (cancelarNfseResposta2.getRetCancelamento() != null) {
			status = StatusNfse.CANCELADA;
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		if (cancelarNfseResposta2.getListaMensagemRetorno() != null) {
			for (TcMensagemRetorno msgRetorno : cancelarNfseResposta2.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagem.append(msgRetorno.getMensagem());
			}
		}
		
		retorno = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(mensagem.toString())
				.comXmlEnvio(xmlEnvio)
				.comXmlRetorno(retornoNfse);

		return retorno;
	}	
	
	
	/**
	 * Version-1 RPS query; the request is neither signed nor saved. The status starts as
	 * AGUARDANDO_RETORNO. A returned note sets CANCELADA when it has a cancellation and AUTORIZADA
	 * when it does not. Any message whose code starts with a fixed prefix then forces REJEITADA.
	 */
	public RetornoProvedor consultaRpsVersao1(Parametros parametros, Prestador prestador, String serie, String numeroRps) throws UnicoMensagemUsuarioException{
		RetornoProvedor retornoProvedor = null;
		String xmlEnvio = montaXmlConsultaVersao1(parametros, prestador, numeroRps, serie, false);
		
		MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlEnvio =  parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
				.equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String namespace = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				?  XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		String soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				? XorStringDecoderB.decryptWithFixedKey("") 
				: XorStringDecoderB.decryptWithFixedKey("");
		
		UniSoapNfseTiplan uniSoapNfse = new UniSoapNfseTiplan(urlEnvio, soapAction
				, XorStringDecoderB.decryptWithFixedKey(""), namespace);
		uniSoapNfse.setEnvelope(xmlEnvio);
		
		String retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio), "");
		
		ConsultarNfseRpsResposta1 resposta1 = (ConsultarNfseRpsResposta1)XStreamUtil.toObject(retornoNfse, ConsultarNfseRpsResposta1.class);
		
		StringBuilder mensagem = new StringBuilder();
		// Remains AGUARDANDO_RETORNO when the reply has no note and no message with the rejecting
		// code prefix.
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		
		if (resposta1.getCompNfse() != null) {
			if (resposta1.getCompNfse().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}else{
				status = StatusNfse.AUTORIZADA;
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
				
		ListaMensagemRetorno listaMensagemRetorno1 = resposta1.getListaMensagemRetorno();
		if (listaMensagemRetorno1 != null) {
			for (TcMensagemRetorno msgRetorno : listaMensagemRetorno1.getMensagemRetorno()) {
				// This check runs after the note check, so a rejecting code overrides even an
				// AUTORIZADA or CANCELADA status found above.
				if (msgRetorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))){
					status = StatusNfse.REJEITADA;
				}
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagem.append(msgRetorno.getMensagem());
			}
		}

		retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString());
		
		// The note number, link, verification code and reply XML are added only when a note came
		// back. Without one, the result carries just the status and the message.
		if (resposta1.getCompNfse() != null) {
			String numeroRpsRetorno = resposta1.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
			String numeroNfse = resposta1.getCompNfse().getNfse().getInfNfse().getNumero();
			String codigoverificacao = resposta1.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			String linkConsulta = municipioNfse.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("")
					+ prestador.getInscricaoMunicipal()
					+ XorStringDecoderB.decryptWithFixedKey("") + numeroNfse
					+ XorStringDecoderB.decryptWithFixedKey("") + Util.limpaMascara(codigoverificacao, "");

			retornoProvedor.comNumeroNotaFiscal(numeroRpsRetorno).comNumero(numeroNfse)
			.comLinkNFSe(null).comCodigoAutenticidade(codigoverificacao).comLinkNFSe(linkConsulta)
			.comXmlRetorno(retornoNfse);
		}
		return retornoProvedor;
	}
	
	/**
	 * Version-2 RPS query. It follows the same status rules as consultaRpsVersao1, but the request
	 * is saved and is sent with the header through UniSoapNfseTiplan2. The RPS number is read from
	 * the version-2 declaration path.
	 */
	private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String serie, String numeroRps) throws UnicoMensagemUsuarioException{
		RetornoProvedor retornoProvedor = null;
		String xmlEnvio = montaXmlConsultaVersao2(parametros, prestador, numeroRps, serie, false);

		// The file name is a fixed text alone, with no date-time and no RPS number.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros)
				, XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);
		
		MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlEnvio =  parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
				.equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String namespace = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				?  XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		String soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				? XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		
		UniSoapNfseTiplan2 uniSoapNfse = new UniSoapNfseTiplan2(urlEnvio, soapAction
				, XorStringDecoderB.decryptWithFixedKey(""), namespace);
		uniSoapNfse.setEnvelope(getXmlCabecalho(parametros), xmlEnvio);
		
		String retornoNfse = uniSoapNfse.consumirEx(getSslConnectionFactory(urlEnvio)
				, XorStringDecoderB.decryptWithFixedKey(""));

		ConsultarNfseRpsResposta2 resposta2 = (ConsultarNfseRpsResposta2) br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(retornoNfse, new Class[]{ConsultarNfseRpsResposta2.class});
		
		StringBuilder mensagem = new StringBuilder();
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		
		if (resposta2.getCompNfse() != null) {
			if (resposta2.getCompNfse().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}else{
				status = StatusNfse.AUTORIZADA;
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
				
		ListaMensagemRetorno listaMensagemRetorno2 = resposta2.getListaMensagemRetorno();
		if (listaMensagemRetorno2 != null) {
			for (TcMensagemRetorno msgRetorno : listaMensagemRetorno2.getMensagemRetorno()) {
				// A code starting with the fixed prefix turns the status to REJEITADA, whatever
				// the note check above decided.
				if (msgRetorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))){
					status = StatusNfse.REJEITADA;
				}
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagem.append(msgRetorno.getMensagem());
			}
		}

		retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString());
		
		if (resposta2.getCompNfse() != null) {
			String numeroRpsRetorno = resposta2.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			String numeroNfse = resposta2.getCompNfse().getNfse().getInfNfse().getNumero();
			String codigoverificacao = resposta2.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			String linkConsulta = municipioNfse.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("")
					+ prestador.getInscricaoMunicipal()
					+ XorStringDecoderB.decryptWithFixedKey("") + numeroNfse
					+ XorStringDecoderB.decryptWithFixedKey("") + Util.limpaMascara(codigoverificacao, "");

			retornoProvedor.comNumeroNotaFiscal(numeroRpsRetorno).comNumero(numeroNfse)
				.comLinkNFSe(linkConsulta).comCodigoAutenticidade(codigoverificacao)
				.comXmlRetorno(retornoNfse);
		}
		return retornoProvedor;
	}
	
	/**
	 * Resolves a version-2 batch protocol. It waits the number of seconds read from a parameter,
	 * sends one batch query, and maps every returned note into an NFSeRetornoLote. The protocol is
	 * passed to buscarXmlNfse as its last argument.
	 */
	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador
			, String protocolo) throws UnicoMensagemUsuarioException {
		// The default wait is 3 seconds. A value that is not an integer, or a failing parameter
		// read, falls back to 3. For example, "10" gives 10 * 1000 = 10000 ms passed to
		// Util.espera.
		int segundos = 3;
		try{
			segundos = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
		}catch (NumberFormatException | UnicoMensagemUsuarioException e){
			segundos = 3;
		}
		Util.espera(segundos * 1000);
		// The batch query is posted unsigned, without a header, and with a null connection
		// factory.
		String xmlEnvio = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
		
		String urlEnvio =  parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
				.equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		
		String namespace = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				?  XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		
		String soapAction = MunicipiosNfseUnico.RECIFE.equals(municipioNfse) 
				? XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey("");
		
		UniSoapNfseTiplan uniSoapNfse = new UniSoapNfseTiplan(urlEnvio, soapAction
				, XorStringDecoderB.decryptWithFixedKey(""), namespace);
		uniSoapNfse.setEnvelope(xmlEnvio);
		
		String retornoNfse = uniSoapNfse.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
		
		ConsultarLoteRpsResposta2 resposta = (ConsultarLoteRpsResposta2) br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(retornoNfse, new Class[]{ConsultarLoteRpsResposta2.class});
		
		StringBuilder mensagem = new StringBuilder();
		
		ListaMensagemRetorno listaMensagemRetorno1 = resposta.getListaMensagemRetorno();
		if (listaMensagemRetorno1 != null) {
			for (TcMensagemRetorno msgRetorno : listaMensagemRetorno1.getMensagemRetorno()) {
				if (mensagem.length() > 0) {
					mensagem.append("");
				}
				mensagem.append(msgRetorno.getMensagem());
			}
		}
		
		// Here xmlRetorno holds the batch-query reply. enviarRpsVersao2 adds the lot number and
		// the sent XML afterwards.
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString()).comXmlRetorno(retornoNfse);

		if (resposta.getListaNfse() != null) {
			for (TcCompNfse2 comp : resposta.getListaNfse().getCompNfse()) {
				String numeroRps = comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numeroNfse = comp.getNfse().getInfNfse().getNumero();
				String codigoverificacao = comp.getNfse().getInfNfse().getCodigoVerificacao();

				String linkConsulta = municipioNfse.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("")
						+ prestador.getInscricaoMunicipal()
						+ XorStringDecoderB.decryptWithFixedKey("") + numeroNfse
						+ XorStringDecoderB.decryptWithFixedKey("") + Util.limpaMascara(codigoverificacao, "");
				
				String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoverificacao
						, comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie()
						, null, numeroNfse, numeroRps, null, protocolo);

				NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
						.comNumeroRps(numeroRps)
						.comNumeroNfse(numeroNfse)
						.comLinkNfse(linkConsulta)
						.comCodigoVerificacao(codigoverificacao)
						.comStatus(Util.stringNullOrEmpty(codigoverificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
						.comXmlAutorizado(xmlAutorizado);
				nfseRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetornoLote.getStatus().getDescricao());

				retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
			}
		}
		return retornoProvedor;
	}		
	
	/**
	 * Builds the version-2 SOAP header. The version and data version are fixed texts, and xmlns
	 * comes from getUrlProvedor. The result is serialized with xstreamconverter.XStreamUtil.toXml,
	 * and UniSoapNfseTiplan2 places it beside the body.
	 */
	private String getXmlCabecalho(Parametros parametros) throws UnicoMensagemUsuarioException{
		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setVersao(XorStringDecoderB.decryptWithFixedKey(""));
		cabecalho.setXmlns(getUrlProvedor(parametros));
		cabecalho.setVersaoDados(XorStringDecoderB.decryptWithFixedKey(""));
		return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toXml(cabecalho, true, new Class[]{Cabecalho.class});
	}
	/**
	 * Returns a fixed version text for every call; parametros is not read.
	 */
	@Override
	protected String getVersaoLote2(Parametros parametros) {
		return XorStringDecoderB.decryptWithFixedKey("");
	}
	
	/**
	 * Picks one of two fixed texts by the parameter comparison. getXmlCabecalho uses the result as
	 * the header namespace.
	 */
	@Override
	protected String getUrlProvedor(Parametros parametros) throws UnicoMensagemUsuarioException{
		if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")){
			return XorStringDecoderB.decryptWithFixedKey("");
		}else{
			return XorStringDecoderB.decryptWithFixedKey("");
		}
	}

	@Override
	protected String getCodigoTributacaoMunicipio(Servico servico) {
		return servico.getCodigoCNAE();
	}
	
	@Override
	protected String getCodigoCnae(Servico servico) {
		return servico.getCodigoTributacaoMunicipio();
	}

	/**
	 * Always asks the inherited builder to group items by service code, whatever the parameters
	 * say.
	 */
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		return true;
	}
	
	/**
	 * This override and the four after it supply the XML tax fields from the RPS's withheld
	 * amounts (getValorRetencao*) for COFINS, CSLL, INSS, IR and PIS.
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
	 * When the parameter comparison matches and the inherited code is not empty, the code is
	 * parsed as a BigDecimal and divided by Util.CEM. The result is kept to two decimal places
	 * with HALF_EVEN rounding and returned through toString. A code that does not parse as a
	 * number throws NumberFormatException out of this method.
	 */
	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		String itemLc116 = super.getCodigoItemListaServico(servico, parametros);
		
		if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") 
				&& !Util.stringNullOrEmpty(itemLc116)){
			itemLc116 = new BigDecimal(itemLc116).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
		}

		return itemLc116;
	}
	
	/**
	 * The servico argument is ignored; the value always comes from the first service of the RPS.
	 * The method returns null when the parameter comparison fails, when that value is null or
	 * zero, or when the parameter read throws. An empty service list throws
	 * IndexOutOfBoundsException, which the catch does not cover.
	 */
	@Override
	protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico servico){
		try {
			if (!parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")){
				return null;
			}
			if (Util.bigDecimalNullOrZero(getValorIss(rps.getServicos().get(0)))) {
				return null;
			}else{
				return getValorIss(rps.getServicos().get(0));
			}
		} catch (UnicoMensagemUsuarioException e) {
			return null;
		}
	}
	
	/**
	 * Takes the inherited description and rewrites it. Each line feed becomes a fixed text, so the
	 * description is sent without "\n" characters.
	 */
	@Override
	protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException{
		return super.getDiscriminacaoServicos(parametros, rps).replace("",XorStringDecoderB.decryptWithFixedKey(""))
				.replace("\n", XorStringDecoderB.decryptWithFixedKey(""));
	}	
	
	/**
	 * An empty or null NBS code becomes null, so the builder never receives an empty string;
	 * tcServico is not read.
	 */
	@Override
	protected String getCodigoNbs(Servico servico, TcDadosServico2 tcServico) {
		return !Util.stringNullOrEmpty(servico.getCodigoNbs()) ? servico.getCodigoNbs() : null;
	}
	
	/**
	 * The PIS/COFINS tax situation is read directly from the service's CST field, with no
	 * conversion.
	 */
	@Override
	protected String getSituacaoTributariaPISCOFINS(Servico servico){
		return servico.getCstPisCofins();
	}	
	
	/**
	 * A null or zero PIS retention rate becomes null, so the builder receives null instead of
	 * zero.
	 */
	@Override
	protected BigDecimal getAliquotaPIS(Servico servico){
		return Util.bigDecimalNullOrZero(servico.getAliquotaRetencaoPIS()) ? null : servico.getAliquotaRetencaoPIS();
	}
	
	/**
	 * A null or zero COFINS retention rate becomes null, the same rule as the PIS rate above.
	 */
	@Override
	protected BigDecimal getAliquotaCOFINS(Servico servico){
		return Util.bigDecimalNullOrZero(servico.getAliquotaRetencaoCOFINS()) ? null : servico.getAliquotaRetencaoCOFINS();
	}

}
