/*
 * Drives the CT-e lifecycle against the SEFAZ web services: service status checks, emission with
 * contingency fallback, receipt polling, cancellation, voiding of numbering ranges, correction
 * letters, disagreement events and resynchronising a stored document with the authority's view.
 * Each public operation reads the session branch's CT-e parameters and calls a version 3 or
 * version 4 transmitter. The version is chosen once in the constructor, and each transmitter is
 * created lazily and cached. Results are written back onto the domain objects and saved through
 * the matching RN singletons. Before events are sent, PendenciaNfeRN is consulted, and rejected
 * events are recorded there. Progress text reaches a ListenerProcesso only after
 * setListenerProcesso has been called.
 */
package br.telnerio.commons.modulo.cte;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3Factory;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.TransmissorCte4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.TransmissorCte4Factory;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoReciboCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoRetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InutilizacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InutilizacaoCTeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaReciboCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEnvioCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoInutilizacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.EventoCancelamentoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.ProcessamentoEventoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.RetornoProcessamentoCteInterface;
import br.telnerio.commons.core.documentosfiscais.util.XMLValidator;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoComponente;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComponente;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ModalConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusPrestacaoServicoDesacordo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cte.enums.TipoRetornoAtualizarStatusCTE;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoComponenteRN;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComponenteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.InutilizacaoCteRN;
import br.telnerio.commons.modulo.cte.regranegocio.PrestacaoServicoDesacordoCTeRN;
import br.telnerio.commons.modulo.cte.regranegocio.SerieConhecimentoTransporteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

/**
 * Transmitters are cached per instance and built from the constructor session's branch, so a
 * manager stays tied to that branch for its whole life even when a method receives another Sessao.
 */
public class CTeManagerRN {

	/**
	 * Built by getTransmissorCte3 on first use and then reused for every later version 3 call of
	 * this instance.
	 */
	private TransmissorCte3 transmissorCte3;
	/**
	 * Built by getTransmissorCte4 without an event object; the disagreement methods create their
	 * own event-bound transmitter and never touch this cache.
	 */
	private TransmissorCte4 transmissorCte4;
	/**
	 * Optional progress sink; while it is null, mandarMensagem drops every message.
	 */
	private ListenerProcesso listenerProcesso;
	private final Sessao sessao;
	/**
	 * True only when the branch's configured CT-e version equals V4 exactly; any other value
	 * routes calls to the version 3 transmitter.
	 */
	private final boolean versao4;
	
	/**
	 * The version is read once here, so a later change to the branch parameters does not switch
	 * transmitters for this instance. The branch and its CT-e parameters must be non-null when the
	 * constructor runs.
	 */
	public CTeManagerRN(Sessao sessao) {
		this.sessao = sessao;
		// Comparing from the V4 constant side means a null configured version yields false and
		// selects version 3 instead of failing.
		this.versao4 = VersaoCte.V4.equals(sessao.getFilial().getParametroCTE().getVersao());
	}

	/**
	 * Builds the transmitter on the first call and caches it. If the factory throws, the field
	 * stays null, so the next call tries again.
	 */
	public TransmissorCte3 getTransmissorCte3() throws UnicoMensagemUsuarioException {
		if (transmissorCte3 == null) {
			transmissorCte3 = TransmissorCte3Factory.getTransmissor(sessao.getFilial());
		}

		return transmissorCte3;
	}

	/**
	 * Same lazy pattern as the version 3 getter. The second factory argument is null here, whereas
	 * the disagreement methods pass their event object and keep that transmitter local.
	 */
	public TransmissorCte4 getTransmissorCte4() throws UnicoMensagemUsuarioException {
	    if (transmissorCte4 == null) {
	        transmissorCte4 = TransmissorCte4Factory.getTransmissor(sessao.getFilial(), null);
	    }

	    return transmissorCte4;
	}
	
	/**
	 * processarCte reads getCodigoStatus on this result to decide whether to use the configured
	 * contingency form.
	 */
	public RetornoConsultaStatusServicoCTE consultarStatus() throws UnicoMensagemUsuarioException {
        return versao4 ? getTransmissorCte4().getStatusServico() : getTransmissorCte3().getStatusServico();
	}

	/**
	 * Registers the query with PendenciaNfeRN before asking the authority for the document's
	 * situation. atualizarVerificarStatus builds on this method.
	 */
	public RetornoConsultaSituacaoCTe consultarCTe(String chaveAcesso) throws UnicoMensagemUsuarioException {
		PendenciaNfeRN.getInstance().gravarPorChaveConsultaCte(sessao, chaveAcesso);
		
        // The branch chosen by versao4 decides which transmitter is created, so calling this may
        // build one if none exists yet.
        return versao4 ? getTransmissorCte4().consultar(chaveAcesso) : getTransmissorCte3().consultar(chaveAcesso);
	}

	/**
	 * Private voiding call used only by inutilizarNumeracao. Version 4 instances are refused with
	 * a user exception. All range values arrive as already formatted strings.
	 */
	private RetornoInutilizacaoCTe inutilizar(String justificativa, String ano, String cnpj, String modelo, String serie, String inicial, String fim) throws UnicoMensagemUsuarioException {
		if (versao4) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
        return getTransmissorCte3().inutilizar(justificativa, ano, cnpj, modelo, serie, inicial, fim);
	}

