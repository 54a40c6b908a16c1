/*
 * Business rules for financial entries (lançamentos). Most methods pass straight through to
 * FinanceiroLancamentoDAO, reached through getDao, which casts the DAO that the constructor gives
 * to the superclass. The three "última" methods each load every entry of one financial record and
 * scan it for the latest value of one date field. getGridBaixas builds a grid of entries with
 * summed value columns. The grid leaves out reversed entries and can be limited to one financial
 * record.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.financeiro.ColunaValorFinanceiroLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.FinanceiroLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.FinanceiroLancamentoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroLancamentoRN extends FinanceiroLancamentoCommonRN {

    /**
     * The DAO created here is the one getDao later casts back to FinanceiroLancamentoDAO, so this
     * constructor must keep passing that type.
     */
    public FinanceiroLancamentoRN() {
        super(new FinanceiroLancamentoDAO());
    }

    /**
     * Gets the instance from PoolRegraNegocio, keyed by this class, instead of building a new one
     * with the constructor.
     */
    public static FinanceiroLancamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroLancamentoRN.class);
    }

    public List<FinanceiroLancamento> buscarBaixasDocumentos(Long idEntidade, LocalDate dataBaixaInicio,
            LocalDate dataBaixaFim) {
        return getDao().buscarBaixasDocumentos(idEntidade, dataBaixaInicio, dataBaixaFim);
    }

    /**
     * Calls the two-argument overload with the flag set to false.
     */
    public List<FinanceiroLancamento> buscarPorIdFinanceiro(Long idFinanceiro) {
        return buscarPorIdFinanceiro(idFinanceiro, false);
    }

    /**
     * Esse metodo retorna o último pagamento do financeiro.
     */
    public LocalDate getUltimaPagamentoPorIdFinanceiro(Long idFinanceiro) {
        // Entries with no pagamento date are skipped. The result is null when the list is empty or
        // no entry has a date. For example, entries paid on day 3, on day 7 and not at all give
        // day 7.
        List<FinanceiroLancamento> listBaixa = buscarPorIdFinanceiro(idFinanceiro);
        LocalDate ultimaBaixa = null;
        for (FinanceiroLancamento baixa : listBaixa) {
            if (baixa.getPagamento() == null) {
                continue;
            }
            // The strict greater-than keeps the first of two equal dates, which makes no
            // difference to the returned value.
            if (ultimaBaixa == null || baixa.getPagamento().compareTo(ultimaBaixa) > 0) {
                ultimaBaixa = baixa.getPagamento();
            }
        }
        return ultimaBaixa;
    }

    /**
     * Esse metodo retorna a última baixa do financeiro.
     */
    public LocalDate getUltimaBaixaPorIdFinanceiro(Long idFinanceiro) {
        List<FinanceiroLancamento> listBaixa = buscarPorIdFinanceiro(idFinanceiro);
        LocalDate ultimaBaixa = null;
        for (FinanceiroLancamento baixa : listBaixa) {
            if (baixa.getBaixa() == null) {
                continue;
            }
            // getBaixa carries a time, but only its date part is compared and returned. Two baixas
            // on the same day at different times therefore give the same result.
            if (ultimaBaixa == null || baixa.getBaixa().toLocalDate().compareTo(ultimaBaixa) > 0) {
                ultimaBaixa = baixa.getBaixa().toLocalDate();
            }
        }
        return ultimaBaixa;
    }

    /**
     * Esse metodo retorna a última baixa2 do financeiro.
     */
    public LocalDate getUltimaBaixa2PorIdFinanceiro(Long idFinanceiro) {
        List<FinanceiroLancamento> listBaixa = buscarPorIdFinanceiro(idFinanceiro);
        LocalDate ultimaBaixa = null;
        for (FinanceiroLancamento baixa : listBaixa) {
            if (baixa.getBaixa2() == null) {
                continue;
            }
            // Same scan as above, but baixa2 is already a LocalDate, so no conversion is needed.
            if (ultimaBaixa == null || baixa.getBaixa2().compareTo(ultimaBaixa) > 0) {
                ultimaBaixa = baixa.getBaixa2();
            }
        }
        return ultimaBaixa;
    }

    public BigDecimal buscarValorPorEntidade(Long id, TipoFinanceiro tipoFinanceiro) {
        return getDao().buscarValorPorEntidade(id, tipoFinanceiro);
    }

    /**
     * The columns marked with setTotalizar are the value columns the grid sums. They are built
     * first and then added to the list in display order, between the leading and trailing plain
     * columns.
     */
    public GridControler<FinanceiroLancamentoRN> getGridBaixas(Sessao sessao, Long idFinanceiro) {
        ColunaSQL colunaJuros = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true);
        colunaJuros.setTotalizar(true);
        ColunaSQL colunaMulta = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true);
        colunaMulta.setTotalizar(true);

        ColunaSQL colunaOutroAcrescimo = new ColunaSQL(XorStringDecoderB.decode(""), "", 35, true);
        colunaOutroAcrescimo.setTotalizar(true);
        ColunaSQL colunaDesconto = new ColunaSQL(XorStringDecoderB.decode(""), "", 35, true);
        colunaDesconto.setTotalizar(true);
        // The IRRF, CSRF, COFINS and PIS columns use the six-argument ColunaSQL constructor, with
        // an extra text argument and an empty String array.
        ColunaSQL colunaIRRF = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 35, true, new String[0]);
        colunaIRRF.setTotalizar(true);
        ColunaSQL colunaCSRF = new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true,
                new String[0]);
        colunaCSRF.setTotalizar(true);
        ColunaSQL colunaCOFINS = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 25, true, new String[0]);
        colunaCOFINS.setTotalizar(true);
        ColunaSQL colunaPIS = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 40, true, new String[0]);
        colunaPIS.setTotalizar(true);
        ColunaSQL colunaInss = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true);
        colunaInss.setTotalizar(true);


        List<ColunaSQL> colunas = new ArrayList<>();
        // The first and last columns have width 0 and false as the fourth argument, unlike every
        // other column in the list.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 30, true, new String[0]));
        colunas.add(colunaJuros);
        colunas.add(colunaMulta);
        colunas.add(colunaOutroAcrescimo);
        colunas.add(colunaDesconto);
        colunas.add(colunaIRRF);
        colunas.add(colunaCSRF);
        colunas.add(colunaCOFINS);
        colunas.add(colunaPIS);
        colunas.add(colunaInss);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 45, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));

        // The grid takes this rule object and the column list as built; later changes to the list
        // order change the grid's column order.
        GridControler<FinanceiroLancamentoRN> grid = new GridControler<>(sessao, this, colunas, false);

        // Default references and the default condition are registered before the optional filter.
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

        // Every entry whose status equals the id of StatusEvento.ESTORNADO is excluded, so
        // reversed entries never show in this grid.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE,
                StatusEvento.ESTORNADO.getId()));

        // With a null idFinanceiro no record filter is added, and the grid lists entries from all
        // financial records that pass the default condition.
        if (idFinanceiro != null) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
        }

        return grid;
    }

    /**
     * The ids are a varargs array, so callers can pass one, several or none; the DAO handles each
     * case.
     */
    public BigDecimal buscarValorPorDocumentoEColunaValor(ColunaValorFinanceiroLancamento colunaValor,
            Long... idsDocumento) {
        return getDao().buscarValorPorDocumentoEColunaValor(colunaValor, idsDocumento);
    }

    /**
     * Both boolean flags go to the DAO unchanged.
     */
    public List<FinanceiroLancamento> buscarLancamentosPorPeriodo(Long idDocumento, List<Long> idsTipoPagamento,
            LocalDate data, LocalDate dataFim, boolean isDataBaixa, boolean irParaDoisDias) {
        return getDao()
                .buscarLancamentosPorPeriodo(idDocumento, idsTipoPagamento, data, dataFim, isDataBaixa, irParaDoisDias);
    }

    public List<FinanceiroLancamento> buscarLancamentoDescontoTaxaCartao(Long idFinanceiro) {
        return getDao().buscarLancamentoDescontoTaxaCartao(idFinanceiro);
    }

    /**
     * Covariant override that returns the DAO as its concrete type. The cast holds because the
     * constructor always supplies a FinanceiroLancamentoDAO.
     */
    @Override
    public FinanceiroLancamentoDAO getDao() {
        return (FinanceiroLancamentoDAO) super.getDao();
    }
}
