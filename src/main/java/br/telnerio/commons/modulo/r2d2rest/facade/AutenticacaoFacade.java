package br.telnerio.commons.modulo.r2d2rest.facade;

public class AutenticacaoFacade {


}
