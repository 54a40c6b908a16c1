package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class InformacoesLote {
}
