package br.telnerio.commons.core.httpclient;

public class HttpClientResponse {
}
