/*
 * Builds, signs, sends and polls this provider's NFS-e documents over SOAP, using the version-2
 * ABRASF XML builders it inherits and overriding only the parts where this layout differs.
 * enviarRps builds and signs a batch and saves a copy. It then posts the batch and, when a
 * protocol comes back, hands over to consultarEnvioLote, which polls the batch query until the
 * batch reaches a final state or the allowed attempts run out. cancelarRps and consultarRps follow
 * the same path: build the XML, save it through the transmissor's file storage, pick the
 * production or test URL of the provider's IBGE municipality, call the service and turn the answer
 * into a RetornoProvedor status and message. consultarRps falls back to one batch poll when no
 * invoice comes back but a batch number is known.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.Tomador;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.MotivoCancelamentoAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional.CancelarNfseEnvioTinus;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional.CompNfseTinus;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional.ConsultarLoteRpsRespostaTinus;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional.ConsultarNfseRpsRespostaTinus;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional.TcInfPedidoCancelamentoTinus;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional.TcPedidoCancelamentoTinus;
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
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Inherits the XML builders (montaXmlEnvioVersao2, montaXmlConsultaLoteVersao2,
 * montaXmlConsultaVersao2) from ProvedorAbrasf and feeds them this provider's values through the
 * protected overrides further down.
 */
public class ProvedorTinus extends ProvedorAbrasf implements Provedor {

