/*
 * Business rules for DAV items, built on the generic insert, update and delete. Those three
 * methods set two integrity hashes on the item and rewrite its serie and lote child rows around
 * the main row. Insert and delete also move a per-table record counter in HashInclusaoExclusao up
 * or down. Most other methods pass straight through to DavItemCommonDAO. The in-memory logic links
 * kit components to their kit parent, computes an item total, and spreads a value across items by
 * their share of the gross total.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DavItemCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

public class DavItemCommonRN extends AbstractRegraNegocio<DavItem, DavItemCommonDAO>  {
	
public DavItemCommonRN() {
		super(new DavItemCommonDAO());
	}
	
	public DavItemCommonRN(DavItemCommonDAO dao){
		super(dao);
	}

	@Override
	public Long incluir(DavItem davItem, Sessao sessao) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		// Hashes are set before super.incluir, so the stored row already carries them; with novo
		// true both are always regenerated.
		gerarHash(davItem, true);		
		Long idDavItem = super.incluir(davItem, sessao);
		// The serie and lote children need the id returned by the insert, so they are written only
		// after it.
		DavItemSerieCommonRN.getInstance().gravarListaPorIdDavItem(sessao, idDavItem, davItem.getItensNumeroSerie());
		DavItemLoteCommonRN.getInstance().gravarLotes(sessao, davItem.getLotes(), idDavItem);
		HashInclusaoExclusao.incrementaHashRegistros(getTabela());
		return idDavItem;
	}
	
	@Override
	public void alterar(DavItem davItem, Sessao sessao) throws UnicoMensagemUsuarioException {		
		// Passing false regenerates each hash only when the currently stored one is still valid
		// for this id.
		gerarHash(davItem, false);
		// Children are replaced, not merged: the existing serie and lote rows are deleted before
		// the update, and the item's current lists are inserted after it.
		DavItemSerieCommonRN.getInstance().excluirListaPorIdDavItem(sessao, davItem.getId());
		DavItemLoteCommonRN.getInstance().exluirPorIdDavItem(sessao, davItem.getId());
		super.alterar(davItem, sessao);
		DavItemSerieCommonRN.getInstance().gravarListaPorIdDavItem(sessao, davItem.getId(), davItem.getItensNumeroSerie());
		DavItemLoteCommonRN.getInstance().gravarLotes(sessao, davItem.getLotes(), davItem.getId());
	}
	
	@Override
	public void excluir(DavItem davItem, Sessao sessao) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		// Children are removed before the item row itself is deleted, and the counter is
		// decremented last.
		DavItemSerieCommonRN.getInstance().excluirListaPorIdDavItem(sessao, davItem.getId());
		DavItemLoteCommonRN.getInstance().exluirPorIdDavItem(sessao, davItem.getId());
		super.excluir(davItem, sessao);
		HashInclusaoExclusao.decrementaHashRegistros(getTabela());
	}
	
	/**
	 * Only sets fields on the passed item; persisting them is left to the caller's following
	 * insert or update.
	 */
	private void gerarHash(DavItem davItem, boolean novo){
		if(novo || HashPafEcf.getInstance().isHashValido(getTabela(), davItem.getId())){
			davItem.setHash(HashPafEcf.getInstance().gerarHash(davItem, getTabela()));
		}
		
		if(novo || HashPafNfce.getInstance().isHashValido(getTabela(), davItem.getId())){
			davItem.setHashPafNfce(HashPafNfce.getInstance().gerarHash(davItem, getTabela()));
		}
	}	
	
	public BigDecimal buscaPrevisaoVendaPorProduto(final Long idEmpresa, final Long idProduto, final Long idPessoa,
			           final Integer status, final List<Long> idsFilial, Long idLoja, boolean partilhada) {
		// The id is wrapped as given here, even when null or zero, and no TipoVenda is passed.
		return this.getDao().buscaPrevisaoVendaPorProduto(idEmpresa, Arrays.asList(idProduto), idPessoa, status, idsFilial, idLoja, partilhada, null);
	}

	public BigDecimal buscaPrevisaoVendaPorProduto(final Long idEmpresa, final Long idProduto, final Long idPessoa,
								final Integer status, final List<Long> idsFilial,
								Long idLoja, boolean partilhada, final TipoVenda tipoVenda) {
		// A null or zero idProduto becomes a null list, so 0 gives null and 15 gives [15].
		return this.getDao().buscaPrevisaoVendaPorProduto(idEmpresa, Util.longNullOuZero(idProduto) ? null : Arrays.asList(idProduto), idPessoa, status, idsFilial, idLoja, partilhada, tipoVenda);
	}

	public BigDecimal buscaPrevisaoVendaPorProduto(final Long idEmpresa, final List<Long> idsProduto, final Long idPessoa,
												   final Integer status, final List<Long> idsFilial, Long idUsuario) {
		// The list overloads pass idUsuario in the slot where the single-product overloads pass
		// idLoja, and they always pass false for partilhada.
		return this.getDao().buscaPrevisaoVendaPorProduto(idEmpresa, idsProduto, idPessoa, status, idsFilial, idUsuario, false, null);
	}

	public BigDecimal buscaPrevisaoVendaPorProduto(final Long idEmpresa, final List<Long> idsProduto, final Long idPessoa,
												   final Integer status, final List<Long> idsFilial, Long idUsuario, TipoVenda tipoVenda) {
		return this.getDao().buscaPrevisaoVendaPorProduto(idEmpresa, idsProduto, idPessoa, status, idsFilial, idUsuario, false, tipoVenda);
	}
	
	/**
	 * Returns true when the id is null or zero, or when DavItemBaixaCommonRN reports no baixas for
	 * it; it returns false only for a non-zero id that has baixas.
	 */
	public boolean isPodeAlterarExcluir(Long idDavItem) {
		if (!Util.longNullOuZero(idDavItem)) {
			if (!DavItemBaixaCommonRN.getInstance().possuiBaixas(idDavItem)) {
				return true;
			}
		} else {
			return true;
		}

		return false;
	}
	
	public BigDecimal getQuantidadeProdutoPorIdDav(final Long idProduto, final Integer status, final List<Long> idsFilial, final Long... idsProduto) {
		// The first argument is forwarded as idDav of the overload below, with item set to null.
		return getQuantidadeProdutoPorIdDav(idProduto, status, idsFilial, null, idsProduto);
	}
	
	public BigDecimal getQuantidadeProdutoPorIdDav(final Long idDav, final Integer status, final List<Long> idsFilial, final Long[] item, final Long... idsProduto) {
		return getDao().getQuantidadeProdutoPorIdDav(idDav, status, idsFilial, item, idsProduto);
	}
	
	public static DavItemCommonRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemCommonRN.class);
	}

	/**
	 * Returns null for a null idDav. Otherwise one pass indexes KIT_PAI items by id and collects
	 * KIT_COMPONENTE items. Each component then gets its itemKitPai from that map, or null if its
	 * parent is not in the list. The DAO's list is returned with these references filled in.
	 */
	public List<DavItem> buscarListaPorIdDav(Long idDav) {
		if (idDav == null) return null;		
		List<DavItem> lista = getDao().buscarListaPorIdDav(idDav);
		Map<Long, DavItem> hashKitsPai = new HashMap<>();
		List<DavItem> listaInternoKit = new ArrayList<>();
		for (DavItem item : lista) {
			if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				hashKitsPai.put(item.getId(), item);
			} else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
				listaInternoKit.add(item);
			}
		}
		if(listaInternoKit.size() > 0) {
			for (DavItem davItem : listaInternoKit) {
				DavItem davItemPaiKit = hashKitsPai.get(davItem.getIdItemKitPai());
				davItem.setItemKitPai(davItemPaiKit);
			}
		}
		
		return lista;
	}

	public Map<Long, BigDecimal> buscaPrevisaoVendaPorProdutoMobile(final List<Long> idsFilial, final Long idEmpresa, final Long idPessoa,
			           final Integer status, final Long idLoja, final Long... idsProduto) {
		// Always passes false for the flag that other DAO calls receive as partilhada.
		return this.getDao().buscaPrevisaoVendaPorProdutoMobile(idsFilial, idEmpresa, idPessoa, status, idLoja, false, idsProduto);
	}

	public BigDecimal getPrecoUltimaVendaPorCliente(final Long idEmpresa, final Long idProduto){
		
		return getDao().getPrecoUltimaVendaPorCliente(idEmpresa, idProduto);
	}
	
	public BigDecimal getPrecoUltimaVendaNfPorCliente(final Long idEmpresa, final Long idProduto) {

		return getDao().getPrecoUltimaVendaNfPorCliente(idEmpresa, idProduto);
	}
	
	public Integer getUltimoContadorPorDav(final Long idEmpresa) {
		
		return getDao().getUltimoContadorPorDav(idEmpresa);
	}

	public List<DavItem> buscarListaPorIdDavSemKitsFilhosWeb(final Long idDav) {
		return getDao().buscarListaPorIdDavSemKitsFilhosWeb(idDav);
	}
	
	public List<DavItem> buscarKitsFilhosWeb(Long idDav, Long idItemPai) {
		return getDao().buscarKitsFilhosWeb(idDav, idItemPai);
	}
	
	public Long buscarIdItemKitFilhoWeb(Long idDav, Long idItemPai, Long idProduto) {
		return getDao().buscarIdItemKitFilhoWeb(idDav, idItemPai, idProduto);
	}
	
	public List<Long> buscarIdVendedoresPorItensWeb(Long[] idsItens) {
		return getDao().buscarIdVendedoresPorItensWeb(idsItens);
	}

	public boolean verificarProdutoFoiVendido(Long idProduto) {
		return getDao().verificarProdutoFoiVendido(idProduto);
	}

	/**
	 * The total is getTotalSemDecontoSubTotal minus getDescontoSubTotal at scale 2. It rounds
	 * HALF_EVEN when the product's IAT is ARREDONDAMENTO and truncates otherwise, so 10.019
	 * becomes 10.02 or 10.01.
	 */
	public void calcularTotalItem(AbstractDavItem davItem) {
		IAT iatProduto = ProdutoRN.getInstance().getIATProduto(davItem.getIdProduto());
		
		BigDecimal totalSemDecontoSubTotal = davItem.getTotalSemDecontoSubTotal();
		davItem.setTotal(totalSemDecontoSubTotal
									.subtract(davItem.getDescontoSubTotal())
									.setScale(2, IAT.ARREDONDAMENTO.equals(iatProduto)? RoundingMode.HALF_EVEN : RoundingMode.DOWN));
	}
	
	/**
	 * Spreads valor over the non-kit-parent items in proportion to getTotalBruto and writes each
	 * share into the property named by campo through BeanUtil. The caller's list is not changed;
	 * only the local reference is replaced by the filtered copy.
	 */
	public void calculaRateioValor(List<? extends AbstractDavItem> itens, String campo, BigDecimal valor) throws UnicoMensagemUsuarioException {
		// remover os itens pais
		itens = itens.stream().filter(i -> i.getTipoKit() != TipoKit.KIT_PAI.getId()).collect(Collectors.toList());

		// If this sum is zero while valor is not, the divide below throws ArithmeticException.
		BigDecimal totalItens = itens.stream().reduce(BigDecimal.ZERO, (subtotal, item) -> {
			return subtotal.add(item.getTotalBruto());
		}, BigDecimal::add);

		BigDecimal resto = BigDecimal.ZERO;
		BigDecimal rateio = BigDecimal.ZERO;
		BigDecimal totalRateio = BigDecimal.ZERO;
		AbstractDavItem itemMaiorValor = null;

		// Zero valor skips the division and zeroes campo on every item; itemMaiorValor stays null,
		// so no remainder is applied.
		if (valor.compareTo(BigDecimal.ZERO) == 0) {
			rateio = valor;
			Util.zeraValorListaPojo(itens, campo);
		} else {
			for (AbstractDavItem d : itens) {
				AbstractDavItem item = d;
				// Each share is computed at 30 decimals, then rounded to cents per item, so the
				// cents may not add up to valor. Three items of gross 10 with valor 100 each get
				// 33.33, for a total of 99.99.
				rateio = item.getTotalBruto().divide(totalItens, 30, BigDecimal.ROUND_HALF_EVEN).multiply(valor).setScale(2,
						BigDecimal.ROUND_HALF_EVEN);
				totalRateio = totalRateio.add(rateio);
				BeanUtil.set(item, campo, rateio);

				// The strict greater-than keeps the first item among ties.
				if (itemMaiorValor == null || item.getTotalBruto().compareTo(itemMaiorValor.getTotalBruto()) > 0) {
					itemMaiorValor = item;
				}
			}

			// rateio now holds the target, so resto is valor minus the sum of the rounded shares.
			rateio = valor;
		}

		resto = rateio.subtract(totalRateio);

		if (itemMaiorValor != null) {
			// The rounding difference goes to the item with the largest gross total, so in the
			// example the first item becomes 33.34 and the shares add up to 100.00. An empty list
			// after filtering leaves nothing set.
			BeanUtil.set(itemMaiorValor, campo, ((BigDecimal) BeanUtil.get(itemMaiorValor, campo)).add(resto));
		}
	}
	
	public USelect montarSQLDavOS(List<Long> idsFilial, List<Long> idsStatusOS, Long... idsProduto) {
		return getDao().montarSQLDavOS(idsFilial, idsStatusOS, idsProduto);
	}
}
