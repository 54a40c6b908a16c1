package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.soap;

public class CTeConsultaSoap4 {

}
