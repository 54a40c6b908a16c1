package br.telnerio.commons.modulo.vendas.relatorio;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.HistoricoBaixaPedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@SuppressWarnings("unchecked")
public class CarteiraPedidosRelatorio extends AbstractRelatorio {
    private TipoRelatorio tipoRelatorio;
    private Map<Long, BigDecimal> entradaSaidaPorIdItem = new HashMap<>();

    private void buscaSaldoeQuantidadeFaturadaDaf(Map<Long, List<PedidoItem>> pedidoFaturamentoItemList) {
        //divide a lista em partições de tamanho 100
        Iterator iterator = Lists.partition(new ArrayList(pedidoFaturamentoItemList.keySet()), 100).iterator();
        while (iterator.hasNext()) {
            List<Long> idsList = (List) iterator.next();
            //cria um select para buscar o total de saídas
            USelect saidas = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            saidas.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoMovimento.SAIDA.getId()));
            saidas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, HistoricoBaixaPedido.CANCELAMENTO_PEDIDO.getId().intValue()));
            saidas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));

            //cria um select para buscar o total de entradas
            USelect entradas = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            entradas.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoMovimento.ENTRADA.getId()));
            entradas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, HistoricoBaixaPedido.CANCELAMENTO_PEDIDO.getId().intValue()));
            entradas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));

            //cria um select principal
            USelect principal = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            principal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
            principal.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            principal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Long[]) idsList.toArray(new Long[0])));
            principal.add(new ColunaSQL(entradas));
            principal.add(new ColunaSQL(saidas));

            Sql sql = new Sql(principal);
            sql.executaQuery();

            while (true) {
                if (!sql.next()) {
                    break;
                }

                if (Util.longNullOuZero(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
                    continue;
                }

                BigDecimal totalSaida = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                BigDecimal totalEntrada = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

                this.entradaSaidaPorIdItem.put(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), totalEntrada.subtract(totalSaida));
            }
            sql.close();
        }
    }

    private List<PedidoItem> buscaItensPedidos(List<Long> idsLista, Long idReferencia) {
        if (Util.listNullOrEmpty(idsLista)) {
            return null;
        }
        List<PedidoItem> pedidoItemList = new ArrayList();
        //Divide a lista de ids em grupos de 100 itens
        Iterator iterator = Lists.partition(idsLista, 100).iterator();
        while (iterator.hasNext()) {
            List<Long> idsList = (List) iterator.next();
            pedidoItemList.addAll(PedidoItemRN.getInstance().buscarListaPorIdFaturamentos(idsList, idReferencia));
        }
        return pedidoItemList;
    }

    private void escreverRodape(UViewer uViewer, FiltroStatusCarteiraPedidos filtro, boolean escreverPeso, String conteudo, Total total) {
        int posicao;
        uViewer.inicioRodape();
        if (TipoRelatorio.ANALITICO.equals(this.tipoRelatorio)) {
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(7, conteudo);
            posicao = 10;
            if (escreverPeso) {
                uViewer.escreveRodape(10, total.totalPeso, 2);
                ++posicao;
            }

            uViewer.escreveRodape(posicao++, total.totalBruto);
            uViewer.escreveRodape(posicao++, total.totalDesconto);
            uViewer.escreveRodape(posicao++, total.total);
            if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro)) {
                uViewer.escreveRodape(posicao++, total.totalAberto, 2);
            } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
                uViewer.escreveRodape(posicao++, total.totalFaturado, 2);
            } else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
                uViewer.escreveRodape(posicao++, total.totalFaturado, 2);
                uViewer.escreveRodape(posicao++, total.totalAberto, 2);
            }
        } else {
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(2, conteudo);
            if (escreverPeso) {
                uViewer.escreveRodape(3, total.totalPeso, 2);
                uViewer.escreveRodape(4, total.total);
            } else {
                uViewer.escreveRodape(3, total.total);
            }
        }
        uViewer.fimRodape();
    }

    private void escreverRodapeItens(UViewer uViewer, FiltroStatusCarteiraPedidos filtro, boolean escreverPeso, String conteudo, Total total, boolean nivelPedido, TipoEstoqueCarteiraPedidos tipoEstoque) {
        uViewer.inicioRodape();
        uViewer.inicioNivel(this.montaNiveisItensRodape(nivelPedido, filtro, tipoEstoque));
        int posicao = 1;
        uViewer.escreveRodape(posicao++, conteudo);
        if (escreverPeso) {
            uViewer.escreveRodape(posicao++, total.totalPeso, 2);
        } else {
            uViewer.escreveRodape(posicao++, "");
        }
        BigDecimal quantidadeColuna = BigDecimal.ZERO;
        BigDecimal subtotalSaldo = BigDecimal.ZERO;
        if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro)) {
            quantidadeColuna = total.quantidadeSaldo;
            subtotalSaldo = total.totalAberto;
        } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
            quantidadeColuna = total.quantidadePedida;
            subtotalSaldo = total.totalFaturado;
        }
        if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro) || FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
            uViewer.escreveRodape(posicao++, total.quantidadePedida);
            uViewer.escreveRodape(posicao++, quantidadeColuna);
            if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
                uViewer.escreveRodape(posicao++, "");
            }

            uViewer.escreveRodape(posicao++, total.totalBruto, 2);
            uViewer.escreveRodape(posicao++, total.totalDesconto, 2);
            uViewer.escreveRodape(posicao++, total.total, 2);
            uViewer.escreveRodape(posicao++, subtotalSaldo, 2);
        } else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
            uViewer.escreveRodape(posicao++, total.quantidadePedida);
            uViewer.escreveRodape(posicao++, total.quantidadeFaturamento);
            uViewer.escreveRodape(posicao++, total.quantidadeSaldo);
            if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
                uViewer.escreveRodape(posicao++, "");
            }

            uViewer.escreveRodape(posicao++, total.totalBruto, 2);
            uViewer.escreveRodape(posicao++, total.totalDesconto, 2);
            uViewer.escreveRodape(posicao++, total.total, 2);
            uViewer.escreveRodape(posicao++, total.totalFaturado, 2);
            uViewer.escreveRodape(posicao++, total.totalAberto, 2);
        } else {
            if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
                uViewer.escreveRodape(posicao++, "");
            }

            uViewer.escreveRodape(posicao++, total.totalBruto, 2);
            uViewer.escreveRodape(posicao++, total.totalDesconto, 2);
            uViewer.escreveRodape(posicao++, total.total, 2);
        }

        uViewer.fimNivel();
        uViewer.fimRodape();
    }

}
