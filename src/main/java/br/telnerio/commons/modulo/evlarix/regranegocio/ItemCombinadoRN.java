/*
 * Reads and writes the combination entries (product, name, quantity and two flags) tied to one
 * account item or to a whole account. Each method runs a single native statement or query through
 * SqlNativo, with UUID hashes bound as strings. A null hash or list makes a method do nothing, or
 * return zero or an empty list, without touching the database. buscarPorHashConta reads the same
 * fields that gravarLista writes, apart from the id, so a list read from one account can be
 * written again elsewhere.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.UUID;

import unnamed.XorStringDecoderB;
import evlarix.pojo.ContaClienteItemCombinacao;
import java.util.ArrayList;
import java.util.List;

/**
 * Combinacoes (meio a meio, pizzas) ligadas aos itens da conta do cliente.
 */
public class ItemCombinadoRN extends AbstractRegraNegocioSimplificada {

    public static ItemCombinadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ItemCombinadoRN.class);
    }

    /** Apaga as combinacoes feitas com o item da conta (identificado pelo hash). */
    public void excluirCombinacoesDoItem(UUID hashItem, Sessao sessao) {
        if (hashItem != null) {
            // The same hash string is bound to both parameters of the command.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), hashItem.toString(), hashItem.toString());
        }
    }


    /** Quantas combinacoes o item tem; zero quando ele nao esta combinado (os chamadores comparam com > 0). */
    public Long buscarQuantidadeCombinada(UUID hashItem) {
        if (hashItem == null) {
            return 0L;
        }
        // A null or non-numeric result, for example when the query finds no row, counts as zero; a
        // Number of any type is widened to long.
        Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), hashItem.toString());
        return valor instanceof Number ? ((Number) valor).longValue() : 0L;
    }


    /** Combinacoes dos itens da conta, para enviar a conta a outro terminal. */
    public List<ContaClienteItemCombinacao> buscarPorHashConta(UUID hashConta) {
        List<ContaClienteItemCombinacao> lista = new ArrayList<>();
        if (hashConta == null) {
            return lista;
        }
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        try {
            sql.setObject(1, hashConta.toString());
            sql.executaQuery();
            // Columns are read by position, 1 to 8. The two flag columns become true only when
            // they hold exactly 1, so any other value gives false.
            while (sql.next()) {
                ContaClienteItemCombinacao c = new ContaClienteItemCombinacao();
                c.setId(sql.getLong(1));
                c.setIdItem(sql.getLong(2));
                c.setIdProduto(sql.getLong(3));
                c.setCodigoProduto(sql.getString(4));
                c.setNome(sql.getString(5));
                c.setQtd(sql.getInt(6));
                c.setNaoContarNaFracao(sql.getInt(7) == 1);
                c.setDemonstracao(sql.getInt(8) == 1);
                lista.add(c);
            }
        } finally {
            // Closed in finally so the statement is released even when a read or a setter fails.
            sql.close();
        }
        return lista;
    }

    public void excluirPorHashConta(UUID hashConta, Sessao sessao) {
        if (hashConta != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), hashConta.toString());
        }
    }

    /** Grava as combinacoes recebidas (operacao 0 = inclusao, como as demais gravacoes em lista). */
    public void gravarLista(int operacao, List<ContaClienteItemCombinacao> lista, Sessao sessao) {
        if (lista == null) {
            return;
        }
        for (ContaClienteItemCombinacao c : lista) {
            // For any operation other than 0, a command keyed by the record id runs before the
            // fields are written; with 0, only the second command runs.
            if (operacao != 0) {
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), c.getId());
            }
            // Booleans are written as 1 or 0, matching the "== 1" test buscarPorHashConta uses to
            // read them back.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), c.getIdItem(), c.getIdProduto(), c.getCodigoProduto(), c.getNome(),
                    c.getQtd(), c.isNaoContarNaFracao() ? 1 : 0, c.isDemonstracao() ? 1 : 0);
        }
    }
}
