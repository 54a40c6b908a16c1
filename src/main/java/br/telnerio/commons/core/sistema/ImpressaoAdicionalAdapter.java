package br.telnerio.commons.core.sistema;

public class ImpressaoAdicionalAdapter {

}
