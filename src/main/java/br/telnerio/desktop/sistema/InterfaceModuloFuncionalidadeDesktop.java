/*
 * Common contract for desktop modules and features: they turn program ids into menu calls, receive
 * lists of patches and report whether they are active.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;

import java.util.List;

import javax.swing.Action;

public interface InterfaceModuloFuncionalidadeDesktop {

	abstract ChamadaMenu getPrograma(int pIdPrograma) throws UnicoMensagemUsuarioException;

	void carregarPatchs(List<PatchModel> patchs);

	/**
	 * A window takes precedence over the action: a window gets the program id and a view-only flag
	 * taken from the session permission, a null window wraps the action, and both null return
	 * null. The JanelaRelatorio2 branch returns early but sets the same flag.
	 */
	default public ChamadaMenu getChamadaMenu(int pIdPrograma, Janela j, Action a) {
		ChamadaMenu chamadaMenu = null;

		if (j != null) {
			chamadaMenu = new ChamadaMenu(j);
			j.setIdPrograma(pIdPrograma);

			if (j instanceof JanelaRelatorio2) {
				j.setApenasVisualizar(Contexto.getInstance().getPermissao(pIdPrograma) == TipoPermissao.APENAS_VISUALIZAR);
				return chamadaMenu;
			}

			j.setApenasVisualizar(Contexto.getInstance().getPermissao(pIdPrograma) == TipoPermissao.APENAS_VISUALIZAR);
		}
		else {
			if (a != null) {
				chamadaMenu = new ChamadaMenu(a);
			}
		}

		return chamadaMenu;
	}

	abstract public boolean isAtivo();

}
