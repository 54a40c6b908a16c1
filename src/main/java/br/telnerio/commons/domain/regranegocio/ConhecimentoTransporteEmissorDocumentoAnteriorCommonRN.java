/*
 * Manages the emitters of previous documents for a conhecimento, together with the documents each
 * emitter owns. Reading, deleting and inserting each work on two levels. The emitter rows go
 * through this class and ConhecimentoTransporteEmissorDocumentoAnteriorCommonDAO. Each emitter's
 * document list goes through ConhecimentoTransporteDocumentoAnteriorCommonRN, keyed by the emitter
 * id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoTransporteEmissorDocumentoAnteriorCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEmissorDocumentoAnterior;

import java.util.List;

public class ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN extends AbstractRegraNegocio<ConhecimentoTransporteEmissorDocumentoAnterior, ConhecimentoTransporteEmissorDocumentoAnteriorCommonDAO> {

	public ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN() {
		super(new ConhecimentoTransporteEmissorDocumentoAnteriorCommonDAO());
	}
	
	public ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN(ConhecimentoTransporteEmissorDocumentoAnteriorCommonDAO dao) {
		super(dao);
	}

	public static ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.class);
	}
	
	/**
	 * Runs one document query per emitter, so three emitters mean four queries in all; the DAO's
	 * list must not be null.
	 */
	public List<ConhecimentoTransporteEmissorDocumentoAnterior> buscarListaComDocumentosPorIdConhecimento(Long idConhecimento) {
		List<ConhecimentoTransporteEmissorDocumentoAnterior> listaEmissorDocumento = getDao().buscarListaPorIdConhecimento(idConhecimento);
		for(ConhecimentoTransporteEmissorDocumentoAnterior ed: listaEmissorDocumento) {
			List<ConhecimentoTransporteDocumentoAnterior> listaDocumentosAnteriores = ConhecimentoTransporteDocumentoAnteriorCommonRN.getInstance().buscarListaPorIdEmissor(ed.getId());
			
			ed.setDocumentosAnteriores(listaDocumentosAnteriores);
		}
		
		return listaEmissorDocumento;
	}

	/**
	 * Each emitter's documents are deleted before the emitter, so no document is left referring to
	 * a removed emitter.
	 */
	public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) throws UnicoMensagemUsuarioException {
		List<ConhecimentoTransporteEmissorDocumentoAnterior> lista = getDao().buscarListaPorIdConhecimento(idConhecimento);
		
		for(ConhecimentoTransporteEmissorDocumentoAnterior ed: lista) {
			ConhecimentoTransporteDocumentoAnteriorCommonRN.getInstance().excluirPorIdEmissor(sessao, ed.getId());
			excluir(ed, sessao);
		}
	}

	/**
	 * lista must not be null, and neither may any emitter's getDocumentosAnteriores.
	 */
	public void incluirLista(final Sessao sessao, final Long idConhecimento, final List<ConhecimentoTransporteEmissorDocumentoAnterior> lista) throws UnicoMensagemUsuarioException {
		for (ConhecimentoTransporteEmissorDocumentoAnterior dan : lista) {
			dan.setIdConhecimentoTransporte(idConhecimento);

			// The emitter has to be inserted first, because the id returned by incluir becomes the
			// parent key set on each of its documents.
			final Long idConhecimentoEmissorDocAnt = incluir(dan, sessao);

			for (ConhecimentoTransporteDocumentoAnterior ct : dan.getDocumentosAnteriores()) {
				ct.setIdConhecEmissorDocAnterior(idConhecimentoEmissorDocAnt);
				ConhecimentoTransporteDocumentoAnteriorCommonRN.getInstance().incluir(ct, sessao);
			}
		}
	}
}
