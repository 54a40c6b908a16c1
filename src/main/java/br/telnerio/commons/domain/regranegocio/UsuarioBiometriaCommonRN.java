/*
 * Provides rules for users' biometric records: an eager singleton that delegates to its DAO. For
 * the web listing, it first turns a per-branch property into a biometric reader brand.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.UsuarioBiometriaCommonDAO;
import br.telnerio.commons.domain.pojo.UsuarioBiometria;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MarcaLeitorBiometrico;

import java.util.List;

public class UsuarioBiometriaCommonRN extends AbstractRegraNegocio<UsuarioBiometria, UsuarioBiometriaCommonDAO> {

	/**
	 * Created when the class loads, unlike the pooled rule classes.
	 */
	private static final UsuarioBiometriaCommonRN instance = new UsuarioBiometriaCommonRN();

	public static UsuarioBiometriaCommonRN getInstance() {
		return instance;
	}

	public UsuarioBiometriaCommonRN() {
		super(new UsuarioBiometriaCommonDAO());
	}

	public void excluirPorUsuario(Sessao sessao, Long idusuario) {
		getDao().excluirPorUsuario(sessao, idusuario);
	}

	public List<UsuarioBiometria> buscarListaPorUsuario(Long idusuario) {
		return getDao().buscarListaPorUsuario(idusuario);
	}
	public List<UsuarioBiometria> buscarLIstaWeb(Sessao sessao) {
		// propriedade 683: marca do leitor biometrico
		int prop=PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 683);
		// The integer property is mapped to the brand enum by id, and the DAO filters the list by
		// that brand.
		MarcaLeitorBiometrico marca = EnumUtils.getPorId(MarcaLeitorBiometrico.class, Integer.valueOf(prop));
		return getDao().buscarListaWeb(marca);
	}
}
