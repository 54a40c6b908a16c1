/*
 * Business rules for NCM MVA rows by state, delegating storage to NcmMVAEstadoCommonDAO.
 * NcmCommonRN calls excluirPorNcm and incluir here to replace an NCM's rows on save.
 * buscarPorOrigemDestino finds the row for a trade by assigning the branch and the other party to
 * origin and destination.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.NcmMVAEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NcmMVAEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.util.List;

public class NcmMVAEstadoCommonRN extends AbstractRegraNegocio<NcmMVAEstado, NcmMVAEstadoCommonDAO> {

	public NcmMVAEstadoCommonRN() {
		super(new NcmMVAEstadoCommonDAO());
	}

	public NcmMVAEstadoCommonRN(NcmMVAEstadoCommonDAO dao) {
		super(dao);
	}

	public void excluirPorNcm(Sessao sessao, Long idNcm) {
		getDao().excluirPorNcm(sessao, idNcm);
	}

	public static NcmMVAEstadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NcmMVAEstadoCommonRN.class);
	}

	public List<NcmMVAEstado> buscarPorNcm(Long idNcm) {
		return getDao().buscarListaPorNcm(idNcm);
	}

	/**
	 * The participant's state is resolved from its code, and when no state is found, a null state
	 * id is passed on to the DAO. Only SAIDA takes the first branch; every other note type takes
	 * the swapped assignment. A null tipoNotaFiscal throws NullPointerException at equals.
	 */
	public NcmMVAEstado buscarPorOrigemDestino(Filial filial, Long idNcm, Long idIncentivoFiscalParticipante,
	        String codigoEstadoParticipante, TipoNotaFiscal tipoNotaFiscal, Long idNaturezaOperacao) {
		Estado estadoParticipante = EstadoCommonRN.getInstance().buscarPorCodigo(codigoEstadoParticipante);
		Long idEstadoParticipante = (estadoParticipante != null ? estadoParticipante.getId() : null);

		Long idIncentivoFiscalOrigem;
		Long idEstadoOrigem;
		Long idIncentivoFiscalDestino;
		Long idEstadoDestino;

		// On outgoing notes the branch is the origin; otherwise it is the destination
		if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
			idIncentivoFiscalOrigem = filial.getIdIncentivofiscal();
			idEstadoOrigem = filial.getIdEstado();
			idIncentivoFiscalDestino = idIncentivoFiscalParticipante;
			idEstadoDestino = idEstadoParticipante;
		} else {
			idIncentivoFiscalDestino = filial.getIdIncentivofiscal();
			idEstadoDestino = filial.getIdEstado();
			idIncentivoFiscalOrigem = idIncentivoFiscalParticipante;
			idEstadoOrigem = idEstadoParticipante;
		}
		// idNcm and idNaturezaOperacao pass through unchanged, alongside the four resolved origin
		// and destination values.
		return getDao().buscarPorOrigemDestino(idNcm, idIncentivoFiscalOrigem, idEstadoOrigem, idIncentivoFiscalDestino, idEstadoDestino, idNaturezaOperacao);
	}

}
