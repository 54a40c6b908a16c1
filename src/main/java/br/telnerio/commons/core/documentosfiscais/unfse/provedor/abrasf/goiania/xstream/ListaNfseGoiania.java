package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

public class ListaNfseGoiania {
}
