/*
 * Issues, queries and cancels service invoices against the GISS web service by adapting the ABRASF
 * provider base. Each operation builds a GISS request object from Prestador and Rps data,
 * serializes it with XStreamUtil and signs it through SignatureNFSe. It then wraps the request in
 * a SOAP envelope with the header from getXmlCabecalho and posts it to the address chosen by
 * getUrlTransmissao. In enviarRps the local envioSincrono flag is set to false, so a lote is sent
 * asynchronously and consultarEnvioLoteVersao2 polls with the returned protocol. Replies are
 * turned into RetornoProvedor objects carrying a status, concatenated messages and, when the reply
 * has them, IBS/CBS values read by getValoresIBSCBS through null-tolerant helpers.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.DestinatarioServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSFedRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSMunRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSUfRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSValoresRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSeRetornoIbsCbs;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.CancelarNfseEnvioGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.ConsultarLoteRpsEnvioGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.ConsultarNfseRpsEnvioGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.EnviarLoteRpsEnvioGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.EnviarLoteRpsSincronoEnvioGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcContatoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcCpfCnpjGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcDadosServicoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcDadosTomadorGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcDeclaracaoPrestacaoServicoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcEnderecoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcIdentificacaoNfseGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcIdentificacaoPrestadorGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcIdentificacaoRpsGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcIdentificacaoTomadorGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcInfDeclaracaoPrestacaoServicoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcInfPedidoCancelamentoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcInfRpsGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcListaRpsGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcLoteRpsGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcPedidoCancelamentoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcPrestadorGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcValoresDeclaracaoServicoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.ConsultarLoteRpsRespostaGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.ConsultarNfseRpsRespostaGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.IBSCBSGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.IBSCBSGrupoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.IBSCBSTributacaoRegularGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.IBSCBSTributosGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.IBSCBSValoresGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.PercentualTotalTributosGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.PisCofinsGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.TcCompNfseGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.TotalTributosGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.TributosFederaisGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.ValoresTributosGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

/**
 * Relies on inherited helpers such as buscarXmlNfse, getSenhaPrestador, getDiscriminacaoServicos,
 * getResponsavelRetencao and getSslConnectionFactory, and overrides the base hooks for URLs,
 * parameters, value extraction and XML building.
 */
public class ProvedorGiss extends ProvedorAbrasf {

	/**
	 * The transmissor goes to the base class, and this class later reaches it through
	 * getTransmissor to save the outgoing XML files.
	 */
	public ProvedorGiss(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}
	
	@Override
	public Parametro[] getParametro() {
		// Starts from the base parameter list, so every ABRASF parameter stays first and in its
		// original order.
		Parametro[] parametro = super.getParametro();
		// Arrays.copyOf grows the array by two and fills the new slots with null, and the next two
		// assignments replace them. If the number of added parameters changes, the size and both
		// indexes must change together.
		parametro = Arrays.copyOf(parametro, parametro.length + 2);
		parametro[parametro.length - 2] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
		parametro[parametro.length - 1] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
		return parametro;
	}

	/**
	 * Returns null rather than an array, so any code that iterates this result needs a null check.
	 */
	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		return null;
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String serie, String numeroNotaFiscal, String numeroNfse, String numeroLote,
			String numeroRps, String codigoVerificacao, Long idKeyConsulta, String protocolo, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
		proxy = null;

		// Dados escritos/montandos para a consulta
		String xml = montaXmlConsulta(prestador, numeroRps, numeroNotaFiscal);

		// Validação Xsd e assinatura para o xml de consulta
		String xmlAssinado = signatureNFSe.assinarDocumento(xml, decryptWithFixedKey(""));

