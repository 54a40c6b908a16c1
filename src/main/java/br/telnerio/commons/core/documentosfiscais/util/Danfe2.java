package br.telnerio.commons.core.documentosfiscais.util;

public class Danfe2 {

    // TODO-GEN static Object getInstance()
}
