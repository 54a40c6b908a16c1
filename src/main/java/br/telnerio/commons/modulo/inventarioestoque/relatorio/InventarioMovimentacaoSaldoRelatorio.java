/*
 * Builds an inventory count report and writes it through UViewer as a table with a totals footer.
 * First, a header query fills an AuxInventarioMovimentacao with title, user, branch, location,
 * code and number of counts. Then a six-select union loads one base item per key and attaches each
 * count's quantity to it. Next, counts that verificarContagensRemover leaves unmarked may be
 * dropped. Finally, rows are written while the quantity totals accumulate. The fields set at the
 * start of getRelatorio drive every step: idContagem chooses between general mode (every count as
 * a column) and single-count mode (count, quantity and difference), and the expedition flag adds a
 * leading pending-withdrawal column.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

import unnamed.iIiiIiiiiiIiII;

/**
 * Report settings and working lists live in fields that getRelatorio sets first; the query
 * builders, the loader and the writers below all read them instead of taking parameters.
 */
public class InventarioMovimentacaoSaldoRelatorio extends AbstractRelatorio {

	/**
	 * idInventario filters every query; a null idContagem puts the report in general mode (see
	 * isGeral), while a value limits the user-count selects to that count.
	 */
	private Long idInventario, idContagem;
	/**
	 * Read only in general mode: it picks the title, and when false the counts that no item marks
	 * are hidden.
	 */
	private boolean mostrarTodas;
	/**
	 * Read once per getRelatorio call; when true it adds a pending-withdrawal column, its title,
	 * its width and a leading totals slot.
	 */
	private boolean isExpedicaoAtiva;
	/**
	 * Holds default keys of base rows whose variation rows carry counts. adicionarProduto and
	 * consultarProdutosContagem fill it, and criaItens skips rows whose key is listed.
	 */
	private final List<String> keysToRemove = new ArrayList<>();
	/**
	 * Holds 1-based count numbers hidden from titles, widths and cells alike, so all three stay
	 * aligned.
	 */
	private final List<Integer> contagensToRemove = new ArrayList<>();
	/**
	 * Maps product id to pending quantity. criaItens replaces it when expedition is active, and
	 * products without an entry show zero.
	 */
	private Map<Long, BigDecimal> mapPendenteRetirada = new ArrayMap<>();

