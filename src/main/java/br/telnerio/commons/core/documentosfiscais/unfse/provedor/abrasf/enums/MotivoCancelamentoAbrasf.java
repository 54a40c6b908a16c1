package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

public class MotivoCancelamentoAbrasf {
}
