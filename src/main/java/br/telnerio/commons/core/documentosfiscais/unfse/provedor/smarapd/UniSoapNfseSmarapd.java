package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSmarapd extends UniSoapNfse {

    private String dadosCancelamento;

    public UniSoapNfseSmarapd(String url, String soapAction, String operacao, String versao) {
        super(url, soapAction, operacao, versao);
    }

    public void setDadosCancelamento(String value) {
        this.dadosCancelamento = value;
    }

    // TODO-GEN void setDadosTransmissao(String arg0, String arg1)

    // TODO-GEN void setDadosConsultaRecibo(String arg0, String arg1)
}
