/*
 * Business rules for the ConhecimentoTransporteLacre rows of a conhecimento. Bulk delete by parent
 * id passes to ConhecimentoTransporteLacreCommonDAO, incluirLista inserts a batch under one
 * parent, and getInstance returns the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoTransporteLacreCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteLacre;

import java.util.List;

public class ConhecimentoTransporteLacreCommonRN extends AbstractRegraNegocio<ConhecimentoTransporteLacre, ConhecimentoTransporteLacreCommonDAO> {

	public ConhecimentoTransporteLacreCommonRN() {
		super(new ConhecimentoTransporteLacreCommonDAO());
	}
	
	public ConhecimentoTransporteLacreCommonRN(ConhecimentoTransporteLacreCommonDAO dao) {
		super(dao);
	}

	public void excluirPorIdConhecimento(Sessao sessao, Long idConhec) {
		getDao().excluirPorIdConhecimento(sessao, idConhec);
	}
	
	/**
	 * Skips a null list. Otherwise it sets idConhecimento on each item to IdConhec before incluir,
	 * so each inserted row is linked to that conhecimento.
	 */
	public void incluirLista(Sessao sessao, Long IdConhec, List<ConhecimentoTransporteLacre> lista) throws UnicoMensagemUsuarioException {
		if(lista != null) {
			for(ConhecimentoTransporteLacre lacre: lista) {
				lacre.setIdConhecimento(IdConhec);
				incluir(lacre, sessao);
			}
		}
	}
	
	public static ConhecimentoTransporteLacreCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoTransporteLacreCommonRN.class);
	}
}
