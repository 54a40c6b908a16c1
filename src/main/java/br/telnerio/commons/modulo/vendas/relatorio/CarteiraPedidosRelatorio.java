package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.OrdenacaoCarteiraPedidos;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Report on the order portfolio. getRelatorio stores its filters in fields and then picks one of
 * two print paths based on the grouping.
 */
public class CarteiraPedidosRelatorio extends AbstractRelatorio {
    private static final String SEM_AGRUPAMENTO = "SEM_AGRUPAMENTO";
    private boolean somenteFilialLogada = false;
    // Tipo do relatório escolhido no parâmetro.
    private TipoRelatorio tipoRelatorio;
    private Set<Integer> variacoes = null;
    private Map<Integer, List<GradeValor>> linhas = null;
    private Map<Integer, List<GradeValor>> colunas = null;
    // Id do produto no filtro (null = todos).
    private Long idProdutoFiltro;
    // Variações por produto (id produto -> variações).
    private Map<Long, List<Variacao>> mapVariacoesPorProduto;

    // Quantidades de entrada/saída por id de item.
    private Map<Long, BigDecimal> entradaSaidaPorIdItem = new HashMap<Long, BigDecimal>();

    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, LocalDate dataPedidoInicial, LocalDate dataPedidoFinal, LocalDate dataEntregaInicial, LocalDate dataEntregaFinal, Entidade cliente, Entidade representante, Entidade fornecedor, Produto produto, Long idMarca, Long idFamilia, Long idColecao, FiltroStatusCarteiraPedidos filtroStatus, AgrupamentoCarteiraPedidos agrupamento, boolean mostrarDetalhe, Long idGrupo, OrdenacaoCarteiraPedidos ordenacao, Long idCategoria, TipoRelatorio tipoRelatorio, boolean exibirValores, boolean exibirSaldo, boolean exibirTotais, boolean exibirDetalhes, List<GradeValor> linhasFiltro, List<GradeValor> colunasFiltro, TipoImpressaoCarteiraPedidos tipoImpressao, boolean exibirEstoque, TipoEstoqueCarteiraPedidos tipoEstoque)
            throws UnicoMensagemUsuarioException {
        // True only when exactly one branch is given and it is the session's branch. Throws if
        // filiais is null, and throws on an empty list when the first element is read.
        this.somenteFilialLogada = filiais.size() == 1 && filiais.get(0).getId().equals(sessao.getIdFilial());

        this.tipoRelatorio = tipoRelatorio;
        // A synthetic report never shows details, whatever the caller passed. This override must
        // stay ahead of the call to imprimirRelatorio, which receives exibirDetalhes.
        if (TipoRelatorio.SINTETICO.equals(tipoRelatorio)) {
            exibirDetalhes = false;
        }

        // With no product, the field keeps the value from a previous call on this same instance,
        // because it is never reset to null here.
        if (produto != null)
            this.idProdutoFiltro = produto.getId();

        // The variations must be loaded before either print path runs.
        carregaVariacoes(linhasFiltro, colunasFiltro);

        // Agrupamentos por produto, marca ou família têm impressão própria.
        if (agrupamento != null && agrupamento.in(AgrupamentoCarteiraPedidos.PRODUTO,
                AgrupamentoCarteiraPedidos.PRODUTOPRECO, AgrupamentoCarteiraPedidos.MARCA,
                AgrupamentoCarteiraPedidos.FAMILIA)) {
            // This path does not receive mostrarDetalhe, exibirValores, exibirSaldo or
            // exibirDetalhes, so those flags have no effect for these groupings.
            return imprimirRelatorioAgrupadoPorProduto(filiais, dataPedidoInicial, dataPedidoFinal,
                    dataEntregaInicial, dataEntregaFinal, cliente, representante, fornecedor, saida, produto,
                    idMarca, idFamilia, idColecao, filtroStatus, idGrupo, ordenacao, idCategoria, agrupamento,
                    exibirTotais, tipoImpressao, exibirEstoque, tipoEstoque, sessao);
        }
        // Used when there is no grouping, or when the grouping is one not listed above.
        return imprimirRelatorio(sessao, saida, filiais, dataPedidoInicial, dataPedidoFinal, dataEntregaInicial,
                dataEntregaFinal, cliente, representante, fornecedor, produto, idMarca, idFamilia, idColecao,
                filtroStatus, agrupamento, mostrarDetalhe, idGrupo, ordenacao, idCategoria, exibirValores,
                exibirSaldo, exibirTotais, exibirDetalhes, tipoImpressao, exibirEstoque, tipoEstoque);
    }

}
