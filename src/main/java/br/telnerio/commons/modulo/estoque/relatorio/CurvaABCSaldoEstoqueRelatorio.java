/*
 * Builds an ABC curve report of stock balances for the session's branch. getRelatorio asks
 * getQuery for a grouped select, keeps rows whose balance column is positive, fills
 * RegistroProduto objects with a cost whose source depends on feature flags, totals their value
 * and sorts them by value descending. It then writes the report through UViewer with running sums,
 * percentages and a class label per rank. Both methods read the same flags (cost management, price
 * per branch, stock location) at call time, and they must agree, because getRelatorio reads the
 * cost column only when getQuery added it.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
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
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CurvaABCSaldoEstoqueRelatorio extends AbstractRelatorio {

	/**
	 * Null grupoProdutoId, entidade or idLocalEstoque skips that filter and its parameter line;
	 * nomeLocalEstoque is only printed, and idArmazem only filters when the stock location feature
	 * is active.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio arquivo, Long grupoProdutoId, Entidade entidade,
			Long idLocalEstoque, String nomeLocalEstoque, Long idArmazem) throws UnicoMensagemUsuarioException {
		List<RegistroProduto> lista;
		// Holds only the session branch; getQuery and the per-branch cost lookup read get(0), so
		// this list must never be empty.
		List<Filial> filiais = new ArrayList<Filial>();
		List<HierarquiaGrupoProduto> hierarquias = null;
		Sql sql;
		// Counts rows whose value from getValorSaldo is above zero; it alone sizes the class
		// limits further down.
		int itensPositivos = 0;
		BigDecimal valorSaldoEstoque = BigDecimal.ZERO;
		filiais.add(sessao.getFilial());

		if (grupoProdutoId != null) {
			// The returned hierarchies become a CONTIDO_EM filter in getQuery; left null, no group
			// filter is added.
			hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(grupoProdutoId);
		}

		sql = new Sql(getQuery(filiais, hierarquias, entidade, idLocalEstoque, idArmazem));
		sql.executaQuery();

		lista = new ArrayList<RegistroProduto>();
		while (sql.next()) {

			// Rows whose balance column is not above zero are dropped here, so they never reach
			// the total, the count or the report.
			if (sql.getBigDecimal(XorStringDecoderB.decode("")).compareTo(BigDecimal.ZERO) > 0) {
				RegistroProduto registro = new RegistroProduto();
				registro.setCodigo(sql.getString(XorStringDecoderB.decode("")));
				registro.setNome(sql.getString(XorStringDecoderB.decode("")));
				registro.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));

				// Cost source: with cost management the subquery column is read; otherwise
				// per-branch pricing asks CustoRN for each row, and without it a plain column is
				// read.
				if (isGestaoCustoPreco()) {
					registro.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decode(""), 3));
				} else {
					// One CustoRN call per kept row, keyed by the branch and the row's long
					// column, so large results cost one lookup each.
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
						registro.setCustoMedio(
								CustoRN.getInstance().getCustoAtualProdutoFilial(filiais.get(0),
										sql.getLong(XorStringDecoderB.decode(""))).getCustoMedio());
					} else {
						registro.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decode(""), 3));
					}
				}
				registro.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode(""), 3));

				lista.add(registro);

				// Calculando valor do saldo do estoque
				BigDecimal valorSaldo = registro.getValorSaldo();
				valorSaldoEstoque = valorSaldoEstoque.add(valorSaldo);
				// A kept row can still have a zero or negative value; it adds to the total but not
				// to itensPositivos.
				if (valorSaldo.compareTo(BigDecimal.ZERO) > 0) {
					itensPositivos++;
				}
			}

		}
		// The cursor is closed before rendering, since everything needed is already in lista.
		sql.close();

		// Vamos ordenar os registros conforme valor de saldo, decrescente.
		Collections.sort(lista, new Comparator<RegistroProduto>() {
			// These arrays are reused by every compare call, so this comparator must serve one
			// sort at a time.
			Comparable[] objs1 = new Comparable[2];
			Comparable[] objs2 = new Comparable[2];

			@Override
			public int compare(RegistroProduto o1, RegistroProduto o2) {

				// Putting o2's value against o1's in the first slot reverses that key, while the
				// second slot keeps o1's name first, so equal values fall back to name order.
				objs1[0] = o2.getValorSaldo();
				objs1[1] = o1.getNome();

				objs2[0] = o1.getValorSaldo();
				objs2[1] = o2.getNome();

				return Util.compararObjetos(objs1, objs2);
			}
		});

		UViewer view = new UViewer(arquivo, XorStringDecoderB.decode(""), new int[] {});

		view.inicioRelatorio();
		imprimirParametroFilias(view, filiais);
		imprimirParametroGrupoProduto(view, grupoProdutoId);

		// Each optional filter writes its parameter line only when supplied, matching the
		// conditions getQuery adds.
		if (idLocalEstoque != null) {
			view.escreveParametro("",
					new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idLocalEstoque)
							.append(XorStringDecoderB.decode("")).append(nomeLocalEstoque).toString());
		}

		if (entidade != null) {
			view.escreveParametro("", new StringBuilder().insert(0, XorStringDecoderB.decode(""))
					.append(entidade.getCodigo()).append(XorStringDecoderB.decode(""))
					.append(entidade.getNome()).toString());
		}

		// Eleven titles are written, matching the eleven columns written per row below; adding a
		// column means changing both.
		view.inicioTitulo();
		view.escreveTitulo(XorStringDecoderB.decode(""), true);
		view.escreveTitulo(XorStringDecoderB.decode(""), false);
		view.escreveTitulo(XorStringDecoderB.decode(""), false, 12);
		view.escreveTitulo(XorStringDecoderB.decode(""), false);
		view.escreveTitulo(XorStringDecoderB.decode(""), true);
		view.escreveTitulo(XorStringDecoderB.decode(""), true);
		// colunas para C.ABC
		view.escreveTitulo(XorStringDecoderB.decode(""), true);
		view.escreveTitulo(XorStringDecoderB.decode(""), true);
		view.escreveTitulo("", true);
		view.escreveTitulo(XorStringDecoderB.decode(""), true);
		view.escreveTitulo(XorStringDecoderB.decode(""), false);
		view.fimTitulo();

		// Totalizando itens para caclular limites da curva ABC
		double limiteCurvaA = (int) itensPositivos * 20 / 100.0;
		double limiteCurvaB = (int) itensPositivos * 50 / 100.0;
		BigDecimal saldoAcumulado = BigDecimal.ZERO;
		BigDecimal percentualAcumulado = BigDecimal.ZERO;
		int index = 1; // Índice, base 1

		for (RegistroProduto registro : lista) {
			BigDecimal saldoProd = registro.getValorSaldo();
			// A positive value is multiplied by Util.CEM and divided by the grand total at scale
			// 6, giving its share of the total; other values skip the division.
			BigDecimal percProd = saldoProd.multiply(Util.CEM);

			if (saldoProd.compareTo(BigDecimal.ZERO) > 0) {
				percProd = percProd.divide(valorSaldoEstoque, 6, RoundingMode.HALF_DOWN);
			}

			// Running sums add every row in sorted order, including non-positive ones.
			saldoAcumulado = saldoAcumulado.add(saldoProd);
			percentualAcumulado = percentualAcumulado.add(percProd);

			view.inicioLinha();
			// index is the rank in the sorted list and advances for every row, even rows written
			// with zeros.
			view.escreveColuna(index);
			view.escreveColuna(registro.getCodigo());
			view.escreveColuna(registro.getNome());
			view.escreveColuna(registro.getUnidadeMedida());
			view.escreveColuna(registro.getCustoMedio());
			view.escreveColuna(registro.getSaldo());

			// Only positive values get real figures and a label; others get zeros and a blank
			// label.
			if (saldoProd.compareTo(BigDecimal.ZERO) > 0) {
				// escreve saldo, cumulativo, percentual e acumulado
				String curvaABCProd = null;
				// Fewer than 5 positive items make limiteCurvaA below 1, so every positive row
				// takes the first label instead of none.
				if (limiteCurvaA < 1 || index <= limiteCurvaA) {
					curvaABCProd = "";
				} else if (index <= limiteCurvaB) {
					curvaABCProd = XorStringDecoderB.decode("");
				} else {
					curvaABCProd = "";
				}
				view.escreveColuna(saldoProd);
				view.escreveColuna(saldoAcumulado);
				// Shares are shown at scale 2 but accumulated at scale 6, so the accumulated
				// column is not the sum of the rounded ones.
				view.escreveColuna(percProd.setScale(2, RoundingMode.HALF_DOWN));
				view.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
				view.escreveColuna(curvaABCProd);
			} else {
				// escreve zeros
				view.escreveColuna(BigDecimal.ZERO, false);
				view.escreveColuna(BigDecimal.ZERO, false);
				view.escreveColuna(BigDecimal.ZERO, false);
				view.escreveColuna(BigDecimal.ZERO, false);
				view.escreveColuna("");
			}

			view.fimLinha();
			index++;
		}

		view.saltaLinha();
		view.fimRelatorio();

		// The viewer's Remessa carries the rendered output for arquivo.
		return view.getRemessa();
	}

	/**
	 * Read on every call, so a flag change between getQuery and reading rows would mismatch the
	 * selected columns.
	 */
	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	/**
	 * Returns a grouped select over the session branch; the stock location flag picks the source
	 * table and, in that branch alone, the warehouse filter.
	 */
	private USelect getQuery(List<Filial> filiais, List<HierarquiaGrupoProduto> hierarquias, Entidade entidade,
			Long idLocalEstoque, Long idArmazem) {

		// The flag is checked again below to choose the branch; both checks must give the same
		// answer for the columns to match the source.
		USelect query = new USelect(
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
						? XorStringDecoderB.decode("")
						: XorStringDecoderB.decode(""));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));

			// Adds the cost column under exactly the cases where getRelatorio reads it: cost
			// management, or no per-branch pricing.
			if (isGestaoCustoPreco()) {
				ProdutoRN.getInstance().addSubQueryCustoMedio(query, filiais.get(0).getId(),
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			} else {
				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")));
				}
			}

			query.add(new ColunaSQL("", XorStringDecoderB.decode(""),
					new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
			// The SUM aggregate is why every non-aggregated column must appear in the grouping
			// list below.
			query.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));

			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));

			// Restrições
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
					TipoRegistroProduto.PRODUTO.getId()));
			// Rows are always limited to the product record type, a yes/no column equal to NAO,
			// and the given branches.
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
					EnumSimNao.NAO.getId().intValue()));
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
					(AbstractPojo[]) filiais.toArray(new Filial[0])));

			if (hierarquias != null) {
				query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
						(AbstractPojo[]) hierarquias.toArray(new HierarquiaGrupoProduto[0])));
			}

			if (entidade != null) {
				query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
			}

			// The join must be added with its condition, since the condition refers to the joined
			// source.
			if (idLocalEstoque != null) {
				query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")));
				query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
			}

			// longNullOuZero treats zero like null, so idArmazem 0 adds no join or filter.
			if (!Util.longNullOuZero(idArmazem)) {
				query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idArmazem));
			}

			// Agrupamento
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
			// Same test as the cost column: cost management or no per-branch pricing. Keeping them
			// identical keeps the selected cost column grouped.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
					|| isGestaoCustoPreco()) {
				query.add(new Agrupamento(XorStringDecoderB.decode("")));
			}
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
		} else {
			// Mirrors the stock location branch on the other source, without the warehouse join or
			// filter.
			query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));

			if (isGestaoCustoPreco()) {
				ProdutoRN.getInstance().addSubQueryCustoMedio(query, filiais.get(0).getId(),
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			} else {
				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")));
				}
			}

			query.add(new ColunaSQL("", XorStringDecoderB.decode(""),
					new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
			query.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));

			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));

			// Restrições
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
					TipoRegistroProduto.PRODUTO.getId()));
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
					EnumSimNao.NAO.getId().intValue()));
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
					(AbstractPojo[]) filiais.toArray(new Filial[0])));

			if (hierarquias != null) {
				query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
						(AbstractPojo[]) hierarquias.toArray(new HierarquiaGrupoProduto[0])));
			}

			if (entidade != null) {
				query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
			}

			if (idLocalEstoque != null) {
				query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")));
				query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
			}

			// Agrupamento
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
			// Must stay in step with the cost column condition above in this branch too.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
					|| isGestaoCustoPreco()) {
				query.add(new Agrupamento(XorStringDecoderB.decode("")));
			}
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
			query.add(new Agrupamento(XorStringDecoderB.decode("")));
		}
		// The select is returned unexecuted; getRelatorio wraps it in Sql and runs it.
		return query;

	}
}
