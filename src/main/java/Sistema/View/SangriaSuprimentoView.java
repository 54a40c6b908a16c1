/*
 * Lays out a seven-field form for a TipoSangriaSuprimento operation and fills its two lookup
 * combos. Finalizers come once from PdvControl, keeping those whose isSangria is true, and reasons
 * come from MotivoSangriaSuprimentoRN for the selected operation type, reloaded whenever the
 * operation selection changes. Each combo has a parallel list, so a combo index maps straight to a
 * record or code.
 */
package Sistema.View;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.ComboBoxEnum;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.Operacao.AlteraVendedor;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

public class SangriaSuprimentoView extends FormPanel {

	private ComboBox cmbFinalizador;
	private ComboBox cmbMotivo;
	private ComboBoxEnum<TipoSangriaSuprimento> cmbOperacao;
	private TextInput txtDocumento;
	private TextInput txtHistorico;
	private NumericInput txtSaldo;
	private NumericInput txtValor;
	private List<MotivoSangriaSuprimento> motivosSangriaSuprimento;
	private List<Integer> finalizadores;
	private PdvControl pdvControl;
	private TipoSangriaSuprimento tipoSangriaSuprimento;
	
	/**
	 * The fixed operation type is stored before initComponents because getCmbOperacao reads it
	 * when the combo is built. The loaders run last because they write to the combo fields
	 * directly, not through the getters.
	 */
	public SangriaSuprimentoView(PdvControl pdvControl, TipoSangriaSuprimento tipoDefault) {
		super(ComponenteFichaTecnica.decode(""), Densidade.BAIXA);
		
		this.pdvControl = pdvControl; 
		this.tipoSangriaSuprimento = tipoDefault;
		initComponents();
		carregaFinalizador();
		carregaMotivosSangriaSuprimento();
	}

	public void initComponents() {
		addComponent(getTxtSaldo(), AlteraVendedor.decode(""));
		addComponent(getCmbOperacao(), ComponenteFichaTecnica.decode(""));
		addComponent(getCmbMotivo(), AlteraVendedor.decode(""));
		addComponent(getCmbFinalizador(), ComponenteFichaTecnica.decode(""));
		addComponent(getTxtValor(), "");
		addComponent(getTxtDocumento(), AlteraVendedor.decode(""));
		addComponent(getTxtHistorico(), ComponenteFichaTecnica.decode(""));
	}

	public ComboBox getCmbFinalizador() {
		if (cmbFinalizador == null) {
			cmbFinalizador = new ComboBox();
			// The width is fixed at 350 while the height stays whatever the combo prefers; the
			// other getters follow this pattern with width 350 or 200.
			cmbFinalizador.setPreferredSize(new Dimension(350, cmbFinalizador
					.getPreferredSize().height));
		}
		return cmbFinalizador;
	}

	public ComboBox getCmbMotivo() {
		if (cmbMotivo == null) {
			cmbMotivo = new ComboBox();
			cmbMotivo.setPreferredSize(new Dimension(350, cmbMotivo
					.getPreferredSize().height));
		}
		return cmbMotivo;
	}

	public ComboBoxEnum<TipoSangriaSuprimento> getCmbOperacao() {
		if (cmbOperacao == null) {
			cmbOperacao = new ComboBoxEnum<TipoSangriaSuprimento>(
					TipoSangriaSuprimento.class, true);
			cmbOperacao.setPreferredSize(new Dimension(350, cmbOperacao
					.getPreferredSize().height));
			cmbOperacao.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					carregaMotivosSangriaSuprimento();
				}
			});
			
			// A non-null default selects that operation and disables the combo so it cannot be
			// switched. With no default the combo holds the empty value, which
			// getTipoOperacaoSelecionada treats as no selection.
			if (tipoSangriaSuprimento != null) {
				cmbOperacao.setValor(tipoSangriaSuprimento);
				cmbOperacao.setEnabled(false);
			} else {
				cmbOperacao.setValor("");
			}
			
			// FALTACAIXA and SOBRACAIXA are removed, so they can never be chosen here.
			cmbOperacao.removeItem(TipoSangriaSuprimento.FALTACAIXA);
			cmbOperacao.removeItem(TipoSangriaSuprimento.SOBRACAIXA);
		}

		return cmbOperacao;
	}

	public TextInput getTxtDocumento() {
		if (txtDocumento == null) {
			txtDocumento = new TextInput(40);
			txtDocumento.setPreferredSize(new Dimension(200, txtDocumento
					.getPreferredSize().height));
		}

		return txtDocumento;
	}

	public TextInput getTxtHistorico() {
		if (txtHistorico == null) {
			txtHistorico = new TextInput(60);
			txtHistorico.setPreferredSize(new Dimension(350, txtHistorico
					.getPreferredSize().height));
		}

		return txtHistorico;
	}

	public NumericInput getTxtSaldo() {
		if (txtSaldo == null) {
			txtSaldo = new NumericInput("",1);
			txtSaldo.setPreferredSize(new Dimension(200, txtSaldo
					.getPreferredSize().height));
			txtSaldo.setFocusable(false);
		}

		return txtSaldo;
	}

	public NumericInput getTxtValor() {
		if (txtValor == null) {
			txtValor = new NumericInput("",1);
			txtValor.setPreferredSize(new Dimension(200, txtValor
					.getPreferredSize().height));
		}

		return txtValor;
	}

	/**
	 * With no operation selected this returns at once and the current items stay. Otherwise each
	 * reason goes into the combo and the list in the same loop, keeping combo index i equal to
	 * motivosSangriaSuprimento.get(i).
	 */
	private void carregaMotivosSangriaSuprimento() {
		TipoSangriaSuprimento tipoSangriaSuprimento = getTipoOperacaoSelecionada();
		if (tipoSangriaSuprimento == null) {
			return;
		}
		
		motivosSangriaSuprimento = new ArrayList<MotivoSangriaSuprimento>();
		this.cmbMotivo.removeAllItems();
		for (MotivoSangriaSuprimento motivo : MotivoSangriaSuprimentoRN
				.getInstance().buscarListaPorTipo(tipoSangriaSuprimento)) {
			this.cmbMotivo.addItem(motivo.getDescricao());
			motivosSangriaSuprimento.add(motivo);
		}
	}

	/**
	 * For each sangria finalizer the name goes into the combo and the code into finalizadores at
	 * the same position. For example, if the second one has code 7, combo index 1 maps to
	 * finalizadores.get(1) == 7. Items are appended without clearing.
	 */
	private void carregaFinalizador() {
		this.finalizadores = new ArrayList<Integer>();
		for (FinalizadorPdv finalizadorPdv : this.pdvControl
				.getFinalizadores()) {
			if (finalizadorPdv.isSangria()) {
				this.cmbFinalizador.addItem(finalizadorPdv.getNome());
				this.finalizadores.add(finalizadorPdv.getCodigo());
			}
		}
	}

	public List<MotivoSangriaSuprimento> getMotivosSangriaSuprimento() {
		return motivosSangriaSuprimento;
	}

	public List<Integer> getFinalizadores() {
		return finalizadores;
	}
	
	/**
	 * The combo's selected index is passed as the id to EnumUtils.getPorId; null is returned while
	 * the empty value is held.
	 */
	public TipoSangriaSuprimento getTipoOperacaoSelecionada() {
		if (cmbOperacao.getValor() == "") {
			return null;
		}
		return EnumUtils.getPorId(TipoSangriaSuprimento.class, cmbOperacao.getSelectedIndex());
	}
}
