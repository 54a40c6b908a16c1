package br.telnerio.commons.core.documentosfiscais.unfse.common;

public class ServicoBaseNFSE {

}
