/*
 * Loads a native library through JNA at most once per interface class, caching the proxy in a
 * static map. Before loading, it checks that the file exists. It then reads the file's ELF or PE
 * header to get its bitness and rejects a mismatch with the JVM's data model. Unrecognized formats
 * skip that check and go straight to JNA.
 */
package br.telnerio.tef.infraestrutura;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.port.NomeDLL;

import com.sun.jna.Native;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CarregaDLL {
    private static final Logger log = LoggerFactory.getLogger(CarregaDLL.class);
    /**
     * Keyed by the interface class, not by file name, so a later call with a different library but
     * the same class returns the first proxy.
     */
    private static final Map<Class<?>, Object> cache = new HashMap<>();

    private CarregaDLL() {
    }

    /**
     * Synchronized so the unsynchronized HashMap is guarded and two threads cannot load the same
     * class twice.
     */
    public static synchronized <E> E carregar(NomeDLL dll, Class<E> clazz) throws UniTefException {
        E obj = (E) cache.get(clazz);
        if (obj != null) {
            return obj;
        }
        log.info("Carregando DLL {}", dll.getNome());
        if (dll.issoNonEcziste()) {
            throw new UniTefException("Arquivo " + dll.getNome() + " não encontrado.");
        }
        validarArquitetura(dll);
        // On Linux JNA gets the same name checked above; elsewhere it gets the name without its
        // extension and resolves it through its own library search.
        obj = (E) Native.loadLibrary(dll.isLinux() ? dll.getNome() : dll.getNomeSemExtensao(), clazz);
        cache.put(clazz, obj);
        log.info("DLL carregada");
        return obj;
    }

    private static void validarArquitetura(NomeDLL dll) throws UniTefException {
        int arqSys = dll.getArquiteturaSistema();
        int arqDll;
        if (dll.isLinux()) {
            arqDll = getArquiteturaLinux(dll.getNome());
        } else {
            arqDll = getArquiteturaWindows(dll.getNome());
        }
        // A value of -1 means the header was not recognized, so no mismatch is reported and
        // loading proceeds.
        if (arqDll > -1 && arqDll != arqSys)
            throw new UniTefException("A DLL " + dll.getNome() + " de " + arqDll + " bits não é compatível com o sistema de " + arqSys + " bits");
    }

    // Lê o campo "machine" do cabeçalho PE; retorna -1 se não for um executável Windows
    private static int getArquiteturaWindows(String dll) throws UniTefException {
        try (RandomAccessFile raf = new RandomAccessFile(dll, "r")) {
            // Offset 0x3c holds the PE header offset in little-endian; readInt is big-endian, so
            // bytes 80 00 00 00 read as 0x80000000 and reverse to 0x80.
            raf.seek(0x3c);
            int index = Integer.reverseBytes(raf.readInt());

            raf.seek(index);
            int signature = Integer.reverseBytes(raf.readInt());
            // The PE signature read little-endian; any other value means a non-PE file.
            if (signature != 0x00004550) return -1;

            // The machine field directly follows the signature: 0x014c is x86 (32-bit) and 0x8664
            // is x86-64.
            int machine = Short.toUnsignedInt(Short.reverseBytes(raf.readShort()));
            if (machine == 0x014c) return 32;
            else if (machine == 0x8664) return 64;
            else return -1;
        } catch (IOException ex) {
            throw new UniTefException("Erro ao ler cabeçalho da DLL: " + dll, ex);
        }
    }

    // Lê a classe do cabeçalho ELF; retorna -1 se não for um executável ELF
    private static int getArquiteturaLinux(String dll) throws UniTefException {
        try (RandomAccessFile raf = new RandomAccessFile(dll, "r")) {
            byte[] ident = new byte[5];
            // A file shorter than five bytes makes readFully throw EOFException, which is wrapped
            // below.
            raf.readFully(ident);
            // ELF magic is 0x7f 'E' 'L' 'F'; the fifth byte is the class, where 1 means 32-bit and
            // 2 means 64-bit.
            if (ident[0] == 0x7f && ident[1] == 0x45 && ident[2] == 0x4c && ident[3] == 0x46) {
                if (ident[4] == 1) return 32;
                else if (ident[4] == 2) return 64;
                else return -1;
            } else {
                return -1;
            }
        } catch (IOException ex) {
            throw new UniTefException("Erro ao ler cabeçalho da DLL: " + dll, ex);
        }
    }
}
