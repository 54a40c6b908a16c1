/*
 * Named byte contents presented as a Map. Every inclui overload ends in the byte[] version, which
 * stores into arquivos and clears any File recorded under the same name. incluiArquivo records the
 * File afterwards, so get returns the File for file-backed entries. get otherwise tries Java
 * deserialization and falls back to the raw bytes. After fecha, every inclui throws. The class is
 * Serializable so it can travel inside Remessa.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Conjunto de arquivos com nome (o conteúdo em bytes), como os que um relatório ou uma exportação entregam:
 * o pdf, o texto, os anexos. Objetos são guardados serializados. Lido como mapa, dá cada conteúdo pelo nome
 * (o objeto desserializado, ou os bytes).
 */
public class Malote extends AbstractMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Name to stored bytes, in insertion order. This map alone decides size, keys and iteration
     * order.
     */
    private final Map<String, byte[]> arquivos = new LinkedHashMap<>();
    /**
     * Names whose content was read from a file, mapped to that File. inclui, remove and clear keep
     * these names a subset of the keys of arquivos.
     */
    private final Map<String, File> arquivosIncluidos = new LinkedHashMap<>();
    /**
     * Set only by fecha; no method resets it.
     */
    private boolean fechado;

    private void verificaAberto() {
        if (fechado) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    public void inclui(String nome, byte[] conteudo) {
        verificaAberto();
        arquivos.put(nome, conteudo);
        // Replacing an entry with plain bytes drops any File link, so get no longer returns the
        // old File.
        arquivosIncluidos.remove(nome);
    }

    public void inclui(String nome, ByteArrayOutputStream conteudo) {
        inclui(nome, conteudo.toByteArray());
    }

    public void inclui(String nome, String conteudo) {
        // Null text is stored as an empty array; other text is encoded as UTF-8.
        inclui(nome, conteudo == null ? new byte[0] : conteudo.getBytes(StandardCharsets.UTF_8));
    }

    /** Guarda um objeto serializado, para ser lido por {@link #get(String)}. */
    public void inclui(String nome, Serializable objeto) {
        // Standard Java serialization, which get reverses. A String or File argument binds at
        // compile time to its more specific overload, so it is never serialized here.
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(objeto);
            out.flush();
            inclui(nome, bytes.toByteArray());
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Guarda o relatório preenchido exportado em pdf e, se pedido, também o próprio relatório. */
    public void inclui(JasperPrint relatorio, boolean incluirRelatorio) {
        try {
            // The PDF bytes are stored under one fixed name and, when requested, the print under
            // another. If the export fails, the exception is wrapped and nothing is stored.
            inclui(XorStringDecoderB.decode(""), JasperExportManager.exportReportToPdf(relatorio));
        } catch (JRException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
        if (incluirRelatorio) {
            // The cast selects the Serializable overload, so the print itself is stored serialized
            // rather than as PDF.
            inclui(XorStringDecoderB.decode(""), (Serializable) relatorio);
        }
    }

    /** Guarda o conteúdo do arquivo (não o objeto File serializado). */
    public void inclui(String nome, File arquivo) {
        incluiArquivo(nome, arquivo);
    }

    public void incluiArquivo(String nome, File arquivo) {
        try {
            inclui(nome, Files.readAllBytes(arquivo.toPath()));
            // Must come after inclui, because inclui removes the File link for the name. A failed
            // read throws before this line, so no File is recorded.
            arquivosIncluidos.put(nome, arquivo);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** O conteúdo guardado com o nome; vazio (nunca null) quando o nome não está no malote. */
    public byte[] extrai(String nome) {
        byte[] conteudo = arquivos.get(nome);
        // A missing name gives a new empty array. A stored array is returned as is, so changes
        // made by the caller alter the stored content.
        return conteudo == null ? new byte[0] : conteudo;
    }

    /** Grava no arquivo de destino o conteúdo guardado com o nome (nada é gravado quando o nome não está no malote). */
    public void extrai(String nome, File destino) {
        byte[] conteudo = arquivos.get(nome);
        if (conteudo == null) {
            return;
        }
        try {
            // The absolute path makes sure a bare file name still has a parent folder to create.
            File pasta = destino.getAbsoluteFile().getParentFile();
            if (pasta != null) {
                pasta.mkdirs();
            }
            Files.write(destino.toPath(), conteudo);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** O arquivo incluído com o nome, o objeto guardado (desserializado), ou os bytes quando não são um objeto serializado. */
    public Object get(String nome) {
        if (arquivosIncluidos.containsKey(nome)) {
            return arquivosIncluidos.get(nome);
        }
        byte[] conteudo = arquivos.get(nome);
        if (conteudo == null) {
            return null;
        }
        // Bytes that are not a serialization stream, such as a PDF or text, make the stream throw,
        // and the raw bytes come back. The bytes also come back when the stored class is not on
        // the classpath.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(conteudo))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return conteudo;
        }
    }

    @Override
    public Object get(Object nome) {
        // Map lookups with a key that is not a String always answer null.
        return nome instanceof String ? get((String) nome) : null;
    }

    @Override
    public boolean containsKey(Object nome) {
        // Checks only the name, not the kind of content stored.
        return arquivos.containsKey(nome);
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        // Built anew on each call by running get on every entry, so iterating deserializes every
        // object. The returned set is a snapshot, and changes to it don't reach the malote.
        Set<Map.Entry<String, Object>> entradas = new LinkedHashSet<>();
        for (String nome : arquivos.keySet()) {
            entradas.add(new SimpleImmutableEntry<>(nome, get(nome)));
        }
        return entradas;
    }

    public boolean contem(String nome) {
        return arquivos.containsKey(nome);
    }

    public List<String> getConteudo() {
        return new ArrayList<>(arquivos.keySet());
    }

    public Map<String, byte[]> getMapArquivos() {
        // The internal map itself, not a copy.
        return arquivos;
    }

    @Override
    public Object remove(Object nome) {
        // Read through get before removal, so the return value is the File or the object, not the
        // bytes.
        Object anterior = get(nome);
        arquivos.remove(nome);
        arquivosIncluidos.remove(nome);
        return anterior;
    }

    @Override
    public void clear() {
        arquivos.clear();
        arquivosIncluidos.clear();
    }

    @Override
    public int size() {
        return arquivos.size();
    }

    /** Grava cada arquivo na pasta informada, com o seu nome. */
    public void extraiArquivos(File pasta) {
        // Each entry overwrites a file of the same name. The first failure stops the loop, and
        // files already written stay.
        pasta.mkdirs();
        for (Map.Entry<String, byte[]> arquivo : arquivos.entrySet()) {
            try {
                Files.write(new File(pasta, arquivo.getKey()).toPath(), arquivo.getValue());
            } catch (IOException e) {
                throw new UnicoException(XorStringDecoderB.decode(""), e);
            }
        }
    }

    /** Encerra a montagem: depois disso nada mais é incluído. */
    public void fecha() {
        fechado = true;
    }

    public boolean isFechado() {
        return fechado;
    }
}
