package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class ReciboSmarapd {
}
