/*
 * Read-only list of dispenser products, backed by DispenserProdutoRN, with the standard edit
 * buttons hidden. Its one extra action, run from a button or from F6, opens a
 * DispenserProdutoRelacionadoWW for the selected row, where the products related to that row are
 * listed and edited.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import unnamed.Textos;

public class DispenserProdutoWW extends JanelaTrabalharCom<DispenserProdutoRN> {

	public static final long serialVersionUID = 6258004047858820374L;

	private UnicoButton botaoRelacionarProdutos;

	public DispenserProdutoWW() {
		super(null, Textos.texto(""));
		setRegraNegocio(DispenserProdutoRN.getInstance());
		getBtnIncluir().setVisible(false);
		getBtnAlterar().setVisible(false);
		getBtnExcluir().setVisible(false);
		getBtnVisualizar().setVisible(false);
		getBtnAuditoria().setVisible(false);
		montaJanela();
		addButtonAcao(getBotaoRelacionarProdutos());
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoRelacionarProdutos().getActionPerformed());
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

	public UnicoButton getBotaoRelacionarProdutos() {
		// The button is built once; the action bar and the F6 shortcut both use this instance.
		if (botaoRelacionarProdutos == null) {
			botaoRelacionarProdutos = new UnicoButton(Textos.texto(""), Textos.texto(""), IconesFactory.Botoes.SELECIONAR);
			botaoRelacionarProdutos.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					// With no row selected, the action does nothing and shows no message.
					if (isLinhaSelecionada()) {
						try {
							Long id = getValorFromLinhaSelecionadaLong("");
							String descricao = getValorFromLinhaSelecionadaString("");
							// The row id is passed twice: as the dispenser id that filters the
							// grid and as the product id that child edits are stamped with. Unlike
							// the colorant window, this one attaches no listener to refresh its
							// list when the document closes.
							TrabalharComFrame.addDocument(new DispenserProdutoRelacionadoWW(id, descricao, id));
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}

				}
			});

		}

		return botaoRelacionarProdutos;
	}

}
