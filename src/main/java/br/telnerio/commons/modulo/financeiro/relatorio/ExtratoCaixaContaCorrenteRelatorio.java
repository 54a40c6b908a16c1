/*
 * Builds a cash or bank-account statement report for a list of accounts over a date range and
 * returns it as a Remessa from UViewer. getRelatorio stores the options in fields, getDados runs
 * one query per account through getSelect, and imprimirRelatorio writes a section per account,
 * either one row per entry (modelo 0) or entries grouped by planoContas (modelos 1 and 2).
 * getSizeHeader, escreveTitulo and the footer width arithmetic all read the same fields, so they
 * must agree on the column count. The fields are set only at the start of getRelatorio, so every
 * other method depends on that call having run first.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

import unnamed.XorStringDecoderB;

/**
 * Relatorio do extrato de lancamentos de conta corrente/caixa
 */
public class ExtratoCaixaContaCorrenteRelatorio extends AbstractRelatorio {

    private int numeroPaginaInicial;
    private boolean mostrarPlanoContas;
    private boolean consideraSaldoAnterior;
    private boolean mostrarNomeFornecedor;
    /**
     * Set once from isContasCaixa; when false, modelo 0 gets an extra documento column (12 wide
     * date column and a 15 wide documento column).
     */
    private boolean isContaCaixa;
    private List<ContaCorrente> contasCorrente;
    /**
     * Always the day before periodoInicial; the opening balance is read at this date so entries on
     * the first day are not counted twice.
     */
    private LocalDate dataSaldoAnterior;
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private SaidaRelatorio saidaRelatorio;
    /**
     * 0 lists each entry; 1 and 2 group entries by planoContas, with 1 adding a nested block of
     * detail rows per group and 2 optionally listing totals per supplier.
     */
    private int modelo;
    private String descricaoModelo;

    /**
     * Entry point: copies every argument into fields before anything else runs, because getDados,
     * getSelect, getSizeHeader and the footer code read those fields rather than parameters.
     */
    public Remessa getRelatorio(SaidaRelatorio aSaidaRelatorio, List<ContaCorrente> aContasCorrente, LocalDate aPeriodoInicial, LocalDate aPeriodoFinal, boolean aConsideraSaldoAnterior, boolean aMostrarPlanoContas, boolean aMostrarNomeFornecedor, int aNumeroPaginaInicial, int aModeloRelatorio, String aDescricaoModelo) throws UnicoMensagemUsuarioException {

        // A null bound is replaced with an extreme date, so the two range conditions built in
        // getSelect always receive a value.
        aPeriodoInicial = aPeriodoInicial == null ? DataHoraFactory.of(1, 1, 2) : aPeriodoInicial;
        aPeriodoFinal = aPeriodoFinal == null ? DataHoraFactory.of(9999, 12, 31) : aPeriodoFinal;

        periodoInicial = aPeriodoInicial;
        periodoFinal = aPeriodoFinal;
        contasCorrente = aContasCorrente;
        saidaRelatorio = aSaidaRelatorio;
        mostrarPlanoContas = aMostrarPlanoContas;
        numeroPaginaInicial = aNumeroPaginaInicial;
        consideraSaldoAnterior = aConsideraSaldoAnterior;
        mostrarNomeFornecedor = aMostrarNomeFornecedor;
        modelo = aModeloRelatorio;
        descricaoModelo = aDescricaoModelo;
        // Must run after contasCorrente is assigned, since isContasCaixa iterates that list.
        isContaCaixa = isContasCaixa();
        dataSaldoAnterior = periodoInicial.minusDays(1);

        // All rows for all accounts are loaded into memory before the first line is written.
        return imprimirRelatorio(getDados());
    }

