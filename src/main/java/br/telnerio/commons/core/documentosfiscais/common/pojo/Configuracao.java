package br.telnerio.commons.core.documentosfiscais.common.pojo;

public class Configuracao {

}
