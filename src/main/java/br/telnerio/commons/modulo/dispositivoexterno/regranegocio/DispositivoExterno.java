package br.telnerio.commons.modulo.dispositivoexterno.regranegocio;

public interface DispositivoExterno {
}
