/*
 * Keeps the RegraFiscalCest records of one fiscal rule in step with a list edited by the caller.
 * It builds on the incluir, alterar and excluir methods of AbstractRegraNegocio and on the rule-id
 * queries of RegraFiscalCestDAO. gravarLista first reads the stored records, then writes each
 * item, and at the end removes stored records that no item matched.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalCest;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.RegraFiscalCestDAO;

import java.util.Iterator;
import java.util.List;

public class RegraFiscalCestRN extends AbstractRegraNegocio<RegraFiscalCest, RegraFiscalCestDAO> {

	public RegraFiscalCestRN() {
        super(new RegraFiscalCestDAO());
    }

    public RegraFiscalCestRN(RegraFiscalCestDAO dao) {
        super(dao);
    }

    public static RegraFiscalCestRN getInstance() {
		return (RegraFiscalCestRN) PoolRegraNegocio.getInstance().getRegraNegocio(RegraFiscalCestRN.class);
	} 
	
	public void gravarLista(Sessao usuarioSessao, Long idRegra, List<RegraFiscalCest> lista) throws UnicoMensagemUsuarioException {
		// Read before any insert, so records added by the loop below never enter this list and
		// cannot be deleted at the end.
		List listaExcecao = getDao().buscarPorIdRegra(idRegra);
		for (RegraFiscalCest item : lista) {
			if (Util.longNullOuZero(item.getId())) {
				item.setIdRegraFiscal(idRegra);
				incluir(item, usuarioSessao);
			} else {
				alterar(item, usuarioSessao);
				// List.remove matches by equals, so a stored record escapes deletion only if it
				// equals the edited item.
				listaExcecao.remove(item);
			}
		}
		// registros gravados que não vieram na lista são excluídos
		for (Iterator it = listaExcecao.iterator(); it.hasNext();) {
			RegraFiscalCest bean = (RegraFiscalCest) it.next();			
				excluir(bean, usuarioSessao);
		}
	}
	
	public void excluirPorIdRegra(Sessao usuarioSessao, Long idRegraFiscal) {
		getDao().excluirPorIdRegra(usuarioSessao, idRegraFiscal);
	}

	public List<RegraFiscalCest> buscarPorIdRegra(Long idRegraFiscal) {
		return getDao().buscarPorIdRegra(idRegraFiscal);
	}

}
