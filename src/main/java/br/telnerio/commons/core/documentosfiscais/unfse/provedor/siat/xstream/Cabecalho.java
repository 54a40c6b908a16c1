package br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat.xstream;

public class Cabecalho {

}
