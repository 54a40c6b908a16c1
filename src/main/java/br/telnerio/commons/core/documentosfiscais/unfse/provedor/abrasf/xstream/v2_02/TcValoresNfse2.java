package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcValoresNfse2 {

    private Object Aliquota;
    private Object BaseCalculo;
    private Object ValorIss;

    public Object getAliquota() {
        return Aliquota;
    }

    public Object getBaseCalculo() {
        return BaseCalculo;
    }

    public Object getValorIss() {
        return ValorIss;
    }
}
