package br.telnerio.commons.modulo.ordemservico.impressao;

public class ImpressaoLaudoTecnico {


}