	/**
	 * Emits one CT-e in these steps: refuse version 2, check connectivity, decide whether to query
	 * service status, choose normal or contingency emission, build the XML, then store it as FSDA,
	 * register an EPEC event, or transmit. The document is saved at several points, so its stored
	 * status shows how far the flow got. The sessao parameter, not the field, supplies the branch
	 * settings here.
	 */
	public void processarCte(Sessao sessao, ConhecimentoTransporte conhecimento, ContingenciaCteListener contingenciaListener) throws UnicoMensagemUsuarioException {
		if (conhecimento.getVersao().equals(VersaoCte.V2)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		// Starts as normal emission and changes only when the status check does not return 107 and
		// the branch defines a contingency type. When the check is skipped, it stays NORMAL.
		FormaEmissaoCte formaEmissao = FormaEmissaoCte.NORMAL;

		// Verifica se tem internet
		if (!Util.existeConexaoInternet(XorStringDecoderB.decode(""))) {
			// With no connectivity the method stops before any status query, XML generation or
			// database work.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Verifica se deve fazer consulta de status ou se pode usar o último
		// status.
		boolean consultarStatus = true;
		// A stored check is reused when it is at most 180 seconds old, and FSDA contingency
		// documents always force a fresh check. Example: last check at 10:00:00 and now 10:02:59
		// gives 179 seconds, so no query; at 10:03:01 it is 181 and the query runs.
		if (sessao.getFilial().getParametroCTE().getUltimaConsultaStatusCte() != null && !conhecimento.isContingenciaFSDA()) {
			LocalDateTime dtUltimaConsulta = sessao.getFilial().getParametroCTE().getUltimaConsultaStatusCte();
			LocalDateTime dataHora = DataHoraFactory.getDataHora();
			// When the stored time lies after the current time, the difference is negative and
			// still counts as recent.
			long segundos = ChronoUnit.SECONDS.between(dtUltimaConsulta, dataHora);
			if (segundos <= 180) {
				consultarStatus = false;
			}
		}

		// Consulta status.
		if (consultarStatus) {
			// colocarEmContingencia records that the first result was not 107.
			// ambienteContingenciaDisponivel turns false only when that result was 113, which
			// skips the second query below.
			boolean colocarEmContingencia = false;
			boolean ambienteContingenciaDisponivel = true;
			RetornoConsultaStatusServicoCTE statusRetorno = null;
			// With forced contingency no query is made, statusRetorno stays null, and the flow
			// falls into the contingency branch below.
			if (!sessao.getFilial().getParametroCTE().isForcarContingenciaCte()) {
				mandarMensagem(XorStringDecoderB.decode(""));
				statusRetorno = consultarStatus();
				mandarMensagem(statusRetorno.getCodigoStatus() + XorStringDecoderB.decode("") + statusRetorno.getDescricaoStatus());
				if (!Util.stringNullOrEmpty(statusRetorno.getObservacao())) {
					mandarMensagem(statusRetorno.getObservacao());
				}
			}

			// Verifica se irá gravar atualização na filial.
			if (statusRetorno != null && statusRetorno.getCodigoStatus().equals(107)) {
				Filial filial = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
				filial.getParametroCTE().setUltimaConsultaStatusCte(DataHoraFactory.getDataHora());
				FilialRN.getInstance().alterar(filial, sessao);
			} else {

				// A document already flagged FSDA or EPEC cannot fall back to contingency again,
				// so a failed check throws instead.
				if (conhecimento.isContingenciaFSDA()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				} else if (conhecimento.isContingenciaEPEC()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}

				// Coloca em contingência.
				colocarEmContingencia = true;

				// Verifica o tipo de contingência que deve ser usado.
				formaEmissao = sessao.getFilial().getParametroCTE().getTipoContingenciaCte();

				// A null contingency type on the branch means no fallback is configured, and
				// emission stops here.
				if (formaEmissao == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				} else if (statusRetorno != null && statusRetorno.getCodigoStatus().equals(113)) {
					ambienteContingenciaDisponivel = false;
				}
			}

			// Verifica se realmente deve colocar em contingência
			if (colocarEmContingencia && ambienteContingenciaDisponivel) {
				mandarMensagem(XorStringDecoderB.decode("") + formaEmissao.getDescricao());
				statusRetorno = consultarStatus();
				mandarMensagem(statusRetorno.getCodigoStatus() + XorStringDecoderB.decode("") + statusRetorno.getDescricaoStatus());
				if (!Util.stringNullOrEmpty(statusRetorno.getObservacao())) {
					mandarMensagem(statusRetorno.getObservacao());
				}

				// Any result other than 113 or 107 aborts when no listener is given. Otherwise it
				// hands the document to solicitarContingencia, and the flow then continues with
				// the configured form.
				if (!statusRetorno.getCodigoStatus().equals(113) && !statusRetorno.getCodigoStatus().equals(107)) {
					if (contingenciaListener == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					} else {
						contingenciaListener.solicitarContingencia(sessao, conhecimento);
					}
				}
			}
		}

		// Verifica se este CTe possui pendência
		PendenciaNfeRN.getInstance().validarPorIdCte(sessao, conhecimento);

		// Atualiza a forma de emissão da CTe
		if (!conhecimento.isContingenciaEPEC() && !conhecimento.isContingenciaFSDA()) {
			// Documents already flagged EPEC or FSDA keep their stored emission form; only other
			// documents take the form chosen above.
			conhecimento.setFormaEmissao(formaEmissao);
		}

		// Gera o XML do CTe
		CTeXML cte = new GeradorXMLCTe().gerarXml(conhecimento, sessao);

		// Seta a chave acesso
		conhecimento.setChaveAcesso(cte.getChaveAcesso());

		// The branch uses the local formaEmissao, not the document's field. An FSDA-flagged
		// document whose fresh check returned 107 therefore stays on NORMAL here and goes to
		// regular transmission.
		if (formaEmissao.equals(FormaEmissaoCte.CONTINGENCIA_FSDA)) {
			// FSDA
			String mensagemFSDA = XStreamUtil.toXml(cte, false, cte.getClass());
			// FSDA stores the serialized XML as UTF-8 in the contingency field and saves the
			// document without contacting the authority.
			conhecimento.setStatus(StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_FSDA);
			conhecimento.setContingenciaFSDA(true);
			conhecimento.setArquivoXmlContingencia(mensagemFSDA.getBytes(StandardCharsets.UTF_8));
			ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
			mandarMensagem(XorStringDecoderB.decode(""));
		} else if (formaEmissao.equals(FormaEmissaoCte.EPEC_RS) || formaEmissao.equals(FormaEmissaoCte.EPEC_SP)) {
			// EPEC
			mandarMensagem(XorStringDecoderB.decode(""));
			
			// The tomador entity supplies document, state registration and state code. Its address
			// must carry a state id that EstadoRN can resolve, since getCodigo is read from the
			// lookup result.
			Entidade tomador = ConhecimentoTransporteCommonRN.getInstance().getTomadorServico(conhecimento);
			String cnpjEmitente = Util.apenasNumeros(sessao.getFilial().getCnpj());
			String chaveAcesso = conhecimento.getChaveAcesso();
			LocalDateTime dataHoraContingencia = conhecimento.getDataHoraContingencia();
			String motivoContingencia = conhecimento.getMotivoContigencia();
			BigDecimal valorIcms = conhecimento.getValorIcms();
			BigDecimal valorTotal = conhecimento.getValorTotalPrestacaoServicos();
			BigDecimal valorCarga = conhecimento.getValorAverbacao();
			// The tomador code is parsed from the TomadorServico id, so an id that is not a plain
			// integer throws NumberFormatException before anything is sent.
			int codigoModeloTomador = Integer.parseInt(conhecimento.getTomadorServico().getId());
			String codigoUFTomador = EstadoRN.getInstance().buscarPorId(tomador.getEndereco().getIdEstado()).getCodigo();
			String cnpjtomador = Util.apenasNumeros(tomador.getCnpjCpf());
			String iETomador = Util.apenasNumeros(tomador.getInscricaoEstadual());
			// The modal is always sent as road transport, whatever the document holds.
			String modal = ModalConhecimento.RODOVIARIO.getId();
			String codigoUFInicioPrestacao = EstadoRN.getInstance().buscarPorId(conhecimento.getIdEstadoOrigem()).getCodigo();
			String codigoUFTerminoPrestacao = EstadoRN.getInstance().buscarPorId(conhecimento.getIdEstadoDestino()).getCodigo();
			
			PendenciaNfeRN.getInstance().validarPorEventoChaveCte(sessao, conhecimento.getChaveAcesso(), TipoEventoCTe.EPEC);
			
			// Both transmitters take the same fifteen arguments in the same order; keep the two
			// calls aligned when changing either one.
			RetornoEventoCTE retornoEventoCTE = versao4
					? getTransmissorCte4().contingenciaEPEC(
							cnpjEmitente,
							chaveAcesso,
							dataHoraContingencia,
							motivoContingencia,
							valorIcms,
							valorTotal,
							valorCarga,
							codigoModeloTomador,
							codigoUFTomador,
							cnpjtomador,
							iETomador,
							modal,
							codigoUFInicioPrestacao,
							codigoUFTerminoPrestacao,
							formaEmissao)
					: getTransmissorCte3().contingenciaEPEC(
							cnpjEmitente,
							chaveAcesso,
							dataHoraContingencia,
							motivoContingencia,
							valorIcms,
							valorTotal,
							valorCarga,
							codigoModeloTomador,
							codigoUFTomador,
							cnpjtomador,
							iETomador,
							modal,
							codigoUFInicioPrestacao,
							codigoUFTerminoPrestacao,
							formaEmissao);
			
			Integer codigoStatus = retornoEventoCTE.getInformacaoRetornoEventoCTE().getCodigoStatus();
			
			String mensagem = codigoStatus + XorStringDecoderB.decode("") + retornoEventoCTE.getInformacaoRetornoEventoCTE().getDescricaoStatus();
			mandarMensagem(mensagem);

			// Codes 134 and 135 both count as success. The document is flagged EPEC, the signed
			// event with its response and the document XML are stored in separate fields, and the
			// method returns without regular transmission.
			if (codigoStatus.equals(134) || codigoStatus.equals(135)) {
				conhecimento.setStatus(StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_EPEC);
				// The environment is copied from the branch parameters at the moment of the event,
				// not from the document.
				conhecimento.setTipoAmbiente(sessao.getFilial().getParametroCTE().getTipoAmbienteCte());
				conhecimento.setContingenciaEPEC(true);
				String mensagemEPEC = XStreamUtil.toXml(cte, false, cte.getClass());
				ProcessamentoEventoCTe processamentoEvento = new ProcessamentoEventoCTe();
				processamentoEvento.setEventoCTe(retornoEventoCTE.getEventoCteAssinado());
				processamentoEvento.setRetornoEventoCTe(retornoEventoCTE);
				conhecimento.setArquivoXmlContingenciaEPEC(XStreamUtil.toXml(processamentoEvento, false, ProcessamentoEventoCTe.class).getBytes(StandardCharsets.UTF_8));
				conhecimento.setArquivoXmlContingencia(mensagemEPEC.getBytes(StandardCharsets.UTF_8));
				ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
				return;
			}
			
			// Any other code is recorded as an EPEC pending event, and the method returns normally
			// without throwing. This method saves nothing on the document in this path.
			PendenciaNfeRN.getInstance().gravarEventoCte(sessao, conhecimento.getChaveAcesso(), TipoEventoCTe.EPEC, codigoStatus, retornoEventoCTE.getInformacaoRetornoEventoCTE().getDescricaoStatus());
			return;
		}
		
		// Transmitir
		mandarMensagem(XorStringDecoderB.decode(""));
		// The document is marked as awaiting processing and saved before sending. If sending then
		// fails, the version-specific methods overwrite this status with a problem status.
		conhecimento.setStatus(StatusConhecimento.CTE_AGUARDANDO_PROCESSAMENTO);
		conhecimento.setTipoAmbiente(sessao.getFilial().getParametroCTE().getTipoAmbienteCte());
		ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
		// The transmission path follows versao4, not the document's own version field, which was
		// only checked against V2 above.
		if (versao4) {
			processarCTe4(sessao, conhecimento, formaEmissao, cte);
		} else {
			processarCTe3(sessao, conhecimento, formaEmissao, cte);
		}
	}
	
	/**
	 * Version 4 sends and gets the processing result in one call, so there is no receipt polling.
	 * Transmission code and motivo start empty and are replaced by the result object. Any user
	 * exception, from sending or from handling the result, marks CTE_PROBLEMAS_NO_ENVIO, saves the
	 * document and rethrows with the original message appended.
	 */
	private void processarCTe4(Sessao sessao, ConhecimentoTransporte conhecimento, FormaEmissaoCte formaEmissao, CTeXML cte) throws UnicoMensagemUsuarioException {
		try {
			RetornoCTe retorno = getTransmissorCte4().processar(conhecimento.getNumeroConhecimento(), cte, formaEmissao);
			processarRetornoCTe(sessao, conhecimento, retorno.getCteXML(), "", "", retorno, XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			conhecimento.setStatus(StatusConhecimento.CTE_PROBLEMAS_NO_ENVIO);
			ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
			String msg = XorStringDecoderB.decode("") + Util.lineSeparator + e.getMessage();
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msg);
		}
	}

	/**
	 * Version 3 sends first and stores receipt data with CTE_AGUARDANDO_RECIBO. It then polls the
	 * receipt and applies the result. Without a receipt number, the document stays awaiting
	 * receipt and no exception is thrown.
	 */
	private void processarCTe3(Sessao sessao, ConhecimentoTransporte conhecimento, FormaEmissaoCte formaEmissao, CTeXML cte) throws UnicoMensagemUsuarioException {
		RetornoEnvioCTe retornoEnvio = null;
		boolean dpecAutorizada = false;
		
		// dpecAutorizada depends only on the branch's state value matching a fixed constant, and
		// it is passed to the transmitter unchanged.
		if (XorStringDecoderB.decode("").equals(sessao.getFilial().getEstado())) {
			dpecAutorizada = true;
		}
		
		try {
			retornoEnvio = getTransmissorCte3().processar(conhecimento.getNumeroConhecimento(), cte, formaEmissao, dpecAutorizada);
		} catch (UnicoMensagemUsuarioException e) {
			conhecimento.setStatus(StatusConhecimento.CTE_PROBLEMAS_NO_ENVIO);
			ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
			String msg = XorStringDecoderB.decode("") + Util.lineSeparator + e.getMessage();
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msg);
		}

		// Retorno
		String codigo = retornoEnvio.getCodigoStatus();
		String motivo = retornoEnvio.getMotivo();
		String recibo = "";
		InformacaoReciboCTe i = retornoEnvio.getRecibo();
		LocalDateTime dataHoraRecibo = null;
		// A missing receipt leaves recibo empty and dataHoraRecibo null, which skips polling
		// below.
		if (i != null) {
			recibo = i.getNumeroRecibo();
			dataHoraRecibo = i.getDataHoraRecibo();
		}
		mandarMensagem(codigo + XorStringDecoderB.decode("") + motivo);
		conhecimento.setReciboTransmissaoCte(recibo);
		conhecimento.setCodigoStatusTransmissaoCte(Util.string2Integer(codigo));
		conhecimento.setMensagemTransmissaoCte(motivo);
		conhecimento.setRecebimentoCte(dataHoraRecibo);
		// The send response fields are saved on the document even when no receipt came back.
		conhecimento.setStatus(StatusConhecimento.CTE_AGUARDANDO_RECIBO);
		ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
		
		RetornoProcessamentoCteInterface retorno = null;
		
		// Polling errors mark CTE_PROBLEMAS_CONSULTA_RECIBO and rethrow. A successful poll passes
		// the send code and motivo as fallbacks, and an empty version, to processarRetornoCTe.
		if (!Util.stringNullOrEmpty(recibo)) {
			try {
				retorno = getStatusReciboCTe3(recibo, conhecimento);
			} catch (UnicoMensagemUsuarioException e) {
				conhecimento.setStatus(StatusConhecimento.CTE_PROBLEMAS_CONSULTA_RECIBO);
				ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
				String msg = XorStringDecoderB.decode("") + Util.lineSeparator + e.getMessage();
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msg);
			}
			processarRetornoCTe(sessao, conhecimento, retornoEnvio.getCteXML(), codigo, motivo, retorno, "");
		}
	}
	
