/*
 * Sends NFS-e requests to a municipal provider, cancels them and queries their status over SOAP,
 * using XStream-mapped objects to build and parse the XML. Sending and cancelling each post an
 * envelope to the municipality's production URL, pause for a configurable time, and then call
 * consultarRps with the same RPS number. The RetornoProvedor they return therefore reflects what
 * the provider reports after the operation. The query turns the parsed response into a status, a
 * message, a link and an authenticity code. Several XML documents are written through the
 * transmitter's file storage to a folder resolved by getDiretorioXML, and many interface methods
 * return fixed values or null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline;

import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.common.ServicoBaseNFSE;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.SituacaoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream.IdentificacaoIssOnline;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream.NFSEIssOnline;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream.NotaIssOnline;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream.NotasIssOnline;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream.RetornoNFSEIssOnline;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream.ServicoIssOnline;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream.ServicosIssOnline;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * getTransmissor(), set up by the super call in the constructor, supplies the file storage used to
 * save request and response XML.
 */
public class ProvedorISSOnLine extends ServicoBaseNFSE implements Provedor {

	/**
	 * Operation codes passed as the second constructor argument of UniSoapNfseIssOnLine, one per
	 * call site: send, cancel and query.
	 */
	private static final int OPERACAO_ENVIO = 1;
	private static final int OPERACAO_CANCELAMENTO = 2;
	private static final int OPERACAO_CONSULTA = 3;
	public ProvedorISSOnLine(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	/**
	 * Returns null rather than an array of operation natures.
	 */
	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		return null;
	}

