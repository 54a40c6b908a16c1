/*
 * Builds a report of NFC-e rejections for the session's branch. A query selects notes whose status
 * is contingency emission, contingency rejected, rejected or authorization problems. Each row
 * becomes a report line followed by its rejection message split into text lines. getRelatorio
 * takes the session from Contexto, writes five column titles, runs the query from getSqlRejeicoes
 * and returns the UViewer remessa.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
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
 * Rejeições das NFC-e pendentes da filial da sessão (emitidas em contingência, contingência rejeitada, rejeitadas e com
 * problemas na autorização): cada nota com as rejeições que a SEFAZ devolveu nas transmissões.
 */
public class RejeicoesNfceRelatorio extends AbstractRelatorio {

	public Remessa getRelatorio() throws UnicoMensagemUsuarioException {
		Sessao sessao = Contexto.getInstance().getSessao();

		// The output is built here with a fixed SaidaRelatorio instead of one passed in by the
		// caller.
		UViewer viewer = new UViewer(new SaidaRelatorio(3, ""), XorStringDecoderB.decode(""), new int[] {});
		viewer.inicioRelatorio();
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		Sql sql = new Sql(getSqlRejeicoes(sessao));
		sql.executaQuery();
		while (sql.next()) {
			viewer.inicioLinha();
			// The five columns written per row must stay in the same order as the five titles
			// above.
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.fimLinha();

			// A null message adds no text lines; otherwise each CRLF-separated piece becomes its
			// own line, so a message with only LF breaks stays a single line.
			String mensagem = sql.getString(XorStringDecoderB.decode(""));
			if (mensagem != null) {
				for (String linha : mensagem.split("\r\n")) {
					viewer.escreveTexto(linha);
				}
			}
			// Separates one note's block from the next.
			viewer.saltaLinha();
		}
		sql.close();

		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	private USelect getSqlRejeicoes(Sessao sessao) {
		USelect us = new USelect(XorStringDecoderB.decode(""));

		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Restricts rows to the branch of the current session.
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		// Status ids come from the StatusNfce constants rather than literal numbers, so the filter
		// follows those constants' ids.
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				new Integer[] {StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId(),
						StatusNfce.REJEITADA.getId(), StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId()}));
		// Two ordering columns: rows are sorted by the first and ties are broken by the second.
		us.add(new Ordem(XorStringDecoderB.decode("")));
		us.add(new Ordem(XorStringDecoderB.decode("")));
		return us;
	}
}
