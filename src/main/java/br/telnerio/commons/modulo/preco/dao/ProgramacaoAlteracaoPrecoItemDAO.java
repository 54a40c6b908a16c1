/*
 * Reads the scheduled price change items of one branch in a period as maps for a history view. The
 * query is assembled with USelect and run at once.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.ProgramacaoAlteracaoPrecoItemCommonDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import java.time.LocalDate;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ProgramacaoAlteracaoPrecoItemDAO extends ProgramacaoAlteracaoPrecoItemCommonDAO {

    /** Histórico das alterações de preço programadas no período, do produto na filial que a tela de formação de preço informa. */
    public List<MapResultSet> buscarHistoricoPorProduto(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Long idProduto, Long idFilial) {
        // Each row is four plain columns plus three Referencia entries.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Unlike the other filters, the branch equality is always added, even when idFilial is
        // null.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        // Dates are bound inclusively, and a null date leaves that side open.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // A null or zero product id means every product of the branch.
        if (!Util.longNullOuZero(idProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        // A single ordering column with the true flag.
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        // Runs the select and returns one MapResultSet per row.
        return transformarSqlParaListaMap(select);
    }
}
