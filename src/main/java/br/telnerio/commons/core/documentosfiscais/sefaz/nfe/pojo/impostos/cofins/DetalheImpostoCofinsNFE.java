package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins;

public class DetalheImpostoCofinsNFE {

}
