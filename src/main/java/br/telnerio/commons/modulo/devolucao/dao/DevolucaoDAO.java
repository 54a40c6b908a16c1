/*
 * Reads return records (Devolucao) through two routes: short finders pass Condicao filters to the
 * inherited buscarPor/buscarLista, while the other methods build a USelect on getTabela(), add
 * columns, joins (Referencia) and conditions, run it through Sql and map the rows. Every Sql
 * opened here is closed after its rows are read on the normal path, and the class keeps no fields,
 * so calls share no state. The integration listing also calls OperacaoRN and NotaFiscalRN for each
 * row to trace a return back to the sale it came from.
 */
package br.telnerio.commons.modulo.devolucao.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DevolucaoCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.TotalDevolucao;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.DevolucaoAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Adds query methods on top of DevolucaoCommonDAO, using its getTabela, buscarPor and buscarLista.
 */
public class DevolucaoDAO extends DevolucaoCommonDAO {

    /**
     * The first condition is built from idNotaFiscal and the second from idDevolucao, the reverse
     * of the parameter order; both must match the same row.
     */
    public Devolucao buscarPorCodigo(Long idDevolucao, Long idNotaFiscal) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal), new Condicao("", Operador.IGUAL, idDevolucao));
    }

    public Devolucao buscarPorCodigoDevolucao(Long idDevolucao) {
        return buscarPor(new Condicao("", Operador.IGUAL, idDevolucao));
    }

    public List<Devolucao> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    /**
     * Builds one string from the codes of the given returns: a fixed prefix, the codes with a
     * separator between them, then a fixed suffix.
     */
    public String buscarCodigosPorListaId(List<Long> idDevolucao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new Referencia(""));
        // The list is turned into a Long array so the CONTIDO_EM condition can take it as its set
        // of values.
        select.add(new Condicao("", Operador.CONTIDO_EM, idDevolucao.toArray(new Long[idDevolucao.size()])));
        Sql sql = new Sql(select);
        sql.executaQuery();
        StringBuilder stringBuilder = new StringBuilder(XorStringDecoderB.decode(""));
        while (sql.next()) {
            // A separator goes in before a code only once the builder differs from its starting
            // text, so the first code gets none.
            if (!stringBuilder.toString().equals(XorStringDecoderB.decode(""))) {
                stringBuilder.append(XorStringDecoderB.decode(""));
            }
            stringBuilder.append(sql.getLong(""));
        }
        stringBuilder.append(XorStringDecoderB.decode(""));
        sql.close();
        return stringBuilder.toString();
    }

    /**
     * Returns a map with three string entries read from the single matching row; if no row
     * matches, the map is empty rather than null.
     */
    public Map<String, Object> buscarDadosDevolucaoMovimentoEstoque(Long idDevolucao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idDevolucao));
        Map<String, Object> retorno = new HashMap<>();
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            retorno.put("", sql.getString(""));
            retorno.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            retorno.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();
        return retorno;
    }

    /**
     * A null id returns null at once without touching the database; the result is also null when
     * no row matches.
     */
    public StatusDevolucao getStatusDevolucao(Long idDevolucao) {
        if (idDevolucao == null) {
            return null;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idDevolucao));
        Sql sql = new Sql(select);
        sql.executaQuery();
        StatusDevolucao statusDevolucao = null;
        if (sql.next()) {
            // The integer column is mapped to the enum by its id through EnumUtils.getPorId.
            statusDevolucao = EnumUtils.getPorId(StatusDevolucao.class, sql.getInt(XorStringDecoderB.decode("")));
        }
        sql.close();
        return statusDevolucao;
    }

    public Devolucao buscarPorIdNotaFiscal(Long idNotaFiscal) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    /**
     * Lists returns for the given branches whose dates fall between the two bounds, both
     * inclusive, and builds one output record per row with its sale id, till number, amounts and
     * customer.
     */
    public List<DevolucaoAuxMercaFacil> buscaDevolucoesMercaFacil(List<Filial> listaFiliais, LocalDate dataEmissao, LocalDate dataFinalEmissao) {
        List<DevolucaoAuxMercaFacil> retorno = new ArrayList<>();

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataEmissao));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinalEmissao));
        // The branches are passed as an AbstractPojo array, so the condition compares against the
        // branch objects themselves rather than raw ids.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaFiliais.toArray(new Filial[listaFiliais.size()])));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            DevolucaoAuxMercaFacil devolucaoAuxMercaFacil = new DevolucaoAuxMercaFacil();
            Long idNotaFiscal = sql.getLong(XorStringDecoderB.decode(""));
            ModeloNotaFiscal modeloNotaFiscal = EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
            // When the row already carries a linked invoice id, that id is used as the sale id.
            // For the three coupon-style models only, the operation is looked up by that id just
            // to fill in the till number.
            if (!Util.longNullOuZero(idNotaFiscal)) {
                if (modeloNotaFiscal != null && (modeloNotaFiscal.equals(ModeloNotaFiscal.CUPOM_FISCAL) || modeloNotaFiscal.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT)
                        || modeloNotaFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA))) {
                    Operacao operacao = OperacaoRN.getInstance().buscarPorId(idNotaFiscal);
                    if (operacao != null) {
                        devolucaoAuxMercaFacil.setNumeroCaixa(operacao.getPdv());
                    }
                }
                devolucaoAuxMercaFacil.setIdVenda(idNotaFiscal);
            } else {
                if (modeloNotaFiscal != null) {
                    // SAT and NFC-e documents are found by their access key.
                    if (modeloNotaFiscal.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT) || modeloNotaFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA)) {
                        Operacao operacao = OperacaoRN.getInstance().buscarPorChaveAcesso(sql.getString(XorStringDecoderB.decode("")));
                        if (operacao != null) {
                            devolucaoAuxMercaFacil.setIdVenda(operacao.getId());
                            devolucaoAuxMercaFacil.setNumeroCaixa(operacao.getPdv());
                        }
                    } else if (modeloNotaFiscal.equals(ModeloNotaFiscal.CUPOM_FISCAL)) {
                        // For the older coupon model, serial number plus COO is tried first, and
                        // the lookup by till, COO and branch runs only if that returns null.
                        Operacao operacao = OperacaoRN.getInstance().buscarPorNumeroSerieCoo(sql.getString(XorStringDecoderB.decode("")),
                                sql.getInt(XorStringDecoderB.decode("")));
                        if (operacao == null) {
                            operacao = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(sql.getInt(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")),
                                    sql.getString(""));
                        }
                        if (operacao != null) {
                            devolucaoAuxMercaFacil.setIdVenda(operacao.getId());
                            devolucaoAuxMercaFacil.setNumeroCaixa(operacao.getPdv());
                        }

                    } else if (modeloNotaFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)) {
                        // An NF-e is found through NotaFiscalRN by key together with a long
                        // column.
                        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorChaveNFe(sql.getString(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")));
                        if (notaFiscal != null) {
                            devolucaoAuxMercaFacil.setIdVenda(notaFiscal.getId());
                        }
                    } else {
                        // Any other model falls back to a lookup by number, model and branch.
                        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorNumeroModeloIdFilial(sql.getString(XorStringDecoderB.decode("")),
                                sql.getString(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")));
                        if (notaFiscal != null) {
                            devolucaoAuxMercaFacil.setIdVenda(notaFiscal.getId());
                        }
                    }

                } else {
                    devolucaoAuxMercaFacil.setIdVenda(0L);
                }
            }
            devolucaoAuxMercaFacil.setFilial(sql.getString(""));
            devolucaoAuxMercaFacil.setId(sql.getLong(""));
            devolucaoAuxMercaFacil.setData(sql.getDate(""));
            // The time field is derived from the same date that was just read, not from a separate
            // column.
            devolucaoAuxMercaFacil.setHora(DataHoraFactory.of(devolucaoAuxMercaFacil.getData()));

            BigDecimal vlrProdutos = sql.getBigDecimal("");
            // The discount is the sum of two columns. For example, products 90 with parts 6 and 4
            // give a discount of 10, a total of 100 and a net of 90.
            BigDecimal vlrDesconto = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode("")));

            // The gross total adds the discount back onto the product value, and the product value
            // itself is stored as the net total.
            devolucaoAuxMercaFacil.setValorTotal(vlrProdutos.add(vlrDesconto));
            devolucaoAuxMercaFacil.setValorDesconto(vlrDesconto);
            devolucaoAuxMercaFacil.setValorTotalLiquido(vlrProdutos);
            devolucaoAuxMercaFacil.setCliente(sql.getString(XorStringDecoderB.decode("")));
            retorno.add(devolucaoAuxMercaFacil);
        }
        sql.close();
        return retorno;
    }

    /**
     * Sums a value over joined rows for one return, filtered on a column equal to 0. It starts at
     * zero, so if the query yields no row the result is BigDecimal.ZERO.
     */
    public BigDecimal getSaldoDevolucao(Long idDevolucao) {
        BigDecimal retorno = BigDecimal.ZERO;
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDevolucao));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            retorno = sql.getBigDecimal(XorStringDecoderB.decode(""));
        }
        sql.close();
        return retorno;
    }

    /**
     * Returns a sum and a count for returns issued on or after dataEmissao. The end date and the
     * branch filter are added only when given, so a null end date or an empty branch list widens
     * the range instead of failing.
     */
    public TotalDevolucao totaisDevolucaoDashboardWeb(List<Long> listaFiliais, LocalDate dataEmissao, LocalDate dataEmissaoFinal) {
        TotalDevolucao retorno = null;

        USelect select = new USelect(getTabela())
                .add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")))
                .add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")))
                .add(new Referencia("", "", XorStringDecoderB.decode("")))
                .add(new Referencia("", ""))
                .add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataEmissao));
        if (!Util.listNullOrEmpty(listaFiliais)) {
            select.add(new Condicao("", Operador.CONTIDO_EM, listaFiliais.toArray(new Long[0])));
        }

        if (dataEmissaoFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataEmissaoFinal));
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            // The result object is created only when a row comes back; otherwise the method
            // returns null.
            retorno = new TotalDevolucao();
            retorno.setQtdDevolvida(sql.getInt(XorStringDecoderB.decode("")));
            retorno.setTotalDevolvido(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }
        sql.close();
        return retorno;
    }

    public List<Devolucao> buscarListaPorIdNFCe(Long id) {
        // The second condition adds a fixed numeric value alongside the id.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 35));

    }

    /**
     * Returns the distinct ids in the date range that pass two fixed-value conditions, leaving out
     * any id in listaIgnorar. The Long parameter named dataFinal is used only as the value of an
     * equality condition.
     */
    public List<Long> buscarDevolucoesComNotaPorSegundoComissionadoNoPeriodo(List<Long> listaIgnorar, Long dataFinal, LocalDate dataInicial, LocalDate dataFinalEmissao) {
        USelect select = new USelect(getTabela());
        select.setDistinct(true);
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", ""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The exclusion condition is added only when the list has entries, since an empty
        // NAO_CONTIDO_EM set would not be applied.
        if (!Util.listNullOrEmpty(listaIgnorar)) {
            select.add(new Condicao("", Operador.NAO_CONTIDO_EM, listaIgnorar.toArray(new Long[0])));
        }
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinalEmissao));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, '1'));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataFinal));

        // listaIgnorar is reassigned to a new list here, so the caller's list is left unchanged
        // and the returned list holds only the ids found by this query.
        listaIgnorar = new ArrayList<>();
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            listaIgnorar.add(sql.getLong(""));
        }
        sql.close();
        return listaIgnorar;
    }
}
