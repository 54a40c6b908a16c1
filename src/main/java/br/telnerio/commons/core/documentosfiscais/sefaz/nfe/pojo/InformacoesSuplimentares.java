package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InformacoesSuplimentares {
}
