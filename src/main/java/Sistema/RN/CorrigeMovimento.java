/*
 * Sends the fiscal printer's movement for a date range to a remote service for correction.
 * corrigir deletes any file at a fixed path and has the printer generate its export for the range
 * into it. It reads the file back in the encoding the printer reports, deletes the file, and posts
 * the text and encoding in a CorrigeMovimentoRequest. Each message the remote client returns is
 * logged.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.List;

import evdemex.dto.pdv.CorrigeMovimentoRequest;

public class CorrigeMovimento {

    private final PdvControl pc = PdvControl.getPdvControl();

    /**
     * Returns false when the printer export fails or the remote call returns null. A non-null
     * list, even an empty one, returns true.
     */
    public boolean corrigir(LocalDate dataInicial, LocalDate dataFinal) {
        File file = new File(GravaEventoSistemaPdv.decodeXorString(""));
        // Clears whatever sits at the path before the printer writes to it.
        Util.excluirArquivo(file);

        pc.getLog().escreve(Log.INFO, TesteImpressao.decryptString("") + dataInicial + GravaEventoSistemaPdv.decodeXorString("") + dataFinal);
        pc.getPainelInfo().setaMensagem(TesteImpressao.decryptString(""));

        if (pc.getImpressoraFiscal().geraAtoCotepe1704PorData(2, dataInicial, dataFinal, file.getPath())) {
            pc.getLog().escreve(Log.INFO, GravaEventoSistemaPdv.decodeXorString(""));

            String encoding = pc.getImpressoraFiscal().getEncodeGeracaoArquivo();
            String data = getLinhasArquivo(file, encoding);
            // The file is deleted only on this path. When generation returns false it is left as
            // the printer left it.
            Util.excluirArquivo(file);

            CorrigeMovimentoRequest request = new CorrigeMovimentoRequest(data, encoding);

            List<String> mensagensRemotas = pc.getRemotoClient().corrigirMovimento(request);
            if (mensagensRemotas != null) {
                for (String mensagem : mensagensRemotas) {
                    pc.getLog().escreve(Log.INFO, mensagem);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Reads the file line by line, appending a separator string after each line, the last one
     * included, while the reader reports ready. The buffer is sized from the file length in bytes
     * cast to int. An IOException is rethrown wrapped in a UnicoException.
     */
    private String getLinhasArquivo(File file, String encoding) {
        StringBuilder builder = new StringBuilder((int) file.length());

        try (
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), encoding));) {
            while (br.ready()) {
                String linha = br.readLine();
                // readLine returns null at end of stream, and such a line is not appended.
                if (linha != null) {
                    builder.append(linha).append(TesteImpressao.decryptString(""));
                }
            }

            return builder.toString();
        } catch (IOException e) {
            throw new UnicoException(GravaEventoSistemaPdv.decodeXorString(""), e);
        }
    }

}
