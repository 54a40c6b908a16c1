/*
 * Lazily builds and caches the PDV theme from a properties file, keeping the properties, theme and
 * background image on one singleton. Loading picks the local file first, then the default, writing
 * a default theme file when neither exists. All state is guarded by the singleton's monitor, and a
 * reload clears the cached image so it is read again from the new theme.
 */
package evdemex;

import br.telnerio.commons.core.execoes.UnicoException;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import unnamed.XorStringDecoderB;

// Aparência do PDV: o tema lido do arquivo de aparência (o local, quando existe, prevalece sobre o da filial)
public final class AparenciaEvdeMex {

    private static final String ARQUIVO_LAF = "pdvlaf.properties";
    private static final String ARQUIVO_LAF_LOCAL = "pdvlaflocal.properties";

    /**
     * Created on the first get() call and never reset.
     */
    private static AparenciaEvdeMex instancia;

    private SortedProperties pdvLafProperties;
    private TemaPdv tema;
    private Image imagemFundo;
    private boolean imagemFundoLida;

    private AparenciaEvdeMex() {
    }

    public static synchronized AparenciaEvdeMex get() {
        if (instancia == null) {
            instancia = new AparenciaEvdeMex();
        }
        return instancia;
    }

    public static TemaPdv getTema() {
        AparenciaEvdeMex aparencia = get();
        // Same monitor as the synchronized instance methods, so a reload cannot interleave with
        // this check; the first call loads the file.
        synchronized (aparencia) {
            if (aparencia.tema == null) {
                aparencia.carregaConfiguracoesLaf();
            }
            return aparencia.tema;
        }
    }

    public TemaPdv getObjetoTemoTradicional() {
        return TemaPdv.tradicional();
    }

    // grava o arquivo de aparência com o tema tradicional
    public void criaPropertiesDefault(String arquivo) {
        SortedProperties propriedades = new SortedProperties();
        getObjetoTemoTradicional().salvarProperties(propriedades);
        // Keys come out sorted and escaped through SortedProperties; an I/O failure becomes an
        // unchecked UnicoException.
        try (OutputStream saida = new BufferedOutputStream(Files.newOutputStream(new File(arquivo).toPath()))) {
            propriedades.sortedStore(saida);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    // (re)lê o arquivo de aparência e monta o tema
    public synchronized void carregaConfiguracoesLaf() {
        File arquivo = new File(ARQUIVO_LAF_LOCAL);
        // When neither file exists the default is created at ARQUIVO_LAF, which arquivo already
        // names, so the read below finds it.
        if (!arquivo.exists()) {
            arquivo = new File(ARQUIVO_LAF);
            if (!arquivo.exists()) {
                criaPropertiesDefault(ARQUIVO_LAF);
            }
        }
        SortedProperties propriedades = new SortedProperties();
        try (InputStream entrada = new BufferedInputStream(Files.newInputStream(arquivo.toPath()))) {
            // Properties.load reads ISO-8859-1 and undoes the escapes that sortedStore writes.
            propriedades.load(entrada);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
        pdvLafProperties = propriedades;
        tema = TemaPdv.carregarPropertiesPdv(propriedades);
        // Cleared so the next getImagemFundo reads the image of the theme just loaded.
        imagemFundo = null;
        imagemFundoLida = false;
    }

    public synchronized SortedProperties getPdvLafProperties() {
        if (pdvLafProperties == null) {
            carregaConfiguracoesLaf();
        }
        return pdvLafProperties;
    }

    // imagem de fundo do tema (a específica do PDV, quando informada); null sem imagem ou arquivo ilegível
    public synchronized Image getImagemFundo() {
        if (!imagemFundoLida) {
            // Set before reading, so a missing or unreadable image is not retried on every call;
            // only carregaConfiguracoesLaf clears it.
            imagemFundoLida = true;
            // This thread already holds the monitor, so the lock inside getTema re-enters without
            // blocking.
            TemaPdv atual = getTema();
            String caminho = atual.getArquivoFundoEspecifico();
            if (caminho == null || caminho.trim().isEmpty()) {
                caminho = atual.getArquivoFundo();
            }
            // A blank path or one that is not a file leaves imagemFundo null; ImageIO.read also
            // gives null for a format it cannot decode.
            if (caminho != null && !caminho.trim().isEmpty() && new File(caminho).isFile()) {
                try {
                    imagemFundo = ImageIO.read(new File(caminho));
                } catch (IOException e) {
                    imagemFundo = null;
                }
            }
        }
        return imagemFundo;
    }
}
