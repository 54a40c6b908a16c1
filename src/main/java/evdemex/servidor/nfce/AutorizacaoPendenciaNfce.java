/*
 * Runs each NFC-e job for one operation, numbering voidance or cancellation through the same
 * cycle. It records a transmission attempt and commits it, then runs the web-service action inside
 * transmitir. If the result is still unresolved it stores a pendency, otherwise it deletes the
 * pendencies. transmitir catches every Throwable, rolls back and reports the result as pending
 * with the exception. commitAndContinue commits after each step, so each state change persists on
 * its own. A WebServiceNfeIndisponivelException switches the branch to offline contingency, and
 * the synchronized entry points serialize all this work on the single instance.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.sistema.UnicoConsumerRetInterface;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.patches.ReconstroiXmlNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import evdemex.CriarSessao;
import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.funcoes.CancelaNfce;
import evdemex.servidor.nfce.funcoes.ConsultaNfce;
import evdemex.servidor.nfce.funcoes.InutilizarNumeracaoNfce;
import evdemex.servidor.nfce.funcoes.TransmitirNfceContingencia;

import unnamed.XorStringDecoderB;

public class AutorizacaoPendenciaNfce {

	/**
	 * Shared NFC-e transmission log; transmitir writes every caught failure here.
	 */
	private static final PdvLog log = TrnNfceLog.TRN_NFCE;
	
	/**
	 * Eager singleton, so the synchronized methods all lock the same monitor and calls from
	 * different threads run one after another.
	 */
	private static final AutorizacaoPendenciaNfce instance = new AutorizacaoPendenciaNfce();
	
	public static AutorizacaoPendenciaNfce getInstance() {
		return instance;
	}
	
	private AutorizacaoPendenciaNfce() {
	}
	
	/**
	 * Sends a contingency-issued NFC-e for authorization. The result is pending when the
	 * transmission throws, or when the status afterwards is still EMITIDA_EM_CONTIGENCIA or
	 * CONTIGENCIA_REJEITADA.
	 */
	public synchronized void autorizarContigencia(Long id) throws UnicoMensagemUsuarioException {
		Operacao operacao = getOperacao(id);
		Sessao sessao = CriarSessao.get(operacao);
		// The attempt is committed before transmitting, so the rollback transmitir does on failure
		// cannot undo it.
		commitAndContinue(() -> PendenciaNfeRN.getInstance().registrarTransmissao(sessao, operacao));
		RetornoTransmissao retorno = transmitir(
				() -> { new TransmitirNfceContingencia().transmitir(operacao); },
				() -> operacao.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA || operacao.getStatusNfce() == StatusNfce.CONTIGENCIA_REJEITADA
		);
		if (retorno.isPendente()) {
			commitAndContinue(() -> PendenciaNfeRN.getInstance().gravarPendencia(operacao, sessao, retorno.getException()));
			// The status is forced to CONTIGENCIA_REJEITADA unless the web service was unavailable
			// or the status already is that, except once 48 hours have passed since horaFinal.
			// Example: status still EMITIDA_EM_CONTIGENCIA with no exception gives true, so the
			// NFC-e is marked rejected. Web service down and 10 hours old leaves the status
			// unchanged for a later retry.
			boolean naoConsultar = operacao.getStatusNfce() != StatusNfce.CONTIGENCIA_REJEITADA && !isWebServiceIndisponivel(retorno.getException());
			if (naoConsultar || isVenceuPrazoAutorizacao(operacao.getHoraFinal())) {
				operacao.setStatusNfce(StatusNfce.CONTIGENCIA_REJEITADA);
				commitAndContinue(() -> OperacaoRN.getInstance().alterar(operacao, sessao));
			}
			entrarEmContigenciaSeNecessario(retorno.getException(), operacao.getFilial());
		} else {
			commitAndContinue(() -> PendenciaNfeRN.getInstance().excluirPendencias(operacao, sessao));
		}
	}
	
	/**
	 * Loads the voidance record, every NFC-e with its branch, series, number and environment, and
	 * a session for the branch found by the record's branch code, then runs the common voidance
	 * flow.
	 */
	public synchronized void inutilizarNumeracao(Long id) throws UnicoMensagemUsuarioException {
		InutilizacaoNfce inutilizacao = InutilizacaoNfceRN.getInstance().buscarPorId(id);
		inutilizarNumeracao(
				inutilizacao, 
				OperacaoNfceRN.getInstance().buscarListaPorNumeroDocumento(inutilizacao.getFilial(), inutilizacao.getSerie(), inutilizacao.getNumero(), inutilizacao.getTipoAmbiente()),
				Sessao.createSessao(FilialRN.getInstance().buscarPorCodigo(inutilizacao.getFilial()).getId())
		);
	}
	
	/**
	 * Creates the voidance record when none exists and reads it back, so the flow works with the
	 * stored record. If the record exists and is already CONCLUIDA, only the operation is marked
	 * NUMERACAO_INUTILIZADA and its substitute updated, and nothing is transmitted.
	 */
	public synchronized void inutilizarNumeracao(Operacao operacao) throws UnicoMensagemUsuarioException {
		Sessao sessao = CriarSessao.get(operacao);
		InutilizacaoNfce inutilizacao = InutilizacaoNfceRN.getInstance().buscarPorNumero(operacao);
		if (inutilizacao == null) {
			commitAndContinue(() -> InutilizacaoNfceRN.getInstance().gravarInutilizacao(operacao, sessao));
			inutilizacao = InutilizacaoNfceRN.getInstance().buscarPorNumero(operacao);
		} else {
			if (inutilizacao.getSituacaoInutilizacao() == SituacaoInutilizacaoNfce.CONCLUIDA) {
				operacao.setStatusNfce(StatusNfce.NUMERACAO_INUTILIZADA);
				commitAndContinue(() -> { OperacaoRN.getInstance().alterar(operacao, sessao); OperacaoNfceRN.getInstance().alteraNfceSubstituta(operacao, sessao); });
				return;
			}
		}
		inutilizarNumeracao(inutilizacao, OperacaoNfceRN.getInstance().buscarListaPorNumeroDocumento(inutilizacao.getFilial(), inutilizacao.getSerie(), inutilizacao.getNumero(), inutilizacao.getTipoAmbiente()), sessao);
	}

	/**
	 * Clears the NFC-e model, series, number and access key, sets the history text, and saves and
	 * commits at once. No pendency is recorded and nothing is transmitted.
	 */
	public synchronized void cancelarOperacao(Operacao operacao) throws UnicoMensagemUsuarioException {
	    Sessao sessao = CriarSessao.get(operacao);
		operacao.setModeloNfce("");
	    operacao.setSerieNfce("");
	    operacao.setNumeroNfce("");
	    operacao.setChaveAcessoNfce("");
	    operacao.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));
	    OperacaoRN.getInstance().alterar(operacao, sessao);
	    ConnectionSql.commitAndContinue();
	}
	
	/**
	 * When the record's return status is 241, each linked NFC-e in REJEITADA, INUTILIZAR_NUMERACAO
	 * or PROBLEMAS_INUTILIZAR_NUMERACAO is queried first. These queries re-enter synchronized
	 * methods on the same thread, which Java monitors allow.
	 */
	private void inutilizarNumeracao(InutilizacaoNfce inutilizacao, List<Operacao> nfces, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (inutilizacao.getStatusRetorno() == 241) {
			for (Operacao operacao : nfces) {
				if (operacao.getStatusNfce() == StatusNfce.REJEITADA || operacao.getStatusNfce() == StatusNfce.INUTILIZAR_NUMERACAO || operacao.getStatusNfce() == StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO) {
					consultarProblemaAutorizacao(operacao.getId());
				}
			}
			// Se a inutilizacao deixou de existir apos as consultas, nao prossegue
			if (InutilizacaoNfceRN.getInstance().buscarPorId(inutilizacao.getId()) == null) {
				return;
			}
		}
		// The result is pending when the transmission throws or the record has not reached
		// CONCLUIDA.
		commitAndContinue(() -> PendenciaNfeRN.getInstance().registrarTransmissao(sessao, inutilizacao));
		RetornoTransmissao retorno = transmitir(
				() -> { new InutilizarNumeracaoNfce().inutilizaNumeracao(inutilizacao, nfces, sessao); },
				() -> inutilizacao.getSituacaoInutilizacao() != SituacaoInutilizacaoNfce.CONCLUIDA
		);
		if (retorno.isPendente()) {
			PendenciaNfeRN.getInstance().gravarPendencia(inutilizacao, sessao, retorno.getException());
			ConnectionSql.commitAndContinue();
			// Unless the web service was unavailable, linked NFC-e still in REJEITADA or
			// INUTILIZAR_NUMERACAO move to PROBLEMAS_INUTILIZAR_NUMERACAO in one commit. Unlike
			// the other flows, there is no 48-hour check here.
			if (!isWebServiceIndisponivel(retorno.getException())) {
				commitAndContinue(() -> {
					for (Operacao operacao : nfces) {
						if (operacao.getStatusNfce() == StatusNfce.REJEITADA || operacao.getStatusNfce() == StatusNfce.INUTILIZAR_NUMERACAO) {
							operacao.setStatusNfce(StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO);
							OperacaoRN.getInstance().alterar(operacao, sessao);
						}
					}
				});
			}
			entrarEmContigenciaSeNecessario(retorno.getException(), sessao.getFilial().getCodigo());
		} else {
			commitAndContinue(() -> PendenciaNfeRN.getInstance().excluirPendencias(inutilizacao, sessao));
		}
	}
	
	/**
	 * Not synchronized itself; it loads the operation and delegates to the synchronized overload.
	 */
	public void consultarProblemaAutorizacao(Long id) throws UnicoMensagemUsuarioException {
		consultarProblemaAutorizacao(OperacaoRN.getInstance().buscarPorId(id));
	}
	
	/**
	 * Queries an NFC-e's authorization state. The result is pending when the query throws or the
	 * status stays REJEITADA or PROBLEMAS_NA_AUTORIZACAO.
	 */
	public synchronized void consultarProblemaAutorizacao(Operacao operacao) throws UnicoMensagemUsuarioException {
		Sessao sessao = CriarSessao.get(operacao);
		commitAndContinue(() -> PendenciaNfeRN.getInstance().registrarTransmissao(sessao, operacao));
		RetornoTransmissao retorno = transmitir(
				() -> { new ConsultaNfce().consultar(operacao); },
				() -> operacao.getStatusNfce() == StatusNfce.REJEITADA || operacao.getStatusNfce() == StatusNfce.PROBLEMAS_NA_AUTORIZACAO
		);
		if (retorno.isPendente()) {
			commitAndContinue(() -> PendenciaNfeRN.getInstance().gravarPendencia(operacao, sessao, retorno.getException()));

			// The status becomes PROBLEMAS_NA_CONSULTA for any unresolved result except a
			// web-service outage, and after an outage only once 48 hours have passed since
			// horaFinal. If the status is already PROBLEMAS_NA_CONSULTA, the 48-hour branch just
			// rewrites the same value.
			boolean naoConsultar = operacao.getStatusNfce() != StatusNfce.PROBLEMAS_NA_CONSULTA && !isWebServiceIndisponivel(retorno.getException());
			if (naoConsultar || isVenceuPrazoAutorizacao(operacao.getHoraFinal())) {
				operacao.setStatusNfce(StatusNfce.PROBLEMAS_NA_CONSULTA);
				commitAndContinue(() -> OperacaoRN.getInstance().alterar(operacao, sessao));
			}
			entrarEmContigenciaSeNecessario(retorno.getException(), operacao.getFilial());
		} else {
			commitAndContinue(() -> PendenciaNfeRN.getInstance().excluirPendencias(operacao, sessao));
		}
	}
	
	/**
	 * NFC-e awaiting voidance go straight to the voidance flow. Others are queried as in
	 * consultarProblemaAutorizacao, but no status is changed on failure.
	 */
	public synchronized void consultarRetaguarda(Long id) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(id);
		if (operacao.getStatusNfce() == StatusNfce.INUTILIZAR_NUMERACAO || operacao.getStatusNfce() == StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO) {
			inutilizarNumeracao(operacao);
		} else {
			Sessao sessao = CriarSessao.get(operacao);
			commitAndContinue(() -> PendenciaNfeRN.getInstance().registrarTransmissao(sessao, operacao));
			RetornoTransmissao retorno = transmitir(
					() -> { new ConsultaNfce().consultar(operacao); },
					() -> operacao.getStatusNfce() == StatusNfce.REJEITADA || operacao.getStatusNfce() == StatusNfce.PROBLEMAS_NA_AUTORIZACAO
			);
			if (retorno.isPendente()) {
				commitAndContinue(() -> PendenciaNfeRN.getInstance().gravarPendencia(operacao, sessao, retorno.getException()));
				// A thrown failure is stored as a pendency and then surfaced to the caller as a
				// user message. An unresolved status without an exception only leaves the pendency
				// behind.
				if (retorno.getException() != null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
			} else {
				commitAndContinue(() -> PendenciaNfeRN.getInstance().excluirPendencias(operacao, sessao));
			}
			// If the query leaves the operation in INUTILIZAR_NUMERACAO, voidance follows in the
			// same call.
			if (operacao.getStatusNfce() == StatusNfce.INUTILIZAR_NUMERACAO) {
				inutilizarNumeracao(operacao);
			}
		}
	}
	
	public synchronized void consultarNfcePendente(Long id) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(id);
		Sessao sessao = CriarSessao.get(operacao);
		
		Operacao operacaoNfceSubstituta = getNfceSubstituida(operacao, sessao);
		
		// Compares the pending status saved on the origin with the substitute's current status. If
		// they match, the substitute's authorization is queried again.
		if (operacao.getStatusNfcePendente() != operacaoNfceSubstituta.getStatusNfce()) {
			// O status mudou desde a pendencia: apenas atualiza a substituta
			OperacaoNfceRN.getInstance().alteraNfceSubstituta(operacaoNfceSubstituta, sessao);
			ConnectionSql.commitAndContinue();
		} else {
			consultarProblemaAutorizacao(operacaoNfceSubstituta.getId());
		}
	}
	
	/**
	 * Voids the substitute NFC-e's number, creating the substitute first when none exists.
	 */
	public synchronized void inutilizarNfcePendente(Long id) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(id);
		Sessao sessao = CriarSessao.get(operacao);
		inutilizarNumeracao(getNfceSubstituida(operacao, sessao));
	}
	
	/**
	 * Returns the existing substitute, or builds one from the origin and inserts and commits it so
	 * later lookups by id find it.
	 */
	private Operacao getNfceSubstituida(Operacao operacaoOrigem, Sessao sessao) throws UnicoMensagemUsuarioException {
		Operacao operacaoNfceSubstituta = OperacaoNfceRN.getInstance().buscarNfceSubstituida(operacaoOrigem.getId());
		
		if (operacaoNfceSubstituta == null) {
			operacaoNfceSubstituta = OperacaoNfceRN.getInstance().criarOperacaoSubstituida(operacaoOrigem);
			OperacaoRN.getInstance().incluir(operacaoNfceSubstituta, sessao);
			ConnectionSql.commitAndContinue();
		}
		return operacaoNfceSubstituta;
	}
	
	/**
	 * Sends a cancellation event. The result is pending when it throws or the status is not
	 * AUTORIZADO. The ERRO rule mirrors the contingency flow, with the 48 hours counted from the
	 * cancellation's dataHora.
	 */
	public synchronized void autorizarCancelamento(CancelamentoOperacao cancelamento) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(cancelamento.getIdOperacao());
		Sessao sessao = CriarSessao.get(operacao);
		commitAndContinue(() -> PendenciaNfeRN.getInstance().registrarTransmissao(sessao, cancelamento));
		RetornoTransmissao retorno = transmitir(
				() -> { new CancelaNfce().cancelar(operacao, cancelamento); },
				() -> cancelamento.getStatus() != CancelamentoOperacaoStatus.AUTORIZADO
		);
		if (retorno.isPendente()) {
			commitAndContinue(() -> PendenciaNfeRN.getInstance().gravarPendencia(cancelamento, sessao, retorno.getException()));
			boolean naoConsultar = cancelamento.getStatus() != CancelamentoOperacaoStatus.ERRO && !isWebServiceIndisponivel(retorno.getException());
			if (naoConsultar || isVenceuPrazoAutorizacao(cancelamento.getDataHora())) {
				cancelamento.setStatus(CancelamentoOperacaoStatus.ERRO);
				commitAndContinue(() -> CancelamentoOperacaoRN.getInstance().alterar(cancelamento, sessao));
			}
			entrarEmContigenciaSeNecessario(retorno.getException(), sessao.getCodigoFilial());
		} else {
			commitAndContinue(() -> PendenciaNfeRN.getInstance().excluirPendencias(cancelamento, sessao));
		}
	}
	
	/**
	 * Not synchronized; it loads the cancellation and delegates to the synchronized method.
	 */
	public void autorizarCancelamentoPendente(Long id) throws UnicoMensagemUsuarioException {
		autorizarCancelamento(CancelamentoOperacaoRN.getInstance().buscarPorId(id));
	}
	
	/**
	 * V3 operations are rebuilt before use; every other version is returned as loaded.
	 */
	private Operacao getOperacao(Long id) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(id);
		if (operacao.getVersaoNfce() == VersaoLayoutNfe.V3) {
			return reconstruirParaVersao4(operacao);
		} else {
			return operacao;
		}
	}
	
	/**
	 * The argument is not returned. The operation is read again after the commit, so the caller
	 * gets the stored, rebuilt data.
	 */
	private Operacao reconstruirParaVersao4(Operacao operacao) throws UnicoMensagemUsuarioException {
		// Reconstroi o XML da operacao e recarrega a operacao do banco
		new ReconstroiXmlNfce().reconstruir(Collections.singletonList(operacao.getId()));
		ConnectionSql.commitAndContinue();

		return OperacaoRN.getInstance().buscarPorId(operacao.getId());
	}
	
	/**
	 * Only an unavailable web service switches the branch to offline contingency; other failures,
	 * or a null exception, leave the branch as it is.
	 */
	private void entrarEmContigenciaSeNecessario(Throwable excecao, String codigoFilial) {
		if (isWebServiceIndisponivel(excecao)) {
			log.debug(XorStringDecoderB.decryptWithFixedKey(""), codigoFilial, XorStringDecoderB.decryptWithFixedKey(""), FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
			StatusPdvFilialHelper.alterarParaContigencia(codigoFilial);
		}
	}
	
	/**
	 * Uses the absolute difference, so a horaFinal ahead of the current time counts the same way.
	 * Example: a 47-hour difference returns false and a 48-hour difference returns true.
	 */
	private boolean isVenceuPrazoAutorizacao(LocalDateTime horaFinal) {
		long horas = Math.abs(Util.getDiferencaEmHoras(horaFinal, DataHoraFactory.getDataHora()));
		return horas >= 48;
	}
	
	/**
	 * Returns false for null, because instanceof is false on null.
	 */
	private boolean isWebServiceIndisponivel(Throwable excecao) {
		return excecao instanceof WebServiceNfeIndisponivelException;
	}
	
	/**
	 * If acao completes, pendente is verificacao's answer with no exception. Any Throwable from
	 * either, Errors included, is logged, the open transaction is rolled back and the result is
	 * reported as pending with the exception. The rollback only reaches back to the last commit,
	 * which is why callers commit the transmission record first.
	 */
	private RetornoTransmissao transmitir(UnicoConsumerInterface acao, UnicoConsumerRetInterface<Boolean> verificacao) {
		try {
			acao.consumir();
			return new RetornoTransmissao(verificacao.consumir(), null);
		} catch (Throwable e) {
			log.erro(e);
			ConnectionSql.rollbackAndContinue();
			return new RetornoTransmissao(true, e);
		}
	}
	
	/**
	 * An exception propagates before the commit, so a failing action leaves its work uncommitted.
	 */
	private void commitAndContinue(UnicoConsumerInterface acao) throws UnicoMensagemUsuarioException {
		// Wrapper que roda o action e depois commita.
		// Roda sem try/catch e as exceptions sao encaminhadas.
		acao.consumir();
		ConnectionSql.commitAndContinue();
	}
	
	/**
	 * pendente true means unresolved; exception stays null unless acao or verificacao threw.
	 */
	private static class RetornoTransmissao {
		private boolean pendente;
		private Throwable exception;
		
		public RetornoTransmissao(boolean pendente, Throwable exception) {
			this.pendente = pendente;
			this.exception = exception;
		}

		public boolean isPendente() {
			return pendente;
		}
		
		public Throwable getException() {
			return exception;
		}
	}

}
