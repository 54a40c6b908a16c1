/*
 * Declares an empty class with no fields, no XML mapping and no methods.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class RetornoDistribuicaoMDFE {
}
