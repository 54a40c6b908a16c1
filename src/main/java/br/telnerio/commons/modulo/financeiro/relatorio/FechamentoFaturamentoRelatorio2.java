/*
 * Builds a billing-closing report for a date range, an optional user and a list of branches, and
 * returns it as a Remessa. getRelatorio stores the mode and branches in fields, loads a
 * FechamentoFaturamento through FechamentoFaturamentoRN, and then writes sections into a UViewer
 * in a fixed order: parameters, sales, receipts, a combined summary, then card administrators.
 * Each section groups payment entries by a description key into totals and counts. Those totals
 * also accumulate in resumoDocumentos, which the combined summary prints. In analytic mode the
 * sections first list each document.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.FechamentoFaturamento;
import br.telnerio.commons.domain.pojo.FechamentoFaturamentoDetalhe;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.enums.FechamentoFaturamentoFormaPagamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.FechamentoFaturamentoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

public class FechamentoFaturamentoRelatorio2 extends AbstractRelatorio {

    /**
     * Branches to print in the parameter header; escreveParametros replaces this with a copy
     * sorted by code.
     */
    private List<Filial> listaFiliais = new ArrayList<>();
    /**
     * Loaded data that every block writer reads, so it must be set before
     * montaRelatorioFaturamento runs.
     */
    private FechamentoFaturamento faturamento = new FechamentoFaturamento();
    /**
     * Running totals per payment description, filled by montarResumo as each block prints its rows
     * and read by escreveResumo.
     */
    private final List<FechamentoFaturamentoFormaPagamento> resumoDocumentos = new ArrayList<>();

    /**
     * When true, blocks also list individual documents and the administrator block shows
     * per-document headers.
     */
    private boolean analitico;

    /**
     * The fields are assigned first because the section writers read analitico, listaFiliais and
     * faturamento instead of taking them as parameters.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal, Long idUsuario, List<Filial> filials, boolean analitico) throws UnicoMensagemUsuarioException {
        this.analitico = analitico;
        this.listaFiliais = filials;
        this.faturamento = this.buscaDados(dataInicial, dataFinal, idUsuario, filials);
        return this.montaRelatorioFaturamento(saidaRelatorio, dataInicial, dataFinal, idUsuario).getRemessa();
    }

    private FechamentoFaturamento buscaDados(LocalDate dataInicial, LocalDate dataFinal, Long idUsuario, List<Filial> filials) throws UnicoMensagemUsuarioException {
        return new FechamentoFaturamentoRN().buscaDados(dataInicial, dataFinal, idUsuario, filials);
    }

    /**
     * The call order matters: sales and receipts run before escreveResumo, so only their rows have
     * reached resumoDocumentos when the summary prints. The administrator rows are merged in
     * afterwards and do not appear in it.
     */
    private UViewer montaRelatorioFaturamento(SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal, Long idUsuario) throws UnicoMensagemUsuarioException {
        UViewer uviewer = new UViewer(saidaRelatorio, StringDecoder.decryptWithFixedKey(""), new int[] {});
        uviewer.inicioRelatorio();
        this.escreveParametros(uviewer, dataInicial, dataFinal, idUsuario);
        uviewer.saltaLinha();
        this.escreverBlocoVendas(uviewer);
        uviewer.saltaLinha();
        this.escreverBlocoRecebimentos(uviewer);
        uviewer.saltaLinha();
        this.escreveResumo(uviewer);
        uviewer.saltaLinha();
        this.escreverBlocoAdministradoras(uviewer);
        uviewer.fimRelatorio();
        return uviewer;
    }

    /**
     * Writes a header level holding the document listing (analytic mode only), a second header
     * level, and then a titled summary of sales grouped by payment description. The final fimNivel
     * closes the level opened inside escreveTitulo.
     */
    private void escreverBlocoVendas(UViewer uviewer) {
        uviewer.inicioNivel(new int[] {});
        uviewer.inicioLinha();
        uviewer.setGrauCinza(0.8F);
        uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
        this.escreverDocumentos(uviewer, this.faturamento.getVendas());
        uviewer.fimLinha();
        uviewer.fimNivel();

        uviewer.inicioNivel(new int[] {});
        uviewer.inicioLinha();
        uviewer.setGrauCinza(0.8F);
        uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
        uviewer.fimLinha();
        uviewer.fimNivel();

        uviewer.setGrauCinza(1.0F);
        this.escreveTitulo(uviewer, "", StringDecoder.decryptWithFixedKey(""));
        this.escreverResumos(uviewer, this.faturamento.getVendas(), false, false);
        uviewer.fimNivel();
    }

    /**
     * Same layout as the sales block, but escreverResumos runs with recebimento true. Rows are
     * therefore keyed by the receipt payment description, and repeated events are discounted from
     * the counts.
     */
    private void escreverBlocoRecebimentos(UViewer uviewer) {
        uviewer.inicioNivel(new int[] {});
        uviewer.inicioLinha();
        uviewer.setGrauCinza(0.8F);
        uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
        this.escreverDocumentos(uviewer, this.faturamento.getRecebimentos());
        uviewer.fimLinha();
        uviewer.fimNivel();

        uviewer.inicioNivel(new int[] {});
        uviewer.inicioLinha();
        uviewer.setGrauCinza(0.8F);
        uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
        uviewer.fimLinha();
        uviewer.fimNivel();

        uviewer.setGrauCinza(1.0F);
        this.escreveTitulo(uviewer, "", StringDecoder.decryptWithFixedKey(""));
        this.escreverResumos(uviewer, this.faturamento.getRecebimentos(), false, true);
        uviewer.fimNivel();
    }

    /**
     * In synthetic mode this writes only a header line. In analytic mode it lists administrator
     * sales and receipts, each only when its list is non-empty; the receipts get their own level.
     */
    private void escreverBlocoAdministradoras(UViewer uviewer) {
        uviewer.inicioNivel(new int[] {});
        if (!this.analitico) {
            uviewer.inicioLinha();
            uviewer.setGrauCinza(0.8F);
            uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
            uviewer.fimLinha();

        } else {
            if (!Util.listNullOrEmpty(this.faturamento.getAdministradorasVendas())) {
                uviewer.inicioLinha();
                uviewer.setGrauCinza(0.8F);
                uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
                this.escreverDocumentos(uviewer, this.faturamento.getAdministradorasVendas());
                uviewer.fimLinha();
            }

            if (!Util.listNullOrEmpty(this.faturamento.getAdministradorasRecebimentos())) {
                uviewer.fimNivel();

                uviewer.inicioNivel(new int[] {});
                uviewer.inicioLinha();
                uviewer.setGrauCinza(0.8F);
                uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
                this.escreverDocumentos(uviewer, this.faturamento.getAdministradorasRecebimentos());
                uviewer.fimLinha();
            }
        }

        uviewer.fimNivel();

        uviewer.setGrauCinza(1.0F);

        // A title is written when either administrator list has data, or when both are empty in
        // synthetic mode. The title's level is then closed right away, so the summary rows below
        // are written after it.
        if (Util.listNullOrEmpty(this.faturamento.getAdministradorasVendas()) && Util.listNullOrEmpty(this.faturamento.getAdministradorasRecebimentos())) {
            if (!this.analitico) {
                this.escreveTitulo(uviewer, StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
                uviewer.fimNivel();
            }
        } else {
            this.escreveTitulo(uviewer, StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
            uviewer.fimNivel();
        }

        // Groups getAdministradoras by administrator description; these rows still pass through
        // montarResumo, after the combined summary has already printed.
        this.escreverResumos(uviewer, this.faturamento.getAdministradoras(), true, false);
    }

    /**
     * Groups every payment entry of every document by a key and sums its values. The key is chosen
     * in this order: administrator description when administradora is set, receipt description
     * when recebimento is set, otherwise the plain description. A null or empty key falls into a
     * single "" group. Groups with a total of zero or less are dropped. The rest are printed
     * largest value first, followed by a footer with the overall total and count.
     */
    private void escreverResumos(UViewer uviewer, List<FechamentoFaturamentoDetalhe> listaDocumentos, boolean administradora, boolean recebimento) {
        var resumo = new HashMap<String, List<FechamentoFaturamentoFormaPagamento>>();
        var resumoSemDuplicidade = new ArrayList<FechamentoFaturamentoFormaPagamento>();
        var resumoEventos = new HashMap<String, Map<Long, Long>>();

        BigDecimal valorTotalGeral = BigDecimal.ZERO;
        int quantidadeTotalGeral = 0;

        for (var detalhe : listaDocumentos) {
            for (var meio : detalhe.getMeioPagamento()) {
                String chave = administradora ? meio.getDescricaoAdministradora() : recebimento ? meio.getDescMeioPagamentoRecb() : meio.getDescricao();
                resumo.computeIfAbsent(!Util.stringNullOrEmpty(chave) ? chave : "", k -> new ArrayList<>()).add(meio);
            }
            // Counts documents per event under the receipt description of the document's first
            // payment entry. This assumes such a document has at least one entry.
            if (recebimento && detalhe.getIdEvento() != null) {
                resumoEventos.computeIfAbsent(detalhe.getMeioPagamento().get(0).getDescMeioPagamentoRecb(), k -> new HashMap<>()).merge(detalhe.getIdEvento(), 1L, Long::sum);
            }
        }

        for (var entrada : resumo.entrySet()) {
            var lista = entrada.getValue();
            BigDecimal total = lista.stream().map(FechamentoFaturamentoFormaPagamento::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
            int quantidade = lista.size();

            // Example: three receipt documents share event 7 and their first entry's description
            // is X, so resumoEventos holds X -> {7: 3}. If X has three entries, repetidos is 3 - 1
            // = 2 and the quantity becomes 1.
            if (recebimento) {
                // the same event counted more than once is discounted from the quantity
                var medias = resumoEventos.get(entrada.getKey());
                long repetidos = medias == null ? 0L : medias.values().stream().filter(q -> q > 1L).map(q -> q - 1L).reduce(0L, Long::sum);
                quantidade -= (int) repetidos;
            }

            // Only positive totals count toward the grand totals, so a group that nets to zero or
            // a negative value changes neither the printed rows nor the footer.
            if (total.compareTo(BigDecimal.ZERO) > 0) {
                resumoSemDuplicidade.add(new FechamentoFaturamentoFormaPagamento(entrada.getKey(), total, quantidade));
                valorTotalGeral = valorTotalGeral.add(total);
                quantidadeTotalGeral += quantidade;
            }
        }

        // Sorted by value, largest first; groups with equal values keep the order produced by
        // HashMap iteration.
        resumoSemDuplicidade.sort(Comparator.comparing(FechamentoFaturamentoFormaPagamento::getValor).reversed());

        this.escreveLinhasOrdenados(uviewer, resumoSemDuplicidade);

        if (quantidadeTotalGeral > 0) {
            imprimirTotalBloco(uviewer, valorTotalGeral, quantidadeTotalGeral);
        }
    }

    /**
     * Prints the period, the user name when idUsuario is given, and one line per branch ordered by
     * code. The user lookup is skipped entirely when idUsuario is null.
     */
    private void escreveParametros(UViewer uviewer, LocalDate dataInicial, LocalDate dataFinal, Long idUsuario) {
        uviewer.escreveTextoSemFundo(StringDecoder.decryptWithFixedKey("") + Util.formataDataHora(dataInicial, "") + StringDecoder.decryptWithFixedKey("") + Util.formataDataHora(dataFinal, ""));
        String nomeUsuario = idUsuario != null ? UsuarioRN.getInstance().buscarValorPorID(idUsuario, StringDecoder.decryptWithFixedKey("")).toString() : "";
        if (idUsuario != null) {
            uviewer.escreveTextoSemFundo(new StringBuilder().insert(0, StringDecoder.decryptWithFixedKey("")).append(nomeUsuario).toString());
        }
        this.listaFiliais = listaFiliais.stream().sorted(Comparator.comparing(Filial::getCodigo)).collect(Collectors.toList());
        for (var filial : this.listaFiliais) {
            uviewer.escreveTextoSemFundo(new StringBuilder().insert(0, StringDecoder.decryptWithFixedKey("")).append(filial.getCodigo()).append(StringDecoder.decryptWithFixedKey("")).append(filial.getNome()).toString());
        }
    }

    /**
     * Opens a level and a title row with two blank columns, the description, a column label and
     * the value label. The level is left open, so every caller must close it with fimNivel.
     */
    private void escreveTitulo(UViewer uviewer, String descricao, String valor) {
        uviewer.inicioNivel(new int[] {});
        uviewer.inicioTitulo();
        uviewer.setGrauCinza(0.9F);
        uviewer.escreveTituloSemFundo("", false);
        uviewer.escreveTituloSemFundo("", false);
        uviewer.escreveTituloSemFundo(descricao, false);
        uviewer.escreveTituloSemFundo(StringDecoder.decryptWithFixedKey(""), true);
        uviewer.escreveTituloSemFundo(valor, true);
        uviewer.setGrauCinza(1.0F);
        uviewer.fimTitulo();
    }

    /**
     * Rows with a value of zero or less are not printed; escreveResumo still adds them to its
     * totals.
     */
    private void escreveLinhas(UViewer uviewer, String descricao, BigDecimal valor, Integer quantidade) {
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            uviewer.inicioLinha();
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna(descricao);
            uviewer.escreveColuna(quantidade.intValue());
            uviewer.escreveColuna(valor);
            uviewer.fimLinha();
        }
    }

    /**
     * Each row is first merged into resumoDocumentos, so the combined summary reflects every row
     * printed before escreveResumo runs.
     */
    private void escreveLinhasOrdenados(UViewer uviewer, List<FechamentoFaturamentoFormaPagamento> listaFormaPagamento) {

        for (FechamentoFaturamentoFormaPagamento fechamentoFormaPgto : listaFormaPagamento) {
            this.montarResumo(fechamentoFormaPgto);
            uviewer.inicioLinha();
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna(fechamentoFormaPgto.getDescricao());
            uviewer.escreveColuna(fechamentoFormaPgto.getQuantidade().intValue());
            uviewer.escreveColuna(fechamentoFormaPgto.getValor());
            uviewer.fimLinha();
        }
    }

    /**
     * Merges by exact description. A new description stores the passed object itself, so later
     * merges change that same object, which is also still referenced by its block's list.
     */
    private void montarResumo(FechamentoFaturamentoFormaPagamento formaPagamento) {
        if (resumoDocumentos.stream().anyMatch(f -> f.getDescricao().equals(formaPagamento.getDescricao()))) {
            resumoDocumentos.stream().filter(f -> f.getDescricao().equals(formaPagamento.getDescricao())).forEach(f -> f.setValor(f.getValor().add(formaPagamento.getValor())));
            resumoDocumentos.stream().filter(f -> f.getDescricao().equals(formaPagamento.getDescricao())).forEach(f -> f.setQuantidade(f.getQuantidade() + formaPagamento.getQuantidade()));
        } else {
            resumoDocumentos.add(formaPagamento);
        }
    }

    /**
     * Only acts in analytic mode with a non-empty list. It sorts the caller's list in place by
     * date, then by document, with null dates and documents last. It then sorts by document value
     * from highest to lowest; because that comparator is reversed, null values come first. It then
     * prints a title row and one row per document.
     */
    private void escreverDocumentos(UViewer uviewer, List<FechamentoFaturamentoDetalhe> listaDocumentos) {
        if (this.analitico && !Util.listNullOrEmpty(listaDocumentos)) {

            listaDocumentos.sort(
                Comparator
                    .comparing(FechamentoFaturamentoDetalhe::getData, Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing(
                        Comparator.comparing(FechamentoFaturamentoDetalhe::getDocumento, Comparator.nullsLast(Comparator.naturalOrder()))
                            .thenComparing(Comparator.comparing(FechamentoFaturamentoDetalhe::getValorDocumento, Comparator.nullsLast(Comparator.naturalOrder())).reversed())
                    )
            );

            uviewer.inicioTitulo();
            uviewer.setGrauCinza(0.9F);
            uviewer.escreveTituloSemFundo(StringDecoder.decryptWithFixedKey(""), false);
            uviewer.escreveTituloSemFundo(StringDecoder.decryptWithFixedKey(""), false);
            uviewer.escreveTituloSemFundo(StringDecoder.decryptWithFixedKey(""), false);
            uviewer.escreveTituloSemFundo(StringDecoder.decryptWithFixedKey(""), false);
            uviewer.escreveTituloSemFundo(StringDecoder.decryptWithFixedKey(""), true);
            uviewer.setGrauCinza(1.0F);
            uviewer.fimTitulo();

            for (var detalhe : listaDocumentos) {
                uviewer.inicioLinha();
                uviewer.escreveColuna(detalhe.getData());
                uviewer.escreveColuna(detalhe.getDocumento());
                uviewer.escreveColuna(detalhe.getCodEntidade() + StringDecoder.decryptWithFixedKey("") + detalhe.getNomeEntidade());
                // A document with a single payment entry shows that entry's description; otherwise
                // all descriptions are joined by formataDescricao.
                if (detalhe.getMeioPagamento().size() == 1) {
                    uviewer.escreveColuna(detalhe.getMeioPagamento().get(0).getDescricao());
                } else {
                    uviewer.escreveColuna(formataDescricao(detalhe.getMeioPagamento(), StringDecoder.decryptWithFixedKey("")));
                }
                uviewer.escreveColuna(detalhe.getValorDocumento());
                uviewer.fimLinha();
            }
        }
    }

    /**
     * Prints the combined summary of resumoDocumentos in insertion order, which is sales groups
     * first and then new receipt descriptions. A footer follows only when the summed quantity is
     * positive.
     */
    private void escreveResumo(UViewer uviewer) {
        uviewer.inicioNivel(new int[] {});
        uviewer.inicioLinha();
        uviewer.setGrauCinza(0.8F);
        uviewer.escreveTexto(StringDecoder.decryptWithFixedKey(""));
        uviewer.fimLinha();
        uviewer.fimNivel();
        uviewer.setGrauCinza(1.0F);
        this.escreveTitulo(uviewer, StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
        BigDecimal valorTotal = BigDecimal.ZERO;
        int quantidadeTotal = 0;
        for (var forma : this.resumoDocumentos) {
            this.escreveLinhas(uviewer, forma.getDescricao(), forma.getValor(), forma.getQuantidade());
            valorTotal = valorTotal.add(forma.getValor());
            quantidadeTotal += forma.getQuantidade();
        }

        if (quantidadeTotal > 0) {
            this.imprimirTotalBloco(uviewer, valorTotal, quantidadeTotal);
        }

        uviewer.fimNivel();
    }

    /**
     * Footer across five columns: two blanks, a label, the quantity and the value. The quantity
     * column falls back to "" when it is zero, though both callers only reach this with a positive
     * count.
     */
    private void imprimirTotalBloco(UViewer uviewer, BigDecimal valorTotal, int quantidadeTotal) {
        uviewer.inicioRodape();
        uviewer.escreveRodape(1, "");
        uviewer.escreveRodape(2, "");
        uviewer.escreveRodape(3, StringDecoder.decryptWithFixedKey(""));
        if (!Util.intNullOuZero(quantidadeTotal)) {
            uviewer.escreveRodape(4, quantidadeTotal);
        } else {
            uviewer.escreveRodape(4, "");
        }
        uviewer.escreveRodape(5, valorTotal);
        uviewer.fimRodape();
    }

    /**
     * Joins the descriptions with the separator and adds no trailing separator. For example,
     * entries A, B, C with "/" give "A/B/C". The last-element check uses indexOf, which finds the
     * first element equal to the current one.
     */
    public static String formataDescricao(List<FechamentoFaturamentoFormaPagamento> listaFormaPagamento, String separador) {
        StringBuilder descricao = new StringBuilder();
        for (FechamentoFaturamentoFormaPagamento formaPagamento : listaFormaPagamento) {
            if (listaFormaPagamento.indexOf(formaPagamento) != listaFormaPagamento.size() - 1) {
                descricao.append(formaPagamento.getDescricao()).append(separador);
            } else {
                descricao.append(formaPagamento.getDescricao());
            }
        }

        return descricao.toString();
    }

}
