package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

public class ListaNfseSimpliss {
}
