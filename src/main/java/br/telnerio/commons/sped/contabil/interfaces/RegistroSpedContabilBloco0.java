/*
 * Empty marker interface that declares no methods; it only tags types.
 */
package br.telnerio.commons.sped.contabil.interfaces;

public interface RegistroSpedContabilBloco0 {


}
