/*
 * Reads and deletes the write-off movements (baixas) of purchase-order items. Callers can list
 * movements for one item, sum quantities across several items, parse per-size quantities from a
 * text column into nested maps, or delete by invoice item. The aggregate and parsing methods build
 * a USelect, run it through Sql and close it before returning.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class PedidoCompraItemBaixaCommonDAO extends AbstractDAO<PedidoCompraItemBaixa> {
    public List<PedidoCompraItemBaixa> buscaMovimentacoesPorItemPedido(TipoMovimento tipoMovimento, Long idItemPedido) {
        List<Condicao> condicoes = new ArrayList<>();

        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemPedido));

        // A null tipoMovimento drops the type filter, so movements of every type for the item are
        // returned.
        if (tipoMovimento != null)
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()));

        // The conditions are collected in a list because their count varies, then converted to an
        // array for buscarLista.
        return this.buscarLista(Util.lista2Array(Condicao.class, condicoes));
    }

    /**
     * tipoMovimento must be non-null here, since getId is called on it directly.
     */
    public BigDecimal buscaQuantidadePorItemPedido(TipoMovimento tipoMovimento, List<Long> idsItemPedido) {
        USelect consulta = new USelect(getTabela());

        consulta.add(new ColunaSQL(Funcao.SUM, "", ""));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsItemPedido.toArray(new Long[idsItemPedido.size()])));

        Sql sql = new Sql(consulta);
        sql.executaQuery();
        // A SUM with no grouping yields one row, so a single next() positions the cursor on it.
        sql.next();

        BigDecimal quantidade = sql.getBigDecimal("");

        sql.close();
        return quantidade;
    }

    /**
     * Builds a map from item id to a map of size id to quantity, filled from a text column on each
     * row.
     */
    public Map<Long, Map<Integer, BigDecimal>> buscarVariacoesPorItemPedido(TipoMovimento tipoMovimento, List<Long> idsItemPedido) {

        Map<Long, Map<Integer, BigDecimal>> mapaBaixaVariacao = new HashMap<>();

        USelect consulta = new USelect(getTabela());

        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsItemPedido.toArray(new Long[0])));

        Sql sql = new Sql(consulta);
        sql.executaQuery();

        while (sql.next()) {
            // Rows whose text column is null or empty are skipped and add no entry for their item.
            if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
                // computeIfAbsent runs the parsing only for the first row seen for each item id;
                // later rows with the same id are not parsed.
                mapaBaixaVariacao.computeIfAbsent(sql.getLong(XorStringDecoderB.decode("")), chave -> {
                    Map<Integer, BigDecimal> variacaoes = new HashMap<>();

                    Arrays.asList(sql.getString(XorStringDecoderB.decode("")).split("")).forEach(item -> {
                        // Only pieces that split into exactly two parts are used: the first
                        // becomes an Integer size id and the second a BigDecimal quantity. Other
                        // pieces are ignored, and non-numeric parts throw NumberFormatException.
                        String[] pegaVariacaoETamanho = item.split(XorStringDecoderB.decode(""));
                        if (pegaVariacaoETamanho.length == 2) {
                            Integer idTamamho = Integer.valueOf(pegaVariacaoETamanho[0]);
                            BigDecimal qtdItem = new BigDecimal(pegaVariacaoETamanho[1]);
                            // merge adds quantities for a repeated size id. For example, pieces
                            // giving (3, 2) and (3, 5) leave 3 mapped to 7.
                            variacaoes.merge(idTamamho, qtdItem, BigDecimal::add);
                        }
                    });

                    return variacaoes;
                });
            }
        }

        sql.close();

        return mapaBaixaVariacao;
    }

    /**
     * Deletes by a single equality on the invoice item id, within the given session.
     */
    public void excluiBaixaPorIdNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem) {
        excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }
}
