/*
 * Builds a financial position report that groups documents by chart-of-accounts entry, in either
 * an analytic (one line per document) or synthetic (one line per group) layout. getRelatorio picks
 * the layout from the flag given at construction, and both layouts run the same sequence on a
 * fresh UViewer: set the font, open the report, write the parameter block, write the column
 * titles, write the rows and footers, then close and return the Remessa. Rows come from
 * agrupaOrdenaDados, which groups the document list this object holds and then empties it. Footers
 * and per-document ordering are delegated to the shared PosicaoFinanceiroRelatorio.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.expedicao.Rota;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * One instance renders one report: grouping clears the document list, so a second getRelatorio
 * call on the same instance finds no documents and prints only zero totals.
 */
public class PosicaoFinanceiroAgrupadoPorPlanoContas implements PosicaoFinanceiroInterface {

    /**
     * Shared report helper that supplies the font, the parameter block, the document ordering and
     * the footer writers used by both layouts.
     */
    private final PosicaoFinanceiroRelatorio posicaoFinanceiro;
    /**
     * Caller's document list, held by reference and emptied by agrupaPorPlanoContas once it has
     * been grouped.
     */
    private final List<PosicaoFinanceiroRelatorio.RDocumento> documentos;
    /**
     * Chooses the layout: true gives one line per document under each group heading, false gives
     * one summary line per group.
     */
    private final boolean analitico;

    /**
     * Stores the three arguments without copying or checking them; the list must be mutable
     * because grouping clears it.
     */
    public PosicaoFinanceiroAgrupadoPorPlanoContas(PosicaoFinanceiroRelatorio posicaoFinanceiro,
                                                   List<PosicaoFinanceiroRelatorio.RDocumento> documentos,
                                                   boolean analitico) {
        this.posicaoFinanceiro = posicaoFinanceiro;
        this.documentos = documentos;
        this.analitico = analitico;
    }

    /**
     * Dispatches on the analitico field chosen at construction and forwards every filter so the
     * parameter block can print it; the synthetic branch drops mostrarClientesSemVenda because
     * only analytic rows use it.
     */
    @Override
    public Remessa getRelatorio(String tipoRelatorio,
                                SaidaRelatorio tipoSaida,
                                String titulo,
                                List<Filial> filiais,
                                LocalDate dataInicial,
                                LocalDate dataFinal,
                                LocalDate emInicial,
                                LocalDate emFinal,
                                LocalDate venInicial,
                                LocalDate venFinal,
                                LocalDate dataReferencia,
                                LocalDateTime baixaInicial,
                                LocalDateTime baixaFinal,
                                String nota,
                                Entidade entidadeInicial,
                                Entidade entidadeFinal,
                                Long idFilialLocal,
                                Rota rota,
                                boolean mostrarClientesSemVenda,
                                List<Long> idsCidadesSelecionadas,
                                Long idRegiaoFiltro,
                                Entidade cliente) throws UnicoMensagemUsuarioException {
        if (analitico) {
            return getRelatorioAnalitico(tipoRelatorio, tipoSaida, titulo, filiais, dataInicial, dataFinal,
                    emInicial, emFinal, venInicial, venFinal, dataReferencia, baixaInicial, baixaFinal, nota, entidadeInicial, entidadeFinal,
                    idFilialLocal, rota, mostrarClientesSemVenda, idsCidadesSelecionadas, idRegiaoFiltro, cliente);
        } else {
            return getRelatorioSintetico(tipoRelatorio, tipoSaida, titulo, filiais, dataInicial, dataFinal, emInicial, emFinal,
                    venInicial, venFinal, dataReferencia, baixaInicial, baixaFinal, nota, entidadeInicial, entidadeFinal,
                    idFilialLocal, rota, idsCidadesSelecionadas, idRegiaoFiltro, cliente);
        }
    }

