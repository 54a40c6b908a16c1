/*
 * Builds an ABC-curve sales report over products or services. getRelatorio stores its filters in
 * instance fields, runs a sales query and, unless an order type is chosen, a returns query; both
 * merge their rows into one map keyed by the product code read from each row. It then derives net
 * value and quantity per item and grades each item into one of three cumulative-share bands cut at
 * 80 and 95 percent. After sorting, it can regroup items by group, subgroup, group plus subgroup,
 * family or brand. One of many writers then streams parameters, titles, rows and footers through a
 * UViewer and returns its Remessa. The query builders, escreveParametros and the exchange footer
 * all read the fields set at the top of getRelatorio, so they assume that call has just reset
 * them, and one instance can serve only one report at a time.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdenacaoCurvaABCProdutos;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.Modelo;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.TipoFiltroProdutoServico;

import com.google.api.client.util.ArrayMap;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

	// Soma vendas e devoluções por item, classifica na curva ABC e escreve o relatório conforme o modelo escolhido
	public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal,
			Long idHierarquiaGrupoProduto, Entidade entidade, List<Filial> filiais, Long idProdutoFamilia,
			Modelo modelo, boolean relacaoProduto, TipoOrdenacaoCurvaABCProdutos tipoOrdenacao,
			TipoFiltroProdutoServico tipoFiltroProdutoServico, TipoPedidoEvlarix tipoPedidoEvlarix,
			Long idHierarquiaGrupoServico, Long idProdutoMarca, IPPT ippt, List<Long> produtosSelecionados,
			Long idProdutoListaProdutos) throws UnicoMensagemUsuarioException {

		// Fields are reset on each call because the instance keeps state between reports.
		// grupoServico and the exchange map are cleared here as well.
		this.grupoProduto = null;
		this.grupoServico = null;
		this.mapValorTrocaPDV.clear();
		// The model and ordering stored here are not used for branching later in this method, but
		// escreveParametros reads both fields when it prints the filter lines. They must therefore
		// be set before any writer runs.
		this.modelo = modelo;
		this.tipoFiltroProdutoServico = tipoFiltroProdutoServico;
		this.imprimirProdutos = relacaoProduto;
		this.tipoOrdenacao = tipoOrdenacao;
		this.tipoPedidoEvlarix = tipoPedidoEvlarix;
		// Derived once per call from the chosen ordering: any value other than VALOR_VENDA,
		// including null, counts as ordering by quantity. The grouped classifiers and every branch
		// below read this flag, so it has to be set before they run.
		this.isOrdenaPorValor = (this.tipoOrdenacao == TipoOrdenacaoCurvaABCProdutos.VALOR_VENDA);
		this.idHierarquiaProduto = idHierarquiaGrupoProduto;
		this.idHierarquiaGrupoServico = idHierarquiaGrupoServico;
		this.idFamilia = idProdutoFamilia;
		// The field and the local idEntidade below carry the same id. The field only feeds the
		// supplier line printed by escreveParametros, while the local is handed to both queries as
		// their entity filter. A null entity leaves both null, so no entity condition is added and
		// no supplier line is printed.
		this.idFornecedor = (entidade != null ? entidade.getId() : null);
		this.idMarca = idProdutoMarca;
		this.idListaProdutos = idProdutoListaProdutos;

		Long idEntidade = (entidade != null ? entidade.getId() : null);

		// A null or zero id skips the lookup and leaves grupoProduto null. When the id is set, the
		// query builders filter by prefix on the found node's code. When the id is set but the
		// lookup returned null, they fall back to an equality test on the raw id.
		if (!Util.longNullOuZero(idHierarquiaGrupoProduto)) {
			this.grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquiaGrupoProduto);
		}

		// Same rule as for the product hierarchy: grupoServico is filled only for a non-zero id.
		// Both queries then choose between a prefix filter on its code and an equality test on the
		// raw service hierarchy id.
		if (!Util.longNullOuZero(idHierarquiaGrupoServico)) {
			this.grupoServico = HierarquiaGrupoServicoRN.getInstance().buscarPorId(idHierarquiaGrupoServico);
		}

		// Shared accumulator keyed by product code. The sales pass creates and fills entries. The
		// returns pass adds returned amounts to existing entries, or creates entries for codes
		// that only had returns in the period.
		Map<String, CurvaABCProdutosAuxRel> mapCurva = new HashMap<String, CurvaABCProdutosAuxRel>();

		// Sales run first because this pass also fills mapValorTrocaPDV, which the flat value
		// writer prints as its exchange footer. The family id and brand id go into the parameters
		// that getDadosSQLVendas names idGrupoServico and idMarca; those names do not describe
		// what is passed.
		this.getDadosSQLVendas(mapCurva, filiais, dataInicial, dataFinal, idEntidade, idProdutoFamilia, idProdutoMarca,
				ippt, produtosSelecionados);

		// Returns are read only when no Evlarix order type is chosen. With a type set, the
		// returned value and quantity stay as the sales query left them, so net equals gross for
		// items it did not fill.
		if (tipoPedidoEvlarix == null) {
			// Arguments mirror the sales call. The entity id goes first, then the family id and
			// the brand id, which land in the parameters this method names idGrupoServico and
			// idCategoria.
			this.getDadosSQLDevolucao(mapCurva, filiais, dataInicial, dataFinal, idEntidade, idProdutoFamilia,
					idProdutoMarca, ippt, produtosSelecionados);
		}

		// Report-wide totals. They are only handed to the two flat product writers; every grouped
		// writer sums its own rows again per group or per list.
		BigDecimal totalValorTotal = BigDecimal.ZERO;
		BigDecimal totalValorDevolucao = BigDecimal.ZERO;
		BigDecimal totalValorVendido = BigDecimal.ZERO;
		// Adds only items whose net value is above zero. This is the base of the first global
		// grading and of the share column in escreveRelatorioOrdenadoValor. Example: nets 600, 300
		// and -100 give 900 here but 800 in totalValorVendido.
		BigDecimal totalValorVendidoSoComPositivos = BigDecimal.ZERO;
		// The three quantity totals that follow hold gross quantity (totalPdv), returned quantity
		// (totalTotal) and net quantity (totalDevolucao), as the loop below shows. They are passed
		// in that order to escreveRelatorioOrdenadoQuantidade as its total, returned and net
		// footer figures.
		BigDecimal totalPdv = BigDecimal.ZERO;
		BigDecimal totalTotal = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;

		BigDecimal valorVendido;
		List<CurvaABCProdutosAuxRel> listaCompleta = new ArrayList<CurvaABCProdutosAuxRel>(mapCurva.size());

		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : mapCurva.values()) {

			// Net value is stored on each item because the graders, every value writer and the
			// collapsing helpers read getValorVendido instead of recomputing it. Example: gross
			// 500 with returns 120 stores 380.
			valorVendido = curvaABCProdutosAuxRel.getValorTotal().subtract(curvaABCProdutosAuxRel.getValorDevolucao());

			// An item at or below zero net still enters the list and the plain totals. It only
			// stays out of the positive-only base used for the flat value report's shares.
			if (valorVendido.compareTo(BigDecimal.ZERO) > 0) {
				totalValorVendidoSoComPositivos = totalValorVendidoSoComPositivos.add(valorVendido);
			}

			totalValorTotal = totalValorTotal.add(curvaABCProdutosAuxRel.getValorTotal());
			totalValorDevolucao = totalValorDevolucao.add(curvaABCProdutosAuxRel.getValorDevolucao());
			totalValorVendido = totalValorVendido.add(valorVendido);
			curvaABCProdutosAuxRel.setValorVendido(valorVendido);

			// Net quantity is computed the same way as net value and stored on the item, so the
			// quantity writers and the collapsing helpers can read it. Example: 10 units sold and
			// 2 returned store 8.
			BigDecimal quantidadeVendida = curvaABCProdutosAuxRel.getQuantidadeTotal()
					.subtract(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			// For the example of 10 sold and 2 returned, totalPdv grows by 10, totalTotal by 2 and
			// totalDevolucao by 8.
			totalPdv = totalPdv.add(curvaABCProdutosAuxRel.getQuantidadeTotal());
			totalTotal = totalTotal.add(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			totalDevolucao = totalDevolucao.add(quantidadeVendida);
			curvaABCProdutosAuxRel.setQuantidadeVendida(quantidadeVendida);

			listaCompleta.add(curvaABCProdutosAuxRel);
		}

		// Grades every item against the positive-only base. The grouped branches below regrade
		// within each group and overwrite these grades, so this result is what the flat product
		// writers print. The returned list is ignored because grades are set on the items
		// themselves.
		this.classificaProdutosServicos(listaCompleta, totalValorVendidoSoComPositivos);

		// Ordena aqui para ser possível criar sublistas ordenadas por grupo de produto ou por subgrupo,
		// agrupando produto por produto
		listaCompleta.sort(new Comparator<CurvaABCProdutosAuxRel>() {
			@Override
			public int compare(CurvaABCProdutosAuxRel o1, CurvaABCProdutosAuxRel o2) {
				// The order uses gross figures, larger first: gross value when ordering by value,
				// gross quantity otherwise. The flat product writers print rows in this order. The
				// grouping helpers sort again, so for them this order only matters as their
				// starting point.
				if (tipoOrdenacao == TipoOrdenacaoCurvaABCProdutos.VALOR_VENDA) {
					return Util.compararObjetos(o2.getValorTotal(), o1.getValorTotal());
				} else {
					return Util.compararObjetos(o2.getQuantidadeTotal(), o1.getQuantidadeTotal());
				}
			}
		});

		// Outside the isGnioOrPlus configuration the model and the ordering do not change the
		// layout: the flat value writer is always used. The rows still follow the order chosen by
		// the sort above.
		if (!UnicoSistema.isGnioOrPlus()) {

			return escreveRelatorioOrdenadoValor(saidaRelatorio, listaCompleta, totalValorTotal, totalValorDevolucao,
					totalValorVendido, totalValorVendidoSoComPositivos, filiais, dataInicial, dataFinal, totalPdv, ippt,
					produtosSelecionados);

		} else {

			// In the flat quantity layout the share base is the net quantity over all items,
			// negatives included. Rows with negative net quantity lower that base instead of being
			// left out, as happens with negative net values in the value layout.
			if (Modelo.PRODUTOS.equals(modelo)) {
				return isOrdenaPorValor ? escreveRelatorioOrdenadoValor(saidaRelatorio, listaCompleta, totalValorTotal,
						totalValorDevolucao, totalValorVendido, totalValorVendidoSoComPositivos, filiais, dataInicial,
						dataFinal, totalPdv, ippt, produtosSelecionados)
						: escreveRelatorioOrdenadoQuantidade(saidaRelatorio, listaCompleta, totalPdv, totalTotal,
								totalDevolucao, getQuantidadeTotalCalculoPercentual(listaCompleta), filiais, dataInicial, dataFinal,
								totalValorTotal, ippt, produtosSelecionados);

			} else if (Modelo.GRUPO.equals(modelo)) {

				// With relacaoProduto each group keeps its product rows. Without it, every group
				// collapses into a single summary row built from its items.
				if (relacaoProduto) {

					Map<String, List<CurvaABCProdutosAuxRel>> mapSQLDTOPorGrupo = this
							.agrupaPorGrupoDeProduto(listaCompleta);
					// Regrades each group's items against that group's own net value total. When
					// ordering by quantity, it also swaps each list for one sorted by gross
					// quantity, larger first.
					mapSQLDTOPorGrupo = classificaPorAgrupamentoItens(mapSQLDTOPorGrupo);
					return isOrdenaPorValor
							? escreveRelatorioPorGrupoDeProduto(saidaRelatorio, filiais, dataInicial, dataFinal,
									mapSQLDTOPorGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorGrupoDeProdutoOrdenadoQuantidade(saidaRelatorio, filiais, dataInicial,
									dataFinal, mapSQLDTOPorGrupo, ippt, produtosSelecionados);

				} else {

					// The collapsing helpers reuse the first item met for each group as the
					// group's accumulator. Items in listaCompleta are therefore changed in place
					// (code blanked, name replaced, sums added) and no longer hold per-product
					// figures afterwards.
					List<CurvaABCProdutosAuxRel> listaCompletaPorGrupo = this
							.agrupaPorGrupoDeProdutoSemProduto(listaCompleta);
					// classificaPorAgrupamento grades in the order the helper returned, which is
					// summed gross value with the larger first. Only after grading does it re-sort
					// by quantity when needed, so the bands always follow value order.
					listaCompletaPorGrupo = this.classificaPorAgrupamento(listaCompletaPorGrupo);
					return isOrdenaPorValor
							? escreveRelatorioPorGrupoDeProdutoSemProduto(saidaRelatorio, filiais, dataInicial,
									dataFinal, listaCompletaPorGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorGrupoDeProdutoSemProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, listaCompletaPorGrupo, ippt, produtosSelecionados);
				}

			} else if (Modelo.GRUPO_SUBGRPOS.equals(modelo)) {

				if (relacaoProduto) {

					// Nested map: the outer key is the group name, the inner key is the subgroup
					// name, and the value is that subgroup's items.
					Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> listaPorSubGrupoMaisGrupo = this
							.agrupaPorSubGrupoMaisGrupoDeProduto(listaCompleta);
					// Grading runs per subgroup, so each item's band reflects its share of its own
					// subgroup's net value, not of the whole report or the group.
					listaPorSubGrupoMaisGrupo = classificaPorAgrupamentoSubGrupoItens(listaPorSubGrupoMaisGrupo);

					return isOrdenaPorValor
							? escreveRelatorioPorSubGrupoMaisGrupoDeProduto(saidaRelatorio, filiais, dataInicial,
									dataFinal, listaPorSubGrupoMaisGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorSubGrupoMaisGrupoDeProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, listaPorSubGrupoMaisGrupo, ippt, produtosSelecionados);

				} else {

					// Collapses the items to one row per subgroup and files those rows under their
					// group. Grading then runs across the subgroup rows of each group.
					Map<String, List<CurvaABCProdutosAuxRel>> listaCompletaPorSubGrupoMaisGrupo = this
							.agrupaPorSubGrupoMaisGrupoDeProdutoSemProduto(listaCompleta);
					listaCompletaPorSubGrupoMaisGrupo = classificaPorAgrupamentoItens(listaCompletaPorSubGrupoMaisGrupo);

					return isOrdenaPorValor ? escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProduto(saidaRelatorio,
							filiais, dataInicial, dataFinal, listaCompletaPorSubGrupoMaisGrupo, ippt,
							produtosSelecionados)
							: escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProdutoOrdenadoQuantidade(saidaRelatorio,
									filiais, dataInicial, dataFinal, listaCompletaPorSubGrupoMaisGrupo, ippt,
									produtosSelecionados);
				}

			} else if (Modelo.FAMILIAS.equals(modelo) || Modelo.MARCAS.equals(modelo)) {

				if (relacaoProduto) {

					// The empty ArrayMap is only a starting value. In this branch modelo is
					// FAMILIAS or MARCAS, so exactly one of the two assignments below replaces it
					// with a HashMap from the matching helper.
					Map<String, List<CurvaABCProdutosAuxRel>> listaPorFamilia = new ArrayMap<String, List<CurvaABCProdutosAuxRel>>();
					listaPorFamilia = Modelo.FAMILIAS.equals(modelo) ? this.agrupaPorFamiliaProduto(listaCompleta)
							: listaPorFamilia;
					listaPorFamilia = Modelo.MARCAS.equals(modelo) ? this.agrupaPorMarcaProduto(listaCompleta)
							: listaPorFamilia;
					listaPorFamilia = this.classificaPorAgrupamentoItens(listaPorFamilia);

					return isOrdenaPorValor
							? escreveRelatorioPorFamiliaMarcaProdutoOrdenadoValor(saidaRelatorio, filiais, dataInicial,
									dataFinal, modelo, listaPorFamilia, ippt, produtosSelecionados)
							: escreveRelatorioPorFamiliaMarcaProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, modelo, listaPorFamilia, ippt, produtosSelecionados);
				} else {

					// As in the branch above, the empty list is replaced by exactly one of the two
					// helpers, since modelo here is FAMILIAS or MARCAS.
					List<CurvaABCProdutosAuxRel> listaPorFamilia = new ArrayList<CurvaABCProdutosAuxRel>();
					listaPorFamilia = Modelo.FAMILIAS.equals(modelo) ? this.agrupaPorFamiliaSemProduto(listaCompleta)
							: listaPorFamilia;
					listaPorFamilia = Modelo.MARCAS.equals(modelo) ? this.agrupaPorMarcaSemProduto(listaCompleta)
							: listaPorFamilia;
					listaPorFamilia = this.classificaPorAgrupamento(listaPorFamilia);

					return isOrdenaPorValor
							? escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoValor(saidaRelatorio, filiais,
									dataInicial, dataFinal, modelo, listaPorFamilia, ippt, produtosSelecionados)
							: escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, modelo, listaPorFamilia, ippt, produtosSelecionados);
				}
			} else {

				// Every model not matched above is reported by subgroup, with or without product
				// rows.
				if (relacaoProduto) {

					Map<String, List<CurvaABCProdutosAuxRel>> mapSQLDTOPorSubGrupo = this
							.agrupaPorSubGrupoDeProduto(listaCompleta);
					mapSQLDTOPorSubGrupo = classificaPorAgrupamentoItens(mapSQLDTOPorSubGrupo);
					return isOrdenaPorValor
							? escreveRelatorioPorSubGrupoDeProduto(saidaRelatorio, filiais, dataInicial, dataFinal,
									mapSQLDTOPorSubGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorSubGrupoDeProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, mapSQLDTOPorSubGrupo, ippt, produtosSelecionados);

				} else {

					// Collapses to one summary row per subgroup name, ordered by summed gross
					// value, larger first. The grading call then assigns bands in that order.
					List<CurvaABCProdutosAuxRel> listaCompletaPorSubGrupo = this
							.agrupaPorSubGrupoDeProdutoSemProduto(listaCompleta);
					listaCompletaPorSubGrupo = this.classificaPorAgrupamento(listaCompletaPorSubGrupo);

					return isOrdenaPorValor
							? escreveRelatorioPorSubGrupoDeProdutoSemProduto(saidaRelatorio, filiais, dataInicial,
									dataFinal, listaCompletaPorSubGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorSubGrupoDeProdutoSemProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, listaCompletaPorSubGrupo, ippt, produtosSelecionados);
				}
			}
		}
	}

	/**
	 * Boxed flag set on each getRelatorio call. The classifiers and the branches in getRelatorio
	 * unbox it, so using them before getRelatorio has set it would throw a NullPointerException.
	 */
	private Boolean isOrdenaPorValor;
	/**
	 * Set per call and printed by escreveParametros through getDescricao. The family and brand
	 * writers receive the model as a parameter rather than reading this field.
	 */
	private Modelo modelo;
	/**
	 * Unless it is AMBOS, this restricts both queries to one record type through
	 * getTipoRegistroProduto. The returns query also adds a table reference for that filter.
	 */
	private TipoFiltroProdutoServico tipoFiltroProdutoServico;
	/**
	 * Only chooses which of two texts escreveParametros prints. The choice between product rows
	 * and summary rows in getRelatorio reads the relacaoProduto argument directly.
	 */
	private boolean imprimirProdutos;
	private TipoOrdenacaoCurvaABCProdutos tipoOrdenacao;
	/**
	 * Looked-up product hierarchy node whose code is used as a prefix filter. It is null when no
	 * id was given or when the lookup found nothing.
	 */
	private HierarquiaGrupoProduto grupoProduto;
	private HierarquiaGrupoServico grupoServico;
	/**
	 * When set, the sales query joins on the order type and filters by its id, and the returns
	 * query is skipped entirely.
	 */
	private TipoPedidoEvlarix tipoPedidoEvlarix;
	/**
	 * Kept on this instance and cleared at the start of each report.
	 */
	private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<Long, BigDecimal>();

	/**
	 * Raw filter ids copied from the arguments. The query builders and escreveParametros read
	 * them, and in most places a null or zero value means the filter is absent.
	 */
	private Long idHierarquiaProduto;
	private Long idHierarquiaGrupoServico;
	private Long idFornecedor;

	private Long idFamilia;
	private Long idMarca;
	/**
	 * When non-zero, both queries restrict to the product ids of that list. ListaProdutoItemRN
	 * fetches those ids each time a query is built.
	 */
	private Long idListaProdutos;

	/**
	 * Cumulative-share cut-offs in percent. A cumulative share up to 80 inclusive falls in the
	 * first band, above 80 up to 95 in the second, and above 95 in the third.
	 */
	private final BigDecimal percentualClasseA = new BigDecimal(80);
	private final BigDecimal percentualClasseB = new BigDecimal(95);

	/**
	 * Writes one summary row per group, with shares based on net value. The list arrives already
	 * graded and ordered by gross value. The row columns must stay in step with the ten titles:
	 * position, name, gross value, gross quantity, returned value, net value, cumulative net,
	 * share, cumulative share and grade.
	 */
	private Remessa escreveRelatorioPorGrupoDeProdutoSemProduto(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal, List<CurvaABCProdutosAuxRel> lista, IPPT tipo,
			List<Long> codigos) throws UnicoMensagemUsuarioException {
		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
		// Filter lines are written after inicioRelatorio and before the title block, the same
		// order that every writer in this class follows.
		escreveParametros(filiais, dataInicial, dataFinal, viewer, tipo, codigos);
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalValor = BigDecimal.ZERO;
		BigDecimal totalQuantidade = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;

		BigDecimal acumuladoVendido = BigDecimal.ZERO;
		BigDecimal percentualTotal = BigDecimal.ZERO;
		// The share base is the net total of these rows with negative rows included, unlike the
		// positive-only base of the flat value report. Example: nets 500, 300 and 200 give a base
		// of 1000, shares of 50, 30 and 20, and cumulative shares of 50, 80 and 100.
		BigDecimal totalPercentualCalculo = getValorTotalCalculoPercentual(lista);
		int ct = 0;
		for (CurvaABCProdutosAuxRel l : lista) {
			// Recomputed from the summed gross and returned values, so the printed net always
			// equals gross minus returns for the collapsed row.
			l.setValorVendido(l.getValorTotal().subtract(l.getValorDevolucao()));

			totalValor = totalValor.add(l.getValorTotal());
			totalQuantidade = totalQuantidade.add(l.getQuantidadeTotal());
			totalDevolucao = totalDevolucao.add(l.getValorDevolucao());
			totalVendido = totalVendido.add(l.getValorVendido());

			// Shares keep six decimals with HALF_DOWN rounding and are printed with two. When the
			// base is zero or negative no division happens, and percentual stays at net times 100,
			// which also flows into the cumulative share.
			BigDecimal percentual = (l.getValorVendido()).multiply(Util.CEM);
			if (totalPercentualCalculo.compareTo(BigDecimal.ZERO) > 0) {
				percentual = (percentual).divide(totalPercentualCalculo, 6, RoundingMode.HALF_DOWN);
			}
			// The cumulative net includes rows with zero or negative net, so such a row lowers the
			// running figure shown on the positive rows after it.
			acumuladoVendido = acumuladoVendido.add(l.getValorVendido());

			ct++;

			percentualTotal = percentualTotal.add(percentual);

			viewer.inicioLinha();
			viewer.escreveColuna(ct);
			viewer.escreveColuna(l.getNomeProduto());
			viewer.escreveColuna(l.getValorTotal(), 2);
			viewer.escreveColuna(l.getQuantidadeTotal());
			viewer.escreveColuna(l.getValorDevolucao(), 2);

			viewer.escreveColuna(l.getValorVendido(), 2);

			// Rows with zero or negative net print three zeros and a blank grade instead of
			// running figures, even though they already moved the running sums above.
			if ((l.getValorVendido()).compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(acumuladoVendido, 2);

				viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(percentualTotal.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(l.getClassificacaoABC());
			} else {

				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna("");
			}

			viewer.fimLinha();
		}

		// Footer columns 3 to 6 sit under gross value, gross quantity, returned value and net
		// value in the rows. The label goes in column 2, under the name.
		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, XorStringDecoderB.decode(""));
		viewer.escreveRodape(3, totalValor.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, totalQuantidade);
		viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));
		
		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Same layout and arithmetic as the group summary writer, fed with one summary row per
	 * subgroup name instead of per group.
	 */
	private Remessa escreveRelatorioPorSubGrupoDeProdutoSemProduto(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal, List<CurvaABCProdutosAuxRel> lista, IPPT tipo,
			List<Long> codigos) throws UnicoMensagemUsuarioException {
		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, viewer, tipo, codigos);
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalQuantidade = BigDecimal.ZERO;
		BigDecimal totalValor = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;

		BigDecimal acumuladoVendido = BigDecimal.ZERO;
		BigDecimal percentualTotal = BigDecimal.ZERO;
		int ct = 0;
		// Base is the net value total of all subgroup rows, computed before the loop. Shares
		// therefore sum to 100 only when no row has a negative net.
		BigDecimal totalPercentualCalculo = getValorTotalCalculoPercentual(lista);
		for (CurvaABCProdutosAuxRel l : lista) {
			l.setValorVendido(l.getValorTotal().subtract(l.getValorDevolucao()));

			totalQuantidade = totalQuantidade.add(l.getQuantidadeTotal());

			totalValor = totalValor.add(l.getValorTotal());

			totalDevolucao = totalDevolucao.add(l.getValorDevolucao());

			totalVendido = totalVendido.add(l.getValorVendido());

			BigDecimal percentual = (l.getValorVendido()).multiply(Util.CEM);
			if (totalPercentualCalculo.compareTo(BigDecimal.ZERO) > 0) {
				percentual = (percentual).divide(totalPercentualCalculo, 6, RoundingMode.HALF_DOWN);
			}
			acumuladoVendido = acumuladoVendido.add(l.getValorVendido());

			ct++;

			percentualTotal = percentualTotal.add(percentual);

			viewer.inicioLinha();
			viewer.escreveColuna(ct);
			viewer.escreveColuna(l.getNomeProduto());
			viewer.escreveColuna(l.getValorTotal(), 2);
			viewer.escreveColuna(l.getQuantidadeTotal());
			viewer.escreveColuna(l.getValorDevolucao(), 2);

			viewer.escreveColuna(l.getValorVendido(), 2);

			// Only subgroup rows with positive net print the cumulative net, share, cumulative
			// share and grade. Other rows print zeros and a blank grade.
			if ((l.getValorVendido()).compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(acumuladoVendido, 2);

				viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(percentualTotal.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(l.getClassificacaoABC());
			} else {
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna("");
			}

			viewer.fimLinha();
		}

		// A single footer closes the list. Columns 3 to 6 hold the summed gross value, gross
		// quantity, returned value and net value.
		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, XorStringDecoderB.decode(""));
		viewer.escreveRodape(3, totalValor.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, totalQuantidade);
		viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));

		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Writes one block per group, each holding that group's subgroup summary rows and a footer of
	 * its own. No grand total follows the last block.
	 */
	private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProduto(SaidaRelatorio saida,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
			Map<String, List<CurvaABCProdutosAuxRel>> lista, IPPT tipo, List<Long> codigos)
			throws UnicoMensagemUsuarioException {
		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, viewer, tipo, codigos);
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		// HashMap keys have no order, so group names are sorted alphabetically before printing.
		// Rows inside each block keep the order left by grading.
		List<String> grupos = new ArrayList<>(lista.keySet());

		Collections.sort(grupos);

		for (String grupo : grupos) {
			viewer.saltaLinha();
			viewer.escreveTexto(XorStringDecoderB.decode("") + grupo);

			BigDecimal totalQuantidade = BigDecimal.ZERO;
			BigDecimal totalValor = BigDecimal.ZERO;
			BigDecimal totalDevolucao = BigDecimal.ZERO;
			BigDecimal totalVendido = BigDecimal.ZERO;

			BigDecimal acumuladoVendido = BigDecimal.ZERO;
			BigDecimal percentualTotal = BigDecimal.ZERO;
			int ct = 0;
			// Shares restart per group: the base is that group's net value total, and the position
			// counter and cumulative figures are reset at the top of each block.
			BigDecimal totalPercentualCalculo = getValorTotalCalculoPercentual(lista.get(grupo));
			for (CurvaABCProdutosAuxRel l : lista.get(grupo)) {
				l.setValorVendido(l.getValorTotal().subtract(l.getValorDevolucao()));

				totalQuantidade = totalQuantidade.add(l.getQuantidadeTotal());

				totalValor = totalValor.add(l.getValorTotal());

				totalDevolucao = totalDevolucao.add(l.getValorDevolucao());

				totalVendido = totalVendido.add(l.getValorVendido());

				BigDecimal percentual = (l.getValorVendido()).multiply(Util.CEM);
				if (totalPercentualCalculo.compareTo(BigDecimal.ZERO) > 0) {
					percentual = (percentual).divide(totalPercentualCalculo, 6, RoundingMode.HALF_DOWN);
				}
				acumuladoVendido = acumuladoVendido.add(l.getValorVendido());

				ct++;

				percentualTotal = percentualTotal.add(percentual);

				viewer.inicioLinha();
				viewer.escreveColuna(ct);
				viewer.escreveColuna(l.getNomeProduto());
				viewer.escreveColuna(l.getValorTotal(), 2);
				viewer.escreveColuna(l.getQuantidadeTotal());
				viewer.escreveColuna(l.getValorDevolucao(), 2);

				viewer.escreveColuna(l.getValorVendido(), 2);

				if ((l.getValorVendido()).compareTo(BigDecimal.ZERO) > 0) {
					viewer.escreveColuna(acumuladoVendido, 2);

					viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					
					viewer.escreveColuna(percentualTotal.setScale(2, RoundingMode.HALF_DOWN));
					
					viewer.escreveColuna(l.getClassificacaoABC());
				} else {
					viewer.escreveColuna(BigDecimal.ZERO, false);
					viewer.escreveColuna(BigDecimal.ZERO, false);
					viewer.escreveColuna(BigDecimal.ZERO, false);
					viewer.escreveColuna("");
				}

				viewer.fimLinha();
			}

			// The footer is opened after each group's rows, so every block ends with its own
			// totals in columns 3 to 6.
			viewer.inicioRodape();
			viewer.escreveRodape(1, "");
			viewer.escreveRodape(2, XorStringDecoderB.decode(""));
			viewer.escreveRodape(3, totalValor.setScale(2, RoundingMode.HALF_DOWN));
			viewer.escreveRodape(4, totalQuantidade);
			viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
			viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));
			viewer.fimRodape();
		}
		// With an empty map only the parameters and titles are written, with no footer at all.
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

    /**
     * Quantity counterpart of the group summary writer. Its nine titles cover position, name,
     * gross value, gross quantity, returned quantity, cumulative net quantity, share, cumulative
     * share and grade. There is no separate net-quantity column in the rows.
     */
    private Remessa escreveRelatorioPorGrupoDeProdutoSemProdutoOrdenadoQuantidade(SaidaRelatorio saida,
                                                                                  List<Filial> filiais,
                                                                                  LocalDate dataInicial,
                                                                                  LocalDate dataFinal,
                                                                                  List<CurvaABCProdutosAuxRel> itens,
                                                                                  IPPT ippt,
                                                                                  List<Long> codigoProdutos) throws UnicoMensagemUsuarioException {
        int colunas[] = {};
        UViewer viewer = new UViewer(saida, this.getTituloRelatorio(), colunas);

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer, ippt, codigoProdutos);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        BigDecimal valorTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeDevolucaoVendaTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalVendidaTotalGeral = BigDecimal.ZERO;
        BigDecimal totalQtdVendida = BigDecimal.ZERO;
        BigDecimal soma = BigDecimal.ZERO;
        // Base is gross quantity minus returned quantity over all rows. Example: net quantities
        // 40, 30 and 30 give a base of 100, shares of 40, 30 and 30, and cumulative shares of 40,
        // 70 and 100.
        BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);

        int contador = 0;

        for (CurvaABCProdutosAuxRel item : itens) {
            // Net quantity is recomputed from the summed gross and returned quantities and stored
            // back, so the footer sum and the share use the same value.
            item.setQuantidadeVendida(item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao()));

            valorTotalGeral = valorTotalGeral.add(item.getValorTotal());

            quantidadeTotalGeral = quantidadeTotalGeral.add(item.getQuantidadeTotal());

            quantidadeDevolucaoVendaTotalGeral = quantidadeDevolucaoVendaTotalGeral.add(item.getQuantidadeDevolucao());

            quantidadeTotalVendidaTotalGeral = quantidadeTotalVendidaTotalGeral.add(item.getQuantidadeVendida());

            BigDecimal valorPercentual = item.getQuantidadeVendida().multiply(Util.CEM);

            if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
                valorPercentual = valorPercentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
            }

            totalQtdVendida = totalQtdVendida.add(item.getQuantidadeVendida());

            contador += 1;
            soma = soma.add(valorPercentual);
            viewer.inicioLinha();
            viewer.escreveColuna(contador);
            viewer.escreveColuna(item.getNomeProduto());
            viewer.escreveColuna(item.getValorTotal(), 2);
            viewer.escreveColuna(item.getQuantidadeTotal());
            viewer.escreveColuna(item.getQuantidadeDevolucao());

            // Only rows with positive net quantity show the running quantity, share, cumulative
            // share and grade. The grade itself was assigned from value shares when the rows were
            // graded.
            if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                viewer.escreveColuna(totalQtdVendida);
                viewer.escreveColuna(valorPercentual.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(soma.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(item.getClassificacaoABC());
            } else {
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna("");
            }
            viewer.fimLinha();
        }
        // Footer columns 3 to 6 hold gross value with two decimals, then gross quantity, returned
        // quantity and net quantity unrounded. The last of these has no matching row column.
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(3, valorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(4, quantidadeTotalGeral);
        viewer.escreveRodape(5, quantidadeDevolucaoVendaTotalGeral);
        viewer.escreveRodape(6, quantidadeTotalVendidaTotalGeral);
        viewer.fimRodape();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Same arithmetic as the group quantity summary, over one summary row per subgroup name.
     */
    private Remessa escreveRelatorioPorSubGrupoDeProdutoSemProdutoOrdenadoQuantidade(SaidaRelatorio saida,
                                                                                     List<Filial> filiais,
                                                                                     LocalDate dataInicial,
                                                                                     LocalDate dataFinal,
                                                                                     List<CurvaABCProdutosAuxRel> itens,
                                                                                     IPPT ippt,
                                                                                     List<Long> codigoProdutos) throws UnicoMensagemUsuarioException {
        int colunas[] = {};
        UViewer viewer = new UViewer(saida, this.getTituloRelatorio(), colunas);

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer, ippt, codigoProdutos);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        BigDecimal valorTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeDevolucaoVendaTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalVendidaTotalGeral = BigDecimal.ZERO;
        BigDecimal totalQtdVendida = BigDecimal.ZERO;
        BigDecimal soma = BigDecimal.ZERO;
        // Base is the net quantity across all subgroup rows, negatives included, computed once
        // before the loop.
        BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);

        int contador = 0;

        for (CurvaABCProdutosAuxRel item : itens) {
            item.setQuantidadeVendida(item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao()));

            valorTotalGeral = valorTotalGeral.add(item.getValorTotal());

            quantidadeTotalGeral = quantidadeTotalGeral.add(item.getQuantidadeTotal());

            quantidadeDevolucaoVendaTotalGeral = quantidadeDevolucaoVendaTotalGeral.add(item.getQuantidadeDevolucao());

            quantidadeTotalVendidaTotalGeral = quantidadeTotalVendidaTotalGeral.add(item.getQuantidadeVendida());

            BigDecimal valorPercentual = item.getQuantidadeVendida().multiply(Util.CEM);

            if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
                valorPercentual = valorPercentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
            }

            totalQtdVendida = totalQtdVendida.add(item.getQuantidadeVendida());

            contador += 1;
            soma = soma.add(valorPercentual);
            viewer.inicioLinha();
            viewer.escreveColuna(contador);
            viewer.escreveColuna(item.getNomeProduto());
            viewer.escreveColuna(item.getValorTotal(), 2);
            viewer.escreveColuna(item.getQuantidadeTotal());
            viewer.escreveColuna(item.getQuantidadeDevolucao());

            // A subgroup row whose returns equal or exceed its sales shows zeros in the running
            // columns and a blank grade.
            if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                viewer.escreveColuna(totalQtdVendida);
                viewer.escreveColuna(valorPercentual.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(soma.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(item.getClassificacaoABC());
            } else {
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna("");
            }

            viewer.fimLinha();
        }
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, XorStringDecoderB.decryptWithAlternateKey(""));
        viewer.escreveRodape(3, valorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(4, quantidadeTotalGeral);
        viewer.escreveRodape(5, quantidadeDevolucaoVendaTotalGeral);
        viewer.escreveRodape(6, quantidadeTotalVendidaTotalGeral);
        viewer.fimRodape();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Quantity variant of the group-plus-subgroup summary: one block per group with its subgroup
     * rows and its own footer, and no grand total.
     */
    private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProdutoOrdenadoQuantidade(SaidaRelatorio
                                                                                                 saida, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
                                                                                               Map<String, List<CurvaABCProdutosAuxRel>> itens, IPPT ippt, List<Long> codigoProdutos)
            throws UnicoMensagemUsuarioException {
        int colunas[] = {};
        UViewer viewer = new UViewer(saida, this.getTituloRelatorio(), colunas);

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer,ippt, codigoProdutos);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        List<String> listaChaves = new ArrayList<String>(itens.keySet());
        // Group names are sorted alphabetically. The subgroup rows within each group keep the
        // order produced by grading and the quantity re-sort.
        Collections.sort(listaChaves);

        for (String chave : listaChaves) {

            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + chave);
            BigDecimal valorTotalGeral = BigDecimal.ZERO;
            BigDecimal quantidadeTotalGeral = BigDecimal.ZERO;
            BigDecimal quantidadeDevolucaoVendaTotalGeral = BigDecimal.ZERO;
            BigDecimal quantidadeTotalVendidaTotalGeral = BigDecimal.ZERO;
            BigDecimal totalQtdVendida = BigDecimal.ZERO;
            BigDecimal soma = BigDecimal.ZERO;
            // The base is recomputed for each group, so shares and cumulative shares restart in
            // every block.
            BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens.get(chave));

            int contador = 0;

            for (CurvaABCProdutosAuxRel item : itens.get(chave)) {
                item.setQuantidadeVendida(item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao()));

                valorTotalGeral = valorTotalGeral.add(item.getValorTotal());

                quantidadeTotalGeral = quantidadeTotalGeral.add(item.getQuantidadeTotal());

                quantidadeDevolucaoVendaTotalGeral = quantidadeDevolucaoVendaTotalGeral.add(item.getQuantidadeDevolucao());

                quantidadeTotalVendidaTotalGeral = quantidadeTotalVendidaTotalGeral.add(item.getQuantidadeVendida());

                BigDecimal valorPercentual = item.getQuantidadeVendida().multiply(Util.CEM);

                if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
                    valorPercentual = valorPercentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
                }

                totalQtdVendida = totalQtdVendida.add(item.getQuantidadeVendida());

                contador += 1;
                soma = soma.add(valorPercentual);
                viewer.inicioLinha();
                viewer.escreveColuna(contador);
                viewer.escreveColuna(item.getNomeProduto());
                viewer.escreveColuna(item.getValorTotal(), 2);
                viewer.escreveColuna(item.getQuantidadeTotal());
                viewer.escreveColuna(item.getQuantidadeDevolucao());

                if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                    viewer.escreveColuna(totalQtdVendida);
                    viewer.escreveColuna(valorPercentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(soma.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(item.getClassificacaoABC());
                } else {
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna("");
                }

                viewer.fimLinha();
            }

            // Each group closes with its own footer in columns 3 to 6, the same positions as in
            // the single-list quantity summaries.
            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            viewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveRodape(3, valorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
            viewer.escreveRodape(4, quantidadeTotalGeral);
            viewer.escreveRodape(5, quantidadeDevolucaoVendaTotalGeral);
            viewer.escreveRodape(6, quantidadeTotalVendidaTotalGeral);
            viewer.fimRodape();
        }

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Product-level report grouped by group. Each group gets a heading line, its product rows and
     * a subtotal from escreveTotalRodape. Every group's totals also add into a grand total written
     * at the end.
     */
    private Remessa escreveRelatorioPorGrupoDeProduto(SaidaRelatorio saida, List<Filial> lojas, LocalDate dateInic, LocalDate dateFim, Map<String, List<CurvaABCProdutosAuxRel>> mapListaProdutos, IPPT ippt, List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        BigDecimal totalValorTotalGeral = BigDecimal.ZERO;
        BigDecimal totalValorDevolucaoGeral = BigDecimal.ZERO;
        BigDecimal totalValorVendidoGeral = BigDecimal.ZERO;
        BigDecimal totalQuantidadeGeral = BigDecimal.ZERO;

        escreveParametros(lojas, dateInic, dateFim, viewer, ippt, codigosSelecionados);
        // escreveTituloColunas defines eleven columns. The rows below write the same eleven in
        // order: position, code, name, gross value, quantity, returned value, net value,
        // cumulative net, share, cumulative share and grade.
        escreveTituloColunas(viewer);

        List<String> listDepartamentos = new ArrayList<>(mapListaProdutos.keySet());
        // Group names come from a HashMap and are sorted alphabetically here. Product order inside
        // a group comes from the grouping and grading steps.
        Collections.sort(listDepartamentos);

        for (String departamento : listDepartamentos) {
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + departamento);
            List<CurvaABCProdutosAuxRel> produtos = mapListaProdutos.get(departamento);

            BigDecimal totalValorTotal = BigDecimal.ZERO;
            BigDecimal totalValorDevolucao = BigDecimal.ZERO;
            BigDecimal totalQuantidade = BigDecimal.ZERO;
            BigDecimal totalValorVendido = BigDecimal.ZERO;
            BigDecimal totalAcumulado = BigDecimal.ZERO;
            BigDecimal totalPercentual = BigDecimal.ZERO;
            int sequencial = 0;
            // Share base is this group's net value total, so shares and the cumulative share
            // restart in each group. Example: a group with nets 70 and 30 shows shares of 70 and
            // 30 and cumulative shares of 70 and 100.
            BigDecimal totalGeralValor = getValorTotalCalculoPercentual(produtos);

            for (CurvaABCProdutosAuxRel produto : produtos) {
                // Net is recomputed from gross and returns and stored, keeping the row and the
                // group sums consistent.
                produto.setValorVendido(produto.getValorTotal().subtract(produto.getValorDevolucao()));

                totalValorTotal = totalValorTotal.add(produto.getValorTotal());
                totalQuantidade = totalQuantidade.add(produto.getQuantidadeTotal());
                totalValorDevolucao = totalValorDevolucao.add(produto.getValorDevolucao());
                totalValorVendido = totalValorVendido.add(produto.getValorVendido());

                BigDecimal percentual = produto.getValorVendido().multiply(Util.CEM);
                if (totalGeralValor.compareTo(BigDecimal.ZERO) > 0) {
                    percentual = percentual.divide(totalGeralValor,6, RoundingMode.HALF_DOWN);
                }
                totalAcumulado = totalAcumulado.add(produto.getValorVendido());
                sequencial++;
                totalPercentual = totalPercentual.add(percentual);

                viewer.inicioLinha();
                viewer.escreveColuna(sequencial);
                viewer.escreveColuna(produto.getCodigoProduto());
                viewer.escreveColuna(produto.getNomeProduto());
                viewer.escreveColuna(produto.getValorTotal(), 2);
                viewer.escreveColuna(produto.getQuantidadeTotal());
                viewer.escreveColuna(produto.getValorDevolucao(), 2);
                viewer.escreveColuna(produto.getValorVendido(), 2);

                if (produto.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                    viewer.escreveColuna(totalAcumulado, 2);
                    viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(totalPercentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(produto.getClassificacaoABC());
                } else {
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna("");
                }

                viewer.fimLinha();
            }

            // Arguments are gross value, returned value, net value and gross quantity in that
            // order. escreveTotalRodape places them in columns 4, 6, 7 and 5.
            escreveTotalRodape(viewer, totalValorTotal, totalValorDevolucao, totalValorVendido, totalQuantidade);
            totalValorTotalGeral = totalValorTotalGeral.add(totalValorTotal);
            totalValorDevolucaoGeral = totalValorDevolucaoGeral.add(totalValorDevolucao);
            totalValorVendidoGeral = totalValorVendidoGeral.add(totalValorVendido);
            totalQuantidadeGeral = totalQuantidadeGeral.add(totalQuantidade);
        }

        // An empty map still gets a zero subtotal, so the report shows a footer line before the
        // grand total.
        if (listDepartamentos.isEmpty()) {
            escreveTotalRodape(viewer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        //imprimir o total geral
        viewer.saltaLinha();
        // The grand total uses the same column positions as the per-group subtotals, with its
        // label in column 3.
        viewer.inicioRodape();
        viewer.escreveRodape(1,"");
        viewer.escreveRodape(3, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalValorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(5, totalQuantidadeGeral);
        viewer.escreveRodape(6,totalValorDevolucaoGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(7,totalValorVendidoGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Same structure as the grouped-by-group product writer, keyed by subgroup name. Each subgroup
     * gets a heading, rows, a subtotal and a share in the grand total.
     */
    private Remessa escreveRelatorioPorSubGrupoDeProduto(SaidaRelatorio saida, List<Filial> lojas, LocalDate dateInic, LocalDate dateFim, Map<String, List<CurvaABCProdutosAuxRel>> mapListaProdutos, IPPT ippt, List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        escreveParametros(lojas, dateInic, dateFim, viewer, ippt, codigosSelecionados);
        escreveTituloColunas(viewer);

        BigDecimal totalGeralQuantidade = BigDecimal.ZERO;
        BigDecimal totalGeralValorTotal = BigDecimal.ZERO;
        BigDecimal totalGeralValorDevolucao = BigDecimal.ZERO;
        BigDecimal totalGeralValorVendido = BigDecimal.ZERO;

        List<String> listDepartamentos = new ArrayList<>(mapListaProdutos.keySet());
        Collections.sort(listDepartamentos);
        for (String departamento : listDepartamentos) {
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + departamento);
            List<CurvaABCProdutosAuxRel> listProdutos = mapListaProdutos.get(departamento);

            BigDecimal totalValorTotal = BigDecimal.ZERO;
            BigDecimal totalValorDevolucao = BigDecimal.ZERO;
            BigDecimal totalValorVendido = BigDecimal.ZERO;
            BigDecimal totalQuantidade = BigDecimal.ZERO;
            // The base is the subgroup's net value total. Grading used the same base, so the grade
            // and the cumulative share follow the same ranking when the rows are in value order.
            BigDecimal totalGeralValor = getValorTotalCalculoPercentual(listProdutos);
            BigDecimal totalValorProduto = BigDecimal.ZERO;
            BigDecimal totalPercentual = BigDecimal.ZERO;
            int sequencial = 0;

            for (CurvaABCProdutosAuxRel curvaABCProdutos : listProdutos) {
                curvaABCProdutos.setValorVendido(curvaABCProdutos.getValorTotal().subtract(curvaABCProdutos.getValorDevolucao()));

                totalQuantidade = totalQuantidade.add(curvaABCProdutos.getQuantidadeTotal());
                totalValorTotal = totalValorTotal.add(curvaABCProdutos.getValorTotal());
                totalValorDevolucao = totalValorDevolucao.add(curvaABCProdutos.getValorDevolucao());
                totalValorVendido = totalValorVendido.add(curvaABCProdutos.getValorVendido());

                BigDecimal percentual = curvaABCProdutos.getValorVendido().multiply(Util.CEM);
                if (totalGeralValor.compareTo(BigDecimal.ZERO) > 0) {
                    percentual = percentual.divide(totalGeralValor,6, RoundingMode.HALF_DOWN);
                }
                totalValorProduto = totalValorProduto.add(curvaABCProdutos.getValorVendido());
                sequencial++;
                totalPercentual = totalPercentual.add(percentual);

                viewer.inicioLinha();
                viewer.escreveColuna(sequencial);
                viewer.escreveColuna(curvaABCProdutos.getCodigoProduto());
                viewer.escreveColuna(curvaABCProdutos.getNomeProduto());
                viewer.escreveColuna(curvaABCProdutos.getValorTotal(), 2);
                viewer.escreveColuna(curvaABCProdutos.getQuantidadeTotal());
                viewer.escreveColuna(curvaABCProdutos.getValorDevolucao(), 2);
                viewer.escreveColuna(curvaABCProdutos.getValorVendido(), 2);

                if (curvaABCProdutos.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                    viewer.escreveColuna(totalValorProduto, 2);
                    viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(totalPercentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(curvaABCProdutos.getClassificacaoABC());
                } else {
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna("");
                }

                viewer.fimLinha();
            }
            // Subtotal arguments follow escreveTotalRodape's order: gross value, returned value,
            // net value, then gross quantity.
            escreveTotalRodape(viewer, totalValorTotal, totalValorDevolucao, totalValorVendido, totalQuantidade);

            totalGeralQuantidade = totalGeralQuantidade.add(totalQuantidade);
            totalGeralValorTotal = totalGeralValorTotal.add(totalValorTotal);
            totalGeralValorDevolucao = totalGeralValorDevolucao.add(totalValorDevolucao);
            totalGeralValorVendido = totalGeralValorVendido.add(totalValorVendido);
        }

        // Only an empty map triggers the zero subtotal.
        if (listDepartamentos.isEmpty()) {
            escreveTotalRodape(viewer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        //imprimir o total geral
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1,"");
        // The grand-total label goes in column 2 here, while the value columns 4 to 7 match the
        // subtotals.
        viewer.escreveRodape(2, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalGeralValorTotal.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(5, totalGeralQuantidade);
        viewer.escreveRodape(6,totalGeralValorDevolucao.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(7, totalGeralValorVendido.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Two-level product report. Groups get a heading but no subtotal of their own. Each subgroup
     * gets a heading, rows and a subtotal, and the grand total sums every subgroup.
     */
    private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProduto(SaidaRelatorio saida, List<Filial> lojas, LocalDate dateInic, LocalDate dateFim, Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> mapListaProdutos, IPPT ippt, List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        escreveParametros(lojas, dateInic, dateFim, viewer, ippt, codigosSelecionados);
        escreveTituloColunas(viewer);

        BigDecimal totalGeralQuantidade = BigDecimal.ZERO;
        BigDecimal totalGeralValorTotal = BigDecimal.ZERO;
        BigDecimal totalGeralValorDevolucao = BigDecimal.ZERO;
        BigDecimal totalGeralValorVendido = BigDecimal.ZERO;

        List<String> listDepartamentos = new ArrayList<>(mapListaProdutos.keySet());
        Collections.sort(listDepartamentos);

        for (String departamento : listDepartamentos) {
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + departamento);

            // Subgroup names inside each group are sorted alphabetically as well, after the group
            // names.
            Map<String, List<CurvaABCProdutosAuxRel>> mapSubGrupo = mapListaProdutos.get(departamento);
            List<String> dadosSubGrupo = new ArrayList<>(mapSubGrupo.keySet());
            Collections.sort(dadosSubGrupo);
            for (String subgrupo : dadosSubGrupo) {
                viewer.saltaLinha();
                viewer.escreveTexto(XorStringDecoderB.decode("") + subgrupo);
                List<CurvaABCProdutosAuxRel> listProdutos = mapSubGrupo.get(subgrupo);

                BigDecimal totalValorTotal = BigDecimal.ZERO;
                BigDecimal totalValorDevolucao = BigDecimal.ZERO;
                BigDecimal totalValorVendido = BigDecimal.ZERO;
                BigDecimal totalQuantidade = BigDecimal.ZERO;
                // Share base is the subgroup's net value total.
                // classificaPorAgrupamentoSubGrupoItens graded on the same base, so grades and
                // shares are per subgroup.
                BigDecimal totalGeralValor = getValorTotalCalculoPercentual(listProdutos);
                BigDecimal totalValorProduto = BigDecimal.ZERO;
                BigDecimal totalPercentual = BigDecimal.ZERO;
                int sequencial = 0;

                for (CurvaABCProdutosAuxRel curvaABCProdutos : listProdutos) {
                    // Net is computed before the sums so that the subgroup total and the stored
                    // value match.
                    BigDecimal valorVendido = curvaABCProdutos.getValorTotal().subtract(curvaABCProdutos.getValorDevolucao());

                    totalQuantidade = totalQuantidade.add(curvaABCProdutos.getQuantidadeTotal());
                    totalValorTotal = totalValorTotal.add(curvaABCProdutos.getValorTotal());
                    totalValorDevolucao = totalValorDevolucao.add(curvaABCProdutos.getValorDevolucao());
                    totalValorVendido = totalValorVendido.add(valorVendido);

                    curvaABCProdutos.setValorVendido(valorVendido);

                    BigDecimal percentual = curvaABCProdutos.getValorVendido().multiply(Util.CEM);
                    if (totalGeralValor.compareTo(BigDecimal.ZERO) > 0) {
                        percentual = percentual.divide(totalGeralValor,6, RoundingMode.HALF_DOWN);
                    }
                    totalValorProduto = totalValorProduto.add(curvaABCProdutos.getValorVendido());
                    sequencial++;
                    totalPercentual = totalPercentual.add(percentual);

                    viewer.inicioLinha();
                    viewer.escreveColuna(sequencial);
                    viewer.escreveColuna(curvaABCProdutos.getCodigoProduto());
                    viewer.escreveColuna(curvaABCProdutos.getNomeProduto());
                    viewer.escreveColuna(curvaABCProdutos.getValorTotal(), 2);
                    viewer.escreveColuna(curvaABCProdutos.getQuantidadeTotal());
                    viewer.escreveColuna(curvaABCProdutos.getValorDevolucao(), 2);
                    viewer.escreveColuna(curvaABCProdutos.getValorVendido(), 2);

                    if (curvaABCProdutos.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                        viewer.escreveColuna(totalValorProduto, 2);
                        viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                        viewer.escreveColuna(totalPercentual.setScale(2, RoundingMode.HALF_DOWN));
                        viewer.escreveColuna(curvaABCProdutos.getClassificacaoABC());
                    } else {
                        viewer.escreveColuna(BigDecimal.ZERO, false);
                        viewer.escreveColuna(BigDecimal.ZERO, false);
                        viewer.escreveColuna(BigDecimal.ZERO, false);
                        viewer.escreveColuna("");
                    }

                    viewer.fimLinha();
                }

                // One subtotal per subgroup. Its four figures also add into the grand totals
                // below.
                escreveTotalRodape(viewer, totalValorTotal, totalValorDevolucao, totalValorVendido, totalQuantidade);

                totalGeralQuantidade = totalGeralQuantidade.add(totalQuantidade);
                totalGeralValorTotal = totalGeralValorTotal.add(totalValorTotal);
                totalGeralValorDevolucao = totalGeralValorDevolucao.add(totalValorDevolucao);
                totalGeralValorVendido = totalGeralValorVendido.add(totalValorVendido);
            }
        }

        // Only an empty top-level map triggers the zero subtotal. A group with no subgroups cannot
        // occur, because groups are only created when an item is added.
        if (listDepartamentos.isEmpty()) {
            escreveTotalRodape(viewer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        //imprimir o total geral
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1,"");
        // Grand total label in column 2, with the value columns 4 to 7 aligned with the subtotals.
        viewer.escreveRodape(2, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalGeralValorTotal.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(5, totalGeralQuantidade);
        viewer.escreveRodape(6,totalGeralValorDevolucao.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(7,totalGeralValorVendido.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

	/**
	 * Eleven titles shared by the grouped-by-group, by-subgroup and two-level product writers and
	 * by the family or brand product writer for value ordering. The boolean passed with each title
	 * is a per-column option in UViewer. Every row those writers emit must supply eleven columns
	 * in this order.
	 */
	private void escreveTituloColunas(UViewer saida) {
		saida.inicioTitulo();

		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);

		saida.fimTitulo();
	}

	/**
	 * Callers pass gross value, returned value, net value and gross quantity in that order. They
	 * land in columns 4, 6, 7 and 5: the three values are rounded to two decimals HALF_DOWN and
	 * the quantity is written as it is. The label goes in column 3.
	 */
	private void escreveTotalRodape(UViewer saida, BigDecimal total, BigDecimal acumulada, BigDecimal percentual, BigDecimal percentualAcumulado) {
		saida.inicioRodape();
		saida.escreveRodape(1, "");
		saida.escreveRodape(3, XorStringDecoderB.decode(""));
		saida.escreveRodape(4, total.setScale(2, RoundingMode.HALF_DOWN));
		saida.escreveRodape(5, percentualAcumulado);
		saida.escreveRodape(6, acumulada.setScale(2, RoundingMode.HALF_DOWN));
		saida.escreveRodape(7, percentual.setScale(2, RoundingMode.HALF_DOWN));
		saida.fimRodape();
	}

	/**
	 * Quantity-ordered counterpart of escreveRelatorioPorGrupoDeProduto. Rows add a
	 * unit-of-measure column and show the returned quantity and the running net quantity. Each
	 * group closes with escreveRodapeQuantidade, and no grand total is written.
	 */
	private Remessa escreveRelatorioPorGrupoDeProdutoOrdenadoQuantidade(SaidaRelatorio remessa,
			List<Filial> todasFiliais, LocalDate dataInicial, LocalDate dataFinal,
			Map<String, List<CurvaABCProdutosAuxRel>> produtosOrdenadosGrupo, IPPT tipoImp,
			List<Long> codigoPessoaLong) throws UnicoMensagemUsuarioException {

		UViewer saida = new UViewer(remessa, getTituloRelatorio(), new int[] {});

		saida.inicioRelatorio();
		saida.setFonte(new Font(Font.HELVETICA, 6f, 0));

		escreveParametros(todasFiliais, dataInicial, dataFinal, saida, tipoImp, codigoPessoaLong);
		// Switches to the eleven-column header that includes the unit of measure, matching the
		// rows written below.
		escreveTituloColunasQuantidade(saida);

		Set<String> gruposOrdenados = produtosOrdenadosGrupo.keySet();
		List<String> listGrupos = new ArrayList<>(gruposOrdenados);
		Collections.sort(listGrupos);

		for (String grupo : listGrupos) {
			saida.saltaLinha();
			saida.escreveTexto(XorStringDecoderB.decode("") + grupo);

			List<CurvaABCProdutosAuxRel> listaItensOrdenada = produtosOrdenadosGrupo.get(grupo);

			BigDecimal valorTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeDevolucaoSoma = BigDecimal.ZERO;
			BigDecimal quantidadeVendidaSoma = BigDecimal.ZERO;
			// Base is the group's net quantity. Example: net quantities 6, 3 and 1 give a base of
			// 10, shares of 60, 30 and 10, and cumulative shares of 60, 90 and 100.
			BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(listaItensOrdenada);
			BigDecimal quantdadeVendidaSomada = BigDecimal.ZERO;
			BigDecimal percentualAcumulado = BigDecimal.ZERO;
			int total = 0;
			
			for (CurvaABCProdutosAuxRel item : listaItensOrdenada) {
				// Net quantity is stored so that the share, the running quantity and the footer
				// all use it.
				BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
				item.setQuantidadeVendida(quantidadeVendida);
				
				valorTotalSoma = valorTotalSoma.add(item.getValorTotal());
				quantidadeTotalSoma = quantidadeTotalSoma.add(item.getQuantidadeTotal());
				quantidadeDevolucaoSoma = quantidadeDevolucaoSoma.add(item.getQuantidadeDevolucao());
				quantidadeVendidaSoma = quantidadeVendidaSoma.add(quantidadeVendida);
				
				BigDecimal percentualCalculo = item.getQuantidadeVendida().multiply(Util.CEM);
				
				if(quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
					percentualCalculo = percentualCalculo.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
				}
				
				quantdadeVendidaSomada = quantdadeVendidaSomada.add(item.getQuantidadeVendida());
				total ++;
				
				percentualAcumulado = percentualAcumulado.add(percentualCalculo);
				
				saida.inicioLinha();
				saida.escreveColuna(total);
				saida.escreveColuna(item.getCodigoProduto());
				saida.escreveColuna(item.getNomeProduto());
				saida.escreveColuna(item.getUnidadeMedida());
				saida.escreveColuna(item.getValorTotal(), 2);
				saida.escreveColuna(item.getQuantidadeTotal());
				saida.escreveColuna(item.getQuantidadeDevolucao());

				// The grade printed comes from the value-based grading done before this writer.
				// The share columns beside it are quantity-based.
				if(item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
					saida.escreveColuna(quantdadeVendidaSomada);
					saida.escreveColuna(percentualCalculo.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(item.getClassificacaoABC());
				} else {
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna("");
				}
				
					saida.fimLinha();
			}

			// Footer order here is gross quantity, returned quantity, net quantity and then gross
			// value, matching the parameters of escreveRodapeQuantidade.
			escreveRodapeQuantidade(saida, quantidadeTotalSoma, quantidadeDevolucaoSoma, quantidadeVendidaSoma, valorTotalSoma);
		}
		// Sem grupos: imprime rodapé zerado
		if (listGrupos.isEmpty()) {
			escreveRodapeQuantidade(saida, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		}
		saida.fimRelatorio();
		return saida.getRemessa();
	}

	/**
	 * Places gross value in column 5 with two decimals and the three quantities, unrounded, in
	 * columns 6 to 8, under the unit-of-measure layout. The label goes in column 3.
	 */
	private void escreveRodapeQuantidade(UViewer saida, BigDecimal quantidadeTotal, BigDecimal quantidadeDevolucao, BigDecimal quantidadeVendida, BigDecimal valorTotal) {
		saida.inicioRodape();
		saida.escreveRodape(1, "");
		saida.escreveRodape(3, XorStringDecoderB.decode(""));
		saida.escreveRodape(5, valorTotal.setScale(2, RoundingMode.HALF_DOWN));
		saida.escreveRodape(6, quantidadeTotal);
		saida.escreveRodape(7, quantidadeDevolucao);
		saida.escreveRodape(8, quantidadeVendida);
		saida.fimRodape();
	}

	/**
	 * Eleven titles for the layouts with a unit-of-measure column: position, code, name, unit,
	 * then the value, quantity and running columns. Rows written under this header must supply
	 * eleven columns in the same order.
	 */
	private void escreveTituloColunasQuantidade(UViewer saida) {
		saida.inicioTitulo();

		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);

		saida.fimTitulo();
	}

	/**
	 * Same arithmetic and layout as the grouped-by-group quantity writer, keyed by subgroup name.
	 */
	private Remessa escreveRelatorioPorSubGrupoDeProdutoOrdenadoQuantidade(SaidaRelatorio remessa,
			List<Filial> todasFiliais, LocalDate dataInicial, LocalDate dataFinal,
			Map<String, List<CurvaABCProdutosAuxRel>> produtosOrdenadosSubGrupo, IPPT tipoImp,
			List<Long> codigoPessoaLong) throws UnicoMensagemUsuarioException {

		UViewer saida = new UViewer(remessa, getTituloRelatorio(), new int[] {});

		saida.inicioRelatorio();
		saida.setFonte(new Font(Font.HELVETICA, 6f, 0));

		escreveParametros(todasFiliais, dataInicial, dataFinal, saida, tipoImp, codigoPessoaLong);
		escreveTituloColunasQuantidade(saida);

		Set<String> subGruposOrdenados = produtosOrdenadosSubGrupo.keySet();
		List<String> listSubGrupos = new ArrayList<>(subGruposOrdenados);
		Collections.sort(listSubGrupos);

		for (String subGrupo : listSubGrupos) {
			saida.saltaLinha();
			saida.escreveTexto(XorStringDecoderB.decode("") + subGrupo);

			List<CurvaABCProdutosAuxRel> listaItensOrdenada = produtosOrdenadosSubGrupo.get(subGrupo);

			BigDecimal valorTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeDevolucaoSoma = BigDecimal.ZERO;
			BigDecimal quantidadeVendidaSoma = BigDecimal.ZERO;
			// Base is recomputed per subgroup, so every block's cumulative share runs from its
			// first row.
			BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(listaItensOrdenada);
			BigDecimal quantdadeVendidaSomada = BigDecimal.ZERO;
			BigDecimal percentualAcumulado = BigDecimal.ZERO;
			int total = 0;
			
			for (CurvaABCProdutosAuxRel item : listaItensOrdenada) {
				BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
				item.setQuantidadeVendida(quantidadeVendida);
				
				valorTotalSoma = valorTotalSoma.add(item.getValorTotal());
				quantidadeTotalSoma = quantidadeTotalSoma.add(item.getQuantidadeTotal());
				quantidadeDevolucaoSoma = quantidadeDevolucaoSoma.add(item.getQuantidadeDevolucao());
				quantidadeVendidaSoma = quantidadeVendidaSoma.add(quantidadeVendida);
				
				BigDecimal percentualCalculo = item.getQuantidadeVendida().multiply(Util.CEM);
				
				if(quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
					percentualCalculo = percentualCalculo.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
				}
				
				quantdadeVendidaSomada = quantdadeVendidaSomada.add(item.getQuantidadeVendida());
				total ++;
				
				percentualAcumulado = percentualAcumulado.add(percentualCalculo);
				
				saida.inicioLinha();
				saida.escreveColuna(total);
				saida.escreveColuna(item.getCodigoProduto());
				saida.escreveColuna(item.getNomeProduto());
				saida.escreveColuna(item.getUnidadeMedida());
				saida.escreveColuna(item.getValorTotal(), 2);
				saida.escreveColuna(item.getQuantidadeTotal());
				saida.escreveColuna(item.getQuantidadeDevolucao());

				if(item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
					saida.escreveColuna(quantdadeVendidaSomada);
					saida.escreveColuna(percentualCalculo.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(item.getClassificacaoABC());
				} else {
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna("");
				}
				
					saida.fimLinha();
			}

			// Each subgroup ends with its own quantity footer. Totals are not carried across
			// subgroups.
			escreveRodapeQuantidade(saida, quantidadeTotalSoma, quantidadeDevolucaoSoma, quantidadeVendidaSoma, valorTotalSoma);
		}
		// Sem subgrupos: imprime rodapé zerado
		if (listSubGrupos.isEmpty()) {
			escreveRodapeQuantidade(saida, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		}
		saida.fimRelatorio();
		return saida.getRemessa();
	}

  /**
   * Two-level quantity report. Groups only get a heading. Each subgroup gets rows and an
   * escreveRodapeQuantidade footer, and no grand total follows.
   */
  private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoOrdenadoQuantidade(
      SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> categoriasENivel, IPPT ippt,
      List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
    UViewer visualizador = new UViewer(saidaRelatorio, getTituloRelatorio(), new int[]{});
    visualizador.inicioRelatorio();
    visualizador.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));

    escreveParametros(filiais, dataInicial, dataFinal, visualizador, ippt, codigosSelecionados);

    escreveTituloColunasQuantidade(visualizador);
    List<String> categorias = new ArrayList<>(categoriasENivel.keySet());
    // Both levels of names are sorted alphabetically before printing, since the maps are HashMaps.
    Collections.sort(categorias);

    for (String categoria : categorias) {
      visualizador.saltaLinha();
      visualizador.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + categoria);

      Map<String, List<CurvaABCProdutosAuxRel>> categoriaEItens = categoriasENivel.get(categoria);
      List<String> subcategorias = new ArrayList<>(categoriaEItens.keySet());
      Collections.sort(subcategorias);

      for (String subcategoria : subcategorias) {
        visualizador.saltaLinha();
        visualizador.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + subcategoria);
        List<CurvaABCProdutosAuxRel> itens = categoriaEItens.get(subcategoria);

        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        BigDecimal quantidadeDevolvidaTotal = BigDecimal.ZERO;
        BigDecimal quantidadeVendidaTotal = BigDecimal.ZERO;
        // Base is the subgroup's net quantity, so shares restart in each subgroup.
        BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);
        BigDecimal quantidadeVendidaAcumulada = BigDecimal.ZERO;
        BigDecimal percentualAcumulado = BigDecimal.ZERO;

        int numero = 0;
        for (CurvaABCProdutosAuxRel item : itens) {
          BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
          item.setQuantidadeVendida(quantidadeVendida);

          valorTotal = valorTotal.add(item.getValorTotal());
          quantidadeTotal = quantidadeTotal.add(item.getQuantidadeTotal());
          quantidadeDevolvidaTotal = quantidadeDevolvidaTotal.add(item.getQuantidadeDevolucao());
          quantidadeVendidaTotal = quantidadeVendidaTotal.add(quantidadeVendida);

          BigDecimal percentual = item.getQuantidadeVendida().multiply(Util.CEM);
          if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
            percentual = percentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
          }
          quantidadeVendidaAcumulada = quantidadeVendidaAcumulada.add(item.getQuantidadeVendida());
          ++numero;
          percentualAcumulado = percentualAcumulado.add(percentual);

          visualizador.inicioLinha();
          visualizador.escreveColuna(numero);
          visualizador.escreveColuna(item.getCodigoProduto());
          visualizador.escreveColuna(item.getNomeProduto());
          visualizador.escreveColuna(item.getUnidadeMedida());
          visualizador.escreveColuna(item.getValorTotal(), 2);
          visualizador.escreveColuna(item.getQuantidadeTotal());
          visualizador.escreveColuna(item.getQuantidadeDevolucao());

          // Rows with zero or negative net quantity show zeros and a blank grade in the last four
          // columns.
          if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
            visualizador.escreveColuna(quantidadeVendidaAcumulada);
            visualizador.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
            visualizador.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
            visualizador.escreveColuna(item.getClassificacaoABC());
          } else {
            visualizador.escreveColuna(BigDecimal.ZERO, false);
            visualizador.escreveColuna(BigDecimal.ZERO, false);
            visualizador.escreveColuna(BigDecimal.ZERO, false);
            visualizador.escreveColuna("");
          }
          visualizador.fimLinha();
        }
        escreveRodapeQuantidade(
            visualizador, quantidadeTotal, quantidadeDevolvidaTotal, quantidadeVendidaTotal, valorTotal);
      }
    }

    if (categorias.isEmpty()) {
      escreveRodapeQuantidade(visualizador, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    visualizador.fimRelatorio();
    return visualizador.getRemessa();
  }

  /**
   * Product report grouped by family or brand, depending on modelo. The heading prefix switches
   * with the model, and each group's rows and subtotal follow the eleven-column value layout from
   * escreveTituloColunas.
   */
  private Remessa escreveRelatorioPorFamiliaMarcaProdutoOrdenadoValor(
      SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      Modelo modelo, Map<String, List<CurvaABCProdutosAuxRel>> familiaMarcaEProdutos, IPPT ippt, List<Long> codigosSelecionados)
      throws UnicoMensagemUsuarioException {
    // Grand-total positions are written as offsets from this constant, which gives columns 3 to 7.
    // Changing the constant shifts the whole grand-total line.
    int NUMERO_DE_COLUNAS_DE_DADOS = 12;

    UViewer visualizador = new UViewer(saidaRelatorio, getTituloRelatorio(), new int[]{});
    visualizador.inicioRelatorio();
    visualizador.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

    escreveParametros(filiais, dataInicial, dataFinal, visualizador, ippt, codigosSelecionados);

    escreveTituloColunas(visualizador);

    BigDecimal valorTotalTotal = BigDecimal.ZERO;
    BigDecimal quantidadeTotalTotal = BigDecimal.ZERO;
    BigDecimal valorDevolvidoTotalTotal = BigDecimal.ZERO;
    BigDecimal valorVendidoTotal = BigDecimal.ZERO;

    // Starts from a default text that is replaced when modelo is FAMILIAS or MARCAS. It prefixes
    // every group heading.
    String parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    if (Modelo.FAMILIAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    } else if (Modelo.MARCAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    List<String> familiaMarcaOrdenacao = new ArrayList<>(familiaMarcaEProdutos.keySet());
    // Family or brand names are printed in alphabetical order.
    Collections.sort(familiaMarcaOrdenacao);

    for (String familiaMarca : familiaMarcaOrdenacao) {
      visualizador.saltaLinha();
      visualizador.escreveTexto(parteDescricao + XorStringDecoderB.decryptWithFixedKey("") + familiaMarca);

      List<CurvaABCProdutosAuxRel> itens = familiaMarcaEProdutos.get(familiaMarca);

      BigDecimal valorTotal = BigDecimal.ZERO;
      BigDecimal valorDevolvidoTotal = BigDecimal.ZERO;
      BigDecimal valorVendidoTotal1 = BigDecimal.ZERO;
      BigDecimal quantidadeTotal = BigDecimal.ZERO;
      // Share base is the group's net value total, computed here from the rows rather than taken
      // from grading.
      BigDecimal valorTotalCalculoPercentual = getValorTotalCalculoPercentual(itens);
      BigDecimal valorVendidoParcial = BigDecimal.ZERO;
      BigDecimal percentualAcumulado = BigDecimal.ZERO;
      int index = 0;
      for (CurvaABCProdutosAuxRel item : itens) {
        BigDecimal valorVendido = item.getValorTotal().subtract(item.getValorDevolucao());
        item.setValorVendido(valorVendido);

        valorTotal = valorTotal.add(item.getValorTotal());
        quantidadeTotal = quantidadeTotal.add(item.getQuantidadeTotal());
        valorDevolvidoTotal = valorDevolvidoTotal.add(item.getValorDevolucao());
        valorVendidoTotal1 = valorVendidoTotal1.add(valorVendido);

        BigDecimal percentual = item.getValorVendido().multiply(Util.CEM);
        if (valorTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
          percentual = percentual.divide(valorTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
        }

        valorVendidoParcial = valorVendidoParcial.add(item.getValorVendido());
        percentualAcumulado = percentualAcumulado.add(percentual);
        index++;

        visualizador.inicioLinha();
        visualizador.escreveColuna(index);
        visualizador.escreveColuna(item.getCodigoProduto());
        visualizador.escreveColuna(item.getNomeProduto());

        visualizador.escreveColuna(item.getValorTotal(), 2);
        visualizador.escreveColuna(item.getQuantidadeTotal());
        visualizador.escreveColuna(item.getValorDevolucao(), 2);
        visualizador.escreveColuna(item.getValorVendido(), 2);

        // Only rows with positive net show the running net, share, cumulative share and grade.
        if (item.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
          visualizador.escreveColuna(valorVendidoParcial, 2);
          visualizador.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(item.getClassificacaoABC());
        } else {
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna("");
        }
        visualizador.fimLinha();
      }
      // Subtotal arguments are gross value, returned value, net value and gross quantity, as
      // escreveTotalRodape expects.
      escreveTotalRodape(visualizador, valorTotal, valorDevolvidoTotal, valorVendidoTotal1, quantidadeTotal);

      valorTotalTotal = valorTotalTotal.add(valorTotal);
      quantidadeTotalTotal = quantidadeTotalTotal.add(valorDevolvidoTotal);
      valorDevolvidoTotalTotal = valorDevolvidoTotalTotal.add(valorVendidoTotal1);
      valorVendidoTotal = valorVendidoTotal.add(quantidadeTotal);
    }

    // An empty map still prints a zero subtotal before the grand-total line.
    if (familiaMarcaOrdenacao.isEmpty()) {
      escreveTotalRodape(visualizador, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    visualizador.saltaLinha();
    visualizador.inicioRodape();
    visualizador.escreveRodape(1, "");
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 9, XorStringDecoderB.decryptWithFixedKey(""));
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 8, valorTotalTotal.setScale(2, RoundingMode.HALF_DOWN));
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 7, valorVendidoTotal);

    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 6, quantidadeTotalTotal.setScale(2, RoundingMode.HALF_DOWN));
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 5, valorDevolvidoTotalTotal.setScale(2, RoundingMode.HALF_DOWN));
    visualizador.fimRodape();

    visualizador.fimRelatorio();
    return visualizador.getRemessa();
  }

  /**
   * Quantity version of the family or brand product report. It uses the unit-of-measure header,
   * one quantity footer per group and no grand total.
   */
  private Remessa escreveRelatorioPorFamiliaMarcaProdutoOrdenadoQuantidade(
      SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      Modelo modelo, Map<String, List<CurvaABCProdutosAuxRel>> familiaMarcaEProdutos, IPPT ippt, List<Long> codigosSelecionados)
      throws UnicoMensagemUsuarioException {
    UViewer visualizador = new UViewer(saidaRelatorio, getTituloRelatorio(), new int[]{});
    visualizador.inicioRelatorio();
    visualizador.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

    escreveParametros(filiais, dataInicial, dataFinal, visualizador, ippt, codigosSelecionados);

    escreveTituloColunasQuantidade(visualizador);

    // Heading prefix chosen from modelo, as in the value version.
    String parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    if (Modelo.FAMILIAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    } else if (Modelo.MARCAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    }
    List<String> familiaMarcaOrdenacao = new ArrayList<>(familiaMarcaEProdutos.keySet());
    Collections.sort(familiaMarcaOrdenacao);
    for (String familiaMarca : familiaMarcaOrdenacao) {
      visualizador.saltaLinha();
      visualizador.escreveTexto(parteDescricao + XorStringDecoderB.decryptWithFixedKey("") + familiaMarca);

      List<CurvaABCProdutosAuxRel> itens = familiaMarcaEProdutos.get(familiaMarca);

      BigDecimal valorTotal = BigDecimal.ZERO;
      BigDecimal quantidadeTotal = BigDecimal.ZERO;
      BigDecimal quantidadeDevolvidaTotal = BigDecimal.ZERO;
      BigDecimal quantidadeVendidaTotal = BigDecimal.ZERO;
      // Base is the group's net quantity. Example: net quantities 12 and 8 give a base of 20 and
      // shares of 60 and 40.
      BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);
      BigDecimal quantidadeVendidaAcumulada = BigDecimal.ZERO;
      BigDecimal percentualAcumulado = BigDecimal.ZERO;
      int index = 0;
      for (CurvaABCProdutosAuxRel item : itens) {
        BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
        item.setQuantidadeVendida(quantidadeVendida);

        valorTotal = valorTotal.add(item.getValorTotal());
        quantidadeTotal = quantidadeTotal.add(item.getQuantidadeTotal());
        quantidadeDevolvidaTotal = quantidadeDevolvidaTotal.add(item.getQuantidadeDevolucao());
        quantidadeVendidaTotal = quantidadeVendidaTotal.add(quantidadeVendida);

        BigDecimal percentual = item.getQuantidadeVendida().multiply(Util.CEM);
        if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
          percentual = percentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
        }
        quantidadeVendidaAcumulada = quantidadeVendidaAcumulada.add(item.getQuantidadeVendida());
        index++;
        percentualAcumulado = percentualAcumulado.add(percentual);

        visualizador.inicioLinha();
        visualizador.escreveColuna(index);
        visualizador.escreveColuna(item.getCodigoProduto());
        visualizador.escreveColuna(item.getNomeProduto());
        visualizador.escreveColuna(item.getUnidadeMedida());

        visualizador.escreveColuna(item.getValorTotal(), 2);
        visualizador.escreveColuna(item.getQuantidadeTotal());
        visualizador.escreveColuna(item.getQuantidadeDevolucao());

        if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
          visualizador.escreveColuna(quantidadeVendidaAcumulada);
          visualizador.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(item.getClassificacaoABC());
        } else {
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna("");
        }
        visualizador.fimLinha();
      }
      // The group footer receives gross quantity, returned quantity, net quantity and gross value.
      escreveRodapeQuantidade(visualizador, quantidadeTotal, quantidadeDevolvidaTotal, quantidadeVendidaTotal, valorTotal);
    }

    if (familiaMarcaOrdenacao.isEmpty()) {
      escreveRodapeQuantidade(visualizador, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    visualizador.fimRelatorio();

    return visualizador.getRemessa();
  }

	/**
	 * One summary row per family or brand, so the second title is chosen from modelo. Otherwise
	 * the layout and arithmetic match the group summary writer for value ordering.
	 */
	private Remessa escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoValor(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicio, LocalDate dataFim, Modelo modelo, List<CurvaABCProdutosAuxRel> lista, IPPT ippt,
			List<Long> codigosProdutos) throws UnicoMensagemUsuarioException {

		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[] {});

		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

		this.escreveParametros(filiais, dataInicio, dataFim, viewer, ippt, codigosProdutos);

		String titulo = XorStringDecoderB.decode("");
		if (Modelo.FAMILIAS.equals(modelo)) {
			titulo = XorStringDecoderB.decode("");
		} else if (Modelo.MARCAS.equals(modelo)) {
			titulo = XorStringDecoderB.decode("");
		}

		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(titulo, false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalTotal = BigDecimal.ZERO;
		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;
		BigDecimal totalAcumulado = BigDecimal.ZERO;
		BigDecimal totalPorcentagem = BigDecimal.ZERO;

		// Base is the net value total across all family or brand rows, negatives included.
		final var totalPercentual = getValorTotalCalculoPercentual(lista);

		int contador = 0;

		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {

			BigDecimal valorVendido = curvaABCProdutosAuxRel.getValorTotal()
					.subtract(curvaABCProdutosAuxRel.getValorDevolucao());
			curvaABCProdutosAuxRel.setValorVendido(valorVendido);

			totalTotal = totalTotal.add(curvaABCProdutosAuxRel.getValorTotal());
			qtdTotal = qtdTotal.add(curvaABCProdutosAuxRel.getQuantidadeTotal());
			totalDevolucao = totalDevolucao.add(curvaABCProdutosAuxRel.getValorDevolucao());
			totalVendido = totalVendido.add(valorVendido);

			var porcentagem = curvaABCProdutosAuxRel.getValorVendido().multiply(Util.CEM);

			if (totalPercentual.compareTo(BigDecimal.ZERO) > 0) {
				porcentagem = porcentagem.divide(totalPercentual, 6, RoundingMode.HALF_DOWN);
			}

			totalAcumulado = totalAcumulado.add(curvaABCProdutosAuxRel.getValorVendido());
			contador = contador + 1;
			totalPorcentagem = totalPorcentagem.add(porcentagem);

			viewer.inicioLinha();
			viewer.escreveColuna(contador);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getNomeProduto());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorTotal(), 2);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getQuantidadeTotal());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorDevolucao(), 2);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorVendido(), 2);
			// Rows with zero or negative net show zeros and a blank grade.
			if (curvaABCProdutosAuxRel.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(totalAcumulado, 2);
				viewer.escreveColuna(porcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(totalPorcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(curvaABCProdutosAuxRel.getClassificacaoABC());
			} else {
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna("");
			}
			viewer.fimLinha();
		}

		// A single footer with gross value, gross quantity, returned value and net value in
		// columns 3 to 6.
		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, XorStringDecoderB.decode(""));
		viewer.escreveRodape(3, totalTotal.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, qtdTotal);
		viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));
		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Quantity summary per family or brand. Its nine titles are position, name, gross value, gross
	 * quantity, returned quantity, running net quantity, share, cumulative share and grade.
	 */
	private Remessa escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoQuantidade(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicio, LocalDate dataFim, Modelo modelo, List<CurvaABCProdutosAuxRel> lista, IPPT ippt,
			List<Long> codigosProdutos) throws UnicoMensagemUsuarioException {

		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[] {});

		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

		this.escreveParametros(filiais, dataInicio, dataFim, viewer, ippt, codigosProdutos);

		String title = XorStringDecoderB.decode("");
		if (Modelo.FAMILIAS.equals(modelo)) {
			title = XorStringDecoderB.decode("");
		} else if (Modelo.MARCAS.equals(modelo)) {
			title = XorStringDecoderB.decode("");
		}

		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(title, false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalTotal = BigDecimal.ZERO;
		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;
		BigDecimal totalAcumulado = BigDecimal.ZERO;
		BigDecimal totalPorcentagem = BigDecimal.ZERO;

		// Base is the net quantity across all rows.
		final var totalPercentual = getQuantidadeTotalCalculoPercentual(lista);

		int contador = 0;

		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {

			BigDecimal quantidadeVendida = curvaABCProdutosAuxRel.getQuantidadeTotal()
					.subtract(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			curvaABCProdutosAuxRel.setQuantidadeVendida(quantidadeVendida);

			totalTotal = totalTotal.add(curvaABCProdutosAuxRel.getValorTotal());
			qtdTotal = qtdTotal.add(curvaABCProdutosAuxRel.getQuantidadeTotal());
			// Here totalDevolucao and totalVendido sum quantities (returned and net), not values,
			// so the footer prints them without rounding.
			totalDevolucao = totalDevolucao.add(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			totalVendido = totalVendido.add(quantidadeVendida);

			var porcentagem = curvaABCProdutosAuxRel.getQuantidadeVendida().multiply(Util.CEM);

			if (totalPercentual.compareTo(BigDecimal.ZERO) > 0) {
				porcentagem = porcentagem.divide(totalPercentual, 6, RoundingMode.HALF_DOWN);
			}

			totalAcumulado = totalAcumulado.add(curvaABCProdutosAuxRel.getQuantidadeVendida());
			contador = contador + 1;
			totalPorcentagem = totalPorcentagem.add(porcentagem);

			viewer.inicioLinha();
			viewer.escreveColuna(contador);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getNomeProduto());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorTotal(), 2);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getQuantidadeTotal());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			if (curvaABCProdutosAuxRel.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(totalAcumulado);
				viewer.escreveColuna(porcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(totalPorcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(curvaABCProdutosAuxRel.getClassificacaoABC());
			} else {
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna("");
			}
			viewer.fimLinha();
		}

		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, XorStringDecoderB.decode(""));
		viewer.escreveRodape(3, totalTotal.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, qtdTotal);
		viewer.escreveRodape(5, totalDevolucao);
		viewer.escreveRodape(6, totalVendido);
		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Builds group → subgroup → items maps from the graded list. The list is sorted in place
	 * first, so the caller's listaCompleta order changes as a side effect.
	 */
	private Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> agrupaPorSubGrupoMaisGrupoDeProduto(
			List<CurvaABCProdutosAuxRel> lista) {

		lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {

			// The comparator keeps two arrays and refills them on each comparison instead of
			// allocating new ones, so one comparator instance must not be used by two sorts at
			// once.
			private final Comparable<?>[] objs1 = new Comparable<?>[3];
			private final Comparable<?>[] objs2 = new Comparable<?>[3];

			@Override
			public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

				objs1[0] = pEp1.getGrupo();
				objs1[1] = pEp1.getSubGrupo();
				objs1[2] = pEp2.getValorTotal();

				objs2[0] = pEp2.getGrupo();
				objs2[1] = pEp1.getSubGrupo();
				objs2[2] = pEp1.getValorTotal();

				return Util.compararObjetos(objs1, objs2);
			}

		});

		// Nested HashMaps keep no key order. The writers sort the group and subgroup names
		// themselves.
		final Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> mapa = new HashMap<>();
		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {
			List<CurvaABCProdutosAuxRel> listaSubGrupo = mapa
					.computeIfAbsent(curvaABCProdutosAuxRel.getGrupo(), k -> new HashMap<>())
					.computeIfAbsent(curvaABCProdutosAuxRel.getSubGrupo(), k -> new ArrayList<>());
			listaSubGrupo.add(curvaABCProdutosAuxRel);

			// The subgroup list is re-sorted after every insertion. Because all items in one list
			// share group and subgroup, only the crossed totals can decide the order, which gives
			// the larger gross value first.
			listaSubGrupo.sort(new Comparator<CurvaABCProdutosAuxRel>() {

				private final Comparable<?>[] objs1 = new Comparable<?>[3];
				private final Comparable<?>[] objs2 = new Comparable<?>[3];

				@Override
				public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

					objs1[0] = pEp1.getGrupo();
					objs1[1] = pEp1.getSubGrupo();
					objs1[2] = pEp2.getValorTotal();

					objs2[0] = pEp2.getGrupo();
					objs2[1] = pEp1.getSubGrupo();
					objs2[2] = pEp1.getValorTotal();

					return Util.compararObjetos(objs1, objs2);
				}

			});
		}

		return mapa;
	}

	/**
	 * Sorts in place by group name and then gross value. The totals are crossed (each array holds
	 * the other item's total), so larger values come first within a group. Items are then appended
	 * to per-group lists in that order, so each list arrives ordered by value.
	 */
	private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorGrupoDeProduto(List<CurvaABCProdutosAuxRel> lista) {

		lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {

			private final Comparable<?>[] objs1 = new Comparable<?>[3];
			private final Comparable<?>[] objs2 = new Comparable<?>[3];

			@Override
			public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

				objs1[0] = pEp1.getGrupo();
				objs1[1] = pEp2.getValorTotal();

				objs2[0] = pEp2.getGrupo();
				objs2[1] = pEp1.getValorTotal();

				return Util.compararObjetos(objs1, objs2);
			}

		});

		// Keys are group names as set by the data passes. Items whose hierarchy lookup failed
		// carry the group name they were given there and share one list.
		final Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {
			mapa.computeIfAbsent(curvaABCProdutosAuxRel.getGrupo(), k -> new ArrayList<>()).add(curvaABCProdutosAuxRel);
		}

		return mapa;
	}

	/**
	 * Same as the group version but keyed by subgroup: sorted in place by subgroup name, then
	 * gross value with the larger first, then split into per-subgroup lists.
	 */
	private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorSubGrupoDeProduto(List<CurvaABCProdutosAuxRel> lista) {

		lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {

			private final Comparable<?>[] objs1 = new Comparable<?>[3];
			private final Comparable<?>[] objs2 = new Comparable<?>[3];

			@Override
			public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

				objs1[0] = pEp1.getSubGrupo();
				objs1[1] = pEp2.getValorTotal();

				objs2[0] = pEp2.getSubGrupo();
				objs2[1] = pEp1.getValorTotal();

				return Util.compararObjetos(objs1, objs2);
			}

		});

		final Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {
			mapa.computeIfAbsent(curvaABCProdutosAuxRel.getSubGrupo(), k -> new ArrayList<>()).add(curvaABCProdutosAuxRel);
		}

		return mapa;
	}

    /**
     * Collapses items to one row per group by reusing the first item met for each group as the
     * accumulator. Its code is blanked, its name is replaced by the group name, and later items
     * add their six value and quantity fields into it. Example: items with gross 100 and 50 in one
     * group become one row with gross 150.
     */
    private List<CurvaABCProdutosAuxRel> agrupaPorGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getGrupo())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(grupo.getGrupo());
                mapa.put(rel1.getGrupo(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                // Net value and net quantity are added too. getRelatorio stored both on every item
                // before any collapsing helper runs.
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        // The result is ordered by summed gross value, larger first, which
        // classificaPorAgrupamento relies on for its cumulative grading.
        rels = new ArrayList<>(mapa.values());
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    /**
     * Same collapse as the group version, keyed by subgroup name. The accumulator's name becomes
     * the subgroup name.
     */
    private List<CurvaABCProdutosAuxRel> agrupaPorSubGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getSubGrupo())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(rel1.getSubGrupo());
                mapa.put(rel1.getSubGrupo(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        rels = new ArrayList<>(mapa.values());
        // Ordered by summed gross value, larger first, ready for grading in list order.
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    /**
     * Works in two steps: first it collapses the items to one row per subgroup name, then it files
     * those rows under their group. The collapse key is the subgroup name alone, so same-named
     * subgroups under different groups merge into one row that keeps the first item's group.
     */
    private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorSubGrupoMaisGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Comparator<CurvaABCProdutosAuxRel> comparator = new Comparator<CurvaABCProdutosAuxRel>() {
            final Comparable<?>[] objs1 = new Comparable<?>[3];
            final Comparable<?>[] objs2 = new Comparable<?>[3];

            @Override
            public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                objs1[0] = pojo1.getGrupo();
                objs1[1] = pojo2.getValorTotal();
                objs2[0] = pojo2.getGrupo();
                objs2[1] = pojo1.getValorTotal();
                return Util.compararObjetos(objs1, objs2);
            }
        };
        // This sort (group, then gross value with the larger first) decides which item becomes
        // each subgroup's accumulator, namely the first one met.
        rels.sort(comparator);
        Map<String, CurvaABCProdutosAuxRel> mapaTemp = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapaTemp.get(rel1.getSubGrupo())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(rel1.getSubGrupo());
                // Group and subgroup are set again from the same item, which leaves the
                // accumulator's filing key for the second step unchanged.
                grupo.setGrupo(rel1.getGrupo());
                grupo.setSubGrupo(rel1.getSubGrupo());
                mapaTemp.put(rel1.getSubGrupo(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        // The second step re-sorts each group's list after every insertion. Since all rows in one
        // list share the group, only the crossed summed totals decide, with the larger first.
        Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
        mapaTemp.entrySet().stream().forEach((e) -> {
            CurvaABCProdutosAuxRel value = e.getValue();
            List<CurvaABCProdutosAuxRel> lista = mapa.computeIfAbsent(value.getGrupo(), (k) -> {
                return new ArrayList<>();
            });
            lista.add(value);
            lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {
                final Comparable<?>[] objs1 = new Comparable<?>[3];
                final Comparable<?>[] objs2 = new Comparable<?>[3];

                @Override
                public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                    objs1[0] = pojo1.getGrupo();
                    objs1[1] = pojo2.getValorTotal();
                    objs2[0] = pojo2.getGrupo();
                    objs2[1] = pojo1.getValorTotal();
                    return Util.compararObjetos(objs1, objs2);
                }
            });

        });

        return mapa;
    }

    /**
     * Sorts in place by family name and then gross value, larger first, and appends items to
     * per-family lists in that order. Family names were given a fallback text in the sales pass
     * when the row had none.
     */
    private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorFamiliaProduto(List<CurvaABCProdutosAuxRel> rels) {
        Comparator<CurvaABCProdutosAuxRel> comparator = new Comparator<CurvaABCProdutosAuxRel>() {
            final Comparable<?>[] objs1 = new Comparable<?>[3];
            final Comparable<?>[] objs2 = new Comparable<?>[3];

            @Override
            public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                objs1[0] = pojo1.getFamilia();
                objs1[1] = pojo2.getValorTotal();
                objs2[0] = pojo2.getFamilia();
                objs2[1] = pojo1.getValorTotal();
                return Util.compararObjetos(objs1, objs2);
            }
        };
        rels.sort(comparator);
        Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
        for (CurvaABCProdutosAuxRel rel1 : rels) {
            List<CurvaABCProdutosAuxRel> lista = mapa.computeIfAbsent(rel1.getFamilia(), (k) -> {
                return new ArrayList<>();
            });
            lista.add(rel1);
        }
        return mapa;
    }

    /**
     * Collapses to one row per family, reusing the first item met as the accumulator and naming it
     * after the family. Items created only by the returns pass have no family set, so they are
     * keyed by whatever getFamilia returns for them.
     */
    private List<CurvaABCProdutosAuxRel> agrupaPorFamiliaSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getFamilia())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(grupo.getFamilia());
                mapa.put(rel1.getFamilia(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        rels = new ArrayList<>(mapa.values());
        // Ordered by summed gross value, larger first, for grading in list order.
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    /**
     * Same grouping as the family version, keyed by brand name. The brand carries a fallback text
     * from either data pass when the row had none.
     */
    private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorMarcaProduto(List<CurvaABCProdutosAuxRel> rels) {
        Comparator<CurvaABCProdutosAuxRel> comparator = new Comparator<CurvaABCProdutosAuxRel>() {
            final Comparable<?>[] objs1 = new Comparable<?>[3];
            final Comparable<?>[] objs2 = new Comparable<?>[3];

            @Override
            public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                objs1[0] = pojo1.getMarca();
                objs1[1] = pojo2.getValorTotal();
                objs2[0] = pojo2.getMarca();
                objs2[1] = pojo1.getValorTotal();
                return Util.compararObjetos(objs1, objs2);
            }
        };
        rels.sort(comparator);
        Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
        for (CurvaABCProdutosAuxRel rel1 : rels) {
            List<CurvaABCProdutosAuxRel> lista = mapa.computeIfAbsent(rel1.getMarca(), (k) -> {
                return new ArrayList<>();
            });
            lista.add(rel1);
        }
        return mapa;
    }

    /**
     * Collapses to one row per brand, with the first item met as the accumulator and its name
     * replaced by the brand.
     */
    private List<CurvaABCProdutosAuxRel> agrupaPorMarcaSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getMarca())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(grupo.getMarca());
                mapa.put(rel1.getMarca(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        rels = new ArrayList<>(mapa.values());
        // Ordered by summed gross value, larger first.
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    /**
     * Flat product writer, used for PRODUTOS by value and for every report outside isGnioOrPlus.
     * Unlike the other writers it takes totals precomputed by getRelatorio instead of summing its
     * rows, and it adds an NCM column.
     */
    private Remessa escreveRelatorioOrdenadoValor(SaidaRelatorio saida, List<CurvaABCProdutosAuxRel> rels, BigDecimal totalVendas, BigDecimal totalDevolucao, BigDecimal totalLiquido, BigDecimal totalGeral, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, BigDecimal totalItens, IPPT ippt, List<Long> familiaProduto) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6.0F, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer, ippt, familiaProduto);
        viewer.inicioTitulo();
        // Twelve titles: position, code, name, NCM, gross value, quantity, returned value, net
        // value, cumulative net, share, cumulative share and grade.
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();
        BigDecimal totalVendido = BigDecimal.ZERO;
        BigDecimal acumuladoCurva = BigDecimal.ZERO;
        int indice = 0;
        for (CurvaABCProdutosAuxRel rel1 : rels) {
            // percentual do valor vendido do item sobre o total geral
            BigDecimal percCurva = rel1.getValorVendido().multiply(Util.CEM);
            // Base is the positive-only net total. Example: nets 600, 300 and -100 give a base of
            // 900 and shares of 66.666667, 33.333333 and -11.111111. The positive rows print
            // cumulative shares of 66.67 and 100.00, and the negative row prints zeros but lowers
            // later running figures.
            if (totalGeral.compareTo(BigDecimal.ZERO) > 0) {
                percCurva = percCurva.divide(totalGeral, 6, RoundingMode.HALF_DOWN);
            }
            totalVendido = totalVendido.add(rel1.getValorVendido());
            indice++;
            acumuladoCurva = acumuladoCurva.add(percCurva);
            viewer.inicioLinha();
            viewer.escreveColuna(indice);
            viewer.escreveColuna(rel1.getCodigoProduto());
            viewer.escreveColuna(rel1.getNomeProduto());
            viewer.escreveColuna(rel1.getNcm());
            viewer.escreveColuna(rel1.getValorTotal(), 2);
            viewer.escreveColuna(rel1.getQuantidadeTotal());
            viewer.escreveColuna(rel1.getValorDevolucao(), 2);
            viewer.escreveColuna(rel1.getValorVendido(), 2);
            // The running net printed here includes earlier non-positive rows, since it was added
            // to before this check.
            if (rel1.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.escreveColuna(totalVendido, 2);
                viewer.escreveColuna(percCurva.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(acumuladoCurva.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(rel1.getClassificacaoABC());
            } else {
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna("");
            }
            viewer.fimLinha();
        }
        viewer.saltaLinha();
        // Footer columns 5 to 8 hold gross value, gross quantity, returned value and net value.
        // The positive-only base is not printed.
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(5, totalVendas.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(6, totalItens);
        viewer.escreveRodape(7, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(8, totalLiquido.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();
        // The exchange lines come after the main footer, and only when the sales pass recorded at
        // least one exchange.
        escreveRodapeTrocaMercadoria(viewer, totalVendas);
        viewer.fimRelatorio();
        Remessa rem = viewer.getRemessa();
        return rem;
    }

    /**
     * Prints the filter summary at the top of every layout. It reads modelo, tipoOrdenacao,
     * imprimirProdutos, tipoPedidoEvlarix and the id fields set by getRelatorio; with modelo
     * unset, modelo.getDescricao() would throw a NullPointerException.
     */
    private void escreveParametros(List<Filial> filiais, LocalDate dataInicio, LocalDate dataFim, UViewer saida, IPPT ippt,
            List<Long> formasPagamento) {
        imprimirParametroFilias(saida, filiais);
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicio, dataFim));
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), modelo.getDescricao());
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoOrdenacao.getDescricao());

        // The list received here is the selected-products argument of getRelatorio. For each id,
        // two values are fetched through EntidadeRN and appended as prefix, separator and value,
        // with a separator between entries. An id whose first lookup returns null is left out.
        if (!Util.listNullOrEmpty(formasPagamento)) {
            StringBuilder descricoes = new StringBuilder();
            for (Long id : formasPagamento) {
                String valor = (String) EntidadeRN.getInstance().buscarValorPorID(id, XorStringDecoderB.decryptWithFixedKey(""));
                String prefixo = (String) EntidadeRN.getInstance().buscarValorPorID(id, "");
                if (valor != null) {
                    if (descricoes.length() > 0) {
                        descricoes.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    descricoes.append(prefixo).append(XorStringDecoderB.decryptWithFixedKey(""));
                    descricoes.append(valor);
                }
            }
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), descricoes.toString());
        }

        // Only the product hierarchy id is handed to the inherited printer. The service hierarchy
        // filter has no line of its own here.
        imprimirParametroGrupoProduto(saida, idHierarquiaProduto);
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                imprimirProdutos ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));

        // Only the two named IPPT values print a line. Any other value or null prints nothing, and
        // the queries likewise add no IPPT condition for them.
        if (IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(ippt)) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.toString());
        } else if (IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.equals(ippt)) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.toString());
        }

        // The order-type line appears only when a type was chosen, which is also when the returns
        // pass was skipped.
        if (this.tipoPedidoEvlarix != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoPedidoEvlarix.getDescricao());
        }

        Marca marca;
        // Each optional filter is looked up by id and printed only when the id is non-zero and the
        // lookup returns a record.
        if (!Util.longNullOuZero(idMarca) && (marca = MarcaRN.getInstance().buscarPorId(idMarca)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), marca.getDescricao());
        }

        FamiliaProduto familia;
        if (!Util.longNullOuZero(idFamilia) && (familia = FamiliaProdutoRN.getInstance().buscarNome(idFamilia)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), familia.getNome());
        }

        Entidade fornecedor;
        if (!Util.longNullOuZero(idFornecedor)
                && (fornecedor = EntidadeRN.getInstance().buscarPorId(idFornecedor)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), fornecedor.getNome());
        }

        ListaProduto listaProduto;
        if (!Util.longNullOuZero(idListaProdutos)
                && (listaProduto = ListaProdutoRN.getInstance().buscarPorId(idListaProdutos)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), listaProduto.getDescricao());
        }
    }

    /**
     * Flat product writer for quantity ordering. getRelatorio passes gross quantity, returned
     * quantity, net quantity, the net-quantity share base and the gross value total, in that
     * order.
     */
    private Remessa escreveRelatorioOrdenadoQuantidade(SaidaRelatorio saidaRelatorio, List<CurvaABCProdutosAuxRel> curvaABCProdutosAuxRel,
            BigDecimal totalGeralQtd, BigDecimal somaQtdDevolucao, BigDecimal somaQtdLiquida, BigDecimal somaQtdTotal,
            List<Filial> filiais, LocalDate dataInicio, LocalDate dataFim, BigDecimal totalGeral, IPPT ippt,
            List<Long> formasPagamento) throws UnicoMensagemUsuarioException {
        int[] colunas = new int[] {};
        UViewer saida = new UViewer(saidaRelatorio, this.getTituloRelatorio(), colunas);
        saida.inicioRelatorio();
        saida.setFonte(new Font(Font.HELVETICA, 6.0F, Font.NORMAL));

        this.escreveParametros(filiais, dataInicio, dataFim, saida, ippt, formasPagamento);
        // Twelve-column header that adds NCM and the unit of measure to the quantity layout.
        this.escreveTituloColunasQuantidadeNcm(saida);

        int numLinha = 0;

        BigDecimal acumuladoPercentual = BigDecimal.ZERO;
        BigDecimal acumuladoQuantidade = BigDecimal.ZERO;
        for (CurvaABCProdutosAuxRel aux : curvaABCProdutosAuxRel) {

            numLinha++;

            BigDecimal percentual = aux.getQuantidadeVendida().multiply(Util.CEM);
            // Base is gross minus returned quantity across all items, negatives included. Example:
            // net quantities 8 and 2 over a base of 10 give shares of 80 and 20 and cumulative
            // shares of 80 and 100.
            if (somaQtdTotal.compareTo(BigDecimal.ZERO) > 0) {
                percentual = percentual.divide(somaQtdTotal, 6, RoundingMode.HALF_DOWN);
            }

            // The running quantity includes every earlier row, also those with zero or negative
            // net quantity.
            acumuladoQuantidade = acumuladoQuantidade.add(aux.getQuantidadeVendida());
            acumuladoPercentual = acumuladoPercentual.add(percentual);

            saida.inicioLinha();
            saida.escreveColuna(numLinha);
            saida.escreveColuna(aux.getCodigoProduto());
            saida.escreveColuna(aux.getNomeProduto());
            saida.escreveColuna(aux.getNcm());
            saida.escreveColuna(aux.getUnidadeMedida());
            saida.escreveColuna(aux.getValorTotal(), 2);
            saida.escreveColuna(aux.getQuantidadeTotal());
            saida.escreveColuna(aux.getQuantidadeDevolucao());
            if (aux.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                saida.escreveColuna(acumuladoQuantidade);
                saida.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                saida.escreveColuna(acumuladoPercentual.setScale(2, RoundingMode.HALF_DOWN));
                saida.escreveColuna(aux.getClassificacaoABC());
            } else {
                saida.escreveColuna(BigDecimal.ZERO, false);
                saida.escreveColuna(BigDecimal.ZERO, false);
                saida.escreveColuna(BigDecimal.ZERO, false);
                saida.escreveColuna("");
            }

            saida.fimLinha();
        }

        saida.saltaLinha();

        // escreveTotalQuantidade expects gross quantity, returned quantity, net quantity and gross
        // value, in that order. No exchange footer is written in this layout.
        this.escreveTotalQuantidade(totalGeralQtd, somaQtdDevolucao, somaQtdLiquida, totalGeral, saida);

        saida.fimRelatorio();

        return saida.getRemessa();
    }

    /**
     * Writes gross value in column 6 with two decimals and the three quantities in columns 7 to 9,
     * under the twelve-column NCM layout. The label goes in column 4.
     */
    private void escreveTotalQuantidade(BigDecimal totalGeralQtd, BigDecimal somaQtdDevolucao, BigDecimal somaQtdLiquida,
            BigDecimal totalGeral, UViewer saida) {
        saida.inicioRodape();
        saida.escreveRodape(1, "");
        saida.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
        saida.escreveRodape(6, totalGeral.setScale(2, RoundingMode.HALF_DOWN));
        saida.escreveRodape(7, totalGeralQtd);
        saida.escreveRodape(8, somaQtdDevolucao);
        saida.escreveRodape(9, somaQtdLiquida);
        saida.fimRodape();
    }

    /**
     * Writes two footer lines after the main totals: the exchange total with its sign flipped, and
     * totalGeral minus that total. Example: totalGeral 1000 with exchanges of 70 and 50 prints
     * -120 and then 880. Nothing is written when the map is empty.
     */
    private void escreveRodapeTrocaMercadoria(UViewer saida, BigDecimal totalGeral) {

        if (!Util.mapNullOrEmpty(this.mapValorTrocaPDV)) {
            // Sums every stored exchange value, whichever item it came from.
            BigDecimal totalTrocas = this.mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);

            saida.inicioRodape();
            saida.escreveRodape(1, "");
            saida.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
            saida.escreveRodape(5, totalTrocas.negate());
            saida.fimRodape();

            saida.inicioRodape();
            saida.escreveRodape(1, "");
            saida.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
            saida.escreveRodape(5, totalGeral.subtract(totalTrocas));
            saida.fimRodape();
        }
    }

    /**
     * Twelve titles matching the rows of escreveRelatorioOrdenadoQuantidade: position, code, name,
     * NCM, unit, then the value, quantity and running columns.
     */
    private void escreveTituloColunasQuantidadeNcm(UViewer pw) {
        pw.inicioTitulo();
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.fimTitulo();
    }

    /**
     * Acumula, por codigo de produto, os valores e quantidades devolvidos no mapa informado.
     */
    private void getDadosSQLDevolucao(Map<String, CurvaABCProdutosAuxRel> relatorios, List<Filial> filial,
            LocalDate dataInicial, LocalDate dataFinal, Long idEstabelecimento, Long idGrupoServico, Long idCategoria,
            IPPT ippt, List<Long> idsProduto) {
        // The returns query is built in stages: columns, then tables and joins, then filters, then
        // the grouping list. The loop below reads the grouped sums back by column name.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The two SUM columns supply the aggregated amounts read in the loop. Every other selected
        // column must also appear in the grouping list below.
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        
        // The branch filter always applies. The Filial objects themselves are passed as the array
        // for CONTIDO_EM.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filial.toArray(new Filial[0])));
        // Each date bound is optional, and a null date leaves that side of the period open.
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // The entity id arrives here. Only null skips this filter; a zero id would still add an
        // equality condition, unlike the fields tested with Util.longNullOuZero.
        if (idEstabelecimento != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEstabelecimento));
        }
        // A found hierarchy node becomes a prefix match on its code, so every code beginning with
        // it matches. Without a node the raw id is compared for equality.
        if (!Util.longNullOuZero(this.idHierarquiaProduto)) {
            if (grupoProduto != null) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, this.grupoProduto.getCodigo()));
            } else
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.idHierarquiaProduto));
        } 
        if (!Util.longNullOuZero(this.idHierarquiaGrupoServico)) {
            if (grupoServico != null) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, this.grupoServico.getCodigo()));
            } else
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.idHierarquiaGrupoServico));
        } 
        // The family id arrives here from getRelatorio, and only null skips it.
        if (idGrupoServico != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGrupoServico));
        }
        // The brand id arrives here. Null or zero skips it.
        if (!Util.longNullOuZero(idCategoria)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCategoria));
        }
        if (IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(ippt)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
        }
        else if(IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.equals(ippt)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
        }
        // In this query the product-or-service filter needs an extra table reference, which is
        // added together with its condition.
        if (!TipoFiltroProdutoServico.AMBOS.equals(tipoFiltroProdutoServico)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoFiltroProdutoServico.getTipoRegistroProduto().getId()));
        }
        // The selected-product filter is added only for a non-empty list.
        if (!Util.listNullOrEmpty(idsProduto)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProduto.toArray(new Long[0])));
        }
        // The product-list filter resolves the list to its product ids while the query is being
        // built.
        if (!Util.longNullOuZero(this.idListaProdutos)) {
        	select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProdutos).toArray(new Long[0])));
        }
        // The grouping entries must cover every plain column selected above, because a SQL GROUP
        // BY query rejects non-aggregated columns that are not grouped. Add a grouping entry
        // whenever a plain column is added.
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(""));

        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sql;
        (sql = new Sql(select)).executaQuery();
        while (sql.next()) {
            // Rows that TrocaPdvRN flags as exchanges are skipped, so exchanged goods do not count
            // as returns. Exchanges reach the report only through the sales pass and its footer.
            if (TrocaPdvRN.getInstance().isTroca(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
                continue;
            }
            String codigoProduto = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // A returns row for a code with no sales creates its entry here. It uses the same
            // group, subgroup and brand logic as the sales pass but sets no family or NCM.
            CurvaABCProdutosAuxRel rel = relatorios.get(codigoProduto);
            if (rel == null) {
                rel = new CurvaABCProdutosAuxRel();
                rel.setCodigoProduto(codigoProduto);
                rel.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                // Service rows take their subgroup from the service hierarchy columns and product
                // rows from the product ones. The same choice picks the code passed to
                // getHierarquia.
                boolean servico = TipoRegistroProduto.SERVICO.getId().equalsIgnoreCase(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                rel.setSubGrupo(servico ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                Hierarquia hierarquia = getHierarquia(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), servico ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                // When no parent group is found, both group and subgroup are blanked, so such
                // items fall together in the grouped layouts.
                if (hierarquia != null) {
                    rel.setGrupo(hierarquia.getNome());
                } else {
                    rel.setGrupo("");
                    rel.setSubGrupo("");
                }
                if (codigoProduto.isEmpty()) {
                    rel.setNomeProduto("");
                }
                String marca = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                rel.setMarca(Util.stringNullOrEmpty(marca) ? XorStringDecoderB.decryptWithFixedKey("") : marca);
                relatorios.put(codigoProduto, rel);
            }
            // The returned value adds the difference of two selected amounts to the running total,
            // so several rows for one code accumulate.
            rel.somaValorDevolucao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
            BigDecimal fatorDevolucao = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // A factor of zero or less is replaced by one, so the quantity is kept as it is.
            // Example: 3 units with factor 12 add 36.00; with factor 0 they add 3.00, after
            // HALF_EVEN rounding to two decimals.
            fatorDevolucao = (fatorDevolucao.compareTo(BigDecimal.ZERO) > 0) ? fatorDevolucao : BigDecimal.ONE;
            rel.somaQuantidadeDevolucao(sql.getBigDecimal(""
                    , 2).multiply(fatorDevolucao).setScale(2, RoundingMode.HALF_EVEN));
            // The unit is overwritten on every row, so the last row read for a code decides it.
            rel.setUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } 
        sql.close();
    }

	private void getDadosSQLVendas(Map<String, CurvaABCProdutosAuxRel> dados, List<Filial> filiais, LocalDate dataInicio, LocalDate dataFim, Long idFilialCliente, 
			Long idGrupoServico, Long idMarca,IPPT ippt,List<Long> idsProdutos) {
		// Builds the sales query with the same filters as the returns query plus the order-type
		// join, then hands it to getDadosSQL to read.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		// colunas
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		//tabelas
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", ""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		// The order-type join and condition are added only when a type is chosen. Its id is passed
		// as an int.
		if (tipoPedidoEvlarix != null) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoPedidoEvlarix.getId().intValue()));
		}

		// Unlike the returns query, the product-or-service filter here needs no extra table
		// reference.
		if (!TipoFiltroProdutoServico.AMBOS.equals(tipoFiltroProdutoServico)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoFiltroProdutoServico.getTipoRegistroProduto().getId()));
		}
		// Branches are passed through Util.formataArrayCodigo here, while the returns query passes
		// the Filial objects.
		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		if (dataInicio != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}
		// Only null skips the entity filter.
		if (idFilialCliente != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilialCliente));
		}
		if(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(ippt)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
		}else if(IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.equals(ippt)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
		}
		if(!Util.listNullOrEmpty(idsProdutos)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
		}
		
		// Same prefix-or-equality choice for the product hierarchy as in the returns query, using
		// the node found in getRelatorio.
		if (!Util.longNullOuZero(idHierarquiaProduto)) {
            if (grupoProduto != null) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, grupoProduto.getCodigo()));
            } else {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquiaProduto));
            }
        }

        if (!Util.longNullOuZero(idHierarquiaGrupoServico)) {
            if (grupoServico != null) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, grupoServico.getCodigo()));
            } else {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquiaGrupoServico));
            }
        }
		
		// The family id from getRelatorio arrives in this parameter, and only null skips it.
		if (idGrupoServico != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGrupoServico));
		}
		
		if (!Util.longNullOuZero(idMarca)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idMarca));
		}
		// In this query the product-list filter needs its own join, which is added before its
		// condition.
		if (!Util.longNullOuZero(idListaProdutos)) {
			select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProdutos).toArray(new Long[0])));
		}
		// Appends AND ( column IS NULL OR column <> 1 ) as the last condition. The parenthesis
		// markers keep the OR from escaping the other ANDed filters.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
	
		getDadosSQL(select, dados);
	}

	/**
	 * Reads the sales rows into the shared map. It creates an entry the first time a code appears,
	 * then adds value and quantity from every row for that code.
	 */
	private void getDadosSQL(USelect usql, Map<String, CurvaABCProdutosAuxRel> mapProduto) {
		Sql sql = new Sql(usql);
		sql.executaQuery();
		while (sql.next()) {
			// A non-zero id on the row makes TrocaPdvRN load that exchange into mapValorTrocaPDV.
			// This is the only place where the map is filled.
			if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
				TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(XorStringDecoderB.decode("")), mapValorTrocaPDV);
			}
			String keyProduto = sql.getString(XorStringDecoderB.decode(""));
			// The value is read with two decimals before the entry is looked up, so it is added
			// whether the entry is new or existing.
			BigDecimal valorTotal = sql.getBigDecimal("", 2);
			CurvaABCProdutosAuxRel objProduto = mapProduto.get(keyProduto);
			if (objProduto == null) {
				objProduto = new CurvaABCProdutosAuxRel();
				objProduto.setCodigoProduto(keyProduto);
				objProduto.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
				String codigoSubGrupo;
				// Service rows take the service subgroup columns and all others the product ones.
				// codigoSubGrupo is then used to find the parent group.
				if (sql.getString(XorStringDecoderB.decode("")).equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
					objProduto.setSubGrupo(sql.getString(XorStringDecoderB.decode("")));
					codigoSubGrupo = sql.getString(XorStringDecoderB.decode(""));
				} else {
					objProduto.setSubGrupo(sql.getString(XorStringDecoderB.decode("")));
					codigoSubGrupo = sql.getString(XorStringDecoderB.decode(""));
				}
				Hierarquia hierarquia = getHierarquia(sql.getString(XorStringDecoderB.decode("")), codigoSubGrupo);
				// Without a parent group, group and subgroup are both blanked, as in the returns
				// pass.
				if (hierarquia != null) {
					objProduto.setGrupo(hierarquia.getNome());
				} else {
					objProduto.setGrupo("");
					objProduto.setSubGrupo("");
				}
				objProduto.setNcm(sql.getString(XorStringDecoderB.decode("")));

				// An empty product code also blanks the name.
				if (keyProduto.isEmpty()) {
					objProduto.setNomeProduto("");
				}
				String familia = sql.getString(XorStringDecoderB.decode(""));
				// A missing family or brand is replaced by a fallback text, so the family and
				// brand groupings receive that text as the key.
				if (Util.stringNullOrEmpty(familia)) {
					familia = XorStringDecoderB.decode("");
				}
				objProduto.setFamilia(familia);
				String marca = sql.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(marca)) {
					marca = XorStringDecoderB.decode("");
				}
				objProduto.setMarca(marca);
				mapProduto.put(keyProduto, objProduto);
			}
			// Sums accumulate across rows, so one code split over several query rows ends with the
			// combined value and quantity. The unit is taken from the last row.
			objProduto.somaValorTotal(valorTotal);
			objProduto.somaQuantidadeTotal(sql.getBigDecimal("", 2));
			objProduto.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
		}
		sql.close();
	}

	// Busca o grupo pela hierarquia de serviços ou de produtos, conforme o tipo de registro
	private Hierarquia getHierarquia(String tipoRegistro, String subGrupo) {
		// Any record type other than the service id is looked up in the product hierarchy,
		// including unknown types.
		if (tipoRegistro.equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
			return HierarquiaGrupoServicoRN.getInstance().buscarGrupoPorSubGrupo(subGrupo);
		}
		return HierarquiaGrupoProdutoRN.getInstance().buscarGrupoPorSubGrupo(subGrupo);
	}

	/**
	 * The same title is used for every layout.
	 */
	private String getTituloRelatorio() {
		return XorStringDecoderB.decode("");
	}

	/**
	 * Grades by walking a copy sorted by gross value, larger first, and accumulating each item's
	 * net share of the given base. The input list keeps its order and is returned with only the
	 * grades changed. Example: base 1000 and nets 700, 200 and 100 give cumulative shares of 70,
	 * 90 and 100, one in each band.
	 */
	private List<CurvaABCProdutosAuxRel> classificaProdutosServicos(List<CurvaABCProdutosAuxRel> produtos, BigDecimal valorTotalCalculoPercentual) {
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		for (CurvaABCProdutosAuxRel produto : produtos.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList())) {
			BigDecimal percentualProduto = produto.getValorVendido().multiply(Util.CEM);
			// With a base of zero or less the share stays at net times 100. A net of 1 then
			// already reaches 100 and lands in the third band.
			if (valorTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
				percentualProduto = percentualProduto.divide(valorTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
			}
			percentualAcumulado = percentualAcumulado.add(percentualProduto);
			produto.setClassificacaoABC(classificacaoABCPorPercentualAcumulado(percentualAcumulado));
		}
		return produtos;
	}

	/**
	 * Net value base: the sum of gross values minus the sum of returned values over all items,
	 * negatives included. Example: grosses of 500 and 200 with returns of 0 and 300 give 700 minus
	 * 300, which is 400.
	 */
	private BigDecimal getValorTotalCalculoPercentual(List<CurvaABCProdutosAuxRel> produtos) {
		return produtos.stream().map(CurvaABCProdutosAuxRel::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add)
				.subtract(produtos.stream().map(CurvaABCProdutosAuxRel::getValorDevolucao).reduce(BigDecimal.ZERO, BigDecimal::add));
	}

	/**
	 * Net quantity base, computed the same way as the value base. Example: quantities of 10 and 5
	 * with returns of 2 and 0 give 15 minus 2, which is 13.
	 */
	private BigDecimal getQuantidadeTotalCalculoPercentual(List<CurvaABCProdutosAuxRel> produtos) {
		return produtos.stream().map(CurvaABCProdutosAuxRel::getQuantidadeTotal).reduce(BigDecimal.ZERO, BigDecimal::add)
				.subtract(produtos.stream().map(CurvaABCProdutosAuxRel::getQuantidadeDevolucao).reduce(BigDecimal.ZERO, BigDecimal::add));
	}

	/**
	 * Regrades each subgroup list against its own net value. For quantity ordering it swaps in a
	 * new list sorted by gross quantity, larger first. setValue changes the inner map in place, so
	 * the returned map is the one passed in.
	 */
	private Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> classificaPorAgrupamentoSubGrupoItens(Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> listaResumo) {
		for (Map.Entry<String, Map<String, List<CurvaABCProdutosAuxRel>>> grupos : listaResumo.entrySet()) {
			for (Map.Entry<String, List<CurvaABCProdutosAuxRel>> subGrupos : grupos.getValue().entrySet()) {
				List<CurvaABCProdutosAuxRel> lista = classificaProdutosServicos(subGrupos.getValue(), getValorTotalCalculoPercentual(subGrupos.getValue()));
				if (!isOrdenaPorValor) {
					lista = lista.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getQuantidadeTotal).reversed()).collect(Collectors.toList());
				}
				subGrupos.setValue(lista);
			}
		}
		return listaResumo;
	}

	/**
	 * Same per-list grading and optional quantity re-sort for single-level maps keyed by group,
	 * subgroup, family or brand.
	 */
	private Map<String, List<CurvaABCProdutosAuxRel>> classificaPorAgrupamentoItens(Map<String, List<CurvaABCProdutosAuxRel>> listaResumo) {
		for (Map.Entry<String, List<CurvaABCProdutosAuxRel>> grupos : listaResumo.entrySet()) {
			List<CurvaABCProdutosAuxRel> lista = classificaProdutosServicos(grupos.getValue(), getValorTotalCalculoPercentual(grupos.getValue()));
			if (!isOrdenaPorValor) {
				lista = lista.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getQuantidadeTotal).reversed()).collect(Collectors.toList());
			}
			grupos.setValue(lista);
		}
		return listaResumo;
	}

	/**
	 * Grades in the list's current order rather than a sorted copy, so callers must pass it
	 * already ordered by gross value; the collapsing helpers do this. Example: summary rows with
	 * nets 600, 300 and 100 give cumulative shares of 60, 90 and 100.
	 */
	private List<CurvaABCProdutosAuxRel> classificaPorAgrupamento(List<CurvaABCProdutosAuxRel> listaResumo) {
		BigDecimal valorTotalCalculoPercentual = getValorTotalCalculoPercentual(listaResumo);
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		for (CurvaABCProdutosAuxRel relatorio : listaResumo) {
			BigDecimal percentualProduto = relatorio.getValorVendido().multiply(Util.CEM);
			if (valorTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
				percentualProduto = percentualProduto.divide(valorTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
			}
			percentualAcumulado = percentualAcumulado.add(percentualProduto);
			relatorio.setClassificacaoABC(classificacaoABCPorPercentualAcumulado(percentualAcumulado));
		}
		// The quantity re-sort happens after grading, so the bands still follow value order even
		// when rows are printed by quantity.
		if (!isOrdenaPorValor) {
			listaResumo = listaResumo.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getQuantidadeTotal).reversed()).collect(Collectors.toList());
		}
		return listaResumo;
	}

	/**
	 * Bounds are inclusive: exactly 80 stays in the first band and exactly 95 in the second.
	 * Example: 79.5 is in the first band, 80.000001 in the second and 95.5 in the third.
	 */
	private String classificacaoABCPorPercentualAcumulado(BigDecimal percetualAcumulado) {
		if (percetualAcumulado.compareTo(percentualClasseA) <= 0) {
			return "";
		} else if (percetualAcumulado.compareTo(percentualClasseB) <= 0) {
			return XorStringDecoderB.decode("");
		} else {
			return "";
		}
	}
}
