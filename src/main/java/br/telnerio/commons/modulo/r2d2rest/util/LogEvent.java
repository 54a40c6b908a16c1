package br.telnerio.commons.modulo.r2d2rest.util;

public class LogEvent {
}