    /**
     * Analytic layout; the steps run in a fixed order because the parameter block, the titles and
     * the rows are each written into the viewer between inicioRelatorio and fimRelatorio.
     */
    private Remessa getRelatorioAnalitico(String tipoRelatorio,
                                          SaidaRelatorio tipoSaida,
                                          String titulo,
                                          List<Filial> filiais,
                                          LocalDate dataInicial,
                                          LocalDate dataFinal,
                                          LocalDate emInicial,
                                          LocalDate emFinal,
                                          LocalDate venInicial,
                                          LocalDate venFinal,
                                          LocalDate dataReferencia,
                                          LocalDateTime baixaInicial,
                                          LocalDateTime baixaFinal,
                                          String nota,
                                          Entidade entidadeInicial,
                                          Entidade entidadeFinal,
                                          Long idFilialLocal,
                                          Rota rota,
                                          boolean mostrarClientesSemVenda,
                                          List<Long> idsCidadesSelecionadas,
                                          Long idRegiaoFiltro,
                                          Entidade cliente) throws UnicoMensagemUsuarioException {
        // Empty int array passed to the viewer constructor; the columns come from the
        // escreveTitulo calls that follow.
        final UViewer viewer = new UViewer(tipoSaida, titulo, new int[]{});
        viewer.setFonte(posicaoFinanceiro.getFonteRelatorio());
        viewer.inicioRelatorio();

        // Parameters go first, so the filter summary appears above the column titles.
        posicaoFinanceiro.escreveParametrosRelatorio(viewer, filiais, dataInicial, dataFinal, emInicial, emFinal, venInicial, venFinal,
                dataReferencia, baixaInicial, baixaFinal, nota, entidadeInicial, entidadeFinal, idFilialLocal, tipoRelatorio, rota,
                idsCidadesSelecionadas, idRegiaoFiltro, cliente);
        // Passing true selects the 16-column title row that matches the 16 columns written per
        // document.
        this.escreveTitulo(viewer, true);
        this.escreveLinhasERodapeAnalitico(viewer, mostrarClientesSemVenda);

        // fimRelatorio must run before getRemessa so that the returned Remessa holds the finished
        // report.
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Synthetic layout; same sequence as the analytic one, but with the 12-column title row and
     * one line per plan-of-accounts group.
     */
    private Remessa getRelatorioSintetico(String tipoRelatorio,
                                          SaidaRelatorio tipoSaida,
                                          String titulo,
                                          List<Filial> filiais,
                                          LocalDate dataInicial,
                                          LocalDate dataFinal,
                                          LocalDate emInicial,
                                          LocalDate emFinal,
                                          LocalDate venInicial,
                                          LocalDate venFinal,
                                          LocalDate dataReferencia,
                                          LocalDateTime baixaInicial,
                                          LocalDateTime baixaFinal,
                                          String nota,
                                          Entidade entidadeInicial,
                                          Entidade entidadeFinal,
                                          Long idFilialLocal,
                                          Rota rota,
                                          List<Long> idsCidadesSelecionadas,
                                          Long idRegiaoFiltro,
                                          Entidade cliente) throws UnicoMensagemUsuarioException {
        final UViewer viewer = new UViewer(tipoSaida, titulo, new int[]{});
        viewer.setFonte(posicaoFinanceiro.getFonteRelatorio());
        viewer.inicioRelatorio();

        posicaoFinanceiro.escreveParametrosRelatorio(viewer, filiais, dataInicial, dataFinal, emInicial, emFinal, venInicial, venFinal,
                dataReferencia, baixaInicial, baixaFinal, nota, entidadeInicial, entidadeFinal, idFilialLocal, tipoRelatorio, rota,
                idsCidadesSelecionadas, idRegiaoFiltro, cliente);
        // false selects the 12-column title set that lines up with the columns written in
        // escreveLinhasERodapeSintetico.
        this.escreveTitulo(viewer, false);
        this.escreveLinhasERodapeSintetico(viewer);

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Returns the groups as a list sorted by plan code, so both layouts print groups in the same
     * order.
     */
    private List<RFinanceiroPosicaoPlanoContas> agrupaOrdenaDados() {
        // Codes are compared as strings, so "10" sorts before "2"; groups with no code carry ""
        // and come first. Groups sharing the same code keep HashMap iteration order, which is
        // unspecified.
        return Util.criarLista(this.agrupaPorPlanoContas().values())
                   .stream()
                   .sorted(Comparator.comparing(contas -> contas.codigo))
                   .collect(Collectors.toList());
    }

    /**
     * Groups the held documents by plan id, keeping each group's documents in the same order as
     * the input list.
     */
    private Map<Long, RFinanceiroPosicaoPlanoContas> agrupaPorPlanoContas() {
        final Map<Long, RFinanceiroPosicaoPlanoContas> mapa = new HashMap<>();
        for (final PosicaoFinanceiroRelatorio.RDocumento documento : documentos) {
            // A null or zero plan id maps to key 0, so every document without a plan lands in one
            // shared group.
            final Long id = !Util.longNullOuZero(documento.idPlanoContas) ? documento.idPlanoContas.longValue() : 0L;
            final String codigo = !Util.stringNullOrEmpty(documento.codigoPlanoContas) ? documento.codigoPlanoContas : "";
            final String nome = !Util.stringNullOrEmpty(documento.nomePlanoContas) ? documento.nomePlanoContas : XorStringDecoderB.decode("");
            // Code and name of a group come from the first document seen with that id; later
            // documents with other codes or names for the same id do not change them.
            RFinanceiroPosicaoPlanoContas contas = mapa.get(id);
            if (contas == null) {
                contas = new RFinanceiroPosicaoPlanoContas();
                contas.codigo = codigo;
                contas.nome = nome;
                mapa.put(id, contas);
            }
            // Every document is added, including those in the key-0 group, so the grand totals
            // cover the whole input list.
            contas.addDocumento(documento);
        }
        // Clearing the caller's list makes grouping run once per instance; a later call would
        // build an empty map.
        documentos.clear();
        return mapa;
    }

    /**
     * Writes the column header row; the number of escreveTitulo calls and their order must match
     * the escreveColuna calls of the chosen layout, or headers and values drift apart.
     */
    private void escreveTitulo(UViewer viewer, boolean analitico) {
        if (analitico) {
            // Sixteen cells, in the same order as the sixteen escreveColuna calls per document;
            // the boolean is true only for positions 9 to 13, the value, charges, discount,
            // balance and received columns.
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo("", true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.fimTitulo();
        } else {
            // Twelve cells for code, name and ten amounts; the boolean is false for the first two
            // and true for the rest, in the same order as the synthetic row.
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo("", true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.fimTitulo();
        }
    }

    /**
     * Prints each group as a heading, then its documents sorted by due date, then an optional
     * group footer, and finally grand-total footers; mostrarClientesSemVenda only controls whether
     * observation lines are printed.
     */
    private void escreveLinhasERodapeAnalitico(UViewer viewer,
                                               boolean mostrarClientesSemVenda) {
        // Grand totals collect the group sums after each group is finished.
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal encargosTotal = BigDecimal.ZERO;
        BigDecimal descontoTotal = BigDecimal.ZERO;
        BigDecimal saldoTotal = BigDecimal.ZERO;
        BigDecimal pagoTotal = BigDecimal.ZERO;
        BigDecimal baixadoTotal = BigDecimal.ZERO;
        BigDecimal substituidoTotal = BigDecimal.ZERO;
        BigDecimal devolvidoTotal = BigDecimal.ZERO;
        BigDecimal jurosTotal = BigDecimal.ZERO;
        BigDecimal multaTotal = BigDecimal.ZERO;

        // Each group starts its sums at zero, so group footers show only that group's documents.
        for (final RFinanceiroPosicaoPlanoContas contas : this.agrupaOrdenaDados()) {
            BigDecimal valorGrupo = BigDecimal.ZERO;
            BigDecimal encargosGrupo = BigDecimal.ZERO;
            BigDecimal descontoGrupo = BigDecimal.ZERO;
            BigDecimal saldoGrupo = BigDecimal.ZERO;
            BigDecimal pagoGrupo = BigDecimal.ZERO;
            BigDecimal baixadoGrupo = BigDecimal.ZERO;
            BigDecimal substituidoGrupo = BigDecimal.ZERO;
            BigDecimal devolvidoGrupo = BigDecimal.ZERO;
            BigDecimal jurosGrupo = BigDecimal.ZERO;
            BigDecimal multaGrupo = BigDecimal.ZERO;

            // A blank line and a single text line holding code and name separate each group from
            // the one before it.
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + contas.codigo + "" + contas.nome);
            viewer.fimLinha();

            // Reorders the group's own document list in place before printing; the sums do not
            // depend on this order.
            posicaoFinanceiro.ordenaDocumentosPorVencimento(contas.documentos);
            for (final PosicaoFinanceiroRelatorio.RDocumento documento : contas.documentos) {
                String tiposRecebidos = "";
                BigDecimal valorRecebido = BigDecimal.ZERO;

                // Builds the received column from the four settlement amounts, counting only
                // amounts above zero. Example: valorBaixa 10, valorPago 5, valorSubstituido 0,
                // valorDevolucao 0 gives valorRecebido 15 and two type labels. All four fields
                // must be non-null, because compareTo is called on them.
                if (documento.valorBaixa.compareTo(BigDecimal.ZERO) > 0) {
                    tiposRecebidos = XorStringDecoderB.decode("");
                    valorRecebido = documento.valorBaixa;
                }
                if (documento.valorPago.compareTo(BigDecimal.ZERO) > 0) {
                    // A separator goes in only when a label is already present, so the first label
                    // never has one in front of it.
                    if (!tiposRecebidos.equals("")) {
                        tiposRecebidos += XorStringDecoderB.decode("");
                    }
                    tiposRecebidos += "";
                    valorRecebido = valorRecebido.add(documento.valorPago);
                }
                if (documento.valorSubstituido.compareTo(BigDecimal.ZERO) > 0) {
                    if (!tiposRecebidos.equals("")) {
                        tiposRecebidos += XorStringDecoderB.decode("");
                    }
                    tiposRecebidos += "";
                    valorRecebido = valorRecebido.add(documento.valorSubstituido);
                }
                if (documento.valorDevolucao.compareTo(BigDecimal.ZERO) > 0) {
                    if (!tiposRecebidos.equals("")) {
                        tiposRecebidos += XorStringDecoderB.decode("");
                    }
                    tiposRecebidos += "";
                    valorRecebido = valorRecebido.add(documento.valorDevolucao);
                }

                // Column order here must follow the 16 title cells written by
                // escreveTitulo(viewer, true).
                viewer.inicioLinha();
                viewer.escreveColuna(documento.numeroDocumento);
                viewer.escreveColuna(documento.codigoFilial);
                viewer.escreveColuna(documento.tipoDocumento);
                viewer.escreveColuna(documento.codigoEntidade);
                viewer.escreveColuna(documento.nomeEntidade);
                viewer.escreveColuna(documento.emissao);
                viewer.escreveColuna(documento.vencimento);
                viewer.escreveColuna(documento.pagamento);
                viewer.escreveColuna(documento.valor, 2);
                viewer.escreveColuna(documento.getEncargos(), 2);
                viewer.escreveColuna(documento.descontos, 2);
                viewer.escreveColuna(documento.saldo, 2);
                viewer.escreveColuna(valorRecebido, 2);
                viewer.escreveColuna(tiposRecebidos);
                viewer.escreveColuna(documento.jurosDosLancamentos, 2);
                viewer.escreveColuna(documento.multaDosLancamentos, 2);
                viewer.fimLinha();

                // imprime obs lancamento
                if (mostrarClientesSemVenda) {
                    // Prints a free-text line only when at least one of the two observations is
                    // present; when both are present they are joined, with the document
                    // observation first.
                    if (!Util.stringNullOrEmpty(documento.observacao) || !Util.stringNullOrEmpty(documento.obsLancamento)) {
                        String ocorrencia = "";
                        if (!Util.stringNullOrEmpty(documento.observacao))
                            ocorrencia += documento.observacao;

                        if (!Util.stringNullOrEmpty(documento.obsLancamento))
                            ocorrencia += XorStringDecoderB.decode("") + documento.obsLancamento;

                        viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + ocorrencia);
                    }
                }

                // Group sums take every amount as it is, so zero and negative values count here
                // even though the received column skipped them.
                valorGrupo = valorGrupo.add(documento.valor);
                encargosGrupo = encargosGrupo.add(documento.getEncargos());
                descontoGrupo = descontoGrupo.add(documento.descontos);
                saldoGrupo = saldoGrupo.add(documento.saldo);
                pagoGrupo = pagoGrupo.add(documento.valorPago);
                baixadoGrupo = baixadoGrupo.add(documento.valorBaixa);
                devolvidoGrupo = devolvidoGrupo.add(documento.valorDevolucao);
                substituidoGrupo = substituidoGrupo.add(documento.valorSubstituido);
                jurosGrupo = jurosGrupo.add(documento.jurosDosLancamentos);
                multaGrupo = multaGrupo.add(documento.multaDosLancamentos);
            }

            // Group sums are folded into the grand totals whether or not a group footer is
            // printed.
            valorTotal = valorTotal.add(valorGrupo);
            encargosTotal = encargosTotal.add(encargosGrupo);
            descontoTotal = descontoTotal.add(descontoGrupo);
            saldoTotal = saldoTotal.add(saldoGrupo);
            pagoTotal = pagoTotal.add(pagoGrupo);
            baixadoTotal = baixadoTotal.add(baixadoGrupo);
            substituidoTotal = substituidoTotal.add(substituidoGrupo);
            devolvidoTotal = devolvidoTotal.add(devolvidoGrupo);
            jurosTotal = jurosTotal.add(jurosGrupo);
            multaTotal = multaTotal.add(multaGrupo);

            // A group with a single document gets no footer, because its totals would repeat that
            // document's line.
            if (contas.documentos.size() > 1) {
                posicaoFinanceiro.escreveRodape(viewer, 8, XorStringDecoderB.decode(""), valorGrupo, encargosGrupo, descontoGrupo, saldoGrupo,
                        jurosGrupo, multaGrupo);
                posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decode(""), pagoGrupo, baixadoGrupo, substituidoGrupo,
                        devolvidoGrupo);
            }
        }
        // Grand-total footers are always written, even with no documents, in which case every
        // amount is zero.
        viewer.saltaLinha();
        posicaoFinanceiro.escreveRodape(viewer, 8, XorStringDecoderB.decode(""), valorTotal, encargosTotal, descontoTotal, saldoTotal, jurosTotal, multaTotal);
        posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decode(""), pagoTotal, baixadoTotal, substituidoTotal,
                devolvidoTotal);
    }

