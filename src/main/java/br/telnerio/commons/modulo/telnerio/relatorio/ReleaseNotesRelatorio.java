/*
 * Builds the release notes report. A USelect is assembled from fixed columns, a fixed not-null
 * condition and the optional filters, then run through Sql. While it runs, UViewer writes the
 * header parameters, five titled columns, one line per row and a footer with the row count. Column
 * names, titles and messages all come from XorStringDecoderB.decode. The UViewer calls go in this
 * order: inicioRelatorio, parameters, title block, lines, footer, fimRelatorio. Only after that
 * does getRemessa hand back the finished output.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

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
import br.telnerio.commons.domain.pojo.crm.Build;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import unnamed.XorStringDecoderB;

/**
 * Notas de versao: os casos (tarefas) com as suas notas de versao, filtrados pelo status do caso, produto, build,
 * revisao e categoria; cada caso com o numero, o titulo, a build, a revisao e o texto das notas.
 */
public class ReleaseNotesRelatorio extends AbstractRelatorio {

    /**
     * Every filter is optional. A null status or build, a null or zero product or category id, or
     * a blank revision leaves that condition out. Passing nothing lists every case that meets the
     * fixed not-null condition.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, StatusCaso status, Long idProduto, Build build, String revisao,
            Long idCategoria) throws UnicoMensagemUsuarioException {
        USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // This condition is always present, so rows with a null in this column are never listed,
        // whatever the caller filters.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        if (status != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        }
        if (!Util.longNullOuZero(idProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        // The build filter needs both the object and a non-zero id, so a Build without an id adds
        // no condition.
        if (build != null && !Util.longNullOuZero(build.getId())) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, build.getId()));
        }
        if (!Util.stringNullOrEmpty(revisao)) {
            // The revision is trimmed before comparing, so spaces typed around it still match the
            // stored value.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, revisao.trim()));
        }
        if (!Util.longNullOuZero(idCategoria)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCategoria));
        }
        // Two sort keys, applied in the order they are added.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        UViewer uViewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
        uViewer.inicioRelatorio();
        // Only status, build and revision are echoed as report parameters. Product and category
        // narrow the query without being printed.
        if (status != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), status.getDescricao());
        }
        if (build != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), build.getDescricao());
        }
        if (!Util.stringNullOrEmpty(revisao)) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), revisao.trim());
        }

        // Five titles, matching the five escreveColuna calls made for each row below.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.fimTitulo();

        int quantidade = 0;
        Sql sql = new Sql(select);
        // The query runs before the try. The finally closes it whether writing the rows succeeds
        // or throws.
        sql.executaQuery();
        try {
            while (sql.next()) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(String.valueOf(sql.getLong(XorStringDecoderB.decode(""))));
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")), true);
                uViewer.fimLinha();
                quantidade++;
            }
        } finally {
            sql.close();
        }
        // With no rows the report is abandoned with a user message instead of returning an empty
        // document, so the footer and fimRelatorio are never written.
        if (quantidade == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
        // The footer shows the number of lines written; for example, three matching cases print 3.
        uViewer.escreveRodape(2, quantidade);
        uViewer.fimRodape();
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }
}
