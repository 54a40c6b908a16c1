/*
 * Builds the width list for a report layout chosen by tipoRelatorio, inserting optional widths at
 * fixed positions, and pairs it with a title. The static getPropriedadesRelatorio is the only way
 * to get an instance, and the private constructor turns the list into an int array once.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Titulo e larguras das colunas do relatorio de movimentacao de estoque, conforme o tipo do relatorio e as colunas
 * opcionais (local de estoque, variacao e saldo) que ele imprime.
 */
public class MovimentacaoEstoqueRelatorioColunas {

    private final String descricao;
    private final int[] propriedadesRelatorio;

    private MovimentacaoEstoqueRelatorioColunas(String descricao, List<Integer> larguras) {
        this.descricao = descricao;
        // The array is returned directly by the getter, so a caller that writes into it changes
        // the widths for every later reader of this instance.
        this.propriedadesRelatorio = larguras.stream().mapToInt(Integer::intValue).toArray();
    }

    public String getDescricao() {
        return descricao;
    }

    /** Larguras das colunas, na ordem em que o relatorio escreve os titulos. */
    public int[] getPropriedadesRelatorio() {
        return propriedadesRelatorio;
    }

    public static MovimentacaoEstoqueRelatorioColunas getPropriedadesRelatorio(int tipoRelatorio, boolean utilizaLocalEstoque, boolean mostraSaldo,
                                                                              boolean agrupaGrupoProduto, boolean mostraVariacao) {
        List<Integer> larguras = new ArrayList<>();
        // Type 1 with agrupaGrupoProduto set skips this branch and falls to the general layout at
        // the end. Otherwise the result is a 40-wide column and four 10-wide ones, plus a 10-wide
        // balance column before and after them when mostraSaldo is set, giving 5 or 7 widths.
        if (tipoRelatorio == 1 && !agrupaGrupoProduto) {
            larguras.add(40);
            if (mostraSaldo) {
                larguras.add(10);
            }
            larguras.add(10);
            larguras.add(10);
            larguras.add(10);
            larguras.add(10);
            if (mostraSaldo) {
                larguras.add(10);
            }
            return new MovimentacaoEstoqueRelatorioColunas(XorStringDecoderB.decode(""), larguras);
        }
        // Type 2 ignores the location and variation flags: fifteen fixed widths plus 8 for the
        // balance, so 15 or 16 columns.
        if (tipoRelatorio == 2) {
            adicionar(larguras, 7, 6, 12, 8, 8, 8, 8, 22, 4, 8, 8, 8, 8, 5, 8);
            if (mostraSaldo) {
                larguras.add(8);
            }
            return new MovimentacaoEstoqueRelatorioColunas(XorStringDecoderB.decode(""), larguras);
        }
        if (tipoRelatorio == 3) {
            if (utilizaLocalEstoque) {
                larguras.add(10);
            }
            adicionar(larguras, 8, 9, 25, 5, 10);
            if (mostraVariacao) {
                larguras.add(10);
            }
            adicionar(larguras, 8, 8, 8, 8, 8);
            if (mostraSaldo) {
                larguras.add(8);
            }
            return new MovimentacaoEstoqueRelatorioColunas(XorStringDecoderB.decode(""), larguras);
        }
        // Every other type ends here. For example, type 4 with location, variation and balance
        // gives 7, 9, twelve widths, 9, then 9, 4, 8, 5 and 8, which is 20 columns.
        larguras.add(7);
        if (utilizaLocalEstoque) {
            larguras.add(9);
        }
        if (tipoRelatorio == 4) {
            adicionar(larguras, 5, 10, 8, 8, 10, 8, 20, 10, 5, 8, 8, 10);
        } else {
            adicionar(larguras, 5, 10, 8, 8, 10, 8, 22, 10, 10);
        }
        if (mostraVariacao) {
            larguras.add(9);
        }
        adicionar(larguras, 9, 4, 8, 5);
        if (mostraSaldo) {
            larguras.add(8);
        }
        return new MovimentacaoEstoqueRelatorioColunas(XorStringDecoderB.decode(""), larguras);
    }

    private static void adicionar(List<Integer> larguras, int... valores) {
        for (int valor : valores) {
            larguras.add(valor);
        }
    }
}
