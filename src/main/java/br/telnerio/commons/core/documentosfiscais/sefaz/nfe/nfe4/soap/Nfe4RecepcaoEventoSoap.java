package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.soap;

public class Nfe4RecepcaoEventoSoap {

}
