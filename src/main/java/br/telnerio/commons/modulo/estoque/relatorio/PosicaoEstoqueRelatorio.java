/*
 * Runs the valued-inventory query either once for all branches together or once per branch, and
 * keeps only the rows that pass the balance-sign and variation-grid filters. The kept rows are
 * sorted by group key, branch code and product ordering text. They are then written to a UViewer
 * as header texts, a title block, one line per row, a subtotal at each group change and a grand
 * total. The totals are summed while writing, so they cover exactly the printed rows.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoValorizado;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Posicao de estoque na data: o saldo de cada produto (por filial, e por local de estoque quando pedido) com o custo
 * unitario e total pelo tipo de calculo de custo escolhido, a partir do inventario valorizado de cada filial, filtrado
 * por grupo, familia, fornecedor, produto, lista de produtos, locais de estoque, tipos de produto e sinal do saldo, e
 * agrupado por familia, fornecedor ou grupo com os totais de cada grupo e o total geral.
 */
public class PosicaoEstoqueRelatorio extends AbstractRelatorio {

    /**
     * Requires at least one branch, and puts the session's branch into every filter. When produto
     * or fornecedor is null, the filter gets null instead of an id. The report is closed before
     * its Remessa is returned.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, LocalDate dataSaldo,
            List<Long> idsLocaisEstoque, Long idHierarquia, Entidade fornecedor, Produto produto, Long idFamilia,
            String descricaoFamilia, boolean imprimirEstoqueTotal, boolean saldoPorLocalEstoque, boolean apenasSaldoPositivo,
            boolean apenasSaldoNegativo, boolean apenasSaldoZero, int campoImpressao, int tipoCalculoCusto,
            boolean incluirProdutoInativo, String descricaoCalculoCusto, List<GradeValor> linhasGrade,
            List<GradeValor> colunasGrade, TipoAgrupamentoPosicaoEstoque agrupamento, boolean imprimirDadosExpedicao,
            boolean imprimirInformacoesVenda, boolean exibirVariacao, boolean exibirNumeroSerie, List<TipoProduto> tiposProduto,
            Long idListaProduto) throws UnicoMensagemUsuarioException {
        // With no branches there is nothing to query, so the method throws a user-facing exception
        // before any output starts.
        if (Util.listNullOrEmpty(filiais)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A missing date means today; the same value feeds every filter and the printed header.
        LocalDate data = dataSaldo != null ? dataSaldo : LocalDate.now();
        // The sign flags combine with OR. For example, with positive and zero both set, rows with
        // a balance of zero or more stay and only negative ones are dropped. With no flag set,
        // nothing is dropped here.
        boolean filtrarSaldo = apenasSaldoPositivo || apenasSaldoNegativo || apenasSaldoZero;

        List<Linha> linhas = new ArrayList<>();
        List<Filial> consultas = imprimirEstoqueTotal ? filiais : null;
        // Total stock means a single query over all branches, wrapped as a one-element outer list.
        // Otherwise porFilial yields one list per branch, so each branch gets its own query.
        for (List<Filial> grupoFiliais : consultas != null ? Collections.singletonList(consultas) : porFilial(filiais)) {
            FiltroInventarioValorizado filtro = new FiltroInventarioValorizado(sessao.getFilial(), grupoFiliais, data, 0,
                    tipoCalculoCusto, produto != null ? Collections.singletonList(produto.getId()) : null, incluirProdutoInativo, false,
                    tiposProduto, true, false, exibirVariacao);
            // The setter is called only when a per-location balance is requested or location ids
            // were given.
            if (saldoPorLocalEstoque || !Util.listNullOrEmpty(idsLocaisEstoque)) {
                filtro.setIdsLocalEstoque(idsLocaisEstoque);
            }
            filtro.setIdListaProdutos(idListaProduto);
            filtro.setIdFornecedor(fornecedor != null ? fornecedor.getId() : null).setIdGrupoProduto(idHierarquia)
                    .setIdFamilia(idFamilia);
            // The branch column shows a code only when the query covered exactly one branch; it is
            // blank for a combined query over several branches.
            String filial = grupoFiliais.size() == 1 ? grupoFiliais.get(0).getCodigo() : "";
            for (InventarioValorizado i : InventarioValorizadoRN.getInstance().buscaListaDados(filtro)) {
                // A null quantity counts as zero, so under sign filtering it passes only when
                // apenasSaldoZero is set.
                BigDecimal qtd = i.getQuantidade() == null ? BigDecimal.ZERO : i.getQuantidade();
                if (filtrarSaldo && !((apenasSaldoPositivo && qtd.signum() > 0) || (apenasSaldoNegativo && qtd.signum() < 0)
                        || (apenasSaldoZero && qtd.signum() == 0))) {
                    continue;
                }
                // codigo da variacao = (linha - 1) * 100 + coluna: so as linhas e colunas escolhidas no filtro da grade
                if (exibirVariacao && i.getVariacao() > 0
                        && !(naGrade(i, TipoVariacao.TIPO_LINHA, i.getVariacao() / 100 + 1, linhasGrade)
                                && naGrade(i, TipoVariacao.TIPO_COLUNA, i.getVariacao() % 100, colunasGrade))) {
                    // Example: variation 203 gives line ordinal 203/100+1 = 3 and column ordinal
                    // 203%100 = 3. The row is dropped unless both ordinals match a selected grid
                    // value; an empty selection lets its dimension through.
                    continue;
                }
                linhas.add(new Linha(filial, i, grupo(i.getProdutoValorizado(), agrupamento)));
            }
        }
        // Sorting by group key first keeps each group's rows together, which the break test in the
        // writing loop depends on. With no grouping every key is empty, so rows fall into branch
        // order and then product order.
        linhas.sort(Comparator.comparing((Linha l) -> l.grupo).thenComparing(l -> l.filial)
                .thenComparing(l -> ordenacao(l.inventario.getProdutoValorizado())));

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
        viewer.inicioRelatorio();
        viewer.escreveTexto(XorStringDecoderB.decode("") + data);
        if (descricaoCalculoCusto != null) {
            viewer.escreveTexto(XorStringDecoderB.decode("") + descricaoCalculoCusto);
        }
        if (descricaoFamilia != null && idFamilia != null) {
            viewer.escreveTexto(XorStringDecoderB.decode("") + descricaoFamilia);
        }
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        // The optional title columns sit at the same positions as the optional data columns
        // written for each row. Adding one without the other shifts every later column.
        if (exibirVariacao) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        if (saldoPorLocalEstoque) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.fimTitulo();

        String grupoAtual = null;
        BigDecimal qtdGrupo = BigDecimal.ZERO;
        BigDecimal custoGrupo = BigDecimal.ZERO;
        BigDecimal qtdGeral = BigDecimal.ZERO;
        BigDecimal custoGeral = BigDecimal.ZERO;
        // With NENHUM or a null grouping there are no group headings or subtotals, only the grand
        // total.
        boolean agrupar = agrupamento != null && !TipoAgrupamentoPosicaoEstoque.NENHUM.equals(agrupamento);
        for (Linha linha : linhas) {
            // grupoAtual starts null, so the first row opens a group without printing a subtotal.
            // Each later key change writes the previous group's subtotal, resets its counters and
            // prints the new heading.
            if (agrupar && !linha.grupo.equals(grupoAtual)) {
                if (grupoAtual != null) {
                    escreveTotal(viewer, grupoAtual, qtdGrupo, custoGrupo);
                }
                grupoAtual = linha.grupo;
                qtdGrupo = BigDecimal.ZERO;
                custoGrupo = BigDecimal.ZERO;
                viewer.escreveTexto(grupoAtual);
            }
            InventarioValorizado i = linha.inventario;
            ProdutoValorizado p = i.getProdutoValorizado();
            BigDecimal qtd = i.getQuantidade() == null ? BigDecimal.ZERO : i.getQuantidade();
            BigDecimal custoTotal = i.getCustoTotal() == null ? BigDecimal.ZERO : i.getCustoTotal();
            viewer.inicioLinha();
            viewer.escreveColuna(linha.filial);
            viewer.escreveColuna(p != null ? p.getCodigo() : "");
            viewer.escreveColuna(p != null ? p.getNomeProduto() : "");
            viewer.escreveColuna(p != null ? p.getUnidade() : "");
            if (exibirVariacao) {
                viewer.escreveColuna(i.getVariacao());
            }
            if (saldoPorLocalEstoque) {
                viewer.escreveColuna(i.getIdLocalEstoque() == null ? "" : String.valueOf(i.getIdLocalEstoque()));
            }
            // Without a product, the quantity uses 3 decimal places and the unit cost 2; the total
            // cost always uses 2.
            viewer.escreveColuna(qtd, p != null ? p.getCasasDecimaisUnidadeMedida() : 3);
            viewer.escreveColuna(i.getCustoUnitario() == null ? BigDecimal.ZERO : i.getCustoUnitario(),
                    p != null ? p.getCasasDecimaisPrecoCusto() : 2);
            viewer.escreveColuna(custoTotal, 2);
            viewer.fimLinha();
            qtdGrupo = qtdGrupo.add(qtd);
            custoGrupo = custoGrupo.add(custoTotal);
            qtdGeral = qtdGeral.add(qtd);
            custoGeral = custoGeral.add(custoTotal);
        }
        // The loop writes a subtotal only when the key changes, so the last group's subtotal has
        // to be written here.
        if (agrupar && grupoAtual != null) {
            escreveTotal(viewer, grupoAtual, qtdGrupo, custoGrupo);
        }
        // The grand total is always written, showing zero when no row was kept.
        escreveTotal(viewer, XorStringDecoderB.decode(""), qtdGeral, custoGeral);
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Quantity drops trailing zeros and prints without an exponent: 10.000 strips to 1E+1 and
     * prints as 10. Cost is rounded half-even to 2 places, so 3.145 prints as 3.14 and 3.155 as
     * 3.16.
     */
    private static void escreveTotal(UViewer viewer, String descricao, BigDecimal quantidade, BigDecimal custo) {
        viewer.escreveTexto(descricao + XorStringDecoderB.decode("") + quantidade.stripTrailingZeros().toPlainString()
                + XorStringDecoderB.decode("") + custo.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString());
    }

