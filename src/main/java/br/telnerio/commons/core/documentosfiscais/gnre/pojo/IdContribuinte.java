package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class IdContribuinte {
    // TODO-GEN ctor(String ;; null)
    // TODO-GEN ctor(null ;; String)
}
