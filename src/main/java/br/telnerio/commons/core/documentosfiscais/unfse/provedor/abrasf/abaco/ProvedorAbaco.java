/*
 * Sends batches of service-invoice documents (RPS) to a municipal SOAP web service, cancels issued
 * notes and queries their status, turning each XML reply into a RetornoProvedor. Each operation
 * follows the same path: build the XML with an inherited builder, save it through the
 * transmitter's file storage, resolve the endpoint from the provider's municipality, wrap the body
 * and the version header from getXmlCabecalhoVersao1 in a UniSoapNfseAbaco envelope, call it, and
 * map the reply with XStreamUtil. Sending chains into a batch-status query after a configurable
 * pause. That query, when the batch is authorized, runs the per-RPS query once for each submitted
 * RPS. The overridden value getters supply the amounts the inherited XML builders write, and the
 * grouping flags are read from configuration.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abaco;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Provedor de API da Abaco
 * 
 */
public class ProvedorAbaco extends ProvedorAbrasf {

	public ProvedorAbaco(TransmissorNfseLocal transmissorNfseLocal) {
		super(transmissorNfseLocal);
	}

	@Override
	protected String getUrlProvedor(Parametros parametrizacao) {
		// No fixed URL is kept here; every call below resolves its endpoint from the municipality
		// of the provider's IBGE code instead.
		return null;
	}

