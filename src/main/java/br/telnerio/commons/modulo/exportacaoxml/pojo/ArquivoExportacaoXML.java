/*
 * Pairs an output file with the zip stream and file stream that write it, holding references only.
 * Nothing here opens or closes them, so whoever sets them owns closing them, the zip stream first
 * so its entries are finished.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

public class ArquivoExportacaoXML {

    private File file;
    private ZipOutputStream zipOut;
    private FileOutputStream fileOutputStream;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public ZipOutputStream getZipOut() {
        return zipOut;
    }

    public void setZipOut(ZipOutputStream zipOut) {
        this.zipOut = zipOut;
    }

    public FileOutputStream getFileOutputStream() {
        return fileOutputStream;
    }

    public void setFileOutputStream(FileOutputStream fileOutputStream) {
        this.fileOutputStream = fileOutputStream;
    }
}
