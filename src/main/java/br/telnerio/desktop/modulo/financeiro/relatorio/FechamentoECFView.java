/*
 * Dialog that gathers the filters and layout choices for the ECF closing report and hands them to
 * FechamentoECFRelatorio when run. Each component is built lazily by its getter and cached in a
 * field, so getFormPanelParametros and executar work on the same instances. The three filter
 * radios share one ItemListener, which enables only the input for the chosen filter (PDV number,
 * user, or closing code). executar reads whichever filter is selected, along with the layout,
 * card-grouping and history flags. Changing the history checkbox also saves it as a user
 * preference.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.relatorio.FechamentoECFRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.ItemListener;
import java.util.HashMap;

import unnamed.StringDecoder;

public class FechamentoECFView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoButtonGroup buttonGroupFiltro;
	private UnicoButtonGroup buttonGroupLayout;
	private UnicoButtonGroup buttonGroupVendaCartao;
	private UnicoCheckBox checkUsuarioInativo;
	private UnicoAutoCompletionComboBox cbxUsuario;
	private UnicoNumberField txtPdv;
	private UnicoNumberField txtCodFechamento;
	private UnicoRadioButton radPdv;
	private UnicoRadioButton radUsuario;
	private UnicoRadioButton radCodFechamento;
	private UnicoRadioButton radSimplificado;
	private UnicoRadioButton radDetalhadoPorUsuario;
	private UnicoRadioButton radBandeira;
	private UnicoRadioButton radRedeAutorizada;
	private UnicoCheckBox chkMostrarHistorico;

	/**
	 * Passes null as the first argument and true as the third to the JanelaRelatorio2 constructor;
	 * components are not built here but on first use.
	 */
	public FechamentoECFView() {
		super(null, StringDecoder.decode(""), true);
		
	}

	/**
	 * Default filter. It is selected before the shared listener is attached, so no event fires
	 * then. The starting enablement therefore comes from each component's own setup: the PDV field
	 * is left enabled and the user and closing-code inputs start disabled.
	 */
	private UnicoRadioButton getRadPdv() {
		if (this.radPdv == null) {
			this.radPdv = new UnicoRadioButton(StringDecoder.decode(""));
	        this.radPdv.setSelected(true);
	        this.radPdv.setText(StringDecoder.decode(""));
	        this.radPdv.addItemListener(getItemListener());
		}
		return this.radPdv;
	}
	
	/**
	 * Starts disabled and is enabled only while the user filter is selected. Its state is read
	 * when the user combo loads its items.
	 */
	private UnicoCheckBox getCheckUsuarioInativo() {
		if (this.checkUsuarioInativo == null) {
			this.checkUsuarioInativo = new UnicoCheckBox("", "");
			this.checkUsuarioInativo.setSelected(false);
			this.checkUsuarioInativo.setEnabled(false);
		}
		return this.checkUsuarioInativo;
	}

	private UnicoRadioButton getRadUsuario() {
		if (this.radUsuario == null) {
			this.radUsuario = new UnicoRadioButton(StringDecoder.decode(""));
	        this.radUsuario.setText(StringDecoder.decode(""));
	        this.radUsuario.addItemListener(getItemListener());
		}
		return this.radUsuario;
	}
	
	/**
	 * Hidden along with its code field unless the PDV closing feature is active, so on such
	 * systems only the PDV and user filters can be chosen.
	 */
	private UnicoRadioButton getRadCodFechamento() {
		if (this.radCodFechamento == null) {
			this.radCodFechamento = new UnicoRadioButton(StringDecoder.decode(""));
	        this.radCodFechamento.setText(StringDecoder.decode(""));
	        this.radCodFechamento.addItemListener(getItemListener());
	        this.radCodFechamento.setVisible(isControleFechamentoAtivo());
		}
		return this.radCodFechamento;
	}

	/**
	 * The loader lambda reads the inactive-user checkbox each time the combo fills, so whether
	 * inactive users appear depends on the checkbox at load time, not at creation.
	 */
	private UnicoAutoCompletionComboBox getCbxUsuario() {
		if (this.cbxUsuario == null) {
			this.cbxUsuario = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			this.cbxUsuario.setRegraNegocio(UsuarioRN.getInstance());
			this.cbxUsuario.setEnabled(false);
		this.cbxUsuario.setCarregarComboboxListener(() -> {
			boolean isInativo = getCheckUsuarioInativo().isSelected();
	        return UsuarioRN.getInstance().getComboUsuarios(isInativo);
	    });
		}
		return this.cbxUsuario;
	}
	
	private UnicoNumberField getTxtPdv() {
        if (this.txtPdv == null) {
            this.txtPdv = new UnicoNumberField("", StringDecoder.decode(""));
        }
        return this.txtPdv;
    }
	
	/**
	 * Disabled by default; the shared listener enables it, and disables the period, only when the
	 * closing-code filter is chosen.
	 */
	private UnicoNumberField getTxtCodFechamento() {
        if (this.txtCodFechamento == null) {
            this.txtCodFechamento = new UnicoNumberField("", StringDecoder.decode(""));
            this.txtCodFechamento.setEnabled(false);
            this.txtCodFechamento.setVisible(isControleFechamentoAtivo());
        }
        return this.txtCodFechamento;
    }

    /**
     * Defaults to the current month, from its first day to its last day.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editPeriodo;
    }
    
    /**
     * Each event first resets every filter input to disabled and the period to enabled, then
     * re-enables according to the source. radPdv enables the PDV field, radUsuario enables the
     * combo and inactive checkbox, and any other source is treated as the closing-code radio. The
     * listener does not look at whether the event is a selection or a deselection. Whatever state
     * the last handled event set is what remains.
     */
    private ItemListener getItemListener() {
        if (this.itemListener == null) {
            this.itemListener = event -> {
                this.getTxtPdv().setEnabled(false);
                this.getCbxUsuario().setEnabled(false);
                this.getCheckUsuarioInativo().setEnabled(false);
                this.getTxtCodFechamento().setEnabled(false);
                this.getEditPeriodo().setEnabled(true);

                if (event.getSource() == this.getRadPdv()) {
                    this.getTxtPdv().setEnabled(true);
                    return;
                }

                if (event.getSource() == this.getRadUsuario()) {
                    this.getCbxUsuario().setEnabled(true);
                    this.getCheckUsuarioInativo().setEnabled(true);
                    return;
                }

                this.getTxtCodFechamento().setEnabled(true);
                this.getEditPeriodo().setEnabled(false);
            };
        }
        return this.itemListener;
    }
    /**
     * Cached so all three filter radios register the same listener instance.
     */
    private ItemListener itemListener;
    
    /**
     * Selected by default, so the card-brand flag passed to the report is false unless the brand
     * option is picked.
     */
    private UnicoRadioButton getRadRedeAutorizada() {
        if (radRedeAutorizada == null) {
            radRedeAutorizada = new UnicoRadioButton("");
            radRedeAutorizada.setText(StringDecoder.decode(""));
            radRedeAutorizada.setSelected(true);
        }
        return radRedeAutorizada;
    }
    

    private UnicoRadioButton getRadBandeira() {
        if (radBandeira == null) {
            radBandeira = new UnicoRadioButton("");
            radBandeira.setText(StringDecoder.decode(""));
        }
        return radBandeira;
    }
	
    /**
     * Added to the form only when the ECF closing grouping micro-feature is active. When it is
     * hidden, the brand radio keeps its default unselected state.
     */
    private UnicoButtonGroup getButtonGroupVendaCartao() {
        if (buttonGroupVendaCartao == null) {
        	buttonGroupVendaCartao = new UnicoButtonGroup();
        	buttonGroupVendaCartao.addRadioButton(StringDecoder.decode(""), getRadRedeAutorizada(),20, false);
        	buttonGroupVendaCartao.addRadioButton(StringDecoder.decode(""), getRadBandeira(), 15, false);
        }
        return buttonGroupVendaCartao;
    }

	private UnicoButtonGroup getButtonGroupFiltro() {
		if (this.buttonGroupFiltro == null) {
			this.buttonGroupFiltro = new UnicoButtonGroup();
			this.buttonGroupFiltro.addRadioButton(StringDecoder.decode(""), getRadPdv(), 15, false);
			this.buttonGroupFiltro.addRadioButton(StringDecoder.decode(""), getRadUsuario(), 15 , false);
			this.buttonGroupFiltro.addRadioButton(StringDecoder.decode(""), getRadCodFechamento(), 30 , true);
		}
		return this.buttonGroupFiltro;
	}
	
	/**
	 * Shown only on Gnio or higher editions. Otherwise the simplified radio stays selected and the
	 * detailed-by-user flag stays false.
	 */
	private UnicoButtonGroup getButtonGroupLayout() {
		if (this.buttonGroupLayout == null) {
			this.buttonGroupLayout = new UnicoButtonGroup();
			this.buttonGroupLayout.addRadioButton(StringDecoder.decode(""), getRadSimplificado(), 15, false);
			this.buttonGroupLayout.addRadioButton(StringDecoder.decode(""), getRadDetalhadoPorUsuario(), 40, true);
		}
		return this.buttonGroupLayout;
	}
	
    public UnicoRadioButton getRadDetalhadoPorUsuario() {
        if (radDetalhadoPorUsuario == null) {
            radDetalhadoPorUsuario = new UnicoRadioButton("");
            radDetalhadoPorUsuario.setText(StringDecoder.decode(""));
        }
        return radDetalhadoPorUsuario;
    }

    public UnicoRadioButton getRadSimplificado() {
        if (radSimplificado == null) {
            radSimplificado = new UnicoRadioButton("");
            radSimplificado.setText(StringDecoder.decode(""));
            radSimplificado.setSelected(true);
        }
        return radSimplificado;
    }
    
	/**
	 * Only the selected filter supplies a value. The others stay at null (user) or 0 (PDV and
	 * closing code), so the report receives exactly one active filter. For example, with the PDV
	 * filter and 3 typed in, it receives codUsuario null, codPdv 3 and codFechamento 0. The period
	 * is always sent, even when the closing-code filter disabled it in the form.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		Long codUsuario = null;
		int codPdv = 0;
		long codFechamento = 0;
		
		if (this.getRadUsuario().isSelected()) {
			codUsuario = this.getCbxUsuario().getValorLong();
		}
		
		if (this.getRadPdv().isSelected()) {
			// getValor is converted with intValue for the PDV but with longValue for the closing
			// code, matching the int and long parameters of getRelatorio.
			codPdv = this.getTxtPdv().getValor().intValue();
		}
		
		if (this.getRadCodFechamento().isSelected()) {
			codFechamento = this.getTxtCodFechamento().getValor().longValue();
		}
		
		return new FechamentoECFRelatorio().getRelatorio(
				getSaidaRelatorio(),
				Contexto.getInstance().getFilial(), 
				getEditPeriodo().getPeriodoData(),
				codUsuario,
				codPdv,
				codFechamento,
				getRadDetalhadoPorUsuario().isSelected(),
				getRadBandeira().isSelected(),
				getChkMostrarHistorico().isSelected());
	}

	/**
	 * Builds a titled panel with two sub-forms, options first and filters second, and nests it
	 * inside the returned panel. The period is set as the default component. The card-grouping and
	 * layout groups are added only when their license checks pass, so their radios may never
	 * appear on screen.
	 */
	@Override
	public UnicoFormPanel getFormPanelParametros() {

		this.setComponenteDefault(this.getEditPeriodo());

		UnicoFormPanel form1 = new UnicoFormPanel();
		UnicoFormPanel formPainelFechamento = new UnicoFormPanel();
		formPainelFechamento.setTitulo(StringDecoder.decode(""));

		UnicoForm formOpcoes = new UnicoForm();
		
		formOpcoes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditPeriodo(), 50, false, true);

		if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.AGRUPAMENTO_FECHAMENTO_ECF)) {
			formOpcoes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getButtonGroupVendaCartao(), 50, false, true);
		}
		
		if (UnicoSistema.isGnioOrPlus()) {
			formOpcoes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getButtonGroupLayout(), 50, false, true);
		}
		
		formOpcoes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkMostrarHistorico(), 50, false, true);
		formPainelFechamento.add(StringDecoder.decode(""), formOpcoes, true);
		
		UnicoForm formFiltro = new UnicoForm("");
		// The combo is added with false as its last argument, unlike its neighbours.
		formFiltro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getButtonGroupFiltro(), 30, false, true);
		formFiltro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtPdv(), 15, false, true);
		formFiltro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxUsuario(), 50, false, false);
		formFiltro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCheckUsuarioInativo(), 10, false, true);
		formFiltro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCodFechamento(), 15, false, true);
		formPainelFechamento.add(StringDecoder.decode(""), formFiltro, true);
		
		form1.add(StringDecoder.decode(""), formPainelFechamento, true);

		return form1;
	}
	
	/**
	 * Read once by each closing-code component when it is created, so a change in the feature
	 * state does not alter visibility until the window is rebuilt.
	 */
	private boolean isControleFechamentoAtivo() {
    	return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV);
    }

	/**
	 * The initial state comes from the logged-in user's stored preference. It is set before the
	 * listener is attached, so opening the dialog does not write the preference back.
	 */
	public UnicoCheckBox getChkMostrarHistorico() {
        if (chkMostrarHistorico == null) {
            chkMostrarHistorico = new UnicoCheckBox(StringDecoder.decode(""));
            chkMostrarHistorico.setSelected(Contexto.getInstance()
            		.getUsuario().getPreferenciaUsuario()
            			.isMostrarHistoricoFechamento());
            chkMostrarHistorico.addItemListener(new java.awt.event.ItemListener() {
                @Override
                public void itemStateChanged(java.awt.event.ItemEvent event) {
                	// Each toggle saves the new value as 1 or 0 under a single preference key for
                	// the current user.
                	HashMap mapPreferenciaAlterar = new HashMap<>();
                	mapPreferenciaAlterar.put(StringDecoder.decode(""), (chkMostrarHistorico.isSelected() ? 1 : 0));
                	
                	Long codigoUsuario = Contexto.getInstance().getUsuario().getId();
                	
                	PreferenciaUsuarioRN.getInstance().alteraPreferencia(codigoUsuario, mapPreferenciaAlterar);
                	
                	// Also updates the in-memory preference on the context user, so a checkbox
                	// created later in the same session starts from the value just saved instead
                	// of the stale one.
                	Contexto.getInstance().getUsuario().getPreferenciaUsuario().setMostrarHistoricoFechamento(chkMostrarHistorico.isSelected());
                }
            });
        }
        return chkMostrarHistorico;
    }
}
