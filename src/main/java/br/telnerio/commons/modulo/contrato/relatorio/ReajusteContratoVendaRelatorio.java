/*
 * Builds the readjustment report. A single USelect with seven columns, optional filters and two
 * sort keys feeds a UViewer page whose seven titles match the seven values written per row. Rows
 * are streamed from Sql while the old and new values are summed. The footer is written only after
 * the loop, so the totals cover every printed row. The result is the Remessa taken from the
 * viewer.
 */
package br.telnerio.commons.modulo.contrato.relatorio;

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
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Reajustes dos itens dos contratos de venda no periodo: contrato, cliente, item, data do reajuste, percentual, valor
 * antigo e valor novo, filtrados pelo cliente e pelo tipo de contrato; no fim, os totais dos valores.
 */
public class ReajusteContratoVendaRelatorio extends AbstractRelatorio {

	public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal, Long idCliente, Long idTipoContrato)
			throws UnicoMensagemUsuarioException {
		USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Every filter is optional. Null dates drop that limit, and the date limits that remain
		// are inclusive. A null or zero client or contract type id adds no condition, so passing
		// all nulls leaves the rows unrestricted.
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		if (!Util.longNullOuZero(idCliente)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		}
		if (!Util.longNullOuZero(idTipoContrato)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoContrato));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		// The viewer calls follow one section order: report start, period parameter, titles, rows,
		// footer, then report end.
		UViewer uViewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
		uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uViewer.inicioRelatorio();
		uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		// The last three titles take true; they head the three values written with two decimals in
		// each row.
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.fimTitulo();

		BigDecimal totalAntigo = BigDecimal.ZERO;
		BigDecimal totalNovo = BigDecimal.ZERO;
		int quantidade = 0;
		Sql sql = new Sql(select);
		sql.executaQuery();
		try {
			while (sql.next()) {
				// The two values are read once per row, so the numbers printed are the same ones
				// added to the totals.
				BigDecimal valorAntigo = sql.getBigDecimal(XorStringDecoderB.decode(""));
				BigDecimal valorNovo = sql.getBigDecimal(XorStringDecoderB.decode(""));
				uViewer.inicioLinha();
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
				uViewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
				uViewer.escreveColuna(valorAntigo, 2);
				uViewer.escreveColuna(valorNovo, 2);
				uViewer.fimLinha();
				// Nulls count as zero in the totals. For example, old values 100, null and 50
				// total 150.
				totalAntigo = totalAntigo.add(valorAntigo == null ? BigDecimal.ZERO : valorAntigo);
				totalNovo = totalNovo.add(valorNovo == null ? BigDecimal.ZERO : valorNovo);
				quantidade++;
			}
		} finally {
			// close runs in finally, so the query is released even when writing a row throws.
			sql.close();
		}
		// An empty result throws UnicoMensagemUsuarioException after the titles were already
		// written, so no footer is written and no Remessa is returned.
		if (quantidade == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		uViewer.inicioRodape();
		uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
		// Footer positions 6 and 7 put the totals under the old value and new value columns, which
		// are the sixth and seventh columns.
		uViewer.escreveRodape(6, totalAntigo, 2);
		uViewer.escreveRodape(7, totalNovo, 2);
		uViewer.fimRodape();
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}
}
