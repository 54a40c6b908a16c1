/*
 * Sends batches of service receipts (RPS) to a municipal web service over SOAP, cancels an issued
 * note and queries a batch, turning each XML reply into a RetornoProvedor. Each operation builds
 * its request from XStream-mapped objects, signs it where required, saves it through the
 * transmitter's file storage, picks production or homologation URLs from the municipality found by
 * IBGE code, then validates, saves and parses the reply. Sending follows one of two paths chosen
 * by batch size: a direct exchange whose reply already holds the note keys, or a send followed by
 * repeated batch queries until the server stops reporting the batch as in progress. Several
 * request and reply types are shared with the DSF provider package, while the send request and one
 * query header use SIAT-specific classes.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.common.ServicoBaseNFSE;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.enums.OperacaoDSF;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.enums.TributacaoDSF;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Alerta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ChaveNFSeRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ConsultaNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Deducao;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Deducoes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Erro;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Erros;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Item;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Itens;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Lote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.LoteCancelamentoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqCancelamentoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RetornoCancelamentoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RetornoConsultaLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RetornoEnvioLoteRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat.xstream.ReqConsultaLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat.xstream.ReqEnvioLoteRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Provider implementation for the SIAT municipal service; it keeps no fields of its own, so every
 * call works only from its arguments and the transmitter held by the base class.
 */
public class ProvedorSIAT extends ServicoBaseNFSE implements Provedor {

