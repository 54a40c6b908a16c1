package br.telnerio.commons.core.uboleto.bancos.cecred;

public class AbstractCarteiraCecred {
}
