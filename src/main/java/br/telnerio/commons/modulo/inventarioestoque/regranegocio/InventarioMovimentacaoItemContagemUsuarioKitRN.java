/*
 * Keeps the kit component rows of a user count in step when the counted product is a kit.
 * atualizarItensKit returns early when the product has no components. Otherwise it first makes
 * sure each removable count of the same inventory has a component row per kit part, then refreshes
 * the zero count's rows from the current stock balance, and finally deletes and recreates the
 * user's own rows. Each component quantity is the kit part quantity times a base: zero for the
 * other counts, the stock balance for the zero count, and the counted quantity for the user's
 * count.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioKit;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoItemContagemUsuarioKitCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoItemContagemUsuarioKitDAO;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;

import java.math.BigDecimal;
import java.util.List;

public class InventarioMovimentacaoItemContagemUsuarioKitRN extends InventarioMovimentacaoItemContagemUsuarioKitCommonRN {

	public InventarioMovimentacaoItemContagemUsuarioKitRN() {
		super(new InventarioMovimentacaoItemContagemUsuarioKitDAO());
	}

	/**
	 * Atualiza os itens do kit. Se o produto for um kit: 1. Cria os itens do kit faltantes nas demais contagens e na contagem zero 2. Exclui os itens
	 * do kit da contagem do usuario 3. Recria os itens com a quantidade do kit multiplicada pela quantidade contada
	 * 
	 * @param sessao
	 * @param itemContagemUsuario
	 * @throws UnicoMensagemUsuarioException 
	 */
	public void atualizarItensKit(Sessao sessao, InventarioMovimentacaoItemContagemUsuario itemContagemUsuario) throws UnicoMensagemUsuarioException {

		// Components of the counted product; an empty or null list means it is not a kit.
		List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, itemContagemUsuario.getIdProduto());

		if (Util.collectionNullOrEmpty(kits)) {
			return;
		}

		// Deleting the user's own rows before recreating them means reprocessing the same count
		// replaces the component quantities instead of adding a second set.
		arrumarKitsContagens(sessao, itemContagemUsuario, kits);
		arrumarkitsZero(sessao, itemContagemUsuario, kits);

		excluirItensKit(sessao, itemContagemUsuario.getId());

		for (Kit kit : kits) {
			InventarioMovimentacaoItemContagemUsuarioKit itemKit = new InventarioMovimentacaoItemContagemUsuarioKit();
			itemKit.setIdItemContagemUsuario(itemContagemUsuario.getId());
			itemKit.setIdProduto(kit.getIdproduto());
			// For example, a component quantity of 2 in a kit counted 3 times gives 6.
			itemKit.setQuantidade(kit.getQuantidade().multiply(itemContagemUsuario.getQuantidade()));
			gravar(0, itemKit, sessao);
		}
	}

	private void arrumarkitsZero(Sessao sessao, InventarioMovimentacaoItemContagemUsuario itemContagemUsuario, List<Kit> kits) throws UnicoMensagemUsuarioException {

		Long idContagem = InventarioMovimentacaoContagemRN.getInstance().getContagemZero();

		// When the inventory has more than one count, the zero count's rows are deleted and
		// rebuilt from current stock; otherwise existing rows are kept and only missing components
		// are added.
		boolean hasMoreThanOneContagem = InventarioMovimentacaoContagemRN.getInstance().hasMoreThanOneContagem(InventarioMovimentacaoContagemRN.getInstance().getIdInventario(idContagem));

		Long idItemContagem = InventarioMovimentacaoItemContagemUsuarioRN.getInstance().getIdItemContagemUsuario(sessao, idContagem, itemContagemUsuario.getIdProduto());

		if (hasMoreThanOneContagem) {
			excluirItensKit(sessao, idItemContagem);
		}

		InventarioMovimentacaoItemContagemUsuarioKit imk = null;
		for (Kit kit : kits) {
			// existeItemKit keeps one row per component for the item, so components already
			// present are not added again.
			if (existeItemKit(kit.getIdproduto(), idItemContagem)) {
				continue;
			}
			imk = new InventarioMovimentacaoItemContagemUsuarioKit();
			imk.setIdItemContagemUsuario(idItemContagem);
			imk.setIdProduto(kit.getIdproduto());
			// The base is the stock balance of the kit product itself, so a component quantity of
			// 2 with a balance of 5 gives 10, and a missing balance gives 0.
			imk.setQuantidade(kit.getQuantidade().multiply(getEstoqueProduto(sessao, itemContagemUsuario.getIdProduto())));
			gravar(0, imk, sessao);
		}
	}

	/**
	 * Removes every component row attached to the given user count item.
	 */
	private void excluirItensKit(Sessao sessao, Long idItemContagem) throws UnicoMensagemUsuarioException {
		for (InventarioMovimentacaoItemContagemUsuarioKit imuk : getDao().getByIdItemContagemUsuario(idItemContagem)) {
			excluir(imuk, sessao);
		}
	}

	private void arrumarKitsContagens(Sessao sessao, InventarioMovimentacaoItemContagemUsuario itemContagemUsuario, List<Kit> kits) throws UnicoMensagemUsuarioException {
		InventarioMovimentacaoItemContagemUsuarioKit imk = null;

		Long idInventario = InventarioMovimentacaoContagemRN.getInstance().getIdInventario(itemContagemUsuario.getIdContagem());

		// For each removable count returned for the inventory and the current count, missing
		// component rows are added to that count's item for the same product.
		for (InventarioMovimentacaoContagem imc : InventarioMovimentacaoContagemRN.getInstance().getRemovableContagensByInventario(idInventario, itemContagemUsuario.getIdContagem())) {
			Long idItemContagem = InventarioMovimentacaoItemContagemUsuarioRN.getInstance().getIdItemContagemUsuario(sessao, imc.getId(), itemContagemUsuario.getIdProduto());

			for (Kit kit : kits) {
				if (existeItemKit(kit.getIdproduto(), idItemContagem)) {
					continue;
				}
				imk = new InventarioMovimentacaoItemContagemUsuarioKit();
				imk.setIdItemContagemUsuario(idItemContagem);
				imk.setIdProduto(kit.getIdproduto());
				// Multiplying by zero gives the new row a zero quantity while keeping the
				// component's scale.
				imk.setQuantidade(kit.getQuantidade().multiply(BigDecimal.ZERO));
				gravar(0, imk, sessao);
			}
		}
	}

	/**
	 * Reads the balance for the session's filial with 0 as the last argument, and falls back to
	 * zero when no SaldoEstoque record exists.
	 */
	private BigDecimal getEstoqueProduto(Sessao sessao, Long idProduto) {
		SaldoEstoque se = SaldoEstoqueRN.getInstance().buscarSaldoEstoque(sessao.getFilial().getId(), idProduto, 0);
		if (se != null) {
			return se.getQuantidade();
		} else {
			return BigDecimal.ZERO;
		}
	}

	private boolean existeItemKit(Long idProduto, Long idItemContagemUsuario) {
		return getDao().existeItemKit(idProduto, idItemContagemUsuario);
	}

	public static InventarioMovimentacaoItemContagemUsuarioKitRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioKitRN.class);
	}

	@Override
	public InventarioMovimentacaoItemContagemUsuarioKitDAO getDao() {
		return (InventarioMovimentacaoItemContagemUsuarioKitDAO)super.getDao();
	}

}
