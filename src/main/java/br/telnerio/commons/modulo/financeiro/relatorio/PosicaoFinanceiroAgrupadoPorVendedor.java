/*
 * Turns a list of financial documents into a report grouped by the seller entity of each document,
 * producing either a detailed layout (one row per document, with subtotals per seller) or a
 * summary layout (one row of totals per seller). getRelatorio chooses the layout from the flag
 * given at construction. Both paths do the same steps in order: group the documents into
 * REntidadePosicaoFinanceiroVendedor buckets keyed by seller id, empty the shared document list,
 * sort the buckets by name, write the page through a UViewer, and return its Remessa. The
 * PosicaoFinanceiroRelatorio passed in supplies the font, the parameter header, document sorting
 * and the footer rows, so the final layout depends on it as well.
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
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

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
 * Implements PosicaoFinanceiroInterface by grouping on the seller. An instance holds the caller's
 * document list and empties it during the first report, so each instance is meant to produce one
 * report.
 */
public class PosicaoFinanceiroAgrupadoPorVendedor implements PosicaoFinanceiroInterface {

    /**
     * Created empty and passed to EntidadeRN.buscarComCache on every seller lookup. It is an
     * instance field rather than a local, so it lasts as long as this object.
     */
    private final Map<String, Entidade> cacheVendedores;
    private final PosicaoFinanceiroRelatorio posicaoFinanceiro;
    /**
     * This is the caller's own list, not a copy. Both report methods call clear() on it after
     * grouping, so the caller sees it empty afterwards, and a second getRelatorio call on this
     * instance would report no documents.
     */
    private final List<PosicaoFinanceiroRelatorio.RDocumento> documentos;
    /**
     * Fixed at construction. It selects the layout for every getRelatorio call, so the caller
     * cannot change the layout per call.
     */
    private final boolean analitico;

    public PosicaoFinanceiroAgrupadoPorVendedor(PosicaoFinanceiroRelatorio posicaoFinanceiroRelatorio, List<PosicaoFinanceiroRelatorio.RDocumento> documentosRelatorio, boolean exibirAnalitico) {
        posicaoFinanceiro = posicaoFinanceiroRelatorio;
        documentos = documentosRelatorio;
        cacheVendedores = new HashMap<>();
        analitico = exibirAnalitico;
    }

    @Override
    public Remessa getRelatorio(String sNomeRel, SaidaRelatorio tipoSaida, String sLogo, List<Filial> filiais,
            LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
            LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,
            LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, LocalDate dataReferencia,
            LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal,
            String tipoSituacao, Entidade entidadeInicial, Entidade entidadeFinal, Long codigoPesquisa,
            Rota rota, boolean exibirObservacao, List<Long> grupos, Long agrupador, Entidade ralVendedor) throws UnicoMensagemUsuarioException {
        // Both branches get the full parameter list unchanged. Most parameters are only passed on
        // to escreveParametrosRelatorio for the header; only exibirObservacao affects the body,
        // and only in the detailed layout.
        if(analitico){
            return getRelatorioAnalitico(sNomeRel, tipoSaida, sLogo, filiais,
                    dataEmissaoInicial, dataEmissaoFinal,
                    dataVencimentoInicial, dataVencimentoFinal,
                    dataPagamentoInicial, dataPagamentoFinal, dataReferencia,
                    dataHoraInicial, dataHoraFinal,
                    tipoSituacao, entidadeInicial, entidadeFinal, codigoPesquisa,
                    rota, exibirObservacao, grupos, agrupador, ralVendedor);
        } else {
            return getRelatorioSintetico(sNomeRel, tipoSaida, sLogo, filiais,
                    dataEmissaoInicial, dataEmissaoFinal,
                    dataVencimentoInicial, dataVencimentoFinal,
                    dataPagamentoInicial, dataPagamentoFinal, dataReferencia,
                    dataHoraInicial, dataHoraFinal,
                    tipoSituacao, entidadeInicial, entidadeFinal, codigoPesquisa,
                    rota, exibirObservacao, grupos, agrupador, ralVendedor);
        }
    }


