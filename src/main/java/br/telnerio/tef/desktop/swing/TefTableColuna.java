/*
 * One column of TefTableModel, holding the function that reads a cell from a row object, the
 * header text, the column class, and tamanho. TefTableModel reads tamanho as pixels or as a
 * percentage of the total width, and a value of 0 or less leaves that column's width unchanged.
 */
package br.telnerio.tef.desktop.swing;

import java.util.function.Function;

public class TefTableColuna<E> {

    private Function<E, ? extends Object> function;
    private String descricao;
    private Class<?> tipo;
    private int tamanho;

    public TefTableColuna(Function<E, ? extends Object> function, String descricao, Class<?> tipo, int tamanho) {
        this.function = function;
        this.descricao = descricao;
        this.tipo = tipo;
        this.tamanho = tamanho;
    }

    public Function<E, ? extends Object> getFunction() {
        return function;
    }

    public String getDescricao() {
        return descricao;
    }

    public Class<?> getTipo() {
        return tipo;
    }

    public int getTamanho() {
        return tamanho;
    }
}
