/*
 * Builds the whole PAF file by opening arquivo as UTF-8 text and letting nine record generators
 * append to one writer. They run in a fixed order: U, A, P, E, D, H, S, R, then J. Reordering
 * these calls changes the layout of the resulting file.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import evdemex.dto.pdv.paf.RegistroPafRequest;

public class GeraRegistrosPaf {
    private File arquivo;
    private RegistroPafRequest request;

    public GeraRegistrosPaf(File arquivo, RegistroPafRequest request) {
        this.arquivo = arquivo;
        this.request = request;
    }

    public void gerar() {
        // FileOutputStream replaces any existing file. The try-with-resources flushes and closes
        // the writer after the last generator, and any IOException in the block, including on open
        // or close, becomes UnicoException PDV434.
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivo), StandardCharsets.UTF_8))) {
            new GeraRegistroPafU(bw).gerar();
            new GeraRegistroPafA(bw).gerar();
            new GeraRegistroPafP(bw).gerar();
            new GeraRegistroPafE(bw, request).gerar();
            new GeraRegistroPafD(bw).gerar();
            new GeraRegistroPafH(bw).gerar();
            new GeraRegistroPafS(bw).gerar();
            new GeraRegistroPafR(bw, request).gerar();
            new GeraRegistroPafJ(bw).gerar();
        } catch (IOException e) {
            throw new UnicoException("PDV434", e);
        }
    }
}