	/**
	 * Resolves the final code: a protocol status wins over the processing status, which wins over
	 * the transmission code. Example: transmission 103, processing 104 and protocol 100 give
	 * codigoProtocolo 100 and CTE_AUTORIZADA. All fields are then saved, and the distribution XML
	 * is built only for authorized documents.
	 */
	private void processarRetornoCTe(Sessao sessao, ConhecimentoTransporte conhecimentoTransporte, CTeXML cteXml, String codigoTransmissao, String motivoTransmissao, RetornoProcessamentoCteInterface retornoProcessamentoCte, String versao) throws UnicoMensagemUsuarioException {
		
		String codigo = codigoTransmissao;
		String motivo = motivoTransmissao;
		String motivoRetornoSefaz = null;
		String protocolo = null;
		String numeroProtocolo = null;
		
		// With no result object, the transmission code and motivo passed in are the only source
		// for the status.
		if (retornoProcessamentoCte != null) {
            codigo = retornoProcessamentoCte.getCodigoStatus();
            motivo = retornoProcessamentoCte.getMotivo();
            if (retornoProcessamentoCte.getProtocolo() != null && retornoProcessamentoCte.getProtocolo().getInformacaoProtocolo() != null) {
                protocolo = retornoProcessamentoCte.getProtocolo().getInformacaoProtocolo().getCodigoStatus();
                motivoRetornoSefaz = retornoProcessamentoCte.getProtocolo().getInformacaoProtocolo().getMotivo();
                numeroProtocolo = retornoProcessamentoCte.getProtocolo().getInformacaoProtocolo().getNumeroProtocolo();
            }
		}
		
		// The protocol motivo alone is shown when present; otherwise code and motivo are joined
		// with a fixed separator.
		String mensagem = motivoRetornoSefaz == null ? codigo + XorStringDecoderB.decode("") + motivo : motivoRetornoSefaz;
		mandarMensagem(mensagem);
		
		// Protocolo
		int codigoProtocolo = Util.string2int(protocolo == null ? codigo : protocolo);

		// Status Conhecimento
		StatusConhecimento statusConhecimento = StatusConhecimento.NORMAL;
		// 100 authorizes. 201 to 299, 401 to 700 and 999 reject and are recorded as pending. 301,
		// 302 and 110 deny. Everything else, including 200, 300, 303 to 400 and 701 upward, leaves
		// NORMAL.
		if (codigoProtocolo == 100) {
			statusConhecimento = StatusConhecimento.CTE_AUTORIZADA;
		} else if (codigoProtocolo > 200 && codigoProtocolo < 300 || codigoProtocolo > 400 && codigoProtocolo < 701 || codigoProtocolo == 999) {
			// The rejection is recorded against the document id, with the protocol motivo when
			// there is one and the processing motivo otherwise.
			PendenciaNfeRN.getInstance().gravarTransmissaoCte(sessao, conhecimentoTransporte.getId(), codigoProtocolo, motivoRetornoSefaz == null ? motivo : motivoRetornoSefaz);
			statusConhecimento = StatusConhecimento.CTE_REJEITADA;
		} else {
			if (codigoProtocolo > 300 && codigoProtocolo < 303 || codigoProtocolo == 110) {
				statusConhecimento = StatusConhecimento.CTE_NEGADA;
			}
		}
		
		// Seta dados conhecimento
		conhecimentoTransporte.setCodigoStatusTransmissaoCte(Util.string2Integer(codigo));
		conhecimentoTransporte.setMensagemTransmissaoCte(motivo);
		conhecimentoTransporte.setCodigoStatusProtocoloCte(codigoProtocolo);
		// motivoRetornoSefaz stays null when no protocol info came back, so the stored protocol
		// message is set to null.
		conhecimentoTransporte.setMensagemProtocoloCte(motivoRetornoSefaz);
		conhecimentoTransporte.setStatus(statusConhecimento);
		conhecimentoTransporte.setProtocoloCte(numeroProtocolo);
		conhecimentoTransporte.setTipoAmbiente(sessao.getFilial().getParametroCTE().getTipoAmbienteCte());

		// The distribution wrapper receives the versao argument, which is empty on the version 3
		// path. With a null result object, the protocol is left unset on the wrapper.
		if (StatusConhecimento.CTE_AUTORIZADA.equals(statusConhecimento)) {
			CTeDistribuicaoInterface xml = cteXml.getInstanceDistribuicao();
			xml.setVersao(versao);
			if (retornoProcessamentoCte != null) {
				xml.setProtocolo(retornoProcessamentoCte.getProtocolo());
			}
			xml.setCteXML(cteXml);
			conhecimentoTransporte.setArquivoXmlAutorizada(XStreamUtil.toXml(xml, false, xml.getClass()).getBytes(StandardCharsets.UTF_8));
		}
		
		// A single save persists the status, codes and any authorized XML together.
		ConhecimentoTransporteRN.getInstance().alterar(conhecimentoTransporte, sessao);
	}

