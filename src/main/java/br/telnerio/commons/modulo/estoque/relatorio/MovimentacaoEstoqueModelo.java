/*
 * Layout choices for the stock movement report, each with a fixed integer id and a label set in
 * the constructor; toString returns the label. The in method tests membership in a set of
 * constants, and buscarListaCombo builds the list offered for selection.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum MovimentacaoEstoqueModelo implements AbstractEnum<Integer> {

    LISTAGEM_PRODUTOS(0),
    AGRUPADO_GRUPO_PRODUTO(1),
    CUSTO_MEDIO(2),
    LISTAGEM_PRODUTOS_SINTETICO(3),
    LISTAGEM_LOTE(4);

    private final Integer id;
    private final String descricao;

    private MovimentacaoEstoqueModelo(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }

    /**
     * Compares by constant equality: CUSTO_MEDIO.in(LISTAGEM_LOTE, CUSTO_MEDIO) is true, and with
     * no arguments the result is false.
     */
    public boolean in(MovimentacaoEstoqueModelo... valores) {
        return Arrays.asList(valores).contains(this);
    }

    /**
     * Modelos que o usuario pode escolher: a listagem por lote so quando o sistema controla lote e o custo medio so
     * sem a gestao de custo e preco (o custo medio diario ou mensal que MovimentacaoEstoqueView confere antes).
     */
    public static List<MovimentacaoEstoqueModelo> buscarListaCombo(boolean controlaLote, boolean gestaoCustoPreco) {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on
        // remove. Order is kept, so with no lot control and cost management on, the result holds
        // ids 0, 1 and 3.
        List<MovimentacaoEstoqueModelo> lista = new ArrayList<>(Arrays.asList(values()));
        if (!controlaLote) {
            lista.remove(LISTAGEM_LOTE);
        }
        if (gestaoCustoPreco) {
            lista.remove(CUSTO_MEDIO);
        }
        return lista;
    }
}
