package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class LacreMDFE {
    // TODO-GEN ctor(String)
}
