package br.telnerio.commons.core.uboleto.arquivo;

public class OcorrenciaRetorno {
}
