package br.telnerio.commons.modulo.vendas.relatorio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CarteiraPedidosRelatorio extends AbstractRelatorio {

    // Column widths of the report header, depending on report type and selected options
    private int[] criaArrayHeaderRelatorio(TipoRelatorio tipoRel, final FiltroStatusCarteiraPedidos status, final boolean agrupamento, final boolean detalharItens) {
        if (TipoRelatorio.SINTETICO.equals(tipoRel)) {
            if (agrupamento) {
                return new int[] {30, 30, 30, 30};
            }
            return new int[] {30, 30, 30};
        }
        final List<Integer> headers = new ArrayList<>();
        Collections.addAll(headers, new Integer[] {});
        if (agrupamento) {
            headers.add(8, 15);
        }
        if (status.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
            headers.add(14);
        } else if (FiltroStatusCarteiraPedidos.TODOS.equals(status)) {
            headers.add(14);
            headers.add(14);
        }
        if (detalharItens) {
            headers.add(10);
            headers.add(10);
            headers.add(13);
            headers.add(12);
        }
        if (agrupamento) {
            headers.set(8, 20);
            headers.set(9, 15);
        }
        return headers.stream().mapToInt(Integer::intValue).toArray();
    }

    private void escreveParametros(final List<Filial> filiais, final LocalDate dataEmissaoInicio, final LocalDate dataEmissaoFim, final LocalDate dataEntregaInicio, final LocalDate dataEntregaFim,
                                   final Entidade cliente, final Entidade recebedor, final Entidade vendedor, final Produto produtoAgregado, final Long tipoPedidoId, final Long rotaId,
                                   final FiltroStatusCarteiraPedidos status, final Long formaPagamento, final Long grupoProdutoId, final Long pedidoId, final UViewer viewer, final TipoEstoqueCarteiraPedidos tipoEstoque) {
        this.imprimirTextoFiliais(viewer, filiais);
        final String periodoEmissao = this.getDataPeriodo(dataEmissaoInicio, dataEmissaoFim);
        if (!Util.stringNullOrEmpty(periodoEmissao)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + periodoEmissao);
        }
        final String periodoEntrega = this.getDataPeriodo(dataEntregaInicio, dataEntregaFim);
        if (!Util.stringNullOrEmpty(periodoEntrega)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + periodoEntrega);
        }
        if (recebedor != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + recebedor.getCodigo() + XorStringDecoderB.decode("") + recebedor.getNome());
        }
        if (cliente != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + cliente.getCodigo() + XorStringDecoderB.decode("") + cliente.getNome());
        }
        if (vendedor != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
        }
        if (!Util.longNullOuZero(grupoProdutoId)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + HierarquiaGrupoProdutoRN.getInstance().getNomeGrupoSubGrupo(grupoProdutoId));
        }
        if (produtoAgregado != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + produtoAgregado.getCodigo() + XorStringDecoderB.decode("") + produtoAgregado.getNome());
        }
        if (rotaId != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + RotaRN.getInstance().buscarPorId(rotaId).getDescricao());
        }
        if (tipoPedidoId != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + TipoPedidoRN.getInstance().buscarPorId(tipoPedidoId).getDescricao());
        }
        if (!Util.longNullOuZero(formaPagamento)) {
            final CondicaoPagamento formaPagamentoPojo = CondicaoPagamentoCommonRN.getInstance().buscarPorId(formaPagamento);
            if (formaPagamentoPojo != null) {
                viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + formaPagamentoPojo.getDescricao());
            }
        }
        if (!Util.longNullOuZero(pedidoId)) {
            final Pedido pedidoPojo = PedidoRN.getInstance().buscarPorId(pedidoId);
            if (pedidoPojo != null) {
                viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + pedidoPojo.getCodigo().toString());
            }
        }
        viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + status.getDescricao());

        if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + tipoEstoque.getDescricao());
        }

        viewer.escreveTextoSemFundo("");
    }

    private void imprimeAgrupamento(final UViewer viewer, final String titulo, final Map<String, List<RPedidoCarteiraPedidosRelatorio>> mapAgrupamento,
                                    final FiltroStatusCarteiraPedidos status, final AgrupamentoCarteiraPedidos agrupamento, final Total totalGeral, final boolean agrupaItensDoPedido, final boolean resumirItem,
                                    final boolean detalharItem, final boolean imprimirEstoque, final boolean semEstoque, final boolean imprimirPorUnidadeMedida, final TipoEstoqueCarteiraPedidos tipoEstoque) {
        for (final Map.Entry<String, List<RPedidoCarteiraPedidosRelatorio>> entry : mapAgrupamento.entrySet()) {
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(titulo + XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(entry.getKey()) ? XorStringDecoderB.decode("") : entry.getKey()));
            viewer.fimLinha();
            final Total totalAgrupamento = new Total();
            for (final RPedidoCarteiraPedidosRelatorio pedido : entry.getValue()) {

                this.imprimePedido(viewer, pedido, status, agrupamento, agrupaItensDoPedido, resumirItem, detalharItem, imprimirEstoque, semEstoque, imprimirPorUnidadeMedida, tipoEstoque);

                final BigDecimal totalQtdeFaturado = pedido.itens.stream().map(i -> i.quantidadeFaturado).reduce(BigDecimal.ZERO, BigDecimal::add);
                final BigDecimal totalQtdePedida = pedido.itens.stream().map(i -> i.quantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
                final BigDecimal totalQtdeAberta = pedido.itens.stream().map(i -> i.quantidadeAberto).reduce(BigDecimal.ZERO, BigDecimal::add);

                totalAgrupamento.somarTotais(pedido.valorBruto, pedido.desconto, pedido.valor,
                        pedido.valorAberto, pedido.valorFaturado, pedido.pesoBruto,
                        totalQtdePedida, totalQtdeFaturado, totalQtdeAberta);
            }
            if (entry.getValue().size() > 1) {
                if (agrupaItensDoPedido) {
                    this.escreverRodapeItens(viewer, status, detalharItem, XorStringDecoderB.decode("") + titulo, totalAgrupamento, resumirItem, tipoEstoque);
                } else {
                    this.escreverRodape(viewer, status, detalharItem, XorStringDecoderB.decode("") + titulo, totalAgrupamento);
                }
            }
            totalGeral.add(totalAgrupamento);
        }
    }
}
