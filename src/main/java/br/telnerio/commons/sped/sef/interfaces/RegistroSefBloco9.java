/*
 * Marker type with no methods; implementing it adds no behavior.
 */
package br.telnerio.commons.sped.sef.interfaces;

public interface RegistroSefBloco9 {


}
