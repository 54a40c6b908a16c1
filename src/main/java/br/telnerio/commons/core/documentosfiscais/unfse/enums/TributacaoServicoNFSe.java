/*
 * Two bare constants with no code or description; callers branch on which constant they hold.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

/**
 * Whether a tax situation of a service taxes it: a taxed service declares what the base leaves out as deduction.
 */
public enum TributacaoServicoNFSe {

    TRIBUTADO, NAO_TRIBUTADO;
}