    /**
     * Writes the header lines, then one section per account in HashMap iteration order, which does
     * not follow the order of the input list. Each section carries a running balance from the
     * optional opening balance through every entry and ends with a footer of entries, exits and
     * final balance. A grand-total block follows when more than one account was printed.
     */
    private Remessa imprimirRelatorio(HashMap<ContaCorrente, List<RDadosLancamentosExtratoCaixaRelatorio>> aDados) throws UnicoMensagemUsuarioException {

        // Collects each account's closing balance so the grand-total block can list and sum them
        // after the loop.
        HashMap<ContaCorrente, BigDecimal> saldoFinal = new HashMap<>();
        UViewer relatorio = getRelatorio();
        relatorio.escreveTextoSemFundo(XorStringDecoderB.decode("") + Util.formataDataHora(periodoInicial, "") + XorStringDecoderB.decode("") + Util.formataDataHora(periodoFinal, ""));
        relatorio.escreveTextoSemFundo(XorStringDecoderB.decode("") + descricaoModelo);
        relatorio.separaBloco();

        int count = 0; // Controle do numero de contas
        // Computed once here; its length drives every footer position below.
        Integer[] sizeHeader = getSizeHeader(); // Cabecalho
        for (Map.Entry<ContaCorrente, List<RDadosLancamentosExtratoCaixaRelatorio>> kv : aDados.entrySet()) {
            BigDecimal totalEntrada = BigDecimal.ZERO;
            BigDecimal totalSaida = BigDecimal.ZERO;
            ContaCorrente conta = kv.getKey();
            // Opening balance for the running total, e.g. 100 at dataSaldoAnterior followed by
            // entries +50 and -30 prints balances 150 and 120, with totals 50 entering and 30
            // leaving.
            BigDecimal saldoAtual = consideraSaldoAnterior ? ContaCorrenteRN.getInstance().getSaldoNaData(conta.getId(), dataSaldoAnterior) : BigDecimal.ZERO;

            // Blank lines separate consecutive account sections but are skipped before the first
            // one.
            if (count != 0) {
                relatorio.saltaLinha();
                relatorio.saltaLinha();
            }

            relatorio.escreveTextoSemFundo("");
            relatorio.escreveTexto(XorStringDecoderB.decode("") + conta.getDescricao());

            if (consideraSaldoAnterior) {
                relatorio.escreveTexto(XorStringDecoderB.decode("") + Util.formataDataHora(dataSaldoAnterior, "") + XorStringDecoderB.decode("") + Util.formataNumero(saldoAtual, "", 10));
            }

            escreveTitulo(relatorio);
            // Each row writes exactly the columns getSizeHeader declared for modelo 0, in the same
            // order and under the same flags.
            if (modelo == 0) {
                for (RDadosLancamentosExtratoCaixaRelatorio dados : kv.getValue()) {
                    BigDecimal valor = dados.valor;

                    saldoAtual = saldoAtual.add(valor);
                    relatorio.inicioLinha();
                    relatorio.escreveColuna(dados.dataHora);
                    if (mostrarPlanoContas) {
                        relatorio.escreveColuna(dados.planoContas);
                    }
                    if (mostrarNomeFornecedor) {
                        relatorio.escreveColuna(dados.codigoFornecedor + XorStringDecoderB.decode("") + dados.nomeFornecedor);
                    }
                    if (!isContaCaixa) {
                        relatorio.escreveColuna(dados.documento);
                    }
                    relatorio.escreveColuna(dados.historico);
                    // Only strictly positive values count as entries; zero and negative values go
                    // to the exit column as their absolute value, so a zero entry prints 0 in both
                    // columns.
                    if (valor.compareTo(BigDecimal.ZERO) > 0) {
                        relatorio.escreveColuna(valor, true);
                        relatorio.escreveColuna(BigDecimal.ZERO, 2, true);
                        totalEntrada = totalEntrada.add(valor);
                    } else {
                        valor = valor.abs();
                        relatorio.escreveColuna(BigDecimal.ZERO, 2, true);
                        relatorio.escreveColuna(valor, true);
                        totalSaida = totalSaida.add(valor);
                    }
                    relatorio.escreveColuna(saldoAtual);
                    relatorio.fimLinha();
                }

            } else { //Modelos 1 e 2, relatorio parecido
                // Groups the account's entries by planoContas; a HashMap is used, so groups print
                // in no fixed order.
                HashMap<String, List<RDadosLancamentosExtratoCaixaRelatorio>> dadosPorPlanoContas = new HashMap<>();

                aDados.get(conta).forEach(erel -> {
                    List<RDadosLancamentosExtratoCaixaRelatorio> dadosAgrupados = dadosPorPlanoContas.get(erel.planoContas);
                    if (Util.listNullOrEmpty(dadosAgrupados)) {
                        dadosAgrupados = new ArrayList<>();
                        dadosPorPlanoContas.put(erel.planoContas, dadosAgrupados);
                    }
                    dadosAgrupados.add(erel);
                });

                for (Map.Entry<String, List<RDadosLancamentosExtratoCaixaRelatorio>> kvAnalitica : dadosPorPlanoContas.entrySet()) {
                    BigDecimal totalAnaliticaEntrada = BigDecimal.ZERO;
                    BigDecimal totalAnaliticaSaida = BigDecimal.ZERO;
                    // Snapshot of the balance before this group. Modelo 1 detail rows restart
                    // their running balance from here, while the group row shows saldoAtual after
                    // the whole group: opening 100 with +20 and -5 gives a group row of 115 and
                    // detail balances 120 then 115.
                    BigDecimal others = saldoAtual;
                    HashMap<String, RDadosLancamentosFornecedorExtratoCaixaRelatorio> dadosPorFornecedor = new HashMap<>();

                    for (RDadosLancamentosExtratoCaixaRelatorio lancamento : kvAnalitica.getValue()) {
                        // Supplier totals are merged by codigoFornecedor, so entries sharing a
                        // code add into one record within the current group.
                        RDadosLancamentosFornecedorExtratoCaixaRelatorio forn = dadosPorFornecedor.get(lancamento.codigoFornecedor);
                        if (forn == null) {
                            forn = new RDadosLancamentosFornecedorExtratoCaixaRelatorio(lancamento.codigoFornecedor, lancamento.nomeFornecedor, BigDecimal.ZERO, BigDecimal.ZERO);
                        }
                        // saldoAtual keeps accumulating across groups, so each group row shows the
                        // balance after all groups printed so far.
                        saldoAtual = saldoAtual.add(lancamento.valor);
                        if (lancamento.valor.compareTo(BigDecimal.ZERO) > 0) {
                            totalAnaliticaEntrada = totalAnaliticaEntrada.add(lancamento.valor);
                            totalEntrada = totalEntrada.add(lancamento.valor);
                            forn.totalEntrada = forn.totalEntrada.add(lancamento.valor);
                        } else {
                            totalAnaliticaSaida = totalAnaliticaSaida.add(lancamento.valor.abs());
                            totalSaida = totalSaida.add(lancamento.valor.abs());
                            forn.totalSaida = forn.totalSaida.add(lancamento.valor.abs());
                        }
                        dadosPorFornecedor.put(forn.codigoFornecedor, forn);
                    }

                    // Modelo 2 with suppliers prints the group row with background, then one plain
                    // row per supplier with its entry and exit totals and a blank balance.
                    if (mostrarNomeFornecedor && modelo == 2) {
                        relatorio.setGrauCinza(1.0f);
                        relatorio.inicioLinha();
                        relatorio.escreveColunaComFundo(kvAnalitica.getKey());
                        relatorio.escreveColunaComFundo("");
                        relatorio.escreveColunaComFundo(totalAnaliticaEntrada, 2, true);
                        relatorio.escreveColunaComFundo(totalAnaliticaSaida, 2, true);
                        relatorio.escreveColunaComFundo(saldoAtual, 2, true);
                        relatorio.fimLinha();

                        for (RDadosLancamentosFornecedorExtratoCaixaRelatorio fornecedor : dadosPorFornecedor.values()) {
                            relatorio.inicioLinha();
                            relatorio.escreveColuna(fornecedor.codigoNomeFornecedor);
                            relatorio.escreveColuna("");
                            relatorio.escreveColuna(fornecedor.totalEntrada, 2, true);
                            relatorio.escreveColuna(fornecedor.totalSaida, 2, true);
                            relatorio.escreveColuna("");
                            relatorio.fimLinha();
                        }
                    } else {
                        // Without suppliers, modelo 2 prints a plain group row while modelo 1
                        // prints it with background, as a heading for the detail block below.
                        if (modelo == 2) {
                            relatorio.inicioLinha();
                            relatorio.escreveColuna(kvAnalitica.getKey());
                            relatorio.escreveColuna("");
                            relatorio.escreveColuna(totalAnaliticaEntrada, 2, true);
                            relatorio.escreveColuna(totalAnaliticaSaida, 2, true);
                            relatorio.escreveColuna(saldoAtual, 2, true);
                            relatorio.fimLinha();
                        } else {
                            relatorio.inicioLinha();
                            relatorio.escreveColunaComFundo(kvAnalitica.getKey());
                            relatorio.escreveColunaComFundo("");
                            relatorio.escreveColunaComFundo(totalAnaliticaEntrada, 2, true);
                            relatorio.escreveColunaComFundo(totalAnaliticaSaida, 2, true);
                            relatorio.escreveColunaComFundo(saldoAtual, 2, true);
                            relatorio.fimLinha();
                        }
                    }

                    // Modelo 1 opens a nested level under the group row with its own column
                    // layout, a heading row, then one row per entry of the group.
                    if (modelo == 1) {
                        int[] inicio = saidaRelatorio.getSaida() == SaidaRelatorio.HTML.getSaida() ? new int[]{ } : new int[]{ };
                        if (mostrarNomeFornecedor) {
                            inicio = new int[]{ };
                        }
                        relatorio.inicioNivel(inicio);

                        relatorio.inicioLinha();
                        relatorio.setGrauCinza(0.9f);
                        relatorio.escreveColuna(XorStringDecoderB.decode(""), false);
                        if (mostrarNomeFornecedor) {
                            relatorio.escreveColuna(XorStringDecoderB.decode(""), false);
                        }
                        relatorio.escreveColuna(XorStringDecoderB.decode(""), false);
                        relatorio.escreveColuna("", true);
                        relatorio.escreveColuna(XorStringDecoderB.decode(""), true);
                        relatorio.escreveColuna(XorStringDecoderB.decode(""), true);
                        relatorio.setGrauCinza(1.0f);
                        relatorio.fimLinha();

                        for (RDadosLancamentosExtratoCaixaRelatorio lancamento : dadosPorPlanoContas.get(kvAnalitica.getKey())) {
                            relatorio.inicioLinha();
                            relatorio.escreveColuna(lancamento.dataHora);
                            if (mostrarNomeFornecedor) {
                                relatorio.escreveColuna(lancamento.codigoFornecedor + XorStringDecoderB.decode("") + lancamento.nomeFornecedor);
                            }
                            relatorio.escreveColuna(lancamento.historico);
                            if (lancamento.valor.compareTo(BigDecimal.ZERO) > 0) {
                                relatorio.escreveColuna(lancamento.valor, 2);
                                relatorio.escreveColuna(BigDecimal.ZERO, 2, true);
                            } else {
                                relatorio.escreveColuna(BigDecimal.ZERO, 2, true);
                                relatorio.escreveColuna(lancamento.valor.abs(), 2);
                            }
                            // Advances the per-group running balance that began from the snapshot
                            // taken before the group.
                            others = others.add(lancamento.valor);
                            relatorio.escreveColuna(others, 2, true);
                            relatorio.fimLinha();
                        }
                        relatorio.fimNivel();
                    }
                }
            }

            // Recorded before the footer so the grand total uses the balance after every entry of
            // the account.
            saldoFinal.put(conta, saldoAtual);
            relatorio.saltaLinha();

            relatorio.inicioRodape();
            // widthRodape starts at one less than the column count and is reduced per optional
            // column. For modelo 0 on a cash account with no optional columns on non-Excel output,
            // sizeHeader has 5 entries, widthRodape ends at 3, and the three values are written at
            // positions 2, 3 and 4.
            int widthRodape = sizeHeader.length - 1;

            if (modelo == 0) {
                relatorio.escreveRodape(sizeHeader.length - widthRodape, "");
                relatorio.escreveRodape(sizeHeader.length - widthRodape--, XorStringDecoderB.decode("") + conta.getDescricao());
            } else {
                relatorio.escreveRodape(sizeHeader.length - widthRodape, XorStringDecoderB.decode("") + conta.getDescricao());
            }

            if (mostrarPlanoContas) {
                widthRodape--;
            } else if (modelo != 0 && mostrarNomeFornecedor) {
                widthRodape--;
            }
            if (mostrarNomeFornecedor) {
                widthRodape--;
            } else if (modelo != 0) {
                widthRodape -= 2;
            }
            if (saidaRelatorio.getSaida() == SaidaRelatorio.EXCEL.getSaida() && modelo == 0) {
                widthRodape--;
            }
            // For modelo 0 on a non-cash account the earlier adjustments are discarded and a fixed
            // width of 2 for Excel or 3 otherwise is used.
            if (modelo == 0 && !isContaCaixa) {
                widthRodape = saidaRelatorio.getSaida() == SaidaRelatorio.EXCEL.getSaida() ? 2 : 3;
            }
            // The post-decrement shifts each following value one position to the right.
            relatorio.escreveRodape(sizeHeader.length - widthRodape--, totalEntrada);
            relatorio.escreveRodape(sizeHeader.length - widthRodape--, totalSaida);
            relatorio.escreveRodape(sizeHeader.length - widthRodape, saldoAtual);
            relatorio.fimRodape();
            count++;
        }

        // The grand-total block appears only when at least two accounts were reported.
        if (saldoFinal.size() > 1) {
            relatorio.saltaLinha();
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<ContaCorrente, BigDecimal> b : saldoFinal.entrySet()) {
                total = total.add(b.getValue());
                escreveRodapeFim(sizeHeader.length, relatorio, b.getKey().getDescricao(), b.getValue());
            }
            escreveRodapeFim(sizeHeader.length, relatorio, XorStringDecoderB.decode(""), total);
            relatorio.fimRodape();
        }

        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    /**
     * Writes one footer line holding a label and a single value, using the same width reductions
     * as the per-account footer but a different final adjustment that depends on Excel output and
     * modelo.
     */
    private void escreveRodapeFim(int aSizeHeader, UViewer aRelatorio, String aHeader, BigDecimal aValor) {
        int widthRodape = aSizeHeader - 1;
        aRelatorio.inicioRodape();
        if (modelo == 0) {
            aRelatorio.escreveRodape(aSizeHeader - widthRodape, "");
            aRelatorio.escreveRodape(aSizeHeader - widthRodape--, aHeader + XorStringDecoderB.decode(""));
        } else {
            aRelatorio.escreveRodape(aSizeHeader - widthRodape, aHeader + XorStringDecoderB.decode(""));
        }

        if (mostrarPlanoContas) {
            widthRodape--;
        } else if (modelo != 0 && mostrarNomeFornecedor) {
            widthRodape--;
        }
        if (mostrarNomeFornecedor) {
            widthRodape--;
        } else if (modelo != 0) {
            widthRodape -= 2;
        }
        if (saidaRelatorio.getSaida() == SaidaRelatorio.EXCEL.getSaida()) {
            widthRodape = modelo == 0 ? widthRodape - 3 : widthRodape - 2;
        } else {
            widthRodape -= 2;
        }

        aRelatorio.escreveRodape(aSizeHeader - widthRodape, aValor);
        aRelatorio.fimRodape();
    }

