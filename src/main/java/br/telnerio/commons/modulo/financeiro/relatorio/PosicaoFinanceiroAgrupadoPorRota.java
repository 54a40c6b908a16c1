/*
 * Builds a financial position report grouped by route, either as one line per document (analytic)
 * or as one summary line per route (synthetic), depending on the flag given at construction. Both
 * paths first place the stored documents into buckets in a HashMap keyed by route id, and
 * documents without a route share key 0. They then empty the shared document list and sort the
 * buckets by route name. Next they drive a UViewer in a fixed order: start the report, write the
 * parameter block from the owning PosicaoFinanceiroRelatorio, write the title row, write the route
 * blocks or rows, write the grand totals, end the report and return its Remessa. Amounts are
 * summed per route and then into report totals with BigDecimal. Because the document list is
 * cleared during grouping, an instance prints its documents only on the first report call.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Implements PosicaoFinanceiroInterface for grouping by route. Its only state is the three
 * constructor arguments, and both report paths read the same document list and then empty it.
 */
public class PosicaoFinanceiroAgrupadoPorRota implements PosicaoFinanceiroInterface {

    /**
     * Owning report that supplies the font, the parameter block, the due-date ordering and the
     * footer and total writers used by both paths.
     */
    private final PosicaoFinanceiroRelatorio posicaoFinanceiro;
    /**
     * Held by reference as received. Both report paths call clear() on it after grouping, so the
     * caller's list is emptied as well.
     */
    private final List<PosicaoFinanceiroRelatorio.RDocumento> documentos;
    /**
     * Chooses the layout in getRelatorio: true gives document lines with route subtotals, false
     * gives one line of sums per route.
     */
    private final boolean analitico;

    public PosicaoFinanceiroAgrupadoPorRota(final PosicaoFinanceiroRelatorio posicaoFinanceiro,
                                            final List<PosicaoFinanceiroRelatorio.RDocumento> documentos,
                                            final boolean analitico) {
        this.posicaoFinanceiro = posicaoFinanceiro;
        this.documentos = documentos;
        this.analitico = analitico;
    }


    /**
     * Only dispatches on analitico and passes every argument on unchanged, so both layouts print
     * the same filter parameters.
     */
    @Override
    public Remessa getRelatorio(String titulo, SaidaRelatorio saida, String notaFooter,
                                final List<Filial> filiais, final LocalDate dataInicio, final LocalDate dataFim,
                                final LocalDate dataEmissaoInicio, final LocalDate dataEmissaoFim,
                                final LocalDate dataVencimentoInicio, final LocalDate dataVencimentoFim,
                                final LocalDate dataBaixaInicio, final LocalDateTime dataHoraInicio,
                                final LocalDateTime dataHoraFim, final String colunaBalancete,
                                final Entidade entidadeInicial, final Entidade entidadeFinal,
                                final Long idRotaFiltro, final Rota rota, final boolean considerarObservacoes,
                                final List<Long> docsSelecionados, final Long idContaCaixaBancoFiltro,
                                final Entidade entidadeRecebedora) throws UnicoMensagemUsuarioException {
        if (analitico) {
            return getRelatorioAnalitico(
                    titulo, saida, notaFooter, filiais, dataInicio, dataFim, dataEmissaoInicio, dataEmissaoFim,
                    dataVencimentoInicio, dataVencimentoFim, dataBaixaInicio, dataHoraInicio, dataHoraFim, colunaBalancete,
                    entidadeInicial, entidadeFinal, idRotaFiltro, rota, considerarObservacoes, docsSelecionados,
                    idContaCaixaBancoFiltro, entidadeRecebedora);
        }
        return getRelatorioSintetico(
                titulo, saida, notaFooter, filiais, dataInicio, dataFim, dataEmissaoInicio, dataEmissaoFim,
                dataVencimentoInicio, dataVencimentoFim, dataBaixaInicio, dataHoraInicio, dataHoraFim, colunaBalancete,
                entidadeInicial, entidadeFinal, idRotaFiltro, rota, considerarObservacoes, docsSelecionados,
                idContaCaixaBancoFiltro, entidadeRecebedora);
    }

