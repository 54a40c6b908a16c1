/*
 * Builds the purchase-suggestion report. getRelatorio writes the filter parameters and column
 * titles to a UViewer, fetches suggestion rows as maps from ProdutoRN and sorts them by the chosen
 * OrdenacaoSugestaoCompra. It then writes one line per row and a footer with the row count and the
 * quantity and value totals. montaTamanhaColunas supplies the column widths and stores the footer
 * positions of the two totals in instance fields, which getRelatorio reads at the end. The
 * imprimirFornecedor, imprimirGrupo and imprimirFamilia checks control both the titles and the row
 * cells, so headers and values stay aligned, while imprimeQuebra writes a group header whenever
 * the grouping code changes and tracks the last code in codigoAnterior.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.StringDecoder;

/**
 * Relatório da Sugestão de compras
 *
 */
public class SugestaoComprasRelatorio extends AbstractRelatorio {

    /**
     * Last group code written by imprimeQuebra; a row whose code equals it gets no new header.
     * Only imprimeQuebra assigns it, and it starts as null, so the first row's code, even an empty
     * one, always differs and prints a header. getRelatorio does not reset it, so it keeps its
     * value between calls on the same instance.
     */
    private String codigoAnterior = null;
    /**
     * Footer position of the value total, set by montaTamanhaColunas to the number of column
     * widths it kept.
     */
    private int posicaoTotVlrCompra = 0;
    /**
     * Footer position of the quantity total, set by montaTamanhaColunas to one less than the
     * number of kept widths, just before the value total.
     */
    private int posicaoTotQtdCompra = 0;

