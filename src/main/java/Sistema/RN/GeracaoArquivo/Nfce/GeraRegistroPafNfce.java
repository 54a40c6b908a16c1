/*
 * Builds the complete PAF-NFC-e file. One UTF-8 writer is opened on the target file and handed in
 * turn to each record generator, so their lines land in the file in the order they are called. The
 * file is signed only after that writer has been closed.
 */
package Sistema.RN.GeracaoArquivo.Nfce;

import Requisitos.RN.GeracaoArquivo.PafEcf.GeraRegistroPafU;
import Requisitos.Utils.GeraAssinaturaEAD;

import Sistema.Model.UsuarioPdv;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import evdemex.dto.pdv.RegistroPafRequest;

public class GeraRegistroPafNfce {

    private File arquivo;
    private RegistroPafRequest request;

    /**
     * Construtor.
     *
     * @param arquivo arquivo destino
     * @param request dados complementares
     */
    public GeraRegistroPafNfce(File arquivo, RegistroPafRequest request) {
        this.arquivo = arquivo;
        this.request = request;
    }

    /**
     * Gera o registro Paf de NFCe.
     */
    @SneakyThrows
    public void gerar() {
        // FileOutputStream replaces any existing content. Try-with-resources closes the writer,
        // flushing its buffer, before the signature step runs, so the file on disk holds every
        // record when it is signed.
        try (final BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(arquivo), StandardCharsets.UTF_8))) {

            // Call order fixes record order in the file: U, A, P, E, D, S, J. Only P and E also
            // receive the request.
            new GeraRegistroPafU(bw).gerar();
            new GeraRegistroPafNfceA(bw).gerar();
            new GeraRegistroPafNfceP(bw, request).gerar();
            new GeraRegistroPafNfceE(bw, request).gerar();
            new GeraRegistroPafNfceD(bw).gerar();
            new GeraRegistroPafNfceS(bw).gerar();
            new GeraRegistroPafNfceJ(bw).gerar();
        } catch (IOException e) {
            // An IOException is rethrown as UnicoException, and the signing step below is then
            // never reached, leaving the partly written file unsigned.
            throw new UnicoException(UsuarioPdv.iIiiIiIIIII(""), e);
        }

        GeraAssinaturaEAD.assinaArquivo(arquivo.getPath());
    }
}
