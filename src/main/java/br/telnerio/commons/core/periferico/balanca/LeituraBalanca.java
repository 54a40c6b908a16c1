package br.telnerio.commons.core.periferico.balanca;

public class LeituraBalanca {

}
