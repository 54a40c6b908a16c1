package br.telnerio.commons.sped.sintegra;

public class SintegraException {


}
