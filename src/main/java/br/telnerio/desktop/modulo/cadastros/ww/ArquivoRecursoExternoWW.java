/*
 * Shows the records of ImportacaoArquivoRN in a browse window with the include, alter, delete,
 * view and duplicate buttons hidden. The only action left is the refresh button, which runs the
 * check in RecursoExternoManagerView and reloads the table when that check calls back.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.tools.regranegocio.ImportacaoArquivoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.RecursoExternoManagerView;

import unnamed.XorStringDecoderA;

public class ArquivoRecursoExternoWW extends JanelaTrabalharCom<ImportacaoArquivoRN> {

	private UnicoButton botaoAtualizar;

	public ArquivoRecursoExternoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ImportacaoArquivoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		// montaJanela runs before the buttons are hidden and the refresh action is added, so those
		// calls act on the window it has built.
		montaJanela();
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnDuplicarVisible(false);
		addButtonAcao(getBotaoAtualizar(), 0);
	}

	private UnicoButton getBotaoAtualizar() {
		if (botaoAtualizar == null) {
			botaoAtualizar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
			botaoAtualizar.setText(XorStringDecoderA.decode(""));
			botaoAtualizar.addActionListener(e -> {
				// The button stays disabled until the callback runs, so a second click cannot
				// start another check while one is running. If the callback never fires, the
				// button stays disabled.
				botaoAtualizar.setEnabled(false);
				RecursoExternoManagerView.verificarRecursosExternos(false, evento -> {
					botaoAtualizar.setEnabled(true);
					atualizaTabela();
				});
			});
		}
		return botaoAtualizar;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Returns null because no child transaction window is opened from this list.
		return null;
	}
}
