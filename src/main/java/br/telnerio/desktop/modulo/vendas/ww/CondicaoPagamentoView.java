/*
 * Builds the Swing edit panel for a CondicaoPagamento record, creating each widget lazily in its
 * getter and laying them out once in initComponents. Some fields appear only when a module and
 * licence check pass, or when the business-rule singleton reports e-commerce sending. A two-entry
 * combo switches between a free-text term field (index 0) and a group of installment fields (index
 * 1), and habilitaCampos enables one group and clears the other. The term and installment
 * validators each check only while the other group is disabled. populaView sets that combo from
 * the record before the base class loads the values.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

/**
 * Typed on CondicaoPagamento, so the inherited populaView and form binding work on that record
 * type.
 */
public class CondicaoPagamentoView extends UnicoFormPanel<CondicaoPagamento> {

	public static final long serialVersionUID = 577591891213717312L;
	private UnicoCheckBox chkInativo;
	private UnicoComboBox comboTipoFator;
	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoNumberField txtPercentualFator;
	private UnicoTextField txtPrazo;
	private UnicoNumberField txtNumeroParcelas;
	private UnicoNumberField txtDiaVencimento;
	private UnicoNumberField txtDiaLimite;
	private UnicoNumberField txtMesesCarencia;
	private UnicoComboBox comboPrazoParcela;
	private UnicoEnumComboBox<EscopoCondicaoPagamento> comboEscopo;
	private UnicoCheckBox chkEnviaMobile;
	private UnicoCheckBox  chkDoDispositivo;
	private UnicoCheckBox  chkPodeSerFlex;
	private UnicoCheckBox chkNaoUtilizarNoPdv;
	private UnicoNumberField txtPrazoManipulacao;
    private UnicoCheckBox chkEnviaEcommerce;

    /**
     * Layout is built right away, and each getter creates its widget on first call, so
     * initComponents can ask for components in any order.
     */
    public CondicaoPagamentoView() {
		super();
		initComponents();
	}

