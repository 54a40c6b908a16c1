/*
 * Declares an empty RegistroC197View class with no fields, methods or superclass beyond Object.
 */
package br.telnerio.desktop.sped;

public class RegistroC197View {

}