	/**
	 * Waits one second, then loops. Each pass records the receipt query as pending, checks the
	 * attempt limit, asks the authority, and returns once the result is accepted. Passes 1 to 10
	 * wait 15 seconds before the next try, and later passes wait 60 seconds.
	 */
	public RetornoConsultaReciboCTe getStatusReciboCTe3(String recibo, ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException {
		Util.espera(1000);

		int i = 0;

		while (true) {
			i++;

			PendenciaNfeRN.getInstance().gravarPorReciboCte(sessao, recibo);

			// The limit is the configured maximum minus 10, compared after incrementing. With a
			// maximum of 20, the tenth pass throws before querying, so at most nine queries run. A
			// maximum of 11 or less makes the first pass throw. The problem status is saved before
			// the throw.
			if (i >= PendenciaNfeRN.getInstance().getQuantidadeMaximaConsultaReciboNfe(sessao) - 10) {
				conhecimento.setStatus(StatusConhecimento.CTE_PROBLEMAS_CONSULTA_RECIBO);
				ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + recibo + XorStringDecoderB.decode(""));
			}
			
			// Passes the document's stored emission form, so the receipt is queried in the same
			// mode the document was sent in.
			RetornoConsultaReciboCTe retorno = getTransmissorCte3().getStatusRecibo(recibo, conhecimento.getFormaEmissao());

			String cStat = retorno.getCodigoStatus();

			// statusProtocolo is null whenever the response lacks a protocol or its info block.
			String statusProtocolo = retorno.getProtocolo() != null && retorno.getProtocolo().getInformacaoProtocolo() != null ? retorno.getProtocolo().getInformacaoProtocolo().getCodigoStatus() : null;

			// sv is true only when the value looked up for the branch's state matches a fixed
			// constant, ignoring case.
			boolean sv = ((String) EstadoCommonRN.getInstance().buscarValoresPorID(sessao.getFilial().getIdEstado(), "").getOrDefault("", "")).equalsIgnoreCase(XorStringDecoderB.decode(""));
			// semRetorno needs three things: the code equals one fixed value, sv is true, and no
			// protocol status is present.
			boolean semRetorno = cStat.equals(XorStringDecoderB.decode("")) && sv && statusProtocolo == null;

			// The result is returned when its code differs from a fixed waiting value and it is
			// not flagged semRetorno. Otherwise the loop sleeps and tries again.
			if (!cStat.equals(XorStringDecoderB.decode("")) && !semRetorno) {
				return retorno;
			} else if (i > 10) {
				Util.espera(60000);
			} else {
				Util.espera(15000);
			}

		}
	}

	/**
	 * Opens a transaction before deleting the document's duplicates, so that deletion is rolled
	 * back when the authority does not accept the cancellation. A rejection does not throw: it is
	 * recorded as a pending event and reported only through mandarMensagem.
	 */
	public void cancelarCTe(Sessao sessao, ConhecimentoTransporte conhecimento, String justificativa) throws UnicoMensagemUsuarioException {
		ConnectionSql.inicioTransacao();

		// Excluir duplicatas
		ConhecimentoTransporteRN.getInstance().excluirDuplicatas(sessao, conhecimento);

		// Verifica pendência
		PendenciaNfeRN.getInstance().validarPorEventoChaveCte(sessao, conhecimento.getChaveAcesso(), TipoEventoCTe.CANCELAMENTO);
		
		String cnpjEmitente = Util.apenasNumeros(sessao.getFilial().getCnpj());
		
		// The justification is sent without accents but stored as typed.
		RetornoEventoCTE retornoCancelamento = versao4
				? getTransmissorCte4().cancelar(cnpjEmitente, conhecimento.getChaveAcesso(), conhecimento.getProtocoloCte(), Util.removerAcentos(justificativa))
				: getTransmissorCte3().cancelar(cnpjEmitente, conhecimento.getChaveAcesso(), conhecimento.getProtocoloCte(), Util.removerAcentos(justificativa));
		
		Integer codigoStatus = retornoCancelamento.getInformacaoRetornoEventoCTE().getCodigoStatus();
		// Only 134 and 135 are accepted. Any other code rolls back first, so the pending record is
		// written after the rollback.
		if (!codigoStatus.equals(134) && !codigoStatus.equals(135)) {
			ConnectionSql.rollback();
			
			PendenciaNfeRN.getInstance().gravarEventoCte(sessao, conhecimento.getChaveAcesso(), TipoEventoCTe.CANCELAMENTO, codigoStatus, retornoCancelamento.getInformacaoRetornoEventoCTE().getDescricaoStatus());
		} else {
			// On acceptance the protocol code and description overwrite the ones stored at
			// authorization time.
			conhecimento.setStatus(StatusConhecimento.CANCELADA);
			conhecimento.setCodigoStatusProtocoloCte(codigoStatus);
			conhecimento.setMensagemProtocoloCte(retornoCancelamento.getInformacaoRetornoEventoCTE().getDescricaoStatus());
			conhecimento.setJustificativaCancelamento(justificativa);
			conhecimento.setDataHoraCancelamento(DataHoraFactory.getDataHora());

			ProcessamentoEventoCTe procEventoCTe = new ProcessamentoEventoCTe();
			procEventoCTe.setEventoCTe(retornoCancelamento.getEventoCteAssinado());
			procEventoCTe.setRetornoEventoCTe(retornoCancelamento);
			// The justificativa variable is reused for the event XML after the typed text was
			// stored, so nothing after this line sees the typed justification.
			justificativa = XStreamUtil.toXml(procEventoCTe, false, new Class[] { ProcessamentoEventoCTe.class });

			conhecimento.setArquivoXmlCancelada(justificativa.getBytes(StandardCharsets.UTF_8));
			ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
			// The commit covers the duplicate deletion and the cancelled document together.
			ConnectionSql.commit();
		}

		// Reports the code and description in both the accepted and the rejected case.
		mandarMensagem(codigoStatus + XorStringDecoderB.decode("") + retornoCancelamento.getInformacaoRetornoEventoCTE().getDescricaoStatus());
	}

