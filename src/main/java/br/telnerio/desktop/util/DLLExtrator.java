/*
 * Copies files found under classpath directories into the application directory and loads some of
 * them as native libraries. extrair reads a configuration property and system properties to build
 * a platform prefix in the static path field, then calls buscarResources for each directory name.
 * buscarResources lists that directory either on the file system or inside the containing jar and
 * streams each file to atualizarArquivo. atualizarArquivo writes a file only when its destination
 * is absent, and loads it when its name has a given ending.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import unnamed.XorStringDecoderA;

@SuppressWarnings("all")
public class DLLExtrator {

	/**
	 * Platform prefix built by extrair and prepended to each resource directory name; it is static
	 * state shared across calls.
	 */
	private static String	path	= "";

	public static void extrair(boolean plataformaOnly) {
		List<String> diretorios;
		String nodePropertie, OS, arch;
		UnicoProperties properties;
		try {

			if (null == (properties = Contexto.getInstance().getProperties()))
				properties = new UnicoProperties();

			nodePropertie = properties.getProperty(XorStringDecoderA.decode(""));

			// Nothing is extracted unless the property is present and equals a fixed value,
			// ignoring case.
			if (null != nodePropertie) {
				if (nodePropertie.equalsIgnoreCase("")) {
					OS = System.getProperty(XorStringDecoderA.decode(""));
					arch = System.getProperty(XorStringDecoderA.decode(""));

					if (OS.toLowerCase().contains(XorStringDecoderA.decode(""))) {
						path = "win";
					} else if (OS.toLowerCase().contains("")) {
						path = "";
					}

					// The architecture check picks one of two suffixes, so the prefix becomes the
					// OS part followed by the architecture part.
					path = path + (arch.toLowerCase().contains(XorStringDecoderA.decode(""))
							? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));

					// The first directory is always scanned; the other two only when
					// plataformaOnly is false.
					diretorios = new ArrayList<String>();
					diretorios.add(XorStringDecoderA.decode(""));
					if (!plataformaOnly) {
						diretorios.add(XorStringDecoderA.decode(""));
						diretorios.add(XorStringDecoderA.decode(""));
					}
					// carregarlib is the negation of whether the directory name contains a given
					// marker.
					for (String diretorio : diretorios)
						buscarResources(path + diretorio, !diretorio.contains(XorStringDecoderA.decode("")));
				}
			}
		} catch (Throwable excec) {
			UnicoTratamentoExcecao.logar(excec);
		}

	}

	private static void buscarResources(String diretorio, boolean carregarlib) {
		File[] files;
		URL resource;
		String nameArchive, source;
		JarEntry jarEntry;
		Enumeration<JarEntry> entry;
		int inicioURL;

		try {
			// A null resource means the directory is not on the classpath, and it is skipped
			// without error.
			if (null != (resource = Thread.currentThread().getContextClassLoader().getResource(diretorio))) {
				if (resource.getProtocol().equals(XorStringDecoderA.decode(""))) {
					// Folder case: the URL maps to a real directory whose plain files are copied,
					// while subdirectories are ignored.
					files = Paths.get(resource.toURI()).toFile().listFiles();
					if (null != files) {
						for (File file : files) { 
							if (file.isFile()) {
								try (InputStream in = new FileInputStream(file)) {
									atualizarArquivo(in, file.getName(), carregarlib);
								} catch (Throwable excep) {
									throw excep;
								}
							}
						}
					}
				} else if (resource.getProtocol().equals(XorStringDecoderA.decode(""))) {

					// Jar case: the jar location is cut out of the URL path, up to a separator,
					// and URL-decoded so escaped characters such as spaces resolve.
					source = resource.getPath();
					// skip the leading scheme of the jar file location
					inicioURL = 5;
					source = source.substring(inicioURL, source.indexOf(XorStringDecoderA.decode("")));

					try (JarFile entryJar = new JarFile(URLDecoder.decode(source, StandardCharsets.UTF_8.name()))) {
						entry = entryJar.entries();
						while (entry.hasMoreElements()) {
							
							jarEntry = entry.nextElement();
							nameArchive = jarEntry.getName();
							
							// Only entries below the directory are taken, excluding the directory
							// entry itself.
							if (nameArchive.startsWith(diretorio) && !diretorio.equals(nameArchive)) {
								
								if (!nameArchive.endsWith(XorStringDecoderA.decode(""))) {
									source = nameArchive;
									// The entry name is reduced to its last path segment, so every
									// file lands flat in the application directory.
									if(nameArchive.contains(XorStringDecoderA.decode("")))  
										source = source.substring(nameArchive.lastIndexOf(XorStringDecoderA.decode(""))+1);
									
									if (null != (resource = Thread.currentThread().getContextClassLoader().getResource(nameArchive))) {
										try (InputStream in = new BufferedInputStream(resource.openStream())) {
											atualizarArquivo(in, source, carregarlib);
										} catch (Throwable excep) {
											throw excep;
										}
										
									}
								}
							}
						}
					} catch (Throwable excep) {
						throw excep;
					}
				}
			}
		} catch (Throwable excep) {
			// Any failure is wrapped in UnicoException, which extrair catches and logs.
			throw new UnicoException(XorStringDecoderA.decode(""), excep);
		}
	}

	private static void atualizarArquivo(InputStream in, String filename, boolean load) {
		String dest;
		File file;
		try {
			dest = Util.getDiretorioAplicacao() + Util.fileSeparator + filename;
			file = new File(dest);
			if (!load && file.exists())
				return;
			load = !file.exists();
			if (load) {
				Files.copy(in, Paths.get(dest), StandardCopyOption.REPLACE_EXISTING);
				// Only files with the given ending are loaded, and only right after being written,
				// so an existing copy is not loaded here.
				if (dest.endsWith(XorStringDecoderA.decode("")))
					System.load(dest);
			}
		} catch (Throwable excep) {
			UnicoTratamentoExcecao.logar(excep);
		}
	}

	/**
	 * Runs a full extraction, including the optional directories.
	 */
	public static void main(String[] args) {
		extrair(false);
	}
}
