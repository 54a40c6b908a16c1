package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class InformacoesValores {
    // TODO-GEN ctor(ValorServicoPrestado ;; InformacoesDesconto ;; InformacoesDeducaoReducao ;; InformacoesTributacao)
}
