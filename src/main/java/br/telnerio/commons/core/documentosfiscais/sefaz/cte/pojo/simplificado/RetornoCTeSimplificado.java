package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

public class RetornoCTeSimplificado {
}
