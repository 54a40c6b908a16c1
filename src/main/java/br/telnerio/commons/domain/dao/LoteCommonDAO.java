/*
 * Reads stock lots (Lote) of a product at a branch through query objects built with USelect,
 * Condicao and Ordem and run by Sql or by the inherited list helpers. The main path,
 * buscarLotesBaixaPeps, loads lots in an order chosen by the branch's PEPS date type and the
 * product's lot method, splits a requested quantity across them, and sends any remainder to the
 * lot returned by buscarLoteMaisRecente. Other methods check for a duplicate lot code, look lots
 * up by code or by product and branch, search for a free numeric code, gather rows for item-lot
 * registration, and fetch one lot with a negative balance. No state is kept between calls; the
 * Sessao argument supplies the branch and its settings.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.TipoDataBaixaEstoquePEPS;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * DAO for Lote built on AbstractDAO, whose getTabela, getObjeto, buscarLista, buscarPor and
 * transformarSqlParaListaMap it uses to name the table, map rows and run simple searches.
 */
public class LoteCommonDAO extends AbstractDAO<Lote> {

    /**
     * Returns the lots to draw from for quantidade, with each lot's saldo overwritten by the share
     * taken from it rather than its stock. quantidade must not be null, since compareTo is called
     * on it, and sessao.getFilial() must not be null.
     */
    public List<Lote> buscarLotesBaixaPeps(Sessao sessao, Long idProduto, Long idLocal, BigDecimal quantidade, LocalDate dataAtual) {
        final USelect usoSql;
        // The per-location subquery is built only when the LOCAL_ESTOQUE feature is active and
        // idLocal is neither null nor zero; otherwise usoSql stays null and a plain column is used
        // instead.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocal)) {
            USelect select = new USelect(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt(""));
            // Sums a difference of two values over the rows that pass the filters below, giving
            // one aggregate per outer lot row.
            select.add(new ColunaSQL(Funcao.SUM, new Formula(XorStringDecoderB.xorDecrypt(""))
                    .menos(XorStringDecoderB.xorDecrypt("")), XorStringDecoderB.xorDecrypt("")));

            select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
            select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
            select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
            select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
            select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
            select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
            select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));

            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, 0));
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idProduto));
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, sessao.getIdFilial()));
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idLocal));
            // Correlates the subquery with the outer row, so each lot gets its own sum at idLocal
            // instead of one total for every lot.
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
            usoSql = select;
        } else {
            usoSql = null;
        }

        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        // The subquery, when built, takes the place of the plain column as the last selected
        // value.
        if (usoSql != null) {
            select.add(new ColunaSQL(usoSql));
        } else {
            select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")));
        }
        select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, sessao.getIdFilial()));

        // Lots are left out by date unless the branch allows drawing from expired lots; dataAtual
        // is the cutoff, so a lot dated on dataAtual still qualifies.
        if (!sessao.getFilial().isPermitirBaixarLoteVencido()) {
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
        }

        // Keeps only rows whose compared value is above zero, so lots with no stock are not
        // offered.
        select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

        // Default ordering, replaced only when the branch's PEPS date type is VENCIMENTO or
        // ENTRADA; a null or any other type keeps it.
        Ordem ordem =  new Ordem(XorStringDecoderB.xorDecrypt(""));

        if (sessao.getFilial().getTipoDataBaixaPEPS() != null) {
            if (sessao.getFilial().getTipoDataBaixaPEPS().equals(TipoDataBaixaEstoquePEPS.VENCIMENTO)) {
                ordem = new Ordem(XorStringDecoderB.xorDecrypt(""));
            } else  if (sessao.getFilial().getTipoDataBaixaPEPS().equals(TipoDataBaixaEstoquePEPS.ENTRADA)) {
                ordem = new Ordem(XorStringDecoderB.xorDecrypt(""));
            }
        }

        // For the UEPS method the chosen ordering is reversed, so the loop below consumes lots
        // from the other end.
        if (MetodoLote.UEPS.equals(LoteRN.getInstance().buscarMetodoLote(sessao.getFilial(),idProduto))){
            ordem.setDescendente(true);
        }

        // Added ahead of the second Ordem, so it takes precedence and the second one only breaks
        // ties.
        select.add(ordem);

        select.add(new Ordem(""));

        List<Lote> lotes = new ArrayList<>();
        // All rows are read into lotes and the query is closed before any distribution starts.
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            lotes.add(getObjeto(sql));
        }
        sql.close();

        List<Lote> lotesBaixados = new ArrayList<>();

        // Distribui a quantidade entre os lotes, na ordem da consulta
        BigDecimal restanteDevolver = quantidade;
        // Example: quantidade 10 with lots of saldo 4, 3 and 5 takes 4 (6 left), then 3 (3 left),
        // then trims the third lot to 3 and stops, returning shares 4, 3, 3.
        for (Lote lote : lotes) {
            // A lot that exactly covers the remainder is taken whole and the loop ends.
            if (lote.getSaldo().compareTo(restanteDevolver) == 0) {
                lotesBaixados.add(lote);
                restanteDevolver = BigDecimal.ZERO;
                break;
            } else if (lote.getSaldo().compareTo(restanteDevolver) > 0) {
                // The expression equals restanteDevolver, e.g. 5 - (5 - 3) = 3, so the lot is
                // trimmed to what is still needed and the remainder becomes zero.
                BigDecimal lotebaixado = lote.getSaldo().subtract(lote.getSaldo().subtract(restanteDevolver));
                restanteDevolver = restanteDevolver.subtract(lotebaixado);
                lote.setSaldo(lotebaixado);
                lotesBaixados.add(lote);
                break;
            } else if (lote.getSaldo().compareTo(restanteDevolver) < 0) {
                // A lot smaller than the remainder is taken whole and the loop moves on.
                restanteDevolver = restanteDevolver.subtract(lote.getSaldo());
                lotesBaixados.add(lote);
            }
        }

        // O que sobrar vai para o lote mais recente
        if (restanteDevolver.compareTo(BigDecimal.ZERO) > 0) {
            // The remainder is still positive only when the loaded lots did not cover quantidade,
            // including when no lot was loaded. If no recent lot is found, the remainder is not
            // assigned and the shares sum to less than quantidade.
            Lote lote = buscarLoteMaisRecente(sessao, sessao.getIdFilial(), idProduto);
            if (lote != null) {
                // With nothing taken so far, the recent lot carries the whole remainder, e.g.
                // quantidade 7 and no lots gives one lot with saldo 7.
                if (lotesBaixados.isEmpty()) {
                    lote.setSaldo(restanteDevolver);
                    lotesBaixados.add(lote);
                    return lotesBaixados;
                } else {
                    // contains and indexOf use Lote.equals; when the recent lot is already in the
                    // list, that instance is enlarged instead of a second copy being added.
                    // Example: shares 4 and 3 for quantidade 10, with the recent lot being the
                    // second, turns it into 3 + 3 = 6.
                    if (lotesBaixados.contains(lote)) {
                        lote = lotesBaixados.get(lotesBaixados.indexOf(lote));
                    }
                    lote.setSaldo(lote.getSaldo().add(restanteDevolver));
                    if (!lotesBaixados.contains(lote)) {
                        lotesBaixados.add(lote);
                    }
                }
            }
        }

        return lotesBaixados;

    }

    /**
     * Returns the first lot of the product at idFilial under an ordering picked by the same
     * PEPS-type rule, or null when none matches. Unlike the main query it applies no UEPS reversal
     * and no balance filter, and takes its date cutoff from DataHoraFactory.getData() instead of a
     * caller's date.
     */
    private Lote buscarLoteMaisRecente(Sessao sessao, Long idFilial, Long idProduto) {
        Ordem ordem =  new Ordem(XorStringDecoderB.xorDecrypt(""));

        if (sessao.getFilial().getTipoDataBaixaPEPS() != null) {
            if (sessao.getFilial().getTipoDataBaixaPEPS().equals(TipoDataBaixaEstoquePEPS.VENCIMENTO)) {
                ordem = new Ordem(XorStringDecoderB.xorDecrypt(""));
            } else  if (sessao.getFilial().getTipoDataBaixaPEPS().equals(TipoDataBaixaEstoquePEPS.ENTRADA)) {
                ordem = new Ordem(XorStringDecoderB.xorDecrypt(""));
            }
        }

        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idProduto));
        condicoes.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idFilial));
        if (!sessao.getFilial().isPermitirBaixarLoteVencido()) {
            condicoes.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData()));
        }
        // The table, ordering and conditions go straight into the constructor; the extra Ordem
        // below is appended after the main one as a tie-breaker.
        USelect selectGetLote = new USelect(this.getTabela(), ordem, condicoes.toArray(new Condicao[0]));
        selectGetLote.add(new Ordem(""));
        // Only the first element of the result is used.
        List<Lote> lotes = buscarLista(selectGetLote);
        if (!lotes.isEmpty()) {
            return lotes.get(0);
        }

        return null;

    }

    /**
     * Tells whether a lot of the same product and branch already uses codigo, skipping the row
     * whose id is idLote so a lot being edited does not match itself. setLimit(1) lets the query
     * stop at the first match, and the lambda turns that row into true when the id read is neither
     * null nor zero.
     */
    public boolean isLoteExiste(Long idProduto, Long idLote, String codigo, Long idFilial) {
        return new Sql(new USelect(getTabela())
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")))
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")))
                .add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idProduto))
                .add(new Condicao("", Operador.DIFERENTE, idLote))
                .add(new Condicao("", Operador.IGUAL, codigo))
                .add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idFilial)).setLimit(1)).executaValorQuery(Boolean.FALSE, rs -> {
           return !Util.longNullOuZero(rs.getLong(""));
        });
    }

    /**
     * Looks up a single lot by its code, product and branch through the inherited buscarPor.
     */
    public Lote buscarLotePorCodigoIdProduto(String codigo, Long idProduto, Long idFilial){
        return buscarPor(new Condicao[]{
                new Condicao("", Operador.IGUAL, codigo),
                new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idFilial)
        });
    }

    /**
     * All lots of one product at one branch.
     */
    public List<Lote> getPorProdutoFilial(Long idProduto, Long idFilial){
        return buscarLista(
                new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idFilial)
        );
    }

    /**
     * Both lists are matched with CONTIDO_EM, so any product in idsProdutos at any branch in
     * idsFiliais qualifies; neither list may be null, since toArray is called on both.
     */
    public List<Lote> getListPorProdutosFiliais(List<Long> idsProdutos, List<Long> idsFiliais){
        return buscarLista(
                new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])),
                new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0]))
        );
    }

    /**
     * Searches for the next lot code for idFilial. A null codigoAtual counts as 0; the largest
     * numeric code above it plus one becomes the candidate, and if that code is already in use the
     * method calls itself with the candidate plus one, repeating both queries with that value as
     * the new lower bound.
     */
    public Long buscarProximoCodigo(Long idFilial, Long codigoAtual) {
        boolean possuiproximo = false;
        if (codigoAtual == null) {
            codigoAtual = 0L;
        }
        USelect select = new USelect(this.getTabela());
        // The largest value among the codes, after trimming and converting them to integers, is
        // the only value read back.
        select.add(new ColunaSQL(Funcao.MAXSTR, "", XorStringDecoderB.xorDecrypt("")));
        select.add(new Referencia(Funcao.TRIM, "", ""));
        select.add(new Referencia(Funcao.STR2INT, "", XorStringDecoderB.xorDecrypt("")));
        select.add(new Condicao("", Operador.DIFERENTE, ""));
        // Only codes whose numeric value exceeds codigoAtual take part in the maximum.
        select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.MAIOR_QUE, codigoAtual));
        select.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
        select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idFilial));

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            // A null aggregate means no code qualified, which leaves possuiproximo false.
            Long ultimo = sql.getLong(1);
            if (ultimo != null) {
                codigoAtual = ultimo + 1;
                possuiproximo = true;
            }
        }
        sql.close();

        // When no qualifying code exists, 1 is returned without the existence check.
        if (!possuiproximo) {
            return 1L;
        }

        USelect selectExiste = new USelect(this.getTabela());
        selectExiste.add(new ColunaSQL(""));
        selectExiste.add(new Referencia(XorStringDecoderB.xorDecrypt("")));
        selectExiste.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IGUAL, idFilial));
        // The code column is compared with the text form of the candidate number.
        selectExiste.add(new Condicao("", Operador.IGUAL, Util.all2Atring(codigoAtual)));
        final Sql sqlExiste = new Sql(selectExiste);
        sqlExiste.executaQuery();
        boolean existe = sqlExiste.next();
        sqlExiste.close();

        // Each taken candidate adds one level of recursion, so a long run of used codes deepens
        // the call stack.
        if (existe) {
            codigoAtual++;
            return buscarProximoCodigo(idFilial, codigoAtual);
        }

        return codigoAtual;

    }

    /**
     * Returns the rows of tabela as maps, with several columns qualified by alias and a last
     * column taken from a one-row subquery on tabelaLote. tabelaVazia is true when tabela equals
     * one fixed name; that case selects four more columns and uses a grouped filter.
     */
    public List<MapResultSet> buscarDadosParaCadastrarItemLote(String tabela, String tabelaLote, String alias, String tabelaReferencia) {
        boolean tabelaVazia = tabela.equals(XorStringDecoderB.xorDecrypt(""));
        USelect select = new USelect(tabela);
        select.add(new ColunaSQL("", XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt(""), alias));
        select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt(""), alias));
        select.add(new ColunaSQL("", XorStringDecoderB.xorDecrypt(""), alias));
        if (tabelaVazia) {
            select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt("")));
            select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt("")));
            select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt("")));
            select.add(new ColunaSQL(XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt(""), XorStringDecoderB.xorDecrypt("")));
        }
        USelect selectSubconsulta = new USelect(tabelaLote, XorStringDecoderB.xorDecrypt(""));
        selectSubconsulta.add(new ColunaSQL("", XorStringDecoderB.xorDecrypt("")));
        // The subquery is tied to the outer row through tabelaReferencia and limited to one row,
        // so each outer row gets at most one value from it.
        selectSubconsulta.add(new Referencia(tabelaReferencia, tabelaReferencia));
        selectSubconsulta.add(new Condicao(tabelaReferencia, Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.xorDecrypt("")));
        selectSubconsulta.setLimit(1);
        select.add(new ColunaSQL(selectSubconsulta));

        if (tabelaVazia) {
            // Builds one null test AND a parenthesised group of three alternatives, each of the
            // form not null AND different from an empty value; the explicit separators keep the OU
            // alternatives inside the group, so the null test applies to all of them.
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IS_NOT_NULL));
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.DIFERENTE, 0L));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IS_NOT_NULL));
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.DIFERENTE, ""));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IS_NOT_NULL));
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.DIFERENTE, ""));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        } else {
            // For any other table the filter is a fixed null test, a not-null test and a not-zero
            // test.
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IS_NULL));
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.DIFERENTE, 0L));
        }

        return transformarSqlParaListaMap(select);
    }

    /**
     * Returns one lot of the given products whose balance is below zero; idsProdutos must not be
     * null, since toArray is called on it.
     */
    public Lote buscarLoteSaldoNegativo( List<Long> idsProdutos) {
        return new Sql(new USelect(getTabela())
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(""))
                .add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")))
                .add(new ColunaSQL(XorStringDecoderB.xorDecrypt("")))
                .add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])))
                .add(new Condicao(XorStringDecoderB.xorDecrypt(""), Operador.MENOR_QUE, BigDecimal.ZERO))
                .setLimit(1)).executaValorQuery(rs -> {
           // Only saldo, codigo, id and idProduto are filled on the new Lote; every other property
           // keeps the default that Lote gives it.
           final Lote lote = new Lote();
           lote.setSaldo(rs.getBigDecimal(XorStringDecoderB.xorDecrypt("")));
           lote.setCodigo(rs.getString(""));
           lote.setId(rs.getLong(""));
           lote.setIdProduto(rs.getLong(XorStringDecoderB.xorDecrypt("")));
           return lote;
        });
    }
}
