package br.telnerio.commons.core.documentosfiscais.util;

public class BuscarDLLA3 {

    // TODO-GEN static String getDll()
}
