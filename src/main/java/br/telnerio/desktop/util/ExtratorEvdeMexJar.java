/*
 * Copies each file found under one classpath resource folder into the application directory,
 * whether that folder is a plain directory on disk or sits inside a jar. extrair starts the scan.
 * buscarResources finds the files and opens a stream for each one. atualizarArquivo writes a file
 * only when its MD5 differs from the copy already on disk. Errors while scanning or writing one
 * file are logged rather than thrown.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderA;

public class ExtratorEvdeMexJar {

	public static void extrair() {
		try {
			buscarResources(XorStringDecoderA.decryptWithFixedKey(""));
		} catch (Throwable e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	private static void buscarResources(String lib) {
		try {
			// The context class loader resolves the folder; a null URL means it is not on the
			// classpath, and nothing is copied.
			URL resourceUrl = Thread.currentThread().getContextClassLoader().getResource(lib);
			if (resourceUrl != null) {
				if(resourceUrl.getProtocol().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
						File diretorio = null;
						File[] arquivos = null;
						// Directory branch: the URL becomes a File and only its direct regular
						// files are copied; subfolders are skipped, not walked.
						if((diretorio = Paths.get(resourceUrl.toURI()).toFile()) != null
								&& (arquivos = diretorio.listFiles()) != null) {
							for (File arquivo : arquivos) {
								if(arquivo.isFile()) {
									try (InputStream in = new FileInputStream(arquivo)) {
										atualizarArquivo(in, arquivo.getName());
									}
								}
							}
						}
				} else if(resourceUrl.getProtocol().equals(XorStringDecoderA.decryptWithFixedKey(""))){
					String jarPath = resourceUrl.getPath();
					// Jar branch: the jar's file path is taken from the URL path by dropping its
					// first five characters and cutting at the first occurrence of a marker, then
					// URL-decoded as UTF-8 so escaped characters become real ones.
					jarPath = jarPath.substring(5, jarPath.indexOf(XorStringDecoderA.decryptWithFixedKey("")));
					try (JarFile jar = new JarFile(URLDecoder.decode(jarPath, StandardCharsets.UTF_8.name()))) {
						Enumeration<JarEntry> enumEntries = jar.entries();
						while (enumEntries.hasMoreElements()) {
							JarEntry file = enumEntries.nextElement();
							String arquivoPath = file.getName();
							// Every jar entry is visited, so only names under the folder path
							// count; the folder entry itself and names with the excluded suffix
							// are skipped.
							if(!arquivoPath.startsWith(lib) || lib.equals(arquivoPath) 
									|| arquivoPath.endsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
								continue;
							}
							String arquivoName = arquivoPath;
							if(arquivoName.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
								// Only the text after the last separator is kept, so nested
								// entries land flat in the application directory, and a later
								// same-named file replaces an earlier one.
								arquivoName = arquivoName.substring(arquivoName.lastIndexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1);
							}
							URL url = Thread.currentThread().getContextClassLoader().getResource(arquivoPath);
							if(url != null) {
								try (InputStream in = new BufferedInputStream(url.openStream())) {
									atualizarArquivo(in, arquivoName);
								}
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			PdvSrvLog.PDV_SRV.erro(e);
		}
	}

	private static void atualizarArquivo(InputStream in, String nomeArquivo) {
		try {
			// The stream is read into memory once, so the same bytes serve both the MD5 check and
			// the write.
			byte[] bytes = Util.inputStream2ByteArray(in);
			nomeArquivo = Util.getDiretorioAplicacao() + Util.fileSeparator + nomeArquivo;
			if(md5Iguais(Util.getMd5(bytes), new File(nomeArquivo))) {
				return;
			}
			// REPLACE_EXISTING lets a changed file overwrite the old copy; a failure here is only
			// logged, so the remaining files are still processed.
			Files.copy(new ByteArrayInputStream(bytes), Paths.get(nomeArquivo), StandardCopyOption.REPLACE_EXISTING);
		} catch (Throwable e) {
			PdvSrvLog.PDV_SRV.erro(e);
		}
	}
	
	private static boolean md5Iguais(String md5, File arquivo) {
		// A missing target counts as different, which forces the copy.
		if(!arquivo.exists()) {
			return false;
		}
		return md5.equals(Util.getMd5String(arquivo));
	}

}
