/*
 * Business rules for Usuario records, built on AbstractRegraNegocio with a UsuarioCommonDAO. Most
 * queries pass straight through to the DAO, and callers share the instance returned by
 * PoolRegraNegocio. Saving a user also saves the PreferenciaUsuario and biometrics attached to the
 * object, and loading through the system cache attaches the stored preferences. Changing the work
 * branch reloads the user by the session's id, saves it and then fires the user-changed event. The
 * grid, prompt and combo builders give the screens their column layouts and lists.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.SqlNativo;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.eventos.EventosCommons;
import br.telnerio.commons.domain.dao.UsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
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
		// Obtained from PoolRegraNegocio by class rather than constructed here.
		return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioCommonRN.class);
	}

	public UnicoComboboxControler getComboUsuarios(boolean incluirInativos) {
		// The flag goes straight into the DAO query; getCombo always passes false.
		return new UnicoComboboxControler(getDao().getComboUsuarios(incluirInativos));
	}

	public UnicoComboboxControler getComboSupervisor() {
		return new UnicoComboboxControler(getDao().getComboSupervisor());
	}

	public List<Usuario> getUsuarios(List<Long> ids) {
		return getDao().getUsuarios(ids);
	}

	/** Pesquisa de usuarios pelo codigo (coluna principal) e pelo nome. */
	public PromptControler<Usuario, UsuarioCommonRN> getPrompt(Sessao sessao) {
		// The first column has an empty label, width 0 and false; the two after it are 80 and 300
		// wide with true, the same pattern getGrid uses with 50 and 200.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
		GridControler<UsuarioCommonRN> grid = new GridControler<>(sessao, this, colunas);
		// Besides the grid, the prompt receives two separate ColunaSQL objects that are built
		// apart from the column list.
		return new PromptControler<>(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	/** Troca a filial de trabalho do usuario da sessao. */
	public void alterarLocalTrabalho(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
		// Passing null as the stock location leaves the user's current location unchanged, since
		// the three-argument form only sets it when non-null.
		alterarLocalTrabalho(sessao, idFilial, null);
	}

	/** Troca a filial e o local de estoque de trabalho do usuario da sessao (o local so com a funcionalidade de locais de estoque). */
	public void alterarLocalTrabalho(Sessao sessao, Long idFilial, Long idLocalEstoque) throws UnicoMensagemUsuarioException {
		// The record is reloaded by the session's user id, so the change is applied to the stored
		// user; an unknown id makes the whole call a silent no-op, with no save and no event.
		Usuario usuario = buscarPorId(sessao.getIdUsuario());
		if (usuario == null) {
			return;
		}
		usuario.setIdFilialTrabalho(idFilial);
		if (idLocalEstoque != null) {
			usuario.setIdLocalEstoqueTrabalho(idLocalEstoque);
		}
		// The event fires only after alterar returns, so if alterar throws, no listener is told of
		// the change.
		alterar(usuario, sessao);
		EventosCommons.getInstance().executaAlterouUsuario(sessao, usuario);
	}

	public Usuario validarLogin(String valor1, String valor2, boolean valor3, boolean valor4) {
		return getDao().validarLogin(valor1, valor2, valor3, valor4);
	}

	/** Validacao do login sem o ultimo filtro opcional: usuario e senha conferidos como na forma completa. */
	public Usuario validarLogin(String usuario, String senha, boolean valor3) {
		// The fourth flag is fixed to false; the other three arguments pass through unchanged.
		return validarLogin(usuario, senha, valor3, false);
	}

	/** Grava a nova senha do usuario (o hash ja calculado pela tela de troca de senha). */
	public void atualizaSenha(Sessao sessao, Usuario usuario, String senhaHash) throws UnicoMensagemUsuarioException {
		// The caller's object is changed in place before alterar, so it holds the new value even
		// if the save throws.
		usuario.setSenha(senhaHash);
		alterar(usuario, sessao);
	}

	public boolean isSenhaExpirada(String valor1) {
		return getDao().isSenhaExpirada(valor1);
	}

	public boolean isSenhaTemporaria(String valor1) {
		return getDao().isSenhaTemporaria(valor1);
	}

	/** O usuário vem com as suas preferências, que as telas e o contexto leem sem conferir. */
	@Override
	public Usuario buscarPorIdUsadoPeloCacheSistema(Long id) {
		// Preferences are read with the session from Contexto because this override keeps the
		// parent's single-id signature; a null result from the parent is returned unchanged.
		Usuario usuario = super.buscarPorIdUsadoPeloCacheSistema(id);
		if (usuario != null) {
			setarPreferenciasUsuario(Contexto.getInstance().getSessao(), usuario);
		}
		return usuario;
	}

	/** Grava também as preferências e as biometrias que a tela do usuário preencheu; na exclusão apaga antes as biometrias. */
	@Override
	public Long gravar(int tipo, Usuario usuario, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Type codes handled here: 2 clears the biometrics before the parent save; 0, 1 and 7 save
		// preferences; 0 and 1 also sync biometrics; any other code only reaches super.gravar.
		if (tipo == 2) {
			UsuarioBiometriaCommonRN.getInstance().excluirPorUsuario(sessao, usuario.getId());
		}
		Long id = super.gravar(tipo, usuario, lazy, sessao);
		PreferenciaUsuario preferencia = usuario.getPreferenciaUsuario();
		if ((tipo == 0 || tipo == 1 || tipo == 7) && preferencia != null) {
			// Types 0 and 7 clear the preference id so a new row is inserted, while type 1 keeps
			// it. Example: type 1 with preference id 42 calls gravar(1, ...); type 0 with id 42
			// resets it to null and calls gravar(0, ...).
			if (tipo != 1) {
				preferencia.setId(null);
			}
			// The link uses usuario.getId() read after super.gravar, not the id that call
			// returned.
			preferencia.setIdUsuario(usuario.getId());
			PreferenciaUsuarioCommonRN.getInstance().gravar(preferencia.getId() == null ? 0 : 1, preferencia, sessao);
		}
		if (tipo == 0 || tipo == 1) {
			// gravarDetalhes receives the list from the object, a supplier of the stored list and
			// a setter that ties each biometric to this user.
			UsuarioBiometriaCommonRN.getInstance().gravarDetalhes(sessao, usuario.getBiometrias(),
					() -> UsuarioBiometriaCommonRN.getInstance().buscarListaPorUsuario(usuario.getId()), biometria -> biometria.setIdUsuario(usuario.getId()));
		}
		return id;
	}

	/** Carrega no usuário as preferências gravadas para ele (criando-as na primeira vez). */
	public void setarPreferenciasUsuario(Sessao sessao, Usuario usuario) {
		try {
			usuario.setPreferenciaUsuario(PreferenciaUsuarioCommonRN.getInstance().buscarPorIdUsuario(sessao, usuario.getId()));
		} catch (UnicoMensagemUsuarioException e) {
			// The checked exception is rethrown as UnicoException with the original as its cause,
			// so this method and buscarPorIdUsadoPeloCacheSistema need no throws clause.
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}

	/** Indica se o cadastro do usuário lhe permite ver os preços na ordem de serviço; sem cadastro não há restrição. */
	public boolean isPermiteVisualizarPrecoOrdemServico(Long idUsuario) {
		// A null id skips the query, and a null stored value also counts as allowed.
		Object valor = idUsuario == null ? null : getDao().buscarValorPorID(idUsuario, XorStringDecoderB.decode(""));
		if (valor == null) {
			return true;
		}
		// The stored value may arrive as a Boolean or a number: a non-zero number means allowed,
		// and 0 or any other type, such as a String, means not. Example: 1 gives true, 0 gives
		// false, "1" gives false.
		if (valor instanceof Boolean) {
			return (Boolean) valor;
		}
		return valor instanceof Number && ((Number) valor).intValue() != 0;
	}

	/** Tira dos usuários o local de estoque de trabalho que não existe mais. */
	public void corrigirLocalEstoque() {
		// A single native statement with no bound parameters.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	/** Dá aos usuários sem local de estoque de trabalho o local padrão da filial da sessão. */
	public void atualizaLocalTrabalhoNulo(Sessao sessao) {
		// Without a session or its branch there is nothing to apply, so no statement runs.
		if (sessao == null || sessao.getIdFilial() == null) {
			return;
		}
		// The session's branch id is the only bound parameter.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), sessao.getIdFilial());
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// First column with an empty label, width 0 and false; then widths 50 and 200 with true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/** Combo dos usuarios ativos, que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// Inactive users are left out.
		return getComboUsuarios(false);
	}
}
