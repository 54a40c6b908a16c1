/*
 * Builds a purchase ABC-curve report from invoiced entry notes. getRelatorio first stores the
 * caller's settings in instance fields, because the query builder, the comparators, the grouping
 * helpers and the parameter header all read them. It then loads one aggregate per product code
 * from the database and computes each product's net figure (gross minus returns) in value or in
 * quantity. It sorts the products by gross and hands them to one writer chosen by system edition,
 * model, product printing and ordering. Each writer drives a UViewer through the same steps
 * (start, font, parameters, column titles, rows, footers, end) and returns its Remessa. Rows show
 * a running percentage of net over the positive-net base and a label chosen by row position at 20%
 * and 50% of the row count.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoModeloCurvaABCCompras;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdenacaoCurvaABCCompras;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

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

import unnamed.XorStringDecoderB;

/**
 * The four fields below hold one report's settings at a time: every getRelatorio call overwrites
 * them. Concurrent calls on one instance would share them.
 */
@SuppressWarnings("unchecked")
public class CurvaABCComprasRelatorio extends AbstractRelatorio {

	/**
	 * Read only by escreveParametros for the header. getRelatorio dispatches on its parameter, not
	 * on this field.
	 */
	private TipoModeloCurvaABCCompras modelo;
	/**
	 * Read only by escreveParametros to pick one of two header texts. The dispatch in getRelatorio
	 * uses the parameter.
	 */
	private boolean imprimirProdutos;
	/**
	 * Read by escreveParametros for the header, which calls getDescricao on it, so it must be
	 * non-null once a writer runs.
	 */
	private TipoOrdenacaoCurvaABCCompras tipoOrdenacao;
	/**
	 * Boxed and null until getRelatorio sets it. The comparators and grouping helpers unbox it, so
	 * calling them before getRelatorio throws NullPointerException.
	 */
	private Boolean isOrdenaPorValor;

	/**
	 * Entry point: fills the product map from the query, derives net figures and the sums the flat
	 * listings need, sorts by gross and returns the Remessa of whichever writer the settings
	 * select. A null entidade adds no entity filter; dataInicial or dataFinal left null leaves
	 * that side of the period open.
	 */
	public Remessa getRelatorio(
			SaidaRelatorio tipoSaida, LocalDate dataInicial,
			LocalDate dataFinal, Long idGrupoProduto, Entidade entidade,
			List<Filial> filiais, Long idProduto,
			TipoModeloCurvaABCCompras modelo, boolean imprimirProdutos,
			TipoOrdenacaoCurvaABCCompras tipoOrdenacao) throws UnicoMensagemUsuarioException {
		// These assignments must come before getDadosSQLNotasFiscais, which reads isOrdenaPorValor
		// to choose extra columns and which total to accumulate per row.
		this.modelo = modelo;
		this.imprimirProdutos = imprimirProdutos;
		this.tipoOrdenacao = tipoOrdenacao;
		// True only for VALOR_COMPRA. Any other ordering value, null included, sends every later
		// step down the quantity paths.
		this.isOrdenaPorValor = tipoOrdenacao == TipoOrdenacaoCurvaABCCompras.VALOR_COMPRA;

		List<CurvaABCProdutosAuxRel> auxProdutos;
		// Keyed by product code, so several note rows for one product merge into one aggregate
		// inside getDadosSQL.
		Map<String, CurvaABCProdutosAuxRel> produtos = new HashMap<String, CurvaABCProdutosAuxRel>();
		Long idEntidade = entidade != null ? entidade.getId() : null;
		getDadosSQLNotasFiscais(produtos, filiais, dataInicial, dataFinal,
				idGrupoProduto, idEntidade, idProduto);
		// Four sums for the value path: valorTotal is the gross, valorDev the returns,
		// valorDevolvido the sum of all nets (negatives included), and auxBaseVendidaValor the sum
		// of positive nets only, used as the percentage base. The next line holds the same four
		// for quantity.
		BigDecimal valorTotal = BigDecimal.ZERO, valorDev = BigDecimal.ZERO, valorDevolvido = BigDecimal.ZERO, auxBaseVendidaValor = BigDecimal.ZERO;
		BigDecimal quantidadeTotal = BigDecimal.ZERO, quantidadeDev = BigDecimal.ZERO, quantidadeDevolvido = BigDecimal.ZERO, auxBaseVendidaQuantidade = BigDecimal.ZERO;
		BigDecimal valor, quantidade;
		auxProdutos = new ArrayList<CurvaABCProdutosAuxRel>(produtos.size());
		// Only one family of sums is filled per call. Which one depends on tipoOrdenacao, so the
		// unused family stays at zero.
		for (CurvaABCProdutosAuxRel p : produtos.values()) {
			if (tipoOrdenacao == TipoOrdenacaoCurvaABCCompras.VALOR_COMPRA) {
				// Example: gross 100 with returns 30 gives net 70, which enters the base. Gross 20
				// with returns 50 gives net −30, which stays out of the base but lowers
				// valorDevolvido from 70 to 40.
				valor = p.getValorTotal().subtract(p.getValorDevolucao());
				if (valor.compareTo(BigDecimal.ZERO) > 0) {
					auxBaseVendidaValor = auxBaseVendidaValor.add(valor);
				}
				valorTotal = valorTotal.add(p.getValorTotal());
				valorDev = valorDev.add(p.getValorDevolucao());
				valorDevolvido = valorDevolvido.add(valor);
				// The stored net is what the writers later turn into each row's percentage;
				// grouped writers recompute and overwrite it.
				p.setValorVendido(valor);
			} else {
				// Same rule in units: only a positive net quantity enters
				// auxBaseVendidaQuantidade, while quantidadeDevolvido takes every net.
				quantidade = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
				if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
					auxBaseVendidaQuantidade = auxBaseVendidaQuantidade.add(quantidade);
				}
				quantidadeTotal = quantidadeTotal.add(p.getQuantidadeTotal());
				quantidadeDev = quantidadeDev.add(p.getQuantidadeDevolucao());
				quantidadeDevolvido = quantidadeDevolvido.add(quantidade);
				p.setQuantidadeVendida(quantidade);
			}
			// The list is filled from HashMap values, whose order is arbitrary, so the sort below
			// is what sets the row order.
			auxProdutos.add(p);
		}

		// Orders by gross total or gross quantity, not by net. A product with large gross and
		// large returns can therefore rank above one with a higher net. The arguments are passed
		// as (p2, p1), which reverses the order Util.compararObjetos gives.
		auxProdutos.sort(
				(CurvaABCProdutosAuxRel p1, CurvaABCProdutosAuxRel p2) -> {
					return tipoOrdenacao == TipoOrdenacaoCurvaABCCompras.VALOR_COMPRA
							? Util.compararObjetos(p2.getValorTotal(), p1.getValorTotal())
							: Util.compararObjetos(p2.getQuantidadeTotal(), p1.getQuantidadeTotal());
				}
		);

