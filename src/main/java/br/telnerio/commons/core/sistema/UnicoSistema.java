/*
 * Keeps process-wide facts about the running installation: which edition flags are on, whether it
 * runs in web or Yoda mode, the client type, database capabilities and version text. Edition flags
 * are not stored here; every accessor reads or writes the object returned by
 * LicencaManager.getInstance().getSistema(), while the web, Yoda, client-type, unaccent and
 * version state live in static fields of this class. determinaTipoSistema is expected at startup
 * and sets flags first from the jar file name, then from the launch parameters. Version text is
 * resolved lazily from a system property, a development resource or the jar manifest, and feeds
 * getVersao, getVersaoComData and getTituloSistema.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoSistema;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Static-only holder; the private constructor below prevents instances, so all state is shared by
 * the whole JVM.
 */
public class UnicoSistema {

	/**
	 * System property name; when it parses as true, getImplementationVersion reads the version
	 * from a classpath resource and isDebug returns true.
	 */
	public static final String RUN_IN_DESENV = "runInDesenv";
	private static final String URL_PHAROS = "http://build.example:8080/jenkins/UniplusGradle/retorna/versaoatual.properties";
	private static final String BUILD_ANT_DATA = "buildAnt.data = ";
	private static final String BUILD_ANT_VERSAO = "buildAnt.versao = ";
	/**
	 * Set only through setIsWeb and setIsYoda; they decide where isPossuiExtensaoUnaccent and
	 * getNomeSistema look, and whether UnicoTransacao uses the bridge or ConnectionSql.
	 */
	private static boolean isWeb;
	private static boolean isYoda;
	/**
	 * Null until set or first read; getTipoSistema then fixes it to CLIENTE_SERVIDOR.
	 */
	private static TipoSistema tipoSistema;
	/**
	 * Cache for the resolved version; starting empty makes the first getImplementationVersion call
	 * search the sources.
	 */
	private static String implementationVersion = "";
	/**
	 * Wrapper type so that null means the database has not been asked yet.
	 */
	private static Boolean possuiExtensaoUnaccent;
	/**
	 * Chosen by the last matching launch parameter; getNomeEXE supplies a default when nothing set
	 * it.
	 */
	private static String nomeEXE;
	private static final String CNPJ_TELNERIO = "";
	private static final String CNPJ_DEMONSTRACAO = "";

	private UnicoSistema() {
		super();
	}

	/**
	 * The jar step runs first and assigns setGnio and setPlus from the name comparison, so it can
	 * turn them off; the parameter loop that follows only turns flags on, so parameters add to
	 * what the jar name decided. The checks are independent ifs, not else-ifs, so each parameter
	 * is tested against every constant, and with several matching parameters nomeEXE keeps the
	 * value from the last one.
	 */
	public static void determinaTipoSistema(String[] params) {
		try {
			// Determina o tipo de sistema de acordo com o jar
			File f = new File(UnicoSistema.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			String nomeJar = f.getName();
			setGnio(nomeJar.equalsIgnoreCase(XorStringDecoderB.decode("")));
			setPlus((nomeJar.equalsIgnoreCase(XorStringDecoderB.decode(""))
					|| nomeJar.equalsIgnoreCase(XorStringDecoderB.decode(""))));
		} catch (URISyntaxException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}

		// Determina o tipo de sistema de acordo com o parametro de entrada
		if (params != null) {
			for (String elemento : params) {
				// Each element must be non-null because it is lowercased before the comparisons,
				// which then match only lowercase constants.
				String param = elemento.toLowerCase();
				if (param.equals("gnio")) {
					setGnio(true);
					nomeEXE = "";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					nomeEXE = "Uniplus.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					setPlusStart(true);
					nomeEXE = "Uniplus Starter Edition.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlusStart(true);
					setGourmetStarter(true);
					nomeEXE = "Uniplus Gourmet Starter.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					setGourmet(true);
					nomeEXE = "Uniplus Gourmet.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlusStart(true);
					setServiceStarter(true);
					nomeEXE = "Uniplus Service Starter.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					setService(true);
					nomeEXE = "Uniplus Service.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlusStart(true);
					setStoreStarter(true);
					nomeEXE = "Uniplus Store Starter.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					setStore(true);
					nomeEXE = "Uniplus Store.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlusStart(true);
					setMarketStarter(true);
					nomeEXE = "Uniplus Market Starter.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					setMarket(true);
					nomeEXE = "Uniplus Market.exe";
				}
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					setSuperMarket(true);
					nomeEXE = "Uniplus Super Market.exe";
				}
				// This parameter sets setPlus, setPlusStart and setCombo together, unlike the
				// others that pair one base flag with one segment flag.
				if (param.equals(XorStringDecoderB.decode(""))) {
					setPlus(true);
					setPlusStart(true);
					setCombo(true);
					nomeEXE = "Uniplus.exe";
				}
			}
		}
	}

