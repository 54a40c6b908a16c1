package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdenacaoCurvaABCProdutos;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.Modelo;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.TipoFiltroProdutoServico;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

	// Soma vendas e devoluções por item, classifica na curva ABC e escreve o relatório conforme o modelo escolhido
	public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal,
			Long idHierarquiaGrupoProduto, Entidade entidade, List<Filial> filiais, Long idProdutoFamilia,
			Modelo modelo, boolean relacaoProduto, TipoOrdenacaoCurvaABCProdutos tipoOrdenacao,
			TipoFiltroProdutoServico tipoFiltroProdutoServico, TipoPedidoEvlarix tipoPedidoEvlarix,
			Long idHierarquiaGrupoServico, Long idProdutoMarca, IPPT ippt, List<Long> produtosSelecionados,
			Long idProdutoListaProdutos) throws UnicoMensagemUsuarioException {

		// Fields are reset on each call because the instance keeps state between reports.
		// grupoServico is not cleared here, so it keeps its earlier value when no service group id
		// is given.
		this.grupoProduto = null;
		this.modelo = modelo;
		this.tipoFiltroProdutoServico = tipoFiltroProdutoServico;
		this.imprimirProdutos = relacaoProduto;
		this.tipoOrdenacao = tipoOrdenacao;
		this.tipoPedidoEvlarix = tipoPedidoEvlarix;
		// This is fixed once per call, so every branch below picks between the value and quantity
		// writers from this flag. It is null only before the first call.
		this.isOrdenaPorValor = (this.tipoOrdenacao == TipoOrdenacaoCurvaABCProdutos.VALOR_VENDA);
		this.idHierarquiaProduto = idHierarquiaGrupoProduto;
		this.idHierarquiaGrupoServico = idHierarquiaGrupoServico;
		this.idFamilia = idProdutoFamilia;
		this.idFornecedor = (entidade != null ? entidade.getId() : null);
		this.idMarca = idProdutoMarca;
		this.idListaProdutos = idProdutoListaProdutos;

		Long idEntidade = (entidade != null ? entidade.getId() : null);

		// A null or zero id means no product group filter, and no lookup is made.
		if (!Util.longNullOuZero(idHierarquiaGrupoProduto)) {
			this.grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquiaGrupoProduto);
		}

		if (!Util.longNullOuZero(idHierarquiaGrupoServico)) {
			this.grupoServico = HierarquiaGrupoServicoRN.getInstance().buscarPorId(idHierarquiaGrupoServico);
		}

		// Sales and returns are merged into this map by a string key, so a return lands on the
		// same entry as the sale of that item.
		Map<String, CurvaABCProdutosAuxRel> mapCurva = new HashMap<String, CurvaABCProdutosAuxRel>();

		this.getDadosSQLVendas(mapCurva, filiais, dataInicial, dataFinal, idEntidade, idProdutoFamilia, idProdutoMarca,
				ippt, produtosSelecionados);

		// Returns are read only when no Evlarix order type is chosen. With a type set, the
		// returned value and quantity stay as the sales query left them, so net equals gross for
		// items it did not fill.
		if (tipoPedidoEvlarix == null) {
			this.getDadosSQLDevolucao(mapCurva, filiais, dataInicial, dataFinal, idEntidade, idProdutoFamilia,
					idProdutoMarca, ippt, produtosSelecionados);
		}

		BigDecimal totalValorTotal = BigDecimal.ZERO;
		BigDecimal totalValorDevolucao = BigDecimal.ZERO;
		BigDecimal totalValorVendido = BigDecimal.ZERO;
		BigDecimal totalValorVendidoSoComPositivos = BigDecimal.ZERO;
		BigDecimal totalPdv = BigDecimal.ZERO;
		BigDecimal totalTotal = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;

		BigDecimal valorVendido;
		List<CurvaABCProdutosAuxRel> listaCompleta = new ArrayList<CurvaABCProdutosAuxRel>(mapCurva.size());

		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : mapCurva.values()) {

			// Net sale is gross value minus returned value. With 100 sold and 30 returned it is
			// 70, and this value is stored on the item for the classification step.
			valorVendido = curvaABCProdutosAuxRel.getValorTotal().subtract(curvaABCProdutosAuxRel.getValorDevolucao());

			// Only items with a positive net sale feed the base for the ABC percentages. An item
			// whose returns exceed its sales adds nothing to that base, though it still counts in
			// totalValorVendido.
			if (valorVendido.compareTo(BigDecimal.ZERO) > 0) {
				totalValorVendidoSoComPositivos = totalValorVendidoSoComPositivos.add(valorVendido);
			}

			totalValorTotal = totalValorTotal.add(curvaABCProdutosAuxRel.getValorTotal());
			totalValorDevolucao = totalValorDevolucao.add(curvaABCProdutosAuxRel.getValorDevolucao());
			totalValorVendido = totalValorVendido.add(valorVendido);
			curvaABCProdutosAuxRel.setValorVendido(valorVendido);

			// Net quantity follows the same rule as value. With 12 sold and 2 returned it is 10.
			// The three running sums keep gross, returned and net quantities in separate
			// variables, passed on as the escreve methods expect.
			BigDecimal quantidadeVendida = curvaABCProdutosAuxRel.getQuantidadeTotal()
					.subtract(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			totalPdv = totalPdv.add(curvaABCProdutosAuxRel.getQuantidadeTotal());
			totalTotal = totalTotal.add(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			totalDevolucao = totalDevolucao.add(quantidadeVendida);
			curvaABCProdutosAuxRel.setQuantidadeVendida(quantidadeVendida);

			listaCompleta.add(curvaABCProdutosAuxRel);
		}

		// Classification runs before the sort and before any grouping, so every grouped report
		// reuses the class each item got against the overall total of positive sales.
		this.classificaProdutosServicos(listaCompleta, totalValorVendidoSoComPositivos);

		// Ordena aqui para ser possível criar sublistas ordenadas por grupo de produto ou por subgrupo,
		// agrupando produto por produto
		listaCompleta.sort(new Comparator<CurvaABCProdutosAuxRel>() {
			@Override
			public int compare(CurvaABCProdutosAuxRel o1, CurvaABCProdutosAuxRel o2) {
				// Both orderings are descending and use the gross figure, valorTotal or
				// quantidadeTotal, not the net one. Items with equal figures keep whatever order
				// the HashMap gave them.
				if (tipoOrdenacao == TipoOrdenacaoCurvaABCProdutos.VALOR_VENDA) {
					return Util.compararObjetos(o2.getValorTotal(), o1.getValorTotal());
				} else {
					return Util.compararObjetos(o2.getQuantidadeTotal(), o1.getQuantidadeTotal());
				}
			}
		});

		// Outside the Gnio or Plus editions, modelo and tipoOrdenacao are not consulted for
		// layout: the flat report by value is always written.
		if (!UnicoSistema.isGnioOrPlus()) {

			return escreveRelatorioOrdenadoValor(saidaRelatorio, listaCompleta, totalValorTotal, totalValorDevolucao,
					totalValorVendido, totalValorVendidoSoComPositivos, filiais, dataInicial, dataFinal, totalPdv, ippt,
					produtosSelecionados);

		} else {

			if (Modelo.PRODUTOS.equals(modelo)) {
				return isOrdenaPorValor ? escreveRelatorioOrdenadoValor(saidaRelatorio, listaCompleta, totalValorTotal,
						totalValorDevolucao, totalValorVendido, totalValorVendidoSoComPositivos, filiais, dataInicial,
						dataFinal, totalPdv, ippt, produtosSelecionados)
						: escreveRelatorioOrdenadoQuantidade(saidaRelatorio, listaCompleta, totalPdv, totalTotal,
								totalDevolucao, totalValorVendidoSoComPositivos, filiais, dataInicial, dataFinal,
								totalValorTotal, ippt, produtosSelecionados);

			} else if (Modelo.GRUPO.equals(modelo)) {

				if (relacaoProduto) {

					Map<String, List<CurvaABCProdutosAuxRel>> mapSQLDTOPorGrupo = this
							.agrupaPorGrupoDeProduto(listaCompleta);
					// Items are grouped first and then classified inside each group, so an item's
					// class in these reports comes from its share of its own group.
					mapSQLDTOPorGrupo = classificaPorAgrupamentoItens(mapSQLDTOPorGrupo);
					return isOrdenaPorValor
							? escreveRelatorioPorGrupoDeProduto(saidaRelatorio, filiais, dataInicial, dataFinal,
									mapSQLDTOPorGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorGrupoDeProdutoOrdenadoQuantidade(saidaRelatorio, filiais, dataInicial,
									dataFinal, mapSQLDTOPorGrupo, ippt, produtosSelecionados);

				} else {

					List<CurvaABCProdutosAuxRel> listaCompletaPorGrupo = this
							.agrupaPorGrupoDeProdutoSemProduto(listaCompleta);
					this.classificaPorAgrupamento(listaCompletaPorGrupo);
					return isOrdenaPorValor
							? escreveRelatorioPorGrupoDeProdutoSemProduto(saidaRelatorio, filiais, dataInicial,
									dataFinal, listaCompletaPorGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorGrupoDeProdutoSemProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, listaCompletaPorGrupo, ippt, produtosSelecionados);
				}

			} else if (Modelo.GRUPO_SUBGRPOS.equals(modelo)) {

				if (relacaoProduto) {

					Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> listaPorSubGrupoMaisGrupo = this
							.agrupaPorSubGrupoMaisGrupoDeProduto(listaCompleta);
					listaPorSubGrupoMaisGrupo = classificaPorAgrupamentoSubGrupoItens(listaPorSubGrupoMaisGrupo);

					return isOrdenaPorValor
							? escreveRelatorioPorSubGrupoMaisGrupoDeProduto(saidaRelatorio, filiais, dataInicial,
									dataFinal, listaPorSubGrupoMaisGrupo, ippt, produtosSelecionados)
							: escreveRelatorioPorSubGrupoMaisGrupoDeProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, listaPorSubGrupoMaisGrupo, ippt, produtosSelecionados);

				} else {

					Map<String, List<CurvaABCProdutosAuxRel>> listaCompletaPorSubGrupoMaisGrupo = this
							.agrupaPorSubGrupoMaisGrupoDeProdutoSemProduto(listaCompleta);
					// The subgroup-plus-group model without products reuses the per-item grouping
					// classifier, because its grouping returns a map of lists.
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

					// The empty map is replaced by the family grouping or the brand grouping. The
					// enclosing condition guarantees that one of the two applies.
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

					// Same choice between family and brand, here for totals per group without
					// product lines.
					List<CurvaABCProdutosAuxRel> listaPorFamilia = new ArrayList<CurvaABCProdutosAuxRel>();
					listaPorFamilia = Modelo.FAMILIAS.equals(modelo) ? this.agrupaPorFamiliaSemProduto(listaCompleta)
							: listaPorFamilia;
					listaPorFamilia = Modelo.MARCAS.equals(modelo) ? this.agrupaPorMarcaSemProduto(listaCompleta)
							: listaPorFamilia;
					this.classificaPorAgrupamento(listaPorFamilia);

					return isOrdenaPorValor
							? escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoValor(saidaRelatorio, filiais,
									dataInicial, dataFinal, modelo, listaPorFamilia, ippt, produtosSelecionados)
							: escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoQuantidade(saidaRelatorio, filiais,
									dataInicial, dataFinal, modelo, listaPorFamilia, ippt, produtosSelecionados);
				}
			} else {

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

	private Boolean isOrdenaPorValor;
	private Modelo modelo;
	private TipoFiltroProdutoServico tipoFiltroProdutoServico;
	private boolean imprimirProdutos;
	private TipoOrdenacaoCurvaABCProdutos tipoOrdenacao;
	private HierarquiaGrupoProduto grupoProduto;
	private HierarquiaGrupoServico grupoServico;
	private TipoPedidoEvlarix tipoPedidoEvlarix;
	/**
	 * Kept across calls on this instance and never cleared here.
	 */
	private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<Long, BigDecimal>();

	private Long idHierarquiaProduto;
	private Long idHierarquiaGrupoServico;
	private Long idFornecedor;

	private Long idFamilia;
	private Long idMarca;
	private Long idListaProdutos;

	/**
	 * Class limits as cumulative percentages of the positive net total: items are A up to 80%, B
	 * up to 95%, and C after that. For example, with a 1000 total, the items that reach 800
	 * cumulative are A.
	 */
	private final BigDecimal percentualClasseA = new BigDecimal(80);
	private final BigDecimal percentualClasseB = new BigDecimal(95);
}
