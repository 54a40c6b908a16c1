/*
 * Connects the NFS-e flow to one municipal SOAP web service. Each operation builds an XML request,
 * signs it when it is a send or a cancellation, and saves a copy through the transmitter's file
 * storage. It then posts the request in an envelope through UniSoapNfsePlanej and maps the
 * XStream-parsed reply into a RetornoProvedor. The public overrides delegate to private Versao2
 * methods that share one sequence: resolve the transmission URL from the provider's IBGE
 * municipality code, attach the header from getXmlCabecalho, call consumirEx, join the return
 * messages and, for each note issued, build a public link from the provider's site address and a
 * Base64 payload. The remaining overrides supply monetary totals and service codes to the
 * inherited XML builders.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.planej;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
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
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

import static unnamed.XorStringDecoderB.decrypt;

/**
 * Declares no fields; the XML builders (montaXml methods), getUrlTransmissao, getMunicipio,
 * getDiretorioXML and buscarXmlNfse are inherited and used as they are, while transport, reply
 * mapping and monetary values are defined here.
 */
public class ProvedorPlanej extends ProvedorAbrasf {
	
	public ProvedorPlanej(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}
	
	@Override
	protected String getUrlProvedor(Parametros parametros) {
		// The value returned here becomes the namespace of the SOAP header in getXmlCabecalho; the
		// endpoint that is actually called comes from getUrlTransmissao instead.
		return decrypt("");
	}
	
