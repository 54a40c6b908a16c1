/*
 * Manages sales goals for one entity: it deletes and fetches an entity's goals through the DAO and
 * inserts a list of goals under that entity.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MetaVendaCommonDAO;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.util.List;

public class MetaVendaCommonRN extends AbstractRegraNegocio<MetaVenda, MetaVendaCommonDAO> {

	public MetaVendaCommonRN() {
		super(new MetaVendaCommonDAO());
	}

	public MetaVendaCommonRN(MetaVendaCommonDAO dao) {
		super(dao);
	}

	public static MetaVendaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendaCommonRN.class);
	}

	public void excluirMetasPorVendedor(Sessao sessao, Long id) {
		getDao().excluirMetasPorVendedor(sessao, id);
	}

	public MetaVenda buscaMetaVendaAtual(Long id) {
		return getDao().buscaMetaVendaAtual(id);
	}

	public void incluirMetas(Sessao sessao, Long id, List<MetaVenda> lista) throws UnicoMensagemUsuarioException {
		if (lista == null) {
			return;
		}
		for (MetaVenda objeto : lista) {
			// Each goal is bound to the given entity and its id is cleared, so incluir always
			// creates a new row, even when the list was copied from another entity's goals. A null
			// list inserts nothing.
			objeto.setIdEntidade(id);
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}
}
