package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public class CodigoPeriodoApuracao {
}
