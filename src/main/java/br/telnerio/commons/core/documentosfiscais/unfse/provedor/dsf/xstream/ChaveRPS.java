package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class ChaveRPS {
}
