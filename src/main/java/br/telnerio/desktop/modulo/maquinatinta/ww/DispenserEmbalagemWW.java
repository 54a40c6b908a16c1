/*
 * Read-only list window for dispenser packagings, backed by DispenserEmbalagemRN. The constructor
 * hides the include, alter, delete, view and audit buttons before montaJanela builds the window,
 * then adds one extra action. That action, run from its button or from F6, opens a
 * RelacionaUnidadeMedidaTransacao document. It refreshes the list when that document closes, so
 * relations made there appear without reopening this window.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserEmbalagemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import unnamed.Textos;

public class DispenserEmbalagemWW extends JanelaTrabalharCom<DispenserEmbalagemRN> {

	public static final long serialVersionUID = 8383581445322915529L;

	private UnicoButton botaoRelacionarUnidadeMedida;

	public DispenserEmbalagemWW() {
		super(null, Textos.texto(""));
		setRegraNegocio(DispenserEmbalagemRN.getInstance());
		getBtnIncluir().setVisible(false);
		getBtnAlterar().setVisible(false);
		getBtnExcluir().setVisible(false);
		getBtnVisualizar().setVisible(false);
		getBtnAuditoria().setVisible(false);
		montaJanela();
		addButtonAcao(getBotaoRelacionarUnidadeMedida());
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoRelacionarUnidadeMedida().getActionPerformed());
	}

	/**
	 * Returns null, so this window opens no child transaction of its own.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

	public UnicoButton getBotaoRelacionarUnidadeMedida() {
		// The button is built once, on the first call. The constructor calls this twice, so the
		// action bar and the F6 shortcut share one instance and one action.
		if (botaoRelacionarUnidadeMedida == null) {
			botaoRelacionarUnidadeMedida = new UnicoButton(Textos.texto(""), Textos.texto(""), IconesFactory.Botoes.SELECIONAR);
			botaoRelacionarUnidadeMedida.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						TrabalharComFrame.addDocument(new RelacionaUnidadeMedidaTransacao()).addDocumentComponentListener(new DocumentComponentAdapter() {

							@Override
							public void documentComponentClosed(DocumentComponentEvent evento) {

								super.documentComponentClosed(evento);
								atualizaTabela();
							}
						});
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}

				}
			});

		}

		return botaoRelacionarUnidadeMedida;
	}

}
