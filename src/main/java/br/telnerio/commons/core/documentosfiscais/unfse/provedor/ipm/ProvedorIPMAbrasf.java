/*
 * Builds, sends and interprets NFS-e service-invoice requests for municipalities served by the IPM
 * provider, using the ABRASF 2.02 XStream types inherited through ProvedorAbrasf. Each network
 * operation (sending a batch, cancelling, querying) follows the same path. It builds the request
 * XML, passes it to transmite, and transmite saves the request, wraps it in a SOAP envelope, POSTs
 * it and saves the response. The response text is then cut at fixed offsets from marker strings,
 * parsed back into a response class and turned into a RetornoProvedor carrying status, joined
 * messages and invoice numbers. Configuration comes from Parametros keys, and the static URL
 * template is shared by every instance. Many interface methods answer with fixed null, false or 0
 * values.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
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
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEndereco2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcLoteRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcValoresDeclaracaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.enums.TributacaoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.jdom.Element;

import unnamed.XorStringDecoderB;

/**
 * Relies on ProvedorAbrasf for value, identification and fetch helpers such as getAliquotaISS,
 * getValorIss, getUrlProvedor and buscarXmlNfse, and overrides how the version-2 batch XML is
 * assembled and transmitted.
 */
public class ProvedorIPMAbrasf extends ProvedorAbrasf implements Provedor {

	/**
	 * Static, so every instance shares it; getUrlTransmissao uses it only as a last-resort
	 * template, replacing a pattern in it with the provider's municipality name.
	 */
	private static String URL = "";

