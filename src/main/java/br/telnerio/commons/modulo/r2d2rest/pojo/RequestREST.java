package br.telnerio.commons.modulo.r2d2rest.pojo;

public class RequestREST {

    private String body;
    private String head;

    public String getBody() {
        return body;
    }

    public String getHead() {
        return head;
    }
}
