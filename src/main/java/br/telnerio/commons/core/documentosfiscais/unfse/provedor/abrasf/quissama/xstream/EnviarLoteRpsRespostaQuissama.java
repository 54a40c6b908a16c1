package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.quissama.xstream;

public class EnviarLoteRpsRespostaQuissama {

}
