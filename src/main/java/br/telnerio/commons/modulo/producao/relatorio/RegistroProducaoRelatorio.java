/*
 * Builds one query over production records from optional filters, writes the filter header and a
 * seven-column title, then streams each result row into the report while counting rows and summing
 * quantity and cost. With imprimirInsumos set, a second query per record lists its inputs right
 * under it, so that query runs while the main cursor is still open. An empty result throws a user
 * message after the cursor is closed. Otherwise a footer with the count and totals ends the
 * report. Cost cells stay blank unless imprimirCusto is set.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

/**
 * Registros de producao: cada registro com o produto produzido, a quantidade e (opcional) o custo; com imprimirInsumos,
 * os insumos consumidos abaixo de cada registro. Filtra por filiais, produto, grupo do produto, insumo, periodo do
 * registro e periodo da producao.
 */
public class RegistroProducaoRelatorio extends AbstractRelatorio {

	/**
	 * Every filter is optional: a null argument, an empty branch list or a zero hierarchy id adds
	 * no condition, so all-null arguments list every record. Throws UnicoMensagemUsuarioException
	 * when nothing matches.
	 */
	public Remessa getRelatorio(SaidaRelatorio saidaRelatorio,
								List<Filial> filiais,
								Produto produto,
								boolean imprimirInsumos,
								boolean imprimirCusto,
								LocalDateTime dataInicio,
								LocalDateTime dataFim,
								LocalDateTime dataProducaoInicio,
								LocalDateTime dataProducaoFim,
								Long idHierarquia,
								Produto insumo) throws UnicoMensagemUsuarioException {

		// Nine columns are selected. The row loop below reads them back by column name, so a
		// renamed column must be changed in both places.
		USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		if (!Util.listNullOrEmpty(filiais)) {
			// The branch list becomes an array of pojos for a CONTIDO_EM condition.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
		}
		if (Objects.nonNull(produto)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
		}
		if (!Util.longNullOuZero(idHierarquia)) {
			// The group condition receives every hierarchy returned by buscarHierarquiasFilhas for
			// the chosen id.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquia).toArray(new HierarquiaGrupoProduto[0])));
		}
		// Each bound is inclusive and applied on its own, so giving only a start or only an end
		// leaves the period open on the other side.
		if (Objects.nonNull(dataInicio)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (Objects.nonNull(dataFim)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}
		if (Objects.nonNull(dataProducaoInicio)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataProducaoInicio));
		}
		if (Objects.nonNull(dataProducaoFim)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataProducaoFim));
		}
		// The input filter tests the record key against a subselect on the input id. Used as a
		// CONTIDO_EM condition, it keeps a record once however many of its rows match.
		if (Objects.nonNull(insumo)) {
			USelect subselectInsumo = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subselectInsumo.add(new ColunaSQL(XorStringDecoderB.decode("")));
			subselectInsumo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, insumo.getId()));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, subselectInsumo));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
		uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uViewer.inicioRelatorio();
		// The header echoes only the filters that were actually given.
		imprimirParametroFilias(uViewer, filiais);
		if (Objects.nonNull(produto)) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
		}
		imprimirParametroGrupoProduto(uViewer, idHierarquia);
		if (Objects.nonNull(insumo)) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), insumo.getCodigo() + XorStringDecoderB.decode("") + insumo.getNome());
		}
		// The period line appears when either end is set; getDataHoraPeriodo then receives the
		// missing end as null.
		if (dataInicio != null || dataFim != null) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataHoraPeriodo(dataInicio, dataFim));
		}
		if (dataProducaoInicio != null || dataProducaoFim != null) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataHoraPeriodo(dataProducaoInicio, dataProducaoFim));
		}

		// Seven headings for the seven cells written per row. Only the cost heading's flag depends
		// on imprimirCusto.
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), imprimirCusto);
		uViewer.fimTitulo();

		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal totalQuantidade = BigDecimal.ZERO;
		BigDecimal totalCusto = BigDecimal.ZERO;
		int registros = 0;
		try {
			while (sql.next()) {
				registros++;
				// Decimal places come per row from the query, so each quantity prints with its own
				// precision, while the footer total is written without a scale.
				int casasDecimais = sql.getInt(XorStringDecoderB.decode(""));
				// A null quantity or cost becomes zero, both in the cell and in the totals.
				BigDecimal quantidade = valorOuZero(sql.getBigDecimal(XorStringDecoderB.decode("")));
				BigDecimal custo = valorOuZero(sql.getBigDecimal(XorStringDecoderB.decode("")));
				uViewer.inicioLinha();
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getDateTime(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getDateTime(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(quantidade, casasDecimais);
				// escreveCusto always writes exactly one cell, blank when cost is off, so every
				// row keeps seven cells.
				escreveCusto(uViewer, custo, imprimirCusto);
				uViewer.fimLinha();
				totalQuantidade = totalQuantidade.add(quantidade);
				// Cost is summed even when it is not printed; the footer shows it only with
				// imprimirCusto.
				totalCusto = totalCusto.add(custo);
				if (imprimirInsumos) {
					// Input lines are written right after their record line and before the next
					// sql.next(), so they stay grouped under their record.
					imprimirInsumos(uViewer, sql.getLong(XorStringDecoderB.decode("")), imprimirCusto);
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if writing a row or the nested
			// input query throws.
			sql.close();
		}
		// The check comes after the loop, so the header and title have already been sent to
		// uViewer when the exception is thrown and no Remessa is returned.
		if (registros == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		uViewer.saltaLinha();
		uViewer.inicioRodape();
		// Footer cells are placed by column number: label in 1, record count in 5, quantity total
		// in 6 and cost total in 7, under the matching title columns.
		uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
		uViewer.escreveRodape(5, String.valueOf(registros));
		uViewer.escreveRodape(6, totalQuantidade);
		if (imprimirCusto) {
			uViewer.escreveRodape(7, totalCusto);
		}
		uViewer.fimRodape();
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	/** Insumos consumidos pelo registro de producao, em linhas recuadas abaixo do registro. */
	private void imprimirInsumos(UViewer uViewer, Long idRegistroProducao, boolean imprimirCusto) {
		// One query per production record, filtered by its id and run only when imprimirInsumos is
		// set.
		USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducao));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		try {
			while (sql.next()) {
				uViewer.inicioLinha();
				// Three blank cells shift the input's code, name, quantity and cost under columns
				// 4 to 7 of the record line, which indents each input under its record.
				uViewer.escreveColuna("");
				uViewer.escreveColuna("");
				uViewer.escreveColuna("");
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				// Unlike the record lines, this quantity is passed as read, with no zero default,
				// and is added to no total.
				uViewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
				BigDecimal custo = sql.getBigDecimal(XorStringDecoderB.decode(""));
				escreveCusto(uViewer, custo, imprimirCusto);
				uViewer.fimLinha();
			}
		} finally {
			sql.close();
		}
	}

	/**
	 * Writes the cost with two decimals, or an empty cell when cost is off or null. A null input
	 * cost therefore shows blank, while a record's cost was already turned into zero by
	 * valorOuZero.
	 */
	private static void escreveCusto(UViewer uViewer, BigDecimal custo, boolean imprimirCusto) {
		if (imprimirCusto && custo != null) {
			uViewer.escreveColuna(custo, 2);
		} else {
			uViewer.escreveColuna("");
		}
	}

	private static BigDecimal valorOuZero(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
