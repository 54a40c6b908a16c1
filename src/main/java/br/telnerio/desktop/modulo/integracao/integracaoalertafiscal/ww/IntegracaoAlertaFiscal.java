/*
 * Export configuration for the alert integration, handed to IntegracaoTransacao by AlertaFiscalWW.
 * getView builds its view once, with no extra panel and no period form, and pre-fills the
 * directory field from the branch property. exportarArquivos saves the chosen directory back to
 * that property, writes the file through IntegracaoArquivoAlertaFiscal and then shows an
 * information message.
 */
package br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.IntegracaoArquivoAlertaFiscal;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.integracao.IntegracaoConfiguracao;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoView;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class IntegracaoAlertaFiscal implements IntegracaoConfiguracao {

	private IntegracaoView view;

	@Override
	public String getTitulo() {
		return XorStringDecoderA.decryptWithFixedKey("");
	}

	@Override
	public IntegracaoView getView() {
		if (view == null) {
			// Both overrides return null, so this view adds no extra panel and no period form.
			view = new IntegracaoView() {
				@Override
				public UnicoFormPanel getPanelAdicional() {
					return null;
				}

				@Override
				public UnicoForm getFormPeriodo() {
					return null;
				}
			};
			// 488: property holding the export directory
			view.getTxtDiretorio().setValor(PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 488));
		}

		return view;
	}

	@Override
	public void verificaGeracaoIntegracao() throws UnicoMensagemUsuarioException {
		// Nothing to verify
	}

	@Override
	public void exportarArquivos(String diretorio) throws UnicoMensagemUsuarioException {
		// The directory is stored before the export runs, so a view built later pre-fills it.
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 488, diretorio, true);
		IntegracaoArquivoAlertaFiscal arquivo = new IntegracaoArquivoAlertaFiscal();
		arquivo.exportarArquivo(diretorio);
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
