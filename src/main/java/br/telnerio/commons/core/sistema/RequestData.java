package br.telnerio.commons.core.sistema;

import java.time.LocalDate;

public class RequestData {

    private StatelessRequest parametro3;
    private Object exception;
    private String json;
    private int statusCode;
    private String entity;
    private boolean ok;
    private String erroRequest;
    private String request;
    private String mappping;
    private String endPoing;
    private LocalDate inicio;

    public RequestData() {
    }

    public RequestData(String valor1, String valor2, StatelessRequest valor3) {
        this.json = valor1;
        this.entity = valor2;
        this.parametro3 = valor3;
    }

    public Object getException() {
        return exception;
    }

    public void setException(Object exception) {
        this.exception = exception;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getErroRequest() {
        return erroRequest;
    }

    public void setErroRequest(String erroRequest) {
        this.erroRequest = erroRequest;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getMappping() {
        return mappping;
    }

    public void setMappping(String mappping) {
        this.mappping = mappping;
    }

    public String getEndPoing() {
        return endPoing;
    }

    public void setEndPoing(String endPoing) {
        this.endPoing = endPoing;
    }

    public LocalDate getInicio() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio = inicio;
    }

    public StatelessRequest getParametro3() {
        return parametro3;
    }
}
