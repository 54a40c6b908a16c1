/*
 * Transaction window for ConfProvedorSMS settings. Its standard action button panel is hidden and
 * disabled, printing is turned off, and both Escape and F10 run the close button's action.
 * Persistence goes through ConfProvedorSMSRN with the current session: gravar inserts an entity
 * with no id and updates any other. Both gravar and excluir pass UnicoMensagemUsuarioException to
 * UnicoTratamentoExcecao instead of propagating it.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ConfProvedorSMS;
import br.telnerio.commons.domain.regranegocio.ConfProvedorSMSRN;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumProvedorSMS;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class ConfProvedorSMSTransacao extends JanelaTransacao {

	private ConfProvedorSMSView view = new ConfProvedorSMSView();

	public ConfProvedorSMSTransacao() {
		super(null, XorStringDecoderA.decode(""));

		getPanelBotoes().setVisible(false);
		getPanelBotoes().enableBotoesAcao(false);
		setTransacaoImprimivel(false);

		setFormPanel(view);
		setRegraNegocio(ConfProvedorSMSRN.getInstance());
		configuraTeclaAtalho(KeyEvent.VK_ESCAPE, getBtnFechar().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F10, getBtnFechar().getActionPerformed());
	}

	@Override
	protected void carregarValoresTela() {
		super.carregarValoresTela();
	}

	/**
	 * True when ConfProvedorSMSRN already holds a configuration for the given provider.
	 */
	public boolean jaExisteConfDoProvedor(EnumProvedorSMS provedor) {
		return ConfProvedorSMSRN.getInstance().buscarPorProvedor(provedor) != null;
	}

	public void gravar(ConfProvedorSMS entity) {
		try {
			// A null id marks an entity that was never stored, so it is inserted rather than
			// updated.
			if (entity.getId() == null) {
				ConfProvedorSMSRN.getInstance().incluir(entity, Contexto.getInstance().getSessao());
			} else {
				ConfProvedorSMSRN.getInstance().alterar(entity, Contexto.getInstance().getSessao());
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	public boolean excluir(ConfProvedorSMS entity) {
		try {
			ConfProvedorSMSRN.getInstance().excluir(entity, Contexto.getInstance().getSessao());
			// True only when the deletion raised no user-message exception. False is returned
			// after the error has been handled.
			return true;
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		return false;
	}
}
