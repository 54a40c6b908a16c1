package br.telnerio.commons.modulo.r2d2;

public class R2D2Mensagem {
}
