package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.enums;

public class TributacaoIPM {

}
