/*
 * Business rules for return items: stores them through the inherited base class and its DAO and
 * keeps stock, lots and per-product return balances in step with those writes. Inserting or
 * deleting an item also writes or reverses a stock movement, through MovimentoEstoqueCommonRN,
 * when the SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO feature is off or branch property 381 is true.
 * Lot rows are deleted and rewritten around every insert, update and delete through
 * DevolucaoItemLoteCommonRN. atualizaSaldoDevolucao groups a return's items per product and moves
 * the origin document's balance (value and quantity) up or down, rejecting returns that exceed it.
 * Callers get the shared instance through getInstance rather than constructing one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DevolucaoItemCommonDAO;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.DevolucaoItemAgrupado;
import br.telnerio.commons.domain.pojo.DevolucaoItemLote;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.SaldoDevolucao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class DevolucaoItemCommonRN extends AbstractRegraNegocio<DevolucaoItem, DevolucaoItemCommonDAO> {

	public DevolucaoItemCommonRN() {
		super(new DevolucaoItemCommonDAO());
	}

	public DevolucaoItemCommonRN(DevolucaoItemCommonDAO dao) {
        super(dao);
    }

	/**
	 * Loads a return's items from the DAO, then fills each item's product text and, when absent,
	 * its unit of measure from the map ProdutoRN returns for the product; items whose map is null
	 * or empty are left as loaded.
	 */
	public List<DevolucaoItem> buscarListaPorIdDevolucao(Long idDevolucao) {
		List<DevolucaoItem> itens = getDao().buscarListaPorIdDevolucao(idDevolucao);

		if (!Util.listNullOrEmpty(itens)) {
			for (DevolucaoItem devolucaoItem : itens) {
				Map<String, Object> valores = ProdutoRN.getInstance().buscarValoresPorID(devolucaoItem.getIdproduto(), "", XorStringDecoderB.decode(""));
				if (!Util.mapNullOrEmpty(valores)) {
					// A unit already stored on the item (non-null, non-zero) wins over the
					// product's own unit.
					if (Util.longNullOuZero(devolucaoItem.getIdUnidadeMedida())) {
						devolucaoItem.setIdUnidadeMedida((Long) valores.get(XorStringDecoderB.decode("")));
					}
					devolucaoItem.setProduto((String) valores.get(""));
				}
			}
		}

        return itens;
    }

	/**
	 * Deletes item by item through excluir, so each item's lots are removed and its stock movement
	 * reversed, rather than removing rows in bulk.
	 */
	public void excluirPorIdDevolucao(Sessao sessao, Long idDevolucao) throws UnicoMensagemUsuarioException {
		List<DevolucaoItem> itens = buscarListaPorIdDevolucao(idDevolucao);
		for (DevolucaoItem devolucaoItem : itens) {
			excluir(devolucaoItem, sessao);
		}
	}

	@Override
	public Long incluir(DevolucaoItem registro, Sessao sessao) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		Long id = super.incluir(registro, sessao);
		// The new id must be on the item before movimentarItem runs, because it is passed as the
		// movement's origin item id.
		registro.setId(id);

		// Reduces to: feature inactive, or property 381 of the session branch true; excluir uses
		// the same test, so an item that moved stock on insert is reversed on delete.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO) ||
				(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO) &&
						PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 381))) {
			movimentarItem(sessao, registro, false);
		}
		// Grava os lotes do item
		DevolucaoItemLoteCommonRN.getInstance().gravarLotes(sessao, registro.getLotes(), id);
		return id;
	}

	@Override
	public void excluir(DevolucaoItem registro, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Lots are removed before the item row, and the stock reversal runs last using the fields
		// still held by the passed object, so it must carry the item's quantity, factor,
		// variations and lots.
		verificaInicioTransacao();
		// Exclui os lotes do item
		DevolucaoItemLoteCommonRN.getInstance().exluirPorIdDevolucaoItem(sessao, registro.getId());

		super.excluir(registro, sessao);
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO) ||
				(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO) &&
						PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 381))) {
			excluirMovimento(sessao, registro);
		}
	}

	/**
	 * Only the lot rows are rewritten around the base update; no stock movement is written here,
	 * so a changed quantity does not move stock through this method.
	 */
	@Override
	public void alterar(DevolucaoItem registro, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Exclui os lotes do item
		DevolucaoItemLoteCommonRN.getInstance().exluirPorIdDevolucaoItem(sessao, registro.getId());

		super.alterar(registro, sessao);
		// Regrava os lotes do item
		DevolucaoItemLoteCommonRN.getInstance().gravarLotes(sessao, registro.getLotes(), registro.getId());
	}

	/**
	 * Reversal reuses the insert path with the exclusao flag set, so both directions build
	 * identical movement arguments.
	 */
	private void excluirMovimento(Sessao sessao, DevolucaoItem item) throws UnicoMensagemUsuarioException {
        movimentarItem(sessao, item, true);
    }

	/**
	 * Null items and kit-parent items (TipoKit.KIT_PAI) move no stock. The stock quantity is item
	 * quantity times conversion factor, rounded half-even to the decimal places of the product's
	 * unit, e.g. 2.5 × 12 at 0 places gives 30, and 1.333 × 1 at 2 places gives 1.33.
	 */
	private void movimentarItem(Sessao sessao, DevolucaoItem item, boolean exclusao) throws UnicoMensagemUsuarioException {
		if (item != null && TipoKit.KIT_PAI.getId().intValue() != item.getTipoKit()) {
			Devolucao devolucao = DevolucaoCommonRN.getInstance().buscarPorId(item.getIdDevolucao());
			Produto produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdproduto());

			BigDecimal quantidade = item.getQuantidade().multiply(item.getFatorConversao());
			quantidade = quantidade.setScale(UnidademedidaCommonRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()), BigDecimal.ROUND_HALF_EVEN);
			
			List<ProdutoNumeroSerie> listaNumeroSerie = null;
			// A single serial number on the item becomes a one-element list handed to the
			// movement; with no serial the list stays null.
			if (!Util.stringNullOrEmpty(item.getNumeroSerie())) {
				ProdutoNumeroSerie ns = new ProdutoNumeroSerie(item.getIdproduto(), item.getNumeroSerie());
				listaNumeroSerie = Arrays.asList(ns);
			}

			// With variations, one movement is written per variation entry, each carrying the
			// quantity parsed from its entry as-is (no factor or rounding); without them, a single
			// movement uses the default variation and the converted quantity.
			if (item.getVariacoes() != null && !item.getVariacoes().isEmpty()) {
				String[] variacoes = item.getVariacoes().split("");
				for (int x = 0; x < variacoes.length; x++) {
					Integer idVariacao = Integer.valueOf(variacoes[x].split(XorStringDecoderB.decode(""))[0]);
					BigDecimal quantidadeVariacao = new BigDecimal(variacoes[x].split(XorStringDecoderB.decode(""))[1]);
					String observacao = "";
					// On deletion the observation is a fixed text followed by the return's code;
					// on insert it stays empty.
					if(exclusao) { 
						observacao = XorStringDecoderB.decode("") + devolucao.getCodigo();
					}
					// Origin type 3 with the return id and item id identifies this movement; zero
					// is passed in the slot after the quantity, and the return's stock location
					// and the current date/time are used.
					MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, exclusao, sessao.getFilial().getId(), devolucao.getIdLocalEstoque(),
											DataHoraFactory.getDataHora(), item.getIdproduto(), idVariacao,
											3, quantidadeVariacao, BigDecimal.ZERO, item.getIdDevolucao(),
						                                           item.getId(),observacao, listaNumeroSerie, item.getLotes(), item.getFatorConversao());
				}
			} else {
				// Uses the item's own lots or, when there are none, lots derived from the origin
				// document's movements.
				List<DevolucaoItemLote> lotes = buscaLotesItemDevolucao(produto, devolucao, item);
				String observacao = "";
				if(exclusao) {
					observacao = XorStringDecoderB.decode("") + devolucao.getCodigo(); 
				}
				MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, exclusao, sessao.getFilial().getId(), devolucao.getIdLocalEstoque(),
									DataHoraFactory.getDataHora(), item.getIdproduto(), VariacaoCommonRN.getInstance().variacaoDefault(),
									3, quantidade, BigDecimal.ZERO, item.getIdDevolucao(), item.getId(),
                                    observacao, listaNumeroSerie, lotes, item.getFatorConversao());
			}
			// Only a deletion of an item with a serial number also removes the serial movements
			// recorded under this item id and origin type 3 and updates the product's serial
			// record.
			if (exclusao && listaNumeroSerie != null) {
				MovimentoNumeroSerieCommonRN.getInstance().excluirMovimentoPorIdOrigemTipoOrigem(sessao,item.getId(), 3);
				ProdutoNumeroSerieCommonRN.getInstance().atualizaNumeroSerie(sessao, item.getId(), item.getIdproduto(), item.getNumeroSerie(), 3);
			} 
		}
	}

	/**
	 * Returns the item's own lots unless the product is lot-controlled, the item has no lots and
	 * the return has a non-zero origin; then lots are rebuilt from the origin's stock movements.
	 * Movements with a lot are taken in order, each given its full output quantity until one
	 * exceeds what is left of the item quantity, which then takes the remainder and ends the loop.
	 * E.g. item 10, outputs 4, 3, 8 give lots of 4, 3 and 3.
	 */
	public List<DevolucaoItemLote> buscaLotesItemDevolucao(Produto produto, Devolucao devolucao, DevolucaoItem item) {
		List<DevolucaoItemLote> lotes = item.getLotes();
		if (produto != null && produto.isPossuiLote() && Util.listNullOrEmpty(lotes) && !Util.intNullOuZero(devolucao.getOrigem())) {
			Long idOrigem = devolucao.getIdOrigem();
			Long idOrigemItem = item.getIdOperacaoItem();
			// The origin item key is the operation item id, except for origin type 2, which uses
			// the invoice item id.
			if (devolucao.getOrigem() == 2) {
				idOrigemItem = item.getIdNotaFiscalItem(); 
			}
			List<MovimentoEstoque> movimentosOrigem = MovimentoEstoqueRN.getInstance().buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(devolucao.getOrigem(), idOrigem, idOrigemItem);
			if (!Util.listNullOrEmpty(movimentosOrigem)) {
				// Running total of quantity already assigned to lots, subtracted from the item
				// quantity to get what remains.
				BigDecimal ultimoTotalLotes = BigDecimal.ZERO;
				lotes = new ArrayList<>();
				for (MovimentoEstoque movimento : movimentosOrigem) {
					if (!Util.longNullOuZero(movimento.getIdLote())) {
						Lote lote = LoteCommonRN.getInstance().buscarPorId(movimento.getIdLote());
						DevolucaoItemLote devolucaoItemLote = new DevolucaoItemLote();
						devolucaoItemLote.setIdLote(movimento.getIdLote());
						devolucaoItemLote.setCodigoLote(lote != null?lote.getCodigo():null);
						
						BigDecimal quantidadeItem = item.getQuantidade();
						if(ultimoTotalLotes.compareTo(BigDecimal.ZERO) > 0) {
							quantidadeItem = quantidadeItem.subtract(ultimoTotalLotes);
						}
						
						if (movimento.getQuantidadeSaida().compareTo(quantidadeItem ) > 0) {
							devolucaoItemLote.setQuantidade(quantidadeItem);
							lotes.add(devolucaoItemLote );
							break;
						}
						
						devolucaoItemLote .setQuantidade(movimento.getQuantidadeSaida());
						lotes.add(devolucaoItemLote );
						ultimoTotalLotes  = ultimoTotalLotes .add(movimento.getQuantidadeSaida());
					}
				}
			}
		}
		return lotes;
	}

	/**
	 * Does nothing when the return has no origin id. Operation 1 compares the submitted items with
	 * the stored ones per product; any other value applies the whole return, 0 consuming the
	 * balance and others giving it back.
	 */
	public void atualizaSaldoDevolucao(Sessao sessao, Devolucao devolucao, int operacao) throws UnicoMensagemUsuarioException {
		Long idOrigem = devolucao.getIdOrigem();
		int tipoOrigem = devolucao.getOrigem();

		if (!Util.longNullOuZero(idOrigem)) {
			// Operacao 1: ajusta o saldo pela diferenca entre os itens informados e os ja gravados
			if (operacao == 1) {
				Map<Long, DevolucaoItemAgrupado> mapDevolucaoItensAlterados = this.agrupaItens(devolucao.getItens());
				Map<Long, DevolucaoItemAgrupado> mapDevolucaoItensAnteriores = this.agrupaItens(this.buscarListaPorIdDevolucao(devolucao.getId()));

				// Only products present among the stored items are visited, each against the
				// balance of that product for this origin.
				for (Map.Entry<Long, DevolucaoItemAgrupado> entry : mapDevolucaoItensAnteriores.entrySet()) {
					SaldoDevolucao saldoDevolucao = SaldoDevolucaoCommonRN.getInstance().buscaSaldo(entry.getKey(), idOrigem, tipoOrigem);
					DevolucaoItemAgrupado devolucaoItemAgrupadoAlterado = mapDevolucaoItensAlterados.get(entry.getKey());
					DevolucaoItemAgrupado devolucaoItemAgrupadoAnterior = entry.getValue();
					// Product no longer in the return: its stored value and quantity go back to
					// the balance.
					if (devolucaoItemAgrupadoAlterado == null) {
						BigDecimal valorDevolvido = saldoDevolucao.getSaldo().add(devolucaoItemAgrupadoAnterior.getTotalAgrupado());
						BigDecimal quantidadeDevolvida = saldoDevolucao.getQuantidade().add(devolucaoItemAgrupadoAnterior.getQuantidadeAgrupada());
						SaldoDevolucaoCommonRN.getInstance().atualizarSaldo(sessao, entry.getKey(), idOrigem, tipoOrigem, valorDevolvido, quantidadeDevolvida);
					} else {
						// Quantity increased: the difference is priced at the new group's unit
						// price (total / quantity, 10 places) and rounded to 2 places. E.g. new 5
						// units for 50, stored 3: difference 2 × 10 = 20; a balance of 15 is
						// rejected, a balance of 100 becomes 80 with quantity reduced by 2.
						if (devolucaoItemAgrupadoAlterado.getQuantidadeAgrupada().compareTo(devolucaoItemAgrupadoAnterior.getQuantidadeAgrupada()) > 0) {
							BigDecimal qntDif = devolucaoItemAgrupadoAlterado.getQuantidadeAgrupada()
									.subtract(devolucaoItemAgrupadoAnterior.getQuantidadeAgrupada());
							BigDecimal precoUnitario = devolucaoItemAgrupadoAlterado.getTotalAgrupado().divide(devolucaoItemAgrupadoAlterado.getQuantidadeAgrupada(), 10, RoundingMode.HALF_EVEN);
							BigDecimal totalQntDif = qntDif.multiply(precoUnitario).setScale(2, RoundingMode.HALF_EVEN);

							if (totalQntDif.compareTo(saldoDevolucao.getSaldo()) > 0) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
										+ devolucaoItemAgrupadoAlterado.getCodigoProduto() + "" + devolucaoItemAgrupadoAlterado.getProduto() + XorStringDecoderB.decode(""));
							}

							BigDecimal valorDevolvido = saldoDevolucao.getSaldo().subtract(totalQntDif).setScale(2,
									RoundingMode.HALF_EVEN);
							BigDecimal quantidadeDevolvida = saldoDevolucao.getQuantidade().subtract(qntDif)
									.setScale(2, RoundingMode.HALF_EVEN);
							SaldoDevolucaoCommonRN.getInstance().atualizarSaldo(sessao, entry.getKey(), idOrigem, tipoOrigem, valorDevolvido,
									quantidadeDevolvida);

						} else if (devolucaoItemAgrupadoAlterado.getQuantidadeAgrupada().compareTo(devolucaoItemAgrupadoAnterior.getQuantidadeAgrupada()) < 0) {
							// Quantity decreased: the difference, priced the same way, is added
							// back to balance and quantity. Equal quantities change nothing even
							// if the total differs.
							BigDecimal qntDif = devolucaoItemAgrupadoAnterior.getQuantidadeAgrupada()
									.subtract(devolucaoItemAgrupadoAlterado.getQuantidadeAgrupada());
							BigDecimal precoUnitario = devolucaoItemAgrupadoAlterado.getTotalAgrupado().divide(devolucaoItemAgrupadoAlterado.getQuantidadeAgrupada(), 10, RoundingMode.HALF_EVEN);
							BigDecimal totalQntDif = qntDif.multiply(precoUnitario).setScale(2, RoundingMode.HALF_EVEN);

							BigDecimal valorDevolvido = saldoDevolucao.getSaldo().add(totalQntDif).setScale(2, RoundingMode.HALF_EVEN);
							BigDecimal quantidadeDevolvida = saldoDevolucao.getQuantidade().add(qntDif).setScale(2, RoundingMode.HALF_EVEN);

							SaldoDevolucaoCommonRN.getInstance().atualizarSaldo(sessao, entry.getKey(), idOrigem, tipoOrigem, valorDevolvido,
									quantidadeDevolvida);
						}
					}
				}
			} else {
				// Groups the return's current items per product, so each product's balance is read
				// and written once.
				List<DevolucaoItemAgrupado> listaTotais = new ArrayList<DevolucaoItemAgrupado>(this.agrupaItens(devolucao.getItens()).values());

				for (DevolucaoItemAgrupado total : listaTotais) {
					Long idProduto = total.getIdProduto();
					SaldoDevolucao saldo = SaldoDevolucaoCommonRN.getInstance().buscaSaldo(idProduto, idOrigem, tipoOrigem);

					// Operacao 0 consome o saldo; as demais devolvem o valor ao saldo existente
					if (operacao != 0) {
						// Giving back only touches an existing balance record; a product without
						// one is skipped.
						if (saldo != null) {
							BigDecimal valorDevolvido = saldo.getSaldo().add(total.getTotalAgrupado());
							BigDecimal quantidadeDevolvida = saldo.getQuantidade().add(total.getQuantidadeAgrupada());
							SaldoDevolucaoCommonRN.getInstance().atualizarSaldo(sessao, idProduto, idOrigem, tipoOrigem, valorDevolvido, quantidadeDevolvida);
						}
					} else {
						// First consumption for this product and origin: the balance starts at the
						// original imported total minus this return's total, e.g. 200 − 50 = 150,
						// and the imported total is also passed to the update.
						if (saldo == null) {
							BigDecimal novoSaldoDevolucao = total.getTotaOriginalImportado().subtract(total.getTotalAgrupado()).setScale(2, RoundingMode.HALF_EVEN);
							BigDecimal novaQuantidadeDevolucao = total.getQuantidadeOriginalImportada().subtract(total.getQuantidadeAgrupada()).setScale(2, RoundingMode.HALF_EVEN);

							SaldoDevolucaoCommonRN.getInstance().atualizarSaldo(sessao, idProduto, idOrigem, tipoOrigem, novoSaldoDevolucao, novaQuantidadeDevolucao, total.getTotaOriginalImportado());
						} else {
							// A return worth more than the remaining balance is rejected with a
							// user message naming the product code and description, before any
							// update for that product.
							if (total.getTotalAgrupado().compareTo(saldo.getSaldo()) > 0) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
										+ total.getCodigoProduto() + "" + total.getProduto() + XorStringDecoderB.decode(""));
							}

							BigDecimal novoSaldoDevolucao = saldo.getSaldo().subtract(total.getTotalAgrupado()).setScale(2, RoundingMode.HALF_EVEN);
							BigDecimal novaQuantidadeDevolucao = saldo.getQuantidade().subtract(total.getQuantidadeAgrupada()).setScale(2, RoundingMode.HALF_EVEN);

							SaldoDevolucaoCommonRN.getInstance().atualizarSaldo(sessao, idProduto, idOrigem, tipoOrigem, novoSaldoDevolucao, novaQuantidadeDevolucao);
						}
					}

				}
			}
		}
	}

	/**
	 * Sums items per product id, keeping first-seen order. Each line's value is total minus
	 * descontoSubTotal; code, description and the imported quantity and total come only from the
	 * first item of each product. E.g. product 7 with lines (2 units, 20 − 2) and (1 unit, 10 − 0)
	 * groups to 3 units, 28.
	 */
	private Map<Long, DevolucaoItemAgrupado> agrupaItens(List<DevolucaoItem> itens) {
		Map<Long, DevolucaoItemAgrupado> itensAgrupadosPorProduto = new LinkedHashMap<Long, DevolucaoItemAgrupado>();

		for (DevolucaoItem item : itens) {
			DevolucaoItemAgrupado devolucaoItemAgrupado = itensAgrupadosPorProduto.get(item.getIdproduto());
			if (devolucaoItemAgrupado == null) {
				devolucaoItemAgrupado = new DevolucaoItemAgrupado();
				devolucaoItemAgrupado.setIdProduto(item.getIdproduto());
				devolucaoItemAgrupado.setCodigoProduto(item.getProduto());
				devolucaoItemAgrupado.setProduto(item.getDescricaoProduto());
				devolucaoItemAgrupado.setQuantidadeAgrupada(item.getQuantidade());
				devolucaoItemAgrupado.setTotalAgrupado(item.getTotal().subtract(item.getDescontoSubTotal()));
				devolucaoItemAgrupado.setQuantidadeOriginalImportada(item.getQuantidadeImportada());
				devolucaoItemAgrupado.setTotaOriginalImportado(item.getTotalImportado());

				itensAgrupadosPorProduto.put(item.getIdproduto(), devolucaoItemAgrupado);
			} else {
				devolucaoItemAgrupado
						.setTotalAgrupado(devolucaoItemAgrupado.getTotalAgrupado().add(item.getTotal().subtract(item.getDescontoSubTotal())));
				devolucaoItemAgrupado.setQuantidadeAgrupada(devolucaoItemAgrupado.getQuantidadeAgrupada().add(item.getQuantidade()));
			}
		}
		return itensAgrupadosPorProduto;
	}

	/**
	 * Sets the return id on each item and inserts it through incluir, so stock and lot side
	 * effects run per item; a null or empty list raises a user message and inserts nothing.
	 */
	public void incluirItens(Sessao sessao, Long idDevolucao, List<DevolucaoItem> itens) throws UnicoMensagemUsuarioException {
		if (itens != null && itens.size() > 0) {
			for (DevolucaoItem item : itens) {
				item.setIdDevolucao(idDevolucao);
				this.incluir(item, sessao);
			}
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Fetches the instance held by PoolRegraNegocio for this class and casts it.
	 */
	public static DevolucaoItemCommonRN getInstance() {
		return (DevolucaoItemCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoItemCommonRN.class);
	}
}
