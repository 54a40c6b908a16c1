/*
 * Records an arithmetic expression over column aliases as two parallel lists. Operators sit
 * between aliases in order, with no precedence stored. aliases always holds one more entry than
 * operadores, because the constructor adds the first alias and each operation adds one operator
 * and one alias. For new Formula(a).mais(b).multiplicadoPor(c), the lists are [a, b, c] and ['+',
 * '*'].
 */
package br.telnerio.commons.core.sql.usql;

import java.util.ArrayList;
import java.util.List;

/**
 * Fórmula aritmética entre colunas (pelos aliases): a primeira coluna e, na ordem, cada operação com a seguinte.
 */
public class Formula {

    private final List<String> aliases = new ArrayList<>();
    private final List<Character> operadores = new ArrayList<>();

    public Formula(String alias) {
        aliases.add(alias);
    }

    /**
     * Kept private so an operator and its alias are always appended together, which keeps the
     * one-more-alias invariant that USelect.geraFormula relies on when it reads operator i - 1
     * before alias i.
     */
    private Formula operacao(char operador, String alias) {
        operadores.add(operador);
        aliases.add(alias);
        return this;
    }

    public Formula mais(String alias) {
        return operacao('+', alias);
    }

    public Formula menos(String alias) {
        return operacao('-', alias);
    }

    public Formula multiplicadoPor(String alias) {
        return operacao('*', alias);
    }

    public Formula divididoPor(String alias) {
        return operacao('/', alias);
    }

    public List<String> getAliases() {
        return aliases;
    }

    public List<Character> getOperadores() {
        return operadores;
    }
}
