/*
 * Produces a purchase report from entry-type invoices (TipoNotaFiscal.ENTRADA) whose status is
 * among StatusNotaFiscal.getListaFaturadas, grouped by whichever of the ten handled
 * TipoAgrupamentoRelatorioComprasFornecedor values is chosen. getRelatorio builds one USelect with
 * shared columns, fixed conditions and the optional filters, then hands it to the matching
 * generator. That generator appends its own columns and ordering, lets ordenaEmissaoEntrada add
 * the date range and executes the query. Each generator streams rows into a UViewer with control
 * breaks: escreveCabecalho on every key change, and escreveRodape plus escreveRodapeUnidadeMedida
 * when a block closes and at the end. TotalizadorUnidadeAux, labelled by trataEmbalagem, holds the
 * per-unit quantity sums.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAgrupamentoRelatorioComprasFornecedor;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroData;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Relatorio de compra de produtos por fornecedor.
 */
public class CompraProdutoFornecedorRelatorio extends AbstractRelatorio {
    /**
     * Title handed to every UViewer built in this class, so all ten groupings share one report
     * heading; changing it changes the output of every getRelatorio call.
     */
    private static final String titulo = "";

    /**
     * retorna um relatorio(Remessa)
     *
     * @param saida
     * @param filiais
     * @param tipo            data que filtra dataEntrada ou dataEmissao
     * @param produto
     * @param fornecedor
     * @param dataEntradaIni
     * @param dataEntradaFim
     * @param grupoProduto
     * @param tiposProduto
     * @param familiaProduto
     * @param marca
     * @param fabricante
     * @param agrupamento
     * @param filtroItens
     * @param lista
     * @param funcionario
     * @return Remessa
     * @throws UnicoMensagemUsuarioException
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, TipoFiltroData tipo,
                                Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim,
                                Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto, Long marca,
                                Long fabricante, TipoAgrupamentoRelatorioComprasFornecedor agrupamento,
                                String filtroItens, Long lista, Entidade funcionario)
            throws UnicoMensagemUsuarioException {

        // Stays null when no grupoProduto is given. The filter block further down needs it both
        // non-null and non-empty, so a group whose buscarHierarquiasFilhas lookup returns nothing
        // adds neither the extra Referencia nor the CONTIDO_EM condition, and the report is then
        // not narrowed by group at all.
        List<HierarquiaGrupoProduto> hierarquias = null;
        if (grupoProduto != null) {
            hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(grupoProduto);
        }

        // Single query object for the whole report. This method adds columns, references and
        // conditions, then the chosen generator appends grouping columns and Ordem entries to the
        // same instance before wrapping it in Sql. Because everything goes through add, the order
        // of the calls below is the order in which USelect receives them.
        USelect select = new USelect(XorStringDecoderB.decode(""));

        // Shared columns that every generator reads back by name through sql.getString,
        // getBigDecimal, getLong and getDate. Removing or renaming any of them affects all ten row
        // loops and trataEmbalagem, not only one grouping. The one-, two- and three-argument
        // ColunaSQL forms are mixed here, and each must keep its argument order.
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        // This column and the next take a String array as their last argument instead of a single
        // name. The generators for GRUPO_PRODUTO, CIDADE, ESTADO, MARCA and FABRICANTE add further
        // columns in this same array form.
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        // Referencia entries go into the same select as the columns, and they are added for every
        // grouping before any condition. The one-argument form at the end of this block differs
        // from the three-argument ones before it, so each must keep its own constructor.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        // Fixed filters applied to every grouping. The invoice type must equal the ENTRADA id, one
        // column must differ from 1 and another must equal 1, the status must be among
        // StatusNotaFiscal.getListaFaturadas, and the branch must be one of filiais. The optional
        // filters below only narrow this set further.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));// list de status faturados
        // filiais is dereferenced without a null check, so a null list throws NullPointerException
        // here. The list is copied into a Filial array sized to its current length and passed as
        // the CONTIDO_EM value; escreveParametros prints the same list again later.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[filiais.size()])));

        // Util.longNullOuZero treats both null and 0 as "not given", so a zero supplier id
        // disables the filter rather than matching id 0. The same rule holds for familiaProduto,
        // marca, fabricante and lista below.
        if (!Util.longNullOuZero(fornecedor)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fornecedor));
        }
        // produto is only checked for null, and the condition uses produto.getId(), so a Produto
        // object with no id still adds an equality condition with whatever getId returns.
        if (produto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        // The extra Referencia is added only when there is a hierarchy list to filter on. The
        // hierarchy objects themselves, not their ids, are passed as the CONTIDO_EM array.
        if ((null != hierarquias) && (hierarquias.size() > 0)) {
            select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, hierarquias.toArray(new HierarquiaGrupoProduto[hierarquias.size()])));
        }
        // Each TipoProduto is reduced to its String id with getId before the CONTIDO_EM condition,
        // so the column is compared against text ids; two selected types, for example, yield a
        // two-element String array. A null or empty list adds nothing.
        if (!Util.listNullOrEmpty(tiposProduto)) {
            List<String> idsTipoProduto = new ArrayList<>();
            tiposProduto.forEach(tpProduto -> idsTipoProduto.add(tpProduto.getId()));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsTipoProduto.toArray(new String[0])));
        }
        if (!Util.longNullOuZero(familiaProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, familiaProduto));
        }
        if (!Util.longNullOuZero(marca)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, marca));
        }
        if (!Util.longNullOuZero(fabricante)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fabricante));
        }
        // The list id is expanded into product ids by ListaProdutoItemRN. The raw List is copied
        // with toArray(new Long[0]), which throws ArrayStoreException if any element is not a
        // Long. A list with no items still adds the condition, with a zero-length array.
        if (!Util.longNullOuZero(lista)) {
            List ids = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(lista);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Long[]) ids.toArray(new Long[0])));
        }
        // Filters by the employee entity's id when one is given; escreveParametros later prints
        // the same entity through its toString.
        if (funcionario != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, funcionario.getId()));
        }
        // The item filter becomes one parenthesised OR group joined to the rest with E. For three
        // codes, the select receives E, open parenthesis, prefix match on c1, OU, prefix match on
        // c2, OU, prefix match on c3, close parenthesis. Each code is matched with COMECE_COM, so
        // it acts as a prefix rather than an exact code.
        if (!Util.stringNullOrEmpty(filtroItens)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            // or is false only while handling the first code, so OU goes between codes and never
            // before the first one or after the last.
            boolean or = false;
            // CR LF line breaks are replaced and every space is removed before splitting.
            // String.split takes a regular expression, drops trailing empty pieces and keeps inner
            // ones, so two separators in a row add a prefix condition on an empty string.
            for (String cod : filtroItens.replace("\r\n", XorStringDecoderB.decode("")).replace(" ", "")
                    .split(XorStringDecoderB.decode(""))) {
                if (or) {
                    select.add(new Condicao(OperadorLogico.OU));
                }
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, cod));
                or = true;
            }
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // Dispatches on the grouping. The constant is the receiver of equals, so a null
        // agrupamento falls through every branch without a NullPointerException. Every branch
        // forwards the same arguments plus the partly built select, which the generator completes
        // and executes.
        if (TipoAgrupamentoRelatorioComprasFornecedor.PRODUTO.equals(agrupamento)) {
            return geraRelatorioAgrupamentoProduto(saida, agrupamento, tipo, filiais, produto, fornecedor,
                    dataEntradaIni, dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante,
                    filtroItens, lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.FORNECEDOR.equals(agrupamento)) {
            return geraRelatorioAgrupamentoFornecedor(saida, agrupamento, tipo, filiais, produto, fornecedor,
                    dataEntradaIni, dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante,
                    filtroItens, lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.GRUPO_PRODUTO.equals(agrupamento)) {
            return geraRelatorioAgrupamentoGrupoProduto(saida, agrupamento, tipo, filiais, produto, fornecedor,
                    dataEntradaIni, dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante,
                    filtroItens, lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.MES.equals(agrupamento)) {
            return geraRelatorioAgrupamentoMes(saida, agrupamento, tipo, filiais, produto, fornecedor, dataEntradaIni,
                    dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante, filtroItens,
                    lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.CIDADE.equals(agrupamento)) {
            return geraRelatorioAgrupamentoCidade(saida, agrupamento, tipo, filiais, produto, fornecedor, dataEntradaIni,
                    dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante, filtroItens,
                    lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.ESTADO.equals(agrupamento)) {
            return geraRelatorioAgrupamentoEstado(saida, agrupamento, tipo, filiais, produto, fornecedor, dataEntradaIni,
                    dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante, filtroItens,
                    lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.MARCA.equals(agrupamento)) {
            return geraRelatorioAgrupamentoMarca(saida, agrupamento, tipo, filiais, produto, fornecedor,
                    dataEntradaIni, dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante,
                    filtroItens, lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.FABRICANTE.equals(agrupamento)) {
            return geraRelatorioAgrupamentoFabricante(saida, agrupamento, tipo, filiais, produto, fornecedor,
                    dataEntradaIni, dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante,
                    filtroItens, lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.NCM.equals(agrupamento)) {
            return geraRelatorioAgrupamentoNcm(saida, agrupamento, tipo, filiais, produto, fornecedor, dataEntradaIni,
                    dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante, filtroItens,
                    lista, funcionario);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.COMPRADOR.equals(agrupamento)) {
            return geraRelatorioAgrupamentoComprador(saida, agrupamento, tipo, filiais, produto, fornecedor,
                    dataEntradaIni, dataEntradaFim, select, grupoProduto, tiposProduto, familiaProduto, marca, fabricante,
                    filtroItens, lista, funcionario);
        }
        // Reached when agrupamento is null or is a value none of the branches handles; no query
        // runs and the caller gets null instead of a Remessa.
        return null;
    }

    /**
     * Despite its name, this adds both the date range and the date ordering. For EMISSAO it uses
     * one date column, for ENTRADASAIDA another, with inclusive bounds (greater or equal to the
     * start, less or equal to the end). A missing bound adds no condition, so a start date alone
     * leaves the range open at the top. Any other tipoData adds neither filter nor order, and a
     * null tipoData throws NullPointerException at the first equals. Every generator calls this
     * after adding its own Ordem, so the date order is appended after the grouping order.
     */
    private void ordenaEmissaoEntrada(TipoFiltroData tipoData, LocalDate dataEntradaIni, LocalDate dataEntradaFim,
                                      USelect select) {
        if (tipoData.equals(TipoFiltroData.EMISSAO)) {
            if (dataEntradaIni != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataEntradaIni));
            }
            if (dataEntradaFim != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEntradaFim));
            }
            select.add(new Ordem(XorStringDecoderB.decode("")));
        } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
            if (dataEntradaIni != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataEntradaIni));
            }
            if (dataEntradaFim != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEntradaFim));
            }
            select.add(new Ordem(XorStringDecoderB.decode("")));
        }
    }

    /**
     * Agrupamento Produto
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoProduto(SaidaRelatorio saida,
                                                    TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipo, List<Filial> filiais,
                                                    Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim,
                                                    USelect select, Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto,
                                                    Long marca, Long fabricante, String filtroItens, Long listaProduto, Entidade funcionario)
            throws UnicoMensagemUsuarioException {

        // Grouping order, added before ordenaEmissaoEntrada appends the date order. The
        // control-break loop below only works if all rows of one product arrive together, so this
        // Ordem must stay and must stay ahead of the date one.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        ordenaEmissaoEntrada(tipo, dataEntradaIni, dataEntradaFim, select);
        // Every generator drives the viewer in the same order: construct it, set the 6-point
        // Helvetica font, call inicioRelatorio, write parameters, blocks and footers, then call
        // fimRelatorio before reading getRemessa.
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        // Filter parameters are written before the query runs, so the parameter block appears even
        // when no rows come back. Writing it also triggers lookups for the supplier, family,
        // brand, manufacturer and list names.
        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, listaProduto, funcionario);

        // null means no block has been opened yet; this is how the loop knows not to write a
        // footer before the first header.
        String codProdutoAnterior = null;
        // Per-unit quantity sums keyed by each row's unit-of-measure id. The first map is replaced
        // with a new HashMap at every product break. The second lives for the whole report and
        // feeds the final footer, so one row adds to both without either being reset by the other.
        Map<Long, TotalizadorUnidadeAux> totalizadorProduto = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosProdutos = new HashMap<>();
        // Money totals for the current product and for the whole report. Both start at
        // BigDecimal.ZERO, so an empty result still prints zero footers.
        BigDecimal totalProduto, totalTodosProdutos, valorTotal;
        totalProduto = BigDecimal.ZERO;
        totalTodosProdutos = BigDecimal.ZERO;

        // Sql wraps the completed select. executaQuery runs it once, next() walks the result rows,
        // and sql.close() is called only after fimRelatorio has been written.
        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // A row with no product code gets a fixed key, so that equals always has a value to
            // compare and such rows fall into a block together instead of failing on a null key.
            String codProdutoAtual = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codProdutoAtual)) {
                codProdutoAtual = XorStringDecoderB.decode("");
            }
            // Control break: a key different from the previous one closes the open block (money
            // footer, then per-unit footers) and opens a new one with a header, a fresh total and
            // a fresh unit map.
            if (!codProdutoAtual.equals(codProdutoAnterior)) {
                if (codProdutoAnterior != null) {// totaliza produto
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalProduto);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorProduto);
                }

                String nomeProduto = sql.getString(XorStringDecoderB.decode(""));
                // For the fixed key, the header name is replaced and the code is blanked, so
                // escreveCabecalho takes its branch without a code. The blanked value, not the
                // fixed key, is what gets stored as codProdutoAnterior.
                if (codProdutoAtual.equals(XorStringDecoderB.decode(""))) {
                    nomeProduto = XorStringDecoderB.decode("");
                    codProdutoAtual = "";
                }

                escreveCabecalho(viewer, agrupamento, "", codProdutoAtual, nomeProduto);
                codProdutoAnterior = codProdutoAtual;
                totalProduto = BigDecimal.ZERO;
                totalizadorProduto = new HashMap<>();
            }
            // The decimal places for the price-like column come from the value itself, with a
            // floor of two. If Util.getCasasDecimais reports 4, the value prints with 4 places; if
            // it reports 0 or 1, it prints with 2.
            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            // One report line per result row. The first column is the date that matches tipo; for
            // a tipo other than EMISSAO or ENTRADASAIDA, no date column is written at all.
            viewer.inicioLinha();
            if (tipo.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipo.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            // The third column joins two row strings around a separator. A null from getString
            // appears as the text null, because Java string concatenation renders null that way.
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));

            // The unit-of-measure id is the map key. Rows in a block that share an id add their
            // quantities into one TotalizadorUnidadeAux; different ids get separate footer lines.
            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));

            TotalizadorUnidadeAux totalizadorAux = totalizadorProduto.get(idUnidadeMedida);

            // The first row for this unit in the block creates the totalizer with the row
            // quantity, an initial description and a scale of 2; trataEmbalagem overwrites the
            // description and scale immediately. Later rows only add to qtd.
            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorProduto.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            // Runs on every row, not only when the totalizer is created. As a result, desc,
            // descSemFator and casasDecimais of the block totalizer always reflect the most recent
            // row for that unit, and each call performs an Embalagem or Unidademedida lookup.
            trataEmbalagem(totalizadorAux, sql);

            // The report-wide totalizer copies the description fields only when it is created and
            // afterwards just adds quantities. Its footer label and scale therefore come from the
            // first row seen for that unit in the whole report, while the block totalizer follows
            // the latest row.
            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosProdutos.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosProdutos.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            // After the text columns come the unit label from trataEmbalagem, the row quantity
            // printed with its own decimal places, the price-like value printed with
            // casasDecimais, and a last value with the viewer's default formatting.
            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            // Each row adds to the block total and to the report total. BigDecimal.add throws
            // NullPointerException on a null argument, so a null in the column read here stops the
            // report.
            totalProduto = totalProduto.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosProdutos = totalTodosProdutos.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        // After the loop, the last block is still open, so its footers are written here, followed
        // by the report totals. With no rows at all, no header is ever written, yet both footer
        // pairs still print: zero money totals and, because both unit maps are empty, only the
        // line skip from escreveRodapeUnidadeMedida.
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalProduto);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorProduto);
        valorTotal = totalTodosProdutos;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosProdutos);
        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Mutable accumulator for one unit of measure within a block or within the whole report. desc
     * is the row label (including the packaging factor when there is one), descSemFator is the
     * label used in footers, qtd is the running quantity and casasDecimais is the scale used to
     * print qtd. The fields are package-private and changed directly by the generators and by
     * trataEmbalagem.
     */
    private static class TotalizadorUnidadeAux {
        String desc;
        String descSemFator;
        BigDecimal qtd;
        int casasDecimais;

        /**
         * Stores all four values as given. A null qtd would make the first later qtd.add throw
         * NullPointerException, so callers always pass a row quantity here.
         */
        public TotalizadorUnidadeAux(String desc, String descSemFator, BigDecimal qtd, int casasDecimais) {
            super();
            this.desc = desc;
            this.descSemFator = descSemFator;
            this.qtd = qtd;
            this.casasDecimais = casasDecimais;
        }

    }

    /**
     * Derives the unit label and scale for the current row. A conversion factor greater than one
     * means the quantity is in packaging, so the Embalagem is loaded and desc becomes row text
     * plus the factor formatted with Util.getMascaraQuantidade. A factor of one, below one or null
     * falls to the unit of measure: a factor of 12 takes the packaging branch, while 1 or 0.5 take
     * the unit branch. If the lookup finds nothing, both labels keep their initial values and the
     * scale stays 2.
     */
    private void trataEmbalagem(TotalizadorUnidadeAux totalizador, Sql sql) {
        String aux = "";
        String auxSemFator = "";
        // Verifica se a quantidade esta expressa em embalagem,
        // a partir do fator de conversao da embalagem.
        BigDecimal fator = sql.getBigDecimal(XorStringDecoderB.decode(""));
        int casasDecimais = 2;
        if (fator != null && fator.compareTo(BigDecimal.ONE) > 0) {
            // Fator maior que um: quantidade expressa em embalagem.
            Embalagem emb = EmbalagemRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")));
            if (emb != null) {
                aux = new StringBuilder(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                        + Util.bigDecimal2String(emb.getFatorConversao(),
                        Util.getMascaraQuantidade(emb.getCasasDecimais()))).append(XorStringDecoderB.decode("")).toString();
                // descSemFator holds only the row text, so footers show the packaging without its
                // factor even though the row label includes it.
                auxSemFator = sql.getString(XorStringDecoderB.decode(""));
                casasDecimais = emb.getCasasDecimais();
            }
        } else {
            // Fator um ou nulo: quantidade expressa na unidade de medida.
            Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")));
            if (unidademedida != null) {
                aux = unidademedida.getCodigo();
                auxSemFator = unidademedida.getCodigo();
                casasDecimais = unidademedida.getCasasdecimais();
            }
        }
        // Assigned unconditionally at the end. Every call therefore replaces the totalizer's
        // previous label and scale, even with the initial values when a lookup returned null.
        totalizador.casasDecimais = casasDecimais;
        totalizador.desc = aux;
        totalizador.descSemFator = auxSemFator;
    }

    /**
     * Agrupamento Fornecedor
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoFornecedor(SaidaRelatorio saida,
                                                       TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipo, List<Filial> filiais,
                                                       Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim,
                                                       USelect select, Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto,
                                                       Long marca, Long fabricante, String filtroItens, Long listaProduto, Entidade funcionario)
            throws UnicoMensagemUsuarioException {

        // The supplier grouping follows the product one but keys on a supplier code and passes a
        // header tag. Its rows carry four text columns after the date instead of a code plus a
        // combined name, which matches the header dropping one title and the footers moving to
        // positions 7 and 9.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        ordenaEmissaoEntrada(tipo, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, listaProduto, funcionario);

        // Uses the same null-until-first-row convention, so no footer is written before the first
        // supplier header.
        String codFornecedorAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadorFornecedor = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosFornecedor = new HashMap<>();
        BigDecimal totalFornecedor, totalTodosFornecedores, valorTotal;
        totalFornecedor = BigDecimal.ZERO;
        totalTodosFornecedores = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // A null or empty supplier code is replaced by a fixed key, so rows without a supplier
            // are compared by value like any other code.
            String codFornecedorAtual = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codFornecedorAtual)) {
                codFornecedorAtual = XorStringDecoderB.decode("");
            }
            if (!codFornecedorAtual.equals(codFornecedorAnterior)) {
                if (codFornecedorAnterior != null) {// totaliza fornecedor
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalFornecedor);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorFornecedor);
                }

                String nomeFornecedor = sql.getString(XorStringDecoderB.decode(""));
                // For the fixed key, the name is replaced and the code blanked, so the header line
                // shows the tag and the description only; the blank value becomes
                // codFornecedorAnterior.
                if (codFornecedorAtual.equals(XorStringDecoderB.decode(""))) {
                    nomeFornecedor = XorStringDecoderB.decode("");
                    codFornecedorAtual = "";
                }

                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), codFornecedorAtual, nomeFornecedor);
                codFornecedorAnterior = codFornecedorAtual;
                totalFornecedor = BigDecimal.ZERO;
                totalizadorFornecedor = new HashMap<>();
            }
            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }
            viewer.inicioLinha();
            if (tipo.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipo.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }

            // Four text columns follow the date, giving nine columns per row: date, four texts,
            // unit label, quantity, price-like value and value. Nine is the count escreveCabecalho
            // and escreveRodape use for FORNECEDOR.
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));
            TotalizadorUnidadeAux totalizadorAux = totalizadorFornecedor.get(idUnidadeMedida);

            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorFornecedor.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosFornecedor.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosFornecedor.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            totalFornecedor = totalFornecedor.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosFornecedores = totalTodosFornecedores.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        // Closing footers: first the last supplier block, then the report totals. The report unit
        // lines come from totalizadorTodosFornecedor, whose labels were fixed by the first row
        // seen for each unit.
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalFornecedor);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorFornecedor);
        valorTotal = totalTodosFornecedores;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosFornecedor);
        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Agrupamento Grupo de produtos
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoGrupoProduto(SaidaRelatorio saida,
                                                         TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipo, List<Filial> filiais,
                                                         Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim,
                                                         USelect select, Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto,
                                                         Long marca, Long fabricante, String filtroItens, Long listaProduto, Entidade funcionario)
            throws UnicoMensagemUsuarioException {

        // The product-group grouping adds two columns to the shared select, the second in the
        // String array form, and two Ordem entries ahead of the date order. The break logic below
        // needs the rows of one group to arrive together.
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        ordenaEmissaoEntrada(tipo, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, listaProduto, funcionario);

        // Long key state for the product-group blocks; the two maps are still keyed by unit id,
        // not by group id.
        Long idGrupoAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadorGrupo = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosGrupos = new HashMap<>();
        BigDecimal totalGrupo, totalTodosGrupo, valorTotal;
        totalGrupo = BigDecimal.ZERO;
        totalTodosGrupo = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // Numeric group id. null and 0 are both folded into -1L so that rows without a group
            // share one block. Keys are compared with Long.equals, which compares values; == on
            // boxed Longs is reliable only for the small cached range.
            Long idDestinoGrupo = sql.getLong(XorStringDecoderB.decode(""));
            // registros sem grupo ficam agrupados sob -1L
            if (Util.longNullOuZero(idDestinoGrupo)) {
                idDestinoGrupo = -1L;
            }
            if (!idDestinoGrupo.equals(idGrupoAnterior)) {
                if (idGrupoAnterior != null) {// totaliza grupo
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);
                }

                // The header shows only a name because cod is passed as null; for the -1L block
                // the name is replaced by a fixed text.
                String nomeGrupo = sql.getString(XorStringDecoderB.decode(""));
                if (idDestinoGrupo.equals(-1L)) {
                    nomeGrupo = XorStringDecoderB.decode("");
                }
                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), null, nomeGrupo);
                idGrupoAnterior = idDestinoGrupo;
                totalGrupo = BigDecimal.ZERO;
                totalizadorGrupo = new HashMap<>();
            }
            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            viewer.inicioLinha();
            if (tipo.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipo.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }

            // Five text columns follow the date, the second built from two row strings around a
            // separator. With the unit label, quantity, price-like value and value, that makes ten
            // columns, the count escreveCabecalho and escreveRodape use for every grouping other
            // than PRODUTO and FORNECEDOR.
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            // chave da unidade de medida
            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));
            TotalizadorUnidadeAux totalizadorAux = totalizadorGrupo.get(idUnidadeMedida);
            // cria o totalizador do grupo ou soma a quantidade
            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorGrupo.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            // totalizador de todos os grupos
            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosGrupos.get(idUnidadeMedida);
            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosGrupos.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            totalGrupo = totalGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosGrupo = totalTodosGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);
        valorTotal = totalTodosGrupo;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosGrupos);
        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Agrupamento Mes
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoMes(SaidaRelatorio saida, TipoAgrupamentoRelatorioComprasFornecedor agrupamento,
                                                TipoFiltroData tipoData, List<Filial> filiais, Produto produto, Long fornecedor, LocalDate dataEntradaIni,
                                                LocalDate dataEntradaFim, USelect select, Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto,
                                                Long marca, Long fabricante, String filtroItens, Long listaProduto, Entidade funcionario) throws UnicoMensagemUsuarioException {

        // The month grouping adds no Ordem of its own and relies on the date order appended by
        // ordenaEmissaoEntrada, which is added only for EMISSAO or ENTRADASAIDA.
        ordenaEmissaoEntrada(tipoData, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, listaProduto, funcionario);

        // Month blocks keep two previous values because the break is on the pair of month and
        // year.
        String mesAnterior = null;
        String anoAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizaMes = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizaTodosMeses = new HashMap<>();
        BigDecimal totalMes, totalTodosMes, valorTotal;
        totalMes = BigDecimal.ZERO;
        totalTodosMes = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        // The date column that drives the grouping: EMISSAO selects one column, and every other
        // tipoData selects the alternative.
        String campoData;

        if (tipoData.equals(TipoFiltroData.EMISSAO)) {
            campoData = XorStringDecoderB.decode("");
        } else {
            campoData = XorStringDecoderB.decode("");
        }

        while (sql.next()) {
            // Month and year arrive as strings from Util.getMesData and Util.getAnoData. A row
            // with no date gets fixed strings for both, so undated rows compare equal to each
            // other.
            LocalDate dataNot = sql.getDate(campoData);
            String mesNot;
            String anoNot;

            if (dataNot != null) {
                mesNot = Util.getMesData(dataNot);
                anoNot = Util.getAnoData(dataNot);
            } else {
                mesNot = XorStringDecoderB.decode("");
                anoNot = XorStringDecoderB.decode("");
            }

            // Both parts are compared, so the same month in two different years opens separate
            // blocks, and a change of year alone also causes a break. mesAnterior is null only
            // before the first row, which suppresses the first footer.
            if (!mesNot.equals(mesAnterior) || !anoNot.equals(anoAnterior)) {
                if (mesAnterior != null) {// totaliza mes
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalMes);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizaMes);
                }

                // The header label is the month followed by the year; a space goes between them
                // only when mesNot equals the literal tested here, and otherwise the two strings
                // are joined directly.
                String nomeMes = mesNot + (mesNot.equals(XorStringDecoderB.decode("")) ? " " : "") + anoNot;

                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), null, nomeMes);

                mesAnterior = mesNot;
                anoAnterior = anoNot;

                totalMes = BigDecimal.ZERO;
                totalizaMes = new HashMap<>();
            }

            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            viewer.inicioLinha();
            if (tipoData.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));

            TotalizadorUnidadeAux totalizadorAux = totalizaMes.get(idUnidadeMedida);

            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizaMes.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizaTodosMeses.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizaTodosMeses.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            totalMes = totalMes.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosMes = totalTodosMes.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalMes);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizaMes);

        valorTotal = totalTodosMes;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizaTodosMeses);

        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Agrupamento Cidade
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoCidade(SaidaRelatorio saida,
                                                   TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipoData, List<Filial> filiais,
                                                   Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim, USelect select,
                                                   Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto, Long marca, Long fabricante,
                                                   String filtroItens, Long lista, Entidade funcionario) throws UnicoMensagemUsuarioException {

        // The city grouping adds two columns whose array argument has three elements, plus one
        // Ordem ahead of the date order. It reuses the -1L rule and the code-less header of the
        // product-group grouping.
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        ordenaEmissaoEntrada(tipoData, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, lista, funcionario);

        // Block state for this grouping; the single Ordem added above is what keeps each key's
        // rows contiguous for the comparison in the loop.
        Long idGrupoAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadorGrupo = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosGrupos = new HashMap<>();
        BigDecimal totalGrupo, totalTodosGrupo, valorTotal;

        // grupo e total
        totalGrupo = BigDecimal.ZERO;
        totalTodosGrupo = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            Long idDestinoGrupo = sql.getLong(XorStringDecoderB.decode(""));
            if (Util.longNullOuZero(idDestinoGrupo)) {
                idDestinoGrupo = -1L;
            }
            // Compara a chave do grupo com a do registro anterior
            if (!idDestinoGrupo.equals(idGrupoAnterior)) {
                if (idGrupoAnterior != null) {// totaliza grupo
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);
                }
                // pega o nome do grupo
                String nomeGrupo = sql.getString(XorStringDecoderB.decode(""));
                if (idDestinoGrupo.equals(-1L)) {
                    nomeGrupo = XorStringDecoderB.decode("");
                }
                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), null, nomeGrupo);
                idGrupoAnterior = idDestinoGrupo;
                totalGrupo = BigDecimal.ZERO;
                totalizadorGrupo = new HashMap<>();
            }

            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            viewer.inicioLinha();
            if (tipoData.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));

            TotalizadorUnidadeAux totalizadorAux = totalizadorGrupo.get(idUnidadeMedida);

            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorGrupo.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosGrupos.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosGrupos.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            // Block and report totals reset and accumulate as in the other numeric-key groupings;
            // only the columns and ordering added at the top of the method differ.
            totalGrupo = totalGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosGrupo = totalTodosGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);

        valorTotal = totalTodosGrupo;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosGrupos);

        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Agrupamento Estado
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoEstado(SaidaRelatorio saida,
                                                   TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipoData, List<Filial> filiais,
                                                   Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim, USelect select,
                                                   Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto, Long marca, Long fabricante,
                                                   String filtroItens, Long lista, Entidade funcionario) throws UnicoMensagemUsuarioException {

        // The state grouping is assembled like the city one, with two columns taking three-element
        // arrays and one Ordem, and its loop body matches the CIDADE loop line for line.
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        ordenaEmissaoEntrada(tipoData, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, lista, funcionario);

        Long idGrupoAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadorGrupo = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosGrupos = new HashMap<>();
        BigDecimal totalGrupo, totalTodosGrupo, valorTotal;

        // grupo e total
        totalGrupo = BigDecimal.ZERO;
        totalTodosGrupo = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // As in the city grouping, a null or zero id becomes -1L. Because the header receives
            // null as cod, each block is identified by its name alone.
            Long idDestinoGrupo = sql.getLong(XorStringDecoderB.decode(""));
            if (Util.longNullOuZero(idDestinoGrupo)) {
                idDestinoGrupo = -1L;
            }

            if (!idDestinoGrupo.equals(idGrupoAnterior)) {
                if (idGrupoAnterior != null) {// totaliza grupo
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);
                }
                // pega o nome do grupo
                String nomeGrupo = sql.getString(XorStringDecoderB.decode(""));
                if (idDestinoGrupo.equals(-1L)) {
                    nomeGrupo = XorStringDecoderB.decode("");
                }

                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), null, nomeGrupo);

                idGrupoAnterior = idDestinoGrupo;
                totalGrupo = BigDecimal.ZERO;
                totalizadorGrupo = new HashMap<>();
            }

            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            viewer.inicioLinha();
            if (tipoData.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));

            TotalizadorUnidadeAux totalizadorAux = totalizadorGrupo.get(idUnidadeMedida);

            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorGrupo.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosGrupos.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosGrupos.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            totalGrupo = totalGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosGrupo = totalTodosGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);

        valorTotal = totalTodosGrupo;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosGrupos);

        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Seleciona e ordena as marcas
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoMarca(SaidaRelatorio saida,
                                                  TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipoData, List<Filial> filiais,
                                                  Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim, USelect select,
                                                  Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto, Long marca, Long fabricante,
                                                  String filtroItens, Long lista, Entidade funcionario) throws UnicoMensagemUsuarioException {

        // The brand grouping adds two columns with two-element array arguments and one Ordem ahead
        // of the date order; the loop then breaks on a numeric id in the same way as the
        // product-group grouping.
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        ordenaEmissaoEntrada(tipoData, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, lista, funcionario);

        // idGrupoAnterior starts null, so the first brand row writes a header with no preceding
        // footer.
        Long idGrupoAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadorGrupo = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosGrupos = new HashMap<>();
        BigDecimal totalGrupo, totalTodosGrupo, valorTotal;

        // cont. Grupo e o total
        totalGrupo = BigDecimal.ZERO;
        totalTodosGrupo = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            Long idDestinoGrupo = sql.getLong(XorStringDecoderB.decode(""));
            if (Util.longNullOuZero(idDestinoGrupo)) {
                idDestinoGrupo = -1L;
            }
            // Compara a chave do grupo com a do registro anterior
            if (!idDestinoGrupo.equals(idGrupoAnterior)) {
                if (idGrupoAnterior != null) {// totaliza grupo
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);
                }
                // pega o nome do grupo
                String nomeGrupo = sql.getString(XorStringDecoderB.decode(""));
                if (idDestinoGrupo.equals(-1L)) {
                    nomeGrupo = XorStringDecoderB.decode("");
                }
                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), null, nomeGrupo);
                idGrupoAnterior = idDestinoGrupo;
                totalGrupo = BigDecimal.ZERO;
                totalizadorGrupo = new HashMap<>();
            }

            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            viewer.inicioLinha();
            if (tipoData.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));

            TotalizadorUnidadeAux totalizadorAux = totalizadorGrupo.get(idUnidadeMedida);

            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorGrupo.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosGrupos.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosGrupos.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            totalGrupo = totalGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosGrupo = totalTodosGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);

        valorTotal = totalTodosGrupo;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosGrupos);

        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * seleciona e ordena os fabricantes
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoFabricante(SaidaRelatorio saida,
                                                       TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipoData, List<Filial> filiais,
                                                       Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim, USelect select,
                                                       Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto, Long marca, Long fabricante,
                                                       String filtroItens, Long listaProduto, Entidade funcionario) throws UnicoMensagemUsuarioException {

        // The manufacturer grouping adds three columns in the array form and one Ordem; all other
        // steps, down to the footer positions 8 and 10, match the other ten-column groupings.
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        ordenaEmissaoEntrada(tipoData, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, listaProduto, funcionario);

        // totalizadorGrupo is replaced at each manufacturer break, while totalizadorTodosGrupos
        // accumulates across all blocks for the final footer.
        Long idGrupoAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadorGrupo = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosGrupos = new HashMap<>();
        BigDecimal totalGrupo, totalTodosGrupo, valorTotal;

        // cont. grupo e total
        totalGrupo = BigDecimal.ZERO;
        totalTodosGrupo = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // A missing manufacturer id (null or 0) becomes -1L, so those rows stay together in
            // one block under a fixed name.
            Long idDestinoGrupo = sql.getLong(XorStringDecoderB.decode(""));

            if (Util.longNullOuZero(idDestinoGrupo)) {
                idDestinoGrupo = -1L;
            }

            if (!idDestinoGrupo.equals(idGrupoAnterior)) {
                if (idGrupoAnterior != null) {// totaliza grupo
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);
                }
                // pega o nome do grupo
                String nomeGrupo = sql.getString(XorStringDecoderB.decode(""));
                if (idDestinoGrupo.equals(-1L)) {
                    nomeGrupo = XorStringDecoderB.decode("");
                }

                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), null, nomeGrupo);
                idGrupoAnterior = idDestinoGrupo;
                totalGrupo = BigDecimal.ZERO;
                totalizadorGrupo = new HashMap<>();
            }

            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            viewer.inicioLinha();
            if (tipoData.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }

            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));

            TotalizadorUnidadeAux totalizadorAux = totalizadorGrupo.get(idUnidadeMedida);

            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorGrupo.put(idUnidadeMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosGrupos.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosGrupos.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            totalGrupo = totalGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosGrupo = totalTodosGrupo.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalGrupo);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorGrupo);
        valorTotal = totalTodosGrupo;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosGrupos);

        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * seleciona e ordena os NCM
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoNcm(SaidaRelatorio saida,
                                                TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipoData, List<Filial> filiais,
                                                Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim, USelect select,
                                                Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto, Long marca, Long fabricante,
                                                String filtroItens, Long listaProduto, Entidade funcionario) throws UnicoMensagemUsuarioException {
        // The NCM grouping adds one three-argument column and orders by one key; unlike the
        // numeric groupings, its key is a String code.
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new Ordem(XorStringDecoderB.decode("")));

        ordenaEmissaoEntrada(tipoData, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, listaProduto, funcionario);

        // codNcmAnterior is a String, so breaks compare text codes with equals; two spellings of
        // the same code, for example with and without a leading zero, open separate blocks.
        String codNcmAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadorNcm = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadorTodosNcm = new HashMap<>();
        BigDecimal totalNcm, totalTodosNcm, valorTotal;
        totalNcm = BigDecimal.ZERO;
        totalTodosNcm = BigDecimal.ZERO;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // Null or empty codes get a fixed key so they compare equal. The code itself, fixed
            // key included, becomes the header description because cod is passed as null.
            String codNcmAtual = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codNcmAtual)) {
                codNcmAtual = XorStringDecoderB.decode("");
            }
            if (!codNcmAtual.equals(codNcmAnterior)) {
                if (codNcmAnterior != null) {// totaliza Ncm
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalNcm);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorNcm);
                }

                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), null, codNcmAtual);
                codNcmAnterior = codNcmAtual;
                totalNcm = BigDecimal.ZERO;
                totalizadorNcm = new HashMap<>();
            }

            // Same floor of two for the price-like column as every grouping: a value reported with
            // 3 places keeps 3, and one reported with 0 gets 2.
            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }

            viewer.inicioLinha();
            if (tipoData.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }

            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                    + sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUndMedida = sql.getLong(XorStringDecoderB.decode(""));

            TotalizadorUnidadeAux totalizadorAux = totalizadorNcm.get(idUndMedida);

            if (totalizadorAux == null) {
                totalizadorAux = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadorNcm.put(idUndMedida, totalizadorAux);
            } else {
                totalizadorAux.qtd = totalizadorAux.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadorAux, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizadorTodosNcm.get(idUndMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadorAux.desc, totalizadorAux.descSemFator,
                        sql.getBigDecimal(""), totalizadorAux.casasDecimais);
                totalizadorTodosNcm.put(idUndMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadorAux.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            totalNcm = totalNcm.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosNcm = totalTodosNcm.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalNcm);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorNcm);

        valorTotal = totalTodosNcm;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), valorTotal);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadorTodosNcm);

        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Agrupamento Comprador
     *
     * @throws UnicoMensagemUsuarioException
     */
    private Remessa geraRelatorioAgrupamentoComprador(SaidaRelatorio saida,
                                                      TipoAgrupamentoRelatorioComprasFornecedor agrupamento, TipoFiltroData tipoData, List<Filial> filiais,
                                                      Produto produto, Long fornecedor, LocalDate dataEntradaIni, LocalDate dataEntradaFim, USelect select,
                                                      Long grupoProduto, List<TipoProduto> tiposProduto, Long familiaProduto, Long marca, Long fabricante,
                                                      String filtroItens, Long lista, Entidade funcionario) throws UnicoMensagemUsuarioException {

        // The buyer grouping adds only an Ordem; every column it reads is already among the shared
        // ones added in getRelatorio.
        select.add(new Ordem(XorStringDecoderB.decode("")));

        ordenaEmissaoEntrada(tipoData, dataEntradaIni, dataEntradaFim, select);
        UViewer viewer = new UViewer(saida, titulo, new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveParametros(viewer, filiais, produto, fornecedor, dataEntradaIni, dataEntradaFim, grupoProduto,
                tiposProduto, familiaProduto, marca, fabricante, agrupamento, filtroItens, lista, funcionario);

        // totalTodosPedidos is assigned only at the end, from the running report total, and names
        // the value passed to the final footer.
        String codCompradorAnterior = null;
        Map<Long, TotalizadorUnidadeAux> totalizadoresComprador = new HashMap<>();
        Map<Long, TotalizadorUnidadeAux> totalizadoresTodosCompradores = new HashMap<>();
        BigDecimal totalComprar = BigDecimal.ZERO;
        BigDecimal totalTodosPedidosComprador = BigDecimal.ZERO;
        BigDecimal totalTodosPedidos;

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // The fixed key replaces a null or empty buyer code and stays as the comparison key in
            // codCompradorAnterior. Only codCabecalho is blanked for the header, so consecutive
            // rows without a buyer remain in one block.
            String codComprador = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codComprador)) {
                codComprador = XorStringDecoderB.decode("");
            }
            if (!codComprador.equals(codCompradorAnterior)) {
                if (codCompradorAnterior != null) {// totaliza comprador
                    escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalComprar);
                    escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadoresComprador);
                }

                String nomeComprador = sql.getString(XorStringDecoderB.decode(""));
                if (codComprador.equals(XorStringDecoderB.decode(""))) {
                    nomeComprador = XorStringDecoderB.decode("");
                }
                String codCabecalho = codComprador.equals(XorStringDecoderB.decode("")) ? "" : codComprador;

                escreveCabecalho(viewer, agrupamento, XorStringDecoderB.decode(""), codCabecalho, nomeComprador);
                codCompradorAnterior = codComprador;
                totalComprar = BigDecimal.ZERO;
                totalizadoresComprador = new HashMap<>();
            }
            int casasDecimais = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
            if (casasDecimais < 2) {
                casasDecimais = 2;
            }
            viewer.inicioLinha();
            if (tipoData.equals(TipoFiltroData.EMISSAO)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            } else if (tipoData.equals(TipoFiltroData.ENTRADASAIDA)) {
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            }
            // Five text columns follow the date, so this grouping also writes ten columns per row,
            // matching the header and footer layout for every grouping other than PRODUTO and
            // FORNECEDOR.
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));

            Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));
            TotalizadorUnidadeAux totalizadoresPedidosComprador = totalizadoresComprador.get(idUnidadeMedida);

            if (totalizadoresPedidosComprador == null) {
                totalizadoresPedidosComprador = new TotalizadorUnidadeAux("", "", sql.getBigDecimal(""), 2);
                totalizadoresComprador.put(idUnidadeMedida, totalizadoresPedidosComprador);
            } else {
                totalizadoresPedidosComprador.qtd = totalizadoresPedidosComprador.qtd.add(sql.getBigDecimal(""));
            }

            trataEmbalagem(totalizadoresPedidosComprador, sql);

            TotalizadorUnidadeAux totalizadorTodosAux = totalizadoresTodosCompradores.get(idUnidadeMedida);

            if (totalizadorTodosAux == null) {
                totalizadorTodosAux = new TotalizadorUnidadeAux(totalizadoresPedidosComprador.desc,
                        totalizadoresPedidosComprador.descSemFator, sql.getBigDecimal(""),
                        totalizadoresPedidosComprador.casasDecimais);
                totalizadoresTodosCompradores.put(idUnidadeMedida, totalizadorTodosAux);
            } else {
                totalizadorTodosAux.qtd = totalizadorTodosAux.qtd.add(sql.getBigDecimal(""));
            }

            viewer.escreveColuna(totalizadoresPedidosComprador.desc);
            viewer.escreveColuna(sql.getBigDecimal(""), Util.getCasasDecimais(sql.getBigDecimal("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();

            // totalComprar is the money total of the current buyer block and is reset at each
            // break; totalTodosPedidosComprador is never reset and becomes the report total.
            totalComprar = totalComprar.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            totalTodosPedidosComprador = totalTodosPedidosComprador.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalComprar);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadoresComprador);

        totalTodosPedidos = totalTodosPedidosComprador;
        escreveRodape(viewer, agrupamento, XorStringDecoderB.decode(""), totalTodosPedidos);
        escreveRodapeUnidadeMedida(viewer, agrupamento, totalizadoresTodosCompradores);

        viewer.fimRelatorio();
        sql.close();
        return viewer.getRemessa();
    }

    /**
     * Grava as Infos padrões do Cabecalho
     */
    private void escreveCabecalho(UViewer viewer, TipoAgrupamentoRelatorioComprasFornecedor agrupamento, String tag,
                                  String cod, String descricao) {
        // Opens a block: a block separator and an empty text line, then the group line. That line
        // is tag, separator, code, separator, description when a code is given, or tag, separator,
        // description when cod is null or empty. The column title row follows and must have as
        // many titles as the grouping's rows have columns.
        viewer.separaBloco();
        viewer.escreveTextoSemFundo("");

        if (!Util.stringNullOrEmpty(cod)) {
            viewer.escreveTexto(tag + XorStringDecoderB.decode("") + cod + XorStringDecoderB.decode("") + descricao);
        } else {
            viewer.escreveTexto(tag + XorStringDecoderB.decode("") + descricao);
        }

        // Title count by grouping: two fixed titles, a third except for FORNECEDOR, three more
        // (the last with width 20) except for PRODUTO, and four final ones. That gives 2+1+4 = 7
        // for PRODUTO, 2+3+4 = 9 for FORNECEDOR and 2+1+3+4 = 10 for the rest, the same counts the
        // row loops write.
        viewer.inicioTitulo(true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);

        if (!TipoAgrupamentoRelatorioComprasFornecedor.FORNECEDOR.equals(agrupamento)) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        if (!TipoAgrupamentoRelatorioComprasFornecedor.PRODUTO.equals(agrupamento)) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo("", false, 20);
        }
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();
    }

    /**
     * Grava as infos padrão do rodapé
     */
    private void escreveRodape(UViewer viewer, TipoAgrupamentoRelatorioComprasFornecedor agrupamento, String total,
                               BigDecimal valor) {
        // Writes one money footer line. Its two positions follow the column counts from
        // escreveCabecalho: for PRODUTO the label sits at 5 and the value at 7, the last of seven
        // columns; for FORNECEDOR at 7 and 9; and for the ten-column groupings at 8 and 10. The
        // value is always printed with two decimals.
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        if (TipoAgrupamentoRelatorioComprasFornecedor.PRODUTO.equals(agrupamento)) {
            viewer.escreveRodape(5, total, true);
            viewer.escreveRodape(7, valor, 2);
        } else if (TipoAgrupamentoRelatorioComprasFornecedor.FORNECEDOR.equals(agrupamento)) {
            viewer.escreveRodape(7, total, true);
            viewer.escreveRodape(9, valor, 2);
        } else {
            viewer.escreveRodape(8, total, true);
            viewer.escreveRodape(10, valor, 2);
        }
        viewer.fimRodape();
    }

    /**
     * grava o rodape
     */
    private void escreveRodapeUnidadeMedida(UViewer viewer, TipoAgrupamentoRelatorioComprasFornecedor agrupamento,
                                            Map<Long, TotalizadorUnidadeAux> totalizadores) {
        // Writes one footer line per unit of measure, labelled with descSemFator plus a suffix and
        // showing qtd at the totalizer's own scale, in the same positions escreveRodape uses.
        // HashMap iteration order is unspecified, so the unit lines need not follow the order in
        // which the units first appeared.
        for (Map.Entry<Long, TotalizadorUnidadeAux> entry : totalizadores.entrySet()) {
            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            if (TipoAgrupamentoRelatorioComprasFornecedor.PRODUTO.equals(agrupamento)) {
                viewer.escreveRodape(5, entry.getValue().descSemFator + XorStringDecoderB.decode(""), true);
                viewer.escreveRodape(7, entry.getValue().qtd, entry.getValue().casasDecimais);
            } else if (TipoAgrupamentoRelatorioComprasFornecedor.FORNECEDOR.equals(agrupamento)) {
                viewer.escreveRodape(7, entry.getValue().descSemFator + XorStringDecoderB.decode(""), true);
                viewer.escreveRodape(9, entry.getValue().qtd, entry.getValue().casasDecimais);
            } else {
                viewer.escreveRodape(8, entry.getValue().descSemFator + XorStringDecoderB.decode(""), true);
                viewer.escreveRodape(10, entry.getValue().qtd, entry.getValue().casasDecimais);
            }
            viewer.fimRodape();
        }
        // The line skip is written even for an empty map, so an empty report still ends each
        // footer group with one blank line.
        viewer.saltaLinha();
    }

    /**
     * Prints the filter parameters in a fixed order: branches, date range, supplier, product,
     * product group, family, brand, manufacturer, product types, item filter, list, employee and
     * grouping. Ids are resolved to names through the RN singletons, and a lookup that returns
     * null simply omits that parameter.
     */
    private void escreveParametros(UViewer viewer, List<Filial> filiais, Produto produto, Long fornecedor,
                                   LocalDate dataEntradaIni, LocalDate dataEntradaFim, Long grupoProduto, List<TipoProduto> tiposProduto,
                                   Long familiaProduto, Long marca, Long fabricante, TipoAgrupamentoRelatorioComprasFornecedor agrupamento,
                                   String filtroItens, Long lista, Entidade funcionario) {
        imprimirParametroFilias(viewer, filiais);
        // Three date cases: both bounds print as one range joined by a separator, a single bound
        // prints with its own prefix, and neither bound prints nothing, mirroring the open-ended
        // conditions that ordenaEmissaoEntrada adds.
        if (dataEntradaIni != null && dataEntradaFim != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataEntradaIni, "")
                    + XorStringDecoderB.decode("") + Util.formataDataHora(dataEntradaFim, ""));
        } else if (dataEntradaIni != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                    + Util.formataDataHora(dataEntradaIni, ""));
        } else if (dataEntradaFim != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                    + Util.formataDataHora(dataEntradaFim, ""));
        }
        // Fornecedor
        if (!Util.longNullOuZero(fornecedor)) {
            // The supplier is looked up by id and printed as code plus razão social; the
            // manufacturer further down goes through the same EntidadeRN but is printed with
            // getNome.
            Entidade objeto = EntidadeRN.getInstance().buscarPorId(fornecedor);
            if (objeto != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), objeto.getCodigo() + XorStringDecoderB.decode("")
                        + objeto.getRazaoSocial());
            }
        }
        // Produto.
        if (produto != null) {
            viewer.escreveParametro("", produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
        }
        // Grupo de produtos.
        imprimirParametroGrupoProduto(viewer, grupoProduto);
        // familiaProduto is checked only for null here, while the query filter uses
        // Util.longNullOuZero. A zero id therefore still runs FamiliaProdutoRN.buscarPorId, and
        // whether a parameter line appears depends on that lookup finding a record.
        if (familiaProduto != null) {// familia de produto
            FamiliaProduto objeto = FamiliaProdutoRN.getInstance().buscarPorId(familiaProduto);
            if (objeto != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), objeto.getNome());
            }
        }
        if (!Util.longNullOuZero(marca)) {
            Marca objeto = MarcaRN.getInstance().buscarPorId(marca);
            if (objeto != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), objeto.getDescricao());
            }
        }
        if (!Util.longNullOuZero(fabricante)) {
            Entidade objeto = EntidadeRN.getInstance().buscarPorId(fabricante);
            if (objeto != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), objeto.getNome());
            }
        }
        if (!Util.listNullOrEmpty(tiposProduto)) {
            // Type names are sorted by toString before being joined, so the printed list does not
            // depend on the order in which the caller passed them.
            viewer.escreveParametro(XorStringDecoderB.decode(""), tiposProduto.stream().map(TipoProduto::toString).sorted()
                    .collect(Collectors.joining(XorStringDecoderB.decode(""))));
        }
        if (!Util.stringNullOrEmpty(filtroItens)) {
            // filtroItens is printed as the caller typed it, without the CR LF and space handling
            // that getRelatorio applies when building the prefix conditions.
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtroItens);
        }
        if (!Util.longNullOuZero(lista)) {
            ListaProduto objeto = ListaProdutoRN.getInstance().buscarPorId(lista);
            if (objeto != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), objeto.getDescricao());
            }
        }
        if (funcionario != null) {
            // The employee is printed with toString and no lookup, unlike the id parameters above,
            // which are resolved through their RN classes.
            viewer.escreveParametro(XorStringDecoderB.decode(""), funcionario.toString());
        }
        // agrupamento.getDescricao() needs a non-null grouping. That always holds here, because
        // getRelatorio reaches a generator, and therefore this method, only for one of the matched
        // constants.
        viewer.escreveParametro(XorStringDecoderB.decode(""), agrupamento.getDescricao());
    }
}
