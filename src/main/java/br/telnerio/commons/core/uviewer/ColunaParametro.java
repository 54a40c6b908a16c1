package br.telnerio.commons.core.uviewer;

public class ColunaParametro {
}