		// Editions for which isGnioOrPlus is false skip the model and ordering choices and get the
		// flat value listing below.
		if (UnicoSistema.isGnioOrPlus()) {
			// The equals calls are made on the constants, so a null modelo matches none of them
			// and falls to the last else.
			if (TipoModeloCurvaABCCompras.LISTAGEM_PRODUTOS.equals(modelo)) {
				if(isOrdenaPorValor) {
					// The flat listings receive the sums from the loop above and do not recompute
					// them. The rows keep the gross order set by the sort.
					return escreveRelatorioOrdenadoValor(tipoSaida, auxProdutos, valorTotal, valorDevolvido,
							auxBaseVendidaValor, filiais, dataInicial, dataFinal);
				} else {
					return escreveRelatorioOrdenadoQuantidade(tipoSaida, auxProdutos, quantidadeTotal, quantidadeDevolvido, auxBaseVendidaQuantidade, filiais, dataInicial, dataFinal);
				}
			} else if (TipoModeloCurvaABCCompras.LISTAGEM_GRUPO_PRODUTOS.equals(modelo)) {
				// imprimirProdutos chooses between listing each product under its heading and
				// writing one aggregated row per group or subgroup.
				if (imprimirProdutos) {
					if(isOrdenaPorValor) {
						return escreveRelatorioPorGrupoDeProduto(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					} else {
						return escreveRelatorioPorGrupoDeProdutoOrdenadoQuantidade(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					}
				} else {
					if(isOrdenaPorValor) {
						return escreveRelatorioPorGrupoDeProdutoSemProduto(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					} else {
						return escreveRelatorioPorGrupoDeProdutoSemProdutoOrdenadoQuantidade(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);

					}
				}
			} else if (TipoModeloCurvaABCCompras.LISTAGEM_GRUPO_SUBGRUPO_PRODUTOS.equals(modelo)) {
				if (imprimirProdutos) {
					if(isOrdenaPorValor) {
						return escreveRelatorioPorSubGrupoMaisGrupoDeProduto(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					} else {
						return escreveRelatorioPorSubGrupoMaisGrupoDeProdutoOrdenadoQuantidade(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					}
				} else {
					if(isOrdenaPorValor) {
						return escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProduto(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					} else {
						return escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProdutoOrdenadoQuantidade(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					}
				}
			} else {
				// Reached by every model other than the three tested above: subgroup sections with
				// products, or one aggregated row per subgroup.
				if (imprimirProdutos) {
					if(isOrdenaPorValor) {
						return escreveRelatorioPorSubGrupoDeProduto(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					} else {
						return escreveRelatorioPorSubGrupoDeProdutoOrdenadoQuantidade(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					}
				} else {
					if(isOrdenaPorValor) {
						return escreveRelatorioPorSubGrupoDeProdutoSemProduto(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					} else {
						return escreveRelatorioPorSubGrupoDeProdutoSemProdutoOrdenadoQuantidade(tipoSaida, auxProdutos, filiais, dataInicial, dataFinal);
					}
				}
			}
		} else {
			// Same writer and arguments as the LISTAGEM_PRODUTOS value case above.
			return escreveRelatorioOrdenadoValor(tipoSaida, auxProdutos, valorTotal, valorDevolvido, auxBaseVendidaValor,
					filiais, dataInicial, dataFinal);
		}
	}

	/**
	 * Writes one row per product group, built by summing that group's products, with percentages
	 * and labels over all groups and a single footer at the end.
	 */
	private Remessa escreveRelatorioPorGrupoDeProdutoSemProduto(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		// Every writer keeps the same sequence of UViewer calls: start the report, set the font,
		// write parameters, write the title block, write rows, write the footer, end the report.
		// Only after that is the Remessa read.
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),
				new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		// Parameters come before the title block. They read the instance fields, so getRelatorio
		// must already have set them.
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		uviewer.inicioTitulo();
		// Eight titles for the eight cells written per row. The true flags sit on the numeric
		// cells and the false flags on the two text cells (name and label), so adding a column
		// means adding a title in the same place.
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();

		BigDecimal totalCompras 	= BigDecimal.ZERO;
		BigDecimal totalDevolucao 	= BigDecimal.ZERO;
		BigDecimal valorLiquido 	= BigDecimal.ZERO;
		BigDecimal totalClasseA 	= BigDecimal.ZERO;
		BigDecimal percentualSobreVendas = BigDecimal.ZERO;
		BigDecimal percentualAcumulado	 = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal baseVendidaValor = BigDecimal.ZERO;

		// The returned list replaces the parameter. The helper turns the first product of each
		// group into that group's aggregate, so the product objects passed in are changed.
		produtos = agrupaPorGrupoDeProdutoSemProduto(produtos);

		// The base has to be complete before any row is written, because each row's percentage
		// divides by it. Only positive nets count, so a group whose returns exceed its purchases
		// does not shrink the base.
		for (CurvaABCProdutosAuxRel p : produtos) {
			valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
			if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
				baseVendidaValor = baseVendidaValor.add(valorLiquido);
			}
		}

		int qtd = 0;
		// Example: 10 rows give limiteA 2.0 and limiteB 5.0, so rows 1–2 take the first label
		// branch, rows 3–5 the second, and rows 6–10 keep the initial assignment.
		double limiteA = ((double) produtos.size() * 20 / 100);
		double limiteB = ((double) produtos.size() * 50 / 100);
		String classe;

		for (CurvaABCProdutosAuxRel p : produtos) {
			valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
			totalCompras = totalCompras.add(p.getValorTotal());
			totalDevolucao = totalDevolucao.add(p.getValorDevolucao());
			// Despite its name, this sums the net of every row, whatever label the row gets. The
			// footer prints it beside the gross total.
			totalClasseA = totalClasseA.add(valorLiquido);
			qtd++;
			p.setValorVendido(valorLiquido);
			// Example with Util.CEM at 100: net 70 over base 200 gives 35.000000 at scale 6
			// (HALF_DOWN), printed as 35.00. When the base is not positive the division is skipped
			// and the value stays net times Util.CEM.
			percentual = p.getValorVendido().multiply(Util.CEM);
			if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
				percentual = percentual.divide(baseVendidaValor, 6, RoundingMode.HALF_DOWN);
			}
			// Running sum of net amounts, not a percentage. It goes into the first of the four
			// trailing cells of each row.
			percentualSobreVendas = percentualSobreVendas.add(p.getValorVendido());
			percentualAcumulado = percentualAcumulado.add(percentual);
			classe = "";
			// The first branch applies to every row when there are fewer than five rows (4 rows
			// give limiteA 0.8). Otherwise it applies to positions up to 20% of the count.
			if (limiteA < 1 || (qtd <= limiteA)) {
				classe = "";
			} else if (qtd <= limiteB) {
				classe = XorStringDecoderB.decode("");
			}

			uviewer.inicioLinha();
			uviewer.escreveColuna(qtd);
			uviewer.escreveColuna(p.getNomeProduto());
			uviewer.escreveColuna(p.getValorTotal());
			uviewer.escreveColuna(p.getValorVendido());
			// A row with zero or negative net prints zeros and an empty label but still advances
			// qtd and both accumulators. A negative percentage lowers the cumulative value shown
			// on the following rows.
			if (p.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
				uviewer.escreveColuna(percentualSobreVendas);
				uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(classe);
			} else {
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna("");
			}
			uviewer.fimLinha();
		}

		uviewer.inicioRodape();
		// The footer indices point at the row's gross and net columns, so changing the row layout
		// means shifting these positions too.
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
		uviewer.escreveRodape(3, totalCompras);
		uviewer.escreveRodape(4, totalClasseA);
		uviewer.fimRodape();

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Same output as the group version, but rows aggregate by subgroup name. Products whose
	 * subgroups share a name under different groups end up in one row, because the name is the
	 * only key.
	 */
	private Remessa escreveRelatorioPorSubGrupoDeProdutoSemProduto(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),
				new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();

		BigDecimal totalCompras = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal valorLiquido = BigDecimal.ZERO;
		BigDecimal totalClasseA = BigDecimal.ZERO;
		BigDecimal percentualSobreVendas = BigDecimal.ZERO;
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal baseVendidaValor = BigDecimal.ZERO;

		// Replaces the list with one aggregate per subgroup name, reusing and changing the first
		// product object found for each name.
		produtos = agrupaPorSubGrupoDeProdutoSemProduto(produtos);

		for (CurvaABCProdutosAuxRel p : produtos) {
			valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
			if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
				baseVendidaValor = baseVendidaValor.add(valorLiquido);
			}
		}

		int qtd = 0;
		// Limits come from the number of subgroup rows. Example: 7 rows give 1.4 and 3.5, so row 1
		// takes the first branch and rows 2–3 the second.
		double limiteA = ((double) produtos.size() * 20 / 100);
		double limiteB = ((double) produtos.size() * 50 / 100);
		String classe;

		for (CurvaABCProdutosAuxRel p : produtos) {
			valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
			totalCompras = totalCompras.add(p.getValorTotal());
			totalDevolucao = totalDevolucao.add(p.getValorDevolucao());
			// Sums every row's net regardless of label, printed beside the gross total in the
			// footer.
			totalClasseA = totalClasseA.add(valorLiquido);
			qtd++;
			p.setValorVendido(valorLiquido);
			percentual = p.getValorVendido().multiply(Util.CEM);
			if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
				// Percentages are relative to the positive nets of all subgroup rows in the
				// report.
				percentual = percentual.divide(baseVendidaValor, 6,
						RoundingMode.HALF_DOWN);
			}
			percentualSobreVendas = percentualSobreVendas.add(p.getValorVendido());
			percentualAcumulado = percentualAcumulado.add(percentual);
			classe = "";
			if (limiteA < 1 || (qtd <= limiteA)) {
				classe = "";
			} else if (qtd <= limiteB) {
				classe = XorStringDecoderB.decode("");
			}

			uviewer.inicioLinha();
			uviewer.escreveColuna(qtd);
			uviewer.escreveColuna(p.getNomeProduto());
			uviewer.escreveColuna(p.getValorTotal());
			uviewer.escreveColuna(p.getValorVendido());
			// Rows with net at or below zero still count in the position and the accumulators but
			// print zeros.
			if (p.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
				uviewer.escreveColuna(percentualSobreVendas);
				uviewer.escreveColuna(percentual.setScale(2,
						RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(percentualAcumulado.setScale(2,
						RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(classe);
			} else {
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna("");
			}
			uviewer.fimLinha();
		}

		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
		uviewer.escreveRodape(3, totalCompras);
		uviewer.escreveRodape(4, totalClasseA);
		uviewer.fimRodape();

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Writes a heading per product group in name order. Under each heading it writes one
	 * aggregated row per subgroup, and each group gets its own footer. All figures restart per
	 * group, so percentages and labels are relative to that group's subgroups only.
	 */
	private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProduto(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {

		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),
				new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();

		BigDecimal totalCompras = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal valorLiquido = BigDecimal.ZERO;
		BigDecimal totalClasseA = BigDecimal.ZERO;
		BigDecimal percentualSobreVendas = BigDecimal.ZERO;
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal baseVendidaValor = BigDecimal.ZERO;

		// Maps each group name to its subgroup aggregates. The helper also reorders and changes
		// the products passed in.
		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos =
				agrupaPorSubGrupoMaisGrupoDeProdutoSemProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		// HashMap key order is arbitrary, so sorting the names is what gives the headings a stable
		// alphabetical order.
		Collections.sort(grupos);

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			// The heading is a fixed prefix followed by the group name.
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			// Resetting here makes every group start its base, totals and running figures from
			// zero.
			baseVendidaValor = BigDecimal.ZERO;
			valorLiquido = BigDecimal.ZERO;
			totalCompras = BigDecimal.ZERO;
			totalDevolucao = BigDecimal.ZERO;
			totalClasseA = BigDecimal.ZERO;
			percentualSobreVendas = BigDecimal.ZERO;
			percentualAcumulado = BigDecimal.ZERO;

			// Base for this group only: the sum of positive subgroup nets, used to divide every
			// row in the group.
			for (CurvaABCProdutosAuxRel p : hierarquiaProdutos.get(grupo)) {
				valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
				if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
					baseVendidaValor = baseVendidaValor.add(valorLiquido);
				}
			}

			int qtd = 0;
			// Limits use this group's row count. Example: a group with 5 subgroup rows gives 1.0
			// and 2.5, so row 1 takes the first branch and row 2 the second.
			double limiteA = ((double) hierarquiaProdutos.get(grupo).size() * 20 / 100);
			double limiteB = ((double) hierarquiaProdutos.get(grupo).size() * 50 / 100);
			String classe;

			for (CurvaABCProdutosAuxRel p : hierarquiaProdutos.get(grupo)) {
				valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
				totalCompras = totalCompras.add(p.getValorTotal());
				totalDevolucao = totalDevolucao.add(p.getValorDevolucao());
				totalClasseA = totalClasseA.add(valorLiquido);
				qtd++;
				p.setValorVendido(valorLiquido);
				// The percentage is relative to this group's base, so the cumulative column ends
				// near 100 within each group when every net is positive.
				percentual = p.getValorVendido().multiply(Util.CEM);
				if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
					percentual = percentual.divide(baseVendidaValor, 6, RoundingMode.HALF_DOWN);
				}
				percentualSobreVendas = percentualSobreVendas.add(p.getValorVendido());
				percentualAcumulado = percentualAcumulado.add(percentual);
				classe = "";
				if (limiteA < 1 || (qtd <= limiteA)) {
					classe = "";
				} else if (qtd <= limiteB) {
					classe = XorStringDecoderB.decode("");
				}

				uviewer.inicioLinha();
				uviewer.escreveColuna(qtd);
				uviewer.escreveColuna(p.getNomeProduto());
				uviewer.escreveColuna(p.getValorTotal());
				uviewer.escreveColuna(p.getValorVendido());
				if (p.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
					uviewer.escreveColuna(percentualSobreVendas);
					uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(classe);
				} else {
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna("");
				}
				uviewer.fimLinha();
			}

			// One footer per group, written right after its rows. With no groups at all, the loop
			// never runs and the report ends without a footer.
			uviewer.inicioRodape();
			uviewer.escreveRodape(1, "");
			uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
			uviewer.escreveRodape(3, totalCompras);
			uviewer.escreveRodape(4, totalClasseA);
			uviewer.fimRodape();
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Quantity version of the per-group aggregate report. It rebuilds the net from quantities and
	 * shows only the gross quantity before the four trailing cells, so each row has seven cells
	 * instead of eight.
	 */
	private Remessa escreveRelatorioPorGrupoDeProdutoSemProdutoOrdenadoQuantidade(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),
				new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		uviewer.inicioTitulo();
		// Seven titles for the seven cells per row: position, name, gross quantity, running sum,
		// percentage, cumulative percentage and label.
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();

		BigDecimal totalCompras = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal valorLiquido = BigDecimal.ZERO;
		BigDecimal totalClasseA = BigDecimal.ZERO;
		BigDecimal percentualSobreVendas = BigDecimal.ZERO;
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal baseVendidaQuantidade = BigDecimal.ZERO;

		// The helper sums quantidadeTotal and quantidadeVendida here, because isOrdenaPorValor is
		// false on this path.
		produtos = agrupaPorGrupoDeProdutoSemProduto(produtos);

		// qtd is declared before the base loop but only counts rows in the writing loop below.
		int qtd = 0;
		for (CurvaABCProdutosAuxRel p : produtos) {
			// Despite its name, valorLiquido holds the net quantity (gross quantity minus returned
			// quantity) in this method.
			valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
			if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
				baseVendidaQuantidade = baseVendidaQuantidade.add(valorLiquido);
			}
		}

		double limiteA = ((double) produtos.size() * 20 / 100);
		double limiteB = ((double) produtos.size() * 50 / 100);
		String classe;

		for (CurvaABCProdutosAuxRel p : produtos) {
			valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
			// totalCompras and totalClasseA hold gross and net quantities here, and they are what
			// the footer prints.
			totalCompras = totalCompras.add(p.getQuantidadeTotal());
			totalDevolucao = totalDevolucao.add(p.getQuantidadeDevolucao());
			totalClasseA = totalClasseA.add(valorLiquido);
			qtd++;
			p.setQuantidadeVendida(valorLiquido);
			// Example with Util.CEM at 100: net 30 units over a base of 120 units gives 25.000000,
			// printed as 25.00.
			percentual = p.getQuantidadeVendida().multiply(Util.CEM);
			if (baseVendidaQuantidade.compareTo(BigDecimal.ZERO) > 0) {
				percentual = percentual.divide(baseVendidaQuantidade, 6, RoundingMode.HALF_DOWN);
			}
			percentualSobreVendas = percentualSobreVendas.add(p.getQuantidadeVendida());
			percentualAcumulado = percentualAcumulado.add(percentual);
			classe = "";
			if (limiteA < 1 || (qtd <= limiteA)) {
				classe = "";
			} else if (qtd <= limiteB) {
				classe = XorStringDecoderB.decode("");
			}

			uviewer.inicioLinha();
			uviewer.escreveColuna(qtd);
			uviewer.escreveColuna(p.getNomeProduto());
			// Only the gross quantity gets a column. The net quantity appears only through the
			// running sum and the percentages.
			uviewer.escreveColuna(p.getQuantidadeTotal());
			if (p.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
				uviewer.escreveColuna(percentualSobreVendas);
				uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(classe);
			} else {
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna("");
			}
			uviewer.fimLinha();
		}

		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
		uviewer.escreveRodape(3, totalCompras);
		uviewer.escreveRodape(4, totalClasseA);
		uviewer.fimRodape();

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Quantity version of the per-subgroup aggregate report. Rows aggregate by subgroup name,
	 * percentages use the positive net quantities of all rows, and one footer closes the report.
	 */
	private Remessa escreveRelatorioPorSubGrupoDeProdutoSemProdutoOrdenadoQuantidade(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),
				new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();

		BigDecimal totalCompras = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal valorLiquido = BigDecimal.ZERO;
		BigDecimal totalClasseA = BigDecimal.ZERO;
		BigDecimal percentualSobreVendas = BigDecimal.ZERO;
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal baseVendidaQuantidade = BigDecimal.ZERO;

		// Reuses and changes the first product object of each subgroup name to hold the summed
		// quantities.
		produtos = agrupaPorSubGrupoDeProdutoSemProduto(produtos);

		int qtd = 0;
		for (CurvaABCProdutosAuxRel p : produtos) {
			valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
			if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
				baseVendidaQuantidade = baseVendidaQuantidade.add(valorLiquido);
			}
		}

		// Example: 20 subgroup rows give 4.0 and 10.0, so rows 1–4 take the first branch and rows
		// 5–10 the second.
		double limiteA = ((double) produtos.size() * 20 / 100);
		double limiteB = ((double) produtos.size() * 50 / 100);
		String classe;

		for (CurvaABCProdutosAuxRel p : produtos) {
			valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
			totalCompras = totalCompras.add(p.getQuantidadeTotal());
			totalDevolucao = totalDevolucao.add(p.getQuantidadeDevolucao());
			totalClasseA = totalClasseA.add(valorLiquido);
			qtd++;
			p.setQuantidadeVendida(valorLiquido);
			percentual = p.getQuantidadeVendida().multiply(Util.CEM);
			if (baseVendidaQuantidade.compareTo(BigDecimal.ZERO) > 0) {
				percentual = percentual.divide(baseVendidaQuantidade, 6, RoundingMode.HALF_DOWN);
			}
			percentualSobreVendas = percentualSobreVendas.add(p.getQuantidadeVendida());
			percentualAcumulado = percentualAcumulado.add(percentual);
			classe = "";
			if (limiteA < 1 || (qtd <= limiteA)) {
				classe = "";
			} else if (qtd <= limiteB) {
				classe = XorStringDecoderB.decode("");
			}

			uviewer.inicioLinha();
			uviewer.escreveColuna(qtd);
			uviewer.escreveColuna(p.getNomeProduto());
			uviewer.escreveColuna(p.getQuantidadeTotal());
			// Rows whose net quantity is at or below zero print zeros in the four trailing cells.
			if (p.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
				uviewer.escreveColuna(percentualSobreVendas);
				uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(classe);
			} else {
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna("");
			}
			uviewer.fimLinha();
		}

		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
		uviewer.escreveRodape(3, totalCompras);
		uviewer.escreveRodape(4, totalClasseA);
		uviewer.fimRodape();

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Quantity version of the grouped per-subgroup report: a heading per group in name order, one
	 * aggregated row per subgroup, and figures and footer restarting for each group.
	 */
	private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProdutoOrdenadoQuantidade(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {

		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(), new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();

		BigDecimal totalCompras = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal valorLiquido = BigDecimal.ZERO;
		BigDecimal totalClasseA = BigDecimal.ZERO;
		BigDecimal percentualSobreVendas = BigDecimal.ZERO;
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal baseVendidaQuantidade = BigDecimal.ZERO;

		// The helper sums returned quantities along with totals on this path, so the net quantity
		// below covers every product of the subgroup.
		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos =
				agrupaPorSubGrupoMaisGrupoDeProdutoSemProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		Collections.sort(grupos);

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			// Per-group reset, so each group's percentages are relative only to its own positive
			// net quantities.
			baseVendidaQuantidade = BigDecimal.ZERO;
			valorLiquido = BigDecimal.ZERO;
			totalCompras = BigDecimal.ZERO;
			totalDevolucao = BigDecimal.ZERO;
			totalClasseA = BigDecimal.ZERO;
			percentualSobreVendas = BigDecimal.ZERO;
			percentualAcumulado = BigDecimal.ZERO;

			int qtd = 0;
			for (CurvaABCProdutosAuxRel p : hierarquiaProdutos.get(grupo)) {
				valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
				if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
					baseVendidaQuantidade = baseVendidaQuantidade.add(valorLiquido);
				}
			}

			// Limits use this group's row count, not the whole report's.
			double limiteA = ((double) hierarquiaProdutos.get(grupo).size() * 20 / 100);
			double limiteB = ((double) hierarquiaProdutos.get(grupo).size() * 50 / 100);
			String classe;

			for (CurvaABCProdutosAuxRel p : hierarquiaProdutos.get(grupo)) {
				valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
				totalCompras = totalCompras.add(p.getQuantidadeTotal());
				totalDevolucao = totalDevolucao.add(p.getQuantidadeDevolucao());
				totalClasseA = totalClasseA.add(valorLiquido);
				qtd++;
				p.setQuantidadeVendida(valorLiquido);
				percentual = p.getQuantidadeVendida().multiply(Util.CEM);
				if (baseVendidaQuantidade.compareTo(BigDecimal.ZERO) > 0) {
					percentual = percentual.divide(baseVendidaQuantidade, 6, RoundingMode.HALF_DOWN);
				}
				percentualSobreVendas = percentualSobreVendas.add(p.getQuantidadeVendida());
				percentualAcumulado = percentualAcumulado.add(percentual);
				classe = "";
				if (limiteA < 1 || (qtd <= limiteA)) {
					classe = "";
				} else if (qtd <= limiteB) {
					classe = XorStringDecoderB.decode("");
				}

				uviewer.inicioLinha();
				uviewer.escreveColuna(qtd);
				uviewer.escreveColuna(p.getNomeProduto());
				uviewer.escreveColuna(p.getQuantidadeTotal());
				if (p.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
					uviewer.escreveColuna(percentualSobreVendas);
					uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(classe);
				} else {
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna("");
				}
				uviewer.fimLinha();
			}

			// Footer per group. An empty result writes headings and footers for nothing and ends
			// with no footer.
			uviewer.inicioRodape();
			uviewer.escreveRodape(1, "");
			uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
			uviewer.escreveRodape(3, totalCompras);
			uviewer.escreveRodape(4, totalClasseA);
			uviewer.fimRodape();
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Lists every product under a heading for its group, groups in name order and products by
	 * gross value. Percentages, labels and the footer are computed per group.
	 */
	private Remessa escreveRelatorioPorGrupoDeProduto(SaidaRelatorio tipoSaida,
			List<CurvaABCProdutosAuxRel> produtos, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		// The shared nine-column title block matches the nine cells written per row here and in
		// the other two value writers with products.
		escreveTituloColunas(uviewer);

		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos;
		BigDecimal totalCompras;
		BigDecimal totalDevolucao;
		BigDecimal valorLiquido;
		BigDecimal totalClasseA;
		BigDecimal percentualSobreVendas;
		BigDecimal percentualAcumulado;
		BigDecimal percentual;
		BigDecimal baseVendidaValor;

		// Sorts the caller's list in place and buckets it by group name. Each bucket keeps the
		// sorted order, so products appear by gross value inside their group.
		hierarquiaProdutos = agrupaPorGrupoDeProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		Collections.sort(grupos);
		List<CurvaABCProdutosAuxRel> produtosGrupo;

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			// The group heading is written before its rows, after a skipped line.
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			produtosGrupo = hierarquiaProdutos.get(grupo);
			totalCompras = BigDecimal.ZERO;
			totalDevolucao = BigDecimal.ZERO;
			percentualSobreVendas = BigDecimal.ZERO;
			percentualAcumulado = BigDecimal.ZERO;
			baseVendidaValor = BigDecimal.ZERO;
			valorLiquido = BigDecimal.ZERO;

			// Group base: the sum of positive product nets in this group only.
			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
				if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
					baseVendidaValor = baseVendidaValor.add(valorLiquido);
				}
			}

			String classe;
			int qtd = 0;
			// Example: a group of 3 products gives limiteA 0.6, below 1, so all three rows take
			// the first branch. A group of 10 splits 2 / 3 / 5.
			double limiteA = ((double) produtosGrupo.size() * 20 / 100);
			double limiteB = ((double) produtosGrupo.size() * 50 / 100);
			totalClasseA = BigDecimal.ZERO;

			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
				totalCompras = totalCompras.add(p.getValorTotal());
				totalDevolucao = totalDevolucao.add(p.getValorDevolucao());
				totalClasseA = totalClasseA.add(valorLiquido);
				qtd++;
				// Overwrites the net stored by getRelatorio with the same difference, so the row
				// reads a value that matches this group's arithmetic.
				p.setValorVendido(valorLiquido);
				percentual = p.getValorVendido().multiply(Util.CEM);
				if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
					percentual = percentual.divide(baseVendidaValor, 6,	RoundingMode.HALF_DOWN);
				}
				percentualSobreVendas = percentualSobreVendas.add(p.getValorVendido());
				percentualAcumulado = percentualAcumulado.add(percentual);
				classe = "";
				if (limiteA < 1 || (qtd <= limiteA)) {
					classe = "";
				} else if (qtd <= limiteB) {
					classe = XorStringDecoderB.decode("");
				}

				uviewer.inicioLinha();
				uviewer.escreveColuna(qtd);
				// Code and name both come from the query row that first created this product's
				// aggregate.
				uviewer.escreveColuna(p.getCodigoProduto());
				uviewer.escreveColuna(p.getNomeProduto());
				uviewer.escreveColuna(p.getValorTotal());
				uviewer.escreveColuna(p.getValorVendido());
				if (p.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
					uviewer.escreveColuna(percentualSobreVendas);
					uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(classe);
				} else {
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna("");
				}
				uviewer.fimLinha();
			}
			// Footer per group, placed under the gross and net columns of the nine-column layout.
			escreveTotalRodape(uviewer, totalCompras, totalClasseA);
		}

		// sem grupos, o rodapé sai zerado
		if (grupos.isEmpty()) {
			escreveTotalRodape(uviewer, BigDecimal.ZERO, BigDecimal.ZERO);
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Same as the per-group product listing but bucketed by subgroup name. Subgroups with equal
	 * names under different groups share one section.
	 */
	private Remessa escreveRelatorioPorSubGrupoDeProduto(SaidaRelatorio tipoSaida,
			List<CurvaABCProdutosAuxRel> produtos, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		escreveTituloColunas(uviewer);

		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos;
		BigDecimal totalCompras;
		BigDecimal totalDevolucao;
		BigDecimal valorLiquido;
		BigDecimal totalClasseA;
		BigDecimal percentualSobreVendas;
		BigDecimal percentualAcumulado;
		BigDecimal percentual;
		BigDecimal baseVendidaValor;

		// Sorts the caller's list in place by subgroup and reversed gross value, then buckets it
		// by subgroup name in that order.
		hierarquiaProdutos = agrupaPorSubGrupoDeProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		Collections.sort(grupos);
		List<CurvaABCProdutosAuxRel> produtosGrupo;

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			// The section heading is a fixed prefix plus the subgroup name, in name order.
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			produtosGrupo = hierarquiaProdutos.get(grupo);
			totalCompras = BigDecimal.ZERO;
			totalDevolucao = BigDecimal.ZERO;
			percentualSobreVendas = BigDecimal.ZERO;
			percentualAcumulado = BigDecimal.ZERO;
			baseVendidaValor = BigDecimal.ZERO;
			valorLiquido = BigDecimal.ZERO;

			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
				if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
					baseVendidaValor = baseVendidaValor.add(valorLiquido);
				}
			}

			String classe;
			int qtd = 0;
			// Limits use this subgroup's product count.
			double limiteA = ((double) produtosGrupo.size() * 20 / 100);
			double limiteB = ((double) produtosGrupo.size() * 50 / 100);
			totalClasseA = BigDecimal.ZERO;

			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
				totalCompras = totalCompras.add(p.getValorTotal());
				totalDevolucao = totalDevolucao.add(p.getValorDevolucao());
				totalClasseA = totalClasseA.add(valorLiquido);
				qtd++;
				p.setValorVendido(valorLiquido);
				percentual = p.getValorVendido().multiply(Util.CEM);
				if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
					percentual = percentual.divide(baseVendidaValor, 6, RoundingMode.HALF_DOWN);
				}
				percentualSobreVendas = percentualSobreVendas.add(p.getValorVendido());
				percentualAcumulado = percentualAcumulado.add(percentual);
				classe = "";
				if (limiteA < 1 || (qtd <= limiteA)) {
					classe = "";
				} else if (qtd <= limiteB) {
					classe = XorStringDecoderB.decode("");
				}

				uviewer.inicioLinha();
				uviewer.escreveColuna(qtd);
				uviewer.escreveColuna(p.getCodigoProduto());
				uviewer.escreveColuna(p.getNomeProduto());
				uviewer.escreveColuna(p.getValorTotal());
				uviewer.escreveColuna(p.getValorVendido());
				if (p.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
					uviewer.escreveColuna(percentualSobreVendas);
					uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(classe);
				} else {
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna("");
				}
				uviewer.fimLinha();
			}
			escreveTotalRodape(uviewer, totalCompras, totalClasseA);
		}

