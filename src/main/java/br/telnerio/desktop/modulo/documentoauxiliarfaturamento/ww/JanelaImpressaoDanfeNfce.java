/*
 * A dialog for choosing a DANFE NFC-e print configuration, plus imprimir, which decides whether to
 * ask at all. The combo lists configurations from ConfiguracaoDanfeNfceRN and preselects the first
 * one. The dialog appears only when more than one configuration exists. The chosen configuration
 * and the note id then go to ImpressaoDanfeNfceRetaguarda.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ConfiguracaoDanfeNfce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoDanfeNfceRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;

import java.util.List;

import javax.swing.JPanel;

import evdemex.nfce.ImpressaoDanfeNfceRetaguarda;

import unnamed.XorStringDecoderA;

public class JanelaImpressaoDanfeNfce extends UnicoDialog {

	private UnicoAutoCompletionComboBox comboConfiguracao;

	public JanelaImpressaoDanfeNfce() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm painelForm = new UnicoForm("");
		painelForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboConfiguracao(),
				50, false, true);
		return painelForm;
	}

	public UnicoAutoCompletionComboBox getComboConfiguracao() {
		if (this.comboConfiguracao == null) {
			this.comboConfiguracao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1462);
			this.comboConfiguracao.setRegraNegocio(ConfiguracaoDanfeNfceRN.getInstance());
			// Preselecting index 0 means that confirming the dialog without a change uses the
			// first configuration listed.
			if (this.comboConfiguracao.getItemCount() > 0) {
				this.comboConfiguracao.setSelectedIndex(0);
			}
		}
		return this.comboConfiguracao;
	}

	public void imprimir(Long idNota) throws UnicoMensagemUsuarioException {
		ConfiguracaoDanfeNfce configuracaoImpressao = null;

		// Carregar os dados das configurações de impressão
		List<ConfiguracaoDanfeNfce> listaConfiguracao;
		// With two or more configurations the user must choose: the dialog is shown and isOk is
		// checked as soon as setVisible returns, and cancelling ends without printing.
		if ((listaConfiguracao = ConfiguracaoDanfeNfceRN.getInstance().buscarLista()).size() > 1) {
			this.setVisible(true);
			if (!this.isOk()) {
				return;
			}
			// The configuration is loaded again by the id selected in the combo, rather than taken
			// from the list fetched above.
			configuracaoImpressao = ConfiguracaoDanfeNfceRN.getInstance().buscarPorId(this.getComboConfiguracao().getValorLong());
		} else if (listaConfiguracao.size() == 1) {
			configuracaoImpressao = listaConfiguracao.get(0);
		}

		ImpressaoDanfeNfceRetaguarda danfeNFCe = new ImpressaoDanfeNfceRetaguarda(configuracaoImpressao, idNota);
		danfeNFCe.imprimir();
	}
}
