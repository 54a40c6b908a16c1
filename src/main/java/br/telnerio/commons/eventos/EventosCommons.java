package br.telnerio.commons.eventos;

public class EventosCommons {
}