	/**
	 * Delegates with no caching, so the value is whatever the licence system object holds at the
	 * time of the call.
	 */
	public static void setGnio(boolean opcao) {
		LicencaManager.getInstance().getSistema().setGnio(opcao);
	}

	public static boolean isGnio() {
		return LicencaManager.getInstance().getSistema().isGnio();
	}

	public static void setPlus(boolean opcao) {
		LicencaManager.getInstance().getSistema().setPlus(opcao);
	}

	public static boolean isPlus() {
		return LicencaManager.getInstance().getSistema().isPlus();
	}

	public static boolean isPlusStart() {
		return LicencaManager.getInstance().getSistema().isPlusStart();
	}
	
	public static void setPlusStart(boolean opcao) {
		LicencaManager.getInstance().getSistema().setPlusStart(opcao);
	}

	public static boolean isGourmetStarter() {
		return LicencaManager.getInstance().getSistema().isGourmetStarter();
	}

	public static void setGourmetStarter(boolean opcao) {
		LicencaManager.getInstance().getSistema().setGourmetStarter(opcao);
	}

	public static void setGourmet(boolean opcao) {
		LicencaManager.getInstance().getSistema().setGourmet(opcao);
	}

	public static boolean isGourmet() {
		return LicencaManager.getInstance().getSistema().isGourmet();
	}

	public static boolean isServiceStarter() {
		return LicencaManager.getInstance().getSistema().isServiceStarter();
	}

	public static void setServiceStarter(boolean opcao) {
		LicencaManager.getInstance().getSistema().setServiceStarter(opcao);
	}

	public static boolean isService() {
		return LicencaManager.getInstance().getSistema().isService();
	}

	public static void setService(boolean opcao) {
		LicencaManager.getInstance().getSistema().setService(opcao);

	}

	public static boolean isStoreStarter() {
		return LicencaManager.getInstance().getSistema().isStoreStarter();
	}

	public static void setStoreStarter(boolean opcao) {
		LicencaManager.getInstance().getSistema().setStoreStarter(opcao);
	}

	public static boolean isStore() {
		return LicencaManager.getInstance().getSistema().isStore();
	}

	public static void setStore(boolean opcao) {
		LicencaManager.getInstance().getSistema().setStore(opcao);
	}

	public static boolean isMarketStarter() {
		return LicencaManager.getInstance().getSistema().isMarketStarter();
	}

	public static void setMarketStarter(boolean opcao) {
		LicencaManager.getInstance().getSistema().setMarketStarter(opcao);
	}

	public static boolean isMarket() {
		return LicencaManager.getInstance().getSistema().isMarket();
	}

	public static void setMarket(boolean opcao) {
		LicencaManager.getInstance().getSistema().setMarket(opcao);
	}

	public static boolean isSuperMarket() {
		return LicencaManager.getInstance().getSistema().isSuperMarket();
	}

	public static void setSuperMarket(boolean opcao) {
		LicencaManager.getInstance().getSistema().setSuperMarket(opcao);
	}

	/**
	 * Retorna o tipo de comunicacao de um computador cliente. Android - se o
	 * computador cliente eh um dispositivo movel com sistema operacional
	 * Android iOS - se o computador cliente eh um dispositivo movel com sistema
	 * operacional IOs Web - se o computador cliente possui navegador CLIENTE -
	 * se o computador cliente possui o sistema Uniplus instalado
	 * 
	 * @return A comunicacao a ser efetuada com o servidor
	 */
	public static TipoSistema getTipoSistema() {
		// Lazy default; a later setTipoSistema call replaces it.
		if (tipoSistema == null) {
			tipoSistema = TipoSistema.CLIENTE_SERVIDOR;
		}

		return tipoSistema;
	}
	
