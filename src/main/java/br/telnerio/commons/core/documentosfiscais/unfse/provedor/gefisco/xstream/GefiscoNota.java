package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

public class GefiscoNota {

}
