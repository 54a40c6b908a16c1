/*
 * Produces the report of daily closing records over a date range for the chosen branches.
 * getRelatorio checks the branch list, fills open dates, prints the parameters and eight column
 * titles, and writes one line per query row while summing the net and cancelled amounts. It ends
 * with a totals line. getSelect builds the query, filtered by branch ids and by the date range.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Fechamentos diários enviados à Scanntech no período, por filial e PDV: quantidades e totais de movimentos e de
 * cancelamentos e a situação do envio.
 */
public class RelatorioScanntech extends AbstractRelatorio {

	public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais)
			throws UnicoMensagemUsuarioException {
		// A null or empty branch list stops the report with a user message before any output is
		// produced.
		if (Util.listNullOrEmpty(filiais)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// Open ends are replaced by extreme fixed bounds, so a null date means no limit on that
		// side and the ENTRE condition still receives two values.
		LocalDate inicio = dataInicial != null ? dataInicial : DataHoraFactory.of(1753, 1, 1);
		LocalDate fim = dataFinal != null ? dataFinal : DataHoraFactory.of(9999, 12, 31);

		UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
		viewer.inicioRelatorio();
		imprimirParametroFilias(viewer, filiais);
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + getDataPeriodo(inicio, fim));

		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		// BigDecimal is immutable, so each add below must be reassigned to the running total.
		BigDecimal totalLiquido = BigDecimal.ZERO;
		BigDecimal totalCancelado = BigDecimal.ZERO;
		Sql sql = new Sql(getSelect(inicio, fim, filiais));
		sql.executaQuery();
		while (sql.next()) {
			// Both amounts are read with scale 2; either may be null, and a null counts as zero in
			// the totals.
			BigDecimal liquido = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
			BigDecimal cancelado = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
			viewer.inicioLinha();
			// The eight columns written per row must match the order of the eight titles above.
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getInt(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getInt(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getInt(XorStringDecoderB.decode("")));
			viewer.escreveColuna(liquido);
			viewer.escreveColuna(cancelado);
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.fimLinha();
			// Example: rows with net 10.00, null and 5.50 give a total of 15.50.
			totalLiquido = totalLiquido.add(liquido != null ? liquido : BigDecimal.ZERO);
			totalCancelado = totalCancelado.add(cancelado != null ? cancelado : BigDecimal.ZERO);
		}
		sql.close();

		// Totals line: a label in the first column, blanks to keep alignment, and the sums under
		// the net and cancelled columns.
		viewer.inicioLinha();
		viewer.escreveColuna(XorStringDecoderB.decode(""));
		viewer.escreveColuna("");
		viewer.escreveColuna("");
		viewer.escreveColuna("");
		viewer.escreveColuna("");
		viewer.escreveColuna(totalLiquido);
		viewer.escreveColuna(totalCancelado);
		viewer.escreveColuna("");
		viewer.fimLinha();

		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	private USelect getSelect(LocalDate inicio, LocalDate fim, List<Filial> filiais) {
		USelect us = new USelect(XorStringDecoderB.decode(""));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Branch ids go in as an Object array; the emptiness check in getRelatorio keeps this IN
		// list from being empty.
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.stream().map(Filial::getId).toArray()));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, inicio, fim));
		// Three ordering keys, applied in the order added.
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		return us;
	}
}
