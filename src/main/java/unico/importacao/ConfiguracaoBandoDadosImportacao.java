/*
 * Loads the list of source databases for the data import once, from a JSON file, and keeps it in a
 * static instance shared by every caller. A missing file gives an empty list, while a file that
 * cannot be parsed throws.
 */
package unico.importacao;

import br.telnerio.commons.core.execoes.UnicoException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

// Os bancos de dados de origem disponíveis na importação de dados, lidos do arquivo de configuração (JSON) que
// acompanha o sistema; sem o arquivo, a lista fica vazia
public class ConfiguracaoBandoDadosImportacao {

    private static ConfiguracaoBandoDadosImportacao instancia;

    private List<BancoDadosImportacao> bancoDados = new ArrayList<>();

    /**
     * Synchronized so concurrent first calls read the file only once; if loading throws, instancia
     * stays null and the next call tries again.
     */
    public static synchronized ConfiguracaoBandoDadosImportacao get() {
        if (instancia == null) {
            instancia = carregar(new File(XorStringDecoderB.decode("")));
        }
        return instancia;
    }

    private static ConfiguracaoBandoDadosImportacao carregar(File arquivo) {
        if (!arquivo.isFile()) {
            return new ConfiguracaoBandoDadosImportacao();
        }
        ObjectMapper mapper = new ObjectMapper();
        // Properties in the file with no matching setter are skipped instead of failing the read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            ConfiguracaoBandoDadosImportacao configuracao = mapper.readValue(arquivo, ConfiguracaoBandoDadosImportacao.class);
            // A JSON null for the list would otherwise make getBancoDados return null.
            if (configuracao.bancoDados == null) {
                configuracao.bancoDados = new ArrayList<>();
            }
            return configuracao;
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    public List<BancoDadosImportacao> getBancoDados() {
        return bancoDados;
    }

    public void setBancoDados(List<BancoDadosImportacao> bancoDados) {
        this.bancoDados = bancoDados;
    }
}
