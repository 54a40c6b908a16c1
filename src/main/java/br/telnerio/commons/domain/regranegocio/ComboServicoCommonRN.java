/*
 * Business rule for the service items of a combo: it reads the items of a combo through the DAO
 * and rewrites a product's full list of items.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ComboServicoCommonDAO;
import br.telnerio.commons.domain.pojo.ComboServico;

import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class ComboServicoCommonRN extends AbstractRegraNegocio<ComboServico, ComboServicoCommonDAO> {

	public ComboServicoCommonRN() {
		super(new ComboServicoCommonDAO());
	}

	public ComboServicoCommonRN(ComboServicoCommonDAO dao) {
		super(dao);
	}

	public static ComboServicoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComboServicoCommonRN.class);
	}

	public List<ComboServico> buscarListaPorIdServicoCombo(Long id) {
		return getDao().buscarListaPorIdServicoCombo(id);
	}

	public void gravarListaPorIdProduto(Sessao sessao, Long idProduto, List<ComboServico> lista) throws UnicoMensagemUsuarioException {
		// Every existing item of the product is deleted before the list is re-added, so a null
		// list only deletes; each item's id is cleared so that incluir stores it anew under
		// idProduto.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		if (lista == null) {
			return;
		}
		for (ComboServico objeto : lista) {
			objeto.setIdProduto(idProduto);
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}
}
