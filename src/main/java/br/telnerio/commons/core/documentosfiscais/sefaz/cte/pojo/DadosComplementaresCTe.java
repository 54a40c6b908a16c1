package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class DadosComplementaresCTe extends DadosComplementaresCTeInterface {
}
