/*
 * Reads price lists for selection combos and for per-branch listings, using the table and lookup
 * helpers inherited from AbstractDAO. getSelectCombo and getSelectComboPorFilial only assemble a
 * USelect. Their ...Web counterparts run that query through Sql, map each row's id, code and name
 * into a new PautaPreco, and close the Sql once the loop ends. buscarListaPorFilial builds and
 * runs a wider query itself, turning integer flag columns into booleans by comparing them with 1.
 * Branch filtering is done only in addSubQueryFilial, which returns without changes outside an
 * enterprise licence, so on other licences the branch argument changes nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PautaPrecoDAO extends AbstractDAO<PautaPreco> {

    /**
     * Looks up a single price list through AbstractDAO.buscarPor, using one equality condition
     * against the given code.
     */
    public PautaPreco buscarPautaPreco(String codigoPautaPreco) {
        return buscarPor(
                new Condicao("", Operador.IGUAL, codigoPautaPreco)
        );
    }

    public USelect getSelectCombo(Sessao sessao, boolean getInativos) {
        USelect consulta = new USelect(getTabela());

        consulta.add(new Ordem(""));
        consulta.add(new ColunaSQL(""));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(""));

        // When getInativos is false, the flag column is selected and rows whose flag equals the
        // EnumSimNao.SIM id are dropped. When it is true, no flag filter is added and inactive
        // price lists come back as well.
        if (!getInativos) {
            consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        }

        consulta.add(new Ordem(""));

        return consulta;
    }

    public List<PautaPreco> getSelectComboWeb(Sessao sessao, boolean getInativos) {
        List<PautaPreco> listaPautas = new ArrayList<>();

        // The query is rebuilt on every call from getSelectCombo, so the two methods always share
        // the same columns, filters and ordering.
        Sql sql = new Sql(getSelectCombo(sessao, getInativos));
        sql.executaQuery();

        while (sql.next()) {
            PautaPreco pautaPreco = new PautaPreco();
            pautaPreco.setId(sql.getLong(""));
            pautaPreco.setCodigo(sql.getString(""));
            pautaPreco.setNome(sql.getString(XorStringDecoderB.decode("")));

            listaPautas.add(pautaPreco);
        }

        // The Sql is closed only after every row has been copied into the list.
        sql.close();

        return listaPautas;
    }

    /**
     * Up to three optional filters are stacked on the same query: inactivity, the
     * greater-than-zero condition, and the branch subqueries. Each one adds its own condition, and
     * addSubQueryFilial joins its group to the others with AND.
     */
    public USelect getSelectComboPorFilial(Long idFilial, boolean getInativos, boolean incluirPautasForaFilial) {
        USelect consulta = new USelect(getTabela());
        consulta.add(new Ordem(""));
        consulta.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(""));

        if (!getInativos) {
            consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        }

        // Excluding price lists outside the branch is done by requiring a column to be greater
        // than 0L. With incluirPautasForaFilial true, no such condition is added.
        if (!incluirPautasForaFilial)
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L));

        // A null or zero idFilial skips the branch subqueries entirely, so every price list that
        // passes the other filters is returned.
        if (!Util.longNullOuZero(idFilial))
            this.addSubQueryFilial(consulta, idFilial);

        consulta.add(new Ordem(XorStringDecoderB.decode("")));
        return consulta;
    }

    public List<PautaPreco> getSelectComboPorFilialWeb(Long idFilial, boolean getInativos, boolean incluirPautasForaFilial) {
        List<PautaPreco> pautas = new ArrayList<>();

        // Reuses getSelectComboPorFilial, so the same three flags control which rows are mapped
        // here.
        Sql sql = new Sql(getSelectComboPorFilial(idFilial, getInativos, incluirPautasForaFilial));
        sql.executaQuery();

        while (sql.next()) {
            PautaPreco pautaPreco = new PautaPreco();
            pautaPreco.setId(sql.getLong(XorStringDecoderB.decode("")));
            pautaPreco.setCodigo(sql.getString(""));
            pautaPreco.setNome(sql.getString(XorStringDecoderB.decode("")));

            pautas.add(pautaPreco);
        }

        sql.close();
        return pautas;
    }

    /**
     * Unlike getSelectComboPorFilial, this method applies the branch subqueries whatever idFilial
     * holds. It also maps the commission and mobile/PDV columns in addition to id, code and name.
     */
    public List<PautaPreco> buscarListaPorFilial(Long idFilial) {
        List<PautaPreco> listaPautaPreco = new ArrayList<>();

        USelect consulta = new USelect(getTabela());

        consulta.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(""));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));

        // No null or zero check on idFilial is made before this call. Outside an enterprise
        // licence the call adds nothing and all rows are listed.
        addSubQueryFilial(consulta, idFilial);

        consulta.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(consulta);
        sql.executaQuery();

        while (sql.next()) {
            PautaPreco pautaPreco = new PautaPreco();
            pautaPreco.setId(sql.getLong(XorStringDecoderB.decode("")));
            pautaPreco.setCodigo(sql.getString(""));
            pautaPreco.setNome(sql.getString(XorStringDecoderB.decode("")));
            // Integer flag columns become true only for exactly 1; any other integer value reads
            // as false.
            pautaPreco.setInativo(sql.getInt(XorStringDecoderB.decode("")) == 1);
            // The commission values are copied as the BigDecimal returned by Sql, with no rounding
            // or defaulting.
            pautaPreco.setComissao(sql.getBigDecimal(XorStringDecoderB.decode("")));
            pautaPreco.setComissaoAVista(sql.getBigDecimal(XorStringDecoderB.decode("")));
            pautaPreco.setComissaoAPrazo(sql.getBigDecimal(XorStringDecoderB.decode("")));
            pautaPreco.setComissaoQuitacao(sql.getBigDecimal(XorStringDecoderB.decode("")));
            pautaPreco.setFlex(sql.getInt(XorStringDecoderB.decode("")) == 1);
            pautaPreco.setEnviaMobilePdv(sql.getInt(XorStringDecoderB.decode("")) == 1);
            pautaPreco.setEnviaMobileVendas(sql.getInt(XorStringDecoderB.decode("")) == 1);
            pautaPreco.setAtivarPdv(sql.getInt(XorStringDecoderB.decode("")) == 1);

            listaPautaPreco.add(pautaPreco);
        }

        sql.close();

        return listaPautaPreco;
    }

    // Somente em licença enterprise: adiciona duas subconsultas de contagem e filtra por
    // (primeira contagem = 0 OU segunda contagem, restrita à filial, >= 1).
    private void addSubQueryFilial(USelect consulta, Long idFilial) {
        // The licence check comes first, so non-enterprise callers get the query back exactly as
        // it was passed in.
        if (!LicencaManager.getInstance().isEnterprise())
            return;

        // This first subquery counts rows correlated to the outer row through
        // IGUAL_REFERENCIA_EXTERNA, with no branch restriction.
        USelect pautasEmpresa = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        pautasEmpresa.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        pautasEmpresa.add(new Referencia(XorStringDecoderB.decode("")));
        pautasEmpresa.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

        // This second subquery uses the same correlation as the first, joins an extra reference,
        // and also restricts the count to idFilial.
        USelect pautasFilial = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        pautasFilial.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        pautasFilial.add(new Referencia(XorStringDecoderB.decode("")));
        pautasFilial.add(new Referencia(XorStringDecoderB.decode("")));
        pautasFilial.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        pautasFilial.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

        // Both subqueries are attached to the outer query as aliased references, so the conditions
        // added below can compare their counts.
        consulta.add(new Referencia(pautasEmpresa,
                XorStringDecoderB.decode("")));

        consulta.add(new Referencia(pautasFilial,
                XorStringDecoderB.decode("")));

        // The AND connector is added only when conditions already exist, to avoid a leading AND.
        // For example, with getInativos false the inactivity condition is already present, so E is
        // added. With getInativos true and incluirPautasForaFilial true the list is empty, so none
        // is added.
        if (!Util.listNullOrEmpty(consulta.getCondicoes()))
            consulta.add(new Condicao(OperadorLogico.E));

        // The parentheses keep the OR inside this group. Without them, the OR would combine with
        // the earlier AND-ed filters and let rows that fail those filters through.
        consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        consulta.add(new Condicao(OperadorLogico.OU));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, 1));
        consulta.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

}
