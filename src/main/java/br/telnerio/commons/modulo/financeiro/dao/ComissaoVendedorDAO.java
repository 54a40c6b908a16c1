/*
 * Reads vendor commission records by extending ComissaoVendedorCommonDAO with filtered finders.
 * Most methods build Condicao objects and pass them to the inherited buscarLista or buscarPor.
 * buscaComissoesPorVendedor and buscarValorComissaoJaDebitadoPorDocumentoDevolucao instead build a
 * USelect themselves and read it through an Sql cursor that they close after the loop. The two
 * yes/no checks, temComissaoJaBaixada and temComissaoOperacaoJaBaixada, count a record as settled
 * when a column is not null and greater than zero. No state is kept between calls.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ComissaoVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ComissaoVendedorDAO extends ComissaoVendedorCommonDAO {

    /**
     * Builds the query step by step: each argument that is null, zero or empty adds no filter, so
     * calling with all of them unset returns every row of the table except zero-valued ones
     * (unless incluirZerados is true).
     */
    public List<ComissaoVendedor> buscaComissoesPorVendedor(TipoEntidade tipoEntidade, int situacao,
                                                            Long idVendedor, LocalDate dataInicial,
                                                            LocalDate dataFinal, List<Long> idsComissao,
                                                            boolean incluirZerados) {
        // The column list is always the same, whatever filters follow, so getObjeto can read each
        // row in one fixed shape.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        // Only REPRESENTANTE and COMISSIONADO narrow the result, each by adding a Referencia to
        // another table plus a condition that a column equals the id of EnumSimNao.SIM; any other
        // entity type, or null, adds neither.
        if (tipoEntidade != null) {
            if (tipoEntidade.equals(TipoEntidade.REPRESENTANTE)) {
                select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                        Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
            } else if (tipoEntidade.equals(TipoEntidade.COMISSIONADO)) {
                select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                        Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
            }
        }

        // A seller id of 0 is treated the same as null, meaning all sellers.
        if (idVendedor != null && idVendedor != 0L) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
        }

        // Both date bounds are inclusive, and each is applied on its own, so passing only
        // dataFinal gives an open start.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Only a non-empty list is turned into an array for CONTIDO_EM; a null or empty list means
        // no restriction on ids.
        if (idsComissao != null && idsComissao.size() > 0) {
            select.add(new Condicao("", Operador.CONTIDO_EM, Util.lista2Array(Long.class, idsComissao)));
        }

        // With incluirZerados false, rows are kept only when a column is strictly greater than 0,
        // so a row holding 0 is dropped.
        if (!incluirZerados) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
        }

        // 1: apenas em aberto; 2: apenas baixadas
        if (situacao > 0) {
            if (situacao == 1) {
                // The explicit E joins the parenthesised group to the earlier conditions; the
                // brackets keep the OU inside them, so the result is "... AND (col IS NULL OR col
                // = 0)" instead of letting the OU widen the whole filter.
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            } else if (situacao == 2) {
                // Settled means the column is present and positive; a situacao above 2, or 0 and
                // below, adds no situation filter.
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
            }
        }


        // Each row is turned into a ComissaoVendedor by the inherited getObjeto; when no row
        // matches, the list is empty, not null.
        List list = new ArrayList();
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            list.add(getObjeto(sql));
        }
        sql.close();

        return list;
    }

    /**
     * Asks for settled rows (situacao 2) of this seller in the date range, with zero values
     * excluded and no entity or id filter; a single match returns true.
     */
    public Boolean temComissaoJaBaixada(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) {
        List<ComissaoVendedor> lista;
        Boolean ret = false;
        if ((lista = buscaComissoesPorVendedor(null, 2, idVendedor, dataInicial, dataFinal, null, false)) != null && lista.size() > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns every commission tied to the given fiscal receipt id through the inherited
     * buscarLista.
     */
    public List<ComissaoVendedor> buscarComissoesPorIdCupomFiscal(Long id) {
        Condicao porCupom = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id);
        List<ComissaoVendedor> lista = (List<ComissaoVendedor>) super.buscarLista(porCupom);
        return lista;
    }

    public List<ComissaoVendedor> buscarComissoesPorIdFinanceiroTipoMovimento(Long idFinanceiro, TipoMovimentoComissao tipoME) {
        Condicao porFinanceiro = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFinanceiro);
        // tipoME must not be null, since its id is read here; both conditions are passed together,
        // so a row must match the financial id and the movement type.
        Condicao porTipoMovimento = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoME.getId());
        List<ComissaoVendedor> lista = (List<ComissaoVendedor>) super.buscarLista(porFinanceiro, porTipoMovimento);
        return lista;
    }

    /**
     * Returns every commission linked to one financial settlement, possibly several, one per
     * seller.
     */
    public List<ComissaoVendedor> buscarListaComissaoPorIdBaixaFinanceiro(Long idBaixaFinanceiro) {
        Condicao porBaixa = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idBaixaFinanceiro);
        return (List<ComissaoVendedor>) super.buscarLista(porBaixa);
    }

    /**
     * Narrows the settlement lookup to one representative and returns a single object through
     * buscarPor instead of a list.
     */
    public ComissaoVendedor buscarComissaoPorIdBaixaFinanceiroRepresentante(Long idBaixaFinanceiro, Long idRepresentante) {
        Condicao porBaixa = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idBaixaFinanceiro);
        Condicao porRepresentante = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idRepresentante);
        return (ComissaoVendedor) super.buscarPor(porBaixa, porRepresentante);
    }

    public List<ComissaoVendedor> buscarComissoesPorIdVendedor(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) {
        List<Condicao> filtros = new ArrayList();
        // Util.longNullOuZero lets both null and 0 skip the seller filter, as in
        // buscaComissoesPorVendedor; with no argument set, the Condicao array passed on is empty.
        if (!Util.longNullOuZero(idVendedor)) {
            filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
        }
        if (dataInicial != null) {
            filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        return (List<ComissaoVendedor>) super.buscarLista((Condicao[]) Util.lista2Array(Condicao.class, filtros));
    }

    /**
     * All three conditions are added unconditionally, so unlike the finder above no argument is
     * skipped when null.
     */
    public List<ComissaoVendedor> buscarComissoesPorVendedorNotaFilial(Long idVendedor, Long idNFE, Long idEmpresa) {
        List<Condicao> filtros = new ArrayList();

        filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
        filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNFE));
        filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));

        return (List<ComissaoVendedor>) super.buscarLista((Condicao[]) Util.lista2Array(Condicao.class, filtros));
    }

    /**
     * Totals the debits already made against a seller for one return document, so callers can tell
     * how much has been debited for it.
     */
    public BigDecimal buscarValorComissaoJaDebitadoPorDocumentoDevolucao(Long idVendedor, Long idDocumento) {
        USelect sel = new USelect(XorStringDecoderB.decryptWithFixedKey(""));


        // One SUM column is selected; the four Referencia entries link the tables that the
        // conditions below filter on.
        sel.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), ""));

        sel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));


        sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
        sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idDocumento));
        // Manual commissions are left out and only DEBITO movements count, so for example two
        // automatic debits of 10 and 5 for the document give 15 while a manual debit of 3 is
        // ignored.
        sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE,
                TipoComissao.MANUAL.getId()));
        sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                TipoMovimentoComissao.DEBITO.getId()));

        Sql sql = new Sql(sel);
        sql.executaQuery();
        // Starts at ZERO so that a query returning no row still yields a number; for each row
        // read, the loop replaces the value with that row's sum.
        BigDecimal valorTotal = BigDecimal.ZERO;
        while (sql.next()) {
            valorTotal = sql.getBigDecimal("");
        }
        sql.close();

        return valorTotal;
    }

    /**
     * Applies the settled test (column not null and greater than 0) to the commissions of one
     * operation and returns true as soon as the list has any entry.
     */
    public Boolean temComissaoOperacaoJaBaixada(Long idOperacao) {
        Boolean ret = false;

        List<ComissaoVendedor> lista;

        if ((lista = buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                idOperacao), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0))) != null
                && lista.size() > 0) {
            ret = true;
        }

        return ret;
    }
}
