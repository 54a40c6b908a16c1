/*
 * Cancels an issued NFC-e by sending a cancellation event through a TransmissorNfeLocal and
 * recording the result. Each public entry point finds the Operacao and a transmitter. All of them
 * except the one that takes an existing CancelamentoOperacao first store and commit a cancellation
 * request. Every entry point then runs the private cancelar, which builds the event, transmits it
 * and updates the stored records. If the event is accepted, the operation, any linked order, the
 * cancellation record, the substitute NFC-e and the sale are updated and committed together.
 * Otherwise a status query may already report the cancellation, or the record is marked rejected.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.UUID;

import evdemex.CriarSessao;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;
import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.TransmissorNfceUtil;

import unnamed.XorStringDecoderB;

public class CancelaNfce {

	/**
	 * Shared NFC-e transmission logger; the private cancelar traces each step through it,
	 * including the elapsed time of the send.
	 */
	private final PdvLog log = TrnNfceLog.TRN_NFCE;

	/**
	 * Finds the operation by branch, document number and series, limited to the branch's
	 * configured NFC-e environment, so a document from the other environment is not found and
	 * raises a user-facing exception.
	 */
	public RetornoCancelamento cancelar(String filial, String numero, String serie, String usuario, String justificativa) throws UnicoMensagemUsuarioException {
		Filial filialNfce = FilialRN.getInstance().buscarPorCodigo(filial);
		Operacao operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(filial, numero, serie, filialNfce.getParametroNfceSat().getTipoAmbienteNfce());
		if (operacao == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numero + XorStringDecoderB.decode(""));

		// The transmitter follows the operation's own layout version, not a fixed one.
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(filial, operacao.getVersaoNfce());

		// The request is stored and committed before anything is sent, so it persists even if
		// transmission fails.
		CancelamentoOperacao cancelamentoOperacao = gravarCancelamentoCommit(operacao, usuario, justificativa);

		return cancelar(operacao, cancelamentoOperacao, transmissor);
	}

	/**
	 * Finds the operation by UUID and takes the branch for the transmitter from the operation
	 * itself.
	 */
	public RetornoCancelamento cancelar(UUID uuid, String usuario, String justificativa) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarPorUUID(uuid);
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(operacao.getFilial(), operacao.getVersaoNfce());

		CancelamentoOperacao cancelamentoOperacao = gravarCancelamentoCommit(operacao, usuario, justificativa);

		return cancelar(operacao, cancelamentoOperacao, transmissor);
	}

	/**
	 * Reuses an already stored cancellation record as it is; no request is written or committed
	 * here before sending.
	 */
	public RetornoCancelamento cancelar(Operacao operacao, CancelamentoOperacao cancelamentoOperacao) throws UnicoMensagemUsuarioException {
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(operacao.getFilial(), operacao.getVersaoNfce());
		return cancelar(operacao, cancelamentoOperacao, transmissor);
	}

	/**
	 * The caller supplies the transmitter, as CancelaNfceDav does with a V4 one.
	 */
	public RetornoCancelamento cancelar(Operacao operacao, String usuario, String justificativa, TransmissorNfeLocal transmissor) throws UnicoMensagemUsuarioException {
		CancelamentoOperacao cancelamentoOperacao = gravarCancelamentoCommit(operacao, usuario, justificativa);
		return cancelar(operacao, cancelamentoOperacao, transmissor);
	}

	/**
	 * Returns the stored cancellation result for the operation, or the cancellation found by a
	 * status query. Throws WebServiceNfeIndisponivelException when the send or the query fails, or
	 * when the lot status is 108 or 109.
	 */
	private RetornoCancelamento cancelar(Operacao operacao, CancelamentoOperacao cancelamentoOperacao, TransmissorNfeLocal transmissor) throws UnicoMensagemUsuarioException {
		log.traco();
		log.info(XorStringDecoderB.decode(""));
		log.info(XorStringDecoderB.decode(""), operacao.getFilial(), XorStringDecoderB.decode(""), operacao.getPdv(), XorStringDecoderB.decode(""), operacao.getData(), XorStringDecoderB.decode(""), operacao.getUuid());
		log.info(XorStringDecoderB.decode(""), operacao.getFormaEmissaoNfce(), XorStringDecoderB.decode(""), operacao.getTipoAmbienteNfce());
		log.info(XorStringDecoderB.decode(""), operacao.getChaveAcessoNfce());
		log.info(XorStringDecoderB.decode(""), operacao.getSerieNfce(), XorStringDecoderB.decode(""), operacao.getNumeroNfce(), operacao.getVersaoNfce());
		log.info(XorStringDecoderB.decode(""), cancelamentoOperacao.getJustificativa());

		// The branch and its state are read again because the event needs the CNPJ and the state's
		// IBGE code; a missing branch or state stops the process before anything is sent.
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		if (filial == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + operacao.getFilial() + XorStringDecoderB.decode(""));

		Estado estado = EstadoRN.getInstance().buscarPorCodigo(filial.getEstado());
		if (estado == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filial.getEstado() + XorStringDecoderB.decode(""));

		// Plain cancellation is the default; the check below switches it to substitution when the
		// operation has a substitute id.
		TipoEventoNFE tipoEvento = TipoEventoNFE.CANCELAMENTO;

		DetalheEventoNFE detalheEventoNFE = new DetalheEventoNFE();
		detalheEventoNFE.setProtocolo(operacao.getNumeroProtocoloNfce());
		detalheEventoNFE.setJustificativa(cancelamentoOperacao.getJustificativa());

		// NFC-e com substituta: envia o evento de cancelamento por substituicao
		if (!Util.longNullOuZero(operacao.getIdNfceSubstituta())) {
			// The substitute is loaded by id only for its access key; the author code reuses the
			// state's IBGE code.
			Operacao nfceSubstituta = OperacaoRN.getInstance().buscarPorId(operacao.getIdNfceSubstituta());
			tipoEvento = TipoEventoNFE.CANCELAMENTO_SUBSTITUICAO;
			detalheEventoNFE.setCodigoAutor(estado.getCodigoIbge().toString());
			detalheEventoNFE.setTipoAutor("");
			detalheEventoNFE.setVersaoAplicativo(operacao.getVersaoEvdeMex());
			detalheEventoNFE.setChaveAcessoSubstituta(nfceSubstituta.getChaveAcessoNfce());
		}
		
		// Must come after the substitution check, because the description follows whichever event
		// type was finally chosen.
		detalheEventoNFE.setDescricaoEvento(tipoEvento.getDescricao());

		InformacaoEventoNFE informacaoEvento = new InformacaoEventoNFE();
		// The sequence is fixed at 1, and the Id below ends with the same 1 passed through
		// Util.zeroEsquerda(1, 2), so the two must change together.
		informacaoEvento.setSequenciaEvento(1);
		informacaoEvento.setChaveAcessoNfe(operacao.getChaveAcessoNfce());
		informacaoEvento.setCnpj(filial.getCnpj());
		informacaoEvento.setOrgao(estado.getCodigoIbge().toString());
		informacaoEvento.setTipoAmbiente(operacao.getTipoAmbienteNfce());
		informacaoEvento.setTipoEvento(tipoEvento.getId());
		informacaoEvento.setDataHoraEvento(DataHoraFactory.getDataHora());
		informacaoEvento.setDetalheEventoNFE(detalheEventoNFE);
		// The Id joins a prefix, the event type id, the access key and the sequence.
		informacaoEvento.setId(XorStringDecoderB.decode("") + tipoEvento.getId() + operacao.getChaveAcessoNfce() + Util.zeroEsquerda(1, 2));

		EnvioEventoNFE envioEventoNFE = new EnvioEventoNFE();
		envioEventoNFE.setLote("");
		envioEventoNFE.setEvento(new EventoNFE(informacaoEvento));

		RetornoEnvioEventoNFE retornoEvento;
		try {
			final long ini = System.currentTimeMillis();
			log.info(XorStringDecoderB.decode(""));
			retornoEvento = transmissor.recepcaoEvento(envioEventoNFE, false);
			log.info(XorStringDecoderB.decode(""), System.currentTimeMillis() - ini);
		} catch (UnicoTimeOutException | UnicoMensagemUsuarioException e) {
			log.info(e);
			gravarCancelamentoComoPendente(cancelamentoOperacao, operacao);
			throw new WebServiceNfeIndisponivelException(XorStringDecoderB.decode(""), "", e);
		}

		// The lot status and motive are stored first. When the response carries an event return,
		// its status and motive overwrite them, so the record keeps the most specific result, cut
		// to 200 characters.
		int status = retornoEvento.getStatusEvento(); // status do retorno do lote
		String motivo = retornoEvento.getMotivo(); // motivo do retorno do lote
		int statusInformacao = 0; // status do retorno do evento
		String motivoInformacao = ""; // motivo do retorno do evento

		cancelamentoOperacao.setStatusRetorno(status);
		cancelamentoOperacao.setMensagemRetorno(Util.left(motivo, 200));
		
		if (retornoEvento.getRetornoEvento() != null) {
			statusInformacao = retornoEvento.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
			motivoInformacao = retornoEvento.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
			cancelamentoOperacao.setStatusRetorno(statusInformacao);
			cancelamentoOperacao.setMensagemRetorno(Util.left(motivoInformacao, 200));
		}

		log.info(XorStringDecoderB.decode(""), status);
		log.info(XorStringDecoderB.decode(""), motivo);
		log.info(XorStringDecoderB.decode(""), statusInformacao);
		log.info(XorStringDecoderB.decode(""), motivoInformacao);

		// Lot status 108 or 109 aborts here; unlike the send-failure path, the record is neither
		// updated in the database nor committed, so the status set above stays only in memory.
		if (status == 108 || status == 109)
			throw new WebServiceNfeIndisponivelException(XorStringDecoderB.decode(""), status + XorStringDecoderB.decode("") + motivoInformacao);

		// Session built from the record's user and branch; all writes below use it.
		Sessao sessao = CriarSessao.get(cancelamentoOperacao.getUsuario(), cancelamentoOperacao.getFilial());

		// Only lot status 128 together with event status 135 counts as accepted. statusInformacao
		// can only be 135 when the event return was present, so the chained getters below cannot
		// meet a null return.
		if (status == 128 && statusInformacao == 135) {
			LocalDateTime dataHoraProtocolo = retornoEvento.getRetornoEvento().getInformacaoRetornoEvento().getDataHoraEvento();
			String numeroProtocolo = retornoEvento.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo();
			EventoNfeDistribuicao eventoNfeDistribuicao = new EventoNfeDistribuicao();
			eventoNfeDistribuicao.setEvento(retornoEvento.getEnvioEventoAssinado().getEvento());
			eventoNfeDistribuicao.setRetornoEvento(retornoEvento.getRetornoEvento());
			// The XML pairs the signed event with its return, encoded in UTF-8, and the same bytes
			// are stored on both the cancellation record and the operation.
			byte[] xml = XStreamUtil.toXml(eventoNfeDistribuicao, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8);

			cancelamentoOperacao.setDataHoraTransmissao(dataHoraProtocolo.toString());
			cancelamentoOperacao.setNumeroProtocolo(numeroProtocolo);
			cancelamentoOperacao.setXmlAutorizado(xml);
			cancelamentoOperacao.setStatus(CancelamentoOperacaoStatus.AUTORIZADO);
			// Replication is 3 for a local operation and 2 otherwise, the same rule as in
			// gravarCancelamentoComoPendente.
			cancelamentoOperacao.setReplicacao(operacao.isOperacaoLocal() ? 3 : 2);

			operacao.setCancelado(true);
			operacao.setCanceladoData(dataHoraProtocolo);
			operacao.setCanceladoUsuario(cancelamentoOperacao.getUsuario());
			operacao.setHistorico(cancelamentoOperacao.getJustificativa());
			operacao.setStatusNfce(StatusNfce.CANCELADA);
			operacao.setXmlNfceCancelamento(xml);
			operacao.setNumeroProtocoloCancelamento(numeroProtocolo);
			operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR_CANCELAMENTO);

			// A linked order found by buscarRps gets the same cancelled flag, date, user and
			// justification as the operation.
			Operacao operacaoPedido = OperacaoRN.getInstance().buscarRps(operacao);
			if (operacaoPedido != null) {
				operacaoPedido.setCancelado(true);
				operacaoPedido.setCanceladoData(dataHoraProtocolo);
				operacaoPedido.setCanceladoUsuario(cancelamentoOperacao.getUsuario());
				operacaoPedido.setHistorico(cancelamentoOperacao.getJustificativa());
				OperacaoRN.getInstance().alterar(operacaoPedido, sessao);
			}

			// Atualizar operação
			OperacaoRN.getInstance().alterar(operacao, sessao);

			// Atualizar cancelamento da operação
			CancelamentoOperacaoRN.getInstance().alterar(cancelamentoOperacao, sessao);

			// Atualizar NFC-e substituta
			OperacaoNfceRN.getInstance().alteraNfceSubstituta(operacao, sessao);

			// Atualizar venda NFC-e
			VendaNfceRN.getInstance().atualizarAutorizacao(operacao, sessao);

			// One commit after all five updates, so none of the changes in this branch is
			// committed before this point.
			ConnectionSql.commitAndContinue();
			
		} else {
			try {
				// For any other answer, the NFC-e state is queried. If the query already reports a
				// cancellation, that result is returned at once and the record is neither marked
				// rejected nor committed here. If the query fails, the record is marked pending
				// and the exception is rethrown.
				RetornoAutorizacao retornoAutorizacao = new ConsultaNfce().consultar(operacao, transmissor);
				if (retornoAutorizacao != null && retornoAutorizacao.getCancelamento() != null && retornoAutorizacao.getCancelamento().isCancelado())
					return retornoAutorizacao.getCancelamento();
			} catch (WebServiceNfeIndisponivelException e) {
				gravarCancelamentoComoPendente(cancelamentoOperacao, operacao);
				throw e;
			}

			// The signed envelope is logged for diagnosis, then the record is marked REJEITADO and
			// committed.
			String xml = XStreamUtil.toXml(retornoEvento.getEnvioEventoAssinado(), false, EnvioEventoNFE.class);
			log.info(XorStringDecoderB.decode(""), xml);
			cancelamentoOperacao.setStatus(CancelamentoOperacaoStatus.REJEITADO);
			CancelamentoOperacaoRN.getInstance().alterar(cancelamentoOperacao, sessao);
			ConnectionSql.commitAndContinue();
		}

		log.info(XorStringDecoderB.decode(""));
		// The result is read back from the stored records by operation id, so it reflects what was
		// committed.
		return CancelamentoOperacaoRN.getInstance().getRetornoCancelamento(operacao.getId());
	}

	/**
	 * Commits the request at once so that it survives a failed send that follows.
	 */
	private CancelamentoOperacao gravarCancelamentoCommit(Operacao operacao, String usuario, String justificativa) throws UnicoMensagemUsuarioException {
		// Primeiro gravamos o pedido do cancelamento
		CancelamentoOperacao cancelamentoOperacao = gravarCancelamento(operacao, usuario, justificativa);
		ConnectionSql.commitAndContinue();
		return cancelamentoOperacao;
	}

	/**
	 * Reuses the operation's existing cancellation record, if there is one, so repeated requests
	 * update one row instead of adding another; a null id means include, otherwise alter. Does not
	 * commit, so a direct caller must commit itself.
	 */
	public CancelamentoOperacao gravarCancelamento(Operacao operacao, String usuario, String justificativa) throws UnicoMensagemUsuarioException {
		CancelamentoOperacao cancelamentoOperacao = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacao.getId());
		if (cancelamentoOperacao == null)
			cancelamentoOperacao = new CancelamentoOperacao();

		// Gravar pedido de cancelamento da NFC-e
		LocalDateTime dataHora = DataHoraFactory.getDataHora();
		cancelamentoOperacao.setIdOperacao(operacao.getId());
		cancelamentoOperacao.setModelo(operacao.getModeloNfce());
		cancelamentoOperacao.setFilial(operacao.getFilial());
		cancelamentoOperacao.setTipoAmbiente(operacao.getTipoAmbienteNfce());
		cancelamentoOperacao.setUsuario(usuario);
		cancelamentoOperacao.setData(dataHora.toLocalDate());
		cancelamentoOperacao.setDataHora(dataHora);
		cancelamentoOperacao.setJustificativa(justificativa);
		// A substitution starts PENDENTE with a deadline of seven days after the operation's end
		// time; a plain cancellation starts AUTORIZANDO with thirty minutes, for example an end
		// time of 10:00 gives 10:30.
		if (!Util.longNullOuZero(operacao.getIdNfceSubstituta())) {
			cancelamentoOperacao.setSubstituicao(true);
			cancelamentoOperacao.setStatus(CancelamentoOperacaoStatus.PENDENTE);
			cancelamentoOperacao.setPrazoCancelamento(operacao.getHoraFinal().plusDays(7));
		} else {
			cancelamentoOperacao.setStatus(CancelamentoOperacaoStatus.AUTORIZANDO);
			cancelamentoOperacao.setPrazoCancelamento(operacao.getHoraFinal().plusMinutes(30));
		}

		Sessao sessao = CriarSessao.get(cancelamentoOperacao.getUsuario(), cancelamentoOperacao.getFilial());
		if (cancelamentoOperacao.getId() == null)
			CancelamentoOperacaoRN.getInstance().incluir(cancelamentoOperacao, sessao);
		else
			CancelamentoOperacaoRN.getInstance().alterar(cancelamentoOperacao, sessao);

		return cancelamentoOperacao;
	}

	/**
	 * Commits at once because the callers throw right after this call, and the pending state must
	 * persist despite that exception.
	 */
	private void gravarCancelamentoComoPendente(CancelamentoOperacao cancelamentoOperacao, Operacao operacao) throws UnicoMensagemUsuarioException {
		Sessao sessao = CriarSessao.get(cancelamentoOperacao.getUsuario(), cancelamentoOperacao.getFilial());

		cancelamentoOperacao.setStatus(CancelamentoOperacaoStatus.PENDENTE);
		cancelamentoOperacao.setReplicacao(operacao.isOperacaoLocal() ? 3 : 2);
		CancelamentoOperacaoRN.getInstance().alterar(cancelamentoOperacao, sessao);
		ConnectionSql.commitAndContinue();
	}
}
