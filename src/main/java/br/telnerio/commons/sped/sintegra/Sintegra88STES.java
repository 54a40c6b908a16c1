package br.telnerio.commons.sped.sintegra;

public class Sintegra88STES {


}
