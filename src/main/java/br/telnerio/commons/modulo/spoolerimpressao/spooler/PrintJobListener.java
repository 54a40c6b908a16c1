package br.telnerio.commons.modulo.spoolerimpressao.spooler;

public interface PrintJobListener {
}
