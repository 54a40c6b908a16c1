/*
 * Reads and writes a sectioned key=value text file, held in memory as an ordered map of sections
 * to ordered key/value maps. carregar parses the file into that map and records a compact text
 * snapshot of it. get, put and remove then work only on the in-memory map. salvar rebuilds the
 * snapshot and rewrites the file only when it differs from the one taken at load. Sections and
 * keys keep their insertion order, so a save writes them back in the order they were first seen or
 * added.
 */
package br.telnerio.tef.infraestrutura;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class TefIni {

    /**
     * Maps a section name to its keys; LinkedHashMap at both levels keeps file order for salvar
     * and for the snapshot.
     */
    private Map<String, Map<String, String>> map = new LinkedHashMap<>();
    /**
     * Snapshot text taken after carregar; it stays null if carregar never ran, so the first salvar
     * then always writes the file.
     */
    private String snapShot;
    private File arquivo;

    public TefIni(File arquivo) {
        this.arquivo = arquivo;
    }

    public void carregar() throws UniTefException {
        try (BufferedReader reader = Files.newBufferedReader(arquivo.toPath())) {
            this.lerArquivo(reader);
            // Taken after parsing, so a map left unchanged compares equal in salvar and no write
            // happens.
            snapShot = gerarSnapShot();
        } catch (IOException e) {
            throw new UniTefException("Erro ao ler arquivo INI " + arquivo);
        }
    }

    private void lerArquivo(BufferedReader reader) throws IOException, UniTefException {
        Map<String, String> mapSessao = null;
        String line;
        int numero = 0;
        // numero counts every physical line, blank and comment lines included, so error messages
        // point at the real line in the file.
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            numero++;

            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }

            if (line.startsWith("[") && line.endsWith("]")) {
                // A repeated header reuses the existing section, so its keys merge and later
                // values overwrite earlier ones.
                String sessao = line.substring(1, line.length() - 1).trim();
                mapSessao = map.computeIfAbsent(sessao, k -> new LinkedHashMap<>());
            } else if (line.contains("=")) {
                // A key/value line before any section header is rejected.
                if (mapSessao == null) {
                    throw new UniTefException("Linha " + numero + " inválida no arquivo " + arquivo);
                }

                // Splits on the first '=' only, so "url=a=b" gives key "url" and value "a=b".
                int idx = line.indexOf('=');
                String key = line.substring(0, idx).trim();
                String value = line.substring(idx + 1).trim();
                mapSessao.put(key, value);
            } else {
                // A line that is not a comment or header and has no '=' fails the whole load.
                throw new UniTefException("Linha " + numero + " inválida no arquivo " + arquivo);
            }
        }
    }

    /**
     * Writes one line per section with ";" after each pair, e.g. "[tef]a=1;b=2;\n"; this form
     * serves only the change check and is not the file layout.
     */
    private String gerarSnapShot() {
        var sb = new StringBuilder();
        for (var sessoes : map.entrySet()) {
            sb.append("[");
            sb.append(sessoes.getKey());
            sb.append("]");
            for (var par : sessoes.getValue().entrySet()) {
                sb.append(par.getKey()).append("=").append(par.getValue()).append(";");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    public String get(String sessao, String chave) {
        var mapSessao = map.get(sessao);
        if (mapSessao != null) {
            // A missing section and a missing key both yield "" rather than null.
            return mapSessao.getOrDefault(chave, "");
        }
        return "";
    }

    public void put(String sessao, String chave, String valor) {
        // Creates the section on demand; an existing key keeps its position and a new key goes
        // last.
        map.computeIfAbsent(sessao, k -> new LinkedHashMap<>()).put(chave, valor);
    }

    public void remove(String sessao, String chave) {
        var mapSessao = map.get(sessao);
        if (mapSessao != null) {
            mapSessao.remove(chave);
        }
    }

    public void salvar() throws UniTefException {
        String snapAtual = gerarSnapShot();
        if (snapAtual.equals(snapShot)) {
            return;
        }

        // Writes each header, then each pair as "key = value" on its own line, then a blank line;
        // comments and blank lines from the loaded file are not written back.
        try (BufferedWriter writer = Files.newBufferedWriter(arquivo.toPath(), StandardCharsets.UTF_8)) {
            for (var sessoes : map.entrySet()) {
                writer.append("[");
                writer.append(sessoes.getKey());
                writer.append("]");
                for (var par : sessoes.getValue().entrySet()) {
                    writer.append("\n");
                    writer.append(par.getKey()).append(" = ").append(par.getValue());
                }
                writer.append("\n\n");
            }
        } catch (IOException e) {
            throw new UniTefException("Erro ao gravar arquivo INI " + arquivo);
        }
    }

}