	/**
	 * Builds the voiding record from the session branch, checks pending entries and the numbers in
	 * the range, and sends it through the version 3 transmitter. On acceptance it stores the
	 * record with its distribution XML and then calls excluirConhecimentos for the range. Version
	 * 4 or higher is refused here as well as inside inutilizar.
	 */
	public void inutilizarNumeracao(Sessao sessao, LocalDate data, Long idSerie, Long numeroInicial, Long numeroFinal, String justificativa) throws UnicoMensagemUsuarioException {
		if (VersaoCte.isVersao4OuSuperior(sessao.getFilial().getParametroCTE().getVersao())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		InutilizacaoCte inutilizacao = new InutilizacaoCte();

		inutilizacao.setAno(data);
		inutilizacao.setCnpj(sessao.getFilial().getCnpj());

		Estado estado = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
		// An unknown state or series leaves that field unset rather than failing here.
		if (estado != null) {
			inutilizacao.setCodigoEstado(estado.getCodigoIbge());
		}

		inutilizacao.setIdFilial(sessao.getFilial().getId());
		inutilizacao.setIdUsuario(sessao.getUsuario().getId());
		inutilizacao.setJustificativa(justificativa);
		inutilizacao.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
		inutilizacao.setNumeroInicial(numeroInicial);
		inutilizacao.setNumeroFinal(numeroFinal);

		SerieConhecimentoTransporte serie = SerieConhecimentoTransporteRN.getInstance().buscarPorId(idSerie);
		if (serie != null) {
			inutilizacao.setSerie(serie.getSerie());
		}

		inutilizacao.setTipoAmbiente(sessao.getFilial().getParametroCTE().getTipoAmbienteCte());
		inutilizacao.setDataInutilizacao(DataHoraFactory.getDataHora());

		// Valida se já tem uma pendência.
		PendenciaNfeRN.getInstance().validarPorChaveInutilizacaoCte(sessao, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId(), inutilizacao.getSerie(), inutilizacao.getNumeroInicial(), inutilizacao.getNumeroFinal());

		// Verifica se não já algum CT-e envolvido dentro da range de CT-e a ser
		// inutilizado.
		InutilizacaoCteRN.getInstance().verificaNumeracoesParaInutilizar(inutilizacao);

		RetornoInutilizacaoCTe retornoInutilizacao = null;
		try {
			// Any transmitter error is replaced by a fixed message, so the original cause text
			// does not reach the caller.
			retornoInutilizacao = inutilizar(inutilizacao.getJustificativa(), Util.formataDataHora(inutilizacao.getAno(), XorStringDecoderB.decode("")), Util.apenasNumeros(inutilizacao.getCnpj()), inutilizacao.getModelo().getId(), inutilizacao.getSerie(), inutilizacao.getNumeroInicial().toString(), inutilizacao.getNumeroFinal().toString());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		String cStat = retornoInutilizacao.getInformacaoInutilizacaoCTe().getStatus();
		String xMotivo = retornoInutilizacao.getInformacaoInutilizacaoCTe().getMotivo();
		// Acceptance is decided by a prefix of the status code, not the full code.
		if (cStat.startsWith(XorStringDecoderB.decode(""))) {
			mandarMensagem(cStat + XorStringDecoderB.decode("") + xMotivo);
			inutilizacao.setCodigoStatusRetorno(Util.string2Integer(cStat));
			inutilizacao.setMensagemRetorno(xMotivo);
			inutilizacao.setDataRecebimento(retornoInutilizacao.getInformacaoInutilizacaoCTe().getDataProcessamento());
			inutilizacao.setProtocolo(retornoInutilizacao.getInformacaoInutilizacaoCTe().getNumeroProtocolo());
			InutilizacaoCTeDistribuicao distribuicao = new InutilizacaoCTeDistribuicao();
			// The distribution XML is rebuilt by parsing the transmitter's returned XML back into
			// an object and wrapping it with the response.
			distribuicao.setInutilizacaoCTe((InutilizacaoCTe) XStreamUtil.toObject(retornoInutilizacao.getXmlDistribuicao(), new Class[] { InutilizacaoCTe.class }));
			distribuicao.setRetornoInutilizacaoCTe(retornoInutilizacao);
			distribuicao.setVersao("");
			inutilizacao.setArquivoXml(XStreamUtil.toXml(distribuicao, false, new Class[] { InutilizacaoCTeDistribuicao.class }).getBytes(StandardCharsets.UTF_8));

			// The record is inserted before excluirConhecimentos runs, and both use the same
			// inutilizacao object.
			InutilizacaoCteRN.getInstance().incluir(inutilizacao, sessao);
			InutilizacaoCteRN.getInstance().excluirConhecimentos(inutilizacao, sessao);
		} else {
			// Rejection rolls back the caller's open transaction, writes the pending entry in its
			// own short transaction, then throws with code and motivo. A status with no digits
			// makes Integer.valueOf throw NumberFormatException.
			ConnectionSql.rollback();
			
			ConnectionSql.inicioTransacao();
			PendenciaNfeRN.getInstance().gravarInutilizacaoCte(sessao, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId(), inutilizacao.getSerie(), inutilizacao.getNumeroInicial(), inutilizacao.getNumeroFinal(), Integer.valueOf(Util.apenasNumeros(cStat)), xMotivo);
			ConnectionSql.commit();
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), cStat + XorStringDecoderB.decode("") + xMotivo);
		}
	}

	/**
	 * Only an AUTORIZADA disagreement can be cancelled. The event sequence is reloaded by key
	 * before sending. A fresh transmitter bound to this event is used regardless of versao4.
	 */
	public void cancelarPrestacaoServicoDesacordo(Sessao sessao, PrestacaoServicoDesacordoCTe prestacao) throws UnicoMensagemUsuarioException {
		if (!StatusPrestacaoServicoDesacordo.AUTORIZADA.equals(prestacao.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Verifica pendência
		PendenciaNfeRN.getInstance().validarPorEventoChaveCte(sessao, prestacao.getChaveCte(), TipoEventoCTe.CANCELAMENTO_DESACORDO);
		
		// The sequence is read from storage just before the send, so a value already on the object
		// is overwritten.
		prestacao.setSequencia(PrestacaoServicoDesacordoCTeRN.getInstance().getSequenciaAtual(prestacao.getChaveCte()));
		
		TransmissorCte4 transmissor = TransmissorCte4Factory.getTransmissor(sessao.getFilial(), prestacao);
		RetornoEventoCTE retornoEventoEnvio = transmissor.cancelarPrestacaoServicoDesacordo(Util.apenasNumeros(sessao.getFilial().getCnpj()), prestacao);

		Integer codigoStatus = retornoEventoEnvio.getInformacaoRetornoEventoCTE().getCodigoStatus();
		String descricaoStatus = retornoEventoEnvio.getInformacaoRetornoEventoCTE().getDescricaoStatus();

		String xml;
		// Only 135 counts as success here, unlike cancellation of the document itself, which also
		// accepts 134.
		if (codigoStatus == 135) {
			ProcessamentoEventoCTe procEventoCTe = new ProcessamentoEventoCTe();
			procEventoCTe.setEventoCTe(retornoEventoEnvio.getEventoCteAssinado());
			procEventoCTe.setRetornoEventoCTe(retornoEventoEnvio);
			xml = XStreamUtil.toXml(procEventoCTe, false, new Class[] { ProcessamentoEventoCTe.class });

			prestacao.setXmlCancelamento(xml.getBytes(StandardCharsets.UTF_8));
			// The record is updated in place, keeping the original authorization data next to the
			// cancellation XML and protocol.
			prestacao.setStatus(StatusPrestacaoServicoDesacordo.CANCELADO);
			prestacao.setMensagemRetorno(descricaoStatus);
			prestacao.setProtocoloCancelamento(retornoEventoEnvio.getInformacaoRetornoEventoCTE().getProtocolo().toString());
			prestacao.setCodigoStatusRetorno(codigoStatus);
			PrestacaoServicoDesacordoCTeRN.getInstance().alterar(prestacao, sessao);

			mandarMensagem(codigoStatus + XorStringDecoderB.decode("") + descricaoStatus);
		} else {
			PendenciaNfeRN.getInstance().gravarEventoCte(sessao, prestacao.getChaveCte(), TipoEventoCTe.CARTA_CORRECAO, codigoStatus, descricaoStatus);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), codigoStatus + XorStringDecoderB.decode("") + descricaoStatus);
		}
	}

