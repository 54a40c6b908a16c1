package br.telnerio.commons.core.documentosfiscais.util;

public class DanfeseNacional {

    // TODO-GEN static Object getInstance()
}
