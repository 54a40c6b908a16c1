/*
 * Choices for which license products a list load includes: all, base only, or non-base.
 */
package br.telnerio.commons.core.licenca;

public enum TipoCargaListaProdutoLicenca {
    TODAS,
    APENAS_BASE,
    EXCETO_BASE
}