    /**
     * Execuuta o processo de criação do documento relataório de Sugestão de Compras
     *
     * @param sessao                 Sessão
     * @param saida                  Saída do relatório
     * @param tipo                   Tipo de geração
     * @param considerarSaldoZerado  Considerar itens de estoque zerado
     * @param considerarEstoque      Considerar itens com estoque
     * @param dataInicial            Data de início do período de auxílio para o cálculo de sugestão.
     * @param dataFinal              Data final do período de auxílio para o cálculo de sugestão.
     * @param id_grupo_produto       Grupo de produto
     * @param id_produto             Produto
     * @param id_fornecedor          Fornecedor do produto
     * @param id_categorias_incluidas Categorias na sugestão
     * @param ordenacao              Ordenação de dados dentro do relatório
     * @param tipoCalculoCusto       Tipo de cálculo de custo
     * @param exibirInativos         Exibir inativos
     * @param exibirEstoque          Exibir estoque
     * @param exibirCustoAdicional   Exibir custo adicional
     * @param exibirVariacao         Exibir variação
     * @param considerarEstoqueMinimo Considerar estoque mínimo
     * @param idEntidade             Código da entidade
     * @param idMarca                Marca de produtos
     * @param idLista                Lista de produtos
     * @return Arquivo gerado
     * @throws UnicoMensagemUsuarioException Mensagem de exceção para o usuário final
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, int tipo, Boolean considerarSaldoZerado,
                                Boolean considerarEstoque, LocalDate dataInicial, LocalDate dataFinal,
                                Long id_grupo_produto, Produto id_produto, Entidade id_fornecedor,
                                Long id_categorias_incluidas, OrdenacaoSugestaoCompra ordenacao,
                                TipoCalculoCusto tipoCalculoCusto, Boolean exibirInativos, Boolean exibirEstoque,
                                Boolean exibirCustoAdicional, Boolean exibirVariacao, Boolean considerarEstoqueMinimo,
                                Long idEntidade, Long idMarca, Long idLista) throws UnicoMensagemUsuarioException {

        // Turning exibirVariacao off here, before the widths, titles and rows are built, keeps all
        // three in agreement when the variation feature is inactive; without it the variation
        // column would still be produced.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            exibirVariacao = Boolean.FALSE;
        }

        // The service takes a list of product codes; it stays null when no product is selected,
        // and otherwise holds only that product's code.
        ArrayList idsProdutos = null;
        if (id_produto != null) {
            idsProdutos = new ArrayList<>();
            idsProdutos.add(id_produto.getCodigo());
        }

        // montaTamanhaColunas runs inside this constructor call, so the footer positions it stores
        // are set long before the footer is written at the end.
        UViewer viewer = new UViewer(saida, StringDecoder.decryptWithFixedKey(""), montaTamanhaColunas(ordenacao, exibirVariacao, exibirCustoAdicional));
        viewer.inicioRelatorio();
        viewer.setZebrado(true);
        viewer.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
        // The first parameter's label depends on exibirEstoque and is followed by the suggestion
        // type number as text.
        String labelConsiderarEstoque = exibirEstoque ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey("");
        viewer.escreveParametro(labelConsiderarEstoque + StringDecoder.decryptWithFixedKey(""), String.valueOf(tipo));
        // The period is printed as the formatted start date, a separator and the formatted end
        // date, in that order.
        viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), new StringBuilder().insert(0, Util.formataDataHora(dataInicial, StringDecoder.decryptWithFixedKey("")))
                                                                                                .append(StringDecoder.decryptWithFixedKey(""))
                                                                                                .append(Util.formataDataHora(dataFinal, StringDecoder.decryptWithFixedKey("")))
                                                                                                .toString());
        imprimirParametroGrupoProduto(viewer, id_grupo_produto);
        // Supplier and product fall back to a fixed text when not given, so a null argument is
        // never dereferenced here.
        viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), id_fornecedor == null ? StringDecoder.decryptWithFixedKey("") : id_fornecedor.getNome());
        viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), id_produto == null ? StringDecoder.decryptWithFixedKey("") : id_produto.getNome());
        // tipoCalculoCusto and ordenacao are dereferenced with no null check, so both must be
        // non-null.
        viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), tipoCalculoCusto.getDescricao());
        viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), ordenacao.getDescricao());
        viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), exibirCustoAdicional ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey(""));
        // Entity, brand and list parameters are printed only when their id is neither null nor
        // zero; the text shown is looked up by that id.
        if (!Util.longNullOuZero(idEntidade)) {
            viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), new StringBuilder().insert(0, "").append(EntidadeRN.getInstance().buscarValorPorID(idEntidade, StringDecoder.decryptWithFixedKey(""))).toString());
        }
        if (!Util.longNullOuZero(idMarca)) {
            viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), new StringBuilder().insert(0, "").append(MarcaRN.getInstance().buscarValorPorID(idMarca, StringDecoder.decryptWithFixedKey(""))).toString());
        }
        if (!Util.longNullOuZero(idLista)) {
            // A list id that finds no ListaProduto writes no parameter line rather than failing.
            ListaProduto listaProduto = ListaProdutoRN.getInstance().buscarPorId(idLista);
            if (listaProduto != null) {
                viewer.escreveParametro(StringDecoder.decryptWithFixedKey(""), listaProduto.getDescricao());
            }
        }
        // Titles are written in the same order and under the same conditions as the cells written
        // for each row, so each title sits over its values; a change on one side needs the
        // matching change on the other.
        viewer.inicioTitulo();
        // The column for the current grouping is left out, because under that ordering its value
        // appears in the group headers written by imprimeQuebra instead.
        if (imprimirFornecedor(ordenacao)) {
            viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), false);
        }
        if (imprimirGrupo(ordenacao)) {
            viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), false);
        }
        if (imprimirFamilia(ordenacao)) {
            viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), false);
        }
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), false);
        // This untitled column holds, in each row, two map values joined by a separator.
        viewer.escreveTitulo("", false);
        if (exibirVariacao) {
            viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), false);
        }
        // From here on every title is written with true, heading the numeric cells that follow in
        // each row.
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        // The cost title has three outcomes: acquisition cost, average cost, or any other
        // calculation type; the cost cell in each row makes the same three-way choice of map key.
        viewer.escreveTitulo(tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL) ? StringDecoder.decryptWithFixedKey("") :
                (tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL) ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey("")), true);
        // The title is built from a prefix, a part that depends on exibirEstoque, and a suffix.
        viewer.escreveTitulo(new StringBuilder().insert(0, StringDecoder.decryptWithFixedKey("")).append(exibirEstoque ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey("")).append(StringDecoder.decryptWithFixedKey("")).toString(), true);
        // The additional cost column exists only when exibirCustoAdicional is set, in both the
        // titles and the rows.
        if (exibirCustoAdicional) {
            viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        }
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(StringDecoder.decryptWithFixedKey(""), true);
        viewer.fimTitulo();

        // Only the supplier's id is passed on, and a null supplier passes null.
        Long idFornecedor = id_fornecedor == null ? null : id_fornecedor.getId();
        // Each returned map holds one suggestion row keyed by strings; the sorters, group headers,
        // cells and totals below all read from these maps.
        List<HashMap> listaSugestao = ProdutoRN.getInstance().buscaListaSugestaoCompras(
                sessao,
                idFornecedor,//id fornecedor
                idsProdutos,// id produto
                considerarSaldoZerado, //considerar saldo zerado
                id_grupo_produto, // grupo de produto
                id_categorias_incluidas,//category id
                tipo, //tipo de sugestão
                considerarEstoque,//considerarestoque
                false,
                dataInicial, //data inicial
                dataFinal, //data final
                sessao.getFilial(),// FILIAL
                tipoCalculoCusto,//tipo de cálculo de custo
                exibirInativos,//considerar produtos inativos
                false, //exibirForaLinha
                exibirEstoque,//exibir estoque
                exibirCustoAdicional,//exibir custo adicional
                considerarEstoqueMinimo,//considerar estoque mínimo
                idEntidade,//código da entidade
                idMarca,//código da marca
                idLista//id da lista de produto
        );

        // Each ordering has its own comparator. Rows are compared field by field, moving to the
        // next field only on a tie, and a missing string counts as empty. Any other ordering value
        // leaves the rows in the order the service returned them.
        if (ordenacao.equals(OrdenacaoSugestaoCompra.FORNECEDOR)) {
            listaSugestao.sort((m1, m2) -> {
                int result = 0;
                // result is assigned and tested in the same condition, so the first nonzero
                // comparison is returned. Example: two rows with equal first fields but different
                // second fields return the second comparison and never read the third.
                if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                        .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                    if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                            .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                        if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey(""))
                                : "")
                                .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey(""))
                                        : ""))) == 0) {
                            result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey(""))
                                    : "")
                                    .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey(""))
                                            : ""));
                        }
                    }
                }
                return result;
            });
        } else if (ordenacao.equals(OrdenacaoSugestaoCompra.NOME_DA_HIERARQUIA)) {
            // The same four-level chain as the supplier ordering, using the string fields chosen
            // for this ordering.
            listaSugestao.sort((m1, m2) -> {
                int result = 0;
                if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                        .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                    if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                            .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                        if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey(""))
                                : "")
                                .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey(""))
                                        : ""))) == 0) {
                            result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey(""))
                                    : "")
                                    .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey(""))
                                            : ""));
                        }
                    }
                }
                return result;
            });
        } else if (ordenacao == OrdenacaoSugestaoCompra.FAMILIA) {
            // The same four-level chain, with the fields for the family ordering.
            listaSugestao.sort((m1, m2) -> {
                int result = 0;
                if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                        .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                    if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                            .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                        if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey(""))
                                : "")
                                .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey(""))
                                        : ""))) == 0) {
                            result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey(""))
                                    : "")
                                    .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey(""))
                                            : ""));
                        }
                    }
                }
                return result;
            });
        } else if (ordenacao == OrdenacaoSugestaoCompra.NOME_DO_PRODUTO) {
            // The same four-level chain, with the fields for the product-name ordering.
            listaSugestao.sort((m1, m2) -> {
                int result = 0;
                if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                        .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                    if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                            .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                        if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                            result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                    .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""));
                        }
                    }
                }
                return result;
            });

        } else if (ordenacao == OrdenacaoSugestaoCompra.QUANTIDADE_SUGERIDA_DECRESCENTE) {
            // Descending: the value of m2 is compared against that of m1, so larger values come
            // first, and a missing value counts as zero. Example: m1 = 10 and m2 = 3 give
            // 3.compareTo(10) = -1, so 10 sorts first. Ties fall through to four string
            // comparisons.
            listaSugestao.sort((m1, m2) -> {
                int result = 0;
                BigDecimal qtNumber1 = (m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (BigDecimal) m1.get(StringDecoder.decryptWithFixedKey("")) : BigDecimal.ZERO);
                // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 tie here and go on to the
                // string fields.
                if ((result = ((m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (BigDecimal) m2.get(StringDecoder.decryptWithFixedKey("")) : BigDecimal.ZERO))
                        .compareTo(qtNumber1)) == 0) {
                    if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                            .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                        if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                            if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                    .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                                result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                        .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""));
                            }
                        }
                    }
                }

                return result;
            });
        } else if (ordenacao == OrdenacaoSugestaoCompra.VALOR_DA_COMPRA_SUGERIDA_DECRESCENTE) {
            // The same descending scheme as the quantity ordering, applied to the BigDecimal field
            // for this ordering, with the same four string tie-breakers.
            listaSugestao.sort((m1, m2) -> {
                int result = 0;
                BigDecimal qtNumber1 = (m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (BigDecimal) m1.get(StringDecoder.decryptWithFixedKey("")) : BigDecimal.ZERO);
                if ((result = ((m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (BigDecimal) m2.get(StringDecoder.decryptWithFixedKey("")) : BigDecimal.ZERO))
                        .compareTo(qtNumber1)) == 0) {
                    if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                            .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                        if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                            if ((result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                    .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""))) == 0) {
                                result = ((m1.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m1.get(StringDecoder.decryptWithFixedKey("")) : "")
                                        .compareTo(m2.get(StringDecoder.decryptWithFixedKey("")) != null ? (String) m2.get(StringDecoder.decryptWithFixedKey("")) : ""));
                            }
                        }
                    }
                }

                return result;
            });
        }

        // Row count and the two running totals printed in the footer.
        int qtdList = 0;
        BigDecimal vlr_total = BigDecimal.ZERO;
        BigDecimal quantitySugestaoTotal = BigDecimal.ZERO;

        for (HashMap<String, Object> map : listaSugestao) {
            // getOrDefault with null behaves like get here. A row without a product uses 2 decimal
            // places for its cost cell.
            Produto produto = (Produto) map.getOrDefault(StringDecoder.decryptWithFixedKey(""), null);
            int numPoint = produto != null ? produto.getCasasDecimaisPrecoCusto().intValue() : 2;
            // Rows whose product the service reports as inactive are skipped before any output, so
            // they add nothing to the count or the totals.
            if (ProdutoRN.getInstance().isProdutoInativo((String) map.get(StringDecoder.decryptWithFixedKey("")))) {
                continue;
            }
            // quebra becomes true only when imprimeQuebra opens a group with an empty code and
            // description. That row is then not written, though it is still counted and totalled
            // below.
            boolean quebra = false;

            // Group headers are written only for the supplier, hierarchy and family orderings; for
            // the others quebra stays false and every row is printed. A header is written each
            // time the code differs from the previous row's, so one header per group depends on
            // the sort above having put equal codes together.
            if (ordenacao == OrdenacaoSugestaoCompra.FORNECEDOR) {
                quebra = this.imprimeQuebra(
                        viewer, StringDecoder.decryptWithFixedKey(""),
                        map.get(StringDecoder.decryptWithFixedKey("")),
                        map.get(StringDecoder.decryptWithFixedKey("")),
                        true
                );
            } else if (ordenacao == OrdenacaoSugestaoCompra.NOME_DA_HIERARQUIA) {
                quebra = this.imprimeQuebra(
                        viewer, StringDecoder.decryptWithFixedKey(""),
                        map.get(StringDecoder.decryptWithFixedKey("")),
                        map.get(StringDecoder.decryptWithFixedKey("")),
                        true
                );
            } else if (ordenacao == OrdenacaoSugestaoCompra.FAMILIA) {
                // The family header passes false, so it shows the description without the code.
                quebra = this.imprimeQuebra(viewer, StringDecoder.decryptWithFixedKey(""),
                        map.get(StringDecoder.decryptWithFixedKey(""))
                        , map.get(StringDecoder.decryptWithFixedKey(""))
                        , false);
            }

            if (!quebra) {
                viewer.inicioLinha();

                // When the code read here is present, the cell joins two map values with no
                // separator; otherwise it prints a fixed text.
                if (imprimirFornecedor(ordenacao)) {
                    String codigo = (String) map.get(StringDecoder.decryptWithFixedKey(""));
                    if (!Util.stringNullOrEmpty(codigo)) {
                        viewer.escreveColuna(map.get(StringDecoder.decryptWithFixedKey("")) + "" + map.get(StringDecoder.decryptWithFixedKey("")));
                    } else {
                        viewer.escreveColuna(StringDecoder.decryptWithFixedKey(""));
                    }
                }
                if (imprimirGrupo(ordenacao)) {
                    // Null group or family values print as empty cells instead of the text null
                    // that StringBuilder.append would produce.
                    viewer.escreveColuna(map.get(StringDecoder.decryptWithFixedKey("")) == null ? "" : new StringBuilder().insert(0, "").append(map.get(StringDecoder.decryptWithFixedKey(""))).toString());
                }
                if (imprimirFamilia(ordenacao)) {
                    viewer.escreveColuna(map.get(StringDecoder.decryptWithFixedKey("")) == null ? "" : new StringBuilder().insert(0, "").append(map.get(StringDecoder.decryptWithFixedKey(""))).toString());
                }
                // The same null guard applies to this column.
                viewer.escreveColuna(map.get(StringDecoder.decryptWithFixedKey("")) != null ? new StringBuilder().insert(0, "").append(map.get(StringDecoder.decryptWithFixedKey(""))).toString() : "");
                // No null check is made here, so a missing value is concatenated as the text null.
                viewer.escreveColuna(map.get(StringDecoder.decryptWithFixedKey("")) + StringDecoder.decryptWithFixedKey("") + map.get(StringDecoder.decryptWithFixedKey("")));
                if (exibirVariacao) {
                    viewer.escreveColuna(new StringBuilder().insert(0, "").append(map.get(StringDecoder.decryptWithFixedKey(""))).toString());
                }
                // These six cells are always formatted to 2 decimal places, while the cost cell
                // below uses the product's own precision.
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")), 2);
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")), 2);
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")), 2);
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")), 2);
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")), 2);
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")), 2);
                // This choice must match the three-way title above: the map key read depends on
                // tipoCalculoCusto, and the value is formatted with numPoint decimals (2 when the
                // row has no product).
                viewer.escreveColuna(tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL) ?
                        (BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")) :
                        (tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL) ?
                                (BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")) :
                                (BigDecimal) map.get(StringDecoder.decryptWithFixedKey(""))
                        ),
                        numPoint);
                // These cells use the escreveColuna overload without a decimal count.
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")));
                if (exibirCustoAdicional) {
                    viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")));
                }
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")));
                viewer.escreveColuna((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")));
                viewer.fimLinha();
            }
            // The count is taken after the quebra check, so rows hidden under an empty group
            // header still count. Both totals are read from the map and summed as BigDecimal,
            // keeping exact values.
            qtdList++;
            vlr_total = vlr_total.add((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")));
            quantitySugestaoTotal = quantitySugestaoTotal.add((BigDecimal) map.get(StringDecoder.decryptWithFixedKey("")));
        }

        //Totalizador
        viewer.inicioRodape();
        // The footer has a label at position 1 and the row count at position 2, then the quantity
        // and value totals at the positions montaTamanhaColunas derived from the number of column
        // widths.
        viewer.escreveRodape(1, StringDecoder.decryptWithFixedKey(""));

        viewer.escreveRodape(2, qtdList);
        viewer.escreveRodape(posicaoTotQtdCompra, quantitySugestaoTotal);
        viewer.escreveRodape(posicaoTotVlrCompra, vlr_total);
        viewer.fimRodape();

        // fimRelatorio closes the document before getRemessa returns it as the generated file.
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Returns the column widths for the UViewer and, as a side effect, sets the two footer
     * positions from their count. Widths of zero or less are filtered out, and the positions
     * follow the kept count: with 14 kept widths the quantity total goes at 13 and the value total
     * at 14.
     */
    private int[] montaTamanhaColunas(OrdenacaoSugestaoCompra ordenacao, boolean exibirVariacao, boolean exibirCustoAdicional) {
        int[] tamanhosColunas = Arrays.stream(new int[]{
                }
        ).filter(tamanho -> {
            if (tamanho > 0) {
                return true;
            }
            return false;
        }).toArray();

        // These positions are read only when the footer is written, after all rows.
        posicaoTotQtdCompra = tamanhosColunas.length - 1;
        posicaoTotVlrCompra = tamanhosColunas.length;
        return tamanhosColunas;
    }

