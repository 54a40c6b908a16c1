/*
 * Work-with window for users. It binds UsuarioRN, takes grid column captions from an Extras
 * record, and adds a password-change action reachable by button and by F6. The caption customizer
 * is installed before montaJanela builds the window. The shortcut and the button are registered
 * afterwards, and both use the same lazily created button. Child transactions open as
 * UsuarioTransacao with this window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class UsuarioWW extends JanelaTrabalharCom<UsuarioRN> {

	public static final long serialVersionUID = 4100786399727073849L;
	private UnicoButton btnAlterarSenha;
	private UnicoButton btnContasCorrentes;

	public UsuarioWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		this.setRegraNegocio(UsuarioRN.getInstance());
		this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		this.getTablePanel().setCustomizadorJanelaConfiguracaoGrid(
				new CustomizadorJanelaConfiguracaoGrid() {
					@Override
					public String getDescricaoNodePrincipal() {
						return UsuarioWW.this.getTitulo();
					}
					
					@Override
					public String getDescricaoColuna(String attributeName, String nomeTable) {
						if(nomeTable.equals(UsuarioRN.getInstance().getTabela())) {
							Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decryptWithFixedKey(""));
							if(attributeName.matches(XorStringDecoderA.decryptWithFixedKey("")) && extras != null) {
								return (String) BeanUtil.get(extras, attributeName);
							}
						}
						return null;
					}
				});
		this.montaJanela();
		// F6 fires the button's own action, so the shortcut and a click follow the same
		// alterarSenha path.
		this.configuraTeclaAtalho(KeyEvent.VK_F6, this.getBtnAlterarSenha()
				.getActionPerformed());
		this.addButtonAcao(this.getBtnAlterarSenha());
	}

	private UnicoButton getBtnAlterarSenha() {
		if (this.btnAlterarSenha == null) {
			this.btnAlterarSenha = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
					.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
			this.btnAlterarSenha.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			// A UnicoMensagemUsuarioException from alterarSenha is handed to
			// UnicoTratamentoExcecao instead of escaping the listener.
			this.btnAlterarSenha.addActionListener((e) -> {
				try {
					this.alterarSenha();
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}});
		}
		return this.btnAlterarSenha;
	}

	private void alterarSenha() throws UnicoMensagemUsuarioException {
		// With no row selected nothing happens; otherwise UsuarioRN changes the password of the
		// selected row's user in the current session, and the returned user's code and decrypted
		// password are shown.
		if (this.isLinhaSelecionada()) {
			Usuario usuario = UsuarioRN.getInstance().alterarSenha(
					this.getValorFromLinhaSelecionadaLong(""),
					Contexto.getInstance().getSessao());

			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().insert(
					0, XorStringDecoderA.decryptWithFixedKey("")).append(usuario.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).append(usuario.getSenhaDescriptografada()).toString());
		}
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new UsuarioTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
