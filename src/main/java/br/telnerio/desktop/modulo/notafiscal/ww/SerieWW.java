/*
 * Lists series in a work-with window backed by SerieRN and adds a layout button, also reachable
 * through F6, that opens a print-model document for the selected row. The constructor sets the
 * business rule and description column, builds the window, then attaches the button. getBtnLayout
 * creates the button once and returns that same instance afterwards, so the F6 shortcut and the
 * action bar share it. Editing a series goes through criaTransacaoFilha, which opens a
 * SerieTransacao with this window's id.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.impressao.ModeloImpressaoTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class SerieWW extends JanelaTrabalharCom<SerieRN> {

	private UnicoButton btnLayout;

	public SerieWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(SerieRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();

		/* Adiciona o botao de layout */
		configuraTeclaAtalho(KeyEvent.VK_F6, getBtnLayout().getActionPerformed());
		addButtonAcao(getBtnLayout());

	}

	public UnicoButton getBtnLayout() {
		if (btnLayout == null) {
			btnLayout = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRADEPRODUTO);
			btnLayout.setNomeAcao(XorStringDecoderA.decode(""));
			btnLayout.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// With no row selected the click does nothing; a user-message exception raised
					// while reading the row id or opening the document goes to the shared error
					// handler instead of propagating.
					if (SerieWW.this.isLinhaSelecionada()) {
						try {
							Long valorId = getValorFromLinhaSelecionadaLong("");
							TrabalharComFrame.addDocument(new ModeloImpressaoTransacao(TipoModelo.NOTAFISCAL, valorId));
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return btnLayout;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new SerieTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
