/*
 * Dialog for editing one update-control record and its per-series version rows. On construction it
 * loads the record for the current session, puts its preference and database-version numbers into
 * two number fields, and binds the version list to a table sorted by series description. Buttons
 * change only what is held in memory: they bump either number, add a row for the chosen series,
 * regenerate the compilation or beta string of the selected row, or move the selected row into a
 * deletion queue. Nothing is written until gravarObjeto saves the record, inserts or updates each
 * table row, and then deletes the queued rows.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.crm.ControleAtualizacao;
import br.telnerio.commons.domain.pojo.crm.ControleAtualizacaoVersao;
import br.telnerio.commons.domain.pojo.crm.ControleSerieAtualizacao;
import br.telnerio.commons.modulo.crm.regranegocio.ControleAtualizacaoRN;
import br.telnerio.commons.modulo.crm.regranegocio.ControleAtualizacaoVersaoRN;
import br.telnerio.commons.modulo.crm.regranegocio.ControleSerieAtualizacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.StringCellEditor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaControleAtualizacao extends UnicoDialog {
	public static final long serialVersionUID = -8337127181686515195L;
	private UnicoFormPanel panel;
	private UnicoNumberField editUltimaVersaoDB;
	private UnicoNumberField editUltimaPreferencia;
	private UnicoButton botaoIncrementaVersaoDB;
	private UnicoButton botaoIncrementaPreferencia;
	private UnicoButton botaoIncrementaCompilacao;
	private UnicoButton botaoIncrementaCompilacaoBeta;
	private UnicoButton botaoExcluirVersao;
	/**
	 * Record loaded by atualizaValores for the current session; gravarObjeto copies both number
	 * fields into it before saving, so it must already be set when saving.
	 */
	private ControleAtualizacao objeto;
	private UnicoTable<ControleAtualizacaoVersao> table;
	private UnicoTableBotoesPanel panelTableVersao;
	private UnicoAutoCompletionComboBox comboSerie;
	private UnicoButton botaoOkCompilacao;
	/**
	 * Rows removed from the table by the delete button, kept so that gravarObjeto can also delete
	 * them from storage.
	 */
	private List<ControleAtualizacaoVersao> listaVersaoExclusao;

	/**
	 * Loads data immediately, so a failure while reading the record or the version list reaches
	 * the caller as this constructor's exception.
	 */
	public JanelaControleAtualizacao() throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decode(""));
		atualizaValores();
	}

	@Override
	protected JPanel criarContentPanel() {
		return getPanel();
	}

	/**
	 * Built on the first call and cached. It lays out three sections in this order: the series
	 * selector with its add button, the version table with its buttons, and the two number fields,
	 * each followed by its increment button.
	 */
	public UnicoFormPanel getPanel() {
		if (panel == null) {
			panel = new UnicoFormPanel();
			panel.setTitulo("");
			UnicoForm formLeft = new UnicoForm();
			formLeft.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboSerie(), 40, false, false);
			formLeft.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoOkCompilacao(), 10, false, true);
			panel.add(XorStringDecoderA.decode(""), formLeft, true);
			panel.add(XorStringDecoderA.decode(""), getPanelTableVersao(), true);
			UnicoForm formRight = new UnicoForm();
			formRight.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditUltimaPreferencia(), 11, false, false);
			formRight.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoIncrementaPreferencia(), 10, false, true);
			formRight.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditUltimaVersaoDB(), 11, false, false);
			formRight.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoIncrementaVersaoDB(), 10, false, true);
			panel.add(XorStringDecoderA.decode(""), formRight, true);
		}
		return panel;
	}

	/**
	 * Created once and then reused, like every other component getter here, so atualizaValores,
	 * the increment button and gravarObjeto all work on the same field instance.
	 */
	public UnicoNumberField getEditUltimaVersaoDB() {
		if (editUltimaVersaoDB == null) {
			editUltimaVersaoDB = new UnicoNumberField("", "");
			editUltimaVersaoDB.setComportamentoAtual(1);
		}
		return editUltimaVersaoDB;
	}

	public UnicoNumberField getEditUltimaPreferencia() {
		if (editUltimaPreferencia == null) {
			editUltimaPreferencia = new UnicoNumberField("", "");
			editUltimaPreferencia.setComportamentoAtual(1);
		}
		return editUltimaPreferencia;
	}

	public UnicoButton getBotaoIncrementaCompilacao() {
		if (botaoIncrementaCompilacao == null) {
			botaoIncrementaCompilacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncrementaCompilacao.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = 8267821457992534079L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Does nothing when no row is selected, or when the stored compilation string
					// is empty, lacks the separator, or does not split into exactly seven pieces.
					int selectedRow = getTable().getSelectedRow();
					if (selectedRow >= 0) {
						ControleAtualizacaoVersao versao = getTable().getModelo().get(selectedRow);
						String compilacao = versao.getCompilacao();
						if (!Util.stringNullOrEmpty(compilacao) && compilacao.contains(XorStringDecoderA.decode(""))) {
							String[] split = compilacao.split(XorStringDecoderA.decode(""));
							if (split.length == 7) {
								// In the layout built by geraCompilacao, piece 1 holds the
								// compilation counter, piece 0 the version and the last piece the
								// code. The version and code carry over into the rebuilt string,
								// which also gets a fresh date.
								String sCompilacao = split[1];
								Integer compilacao2 = null;
								// A counter of 3 becomes 4. An empty or non-numeric counter, such
								// as the one a newly added row starts with, becomes 1.
								try {
									compilacao2 = Integer.parseInt(sCompilacao) + 1;
								} catch (NumberFormatException e) {
									compilacao2 = 1;
								}
								versao.setCompilacao(geraCompilacao(split[0], split[6], compilacao2.toString(), XorStringDecoderA.decode("")));
								// The same row is selected again after the refresh, so repeated
								// clicks keep acting on the same version.
								getTable().fireTableDataChanged();
								getTable().setRowSelectionInterval(selectedRow, selectedRow);
							}
						}
					}
				}
			});
		}
		return botaoIncrementaCompilacao;
	}

	public UnicoButton getBotaoIncrementaCompilacaoBeta() {
		if (botaoIncrementaCompilacaoBeta == null) {
			botaoIncrementaCompilacaoBeta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncrementaCompilacaoBeta.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -874179159145648940L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					int selectedRow = getTable().getSelectedRow();
					if (selectedRow >= 0) {
						ControleAtualizacaoVersao versao = getTable().getModelo().get(selectedRow);
						// Follows the compilation handler, but works on the beta string. It
						// increments piece 2 and puts the fixed decoded text into the compilation
						// slot of the rebuilt string.
						String compilacao = versao.getCompilacaoBeta();
						if (!Util.stringNullOrEmpty(compilacao) && compilacao.contains(XorStringDecoderA.decode(""))) {
							String[] split = compilacao.split(XorStringDecoderA.decode(""));
							if (split.length == 7) {
								String sCompilacao = split[2];
								Integer compilacao2 = null;
								try {
									compilacao2 = Integer.parseInt(sCompilacao) + 1;
								} catch (NumberFormatException e) {
									compilacao2 = 1;
								}
								versao.setCompilacaoBeta(geraCompilacao(split[0], split[6], XorStringDecoderA.decode(""), compilacao2.toString()));
								getTable().fireTableDataChanged();
								getTable().setRowSelectionInterval(selectedRow, selectedRow);
							}
						}
					}
				}
			});
		}
		return botaoIncrementaCompilacaoBeta;
	}

	public UnicoButton getBotaoExcluirVersao() {
		if (botaoExcluirVersao == null) {
			botaoExcluirVersao = new UnicoButton(XorStringDecoderA.decode(""), "",
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirVersao.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -3909814674973029170L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Goes on only when the confirmation returns 0. The row leaves the table at
					// once and is queued, but it is deleted from storage only by gravarObjeto.
					int resp = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					if (resp == 0) {
						int selectedRow = getTable().getSelectedRow();
						if (selectedRow >= 0) {
							getListaVersaoExclusao().add(getTable().getModelo().get(selectedRow));
							getTable().getModelo().remove(selectedRow);
							// Passes the table's own list back through atualizaDados, which sorts
							// it again and refreshes the view after the removal.
							atualizaDados(getTable().getFonteDados());
						}
					}
				}
			});
		}
		return botaoExcluirVersao;
	}

	public UnicoButton getBotaoIncrementaPreferencia() {
		if (botaoIncrementaPreferencia == null) {
			botaoIncrementaPreferencia = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncrementaPreferencia.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = 2349449751441945373L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Starts at 1 when the field is empty and otherwise adds one, so 41 becomes
					// 42. Only the field changes here; the record takes the value on save.
					Integer valor = 1;
					if (getEditUltimaPreferencia().getValor() != null) {
						valor = getEditUltimaPreferencia().getValor().intValue() + 1;
					}
					getEditUltimaPreferencia().setValor(valor);
				}

			});
		}
		return botaoIncrementaPreferencia;
	}

	public UnicoButton getBotaoIncrementaVersaoDB() {
		if (botaoIncrementaVersaoDB == null) {
			botaoIncrementaVersaoDB = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncrementaVersaoDB.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -320930547340506794L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Same rule as the preference button, applied to the database-version field:
					// empty becomes 1, and 7 becomes 8.
					Integer valor = 1;
					if (getEditUltimaVersaoDB().getValor() != null) {
						valor = getEditUltimaVersaoDB().getValor().intValue() + 1;
					}
					getEditUltimaVersaoDB().setValor(valor);
				}

			});
		}
		return botaoIncrementaVersaoDB;
	}

	public UnicoTable<ControleAtualizacaoVersao> getTable() {
		if (table == null) {
			// Three columns with preferred widths of 70, 70 and 100, matching the three column
			// definitions from getColunasTableArquivoModel.
			table = new UnicoTable<ControleAtualizacaoVersao>(getColunasTableArquivoModel());
			table.getColumnModel().getColumn(0).setPreferredWidth(70);
			table.getColumnModel().getColumn(1).setPreferredWidth(70);
			table.getColumnModel().getColumn(2).setPreferredWidth(100);
		}
		return table;
	}

	/**
	 * Defines the table's three columns. The first two share one string cell editor, and the third
	 * is built without one.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableArquivoModel() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>(1);
		StringCellEditor stringCellEditor = new StringCellEditor();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), stringCellEditor));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), stringCellEditor));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		return list;
	}

	public UnicoTableBotoesPanel getPanelTableVersao() {
		if (panelTableVersao == null) {
			panelTableVersao = new UnicoTableBotoesPanel();
			panelTableVersao.setTitulo(XorStringDecoderA.decode(""));
			panelTableVersao.setPreferredSize(new Dimension(520, 250));
			panelTableVersao.setLarguraPadraoBotao(70);
			panelTableVersao.setTable(getTable());
			panelTableVersao.addBotao(getBotaoIncrementaCompilacao());
			panelTableVersao.addBotao(getBotaoIncrementaCompilacaoBeta());
			panelTableVersao.addBotao(getBotaoExcluirVersao());
		}
		return panelTableVersao;
	}

	private void atualizaValores() throws UnicoMensagemUsuarioException {
		// Fills the preference field from the record's propriedade and the database-version field
		// from its versaoDB. gravarObjeto writes them back the same way.
		setObjeto(ControleAtualizacaoRN.getInstance().getControleAtualizacao(Contexto.getInstance().getSessao()));
		getEditUltimaPreferencia().setValor(getObjeto().getPropriedade());
		getEditUltimaVersaoDB().setValor(getObjeto().getVersaoDB());
		// The loaded list becomes the table's data source through atualizaDados, so later adds and
		// deletes change this same list.
		List<ControleAtualizacaoVersao> listaVersaoView = ControleAtualizacaoVersaoRN.getInstance().buscarLista();
		atualizaDados(listaVersaoView);
	}

	public ControleAtualizacao getObjeto() {
		return objeto;
	}

	public void setObjeto(ControleAtualizacao objeto) {
		this.objeto = objeto;
	}

	/**
	 * Saves in a fixed order. First the control record, then each table row, inserted when its id
	 * is null or zero and updated otherwise, and last each row queued by the delete button.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		ControleAtualizacao objeto = getObjeto();
		// Both number fields must hold a value here, because intValue is called on them directly.
		objeto.setVersaoDB(getEditUltimaVersaoDB().getValor().intValue());
		objeto.setPropriedade(getEditUltimaPreferencia().getValor().intValue());

		ControleAtualizacaoRN.getInstance().alterar(objeto, Contexto.getInstance().getSessao());

		List<ControleAtualizacaoVersao> listaVersao = getTable().getFonteDados();
		if (listaVersao != null) {
			for (ControleAtualizacaoVersao versao : listaVersao) {
				if (Util.longNullOuZero(versao.getId())) {
					ControleAtualizacaoVersaoRN.getInstance().incluir(versao, Contexto.getInstance().getSessao());
				} else {
					ControleAtualizacaoVersaoRN.getInstance().alterar(versao, Contexto.getInstance().getSessao());
				}
			}
		}
		// Deletion runs after the inserts and updates, so only rows already removed from the table
		// are deleted.
		for (Iterator<ControleAtualizacaoVersao> iterator = getListaVersaoExclusao().iterator(); iterator.hasNext();) {
			ControleAtualizacaoVersao versao = iterator.next();
			ControleAtualizacaoVersaoRN.getInstance().excluir(versao, Contexto.getInstance().getSessao());
		}

	}

	public UnicoAutoCompletionComboBox getComboSerie() {
		if (comboSerie == null) {
			// The combo gets its entries from the series business-rule instance, and
			// adicionaVersao reads the selected series id from it.
			comboSerie = new UnicoAutoCompletionComboBox("", null);
			comboSerie.setRegraNegocio(ControleSerieAtualizacaoRN.getInstance());
		}
		return comboSerie;
	}

	public UnicoButton getBotaoOkCompilacao() {
		if (botaoOkCompilacao == null) {
			botaoOkCompilacao = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.GRAVAR);
			botaoOkCompilacao.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -813519612679270140L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					JanelaControleAtualizacao.this.adicionaVersao();
				}
			});
		}
		return botaoOkCompilacao;
	}

	/**
	 * Keeps at most one version row per series. An empty selection, or a series already in the
	 * table, shows an error and returns with focus on the selector.
	 */
	private void adicionaVersao() {
		Long valorLong = getComboSerie().getValorLong();
		if (Util.longNullOuZero(valorLong)) {
			getComboSerie().grabFocus();
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		List<ControleAtualizacaoVersao> listaVersao = getTable().getFonteDados();
		if (listaVersao != null) {
			for (ControleAtualizacaoVersao versao : listaVersao) {
				if (versao.getIdControleSerieAtualizacao().equals(valorLong)) {
					getComboSerie().grabFocus();
					MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					return;
				}
			}
		}
		// Looks up the series so its version and code can seed both strings. When no series is
		// found, nothing is added, but the selector is still cleared.
		ControleSerieAtualizacao buscaItem = ControleSerieAtualizacaoRN.getInstance().buscarPorId(valorLong);
		if (buscaItem != null) {
			ControleAtualizacaoVersao versao = new ControleAtualizacaoVersao();
			versao.setIdControleSerieAtualizacao(valorLong);
			// The beta string gets the fixed text in the compilation slot and an empty beta
			// counter. The compilation string gets an empty compilation counter and the fixed text
			// in the beta slot. So the first click on either increment button turns its empty
			// counter into 1.
			versao.setCompilacaoBeta(geraCompilacao(buscaItem.getVersao(), buscaItem.getCodigo(), XorStringDecoderA.decode(""), ""));
			versao.setCompilacao(geraCompilacao(buscaItem.getVersao(), buscaItem.getCodigo(), "", XorStringDecoderA.decode("")));
			getTable().getFonteDados().add(versao);
			// Sorts the list again so the new row appears in series-description order.
			atualizaDados(getTable().getFonteDados());
		}
		getComboSerie().setValor(null);
		getComboSerie().grabFocus();
	}

	/**
	 * Sorts the given list in place by series description and makes it the table's data source.
	 * Loading, adding and deleting all go through here, so the table always shows the sorted list.
	 */
	private void atualizaDados(List<ControleAtualizacaoVersao> listaVersaoView) {
		Collections.sort(listaVersaoView, new Comparator<ControleAtualizacaoVersao>() {
			@Override
			public int compare(ControleAtualizacaoVersao o1, ControleAtualizacaoVersao o2) {
				return o1.getDescricaoSerie().compareTo(o2.getDescricaoSerie());
			}
		});
		getTable().setFonteDados(listaVersaoView);
		getTable().fireTableDataChanged();
	}

	/**
	 * Joins the version, compilation counter, beta counter, current date and time, and code, in
	 * that order, with decoded separators. The increment handlers depend on this order to find the
	 * counters at pieces 1 and 2 and the code at the last piece.
	 */
	private String geraCompilacao(String v, String l, String c, String b) {
		StringBuilder sb = new StringBuilder();
		sb.insert(0, v);
		sb.append(XorStringDecoderA.decode(""));
		sb.append(c);
		sb.append(XorStringDecoderA.decode(""));
		sb.append(b);
		sb.append(XorStringDecoderA.decode(""));
		// The date uses the current date and time with a decoded pattern, so every regeneration
		// stamps the moment of the click.
		sb.append(Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderA.decode("")));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(l);
		return sb.toString();
	}

	/**
	 * Created on first use, so the delete button and gravarObjeto share one list.
	 */
	public List<ControleAtualizacaoVersao> getListaVersaoExclusao() {
		if (listaVersaoExclusao == null) {
			listaVersaoExclusao = new ArrayList<ControleAtualizacaoVersao>();
		}
		return listaVersaoExclusao;
	}
}
