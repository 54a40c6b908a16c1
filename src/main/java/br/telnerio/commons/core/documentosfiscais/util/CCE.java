package br.telnerio.commons.core.documentosfiscais.util;

public class CCE {

    // TODO-GEN static Object getInstance()
}
