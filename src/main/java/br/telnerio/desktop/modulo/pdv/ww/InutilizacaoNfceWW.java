/*
 * Lists records of numbering voids, filtered by a date period, and lets the user copy or export
 * the stored authorized XML of the selected row. The create, edit, delete and audit buttons are
 * hidden, so the window adds just the two XML actions and the filter header. Each filter run asks
 * InutilizacaoNfceRN for a new grid controller built from the session and the period field, then
 * either builds the window or refreshes the table. The copy and export actions share getXml, which
 * checks the selected row and the record's state before returning the bytes. Buttons and the
 * period field are created lazily on first use and reused afterwards.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class InutilizacaoNfceWW extends JanelaTrabalharCom<InutilizacaoNfceRN> {

	private UnicoButton btnFiltrar, btnLimparFiltro;
	private UnicoPeriodoComponente txtPeriodo;
	private UnicoButton btnCopiarXML;
	private UnicoButton btnExportarXML;

	/**
	 * The grid controller must exist before the description column and date renderer are set up,
	 * so filtrar(false) runs before them and builds the window with the default period.
	 */
	public InutilizacaoNfceWW() {
		super(null, 
				XorStringDecoderA.decryptWithFixedKey("")
		);
		
		setBtnIncluirVisible(false);
		
		setBtnAlterarVisible(false);
		
		setBtnExcluirVisible(false);
		
		setBtnAuditoriaVisible(false);
		
		// Passing false makes filtrar call montaJanela instead of atualizaTabela, since the window
		// has not been built yet.
		filtrar(false);
		
		setColunaDescricao(
				XorStringDecoderA.decryptWithFixedKey("")
				);
		
		getTablePanel().getMapRenderer()
		.put(
				XorStringDecoderA.decryptWithFixedKey("")
				, new UnicoDateTableCellRenderer(""));
		
		// Both XML actions go through getXml, so they check the selected row and its state the
		// same way.
		addButtonAcao(getBtnCopiarXML());
		addButtonAcao(getBtnExportarXML());

		addComponenteCabecalho(createPanelFiltro());
		
	}
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new InutilizacaoNfceTransacao(getId(), 
				XorStringDecoderA.decryptWithFixedKey("")
				);
	}
	
	/**
	 * Lazy creation means the listener is attached only once, however many times the getter is
	 * called.
	 */
	public UnicoButton getBtnExportarXML() {
		if (btnExportarXML == null) {
			
			btnExportarXML = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.EXPORTAR);
	         btnExportarXML.addActionListener(evento -> {
	        	 exportarXML();
	         });

		}

		return btnExportarXML;

	}
	
	private UnicoButton getBtnCopiarXML() {

		if (btnCopiarXML == null) {
			
			btnCopiarXML = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.DUPLICAR);
	         btnCopiarXML.addActionListener(evento -> {
	        	 copiarXML();
	         });

		}

		return btnCopiarXML;

	}
	
	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.PESQUISAR);
			btnFiltrar.addActionListener(evento -> {
				filtrar(true);
			});
		}
		return btnFiltrar;
	}

	private UnicoButton getBtnLimparFiltro() {
		if (btnLimparFiltro == null) {
			btnLimparFiltro = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.LIMPAR);
			btnLimparFiltro.addActionListener(evento -> {
				limparFiltro();
			});
		}
		return btnLimparFiltro;
	}

	/**
	 * The period starts as the start and end of the current month, as returned by DataHoraFactory;
	 * limparFiltro later sets both ends to null.
	 */
	private UnicoPeriodoComponente getTxtPeriodo() {
		if (txtPeriodo == null) {
			txtPeriodo = new UnicoPeriodoComponente();
			txtPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			txtPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return txtPeriodo;
	}

	/**
	 * Period field, filter button and clear button are laid out in one form with widths 15, 13 and
	 * 15.
	 */
	private JPanel createPanelFiltro() { 

		final UnicoForm formFiltro = new UnicoForm();

		formFiltro.setMargem(1, 1, 1, 1);
		
		formFiltro.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				, getTxtPeriodo(), 15, false, false);

		formFiltro.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, null, getBtnFiltrar(), 13, false, false);
		
		formFiltro.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey("")
				, null, getBtnLimparFiltro(), 15, false, false);

		formFiltro.pack();

		return formFiltro;

	}

	/**
	 * A null from getXml ends the action quietly, because getXml has already shown any warning;
	 * the bytes are read as UTF-8 before going to the clipboard.
	 */
	private void copiarXML() {
		byte[] xml = getXml();

		if (xml == null)
			return;
		
		String xmlString = new String(xml, StandardCharsets.UTF_8);
		UtilDesktop.setClipboard(xmlString);

	}

	/**
	 * Returns null, after a warning, when no row is selected or the record is still AUTORIZANDO.
	 * Otherwise it returns getXmlAutorizado as stored, which may itself be null and then also
	 * stops both callers.
	 */
	private byte[] getXml() {
		Long valorFromLinhaSelecionadaLong = getTablePanel().getValorFromLinhaSelecionadaLong("");
		
		if (valorFromLinhaSelecionadaLong == null) {
			MensagemSistema.showMensagemAtencao(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					);
			return null;
		}
		
		InutilizacaoNfce entidade = InutilizacaoNfceRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
		
		if (entidade.getSituacaoInutilizacao() == SituacaoInutilizacaoNfce.AUTORIZANDO) {
			MensagemSistema.showMensagemAtencao(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					);
			return null;
		}
		
		byte[] xmlAutorizado = entidade.getXmlAutorizado();
		return xmlAutorizado;

	}

	/**
	 * A null file means the dialog was cancelled or the user refused to overwrite, so nothing is
	 * written.
	 */
	private void exportarXML() {
		byte[] xml = getXml();
		
		if (xml == null)
			return;

		File arquivo = getArquivo();

		if (arquivo != null) {
			Util.byteArray2File(xml, arquivo);
		}

	}

	/**
	 * The name is upper-cased before checking its ending; if the check fails, the extension is
	 * appended to the full path. If the resulting file exists, any answer other than 0 to the
	 * overwrite question returns null.
	 */
	private File getArquivo() {
		
		File retorno = UtilDesktop.chamarDialogoSalvarArquivo(Util.getDiretorioAplicacao(), 
				XorStringDecoderA.decryptWithFixedKey("")
				, XorStringDecoderA.decryptWithFixedKey(""));
		
		if (retorno != null) {
			if (!retorno.getName().toUpperCase().endsWith(
					XorStringDecoderA.decryptWithFixedKey("")
					)) {
				retorno = new File(retorno.getPath() + 
						XorStringDecoderA.decryptWithFixedKey("")
						);
			}
			
			if (retorno.exists()) {
				if (MensagemSistema.showMensagemPerguntaYESNO(
						XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("") 
					+ retorno
					) != 0) {
					return null;
				}
			}
		}
		
		return retorno;

	}

	
	/**
	 * Clears both dates and refreshes through atualizaTabela, since the window is already built.
	 */
	private void limparFiltro() {
		getTxtPeriodo().setDataInicial(null);
		getTxtPeriodo().setDataFinal(null);
		filtrar(true);
	}
	
	/**
	 * A new grid controller is requested on every call, so the table always reflects the period
	 * field at the moment of filtering.
	 */
	private void filtrar(boolean atualizarGrid) {

		getTablePanel().setGridControler(InutilizacaoNfceRN.getInstance().getGrid(Contexto.getInstance().getSessao(), getTxtPeriodo().getPeriodoData()));
		
		if (atualizarGrid) {
			atualizaTabela();
		} else {
			montaJanela();
		}
		
	}

}
