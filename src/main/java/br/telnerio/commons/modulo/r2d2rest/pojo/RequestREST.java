/*
 * Holds an app request as a Head plus the body kept as one raw String; nothing here parses or
 * checks either, and both start null until set.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

/**
 * Requisicao recebida de um aplicativo: o cabecalho (dispositivo, usuario, versao) e o corpo JSON.
 */
public class RequestREST {

    private String body;
    private Head head;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }
}