	@Override
	public Parametro[] getParametro() {
		// Builds a fresh array of nine configuration definitions on every call; the trailing index
		// comments are the positions by which they are listed.
		return new Parametro[] { new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 0
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 1
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 2
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 3
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 4
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 5
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 6
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), // 7
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")) // 8
		};
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signatureUNINfse, Parametros parametrizacao, Prestador prestador, List<Rps> listRps) throws UnicoMensagemUsuarioException {
		// The public entry points delegate to the private version-1 flows; only the signature
		// parameter is passed through to the send path.
		return enviarRpsVersao1(listener, proxy, signatureUNINfse, parametrizacao, prestador, listRps);
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureUNINfse, Parametros parametrizacao, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
		// The reason is stored on the RPS first, because the cancellation XML is then built from
		// that same rps object and takes no separate motive argument.
		rps.comMotivoCancelamento(motivoCancelamento);
		return cancelarRpsVersao1(parametrizacao, prestador, rps);
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureUNINfse, Parametros parametrizacao, Prestador prestador, String numLote, String serie, String tipo, String subSerie, String numero, String remessa, Long reservado, String situacao, LocalDate data)
			throws UnicoMensagemUsuarioException {
		// Of the query arguments only series and number are used; lot, type, subseries,
		// remittance, reserved, situation and date have no effect on this provider.
		return consultaRpsVersao1(parametrizacao, prestador, serie, numero);
	}

	private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listenerProcesso, Proxy proxy, SignatureNFSe signatureUNINfse, Parametros parametrizacao, Prestador prestador, List<Rps> listRps) throws UnicoMensagemUsuarioException {

		String xml = "";
		String protocolo = null;
		String nomeArquivo = "";

		// Progress is reported through the listener before the build, after sending, and before
		// the follow-up status query, so a caller can show each stage.
		listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), false);

		xml = montaXmlEnvioVersao1(parametrizacao, prestador, listRps, false);
		// This text substitution is applied before signing, so the signature covers the
		// substituted content rather than the raw builder output.
		xml = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		xml = signatureUNINfse.assinarDocumentoDeEnvio(xml, false);

		// Cuts everything before the first match of a marker plus the two characters after its
		// start; if the marker is missing, indexOf returns -1 and the cut starts at index 1,
		// dropping only the first character.
		xml = xml.substring(xml.indexOf(XorStringDecoderB.decode("")) + 2);

		// The file name joins a prefix, the current date-time and a suffix, and the request is
		// saved before the network call, so it is kept even when the call throws.
		nomeArquivo = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decode("")).toString();
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametrizacao), nomeArquivo, xml);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// A configuration value decides between the municipality's production and homologation
		// URLs; this same choice is repeated in each operation below.
		String urlWs = parametrizacao.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		urlWs = urlWs + XorStringDecoderB.decode("");
		String action = XorStringDecoderB.decode("");

		UniSoapNfseAbaco _soap = new UniSoapNfseAbaco(urlWs, action, XorStringDecoderB.decode(""));
		_soap.setEnvelope(this.getXmlCabecalhoVersao1(), xml);

		// The SSL socket factory comes from the transmitter, so client-certificate setup is shared
		// across all calls of this provider.
		String returnRaw = _soap.consumirEx(this.getTransmissor().getSslConnectionSocketFactory(), "");
		EnviarLoteRpsResposta1 retorno = (EnviarLoteRpsResposta1) XStreamUtil.toObject(returnRaw, EnviarLoteRpsResposta1.class);

		// A missing reply or a reply without a protocol leaves protocolo null, which routes the
		// flow to the rejection branch below.
		if (retorno != null && retorno.getProtocolo() != null) {
			protocolo = retorno.getProtocolo();
		}

		StringBuilder sb = new StringBuilder();
		// Return messages are joined with the platform line separator; the null checks cover a
		// missing reply, list or message collection, leaving the text empty.
		if (retorno != null && retorno.getListaMensagemRetorno() != null && retorno.getListaMensagemRetorno().getMensagemRetorno() != null)
			for (TcMensagemRetorno msg : retorno.getListaMensagemRetorno().getMensagemRetorno()) {
				if (sb.length() > 0)
					sb.append(Util.lineSeparator);
				sb.append(msg.getMensagem());
			}

		// Only a non-empty protocol continues to the status query; otherwise the method returns
		// REJEITADA at once, with a fixed heading followed by the collected messages.
		if (!Util.stringNullOrEmpty(protocolo)) {
			listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), true);
		} else {
			listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), true);
			return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.lineSeparator).append(sb).toString());
		}

		listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), true);

		/*
		 * É utilizado o protocolo para buscar as nfse na consulta
		 */
		return consultarEnvioLoteVersao1(proxy, signatureUNINfse, parametrizacao, prestador, protocolo, listRps).comCodigoLote(retorno.getNumeroLote()).comXmlEnvio(xml);
	}

	@SuppressWarnings("unused")
	private RetornoProvedor consultarEnvioLoteVersao1(Proxy proxy, SignatureNFSe signatureUNINfse, Parametros parametrizacao, Prestador prestador, String protocolo, List<Rps> listRps) throws UnicoMensagemUsuarioException {

		String xml = "";

		int TEMPO_ESPERA_CONSULTA_LOTE = 0;
		try {
			// Wait time is read from configuration; an unparsable value or a failed lookup both
			// fall back to 3.
			TEMPO_ESPERA_CONSULTA_LOTE = Integer.parseInt(parametrizacao.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException e) {
			TEMPO_ESPERA_CONSULTA_LOTE = 3;
		} catch (UnicoMensagemUsuarioException e) {
			TEMPO_ESPERA_CONSULTA_LOTE = 3;
		}

		// The setting is multiplied by 1000 before the pause, so the default of 3 passes 3000 to
		// Util.espera; the status is asked only after this delay.
		Util.espera(TEMPO_ESPERA_CONSULTA_LOTE * 1000);

		xml = montaXmlConsultaSituacaoLoteVersao1(parametrizacao, prestador, protocolo, false);

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlWs = parametrizacao.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		urlWs = urlWs + XorStringDecoderB.decode("");
		String action = XorStringDecoderB.decode("");

		UniSoapNfseAbaco _soap = new UniSoapNfseAbaco(urlWs, action, XorStringDecoderB.decode(""));
		_soap.setEnvelope(this.getXmlCabecalhoVersao1(), xml);

		ConsultarSituacaoLoteRpsResposta1 retorno = (ConsultarSituacaoLoteRpsResposta1) XStreamUtil.toObject(_soap.consumirEx(this.getTransmissor().getSslConnectionSocketFactory(), ""), ConsultarSituacaoLoteRpsResposta1.class);

		List<NFSeRetornoLote> rpsTemp = new ArrayList<NFSeRetornoLote>();

		/*
		 * Trata inconsistências
		 */
		StringBuilder sb = new StringBuilder();
		// Each inconsistency is written as its message, a separator, then its correction text.
		ListaMensagemRetorno listaMensagem = retorno.getListaMensagemRetorno();
		if (listaMensagem != null && listaMensagem.getMensagemRetorno() != null)
			for (TcMensagemRetorno msg : listaMensagem.getMensagemRetorno()) {
				if (sb.length() > 0)
					sb.append("");
				sb.append(msg.getMensagem()).append(XorStringDecoderB.decode("")).append(msg.getCorrecao());
			}

		// The status starts as AGUARDANDO_RETORNO; one situation code maps to REJEITADA and
		// another to AUTORIZADA, and any other value, or no situation at all, keeps the waiting
		// status.
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		if (retorno.getSituacao() != null) {
			if (retorno.getSituacao().equals("")) {
				status = StatusNfse.REJEITADA;
			} else if (retorno.getSituacao().equals(XorStringDecoderB.decode(""))) {
				status = StatusNfse.AUTORIZADA;
			}
		}

		RetornoProvedor retorProc = RetornoProvedor.novoRetornoProvedor().comMensagem(sb.toString()).comStatusNfse(status);
		/*
		 * Se setou sem rejeicao quer dizer que lote processou
		 */
		if (status.equals(StatusNfse.AUTORIZADA)) {
			// For an authorized batch each RPS is queried on its own by series and number, one
			// extra web-service call per RPS, and its number, link, verification code, status and
			// message are copied into a batch entry.
			for (Rps rpsTmp : listRps) {
				RetornoProvedor retornoConsulta = consultaRpsVersao1(parametrizacao, prestador, rpsTmp.getSerie(), rpsTmp.getNumeroNotaFiscal());
				NFSeRetornoLote rpsRetorno = NFSeRetornoLote.novaNFSeRetorno().comCodigoVerificacao(retornoConsulta.getCodigoAutenticidade()).comLinkNfse(retornoConsulta.getlinkNFSe()).comMensagem(retornoConsulta.getMensagem()).comNumeroNfse(retornoConsulta.getNumero()).comNumeroRps(retornoConsulta.getNumeroNotaFiscal()).comStatus(retornoConsulta.getStatusNfse())
						.comXmlAutorizado(retornoConsulta.getXmlEnvio());
				rpsTemp.add(rpsRetorno);
			}
			// Entries are attached only after every per-RPS query has finished, so an exception in
			// any query returns nothing for the batch.
			for (NFSeRetornoLote rpsTmp : rpsTemp) {
				retorProc.addNfseRetornoLote(rpsTmp);
			}
		}
		return retorProc;
	}

	private RetornoProvedor cancelarRpsVersao1(Parametros parametrizacao, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException {

		String xml = "";
		xml = montaXmlCancelamentoVersao1(parametrizacao, rps, prestador);
		// The substituted text is what gets saved, sent and returned as the request XML.
		String xmlEnvio = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		// Request and response files are named after the RPS number with different prefixes and
		// suffixes, so both are kept for each cancellation.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametrizacao), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(rps.getNumero()).append(XorStringDecoderB.decode("")).toString(), xmlEnvio);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlWs = parametrizacao.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		urlWs = urlWs + XorStringDecoderB.decode("");
		String action = XorStringDecoderB.decode("");

		UniSoapNfseAbaco _soap = new UniSoapNfseAbaco(urlWs, action, XorStringDecoderB.decode(""));
		_soap.setEnvelope(this.getXmlCabecalhoVersao1(), xmlEnvio);
		String xmlRetorno = _soap.consumirEx(this.getTransmissor().getSslConnectionSocketFactory(), "");

		// Both substitutions run before the response is saved and parsed, so the stored copy is
		// exactly the text that XStream maps.
		xmlRetorno = xmlRetorno.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		xmlRetorno = xmlRetorno.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametrizacao), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(rps.getNumero()).append(XorStringDecoderB.decode("")).toString(), xmlRetorno);
		CancelarNfseResposta1 retorno = (CancelarNfseResposta1) XStreamUtil.toObject(xmlRetorno, CancelarNfseResposta1.class);

		// Cancellation counts only when the reply's confirmation reports success; every other
		// outcome stays REJEITADA.
		StatusNfse status = StatusNfse.REJEITADA;
		if (retorno.getCancelamento().getConfirmacao().getInfConfirmacaoCancelamento().isSucesso()) {
			status = StatusNfse.CANCELADA;
		}

		StringBuilder sb = new StringBuilder();
		ListaMensagemRetorno listaMensagem = retorno.getListaMensagemRetorno();
		if (listaMensagem != null && listaMensagem.getMensagemRetorno() != null)
			for (TcMensagemRetorno msg : listaMensagem.getMensagemRetorno()) {
				if (sb.length() > 0)
					sb.append("");
				sb.append(msg.getMensagem());
			}
		// Both the sent and the received XML are returned so the caller can archive the exchange.
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(sb.toString()).comXmlEnvio(xmlEnvio).comXmlRetorno(xmlRetorno);
	}

	private RetornoProvedor consultaRpsVersao1(Parametros parametrizacao, Prestador prestador, String serie, String numero) throws UnicoMensagemUsuarioException {
		String xml = "";

		// Note the argument order: number is passed before series to the query builder.
		xml = montaXmlConsultaVersao1(parametrizacao, prestador, numero, serie, false);
		// Request and response of this query are saved under fixed names that carry no RPS number.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametrizacao), XorStringDecoderB.decode(""), xml);

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlWs = parametrizacao.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		urlWs = urlWs + XorStringDecoderB.decode("");
		String action = XorStringDecoderB.decode("");

		UniSoapNfseAbaco _soap = new UniSoapNfseAbaco(urlWs, action, XorStringDecoderB.decode(""));
		_soap.setEnvelope(this.getXmlCabecalhoVersao1(), xml);

		String returnRaw = _soap.consumirEx(this.getTransmissor().getSslConnectionSocketFactory(), "");

		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametrizacao), XorStringDecoderB.decode(""), returnRaw);
		ConsultarNfseRpsResposta1 retorno = ((ConsultarNfseRpsResposta1) XStreamUtil.toObject(returnRaw, ConsultarNfseRpsResposta1.class));

		StringBuilder sb = new StringBuilder();
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;

		// The reply may carry the note under either of two elements; the first is tried and the
		// second is the fallback.
		TcCompNfse1 nfse = retorno.getComplNfse();
		if (nfse == null) {
			nfse = retorno.getCompNfse();
		}
		if (nfse != null) {
			// A verification code marks an issued note: it is CANCELADA when a cancellation block
			// reports success, otherwise AUTORIZADA; without the code the note is REJEITADA.
			if (nfse.getNfse().getInfNfse().getCodigoVerificacao() != null) {
				if (nfse.getNfseCancelamento() != null && nfse.getNfseCancelamento().getConfirmacao().getInfConfirmacaoCancelamento().isSucesso()) {
					status = StatusNfse.CANCELADA;
					sb.append(XorStringDecoderB.decode(""));
				} else {
					status = StatusNfse.AUTORIZADA;
					sb.append(XorStringDecoderB.decode(""));
				}
			} else {
				status = StatusNfse.REJEITADA;
				sb.append(XorStringDecoderB.decode(""));
			}
		}
		/*
		 * Trata mensagens
		 */
		ListaMensagemRetorno listaMensagem = retorno.getListaMensagemRetorno();
		if (listaMensagem != null && listaMensagem.getMensagemRetorno() != null)
			for (TcMensagemRetorno msg : listaMensagem.getMensagemRetorno()) {
				// Any return message whose code starts with a given prefix forces REJEITADA,
				// overriding a status set from the note above.
				if (msg.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
					status = StatusNfse.REJEITADA;
				}

				if (sb.length() > 0)
					sb.append(XorStringDecoderB.decode(""));
				sb.append(msg.getMensagem());
			}

		// With no note in the reply, the result holds only the status and messages, with no
		// numbers or link.
		RetornoProvedor proc = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(sb.toString());
		if (nfse != null) {
			String numeroRps = nfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
			String numeroNfse = nfse.getNfse().getInfNfse().getNumero();
			BigDecimal valor = nfse.getNfse().getInfNfse().getServico().getValores().getValorServicos();
			String codVerificacao = nfse.getNfse().getInfNfse().getCodigoVerificacao();

			// The public consultation link is the prefecture site joined with the provider's
			// digits-only CPF/CNPJ, the service value, the note number and the verification code.
			String link = new StringBuilder().insert(0, municipio.getSitePrefeitura()).append(XorStringDecoderB.decode("")).append(prestador.getCpfCnpjSomenteNumeros()).append(XorStringDecoderB.decode("")).append(valor).append(XorStringDecoderB.decode("")).append(numeroNfse).append(XorStringDecoderB.decode("")).append(codVerificacao).toString();
			// The RPS number goes into comNumeroNotaFiscal and the issued note number into
			// comNumero; the batch flow reads them back through those two fields.
			proc.comNumeroNotaFiscal(numeroRps).comNumero(numeroNfse).comLinkNFSe(link).comCodigoAutenticidade(codVerificacao).comXmlRetorno(returnRaw);
		}
		return proc;
	}

	@Override
	protected BigDecimal getValorTotal(Rps rps) {
		// Sums the per-service totals starting from zero, so an RPS with no services yields zero;
		// the three sums here are the only values added up per service.
		return (BigDecimal) rps.getServicos().stream().map(x -> x.getValorTotal()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorDescontoCondicionado(Rps rps) {
		return (BigDecimal) rps.getServicos().stream().map(x -> x.getValorDescontoCondicionado()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
		return (BigDecimal) rps.getServicos().stream().map(x -> x.getValorDescontoIncondicionado()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorOutrasRetencoes(Rps rps) {
		// The remaining retention and ISS getters pass the RPS-level amounts through unchanged for
		// the inherited XML builder.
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
	protected BigDecimal getValorIss(Parametros parametrizacao, Prestador prestador, Rps rps, Servico servco) {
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
		// Valor Líquido Nfse =
		// ValorLiquido RPS-(ValorISSRetido+Retenção[PIS+COFINS+CSLL+INSS+IR])
		BigDecimal totalRetencoes = rps.getValorRetencaoPIS().add(rps.getValorRetencaoCOFINS()).add(rps.getValorRetencaoCSLL()).add(rps.getValorRetencaoINSS()).add(rps.getValorRetencaoIR());
		// Example: liquid 1000.00, ISS withheld 50.00, PIS 6.50, COFINS 30.00, CSLL 10.00, INSS
		// 0.00, IR 15.00 gives retentions 61.50 and a result of 1000.00 - 50.00 - 61.50 = 888.50;
		// any null component throws.
		BigDecimal valorLiquidoNfse = rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(totalRetencoes);
		return valorLiquidoNfse;
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametrizacao) throws UnicoMensagemUsuarioException {
		String agruparItens;
		try {
			// A missing parameter is caught and replaced by a default text, so the flag never
			// fails because of absent configuration; the match is case-insensitive.
			agruparItens = parametrizacao.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			agruparItens = "";
		}
		return agruparItens.equalsIgnoreCase("");
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametrizacao) throws UnicoMensagemUsuarioException {
		String agruparItens;
		try {
			// Same rule as the grouping flag above, but read from its own parameter and used for
			// printing.
			agruparItens = parametrizacao.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			agruparItens = "";
		}
		return agruparItens.equalsIgnoreCase("");
	}

	/**
	 * Retorno do Xml do tipo Cabecalho da API, para ser utilizado no envio ao
	 * WebService
	 */
	public String getXmlCabecalhoVersao1() {
		// The header carries layout and data versions and is serialized once per call, then sent
		// as the SOAP header beside each body.
		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setVersao(XorStringDecoderB.decode(""));
		cabecalho.setVersaoDados(XorStringDecoderB.decode(""));
		return XStreamUtil.toXml(cabecalho, true, Cabecalho.class);
	}
};
