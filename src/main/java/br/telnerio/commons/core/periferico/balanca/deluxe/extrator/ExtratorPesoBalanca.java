package br.telnerio.commons.core.periferico.balanca.deluxe.extrator;

public class ExtratorPesoBalanca {
}
