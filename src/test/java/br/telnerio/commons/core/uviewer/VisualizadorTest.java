/*
 * Checks that a VisualizadorPDF given a file name with setNomeArquivo returns that same file from
 * getArquivo("pdf"), so the report goes to the path the caller chose.
 */
package br.telnerio.commons.core.uviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * First-commit callers name the report's file (CalcularCustoMedioMensal.escreveArquivoErro, read back and opened by
 * CustoMedioMensalWW; IntegracaoAcceraRN.gerarRelatorioCriticas in the chosen folder): the PDF is written there.
 */
class VisualizadorTest {

    @Test
    void relatorioComNomeEGravadoNoNome(@TempDir File pasta) throws Exception {
        File nome = new File(pasta, "erros.pdf");
        VisualizadorPDF visualizador = new VisualizadorPDF();
        // getPath gives the full path inside the temporary folder, so the name set here carries
        // the folder as well.
        visualizador.setNomeArquivo(nome.getPath());
        assertEquals(nome, visualizador.getArquivo("pdf"));
    }
}
