/*
 * Sends RPS batches to a municipal NFS-e web service and queries the results, reusing the ABRASF
 * base provider's XML builders. enviarRps builds the XML, signs it, saves it to file storage and
 * posts it through UniSoapNfseRLZ. The XStream-parsed reply becomes a RetornoProvedor holding one
 * NFSeRetornoLote per returned note, and each note's XML is fetched through buscarXmlNfse. When
 * the asynchronous form returns a protocol, consultarEnvioLoteVersao2 waits and then queries the
 * batch to get the result. consultarRps performs a single RPS query. The remaining overrides
 * change how the base class fills service codes, retention values and the service description.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.rlz;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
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

/**
 * Extends ProvedorAbrasf, calling its inherited builders (montaXml..., buscarXmlNfse,
 * getMunicipio, getDiretorioXML) and overriding only the hooks below; the transmissor passed to
 * the constructor supplies file storage through getTransmissor().
 */
public class ProvedorRLZ extends ProvedorAbrasf {

	public ProvedorRLZ(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		return true;
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse processoListener, Proxy proxyBean, SignatureNFSe securityNFSe, Parametros parametros, Prestador dadosPrestador, List<Rps> listRps) throws UnicoMensagemUsuarioException {
		// Always passes lote = true, so each send takes the synchronous branch, where the notes
		// arrive in the same reply and no protocol follow-up is made.
		return enviarRpsVersao2(processoListener, proxyBean, securityNFSe, parametros, dadosPrestador, listRps, true);
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxyBean, SignatureNFSe securityNFSe, Parametros parametros, Prestador dadosPrestador, String numeroNF, String serieRPS, String numeroRps, String codigoVerificacao, String cnpjTomador, String imTomador, Long nroLote, String protocolo, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
		// Forwards only parametros, dadosPrestador, serieRPS and cnpjTomador; the proxy,
		// signature, note number, verification code, lote, protocol and date arguments play no
		// part in this query.
		return consultaRpsVersao2(parametros, dadosPrestador, serieRPS, cnpjTomador);
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxyBean, SignatureNFSe securityNFSe, Parametros parametros, Prestador dadosPrestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		// The motive is stored on the caller's Rps before the exception is raised, so the Rps
		// still carries it after the call ends in UnicoMensagemUsuarioException.
		rps.comMotivoCancelamento(motivo);
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	/**
	 * The lote flag picks one of two exchanges: a synchronous one that adds the header and parses
	 * EnviarLoteRpsSincronoResposta2, or an asynchronous one that parses EnviarLoteRpsResposta2
	 * and follows the protocol. Signing happens before saving, so the stored file is the exact XML
	 * that is sent.
	 */
	private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse processoListener, Proxy proxyBean, SignatureNFSe securityNFSe, Parametros parametros, Prestador dadosPrestador, List<Rps> listRps, boolean lote) throws UnicoMensagemUsuarioException {
		processoListener.mandarMensagem(XorStringDecoderB.decode(""), false);
		String xml = montaXmlEnvioVersao2(parametros, dadosPrestador, listRps, lote);
		String assinado = securityNFSe.assinarDocumentoDeEnvio(xml, lote);
		// The file name joins fixed parts around the formatted current date-time, so each send is
		// stored under its own name.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), assinado);
		MunicipiosNfseUnico municipioNfse = getMunicipio(dadosPrestador.getCodigoIBGEMunicipio());
		// The production URL is used when the parameter equals the fixed comparison value; any
		// other value selects the homologation URL. The same rule recurs in both query methods.
		String site = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String acao = XorStringDecoderB.decode("");
		if (lote) {
			String servico = XorStringDecoderB.decode("");
			UniSoapNfseRLZ consume = new UniSoapNfseRLZ(site, servico, XorStringDecoderB.decode(""));
			consume.setEnvelope(getXmlCabecalho(parametros), assinado);
			// Only this call and the RPS query pass an SSL socket factory built for the site; the
			// asynchronous send and the batch query pass null.
			EnviarLoteRpsSincronoResposta2 resposta = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(consume.consumirEx(getSslConnectionFactory(site), XorStringDecoderB.decode("")), EnviarLoteRpsSincronoResposta2.class);
			processoListener.mandarMensagem(XorStringDecoderB.decode(""), true);
			StringBuilder mensagem = new StringBuilder();
			// Both kinds of return message are merged into one string, general messages first and
			// batch messages after, with the separator appended only between entries, never before
			// the first.
			if (resposta.getListaMensagemRetorno() != null)
				for (TcMensagemRetorno mr : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
					if (mensagem.length() > 0)
						mensagem.append("");
					mensagem.append(mr.getMensagem());
				}
			if (resposta.getListaMensagemRetornoLote() != null)
				for (TcMensagemRetornoLote mrl : resposta.getListaMensagemRetornoLote().getMensagemRetorno()) {
					if (mensagem.length() > 0)
						mensagem.append("");
					mensagem.append(mrl.getMensagem());
				}
			RetornoProvedor retorno2 = RetornoProvedor.novoRetornoProvedor()
				.comMensagem(mensagem.toString())
				.comXmlEnvio(assinado);
			// Without a note list, the return carries only the merged messages and the signed XML.
			if (resposta.getListaNfse() != null) {
				NFSeRetornoLote rch;
				for (TcCompNfse2 nfse : resposta.getListaNfse().getCompNfse()) {
					String numeroRps = nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					String numeroNota = nfse.getNfse().getInfNfse().getNumero();
					String codigoVerificacao = nfse.getNfse().getInfNfse().getCodigoVerificacao();
					// The public link is the city hall site, then a fixed segment, then the
					// verification code with its mask removed by Util.limpaMascara.
					String linkNfse = municipioNfse.getSitePrefeitura() + XorStringDecoderB.decode("") + Util.limpaMascara(codigoVerificacao, "");
					// Called once for each returned note, so a batch that yields three notes makes
					// three lookups. The resulting XML is stored as the note's authorized XML.
					String xmlNfse = buscarXmlNfse(proxyBean, securityNFSe, parametros, dadosPrestador, codigoVerificacao, nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNota, numeroRps, null, null);
					// A note counts as AUTORIZADA when Util.stringNullOrEmpty does not flag its
					// verification code, and as REJEITADA otherwise.
					rch = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNota)
						.comLinkNfse(linkNfse).comCodigoVerificacao(codigoVerificacao)
						.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA).comXmlAutorizado(xmlNfse);
					// The per-note message is a fixed prefix followed by the description of the
					// status that was just chosen, so this line must come after comStatus.
					rch.comMensagem(XorStringDecoderB.decode("") + rch.getStatus().getDescricao());
					retorno2.addNfseRetornoLote(rch);
				}
			}
			return retorno2;
		}
		// Asynchronous branch: the signed XML is posted with no header, unlike the synchronous
		// branch.
		String xmlEnvio = assinado;
		UniSoapNfseRLZ consume = new UniSoapNfseRLZ(site, acao, XorStringDecoderB.decode(""));
		consume.setEnvelope(xmlEnvio);
		EnviarLoteRpsResposta2 resposta = (EnviarLoteRpsResposta2) XStreamUtil.toObject(consume.consumirEx(null, XorStringDecoderB.decode("")), EnviarLoteRpsResposta2.class);
		processoListener.mandarMensagem(XorStringDecoderB.decode(""), true);
		processoListener.mandarMensagem(XorStringDecoderB.decode(""), true);
		String prot = resposta.getProtocolo() != null ? resposta.getProtocolo() : null;
		// A non-empty protocol hands off to consultarEnvioLoteVersao2, which blocks for the
		// configured wait before querying. The batch number and the sent XML are then attached to
		// the RetornoProvedor it returns.
		if (!Util.stringNullOrEmpty(prot)) {
			return consultarEnvioLoteVersao2(proxyBean, securityNFSe, parametros, dadosPrestador, prot).comCodigoLote(resposta.getNumeroLote()).comXmlEnvio(xmlEnvio);
		}
		// Without a protocol, the send is reported as REJEITADA. The message is a fixed text,
		// followed by a newline and the joined messages when any came back.
		StringBuilder stbMsg = new StringBuilder();
		if (resposta.getListaMensagemRetorno() != null) {
			if (resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
				for (TcMensagemRetorno mr : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
					if (stbMsg.length() > 0)
						stbMsg.append(XorStringDecoderB.decode(""));
					stbMsg.append(mr.getMensagem());
				}
			}
		}
		return RetornoProvedor.novoRetornoProvedor()
			.comStatusNfse(StatusNfse.REJEITADA)
			.comMensagem(XorStringDecoderB.decode("") + ((stbMsg.length() > 0) ? ("\n" + stbMsg) : ""));
	}

	/**
	 * Builds the query, saves it, sends it with the header and derives a status. The status starts
	 * as AGUARDANDO_RETORNO and stays so when the reply has neither a CompNfse nor a rejecting
	 * message.
	 */
	private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador dadosPrestador, String serieRPS, String numeroRps) throws UnicoMensagemUsuarioException {
		String xml = montaXmlConsultaVersao2(dadosPrestador, numeroRps, serieRPS);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xml);
		MunicipiosNfseUnico municipio = getMunicipio(dadosPrestador.getCodigoIBGEMunicipio());
		String site = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
		String servico = XorStringDecoderB.decode("");
		UniSoapNfseRLZ consume = new UniSoapNfseRLZ(site, servico, XorStringDecoderB.decode(""));
		consume.setEnvelope(getXmlCabecalho(parametros), xml);
		String xmlRetorno = consume.consumirEx(getSslConnectionFactory(site), XorStringDecoderB.decode(""));
		ConsultarNfseRpsResposta2 resposta = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarNfseRpsResposta2.class);
		StringBuilder stbMsg = new StringBuilder();
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		if (resposta.getCompNfse() != null) {
			// A note counts as CANCELADA when a cancellation element is present or when the RPS
			// status equals the fixed comparison value; any other returned note counts as
			// AUTORIZADA.
			if ((resposta.getCompNfse().getNfseCancelamento() != null) || resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getStatus().equals("")) {
				status = StatusNfse.CANCELADA;
				stbMsg.append(XorStringDecoderB.decode(""));
			} else {
				status = StatusNfse.AUTORIZADA;
				stbMsg.append(XorStringDecoderB.decode(""));
			}
		}
		// Messages are read after the CompNfse check. A message whose code starts with the fixed
		// prefix therefore turns even CANCELADA or AUTORIZADA into REJEITADA, while other messages
		// are only appended to the text.
		if (resposta.getListaMensagemRetorno() != null) {
			for (TcMensagemRetorno mr : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mr.getCodigo().startsWith(XorStringDecoderB.decode("")))
					status = StatusNfse.REJEITADA;
				if (stbMsg.length() > 0)
					stbMsg.append(XorStringDecoderB.decode(""));
				stbMsg.append(mr.getMensagem());
			}
		}
		RetornoProvedor retorno2 = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(stbMsg.toString());
		// Note fields and the raw response XML are copied only when a CompNfse came back;
		// otherwise the return holds just status and messages.
		if (resposta.getCompNfse() != null) {
			String numeroNota = resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			String serie = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
			String codigoAutenticidade = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			String urlNFSe = municipio.getSitePrefeitura() + XorStringDecoderB.decode("") + Util.limpaMascara(codigoAutenticidade, "");
			retorno2.comNumeroNotaFiscal(numeroNota).comNumero(serie).comLinkNFSe(urlNFSe).comCodigoAutenticidade(codigoAutenticidade).comXmlRetorno(xmlRetorno);
		}
		return retorno2;
	}

	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxyBean, SignatureNFSe securityNFSe, Parametros parametros, Prestador dadosPrestador, String numeroProtocolo) throws UnicoMensagemUsuarioException {
		int valorConsulta;
		try {
			// The wait comes from a parameter and is multiplied by 1000 before Util.espera. A
			// non-numeric value, a null value (parseInt throws NumberFormatException) or a failing
			// lookup falls back to 3, which gives 3000.
			valorConsulta = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
			valorConsulta = 3;
		}
		Util.espera(valorConsulta * 1000);
		// The query is built only after the wait, so the service has that long to process the
		// batch tied to numeroProtocolo.
		String xml = montaXmlConsultaLoteVersao2(parametros, dadosPrestador, numeroProtocolo);
		MunicipiosNfseUnico municipioNfse = getMunicipio(dadosPrestador.getCodigoIBGEMunicipio());
		String site = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String servico = XorStringDecoderB.decode("");
		UniSoapNfseRLZ consume = new UniSoapNfseRLZ(site, servico, XorStringDecoderB.decode(""));
		consume.setEnvelope(xml);
		String xmlRetorno = consume.consumirEx(null, XorStringDecoderB.decode(""));
		ConsultarLoteRpsResposta2 resposta = (ConsultarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarLoteRpsResposta2.class);
		StringBuilder stbMsg = new StringBuilder();
		if (resposta.getListaMensagemRetorno() != null) {
			for (TcMensagemRetorno mr : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
				if (stbMsg.length() > 0)
					stbMsg.append("");
				stbMsg.append(mr.getMensagem());
			}
		}
		// The raw response XML is kept on the return whether or not any notes came back.
		RetornoProvedor retorno2 = RetornoProvedor.novoRetornoProvedor().comMensagem(stbMsg.toString()).comXmlRetorno(xmlRetorno);
		if (resposta.getListaNfse() != null) {
			for (TcCompNfse2 nfse : resposta.getListaNfse().getCompNfse()) {
				String numeroRps = nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numeroNfse = nfse.getNfse().getInfNfse().getNumero();
				String codigoVerificacao = nfse.getNfse().getInfNfse().getCodigoVerificacao();
				String linkNfse = municipioNfse.getSitePrefeitura() + XorStringDecoderB.decode("") + Util.limpaMascara(codigoVerificacao, "");
				// Unlike the send path, this lookup forwards the protocol to buscarXmlNfse along
				// with the note and RPS numbers.
				String xmlNfse = buscarXmlNfse(proxyBean, securityNFSe, parametros, dadosPrestador, codigoVerificacao, nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, numeroProtocolo);
				NFSeRetornoLote rch = NFSeRetornoLote.novaNFSeRetorno()
					.comNumeroRps(numeroRps).comNumeroNfse(numeroNfse)
					.comLinkNfse(linkNfse).comCodigoVerificacao(codigoVerificacao)
					.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA).comXmlAutorizado(xmlNfse);
				// Same status rule as the synchronous send: a usable verification code means
				// AUTORIZADA, and the message is a fixed prefix plus that status's description.
				rch.comMensagem(XorStringDecoderB.decode("") + rch.getStatus().getDescricao());
				retorno2.addNfseRetornoLote(rch);
			}
		}
		return retorno2;
	}

