/*
 * Builds, signs, sends and reads back the XML messages for the DSF service-invoice (NFS-e) web
 * service: sending a batch of RPS, cancelling a note and looking one up. Each public operation
 * follows the same path. A montaXml* method turns domain objects into XStream-mapped request
 * objects and serialises them, the SignatureNFSe signs the XML, and the request is saved through
 * the transmitter's file storage. UniSoapNfseDSF then posts it to the municipality's production or
 * homologation endpoint, and the reply is checked, saved, parsed back with XStreamUtil and folded
 * into a RetornoProvedor. Sending waits on a lot-status query loop until the service stops
 * reporting the pending-lot alert.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ChaveNFSeRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ConsultaNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Deducao;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Deducoes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Erro;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Erros;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Item;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Itens;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ListaRPSConsulta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.Lote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.LoteCancelamentoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.LoteConsultaNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqCancelamentoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqConsultaLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqConsultaNFSeRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.ReqEnvioLoteRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RetornoCancelamentoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RetornoConsultaLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RetornoConsultaNFSeRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream.RetornoEnvioLoteRPS;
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

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class ProvedorDSF extends ServicoBaseNFSE implements Provedor {

	/**
	 * The transmitter passed to ServicoBaseNFSE is where getTransmissor().getFileStorage() comes
	 * from, and every request and reply XML in this class is saved through it.
	 */
	public ProvedorDSF(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	/**
	 * Declares six Parametro definitions for this provider; the methods below read configured
	 * values with parametros.getString.
	 */
	@Override
	public Parametro[] getParametro() {
		return new Parametro[] {
				new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey("")),
				new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey("")),
		};
	}

	/**
	 * Builds one signed lot from listaRps and sends it, then polls the lot-status query until it
	 * settles and maps each returned note to an NFSeRetornoLote. A rejected transport reply throws
	 * UnicoMensagemUsuarioException carrying the raw reply; business errors and alerts end up in
	 * the returned message instead.
	 */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador,
			List<Rps> listaRps) throws UnicoMensagemUsuarioException {
		// Chooses between two reply paths: reading note keys straight from the send reply, or
		// polling the lot query. With the value set here, the polling path in the else branch
		// runs.
		final boolean UTILIZA_ENVIO_LOTE = true;

		ReqConsultaLote requisicaoObjetoLote = null;
		
		// Resolved before the XML is built because montaXmlEnvio needs it for the São Luís fields
		// and the endpoint choice below needs its URLs; an unknown IBGE code stops the send here.
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		
		String xmlEnvio = assinador.assinarDocumento(montaXmlEnvio(parametros, prestador, listaRps, municipio), decryptWithFixedKey(""));

		// The request is stored under a timestamped name before any network call, so it is kept
		// even if the send fails.
		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey("")
						+ Util.formataDataHora(DataHoraFactory.getDataHora(), "") + decryptWithFixedKey(""),
				xmlEnvio);

		listener.mandarMensagem(decryptWithFixedKey(""), false);

		String xmlRetorno;
		RetornoProvedor retorno;
		// A configured parameter compared with a fixed value picks the production or the
		// homologation URL; the same test picks the SOAP action just below, so the two always
		// point at the same environment.
		String urlEnvio = parametros.getString(decryptWithFixedKey("")).equals("") ?
				municipio.getUrlProducao() : municipio.getUrlHomologacao();

		String actionSoap = (parametros.getString(decryptWithFixedKey("")).equals("") ?
				municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao())
				+ decryptWithFixedKey("");

		// Synchronous path: the send reply itself carries the note keys, and each note's XML is
		// fetched with a follow-up lookup.
		if (!UTILIZA_ENVIO_LOTE) {
			UniSoapNfseDSF soap = new UniSoapNfseDSF(
					urlEnvio,
					actionSoap,
					decryptWithFixedKey(""), municipio.getUrlXmlns());

			soap.setEnvelope(xmlEnvio);

			xmlRetorno = soap.consumirEx(null, decryptWithFixedKey(""));

			// The reply must start with an expected prefix and must not contain a failure marker;
			// otherwise the listener is told and the raw reply goes into the exception.
			if (!xmlRetorno.startsWith(decryptWithFixedKey("")) || xmlRetorno.contains(decryptWithFixedKey(""))) {
				listener.mandarMensagem(decryptWithFixedKey(""), true);

				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), xmlRetorno);
			}

			listener.mandarMensagem(decryptWithFixedKey(""), true);

			this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
					decryptWithFixedKey(""), xmlRetorno);

			RetornoEnvioLoteRPS retornoObjeto = (RetornoEnvioLoteRPS) XStreamUtil.toObject(xmlRetorno, RetornoEnvioLoteRPS.class);

			StringBuilder mensagensErro = new StringBuilder();

			List<String> erros = null;
			if (retornoObjeto.getCabecalho().getErros() != null) {
				erros = retornoObjeto.getCabecalho().getErros().getErro();
			}

			// Header errors are plain strings joined by a separator; alerts that follow are added
			// with a prefix and their code and description.
			if (!Util.listNullOrEmpty(erros)) {
				for (String erro : erros) {
					if (mensagensErro.length() > 0) {
						mensagensErro.append(decryptWithFixedKey(""));
					}
					mensagensErro.append(erro);
				}
			}

			if (retornoObjeto.getAlertas() != null && !Util.listNullOrEmpty(retornoObjeto.getAlertas().getAlerta())) {

				for (Alerta alerta : retornoObjeto.getAlertas().getAlerta()) {
					if (mensagensErro.length() > 0) {
						mensagensErro.append(decryptWithFixedKey(""));
					}
					mensagensErro.append(decryptWithFixedKey(""))
							.append(alerta.getCodigo())
							.append("")
							.append(alerta.getDescricao());
				}
			}

			// Structured Erro entries (via getMensagemErro) come first and are concatenated
			// directly with the header errors and alerts, with no separator between the two
			// groups.
			retorno = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(getMensagemErro(retornoObjeto.getErros()) +
							mensagensErro.toString())
					.comXmlRetorno(xmlRetorno)
					.comXmlEnvio(xmlEnvio)
					.comCodigoLote(retornoObjeto.getCabecalho().getNumeroLote());

			if (retornoObjeto.getChavesNFSeRPS() != null
					&& !Util.listNullOrEmpty(retornoObjeto
					.getChavesNFSeRPS().getChaveNFSeRPS())) {

				for (ChaveNFSeRPS retorno1 : retornoObjeto
						.getChavesNFSeRPS().getChaveNFSeRPS()) {

					String numeroNfe = retorno1.getChaveNFe().getNumeroNFe();
					String codigoVerificacao = retorno1.getChaveNFe().getCodigoVerificacao();
					String numeroRps = retorno1.getChaveRPS().getNumeroRPS();
					// One consultarRps round trip per returned key; its reply XML is stored as the
					// note's authorised XML.
					String xmlAutorizado = this.buscarXmlNfse(proxy, assinador, parametros, prestador, codigoVerificacao, null, retorno1.getChaveRPS().getSerieRPS(), numeroNfe, numeroRps, null);

					// A note counts as authorised only when the service returned a non-empty
					// verification code; otherwise it is marked rejected.
					NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numeroNfe)
							.comLinkNfse(null)
							.comCodigoVerificacao(codigoVerificacao)
							.comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
							.comXmlAutorizado(xmlAutorizado);
					retornoLote.comMensagem(decryptWithFixedKey("") + retornoLote.getStatus().getDescricao());
					retorno.addNfseRetornoLote(retornoLote);
				}
			}
		} else {
			// Polling path: the send reply is only used for its lot number, and the notes come
			// from the lot-status query.
			UniSoapNfseDSF soap = new UniSoapNfseDSF(
					urlEnvio,
					actionSoap,
					decryptWithFixedKey(""), municipio.getUrlXmlns());

			soap.setEnvelope(xmlEnvio);

			xmlRetorno = soap.consumirEx(null, decryptWithFixedKey(""));

			// Same reply check as the synchronous path; a failing reply throws before it is saved,
			// so only accepted replies reach storage.
			if (!xmlRetorno.startsWith(decryptWithFixedKey("")) || xmlRetorno.contains(decryptWithFixedKey(""))) {
				listener.mandarMensagem(decryptWithFixedKey(""), true);

				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), xmlRetorno);
			}

			this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
					decryptWithFixedKey(""), xmlRetorno);

			listener.mandarMensagem(decryptWithFixedKey(""), true);

			RetornoEnvioLoteRPS retornoObjeto = (RetornoEnvioLoteRPS) XStreamUtil.toObject(xmlRetorno, RetornoEnvioLoteRPS.class);

			// Consulta o lote enviado
			listener.mandarMensagem(decryptWithFixedKey(""), true);

			// The lot number from the send reply's header is the only link between the sent lot
			// and the status query.
			String xmlMetodo = this.montaXmlConsultaLote(prestador, retornoObjeto.getCabecalho().getNumeroLote());

			// Segundos de espera entre as consultas do lote
			Integer tempos = 3;
			// Seconds between status queries come from a parameter. A non-numeric value
			// (NumberFormatException) or a parameter read that throws falls back to 3, which makes
			// each wait 3 × 1000 = 3000 ms.
			try {
				tempos = Integer.valueOf(parametros.getString(decryptWithFixedKey("")));
			} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
				tempos = 3;
			}
			xmlRetorno = null;
			RetornoConsultaLote retornoObjetoMetodo = null;
			boolean concluido = false;
			// Repeats the query while any alert in the latest reply carries one specific code. The
			// first reply without that alert code ends the loop, and that reply becomes the
			// result.
			while (!concluido){
				// The wait comes before every query, the first one included, so the service has
				// time to process the lot before it is first asked.
				Util.espera(tempos * 1000);

				// A fresh UniSoapNfseDSF is built for each query, using the same URL, action and
				// namespace as the send.
				soap = new UniSoapNfseDSF(
						urlEnvio,
						actionSoap,
						decryptWithFixedKey(""), municipio.getUrlXmlns());

				soap.setEnvelope(xmlMetodo);

				xmlRetorno = soap.consumirEx(null, decryptWithFixedKey(""));

				// Every poll reply is saved, not only the last one.
				this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
						decryptWithFixedKey(""), xmlRetorno);

				retornoObjetoMetodo = (RetornoConsultaLote) XStreamUtil.toObject(xmlRetorno, RetornoConsultaLote.class);

				// Assumes the lot is settled unless the alert scan below finds the pending code.
				concluido = true;

				if (retornoObjetoMetodo.getAlertas() != null && retornoObjetoMetodo.getAlertas().getAlerta() != null) {
					for (Alerta alerta : retornoObjetoMetodo.getAlertas().getAlerta()) {

						if (alerta.getCodigo().equals(decryptWithFixedKey(""))) {
							concluido = false;
						}
					}
				}
			}

			// Messages are built from the final poll reply only; earlier poll replies affect only
			// whether the loop continues.
			StringBuilder mensagensErro = new StringBuilder();

			List<String> erros = null;
			if (retornoObjetoMetodo.getCabecalho().getErros() != null) {
				erros = retornoObjetoMetodo.getCabecalho().getErros().getErro();
			}

			if (!Util.listNullOrEmpty(erros)) {
				for (String erro : erros) {
					if (mensagensErro.length() > 0) {
						mensagensErro.append(decryptWithFixedKey(""));
					}
					mensagensErro.append(erro);
				}
			}

			if (retornoObjetoMetodo.getAlertas() != null && !Util.listNullOrEmpty(retornoObjetoMetodo.getAlertas().getAlerta())) {

				for (Alerta alerta : retornoObjetoMetodo.getAlertas().getAlerta()) {
					if (mensagensErro.length() > 0) {
						mensagensErro.append(decryptWithFixedKey(""));
					}
					mensagensErro.append(decryptWithFixedKey(""))
							.append(alerta.getCodigo())
							.append("")
							.append(alerta.getDescricao());
				}
			}

			retorno = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(getMensagemErro(retornoObjetoMetodo.getErros()) +
							mensagensErro.toString())
					.comXmlRetorno(xmlRetorno)
					.comXmlEnvio(xmlEnvio)
					.comCodigoLote(retornoObjetoMetodo.getCabecalho().getNumeroLote());

			// Notes come from the lot-status reply's ListaNFSe, so no per-note lookup is made and
			// no authorised XML is attached on this path.
			if (retornoObjetoMetodo.getListaNFSe() != null
					&& !Util.listNullOrEmpty(retornoObjetoMetodo
					.getListaNFSe().getConsultaNFSe())) {

				for (ConsultaNFSe retorno1 : retornoObjetoMetodo.getListaNFSe().getConsultaNFSe()) {

					String numeroNfe = retorno1.getNumeroNFe();
					String codigoVerificacao = retorno1.getCodigoVerificacao();
					String numeroRps = retorno1.getNumeroRPS();
					// Same rule as the synchronous path: an empty or null verification code means
					// rejected, anything else means authorised.
					NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numeroNfe)
							.comLinkNfse(null)
							.comCodigoVerificacao(codigoVerificacao)
							.comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA);
					retornoLote.comMensagem(decryptWithFixedKey("") + retornoLote.getStatus().getDescricao());
					retorno.addNfseRetornoLote(retornoLote);
				}
			}
		}


	return retorno;
	}

	/**
	 * Joins each structured Erro as its code followed by its description, with a separator only
	 * between entries; null erros or a null list gives an empty string.
	 */
	private String getMensagemErro(Erros erros) {
		StringBuilder mensagensErro = new StringBuilder();
		if(erros != null && erros.getErro() != null) {
			for (Erro erro : erros.getErro()) {
				if (mensagensErro.length() > 0) {
					mensagensErro.append(decryptWithFixedKey(""));
				}
				mensagensErro.append(erro.getCodigo())
						.append("")
						.append(erro.getDescricao());
			}
		}

		return mensagensErro.toString();
	}

	/**
	 * Cancels one issued note: builds and signs the cancellation request, sends it, and reads the
	 * reply into a status plus messages.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String motivo)
			throws UnicoMensagemUsuarioException{

		// Must run before montaXmlCancelamento, which copies rps.getMotivoCancelamento into the
		// request.
		rps.comMotivoCancelamento(motivo);

		String xmlEnvio = assinador.assinarDocumento(
				montaXmlCancelamento(rps, prestador), decryptWithFixedKey(""));

		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey("")
						+ Util.formataDataHora(DataHoraFactory.getDataHora(), "") + decryptWithFixedKey(""),
				xmlEnvio);

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlEnvio = parametros.getString(decryptWithFixedKey("")).equals("") ?
				municipio.getUrlProducao() : municipio.getUrlHomologacao();

		String actionSoap = (parametros.getString(decryptWithFixedKey("")).equals("") ?
				municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao())
				+ decryptWithFixedKey("");

		UniSoapNfseDSF soap = new UniSoapNfseDSF(
				urlEnvio,
				actionSoap,
				decryptWithFixedKey(""), municipio.getUrlXmlns());

		soap.setEnvelope(xmlEnvio);

		String xmlRetorno = soap.consumirEx(null, decryptWithFixedKey(""));

		// Only the reply prefix is checked here, unlike the send path, which also looks for a
		// failure marker. A failing reply throws before it is saved.
		if (!xmlRetorno.startsWith(decryptWithFixedKey(""))) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), xmlRetorno);
		}

		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey(""), xmlRetorno);

		RetornoCancelamentoNFSe retornoObjeto = (RetornoCancelamentoNFSe) XStreamUtil.toObject(xmlRetorno, RetornoCancelamentoNFSe.class);

		// Starts as rejected and becomes cancelled only if the reply lists at least one cancelled
		// note.
		StatusNfse statusNfse = StatusNfse.REJEITADA;
		if (retornoObjeto.getNotasCanceladas() != null
				&& retornoObjeto.getNotasCanceladas().getNota() != null
				&& retornoObjeto.getNotasCanceladas().getNota().size() > 0) {

			statusNfse = StatusNfse.CANCELADA;
		}

		StringBuilder mensagens = new StringBuilder();
		List<String> erros = null;
		if (retornoObjeto.getCabecalho().getErros() != null) {
			erros = retornoObjeto.getCabecalho().getErros().getErro();
		}

		// Any header error, structured Erro or alert sets the status back to rejected, even when
		// notes were listed as cancelled.
		if (!Util.listNullOrEmpty(erros)) {
			for (String erro : erros) {
				statusNfse = StatusNfse.REJEITADA;
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(erro);
			}
		}

		if (retornoObjeto.getErros() != null && !Util.listNullOrEmpty(retornoObjeto.getErros().getErro())) {
			for (Erro erro : retornoObjeto.getErros().getErro()) {
				statusNfse = StatusNfse.REJEITADA;
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(erro.getCodigo())
					.append("")
					.append(erro.getDescricao());
			}
		}

		if (retornoObjeto.getAlertas() != null && !Util.listNullOrEmpty(retornoObjeto.getAlertas().getAlerta())) {
			for (Alerta alerta : retornoObjeto.getAlertas().getAlerta()) {
				statusNfse = StatusNfse.REJEITADA;
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(decryptWithFixedKey(""))
					.append(alerta.getCodigo())
					.append("")
					.append(alerta.getDescricao());
			}
		}

		// Unlike the send result, this result carries an explicit NFS-e status along with both
		// XMLs.
		return RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(statusNfse)
				.comMensagem(mensagens.toString())
				.comXmlEnvio(xmlEnvio)
				.comXmlRetorno(xmlRetorno);
	}

	/**
	 * Looks up one RPS by number and series and turns the first returned note into a status and
	 * note identifiers. buscarXmlNfse also uses it to fetch a note's XML.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String codigoVerificacao, String protocolo,
			String serieRps, String numeroNfe, String numeroRps, String chaveAcesso, Long idLote, String motivo,
			LocalDate dataCompetenciaInicio) throws UnicoMensagemUsuarioException {

		String xmlEnvio = assinador.assinarDocumento(
				montaXmlConsulta(prestador, numeroRps, serieRps), decryptWithFixedKey(""));

		// Only the signed request is written to storage; the reply of this lookup is not saved.
		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				decryptWithFixedKey(""), xmlEnvio);

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlEnvio = parametros.getString(decryptWithFixedKey("")).equals("") ?
				municipio.getUrlProducao() : municipio.getUrlHomologacao();

		String actionSoap = (parametros.getString(decryptWithFixedKey("")).equals("") ?
				municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao())
				+ decryptWithFixedKey("");

		UniSoapNfseDSF soap = new UniSoapNfseDSF(
				urlEnvio,
				actionSoap,
				decryptWithFixedKey(""), municipio.getUrlXmlns());

		soap.setEnvelope(xmlEnvio);

		String xmlRetorno = soap.consumirEx(null, decryptWithFixedKey(""));

		if (!xmlRetorno.startsWith(decryptWithFixedKey(""))) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), xmlRetorno);
		}

		RetornoConsultaNFSeRPS retornoObjeto = (RetornoConsultaNFSeRPS) XStreamUtil.toObject(xmlRetorno, RetornoConsultaNFSeRPS.class);

		RPS rpsRetorno = null;

		StringBuilder mensagens = new StringBuilder();

		StatusNfse statusNfse = StatusNfse.REJEITADA;
		// Only the first entry of the returned note list is read, cast to RPS. A present but empty
		// list would throw IndexOutOfBoundsException at get(0).
		if (retornoObjeto.getNotasConsultadas() != null
				&& retornoObjeto.getNotasConsultadas().getNota() != null) {
			rpsRetorno = (RPS) retornoObjeto.getNotasConsultadas().getNota().get(0);
			// A situation equal to one fixed value means the note is cancelled, and any other
			// situation means authorised; each case adds its own message.
			if (rpsRetorno.getSituacaoRPS().equals("")) {
				statusNfse = StatusNfse.CANCELADA;
				mensagens.append(decryptWithFixedKey(""));
			} else {
				statusNfse = StatusNfse.AUTORIZADA;
				mensagens.append(decryptWithFixedKey(""));
			}
		}
		List<String> erros = null;
		if (retornoObjeto.getCabecalho().getErros() != null) {
			erros = retornoObjeto.getCabecalho().getErros().getErro();
		}

		// As in cancelarRps, errors and alerts override the status found above and force it to
		// rejected.
		if (!Util.listNullOrEmpty(erros)) {
			for (String erro : erros) {
				statusNfse = StatusNfse.REJEITADA;
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(erro);
			}
		}

		if (retornoObjeto.getErros() != null && retornoObjeto.getErros().getErro() != null) {
			for (Erro erro : retornoObjeto.getErros().getErro()) {
				statusNfse = StatusNfse.REJEITADA;
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(erro.getCodigo())
					.append("")
					.append(erro.getDescricao());
			}
		}

		if (retornoObjeto.getAlertas() != null && !Util.listNullOrEmpty(retornoObjeto.getAlertas().getAlerta())) {
			for (Alerta alerta : retornoObjeto.getAlertas().getAlerta()) {
				statusNfse = StatusNfse.REJEITADA;
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(decryptWithFixedKey(""))
					.append(alerta.getCodigo())
					.append("")
					.append(alerta.getDescricao());
			}
		}


		// A fixed fallback message is used when no status, error or alert text was collected.
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(statusNfse)
				.comMensagem(mensagens.length() > 0 ? mensagens.toString() : decryptWithFixedKey(""));

		// Identifiers and the reply XML are set only when a note came back. Note that
		// numeroNotaFiscal takes the RPS number and numero takes the note number.
		if (rpsRetorno != null) {
			String numeroNotaFiscal = rpsRetorno.getNumeroRPS();
			String numero = rpsRetorno.getNumeroNota();
			String codigoAutenticidade = rpsRetorno.getCodigoVerificacao();
			retorno.comNumeroNotaFiscal(numeroNotaFiscal).comNumero(numero)
					.comLinkNFSe(null).comCodigoAutenticidade(codigoAutenticidade)
					.comXmlRetorno(xmlRetorno);
		}

		return retorno;
	}

	/**
	 * Maps the provider's IBGE code to the municipality enum and turns a miss into a user-facing
	 * exception, so callers never get a null municipality.
	 */
	private MunicipiosNfseUnico getMunicipio(String codigoIbge) throws UnicoMensagemUsuarioException {
		MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(codigoIbge);

		if (municipio == null) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}

		return municipio;
	}

	/**
	 * Converts each Rps into an XStream RPS element and wraps them in a Lote with a header of
	 * batch totals. An empty list gives QtdRPS 0 and null start and end dates.
	 */
	protected String montaXmlEnvio(Parametros parametros, Prestador prestador, List<Rps> listaRps, MunicipiosNfseUnico municipio) throws UnicoMensagemUsuarioException {
		LocalDate dataInicial = null, dataFinal = null;

		BigDecimal totalDeducoes = BigDecimal.ZERO;
		BigDecimal totalServicos = BigDecimal.ZERO;

		List<RPS> listaRpsEnvio = new ArrayList<>();
		for(Rps rps:listaRps) {

			// Tracks the earliest and latest emission dates for the header. For emissions on days
			// 3, 1 and 5 of one month, DtInicio is day 1 and DtFim is day 5.
			if(dataInicial == null || rps.getDataEmissao().compareTo(dataInicial) < 0) {
				dataInicial = rps.getDataEmissao();
			}

			if(dataFinal == null || rps.getDataEmissao().compareTo(dataFinal) > 0) {
				dataFinal = rps.getDataEmissao();
			}


			// Header totals add each RPS's total services and total discount. The deduction
			// element below checks a different getter, getValorDesconto.
			totalServicos = totalServicos.add(rps.getTotalServicos());
			totalDeducoes = totalDeducoes.add(rps.getValorDescontoTotal());

			String codAtividade = null;
			BigDecimal aliquotaIss = null;
			BigDecimal  aliquotaPis = null, aliquotaCofins = null;

			BigDecimal  aliquotaInss = null, aliquotaIr = null, aliquotaCsll = null;

			Itens itens = new Itens();
			List<Item> listaItens = new ArrayList<>();
			for(Servico servico:rps.getServicos()) {
				// Each rate is taken from the first service that has a non-null value for it,
				// independently of the others. If service 1 has no ISS rate and service 2 has
				// 2.00, the RPS gets 2.00.
				if(codAtividade == null) codAtividade = getCodigoTributacaoMunicipio(servico);
				if(aliquotaIss == null) aliquotaIss = servico.getAliquotaISS();
				if(aliquotaPis == null) aliquotaPis = servico.getAliquotaRetencaoPIS();
				if(aliquotaCofins == null) aliquotaCofins = servico.getAliquotaRetencaoCOFINS();
				if(aliquotaInss == null) aliquotaInss = servico.getAliquotaRetencaoINSS();
				if(aliquotaIr == null) aliquotaIr = servico.getAliquotaRetencaoIR();
				if(aliquotaCsll == null) aliquotaCsll = servico.getAliquotaRetencaoCSLL();

				Item item = new Item();
				item.setDiscriminacaoServico(servico.getDescricao());
				item.setQuantidade(servico.getQuantidade());
				// The taxable flag is one of two fixed values, chosen by comparing the service's
				// tributação with two fixed strings, ignoring case.
				item.setTributavel(!"".equalsIgnoreCase(servico.getTributacao()) && !decryptWithFixedKey("").equalsIgnoreCase(servico.getTributacao()) ? "" : "");
				item.setValorTotal(servico.getValorBruto());
				item.setValorUnitario(servico.getPrecoUnitario());

				listaItens.add(item);
			}
			itens.setItem(listaItens);

			// When the RPS has a non-zero discount, exactly one placeholder Deducao is sent, with
			// zero amounts and fixed texts; otherwise the element stays null.
			Deducoes deducoes = null;
			if(!Util.bigDecimalNullOrZero(rps.getValorDesconto())) {
				deducoes = new Deducoes();
				List<Deducao> listaDeducao = new ArrayList<>();

				Deducao deducao = new Deducao();
				deducao.setCPFCNPJReferencia("");
				deducao.setDeducaoPor("");
				deducao.setNumeroNFReferencia("");
				deducao.setPercentualDeduzir(BigDecimal.ZERO);
				deducao.setTipoDeducao("");
				deducao.setValorDeduzir(BigDecimal.ZERO);
				deducao.setValorTotalReferencia(BigDecimal.ZERO);

				listaDeducao.add(deducao);
				deducoes.setDeducoes(listaDeducao);
			}

			RPS rpsEnvio = new RPS();
			rpsEnvio.setId(decryptWithFixedKey("") + rps.getIdNotaFiscal());
			// Built from the same Rps and Prestador values that fill the element, so changing a
			// field's source here may require the same change in getAssinatura.
			rpsEnvio.setAssinatura(getAssinatura(rps, prestador));
			rpsEnvio.setInscricaoMunicipalPrestador(prestador.getInscricaoMunicipal());
			rpsEnvio.setRazaoSocialPrestador(prestador.getRazaoSocial());
			rpsEnvio.setTipoRPS(decryptWithFixedKey(""));
			rpsEnvio.setSerieRPS("");
			rpsEnvio.setNumeroRPS(rps.getNumeroNotaFiscal());
			rpsEnvio.setDataEmissaoRPS(rps.getDataHoraEmissao());
			rpsEnvio.setSituacaoRPS("");

			rpsEnvio.setSeriePrestacao(rps.getModelo());

			// A missing tomador municipal registration is replaced by a fixed value rather than
			// sent as null.
			if(!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal())) {
				rpsEnvio.setInscricaoMunicipalTomador(rps.getTomador().getInscricaoMunicipal());
			} else {
				rpsEnvio.setInscricaoMunicipalTomador("");
			}
			rpsEnvio.setRazaoSocialTomador(rps.getTomador().getRazaoSocial());
			rpsEnvio.setCPFCNPJTomador(rps.getTomador().getCpfCnpjSomenteNumeros());
			
			// O logradouro do tomador traz o tipo antes do primeiro espaço
			String tipo = rps.getTomador().getLogradouro().substring(0, rps.getTomador().getLogradouro().indexOf(" "));
			// The logradouro must contain a space, or indexOf gives -1 and substring throws. For
			// "Rua das Flores", the tipo is "Rua" and the logradouro is "das Flores".
			String logradouro = rps.getTomador().getLogradouro().substring(rps.getTomador().getLogradouro().indexOf(" ")+1);
			rpsEnvio.setTipoLogradouroTomador(tipo);
			rpsEnvio.setLogradouroTomador(logradouro);
			rpsEnvio.setNumeroEnderecoTomador(rps.getTomador().getNumero());
			rpsEnvio.setComplementoEnderecoTomador(rps.getTomador().getComplemento());
			rpsEnvio.setTipoBairroTomador(decryptWithFixedKey(""));
			rpsEnvio.setBairroTomador(rps.getTomador().getBairro());
			rpsEnvio.setCidadeTomador(rps.getTomador().getCodigoMunicipio());
			rpsEnvio.setCidadeTomadorDescricao(rps.getTomador().getMunicipio());
			rpsEnvio.setCEPTomador(rps.getTomador().getCep());
			rpsEnvio.setEmailTomador(rps.getTomador().getEmail());

			rpsEnvio.setCodigoAtividade(codAtividade);
			// São Luís also gets the service code of the first service, and operation and
			// tributação are set here. Both are set again below for every municipality, so those
			// later lines decide the final values.
			if ( MunicipiosNfseUnico.SAO_LUIS.equals(municipio)) {
				rpsEnvio.setCodigoServico(((Servico) rps.getServicos().get(0)).getCodigoItemListaServico());
				rpsEnvio.setOperacao(rps.getConfiguracaoAdicional1());
				rpsEnvio.setTributacao(rps.getTributacao());
			}
			rpsEnvio.setAliquotaAtividade(aliquotaIss);
			// Recollection type is one of two fixed values, chosen by whether any ISS was
			// withheld.
			rpsEnvio.setTipoRecolhimento(Util.bigDecimalNullOrZero(rps.getValorISSRetido()) ? ""
					: decryptWithFixedKey(""));
			// The place of service falls back to the provider's own municipality code when the RPS
			// has no TOM code.
			rpsEnvio.setMunicipioPrestacao(!Util.stringNullOrEmpty(rps.getCodigoTOMMunicipioPrestacaoServico())
					? rps.getCodigoTOMMunicipioPrestacaoServico() : prestador.getCodigoMunicipio());

			rpsEnvio.setMunicipioPrestacaoDescricao(rps.getNomeMunicipioPrestacaoServico());
			if(!Util.stringNullOrEmpty(rps.getConfiguracaoAdicional1())) {
				rpsEnvio.setOperacao(rps.getConfiguracaoAdicional1());
			}
			rpsEnvio.setTributacao(rps.getTributacao());
			rpsEnvio.setValorPIS(rps.getValorRetencaoPIS());
			rpsEnvio.setValorCOFINS(rps.getValorRetencaoCOFINS());
			rpsEnvio.setValorINSS(rps.getValorRetencaoINSS());
			rpsEnvio.setValorIR(rps.getValorRetencaoIR());
			rpsEnvio.setValorCSLL(rps.getValorRetencaoCSLL());
			rpsEnvio.setAliquotaPIS(aliquotaPis);
			rpsEnvio.setAliquotaCOFINS(aliquotaCofins);
			rpsEnvio.setAliquotaINSS(aliquotaInss);
			rpsEnvio.setAliquotaIR(aliquotaIr);
			rpsEnvio.setAliquotaCSLL(aliquotaCsll);
			// A parameter compared with a fixed value, ignoring case, decides whether the RPS
			// observation is sent as its description.
			rpsEnvio.setDescricaoRPS(parametros.getString(decryptWithFixedKey("")).equalsIgnoreCase("") ?
					rps.getObservacao() : "");

			rpsEnvio.setDDDPrestador(prestador.getDdd());
			// The provider's phone is sent without its first 7 characters, and only when the
			// trimmed phone is longer than 7.
			if(!Util.stringNullOrEmpty(prestador.getTelefone()) && prestador.getTelefone().trim().length()>7) {

				rpsEnvio.setTelefonePrestador(prestador.getTelefone().substring(7).replaceAll("", ""));
			}
			rpsEnvio.setDDDTomador(rps.getTomador().getDdd());
			// The tomador's phone is sent without its first 3 characters. A non-empty phone
			// shorter than 3 characters makes substring throw.
			if(!Util.stringNullOrEmpty(rps.getTomador().getTelefone())) {
				rpsEnvio.setTelefoneTomador(rps.getTomador().getTelefone().substring(3));
			}
			rpsEnvio.setDeducoes(deducoes);

			rpsEnvio.setItens(itens);

			listaRpsEnvio.add(rpsEnvio);
		}

		Lote lote = new Lote();
		lote.setId(decryptWithFixedKey(""));
		lote.setRPS(listaRpsEnvio);


		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setCodCidade(prestador.getCodigoMunicipio());
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		cabecalho.setRazaoSocialRemetente(prestador.getRazaoSocial());
		cabecalho.setDtInicio(dataInicial);
		cabecalho.setDtFim(dataFinal);
		// The RPS count is the size of the input list, which matches the number of RPS elements
		// built above.
		cabecalho.setQtdRPS(listaRps.size());
		cabecalho.setValorTotalDeducoes(totalDeducoes);
		cabecalho.setValorTotalServicos(totalServicos);
		cabecalho.setTransacao("");

		ReqEnvioLoteRPS reqEnvioLoteRPS = new ReqEnvioLoteRPS();
		reqEnvioLoteRPS.setCabecalho(cabecalho);
		reqEnvioLoteRPS.setLote(lote);

		// Returns unsigned XML; enviarRps signs it afterwards.
		return XStreamUtil.toXml(reqEnvioLoteRPS, false, true, ReqEnvioLoteRPS.class);
	}

	/**
	 * Concatenates fixed-width fields and hashes them with Util.stringToSha1. The fields, in this
	 * order, are: municipal registration (11), a 5-wide field, RPS number (12), emission date,
	 * tributação (2), a fixed text, an ISS-withheld flag, total and discount with a fixed text
	 * removed from their BigDecimal text (15 each), activity code (10) and tomador CPF/CNPJ (14).
	 */
	private String getAssinatura(Rps rps, Prestador prestador) throws UnicoMensagemUsuarioException {
		StringBuilder assinatura = new StringBuilder();

		assinatura.append(Util.zeroEsquerda(prestador.getInscricaoMunicipal(), 11));
		assinatura.append(Util.espacosDireita("", 5));
		assinatura.append(Util.zeroEsquerda(rps.getNumeroNotaFiscal(), 12));
		assinatura.append(Util.formataDataHora(rps.getDataEmissao(), decryptWithFixedKey("")));
		assinatura.append(Util.espacosDireita(rps.getTributacao(), 2));
		assinatura.append( "");
		assinatura.append(Util.bigDecimalNullOrZero(rps.getValorISSRetido()) ? "" : "");
		assinatura.append(Util.zeroEsquerda(rps.getTotalNota().toString().replace(decryptWithFixedKey(""), ""),15));
		assinatura.append(Util.zeroEsquerda(rps.getValorDesconto().toString().replace(decryptWithFixedKey(""), ""),15));
		// Only the first service's code is used, so an RPS without services throws
		// IndexOutOfBoundsException here.
		assinatura.append(Util.zeroEsquerda(getCodigoTributacaoMunicipio((Servico) rps.getServicos().get(0)),10));
		assinatura.append(Util.zeroEsquerda(rps.getTomador().getCpfCnpjSomenteNumeros(), 14));

		return Util.stringToSha1(assinatura.toString());
	}

	/**
	 * Builds an unsigned lookup request for a single RPS; the RPS number is used in both the RPS
	 * id and the lot id.
	 */
	protected String montaXmlConsulta(Prestador prestador, String numeroRps, String serieRps) throws UnicoMensagemUsuarioException {

		ReqConsultaNFSeRPS reqConsultaNFSeRPS = new ReqConsultaNFSeRPS();

		List<RPS> notasConsulta = new ArrayList<>();
		RPS rpsConsulta = new RPS();
		rpsConsulta.setId(decryptWithFixedKey("") + numeroRps);
		rpsConsulta.setInscricaoMunicipalPrestador(prestador.getInscricaoMunicipal());
		rpsConsulta.setNumeroRPS(numeroRps);
		rpsConsulta.setSeriePrestacao(serieRps);

		notasConsulta.add(rpsConsulta);

		ListaRPSConsulta listaRPSConsulta = new ListaRPSConsulta();
		listaRPSConsulta.setRPS(notasConsulta);

		LoteConsultaNFSe loteConsultaNFSe = new LoteConsultaNFSe();
		loteConsultaNFSe.setId(decryptWithFixedKey("") + numeroRps);
		loteConsultaNFSe.setRPSConsulta(listaRPSConsulta);

		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setCodCidade(prestador.getCodigoMunicipio());
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		// The header carries a fixed transaction value and a null send method.
		cabecalho.setTransacao(decryptWithFixedKey(""));
		cabecalho.setMetodoEnvio(null);

		reqConsultaNFSeRPS.setLote(loteConsultaNFSe);
		reqConsultaNFSeRPS.setCabecalho(cabecalho);

		return XStreamUtil.toXml(reqConsultaNFSeRPS, false, true, ReqConsultaNFSeRPS.class);
	}

	/**
	 * Receives the lot number taken from the send reply; enviarRps passes the header's NumeroLote
	 * here, which becomes the header's NumeroLote. No signature is applied to this request.
	 */
	protected String montaXmlConsultaLote(Prestador prestador, String numeroRps) throws UnicoMensagemUsuarioException {

		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setCodCidade(prestador.getCodigoMunicipio());
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		cabecalho.setNumeroLote(numeroRps);
		cabecalho.setMetodoEnvio(null);


		ReqConsultaLote consultaLote = new ReqConsultaLote();
		consultaLote.setCabecalho(cabecalho);

		return XStreamUtil.toXml(consultaLote, true, true, ReqConsultaLote.class);
	}


	/**
	 * Builds the cancellation request from the note number and verification code already stored on
	 * the Rps, plus the reason that cancelarRps has just set.
	 */
	protected String montaXmlCancelamento(Rps rps, Prestador prestador) throws UnicoMensagemUsuarioException {

		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setMetodoEnvio(null);
		cabecalho.setCodCidade(prestador.getCodigoMunicipio());
		cabecalho.setCPFCNPJRemetente(prestador.getCpfCnpjSomenteNumeros());
		cabecalho.setTransacao(decryptWithFixedKey(""));


		RPS rpsCancelado = new RPS();
		// The note element is identified by the issued note number, while the lot id below uses
		// the internal idNotaFiscal.
		rpsCancelado.setId(decryptWithFixedKey("") + rps.getNumero());
		rpsCancelado.setInscricaoMunicipalPrestador(prestador.getInscricaoMunicipal());
		rpsCancelado.setNumeroNota(rps.getNumero());
		rpsCancelado.setCodigoVerificacao(rps.getCodigoVerificacao());
		rpsCancelado.setMotivoCancelamento(rps.getMotivoCancelamento());

		List<RPS> listaNota = new ArrayList<>();
		listaNota.add(rpsCancelado);


		LoteCancelamentoNFSe queryParams = new LoteCancelamentoNFSe();
		queryParams.setId(decryptWithFixedKey("") + rps.getIdNotaFiscal());
		queryParams.setNota(listaNota);
		

		ReqCancelamentoNFSe cancelamentoNFSE = new ReqCancelamentoNFSe();
		cancelamentoNFSE.setCabecalho(cabecalho);
		cancelamentoNFSE.setLote(queryParams);


		return XStreamUtil.toXml(cancelamentoNFSE, true, true, ReqCancelamentoNFSe.class);
	}

	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return false;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		return 0;
	}

	@Override
	public Class getClasseEnumMotivoCancelamento() {
		return null;
	}

	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return false;
	}

	/**
	 * Protected so that a subclass can change where the activity code comes from; both the RPS
	 * CodigoAtividade and the signature's 10-wide field use it.
	 */
	protected String getCodigoTributacaoMunicipio(Servico servico) {

		return servico.getCodigoTributacaoMunicipio();
	}
	
	protected String getCodigoCnae(Servico servico) {
		return servico.getCodigoCNAE();
	}

	@Override
	public String getNomeConfiguracaoAdicional2() {
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional3() {
		return null;
	}
	
	/**
	 * montaXmlEnvio copies rps.getConfiguracaoAdicional1, when non-empty, into the RPS operation
	 * field; this name and the OperacaoDSF enum below describe that setting.
	 */
	@Override
	public String getNomeConfiguracaoAdicional1() {
		return decryptWithFixedKey("");
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
		return OperacaoDSF.class;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional2() {
		return null;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional3() {
		return null;
	}

	/**
	 * Prints an RPS while the Rps status is NORMAL and an NFS-e for any other status.
	 */
	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe assinador, Parametros parametros) throws UnicoMensagemUsuarioException {
		return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
	}

	@Override
	public List<RetornoProvedor> processarRetornoLote(String xmlRetorno) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String serie, String nni,
			String nnf) throws UnicoMensagemUsuarioException {
		
		return null;
	}

	/**
	 * Values of the RPS tributação are written to the request as Tributacao and into the 2-wide
	 * field of getAssinatura.
	 */
	@Override
	public Class getClasseEnumSituacaoTributariaNFSe() {
		return TributacaoDSF.class;
	}
	
	/**
	 * Runs a consultarRps lookup and returns its reply XML. Arguments are passed by position, so
	 * link becomes the protocol and protocoloCancelamento becomes the access key. The result is
	 * non-null only when the lookup found a note, since consultarRps sets the XML only then.
	 */
	public String buscarXmlNfse(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador,
			String codigoVerificacao, String link, String serie, String numeroNfe, String numeroRps,
			String protocoloCancelamento) throws UnicoMensagemUsuarioException {

		return consultarRps(proxy, assinador, parametros, prestador,
				 codigoVerificacao,  link,
				 serie,  numeroNfe,  numeroRps,
				 protocoloCancelamento, null, null, null).getXmlRetorno();
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		return false;
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	public boolean isUtilizaDadosDaObra() {
		return false;
	}

	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		return null;
	}

	/**
	 * Reads the XML storage directory from a parameter. A failed read or an empty value falls back
	 * to a fixed default, and the platform file separator is always appended, so "xml" becomes
	 * "xml" plus the separator.
	 */
	public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {
		String getDiretorioXML ="";
		try {
			getDiretorioXML = parametros.getString(decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException e) {
			getDiretorioXML = "";
		}
		if(Util.stringNullOrEmpty(getDiretorioXML)){
			getDiretorioXML = decryptWithFixedKey("");
		}
		return getDiretorioXML + Util.fileSeparator;
	}
}
