package br.telnerio.commons.core.documentosfiscais.unfse.provedor.govdigital;

public class ProvedorGovDigital {

}
