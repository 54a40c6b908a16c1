/*
 * One entry of a group by: the column, named by alias, and whether it is grouped with rollup. The
 * one-argument constructor leaves rollup off.
 */
package br.telnerio.commons.core.sql.usql;

public class Agrupamento {

    private final String alias;
    private final boolean rollup;

    public Agrupamento(String alias) {
        this(alias, false);
    }

    public Agrupamento(String alias, boolean rollup) {
        this.alias = alias;
        this.rollup = rollup;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isRollup() {
        return rollup;
    }
}
