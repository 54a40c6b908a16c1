package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class ListaNfseTecnos {
}
