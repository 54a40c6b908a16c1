/*
 * Builds a report of NFC-e records for the session's filial and returns it as a Remessa.
 * getRelatorio opens a UViewer, writes a four-line title and then four sections, each filled by
 * escreveRelatorio from a USelect built for that section. getSqlContigencia and
 * getSqlProblemasAutorizacao both use getSqlOperacao and differ only in the two StatusNfce ids
 * they pass. getSqlInutilizacao and getSqlCancelamento repeat the same filial and field filters
 * but add no status filter.
 */
package br.telnerio.commons.modulo.pdv.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import unnamed.XorStringDecoderB;

/**
 * Report class whose single public entry point, getRelatorio, takes the user's Sessao; each query
 * builder reads the filial code from that Sessao.
 */
public class PendenciaNfceRelatorioExcecoes extends AbstractRelatorio {
	/**
	 * The viewer calls follow a fixed order: inicioRelatorio, the title block closed by fimTitulo,
	 * the four sections, and finally fimRelatorio before the Remessa is read back from the viewer.
	 */
	public Remessa getRelatorio(Sessao sessao) throws UnicoMensagemUsuarioException {
		UViewer viewer;
		viewer = new UViewer(new SaidaRelatorio(3, ""), XorStringDecoderB.decode(""), new int[] {});
		viewer.inicioRelatorio();
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		// Sections are written in call order: contingency, authorization problems,
		// getSqlInutilizacao and then getSqlCancelamento. Each section gets its own freshly built
		// query.
		escreveRelatorio(XorStringDecoderB.decode(""), viewer, getSqlContigencia(sessao));
		escreveRelatorio(XorStringDecoderB.decode(""), viewer, getSqlProblemasAutorizacao(sessao));
		escreveRelatorio(XorStringDecoderB.decode(""), viewer, getSqlInutilizacao(sessao));
		escreveRelatorio(XorStringDecoderB.decode(""), viewer, getSqlCancelamento(sessao));

		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	/**
	 * Escreve uma secao do relatorio com as linhas retornadas pela consulta,
	 * seguidas das linhas de motivo de cada registro.
	 */
	private void escreveRelatorio(String text, UViewer viewer, USelect uSelect) {
		// Each section header is a blank line, the section text and one more text line, all
		// written before any rows.
		viewer.saltaLinha();
		viewer.escreveTexto(text);
		viewer.escreveTexto(XorStringDecoderB.decode(""));

		// executaQuery must run before the next loop reads rows, which arrive in the order set by
		// the query's Ordem entries.
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {

			// Each record becomes one line of four columns: two strings, a date and another
			// string.
			viewer.inicioLinha();
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getDate(""));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.fimLinha();

			// The text field is split on CRLF, and each piece is written as its own text line
			// under the record. For example, "A\r\nB" writes "A" and "B". Java's split drops
			// trailing empty pieces, so "A\r\n" writes only "A".
			for (String sMotivo : sql.getString(XorStringDecoderB.decode("")).split("\r\n")) {
				viewer.escreveTexto(sMotivo);
			}
			// The blank line separates one record's block from the next.
			viewer.saltaLinha();
		}
		sql.close();
	}

	/**
	 * Selects records whose status is EMITIDA_EM_CONTIGENCIA or CONTIGENCIA_REJEITADA.
	 */
	private USelect getSqlContigencia(Sessao sessao) {
		return getSqlOperacao(sessao, StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId());
	}

	/**
	 * Selects records whose status is PROBLEMAS_NA_AUTORIZACAO or PROBLEMAS_NA_CONSULTA.
	 */
	private USelect getSqlProblemasAutorizacao(Sessao sessao) {
		return getSqlOperacao(sessao, StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(), StatusNfce.PROBLEMAS_NA_CONSULTA.getId());
	}

	/**
	 * Shared builder for status-filtered sections. The varargs ids arrive as one Integer array,
	 * which goes straight into the CONTIDO_EM condition, so a row matches if its status equals any
	 * of the given ids. Both current callers pass exactly two ids.
	 */
	private USelect getSqlOperacao(Sessao sessao, Integer... status) {
		USelect us = new USelect(XorStringDecoderB.decode(""));

		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Restricts rows to the filial code of the current session.
		us.add(new Condicao("", Operador.IGUAL, sessao.getCodigoFilial()));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));

		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		// This condition is the only thing that makes the contingency query differ from the
		// authorization-problems query.
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, status));
		us.add(new Ordem(""));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		return us;
	}

	/**
	 * Same column, filial and field-filter pattern as getSqlOperacao, but without the status
	 * condition and without the three-argument Referencia.
	 */
	private USelect getSqlInutilizacao(Sessao sessao) {
		USelect us = new USelect(XorStringDecoderB.decode(""));

		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode("")));

		us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new Condicao("", Operador.IGUAL, sessao.getCodigoFilial()));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));

		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		us.add(new Ordem(""));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		return us;
	}

	/**
	 * Like getSqlInutilizacao, except that two ColunaSQL entries take a two-element String array
	 * as their third argument instead of a single string.
	 */
	private USelect getSqlCancelamento(Sessao sessao) {
		USelect us = new USelect(XorStringDecoderB.decode(""));

		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode("")));

		us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		us.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		// Same filial restriction as the other builders, taken from the session passed to
		// getRelatorio.
		us.add(new Condicao("", Operador.IGUAL, sessao.getCodigoFilial()));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));

		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		us.add(new Ordem(""));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		return us;
	}
}
