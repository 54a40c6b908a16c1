/*
 * A Swing window that lists the products the branch bought from outside its own state on a chosen
 * date, then writes those rows into an XML file in a chosen folder. The constructor builds a form
 * with the date field, the folder field, the folder picker and the load button, then a sortable
 * table, then one action button. Loading asks ProdutoRN for rows, using the branch's state and the
 * date. Generating reads only what the table holds, so a load must come first. Generating also
 * saves each row's tax code back to its product, and the file is written only after all rows are
 * done.
 */
package br.telnerio.desktop.modulo.dia.patches;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.Xml;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextCellEditor;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.swing.FolderChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

import unnamed.StringDecoder;

public class GeradorArquivoMatrizNacionalDIA extends Janela {

	/**
	 * Each row is a Map whose entries are read by key in gerarArquivo, so the keys filled by the
	 * product query must match the keys read there.
	 */
	private UnicoTable<Map<String, Object>> table;
	private UnicoDateField txtData;
	private UnicoTextField txtDiretorio;
	private UnicoButton btnEscolherDiretorio;
	private UnicoButton btnCarregarDados;
	private UnicoButton btnGerar;

	public GeradorArquivoMatrizNacionalDIA() {
		super(null, StringDecoder.decode(""));
		UnicoForm form1;
		(form1 = new UnicoForm(""))
		   .addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtData(), 20,
		      false, true);

