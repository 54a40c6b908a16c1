package br.telnerio.commons.core.documentosfiscais.unfse.provedor;

public class RetornoProvedor {

}
