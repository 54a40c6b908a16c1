package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.sigcorp;

public class MotivoCancelamentoSigcorp {
}
