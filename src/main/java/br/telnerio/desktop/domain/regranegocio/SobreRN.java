/*
 * Fills a Sobre object with the build, database address, database version, main licence key,
 * system name, site and version. It reads from UnicoProperties, UnicoSistema, SGBDManager,
 * LicencaManager and the current AbstractTema. The shared instance holds no state of its own, so
 * each buscarSobre call builds a new, independent Sobre.
 */
package br.telnerio.desktop.domain.regranegocio;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.domain.pojo.Sobre;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.desktop.aparencia.TemaDefault;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

public class SobreRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Shared instance. It is created by getInstance on first use.
	 */
	private static SobreRN instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SobreRN getInstance() {
		if (instance == null) {
			instance = new SobreRN();
		}
		return instance;
	}

	public Sobre buscarSobre(Sessao sessao) {

		UnicoProperties unicoProperties = new UnicoProperties();
		Sobre sobre = new Sobre();
		// The suffix is read once and appended after the version number in the build text.
		String sufixoBuild = XorStringDecoderA.decryptWithFixedKey("");
		//build da versao
		sobre.setBuild(XorStringDecoderA.decryptWithFixedKey("") + UnicoSistema.getVersao() + sufixoBuild);
		//Ip da bases
		sobre.setIpBase(unicoProperties.getProperty(XorStringDecoderA.decryptWithFixedKey("")));
		//Porta da bases
		sobre.setPorta(unicoProperties.getProperty(XorStringDecoderA.decryptWithFixedKey("")));
		//HOST
		sobre.setHost(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(sobre.getIpBase()).append("").append(sobre.getPorta()).toString());
		//Versão do banco
		sobre.setVersaoBase(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(
				SGBDManager.getInstance().getVersaoBanco()).toString());
		//obtem a licença
		Licenca licenca = LicencaManager.getInstance().getLicencaPrincipal();
		// With no main licence, the key is set to a blank text instead of calling getChaveAtivacao
		// on null.
		if (licenca == null) {
			sobre.setLicencaPrincipal("");
		} else {
			sobre.setLicencaPrincipal(licenca.getChaveAtivacao());
		}
		
		sobre.setNomeSistema(AbstractTema.getInstance().getNomeSistema());

		// The site is filled only when the active theme is a TemaDefault. Any other theme gets a
		// blank site.
		if (AbstractTema.getInstance() instanceof TemaDefault) {
			sobre.setSite(XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			sobre.setSite("");
		}

		sobre.setVersao(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(UnicoSistema.getVersao()).toString());

		return sobre;
	}
}
