package br.telnerio.commons.core.periferico.teclado.kt44;

public class KT44Driver {

}
