/*
 * Sends RPS batches, queries batches and single notes, and cancels notes against a SOAP web
 * service, reusing the ABRASF version-2 XML builders it inherits. Each operation builds the
 * request XML, signs it with the given SignatureNFSe, wraps it in a version-2 header through
 * UniSoapNfseSmarapd2, posts it to the URL chosen by getUrlTransmissao, and maps the typed reply
 * into a RetornoProvedor. enviarRps either reads the notes straight from a synchronous reply or,
 * for an asynchronous send, waits and polls consultarEnvioLoteVersao2 with the returned protocol.
 * For each note, getLink builds a public link and buscarXmlNfse fetches the authorized XML, and a
 * note with an empty verification code is marked rejected.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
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
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Provider for this service: the inherited ABRASF code builds the XML, and the overrides here add
 * signing details, endpoint choice and reply parsing.
 */
public class ProvedorSmarapd2 extends ProvedorAbrasf {

	public ProvedorSmarapd2(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	@Override
	public Parametro[] getParametro() {
		Parametro[] parametros = super.getParametro();

		// Grows the parent's array by one slot, so every inherited parameter keeps its position
		// and the extra parameter goes last; a parent array of 5 becomes 6, with the new entry at
		// index 5.
		parametros = Arrays.copyOf(parametros, parametros.length + 1);
		parametros[parametros.length - 1] = new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""));

