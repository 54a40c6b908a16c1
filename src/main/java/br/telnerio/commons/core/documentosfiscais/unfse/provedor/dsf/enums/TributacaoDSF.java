package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.enums;

public class TributacaoDSF {
}
