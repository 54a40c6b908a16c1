/*
 * Thin fluent wrapper over a StringBuilder for composing user messages: each append returns this
 * for chaining, and appendIfElse picks one of two texts by a condition.
 */
package br.telnerio.commons.core.util;

/**
 * StringBuilder com acréscimo condicional, para montar mensagens ao usuário.
 */
public class UnicoStringBuilder {

    private final StringBuilder sb = new StringBuilder();

    public UnicoStringBuilder append(Object valor) {
        sb.append(valor);
        return this;
    }

    /** Acrescenta o primeiro texto quando a condição vale, senão o segundo. */
    public UnicoStringBuilder appendIfElse(boolean condicao, String seVerdadeiro, String seFalso) {
        // A null chosen text is appended as "null", as append(null) also does, so pass "" to add
        // nothing.
        sb.append(condicao ? seVerdadeiro : seFalso);
        return this;
    }

    public int length() {
        return sb.length();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
