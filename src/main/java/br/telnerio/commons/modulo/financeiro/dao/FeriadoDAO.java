/*
 * Reads Feriado data for a branch. One query finds the holiday on a given date that is tied to the
 * branch or to no branch at all. Another gathers every such holiday date into a set, building a
 * USelect and walking the Sql cursor directly.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.Feriado;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class FeriadoDAO extends AbstractDAO<Feriado> {

    /**
     * Feriado na data, cadastrado para a filial ou para todas as filiais.
     */
    public Feriado buscarPorIdFilialData(Long idFilial, LocalDate data) {
        // The conditions are read in the order given, and the parentheses group them as: date test
        // AND (idFilial test OR null test). Without the parentheses the OR would match null rows
        // on any date.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
                new Condicao(OperadorLogico.E),
                new Condicao(Separador.ABRE_PARENTESIS),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                new Condicao(OperadorLogico.OU),
                new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL),
                new Condicao(Separador.FECHA_PARENTESIS));
    }

    public Set<LocalDate> buscarDatasPorFilial(Long idFilial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // There is no date filter here, so the OR covers every holiday of the branch plus those
        // stored with no branch.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        // The HashSet drops repeated dates, such as one date stored both for the branch and for
        // all branches.
        Set<LocalDate> datas = new HashSet<>();
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            datas.add(sql.getDate(XorStringDecoderB.decode("")));
        }
        sql.close();
        return datas;
    }
}
