package br.telnerio.commons.core.ibge;

public class ConsultaCidadeIBGE {
}
