/*
 * Runs the NF-e lifecycle against the SEFAZ web services for the branch held in the session. It
 * covers transmission with receipt polling, status reconciliation, events (cancellation,
 * correction letter, recipient manifestation, EPEC, financial conciliation), number voiding,
 * inbound document distribution and download, taxpayer lookup and DANFE printing. Most service
 * calls go through one transmitter that is created lazily from the session's branch and cached in
 * the instance. Most requests are paired with PendenciaNfeRN validate or record calls made before
 * or after them. Each response is classified by the status-code helpers at the end of the class,
 * and the resulting note statuses are persisted through NotaFiscalRN. Progress text goes to an
 * optional listener, and a session must be set before any method that reads branch parameters.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DadosSituacaoCadastralNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoZipDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InutilizacaoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProtocoloRecebimentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaCadastroNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaReciboNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusRetornoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.econf.DetalhePagamentoEconf;
import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.documentosfiscais.util.XMLValidator;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.receitaws.ConsultarContribuinteReceitaWS;
import br.telnerio.commons.core.receitaws.pojo.ReceitaConsultaContribuinte;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CodigoRejeicaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.fiscal.StatusConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.SituacaoDocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RetornoTransmissaoNfe;
import br.telnerio.commons.domain.pojo.notafiscal.StatusAtualizacaoNFe;
import br.telnerio.commons.domain.pojo.notafiscal.TipoRetornoTransmissaoNfe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraDetalheRN;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoDestinadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalFornecedorRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InutilizacaoNfeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import recursos.documentosfiscais.RecursosDocumentosFiscais;
import evdemex.servidor.nfce.TransmissorNfceUtil;
import com.thoughtworks.xstream.XStreamException;

// Regras de NF-e: download, consulta de cadastro, status SEFAZ, chave de contingência e geração de DANFE.
public class NfeManagerRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Within this class it is only passed unchanged as the model argument of the transmitter's
	 * autorizar call in processarNfe.
	 */
	public static final String MODELO_PADRAO_NFE = "";	
	/**
	 * Transmitter cached per instance. getInstanciaNFe creates it on first use from the session
	 * branch and destroiInstanciaNfe3 clears it. Its emission-form configuration persists between
	 * calls, so the form set last by configurarChaveIniPorFormaEmissao applies to every later
	 * request.
	 */
	private TransmissorNfe nfe;
	/**
	 * Optional progress sink. When it is null, mandarMensagem drops every message, so all
	 * processing also runs without a listener attached.
	 */
	private ListenerProcesso listenerProcesso;
	/**
	 * Supplies the branch, its NF-e parameters and the user to almost every method.
	 * destroiInstanciaNfe3 nulls it, and setSessao must be called again before any further use.
	 */
	private Sessao sessao;
	
	/**
	 * Only stores the session; the first service call builds the transmitter from this session's
	 * branch.
	 */
	public NfeManagerRN(Sessao sessao) {
		this.sessao = sessao;
	}
	
	/**
	 * Builds the transmitter for the session's branch on first call, passing false as the
	 * factory's second argument, and reuses it afterwards. setSessao does not rebuild an existing
	 * transmitter, so switching branch needs destroiInstanciaNfe3 followed by setSessao.
	 */
	private TransmissorNfe getInstanciaNFe() throws UnicoMensagemUsuarioException {
		if (nfe == null) {
			nfe = TransmissorNfeFactory.getTransmissorNfe(sessao.getFilial(), false);
		}
		return nfe;
	}
	
	/**
	 * Delegates to the transmitter and creates it if needed, so it requires a session with a
	 * branch.
	 */
	public String getValidadeCertificado() throws UnicoMensagemUsuarioException {
		return getInstanciaNFe().getValidadeCertificado();
	}
	
	/**
	 * Drops both the cached transmitter and the session. Afterwards every method that reads the
	 * session cannot run until setSessao is called, and the next service call builds a fresh
	 * transmitter.
	 */
	public void destroiInstanciaNfe3() {
		this.nfe = null; 
		this.sessao = null;
	}
	
	/**
	 * Returns only ATUALIZAR_STATUS entries, one for each note found already authorized at SEFAZ.
	 * When neither the normal nor the contingency service is usable, it returns a single FSDA
	 * entry instead. Notes sent for authorization produce no entry, because processarNfe persists
	 * their outcome. A single note whose status forbids transmission, or that is not of own
	 * emission, aborts the whole batch before anything is sent.
	 */
	public List<RetornoTransmissaoNfe> transmitirNfe(List<Long> ids) throws UnicoMensagemUsuarioException {
		
		List<NotaFiscal> notas = new ArrayList<>();
		NotaFiscal nota = null;
		
		for (Long id : ids) {
			// Each id is loaded on its own, and these loaded objects are the ones modified and
			// saved later, so the working list follows the order of the ids.
			nota = NotaFiscalRN.getInstance().buscarPorId(id);
			
			// não permite transmitir a nota fiscal que não estiver em um status permitido
			if (!nota.getStatus().isPermiteTransmitir() || !TipoEmissaoNotaFiscal.PROPRIA.equals(nota.getTipoEmissao())) {
				// Thrown before any transmitter configuration or SEFAZ call, so one bad note
				// leaves every note of the batch unchanged.
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal() + "" + nota.getModelo() 
					+ XorStringDecoderB.decode(""));
			}
			
			notas.add(nota);
		}
		
		//Define o tipo de transmissão como normal
		this.configurarChaveIniPorFormaEmissao(FormaEmissaoNfe.NORMAL);
		
		// verifica todos os serviços e forma de emissão antes de começar a transmissao
		boolean emOperacao = !sessao.getFilial().getParametroNFE().isForcarContingenciaNfe() 
				&& (!permiteConsultarStatusServidor() || verificaServicoEmOperacao());
		// Only evaluated when the normal service is not considered operating. emOperacao is true
		// without any SEFAZ call when the last recorded status check is within 180 seconds.
		// Forcing contingency in the branch parameters makes emOperacao false and leads straight
		// to this check, which throws if a note is already FSDA or EPEC.
		boolean contingencia = !emOperacao && verificaServicoScanEmOperacao(notas);

		// The emission form is stamped and saved on each note whose form is unset or allows
		// updating, before any key check or transmission happens.
		if (emOperacao || contingencia) {
			for (NotaFiscal notaFiscal : notas) {
				// This local variable shadows the transmitter field of the same name; inside the
				// loop, nfe is the note.
				NotaFiscal nfe = notaFiscal;
				if (nfe.getFormaEmissaoNfe() == null || nfe.getFormaEmissaoNfe().isPermiteAtualizarFormaEmissao()) {
					// In contingency the note takes the branch's configured emission form, plus a
					// motive, date and time of entry into contingency. The time is formatted with
					// a pattern obtained from the decoder.
					if (contingencia) {
						nfe.setMotivoContingencia(XorStringDecoderB.decode(""));
						nfe.setDataContingencia(Util.formataDataHora(DataHoraFactory.getData(), ""));
						nfe.setHoraContingencia(Util.localDateTime2String(DataHoraFactory.getDataHora(),
								XorStringDecoderB.decode("")));
						nfe.setFormaEmissaoNfe(sessao.getFilial().getParametroNFE().getFormaEmissaoNfe());
					}
					else {
						nfe.setFormaEmissaoNfe(FormaEmissaoNfe.NORMAL);
					}
					NotaFiscalRN.getInstance().alterar(nfe, sessao);
				}
			}
		}
		else {
			// Neither service is usable, so nothing is transmitted and the caller receives one
			// FSDA result that carries no note data.
			return Collections.singletonList(new RetornoTransmissaoNfe(TipoRetornoTransmissaoNfe.FSDA));
		}
		
		// Lista auxiliar com as notas já autorizadas que só precisam de atualização de status
		List<RetornoTransmissaoNfe> retornos = new ArrayList<>();
		
		// Notes that already carry a key may have been sent earlier. They are checked by key
		// before any new transmission, so an authorized note is not sent a second time.
		List<NotaFiscal> notasComChave = (List<NotaFiscal>) notas.stream()
				.filter(n -> !Util.stringNullOrEmpty(n.getChaveNfe()))
				.collect(Collectors.toList());
		
		// verifica as notas que possuem chave e ja foram autorizadas 
		for (NotaFiscal nf : notasComChave) {
			mandarMensagem(XorStringDecoderB.decode("") + nf.getNumeroNotaFiscal() + XorStringDecoderB.decode("")
					+ nf.getChaveNfe() + XorStringDecoderB.decode(""));
			 
			// chama o consultar nf para ver se a nota está autorizada;
			// se estiver, traz o xml de autorização
			RetornoConsultaSituacaoNFE rcn = consultarNfe(nf.getChaveNfe());
			// getStatusPorCodigoSEFAZ returns null for codes outside its sets. Only NFE_AUTORIZADA
			// is acted upon, so a cancelled, denied or unrecognized answer leaves the note in the
			// list to be transmitted.
			StatusNotaFiscal statusPorCodigoSEFAZ = getStatusPorCodigoSEFAZ(rcn.getCodigoStatus());
			
			// Removal targets notas, a separate list from notasComChave being iterated, so
			// removing inside this loop does not disturb the iteration.
			if (StatusNotaFiscal.NFE_AUTORIZADA.equals(statusPorCodigoSEFAZ)) {
				
				// se autorizada, a nota não entra na lista geral de transmissão de notas
				notas.remove(nf);
				
				// persistir status, pegar o arquivo NfeXML original e realizar a montagem do XML de distribuição
				if (StatusNotaFiscal.NFE_AGUARDANDO_PROCESSAMENTO.equals(nf.getStatus()) 
						&& nf.getArquivoXmlAssinado() != null) {
					
					// persiste o xml de distribuição e retorno da consulta
					try {
						// The stored signed XML is parsed back into NfeXML and joined with the
						// consultation's protocol to rebuild the distribution XML.
						// atualizarNfeComXML then checks that XML against the note and persists
						// the protocol and the events.
						NfeXML nfeOriginal = (NfeXML) XStreamUtil.toObject(
								Util.byteArrayToString(nf.getArquivoXmlAssinado()), NfeXML.class);
						
						byte[] gerarXMLDistribuicao = gerarXMLDistribuicao(rcn.getProtocoloRecebimentoNFE(), nfeOriginal);
						
						atualizarNfeComXML(nf.getChaveNfe(), nf, Util.byteArrayToString(gerarXMLDistribuicao), rcn);
						// A successful rebuild skips the ATUALIZAR_STATUS result, because the note
						// has already been fully updated.
						continue;
					}
					catch (UnicoMensagemUsuarioException e) {
						// A check failure from atualizarNfeComXML is only reported. Execution
						// falls through to storing the raw consultation and asking the caller to
						// update the status.
						mandarMensagem(e.getMessage());
					}
				} 
				
				// sem o XML de distribuição, guarda o retorno da consulta e pede a atualização do status
				nf.setArquivoXmlConsultaSituacao(XStreamUtil.toXml(rcn, false, RetornoConsultaSituacaoNFE.class)
						.getBytes(StandardCharsets.UTF_8));
				// With this timestamp, atualizarStatusNfe can reuse the stored consultation for
				// under five minutes instead of querying SEFAZ again.
				nf.setDataHoraConsultaSituacao(DataHoraFactory.getDataHora());
				NotaFiscalRN.getInstance().alterar(nf, sessao);
				retornos.add(new RetornoTransmissaoNfe(
						TipoRetornoTransmissaoNfe.ATUALIZAR_STATUS,
						nf.getId(), nf.getChaveNfe(), nf.getNumeroNotaFiscal()));
			}
		}
		
		// Only notes not found authorized remain here, and they all go through normal
		// authorization with contingency false, even when the contingency form was chosen above.
		if (notas.size() > 0) {
			processarNfe(notas, false);
		}
		
		return retornos;
	}

	/**
	 * Used only after the normal service is judged down. It refuses batches that contain FSDA or
	 * EPEC notes, and branches with no configured contingency form. It then reconfigures the
	 * cached transmitter for that form and queries its status, treating 107 or 113 as operating.
	 * The transmitter stays configured for the contingency form even when false is returned.
	 */
	private boolean verificaServicoScanEmOperacao(List<NotaFiscal> notas) throws UnicoMensagemUsuarioException {
		boolean existeFsda = notas.stream().anyMatch(n -> FormaEmissaoNfe.CONTINGENCIA_FSDA.equals(n.getFormaEmissaoNfe()));
		boolean existeEpec = notas.stream().anyMatch(n -> FormaEmissaoNfe.CONTINGENCIA_EPEC.equals(n.getFormaEmissaoNfe()));
		
		if (existeFsda || existeEpec) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (sessao.getFilial().getParametroNFE().getFormaEmissaoNfe() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		configurarChaveIniPorFormaEmissao(sessao.getFilial().getParametroNFE().getFormaEmissaoNfe());
		
		mandarMensagem(XorStringDecoderB.decode("") + 
			sessao.getFilial().getParametroNFE().getFormaEmissaoNfe().getDescricao());
		RetornoConsultaStatusServicoNFE rcs = getInstanciaNFe().getStatusServico(isValidarSchema());
		mandarMensagem(rcs.getStatus() + XorStringDecoderB.decode("") + rcs.getMotivo());
		if (!Util.stringNullOrEmpty(rcs.getObservacao())) {
			mandarMensagem(rcs.getObservacao());
		}
		
		// Codes other than 107 and 113 return false, but the status message and observation have
		// already been sent to the listener either way.
		if (rcs.getStatus().equals(107) || rcs.getStatus().equals(113)) {
			return true;
		}

		return false;
	}

	/**
	 * Realiza um teste dentro do sefaz para ver se o serviço está em 
	 * produção ou está indisponível
	 */
	private boolean verificaServicoEmOperacao() throws UnicoMensagemUsuarioException {
		// Only status 107 counts as operating here, whereas the contingency check also accepts
		// 113. An unavailable-service exception means not operating and is not propagated; other
		// exceptions from the status call do propagate.
		boolean operacao = false;

		mandarMensagem(XorStringDecoderB.decode(""));
		
		try {
			RetornoConsultaStatusServicoNFE rcs = getInstanciaNFe().getStatusServico(isValidarSchema());
			mandarMensagem(rcs.getStatus() + XorStringDecoderB.decode("") + rcs.getMotivo());
			if (!Util.stringNullOrEmpty(rcs.getObservacao())) {
				mandarMensagem(rcs.getObservacao());
			}
			
			if (rcs.getStatus().equals(107)) {
				operacao = true;
			}
		}
		catch(UnicoServicoIndisponivelException e) {
			operacao = false;
		}
		
		if (operacao) {
			// On success the check time is written to a freshly loaded copy of the branch and
			// saved. The session's branch object, which permiteConsultarStatusServidor reads, is
			// not changed by this code.
			Filial f = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
			f.getParametroNFE().setUltimaConsultaStatusNfe(DataHoraFactory.getDataHora());
			FilialRN.getInstance().alterar(f, sessao);
		}
		
		return operacao;
	}
	
	/**
	 * Throttles status queries: returns true when no previous check is recorded or more than 180
	 * seconds have passed. Example: last check at 10:00:00 and now 10:03:00 gives 180 and false;
	 * now 10:03:01 gives 181 and true.
	 */
	private boolean permiteConsultarStatusServidor() {
		
		boolean permitido = true;
		
		if (sessao.getFilial().getParametroNFE().getUltimaConsultaStatusNfe() != null) {
			permitido = ChronoUnit.SECONDS.between(
					sessao.getFilial().getParametroNFE().getUltimaConsultaStatusNfe(), 
					DataHoraFactory.getDataHora())
			> 180;
		}
		
		return permitido;
	}
	
	/**
	 * Método de processamento das notas. Faz a geração do XML, envio para fila de 
	 * processamento do SEFAZ e no final consulta o recibo e se houver, o protocolo contendo
	 * o XML de autorização da mesma. 
	 * Se a autorização for rejeitada, o retorno do SEFAZ é persistido em conjunto com a nota. 
	 * 
	 * @param notas
	 * @param contingencia
	 * @throws UnicoMensagemUsuarioException
	 */
	public void processarNfe(List<NotaFiscal> notas, boolean contingencia) throws UnicoMensagemUsuarioException {

		// mapaXml and mapaNotas are keyed by the cleaned access key, and as TreeMaps they iterate
		// in ascending key order; consultarRecibo relies on that order to match an error position
		// to a note. mapaIdXml is keyed by note id, because autorizar receives XMLs by id.
		Map<String, NfeXML> mapaXml = new TreeMap<>();
		Map<String, NotaFiscal> mapaNotas = new TreeMap<>();
		Map<Long, NfeXML> mapaIdXml = new HashMap<>();
		
		mandarMensagem(XorStringDecoderB.decode(""));
		GeradorXMLNFE gerador = null;
		for (NotaFiscal nota : notas) {
			// Pending validation runs per note before its XML is built. An exception here stops
			// the loop, and notes earlier in the list stay saved with their key and new status.
			PendenciaNfeRN.getInstance().validarPorIdNfe(sessao, nota);
			
			// Each note gets a new generator. The key that the note is stored under is read from
			// the generated XML.
			gerador = new GeradorXMLNFE();
			NfeXML nfeXml = gerador.gerarXml(sessao, nota);
			
			// Every occurrence of a fixed text is removed from the XML key. The same removal is
			// applied to the signed XMLs after authorization, so both lookups hit the same map
			// entries.
			String chave = nfeXml.getInformacao().getChave().replace(XorStringDecoderB.decode(""), "");
			mapaNotas.put(chave, nota);
			mapaXml.put(chave, nfeXml);
			mapaIdXml.put(nota.getId(), nfeXml);
			nota.setChaveNfe(chave);
			
			// In contingency the unsigned XML is stored on the note and nothing is sent to SEFAZ;
			// otherwise the note is set to wait for processing.
			if (contingencia) {
				String xml = XStreamUtil.toXml(nfeXml, false, NfeXML.class);
				nota.setArquivoXmlContingencia(xml.getBytes(StandardCharsets.UTF_8));
				nota.setStatus(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA);
			} else {
				nota.setStatus(StatusNotaFiscal.NFE_AGUARDANDO_PROCESSAMENTO);
			}
			
			// These session checks run after the note was changed in memory but before it is
			// saved, so a failure leaves that note unsaved while earlier notes are already
			// persisted.
			if (sessao == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if (sessao.getFilial() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if (sessao.getFilial().getParametroNFE() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if (sessao.getFilial().getParametroNFE().getTipoAmbienteNfe() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			// The environment of the session branch is copied onto the note so that it stays with
			// the note.
			nota.setTipoAmbienteNfe(sessao.getFilial().getParametroNFE().getTipoAmbienteNfe().getId());

			//Grava chave da nota
			NotaFiscalItemRN.getInstance().alteraChaveAcesso(nota, chave, sessao);
			// The item keys are updated first, then the note itself is saved with the same key.
			NotaFiscalRN.getInstance().alterar(nota, sessao);
		}// for nota
		
		// em caso de contingencia, o processamento acabou 
		if (contingencia) {
			mandarMensagem(XorStringDecoderB.decode(""));
			// Contingency ends here: notes are in NFE_EMITIDA_CONTINGENCIA and no SEFAZ request
			// was made.
			return;
		}
		
		mandarMensagem(XorStringDecoderB.decode(""));
		
		/*
		 * Processo de identificação de erros na autorização 
		 */
		RetornoEnvioNFE retorno = null;
		try {
			// One authorization request carries every note of the batch. A timeout only reports
			// its message and returns, so the notes stay in NFE_AGUARDANDO_PROCESSAMENTO with
			// their keys saved.
			retorno = getInstanciaNFe().autorizar(sessao, MODELO_PADRAO_NFE, mapaIdXml, isValidarSchema());
		} catch (UnicoTimeOutException e) {
			mandarMensagem(e.getMessage());
			return;
		}

		//Regarrega mapa de xml com o xml assinado
		for (NfeXML xml : retorno.getXmlsAssinados()) {
			// Replaces the unsigned XML in the map with the signed one, so protocols are later
			// joined to the signed document rather than to the generated one.
			String chave = xml.getInformacao().getChave().replace(XorStringDecoderB.decode(""), "");
			mapaXml.put(chave, xml);
			// o transmissor gravou o XML assinado na nota; a nota em memoria, gravada adiante, tambem o leva
			mapaNotas.get(chave).setArquivoXmlAssinado(XStreamUtil.toXml(xml, false, NfeXML.class).getBytes(StandardCharsets.UTF_8));
		}

		mandarMensagem(retorno.getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getDescricaoStatus());
		
		boolean aguardando = false;
		// 103 or 104 means a further step follows: a receipt to poll, or a protocol returned
		// directly. Any other code rejects the whole batch, writing the same code, message and
		// pending entry on every note.
		aguardando = retorno.getCodigoStatus().equals(103) || retorno.getCodigoStatus().equals(104);
		
		// Receipt path: every note is saved as NFE_AGUARDANDO_RECIBO, with the receipt number and
		// receive time, before polling starts. An interrupted poll therefore still leaves the
		// receipt stored on each note.
		if (aguardando && retorno.getInformacaoReciboNFE() != null) {
			for (NotaFiscal nota : notas) {
				nota.setReciboTransmissaoNfe(retorno.getInformacaoReciboNFE().getRecibo().toString());
				nota.setCodigoStatusTransmissaoNfe(retorno.getCodigoStatus());
				nota.setMensagemTransmissaoNfe(retorno.getDescricaoStatus());
				nota.setRecebimentoNfe(Util.localDateTime2String(retorno.getDataRecebimento(),
						XorStringDecoderB.decode("")));
				nota.setStatus(StatusNotaFiscal.NFE_AGUARDANDO_RECIBO);
				NotaFiscalRN.getInstance().alterar(nota, sessao);
			}// for
			
			consultarRecibo(
					retorno.getInformacaoReciboNFE().getRecibo().toString(), 
					mapaNotas, 
					mapaXml);
			
		} 
		else if (aguardando && retorno.getProtocoloRecebimentoNFE() != null) {
			// Direct protocol path: only the note named in that single protocol is processed.
			// Other notes of the batch keep the status they were saved with before sending.
			NotaFiscal nota = mapaNotas.get(retorno.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE().getChave());
			NfeXML xml = mapaXml.get(retorno.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE().getChave());
			processarProtocoloRebimentoNFE(retorno.getProtocoloRecebimentoNFE(), nota, xml, true);
		}
		else {
			for (NotaFiscal nota : notas) {
				nota.setCodigoStatusTransmissaoNfe(retorno.getCodigoStatus());
				nota.setMensagemTransmissaoNfe(retorno.getDescricaoStatus());
				nota.setMensagemProtocoloNfe(retorno.getDescricaoStatus());
				nota.setRecebimentoNfe(Util.localDateTime2String(retorno.getDataRecebimento(),
						XorStringDecoderB.decode("")));
				nota.setStatus(StatusNotaFiscal.NFE_REJEITADA);
				NotaFiscalRN.getInstance().alterar(nota, sessao);
				PendenciaNfeRN.getInstance()
				.gravarTransmissaoNfe(sessao, nota.getId(), retorno.getCodigoStatus(), retorno.getDescricaoStatus());
			}// for
		}// else segunda condicao
	}

	/**
	 * Polls the receipt while SEFAZ answers 105. Before each query a pending entry is saved and
	 * the loop waits 15 seconds, except every eleventh pass, which waits 60 seconds and restarts
	 * the count. With a maximum of 30 from PendenciaNfeRN, 20 queries are allowed, and the 21st
	 * pass marks all notes NFE_PROBLEMAS_CONSULTA_RECIBO and throws. A maximum of 10 or less
	 * throws before the first query.
	 */
	private void consultarRecibo(String recibo, Map<String, NotaFiscal> mapNotas, Map<String, NfeXML> mapNfeXml) throws UnicoMensagemUsuarioException {
		RetornoConsultaReciboNFE retornoConsultaReciboNFE;
		int i = 0;
		int j = 0;
		do {
			PendenciaNfeRN.getInstance().gravarPorReciboNfe(sessao, recibo);
			if (i >= (PendenciaNfeRN.getInstance().getQuantidadeMaximaConsultaReciboNfe(sessao) - 10)) {
			    
			for(Map.Entry<String, NotaFiscal> entry : mapNotas.entrySet()) {
					NotaFiscal notaFiscal = entry.getValue();
					notaFiscal.setStatus(StatusNotaFiscal.NFE_PROBLEMAS_CONSULTA_RECIBO);
					NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
				
				}		
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("") + recibo
								+ XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (j == 10) {
				j = 0;
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + recibo);
				Util.espera(60000);
			} else {
				j++;
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + recibo);
				Util.espera(15000);
			}
			i++;
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + recibo);
			retornoConsultaReciboNFE = getRetornoConsultaReciboNFE(recibo, mapNotas);
			mandarMensagem(retornoConsultaReciboNFE.getCodigoStatus()
					+ XorStringDecoderB.decryptWithFixedKey("") + retornoConsultaReciboNFE.getDescricaoStatus());
			if (retornoConsultaReciboNFE.getCodigoMensagem() != null) {
				mandarMensagem(retornoConsultaReciboNFE.getCodigoMensagem()
						+ XorStringDecoderB.decryptWithFixedKey("") + retornoConsultaReciboNFE.getDescricaoMensagem());
			}
		} while (retornoConsultaReciboNFE.getCodigoStatus().equals(105));

		// Protocols are matched to notes and XMLs by key, and each returned protocol gets its own
		// outcome. A final code other than 225 with no protocols changes nothing here, so the
		// notes stay NFE_AGUARDANDO_RECIBO.
		if (!Util.listNullOrEmpty(retornoConsultaReciboNFE.getProtocoloRecebimentoNFE())) {
		    for(ProtocoloRecebimentoNFE  protocoloRecebimentoNFE : retornoConsultaReciboNFE.getProtocoloRecebimentoNFE()) {
                NotaFiscal notaFiscal = mapNotas.get(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getChave());
                NfeXML nfeXml = mapNfeXml.get(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getChave());
                processarProtocoloRebimentoNFE(protocoloRecebimentoNFE , notaFiscal, nfeXml, true);
		    }
		} else if (retornoConsultaReciboNFE.getCodigoStatus().equals(225)) {
			String descricaoStatus = retornoConsultaReciboNFE.getDescricaoStatus();
			int posicaoErro = 0;
			if (descricaoStatus.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				int posicaoNumerica = descricaoStatus
						.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 4;
				posicaoErro = Util.string2int(descricaoStatus.substring(posicaoNumerica,
						descricaoStatus.indexOf(XorStringDecoderB.decryptWithFixedKey(""), posicaoNumerica)));
			}
			// The position is 1-based over mapNotas in ascending key order. With position 2 and
			// keys A<B<C, only B is rejected and gets a pending entry, while A and C return to
			// NORMAL with their messages cleared; all three are saved.
			if (posicaoErro > 0) {
				int x = 0;
				for (Map.Entry<String, NotaFiscal> notaFiscalEntry : mapNotas.entrySet()) {
					NotaFiscal nota = notaFiscalEntry.getValue();
					if (x + 1 == posicaoErro) {
						nota.setStatus(StatusNotaFiscal.NFE_REJEITADA);
						nota.setCodigoStatusTransmissaoNfe(retornoConsultaReciboNFE.getCodigoStatus());
						nota.setMensagemTransmissaoNfe(retornoConsultaReciboNFE.getDescricaoStatus());
						nota.setMensagemProtocoloNfe(retornoConsultaReciboNFE.getDescricaoStatus());
						nota.setRecebimentoNfe(Util.localDateTime2String(retornoConsultaReciboNFE.getDataRecebimento(),
								XorStringDecoderB.decryptWithFixedKey("")));

						PendenciaNfeRN.getInstance().gravarTransmissaoNfe(this.sessao, nota.getId(),
								retornoConsultaReciboNFE.getCodigoStatus(),
								retornoConsultaReciboNFE.getDescricaoStatus());
					} else {
						nota.setStatus(StatusNotaFiscal.NORMAL);
						nota.setMensagemTransmissaoNfe("");
						nota.setMensagemProtocoloNfe("");
					}
					NotaFiscalRN.getInstance().alterar(nota, this.sessao);
					x++;
				}
			} else {
				for (Map.Entry<String, NotaFiscal> notaFiscalEntry : mapNotas.entrySet()) {
					NotaFiscal nota = notaFiscalEntry.getValue();
					nota.setStatus(StatusNotaFiscal.NFE_REJEITADA);
					nota.setCodigoStatusTransmissaoNfe(retornoConsultaReciboNFE.getCodigoStatus());
					nota.setMensagemTransmissaoNfe(retornoConsultaReciboNFE.getDescricaoStatus());
					nota.setMensagemProtocoloNfe(retornoConsultaReciboNFE.getDescricaoStatus());
					nota.setRecebimentoNfe(Util.localDateTime2String(retornoConsultaReciboNFE.getDataRecebimento(),
							XorStringDecoderB.decryptWithFixedKey("")));
					NotaFiscalRN.getInstance().alterar(nota, this.sessao);
					
					PendenciaNfeRN.getInstance().gravarTransmissaoNfe(this.sessao, nota.getId(),
							retornoConsultaReciboNFE.getCodigoStatus(), retornoConsultaReciboNFE.getDescricaoStatus());
				}
			}
		}
	}

	/**
	 * Makes up to five consultation attempts for one receipt, waiting 5 seconds before attempts 2
	 * to 5. An exception is retried only when its cause is UnicoServicoIndisponivelException and
	 * fewer than five attempts have been made. Any other failure, or a fifth unavailable one,
	 * marks all notes NFE_PROBLEMAS_CONSULTA_RECIBO and is rethrown.
	 */
	private RetornoConsultaReciboNFE getRetornoConsultaReciboNFE(String recibo,
			Map<String, NotaFiscal> notas) throws UnicoMensagemUsuarioException {
		int interacoes = 5;
		int tentativa = 1;

		// i is reassigned from tentativa on each pass. tentativa is the real counter and advances
		// only after a caught failure that may be retried.
		for (int i = tentativa; i <= interacoes; i = tentativa) {
			try {
				if (tentativa > 1) {
				    mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
				    Util.espera(5000);
				}
				return getInstanciaNFe().consultarRecibo(recibo, isValidarSchema());
			} catch (Throwable e) {
				// Retries only while the service reports itself unavailable
				boolean aguardandoServidorNFE = ((e.getCause() != null) && (e.getCause() instanceof UnicoServicoIndisponivelException)
						&& (tentativa < 5));
			
				if (!aguardandoServidorNFE) {
					for(Map.Entry<String, NotaFiscal> entry : notas.entrySet()) {
						NotaFiscal notaFiscal = entry.getValue();
						notaFiscal.setStatus(StatusNotaFiscal.NFE_PROBLEMAS_CONSULTA_RECIBO);
						NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
					}
					throw e;
				}
			}
			tentativa++;
		}
		return null;
	}

	/**
	 * Classifies one protocol: 100 or 150 authorizes, 110, 301, 302 or 303 denies, and any other
	 * code rejects. The code, protocol number and message are stored in every case, with the code
	 * prefixed to the message only on rejection. mostrarMensagem only controls progress output.
	 */
	private void processarProtocoloRebimentoNFE(ProtocoloRecebimentoNFE protocoloRecebimentoNFE,
			NotaFiscal notaFiscal, NfeXML nfeXml, boolean mostrarMensagem) throws UnicoMensagemUsuarioException {
		if (mostrarMensagem) {
			mandarMensagem(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getCodigoStatus()
					+ XorStringDecoderB.decryptWithFixedKey("") + protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getDescricaoStatus());
		}

		Integer codigoStatus = protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getCodigoStatus();
		StatusNotaFiscal notaCodigoTipoMensagem = isStatusAutorizado(codigoStatus) 
		        ? StatusNotaFiscal.NFE_AUTORIZADA
				: isStatusDenegado(codigoStatus) 
				    ? StatusNotaFiscal.NFE_NEGADA 
				        : StatusNotaFiscal.NFE_REJEITADA;
		
		notaFiscal.setCodigoStatusProtocoloNfe(codigoStatus);
		notaFiscal.setMensagemProtocoloNfe((StatusNotaFiscal.NFE_REJEITADA.equals(notaCodigoTipoMensagem)
										? (codigoStatus + XorStringDecoderB.decryptWithFixedKey(""))
										: "")
												+ protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getDescricaoStatus());
		notaFiscal.setProtocoloNfe(Util.all2Atring(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getProtocolo()));
		notaFiscal.setStatus(notaCodigoTipoMensagem);
		// When authorized, the distribution XML is stored, the note is saved and its linked GNREs
		// are updated. If a transfer destination note id is set, that note receives this key and
		// the authorized XML as its original XML.
		if (StatusNotaFiscal.NFE_AUTORIZADA.equals(notaCodigoTipoMensagem)) {
			notaFiscal.setArquivoXmlAutorizada(gerarXMLDistribuicao(protocoloRecebimentoNFE, nfeXml));
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
			GnreRN.getInstance().atualizarGnresAoTransmitirNfe(this.sessao, notaFiscal);
			if (!Util.longNullOuZero(notaFiscal.getIdNotaFiscalTransfDestino())) {
				NotaFiscal notaFiscalTransf = NotaFiscalRN.getInstance()
						.buscarPorId(notaFiscal.getIdNotaFiscalTransfDestino());
				if (notaFiscalTransf != null) {
					notaFiscalTransf.setChaveNfe(notaFiscal.getChaveNfe());
					notaFiscalTransf.setArquivoXmlNotaOriginal(notaFiscal.getArquivoXmlAutorizada());
					NotaFiscalRN.getInstance().alterar(notaFiscalTransf, this.sessao);
				}
			}
		} else if (StatusNotaFiscal.NFE_NEGADA.equals(notaCodigoTipoMensagem)) {
			// When denied, the note is first saved as NFE_NEGADA_PENDENTE_ESTORNO with the denied
			// XML. denegarNotaFiscal then cancels it internally and moves it to NFE_NEGADA.
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
			notaFiscal.setStatus(StatusNotaFiscal.NFE_NEGADA_PENDENTE_ESTORNO);
			notaFiscal.setArquivoXmlDenegada(gerarXMLDistribuicao(protocoloRecebimentoNFE, nfeXml));
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
			denegarNotaFiscal(notaFiscal);
		} else {
			// When rejected, the SEFAZ code and text are written through PendenciaNfeRN before the
			// note is saved.
			PendenciaNfeRN.getInstance().gravarTransmissaoNfe(sessao, notaFiscal.getId(), codigoStatus,
					protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getDescricaoStatus());
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
		}
	}

	/**
	 * Cancels the note internally and sets NFE_NEGADA. On the web the caller's transaction is
	 * used. Elsewhere the work runs in its own transaction, and any failure is reported, logged
	 * and rolled back without being rethrown, so callers carry on as if it returned normally.
	 */
	public void denegarNotaFiscal(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
		if (UnicoSistema.isWeb()) {
			NotaFiscalRN.getInstance().cancelaNotaFiscal(this.sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR, false);
			notaFiscal.setStatus(StatusNotaFiscal.NFE_NEGADA);
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
		} else {
			try {
				ConnectionSql.inicioTransacao();
				NotaFiscalRN.getInstance().cancelaNotaFiscal(this.sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR,
						false);
				notaFiscal.setStatus(StatusNotaFiscal.NFE_NEGADA);
				NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
				ConnectionSql.commit();
				
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));

			} catch (Throwable localThrowable) {
				    mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
				    if (localThrowable instanceof UnicoMensagemUsuarioException) {
				        mandarMensagem(localThrowable.getMessage());
				    }
				    LogSistema.escreveErroFatal(localThrowable);
				    ConnectionSql.rollback();
				
			}
		}
	}

	/**
	 * Wraps the NF-e and its protocol in one distribution document whose version comes from the
	 * protocol. This class stores these bytes as the authorized or denied XML, and also uses them
	 * when rebuilding after a consultation.
	 */
	public byte[] gerarXMLDistribuicao(ProtocoloRecebimentoNFE protocoloRecebimentoNFE, NfeXML nfeXml) {
		NfeDistribuicao nfeDistribuicao = new NfeDistribuicao();
		nfeDistribuicao.setVersao(protocoloRecebimentoNFE.getVersao());
		nfeDistribuicao.setNfeXML(nfeXml);
		nfeDistribuicao.setProtocoloRecebimentoNFE(protocoloRecebimentoNFE);
		return XStreamUtil
				.toXml(nfeDistribuicao, false, new Class[] { NfeDistribuicao.class })
				.getBytes(StandardCharsets.UTF_8);
	}

    /**
     * Manifestar a operação de um DFe
     *
     * @throws UnicoMensagemUsuarioException
     */
    public String manifestacaoDestinatario(Sessao sessao, DocumentoFiscalFornecedor documentoFiscalFornecedor, SituacaoManifestacaoDestinatario situacao, String justificativa) throws UnicoMensagemUsuarioException {
        // Sending the same manifestation already recorded on the document is refused before any
        // request is made. On success the method returns the event code and motive, built in the
        // justification variable, with an extra suffix when the event was a duplicate.
        if (situacao.equals(documentoFiscalFornecedor.getSituacaoManifestacao())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + situacao.getDescricao().toLowerCase() + XorStringDecoderB.decode(""));
        }
        // The document id becomes the batch id of the event.
        RetornoEnvioEventoNFE retorno = manifestacaoDestinatarioEvento(documentoFiscalFornecedor.getId().toString(), documentoFiscalFornecedor.getChaveAcesso(), situacao, justificativa);

        // 128 means SEFAZ processed the batch, and the inner event result then decides. A
        // non-homologated event and a batch code other than 128 both throw, and in those cases the
        // document is not saved.
        if (retorno.getStatusEvento().equals(128)) {
            Integer ce = retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            String motivo = retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
            if (retorno.getRetornoEvento().getInformacaoRetornoEvento().isEventoHomologado()) {
                documentoFiscalFornecedor.setSituacaoManifestacao(situacao);

                // For an unknown or not-performed operation, a document without a linked note
                // becomes NAO_REALIZADA_DESCONHECIDA, and one with a linked note becomes
                // EXCLUSAO_PENDENTE. Otherwise, an authorized NF-e that was in one of those two
                // situations goes back to XML_IMPORTADO if linked or IMPORTACAO_PENDENTE if not.
                // Any other document keeps its situation.
                if (documentoFiscalFornecedor.getSituacaoManifestacao().isOperacaoDesconhecidaNaoRealizada()) {
                    if (Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal())) {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.NAO_REALIZADA_DESCONHECIDA);
                    } else {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);
                    }
                } else if (documentoFiscalFornecedor.getSituacaoNfe().equals(SituacaoNfe.AUTORIZADA) && (SituacaoDocumentoFiscalFornecedor.NAO_REALIZADA_DESCONHECIDA.equals(documentoFiscalFornecedor.getSituacaoDocumentoFiscal()) || SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE.equals(documentoFiscalFornecedor.getSituacaoDocumentoFiscal()))) {
                    if (!Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal())) {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.XML_IMPORTADO);
                    } else {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.IMPORTACAO_PENDENTE);
                    }
                }

                DocumentoFiscalFornecedorRN.getInstance().alterar(documentoFiscalFornecedor, sessao);

                justificativa = ce + XorStringDecoderB.decode("") + motivo;
                if (ce.equals(StatusRetornoEvento.DUPLICIDADE.getId())) {
                    justificativa = justificativa + XorStringDecoderB.decode("");
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), ce + XorStringDecoderB.decode("") + motivo);
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getStatusEvento() + XorStringDecoderB.decode("") + retorno.getMotivo());
        }

        return justificativa;
    }

    /**
     * Validates pending entries by key and event type, sends one event with sequence 1, and
     * records the result under the same key and type. The returned object is not interpreted here;
     * the pending entry prefers the inner event code and falls back to the batch code.
     */
    public RetornoEnvioEventoNFE manifestacaoDestinatarioEvento(String idLote, String chaveAcesso, SituacaoManifestacaoDestinatario sit, String justificativa) throws UnicoMensagemUsuarioException {
        //validando pendencia de evento de nf-e
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, chaveAcesso, sit.getTipoEventoNFE());

        DetalheEventoNFE detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(sit.getTipoEventoNFE().getDescricao());
        if (!Util.stringNullOrEmpty(justificativa)) {
            detalhe.setJustificativa(justificativa);
        }

        EnvioEventoNFE envio = getEnvioEventoNFE(chaveAcesso, sit.getTipoEventoNFE(), 1, detalhe);
        // Overrides the empty batch id left by getEnvioEventoNFE. The next step replaces the
        // organ, filled from the session branch's state, with a fixed value.
        envio.setLote(idLote);
        envio.getEvento().getInformacaoEvento().setOrgao(XorStringDecoderB.decode(""));

        RetornoEnvioEventoNFE retorno = getInstanciaNFe().recepcaoEvento(envio, isValidarSchema());

        Integer cstat;
        String motivo;
        if (retorno.getRetornoEvento() != null) {
            cstat = retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            motivo = retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
        } else {
            cstat = retorno.getStatusEvento();
            motivo = retorno.getMotivo();
        }
        PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveAcesso, sit.getTipoEventoNFE(), cstat, motivo);

        return retorno;
    }

    /**
     * Sends the EPEC event for a note and, when it is accepted, stores the note as
     * NFE_EMITIDA_EPEC with its contingency XML and event XML. Motive, date and time are placed on
     * the note before permiteTransmissaoEpec runs, so that check sees the caller's values. The
     * note is saved only on acceptance.
     */
    public void transmitirNFeEpec(Long idNotaFiscal, String motivoSubstituicaoEpec, LocalDate dataContingenciaEpec, String horaContingenciaEpec) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        notaFiscal.setMotivoContingencia(motivoSubstituicaoEpec);
        notaFiscal.setDataContingencia(Util.formataDataHora(dataContingenciaEpec, ""));
        notaFiscal.setHoraContingencia(horaContingenciaEpec);
        if (!NotaFiscalRN.getInstance().permiteTransmissaoEpec(notaFiscal)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        // The branch and its state come from the note, not the session, and that state's IBGE code
        // becomes the author code. The event header itself is still filled from the session branch
        // by getEnvioEventoNFE.
        Filial filialNota = FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial());
        if (filialNota == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        Estado estadoFilial = EstadoRN.getInstance().buscarPorId(filialNota.getIdEstado());
        if (estadoFilial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + filialNota.getCodigo() + XorStringDecoderB.decode(""));
        }
        Estado estadoNota = EstadoRN.getInstance().buscarPorId(notaFiscal.getIdEstado());
        DestinatarioEventoNFE destinatario = new DestinatarioEventoNFE();
        // When the note's state code differs, case-insensitively, from a fixed text, the document
        // digits go as CPF if exactly 11 long and as CNPJ otherwise. When it matches, the raw
        // document goes as a foreign id.
        if (!estadoNota.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            String cpfCnpj = Util.apenasNumeros(notaFiscal.getCnpjCpf());
            if (cpfCnpj.length() == 11) {
                destinatario.setCpf(cpfCnpj);
            } else {
                destinatario.setCnpj(cpfCnpj);
            }
        } else {
            destinatario.setIdEstrangeiro(notaFiscal.getCnpjCpf());
        }
        destinatario.setUf(notaFiscal.getEstado());
        final TipoContribuinte tipoContribuinte = notaFiscal.getTipoContribuinte();
        // A note without a contributor type is refused. The state registration is sent only when
        // that type requires it.
        if (tipoContribuinte == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (tipoContribuinte.isIeObrigatoria()) {
            destinatario.setInscricaoEstadual(Util.apenasNumeros(notaFiscal.getInscricaoEstadual()));
        }
        destinatario.setValorNotaFiscal(notaFiscal.getValorTotalNota());
        destinatario.setValorIcms(notaFiscal.getIcms());
        destinatario.setValorIcmsSubstituicao(notaFiscal.getIcmsSubstituicao());


        DetalheEventoNFE detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(TipoEventoNFE.EPEC.getDescricao());
        detalhe.setCodigoAutor(estadoFilial.getCodigoIbge().toString());
        detalhe.setTipoAutor("");
        detalhe.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
        detalhe.setDataHoraEmissao(notaFiscal.getDataHoraEmissao());
        detalhe.setTipoNotaFiscal(notaFiscal.isNotaSaida() ? "" : "");
        String inscEstadFilial = filialNota.getInscricaoEstadual();
        detalhe.setInscricaoEstadualEmitente(Util.apenasNumeros(inscEstadFilial));
        detalhe.setDestinatario(destinatario);

        // The emission form is changed on the note before the XML is generated from it. The key is
        // then taken from that XML with the same text removal used in processarNfe.
        notaFiscal.setFormaEmissaoNfe(FormaEmissaoNfe.CONTINGENCIA_EPEC);
        NfeXML nfeXML = new GeradorXMLNFE().gerarXml(sessao, notaFiscal);
        String chaveAcessoNFe = nfeXML.getInformacao().getChave().replace(XorStringDecoderB.decode(""), "");

        // The signed XML is wrapped with the branch's layout version and passed to XMLValidator
        // with a bundled schema resource, before the event is built or sent.
        final String assinarNFe = XStreamUtil.toXml(getInstanciaNFe().assinarNfe(nfeXML), true, new Class[]{NfeXML.class});
        StringBuilder parteXml = new StringBuilder();
        parteXml.append(XorStringDecoderB.decode(""))
                .append(sessao.getFilial().getParametroNFE().getVersaoLayoutNfe().getVersaoXml())
                .append(XorStringDecoderB.decode(""));
        parteXml.append(assinarNFe);
        parteXml.append(XorStringDecoderB.decode(""));

        XMLValidator.validar(RecursosDocumentosFiscais.getResource(XorStringDecoderB.decode("")), parteXml.toString());
        EnvioEventoNFE envioEpec = getEnvioEventoNFE(chaveAcessoNFe, TipoEventoNFE.EPEC, 1, detalhe);
        envioEpec.getEvento().getInformacaoEvento().setOrgao(XorStringDecoderB.decode(""));

        // Pending validation for the key happens only after the XML has been built, signed and
        // validated.
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, chaveAcessoNFe, TipoEventoNFE.EPEC);

        RetornoEnvioEventoNFE retornoEpec = getInstanciaNFe().recepcaoEvento(envioEpec, isValidarSchema());

        // cstat and motivo start as the batch result and are replaced by the inner event result
        // once the batch is processed. The pending entry written on failure therefore carries the
        // most specific code available.
        Integer cstat = retornoEpec.getStatusEvento();
        String motivo = retornoEpec.getMotivo();

        mandarMensagem(retornoEpec.getStatusEvento() + XorStringDecoderB.decode("") + retornoEpec.getMotivo());
        try {
            if (retornoEpec.getStatusEvento().equals(128)) {
                cstat = retornoEpec.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
                motivo = retornoEpec.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
                // For EPEC only 136 is accepted. On success the note's items and generated
                // observations are reloaded before the second XML is generated, and that XML is
                // stored as the contingency XML.
                if (cstat.equals(136)) {
                    mandarMensagem(cstat + XorStringDecoderB.decode("") + motivo);

                    EventoNfeDistribuicao distribuicao = new EventoNfeDistribuicao();
                    distribuicao.setEvento(retornoEpec.getEnvioEventoAssinado().getEvento());
                    distribuicao.setRetornoEvento(retornoEpec.getRetornoEvento());

                    notaFiscal.setStatus(StatusNotaFiscal.NFE_EMITIDA_EPEC);
                    notaFiscal.setProtocoloEpec(retornoEpec.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo());
                    notaFiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId()));
                    notaFiscal.setInfoCompGerada(NotaFiscalRN.getInstance().gerarObservacaoNotaFiscal(notaFiscal, NotaFiscalOrigemRN.getInstance().getMapOrigens(notaFiscal.getId())));
                    notaFiscal.setInfoFiscoGerada(NotaFiscalRN.getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal));
                    NfeXML nfeEpec = new GeradorXMLNFE().gerarXml(sessao, notaFiscal);
                    notaFiscal.setArquivoXmlContingencia(XStreamUtil.toXml(nfeEpec, false, new Class[]{NfeXML.class}).getBytes(StandardCharsets.UTF_8));
                    String xmlEvento = XStreamUtil.toXml(distribuicao, false, new Class[]{EventoNfeDistribuicao.class});

                    notaFiscal.setArquivoXmlEventoEpec(xmlEvento.getBytes(StandardCharsets.UTF_8));
                    notaFiscal.setChaveNfe(chaveAcessoNFe);
                    notaFiscal.setTipoAmbienteNfe(sessao.getFilial().getParametroNFE().getTipoAmbienteNfe().getId());
                    NotaFiscalItemRN.getInstance().alteraChaveAcesso(notaFiscal, chaveAcessoNFe, sessao);
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), cstat + XorStringDecoderB.decode("") + motivo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retornoEpec.getStatusEvento() + XorStringDecoderB.decode("") + retornoEpec.getMotivo());
            }
        } catch (UnicoMensagemUsuarioException u) {
            // Any user exception in the block, including one raised while saving a success,
            // discards the transaction. The EPEC pending entry is then written in a new committed
            // transaction, and the exception is rethrown.
            ConnectionSql.rollback();
            ConnectionSql.inicioTransacao();

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveAcessoNFe, TipoEventoNFE.EPEC, cstat, motivo);
            ConnectionSql.commit();
            throw u;
        }
    }

    /**
     * Sends a cancellation event with sequence 1. If a status check is due and the service is not
     * operating, the method returns silently without doing anything. Within 180 seconds of the
     * last check it proceeds without checking. With cancelarNotaFiscal true, the internal
     * cancellation runs first in the same transaction, so a rejected event rolls it back.
     */
    public void cancelarNFe(NotaFiscal nota, String justificativa, boolean cancelarNotaFiscal)
            throws UnicoMensagemUsuarioException {
        if (permiteConsultarStatusServidor()) {
            if (!verificaServicoEmOperacao()) {
                return;
            }
        }
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, nota.getChaveNfe(), TipoEventoNFE.CANCELAMENTO);
        ConnectionSql.inicioTransacao();
        if (cancelarNotaFiscal) {
            mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
            NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, nota.getId(), TipoAcaoExcluir.CANCELAR, true);
            // The note is reloaded after the internal cancellation, so the event and the final
            // save work on its current state.
            nota = NotaFiscalRN.getInstance().buscarPorId(nota.getId());
        }
        mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
        DetalheEventoNFE detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(TipoEventoNFE.CANCELAMENTO.getDescricao());
        detalhe.setProtocolo(nota.getProtocoloNfe());
        detalhe.setJustificativa(justificativa);
        EnvioEventoNFE envioEventoNFE =
                getEnvioEventoNFE(nota.getChaveNfe(), TipoEventoNFE.CANCELAMENTO, 1, detalhe);
        RetornoEnvioEventoNFE retorno = getInstanciaNFe().recepcaoEvento(envioEventoNFE, isValidarSchema());
        RetornoEnvioEventoNFE retornoEnvio = retorno;
        Integer statusEvento = retorno.getStatusEvento();
        String motivo = retorno.getMotivo();
        mandarMensagem(
                retornoEnvio.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("") + retornoEnvio.getMotivo());
        try {
            if (retornoEnvio.getStatusEvento().equals(128)) {
                statusEvento = retornoEnvio.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
                motivo = retornoEnvio.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
                // Only 135 is accepted here, whereas correction letters and conciliations also
                // accept 136.
                if (statusEvento.equals(135)) {
                    mandarMensagem(statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
                    EventoNfeDistribuicao distribuicao;
                    EventoNfeDistribuicao xmlDistribuicao = distribuicao = new EventoNfeDistribuicao();
                    distribuicao.setEvento(retornoEnvio.getEnvioEventoAssinado().getEvento());
                    distribuicao.setRetornoEvento(retornoEnvio.getRetornoEvento());
                    nota.setCanceladoPorEvento(true);
                    nota.setStatus(StatusNotaFiscal.CANCELADA);
                    nota.setCodigoStatusProtocoloNfe(statusEvento);
                    nota.setMensagemProtocoloNfe(motivo);
                    nota.setJustificativaCancelamentoNfe(justificativa);
                    // The justification has already been stored on the note, so this variable is
                    // reused to hold the event distribution XML.
                    justificativa =
                            XStreamUtil.toXml(xmlDistribuicao, false, new Class[]{EventoNfeDistribuicao.class});
                    nota.setArquivoXmlCancelada(justificativa.getBytes(StandardCharsets.UTF_8));
                    NotaFiscalRN.getInstance().alterar(nota, sessao);
                    // This one commit covers both the internal cancellation and the note update.
                    ConnectionSql.commit();
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        retornoEnvio.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("")
                                + retornoEnvio.getMotivo());
            }
        } catch (UnicoMensagemUsuarioException e) {
            // Garantir rollback
            ConnectionSql.rollback();
            // The fresh transaction holds only the rejection's pending entry and is committed on
            // its own before the exception is rethrown.
            ConnectionSql.inicioTransacao();

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, nota.getChaveNfe(), TipoEventoNFE.CANCELAMENTO,
                    statusEvento, motivo);
            ConnectionSql.commit();

            throw e;
        }
    }

    /**
     * Envia a Conciliação Financeira de referência a SEFAZ.
     *
     * @param conciliacaoId Id da conciliação financeira
     */
    public void enviarConciliacaoFinanceira(Long conciliacaoId) throws UnicoMensagemUsuarioException {
        // Only conciliations whose status allows transmission are sent. The payments come from the
        // conciliation's detail rows, and the event sequence comes from buscarSequencia for the
        // access key.
        ConciliacaoFinanceira financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(conciliacaoId);
        if (!financeira.getStatus().isPodeTransmitir())
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                    .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                    .append(financeira.getStatus().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString());
        // The transmission flag is set in memory before the event is built, and it is saved
        // together with whichever status the answer leads to.
        financeira.setTransmissao(true);
        // The conciliation's own branch supplies the default payment CNPJ and UF and the NFC-e
        // transmitter. The event author and organ still come from the session branch inside
        // getEnvioEventoNFE.
        Filial filial = FilialRN.getInstance().buscarPorId(financeira.getIdFilial());
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, financeira.getChaveAcesso(),
                TipoEventoNFE.ECONF);
        DetalheEventoNFE detalhe;
        DetalheEventoNFE detalheEvento = detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(TipoEventoNFE.ECONF.getDescricao());
        detalhe.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
        // peek changes each loaded detail row before it is mapped to DetalhePagamentoEconf, so the
        // default CNPJ and UF reach the event.
        detalhe.setPagamentos(ConciliacaoFinanceiraDetalheRN.getInstance().buscarListaPorConciliacao(conciliacaoId)
                .stream().peek(pagamento -> {
                    // Sem CNPJ do estabelecimento, usa o CNPJ e a UF da filial
                    if (Util.stringNullOrEmpty(pagamento.getCnpjEstabelecimento())) {
                        pagamento.setCnpjEstabelecimento(Util.apenasNumeros(filial.getCnpj()));
                        pagamento.setUfEstabelecimento(filial.getEstado());
                    }
                }).map(DetalhePagamentoEconf::new).collect(Collectors.toList()));
        EnvioEventoNFE envioEventoNFE =
                getEnvioEventoNFE(financeira.getChaveAcesso(), TipoEventoNFE.ECONF,
                        ConciliacaoFinanceiraRN.getInstance().buscarSequencia(financeira.getChaveAcesso()),
                        detalheEvento);
        EnvioEventoNFE envio = envioEventoNFE;
        // The event date and model come from the conciliation, replacing the current time set by
        // getEnvioEventoNFE.
        envioEventoNFE.getEvento().getInformacaoEvento().setDataHoraEvento(financeira.getData());
        envioEventoNFE.getEvento().getInformacaoEvento().setModeloNotaFiscal(financeira.getModelo());
        RetornoEnvioEventoNFE retornoEnvio;
        RetornoEnvioEventoNFE retornoFinal;
        // NFC-e conciliations go through the local NFC-e transmitter of the conciliation's branch;
        // all others use the cached NF-e transmitter.
        if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(financeira.getModelo())) {
            retornoFinal = retornoEnvio = getTransmissorNfceLocal(filial).recepcaoEvento(envio, isValidarSchema());
        } else {
            retornoFinal = retornoEnvio = getInstanciaNFe().recepcaoEvento(envio, isValidarSchema());
        }
        if (retornoEnvio.getStatusEvento().equals(128)) {
            Integer statusEvento =
                    retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            String motivo = retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
            financeira.setCodigoRetorno(statusEvento);
            financeira.setMensagemRetorno(motivo);
            // 135 or 136 authorizes the conciliation. The event XML is stored after one fixed text
            // is replaced by another, together with the environment, protocol and sequence
            // actually sent. Any other inner code, or a batch code other than 128, marks the
            // conciliation REJEITADA, saves it, writes the pending entry and throws.
            if (statusEvento.equals(135) || statusEvento.equals(136)) {
                EventoNfeDistribuicao distribuicao;
                EventoNfeDistribuicao arquivo = distribuicao = new EventoNfeDistribuicao();
                distribuicao.setEvento(retornoFinal.getEnvioEventoAssinado().getEvento());
                distribuicao.setRetornoEvento(retornoFinal.getRetornoEvento());
                financeira.setXmlAutorizacao(
                        XStreamUtil.toXml(arquivo, false, new Class[]{EventoNfeDistribuicao.class})
                                .replace(XorStringDecoderB.decryptWithFixedKey(""),
                                        XorStringDecoderB.decryptWithFixedKey(""))
                                .getBytes(StandardCharsets.UTF_8));
                financeira.setStatus(StatusConciliacaoFinanceira.AUTORIZADA);
                financeira.setAmbiente(envio.getEvento().getInformacaoEvento().getTipoAmbiente());
                financeira.setNumeroProtocolo(
                        retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo());
                financeira.setSequencia(envio.getEvento().getInformacaoEvento().getSequenciaEvento());
                ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
                mandarMensagem(statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            } else {
                financeira.setStatus(StatusConciliacaoFinanceira.REJEITADA);
                ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
                PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                        TipoEventoNFE.ECONF, statusEvento, motivo);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            }
        } else {
            financeira.setStatus(StatusConciliacaoFinanceira.REJEITADA);
            financeira.setCodigoRetorno(retornoFinal.getStatusEvento());
            financeira.setMensagemRetorno(retornoFinal.getMotivo());
            ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                    TipoEventoNFE.ECONF, retornoFinal.getStatusEvento(), retornoFinal.getMotivo());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    retornoFinal.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("")
                            + retornoFinal.getMotivo());
        }
    }

    private TransmissorNfeLocal getTransmissorNfceLocal(Filial filial) throws UnicoMensagemUsuarioException {
        return TransmissorNfceUtil.get(filial);
    }

    /**
     * Cancela uma Conciliação Financeira previamente enviada.
     *
     * @param conciliacaoId Id da conciliação financeira
     */
    public void cancelarConciliacaoFinanceira(Long conciliacaoId) throws UnicoMensagemUsuarioException {
        // Follows the same flow as sending, with the authorization protocol referenced in the
        // event. On rejection the conciliation is not saved, so its stored status and return
        // fields stay as they were. Only the pending entry is written, unlike the send path.
        ConciliacaoFinanceira financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(conciliacaoId);
        if (!financeira.getStatus().isPodeCancelar())
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                    .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                    .append(financeira.getStatus().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString());
        financeira.setTransmissao(true);
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, financeira.getChaveAcesso(),
                TipoEventoNFE.ECONF_CANCELAMENTO);
        DetalheEventoNFE detalhe;
        (detalhe = new DetalheEventoNFE()).setDescricaoEvento(TipoEventoNFE.ECONF_CANCELAMENTO.getDescricao());
        detalhe.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
        EnvioEventoNFE envioEventoNFE =
                getEnvioEventoNFE(financeira.getChaveAcesso(), TipoEventoNFE.ECONF_CANCELAMENTO,
                        ConciliacaoFinanceiraRN.getInstance().buscarSequencia(financeira.getChaveAcesso()),
                        detalhe);
        EnvioEventoNFE envio = envioEventoNFE;
        envioEventoNFE.getEvento().getInformacaoEvento().setDataHoraEvento(financeira.getData());
        envioEventoNFE.getEvento().getInformacaoEvento().setModeloNotaFiscal(financeira.getModelo());
        // The cancellation refers to the protocol number stored when the conciliation was
        // authorized.
        envioEventoNFE.getEvento().getInformacaoEvento().getDetalheEventoNFE()
                .setProtocoloEvento(financeira.getNumeroProtocolo());
        RetornoEnvioEventoNFE retornoEnvio;
        RetornoEnvioEventoNFE retornoFinal;
        if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(financeira.getModelo())) {
            // Here the branch is loaded only to obtain the NFC-e transmitter.
            Filial filial = FilialRN.getInstance().buscarPorId(financeira.getIdFilial());
            retornoFinal = retornoEnvio = getTransmissorNfceLocal(filial).recepcaoEvento(envio, isValidarSchema());
        } else {
            retornoFinal = retornoEnvio = getInstanciaNFe().recepcaoEvento(envio, isValidarSchema());
        }
        if (retornoEnvio.getStatusEvento().equals(128)) {
            Integer statusEvento =
                    retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            String motivo = retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
            financeira.setCodigoRetorno(statusEvento);
            financeira.setMensagemRetorno(motivo);
            if (statusEvento.equals(135) || statusEvento.equals(136)) {
                EventoNfeDistribuicao distribuicao;
                EventoNfeDistribuicao arquivo = distribuicao = new EventoNfeDistribuicao();
                distribuicao.setEvento(retornoFinal.getEnvioEventoAssinado().getEvento());
                distribuicao.setRetornoEvento(retornoFinal.getRetornoEvento());
                financeira.setXmlCancelamento(
                        XStreamUtil.toXml(arquivo, false, new Class[]{EventoNfeDistribuicao.class})
                                .replace(XorStringDecoderB.decryptWithFixedKey(""),
                                        XorStringDecoderB.decryptWithFixedKey(""))
                                .getBytes(StandardCharsets.UTF_8));
                financeira.setStatus(StatusConciliacaoFinanceira.CANCELADA);
                ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
                mandarMensagem(statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            } else {
                PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                        TipoEventoNFE.ECONF_CANCELAMENTO, statusEvento, motivo);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            }
        } else {
            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                    TipoEventoNFE.ECONF_CANCELAMENTO, retornoFinal.getStatusEvento(), retornoFinal.getMotivo());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    retornoFinal.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("")
                            + retornoFinal.getMotivo());
        }
    }

	/**
	 * Sends a correction letter as an event that uses the letter's own sequence and date/time. The
	 * state lookup only checks that the branch's state exists. 135 or 136 stores the event XML
	 * with AUTORIZADA. Any other result saves REJEITADA with the return data, writes a pending
	 * entry and throws.
	 */
	public void enviarCartaCorrecao(Long idCartaCorrecao) throws UnicoMensagemUsuarioException {
		// Buscar carta de correcao
		CartaCorrecao cartaCorrecao = CartaCorrecaoRN.getInstance().buscarPorId(idCartaCorrecao);
		if (cartaCorrecao == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Buscar a nota fiscal
		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(cartaCorrecao.getIdNotaFiscal());
		if (nf == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Buscar a filial
		Filial filial = FilialRN.getInstance().buscarPorId(nf.getIdFilial());
		if (filial == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Buscar o estado
		Estado estado = (Estado) EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
		if (estado == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + filial.getCodigo()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Verifica pendencias
		PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, nf.getChaveNfe(), TipoEventoNFE.CARTACORRECAO);

		// Detalhamento de um evento
		DetalheEventoNFE detalheEvento = new DetalheEventoNFE();
		// Condicao de uso fixa
		detalheEvento.setCondicaoUso("");
		detalheEvento.setDescricaoEvento(TipoEventoNFE.CARTACORRECAO.getDescricao());
		// The correction text sent is the letter's stored description, unchanged.
		detalheEvento.setCorrecao(cartaCorrecao.getDescricao());
		// Envio evento nfe
		EnvioEventoNFE envioEventoNFE = getEnvioEventoNFE(nf.getChaveNfe(), TipoEventoNFE.CARTACORRECAO,
				cartaCorrecao.getSequencia(), detalheEvento);

		// Atribuir a data digitada na carta de correcao
		envioEventoNFE.getEvento().getInformacaoEvento().setDataHoraEvento(cartaCorrecao.getDataHora());

		// Transmite o evento
		RetornoEnvioEventoNFE retornoEnvioEventoNFE = getInstanciaNFe().recepcaoEvento(envioEventoNFE, isValidarSchema());

		if (retornoEnvioEventoNFE.getStatusEvento().equals(128)) {
			Integer cStat = retornoEnvioEventoNFE.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
			String xMotivo = retornoEnvioEventoNFE.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
			// Retornos 135 e 136 sao tratados como sucesso
			cartaCorrecao.setCodigoRetorno(cStat);
			cartaCorrecao.setMensagemRetorno(xMotivo);
			if (cStat.equals(135) || cStat.equals(136)) {
				// Sucesso
				// Salva o xml retornado
				EventoNfeDistribuicao nfeProcEvento = new EventoNfeDistribuicao();
				nfeProcEvento.setEvento(retornoEnvioEventoNFE.getEnvioEventoAssinado().getEvento());
				nfeProcEvento.setRetornoEvento(retornoEnvioEventoNFE.getRetornoEvento());

				String xmlCancelamento = XStreamUtil.toXml(nfeProcEvento, false, EventoNfeDistribuicao.class);
				xmlCancelamento = xmlCancelamento.replace(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));

				cartaCorrecao.setArquivoTransmitido(xmlCancelamento.getBytes(StandardCharsets.UTF_8));
				cartaCorrecao.setStatus(StatusCartaCorrecao.AUTORIZADA);

				CartaCorrecaoRN.getInstance().alterar(cartaCorrecao, sessao);
			} else {
				// Rejeitado, retorna que não foi possível registrar o evento
				cartaCorrecao.setStatus(StatusCartaCorrecao.REJEITADA);
				CartaCorrecaoRN.getInstance().alterar(cartaCorrecao, sessao);
				PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, nf.getChaveNfe(), TipoEventoNFE.CARTACORRECAO, cStat,
						xMotivo);
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						cStat + XorStringDecoderB.decryptWithFixedKey("")
								+ xMotivo);
			}
		} else {
			// When the batch itself was not processed, the batch code and motive are saved on the
			// letter before throwing.
			cartaCorrecao.setStatus(StatusCartaCorrecao.REJEITADA);
			cartaCorrecao.setCodigoRetorno(retornoEnvioEventoNFE.getStatusEvento());
			cartaCorrecao.setMensagemRetorno(retornoEnvioEventoNFE.getMotivo());
			CartaCorrecaoRN.getInstance().alterar(cartaCorrecao, sessao);
			PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, nf.getChaveNfe(), TipoEventoNFE.CARTACORRECAO,
					retornoEnvioEventoNFE.getStatusEvento(), retornoEnvioEventoNFE.getMotivo());
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					retornoEnvioEventoNFE.getStatusEvento()
							+ XorStringDecoderB.decryptWithFixedKey("")
							+ retornoEnvioEventoNFE.getMotivo());
		}
	}

	/**
	 * Builds a one-event envelope whose author is the session branch: CPF when its document has 11
	 * digits, CNPJ otherwise, in both cases set with the document as stored. The organ is the
	 * branch state's IBGE code, the time is now and the batch id is empty, and callers override
	 * these as needed. Example: sequence 3 adds the suffix 03 after the event type id and the key.
	 */
	private EnvioEventoNFE getEnvioEventoNFE(String chaveAcessoNFE, TipoEventoNFE tipoEvento, Integer sequencialEvento,
											 DetalheEventoNFE detalheEventoNFE) {
		// Informacao do evento
		InformacaoEventoNFE informacaoEvento = new InformacaoEventoNFE();
		informacaoEvento.setChaveAcessoNfe(chaveAcessoNFE);
		Filial filial = sessao.getFilial();
		if (Util.apenasNumeros(filial.getCnpj()).length() == 11) {
			informacaoEvento.setCpf(filial.getCnpj());
		} else {
			informacaoEvento.setCnpj(filial.getCnpj());
		}
		informacaoEvento.setOrgao(
				EstadoRN.getInstance().buscarPorId(filial.getIdEstado()).getCodigoIbge().toString());
		informacaoEvento.setTipoAmbiente(filial.getParametroNFE().getTipoAmbienteNfe());
		informacaoEvento.setTipoEvento(tipoEvento.getId());
		informacaoEvento.setSequenciaEvento(sequencialEvento);
		informacaoEvento.setDataHoraEvento(DataHoraFactory.getDataHora());
		informacaoEvento.setDetalheEventoNFE(detalheEventoNFE);
		// Id: prefixo + tipo do evento + chave da NF-e + sequencia do evento com dois digitos
		informacaoEvento.setId(
				XorStringDecoderB.decryptWithFixedKey("")
						+ tipoEvento.getId() + chaveAcessoNFE + Util.zeroEsquerda(sequencialEvento, 2));

		EventoNFE evento = new EventoNFE(informacaoEvento);

		// Lote envio eventos
		EnvioEventoNFE envioEventoNFE = new EnvioEventoNFE();
		envioEventoNFE.setLote("");
		envioEventoNFE.setEvento(evento);

		return envioEventoNFE;
	}

	/**
	 * The pending entry is written before the request is sent, so it exists even if the
	 * consultation throws.
	 */
	public RetornoConsultaSituacaoNFE consultarNfe(String chaveNfe) throws UnicoMensagemUsuarioException {
		// Registra a pendencia da consulta pela chave
		PendenciaNfeRN.getInstance().gravarPorChaveConsultaNfe(sessao, chaveNfe);
		return getInstanciaNFe().consultar(chaveNfe, isValidarSchema());
	}

	/**
	 * Re-signs the NF-e inside a stored authorized XML when it has no signature. A missing note or
	 * missing XML is left alone, and a parse failure becomes a user exception carrying the key.
	 */
	public void recuperarAssinaturaNfe(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		if (nf != null) {
			if (nf.getArquivoXmlAutorizada() != null) {
				NfeDistribuicao nfe;
				try {
					nfe = (NfeDistribuicao) XStreamUtil.toObject(Util.byteArrayToString(nf.getArquivoXmlAutorizada()),
							NfeDistribuicao.class);
				} catch (XStreamException e) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey("") + nf.getChaveNfe(), e);
				}
				if (nfe.getNfeXML().getSignature() == null) {
					nfe.setNfeXML(getInstanciaNFe().assinarNfe(nfe.getNfeXML()));
					nf.setArquivoXmlAutorizada(XStreamUtil.toXml(nfe, false, NfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
					NotaFiscalRN.getInstance().alterar(nf, sessao);
				}
			}
		}
	}

	/**
	 * Applies the same repair to the cancellation event. The event goes into a temporary envelope
	 * with an empty batch id only so assinarEvento can sign it, and the signed event replaces the
	 * original in the stored XML.
	 */
	public void recuperarAssinaturaCancelamentoNfe(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		if (nf != null) {
			if (nf.getArquivoXmlCancelada() != null) {
				EventoNfeDistribuicao evento;
				try {
					evento = (EventoNfeDistribuicao) XStreamUtil
							.toObject(Util.byteArrayToString(nf.getArquivoXmlCancelada()), EventoNfeDistribuicao.class);
				} catch (XStreamException e) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("") + nf.getChaveNfe(), e);
				}
				if (evento.getEvento().getSignature() == null) {
					EnvioEventoNFE envioEventoNFE = new EnvioEventoNFE();
					envioEventoNFE.setLote("");
					envioEventoNFE.setEvento(evento.getEvento());
					evento.setEvento(getInstanciaNFe().assinarEvento(envioEventoNFE).getEvento());
					nf.setArquivoXmlCancelada(XStreamUtil.toXml(evento, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
					NotaFiscalRN.getInstance().alterar(nf, sessao);
				}
			}
		}
	}

	/**
	 * Consulta o status da nota na SEFAZ e atualiza ela de acordo com o retorno.
	 */
	public StatusAtualizacaoNFe atualizarStatusNfe(NotaFiscal notaFiscal, String chave, String justificativa, byte[] arquivoXml)
			throws UnicoMensagemUsuarioException {
		// A key found in the protocol message of a rejected note takes precedence over the key
		// stored on the note. Only the first match of the pattern is used.
		if (Util.stringNullOrEmpty(chave) && StatusNotaFiscal.NFE_REJEITADA.equals(notaFiscal.getStatus())
				&& !Util.stringNullOrEmpty(notaFiscal.getMensagemProtocoloNfe())) {
			// Nota rejeitada pode trazer a chave na mensagem do protocolo.
			Pattern pattern = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
			Matcher matcher = pattern.matcher(notaFiscal.getMensagemProtocoloNfe());
			if (matcher.find()) {
				chave = matcher.group();
			}
		}
		if (Util.stringNullOrEmpty(chave)) {
			// Se nao foi informada chave e nao encontrou chave na mensagem da nota, utiliza
			// a chave armazenada na nota.
			chave = notaFiscal.getChaveNfe();
		}

		// Returning CHAVE_ACESSO tells the caller a key is missing. JUSTIFICATIVA and XML below
		// work the same way, so the caller can supply the input and call again.
		if (Util.stringNullOrEmpty(chave)) {
			return StatusAtualizacaoNFe.CHAVE_ACESSO;
		}

		// A key whose trimmed length is not 44 is refused, while the untrimmed value is what gets
		// compared and saved below.
		if (chave.trim().length() != 44) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (!chave.equals(notaFiscal.getChaveNfe())) {
			notaFiscal.setChaveNfe(chave);
			NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
		}

		// Reaproveita a consulta guardada na nota se tiver menos de 5 minutos.
		boolean atualizarVerificaoSEFAZ = true;
		// MINUTES.between truncates. Consulted at 10:00:30 and now 10:05:29 gives 4, so the stored
		// result is reused; at 10:05:30 it gives 5, so SEFAZ is queried again.
		if (notaFiscal.getArquivoXmlConsultaSituacao() != null && notaFiscal.getDataHoraConsultaSituacao() != null
				&& ChronoUnit.MINUTES.between(notaFiscal.getDataHoraConsultaSituacao(), DataHoraFactory.getDataHora()) < 5) {
			atualizarVerificaoSEFAZ = false;
		}
		RetornoConsultaSituacaoNFE retornoConsultaSituacaoNFE;
		if (atualizarVerificaoSEFAZ) {
			retornoConsultaSituacaoNFE = consultarNfe(chave);
			notaFiscal.setArquivoXmlConsultaSituacao(
					XStreamUtil.toXml(retornoConsultaSituacaoNFE, false, RetornoConsultaSituacaoNFE.class).getBytes(StandardCharsets.UTF_8));
			notaFiscal.setDataHoraConsultaSituacao(DataHoraFactory.getDataHora());
			NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
		} else {
			retornoConsultaSituacaoNFE = (RetornoConsultaSituacaoNFE) XStreamUtil.toObject(Util.byteArrayToString(notaFiscal.getArquivoXmlConsultaSituacao()),
					RetornoConsultaSituacaoNFE.class);
		}
		// A code outside the known sets throws with the SEFAZ code and description, and the note
		// keeps its current status.
		StatusNotaFiscal status = getStatusPorCodigoSEFAZ(retornoConsultaSituacaoNFE.getCodigoStatus());
		if (status == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					retornoConsultaSituacaoNFE.getCodigoStatus() + XorStringDecoderB.decryptWithFixedKey("") + retornoConsultaSituacaoNFE.getDescricaoStatus());
		}

		// A SEFAZ status equal to the note's current status is refused, so each branch below
		// handles a real change.
		if (status.equals(notaFiscal.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (status.equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
			// A note cancelled locally but authorized at SEFAZ gets the cancellation event sent
			// with the given justification, without repeating the internal cancellation.
			if (notaFiscal.getStatus().equals(StatusNotaFiscal.CANCELADA)) {
				if (Util.stringNullOrEmpty(justificativa)) {
					return StatusAtualizacaoNFe.JUSTIFICATIVA;
				}
				this.cancelarNFe(notaFiscal, justificativa, false);
			} else {
				// Otherwise the authorized XML supplied by the caller is checked against the note
				// and persisted.
				if (arquivoXml == null) {
					return StatusAtualizacaoNFe.XML;
				}
				String strXml = Util.byteArrayToString(arquivoXml);
				atualizarNfeComXML(chave, notaFiscal, strXml, retornoConsultaSituacaoNFE);
			}
		} else if (status.equals(StatusNotaFiscal.CANCELADA)) {
			// Only notes that are authorized or rejected locally take the SEFAZ cancellation. With
			// no cancellation event in the list nothing changes, yet success is still returned.
			if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) || notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_REJEITADA)) {
				EventoNfeDistribuicao eventoCancelamento = null;
				// Caso houver, pegando a primeira ocorrencia de cancelamento.
				for (EventoNfeDistribuicao eventoDistribuicao : retornoConsultaSituacaoNFE.getListaEventoNfeDistribuicao()) {
					if (eventoDistribuicao.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CANCELAMENTO.getId())) {
						eventoCancelamento = eventoDistribuicao;
						break;
					}
				}
				if (eventoCancelamento != null) {
					// Se nao estiver aberta transacao, abre
					if (!UnicoSistema.isWeb() && !ConnectionSql.isTransacaoIniciada()) {
						ConnectionSql.inicioTransacao();
					}
					NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR, true);
					// Marca que a nota foi cancelada por evento da SEFAZ.
					notaFiscal.setCanceladoPorEvento(true);
					notaFiscal.setStatus(StatusNotaFiscal.CANCELADA);
					notaFiscal.setCodigoStatusProtocoloNfe(retornoConsultaSituacaoNFE.getCodigoStatus());
					notaFiscal.setMensagemProtocoloNfe(retornoConsultaSituacaoNFE.getDescricaoStatus());
					notaFiscal.setJustificativaCancelamentoNfe(eventoCancelamento.getEvento().getInformacaoEvento().getDetalheEventoNFE().getJustificativa());
					String strXml = XStreamUtil.toXml(eventoCancelamento, false, EventoNfeDistribuicao.class);
					notaFiscal.setArquivoXmlCancelada(strXml.getBytes(StandardCharsets.UTF_8));
					NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
					// Fora da web, commita
					if (!UnicoSistema.isWeb()) {
						ConnectionSql.commit();
					}
				}
			}
		} else if (status.equals(StatusNotaFiscal.NFE_NEGADA) && !notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_NEGADA)) {
			this.denegarNotaFiscal(notaFiscal);
		} else if (status.equals(StatusNotaFiscal.NFE_EMITIDA_EPEC)) {
			// The first EPEC event, if any, supplies the event XML, the protocol and, when the
			// note has no contingency date, the date and time. The form, status, cleared message
			// and default motive are applied even when there is no event.
			List<EventoNfeDistribuicao> eventosEpec = retornoConsultaSituacaoNFE.getListaEventoNfeDistribuicao().stream()
					.filter(item -> item.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.EPEC.getId())).collect(Collectors.toList());
			if (eventosEpec.iterator().hasNext()) {
				EventoNfeDistribuicao eventoEpec = eventosEpec.iterator().next();
				notaFiscal.setArquivoXmlEventoEpec(XStreamUtil.toXml(eventoEpec, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
				notaFiscal.setProtocoloEpec(eventoEpec.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo());
				// Recarrega os itens e gera as observacoes complementares e do fisco.
				notaFiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId()));
				notaFiscal.setInfoCompGerada(NotaFiscalRN.getInstance().gerarObservacaoNotaFiscal(notaFiscal, NotaFiscalOrigemRN.getInstance().getMapOrigens(notaFiscal.getId())));
				notaFiscal.setInfoFiscoGerada(NotaFiscalRN.getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal));
				if (Util.stringNullOrEmpty(notaFiscal.getDataContingencia())) {
					notaFiscal.setDataContingencia(Util.formataDataHora(eventoEpec.getDataEvento(), ""));
					notaFiscal.setHoraContingencia(Util.localDateTime2String(eventoEpec.getDataEvento(), XorStringDecoderB.decryptWithFixedKey("")));
				}
			}
			if (Util.stringNullOrEmpty(notaFiscal.getMotivoContingencia())) {
				notaFiscal.setMotivoContingencia(XorStringDecoderB.decryptWithFixedKey(""));
			}
			notaFiscal.setFormaEmissaoNfe(FormaEmissaoNfe.CONTINGENCIA_EPEC);
			notaFiscal.setMensagemProtocoloNfe("");
			notaFiscal.setStatus(status);
			NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);

			mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
		}

		return StatusAtualizacaoNFe.ATUALIZADO_SUCESSO;
	}

    /**
     * Checks a distribution XML against the note before accepting it: number, model against
     * series, total, emitter document against the branch CNPJ digits, recipient UF, and recipient
     * document unless the UF equals a fixed text. The protocol must be 100 or 150. After that the
     * key is synced, and the protocol and events are applied if the consultation code maps to a
     * known status.
     */
    public void atualizarNfeComXML(String idParceiroSQL, NotaFiscal nota, String value, RetornoConsultaSituacaoNFE retornoConsulta) throws UnicoMensagemUsuarioException {
        NfeDistribuicao nfe = (NfeDistribuicao) XStreamUtil.toObject(value, NfeDistribuicao.class);
        if(nfe == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nota.getChaveNfe());
        }
        
        //Confere número, série, valor total, emitente, estado e destinatário da nota com o XML
        String numero1 = Util.all2Atring(nota.getNumeroNotaFiscal());
        String numero2 = nfe.getNfeXML().getInformacao().getIdentificacaoNFE().getNumero();
        if(!numero1.equalsIgnoreCase(numero2)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numero1 + XorStringDecoderB.decode("") + numero2 + XorStringDecoderB.decode(""));
        }
    
        String serie1 = nota.getModelo();
        String serie2 = nfe.getNfeXML().getInformacao().getIdentificacaoNFE().getSerie();
        // The note's model field is compared case-insensitively with the series read from the XML.
        if(!serie1.equalsIgnoreCase(serie2)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + serie1 + XorStringDecoderB.decode("") + serie2 + XorStringDecoderB.decode(""));
        }
        
        BigDecimal vtotal1 = nota.getValorTotalNota();
        BigDecimal vtotal2 = nfe.getNfeXML().getInformacao().getTotal().getTotalIcms().getTotal();
        // compareTo ignores scale, so 150.0 and 150.00 count as equal; equals would treat them as
        // different.
        if(vtotal1.compareTo(vtotal2) != 0){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.bigDecimal2String(vtotal1, "") + XorStringDecoderB.decode("") + Util.bigDecimal2String(vtotal2, "") + XorStringDecoderB.decode(""));
        }
        
        //Os dados abaixo devem ser iguais para que a nota seja aprovada.
        String filialCnpj = Util.apenasNumeros(FilialRN.getInstance().buscarPorId(nota.getIdFilial()).getCnpj());
        String emitenteCnpj = nfe.getNfeXML().getInformacao().getEmitente().getCnpj();
        if(emitenteCnpj == null) {
            emitenteCnpj = nfe.getNfeXML().getInformacao().getEmitente().getCpf();
        }
        
        // The branch CNPJ is reduced to digits, while the emitter value from the XML is compared
        // as is. The XML's CPF is used when it has no CNPJ.
        if(!filialCnpj.equalsIgnoreCase(emitenteCnpj)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialCnpj + XorStringDecoderB.decode("") + emitenteCnpj + XorStringDecoderB.decode(""));
        }
        
        String em2Cnpj = Util.apenasNumeros(EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade()).getCnpjCpf());
        String em1Cnpj = nfe.getNfeXML().getInformacao().getDestinatario().getCnpj();
        if(em1Cnpj == null) {
            em1Cnpj = nfe.getNfeXML().getInformacao().getDestinatario().getCpf();
        }
        
        String ufDest1 = nota.getEstado();
        String ufDest2 = nfe.getNfeXML().getInformacao().getDestinatario().getEndereco().getEstado();
        if(!ufDest2.equals(ufDest1)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + ufDest1 + XorStringDecoderB.decode("") + ufDest2 + XorStringDecoderB.decode(""));
        }
        
        // The recipient document check is skipped when the XML's UF equals the fixed text, but the
        // UF itself must match in every case.
        if(!XorStringDecoderB.decode("").equals(ufDest2) && !em2Cnpj.equalsIgnoreCase(em1Cnpj)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + em2Cnpj + XorStringDecoderB.decode("") + em1Cnpj + XorStringDecoderB.decode(""));
        }

        ProtocoloRecebimentoNFE protocolo = nfe.getProtocoloRecebimentoNFE();
        
        boolean devemosImportarNotaTGRC = protocolo != null &&
                (protocolo.getInformacaoProtocoloNFE().getCodigoStatus().equals(100)
                || protocolo.getInformacaoProtocoloNFE().getCodigoStatus().equals(150));
        
        if(!devemosImportarNotaTGRC){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        String chaveNfe = nfe.getNfeXML().getInformacao().getChave();
        chaveNfe = chaveNfe.replace(XorStringDecoderB.decode(""), "");
        if(!chaveNfe.equals(nota.getChaveNfe())){
            nota.setChaveNfe(chaveNfe);
            NotaFiscalRN.getInstance().alterar(nota, sessao);
        }

        // idParceiroSQL is used only in this progress message; callers in this class pass the
        // access key.
        mandarMensagem(XorStringDecoderB.decode("") + idParceiroSQL);
        
        // An unknown consultation code leaves the note with only the key update made above.
        StatusNotaFiscal sIn = getStatusPorCodigoSEFAZ(retornoConsulta.getCodigoStatus());
        if(sIn != null) {
        
            //Gravar o Protocolo, Status, Nota confirmada.
            processarProtocoloRebimentoNFE(nfe.getProtocoloRecebimentoNFE(), nota, nfe.getNfeXML(), false);
            
            if(!Util.listNullOrEmpty(retornoConsulta.getListaEventoNfeDistribuicao())) {

                //Gravar cancelamentos e cartas de correção
                for (EventoNfeDistribuicao evento : retornoConsulta.getListaEventoNfeDistribuicao()) {

                    // Events are applied after the protocol, so a cancellation overrides the
                    // authorized status just set. The note is saved before cancelaNotaFiscal runs
                    // on it.
                    if(evento.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CANCELAMENTO.getId())){

                        nota.setCanceladoPorEvento(true);
                        nota.setStatus(StatusNotaFiscal.CANCELADA);
                        nota.setCodigoStatusProtocoloNfe(evento.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento());
                        nota.setMensagemProtocoloNfe(evento.getRetornoEvento().getInformacaoRetornoEvento().getMotivo());
                        nota.setJustificativaCancelamentoNfe(evento.getEvento().getInformacaoEvento().getDetalheEventoNFE().getJustificativa());
                        nota.setArquivoXmlCancelada(XStreamUtil.toXml(evento, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
                        NotaFiscalRN.getInstance().alterar(nota, sessao);

                        NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, nota.getId(), TipoAcaoExcluir.CANCELAR, true);
                    } else if(evento.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CARTACORRECAO.getId())){
                        gravarCartaCorrecao(nota, evento);
                    }
                }
            }
        } 
    }

    /**
     * Consults the key again and stores every correction-letter event through gravarCartaCorrecao.
     * An unknown consultation code stores nothing and sends no summary.
     */
    public void buscarCartasCorrecao(NotaFiscal nota) throws UnicoMensagemUsuarioException {
        
        mandarMensagem(XorStringDecoderB.decode("") + nota.getChaveNfe());

        RetornoConsultaSituacaoNFE retornoConsulta = consultarNfe(nota.getChaveNfe());
        mandarMensagem(retornoConsulta.getCodigoStatus() + XorStringDecoderB.decode("") + retornoConsulta.getDescricaoStatus());
        
        StatusNotaFiscal sIn = getStatusPorCodigoSEFAZ(retornoConsulta.getCodigoStatus());
        if(sIn != null) {
            int count = 0;

            //Gravar cartas de correção; count conta todos os eventos retornados
            if(!Util.listNullOrEmpty(retornoConsulta.getListaEventoNfeDistribuicao())) {
                for (EventoNfeDistribuicao evento : retornoConsulta.getListaEventoNfeDistribuicao()) {
                
                    if(evento.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CARTACORRECAO.getId())){
                        gravarCartaCorrecao(nota, evento);
                    }
                    count++;
                }
            }
            if(count == 0) {
                mandarMensagem(XorStringDecoderB.decode(""));
            } else {
                mandarMensagem(count + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Runs a single distribution query at the given NSU for the state and CNPJ, with no pending
     * validation or record.
     */
    public RetornoConsultaDFE consultarDFe(Estado estado, String cnpj, long nsu) throws UnicoMensagemUsuarioException {
        return getInstanciaNFe().consultarDfe(estado.getCodigoIbge().toString(), cnpj, nsu, isValidarSchema());
    }

	/**
	 * Método para consultar documentos fiscais relacionados a um NSU específico.
	 *
	 * @param nsu O NSU para o qual os documentos fiscais serão consultados. Pode ser nulo ou zero.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro ao processar a requisição.
	 */
	public void consultarDocumentosFiscais(Long nsu) throws UnicoMensagemUsuarioException {
		// Limpa o CNPJ da filial, removendo caracteres não numéricos.
		String cnpj = Util.apenasNumeros(sessao.getFilial().getCnpj());

		// Obtém o estado associado à filial.
		Estado estado = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());

		// Flag para verificar se algum documento foi encontrado.
		boolean encontrou = false;

		// NSU atual que será consultado.
		Long nsuAtual = nsu;

		// Mensagem que indica o início da consulta.
		if (Util.longNullOuZero(nsu)) {
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsu);
		}
		mandarMensagem("");

		// Lista que armazenará os documentos fiscais encontrados.
		List documentos = new ArrayList<>();

		// Each pass validates the NSU and distributed-document pending entries before querying and
		// records both afterwards. Example: starting at 0, a 138 answer with last 50 and maximum
		// 120 waits 15 s and queries from 50; if the next answer gives 120 for both, the loop
		// stops. Exceptions end the loop without propagating.
		try {
			// Loop para consultar os documentos fiscais, atualizando o NSU a cada iteração.
			while (true) {
				// Valida a consulta de documentos fiscais para o NSU atual.
				PendenciaNfeRN.getInstance().validarPorNsuNfe(sessao, sessao.getFilial(), nsuAtual);

				// Valida a consulta de documentos destinados.
				PendenciaNfeRN.getInstance().validarConsultaDocumentosDestinados(sessao, sessao.getFilial());

				// Consulta a distribuição dos documentos fiscais no serviço DFe.
				RetornoConsultaDFE dfe = getInstanciaNFe().consultarDfe(
						estado.getCodigoIbge().toString(), // Código IBGE do estado.
						cnpj,                              // CNPJ da filial.
						nsuAtual,                          // NSU atual a ser consultado.
						isValidarSchema()                  // Valida o schema XML.
				);

				// Grava a consulta por NSU.
				PendenciaNfeRN.getInstance().gravarPorPorNsuNfe(sessao, sessao.getFilial(), nsuAtual);
				// Grava a consulta de documentos destinados.
				PendenciaNfeRN.getInstance().gravarConsultaDocumentosDestinados(sessao, sessao.getFilial());

				// Caso o status seja "138" (Documento localizado).
				if (dfe.getStatus().equals(138)) {
					encontrou = true; // Marca que algum documento foi encontrado.
					documentos.addAll(dfe.getLote().getDocumentos()); // Adiciona documentos retornados.

					// Atualiza o NSU atual com o último retornado.
					nsuAtual = Long.parseLong(dfe.getUltimoNSU());
					// Both NSUs arrive as text, so a non-numeric value throws and ends the loop
					// through the catch below, keeping the documents already gathered.
					Long maximoNsu = Long.parseLong(dfe.getMaximoNSU());

					// Se o NSU atual for igual ao máximo, encerra a consulta.
					if (nsuAtual.compareTo(maximoNsu) == 0) {
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						break;
					} else {
						// Informa o NSU atual e o máximo.
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsuAtual + XorStringDecoderB.decryptWithFixedKey("") + maximoNsu + XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));

						// Espera 15 segundos antes da próxima consulta.
						Util.espera(15000);

						// Informa o próximo NSU a ser consultado.
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsuAtual);
					}
				}

				// Caso o status seja "137" ou "656".
				else if (dfe.getStatus().equals(CodigoRejeicaoNfe.R_137.getId()) || dfe.getStatus().equals(CodigoRejeicaoNfe.R_656.getId())) {
					// Grava o resultado da consulta no banco de dados.
					PendenciaNfeRN.getInstance().gravarConsultaDocumentosDestinados(sessao, sessao.getFilial(), dfe.getStatus());

					// Informa o status e o motivo retornados.
					mandarMensagem(dfe.getStatus() + XorStringDecoderB.decryptWithFixedKey("") + dfe.getMotivo());
					mandarMensagem("");

					// Caso o status seja "656", pode ajustar o último NSU da filial.
					if (dfe.getStatus().equals(CodigoRejeicaoNfe.R_656.getId())) {
						// Only a 656 whose motive contains a fixed text and carries a last NSU
						// moves the branch's stored NSU. The change is made both in the session
						// object and in the database.
						if (dfe.getMotivo().contains(XorStringDecoderB.decryptWithFixedKey("")) && !Util.stringNullOrEmpty(dfe.getUltimoNSU())) {
							Long nsuRetorno = Long.valueOf(dfe.getUltimoNSU());
							sessao.getFilial().setUltimoNsuConsultaNfe(nsuRetorno);

							Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
							filial.setUltimoNsuConsultaNfe(nsuRetorno);

							FilialRN.getInstance().alterar(filial, sessao);
							mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsuAtual + XorStringDecoderB.decryptWithFixedKey("") + dfe.getUltimoNSU() + XorStringDecoderB.decryptWithFixedKey(""));
							mandarMensagem("");
						}
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem("");
					}
					break;
				}

				// Caso o status seja outro, envia o motivo e encerra a consulta.
				else {
					mandarMensagem(dfe.getMotivo());
					break;
				}
			}
		} catch (Throwable e) {
			// Tratamento de exceções, registrando o erro no log.
			if (e instanceof UnicoMensagemUsuarioException) {
				mandarMensagem(e.getMessage());
			} else {
				LogSistema.escreve(Log.ERRO, Util.getStackTrace(e));
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		// Grava os resultados obtidos no banco de dados.
		if (encontrou) {
			// encontrou is set by any 138 pass, so results are saved even when a later pass
			// failed. The NSU saved is the last one reached.
			if (!documentos.isEmpty()) {
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
			}
			DocumentoDestinadoRN.getInstance().gravarRetornoConsultaSefaz(sessao, nsuAtual, documentos);
		}
	}

	/**
	 * Método responsável por gravar a carta de correção de uma nota fiscal no banco de dados.
	 * Caso a carta já exista, ela será atualizada; caso contrário, uma nova carta será criada.
	 *
	 * @param notaFiscal A nota fiscal associada à carta de correção.
	 * @param evento O evento NFE associado à carta de correção.
	 * @throws UnicoMensagemUsuarioException Se ocorrer um erro ao gravar a carta de correção.
	 */
	private void gravarCartaCorrecao(NotaFiscal notaFiscal, EventoNfeDistribuicao evento) throws UnicoMensagemUsuarioException {

		// Tenta buscar uma carta de correção existente com o ID da nota fiscal e a sequência do evento
		CartaCorrecao cc = CartaCorrecaoRN.getInstance().buscarPorIdNotaESequenciaCarta(notaFiscal.getId(),
				evento.getEvento().getInformacaoEvento().getSequenciaEvento());

		// Se a carta de correção não existir (cc == null), cria uma nova carta
		if (cc == null) {
			// A new letter takes its description and date from the event. An existing letter keeps
			// its stored values and only gets status, return and XML refreshed, so applying the
			// same event twice updates one row.
			cc = new CartaCorrecao();
			cc.setIdNotaFiscal(notaFiscal.getId()); // Define a nota fiscal associada
			cc.setSequencia(evento.getEvento().getInformacaoEvento().getSequenciaEvento()); // Define a sequência do evento
			cc.setDescricao(evento.getEvento().getInformacaoEvento().getDetalheEventoNFE().getCorrecao()); // Define a descrição da correção
			cc.setDataHora(evento.getEvento().getInformacaoEvento().getDataHoraEvento()); // Define a data/hora do evento
		}

		// Define o status da carta como AUTORIZADA
		cc.setStatus(StatusCartaCorrecao.AUTORIZADA);

		// Define o código e a mensagem de retorno com base no retorno do evento
		cc.setCodigoRetorno(evento.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento());
		cc.setMensagemRetorno(evento.getRetornoEvento().getInformacaoRetornoEvento().getMotivo());

		// Converte o objeto 'evento' para XML e o armazena como array de bytes
		cc.setArquivoTransmitido(XStreamUtil.toXml(evento, false, new Class[]{EventoNfeDistribuicao.class})
				.getBytes(StandardCharsets.UTF_8));

		// Verifica se a carta de correção já existe (utilizando o id)
		if (cc.getId() == null) {
			// Se não existe, inclui a nova carta de correção
			CartaCorrecaoRN.getInstance().incluir(cc, sessao);
		} else {
			// Caso contrário, altera a carta existente
			CartaCorrecaoRN.getInstance().alterar(cc, sessao);
		}
	}

	/**
	 * Metodo responsável por inutilizar os numeros informados
	 * @param ano -> Ano para qual os números serão inutilizados
	 * @param serie -> Série para qual os números serão inutilizados
	 * @param numeroInicial -> Primeiro número a ser inutilizado
	 * @param numeroFinal -> Último número a ser inutilizado
	 * @param justificativa -> Justificativa da inutilização
	 * @throws UnicoMensagemUsuarioException -> Em caso de erro
	 */
	public void inutilizarNumeracao(String ano, String serie, String numeroInicial, String numeroFinal, String justificativa)
			throws UnicoMensagemUsuarioException {

		// Valida se a numeração pode ser inutilizada
		PendenciaNfeRN.getInstance().validarPorChaveInutilizacaoNfe(sessao, "", serie, Util.string2Integer(numeroInicial),
				Util.string2Integer(numeroFinal));

		// Cria uma nova inutilização de NFe
		InutilizacaoNfe inutilizacao = new InutilizacaoNfe();
		// The branch, user, CNPJ digits and state IBGE code all come from the session. The same
		// parsed range is used for validation, note deletion, the request and the pending entry.
		inutilizacao.setIdFilial(sessao.getFilial().getId());
		inutilizacao.setIdUsuario(sessao.getUsuario().getId());
		inutilizacao.setAno(ano);

		// Obtém o CNPJ da filial e remove caracteres não numéricos
		String cnpj = Util.apenasNumeros(sessao.getFilial().getCnpj());
		inutilizacao.setCnpj(cnpj);

		// Obtém o código IBGE do estado associado à filial
		Estado estado = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
		Integer codigoEstado = estado.getCodigoIbge();
		inutilizacao.setCodigoEstado(codigoEstado);

		// Define a data atual e a justificativa da inutilização
		inutilizacao.setData(DataHoraFactory.getDataHora());
		inutilizacao.setJustificativa(justificativa);
		inutilizacao.setModelo("");
		inutilizacao.setSerie(serie);
		inutilizacao.setSequenciaInicial(Util.string2Integer(numeroInicial));
		inutilizacao.setSequenciaFinal(Util.string2Integer(numeroFinal));

		// Verifica se as notas podem ser excluídas
		NotaFiscalRN.getInstance().verificarSePodeExcluirNotasPorInutilizacao(inutilizacao);

		// Inicia a transação no banco de dados
		ConnectionSql.inicioTransacao();

		// Exclui as notas associadas à inutilização, se necessário
		NotaFiscalRN.getInstance().excluirNotasPorInutilizacao(sessao, inutilizacao);

		// Tenta inutilizar a numeração na Sefaz
		RetornoInutilizacaoNFE retornoInutilizacao = getInstanciaNFe().inutilizaNfe(
				codigoEstado.toString(),  // Código IBGE do estado
				ano, cnpj, "",            // Ano e CNPJ da filial
				serie, numeroInicial,     // Série e numeração inicial
				numeroFinal, justificativa,
				isValidarSchema() // Validação de schema (se necessário)
		);

		// Obtém os dados do retorno da Sefaz
		Integer statusRetorno = retornoInutilizacao.getInformacaoInutilizacao().getCodigoStatus();
		String motivoRetorno = retornoInutilizacao.getInformacaoInutilizacao().getDescricaoMotivo();

		// Se o retorno for "102", inutilização aceita
		if (statusRetorno.equals(102)) {
			// 102 accepts the voiding. The record gets the environment, return data, receive date,
			// protocol and the signed request with its response as XML, and is then saved and
			// committed in the transaction that also holds the note deletions.
			inutilizacao.setAmbiente(sessao.getFilial().getParametroNFE().getTipoAmbienteNfe());
			inutilizacao.setCodigoStatusRetorno(statusRetorno);
			inutilizacao.setMensagemRetorno(motivoRetorno);
			inutilizacao.setDataRecebimento(
					retornoInutilizacao.getInformacaoInutilizacao().getDataRecebimento().toString());
			inutilizacao.setProtocolo(retornoInutilizacao.getInformacaoInutilizacao().getProtocolo());

			// Prepara o XML da inutilização para armazenamento
			InutilizacaoNfeDistribuicao benXInut = new InutilizacaoNfeDistribuicao();
			benXInut.setVersao(retornoInutilizacao.getVersao());
			benXInut.setEnvioInutilizacaoNFE(retornoInutilizacao.getEnvioInutilizacaoNFEAssinado());
			benXInut.setRetornoInutilizacaoNFE(retornoInutilizacao);

			// Converte o XML para string
			String xmlInutilizacao = XStreamUtil.toXml(benXInut, isValidarSchema(), new Class[]{InutilizacaoNfeDistribuicao.class});
			inutilizacao.setArquivoXml(xmlInutilizacao.getBytes(StandardCharsets.UTF_8));

			// Grava a inutilização no banco de dados
			InutilizacaoNfeRN.getInstance().gravar(0, inutilizacao, sessao);
			ConnectionSql.commit(); // Confirma a transação
			return;
		}

		// Em caso de erro, realiza rollback da transação
		ConnectionSql.rollback();
		// The rollback discards the transaction opened before the deletions. A fresh transaction
		// then holds only the pending entry, which is committed before the exception is thrown.
		ConnectionSql.inicioTransacao();

		// Registra o erro de inutilização no banco
		PendenciaNfeRN.getInstance().gravarInutilizacaoNfe(sessao, "", serie,
				Util.string2Integer(numeroInicial), Util.string2Integer(numeroFinal),
				statusRetorno, motivoRetorno);

		// Confirma a transação
		ConnectionSql.commit();

		// Lança uma exceção com a mensagem de erro
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), statusRetorno + XorStringDecoderB.decryptWithFixedKey("")  +
				 motivoRetorno);
	}

	/**
	 * Método que realiza a manifestação de ciência de operação e faz o download da nota fiscal eletrônica (NF-e) correspondente.
	 * Se necessário, o evento de manifestação de ciência será enviado para reconhecimento da NF-e.
	 *
	 * @param chave A chave da NF-e que será reconhecida e/ou baixada.
	 * @return Um array de bytes contendo o conteúdo da NF-e baixada.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro durante o processo de reconhecimento ou download.
	 */
	public byte[] reconhecerEBaixarNFe(String chave) throws UnicoMensagemUsuarioException {
		// Verifica se a NF-e já foi manifestada como "Ciência" ou "Confirmada"
		boolean jaFoiManifestada =
				PendenciaNfeRN.getInstance().buscarPorTipoEventoChaveNfeRejeicao(SituacaoManifestacaoDestinatario.CONFIRMADA.getTipoEventoNFE(),
						chave, StatusRetornoEvento.getListaAutorizada()) != null ||
						PendenciaNfeRN.getInstance().buscarPorTipoEventoChaveNfeRejeicao(SituacaoManifestacaoDestinatario.CIENCIA.getTipoEventoNFE(),
								chave, StatusRetornoEvento.getListaAutorizada()) != null;

		// Se a NF-e não foi manifestada como "Ciência" ou "Confirmada", realiza o envio do evento de manifestação de ciência
		if (!jaFoiManifestada) {
			// Ciência is sent only when no confirmation and no ciência with an authorized status
			// is on record for the key. It is sent with an empty batch id and no justification.
			RetornoEnvioEventoNFE retorno = manifestacaoDestinatarioEvento(
					"",
					chave,                        // Chave da NF-e
					SituacaoManifestacaoDestinatario.CIENCIA, // Tipo da manifestação (Ciência)
					null
			);

			// Verifica se o evento foi autorizado e se o retorno contém a informação correta
			boolean eventoAutorizado = retorno.getStatusEvento().equals(Integer.valueOf(128)) &&
					retorno.getRetornoEvento() != null &&
					retorno.getRetornoEvento().getInformacaoRetornoEvento().isEventoHomologado();

			// Se o evento não for autorizado, lança uma exceção com a mensagem de erro
			if (!eventoAutorizado) {
				// The failure message uses the inner event code when one is present, and the batch
				// code otherwise.
				Integer statusEvento;
				String motivo;
				if (retorno.getRetornoEvento() != null) {
					statusEvento = retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
					motivo = retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
				} else {
					statusEvento = retorno.getStatusEvento();
					motivo = retorno.getMotivo();
				}
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
			}
		}

		// Após a manifestação, realiza o download da NF-e
		return downloadNfe(chave);
	}

	/**
	 * Método que realiza o download de uma nota fiscal eletrônica (NF-e) pela sua chave de acesso.
	 *
	 * @param chave A chave de acesso da NF-e para o download.
	 * @return Um array de bytes contendo o conteúdo do arquivo da NF-e.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro durante o processo de download.
	 */
	public byte[] downloadNfe(String chave) throws UnicoMensagemUsuarioException {
		// Chama o método downloadNfe com o segundo parâmetro definido como false
		return downloadNfe(chave, false);
	}

	/**
	 * Método que gera um Manifesto de Documento Fiscal (MDFe) baseado em um conjunto de chaves de notas fiscais.
	 * Ele baixa os arquivos de NF-e correspondentes e cria o MDFe com essas informações.
	 *
	 * @param values Lista de chaves de NF-e para as quais o MDFe será gerado.
	 * @return O objeto ManifestoDocumento gerado com base nas chaves de NF-e fornecidas.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro durante o processo de geração do MDFe ou download do NFe.
	 */
	public ManifestoDocumento gerarMDFe(List<String> values) throws UnicoMensagemUsuarioException {
		// Lista para armazenar os XMLs das NF-es baixadas.
		List<String> listaBase64 = new ArrayList<>();

		// Itera sobre cada chave da NF-e fornecida.
		for (String chave : values) {
			// Baixa o arquivo XML da NF-e usando a chave.
			byte[] nfeArquivo = downloadNfe(chave, false);

			// Converte o array de bytes para string e adiciona à lista de NF-es.
			listaBase64.add(Util.byteArrayToString(nfeArquivo));
		}

		// Chama o método para gerar o Manifesto de Documento Fiscal (MDFe) com as NF-es baixadas.
		return ManifestoDocumentoCommonRN.getInstance().gerarManifestoComXML(listaBase64, true);
	}

    /**
     * Downloads one NF-e by key for the session branch's CNPJ. With the flag false, the DOWNLOAD
     * pending validation runs first; with true it is skipped, and that is the flag's only effect
     * here. Both outcomes write a pending entry. 138 returns the first document of the batch as
     * UTF-8 XML, and any other code is logged and thrown.
     */
    public byte[] downloadNfe(final String chaveNFe, boolean validarPendenciaEDuplicarNfeDenegada) throws UnicoMensagemUsuarioException {

        final String cnpj = Util.apenasNumeros(sessao.getFilial().getCnpj());

        if (!validarPendenciaEDuplicarNfeDenegada) {
            PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, chaveNFe, TipoEventoNFE.DOWNLOAD);
        }

        RetornoConsultaDFE documentoNFe = getInstanciaNFe().downloadNF(chaveNFe, cnpj, isValidarSchema());


        if (documentoNFe.getStatus().equals(138)) {

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveNFe, TipoEventoNFE.DOWNLOAD, documentoNFe.getStatus(), documentoNFe.getMotivo());

            // Only the first document is read, cast to DocumentoZipDFE. A 138 answer whose
            // document has no NF-e throws after the pending entry has already been written.
            NfeDistribuicao nfeDownload = ((DocumentoZipDFE) documentoNFe.getLote().getDocumentos().get(0)).getNFE();
            if (nfeDownload == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            final String xml = XStreamUtil.toXml(nfeDownload, true, NfeDistribuicao.class);

            byte[] retorno = xml.getBytes(StandardCharsets.UTF_8);
            mandarMensagem(XorStringDecoderB.decode(""));
            return retorno;
        }
        else {
            String msgErro = documentoNFe.getStatus() + XorStringDecoderB.decode("") + documentoNFe.getMotivo();
            LogSistema.escreve(Log.ERRO, XorStringDecoderB.decode("") + documentoNFe.getStatus(), true, true);
            LogSistema.escreve(Log.ERRO, msgErro, true, true);

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveNFe, TipoEventoNFE.DOWNLOAD, documentoNFe.getStatus(), documentoNFe.getMotivo());

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msgErro);
        }


    }

    /**
     * Queries the taxpayer registry. With 111 or 112, each entry without a closing date builds a
     * fresh Contribuinte, so the last active entry wins and setInativo always receives false; if
     * no entry is active, the method throws. When the answer has no address, the address comes
     * from a ReceitaWS lookup of the original cnpjCpf, if one is found.
     */
    public Contribuinte consultaCadastro(String cnpjCpf, String uf) throws UnicoMensagemUsuarioException {

        Contribuinte contribuinte = null;

        RetornoConsultaCadastroNFE retorno = getInstanciaNFe().consultaCadastro(cnpjCpf, uf, isValidarSchema());
        Integer codStatus = retorno.getRetornoConsultaCadastro().getCodigoStatus();
        if (codStatus.equals(111) || codStatus.equals(112)) {
            //Resultado da consulta
            for (DadosSituacaoCadastralNFE dados : retorno.getRetornoConsultaCadastro().getDadosSituacaoCadastral()) {
                //Considera apenas cadastros ativos (sem data de baixa); o último ativo prevalece
                if (dados.getDataBaixa() == null) {
                    contribuinte = new Contribuinte();

                    //getNome com tamanho maximo do banco
                    contribuinte.setRazaoSocial(Util.substringSePossivel(dados.getRazaoSocial(), Dominio.NOME_ENTIDADE.getTamanho()));
                    contribuinte.setFantasia(Util.substringSePossivel(dados.getNomeFantasia(), Dominio.NOME_ENTIDADE.getTamanho()));

                    // A document longer than 11 characters is treated as a CNPJ and zero-padded to
                    // 14. Otherwise only an 11-character CPF is set, so any other length leaves
                    // both fields empty.
                    if (!Util.stringNullOrEmpty(dados.getCnpj()) && dados.getCnpj().length() > 11) {
                        contribuinte.setCNPJ(Util.zeroEsquerda(dados.getCnpj(), 14));
                    }
                    else if (!Util.stringNullOrEmpty(dados.getCpf()) && dados.getCpf().length() == 11) {
                        contribuinte.setCPF((dados.getCpf()));
                    }

                    contribuinte.setUF(dados.getEstado());
                    String inscEstadual = dados.getInscricaoEstadual();

                    contribuinte.setIE(Util.formatarInscricaoEstadualPorEstado(contribuinte.getUF(), inscEstadual));

                    contribuinte.setDataFundacao(Util.formataDataHora(dados.getDataInicioAtividade(), ""));
                    contribuinte.setInativo(dados.getDataBaixa() != null);
                    contribuinte.setRegimeTributario(dados.getRegimeApuracao());

                    if (dados.getEndereco() != null) {
                        contribuinte.setEndereco(dados.getEndereco().getLogradouro());
                        contribuinte.setNumero(dados.getEndereco().getNumero());
                        contribuinte.setComplemento(dados.getEndereco().getComplemento());
                        contribuinte.setBairro(dados.getEndereco().getBairro());
                        contribuinte.setMunicipio(dados.getEndereco().getCidade());
                        contribuinte.setCodigoMunicipio(Util.all2Atring(dados.getEndereco().getCodigoCidade()));
                        contribuinte.setCEP(dados.getEndereco().getCep());
                    }
                    else {
                        ReceitaConsultaContribuinte rec = new ConsultarContribuinteReceitaWS().consultar(cnpjCpf);
                        if (rec != null) {
                            Contribuinte contribuinteRec = rec.getContribuinte();
                            contribuinte.setEndereco(contribuinteRec.getEndereco());
                            contribuinte.setNumero(contribuinteRec.getNumero());
                            contribuinte.setComplemento(contribuinteRec.getComplemento());
                            contribuinte.setBairro(contribuinteRec.getBairro());
                            contribuinte.setMunicipio(contribuinteRec.getMunicipio());
                            contribuinte.setCodigoMunicipio(Util.all2Atring(contribuinteRec.getCodigoMunicipio()));
                            contribuinte.setCEP(contribuinteRec.getCEP());
                        }
                    }

                }
            }
            if (contribuinte == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getRetornoConsultaCadastro().getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getRetornoConsultaCadastro().getDescricaoStatus());
            }
        }
        else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cnpjCpf + XorStringDecoderB.decode("") + retorno.getRetornoConsultaCadastro().getDescricaoStatus());
        }

        return contribuinte;
    }

    /**
     * Schema validation is on only when the branch parameter equals 1. The result is passed to the
     * transmitter calls in this class.
     */
    private boolean isValidarSchema() {
        return sessao.getFilial().getParametroNFE().getValidarNfe().equals(1);
    }

    /**
     * Messages are dropped when no listener is set. The second argument given to the listener is
     * always 0.
     */
    public void mandarMensagem(String msg) {
        if (msg != null && listenerProcesso != null) {
            listenerProcesso.mandarMensagem(msg, 0);
        }
    }

    /**
     * Configures the cached transmitter, creating it if needed, and the setting stays in effect
     * for later calls on this instance.
     */
    public void configurarChaveIniPorFormaEmissao(FormaEmissaoNfe formaEmissao) throws UnicoMensagemUsuarioException {
        getInstanciaNFe().configurarTransmissorPorFormaEmissao(formaEmissao);
    }

    public void setListenerProcesso(ListenerProcesso listenerProcesso) {
        this.listenerProcesso = listenerProcesso;
    }

    /**
     * Builds the contingency data key from the note: its state's IBGE code, model fixed at 5, the
     * note's document digits, the total, whether ICMS and ICMS-ST are above zero, and the emission
     * day. ICMS, ICMS-ST and the emission date must be non-null.
     */
    public String getChaveDadosNfeContingencia(NotaFiscal nf) throws UnicoMensagemUsuarioException {
        String cUF = EstadoRN.getInstance().buscarPorId(nf.getIdEstado()).getCodigoIbge().toString();
        String modelo = "5";
        String CNPJ = Util.apenasNumeros(nf.getCnpjCpf());
        BigDecimal valor = nf.getValorTotalNota();
        boolean temICMS = nf.getIcms().compareTo(BigDecimal.ZERO) > 0;
        boolean temICMSSubst = nf.getIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0;
        String diaEmissao = String.valueOf(nf.getEmissao().getDayOfMonth());//Expectativa que exista data de emissão

        return getChaveDadosNfeContingencia(cUF, Integer.valueOf(modelo), CNPJ, valor, temICMS, temICMSSubst, diaEmissao);
    }

    /**
     * Concatenates the parts, appends the check digit from Util.digitoVerificador, and accepts
     * only a 36-character result. For example, day 7 becomes 07, and an 11-digit CPF gets three
     * leading zeros to reach 14. The total's text is padded to 14 after a regex replacement.
     */
    public String getChaveDadosNfeContingencia(String cUF, Integer modelo, String CNPJ, BigDecimal valor, Boolean temICMS, Boolean temICMSSubst, String diaEmissao) throws UnicoMensagemUsuarioException {
        diaEmissao = Util.zeroEsquerda(diaEmissao, 2);

        String valorFormatado = Util.zeroEsquerda(valor.toString().replaceAll(XorStringDecoderB.decode(""), ""), 14);

        String finalCNPJ = Util.zeroEsquerda(CNPJ, 14);//Se Cpf completar até o tamanho do CNPJ com zeros á esquerda
        String resultado = cUF + modelo + finalCNPJ + valorFormatado + (temICMS ? "" : "") + (temICMSSubst ? "" : "") + diaEmissao;
        String digitoVerificador = Util.digitoVerificador(resultado, 1);
        resultado += digitoVerificador;
        if (resultado.length() != 36) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        else {
            return resultado;
        }
    }

    /**
     * These are the codes that processarProtocoloRebimentoNFE, getStatusPorCodigoSEFAZ and,
     * separately, atualizarNfeComXML accept as authorization.
     */
    public boolean isStatusAutorizado(Integer codigoStatus) {
        return codigoStatus.equals(100) || codigoStatus.equals(150);
    }

    public boolean isStatusCancelado(Integer codigoStatus) {
        return codigoStatus.equals(101) || codigoStatus.equals(151) || codigoStatus.equals(155);
    }

    /**
     * Codes outside the authorized and denied sets are treated as rejection in
     * processarProtocoloRebimentoNFE, including the cancelled and EPEC codes.
     */
    public boolean isStatusDenegado(Integer codigoStatus) {
        return codigoStatus.equals(110) || codigoStatus.equals(301) || codigoStatus.equals(302) || codigoStatus.equals(303);
    }

    public boolean isStatusEpec(Integer codigoStatus) {
        return codigoStatus.equals(124);
    }

    /**
     * Checks run in the order authorized, cancelled, denied, EPEC. The four sets share no code, so
     * the order does not change the result. Any other code gives null, which callers treat as
     * unknown.
     */
    public StatusNotaFiscal getStatusPorCodigoSEFAZ(Integer codStatus) {
        if (isStatusAutorizado(codStatus)) {
            return StatusNotaFiscal.NFE_AUTORIZADA;
        }
        else if (isStatusCancelado(codStatus)) {
            return StatusNotaFiscal.CANCELADA;
        }
        else if (isStatusDenegado(codStatus)) {
            return StatusNotaFiscal.NFE_NEGADA;
        }
        else if (isStatusEpec(codStatus)) {
            return StatusNotaFiscal.NFE_EMITIDA_EPEC;
        }
        return null;
    }

    /**
     * Synchronized on this instance. The logo comes from the branch image, or from the configured
     * file when no image is stored and the file exists. Only own-emission notes are printed, and
     * an unknown key returns null. EPEC notes with no authorized XML print from the contingency
     * XML, and each print marks the note as printed.
     */
    public synchronized String gerarDanfe(String chaveNFe, int viaDanfe) throws UnicoMensagemUsuarioException {

        byte[] ilogo = null;

        String caminhoImagemDanfe = sessao.getFilial().getParametroNFE().getArquivoImagemDanfe();
        ilogo = FilialRN.getInstance().getImagem(sessao.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_NFE);
        //Sem imagem cadastrada na filial, usa o arquivo configurado, se existir
        if (ilogo == null && new File(caminhoImagemDanfe).exists()) {
            ilogo = Util.file2ByteArray(new File(caminhoImagemDanfe));
        }


        String danfeArq = null;

        NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorChaveNFeEmissaoPropria(chaveNFe);
        if (nf != null) {

            byte[] xmlAutorizado = nf.getArquivoXmlAutorizada();
            if (xmlAutorizado == null && nf.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_EPEC)) {
                xmlAutorizado = nf.getArquivoXmlContingencia();
            }

            if (xmlAutorizado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            danfeArq = Danfe2.getInstance().geraDanfe(chaveNFe, viaDanfe, ilogo, new ByteArrayInputStream(xmlAutorizado), false, null, null, null, null, false, UnicoSistema.getNomeSistema(), NotaFiscalItemCommonRN.getInstance().getCasasDecimaisQuantidade(nf.getId()), sessao.getFilial(), nf.getStatus());

            NotaFiscalRN.getInstance().setNotaFiscalImpressa(sessao, nf.getId());
        }


        return danfeArq;

    }

    /**
     * Web variant: the logo comes only from the branch image, the XML is the authorized one with
     * no EPEC fallback, no item decimal setting is passed, and bytes are returned. An unknown key
     * returns null.
     */
    public synchronized byte[] gerarDanfeWeb(String chaveNFe) throws UnicoMensagemUsuarioException {


        byte[] ilogo = null;
        ilogo = FilialRN.getInstance().getImagem(sessao.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_NFE);

        byte[] danfe = null;
        NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorChaveNFeEmissaoPropria(chaveNFe);
        if (nf != null) {
            danfe = Danfe2.getInstance().geraDanfeWeb(chaveNFe, ilogo, new ByteArrayInputStream(nf.getArquivoXmlAutorizada()), false, null, null, null, null, false, UnicoSistema.getNomeSistema(), sessao.getFilial(), nf.getStatus());
            NotaFiscalRN.getInstance().setNotaFiscalImpressa(sessao, nf.getId());
        }

        return danfe;
    }

    /**
     * Prints a contingency DANFE, first via, from XML supplied by the caller, with the data key
     * computed as in getChaveDadosNfeContingencia. The branch state lookup only checks existence,
     * and a null note returns null.
     */
    public String gerarDanfeContingencia(NotaFiscal notaFiscal, byte[] xmlSelecionado, String chaveCte, String cartaCorrecao, String arquivoLogotipo) throws UnicoMensagemUsuarioException {


        byte[] ilogo = null;

        String caminhoImagemDanfe = sessao.getFilial().getParametroNFE().getArquivoImagemDanfe();
        ilogo = FilialRN.getInstance().getImagem(sessao.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_NFE);
        //Sem imagem cadastrada na filial, usa o arquivo configurado, se existir
        if (ilogo == null && new File(caminhoImagemDanfe).exists()) {
            ilogo = Util.file2ByteArray(new File(caminhoImagemDanfe));
        }

        String danfe = null;
        if (notaFiscal != null) {

            String codigoUF = EstadoRN.getInstance().buscarPorId(notaFiscal.getIdEstado()).getCodigoIbge().toString();
            String modelo = "5";
            String CNPJ = Util.apenasNumeros(notaFiscal.getCnpjCpf());
            BigDecimal valor = notaFiscal.getValorTotalNota();
            boolean temICMS = notaFiscal.getIcms().compareTo(BigDecimal.ZERO) > 0;
            boolean temICMSSubst = notaFiscal.getIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0;
            String diaEmissao = String.valueOf(notaFiscal.getEmissao().getDayOfMonth());//Expectativa que exista data de emissão

            String chaveDadosContigencia = getChaveDadosNfeContingencia(codigoUF, Integer.valueOf(modelo), CNPJ, valor, temICMS, temICMSSubst, diaEmissao);

            Filial f = sessao.getFilial();
            Estado e = EstadoRN.getInstance().buscarPorId(f.getIdEstado());
            if (e == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            String chaveNFe = notaFiscal.getChaveNfe();

            danfe = Danfe2.getInstance().geraDanfe(chaveNFe, 1, ilogo, new ByteArrayInputStream(xmlSelecionado), true, chaveDadosContigencia, chaveCte, cartaCorrecao, arquivoLogotipo, false, UnicoSistema.getNomeSistema(), NotaFiscalItemCommonRN.getInstance().getCasasDecimaisQuantidade(notaFiscal.getId()), f, notaFiscal.getStatus());
            NotaFiscalRN.getInstance().setNotaFiscalImpressa(sessao, notaFiscal.getId());
        }

        return danfe;
    }

    /**
     * Replaces the session without touching a transmitter that was already created.
     */
    public void setSessao(Sessao sessao) {
        this.sessao = sessao;
    }

    public Sessao getSessao() {
        return sessao;
    }

}
