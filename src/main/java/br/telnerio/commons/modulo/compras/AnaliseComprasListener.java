package br.telnerio.commons.modulo.compras;

public interface AnaliseComprasListener {
}