		form1.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
		      getTxtDiretorio(), 60, false, false);
		form1.addFormComponente(StringDecoder.decode(""), null, getBtnEscolherDiretorio(), 5,
		      false, true);
		form1.addFormComponente(StringDecoder.decode(""), "", getBtnCarregarDados(), 30,
		      false, false);

		form1.pack();
		addPainelTrabalho(form1);

		UnicoPanel panel;
		(panel = new UnicoPanel(new BorderLayout())).add(new JScrollPane(getTable()), StringDecoder.decode(""));

		addPainelTrabalho(panel);
		addButtonAcao(getBtnGerar());
	}

	/**
	 * Created on first call and then reused, so the constructor, the handlers and gerarArquivo all
	 * work on the same component; the other getters follow the same pattern.
	 */
	public UnicoDateField getTxtData() {
		if (this.txtData == null)
			this.txtData = new UnicoDateField(StringDecoder.decode(""));
		return this.txtData;
	}

	public UnicoTextField getTxtDiretorio() {
		if (this.txtDiretorio == null)
			this.txtDiretorio = new UnicoTextField(2048,
			  (StringDecoder.decode("")));
		return this.txtDiretorio;
	}

	public UnicoButton getBtnEscolherDiretorio() {
		if (this.btnEscolherDiretorio == null) {
			this.btnEscolherDiretorio = new UnicoButton(StringDecoder.decode(""),
			  IconesFactory.Botoes.ABRIRPASTA);
			this.btnEscolherDiretorio.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// The chooser opens in whatever folder is typed in the field.
					FolderChooser chooser;
					(chooser = new FolderChooser())
					   .setCurrentDirectory(new File(GeradorArquivoMatrizNacionalDIA.this.getTxtDiretorio()
					   .getText()));
					// A result of 0 is the approve option. If the dialog is cancelled, the field
					// keeps its old text.
					if (chooser.showOpenDialog(
					   GeradorArquivoMatrizNacionalDIA.this.getBtnEscolherDiretorio().getTopLevelAncestor()) == 0) {

						File folder;
						// An approved dialog with no selected folder clears the field instead of
						// keeping a stale path.
						if ((folder = chooser.getSelectedFile()) != null)
							GeradorArquivoMatrizNacionalDIA.this.getTxtDiretorio().setText(folder.toString());
						else {
							GeradorArquivoMatrizNacionalDIA.this.getTxtDiretorio().setText("");
						}
					}
				}
			});
		}

		return this.btnEscolherDiretorio;
	}

	public UnicoButton getBtnCarregarDados() {
		if (this.btnCarregarDados == null) {
			this.btnCarregarDados = new UnicoButton(StringDecoder.decode(""),
			  StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
			this.btnCarregarDados.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// Only UnicoMensagemUsuarioException is caught and shown to the user; any
					// other exception leaves the handler.
					try {
						GeradorArquivoMatrizNacionalDIA.this.carregarDados();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return this.btnCarregarDados;
	}

	public UnicoButton getBtnGerar() {
		if (this.btnGerar == null) {
			this.btnGerar = new UnicoButton(StringDecoder.decode(""),
			  StringDecoder.decode(""), IconesFactory.Botoes.PROCESSAR);
			this.btnGerar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						// The current session is passed through to ProdutoRN.gravar when each
						// product is saved.
						GeradorArquivoMatrizNacionalDIA.this.gerarArquivo(
						  Contexto.getInstance().getSessao());
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return this.btnGerar;
	}

	private UnicoTable<Map<String, Object>> getTable() {
		if (this.table == null) {
			this.table = new UnicoTable<Map<String, Object>>(getColunas());
			this.table.setSortable(true);
		}

		return this.table;
	}

	/**
	 * Builds five columns in display order. The fourth and fifth columns are given
	 * UnicoTextCellEditor instances built with 4 and 1024.
	 */
	public List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> list;
		(list = new ArrayList<UnicoTableModelTwoColuna>()).add(new UnicoTableModelTwoColuna(
		  StringDecoder.decode(""), "",
		  60));

		list.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));

		list.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""),
		  100));

		list.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100,
		  new UnicoTextCellEditor(4)));

		list.add(new UnicoTableModelTwoColuna((StringDecoder.decode("")),
		  (StringDecoder.decode("")), 100, new UnicoTextCellEditor(1024)));
		return list;
	}

	private void carregarDados() throws UnicoMensagemUsuarioException {
		// Without a date, no query runs and the table keeps its previous rows.
		if (getTxtData().getLocalDate() == null) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
			  StringDecoder.decode(""));
		}
		getTable().setFonteDados(ProdutoRN.getInstance()
		  .buscarListaProdutoCompradosForaEstado(Contexto.getInstance()
		  .getFilial().getEstado(), getTxtData().getLocalDate()));

		// Tells the table that its data source was replaced so the new rows are shown.
		getTable().fireTableDataChanged();
	}

	private void gerarArquivo(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The folder is checked first, so no XML is built and no product is saved when it is
		// blank.
		if (Util.stringNullOrEmpty(getTxtDiretorio().getValorString())) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
			  StringDecoder.decode(""));
		}
		LocalDate data;
		// The year and month in the header come from the current date, not from the date chosen in
		// the form.
		data = DataHoraFactory.getData();

		Xml xml;
		(xml = new Xml()).iniciarTag((StringDecoder.decode("")),
		  StringDecoder.decode(""));

		xml.iniciarTag((StringDecoder.decode("")), StringDecoder.decode(""));
		xml.setTag((StringDecoder.decode("")),

		  Util.apenasNumeros(Contexto.getInstance().getFilial().getInscricaoEstadual()));

		xml.setTag((StringDecoder.decode("")), data.getYear());
		// The month is formatted with zero decimal places.
		xml.setTag(StringDecoder.decode(""), Util.formataNumero(new BigDecimal(data
		  .getMonthValue()), (StringDecoder.decode("")), 0));

		xml.iniciarTag(StringDecoder.decode(""));

		// Rows are numbered from 1 in the element's attribute text: the first row gets i + 1 = 1,
		// the third gets 3.
		for (int i = 0; i < getTable().getRowCount(); i++) {
			Map<String, Object> linha;
			linha = getTable().getFonteDados().get(i);
			xml.iniciarTag(StringDecoder.decode(""), (StringDecoder.decode("")
			  + (i + 1) + (StringDecoder.decode(""))));

			xml.setTag(StringDecoder.decode(""), linha.get(StringDecoder.decode(""))
			  .toString());

			xml.setTag((StringDecoder.decode("")), linha.get("")
			  .toString());

			xml.setTag((StringDecoder.decode("")), "");

			xml.setTag((StringDecoder.decode("")), linha.get(StringDecoder.decode(""))
			  .toString());

			String tributacao;
			// An empty tax value stops the whole generation with a message that includes a value
			// from the row. Products saved for earlier rows stay saved, and no file is written.
			tributacao = Util.all2Atring(linha.get((StringDecoder.decode(""))));
			if (tributacao.isEmpty()) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
				  (StringDecoder.decode("")) + linha
				    .get("") + (StringDecoder.decode("")));
			}

			xml.setTag(StringDecoder.decode(""), tributacao.toUpperCase());

			String observacoes;
			// Observations are optional. When present, the text is split on a separator, and each
			// piece is trimmed and written as its own tag; blank pieces are skipped.
			if (!(observacoes = Util.all2Atring(linha.get(StringDecoder.decode("")))).isEmpty()) {

				for (String observacao : observacoes.split(StringDecoder.decode(""))) {
					if (!observacao.trim().isEmpty()) {
						xml.setTag((StringDecoder.decode("")), observacao.trim());
					}
				}
			}
			// Closes the row's element before the product is updated, so each row's XML is
			// complete before its product is saved.
			xml.fecharTag((StringDecoder.decode("")));

			Produto produto;
			// If no product exists for the row's id, nothing is saved for that row, but its XML
			// stays in the file.
			if ((produto = ProdutoRN.getInstance().buscarPorId(
			  (Long) linha.get(""))) != null) {
				produto.setCodigoTipoTributacaoDIA(tributacao);
				ProdutoRN.getInstance().gravar(1, produto, sessao);
			}
		}
		xml.fecharTag(StringDecoder.decode(""));

		// The count written after the item list is the table's row count, which equals the number
		// of row elements written above.
		xml.setTag((StringDecoder.decode("")), getTable().getRowCount());
		xml.fecharTag((StringDecoder.decode("")));
		xml.fecharTag((StringDecoder.decode("")));

		String caminho;
		// The file path is the typed folder, with one substring replaced and a suffix appended.
		caminho = getTxtDiretorio().getValorString()
		  .replace(StringDecoder.decode(""), StringDecoder.decode("")) + (StringDecoder.decode(""));

		// The file is saved only after every row has been processed and every tag has been closed.
		Util.salvarStringEmArquivo(xml.finalizaXML(), caminho);

		// The confirmation is shown only when saving the file returns without an exception.
		MensagemSistema.showMensagemInformacao((StringDecoder.decode("")),
		  (StringDecoder.decode("")));
	}
}
