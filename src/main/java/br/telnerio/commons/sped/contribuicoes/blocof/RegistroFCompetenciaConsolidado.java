package br.telnerio.commons.sped.contribuicoes.blocof;

public class RegistroFCompetenciaConsolidado {


}
