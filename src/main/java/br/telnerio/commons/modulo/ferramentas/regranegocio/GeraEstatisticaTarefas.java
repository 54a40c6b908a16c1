package br.telnerio.commons.modulo.ferramentas.regranegocio;

public class GeraEstatisticaTarefas {


}
