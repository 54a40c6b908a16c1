/*
 * Synchronises the RegraFiscalCfopXml records of one fiscal rule with a caller's list on top of
 * the generic persistence of AbstractRegraNegocio. The stored set is read once. New items are
 * inserted under the rule and known ones updated. Stored records left unmatched are then deleted
 * through excluir.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalCfopXml;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.RegraFiscalCfopXmlDAO;

import java.util.Iterator;
import java.util.List;

public class RegraFiscalCfopXmlRN extends AbstractRegraNegocio<RegraFiscalCfopXml, RegraFiscalCfopXmlDAO> {

	public RegraFiscalCfopXmlRN() {
        super(new RegraFiscalCfopXmlDAO());
    }

    public RegraFiscalCfopXmlRN(RegraFiscalCfopXmlDAO dao) {
        super(dao);
    }

    public static RegraFiscalCfopXmlRN getInstance() {
		return (RegraFiscalCfopXmlRN) PoolRegraNegocio.getInstance().getRegraNegocio(RegraFiscalCfopXmlRN.class);
	}
	
	public void gravarLista(Sessao usuarioSessao, Long idRegra, List<RegraFiscalCfopXml> lista) throws UnicoMensagemUsuarioException {
		List listaExcecao = getDao().buscarPorIdRegra(idRegra);
		for (RegraFiscalCfopXml item : lista) {
			// Example: stored records 5 and 7, list holds an edited 5 and an item with a null id.
			// The new item gets idRegra and is inserted, 5 is updated and dropped from
			// listaExcecao if it equals the stored 5, and 7 is deleted.
			if (Util.longNullOuZero(item.getId())) {
				// Only new items get the rule id. Updated items keep whatever idRegraFiscal they
				// already carry.
				item.setIdRegraFiscal(idRegra);
				incluir(item, usuarioSessao);
			} else {
				alterar(item, usuarioSessao);
				listaExcecao.remove(item);
			}
		}
		// registros gravados que não vieram na lista são excluídos
		for (Iterator it = listaExcecao.iterator(); it.hasNext();) {
			RegraFiscalCfopXml bean = (RegraFiscalCfopXml) it.next();			
				excluir(bean, usuarioSessao);
		}
	}
	
	public void excluirPorIdRegra(Sessao usuarioSessao, Long idRegraFiscal) {
		getDao().excluirPorIdRegra(usuarioSessao, idRegraFiscal);
	}

	public List<RegraFiscalCfopXml> buscarPorIdRegra(Long idRegraFiscal) {
		return getDao().buscarPorIdRegra(idRegraFiscal);
	}

}
