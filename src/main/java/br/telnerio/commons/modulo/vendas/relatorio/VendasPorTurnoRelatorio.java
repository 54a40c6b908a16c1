/*
 * Builds a sales-by-shift report for one branch. getRelatorio reads up to four shift windows from
 * the parameter map, runs one query over sales rows filtered by period, product and product or
 * service group, and adds each row to the shift whose time window holds its timestamp. Within a
 * shift, rows are summed per product code or per grouping code, in code mode with per-variation
 * quantities, and sales that fit no window go to a catch-all shift numbered 5 that is created only
 * when needed. geraRelatorio then prints each shift with its rows, a subtotal footer and an
 * average price, followed by exchange footers. State lives in instance fields, so carregaTurnos
 * must run before the query and the query before printing.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.NotaFiscalVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * The private methods share the aggregation state through the instance fields below rather than
 * passing it along.
 */
public class VendasPorTurnoRelatorio extends AbstractRelatorio {
	/**
	 * Configured shifts, in insertion order 1 to 4 while rows are assigned; the catch-all shift is
	 * appended when first needed, and the list is sorted by number only at print time.
	 */
	private List<TurnoRelatorio> turnos;
	/**
	 * Catch-all shift for sales outside every window; carregaTurnos resets it to null and
	 * getTurnoOutros creates it on demand.
	 */
	private TurnoRelatorio turnoOutros;
	/**
	 * Unit of measure per product id, filled only in code mode while rows are read;
	 * buscarDadosVariacao later reads it to set the decimal places of variation quantities.
	 */
	private HashMap<Long, Unidademedida> mapUnidadeMedida;

	/**
	 * Filled by TrocaPdvRN while rows are read; escreveRodapeTrocaMercadoria sums its values for
	 * the exchange footers.
	 */
	private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<Long, BigDecimal>();

	/**
	 * Group filter ids as received; null or zero, tested with Util.longNullOuZero, means no group
	 * filter.
	 */
	private Long idHierarquiaProduto;
	private Long idHierarquiaGrupoServico;

	/**
	 * Group entities loaded from those ids; when present, the query matches on the group code
	 * prefix instead of on ids.
	 */
	private HierarquiaGrupoProduto grupoProduto;
	private HierarquiaGrupoServico grupoServico;

	/**
	 * A tipoAgrupamento of 0 selects code mode, with one line per product code plus variations;
	 * any other value sums rows per grouping code. The group entities are loaded first because
	 * buscarVendas reads them, and carregaTurnos must precede buscarVendas because every row is
	 * matched against this.turnos.
	 */
	public Remessa getRelatorio(final SaidaRelatorio saida, final Filial filial, final LocalDate dataInicial,
			final LocalDate dataFinal, final Produto produto, final Long idGrupoProduto, final Long idGrupoServico,
			final int tipoAgrupamento, Map<String, String> parametros) throws UnicoMensagemUsuarioException {
		this.idHierarquiaProduto = idGrupoProduto;
		this.idHierarquiaGrupoServico = idGrupoServico;

		if (!Util.longNullOuZero(idGrupoProduto))
			this.grupoProduto = HierarquiaGrupoProdutoRN.getInstance()
					.buscarPorId(idGrupoProduto);
		if (!Util.longNullOuZero(idGrupoServico))
			this.grupoServico = HierarquiaGrupoServicoRN.getInstance()
					.buscarPorId(idGrupoServico);

		// The query and parameter printing take a list of branches, so the single branch is
		// wrapped in one.
		final List<Filial> filiais = new ArrayList<Filial>();
		filiais.add(filial);

		this.carregaTurnos(parametros);

		final boolean porCodigo = tipoAgrupamento == 0;
		this.buscarVendas(filiais, dataInicial, dataFinal, produto, porCodigo);

		return this.geraRelatorio(saida, filiais, dataInicial, dataFinal, produto, porCodigo);
	}

