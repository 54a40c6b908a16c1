/*
 * Declares a type with no fields or methods, so it holds no state.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class IbsCreditoPresumidoIPM {
}