    private Remessa getRelatorioAnalitico(String sNomeRel, SaidaRelatorio tipoSaida, String sLogo, List<Filial> filiais,
                                 LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
                                 LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,
                                 LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, LocalDate dataReferencia,
                                 LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal,
                                 String tipoSituacao, Entidade entidadeInicial, Entidade entidadeFinal, Long codigoPesquisa,
                                 Rota rota, boolean exibirObservacao, List<Long> grupos, Long agrupador, Entidade ralVendedor) throws UnicoMensagemUsuarioException {

        // Keyed by seller id instead of by code, so two documents with different code strings that
        // resolve to the same entity end up in one bucket.
        Map<Long, REntidadePosicaoFinanceiroVendedor> relatorioVendedores = new HashMap<>();
        for (PosicaoFinanceiroRelatorio.RDocumento documento : documentos) {
            REntidadePosicaoFinanceiroVendedor rVendedor;
            // These defaults make the bucket for documents without a seller. A document whose
            // seller code is null or empty, or whose lookup returns null, goes to key 0L with an
            // empty code and the default name.
            Long idVendedor = 0L;
            String codigoVendedor = "";
            String nomeVendedor = XorStringDecoderB.decode("");
            Entidade vendedor;
            // The null and empty check comes first and && short-circuits, so blank codes never
            // reach the lookup. The assignment inside the condition keeps the entity for the three
            // reads below.
            if ((documento.codigoVendedor != null && !documento.codigoVendedor.isEmpty()) &&
                    (vendedor = EntidadeRN.getInstance().buscarComCache(cacheVendedores, documento.codigoVendedor)) != null) {
                idVendedor = vendedor.getId();
                codigoVendedor = vendedor.getCodigo();
                nomeVendedor = vendedor.getNome();
            }
            // The first document for an id creates the bucket and fixes its code and name. Later
            // documents for the same id are only appended, in the original list order.
            if ((rVendedor = relatorioVendedores.get(idVendedor)) == null) {
                rVendedor = new REntidadePosicaoFinanceiroVendedor();
                rVendedor.codigo = codigoVendedor;
                rVendedor.nome = nomeVendedor;
                relatorioVendedores.put(idVendedor, rVendedor);
            }
            rVendedor.addDocumento(documento);
        }

        // The grouping loop must finish before this clear, because the loop iterates the same
        // list. From here on the documents exist only inside the buckets.
        documentos.clear();

        List<REntidadePosicaoFinanceiroVendedor> vendedores = Util.criarLista(relatorioVendedores.values());
        // Sorts buckets by name through Util.compararObjetos. The no-seller bucket sorts by its
        // default name, like any other bucket.
        Collections.sort(vendedores, new Comparator<REntidadePosicaoFinanceiroVendedor>() {
            @Override
            public int compare(REntidadePosicaoFinanceiroVendedor o1, REntidadePosicaoFinanceiroVendedor o2) {
                return Util.compararObjetos(o1.nome, o2.nome);
            }
        });

        // The empty int array and the font must be set before inicioRelatorio, and the parameter
        // header is written before the title block, so the sequence inicio, parameters, titles,
        // rows, footers, fim is kept.
        UViewer relatorio = new UViewer(tipoSaida, sLogo, new int[]{});
        relatorio.setFonte(posicaoFinanceiro.getFonteRelatorio());
        relatorio.inicioRelatorio();
        posicaoFinanceiro.escreveParametrosRelatorio(relatorio, filiais, dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal,
                dataPagamentoInicial, dataPagamentoFinal, dataReferencia, dataHoraInicial, dataHoraFinal, tipoSituacao,
                entidadeInicial, entidadeFinal, codigoPesquisa, sNomeRel, rota, grupos, agrupador, ralVendedor);

        // Sixteen titles are written here, one for each of the sixteen escreveColuna calls in a
        // document row below. Adding or removing a column means changing both lists together so
        // headers and cells stay aligned.
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo("", false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo("", true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.fimTitulo();

        // Grand totals across all sellers. Each one is fed from the matching per-seller total
        // after that seller's documents are done, never directly from documents.
        BigDecimal valorGeral = BigDecimal.ZERO;
        BigDecimal encargosGeral = BigDecimal.ZERO;
        BigDecimal descontosGeral = BigDecimal.ZERO;
        BigDecimal saldoGeral = BigDecimal.ZERO;
        BigDecimal pagoGeral = BigDecimal.ZERO;
        BigDecimal baixaGeral = BigDecimal.ZERO;
        BigDecimal substituidoGeral = BigDecimal.ZERO;
        BigDecimal devolucaoGeral = BigDecimal.ZERO;
        BigDecimal juros = BigDecimal.ZERO;
        BigDecimal multa = BigDecimal.ZERO;
        // Each seller gets a heading line, its documents sorted by due date, and an optional
        // subtotal block. The per-seller totals are reset on each pass.
        for (REntidadePosicaoFinanceiroVendedor vendedor : vendedores) {
            BigDecimal valor = BigDecimal.ZERO;
            BigDecimal encargos = BigDecimal.ZERO;
            BigDecimal descontos = BigDecimal.ZERO;
            BigDecimal saldo = BigDecimal.ZERO;
            BigDecimal pago = BigDecimal.ZERO;
            BigDecimal baixa = BigDecimal.ZERO;
            BigDecimal substituido = BigDecimal.ZERO;
            BigDecimal devolucao = BigDecimal.ZERO;
            BigDecimal juros1 = BigDecimal.ZERO;
            BigDecimal multa1 = BigDecimal.ZERO;

            relatorio.saltaLinha();
            relatorio.inicioLinha();
            relatorio.escreveTexto(
                    XorStringDecoderB.decode("")
                            + vendedor.codigo + "" + vendedor.nome);
            relatorio.fimLinha();

            // Sorting happens on the bucket's own list just before printing. The summary layout
            // skips this step because it only sums.
            posicaoFinanceiro.ordenaDocumentosPorVencimento(vendedor.documentos);
            for (PosicaoFinanceiroRelatorio.RDocumento documento : vendedor.documentos) {

                // Builds the amount shown in the "baixas" column and a label describing which
                // kinds make it up. BigDecimal.compareTo returns only -1, 0 or 1, so "== 1" means
                // strictly positive; zero and negative amounts are left out of both. Example:
                // valorBaixa 30, valorPago 20, substituted and returned 0 gives totalBaixas 50,
                // with two label pieces joined by the separator.
                String valorSubtipo = "";
                BigDecimal totalBaixas = BigDecimal.ZERO;
                if (documento.valorBaixa.compareTo(BigDecimal.ZERO) == 1) {
                    valorSubtipo = XorStringDecoderB.decode("");
                    totalBaixas = documento.valorBaixa;
                }
                if (documento.valorPago.compareTo(BigDecimal.ZERO) == 1) {
                    // The separator is added only when a previous kind already put text in the
                    // label, so a single kind produces no leading separator.
                    if (!valorSubtipo.equals("")) {
                        valorSubtipo = valorSubtipo.concat(XorStringDecoderB.decode(""));
                    }
                    valorSubtipo = valorSubtipo.concat("");
                    totalBaixas = totalBaixas.add(documento.valorPago);
                }

                if (documento.valorSubstituido.compareTo(BigDecimal.ZERO) == 1) {
                    if (!valorSubtipo.equals("")) {
                        valorSubtipo = valorSubtipo.concat(XorStringDecoderB.decode(""));
                    }
                    valorSubtipo = valorSubtipo.concat("");
                    totalBaixas = totalBaixas.add(documento.valorSubstituido);
                }

                if (documento.valorDevolucao.compareTo(BigDecimal.ZERO) == 1) {
                    if (!valorSubtipo.equals("")) {
                        valorSubtipo = valorSubtipo.concat(XorStringDecoderB.decode(""));
                    }
                    valorSubtipo = valorSubtipo.concat("");
                    totalBaixas = totalBaixas.add(documento.valorDevolucao);
                }
                // The order of these sixteen cells must match the sixteen titles above. Monetary
                // cells use 2 decimal places. The value column is the ninth cell, after eight text
                // and date columns.
                relatorio.inicioLinha();
                relatorio.escreveColuna(documento.numeroDocumento);
                relatorio.escreveColuna(documento.codigoFilial);
                relatorio.escreveColuna(documento.tipoDocumento);
                relatorio.escreveColuna(documento.codigoEntidade);
                relatorio.escreveColuna(documento.nomeEntidade);
                relatorio.escreveColuna(documento.emissao);
                relatorio.escreveColuna(documento.vencimento);
                relatorio.escreveColuna(documento.pagamento);
                relatorio.escreveColuna(documento.valor, 2);
                relatorio.escreveColuna(documento.getEncargos(), 2);
                relatorio.escreveColuna(documento.descontos, 2);
                relatorio.escreveColuna(documento.saldo, 2);
                relatorio.escreveColuna(totalBaixas, 2);
                relatorio.escreveColuna(valorSubtipo);
                relatorio.escreveColuna(documento.jurosDosLancamentos, 2);
                relatorio.escreveColuna(documento.multaDosLancamentos, 2);
                relatorio.fimLinha();

                // The extra line appears only when the option is on and at least one of the two
                // notes has text. If only obsLancamento is set, the text starts with the
                // separator, because the separator is added whenever obsLancamento is present.
                if (exibirObservacao && (!Util.stringNullOrEmpty(documento.observacao) || !Util.stringNullOrEmpty(documento.obsLancamento))) {
                    String observacao = "";
                    if (!Util.stringNullOrEmpty(documento.observacao)) {
                        observacao = documento.observacao;
                    }
                    if (!Util.stringNullOrEmpty(documento.obsLancamento)) {
                        observacao += XorStringDecoderB.decode("") + documento.obsLancamento;
                    }
                    relatorio.escreveTextoSemFundo(XorStringDecoderB.decode("") + observacao);
                }

                // Here the four payment kinds are summed separately, not as totalBaixas, so the
                // footers can show each kind on its own line.
                valor = valor.add(documento.valor);
                encargos = encargos.add(documento.getEncargos());
                descontos = descontos.add(documento.descontos);
                saldo = saldo.add(documento.saldo);
                pago = pago.add(documento.valorPago);
                baixa = baixa.add(documento.valorBaixa);
                substituido = substituido.add(documento.valorSubstituido);
                devolucao = devolucao.add(documento.valorDevolucao);
                juros1 = juros1.add(documento.jurosDosLancamentos);
                multa1 = multa1.add(documento.multaDosLancamentos);
            }

            // Folding the per-seller totals into the grand totals happens for every seller, even
            // one whose subtotal footer is skipped below. Their documents still count in the final
            // totals.
            valorGeral = valorGeral.add(valor);
            encargosGeral = encargosGeral.add(encargos);
            descontosGeral = descontosGeral.add(descontos);
            saldoGeral = saldoGeral.add(saldo);
            pagoGeral = pagoGeral.add(pago);
            baixaGeral = baixaGeral.add(baixa);
            substituidoGeral = substituidoGeral.add(substituido);
            devolucaoGeral = devolucaoGeral.add(devolucao);
            juros = juros.add(juros1);
            multa = multa.add(multa1);

            // A seller with one document gets no subtotal, because it would repeat that document's
            // row. Example: documents of 100 and 50 print a footer of 150, while a single document
            // of 70 prints none but still adds 70 to valorGeral.
            if (vendedor.documentos.size() > 1) {
                // The 8 passed here equals the number of columns before the value column in each
                // document row. Juros and multa go to this footer, while the four payment kinds go
                // to escreveTotalBaixadoPorTipo.
                posicaoFinanceiro.escreveRodape(relatorio, 8,
                        XorStringDecoderB.decode(""), valor, encargos, descontos,
                        saldo, juros1, multa1);
                posicaoFinanceiro.escreveTotalBaixadoPorTipo(relatorio,
                        XorStringDecoderB.decode(""), pago, baixa,
                        substituido, devolucao);
            }
        }

        // The grand total footer is always written, even when there are no documents. In that case
        // every total stays BigDecimal.ZERO.
        relatorio.saltaLinha();
        posicaoFinanceiro.escreveRodape(relatorio, 8,
                XorStringDecoderB.decode(""), valorGeral, encargosGeral, descontosGeral,
                saldoGeral, juros, multa);
        posicaoFinanceiro.escreveTotalBaixadoPorTipo(relatorio,
                XorStringDecoderB.decode(""), pagoGeral, baixaGeral,
                substituidoGeral, devolucaoGeral);

        relatorio.fimRelatorio();
        // getRemessa is read only after fimRelatorio, so the returned Remessa holds the finished
        // report.
        return relatorio.getRemessa();
    }

    /**
     * Same grouping, clearing and sorting as the detailed layout, but it prints only one row of
     * totals per seller. It has no per-document rows, no observations and no subtotal footers.
     */
    private Remessa getRelatorioSintetico(String sNomeRel, SaidaRelatorio tipoSaida, String sLogo, List<Filial> filiais,
                                 LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
                                 LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,
                                 LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, LocalDate dataReferencia,
                                 LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal,
                                 String tipoSituacao, Entidade entidadeInicial, Entidade entidadeFinal, Long codigoPesquisa,
                                 Rota rota, boolean exibirObservacao, List<Long> grupos, Long agrupador, Entidade ralVendedor) throws UnicoMensagemUsuarioException {

        Map<Long, REntidadePosicaoFinanceiroVendedor> relatorioVendedores = new HashMap<>();
        for (PosicaoFinanceiroRelatorio.RDocumento documento : documentos) {
            REntidadePosicaoFinanceiroVendedor rVendedor;
            Long idVendedor = 0L;
            String codigoVendedor = "";
            String nomeVendedor = XorStringDecoderB.decode("");
            Entidade vendedor;
            if ((documento.codigoVendedor != null && !documento.codigoVendedor.isEmpty()) &&
                    (vendedor = EntidadeRN.getInstance().buscarComCache(cacheVendedores, documento.codigoVendedor)) != null) {
                idVendedor = vendedor.getId();
                codigoVendedor = vendedor.getCodigo();
                nomeVendedor = vendedor.getNome();
            }
            // As in the detailed layout, the first document for a seller id creates the bucket and
            // sets its code and name. Documents without a usable seller share key 0L.
            if ((rVendedor = relatorioVendedores.get(idVendedor)) == null) {
                rVendedor = new REntidadePosicaoFinanceiroVendedor();
                rVendedor.codigo = codigoVendedor;
                rVendedor.nome = nomeVendedor;
                relatorioVendedores.put(idVendedor, rVendedor);
            }
            rVendedor.addDocumento(documento);
        }

        documentos.clear();

        List<REntidadePosicaoFinanceiroVendedor> vendedores = Util.criarLista(relatorioVendedores.values());
        Collections.sort(vendedores, new Comparator<REntidadePosicaoFinanceiroVendedor>() {
            @Override
            public int compare(REntidadePosicaoFinanceiroVendedor o1, REntidadePosicaoFinanceiroVendedor o2) {
                return Util.compararObjetos(o1.nome, o2.nome);
            }
        });

        UViewer relatorio = new UViewer(tipoSaida, sLogo, new int[]{});
        relatorio.setFonte(posicaoFinanceiro.getFonteRelatorio());
        relatorio.inicioRelatorio();
        posicaoFinanceiro.escreveParametrosRelatorio(relatorio, filiais, dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal,
                dataPagamentoInicial, dataPagamentoFinal, dataReferencia, dataHoraInicial, dataHoraFinal, tipoSituacao,
                entidadeInicial, entidadeFinal, codigoPesquisa, sNomeRel, rota, grupos, agrupador, ralVendedor);

        // Twelve titles, matching the twelve escreveColuna calls in each seller row. Keep the two
        // lists the same length and in the same order.
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo("", false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo("", true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.fimTitulo();

        BigDecimal valorGeral = BigDecimal.ZERO;
        BigDecimal encargosGeral = BigDecimal.ZERO;
        BigDecimal descontosGeral = BigDecimal.ZERO;
        BigDecimal saldoGeral = BigDecimal.ZERO;
        BigDecimal pagoGeral = BigDecimal.ZERO;
        BigDecimal baixaGeral = BigDecimal.ZERO;
        BigDecimal substituidoGeral = BigDecimal.ZERO;
        BigDecimal devolucaoGeral = BigDecimal.ZERO;
        BigDecimal jurosGeral = BigDecimal.ZERO;
        BigDecimal multaGeral = BigDecimal.ZERO;
        for (REntidadePosicaoFinanceiroVendedor vendedor : vendedores) {
            BigDecimal valor = BigDecimal.ZERO;
            BigDecimal encargos = BigDecimal.ZERO;
            BigDecimal descontos = BigDecimal.ZERO;
            BigDecimal saldo = BigDecimal.ZERO;
            BigDecimal pago = BigDecimal.ZERO;
            BigDecimal baixa = BigDecimal.ZERO;
            BigDecimal substituido = BigDecimal.ZERO;
            BigDecimal devolucao = BigDecimal.ZERO;
            BigDecimal juros = BigDecimal.ZERO;
            BigDecimal multa = BigDecimal.ZERO;
            // Documents are not sorted here, because only their sums are used and addition does
            // not depend on order.
            for (PosicaoFinanceiroRelatorio.RDocumento documento : vendedor.documentos) {

                valor = valor.add(documento.valor);
                encargos = encargos.add(documento.getEncargos());
                descontos = descontos.add(documento.descontos);
                saldo = saldo.add(documento.saldo);
                pago = pago.add(documento.valorPago);
                baixa = baixa.add(documento.valorBaixa);
                substituido = substituido.add(documento.valorSubstituido);
                devolucao = devolucao.add(documento.valorDevolucao);
                juros = juros.add(documento.jurosDosLancamentos);
                multa = multa.add(documento.multaDosLancamentos);
            }
            // In this row the payment kinds come in the order pago, substituido, baixa, devolucao.
            // That order differs from the order in which they are summed, so moving a column means
            // moving its title too.
            relatorio.inicioLinha();
            relatorio.escreveColuna(vendedor.codigo);
            relatorio.escreveColuna(vendedor.nome);
            relatorio.escreveColuna(valor, 2);
            relatorio.escreveColuna(encargos, 2);
            relatorio.escreveColuna(descontos, 2);
            relatorio.escreveColuna(saldo, 2);
            relatorio.escreveColuna(pago, 2);
            relatorio.escreveColuna(substituido, 2);
            relatorio.escreveColuna(baixa,2);
            relatorio.escreveColuna(devolucao, 2);
            relatorio.escreveColuna(juros, 2);
            relatorio.escreveColuna(multa, 2);
            relatorio.fimLinha();

            // Grand totals are built from the per-seller row values, so the final line equals the
            // sum of the printed rows column by column.
            valorGeral = valorGeral.add(valor);
            encargosGeral = encargosGeral.add(encargos);
            descontosGeral = descontosGeral.add(descontos);
            saldoGeral = saldoGeral.add(saldo);
            pagoGeral = pagoGeral.add(pago);
            baixaGeral = baixaGeral.add(baixa);
            substituidoGeral = substituidoGeral.add(substituido);
            devolucaoGeral = devolucaoGeral.add(devolucao);
            jurosGeral = jurosGeral.add(juros);
            multaGeral = multaGeral.add(multa);
        }

        relatorio.saltaLinha();
        // One footer line with all ten grand totals, passed in the same order as the row columns
        // from pago to devolucao. The values 3 and 2 are passed to escreveRodapeSintetico as
        // given.
        posicaoFinanceiro.escreveRodapeSintetico(relatorio, 3, 2,
                XorStringDecoderB.decode(""), valorGeral, encargosGeral, descontosGeral, saldoGeral, pagoGeral, substituidoGeral, baixaGeral, devolucaoGeral, jurosGeral, multaGeral);

        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }
}