    /**
     * An empty or null selection accepts any variation. Otherwise the product's Variacao of this
     * type and ordinal is looked up on every call, and the check passes only if it exists and its
     * grade value id equals one selected GradeValor id.
     */
    private static boolean naGrade(InventarioValorizado i, TipoVariacao tipo, int ordem, List<GradeValor> valores) {
        if (Util.listNullOrEmpty(valores)) {
            return true;
        }
        Variacao variacao = VariacaoCommonRN.getInstance()
                .buscarObjectoPorIdProdutoTipoOrdem(i.getProdutoValorizado().getId(), tipo, ordem);
        return variacao != null && valores.stream().anyMatch(v -> v.getId().equals(variacao.getIdGradeValor()));
    }

    /**
     * Wraps each branch in its own one-element list, so the query loop treats single branches and
     * the combined list the same way.
     */
    private static List<List<Filial>> porFilial(List<Filial> filiais) {
        List<List<Filial>> lista = new ArrayList<>();
        for (Filial filial : filiais) {
            lista.add(Collections.singletonList(filial));
        }
        return lista;
    }

    /**
     * A null product, a null grouping, NENHUM or a null name all give an empty key, so every row
     * has a non-null group to compare.
     */
    private static String grupo(ProdutoValorizado p, TipoAgrupamentoPosicaoEstoque agrupamento) {
        if (p == null || agrupamento == null) {
            return "";
        }
        String grupo;
        switch (agrupamento) {
            case FAMILIA:
                grupo = p.getNomeFamilia();
                break;
            case FORNECEDOR:
                grupo = p.getNomeFornecedor();
                break;
            case GRUPO:
                grupo = p.getNomeHierarquia();
                break;
            default:
                grupo = "";
        }
        return grupo == null ? "" : grupo;
    }

    /**
     * Prefers the ordering description, then the product name, then an empty string, because
     * Comparator.comparing throws NullPointerException on a null key.
     */
    private static String ordenacao(ProdutoValorizado p) {
        if (p == null) {
            return "";
        }
        String ordem = p.getDescricaoOrdenacao() != null ? p.getDescricaoOrdenacao() : p.getNomeProduto();
        return ordem == null ? "" : ordem;
    }

    /**
     * A null branch or group becomes an empty string, so both the sort and the equals-based group
     * break always compare non-null values.
     */
    private static final class Linha {
        private final String filial;
        private final InventarioValorizado inventario;
        private final String grupo;

        private Linha(String filial, InventarioValorizado inventario, String grupo) {
            this.filial = filial == null ? "" : filial;
            this.inventario = inventario;
            this.grupo = grupo == null ? "" : grupo;
        }
    }
}
