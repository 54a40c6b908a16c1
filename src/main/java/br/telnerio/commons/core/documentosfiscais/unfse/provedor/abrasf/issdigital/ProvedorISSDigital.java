/*
 * Implements an ABRASF-style NFS-e provider for the ISS Digital service on top of ProvedorAbrasf,
 * covering batch sending, cancellation and lookup by RPS. Each operation builds a header and a
 * body with the inherited version-1 builders, signs the body where needed, stores XML in the
 * transmitter's file storage, posts a SOAP envelope with UniSoapNfseISSDigital over the
 * transmitter's SSL socket factory, and maps the XStream-parsed reply into a RetornoProvedor.
 * Sending chains three calls that share one protocol: submit the batch, poll its situation, then
 * fetch the batch result. The remaining overrides supply tax values, the service item code and
 * fixed provider settings.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issdigital;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorISSDigital extends ProvedorAbrasf{

	public ProvedorISSDigital(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}


	/**
	 * Returns a result only when the first reply carries a protocol; with no protocol it throws if
	 * the reply lists messages, and otherwise returns null, so callers must handle a null result.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener,
			Proxy proxy, SignatureNFSe assinatura, Parametros parametros,
			Prestador prestador, List<Rps> rpss) throws UnicoMensagemUsuarioException {
		RetornoProvedor retorno = null;
		
		//Autenticação
		String xmlCabec = getXmlCabecalhoVersao1(parametros, false);
		
		//1- Enviar Lote de RPS
		String xmlEnvio = montaXmlEnvioVersao1(parametros, prestador, rpss, false);
		// The signed document is kept whole by the signer; only the trimmed part below goes into
		// the envelope and into the stored request file.
		String xmlEnvioAssinado = assinatura.assinarDocumentoDeEnvio(xmlEnvio, false);
		String xmlEnvioOriginal = xmlEnvioAssinado;
		// Keeps the text from two characters past the first occurrence of a marker; if the marker
		// is absent, indexOf gives -1 and only the first character is dropped.
		xmlEnvio = xmlEnvioAssinado.substring(xmlEnvioAssinado.indexOf(XorStringDecoderB.decode("")) + 2);
		// The stored file name gets a formatted timestamp, so repeated sends do not overwrite each
		// other's request XML.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnvio);
				
		listener.mandarMensagem(XorStringDecoderB.decode(""), false);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// A parameter compared with a fixed value picks the production URL on a match and the
		// homologation URL otherwise; the same rule appears in the cancel and query methods.
		String urlWs = (parametros.getString(XorStringDecoderB.decode("")).equals("")) ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
		String acao = XorStringDecoderB.decode("");
		// A new SOAP client is made for each action because the action name is fixed at
		// construction.
		UniSoapNfseISSDigital soap = new UniSoapNfseISSDigital(urlWs, acao, XorStringDecoderB.decode("")); 
		soap.setEnvelope(xmlCabec, xmlEnvio);
		String xmlRetorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
		
		listener.mandarMensagem(XorStringDecoderB.decode(""), true);		
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlRetorno);
		// Parsing assumes the reply matches EnviarLoteRpsResposta1; a reply of another shape
		// surfaces through XStreamUtil rather than through the checks below.
		EnviarLoteRpsResposta1 xmlObject = (EnviarLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsResposta1.class);

		//Resultado
		String protocolo = xmlObject.getProtocolo();
		// A non-empty protocol is the only sign that the batch was accepted; everything after the
		// send depends on it.
		if (!Util.stringNullOrEmpty(protocolo)) {
			
			listener.mandarMensagem(XorStringDecoderB.decode(""), true);	
			
			//2- Consultar Situação do Lote de RPS
			String xmlConsulta = montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo);
			acao = XorStringDecoderB.decode("");
			
			// The status query reuses the same header and URL as the send, only the action and
			// body change.
			soap = new UniSoapNfseISSDigital(urlWs, acao, XorStringDecoderB.decode(""));
			soap.setEnvelope(xmlCabec, xmlConsulta);

			// Aguarda e consulta novamente enquanto o lote não chega a uma das situações finais
			ConsultarSituacaoLoteRpsResposta1 consultaSituacao;
			// Polls at most 60 times, waiting 5 seconds before each call, so about 300 seconds at
			// worst; after the 60th call ++tentativas reaches 60 and the loop ends.
			int tentativas = 0;
			// The loop stops early once the situation is null, empty or equal to the fixed final
			// value; the batch is fetched next whatever situation was last seen.
			do {
				Util.espera(5000);
				xmlRetorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
				consultaSituacao = (ConsultarSituacaoLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, ConsultarSituacaoLoteRpsResposta1.class);
			}while (consultaSituacao.getSituacao() != null && !consultaSituacao.getSituacao().equals("") && !consultaSituacao.getSituacao().equals(XorStringDecoderB.decode(""))
					&& ++tentativas < 60);
				
			//3- Consultar lote de RPS
			xmlConsulta = montaXmlConsultaLoteVersao1(parametros, prestador, protocolo);
			acao = XorStringDecoderB.decode("");
			
			soap = new UniSoapNfseISSDigital(urlWs, acao, XorStringDecoderB.decode(""));
			soap.setEnvelope(xmlCabec, xmlConsulta);
			// The client is rebuilt for the batch query because its action differs from the status
			// poll.
			xmlRetorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
			getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlRetorno);
			
			//Resposta
			ConsultarLoteRpsResposta1 xmlObject2 = (ConsultarLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, ConsultarLoteRpsResposta1.class);
			// Messages from the general list and from the batch-level list are joined into one
			// text, general ones first.
			StringBuilder builderRetorno = new StringBuilder();
			
			if (xmlObject2.getListaMensagemRetorno() != null && xmlObject2.getListaMensagemRetorno().getMensagemRetorno() != null){
				for (TcMensagemRetorno mensagem:xmlObject2.getListaMensagemRetorno().getMensagemRetorno()){
					if (builderRetorno.length() > 0){
						builderRetorno.append("");
					}
					builderRetorno.append(mensagem.getMensagem());
				}
			}
			
			// Batch-level messages come back in the version 2.02 list type even though the rest of
			// the reply uses version 1.0 classes.
			ListaMensagemRetornoLote2 listaMensagemRetornoLote = xmlObject2.getListaMensagemRetornoLote(); 
			if (listaMensagemRetornoLote != null && listaMensagemRetornoLote.getMensagemRetorno() != null){
				for (TcMensagemRetornoLote mensagem:listaMensagemRetornoLote.getMensagemRetorno()) {
					if(builderRetorno.length() > 0) {
						builderRetorno.append("");
					}
					builderRetorno.append(mensagem.getMensagem());
				}
			}
			
			// The batch number comes from the first send reply, and the protocol doubles as the
			// authenticity code of the whole result.
			retorno = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(builderRetorno.toString())
					.comXmlRetorno(xmlRetorno)
					.comXmlEnvio(xmlEnvio)
					.comCodigoLote(xmlObject.getNumeroLote().toString())
					.comCodigoAutenticidade(protocolo);								
							
			// Each returned NFS-e becomes one NFSeRetornoLote; a missing list leaves the result
			// with messages only.
			if (xmlObject2.getListaNfse() != null) {
				for (TcCompNfse1 tcNFSe:xmlObject2.getListaNfse().getCompNfse()) {
				    String numeroRps = tcNFSe.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
				    String numeroNfse = tcNFSe.getNfse().getInfNfse().getNumero();
					String codigoVerificacao = tcNFSe.getNfse().getInfNfse().getCodigoVerificacao();
					
					// A note with no verification code is marked REJEITADA, any other AUTORIZADA,
					// and buscarXmlNfse runs for every note with its verification code, RPS series
					// and number, NFS-e number and the protocol.
					NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
					    .comNumeroRps(numeroRps)
						.comNumeroNfse(numeroNfse)
						.comLinkNfse(null)
						.comCodigoVerificacao(codigoVerificacao)
						.comStatus((Util.stringNullOrEmpty(codigoVerificacao)) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
						.comXmlAutorizado(buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, tcNFSe.getNfse().getInfNfse().getIdentificacaoRps().getSerie(),
								null,numeroNfse, numeroRps, null, protocolo));
					// The per-note message is a fixed prefix followed by the description of the
					// status just set.
					nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());
					retorno.addNfseRetornoLote(nfseRetornoLote);
				}
			}
		
		} else if (xmlObject.getListaMensagemRetorno() != null && xmlObject.getListaMensagemRetorno().getMensagemRetorno() != null){
			// Builds the user error from every message in the rejection reply, joined by a
			// separator.
			StringBuilder builderErro = new StringBuilder();
			for (TcMensagemRetorno mensagem:xmlObject.getListaMensagemRetorno().getMensagemRetorno()){
				if (builderErro.length() > 0){
					builderErro.append(XorStringDecoderB.decode(""));
				}
				builderErro.append(mensagem.getMensagem());
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), builderErro.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Returns the ISS value only when no ISS is retained; for example a retained value of 10 gives
	 * null, while a retained value of zero or null gives servico.getValorIss().
	 */
	@Override
	public BigDecimal getValorIss(Servico servico) {
		// O campo Valor Iss do arquivo ISS E APENAS PARA IMPOSTO RECOLHIDO EXTERNAMENTE!
		// Se for retido o Iss, usar a TAG Valor Retido, caso contrário usar a Tag Valor Iss
		BigDecimal valorIss = null;
		if(Util.bigDecimalNullOrZero(servico.getValorIssRetido())) {
			valorIss = servico.getValorIss();
		}
		return valorIss;
	}
	
	@Override
	public BigDecimal getValorIssRetido(Servico servico) {
		// The retained ISS value is never sent by this provider.
		return null;
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String justificativa) throws UnicoMensagemUsuarioException {
		// Stores the justification on the RPS before the cancellation XML is built, so the builder
		// can read it from there.
		rps.comMotivoCancelamento(justificativa);
		
		//Autenticação
		String xmlCabec = getXmlCabecalhoVersao1(parametros);
		
		//1- Cancelar NFSe
		String xmlEnvio = montaXmlCancelamentoVersao1(parametros, rps, prestador);
		// Unlike sending, the whole signed cancellation document is both stored and placed in the
		// envelope.
		String xmlEnvioOriginal = assinatura.assinarDocumentoDeCancelamento(xmlEnvio);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnvioOriginal);
		
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlWs = (parametros.getString(XorStringDecoderB.decode("")).equals("")) ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
		String acao = XorStringDecoderB.decode("");
		
		UniSoapNfseISSDigital soap = new UniSoapNfseISSDigital(urlWs, acao, XorStringDecoderB.decode(""));
		soap.setEnvelope(xmlCabec, xmlEnvioOriginal);
		
		//Resposta
		String xmlRetorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlRetorno);
		CancelarNfseResposta1 xmlObject = (CancelarNfseResposta1) XStreamUtil.toObject(xmlRetorno, CancelarNfseResposta1.class);
		
		StatusNfse status = StatusNfse.REJEITADA;
		// Only a reply carrying a cancellation with a confirmation yields CANCELADA; every other
		// reply leaves the status REJEITADA.
		if((xmlObject.getRetCancelamento() != null && xmlObject.getRetCancelamento().getNfseCancelamento().getConfirmacao() != null)) {
			status = StatusNfse.CANCELADA;
		} 
		
		StringBuilder builderRetorno = new StringBuilder();
		// Reply messages are joined only for display and do not change the status.
		List<TcMensagemRetorno> listaMensagemRetorno = (xmlObject.getListaMensagemRetorno() != null) ? xmlObject.getListaMensagemRetorno().getMensagemRetorno() : null;
		if(listaMensagemRetorno != null) {
			for(TcMensagemRetorno mensagem:listaMensagemRetorno) {
				if(builderRetorno.length() > 0) {
					builderRetorno.append(XorStringDecoderB.decode(""));		
				}
				builderRetorno.append(mensagem.getMensagem());
			}
		}
		
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(builderRetorno.toString())
				.comXmlEnvio(xmlEnvioOriginal)
				.comXmlRetorno(xmlRetorno);
		return retorno;
	}

	/**
	 * The lookup request is keyed by the verification code and the RPS number; the status is
	 * derived from the reply alone.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String numeroNfse, String numeroRps, String serieRps, String numeroLoteRps, String codigoVerificacao, String protocolo, Long idTransmissaoRps, String urlNfse, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
		
		//Autenticação
		String xmlCabecalho = getXmlCabecalhoVersao1(parametros, false);
		
		//1- Consultar NFSe por RPS
		String xmlEnvio = montaXmlConsultaVersao1(parametros, prestador, codigoVerificacao, numeroRps, false);
		// Header and body are stored unsigned, since this query is sent without a signature.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlCabecalho);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlEnvio);
		
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlWs = (parametros.getString(XorStringDecoderB.decode("")).equals("")) ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
		String acao = XorStringDecoderB.decode("");
		UniSoapNfseISSDigital soap = new UniSoapNfseISSDigital(urlWs, acao, XorStringDecoderB.decode(""));
		soap.setEnvelope(xmlCabecalho, xmlEnvio);
			
		//Resposta
		String xmlRetorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
		ConsultarNfseRpsResposta1 xmlObject = (ConsultarNfseRpsResposta1) XStreamUtil.toObject(xmlRetorno, ConsultarNfseRpsResposta1.class);
		
		//Respostas
		StringBuilder builderRetorno = new StringBuilder();
		// Stays AGUARDANDO_RETORNO when the reply has neither a note nor a rejecting message code.
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		if(xmlObject.getCompNfse() != null) { 
			if(xmlObject.getCompNfse().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				builderRetorno.append(XorStringDecoderB.decode(""));
			} else {
				status = StatusNfse.AUTORIZADA;
				builderRetorno.append(XorStringDecoderB.decode(""));
			}
		} 
		if (xmlObject.getListaMensagemRetorno() != null){
			for (TcMensagemRetorno mensagem:xmlObject.getListaMensagemRetorno().getMensagemRetorno()){
				// Message codes that start with a fixed prefix or equal a fixed value force
				// REJEITADA; messages are read after the note, so this overrides AUTORIZADA or
				// CANCELADA.
				if(mensagem.getCodigo().startsWith(XorStringDecoderB.decode("")) || mensagem.getCodigo().equals(XorStringDecoderB.decode(""))) {
					status = StatusNfse.REJEITADA;
				}
				if (builderRetorno.length() > 0){
					builderRetorno.append(XorStringDecoderB.decode(""));
				}
				builderRetorno.append(mensagem.getMensagem());
			}
		}
		
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
			.comStatusNfse(status)
			.comMensagem(builderRetorno.toString());
		
		if (xmlObject.getCompNfse() != null){
			// Replaces the caller's RPS number and verification code with the values returned by
			// the service.
			numeroRps = xmlObject.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
		    String numero = xmlObject.getCompNfse().getNfse().getInfNfse().getNumero();
			codigoVerificacao = xmlObject.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
	
			// The RPS number goes into comNumeroNotaFiscal and the NFS-e number into comNumero;
			// the raw reply XML is attached only when a note was found.
			retorno.comNumeroNotaFiscal(numeroRps)
			    .comNumero(numero)
				.comLinkNFSe(null)
				.comCodigoAutenticidade(codigoVerificacao)
				.comXmlRetorno(xmlRetorno);
		}
		
		return retorno;
	}
	
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros)
			throws UnicoMensagemUsuarioException {
		// Items are always grouped by service code for this provider.
		return true;
	}
	
	@Override
	protected String getUrlProvedor(Parametros parametros) {
		return XorStringDecoderB.decode("");
	}
	
	@Override
	protected String getVersaoLote1() {
		return "";
	}
	
	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
		// Keeps digits only and scales by 100, so "14.01" or "1401" becomes "14.01" and "105"
		// becomes "1.05", while "1400" gives "14" because the exact quotient keeps scale 0; no
		// digits gives null.
		String codigoItemListaServico = Util.apenasNumeros(servico.getCodigoItemListaServico());
		if (Util.stringNullOrEmpty(codigoItemListaServico)){
			return null;
		}
		return new BigDecimal(codigoItemListaServico).divide(new BigDecimal(100)).toString();
	}
	
	/**
	 * PIS, like COFINS, CSLL, INSS and IR below, is reported with the RPS retention value rather
	 * than a separate tax amount.
	 */
	@Override
	protected BigDecimal getValorPis(Rps rps) {
		return rps.getValorRetencaoPIS();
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
}
