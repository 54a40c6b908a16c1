package br.telnerio.commons.modulo.telnerio.relatorio;

public class TipoCriticaLicencaRelatorio {
}