	@Override
	public Parametro[] getParametro() {
		// Builds seven parameter definitions, each with an empty string as its second constructor
		// argument, and returns them in the order they are listed in the array.
		Parametro pC = new Parametro(decrypt(""), "", decrypt(""));
		Parametro lL = new Parametro(decrypt(""), "", decrypt(""));
		Parametro lO = new Parametro(decrypt(""), "", decrypt(""));
		Parametro iM = new Parametro(decrypt(""), "", decrypt(""));
		Parametro iE = new Parametro(decrypt(""), "", decrypt(""));
		Parametro eN = new Parametro(decrypt(""), "", decrypt(""));
		Parametro cL = new Parametro(decrypt(""), "", decrypt(""));
		
		return new Parametro[]{pC, lL, lO, iM, iE, eN, cL};
	}
	
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
		return enviarRpsVersao2(listener, proxy, assinatura, parametros, prestador, rpsList, false);
	}
	
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		rps.comMotivoCancelamento(motivo);
		// Returns CANCELADA only when the reply carries a cancellation record; any other reply
		// yields REJEITADA, with the provider's messages or the raw reply text as the message.
		return cancelarRpsVersao2(assinatura, parametros, prestador, rps, motivo);
	}
	
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String serieRps, String numeroRps, String tipoRps, String subtipoRps, String numeroLote, String codACVerificacao, Long idLoteRps, String assunto, LocalDate dataEnvio) throws UnicoMensagemUsuarioException {
		return consultaRpsVersao2(parametros, prestador, numeroRps, numeroLote);
	}
	
	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
		// Wait in seconds before querying the lot, which gives the provider time to process it; a
		// missing parameter or a non-numeric one falls back to 3.
		int delay = 3;
		
		try {
			delay = Integer.parseInt(parametros.getString(decrypt("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
			delay = 3;
		}
		// The seconds are scaled by 1000 before Util.espera, so a parameter value of "5" gives
		// 5000 and the default gives 3000.
		Util.espera(delay * 1000);
		
		String xml = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		
		// The endpoint depends on the municipality found from the provider's IBGE code, together
		// with the parameters, so one instance can serve providers in different cities.
		String ws = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		String action = decrypt("");
		UniSoapNfsePlanej soap = new UniSoapNfsePlanej(ws, action, decrypt(""));
		// The header must be set together with the body before consumirEx, because the envelope is
		// what gets posted.
		soap.setEnvelope(getXmlCabecalho(parametros), xml);
		String xmlRetorno = soap.consumirEx(null, decrypt(""));
		
		ConsultarLoteRpsResposta2 retornoLote = (ConsultarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarLoteRpsResposta2.class);

		StringBuilder mensagem = new StringBuilder();
		ListaMensagemRetorno listaMensagem;
		// The general message list is iterated as soon as its wrapper is present, while the
		// lot-specific list below is skipped when it is absent or empty; both lists feed one
		// buffer, in that order.
		if ( (listaMensagem = retornoLote.getListaMensagemRetorno()) != null ) {
			for (TcMensagemRetorno mr : listaMensagem.getMensagemRetorno()) {
				if (mensagem.length() > 0)
					mensagem.append("");
				mensagem.append(mr.getMensagem());
			}
		}
		
		ListaMensagemRetornoLote2 listaMensagemRetornoLote;
		if ( (listaMensagemRetornoLote = retornoLote.getListaMensagemRetornoLote()) != null
				&& !Util.listNullOrEmpty(listaMensagemRetornoLote.getMensagemRetorno()) ) {
			for (TcMensagemRetornoLote mr : listaMensagemRetornoLote.getMensagemRetorno()) {
				if (mensagem.length() > 0)
					mensagem.append("");
				mensagem.append(mr.getMensagem());
			}
		}
		
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
			.comMensagem(mensagem.toString())//Mensagens de Erro/Alerta
			.comXmlRetorno(xmlRetorno);//XML de Retorno

		// Without a note list, the result carries only the joined messages and the reply XML and
		// has no per-note entries.
		if (retornoLote.getListaNfse() != null) {
			for (TcCompNfse2 compNfse : retornoLote.getListaNfse().getCompNfse()) {
				TcCompNfse2 compNfseObj = compNfse;
				// The RPS number is read from the nested service declaration of each returned
				// note, so every level of that path must be present in the reply.
				String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numero = compNfse.getNfse().getInfNfse().getNumero();
				String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
				String dataEmissao = Util.formataDataHora(compNfse.getNfse().getInfNfse().getDataEmissao(), decrypt(""));
				// The taker's document is the CNPJ, or the CPF when the CNPJ is empty.
				String cnpj = getCnpjCpf(compNfseObj.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getTomador().getIdentificacaoTomador().getCpfCnpj());
				// The provider's site address must contain the separator, because the part after
				// it is used as the municipality code; without it, index 1 throws
				// ArrayIndexOutOfBoundsException.
				String codigoMunicipio = prestador.getSitePrefeitura().split(decrypt(""))[1];
				// The payload joins, in a fixed order, the municipality code, the provider's
				// digits-only document, the taker's document, the NFS-e number, the verification
				// code and the emission date.
				String dados = decrypt("") + codigoMunicipio + decrypt("") + prestador.getCpfCnpjSomenteNumeros() + decrypt("") + cnpj + decrypt("") + numero + decrypt("") + codigoVerificacao + decrypt("") + dataEmissao;
				// The link is the part of the site address before the separator plus the Base64 of
				// the payload's UTF-8 bytes; for example, the payload "123" would encode to
				// "MTIz".
				String link = prestador.getSitePrefeitura().split(decrypt(""))[0] + decrypt("") + Base64.getEncoder().encodeToString(dados.getBytes(StandardCharsets.UTF_8));
				
				// Fetches the authorized XML for each note separately, using the lot protocol; the
				// synchronous send path makes the same call with a null protocol.
				String xmlNfse = buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numero, numeroRps, null, protocolo);
				// A non-empty verification code is the only test for AUTORIZADA, and a note that
				// has a number but no code is recorded as REJEITADA.
				NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
						.comNumeroRps(numeroRps) // Número RPS
						.comNumeroNfse(numero) // Número Nota Fiscal
						.comLinkNfse(link) // Link Nota Fiscal
						.comCodigoVerificacao(codigoVerificacao)
						.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
						.comXmlAutorizado(xmlNfse);
				// This must run after the builder chain above, because it reads the status that
				// the chain has just set.
				nfseRetornoLote.comMensagem(decrypt("") + nfseRetornoLote.getStatus().getDescricao());
				retorno.addNfseRetornoLote(nfseRetornoLote);
			}
		}
		return retorno;
	}	
	
	/**
	 * Signs the batch and sends it. The listener is told of progress before the call with false
	 * and after the reply with true. The parsed notes are then mapped in the same way as the lot
	 * query, but the result keeps the sent XML and not the reply.
	 */
	private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> rpsList, boolean sincrono) throws UnicoMensagemUsuarioException {
		sincrono = true;// sempre envia de forma síncrona
		listener.mandarMensagem(decrypt(""),false);
		String xmlNaoAssinado = montaXmlEnvioVersao2(parametros, prestador, rpsList, sincrono);
		// The sincrono flag is also passed to the signer, so the signed document matches the send
		// mode chosen above.
		String xml = assinatura.assinarDocumentoDeEnvio(xmlNaoAssinado, sincrono);
		// Drops everything before the marker found by indexOf, plus the first two characters from
		// the marker on; if the marker is missing, indexOf returns -1 and only the first character
		// is dropped.
		String xmlAux = xml.substring(xml.indexOf(decrypt("")) + 2);
		// The saved copy is the trimmed signed XML, so the archived file matches exactly what is
		// placed in the envelope.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decrypt("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + decrypt(""), xmlAux);
		
		String ws = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		if (sincrono) {
			String action = decrypt("");
			UniSoapNfsePlanej soap = new UniSoapNfsePlanej(ws, action, decrypt(""));
			soap.setEnvelope(getXmlCabecalho(parametros), xmlAux);
			String xmlRetorno = soap.consumirEx(null, decrypt(""));
			// XStream maps the reply onto the synchronous response type; the result attaches the
			// sent XML but not this reply XML.
			EnviarLoteRpsSincronoResposta2 enviarLote = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsSincronoResposta2.class);
			
			listener.mandarMensagem(decrypt(""),true);
			StringBuilder mensagem = new StringBuilder();
			ListaMensagemRetorno listaMensagem;
			if ( (listaMensagem = enviarLote.getListaMensagemRetorno()) != null ) {
				for (TcMensagemRetorno mr : listaMensagem.getMensagemRetorno()) {
					if (mensagem.length() > 0)
						mensagem.append("");
					mensagem.append(mr.getMensagem());
				}
			}
			RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
				.comMensagem(mensagem.toString())//Mensagens de Erro/Alerta
				.comXmlEnvio(xmlAux);//XML de Envio
			
			if (enviarLote.getListaNfse() != null) {
				for (TcCompNfse2 compNfse : enviarLote.getListaNfse().getCompNfse()) {
					TcCompNfse2 compNfseObj = compNfse;
					String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					String numero = compNfse.getNfse().getInfNfse().getNumero();
					String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
					String dataEmissao = Util.formataDataHora(compNfse.getNfse().getInfNfse().getDataEmissao(), decrypt(""));
					String cnpj = getCnpjCpf(compNfseObj.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getTomador().getIdentificacaoTomador().getCpfCnpj());
					String codigoMunicipio = prestador.getSitePrefeitura().split(decrypt(""))[1];
					String dados = decrypt("") + codigoMunicipio + decrypt("") + prestador.getCpfCnpjSomenteNumeros() + decrypt("") + cnpj + decrypt("") + numero + decrypt("") + codigoVerificacao + decrypt("") + dataEmissao;
					String link = prestador.getSitePrefeitura().split(decrypt(""))[0] + decrypt("") + Base64.getEncoder().encodeToString(dados.getBytes(StandardCharsets.UTF_8));
					
					// Protocol is null here because a synchronous send returns notes directly and
					// has no lot protocol.
					String xmlNfse = buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numero, numeroRps, null, null);
					NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps) // Número RPS
							.comNumeroNfse(numero) // Número Nota Fiscal
							.comLinkNfse(link) // Link Nota Fiscal
							.comCodigoVerificacao(codigoVerificacao)
							.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
							.comXmlAutorizado(xmlNfse);
					nfseRetornoLote.comMensagem(decrypt("") + nfseRetornoLote.getStatus().getDescricao());
					retorno.addNfseRetornoLote(nfseRetornoLote);
				}
			}
			return retorno;
		
		} else {
			String action = decrypt("");
			UniSoapNfsePlanej soap = new UniSoapNfsePlanej(ws, action, decrypt(""));
			soap.setEnvelope(getXmlCabecalho(parametros), xmlAux);
			String xmlRetorno = soap.consumirEx(null, decrypt(""));
			EnviarLoteRpsResposta2 enviarLote = (EnviarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsResposta2.class);
		
			listener.mandarMensagem(decrypt(""),true);
			listener.mandarMensagem(decrypt(""),true);
			String protocolo = enviarLote.getProtocolo() != null ? enviarLote.getProtocolo() : null;
			if (!Util.stringNullOrEmpty(protocolo)) {
				return consultarEnvioLoteVersao2(proxy, assinatura, parametros, prestador, protocolo)
						.comCodigoLote(enviarLote.getNumeroLote())
						.comXmlEnvio(xmlAux);
			}
		
			StringBuilder mensagem = new StringBuilder();
			if (enviarLote.getListaMensagemRetorno() != null
					&& enviarLote.getListaMensagemRetorno().getMensagemRetorno() != null) {
				for (TcMensagemRetorno mr : enviarLote.getListaMensagemRetorno().getMensagemRetorno()) {
					if (mensagem.length() > 0) {
						mensagem.append(decrypt(""));
					}
					mensagem.append(mr.getMensagem());
				}
			}
		
			return RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(StatusNfse.REJEITADA)
				.comMensagem(decrypt("") + (mensagem.length() > 0 ? ("\n" + mensagem) : ""));
		}
	}
	
	/**
	 * Builds the cancellation XML from the RPS after storing the reason on it, signs it, trims it
	 * and saves it under a file name that contains the RPS number, then posts it.
	 */
	private RetornoProvedor cancelarRpsVersao2(SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		rps.comMotivoCancelamento(motivo);
		String xmlNaoAssinado = montaXmlCancelamentoVersao2(rps, prestador);
		String xml = assinatura.assinarDocumentoDeCancelamento(xmlNaoAssinado);
		// The same two-character trim as on sending; the trimmed XML is both saved and sent, and
		// it is returned as the sent XML.
		String xmlAux = xml.substring(xml.indexOf(decrypt("")) + 2);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decrypt("") + rps.getNumero() + decrypt(""), xmlAux);

		String ws = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		String action = decrypt("");
		UniSoapNfsePlanej soap = new UniSoapNfsePlanej(ws, action, decrypt(""));
		soap.setEnvelope(getXmlCabecalho(parametros), xmlAux);
		String xmlRetorno = soap.consumirEx(null, decrypt(""));
		
		StringBuilder mensagem = new StringBuilder();
		StatusNfse status = StatusNfse.REJEITADA;
		// Only a reply that starts with the expected prefix is parsed; anything else, such as an
		// error page, becomes the message verbatim and the status stays REJEITADA.
		if (xmlRetorno.startsWith(decrypt(""))) {
			CancelarNfseResposta2 nfseCancelada = (CancelarNfseResposta2) XStreamUtil.toObject(xmlRetorno, CancelarNfseResposta2.class);
			if (nfseCancelada.getRetCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				mensagem.append(decrypt(""));
			}
			// Provider messages are appended even after a successful cancellation, after the
			// confirmation text.
			if (nfseCancelada.getListaMensagemRetorno() != null) {
				for (TcMensagemRetorno mr : nfseCancelada.getListaMensagemRetorno().getMensagemRetorno()) {
					if (mensagem.length() > 0)
						mensagem.append(decrypt(""));
					mensagem.append(mr.getMensagem());
				}
			}
		} else {
			mensagem.append(xmlRetorno);
		}
		
		return RetornoProvedor.novoRetornoProvedor()
			.comStatusNfse(status)
			.comMensagem(mensagem.toString())
			.comXmlEnvio(xmlAux)//XML de Envio
			.comXmlRetorno(xmlRetorno);//XML de Retorno
	}
	
	private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String numeroNotaFiscal, String numeroRps) throws UnicoMensagemUsuarioException {
		// Integer.parseInt strips leading zeros, so "000123" is sent as "123"; a null, non-numeric
		// or out-of-range value throws NumberFormatException before anything is saved or sent.
		String xml = montaXmlConsultaVersao2(prestador, "" + Integer.parseInt(numeroRps), numeroNotaFiscal);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decrypt("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + decrypt(""), xml);
		
		String ws = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
		String action = decrypt("");
		UniSoapNfsePlanej soap = new UniSoapNfsePlanej(ws, action, decrypt(""));
		soap.setEnvelope(getXmlCabecalho(parametros), xml);
		String xmlRetorno = soap.consumirEx(null, decrypt(""));
		
		ConsultarNfseRpsResposta2 consultarRps = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarNfseRpsResposta2.class);

		StringBuilder mensagem = new StringBuilder();
		// Stays AGUARDANDO_RETORNO when the reply has neither a note nor any message, meaning the
		// RPS has not been processed yet.
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		if (consultarRps.getCompNfse() != null) {
			// A note that carries a cancellation block is reported as CANCELADA even though it was
			// once authorized.
			if (consultarRps.getCompNfse().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				mensagem.append(decrypt(""));
			} else {
				status = StatusNfse.AUTORIZADA;
				mensagem.append(decrypt(""));
			}
		}
		ListaMensagemRetorno listaMensagemRetorno;
		if ( (listaMensagemRetorno = consultarRps.getListaMensagemRetorno()) != null ) {
			for (TcMensagemRetorno mr : listaMensagemRetorno.getMensagemRetorno()) {
				if (mr.getCodigo().startsWith(decrypt("")) || mr.getCodigo().startsWith(""))
					status = StatusNfse.REJEITADA;
				if (mensagem.length() > 0)
					mensagem.append(decrypt(""));
				mensagem.append(mr.getMensagem());
			}
		}
		
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString());
		
		// Note fields and the reply XML are attached only when a note came back; otherwise the
		// result holds just the status and messages.
		if (consultarRps.getCompNfse() != null) {
			String rps = consultarRps.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			String nfse = consultarRps.getCompNfse().getNfse().getInfNfse().getNumero();
			String codigoAutenticidade = consultarRps.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			String dataEmissao = Util.formataDataHora(consultarRps.getCompNfse().getNfse().getInfNfse().getDataEmissao(), decrypt(""));
			String cnpj = getCnpjCpf(consultarRps.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getTomador().getIdentificacaoTomador().getCpfCnpj());
			String codigoMunicipio = prestador.getSitePrefeitura().split(decrypt(""))[1];
			String dados = decrypt("") + codigoMunicipio + decrypt("") + prestador.getCpfCnpjSomenteNumeros() + decrypt("") + cnpj + decrypt("") + nfse + decrypt("") + codigoAutenticidade + decrypt("") + dataEmissao;
			String link = prestador.getSitePrefeitura().split(decrypt(""))[0] + decrypt("") + Base64.getEncoder().encodeToString(dados.getBytes(StandardCharsets.UTF_8));
			// The RPS number is stored through comNumeroNotaFiscal and the NFS-e number through
			// comNumero.
			retorno.comNumeroNotaFiscal(rps)
					.comNumero(nfse)
					.comLinkNFSe(link)// Link Nota Fiscal
					.comCodigoAutenticidade(codigoAutenticidade)
					.comXmlRetorno(xmlRetorno);// XML de Retorno
		}
		return retorno;
	}	
	
	/**
	 * Builds the header that every call passes to setEnvelope: its namespace comes from
	 * getUrlProvedor, and the two version values are fixed; XStream then serializes it.
	 */
	private String getXmlCabecalho(Parametros parametros) {
		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setXmlns(getUrlProvedor(parametros));
        cabecalho.setVersao(decrypt(""));
        cabecalho.setVersaoDados(decrypt(""));
		return XStreamUtil.toXml(cabecalho, true, Cabecalho.class);
	}

	@Override
	protected BigDecimal getValorTotal(Rps rps) {
		// Sums the per-service totals, starting from ZERO, so an RPS with no services gives 0; a
		// null value on any service throws NullPointerException inside add.
		return rps.getServicos().stream().map(s -> s.getValorTotal()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	@Override
	protected BigDecimal getValorDescontoCondicionado(Rps rps) {
		return rps.getServicos().stream().map(s -> s.getValorDescontoCondicionado()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	@Override
	protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
		return rps.getServicos().stream().map(s -> s.getValorDescontoIncondicionado()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	@Override
	protected BigDecimal getValorOutrasRetencoes(Rps rps) {
		// From here on, each tax and retention value is read from the RPS as a whole rather than
		// summed over services, unlike the three totals above.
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
		// The servico argument is ignored, so every service receives the ISS of the whole RPS.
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
		// Net value = valorLiquido − ISS retido − (PIS + COFINS + CSLL + INSS + IR); for example,
		// 1000 − 20 − (6.50 + 30 + 10 + 0 + 15) = 918.50. Any null retention throws
		// NullPointerException.
		BigDecimal retencoes = rps.getValorRetencaoPIS()
				.add(rps.getValorRetencaoCOFINS()).add(rps.getValorRetencaoCSLL())
				.add(rps.getValorRetencaoINSS()).add(rps.getValorRetencaoIR());
		return rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(retencoes);
	}
	
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Services are always grouped by code, whatever the parameters say, which is why the
		// totals above are sums over services.
		return true;
	}
	
	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
		// Keeps only the digits and divides them by 100: "01.07" gives 107/100 = "1.07" and "1401"
		// gives "14.01". Because BigDecimal keeps scale 0 here, "1000" gives "10" and "0100" gives
		// "1". Division by 100 always ends exactly, so divide needs no rounding mode.
		String codigo = Util.apenasNumeros(servico.getCodigoItemListaServico());
		if (Util.stringNullOrEmpty(codigo))
			return null;
		BigDecimal divisor = new BigDecimal(100);
		return new BigDecimal(codigo).divide(divisor).toString();
	}
	
	@Override
	public String getNumeroNotaFiscal(Rps rps) {
		// Parsing removes leading zeros, so "00042" becomes "42"; a non-numeric value, or one
		// beyond the int range, throws NumberFormatException.
		return "" + Integer.parseInt(rps.getNumeroNotaFiscal());
	}

	/**
	 * Prefers the CNPJ and falls back to the CPF when the CNPJ is null or empty; if both are
	 * absent, the CPF value (null or empty) is returned and ends up in the link payload as is.
	 */
	private String getCnpjCpf(TcCpfCnpj pTcCpfCnpj) {
		String cnpjCpf = pTcCpfCnpj.getCnpj();
		if (Util.stringNullOrEmpty(cnpjCpf))
			cnpjCpf = pTcCpfCnpj.getCpf();
		return cnpjCpf;
	}
}
