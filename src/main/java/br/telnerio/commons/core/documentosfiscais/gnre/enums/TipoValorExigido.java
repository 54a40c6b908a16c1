/*
 * Links each value demand a state can set for a revenue to the type code the guide carries, and
 * reads a demand from the state configuration's text. getPorId tries ids first and constant names
 * second. The optional kinds have no id, so only their names reach them.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

import unnamed.XorStringDecoderA;

/**
 * Which value of a GNRE a revenue demands; the guide's value element carries the code of the kind sent.
 * <p>
 * The UF configuration (valorExigido of each revenue) names the demand by its id: 0 none, 1 the main value,
 * 2 the total, 3 the main value or the total, 4 either, both optional. The optional kinds are only the user's
 * choices when both are optional, and carry no id of their own.
 */
public enum TipoValorExigido {

    /**
     * Type codes are shared: VALOR_PRINCIPAL, VALOR_PRINCIPAL_OPCIONAL and
     * VALOR_PRINCIPAL_OU_TOTAL all give 11, both total kinds give 21, and NENHUM and
     * AMBOS_OPCIONAL give 0.
     */
    AMBOS_OPCIONAL("4", 0), NENHUM("0", 0), VALOR_PRINCIPAL("1", 11), VALOR_PRINCIPAL_OPCIONAL(null, 11),
    VALOR_PRINCIPAL_OU_TOTAL("3", 11), VALOR_TOTAL("2", 21), VALOR_TOTAL_OPCIONAL(null, 21);

    private final String id;
    private final int codigoTipo;
    private final String descricao;

    TipoValorExigido(String id, int codigoTipo) {
        this.id = id;
        this.codigoTipo = codigoTipo;
        this.descricao = XorStringDecoderA.decode("");
    }

    /**
     * The id by which the UF configuration names this demand; null for the optional choices.
     */
    public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returned as text, for example "21" for VALOR_TOTAL.
     */
    public String getCodigoTipo() {
        return String.valueOf(codigoTipo);
    }

    public boolean in(TipoValorExigido... tipos) {
        for (TipoValorExigido tipo : tipos)
            if (this == tipo)
                return true;
        return false;
    }

    /**
     * The demand that the UF configuration sends: by its id (leading zeros or blanks aside) or, failing that,
     * by the constant's name; null where the text names none.
     */
    public static TipoValorExigido getPorId(String valor) {
        if (valor == null || valor.trim().isEmpty())
            return null;
        String texto = valor.trim();
        // Example: " 03 " trims to "03" and fails the plain equals against "3", but both parse to
        // 3, so VALOR_PRINCIPAL_OU_TOTAL is returned.
        for (TipoValorExigido tipo : values())
            if (tipo.id != null && (tipo.id.equals(texto) || mesmoNumero(tipo.id, texto)))
                return tipo;
        // This fallback ignores case, so "valor_total_opcional" yields VALOR_TOTAL_OPCIONAL.
        for (TipoValorExigido tipo : values())
            if (tipo.name().equalsIgnoreCase(texto))
                return tipo;
        return null;
    }

    /**
     * Non-numeric text gives false instead of throwing, so a name such as VALOR_TOTAL passes
     * through the first loop and is matched in the second.
     */
    private static boolean mesmoNumero(String id, String texto) {
        try {
            return Integer.parseInt(id) == Integer.parseInt(texto);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
