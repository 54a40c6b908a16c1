package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class MunicipioCargaMDFE {
    // TODO-GEN ctor(Long ;; String)
}
