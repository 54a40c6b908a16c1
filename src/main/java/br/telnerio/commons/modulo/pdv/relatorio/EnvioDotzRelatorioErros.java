/*
 * Builds a printable report of the Dotz send records whose status is exception or error, limited
 * to the session's branch. getRelatorio lays out a five-title header and runs the query that
 * getSql assembles. Each result row becomes a five-column table line followed by free text. The
 * finished report is returned as the viewer's Remessa.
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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioDotz;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import unnamed.XorStringDecoderB;

public class EnvioDotzRelatorioErros extends AbstractRelatorio {

    /**
     * Runs the whole report in order: header, query, one block per row, then the report end.
     */
    public Remessa getRelatorio(Sessao sessao) throws UnicoMensagemUsuarioException {

        UViewer v = new UViewer(new SaidaRelatorio(3, ""),
                XorStringDecoderB.decryptWithFixedKey(""), new int[0]);

        v.inicioRelatorio();
        // The five titles map by position to the five columns written for each row, so adding or
        // moving a column means changing both places.
        v.inicioTitulo();
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo("", false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.fimTitulo();

        // The select from getSql is wrapped and executed here, and the loop below reads it row by
        // row until next() returns false.
        Sql sql = new Sql(getSql(sessao));
        sql.executaQuery();

        while (sql.next()) {

            v.inicioLinha();
            v.escreveColuna(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            v.escreveColuna(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            v.escreveColuna(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            v.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            v.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            v.fimLinha();

            // The description is read after fimLinha, so it prints as text under its row rather
            // than as a sixth column.
            String descricao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

            // When the description is null or empty, another string column of the row is printed
            // in its place.
            if (Util.stringNullOrEmpty(descricao)) {
                v.escreveTexto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            } else {
                // each line of the stored text is written separately
                String[] linhas = descricao.split("\r\n");
                // Only CRLF splits the text: "a\r\nb" gives two calls, "a" then "b", while text
                // without CRLF prints as a single line.
                for (int i = 0; i < linhas.length; i++) {
                    v.escreveTexto(linhas[i]);
                }
            }
            // saltaLinha adds a break after each record's text, keeping one record apart from the
            // next.
            v.saltaLinha();
        }

        // The query is closed before the report is ended; with no matching rows, only the header
        // is printed.
        sql.close();

        v.fimRelatorio();

        return v.getRemessa();
    }

    /**
     * Assembles the query with two references, four plain columns and four three-part columns.
     */
    private USelect getSql(Sessao sessao) {

        USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // CONTIDO_EM with two status ids keeps only rows whose status is EXCECAO or ERRO.
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusEnvioDotz.EXCECAO.getId(), StatusEnvioDotz.ERRO.getId()));
        // Rows are restricted to the branch id of the given session.
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getIdFilial()));
        // Two sort keys are added, and they are applied in the order they are added.
        uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return uselect;
    }
}
