/*
 * Builds and prints a consignment report grouped by entity. A single USelect query is assembled
 * from columns, joins, conditions, grouping and ordering, and then executed through Sql. UViewer
 * first writes the filter parameters and column titles, then walks the result set with a control
 * break on the entity id. Each entity block gets a header line, its detail rows and a subtotal
 * footer, and a grand-total footer closes the report. The resumido flag trims the query and drops
 * the balance and billed columns and totals throughout.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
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
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConsignacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Report builder whose single public method returns the finished output as a Remessa.
 */
public class ConsignacaoRelatorio extends AbstractRelatorio {

	/**
	 * Null dates, null entidade, or a null or empty filiais list each drop the matching filter. An
	 * UnicoMensagemUsuarioException is declared for callers to handle.
	 */
	public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dtInicio, LocalDate dtFim, List<Filial> filiais, Entidade entidade, boolean resumido) throws UnicoMensagemUsuarioException {
		// Main query: twelve plain columns first, then three aggregates, so each output row sums
		// its underlying rows.
		USelect us = new USelect(XorStringDecoderB.decode(""));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(Funcao.SUM, "", ""));
		us.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Correlated subquery whose result becomes an extra column of the main query. Two
		// conditions tie it to the outer row, and a third limits it to the NOTAFISCAL document
		// type.
		USelect us3 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		us3.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us3.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us3.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		us3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		us3.add(new Condicao(XorStringDecoderB.decode(""), Operador.REFERENCIA_EXTERNA_IGUAL, TipoDocumentoConsignacao.NOTAFISCAL.getId().intValue()));

		// Embeds the subquery as a column, after the aggregates, so it stays inside the same
		// SELECT list.
		us.add(new ColunaSQL(us3));

		us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Keeps a row when either of two columns holds the SAIDA CFOP type. The parentheses keep
		// the OU from mixing with the other conditions.
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoCfopConsignacao.SAIDA.getId().intValue()));
		us.add(new Condicao(OperadorLogico.OU));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoCfopConsignacao.SAIDA.getId().intValue()));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));

		us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Only the NFE_AUTORIZADA and NORMAL note statuses count.
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId()));
		// The summary mode adds a clause keeping only rows whose field is 0 or NULL, so both a
		// missing value and an explicit zero pass.
		if (resumido) {
			us.add(new Condicao(OperadorLogico.E));
			us.add(new Condicao(Separador.ABRE_PARENTESIS));
			us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0l));
			us.add(new Condicao(OperadorLogico.OU));
			us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			us.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		// Thirteen grouping entries follow, for the non-aggregated part of the SELECT list.
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));
		us.add(new Agrupamento(XorStringDecoderB.decode("")));

		// The entity break in the print loop needs all rows of one entity to arrive together. It
		// relies on this ordering for that.
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));

		// Both date bounds are inclusive, so a range from 1 to 31 keeps rows dated on the 1st and
		// on the 31st.
		if (dtInicio != null) {
			us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtInicio));
		}
		if (dtFim != null) {
			us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtFim));
		}
		if (entidade != null) {
			us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
		}
		// The list becomes a Filial array, typed as AbstractPojo[], for an IN-style filter.
		if (!Util.listNullOrEmpty(filiais)) {
			us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[] {})));
		}

		// The query runs once here, and the loop below reads it with next().
		Sql sql = new Sql(us);
		sql.executaQuery();

		int[] colunas = {};
		if (!resumido) {
			colunas = new int[] {};
		}

		UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), colunas);
		viewer.inicioRelatorio();

		imprimirParametroFilias(viewer, filiais);

		// The period is always written, even when both dates are null, while the entity and
		// summary lines appear only when they apply.
		viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dtInicio, dtFim));
		if (entidade != null) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), entidade.toString());
		}
		if (resumido) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), EnumSimNao.SIM.getDescricao());
		}

		// The first five titles pass false and the rest pass true. Without resumido, two extra
		// titles match the balance and billed columns written per row.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		if (!resumido) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		}
		viewer.fimTitulo();

		// The T variables hold the current entity's running totals, and the Geral variables hold
		// the whole report's totals. entidadeAtual stays null until the first row.
		Long entidadeAtual = null;
		BigDecimal qtdeT = BigDecimal.ZERO;
		BigDecimal valorT = BigDecimal.ZERO;
		BigDecimal saldoT = BigDecimal.ZERO;
		BigDecimal faturadoT = BigDecimal.ZERO;
		BigDecimal valorGeral = BigDecimal.ZERO;
		BigDecimal saldoGeral = BigDecimal.ZERO;
		BigDecimal faturadoGeral = BigDecimal.ZERO;

		while (sql.next()) {
			// Mudou a entidade: fecha o total da anterior e abre o cabeçalho da nova
			if (entidadeAtual == null || sql.getLong(XorStringDecoderB.decode("")).compareTo(entidadeAtual) != 0) {
				// Skipped on the first row, since no entity block is open yet. Otherwise the
				// closing entity's totals are added to the Geral totals, its footer is written,
				// and the per-entity totals are reset.
				if (entidadeAtual != null) {
					valorGeral = valorGeral.add(valorT);
					saldoGeral = saldoGeral.add(saldoT);
					faturadoGeral = faturadoGeral.add(faturadoT);
					viewer.inicioRodape();
					viewer.escreveRodape(4, XorStringDecoderB.decode(""));
					viewer.escreveRodape(9, valorT, 2);
					if (!resumido) {
						viewer.escreveRodape(10, saldoT, 2);
						viewer.escreveRodape(11, faturadoT, 2);
					}
					viewer.fimRodape();
					qtdeT = BigDecimal.ZERO;
					valorT = BigDecimal.ZERO;
					saldoT = BigDecimal.ZERO;
					faturadoT = BigDecimal.ZERO;
				}

				// Blank line, then a header with the entity found by id through EntidadeRN. This
				// costs one lookup per entity block, not one per row.
				viewer.inicioLinha();
				viewer.saltaLinha();
				viewer.escreveTexto(XorStringDecoderB.decode("") + EntidadeRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode(""))).toString());
				viewer.fimLinha();
				// Saved only after the header, so the next row with the same id skips this block.
				entidadeAtual = sql.getLong(XorStringDecoderB.decode(""));
			}

			viewer.inicioLinha();
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(Util.formataDataHora(sql.getDate(XorStringDecoderB.decode("")), ""));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

			viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
			// The quantity is formatted as text, with a mask taken from an integer column of the
			// same row.
			viewer.escreveColuna(Util.bigDecimal2String(sql.getBigDecimal(""), Util.getMascaraQuantidade(sql.getInt(XorStringDecoderB.decode("")))), true);
			BigDecimal qtde = sql.getBigDecimal(XorStringDecoderB.decode(""));
			viewer.escreveColuna(qtde, 2);
			// Balance and billed values are computed and written only in the detailed mode,
			// matching the extra titles.
			if (!resumido) {
				BigDecimal faturado = BigDecimal.ZERO;
				BigDecimal saldo = BigDecimal.ZERO;
				// When the id read here is null or zero, both values stay zero, so saldo is 0 and
				// not qtde. Otherwise, with qtde 100.00 and faturado 30.00, saldo is 70.00.
				if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
					faturado = sql.getBigDecimal(XorStringDecoderB.decode(""));
					saldo = qtde.subtract(faturado);
				}
				viewer.escreveColuna(saldo, 2);
				viewer.escreveColuna(faturado, 2);

				// Balance and billed accumulate only in the detailed mode, so their totals stay
				// zero in the summary mode.
				saldoT = saldoT.add(saldo);
				faturadoT = faturadoT.add(faturado);
			}
			viewer.fimLinha();

			qtdeT = qtdeT.add(sql.getBigDecimal(""));
			// The value printed from qtde is what feeds valorT, and so the value subtotal and
			// grand total.
			valorT = valorT.add(qtde);
		}

		// Closed before footers are written, since nothing more is read from the result set.
		sql.close();

		// The last entity block has no following break to close it, so its footer and its share of
		// the Geral totals are written here. This only runs when at least one row was read.
		if (entidadeAtual != null) {
			valorGeral = valorGeral.add(valorT);
			saldoGeral = saldoGeral.add(saldoT);
			faturadoGeral = faturadoGeral.add(faturadoT);
			viewer.inicioRodape();
			viewer.escreveRodape(4, XorStringDecoderB.decode(""));
			viewer.escreveRodape(9, valorT, 2);
			if (!resumido) {
				viewer.escreveRodape(10, saldoT, 2);
				viewer.escreveRodape(11, faturadoT, 2);
			}
			viewer.fimRodape();

			viewer.saltaLinha();
		}

		// The grand total is written even with no rows, showing zeros.
		viewer.inicioRodape();
		viewer.escreveRodape(1, XorStringDecoderB.decode(""));
		viewer.escreveRodape(8, valorGeral, 2);
		if (!resumido) {
			viewer.escreveRodape(9, saldoGeral, 2);
			viewer.escreveRodape(10, faturadoGeral, 2);
		}
		viewer.fimRodape();

		viewer.fimRelatorio();

		// The report must be ended with fimRelatorio before its Remessa is read.
		return viewer.getRemessa();
	}

}
