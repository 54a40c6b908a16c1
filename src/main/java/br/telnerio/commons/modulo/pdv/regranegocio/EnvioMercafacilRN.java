/*
 * Keeps one pending-send record per operation and Mercafacil endpoint. The addPendencia variants
 * create the record or reset an existing one to pending, and concluirEnvio marks it sent with a
 * timestamp and the request id. removerCancelaPromocao deletes the promotion-cancel record. The
 * buscar methods expose lookups, including the pending records for a list of branches.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.EnvioMercafacilDAO;

import java.time.LocalDateTime;
import java.util.List;

public class EnvioMercafacilRN extends AbstractRegraNegocio<EnvioMercafacil, EnvioMercafacilDAO> {
	private static final EnvioMercafacilRN instance = new EnvioMercafacilRN();

	public static EnvioMercafacilRN getInstance() {
		return instance;
	}

	public EnvioMercafacilRN() {
		super(new EnvioMercafacilDAO());
	}

	/**
	 * Expects the record to exist already, normally created by addPendencia, since the lookup
	 * result is used directly. The date and timestamp come from a single clock read.
	 */
	public void concluirEnvio(Sessao sessao, Long idOperacao, EndPointMercafacil endPoint, String requestId)
			throws UnicoMensagemUsuarioException {
		LocalDateTime dataHora = DataHoraFactory.getDataHora();
		EnvioMercafacil envio = getDao().buscarPorEndPoint(idOperacao, endPoint);
		envio.setPendente(false);
		envio.setData(dataHora.toLocalDate());
		envio.setDataHora(dataHora);
		envio.setRequestId(requestId);

		alterar(envio, sessao);
	}

	/**
	 * Works as an upsert keyed by operation and endpoint, so repeated calls leave a single record.
	 * Resetting clears the date, timestamp and request id so the record looks unsent again.
	 */
	public void addPendencia(Sessao sessao, Long idOperacao, EndPointMercafacil endPoint)
			throws UnicoMensagemUsuarioException {
		EnvioMercafacil envio = getDao().buscarPorEndPoint(idOperacao, endPoint);
		if (envio == null) {
			envio = new EnvioMercafacil();
			envio.setIdOperacao(idOperacao);
			// The branch is taken from the session only when the record is created; a reset keeps
			// the branch already stored.
			envio.setIdFilial(sessao.getIdFilial());
			envio.setEndPoint(endPoint);
			envio.setPendente(true);

			incluir(envio, sessao);
		} else {
			envio.setPendente(true);
			envio.setData(null);
			envio.setDataHora(null);
			envio.setRequestId("");

			alterar(envio, sessao);
		}
	}

	/**
	 * Same upsert as addPendencia, fixed to the RESPONDER_MENAGEM endpoint. It also stores the tag
	 * and input value, and on a reset the new values replace the old ones.
	 */
	public void addPendenciaMensagem(Sessao sessao, Long idOperacao, String tagMensagem, String inputValueMensagem)
			throws UnicoMensagemUsuarioException {
		EnvioMercafacil envio = getDao().buscarPorEndPoint(idOperacao, EndPointMercafacil.RESPONDER_MENAGEM);
		if (envio == null) {
			envio = new EnvioMercafacil();
			envio.setIdOperacao(idOperacao);
			envio.setIdFilial(sessao.getIdFilial());
			envio.setEndPoint(EndPointMercafacil.RESPONDER_MENAGEM);
			envio.setPendente(true);
			envio.setTagMensagem(tagMensagem);
			envio.setInputValueMensagem(inputValueMensagem);

			incluir(envio, sessao);
		} else {
			envio.setPendente(true);
			envio.setTagMensagem(tagMensagem);
			envio.setInputValueMensagem(inputValueMensagem);
			envio.setData(null);
			envio.setDataHora(null);
			envio.setRequestId("");

			alterar(envio, sessao);
		}
	}

	/**
	 * Deletes the CANCELAR_PROMOCAO record of the operation if one exists; otherwise it does
	 * nothing.
	 */
	public void removerCancelaPromocao(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
		EnvioMercafacil envio = getDao().buscarPorEndPoint(idOperacao, EndPointMercafacil.CANCELAR_PROMOCAO);
		if (envio != null) {
			excluir(envio, sessao);
		}
	}

	public EnvioMercafacil buscarPorEndPoint(Long idOperacao, EndPointMercafacil endPoint) {
		return getDao().buscarPorEndPoint(idOperacao, endPoint);
	}

	public List<EnvioMercafacil> buscarListaPorIdOperacao(Long idOperacao) {
		return getDao().buscarListaPorIdOperacao(idOperacao);
	}

	public List<EnvioMercafacil> buscarListaPendentes(List<Filial> filiais) {
		return getDao().buscarListaPendentes(filiais);
	}
}
