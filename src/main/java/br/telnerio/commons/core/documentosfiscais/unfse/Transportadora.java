package br.telnerio.commons.core.documentosfiscais.unfse;

public class Transportadora {

}