	/**
	 * Only the first RPS of the list is sent, so an empty list fails at get(0). The result comes
	 * from the follow-up query, with the raw SOAP response attached as the protocol and the sent
	 * XML attached as well.
	 */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signtature,
			Parametros parametros, Prestador prestador, List<Rps> rpss) throws UnicoMensagemUsuarioException {
		Rps rps = rpss.get(0);
		String xml = montaXmlEnvio(parametros, prestador, rps);
		// The request is saved before transmission under a name built from the current timestamp,
		// so a copy exists even when the SOAP call throws.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
						+ XorStringDecoderB.decode(""), xml);		
		MunicipiosNfseUnico mun = getMunicipio(prestador);
		// The client gets the production URL, the operation code, one parameter value and the MD5
		// digest of another parameter's UTF-8 bytes. A parameter lookup failure propagates as
		// UnicoMensagemUsuarioException.
		UniSoapNfseIssOnLine soap = new UniSoapNfseIssOnLine(mun.getUrlProducao(), OPERACAO_ENVIO,
				parametros.getString(""), Util.getMd5(parametros.getString(
						XorStringDecoderB.decode("")).getBytes(StandardCharsets.UTF_8)));
		soap.setEnvelope(xml);
		String retorno = soap.consumirEx(XorStringDecoderB.decode(""));
		// The pause sits between the send and the status query that produces the returned result.
		esperarTempo(parametros);
		// The note number is passed in the RPS position, where consultarRps parses it with
		// Integer.parseInt, so a non-numeric number throws NumberFormatException. The null
		// arguments are ones consultarRps never reads.
		return consultarRps(proxy, signtature, parametros, prestador, null, null, null,
				null, rps.getNumeroNotaFiscal(), null, rps.getIdNotaFiscal(), null, null).comProtocolo(retorno)
				.comXmlEnvio(xml);
	}

	/**
	 * Sleeps for a parameter-defined number of seconds, for example a value of 5 gives
	 * Util.espera(5000).
	 */
	private void esperarTempo(Parametros parametros) {
		int segundos;

		try {
			segundos = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
			// padrão de 3 segundos quando o parâmetro falta ou não é numérico
			segundos = 3;
		}

		Util.espera(segundos * 1000);
	}

	/**
	 * Records the motive on the rps, builds the cancellation XML for the note number parsed as an
	 * int, sends it, waits and returns the query result. The reported status is whatever the query
	 * shows, such as CANCELADA when the returned note carries the cancelled flag.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signtature, Parametros parametros, Prestador prestador,
			Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		rps.comMotivoCancelamento(motivo);
		String xml = montaXmlCancelamento(prestador, Integer.parseInt(rps.getNumeroNotaFiscal()), motivo);
		MunicipiosNfseUnico mun = getMunicipio(prestador);
		UniSoapNfseIssOnLine soap = new UniSoapNfseIssOnLine(mun.getUrlProducao(), OPERACAO_CANCELAMENTO,
				parametros.getString(""), Util.getMd5(parametros.getString(
						XorStringDecoderB.decode("")).getBytes(StandardCharsets.UTF_8)));
		soap.setEnvelope(xml);
		// The SOAP response is discarded, and the outcome comes only from the query that follows.
		soap.consumirEx(XorStringDecoderB.decode(""));
		esperarTempo(parametros);
		return consultarRps(proxy, signtature, parametros, prestador, null, null, null,
				null, rps.getNumeroNotaFiscal(), null, rps.getIdNotaFiscal(), null, null);
	}

	/**
	 * Only parametros, prestador and RPS are read. The remaining arguments belong to the Provedor
	 * signature.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signtature, Parametros parametros, Prestador prestador,
			String protocolo, String tipo, String situacao, String serie, String RPS, String data, Long id,
			String numeroNota, LocalDate dataNota) throws UnicoMensagemUsuarioException {
		String xml = montaXmlConsulta(prestador, Integer.parseInt(RPS));
		
		// Saves the query request before sending it.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
						+ XorStringDecoderB.decode(""), xml);
		
		MunicipiosNfseUnico mun = getMunicipio(prestador);
		UniSoapNfseIssOnLine soap = new UniSoapNfseIssOnLine(mun.getUrlProducao(), OPERACAO_CONSULTA,
				parametros.getString(""), Util.getMd5(parametros.getString(
						XorStringDecoderB.decode("")).getBytes(StandardCharsets.UTF_8)));
		soap.setEnvelope(xml);
		String retorno = soap.consumirEx(XorStringDecoderB.decode(""));
		
		// The raw response is saved before parsing, so it is kept even if XStream cannot map it.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
				XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
						+ XorStringDecoderB.decode(""), retorno);		
		
		StringBuilder mensagem = new StringBuilder();
		// statusNfse stays null when the response has neither an inconsistency block nor a note,
		// and also when resp itself is null.
		RetornoNFSEIssOnline resp = (RetornoNFSEIssOnline) XStreamUtil.toObject(retorno, RetornoNFSEIssOnline.class);
		StatusNfse statusNfse = null;
		String protocoloConsulta = null;
		String linkNFSe = null;
		String codigoAutenticidade = null;
		if (resp != null) {
			// An inconsistency marks the result REJEITADA. Error messages and then note messages
			// are appended, each paired by index with the same keys list.
			if (resp.getInconsistencia() != null) {
				statusNfse = StatusNfse.REJEITADA;
				preencheMensagemRetorno(mensagem, resp.getInconsistencia().getMensagensErro(), 
						resp.getInconsistencia().getChaves());
				preencheMensagemRetorno(mensagem, resp.getInconsistencia().getMensagensNota(), 
						resp.getInconsistencia().getChaves());
			}
			// This check runs after the inconsistency block, so a returned note overrides
			// REJEITADA with CANCELADA or AUTORIZADA. COD becomes the number, LINK the link and
			// the note's RPS field the authenticity code.
			if (resp.getNota() != null) {
				statusNfse = resp.getNota().isCANCELADA() ? StatusNfse.CANCELADA : StatusNfse.AUTORIZADA;
				protocoloConsulta = resp.getNota().getCOD();
				linkNFSe = resp.getNota().getLINK();
				codigoAutenticidade = resp.getNota().getRPS();
			}
		}
		// Absent fields are returned as null, and the message is an empty string when no
		// inconsistency was reported.
		return RetornoProvedor.novoRetornoProvedor()
				.comNumero(protocoloConsulta)
				.comMensagem(mensagem.toString())
				.comLinkNFSe(linkNFSe)
				.comCodigoAutenticidade(codigoAutenticidade)
				.comStatusNfse(statusNfse)
				.comXmlRetorno(retorno);
	}

	/**
	 * Appends each message in order. When lista has a non-empty entry at the same index, that key
	 * and a separator are written before the message. With messages [a, b], keys [k] and an empty
	 * buffer, the result is k, separator, a, message separator, b. A null or empty message list
	 * adds nothing, and keys beyond the message count are ignored.
	 */
	private void preencheMensagemRetorno(StringBuilder mensagem, List<String> mensagens, List<String> lista) {
		if (!Util.listNullOrEmpty(mensagens)) {
			for (int i = 0; i < mensagens.size(); i++) {
				String msg = mensagens.get(i);
				// The separator is added only when the buffer already has text, so the second call
				// continues the first without a leading separator.
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decode(""));
				}
				String retorno = null;
				if (!Util.listNullOrEmpty(lista) && lista.size() > i) {
					retorno = lista.get(i);
				}
				if (!Util.stringNullOrEmpty(retorno)) {
					mensagem.append(retorno).append(XorStringDecoderB.decode(""));
				}
				mensagem.append(msg);
			}
		}
	}

	/**
	 * Looks up the municipality by the provider's IBGE code. An unknown code throws a user
	 * exception before any SOAP call is made.
	 */
	private MunicipiosNfseUnico getMunicipio(Prestador prestador) throws UnicoMensagemUsuarioException {
		MunicipiosNfseUnico mun;
		if ((mun = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio())) == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return mun;
	}

	/**
	 * Builds one identification and a single note from the rps. The version string is chosen by
	 * the prefix of a version parameter, and a failed lookup yields an empty version.
	 */
	private String montaXmlEnvio(Parametros parametros, Prestador prestador, Rps rps) {
		String versao;
		try {
			versao = parametros.getString(XorStringDecoderB.decode("")).startsWith("") ? "" : "";
		} catch (UnicoMensagemUsuarioException e) {
			versao = "";
		}

		IdentificacaoIssOnline ident = new IdentificacaoIssOnline();
		// Month and year of competence both come from the emission date, formatted with different
		// patterns.
		ident.setMESCOMP(Util.formataDataHora(rps.getDataEmissao(), XorStringDecoderB.decode("")));
		ident.setANOCOMP(Util.formataDataHora(rps.getDataEmissao(), XorStringDecoderB.decode("")));
		ident.setINSCRICAO(prestador.getInscricaoMunicipal());
		ident.setVERSAO(versao);
		List<ServicoIssOnline> listaServicos = new ArrayList<>();
		for (Servico servico : rps.getServicos()) {
			ServicoIssOnline serv = new ServicoIssOnline();
			serv.setDESCRICAO(servico.getDescricao());
			// Quantity is scaled to two decimals with HALF_EVEN, so 1.005 becomes 1.00 and 2.5
			// becomes 2.50.
			serv.setQUANTIDADE(servico.getQuantidade().setScale(2, RoundingMode.HALF_EVEN));
			serv.setVALORUNIT(servico.getPrecoUnitario());
			// The discount is left null when it is zero or absent.
			serv.setDESCONTO(!Util.bigDecimalNullOrZero(servico.getValorDesconto()) ? servico.getValorDesconto() : null);
			listaServicos.add(serv);
		}

		ServicosIssOnline servicos = new ServicosIssOnline();
		servicos.setServicos(listaServicos);

		List<NotaIssOnline> listaNotas = new ArrayList<>();
		NotaIssOnline nota = new NotaIssOnline();
		// LOTE is the note number parsed as an int and SEQUENCIA is fixed at 1. The cancellation
		// and query XML identify the note with the same pair.
		nota.setLOTE(Integer.parseInt(rps.getNumeroNotaFiscal()));
		nota.setSEQUENCIA(1);
		nota.setDATAEMISSAO(rps.getDataEmissao());
		nota.setHORAEMISSAO(rps.getDataHoraEmissao());
		// NFECODIGO is set only for one specific version value.
		if (versao.equals("")) {
			nota.setNFECODIGO(rps.getNumeroNotaFiscal());
		}
		// When the service municipality differs from the provider's, LOCAL takes the other
		// literal, UFFORA takes the customer's state and MUNICIPIOFORA takes the service
		// municipality's code. Otherwise both of the latter are null.
		nota.setLOCAL(rps.getCodigoIBGEMunicipioPrestacaoServico().equals(prestador.getCodigoIBGEMunicipio()) ? "" : "");
		nota.setUFFORA(!rps.getCodigoIBGEMunicipioPrestacaoServico().equals(prestador.getCodigoIBGEMunicipio()) ?
				rps.getTomador().getUf() : null);
		nota.setMUNICIPIOFORA(!rps.getCodigoIBGEMunicipioPrestacaoServico().equals(prestador.getCodigoIBGEMunicipio()) ?
					rps.getCodigoIBGEMunicipioPrestacaoServico() : null);
		// SITUACAO comes from additional configuration 1, whose enum class
		// getClasseEnumConfiguracaoAdicional1 reports as SituacaoNFSe.
		nota.setSITUACAO(rps.getConfiguracaoAdicional1());
		nota.setRETIDO(!Util.bigDecimalNullOrZero(rps.getValorISSRetido()));
		nota.setATIVIDADE(getCodigoAtividade(parametros, rps));
		// The applied rate is taken from the first service only.
		nota.setALIQUOTAAPLICADA(rps.getServicos().get(0).getAliquotaISS());
		nota.setDEDUCAO(BigDecimal.ZERO);
		nota.setIMPOSTO(BigDecimal.ZERO);
		
		// Sums the ISS retained plus the IR, PIS, COFINS, CSLL and INSS retentions, so 10 + 0 +
		// 6.5 + 30 + 10 + 0 gives 56.5. All six values must be non-null because add is called on
		// each.
		nota.setRETENCAO(rps.getValorISSRetido().add(rps.getValorRetencaoIR()).add(rps.getValorRetencaoPIS())
				.add(rps.getValorRetencaoCOFINS()).add(rps.getValorRetencaoCSLL()).add(rps.getValorRetencaoINSS()));
		nota.setOBSERVACAO(rps.getObservacao());
		nota.setCPFCNPJ(rps.getTomador().getCpfCnpjSomenteNumeros());
		nota.setRGIE(rps.getTomador().getInscricaoEstadual());
		nota.setNOMERAZAO(rps.getTomador().getRazaoSocial());
		nota.setNOMEFANTASIA(rps.getTomador().getNomeFantasia());
		nota.setMUNICIPIO(rps.getTomador().getCodigoIBGEMunicipio());
		nota.setBAIRRO(rps.getTomador().getBairro());
		nota.setCEP(rps.getTomador().getCep());
		nota.setPREFIXO(rps.getTomador().getTipoLogradouro());
		nota.setLOGRADOURO(rps.getTomador().getLogradouro());
		nota.setCOMPLEMENTO(rps.getTomador().getComplemento());
		nota.setNUMERO(rps.getTomador().getNumero());
		nota.setEMAIL(rps.getTomador().getEmail());
		nota.setDENTROPAIS(true);
		nota.setDEDMATERIAIS(false);
		nota.setCONTRAAPRESENTACAO(false);
		// Each federal tax value is paired with a retention flag that is true only when the value
		// is non-null and non-zero.
		nota.setPIS(rps.getValorRetencaoPIS());
		nota.setRETPIS(!Util.bigDecimalNullOrZero(rps.getValorRetencaoPIS()));
		nota.setCOFINS(rps.getValorRetencaoCOFINS());
		nota.setRETCOFINS(!Util.bigDecimalNullOrZero(rps.getValorRetencaoCOFINS()));
		nota.setINSS(rps.getValorRetencaoINSS());
		nota.setRETINSS(!Util.bigDecimalNullOrZero(rps.getValorRetencaoINSS()));
		nota.setIR(rps.getValorRetencaoIR());
		nota.setRETIR(!Util.bigDecimalNullOrZero(rps.getValorRetencaoIR()));
		nota.setCSLL(rps.getValorRetencaoCSLL());
		nota.setRETCSLL(!Util.bigDecimalNullOrZero(rps.getValorRetencaoCSLL()));
		// ICMS, IPI, IOF, CIDE and other taxes are sent as zero and not retained.
		nota.setICMS(BigDecimal.ZERO);
		nota.setRETICMS(false);
		nota.setIPI(BigDecimal.ZERO);
		nota.setRETIPI(false);
		nota.setIOF(BigDecimal.ZERO);
		nota.setRETIOF(false);
		nota.setCIDE(BigDecimal.ZERO);
		nota.setRETCIDE(false);
		nota.setOUTROSTRIBUTOS(BigDecimal.ZERO);
		nota.setRETOUTROSTRIBUTOS(false);
		nota.setOUTRASRETENCOES(rps.getValorOutrasRetencoes());
		nota.setRETOUTRASRETENCOES(!Util.bigDecimalNullOrZero(rps.getValorOutrasRetencoes()));
		// OBRA is filled only when the rps has a non-empty work number.
		if (!Util.stringNullOrEmpty(rps.getNumeroObra())) {
			nota.setOBRA(rps.getNumeroObra());
		}
		nota.setSERVICOS(servicos);
		listaNotas.add(nota);
		NotasIssOnline notas = new NotasIssOnline();
		notas.setNotas(listaNotas);

		NFSEIssOnline envio = new NFSEIssOnline();
		envio.setIdentificacao(ident);
		envio.setNotas(notas);

		return XStreamUtil.toXml(envio, true, NFSEIssOnline.class);
	}

	/**
	 * With one version value the code is a prefix plus the first service's CNAE, or null when
	 * there is no CNAE. Here the whole parameter value is compared, not its prefix as in
	 * montaXmlEnvio. For other values the code is the service list item, for example "1401"
	 * becomes 14.01 and "702" becomes 7.02, and a non-numeric item throws NumberFormatException.
	 */
	private String getCodigoAtividade(Parametros parametros, Rps rps) {
		String versao;
		try {
			versao = parametros.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			versao = "";
		}

		String codigoAtividade = null;
		if (versao.equals("")) {
			if (!Util.stringNullOrEmpty(rps.getServicos().get(0).getCodigoCNAE())) {
				codigoAtividade = XorStringDecoderB.decode("") + rps.getServicos().get(0).getCodigoCNAE();
			}
		} else {
			codigoAtividade = rps.getServicos().get(0).getCodigoItemListaServico();
			if (!Util.stringNullOrEmpty(codigoAtividade)) {
				// item da lista de serviço dividido por 100, com duas casas decimais
				codigoAtividade = new BigDecimal(codigoAtividade).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
			}
		}
		return codigoAtividade;
	}

	/**
	 * Sends only an identification block with no notes, and the cancellation motive travels in
	 * OBSERVACAO.
	 */
	private String montaXmlCancelamento(Prestador prestador, int numero, String motivo) {
		IdentificacaoIssOnline ident = new IdentificacaoIssOnline();
		ident.setINSCRICAO(prestador.getInscricaoMunicipal());
		ident.setLOTE(numero);
		ident.setSEQUENCIA(1);
		ident.setOBSERVACAO(motivo);

		NFSEIssOnline envio = new NFSEIssOnline();
		envio.setIdentificacao(ident);

		return XStreamUtil.toXml(envio, true, NFSEIssOnline.class);
	}

	/**
	 * Same identification as the cancellation but without OBSERVACAO. The SOAP operation code is
	 * what separates the two requests.
	 */
	private String montaXmlConsulta(Prestador prestador, int numero) {
		IdentificacaoIssOnline ident = new IdentificacaoIssOnline();
		ident.setINSCRICAO(prestador.getInscricaoMunicipal());
		ident.setLOTE(numero);
		ident.setSEQUENCIA(1);
		NFSEIssOnline envio = new NFSEIssOnline();
		envio.setIdentificacao(ident);
		return XStreamUtil.toXml(envio, true, NFSEIssOnline.class);		
	}

	/**
	 * Prints the RPS layout while the RPS status is NORMAL and the NFS-e layout for any other
	 * status.
	 */
	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe signtature,
			Parametros parametros) throws UnicoMensagemUsuarioException {
		return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros,
				rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
	}

	/**
	 * Returns null rather than a list of batch results.
	 */
	@Override
	public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {
		return null;
	}

	/**
	 * Returns null rather than a list of imported AIDF notes.
	 */
	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
		return null;
	}

	/**
	 * Lists seven parameter definitions for this provider.
	 */
	@Override
	public Parametro[] getParametro() {
		return new Parametro[] {
				new Parametro("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
		};
	}

	/**
	 * This flag and the ones after it give fixed answers: no municipal service code, no eventual
	 * registration, zero additional service text, no item grouping and no construction-work data.
	 */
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

	/**
	 * Returns null rather than an enum class of cancellation motives.
	 */
	@Override
	public Class getClasseEnumMotivoCancelamento() {
		return null;
	}

	/**
	 * Returns null rather than a result for number voiding.
	 */
	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe sign, Parametros parametros, Prestador prestador,
			String numeroInicial, String numeroFinal, String serieNota) throws UnicoMensagemUsuarioException {
		return null;
	}

	/**
	 * Label for additional configuration 1, whose values come from SituacaoNFSe.
	 */
	@Override
	public String getNomeConfiguracaoAdicional1() {
		return XorStringDecoderB.decode("");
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
		return SituacaoNFSe.class;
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
	
	/**
	 * Resolves the XML folder from a parameter and falls back to a default when the lookup fails
	 * or the value is empty. The result always ends with the file separator, so callers append a
	 * file name directly.
	 */
	public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {
		
		String pastaRetorno;
		try {
			pastaRetorno = parametros.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			pastaRetorno = "";
		}
		
		if(Util.stringNullOrEmpty(pastaRetorno)) {
			pastaRetorno = XorStringDecoderB.decode("");
		}
		
		return pastaRetorno + Util.fileSeparator;
	}
}
