package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

public class InconsistenciaIssOnline {
}
