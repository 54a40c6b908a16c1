/*
 * Maintains the RegraFiscalNcm records tied to one fiscal rule. gravarLista compares the caller's
 * list with the stored records: items flagged by Util.longNullOuZero as having no id are inserted
 * with the rule id, and others are updated. Stored records not matched by any updated item are
 * deleted. Queries and bulk removal by rule id are delegated to RegraFiscalNcmDAO.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalNcm;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.RegraFiscalNcmDAO;

import java.util.Iterator;
import java.util.List;

public class RegraFiscalNcmRN extends AbstractRegraNegocio<RegraFiscalNcm, RegraFiscalNcmDAO> {

	public RegraFiscalNcmRN() {
        super(new RegraFiscalNcmDAO());
    }

    public RegraFiscalNcmRN(RegraFiscalNcmDAO dao) {
        super(dao);
    }

    public static RegraFiscalNcmRN getInstance() {
		return (RegraFiscalNcmRN) PoolRegraNegocio.getInstance().getRegraNegocio(RegraFiscalNcmRN.class);
	} 
	
	public void gravarLista(Sessao usuarioSessao, Long idRegra, List<RegraFiscalNcm> lista) throws UnicoMensagemUsuarioException {
		// Raw List, because its elements are cast back to RegraFiscalNcm when deleted.
		List listaExcecao = getDao().buscarPorIdRegra(idRegra);
		for (RegraFiscalNcm item : lista) {
			if (Util.longNullOuZero(item.getId())) {
				item.setIdRegraFiscal(idRegra);
				incluir(item, usuarioSessao);
			} else {
				alterar(item, usuarioSessao);
				// Removal relies on equals between the edited item and the stored record. Without
				// a match, the record is deleted by the loop below right after being updated.
				listaExcecao.remove(item);
			}
		}
		// registros gravados que não vieram na lista são excluídos
		for (Iterator it = listaExcecao.iterator(); it.hasNext();) {
			RegraFiscalNcm bean = (RegraFiscalNcm) it.next();
			excluir(bean, usuarioSessao);
		}
	}
	
	public void excluirPorIdRegra(Sessao usuarioSessao, Long idRegraFiscal) {
		getDao().excluirPorIdRegra(usuarioSessao, idRegraFiscal);
	}

	public List<RegraFiscalNcm> buscarPorIdRegra(Long idRegraFiscal) {
		return getDao().buscarPorIdRegra(idRegraFiscal);
	}

}
