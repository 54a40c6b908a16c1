/*
 * Describes one order-by entry by column alias, with its direction, null placement and three
 * generation switches. Direction and null placement start false, so new Ordem(a) is ascending and
 * does not put nulls first. gerarAlias, gerarEscolha and gerarFuncao start true and only their
 * setters turn them off. This class only stores these values for the code that writes the order
 * clause.
 */
package br.telnerio.commons.core.sql.usql;

public class Ordem {

    private final String alias;
    private boolean descendente;
    private boolean nullsPrimeiro;
    private boolean gerarAlias = true;
    private boolean gerarEscolha = true;
    private boolean gerarFuncao = true;

    public Ordem(String alias) {
        this.alias = alias;
    }

    public Ordem(String alias, Boolean descendente) {
        this(alias);
        // A null Boolean counts as ascending, so callers can pass an optional flag without
        // unboxing it first.
        this.descendente = descendente != null && descendente;
    }

    public Ordem(String alias, boolean descendente, boolean nullsPrimeiro) {
        // Chains through the Boolean constructor. The primitive is autoboxed here and is never
        // null on this path.
        this(alias, descendente);
        this.nullsPrimeiro = nullsPrimeiro;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isDescendente() {
        return descendente;
    }

    public void setDescendente(boolean descendente) {
        this.descendente = descendente;
    }

    public boolean isNullsPrimeiro() {
        return nullsPrimeiro;
    }

    public boolean isGerarAlias() {
        return gerarAlias;
    }

    public void setGerarAlias(boolean gerarAlias) {
        this.gerarAlias = gerarAlias;
    }

    public boolean isGerarEscolha() {
        return gerarEscolha;
    }

    public void setGerarEscolha(boolean gerarEscolha) {
        this.gerarEscolha = gerarEscolha;
    }

    public boolean isGerarFuncao() {
        return gerarFuncao;
    }

    public void setGerarFuncao(boolean gerarFuncao) {
        this.gerarFuncao = gerarFuncao;
    }
}