    /**
     * True for every ordering except FORNECEDOR, which shows the supplier in its group headers
     * instead of a column.
     */
    private boolean imprimirFornecedor(OrdenacaoSugestaoCompra ordenacao) {
        if (ordenacao != OrdenacaoSugestaoCompra.FORNECEDOR) {
            return true;
        }

        return false;
    }

    /**
     * True for every ordering except NOME_DA_HIERARQUIA, whose group headers are written by
     * imprimeQuebra instead.
     */
    private boolean imprimirGrupo(OrdenacaoSugestaoCompra ordenacao) {
        if (ordenacao != OrdenacaoSugestaoCompra.NOME_DA_HIERARQUIA) {
            return true;
        }

        return false;
    }

    /**
     * Needs both an ordering other than FAMILIA and an active FAMILIA_PRODUTO feature, so without
     * that feature the family column never appears.
     */
    private boolean imprimirFamilia(OrdenacaoSugestaoCompra ordenacao) {
        if (ordenacao != OrdenacaoSugestaoCompra.FAMILIA) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes a group header when codigo differs from the last code written, then records it in
     * codigoAnterior. A null codigo is treated as an empty code with an empty description. The
     * method returns true only when it writes a header for an empty code and description; later
     * rows in that same empty group return false. Example: codes A, A, then null give a header and
     * false, then no header and false, then the uppercase header and true.
     */
    private boolean imprimeQuebra(UViewer v, String msg, Object codigo, Object descricao, boolean parametroCodigo) {
        boolean bool = false;
        if (codigo == null) {
            codigo = "";
            descricao = "";
        }
        // Comparing string forms means codes of different types with the same text count as the
        // same group.
        if (!codigo.toString().equals(this.codigoAnterior)) {
            v.saltaLinha();
            v.inicioLinha();
            // An empty group gets a fixed prefix and the message in upper case instead of a code
            // and description.
            if (Util.stringNullOrEmpty(codigo.toString()) && Util.stringNullOrEmpty(descricao.toString())) {
                v.escreveTexto(StringDecoder.decryptWithFixedKey("") + msg.toUpperCase());
                bool = true;
            } else if (parametroCodigo) {
                // With parametroCodigo the header shows the message, a separator, the code and the
                // description; otherwise it shows the message, a separator and the description.
                v.escreveTexto(new StringBuilder().insert(0, msg).append(StringDecoder.decryptWithFixedKey("")).append(codigo).append("").append(descricao.toString()).toString());
            } else {
                v.escreveTexto(new StringBuilder().insert(0, msg).append(StringDecoder.decryptWithFixedKey("")).append(descricao.toString()).toString());
            }
            v.fimLinha();
            // Recorded after writing, so the next row with the same code skips the header.
            this.codigoAnterior = codigo.toString();
        }
        return bool;
    }
}
