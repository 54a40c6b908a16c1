package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcInfDeclaracaoPrestacaoServicoGiss {

}
