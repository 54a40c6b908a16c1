/*
 * Names the kinds of value a GNRE can be taken from, with no ids or behaviour.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum TipoValorGnre {

    FCP, ICMSST, ICMSST_FCPST, ICMSST_NAO_DESTACADO_ORIGEM, ICMS_UF_DESTINO, ICMS_UF_DESTINO_FCP, ICMS_UF_ORIGEM, TOTAL_BRUTO_NOTA, TOTAL_NOTA;
}
