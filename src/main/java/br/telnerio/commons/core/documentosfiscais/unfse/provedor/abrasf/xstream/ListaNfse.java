package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class ListaNfse {
}
