package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis;

public class DetalheImpostoPisNFE {

}
