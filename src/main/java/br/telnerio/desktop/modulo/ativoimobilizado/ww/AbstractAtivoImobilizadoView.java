/*
 * Builds the shared Swing edit form for fixed-asset records, parameterised by the concrete record
 * type E, and lets subclasses supply the general tab through getFormGeral. Most widgets are
 * created lazily by their getters and cached in fields, so the getters are the only way in. Layout
 * and enablement depend on isModoImplantacao. In that mode the CIAP ICMS fields are typed in by
 * hand and the entry date is validated. Otherwise the ICMS fields are read-only totals, recomputed
 * by atualizarValoresCiap from the invoice items in tableNotas.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.EspecieAtivoRN;
import br.telnerio.desktop.AcaoSelecaoPromptListener;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

/**
 * E fixes the type that getObjetoOriginal returns, so subclasses can read their own record fields
 * without casting.
 */
public abstract class AbstractAtivoImobilizadoView<E extends AbstractAtivoImobilizado> extends UnicoFormPanel<E> {
	/**
	 * Every widget field starts null and is built on the first call to its getter; code should go
	 * through the getter so the widget's setup and listeners are in place.
	 */
	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoCheckBox chkAtivoCirculante;
	private UnicoTextField txtNumeroSerie;
	private UnicoCheckBox checkCalcularCiap;
	private UnicoNumberField editIcms;
	private UnicoNumberField editIcmsST;
	private UnicoNumberField	editIcmsFrete;
	private UnicoNumberField editIcmsDiferencialAliquota;
	private UnicoFormPanel formPanelCiap;
	private UnicoAutoCompletionComboBox comboEspecie;
	private UnicoForm formDatas;
	private UnicoTable<AtivoNotaFiscalItem> tableNotas;
	private UnicoButton botaoImportarNotasFiscais;
	private UnicoButton botaoExcluirNotaFiscal;
	private UnicoButton botaoCiap;
	private UnicoDateField editDataEntrada;
	private UnicoDateField editDataSaida;
	private UnicoDateField editDataEfetivacao;

