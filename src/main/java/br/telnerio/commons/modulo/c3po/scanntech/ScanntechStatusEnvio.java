package br.telnerio.commons.modulo.c3po.scanntech;

public class ScanntechStatusEnvio {
}
