package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.econf;

public class DetalhePagamentoEconf {
}