	/**
	 * Prints the filter parameters, the column titles, one block per shift with its rows and
	 * footer, and finally the exchange footers. Code mode adds a leading code column to the
	 * titles, rows and footers.
	 */
	private Remessa geraRelatorio(final SaidaRelatorio saida, final List<Filial> filiais, final LocalDate dataInicial,
			final LocalDate dataFinal, final Produto produto, final boolean porCodigo)
			throws UnicoMensagemUsuarioException {
		final UViewer viewer = porCodigo
				? new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[] {})
				: new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});

		viewer.inicioRelatorio();
		this.imprimirParametroFilias(viewer, filiais);

		// The period is printed when either bound is set, matching the optional date conditions in
		// the query.
		if (dataInicial != null || dataFinal != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), this.getDataPeriodo(dataInicial, dataFinal));
		}

		if (produto != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo());
		}

		this.imprimirParametroGrupoProduto(viewer, this.idHierarquiaProduto);

		final Hierarquia hierarquiaSubCategoria = this.getHierarquia(TipoRegistroProduto.SERVICO,
				this.idHierarquiaGrupoServico);
		if (hierarquiaSubCategoria != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), hierarquiaSubCategoria.getNome());
		}

		viewer.inicioTitulo();
		if (porCodigo) {
			viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		}

		viewer.escreveTitulo(porCodigo ? XorStringDecoderB.decryptWithFixedKey("")
				: XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.fimTitulo();

		// Sorting by shift number puts the catch-all shift 5, appended last or never created,
		// after configured shifts 1 to 4.
		Collections.sort(this.turnos, (t1, t2) -> {
			return Util.compararObjetos(t1.numeroTurno, t2.numeroTurno);
		});

		BigDecimal totalGeral = BigDecimal.ZERO;
		for (TurnoRelatorio turno : this.turnos) {
			viewer.saltaLinha();
			// The catch-all shift gets a fixed label; configured shifts show their raw start and
			// end parameter strings.
			viewer.escreveTexto(turno.numeroTurno == 5 ? XorStringDecoderB.decryptWithFixedKey("")
					: XorStringDecoderB.decryptWithFixedKey("") + turno.strHoraInicial
							+ XorStringDecoderB.decryptWithFixedKey("") + turno.strHoraFinal);
			BigDecimal totalVenda = BigDecimal.ZERO;
			BigDecimal totalQuantidade = BigDecimal.ZERO;
			BigDecimal precoMedio = BigDecimal.ZERO;
			int somaQuantidadeVenda = 0;

			// Code mode sorts by code and group mode by description, which in group mode holds the
			// grouping code.
			List<VendasTurnoRelatorio> vendasSort = new ArrayList<>(turno.vendas.values());
			Collections.sort(vendasSort, (v1, v2) -> {
				if (porCodigo) {
					return Util.compararObjetos(v1.codigoProdutoGrupo, v2.codigoProdutoGrupo);
				} else {
					return Util.compararObjetos(v1.descricaoProdutoGrupo, v2.descricaoProdutoGrupo);
				}
			});

			for (VendasTurnoRelatorio vendaTurno : vendasSort) {
				viewer.inicioLinha();
				if (porCodigo) {
					viewer.escreveColuna(vendaTurno.codigoProdutoGrupo);
				}

				StringBuilder descricaoVariacoes = new StringBuilder("");
				// Variation text is built only when this aggregate collected variations, which
				// happens only in code mode. buscarDadosVariacao runs first so that descriptions
				// and rescaled quantities are set before the list is sorted by variation number.
				if (vendaTurno.getVariacoesItens().size() > 0) {
					descricaoVariacoes.append(" ");
					List<VariacoesItens> variacoesItens = vendaTurno.getVariacoesItens().values().stream()
							.collect(Collectors.toList());

					buscarDadosVariacao(variacoesItens);

					Collections.sort(variacoesItens, Comparator.comparing(VariacoesItens::getVariacao));
					for (VariacoesItens variacoesItem : variacoesItens) {
						descricaoVariacoes.append(variacoesItem.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + variacoesItem.getQuantidade().toString()
								+ XorStringDecoderB.decryptWithFixedKey(""));
					}
					descricaoVariacoes = descricaoVariacoes.replace(descricaoVariacoes.length() - 2, descricaoVariacoes.length() - 1, XorStringDecoderB.decryptWithFixedKey(""));
				}

				viewer.escreveColuna(vendaTurno.descricaoProdutoGrupo + descricaoVariacoes.toString());
				viewer.escreveColuna(vendaTurno.valorVenda.setScale(2, RoundingMode.HALF_EVEN));

				// Code mode prints the quantity at the scale getQuantidade gave each row; group
				// mode forces two decimals.
				if (porCodigo) {
					viewer.escreveColuna(vendaTurno.quantidade);
				} else {
					viewer.escreveColuna(vendaTurno.quantidade.setScale(2, RoundingMode.HALF_EVEN));
				}

				viewer.escreveColuna(vendaTurno.getCV().setScale(2, RoundingMode.HALF_EVEN));
				viewer.escreveColuna(vendaTurno.quantidadeVenda);
				viewer.fimLinha();

				// Subtotals add the unrounded values; only the printed cells are rounded.
				totalVenda = totalVenda.add(vendaTurno.valorVenda);
				totalQuantidade = totalQuantidade.add(vendaTurno.quantidade);
				somaQuantidadeVenda += vendaTurno.quantidadeVenda;
			}

			// The average price is computed only when both totals are non-zero, which avoids
			// dividing by zero; for example 150.00 over 60 units gives 2.50. Otherwise it stays
			// zero.
			if (!Util.bigDecimalNullOrZero(totalVenda) && !Util.bigDecimalNullOrZero(totalQuantidade)) {
				precoMedio = (totalVenda.divide(totalQuantidade, 2, RoundingMode.HALF_EVEN));
			}

			viewer.inicioRodape();
			// Footer cells start at column 1, and in code mode a blank cell fills the code column,
			// so the totals line up under the value, quantity, average and count columns.
			int coluna = 1;
			if (porCodigo)
				viewer.escreveRodape(coluna++, "");
			viewer.escreveRodape(coluna++, XorStringDecoderB.decryptWithFixedKey(""));
			viewer.escreveRodape(coluna++, totalVenda.setScale(2, RoundingMode.HALF_EVEN));
			viewer.escreveRodape(coluna++, totalQuantidade.setScale(2, RoundingMode.HALF_EVEN));
			viewer.escreveRodape(coluna++, precoMedio.setScale(2, RoundingMode.HALF_EVEN));
			viewer.escreveRodape(coluna, somaQuantidadeVenda);
			viewer.fimRodape();

			// The grand total adds each shift subtotal after rounding to two decimals, so it
			// agrees with the printed subtotals.
			totalGeral = totalGeral.add(totalVenda.setScale(2, RoundingMode.HALF_EVEN));
		}
		this.escreveRodapeTrocaMercadoria(viewer, totalGeral, porCodigo);

		viewer.saltaLinha();
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	/**
	 * Builds a single select with its columns and joins, then adds conditions for the branch list,
	 * the optional dates, the optional product and the group filters before running it.
	 */
	private void buscarVendas(final List<Filial> filiais, final LocalDate dataInicial, final LocalDate dataFinal,
			final Produto produto, final boolean porCodigo) {
		final USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));

		// Each date bound is optional, and both are inclusive through greater-or-equal and
		// less-or-equal.
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}

		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		if (produto != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()));
		}

		// If the product group entity was found, a starts-with match on its code also takes in
		// nested groups. Otherwise the query uses the child hierarchies returned for the id, and
		// it adds no group condition when that list is null or empty.
		if (!Util.longNullOuZero(this.idHierarquiaProduto)) {
			if (this.grupoProduto != null) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, this.grupoProduto.getCodigo()));
			} else {
				List<HierarquiaGrupoProduto> grupos = (List) HierarquiaGrupoProdutoRN.getInstance()
						.buscarHierarquiasFilhas(this.idHierarquiaProduto);
				if (!Util.listNullOrEmpty(grupos))
					select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
							(AbstractPojo[]) grupos.toArray(new HierarquiaGrupoProduto[0])));
			}
		}

		// Service groups follow the same rule, but when the group was not found they fall back to
		// an equality match on the id.
		if (!Util.longNullOuZero(this.idHierarquiaGrupoServico)) {
			if (this.grupoServico != null) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, this.grupoServico.getCodigo()));
			} else {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.idHierarquiaGrupoServico));
			}
		}

		this.executaSqlVendas(select, porCodigo);
	}

	/**
	 * Reads each row once. It loads exchange data, caches the unit and gathers variations, then
	 * adds the row to its shift. The query is closed after the loop.
	 */
	private void executaSqlVendas(final USelect select, final boolean porCodigo) {
		Sql consulta = new Sql(select);
		consulta.executaQuery();
		while (consulta.next()) {
			// Exchange data is loaded into the shared map only for rows whose exchange reference
			// is non-zero.
			if (!Util.longNullOuZero(consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
				TrocaPdvRN.getInstance().carregaMapTroca(consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")),
						this.mapValorTrocaPDV);
			}

			List<VariacoesItens> variacoesItens = new ArrayList<>();

			// Units and variations are gathered only in code mode; in group mode the list passed
			// on stays empty.
			if (porCodigo) {
				this.gravaMapUnidadeMedida(consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")));
				// A null or zero value in this column takes variations from the invoice item;
				// otherwise they come from the operation item.
				if (Util.intNullOuZero(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
					this.buscarVariacoesItemNotaFiscal(consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")),
							consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")), variacoesItens);
				} else {
					this.buscarVariacoesItemOperacao(consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")),
							consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")), variacoesItens);
				}
			}

			// The row type chooses which column supplies the grouping code; a type equal to the
			// SERVICO id, ignoring case, selects the first one.
			final String codigoProdutoGrupo = consulta.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())
					? consulta.getString(XorStringDecoderB.decryptWithFixedKey(""))
					: consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));

			final LocalDateTime dataHora = consulta.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			this.somaVendasTurno(dataHora, consulta.getString(XorStringDecoderB.decryptWithFixedKey("")), codigoProdutoGrupo,
					consulta.getString(XorStringDecoderB.decryptWithFixedKey("")), this.getQuantidade(consulta),
					consulta.getBigDecimal(""), porCodigo, variacoesItens);
		}
		consulta.close();
	}

	/**
	 * Adds nothing unless both ids are non-zero. The item's variation text is split into entries
	 * and each entry into fields; the first field is parsed as the variation number and the second
	 * as the quantity. A non-numeric field raises NumberFormatException.
	 */
	private void buscarVariacoesItemOperacao(Long idItem, Long idProduto, List<VariacoesItens> variacoesItens) {
		if (Util.longNullOuZero(idItem))
			return;

		if (Util.longNullOuZero(idProduto))
			return;

		Item item = ItemRN.getInstance().buscarPorId(idItem);
		if (item != null && !Util.stringNullOrEmpty(item.getVariacoes())) {
			List<String> variacoesStr = Arrays.asList(item.getVariacoes().split(""));

			for (String variacaoStr : variacoesStr) {
				VariacoesItens variacoesItens2 = new VariacoesItens();
				variacoesItens2.setIdProduto(idProduto);

				variacaoStr = variacaoStr.replace("", "");
				String[] informacoes = variacaoStr.split(XorStringDecoderB.decryptWithFixedKey(""));

				variacoesItens2.setVariacao(Integer.parseInt(informacoes[0]));
				variacoesItens2.addQuantidade(new BigDecimal(informacoes[1]));

				variacoesItens.add(variacoesItens2);
			}
		}
	}

	/**
	 * Copies each stored invoice variation of the item into a new VariacoesItens tagged with the
	 * product id; it returns early when either id is null or zero.
	 */
	private void buscarVariacoesItemNotaFiscal(final Long idNotaFiscalItem, final Long idProduto,
			List<VariacoesItens> variacoesItens) {
		if (Util.longNullOuZero(idNotaFiscalItem))
			return;

		if (Util.longNullOuZero(idProduto))
			return;

		for (NotaFiscalVariacao notaFiscalVariacao : NotaFiscalVariacaoCommonRN.getInstance()
				.buscarListaPorIdNotaFiscalItem(idNotaFiscalItem)) {
			VariacoesItens variacoesItens2 = new VariacoesItens();
			variacoesItens2.setIdProduto(idProduto);
			variacoesItens2.setVariacao(notaFiscalVariacao.getVariacao());
			variacoesItens2.addQuantidade(notaFiscalVariacao.getQuantidade());

			variacoesItens.add(variacoesItens2);
		}
	}

	/**
	 * Rounds the quantity column half-even to the decimal places held in another column; for
	 * example 2.345 at two places becomes 2.34, because 4 is even.
	 */
	private BigDecimal getQuantidade(final Sql consulta) {
		return consulta.getBigDecimal("").setScale(
				consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
	}

	/**
	 * Finds the shift for the timestamp, then finds or creates that shift's aggregate for the key,
	 * and adds the quantity, the value and one to the sale count.
	 */
	private void somaVendasTurno(final LocalDateTime dataHora, final String codigoProduto,
			final String codigoProdutoGrupo, final String descricaoProdutoGrupo, final BigDecimal quantidade,
			final BigDecimal valor, final boolean porCodigo, List<VariacoesItens> variacoesItens) {
		final TurnoRelatorio turno = this.buscaTurno(dataHora);
		final VendasTurnoRelatorio vendaTurno = this.buscaVendasTurno(turno, codigoProduto, codigoProdutoGrupo,
				descricaoProdutoGrupo, porCodigo);
		vendaTurno.somaQuantidade(quantidade);
		vendaTurno.somaValorVenda(valor);
		vendaTurno.somaQuantidadeVenda();

		// Variations merge per product id and variation number. The first object seen for a key is
		// stored and then collects the quantities of later ones, so a variation sold across
		// several rows shows one total.
		if (!Util.listNullOrEmpty(variacoesItens)) {
			HashMap<String, VariacoesItens> mapVariacoes = null;

			for (VariacoesItens variacaoItem : variacoesItens) {
				String chaveItemvariacao = variacaoItem.getIdProduto().toString() + XorStringDecoderB.decryptWithFixedKey("")
						+ variacaoItem.getVariacao().toString();

				mapVariacoes = vendaTurno.getVariacoesItens();

				VariacoesItens variacaoMap = mapVariacoes.get(chaveItemvariacao);
				if (variacaoMap == null) {
					mapVariacoes.put(chaveItemvariacao, variacaoItem);
				} else {
					variacaoMap.addQuantidade(variacaoItem.getQuantidade());
				}
			}
		}
	}

	/**
	 * The key is the product code in code mode and the grouping code otherwise. A new aggregate in
	 * group mode gets the grouping code as its description, which is why group mode sorts and
	 * prints by description.
	 */
	private VendasTurnoRelatorio buscaVendasTurno(final TurnoRelatorio turno, final String codigoProduto,
			final String codigoProdutoGrupo, final String descricaoProdutoGrupo, final boolean porCodigo) {
		final String chave = porCodigo ? codigoProduto : codigoProdutoGrupo;
		VendasTurnoRelatorio vendaTurno = turno.vendas.get(chave);

		if (vendaTurno == null) {
			vendaTurno = new VendasTurnoRelatorio(porCodigo ? codigoProduto : "",
					porCodigo ? descricaoProdutoGrupo : codigoProdutoGrupo);
			turno.vendas.put(chave, vendaTurno);
		}

		return vendaTurno;
	}

	/**
	 * Turns the time into an integer by appending the minute digits to the hour, so 14:30 becomes
	 * 1430. It returns the first configured shift that contains the value, with both ends
	 * included. A window whose start is above its end, such as 2200 to 600, spans midnight: 23:15
	 * gives 2315, which lies from the start up to 2400, and 5:45 gives 545, which is at most 600.
	 * A null timestamp or no match goes to the catch-all shift.
	 */
	private TurnoRelatorio buscaTurno(final LocalDateTime dataHora) {
		if (dataHora != null) {
			String minuto = "" + dataHora.getMinute();
			if (minuto.trim().length() == 1)
				minuto = "" + minuto;

			final Integer hora = Integer.valueOf(dataHora.getHour() + minuto);
			for (final TurnoRelatorio turno : this.turnos) {
				// The catch-all shift may already be in the list; it is skipped so it never wins a
				// match.
				if (turno.numeroTurno != 5) {
					if (hora >= turno.horaInicial && hora <= turno.horaFinal)
						return turno;
					else if (turno.horaInicial > turno.horaFinal) {
						// turno que passa da meia-noite
						if (hora >= turno.horaInicial && hora < 2400) {
							return turno;
						} else if (hora <= turno.horaFinal && hora >= 0) {
							return turno;
						}
					}
				}
			}
		}

		return this.getTurnoOutros();
	}

	/**
	 * Rebuilds the shift list from four parameter prefixes, each with a start key and an end key.
	 * Values pass through Util.apenasNumeros before parsing. A shift is created only when both
	 * values are non-blank, and it is numbered by its position from 1 to 4, so numbers can have
	 * gaps. The printable strings keep the raw parameter values.
	 */
	private void carregaTurnos(Map<String, String> parametros) {
		this.turnos = new ArrayList<TurnoRelatorio>();
		this.turnoOutros = null;
		final String[] turnos = { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") };

		for (int i = 0; i < turnos.length; i++) {
			final String indice = turnos[i];

			String strHoraInicial = Util.apenasNumeros(parametros
					.getOrDefault(indice + XorStringDecoderB.decryptWithFixedKey(""), "")).trim();
			Integer horaInicial = null;
			if (!strHoraInicial.trim().equals("")) {
				horaInicial = Integer.valueOf(strHoraInicial);
			}

			String strHoraFinal = Util.apenasNumeros(parametros
					.getOrDefault(indice + XorStringDecoderB.decryptWithFixedKey(""), "")).trim();
			Integer horaFinal = null;
			if (!strHoraFinal.trim().equals("")) {
				horaFinal = Integer.valueOf(strHoraFinal);
			}

			if (horaInicial != null && horaFinal != null) {
				final TurnoRelatorio turno = new TurnoRelatorio();
				turno.numeroTurno = i + 1;
				turno.horaInicial = horaInicial;
				turno.horaFinal = horaFinal;
				turno.strHoraInicial = parametros
						.getOrDefault(indice + XorStringDecoderB.decryptWithFixedKey(""), "");
				turno.strHoraFinal = parametros
						.getOrDefault(indice + XorStringDecoderB.decryptWithFixedKey(""), "");
				this.turnos.add(turno);
			}
		}
	}

	/**
	 * Creates the catch-all shift on first use and appends it to turnos, so it is printed only
	 * when some sale landed in it.
	 */
	private TurnoRelatorio getTurnoOutros() {
		if (this.turnoOutros == null) {
			this.turnoOutros = new TurnoRelatorio();
			this.turnoOutros.numeroTurno = 5;

			this.turnos.add(this.turnoOutros);
		}
		return this.turnoOutros;
	}

	private HashMap<Long, Unidademedida> getMapUnidadeMedida() {
		if (this.mapUnidadeMedida == null) {
			this.mapUnidadeMedida = new HashMap<Long, Unidademedida>();
		}
		return this.mapUnidadeMedida;
	}

	/**
	 * Looks up the product and its unit once per product id; later rows for the same product use
	 * the cached entry.
	 */
	private void gravaMapUnidadeMedida(final Long idProduto) {
		final HashMap<Long, Unidademedida> mapUnidadeMedida = this.getMapUnidadeMedida();
		Unidademedida unidadeMedida = mapUnidadeMedida.get(idProduto);
		if (unidadeMedida == null) {
			final Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
			unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(produto.getUnidadeMedida());
			mapUnidadeMedida.put(idProduto, unidadeMedida);
		}
	}

	private void buscarDadosVariacao(List<VariacoesItens> variacaoItens) {
		if (Util.listNullOrEmpty(variacaoItens))
			return;

		for (VariacoesItens variacoesItens : variacaoItens) {
			this.buscarDadosVariacao(variacoesItens);
		}
	}

	/**
	 * Fetches the variation of type TIPO_VARIACAO for the product and variation number. When
	 * found, the quantity is rescaled to the decimal places of the product unit cached in code
	 * mode, and the variation's description is taken. When not found, the description is set to
	 * null.
	 */
	private void buscarDadosVariacao(VariacoesItens variacoesItens) {
		if (variacoesItens == null)
			return;

		Variacao variacao = VariacaoRN.getInstance()
				.buscarObjectoPorIdProdutoTipoOrdem(variacoesItens.getIdProduto(), TipoVariacao.TIPO_VARIACAO.getId(),
						variacoesItens.getVariacao(), null, true);

		String descricao = null;
		if (variacao != null) {
			Unidademedida unidadeMedida = this.mapUnidadeMedida.get(variacoesItens.getIdProduto());

			BigDecimal quantidade = variacoesItens.getQuantidade().setScale(unidadeMedida.getCasasdecimais(),
					RoundingMode.HALF_EVEN);
			variacoesItens.setQuantidade(quantidade);

			descricao = variacao.getDescricao();
		}

		variacoesItens.setDescricao(descricao);
	}

	/**
	 * Writes footers only when exchange values were collected: first the negated exchange total,
	 * then the grand total minus it. Columns are traced from 0 so the amount lands under the value
	 * column: in code mode it goes blank at 1, label at 2, amount at 3; otherwise label at 1,
	 * amount at 2.
	 */
	private void escreveRodapeTrocaMercadoria(UViewer viewer, BigDecimal total, boolean porCodigo) {
		if (!Util.mapNullOrEmpty(this.mapValorTrocaPDV)) {
			BigDecimal totalTroca = this.mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);

			int coluna = 0;
			viewer.inicioRodape();
			if (porCodigo)
				viewer.escreveRodape(++coluna, "");
			coluna++;
			viewer.escreveRodape(coluna++, XorStringDecoderB.decryptWithFixedKey(""));
			viewer.escreveRodape(coluna, totalTroca.negate());
			viewer.fimRodape();

			coluna = 0;
			viewer.inicioRodape();
			if (porCodigo)
				viewer.escreveRodape(++coluna, "");
			coluna++;
			viewer.escreveRodape(coluna++, XorStringDecoderB.decryptWithFixedKey(""));
			viewer.escreveRodape(coluna, total.subtract(totalTroca));
			viewer.fimRodape();
		}
	}

	/**
	 * SERVICO reads the service group hierarchy; any other type reads the product group hierarchy.
	 */
	private Hierarquia getHierarquia(TipoRegistroProduto tipoRegistroProduto, Long idHierarquia) {
		if (tipoRegistroProduto == TipoRegistroProduto.SERVICO) {
			return HierarquiaGrupoServicoRN.getInstance().buscarPorId(idHierarquia);
		}
		return HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquia);
	}
}
