/*
 * Enumerates state abbreviations as constants and resolves text to a constant by a linear,
 * case-insensitive name match.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

/**
 * Unidades da federacao, como o aplicativo as recebe nos enderecos (pela sigla).
 */
public enum Estados {

    AC, AL, AP, AM, BA, CE, DF, ES, GO, MA, MT, MS, MG, PA, PB, PR, PE, PI, RJ, RN, RS, RO, RR, SC, SP, SE, TO, EX;

    /** Estado pela sigla (sem distinguir maiusculas), ou null quando a sigla e vazia ou desconhecida. */
    public static Estados getEstado(String sigla) {
        if (sigla == null) {
            return null;
        }
        // Trimming first lets " sp " resolve to SP; an empty or blank string matches nothing and
        // returns null.
        String valor = sigla.trim();
        for (Estados estado : values()) {
            if (estado.name().equalsIgnoreCase(valor)) {
                return estado;
            }
        }
        return null;
    }
}
