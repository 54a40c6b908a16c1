/*
 * Reads and writes a profile's dashboard permissions through a tree used by the editing screen.
 * getPerfilEdicao loads the profile's PermissaoDashBoard rows and places each one, as a
 * PerfilItemEdicao, directly under a single root. gravar walks that tree back and inserts or
 * updates one row per node that carries a dashboard code. The node's id ties the two together: it
 * is filled from the stored row on read and replaced by the new key after an insert. A second save
 * of the same tree therefore updates rather than duplicates.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.List;

import br.telnerio.commons.core.util.TreeNode;
import br.telnerio.commons.domain.dao.PermissaoDashBoardCommonDAO;
import br.telnerio.commons.domain.pojo.PerfilItemEdicao;
import br.telnerio.commons.domain.pojo.PermissaoDashBoardEdicao;
import br.telnerio.commons.domain.pojo.dashboard.PermissaoDashBoard;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import unnamed.XorStringDecoderB;

public class PermissaoDashBoardCommonRN extends AbstractRegraNegocio<PermissaoDashBoard, PermissaoDashBoardCommonDAO> {

	public PermissaoDashBoardCommonRN() {
		super(new PermissaoDashBoardCommonDAO());
	}

	public PermissaoDashBoardCommonRN(PermissaoDashBoardCommonDAO dao) {
		super(dao);
	}

	public static PermissaoDashBoardCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoDashBoardCommonRN.class);
	}

	/**
	 * Monta a arvore de edicao das permissoes de dashboard do perfil: um no raiz
	 * com um filho por dashboard ja registrado para o perfil.
	 */
	public PermissaoDashBoardEdicao getPerfilEdicao(Long idPerfil) {
		PerfilItemEdicao raiz = new PerfilItemEdicao();
		raiz.setTipo(PerfilItemEdicao.TipoItem.PROGRAMA_MENU);
		raiz.setDescricaoPrograma(XorStringDecoderB.decode(""));
		// The root starts as denied and turns granted as soon as one child is granted. With
		// children denied, granted and denied, the root ends granted.
		raiz.setPermissao(TipoPermissao.ACESSO_NEGADO);
		TreeNode<PerfilItemEdicao> root = new TreeNode<>(raiz);

		// A null idPerfil, or a null result from buscarPorPerfilWeb, leaves a tree holding only
		// the root.
		if (idPerfil != null) {
			List<PermissaoDashBoard> permissoes = buscarPorPerfilWeb(idPerfil);
			if (permissoes != null) {
				for (PermissaoDashBoard permissao : permissoes) {
					PerfilItemEdicao item = new PerfilItemEdicao();
					item.setId(permissao.getId());
					item.setTipo(PerfilItemEdicao.TipoItem.PROGRAMA_MENU);
					item.setCodigo(permissao.getCodigoDashBoard());
					item.setDescricaoPrograma(permissao.getCodigoDashBoard());
					// A row with no stored permission is shown as denied, so no node in the tree
					// has a null permission.
					item.setPermissao(permissao.getPermissao() != null ? permissao.getPermissao() : TipoPermissao.ACESSO_NEGADO);
					if (item.getPermissao() == TipoPermissao.ACESSO_LIBERADO) {
						raiz.setPermissao(TipoPermissao.ACESSO_LIBERADO);
					}
					root.addChild(item);
				}
			}
		}

		PermissaoDashBoardEdicao edicao = new PermissaoDashBoardEdicao();
		// The edit object carries the profile id as given, which may be null.
		edicao.setId(idPerfil);
		edicao.setRoot(root);
		return edicao;
	}

	/**
	 * Grava as permissoes de dashboard editadas na arvore do perfil.
	 * Com {@code duplicar} os registros sao sempre incluidos (copia para outro perfil).
	 */
	public void gravar(Sessao sessao, Long idPerfil, PermissaoDashBoardEdicao edicao, boolean duplicar) throws UnicoMensagemUsuarioException {
		// Without a tree there is nothing to save. The root itself is never saved, because
		// gravarNo only looks at children.
		if (edicao == null || edicao.getRoot() == null) {
			return;
		}
		gravarNo(sessao, idPerfil, edicao.getRoot(), duplicar);
	}

	private void gravarNo(Sessao sessao, Long idPerfil, TreeNode<PerfilItemEdicao> no, boolean duplicar) throws UnicoMensagemUsuarioException {
		for (TreeNode<PerfilItemEdicao> filho : no.children()) {
			PerfilItemEdicao item = filho.get();
			// A node without a code is not saved, but its children are still visited below.
			if (item != null && item.getCodigo() != null) {
				PermissaoDashBoard permissao = new PermissaoDashBoard();
				permissao.setIdperfil(idPerfil);
				permissao.setCodigoDashBoard(item.getCodigo());
				permissao.setPermissao(item.getPermissao() != null ? item.getPermissao() : TipoPermissao.ACESSO_NEGADO);
				// With duplicar, every node is inserted under idPerfil even if it already has an
				// id, and that id is overwritten with the new key. Otherwise only nodes without an
				// id are inserted, and the rest update the row with their id.
				if (duplicar || item.getId() == null) {
					item.setId(incluir(permissao, sessao));
				} else {
					permissao.setId(item.getId());
					alterar(permissao, sessao);
				}
			}
			// The recursion handles any depth, although getPerfilEdicao only builds one level
			// below the root.
			if (filho.hasChildren()) {
				gravarNo(sessao, idPerfil, filho, duplicar);
			}
		}
	}

	public List<PermissaoDashBoard> buscarPorPerfilWeb(Long idPerfil) {
		return getDao().buscarPorPerfilWeb(idPerfil);
	}
}
