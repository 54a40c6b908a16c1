package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

public class ImpostocoCofinsNFE {
}
