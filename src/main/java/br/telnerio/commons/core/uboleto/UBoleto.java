package br.telnerio.commons.core.uboleto;

public class UBoleto {
}
