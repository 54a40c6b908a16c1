/*
 * Form panel where the user picks a reference year and month, can point to a notes file on disk,
 * and loads the matching fiscal notes into a table. Year and month are required and default to the
 * current date, and the browse button fills the path field. The load button calls buscarNotas,
 * which passes the month, the year, an open stream on the file (if any) and the current branch to
 * the business-rule singleton. It then replaces the table's rows with the result. Getters create
 * components lazily and return the same instance afterwards, and the transaction window reads the
 * table and path field from here when saving.
 */
package br.telnerio.desktop.modulo.dia.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.dia.DeclaracaoIngressoAmazonas;
import br.telnerio.commons.domain.pojo.dia.NotaFiscalDIA;
import br.telnerio.commons.modulo.dia.regranegocio.DeclaracaoIngressoAmazonasRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class DeclaracaoIngressoAmazonasView extends UnicoFormPanel<DeclaracaoIngressoAmazonas> {

	public static final long serialVersionUID = 2477719167264731466L;

	private UnicoNumberField txtAnoReferencia;
	private UnicoNumberField txtMesReferencia;
	private UnicoTextField txtArquivoNotasDeclarar;
	private UnicoButton btnBuscarArquivo;
	private UnicoButton btnCarregarNotas;
	private UnicoTable<NotaFiscalDIA> tableNota;

	public DeclaracaoIngressoAmazonasView() {
		initComponents();
	}

	/**
	 * Builds the header form from the lazy getters, places it with the scrollable notes table in a
	 * BorderLayout panel, then seeds default values.
	 */
	private void initComponents() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAnoReferencia(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMesReferencia(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtArquivoNotasDeclarar(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnBuscarArquivo(), 8, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getBtnCarregarNotas(), 30, true);

		form.pack();

		UnicoPanel panel = new UnicoPanel(new BorderLayout());

		panel.add(form, XorStringDecoderA.decode(""));
		panel.add(new JScrollPane(getTableNota()), XorStringDecoderA.decode(""));

		// Defaults come from DataHoraFactory, not the system clock directly; for example, a date
		// in the third month gives month 3 and that date's year.
		LocalDate data = DataHoraFactory.getData();

		getTxtAnoReferencia().setValorDefault(data.getYear());
		getTxtMesReferencia().setValorDefault(data.getMonthValue());

		add(XorStringDecoderA.decode(""), panel, true);
	}

	/**
	 * Lazily creates the year field and flags it as required; later calls return the same
	 * instance.
	 */
	public UnicoNumberField getTxtAnoReferencia() {
		if (txtAnoReferencia == null) {
			txtAnoReferencia = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtAnoReferencia.setObrigatorio(true);
		}
		return txtAnoReferencia;
	}

	public UnicoNumberField getTxtMesReferencia() {
		if (txtMesReferencia == null) {
			txtMesReferencia = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtMesReferencia.setObrigatorio(true);
		}
		return txtMesReferencia;
	}

	/**
	 * Holds the notes file path; buscarNotas and the transaction's getObjeto both read it, so a
	 * typed path works the same as a browsed one.
	 */
	public UnicoTextField getTxtArquivoNotasDeclarar() {
		if (txtArquivoNotasDeclarar == null) {
			txtArquivoNotasDeclarar = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return txtArquivoNotasDeclarar;
	}

	public UnicoButton getBtnBuscarArquivo() {
		if (btnBuscarArquivo == null) {
			btnBuscarArquivo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnBuscarArquivo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// A null result, as when the dialog is cancelled, leaves the current path
					// unchanged.
					File arquivo = UtilDesktop.chamarDialogoAbrirArquivo("", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					if (arquivo != null) {
						getTxtArquivoNotasDeclarar().setText(arquivo.getPath());
					}
				}
			});
		}

		return btnBuscarArquivo;
	}

	/**
	 * The listener hands user-facing errors from buscarNotas to the shared error handler instead
	 * of letting them escape the event thread.
	 */
	public UnicoButton getBtnCarregarNotas() {
		if (btnCarregarNotas == null) {
			btnCarregarNotas = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			btnCarregarNotas.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						buscarNotas();
					} catch (UnicoMensagemUsuarioException ee) {
						UnicoTratamentoExcecao.tratarErro(ee);
					}

				}
			});
		}
		return btnCarregarNotas;
	}

	/**
	 * Nine column definitions for the notes table; one column gets a date renderer and two get
	 * BigDecimalCellRenderer for monetary values.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableFinanceiroBasica() {
		List<UnicoTableModelTwoColuna> listCols = new ArrayList<UnicoTableModelTwoColuna>();

		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new UnicoDateTableCellRenderer("")));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 250));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer()));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
		listCols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));

		return listCols;
	}

	/**
	 * Lazily builds the NotaFiscalDIA table with a preferred viewport of 1024 by 500; buscarNotas
	 * replaces its data source as a whole.
	 */
	public UnicoTable<NotaFiscalDIA> getTableNota() {
		if (tableNota == null) {
			tableNota = new UnicoTable<NotaFiscalDIA>(getColunasTableFinanceiroBasica());
			tableNota.setPreferredScrollableViewportSize(new Dimension(1024, 500));
		}
		return tableNota;
	}

	/**
	 * Opens the notes file only when a path is set, so the business rule receives a null stream
	 * when no file is chosen.
	 */
	private void buscarNotas() throws UnicoMensagemUsuarioException {
		InputStream inputStreamArquivoNotas = null;
		try {
			try {
				if (!Util.stringNullOrEmpty(getTxtArquivoNotasDeclarar().getValorString())) {
					// A missing file makes this constructor throw FileNotFoundException, which
					// becomes a user message below and leaves the table's previous rows in place.
					inputStreamArquivoNotas = new FileInputStream(getTxtArquivoNotasDeclarar().getValorString());
				}
				// The rule takes the month before the year, unlike the year-then-month order of
				// the form.
				List<NotaFiscalDIA> notas = DeclaracaoIngressoAmazonasRN.getInstance().buscarNotas(getTxtMesReferencia().getValor().intValue(), getTxtAnoReferencia().getValor().intValue(), inputStreamArquivoNotas, Contexto.getInstance().getFilial());

				// setFonteDados swaps in the new list, and fireTableDataChanged makes the table
				// redraw with it.
				getTableNota().setFonteDados(notas);
				getTableNota().fireTableDataChanged();
			} catch (FileNotFoundException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		} finally {
			// Closes the stream whether loading succeeded or failed; a close failure is thrown as
			// a user message, which replaces any exception already propagating from the try block.
			if (inputStreamArquivoNotas != null) {
				try {
					inputStreamArquivoNotas.close();
				} catch (IOException e) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		}
	}

}
