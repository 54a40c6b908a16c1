/*
 * A Swing editing screen for a product group shown in a hierarchy view, built on a generic base
 * view that receives a title and a business-rule singleton. criarContentPanel builds a tabbed form
 * with main fields, an image, a list of optional items, printing settings and a list of
 * observations. Both lists are edited only in memory: a double click or the change button loads a
 * row into the entry fields and remembers it, the save button writes the fields back into that row
 * or appends a new one, and the include button forgets the remembered row. Nothing reaches the
 * group object until gravar copies the image thumbnail and both table sources into it and calls
 * the base save. Most child components are created on first call to their getter and the same
 * instance is returned afterwards, so the getters can be called in any order.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GrupoObservacao;
import br.telnerio.commons.domain.pojo.GrupoOpcional;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.IOpcional;
import br.telnerio.commons.domain.pojo.Observacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.IOpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.ObservacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.OpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.DisponibilidadeVendaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import evlarix.pojo.ModoOpcional;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class GrupoProdutoEvlarixView extends HierarquiaView<GrupoProdutoEvlarix> {

	private UnicoFormPanel<GrupoProdutoEvlarix> formPrincipal;
	private UnicoImagePanel panelImagem;

	private UnicoTable<GrupoOpcional> tableOpcionais;
	private UnicoTableBotoesPanel tablePanelOpcionais;
	private UnicoFormPanel panelOpcionais;
	private UnicoForm formOpcionais;
	/**
	 * Optional row being edited. Null means the next gravarOpcional appends a new row;
	 * alterarOpcionalSelecionado sets it and limparCamposOpcional clears it.
	 */
	private GrupoOpcional grupoOpcional;
	private UnicoButton botaoAlterarOpcional;
	private UnicoButton botaoIncluirOpcional;
	private UnicoButton botaoExcluirOpcional;
	private UnicoButton botaoGravarOpcional;
	private UnicoNumberField txtValorAdicional;
	private UnicoAutoCompletionComboBox txtOpcional;
	private UnicoEnumComboBox comboSemCom;
	/**
	 * True only while gravar re-sets the object, so that setObjeto skips reloading the image and
	 * tables from data that was just copied out of them.
	 */
	private boolean gravando;

	private UnicoEnumComboBox cmbTipoOpcionalPreferencial;
	private UnicoForm formPreferenciaOpcional;

	private UnicoFormPanel panelImpressao;
	private UnicoForm formImpressao;
	private UnicoAutoCompletionComboBox comboTipoImpressao;
	private UnicoNumberField txtNumMaxCombinacao;

	private UnicoNumberField txtOrdem;
	private UnicoCheckBox checkApareceEmMesa;
	private UnicoCheckBox checkApareceEmComanda;
	private UnicoCheckBox checkApareceEmDelivery;
	private UnicoCheckBox checkApareceEmBalcao;
	private UnicoCheckBox checkApareceEmDriveThru;
	
	private UnicoFormPanel panelObservacoes;
	private UnicoForm formObservacoes;
	private UnicoAutoCompletionComboBox txtObs;
	/**
	 * Observation row being edited, with the same null-means-append rule as grupoOpcional.
	 */
	private GrupoObservacao grupoObservacao;
	private UnicoTable<GrupoObservacao> tableObservacoes;
	private UnicoTableBotoesPanel tablePanelObservacoes;
	private UnicoButton botaoGravarObservacao;
	private UnicoButton botaoAlterarObservacao;
	private UnicoButton botaoExcluirObservacao;
	private UnicoButton botaoIncluirObservacao;
	private UnicoCheckBox checkImprimirDescricaoPedido;
	private UnicoAutoCompletionComboBox cmbDisponibilidade;
	
	
	/**
	 * Hands the base hierarchy view its title and the shared business-rule singleton.
	 */
	public GrupoProdutoEvlarixView() {
		super(XorStringDecoderA.decode(""), GrupoProdutoEvlarixRN.getInstance());
	}

	/**
	 * The form is cleared before the base class receives the object and is then filled from it, so
	 * fields from an earlier object never remain. The first tab is selected and the name field
	 * gets focus on every call. The image and both tables are reloaded from the object only when
	 * it is non-null and no save is running. With a null object the form is emptied but the tables
	 * keep what they showed before.
	 */
	@Override
	public void setObjeto(GrupoProdutoEvlarix objetoPai, GrupoProdutoEvlarix objeto) throws UnicoMensagemUsuarioException {
		formPrincipal.limpaForm();
		super.setObjeto(objetoPai, objeto);
		formPrincipal.populaView(objeto);
		formPrincipal.getTabbedPane().setSelectedIndex(0);
		UtilDesktop.setFocoNoComponente(getTxtNome());
		if (objeto != null && !gravando) {
			setImagem(objeto.getIcone());
			getTableOpcionais().getModelo().setFonteDados(objeto.getOpcionais());
			getTableOpcionais().fireTableDataChanged();
			getTableObservacoes().getModelo().setFonteDados(objeto.getObservacoes());
			getTableObservacoes().fireTableDataChanged();
		}
		setVisible(true);
	}

	/**
	 * Collects the edited state in a set order: the form's object, then a 100x60 thumbnail of the
	 * panel image, then the current rows of both tables. The object is passed back through
	 * setObjeto with gravando set, which repopulates the form without reloading the tables, and
	 * only then goes to the base save. A UnicoMensagemUsuarioException from either call goes to
	 * the shared error handler instead of propagating.
	 */
	@Override
	public void gravar() {
		try {
			GrupoProdutoEvlarix objeto = formPrincipal.getObjeto();
			objeto.setIcone(Util.createThumbnail(getImagem(), 100, 60));
			objeto.setOpcionais(getTableOpcionais().getFonteDados());
			objeto.setObservacoes(getTableObservacoes().getFonteDados());
			gravando = true;
			setObjeto(getObjetoPai(), objeto);
			super.gravar();
			gravando = false;
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbDisponibilidade(), 60, true, true);
		txtNumMaxCombinacao = new UnicoNumberField(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), txtNumMaxCombinacao, 10, true, true);
		txtOrdem = new UnicoNumberField(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), txtOrdem, 10, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckApareceEmMesa(), 60, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckApareceEmComanda(), 60, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckApareceEmDelivery(), 60, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckApareceEmBalcao(), 60, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckApareceEmDriveThru(), 60, true, true);
		
		// Five sections are added in order: main fields, image, optional items, printing and
		// observations. Each addNovaTab is followed by exactly one add, and setObjeto selects
		// index 0, the main-fields section.
		formPrincipal = new UnicoFormPanel<GrupoProdutoEvlarix>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.setClasseGenerica(GrupoProdutoEvlarix.class);
		formPrincipal.add(XorStringDecoderA.decode(""), form, true);
		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelImagem(), true);
		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelOpcionais(), true);
		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelImpressao(), true);
		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelObservacoes(), true);
		
		return formPrincipal;
	}

	/**
	 * Preferred size 200x210. setImagem and getImagem both go through this panel, so the image
	 * travels as a byte array from the object to the panel and back in gravar.
	 */
	private UnicoImagePanel getPanelImagem() {
		if (panelImagem == null) {
			panelImagem = new UnicoImagePanel();
			panelImagem.setPreferredSize(new Dimension(200, 210));
		}
		return panelImagem;
	}

	public void setImagem(byte[] bytes) {
		getPanelImagem().setImage(bytes);
	}

	public byte[] getImagem() {
		return getPanelImagem().getImageByteArray();
	}

	/**
	 * Three columns from getColunasTableOpcionais, the first two with a preferred width of 50. A
	 * double click does the same as the change button: it loads the selected row into the entry
	 * fields.
	 */
	public UnicoTable<GrupoOpcional> getTableOpcionais() {
		if (tableOpcionais == null) {
			tableOpcionais = new UnicoTable<GrupoOpcional>(getColunasTableOpcionais());
			tableOpcionais.getColumnModel().getColumn(0).setPreferredWidth(50);
			tableOpcionais.getColumnModel().getColumn(1).setPreferredWidth(50);
			tableOpcionais.addMouseListener(new MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (e.getClickCount() == 2) {
						alterarOpcionalSelecionado();
					}
				}
			});
		}
		return tableOpcionais;
	}

	/**
	 * Only the third column has a renderer, a BigDecimal one with two decimal places, matching the
	 * two decimals set on the additional-value field.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableOpcionais() {

		BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(2);

		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), renderer));

		return lista;
	}

	/**
	 * Does nothing without a selection (index -1). Keeping a reference to the row object makes the
	 * next gravarOpcional edit that row in place instead of appending, and it also skips the
	 * duplicate check there.
	 */
	public void alterarOpcionalSelecionado() {
		if (getTableOpcionais().getSelectedRow() >= 0) {
			grupoOpcional = getTableOpcionais().getModelo().get(getTableOpcionais().getSelectedRow());
			getTxtOpcional().setValor(grupoOpcional.getIdOpcional());
			getComboSemCom().setValor(grupoOpcional.getComSem());
			getTxtValorAdicional().setValor(grupoOpcional.getValorAdicional());
			getTxtOpcional().requestFocus();
		}
	}

	/**
	 * Table panel 500x200 with 70-wide buttons in the order include, change, delete.
	 */
	public UnicoTableBotoesPanel getTablePanelOpcionais() {
		if (tablePanelOpcionais == null) {
			tablePanelOpcionais = new UnicoTableBotoesPanel();
			tablePanelOpcionais.setPreferredSize(new Dimension(500, 200));
			tablePanelOpcionais.setLarguraPadraoBotao(70);
			tablePanelOpcionais.setTable(getTableOpcionais());
			tablePanelOpcionais.addBotao(getBotaoIncluirOpcional());
			tablePanelOpcionais.addBotao(getBotaoAlterarOpcional());
			tablePanelOpcionais.addBotao(getBotaoExcluirOpcional());
		}
		return tablePanelOpcionais;
	}

	private UnicoButton getBotaoExcluirOpcional() {
		if (botaoExcluirOpcional == null) {
			botaoExcluirOpcional = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirOpcional.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					excluirOpcionalSelecionado();
				}
			});
		}
		return botaoExcluirOpcional;
	}

	private UnicoButton getBotaoAlterarOpcional() {
		if (botaoAlterarOpcional == null) {
			botaoAlterarOpcional = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarOpcional.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					alterarOpcionalSelecionado();
				}
			});
		}
		return botaoAlterarOpcional;
	}

	/**
	 * Adds no row itself: it only clears the entry fields and the remembered row, so that the next
	 * save appends.
	 */
	private UnicoButton getBotaoIncluirOpcional() {
		if (botaoIncluirOpcional == null) {
			botaoIncluirOpcional = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirOpcional.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirOpcional.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					limparCamposOpcional();
				}
			});
		}
		return botaoIncluirOpcional;
	}

	public UnicoButton getBotaoGravarOpcional() {
		if (botaoGravarOpcional == null) {
			botaoGravarOpcional = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarOpcional.setNomeAcao(XorStringDecoderA.decode(""));
			botaoGravarOpcional.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gravarOpcional();
				}
			});
		}
		return botaoGravarOpcional;
	}

	/**
	 * Validates and then writes one optional row. A null or zero id, or no with/without choice,
	 * focuses the offending field, shows a warning and returns without touching the table.
	 */
	private void gravarOpcional() {
		Long id = null;
		// The assignment inside the test keeps the id for the duplicate check and the lookup
		// below.
		if (Util.longNullOuZero(id = getTxtOpcional().getValorLong())) {
			getTxtOpcional().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		if (getComboSemCom().getValor() == null) {
			getComboSemCom().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		EnumComSem comSem = (EnumComSem) getComboSemCom().getValor();

		// When appending, a row with the same id and the same with/without value is refused. For
		// example, if id 12 with COM is listed, adding 12 with COM is rejected but 12 with SEM is
		// accepted. When editing, grupoOpcional is non-null and the check never fires.
		for (GrupoOpcional grupoOpcionalTemp : getTableOpcionais().getFonteDados()) {
			if (grupoOpcionalTemp.getIdOpcional().equals(id) && grupoOpcionalTemp.getComSem().equals(comSem) && grupoOpcional == null) {
				getComboSemCom().requestFocus();
				MensagemSistema
						.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
		}

		// A new row joins the model before its fields are set; the fireTableDataChanged below is
		// what makes the filled values appear.
		if (grupoOpcional == null) {
			grupoOpcional = new GrupoOpcional();
			getTableOpcionais().getModelo().add(grupoOpcional);
		}

		// The description is looked up again by id on every save, so the row shows the current
		// description of the chosen item.
		IOpcional opcional = IOpcionalRN.buscarPorId(id);
		grupoOpcional.setIdOpcional(id);
		grupoOpcional.setDescricaoOpcional(opcional.getDescricao());
		grupoOpcional.setComSem(comSem);
		grupoOpcional.setValorAdicional(getTxtValorAdicional().getValor());

		// Clearing afterwards drops the remembered row, so a second save with the same fields
		// appends instead of overwriting again.
		getTableOpcionais().fireTableDataChanged();
		limparCamposOpcional();
	}

	/**
	 * Only CANCEL_OPTION on the confirmation aborts. Selected rows are first turned into row
	 * objects and then removed by object, because removing by index one at a time would shift
	 * later indexes. For example, with rows 1 and 3 selected, removing index 1 first would move
	 * the old row 3 to index 2. With no selection the table is still refreshed and the fields
	 * cleared.
	 */
	public void excluirOpcionalSelecionado() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}
		int[] rows;
		if ((rows = getTableOpcionais().getSelectedRows()).length > 0) {
			List<GrupoOpcional> registrosRemover = new ArrayList<GrupoOpcional>();
			for (int row : rows) {
				registrosRemover.add(getTableOpcionais().getFonteDados().get(row));
			}
			for (GrupoOpcional grupoOpcional : registrosRemover) {
				getTableOpcionais().getFonteDados().remove(grupoOpcional);
			}
		}
		getTableOpcionais().fireTableDataChanged();
		limparCamposOpcional();
	}

	/**
	 * Forgetting grupoOpcional is what switches the next gravarOpcional from edit to append.
	 */
	private void limparCamposOpcional() {
		grupoOpcional = null;
		getTxtOpcional().setValor(null);
		getComboSemCom().setValor(null);
		getTxtValorAdicional().setValor(null);
		getTxtOpcional().requestFocus();
	}

	/**
	 * Holds the preference form, the entry form and the table panel in that order. The table panel
	 * is added with false where the two forms use true.
	 */
	public UnicoFormPanel getPanelOpcionais() {
		if (panelOpcionais == null) {
			panelOpcionais = new UnicoFormPanel<GrupoOpcional>();
			panelOpcionais.setTitulo("");
			panelOpcionais.add(XorStringDecoderA.decode(""), getFormPreferenciaOpcional(), true);
			panelOpcionais.add(XorStringDecoderA.decode(""), getFormOpcionais(), true);
			panelOpcionais.add(XorStringDecoderA.decode(""), getTablePanelOpcionais(), false);
		}
		return panelOpcionais;
	}

	public UnicoFormPanel getPanelImpressao() {
		if (panelImpressao == null) {
			panelImpressao = new UnicoFormPanel<GrupoOpcional>();
			panelImpressao.setTitulo("");
			panelImpressao.add(XorStringDecoderA.decode(""), getFormImpressao(), true);
		}
		return panelImpressao;
	}

	/**
	 * Printing tab: an optional print-type lookup at width 30 and the print-description check box.
	 */
	private UnicoForm getFormImpressao() {
		if (formImpressao == null) {
			formImpressao = new UnicoForm(XorStringDecoderA.decode(""));
			formImpressao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoImpressao(), 30, true);
			formImpressao.addFormComponente(XorStringDecoderA.decode(""), null, getCheckImprimirDescricaoPedido(), 60, false);
		}
		return formImpressao;
	}

	/**
	 * Not mandatory; its entries come from the print-type business-rule singleton.
	 */
	public UnicoAutoCompletionComboBox getComboTipoImpressao() {
		if (comboTipoImpressao == null) {
			comboTipoImpressao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 919);
			comboTipoImpressao.setObrigatorio(false);
			comboTipoImpressao.setRegraNegocio(TipoImpressaoUCFRN.getInstance());
		}
		return comboTipoImpressao;
	}

	/**
	 * A single field holding the preferred with/without choice.
	 */
	public UnicoForm getFormPreferenciaOpcional() {
		if (formPreferenciaOpcional == null) {
			formPreferenciaOpcional = new UnicoForm(XorStringDecoderA.decode(""));
			formPreferenciaOpcional.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getCmdTipoOpcionalPreferencial(), 8, true, true);
		}
		return formPreferenciaOpcional;
	}

	public UnicoForm getFormOpcionais() {
		if (formOpcionais == null) {
			formOpcionais = new UnicoForm(XorStringDecoderA.decode(""));
			formOpcionais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOpcional(), 50, false, true);
			formOpcionais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSemCom(), 15, false, false);
			formOpcionais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorAdicional(), 10, false,
					false);
			formOpcionais.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarOpcional(), 10, false, false);
		}
		return formOpcionais;
	}

	/**
	 * Offers every EnumComSem value and defaults to SEM, unlike the entry combo, which defaults to
	 * COM.
	 */
	private UnicoEnumComboBox getCmdTipoOpcionalPreferencial() {
		if (cmbTipoOpcionalPreferencial == null) {
			cmbTipoOpcionalPreferencial = new UnicoEnumComboBox<EnumComSem>(EnumComSem.class, XorStringDecoderA.decode(""));
			cmbTipoOpcionalPreferencial.setValorDefault(EnumComSem.SEM);
		}
		return cmbTipoOpcionalPreferencial;
	}

	/**
	 * The lookup source is chosen once, on the first call, from the account's optional mode.
	 * LEGADO uses OpcionalRN and any other mode uses ProdutoOpcionalRN, and a later mode change
	 * does not affect an existing combo. Every item event, selection or deselection, triggers the
	 * value suggestion.
	 */
	public UnicoAutoCompletionComboBox getTxtOpcional() {
		if (txtOpcional == null) {
			if (ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.LEGADO) {
				txtOpcional = new UnicoAutoCompletionComboBox("", 1000029);
				txtOpcional.setRegraNegocio(OpcionalRN.getInstance());
			} else {
				txtOpcional = new UnicoAutoCompletionComboBox("", 6);
				txtOpcional.setRegraNegocio(ProdutoOpcionalRN.getInstance());
			}
			txtOpcional.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					sugereValorAdicionalDoOpcional();
				}
			});
		}
		return txtOpcional;
	}

	/**
	 * COM is always offered, and SEM only when the branch's boolean property is false, so SEM can
	 * be missing from the list. The default is COM, and only SELECTED events trigger the value
	 * suggestion, which skips the deselection of the old item.
	 */
	public UnicoEnumComboBox getComboSemCom() {
		if (comboSemCom == null) {
			List<EnumComSem> lista = new ArrayList<EnumComSem>();
			lista.add(EnumComSem.COM);

			Contexto ctx = Contexto.getInstance();
			if (!PropriedadeRN.getInstance().getPropriedadeBoolean(ctx.getFilial(), 451)) {
				lista.add(EnumComSem.SEM);
			}

			comboSemCom = new UnicoEnumComboBox<EnumComSem>(EnumComSem.class, lista, false, XorStringDecoderA.decode(""));
			comboSemCom.setValorDefault(EnumComSem.COM);
			comboSemCom.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						sugereValorAdicionalDoOpcional();
					}
				}
			});
		}
		return comboSemCom;
	}

	/**
	 * With COM selected, the additional value takes the price of the looked-up item only when that
	 * item is a Produto; other IOpcional types leave the field as it was. Any other selection, SEM
	 * or none, sets zero. For example, picking a product priced 4.50 with COM fills 4.50, and
	 * switching to SEM turns it into 0.
	 */
	private void sugereValorAdicionalDoOpcional() {
		if (getComboSemCom().getSelectedItem() == EnumComSem.COM) {
			IOpcional opcional = IOpcionalRN.buscarPorId(getTxtOpcional().getValorLong());
			if (opcional != null && opcional instanceof Produto) {
				getTxtValorAdicional().setValor(((Produto) opcional).getPreco());
			}
		} else {
			getTxtValorAdicional().setValor(BigDecimal.ZERO);
		}
	}

	/**
	 * Two decimal places, matching the value column's renderer.
	 */
	public UnicoNumberField getTxtValorAdicional() {
		if (txtValorAdicional == null) {
			txtValorAdicional = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorAdicional.setCasasDecimais(2);
		}
		return txtValorAdicional;
	}

	@Override
	public GrupoProdutoEvlarix getDummy() {
		return null;
	}

	/**
	 * All five appearance check boxes default to checked; their getters differ only in the field
	 * they fill.
	 */
	public UnicoCheckBox getCheckApareceEmMesa() {
		if (checkApareceEmMesa == null) {
			checkApareceEmMesa = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkApareceEmMesa.setValorDefault(true);
		}
		return checkApareceEmMesa;
	}

	public UnicoCheckBox getCheckApareceEmComanda() {
		if (checkApareceEmComanda == null) {
			checkApareceEmComanda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkApareceEmComanda.setValorDefault(true);
		}
		return checkApareceEmComanda;
	}

	public UnicoCheckBox getCheckApareceEmDelivery() {
		if (checkApareceEmDelivery == null) {
			checkApareceEmDelivery = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkApareceEmDelivery.setValorDefault(true);
		}
		return checkApareceEmDelivery;
	}

	public UnicoCheckBox getCheckApareceEmBalcao() {
		if (checkApareceEmBalcao == null) {
			checkApareceEmBalcao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkApareceEmBalcao.setValorDefault(true);
		}
		return checkApareceEmBalcao;
	}

	public UnicoCheckBox getCheckApareceEmDriveThru() {
		if (checkApareceEmDriveThru == null) {
			checkApareceEmDriveThru = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkApareceEmDriveThru.setValorDefault(true);
		}
		return checkApareceEmDriveThru;
	}
	
	/**
	 * The observation entry form above the observation table panel.
	 */
	public UnicoFormPanel getPanelObservacoes() {
		if (panelObservacoes == null) {
			panelObservacoes = new UnicoFormPanel<GrupoProdutoEvlarix>();
			panelObservacoes.setTitulo("");
			panelObservacoes.add(XorStringDecoderA.decode(""), getFormObservacoes(), true);
			panelObservacoes.add(XorStringDecoderA.decode(""), getTablePanelObservacoes(), false);
		}
		return panelObservacoes;
	}
	
	public UnicoForm getFormObservacoes() {
		if (formObservacoes == null) {
			formObservacoes = new UnicoForm(XorStringDecoderA.decode(""));
			formObservacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(),
					50, false, true);
			formObservacoes.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarObservacao(), 10, false, false);
		}
		return formObservacoes;
	}
	
	/**
	 * Observation lookup backed by the observation business-rule singleton.
	 */
	public UnicoAutoCompletionComboBox getTxtObs() {
		if (txtObs == null) {
			txtObs = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1300);
			txtObs.setRegraNegocio(ObservacaoRN.getInstance());
		}
		return txtObs;
	}
	
	public UnicoButton getBotaoGravarObservacao() {
		if (botaoGravarObservacao == null) {
			botaoGravarObservacao = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarObservacao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoGravarObservacao.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gravarObservacao();
				}
			});
		}
		return botaoGravarObservacao;
	}
	
	/**
	 * A null or zero id shows an error message without moving focus. No duplicate check is made,
	 * so an observation already in the list added again gives a second row. When editing, the
	 * remembered row is overwritten in place.
	 */
	private void gravarObservacao() {
		Long idValor = null;
		if (Util.longNullOuZero(idValor = getTxtObs().getValorLong())) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		
		if(grupoObservacao == null){
			grupoObservacao = new GrupoObservacao();
			getTableObservacoes().getModelo().add(grupoObservacao);
		}
		
		// The description is fetched by id and stored in the row, so the table shows text rather
		// than the id.
		Observacao observacao = ObservacaoRN.getInstance().buscarPorId(idValor);
		grupoObservacao.setIdObservacao(idValor);
		grupoObservacao.setObservacao(observacao.getDescricao());
		
		getTableObservacoes().fireTableDataChanged();
		limparCamposObservacao();
	}
	
	/**
	 * One column. A double click loads the selected row, like the change button.
	 */
	public UnicoTable<GrupoObservacao> getTableObservacoes() {
		if (tableObservacoes == null) {
			tableObservacoes = new UnicoTable<GrupoObservacao>(getColunasTableObservacao());
			tableObservacoes.addMouseListener(new MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (e.getClickCount() == 2) {
						alterarObservacaoSelecionada();
					}
				}
			});
		}
		return tableObservacoes;
	}
	
	public List<UnicoTableModelTwoColuna> getColunasTableObservacao() {

		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		return lista;
	}

	/**
	 * Same layout as the optional-items table panel: 500x200, 70-wide buttons, include, change,
	 * delete.
	 */
	public UnicoTableBotoesPanel getTablePanelObservacoes() {
		if (tablePanelObservacoes == null) {
			tablePanelObservacoes = new UnicoTableBotoesPanel();
			tablePanelObservacoes.setPreferredSize(new Dimension(500, 200));
			tablePanelObservacoes.setLarguraPadraoBotao(70);
			tablePanelObservacoes.setTable(getTableObservacoes());
			tablePanelObservacoes.addBotao(getBotaoIncluirObservacao());
			tablePanelObservacoes.addBotao(getBotaoAlterarObservacao());
			tablePanelObservacoes.addBotao(getBotaoExcluirObservacao());
		}
		return tablePanelObservacoes;
	}
	
	private UnicoButton getBotaoExcluirObservacao() {
		if (botaoExcluirObservacao == null) {
			botaoExcluirObservacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirObservacao.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					excluirObservacaoSelecionada();
				}
			});
		}
		return botaoExcluirObservacao;
	}

	private UnicoButton getBotaoAlterarObservacao() {
		if (botaoAlterarObservacao == null) {
			botaoAlterarObservacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarObservacao.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					alterarObservacaoSelecionada();
				}
			});
		}
		return botaoAlterarObservacao;
	}

	/**
	 * Only clears the field and the remembered row so the next save appends.
	 */
	private UnicoButton getBotaoIncluirObservacao() {
		if (botaoIncluirObservacao == null) {
			botaoIncluirObservacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirObservacao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirObservacao.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					limparCamposObservacao();
				}
			});
		}
		return botaoIncluirObservacao;
	}
	
	/**
	 * Dropping grupoObservacao makes the next gravarObservacao append.
	 */
	private void limparCamposObservacao() {
		grupoObservacao = null;
		getTxtObs().setValor(null);
		getTxtObs().requestFocus();
	}
	
	/**
	 * Without a selection nothing happens. Otherwise the row is remembered for in-place editing
	 * and its id is placed in the lookup field.
	 */
	public void alterarObservacaoSelecionada() {
		if (getTableObservacoes().getSelectedRow() >= 0) {
			grupoObservacao = getTableObservacoes().getModelo().get(getTableObservacoes().getSelectedRow());
			getTxtObs().setValor(grupoObservacao.getIdObservacao());
			getTxtObs().requestFocus();
		}
	}
	
	/**
	 * Same flow as excluirOpcionalSelecionado: confirm, then collect the selected row objects
	 * before removing them by object so the indexes stay valid, then refresh and clear.
	 */
	public void excluirObservacaoSelecionada() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}
		int[] rows;
		if ((rows = getTableObservacoes().getSelectedRows()).length > 0) {
			List<GrupoObservacao> registrosRemover = new ArrayList<GrupoObservacao>();
			for (int row : rows) {
				registrosRemover.add(getTableObservacoes().getFonteDados().get(row));
			}
			for (GrupoObservacao grupoObservacao : registrosRemover) {
				getTableObservacoes().getFonteDados().remove(grupoObservacao);
			}
		}
		getTableObservacoes().fireTableDataChanged();
		limparCamposObservacao();
	}
	
	/**
	 * Defaults to unchecked, unlike the five appearance boxes.
	 */
	public UnicoCheckBox getCheckImprimirDescricaoPedido() {
		if (checkImprimirDescricaoPedido == null) {
			checkImprimirDescricaoPedido = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkImprimirDescricaoPedido.setValorDefault(false);
		}
		return checkImprimirDescricaoPedido;
	}
	
	/**
	 * Optional availability lookup backed by the sales-availability business-rule singleton.
	 */
	public UnicoAutoCompletionComboBox getCmbDisponibilidade() {
		if (cmbDisponibilidade == null) {
			cmbDisponibilidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1515);
			cmbDisponibilidade.setObrigatorio(false);
			cmbDisponibilidade.setRegraNegocio(DisponibilidadeVendaRN.getInstance());
		}
		return cmbDisponibilidade;
	}
}
