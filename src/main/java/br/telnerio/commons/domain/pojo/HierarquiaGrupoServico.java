/*
 * Subtype of Hierarquia that adds no state or behavior; it only pins serialVersionUID for
 * serialization.
 */
package br.telnerio.commons.domain.pojo;

public class HierarquiaGrupoServico extends Hierarquia {

    private static final long serialVersionUID = 1L;
}