//	Header
	private String getXmlCabecalho(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Serializes a Cabecalho with a fixed version, a fixed data version and the namespace from
		// getUrlProvedor. Only the synchronous send and the RPS query place it in the SOAP
		// envelope beside the body.
		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setVersao(XorStringDecoderB.decode(""));
		cabecalho.setXmlns(getUrlProvedor(parametros));
		cabecalho.setVersaoDados(XorStringDecoderB.decode(""));
		String cab = XStreamUtil.toXml(cabecalho, true, Cabecalho.class);
		return cab;
	}

	@Override
	protected String getVersaoLote2(Parametros parametros) {
		// The same fixed batch version is returned for every parameter set.
		return XorStringDecoderB.decode("");
	}

	@Override
	protected String getUrlProvedor(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Fixed value, independent of parametros; getXmlCabecalho uses it as the header namespace.
		return XorStringDecoderB.decode("");
	}

	@Override
	protected BigDecimal getValorCofins(Rps rps) {
		// The RPS's COFINS retention amount is supplied as the COFINS value; the CSLL, INSS, IR
		// and PIS overrides below apply the same rule to their own retentions.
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

	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		String codigoItemListaServico = super.getCodigoItemListaServico(servico, parametros);
		// The conversion applies only when the parameter equals the fixed comparison value and the
		// base code is present. The code is then parsed as a BigDecimal (non-numeric text throws
		// NumberFormatException), divided by Util.CEM and rounded to two places with HALF_EVEN.
		if (parametros.getString(XorStringDecoderB.decode("")).equals("") && !Util.stringNullOrEmpty(codigoItemListaServico)) {
			codigoItemListaServico = new BigDecimal(codigoItemListaServico).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
		}
		return codigoItemListaServico;
	}

	@Override
	protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
		String discriminacao = super.getDiscriminacaoServicos(parametros, rps);
		// Line breaks in the base description are replaced by a fixed token before the text goes
		// into the XML.
		return discriminacao.replace("", XorStringDecoderB.decode("")).replace("\n", XorStringDecoderB.decode(""));
	}
}
