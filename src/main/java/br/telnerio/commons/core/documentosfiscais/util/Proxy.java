package br.telnerio.commons.core.documentosfiscais.util;

public class Proxy {

}
