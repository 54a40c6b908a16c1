package br.telnerio.commons.modulo.spoolerimpressao.spooler;

public class SpoolerLogger {


}
