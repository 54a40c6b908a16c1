package br.telnerio.commons.core.scanntechcanaisvenda.exception;

public class ScanntechRequestException extends RuntimeException {
}
