package br.telnerio.commons.core.receitaws.pojo;

public class ReceitaConsultaContribuinte {
}
