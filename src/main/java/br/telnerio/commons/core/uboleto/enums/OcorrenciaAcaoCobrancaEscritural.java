package br.telnerio.commons.core.uboleto.enums;

public class OcorrenciaAcaoCobrancaEscritural {
}