	/**
	 * initComponents runs inside this constructor, so a subclass's getFormGeral runs before that
	 * subclass's own field initializers; it must not depend on them.
	 */
	public AbstractAtivoImobilizadoView() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		initComponents();
		// Disables the tab that holds the CIAP form: index 2 when the dates/notes tab was also
		// added, index 1 when it was not. getCheckCalcularCiap enables the same index again.
		if (!isModoImplantacao()) {
			getTabbedPane().setEnabledAt(2, false);
		} else {
			getTabbedPane().setEnabledAt(1, false);
		}
	}

	/**
	 * Builds the tab order the index arithmetic relies on: the general form, then the dates/notes
	 * tab (skipped in implantation mode), then the CIAP tab.
	 */
	protected void initComponents() {		
		setTabela(XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormGeral(), false);
	
		// Outside implantation mode the dates and the invoice-item table with its three buttons
		// get their own tab.
		if (!isModoImplantacao()) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getFormDatas(), true);
			UnicoTableBotoesPanel panelNotas = new UnicoTableBotoesPanel();
			panelNotas.setLarguraPadraoBotao(100);
			panelNotas.setTitulo("");
			// The eleven column widths in getColunasNotas add up to 1194, more than this 1000
			// preferred width.
			panelNotas.setPreferredSize(new Dimension(1000, 200));
			panelNotas.setTable(getTableNotas());
			panelNotas.addBotao(getBotaoImportarNotasFiscais());
			panelNotas.addBotao(getBotaoCiap());
			panelNotas.addBotao(getBotaoExcluirNotaFiscal());
			add(XorStringDecoderA.decode(""), panelNotas, true);
		}
		// Added last in both modes, so its index is 2 or 1, matching the constructor and
		// getCheckCalcularCiap.
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormPanelCiap(), true);
	}

	/**
	 * Called from initComponents during construction; it is placed on the first tab before any new
	 * tab is added.
	 */
	protected abstract UnicoFormPanel getFormGeral();

	/**
	 * Lazily builds the date form. The entry date is only added outside implantation mode, and the
	 * exit and effective dates are always added.
	 */
	public UnicoForm getFormDatas() {
		if (formDatas == null) {
			formDatas = new UnicoForm();
			if (!isModoImplantacao()) {
				formDatas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEntrada(), 14, isModoImplantacao(), true);
			}
			formDatas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataSaida(), 14, false, true);
			formDatas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEfetivacao(), 14, false, true);	
		}
		return formDatas;
	}

	/**
	 * Wraps the CIAP inputs (current-asset flag plus four ICMS values) in a nested panel; these
	 * same field instances are written by atualizarValoresCiap.
	 */
	public UnicoFormPanel getFormPanelCiap() {
		if (formPanelCiap == null) {
			formPanelCiap = new UnicoFormPanel();
			UnicoForm formCalculoCiap = new UnicoForm();
			formCalculoCiap.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkAtivoCirculante(), 10, true);
			formCalculoCiap.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcms(), 12, true);
			formCalculoCiap.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsST(), 12, true);
			formCalculoCiap.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsFrete(), 12, true);
			formCalculoCiap.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIcmsDiferencialAliquota(), 12, true);
			formPanelCiap.add(XorStringDecoderA.decode(""), formCalculoCiap, false);
		}
		return formPanelCiap;
	}

	/**
	 * Builds the required species combo backed by EspecieAtivoRN. Subclasses learn of a species
	 * change through atualizarInformacoesAposTrocaEspecie.
	 */
	protected UnicoAutoCompletionComboBox getComboEspecie() {
		if (comboEspecie == null) {
			comboEspecie = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboEspecie.setObrigatorio(true);
			comboEspecie.setRegraNegocio(EspecieAtivoRN.getInstance());
			// Fires the hook only for a non-null selection from the prompt that differs from the
			// previous value.
			comboEspecie.setAcaoSelecaoPromptListener(new AcaoSelecaoPromptListener() {
				@Override
				public void aposSelecaoPrompt(Object valorAnterior, Object novoValor) {
					if (novoValor != null) {
						if (!novoValor.equals(valorAnterior)) {
							atualizarInformacoesAposTrocaEspecie((Long) novoValor);
						}
					}
				}
			});
			// Covers values typed into the editor: the value at focus gain is remembered and
			// compared at focus loss.
			comboEspecie.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// If the combo is empty when focus is gained this becomes null, and any non-null
				// value on focus loss then counts as a change.
				private Long valorAnterior = 0L;
				
				@Override
				public void focusGained(FocusEvent e) {
					valorAnterior = comboEspecie.getValorLong();
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					Long valorLong;
					if ((valorLong = comboEspecie.getValorLong()) != null) {
						if (!valorLong.equals(valorAnterior)) {
							atualizarInformacoesAposTrocaEspecie(valorLong);
						}
					}
				}
			});
		}
		return comboEspecie;
	}
	
	/**
	 * Empty hook for subclasses; it may run twice for one change if both listeners above see the
	 * same new value.
	 */
	protected void atualizarInformacoesAposTrocaEspecie(Long especie) {}

	/**
	 * Required code field. It is also registered with the panel as its sequencing component and as
	 * its default component.
	 */
	protected UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtCodigo.setObrigatorio(true);
			setComponenteSequenciador(txtCodigo);
			setComponentDefault(txtCodigo);
		}
		return txtCodigo;
	}

	protected UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			// Description is limited to 100 characters by this constructor argument and is
			// required.
			txtDescricao = new UnicoTextField(100, XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoCheckBox getChkAtivoCirculante() {
		if (chkAtivoCirculante == null) {
			chkAtivoCirculante = new UnicoCheckBox(XorStringDecoderA.decode(""));
		}
		return chkAtivoCirculante;
	}

	protected UnicoTextField getTxtNumeroSerie() {
		if (txtNumeroSerie == null) {
			txtNumeroSerie = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtNumeroSerie;
	}

	/**
	 * Outside implantation mode the entry date is display-only. In implantation mode it is
	 * required and validated against the branch's implantation date.
	 */
	public UnicoDateField getEditDataEntrada() {
		if (editDataEntrada == null) {
			editDataEntrada = new UnicoDateField(XorStringDecoderA.decode(""));
			
			if (!isModoImplantacao()) {
				editDataEntrada.setEnabled(false);
			} else {
				editDataEntrada.setObrigatorio(true);
				// The validator reads the implantation date from the current branch on every
				// check, not once at creation.
				editDataEntrada.addValidador((c, v) -> {
					LocalDate dataImplantacao;
					// Without a configured implantation date the validation always fails, even for
					// an empty field.
					if ((dataImplantacao = Contexto.getInstance().getFilial().getParametroAtivoImobilizado().getDataImplantacao()) == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
								XorStringDecoderA.decode(""));
					}
					// The cutoff is the first day of the implantation month. For an implantation
					// on the 15th, an entry on the last day of the previous month passes and one
					// on the 1st of that month fails.
					LocalDate dataImplantacaoMesPosterior = DataHoraFactory.of(dataImplantacao.getYear(), 
							dataImplantacao.getMonth(), 
							1);
					LocalDate data;
					if ((data = editDataEntrada.getLocalDate()) != null) {
						// compareTo >= 0 makes the cutoff day itself invalid; an empty entry date
						// skips this check.
						if (data.compareTo(dataImplantacaoMesPosterior) >= 0) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
									XorStringDecoderA.decode(""));
						}
					}
				});
			}
		}
		return editDataEntrada;
	}
	
	public UnicoDateField getEditDataSaida() {
		if (editDataSaida == null) {
			editDataSaida = new UnicoDateField(XorStringDecoderA.decode(""));
			editDataSaida.setEnabled(false);
		}
		return editDataSaida;
	}
	
	public UnicoDateField getEditDataEfetivacao() {
		if (editDataEfetivacao == null) {
			editDataEfetivacao = new UnicoDateField(XorStringDecoderA.decode(""));
			editDataEfetivacao.setEnabled(false);
		}
		return editDataEfetivacao;
	}
	
	/**
	 * Toggles both the CIAP tab and the per-item CIAP button, so both follow the checkbox on every
	 * item event, including programmatic changes.
	 */
	public UnicoCheckBox getCheckCalcularCiap() {
		if (checkCalcularCiap == null) {
			checkCalcularCiap = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkCalcularCiap.addItemListener(evento -> {
				// The index must stay in step with the tab order built by initComponents.
				getTabbedPane().setEnabledAt(!isModoImplantacao() ? 2 : 1, checkCalcularCiap.isSelected());
				getBotaoCiap().setEnabled(checkCalcularCiap.isSelected());
			});
		}
		return checkCalcularCiap;
	}

	/**
	 * Editable only in implantation mode. Otherwise its value comes only from
	 * atualizarValoresCiap, summed over the invoice items.
	 */
	public UnicoNumberField getEditIcms() {
		if (editIcms == null) {
			editIcms = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editIcms.setComportamentoAtual(2);
			// isModoImplantacao is read once at creation, so changing the branch parameter later
			// does not re-enable this field.
			editIcms.setEnabled(isModoImplantacao());
		}
		return editIcms;
	}
	
	public UnicoNumberField getEditIcmsST() {
		if (editIcmsST == null) {
			editIcmsST = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editIcmsST.setComportamentoAtual(2);
			editIcmsST.setEnabled(isModoImplantacao());
		}
		return editIcmsST;
	}

	public UnicoNumberField getEditIcmsFrete() {
		if (editIcmsFrete == null) {
			editIcmsFrete = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editIcmsFrete.setComportamentoAtual(2);
			editIcmsFrete.setEnabled(isModoImplantacao());
		}
		return editIcmsFrete;
	}

	public UnicoNumberField getEditIcmsDiferencialAliquota() {
		if (editIcmsDiferencialAliquota == null) {
			editIcmsDiferencialAliquota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editIcmsDiferencialAliquota.setComportamentoAtual(2);
			editIcmsDiferencialAliquota.setEnabled(isModoImplantacao());
		}
		return editIcmsDiferencialAliquota;
	}
	
	/**
	 * Single row selection is what getObjetoSelecionado and excluirItemSelecionado in the buttons
	 * act on.
	 */
	public UnicoTable<AtivoNotaFiscalItem> getTableNotas() {
		if (tableNotas == null) {
			tableNotas = new UnicoTable<>(getColunasNotas());
			tableNotas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableNotas.getTableHeader().setReorderingAllowed(false);
			// With auto-resize off the table keeps the fixed widths from getColunasNotas instead
			// of squeezing them into the viewport.
			tableNotas.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return tableNotas;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked" })
	private List<UnicoTableModelTwoColuna> getColunasNotas() {
		List colunas = new ArrayList<UnicoTableModelTwoColuna>();
		
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 84, 
				null,
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 50, 
				null, 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 70,
				new DateCellRenderer(), 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 230,
				null, 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				"", 168,
				null, 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 230,
				null, 
				null,
				XorStringDecoderA.decode("")));
		
		// This and the next four columns hold amounts and use BigDecimalCellRenderer.
		colunas.add(new UnicoTableModelTwoColuna ("",
				XorStringDecoderA.decode(""), 65,
				new BigDecimalCellRenderer(), 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 65,
				new BigDecimalCellRenderer(), 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 65,
				new BigDecimalCellRenderer(), 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 70,
				new BigDecimalCellRenderer(), 
				null,
				XorStringDecoderA.decode("")));
		
		colunas.add(new UnicoTableModelTwoColuna (XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 97,
				new BigDecimalCellRenderer(), 
				null,
				XorStringDecoderA.decode("")));
		
		return colunas;
	}

	/**
	 * Opens the import dialog and appends the items it returns to the table.
	 */
	public UnicoButton getBotaoImportarNotasFiscais() {
		if (botaoImportarNotasFiscais == null) {
			botaoImportarNotasFiscais = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoImportarNotasFiscais.addActionListener(evento -> {
				// Ids of items already in the table are passed in so the dialog knows what is
				// already attached.
				List<Long> idsSelecionados = getTableNotas().getFonteDados()
						.stream()
						.map(AtivoNotaFiscalItem::getIdNotaFiscalItem)
						.collect(Collectors.toList());
				// A record not yet loaded has no original object, so null is passed in place of
				// its id.
				JanelaImportarNotaEntradaAtivo janela = new JanelaImportarNotaEntradaAtivo(idsSelecionados, 
						getObjetoOriginal() != null ? getObjetoOriginal().getId() : null);
				janela.setVisible(true);
				// The new items are appended only when the dialog reports confirmation; the ICMS
				// totals are not recomputed here.
				if (janela.isOk()) {
					getTableNotas().getFonteDados().addAll(janela.buscarItensSelecionados());
					getTableNotas().fireTableDataChanged();
				}
			});
		}
		return botaoImportarNotasFiscais;
	}
	
	/**
	 * Deletes the selected item and then re-sums the ICMS totals so the CIAP fields match the
	 * remaining rows.
	 */
	public UnicoButton getBotaoExcluirNotaFiscal() {
		if (botaoExcluirNotaFiscal == null) {
			botaoExcluirNotaFiscal = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirNotaFiscal.addActionListener(evento -> {
				getTableNotas().excluirItemSelecionado();
				atualizarValoresCiap();
			});
		}
		return botaoExcluirNotaFiscal;
	}
	
	/**
	 * Edits the four ICMS values of the selected item in JanelaCiapAtivo and copies them back into
	 * that item.
	 */
	public UnicoButton getBotaoCiap() {
		if (botaoCiap == null) {
			botaoCiap = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			// Starts disabled; only the checkCalcularCiap listener enables it.
			botaoCiap.setEnabled(false);
			botaoCiap.addActionListener(evento -> {
				AtivoNotaFiscalItem itemSelecionado;
				if ((itemSelecionado = getTableNotas().getObjetoSelecionado()) != null) {
					JanelaCiapAtivo janela;
					// Values are copied only when the dialog reports confirmation. The item is
					// changed in place, so the table row and the recomputed totals both reflect
					// it.
					if ((janela = new JanelaCiapAtivo(itemSelecionado)).isOk()) {
						itemSelecionado.setValorICMSDiferencialAliquota(janela.getEditIcmsDiferencialAliquota().getValor());
						itemSelecionado.setValorICMSFrete(janela.getEditIcmsFrete().getValor());
						itemSelecionado.setValorICMSOperacaoPropria(janela.getEditIcms().getValor());
						itemSelecionado.setValorICMSST(janela.getEditIcmsST().getValor());
						atualizarValoresCiap();
					}
				}
			});
		}
		return botaoCiap;
	}

	/**
	 * Sums each ICMS value over all table items, starting from BigDecimal.ZERO, so an empty table
	 * sets all four fields to zero.
	 */
	private void atualizarValoresCiap() {
		getEditIcms().setValor(getTableNotas().getFonteDados()
				.stream()
				.map(AtivoNotaFiscalItem::getValorICMSOperacaoPropria)
				.reduce(BigDecimal.ZERO, BigDecimal::add));
		getEditIcmsST().setValor(getTableNotas().getFonteDados()
				.stream()
				.map(AtivoNotaFiscalItem::getValorICMSST)
				.reduce(BigDecimal.ZERO, BigDecimal::add));
		getEditIcmsFrete().setValor(getTableNotas().getFonteDados()
				.stream()
				.map(AtivoNotaFiscalItem::getValorICMSFrete)
				.reduce(BigDecimal.ZERO, BigDecimal::add));
		getEditIcmsDiferencialAliquota().setValor(getTableNotas().getFonteDados()
				.stream()
				.map(AtivoNotaFiscalItem::getValorICMSDiferencialAliquota)
				.reduce(BigDecimal.ZERO, BigDecimal::add));
	}

	/**
	 * Narrows the parent's result to E with an unchecked cast; it is correct only while the panel
	 * is given objects of type E.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public E getObjetoOriginal() {
		return (E) super.getObjetoOriginal();
	}	

	/**
	 * Reads the flag from the current branch's fixed-asset parameters on every call; construction
	 * and the lazy getters capture its value at the time they run.
	 */
	protected boolean isModoImplantacao() {
		return Contexto.getInstance().getFilial().getParametroAtivoImobilizado().isModoImplantacao();
	}
}
