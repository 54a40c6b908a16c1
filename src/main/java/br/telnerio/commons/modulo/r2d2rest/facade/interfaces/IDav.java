package br.telnerio.commons.modulo.r2d2rest.facade.interfaces;

public interface IDav {
}