	public ProvedorTinus(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	/** Envia Lote e Consulta Lote se necessario */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
		listener.mandarMensagem(XorStringDecoderB.decode(""), false);
		// Production mode holds only when a configuration parameter equals a fixed value; it
		// chooses between the production and test URLs below. A missing parameter makes getString
		// throw, and that exception leaves this method.
		boolean producao = parametros.getString(XorStringDecoderB.decode("")).equals("");
		String xmlEnvio = montaXmlEnvioVersao2(parametros, prestador, listaRps, false);
		// Signing happens before the trim on the next line, so the cut is made on the signed text.
		xmlEnvio = assinador.assinarDocumentoDeEnvio(xmlEnvio, false);
		// Keeps the text that starts two characters after the first marker. If the marker is
		// absent, indexOf gives -1 and only the first character is dropped.
		xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decode("")) + 2);
		// The saved file name carries the current date-time, giving each send its own name.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnvio);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = (producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + XorStringDecoderB.decode("");
		UniSoapNfse soap = new UniSoapNfse(url, XorStringDecoderB.decode(""));
		soap.setEnvelope(null, xmlEnvio);
		// Saves the full SOAP envelope as well as the bare signed XML above.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), soap.getEnvelope(null, xmlEnvio));
		EnviarLoteRpsResposta2 resposta = soap.consumir(getSslConnectionFactory(url), EnviarLoteRpsResposta2.class);
		listener.mandarMensagem(XorStringDecoderB.decode(""), true);
		// Stays null when the service gives no parsable answer, and the caller then receives null.
		RetornoProvedor retorno = null;
		if (resposta != null) {
			if (!Util.stringNullOrEmpty(resposta.getProtocolo())) {
				// A protocol means the batch was accepted, so polling starts. Passing 0 makes
				// consultarEnvioLote read the attempt count from the parameters. Only the first
				// RPS's note id is used to key the access code, and the batch number and the
				// signed XML are attached to the result.
				retorno = consultarEnvioLote(producao, parametros, prestador, resposta.getProtocolo(), listaRps.get(0).getIdNotaFiscal(), 0).comCodigoLote(resposta.getNumeroLote()).comXmlEnvio(xmlEnvio);
			} else {
				StringBuilder msg = new StringBuilder();
				if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
					for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
						if (msg.length() > 0) {
							msg.append(XorStringDecoderB.decode(""));
						}
						msg.append(mensagemRetorno.getMensagem());
					}
				}
				// With no protocol the batch counts as rejected. A newline and the joined messages
				// follow the fixed prefix only when at least one message came back.
				retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode("") + (msg.length() > 0 ? "\n" + msg : "") );
			}
		}
		return retorno;
	}

	/**
	 * A qtdeConsultas of 0 means the count is read from the parameters. Any other value is used as
	 * given; consultarRps passes 1 for a single check. The returned object always carries the
	 * protocol, so a caller can query again later.
	 */
	private RetornoProvedor consultarEnvioLote(boolean producao, Parametros parametros, Prestador prestador, String protocolo, Long idNotaFiscal, int qtdeConsultas) throws UnicoMensagemUsuarioException {
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comProtocolo(protocolo);
		int contadorConsulta = 0;
		
		if (qtdeConsultas == 0) {
			try {
				qtdeConsultas = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
			} catch (UnicoMensagemUsuarioException | NumberFormatException e) {
				// A missing parameter, or one that is not a number such as "abc", falls back to 10
				// attempts.
				qtdeConsultas = 10;
			}		
		}
		
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = (producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + XorStringDecoderB.decode("");
		// The query XML and its envelope are built once and reused on every attempt.
		String xmlConsulta = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
		UniSoapNfse soap = new UniSoapNfse(url, XorStringDecoderB.decode(""));
		soap.setEnvelope(null, xmlConsulta);
		ConsultarLoteRpsRespostaTinus respostaLote = null;
		boolean finalizaConsultaLote = false;
		// Each attempt waits getTempoEspera(parametros) first, the first attempt included, so with
		// 10 attempts there are 10 waits even if the batch is already final.
		while (!finalizaConsultaLote && contadorConsulta < qtdeConsultas) {
			contadorConsulta++;
			Util.espera(getTempoEspera(parametros).intValue());
			respostaLote = soap.consumir(getSslConnectionFactory(url), ConsultarLoteRpsRespostaTinus.class);
			// A null answer or a null situation counts as not finished and keeps the loop going.
			// Only the two fixed situation values end it.
			finalizaConsultaLote = (respostaLote != null && respostaLote.getSituacao() != null && (respostaLote.getSituacao().equals("") || respostaLote.getSituacao().equals(XorStringDecoderB.decode(""))));
			if (finalizaConsultaLote) {
				// The status starts as still waiting and turns to rejected if any message code
				// starts with the fixed error prefix.
				StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
				StringBuilder msg = new StringBuilder();
				if(respostaLote.getListaMensagemRetorno() != null) {
					for (TcMensagemRetorno mensagemRetorno : respostaLote.getListaMensagemRetorno().getMensagemRetorno()) {
						if (mensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
							statusNfse = StatusNfse.REJEITADA;
						}
						if (msg.length() > 0) {
							msg.append("");
						}
						msg.append(mensagemRetorno.getMensagem());
					}
				}
				// Here the return value is not reassigned, so the com* calls change retorno in
				// place. Later calls overwrite the status and message set here.
				retorno.comStatusNfse(statusNfse).comMensagem(msg.toString());

				// Every composition writes into the same retorno, so with several compositions the
				// number, link and key of the last one remain.
				if (respostaLote.getListaNfse() != null && respostaLote.getListaNfse().getCompNfse() != null) {
					for (CompNfseTinus compNfse : respostaLote.getListaNfse().getCompNfse()) {
						String numeroNFSe = compNfse.getNfse().getInfNFSe().getnNFSe();
						String xmlRetorno = XStreamUtil.toXml(compNfse, true, true, CompNfseTinus.class);
						// The access key is the digits of the Id attribute, so an Id of "NFS123"
						// gives "123".
						String chaveAcessoNFSe = Util.apenasNumeros(compNfse.getNfse().getInfNFSe().getId());
						// The link is always built on the production base URL, even in test mode.
						String chaveAcessoNfseHttps = municipio.getUrlProducao() + XorStringDecoderB.decode("") + chaveAcessoNFSe + XorStringDecoderB.decode("");
						HashMap<Long, String> codigoVerificacao = new HashMap<>();
						codigoVerificacao.put(idNotaFiscal, chaveAcessoNFSe);
						// Java evaluates the receiver chain before the argument of comMensagem, so
						// getStatusNfse() in the message already reflects the AUTORIZADA or
						// REJEITADA just set. A composition with an empty number is marked
						// rejected.
						retorno.comLinkNFSe(chaveAcessoNfseHttps).comNumero(numeroNFSe).comChaveAcessoNfse(codigoVerificacao)
						.comStatusNfse(!Util.stringNullOrEmpty(numeroNFSe) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
						.comXmlEnvio(xmlRetorno).comMensagem(XorStringDecoderB.decode("") + retorno.getStatusNfse().getDescricao());
					}
				}
			}
		}
		// When the attempts run out before a final situation, the result reports still waiting and
		// keeps the protocol for a later query.
		if (!finalizaConsultaLote) {
			retorno.comStatusNfse(StatusNfse.AGUARDANDO_RETORNO);
		}
		return retorno;
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String justificativa) throws UnicoMensagemUsuarioException {
		boolean producao = parametros.getString(XorStringDecoderB.decode("")).equals("");
		// The justification must be stored on the RPS before the XML is built, because
		// montaXmlCancelamentoVersao2 reads it back as both cancellation codes.
		rps.comMotivoCancelamento(justificativa);

		String xmlEnvio = montaXmlCancelamentoVersao2(rps, prestador, parametros);
		xmlEnvio = assinador.assinarDocumentoDeCancelamento(xmlEnvio);
		// The same trim after signing as in enviarRps.
		xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decode("")) + 2);
		
		// The saved copy is named after the RPS number.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""), xmlEnvio);
		
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = (producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + XorStringDecoderB.decode("");
		UniSoapNfse soap = new UniSoapNfse(url, XorStringDecoderB.decode(""));
		soap.setEnvelope(null, xmlEnvio);
		
		CancelarNfseResposta2 resposta = soap.consumir(getSslConnectionFactory(url), CancelarNfseResposta2.class);
		StringBuilder msg = new StringBuilder();
		// Rejected unless the answer proves otherwise: either a cancellation record is present, or
		// a message carries the fixed success code.
		StatusNfse status = StatusNfse.REJEITADA;
		if (resposta != null) {
			if (resposta.getRetCancelamento() != null && resposta.getRetCancelamento().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				msg.append(XorStringDecoderB.decode(""));
			}
			if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
				for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
					if (!Util.stringNullOrEmpty(mensagemRetorno.getCodigo())) {
						if (mensagemRetorno.getCodigo().equals(XorStringDecoderB.decode(""))) {
							status = StatusNfse.CANCELADA;
							msg.append(XorStringDecoderB.decode(""));
							// The break stops the scan, so messages after the matching code are
							// not added to the text.
							break;	
						}
					}
					if (msg.length() > 0) {
						msg.append(XorStringDecoderB.decode(""));
					}
					msg.append(mensagemRetorno.getMensagem());
				}
			}
		}
		// A null answer gives a rejected status with an empty message. The signed cancellation XML
		// is attached in every case.
		return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msg.toString()).comXmlEnvio(xmlEnvio);
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String xmlEnvio, String chaveAcessoNFSe, String chaveAcessoNFSeHttps, String codigoVerificacao, String numeroRps, String numeroNFSe, Long idNotaFiscal, String numeroLote, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
		boolean producao = parametros.getString(XorStringDecoderB.decode("")).equals("");
		// Normalises the RPS number through Long, so "000123" becomes "123". A null or non-numeric
		// value throws NumberFormatException.
		numeroRps = Long.valueOf(numeroRps).toString();
		String xmlConsulta = montaXmlConsultaVersao2(parametros, prestador, numeroRps, chaveAcessoNFSe, false);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlConsulta);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String url = (producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + XorStringDecoderB.decode("");
		UniSoapNfse soap = new UniSoapNfse(url, XorStringDecoderB.decode(""));
		soap.setEnvelope(null, xmlConsulta);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), soap.getEnvelope(null, xmlConsulta));
		// Takes the raw answer as text so it can be attached to the result, then parses it with
		// XStream.
		String xmlRetorno = soap.consumirEx(getSslConnectionFactory(url), XorStringDecoderB.decode(""));
		ConsultarNfseRpsRespostaTinus resposta = (ConsultarNfseRpsRespostaTinus) XStreamUtil.toObject(xmlRetorno, new Class[]{ConsultarNfseRpsRespostaTinus.class });
		StringBuilder msg = new StringBuilder();
		// Messages are read after the invoice check, so an error-prefixed code turns even an
		// AUTORIZADA into REJEITADA.
		StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
		if (resposta != null) {
			if (resposta.getCompNfse() != null && resposta.getCompNfse().getNfse() != null) {
				status = StatusNfse.AUTORIZADA;
				msg.append(XorStringDecoderB.decode(""));
			}
			if (resposta.getListaMensagemRetorno() != null) {
				for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
					if (mensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
						status = StatusNfse.REJEITADA;
					}
					if (msg.length() > 0) {
						msg.append(XorStringDecoderB.decode(""));
					}
					msg.append(mensagemRetorno.getMensagem());
				}
			}
		}
		RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msg.toString());
		if (resposta != null && resposta.getCompNfse() != null && resposta.getCompNfse().getNfse() != null) {
			// These reassignments only change local copies of the parameters. The new values reach
			// the caller through retorno.
			numeroNFSe = resposta.getCompNfse().getNfse().getInfNFSe().getnNFSe();
			chaveAcessoNFSe = Util.apenasNumeros(resposta.getCompNfse().getNfse().getInfNFSe().getId());
			chaveAcessoNFSeHttps = municipio.getUrlProducao() + XorStringDecoderB.decode("") + chaveAcessoNFSe + XorStringDecoderB.decode("");
			HashMap<Long, String> codigoVerificacao2 = new HashMap<>();
			codigoVerificacao2.put(idNotaFiscal, chaveAcessoNFSe);
			retorno.comNumero(numeroNFSe).comChaveAcessoNfse(codigoVerificacao2).comLinkNFSe(chaveAcessoNFSeHttps).comXmlRetorno(xmlRetorno);
		} else if (!Util.stringNullOrEmpty(numeroLote)) {
			retorno = consultarEnvioLote(producao, parametros, prestador, numeroLote, idNotaFiscal, 1);
		}
		return retorno;
	}

	@Override
	public List<RetornoProvedor> processarRetornoLote(String xmlRetorno) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return false;
	}

	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return false;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		return 0;
	}
	
	@Override
	public Class getClasseEnumMotivoCancelamento() {
		// Cancellation reasons reuse the ABRASF enum, whose values end up in the cancel XML
		// through rps.getMotivoCancelamento().
		return MotivoCancelamentoAbrasf.class;
	}

	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String serie, String numeroLote, String numeroInicial) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional1() {
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional2() {
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional3() {
		return null;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
		return null;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional2() {
		return null;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional3() {
		return null;
	}

	@Override
	public Class getClasseEnumSituacaoTributariaNFSe() {
		return null;
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		return true;
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
		try {
			// True when the parameter matches a fixed value, ignoring case. A missing parameter
			// gives false instead of an exception.
			return parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("");
		} catch (UnicoMensagemUsuarioException e) {
			return false;
		}
	}

	@Override
	protected String getVersaoLote2(Parametros parametros) {
		return "";
	}

	@Override
	public String getIdInfRps(Rps rps) {
		// The RPS Id is a fixed prefix followed by the note's invoice number.
		return XorStringDecoderB.decode("") + rps.getNumeroNotaFiscal();
	}

	@Override
	protected String getUrlProvedor(Parametros parametros) {
		// This fixed value becomes the xmlns of the cancellation envelope in
		// montaXmlCancelamentoVersao2.
		return XorStringDecoderB.decode("");
	}
	
	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		// Turns the inherited code into a two-decimal value and pads it to 5 characters: "701"
		// divided by 100 with HALF_EVEN gives "7.01" before padding, and "1401" gives "14.01". A
		// non-numeric code makes BigDecimal throw.
		String codigoItemListaServico = super.getCodigoItemListaServico(servico, parametros);
		if (!Util.stringNullOrEmpty(codigoItemListaServico)) {
			codigoItemListaServico = Util.zeroEsquerda(new BigDecimal(codigoItemListaServico).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString(), 5);
		}
		return codigoItemListaServico;
	}

	@Override
	public Parametro[] getParametro() {
		// Declares the eight parameters offered for this provider. The last entry is the only one
		// whose middle argument is a decoded value rather than a literal.
		return new Parametro[] {
			new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
			new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
			new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
			new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
			new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
			new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
			new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
			new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
		};
	}

	@Override
	public String getInscricaoMunicipalTomador(Tomador tomador) {
		return null;
	}
	
	private String getNomeMunicipioFormatado(MunicipiosNfseUnico municipio) {
		// Uses the enum's toString text and cuts it at the first marker, keeping the whole name
		// when the marker is absent.
		String nomeMunicipio = municipio.toString();
		if (nomeMunicipio.contains(XorStringDecoderB.decode(""))) {
			nomeMunicipio = nomeMunicipio.substring(0, nomeMunicipio.indexOf(XorStringDecoderB.decode("")));
		}
		return nomeMunicipio;
	}
	
	@Override
	protected String montaXmlCancelamentoVersao2(Rps rps, Prestador prestador, Parametros parametros) throws UnicoMensagemUsuarioException {
		// The document is set as CNPJ for a legal person and as CPF otherwise, using the
		// digits-only form.
		TcCpfCnpj cpfCnpj = new TcCpfCnpj();
		if (prestador.isPessoaJuridica()) {
			cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}
		TcIdentificacaoNfse2 identificacao = new TcIdentificacaoNfse2();
		identificacao.setCodigoMunicipio(prestador.getCodigoIBGEMunicipio());
		identificacao.setCpfCnpj(cpfCnpj);
		identificacao.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
		// Falls back to the note's invoice number when the RPS has no number.
		identificacao.setNumero(Util.stringNullOrEmpty(rps.getNumero()) ? rps.getNumeroNotaFiscal() : rps.getNumero());

		TcInfPedidoCancelamentoTinus pedido = new TcInfPedidoCancelamentoTinus();
		pedido.setCodigoCancelamento(rps.getMotivoCancelamento());
		// The request Id comes from the inherited getIdInfPedidoCancelamento, so the
		// identification must be filled in before this call.
		pedido.setId(getIdInfPedidoCancelamento(identificacao));
		pedido.setIdentificacaoNfse(identificacao);
		pedido.setChaveAcessoADN(rps.getChaveAcesso());
		// The same stored reason feeds both the ABRASF code and the ADN reason code.
		pedido.setCodigoMotivoADN(rps.getMotivoCancelamento());
		pedido.setMotivoADN("");
		
		TcPedidoCancelamentoTinus pedidoCan = new TcPedidoCancelamentoTinus();
		pedidoCan.setInfPedidoCancelamento(pedido);
		
		CancelarNfseEnvioTinus envio = new CancelarNfseEnvioTinus();
		envio.setXmlns(getUrlProvedor(parametros));
		envio.setPedido(pedidoCan);
		
		// Serialised with XStream, with the envelope class registered for its mapping.
		String xml = XStreamUtil.toXml(envio, true, true, new Class[]{CancelarNfseEnvioTinus.class });
		return xml;
	}
}