		return parametros;
	}

	@Override
	protected String getUrlProvedor(Parametros parametros) {
		return XorStringDecoderB.decode("");
	}

	@Override
	public RetornoProvedor enviarRps(final ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> nsfes) throws UnicoMensagemUsuarioException {
		// Read once so that building, signing and the branch below all use the same mode.
		boolean sincrono = isSincrono(parametros);
		listener.mandarMensagem(XorStringDecoderB.decode(""), false);
		String xmlEnvio = montaXmlEnvioVersao2(parametros, prestador, nsfes, sincrono);
		// Both regex replacements act on the unsigned XML, so the signature made next covers the
		// edited text; editing after signing would break the signature.
		xmlEnvio = xmlEnvio.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		xmlEnvio = xmlEnvio.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		// The signed text is what gets stored, sent and returned as the sent XML.
		String xmlAssinado = assinatura.assinarDocumentoDeEnvio(xmlEnvio, sincrono);
		// Stores a copy of the signed batch under a name that includes the current timestamp, so
		// repeated sends do not overwrite one another.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlAssinado);
		// The municipality found by IBGE code supplies both the endpoint and the site prefix used
		// by getLink.
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		RetornoProvedor retornoProvedor;
		String urlServico = getUrlTransmissao(municipio, parametros);
		if (sincrono) {
			UniSoapNfseSmarapd2 servico = new UniSoapNfseSmarapd2(urlServico, null, XorStringDecoderB.decode(""));
			servico.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlAssinado);
			// consumir posts the envelope over the SSL factory for this URL and unmarshals the
			// reply into the class given.
			EnviarLoteRpsSincronoResposta2 nfse2 = servico.consumir(getSslConnectionFactory(urlServico), EnviarLoteRpsSincronoResposta2.class);

			listener.mandarMensagem(XorStringDecoderB.decode(""), true);
			StringBuilder mensagens = new StringBuilder();
			ListaMensagemRetorno listaMensagemRetorno;
			// The assignment inside the test keeps the list for the loop; a null list or an empty
			// message list leaves the text empty.
			if ((listaMensagemRetorno = nfse2.getListaMensagemRetorno()) != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())){
				for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
					// A separator goes only between entries, never before the first.
					if (mensagens.length() > 0) {
						mensagens.append("");
					}
					// Each entry is written as code, separator, message, line break, then
					// correction text.
					mensagens.append(mensagemRetorno.getCodigo()).append(XorStringDecoderB.decode("")).append(mensagemRetorno.getMensagem()).append(Util.lineSeparator).append(mensagemRetorno.getCorrecao());
				}
			}
			// The synchronous result has no overall status; each note returned below carries its
			// own.
			retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagens.toString()).comXmlEnvio(xmlAssinado);
			// With no note list, the result holds only the service messages.
			if (nfse2.getListaNfse() != null && nfse2.getListaNfse().getCompNfse() != null) {
				for (TcCompNfse2 compNfse : nfse2.getListaNfse().getCompNfse()) {
					
			    	final TcCompNfse2 compNfseCopia = compNfse;
			    	
					// Reads the RPS number through the nested declaration, so every level must be
					// present in the reply.
					String numeroRPS = compNfseCopia.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
					String numeroNota = compNfseCopia.getNfse().getInfNfse().getNumero();
					String codVerNFS = compNfseCopia.getNfse().getInfNfse().getCodigoVerificacao();
					String linkNfse = getLink(prestador, municipio, codVerNFS);
					// Fetches the authorized XML by verification code, series, note number and RPS
					// number; the protocol argument is null because a synchronous send gets none.
					String xml = buscarXmlNfse(proxy, assinatura, parametros, prestador, codVerNFS, compNfseCopia.getNfse().getInfNfse()
							.getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(),
							null, numeroNota, numeroRPS, null, null);
					// Status comes from the verification code: null or empty gives REJEITADA,
					// anything else AUTORIZADA, and the message is a prefix plus that status's
					// description.
					NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRPS).comNumeroNfse(numeroNota).comLinkNfse(linkNfse).comCodigoVerificacao(codVerNFS)
							.comStatus(Util.stringNullOrEmpty(codVerNFS) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xml).comMensagem(XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(codVerNFS) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).getDescricao());
					retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
				}
			}
		} else {
			UniSoapNfseSmarapd2 servico = new UniSoapNfseSmarapd2(urlServico, null, XorStringDecoderB.decode(""));
			servico.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlAssinado);
			EnviarLoteRpsResposta2 nfse2 = servico.consumir(getSslConnectionFactory(urlServico), EnviarLoteRpsResposta2.class);

			listener.mandarMensagem(XorStringDecoderB.decode(""), true);
			listener.mandarMensagem(XorStringDecoderB.decode(""), true);

			// An empty protocol means the service refused the batch, so no later query can be
			// made.
			final String numeroProtocolo = nfse2.getProtocolo();
			if (Util.stringNullOrEmpty(numeroProtocolo)) {
				StringBuilder mensagens = new StringBuilder();
				if(nfse2.getListaMensagemRetorno() != null && nfse2.getListaMensagemRetorno().getMensagemRetorno() != null){
					for (TcMensagemRetorno mensagem : nfse2.getListaMensagemRetorno().getMensagemRetorno()) {
						if (mensagens.length() > 0) {
							mensagens.append(XorStringDecoderB.decode(""));
						}
						mensagens.append(mensagem.getCodigo()).append(XorStringDecoderB.decode("")).append(mensagem.getMensagem()).append(Util.lineSeparator).append(mensagem.getCorrecao());
					}
				}
				// A refusal is always REJEITADA, and the service messages follow a newline only
				// when there are any.
				retornoProvedor = RetornoProvedor.novoRetornoProvedor()
						.comStatusNfse(StatusNfse.REJEITADA)
						.comMensagem(XorStringDecoderB.decode("") +(mensagens.length() > 0 ? "\n" + mensagens.toString() : ""));
			} else {
				// With a protocol, the batch is polled and the result gets the lot number from the
				// send reply and the signed batch XML.
				retornoProvedor = consultarEnvioLoteVersao2(proxy, assinatura, parametros, prestador, numeroProtocolo).comCodigoLote(nfse2.getNumeroLote()).comXmlEnvio(xmlAssinado);
			}
		}
		return retornoProvedor;
	}

	/**
	 * Concatenates site prefix, CPF/CNPJ and verification code between fixed pieces; a null code
	 * is joined as the text "null" by Java string concatenation.
	 */
	private String getLink(Prestador prestador, MunicipiosNfseUnico municipio, String codigoVerificao) {
		return municipio.getSitePrefeitura() + XorStringDecoderB.decode("") + prestador.getCpfCnpj() + XorStringDecoderB.decode("") + codigoVerificao + XorStringDecoderB.decode("");
	}

	private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String numeroProtocolo) throws UnicoMensagemUsuarioException {
		// Wait time in seconds comes from a parameter; a missing parameter (exception) or a
		// non-numeric value falls back to 3, and a value of "5" waits 5000 ms.
		int tempoEspera;
		try {
			tempoEspera = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
			tempoEspera = 3;
		}

		// Espera (em segundos) antes de consultar o lote.
		Util.espera(tempoEspera * 1000);

		// The batch query is signed on its own before sending, separately from the original batch.
		String xmlConsulta = assinatura.assinarDocumento(montaXmlConsultaLoteVersao2(parametros, prestador, numeroProtocolo), XorStringDecoderB.decode(""));
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
		String urlServico = getUrlTransmissao(municipio, parametros);
		UniSoapNfseSmarapd2 servico = new UniSoapNfseSmarapd2(urlServico, null, XorStringDecoderB.decode(""));
		servico.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlConsulta);
		ConsultarLoteRpsResposta2 nfse2 = servico.consumir(getSslConnectionFactory(urlServico), ConsultarLoteRpsResposta2.class);

		StringBuilder mensagens = new StringBuilder();
		ListaMensagemRetorno listaMensagemRetorno;
		// Only the message text is kept here, without code or correction, unlike the send path.
		if ((listaMensagemRetorno = nfse2.getListaMensagemRetorno()) != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())){
			for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append("");
				}
				mensagens.append(tcMensagemRetorno.getMensagem());
			}
		}
		// No return XML is attached to a batch query result.
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagens.toString()).comXmlRetorno(null);
		// Each note in the returned list goes through the same mapping as the synchronous path.
		if (nfse2.getListaNfse() != null) {
			List<TcCompNfse2> compNfse = nfse2.getListaNfse().getCompNfse();
			for (TcCompNfse2 nfse : compNfse) {
				String numeroRPS = nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numeroNota = nfse.getNfse().getInfNfse().getNumero();
				String codVerNFS = nfse.getNfse().getInfNfse().getCodigoVerificacao();
				String linkNfse = getLink(prestador, municipio, codVerNFS);
				// Unlike the synchronous path, the protocol is passed on so the XML lookup can use
				// it.
				String xml = buscarXmlNfse(proxy, assinatura, parametros, prestador, codVerNFS, nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
					.getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNota, numeroRPS, null, numeroProtocolo);
				NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRPS).comNumeroNfse(numeroNota).comLinkNfse(linkNfse).comCodigoVerificacao(codVerNFS)
						.comStatus(Util.stringNullOrEmpty(codVerNFS) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xml).comMensagem(XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(codVerNFS) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).getDescricao());
				retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
			}
		}
		return retornoProvedor;
	}

	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		// No operation natures are offered by this provider.
		return null;
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String codigoMotivoCancelamento) throws UnicoMensagemUsuarioException {
		// Sets the reason on the caller's Rps before building, because the cancellation XML reads
		// it from there.
		rps.comMotivoCancelamento(codigoMotivoCancelamento);
		String xmlCancelamento = montaXmlCancelamentoVersao2(rps, prestador);
		
		String xmlAssinado = assinatura.assinarDocumentoDeCancelamento(xmlCancelamento);
		// Keeps the text starting two characters after the first occurrence of the marker; if the
		// marker is absent, indexOf gives -1 and only the first character is dropped.
		xmlAssinado = xmlAssinado.substring(xmlAssinado.indexOf(XorStringDecoderB.decode("")) + 2);
		// Stores the signed request under a name that includes the RPS number.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") +rps.getNumero() +XorStringDecoderB.decode(""), xmlAssinado);
		
		// Only the local parameter is cleared; the caller's object is untouched.
		assinatura = null;
		
		MunicipiosNfseUnico municipio = getMunicipio( prestador.getCodigoIBGEMunicipio());
		String urlServico = getUrlTransmissao(municipio, parametros);
		UniSoapNfseSmarapd2 servico = new UniSoapNfseSmarapd2(urlServico, null, XorStringDecoderB.decode(""));
		servico.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlAssinado);
		CancelarNfseResposta2 nfse2 = servico.consumir(getSslConnectionFactory(urlServico), CancelarNfseResposta2.class);
		StringBuilder mensagens = new StringBuilder();
		// Starts as REJEITADA and becomes CANCELADA only when the reply has a cancellation
		// element; service messages are appended without changing the status.
		StatusNfse status = StatusNfse.REJEITADA;
		if (nfse2.getRetCancelamento() != null) {
			status = StatusNfse.CANCELADA;
			mensagens.append(XorStringDecoderB.decode(""));
		}
		if (nfse2.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(nfse2.getListaMensagemRetorno().getMensagemRetorno())) {
			for(TcMensagemRetorno mensagem :   nfse2.getListaMensagemRetorno().getMensagemRetorno()) {
				if (mensagens.length() > 0) {
					mensagens.append(XorStringDecoderB.decode(""));
				}
				mensagens.append(mensagem.getMensagem());
			}
		}
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagens.toString())//
				.comXmlEnvio(xmlAssinado)//
				.comXmlRetorno(XStreamUtil.toXml(nfse2, true, new Class[]{CancelarNfseResposta2.class}));
		return retornoProvedor;
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String data, String nomeArquivoConfig, String numeroRPS, String numeroNota, String codNFS, String cpfCnpj, Long situacao, String numeroProtocolo, LocalDate dataEmissao)throws UnicoMensagemUsuarioException {
		// The local proxy is cleared, so nothing below uses the caller's proxy.
		proxy = null;
		// The query is built from the verification code and the configuration name only.
		String xmlConsulta = montaXmlConsultaVersao2(prestador, codNFS, nomeArquivoConfig);
		xmlConsulta = assinatura.assinarDocumento(xmlConsulta, XorStringDecoderB.decode(""));
		MunicipiosNfseUnico municipio = getMunicipio( prestador.getCodigoIBGEMunicipio());
		String urlServico = getUrlTransmissao(municipio, parametros);
		UniSoapNfseSmarapd2 servico = new UniSoapNfseSmarapd2(urlServico, null, XorStringDecoderB.decode(""));
		servico.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlConsulta);
		ConsultarNfseRpsResposta2 nfse2 = servico.consumir(getSslConnectionFactory(urlServico), ConsultarNfseRpsResposta2.class);
		StringBuilder mensagens = new StringBuilder();
		// Status rules: no note gives REJEITADA, a note with a cancellation gives CANCELADA, any
		// other note gives AUTORIZADA.
		StatusNfse status = StatusNfse.REJEITADA;
		if (nfse2.getCompNfse() != null) {
			if (nfse2.getCompNfse().getNfseCancelamento() != null) {
				status = StatusNfse.CANCELADA;
				mensagens.append(XorStringDecoderB.decode(""));
			} else {
				status = StatusNfse.AUTORIZADA;
				mensagens.append(XorStringDecoderB.decode(""));
			}
		}
		ListaMensagemRetorno listaMensagemRetorno;
		if ((listaMensagemRetorno = nfse2.getListaMensagemRetorno()) != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
			for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
				// A message whose code has either prefix forces REJEITADA, even after a note set
				// the status to AUTORIZADA or CANCELADA.
				if (tcMensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decode("")) || tcMensagemRetorno.getCodigo().startsWith("")) {
					status = StatusNfse.REJEITADA;
				}
				if (mensagens.length() > 0) {
					mensagens.append(XorStringDecoderB.decode(""));
				}
				mensagens.append(tcMensagemRetorno.getCodigo()).append(XorStringDecoderB.decode("")).append(tcMensagemRetorno.getMensagem()).append(Util.lineSeparator).append(tcMensagemRetorno.getCorrecao());
			}
		}
		// The return XML is an XStream serialization of the reply, not the raw response text.
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagens.toString()).comXmlRetorno(XStreamUtil.toXml(nfse2, true, new Class[]{ConsultarNfseRpsResposta2.class}));
		if (nfse2.getCompNfse() != null) {
			// The parameters are overwritten with the values read from the returned note.
			numeroRPS = nfse2.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			numeroNota = nfse2.getCompNfse().getNfse().getInfNfse().getNumero();
			codNFS = nfse2.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			String linkNfse = getLink(prestador, municipio, codNFS);
			// The RPS number goes into the invoice-number field and the NFS-e number into the
			// number field.
			retornoProvedor.comNumeroNotaFiscal(numeroRPS).comNumero(numeroNota).comLinkNFSe(linkNfse).comCodigoAutenticidade(codNFS);
		}
		return retornoProvedor;
	}

	/**
	 * Returns null for this operation, as do AIDF import and number cancellation below.
	 */
	@Override
	public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhasArquivo) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return true;
	}
	
	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return false;
	}
	
	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		// Maximum length for the additional service information.
		return 255;
	}
	
	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinaturaCancelamento, Parametros parametros, Prestador prestador, String numeroInicial, String numeroFinal, String codigoMotivoInutilizacao) throws UnicoMensagemUsuarioException {
		return null;
	}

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
		// The first additional setting uses NaturezaOperacao values, whatever the municipality.
		return NaturezaOperacao.class;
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
		return false;
	}

	@Override
	protected String getVersaoLote2(Parametros parametros) {
		return XorStringDecoderB.decode("");
	}

	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		// Starts from the parent's code and rescales it only when the code is not empty.
		String codigoItemListaServico = super.getCodigoItemListaServico(servico, parametros);
		if (!Util.stringNullOrEmpty(codigoItemListaServico)) {
			// Divides by Util.CEM with two decimals and half-even rounding; a non-numeric code
			// makes the BigDecimal constructor throw NumberFormatException.
			codigoItemListaServico = new BigDecimal( codigoItemListaServico).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
		}
		
		return codigoItemListaServico;
	}
	
	@Override
	public TcPrestador2 getTcPrestador(Prestador prestador) {
		TcCpfCnpj cpfCnpj = new TcCpfCnpj();
		// Legal entities get the number in the CNPJ field and others in the CPF field, with digits
		// only in both.
		if (prestador.isPessoaJuridica()) {
			cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}
		TcPrestador2 prestadorTomador = new TcPrestador2();
		prestadorTomador.setCpfCnpj(cpfCnpj);
		prestadorTomador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
		
		return prestadorTomador;
	}
	
	@Override
	public String getIdInfRps(Rps nsfe) {
		// Inserting at index 0 of an empty builder works like a plain append, so the id is the
		// prefix followed by the note number.
		return new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(nsfe.getNumeroNotaFiscal()).toString();
	}
	
	@Override
	public String getUrlTransmissao(MunicipiosNfseUnico municipio, Parametros parametros) throws UnicoMensagemUsuarioException{
		String urlServico;
		// An explicit URL parameter wins; otherwise the environment parameter picks the production
		// URL when it matches the literal and the homologation URL when it does not.
		if (Util.stringNullOrEmpty(urlServico = parametros.getString(XorStringDecoderB.decode("")))) {
			urlServico = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
		}
		// If neither source gives a URL, the send stops with a user-facing message instead of
		// posting to an empty address.
		if (Util.stringNullOrEmpty(urlServico)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return urlServico;
	}
	
	/**
	 * Synchronous when the mode parameter matches the literal; if reading it throws, the send
	 * defaults to synchronous.
	 */
	public boolean isSincrono(Parametros parametros) {
		try {
			return parametros.getString(XorStringDecoderB.decode("")).equals("");
		} catch (UnicoMensagemUsuarioException e) {
			return true;
		}
	}
}
