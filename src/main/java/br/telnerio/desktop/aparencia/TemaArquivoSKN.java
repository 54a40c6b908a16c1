/*
 * A theme loaded from a properties file at the path given by TemaFactory.getArquivoSKN(). The
 * constructor reads the system name, four image paths and a style number, and the getters return
 * what was read. If the file cannot be opened or read, or the system name is missing or empty,
 * iniciouComSucesso is cleared. TemaFactory checks that flag and falls back to TemaDefault.
 */
package br.telnerio.desktop.aparencia;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

import unnamed.StringDecoder;

@SuppressFBWarnings(value = "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE", justification = "Melhor n\u00e3o corrigir este bug para evitar problemas posteriores")
public class TemaArquivoSKN extends AbstractTema {

	private String nomeSistema;
	private ImageIcon icone;
	private ImageIcon imagemSplash;
	private ImageIcon panoDeFundo;
	private ImageIcon iconeSobre;
	private int estilo;
	/**
	 * Starts true, and only the constructor's failure paths set it to false.
	 */
	private boolean iniciouComSucesso = true;

	public TemaArquivoSKN() {
		try {
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(TemaFactory.getInstance().getArquivoSKN());
			try {
				properties.load(in);

				// The property keys come from StringDecoder. A missing name clears the flag but
				// does not stop the reads that follow.
				nomeSistema = properties.getProperty(StringDecoder.decryptWithFixedKey(""));

				if ((nomeSistema == null) || nomeSistema.isEmpty()) {
					iniciouComSucesso = false;
				}

				// A path to a file that does not exist still yields an ImageIcon, just one with no
				// image data.
				icone = new ImageIcon(properties.getProperty(StringDecoder.decryptWithFixedKey("")));

				iconeSobre = new ImageIcon(properties.getProperty(StringDecoder.decryptWithFixedKey("")));

				imagemSplash = new ImageIcon(properties.getProperty(StringDecoder.decryptWithFixedKey("")));

				panoDeFundo = new ImageIcon(properties.getProperty(StringDecoder.decryptWithFixedKey("")));

				estilo = Util.string2int(properties.getProperty(StringDecoder.decryptWithFixedKey("")));

				in.close();
			} catch (final IOException e) {
				iniciouComSucesso = false;
			}
		} catch (final FileNotFoundException e) {
			iniciouComSucesso = false;
		}
	}

	@Override
	public String getNomeSistema() {
		return nomeSistema;
	}

	@Override
	public ImageIcon getIcone() {
		return icone;
	}

	@Override
	public ImageIcon getIconeSobre() {
		return iconeSobre;
	}

	@Override
	public ImageIcon getImagemSplash() {
		return imagemSplash;
	}

	@Override
	public ImageIcon getPanoDeFundo() {
		return panoDeFundo;
	}

	@Override
	public int getEstilo() {
		return estilo;
	}

	@Override
	public boolean inicouComSucesso() {
		return iniciouComSucesso;
	}
}
