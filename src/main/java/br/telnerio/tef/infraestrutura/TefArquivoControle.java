/*
 * Tracks pending transactions as ".trn" control files in one directory. Each file is named by its
 * pending object and decoded back through a supplier. criar ensures the directory exists and
 * refuses to proceed if an earlier entry is left over. It then numbers the new pending object from
 * the count of same-prefix files and creates its file. Files are later renamed or deleted by the
 * names the pending objects report.
 */
package br.telnerio.tef.infraestrutura;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefTransacaoPendente;
import br.telnerio.tef.utils.TefFileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class TefArquivoControle<E extends TefTransacaoPendente> {
    private Supplier<E> novaInstancia;
    private final File dir;

    public TefArquivoControle(Supplier<E> novaInstancia, File dir) {
        this.novaInstancia = novaInstancia;
        this.dir = dir;
    }

    /**
     * Builds an empty instance from the supplier and fills it from the file's contents.
     */
    public E novaInstancia(File arquivo) {
        E pendencia = novaInstancia.get();
        pendencia.decodeFile(arquivo);
        return pendencia;
    }

    public File criar(E pendencia) throws UniTefException {
        TefFileUtil.createDirectories(dir.toPath());
        String prefixo = pendencia.getPrefixo();
        // Must run before the counter is computed; it throws if anything blocks a new transaction.
        transacaoAnteriorNaoConfirmada(prefixo);
        pendencia.setContador(getContador(prefixo));
        return criarArquivo(pendencia);
    }

    public List<E> getTransacoesPendentes() {
        // listFiles returns null when the directory is missing or unreadable, which is mapped to
        // an empty list below.
        File[] arquivos = dir.listFiles(f -> f.getName().endsWith(".trn"));
        if (arquivos == null || arquivos.length == 0) {
            return Collections.emptyList();
        } else {
            List<E> pendencias = new ArrayList<>(arquivos.length);
            for (File arquivo : arquivos)
                pendencias.add(novaInstancia(arquivo));
            return pendencias;
        }
    }

    private void transacaoAnteriorNaoConfirmada(String nomArq) throws UniTefException {
        if (!dir.exists()) {
            return;
        }
        // Selects every entry that is not a ".trn" file starting with this prefix; any such entry,
        // of any name, stops creation.
        File[] arqs = dir.listFiles(f -> !existeArquivo(f, nomArq));
        if (arqs != null && arqs.length > 0) {
            throw new UniTefException("Transação anterior do TEF não foi confirmada");
        }
    }

    private int getContador(String nomArq) {
        if (dir.exists()) {
            File[] arqs = dir.listFiles(f -> existeArquivo(f, nomArq));
            if (arqs != null) {
                // Counts matching files plus one; for example, two existing same-prefix ".trn"
                // files give a counter of 3.
                return arqs.length + 1;
            }
        }
        return 1;
    }

    private boolean existeArquivo(File f, String prefix) {
        return f.getName().startsWith(prefix) && f.getName().endsWith(".trn");
    }

    private File criarArquivo(E pendencia) throws UniTefException {
        try {
            File file = new File(dir, pendencia.getNomeArquivo());
            // Files.createFile fails if the name is already taken, and the IOException is
            // rewrapped as UniTefException.
            Files.createFile(file.toPath());
            return file;
        } catch (IOException e) {
            throw new UniTefException("Erro ao criar arquivo de controle", e);
        }
    }

    public void renomear(String nomeAntigo, E pendencia) throws UniTefException {
        File novo = new File(dir, pendencia.getNomeArquivo());
        File antigo = new File(dir, nomeAntigo);
        TefFileUtil.move(antigo.toPath(), novo.toPath());
    }

    public void apagar() throws UniTefException {
        apagar(getTransacoesPendentes());
    }

    public void apagar(List<E> pendencias) throws UniTefException {
        // Each file path is rebuilt from getNomeArquivo, so it must match the name the file was
        // created or renamed with.
        for (E pendencia : pendencias) {
            File f = new File(dir, pendencia.getNomeArquivo());
            TefFileUtil.delete(f.toPath());
        }
    }

    public void apagar(File controle, UniTefException causa) throws UniTefException {
        // A null control file is a no-op; on a failed delete the earlier cause is chained into the
        // new exception.
        if (controle != null && !controle.delete()) {
            throw new UniTefException("Não foi possível excluir o arquivo  de controle " + controle, causa);
        }
    }
}
