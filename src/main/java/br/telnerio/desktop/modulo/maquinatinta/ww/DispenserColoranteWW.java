/*
 * Read-only list window for dispenser colorants, backed by DispenserColoranteRN. The constructor
 * hides the include, alter, delete, view and audit buttons before montaJanela builds the window,
 * then adds one extra action. That action, run from its button or from F6, opens a
 * RelacionaProdutoColoranteTransacao document. It refreshes the list when that document closes, so
 * links made there appear without reopening this window.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserColoranteRN;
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

public class DispenserColoranteWW extends JanelaTrabalharCom<DispenserColoranteRN> {

	public static final long serialVersionUID = 7163372682838629264L;

	private UnicoButton botaoRelacionarProdutos;

	public DispenserColoranteWW() {
		super(null, Textos.texto(""));
		setRegraNegocio(DispenserColoranteRN.getInstance());
		getBtnIncluir().setVisible(false);
		getBtnAlterar().setVisible(false);
		getBtnExcluir().setVisible(false);
		getBtnVisualizar().setVisible(false);
		getBtnAuditoria().setVisible(false);
		montaJanela();
		addButtonAcao(getBotaoRelacionarProdutos());
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoRelacionarProdutos().getActionPerformed());
	}

	/**
	 * Returns null, so this window opens no child transaction of its own.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

	public UnicoButton getBotaoRelacionarProdutos() {
		// The button is built once, on the first call. The constructor calls this twice, so the
		// action bar and the F6 shortcut share one instance and one action.
		if (botaoRelacionarProdutos == null) {
			botaoRelacionarProdutos = new UnicoButton(Textos.texto(""), Textos.texto(""), IconesFactory.Botoes.SELECIONAR);
			botaoRelacionarProdutos.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						TrabalharComFrame.addDocument(new RelacionaProdutoColoranteTransacao()).addDocumentComponentListener(new DocumentComponentAdapter() {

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

		return botaoRelacionarProdutos;
	}

}
