/*
 * Uses the report window to export images to a folder instead of printing, so its print output
 * panel is hidden. The parameter form is ExportacaoImagemView. gerar runs executar, which checks
 * the folder, calls ExportacaoImagemRN.exportar and then shows an information message.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.exportacaoimagem.ExportacaoImagemRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class ExportacaoImagemTransacao extends JanelaRelatorio2{

	private ExportacaoImagemView exportacaoView;
	
	public ExportacaoImagemTransacao() {
		super(null, XorStringDecoderA.decode(""));
		this.getSaidaImpressaoPanel().setVisible(false);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
		return this.getExportacaoView();	
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		
		String diretorio = this.getExportacaoView().getDiretorio();
		
		// A null or empty folder stops the export with a user message before any
		// ExportacaoImagemRN is created.
		if(Util.stringNullOrEmpty(diretorio)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		ExportacaoImagemRN exportacaoRN = new ExportacaoImagemRN();
		exportacaoRN.exportar(diretorio);
		
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		
		// No Remessa is produced; the only result is the message shown above.
		return null;
	}

	@Override
	protected void gerar() {
	
		try {
			this.executar();
		} catch (UnicoMensagemUsuarioException e) {
			// User-message exceptions, such as the empty-folder one, go to the shared error
			// handler instead of leaving gerar.
			UnicoTratamentoExcecao.tratarErro(e);
		}
		
	}
	
	
	private ExportacaoImagemView getExportacaoView(){
		// Built once, so the parameter form and executar read the same field.
		if (this.exportacaoView == null)
			this.exportacaoView = new ExportacaoImagemView();
		return this.exportacaoView;
	}
	
	

}
