/*
 * Business rules for the stock locations of an input in a production order operation.
 * getIdLocalEstoque picks a stock location for a branch and falls back to a given default. Loaded
 * rows get the branch name and the stock location description filled from FilialRN and
 * LocalEstoqueRN. gravarLista makes the saved rows match the given list by inserting, updating and
 * deleting leftovers. Both it and the bulk delete start from the rows currently saved for the
 * input.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialLocalEstoque;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumoLocalEstoque;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoInsumoLocalEstoqueDAO;

import java.util.List;

public class ProducaoOrdemOperacaoInsumoLocalEstoqueRN extends
		AbstractRegraNegocio<ProducaoOrdemOperacaoInsumoLocalEstoque, ProducaoOrdemOperacaoInsumoLocalEstoqueDAO> {

	public ProducaoOrdemOperacaoInsumoLocalEstoqueRN() {
		super(new ProducaoOrdemOperacaoInsumoLocalEstoqueDAO());
	}

	public static ProducaoOrdemOperacaoInsumoLocalEstoqueRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoInsumoLocalEstoqueRN.class);
	}

	/**
	 * Example: given rows [{branch null, location 7}, {branch 2, location 9}], idFilial 2 gives 9,
	 * while idFilial 3 finds no match and gives idLocalPadrao.
	 */
	public Long getIdLocalEstoque(Long idFilial, Long idLocalPadrao,
			List<ProducaoOrdemOperacaoInsumoLocalEstoque> insumosLocaisEstoque) {

		Long idLocalEstoque = null;
		if (!Util.listNullOrEmpty(insumosLocaisEstoque)) {
			// True as soon as any row has a non-null, non-zero branch id.
			boolean possuiFiliais = insumosLocaisEstoque.stream().anyMatch(item -> {
				if (!Util.longNullOuZero(item.getIdFilial())) {
					return true;
				}
				return false;
			});

			if (possuiFiliais) {
				// Once one entry has a branch, entries without one are skipped.
				idLocalEstoque = insumosLocaisEstoque.stream()
						.filter(insumoLocal -> insumoLocal.getIdFilial() != null
								&& insumoLocal.getIdFilial().equals(idFilial))
						.map(insumoLocal -> insumoLocal.getIdLocalEstoque()).findFirst().orElse(null);
			} else {
				// Without branches only the first row is consulted, whatever idFilial is.
				idLocalEstoque = insumosLocaisEstoque.get(0).getIdLocalEstoque();
			}
		}

		// A null or empty list, no branch match, or a zero location all fall back to
		// idLocalPadrao, which may itself be null.
		if (Util.longNullOuZero(idLocalEstoque)) {
			idLocalEstoque = idLocalPadrao;
		}
		return idLocalEstoque;
	}

	public List<ProducaoOrdemOperacaoInsumoLocalEstoque> buscarListaPorIdInsumoProducaoOrdemOperacao(
			Long idInsumoProducaoOrdemOperacao) {
		List<ProducaoOrdemOperacaoInsumoLocalEstoque> lista = getDao()
				.buscarListaPorIdInsumoProducaoOrdemOperacao(idInsumoProducaoOrdemOperacao);
		if (!Util.listNullOrEmpty(lista)) {
			carregaDadosLocalEstoque(lista);
		}
		return lista;
	}

	/**
	 * Each row costs up to two lookups, one for the branch and one for the stock location; rows
	 * with null or zero ids skip that lookup.
	 */
	private void carregaDadosLocalEstoque(List<ProducaoOrdemOperacaoInsumoLocalEstoque> lista) {
		if (Util.listNullOrEmpty(lista)) {
			return;
		}
		for (ProducaoOrdemOperacaoInsumoLocalEstoque item : lista) {
			if (!Util.longNullOuZero(item.getIdFilial())) {
				Filial filial = FilialRN.getInstance().buscarPorId(item.getIdFilial());
				if (filial != null) {
					item.setNomeFilial(filial.getNome());
				}
			}

			if (!Util.longNullOuZero(item.getIdLocalEstoque())) {
				LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(item.getIdLocalEstoque());
				if (localEstoque != null) {
					item.setNomeLocalEstoque(localEstoque.getDescricao());
				}
			}
		}
	}

	public void gravarLista(Sessao sessao, Long idInsumoProducaoOrdemOperacao,
			List<ProducaoOrdemOperacaoInsumoLocalEstoque> lista) throws UnicoMensagemUsuarioException {
		// Loads the rows saved before any change; whatever remains in this list after the loop is
		// deleted.
		List<ProducaoOrdemOperacaoInsumoLocalEstoque> itensExistentes = buscarListaPorIdInsumoProducaoOrdemOperacao(
				idInsumoProducaoOrdemOperacao);
		if (!Util.listNullOrEmpty(lista)) {
			// Every incoming row is tied to this input before saving, overriding any parent id it
			// carried.
			lista.forEach(item -> item.setIdInsumoProducaoOrdemOperacao(idInsumoProducaoOrdemOperacao));

			for (ProducaoOrdemOperacaoInsumoLocalEstoque insumoLocal : lista) {
				if (Util.longNullOuZero(insumoLocal.getId())) {
					incluir(insumoLocal, sessao);
				} else {
					alterar(insumoLocal, sessao);
				}

				// Drops the saved row with the same id, so rows kept in the new list are not
				// deleted below.
				itensExistentes.removeIf(item -> item.getId().equals(insumoLocal.getId()));
			}
		}

		// If the incoming list is null or empty, every saved row for the input is deleted.
		if (!Util.listNullOrEmpty(itensExistentes)) {
			for (ProducaoOrdemOperacaoInsumoLocalEstoque excluir : itensExistentes) {
				super.excluir(excluir, sessao);
			}
		}
	}

	/**
	 * Deletes every row saved for the input one at a time, and does nothing when none exist.
	 */
	public void excluirPorIdInsumoProducaoOrdemOperacao(Sessao sessao, Long idInsumoProducaoOrdemOperacao)
			throws UnicoMensagemUsuarioException {
		List<ProducaoOrdemOperacaoInsumoLocalEstoque> itensExistentes = buscarListaPorIdInsumoProducaoOrdemOperacao(
				idInsumoProducaoOrdemOperacao);
		if (!Util.listNullOrEmpty(itensExistentes)) {
			for (ProducaoOrdemOperacaoInsumoLocalEstoque excluir : itensExistentes) {
				excluir(excluir, sessao);
			}
		}
	}

}
