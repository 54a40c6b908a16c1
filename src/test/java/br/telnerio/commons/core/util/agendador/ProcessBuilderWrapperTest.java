/*
 * Checks that ProcessBuilderWrapper runs a command given an empty directory File, which means the
 * current directory, and exposes exit status 0 and the command's output.
 */
package br.telnerio.commons.core.util.agendador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The backup on Linux: BackupTransacao, ExecutarBackup and JobBackup hand the wrapper new File("") (pg_dump on the
 * PATH), and the program still runs.
 */
class ProcessBuilderWrapperTest {

    @Test
    void diretorioVazioRodaNoDiretorioAtual() throws Exception {
        ProcessBuilderWrapper wrapper = new ProcessBuilderWrapper(new File(""), Arrays.asList("echo", "ok"), "PGPASSWORD=x");
        assertEquals(0, wrapper.getStatus());
        // trim drops the line ending that echo adds to its output.
        assertEquals("ok", wrapper.getInfos().trim());
    }
}