	public static void setTipoSistema(TipoSistema valor) {
		tipoSistema = valor;
	}
	
	/**
	 * Verifica se o sistema e Gnio ou Plus.
	 *
	 * @return Retorna true caso seja Gnio ou Plus.
	 */
	public static boolean isGnioOrPlus() {
		if (isGnio() || isPlus()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Verifica se o sistema eh Gnio diferente do Unico
	 *
	 * @return Retorna true caso seja Unico diferente do Gnio
	 */
	public static boolean isUnico() {
		// Just the negation of isGnio, so any installation without that flag counts, including the
		// Plus editions.
		if (!isGnio()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Verifica se o bando de dados possui a extensao Unaccent.
	 *
	 * @return Retorna true possuir a extensao,caso contrario false.
	 */
	public static boolean isPossuiExtensaoUnaccent() {
		 
		// In web mode the answer comes from Contexto on every call; otherwise the database is
		// queried once and the result kept for the life of the JVM, so later changes to the
		// database are not seen.
		if (isWeb()) {
		    return Contexto.getInstance().isPossuiExtensaoUnaccent();
		} else {
		    
		    if (possuiExtensaoUnaccent == null) {
			    possuiExtensaoUnaccent = SGBDManager.getInstance().possuiExtensaoUnaccent();
		    } 
		    return possuiExtensaoUnaccent;
		}
	}
	
	/**
	 * Retorna a versao do Uniplus/do Gnio
	 *
	 * @return a versao, ou vazio se nao houver versao definida
	 */
	public static String getVersao() {
		// Keeps only the text before the first separator of the implementation version; an empty
		// or null version gives an empty string.
		String retorno = "";
		String versao = getImplementationVersion();
		if (!Util.stringNullOrEmpty(versao)) {
			retorno = versao.split(XorStringDecoderB.decode(""))[0];
		}
		return retorno;
	}
	
	/**
     * Retorna a versao do Uniplus/do Gnio no formato usado pela Sefaz.
     */
     public static String getVersaoParaSefaz() {
        StringBuilder retorno = new StringBuilder();
        retorno.append(XorStringDecoderB.decode(""));
        retorno.append(getVersao());
        return retorno.toString();
     }

	/**
	 * Joins the short version and the date part; getDataCompleta reads index 1 of the split, so
	 * the version text must contain the separator.
	 */
	public static String getVersaoComData() {
		StringBuilder versao = new StringBuilder();
		versao.append(getVersao());
		versao.append(XorStringDecoderB.decode(""));
		versao.append(getDataCompleta());
		return versao.toString();
	}

	/**
	 * A non-empty system property wins on every call and overwrites the cache. Otherwise the
	 * cached value is returned, and only when it is empty is the development resource or the jar
	 * manifest consulted.
	 */
	private static String getImplementationVersion() {
		if (!Util.stringNullOrEmpty(System.getProperty(XorStringDecoderB.decode("")))) {
			implementationVersion = System.getProperty(XorStringDecoderB.decode(""));
		}
		if (Util.stringNullOrEmpty(implementationVersion)) {
			final String runInDesenv = System.getProperty(RUN_IN_DESENV);
			if (Boolean.parseBoolean(runInDesenv)) {
				UnicoSistema.class.getResource(XorStringDecoderB.decode(""));
				try {

					final URL versionLocalUrl = UnicoSistema.class.getResource(XorStringDecoderB.decode(""));
					// In development mode the first line of the resource, trimmed, is joined to
					// the formatted build date from DataHoraFactory.
					final List<String> linhas = Files.readAllLines(Paths.get(versionLocalUrl.toURI()));
					String versao = "";
					if (!linhas.isEmpty()) {
						versao = linhas.get(0).trim();

					}
					implementationVersion = versao + "" + Util.formataDataHora(DataHoraFactory.getDataBuild(), XorStringDecoderB.decode(""));
				} catch (IOException | URISyntaxException e) {
					// On a read failure the error is logged and the cache stays empty, so the next
					// call tries again.
					LogSistema.escreveErroFatal(e);
				}
			}
			else {
				// Reads the manifest implementation version of this class's package; getPackage
				// may return null, in which case the cache is left as it was.
				Package sistemaPackage = UnicoSistema.class.getPackage();
				if (sistemaPackage != null) {
					implementationVersion = sistemaPackage.getImplementationVersion();
				}
			}
		}
		return implementationVersion;
	}

	private static String getDataCompleta() {
		return getImplementationVersion().split(XorStringDecoderB.decode(""))[1];
	}

	/**
	 * Retorna se o sistema estah rodando em um servidor web
	 * 
	 * @return true se parametro de entrada for web, false se for outro
	 *         parametro
	 */
	public static boolean isWeb() {
		return isWeb;
	}

	/**
	 * Used by UnicoTransacao to route begin, commit and rollback to the bridge connection instead
	 * of ConnectionSql.
	 */
	public static boolean isWebOrYoda() {
		if (isWeb || isYoda) {
			return true;
		}
		return false;
	}
	
	/**
	 * Define se o sistema estah sendo executado em um servidor web
	 * 
	 * @param isWeb
	 *            true se for WEB, false se for outro
	 */
	public static void setIsWeb(boolean isWeb) {
		UnicoSistema.isWeb = isWeb;
	}
	
	public static void setCombo(boolean opcao) {
		LicencaManager.getInstance().getSistema().setCombo(opcao);
	}
	
	public static boolean isCombo() {
		return LicencaManager.getInstance().getSistema().isCombo();
	}

	/**
	 * Builds the title from the system name, the version and the head office of the current
	 * branch, falling back to buscarFilial when buscaMatriz returns null. The label before the
	 * document number depends on its digit count: 11 digits after removing non-digits, the length
	 * of a CPF, picks the first label, and any other count, such as a 14-digit CNPJ, picks the
	 * second.
	 */
	public static String getTituloSistema() {
		Filial matriz;
		try {
			matriz = FilialCommonRN.getInstance().buscaMatriz(Contexto.getInstance().getFilial());
			if (matriz == null) {
				matriz = FilialCommonRN.getInstance().buscarFilial();
			}
			StringBuilder retorno = new StringBuilder(getNomeSistema()).append(" ").append(getVersao()).append(XorStringDecoderB.decode("")).append(matriz.getRazaoSocialCompleta());
			if (Util.apenasNumeros(matriz.getCnpj()).length() == 11) {
				retorno.append(XorStringDecoderB.decode(""));
			}
			else {
				retorno.append(XorStringDecoderB.decode(""));
			}
			retorno.append(matriz.getCnpj());
			return retorno.toString();
		}
		catch (UnicoMensagemUsuarioException exception) {
			// The checked user-message exception is wrapped in the unchecked UnicoException so
			// callers need no throws clause.
			throw new UnicoException(XorStringDecoderB.decode(""), exception);
		}
	}

	/**
	 * In web or Yoda mode the default name is used without going through
	 * AbstractTema.getInstance().
	 */
	public static String getNomeSistema() {
		if (isWebOrYoda()) {
			return AbstractTema.getNomeSistemaDefault();
		}
		return AbstractTema.getInstance().getNomeSistema();
	}

	public static boolean isSegmentacao() {
		// True when any segment flag is on; the base setPlus, setPlusStart, setCombo and setGnio
		// flags on their own do not count.
		return (isServiceStarter() || isService() || isStoreStarter() || isStore() || isMarketStarter() || isMarket() || isSuperMarket() || isGourmetStarter() || isGourmet());
	}

	public static boolean isIsYoda() {
		return isYoda;
	}

	public static void setIsYoda(boolean isYoda) {
		UnicoSistema.isYoda = isYoda;
	}

	public static String getNomeEXE() {
		// The default is also stored back, so later calls return it without checking again.
		if (Util.stringNullOrEmpty(nomeEXE)) {
			nomeEXE = "Uniplus.exe";
		}
		return nomeEXE;
	}

	public static String getCNPJTelnerio() {
		return CNPJ_TELNERIO;
	}

	public static String getCNPJDemonstracao() {
		return CNPJ_DEMONSTRACAO;
	}

	/**
	 * Boolean.parseBoolean ignores case and returns false for any text other than "true", so only
	 * that value turns on debug.
	 */
	public static boolean isDebug() {
		return Boolean.parseBoolean(System.getProperty(RUN_IN_DESENV, XorStringDecoderB.decode("")));
	}

}
