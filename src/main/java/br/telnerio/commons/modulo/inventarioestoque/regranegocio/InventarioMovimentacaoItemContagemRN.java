/*
 * Manages inventory count items: it reads them by count, merges a user's count into the item for
 * the same product, count and lot, seeds the zero count with the stock balance, deletes items
 * together with their variation and serial-number rows, and builds the list exported to the data
 * collector. Variation and serial-number rows are handled by their own RN classes, and in both
 * delete paths they are removed before the item itself is passed to excluir or gravar. Persistence
 * goes through the DAO handed to the superclass in the constructor, which getDao casts back to its
 * concrete type.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.edi.ItemColetorDados;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoItemContagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoItemContagemDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.iIiiIiiiiiIiII;

public class InventarioMovimentacaoItemContagemRN extends InventarioMovimentacaoItemContagemCommonRN {

	public InventarioMovimentacaoItemContagemRN() {
		// getDao relies on this concrete DAO type being the one stored by the superclass.
		super(new InventarioMovimentacaoItemContagemDAO());
	}

	public List<InventarioMovimentacaoItemContagem> getByIdContagem(Long idContagem) {
		return getDao().getItensContagens(idContagem);
	}

	/**
	 * Metodo para exclusao de itens contagem, utilizado na exclusao de movimentacao inventario estoque
	 * 
	 * @param sessao
	 * @param idContagem
	 * @throws UnicoMensagemUsuarioException 
	 */
	public void excluirItemContagem(Sessao sessao, Long idContagem) throws UnicoMensagemUsuarioException {
		// For each item of the count, the serial-number and variation rows are removed first, then
		// the item itself.
		for (InventarioMovimentacaoItemContagem iic : getByIdContagem(idContagem)) {
			
			InventarioMovimentacaoItemContagemNumeroSerieRN.getInstance().excluirSeries(sessao, iic.getId());
			
			InventarioMovimentacaoItemContagemVariacaoRN.getInstance().excluirVariacoes(sessao, iic.getId());
			
			excluir(iic, sessao);
		}
	}

	/**
	 * Processa uma contagem do usuario, atualiza o item de contagem do produto / lote, assim como as variacoes / numeros de serie associados.
	 * 
	 * @param sessao
	 * @param vo
	 * @throws UnicoMensagemUsuarioException 
	 */
	public Long processarContagemUsuario(Sessao sessao, InventarioMovimentacaoItemContagemUsuario vo) throws UnicoMensagemUsuarioException {
		Long id = null;
		// An item is keyed by product, count and lot; an existing one receives the user's quantity
		// through somar, otherwise a new item is built from the user record.
		if (existeItemContagem(vo.getIdProduto(), vo.getIdContagem(), vo.getIdLote())) {
			InventarioMovimentacaoItemContagem itemContagem = getItemContagem(vo.getIdProduto(), vo.getIdContagem(), vo.getIdLote());
			itemContagem.somar(vo.getQuantidade());

			gravar(1, itemContagem, sessao);

			id = itemContagem.getId();
			// Child rows are copied using the user record id as source and the stored item id as
			// target, so the item must be persisted first.
			InventarioMovimentacaoItemContagemVariacaoRN.getInstance().processarVariacoes(sessao, vo.getId(), id);

			InventarioMovimentacaoItemContagemNumeroSerieRN.getInstance().processarSeries(sessao, vo.getId(), id);
		} else {
			InventarioMovimentacaoItemContagem itemContagem = new InventarioMovimentacaoItemContagem();
			itemContagem.setIdcontagem(vo.getIdContagem());
			itemContagem.setIdLote(vo.getIdLote());
			itemContagem.setIdproduto(vo.getIdProduto());
			itemContagem.setQuantidade(vo.getQuantidade());
			itemContagem.setVariacao(vo.getVariacao());
			itemContagem.setGeradoProcessarContagem(vo.isGeradoProcessarContagem());
			// The id returned by gravar becomes the target for the variation and serial-number
			// processing below.
			id = gravar(0, itemContagem, sessao);

			InventarioMovimentacaoItemContagemVariacaoRN.getInstance().processarVariacoes(sessao, vo.getId(), id);
			InventarioMovimentacaoItemContagemNumeroSerieRN.getInstance().processarSeries(sessao, vo.getId(), id);
		}
		return id;
	}

	/**
	 * Insere item de contagem zero no inventario
	 * 
	 * @param sessao
	 * @param iic
	 * @param data
	 * @throws UnicoMensagemUsuarioException 
	 */
	public void insereProdutoContagemZero(Sessao sessao, InventarioMovimentacaoItemContagem iic, LocalDate data) throws UnicoMensagemUsuarioException {
		// The count id must be set to the zero count before buscaQuantidadeEstoque, because that
		// method resolves the inventory from iic.getIdcontagem().
		Long idContagem = InventarioMovimentacaoContagemRN.getInstance().getContagemZero();
		iic.setIdcontagem(idContagem);

		buscaQuantidadeEstoque(iic, data);

		// The generated id is written back into the caller's object.
		iic.setId(gravar(0, iic, sessao));
	}

	/**
	 * Follows count to inventory to get filial and stock location, then overwrites the item
	 * quantity with the stock balance of the product and lot on the given date.
	 */
	private void buscaQuantidadeEstoque(InventarioMovimentacaoItemContagem iic, LocalDate data) {

		InventarioMovimentacaoContagem inventarioMovimentacaoContagem = InventarioMovimentacaoContagemRN.getInstance().buscarPorId(iic.getIdcontagem());
		InventarioMovimentacao inventarioMovimentacao = InventarioMovimentacaoRN.getInstance().buscarPorId(inventarioMovimentacaoContagem.getIdInventario());

		BigDecimal quantidadeEstoque = MovimentoEstoqueRN.getInstance().getSaldoEstoqueNaData(inventarioMovimentacao.getIdFilial(), inventarioMovimentacao.getIdLocalEstoque(), iic.getIdproduto(), iic.getIdLote(), 0, data);

		iic.setQuantidade(quantidadeEstoque);
	}

	public void delete(Sessao sessao, Long idItemContagem) throws UnicoMensagemUsuarioException {
		// Only items of the zero count are looked up: the argument is passed as the second key of
		// getIdItemContagem, together with the zero count id.
		idItemContagem = getIdItemContagem(InventarioMovimentacaoContagemRN.getInstance().getContagemZero(), idItemContagem);
		InventarioMovimentacaoItemContagemVariacaoRN.getInstance().excluirVariacoes(sessao, idItemContagem);
		InventarioMovimentacaoItemContagemNumeroSerieRN.getInstance().excluirSeries(sessao, idItemContagem);
		// The item is reloaded by id and handed to gravar only after its variation and
		// serial-number rows are gone.
		gravar(2, (InventarioMovimentacaoItemContagem)buscarPorId(idItemContagem), sessao);
	}

	public Long getIdItemContagem(Long idContagem, Long idProduto) {
		return getDao().getIdItemContagem(idContagem, idProduto);
	}

	/**
	 * Verifica se existe produto com contagem zerada
	 * 
	 * @param idInventario
	 * @param idProduto
	 * @param index
	 * @return boolean
	 */
	public boolean existeProdutoContagemZero(Long idInventario, Long idProduto, int index) {
		return getDao().existeProdutoContagemZero(idInventario, idProduto, index);
	}

	/**
	 * Verifica se existe produto com contagem zerada em geral
	 * 
	 * @param idProduto
	 * @return boolean
	 */
	public boolean existeProdutoContagemZero(Long idProduto) {
		return getDao().existeProdutoContagemZero(idProduto);
	}

	public InventarioMovimentacaoItemContagem getItemContagem(Long idProduto, Long idContagem, Long idLote) {
		return getDao().getItemContagem(idProduto, idContagem, idLote);
	}

	public boolean existeItemContagem(Long idProduto, Long idContagem, Long idLote) {
		return getDao().existeItemContagem(idProduto, idContagem, idLote);
	}
	
	public boolean existeItemContagens(Long idFilial, Long... idsContagens) {
		return getDao().existeItemContagens(idFilial, idsContagens);
	}

	/**
	 * Instances come from PoolRegraNegocio, keyed by this class.
	 */
	public static InventarioMovimentacaoItemContagemRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemRN.class);
	}

	@Override
	public InventarioMovimentacaoItemContagemDAO getDao() {
		return (InventarioMovimentacaoItemContagemDAO)super.getDao();
	}

	/**
	 * Returns an empty list when the count has no items.
	 */
	public List<ItemColetorDados> getItensColetor(Sessao sessao, Long idContagem) throws UnicoMensagemUsuarioException {

		List<ItemColetorDados> listaItemColetor = new ArrayList<ItemColetorDados>();

		List<InventarioMovimentacaoItemContagem> listaItemOc = InventarioMovimentacaoItemContagemRN.getInstance().getByIdContagem(idContagem);
		if (Util.listNullOrEmpty(listaItemOc)) {
			return listaItemColetor;
		}

		// The barcode prefix comes from property 112 of the session's filial, with a fallback
		// value when it is null or empty.
		String prefixoCodigo = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 112);
		if (Util.stringNullOrEmpty(prefixoCodigo)) {
			prefixoCodigo = iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
		}

		for (InventarioMovimentacaoItemContagem iic : listaItemOc) {

			Produto produto = ProdutoRN.getInstance().buscarPorId(iic.getIdproduto());
			// Items whose product cannot be found are skipped without error.
			if (produto == null) { 
				continue;
			}
			
			Map<String, InventarioMovimentacaoItemContagemVariacao> mapVariacoes = InventarioMovimentacaoItemContagemVariacaoRN.getInstance().getMapFromList(iic.getId());
			// A product with counted variations yields one line per variation with a generated
			// barcode, and no product-level line.
			if (!mapVariacoes.isEmpty()) {

				for (Map.Entry<String, InventarioMovimentacaoItemContagemVariacao> entry : mapVariacoes.entrySet()) {

					InventarioMovimentacaoItemContagemVariacao mocv = entry.getValue();
					Variacao grade = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(produto.getId(), TipoVariacao.TIPO_VARIACAO.getId(), mocv.getVariacao());

					// A variation with no matching grade aborts the whole export with a user
					// message naming the product code and name.
					if (grade == null) {
						throw new UnicoMensagemUsuarioException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + Util.newLine() + produto.getCodigo() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + produto.getNome());
					}

					// The barcode is the prefix, then the product code padded by Util.zeroEsquerda
					// to 7 positions, then the grade order padded to 4, then the check digit from
					// Gtin.geraGtinDV computed over everything before it.
					StringBuilder codBarrasGrade = new StringBuilder(prefixoCodigo);
					codBarrasGrade.append(Util.zeroEsquerda(produto.getCodigo(), 7));
					codBarrasGrade.append(Util.zeroEsquerda(String.valueOf(grade.getOrdem()), 4));
					codBarrasGrade.append(Gtin.geraGtinDV(codBarrasGrade.toString()));

					String codBarras = codBarrasGrade.toString();
					// Codes that fail the GTIN check are left out rather than reported.
					if (!Gtin.isGtinOk(codBarras)) {
						continue;
					}

					// The generated barcode fills both code fields, and the quantity is the
					// variation's own count.
					listaItemColetor.add(new ItemColetorDados(codBarras, codBarras, produto.getReferencia(), mocv.getQuantidade(), BigDecimal.ZERO, BigDecimal.ZERO));
				}

				continue;
			}

			// se o produto for controlado por numero de serie
			if (produto.isNumeroSerie()) {
				// Serial-number products without variations are never exported.
				continue;
			}

			// Only items with a null or zero lot are exported, using the product code, EAN and
			// item quantity.
			if (Util.longNullOuZero(iic.getIdLote())) {
				listaItemColetor.add(new ItemColetorDados(produto.getCodigo(), produto.getEan(), produto.getReferencia(), iic.getQuantidade(), BigDecimal.ZERO, BigDecimal.ZERO));
			}
		}

		return listaItemColetor;
	}
}
