package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import java.io.File;

public class PrintJob {

    private boolean selected;
    private PrintRequest request;
    private File printRequestFile;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PrintRequest getRequest() {
        return request;
    }

    public void setRequest(PrintRequest request) {
        this.request = request;
    }

    public File getPrintRequestFile() {
        return printRequestFile;
    }

    public void setPrintRequestFile(File printRequestFile) {
        this.printRequestFile = printRequestFile;
    }
}
