/*
 * Builds a Swing form panel for editing a freight payment list, where each payment can own a list
 * of payment components and a list of instalments. Each widget is created lazily by its getter,
 * and the three list editors are wired together through the payment table's selection. Selecting a
 * payment loads cloned copies of its two child lists into the child editors. Any change in a child
 * editor writes a fresh cloned list back onto the selected payment. The insert listener enforces
 * the bank-data rules before a payment row is accepted.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IndicadorFormaPagamento;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoComponentePagamento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoComponentePagFrete;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoInfoPagFrete;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoInfoPagPrazoFrete;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class PanelPagamentoFrete extends UnicoFormPanel {

	private UnicoEntidadeComponente txtResponsavel;
	private UnicoCadastroLista<ManifestoInfoPagFrete> cadastroInfoPagFrete;
	private UnicoEnumComboBox<IndicadorFormaPagamento> comboFormaPagamento;
	private UnicoNumberField txtValorContrato;

	private UnicoTextField txtCodigoBanco;
	private UnicoTextField txtAgenciaBanco;
	private UnicoMaskField txtCNPJInstituicao;
	private UnicoTextField txtChavePIX;
	private UnicoCheckBox chkOperacaoAltoDesempenho;
	private UnicoNumberField txtValorAdiantamento;

	private UnicoCadastroLista<ManifestoComponentePagFrete> cadastroComponentePagFrete;
	private UnicoTextField txtDescricaoComponente;
	private UnicoNumberField txtValorComponente;
	private UnicoEnumComboBox<TipoComponentePagamento> comboTipoComponentePagamento;

	private UnicoCadastroLista<ManifestoInfoPagPrazoFrete> cadastroInfoPagPrazoFrete;
	private UnicoDateField txtVencimentoPagPrazoFrete;
	private UnicoNumberField txtValorPagPrazoFrete;
	/**
	 * Read only by atualizarGridsComponenteEInfoPrazo: when true, only the tables of the child
	 * editors are enabled, and otherwise the whole editors are.
	 */
	private boolean visualizandoCadastro;
	/**
	 * Read once, while getCadastroInfoPagFrete builds the payment form, to decide whether the
	 * checkbox row is added.
	 */
	private boolean exibirCheckBoxAltoDesempenho;

	/**
	 * Shows the checkbox by delegating with true.
	 */
	public PanelPagamentoFrete() {
		this(true);
	}

	/**
	 * The flag is assigned before initComponentes because building the payment form reads it.
	 * Changing it after construction has no effect, since the form already exists.
	 */
	public PanelPagamentoFrete(boolean exibirCheckBox) {
		this.exibirCheckBoxAltoDesempenho = exibirCheckBox;

		initComponentes();
	}

	/**
	 * The payment editor is added on its own. The component and instalment editors are then
	 * grouped in a nested single-argument form panel and added below it. The child editors are not
	 * bound to the payment editor here; that link is made by the listeners in the getters.
	 */
	private void initComponentes() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getCadastroInfoPagFrete(), true);

		UnicoFormPanel formInfoPrazo = new UnicoFormPanel(1);
		formInfoPrazo.add(XorStringDecoderA.decryptWithFixedKey(""), getCadastroComponentePagFrete(), true);
		formInfoPrazo.add(XorStringDecoderA.decryptWithFixedKey(""), getCadastroInfoPagPrazoFrete(), true);

		add(XorStringDecoderA.decryptWithFixedKey(""), formInfoPrazo, true);
	}

	/**
	 * Lazily builds the payment list editor: its entry form, a three-column table model (the third
	 * column uses a BigDecimal renderer), the insert validation, and the selection hook that
	 * reloads the child editors. Later calls return the same instance.
	 */
	UnicoCadastroLista<ManifestoInfoPagFrete> getCadastroInfoPagFrete() {
		if (this.cadastroInfoPagFrete == null) {
			UnicoForm form = new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtResponsavel(), 45, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFormaPagamento(), 12,
					false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorContrato(), 15, false,
					false);
			// The last flag is the negation of the checkbox setting. When the checkbox is hidden,
			// the advance field takes the true value that the checkbox row would otherwise carry.
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorAdiantamento(), 15,
					false, !exibirCheckBoxAltoDesempenho);
			if (exibirCheckBoxAltoDesempenho) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkOperacaoAltoDesempenho(), 40, false, true);
			}
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigoBanco(), 8, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAgenciaBanco(), 9, false, false);

			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCNPJInstituicao(), 20, false,
					false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtChavePIX(), 50, false, false);

			List<UnicoTableModelTwoColuna> tableModel = new ArrayList<>();
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
			this.cadastroInfoPagFrete = new UnicoCadastroLista<>(ManifestoInfoPagFrete.class, tableModel);
			this.cadastroInfoPagFrete.setFormCampos(form);
			this.cadastroInfoPagFrete.setCampoValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));
			// Runs when a row is included or changed, and returns the object to store. A thrown
			// UnicoMensagemUsuarioException stops the object from being accepted and carries the
			// user message. A null object is passed through unchanged.
			this.cadastroInfoPagFrete.setIncluirObjetoListener((objeto, alterou) -> {
				if (objeto != null) {
					// On an edit, the form has no fields for the child lists. They are copied from
					// the row being replaced, at getIdxItemAlterado, so components and instalments
					// are not lost.
					if (alterou) {
						ManifestoInfoPagFrete infoPagFrete = this.cadastroInfoPagFrete.getTable().getFonteDados().get(this.cadastroInfoPagFrete.getIdxItemAlterado());

						objeto.setListaComponentePagFrete(infoPagFrete.getListaComponentePagFrete());
						objeto.setListaInfoPagPrazo(infoPagFrete.getListaInfoPagPrazo());
					}
					// The responsible name is taken from the selected entity rather than from the
					// form object. This is why the responsible field is required.
					objeto.setNomeResponsavel(this.getTxtResponsavel().getEntidade().getNome());

					boolean ehCnpjInstitudicional = !Util.stringNullOrEmpty(objeto.getCnpjInstituicao());
					boolean temBanco = !Util.stringNullOrEmpty(objeto.getBanco());
					boolean temAgencia = !Util.stringNullOrEmpty(objeto.getAgencia());
					boolean temChavePix = !Util.stringNullOrEmpty(objeto.getPix());

					// Exactly one destination must be filled: the institution CNPJ alone, the PIX
					// key alone, or bank and agency together. For example, CNPJ plus agency fails
					// the CNPJ branch. PIX plus bank fails the PIX branch. Bank without agency
					// fails the last branch. All four filled, or none filled, fails before these
					// branches are reached.
					if (ehCnpjInstitudicional && temBanco && temAgencia && temChavePix) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					} else if (!ehCnpjInstitudicional && !temBanco && !temAgencia && !temChavePix) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					} else {
						if (ehCnpjInstitudicional) {
							if (temAgencia || temBanco || temChavePix) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
										XorStringDecoderA.decryptWithFixedKey(""));
							}
						} else if (temChavePix) {
							if (temAgencia || temBanco) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
										XorStringDecoderA.decryptWithFixedKey(""));
							}
						} else if (!temAgencia || !temBanco) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}

				return objeto;
			});

			// Atualiza grids de Componentes e Parcelas conforme a seleção do pagamento
			this.cadastroInfoPagFrete.getTable().getSelectionModel().addListSelectionListener(evento -> this.atualizarGridsComponenteEInfoPrazo());
			// The preferred size holds the editor at a fixed height inside the parent panel's
			// layout.
			this.cadastroInfoPagFrete.setPreferredSize(new Dimension(1200, 175));
		}
		return this.cadastroInfoPagFrete;
	}

	/**
	 * Lookup is limited to client entities. The field is marked required because the insert
	 * listener reads its entity name.
	 */
	private UnicoEntidadeComponente getTxtResponsavel() {
		if (txtResponsavel == null) {
			txtResponsavel = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
			txtResponsavel.setObrigatorio(true);
		}

		return txtResponsavel;
	}

	/**
	 * The item listener keeps the advance field in step with the payment form. For example,
	 * switching from APRAZO with an advance of 500.00 to any other value disables the field and
	 * sets it to zero. Switching back to APRAZO re-enables it without restoring the old value.
	 */
	private UnicoEnumComboBox<IndicadorFormaPagamento> getComboFormaPagamento() {
		if (comboFormaPagamento == null) {
			comboFormaPagamento = new UnicoEnumComboBox<>(IndicadorFormaPagamento.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboFormaPagamento.addItemListener(evento -> {
				boolean pagamentoAPrazo = IndicadorFormaPagamento.APRAZO.equals(this.comboFormaPagamento.getValor());

				this.getTxtValorAdiantamento().setEnabled(pagamentoAPrazo);

				if (!pagamentoAPrazo) {
					this.getTxtValorAdiantamento().setValor(BigDecimal.ZERO);
				}
			});
			
			comboFormaPagamento.setObrigatorio(true);
		}

		return comboFormaPagamento;
	}

	/**
	 * Numeric field created with arguments 13 and 2 for the contract value, and behaviour code 1.
	 */
	private UnicoNumberField getTxtValorContrato() {
		if (txtValorContrato == null) {
			txtValorContrato = new UnicoNumberField(13, 2, XorStringDecoderA.decryptWithFixedKey(""));
			txtValorContrato.setComportamentoAtual(1);
		}

		return txtValorContrato;
	}

	/**
	 * Starts disabled, so the advance can only be typed after the payment-form combo selects
	 * APRAZO. The item listener is what enables it.
	 */
	private UnicoNumberField getTxtValorAdiantamento() {
		if (txtValorAdiantamento == null) {
			txtValorAdiantamento = new UnicoNumberField(13, 2, XorStringDecoderA.decryptWithFixedKey(""));
			txtValorAdiantamento.setComportamentoAtual(2);
			txtValorAdiantamento.setEnabled(false);
		}

		return txtValorAdiantamento;
	}

	/**
	 * Bank code text field, with 5 passed to the constructor. Together with agency, CNPJ and PIX,
	 * it is checked by the insert rules.
	 */
	private UnicoTextField getTxtCodigoBanco() {
		if (txtCodigoBanco == null) {
			txtCodigoBanco = new UnicoTextField(5, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtCodigoBanco;
	}

	private UnicoTextField getTxtAgenciaBanco() {
		if (txtAgenciaBanco == null) {
			txtAgenciaBanco = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtAgenciaBanco;
	}

	/**
	 * Uses the CNPJ mask type id. A non-empty value here excludes bank, agency and PIX under the
	 * insert rules.
	 */
	private UnicoMaskField getTxtCNPJInstituicao() {
		if (txtCNPJInstituicao == null) {
			txtCNPJInstituicao = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtCNPJInstituicao;
	}

	/**
	 * Lazily builds the component editor for the selected payment. Its form has a required type
	 * combo, a value and a description.
	 */
	UnicoCadastroLista<ManifestoComponentePagFrete> getCadastroComponentePagFrete() {
		if (this.cadastroComponentePagFrete == null) {
			UnicoForm form = new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoComponentePagamento(), 15, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorComponente(), 10, false, false);
			
			form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoComponente(), 20, false, false);

			List<UnicoTableModelTwoColuna> tableModel = new ArrayList<>();
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
			tableModel.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey("")));
			this.cadastroComponentePagFrete = new UnicoCadastroLista<>(ManifestoComponentePagFrete.class, tableModel);
			this.cadastroComponentePagFrete.setFormCampos(form);
			this.cadastroComponentePagFrete.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			// After any change in this editor, the whole table contents are cloned onto the
			// currently selected payment, replacing its list. With no selected payment, the change
			// stays only in the grid. A null data source is stored as a null list.
			this.cadastroComponentePagFrete.setAlterouCadastroListaListener((objetoAlteado, fonteDados) -> {
				ManifestoInfoPagFrete objetoPagamentoSelecionado = this.getCadastroInfoPagFrete().getTable().getObjetoSelecionado();
				if (objetoPagamentoSelecionado != null) {
					objetoPagamentoSelecionado.setListaComponentePagFrete(
							this.cadastroComponentePagFrete.getTable().getFonteDados() != null ? this.cadastroComponentePagFrete.getTable().getFonteDados().stream()
									.map(componente -> (ManifestoComponentePagFrete) componente.clonar()).collect(Collectors.toList()) : null);
				}
			});

			this.cadastroComponentePagFrete.setPreferredSize(new Dimension(690, 175));
			// Disabled until atualizarGridsComponenteEInfoPrazo sees a selected payment row.
			this.cadastroComponentePagFrete.setEnabled(false);
		}
		return this.cadastroComponentePagFrete;
	}

	/**
	 * Required, so a component cannot be saved without a type.
	 */
	private UnicoEnumComboBox<TipoComponentePagamento> getComboTipoComponentePagamento() {
		if (comboTipoComponentePagamento == null) {
			comboTipoComponentePagamento = new UnicoEnumComboBox<>(TipoComponentePagamento.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoComponentePagamento.setObrigatorio(true);
		}

		return comboTipoComponentePagamento;
	}

	private UnicoNumberField getTxtValorComponente() {
		if (txtValorComponente == null) {
			txtValorComponente = new UnicoNumberField(13, 2, XorStringDecoderA.decryptWithFixedKey(""));
			txtValorComponente.setComportamentoAtual(1);
		}

		return txtValorComponente;
	}

	private UnicoTextField getTxtDescricaoComponente() {
		if (txtDescricaoComponente == null) {
			txtDescricaoComponente = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtDescricaoComponente;
	}

	/**
	 * Lazily builds the instalment editor, with a required due date and a value. The date column
	 * uses UnicoDateTableCellRenderer and the value column a BigDecimal renderer.
	 */
	UnicoCadastroLista<ManifestoInfoPagPrazoFrete> getCadastroInfoPagPrazoFrete() {
		if (cadastroInfoPagPrazoFrete == null) {
			UnicoForm form = new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVencimentoPagPrazoFrete(), 12, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorPagPrazoFrete(), 10, false, false);

			List<UnicoTableModelTwoColuna> tableModel = new ArrayList<>();
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					new UnicoDateTableCellRenderer("")));
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
			this.cadastroInfoPagPrazoFrete = new UnicoCadastroLista<>(ManifestoInfoPagPrazoFrete.class, tableModel);
			this.cadastroInfoPagPrazoFrete.setFormCampos(form);
			this.cadastroInfoPagPrazoFrete.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			// Mirrors the component listener: each change replaces the selected payment's
			// instalment list with clones of the table rows.
			this.cadastroInfoPagPrazoFrete.setAlterouCadastroListaListener((objetoAlteado, fonteDados) -> {
				ManifestoInfoPagFrete objetoPagamentoSelecionado = this.getCadastroInfoPagFrete().getTable().getObjetoSelecionado();
				if (objetoPagamentoSelecionado != null) {
					objetoPagamentoSelecionado.setListaInfoPagPrazo(
							this.cadastroInfoPagPrazoFrete.getTable().getFonteDados() != null ? this.cadastroInfoPagPrazoFrete.getTable().getFonteDados().stream()
									.map(infoPagamentoPrazo -> (ManifestoInfoPagPrazoFrete) infoPagamentoPrazo.clonar()).collect(Collectors.toList()) : null);
				}
			});

			this.cadastroInfoPagPrazoFrete.setPreferredSize(new Dimension(550, 175));
			// Starts disabled. It is only enabled later for a selected payment whose indicator is
			// APRAZO.
			this.cadastroInfoPagPrazoFrete.setEnabled(false);
		}

		return cadastroInfoPagPrazoFrete;
	}

	/**
	 * Required due date, so an instalment row needs a date before it is accepted.
	 */
	private UnicoDateField getTxtVencimentoPagPrazoFrete() {
		if (txtVencimentoPagPrazoFrete == null) {
			txtVencimentoPagPrazoFrete = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			txtVencimentoPagPrazoFrete.setObrigatorio(true);
		}

		return txtVencimentoPagPrazoFrete;
	}

	private UnicoNumberField getTxtValorPagPrazoFrete() {
		if (txtValorPagPrazoFrete == null) {
			txtValorPagPrazoFrete = new UnicoNumberField(13, 2, XorStringDecoderA.decryptWithFixedKey(""));
			txtValorPagPrazoFrete.setComportamentoAtual(1);
		}

		return txtValorPagPrazoFrete;
	}

	/**
	 * PIX key text field, with 60 passed to the constructor. When filled, the insert rules reject
	 * bank and agency.
	 */
	private UnicoTextField getTxtChavePIX() {
		if (txtChavePIX == null) {
			txtChavePIX = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtChavePIX;
	}

	/**
	 * Only reached when exibirCheckBoxAltoDesempenho is true, so the checkbox is otherwise never
	 * created.
	 */
	private UnicoCheckBox getChkOperacaoAltoDesempenho() {
		if (chkOperacaoAltoDesempenho == null) {
			chkOperacaoAltoDesempenho = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return chkOperacaoAltoDesempenho;
	}

	/**
	 * Called on every selection change of the payment table, and public so callers can force a
	 * reload. With a row selected, it loads that payment's child lists into the two editors. With
	 * no selection, it empties and disables both editors.
	 */
	public void atualizarGridsComponenteEInfoPrazo() {
		if (getCadastroInfoPagFrete().getTable().getSelectedRow() > -1) {

			ManifestoInfoPagFrete objetoSelecionado = getCadastroInfoPagFrete().getTable().getObjetoSelecionado();

			// Atualiza tabela de componentes
			if (visualizandoCadastro) {
				// While viewing, only the table is enabled, so rows can be browsed while the rest
				// of the editor keeps its state.
				UtilDesktop.setEnableComponente(getCadastroComponentePagFrete().getTable(), true);
			} else {
				UtilDesktop.setEnableComponente(getCadastroComponentePagFrete(), true);
			}

			// The entry form is cleared before the rows are swapped, so a half-filled component
			// from the previous payment is not carried over.
			getCadastroComponentePagFrete().limparCampos();
			// Clones are loaded so that grid edits do not touch the payment's own objects until
			// the change listener writes a new list back.
			List<ManifestoComponentePagFrete> listaComponentes = objetoSelecionado.getListaComponentePagFrete() != null
					? objetoSelecionado.getListaComponentePagFrete().stream().map(componente -> (ManifestoComponentePagFrete) componente.clonar()).collect(Collectors.toList())
					: null;
			// fireTableDataChanged is needed so the table repaints with the new data source.
			getCadastroComponentePagFrete().getTable().setFonteDados(listaComponentes);
			getCadastroComponentePagFrete().getTable().fireTableDataChanged();

			// Atualiza tabela de parcelas
			getCadastroInfoPagPrazoFrete().limparCampos();
			if (visualizandoCadastro) {
				// Instalments apply only to APRAZO payments. For any other indicator, the
				// instalment editor or table is disabled, but the payment's existing instalments
				// are still shown.
				UtilDesktop.setEnableComponente(getCadastroInfoPagPrazoFrete().getTable(),
						objetoSelecionado.getIndicadorPagamento().equals(IndicadorFormaPagamento.APRAZO));
			} else {
				UtilDesktop.setEnableComponente(getCadastroInfoPagPrazoFrete(),
						objetoSelecionado.getIndicadorPagamento().equals(IndicadorFormaPagamento.APRAZO));
			}
			List<ManifestoInfoPagPrazoFrete> listaInfoPrazo = objetoSelecionado.getListaInfoPagPrazo() != null
					? objetoSelecionado.getListaInfoPagPrazo().stream().map(infoPrazo -> (ManifestoInfoPagPrazoFrete) infoPrazo.clonar()).collect(Collectors.toList())
					: null;
			getCadastroInfoPagPrazoFrete().getTable().setFonteDados(listaInfoPrazo);
			getCadastroInfoPagPrazoFrete().getTable().fireTableDataChanged();
		} else {
			// Desabilita e limpa as tabelas
			getCadastroComponentePagFrete().limparCampos();
			// The current lists are cleared in place before both editors are disabled. This leaves
			// them empty until the next selection.
			getCadastroComponentePagFrete().getTable().getFonteDados().clear();
			getCadastroComponentePagFrete().getTable().fireTableDataChanged();
			UtilDesktop.setEnableComponente(getCadastroComponentePagFrete(), false);

			getCadastroInfoPagPrazoFrete().limparCampos();
			getCadastroInfoPagPrazoFrete().getTable().getFonteDados().clear();
			getCadastroInfoPagPrazoFrete().getTable().fireTableDataChanged();
			UtilDesktop.setEnableComponente(getCadastroInfoPagPrazoFrete(), false);
		}
	}

	/**
	 * Only stores the flag. It takes effect at the next call to
	 * atualizarGridsComponenteEInfoPrazo, for example the next selection change.
	 */
	public void setVisualizandoCadastro(boolean visualizandoCadastro) {
		this.visualizandoCadastro = visualizandoCadastro;
	}

}
