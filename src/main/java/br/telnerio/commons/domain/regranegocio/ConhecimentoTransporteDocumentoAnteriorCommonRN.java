/*
 * Business rules for previous documents, which are keyed by their emitter and not by the
 * conhecimento. Both methods go to ConhecimentoTransporteDocumentoAnteriorCommonDAO, and
 * ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN calls them to load and delete each
 * emitter's documents.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoTransporteDocumentoAnteriorCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;

import java.util.List;

public class ConhecimentoTransporteDocumentoAnteriorCommonRN extends AbstractRegraNegocio<ConhecimentoTransporteDocumentoAnterior, ConhecimentoTransporteDocumentoAnteriorCommonDAO> {

	public ConhecimentoTransporteDocumentoAnteriorCommonRN() {
		super(new ConhecimentoTransporteDocumentoAnteriorCommonDAO());
	}
	
	public ConhecimentoTransporteDocumentoAnteriorCommonRN(ConhecimentoTransporteDocumentoAnteriorCommonDAO dao) {
		super(dao);
	}

	public static ConhecimentoTransporteDocumentoAnteriorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoTransporteDocumentoAnteriorCommonRN.class);
	}

	/**
	 * Removes the documents of one emitter; the emitter RN calls this before it deletes the
	 * emitter itself.
	 */
	public void excluirPorIdEmissor(Sessao sessao, Long idEmissor) {
		getDao().excluirPorIdEmissor(sessao, idEmissor);
	}
	
	public List<ConhecimentoTransporteDocumentoAnterior> buscarListaPorIdEmissor(Long idEmissor) {
		return getDao().buscarListaPorIdEmissor(idEmissor);
	}
}
