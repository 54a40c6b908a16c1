/*
 * Builds an ABC-curve ranking of the services sold by the given branches in a period. Two queries
 * feed one map keyed by service code: one reads fiscal invoices and the other reads point-of-sale
 * records. A service sold through both sources therefore ends up as a single entry holding the
 * summed value. getRelatorio totals and sorts those entries by descending value, then hands them
 * to escreveRelatorio. That method writes one row per service with its share of the grand total
 * and running cumulative value and percentage, and ends with a footer holding the grand total.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CurvaABCServicosRelatorio extends AbstractRelatorio {
    /**
     * Entry point: fills the map from both sources, builds the list and grand total, sorts, and
     * returns the Remessa produced by escreveRelatorio.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais) throws UnicoMensagemUsuarioException {
        // notas fiscais e PDV são acumulados no mesmo mapa, por código do serviço
        Map servicosPorCodigo = new HashMap();
        // The invoice query runs first, and getDadosSQL sets a service's name only when it creates
        // the entry, so for a code found by both queries the invoice name is kept.
        this.getDadosSqlNotasFiscais(servicosPorCodigo, filiais, dataInicial, dataFinal);
        this.getDadosSQLPDV(servicosPorCodigo, filiais, dataInicial, dataFinal);

        List servicos = new ArrayList(servicosPorCodigo.size());
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal valorTotalPositivo = BigDecimal.ZERO;

        Iterator iterator;
        CurvaABCServicos servico;

        // The loop's update clause adds each service to the list after the body runs, so every map
        // value is listed whatever the sign of its total.
        for(iterator = servicosPorCodigo.values().iterator(); iterator.hasNext(); servicos.add(servico)) {
            servico = (CurvaABCServicos)iterator.next();
            if (servico.valorTotal.compareTo(BigDecimal.ZERO) > 0) {
                valorTotalPositivo = valorTotalPositivo.add(servico.valorTotal);
            }

            // The grand total includes zero and negative totals, and it is the divisor for every
            // row's percentage; with services at 300 and 100 it is 400.
            valorTotal = valorTotal.add(servico.valorTotal);
        }

        // ordena do maior para o menor valor total
        Collections.sort(servicos, new Comparator<CurvaABCServicos>() {
            @Override
            public int compare(CurvaABCServicos primeiro, CurvaABCServicos segundo) {
                // Collections.sort is stable, so services with equal totals keep the HashMap
                // iteration order, which has no defined sequence; their rank numbers are not fixed
                // by value.
                return Util.compararObjetos(segundo.valorTotal, primeiro.valorTotal);
            }
        });


        return this.escreveRelatorio(saida, servicos, valorTotal, filiais, dataInicial, dataFinal);
    }

    /**
     * Output order matters to the viewer. The report calls come first, then parameters, then
     * titles between inicioTitulo/fimTitulo. Each row sits between inicioLinha/fimLinha, the
     * footer between inicioRodape/fimRodape, and fimRelatorio is called before getRemessa.
     */
    private Remessa escreveRelatorio(SaidaRelatorio saida, List<CurvaABCServicos> servicos, BigDecimal valorTotal, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        UViewer viewer;
        int linha = 0;
        BigDecimal acumulado = BigDecimal.ZERO;
        BigDecimal percentualAcumulado = BigDecimal.ZERO;
        BigDecimal valorAcumulado = BigDecimal.ZERO;
        (viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{})).inicioRelatorio();
        // iText font of size 6 with style 0, applied to everything written afterwards.
        viewer.setFonte(new Font(1, 6.0F, 0));
        imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicial, dataFinal));
        viewer.inicioTitulo();
        // Seven titles, one per escreveColuna call in each row below; adding or removing a column
        // means changing both lists together.
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.fimTitulo();
        CurvaABCServicos servico;
        // The loop's update clause calls fimLinha after each row body, so every inicioLinha is
        // closed.
        for(Iterator iterator = servicos.iterator(); iterator.hasNext(); viewer.fimLinha()) {
            // linha starts at 0 and is incremented before use, so the first (largest) service is
            // ranked 1.
            ++linha;
            servico = (CurvaABCServicos)iterator.next();
            BigDecimal valorVezesCem;
            // Share of the grand total, kept at six decimals with HALF_DOWN rounding; this
            // unrounded value is what gets accumulated.
            BigDecimal percentual = (valorVezesCem = servico.valorTotal.multiply(Util.CEM)).divide(valorTotal, 6, RoundingMode.HALF_DOWN);
            // Summing the six-decimal shares keeps rounding from piling up. Three shares of
            // 33.333333 sum to 99.999999, which displays as 100.00, while summing 33.33 three
            // times would show 99.99.
            percentualAcumulado = percentualAcumulado.add(percentual);
            // Running value in sorted order; after the last row it equals valorTotal.
            valorAcumulado = valorAcumulado.add(servico.valorTotal);
            viewer.inicioLinha();
            viewer.escreveColuna(linha);
            viewer.escreveColuna(servico.codigoServico, 10);
            viewer.escreveColuna(servico.nomeServico);
            viewer.escreveColuna(servico.valorTotal);
            viewer.escreveColuna(valorAcumulado);
            // Both percentages are cut to two decimals only for display, while the accumulators
            // keep scale 6.
            viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
            viewer.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
        }

        // Footer cells 1 and 2 are blank, cell 3 holds a label and cell 4 holds valorTotal, the
        // same sum the percentages were divided by.
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, "");
        viewer.escreveRodape(3, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(4, valorTotal);
        viewer.fimRodape();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Selects invoice items of type SERVICO on outgoing (SAIDA) invoices whose status is NORMAL,
     * NFE_AUTORIZADA or NFSE_AUTORIZADA. It also requires one of two flags to equal SIM and limits
     * rows to the given branches and optional dates, then merges the rows into the map.
     */
    private void getDadosSqlNotasFiscais(Map<String, CurvaABCServicos> servicosPorCodigo, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select;
        (select = new USelect(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
        // The explicit E before the parenthesised group keeps the OU between the two flags only.
        // Without the parentheses, A E B OU C would group as (A E B) OU C and admit rows that fail
        // the earlier conditions.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // The invoice query receives the branches as entity objects, while the point-of-sale query
        // passes them through Util.formataArrayCodigo.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        // A null date leaves that side of the period open; both bounds are inclusive.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        this.getDadosSQL(select, servicosPorCodigo);
    }

    /**
     * Selects point-of-sale items of type SERVICO from VENDA or VENDA_MANUAL operations where two
     * flags equal NAO, within the given branches and optional inclusive dates, and merges them
     * into the same map as the invoice rows.
     */
    private void getDadosSQLPDV(Map<String, CurvaABCServicos> servicosPorCodigo, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select;
        (select = new USelect(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Shares getDadosSQL with the invoice path, so the map must already hold the invoice
        // entries for their totals to be added to.
        this.getDadosSQL(select, servicosPorCodigo);
    }

    /**
     * Runs the query and folds each row into the map by service code. The first row for a code
     * creates the entry with its name, and later rows only add their value.
     */
    private void getDadosSQL(USelect select, Map<String, CurvaABCServicos> servicosPorCodigo) {
        Sql sql;
        for((sql = new Sql(select)).executaQuery(); sql.next(); ) {
            String codigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valor = sql.getBigDecimal("", 2);
            CurvaABCServicos servico;
            if ((servico = servicosPorCodigo.get(codigo)) == null) {
                servico = new CurvaABCServicos();
                servico.codigoServico = codigo;
                servico.nomeServico = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                // Rows with an empty code merge into a single entry, and its name is overwritten
                // so it does not depend on whichever row arrived first.
                if (codigo.isEmpty()) {
                    servico.nomeServico = "";
                }

                servicosPorCodigo.put(codigo, servico);
            }
            // Every row, first or not, adds its value here, building the valorTotal that
            // getRelatorio sums and sorts on.
            servico.somaValorTotal(valor);
        }

        // The statement is closed only after every row has been read.
        sql.close();
    }
}