	private void initComponents() {
		UnicoForm unicoForm = new UnicoForm("");
		// Both registrations receive the same lazily created instance, so later calls to
		// getTxtCodigo return the field registered here.
		setComponenteSequenciador(getTxtCodigo());
		setComponentDefault(getTxtCodigo());
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, false);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getChkInativo(), 20, true);
		unicoForm.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 55, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboEscopo(), 25, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboTipoFator(), 25, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualFator(), 15,
				true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboPrazoParcela(), 30, false, true);
		unicoForm
				.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrazo(), 55, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getTxtNumeroParcelas(), 8, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getTxtDiaVencimento(), 8, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtDiaLimite(), 8, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getTxtMesesCarencia(), 8, true);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getChkNaoUtilizarNoPdv(), 30, true);
		// Prazo de manipulação and the mobile checkboxes are added only when the R2D2REST module
		// is active and the licence allows mobile sales. Otherwise their getters are not called
		// here, so those widgets are never created during layout.
		if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas() ) {
			unicoForm.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getTxtPrazoManipulacao(), 8, true);
			unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getChkEnviaMobile(), 28, true);
			unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getChkDoDispositivo(), 30, true);
			unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getChkPodeSerFlex(), 30, true);
		}
		// Uses the same checkbox instance as the mobile-sales block, so a mobile-PDV licence on
		// its own also puts it on the form.
		if (ModuloManager.getInstance().isAtivo(Modulo.PDV) && LicencaManager.getInstance().isUniMobilePDV() ) {
			unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getChkEnviaMobile(), 28, true);
		}
        // The flag is read only once, while the panel is being built. A later change in the
        // business rule shows up only in a newly built view.
        if (isEnviaEcommerce()) {
            unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getChkEnviaEcommerce(), 28, true);
        }
		// Added last, so the form already holds every conditional field when it is attached to the
		// panel.
		add(XorStringDecoderA.decode(""), unicoForm, true);
	}

	/**
	 * @return the txtCodigo
	 */
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("");
			txtCodigo.setObrigatorio(true);
		}
		return txtCodigo;
	}

	/**
	 * @return the chkInativo
	 */
	public UnicoCheckBox getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkInativo;
	}

	/**
	 * @return the chkEnviaMobile
	 */
	public UnicoCheckBox getChkEnviaMobile() {
		if (chkEnviaMobile == null) {
			chkEnviaMobile = new UnicoCheckBox(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
		}
		return chkEnviaMobile;
	}

	public UnicoCheckBox getChkDoDispositivo() {
		if(chkDoDispositivo == null){
			chkDoDispositivo = new UnicoCheckBox(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
			// Created disabled, and nothing in this class enables it again, so the user cannot
			// toggle it from this panel.
			chkDoDispositivo.setEnabled(false);
		}
		return chkDoDispositivo;
	}

	public UnicoCheckBox getChkPodeSerFlex() {
		if(chkPodeSerFlex == null){
			chkPodeSerFlex = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkPodeSerFlex;
	}
	
	/**
	 * @return the txtDescricao
	 */
	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	/**
	 * @return the txtPrazo
	 */
	public UnicoTextField getTxtPrazo() {
		if (txtPrazo == null) {
			txtPrazo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtPrazo.setObrigatorio(true);
			// Filters typed characters before they reach the field. Each rule consumes the event,
			// and a consumed character is never inserted.
			txtPrazo.addKeyListener(new KeyAdapter() {
				
				@Override
				public void keyTyped(KeyEvent e) {
					String caracter = "" + e.getKeyChar();
					// Rejects any character that is not contained in the fixed set of allowed
					// characters.
					if (!XorStringDecoderA.decode("").contains(caracter))
						e.consume();

					// While the field has no value, a particular character is blocked, so it
					// cannot be the first character typed.
					if (getTxtPrazo().getValor() == null && caracter.equalsIgnoreCase(XorStringDecoderA.decode("")))
						e.consume();

					// Blocks that character when the current text already ends with a given
					// suffix.
					if (getTxtPrazo().getText().endsWith(XorStringDecoderA.decode("")) && caracter.equalsIgnoreCase(XorStringDecoderA.decode("")))
						e.consume();
					
				}
			});
			// Applies only in term mode, where the installment field is disabled. An empty term
			// fails first, and only a non-empty value is passed to
			// CondicaoPagamentoRN.isPrazoValido.
			txtPrazo.addValidador(new UnicoValidadorListener() {
				
				@Override
				public void validaCampo(UnicoFormComponent component, String value) throws UnicoMensagemUsuarioException {
					if (!getTxtNumeroParcelas().isEnabled()) {
						if (Util.stringNullOrEmpty(value))
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						
						if (!new CondicaoPagamentoRN().isPrazoValido(value))
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return txtPrazo;
	}

	/**
	 * @return the comboPrazoParcela
	 */
	public UnicoComboBox getComboPrazoParcela() {
		if (comboPrazoParcela == null) {
			comboPrazoParcela = new UnicoComboBox(XorStringDecoderA.decode(""));
			// The order of the two model entries matters: habilitaCampos treats index 0 as term
			// mode and index 1 as installment mode.
			comboPrazoParcela.setValorDefault(0);
			comboPrazoParcela.setModel(new DefaultComboBoxModel(new String[]{
					XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
			comboPrazoParcela.setSelectedIndex(0);
			// JComboBox fires DESELECTED for the old item as well as SELECTED for the new one.
			// Filtering on SELECTED runs habilitaCampos once per change.
			comboPrazoParcela.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						habilitaCampos();
					}
				}
			});
		}
		return comboPrazoParcela;
	}

	@Override
	public void populaView(CondicaoPagamento pojo) throws UnicoMensagemUsuarioException {
		if (pojo != null) {
			// A record with parcelas greater than zero opens in installment mode. For example, 3
			// selects index 1, while 0 or a negative count selects index 0.
			if (pojo.getParcelas() > 0)
				getComboPrazoParcela().setSelectedIndex(1);
			else
				getComboPrazoParcela().setSelectedIndex(0);
		} else {
			getComboPrazoParcela().setSelectedIndex(0);
		}
		// Called explicitly because selecting an index that is already selected fires no item
		// event. It must run before super.populaView, because habilitaCampos nulls the inactive
		// fields; run afterwards, it would wipe the values just loaded.
		habilitaCampos();
		super.populaView(pojo);
	}

	/**
	 * @return the comboTipoFator
	 */
	public UnicoComboBox getComboTipoFator() {
		if (comboTipoFator == null) {
			comboTipoFator = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboTipoFator.setObrigatorio(true);
			// Defaults to the first of the two entries, matching the selection made just after the
			// model is set.
			comboTipoFator.setValorDefault(0);
			comboTipoFator.setModel(new DefaultComboBoxModel(new String[]{
			XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
			comboTipoFator.setSelectedIndex(0);
		}
		return comboTipoFator;
	}

	/**
	 * @return the txtPercentualFator
	 */
	public UnicoNumberField getTxtPercentualFator() {
		if (txtPercentualFator == null) {
			txtPercentualFator = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualFator.setObrigatorio(true);
		}
		return txtPercentualFator;
	}

	/**
	 * @return the txtNumeroParcelas
	 */
	public UnicoNumberField getTxtNumeroParcelas() {
		if (txtNumeroParcelas == null) {
			txtNumeroParcelas = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
			txtNumeroParcelas.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent component, String value) throws UnicoMensagemUsuarioException {
					// Checked only in installment mode, where the term field is disabled. A count
					// of 0 or below is rejected; for example, 0 installments fails and 1 passes.
					if (!getTxtPrazo().isEnabled()) {
						if (getTxtNumeroParcelas().getValor().compareTo(BigDecimal.ZERO) <= 0)
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return txtNumeroParcelas;
	}
	
	public UnicoNumberField getTxtPrazoManipulacao() 
	{
		if(txtPrazoManipulacao == null){
			txtPrazoManipulacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPrazoManipulacao;
	}

	/**
	 * @return the txtDiaVencimento
	 */
	public UnicoNumberField getTxtDiaVencimento() {
		if (txtDiaVencimento == null) {
			txtDiaVencimento = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDiaVencimento.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent component, String value) throws UnicoMensagemUsuarioException {
					// Only an upper bound is enforced here: 31 passes and 32 raises the user
					// message.
					if (Util.string2int(value) > 31) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
								XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return txtDiaVencimento;
	}

	/**
	 * @return the txtDiaLimite
	 */
	public UnicoNumberField getTxtDiaLimite() {
		if (txtDiaLimite == null) {
			txtDiaLimite = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDiaLimite.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent component, String value) throws UnicoMensagemUsuarioException {
					// Same day-of-month rule as the due-day field: any value above 31 is refused.
					if (Util.string2int(value) > 31) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return txtDiaLimite;
	}

	/**
	 * @return the txtMesesCarencia
	 */
	public UnicoNumberField getTxtMesesCarencia() {
		if (txtMesesCarencia == null) {
			txtMesesCarencia = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
			txtMesesCarencia
					.setComportamentoAtual(2);
		}
		return txtMesesCarencia;
	}

	public UnicoEnumComboBox<EscopoCondicaoPagamento> getComboEscopo() {
		if (comboEscopo == null) {
			comboEscopo = new UnicoEnumComboBox<>(EscopoCondicaoPagamento.class,
					XorStringDecoderA.decode(""));
			comboEscopo.setObrigatorio(true);
			// The initial selection and the default are both COMPRA_VENDA, so the combo starts on
			// the same value it resets to.
			comboEscopo.setSelectedItem(EscopoCondicaoPagamento.COMPRA_VENDA);
			comboEscopo.setValorDefault(EscopoCondicaoPagamento.COMPRA_VENDA);
			// Choosing COMPRA checks the PDV-exclusion box and locks it. Any other scope unlocks
			// the box only in an editable transaction and leaves the checked state as it was.
			comboEscopo.addActionListener(actionEvent -> {
				if (comboEscopo.getSelectedItem() == EscopoCondicaoPagamento.COMPRA) {
					getChkNaoUtilizarNoPdv().setEnabled(false);
					getChkNaoUtilizarNoPdv().setSelected(true);
				} else {
					if (getTransacao().isTranscaoEditavel()) {
						getChkNaoUtilizarNoPdv().setEnabled(true);
					}
				}
			});
		}
		return comboEscopo;
	}

	public UnicoCheckBox getChkNaoUtilizarNoPdv() {
		if (chkNaoUtilizarNoPdv == null) {
			chkNaoUtilizarNoPdv = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkNaoUtilizarNoPdv;
	}

	/**
	 * Habilita/desabilita campos prazo e parcelas de acordo com a seleção.
	 */
	private void habilitaCampos() {
		// In a non-editable transaction, enabled states and values are left untouched.
		if (getTransacao().isTranscaoEditavel()) {
			// Index 0 enables only the term field; index 1 enables the four installment fields.
			getTxtPrazo().setEnabled(getComboPrazoParcela().getSelectedIndex() == 0);
			getTxtNumeroParcelas().setEnabled(getComboPrazoParcela().getSelectedIndex() == 1);
			getTxtDiaVencimento().setEnabled(getComboPrazoParcela().getSelectedIndex() == 1);
			getTxtDiaLimite().setEnabled(getComboPrazoParcela().getSelectedIndex() == 1);
			getTxtMesesCarencia().setEnabled(getComboPrazoParcela().getSelectedIndex() == 1);
			// Clears the inactive group, so values from the mode that was left are not kept in the
			// form. For example, switching to installments empties the term text.
			if (getTxtPrazo().isEnabled()) {
				getTxtNumeroParcelas().setValor(null);
				getTxtDiaVencimento().setValor(null);
				getTxtDiaLimite().setValor(null);
				getTxtMesesCarencia().setValor(null);
			} else {
				getTxtPrazo().setValor(null);
			}
		}
	}

    private UnicoCheckBox getChkEnviaEcommerce() {
        if (chkEnviaEcommerce == null) {
            chkEnviaEcommerce = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return chkEnviaEcommerce;
    }

    /**
     * Delegates to the CondicaoPagamentoRN singleton. It is consulted only from initComponents, so
     * the answer shapes the layout once.
     */
    private boolean isEnviaEcommerce() {
        return CondicaoPagamentoRN.getInstance().isEnviaEcommerce();
    }
}
