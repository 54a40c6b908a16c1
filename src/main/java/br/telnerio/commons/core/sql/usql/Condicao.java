/*
 * One item of a where list, of one of three kinds: a comparison of a column, by alias, with
 * operands or with a second column; a separator; or a change of the logical operator. Only the
 * fields of that kind are set, and the rest stay null or false. Constructors that take several
 * values pass them through lista, which turns an Object[] of one uniform type into a typed array
 * or list. operando1 can therefore hold a single value, an array or a List.
 */
package br.telnerio.commons.core.sql.usql;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;

/**
 * Condição do where: coluna (pelo alias), operador e operandos; ou um separador (parênteses) ou a troca do
 * operador lógico entre as condições seguintes. O parâmetro de tipo é o tipo do operando da comparação simples.
 */
public class Condicao<T> {

    private String aliasCondicao;
    private String alias2Condicao;
    private Operador operador;
    private Object operando1;
    private Object operando2;
    private Separador separador;
    private OperadorLogico operadorLogico;
    private boolean operacaoEntreColunas;
    private boolean todosOsRegistros;

    public Condicao(String aliasCondicao, Operador operador) {
        this.aliasCondicao = aliasCondicao;
        this.operador = operador;
    }

    /**
     * With one value, Java picks this constructor over the varargs one, so a single value is kept
     * as given and is never put into a list.
     */
    public Condicao(String aliasCondicao, Operador operador, T operando1) {
        this(aliasCondicao, operador);
        this.operando1 = operando1;
    }

    /**
     * With exactly two values, this overload wins over the varargs one. For ENTRE they become the
     * two bounds. For any other operator both go into one list: for example, 1 and 2 become
     * Integer[]{1, 2} in operando1, and operando2 stays null.
     */
    public Condicao(String aliasCondicao, Operador operador, Object operando1, Object operando2) {
        this(aliasCondicao, operador);
        if (operador == Operador.ENTRE) {
            this.operando1 = operando1;
            this.operando2 = operando2;
        } else {
            this.operando1 = lista(new Object[]{operando1, operando2});
        }
    }

    /** Vários valores: a lista de um "contido em" (ou os dois limites de um "entre"). */
    public Condicao(String aliasCondicao, Operador operador, Object... valores) {
        this(aliasCondicao, operador);
        // ENTRE with any number of values other than two is not treated as a range. The values
        // become a list in operando1.
        if (operador == Operador.ENTRE && valores.length == 2) {
            this.operando1 = valores[0];
            this.operando2 = valores[1];
        } else {
            this.operando1 = lista(valores);
        }
    }

    /** Os valores de uma lista no tipo de vetor que os geradores de SQL tratam. */
    private static Object lista(Object[] valores) {
        // An array the caller already typed, such as a String[] passed as the varargs, is kept as
        // is. An empty Object[] is also returned unchanged.
        if (valores.getClass() != Object[].class || valores.length == 0) {
            return valores;
        }
        // Every element must be non-null and of exactly the same class. A single null, or a mix
        // such as Integer and Long, leaves the Object[] untouched.
        Class<?> tipo = valores[0] == null ? null : valores[0].getClass();
        for (Object valor : valores) {
            if (valor == null || valor.getClass() != tipo) {
                return valores;
            }
        }
        // For example, {1, 2, 3} becomes an Integer[] and {"a", "b"} becomes a String[]. Types not
        // listed here, such as Short or BigDecimal, stay an Object[].
        if (tipo == Integer.class) {
            return Arrays.copyOf(valores, valores.length, Integer[].class);
        } else if (tipo == Long.class) {
            return Arrays.copyOf(valores, valores.length, Long[].class);
        } else if (tipo == String.class) {
            return Arrays.copyOf(valores, valores.length, String[].class);
        } else if (tipo == Character.class) {
            return Arrays.copyOf(valores, valores.length, Character[].class);
        } else if (valores[0] instanceof AbstractEnum) {
            // Enum values become a fixed-size List rather than an array.
            return Arrays.asList(valores);
        } else if (valores[0] instanceof AbstractPojo) {
            // The elements share one exact class, and copying them into an AbstractPojo[] types
            // the array by the common base.
            return Arrays.copyOf(valores, valores.length, AbstractPojo[].class);
        }
        return valores;
    }

    /**
     * Compares two columns. The OperadorNumeros gives the base Operador, the second alias goes
     * into alias2Condicao, and operando1 stays null.
     */
    public Condicao(String aliasCondicao, OperadorNumeros operador, String alias2Condicao) {
        this(aliasCondicao, operador.getOperador());
        this.alias2Condicao = alias2Condicao;
        this.operacaoEntreColunas = true;
    }

    /**
     * Same shape as the numeric form, with the operator taken from OperadorDatas.
     */
    public Condicao(String aliasCondicao, OperadorDatas operador, String alias2Condicao) {
        this(aliasCondicao, operador.getOperador());
        this.alias2Condicao = alias2Condicao;
        this.operacaoEntreColunas = true;
    }

    public Condicao(Separador separador) {
        this.separador = separador;
    }

    public Condicao(OperadorLogico operadorLogico) {
        this.operadorLogico = operadorLogico;
    }

    /** Condição que não filtra: todos os registros. */
    public Condicao(boolean todosOsRegistros) {
        this.todosOsRegistros = todosOsRegistros;
    }

    public String getAliasCondicao() {
        return aliasCondicao;
    }

    public void setAliasCondicao(String aliasCondicao) {
        this.aliasCondicao = aliasCondicao;
    }

    public String getAlias2Condicao() {
        return alias2Condicao;
    }

    public Operador getOperador() {
        return operador;
    }

    public Object getOperando1() {
        return operando1;
    }

    /**
     * Stores the value directly, without passing it through lista.
     */
    public void setOperando1(Object operando1) {
        this.operando1 = operando1;
    }

    public Object getOperando2() {
        return operando2;
    }

    public Separador getSeparador() {
        return separador;
    }

    public OperadorLogico getOperadorLogico() {
        return operadorLogico;
    }

    public boolean isOperacaoEntreColunas() {
        return operacaoEntreColunas;
    }

    public boolean isTodosOsRegistros() {
        return todosOsRegistros;
    }
}
