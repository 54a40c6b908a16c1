/*
 * Describes one source database the data import can read: a display name, JDBC driver class, URL
 * template, default port and the driver's jar list. Identity rests on driver and URL only, so two
 * entries that differ just in name, port or libraries count as the same database in lists and hash
 * sets.
 */
package unico.importacao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// Banco de dados de origem que a importação de dados sabe ler: o driver JDBC, o modelo da URL de conexão (com as
// marcas de servidor, porta e base trocadas na conexão), a porta padrão e as bibliotecas do driver
public class BancoDadosImportacao implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nome;
    private String driver;
    private String url;
    private String porta;
    /**
     * May be null; nothing in this class creates it.
     */
    private ClassPatch classPatch;

    // bibliotecas (arquivos jar) que precisam estar no classpath para carregar o driver
    public static class ClassPatch implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Starts empty, but setLib can replace it with null.
         */
        private List<String> lib = new ArrayList<>();

        public List<String> getLib() {
            return lib;
        }

        public void setLib(List<String> lib) {
            this.lib = lib;
        }
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String porta) {
        this.porta = porta;
    }

    public ClassPatch getClassPatch() {
        return classPatch;
    }

    public void setClassPatch(ClassPatch classPatch) {
        this.classPatch = classPatch;
    }

    @Override
    public boolean equals(Object outro) {
        if (this == outro) {
            return true;
        }
        if (!(outro instanceof BancoDadosImportacao)) {
            return false;
        }
        // Name, port and libraries are ignored here, which keeps equals consistent with hashCode
        // below.
        return Objects.equals(driver, ((BancoDadosImportacao) outro).driver) && Objects.equals(url, ((BancoDadosImportacao) outro).url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(driver, url);
    }

    @Override
    public String toString() {
        // Falls back from the name to the driver class, and to empty text when both are null, so a
        // list never shows "null".
        return nome == null ? (driver == null ? "" : driver) : nome;
    }
}
