/*
 * Loads the system's key/value configuration from a file when the object is created and writes the
 * whole set back on salvaProperties. It is a java.util.Properties, so values are read and changed
 * with the usual methods.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import unnamed.XorStringDecoderB;

/**
 * Arquivo de configuração do sistema (conexão com o banco, pastas, periféricos), lido ao criar o objeto.
 */
public class UnicoProperties extends Properties {

    private static final long serialVersionUID = 1L;

    private final File arquivo;

    public UnicoProperties() {
        // Uses the path built into the class.
        this(new File(XorStringDecoderB.decode("")));
    }

    public UnicoProperties(File arquivo) {
        this.arquivo = arquivo;
        // A missing file, or a directory, leaves the set empty with no error; the first save
        // creates the file.
        if (arquivo.isFile()) {
            try (InputStream in = new FileInputStream(arquivo)) {
                load(in);
            } catch (IOException e) {
                // Read failures are wrapped in UnicoException, which the constructor throws
                // without declaring it.
                throw new UnicoException(XorStringDecoderB.decode(""), e);
            }
        }
    }

    public File getArquivo() {
        return arquivo;
    }

    public void salvaProperties() {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            // Rewrites the whole file: Properties.store adds a timestamp comment line and drops
            // any comments and layout the original file had.
            store(out, null);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
