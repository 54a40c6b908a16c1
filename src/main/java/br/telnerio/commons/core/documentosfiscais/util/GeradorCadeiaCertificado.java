package br.telnerio.commons.core.documentosfiscais.util;

public class GeradorCadeiaCertificado {

    // TODO-GEN static void gerar()
}
