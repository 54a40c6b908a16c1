package br.telnerio.commons.core.receitaws;

public class ConsultarContribuinteReceitaWS {

}