    /**
     * Groups the documents, sorts the groups, and prints each document under its route header. It
     * adds optional observation lines, a subtotal for each route holding more than one document,
     * and a grand total at the end.
     */
    private Remessa getRelatorioAnalitico(String titulo, SaidaRelatorio ps, String notaFooter,
                                          final List<Filial> filiais, final LocalDate dataInicio,
                                          final LocalDate dataFim, final LocalDate dataEmissaoInicio,
                                          final LocalDate dataEmissaoFim, final LocalDate dataVencimentoInicio,
                                          final LocalDate dataVencimentoFim, final LocalDate dataBaixaInicio,
                                          final LocalDateTime dataHoraInicio, final LocalDateTime dataHoraFim,
                                          final String colunaBalancete, final Entidade entidadeInicial,
                                          final Entidade entidadeFinal, final Long idRota, final Rota rota,
                                          final boolean considerarObservacoes, final List<Long> docsSelecionados,
                                          final Long idContaCaixaBancoFiltro, final Entidade entidadeRecebedora)
            throws UnicoMensagemUsuarioException {


        // Mapa com o ID e RRotaPosicaoFinanceiro (id, Rota)
        Map<Long, RRotaPosicaoFinanceiro> rotas = new HashMap<>();
        // These locals are reused across iterations and reset at the top of each pass, so route
        // data from a previous document never carries over to a document without a route.
        String codigoRota;
        String descricaoRota;
        long idRotaAtual;

        for (PosicaoFinanceiroRelatorio.RDocumento doc : this.documentos) {
            // Ratear valor dos documentos por rotas
            idRotaAtual = 0L;
            codigoRota = "";
            descricaoRota = XorStringDecoderB.decryptWithFixedKey("");
            // A document whose idRota passes this check keeps its own route id, code and
            // description. Otherwise it falls into bucket 0 with a blank code and the fallback
            // description, so all route-less documents are listed together.
            if (Util.longNullOuZero(doc.idRota) == false) {
                idRotaAtual = doc.idRota;
                codigoRota = doc.codigoRota;
                descricaoRota = doc.descricaoRota;
            }

            // Percorre todos os documentos buscando por rotas
            RRotaPosicaoFinanceiro rotaPosicao;
            // The primitive key is autoboxed to Long, and HashMap matches keys by equals, so every
            // document with the same id reaches the same bucket. A bucket's code and name come
            // from the first document seen for that id.
            if ((rotaPosicao = rotas.get(idRotaAtual)) == null) {
                // Se nao existe inclui uma rota no mapa
                rotaPosicao = new RRotaPosicaoFinanceiro();
                rotaPosicao.codigo = codigoRota;
                rotaPosicao.nome = descricaoRota;
                rotas.put(idRotaAtual, rotaPosicao);
            }
            rotaPosicao.addDocumento(doc);
        }

        // Runs only after every document has been placed in a bucket, which keeps its own
        // reference. A later call on this instance would find no documents and print only headers
        // and zero totals.
        documentos.clear();

        // Ordena as rotas por nome
        List<RRotaPosicaoFinanceiro> listaRotas = Util.criarLista(rotas.values());
        // Routes are ordered by name through Util.compararObjetos. Collections.sort is stable, but
        // its input comes from HashMap iteration, so routes with equal names have no defined
        // relative order.
        Collections.sort(listaRotas, new Comparator<RRotaPosicaoFinanceiro>() {
            @Override
            public int compare(RRotaPosicaoFinanceiro o1, RRotaPosicaoFinanceiro o2) {
                return Util.compararObjetos(o1.nome, o2.nome);
            }
        });


        // Procedimentos para a geração do relatório
        UViewer viewer = new UViewer(ps, notaFooter, new int[]{});
        viewer.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
        viewer.inicioRelatorio();

        // Escreve os parâmetros do relatório
        this.posicaoFinanceiro.escreveParametrosRelatorio(
                viewer, filiais, dataInicio, dataFim, dataEmissaoInicio, dataEmissaoFim, dataVencimentoInicio, dataVencimentoFim,
                dataBaixaInicio, dataHoraInicio, dataHoraFim, colunaBalancete, entidadeInicial, entidadeFinal, idRota, titulo,
                rota, docsSelecionados, idContaCaixaBancoFiltro, entidadeRecebedora);

        // Escreve o título do relatório
        viewer.inicioTitulo();
        // Sixteen title cells are written here, with two source lines holding two calls each. They
        // match the sixteen escreveColuna calls of each document row below, so adding or removing
        // a column means changing both together.
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo("", false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo("", true);


        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        // Report-wide totals. They are fed only from the per-route sums, once each route has
        // finished.
        BigDecimal totalValor = BigDecimal.ZERO;
        BigDecimal totalEncargos = BigDecimal.ZERO;
        BigDecimal totalDescontos = BigDecimal.ZERO;
        BigDecimal totalSaldo = BigDecimal.ZERO;
        BigDecimal totalPago = BigDecimal.ZERO;
        BigDecimal totalBaixa = BigDecimal.ZERO;
        BigDecimal totalSubstituido = BigDecimal.ZERO;
        BigDecimal totalDevolucao = BigDecimal.ZERO;
        BigDecimal totalJuros = BigDecimal.ZERO;
        BigDecimal totalMulta = BigDecimal.ZERO;

        // Percorre as rotas
        for (RRotaPosicaoFinanceiro rotaPosicao : listaRotas) {

            // Per-route sums. They are reset for each route, so a subtotal never includes another
            // route's documents.
            BigDecimal valor = BigDecimal.ZERO;
            BigDecimal encargos = BigDecimal.ZERO;
            BigDecimal descontos = BigDecimal.ZERO;
            BigDecimal saldoAtual = BigDecimal.ZERO;
            BigDecimal pagos = BigDecimal.ZERO;
            BigDecimal baixados = BigDecimal.ZERO;
            BigDecimal substituidos = BigDecimal.ZERO;
            BigDecimal devolucoes = BigDecimal.ZERO;
            BigDecimal jurosDosLancamentos = BigDecimal.ZERO;
            BigDecimal multaDosLancamento = BigDecimal.ZERO;

            // Escreve a Rota
            viewer.saltaLinha();
            viewer.inicioLinha();
            // Route header line: fixed label text around the route code and name, printed before
            // that route's documents.
            viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + rotaPosicao.codigo + XorStringDecoderB.decryptWithFixedKey("") + rotaPosicao.nome);
            viewer.fimLinha();

            String tipoBaixa;
            BigDecimal vlBaixa;

            // Ordena os documentos por data de vencimento
            this.posicaoFinanceiro.ordenaDocumentosPorVencimento(rotaPosicao.documentos);

            // Percorre os documentos de uma mesma rota
            for (PosicaoFinanceiroRelatorio.RDocumento doc : rotaPosicao.documentos) {
                // Reset for each document. The settlement cell sums only the kinds whose amount is
                // strictly positive.
                tipoBaixa = "";
                vlBaixa = BigDecimal.ZERO;
                // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means greater than zero, and a
                // zero or negative amount adds nothing. Example: valorBaixa 0, valorPago 30.00,
                // valorSubstituido 0 and valorDevolucao 10.00 give vlBaixa 40.00.
                if (doc.valorBaixa.compareTo(BigDecimal.ZERO) == 1) {
                    tipoBaixa = XorStringDecoderB.decryptWithFixedKey("");
                    vlBaixa = doc.valorBaixa;
                }
                if (doc.valorPago.compareTo(BigDecimal.ZERO) == 1) {
                    if (!tipoBaixa.equals(""))
                        tipoBaixa = tipoBaixa.concat(XorStringDecoderB.decryptWithFixedKey(""));
                    tipoBaixa = tipoBaixa.concat("");
                    vlBaixa = vlBaixa.add(doc.valorPago);
                }
                if (doc.valorSubstituido.compareTo(BigDecimal.ZERO) == 1) {
                    if (!tipoBaixa.equals(""))
                        tipoBaixa = tipoBaixa.concat(XorStringDecoderB.decryptWithFixedKey(""));
                    tipoBaixa = tipoBaixa.concat("");
                    vlBaixa = vlBaixa.add(doc.valorSubstituido);
                }
                if (doc.valorDevolucao.compareTo(BigDecimal.ZERO) == 1) {
                    if (!tipoBaixa.equals(""))
                        tipoBaixa = tipoBaixa.concat(XorStringDecoderB.decryptWithFixedKey(""));
                    tipoBaixa = tipoBaixa.concat("");
                    vlBaixa = vlBaixa.add(doc.valorDevolucao);
                }

                // One row per document, with cells in the same order as the title row. The
                // encargos cell uses getEncargos(), the same value summed below, so the printed
                // cells and the subtotal agree.
                viewer.inicioLinha();
                viewer.escreveColuna(doc.numeroDocumento);
                viewer.escreveColuna(doc.codigoFilial);
                viewer.escreveColuna(doc.tipoDocumento);
                viewer.escreveColuna(doc.codigoEntidade);
                viewer.escreveColuna(doc.nomeEntidade);
                viewer.escreveColuna(doc.emissao);
                viewer.escreveColuna(doc.vencimento);
                viewer.escreveColuna(doc.pagamento);
                viewer.escreveColuna(doc.valor, 2);
                viewer.escreveColuna(doc.getEncargos(), 2);
                viewer.escreveColuna(doc.descontos, 2);
                viewer.escreveColuna(doc.saldo, 2);
                viewer.escreveColuna(vlBaixa, 2);
                viewer.escreveColuna(tipoBaixa);
                viewer.escreveColuna(doc.jurosDosLancamentos, 2);
                viewer.escreveColuna(doc.multaDosLancamentos, 2);
                viewer.fimLinha();

                //Se necessário escreve observações
                if (considerarObservacoes) {
                    // Written only when the flag is on and at least one of the two observation
                    // fields has text. The document's own observation comes first, and the entry
                    // observation is appended after a label text.
                    if (!Util.stringNullOrEmpty(doc.observacao) || !Util.stringNullOrEmpty(doc.obsLancamento)) {
                        String obs = "";
                        if (!Util.stringNullOrEmpty(doc.observacao)) {
                            obs = doc.observacao;
                        }
                        if (!Util.stringNullOrEmpty(doc.obsLancamento)) {
                            obs += (XorStringDecoderB.decryptWithFixedKey("") + doc.obsLancamento);
                        }
                        // Printed as a line without background directly under the row of the
                        // document it belongs to.
                        viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + obs);

                    }
                }

                // Acumula valores documentos
                valor = valor.add(doc.valor);
                encargos = encargos.add(doc.getEncargos());
                descontos = descontos.add(doc.descontos);
                saldoAtual = saldoAtual.add(doc.saldo);
                // These four settlement sums add every amount as stored, including zero or
                // negative ones that the settlement cell above ignores. The subtotal can therefore
                // differ from the sum of the printed vlBaixa cells when an amount is negative.
                pagos = pagos.add(doc.valorPago);
                baixados = baixados.add(doc.valorBaixa);
                substituidos = substituidos.add(doc.valorSubstituido);
                devolucoes = devolucoes.add(doc.valorDevolucao);
                jurosDosLancamentos = jurosDosLancamentos.add(doc.jurosDosLancamentos);
                multaDosLancamento = multaDosLancamento.add(doc.multaDosLancamentos);
            }

            // Acumula totais
            totalValor = totalValor.add(valor);
            // Route sums roll into the report totals once per route, after all of its documents
            // have been added.
            totalEncargos = totalEncargos.add(encargos);
            totalDescontos = totalDescontos.add(descontos);
            totalSaldo = totalSaldo.add(saldoAtual);
            totalPago = totalPago.add(pagos);
            totalBaixa = totalBaixa.add(baixados);
            totalSubstituido = totalSubstituido.add(substituidos);
            totalDevolucao = totalDevolucao.add(devolucoes);
            totalJuros = totalJuros.add(jurosDosLancamentos);
            totalMulta = totalMulta.add(multaDosLancamento);

            // Imprime total da rota
            if (rotaPosicao.documentos.size() > 1) {
                // Subtotal lines are printed only for routes with two or more documents, since a
                // single document's row already shows the same amounts. The totals by settlement
                // kind follow right after.
                this.posicaoFinanceiro.escreveRodape(viewer, 8, XorStringDecoderB.decryptWithFixedKey(""), valor, encargos, descontos, saldoAtual,jurosDosLancamentos, multaDosLancamento);
                this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), pagos, baixados, substituidos, devolucoes);
            }

        }

        // The grand total is written even when there are no routes, in which case every value is
        // zero.
        viewer.saltaLinha();
        posicaoFinanceiro.escreveRodape(viewer, 8, XorStringDecoderB.decryptWithFixedKey(""), totalValor, totalEncargos, totalDescontos, totalSaldo, totalJuros, totalMulta);
        posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalPago, totalBaixa, totalSubstituido, totalDevolucao);

        // Ends the report. getRemessa is read only after this call.
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Uses the same grouping and name ordering as the analytic path, but prints one line of sums
     * per route. It writes no document lines and no route subtotals.
     */
    private Remessa getRelatorioSintetico(String titulo, SaidaRelatorio ps, String notaFooter,
                                          final List<Filial> filiais, final LocalDate dataInicio,
                                          final LocalDate dataFim, final LocalDate dataEmissaoInicio,
                                          final LocalDate dataEmissaoFim, final LocalDate dataVencimentoInicio,
                                          final LocalDate dataVencimentoFim, final LocalDate dataBaixaInicio,
                                          final LocalDateTime dataHoraInicio, final LocalDateTime dataHoraFim,
                                          final String colunaBalancete, final Entidade entidadeInicial,
                                          final Entidade entidadeFinal, Long idRota, final Rota rota,
                                          final boolean considerarObservacoes, final List<Long> docsSelecionados,
                                          final Long idContaCaixaBancoFiltro, final Entidade entidadeRecebedora)
            throws UnicoMensagemUsuarioException {


        // Mapa com o ID e RRotaPosicaoFinanceiro (id, Rota)
        Map<Long, RRotaPosicaoFinanceiro> rotas = new HashMap<>();
        String codigoRota;
        String descricaoRota;
        long idRotaAtual;

        // Same bucketing rule as the analytic path: route-less documents share key 0, and each
        // bucket takes its code and name from its first document.
        for (PosicaoFinanceiroRelatorio.RDocumento doc : this.documentos) {
            // Ratear valor dos documentos por rotas
            idRotaAtual = 0L;
            codigoRota = "";
            descricaoRota = XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.longNullOuZero(doc.idRota)) {
                idRotaAtual = doc.idRota;
                codigoRota = doc.codigoRota;
                descricaoRota = doc.descricaoRota;
            }

            // Percorre todos os documentos buscando por rotas
            RRotaPosicaoFinanceiro rotaPosicao;
            if ((rotaPosicao = rotas.get(idRotaAtual)) == null) {
                // Se nao existe inclui uma rota no mapa
                rotaPosicao = new RRotaPosicaoFinanceiro();
                rotaPosicao.codigo = codigoRota;
                rotaPosicao.nome = descricaoRota;
                rotas.put(idRotaAtual, rotaPosicao);
            }
            rotaPosicao.addDocumento(doc);
        }

        // Clears the shared list as the analytic path does, so an instance prints its documents
        // only once here too.
        documentos.clear();

        // Ordena as rotas por nome
        List<RRotaPosicaoFinanceiro> listaRotas = Util.criarLista(rotas.values());
        // Same name ordering, with the same undefined order for routes that share a name.
        Collections.sort(listaRotas, new Comparator<RRotaPosicaoFinanceiro>() {
            @Override
            public int compare(RRotaPosicaoFinanceiro o1, RRotaPosicaoFinanceiro o2) {
                return Util.compararObjetos(o1.nome, o2.nome);
            }
        });


        // Procedimentos para a geração do relatório
        UViewer viewer = new UViewer(ps, notaFooter, new int[]{});
        viewer.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
        viewer.inicioRelatorio();

        // Escreve os parâmetros do relatório
        this.posicaoFinanceiro.escreveParametrosRelatorio(
                viewer, filiais, dataInicio, dataFim, dataEmissaoInicio, dataEmissaoFim, dataVencimentoInicio, dataVencimentoFim,
                dataBaixaInicio, dataHoraInicio, dataHoraFim, colunaBalancete, entidadeInicial, entidadeFinal, idRota, titulo,
                rota, docsSelecionados, idContaCaixaBancoFiltro, entidadeRecebedora);

        // Escreve o título do relatório
        viewer.inicioTitulo();
        // Twelve title cells, matching the twelve cells of each route row below: code, name and
        // ten amounts.
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo("", true);


        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        viewer.fimTitulo();

        BigDecimal totalValor = BigDecimal.ZERO;
        BigDecimal totalEncargos = BigDecimal.ZERO;
        BigDecimal totalDescontos = BigDecimal.ZERO;
        BigDecimal totalSaldo = BigDecimal.ZERO;
        BigDecimal totalPago = BigDecimal.ZERO;
        BigDecimal totalBaixa = BigDecimal.ZERO;
        BigDecimal totalSubstituido = BigDecimal.ZERO;
        BigDecimal totalDevolucao = BigDecimal.ZERO;
        BigDecimal totalJuros = BigDecimal.ZERO;
        BigDecimal totalMulta = BigDecimal.ZERO;

        // Percorre as rotas
        for (RRotaPosicaoFinanceiro rotaPosicao : listaRotas) {

            BigDecimal valor = BigDecimal.ZERO;
            BigDecimal encargos = BigDecimal.ZERO;
            BigDecimal descontos = BigDecimal.ZERO;
            BigDecimal saldoAtual = BigDecimal.ZERO;
            BigDecimal pagos = BigDecimal.ZERO;
            BigDecimal baixados = BigDecimal.ZERO;
            BigDecimal substituidos = BigDecimal.ZERO;
            BigDecimal devolucoes = BigDecimal.ZERO;
            BigDecimal jurosDosLancamentos = BigDecimal.ZERO;
            BigDecimal multaDosLancamento = BigDecimal.ZERO;


            // Percorre os documentos de uma mesma rota
            for (PosicaoFinanceiroRelatorio.RDocumento doc : rotaPosicao.documentos) {

                // Acumula valores documentos
                valor = valor.add(doc.valor);
                // No due-date ordering is needed here since only sums are printed. Each amount is
                // added as stored, negatives included.
                encargos = encargos.add(doc.getEncargos());
                descontos = descontos.add(doc.descontos);
                saldoAtual = saldoAtual.add(doc.saldo);
                pagos = pagos.add(doc.valorPago);
                baixados = baixados.add(doc.valorBaixa);
                substituidos = substituidos.add(doc.valorSubstituido);
                devolucoes = devolucoes.add(doc.valorDevolucao);
                jurosDosLancamentos = jurosDosLancamentos.add(doc.jurosDosLancamentos);
                multaDosLancamento = multaDosLancamento.add(doc.multaDosLancamentos);
            }

            // One row per route. pagos is written before substituidos and baixados, the same order
            // in which the grand-total call below receives its totals, so the row and that call
            // must be changed together.
            viewer.inicioLinha();
            viewer.escreveColuna(rotaPosicao.codigo);
            viewer.escreveColuna(rotaPosicao.nome);
            viewer.escreveColuna(valor, 2);
            viewer.escreveColuna(encargos, 2);
            viewer.escreveColuna(descontos, 2);
            viewer.escreveColuna(saldoAtual, 2);
            viewer.escreveColuna(pagos, 2);
            viewer.escreveColuna(substituidos, 2);
            viewer.escreveColuna(baixados, 2);
            viewer.escreveColuna(devolucoes, 2);
            viewer.escreveColuna(jurosDosLancamentos, 2);
            viewer.escreveColuna(multaDosLancamento, 2);
            viewer.fimLinha();

            // Acumula totais
            totalValor = totalValor.add(valor);
            // Each route's sums are added to the report totals only after its row has been
            // written.
            totalEncargos = totalEncargos.add(encargos);
            totalDescontos = totalDescontos.add(descontos);
            totalSaldo = totalSaldo.add(saldoAtual);
            totalPago = totalPago.add(pagos);
            totalBaixa = totalBaixa.add(baixados);
            totalSubstituido = totalSubstituido.add(substituidos);
            totalDevolucao = totalDevolucao.add(devolucoes);
            totalJuros = totalJuros.add(jurosDosLancamentos);
            totalMulta = totalMulta.add(multaDosLancamento);

        }

        // A blank line, then the grand total through escreveRodapeSintetico. It is written even
        // with no routes, with every value zero.
        viewer.saltaLinha();

        // Imprime o total geral
        posicaoFinanceiro.escreveRodapeSintetico(viewer, 3, 2, XorStringDecoderB.decryptWithFixedKey(""), totalValor, totalEncargos, totalDescontos, totalSaldo, totalPago, totalSubstituido, totalBaixa, totalDevolucao, totalJuros, totalMulta);

        // Ends the report before getRemessa returns its output.
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }


}
