package br.telnerio.commons.modulo.spoolerimpressao.spooler;

public class PrintServer {

    private String spool;

    public String getSpool() {
        return spool;
    }
}
