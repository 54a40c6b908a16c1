/*
 * Form window for a single Tarefa, built on TarefaView and TarefaRN. When an id is bound in mode 1
 * or 4, it fills the creator field with the task's user or, for a task with an origin, the origin
 * task's user.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;
import br.telnerio.commons.domain.regranegocio.TarefaCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.TarefaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TarefaTransacao extends JanelaTransacao<TarefaView> {

	public TarefaTransacao(String titulo, String registro) {
		super(titulo, registro);
		setFormPanel(new TarefaView());
		setRegraNegocio(TarefaRN.getInstance());
	}

	/**
	 * Nos modos 1 e 4, exibe o usuário da tarefa; se houver tarefa de origem,
	 * exibe o usuário dela e bloqueia o tipo de exibição do usuário.
	 */
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		if (getModo() == 1 || getModo() == 4) {
			// The task is fetched twice by the same id: once for its user and once for its origin
			// id.
			String nomeUsuario = UsuarioCommonRN.getInstance().buscarPorId(TarefaCommonRN.getInstance().buscarPorId((Long) id).getIdUsuario())
					.getNome();
			Long idOrigem = TarefaCommonRN.getInstance().buscarPorId((Long) id).getIdTarefaOrigem();
			// A null or zero origin id means there is no origin. If the origin task or its user is
			// missing, the task's own user name is kept and the combo stays enabled.
			if(!Util.longNullOuZero(idOrigem)) {
				Tarefa origem = TarefaCommonRN.getInstance().buscarPorId(idOrigem);
				if(origem!=null) {
					Usuario usuarioOrigem = UsuarioCommonRN.getInstance().buscarPorId(origem.getIdUsuario());
					if(usuarioOrigem!=null) {
						nomeUsuario = usuarioOrigem.getNome();
						getFormPanel().getComboTipoExibicaoUsuario().setEnabled(false);
					}
				}
			}
			getFormPanel().getTxtUsuarioCadastro().setValor(nomeUsuario);
		}
	}
}