    /**
     * Creates the UViewer with column widths from getSizeHeader, so the table layout follows the
     * same flags as the titles and rows.
     */
    private UViewer getRelatorio() throws UnicoMensagemUsuarioException {

        String modeloRelatorio = XorStringDecoderB.decode("");
        if (isContaCaixa) {
            modeloRelatorio = XorStringDecoderB.decode("");
        }
        UViewer relatorio = new UViewer(saidaRelatorio, modeloRelatorio, ArrayUtils.toPrimitive(getSizeHeader()));

        // A positive starting page switches the viewer to page numbers only and starts counting
        // from that page; zero or negative keeps the defaults.
        if (numeroPaginaInicial > 0) {
            relatorio.setApenasNumeroPagina(true);
            relatorio.setNumeroPaginaInicial(numeroPaginaInicial);
        }
        relatorio.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
        relatorio.inicioRelatorio();

        return relatorio;
    }

    /**
     * Column widths in print order. Modelo 0 on a non-cash account with both options gives 12, 30,
     * 35, 15, 35, 15, 15, 15, which is 8 columns. Modelo 2 always gives 60, 35, 15, 15, 15 and
     * modelo 1 gives 30, 35, 15, 15, 15. The last three are the entry, exit and balance columns.
     */
    private Integer[] getSizeHeader() {
        List<Integer> s = new ArrayList<>();

        if (modelo == 0) {
            s.add(!isContaCaixa ? 12 : 9);
        }
        if (mostrarPlanoContas || modelo != 0) {
            s.add(modelo == 2 ? 60 : 30);
        }
        if (mostrarNomeFornecedor || modelo != 0) {
            s.add(35);
        }
        if (modelo == 0) {
            if (!isContaCaixa) {
                s.add(15);
            }
            s.add(35);
        }
        s.add(15);
        s.add(15);
        s.add(15);

        return s.toArray(new Integer[0]);
    }

