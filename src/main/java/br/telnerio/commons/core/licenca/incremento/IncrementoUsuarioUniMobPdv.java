package br.telnerio.commons.core.licenca.incremento;

public class IncrementoUsuarioUniMobPdv {
}
