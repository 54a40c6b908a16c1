/*
 * Test device that needs no library or port: loading and opening always succeed, and each light or
 * siren command only creates an empty marker file and returns 0. Paths for switching on come from
 * one helper and paths for switching off from another, leaving each command visible as a file on
 * disk.
 */
package Sistema.Periferico.PosteSinalizador;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.File;
import java.io.IOException;

/**
 * Teste.
 */
public class PosteSinalizadorTeste implements PosteSinalizadorDispositivo {

    /**
     * Load library.
     */
    @Override
    public boolean loadLibrary() {
        return true;
    }

    /**
     * Abrir porta serial.
     */
    @Override
    public int abrirPortaSerial() {
        return 0;
    }

    /**
     * Fechar porta serial.
     */
    @Override
    public int fecharPortaSerial() {
        return 0;
    }

    /**
     * Ligar verde.
     */
    @Override
    public int ligarVerde() {
        criarArquivo(LancarProdutoResult.IIiIiiiIIIII(""));
        return 0;
    }

    /**
     * Desligar verde.
     */
    @Override
    public int desligarVerde() {
        criarArquivo(INIFile.IIiIiiiIIIII(""));
        return 0;
    }

    /**
     * Ligar amarelo.
     */
    @Override
    public int ligarAmarelo() {
        criarArquivo(LancarProdutoResult.IIiIiiiIIIII(""));
        return 0;
    }

    /**
     * Desligar amarelo.
     */
    @Override
    public int desligarAmarelo() {
        criarArquivo(INIFile.IIiIiiiIIIII(""));
        return 0;
    }

    /**
     * Ligar vermelho.
     */
    @Override
    public int ligarVermelho() {
        criarArquivo(LancarProdutoResult.IIiIiiiIIIII(""));
        return 0;
    }

    /**
     * Desligar vermelho.
     */
    @Override
    public int desligarVermelho() {
        criarArquivo(INIFile.IIiIiiiIIIII(""));
        return 0;
    }

    /**
     * Ligar sirene.
     */
    @Override
    public int ligarSirene() {
        criarArquivo(LancarProdutoResult.IIiIiiiIIIII(""));
        return 0;
    }

    /**
     * Desligar sirene.
     */
    @Override
    public int desligarSirene() {
        criarArquivo(INIFile.IIiIiiiIIIII(""));
        return 0;
    }

    private void criarArquivo(String caminho) {
        try {
            // createNewFile leaves an existing file untouched and returns false, which is ignored,
            // so repeating a command while its file still exists has no further effect.
            new File(caminho).createNewFile();
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked as UnicoException instead of becoming a nonzero
            // result code.
            throw new UnicoException(LancarProdutoResult.IIiIiiiIIIII(""), e);
        }
    }

    /**
     * Erro.
     */
    @Override
    public String getErro() {
        // Null, so PosteSinalizador.executarFuncao never writes a serial error line for this
        // device.
        return null;
    }
}