	/**
	 * Requires a 44-character key and a non-empty note, checks pending entries, resolves the
	 * environment, and sends through a transmitter bound to the event. Only 135 inserts the
	 * record.
	 */
	public void enviarPrestacaoServicoDesacordo(Sessao sessao, PrestacaoServicoDesacordoCTe prestacao) throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(prestacao.getChaveCte()) || prestacao.getChaveCte().length() != 44) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		if (Util.stringNullOrEmpty(prestacao.getObservacao())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Verifica pendência
		PendenciaNfeRN.getInstance().validarPorEventoChaveCte(sessao, prestacao.getChaveCte(), TipoEventoCTe.DESACORDO);
		
		TipoAmbiente ambiente;

		// With a CT-e certificate id configured, the CT-e environment is used. Otherwise it is
		// derived from the NF-e setting, where anything but PRODUCAO means HOMOLOGACAO, so only
		// the first branch can yield null.
		if (!Util.longNullOuZero(sessao.getFilial().getParametroCTE().getIdCertificadoCte())) {
			ambiente = sessao.getFilial().getParametroCTE().getTipoAmbienteCte();
		} else {
			ambiente = TipoAmbienteNfe.PRODUCAO.equals(sessao.getFilial().getParametroNFE().getTipoAmbienteNfe()) ? TipoAmbiente.PRODUCAO : TipoAmbiente.HOMOLOGACAO;
		}

		if (ambiente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		prestacao.setAmbiente(ambiente);
		prestacao.setData(DataHoraFactory.getDataHora());
		prestacao.setIdFilial(sessao.getIdFilial());
		// The sequence is taken from storage for this key right before sending, overwriting any
		// value on the object.
		prestacao.setSequencia(PrestacaoServicoDesacordoCTeRN.getInstance().getSequenciaAtual(prestacao.getChaveCte()));
		
		TransmissorCte4 transmissor = TransmissorCte4Factory.getTransmissor(sessao.getFilial(), prestacao);
		RetornoEventoCTE retornoEventoEnvio = transmissor.transmitirPrestacaoServicoDesacordo(Util.apenasNumeros(sessao.getFilial().getCnpj()), prestacao);

		Integer codigoStatus = retornoEventoEnvio.getInformacaoRetornoEventoCTE().getCodigoStatus();
		String descricaoStatus = retornoEventoEnvio.getInformacaoRetornoEventoCTE().getDescricaoStatus();

		String xml;
		if (codigoStatus == 135) {
			ProcessamentoEventoCTe procEventoCTe = new ProcessamentoEventoCTe();
			procEventoCTe.setEventoCTe(retornoEventoEnvio.getEventoCteAssinado());
			procEventoCTe.setRetornoEventoCTe(retornoEventoEnvio);
			xml = XStreamUtil.toXml(procEventoCTe, false, new Class[] { ProcessamentoEventoCTe.class });

			prestacao.setXml(xml.getBytes(StandardCharsets.UTF_8));
			prestacao.setStatus(StatusPrestacaoServicoDesacordo.AUTORIZADA);
			prestacao.setMensagemRetorno(descricaoStatus);
			prestacao.setProtocolo(retornoEventoEnvio.getInformacaoRetornoEventoCTE().getProtocolo().toString());
			prestacao.setCodigoStatusRetorno(codigoStatus);
			// The record is inserted only after a 135 response, so a rejected send leaves no
			// disagreement record, only the pending entry.
			PrestacaoServicoDesacordoCTeRN.getInstance().incluir(prestacao, sessao);

			mandarMensagem(codigoStatus + XorStringDecoderB.decode("") + descricaoStatus);
		} else {
			PendenciaNfeRN.getInstance().gravarEventoCte(sessao, prestacao.getChaveCte(), TipoEventoCTe.CARTA_CORRECAO, codigoStatus, descricaoStatus);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), codigoStatus + XorStringDecoderB.decode("") + descricaoStatus);
		}
	}

	/**
	 * Builds a correction event field by field from the letter, sends it, and saves the result on
	 * the letter. Sender, recipient, tomador, note and general groups are always added. Shipper
	 * and receiver groups are added only when the original document has those parties, and city
	 * entries only when a city id is set.
	 */
	public void enviarCartaCorrecao(Sessao sessao, CartaCorrecaoConhecimentoTransporte cartaCorrecaoConhecimento) throws UnicoMensagemUsuarioException {
		if (cartaCorrecaoConhecimento == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else {
			ConhecimentoTransporte conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId(cartaCorrecaoConhecimento.getIdConhecimentoTransporte());

			if (conhecimento == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			} else if (!CartaCorrecaoConhecimentoTransporteRN.getInstance().podeEnviarCartaCorrecao(conhecimento) || !cartaCorrecaoConhecimento.getStatus().isPodeTransmitir()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			} else {
				
				// Verifica pendência
				PendenciaNfeRN.getInstance().validarPorEventoChaveCte(sessao, conhecimento.getChaveAcesso(), TipoEventoCTe.CARTA_CORRECAO);

				EventoCartaCorrecaoCTe cartaCorrecao = new EventoCartaCorrecaoCTe();

				// Ids that are null or zero skip the city lookup. A found city adds its IBGE code
				// and its name as two separate entries.
				if (!Util.longNullOuZero(cartaCorrecaoConhecimento.getIdCidadeDestino())) {
					Cidade cidadePrestacao = CidadeRN.getInstance().buscarPorId(cartaCorrecaoConhecimento.getIdCidadeDestino());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadePrestacao.getCodigoIBGE().toString());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadePrestacao.getNome());
				}

				// Grupo Remetente
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getRazaoSocialNomeRemetente());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getNomeFantasiaRemetente());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getTelefoneRemetente());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEmailRemetente());

				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEnderecoRemetente());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getNumeroRemetente());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getComplementoRemetente());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getBairroRemetente());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getCepRemetente());

				// Endereço Remetente
				if (!Util.longNullOuZero(cartaCorrecaoConhecimento.getIdCidadeRemetente())) {
					Cidade cidadeEndereco = CidadeRN.getInstance().buscarPorId(cartaCorrecaoConhecimento.getIdCidadeRemetente());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getCodigoIBGE().toString());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getNome());
				}

				// Grupo Expedidor
				if (!Util.longNullOuZero(conhecimento.getIdExpedidor())) {
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getRazaoSocialNomeExpedidor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getTelefoneExpedidor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEmailExpedidor());

					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEnderecoExpedidor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getNumeroExpedidor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getComplementoExpedidor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getBairroExpedidor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getCepExpedidor());

					// Endereço Expedidor
					if (!Util.longNullOuZero(cartaCorrecaoConhecimento.getIdCidadeExpedidor())) {
						Cidade cidadeEndereco = CidadeRN.getInstance().buscarPorId(cartaCorrecaoConhecimento.getIdCidadeExpedidor());
						cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getCodigoIBGE().toString());
						cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getNome());
					}
				}

				// Grupo Destinatario
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getRazaoSocialNomeDestinatario());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getTelefoneDestinatario());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEmailDestinatario());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getSuframaDestinatario());

				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEnderecoDestinatario());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getNumeroDestinatario());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getComplementoDestinatario());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getBairroDestinatario());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getCepDestinatario());

				// Endereço Destinatário
				if (!Util.longNullOuZero(cartaCorrecaoConhecimento.getIdCidadeDestinatario())) {
					Cidade cidadeEndereco = CidadeRN.getInstance().buscarPorId(cartaCorrecaoConhecimento.getIdCidadeDestinatario());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getCodigoIBGE().toString());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getNome());
				}

				// Grupo Recebedor
				if (!Util.longNullOuZero(conhecimento.getIdRecebedor())) {
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getRazaoSocialNomeRecebedor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getTelefoneRecebedor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEmailRecebedor());

					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getEnderecoRecebedor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getNumeroRecebedor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getComplementoRecebedor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getBairroRecebedor());
					cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getCepRecebedor());

					// Endereço Recebedor
					if (!Util.longNullOuZero(cartaCorrecaoConhecimento.getIdCidadeRecebedor())) {
						Cidade cidadeEndereco = CidadeRN.getInstance().buscarPorId(cartaCorrecaoConhecimento.getIdCidadeRecebedor());
						cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getCodigoIBGE().toString());
						cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cidadeEndereco.getNome());
					}
				}

				// The same field name value is reused for all four tomador entries.
				String campoTomador = XorStringDecoderB.decode("");

				// Grupo Tomador
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), campoTomador, cartaCorrecaoConhecimento.getRazaoSocialNomeTomador());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), campoTomador, cartaCorrecaoConhecimento.getNomeFantasiaTomador());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), campoTomador, cartaCorrecaoConhecimento.getTelefoneTomador());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), campoTomador, cartaCorrecaoConhecimento.getEmailTomador());

				// Grupo Info correcao
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getInformacaoAdicionalTransporte());
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getInformacaoAdicionalServico());

				// Grupo Outras
				cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), cartaCorrecaoConhecimento.getObservacaoGeral());

				// Component corrections are sent with their position among the document's
				// components, not with their database id.
				List<CartaCorrecaoConhecimentoComponente> listaComponenteCorrecao = CartaCorrecaoConhecimentoComponenteRN.getInstance().buscaListaPorCartaCorrecao(cartaCorrecaoConhecimento.getId());

				if (!Util.listNullOrEmpty(listaComponenteCorrecao)) {
					// Cria mapa para ligar o Id Componente
					List<ConhecimentoComponente> listaComponenteConhecimento = ConhecimentoComponenteRN.getInstance().buscarComponentesPorConhecimento(conhecimento.getId());

					// Components are sorted by id and numbered from 1. Example: ids 42, 7 and 19
					// sort to 7, 19, 42 and get 1, 2, 3, so a letter item pointing at 42 is sent
					// with 3.
					listaComponenteConhecimento.sort((a, b) -> {
						return Util.compararObjetos(a.getId(), b.getId());
					});

					Integer identificador = 1;
					Map<Long, Integer> mapaComponentesCondhecimento = new HashMap<>();

					for (ConhecimentoComponente componenteConhecimento : listaComponenteConhecimento) {
						mapaComponentesCondhecimento.put(componenteConhecimento.getId(), identificador);
						identificador++;
					}

					for (CartaCorrecaoConhecimentoComponente componenteCarta : listaComponenteCorrecao) {
						// A letter item whose original component is not on the document gets a
						// null position from the map.
						cartaCorrecao.adicionaInformacao(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), componenteCarta.getDescricao(), mapaComponentesCondhecimento.get(componenteCarta.getIdComponenteOriginal()));
					}
				}

				// If nothing was added, the letter is refused before any network call.
				if (Util.listNullOrEmpty(cartaCorrecao.getInformacoes())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}

				// The letter's own date and time and sequence are sent, not the current time.
				RetornoEventoCTE retornoCartaEnvio = versao4
						? getTransmissorCte4().transmitirCartaCorrecao(Util.apenasNumeros(sessao.getFilial().getCnpj()), conhecimento.getChaveAcesso(), cartaCorrecaoConhecimento.getDataHora(), cartaCorrecao, cartaCorrecaoConhecimento.getSequencia())
						: getTransmissorCte3().transmitirCartaCorrecao(Util.apenasNumeros(sessao.getFilial().getCnpj()), conhecimento.getChaveAcesso(), cartaCorrecaoConhecimento.getDataHora(), cartaCorrecao, cartaCorrecaoConhecimento.getSequencia());

				Integer codigoStatus = retornoCartaEnvio.getInformacaoRetornoEventoCTE().getCodigoStatus();
				String descricaoStatus = retornoCartaEnvio.getInformacaoRetornoEventoCTE().getDescricaoStatus();

				// Avoids repeating the code when the description already starts with it. Example:
				// code 135 with a description beginning with 135 is shown as is; otherwise 135, a
				// separator and the description are joined.
				String resultado = descricaoStatus.trim().startsWith(codigoStatus.toString()) ? descricaoStatus : codigoStatus + XorStringDecoderB.decode("") + descricaoStatus;

				// 135 authorizes. The signed event and its response are stored as the transmitted
				// file, and validation on the RN is switched off before saving.
				if (codigoStatus == 135) {
					cartaCorrecaoConhecimento.setStatus(StatusCartaCorrecaoConhecimento.AUTORIZADA);
					ProcessamentoEventoCTe procEventoCTe = new ProcessamentoEventoCTe();
					procEventoCTe.setEventoCTe(retornoCartaEnvio.getEventoCteAssinado());
					procEventoCTe.setRetornoEventoCTe(retornoCartaEnvio);
					String xml = XStreamUtil.toXml(procEventoCTe, false, new Class[] { ProcessamentoEventoCTe.class });
					cartaCorrecaoConhecimento.setArquivoTransmitido(xml.getBytes(StandardCharsets.UTF_8));
					cartaCorrecaoConhecimento.setMensagemRetorno(descricaoStatus);

					CartaCorrecaoConhecimentoTransporteRN.getInstance().setValidarObjetoAoGravar(false);
					// Alterando a carta de correção.
					CartaCorrecaoConhecimentoTransporteRN.getInstance().alterar(cartaCorrecaoConhecimento, sessao);

					mandarMensagem(resultado);
				} else {
					// Rejection saves REJEITADA with the description, records a pending event, and
					// throws the same text that would have been shown on success.
					cartaCorrecaoConhecimento.setStatus(StatusCartaCorrecaoConhecimento.REJEITADA);
					cartaCorrecaoConhecimento.setMensagemRetorno(descricaoStatus);
					CartaCorrecaoConhecimentoTransporteRN.getInstance().setValidarObjetoAoGravar(false);
					CartaCorrecaoConhecimentoTransporteRN.getInstance().alterar(cartaCorrecaoConhecimento, sessao);
					PendenciaNfeRN.getInstance().gravarEventoCte(sessao, conhecimento.getChaveAcesso(), TipoEventoCTe.CARTA_CORRECAO, codigoStatus, descricaoStatus);
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), resultado);
				}
			}
		}
	}

	/**
	 * Reconciles the stored status with the authority's answer for the access key. It returns
	 * CHAVE_ACESSO when no key is stored. It returns JUSTIFICATIVA or XML when the authority
	 * reports authorization but the local status is cancelled or anything else. It returns
	 * ATUALIZADO_SUCESSO after writing a remote cancellation locally. A remote status equal to the
	 * local one throws.
	 */
	public TipoRetornoAtualizarStatusCTE atualizarVerificarStatus(ConhecimentoTransporte conhecimentoTransporte) throws UnicoMensagemUsuarioException {
		if (conhecimentoTransporte == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		String chaveAcesso = conhecimentoTransporte.getChaveAcesso();

		if (Util.stringNullOrEmpty(chaveAcesso)) {
			return TipoRetornoAtualizarStatusCTE.CHAVE_ACESSO;
		}

		RetornoConsultaSituacaoCTe retornoConsultaSituacao;
		try {
			retornoConsultaSituacao = consultarCTe(chaveAcesso);
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMensagemSemCodigoDeErro());
		}

		if (retornoConsultaSituacao != null) {
			String codigo = retornoConsultaSituacao.getCodigoStatus();
			String protocolo = null;
			EventoCancelamentoCTe cancelamentoCTe = null;
			InformacaoRetornoEventoCTE informacaoRetornoEventoCTE = null;
			if (retornoConsultaSituacao.getProtocoloCTe() != null && retornoConsultaSituacao.getProtocoloCTe().getInformacaoProtocolo() != null) {
				protocolo = retornoConsultaSituacao.getProtocoloCTe().getInformacaoProtocolo().getNumeroProtocolo();
			}

			// Walks every event. The last non-null event supplies the event info, and the last one
			// carrying a cancellation supplies cancelamentoCTe.
			if (!Util.listNullOrEmpty(retornoConsultaSituacao.getListaEventoCTe())) {
				for (ProcessamentoEventoCTe processamentoCancelamento : retornoConsultaSituacao.getListaEventoCTe()) {
					if (processamentoCancelamento != null && processamentoCancelamento.getEventoCTe() != null) {
						informacaoRetornoEventoCTE = processamentoCancelamento.getEventoCTe().getInformacaoEvento();
						if (processamentoCancelamento.getEventoCTe().getInformacaoEvento().getDetalheEventoCTe().getEventoCancelamento() != null) {
							cancelamentoCTe = processamentoCancelamento.getEventoCTe().getInformacaoEvento().getDetalheEventoCTe().getEventoCancelamento();
						}
					}
				}
			}

			// For one fixed code the message comes from the protocol info; for the other codes,
			// from the response motivo.
			String mensagem = codigo.equals(XorStringDecoderB.decode("")) ? retornoConsultaSituacao.getProtocoloCTe().getInformacaoProtocolo().getMotivo() : retornoConsultaSituacao.getMotivo();

			// For another fixed code, the protocol number and message are replaced by those of the
			// cancellation event, falling back to empty strings.
			if (XorStringDecoderB.decode("").equals(codigo)) {
				protocolo = cancelamentoCTe != null ? cancelamentoCTe.getNumeroProtocolo() : "";
				mensagem = informacaoRetornoEventoCTE != null ? informacaoRetornoEventoCTE.getDescricaoStatus() : "";
			}

			if (!Util.stringNullOrEmpty(codigo)) {

				StatusConhecimento statusConhecimento = null;
				// Only two codes map to a status. Any other non-empty code is thrown together with
				// its message.
				if (codigo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					statusConhecimento = StatusConhecimento.CTE_AUTORIZADA;
				} else if (codigo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					statusConhecimento = StatusConhecimento.CANCELADA;
				}

				// An unchanged status throws instead of returning, so callers see an exception
				// when nothing needs to change.
				if (statusConhecimento != null && statusConhecimento.equals(conhecimentoTransporte.getStatus())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}

				if (StatusConhecimento.CTE_AUTORIZADA.equals(statusConhecimento)) {
					if (StatusConhecimento.CANCELADA.equals(conhecimentoTransporte.getStatus())) {
						return TipoRetornoAtualizarStatusCTE.JUSTIFICATIVA;
					} else if (!StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoTransporte.getStatus())) {
						return TipoRetornoAtualizarStatusCTE.XML;
					}
				} else if (StatusConhecimento.CANCELADA.equals(statusConhecimento)) {
					if (!StatusConhecimento.CANCELADA.equals(conhecimentoTransporte.getStatus())) {
						// The cancellation is written with the justification found in the events,
						// or an empty text when none carried one.
						conhecimentoTransporte.setChaveAcesso(chaveAcesso);
						conhecimentoTransporte.setCodigoStatusProtocoloCte(Util.string2int(codigo));
						conhecimentoTransporte.setProtocoloCte(protocolo);
						conhecimentoTransporte.setMensagemProtocoloCte(mensagem);
						conhecimentoTransporte.setStatus(StatusConhecimento.CANCELADA);
						conhecimentoTransporte.setJustificativaCancelamento(cancelamentoCTe != null ? cancelamentoCTe.getJustificativa() : "");
						ConhecimentoTransporteRN.getInstance().alterar(conhecimentoTransporte, sessao);
					}
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), codigo + XorStringDecoderB.decode("") + mensagem);
				}
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			return TipoRetornoAtualizarStatusCTE.ATUALIZADO_SUCESSO;
		} else {
			// A null response from consultarCTe ends in a user exception rather than a return
			// value.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}
	
	/**
	 * Parses the uploaded distribution XML and validates it against a schema chosen by its
	 * version. It accepts the XML only when the protocol key matches the document's key, ignoring
	 * case. It then stores the protocol fields and the raw bytes as authorized.
	 */
	public void atualizarXmlAutorizadoCTE(ConhecimentoTransporte conhecimento, byte[] xmlAutorizado) throws UnicoMensagemUsuarioException {
		String xmlString = Util.byteArrayToString(xmlAutorizado);
		CTeDistribuicaoInterface xml = (CTeDistribuicaoInterface) XStreamUtil.toObjectCte(xmlString);
		// Any XML version other than the V4 one is validated against the second schema.
		if (VersaoCte.V4.getVersaoXml().equals(xml.getVersao())) {
			XMLValidator.validar(RecursosDocumentosFiscais.getResource(XorStringDecoderB.decode("")), xmlString);
		} else {
			XMLValidator.validar(RecursosDocumentosFiscais.getResource(XorStringDecoderB.decode("")), xmlString);
		}

		if (xml.getProtocolo().getInformacaoProtocolo().getChaveCTe().equalsIgnoreCase(conhecimento.getChaveAcesso())) {
			conhecimento.setStatus(StatusConhecimento.CTE_AUTORIZADA);
			conhecimento.setCodigoStatusProtocoloCte(Util.string2int(xml.getProtocolo().getInformacaoProtocolo().getCodigoStatus()));
			conhecimento.setProtocoloCte(xml.getProtocolo().getInformacaoProtocolo().getNumeroProtocolo());
			conhecimento.setMensagemProtocoloCte(xml.getProtocolo().getInformacaoProtocolo().getMotivo());

			String dataHora = xml.getProtocolo().getInformacaoProtocolo().getDataHora();
			if (!Util.stringNullOrEmpty(dataHora)) {
				// The protocol timestamp is normalised by one replacement before parsing. An empty
				// timestamp leaves the receipt time unchanged.
				conhecimento.setRecebimentoCte(DataHoraFactory.string2LocalDateTime(dataHora.replace(XorStringDecoderB.decode(""), " "), ""));
			}

			// The key is overwritten with the XML's spelling, which can differ from the stored key
			// only in letter case.
			conhecimento.setChaveAcesso(xml.getProtocolo().getInformacaoProtocolo().getChaveCTe());
			// The uploaded bytes are stored unchanged, not re-serialized.
			conhecimento.setArquivoXmlAutorizada(xmlAutorizado);
			ConhecimentoTransporteRN.getInstance().alterar(conhecimento, sessao);
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Reads from the version-selected transmitter, building it if it does not exist yet.
	 */
	public LocalDate getVencimentoCertificado() throws UnicoMensagemUsuarioException {
		return versao4 ? getTransmissorCte4().getDataCertificado() : getTransmissorCte3().getDataCertificado();
	}

	/**
	 * Same version selection as the expiry date, but returns the transmitter's text form of the
	 * validity.
	 */
	public String getValidadeCertificado() throws UnicoMensagemUsuarioException {
		return versao4 ? getTransmissorCte4().getValidadeCertificado() : getTransmissorCte3().getValidadeCertificado();
	}

	public void setListenerProcesso(ListenerProcesso listenerProcesso) {
		this.listenerProcesso = listenerProcesso;
	}

	/**
	 * Ignores null messages and a missing listener, and always passes 0 as the second argument.
	 */
	public void mandarMensagem(String mensagem) {
		if (mensagem != null && this.listenerProcesso != null) {
			this.listenerProcesso.mandarMensagem(mensagem, 0);
		}
	}

	/**
	 * Built once when the class loads from three fixed text parts, each pair joined by two
	 * Util.newLine() calls. Inserting at position 0 of an empty builder has the same effect as
	 * appending.
	 */
	public static final String TEXTO_EMAIL = new StringBuilder()
			.insert(0, XorStringDecoderB.decode(""))
            .append(Util.newLine())
            .append(Util.newLine())
            .append(XorStringDecoderB.decode(""))
            .append(Util.newLine())
            .append(Util.newLine())
            .append(XorStringDecoderB.decode(""))
			.toString();
}
