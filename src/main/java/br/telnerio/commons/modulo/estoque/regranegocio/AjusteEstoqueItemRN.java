/*
 * Holds the business rules for stock adjustment items: saving and deleting them with their lots
 * and count records, checking them before a web save, and preparing them for the screen.
 * gravarItemWeb validates an item, can fill zeroed variations, locks the adjustment table and then
 * calls gravar or excluirItem, which both end in the three-argument gravar. Integer operation
 * codes select the path: 0 and 1 save, and 2 is the deletion path. agruparAjusteEstoqueItem,
 * adicionaKitsFilhos and atualizarQuantidadeKitsFilhos merge repeated products and keep kit
 * components in step with their parent, relying on components sitting directly after their parent
 * in the item list.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoLocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueItemDAO;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderB;

public class AjusteEstoqueItemRN
		extends AbstractRegraNegocio<AjusteEstoqueItem, AjusteEstoqueItemDAO> {

	public AjusteEstoqueItemRN() {
		super(new AjusteEstoqueItemDAO());
	}

	/**
	 * Returns the shared instance from PoolRegraNegocio, so calls made through it, as in
	 * excluirItem, go through that pooled object and not this one.
	 */
	public static AjusteEstoqueItemRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueItemRN.class);
	}

	@Override
	public AjusteEstoqueItemDAO getDao() {
		return super.getDao();
	}

	/**
	 * Removes every item of one adjustment in one DAO call; the id passed is the adjustment id,
	 * used as the inventory id.
	 */
	public void excluirPorIdAjusteEstoque(Sessao s,
			Long idInventarioEstoque) {

		getDao().excluirPorIdInventarioEstoque(s, idInventarioEstoque);
	}

	/**
	 * For operations 1 and 2 the stored item is read before the write, so the previous state can
	 * still be passed on. When the adjustment is a count, the count records are then saved with
	 * the prior item, the new item and the id that was written.
	 */
	public Long gravar(int operacao,
			AjusteEstoque ajusteEstoque,
			AjusteEstoqueItem ajusteEstoqueItem,
			Sessao s,
			OrigemAjusteEstoqueContagemRealizada origemAjusteCount) throws UnicoMensagemUsuarioException { // NOSONAR

		AjusteEstoqueItem ajusteEstoqueItemBanco = null;

		if (operacao == 1 || operacao == 2) {
			ajusteEstoqueItemBanco = getDao().buscarPorId(ajusteEstoqueItem.getId());
		}

		Long idItemGravado = gravar(operacao, ajusteEstoqueItem, s);

		if (ajusteEstoque.isContagem()) {
			AjusteEstoqueContagemRealizadaRN.getInstance().gravar(operacao,
					ajusteEstoqueItem,
					ajusteEstoqueItemBanco,
					s,
					origemAjusteCount,
					idItemGravado);
		}

		return idItemGravado;
	}

	/**
	 * Operation 2 skips the string building and first removes the item's count records; operations
	 * 1 and 2 remove all its lots. After the base save, operations 0 and 1 write the current lot
	 * list again, so an update replaces the whole lot set rather than merging it.
	 */
	@Override
	public Long gravar(int o, AjusteEstoqueItem p, Sessao s) throws UnicoMensagemUsuarioException {

		if (o != 2) {
			// The variation map and the serial number list are stored as strings on the item, so
			// they are rebuilt on every non-delete save from the lists currently held.
			if (!Util.mapNullOrEmpty(p.getListaVariacoes())) {
				p.setVariacoes(VariacaoCommonRN.getInstance().mapToString(p.getListaVariacoes()));
			}
			if (!Util.listNullOrEmpty(p.getListaNumeroSeries())) {
				String numerosserie = ProdutoNumeroSerieCommonRN.getInstance().getStringNumeroSerie(p.getListaNumeroSeries());

				p.setNumerosSerie(numerosserie);
			}
		}

		if (o == 2) {
			AjusteEstoqueContagemRealizadaRN.getInstance().excluirListaPorAjusteItem(s, p.getId());
		}

		if (o == 2 || o == 1) {
			AjusteEstoqueItemLoteRN.getInstance().exluirPorIdAjusteEstoqueItem(s, p.getId());
		}

		Long id = super.gravar(o, p, s);

		// When the base save gives no id back, the item's own id is used, so the lots are still
		// attached to the right row.
		if (id == null) {
			id = p.getId();
		}

		if (o == 0 || o == 1) {
			AjusteEstoqueItemLoteRN.getInstance().gravarLotes(s, p.getLotes(), id);
		}

		return id;
	}

	public List<AjusteEstoqueItem> buscarListaPorIdAjusteEstoque(Long ajusteEstoque) {
		return getDao().buscarListaPorIdInventarioEstoque(ajusteEstoque);
	}

	/**
	 * Items with no stored serial string are skipped. For the rest, serial movements matched by
	 * item id and tipoCount are preferred, and the stored string is parsed only when no movement
	 * is found.
	 */
	public void carregaListaNumeroSerie(List<AjusteEstoqueItem> itens,
			int tipoCount) {

		for (AjusteEstoqueItem item : itens) {
			if (Util.stringNullOrEmpty(item.getNumerosSerie())) {
				continue;
			}

			List<ProdutoNumeroSerie> movimentosSerie =
					MovimentoNumeroSerieRN.getInstance()
							.buscarPorIdOrigemTipoOrigem(item.getId(), tipoCount);

			if (movimentosSerie.isEmpty()) {
				item.setListaNumeroSeries(ProdutoNumeroSerieRN.getInstance()
						.getListaNumeroSerie(item.getNumerosSerie()));
			} else {
				List<String> listaSeries = new ArrayList<>();

				for (ProdutoNumeroSerie movimento : movimentosSerie) {
					listaSeries.add(movimento.getNumeroserie());
				}

				item.setListaNumeroSeries(listaSeries);
			}

		}
	}

	/**
	 * Stops at the first item whose product is inactive or can't be found, throwing a user
	 * message; an empty list passes.
	 */
	public void validaProdutoInativo(List<AjusteEstoqueItem> itensAjuste) throws UnicoMensagemUsuarioException {
		for (AjusteEstoqueItem ajusteEstoqueItem : itensAjuste) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(ajusteEstoqueItem.getIdProduto());
			if (produto != null && produto.isInativo()) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + Util.newLine()
								+ XorStringDecoderB.decode("") + produto.getCodigo() + "" + produto.getNome()
								+ XorStringDecoderB.decode(""));
			} else if (produto == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
		}
	}

	/**
	 * Forwards to the DAO; the filter values go through unchanged.
	 */
	public List<AjusteEstoqueItem> buscarItensWebPor(Long idAjusteEstoque, Long idLocalEstoque, Long idProduto) {
		return getDao().buscarItensWebPor(idAjusteEstoque, idLocalEstoque, idProduto);
	}

	/**
	 * Forwards to the DAO, which sums the quantity already used by the given lots for this
	 * adjustment, local and product.
	 */
	public BigDecimal getQuantidadeLoteUtilizadaWeb(Long idAjusteEstoque, Long idLocalEstoque, Long idProduto, List<Long> idLotes) {
		return getDao().getQuantidadeLoteUtilizadaWeb(idAjusteEstoque, idLocalEstoque, idProduto, idLotes);
	}

	/**
	 * For a kit parent, the kit's items stored under the same adjustment and product are deleted
	 * first; the item itself is then deleted through the pooled instance with operation 2.
	 */
	public void excluirItem(Sessao s, AjusteEstoqueItem item) throws UnicoMensagemUsuarioException {

		if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
			getDao().excluirItensKit(s, item.getIdInventarioEstoque(), item.getIdProduto());
		}

		getInstance().gravar(2, item, s);
	}

	/**
	 * Validation runs before anything else, so a bad item fails before the table lock is taken or
	 * anything is written.
	 */
	public Long gravarItemWeb(Sessao sessao, AjusteEstoque ajusteEstoque, AjusteEstoqueItem ajusteEstoqueItem, int operacao) throws UnicoMensagemUsuarioException {
		validarItem(ajusteEstoque, ajusteEstoqueItem);

		// Only a survey with quantity exactly zero on a product with an active variation gets its
		// variations filled in.
		boolean preencherDadosVariacao =
				ajusteEstoque.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO
				&& ajusteEstoqueItem.getQuantidade().compareTo(BigDecimal.ZERO) == 0
				&& VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(ajusteEstoqueItem.getIdProduto());

		if (preencherDadosVariacao) {
			Map<Integer, Integer> map;

			// Variation keys come from current stock when the adjustment date is today, and from
			// stock as of that date otherwise.
			if (ajusteEstoque.getData().isEqual(DataHoraFactory.getData())) {
				map = VariacaoRN.getInstance().getEstoqueVariacoes(sessao, sessao.getFilial().getId(), ajusteEstoqueItem.getIdProduto());
			} else {
				map = VariacaoRN.getInstance().getEstoqueVariacoes(sessao.getFilial().getId(),
						ajusteEstoqueItem.getIdProduto(), ajusteEstoque.getData(), null);
			}

			// Each variation found is kept with quantity 0, so a zero survey records every
			// variation explicitly; for example keys {3, 7} become {3=0, 7=0}.
			HashMap<Integer, Integer> resultado = new HashMap<>();

			map.keySet().forEach((variacao) -> {
				resultado.put(variacao, 0);
			});

			ajusteEstoqueItem.setListaVariacoes(resultado);
		}

		// The adjustment table is locked before the item is written.
		SemaforoRN.getInstance().travarTabela(sessao, AjusteEstoqueRN.getInstance().getTabela());

		ajusteEstoqueItem.setIdInventarioEstoque(ajusteEstoque.getId());

		Long idItem = ajusteEstoqueItem.getId();

		Long idItemGerado;

		// Operation 0 returns the id produced by the save, and operation 1 returns the id the item
		// already had. Any other value deletes the item and also returns its previous id.
		if (operacao == 0) {  // NOSONAR
			idItemGerado = gravar(operacao, ajusteEstoqueItem, sessao);
		} else if (operacao == 1) {
			gravar(operacao, ajusteEstoqueItem, sessao);
			idItemGerado = idItem;
		} else {
			excluirItem(sessao, ajusteEstoqueItem);
			idItemGerado = idItem;
		}

		return idItemGerado;
	}

	/**
	 * Checks run in order and the first failure throws. The order is: adjustment present, product
	 * found, serial numbers given, quantity allowed, variation given.
	 */
	private void validarItem(AjusteEstoque ajusteEstoque, AjusteEstoqueItem ajusteEstoqueItem) throws UnicoMensagemUsuarioException {
		if (ajusteEstoque == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		Produto produto = ProdutoRN.getInstance().buscarPorId(ajusteEstoqueItem.getIdProduto());
		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		MotivoAjusteEstoque motivoAjusteEstoque = null;

		// The reason is looked up only when the adjustment has a non-zero reason id; with no
		// reason, a serialized product always needs serial numbers.
		if (!Util.longNullOuZero(ajusteEstoque.getIdMotivo())) {
			motivoAjusteEstoque = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajusteEstoque.getIdMotivo());
		}

		// A serialized product may come without serial numbers only when the reason moves value
		// alone.
		if (produto.isNumeroSerie() && Util.listNullOrEmpty(ajusteEstoqueItem.getListaNumeroSeries())
				&& (motivoAjusteEstoque == null || !motivoAjusteEstoque.getMovimentacao().equals(MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Null and zero both count as an empty quantity here, and are rejected unless the movement
		// type allows zero.
		if (!ajusteEstoque.getTipoMovimento().isPermiteQuantidadeZero()
				&& Util.bigDecimalNullOrZero(ajusteEstoqueItem.getQuantidade())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// A missing variation is allowed only for a zero quantity on a movement type that permits
		// zero, which is the case gravarItemWeb fills with zeroed variations.
		if (produto.isPossuiVariacao()
				&& Util.stringNullOrEmpty(ajusteEstoqueItem.getVariacoes())
				&& VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())
				&& (!ajusteEstoque.getTipoMovimento().isPermiteQuantidadeZero() || !Util.bigDecimalNullOrZero(ajusteEstoqueItem.getQuantidade()))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Fills each item's current balance in one query. The per-location balance is used when the
	 * local stock feature is on and a non-zero location is given, and the branch balance
	 * otherwise.
	 */
	public void atualizarSaldoAtualEstoque(Long idFilial, Long idLocalEstoque, List<AjusteEstoqueItem> itens) {
		List<Long> idsProdutos = itens.stream().map(AjusteEstoqueItem::getIdProduto).collect(Collectors.toList());

		if (Util.listNullOrEmpty(idsProdutos)) {
			return;
		}

		List<? extends InterfaceSaldoEstoque> saldoEstoque;

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
				&& !Util.longNullOuZero(idLocalEstoque)) {
			saldoEstoque = SaldoLocalEstoqueCommonRN.getInstance().buscarSaldo(idLocalEstoque, idsProdutos);
		} else {
			saldoEstoque = SaldoEstoqueCommonRN.getInstance().buscarSaldoEstoqueFilial(idFilial, idsProdutos);
		}

		// If a product appears twice in the result, the first row is kept, so collecting into the
		// map can't fail on a duplicate key.
		Map<Long, ? extends InterfaceSaldoEstoque> mapSaldoPosterior = saldoEstoque
				.stream()
				.collect(Collectors.toMap(InterfaceSaldoEstoque::getIdProduto, Function.identity(), (oldValue, newValue) -> oldValue));

		for (AjusteEstoqueItem item : itens) {
			InterfaceSaldoEstoque saldo = mapSaldoPosterior.get(item.getIdProduto());
			// Kit parents and items with no balance row keep their balance unchanged.
			if (saldo != null && item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
				item.setSaldoEstoque(saldo.getQuantidade());
			}
		}
	}

	@Override
	public GridControler<AjusteEstoqueItemRN> getGrid(Sessao s) {
		// Builds the grid's columns in display order; the numbers passed are the widths given to
		// each column.
		List<ColunaSQL> colunas = new ArrayList<>();

		colunas.add(new ColunaSQL("", "", 0, false));
		colunas.add(new ColunaSQL(
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				0,
				false,
				new String[0])
		);
		colunas.add(new ColunaSQL(
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				0,
				false,
				new String[0])
		);
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 25, true));

		GridControler<AjusteEstoqueItemRN> grid = new GridControler<>(s, this, colunas, true);
		// Adds a fixed filter comparing one column to 0 and a default sort, so every grid built
		// here starts with the same filter and order.
		grid.addCondicao(new Condicao<>("", Operador.IGUAL, 0));
		grid.setOrdemDefault(new Ordem(""));

		return grid;
	}

	/**
	 * Looks for an existing item with the same product only when adding; otherwise it returns null
	 * and changes nothing. When a match is found, the new item's quantity, lots, serial numbers
	 * and variations are merged into it, and the matched item is returned.
	 */
	public AjusteEstoqueItem agruparAjusteEstoqueItem(Sessao sessao, AjusteEstoqueItem ajusteEstoqueItemNovo, boolean adicionando, List<AjusteEstoqueItem> ajusteEstoqueItems) throws UnicoMensagemUsuarioException {
		int indiceAgrupadoLista = adicionando ? 0 : -1;

		AjusteEstoqueItem ajusteEstoqueItemAgrupado = null;

		if (indiceAgrupadoLista != -1) {
			ajusteEstoqueItemAgrupado = ajusteEstoqueItems
					.stream()
					.filter(p -> p.getIdProduto().equals(ajusteEstoqueItemNovo.getIdProduto()))
					.findFirst()
					.orElse(null);
			indiceAgrupadoLista = ajusteEstoqueItems.indexOf(ajusteEstoqueItemAgrupado);
		}

		// The match must have the same kit type as the new item, or a user message naming the
		// product and its kit type is thrown.
		if (indiceAgrupadoLista > -1) {
			ajusteEstoqueItemAgrupado = ajusteEstoqueItems.get(indiceAgrupadoLista);
			if (ajusteEstoqueItemAgrupado.getTipoKit() != ajusteEstoqueItemNovo.getTipoKit()) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")
								+ ajusteEstoqueItemAgrupado.getCodigoProduto()
								+ XorStringDecoderB.decode("")
								+ EnumUtils.getPorId(TipoKit.class, ajusteEstoqueItemAgrupado.getTipoKit()).getDescricao()
								+ XorStringDecoderB.decode(""));
			}

			// With equal conversion factors the quantities are simply added; for example 2 + 5
			// gives 7 with no rescaling.
			if (ajusteEstoqueItemAgrupado.getFatorConversao().compareTo(ajusteEstoqueItemNovo.getFatorConversao()) == 0) {
				ajusteEstoqueItemAgrupado.setQuantidade(ajusteEstoqueItemNovo.getQuantidade().add(ajusteEstoqueItemAgrupado.getQuantidade()));
			} else {
				// With different factors, a packaged match is first converted to the base unit.
				// For example 2 boxes of factor 12 become 24, the package is cleared, the factor
				// becomes 1, and the product's unit and its decimal places are loaded.
				if (ajusteEstoqueItemAgrupado.getFatorConversao().compareTo(BigDecimal.ONE) != 0) {
					ajusteEstoqueItemAgrupado.setQuantidade(ajusteEstoqueItemAgrupado.getQuantidade().multiply(ajusteEstoqueItemAgrupado.getFatorConversao()));
					ajusteEstoqueItemAgrupado.setIdEmbalagem(null);
					ajusteEstoqueItemAgrupado.setFatorConversao(BigDecimal.ONE);
					ajusteEstoqueItemAgrupado.setIdUnidadeMedida((Long) ProdutoRN.getInstance().buscarValorPorID(ajusteEstoqueItemAgrupado.getIdProduto(),
							XorStringDecoderB.decode(""))
					);
					Map<String, Object> retorno = UnidademedidaRN.getInstance().buscarValoresPorID(ajusteEstoqueItemAgrupado.getIdUnidadeMedida(),
							"",
							XorStringDecoderB.decode(""));

					ajusteEstoqueItemAgrupado.setCasasDecimaisUN((Integer) retorno.get(XorStringDecoderB.decode("")));
					ajusteEstoqueItemAgrupado.setUnidadeMedida((String) retorno.get(""));
				}

				// The new quantity is then converted and added: 24 + 5 × 1 = 29. The result is
				// rounded half-even to the unit's decimal places.
				ajusteEstoqueItemAgrupado.setQuantidade(ajusteEstoqueItemAgrupado.getQuantidade()
						.add(ajusteEstoqueItemNovo.getQuantidade().multiply(ajusteEstoqueItemNovo.getFatorConversao()))
						.setScale(ajusteEstoqueItemAgrupado.getCasasDecimaisUN(), RoundingMode.HALF_EVEN));
			}

			AjusteEstoqueItem finalAjusteEstoqueAgrupado = ajusteEstoqueItemAgrupado;

			// A new lot whose id matches an existing lot adds its quantity to that lot. Otherwise
			// the new lot is appended; lots with a null id never match and are always appended.
			ajusteEstoqueItemNovo.getLotes().forEach((loteNovo) -> {
				AjusteEstoqueItemLote loteExistente =
						finalAjusteEstoqueAgrupado
								.getLotes()
								.stream()
								.filter((loteInterno) -> {
									if (loteInterno.getIdLote() != null && loteInterno.getIdLote().equals(loteNovo.getIdLote())) {
										return true;
									}
									return false;
								})
								.findFirst()
								.orElseGet(() -> {
									finalAjusteEstoqueAgrupado.getLotes().add(loteNovo);
									return loteNovo;
								});

				if (loteExistente != loteNovo) {
					loteExistente.setQuantidade(loteExistente.getQuantidade().add(loteNovo.getQuantidade()));
				}
			});

			// Serial numbers are appended as given, while variation quantities are summed per key.
			ajusteEstoqueItemAgrupado.getListaNumeroSeries().addAll(ajusteEstoqueItemNovo.getListaNumeroSeries());
			ajusteEstoqueItemNovo.getListaVariacoes().forEach((variacao, quantidade) -> {
				finalAjusteEstoqueAgrupado.getListaVariacoes().merge(variacao, quantidade, Integer::sum);
			});

			// Because the parent's quantity changed, the component items that follow it are
			// recalculated.
			atualizarQuantidadeKitsFilhos(sessao, finalAjusteEstoqueAgrupado, indiceAgrupadoLista, ajusteEstoqueItems);
		}

		return ajusteEstoqueItemAgrupado;
	}

	/**
	 * Runs only for a kit parent. Components are expected directly after the parent in the list,
	 * and scanning stops at the first item that is not a kit component.
	 */
	public void atualizarQuantidadeKitsFilhos(Sessao sessao, AjusteEstoqueItem ajusteEstoqueItem, int indiceItemNota, List<AjusteEstoqueItem> ajusteEstoqueItens) {
		if (ajusteEstoqueItem.getTipoKit() == TipoKit.KIT_PAI.getId()) {
			Map<Long, Kit> listaProdutoKit =
					KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, ajusteEstoqueItem.getIdProduto()).stream().collect(Collectors.toMap(Kit::getIdproduto, Function.identity(), (o1, o2) -> o1, HashMap::new));

			// The parent's child list is cleared and rebuilt from the components found in the
			// scan.
			ajusteEstoqueItem.setFilhosKit(null);
			indiceItemNota++;

			while (indiceItemNota < ajusteEstoqueItens.size()) {
				AjusteEstoqueItem filho = ajusteEstoqueItens.get(indiceItemNota);

				if (filho.getTipoKit() != TipoKit.KIT_COMPONENTE.getId()) {
					break;
				}

				// Each component quantity is the per-kit quantity times the parent quantity,
				// rounded half-even to the component unit's decimals. For example, 2 per kit times
				// 3 kits gives 6.
				BigDecimal quantidade = listaProdutoKit.get(filho.getIdProduto()).getQuantidade().multiply(ajusteEstoqueItem.getQuantidade())
						.setScale(UnidademedidaRN.getInstance().getCasasDecimais(filho.getIdUnidadeMedida()), RoundingMode.HALF_EVEN);

				filho.setQuantidade(quantidade);
				indiceItemNota++;
				ajusteEstoqueItem.addKitFilho(filho);
			}
		}
	}

	/**
	 * Builds an unsaved item from the product's stored values. A null or zero unit id falls back
	 * to the product's own unit.
	 */
	public AjusteEstoqueItem gerarItem(CacheLocal cache, Long idProduto, Long idUnidadeMedida, BigDecimal quantidade, Long idEmbalagem) throws UnicoMensagemUsuarioException {
		AjusteEstoqueItem item = new AjusteEstoqueItem();
		item.setIdProduto(idProduto);
		item.setQuantidade(quantidade);
		item.setIdEmbalagem(idEmbalagem);

		Map<String, Object> propriedadesProduto =
				ProdutoRN.getInstance().buscarValoresPorID(
						idProduto,
						"",
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")
				);

		item.setIdUnidadeMedida(Util.longNullOuZero(idUnidadeMedida) ?
				(Long) propriedadesProduto.get(XorStringDecoderB.decode(""))
				: idUnidadeMedida);

		item.setCodigoProduto(propriedadesProduto.get("").toString());
		item.setDescricaoProduto(propriedadesProduto.get(XorStringDecoderB.decode("")).toString());
		// The lot and kit flags are read from integer values stored on the product, where 1 means
		// set; a product flagged as a kit becomes a kit parent.
		item.setPossuiLote(((Integer) propriedadesProduto.get(XorStringDecoderB.decode(""))) == 1);
		item.setTipoKit(((Integer) propriedadesProduto.get(XorStringDecoderB.decode(""))) == 1 ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());

		Unidademedida unidademedida = cache.getUnidadeMedida(item.getIdUnidadeMedida());

		// Throws a user message naming the product when its unit can't be found in the cache.
		if (unidademedida == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")
							+ idProduto
							+ XorStringDecoderB.decode(""));
		}

		item.setUnidadeMedida(unidademedida.getCodigo());
		item.setCasasDecimaisUN(unidademedida.getCasasdecimais());
		// The conversion factor starts at 1 and is replaced only when a package is found in the
		// cache for the given package id.
		item.setFatorConversao(BigDecimal.ONE);

		Embalagem embalagem = cache.getEmbalagem(idEmbalagem);

		if (embalagem != null) {
			item.setFatorConversao(embalagem.getFatorConversao());
		}

		return item;
	}

	/**
	 * Runs only for a non-null kit parent, and a parent with a package is rejected. Each component
	 * is checked, then built as a child item, and the children's balances are loaded.
	 */
	public void adicionaKitsFilhos(Sessao sessao, AjusteEstoqueItem ajusteEstoqueItem, boolean isKitLote, List<AjusteEstoqueItem> itens, Long idLocal) throws UnicoMensagemUsuarioException {
		if (ajusteEstoqueItem != null && ajusteEstoqueItem.getTipoKit() == TipoKit.KIT_PAI.getId()) {

			if (!Util.longNullOuZero(ajusteEstoqueItem.getIdEmbalagem())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}

			List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, ajusteEstoqueItem.getIdProduto());

			// In kit-lot mode, a kit whose component product is already in the list is rejected,
			// naming the first such item found.
			if (isKitLote) {
				List<Long> idListaProdutos = kits.stream().map(Kit::getIdproduto).collect(Collectors.toList());
				int indiceItemKitAdicionado = IntStream.range(0, itens.size()).filter((indice) -> idListaProdutos.contains(itens.get(indice).getIdProduto())).findFirst().orElse(-1);

				if (indiceItemKitAdicionado > -1) {
					AjusteEstoqueItem itemRepetido = itens.get(indiceItemKitAdicionado);
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")
									+ itemRepetido.getCodigoProduto()
									+ XorStringDecoderB.decode("")
									+ EnumUtils.getPorId(TipoKit.class, itemRepetido.getTipoKit()).getDescricao()
									+ XorStringDecoderB.decode(""));
				}
			}

			// All components are checked before any child is built, so a rejected kit adds no
			// children. Each of the three integer flags read here rejects the kit when it equals
			// 1.
			for (Kit kit : kits) {
				Map<String, Object> propriedadesProduto = ProdutoRN.getInstance().buscarValoresPorID(
						kit.getIdproduto(),
						"",
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")
				);

				if (((Integer) propriedadesProduto.get(XorStringDecoderB.decode(""))) == 1) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")
									+ propriedadesProduto.get("")
									+ XorStringDecoderB.decode(""));
				}

				if (((Integer) propriedadesProduto.get(XorStringDecoderB.decode(""))) == 1) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")
									+ propriedadesProduto.get("")
									+ XorStringDecoderB.decode(""));
				}

				if (((Integer) propriedadesProduto.get(XorStringDecoderB.decode(""))) == 1) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")
									+ propriedadesProduto.get("")
									+ XorStringDecoderB.decode(""));
				}
			}

			// One cache is shared across the components, so a unit or package used by several
			// components is looked up once.
			CacheLocal cacheLocal = new CacheLocal();

			for (Kit kit : kits) {
				AjusteEstoqueItem ajusteEstoqueItemKit = gerarItem(cacheLocal, kit.getIdproduto(), null, kit.getQuantidade(), null);
				ajusteEstoqueItemKit.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
				// The quantity from gerarItem is replaced by the per-kit quantity times the parent
				// quantity, rounded half-even to the parent's decimals rather than the
				// component's.
				ajusteEstoqueItemKit
						.setQuantidade(kit.getQuantidade().multiply(ajusteEstoqueItem.getQuantidade())
								.setScale(ajusteEstoqueItem.getCasasDecimaisUN(), RoundingMode.HALF_EVEN));
				ajusteEstoqueItemKit.setIdProdutoKit(ajusteEstoqueItem.getIdProduto());
				ajusteEstoqueItem.getFilhosKit().add(ajusteEstoqueItemKit);
			}

			// Balances are loaded for the new children only; the parent is skipped anyway as a kit
			// parent.
			atualizarSaldoAtualEstoque(sessao.getIdFilial(), idLocal, ajusteEstoqueItem.getFilhosKit());
		}
	}
}
