/*
 * Marker type declaring no methods, so implementers gain no behavior.
 */
package br.telnerio.commons.sped.sef.interfaces;

public interface RegistroSefBlocoC {


}
