package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.UsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.Usuario;

import java.util.List;

public class UsuarioCommonRN extends AbstractRegraNegocio<Usuario, UsuarioCommonDAO> {

	public UsuarioCommonRN() {
		super(new UsuarioCommonDAO());
	}

	public UsuarioCommonRN(UsuarioCommonDAO dao) {
		super(dao);
	}

	public static UsuarioCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioCommonRN.class);
	}

	public Usuario getComboUsuarios(boolean valor1) {
		return getDao().getComboUsuarios(valor1);
	}

	public Usuario getUsuarios(List<Long> ids) {
		return getDao().getUsuarios(ids);
	}

	public Usuario getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}

	public Usuario validarLogin(String valor1, String valor2, boolean valor3, boolean valor4) {
		return getDao().validarLogin(valor1, valor2, valor3, valor4);
	}

	public boolean isSenhaExpirada(String valor1) {
		return getDao().isSenhaExpirada(valor1);
	}

	public boolean isSenhaTemporaria(String valor1) {
		return getDao().isSenhaTemporaria(valor1);
	}
}
