package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

public class DocumentoAnteriorCTeSimplificado {
    // TODO-GEN ctor(? ;; ? ;; ?)
}
