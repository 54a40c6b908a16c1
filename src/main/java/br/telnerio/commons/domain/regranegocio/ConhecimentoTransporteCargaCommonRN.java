/*
 * Business rules for the cargo rows of a conhecimento. Bulk delete by parent id goes to
 * ConhecimentoTransporteCargaCommonDAO, incluirLista inserts a batch under one parent, and
 * getInstance returns the instance held by PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoTransporteCargaCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;

import java.util.List;

public class ConhecimentoTransporteCargaCommonRN extends AbstractRegraNegocio<ConhecimentoTransporteCarga, ConhecimentoTransporteCargaCommonDAO> {

	public ConhecimentoTransporteCargaCommonRN() {
		super(new ConhecimentoTransporteCargaCommonDAO());
	}
	
	public ConhecimentoTransporteCargaCommonRN(ConhecimentoTransporteCargaCommonDAO dao) {
		super(dao);
	}

	public void excluirPorIdConhecimento(Sessao sessao, Long idConhec) {
		getDao().excluirPorIdConhecimento(sessao, idConhec);
	}
	
	/**
	 * A null list is skipped. Each cargo item is stamped with IdConhec as idConhecimentoTransporte
	 * before incluir, with one insert per item in list order.
	 */
	public void incluirLista(Sessao sessao, Long IdConhec, List<ConhecimentoTransporteCarga> lista) throws UnicoMensagemUsuarioException {
		if(lista != null) {
			for(ConhecimentoTransporteCarga c: lista) {
				c.setIdConhecimentoTransporte(IdConhec);
				incluir(c, sessao);
			}
		}
	}
	
	public static ConhecimentoTransporteCargaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoTransporteCargaCommonRN.class);
	}
}
