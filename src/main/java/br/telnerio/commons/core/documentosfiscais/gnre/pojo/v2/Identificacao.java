package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class Identificacao {

}
