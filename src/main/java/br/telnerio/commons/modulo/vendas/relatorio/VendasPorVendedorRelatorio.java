/*
 * Builds a sales-by-salesperson report for a date range and a set of branches. It runs two queries
 * with the USelect builder, one for sales and one for returns, and folds each row through
 * getDadosSQL and processaDadoVendedor into one map of master records keyed by seller code, each
 * optionally holding detail records per day or per payment condition. The merged records are
 * sorted by the requested ordering and written through UViewer; with the second-commission feature
 * active they are split into two printed blocks. The sales pass also fills the mapValorTrocaPDV
 * field, which escreveRodapeTrocaMercadoria reads after each totals footer, so the sales query
 * must run before any block is written.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.dashboard.TipoDadosVendasDashBoard;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.VendasPorVendedorExibicao;
import br.telnerio.commons.domain.pojo.enuns.VendasPorVendedorOrdenacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class VendasPorVendedorRelatorio extends AbstractRelatorio
{
    /**
     * Pass markers handed to getDadosSQL and processaDadoVendedor as TIPO_EXECUCAO; they choose
     * whether a row feeds the sales totals or the returns and exchange totals.
     */
    private static final int VENDAS = 0;
    private static final int DEVOLUCOES = 1;

    /**
     * Filled by TrocaPdvRN.carregaMapTroca during the sales pass and summed in
     * escreveRodapeTrocaMercadoria; while it is empty, no exchange footer rows are printed.
     */
    private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();

    /**
     * Produces the whole report as a Remessa: sales query, returns query, merge, sort, then
     * output. A null date leaves that side of the range open and a null vendedor includes every
     * seller. colFiliais is dereferenced by toArray in the returns query, and tipoDados and
     * exibicao have getDescricao called on them, so none of the three may be null.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> colFiliais, LocalDate dataInicial, LocalDate dataFinal,
            Entidade vendedor, VendasPorVendedorExibicao exibicao, boolean considerarDevolvidos, TipoDadosVendasDashBoard tipoDados,
            VendasPorVendedorOrdenacao ordenacao) throws UnicoMensagemUsuarioException
    {
        // Read once and passed down, so both queries, the row processing and the output split all
        // see the same feature state.
        boolean temSegundoComissionado = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO);
        USelect select;
        // Shared by both passes: a seller's returns land on the same record as that seller's sales
        // because both passes use the same key.
        Map<String, RegistroMestreAuxRelatorio> mapRegistro = new HashMap<>();

        // VENDAS:
        (select = new USelect(XorStringDecoderB.decode(""))).add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The two SUM columns and the COUNT_DISTINCT column are the aggregated values; the
        // groupings added further down decide which rows are folded into each result line.
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.COUNT_DISTINCT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia("", ""));

        // Each date bound is added only when present, so either end of the period can be left
        // open.
        if (dataInicial != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        if (dataFinal != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        if (vendedor != null)
        {
            // With the feature on, the seller is matched in either of two columns inside a
            // parenthesised OR, joined to the earlier conditions by E. This query matches on the
            // seller's code, while the returns query below matches on the seller's id.
            if (temSegundoComissionado)
            {
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getCodigo()));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getCodigo()));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            } else
            {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getCodigo()));
            }
        }
        // The branch filter is given the formatted codes of colFiliais here, whereas the returns
        // query passes the Filial array itself.
        select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(colFiliais)));

        // AMBOS adds no join or filter. PRODUTOS keeps only rows of type PRODUTO, and any other
        // non-AMBOS value keeps only SERVICO rows.
        if (!TipoDadosVendasDashBoard.AMBOS.equals(tipoDados))
        {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                    TipoDadosVendasDashBoard.PRODUTOS.equals(tipoDados) ? TipoRegistroProduto.PRODUTO.getId()
                            : TipoRegistroProduto.SERVICO.getId()));
        }

        // In payment-condition mode the condition becomes an extra column and an extra grouping,
        // so every result row belongs to exactly one payment condition and processaDadoVendedor
        // can read it.
        if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR_POR_CONDICAO_DE_PAGAMENTO.equals(exibicao))
        {
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Agrupamento(XorStringDecoderB.decode("")));
        }

        // These groupings give one result row per combination of the grouped values; the sums and
        // the distinct count are computed within each group.
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));

        // The sales pass runs first; it creates the master records and loads mapValorTrocaPDV
        // before the returns pass looks rows up with TrocaPdvRN.isTroca.
        getDadosSQL(exibicao, VENDAS, select, mapRegistro, vendedor, temSegundoComissionado);

        // DEVOLUCOES
        (select = new USelect(XorStringDecoderB.decode(""))).add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Unlike the sales query, this one adds no grouping, so getDadosSQL sees one row per
        // returned item and prorates amounts row by row.
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // A computed column built from a Formula multiplication instead of a plain column.
        select.add(new ColunaSQL(new Formula("").multiplicadoPor(XorStringDecoderB.decode("")),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // REFERENCIAS
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        if (dataInicial != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        if (dataFinal != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // Filters by the seller's id rather than the code; with the feature on, the same
        // OR-of-two-columns shape as the sales query is used.
        if (vendedor != null)
        {
            if (temSegundoComissionado)
            {
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
                select.add(new Condicao(OperadorLogico.E));
            } else
            {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
            }
        }
        // Only rows whose kit type is SEM_KIT or KIT_COMPONENTE pass; other kit types are left out
        // of the returns.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, colFiliais.toArray(new Filial[] {})));

        // When considerarDevolvidos is set, rows must have a non-null value in one column and a
        // value above zero in another. When it is false, neither condition is applied.
        if (considerarDevolvidos)
        {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        }
        // The same product or service restriction as in the sales query, so both passes cover the
        // same kind of items.
        if (!TipoDadosVendasDashBoard.AMBOS.equals(tipoDados))
        {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                    TipoDadosVendasDashBoard.PRODUTOS.equals(tipoDados) ? TipoRegistroProduto.PRODUTO.getId()
                            : TipoRegistroProduto.SERVICO.getId()));
        }

        // The returns pass adds into the same map, creating records for sellers that only had
        // returns.
        getDadosSQL(exibicao, DEVOLUCOES, select, mapRegistro, vendedor, temSegundoComissionado);
        // HashMap iteration order is arbitrary, so the sort below alone fixes the printed order;
        // records that compare equal follow that arbitrary order.
        List<RegistroMestreAuxRelatorio> listRegistro = new ArrayList<>(mapRegistro.values());

        // NOME_VENDEDOR sorts by name ascending and MENOR_VENDA by gross value ascending.
        // MAIOR_VENDA swaps the arguments to sort descending, and MENOR_QUANTIDADE sorts by sale
        // count ascending. Any other value, including null, falls to the last branch: sale count
        // descending.
        if (VendasPorVendedorOrdenacao.NOME_VENDEDOR.equals(ordenacao))
        {
            listRegistro.sort((o1, o2) -> Util.compararObjetos(o1.getNomeVendedor(), o2.getNomeVendedor()));
        } else if (VendasPorVendedorOrdenacao.MENOR_VENDA.equals(ordenacao))
        {
            listRegistro.sort((o1, o2) -> Util.compararObjetos(o1.getValorVGendaBruta(), o2.getValorVGendaBruta()));
        } else if (VendasPorVendedorOrdenacao.MAIOR_VENDA.equals(ordenacao))
        {
            listRegistro.sort((o1, o2) -> Util.compararObjetos(o2.getValorVGendaBruta(), o1.getValorVGendaBruta()));
        } else if (VendasPorVendedorOrdenacao.MENOR_QUANTIDADE.equals(ordenacao))
        {
            listRegistro.sort((o1, o2) -> Util.compararObjetos(o1.getQtdVendas(), o2.getQtdVendas()));
        } else
        {
            listRegistro.sort((o1, o2) -> Util.compararObjetos(o2.getQtdVendas(), o1.getQtdVendas()));
        }

        // The report output starts here; parameters are written first, then the record blocks and
        // their footers.
        UViewer uviewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
        uviewer.inicioRelatorio();

        imprimirParametroFilias(uviewer, colFiliais);
        // The period parameter joins the formatted start and end dates with a separator.
        uviewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decode("")
                + Util.formataDataHora(dataFinal, ""));
        uviewer.escreveParametro(XorStringDecoderB.decode(""), tipoDados.getDescricao());
        // The seller parameter is printed only when the report is filtered by one seller, as code
        // plus separator plus name.
        if (vendedor != null)
            uviewer.escreveParametro(XorStringDecoderB.decode(""), vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
        uviewer.escreveParametro(XorStringDecoderB.decode(""), exibicao.getDescricao());
        // Records not flagged as second commission print first. Flagged ones follow in a separate
        // block under their own heading, and only if any exist.
        if (temSegundoComissionado)
        {
            List<RegistroMestreAuxRelatorio> list;

            escreveRelatorio(uviewer, exibicao, listRegistro.stream().filter(reg -> !reg.isSegundoComissionado()).collect(Collectors.toList()));
            if (!Util.listNullOrEmpty(list = listRegistro.stream().filter(RegistroMestreAuxRelatorio::isSegundoComissionado).collect(Collectors.toList())))
            {
                // Each flagged code is shortened with Util.substringSePossivel to its length minus
                // three before printing. The map lookups are already done, so this changes only
                // what is shown.
                list.forEach(reg -> reg.setCodigoVendedor(Util.substringSePossivel(reg.getCodigoVendedor(), reg.getCodigoVendedor().length() - 3)));
                uviewer.saltaLinha();
                // The heading is written at grey level .7, then the level is set to .9 for the
                // block that follows.
                uviewer.setGrauCinza(.7f);
                uviewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
                uviewer.setGrauCinza(.9f);
                escreveRelatorio(uviewer, exibicao, list);
            }
        } else
        {
            escreveRelatorio(uviewer, exibicao, listRegistro);
        }

        uviewer.fimRelatorio();

        return uviewer.getRemessa();
    }

    /**
     * Writes one block: titles, one or more lines per master record, a totals footer and then the
     * exchange footer rows. A null or empty list returns before anything is written, including the
     * exchange rows. With the second-commission split it can run twice, so the exchange rows can
     * appear under each block.
     */
    private void escreveRelatorio(UViewer uviewer, VendasPorVendedorExibicao exibicao, List<RegistroMestreAuxRelatorio> listRegistro)
    {
        if (Util.listNullOrEmpty(listRegistro))
            return;

        uviewer.inicioTitulo();
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);

        // The third column changes with the mode: a blank title for plain totals, payment
        // condition for that mode, and the title for the date in every other mode.
        if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR.equals(exibicao))
            uviewer.escreveTitulo("", false);
        else if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR_POR_CONDICAO_DE_PAGAMENTO.equals(exibicao))
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        else
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);

        // The eight numeric titles, followed by a trailing blank title, give twelve columns. Each
        // data line below writes its cells in the same order.
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo("", false);
        uviewer.fimTitulo();

        // Totals are always summed from the master records, even in detail modes, so the footer
        // equals the sum of the sellers and not a re-sum of details.
        BigDecimal totalQtdProdutos = BigDecimal.ZERO;
        BigDecimal totalQtdVendas = BigDecimal.ZERO;
        BigDecimal totalValorVendaBruta = BigDecimal.ZERO;
        BigDecimal totalQtdProdutosDevolvidos = BigDecimal.ZERO;
        BigDecimal totalQtdDevolucao = BigDecimal.ZERO;
        BigDecimal totalValorDevolvido = BigDecimal.ZERO;
        BigDecimal totalQtdVenadaLiquida = BigDecimal.ZERO;
        BigDecimal totalValorLiquido = BigDecimal.ZERO;

        for (RegistroMestreAuxRelatorio rm : listRegistro)
        {
            uviewer.inicioLinha();

            uviewer.escreveColuna(rm.getCodigoVendedor());
            uviewer.escreveColuna(rm.getNomeVendedor());

            // Plain totals mode prints one line per seller with a blank third cell. Any other mode
            // prints the seller's details instead.
            if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR.equals(exibicao))
            {
                uviewer.escreveColuna("");
                uviewer.escreveColuna(rm.getQtdVendas());
                uviewer.escreveColuna(rm.getQtdProdutos());
                uviewer.escreveColuna(rm.getValorVGendaBruta(), 2);
                uviewer.escreveColuna(rm.getQtdDevolucoes());
                uviewer.escreveColuna(rm.getQtdProdutosDevolvidos());
                uviewer.escreveColuna(rm.getValorDevolvido(), 2);
                // Net quantity is derived on the fly: 10 products sold with 3 returned shows 7.
                uviewer.escreveColuna(rm.getQtdProdutos().subtract(rm.getQtdProdutosDevolvidos()));
                uviewer.escreveColuna(rm.getValorVendaLiquida(), 2);
                uviewer.escreveColuna("");
            } else
            {
                // The first detail shares the line holding the code and name. Each later detail
                // opens a new line whose first two cells are blank so its values stay under the
                // same columns. With three details: [code, name, d1], [blank, blank, d2], [blank,
                // blank, d3].
                List<RegistroDetalheAuxRelatorio> listDetalhes = rm.getDetalhesOrdenado(exibicao);
                int i = 0;
                for (RegistroDetalheAuxRelatorio rd : listDetalhes)
                {
                    ++i;
                    if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR_POR_CONDICAO_DE_PAGAMENTO.equals(exibicao))
                        uviewer.escreveColuna(rd.getCondicaoPagamento());
                    else
                        uviewer.escreveColuna(rd.getDataEmissao());
                    uviewer.escreveColuna(rd.getQtdVendas());
                    uviewer.escreveColuna(rd.getQtdProdutosVendidos());
                    uviewer.escreveColuna(rd.getValorVendaBruta(), 2);
                    uviewer.escreveColuna(rd.getQtdDevolucoes());
                    uviewer.escreveColuna(rd.getQtdProdutosDevolvidos());
                    uviewer.escreveColuna(rd.getValorDevolvido(), 2);
                    uviewer.escreveColuna(rd.getQtdProdutosVendidos().subtract(rd.getQtdProdutosDevolvidos()));
                    uviewer.escreveColuna(rd.getValorVendaLiquida(), 2);
                    uviewer.escreveColuna("");
                    uviewer.fimLinha();

                    // A new line is opened only while more details remain, so no empty trailing
                    // line is started after the last detail.
                    if (i < listDetalhes.size())
                    {
                        uviewer.inicioLinha();
                        uviewer.escreveColuna("");
                        uviewer.escreveColuna("");
                    }
                }
            }
            uviewer.fimLinha();
            totalQtdProdutos = totalQtdProdutos.add(rm.getQtdProdutos());
            totalQtdVendas = totalQtdVendas.add(rm.getQtdVendas());
            totalValorVendaBruta = totalValorVendaBruta.add(rm.getValorVGendaBruta());
            totalQtdProdutosDevolvidos = totalQtdProdutosDevolvidos.add(rm.getQtdProdutosDevolvidos());
            totalQtdDevolucao = totalQtdDevolucao.add(rm.getQtdDevolucoes());
            totalValorDevolvido = totalValorDevolvido.add(rm.getValorDevolvido());
            totalValorLiquido = totalValorLiquido.add(rm.getValorVendaLiquida());
            // Net quantity total uses the same subtraction as the per-line column: products minus
            // returned products.
            totalQtdVenadaLiquida = totalQtdVenadaLiquida.add(rm.getQtdProdutos().subtract(rm.getQtdProdutosDevolvidos()));

        }
        // Footer positions are 1-based over the twelve columns. Position 2 holds the label, 4 to
        // 11 line up with the eight numeric columns, and 3, the mode-dependent column, stays
        // empty.
        uviewer.inicioRodape();
        uviewer.escreveRodape(1, "");
        uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
        uviewer.escreveRodape(4, totalQtdVendas);
        uviewer.escreveRodape(5, totalQtdProdutos);
        uviewer.escreveRodape(6, totalValorVendaBruta);
        uviewer.escreveRodape(7, totalQtdDevolucao);
        uviewer.escreveRodape(8, totalQtdProdutosDevolvidos);
        uviewer.escreveRodape(9, totalValorDevolvido);
        uviewer.escreveRodape(10, totalQtdVenadaLiquida);
        uviewer.escreveRodape(11, totalValorLiquido);

        uviewer.fimRodape();

        // Printed after the totals so the exchange adjustment can use this block's gross and net
        // totals.
        escreveRodapeTrocaMercadoria(uviewer, totalValorVendaBruta, totalValorLiquido);
    }

    /**
     * Com segundo comissionado ativo, os lançamentos do segundo comissionado são registrados à parte,
     * marcados como segundo comissionado.
     */
    private void getDadosSQL(VendasPorVendedorExibicao exibicao, int TIPO_EXECUCAO, USelect select,
            Map<String, RegistroMestreAuxRelatorio> mapRegistro, Entidade vendedor, boolean temSegundoComissionado)
    {
        // Iterates over every row of the given query; each row that survives the checks is booked
        // through processaDadoVendedor into mapRegistro.
        Sql sql = new Sql(select);

        for (sql.executaQuery(); sql.next(); )
        {
            // The row's base value at scale 2; in the returns pass further amounts are added to it
            // below.
            BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
            boolean ehDevolucaoTotal = false;

            if (TIPO_EXECUCAO == VENDAS)
            {
                // Only sales rows with a non-empty value in this column hand a long from the row
                // to TrocaPdvRN.carregaMapTroca, which fills mapValorTrocaPDV.
                if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))))
                    TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(XorStringDecoderB.decode("")), mapValorTrocaPDV);
            } else if (TIPO_EXECUCAO == DEVOLUCOES)
            {
                // A returns row is skipped when its first id is set and its second id is null or
                // zero.
                if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))
                        && Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))))
                    continue;

                // Rows that TrocaPdvRN reports as an exchange are booked to the traded value, not
                // to returned value and quantities.
                boolean eDevolucaoPdv = TrocaPdvRN.getInstance().isTroca(sql.getLong(XorStringDecoderB.decode("")));

                // A null or zero discount becomes ZERO, so the subtraction further down never
                // receives null from this value.
                BigDecimal valorVendaTotalBruta = sql.getBigDecimal(XorStringDecoderB.decode("")),
                        valorDescontoTotalNaVenda = Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)) ? BigDecimal.ZERO
                                : sql.getBigDecimal(XorStringDecoderB.decode(""), 2);

                // The proration factor stays 1 when the item total is null or zero. Otherwise it
                // is the product of two row values divided by item total times a third, kept to 10
                // places with HALF_EVEN; for example 90 / 100 gives 0.9. If that third value is
                // zero, divide throws ArithmeticException.
                BigDecimal rateioDesconto = BigDecimal.ONE;
                BigDecimal totalValorItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
                if (!Util.bigDecimalNullOrZero(totalValorItem))
                {
                    BigDecimal denominador = totalValorItem.multiply(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    rateioDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""))
                            .multiply(sql.getBigDecimal(XorStringDecoderB.decode("")))
                            .divide(denominador, 10, RoundingMode.HALF_EVEN);
                }

                // Each of the three exchanged amounts is scaled by the factor and rounded to cents
                // with HALF_EVEN: 50.00 at 0.9 gives 45.00, and an unrounded 33.335 becomes 33.34.
                BigDecimal valorTrocadoComDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""))
                        .multiply(rateioDesconto).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal valorTrocadoPorBrindeComDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""))
                        .multiply(rateioDesconto).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal valorTrocaPorPromocaoComDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""))
                        .multiply(rateioDesconto).setScale(2, RoundingMode.HALF_EVEN);

                // The exchange flag is passed to processaDadoVendedor as ehDevolucaoTotal and
                // decides where the value is booked.
                ehDevolucaoTotal = eDevolucaoPdv;

                // Returned value = base + gross total − discount + the three prorated exchanged
                // amounts. Base 0, gross 100, discount 10 and 20 exchanged gives 110.
                valor = valor.add(valorVendaTotalBruta).subtract(valorDescontoTotalNaVenda)
                        .add(valorTrocadoComDesconto).add(valorTrocadoPorBrindeComDesconto)
                        .add(valorTrocaPorPromocaoComDesconto);
            }

            // Desconsiderar linha se valor for zero:
            if ((TIPO_EXECUCAO == DEVOLUCOES && valor.compareTo(BigDecimal.ZERO) == 0)
                    || (TIPO_EXECUCAO == VENDAS && Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))
                    && valor.compareTo(BigDecimal.ZERO) == 0))
                continue;

            // The name column is read only when the code is non-empty; otherwise the fixed default
            // name set just below is kept.
            String codigoVendedor = sql.getString(XorStringDecoderB.decode(""));
            String nomeVendedor = XorStringDecoderB.decode("");
            if (!codigoVendedor.isEmpty())
                nomeVendedor = sql.getString(XorStringDecoderB.decode(""));

            // Feature on with a seller filter: every row is booked under the filtered seller's
            // code and name, flagged as second commission when the row's own code differs. Feature
            // on without a filter: a row is booked once for its first seller code and again,
            // flagged, for its second seller code, so the same value counts for both. Feature off:
            // one booking under the row's code.
            if (temSegundoComissionado)
            {
                if (vendedor != null)
                {
                    boolean isSegundoComissionado = !codigoVendedor.equals(vendedor.getCodigo());
                    processaDadoVendedor(exibicao, TIPO_EXECUCAO, mapRegistro, vendedor.getCodigo(), vendedor.getNome(), sql, valor,
                            ehDevolucaoTotal, isSegundoComissionado);
                } else
                {
                    if (!Util.stringNullOrEmpty(codigoVendedor))
                        processaDadoVendedor(exibicao, TIPO_EXECUCAO, mapRegistro, codigoVendedor, nomeVendedor, sql, valor,
                                ehDevolucaoTotal, false);

                    // The second seller's code and name are read from their own columns and
                    // overwrite the local variables used for the first booking.
                    if (!Util.stringNullOrEmpty(codigoVendedor = sql.getString(XorStringDecoderB.decode(""))))
                    {
                        nomeVendedor = XorStringDecoderB.decode("");
                        if (!codigoVendedor.isEmpty())
                            nomeVendedor = sql.getString(XorStringDecoderB.decode(""));

                        processaDadoVendedor(exibicao, TIPO_EXECUCAO, mapRegistro, codigoVendedor, nomeVendedor, sql, valor,
                                ehDevolucaoTotal, true);
                    }
                }
            } else
            {
                processaDadoVendedor(exibicao, TIPO_EXECUCAO, mapRegistro, codigoVendedor, nomeVendedor, sql, valor, ehDevolucaoTotal, false);
            }
        }

        sql.close();
    }

    /**
     * Adds one row into the master record for the seller and, depending on the mode, into a detail
     * record of that master. Counts are read at scale 0 and amounts use the valor computed by
     * getDadosSQL.
     */
    private void processaDadoVendedor(VendasPorVendedorExibicao exibicao, int TIPO_EXECUCAO, Map<String, RegistroMestreAuxRelatorio> mapRegistro,
            String codigoVendedor, String nomeVendedor, Sql sql, BigDecimal valor, boolean ehDevolucaoTotal,
            boolean ehSegundoComissionado)
    {
        // The suffix keeps a seller's second-commission entries under a separate map key from the
        // same seller's own entries.
        if (ehSegundoComissionado)
            codigoVendedor += XorStringDecoderB.decode("");

        RegistroMestreAuxRelatorio rmTemp;
        // Records are created on first use; the name and the second-commission flag come from the
        // first row seen for that key.
        if ((rmTemp = mapRegistro.get(codigoVendedor)) == null)
        {
            rmTemp = new RegistroMestreAuxRelatorio();
            rmTemp.setCodigoVendedor(codigoVendedor);
            rmTemp.setNomeVendedor(nomeVendedor);
            rmTemp.setSegundoComissionado(ehSegundoComissionado);
            mapRegistro.put(codigoVendedor, rmTemp);
        }
        // Sales add gross value, sale count and product count. Exchange returns add only to the
        // traded value. Other returns add returned value, the return id and the returned quantity.
        if (TIPO_EXECUCAO == VENDAS)
        {
            rmTemp.somarValorVendaBruta(valor);
            rmTemp.somarQtdVendas(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
            rmTemp.somarQtdProdutos(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
        } else if (ehDevolucaoTotal)
        {
            rmTemp.somarValorTrocado(valor);
        } else
        {
            rmTemp.somarValorDevolvido(valor);
            rmTemp.addIdDevolucao(sql.getLong(XorStringDecoderB.decode("")));
            rmTemp.somarQtdProdutosDevolvidos(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
        }
        RegistroDetalheAuxRelatorio rdTemp;
        // Daily mode keys details by emission date, creating each day's detail on first use.
        if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR_A_CADA_DIA.equals(exibicao))
        {
            LocalDate data = sql.getDate(XorStringDecoderB.decode(""));
            if ((rdTemp = rmTemp.getDetalhe(data)) == null)
            {
                rdTemp = new RegistroDetalheAuxRelatorio();
                rdTemp.setDataEmissao(data);
                rmTemp.addDetalhe(data, rdTemp);
            }
            if (TIPO_EXECUCAO == VENDAS)
            {
                rdTemp.somarValorVendaBruta(valor);
                rdTemp.somarQtdVendas(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
                rdTemp.somarQtdProdutos(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
            } else if (ehDevolucaoTotal)
            {
                rmTemp.somarValorTrocado(valor);
            } else
            {
                rdTemp.somarValorDevolvido(valor);
                rdTemp.addIdDevolucao(sql.getLong(XorStringDecoderB.decode("")));
                rdTemp.somarQtdProdutosDevolvidos(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
            }
        } else
        {
            // Plain totals mode keeps no details, so only this mode and daily mode reach a detail
            // record.
            if (VendasPorVendedorExibicao.TOTAL_POR_VENDEDOR_POR_CONDICAO_DE_PAGAMENTO.equals(exibicao))
            {
                // Exchange rows get no payment-condition detail; they were already booked on the
                // master above.
                if (ehDevolucaoTotal)
                    return;
                // Sales take the condition from the row. Every non-exchange return of a seller
                // shares one fixed condition label and therefore collects in a single detail
                // entry.
                String condPgto = TIPO_EXECUCAO == VENDAS ? sql.getString(XorStringDecoderB.decode("")) : XorStringDecoderB.decode("");

                if ((rdTemp = rmTemp.getDetalhe(condPgto)) == null)
                {
                    rdTemp = new RegistroDetalheAuxRelatorio();
                    rdTemp.setCondicaoPagamento(condPgto);
                    rmTemp.addDetalhe(condPgto, rdTemp);
                }

                if (TIPO_EXECUCAO == VENDAS)
                {
                    rdTemp.somarValorVendaBruta(valor);
                    rdTemp.somarQtdVendas(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
                    rdTemp.somarQtdProdutos(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
                } else
                {
                    rdTemp.somarValorDevolvido(valor);
                    rdTemp.addIdDevolucao(sql.getLong(XorStringDecoderB.decode("")));
                    rdTemp.somarQtdProdutosDevolvidos(sql.getBigDecimal(XorStringDecoderB.decode(""), 0));
                }
            }
        }
    }

    /**
     * Prints two extra footer rows only when mapValorTrocaPDV has entries. The first shows the
     * summed exchange value in the gross and net value columns (6 and 11). The second shows both
     * totals minus that sum: gross 1000, net 900 and exchanges 150 print 850 and 750.
     */
    private void escreveRodapeTrocaMercadoria(UViewer uViewer, BigDecimal totalValorVendaBruta, BigDecimal totalValorLiquido)
    {
        if (!Util.mapNullOrEmpty(mapValorTrocaPDV))
        {
            BigDecimal saldoTrocado = mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            uViewer.inicioRodape();
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(2, XorStringDecoderB.decode(""));
            uViewer.escreveRodape(6, saldoTrocado);
            uViewer.escreveRodape(11, saldoTrocado);
            uViewer.fimRodape();

            uViewer.inicioRodape();
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(2, XorStringDecoderB.decode(""));
            uViewer.escreveRodape(6, totalValorVendaBruta.subtract(saldoTrocado));
            uViewer.escreveRodape(11, totalValorLiquido.subtract(saldoTrocado));
            uViewer.fimRodape();
        }
    }
}
