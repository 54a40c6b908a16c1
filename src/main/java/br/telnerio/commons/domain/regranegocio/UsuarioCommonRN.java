package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.SqlNativo;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoException;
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

	/** Carrega no usuário as preferências gravadas para ele (criando-as na primeira vez). */
	public void setarPreferenciasUsuario(Sessao sessao, Usuario usuario) {
		try {
			usuario.setPreferenciaUsuario(PreferenciaUsuarioCommonRN.getInstance().buscarPorIdUsuario(sessao, usuario.getId()));
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}

	/** Indica se o cadastro do usuário lhe permite ver os preços na ordem de serviço; sem cadastro não há restrição. */
	public boolean isPermiteVisualizarPrecoOrdemServico(Long idUsuario) {
		Object valor = idUsuario == null ? null : getDao().buscarValorPorID(idUsuario, XorStringDecoderB.decode(""));
		if (valor == null) {
			return true;
		}
		if (valor instanceof Boolean) {
			return (Boolean) valor;
		}
		return valor instanceof Number && ((Number) valor).intValue() != 0;
	}

	/** Tira dos usuários o local de estoque de trabalho que não existe mais. */
	public void corrigirLocalEstoque() {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	/** Dá aos usuários sem local de estoque de trabalho o local padrão da filial da sessão. */
	public void atualizaLocalTrabalhoNulo(Sessao sessao) {
		if (sessao == null || sessao.getIdFilial() == null) {
			return;
		}
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), sessao.getIdFilial());
	}
}
