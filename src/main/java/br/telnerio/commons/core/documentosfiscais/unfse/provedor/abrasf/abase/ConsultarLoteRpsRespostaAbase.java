/*
 * XStream fills this object by reflection from the Abase batch query reply, so it needs no
 * setters. Callers read the messages, Situacao and erro through the getters, and any element
 * missing from the reply leaves its field null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abase;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Resposta da consulta do lote no provedor Abase, lida pelo XStream: a raiz ConsultarLoteRpsResposta e os campos
 * com os nomes exatos dos elementos do layout ABRASF (por isso com inicial maiuscula), como nas respostas vizinhas.
 */
@XStreamAlias("ConsultarLoteRpsResposta")
public class ConsultarLoteRpsRespostaAbase {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private String Situacao;
    /**
     * Lowercase, unlike its neighbours, so it binds to an element named erro.
     */
    private String erro;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public String getSituacao() {
        return Situacao;
    }

    public String getErro() {
        return erro;
    }
}
