package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet;

public class ProvedorIssNet2 {

}
