package br.telnerio.commons.core.periferico.balanca.deluxe;

public class LogBalanca {

}
