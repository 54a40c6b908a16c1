/*
 * A transaction window whose save button runs a manual Scanntech promotion action instead of
 * saving a record. The constructor installs ScanntechAcaoManualView and relabels the save button.
 * On save, verificaGravar runs the base checks under a wait cursor. Then grava hands the work to a
 * ProcessoManager whose listener calls BuscaPromocaoScanntech.acaoManual with the valid
 * configuration, opens the returned report if there is one, and shows an information message.
 */
package br.telnerio.desktop.modulo.pdv.promocaoscanntech.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.BuscaPromocaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.RetornoProcessamentoPromocaoScanntech;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;

import java.awt.Cursor;

import unnamed.XorStringDecoderA;

public class ScanntechAcaoManualTransacao extends JanelaTransacao<ScanntechAcaoManualView> {

    public ScanntechAcaoManualTransacao() {
        super("", XorStringDecoderA.decode(""));

        setFormPanel(new ScanntechAcaoManualView());
        getBtnGravar().setText(XorStringDecoderA.decode(""));
        
        // Turns off the base class options for wrapping the save in a transaction and for closing
        // the window after it.
        setUsarTransacaoAoGravar(false);
        setFecharAoGravar(false);

    }

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			super.verificaGravar();
		} finally {
			// Restoring the cursor in finally keeps the wait cursor from sticking when a check
			// throws UnicoMensagemUsuarioException.
			this.setCursor(Cursor.getDefaultCursor());
		}
	}
    
    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        
    	this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	
		ProcessoManager<RetornoProcessamentoPromocaoScanntech> manager = new ProcessoManager<>(XorStringDecoderA.decode(""));
		manager.setProcessarListener(() -> {
			// The configuration is fetched inside the listener, so each run reads it again instead
			// of caching it when the window opens.
			final RetornoProcessamentoPromocaoScanntech retornoProcessamentoPromocaoScanntech = new BuscaPromocaoScanntech(sessao, ConfiguracaoScanntechCommonRN.getInstance().buscarConfiguracaoValida()).acaoManual();

			// The report opens only when both the result and its report are non-null; either way
			// the information message follows.
			if (retornoProcessamentoPromocaoScanntech != null && retornoProcessamentoPromocaoScanntech.getRelatorio() != null) {
				JanelaRelatorio.visualizar(true, retornoProcessamentoPromocaoScanntech.getRelatorio().getRemessa(), null);
			}

			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// The listener returns null, and no completion listener is registered below.
			return null;
		});

		manager.setProcessadoListener(null);
		manager.iniciar();
		// The cursor is reset once iniciar returns.
		this.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
    }
}