	/**
	 * The transmitter passed to the base class is what getTransmissor() later returns, supplying
	 * the file storage for every saved XML and the SSL socket factory used by the direct send and
	 * the query.
	 */
	public ProvedorSIAT(TransmissorNfseLocal transmissorNfseLocal) {
		super(transmissorNfseLocal);
	}

	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		return null;
	}

	@Override
	public Parametro[] getParametro() {
		// A new array is built on every call, so a caller that edits the returned descriptors does
		// not affect later calls.
		Parametro[] p = new Parametro[] {
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
				};
		return p;
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador,
			Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
		// Lotes de ate 20 RPS sao enviados de forma sincrona; acima disso o lote e consultado depois do envio
		boolean envioSincrono = rpsList.size() <= 20;
		// Both branches below assign retorno before the method returns, so the initial null never
		// reaches the caller.
		RetornoProvedor retorno = null;
		// getMunicipio throws for an unknown IBGE code, so nothing is built, signed or sent in
		// that case.
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		// All RPS in the list go into one request; the header totals and date range are computed
		// over the whole list inside montaXmlEnvio.
		String xml = montaXmlEnvio(parametros, prestador, rpsList, municipio, envioSincrono);
		// Signing comes before saving, so the stored request file is exactly the signed XML that
		// is sent.
		xml = assinador.assinarDocumento(xml, XorStringDecoderB.decryptWithFixedKey(""));
		// The file name joins a fixed prefix, the current date-time formatted by
		// Util.formataDataHora and a fixed suffix.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder()
				.insert(0, 
						XorStringDecoderB.decryptWithFixedKey(""))
				.append(Util.formataDataHora(DataHoraFactory.getDataHora(), 
							"")
						)
				.append(
						XorStringDecoderB.decryptWithFixedKey("")
						)
				.toString(), xml);

		listener.mandarMensagem(
				XorStringDecoderB.decryptWithFixedKey(""), false);

		// When the environment parameter equals the literal, the production URL is used; any other
		// value selects homologation. A missing parameter makes getString throw, and that
		// exception leaves this method.
		String url = parametros.getString(
				XorStringDecoderB.decryptWithFixedKey("")).equals(
				"") ? municipio.getUrlProducao()
				: municipio.getUrlHomologacao();

		String xmlRetorno = null;
		// The direct path hands the transmitter's SSL socket factory to the SOAP call and uses an
		// empty SOAP action, whereas the polling path passes null and builds its action from the
		// municipality.
		if (envioSincrono) {
			UniSoapNfseSIAT envioLote = new UniSoapNfseSIAT(url, "",
					XorStringDecoderB.decryptWithFixedKey(""),
					municipio.getUrlXmlns());
			envioLote.setEnvelope(xml);
			xmlRetorno = envioLote.consumirEx(
					getTransmissor().getSslConnectionSocketFactory(),
					XorStringDecoderB.decryptWithFixedKey(""));

			// A reply that lacks the expected opening or contains the failure marker is rejected;
			// the raw reply travels inside the exception so the caller can show it, and it is not
			// saved to storage.
			if (!xmlRetorno
					.startsWith(XorStringDecoderB.decryptWithFixedKey(""))
					|| xmlRetorno.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				listener.mandarMensagem(
						XorStringDecoderB.decryptWithFixedKey(""), true);
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);
			}

			listener.mandarMensagem(
					XorStringDecoderB.decryptWithFixedKey(""), true);
			// The accepted reply is saved before it is parsed, so it stays on disk even if XStream
			// mapping fails.
			getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("")
					, xmlRetorno);

			RetornoEnvioLoteRPS retornoEnvioLoteRPS = (RetornoEnvioLoteRPS) 
					XStreamUtil.toObject(xmlRetorno, RetornoEnvioLoteRPS.class);
			StringBuilder msgErros = new StringBuilder();
			// Header errors arrive as plain strings and are joined with the separator placed only
			// between entries: for ["A", "B"] the builder ends as "A", separator, "B".
			List<String> listaErros = retornoEnvioLoteRPS.getCabecalho().getErros() != null ? retornoEnvioLoteRPS
					.getCabecalho().getErros().getErro() : null;
			if (!Util.listNullOrEmpty(listaErros)) {
				for (String msg : listaErros) {
					if (msgErros.length() > 0)
						msgErros.append(
								XorStringDecoderB.decryptWithFixedKey(""));
					msgErros.append(msg);
				}
			}
			// Alerts are appended after the header errors, each as prefix, code, literal and
			// description, with a separator only when the builder already holds text.
			if (retornoEnvioLoteRPS.getAlertas() != null
					&& !Util.listNullOrEmpty(retornoEnvioLoteRPS.getAlertas().getAlerta())) {
				for (Alerta a : retornoEnvioLoteRPS.getAlertas().getAlerta()) {
					if (msgErros.length() > 0)
						msgErros.append(
								XorStringDecoderB.decryptWithFixedKey(""));
					
					msgErros.append(
							XorStringDecoderB.decryptWithFixedKey(""));
					msgErros.append(a.getCodigo());
					msgErros.append(
							"");
					msgErros.append(a.getDescricao());
				}
			}
			// The final message puts the body errors from getMensagemErro first and the header
			// errors and alerts right after, with nothing inserted between the two parts.
			retorno = RetornoProvedor
					.novoRetornoProvedor()
					.comMensagem(
							new StringBuilder()
									.insert(0, getMensagemErro(retornoEnvioLoteRPS.getErros()))
									.append(msgErros)
									.toString())
					.comXmlRetorno(xmlRetorno)
					.comXmlEnvio(xml)
					.comCodigoLote(
							retornoEnvioLoteRPS.getCabecalho()
									.getNumeroLote());

			// Each returned key pair becomes one NFSeRetornoLote; status is AUTORIZADA only when
			// the verification code is non-empty, so a key with code "ABC" is authorized and one
			// with a blank code is rejected.
			if (retornoEnvioLoteRPS.getChavesNFSeRPS() != null
					&& !Util.listNullOrEmpty(retornoEnvioLoteRPS.getChavesNFSeRPS()
							.getChaveNFSeRPS())) {
				for (ChaveNFSeRPS chave : retornoEnvioLoteRPS.getChavesNFSeRPS()
						.getChaveNFSeRPS()) {
					String nfse = chave.getChaveNFe().getNumeroNFe();
					String codVerificacao = chave.getChaveNFe()
							.getCodigoVerificacao();
					
					String rps = chave.getChaveRPS().getNumeroRPS();
					
					NFSeRetornoLote n = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(rps)
                            .comNumeroNfse(nfse)
                            .comLinkNfse(null)
                            .comCodigoVerificacao(codVerificacao)
							.comStatus(!Util.stringNullOrEmpty(codVerificacao) ? StatusNfse.AUTORIZADA
									: StatusNfse.REJEITADA)
							.comXmlAutorizado(xmlRetorno);
					// The per-note message is a fixed prefix followed by the description of the
					// status just chosen, so status must be set before this line.
					n.comMensagem(XorStringDecoderB.decryptWithFixedKey("")
							+ n.getStatus().getDescricao());
					
					// The protocol is set to the batch number on every pass; it holds the same
					// value each time, and when the reply has no keys it is never set while the
					// batch code still is.
					retorno.addNfseRetornoLote(n).comProtocolo(
							retornoEnvioLoteRPS.getCabecalho().getNumeroLote());
				}

			}

		} else {
			// The polling path needs a SOAP action: the production or homologation action of the
			// municipality, chosen by the same environment test, followed by a fixed suffix.
			String urlSoapAction = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao();
			UniSoapNfseSIAT envioLote = new UniSoapNfseSIAT(url, urlSoapAction + XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), municipio.getUrlXmlns());
			envioLote.setEnvelope(xml);
			// No SSL socket factory is passed here, unlike the direct send.
			xmlRetorno = envioLote.consumirEx(null,
					XorStringDecoderB.decryptWithFixedKey(""));

			// The same opening and marker test as the direct path guards the send reply before
			// anything is parsed.
			if (!xmlRetorno.startsWith(XorStringDecoderB.decryptWithFixedKey(""))
					|| xmlRetorno.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);
			}

			getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
					XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);
			listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

			RetornoEnvioLoteRPS retornoEnvioLoteRPS = (RetornoEnvioLoteRPS) XStreamUtil.toObject(xmlRetorno, RetornoEnvioLoteRPS.class);
			listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
			// The query request is built once from the batch number in the send reply and reused
			// unchanged for every poll.
			String xmlConsulta = montaXmlConsultaLote(prestador, retornoEnvioLoteRPS.getCabecalho().getNumeroLote(), parametros);
			// The wait between polls defaults to 3 seconds; a parameter value such as "10" makes
			// it 10, while a value that is not an integer or a missing parameter leaves 3, because
			// both exceptions are swallowed.
			int tempo = 3;
			boolean processou = false;
			RetornoConsultaLote retornoConsultaLote = null;

			String xmlRetornoConsulta = null;
			try {
				tempo = Integer.valueOf(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
			} catch (NumberFormatException e1) {
			} catch (UnicoMensagemUsuarioException e1) {
			}

			// Consulta o lote ate que o retorno nao traga mais o alerta de lote em processamento
			while (!processou) {
				// The wait comes before each query, including the first, so a result takes at
				// least tempo seconds; tempo 3 gives a 3000 ms pause.
				Util.espera(tempo * 1000);
				// A new SOAP client is created for every poll, with the SOAP action recomputed
				// from the environment parameter each time.
				UniSoapNfseSIAT consultar = new UniSoapNfseSIAT(url, (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ?
									municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao())
														+ XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), municipio.getUrlXmlns());
				consultar.setEnvelope(xmlConsulta);
				xmlRetornoConsulta = consultar.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
				
				// Every poll reply is saved before parsing, so the last stored file reflects the
				// final state the loop acted on.
				getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
                        XorStringDecoderB.decryptWithFixedKey(""), xmlRetornoConsulta);
				
				retornoConsultaLote = (RetornoConsultaLote) XStreamUtil.toObject(xmlRetornoConsulta,
                        RetornoConsultaLote.class);
				
				// The loop ends only when a reply carries no alert with the in-progress code; any
				// one such alert in a reply forces another wait and query.
				processou = true;
				if ((retornoConsultaLote.getAlertas() != null) && (retornoConsultaLote.getAlertas().getAlerta() != null)) {
					for (Alerta alerta : retornoConsultaLote.getAlertas().getAlerta())
						if (alerta.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey("")))
							processou = false;
				}
			}

			// From here the last query reply, not the send reply, supplies the errors, alerts,
			// batch number and notes.
			StringBuilder msgErros = new StringBuilder();
			List<String> listaErros = 
					retornoConsultaLote.getCabecalho().getErros() != null ? 
							retornoConsultaLote.getCabecalho().getErros().getErro() : null;
			if (!Util.listNullOrEmpty(listaErros)) {
				for (String msg : listaErros) {
					if (msgErros.length() > 0)
						msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
					msgErros.append(msg);
				}
			}
			if ((retornoConsultaLote.getAlertas() != null) && (!Util.listNullOrEmpty(retornoConsultaLote.getAlertas().getAlerta()))) {
				for (Alerta a : retornoConsultaLote.getAlertas().getAlerta()) {
					if (msgErros.length() > 0) {
						msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
					}
					
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
					msgErros.append(a.getCodigo());
					msgErros.append("");
					msgErros.append(a.getDescricao());
				}
			}
			// xmlRetorno in the result is the final query reply, while xmlEnvio stays the signed
			// send request.
			retorno = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(new StringBuilder().insert(0, getMensagemErro(retornoConsultaLote.getErros()))
																	.append(msgErros).toString()).comXmlRetorno(xmlRetornoConsulta).comXmlEnvio(xml)
					.comCodigoLote(retornoConsultaLote.getCabecalho().getNumeroLote());

			// Notes come from the query's note list with the same status rule as the direct path,
			// but no authorized XML is attached to them here.
			if ((retornoConsultaLote.getListaNFSe() != null)
					&& (!Util.listNullOrEmpty(retornoConsultaLote.getListaNFSe().getConsultaNFSe())))
				for (ConsultaNFSe consulta : retornoConsultaLote.getListaNFSe().getConsultaNFSe()) {
					String nfse = consulta.getNumeroNFe();
					String codVerificacao = consulta.getCodigoVerificacao();
					
					String rps = consulta.getNumeroRPS();

					NFSeRetornoLote n = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(rps)
							.comNumeroNfse(nfse)
							.comLinkNfse(null)
							.comCodigoVerificacao(codVerificacao)
							.comStatus(!Util.stringNullOrEmpty(codVerificacao) ? StatusNfse.AUTORIZADA
									: StatusNfse.REJEITADA);
					n.comMensagem(
							new StringBuilder()
									.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
									.append(n.getStatus().getDescricao())
									.toString());
					
					retorno.addNfseRetornoLote(n).comProtocolo(retornoConsultaLote.getCabecalho().getNumeroLote());
				}
		}
		return retorno;
	}


	/**
	 * Returns an empty string when erros or its list is null; otherwise each Erro becomes code,
	 * literal and description, separated only between entries, e.g. two errors give "c1", literal,
	 * "d1", separator, "c2", literal, "d2".
	 */
	private String getMensagemErro(Erros erros) {
		StringBuilder msgErros = new StringBuilder();
		if ((erros != null) && (erros.getErro() != null)) {
			for (Erro e : erros.getErro()) {
				if (msgErros.length() > 0) {
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				msgErros.append(e.getCodigo());
				msgErros.append("");
				msgErros.append(e.getDescricao());
			}
		}

		return msgErros.toString();
	}

	/**
	 * The reason is stored on the rps first because montaXmlCancelamento reads it back through
	 * getMotivoCancelamento; reversing these two steps would send an empty reason.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxyAutenticate, SignatureNFSe assinador, Parametros parametros,
			Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		rps.comMotivoCancelamento(motivo);

		String xml = montaXmlCancelamento(rps, prestador, parametros);
		// Sign first and then save, as in the send path, so the saved cancellation file matches
		// what is transmitted.
		xml  = assinador.assinarDocumento(xml, XorStringDecoderB.decryptWithFixedKey(""));
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder()
				.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(Util.formataDataHora(DataHoraFactory.getDataHora(), ""))
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString()
				, xml);

		// The municipality is looked up only after the request is built and saved, so an unknown
		// IBGE code throws after the request file already exists.
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		String url = (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? 
									municipio.getUrlProducao() : municipio.getUrlHomologacao());

		String urlSoapAction = (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? 
									municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + 
									XorStringDecoderB.decryptWithFixedKey("");

		// The cancellation call passes no SSL socket factory and uses the municipality's SOAP
		// action plus a fixed suffix.
		UniSoapNfseSIAT envioLote = new UniSoapNfseSIAT(url, urlSoapAction, 
				XorStringDecoderB.decryptWithFixedKey(""), municipio.getUrlXmlns());
		envioLote.setEnvelope(xml);
		String xmlRetorno = envioLote.consumirEx(null, 
				XorStringDecoderB.decryptWithFixedKey(""));
		// Only the opening of the reply is checked here; there is no failure-marker test as in the
		// send path.
		if (!xmlRetorno.startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);
		}

		
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);
		
		RetornoCancelamentoNFSe retornoCancelamentoNFSe = (RetornoCancelamentoNFSe) XStreamUtil
				.toObject(xmlRetorno, RetornoCancelamentoNFSe.class);
		// Status starts as REJEITADA and becomes CANCELADA only when at least one cancelled note
		// is returned; any header error, body error or alert below turns it back, so one cancelled
		// note plus one alert still gives REJEITADA.
		StatusNfse status = StatusNfse.REJEITADA;

		if ((retornoCancelamentoNFSe.getNotasCanceladas() != null)
				&& (retornoCancelamentoNFSe.getNotasCanceladas().getNota() != null)
				&& (retornoCancelamentoNFSe.getNotasCanceladas().getNota().size() > 0)) {
			status = StatusNfse.CANCELADA;
		}
		StringBuilder msgErros = new StringBuilder();

		List<String> listaErros = 
				retornoCancelamentoNFSe.getCabecalho().getErros() != null ? retornoCancelamentoNFSe
						.getCabecalho().getErros().getErro() : null;
		if (!Util.listNullOrEmpty(listaErros)) {
			for (String msg : listaErros) {
				status = StatusNfse.REJEITADA;
				if (msgErros.length() > 0) {
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				msgErros.append(msg);
			}
		}
		if ((retornoCancelamentoNFSe.getErros() != null)
				&& (!Util.listNullOrEmpty(retornoCancelamentoNFSe.getErros().getErro()))) {
			for (Erro e : retornoCancelamentoNFSe.getErros().getErro()) {
				status = StatusNfse.REJEITADA;
				if (msgErros.length() > 0) {
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				
				msgErros.append(e.getCodigo());
				msgErros.append("");
				msgErros.append(e.getDescricao());
			}
		}
		if ((retornoCancelamentoNFSe.getAlertas() != null)
				&& (!Util.listNullOrEmpty(retornoCancelamentoNFSe.getAlertas().getAlerta()))) {
			for (Alerta a : retornoCancelamentoNFSe.getAlertas().getAlerta()) {
				status = StatusNfse.REJEITADA;
				if (msgErros.length() > 0) {
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				msgErros.append(a.getCodigo());
				msgErros.append("");
				msgErros.append(a.getDescricao());
			}
		}

		// The cancellation result carries status, message and both XMLs but no batch code or
		// protocol.
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status)
				.comMensagem(msgErros.toString())
				.comXmlEnvio(xml).comXmlRetorno(xmlRetorno);

		return retorno;
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxyAutenticate, SignatureNFSe assinador,
			Parametros parametros, Prestador prestador, String numero, String serie, String nfse, 
			String codVerificacao,
			String dataInicio, String dataFim, Long notaInicial,
			String codLote, LocalDate dataConsulta)
			throws UnicoMensagemUsuarioException {
		// A batch code is required; without it the method returns a rejected result at once, with
		// no request built, saved or sent.
		if (Util.stringNullOrEmpty(codLote)) {
			return RetornoProvedor
					.novoRetornoProvedor()
					.comStatusNfse(StatusNfse.REJEITADA)
					.comMensagem(
							XorStringDecoderB.decryptWithFixedKey(""));
		}
		// The query request is saved unsigned, and before the municipality lookup, so it is stored
		// even if the lookup then throws.
		String xml = montaXmlConsulta(prestador, codLote);

		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), 
						XorStringDecoderB.decryptWithFixedKey(""), xml);
		
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
						.equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		// Like the direct send, the query uses an empty SOAP action and the transmitter's SSL
		// socket factory.
		UniSoapNfseSIAT envioLote = new UniSoapNfseSIAT(url, "",
				XorStringDecoderB.decryptWithFixedKey(""), municipio.getUrlXmlns());
		envioLote.setEnvelope(xml);
		String xmlRetorno = envioLote.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
                XorStringDecoderB.decryptWithFixedKey(""));

		if (!xmlRetorno.startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);
		}

		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), 
				XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);

		RetornoConsultaLote retornoConsultaLote = (RetornoConsultaLote) XStreamUtil
				.toObject(xmlRetorno, RetornoConsultaLote.class);

		StringBuilder msgErros = new StringBuilder();
		// Status becomes AUTORIZADA when the reply lists at least one note; any body error, header
		// error or alert afterwards sets it back to REJEITADA, whatever notes were listed.
		StatusNfse status = StatusNfse.REJEITADA;
		if ((retornoConsultaLote.getListaNFSe() != null)
				&& (!Util.listNullOrEmpty(retornoConsultaLote.getListaNFSe().getConsultaNFSe())))
			status = StatusNfse.AUTORIZADA;

		if ((retornoConsultaLote.getErros() != null) && (retornoConsultaLote.getErros().getErro() != null)) {
			for (Erro e : retornoConsultaLote.getErros().getErro()) {
				status = StatusNfse.REJEITADA;
				if (msgErros.length() > 0) {
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				msgErros.append(e.getCodigo());
				msgErros.append("");
				msgErros.append(e.getDescricao());
			}
		}

		List<String> listaErros = 
						retornoConsultaLote.getCabecalho().getErros() != null ? retornoConsultaLote
								.getCabecalho().getErros().getErro() : null;
		if (!Util.listNullOrEmpty(listaErros)) {
			for (String msg : listaErros) {
				status = StatusNfse.REJEITADA;
				if (msgErros.length() > 0) {
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				msgErros.append(msg);
			}
		}
		if ((retornoConsultaLote.getAlertas() != null)
				&& (!Util.listNullOrEmpty(retornoConsultaLote.getAlertas().getAlerta()))) {
			for (Alerta a : retornoConsultaLote.getAlertas().getAlerta()) {
				status = StatusNfse.REJEITADA;
				if (msgErros.length() > 0) {
					msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				msgErros.append(XorStringDecoderB.decryptWithFixedKey(""));
				msgErros.append(a.getCodigo());
				msgErros.append("");
				msgErros.append(a.getDescricao());
			}
		}

		// When no error or alert was collected the message falls back to a fixed text; the result
		// carries no XML and no per-note entries.
		RetornoProvedor retorno = RetornoProvedor
				.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(msgErros.length() > 0 ? msgErros.toString() : 
					XorStringDecoderB.decryptWithFixedKey(""));

		return retorno;
	}

	/**
	 * Maps an IBGE code to its MunicipiosNfseUnico entry; a null lookup result becomes a
	 * user-facing exception, so callers never receive null.
	 */
	private MunicipiosNfseUnico getMunicipio(String codigoIBGEMunicipio)
			throws UnicoMensagemUsuarioException {
		MunicipiosNfseUnico municipio = MunicipiosNfseUnico
				.getPorCodigoIBGE(codigoIBGEMunicipio);
		if (municipio == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""), 
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		return municipio;
	}

	/**
	 * Walks the RPS list once, tracking the earliest and latest emission dates and summing service
	 * and discount totals for the header while mapping each Rps to an XStream RPS object; an empty
	 * list gives null dates, zero totals and a count of 0.
	 */
	protected String montaXmlEnvio(Parametros parametros, Prestador prestador, List<Rps> rpsList,
			MunicipiosNfseUnico codigoMunicipioProvedor, boolean lote) throws UnicoMensagemUsuarioException {
		List<RPS> listaRps = new ArrayList<RPS>();
		LocalDate dtInicio = null;
		LocalDate dtFim = null;
		BigDecimal TotalDeducoes = BigDecimal.ZERO;
		BigDecimal TotalServicos = BigDecimal.ZERO;

		for (Rps rps : rpsList) {
			// For emission dates on the 5th, 2nd and 9th, dtInicio ends as the 2nd and dtFim as
			// the 9th.
			if ((dtInicio == null) || (rps.getDataEmissao().compareTo(dtInicio) < 0)) {
				dtInicio = rps.getDataEmissao();
			}
			if ((dtFim == null) || (rps.getDataEmissao().compareTo(dtFim) > 0)) {
				dtFim = rps.getDataEmissao();
			}
			// Every Rps must supply non-null service and discount totals, because BigDecimal.add
			// throws on null.
			TotalServicos = TotalServicos.add(rps.getTotalServicos());
			TotalDeducoes = TotalDeducoes.add(rps.getValorDescontoTotal());

			// Activity code and rates are taken field by field from the first service that has a
			// non-null value: if the first service has no IR rate and the second has 1.5,
			// aliquotaIR is 1.5 while the ISS rate still comes from the first.
			String codigoAtividade = null;
			BigDecimal aliquotaAtividade = null;
			BigDecimal aliquotaPIS = null;
			BigDecimal aliquotaCOFINS = null;
			BigDecimal aliquotaINSS = null;
			BigDecimal aliquotaIR = null;
			BigDecimal aliquotaCSLL = null;

			Itens itens = new Itens();
			List<Item> listaItens = new ArrayList<Item>();
			for (Servico servico : rps.getServicos()) {
				if (codigoAtividade == null) {
					codigoAtividade = getCodigoTributacaoMunicipio(servico);
				}
				if (aliquotaAtividade == null) {
					aliquotaAtividade = servico.getAliquotaISS();
				}
				if (aliquotaPIS == null) {
					aliquotaPIS = servico.getAliquotaRetencaoPIS();
				}
				if (aliquotaCOFINS == null) {
					aliquotaCOFINS = servico.getAliquotaRetencaoCOFINS();
				}
				if (aliquotaINSS == null) {
					aliquotaINSS = servico.getAliquotaRetencaoINSS();
				}
				if (aliquotaIR == null) {
					aliquotaIR = servico.getAliquotaRetencaoIR();
				}
				if (aliquotaCSLL == null) {
					aliquotaCSLL = servico.getAliquotaRetencaoCSLL();
				}
				Item it = new Item();
				it.setDiscriminacaoServico(servico.getDescricao());
				it.setQuantidade(servico.getQuantidade());
				// The taxable flag takes one value when the service tributação matches either of
				// two codes ignoring case and the other value for anything else.
				it.setTributavel(
						!
						(
								"".equalsIgnoreCase(servico.getTributacao())
								|| 
								XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(servico.getTributacao()))
						? 
								"" 
								: 
								"");
				
				it.setValorTotal(servico.getValorBruto());
				it.setValorUnitario(servico.getPrecoUnitario());
				listaItens.add(it);
			}
			itens.setItem(listaItens);

			Deducoes deducoes = null;
			if (!Util.bigDecimalNullOrZero(rps.getValorDesconto())) {
				deducoes = new Deducoes();
				List<Deducao> listaDeducoes = new ArrayList<Deducao>();
				Deducao deduz = new Deducao();
				deduz.setCPFCNPJReferencia("");
				deduz.setDeducaoPor("");
				deduz.setNumeroNFReferencia("");
				deduz.setPercentualDeduzir(BigDecimal.ZERO);
				deduz.setTipoDeducao("");
				deduz.setValorDeduzir(BigDecimal.ZERO);
				deduz.setValorTotalReferencia(BigDecimal.ZERO);
				listaDeducoes.add(deduz);
				deducoes.setDeducoes(listaDeducoes);
			}
			RPS objetoRps = new RPS();
			// The RPS id is a fixed prefix followed by the invoice id.
			objetoRps.setId(XorStringDecoderB.decryptWithFixedKey("") + rps.getIdNotaFiscal());
			// The signature field is computed per RPS by getAssinatura from the same receipt and
			// provider data that fill the fields below.
			objetoRps.setAssinatura(getAssinatura(rps, prestador));
			objetoRps.setInscricaoMunicipalPrestador(prestador.getInscricaoMunicipal());
			objetoRps.setRazaoSocialPrestador(prestador.getRazaoSocial());
			objetoRps.setTipoRPS(XorStringDecoderB.decryptWithFixedKey(""));
			objetoRps.setSerieRPS("");
			objetoRps.setNumeroRPS(rps.getNumeroNotaFiscal());
			objetoRps.setDataEmissaoRPS(rps.getDataHoraEmissao());
			objetoRps.setSituacaoRPS("");
			objetoRps.setSeriePrestacao(rps.getModelo());
			// Tomadores without a municipal registration get a fixed fallback value instead of
			// null.
			if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal())) {
				objetoRps.setInscricaoMunicipalTomador(rps.getTomador().getInscricaoMunicipal());
			} else {
				objetoRps.setInscricaoMunicipalTomador("");
			}
			objetoRps.setRazaoSocialTomador(rps.getTomador().getRazaoSocial());
			objetoRps.setCPFCNPJTomador(rps.getTomador().getCpfCnpjSomenteNumeros());
			// O tipo do logradouro e a primeira palavra do logradouro do tomador
			String tipoLogradouro = rps.getTomador().getLogradouro()
					.substring(0, rps.getTomador().getLogradouro().indexOf(" "));
			// The street name is what follows the first space: "Rua das Flores" gives type "Rua"
			// and street "das Flores". The address must contain a space, because with indexOf
			// returning -1 the substring above throws StringIndexOutOfBoundsException.
			String logradouro = rps.getTomador().getLogradouro()
					.substring(rps.getTomador().getLogradouro().indexOf(" ") + 1);
			
			objetoRps.setTipoLogradouroTomador(tipoLogradouro);
			objetoRps.setLogradouroTomador(logradouro);
			objetoRps.setNumeroEnderecoTomador(rps.getTomador().getNumero());
			objetoRps.setComplementoEnderecoTomador(rps.getTomador().getComplemento());
			objetoRps.setTipoBairroTomador(XorStringDecoderB.decryptWithFixedKey(""));
			objetoRps.setBairroTomador(rps.getTomador().getBairro());
			objetoRps.setCidadeTomador(rps.getTomador().getCodigoMunicipio());
			objetoRps.setCidadeTomadorDescricao(rps.getTomador().getMunicipio());
			objetoRps.setCEPTomador(rps.getTomador().getCep());
			objetoRps.setEmailTomador(rps.getTomador().getEmail());
			objetoRps.setCodigoAtividade(codigoAtividade);
			objetoRps.setAliquotaAtividade(aliquotaAtividade);
			// The collection type depends only on whether the retained ISS is null or zero; any
			// positive retained amount selects the other value.
			objetoRps.setTipoRecolhimento(Util.bigDecimalNullOrZero(rps.getValorISSRetido()) ? 
					
					"" : 
					XorStringDecoderB.decryptWithFixedKey("")
			);
			
			// The service location is the receipt's TOM municipality code when set, otherwise the
			// provider's municipal code.
			objetoRps.setMunicipioPrestacao((!Util.stringNullOrEmpty(rps
					.getCodigoTOMMunicipioPrestacaoServico())) ? rps
					.getCodigoTOMMunicipioPrestacaoServico() : prestador
					.getCodigoMunicipio());
			objetoRps.setMunicipioPrestacaoDescricao(rps
					.getNomeMunicipioPrestacaoServico());
			// Operacao is filled only from additional setting 1, whose label and OperacaoDSF enum
			// this provider reports below; when blank the field stays unset.
			if (!Util.stringNullOrEmpty(rps.getConfiguracaoAdicional1())) {
				objetoRps.setOperacao(rps.getConfiguracaoAdicional1());
			}
			objetoRps.setTributacao(rps.getTributacao());
			objetoRps.setValorPIS(rps.getValorRetencaoPIS());
			objetoRps.setValorCOFINS(rps.getValorRetencaoCOFINS());
			objetoRps.setValorINSS(rps.getValorRetencaoINSS());
			objetoRps.setValorIR(rps.getValorRetencaoIR());
			objetoRps.setValorCSLL(rps.getValorRetencaoCSLL());
			objetoRps.setAliquotaPIS(aliquotaPIS);
			objetoRps.setAliquotaCOFINS(aliquotaCOFINS);
			objetoRps.setAliquotaINSS(aliquotaINSS);
			objetoRps.setAliquotaIR(aliquotaIR);
			objetoRps.setAliquotaCSLL(aliquotaCSLL);
			// The description carries the receipt observation only when the parameter matches the
			// literal ignoring case; otherwise the literal is sent instead.
			objetoRps
					.setDescricaoRPS(parametros
							.getString(XorStringDecoderB.decryptWithFixedKey(""))
							.equalsIgnoreCase("") ? rps.getObservacao()
							: "");
			objetoRps.setDDDPrestador(prestador.getDdd());
			// The provider phone is sent only when its trimmed length exceeds 7, and it is cut at
			// index 7 of the untrimmed value: a 14-character value keeps its last 7 characters.
			if ((!Util.stringNullOrEmpty(prestador.getTelefone()))
					&& (prestador.getTelefone().trim().length() > 7))
				objetoRps.setTelefonePrestador(prestador.getTelefone()
						.substring(7)
						.replaceAll("",
								""));
			objetoRps.setDDDTomador(rps.getTomador().getDdd());
			// Any non-empty tomador phone is cut after its first 3 characters, so it must be at
			// least 3 long or substring throws.
			if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone())) {
				objetoRps.setTelefoneTomador(rps.getTomador().getTelefone()
						.substring(3));
			}
			objetoRps.setDeducoes(deducoes);
			objetoRps.setItens(itens);

			listaRps.add(objetoRps);
		}

		// All mapped receipts go into a single lote with a fixed id, matching the one header built
		// below.
		Lote objLote = new Lote();
		objLote.setId(XorStringDecoderB.decryptWithFixedKey(""));
		objLote.setRPS(listaRps);

		Cabecalho cabecalho = new Cabecalho();
		// The header city code comes from the provider parameters, not from the municipality entry
		// looked up by the caller.
		cabecalho.setCodCidade(parametros
				.getString(XorStringDecoderB.decryptWithFixedKey("")));
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		cabecalho.setRazaoSocialRemetente(prestador.getRazaoSocial());
		cabecalho.setDtInicio(dtInicio);
		cabecalho.setDtFim(dtFim);
		// The declared count is the full list size and the totals are the sums collected in the
		// loop, so header and lote always describe the same receipts.
		cabecalho.setQtdRPS(rpsList.size());
		cabecalho.setValorTotalDeducoes(TotalDeducoes);
		cabecalho.setValorTotalServicos(TotalServicos);
		cabecalho.setTransacao(XorStringDecoderB.decryptWithFixedKey(""));

		ReqEnvioLoteRPS encomenda = new ReqEnvioLoteRPS();
		encomenda.setCabecalho(cabecalho);
		encomenda.setLote(objLote);

		return XStreamUtil.toXml(encomenda, false, true, ReqEnvioLoteRPS.class);
	}

	/**
	 * Builds a fixed-order field string, using width arguments 11, 5, 12, 2, 15, 15, 10 and 14,
	 * and hashes it with Util.stringToSha1; montaXmlEnvio stores the hash as each RPS signature.
	 */
	private String getAssinatura(Rps rps, Prestador prestador) throws UnicoMensagemUsuarioException {
		StringBuilder assinatura = new StringBuilder();
		assinatura.append(Util.zeroEsquerda(prestador.getInscricaoMunicipal(), 11));
		assinatura.append(Util.espacosDireita("", 5));
		assinatura.append(Util.zeroEsquerda(rps.getNumeroNotaFiscal(), 12));
		assinatura.append(Util.formataDataHora(rps.getDataEmissao(),
					XorStringDecoderB.decryptWithFixedKey("")));

		assinatura.append(Util.espacosDireita(rps.getTributacao(), 2));
		assinatura.append("");
		assinatura.append(Util.bigDecimalNullOrZero(rps.getValorISSRetido()) ? 
								"" : "");
		// A fixed character is removed from the total and discount text before padding to 15, so
		// the decimal value takes part in the hash as digits only.
		assinatura.append(Util.zeroEsquerda(rps.getTotalNota().toString()
									.replace(
											XorStringDecoderB.decryptWithFixedKey(""), 
											""), 
										15));
		assinatura.append(Util.zeroEsquerda(rps.getValorDesconto().toString()
				.replace(XorStringDecoderB.decryptWithFixedKey(""), ""), 15));
		
		// The service code is taken from the first service only; a receipt with no services makes
		// get(0) throw IndexOutOfBoundsException.
		assinatura.append(Util.zeroEsquerda(
				getCodigoTributacaoMunicipio((Servico) rps.getServicos().get(0)), 10));
		
		assinatura.append(Util.zeroEsquerda(rps.getTomador().getCpfCnpjSomenteNumeros(), 14));

		return Util.stringToSha1(assinatura.toString());
	}

	/**
	 * Builds the batch query for consultarRps with the SIAT header, taking the city code from the
	 * provider and leaving the send method unset.
	 */
	protected String montaXmlConsulta(Prestador prestador,
			String codLote) throws UnicoMensagemUsuarioException {
		ReqConsultaLote lote = new ReqConsultaLote();
		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setCodCidade(prestador.getCodigoMunicipio());
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		cabecalho.setMetodoEnvio(null);
		cabecalho.setNumeroLote(codLote);
		lote.setCabecalho(cabecalho);

		return XStreamUtil.toXml(lote, false, true, ReqConsultaLote.class);
	}

	/**
	 * Builds the polling query for the batch send with the DSF header, whose city code comes from
	 * the parameters as in the send header.
	 */
	protected String montaXmlConsultaLote(Prestador prestador,
			String codLote, Parametros parametros) throws UnicoMensagemUsuarioException {
		br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Cabecalho cabecalho 
											= new br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Cabecalho();
		
		cabecalho.setCodCidade(parametros
				.getString(XorStringDecoderB.decryptWithFixedKey("")));
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		cabecalho.setNumeroLote(codLote);
		
		cabecalho.setMetodoEnvio(null);

		br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqConsultaLote lote 
												= new br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqConsultaLote();
		lote.setCabecalho(cabecalho);

		return XStreamUtil.toXml(lote, true, true, br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqConsultaLote.class);
	}

	/**
	 * Builds a cancellation request for a single note, keyed by note number and verification code,
	 * with the reason already stored on the rps by cancelarRps.
	 */
	protected String montaXmlCancelamento(Rps rps, Prestador prestador,
			Parametros parametros) throws UnicoMensagemUsuarioException {
		br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Cabecalho cabecalho =
				new br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Cabecalho();
		
		cabecalho.setMetodoEnvio(null);
		cabecalho.setCodCidade(parametros
				.getString(XorStringDecoderB.decryptWithFixedKey("")));
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		cabecalho.setTransacao(XorStringDecoderB.decryptWithFixedKey(""));

		RPS rp = new RPS();
		// The note id is a fixed prefix plus the note number, while the lote id below uses the
		// invoice id instead.
		rp.setId(XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero());
		rp.setInscricaoMunicipalPrestador(prestador.getInscricaoMunicipal());
		rp.setNumeroNota(rps.getNumero());
		rp.setCodigoVerificacao(rps.getCodigoVerificacao());
		rp.setMotivoCancelamento(rps.getMotivoCancelamento());

		ArrayList listaRps = new ArrayList();
		listaRps.add(rp);

		LoteCancelamentoNFSe loteCancelamentoNFSe = new LoteCancelamentoNFSe();
		loteCancelamentoNFSe.setId(new StringBuilder()
				.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(rps.getIdNotaFiscal()).toString());
		loteCancelamentoNFSe.setNota(listaRps);

		ReqCancelamentoNFSe reqCancelamentoNFSe = new ReqCancelamentoNFSe();
		reqCancelamentoNFSe.setCabecalho(cabecalho);
		reqCancelamentoNFSe.setLote(loteCancelamentoNFSe);

		return XStreamUtil.toXml(reqCancelamentoNFSe, true, true, ReqCancelamentoNFSe.class);
	}

	@Override
	public List<RetornoProvedor> processarRetornoLote(String xml)
			throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas)
			throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps,
			Prestador prestador, SignatureNFSe assinador, Parametros parametros)
			throws UnicoMensagemUsuarioException {
		// A receipt whose status is NORMAL prints with the RPS layout and any other status with
		// the NFSe layout; getStatusRps must not be null, since equals is called on it.
		return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador,
				parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? 
																	TipoImpressao.RPS
																	: 
																	TipoImpressao.NFSE);
	}

	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return false;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		return 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getClasseEnumMotivoCancelamento() {
		return null;
	}

	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxyAutenticate,
			SignatureNFSe assinador, Parametros parametros, Prestador prestador,
			String serie, String numeroInicial, String numeroFinal)
			throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return false;
	}
	
	/**
	 * Overridable hook used both for each RPS activity code in montaXmlEnvio and inside
	 * getAssinatura, so an override changes the sent code and the hashed field together.
	 */
	protected String getCodigoTributacaoMunicipio(Servico servico) {
		return servico.getCodigoTributacaoMunicipio();
	}

	protected String getCodigoCnae(Servico servico) {
		return servico.getCodigoCNAE();
	}

	@Override
	public String getNomeConfiguracaoAdicional1() {
		// Label of additional setting 1, whose values come from the OperacaoDSF enum declared
		// below and whose chosen value montaXmlEnvio copies into Operacao.
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String getNomeConfiguracaoAdicional2() {
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional3() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getClasseEnumConfiguracaoAdicional1(
			MunicipiosNfseUnico municipio) {
		return OperacaoDSF.class;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getClasseEnumConfiguracaoAdicional2() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getClasseEnumConfiguracaoAdicional3() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getClasseEnumSituacaoTributariaNFSe() {
		// TributacaoDSF lists the tax situations; the receipt's tributação goes into both the RPS
		// XML and the width-2 signature field.
		return TributacaoDSF.class;
	}

	/**
	 * Delegates to consultarRps and returns the XML of the result; it passes null as the batch
	 * code, so consultarRps returns from its first check.
	 */
	public String buscarXmlNfse(Proxy proxyAutenticate, SignatureNFSe assinador, Parametros parametros,
			Prestador prestador, String numeroRPS, String serieRPS, String numeroNFe, String codigoVerificacao,
			String dataInicioRps, String dataFimRps) throws UnicoMensagemUsuarioException {
		RetornoProvedor retorno = consultarRps(proxyAutenticate, assinador,
				parametros, prestador, numeroRPS, serieRPS, numeroNFe,
				codigoVerificacao, dataInicioRps, dataFimRps, null, null, null);
		return retorno.getXmlRetorno();
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		return false;
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(
			Parametros parametros) throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	public boolean isUtilizaDadosDaObra() {
		return false;
	}
	
	/**
	 * Reads the XML directory parameter, treating a missing parameter like an empty one, falls
	 * back to a fixed default when empty, and always appends the file separator, so "x" becomes
	 * "x" followed by the separator.
	 */
	public String getDiretorioXML(Parametros parametros) 
			throws UnicoMensagemUsuarioException {
		String dir = "";
		try {
			dir = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException ume) {
		}
		if (Util.stringNullOrEmpty(dir)) {
			dir = XorStringDecoderB.decryptWithFixedKey("");
		}
		return new StringBuilder().insert(0, dir).append(Util.fileSeparator).toString();
	}
}
