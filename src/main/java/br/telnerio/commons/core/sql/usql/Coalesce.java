/*
 * Three shapes share these fields: a column with a text fallback, a subselect with a column alias,
 * or a subselect with a fallback of any type. Fields that a constructor does not use stay null.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * coalesce(coluna, valor) ou coalesce((subselect), coluna).
 */
public class Coalesce {

    private final String coluna;
    private final Object valor;
    private final USelect uSelect;
    private final String alias;

    public Coalesce(String coluna, String valor) {
        this.coluna = coluna;
        this.valor = valor;
        this.uSelect = null;
        this.alias = null;
    }

    /**
     * uSelect and alias are set here, while coluna and valor stay null.
     */
    public Coalesce(USelect uSelect, String alias) {
        this.coluna = null;
        this.valor = null;
        this.uSelect = uSelect;
        this.alias = alias;
    }

    /**
     * A String argument picks the alias constructor above, because that overload is more specific.
     * A text fallback after a subselect therefore cannot be given through this constructor.
     */
    public Coalesce(USelect uSelect, Object valor) {
        this.coluna = null;
        this.valor = valor;
        this.uSelect = uSelect;
        this.alias = null;
    }

    public String getColuna() {
        return coluna;
    }

    public Object getValor() {
        return valor;
    }

    public USelect getUSelect() {
        return uSelect;
    }

    public String getAlias() {
        return alias;
    }
}
