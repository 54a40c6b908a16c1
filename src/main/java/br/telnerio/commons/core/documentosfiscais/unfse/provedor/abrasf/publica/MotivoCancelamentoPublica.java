package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

public enum MotivoCancelamentoPublica {

    ;
}
