package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EnvioMDFe {
    // TODO-GEN ctor(long ;; ManifestoDocumentoXML)
}
