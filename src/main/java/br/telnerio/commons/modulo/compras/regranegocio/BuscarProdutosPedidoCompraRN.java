/*
 * Produces ProdutoSugestao rows for a purchase order. ProdutoRN supplies the product list, and
 * both public entry points funnel into montaSugestoes. For every product and branch pair,
 * montaSugestoes pairs a consumption total from a native SQL query with the balance from
 * SaldoEstoqueRN. The time window is measured back from the current date of DataHoraFactory, and
 * nothing is kept between calls.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.compras.ProdutoSugestao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Sugestão de compra dos produtos de um fornecedor ou de um grupo: a média mensal consumida nos últimos meses
 * (pelas vendas ou por todas as saídas do estoque) menos o saldo atual de cada filial.
 */
public class BuscarProdutosPedidoCompraRN extends AbstractRegraNegocioSimplificada {

    public static BuscarProdutosPedidoCompraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BuscarProdutosPedidoCompraRN.class);
    }

    // o terceiro argumento das buscas de sugestão é "incluir inativos" (ProdutoDAO)
    public List<ProdutoSugestao> buscarPorFornecedor(Sessao sessao, Long idFornecedor, Boolean apenasComQuantidade, int quantidadeMeses,
            Boolean aPartirDeVendas, boolean mostrarInativos) {
        List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorFornecedorSugestaoCompra(idFornecedor, null, mostrarInativos);
        // Supplier suggestions always use only the session branch. Null Boolean flags count as
        // false through Boolean.TRUE.equals.
        return montaSugestoes(produtos, Collections.singletonList(sessao.getFilial()), Boolean.TRUE.equals(apenasComQuantidade),
                quantidadeMeses, Boolean.TRUE.equals(aPartirDeVendas));
    }

    public List<ProdutoSugestao> buscarPorGrupo(Sessao sessao, Long idGrupo, Boolean apenasComQuantidade, int quantidadeMeses,
            boolean mostrarInativos, List<Filial> filiais) {
        List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorGrupoSugestaoCompra(idGrupo, null, mostrarInativos);
        // A null or empty branch list falls back to the session branch, so at least one branch is
        // always processed.
        List<Filial> filiaisSugestao = filiais == null || filiais.isEmpty() ? Collections.singletonList(sessao.getFilial()) : filiais;
        // Group suggestions always measure consumption by sales and never by all stock exits.
        return montaSugestoes(produtos, filiaisSugestao, Boolean.TRUE.equals(apenasComQuantidade), quantidadeMeses, true);
    }

    private List<ProdutoSugestao> montaSugestoes(List<Produto> produtos, List<Filial> filiais, boolean apenasComQuantidade,
            int quantidadeMeses, boolean aPartirDeVendas) {
        List<ProdutoSugestao> sugestoes = new ArrayList<>();
        // A null product list returns an empty list. An empty branch list would also give no rows,
        // since the inner loop never runs.
        if (produtos == null) {
            return sugestoes;
        }
        // Clamps the period to at least one month, so 0 or negative values act like 1 and the
        // division below never divides by zero.
        int meses = Math.max(quantidadeMeses, 1);
        // The window starts the clamped number of months before today, and that date is shared by
        // every query in this call.
        LocalDate dataInicial = DataHoraFactory.getData().minusMonths(meses);
        for (Produto produto : produtos) {
            for (Filial filial : filiais) {
                // One query runs for each product and branch pair, so 50 products over 4 branches
                // cost 200 consumption queries and 200 balance lookups.
                BigDecimal consumo = aPartirDeVendas ? buscarQuantidadeVendida(produto.getId(), filial.getId(), dataInicial)
                        : buscarQuantidadeSaidas(produto.getId(), filial.getId(), dataInicial);
                BigDecimal saldo = SaldoEstoqueRN.getInstance().getQuantidade(Collections.singletonList(filial), produto.getId());
                // The average is kept to 4 decimal places with HALF_UP, so 10 units over 3 months
                // gives 3.3333.
                BigDecimal mediaMensal = consumo.divide(BigDecimal.valueOf(meses), 4, RoundingMode.HALF_UP);
                // The suggestion is the average minus the balance, floored at zero and then
                // rounded up to a whole unit. For example, 3.3333 minus a balance of 1 is 2.3333,
                // which gives 3, while a balance of 5 gives 0. A null balance counts as zero.
                BigDecimal sugestao = mediaMensal.subtract(saldo == null ? BigDecimal.ZERO : saldo).max(BigDecimal.ZERO)
                        .setScale(0, RoundingMode.UP);
                // Zero suggestions are dropped only when requested; otherwise they appear with a
                // value of 0.
                if (apenasComQuantidade && sugestao.signum() <= 0) {
                    continue;
                }
                ProdutoSugestao produtoSugestao = new ProdutoSugestao();
                produtoSugestao.setProduto(produto);
                produtoSugestao.setObjProduto(produto);
                produtoSugestao.setDescricao(produto.getNome());
                produtoSugestao.setIdFilial(filial.getId());
                produtoSugestao.setCodigoFilial(filial.getCodigo());
                produtoSugestao.setSugestaosistema(sugestao);
                // The editable value starts equal to the system suggestion, and the row starts
                // unselected.
                produtoSugestao.setEditarsugestao(sugestao);
                produtoSugestao.setSelecao(false);
                sugestoes.add(produtoSugestao);
            }
        }
        return sugestoes;
    }

    /** Quantidade vendida do produto na filial desde a data. */
    private BigDecimal buscarQuantidadeVendida(Long idProduto, Long idFilial, LocalDate dataInicial) {
        // The native query takes positional values in the order product, branch, start date, and
        // the raw result is normalized by valor.
        return valor(SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idProduto, idFilial, dataInicial));
    }

    /** Quantidade de todas as saídas de estoque do produto na filial desde a data. */
    private BigDecimal buscarQuantidadeSaidas(Long idProduto, Long idFilial, LocalDate dataInicial) {
        // Same positional order as the sales query. Only the SQL text differs, counting all stock
        // exits instead of sales.
        return valor(SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idProduto, idFilial, dataInicial));
    }

    /**
     * Normalizes the query result. A BigDecimal is returned as it is, any other Number is
     * converted through its string form, and null or a non-number becomes zero, so a period with
     * no rows gives zero consumption.
     */
    private static BigDecimal valor(Object valor) {
        if (valor instanceof BigDecimal) {
            return (BigDecimal) valor;
        }
        return valor instanceof Number ? new BigDecimal(valor.toString()) : BigDecimal.ZERO;
    }
}
