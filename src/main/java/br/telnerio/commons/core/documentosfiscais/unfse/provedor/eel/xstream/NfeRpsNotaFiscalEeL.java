package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class NfeRpsNotaFiscalEeL {
}
