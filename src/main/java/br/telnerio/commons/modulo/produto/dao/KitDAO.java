/*
 * Looks up kit relations in the table given by getTabela(), building each query with the USelect
 * builder and reading rows through Sql. One lookup turns a list of child product codes into their
 * parent kits, each as one joined string. Another lists parent kits of a single product, filtered
 * on a flag column. The third loads component products of kits, then runs one extra query per row
 * to add cost, average cost and price before converting the rows to ProdutoREST. Each method
 * builds its query, executes it, reads the rows in order and closes the result before returning.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.KitCommonDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorProdutoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Relies on the inherited getTabela() for the base table and on transformarSqlParaListaMap for
 * turning a query into row maps.
 */
public class KitDAO extends KitCommonDAO
{
    /**
     * Returns one string per distinct pair of the two selected columns for rows whose filter
     * column is in the given child codes. A null list fails at toArray with a NullPointerException
     * before any query runs.
     */
    public List<String> buscarCodigoProdutoKitPai(List<Long> codigoProdutoListFilho)
    {
        USelect sql = new USelect(getTabela());
        // Distinct keeps a parent that matches several children from being returned once per
        // child.
        sql.setDistinct(true);
        sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new Referencia(XorStringDecoderB.decode("")));

        // toArray with a zero-length array lets the list allocate a correctly sized Long array, so
        // every child code is passed to the IN test.
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigoProdutoListFilho.toArray(new Long[] {})));

        List<String> listaCodigoPai = new ArrayList<>();
        // executaQuery must run before next() is called on the wrapper.
        Sql rs = new Sql(sql);
        rs.executaQuery();
        while (rs.next())
        {
            // Builds first value, fixed separator, second value; for example 10 and 3 give "10",
            // the separator, then "3". Inserting at index 0 of an empty builder acts like append.
            // A null column value is written as the text "null" by StringBuilder.
            listaCodigoPai.add(new StringBuilder().insert(0, rs.getString(XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).append(rs.getString(XorStringDecoderB.decode(""))).toString());
        }
        // Reached only after the loop has drained every row.
        rs.close();

        return listaCodigoPai;
    }

    /**
     * Returns the Long values of one column for rows tied to the given product whose flag is
     * either absent or anything other than EnumSimNao.SIM.
     */
    public List<Long> buscarKitsPaiParaAtualizarPreco(Long codigoProduto)
    {
        USelect sql = new USelect(getTabela());
        sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new Referencia(XorStringDecoderB.decode("")));

        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoProduto));
        sql.add(new Condicao(OperadorLogico.E));
        // The parentheses keep the OR inside the flag test; without them AND binds first, and any
        // row with a null flag would match regardless of product code.
        sql.add(new Condicao(Separador.ABRE_PARENTESIS));
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        sql.add(new Condicao(OperadorLogico.OU));
        // The SIM id is passed as an int, so the comparison is made against an integer value.
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        sql.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql rs = new Sql(sql);
        rs.executaQuery();

        List<Long> listaKitPai = new ArrayList<>();

        while (rs.next())
        {
            // Rows are added in the order the query returns them; no de-duplication is done here.
            listaKitPai.add(rs.getLong(XorStringDecoderB.decode("")));
        }
        rs.close();

        return listaKitPai;
    }

    /**
     * Loads the component products of the given kit codes, enriches each row with cost data for
     * empresaId, and converts the rows to REST objects.
     */
    public List<ProdutoREST> buscarProdutoComponenteList(List<Long> codigoProdutoList, Long empresaId)
    {

        USelect sql = new USelect(getTabela());

        sql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // This column is built from an array of two names rather than a single name.
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Coalesce yields its first non-null argument, so the column takes the second expression
        // only when the first is null.
        sql.add(new ColunaSQL(new Coalesce(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Groups the two zero tests so that either one matching counts as a single term next to
        // the filters added below.
        sql.add(new Condicao(Separador.ABRE_PARENTESIS));
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        sql.add(new Condicao(OperadorLogico.OU));
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        sql.add(new Condicao(Separador.FECHA_PARENTESIS));

        sql.add(new Referencia(XorStringDecoderB.decode("")));
        // The array is sized exactly to the list, so no resizing happens inside toArray.
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigoProdutoList.toArray(new Long[codigoProdutoList.size()])));
        // The inherited mapping keeps rows in this order, so the REST list follows it.
        sql.add(new Ordem(XorStringDecoderB.decode(""), true));

        // Runs the main query and holds every row as a mutable map, which the loop below fills in
        // place.
        List<MapResultSet> produtos = transformarSqlParaListaMap(sql);

        // completa cada componente com custo, custo médio e preço
        for (MapResultSet mapa : produtos)
        {
            // A new query is built for each component, so n components cost n + 1 round trips in
            // total.
            USelect sqlComp = new USelect(XorStringDecoderB.decode(""));
            sqlComp.add(new Referencia(""));

            // ProdutoRN adds cost, average cost and price as subqueries scoped to empresaId; all
            // three go on the same sqlComp, so one row returns all three values.
            ProdutoRN.getInstance().addSubQueryCusto(sqlComp, empresaId, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
            ProdutoRN.getInstance().addSubQueryCustoMedio(sqlComp, empresaId, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
            ProdutoRN.getInstance().addSubQueryPreco(sqlComp, empresaId, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

            // Filters on the current row's product key, cast to Long; a map value of another type
            // throws ClassCastException.
            sqlComp.add(new Condicao("", Operador.IGUAL, (Long) mapa.get("")));

            Sql rsComp = new Sql(sqlComp);
            rsComp.executaQuery();

            // When the lookup finds no row, the three entries are not added and the map reaches
            // the converter without them.
            if (rsComp.next())
            {
                mapa.put(XorStringDecoderB.decode(""), rsComp.getBigDecimal(XorStringDecoderB.decode("")));
                mapa.put(XorStringDecoderB.decode(""), rsComp.getBigDecimal(XorStringDecoderB.decode("")));
                mapa.put(XorStringDecoderB.decode(""), rsComp.getBigDecimal(XorStringDecoderB.decode("")));
            }

            // Closing inside the loop releases each lookup before the next one is opened.
            rsComp.close();
        }

        // Conversion happens only after every map has been enriched, so each ProdutoREST sees the
        // added cost and price values.
        return ConversorProdutoREST.getProdutosREST(produtos);

    }

}
