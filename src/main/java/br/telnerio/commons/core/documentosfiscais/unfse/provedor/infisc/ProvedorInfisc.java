/*
 * Talks to the Infisc NFSe web service for the provider's municipality. Each operation fills
 * XStream request objects, turns them into XML, signs and shapes it in getXmlAssinado, and posts
 * it with UniSoapNfseInfisc. It then maps the parsed reply onto RetornoProvedor or
 * RetornoImpressaoRpsNfse, and most operations also save a copy through the transmitter's file
 * storage. Submission runs enviarRps, then getChavesAcessoNFSe and montaLoteNFSe; once the lot is
 * accepted, consultarEnvioLote waits, checks the lot once and calls buscarXMLNfse for each
 * returned note. Every remote operation first resolves the municipality from the provider's IBGE
 * code, and SAO_BORJA alone gets a namespace, its own signature post-processing and a distinct
 * extra SOAP argument.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc;

import br.telnerio.commons.core.documentosfiscais.unfse.Fatura;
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
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.enums.MotivoCancelamentoInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.CancelamentoNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.ConfirmacaoRecebimentoLoteNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.DadosObraInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.DetServicosInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.EnderecoPrestadorInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.EnderecoTomadorInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.EnvioLoteNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.FaturaInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.FaturasInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.ISSInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.IdInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.InfNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.InutilizarInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.IssSTInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.MotivosInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.NfseConsultaLoteInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.NfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.NumerosInutilizadosInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.PedidoConsultaTransmissaoNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.PedidoImpressaoNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.PedidoStatusLoteNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.PedidoXmlNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.PrestadorInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.ResultadoCancelamentoNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.ResultadoPedidoConsultaTransNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.ResultadoPedidoImpressaoNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.ResultadoPedidoStatusLoteNfseInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.RetencaoInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.RetornoSolicitacaoInutilizacaoInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.ServicoInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.SolicitacaoInutilizacaoInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.TomadorInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.TotalInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream.TransportadoraInfisc;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own: everything an operation needs arrives as arguments. The only shared
 * object is the transmitter reached through getTransmissor(), which supplies the file storage used
 * for saved XML and the SSL socket factory used for every SOAP call.
 */
public class ProvedorInfisc extends ServicoBaseNFSE implements Provedor {

