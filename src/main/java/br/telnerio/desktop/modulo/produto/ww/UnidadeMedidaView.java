/*
 * Edits a unit of measure: a main form with code, name, value type and decimal places, optional
 * fields, and, when synonyms are enabled, a tab where alternative codes are typed and kept in a
 * table. Buttons and double clicks drive a small edit cycle: updateSinonimo copies the selected
 * row into the text field and stores its index in idx, addSinonimo writes the text back as a new
 * or edited row, and clearSinonimo returns to adding. The table's list is changed directly, so
 * each change is followed by atualizaTabelaSinonimos. populaView loads stored synonyms before the
 * base class fills the fields.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.SinonimoUnidadeMedida;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoValorUnidadeMedida;
import br.telnerio.commons.modulo.produto.regranegocio.SinonimoUnidadeMedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.DocumentChangeAdapter;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Collections;

import unnamed.XorStringDecoderA;

public class UnidadeMedidaView extends UnicoFormPanel<Unidademedida> {

	/**
	 * Index of the synonym row being edited, or -1 while adding a new one; set by updateSinonimo
	 * and reset by clearSinonimo.
	 */
	private int idx = -1;
	private UnicoButton btnIncluir;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoButton btnOk;
	
	private UnicoNumberField txtCasasDecimais;
	private UnicoEnumComboBox<TipoValorUnidadeMedida> comboTipoValor;
	private UnicoTable<SinonimoUnidadeMedida> tableSinonimos;
	private UnicoTextField txtCodigo;	
	private UnicoTextField txtNome;
	private UnicoTextField txtSinonimo;
	private UnicoNumberField txtPercentualTolerancia;
	private UnicoCheckBox chkVendaInteiraGourmet;
	
	public UnidadeMedidaView(boolean isSinonimosAtivo) {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		initComponents(isSinonimosAtivo);
	}

	@Override
	public void populaView(Unidademedida objeto) throws UnicoMensagemUsuarioException {
		// Only a saved unit (non-zero id) with no synonyms in memory triggers a lookup, so a list
		// already edited on screen is not overwritten by the stored one.
		if(objeto != null && Util.listNullOrEmpty(objeto.getSinonimos()) && !Util.longNullOuZero(objeto.getId()))
			objeto.setSinonimos(SinonimoUnidadeMedidaRN.getInstance().buscaListaPorIdUnidadeMedida(objeto.getId()));	
		
		super.populaView(objeto);
	}
	
	private void initComponents(boolean isSinonimosAtivo) {
		// Code is both the default focused field and the sequencer field of the form.
		setComponentDefault(getTxtCodigo());
		setComponenteSequenciador(getTxtCodigo());		
		
		UnicoForm formUnidade = new UnicoForm("");
		formUnidade.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, true);
		formUnidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, true);
		formUnidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoValor(), 20, true);
		formUnidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCasasDecimais(), 10, true);
		
		// The gourmet whole-sale checkbox joins the form only when the EVLARIX module is active.
		if(ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			formUnidade.addFormComponente(XorStringDecoderA.decode(""), null, getChkVendaInteiraGourmet(), 60, true);
		}
		
		
		// The tolerance percentage field appears only when the CONFERENCIA feature is active.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)) {
			formUnidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualTolerancia(), 10, true);
		}

		add(XorStringDecoderA.decode(""), formUnidade, true);

		// The synonym components are created only in this branch, so without synonyms the table
		// and its buttons are never built.
		if(isSinonimosAtivo) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			UnicoFormPanel formPanelSinonimo = new UnicoFormPanel<>();
			
			UnicoForm formSinonimo = new UnicoForm();
			formSinonimo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSinonimo(), 30, false, false);
			formSinonimo.addFormComponente(XorStringDecoderA.decode(""), getBtnOk(), 10, true);

			UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
			// The buttons panel is tied to the same table the buttons act on.
			panelBotoes.setTable(getTable());
			panelBotoes.addBotao(getBtnIncluir());
			panelBotoes.addBotao(getBtnAlterar());
			panelBotoes.addBotao(getBtnExcluir());

			formPanelSinonimo.add(XorStringDecoderA.decode(""), formSinonimo, true);
			formPanelSinonimo.add(XorStringDecoderA.decode(""), panelBotoes, true);
			add(XorStringDecoderA.decode(""), formPanelSinonimo, true);
			addTableBinding(XorStringDecoderA.decode(""), getTable());
		}
	}

	public UnicoNumberField getTxtCasasDecimais() {
		if(txtCasasDecimais == null) {
			txtCasasDecimais = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtCasasDecimais.setObrigatorio(true);
			// Strips characters matching a decoded pattern before parsing, then rejects values
			// above 6; for example "7" fails while "6" passes.
			txtCasasDecimais.addValidador((campo, texto) -> {
				if(texto != null) {
					texto = texto.replaceAll(XorStringDecoderA.decode(""), "");	
				}
				if(Util.string2int(texto) > 6) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
			// Each text change re-evaluates the gourmet checkbox: enabled only when the decimal
			// places value is above zero, so 0 or an empty field disables it.
			txtCasasDecimais.getDocument().addDocumentListener(new DocumentChangeAdapter() {

				@Override
				protected void changed() {
					BigDecimal valorCasasDecimais = txtCasasDecimais.getValor();
					boolean habilitaChkVendaInteiraGourmet = valorCasasDecimais != null 
							&& valorCasasDecimais.compareTo(BigDecimal.ZERO) > 0; 
					
					getChkVendaInteiraGourmet().setEnabled(habilitaChkVendaInteiraGourmet);
				}
			});
		}
		return txtCasasDecimais;
	}

	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("");
			txtCodigo.setObrigatorio(true);
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
			txtNome.setObrigatorio(true);
		}
		return txtNome;
	}

	private UnicoTextField getTxtSinonimo() {
		if(txtSinonimo == null) {
			txtSinonimo = new UnicoTextField(6, XorStringDecoderA.decode(""));
		}
		return txtSinonimo;
	}
	
	public UnicoEnumComboBox<TipoValorUnidadeMedida> getComboTipoValor() {
		if(comboTipoValor == null) {
			comboTipoValor = new UnicoEnumComboBox<TipoValorUnidadeMedida>(TipoValorUnidadeMedida.class,XorStringDecoderA.decode(""));
		}
		return comboTipoValor;
	}
	
	private UnicoTable<SinonimoUnidadeMedida> getTable() {
		if(tableSinonimos == null) {
			
			UnicoTableModelTwoColuna modeloSinonimosUnidadeMedida = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			tableSinonimos = new UnicoTable<>(Collections.singletonList(modeloSinonimosUnidadeMedida));
			
			tableSinonimos.setName(XorStringDecoderA.decode(""));
			tableSinonimos.setPreferredScrollableViewportSize(new Dimension(380,200));

			tableSinonimos.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {

					// A double click or more starts editing the clicked row, the same as the
					// change button.
					if(evento.getClickCount() >= 2) {
						updateSinonimo();
					}
				}
			});
		}
		return tableSinonimos;
	}
	
	private UnicoButton getBtnOk() {
		if(btnOk == null) {
			btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOk.addActionListener(evento -> addSinonimo());
		}
		return btnOk;
	}

	private UnicoButton getBtnIncluir() {
		if(btnIncluir == null) {
			btnIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			// Including simply clears the field and idx, so the next OK adds a new row.
			btnIncluir.addActionListener(evento -> clearSinonimo());
		}
		return btnIncluir;
	}

	private UnicoButton getBtnAlterar() {
		if(btnAlterar == null) {
			btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.addActionListener(evento -> updateSinonimo());
		}
		return btnAlterar;
	}
	
	private UnicoButton getBtnExcluir() {
		if(btnExcluir == null) {
			btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.addActionListener(evento -> deleteSinonimo());
		}
		return btnExcluir;
	}

	public UnicoNumberField getTxtPercentualTolerancia() {
		if (txtPercentualTolerancia == null) {
			txtPercentualTolerancia = new UnicoNumberField("", "");
		}
		return txtPercentualTolerancia;
	}

	private void addSinonimo() {
		String sinonimo = getTxtSinonimo().getValorString();
		if (Util.stringNullOrEmpty(sinonimo)) {
			return;
		}
		// A synonym may not equal an existing unit code; the warning names that unit and nothing
		// is added.
		Unidademedida unidadeMedidaExiste = UnidademedidaRN.getInstance().buscarPorCodigo(sinonimo);
		if(unidadeMedidaExiste != null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + unidadeMedidaExiste.getCodigo());
			return;
		}
		
		SinonimoUnidadeMedida sinonimoUtilizado = new SinonimoUnidadeMedida();
		
		// In edit mode the selected row object is reused and changed in place; a text already in
		// the table, ignoring case, is rejected with a warning and the form reset.
		if (idx > -1 && !isSinonimoExiste(sinonimo)) {
			sinonimoUtilizado = getTable().getObjeto(idx);
		} else if(isSinonimoExiste(sinonimo)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			clearSinonimo();
			return;
		}
		
		sinonimoUtilizado.setSinonimo(sinonimo);
		
		// Only new objects are appended, since an edited row is already in the list.
		if (idx == -1) {
			getTable().getFonteDados().add(sinonimoUtilizado);
		}
		atualizaTabelaSinonimos();
		clearSinonimo();
	}
	
	private void updateSinonimo() {
		// Does nothing without a selected row; otherwise the row index becomes idx so the next OK
		// edits that row.
		if(getTable().getSelectedRow() > -1) {
			idx = getTable().getSelectedRow();
			SinonimoUnidadeMedida sinonimoUtilizado = getTable().getFonteDados().get(idx);
			getTxtSinonimo().setValor(sinonimoUtilizado.getSinonimo());
			UtilDesktop.setFocoNoComponente(getTxtSinonimo());
		}		
	}
	
	private void deleteSinonimo() {
		if(getTable().getSelectedRow() > -1) {
			// After removal the indices shift, so clearSinonimo resets idx to stop a later OK from
			// editing a different row.
			getTable().getFonteDados().remove(getTable().getSelectedRow());
			atualizaTabelaSinonimos();
			clearSinonimo();
		}		
	}
	
	private boolean isSinonimoExiste(String novoSinonimo) {
		for(SinonimoUnidadeMedida sinonimoFila : getTable().getFonteDados()) {
			// Comparison ignores case, so "CX" and "cx" count as the same synonym; each stored
			// synonym text must be non-null here.
			if(sinonimoFila.getSinonimo().equalsIgnoreCase(novoSinonimo)) {
				return true;
			}
		}
		return false;
	}

	private void clearSinonimo() {
		getTxtSinonimo().setValor(null);
		idx = -1;
		UtilDesktop.setFocoNoComponente(getTxtSinonimo());
	}

	public void atualizaTabelaSinonimos() {
		// Needed after any direct change to the table's list so the view repaints with the new
		// rows.
		getTable().fireTableDataChanged();
	}

	public UnicoCheckBox getChkVendaInteiraGourmet() {
		if(chkVendaInteiraGourmet == null) {
			chkVendaInteiraGourmet = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Starts disabled; the decimal places listener enables it once that value is above
			// zero.
			chkVendaInteiraGourmet.setEnabled(false);
		}
		return chkVendaInteiraGourmet;
	}
	
}
