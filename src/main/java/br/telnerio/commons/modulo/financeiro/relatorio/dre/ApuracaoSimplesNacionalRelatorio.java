/*
 * Builds a per-period Simples Nacional assessment report for a single branch and date range,
 * returning the rendered output as a Remessa. getRelatorio opens a UViewer, writes the branch and
 * period parameters, loads the assessments through ApuracaoSimplesNacionalRN and hands them to
 * escreveRelatorio. escreveRelatorio sorts the periods and their items, then splits each period
 * into a product block and a service block. Each block is skipped when it has no items; otherwise
 * it may list sales and returns, then writes tax-treatment subtotals, rate tables and the
 * assessment grid. All private writers append to the same UViewer in call order, so block order in
 * the output follows the call order in escreveRelatorio.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ApuracaoSimplesNacional;
import br.telnerio.commons.domain.pojo.ApuracaoSimplesNacionalItem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacional;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ApuracaoSimplesNacionalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Stateless report builder: every value it prints comes from the arguments of getRelatorio or from
 * the assessments fetched there, and the UViewer is passed down explicitly instead of kept in a
 * field.
 */
public class ApuracaoSimplesNacionalRelatorio extends AbstractRelatorio {

    /**
     * The filial must be non-null because its id is read to build the query list; with agrupar
     * false only the summary sections of each block are printed, while with agrupar true the
     * individual sale and return items are listed as well.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, Filial filial, LocalDate dataInicio,
                                LocalDate dataFim, boolean agrupar) throws UnicoMensagemUsuarioException {
        // Every body write below must happen after inicioRelatorio, and getRemessa is only read
        // after fimRelatorio has closed the report.
        UViewer relatorio = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        relatorio.inicioRelatorio();
        // The helper and the RN query both take lists, so the single branch is wrapped in a
        // one-element list.
        imprimirParametroFilias(relatorio, Arrays.asList(filial));
        relatorio.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicio, dataFim));
        List<Long> idsFilial = Arrays.asList(filial.getId());
        // Returns the assessments of the branch that fall in the date range; an empty list still
        // yields a report with only the header parameters, because the loop in escreveRelatorio
        // then writes nothing.
        List<ApuracaoSimplesNacional> apuracoes = ApuracaoSimplesNacionalRN.getInstance()
                .buscaApuracaoSimplesNacional(idsFilial, dataInicio, dataFim);
        this.escreveRelatorio(relatorio, apuracoes, agrupar);
        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    /**
     * Writes one section per assessment, in ascending period order; each section is a period
     * heading, then the product block, then the service block, then a closing line with the amount
     * payable for that period.
     */
    private void escreveRelatorio(UViewer relatorio, List<ApuracaoSimplesNacional> apuracoes, boolean agrupar) {
        // Sorts the list it was given in place, so the caller's list is reordered too;
        // Util.compararObjetos decides how equal or null periods are ordered.
        apuracoes.sort((o1, o2) -> Util.compararObjetos(o1.getPeriodo(), o2.getPeriodo()));
        for (ApuracaoSimplesNacional apuracao : apuracoes) {
            // Items are keyed on date, then model id, passed as paired Comparable arrays; every
            // item needs a non-null modelo or getId throws here. Sorting happens before the type
            // split, so the product and service listings keep this order.
            apuracao.getItens().sort((i1, i2) -> Util.compararObjetos(new Comparable[]{i1.getData(), i1.getModelo().getId()},
                    new Comparable[]{i2.getData(), i2.getModelo().getId()}));
            // Two blank lines and a block separator keep each period visually apart from the
            // previous one.
            relatorio.saltaLinha();
            relatorio.saltaLinha();
            relatorio.separaBloco();
            relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + apuracao.getPeriodo());
            
            List<ApuracaoSimplesNacionalItem> itens = apuracao.getItens();
            // Products and services are split on getTipoProduto; an item with a null type throws
            // NullPointerException from equals. Items of any other type land in neither block and
            // are never printed.
            List<ApuracaoSimplesNacionalItem> itensProdutos = itens.stream().filter(i -> i.getTipoProduto().equals(TipoRegistroProduto.PRODUTO)).collect(Collectors.toList());
            // The whole product block, including rates and assessment grid, is skipped when the
            // period has no product sale items, even if product returns exist.
            if (!Util.listNullOrEmpty(itensProdutos)) {
                // Item listings are optional detail; the subtotals, rates and assessment rows
                // below are printed whatever agrupar is.
                if (agrupar) {
                    // Returns come from a separate list on the assessment and are filtered by the
                    // same product type, so a service return never shows under products.
                    List<ApuracaoSimplesNacionalItem> itensDevolucaoProduto = apuracao.getItensDevolucao().stream().filter(i -> i.getTipoProduto().equals(TipoRegistroProduto.PRODUTO)).collect(Collectors.toList());
                    this.escreveItensProduto(relatorio, itensProdutos);
                    // The returns table only appears when at least one product return exists, so
                    // an empty period shows no empty return table.
                    if (!Util.listNullOrEmpty(itensDevolucaoProduto)) {
                        this.escreveItensDevolucaoProduto(relatorio, itensDevolucaoProduto);
                    }
                }
                // Subtotals are computed from the sale items only; returns are not subtracted
                // here, they appear only as the devolução columns of escreveApuracoesProduto.
                this.escreveTributacoesProduto(relatorio, itensProdutos);
                // getTabelaSimplesProduto may be null; escreveAliquotasProduto then prints a row
                // of zeros.
                this.escreveAliquotasProduto(relatorio, apuracao.getTabelaSimplesProduto());
                this.escreveApuracoesProduto(relatorio, apuracao);
            }
            // Mirrors the product path for services, reusing the list already sorted above.
            List<ApuracaoSimplesNacionalItem> itensServicos = itens.stream().filter(i -> i.getTipoProduto().equals(TipoRegistroProduto.SERVICO)).collect(Collectors.toList());
            if (!Util.listNullOrEmpty(itensServicos)) {
                if (agrupar) {
                    List<ApuracaoSimplesNacionalItem> itensDevolucaoServico = apuracao.getItensDevolucao().stream().filter(i -> i.getTipoProduto().equals(TipoRegistroProduto.SERVICO)).collect(Collectors.toList());
                    this.escreveItensServico(relatorio, itensServicos);
                    if (!Util.listNullOrEmpty(itensDevolucaoServico)) {
                        this.escreveItensDevolucaoServico(relatorio, itensDevolucaoServico);
                    }
                }
                // Services are grouped only by PIS/COFINS treatment, unlike products which get an
                // ICMS grouping as well.
                this.escreveTributacoesServico(relatorio, itensServicos);
                // The service rate table is a different type from the product one, carrying ISS
                // where the product table carries ICMS and IPI.
                this.escreveAliquotasServico(relatorio, apuracao.getTabelaSimplesServico());
                this.escreveApuracoesServico(relatorio, apuracao);
            }
            relatorio.saltaLinha();
            relatorio.saltaLinha();
            // Inserting at offset 0 of a fresh, empty builder gives the same result as append; the
            // line is label, period, a second label, then the payable amount formatted by
            // Util.formataNumero with an empty pattern argument.
            relatorio.escreveTexto(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(apuracao.getPeriodo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(apuracao.getSimplesNacionalAPagar(), "")).toString());
        }
    }

    /**
     * Lists product sale items as an eight-column table followed by a footer that carries the
     * summed base; each data row must keep exactly eight cells to match the eight title cells.
     */
    private void escreveItensProduto(UViewer relatorio, List<ApuracaoSimplesNacionalItem> itens) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        // Unlike the other tables, this one uses a title/footer pair rather than inicioNivel with
        // a title row.
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        // The fifth title cell is blank, sitting above the product name column.
        relatorio.escreveTitulo("", false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.fimTitulo();
        // Rows follow the date and model order set in escreveRelatorio.
        for (ApuracaoSimplesNacionalItem itemCopia : itens) {
            ApuracaoSimplesNacionalItem item = itemCopia;
            relatorio.inicioLinha();
            relatorio.escreveColuna(item.getNumeroDocumento());
            relatorio.escreveColuna(item.getModelo().getDescricao());
            // The date is passed to the UViewer unformatted; escreveColuna chooses how it renders.
            relatorio.escreveColuna(item.getData());
            relatorio.escreveColuna(item.getCodigoProduto());
            relatorio.escreveColuna(item.getNomeProduto());
            // The base is written without the scale argument that the subtotal calls use, so its
            // rendering depends on the escreveColuna overload.
            relatorio.escreveColuna(item.getBaseCalculo());
            // An empty string keeps the cell count at eight when an item has no PIS/COFINS CST.
            relatorio.escreveColuna(itemCopia.getCstPisCofins() != null ? item.getCstPisCofins().getId() : "");
            // The last column shows the PAF tax description when present, else the CSOSN id, else
            // an empty cell.
            if (item.getTributacaoPaf() != null) {
                relatorio.escreveColuna(item.getTributacaoPaf().getDescricao());
            } else {
                relatorio.escreveColuna(item.getCsosn() != null ? item.getCsosn().getId() : "");
            }
            relatorio.fimLinha();
        }
        // Footer cells are addressed by position: cell 1 is emptied, cell 5 gets the label and
        // cell 6, under the base column, gets the total.
        relatorio.inicioRodape();
        relatorio.escreveRodape(1, "");
        relatorio.escreveRodape(5, XorStringDecoderB.decryptWithFixedKey(""));
        // Sums every base starting from BigDecimal.ZERO; for bases 100.00 and 50.50 the footer
        // shows 150.50. A null base throws NullPointerException in add.
        relatorio.escreveRodape(6, itens.stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
        relatorio.fimRodape();
    }

    /**
     * Same eight-column layout as the product sales table, but written as a nested level with a
     * shaded total row instead of a footer.
     */
    private void escreveItensDevolucaoProduto(UViewer relatorio, List<ApuracaoSimplesNacionalItem> itensDevolucao) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        // The empty width array is passed as is; the matching fimNivel at the end closes this
        // level.
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo("", false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.fimLinha();
        // Each row repeats the sales-row rules: empty cell for missing CST, PAF description
        // preferred over CSOSN id.
        for (ApuracaoSimplesNacionalItem itemCopia : itensDevolucao) {
            ApuracaoSimplesNacionalItem item = itemCopia;
            relatorio.inicioLinha();
            relatorio.escreveColuna(item.getNumeroDocumento());
            relatorio.escreveColuna(item.getModelo().getDescricao());
            relatorio.escreveColuna(item.getData());
            relatorio.escreveColuna(item.getCodigoProduto());
            relatorio.escreveColuna(item.getNomeProduto());
            relatorio.escreveColuna(item.getBaseCalculo());
            relatorio.escreveColuna(itemCopia.getCstPisCofins() != null ? item.getCstPisCofins().getId() : "");
            if (item.getTributacaoPaf() != null) {
                relatorio.escreveColuna(item.getTributacaoPaf().getDescricao());
            } else {
                relatorio.escreveColuna(item.getCsosn() != null ? item.getCsosn().getId() : "");
            }
            relatorio.fimLinha();
        }
        // The total row must also have eight cells: label first, the sum in the sixth position
        // under the base column, the rest empty.
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        // For returns with bases 20.00 and 5.00 this cell shows 25.00; it is a display total only
        // and is not fed back into the assessment values.
        relatorio.escreveColunaComFundo(itensDevolucao.stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Writes two subtotal tables over the same product items, one grouped by ICMS treatment and
     * one by PIS/COFINS treatment, each closing with a shaded grand total.
     */
    private void escreveTributacoesProduto(UViewer relatorio, List<ApuracaoSimplesNacionalItem> itens) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.fimLinha();
        // groupingBy collects into a HashMap, so group rows come out in no fixed order; an item
        // whose getTributacaoIcms is null makes the collector throw NullPointerException.
        for (Map.Entry<String, List<ApuracaoSimplesNacionalItem>> entrada : itens.stream().collect(Collectors.groupingBy(ApuracaoSimplesNacionalItem::getTributacaoIcms)).entrySet()) {
            String tributacao = entrada.getKey();
            // Each group sums its own bases: with items A 10.00, A 20.00 and B 5.00 the rows read
            // A 30.00 and B 5.00.
            BigDecimal baseCalculo = entrada.getValue().stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add);
            relatorio.inicioLinha();
            relatorio.escreveColuna(tributacao);
            relatorio.escreveColuna(baseCalculo, 2);
            relatorio.fimLinha();
        }
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        // The grand total is summed again over all items rather than over the group sums; with the
        // example above it reads 35.00, equal to the sum of the group rows.
        relatorio.escreveColunaComFundo(itens.stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
        relatorio.fimLinha();
        relatorio.fimNivel();
        // The second table starts only after the first level is closed with fimNivel, so the two
        // levels never nest.
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.fimLinha();
        // Regroups the same items by PIS/COFINS treatment; the same null-key and unordered-row
        // rules apply.
        for (Map.Entry<String, List<ApuracaoSimplesNacionalItem>> entrada : itens.stream().collect(Collectors.groupingBy(ApuracaoSimplesNacionalItem::getTributacaoPisCofins)).entrySet()) {
            String tributacao = entrada.getKey();
            BigDecimal baseCalculo = entrada.getValue().stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add);
            relatorio.inicioLinha();
            relatorio.escreveColuna(tributacao);
            relatorio.escreveColuna(baseCalculo, 2);
            relatorio.fimLinha();
        }
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColunaComFundo(itens.stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Prints a single row of seven rates from the branch's product table, each at scale 2, under
     * seven title cells.
     */
    private void escreveAliquotasProduto(UViewer relatorio, FilialTabelaSimplesNacional tabelaSimplesNacional) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.fimLinha();
        relatorio.inicioLinha();
        // When no rate table is linked to the assessment, seven zeros keep the row the same width
        // as the title row.
        if (tabelaSimplesNacional != null) {
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaIrpj(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaCsll(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaPisPasep(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaCofins(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaCpp(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaIcms(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaIpi(), 2);
        } else {
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
        }
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Prints the product assessment grid: five columns per row for label, gross base, returned
     * base, net base and tax value.
     */
    private void escreveApuracoesProduto(UViewer relatorio, ApuracaoSimplesNacional apuracao) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.fimLinha();
        // Every value comes precomputed from the assessment; nothing is recalculated from the
        // items here.
        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(apuracao.getBaseIcmsProduto(), 2);
        relatorio.escreveColuna(apuracao.getBaseIcmsDevolucaoProduto(), 2);
        relatorio.escreveColuna(apuracao.getBaseLiquidaIcmsProduto(), 2);
        relatorio.escreveColuna(apuracao.getValorIcmsProduto(), 2);
        relatorio.fimLinha();
        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(apuracao.getBasePisCofinsProduto(), 2);
        relatorio.escreveColuna(apuracao.getBasePisCofinsDevolucaoProduto(), 2);
        relatorio.escreveColuna(apuracao.getBaseLiquidaPisCofinsProduto(), 2);
        relatorio.escreveColuna(apuracao.getValorPisCofinsProduto(), 2);
        relatorio.fimLinha();
        // The third row has an empty label cell but still writes all five cells to stay aligned.
        relatorio.inicioLinha();
        relatorio.escreveColuna("");
        relatorio.escreveColuna(apuracao.getBaseOutrosProduto(), 2);
        relatorio.escreveColuna(apuracao.getBaseOutrosDevolucaoProduto(), 2);
        relatorio.escreveColuna(apuracao.getBaseLiquidaOutrosProduto(), 2);
        relatorio.escreveColuna(apuracao.getValorOutrosProduto(), 2);
        relatorio.fimLinha();
        // The total row fills only the first and last cells, leaving the three base columns empty.
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        // Shows the stored product total, which is not summed from the three tax values above.
        relatorio.escreveColunaComFundo(apuracao.getSimplesNacionalProduto(), 2);
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Lists service sale items in seven columns: the product layout without the PAF/CSOSN column.
     */
    private void escreveItensServico(UViewer relatorio, List<ApuracaoSimplesNacionalItem> itens) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo("", false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.fimLinha();
        // Rows keep the date and model order set in escreveRelatorio.
        for (ApuracaoSimplesNacionalItem itemCopia : itens) {
            ApuracaoSimplesNacionalItem item = itemCopia;
            relatorio.inicioLinha();
            relatorio.escreveColuna(item.getNumeroDocumento());
            relatorio.escreveColuna(item.getModelo().getDescricao());
            relatorio.escreveColuna(item.getData());
            relatorio.escreveColuna(item.getCodigoProduto());
            relatorio.escreveColuna(item.getNomeProduto());
            relatorio.escreveColuna(item.getBaseCalculo());
            relatorio.escreveColuna(itemCopia.getCstPisCofins() != null ? item.getCstPisCofins().getId() : "");
            relatorio.fimLinha();
        }
        // In this total row the label goes in the fifth cell, next to the sum in the sixth; the
        // returns table below puts its label in the first cell instead.
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        // Empty item list would print 0, but this method is only called when at least one service
        // item exists.
        relatorio.escreveColunaComFundo(itens.stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
        relatorio.escreveColunaComFundo("");
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Same seven-column layout as the service sales table, used only when agrupar is true and a
     * service return exists.
     */
    private void escreveItensDevolucaoServico(UViewer relatorio, List<ApuracaoSimplesNacionalItem> itensDevolucao) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo("", false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.fimLinha();
        for (ApuracaoSimplesNacionalItem itemCopia : itensDevolucao) {
            ApuracaoSimplesNacionalItem item = itemCopia;
            relatorio.inicioLinha();
            relatorio.escreveColuna(item.getNumeroDocumento());
            relatorio.escreveColuna(item.getModelo().getDescricao());
            relatorio.escreveColuna(item.getData());
            relatorio.escreveColuna(item.getCodigoProduto());
            relatorio.escreveColuna(item.getNomeProduto());
            relatorio.escreveColuna(item.getBaseCalculo());
            relatorio.escreveColuna(itemCopia.getCstPisCofins() != null ? item.getCstPisCofins().getId() : "");
            relatorio.fimLinha();
        }
        // Seven cells again: label first, the return-base sum sixth, the rest empty.
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo(itensDevolucao.stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
        relatorio.escreveColunaComFundo("");
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Writes one subtotal table for services, grouping by PIS/COFINS treatment; services have no
     * ICMS grouping.
     */
    private void escreveTributacoesServico(UViewer relatorio, List<ApuracaoSimplesNacionalItem> itens) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.fimLinha();
        // groupingBy gives HashMap order for the rows and throws on a null treatment key.
        for (Map.Entry<String, List<ApuracaoSimplesNacionalItem>> entrada : itens.stream().collect(Collectors.groupingBy(ApuracaoSimplesNacionalItem::getTributacaoPisCofins)).entrySet()) {
            String tributacao = entrada.getKey();
            BigDecimal baseCalculo = entrada.getValue().stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add);
            relatorio.inicioLinha();
            relatorio.escreveColuna(tributacao);
            relatorio.escreveColuna(baseCalculo, 2);
            relatorio.fimLinha();
        }
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        // Grand total summed across all service items; it always equals the sum of the group rows
        // above.
        relatorio.escreveColunaComFundo(itens.stream().map(i -> i.getBaseCalculo()).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Prints one row of six service rates at scale 2; the last rate is ISS where the product table
     * had ICMS and IPI.
     */
    private void escreveAliquotasServico(UViewer relatorio, FilialTabelaSimplesNacionalServico tabelaSimplesNacional) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.fimLinha();
        relatorio.inicioLinha();
        // A null service table prints six zeros, keeping the row the same width as the six titles.
        if (tabelaSimplesNacional != null) {
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaIrpj(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaCsll(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaPisPasep(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaCofins(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaCpp(), 2);
            relatorio.escreveColuna(tabelaSimplesNacional.getAliquotaIss(), 2);
        } else {
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
            relatorio.escreveColuna(BigDecimal.ZERO, 2);
        }
        relatorio.fimLinha();
        relatorio.fimNivel();
    }

    /**
     * Prints the service assessment grid in the same five-column shape as the product grid, with
     * ISS in the first row in place of ICMS.
     */
    private void escreveApuracoesServico(UViewer relatorio, ApuracaoSimplesNacional apuracao) {
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioLinha();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        relatorio.fimLinha();
        // Values are read straight from the assessment; gross, returned and net bases are not
        // cross-checked against the listed items.
        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(apuracao.getBaseIssServico(), 2);
        relatorio.escreveColuna(apuracao.getBaseIssDevolucaoServico(), 2);
        relatorio.escreveColuna(apuracao.getBaseLiquidaIssServico(), 2);
        relatorio.escreveColuna(apuracao.getValorIssServico(), 2);
        relatorio.fimLinha();
        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(apuracao.getBasePisCofinsServico(), 2);
        relatorio.escreveColuna(apuracao.getBasePisCofinsDevolucaoServico(), 2);
        relatorio.escreveColuna(apuracao.getBaseLiquidaPisCofinsServico(), 2);
        relatorio.escreveColuna(apuracao.getValorPisCofinsServico(), 2);
        relatorio.fimLinha();
        // Unlabeled third row, still five cells wide.
        relatorio.inicioLinha();
        relatorio.escreveColuna("");
        relatorio.escreveColuna(apuracao.getBaseOutrosServico(), 2);
        relatorio.escreveColuna(apuracao.getBaseOutrosDevolucaoServico(), 2);
        relatorio.escreveColuna(apuracao.getBaseLiquidaOutrosServico(), 2);
        relatorio.escreveColuna(apuracao.getValorOutrosServico(), 2);
        relatorio.fimLinha();
        // Only the label and the stored service total are filled; the three base columns stay
        // empty.
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        // Shows the stored service total; together with the product total in
        // escreveApuracoesProduto it sits above the payable line written in escreveRelatorio.
        relatorio.escreveColunaComFundo(apuracao.getSimplesNacionalServico(), 2);
        relatorio.fimLinha();
        relatorio.fimNivel();
    }
}
