/*
 * Reads the price formation change log: history rows as maps for a screen, the last log of a
 * product per branch or overall, report queries, and the latest log before a given moment. Queries
 * are built with USelect by adding columns, Referencia entries, conditions and one ordering. They
 * are then either run into MapResultSet lists or returned unexecuted for the caller to run.
 * Optional filters are added only when their argument is present, so a null argument widens the
 * result instead of matching nulls.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.FormacaoPrecoProdutoLogCommonDAO;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.preco.enums.EnumTipoConsultaPreco;
import java.time.LocalDateTime;
import java.util.List;
import unnamed.XorStringDecoderB;

public class FormacaoPrecoProdutoLogDAO extends FormacaoPrecoProdutoLogCommonDAO {

    /**
     * Whole history of the formation with no date bounds, since both dates go on as null.
     */
    public List<MapResultSet> buscarLogs(Long idFormacaoPreco) {
        return buscarLogs(idFormacaoPreco, null, null);
    }

    /** Histórico de alterações da formação de preço, do mais recente ao mais antigo, entre as datas (texto já no formato do banco). */
    public List<MapResultSet> buscarLogs(Long idFormacaoPreco, String dataInicial, String dataFinal) {
        // The select starts on this DAO's table with four plain columns and one Referencia entry.
        // The formation id equality is always applied, even when the id is null.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormacaoPreco));
        // Both bounds are compared as the strings given, inclusive at each end, so they must
        // already be in the database text format. Either bound can be null for an open range.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // The ordering uses the flag true, the same flag buscarLogAnterior uses when it takes its
        // first row as the latest log.
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        return transformarSqlParaListaMap(select);
    }

    /** Ultimo log do produto na filial (PrecificadoRN entrega a filial e o produto); sem filial, o ultimo do produto (como FormacaoPrecoLogCommonRN.gravaLog). */
    public FormacaoPrecoLog buscarLogAnterior(Long idFilial, Long idProduto) {
        // Without a branch, the inherited buscaUltimoRegistro searches by product alone.
        if (idFilial == null) {
            return buscaUltimoRegistro(idProduto);
        }
        // Fetches at most one row (the leading 1) that matches both the branch and the product,
        // under the true ordering flag. When nothing matches, the caller gets whatever buscarPor
        // returns.
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /**
     * Builds the price report query but does not run it; the caller executes the returned USelect.
     */
    public USelect consultaParaRelatorioPreco(LocalDateTime dataInicial, LocalDateTime dataFinal, String statusAdministrativo, List<Filial> listaFilial,
            Long idGrupoProduto, Long idSubGrupoProduto, Usuario usuario, EnumTipoConsultaPreco tipo) {
        // Each report row is made of five plain columns and four Referencia entries.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Datetime bounds are inclusive, and a null bound leaves that side unbounded.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // A null or empty status adds no filter, so rows of every administrative status come back.
        if (!Util.stringNullOrEmpty(statusAdministrativo)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, statusAdministrativo));
        }
        // Branches become a CONTIDO_EM condition over their ids. A null or empty list means all
        // branches.
        if (!Util.listNullOrEmpty(listaFilial)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaFilial.stream().map(Filial::getId).toArray()));
        }
        // Group and subgroup ids that are null or zero count as not chosen, so zero can never be
        // used as a real filter value.
        if (!Util.longNullOuZero(idGrupoProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
        }
        if (!Util.longNullOuZero(idSubGrupoProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSubGrupoProduto));
        }
        // The user filter compares against the given user's id.
        if (usuario != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usuario.getId()));
        }
        if (tipo != null && tipo != EnumTipoConsultaPreco.TODOS) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
        }
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        return select;
    }

    /**
     * Unexecuted query for the single latest log of one formation and product at or before
     * dataLimite. It selects all columns, adds two id equalities and the date bound, sets the true
     * ordering flag and limits to one row. The primitive ids cannot be null, so both id filters
     * always apply.
     */
    public USelect consultaValoresAntigos(LocalDateTime dataLimite, long idFormacao, long idProduto) {
        USelect select = new USelect(getTabela());
        select.selectAll();
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormacao));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataLimite));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.setLimit(1);
        return select;
    }

    /**
     * Same idea as consultaValoresAntigos, but executed, and the date test is strict (MENOR_QUE),
     * so a log stamped exactly at data is not returned. One row is fetched under the true ordering
     * flag.
     */
    public FormacaoPrecoLog buscarLogAnteriorPorData(long idFormacao, long idProduto, LocalDateTime data) {
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormacao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, data));
    }
}
