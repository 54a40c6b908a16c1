/*
 * Dialog that edits, in memory, a product's list of per-state MVA entries, shown in a table with a
 * form above it and include, change and delete buttons beside it. Each entry has an origin and a
 * destination, each given as a state or a fiscal incentive, plus a determination mode, two
 * percentages and an entity type. Focus listeners clear and disable the incentive when a state is
 * chosen on the same side, and the reverse; an item listener on the mode enables or zeroes the
 * percentage fields. The caller loads the list with setMvas and reads it back with getMvas, and
 * the buttons change it only through the table's data source. The field produtoMva is the shared
 * edit state: when null the next save appends a new entry, otherwise the save overwrites that
 * entry in place.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;
import br.telnerio.commons.domain.pojo.TipoEntidadeOperacaoFiscal;
import br.telnerio.commons.domain.regranegocio.TipoEntidadeOperacaoFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoMVAEstadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ProdutoMVAEstadoView extends UnicoDialog{

	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoGravar;
	private UnicoAutoCompletionComboBox comboTipoEntidade;
	private UnicoAutoCompletionComboBox comboEstadoOrigem;
	private UnicoAutoCompletionComboBox comboEstadoDestino;
	private UnicoAutoCompletionComboBox comboIncentivoFiscalOrigem;
	private UnicoAutoCompletionComboBox comboIncentivoFiscalDestino;
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsSt;
	private UnicoNumberField txtPercMva;
	private UnicoNumberField txtPercRedMva;
	private UnicoTable<ProdutoMVAEstado> table;
	/**
	 * Entry being edited: set by alterarMva to the list element itself, created and appended by
	 * gravarMva for a new entry, and reset to null by limparCampos. Because it is the same object
	 * held in the table's data source, gravarMva's setters change the row directly without
	 * replacing it.
	 */
	private ProdutoMVAEstado produtoMva;
	
	public ProdutoMVAEstadoView() {
		super(XorStringDecoderA.decode(""));
		// F2, F3 and F4 run the same actions as the include, change and delete buttons. Each
		// getter builds its component on first call and returns that instance afterwards, so these
		// bindings and the panels built later share the same buttons whichever runs first.
		Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
	}
	
	@Override
	protected JPanel criarContentPanel() {
		final UnicoPanel panelPrincipal = new UnicoPanel(new BorderLayout());
		panelPrincipal.add(getFormMva(), XorStringDecoderA.decode(""));
		panelPrincipal.add(getPanelTable(), XorStringDecoderA.decode(""));
		return panelPrincipal;
	}

	private List<UnicoTableModelTwoColuna> getColunasTable() {
		// One renderer instance is shared by the sixth and seventh columns, the two that carry
		// BigDecimal values; the other columns use the default rendering.
		final BigDecimalCellRenderer renderer = new BigDecimalCellRenderer();
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 110));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 110));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 100, renderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 100, renderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 150));
		return colunas;
	}

	/**
	 * Lazily built so setMvas, getMvas and every button action work on the same table and data
	 * source.
	 */
	private UnicoTable<ProdutoMVAEstado> getTable() {
		if (null == table) {
			table = new UnicoTable<ProdutoMVAEstado>(getColunasTable());
			// The column widths add up to 100*3 + 110*2 + 100*2 + 150 = 870, so the 880-pixel
			// viewport fits all eight columns.
			table.setPreferredScrollableViewportSize(new Dimension(880, 250));
		}
		return table;
	}
	
	private UnicoTableBotoesPanel getPanelTable() {
		final UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setLarguraPadraoBotao(70);
        panel.setAlturaPadraoBotao(50);
		panel.addBotao(getBotaoIncluir());
		panel.addBotao(getBotaoAlterar());
		panel.addBotao(getBotaoExcluir());
		panel.setTable(getTable());
		return panel;
	}
	
	/**
	 * Fields are added in the order origin state, origin incentive, destination state, destination
	 * incentive, mode; the focus listeners follow this order and jump over the incentive combo
	 * when a state has been chosen on that side.
	 */
	private UnicoFormPanel getFormMva(){
		UnicoForm unicoForm = new UnicoForm();
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoOrigem(), 15, false, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIncentivoFiscalOrigem(), 30, false, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestino(), 15, false, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIncentivoFiscalDestino(), 30, false, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModalidadeBcIcmsSt(), 30, false, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercMva(), 15, false, false);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercRedMva(), 15, false, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoEntidade(), 30, false, false);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), "",	getBotaoGravar(), 15, false, true);
		final UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
		unicoFormPanel.add(XorStringDecoderA.decode(""), unicoForm, true);
		unicoFormPanel.packAllForms();
		return unicoFormPanel;
	}
	
	/**
	 * Makes the given list the table's data source and repaints; include, change and delete then
	 * edit the table's source list through getFonteDados.
	 */
	public void setMvas(List<ProdutoMVAEstado> mvas){
		getTable().setFonteDados(mvas);
		getTable().fireTableDataChanged();
	}
	
	/**
	 * Reads the same getFonteDados() that gravarMva and excluirMva add to and remove from, so it
	 * reflects the edits made in the dialog.
	 */
	public List<ProdutoMVAEstado> getMvas(){
		return getTable().getFonteDados();
	}
	
	private UnicoNumberField getTxtPercMva() {
		if (null == txtPercMva) {
			txtPercMva = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPercMva;
	}
	
	private UnicoNumberField getTxtPercRedMva() {
		if (null == txtPercRedMva) {
			txtPercRedMva = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPercRedMva;
	}
	
	private UnicoAutoCompletionComboBox getComboEstadoOrigem() {
		if (null == comboEstadoOrigem) {
			comboEstadoOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
			comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
			// The listener sits on the editor component, because focus goes to the editor and not
			// to the combo itself.
			comboEstadoOrigem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// When Util.longNullOuZero is false for the chosen state id, the origin is a
					// state: the origin incentive is emptied and disabled and focus skips to the
					// destination state. Otherwise the incentive is re-enabled and focused so it
					// can be filled in its place.
					if(!Util.longNullOuZero(comboEstadoOrigem.getValorLong())){
						getComboIncentivoFiscalOrigem().setValor(null);
						getComboIncentivoFiscalOrigem().setEnabled(false);
						getComboEstadoDestino().requestFocus();
					} else{
						getComboIncentivoFiscalOrigem().setEnabled(true);
						getComboIncentivoFiscalOrigem().requestFocus();
					}
				}
			});
		}
		return comboEstadoOrigem;
	}

	private UnicoAutoCompletionComboBox getComboEstadoDestino() {
		if (null == comboEstadoDestino) {
			comboEstadoDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
			comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoDestino.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Same rule as the origin side: a chosen destination state clears and disables
					// the destination incentive and sends focus on to the mode combo; no state
					// re-enables the incentive and focuses it.
					if(!Util.longNullOuZero(comboEstadoDestino.getValorLong())){
						getComboIncentivoFiscalDestino().setValor(null);
						getComboIncentivoFiscalDestino().setEnabled(false);
						getComboModalidadeBcIcmsSt().requestFocus();
					} else{
						getComboIncentivoFiscalDestino().setEnabled(true);
						getComboIncentivoFiscalDestino().requestFocus();
					}
				}
			});
		}
		return comboEstadoDestino;
	}
	
	private UnicoAutoCompletionComboBox getComboIncentivoFiscalOrigem() {
		if (null == comboIncentivoFiscalOrigem) {
			comboIncentivoFiscalOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 225);
			comboIncentivoFiscalOrigem.setRegraNegocio(IncentivoFiscalRN.getInstance());
			comboIncentivoFiscalOrigem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// The reverse of the state rule: a chosen origin incentive clears and disables
					// the origin state; no incentive re-enables it. Focus is left where the user
					// sends it.
					if(!Util.longNullOuZero(comboIncentivoFiscalOrigem.getValorLong())){
						getComboEstadoOrigem().setValor(null);
						getComboEstadoOrigem().setEnabled(false);
					} else{
						getComboEstadoOrigem().setEnabled(true);
					}
				}
			});
		}
		return comboIncentivoFiscalOrigem;
	}
	
	private UnicoAutoCompletionComboBox getComboIncentivoFiscalDestino() {
		if (null == comboIncentivoFiscalDestino) {
			comboIncentivoFiscalDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 225);
			comboIncentivoFiscalDestino.setRegraNegocio(IncentivoFiscalRN.getInstance());
			comboIncentivoFiscalDestino.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// A chosen destination incentive clears and disables the destination state;
					// with none chosen the state is re-enabled.
					if(!Util.longNullOuZero(comboIncentivoFiscalDestino.getValorLong())){
						getComboEstadoDestino().setValor(null);
						getComboEstadoDestino().setEnabled(false);
					} else{
						getComboEstadoDestino().setEnabled(true);
					}
				}
			});
		}
		return comboIncentivoFiscalDestino;
	}

	@SuppressWarnings("unchecked")
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsSt() {
		if (null == comboModalidadeBcIcmsSt) {
			comboModalidadeBcIcmsSt = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, XorStringDecoderA.decode(""));
			comboModalidadeBcIcmsSt.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Runs on each item change, including when alterarMva or limparCampos set the
					// mode, so the percentage fields follow whatever mode is shown.
					ModalidadeDeterminacaoBcIcmsSt item = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsSt.getValor();
					// Example: MARGEM_VALOR_AGREGADO, NENHUMA or no selection enable both
					// percentages; PAUTA_VALOR or CARGA_TRIBUTARIA_MEDIA enable only percMva, so
					// percRedMva is disabled and set to zero; any other mode disables both and
					// sets both to zero.
					boolean ativaTxtPerc = (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(item)
								|| ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(item) || item == null);
					boolean ativaPauta = (ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(item)
							|| ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(item));
					getTxtPercMva().setEnabled(ativaTxtPerc || ativaPauta);
					getTxtPercRedMva().setEnabled(ativaTxtPerc);
					// Zeroing the disabled fields means gravarMva stores zero for them rather than
					// a value typed under an earlier mode.
					if (!ativaTxtPerc) {
						getTxtPercRedMva().setValor(BigDecimal.ZERO);
					}
					if(!ativaTxtPerc && !ativaPauta){
						getTxtPercMva().setValor(BigDecimal.ZERO);
					}
				}
			});
		}
		return comboModalidadeBcIcmsSt;
	}

	/**
	 * @return the comboTipoEntidade. Se nulo, o cria.
	 */
	public UnicoAutoCompletionComboBox getComboTipoEntidade() {
		if (null == comboTipoEntidade) {
			comboTipoEntidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1438);
			// No focus listener here: the entity type takes no part in the state and incentive
			// rules and gravarMva does not require it, though it is passed to the duplicate check.
			comboTipoEntidade.setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
		}
		return comboTipoEntidade;
	}
	
	private UnicoButton getBotaoIncluir() {
		if (null == botaoIncluir) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Include only clears the form and ends any edit; the new entry is created by
					// gravarMva when the user saves.
					limparCampos();
				}
			});
		}
		return botaoIncluir;
	}
	
	private UnicoButton getBotaoAlterar() {
		if (null == botaoAlterar) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Loads the selected row into the form; nothing changes in the list until
					// gravarMva.
					alterarMva();
				}
			});
		}
		return botaoAlterar;
	}
	
	private UnicoButton getBotaoExcluir() {
		if (null == botaoExcluir) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Removes the selected row at once, with no confirmation step.
					excluirMva();
				}
			});
		}
		return botaoExcluir;
	}
	
	private UnicoButton getBotaoGravar() {
		if (null == botaoGravar) {
			botaoGravar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoGravar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Validates the form, checks it against the other entries and writes it to the
					// list.
					gravarMva();
				}
			});
		}
		return botaoGravar;
	}
	
	private void limparCampos(){
		// Dropping the edit reference makes the next save append a new entry instead of
		// overwriting the last one loaded.
		produtoMva = null;
		getComboEstadoOrigem().setValor(null);
		// All four state and incentive combos are re-enabled because the focus listeners may have
		// left one side disabled.
		getComboEstadoOrigem().setEnabled(true);
		getComboEstadoDestino().setValor(null);
		getComboEstadoDestino().setEnabled(true);
		getComboIncentivoFiscalOrigem().setValor(null);
		getComboIncentivoFiscalDestino().setValor(null);
		getComboIncentivoFiscalOrigem().setEnabled(true);
		getComboIncentivoFiscalDestino().setEnabled(true);
		getComboModalidadeBcIcmsSt().setValor(null);
		getTxtPercMva().setValor(null);
		getTxtPercRedMva().setValor(null);
		getComboTipoEntidade().setValor(null);
		UtilDesktop.setFocoNoComponente(getComboEstadoOrigem());
	}
	
	private void alterarMva(){
		int linha;
		// getSelectedRow returns -1 when no row is selected, so the action then does nothing. The
		// selected row is used directly as the index into the data source list.
		if ((linha = getTable().getSelectedRow()) > -1) {
			produtoMva = getTable().getFonteDados().get(linha);
			// Both the state and the incentive of each side are set from the entry, one of them
			// usually null, so the form shows the side exactly as it was saved.
			getComboEstadoOrigem().setValor(produtoMva.getIdEstadoOrigem());
			getComboEstadoDestino().setValor(produtoMva.getIdEstadoDestino());
			getComboIncentivoFiscalOrigem().setValor(produtoMva.getIdIncentivoFiscalOrigem());
			getComboIncentivoFiscalDestino().setValor(produtoMva.getIdIncentivoFiscalDestino());
			getComboModalidadeBcIcmsSt().setValor(produtoMva.getModalidadeBcIcmsSt());
			getTxtPercMva().setValor(produtoMva.getPercMva());
			getTxtPercRedMva().setValor(produtoMva.getPercRedMva());
			getComboTipoEntidade().setValor(produtoMva.getIdTipoEntidade());
			getComboEstadoOrigem().requestFocus();
		}
	}
	
	private void excluirMva(){
		int linha;
		if ((linha = getTable().getSelectedRow()) > -1) {
			// Removes by the selected row index from the data source, then repaints.
			getTable().getFonteDados().remove(linha);
			getTable().fireTableDataChanged();
			// Also resets produtoMva, so a save after deleting starts a new entry instead of
			// updating one that may have been the removed row.
			limparCampos();
		}
	}
	
	private void gravarMva(){
		// Each side needs a state or an incentive: the origin fails only when Util.longNullOuZero
		// is true for both its state and its incentive. The warning is shown and focus goes to the
		// origin state.
		if(Util.longNullOuZero(getComboEstadoOrigem().getValorLong()) 
				&& Util.longNullOuZero(getComboIncentivoFiscalOrigem().getValorLong())){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getComboEstadoOrigem().requestFocus();
		} else if (Util.longNullOuZero(getComboEstadoDestino().getValorLong())
				&& Util.longNullOuZero(getComboIncentivoFiscalDestino().getValorLong())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getComboEstadoDestino().requestFocus();
		}else{
			boolean possuiDuplicidade = false;
			// The form values are checked against each existing entry by
			// ProdutoMVAEstadoRN.validarProdutoMvaEstado, which reports a conflict by throwing
			// UnicoMensagemUsuarioException.
			for (final ProdutoMVAEstado estado : getTable().getFonteDados()) {
				// When editing, the entry loaded into the form is skipped using equals, so an
				// entry is not compared with itself and saved unchanged.
				if(produtoMva == null || !produtoMva.equals(estado)){
					try {
						ProdutoMVAEstadoRN.getInstance().validarProdutoMvaEstado(estado, getComboEstadoOrigem().getValorLong(), getComboIncentivoFiscalOrigem().getValorLong(), getComboEstadoDestino().getValorLong(),
								getComboIncentivoFiscalDestino().getValorLong(), getComboTipoEntidade().getValorLong());
					} catch (final UnicoMensagemUsuarioException e) {
						possuiDuplicidade = true;
						MensagemSistema.showMensagemAtencao(e.getCodigoErro(), e.getMensagemSemCodigoDeErro());
						// Stops at the first conflict, so only one message is shown and nothing is
						// written.
						break;
					}
				}
			}
			if(!possuiDuplicidade){
				// A new entry is created and appended to the list first; the setters below then
				// fill it the same way for a new or an edited entry.
				if(produtoMva == null){
					produtoMva = new ProdutoMVAEstado();
					getTable().getFonteDados().add(produtoMva);
				}
				produtoMva.setIdEstadoOrigem(getComboEstadoOrigem().getValorLong());
				produtoMva.setIdEstadoDestino(getComboEstadoDestino().getValorLong());
				produtoMva.setIdIncentivoFiscalOrigem(getComboIncentivoFiscalOrigem().getValorLong());
				produtoMva.setIdIncentivoFiscalDestino(getComboIncentivoFiscalDestino().getValorLong());
				produtoMva.setModalidadeBcIcmsSt((ModalidadeDeterminacaoBcIcmsSt) getComboModalidadeBcIcmsSt().getValor());
				produtoMva.setPercMva(getTxtPercMva().getValor());
				produtoMva.setPercRedMva(getTxtPercRedMva().getValor());
				produtoMva.setIdTipoEntidade(getComboTipoEntidade().getValorLong());
//				salvando descricoes no pojo
				carregarNomesPojo();
				limparCampos();
				// Repaint last, after the entry and its display names are complete.
				getTable().fireTableDataChanged();
			}
		}
	}
	
	/**
	 * Fills the display fields of produtoMva from the chosen ids by looking each one up through
	 * its business rule class. A code or name is written only when its id is non-null and the
	 * lookup returns an object; otherwise that field keeps its current value.
	 */
	private void carregarNomesPojo(){
		if(produtoMva != null){
			final Long idEstadoOrigem = produtoMva.getIdEstadoOrigem();
			final Long idEstadoDestino = produtoMva.getIdEstadoDestino();
			final Long idIncentivoFiscalOrigem = produtoMva.getIdIncentivoFiscalOrigem();
			final Long idIncentivoFiscalDestino = produtoMva.getIdIncentivoFiscalDestino();
			final Long idTipoEntidade = produtoMva.getIdTipoEntidade();
			Estado estado;
			if (idEstadoOrigem != null && (estado = EstadoRN.getInstance().buscarPorId(idEstadoOrigem)) != null) {
				produtoMva.setCodigoEstadoOrigem(estado.getCodigo());
			}
			if (idEstadoDestino != null && (estado = EstadoRN.getInstance().buscarPorId(idEstadoDestino)) != null) {
				produtoMva.setCodigoEstadoDestino(estado.getCodigo());
			}
			IncentivoFiscal incentivoFiscal;
			if (idIncentivoFiscalOrigem != null && (incentivoFiscal = IncentivoFiscalRN.getInstance().buscarPorId(idIncentivoFiscalOrigem)) != null) {
				produtoMva.setNomeIncentivoFiscalOrigem(incentivoFiscal.getNome());
			}
			if (idIncentivoFiscalDestino != null && (incentivoFiscal = IncentivoFiscalRN.getInstance().buscarPorId(idIncentivoFiscalDestino)) != null) {
				produtoMva.setNomeIncentivoFiscalDestino(incentivoFiscal.getNome());
			}
			// Unlike the other ids, the entity type uses Util.longNullOuZero, and when that is
			// true its description is set to an empty string instead of being left as it was.
			if(!Util.longNullOuZero(idTipoEntidade)){
				TipoEntidadeOperacaoFiscal tipoEntidade;
				if ((tipoEntidade = TipoEntidadeOperacaoFiscalCommonRN.getInstance().buscarPorId(idTipoEntidade)) != null) {
					produtoMva.setDescricaoTipoEntidade(tipoEntidade.getDescricao());
				}
			} else{
				produtoMva.setDescricaoTipoEntidade("");
			}
		}
	}
}
