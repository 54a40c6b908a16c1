/*
 * Builds the sales queries behind the cockpit widgets, each returning an Object[][] of two-element
 * rows. Every method follows the same path: it assembles a USelect with columns, references,
 * inclusive date conditions, grouping and ordering, executes it through Sql, and copies each row
 * into a list while iterating. It then closes the query and converts the list to an array.
 * buscarVendas and buscarTicketsMedio choose their first column from the enum they receive, and
 * buscarProdutosMaisVendidos runs a second lookup query per row to replace the product text.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.DadoHorizontalTicketMedio;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.DadoHorizontalVendas;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.DadoVerticalVendas;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class VendasDAO {

    /**
     * Returns at most limite rows, with limite passed to setLimit unchecked; each row holds the
     * product text and its summed quantity as a BigDecimal.
     */
    public static Object[][] buscarProdutosMaisVendidos( int limite, LocalDate dataInicial, LocalDate dataFinal ) {
        USelect uSelect = new USelect( XorStringDecoderA.decryptWithFixedKey( "" ) );

        uSelect.add( new ColunaSQL( XorStringDecoderA.decryptWithFixedKey( "" ) ) );
        uSelect.add( new ColunaSQL( Funcao.SUM, "", XorStringDecoderA.decryptWithFixedKey( "" ) ) );

        uSelect.add( new Referencia( XorStringDecoderA.decryptWithFixedKey( "" ) ) );

        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey( "" ), Operador.MAIOR_IGUAL_QUE, dataInicial ) );
        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey( "" ), Operador.MENOR_IGUAL_QUE, dataFinal ) );

        uSelect.add( new Agrupamento( XorStringDecoderA.decryptWithFixedKey( "" ) ) );
        uSelect.add( new Ordem( XorStringDecoderA.decryptWithFixedKey( "" ), true ) );

        uSelect.setLimit( limite );

        Sql sql = new Sql( uSelect ); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while ( sql.next() ) {
            String desc_produto = sql.getString( XorStringDecoderA.decryptWithFixedKey( "" ) );

            BigDecimal qde_vendida = sql.getBigDecimal( XorStringDecoderA.decryptWithFixedKey( "" ) );

            // A second query runs for every outer row while the outer Sql is still open, using
            // that row's text in an equality condition to look up a replacement value.
            USelect uSelectTmp = new USelect( XorStringDecoderA.decryptWithFixedKey( "" ) );

            uSelectTmp.add( new ColunaSQL( XorStringDecoderA.decryptWithFixedKey( "" ) ) );
            uSelectTmp.add( new Referencia( XorStringDecoderA.decryptWithFixedKey( "" ) ) );
            uSelectTmp.add( new Condicao( XorStringDecoderA.decryptWithFixedKey( "" ), Operador.IGUAL, desc_produto ) );

            Sql sqlTmp = new Sql( uSelectTmp ); sqlTmp.executaQuery();

            // Only the first matching row is read; if the lookup finds nothing, the text from the
            // outer query is kept as it is.
            if ( sqlTmp.next() ) {
                desc_produto = sqlTmp.getString( XorStringDecoderA.decryptWithFixedKey( "" ) );
            }

            // Closed before the next outer row is read, so at most one lookup query is open
            // alongside the outer one.
            sqlTmp.close();

            lista.add( new Object[] { desc_produto, qde_vendida } );
        }

        sql.close();

        Object[][] valores = new Object[lista.size()][2];

        return lista.toArray(valores);
    }

    /**
     * Returns one row per group, in the order set by the Ordem: an int key read with getInt and a
     * summed BigDecimal.
     */
    public static Object[][] buscarVendasPorHorario(LocalDate dataInicial, LocalDate dataFinal) {
        USelect uSelect = new USelect( XorStringDecoderA.decryptWithFixedKey( "" ));

        uSelect.add( new ColunaSQL( XorStringDecoderA.decryptWithFixedKey( "" ), XorStringDecoderA.decryptWithFixedKey( "" ) ) );
        uSelect.add( new ColunaSQL( Funcao.SUM, XorStringDecoderA.decryptWithFixedKey( "" ), XorStringDecoderA.decryptWithFixedKey( "" ) ) );

        uSelect.add( new Referencia( XorStringDecoderA.decryptWithFixedKey("") ) );

        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial ) );
        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal ) );

        uSelect.add( new Agrupamento( XorStringDecoderA.decryptWithFixedKey("") ) );

        uSelect.add( new Ordem( XorStringDecoderA.decryptWithFixedKey("") ) );

        Sql sql = new Sql( uSelect ); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while (sql.next()) {
            Object[] dados = new Object[2];

            // The grouped column must be readable as an int, since getInt is used; the value is
            // boxed to Integer in the row.
            dados[0] = sql.getInt( XorStringDecoderA.decryptWithFixedKey("") );
            dados[1] = sql.getBigDecimal( XorStringDecoderA.decryptWithFixedKey("") );

            lista.add(dados);
        } sql.close();

        Object[][] valores = new Object[lista.size()][2];

        return lista.toArray(valores);
    }

    /**
     * Builds a grouped series whose key column depends on dadoHorizontal and whose value column
     * depends on dadoVertical, then reads each row as an int key and a BigDecimal value.
     */
    public static Object[][] buscarVendas( LocalDate dataInicial, LocalDate dataFinal, DadoHorizontalVendas dadoHorizontal, DadoVerticalVendas dadoVertical ) {
        ColunaSQL colunaInicial;
        // dadoHorizontal must not be null, because a switch on a null enum throws
        // NullPointerException. DIA and MES each have their own column, and any other constant
        // falls to the default.
        switch (dadoHorizontal)  {
        case DIA :
            colunaInicial = new ColunaSQL( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") );
            break;
        case MES :
            colunaInicial = new ColunaSQL( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") );
            break;
        default :
            colunaInicial = new ColunaSQL( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") );
        }

        ColunaSQL colunaFinal;
        // QUANTIDADE counts rows with COUNT, while VALOR and every other constant sum a column
        // with SUM, so the second value is either a count or a total. dadoVertical must not be
        // null either.
        switch (dadoVertical)  {
        case QUANTIDADE :
            colunaFinal = new ColunaSQL( Funcao.COUNT,"",  XorStringDecoderA.decryptWithFixedKey("") );
            break;
        case VALOR :
            colunaFinal = new ColunaSQL( Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey("") );
            break;
        default :
            colunaFinal = new ColunaSQL( Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey("") );
        }

        USelect uSelect = new USelect( XorStringDecoderA.decryptWithFixedKey("") );
        uSelect.add( colunaInicial );
        uSelect.add( colunaFinal );
        uSelect.add( new Referencia( XorStringDecoderA.decryptWithFixedKey("") ) );

        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial ) );
        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal ) );

        uSelect.add( new Agrupamento( XorStringDecoderA.decryptWithFixedKey("") ) );

        uSelect.add( new Ordem( XorStringDecoderA.decryptWithFixedKey("") ) );

        Sql sql = new Sql( uSelect ); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while (sql.next()) {
            Object[] dados = new Object[2];

            // Every branch is read the same way, so the chosen key column must give an int and the
            // COUNT or SUM result a BigDecimal.
            dados[0] = sql.getInt( XorStringDecoderA.decryptWithFixedKey("") );
            dados[1] = sql.getBigDecimal( XorStringDecoderA.decryptWithFixedKey("") );

            lista.add(dados);
        } sql.close();

        Object[][] valores = new Object[lista.size()][2];

        return lista.toArray(valores);
    }

    /**
     * Returns one row per period chosen by dadoHorizontal, holding an int read from the result and
     * an average computed in Java from two result columns instead of in the query.
     */
    public static Object[][] buscarTicketsMedio( LocalDate dataInicial, LocalDate dataFinal, DadoHorizontalTicketMedio dadoHorizontal ) {
        ColunaSQL colunaInicial;
        switch (dadoHorizontal)  {
        case DIA :
            colunaInicial = new ColunaSQL( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") );
            break;
        case MES :
            colunaInicial = new ColunaSQL( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") );
            break;
        default :
            colunaInicial = new ColunaSQL( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") );
        }

        USelect uSelect = new USelect( XorStringDecoderA.decryptWithFixedKey("") );
        uSelect.add( colunaInicial );

        // A COUNT column and a SUM column are both selected so that the per-row average can be
        // computed below.
        uSelect.add( new ColunaSQL( Funcao.COUNT, "", XorStringDecoderA.decryptWithFixedKey("") ) );
        uSelect.add( new ColunaSQL( Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey("") ) );

        uSelect.add( new Referencia( XorStringDecoderA.decryptWithFixedKey("") ) );

        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial ) );
        uSelect.add( new Condicao( XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal ) );

        uSelect.add( new Agrupamento( XorStringDecoderA.decryptWithFixedKey("") ) );

        uSelect.add( new Ordem( XorStringDecoderA.decryptWithFixedKey("") ) );

        Sql sql = new Sql( uSelect ); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while (sql.next()) {
            Object[] dados = new Object[2];

            int qde_vendas = sql.getInt( XorStringDecoderA.decryptWithFixedKey("") );
            // BigDecimal.divide with a RoundingMode keeps the dividend's scale and rounds half to
            // even: 100.00 over 3 gives 33.33, and 0.25 over 2 gives 0.12, not 0.13. A zero
            // divisor throws ArithmeticException.
            BigDecimal ticketMedio = sql.getBigDecimal( XorStringDecoderA.decryptWithFixedKey("") ).divide( sql.getBigDecimal( XorStringDecoderA.decryptWithFixedKey("") ), RoundingMode.HALF_EVEN );

            dados[0] = qde_vendas;
            dados[1] = ticketMedio;

            lista.add(dados);
        } sql.close();

        // As in the other methods, toArray fills and returns this exactly sized array, and an
        // empty result gives a zero-length array.
        Object[][] valores = new Object[lista.size()][2];

        return lista.toArray(valores);
    }
}