		// The municipality is looked up by the prestador's IBGE code. getUrlTransmissao prefers an
		// explicit URL parameter and otherwise picks the production or homologation URL of that
		// municipality.
		String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);

		// Envio para web service da prefeitura
		UniSoapNfseGiss uniSOAP = new UniSoapNfseGiss(urlTransmissao, decryptWithFixedKey(""), decryptWithFixedKey(""));
		uniSOAP.setEnvelope(getXmlCabecalho(), xmlAssinado);
		// consumirEx returns the raw response text. A null or empty answer stops the method on the
		// next check with REJEITADA and an empty xmlRetorno, before any parsing is tried.
		String retorno = uniSOAP.consumirEx(getSslConnectionFactory(urlTransmissao), "");
		if (Util.stringNullOrEmpty(retorno)) {
			return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(decryptWithFixedKey("")).comXmlRetorno("");
		}

		// The status starts as REJEITADA. It changes only when the reply holds a CompNfse:
		// CANCELADA when that note carries a cancellation block, AUTORIZADA otherwise.
		ConsultarNfseRpsRespostaGiss consultaNFSe = (ConsultarNfseRpsRespostaGiss) XStreamUtil.toObject(retorno, new Class[]{ConsultarNfseRpsRespostaGiss.class});
		StringBuilder mensagens = new StringBuilder();
		StatusNfse status = StatusNfse.REJEITADA;
		if (consultaNFSe.getCompNfse() != null) {
			if (consultaNFSe.getCompNfse().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				mensagens.append(decryptWithFixedKey(""));
			} else {
				status = StatusNfse.AUTORIZADA;
				mensagens.append(decryptWithFixedKey(""));
			}
		}
		// The message loop runs after the CompNfse check on purpose. A message whose code starts
		// with either tested prefix turns the status back to REJEITADA even when a note was found,
		// so an authorized note plus such a message is reported as rejected.
		if ((consultaNFSe.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(consultaNFSe.getListaMensagemRetorno().getMensagemRetorno()))) {
			for (TcMensagemRetorno mensagemRetorno : consultaNFSe.getListaMensagemRetorno().getMensagemRetorno()) {
				if ((mensagemRetorno.getCodigo().startsWith(decryptWithFixedKey("")) || (mensagemRetorno.getCodigo().startsWith("")))) {
					status = StatusNfse.REJEITADA;
				}
				// Each message is written as code, separator, text, line separator and then the
				// correction, or nothing when the correction is null. Messages follow each other
				// with no extra separator.
				mensagens.append(mensagemRetorno.getCodigo()).append(decryptWithFixedKey("")).append(mensagemRetorno.getMensagem())
						.append(Util.lineSeparator).append(mensagemRetorno.getCorrecao() == null ? "" : mensagemRetorno.getCorrecao());
			}
		}

		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(mensagens.toString())
				.comXmlRetorno(
						XStreamUtil.toXml(consultaNFSe, true, new Class[]{ConsultarNfseRpsResposta2.class}));
		// The chains below assume the CompNfse holds Nfse, InfNfse, the declaration, its RPS and
		// IdentificacaoRps. A reply that lacks any of them throws NullPointerException here
		// instead of returning a status.
		if (consultaNFSe.getCompNfse() != null) {
			// The caller's numeroNotaFiscal, numeroNfse and codigoVerificacao parameters are
			// overwritten with the values the service returned. From here on the result reflects
			// the service's view and not the query arguments.
			numeroNotaFiscal = consultaNFSe.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			numeroNfse = consultaNFSe.getCompNfse().getNfse().getInfNfse().getNumero();
			codigoVerificacao = consultaNFSe.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			
			retornoProvedor.comNumeroNotaFiscal(numeroNotaFiscal)
				.comNumero(numeroNfse)
				.comLinkNFSe(null)
				.comCodigoAutenticidade(codigoVerificacao);
			
			TcCompNfseGiss compNfse = consultaNFSe.getCompNfse();
			// getValoresIBSCBS returns null when the reply has no IBS/CBS group. In that case no
			// IBS/CBS data is attached and the rest of the result is unchanged.
			NFSeRetornoIbsCbs valoresIBSCBS = getValoresIBSCBS(compNfse.getGrupoInformacoesIBSCBS());
			if (valoresIBSCBS != null) {
				IBSCBSGiss ibscbs = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getServico().getValores().getIBSCBS();
				// Overwrites the base that getValoresIBSCBS read from the reply's totals with vBC
				// from the service values of the declaration. When that declaration has no IBSCBS
				// block the base becomes ZERO. A present IBSCBS block with null getValores() would
				// throw here.
				valoresIBSCBS.setBase(ibscbs != null ? ibscbs.getValores().getvBC() : BigDecimal.ZERO);
				retornoProvedor.setRetornoIbsCbs(valoresIBSCBS);
			}
			
		}
		return retornoProvedor;
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
		// Gerando xml para o prestador selecionado
		boolean envioSincrono = false;
		// Informs the listener before the XML is built and signed. The false flag here, against
		// true on the later messages, marks this step as not yet finished.
		listener.mandarMensagem(decryptWithFixedKey(""), false);
		
		// Validação Xsd e assinatura para o xml de envio
		String xmlEnvio = signatureNFSe.assinarDocumentoDeEnvio(montaXmlEnvio(parametros, prestador, listaRps, envioSincrono), envioSincrono);

		// Criando arquivo xml de envio
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, decryptWithFixedKey("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(decryptWithFixedKey("")).toString(), xmlEnvio);

		RetornoProvedor retornoProvedor;
		
		String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);

		// Envio para o web service da prefeitura
		if (envioSincrono) {
			UniSoapNfseGiss uniSOAP = new UniSoapNfseGiss(urlTransmissao, decryptWithFixedKey(""), decryptWithFixedKey(""));
			uniSOAP.setEnvelope(getXmlCabecalho(), xmlEnvio);
			EnviarLoteRpsSincronoResposta2 resposta = uniSOAP.consumir(getSslConnectionFactory(urlTransmissao), EnviarLoteRpsSincronoResposta2.class);
			listener.mandarMensagem(decryptWithFixedKey(""), true);

			StringBuilder mensagens = new StringBuilder();
			if ((resposta.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(resposta.getListaMensagemRetorno().getMensagemRetorno()))) {
				for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
					mensagens.append(mensagemRetorno.getCodigo()).append(decryptWithFixedKey("")).append(mensagemRetorno.getMensagem()).append(Util.lineSeparator)
							.append(mensagemRetorno.getCorrecao() == null ? "" : mensagemRetorno.getCorrecao());
				}
			}
			// No overall status is set on this result. Callers read the per-note statuses added in
			// the loop below, and only the messages and the sent XML sit at lote level.
			retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagens.toString()).comXmlEnvio(xmlEnvio);

			if ((resposta.getListaNfse() != null) && (resposta.getListaNfse().getCompNfse() != null)) {
				// Juntando as informações sobre notas enviadas para registrar no sistema
				for (TcCompNfse2 nota : resposta.getListaNfse().getCompNfse()) {
					String numeroRps = nota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					String numeroNfse = nota.getNfse().getInfNfse().getNumero();
					String codigoVerificacao = nota.getNfse().getInfNfse().getCodigoVerificacao();
					// buscarXmlNfse fetches each note's authorized XML by verification code,
					// series, NFSe number and RPS number, with no protocol. This costs one extra
					// request per note.
					String xmlAutorizado = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoVerificacao, nota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, null);

					NFSeRetornoLote uniNFSeRetorno = NFSeRetornoLote.novaNFSeRetorno()
							.comNumeroRps(numeroRps)
							.comNumeroNfse(numeroNfse)
							.comLinkNfse(null)
							.comCodigoVerificacao(codigoVerificacao)
							.comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
							.comXmlAutorizado(xmlAutorizado);
					uniNFSeRetorno.comMensagem(decryptWithFixedKey("") + uniNFSeRetorno.getStatus().getDescricao());
					retornoProvedor.addNfseRetornoLote(uniNFSeRetorno);
				}
			}
			
		} else {
			// CRIANDO OBJETO PARA ENVIO
			UniSoapNfseGiss uniSOAP = new UniSoapNfseGiss(urlTransmissao, decryptWithFixedKey(""), decryptWithFixedKey(""));
			uniSOAP.setEnvelope(getXmlCabecalho(), xmlEnvio);
			EnviarLoteRpsResposta2 retorno = uniSOAP.consumir(getSslConnectionFactory(urlTransmissao), EnviarLoteRpsResposta2.class);
			listener.mandarMensagem(decryptWithFixedKey(""), true);
			listener.mandarMensagem(decryptWithFixedKey(""), true);
			// In the asynchronous branch a non-empty protocol means the lote was accepted for
			// processing. The result then comes from polling with that protocol and gets the lote
			// number and the sent XML added to it.
			String protocolo = retorno.getProtocolo();
			if (!Util.stringNullOrEmpty(protocolo)) {
				// CONSULTA DE ENVIO
				retornoProvedor = consultarEnvioLoteVersao2(proxy, signatureNFSe, parametros, prestador, protocolo)
						.comCodigoLote(retorno.getNumeroLote())
						.comXmlEnvio(xmlEnvio);
			} else {
				// Montando mensagem de erro de retorno
				StringBuilder mensagens = new StringBuilder();
				if ((retorno.getListaMensagemRetorno() != null) && (retorno.getListaMensagemRetorno().getMensagemRetorno() != null)) {
					for (TcMensagemRetorno mensagemRetorno : retorno.getListaMensagemRetorno().getMensagemRetorno()) {
						// The separator goes only between entries, so the first message has no
						// leading separator. Each entry is code, separator, text, line separator
						// and correction.
						if (mensagens.length() > 0) {
							mensagens.append(decryptWithFixedKey(""));
						}
						mensagens.append(mensagemRetorno.getCodigo()).append(decryptWithFixedKey("")).append(mensagemRetorno.getMensagem()).append(Util.lineSeparator).append(mensagemRetorno.getCorrecao());
					}
				}
				// An async send without a protocol is always REJEITADA. The message is a fixed
				// prefix, followed by a newline and the collected service messages only when there
				// were any.
				retornoProvedor = RetornoProvedor.novoRetornoProvedor()
						.comStatusNfse(StatusNfse.REJEITADA)
						.comMensagem(decryptWithFixedKey("") + (mensagens.length() > 0 ? "\n" + mensagens.toString() : ""));
			}
		}

		return retornoProvedor;
	}

	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
		int intervalo;

		try {
			// The wait before the first query comes from a parameter in seconds. A missing
			// parameter (UnicoMensagemUsuarioException) or a non-numeric value
			// (NumberFormatException) falls back to 10, so the default first wait is 10 * 1000 =
			// 10000 ms.
			intervalo = Integer.parseInt(parametros.getString(decryptWithFixedKey("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
			intervalo = 10;
		}
		Util.espera(intervalo * 1000);

		// Validação Xsd e assinatura para o xml de consulta
		String xmlAssinado = signatureNFSe.assinarDocumento(montaXmlConsultaLoteVersao2(parametros, prestador, protocolo), decryptWithFixedKey(""));

		String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);

		// Envio para o web service da prefeitura
		UniSoapNfseGiss uniSOAP = new UniSoapNfseGiss(urlTransmissao, decryptWithFixedKey(""), decryptWithFixedKey(""));
		uniSOAP.setEnvelope(getXmlCabecalho(), xmlAssinado);

		// The loop stops as soon as processado is true or the attempt count reaches
		// getNumeroTentativas. Each attempt first sleeps 3000 ms, so with the default of 30
		// attempts and the default 10 s initial wait the worst case is 10 + 30 * 3 = 100 seconds
		// plus call time.
		boolean processado = false;

		// Aguarda antes de cada consulta ate o lote ser processado ou acabarem as tentativas
		int tentativas = 0;
		int numeroTentativas = getNumeroTentativas(parametros);
		// Starts from an empty response object. If getNumeroTentativas yields a negative count the
		// loop never runs, and the message and note reading below works on this empty object,
		// which gives an empty result with no notes.
		ConsultarLoteRpsRespostaGiss consulta = new ConsultarLoteRpsRespostaGiss();
		while ((!processado) && (tentativas < numeroTentativas)) {
			Util.espera(3000);
			tentativas++;
			consulta = uniSOAP.consumir(getSslConnectionFactory(urlTransmissao), ConsultarLoteRpsRespostaGiss.class);
			// Only the two situation codes compared here end the polling. Any other situation,
			// including one reported while the lote is still being processed, leads to another
			// attempt until the limit is reached.
			processado = ((consulta.getSituacao().equals("")) || (consulta.getSituacao().equals(decryptWithFixedKey(""))));
		}

		StringBuilder mensagens = new StringBuilder();
		// Lote-level messages are collected first and general return messages after them. Only the
		// message text is kept, not the codes, and the separator is added between entries only.
		if ((consulta.getListaMensagemRetornoLote() != null) && (!Util.listNullOrEmpty(consulta.getListaMensagemRetornoLote().getMensagemRetorno()))) {
			for (TcMensagemRetornoLote mensagem: consulta.getListaMensagemRetornoLote().getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append("");
				}
				mensagens.append(mensagem.getMensagem());
			}
		}

		if ((consulta.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(consulta.getListaMensagemRetorno().getMensagemRetorno()))) {
			for (TcMensagemRetorno mensagem : consulta.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append("");
				}
				mensagens.append(mensagem.getMensagem());
			}
		}

		// No overall status and no return XML are set. Each processed note becomes its own
		// NFSeRetornoLote with its own status, so an empty note list gives a result that holds
		// only messages.
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagens.toString()).comXmlRetorno(null);
		if (consulta.getListaNfse() != null) {
			for (TcCompNfseGiss nota : consulta.getListaNfse().getCompNfse()) {
				String numeroRps = nota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numeroNfse = nota.getNfse().getInfNfse().getNumero();
				String codigoVerificacao = nota.getNfse().getInfNfse().getCodigoVerificacao();
				// Unlike the synchronous path, this call passes the protocol along with the
				// verification code, series, NFSe number and RPS number.
				String xmlAutorizado = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoVerificacao, nota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse,
						numeroRps, null, protocolo);
				NFSeRetornoLote loteRetorno = NFSeRetornoLote.novaNFSeRetorno()
						.comNumeroRps(numeroRps)
						.comNumeroNfse(numeroNfse)
						.comLinkNfse(null)
						.comCodigoVerificacao(codigoVerificacao)
						.comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
						.comXmlAutorizado(xmlAutorizado);
				loteRetorno.comMensagem(decryptWithFixedKey("") + loteRetorno.getStatus().getDescricao());
				
				// Same IBS/CBS handling as in consultarRps: skipped when the note has no group,
				// and otherwise the base is replaced by vBC from the declaration's service values,
				// or ZERO when the declaration has no IBSCBS block.
				NFSeRetornoIbsCbs valoresIBSCBS = getValoresIBSCBS(nota.getGrupoInformacoesIBSCBS());
				if (valoresIBSCBS != null) {
					IBSCBSGiss ibscbs = nota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getServico().getValores().getIBSCBS();
					valoresIBSCBS.setBase(ibscbs != null ? ibscbs.getValores().getvBC() : BigDecimal.ZERO);
					loteRetorno.setRetornoIbsCbs(valoresIBSCBS);
				}
				
				retornoProvedor.addNfseRetornoLote(loteRetorno);
			}
		}

		return retornoProvedor;
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		// The reason is stored on the caller's Rps first because montaXmlCancelamento reads it
		// back through getMotivoCancelamento as the cancellation code. Changing this order would
		// send a stale or null reason.
		rps.comMotivoCancelamento(motivo);
		String xml = montaXmlCancelamento(rps, prestador, parametros);

		// assinando o xml
		xml = signatureNFSe.assinarDocumentoDeCancelamento(xml);
		String xmlAssinado = xml;
		String xmlEnvio = xmlAssinado;
		// Keeps only the signed text after the first occurrence of the marker, skipping two
		// characters from its position. If the marker is missing, indexOf returns -1 and the cut
		// starts at index 1, dropping just the first character.
		xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(decryptWithFixedKey("")) + 2);
		// Criando arquivo xml de envio
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, decryptWithFixedKey("")).append(rps.getNumero()).append(decryptWithFixedKey("")).toString(),
																													xmlEnvio);
		
		signatureNFSe = null;

		String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);

		// Envio para o web service da prefeitura
		UniSoapNfseGiss uniSOAP = new UniSoapNfseGiss(urlTransmissao, decryptWithFixedKey(""), decryptWithFixedKey(""));
		uniSOAP.setEnvelope(getXmlCabecalho(), xmlEnvio);

		CancelarNfseResposta2 resposta = uniSOAP.consumir(getSslConnectionFactory(urlTransmissao), CancelarNfseResposta2.class);
		StringBuilder mensagens = new StringBuilder();
		// Cancellation is assumed to have worked unless the reply lists messages. Any message at
		// all switches the status to REJEITADA, and the confirmation text is appended only while
		// the status is still CANCELADA.
		StatusNfse status = StatusNfse.CANCELADA;
		if ((resposta.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(resposta.getListaMensagemRetorno().getMensagemRetorno()))) {
			status = StatusNfse.REJEITADA;
			for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append(decryptWithFixedKey(""));
				}
				mensagens.append(mensagemRetorno.getCodigo()).append(decryptWithFixedKey("")).append(mensagemRetorno.getMensagem());
			}
		}
		if (StatusNfse.CANCELADA.equals(status)) {
			mensagens.append(decryptWithFixedKey(""));
		}
		return RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(status)
				.comMensagem(mensagens.toString())
				.comXmlEnvio(xmlEnvio)
				.comXmlRetorno(XStreamUtil.toXml(resposta, true, new Class[]{CancelarNfseResposta2.class}));
	}

	@Override
	protected String getUrlProvedor(Parametros parametros) {
		// A fixed address that does not depend on the parameters. The actual endpoint used for
		// calls comes from getUrlTransmissao.
		return decryptWithFixedKey("");
	}

	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return true;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		// A fixed size of 255 reported to the base class for the additional service information.
		return 255;
	}

	@Override
	public String getNomeConfiguracaoAdicional1() {
		return decryptWithFixedKey("");
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		// Grouping by service code is on for transmission but off for printing (see the next
		// method), which fits the one-service-per-RPS rule in montaXmlEnvio.
		return true;
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected String getVersaoLote2(Parametros parametros) {
		return decryptWithFixedKey("");
	}

	@Override
	public String getIdInfRps(Rps rps) {
		// Returning null leaves the Id of InfRps unset in montaXmlEnvio, while the declaration Id
		// comes from getIdDeclaracaoPrestacaoServico.
		return null;
	}

	@Override
	protected String isProducao(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Returns the raw parameter text instead of a boolean; callers compare it themselves.
		return parametros.getString(decryptWithFixedKey(""));
	}

	/**
	 * Controlar se é producao ou não dinanicamente
	 *
	 * @param municipio
	 * @param parametros
	 */
	@Override
	public String getUrlTransmissao(MunicipiosNfseUnico municipio, Parametros parametros) throws UnicoMensagemUsuarioException {
		String url = "";
		String urlParametro = "";

		try {
			// An explicit URL parameter always wins and is returned unchanged, whatever the
			// environment. A lookup failure counts as no URL.
			urlParametro = url = parametros.getString(decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException e) {
			urlParametro = url = "";
		}

		if (Util.stringNullOrEmpty(urlParametro) && (municipio != null)) {
			// With no URL parameter and a known municipality, a second parameter picks between the
			// municipality's production and homologation URLs. An exception while reading it is
			// not caught and goes to the caller.
			url = parametros.getString(decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
		}

		// Throws only when there is no URL and no municipality. A known municipality whose chosen
		// URL is empty returns that empty value without an error.
		if (Util.stringNullOrEmpty(url) && municipio == null) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}

		return url;
	}

	private String getXmlCabecalho() {
		// The SOAP header holds a namespace, a layout version and a data version. It is rebuilt
		// and serialized on every call, and each request type uses the same header.
		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setXmlns(decryptWithFixedKey(""));
		cabecalho.setVersao(decryptWithFixedKey(""));
		cabecalho.setVersaoDados(decryptWithFixedKey(""));
		return XStreamUtil.toXml(cabecalho, true, true, new Class[]{Cabecalho.class});
	}

	protected String montaXmlConsulta(Prestador prestador, String numeroRps, String serieRps) throws UnicoMensagemUsuarioException {
		// objeto cpf ou cnpj
		TcCpfCnpjGiss cpfCnpj = new TcCpfCnpjGiss();
		// The prestador is identified by CNPJ when isPessoaJuridica is true and by CPF otherwise,
		// using digits only. The same rule is repeated in each XML builder below.
		if (prestador.isPessoaJuridica()) {
			cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}

		// representa o numero de notas ja emitidas, variando de numero para cada
		// nota
		TcIdentificacaoRpsGiss identificacaoRps = new TcIdentificacaoRpsGiss();
		identificacaoRps.setNumero(numeroRps);
		identificacaoRps.setSerie(serieRps);
		// The type is always RPS; the series comes from the serieRps argument as given.
		identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

		// dados do prestador
		TcIdentificacaoPrestadorGiss identificacaoPrestador = new TcIdentificacaoPrestadorGiss();
		identificacaoPrestador.setCpfCnpj(cpfCnpj);
		identificacaoPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

		ConsultarNfseRpsEnvioGiss consultarNfseRpsEnvio = new ConsultarNfseRpsEnvioGiss();
		// Namespaces are set directly on the root object; the serialization flags used here differ
		// from those of the other builders.
		consultarNfseRpsEnvio.setXmlnstipos("");
		consultarNfseRpsEnvio.setXmlns("");
		consultarNfseRpsEnvio.setIdentificacaoRps(identificacaoRps);
		consultarNfseRpsEnvio.setPrestador(identificacaoPrestador);
		return XStreamUtil.toXml(consultarNfseRpsEnvio, false, true, new Class[]{ConsultarNfseRpsEnvioGiss.class});
	}

	protected String montaXmlEnvio(Parametros parametros, Prestador prestador, List<Rps> listaRps, boolean envioSincrono) throws UnicoMensagemUsuarioException {
		// objeto cpf ou cnpj
		TcCpfCnpjGiss cpfCnpj = new TcCpfCnpjGiss();
		if (prestador.isPessoaJuridica()) {
			cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}
		
		// indice is declared here but not read in the loop.
		int indice = 0;

		// Gerando lista de RPS
		List<TcDeclaracaoPrestacaoServicoGiss> ListaDeclaracaoServico = new ArrayList<TcDeclaracaoPrestacaoServicoGiss>();
		// Builds one declaration per Rps, in list order, and all of them share the same prestador
		// CPF/CNPJ object built above.
		for (Rps rps : listaRps) { // XXX: Precisa usar o List<DeclprePRestacao>
									// para suportar mais de 1 servico por rps no
									// ProvedorGiss /Consolidar

			if (rps.getServicos().size() > 1) {
				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
			}
			
			// True when any service has a non-empty tax classification code; since only one
			// service is allowed, this is that service's code. It controls whether the federal
			// tribute and IBS/CBS blocks are sent.
			final boolean isTributado = rps.getServicos().stream().anyMatch(obj -> Util.stringNullOrEmpty(obj.getCodigoClassificacaoTributaria()) ? false : true);

			// dados do prestador
			TcIdentificacaoPrestadorGiss identificacaoPrestador = new TcIdentificacaoPrestadorGiss();
			identificacaoPrestador.setCpfCnpj(cpfCnpj);
			identificacaoPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
			// The password and secret phrase read from the parameters go into every declaration's
			// prestador identification, but not into the lote-level prestador from
			// getTcPrestadorGiss.
			identificacaoPrestador.setSenha(getSenhaPrestador(parametros));
			identificacaoPrestador.setFraseSecreta(getFraseSecretaPrestador(parametros));

			// cpf ou cnpj do tomador(cliente)
			TcCpfCnpjGiss cpfCnpjTomador = new TcCpfCnpjGiss();
			if (rps.getTomador().isPessoaJuridica()) {
				cpfCnpjTomador.setCnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
			} else {
				cpfCnpjTomador.setCpf(rps.getTomador().getCpfCnpjSomenteNumeros());
			}

			// dados completos do tomador(cliente)
			TcIdentificacaoTomadorGiss identificacaoTomador = new TcIdentificacaoTomadorGiss();
			identificacaoTomador.setCpfCnpj(cpfCnpjTomador);
			if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal())) {
				identificacaoTomador.setInscricaoMunicipal(rps.getTomador().getInscricaoMunicipal());
			}

			// dados de contato do tomador(cliente)
			TcContatoGiss contato = new TcContatoGiss();
			// The tomador's e-mail is required: a missing one aborts the whole lote, not just this
			// RPS.
			if (Util.stringNullOrEmpty(rps.getTomador().getEmail())) {
				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
			}
			contato.addEmail(rps.getTomador().getEmail());
			if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone())) {
				// Drops the first character of the stored phone number before sending; a
				// one-character phone becomes empty.
				contato.addTelefone(rps.getTomador().getTelefone().substring(1));
			}

			// endereco do tomador(cliente)
			TcEnderecoGiss endereco = new TcEnderecoGiss();
			endereco.setBairro(rps.getTomador().getBairro());
			endereco.setCep(rps.getTomador().getCep());
			// For one specific state value the municipality code is left null and omitted. Any
			// other state sends the tomador's IBGE municipality code.
			if (rps.getTomador().getEstado().equals(decryptWithFixedKey(""))) {
				endereco.setCodigoMunicipio(null);
			} else {
				endereco.setCodigoMunicipio(rps.getTomador().getCodigoIBGEMunicipio());
			}
			if (!Util.stringNullOrEmpty(rps.getTomador().getComplemento())) {
				endereco.setComplemento(rps.getTomador().getComplemento());
			}
			endereco.setEndereco(rps.getTomador().getLogradouro());
			endereco.setNumero(rps.getTomador().getNumero());
			endereco.setUf(rps.getTomador().getUf());

			// criando objeto com todos os dados do tomador (cliente)
			TcDadosTomadorGiss tomador = new TcDadosTomadorGiss();
			tomador.setIdentificacaoTomador(identificacaoTomador);
			tomador.setContato(contato);
			tomador.setEndereco(endereco);

			// nome completo tomador(cliente)
			tomador.setRazaoSocial(rps.getTomador().getRazaoSocial());

			// representa o numero de notas ja emitidas, variando de numero para cada
			// nota
			TcIdentificacaoRpsGiss identificacaoRps = new TcIdentificacaoRpsGiss();
			// The RPS number is passed through getNumeroNotaFiscal, so the number sent here
			// matches the one used in getIdDeclaracaoPrestacaoServico.
			identificacaoRps.setNumero(getNumeroNotaFiscal(rps));
			identificacaoRps.setSerie(rps.getSerie());
			identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

			// incluindo dados da prestacao do servico
			TcInfRpsGiss infRps = new TcInfRpsGiss();
			infRps.setDataEmissao(rps.getDataEmissao());
			// getIdInfRps returns null in this class, so the InfRps Id stays empty.
			infRps.setId(getIdInfRps(rps));
			infRps.setIdentificacaoRps(identificacaoRps);
			infRps.setRpsSubstituido(null);
			infRps.setStatus(StatusRpsAbrasf.NORMAL.getId());

			// campo usado no envio de valores
			Servico servico = rps.getServicos().get(0);

			// estrutura para preenchimento dos valores do servico
			TcValoresDeclaracaoServicoGiss valores = new TcValoresDeclaracaoServicoGiss();
			// The rate is null when the service rate is null or zero, and the ISS value is null
			// unless the parameter check in getValorIss passes. In both cases the element is left
			// empty.
			valores.setAliquota(getAliquotaISS(parametros, prestador, rps, servico));
			valores.setValorCofins(getValorCofins(rps));
			valores.setValorCsll(getValorCsll(rps));
			valores.setValorDeducoes(getValorDeducoes(rps, parametros));
			valores.setValorInss(getValorInss(rps));
			valores.setValorIr(getValorIr(rps));
			valores.setValorIss(getValorIss(parametros, prestador, rps, servico));
			valores.setValorPis(getValorPis(rps));
			valores.setValorServicos(getValorServicos(rps));

			// Estrutura para retorno de valores tributos
			if (isTributado) {
				ValoresTributosGiss trib = new ValoresTributosGiss();
				// Tributo PIS / CONFINS
				TributosFederaisGiss tribFederais = new TributosFederaisGiss();
				TotalTributosGiss totTrib = new TotalTributosGiss();
				PisCofinsGiss piscofins = new PisCofinsGiss();
				piscofins.setCST(servico.getCstPisCofins());
				piscofins.setvBCPisCofins(servico.getValorBaseCalculoPIS());
				piscofins.setpAliqPis(servico.getAliquotaRetencaoPIS());
				piscofins.setpAliqCofins(servico.getAliquotaRetencaoCOFINS());
				piscofins.setvPis(servico.getValorRetencaoPIS());
				piscofins.setvCofins(servico.getValorRetencaoCOFINS());
				// Chooses between two retention-type codes depending on whether both the PIS and
				// COFINS retention rates are null or zero.
				piscofins.setTpRetPisCofins(Util.bigDecimalNullOrZero(servico.getAliquotaRetencaoPIS())
						&& Util.bigDecimalNullOrZero(servico.getAliquotaRetencaoCOFINS()) ? "" : "");
				tribFederais.setPiscofins(piscofins);
				trib.setTribFed(tribFederais);
				// Percentual de tributo
				PercentualTotalTributosGiss percTotTrib = new PercentualTotalTributosGiss();
				percTotTrib.setpTotTribMun(servico.getPercImpostoAproximadoMunicipal());
				percTotTrib.setpTotTribEst(servico.getPercImpostoAproximadoEstadual());
				percTotTrib.setpTotTribFed(servico.getPercImpostoAproximadoFederal());
				totTrib.setpTotTrib(percTotTrib);
				trib.setTotTrib(totTrib);
				valores.setTrib(trib);
				// Informações RTC - IBSCBS
				IBSCBSGiss ibscbs = new IBSCBSGiss();
				// Purpose, recipient and a zero reduction are fixed. Only the consumer-final flag,
				// the operation indicator (null when empty) and the classification data come from
				// the RPS and service.
				ibscbs.setFinNFSe(IndicadorFinalidadeEmissaoNFSe.REGULAR);
				ibscbs.setIndFinal(rps.isConsumidorFinal() ? EnumSimNao.SIM : EnumSimNao.NAO);
				ibscbs.setcIndOp(Util.stringNullOrEmpty(rps.getCodigoIndicadorOperacao()) ? null : rps.getCodigoIndicadorOperacao());
				ibscbs.setIndDest(DestinatarioServicoNFSe.PROPRIO);
				IBSCBSGrupoGiss grupo = new IBSCBSGrupoGiss();
				grupo.setcClassTrib(servico.getCodigoClassificacaoTributaria());
				grupo.setCst(servico.getCstIbsCbs());
				// The regular-taxation subgroup is added only when the service has a regular
				// classification code; otherwise it stays null.
				if (!Util.stringNullOrEmpty(servico.getCodigoClassificacaoTribReg())) {
					IBSCBSTributacaoRegularGiss tribRegular = new IBSCBSTributacaoRegularGiss();
					tribRegular.setcClassTribReg(servico.getCodigoClassificacaoTribReg());
					grupo.setgTribRegular(tribRegular);
				}
				IBSCBSTributosGiss tributos = new IBSCBSTributosGiss();
				tributos.setgIBSCBS(grupo);
				IBSCBSValoresGiss valoresIbsCbs = new IBSCBSValoresGiss();
				valoresIbsCbs.setTrib(tributos);
				// The incidence location falls back to the prestador's municipality when the RPS
				// has no service-location code, the same rule as codigoMunicipio below.
				valoresIbsCbs.setcLocalidadeIncid(Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ? prestador.getCodigoIBGEMunicipio() : rps.getCodigoIBGEMunicipioPrestacaoServico());
				valoresIbsCbs.setpRedutor(BigDecimal.ZERO);
				valoresIbsCbs.setvBC(rps.getBaseCalculoIbsCbs());
				ibscbs.setValores(valoresIbsCbs);
				valores.setIBSCBS(ibscbs);
			}

			// campo usado no envio do servico
			TcDadosServicoGiss dadosServico = new TcDadosServicoGiss();
			dadosServico.setCodigoMunicipio(Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ? prestador.getCodigoIBGEMunicipio() : rps.getCodigoIBGEMunicipioPrestacaoServico());
			dadosServico.setCodigoPais(decryptWithFixedKey(""));
			// The municipal taxation code is read twice and set only when non-empty, leaving the
			// field null otherwise.
			if (!Util.stringNullOrEmpty(getCodigoTributacaoMunicipio(servico, parametros))) {
				dadosServico.setCodigoTributacaoMunicipio(getCodigoTributacaoMunicipio(servico, parametros));
			}
			dadosServico.setCodigoNbs(getCodigoNBS(servico, dadosServico));
			dadosServico.setDiscriminacao(getDiscriminacaoServicos(parametros, rps));
			if (servico.getExigibilidadeIss() != null) {
				dadosServico.setExigibilidadeISS(servico.getExigibilidadeIss().getId());
			}

			dadosServico.setIssRetido(getIssRetido(servico, rps.getTomador()));
			// When the service is not taxed at the prestador's municipality, the RPS
			// service-location code is used with no fallback, so an empty value there reaches the
			// XML as given.
			dadosServico.setMunicipioIncidencia(servico.isTributaMunicipioPrestador() ? prestador.getCodigoIBGEMunicipio()
					: rps.getCodigoIBGEMunicipioPrestacaoServico());
			dadosServico.setNumeroProcesso(null);
			dadosServico.setResponsavelRetencao(getResponsavelRetencao(servico, rps.getTomador()));
			dadosServico.setValores(valores);
			// An item list from the base class replaces the single item code. Only when that list
			// is null is the five-character code from getCodigoItemListaServico sent.
			TcListaItensServico listaItensServico = getListaItensServico(rps);
			if (listaItensServico != null) {
				dadosServico.setListaItensServico(listaItensServico);
			} else {
				dadosServico.setItemListaServico(getCodigoItemListaServico(servico, parametros));
			}

			// campo para dados da presaco do servico
			TcInfDeclaracaoPrestacaoServicoGiss infDeclaracaoNfse = new TcInfDeclaracaoPrestacaoServicoGiss();
			infDeclaracaoNfse.setCompetencia(getDataCompetencia(rps));
			infDeclaracaoNfse.setId(getIdDeclaracaoPrestacaoServico(rps));
			// The incentive and Simples Nacional flags each choose between two codes from a
			// boolean: the service's incentive flag, and whether the prestador's enquadramento
			// equals SIMPLES_NACIONAL.
			infDeclaracaoNfse.setIncentivoFiscal(servico.isIncentivoFiscal() ? "" : "");
			infDeclaracaoNfse.setIntermediario(null);
			infDeclaracaoNfse.setOptanteSimplesNacional(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? "" : "");
			infDeclaracaoNfse.setPrestador(identificacaoPrestador);
			// The special regime id is sent only when the prestador has one; otherwise the field
			// is null.
			infDeclaracaoNfse.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao() != null ? prestador.getRegimeEspecialTributacao().getId() : null);
			infDeclaracaoNfse.setRps(infRps);
			infDeclaracaoNfse.setServico(dadosServico);
			infDeclaracaoNfse.setTomadorServico(tomador);

			// incluindo dados da nota global
			TcDeclaracaoPrestacaoServicoGiss declaracaoPrestacaoServico = new TcDeclaracaoPrestacaoServicoGiss();
			declaracaoPrestacaoServico.setInfDeclaracaoPrestacaoServico(infDeclaracaoNfse);
			ListaDeclaracaoServico.add(declaracaoPrestacaoServico);
		}

		// incluindo a lista de rps
		TcListaRpsGiss listaRpsGiss = new TcListaRpsGiss();
		listaRpsGiss.setRps(ListaDeclaracaoServico);

		// capturando o numero do lote da tabela de parâmetros
		Integer numeroLote;
		try {
			// The stored lote number is only read here; the incremented value is not saved by this
			// method. A non-numeric value becomes 0, so the first lote is 1, and a stored 41 gives
			// lote 42 with the Id made of the prefix plus 42. A lookup exception from getString is
			// not caught and goes to the caller.
			numeroLote = Integer.parseInt(parametros.getString(decryptWithFixedKey("")));
		} catch (NumberFormatException e) {
			numeroLote = 0;
		}

		TcLoteRpsGiss lote = new TcLoteRpsGiss();
		lote.setId(decryptWithFixedKey("") + (numeroLote + 1));
		lote.setPrestador(getTcPrestadorGiss(prestador));

		// setando a lista de rps que preenchemos acima
		lote.setListaRps(listaRpsGiss);

		// incrementando e convertendo o numero do lote para String
		lote.setNumeroLote(String.valueOf(numeroLote + 1));
		// The count comes from the input list, which matches the declarations built since every
		// RPS either adds one or aborts.
		lote.setQuantidadeRps(listaRps.size());
		lote.setVersao(decryptWithFixedKey(""));

		// Gerando xml
		if (envioSincrono) {
			EnviarLoteRpsSincronoEnvioGiss enviarLoteRpsSincronoEnvio = new EnviarLoteRpsSincronoEnvioGiss();
			enviarLoteRpsSincronoEnvio.setLoteRps(lote);
			return XStreamUtil.toXml(enviarLoteRpsSincronoEnvio, true, true, new Class[]{EnviarLoteRpsSincronoEnvioGiss.class});
		} else {
			EnviarLoteRpsEnvioGiss enviarLoteRpsEnvio = new EnviarLoteRpsEnvioGiss();
			enviarLoteRpsEnvio.setLoteRps(lote);
			return XStreamUtil.toXml(enviarLoteRpsEnvio, true, true, new Class[]{EnviarLoteRpsEnvioGiss.class});
		}
	}

	@Override
	protected String montaXmlConsultaLoteVersao2(Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
		TcCpfCnpjGiss cpfCnpj = new TcCpfCnpjGiss();
		if (prestador.isPessoaJuridica()) {
			cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}

		TcIdentificacaoPrestadorGiss identificacaoPrestador = new TcIdentificacaoPrestadorGiss();
		identificacaoPrestador.setCpfCnpj(cpfCnpj);
		identificacaoPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

		ConsultarLoteRpsEnvioGiss consultarLoteRpsEnvio = new ConsultarLoteRpsEnvioGiss();
		consultarLoteRpsEnvio.setPrestador(identificacaoPrestador);
		consultarLoteRpsEnvio.setProtocolo(protocolo);
		return XStreamUtil.toXml(consultarLoteRpsEnvio, true, true, new Class[]{ConsultarLoteRpsEnvioGiss.class});
	}

	/**
	 * Public so the lote header can identify the prestador by CPF/CNPJ and municipal registration
	 * without the password fields used inside each declaration.
	 */
	public TcPrestadorGiss getTcPrestadorGiss(Prestador prestador) {
		// objeto cpf ou cnpj
		TcCpfCnpjGiss cpfCnpj = new TcCpfCnpjGiss();
		if (prestador.isPessoaJuridica()) {
			cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}

		// dados do prestador
		TcPrestadorGiss tcPrestador = new TcPrestadorGiss();
		tcPrestador.setCpfCnpj(cpfCnpj);
		tcPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

		return tcPrestador;
	}

	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		// O codigo deve ter 5 digitos
		String codigo = super.getCodigoItemListaServico(servico, parametros);
		if (!Util.stringNullOrEmpty(codigo)) {
			// A code without the separator is treated as digits with two implied decimals. For
			// example 1401 becomes 14.01 and 701 becomes 7.01; the result is then padded on the
			// left to five characters, so 7.01 becomes 07.01.
			if (!codigo.contains(decryptWithFixedKey(""))) {
				codigo = new BigDecimal(codigo).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
			}
		}
		return Util.zeroEsquerda(codigo, 5);
	}

	@Override
	public String getNumeroNotaFiscal(Rps rps) {
		// Passes the RPS note number through Util.tiraZerosDaFrente; this value is used for the
		// RPS number and for the declaration Id.
		return Util.tiraZerosDaFrente(rps.getNumeroNotaFiscal());
	}

	@Override
	public String getIdDeclaracaoPrestacaoServico(Rps rps) {
		// The declaration Id is a fixed prefix followed by the same RPS number sent in
		// IdentificacaoRps, so both stay consistent.
		return new StringBuilder().insert(0, decryptWithFixedKey("")).append(getNumeroNotaFiscal(rps)).toString();
	}

	@Override
	protected BigDecimal getValorDescontoCondicionado(Rps rps) {
		// Sums every service's conditional discount starting from ZERO, so an RPS with no services
		// gives ZERO. A null discount on any service makes BigDecimal.add throw
		// NullPointerException.
		return rps.getServicos().stream()
				.map(Servico::getValorDescontoCondicionado)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
		// Same summing rule as the conditional discount: ZERO for no services, and an exception if
		// any service value is null.
		return rps.getServicos().stream()
				.map(Servico::getValorDescontoIncondicionado)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	protected BigDecimal getValorOutrasRetencoes(Rps rps) {
		// The retention values below are taken directly from the RPS totals, not summed per
		// service.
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
		boolean validar;
		try {
			// ISS is sent only when one of the two parameters equals the compared value, ignoring
			// case, or when reading a parameter fails. Any other configuration returns null and
			// the value is left out of the XML.
			validar = parametros.getString(decryptWithFixedKey("")).equalsIgnoreCase("") || parametros.getString(decryptWithFixedKey(""))
					.equalsIgnoreCase("");
		} catch (UnicoMensagemUsuarioException e) {
			validar = true;
		}

		if (validar) {
			return rps.getValorISS();
		}
		return null;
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

	protected String getCodigoTributacaoMunicipio(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		// A protected hook returning the service's own code, so a subclass can read it from the
		// parameters instead.
		return servico.getCodigoTributacaoMunicipio();
	}

	protected String montaXmlCancelamento(Rps rps, Prestador prestador, Parametros parametros) throws UnicoMensagemUsuarioException {
		TcCpfCnpjGiss cpfCnpj = new TcCpfCnpjGiss();
		if (prestador.isPessoaJuridica()) {
			cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}

		TcIdentificacaoNfseGiss identificacao = new TcIdentificacaoNfseGiss();
		identificacao.setCodigoMunicipio(prestador.getCodigoIBGEMunicipio());
		identificacao.setCpfCnpj(cpfCnpj);
		identificacao.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
		// The NFSe number prefers rps.getNumero() and falls back to the note number when that is
		// empty, so a cancellation can still be built for an RPS that never stored the service's
		// number.
		identificacao.setNumero(Util.stringNullOrEmpty(rps.getNumero()) ? rps.getNumeroNotaFiscal() : rps.getNumero());

		TcInfPedidoCancelamentoGiss infPedidoCancelamento = new TcInfPedidoCancelamentoGiss();
		infPedidoCancelamento.setCodigoCancelamento(rps.getMotivoCancelamento());
		// The request Id is built from the chosen NFSe number, so it must be computed after the
		// identification's number is set.
		infPedidoCancelamento.setId(getIdInfPedidoCancelamento(identificacao));
		infPedidoCancelamento.setIdentificacaoNfse(identificacao);
		infPedidoCancelamento.setChaveAcesso(getChaveAcesso(rps));

		TcPedidoCancelamentoGiss pedido = new TcPedidoCancelamentoGiss();
		pedido.setInfPedidoCancelamento(infPedidoCancelamento);

		CancelarNfseEnvioGiss cancelarNfseEnvio = new CancelarNfseEnvioGiss();
		cancelarNfseEnvio.setPedido(pedido);
		// The requester identification is inherited from the base class and depends on both
		// prestador and parameters.
		cancelarNfseEnvio.setIdentificacaoRequerente(getIdentificacaoRequerente(prestador, parametros));
		return XStreamUtil.toXml(cancelarNfseEnvio, true, true, new Class[]{CancelarNfseEnvioGiss.class});
	}

	public String getIdInfPedidoCancelamento(TcIdentificacaoNfseGiss identificacao) {
		// Concatenation turns a null number into the text "null" instead of throwing.
		return "" + identificacao.getNumero();
	}

	@Override
	protected BigDecimal getAliquotaISS(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
		// A null or zero rate returns null so the element is left out. Other rates are divided by
		// a fixed constant at scale 4 with HALF_EVEN rounding.
		if (Util.bigDecimalNullOrZero(servico.getAliquotaISS())) {
			return null;
		}
		return servico.getAliquotaISS().divide(new BigDecimal(decryptWithFixedKey("")), 4, RoundingMode.HALF_EVEN);
	}

	private int getNumeroTentativas(Parametros parametros){
		int numeroTentativas;

		try {
			// Zero becomes one attempt; a negative value is kept, which makes the polling loop
			// skip every query. Only a lookup exception falls back to 30, and a non-numeric value
			// raises NumberFormatException to the caller.
			numeroTentativas = Integer.parseInt(parametros.getString(decryptWithFixedKey("")));

			if(numeroTentativas == 0){
				numeroTentativas = 1;
			}
		} catch (UnicoMensagemUsuarioException e) {
			numeroTentativas = 30;
		}

		return numeroTentativas;
	}
	
	private String getCodigoNBS(Servico servico, TcDadosServicoGiss dadosServico) {
		// The dadosServico argument is not read. A null or empty NBS code returns null so the
		// field is left unset.
		if (!Util.stringNullOrEmpty(servico.getCodigoNbs())) {
			return servico.getCodigoNbs();
		}
		return null;
	}
	
	private NFSeRetornoIbsCbs getValoresIBSCBS(IBSCBSRetorno ibsCbsRetorno) {
		NFSeRetornoIbsCbs ibsCbs = null;
		// Returns null only when the reply has no IBS/CBS group. Otherwise missing sub-objects are
		// replaced by empty instances and missing totals by ZERO, so the constructor always gets
		// non-null amounts. The rate fields may still be null when their groups were absent.
		if (ibsCbsRetorno != null) {
			final IBSCBSValoresRetorno valores = getValoresRetornoIbsCbs(ibsCbsRetorno);
			final IBSCBSUfRetorno ibsCbsUf = getIbsCbsUfRetorno(valores);
			final IBSCBSMunRetorno ibsCbsMun = getIbsCbsMunRetorno(valores);
			final IBSCBSFedRetorno ibsCbsFed = getCbsRetorno(valores);
			
			final IBSTotalRetorno totIbs = getIbsTotalRetorno(ibsCbsRetorno);
			
			ibsCbs = new NFSeRetornoIbsCbs(getBaseRetornoIbsCbsRetorno(valores),
											getIbsRetorno(totIbs),
											getIbsUfRetorno(totIbs),
											getIbsMunRetorno(totIbs),
											ibsCbsUf.getpIBSUF(),
											ibsCbsUf.getpAliqEfetUF(),
											ibsCbsMun.getpIBSMun(),
											ibsCbsMun.getpAliqEfetMun(),
											getCbs(ibsCbsRetorno),
											ibsCbsFed.getpCBS(),
											ibsCbsFed.getpAliqEfetCBS());
		}
		return ibsCbs;
	}

	private IBSCBSValoresRetorno getValoresRetornoIbsCbs(IBSCBSRetorno ibsCbsRetorno) {
		IBSCBSValoresRetorno valores;
		// Substitutes an empty values object so the UF, municipal, federal and base lookups never
		// see null.
		if ((valores = ibsCbsRetorno.getValores()) == null) {
			valores = new IBSCBSValoresRetorno();
		}
		return valores;
	}

	private IBSCBSUfRetorno getIbsCbsUfRetorno(final IBSCBSValoresRetorno valores) {
		IBSCBSUfRetorno ibsCbsUf;
		if ((ibsCbsUf = valores.getUf()) == null) {
			ibsCbsUf = new IBSCBSUfRetorno();
		}
		return ibsCbsUf;
	}

	private IBSCBSMunRetorno getIbsCbsMunRetorno(final IBSCBSValoresRetorno valores) {
		IBSCBSMunRetorno ibsCbsMun;
		if ((ibsCbsMun = valores.getMun()) == null) {
			ibsCbsMun = new IBSCBSMunRetorno();
		}
		return ibsCbsMun;
	}

	private IBSCBSFedRetorno getCbsRetorno(final IBSCBSValoresRetorno valores) {
		IBSCBSFedRetorno ibsCbsFed;
		if ((ibsCbsFed = valores.getFed()) == null) {
			ibsCbsFed = new IBSCBSFedRetorno();
		}
		return ibsCbsFed;
	}

	private IBSTotalRetorno getIbsTotalRetorno(IBSCBSRetorno ibsCbsRetorno) {
		IBSTotalRetorno totIbs = null;
		// Reads the IBS total from TotCIBS when present and uses an empty total when either level
		// is missing.
		if (ibsCbsRetorno.getTotCIBS() != null) {
			totIbs = ibsCbsRetorno.getTotCIBS().getgIBS();
		}
		if (totIbs == null) {
			totIbs = new IBSTotalRetorno();
		}
		return totIbs;
	}

	private BigDecimal getBaseRetornoIbsCbsRetorno(final IBSCBSValoresRetorno valores) {
		BigDecimal base;
		if ((base = valores.getvBC()) == null) {
			base = BigDecimal.ZERO;
		}
		return base;
	}

	private BigDecimal getIbsRetorno(final IBSTotalRetorno totIbs) {
		BigDecimal vIbs;
		if ((vIbs = totIbs.getvIBSTot()) == null) {
			vIbs = BigDecimal.ZERO;
		}
		return vIbs;
	}

	private BigDecimal getIbsUfRetorno(final IBSTotalRetorno totIbs) {
		BigDecimal vIbsUf = null;
		// ZERO when either the UF total group or its value is missing.
		if (totIbs.getgIBSUFTot() != null) {
			vIbsUf = totIbs.getgIBSUFTot().getvIBSUF();
		}
		if (vIbsUf == null) {
			vIbsUf = BigDecimal.ZERO;
		}
		return vIbsUf;
	}

	private BigDecimal getIbsMunRetorno(final IBSTotalRetorno totIbs) {
		BigDecimal vIbsMun = null;
		// ZERO when either the municipal total group or its value is missing.
		if (totIbs.getgIBSMunTot() != null) {
			vIbsMun = totIbs.getgIBSMunTot().getvIBSMun();
		}
		if (vIbsMun == null) {
			vIbsMun = BigDecimal.ZERO;
		}
		return vIbsMun;
	}

	private BigDecimal getCbs(IBSCBSRetorno ibsCbsRetorno) {
		BigDecimal vCbs = null;
		// ZERO when TotCIBS, its CBS group or the CBS value is missing.
		if ((ibsCbsRetorno.getTotCIBS() != null) && (ibsCbsRetorno.getTotCIBS().getgCBS() != null)) {
			vCbs = ibsCbsRetorno.getTotCIBS().getgCBS().getvCBS();
		}
		if (vCbs == null) {
			vCbs = BigDecimal.ZERO;
		}
		return vCbs;
	}

	@Override
	public MunicipiosNfseUnico getMunicipio(String codigoIbge) throws UnicoMensagemUsuarioException {
		// The municipality is found by IBGE code through MunicipiosNfseUnico, and
		// getUrlTransmissao reads the production and homologation URLs from the result.
		return MunicipiosNfseUnico.getPorCodigoIBGE(codigoIbge);
	}
}