	/**
	 * General mode: idContagem is null, so every count gets its own column, filtered only when
	 * mostrarTodas is false.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, Long inventario, boolean mostrarTodas) throws UnicoMensagemUsuarioException {
		return this.getRelatorio(sessao, saida, inventario, null, mostrarTodas);
	}

	/**
	 * Single-count mode: mostrarTodas is passed as false, but verificarContagensRemover returns at
	 * once outside general mode, so nothing is hidden.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, Long inventario, Long contagem) throws UnicoMensagemUsuarioException {
		return this.getRelatorio(sessao, saida, inventario, contagem, false);
	}

	/**
	 * The fields must be set before anything else because every query builder and writer reads
	 * them. The header query supplies numeroContagens, which the loader needs to fill missing
	 * counts. The loader must run before contagensToRemove and the writing, which depend on the
	 * map it builds.
	 */
	private Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, Long inventario, Long contagem, boolean mostrarTodas) throws UnicoMensagemUsuarioException {
		idInventario = inventario;
		idContagem = contagem;
		this.mostrarTodas = mostrarTodas;
		this.isExpedicaoAtiva = ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO);

		AuxInventarioMovimentacao inventarioMovimentacao = getInventarioMovimentacao(sessao);

		this.consultarProdutosContagem(inventarioMovimentacao);
		// The list is cleared before it is refilled, so counts hidden by an earlier call on this
		// instance do not carry over. With mostrarTodas true it stays empty and every count shows.
		this.contagensToRemove.clear();
		if (!mostrarTodas) {
			this.verificarContagensRemover(inventarioMovimentacao);
		}
		return criaRelatorioComValores(saida, inventarioMovimentacao);
	}

	/**
	 * The widths from getSizeHeader must match the titles written by criaItens and criaOpcaoQtds
	 * and the cells from preencheQuantidades. Example: expedition on, general mode, 3 counts, none
	 * hidden gives widths 7,30,10,5,8,10,8,8,8, which is nine columns for 4 fixed titles + 1
	 * pending + 1 quantity + 3 counts.
	 */
	private Remessa criaRelatorioComValores(SaidaRelatorio saida, AuxInventarioMovimentacao inventarioMovimentacao)
			throws UnicoMensagemUsuarioException {

		UViewer relat = new UViewer(saida, inventarioMovimentacao.getTitulo(),
				ArrayUtils.toPrimitive(this.getSizeHeader(inventarioMovimentacao.getNumeroContagens())));
		relat.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		relat.inicioRelatorio();
		relat.escreveTextoSemFundo(inventarioMovimentacao.getUsuario());
		relat.escreveTextoSemFundo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") 
				+ inventarioMovimentacao.getFilial());
		// The location line is written only when the stock-location feature is active; the branch
		// and inventory code lines are always written.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			relat.escreveTextoSemFundo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") 
					+ inventarioMovimentacao.getLocal());
		}
		relat.escreveTextoSemFundo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") 
				+ inventarioMovimentacao.getCodigoInventario());

		relat.saltaLinha();

		// preencheQuantidades fills this with one running sum per quantity column, in column
		// order; the footer prints it after every row has been written.
		List<BigDecimal> quantidadeSomaTotal = new ArrayList<>();
		this.criaItens(relat, inventarioMovimentacao, quantidadeSomaTotal);
		relat.inicioRodape();
		relat.escreveRodape(1, "");
		// The label goes at footer position 4 and each total takes the next position: with three
		// totals the label sits at 4 and the totals at 5, 6 and 7.
		int linhaAtual = 4;
		relat.escreveRodape(linhaAtual++, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
		for (BigDecimal bigDecimal : quantidadeSomaTotal) {
			// Totals are rounded only for display, to two places with HALF_EVEN: 2.345 prints 2.34
			// and 2.355 prints 2.36.
			relat.escreveRodape(linhaAtual++, bigDecimal.setScale(2, RoundingMode.HALF_EVEN));
		}
		relat.fimRodape();

		relat.fimRelatorio();
		return relat.getRemessa();
	}

	/**
	 * Writes the column titles, then one row per map item in sorted order, skipping base rows
	 * listed in keysToRemove.
	 */
	private void criaItens(UViewer relat, AuxInventarioMovimentacao inventarioMovimentacao, List<BigDecimal> quantidadeSomaTotal) {
		relat.inicioTitulo();
		relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), false);
		relat.escreveTitulo("", false);
		relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), false);

		relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), false);

		if (isExpedicaoAtiva) {
			relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
		}

		this.criaOpcaoQtds(relat, inventarioMovimentacao.getNumeroContagens());
		relat.fimTitulo();
		relat.saltaLinha();
		// The values are copied into a list so they can be sorted by AuxContagemItem's natural
		// order without touching the map.
		List<AuxContagemItem> listaContagens = new ArrayList<>(inventarioMovimentacao.getMapProduto().values());
		Collections.sort(listaContagens);
		if (isExpedicaoAtiva) {
			// The pending query needs the product ids of every listed item, so it runs after the
			// list is built and before any row is written.
			mapPendenteRetirada = buscarMapQuantidadePendenteRetirar(listaContagens);
		}
		for (AuxContagemItem item : listaContagens) {
			if (this.keysToRemove.contains(item.getKey())) {
				continue;
			}
			// Shading: 0.8 for a row of a product with variations but no variation code, 0.9 for a
			// variation row, and 1.0 (no grey) for products without variations.
			if (item.isProdutoTemVariacao() && Util.intNullOuZero(item.getCodigoVariacao())) {
				relat.setGrauCinza(0.8F);
			} else if (item.isProdutoTemVariacao() && !Util.intNullOuZero(item.getCodigoVariacao())) {
				relat.setGrauCinza(0.9F);
			} else {
				relat.setGrauCinza(1.0F);
			}

			relat.inicioLinha();
			relat.escreveColuna(item.getCodigo());
			relat.escreveColuna(item.getProduto());
			relat.escreveColuna(item.getVariacao());
			relat.escreveColuna(item.getCodigoLote());
			preencheQuantidades(relat, item, quantidadeSomaTotal);
			relat.fimLinha();
		}
	}

	/**
	 * The cell shows the value rounded to two places, while the unrounded value goes into the
	 * total. A slot that already exists is added to, and a new one is inserted at count. Example:
	 * first row writes 2.5 to slot 0, giving [2.5]; next row writes 1.25, giving [3.75].
	 */
	private void escreveQuantidadeSomaTotal(List<BigDecimal> quantidadeSomaTotal, int count, BigDecimal valor, UViewer relat, boolean soma) {
		relat.escreveColuna(valor.setScale(2, RoundingMode.HALF_EVEN));
		if (soma) {
			if (count >= 0 && count < quantidadeSomaTotal.size()) {
				quantidadeSomaTotal.set(count, quantidadeSomaTotal.get(count).add(valor));
			} else {
				quantidadeSomaTotal.add(count, valor);
			}
		}
	}

	private void preencheQuantidades(UViewer relat, AuxContagemItem item, List<BigDecimal> quantidadeSomaTotal) {
		int count = 0;
		// Only rows with a null or zero variation code add to the totals; variation rows are
		// written but left out of the sums.
		boolean acumulaValor = Util.intNullOuZero(item.getCodigoVariacao());

		if (isExpedicaoAtiva) {
			// Pending quantity always takes slot 0 when expedition is on. It is looked up by
			// product id, so every row of one product shows the same pending value.
			escreveQuantidadeSomaTotal(quantidadeSomaTotal, count++, this.mapPendenteRetirada.getOrDefault(item.getIdProduto(), BigDecimal.ZERO), relat, acumulaValor);
		}

		// General mode writes the item quantity, then each count in sorted order.
		if (this.isGeral()) {
			escreveQuantidadeSomaTotal(quantidadeSomaTotal, count++, item.getQuantidade(), relat, acumulaValor);
			Collections.sort(item.getListaContagem());
			int i = 1;
			for (AuxProdutoContagem contagem : item.getListaContagem()) {
				// i advances even for skipped counts, so it stays equal to the count's number in
				// the header. Example: three counts with contagensToRemove [2] gives cells for
				// counts 1 and 3 only.
				if (this.contagensToRemove.contains(i++)) {
					continue;
				}
				escreveQuantidadeSomaTotal(quantidadeSomaTotal, count++, contagem.getQuantidade(), relat, acumulaValor);
			}
		} else {
			// Single mode with exactly one count writes the count, the item quantity and the count
			// minus the quantity. Example: counted 12 with quantity 10 gives 12, 10, 2. The last
			// call does not advance count because nothing follows it.
			if (!Util.listNullOrEmpty(item.getListaContagem()) && item.getListaContagem().size() <= 1) {
				AuxProdutoContagem contagem = item.getListaContagem().get(0);
				escreveQuantidadeSomaTotal(quantidadeSomaTotal, count++, contagem.getQuantidade(), relat, acumulaValor);
				escreveQuantidadeSomaTotal(quantidadeSomaTotal, count++, item.getQuantidade(), relat, acumulaValor);
				escreveQuantidadeSomaTotal(quantidadeSomaTotal, count, contagem.getQuantidade().subtract(item.getQuantidade()), relat, acumulaValor);
			} else {
				// With no count, or more than one, three text cells are written and no totals are
				// touched.
				relat.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
				relat.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
				relat.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
			}
		}
	}

	/**
	 * Writes the quantity-column titles. General mode writes one title plus one per kept count,
	 * each numbered by i. Single mode writes three fixed titles, matching preencheQuantidades.
	 */
	private void criaOpcaoQtds(UViewer relat, int numeroContagens) {
		if (isGeral()) { 

			relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
			for (int i = 1; i <= numeroContagens; i++) {
				if (this.contagensToRemove.contains(i)) {
					continue;
				}
				relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") 
						+ i, true);
			}
		} else { 

			relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
			relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
			relat.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
		}
	}

	/**
	 * The title depends on mode and, in general mode, on mostrarTodas. The user line takes the
	 * logged-in user's name from the session.
	 */
	private void completaCabecalho(Sessao sessao, AuxInventarioMovimentacao inventarioMovimentacao) {
		if (isGeral()) { 

			if (this.mostrarTodas) {
				inventarioMovimentacao.setTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
			} else {
				inventarioMovimentacao.setTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
			}
		} else { 

			inventarioMovimentacao.setTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
		}

		inventarioMovimentacao.setUsuario(sessao.getUsuario().getNome());
	}

	/**
	 * Widths follow the same order and skip rule as the titles: four fixed columns, an optional
	 * pending column, then the mode-specific quantity columns. Example: single mode without
	 * expedition gives 7,30,10,5,8,8,8.
	 */
	private Integer[] getSizeHeader(int numeroContagens) {
		List<Integer> sizes = new ArrayList<>();
		sizes.add(7);
		sizes.add(30);
		sizes.add(10);
		sizes.add(5);

		if (this.isExpedicaoAtiva) {
			sizes.add(8);
		}

		if (isGeral()) { 

			sizes.add(10);
			for (int i = 1; i <= numeroContagens; i++) {

				if (this.contagensToRemove.contains(i)) {
					continue;
				}
				sizes.add(8);
			}
		} else { 

			sizes.add(8);
			sizes.add(8);
			sizes.add(8);
		}
		return sizes.toArray(new Integer[sizes.size()]);
	}

	/**
	 * Builds the six selects and links each one's union to the next, so running select1 executes
	 * them all as one statement. Each result row becomes an item. Items are then given variation
	 * and lot descriptions and placed into the map. Finally, base items with no counts get
	 * zero-quantity counts, and each item's has-variations flag is set.
	 */
	private void consultarProdutosContagem(AuxInventarioMovimentacao inventarioMovimentacao) {
		USelect select1 = this.getSelectItemContagemUsuario();
		USelect select2 = this.getSelectItemContagemUsuarioVariacoes();
		USelect select3 = this.getSelectItemContagemUsuarioSerie();
		USelect select5 = this.getSelectItemZero();
		USelect select6 = this.getSelectItemZeroVariacoes();
		USelect select7 = this.getSelectItemZeroSeries();
		// Chain order is 1→2→3→5→6→7; every select in it must return the same number and order of
		// columns for the union to run.
		select1.setUniao(select2, false);
		select2.setUniao(select3, false);
		select3.setUniao(select5, false);
		select5.setUniao(select6, false);
		select6.setUniao(select7, false);
		List<AuxContagemItem> listaProdutos = new ArrayList<>();
		Sql sql = new Sql(select1);
		sql.executaQuery();
		// contador tells base rows (0) from count rows (the count's number); adicionarProduto
		// routes each row by it.
		while (sql.next()) {
			AuxContagemItem item = new AuxContagemItem();
			item.setIdProduto(sql.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
			item.setCodigo(sql.getString(""));
			item.setProduto(sql.getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));

			item.setQuantidade(sql.getBigDecimal(""));
			item.setCodigoVariacao(sql.getInt(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));

			item.setContador(sql.getInt(iIiiIiiiiiIiII 
					.IIiIiiiiiIIIIi("")));
			item.setIdLote(sql.getLong(iIiiIiiiiiIiII 
					.IIiIiiiiiIIIIi("")));
			listaProdutos.add(item);
		}

		sql.close();
		// adicionarProduto attaches a count row only if its key's base row is already in the map,
		// so this sort order decides which count rows are kept.
		Collections.sort(listaProdutos);
		for (AuxContagemItem item : listaProdutos) {
			// The variation lookup runs only for a nonzero code; a null result leaves the
			// description unset.
			if (item.getCodigoVariacao() != 0) {
				Variacao variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(item.getIdProduto(),
						item.getCodigoVariacao());
				if (variacao != null) {
					item.setVariacao(variacao.getDescricao());
				}
			}
			// The lot code is fetched only for a non-null, nonzero lot id; a missing lot leaves it
			// unset.
			if (!Util.longNullOuZero(item.getIdLote())) {
				Lote lote = LoteRN.getInstance().buscarPorId(item.getIdLote());
				if (lote != null) {
					item.setCodigoLote(lote.getCodigo());
				}
			}
			this.adicionarProduto(inventarioMovimentacao, item.getContador(), item);
		}

		// Base items still without counts get zero entries for counts 1 to numeroContagens. If
		// such an item has a variation code, its default key is marked so the base row is hidden.
		for (AuxContagemItem itemContagem : listaProdutos) {
			if (inventarioMovimentacao.getMapProduto().get(itemContagem.getKey()) != null
					&& inventarioMovimentacao.getMapProduto().get(itemContagem.getKey()).getListaContagem()
							.isEmpty()) {

				for (int i = 0; i < inventarioMovimentacao.getNumeroContagens(); i++) {

					AuxProdutoContagem prod = new AuxProdutoContagem();
					prod.setContagem(i + 1);
					prod.setQuantidade(BigDecimal.ZERO);
					inventarioMovimentacao.getMapProduto().get(itemContagem.getKey()).addProdutoContagem(prod);

					if (itemContagem.getCodigoVariacao() != 0 && !this.keysToRemove.contains(itemContagem.getDefaultKey())) {
						this.keysToRemove.add(itemContagem.getDefaultKey());
					}
					
					// After the first zero count is added the list is never empty, so single mode
					// stops at one entry, which fits the size <= 1 branch of preencheQuantidades.
					if(!isGeral() && !inventarioMovimentacao.getMapProduto().get(itemContagem.getKey()).getListaContagem().isEmpty()) {
						break;
					}
				}
			}
			// The flag is true when more than one base row (contador 0) shares this product id.
			// Example: a base row plus two variation rows gives 3, so true; a lone base row gives
			// 1, so false. Map entries are these same objects, so the flag reaches criaItens.
			itemContagem.setProdutoTemVariacao(listaProdutos.stream().filter(p -> {
				return p.getIdProduto().equals(itemContagem.getIdProduto()) && (p.getContador() == 0);
			}).count() > 1);
		}

		// General mode only, once every item has its counts.
		if (this.isGeral()) {
			inventarioMovimentacao.ajustaContagensSemProduto();
		}

	}

	/**
	 * Count rows become AuxProdutoContagem entries that copy the row's quantity and join the base
	 * item with the same key; base rows are stored as the map value itself.
	 */
	private void adicionarProduto(AuxInventarioMovimentacao invetarioMovimentacao, Integer contador, AuxContagemItem item) {
		// Contador 0 é o item base; os demais entram como contagens desse item
		if (contador == 0) {
			invetarioMovimentacao.getMapProduto().put(item.getKey(), item);
		} else {
			AuxProdutoContagem prod = new AuxProdutoContagem();
			prod.setContagem(contador);
			prod.setQuantidade(item.getQuantidade());

			// A count row whose base key is not in the map is dropped without error.
			if (invetarioMovimentacao.getMapProduto().get(item.getKey()) != null) {
				invetarioMovimentacao.getMapProduto().get(item.getKey()).addProdutoContagem(prod);
			}

			// The base row's default key is recorded once, even when many variation count rows
			// share it.
			if (item.getCodigoVariacao() != 0 && !this.keysToRemove.contains(item.getDefaultKey())) {
				this.keysToRemove.add(item.getDefaultKey());
			}
		}
	}

	/**
	 * This select and the next two differ from the user-count selects in fixing a column to 0
	 * rather than following idContagem. They add the shared variation and lot columns so their
	 * column layout matches the rest of the union.
	 */
	private USelect getSelectItemZeroSeries() {
		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(Funcao.COUNT, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), "")); 
		select.add(new ColunaSQL("", "", new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(this.getColunaPadraoVariacao());
		select.add(this.getColunaPadraoLote());
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idInventario));
		// This second condition pins a column to zero in every mode, unlike the user-count
		// selects, which filter by count only in single mode.
		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, 0));

		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento("")); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		return select;
	}

	/**
	 * Same filters as getSelectItemZeroSeries but with plain columns in place of the count
	 * aggregate and no grouping.
	 */
	private USelect getSelectItemZeroVariacoes() {
		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL("", "")); 
		select.add(new ColunaSQL("", "", new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(this.getColunaPadraoLote());
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idInventario));
		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, 0));

		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		return select;
	}

	/**
	 * Sums a quantity per group under the zero condition; the grouping list must cover every
	 * non-aggregated column it selects.
	 */
	private USelect getSelectItemZero() {
		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(Funcao.SUM, "", "")); 
		
		select.add(new ColunaSQL("", "", iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idInventario));
		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, 0));

		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));

		select.add(new Agrupamento("")); 

		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		return select;
	}

	/**
	 * Counts rows per group, with the same variation and lot columns as the zero-series select.
	 */
	private USelect getSelectItemContagemUsuarioSerie() {
		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(Funcao.COUNT, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), ""));
		select.add(new ColunaSQL("", "", new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(this.getColunaPadraoVariacao());
		select.add(this.getColunaPadraoLote());
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII 
				.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idInventario));
		// In single mode this adds AND (column = idContagem OR column = 0), keeping the chosen
		// count plus the zero rows; general mode keeps every count of the inventory.
		if (!isGeral()) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idContagem));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, 0));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento("")); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		return select;
	}

	/**
	 * Like getSelectItemContagemUsuario but with the extra variation and lot columns and the same
	 * optional count filter.
	 */
	private USelect getSelectItemContagemUsuarioVariacoes() {
		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(Funcao.SUM, "", "")); 
		select.add(new ColunaSQL("", "", new String[] { iIiiIiiiiiIiII 
				.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(this.getColunaPadraoLote());
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII 
				.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idInventario));
		if (!isGeral()) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idContagem));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, 0));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(""));

		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		return select;
	}

	/**
	 * First select of the union; its column order sets the layout that the other five follow.
	 */
	private USelect getSelectItemContagemUsuario() {
		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(Funcao.SUM, "", "")); 
		
		select.add(new ColunaSQL("", "", iIiiIiiiiiIiII 
				.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII 
				.IIiIiiiiiIIIIi(""))); 
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		
		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idInventario));
		if (!isGeral()) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idContagem));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, 0));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento("")); 

		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Ordem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		return select;
	}

	/**
	 * Builds a case column whose condition is a >= 0 test with the constant 0 as its result,
	 * giving union members a variation column of the shared shape.
	 */
	private ColunaSQL getColunaPadraoVariacao() {
		return new ColunaSQL(new Escolha(new Caso(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				Operador.MAIOR_IGUAL_QUE, 0), new Constante(0)), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
	}

	/**
	 * Same construction as getColunaPadraoVariacao, applied to the lot column.
	 */
	private ColunaSQL getColunaPadraoLote() {
		return new ColunaSQL(new Escolha(new Caso(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				Operador.MAIOR_IGUAL_QUE, 0), new Constante(0)), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")), 
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
	}

	/**
	 * Runs the header query for idInventario. Each row overwrites the fields, so the last row
	 * wins; with no row they stay unset. completaCabecalho then sets title and user.
	 */
	private AuxInventarioMovimentacao getInventarioMovimentacao(Sessao sessao) {

		AuxInventarioMovimentacao inventarioMovimentacao = new AuxInventarioMovimentacao();

		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(Funcao.COUNT, "", iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL("", "", iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), 
				new String[] { iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") })); 
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		
		
		select.add(new Referencia("", "")); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento("")); 

		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 

		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.IGUAL, this.idInventario));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			inventarioMovimentacao.setCodigoInventario(sql.getString(""));
			inventarioMovimentacao.setFilial(sql.getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
			inventarioMovimentacao.setLocal(sql.getString(iIiiIiiiiiIiII 
					.IIiIiiiiiIIIIi(""))); 
			// numeroContagens is the query's count minus one: a count of 4 gives 3 counts, which
			// sizes the zero fill, the titles and the widths.
			inventarioMovimentacao.setNumeroContagens(sql.getInt(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")) - 1);
		}
		sql.close();

		completaCabecalho(sessao, inventarioMovimentacao);

		return inventarioMovimentacao;
	}

	/**
	 * General mode only. Every count starts false in a shared map, and each item may mark counts
	 * in it. Counts still false afterwards are hidden. Example: 3 counts with items marking 1 and
	 * 3 hides count 2.
	 */
	private void verificarContagensRemover(AuxInventarioMovimentacao inventarioMovimentacao) {
		if (!this.isGeral()) {
			return;
		}
		List<AuxContagemItem> produtos = new ArrayList<>(inventarioMovimentacao.getMapProduto().values());
		Map<Integer, Boolean> mapContagens = this.getMapContagens(inventarioMovimentacao.getNumeroContagens());
		for (AuxContagemItem auxContagemItem : produtos) {
			auxContagemItem.getContagensDivergentes(mapContagens);
		}
		for (Map.Entry<Integer, Boolean> e : mapContagens.entrySet()) {
			if (!e.getValue()) {
				this.contagensToRemove.add(e.getKey());
			}
		}
	}

	/**
	 * Keys 1 to numeroContagens, all false; zero or a negative value gives an empty map.
	 */
	private Map<Integer, Boolean> getMapContagens(int numeroContagens) {
		Map<Integer, Boolean> map = new HashMap<>();
		for (int i = 1; i <= numeroContagens; i++) {
			map.put(i, false);
		}
		return map;
	}

	/**
	 * General mode is exactly the case of a null idContagem.
	 */
	private boolean isGeral() {
		if (this.idContagem == null) {
			return true;
		}
		return false;
	}

	/**
	 * A null or empty list returns an empty map with no query. Otherwise it sums a column greater
	 * than zero per product id among the listed ids and maps each product id to its sum.
	 */
	private Map<Long, BigDecimal> buscarMapQuantidadePendenteRetirar(List<AuxContagemItem> produtos) {
		Map<Long, BigDecimal> map = new ArrayMap<>();
		if (Util.listNullOrEmpty(produtos)) {
			return map;
		}
		USelect select = new USelect(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")); 
		select.add(new ColunaSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII 
				.IIiIiiiiiIIIIi(""))); 
		select.add(new ColunaSQL(Funcao.SUM, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
				iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		select.add(new Referencia(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII 
				.IIiIiiiiiIIIIi("")));
		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.MAIOR_QUE, 
				BigDecimal.ZERO));
		select.add(new Condicao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Operador.CONTIDO_EM,
				produtos.stream().map(AuxContagemItem::getIdProduto).toArray(Long[]::new)));
		select.add(new Agrupamento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))); 
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			map.put(sql.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")), sql.getBigDecimal(iIiiIiiiiiIiII 
					.IIiIiiiiiIIIIi(""))); 
		}
		sql.close();
		return map;
	}

}
