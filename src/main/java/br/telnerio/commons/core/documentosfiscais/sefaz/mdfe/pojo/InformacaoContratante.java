package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoContratante {
    // TODO-GEN ctor(String ;; String ;; null ;; null)
    // TODO-GEN ctor(String ;; null ;; String ;; null)
    // TODO-GEN ctor(String ;; null ;; null ;; String)
}