	@Override
	public Parametro[] getParametro() {
		// Builds a fresh array on every call, with each label and key passed through
		// XorStringDecoderB.decryptWithFixedKey at that moment.
		return new Parametro[] { new Parametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")), new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")) };
	}

	public ProvedorIPMAbrasf(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		// Returns null, so callers get no list of operation natures from this provider.
		return null;
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
		// Passing true selects the synchronous batch envelope (EnviarLoteRpsSincronoEnvio2) in
		// montaXmlEnvioVersao2.
		String xmlEnvio = montaXmlEnvioVersao2(parametros, prestador, rps, true);
		// The saved file name is built from the first RPS's number, so the list must hold at least
		// one RPS or get(0) throws.
		String xmlRetorno = transmite(prestador, proxy, parametros, xmlEnvio, XorStringDecoderB.decryptWithFixedKey("") + rps.get(0).getNumeroNotaFiscal(), "");
		// The response must contain both markers; the slice starts 5 characters past the first
		// marker and ends 31 characters after the start of the second. For example, markers at 40
		// and 900 keep characters 45 through 930.
		int inicio = xmlRetorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 5;
		int fim = xmlRetorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 31;
		xmlRetorno = xmlRetorno.substring(inicio, fim);
		// Parses only the cut fragment; the SOAP envelope around it is discarded by the substring
		// above.
		EnviarLoteRpsSincronoResposta2 retLote = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(xmlRetorno, new Class[] { EnviarLoteRpsSincronoResposta2.class });
		StringBuilder buf = new StringBuilder();
		ListaMensagemRetorno listaMensagemRetorno = retLote.getListaMensagemRetorno();
		// Joins every returned message, separated by two line separators, and appends a non-empty
		// correction after one separator and a label. For example, message A with correction C
		// followed by B gives A, newline, label, C, blank line, B.
		if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
			for (TcMensagemRetorno msgRet : listaMensagemRetorno.getMensagemRetorno()) {
				if (buf.length() > 0) {
					buf.append("" + Util.lineSeparator + Util.lineSeparator);
				}
				buf.append(msgRet.getMensagem());
				if (!Util.stringNullOrEmpty(msgRet.getCorrecao())) {
					buf.append(Util.lineSeparator + XorStringDecoderB.decryptWithFixedKey("")).append(msgRet.getCorrecao());
				}
			}
		}
		// The request XML is attached, but the raw response is not put on this result.
		RetornoProvedor ret = RetornoProvedor.novoRetornoProvedor().comMensagem(buf.toString()).comXmlEnvio(xmlEnvio);
		// One NFSeRetornoLote is added per CompNfse in the response; when the list is absent, the
		// result carries only the joined messages.
		if (retLote.getListaNfse() != null && retLote.getListaNfse().getCompNfse() != null) {
			for (TcCompNfse2 compNfse : retLote.getListaNfse().getCompNfse()) {
				String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
				String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
				String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
				// The invoice link is read from the OutrasInformacoes field of the returned NFS-e.
				String linkNfse = compNfse.getNfse().getInfNfse().getOutrasInformacoes();
				// Makes a further provider call per invoice through the inherited buscarXmlNfse,
				// keyed by the verification code, RPS series and both numbers, to obtain the
				// authorized XML.
				String xmlNFSe = buscarXmlNfse(proxy, signature, parametros, prestador, codigoVerificacao, compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, null);
				// Status hinges only on the verification code: present means AUTORIZADA, null or
				// empty means REJEITADA.
				NFSeRetornoLote nfseRetorno = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(linkNfse).comCodigoVerificacao(codigoVerificacao).comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xmlNFSe);
				// The per-invoice message is a fixed prefix plus the description of the status
				// chosen on the previous line.
				nfseRetorno.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetorno.getStatus().getDescricao());
				ret.addNfseRetornoLote(nfseRetorno);
			}
		}
		return ret;
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rpsNFse, String motivo) throws UnicoMensagemUsuarioException {
		// Stores the reason on the RPS before building the XML, because
		// montaXmlCancelamentoVersao2 reads it from the RPS.
		rpsNFse.comMotivoCancelamento(motivo);
		String xmlCancelamento = montaXmlCancelamentoVersao2(rpsNFse, prestador, parametros);
		// Signing is optional and depends on a configured parameter matching a fixed value;
		// getString may throw, and that exception propagates to the caller.
		if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""))
			xmlCancelamento = signature.assinarDocumento(xmlCancelamento, XorStringDecoderB.decryptWithFixedKey(""));
		String xmlRetorno = transmite(prestador, proxy, parametros, xmlCancelamento, XorStringDecoderB.decryptWithFixedKey("") + rpsNFse.getNumeroNotaFiscal(), "");
		// Uses the same marker offsets as enviarRps, so the cancellation response must contain
		// both markers as well.
		int inicio = xmlRetorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 5;
		int fim = xmlRetorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 31;
		xmlRetorno = xmlRetorno.substring(inicio, fim);
		CancelarNfseResposta2 retorno = (CancelarNfseResposta2) XStreamUtil.toObject(xmlRetorno, new Class[] { CancelarNfseResposta2.class });
		StringBuilder buf = new StringBuilder();
		// Starts as REJEITADA and becomes CANCELADA only when a RetCancelamento block came back;
		// the returned messages never change the status here.
		StatusNfse statusNfse = StatusNfse.REJEITADA;
		if (retorno.getRetCancelamento() != null) {
			statusNfse = StatusNfse.CANCELADA;
			// The fixed confirmation text goes first, so any provider messages follow it after a
			// blank line.
			buf.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (retorno.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(retorno.getListaMensagemRetorno().getMensagemRetorno()))
			for (TcMensagemRetorno msgRet : retorno.getListaMensagemRetorno().getMensagemRetorno()) {
				if (buf.length() > 0)
					buf.append("" + Util.lineSeparator + Util.lineSeparator);
				buf.append(msgRet.getMensagem());
				if (!Util.stringNullOrEmpty(msgRet.getCorrecao()))
					buf.append(Util.lineSeparator + XorStringDecoderB.decryptWithFixedKey("")).append(msgRet.getCorrecao());
			}
		// The XML stored as the response is re-serialized from the parsed object, so it holds only
		// the fields the response class maps, not the raw body.
		RetornoProvedor ret = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(buf.toString()).comXmlEnvio(xmlCancelamento).comXmlRetorno(XStreamUtil.toXml(retorno, true, new Class[] { CancelarNfseResposta2.class }));
		return ret;
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String inscricaoMunicipalTomador, String cnpjTomador, String ufTomador, String numeroSerie, String numeroRps, String numeroMunicipal, Long idLote, String protocolo, LocalDate dataCompetencia) throws UnicoMensagemUsuarioException {
		// Only the RPS number and the customer CNPJ go into the query; the other arguments are not
		// read when building it.
		String xmlConsulta = montaXmlConsultaVersao2(prestador, numeroRps, cnpjTomador);
		// Unlike the send and cancel calls, this call passes a SOAP method path to the envelope.
		String xmlRetorno = transmite(prestador, proxy, parametros, xmlConsulta, XorStringDecoderB.decryptWithFixedKey("") + numeroRps, XorStringDecoderB.decryptWithFixedKey(""));
		int inicio = xmlRetorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 5;
		// The end offset here is 26 rather than 31, matching the query response's own closing
		// marker.
		int fim = xmlRetorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 26;
		xmlRetorno = xmlRetorno.substring(inicio, fim);
		ConsultarNfseRpsResposta2 retorno = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xmlRetorno, new Class[] { ConsultarNfseRpsResposta2.class });
		StringBuilder buf = new StringBuilder();
		// Without any CompNfse the status stays AGUARDANDO_RETORNO, which lets a caller retry
		// later instead of treating the RPS as failed.
		StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
		if (retorno.getCompNfse() != null) {
			if (retorno.getCompNfse().getNfseCancelamento() != null) {
				statusNfse = StatusNfse.CANCELADA;
				buf.append(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				statusNfse = StatusNfse.AUTORIZADA;
				buf.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		ListaMensagemRetorno listaMensagemRetorno = retorno.getListaMensagemRetorno();
		if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno()))
			for (TcMensagemRetorno msgRet : listaMensagemRetorno.getMensagemRetorno()) {
				// A message whose code passes either prefix test forces REJEITADA, overriding the
				// authorized or cancelled status set above, because this check runs after that
				// branch.
				if (msgRet.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || msgRet.getCodigo().startsWith(""))
					statusNfse = StatusNfse.REJEITADA;
				if (buf.length() > 0)
					buf.append("" + Util.lineSeparator + Util.lineSeparator);
				buf.append(msgRet.getMensagem());
				if (!Util.stringNullOrEmpty(msgRet.getCorrecao()))
					buf.append(Util.lineSeparator + XorStringDecoderB.decryptWithFixedKey("")).append(msgRet.getCorrecao());
			}
		RetornoProvedor ret = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(buf.toString()).comXmlRetorno(XStreamUtil.toXml(retorno, true, new Class[] { ConsultarNfseRpsResposta2.class }));
		// Overwrites the numeroRps parameter with the number echoed by the provider, so the result
		// reports what the server holds.
		if (retorno.getCompNfse() != null) {
			numeroRps = retorno.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
			String numeroNfse = retorno.getCompNfse().getNfse().getInfNfse().getNumero();
			String codigoVerificacao = retorno.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
			String linkNfse = retorno.getCompNfse().getNfse().getInfNfse().getOutrasInformacoes();
			ret.comNumeroNotaFiscal(numeroRps).comNumero(numeroNfse).comLinkNFSe(linkNfse).comCodigoAutenticidade(codigoVerificacao);
		}
		return ret;
	}

	private String transmite(Prestador prestador, Proxy proxy, Parametros parametros, String xmlEnvio, String nomeArquivoEnvio, String pathMetodo) throws UnicoMensagemUsuarioException {
		// Formatted once, so the saved request and response files share the same timestamp and can
		// be paired.
		String dataHora = Util.formataDataHora(DataHoraFactory.getDataHora(), "");
		// The request is saved before any network activity, so it is kept even when the POST
		// fails.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(nomeArquivoEnvio).append(XorStringDecoderB.decryptWithFixedKey("")).append(dataHora).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), xmlEnvio);
		String urlTransmite = getUrlTransmissao(prestador, parametros);
		HttpPost post = new HttpPost(urlTransmite);
		// The header value is a fixed prefix followed by the Base64 of two configured parameters
		// joined by a separator and encoded as UTF-8; a missing parameter makes getString throw
		// before anything is sent.
		post.addHeader("", new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Base64.getEncoder().encodeToString(new StringBuilder().insert(0, parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))).toString().getBytes(StandardCharsets.UTF_8))).toString());
		EntityBuilder builder = EntityBuilder.create();
		// UniSoapNfse wraps the XML in an envelope built from the target URL and the method path,
		// and the body is sent as application/xml.
		UniSoapNfse soap = new UniSoapNfse(urlTransmite, pathMetodo);
		builder.setContentType(ContentType.APPLICATION_XML);
		builder.setText(soap.getEnvelope("", xmlEnvio));
		post.setEntity(builder.build());
		try {
			// A new HTTP client with default settings is built for every transmission; the Proxy
			// argument is not applied to it.
			HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
			CloseableHttpClient httpClient = httpClientBuilder.build();
			CloseableHttpResponse response = httpClient.execute(post);
			// Only status 200 counts as success; any other code throws a user-facing exception
			// without reading the body.
			if (response.getStatusLine().getStatusCode() == 200) {
				String xmlRetorno = EntityUtils.toString(response.getEntity());
				// The response file reuses the request's name and timestamp, with a different
				// prefix and suffix.
				getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(nomeArquivoEnvio).append(XorStringDecoderB.decryptWithFixedKey("")).append(dataHora).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), xmlRetorno);
				// Runs after saving, so even a response that fails validation is kept on disk for
				// inspection.
				validaRetorno(xmlRetorno);
				return xmlRetorno;
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} catch (IOException e) {
			// Connection and read failures are wrapped in the same user-facing exception type,
			// with the cause kept.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Returns silently for null or empty input; otherwise counts how often a fixed regex matches
	 * and throws when it matches more than once. For example, 0 or 1 matches pass, while 2 throw.
	 */
	public void validaRetorno(String xmlRetorno) throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(xmlRetorno))
			return;
		int p = 0;
		Pattern pattern = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
		// matcher.find continues from the end of the previous match, so overlapping occurrences
		// are not counted twice.
		for (Matcher matcher = pattern.matcher(xmlRetorno); matcher.find();)
			p++;
		if (p > 1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Depth-first, pre-order search of a JDOM tree: returns pai itself when its name matches,
	 * otherwise the first match found by descending each child in document order, or null when no
	 * element has that name. Recursion depth equals the tree depth.
	 */
	protected Element getElement(Element pai, String nome) {
		if (pai.getName().equals(nome))
			return pai;
		List childs = pai.getChildren();
		for (int i = 0; i < childs.size(); i++) {
			Element child = (Element) childs.get(i);
			Element elemRetorno = getElement(child, nome);
			if (elemRetorno != null)
				return elemRetorno;
		}
		return null;
	}

	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps nFSe, Prestador prestador, SignatureNFSe signature, Parametros parametros) throws UnicoMensagemUsuarioException {
		// An RPS still in NORMAL status is printed with the RPS layout; any other status uses the
		// NFS-e layout.
		RetornoImpressaoRpsNfse retorno = ImpressaoRpsNfse.getInstance().imprimir(nFSe, prestador, parametros, nFSe.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
		return retorno;
	}

	@Override
	public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {
		// Batch-return processing is not offered by this provider; callers receive null rather
		// than an empty list.
		return null;
	}

	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> arquivo) throws UnicoMensagemUsuarioException {
		// Returns null, so no AIDF entries are imported through this provider.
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
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String serie, String numeroNotaInicial, String numeroNotaFinal) throws UnicoMensagemUsuarioException {
		// Returns null; callers must handle the absence of a RetornoProvedor for number voiding.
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
		// Tax-situation choices for this provider come from the TributacaoIPM enum.
		return TributacaoIPM.class;
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		String valor;
		try {
			// A setting that cannot be read falls back to the same literal the result is compared
			// with below, so a missing setting answers like one set to that value.
			valor = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException e) {
			valor = "";
		}
		return valor.equals("");
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	public String getDiretorioXML(Parametros parametros) {
		String diretorio = "";
		try {
			// Read failures are ignored here; the blank check below then applies the default
			// directory.
			diretorio = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException e) {

		}
		if (Util.stringNullOrEmpty(diretorio)) {
			diretorio = XorStringDecoderB.decryptWithFixedKey("");
		}
		// Always ends with the platform file separator, so callers can append a file name
		// directly. For example, a configured xml becomes xml/ on Unix.
		return new StringBuilder().insert(0, diretorio).append(Util.fileSeparator).toString();
	}

	@Override
	protected String getVersaoLote2(Parametros parametros) {
		// Fixed version value written into every batch built by montaXmlEnvioVersao2.
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public TcPrestador2 getTcPrestador(Prestador prestador) {
		TcCpfCnpj cpfCnpjPrestador = new TcCpfCnpj();
		if (prestador.isPessoaJuridica()) {
			cpfCnpjPrestador.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cpfCnpjPrestador.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}
		TcPrestador2 tcPrestador2 = new TcPrestador2();
		tcPrestador2.setCpfCnpj(cpfCnpjPrestador);
		tcPrestador2.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
		return tcPrestador2;
	}

	@Override
	protected String montaXmlEnvioVersao2(Parametros parametros, Prestador prestador, List<Rps> nfses, boolean lote) throws UnicoMensagemUsuarioException {
		TcCpfCnpj cnpjEmitente = new TcCpfCnpj();
		if (prestador.isPessoaJuridica()) {
			cnpjEmitente.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		} else {
			cnpjEmitente.setCpf(prestador.getCpfCnpjSomenteNumeros());
		}
		List<TcDeclaracaoPrestacaoServico2> listDec = new ArrayList<>();
		for (Rps nFSe : nfses) {
			// Each RPS may carry at most one service, because only get(0) is mapped below; an RPS
			// with none fails at that get(0).
			if (nFSe.getServicos().size() > 1)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			TcIdentificacaoPrestador2 identificacaoPrestador2 = new TcIdentificacaoPrestador2();
			identificacaoPrestador2.setCpfCnpj(cnpjEmitente);
			identificacaoPrestador2.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
			identificacaoPrestador2.setSenha(getSenhaPrestador(parametros));
			identificacaoPrestador2.setFraseSecreta(getFraseSecretaPrestador(parametros));
			TcCpfCnpj cnpjTomador = new TcCpfCnpj();
			if (nFSe.getTomador().isPessoaJuridica()) {
				cnpjTomador.setCnpj(nFSe.getTomador().getCpfCnpjSomenteNumeros());
			} else {
				cnpjTomador.setCpf(nFSe.getTomador().getCpfCnpjSomenteNumeros());
			}
			TcIdentificacaoTomador identificacaoTomador = new TcIdentificacaoTomador();
			identificacaoTomador.setCpfCnpj(cnpjTomador);
			if (!Util.stringNullOrEmpty(nFSe.getTomador().getInscricaoMunicipal())) {
				identificacaoTomador.setInscricaoMunicipal(nFSe.getTomador().getInscricaoMunicipal());
			}
			TcContato tcContato = new TcContato();
			// The customer email is mandatory here, and the batch build stops with a user message
			// on the first RPS without one.
			if (Util.stringNullOrEmpty(nFSe.getTomador().getEmail())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
			tcContato.addEmail(nFSe.getTomador().getEmail());
			if (!Util.stringNullOrEmpty(nFSe.getTomador().getTelefone()))
				tcContato.addTelefone(nFSe.getTomador().getTelefone().substring(1));
			TcEndereco2 tcEndereco2 = new TcEndereco2();
			tcEndereco2.setBairro(nFSe.getTomador().getBairro());
			tcEndereco2.setCep(nFSe.getTomador().getCep());
			tcEndereco2.setCodigoMunicipio(nFSe.getTomador().getCodigoIBGEMunicipio());
			tcEndereco2.setCodigoPais(getCodigoPais());
			if (!Util.stringNullOrEmpty(nFSe.getTomador().getComplemento())) {
				tcEndereco2.setComplemento(nFSe.getTomador().getComplemento());
			}
			tcEndereco2.setEndereco(nFSe.getTomador().getLogradouro());
			tcEndereco2.setNumero(nFSe.getTomador().getNumero());
			tcEndereco2.setUf(nFSe.getTomador().getUf());
			tcEndereco2.setCodigoPais(getCodigoPais());
			TcDadosTomador2 tcDadosTomador2 = new TcDadosTomador2();
			tcDadosTomador2.setIdentificacaoTomador(identificacaoTomador);
			tcDadosTomador2.setContato(tcContato);
			tcDadosTomador2.setEndereco(tcEndereco2);
			tcDadosTomador2.setRazaoSocial(nFSe.getTomador().getRazaoSocial());
			TcIdentificacaoRps tcIdentificacaoRps2 = new TcIdentificacaoRps();
			tcIdentificacaoRps2.setNumero(getNumeroNotaFiscal(nFSe));
			tcIdentificacaoRps2.setSerie(nFSe.getSerie());
			tcIdentificacaoRps2.setTipo(TipoRps.RPS.getCodigo());
			TcInfRps2 tcInfRps2 = new TcInfRps2();
			tcInfRps2.setDataEmissao(nFSe.getDataEmissao());
			tcInfRps2.setId(getIdInfRps(nFSe));
			tcInfRps2.setIdentificacaoRps(tcIdentificacaoRps2);
			tcInfRps2.setRpsSubstituido(null);
			// Every RPS is declared with NORMAL status and no substituted RPS, whatever its own
			// status is.
			tcInfRps2.setStatus(StatusRpsAbrasf.NORMAL.getId());
			Servico servico = (Servico) nFSe.getServicos().get(0);
			TcValoresDeclaracaoServico2 tcValoresDeclaracaoServico2 = new TcValoresDeclaracaoServico2();
			tcValoresDeclaracaoServico2.setAliquota(getAliquotaISS(parametros, prestador, nFSe, servico));
			tcValoresDeclaracaoServico2.setDescontoCondicionado(getValorDescontoCondicionado(nFSe));
			tcValoresDeclaracaoServico2.setDescontoIncondicionado(getValorDescontoIncondicionado(nFSe));
			tcValoresDeclaracaoServico2.setOutrasRetencoes(getValorOutrasRetencoes(nFSe));
			tcValoresDeclaracaoServico2.setValorCofins(getValorCofins(nFSe));
			tcValoresDeclaracaoServico2.setValorCsll(getValorCsll(nFSe));
			tcValoresDeclaracaoServico2.setValorDeducoes(getValorDeducoes(nFSe, parametros));
			tcValoresDeclaracaoServico2.setValorInss(getValorInss(nFSe));
			tcValoresDeclaracaoServico2.setValorIr(getValorIr(nFSe));
			tcValoresDeclaracaoServico2.setValorIss(getValorIss(parametros, prestador, nFSe, servico));
			tcValoresDeclaracaoServico2.setValorPis(getValorPis(nFSe));
			tcValoresDeclaracaoServico2.setValorServicos(getValorServicos(nFSe));
			TcDadosServico2 tcDadoServico2 = new TcDadosServico2();
			// The service municipality falls back to the provider's IBGE code when the RPS has
			// none.
			tcDadoServico2.setCodigoMunicipio(Util.stringNullOrEmpty(nFSe.getCodigoIBGEMunicipioPrestacaoServico()) ? prestador.getCodigoIBGEMunicipio() : nFSe.getCodigoIBGEMunicipioPrestacaoServico());
			if (!Util.stringNullOrEmpty(getCodigoTributacaoMunicipio(servico)))
				tcDadoServico2.setCodigoTributacaoMunicipio(getCodigoTributacaoMunicipio(servico));
			tcDadoServico2.setDiscriminacao(getDiscriminacaoServicos(parametros, nFSe));
			if (servico.getExigibilidadeIss() != null) {
				tcDadoServico2.setExigibilidadeISS(servico.getExigibilidadeIss().getId());
			}
			tcDadoServico2.setIssRetido(getIssRetido(servico, nFSe.getTomador()));
			// Incidence uses the provider's municipality when the service is taxed there;
			// otherwise it uses the RPS's place-of-service code, which has no fallback here.
			tcDadoServico2.setMunicipioIncidencia(servico.isTributaMunicipioPrestador() ? prestador.getCodigoIBGEMunicipio() : nFSe.getCodigoIBGEMunicipioPrestacaoServico());
			tcDadoServico2.setNumeroProcesso(null);
			tcDadoServico2.setResponsavelRetencao(getResponsavelRetencao(servico, nFSe.getTomador()));
			tcDadoServico2.setValores(tcValoresDeclaracaoServico2);
			TcListaItensServico listaItensServico = getListaItensServico(nFSe);
			// An itemized service list takes the place of the single item code, and the CNAE is
			// then not set; the CNAE is sent only when it is present and isInformarCNAE allows it.
			if (listaItensServico != null) {
				tcDadoServico2.setListaItensServico(listaItensServico);
			} else {
				tcDadoServico2.setItemListaServico(getCodigoItemListaServico(servico, parametros));
				if (!Util.stringNullOrEmpty(getCodigoCnae(servico)) && isInformarCNAE(parametros)) {
					tcDadoServico2.setCodigoCnae(getCodigoCnae(servico));
				}
			}
			if (!Util.stringNullOrEmpty(servico.getCodigoTributacaoMunicipio())) {
				tcDadoServico2.setCodigoTributacaoMunicipio(servico.getCodigoTributacaoMunicipio());
			}

			tcDadoServico2.setCodigoNbs(getCodigoNBS(servico, tcDadoServico2));
			TcInfDeclaracaoPrestacaoServico2 infDec = new TcInfDeclaracaoPrestacaoServico2();
			infDec.setCompetencia(nFSe.getDataCompetencia());
			infDec.setId(XorStringDecoderB.decryptWithFixedKey("") + nFSe.getNumeroNotaFiscal());
			infDec.setIncentivoFiscal(servico.isIncentivoFiscal() ? "" : "");
			infDec.setIntermediario(null);
			infDec.setOptanteSimplesNacional(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? "" : "");
			infDec.setPrestador(identificacaoPrestador2);
			infDec.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao() != null ? prestador.getRegimeEspecialTributacao().getId() : null);
			infDec.setRps(tcInfRps2);
			infDec.setServico(tcDadoServico2);
			infDec.setTomadorServico(tcDadosTomador2);
			infDec.setProducao(isProducao(parametros));
			TcDeclaracaoPrestacaoServico2 declaracaoPrestacaoServico2 = new TcDeclaracaoPrestacaoServico2();
			declaracaoPrestacaoServico2.setInfDeclaracaoPrestacaoServico(infDec);
			listDec.add(declaracaoPrestacaoServico2);
		}
		TcListaRps2 listaRps2 = new TcListaRps2();
		listaRps2.setRps(listDec);
		Integer numero = Integer.valueOf(0);
		try {
			// A non-numeric or missing value leaves the counter at 0; an unreadable key throws
			// UnicoMensagemUsuarioException, which is not caught here and propagates.
			numero = Integer.valueOf(Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))));
		} catch (NumberFormatException numberFormatException) {

		}
		TcPrestador2 tcPrestador2 = getTcPrestador(prestador);
		TcLoteRps2 tcLoteRps2 = new TcLoteRps2();
		// The batch number is the stored counter plus one, used both in the Id and in NumeroLote.
		// For example, a stored 41 gives 42 and a non-numeric value gives 1; this method does not
		// write the new number back.
		tcLoteRps2.setId(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(numero.intValue() + 1).toString());
		tcLoteRps2.setPrestador(tcPrestador2);
		tcLoteRps2.setListaRps(listaRps2);
		tcLoteRps2.setNumeroLote(String.valueOf(numero.intValue() + 1));
		// The declared count is the size of the input list, which matches the number of
		// declarations because every RPS either becomes one or throws.
		tcLoteRps2.setQuantidadeRps(nfses.size());
		tcLoteRps2.setVersao(getVersaoLote2(parametros));
		if (lote) {
			EnviarLoteRpsSincronoEnvio2 enviarLoteRpsSincronoEnvio2 = new EnviarLoteRpsSincronoEnvio2();
			enviarLoteRpsSincronoEnvio2.setXmlns(getUrlProvedor(parametros));
			enviarLoteRpsSincronoEnvio2.setLoteRps(tcLoteRps2);
			enviarLoteRpsSincronoEnvio2.setIdentificacaoRequerente(getIdentificacaoRequerente(prestador, parametros));
			return XStreamUtil.toXml(enviarLoteRpsSincronoEnvio2, true, true, new Class[] { EnviarLoteRpsSincronoEnvio2.class });
		}
		EnviarLoteRpsEnvio2 enviarLoteRpsEnvio2 = new EnviarLoteRpsEnvio2();
		enviarLoteRpsEnvio2.setXmlns(getUrlProvedor(parametros));
		enviarLoteRpsEnvio2.setLoteRps(tcLoteRps2);
		enviarLoteRpsEnvio2.setIdentificacaoRequerente(getIdentificacaoRequerente(prestador, parametros));
		return XStreamUtil.toXml(enviarLoteRpsEnvio2, true, true, new Class[] { EnviarLoteRpsEnvio2.class });
	}

	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		// Uses the national service code, not a municipal one; when it is present it is reshaped
		// with a fixed format mask, and a null or empty code is returned unchanged.
		String codigoServico = servico.getCodigoServicoNacional();
		if (!Util.stringNullOrEmpty(codigoServico))
			codigoServico = Util.formatarString(codigoServico, XorStringDecoderB.decryptWithFixedKey(""));
		return codigoServico;
	}

	/**
	 * Resolution order: an explicit URL parameter first, then the municipality table looked up by
	 * the provider's IBGE code, then the static URL template.
	 */
	private String getUrlTransmissao(Prestador prestador, Parametros parametros) throws UnicoMensagemUsuarioException {
		String urlTransmite = "";
		try {
			// Read failures are swallowed so that resolution can continue with the municipality
			// lookup.
			urlTransmite = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException e) {

		}
		if (Util.stringNullOrEmpty(urlTransmite)) {
			MunicipiosNfseUnico municipioNfse = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
			if (municipioNfse != null) {
				// A configured flag chooses the production URL when it matches a fixed value and
				// the homologation URL otherwise; unlike the read above, a failure on this key
				// propagates.
				urlTransmite = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
			}
			if (Util.stringNullOrEmpty(urlTransmite))
				urlTransmite = URL.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), Util.removerAcentos(prestador.getMunicipio().replaceAll(" ", "").toLowerCase()));
		}
		return urlTransmite;
	}

	@Override
	protected String getCodigoNBS(Servico servico, TcDadosServico2 tcDadosServico2) {
		// Turns a blank NBS code into null, so the serializer can leave the element out instead of
		// writing an empty value.
		return (!Util.stringNullOrEmpty(servico.getCodigoNbs())) ? servico.getCodigoNbs() : null;
	}
}
