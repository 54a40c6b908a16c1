package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.enums;

public class MotivoCancelamentoInfisc {
}
