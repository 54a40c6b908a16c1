package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi;

public class DetalheImpostoIpiNFE {

}
