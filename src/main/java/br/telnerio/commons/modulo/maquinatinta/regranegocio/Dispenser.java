package br.telnerio.commons.modulo.maquinatinta.regranegocio;

public interface Dispenser {
}
