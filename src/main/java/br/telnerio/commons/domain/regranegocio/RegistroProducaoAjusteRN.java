/*
 * Business rules for RegistroProducaoAjuste, the quantity adjustments recorded against the items
 * of a production record. buscarItensParaAjuste builds one adjustment per item, reusing the saved
 * one where it exists, for a screen to fill in. incluirItensAjusteProducao then saves the filled
 * ones, inserting or updating by id. The remaining methods hand their work to
 * RegistroProducaoAjusteDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RegistroProducaoAjusteDAO;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoAjuste;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;

import java.util.ArrayList;
import java.util.List;

public class RegistroProducaoAjusteRN extends AbstractRegraNegocio<RegistroProducaoAjuste, RegistroProducaoAjusteDAO> {

	public RegistroProducaoAjusteRN() {
		super(new RegistroProducaoAjusteDAO());
	}

	public RegistroProducaoAjusteRN(RegistroProducaoAjusteDAO dao) {
		super(dao);
	}

	public static RegistroProducaoAjusteRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoAjusteRN.class);
	}

	/** Um ajuste por item do registro de producao (produto, unidade e lotes carregados), com o ja gravado para o item quando houver. */
	public List<RegistroProducaoAjuste> buscarItensParaAjuste(Long idRegistroProducao) throws UnicoMensagemUsuarioException {
		List<RegistroProducaoAjuste> ajustes = new ArrayList<>();
		// The items are read with the session from Contexto, not with one passed in by the caller.
		for (RegistroProducaoItem item : RegistroProducaoItemRN.getInstance().buscaListaItensPorRegistroProducao(
				Contexto.getInstance().getSessao(), idRegistroProducao, true, null, false)) {
			// There is one lookup per item, so an item with a saved adjustment gets that record
			// back with its id and saved values.
			RegistroProducaoAjuste ajuste = buscaRegistroProducaoPorIdItem(item.getId());
			if (ajuste == null) {
				// A new adjustment has no id, so incluirItensAjusteProducao later inserts it
				// rather than updating it.
				ajuste = new RegistroProducaoAjuste();
			}
			// The product and the item are set again even on saved adjustments, so they always
			// reflect the current item.
			ajuste.setIdProduto(item.getIdProduto());
			ajuste.setItem(item);
			ajustes.add(ajuste);
		}
		return ajustes;
	}

	public List<RegistroProducaoAjuste> buscaRegistrosProducaoAjuste(Long idRegistroProducao) {
		return getDao().buscaRegistrosProducaoAjuste(idRegistroProducao);
	}

	public RegistroProducaoAjuste buscaRegistroProducaoPorIdItem(Long id) {
		return getDao().buscaRegistroProducaoPorIdItem(id);
	}

	public void excluirPorIdRegistroProducaoItem(Sessao sessao, Long idRegistroProducao, Long id) {
		getDao().excluirPorIdRegistroProducaoItem(sessao, idRegistroProducao, id);
	}

	/**
	 * Grava os ajustes de quantidade dos itens do registro de producao: inclui os novos e altera os ja gravados;
	 * itens sem quantidade ajustada sao ignorados.
	 */
	public void incluirItensAjusteProducao(Sessao sessao, List<RegistroProducaoAjuste> itens) throws UnicoMensagemUsuarioException {
		for (RegistroProducaoAjuste ajuste : itens) {
			if (ajuste.getQuantidadeAjustada() == null) {
				continue;
			}
			// A null or zero id means the adjustment was never saved. For example, an id of 0 is
			// inserted, while an id of 7 is updated.
			if (Util.longNullOuZero(ajuste.getId())) {
				incluir(ajuste, sessao);
			} else {
				alterar(ajuste, sessao);
			}
		}
	}
}
