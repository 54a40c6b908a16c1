package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class Recibo {
}
