/*
 * Lists the given notas fiscais in an eight-column table whose only button is the relabeled cancel
 * button. Before the table is filled, each note gets its CFOP code looked up by id. The renderer
 * colours the last column by the note's current status, fetched on each paint of that cell, and
 * leaves other unselected cells black on white.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class JanelaNotasFiscaisPendentesTransmissao extends UnicoDialog {

	/**
	 * Created lazily, so criarContentPanel and setValorTable share one instance whichever runs
	 * first.
	 */
	private UnicoTable<NotaFiscal> table;

	public JanelaNotasFiscaisPendentesTransmissao(List<NotaFiscal> notas) {
		super(XorStringDecoderA.decode(""));
		setValorTable(notas);
		this.pack();
		this.setLocationRelativeTo(null);
	}

	@Override
	protected JPanel criarContentPanel() {
		// Removing OK leaves cancel as the only button, renamed on the next line.
		getPanelBotoes().remove(getBotaoOk());
		getBotaoCancelar().setText(XorStringDecoderA.decode(""));

		UnicoPanel painel = new UnicoPanel(new BorderLayout());
		painel.add(new JScrollPane(getTable()), XorStringDecoderA.decode(""));
		return painel;
	}

	private UnicoTable<NotaFiscal> getTable() {
		if (table == null) {
			table = new UnicoTable<NotaFiscal>(getColunas()) {

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
					Component comp = super.prepareRenderer(renderer, row, col);

					// Selected rows use the table's selection colours in every column; unselected
					// rows colour only column 7 by status.
					if (!this.isRowSelected(row)) {
						// Index 7 is the eighth and last column added by getColunas, so reordering
						// columns there moves the coloured cell.
						if (col == 7) {
							NotaFiscal notaFiscal = getTable().getFonteDados().get(row);
							// The status is fetched by note id on every paint of this cell, so
							// each repaint or scroll calls NotaFiscalRN again.
							StatusNotaFiscal statusRegistroSefaz = NotaFiscalRN.getInstance().getStatusNotaFiscal(notaFiscal.getId());
							if (statusRegistroSefaz != null) {
								comp.setBackground(statusRegistroSefaz.getPaleta().getCor());
								comp.setForeground(Color.BLACK);
							} else {
								comp.setBackground(table.getBackground());
								// Foreground equal to background hides the text when no status is
								// found.
								comp.setForeground(table.getBackground());
							}
						} else {
							comp.setBackground(Color.WHITE);
							comp.setForeground(Color.BLACK);
						}
					} else {
						comp.setBackground(table.getSelectionBackground());
						comp.setForeground(table.getSelectionForeground());
					}
					return comp;
				}
			};
			table.setPreferredScrollableViewportSize(new Dimension(800, 200));

		}
		return table;
	}

	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		UnicoTableModelTwoColuna colunaCodigo = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50);
		colunas.add(colunaCodigo);

		UnicoTableModelTwoColuna colunaModelo = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30);
		colunas.add(colunaModelo);

		UnicoTableModelTwoColuna colunaSerie = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30);
		colunas.add(colunaSerie);

		UnicoTableModelTwoColuna colunaNumero = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30);
		colunas.add(colunaNumero);

		UnicoTableModelTwoColuna colunaSubSerie = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30);
		colunas.add(colunaSubSerie);

		UnicoTableModelTwoColuna colunaValorTotal = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 60);
		colunas.add(colunaValorTotal);

		UnicoTableModelTwoColuna colunaCfop = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40);
		colunas.add(colunaCfop);

		// Index 7, the status column the renderer colours, is built without an explicit width,
		// unlike the columns before it.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		return colunas;
	}

	private void setValorTable(List<NotaFiscal> notas) {
		for (NotaFiscal notaFiscal : notas) {
			// Resolved per note by id; when nothing is found the note keeps the CFOP code it
			// already had. The caller's note objects are changed in place.
			NaturezaOperacao cfop = NaturezaOperacaoRN.getInstance().buscarPorId(notaFiscal.getIdCfop());
			if (cfop != null) {
				notaFiscal.setCodigoCfop(cfop.getCodigo());
			}
		}
		// An empty list leaves the table with no rows.
		getTable().setFonteDados(notas);
	}

}
