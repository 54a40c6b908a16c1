package br.telnerio.commons.core.logtracker.cotacaoonline;

public class CotacaoOnlineRequest {
}
