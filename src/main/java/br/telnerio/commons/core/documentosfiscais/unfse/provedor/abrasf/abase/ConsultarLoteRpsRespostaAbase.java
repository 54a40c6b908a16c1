package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abase;

public class ConsultarLoteRpsRespostaAbase {

}
