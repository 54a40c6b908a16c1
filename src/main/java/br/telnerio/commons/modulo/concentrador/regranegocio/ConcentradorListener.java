package br.telnerio.commons.modulo.concentrador.regranegocio;

public interface ConcentradorListener {
}
