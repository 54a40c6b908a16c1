package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap;

public class CTeRetRecepcaoEventoSoap3 {

}
