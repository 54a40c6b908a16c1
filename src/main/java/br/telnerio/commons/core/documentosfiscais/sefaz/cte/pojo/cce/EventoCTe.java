package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

public class EventoCTe {

}
