package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoLotacaoMDFE {
    // TODO-GEN ctor(InformacaoLocalLotacaoMDFE ;; InformacaoLocalLotacaoMDFE)
}
