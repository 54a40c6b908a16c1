package br.telnerio.commons.modulo.importacao.conversor;

public class InterfaceConversor {


}