    /**
     * Emits one title per column declared by getSizeHeader under the same conditions; for modelos
     * 1 and 2 without suppliers an empty title fills the supplier column so the count still
     * matches.
     */
    private void escreveTitulo(UViewer aRelatorio) {
        aRelatorio.inicioTitulo(true);
        if (modelo == 0) {
            aRelatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        if (mostrarPlanoContas || modelo != 0) {
            aRelatorio.escreveTitulo(XorStringDecoderB.decode(""), false, 26);
        }
        if (mostrarNomeFornecedor && modelo == 0) {
            aRelatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        } else if (modelo != 0) {
            aRelatorio.escreveTitulo("", false);
        }
        if (modelo == 0) {
            if (!isContaCaixa) {
                aRelatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
            }
            aRelatorio.escreveTitulo(XorStringDecoderB.decode(""), false, 26);
        }
        aRelatorio.escreveTitulo("", true);
        aRelatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        aRelatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        aRelatorio.fimTitulo();
        aRelatorio.saltaLinha();
    }

    /**
     * Runs one query per account and returns each account's rows in query order.
     */
    private HashMap<ContaCorrente, List<RDadosLancamentosExtratoCaixaRelatorio>> getDados() {
        HashMap<ContaCorrente, List<RDadosLancamentosExtratoCaixaRelatorio>> retorno = new HashMap<>();

        for (ContaCorrente conta : contasCorrente) {
            List<RDadosLancamentosExtratoCaixaRelatorio> dados = new ArrayList<>();

            // A new select is built for every account, so the account condition added next does
            // not stack onto an earlier one.
            USelect select = getSelect();
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conta.getId()));

            // Rows are read through SqlPaginado, constructed with 50000, and closed after the last
            // row is consumed.
            SqlPaginado paginador = new SqlPaginado(select, 50000);
            paginador.executaQuery();

            while (paginador.next()) {
                dados.add(new RDadosLancamentosExtratoCaixaRelatorio(
                        paginador.getString(XorStringDecoderB.decode("")),
                        paginador.getDate(XorStringDecoderB.decode("")),
                        paginador.getBigDecimal(""),
                        paginador.getString(XorStringDecoderB.decode("")),
                        paginador.getString(XorStringDecoderB.decode("")),
                        paginador.getString(XorStringDecoderB.decode("")),
                        paginador.getString(XorStringDecoderB.decode(""))
                ));
            }
            paginador.close();

            retorno.put(conta, dados);
        }
        return retorno;
    }

    /**
     * Builds the columns, references, date-range conditions and three sort orders shared by every
     * account's query; the account filter is added by the caller.
     */
    private USelect getSelect() {
        USelect select = new USelect(XorStringDecoderB.decode(""));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        }));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        }));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));

        // Both bounds are inclusive, using the defaults set in getRelatorio when the caller passed
        // null.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodoInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodoFinal));

        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(""));

        return select;
    }

    private boolean isContasCaixa() {
        for (ContaCorrente conta : contasCorrente) {
            if (conta.getId().compareTo(0L) >= 0 && conta.isCaixa()) {
                return false;
            }
        }
        return true;
    }
}
