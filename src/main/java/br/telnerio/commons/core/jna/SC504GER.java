package br.telnerio.commons.core.jna;

public class SC504GER {

}
