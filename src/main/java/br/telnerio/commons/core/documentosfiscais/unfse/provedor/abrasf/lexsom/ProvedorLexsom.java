/*
 * Sends NFS-e requests through the ABRASF version 1 messages and maps the replies into the results
 * the rest of the program uses. Each operation follows the same path: it builds the XML with an
 * inherited montaXml method, saves it through the transmitter's file storage, and picks the
 * municipality URL from the provider's IBGE code. It then posts the XML as a SOAP envelope with
 * UniSoapNfseLexsom, turns the reply into a v1_0 response class with XStreamUtil, and copies its
 * status, messages and numbers into a RetornoProvedor. Submission needs three calls in order: send
 * the lot, poll its situation with the returned protocol, then query the lot to read the issued
 * notes.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.lexsom;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Provider bound to ABRASF version 1; it keeps no state of its own beyond what ProvedorAbrasf
 * holds.
 */
public class ProvedorLexsom extends ProvedorAbrasf {

	/**
	 * The transmitter handed to the superclass is the one getTransmissor returns below, whose file
	 * storage receives every saved XML.
	 */
	public ProvedorLexsom(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	/**
	 * Returns nine Parametro entries, each built from fixed decoded strings; only the last entry
	 * decodes its second argument instead of passing an empty literal.
	 */
	@Override
	public Parametro[] getParametro() {
		return new Parametro[] { new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")) };
	}

	/**
	 * Every submission goes through the version 1 flow; no other version is selected here.
	 */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcesso, Proxy proxy, SignatureNFSe signature,
			Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
		return this.enviarRpsVersao1(listenerProcesso, proxy, signature, parametros, prestador, rpsList);
	}

	/**
	 * Returns null when the send reply has neither a protocol nor a message list, since
	 * retornoProvedor is only assigned in the protocol branch.
	 */
	private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listenerProcesso, Proxy proxy,
			SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> rpsList)
			throws UnicoMensagemUsuarioException {
		RetornoProvedor retornoProvedor = null;
		String xmlEnvio = this.montaXmlEnvioVersao1(parametros, prestador, rpsList);
		// When the marker is present, the text before it is dropped and the XML is kept from two
		// characters past the marker's start.
		if (xmlEnvio.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
			xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
		}
		// The request is stored before it is sent, so a copy exists even if the SOAP call later
		// throws; the file name is a fixed prefix, the current date and time, and a fixed suffix.
		this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.formataDataHora(DataHoraFactory.getDataHora(), ""))
						.append(XorStringDecoderB.decryptWithFixedKey("")).toString(),
				xmlEnvio);
		MunicipiosNfseUnico municipioNfse = this.getMunicipio(prestador.getCodigoIBGEMunicipio());
		listenerProcesso.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
		// An empty value for this parameter selects the municipality's production URL, and any
		// other value selects the homologation URL; the same rule is repeated in each operation
		// below.
		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		// Three actions are prepared up front because the send, the situation poll and the lot
		// query all share one URL but need different SOAP actions.
		String action = XorStringDecoderB.decryptWithFixedKey("");
		String actionConsultaSituacao = XorStringDecoderB.decryptWithFixedKey("");
		String actionConsultaLote = XorStringDecoderB.decryptWithFixedKey("");
		UniSoapNfseLexsom uni = new UniSoapNfseLexsom(url, action, XorStringDecoderB.decryptWithFixedKey(""));
		uni.setEnvelope(xmlEnvio);
		String xmlRetorno = uni.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
		listenerProcesso.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
		EnviarLoteRpsResposta1 resposta = (EnviarLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno,
				EnviarLoteRpsResposta1.class);
		String protocolo = resposta.getProtocolo();
		// A protocol means the lot was accepted for processing; otherwise the reply's error
		// messages, if any, end the call with an exception.
		if (!Util.stringNullOrEmpty(protocolo)) {
			listenerProcesso.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
			int vezesConsultar = 0;
			try {
				// A parsed value of 0 is raised to 1, so at least one poll always happens; when
				// reading the parameter throws UnicoMensagemUsuarioException, the limit falls back
				// to 10.
				vezesConsultar = Integer
						.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
				if (vezesConsultar == 0) {
					vezesConsultar = 1;
				}
			} catch (UnicoMensagemUsuarioException erro) {
				vezesConsultar = 10;
			}
			// repete a consulta da situação enquanto ela vier preenchida e diferente da situação final, até o limite de tentativas
			boolean aguardando = true;
			int contador = 0;
			// Each round sleeps 5000 ms before polling, so a limit of 3 means up to three polls
			// and about 15 seconds of waiting, plus request time.
			while (aguardando && contador < vezesConsultar) {
				Util.espera(5000);
				++contador;
				// A new UniSoapNfseLexsom is created for each poll, and the envelope is rebuilt
				// from the same protocol every time.
				String xmlConsultaSituacao = this.montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo);
				uni = new UniSoapNfseLexsom(url, actionConsultaSituacao, XorStringDecoderB.decryptWithFixedKey(""));
				uni.setEnvelope(xmlConsultaSituacao);
				xmlRetorno = uni.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
				ConsultarSituacaoLoteRpsResposta1 respostaSituacao = (ConsultarSituacaoLoteRpsResposta1) XStreamUtil
						.toObject(xmlRetorno, ConsultarSituacaoLoteRpsResposta1.class);
				aguardando = respostaSituacao.getSituacao() != null && !respostaSituacao.getSituacao().equals("")
						&& !respostaSituacao.getSituacao().equals(XorStringDecoderB.decryptWithFixedKey(""));
			}
			// The situation never reached the final value within the limit. The result carries the
			// lot number and the protocol as authenticity code, but no reply XML and no notes.
			if (aguardando) {
				retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(XorStringDecoderB.decryptWithFixedKey(""))
						.comXmlEnvio(xmlEnvio).comCodigoLote(resposta.getNumeroLote())
						.comCodigoAutenticidade(protocolo);
			} else {
				// The lot is queried only after polling ends on an empty, missing or final
				// situation.
				String xmlConsultaLote = this.montaXmlConsultaLoteVersao1(parametros, prestador, protocolo);
				uni = new UniSoapNfseLexsom(url, actionConsultaLote, XorStringDecoderB.decryptWithFixedKey(""));
				uni.setEnvelope(xmlConsultaLote);
				xmlRetorno = uni.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
				ConsultarLoteRpsResposta1 respostaConsultaLote = (ConsultarLoteRpsResposta1) XStreamUtil
						.toObject(xmlRetorno, ConsultarLoteRpsResposta1.class);
				StringBuilder mensagems = new StringBuilder();
				ListaMensagemRetorno listaMensagemRetorno = respostaConsultaLote.getListaMensagemRetorno();
				if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null) {
					// The reply messages are joined in the order received into one text for the
					// result.
					for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
						if (mensagems.length() > 0) {
							mensagems.append("");
						}
						mensagems.append(mensagemRetorno.getMensagem());
					}
				}
				retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagems.toString())
						.comXmlRetorno(xmlRetorno).comXmlEnvio(xmlEnvio).comCodigoLote(resposta.getNumeroLote())
						.comCodigoAutenticidade(protocolo);
				if (respostaConsultaLote.getListaNfse() != null) {
					List<TcCompNfse1> compNfse = respostaConsultaLote.getListaNfse().getCompNfse();
					// Each CompNfse becomes one NFSeRetornoLote. The RPS number comes from
					// IdentificacaoRps and the NFS-e number from InfNfse, and the link stays null.
					for (TcCompNfse1 tcCompNfse : compNfse) {
						String numNotaFiscal = tcCompNfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
						String numero = tcCompNfse.getNfse().getInfNfse().getNumero();
						String link = null;
						String codigoVerificacao = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();
						String serie = tcCompNfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie();
						// The authorized XML is fetched per note through the inherited
						// buscarXmlNfse, using the verification code, series, numbers and lot
						// protocol.
						String xmlNfse = this.buscarXmlNfse(proxy, signature, parametros, prestador, codigoVerificacao,
								serie, link, numero, numNotaFiscal, null, protocolo);
						NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numNotaFiscal)
								.comNumeroNfse(numero).comLinkNfse(link).comCodigoVerificacao(codigoVerificacao)
								.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA
										: StatusNfse.REJEITADA)
								.comXmlAutorizado(xmlNfse);
						// The message is a fixed prefix followed by the description of the status
						// just chosen, so it must be set after comStatus.
						nfseRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetornoLote.getStatus().getDescricao());
						retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
					}
				}
			}
		} else if (resposta.getListaMensagemRetorno() != null
				&& resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
			// The messages are joined with a decoded separator, shown to the listener, and then
			// thrown as UnicoMensagemUsuarioException, so the caller gets no RetornoProvedor on
			// this path.
			StringBuilder mensagems = new StringBuilder();
			List<TcMensagemRetorno> listaMensagemRetorno = resposta.getListaMensagemRetorno().getMensagemRetorno();
			for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno) {
				if (mensagems.length() > 0) {
					mensagems.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagems.append(mensagemRetorno.getMensagem());
			}
			listenerProcesso.mandarMensagem(mensagems.toString(), true);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagems.toString());
		}
		return retornoProvedor;
	}

	/**
	 * The motive is recorded on the rps before delegating, and the cancellation XML is built from
	 * that rps.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros,
			Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
		rps.comMotivoCancelamento(motivoCancelamento);
		return this.cancelarRpsVersao1(signature, parametros, prestador, rps);
	}

	private RetornoProvedor cancelarRpsVersao1(SignatureNFSe signature, Parametros parametros, Prestador prestador,
			Rps rps) throws UnicoMensagemUsuarioException {
		String xmlEnvio = this.montaXmlCancelamentoVersao1(parametros, rps, prestador);
		// Signing happens before the marker trim and before saving, so the stored and sent XML are
		// both the signed form.
		xmlEnvio = signature.assinarDocumentoDeCancelamento(xmlEnvio);
		if (xmlEnvio.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
			xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
		}
		this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.formataDataHora(DataHoraFactory.getDataHora(), ""))
						.append(XorStringDecoderB.decryptWithFixedKey("")).toString(),
				xmlEnvio);
		MunicipiosNfseUnico municipioNfse = this.getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String action = XorStringDecoderB.decryptWithFixedKey("");
		UniSoapNfseLexsom uni = new UniSoapNfseLexsom(url, action, XorStringDecoderB.decryptWithFixedKey(""));
		uni.setEnvelope(xmlEnvio);
		String xmlRetorno = uni.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
		// The reply is saved under a fixed name with no timestamp, so each cancellation writes to
		// the same file name in that directory.
		this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);
		CancelarNfseResposta1 respostaCancelar = (CancelarNfseResposta1) XStreamUtil.toObject(xmlRetorno,
				CancelarNfseResposta1.class);
		// The status starts as REJEITADA and becomes CANCELADA only when both the cancelamento
		// element and its confirmacao are present, whether or not messages came back.
		StatusNfse statusNfse = StatusNfse.REJEITADA;
		if (respostaCancelar.getCancelamento() != null && respostaCancelar.getCancelamento().getConfirmacao() != null) {
			statusNfse = StatusNfse.CANCELADA;
		}
		StringBuilder mensagems = new StringBuilder();
		List<TcMensagemRetorno> listaMensagemRetorno = respostaCancelar.getListaMensagemRetorno() != null
				? respostaCancelar.getListaMensagemRetorno().getMensagemRetorno() : null;
		if (listaMensagemRetorno != null) {
			for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno) {
				if (mensagems.length() > 0) {
					mensagems.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagems.append(mensagemRetorno.getMensagem());
			}
		}
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(mensagems.toString())
				.comXmlEnvio(xmlEnvio).comXmlRetorno(xmlRetorno);
	}

	/**
	 * Only urlLink and numeroInicial are forwarded: urlLink fills the series argument and
	 * numeroInicial the number; all other arguments are not used by this provider.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros,
			Prestador prestador, String numero, String urlLink, String serie, String tipo, String numeroInicial,
			String numeroFinal, Long registrosPorPagina, String numeroCodigoAutenticidade,
			LocalDate localDataEmissao) throws UnicoMensagemUsuarioException {
		return this.consultaRpsVersao1(parametros, prestador, urlLink, numeroInicial);
	}

	private RetornoProvedor consultaRpsVersao1(Parametros parametros, Prestador prestador, String serie, String numero)
			throws UnicoMensagemUsuarioException {
		String xmlEnvio = this.montaXmlConsultaVersao1(parametros, prestador, numero, serie, false);
		// Unlike send and cancel, the query XML is saved before the marker trim, so the stored
		// file keeps the text before the marker.
		this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);
		if (xmlEnvio.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
			xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
		}
		MunicipiosNfseUnico municipioNfse = this.getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
		String action = XorStringDecoderB.decryptWithFixedKey("");
		UniSoapNfseLexsom uni = new UniSoapNfseLexsom(url, action, XorStringDecoderB.decryptWithFixedKey(""));
		uni.setEnvelope(xmlEnvio);
		String xmlRetorno = uni.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
		ConsultarNfseRpsResposta1 consulta = (ConsultarNfseRpsResposta1) XStreamUtil.toObject(xmlRetorno,
				ConsultarNfseRpsResposta1.class);
		StringBuilder mensagems = new StringBuilder();
		// AGUARDANDO_RETORNO remains when the reply has no CompNfse and no message code matches
		// the prefix checked below.
		StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
		if (consulta.getCompNfse() != null) {
			// A present CompNfse means CANCELADA when it holds an NfseCancelamento and AUTORIZADA
			// otherwise, each with its own fixed message.
			if (consulta.getCompNfse().getNfseCancelamento() != null) {
				statusNfse = StatusNfse.CANCELADA;
				mensagems.append(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				statusNfse = StatusNfse.AUTORIZADA;
				mensagems.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		ListaMensagemRetorno listaMensagens;
		if ((listaMensagens = consulta.getListaMensagemRetorno()) != null) {
			for (TcMensagemRetorno mensagem : listaMensagens.getMensagemRetorno()) {
				// Any message whose code starts with the decoded prefix turns the status into
				// REJEITADA, overriding an AUTORIZADA or CANCELADA set above.
				if (mensagem.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
					statusNfse = StatusNfse.REJEITADA;
				}
				if (mensagems.length() > 0) {
					mensagems.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagems.append(mensagem.getMensagem());
			}
		}
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse)
				.comMensagem(mensagems.toString());
		// The NFS-e numbers, the verification code used as authenticity code, and the reply XML
		// are attached only when CompNfse is present; otherwise the result has just a status and
		// messages.
		if (consulta.getCompNfse() != null) {
			String numNotaFiscal = consulta.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
			String numero2 = consulta.getCompNfse().getNfse().getInfNfse().getNumero();
			String link = null;
			String codigoVerificacao = consulta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			retornoProvedor.comNumeroNotaFiscal(numNotaFiscal).comNumero(numero2).comLinkNFSe(link)
					.comCodigoAutenticidade(codigoVerificacao).comXmlRetorno(xmlRetorno);
		}
		return retornoProvedor;
	}

	/**
	 * Returns one fixed string whatever the parametros hold.
	 */
	@Override
	protected String getUrlProvedor(Parametros parametros) {
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
		// The digits-only form of the service item code is converted to a BigDecimal and divided
		// by Util.CEM; a null or empty form returns null.
		String codigoItemSoNumeros = Util.apenasNumeros(servico.getCodigoItemListaServico());
		if (Util.stringNullOrEmpty(codigoItemSoNumeros)) {
			return null;
		}
		BigDecimal division = new BigDecimal(codigoItemSoNumeros);
		String value = division.divide(Util.CEM).toString();
		return value;
	}

	/**
	 * Always true, so items are grouped by service code for every parameter set.
	 */
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
		return true;
	}

	/**
	 * Always null, so no municipal taxation code is supplied by this provider.
	 */
	@Override
	protected String getCodigoTributacaoMunicipio(Servico servico) {
		return null;
	}

	/**
	 * Adds nothing to the superclass rate; the result is the inherited version 1 ISS rate.
	 */
	@Override
	protected BigDecimal getAliquotaISSVersao1(Parametros parametros, Servico servico) {
		return super.getAliquotaISSVersao1(parametros, servico);
	}

}
