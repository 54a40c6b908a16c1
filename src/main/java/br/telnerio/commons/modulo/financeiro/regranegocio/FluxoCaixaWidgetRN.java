/*
 * Computes cash-flow dashboard data with native SQL. getSaldoInicial reads one balance up to a
 * cutoff date. buscarDadosFluxoCaixa groups receivable and payable amounts by day and adds them
 * into a running balance that starts from a given opening balance. Both methods can narrow their
 * query to a list of payment type ids, joined into the SQL text. One instance is created lazily on
 * the first getInstance call.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FluxoCaixaWidget;
import br.telnerio.commons.domain.pojo.FluxoCaixaWrapper;
import br.telnerio.commons.domain.pojo.enuns.dashboard.TipoFiltroDataDashBoard;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class FluxoCaixaWidgetRN extends AbstractRegraNegocioSimplificada {

    private static FluxoCaixaWidgetRN instance;

    public static FluxoCaixaWidgetRN getInstance() {
        if (instance == null) {
            instance = new FluxoCaixaWidgetRN();
        }

        return instance;
    }

    /**
     * Busca o saldo disponivel do periodo informado
     */
    public BigDecimal getSaldoInicial(int data, List<Long> tipoPagamentoFav) {
        // The cutoff is today minus data days, and any data of zero or less keeps today. For
        // example, data 30 gives the day 30 days before today.
        LocalDate dataFim = DataHoraFactory.getData();

        if (data > 0) {
            dataFim = dataFim.minusDays(data);
        }

        // Stays zero if the query returns no row.
        BigDecimal saldo = BigDecimal.ZERO;

        String idTipoPag = "";

        // A null or empty list adds nothing, and the query then covers all payment types.
        if (!Util.listNullOrEmpty(tipoPagamentoFav)) {
            idTipoPag = XorStringDecoderB.decode("") + tipoPagamentoFav.stream().map(iTipoPag -> String.valueOf(iTipoPag)).collect(Collectors.joining(XorStringDecoderB.decode(""))) + XorStringDecoderB.decode("");
        }

        Sql sqlNativo = new SqlNativo(XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, "") + XorStringDecoderB.decode("") + idTipoPag + XorStringDecoderB.decode(""));
        sqlNativo.executaQuery();

        // Only the first row is read.
        if (sqlNativo.next()) {
            saldo = sqlNativo.getBigDecimal(XorStringDecoderB.decode(""));
        }

        sqlNativo.close();

        return saldo;
    }

    /**
     * Busca os valores referentes a período informado, organizando-os pra dia
     */
    public FluxoCaixaWrapper buscarDadosFluxoCaixa(List<Long> tipoPagFav, LocalDate dataInicial,
            BigDecimal saldoInicial, boolean buscarReceberNaData, LocalDate dataFinal, TipoFiltroDataDashBoard tipoFiltroData) {

        // TreeMap keys by date, so its values come out in ascending date order, which the running
        // balance below depends on.
        Map<LocalDate, FluxoCaixaWidget> dados = new TreeMap<>();

        // With PERIODO the range runs from dataInicial to dataFinal. Otherwise it runs from today
        // to dataInicial, so dataInicial becomes the end date.
        boolean isPeriodo = TipoFiltroDataDashBoard.PERIODO.equals(tipoFiltroData);

        BigDecimal saldo = saldoInicial;

        // buscarReceberNaData chooses which of two columns the query searches by.
        String colunaPesquisa = buscarReceberNaData ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");

        String sql = XorStringDecoderB.decode("") + colunaPesquisa + XorStringDecoderB.decode("")
                + (isPeriodo ? Util.formataDataHora(dataInicial, "")
                : Util.formataDataHora(DataHoraFactory.getData(), ""))
                + XorStringDecoderB.decode("")
                + (isPeriodo ? Util.formataDataHora(dataFinal, "")
                : Util.formataDataHora(dataInicial, ""))
                + XorStringDecoderB.decode("");

        if (!Util.listNullOrEmpty(tipoPagFav)) {
            sql += XorStringDecoderB.decode("") + tipoPagFav.stream().map(iTipoPag -> String.valueOf(iTipoPag)).collect(Collectors.joining(XorStringDecoderB.decode(""))) + XorStringDecoderB.decode("");
        }

        sql += XorStringDecoderB.decode("");

        Sql sqlNativo = new SqlNativo(sql);
        sqlNativo.executaQuery();

        while (sqlNativo.next()) {
            String tipo = sqlNativo.getString(XorStringDecoderB.decode(""));

            // Each row adds to only one side, depending on its tipo, and the other side gets zero.
            BigDecimal valor = tipo.equalsIgnoreCase(XorStringDecoderB.decode(""))
                    ? sqlNativo.getBigDecimal(XorStringDecoderB.decode("")) : BigDecimal.ZERO;
            BigDecimal valorPagar = tipo.equalsIgnoreCase("")
                    ? sqlNativo.getBigDecimal(XorStringDecoderB.decode("")) : BigDecimal.ZERO;

            LocalDate data = sqlNativo.getDate(XorStringDecoderB.decode(""));

            // The first row for a date creates the widget with both values. Later rows for that
            // date add to the receber or pagar side only.
            FluxoCaixaWidget fluxo = dados.get(data);

            if (fluxo != null) {
                if (tipo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    fluxo.setReceber(fluxo.getReceber().add(valor));
                } else {
                    fluxo.setPagar(fluxo.getPagar().add(valorPagar));
                }
            } else {
                dados.put(data, new FluxoCaixaWidget(data, valor, valorPagar));
            }
        }

        sqlNativo.close();

        List<FluxoCaixaWidget> fluxos = new ArrayList<>(dados.values());

        // Each day's balance is the previous one plus receber minus pagar. For example, opening
        // 100, day one receber 50 and pagar 20 gives 130, then day two pagar 40 gives 90.
        for (FluxoCaixaWidget fluxoCaixa : fluxos) {
            saldo = saldo.add(fluxoCaixa.getReceber()).subtract(fluxoCaixa.getPagar());

            fluxoCaixa.setSaldo(saldo);
        }

        // The date sort matches the TreeMap order, so the list order stays in step with the
        // balances already set.
        fluxos.sort(Comparator.comparing(FluxoCaixaWidget::getData));

        // The final balance equals saldoInicial when no rows were returned.
        return new FluxoCaixaWrapper(saldoInicial, saldo, fluxos);
    }
}
