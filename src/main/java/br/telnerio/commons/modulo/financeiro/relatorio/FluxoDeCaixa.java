/*
 * Builds one grouped SQL query over open financial records and turns its rows into a cash-flow
 * report, either summarised per period or detailed per entity. getRelatorio assembles the USelect,
 * with a counting subquery joined in, and passes it with the opening balance to imprimirResumido
 * or imprimirDetalhado. Each of these runs the query through Sql and groups rows in a TreeMap. For
 * one row type it can push dates forward by a payment term, skipping weekends. It then writes
 * parameters, titles, lines with a running balance and footers through UViewer, calling its begin
 * and end methods in matching pairs. escreveParametros and escreveParametroDetalhada are the
 * shared writers for the header and the period footers.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.SituacaoDescontoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Executa o fluxo de caixa resumido ou detalhado.
 */
public class FluxoDeCaixa extends AbstractRelatorio {

    /**
     * Gera relatório.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, BigDecimal saldo, boolean resumido, boolean quebraPorDia, boolean quebraPorMes,
            int diasDePrazoCredito, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        // Correlated subquery: counts matching rows whose discount situation is EFETIVADO, linked
        // to the outer query by the IGUAL_REFERENCIA_EXTERNA condition; it is joined into the main
        // select as a reference.
        USelect subSelectDebitoEmissor = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        subSelectDebitoEmissor.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
        subSelectDebitoEmissor.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectDebitoEmissor.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectDebitoEmissor.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectDebitoEmissor.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, SituacaoDescontoFinanceiro.EFETIVADO.getId().intValue()));
        subSelectDebitoEmissor.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));

        // The main select yields the rows both report forms read: entity code and name, type, date
        // and a SUM of amounts, grouped by four columns so each row is one total per group.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(subSelectDebitoEmissor, XorStringDecoderB.decryptWithFixedKey("")));
        // Restricts rows to status ABERTO, dates from today (DataHoraFactory.getData()) onward,
        // the given branches, and a column equal to 0.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusFinanceiro.ABERTO.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        // With no dataFinal the query has no upper date bound, and the later date checks in both
        // forms are skipped too.
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        // The same query feeds both forms; only the grouping and layout differ, so the term and
        // dataFinal are passed to each.
        if (resumido) {
            return imprimirResumido(saida, select, saldo, quebraPorMes, dataFinal, diasDePrazoCredito);
        }
        return imprimirDetalhado(saida, select, saldo, quebraPorDia, quebraPorMes, dataFinal, diasDePrazoCredito);
    }

    /**
     * Método que prepara o modelo de relatório detalhado.
     */
    private Remessa imprimirDetalhado(SaidaRelatorio saida, USelect select, BigDecimal saldo,
            boolean quebraPorDia, boolean quebraPorMes, LocalDate dataFinal, int diasDePrazo)
            throws UnicoMensagemUsuarioException {
        // 1. leitura dos dados
        Map<String, FluxoDetalhado> fluxos = new TreeMap<String, FluxoDetalhado>();
        // Rows are grouped by date, entity and type, using the date as read from the database; the
        // shifted date is only stored in the entry.
        Sql sql = new Sql(select);
        FluxoDetalhado fluxo;
        sql.executaQuery();
        while (sql.next()) {
            String codigoEntidade = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String nomeEntidade = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String tipo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // The key is built before any term shift, so two rows with different original dates
            // stay separate entries even if both shift onto the same day.
            String chave = new StringBuilder().insert(0, data.toString()).append(codigoEntidade).append(tipo).toString();
            fluxo = fluxos.get(chave);
            if (fluxo == null) {
                fluxo = new FluxoDetalhado();
                fluxo.codigoEntidade = codigoEntidade;
                fluxo.nomeEntidade = nomeEntidade;
                // The term shift is done once per new key; later rows with the same key reuse the
                // stored date. Example with a 5-day term: a Saturday moves to Monday, +5 gives
                // Saturday, which moves again to Monday.
                if (tipo.equals(XorStringDecoderB.decryptWithFixedKey(""))
                        && !Util.intNullOuZero(diasDePrazo)) {
                    // passa para o próximo dia útil, soma o prazo e ajusta de novo se cair no fim de semana
                    if (data.getDayOfWeek() == DayOfWeek.SATURDAY) {
                        data = data.plusDays(2);
                    } else if (data.getDayOfWeek() == DayOfWeek.SUNDAY) {
                        data = data.plusDays(1);
                    }

                    // A term that lands on a weekday keeps its date. Example: Wednesday + 3 gives
                    // Saturday, which then becomes Monday.
                    data = data.plusDays(diasDePrazo);
                    if (data.getDayOfWeek() == DayOfWeek.SATURDAY) {
                        data = data.plusDays(2);
                    } else if (data.getDayOfWeek() == DayOfWeek.SUNDAY) {
                        data = data.plusDays(1);
                    }
                }
                fluxo.data = data;
                fluxo.tipo = tipo.equals(XorStringDecoderB.decryptWithFixedKey("")) ? "" : "";
                // An entry whose shifted date passes dataFinal is never stored. The continue skips
                // summing its amount. Later rows with the same key also reach this branch, because
                // the lookup returns null again, so they are dropped too.
                if (dataFinal == null || !fluxo.data.isAfter(dataFinal)) {
                    fluxos.put(chave, fluxo);
                } else {
                    continue;
                }
            }
            // Adds this row's amount to the entry, whether the entry was just created or found by
            // key.
            fluxo.somarSaldo(valor);
        }
        sql.close();

        // 2. ordena por data, tipo e nome da entidade
        List<FluxoDetalhado> relatorio = new ArrayList<FluxoDetalhado>(fluxos.values());
        // Sort order is date first, then type label, then entity name. The result decides where
        // the day and month breaks fall and the order in which the running balance changes.
        Collections.sort(relatorio, new Comparator<FluxoDetalhado>() {
            Comparable[] objs1 = new Comparable[3];
            Comparable[] objs2 = new Comparable[3];

            @Override
            public int compare(FluxoDetalhado o1, FluxoDetalhado o2) {
                objs1[0] = o1.data;
                objs1[1] = o1.tipo;
                objs1[2] = o1.nomeEntidade;
                objs2[0] = o2.data;
                objs2[1] = o2.tipo;
                objs2[2] = o2.nomeEntidade;
                return Util.compararObjetos(objs1, objs2);
            }
        });

        // 3. escreve resultado
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        // Writes the parameters, then the title row: three titles with false and four with true,
        // matching the seven columns each detail line writes.
        viewer.inicioRelatorio();
        escreveParametros(viewer, saldo, dataFinal);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo("", true);
        viewer.fimTitulo();
        // Grand totals run across the whole report; the day and month totals are reset at each
        // break.
        BigDecimal totalCredito = BigDecimal.ZERO;
        BigDecimal totalDebito = BigDecimal.ZERO;
        BigDecimal totalDiaCredito = BigDecimal.ZERO;
        BigDecimal totalDiaDebito = BigDecimal.ZERO;
        BigDecimal totalMesCredito = BigDecimal.ZERO;
        BigDecimal totalMesDebito = BigDecimal.ZERO;
        // On an empty result no lines or subtotals are written. Only the final footer follows,
        // showing zero totals and the unchanged opening balance.
        if (!relatorio.isEmpty()) {
            // The current day and month start from the first sorted entry, so no break fires
            // before the first line.
            String dataAtual = Util.formataDataHora(relatorio.get(0).data, "");
            String mesAtual = Util.formataDataHora(relatorio.get(0).data, XorStringDecoderB.decryptWithFixedKey(""));
            for (FluxoDetalhado det : relatorio) {
                String dataLinha = Util.formataDataHora(det.data, "");
                String mesLinha = Util.formataDataHora(det.data, XorStringDecoderB.decryptWithFixedKey(""));
                // A break footer is written when the formatted day or month differs from the
                // previous line's. It covers the period just finished, before this line's amount
                // is added to the new period's totals.
                if (quebraPorDia && !dataAtual.equals(dataLinha)) {
                    escreveParametroDetalhada(viewer, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(dataAtual)
                            .toString(), totalDiaCredito, totalDiaDebito,
                            totalDiaCredito.subtract(totalDiaDebito));
                    dataAtual = dataLinha;
                    totalDiaCredito = BigDecimal.ZERO;
                    totalDiaDebito = BigDecimal.ZERO;
                }
                if (quebraPorMes && !mesAtual.equals(mesLinha)) {
                    escreveParametroDetalhada(viewer, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(mesAtual)
                            .toString(), totalMesCredito, totalMesDebito,
                            totalMesCredito.subtract(totalMesDebito));
                    mesAtual = mesLinha;
                    totalMesCredito = BigDecimal.ZERO;
                    totalMesDebito = BigDecimal.ZERO;
                }
                viewer.inicioLinha();
                viewer.escreveColuna(det.data);
                viewer.escreveColuna(det.codigoEntidade);
                viewer.escreveColuna(det.nomeEntidade);
                // Credit rows raise the running balance and debit rows lower it. Example: opening
                // 100, credit 50 then debit 30 gives balances 150 and 120.
                if (det.tipo.equals("")) {
                    viewer.escreveColuna(det.saldo);
                    viewer.escreveColuna("");
                    saldo = saldo.add(det.saldo);
                    totalDiaCredito = totalDiaCredito.add(det.saldo);
                    totalMesCredito = totalMesCredito.add(det.saldo);
                    totalCredito = totalCredito.add(det.saldo);
                } else {
                    viewer.escreveColuna("");
                    viewer.escreveColuna(det.saldo);
                    saldo = saldo.subtract(det.saldo);
                    totalDiaDebito = totalDiaDebito.add(det.saldo);
                    totalMesDebito = totalMesDebito.add(det.saldo);
                    totalDebito = totalDebito.add(det.saldo);
                }
                // Each line shows the running balance after its own amount.
                viewer.escreveColuna(saldo);
                viewer.escreveColuna("");
                viewer.fimLinha();
            }
            // The loop only closes a period when the next one starts, so the last day and month
            // subtotals are written here.
            if (quebraPorDia) {
                escreveParametroDetalhada(viewer, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(dataAtual)
                        .toString(), totalDiaCredito, totalDiaDebito,
                        totalDiaCredito.subtract(totalDiaDebito));
            }
            if (quebraPorMes) {
                escreveParametroDetalhada(viewer, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(mesAtual)
                        .toString(), totalMesCredito, totalMesDebito,
                        totalMesCredito.subtract(totalMesDebito));
            }
        }
        viewer.saltaLinha();
        // The grand-total footer passes the final running balance, which is the opening balance
        // plus credits minus debits, not only credits minus debits.
        escreveParametroDetalhada(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalCredito, totalDebito, saldo);
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Representa a quebra por período no relatório detalhado.
     */
    public void escreveParametroDetalhada(UViewer viewer, String periodo, BigDecimal totalCredito, BigDecimal totalDebito, BigDecimal saldo) {
        // Footer cells go to positions 1, 3, 4, 5 and 6 of the detailed layout; the period label
        // sits at 3, then credit, debit and balance.
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(3, periodo);
        viewer.escreveRodape(4, totalCredito);
        viewer.escreveRodape(5, totalDebito);
        viewer.escreveRodape(6, saldo);
        viewer.fimRodape();
    }

    /**
     * Método que prepara o modelo de relatório resumido.
     */
    private Remessa imprimirResumido(SaidaRelatorio saida, USelect select, BigDecimal saldo, boolean quebraPorMes, LocalDate dataFinal,
            int diasDePrazo) throws UnicoMensagemUsuarioException {
        // 1. leitura dos dados
        Map<String, FluxoResumido> fluxos = new TreeMap<String, FluxoResumido>();
        // Grouping here is by period only, so every entity and type on the same day or month is
        // merged into one entry.
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            String tipo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

            // Same weekend and term shift as the detailed form, but done for every row before its
            // period key is built, so shifted amounts count in the period of their new date.
            if (tipo.equals(XorStringDecoderB.decryptWithFixedKey("")) && !Util.intNullOuZero(diasDePrazo)) {
                // passa para o próximo dia útil, soma o prazo e ajusta de novo se cair no fim de semana
                if (data.getDayOfWeek() == DayOfWeek.SATURDAY) {
                    data = data.plusDays(2);
                } else if (data.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    data = data.plusDays(1);
                }

                data = data.plusDays(diasDePrazo);
                if (data.getDayOfWeek() == DayOfWeek.SATURDAY) {
                    data = data.plusDays(2);
                } else if (data.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    data = data.plusDays(1);
                }
            }

            String chave;
            FluxoResumido fluxo;
            String descricao;
            // Month grouping uses different formats for the key and the displayed text. The
            // TreeMap orders entries by the key string, so the key format sets the report's line
            // order.
            if (quebraPorMes) {
                chave = Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""));
                descricao = Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                chave = Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""));
                descricao = Util.formataDataHora(data, "");
            }

            // verifica se já existe uma quebra com esta chave
            fluxo = fluxos.get(chave);
            // Rows whose date passes dataFinal after the shift are skipped before any entry is
            // created for them.
            if (dataFinal != null && data.isAfter(dataFinal)) {
                continue;
            }
            if (fluxo == null) {
                fluxo = new FluxoResumido();
                fluxo.data = descricao;
                fluxos.put(chave, fluxo);
            }

            // soma o valor do título
            if (tipo.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                fluxo.somarReceber(valor);
            } else {
                fluxo.somarPagar(valor);
            }
        }
        sql.close();

        // 2. escreve resultado
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        viewer.inicioRelatorio();
        escreveParametros(viewer, saldo, dataFinal);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo("", false);
        viewer.fimTitulo();
        BigDecimal totalCredito = BigDecimal.ZERO;
        BigDecimal totalDebito = BigDecimal.ZERO;
        // Entries are read in TreeMap key order. The balance carries from one period to the next,
        // and each line shows the balance at the end of its period.
        for (Map.Entry<String, FluxoResumido> e : fluxos.entrySet()) {
            FluxoResumido fc = e.getValue();
            // Example: opening 1000, period receiving 200 and paying 350 gives 850, which is the
            // start for the next period.
            saldo = saldo.add(fc.receber).subtract(fc.pagar);
            viewer.inicioLinha();
            viewer.escreveColuna(fc.data);
            viewer.escreveColuna(fc.receber, false);
            viewer.escreveColuna(fc.pagar, false);
            viewer.escreveColuna(saldo);
            viewer.escreveColuna("");
            viewer.fimLinha();
            totalCredito = totalCredito.add(fc.receber);
            totalDebito = totalDebito.add(fc.pagar);
        }
        // Footer holds the label, total received, total paid and the final balance at positions 1
        // to 4; with no rows the totals are zero and the balance is the opening one.
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(2, totalCredito);
        viewer.escreveRodape(3, totalDebito);
        viewer.escreveRodape(4, saldo);
        viewer.fimRodape();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Parâmetros iniciais do relatório.
     */
    private void escreveParametros(UViewer viewer, BigDecimal saldo, LocalDate dataFinal) {
        // The dataFinal parameter is shown only when set. The opening balance is always shown,
        // formatted with a width of 20.
        if (dataFinal != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(dataFinal, ""));
        }
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), Util.formataNumero(saldo, "", 20));
    }
}
