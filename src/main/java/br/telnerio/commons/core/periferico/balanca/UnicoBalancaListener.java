package br.telnerio.commons.core.periferico.balanca;

public interface UnicoBalancaListener {
}
