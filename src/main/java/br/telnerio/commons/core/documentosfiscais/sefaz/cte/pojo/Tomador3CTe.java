package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class Tomador3CTe {

}
