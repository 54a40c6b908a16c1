/*
 * Builds a purchase quotation report from one query whose rows each hold one supplier offer for
 * one product of one quotation. getUSelectCotacaoDireta builds that query and getDadosSQL folds
 * its rows into nested objects (quotation, then product, then supplier offer) while adding up a
 * per-supplier summary in a second map. getRelatorio then writes the filter parameters, a block
 * per quotation and a footer with the supplier totals. UViewer calls must follow their order:
 * inicioRelatorio first, then lines, titles and footers, then fimRelatorio before getRemessa. The
 * comparador method ranks both the supplier rows and the footer, always putting zero values last.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoCotacaoCompra;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

public class CotacoesCompraRelatorio extends AbstractRelatorio {

    /**
     * Returns the finished output of the UViewer. Null dates are widened to a fixed range, and a
     * null status or an empty department code leaves that filter out of the query.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, Long codigoEmpresa, LocalDate dataInicio,
            LocalDate dataFim, StatusCotacaoCompra status, String nomeEmpresa, Long codigoDepartamento)
            throws UnicoMensagemUsuarioException {

        // True only for FECHADO. getUSelectCotacaoDireta then adds one more equality condition
        // with the value 1 on top of the status filter.
        boolean cotacoesFechadas = status == StatusCotacaoCompra.FECHADO;

        // A null start becomes 1753-01-01 and a null end becomes 9999-12-31, so both inclusive
        // date conditions always get a value. The period parameter line also prints these dates.
        dataInicio = dataInicio == null ? DataHoraFactory.of(1753, 1, 1) : dataInicio;
        dataFim = dataFim == null ? DataHoraFactory.of(9999, 12, 31) : dataFim;
        // A HashMap keyed by quotation code keeps no order, which is why the values are sorted
        // explicitly below. The TreeMap is keyed by the supplier code string and is shared by
        // every quotation and product, so each supplier gets a single summary entry.
        Map<Long, CotacaoCompraRelatorioAux> cotacoesDiretas = new HashMap<>();
        Map<String, ResumoFornecedorCotacaoRelatorio> fornecedoresResumo = new TreeMap<>();
        Sql sql = new Sql(
                this.getUSelectCotacaoDireta(codigoEmpresa, dataInicio, dataFim, status, cotacoesFechadas, codigoDepartamento));
        // getDadosSQL runs the query, fills both maps and closes the Sql before the report starts.
        this.getDadosSQL(sql, cotacoesDiretas, fornecedoresResumo);

        List<CotacaoCompraRelatorioAux> listaCotacoesDiretas = new ArrayList<>(cotacoesDiretas.values());
        // Quotations are ordered by code, and ties are broken by emission date.
        listaCotacoesDiretas.sort(
                Comparator.comparing(CotacaoCompraRelatorioAux::getCodigo).thenComparing(CotacaoCompraRelatorioAux::getDataEmissao));

        UViewer uviewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
        // No parameter, line or footer may be written before this call.
        uviewer.inicioRelatorio();

        uviewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicio, "")
                + XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, ""));
        // The company parameter falls back to a fixed text when the name is null or empty.
        uviewer.escreveParametro(XorStringDecoderB.decode(""),
                Util.stringNullOrEmpty(nomeEmpresa) ? XorStringDecoderB.decode("") : nomeEmpresa);
        // Written under the same non-null, non-zero rule that adds the department filter to the
        // query.
        if (!Util.longNullOuZero(codigoDepartamento)) {
            uviewer.escreveParametro(XorStringDecoderB.decode(""), codigoDepartamento.toString());
        }

        uviewer.separaBloco();

        // The separator depends on the output kind: output 0 uses one text and every other value
        // uses another.
        String separador = saidaRelatorio.getSaida() == 0 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");

        for (CotacaoCompraRelatorioAux cotacao : listaCotacoesDiretas) {

            // Code, emission date, type description and status description are joined with the
            // separator. A quotation whose type or status is null throws NullPointerException
            // here.
            String strCotacao = XorStringDecoderB.decode("") + cotacao.getCodigo() + separador + XorStringDecoderB.decode("")
                    + Util.formataDataHora(cotacao.getDataEmissao(), "") + separador + XorStringDecoderB.decode("")
                    + cotacao.getTipo().getDescricao()
                    + separador + XorStringDecoderB.decode("") + cotacao.getStatus().getDescricao();

            // The user is added to the header only when present.
            if (!Util.stringNullOrEmpty(cotacao.getUsuarioCotacao())) {
                strCotacao += separador + XorStringDecoderB.decode("") + cotacao.getUsuarioCotacao();
            }

            // Gray shades get lighter one step per level of nesting: 0.6 for the quotation, 0.7
            // for its observation, then the product line and title row. When an observation line
            // sits between them, those last two shift one step lighter. Each block resets the
            // shade to 1.0 afterwards.
            uviewer.setGrauCinza(0.6f);
            uviewer.inicioLinha();
            // The current font size is saved so that it can be restored after the header is
            // written with style 1 and size 9.
            float tamanhoFonte = uviewer.getFonte().getSize();
            uviewer.getFonte().setStyle(1);
            uviewer.getFonte().setSize(9f);
            uviewer.escreveTextoSemFundo(strCotacao);
            uviewer.getFonte().setStyle(0);
            uviewer.getFonte().setSize(tamanhoFonte);
            uviewer.fimLinha();
            uviewer.saltaLinha();
            uviewer.setGrauCinza(1.0f);

            // The observation line appears only when the text is non-empty. The product shades
            // further down check the same condition so the levels stay in step.
            if (!Util.stringNullOrEmpty(cotacao.getObservacao())) {

                uviewer.setGrauCinza(0.7f);

                uviewer.inicioLinha();
                uviewer.getFonte().setStyle(1);
                uviewer.getFonte().setSize(9f);
                uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + cotacao.getObservacao());
                uviewer.getFonte().setStyle(0);
                uviewer.getFonte().setSize(tamanhoFonte);
                uviewer.fimLinha();
                uviewer.saltaLinha();
                uviewer.setGrauCinza(1.0f);
            }

            for (ProdutoCotacaoRelatorioAux produto : cotacao.getListaProdutoCotacao()) {

                int decimaisPreco = produto.getCasasDecimaisPreco();
                int decimaisQuantidade = produto.getCasasDecimaisUnidade();

                // Quantity is rounded half-even to the unit's decimal places and then trimmed. The
                // scale left after trimming sets how many decimal places the mask below carries.
                // For example, a value left as 12.5 with scale 1 gets a mask with one decimal
                // place.
                BigDecimal quantidade = produto.getQuantidadeCotacao().setScale(decimaisQuantidade, RoundingMode.HALF_EVEN);
                quantidade = Util.removeZerosDireita(quantidade, 0, RoundingMode.HALF_EVEN);

                // Máscara com tantas casas decimais quanto a escala da quantidade
                String mask = XorStringDecoderB.decode("") + (quantidade.scale() > 0 ? XorStringDecoderB.decode("") : "")
                        + String.join("", Collections.nCopies(quantidade.scale(), ""));

                // A plain DecimalFormat uses the JVM default locale's symbols, so the decimal
                // separator follows that locale.
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.applyPattern(mask);

                // The product line holds code, description, the formatted quantity and the unit in
                // upper case. A null unit throws NullPointerException.
                String strProduto = produto.getCodigoProduto() + XorStringDecoderB.decode("") + produto.getDescricaoProduto()
                        + separador + XorStringDecoderB.decode("")
                        + decimalFormat.format(quantidade) + " " + produto.getUnidadeMedida().toUpperCase();
                // The shade is 0.8 when an observation line was written and 0.7 otherwise. This
                // keeps the product line one step lighter than the level above it.
                uviewer.setGrauCinza(!Util.stringNullOrEmpty(cotacao.getObservacao()) ? 0.8f : 0.7f);
                uviewer.inicioLinha();
                tamanhoFonte = uviewer.getFonte().getSize();
                uviewer.getFonte().setStyle(1);
                uviewer.getFonte().setSize(9f);
                uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + strProduto);
                uviewer.getFonte().setStyle(0);
                uviewer.getFonte().setSize(tamanhoFonte);
                uviewer.fimLinha();
                uviewer.saltaLinha();
                uviewer.setGrauCinza(1.0f);

                // Seven titles are written, matching the seven columns of each supplier row below.
                // Adding or removing a column means changing both places in the same order.
                uviewer.inicioTitulo();

                uviewer.setGrauCinza(!Util.stringNullOrEmpty(cotacao.getObservacao()) ? 0.9f : 0.8f);
                uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
                uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
                uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
                uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
                uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
                uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
                uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
                uviewer.setGrauCinza(1.0f);
                uviewer.fimTitulo();

                List<ProdutoFornecedorCotacaoRelatorioAux> listaProdutoFornecedor = produto.getListaProdutoFornecedorCotacao();
                // Sorts the list returned by the getter in place: by ascending unit price, with
                // zero-price offers last.
                listaProdutoFornecedor.sort((perca, perca1) -> comparador(perca.getPreco(), perca1.getPreco()));

                for (ProdutoFornecedorCotacaoRelatorioAux fornecedor : listaProdutoFornecedor) {

                    // Both operands were rounded in getDadosSQL, so the product's scale is the sum
                    // of their scales before setScale brings it back to the price decimals. For
                    // example, 2.35 × 1.500 = 3.52500, which becomes 3.52 (half-even on a tie).
                    BigDecimal total = fornecedor.getPreco().multiply(fornecedor.getQuantidadeFornecedor()).setScale(decimaisPreco,
                            RoundingMode.HALF_EVEN);
                    total = Util.removeZerosDireita(total, 2, RoundingMode.HALF_EVEN);

                    uviewer.inicioLinha();
                    uviewer.escreveColuna(fornecedor.getCodigoFornecedor());
                    uviewer.escreveColuna(fornecedor.getNomeFornecedor());
                    uviewer.escreveColuna(Util.removeZerosDireita(fornecedor.getPreco(), 2, RoundingMode.HALF_EVEN));
                    uviewer.escreveColuna(Util.removeZerosDireita(fornecedor.getQuantidadeFornecedor(), 0, RoundingMode.HALF_EVEN));
                    uviewer.escreveColuna(total);
                    uviewer.escreveColuna(fornecedor.getDescricaoCondPagto());
                    uviewer.escreveColuna(fornecedor.getPrazo());
                    uviewer.fimLinha();
                }

                // One blank line after each product's table, and two more after each quotation.
                uviewer.saltaLinha();
            }

            uviewer.saltaLinha();
            uviewer.saltaLinha();
        }
        uviewer.saltaLinha();
        // The footer opens with a header text in the same style-1, size-9 font, and then restores
        // the saved size.
        uviewer.inicioRodape();
        float tamanhoFonte = uviewer.getFonte().getSize();
        uviewer.getFonte().setStyle(1);
        uviewer.getFonte().setSize(9f);
        uviewer.escreveTexto(XorStringDecoderB.decode(""));
        uviewer.getFonte().setStyle(0);
        uviewer.getFonte().setSize(tamanhoFonte);

        uviewer.saltaLinha();

        List<ResumoFornecedorCotacaoRelatorio> listFornecedoresResumo = new ArrayList<>(fornecedoresResumo.values());
        // The footer lists suppliers by ascending total across all quotations, with zero totals
        // last.
        listFornecedoresResumo.sort((rfcr, rfcr1) -> comparador(rfcr.getTotal(), rfcr1.getTotal()));

        // Each footer row writes code, name and trimmed total in slots 1 to 3, leaves slot 4
        // blank, and may add a note. A zero total gets one note. Otherwise, a supplier flagged for
        // a zero-price item or a short quantity gets another. Suppliers with neither get no note.
        listFornecedoresResumo.forEach(dado -> {
            uviewer.inicioRodape();
            uviewer.escreveRodape(1, dado.getCodigoFornecedor());
            uviewer.escreveRodape(2, dado.getNomeFornecedor());
            uviewer.escreveRodape(3, Util.removeZerosDireita(dado.getTotal(), 2, RoundingMode.HALF_EVEN));
            uviewer.escreveRodape(4, "");

            String atendimento = "";
            if (dado.getTotal().compareTo(BigDecimal.ZERO) == 0) {
                atendimento = XorStringDecoderB.decode("");
            } else if (!dado.isAtendeTodosProdutos() || !dado.isAtendeTotalQuantidadeCotada()) {
                atendimento = XorStringDecoderB.decode("");
            }

            if (!Util.stringNullOrEmpty(atendimento)) {
                uviewer.escreveTexto(atendimento);
            }

            uviewer.fimRodape();
        });

        // fimRelatorio closes the report, and only then does getRemessa hand back the built
        // output.
        uviewer.fimRelatorio();
        return uviewer.getRemessa();
    }

    // Valores zerados ficam sempre por último
    private int comparador(BigDecimal value1, BigDecimal value2) {
        // For example, (0, 5) returns 1, so the zero sorts after 5; (5, 0) returns -1; (3, 5)
        // falls through to compareTo and returns -1. A null value throws NullPointerException.
        if (value1.compareTo(BigDecimal.ZERO) == 0) {
            return 1;
        } else if (value2.compareTo(BigDecimal.ZERO) == 0) {
            return -1;
        } else {
            return value1.compareTo(value2);
        }
    }

    /**
     * Builds the single query read by getDadosSQL: its column list, filters on company and
     * inclusive emission dates, optional status, closed-only and department filters, and four
     * orderings.
     */
    private USelect getUSelectCotacaoDireta(Long codigoEmpresa, LocalDate dataInicio, LocalDate dataFim, StatusCotacaoCompra status,
            boolean cotacoesFechadas, Long codigoDepartamento) {

        USelect uselect = new USelect(XorStringDecoderB.decode(""));

        uselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        uselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEmpresa));

        // Both bounds are inclusive, and the defaults set in getRelatorio mean these two
        // conditions are never skipped.
        uselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        uselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));

        if (status != null) {
            // Status is compared by the enum's id as an int.
            uselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId().intValue()));

        }

        if (cotacoesFechadas){
            // Added only when the chosen status is FECHADO, together with the status filter above.
            uselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        }

        // Skipped for a null or zero department code, just like the department parameter line.
        if (!Util.longNullOuZero(codigoDepartamento)) {
            uselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoDepartamento));

        }

        uselect.add(new Ordem(XorStringDecoderB.decode("")));
        uselect.add(new Ordem(XorStringDecoderB.decode("")));
        uselect.add(new Ordem(XorStringDecoderB.decode("")));
        uselect.add(new Ordem(XorStringDecoderB.decode("")));

        return uselect;
    }

    /**
     * Each row is matched first to a quotation, then to a product and then to a supplier. Each
     * level is created and filled only from the first row that carries its key.
     */
    private void getDadosSQL(Sql sql, Map<Long, CotacaoCompraRelatorioAux> cotacoes,
            Map<String, ResumoFornecedorCotacaoRelatorio> fornecedores) {
        sql.executaQuery();

        while (sql.next()) {
            // Header fields are read only for the first row of each quotation code. Later rows
            // with the same code reuse the stored object.
            Long codigoCotacao = sql.getLong(XorStringDecoderB.decode(""));
            CotacaoCompraRelatorioAux cotacao = cotacoes.get(codigoCotacao);
            if (cotacao == null) {
                cotacao = new CotacaoCompraRelatorioAux();
                cotacao.setCodigo(sql.getLong(XorStringDecoderB.decode("")));
                cotacao.setDataEmissao(sql.getDate(XorStringDecoderB.decode("")));
                cotacao.setDescricao(sql.getString(XorStringDecoderB.decode("")));
                cotacao.setTipo(EnumUtils.getPorId(TipoCotacaoCompra.class, sql.getInt(XorStringDecoderB.decode(""))));
                cotacao.setStatus(EnumUtils.getPorId(StatusCotacaoCompra.class, sql.getInt(XorStringDecoderB.decode(""))));
                cotacao.setObservacao(sql.getString(XorStringDecoderB.decode("")));
                cotacao.setUsuarioCotacao(sql.getString(XorStringDecoderB.decode("")));

                cotacoes.put(codigoCotacao, cotacao);
            }

            // Products are looked up by numeric code within their own quotation. Quantity and
            // decimal settings therefore come from the product's first row.
            Long codigoProduto = sql.getLong(XorStringDecoderB.decode(""));

            ProdutoCotacaoRelatorioAux produto = cotacao.getProdutoCotacao(codigoProduto);
            if (produto == null) {

                produto = new ProdutoCotacaoRelatorioAux();
                produto.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
                produto.setDescricaoProduto(sql.getString(XorStringDecoderB.decode("")));
                produto.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
                produto.setQuantidadeCotacao(sql.getBigDecimal(XorStringDecoderB.decode("")));
                produto.setCasasDecimaisPreco(sql.getInt(XorStringDecoderB.decode("")));
                produto.setCasasDecimaisUnidade(sql.getInt(XorStringDecoderB.decode("")));

                cotacao.addProdutoCotacao(codigoProduto, produto);
            }

            Long codigoFornecedor = sql.getLong(XorStringDecoderB.decode(""));
            String codigoFornecedorStr = sql.getString(XorStringDecoderB.decode(""));
            String nomeFornecedor = sql.getString(XorStringDecoderB.decode(""));
            // The unit price is rounded half-even to the product's price decimals, and the quoted
            // quantity to its unit decimals. Both values are later used unchanged for the
            // displayed total and the summary. A null value in either column throws
            // NullPointerException.
            BigDecimal valorUnitario = sql.getBigDecimal(XorStringDecoderB.decode(""))
                    .setScale(produto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
            BigDecimal valorCotacao = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(produto.getCasasDecimaisUnidade(),
                    RoundingMode.HALF_EVEN);
            BigDecimal percentualIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));
            String descCondPagto = sql.getString(XorStringDecoderB.decode(""));
            int prazo = sql.getInt(XorStringDecoderB.decode(""));

            // Only the first row for a supplier within a product is used. Repeats neither add a
            // second offer nor add to the supplier's summary total again.
            ProdutoFornecedorCotacaoRelatorioAux fornecedor = produto.getProdutoFornecedorCotacao(codigoFornecedor);
            if (fornecedor == null) {

                // The summary is keyed by the supplier's code string, not the numeric code used
                // for the offer lookup. Its total therefore adds up across every quotation and
                // product.
                ResumoFornecedorCotacaoRelatorio resumo = fornecedores.computeIfAbsent(codigoFornecedorStr,
                        key -> new ResumoFornecedorCotacaoRelatorio());
                resumo.setCodigoFornecedor(codigoFornecedorStr);
                resumo.setNomeFornecedor(nomeFornecedor);

                // Adds unit price × quoted quantity, rounded to the price decimals. For example,
                // 2.35 × 1.500 adds 3.52.
                resumo.addValor(
                        valorUnitario.multiply(valorCotacao).setScale(produto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));

                // In this code the flag is only ever set to false, so one zero-price offer
                // anywhere marks the supplier.
                if (valorUnitario.compareTo(BigDecimal.ZERO) == 0) {
                    resumo.setAtendeTodosProdutos(false);
                }

                // If 10 was requested and the supplier quoted 8, the supplier is marked as not
                // covering the full quantity. The requested value is the product's quantity before
                // any rounding.
                if (produto.getQuantidadeCotacao().compareTo(valorCotacao) > 0) {
                    resumo.setAtendeTotalQuantidadeCotada(false);
                }

                fornecedor = new ProdutoFornecedorCotacaoRelatorioAux();
                fornecedor.setCodigoFornecedor(codigoFornecedorStr);
                fornecedor.setNomeFornecedor(nomeFornecedor);
                fornecedor.setPreco(valorUnitario);
                fornecedor.setPercentualIcms(percentualIcms);
                fornecedor.setDescricaoCondPagto(descCondPagto);
                fornecedor.setPrazo(prazo);
                // This rounded quantity is the one multiplied by the price for the total column in
                // getRelatorio.
                fornecedor.setQuantidadeFornecedor(valorCotacao);
                produto.addProdutoFornecedorCotacao(codigoFornecedor, fornecedor);
            }
        }
        // Runs once the loop ends, after every row has been read.
        sql.close();
    }
}
