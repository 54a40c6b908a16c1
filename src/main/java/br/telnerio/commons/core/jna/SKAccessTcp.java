package br.telnerio.commons.core.jna;

public class SKAccessTcp {

}
