package br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc;

public class TcEndereco2Sigcorp {

}
