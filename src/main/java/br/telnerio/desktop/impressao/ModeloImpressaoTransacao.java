package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoIReportRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

/**
 * Maintenance screen for print model headers of one TipoModelo. It wires an optional series id
 * into the view and adds ruler, export, import and command buttons. Both constructors store the
 * type (and series) before calling configura, because configura builds the ModeloImpressaoView
 * from those fields. Saving follows the generic transaction path for every type except NOTAFISCAL,
 * which saves the layout and its iReport reports tied to the series.
 */
public final class ModeloImpressaoTransacao extends JanelaTransacao<ModeloImpressaoView> {

	public static final long serialVersionUID = 1L;

	private TipoModelo tipoModelo;

	private UnicoButton btnRegua;

	private UnicoButton btnExportarModelo;

	private UnicoButton btnImportarModelo;

	private UnicoButton btnComandos;

	private Long idSerie;

	/**
	 * Menu-driven entry point. idSerie stays null here, so the view is built without a series.
	 */
	ModeloImpressaoTransacao(String menu, String subMenu, TipoModelo pTipoModelo) {
		super(menu, subMenu);
		tipoModelo = pTipoModelo;
		configura();
	}

	public ModeloImpressaoTransacao(TipoModelo pTipoModelo, Long idSerie) {
		super(null, XorStringDecoderA.decode("") + pTipoModelo.getDescricao());
		tipoModelo = pTipoModelo;
		this.idSerie = idSerie;
		configura();
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		if (this.getModo() != 0 && getModo() != 4
				&& (ModeloImpressaoCabecalho) ModeloImpressaoCabecalhoRN.getInstance().buscarPorId((Long) id) != null) {
			getFormPanel().setModelosImpressaoIReport(ModeloImpressaoIReportRN.getInstance().buscarRelatoriosPorModelo((Long) id));
		}

		// In mode 0, production order and technical sheet models are preset to IREPORT_CONFIGURADO
		// with each type's default iReport file and list.
		if (this.getModo() == 0 && tipoModelo.in(TipoModelo.ORDEM_PRODUCAO, TipoModelo.FICHA_TECNICA_PRODUCAO)) {
			getFormPanel().getComboTipoImpressao().setValor(TipoImpressao.IREPORT_CONFIGURADO);
			if (tipoModelo.equals(TipoModelo.ORDEM_PRODUCAO)) {
				getFormPanel().getEditArquivoIReport().setValor(XorStringDecoderA.decode(""));
				getFormPanel().setModelosImpressaoIReport(ModeloImpressaoRN.getInstance().getListaArquivosIReportOrdemProducaoDefault());
			} else {
				getFormPanel().getEditArquivoIReport().setValor(XorStringDecoderA.decode(""));
				getFormPanel().setModelosImpressaoIReport(ModeloImpressaoRN.getInstance().getListaArquivosIReportFichaTecnicaProducaoDefault());
			}
		}
	}

	/**
	 * Each button is created lazily by its getter. F8, F7 and F6 trigger the ruler, export and
	 * import actions. The commands button has no shortcut.
	 */
	private void configura() {
		setRegraNegocio(ModeloImpressaoCabecalhoRN.getInstance());
		setFormPanel(new ModeloImpressaoView(tipoModelo, idSerie));
		setTransacaoImprimivel(true);

		// Tecla de atalho 'F8'
		configuraTeclaAtalho(KeyEvent.VK_F8, getBtnRegua().getActionPerformed());
		addButtonAcao(getBtnRegua());

		// Tecla de atalho 'F7'
		configuraTeclaAtalho(KeyEvent.VK_F7, getBtnExportarModelo().getActionPerformed());
		addButtonAcao(getBtnExportarModelo());

		// Tecla de atalho 'F6'
		configuraTeclaAtalho(KeyEvent.VK_F6, getBtnImportarModelo().getActionPerformed());
		addButtonAcao(getBtnImportarModelo());

		addButtonAcao(getBtnComandos());
	}

	private UnicoButton getBtnImportarModelo() {
		if (btnImportarModelo == null) {
			btnImportarModelo = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			btnImportarModelo.setNomeAcao(XorStringDecoderA.decode(""));
			// User-message errors from the import are shown through UnicoTratamentoExcecao instead
			// of propagating out of the listener.
			btnImportarModelo.addActionListener(evento -> {
					try {
						getFormPanel().importarModelo();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
			});
		}
		return btnImportarModelo;
	}

	private UnicoButton getBtnExportarModelo() {
		if (btnExportarModelo == null) {
			btnExportarModelo = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXPORTAR);
			btnExportarModelo.setNomeAcao(XorStringDecoderA.decode(""));
			btnExportarModelo.addActionListener(evento -> getFormPanel().exportarModelo());
		}
		return btnExportarModelo;
	}

	private UnicoButton getBtnRegua() {
		if (btnRegua == null) {
			btnRegua = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			btnRegua.setNomeAcao(XorStringDecoderA.decode(""));
			btnRegua.addActionListener(evento -> {
						try {
							getFormPanel().imprimirRegua();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
			});
		}
		return btnRegua;
	}

	private UnicoButton getBtnComandos() {
		if (btnComandos == null) {
			btnComandos = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.PREFERENCIA);
			btnComandos.addActionListener(evento -> getFormPanel().mostrarComandos());
		}
		return btnComandos;
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		getFormPanel().imprimirModelo();
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// NOTAFISCAL bypasses super.grava. The layout is stamped with this screen's series and
		// saved through ModeloImpressaoRN.
		if (TipoModelo.NOTAFISCAL.equals(tipoModelo)) {
			Layout layoutModeloImpressao = getFormPanel().getLayoutModeloImpressao();
			layoutModeloImpressao.setIdSerie(idSerie);
			ModeloImpressaoRN.getInstance().salvaModelo(sessao, layoutModeloImpressao, null);
			if (TipoImpressao.IREPORT_CONFIGURADO.equals(layoutModeloImpressao.getTipoImpressao())) {
				// The series' iReport records are replaced, not merged. All existing ones are
				// deleted, then the current list, each tagged with idSerie, is inserted.
				ModeloImpressaoIReportRN.getInstance().excluirPorIdSerie(sessao, idSerie);
				getFormPanel().getModelosImpressaoIReport().forEach(modeloImpressaoIReport -> modeloImpressaoIReport.setIdSerie(idSerie));
				ModeloImpressaoIReportRN.getInstance().gravarLista(sessao, null, getFormPanel().getModelosImpressaoIReport());
			}
		} else {
			super.grava(sessao);
		}
	}
}