	/**
	 * The transmitter is only forwarded to ServicoBaseNFSE; nothing here checks it, and every
	 * later getTransmissor() call relies on it being usable.
	 */
	public ProvedorInfisc(TransmissorNfseLocal transmissorLote) {
		super(transmissorLote);
	}

	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		return null;
	}

	/**
	 * A new array of six Parametro descriptors is built on every call, so a caller that modifies
	 * the array does not affect what the next caller receives. Each entry passes an empty string
	 * as its middle constructor argument.
	 */
	@Override
	public Parametro[] getParametro() {
		return new Parametro[]{
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""))
		};
	}

	/**
	 * Returns a rejected result without polling when the reply is empty, lacks the marker that
	 * identifies a lot receipt, or carries a blank lot code. Only an accepted lot reaches
	 * consultarEnvioLote, whose per-note results are then decorated with the lot code, the locally
	 * computed access keys and the signed lot XML.
	 */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signatureNFSe,
									 Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
		RetornoProvedor retornoProvedor;

		// The listener is told about progress before any XML is built; this call passes false as
		// the second argument, where the calls made after the SOAP exchange pass true.
		listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);

		// carrega o municipio pelo codigo do IBGE
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		//Contem as chaves de acesso da Nfse
		HashMap<Long, String> chavesAcessoNFSe = getChavesAcessoNFSe(prestador, rpsList);

		// gera o XML do lote
		String xmlLote = montaLoteNFSe(parametros, prestador, rpsList, chavesAcessoNFSe, municipio);

		// The keys are computed before the lot XML because montaLoteNFSe copies each one into the
		// note's refNF field, and the same map is attached to the success result, so both sides
		// agree. The signed text, not xmlLote, is what gets saved, sent and returned as xmlEnvio.
		String xmlAssinado = getXmlAssinado(municipio, signatureNFSe, xmlLote, XorStringDecoderB.decryptWithFixedKey(""));

		//Salvando o XML assinado do lote
		getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""),
				xmlAssinado);

		//pega a URL que deve ser utilizada para acesso SOAP
		String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		//Inicializando o SOAP para envio dos dados
		UniSoapNfseInfisc unisoapNfseInfisc = new UniSoapNfseInfisc(urlServico, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// The envelope must be set before consumirEx, which posts it using the transmitter's SSL
		// socket factory. The second argument is a municipality-specific value for SAO_BORJA and
		// an empty string for every other municipality. The raw reply is saved before any parsing,
		// so it is kept even when parsing later fails.
		unisoapNfseInfisc.setEnvelope(xmlAssinado);

		//Envia o XML assinado e obtém a resposta
		String respostaSOAP = unisoapNfseInfisc.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
				MunicipiosNfseUnico.SAO_BORJA.equals(municipio) ? XorStringDecoderB.decryptWithFixedKey("") : "");

		//Salvando a resposta
		getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), respostaSOAP);

		listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

		// This empty result is what the three rejection branches fill in; on success it is
		// replaced entirely by the object built from consultarEnvioLote.
		retornoProvedor = RetornoProvedor.novoRetornoProvedor();
		if (!Util.stringNullOrEmpty(respostaSOAP)) {
			listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

			// A substring test decides whether the reply is parsed as a lot receipt. Any other
			// non-empty reply is rejected with the whole raw reply appended to the message, so the
			// user sees the service's own text.
			if (respostaSOAP.contains(XorStringDecoderB.decryptWithFixedKey(""))) {

				ConfirmacaoRecebimentoLoteNfseInfisc confirmacaoRecebimento = (ConfirmacaoRecebimentoLoteNfseInfisc) XStreamUtil.toObject(respostaSOAP, new Class[]{ConfirmacaoRecebimentoLoteNfseInfisc.class});
				// The lot code is the handle for the later status query and is also stored on the
				// success result.
				String codigoLote = confirmacaoRecebimento.getcLote();

				// A code that is null, empty or only whitespace counts as refused; for example "
				// " fails the trim check. The receipt's mot text then becomes the message.
				if (!Util.stringNullOrEmpty(codigoLote) && !codigoLote.trim().equals("")) {

					// consultarEnvioLote blocks the thread for the configured interval before a
					// single status query, so this call takes at least that long. Its exceptions
					// propagate to the caller unchanged.
					retornoProvedor = consultarEnvioLote(signatureNFSe, parametros, prestador, codigoLote)
							.comCodigoLote(codigoLote).comChaveAcessoNfse(chavesAcessoNFSe)
							.comXmlEnvio(xmlAssinado);
				} else {
					retornoProvedor.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decryptWithFixedKey("") + confirmacaoRecebimento.getMot());
				}
			} else {
				retornoProvedor.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decryptWithFixedKey("") + respostaSOAP);
			}
		} else {
			// An empty or null reply becomes a rejection rather than an exception, unlike
			// printing, numbering voids and lot checks, which throw on an empty reply.
			retornoProvedor.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decryptWithFixedKey(""));
		}

		return retornoProvedor;
	}

	/**
	 * Every request built in this class passes through here after serialization, so
	 * municipality-specific shaping lives in one place. The document is signed under the given
	 * tag. For SAO_BORJA every match of one pattern is then deleted; for other municipalities a
	 * pattern is substituted and the result is wrapped between a fixed prefix and suffix.
	 * replaceAll treats its first argument as a regular expression, so editing the pattern text
	 * changes matching, not just literal replacement.
	 */
	private String getXmlAssinado(MunicipiosNfseUnico municipio, SignatureNFSe signatureNFSe, String xmlLote, String tagSignature) throws UnicoMensagemUsuarioException {
		String xmlAssinado = signatureNFSe.assinarDocumento(xmlLote, tagSignature);

		if (MunicipiosNfseUnico.SAO_BORJA.equals(municipio)) {
			xmlAssinado = xmlAssinado.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
		} else {
			xmlAssinado = xmlAssinado.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			xmlAssinado = XorStringDecoderB.decryptWithFixedKey("") + xmlAssinado + XorStringDecoderB.decryptWithFixedKey("");
		}
		return xmlAssinado;
	}

	/**
	 * Cancels one note by its access key. The reason is stored on the Rps, and the cancellation
	 * request is signed and saved under a name built from the RPS number. The reply's sit field
	 * decides between CANCELADA and REJEITADA, and both XML bodies go on the result only when a
	 * reply came back.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps Rps, String motivo) throws UnicoMensagemUsuarioException {

		// Must run before montaXmlCancelamento, which reads the reason back through
		// getMotivoCancelamento; the caller's Rps object keeps the new reason afterwards.
		Rps.comMotivoCancelamento(motivo);

		//Busca o municipio pelo codigo do IBGE
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		// The request uses rps.getChaveAcesso() rather than a key recomputed from series and
		// number as consultarRps does, so the Rps must already carry its key.
		String xml = montaXmlCancelamento(prestador, Rps, municipio);
		String xmlAssinado = getXmlAssinado(municipio, signatureNFSe, xml, XorStringDecoderB.decryptWithFixedKey(""));

		//Salvando o XML do cancelamento da NFSe
		getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey("") + Rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""),
				xmlAssinado);

		//Definindo se o parâmetro está vazio para usar a URL teste ou produção
		String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		//UniSoapNfseInfisc inicializado para o cancelamento
		UniSoapNfseInfisc unisoapNfseInfisc = new UniSoapNfseInfisc(urlServico, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		unisoapNfseInfisc.setEnvelope(xmlAssinado);

		String resposta = unisoapNfseInfisc.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
				MunicipiosNfseUnico.SAO_BORJA.equals(municipio) ? XorStringDecoderB.decryptWithFixedKey("") : "");

		if (!Util.stringNullOrEmpty(resposta)) {
			ResultadoCancelamentoNfseInfisc resultadoCancelamento = (ResultadoCancelamentoNfseInfisc) XStreamUtil.toObject(resposta, new Class[]{ResultadoCancelamentoNfseInfisc.class});
			String mensagem = resultadoCancelamento.getMot();

			//Parse int do Codigo de Protocolo utilizado somente quando não houver mensagem de resposta
			int codigoProtocolo;
			// A missing, non-numeric or out-of-int-range protocol falls to 0 here, since
			// Integer.parseInt throws NumberFormatException for null as well as for bad text. A
			// value of 0 means no fallback message is supplied below.
			try {
				codigoProtocolo = Integer.parseInt(resultadoCancelamento.getnProt());
			} catch (NumberFormatException e) {
				codigoProtocolo = 0;
			}

			// Garante uma mensagem quando nao houver mensagem e houver protocolo
			if (Util.stringNullOrEmpty(mensagem) && codigoProtocolo > 0) {
				// Worked case: mot empty and nProt "4711" gives 4711 > 0, so a fixed success text
				// is used; mot empty and nProt "x" gives 0, and the message stays empty.
				mensagem = XorStringDecoderB.decryptWithFixedKey("");
			}

			// The status is CANCELADA only when sit equals one specific value. Every other sit,
			// including an unexpected code, maps to REJEITADA, while the message and both XML
			// bodies are still returned.
			RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(mensagem)
					.comStatusNfse(resultadoCancelamento.getSit().equals(XorStringDecoderB.decryptWithFixedKey("")) ? StatusNfse.CANCELADA : StatusNfse.REJEITADA)
					.comXmlEnvio(xmlAssinado)
					.comXmlRetorno(resposta);
			return retornoProvedor;

		} else {
			// An empty reply yields REJEITADA with a fixed message and no XML bodies, leaving the
			// signed request only in the saved file.
			RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
					.comMensagem(XorStringDecoderB.decryptWithFixedKey("")).comStatusNfse(StatusNfse.REJEITADA);
			return retornoProvedor;
		}

	}

	/**
	 * Turns the RPS list into one NfseInfisc per entry and wraps them in a single
	 * EnvioLoteNfseInfisc carrying the provider CNPJ, the current date-time and the municipality
	 * namespace. Entries are processed in list order. An RPS with more than one service throws
	 * from validaQuantidadeServicos before its data is touched, discarding what was built for
	 * earlier entries. Amounts are copied as given, except where Simples Nacional or retained ISS
	 * change the ISS fields.
	 */
	private String montaLoteNFSe(Parametros parametros, Prestador prestador, List<Rps> rpsList, HashMap<Long, String> chavesAcessoNFSe, MunicipiosNfseUnico municipio) throws UnicoMensagemUsuarioException {
		List<NfseInfisc> nfses = new ArrayList<>();
		EnvioLoteNfseInfisc envioLoteNfseInfisc;

		NfseInfisc nfse;
		InfNfseInfisc infNfseInfisc;
		IdInfisc idInfisc;

		DetServicosInfisc detServicosInfisc;
		ServicoInfisc servicoInfisc;

		FaturaInfisc faturaInfisc;
		FaturasInfisc faturasInfisc;

		RetencaoInfisc retencaoInfisc;
		TotalInfisc totalInfisc;
		ISSInfisc issInfisc;

		EnderecoPrestadorInfisc enderecoPrestadorInfisc;
		PrestadorInfisc prestadorInfisc;
		EnderecoTomadorInfisc enderecoTomadorInfisc;
		TomadorInfisc tomadorInfisc;
		// Declared outside the loop but reset to null for each service, so a retained-ISS block
		// never carries over from one service to the next.
		IssSTInfisc issSTInfisc = null;

		for (Rps rps : rpsList) {
			//Aborta caso houver mais de 1 serviço
			validaQuantidadeServicos(rps);

			// A fresh IdInfisc is built per RPS. Environment, stub and emission type come straight
			// from parameters, and any exception from getString propagates out of the whole lot
			// build.
			idInfisc = new IdInfisc();
			idInfisc.setAmbienteEmi(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
			idInfisc.setCancelada(false);
			idInfisc.setCanhoto(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
			idInfisc.setcNFSe(rps.getIdNotaFiscal().toString());
			idInfisc.setDataCanc(null);
			idInfisc.setDataEmissaoRpsPapel(null);
			idInfisc.setdEmi(rps.getDataEmissao());
			idInfisc.setEmpreitadaGlobal("");
			idInfisc.setFormaEmi("");
			idInfisc.sethEmi(rps.getDataHoraEmissao());
			idInfisc.setMod(XorStringDecoderB.decryptWithFixedKey(""));
			idInfisc.setMotCanc(null);
			idInfisc.setnNFSe(rps.getNumeroNotaFiscal());
			idInfisc.setNotaSub(null);
			// refNF comes from the key map that enviarRps built from the same list by note id, so
			// each RPS carries the key computed in getChavesAcessoNFSe.
			idInfisc.setRefNF(chavesAcessoNFSe.get(rps.getIdNotaFiscal()));
			idInfisc.setRps(null);
			idInfisc.setSerie(rps.getSerie());
			idInfisc.setSerierps(null);
			idInfisc.setTpEmis(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
			idInfisc.setTpImp("");
			idInfisc.setTpNF("");

			// Stays null until the first service is seen; an RPS with no services leaves it null,
			// and infAdicLT is then set to null.
			String codigoMunicipioTributacao = null;
			issInfisc = new ISSInfisc();
			// Util.bigDecimalNullOrZero picks the branch. With retained ISS, say 50.00 on a base
			// of 1000.00, only the substitution fields are filled: vBCSTISS 1000.00 and vSTISS
			// 50.00. With none, the own-ISS fields are filled instead, forced to zero for a
			// Simples Nacional provider. The two field pairs are therefore never both set.
			if (!Util.bigDecimalNullOrZero(rps.getValorISSRetido())) {
				issInfisc.setvBCSTISS(rps.getValorBaseCalculoISS());
				issInfisc.setvSTISS(rps.getValorISSRetido());
			} else {
				issInfisc.setvBCISS(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? BigDecimal.ZERO : rps.getValorBaseCalculoISS());
				issInfisc.setvISS(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? BigDecimal.ZERO : rps.getValorISS());
			}

			// Retention amounts are copied from the RPS as they are; no totals are derived from
			// them here.
			retencaoInfisc = new RetencaoInfisc();
			retencaoInfisc.setvRetPISPASEP(rps.getValorRetencaoPIS());
			retencaoInfisc.setvRetCOFINS(rps.getValorRetencaoCOFINS());
			retencaoInfisc.setvRetINSS(rps.getValorRetencaoINSS());
			retencaoInfisc.setvRetCSLL(rps.getValorRetencaoCSLL());
			retencaoInfisc.setvRetIR(rps.getValorRetencaoIR());

			totalInfisc = new TotalInfisc();
			totalInfisc.setISS(issInfisc);
			totalInfisc.setRet(retencaoInfisc);
			totalInfisc.setTotalAproxTrib(rps.getValorAproximadoTributos());
			totalInfisc.setvtLiqFaturas(rps.getValorFinanceiro());
			// vServ and vtNF both equal gross minus total discount; for example, 1200.00 gross and
			// 200.00 discount give 1000.00. vtLiq takes getValorLiquido as the RPS supplies it,
			// and subtract needs both operands non-null.
			totalInfisc.setvServ(rps.getValorBrutoServicos().subtract(rps.getValorDescontoTotal()));
			totalInfisc.setvDesc(rps.getValorDescontoTotal());
			totalInfisc.setVtNF(rps.getValorBrutoServicos().subtract(rps.getValorDescontoTotal()));
			totalInfisc.setVtLiq(rps.getValorLiquido());

			//Adicionando todos os serviços existentes
			int controlador = 1;
			// nItem numbering starts at 1 and increases per service; because of the single-service
			// rule, the only item sent is numbered 1.
			List<DetServicosInfisc> listaDetServicosInfisc = new ArrayList<>();
			for (Servico servico : rps.getServicos()) {
				//Código do município de tributação, definido pelo primeiro serviço
				if (codigoMunicipioTributacao == null) {
					// Only the first service sets the note-level tax municipality. A service taxed
					// at the provider uses the provider's IBGE code. Otherwise the RPS
					// place-of-service code wins when present, with the taker's municipality as
					// fallback.
					if (servico.isTributaMunicipioPrestador()) {
						codigoMunicipioTributacao = prestador.getCodigoIBGEMunicipio();
					} else {
						codigoMunicipioTributacao = !Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ?
								rps.getCodigoIBGEMunicipioPrestacaoServico() : rps.getTomador().getCodigoIBGEMunicipio();
					}
				}

				detServicosInfisc = new DetServicosInfisc();
				detServicosInfisc.setnItem(controlador++);

				servicoInfisc = new ServicoInfisc();
				servicoInfisc.setcLCServ(servico.getCodigoItemListaServico());
				servicoInfisc.setcServ(servico.getCodigoMunicipalServico());
				// localTributacao follows a different rule from the note-level one: the place of
				// service if present, else the provider's code, regardless of
				// isTributaMunicipioPrestador.
				servicoInfisc.setLocalTributacao(!Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ?
						rps.getCodigoIBGEMunicipioPrestacaoServico() : prestador.getCodigoIBGEMunicipio());
				servicoInfisc.setLocalVerifResServ(rps.getTomador().getPais().equalsIgnoreCase("") ? "" : "");
				// SAO_BORJA sends the service's ISS rate even for a Simples Nacional provider,
				// while other municipalities send zero in that case.
				if (MunicipiosNfseUnico.SAO_BORJA.equals(municipio)) {
					servicoInfisc.setpISS(servico.getAliquotaISS());
				} else {
					servicoInfisc.setpISS(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? BigDecimal.ZERO : servico.getAliquotaISS());
				}
				servicoInfisc.setpRetCOFINS(servico.getAliquotaRetencaoCOFINS());
				servicoInfisc.setpRetCSLL(servico.getAliquotaRetencaoCSLL());
				servicoInfisc.setpRetINSS(servico.getAliquotaRetencaoINSS());
				servicoInfisc.setpRetIR(servico.getAliquotaRetencaoIR());
				servicoInfisc.setpRetPISPASEP(servico.getAliquotaRetencaoPIS());
				servicoInfisc.setqTrib(servico.getQuantidade());
				servicoInfisc.setTotalAproxTribServ(servico.getValorAproximadoTributos());
				servicoInfisc.setuTrib(servico.getUnidadeMedida());
				servicoInfisc.setvBCCOFINS(servico.getValorBaseCalculoCOFINS());
				servicoInfisc.setvBCCSLL(servico.getValorBaseCalculoCSLL());
				servicoInfisc.setvBCINSS(servico.getValorBaseCalculoINSS());
				// Mirrors the RPS-level ISS choice: when the RPS has retained ISS these
				// per-service own-ISS fields stay unset; otherwise they are filled, and zeroed for
				// Simples Nacional.
				if (Util.bigDecimalNullOrZero(rps.getValorISSRetido())) {
					servicoInfisc.setvBCISS(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? BigDecimal.ZERO : servico.getValorBaseCalculoISS());
					servicoInfisc.setvISS(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? BigDecimal.ZERO : servico.getValorIss());
				}
				servicoInfisc.setvBCPISPASEP(servico.getValorBaseCalculoPIS());
				servicoInfisc.setvBCRetIR(servico.getValorBaseCalculoRetencaoIR());
				servicoInfisc.setvDesc(servico.getValorDesconto());
				servicoInfisc.setvRed(servico.getValorReducaoBaseCalculoISS());
				servicoInfisc.setvRetCOFINS(servico.getValorRetencaoCOFINS());
				servicoInfisc.setvRetCSLL(servico.getValorRetencaoCSLL());
				servicoInfisc.setvRetINSS(servico.getValorRetencaoINSS());
				servicoInfisc.setvRetIR(servico.getValorRetencaoIR());
				servicoInfisc.setvRetPISPASEP(servico.getValorRetencaoPIS());
				// The same gross-minus-discount rule as the totals, applied per service.
				servicoInfisc.setvServ(servico.getValorBruto().subtract(servico.getValorDesconto()));
				servicoInfisc.setvUnit(servico.getPrecoUnitario());
				// Free text goes through retiraCaractereEspecialInfisc here and for names and
				// provider address lines, but not for every text field; the taker's address lines,
				// for example, are sent unchanged.
				servicoInfisc.setxServ(retiraCaractereEspecialInfisc(servico.getDescricao()));

				detServicosInfisc.setServ(servicoInfisc);

				//Montando área de ISS retido por serviço
				issSTInfisc = null;
				// A service with retained ISS above zero gets its own substitution block, whose
				// base is the service's liquid value. compareTo needs getValorIssRetido to be
				// non-null.
				if (servico.getValorIssRetido().compareTo(BigDecimal.ZERO) > 0) {
					issSTInfisc = new IssSTInfisc();
					issSTInfisc.setpISSST(servico.getAliquotaISS());
					issSTInfisc.setvBCST(servico.getValorLiquido());
					issSTInfisc.setvISSST(servico.getValorIssRetido());
					issSTInfisc.setvRedBCST(servico.getValorReducaoBaseCalculoISS());
				}
				detServicosInfisc.setISSST(issSTInfisc);

				listaDetServicosInfisc.add(detServicosInfisc);
			}

			//Adicionando todas as faturas existentes
			List<FaturaInfisc> listaFaturas = new ArrayList<>();
			// Invoices keep their own sequence numbers as nItem rather than being renumbered here.
			for (Fatura f : rps.getFaturas()) {
				faturaInfisc = new FaturaInfisc();
				faturaInfisc.setnItem(f.getSequencia());
				faturaInfisc.setdVenc(f.getDataVencimento());
				faturaInfisc.setnFat(f.getNumero());
				faturaInfisc.setvFat(f.getValor());

				listaFaturas.add(faturaInfisc);
			}
			// The wrapper is always built, but it is attached only when at least one invoice
			// exists; otherwise the faturas element is set to null.
			faturasInfisc = new FaturasInfisc();
			faturasInfisc.setFaturas(listaFaturas);

			//Área do Prestador
			enderecoPrestadorInfisc = new EnderecoPrestadorInfisc();
			// Provider address texts are cleaned of special characters, the country code is a
			// fixed value, and the country name is an empty string.
			enderecoPrestadorInfisc.setCEP(prestador.getCep());
			enderecoPrestadorInfisc.setcMun(prestador.getCodigoIBGEMunicipio());
			enderecoPrestadorInfisc.setcPais(XorStringDecoderB.decryptWithFixedKey(""));
			enderecoPrestadorInfisc.setNro(prestador.getNumero());
			enderecoPrestadorInfisc.setUF(prestador.getUf());
			enderecoPrestadorInfisc.setxBairro(retiraCaractereEspecialInfisc(prestador.getBairro()));
			enderecoPrestadorInfisc.setxCpl(retiraCaractereEspecialInfisc(prestador.getComplemento()));
			enderecoPrestadorInfisc.setxLgr(retiraCaractereEspecialInfisc(prestador.getLogradouro()));
			enderecoPrestadorInfisc.setxMun(prestador.getMunicipio());
			enderecoPrestadorInfisc.setxPais("");

			prestadorInfisc = new PrestadorInfisc();
			prestadorInfisc.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
			prestadorInfisc.setEnd(enderecoPrestadorInfisc);
			// The phone number is stripped of its mask characters before sending.
			prestadorInfisc.setFone(Util.limpaMascara(prestador.getTelefone(), XorStringDecoderB.decryptWithFixedKey("")));
			prestadorInfisc.setIE(prestador.getInscricaoEstadual());
			prestadorInfisc.setIM(prestador.getInscricaoMunicipal());
			// The tax regime code comes from the enquadramento enum, so the provider must have an
			// enquadramento set.
			prestadorInfisc.setRegimeTrib(prestador.getTipoEnquadramento().getCodigo());
			prestadorInfisc.setxEmail(prestador.getEmail());
			prestadorInfisc.setxFant(retiraCaractereEspecialInfisc(prestador.getNomeFantasia()));
			prestadorInfisc.setxNome(retiraCaractereEspecialInfisc(prestador.getRazaoSocial()));
			prestadorInfisc.setxSite(prestador.getSite());

			//Área do tomador do serviço
			enderecoTomadorInfisc = new EnderecoTomadorInfisc();
			// A missing CEP is replaced by a fixed value, while an empty number, state, district,
			// complement or street becomes null. The CEP therefore always has a value.
			enderecoTomadorInfisc.setCEP(!Util.stringNullOrEmpty(rps.getTomador().getCep()) ? rps.getTomador().getCep() : XorStringDecoderB.decryptWithFixedKey(""));
			enderecoTomadorInfisc.setcMun(rps.getTomador().getCodigoIBGEMunicipio());
			enderecoTomadorInfisc.setcPais(XorStringDecoderB.decryptWithFixedKey(""));
			enderecoTomadorInfisc.setNro(!Util.stringNullOrEmpty(rps.getTomador().getNumero()) ? rps.getTomador().getNumero() : null);
			enderecoTomadorInfisc.setUF(!Util.stringNullOrEmpty(rps.getTomador().getUf()) ? rps.getTomador().getUf() : null);
			enderecoTomadorInfisc.setxBairro(!Util.stringNullOrEmpty(rps.getTomador().getBairro()) ? rps.getTomador().getBairro() : null);
			enderecoTomadorInfisc.setxCpl(!Util.stringNullOrEmpty(rps.getTomador().getComplemento()) ? rps.getTomador().getComplemento() : null);
			enderecoTomadorInfisc.setxLgr(!Util.stringNullOrEmpty(rps.getTomador().getLogradouro()) ? rps.getTomador().getLogradouro() : null);
			enderecoTomadorInfisc.setxMun(rps.getTomador().getMunicipio());
			enderecoTomadorInfisc.setxPais("");

			tomadorInfisc = new TomadorInfisc();
			// Legal entities send a CNPJ and their company name. Individuals with a document send
			// a CPF and the nome fantasia field as their name. With no document at all, a fixed
			// CPF value is sent and no name is set.
			if (rps.getTomador().isPessoaJuridica()) {
				tomadorInfisc.setCNPJ(rps.getTomador().getCpfCnpjSomenteNumeros());
				tomadorInfisc.setxNome(retiraCaractereEspecialInfisc(rps.getTomador().getRazaoSocial()));
			} else if (!Util.stringNullOrEmpty(rps.getTomador().getCpfCnpjSomenteNumeros())) {
				tomadorInfisc.setCPF(rps.getTomador().getCpfCnpjSomenteNumeros());
				tomadorInfisc.setxNome(retiraCaractereEspecialInfisc(rps.getTomador().getNomeFantasia()));
			} else {
				tomadorInfisc.setCPF(XorStringDecoderB.decryptWithFixedKey(""));
			}
			tomadorInfisc.setEnder(enderecoTomadorInfisc);
			tomadorInfisc.setFone(rps.getTomador().getTelefone());
			tomadorInfisc.setFone2(rps.getTomador().getTelefoneComercial());
			tomadorInfisc.setIE(rps.getTomador().getInscricaoEstadual());
			tomadorInfisc.setIM(rps.getTomador().getInscricaoMunicipal());
			tomadorInfisc.setIME(rps.getTomador().getInscricaoMunicipalEventual());
			tomadorInfisc.setxEmail(rps.getTomador().getEmail());

			// Carrier data is sent only when the RPS has a carrier, and its freight code requires
			// getTipoFrete to be set.
			TransportadoraInfisc transportadoraInfisc = null;
			if (rps.getTransportadora() != null) {
				transportadoraInfisc = new TransportadoraInfisc();
				transportadoraInfisc.setcMunTrans(rps.getTransportadora().getCodigoIBGEMunicipio());
				transportadoraInfisc.setcPaisTrans(XorStringDecoderB.decryptWithFixedKey(""));
				transportadoraInfisc.setvTipoFreteTrans(rps.getTransportadora().getTipoFrete().getCodigo());
				transportadoraInfisc.setxCpfCnpjTrans(rps.getTransportadora().getCpfCnpjSomenteNumeros());
				transportadoraInfisc.setxEndTrans(retiraCaractereEspecialInfisc(rps.getTransportadora().getEndereco()));
				transportadoraInfisc.setxInscEstTrans(rps.getTransportadora().getInscricaoEstadual());
				transportadoraInfisc.setxMunTrans(rps.getTransportadora().getNomeMunicipio());
				transportadoraInfisc.setxNomeTrans(retiraCaractereEspecialInfisc(rps.getTransportadora().getNome()));
				transportadoraInfisc.setxPaisTrans("");
				transportadoraInfisc.setxPlacaTrans(rps.getTransportadora().getPlaca());
				transportadoraInfisc.setxUfTrans(rps.getTransportadora().getUf());
			}

			// Dados Obra
			DadosObraInfisc dadosObraInfisc = null;
			// Construction data is attached only when a construction street is given; the other
			// construction fields are copied without further checks.
			if (!Util.stringNullOrEmpty(rps.getLogradouroObra())) {
				dadosObraInfisc = new DadosObraInfisc();
				dadosObraInfisc.setcCidadeObra(rps.getCodigoCidadeObra());
				dadosObraInfisc.setcPaisObra(rps.getCodigoPaisObra());
				dadosObraInfisc.setNumeroArt(rps.getNumeroArt());
				dadosObraInfisc.setNumeroCei(rps.getNumeroCei());
				dadosObraInfisc.setNumeroMatri(rps.getNumeroMatricula());
				dadosObraInfisc.setNumeroProj(rps.getNumeroProjeto());
				dadosObraInfisc.setvNumeroObra(rps.getNumeroObra());
				dadosObraInfisc.setxBairroObra(rps.getBairroObra());
				dadosObraInfisc.setxCidadeObra(rps.getNomeCidadeObra());
				dadosObraInfisc.setxComplObra(rps.getComplementoLocalObra());
				dadosObraInfisc.setxLogObra(rps.getLogradouroObra());
				dadosObraInfisc.setxPaisObra(rps.getNomePaisObra());
				dadosObraInfisc.setxUfObra(rps.getUfObra());
				dadosObraInfisc.setxCepObra(rps.getCepObra());
			}

			infNfseInfisc = new InfNfseInfisc();
			infNfseInfisc.setId(idInfisc);
			infNfseInfisc.setDetServicos(listaDetServicosInfisc);

			//Faturas somente quando houver ao menos uma
			infNfseInfisc.setFaturas(listaFaturas.size() > 0 ? faturasInfisc : null);

			//Observação limitada a 256 caracteres
			if (!Util.stringNullOrEmpty(rps.getObservacao()) && rps.getObservacao().length() > 256) {
				// The cut happens before cleaning, so a 300-character note becomes its first 256
				// characters and may end up shorter once special characters are removed.
				infNfseInfisc.setInfAdic(retiraCaractereEspecialInfisc(rps.getObservacao().substring(0, 256)));
			} else {
				// A null observation passes through unchanged, since the cleaner returns null
				// input as is.
				infNfseInfisc.setInfAdic(retiraCaractereEspecialInfisc(rps.getObservacao()));
			}

			// Two parameters decide infAdicAT. When neither matches the compared value, the flag
			// is null; otherwise it is the boolean result of comparing a third parameter.
			if (!parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
					&& !parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
				infNfseInfisc.setInfAdicAT(null);
			} else {
				infNfseInfisc.setInfAdicAT(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""));
			}

			// Sent as false for every note.
			infNfseInfisc.setInfAdicES(false);

			// Carries the tax municipality chosen from the first service.
			infNfseInfisc.setInfAdicLT(codigoMunicipioTributacao);
			infNfseInfisc.setPrest(prestadorInfisc);
			infNfseInfisc.setTomS(tomadorInfisc);
			infNfseInfisc.setTotal(totalInfisc);
			infNfseInfisc.setTransportadora(transportadoraInfisc);
			infNfseInfisc.setDadosDaObra(dadosObraInfisc);

			nfse = new NfseInfisc();
			nfse.setInfNFSe(infNfseInfisc);
			nfses.add(nfse);
		}

		// The header is filled after all notes are built, so dhTrans reflects the end of assembly,
		// not its start.
		envioLoteNfseInfisc = new EnvioLoteNfseInfisc();
		envioLoteNfseInfisc.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
		envioLoteNfseInfisc.setDhTrans(DataHoraFactory.getDataHora());
		envioLoteNfseInfisc.setNfse(nfses);
		// getXmlns gives null for any municipality other than SAO_BORJA.
		envioLoteNfseInfisc.setXmlns(getXmlns(municipio));

		// Every request in this class is serialized with these same toXml flags.
		return XStreamUtil.toXml(envioLoteNfseInfisc, true, true, new Class[]{EnvioLoteNfseInfisc.class});
	}

	/**
	 * Removes every match of one regular expression. Null and empty input are returned unchanged,
	 * so callers can pass optional fields directly.
	 */
	private String retiraCaractereEspecialInfisc(String texto) {
		if (!Util.stringNullOrEmpty(texto)) {
			texto = texto.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
		}
		return texto;
	}

	/**
	 * Builds the cancellation body from the provider CNPJ, the reason that cancelarRps stored, and
	 * the key already on the Rps.
	 */
	private String montaXmlCancelamento(Prestador prestador, Rps rps, MunicipiosNfseUnico municipio) {
		CancelamentoNfseInfisc cancelamentoNfseInfisc = new CancelamentoNfseInfisc();
		cancelamentoNfseInfisc.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
		cancelamentoNfseInfisc.setMotivo(rps.getMotivoCancelamento());
		cancelamentoNfseInfisc.setChaveAcesso(rps.getChaveAcesso());
		cancelamentoNfseInfisc.setXmlns(getXmlns(municipio));

		return XStreamUtil.toXml(cancelamentoNfseInfisc, true, true, new Class[]{CancelamentoNfseInfisc.class});
	}

	/**
	 * Builds a query by access key only; consultarRps supplies the key, computing it first when
	 * none was given.
	 */
	private String montaXmlConsultaNfse(Prestador prestador, String chaveAcesso, MunicipiosNfseUnico municipio) {

		PedidoConsultaTransmissaoNfseInfisc pedidoConsultaTransmissaoNfseInfisc = new PedidoConsultaTransmissaoNfseInfisc();
		pedidoConsultaTransmissaoNfseInfisc.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
		pedidoConsultaTransmissaoNfseInfisc.setChaveAcesso(chaveAcesso);
		pedidoConsultaTransmissaoNfseInfisc.setXmlns(getXmlns(municipio));

		return XStreamUtil.toXml(pedidoConsultaTransmissaoNfseInfisc, true, true, new Class[]{PedidoConsultaTransmissaoNfseInfisc.class});
	}

	/**
	 * The start and end of both the date range and the number range are the same note, so the
	 * print request covers exactly one note of the given series.
	 */
	private String montaXmlImpressaoNfse(Prestador prestador, Rps rps, MunicipiosNfseUnico municipio) {

		PedidoImpressaoNfseInfisc pedidoImpressaoNfseInfisc = new PedidoImpressaoNfseInfisc();
		pedidoImpressaoNfseInfisc.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
		pedidoImpressaoNfseInfisc.setEmissaoInicial(rps.getDataEmissao());
		pedidoImpressaoNfseInfisc.setEmissaoFinal(rps.getDataEmissao());
		pedidoImpressaoNfseInfisc.setNotaInicial(rps.getNumeroNotaFiscal());
		pedidoImpressaoNfseInfisc.setNotaFinal(rps.getNumeroNotaFiscal());
		pedidoImpressaoNfseInfisc.setSerieNotaFiscal(rps.getSerie());
		pedidoImpressaoNfseInfisc.setXmlns(getXmlns(municipio));

		return XStreamUtil.toXml(pedidoImpressaoNfseInfisc, true, true, new Class[]{PedidoImpressaoNfseInfisc.class});
	}

	/**
	 * Builds the request for the full note XML by access key; buscarXMLNfse signs and sends it.
	 */
	private String montaXmlPedidoXMLNfse(Prestador prestador, String chaveAcesso, MunicipiosNfseUnico municipio) {

		PedidoXmlNfseInfisc pedidoXmlNfseInfisc = new PedidoXmlNfseInfisc();
		pedidoXmlNfseInfisc.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
		pedidoXmlNfseInfisc.setChaveAcesso(chaveAcesso);
		pedidoXmlNfseInfisc.setXmlns(getXmlns(municipio));

		return XStreamUtil.toXml(pedidoXmlNfseInfisc, true, true, new Class[]{PedidoXmlNfseInfisc.class});
	}

	/**
	 * Voids a single number: the list holds one entry, and the request number is the same as the
	 * voided number.
	 */
	private String montaXmlInutilizacaoNfse(Prestador prestador, String numero, String serie, MunicipiosNfseUnico municipio) {

		InutilizarInfisc inutilizarInfisc = new InutilizarInfisc();
		inutilizarInfisc.setNumero(numero);
		inutilizarInfisc.setSerie(serie);

		NumerosInutilizadosInfisc numerosInutilizadosInfisc = new NumerosInutilizadosInfisc();
		numerosInutilizadosInfisc.setInutilizar(Collections.singletonList(inutilizarInfisc));

		// The date and the time come from one DataHoraFactory call, so the two always agree, even
		// around midnight.
		LocalDateTime now = DataHoraFactory.getDataHora();

		SolicitacaoInutilizacaoInfisc solicitacaoInutilizacaoInfisc = new SolicitacaoInutilizacaoInfisc();
		solicitacaoInutilizacaoInfisc.setCnpjContribuinte(prestador.getCpfCnpjSomenteNumeros());
		solicitacaoInutilizacaoInfisc.setDataSolicitacao(now.toLocalDate());
		solicitacaoInutilizacaoInfisc.setHoraSolicitacao(now);
		solicitacaoInutilizacaoInfisc.setNumeroSolicitacao(numero);
		solicitacaoInutilizacaoInfisc.setNumerosInutilizados(numerosInutilizadosInfisc);
		solicitacaoInutilizacaoInfisc.setXmlns(getXmlns(municipio));

		return XStreamUtil.toXml(solicitacaoInutilizacaoInfisc, true, true, SolicitacaoInutilizacaoInfisc.class);
	}

	/**
	 * Queries one note by access key, computing the key when absent. The status defaults to
	 * REJEITADA and changes only when sit matches a specific value. On a reply, a second SOAP call
	 * through buscarXMLNfse supplies xmlRetorno.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String protocolo, String serie, String tipoRps, String numeroRps, String numeroNotaFiscal, String chaveAcessoNFSe, Long idNotaFiscal, String codigoVerificacao, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {

		HashMap<Long, String> chavesAcesso = new HashMap<>();

		// When no key is supplied, it is rebuilt with the same formula used at submission, which
		// needs serie and numeroNotaFiscal; a null id is passed on as null.
		if (Util.stringNullOrEmpty(chaveAcessoNFSe)) {
			chaveAcessoNFSe = getChaveAcessoNFSe(prestador, serie, numeroNotaFiscal,
					idNotaFiscal != null ? idNotaFiscal.toString() : null);
		}

		// The map is keyed by idNotaFiscal; HashMap accepts a null key, so a query without an id
		// still gets a one-entry map.
		chavesAcesso.put(idNotaFiscal, chaveAcessoNFSe);

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		String xml = montaXmlConsultaNfse(prestador, chaveAcessoNFSe, municipio);
		// The signed query is saved under a name built from numeroRps.
		String xmlAssinado = getXmlAssinado(municipio, signatureNFSe, xml, XorStringDecoderB.decryptWithFixedKey(""));

		//Salvando o XML da consulta da NFSe
		getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey("") + numeroRps + XorStringDecoderB.decryptWithFixedKey(""),
				xmlAssinado);

		//Definindo se o parâmetro está vazio para usar a URL teste ou produção
		String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		//UniSoapNfseInfisc inicializado para a consulta
		UniSoapNfseInfisc unisoapNfseInfisc = new UniSoapNfseInfisc(urlServico, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		unisoapNfseInfisc.setEnvelope(xmlAssinado);

		String resposta = unisoapNfseInfisc.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
				MunicipiosNfseUnico.SAO_BORJA.equals(municipio) ? XorStringDecoderB.decryptWithFixedKey("") : "");

		if (!Util.stringNullOrEmpty(resposta)) {
			ResultadoPedidoConsultaTransNfseInfisc resultadoConsultaNfse = (ResultadoPedidoConsultaTransNfseInfisc) XStreamUtil.toObject(resposta, new Class[]{ResultadoPedidoConsultaTransNfseInfisc.class});

			StatusNfse statusNfseFinal = StatusNfse.REJEITADA;
			// Authorization or cancellation is recognized only when the request-level sit matches
			// first; otherwise the note-level sitNfSe is never examined.
			if (resultadoConsultaNfse.getSit().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
				if (resultadoConsultaNfse.getSitNfSe().equals("")) {
					statusNfseFinal = StatusNfse.AUTORIZADA;
				} else if (resultadoConsultaNfse.getSitNfSe().equals("")) {
					statusNfseFinal = StatusNfse.CANCELADA;
				}
			}

			String mensagem = resultadoConsultaNfse.getMot();

			//Parse int do Codigo de Protocolo utilizado somente quando não houver mensagem de resposta
			int codigoProtocolo;
			try {
				// Uses the same protocol parsing as cancelarRps: null or bad text gives 0, which
				// suppresses the fallback message.
				codigoProtocolo = Integer.parseInt(resultadoConsultaNfse.getnProt());
			} catch (NumberFormatException e) {
				codigoProtocolo = 0;
			}

			// Garante uma mensagem quando nao houver mensagem e houver protocolo
			if (Util.stringNullOrEmpty(mensagem) && codigoProtocolo > 0) {
				// The fallback text depends on the status. A cancelled note gets a fixed text. An
				// authorized note gets a text with the RPS number, or the note number when no RPS
				// number was given, and the protocol. Long.valueOf drops leading zeros, so
				// "000123" appears as 123, and a non-numeric number throws NumberFormatException.
				// A rejected status keeps the empty message.
				if (StatusNfse.CANCELADA.equals(statusNfseFinal)) {
					mensagem = XorStringDecoderB.decryptWithFixedKey("");
				} else if (StatusNfse.AUTORIZADA.equals(statusNfseFinal)) {
					mensagem = XorStringDecoderB.decryptWithFixedKey("") + Long.valueOf(!Util.stringNullOrEmpty(numeroRps) ? numeroRps : numeroNotaFiscal) + XorStringDecoderB.decryptWithFixedKey("") + codigoProtocolo;
				}
			}

			// xmlRetorno holds the full note XML from buscarXMLNfse, not the query reply, and that
			// extra call is made even when the status is REJEITADA. The protocol string is kept as
			// received for comCodigoAutenticidade.
			RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem)
					.comChaveAcessoNfse(chavesAcesso)
					.comCodigoAutenticidade(resultadoConsultaNfse.getnProt())
					.comStatusNfse(statusNfseFinal)
					.comXmlRetorno(buscarXMLNfse(signatureNFSe, parametros, prestador, chaveAcessoNFSe));
			return retornoProvedor;
		} else {
			// An empty reply gives REJEITADA with a fixed message, and buscarXMLNfse is not
			// called.
			RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(XorStringDecoderB.decryptWithFixedKey("")).comStatusNfse(StatusNfse.REJEITADA);
			return retornoProvedor;
		}
	}

	/**
	 * Asks for the printable note of one RPS and returns its bytes: the reply's nfse text is
	 * Base64-decoded and paired with a file name built from the note number. Unlike most
	 * operations, nothing is saved to file storage. An empty reply, or one without content, throws
	 * instead of returning a status.
	 */
	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe signatureNFSe, Parametros parametros) throws UnicoMensagemUsuarioException {
		RetornoImpressaoRpsNfse retornoImpressaoRpsNfse = null;

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		String xml = montaXmlImpressaoNfse(prestador, rps, municipio);
		String xmlAssinado = getXmlAssinado(municipio, signatureNFSe, xml, XorStringDecoderB.decryptWithFixedKey(""));

		//Definindo se o parâmetro está vazio para usar a URL teste ou produção
		String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		//UniSoapNfseInfisc inicializado para a impressão
		UniSoapNfseInfisc unisoapNfseInfisc = new UniSoapNfseInfisc(urlServico, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		unisoapNfseInfisc.setEnvelope(xmlAssinado);

		String resposta = unisoapNfseInfisc.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
				MunicipiosNfseUnico.SAO_BORJA.equals(municipio) ? XorStringDecoderB.decryptWithFixedKey("") : "");

		// The file name is built from the note number before the reply is checked, and it is used
		// only on the success path.
		String nomeArquivo = XorStringDecoderB.decryptWithFixedKey("") + rps.getNumeroNotaFiscal() + XorStringDecoderB.decryptWithFixedKey("");

		if (!Util.stringNullOrEmpty(resposta)) {

			ResultadoPedidoImpressaoNfseInfisc resultadoImpressaoNfse = (ResultadoPedidoImpressaoNfseInfisc) XStreamUtil.toObject(resposta, new Class[]{ResultadoPedidoImpressaoNfseInfisc.class});

			if (resultadoImpressaoNfse != null && resultadoImpressaoNfse.getNfse() != null) {
				// DatatypeConverter.parseBase64Binary turns the text into bytes in memory; nothing
				// is written here.
				retornoImpressaoRpsNfse = new RetornoImpressaoRpsNfse(nomeArquivo, DatatypeConverter.parseBase64Binary(resultadoImpressaoNfse.getNfse()));
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return retornoImpressaoRpsNfse;
	}

	/**
	 * Returns the raw SOAP reply without parsing or saving it. consultarRps and consultarEnvioLote
	 * attach this text as the note's XML, so each use is a separate round trip to the service.
	 */
	public String buscarXMLNfse(SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String chaveAcessoNFSe) throws UnicoMensagemUsuarioException {

		// carrega o municipio pelo codigo do IBGE
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		// gera o XML do pedido do XML da NFSe
		String xmlConsultaNfse = montaXmlPedidoXMLNfse(prestador, chaveAcessoNFSe, municipio);
		String xmlAssinado = getXmlAssinado(municipio, signatureNFSe, xmlConsultaNfse, XorStringDecoderB.decryptWithFixedKey(""));

		//pega a URL que deve ser utilizada para acesso SOAP
		String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		//UniSoapNfseInfisc inicializado para o pedido do XML
		UniSoapNfseInfisc unisoapNfseInfisc = new UniSoapNfseInfisc(urlServico, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		unisoapNfseInfisc.setEnvelope(xmlAssinado);

		//Envia o XML assinado e obtém a resposta
		String retornoConsultaNfse = unisoapNfseInfisc.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
				MunicipiosNfseUnico.SAO_BORJA.equals(municipio) ? XorStringDecoderB.decryptWithFixedKey("") : "");

		return retornoConsultaNfse;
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
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return true;
	}

	/**
	 * Builds one key per note id; when two RPS share an id, only the key of the later one is kept.
	 */
	private HashMap<Long, String> getChavesAcessoNFSe(Prestador prestador, List<Rps> rpsList) {
		HashMap<Long, String> chavesAcessoNFSe = new HashMap<>();
		for (Rps r : rpsList) {
			chavesAcessoNFSe.put(r.getIdNotaFiscal(), getChaveAcessoNFSe(prestador, r.getSerie(), r.getNumeroNotaFiscal(), r.getIdNotaFiscal().toString()));
		}
		return chavesAcessoNFSe;
	}

	/**
	 * Concatenates the UF IBGE code, the provider CNPJ digits, a fixed segment, the upper-cased
	 * series passed to Util.zeroDireita with width 3, and the note number and id, each passed to
	 * Util.zeroEsquerda with width 9. enviarRps and consultarRps both use this, so a note queried
	 * without a stored key gets the key it was submitted with, as long as series, number and id
	 * match.
	 */
	private String getChaveAcessoNFSe(Prestador prestador, String serie, String numeroNota, String id) {
		return prestador.getCodigoIBGEUf() + prestador.getCpfCnpjSomenteNumeros() +
				XorStringDecoderB.decryptWithFixedKey("") +
				Util.zeroDireita(serie.toUpperCase(), 3) +
				Util.zeroEsquerda(numeroNota, 9) +
				Util.zeroEsquerda(id, 9);
	}

	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return true;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		return 0;
	}

	@Override
	public Class getClasseEnumMotivoCancelamento() {
		return MotivoCancelamentoInfisc.class;
	}

	/**
	 * Voids the number in numero for the given series and saves the signed request. The outcome
	 * comes from the first protocol in the reply: AUTORIZADA when it is non-empty, REJEITADA
	 * otherwise. An empty reply throws.
	 */
	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String numero, String numeroFinal, String serie) throws UnicoMensagemUsuarioException {

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		// gera o XML da inutilização
		String xmlInutilizacao = montaXmlInutilizacaoNfse(prestador, numero, serie, municipio);
		String xmlAssinado = getXmlAssinado(municipio, signatureNFSe, xmlInutilizacao, XorStringDecoderB.decryptWithFixedKey(""));

		//Salvando o XML assinado da inutilização
		getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""),
				xmlAssinado);

		//pega a URL que deve ser utilizada para acesso SOAP
		String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		//UniSoapNfseInfisc inicializado para a inutilização
		UniSoapNfseInfisc unisoapNfseInfisc = new UniSoapNfseInfisc(urlServico, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		unisoapNfseInfisc.setEnvelope(xmlAssinado);

		//Envia o XML assinado e obtém a resposta
		String retornoInutilizacao = unisoapNfseInfisc.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
				MunicipiosNfseUnico.SAO_BORJA.equals(municipio) ? XorStringDecoderB.decryptWithFixedKey("") : "");

		if (!Util.stringNullOrEmpty(retornoInutilizacao)) {

			RetornoSolicitacaoInutilizacaoInfisc retornoSolicitacao = (RetornoSolicitacaoInutilizacaoInfisc) XStreamUtil.toObject(retornoInutilizacao, new Class[]{RetornoSolicitacaoInutilizacaoInfisc.class});

			// Only the first entry of the reply's voided list is read, matching the single number
			// sent.
			String codigoAutenticidade = retornoSolicitacao.getProtocolosInutilizacao().getInutilizado().get(0).getProtocolo();

			StatusNfse statusNfseFinal = StatusNfse.REJEITADA;
			// The message is copied from the reply as it stands, whichever status is chosen.
			if (!Util.stringNullOrEmpty(codigoAutenticidade)) {
				statusNfseFinal = StatusNfse.AUTORIZADA;
			}

			RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(retornoSolicitacao.getMensagem())
					.comCodigoAutenticidade(codigoAutenticidade)
					.comStatusNfse(statusNfseFinal)
					.comXmlEnvio(xmlAssinado)
					.comXmlRetorno(retornoInutilizacao);
			return retornoProvedor;
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Waits, then checks the lot once. There is no retry loop, so a note still being processed
	 * comes back with whatever sit the service reports at that moment, mapped to REJEITADA unless
	 * it matches the authorized value.
	 */
	private RetornoProvedor consultarEnvioLote(SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String codigoLote) throws UnicoMensagemUsuarioException {
		int intervaloConsultaNFSe;
		try {
			// The interval is in seconds: "5" gives Util.espera(5000). A missing parameter or
			// non-numeric text falls back to 3, which gives 3000.
			intervaloConsultaNFSe = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
			//Intervalo padrão de 3 segundos
			intervaloConsultaNFSe = 3;
		}
		Util.espera(intervaloConsultaNFSe * 1000);

		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

		// gera o XML da consulta do lote
		String xmlConsultaLote = montaXmlConsultaEnvioLote(prestador, codigoLote, municipio);
		// The signed query is saved under a name containing the lot code before it is sent.
		String xmlAssinado = getXmlAssinado(municipio, signatureNFSe, xmlConsultaLote, XorStringDecoderB.decryptWithFixedKey(""));

		//Salvando o XML da consulta do lote
		getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
				XorStringDecoderB.decryptWithFixedKey("") + codigoLote + XorStringDecoderB.decryptWithFixedKey(""),
				xmlAssinado);

		//pega a URL que deve ser utilizada para acesso SOAP, se prod ou sandbox
		String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")
				? municipio.getUrlProducao() : municipio.getUrlHomologacao();

		//UniSoapNfseInfisc inicializado para a consulta do lote
		UniSoapNfseInfisc unisoapNfseInfisc = new UniSoapNfseInfisc(urlServico, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		unisoapNfseInfisc.setEnvelope(xmlAssinado);

		//Envia o XML assinado e obtém a resposta
		String retornoConsultaLote = unisoapNfseInfisc.consumirEx(getTransmissor().getSslConnectionSocketFactory(),
				MunicipiosNfseUnico.SAO_BORJA.equals(municipio) ? XorStringDecoderB.decryptWithFixedKey("") : "");

		// Unlike enviarRps, an empty reply here throws instead of producing a rejected result.
		if (!Util.stringNullOrEmpty(retornoConsultaLote)) {

			ResultadoPedidoStatusLoteNfseInfisc resultadoStatusLoteNFse = (ResultadoPedidoStatusLoteNfseInfisc) XStreamUtil.toObject(retornoConsultaLote, new Class[]{ResultadoPedidoStatusLoteNfseInfisc.class});

			NFSeRetornoLote nfseRetornoLote;
			// The lot reply is kept on the result even when it lists no notes; in that case no
			// note entries are added.
			RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comXmlRetorno(retornoConsultaLote);

			if (resultadoStatusLoteNFse.getNFSe() != null) {
				List<NfseConsultaLoteInfisc> listaNfseConsultaInfisc = resultadoStatusLoteNFse.getNFSe();
				// For each listed note, the status comes from sit and the full XML is fetched by
				// the note's key through buscarXMLNfse, so a lot of n notes costs n extra SOAP
				// calls.
				for (NfseConsultaLoteInfisc nfseConsultaLoteInfisc : listaNfseConsultaInfisc) {
					nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
							.comChave(nfseConsultaLoteInfisc.getChvAcessoNFSe())
							.comStatus(nfseConsultaLoteInfisc.getSit().equals(XorStringDecoderB.decryptWithFixedKey("")) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
							.comXmlAutorizado(buscarXMLNfse(signatureNFSe, parametros, prestador, nfseConsultaLoteInfisc.getChvAcessoNFSe()));

					MotivosInfisc motivos = nfseConsultaLoteInfisc.getMotivos();
					StringBuilder stringBuilder = new StringBuilder();
					// Reasons are joined with a separator placed only between entries: ["A","B"]
					// gives A, the separator, then B, and a single reason appears alone.
					for (String mot : motivos.getMot()) {
						if (stringBuilder.length() > 0) {
							stringBuilder.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						stringBuilder.append(mot);
					}
					nfseRetornoLote.comMensagem(stringBuilder.toString());
					retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
				}
			}
			return retornoProvedor;
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Builds the lot status query from the provider CNPJ and the lot code the service returned.
	 */
	private String montaXmlConsultaEnvioLote(Prestador prestador, String codigoLote, MunicipiosNfseUnico municipio) {

		PedidoStatusLoteNfseInfisc pedidoStatusLoteNfseInfisc = new PedidoStatusLoteNfseInfisc();
		pedidoStatusLoteNfseInfisc.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
		pedidoStatusLoteNfseInfisc.setcLote(codigoLote);
		pedidoStatusLoteNfseInfisc.setXmlns(getXmlns(municipio));
		return XStreamUtil.toXml(pedidoStatusLoteNfseInfisc, true, true, new Class[]{PedidoStatusLoteNfseInfisc.class});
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
	public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipiosNfseUnico) {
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
		return false;
	}

	@Override
	public boolean isUtilizaDadosDaObra() {
		return true;
	}

	/**
	 * Gives the directory for every saved XML: it comes from a parameter, with a fixed default
	 * when reading the parameter throws or yields an empty value. The result always ends with
	 * Util.fileSeparator.
	 */
	public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {

		String diretorioNota;
		try {
			diretorioNota = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException e) {
			diretorioNota = "";
		}

		if (Util.stringNullOrEmpty(diretorioNota)) {
			diretorioNota = XorStringDecoderB.decryptWithFixedKey("");
		}

		return diretorioNota + Util.fileSeparator;
	}

	/**
	 * An unknown IBGE code stops any operation here, before XML is built or sent.
	 */
	private MunicipiosNfseUnico getMunicipio(String codigoIBGEMunicipio) throws UnicoMensagemUsuarioException {
		// carrega o municipio pelo codigo do IBGE
		MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(codigoIBGEMunicipio);
		if (municipio == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return municipio;
	}

	/**
	 * Only SAO_BORJA requests carry a namespace; for other municipalities the xmlns field stays
	 * null.
	 */
	private String getXmlns(MunicipiosNfseUnico municipio) {
		if (MunicipiosNfseUnico.SAO_BORJA.equals(municipio)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else {
			return null;
		}
	}

	// Permite somente um serviço por RPS
	public void validaQuantidadeServicos(Rps rps) throws UnicoMensagemUsuarioException {
		// Only lists with more than one service are refused. An RPS with no services passes and is
		// sent with no service items and a null tax municipality.
		if (rps.getServicos().size() > 1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

}
