package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.common;

public class ServicoNfe<T> {

}
