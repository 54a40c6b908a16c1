/*
 * Business rules for the other documents attached to a conhecimento. Delete and list by parent id
 * go straight to ConhecimentoOutrosDocumentosCommonDAO, and incluirLista inserts a batch tied to
 * one parent.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoOutrosDocumentosCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoOutrosDocumentos;

import java.util.List;

public class ConhecimentoOutrosDocumentosCommonRN extends AbstractRegraNegocio<ConhecimentoOutrosDocumentos, ConhecimentoOutrosDocumentosCommonDAO> {

	public ConhecimentoOutrosDocumentosCommonRN() {
		super(new ConhecimentoOutrosDocumentosCommonDAO());
	}
	
	public ConhecimentoOutrosDocumentosCommonRN(ConhecimentoOutrosDocumentosCommonDAO dao) {
		super(dao);
	}

	public void excluirPorIdConhecimento(Sessao sessao, Long IdConhec) {
		getDao().excluirPorIdConhecimento(sessao,IdConhec);
	}
	
	public List<ConhecimentoOutrosDocumentos> buscaListaPorConhecimento(Long idConhecimento) {
		return getDao().buscaListaPorConhecimento(idConhecimento);
	}
	
	/**
	 * Does nothing for a null list. For each document it sets idConhecimentoTransporte to IdConhec
	 * and then calls the inherited incluir, so every new row points at that conhecimento. Items
	 * are handled in list order, and an exception from incluir leaves the later items unprocessed.
	 */
	public void incluirLista(Sessao sessao, Long IdConhec, List<ConhecimentoOutrosDocumentos> lista) throws UnicoMensagemUsuarioException {
		if(lista != null) {
			for(ConhecimentoOutrosDocumentos conhecOtDoc: lista) {
				conhecOtDoc.setIdConhecimentoTransporte(IdConhec);
				incluir(conhecOtDoc, sessao);
			}
		}
	}

	public static ConhecimentoOutrosDocumentosCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoOutrosDocumentosCommonRN.class);
	}
}
