/*
 * Builds a stock-position report over one or more branches for a given date, writes it through
 * UViewer and returns its Remessa. getRelatorio first loads one PosicaoEstoque per inventory row
 * and branch into posicoes. Only if rows were found does it run further SQL queries, whose product
 * and branch id lists come from those rows; they fill the outrosSaldos and valorizacoesPreco maps,
 * keyed by product id concatenated with branch id. The inner PosicaoEstoque objects read those
 * maps lazily through their getters while the report is written, so every query must finish before
 * escreveRelatorio runs. Writing sorts posicoes, splits it into groups, prints one line per
 * position and prints footers summed by AcumuladorPosicaoEstoque.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoSaldoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderB;

public class PosicaoEstoqueRelatorioGestao extends AbstractRelatorio {
	/**
	 * Rows of the report. buscarPosicaoEstoqueApartirInventario replaces the whole list, and the
	 * follow-up queries and all printing read it.
	 */
	private ArrayList<PosicaoEstoque> posicoes;
	/**
	 * Sales-forecast and open-purchase quantities keyed by idProduto + "" + idFilial.
	 * getOutrosSaldos creates the map lazily, and PosicaoEstoque.getSaldoPrevisto and
	 * getQuantidadePedidoCompra read it.
	 */
	private HashMap<String, OutrosSaldosEstoque> outrosSaldos;
	/**
	 * Price data under the same product-plus-branch key, filled by buscarPreco and read through
	 * PosicaoEstoque.getValorizacaoPreco.
	 */
	private HashMap<String, ValorizacaoPrecoEstoque> valorizacoesPreco;

	/**
	 * Validates the branches, loads the positions, adds the date-dependent and optional figures,
	 * then writes the report. The fornecedor entity is reduced to its id for the query but passed
	 * whole to the writer, so its code and name can be printed as a parameter.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, List<Filial> filiais, List<TipoProduto> tiposProduto, LocalDate data, Long idGrupoProduto, Long idFamilia, Entidade fornecedor, Produto produto, TipoCalculoCusto tipoCalculoCusto, TipoAgrupamentoPosicaoEstoque agrupamento, boolean exibirHierarquia, boolean exibirFamilia, boolean exibirFornecedor, boolean incluirPedidosCompra, boolean exibirSaldoPrevisto, boolean incluirPreco, TipoSaldoRelatorio tipoSaldo, boolean incluirZerados, boolean exibirTotais, List<Long> idsLocalEstoque, Long idListaProduto) throws UnicoMensagemUsuarioException {

		// A null or empty branch list stops the report with a user-facing exception before any
		// query runs.
		if (Util.listNullOrEmpty(filiais)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		Long idFornecedor = fornecedor != null ? fornecedor.getId() : null;

		Long idGrupo = idGrupoProduto;

		buscarPosicaoEstoqueApartirInventario(sessao, filiais, tiposProduto, data, produto, tipoCalculoCusto, tipoSaldo, incluirZerados, idFornecedor, idGrupo, idFamilia, idsLocalEstoque, idListaProduto);

		// The follow-up queries build IN lists from the loaded rows, so they run only when at
		// least one position exists.
		boolean buscouSaldos = !Util.listNullOrEmpty(getPosicoes());

		// Forecast and purchase-order figures are fetched only when the requested date equals the
		// current date from DataHoraFactory. getColunas uses the same flag to decide whether the
		// matching columns exist.
		boolean saldoAtual = DataHoraFactory.getData().compareTo(data) == 0;

		if (buscouSaldos) {
			if (saldoAtual) {
				buscarSaldoPrevisto();

				if (incluirPedidosCompra) {
					buscarPedidosCompraEmAberto();
				}
			}

			// The price lookup does not depend on the date, only on the incluirPreco flag.
			if (incluirPreco) {
				buscarPreco();
			}
		}

		// Runs even with no positions, producing a report with only parameters and titles. The
		// grand-total footer is then skipped, because escreverRodape needs more than one row.
		return escreveRelatorio(saidaRelatorio, filiais, data, idGrupoProduto, idFamilia, fornecedor, produto, tipoCalculoCusto, agrupamento, exibirHierarquia, exibirFamilia, exibirFornecedor, incluirPedidosCompra, exibirSaldoPrevisto, incluirPreco, exibirTotais, saldoAtual, idsLocalEstoque, idListaProduto).getRemessa();
	}

	/**
	 * Writes the report in a fixed order: viewer setup, parameters, column titles, grouped rows
	 * with their footers, and finally a grand total over all positions.
	 */
	private UViewer escreveRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate data, Long idGrupoProduto, Long idFamilia, Entidade fornecedor, Produto produto, TipoCalculoCusto tipoCalculoCusto, TipoAgrupamentoPosicaoEstoque agrupamento, boolean exibirHierarquia, boolean exibirFamilia, boolean exibirFornecedor, boolean incluirPedidosCompra, boolean exibirSaldoPrevisto, boolean incluirPreco, boolean exibirTotais, boolean saldoAtual, List<Long> idsLocalEstoque, Long idListaProduto) throws UnicoMensagemUsuarioException {

		// The same column list sets the viewer's column sizes and, through each column's campo,
		// decides which property BeanUtil reads for every row and footer cell.
		ArrayList<ColunaPosicaoEstoque> colunas = getColunas(saldoAtual, exibirHierarquia, exibirFamilia, exibirFornecedor, incluirPedidosCompra, exibirSaldoPrevisto, incluirPreco, filiais);

		UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), colunas.stream().map(c -> c.tamanho).mapToInt(t -> t).toArray());
		uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uViewer.inicioRelatorio();
		escreveParametros(uViewer, filiais, data, idGrupoProduto, idFamilia, fornecedor, produto, tipoCalculoCusto, idsLocalEstoque, idListaProduto);

		uViewer.inicioTitulo();
		colunas.forEach(coluna -> uViewer.escreveTitulo(coluna.descricao, coluna.direita));
		uViewer.fimTitulo();

		// An extra blank line separates the titles from the first group header when grouping is
		// on.
		if (!TipoAgrupamentoPosicaoEstoque.NENHUM.equals(agrupamento)) {
			uViewer.saltaLinha();
		}
		// Sorting must happen before grouping. groupingBy into a LinkedHashMap keeps encounter
		// order, so groups and the rows inside them come out in sorted order.
		ordenarLista(agrupamento);

		agruparListaPosicaoEstoque(agrupamento).forEach((chave, posicoesGrupo) -> {

			// The empty key means no grouping, so neither a group header nor a group footer is
			// printed; the final footer covers that case.
			if (!Util.stringNullOrEmpty(chave)) {
				uViewer.escreveTexto(chave);
			}

			escreverLinhas(uViewer, posicoesGrupo, colunas, exibirTotais);

			if (!Util.stringNullOrEmpty(chave)) {
				escreverRodape(posicoesGrupo, colunas, uViewer);
			}
		});

		// Grand total over every position, printed after all groups.
		escreverRodape(getPosicoes(), colunas, uViewer);

		uViewer.saltaLinha();
		uViewer.fimRelatorio();

		return uViewer;
	}

	/**
	 * Returns the positions split by the grouping property, in first-seen order. When the type has
	 * no grouping field, a single entry under the empty key holds the whole list.
	 */
	private LinkedHashMap<String, List<PosicaoEstoque>> agruparListaPosicaoEstoque(TipoAgrupamentoPosicaoEstoque agrupamento) {

		String campoAgrupamento = getCampoAgrupamento(agrupamento);

		if (campoAgrupamento != null) {
			// The grouping property is read by name and cast to String, so the field returned by
			// getCampoAgrupamento must be a String property of PosicaoEstoque.
			var mapa = getPosicoes().stream().collect(Collectors.groupingBy(posicao -> (String) BeanUtil.get(posicao, campoAgrupamento), LinkedHashMap::new, Collectors.toList()));
			return mapa;
		} else {
			var mapa = new LinkedHashMap<String, List<PosicaoEstoque>>();
			mapa.put("", getPosicoes());
			return mapa;
		}
	}

	/**
	 * Prints one line per position and, when exibirTotais is set, a subtotal per product code.
	 * Rows are bucketed by getCodigo in first-seen order, so after sorting, the rows of one
	 * product across several branches stay together.
	 */
	private void escreverLinhas(UViewer uViewer, List<PosicaoEstoque> posicoes, ArrayList<ColunaPosicaoEstoque> colunas, boolean exibirTotais) {

		Map<String, List<PosicaoEstoque>> map = posicoes.stream().collect(Collectors.groupingBy(PosicaoEstoque::getCodigo, LinkedHashMap::new, Collectors.toList()));

		map.forEach((codigo, posicoesCodigo) -> {

			posicoesCodigo.forEach(p -> {
				uViewer.inicioLinha();
				colunas.forEach(coluna -> {
					// Each cell is read by property name from the position. BigDecimal values use
					// the numeric overload of escreveColuna; anything else is printed through
					// toString.
					Object v = BeanUtil.get(p, coluna.campo);

					if (v instanceof BigDecimal) {
						uViewer.escreveColuna((BigDecimal) v);
					} else {
						uViewer.escreveColuna(v.toString());
					}
				});
				uViewer.fimLinha();
			});

			// A subtotal for a code appears only when that code has more than one row, e.g. the
			// same product in two branches, because escreverRodape ignores single-row lists.
			if (exibirTotais) {
				escreverRodape(posicoesCodigo, colunas, uViewer);
			}
		});

	}

	/**
	 * Prints a footer summing the given positions, but only when there are at least two; with one
	 * row the footer would just repeat it.
	 */
	private void escreverRodape(List<PosicaoEstoque> posicoes, List<ColunaPosicaoEstoque> colunas, UViewer uViewer) {

		if (posicoes.size() > 1) {
			// The supplier below hands out this single pre-built instance. posicoes.stream() is
			// sequential, so the empty combiner is never called and accumulator folds every row
			// into this instance.
			var combiner = new AcumuladorPosicaoEstoque();

			AcumuladorPosicaoEstoque acumulador = posicoes.stream().collect(
					// Supplier
					() -> combiner,
					// Accumulator
					AcumuladorPosicaoEstoque::accumulator,
					// Combiner
					(x, y) -> {
					}
			);

			uViewer.inicioRodape();
			// Footer cells are read from the accumulator the same way row cells are read from
			// positions. The column position passed to escreveRodape is 1 for the first column.
			IntStream.range(0, colunas.size()).forEach(index -> {
				Object v = BeanUtil.get(acumulador, colunas.get(index).campo);

				// Non-totalizable columns get an empty cell, whatever the accumulator holds.
				if (!colunas.get(index).totalizavel) {
					uViewer.escreveRodape(index + 1, "");
				} else if (v instanceof BigDecimal) {
					uViewer.escreveRodape(index + 1, (BigDecimal) v);
				} else {
					uViewer.escreveRodape(index + 1, v == null ? "" : v.toString());
				}
			});
			uViewer.fimRodape();
			uViewer.saltaLinha();
		}
	}

	/**
	 * Builds the column list in left-to-right order. Optional columns are appended only when their
	 * flag is set, so the widths and titles of later columns shift with the chosen options.
	 */
	private ArrayList<ColunaPosicaoEstoque> getColunas(boolean saldoAtual, boolean exibirHierarquia, boolean exibirFamilia, boolean exibirFornecedor, boolean incluirPedidosCompra, boolean exibirSaldoPrevisto, boolean incluirPreco, List<Filial> filiais) {
		var colunas = new ArrayList<ColunaPosicaoEstoque>();

		colunas.add(new ColunaPosicaoEstoque(12, "", XorStringDecoderB.decode(""), false, true));

		if (exibirHierarquia) {
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false, false));
		}

		if (exibirFamilia) {
			colunas.add(new ColunaPosicaoEstoque(9, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false, false));
		}

		if (exibirFornecedor) {
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false, false));
		}

		colunas.add(new ColunaPosicaoEstoque(33, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false, false));

		colunas.add(new ColunaPosicaoEstoque(5, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false, false));

		// A branch column is added only when more than one branch was requested.
		if (filiais.size() > 1) {
			colunas.add(new ColunaPosicaoEstoque(5, XorStringDecoderB.decode(""), "", false, false));
		}

		colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, true));

		// Mirrors the saldoAtual check in getRelatorio: these columns exist only when the date is
		// today, because only then are their values queried.
		if (saldoAtual) {
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, true));

			if (incluirPedidosCompra) {
				colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, false));
			}
		}

		// These two columns are added whether or not saldoAtual is set, unlike the columns just
		// above.
		if (exibirSaldoPrevisto) {
			colunas.add(new ColunaPosicaoEstoque(8, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, false));
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, true));
		}

		// Four columns under the same incluirPreco flag that makes getRelatorio call buscarPreco.
		if (incluirPreco) {
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, false));
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, true));
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false, false));
			colunas.add(new ColunaPosicaoEstoque(10, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, false));
		}

		return colunas;
	}

	/**
	 * Prints the chosen filters as report parameters. Branches, date, product group and
	 * cost-calculation type are always passed on; the other filters are printed only when set.
	 */
	private void escreveParametros(UViewer uViewer, List<Filial> filiais, LocalDate data, Long idGrupoProduto, Long idFamilia, Entidade fornecedor, Produto produto, TipoCalculoCusto tipoCalculoCusto, List<Long> idsLocalEstoque, Long idListaProduto) {
		imprimirParametroFilias(uViewer, filiais);
		uViewer.escreveParametro(XorStringDecoderB.decode(""), data);
		imprimirParametroGrupoProduto(uViewer, idGrupoProduto);

		// A null or zero family id means no family filter, so the family lookup is skipped.
		if (!Util.longNullOuZero(idFamilia)) {
			String textoFamilia = idFamilia + XorStringDecoderB.decode("") + FamiliaProdutoRN.getInstance().buscarValoresPorID(idFamilia, XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));
			uViewer.escreveParametro(XorStringDecoderB.decode(""), textoFamilia);
		}

		if (fornecedor != null) {
			String textoFornecedor = fornecedor.getCodigo() + XorStringDecoderB.decode("") + fornecedor.getNome();
			uViewer.escreveParametro(XorStringDecoderB.decode(""), textoFornecedor);
		}

		if (produto != null) {
			String textoProduto = produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome();
			uViewer.escreveParametro(XorStringDecoderB.decode(""), textoProduto);
		}

		// For each chosen stock location, two values are looked up by id. A location is listed
		// only when the first lookup returns non-null, and a separator goes before every entry
		// except the first.
		if (!Util.listNullOrEmpty(idsLocalEstoque)) {
			StringBuilder textoLocal = new StringBuilder();
			for (Long idLocal : idsLocalEstoque) {
				String coluna = (String) LocalEstoqueRN.getInstance().buscarValorPorID(idLocal, XorStringDecoderB.decode(""));
				String descricao = (String) LocalEstoqueRN.getInstance().buscarValorPorID(idLocal, "");

				if (coluna != null) {
					if (textoLocal.length() > 0) {
						textoLocal.append(XorStringDecoderB.decode(""));
					}
					textoLocal.append("" + descricao + XorStringDecoderB.decode(""));
					textoLocal.append(coluna);
				}
			}
			uViewer.escreveParametro(XorStringDecoderB.decode(""), "" + textoLocal);
		}

		// tipoCalculoCusto is always printed here, so it must not be null.
		uViewer.escreveParametro(XorStringDecoderB.decode(""), tipoCalculoCusto.getDescricao());

		// A list id that resolves to no ListaProduto is left out of the parameters without any
		// message.
		if (!Util.longNullOuZero(idListaProduto)) {
			ListaProduto listaProduto = ListaProdutoRN.getInstance().buscarPorId(idListaProduto);
			if (listaProduto != null) {
				uViewer.escreveParametro(XorStringDecoderB.decode(""), listaProduto.getDescricao());
			}
		}
	}

	/**
	 * Sorts posicoes in place. With a grouping field, the key is the tuple (grouping value,
	 * description, branch code), compared by Util.compararObjetos. Without one, only descriptions
	 * are compared, and because List.sort is stable, equal descriptions keep load order, which is
	 * branch order.
	 */
	private void ordenarLista(TipoAgrupamentoPosicaoEstoque agrupamento) {
		String campoAgrupamento = getCampoAgrupamento(agrupamento);
		getPosicoes().sort((p1, p2) -> {
			if (campoAgrupamento != null) {
				Comparable[] a1 = new Comparable[3];
				Comparable[] a2 = new Comparable[3];
				int i = 0;

				// An empty field name skips the first slot, so the tuple shifts left and the third
				// slot stays null.
				if (!Util.stringNullOrEmpty(campoAgrupamento)) {
					a1[i] = (Comparable) BeanUtil.get(p1, campoAgrupamento);
					a2[i++] = (Comparable) BeanUtil.get(p2, campoAgrupamento);
				}

				a1[i] = p1.getDescricao();
				a2[i++] = p2.getDescricao();

				a1[i] = p1.getCodigoFilial();
				a2[i] = p2.getCodigoFilial();
				return Util.compararObjetos(a1, a2);
			} else {
				return Util.compararObjetos(p1.getDescricao(), p2.getDescricao());
			}
		});
	}

	/**
	 * Maps the grouping type to the PosicaoEstoque property used for grouping and sorting.
	 * FAMILIA, FORNECEDOR and GRUPO each get a field name; every other value, NENHUM included,
	 * gives null, which turns grouping off.
	 */
	private String getCampoAgrupamento(TipoAgrupamentoPosicaoEstoque agrupamento) {
		String campo = null;

		if (TipoAgrupamentoPosicaoEstoque.FAMILIA.equals(agrupamento)) {
			return campo = XorStringDecoderB.decode("");
		} else if (TipoAgrupamentoPosicaoEstoque.FORNECEDOR.equals(agrupamento)) {
			return campo = XorStringDecoderB.decode("");
		} else if (TipoAgrupamentoPosicaoEstoque.GRUPO.equals(agrupamento)) {
			campo = XorStringDecoderB.decode("");
		}
		return campo;
	}

	/**
	 * Carrega a posição de estoque a partir do inventário valorizado de cada filial
	 */
	private void buscarPosicaoEstoqueApartirInventario(Sessao sessao, List<Filial> filiais, List<TipoProduto> tiposProduto, LocalDate data, Produto produto, TipoCalculoCusto tipoCalculoCusto, TipoSaldoRelatorio tipoSaldo, boolean incluirZerados, Long idFornecedor, Long idGrupoProduto, Long idFamilia, List<Long> idsLocalEstoque, Long idListaProduto) throws UnicoMensagemUsuarioException {

		// One inventory query runs per branch with a single-branch filter, so every returned row
		// can be tagged with that branch's id and code.
		var posicoesProduto = new ArrayList<PosicaoEstoque>();

		for (Filial filial : filiais) {
			// Arguments include the session's branch, this branch alone, the report date and the
			// cost-calculation id parsed as an int (a non-numeric id throws
			// NumberFormatException). They also include an optional single product id, the
			// zero-stock flag, the product types, and a flag that is true for every tipoSaldo
			// except APENAS_POSITIVO.
			var filtro = new FiltroInventarioValorizado(sessao.getFilial(), Collections.singletonList(filial), data, 0, Integer.parseInt(tipoCalculoCusto.getId()), (produto != null) ? Collections.singletonList(produto.getId()) : null, incluirZerados, false, tiposProduto, !TipoSaldoRelatorio.APENAS_POSITIVO.equals(tipoSaldo), false, false);
			filtro.setIdsLocalEstoque(idsLocalEstoque);
			filtro.setIdListaProdutos(idListaProduto);

			// Supplier, product group and family filters are applied by chaining their setters on
			// the filter before it is queried.
			for (InventarioValorizado i : InventarioValorizadoRN.getInstance().buscaListaDados(filtro.setIdFornecedor(idFornecedor).setIdGrupoProduto(idGrupoProduto).setIdFamilia(idFamilia))) {

				// APENAS_NEGATIVO keeps only quantities below zero: a row with quantity 0 or 5 is
				// skipped, and one with -2 is kept.
				if (TipoSaldoRelatorio.APENAS_NEGATIVO.equals(tipoSaldo) && BigDecimal.ZERO.compareTo(i.getQuantidade()) <= 0) {
					continue;
				}

				posicoesProduto.add(new PosicaoEstoque(i, filial.getId(), filial.getCodigo()));
			}
		}

		// Replaces any earlier list, so the report holds only this run's rows.
		this.posicoes = posicoesProduto;
	}

	/**
	 * Gathers quantities committed to sales for the loaded products and branches. A DAV query and
	 * a service-order query are combined into one union, and each result row is passed to
	 * adicionarPrevisaoVenda.
	 */
	private void buscarSaldoPrevisto() {

		List<Long> idsFiliais = getListaIdFiliaisFiltradas();
		List<Long> idsProdutos = getListaIdProdutosFiltrados();

		USelect davSelect = new USelect(XorStringDecoderB.decode(""));
		davSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		davSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		davSelect.add(new ColunaSQL(""));
		davSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		davSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		davSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		davSelect.add(new Referencia(XorStringDecoderB.decode("")));
		davSelect.add(new Referencia("", "", XorStringDecoderB.decode("")));
		davSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Documents count only in the open, closed and partial statuses and only for the four
		// listed document types. The further conditions restrict branch, product, and a yes/no
		// flag that must differ from SIM.
		davSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId(), StatusDAV.PARCIAL.getId()));
		davSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(), TipoDocumentoDAV.PREVENDA.getId(), TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId(),
				TipoDocumentoDAV.DAV_OS.getId()));
		davSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
		davSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
		davSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));

		USelect ordemServicoSelect = new USelect(XorStringDecoderB.decode(""));
		ordemServicoSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		ordemServicoSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		ordemServicoSelect.add(new ColunaSQL(""));
		ordemServicoSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		ordemServicoSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		ordemServicoSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		ordemServicoSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Service orders count while in execution or finished, and only for items registered as
		// products, within the same branch and product lists.
		ordemServicoSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusOrdemServico.EM_EXECUCAO.getId(), StatusOrdemServico.FINALIZADA.getId()));
		ordemServicoSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
		ordemServicoSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		ordemServicoSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));

		davSelect.setUniao(ordemServicoSelect, true);

		// Each row is mapped onto adicionarPrevisaoVenda's parameters: product, branch, quantity,
		// conversion factor, status code and item id.
		new Sql(davSelect).executaQuery(mapaRegistro -> {
			adicionarPrevisaoVenda(mapaRegistro.getLong(XorStringDecoderB.decode("")), mapaRegistro.getLong(XorStringDecoderB.decode("")), mapaRegistro.getBigDecimal(""), mapaRegistro.getBigDecimal(XorStringDecoderB.decode("")), mapaRegistro.getInt(XorStringDecoderB.decode("")), mapaRegistro.getLong(XorStringDecoderB.decode("")));
			return true;
		});
	}

	/**
	 * Sums open purchase-order quantities for the loaded products and branches, converted by the
	 * SOMA_COM_FATOR_CONVERSAO function and grouped by two columns. Each sum is stored through
	 * adicionarPedidoCompra.
	 */
	private void buscarPedidosCompraEmAberto() {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "", XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusPedidoCompra.ABERTO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getListaIdFiliaisFiltradas().toArray(new Long[0])));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getListaIdProdutosFiltrados().toArray(new Long[0])));

		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));

		new Sql(select).executaQuery(mapaRegistro -> {
			adicionarPedidoCompra(mapaRegistro.getLong(XorStringDecoderB.decode("")), mapaRegistro.getLong(XorStringDecoderB.decode("")), mapaRegistro.getBigDecimal(""));
			return true;
		});
	}

	/**
	 * Reads sale price, both percentage figures, pricing mode and value decimals for the loaded
	 * products and branches, with one call of adicionarValorizacaoPreco per row.
	 */
	private void buscarPreco() {
		USelect select1 = new USelect(XorStringDecoderB.decode(""));
		select1.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select1.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select1.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select1.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getListaIdProdutosFiltrados().toArray(new Long[0])));
		select1.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getListaIdFiliaisFiltradas().toArray(new Long[0])));

		new Sql(select1).executaQuery(mapaRegistro -> {
			adicionarValorizacaoPreco(mapaRegistro.getLong(XorStringDecoderB.decode("")), mapaRegistro.getLong(XorStringDecoderB.decode("")), mapaRegistro.getBigDecimal(XorStringDecoderB.decode("")), mapaRegistro.getBigDecimal(XorStringDecoderB.decode("")), mapaRegistro.getBigDecimal(XorStringDecoderB.decode("")), mapaRegistro.getInt(XorStringDecoderB.decode("")), mapaRegistro.getInt(XorStringDecoderB.decode("")));
			return true;
		});
	}

	public ArrayList<PosicaoEstoque> getPosicoes() {
		return posicoes;
	}

	/**
	 * Lazy creation means PosicaoEstoque getters never see a null map, even when
	 * buscarSaldoPrevisto did not run, e.g. for a past date.
	 */
	public HashMap<String, OutrosSaldosEstoque> getOutrosSaldos() {
		if (outrosSaldos == null) {
			outrosSaldos = new HashMap<>();
		}
		return outrosSaldos;
	}

	/**
	 * The same lazy creation for price data, so rows without a price lookup simply find no entry.
	 */
	public HashMap<String, ValorizacaoPrecoEstoque> getValorizacoesPreco() {
		if (valorizacoesPreco == null) {
			valorizacoesPreco = new HashMap<>();
		}
		return valorizacoesPreco;
	}

	/**
	 * Adds one forecast quantity to the product-and-branch entry. For a partial document, the
	 * item's remaining balance from DavItemBaixaCommonRN replaces the quantity. A factor above 1
	 * then scales it to 2 decimals, e.g. 3 units with factor 12 give 36.00; a factor of 1 or below
	 * leaves it unchanged.
	 */
	private void adicionarPrevisaoVenda(Long idProduto, Long idFilial, BigDecimal quantidade, BigDecimal fatorConversao, int codigoStatus, Long idItemPedido) {
		if (codigoStatus == StatusDAV.PARCIAL.getId().intValue()) {
			quantidade = DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(idItemPedido, quantidade);
		}

		if (fatorConversao.compareTo(BigDecimal.ONE) > 0) {
			quantidade = quantidade.multiply(fatorConversao).setScale(2, RoundingMode.HALF_EVEN);
		}

		// computeIfAbsent creates the entry on first use, so several documents for the same
		// product and branch add up.
		getOutrosSaldos().computeIfAbsent(idProduto + "" + idFilial, k -> new OutrosSaldosEstoque()).somaQuantidadeEmPrevisaoDeVenda(quantidade);
	}

	/**
	 * Uses the same key scheme as the forecast; each grouped row adds to the purchase-order
	 * quantity of its product and branch.
	 */
	private void adicionarPedidoCompra(Long idProduto, Long idFilial, BigDecimal quantidade) {
		getOutrosSaldos().computeIfAbsent(idProduto + "" + idFilial, k -> new OutrosSaldosEstoque()).somaQuantidadeEmPedidoDeCompra(quantidade);
	}

	/**
	 * Keeps only the first row per product and branch, because computeIfAbsent ignores later rows
	 * with the same key. The stored percentage is the contribution margin when the mode is
	 * MARGEM_CONTRIBUICAO, and the markup increase for any other mode.
	 */
	private void adicionarValorizacaoPreco(Long idProduto, Long idFilial, BigDecimal precoVenda, BigDecimal percMargemContribuicao, BigDecimal percAcrescimoMarkup, int modoCalculoPreco, int casasDecimaisValor) {
		ModoCalculoPreco modo = EnumUtils.getPorId(ModoCalculoPreco.class, modoCalculoPreco);

		getValorizacoesPreco().computeIfAbsent(idProduto + "" + idFilial, k -> new ValorizacaoPrecoEstoque(idProduto, idFilial, precoVenda, ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modo) ?
				percMargemContribuicao : percAcrescimoMarkup, modo, casasDecimaisValor));
	}

	/**
	 * Distinct product ids of the loaded rows, used as IN lists in every follow-up query.
	 */
	private List<Long> getListaIdProdutosFiltrados() {
		return getPosicoes().stream().map(PosicaoEstoque::getIdProduto).distinct().collect(Collectors.toList());
	}

	/**
	 * Distinct branch ids of the loaded rows, used alongside the product list.
	 */
	private List<Long> getListaIdFiliaisFiltradas() {
		return getPosicoes().stream().map(PosicaoEstoque::getIdFilial).distinct().collect(Collectors.toList());
	}

	/**
	 * One report row: a product in a branch. The class is not static, so its getters read the
	 * outer report's outrosSaldos and valorizacoesPreco maps, and BeanUtil reads its properties by
	 * name to fill the columns.
	 */
	public class PosicaoEstoque {
		private Long idProduto;
		private String codigo;
		private String ean;
		private String referencia;
		private String ncm;
		private String descricao;
		private String unidade;
		private Long idFilial;
		private String codigoFilial;
		private BigDecimal saldo;
		private BigDecimal custoUnitario;
		private ValorizacaoPrecoEstoque valorizacaoPreco;
		private Integer casasDecimaisPrecoCusto;
		private Integer casasDecimaisUnidadeMedida;
		private String nomeHierarquia;
		private String nomeFamilia;
		private String codigoFornecedor;
		private String nomeFornecedor;

		public PosicaoEstoque() {
		}

		/**
		 * Copies product data from the valorized inventory row. Branch id and code come from the
		 * caller's loop, not from the inventory row.
		 */
		public PosicaoEstoque(InventarioValorizado inventarioValorizado, Long idFilial, String codigoFilial) {
			this.idProduto = inventarioValorizado.getProdutoValorizado().getId();
			this.codigo = inventarioValorizado.getProdutoValorizado().getCodigo();
			this.ean = inventarioValorizado.getProdutoValorizado().getEan();
			this.referencia = inventarioValorizado.getProdutoValorizado().getReferencia();
			this.ncm = inventarioValorizado.getProdutoValorizado().getNcm();
			this.descricao = inventarioValorizado.getProdutoValorizado().getDescricao();
			this.unidade = inventarioValorizado.getProdutoValorizado().getUnidade();
			this.idFilial = idFilial;
			this.saldo = inventarioValorizado.getQuantidade();
			this.custoUnitario = inventarioValorizado.getCustoUnitario();
			this.casasDecimaisPrecoCusto = inventarioValorizado.getProdutoValorizado().getCasasDecimaisPrecoCusto();
			this.casasDecimaisUnidadeMedida = inventarioValorizado.getProdutoValorizado().getCasasDecimaisUnidadeMedida();
			this.nomeHierarquia = inventarioValorizado.getProdutoValorizado().getNomeHierarquia();
			this.nomeFamilia = inventarioValorizado.getProdutoValorizado().getNomeFamilia();
			this.codigoFornecedor = inventarioValorizado.getProdutoValorizado().getCodigoFornecedor();
			this.nomeFornecedor = inventarioValorizado.getProdutoValorizado().getNomeFornecedor();
			this.codigoFilial = codigoFilial;
		}

		public Long getIdProduto() {
			return idProduto;
		}

		public void setIdProduto(Long v) {
			this.idProduto = v;
		}

		public String getCodigo() {
			return codigo;
		}

		public void setCodigo(String v) {
			this.codigo = v;
		}

		public String getEan() {
			return ean;
		}

		public void setEan(String v) {
			this.ean = v;
		}

		public String getReferencia() {
			return referencia;
		}

		public void setReferencia(String v) {
			this.referencia = v;
		}

		public String getNcm() {
			return ncm;
		}

		public void setNcm(String v) {
			this.ncm = v;
		}

		public String getDescricao() {
			return descricao;
		}

		public void setDescricao(String v) {
			this.descricao = v;
		}

		public String getUnidade() {
			return unidade;
		}

		public void setUnidade(String v) {
			this.unidade = v;
		}

		public Long getIdFilial() {
			return idFilial;
		}

		public void setIdFilial(Long v) {
			this.idFilial = v;
		}

		public String getCodigoFilial() {
			return codigoFilial;
		}

		public void setCodigoFilial(String v) {
			this.codigoFilial = v;
		}

		/**
		 * Rounded to the unit's decimal places with HALF_EVEN, e.g. 2.5 with 0 places gives 2. The
		 * accumulator adds getSaldoSemArredondamento instead, so the total is not a sum of rounded
		 * values.
		 */
		public BigDecimal getSaldo() {
			return saldo.setScale(getCasasDecimaisUnidadeMedida(), RoundingMode.HALF_EVEN);
		}

		public BigDecimal getSaldoSemArredondamento() {
			return saldo;
		}

		public void setSaldo(BigDecimal v) {
			this.saldo = v;
		}

		/**
		 * A missing cost shows as zero; otherwise the cost is rounded to the product's cost
		 * decimal places.
		 */
		public BigDecimal getCustoUnitario() {
			if (this.custoUnitario != null) {
				return this.custoUnitario.setScale(getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
			}

			return BigDecimal.ZERO;
		}

		public BigDecimal getCustoUnitarioSemArredondamento() {
			if (this.custoUnitario != null) {
				return this.custoUnitario;
			}

			return BigDecimal.ZERO;
		}

		public void setCustoUnitario(BigDecimal v) {
			this.custoUnitario = v;
		}

		public void setValorizacaoPreco(ValorizacaoPrecoEstoque v) {
			this.valorizacaoPreco = v;
		}

		public Integer getCasasDecimaisPrecoCusto() {
			return this.casasDecimaisPrecoCusto;
		}

		public void setCasasDecimaisPrecoCusto(Integer v) {
			this.casasDecimaisPrecoCusto = v;
		}

		public Integer getCasasDecimaisUnidadeMedida() {
			return this.casasDecimaisUnidadeMedida;
		}

		public void setCasasDecimaisUnidadeMedida(Integer v) {
			this.casasDecimaisUnidadeMedida = v;
		}

		/**
		 * Replaces a null or empty name with "" and stores it, so sorting and grouping by this
		 * property always see a String.
		 */
		public String getNomeHierarquia() {

			if (Util.stringNullOrEmpty(this.nomeHierarquia)) {
				this.nomeHierarquia = "";
			}

			return this.nomeHierarquia;
		}

		public void setNomeHierarquia(String nomeHierarquia) {
			this.nomeHierarquia = nomeHierarquia;
		}

		/**
		 * The same normalization as getNomeHierarquia.
		 */
		public String getNomeFamilia() {

			if (Util.stringNullOrEmpty(this.nomeFamilia)) {
				this.nomeFamilia = "";
			}

			return this.nomeFamilia;
		}

		public void setNomeFamilia(String v) {
			this.nomeFamilia = v;
		}

		public String getCodigoFornecedor() {
			return this.codigoFornecedor;
		}

		public void setCodigoFornecedor(String v) {
			this.codigoFornecedor = v;
		}

		public String getNomeFornecedor() {
			return this.nomeFornecedor;
		}

		public void setNomeFornecedor(String v) {
			this.nomeFornecedor = v;
		}

		/**
		 * Without a supplier code, a fixed text is returned; otherwise the code and name are
		 * joined by a separator.
		 */
		public String getDescricaoCompletaFornecedor() {
			if (Util.stringNullOrEmpty(this.codigoFornecedor)) {
				return XorStringDecoderB.decode("");
			}

			return this.codigoFornecedor + XorStringDecoderB.decode("") + this.nomeFornecedor;
		}

		/**
		 * Multiplies the unrounded cost and balance and rounds only the product, e.g. 2.345 × 3 =
		 * 7.035 becomes 7.04 under HALF_EVEN.
		 */
		public BigDecimal getValorizacaoTotalPeloCusto() {
			return getCustoUnitarioSemArredondamento().multiply(getSaldoSemArredondamento()).setScale(2, RoundingMode.HALF_EVEN);
		}

		/**
		 * Zero when no price row exists, since getPrecoVendaUnitario then returns zero.
		 */
		public BigDecimal getValorizacaoTotalPeloPreco() {
			return getPrecoVendaUnitario().multiply(getSaldoSemArredondamento()).setScale(2, RoundingMode.HALF_EVEN);
		}

		/**
		 * Balance minus the quantity committed in sales forecasts. It is zero when no forecast
		 * entry exists, and also zero when the current balance is negative. E.g. balance 10 with 4
		 * forecast gives 6; balance -3 gives 0 whatever is forecast.
		 */
		public BigDecimal getSaldoPrevisto() {
			BigDecimal saldoPrevisto = BigDecimal.ZERO;

			OutrosSaldosEstoque outrosSaldosEstoque = getOutrosSaldos().get(idProduto + "" + idFilial);

			if (outrosSaldosEstoque != null) {
				saldoPrevisto = saldo.subtract(outrosSaldosEstoque.getQuantidadeEmPrevisaoDeVenda());

				if (saldo.compareTo(BigDecimal.ZERO) < 0) {
					saldoPrevisto = BigDecimal.ZERO;
				}
			}

			return saldoPrevisto.setScale(getCasasDecimaisUnidadeMedida(), RoundingMode.HALF_EVEN);
		}

		/**
		 * Zero when no purchase-order entry exists for this product and branch.
		 */
		public BigDecimal getQuantidadePedidoCompra() {
			OutrosSaldosEstoque outrosSaldosEstoque = getOutrosSaldos().get(idProduto + "" + idFilial);

			if (outrosSaldosEstoque != null) { return outrosSaldosEstoque.getQuantidadeEmPedidoDeCompra(); }

			return BigDecimal.ZERO;
		}

		/**
		 * Looks the entry up on first use and caches it in the field. When no entry exists, the
		 * lookup is repeated on each call.
		 */
		public ValorizacaoPrecoEstoque getValorizacaoPreco() {
			if (valorizacaoPreco == null) {
				this.valorizacaoPreco = getValorizacoesPreco().get(idProduto + "" + idFilial);
			}
			return valorizacaoPreco;
		}

		public BigDecimal getPrecoVendaUnitario() {
			ValorizacaoPrecoEstoque vp = getValorizacaoPreco();

			if (vp != null) { return vp.getPreco(); }

			return BigDecimal.ZERO;
		}

		/**
		 * Empty text when there is no price row or no mode; otherwise one text for
		 * MARGEM_CONTRIBUICAO and another for every other mode.
		 */
		public String getModoCalculoPreco() {
			ValorizacaoPrecoEstoque vp = getValorizacaoPreco();
			String modoCalculo = "";

			if (vp != null && vp.getModoCalculo() != null) {
				if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(vp.getModoCalculo())) {
					modoCalculo = XorStringDecoderB.decode("");
				} else {
					modoCalculo = XorStringDecoderB.decode("");
				}
			}

			return modoCalculo;
		}

		/**
		 * The percentage chosen in adicionarValorizacaoPreco, rounded to 2 decimals; zero without
		 * a price row.
		 */
		public BigDecimal getPercentualCalculoPreco() {
			ValorizacaoPrecoEstoque vp = getValorizacaoPreco();
			BigDecimal percetual = (vp != null) ? vp.getMargemMarkup() : BigDecimal.ZERO;
			return percetual.setScale(2, RoundingMode.HALF_EVEN);
		}

	}

	/**
	 * Footer row. It extends PosicaoEstoque so BeanUtil can read every column property from it,
	 * while four getters return running sums instead of per-row values. Its own fields hide the
	 * parent's saldo.
	 */
	public class AcumuladorPosicaoEstoque extends PosicaoEstoque {
		/**
		 * The sums start at zero, so a total over rows that add nothing still prints zeros rather
		 * than failing on null.
		 */
		private BigDecimal saldo = BigDecimal.ZERO;
		private BigDecimal valorizacaoTotalPeloCusto = BigDecimal.ZERO;
		private BigDecimal saldoPrevisto = BigDecimal.ZERO;
		private BigDecimal valorizacaoTotalPeloPreco = BigDecimal.ZERO;

		/**
		 * Returns a fixed text in place of a product code.
		 */
		@Override
		public String getCodigo() {
			return XorStringDecoderB.decode("");
		}

		@Override
		public BigDecimal getSaldo() {
			return this.saldo;
		}

		@Override
		public BigDecimal getValorizacaoTotalPeloCusto() {
			return this.valorizacaoTotalPeloCusto;
		}

		@Override
		public BigDecimal getSaldoPrevisto() {
			return saldoPrevisto;
		}

		@Override
		public BigDecimal getValorizacaoTotalPeloPreco() {
			return valorizacaoTotalPeloPreco;
		}

		/**
		 * Adds one row: the unrounded balance, but the per-row valuations already rounded to 2
		 * decimals and the rounded forecast. E.g. balances 1.004 and 2.004 add up to 3.008, which
		 * getSaldo here returns without rounding.
		 */
		public void accumulator(PosicaoEstoque posicao) {
			this.saldo = this.saldo.add(posicao.getSaldoSemArredondamento());
			this.valorizacaoTotalPeloCusto = this.valorizacaoTotalPeloCusto.add(posicao.getValorizacaoTotalPeloCusto());
			this.saldoPrevisto = this.saldoPrevisto.add(posicao.getSaldoPrevisto());
			this.valorizacaoTotalPeloPreco = this.valorizacaoTotalPeloPreco.add(posicao.getValorizacaoTotalPeloPreco());
		}
	}
}
