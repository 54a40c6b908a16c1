package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

public class ConsultarNFSe {

}