		// Keeps a zero total line when the query returned no products, since the per-section
		// footer is never reached.
		if (grupos.isEmpty()) {
			escreveTotalRodape(uviewer, BigDecimal.ZERO, BigDecimal.ZERO);
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Two-level product listing: a heading per group, a heading per subgroup inside it (both in
	 * name order), then the subgroup's products. Base, totals, percentages and labels restart for
	 * each subgroup, and each subgroup gets its own footer.
	 */
	private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProduto(SaidaRelatorio tipoSaida,
			List<CurvaABCProdutosAuxRel> produtos, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(), new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		escreveTituloColunas(uviewer);

		Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> hierarquiaProdutos;
		BigDecimal totalCompras;
		BigDecimal totalDevolucao;
		BigDecimal valorLiquido;
		BigDecimal totalClasseA;
		BigDecimal percentualSobreVendas;
		BigDecimal percentualAcumulado;
		BigDecimal percentual;
		BigDecimal baseVendidaValor;

		// Maps group name to a map of subgroup name to products. The helper sorts the caller's
		// list in place first, so each product list keeps that order.
		hierarquiaProdutos = agrupaPorSubGrupoMaisGrupoDeProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		Collections.sort(grupos);
		Map<String, List<CurvaABCProdutosAuxRel>> subGrupos;
		List<String> subgruposOrdenados;
		List<CurvaABCProdutosAuxRel> produtosGrupo;

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			subGrupos = hierarquiaProdutos.get(grupo);
			// Subgroup names are sorted separately for each group, because the inner maps are
			// HashMaps with arbitrary key order.
			subgruposOrdenados = new ArrayList<String>(subGrupos.keySet());
			Collections.sort(subgruposOrdenados);
			for (String subGrupo : subgruposOrdenados) {
				uviewer.saltaLinha();
				uviewer.escreveTexto(XorStringDecoderB.decode("") + subGrupo);
				produtosGrupo 		= subGrupos.get(subGrupo);
				// Reset per subgroup rather than per group, so the figures describe one subgroup
				// at a time.
				baseVendidaValor 		= BigDecimal.ZERO;
				valorLiquido 			= BigDecimal.ZERO;
				totalCompras 			= BigDecimal.ZERO;
				totalDevolucao 			= BigDecimal.ZERO;
				totalClasseA 			= BigDecimal.ZERO;
				percentualSobreVendas 	= BigDecimal.ZERO;
				percentualAcumulado 	= BigDecimal.ZERO;

				for (CurvaABCProdutosAuxRel p : produtosGrupo) {
					valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
					if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
						baseVendidaValor = baseVendidaValor.add(valorLiquido);
					}
				}

				String classe;
				int qtd = 0;
				// Example: a subgroup of 6 products gives 1.2 and 3.0, so row 1 takes the first
				// branch and rows 2–3 the second.
				double limiteA = ((double) produtosGrupo.size() * 20 / 100);
				double limiteB = ((double) produtosGrupo.size() * 50 / 100);
				totalClasseA = BigDecimal.ZERO;

				for (CurvaABCProdutosAuxRel p : produtosGrupo) {
					valorLiquido = p.getValorTotal().subtract(p.getValorDevolucao());
					totalCompras = totalCompras.add(p.getValorTotal());
					totalDevolucao = totalDevolucao.add(p.getValorDevolucao());
					totalClasseA = totalClasseA.add(valorLiquido);
					qtd++;
					p.setValorVendido(valorLiquido);
					percentual = p.getValorVendido().multiply(Util.CEM);
					if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
						percentual = percentual.divide(baseVendidaValor, 6,	RoundingMode.HALF_DOWN);
					}
					percentualSobreVendas = percentualSobreVendas.add(p.getValorVendido());
					percentualAcumulado = percentualAcumulado.add(percentual);
					classe = "";
					if (limiteA < 1 || (qtd <= limiteA)) {
						classe = "";
					} else if (qtd <= limiteB) {
						classe = XorStringDecoderB.decode("");
					}

					uviewer.inicioLinha();
					uviewer.escreveColuna(qtd);
					uviewer.escreveColuna(p.getCodigoProduto());
					uviewer.escreveColuna(p.getNomeProduto());
					uviewer.escreveColuna(p.getValorTotal());
					uviewer.escreveColuna(p.getValorVendido());
					if (p.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
						uviewer.escreveColuna(percentualSobreVendas);
						uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
						uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
						uviewer.escreveColuna(classe);
					} else {
						uviewer.escreveColuna(BigDecimal.ZERO, false);
						uviewer.escreveColuna(BigDecimal.ZERO, false);
						uviewer.escreveColuna(BigDecimal.ZERO, false);
						uviewer.escreveColuna("");
					}
					uviewer.fimLinha();
				}
				// One footer per subgroup section. The group heading itself gets no total.
				escreveTotalRodape(uviewer, totalCompras, totalClasseA);
			}
		}

		// With no products there are no sections and no footers, so a zero total line is written
		// instead.
		if (grupos.isEmpty()) {
			escreveTotalRodape(uviewer, BigDecimal.ZERO, BigDecimal.ZERO);
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Title block shared by the three value writers with products. The numeric titles carry true
	 * and the code, name and label titles carry false, in the same order as the row cells. The
	 * name title uses the three-argument overload with 20.
	 */
	private void escreveTituloColunas(UViewer uviewer) {
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();
	}

	/**
	 * Footer for the value writers with products: a blank first cell, a caption at position 3,
	 * then the gross total at 4 and the net total at 5. These positions follow the gross and net
	 * columns of the row layout.
	 */
	private void escreveTotalRodape(UViewer uviewer, BigDecimal totalCompras,
			BigDecimal totalClasseA) {
		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(3, XorStringDecoderB.decode(""));
		uviewer.escreveRodape(4, totalCompras);
		uviewer.escreveRodape(5, totalClasseA);
		uviewer.fimRodape();
	}

	/**
	 * Quantity version of the per-group product listing. It adds a unit column and uses net
	 * quantities for the base, percentages and labels, with a footer per group.
	 */
	private Remessa escreveRelatorioPorGrupoDeProdutoOrdenadoQuantidade(SaidaRelatorio tipoSaida,
			List<CurvaABCProdutosAuxRel> produtos, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		escreveTituloColunasQuantidade(uviewer);

		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos;
		BigDecimal totalCompras;
		BigDecimal totalDevolucao;
		BigDecimal valorLiquido;
		BigDecimal totalClasseA;
		BigDecimal percentualSobreVendas;
		BigDecimal percentualAcumulado;
		BigDecimal percentual;
		BigDecimal baseVendidaValor;

		// The sort inside the helper compares gross quantities on this path, because
		// isOrdenaPorValor is false.
		hierarquiaProdutos = agrupaPorGrupoDeProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		Collections.sort(grupos);
		List<CurvaABCProdutosAuxRel> produtosGrupo;

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			produtosGrupo = hierarquiaProdutos.get(grupo);
			totalCompras = BigDecimal.ZERO;
			totalDevolucao = BigDecimal.ZERO;
			percentualSobreVendas = BigDecimal.ZERO;
			percentualAcumulado = BigDecimal.ZERO;
			baseVendidaValor = BigDecimal.ZERO;
			valorLiquido = BigDecimal.ZERO;

			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				// baseVendidaValor holds the group's positive net quantities here, despite its
				// name.
				valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
				if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
					baseVendidaValor = baseVendidaValor.add(valorLiquido);
				}
			}

			String classe;
			int qtd = 0;
			double limiteA = ((double) produtosGrupo.size() * 20 / 100);
			double limiteB = ((double) produtosGrupo.size() * 50 / 100);
			totalClasseA = BigDecimal.ZERO;

			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
				totalCompras = totalCompras.add(p.getQuantidadeTotal());
				totalDevolucao = totalDevolucao.add(p.getQuantidadeDevolucao());
				totalClasseA = totalClasseA.add(valorLiquido);
				qtd++;
				p.setQuantidadeVendida(valorLiquido);
				// Example with Util.CEM at 100: net 15 units over a group base of 60 gives
				// 25.000000, printed as 25.00.
				percentual = p.getQuantidadeVendida().multiply(Util.CEM);
				if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
					percentual = percentual.divide(baseVendidaValor, 6,	RoundingMode.HALF_DOWN);
				}
				percentualSobreVendas = percentualSobreVendas.add(p.getQuantidadeVendida());
				percentualAcumulado = percentualAcumulado.add(percentual);
				classe = "";
				if (limiteA < 1 || (qtd <= limiteA)) {
					classe = "";
				} else if (qtd <= limiteB) {
					classe = XorStringDecoderB.decode("");
				}

				uviewer.inicioLinha();
				uviewer.escreveColuna(qtd);
				uviewer.escreveColuna(p.getCodigoProduto());
				uviewer.escreveColuna(p.getNomeProduto());
				// The unit is the one last read for this product by getDadosSQL, which overwrites
				// it on every row in quantity mode.
				uviewer.escreveColuna(p.getUnidadeMedida());
				uviewer.escreveColuna(p.getQuantidadeTotal());
				if (p.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
					uviewer.escreveColuna(percentualSobreVendas);
					uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(classe);
				} else {
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna("");
				}
				uviewer.fimLinha();
			}
			// Footer per group with gross and net quantities at positions 5 and 6, which are
			// shifted by one compared with the value footer because of the unit column.
			escreveRodapeQuantidade(uviewer, totalCompras, totalClasseA);
		}

		// A zero total line for an empty result, since no group loop ran to write one.
		if (grupos.isEmpty()) {
			escreveRodapeQuantidade(uviewer, BigDecimal.ZERO, BigDecimal.ZERO);
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Quantity footer: a caption at position 3 and the gross and net quantity sums at 5 and 6.
	 */
	private void escreveRodapeQuantidade(UViewer uviewer, BigDecimal totalCompras,
			BigDecimal totalClasseA) {
		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(3, XorStringDecoderB.decode(""));
		uviewer.escreveRodape(5, totalCompras);
		uviewer.escreveRodape(6, totalClasseA);
		uviewer.fimRodape();
	}

	/**
	 * Ten titles for the quantity writers with products. The name title uses the three-argument
	 * overload with 20, and the flags are false on the text titles and true on the numeric ones.
	 */
	private void escreveTituloColunasQuantidade(UViewer uviewer) {
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();
	}

	/**
	 * Quantity version of the per-subgroup product listing. Sections follow subgroup names in
	 * order, with percentages, labels and a footer per section.
	 */
	private Remessa escreveRelatorioPorSubGrupoDeProdutoOrdenadoQuantidade(SaidaRelatorio tipoSaida,
			List<CurvaABCProdutosAuxRel> produtos, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		escreveTituloColunasQuantidade(uviewer);

		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos;
		BigDecimal totalCompras;
		BigDecimal totalDevolucao;
		BigDecimal valorLiquido;
		BigDecimal totalClasseA;
		BigDecimal percentualSobreVendas;
		BigDecimal percentualAcumulado;
		BigDecimal percentual;
		BigDecimal baseVendidaValor;

		// Buckets by subgroup name after sorting the caller's list by subgroup and reversed gross
		// quantity.
		hierarquiaProdutos = agrupaPorSubGrupoDeProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		Collections.sort(grupos);
		List<CurvaABCProdutosAuxRel> produtosGrupo;

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			produtosGrupo = hierarquiaProdutos.get(grupo);
			totalCompras = BigDecimal.ZERO;
			totalDevolucao = BigDecimal.ZERO;
			percentualSobreVendas = BigDecimal.ZERO;
			percentualAcumulado = BigDecimal.ZERO;
			baseVendidaValor = BigDecimal.ZERO;
			valorLiquido = BigDecimal.ZERO;

			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
				if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
					baseVendidaValor = baseVendidaValor.add(valorLiquido);
				}
			}

			String classe;
			int qtd = 0;
			// Limits come from this section's product count. Example: 2 products give 0.4, so both
			// rows take the first branch.
			double limiteA = ((double) produtosGrupo.size() * 20 / 100);
			double limiteB = ((double) produtosGrupo.size() * 50 / 100);
			totalClasseA = BigDecimal.ZERO;

			for (CurvaABCProdutosAuxRel p : produtosGrupo) {
				valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
				totalCompras = totalCompras.add(p.getQuantidadeTotal());
				totalDevolucao = totalDevolucao.add(p.getQuantidadeDevolucao());
				totalClasseA = totalClasseA.add(valorLiquido);
				qtd++;
				p.setQuantidadeVendida(valorLiquido);
				percentual = p.getQuantidadeVendida().multiply(Util.CEM);
				if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
					percentual = percentual.divide(baseVendidaValor, 6,	RoundingMode.HALF_DOWN);
				}
				percentualSobreVendas = percentualSobreVendas.add(p.getQuantidadeVendida());
				percentualAcumulado = percentualAcumulado.add(percentual);
				classe = "";
				if (limiteA < 1 || (qtd <= limiteA)) {
					classe = "";
				} else if (qtd <= limiteB) {
					classe = XorStringDecoderB.decode("");
				}

				uviewer.inicioLinha();
				uviewer.escreveColuna(qtd);
				uviewer.escreveColuna(p.getCodigoProduto());
				uviewer.escreveColuna(p.getNomeProduto());
				uviewer.escreveColuna(p.getUnidadeMedida());
				uviewer.escreveColuna(p.getQuantidadeTotal());
				if (p.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
					uviewer.escreveColuna(percentualSobreVendas);
					uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					uviewer.escreveColuna(classe);
				} else {
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna(BigDecimal.ZERO, false);
					uviewer.escreveColuna("");
				}
				uviewer.fimLinha();
			}
			escreveRodapeQuantidade(uviewer, totalCompras, totalClasseA);
		}

		if (grupos.isEmpty()) {
			escreveRodapeQuantidade(uviewer, BigDecimal.ZERO, BigDecimal.ZERO);
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Quantity version of the two-level group / subgroup product listing. Figures and footer
	 * restart for each subgroup.
	 */
	private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoOrdenadoQuantidade(SaidaRelatorio tipoSaida,
			List<CurvaABCProdutosAuxRel> produtos, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(), new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		escreveTituloColunasQuantidade(uviewer);

		Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> hierarquiaProdutos;
		BigDecimal totalCompras;
		BigDecimal valorLiquido;
		BigDecimal totalClasseA;
		BigDecimal percentualSobreVendas;
		BigDecimal percentualAcumulado;
		BigDecimal percentual;
		BigDecimal baseVendidaValor;

		hierarquiaProdutos = agrupaPorSubGrupoMaisGrupoDeProduto(produtos);
		List<String> grupos = new ArrayList<String>(hierarquiaProdutos.keySet());
		Collections.sort(grupos);
		Map<String, List<CurvaABCProdutosAuxRel>> subGrupos;
		List<String> subgruposOrdenados;
		List<CurvaABCProdutosAuxRel> produtosGrupo;

		for (String grupo : grupos) {
			uviewer.saltaLinha();
			uviewer.escreveTexto(XorStringDecoderB.decode("") + grupo);
			// The inner map for this group. Its keys are sorted next so that subgroup sections
			// follow name order.
			subGrupos = hierarquiaProdutos.get(grupo);
			subgruposOrdenados = new ArrayList<String>(subGrupos.keySet());
			Collections.sort(subgruposOrdenados);
			for (String subGrupo : subgruposOrdenados) {
				uviewer.saltaLinha();
				uviewer.escreveTexto(XorStringDecoderB.decode("") + subGrupo);
				produtosGrupo 			= subGrupos.get(subGrupo);
				// Reset per subgroup, so each section's cumulative percentage starts at zero.
				baseVendidaValor 		= BigDecimal.ZERO;
				valorLiquido 			= BigDecimal.ZERO;
				totalCompras 			= BigDecimal.ZERO;
				totalClasseA 			= BigDecimal.ZERO;
				percentualSobreVendas 	= BigDecimal.ZERO;
				percentualAcumulado 	= BigDecimal.ZERO;

				for (CurvaABCProdutosAuxRel p : produtosGrupo) {
					valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
					if (valorLiquido.compareTo(BigDecimal.ZERO) > 0) {
						baseVendidaValor = baseVendidaValor.add(valorLiquido);
					}
				}

				String classe;
				int qtd = 0;
				// Limits from this subgroup's product count. Example: 8 products give 1.6 and 4.0,
				// so row 1 takes the first branch and rows 2–4 the second.
				double limiteA = ((double) produtosGrupo.size() * 20 / 100);
				double limiteB = ((double) produtosGrupo.size() * 50 / 100);
				totalClasseA = BigDecimal.ZERO;

				for (CurvaABCProdutosAuxRel p : produtosGrupo) {
					valorLiquido = p.getQuantidadeTotal().subtract(p.getQuantidadeDevolucao());
					totalCompras = totalCompras.add(p.getQuantidadeTotal());
					totalClasseA = totalClasseA.add(valorLiquido);
					qtd++;
					p.setQuantidadeVendida(valorLiquido);
					percentual = p.getQuantidadeVendida().multiply(Util.CEM);
					if (baseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
						percentual = percentual.divide(baseVendidaValor, 6,	RoundingMode.HALF_DOWN);
					}
					percentualSobreVendas = percentualSobreVendas.add(p.getQuantidadeVendida());
					percentualAcumulado = percentualAcumulado.add(percentual);
					classe = "";
					if (limiteA < 1 || (qtd <= limiteA)) {
						classe = "";
					} else if (qtd <= limiteB) {
						classe = XorStringDecoderB.decode("");
					}

					uviewer.inicioLinha();
					uviewer.escreveColuna(qtd);
					uviewer.escreveColuna(p.getCodigoProduto());
					uviewer.escreveColuna(p.getNomeProduto());
					uviewer.escreveColuna(p.getUnidadeMedida());
					uviewer.escreveColuna(p.getQuantidadeTotal());
					if (p.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
						uviewer.escreveColuna(percentualSobreVendas);
						uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
						uviewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
						uviewer.escreveColuna(classe);
					} else {
						uviewer.escreveColuna(BigDecimal.ZERO, false);
						uviewer.escreveColuna(BigDecimal.ZERO, false);
						uviewer.escreveColuna(BigDecimal.ZERO, false);
						uviewer.escreveColuna("");
					}
					uviewer.fimLinha();
				}
				// One quantity footer per subgroup section.
				escreveRodapeQuantidade(uviewer, totalCompras, totalClasseA);
			}
		}

		if (grupos.isEmpty()) {
			escreveRodapeQuantidade(uviewer, BigDecimal.ZERO, BigDecimal.ZERO);
		}

		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Sorts the caller's list in place, then builds group name → subgroup name → products. Each
	 * product list keeps the sorted order because products are appended in iteration order. The
	 * map key order is arbitrary, so callers sort the keys themselves.
	 */
	private Map<String, Map<String, List<CurvaABCProdutosAuxRel>>>
			agrupaPorSubGrupoMaisGrupoDeProduto(List<CurvaABCProdutosAuxRel> produtos) {
		// The comparator keeps two key arrays and overwrites them on each compare call, so no
		// arrays are allocated per comparison. This works because the sort calls compare one pair
		// at a time.
		Collections.sort(produtos, new Comparator<CurvaABCProdutosAuxRel>(){
			@SuppressWarnings({ "rawtypes" })
			Comparable[] objs1 = new Comparable[3];
			@SuppressWarnings({ "rawtypes" })
			Comparable[] objs2 = new Comparable[3];
			@Override
			public int compare(CurvaABCProdutosAuxRel p1, CurvaABCProdutosAuxRel p2) {
				// The field is read on every comparison, so getRelatorio must have set it before
				// the sort runs.
				if(isOrdenaPorValor) {
					objs1[0] = p1.getGrupo();
					objs1[1] = p1.getSubGrupo();
					// The gross figure goes into the first array from p2 and into the second from
					// p1. That swap reverses this key's direction relative to the group key.
					objs1[2] = p2.getValorTotal();

					objs2[0] = p2.getGrupo();
					objs2[1] = p1.getSubGrupo();
					objs2[2] = p1.getValorTotal();
				} else {
					objs1[0] = p1.getGrupo();
					objs1[1] = p1.getSubGrupo();
					objs1[2] = p2.getQuantidadeTotal();

					objs2[0] = p2.getGrupo();
					objs2[1] = p1.getSubGrupo();
					objs2[2] = p1.getQuantidadeTotal();
				}

				return Util.compararObjetos(objs1, objs2);
			}
		});
		Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> hierarquiaProdutos;
		Map<String, List<CurvaABCProdutosAuxRel>> subgrupos;
		List<CurvaABCProdutosAuxRel> lista;
		hierarquiaProdutos = new HashMap<String, Map<String, List<CurvaABCProdutosAuxRel>>>();
		// Inner maps and lists are created the first time a group or subgroup name appears.
		// Products sharing both names land in one list in sorted order.
		for (CurvaABCProdutosAuxRel p : produtos) {
			subgrupos = hierarquiaProdutos.get(p.getGrupo());
			if (subgrupos == null) {
				subgrupos = new HashMap<String, List<CurvaABCProdutosAuxRel>>();
				hierarquiaProdutos.put(p.getGrupo(), subgrupos);
			}
			lista = subgrupos.get(p.getSubGrupo());
			if (lista == null) {
				lista = new ArrayList<CurvaABCProdutosAuxRel>();
				subgrupos.put(p.getSubGrupo(), lista);
			}
			lista.add(p);
		}
		return hierarquiaProdutos;
	}

	/**
	 * Sorts the caller's list in place by group name and reversed gross figure, then buckets it by
	 * group name. Each bucket keeps that order. Map key order is arbitrary, so callers sort the
	 * names.
	 */
	private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorGrupoDeProduto(
			List<CurvaABCProdutosAuxRel> produtos) {
		Collections.sort(produtos, new Comparator<CurvaABCProdutosAuxRel>(){
			@SuppressWarnings("rawtypes")
			Comparable[] objs1 = new Comparable[3];
			@SuppressWarnings("rawtypes")
			Comparable[] objs2 = new Comparable[3];
			@Override
			public int compare(CurvaABCProdutosAuxRel p1, CurvaABCProdutosAuxRel p2) {
				// Chooses the value or quantity key per comparison from the field set by
				// getRelatorio.
				if(isOrdenaPorValor) {
					objs1[0] = p1.getGrupo();
					// Again p2 feeds the first array and p1 the second in the gross slot, so
					// larger gross figures come first within a group.
					objs1[1] = p2.getValorTotal();

					objs2[0] = p2.getGrupo();
					objs2[1] = p1.getValorTotal();
				}else {
					objs1[0] = p1.getGrupo();
					objs1[1] = p2.getQuantidadeTotal();

					objs2[0] = p2.getGrupo();
					objs2[1] = p1.getQuantidadeTotal();
				}
				return Util.compararObjetos(objs1, objs2);
			}
		});
		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos;
		List<CurvaABCProdutosAuxRel> grupos;
		hierarquiaProdutos = new HashMap<String, List<CurvaABCProdutosAuxRel>>();
		// A product list is created the first time a group name appears. Later products with that
		// name are appended in sorted order.
		for (CurvaABCProdutosAuxRel p : produtos) {
			grupos = hierarquiaProdutos.get(p.getGrupo());
			if (grupos == null) {
				grupos = new ArrayList<CurvaABCProdutosAuxRel>();
				hierarquiaProdutos.put(p.getGrupo(), grupos);
			}
			grupos.add(p);
		}
		return hierarquiaProdutos;
	}

	/**
	 * Same as the group bucketing but keyed by subgroup name, so equal subgroup names from
	 * different groups share one bucket.
	 */
	private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorSubGrupoDeProduto(
			List<CurvaABCProdutosAuxRel> produtos) {
		Collections.sort(produtos, new Comparator<CurvaABCProdutosAuxRel>(){
			@SuppressWarnings({ "rawtypes" })
			Comparable[] objs1 = new Comparable[3];
			@SuppressWarnings({ "rawtypes" })
			Comparable[] objs2 = new Comparable[3];
			@Override
			public int compare(CurvaABCProdutosAuxRel p1, CurvaABCProdutosAuxRel p2) {
				if(isOrdenaPorValor) {
					objs1[0] = p1.getSubGrupo();
					objs1[1] = p2.getValorTotal();

					objs2[0] = p2.getSubGrupo();
					objs2[1] = p1.getValorTotal();
				} else {
					objs1[0] = p1.getSubGrupo();
					objs1[1] = p2.getQuantidadeTotal();

					objs2[0] = p2.getSubGrupo();
					objs2[1] = p1.getQuantidadeTotal();
				}
				return Util.compararObjetos(objs1, objs2);
			}
		});
		Map<String, List<CurvaABCProdutosAuxRel>> hierarquiaProdutos;
		List<CurvaABCProdutosAuxRel> subgrupos;
		hierarquiaProdutos = new HashMap<String, List<CurvaABCProdutosAuxRel>>();
		// Buckets follow the sorted order of the caller's list, which this method has just changed
		// in place.
		for (CurvaABCProdutosAuxRel p : produtos) {
			subgrupos = hierarquiaProdutos.get(p.getSubGrupo());
			if (subgrupos == null) {
				subgrupos = new ArrayList<CurvaABCProdutosAuxRel>();
				hierarquiaProdutos.put(p.getSubGrupo(), subgrupos);
			}
			subgrupos.add(p);
		}
		return hierarquiaProdutos;
	}

	/**
	 * Collapses products into one row per group name. The first product seen for a name becomes
	 * the aggregate: its code is replaced and its name set to the group name. Later products of
	 * that group add their gross and sold figures to it. Returns a new list of the aggregates
	 * sorted by gross figure with the arguments reversed.
	 */
	private List<CurvaABCProdutosAuxRel> agrupaPorGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> produtos) {
		Map<String, CurvaABCProdutosAuxRel> grupos = new HashMap<String, CurvaABCProdutosAuxRel>();
		CurvaABCProdutosAuxRel auxG;
		for (CurvaABCProdutosAuxRel p : produtos) {
			auxG = grupos.get(p.getGrupo());
			if (auxG == null) {
				// The aggregate is the product object itself, not a copy, so the caller's product
				// list now holds changed entries.
				auxG = p;
				auxG.setCodigoProduto("");
				auxG.setNomeProduto(auxG.getGrupo());
				grupos.put(p.getGrupo(), auxG);
			} else {
				// Only the gross and sold fields are summed, for value or quantity depending on
				// the field. The writer later recomputes net from the aggregate's gross and return
				// fields.
				if (isOrdenaPorValor) {
					auxG.setValorTotal(auxG.getValorTotal().add(p.getValorTotal()));
					auxG.setValorVendido(auxG.getValorVendido().add(p.getValorVendido()));
				} else {
					auxG.setQuantidadeTotal(auxG.getQuantidadeTotal().add(p.getQuantidadeTotal()));
					auxG.setQuantidadeVendida(auxG.getQuantidadeVendida().add(p.getQuantidadeVendida()));
				}
			}
		}
		// A new list replaces the parameter, so the caller receives the aggregates and not the
		// original products.
		produtos = new ArrayList<CurvaABCProdutosAuxRel>(grupos.values());
		Collections.sort(produtos, (p1, p2) -> {
			if (isOrdenaPorValor) {
				return Util.compararObjetos(p2.getValorTotal(), p1.getValorTotal());
			} else {
				return Util.compararObjetos(p2.getQuantidadeTotal(), p1.getQuantidadeTotal());
			}
		});
		return produtos;
	}

	/**
	 * Same collapse as the group helper but keyed by subgroup name. The first product of each name
	 * becomes the aggregate, named after the subgroup.
	 */
	private List<CurvaABCProdutosAuxRel> agrupaPorSubGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> produtos) {
		Map<String, CurvaABCProdutosAuxRel> grupos = new HashMap<String, CurvaABCProdutosAuxRel>();
		CurvaABCProdutosAuxRel auxG;
		for (CurvaABCProdutosAuxRel p : produtos) {
			auxG = grupos.get(p.getSubGrupo());
			if (auxG == null) {
				auxG = p;
				auxG.setCodigoProduto("");
				// Products from different groups whose subgroups share a name merge into this one
				// aggregate.
				auxG.setNomeProduto(p.getSubGrupo());
				grupos.put(p.getSubGrupo(), auxG);
			} else {
				if (isOrdenaPorValor) {
					auxG.setValorTotal(auxG.getValorTotal().add(p.getValorTotal()));
					auxG.setValorVendido(auxG.getValorVendido().add(p.getValorVendido()));
				} else {
					auxG.setQuantidadeTotal(auxG.getQuantidadeTotal().add(p.getQuantidadeTotal()));
					auxG.setQuantidadeVendida(auxG.getQuantidadeVendida().add(p.getQuantidadeVendida()));
				}
			}
		}
		// Aggregates come out of a HashMap, so this sort is what orders the subgroup rows by gross
		// figure.
		produtos = new ArrayList<CurvaABCProdutosAuxRel>(grupos.values());
		Collections.sort(produtos, (p1, p2) -> {
			if (isOrdenaPorValor) {
				return Util.compararObjetos(p2.getValorTotal(), p1.getValorTotal());
			} else {
				return Util.compararObjetos(p2.getQuantidadeTotal(), p1.getQuantidadeTotal());
			}
		});
		return produtos;
	}

	/**
	 * Sorts the caller's list in place, collapses products into one aggregate per subgroup name,
	 * and then buckets the aggregates by the group name they carry. The result maps group name to
	 * its subgroup rows.
	 */
	private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorSubGrupoMaisGrupoDeProdutoSemProduto(
			List<CurvaABCProdutosAuxRel> produtos) {
		Collections.sort(produtos, new Comparator<CurvaABCProdutosAuxRel>(){
			@SuppressWarnings({ "rawtypes" })
			Comparable[] objs1 = new Comparable[3];
			@SuppressWarnings({ "rawtypes" })
			Comparable[] objs2 = new Comparable[3];
			@Override
			public int compare(CurvaABCProdutosAuxRel p1, CurvaABCProdutosAuxRel p2) {
				if(isOrdenaPorValor) {
					objs1[0] = p1.getGrupo();
					objs1[1] = p2.getValorTotal();

					objs2[0] = p2.getGrupo();
					objs2[1] = p1.getValorTotal();
				} else {
					objs1[0] = p1.getGrupo();
					objs1[1] = p2.getQuantidadeTotal();

					objs2[0] = p2.getGrupo();
					objs2[1] = p1.getQuantidadeTotal();
				}
				return Util.compararObjetos(objs1, objs2);
			}
		});
		// Keyed by subgroup name alone. The group stored on each aggregate is the group of the
		// first product seen with that subgroup name.
		Map<String, CurvaABCProdutosAuxRel> grupos = new HashMap<String, CurvaABCProdutosAuxRel>();
		CurvaABCProdutosAuxRel auxG;
		for (CurvaABCProdutosAuxRel p : produtos) {
			auxG = grupos.get(p.getSubGrupo());
			if (auxG == null) {
				auxG = p;
				auxG.setCodigoProduto("");
				auxG.setNomeProduto(p.getSubGrupo());
				auxG.setGrupo(p.getGrupo());
				auxG.setSubGrupo(p.getSubGrupo());
				grupos.put(p.getSubGrupo(), auxG);
			} else {
				// Unlike the other two aggregate helpers, this one also sums returns, so the
				// writer's net (gross minus returns) covers every merged product.
				if (isOrdenaPorValor) {
					auxG.setValorDevolucao(auxG.getValorDevolucao().add(p.getValorDevolucao()));
					auxG.setValorTotal(auxG.getValorTotal().add(p.getValorTotal()));
					auxG.setValorVendido(auxG.getValorVendido().add(p.getValorVendido()));
				} else {
					auxG.setQuantidadeDevolucao(auxG.getQuantidadeDevolucao().add(p.getQuantidadeDevolucao()));
					auxG.setQuantidadeTotal(auxG.getQuantidadeTotal().add(p.getQuantidadeTotal()));
					auxG.setQuantidadeVendida(auxG.getQuantidadeVendida().add(p.getQuantidadeVendida()));
				}
			}
		}
		// Regroups the aggregates by group name. Lists are filled while iterating the HashMap
		// entries, so the row order inside each group follows that iteration.
		Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<String, List<CurvaABCProdutosAuxRel>>();
		List<CurvaABCProdutosAuxRel> lista;
		for (Map.Entry<String, CurvaABCProdutosAuxRel> entry : grupos.entrySet()) {
			auxG = entry.getValue();
			lista = mapa.get(auxG.getGrupo());
			if (lista == null) {
				lista = new ArrayList<CurvaABCProdutosAuxRel>();
				mapa.put(auxG.getGrupo(), lista);
			}
			lista.add(auxG);
		}
		return mapa;
	}

	/**
	 * Flat listing of every product in the order set by getRelatorio's sort, with no grouping. It
	 * uses the base and sums passed in rather than recomputing them, and relies on the sold value
	 * getRelatorio stored in each product.
	 */
	private Remessa escreveRelatorioOrdenadoValor(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			BigDecimal valorTotal, BigDecimal valorDev,
			BigDecimal auxBaseVendidaValor, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		uviewer.inicioTitulo();
		// Ten titles for the ten row cells: position, code, name, NCM, gross, net and the four
		// trailing cells. The name title uses the 20 overload.
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();

		// Despite its name, quantidade accumulates the row percentages and is printed as the
		// cumulative percentage.
		BigDecimal quantidade = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal auxPercentualVendasTotal  = BigDecimal.ZERO;
		// limites das classes: primeiros 20% e 50% dos itens
		double limiteA = ((double) produtos.size() * 20 / 100);
		double limiteB = ((double) produtos.size() * 50 / 100);
		String classe;
		int qtd = 0;
		for (CurvaABCProdutosAuxRel p : produtos) {
			qtd++;
			percentual = p.getValorVendido().multiply(Util.CEM);
			// The base is the positive-net sum from getRelatorio, so percentages here are over the
			// whole report.
			if (auxBaseVendidaValor.compareTo(BigDecimal.ZERO) > 0) {
				percentual = percentual.divide(auxBaseVendidaValor, 6,
						RoundingMode.HALF_DOWN);
			}
			// Running sum of net values, printed in the first trailing cell of each row.
			auxPercentualVendasTotal = auxPercentualVendasTotal.add(p.getValorVendido());
			quantidade = quantidade.add(percentual);
			classe = "";

			// Example: 12 products give 2.4 and 6.0, so rows 1–2 take the first branch, rows 3–6
			// the second, and rows 7–12 keep the initial assignment.
			if (limiteA < 1 || (qtd <= limiteA)) {
				classe = "";
			} else if (qtd <= limiteB) {
				classe = XorStringDecoderB.decode("");
			}

			uviewer.inicioLinha();
			uviewer.escreveColuna(qtd);
			uviewer.escreveColuna(p.getCodigoProduto());
			uviewer.escreveColuna(p.getNomeProduto());
			uviewer.escreveColuna(p.getNcm());
			uviewer.escreveColuna(p.getValorTotal());
			uviewer.escreveColuna(p.getValorVendido());
			// A row with net at or below zero still advances the position and the accumulators, so
			// later cumulative values include its negative percentage.
			if (p.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
				uviewer.escreveColuna(auxPercentualVendasTotal);
				uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(quantidade.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(classe);
			} else {
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna("");
			}
			uviewer.fimLinha();

		}
		// A skipped line separates the rows from the footer in this layout only.
		uviewer.saltaLinha();
		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(4, XorStringDecoderB.decode(""));
		// Position 5 gets the gross total and position 6 the value the caller passed as valorDev,
		// which getRelatorio fills with the sum of every product's net.
		uviewer.escreveRodape(5, valorTotal);
		uviewer.escreveRodape(6, valorDev);
		uviewer.fimRodape();
		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Writes the shared header: branches, period, model, ordering and a product-printing flag. It
	 * calls getDescricao on modelo and tipoOrdenacao, so both must be non-null before any writer
	 * runs.
	 */
	private void escreveParametros(List<Filial> filiais, LocalDate dataInicial,
			LocalDate dataFinal, UViewer uviewer) {
		imprimirParametroFilias(uviewer, filiais);
		uviewer.escreveParametro(XorStringDecoderB.decode(""),
				getDataPeriodo(dataInicial, dataFinal));
		uviewer.escreveParametro(XorStringDecoderB.decode(""),
				modelo.getDescricao());
		uviewer.escreveParametro(XorStringDecoderB.decode(""),
				tipoOrdenacao.getDescricao());
		// imprimirProdutos selects one of two texts for the last parameter line.
		uviewer.escreveParametro(XorStringDecoderB.decode(""),
				(imprimirProdutos ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
	}

	/**
	 * Flat listing by quantity. It uses the base and sums computed by getRelatorio and the sold
	 * quantity stored in each product, and keeps the gross-quantity order from the earlier sort.
	 */
	private Remessa escreveRelatorioOrdenadoQuantidade(
			SaidaRelatorio tipoSaida, List<CurvaABCProdutosAuxRel> produtos,
			BigDecimal quantidadeTotal, BigDecimal quantidadeDev,
			BigDecimal auxBaseVendidaQuantidade, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		UViewer uviewer = new UViewer(tipoSaida, getTituloRelatorio(),new int[]{});
		uviewer.inicioRelatorio();
		uviewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, uviewer);
		// Ten titles matching position, code, name, NCM, unit, gross quantity and the four
		// trailing cells.
		escreveTituloColunasQuantidadeNcm(uviewer);

		BigDecimal quantidade = BigDecimal.ZERO;
		BigDecimal percentual;
		BigDecimal auxPercentualVendasTotal  = BigDecimal.ZERO;
		double limiteA = ((double) produtos.size() * 20 / 100);
		double limiteB = ((double) produtos.size() * 50 / 100);
		String classe;
		int qtd = 0;
		for (CurvaABCProdutosAuxRel p : produtos) {
			qtd++;
			// Example with Util.CEM at 100: a net of 40 units over a base of 160 gives 25.000000,
			// printed as 25.00.
			percentual = p.getQuantidadeVendida().multiply(Util.CEM);
			if (auxBaseVendidaQuantidade.compareTo(BigDecimal.ZERO) > 0) {
				percentual = percentual.divide(auxBaseVendidaQuantidade, 6, RoundingMode.HALF_DOWN);
			}
			// Running sum of net quantities, shown in the first trailing cell.
			auxPercentualVendasTotal = auxPercentualVendasTotal.add(p.getQuantidadeVendida());
			quantidade = quantidade.add(percentual);
			classe = "";

			if (limiteA < 1 || (qtd <= limiteA)) {
				classe = "";
			} else if (qtd <= limiteB) {
				classe = XorStringDecoderB.decode("");
			}

			uviewer.inicioLinha();
			uviewer.escreveColuna(qtd);
			uviewer.escreveColuna(p.getCodigoProduto());
			uviewer.escreveColuna(p.getNomeProduto());
			uviewer.escreveColuna(p.getNcm());
			uviewer.escreveColuna(p.getUnidadeMedida());
			uviewer.escreveColuna(p.getQuantidadeTotal());
			if (p.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
				uviewer.escreveColuna(auxPercentualVendasTotal);
				uviewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(quantidade.setScale(2, RoundingMode.HALF_DOWN));
				uviewer.escreveColuna(classe);
			} else {
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna(BigDecimal.ZERO, false);
				uviewer.escreveColuna("");
			}
			uviewer.fimLinha();

		}
		uviewer.saltaLinha();
		// The footer receives the gross quantity and the sum of all net quantities from
		// getRelatorio.
		escreveTotalQuantidade(quantidadeTotal, quantidadeDev, uviewer);
		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Quantity footer for the flat listing: a caption at position 3, then gross quantity at 6 and
	 * the net-quantity sum at 7.
	 */
	private void escreveTotalQuantidade(BigDecimal quantidadeTotal,
			BigDecimal quantidadeDev, UViewer uviewer) {
		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(3, XorStringDecoderB.decode(""));
		uviewer.escreveRodape(6, quantidadeTotal);
		uviewer.escreveRodape(7, quantidadeDev);
		uviewer.fimRodape();
	}

	/**
	 * Title block for the flat quantity listing. It adds NCM and unit titles after the name, which
	 * uses the 20 overload.
	 */
	private void escreveTituloColunasQuantidadeNcm(UViewer uviewer) {
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uviewer.fimTitulo();
	}

	/**
	 * Builds the note-item query: columns, Referencia entries, then conditions, some of which
	 * depend on the optional filters. It then runs the query through getDadosSQL, which fills the
	 * product map. filiais must be non-null, because it is converted to an array unconditionally.
	 */
	@SuppressWarnings("rawtypes")
	private void getDadosSQLNotasFiscais(
			Map<String, CurvaABCProdutosAuxRel> produtos,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
			Long idGrupoProduto, Long idEntidade, Long idProduto) throws UnicoMensagemUsuarioException {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
		// Quantity mode adds the two columns that getDadosSQL reads only when isOrdenaPorValor is
		// false, so these branches must stay in step.
		if (!isOrdenaPorValor) {
			select.add(new ColunaSQL("", ""));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
		}
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia("", "",
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		// Only notes whose status is in StatusNotaFiscal.getListaFaturadas() are read.
		select.add(new Condicao(XorStringDecoderB.decode(""),
				Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		// Restricts rows to items whose registration type is TipoRegistroProduto.PRODUTO.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,	TipoRegistroProduto.PRODUTO.getId()));
		// The explicit E joins the parenthesised pair that follows. Inside it, OU lets a row
		// qualify when either flag equals SIM.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		// Only entry notes (TipoNotaFiscal.ENTRADA) are counted.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		// Restricts to the selected branches. The Filial list is turned into an AbstractPojo array
		// for the CONTIDO_EM condition.
		select.add(new Condicao("", Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
		// Each date bound is added only when given, and each is inclusive: MAIOR_IGUAL_QUE for the
		// start and MENOR_IGUAL_QUE for the end.
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		// The entity filter is an equality on the id taken from the Entidade in getRelatorio.
		if (idEntidade != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),
					Operador.IGUAL, idEntidade));
		}
		// The group filter uses the child hierarchies returned by buscarHierarquiasFilhas. When
		// that list is null or empty, no group condition is added and the query is not narrowed by
		// group.
		if (idGrupoProduto != null) {
			List<HierarquiaGrupoProduto> lista;
			lista = HierarquiaGrupoProdutoRN.getInstance()
					.buscarHierarquiasFilhas(idGrupoProduto);
			if (!Util.listNullOrEmpty(lista)) {
				select.add(new Condicao(
						XorStringDecoderB.decode(""),
						Operador.CONTIDO_EM, (AbstractPojo[]) lista
								.toArray(new HierarquiaGrupoProduto[0])));
			}
		}
		// A product filter adds its own Referencia before the equality condition on idProduto.
		if (idProduto != null) {
			select.add(new Referencia(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""),
					Operador.IGUAL, idProduto));
		}
		getDadosSQL(select, produtos);
	}

	/**
	 * Runs the query and merges its rows into the map keyed by product code. The first row for a
	 * code fills the descriptive fields; every row then adds its value or quantity. Repeated codes
	 * therefore accumulate rather than overwrite.
	 */
	private void getDadosSQL(USelect select,
			Map<String, CurvaABCProdutosAuxRel> produtos)
			throws UnicoMensagemUsuarioException {
		CurvaABCProdutosAuxRel auxProdutos;
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor;
		String nome;
		while (sql.next()) {
			String cod = sql
					.getString(XorStringDecoderB.decode(""));
			// The value is read on every row, including in quantity mode where only the quantity
			// read below is summed.
			valor = sql.getBigDecimal("", 2);
			auxProdutos = produtos.get(cod);

			// Name, subgroup, group and NCM come from the first row seen for a code. Later rows
			// for that code only add to the totals.
			if (auxProdutos == null) {
				auxProdutos = new CurvaABCProdutosAuxRel();
				auxProdutos.setCodigoProduto(cod);
				nome = sql.getString(XorStringDecoderB.decode(""));
				auxProdutos.setNomeProduto(nome);
				auxProdutos.setSubGrupo(sql.getString(XorStringDecoderB.decode("")));
				String idSubGrupo = sql.getString(XorStringDecoderB.decode(""));

				HierarquiaGrupoProduto grupo;
				// The group is looked up once per distinct product code, not once per row. When no
				// group is found, the fallback literal is stored instead of calling getNome on
				// null.
				grupo = HierarquiaGrupoProdutoRN.getInstance().buscarGrupoPorSubGrupo(idSubGrupo);
				auxProdutos.setGrupo( (grupo==null)? "" : grupo.getNome() );

				auxProdutos.setNcm(sql.getString(XorStringDecoderB.decode("")));
				// Rows with an empty product code merge into one entry, whose name is replaced
				// with the literal here.
				if (cod.isEmpty()) {
					auxProdutos.setNomeProduto("");
				}
				produtos.put(cod, auxProdutos);
			}
			// Which total accumulates follows isOrdenaPorValor, matching the columns
			// getDadosSQLNotasFiscais added for that mode.
			if (isOrdenaPorValor) {
				auxProdutos.somaValorTotal(valor);
			} else {
				auxProdutos.somaQuantidadeTotal(sql.getBigDecimal("", 2));
				// The unit is overwritten on every row, so a product keeps the unit of the last
				// row read for it.
				auxProdutos.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
			}
		}
		sql.close();
	}

	/**
	 * A single title shared by every writer's UViewer.
	 */
	private String getTituloRelatorio() {
		return XorStringDecoderB.decode("");
	}
}