    /**
     * Synthetic layout: sums each group's documents into one row, adds those sums to grand totals,
     * then writes one synthetic footer.
     */
    private void escreveLinhasERodapeSintetico(UViewer viewer) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal encargosTotal = BigDecimal.ZERO;
        BigDecimal descontoTotal = BigDecimal.ZERO;
        BigDecimal saldoTotal = BigDecimal.ZERO;
        BigDecimal pagoTotal = BigDecimal.ZERO;
        BigDecimal baixadoTotal = BigDecimal.ZERO;
        BigDecimal substituidoTotal = BigDecimal.ZERO;
        BigDecimal devolvidoTotal = BigDecimal.ZERO;
        BigDecimal jurosTotal = BigDecimal.ZERO;
        BigDecimal multaTotal = BigDecimal.ZERO;

        // Uses the same grouping and sort as the analytic layout, which also empties the held
        // document list.
        for (final RFinanceiroPosicaoPlanoContas contas : this.agrupaOrdenaDados()) {
            BigDecimal valorGrupo = BigDecimal.ZERO;
            BigDecimal encargosGrupo = BigDecimal.ZERO;
            BigDecimal descontoGrupo = BigDecimal.ZERO;
            BigDecimal saldoGrupo = BigDecimal.ZERO;
            BigDecimal pagoGrupo = BigDecimal.ZERO;
            BigDecimal baixadoGrupo = BigDecimal.ZERO;
            BigDecimal substituidoGrupo = BigDecimal.ZERO;
            BigDecimal devolvidoGrupo = BigDecimal.ZERO;
            BigDecimal jurosGrupo = BigDecimal.ZERO;
            BigDecimal multaGrupo = BigDecimal.ZERO;
            // Document order does not matter here, so the group is not sorted by due date.
            for (final PosicaoFinanceiroRelatorio.RDocumento documento : contas.documentos) {
                valorGrupo = valorGrupo.add(documento.valor);
                encargosGrupo = encargosGrupo.add(documento.getEncargos());
                descontoGrupo = descontoGrupo.add(documento.descontos);
                saldoGrupo = saldoGrupo.add(documento.saldo);
                pagoGrupo = pagoGrupo.add(documento.valorPago);
                baixadoGrupo = baixadoGrupo.add(documento.valorBaixa);
                substituidoGrupo = substituidoGrupo.add(documento.valorSubstituido);
                devolvidoGrupo = devolvidoGrupo.add(documento.valorDevolucao);
                jurosGrupo = jurosGrupo.add(documento.jurosDosLancamentos);
                multaGrupo = multaGrupo.add(documento.multaDosLancamentos);
            }

            // Row column order must follow the 12 title cells written by escreveTitulo(viewer,
            // false). In the row, substituted comes before written-off, while the footer call
            // below lists those two totals in that same order.
            viewer.inicioLinha();
            viewer.escreveColuna(contas.codigo);
            viewer.escreveColuna(contas.nome);
            viewer.escreveColuna(valorGrupo, 2);
            viewer.escreveColuna(encargosGrupo, 2);
            viewer.escreveColuna(descontoGrupo, 2);
            viewer.escreveColuna(saldoGrupo, 2);
            viewer.escreveColuna(pagoGrupo, 2);
            viewer.escreveColuna(substituidoGrupo, 2);
            viewer.escreveColuna(baixadoGrupo, 2);
            viewer.escreveColuna(devolvidoGrupo, 2);
            viewer.escreveColuna(jurosGrupo, 2);
            viewer.escreveColuna(multaGrupo, 2);
            viewer.fimLinha();

            // Grand totals are plain sums of the group rows, so the footer equals the column sums
            // of the printed rows.
            valorTotal = valorTotal.add(valorGrupo);
            encargosTotal = encargosTotal.add(encargosGrupo);
            descontoTotal = descontoTotal.add(descontoGrupo);
            saldoTotal = saldoTotal.add(saldoGrupo);
            pagoTotal = pagoTotal.add(pagoGrupo);
            baixadoTotal = baixadoTotal.add(baixadoGrupo);
            substituidoTotal = substituidoTotal.add(substituidoGrupo);
            devolvidoTotal = devolvidoTotal.add(devolvidoGrupo);
            jurosTotal = jurosTotal.add(jurosGrupo);
            multaTotal = multaTotal.add(multaGrupo);
        }

        // A blank line separates the last group row from the footer.
        viewer.saltaLinha();

        // Passes all ten totals in the same order as the row columns, together with the two
        // numeric layout arguments that escreveRodapeSintetico expects.
        posicaoFinanceiro.escreveRodapeSintetico(viewer, 3, 2, XorStringDecoderB.decode(""), valorTotal, encargosTotal, descontoTotal, saldoTotal, pagoTotal,
                substituidoTotal, baixadoTotal, devolvidoTotal, jurosTotal, multaTotal);
    }
}
