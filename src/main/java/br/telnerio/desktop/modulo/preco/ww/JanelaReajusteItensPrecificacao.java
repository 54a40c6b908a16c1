/*
 * Implements a dialog for bulk price changes on the items selected in a PrecificacaoView. Each of
 * its five rows has an apply button: a percentage increase, a percentage discount, a margin or
 * markup value, a fixed value, and the registered margin or markup. Every button runs the same
 * pipeline. It collects the selected price formations, pricings and packagings, computes new
 * values through FormacaoPrecoRN, copies them into the pricings and replicates them to other
 * branches. It then marks everything as priced, saves the pricings and refreshes the view's table.
 * A second form holds the rounding preferences (round or truncate, plus a price mask). Those
 * choices are read from branch properties when the form is built, and each click writes them back
 * to session properties.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Precificacao;
import br.telnerio.commons.domain.pojo.enuns.EnumArredondaTrunca;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.regranegocio.TipoValorProduto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBoxTipoValorProduto;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Dialog whose only result is side effects: prices saved through PrecificacaoRN, the view's
 * packaging list and table, and the teveAlteracao flag a caller can read after closing it. Built
 * components are held in fields and created lazily by their getters, so each getter returns the
 * same instance on every call.
 */
public class JanelaReajusteItensPrecificacao extends UnicoDialog {
    private static final long serialVersionUID = 1L;

    private UnicoFormPanel panelPrincipal;
    private UnicoForm panelPrincipalForm;
    private UnicoForm formArredondamento;
    private UnicoNumberField txtReajustePercentual;
    private UnicoComboBoxTipoValorProduto cbxOrigemReajustePercentual;
    private UnicoComboBoxTipoValorProduto cbxDestinoReajustePercentual;
    private UnicoButton btnAplicarReajustePercentual;
    private UnicoNumberField txtDescontoPercentual;
    private UnicoComboBoxTipoValorProduto cbxOrigemDescontoPercentual;
    private UnicoComboBoxTipoValorProduto cbxDestinoDescontoPercentual;
    private UnicoButton btnAplicarDescontoPercentual;
    private UnicoNumberField txtMargemMarkup;
    private UnicoComboBoxTipoValorProduto cbxDestinoMargemMarkup;
    private UnicoButton btnAplicarMargemMarkup;
    private UnicoNumberField txtReajusteValor;
    private UnicoComboBoxTipoValorProduto cbxDestinoReajusteValor;
    private UnicoButton btnAplicarReajusteValor;
    private UnicoComboBoxTipoValorProduto cbxDestinoPercentualCadastro;
    private UnicoButton btnAplicarPercentualCadastro;
    /**
     * View whose selected rows are changed. While it is null, every executarAcao method skips its
     * whole body and changes nothing.
     */
    private PrecificacaoView precificacaoView;
    UnicoRadioButton rbArredondamentoPadrao;
    UnicoRadioButton rbArredondamentoX9;
    UnicoRadioButton rbArredondamento99;
    UnicoRadioButton rbArredondamentoX0;
    UnicoRadioButton rbArredondamento00;
    /**
     * Round-or-truncate mode passed to the percentage and discount calculations. It is set from
     * the stored preference when the rounding form is built, and replaced each time rbArredonda or
     * rbTrunca fires.
     */
    private EnumArredondaTrunca enumArredondaTrunca;
	UnicoRadioButton rbArredonda;
	UnicoRadioButton rbTrunca;
	/**
	 * Scheduling date. It is only placed on screen, and only applied to the formations, when
	 * isHabilitaProgramarPreco is true for the current branch.
	 */
	private UnicoDateField editDataProgramada;
	/**
	 * Tri-state holder. It stays null until an action runs or a setter is called, and
	 * getTeveAlteracao turns that null into FALSE.
	 */
	private Boolean teveAlteracao;

    /**
     * Builds the dialog without a PrecificacaoView, so its buttons do nothing until
     * setPrecificacaoView supplies one. The OK button is hidden because each row saves on its own
     * button, leaving only the cancel button to close the dialog.
     */
    JanelaReajusteItensPrecificacao() {
        super(XorStringDecoderA.decode(""));
        montaComponentesNaTela(null);
        getBotaoOk().setVisible(false);
        getBotaoCancelar().setText(XorStringDecoderA.decode(""));
    }

    /**
     * The layout is built before the view is stored; the build only reads properties and creates
     * widgets, so it does not need the view.
     */
    JanelaReajusteItensPrecificacao(PrecificacaoView precificacaoView) {
        super(XorStringDecoderA.decode(""));
        montaComponentesNaTela(null);
        getBotaoOk().setVisible(false);
        getBotaoCancelar().setText(XorStringDecoderA.decode(""));
        this.precificacaoView = precificacaoView;
    }

    @Override
    protected JPanel criarContentPanel() {
        return getPanelPrincipal();
    }

    /**
     * Lazily created root panel with a 5-pixel empty border and a preferred size of 600 by 190.
     * criarContentPanel returns it as the dialog's content.
     */
    public UnicoFormPanel getPanelPrincipal() {
        if (panelPrincipal == null) {
            panelPrincipal = new UnicoFormPanel();
            panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            panelPrincipal.setPreferredSize(new Dimension(600,
             190));
        }
        return panelPrincipal;
    }

    /**
     * Lazily created form holding the five action rows and the optional date row;
     * montaComponentesNaTela fills it and adds it to the root panel.
     */
    public UnicoForm getPanelPrincipalForm() {
        if (panelPrincipalForm == null) {
            panelPrincipalForm = new UnicoForm();
        }
        return panelPrincipalForm;
    }

    @Override
    public void setVisible(boolean visivel) {
        super.setVisible(visivel);
    }

    @Override
    public void montaComponentesNaTela(JFrame frame) {
        // Percentage increase row: caption, percentage field, origin value type, destination value
        // type and apply button.
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 150, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getTxtReajustePercentual(), 8, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 12, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getCbxOrigemReajustePercentual(), 18, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 24, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getCbxDestinoReajustePercentual(), 30, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getBtnAplicarReajustePercentual(), 6, true);

        // Discount row, with the same shape as the increase row, backed by its own field and
        // combos.
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 150, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getTxtDescontoPercentual(), 8, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 12, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getCbxOrigemDescontoPercentual(), 18, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 24, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getCbxDestinoDescontoPercentual(), 30, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getBtnAplicarDescontoPercentual(), 6, true);

        // Margin or markup row: there is no origin combo, only the value and the destination type.
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 150, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getTxtMargemMarkup(), 8, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 150, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getCbxDestinoMargemMarkup(), 30, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getBtnAplicarMargemMarkup(), 6, true);

        // Fixed value row, applied to the chosen destination type only.
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 150, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getTxtReajusteValor(), 8, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 150, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getCbxDestinoReajusteValor(), 30, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getBtnAplicarReajusteValor(), 6, true);

        // Registered margin or markup row. It has no input field: an empty label 201 wide takes
        // the space of the field and origin columns, so the destination combo lines up with the
        // other rows.
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(XorStringDecoderA.decode("")), 150, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
           new UnicoLabel(""), 201, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getCbxDestinoPercentualCadastro(), 30, false);
        getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
          getBtnAplicarPercentualCadastro(), 6, true);
        
        // The date row is added only when the branch allows scheduled price changes. It uses the
        // same 201-wide spacer, so the date field sits in the destination column.
        if (isHabilitaProgramarPreco()) {
        	getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
                    new UnicoLabel(XorStringDecoderA.decode("")), 150, false);            
            getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""),
                   new UnicoLabel(""), 201, false);            
                   
            getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decode(""), null,
            		getEditDataProgramada(), 29, false);
        }

        getPanelPrincipal().add(XorStringDecoderA.decode(""), getPanelPrincipalForm(), true);
        getPanelPrincipal().add(XorStringDecoderA.decode(""), getFormArredondamento(), true);

        // Packs the forms only after both are added, so the final layout covers the action rows
        // and the rounding options.
        getPanelPrincipal().packAllForms();
    }

	/**
	 * Builds the rounding form once. It holds two radio rows: round or truncate, then the price
	 * mask (default, X9, 99, X0, 00). Each row gets its own ButtonGroup, so one choice is
	 * exclusive per row. The stored preferences are applied just after each group is formed.
	 */
	private UnicoForm getFormArredondamento() {
		if(formArredondamento == null) {
			formArredondamento = new UnicoForm();
			
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""),
			        new UnicoLabel(""), 150, false);  
						
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getRbArredonda(), 6, false);
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getRbTrunca(), 6, true);
			
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""),
			        new UnicoLabel(""), 150, false);  
						
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getRbArredondamentoPadrao(), 6, false);
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getRbArredondamentoX9(), 6, false);			
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getRbArredondamento99(), 6, false);			
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getRbArredondamentoX0(), 6, false);			
			formArredondamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getRbArredondamento00(), 6, false);
			
			// A click on round or truncate updates enumArredondaTrunca at once and persists the
			// choice. A failed save is only logged, so the in-memory mode still changes even when
			// the preference is not stored.
			getRbArredonda().addActionListener((evento) -> {
				enumArredondaTrunca = EnumArredondaTrunca.ARREDONDA;
				try {
					gravarPreferenciaTipoMascaraPreco();
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.logar(e1);
				}
			});
			getRbTrunca().addActionListener((evento) -> {
				enumArredondaTrunca = EnumArredondaTrunca.TRUNCA;
				try {
					gravarPreferenciaTipoMascaraPreco();
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.logar(e1);
				}
			});
			
			ButtonGroup bgArrendUpDown = new ButtonGroup();
			bgArrendUpDown.add(getRbArredonda());
			bgArrendUpDown.add(getRbTrunca());
			
			// Called after the round and truncate listeners are attached. When no valid preference
			// is stored, this method saves the default itself instead of relying on a button
			// click.
			configurarBotoesPorPreferenciaTipoMascaraPreco();

			// Each mask button rewrites the whole mask preference from whichever button is
			// selected. Failures are only logged, as for the round or truncate buttons.
			getRbArredondamentoX9().addActionListener((evento) -> {
				try {
					gravarPreferenciaMascaraPreco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.logar(e);
				}
			});
			
			getRbArredondamento99().addActionListener((evento) -> {
				try {
					gravarPreferenciaMascaraPreco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.logar(e);
				}
			});
			
			getRbArredondamentoX0().addActionListener((evento) -> {
				try {
					gravarPreferenciaMascaraPreco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.logar(e);
				}
			});
			
			getRbArredondamento00().addActionListener((evento) -> {
				try {
					gravarPreferenciaMascaraPreco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.logar(e);
				}
			});
			
			getRbArredondamentoPadrao().addActionListener((evento) -> {
				try {
					gravarPreferenciaMascaraPreco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.logar(e);
				}
			});
			
			ButtonGroup bg0 = new ButtonGroup();
			bg0.add(getRbArredondamentoPadrao());
			bg0.add(getRbArredondamentoX9());
			bg0.add(getRbArredondamento99());
			bg0.add(getRbArredondamentoX0());
			bg0.add(getRbArredondamento00());
			
			// Selects the mask button that matches the stored value, once all five buttons share
			// one group.
			configurarBotoesPorPreferenciaMascaraPreco();
		}
		return formArredondamento;
	}
	
	/**
	 * Saves the selected mask under property 657 in the session. The first selected button among
	 * X9, 99, X0 and 00 wins. If none of them is selected (the default button), an empty string is
	 * stored.
	 */
	private void gravarPreferenciaMascaraPreco() throws UnicoMensagemUsuarioException {
		if(getRbArredondamentoX9().isSelected()) {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
				657, XorStringDecoderA.decode(""));
		} else if(getRbArredondamento99().isSelected()) {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
				657, XorStringDecoderA.decode(""));
		} else if(getRbArredondamentoX0().isSelected()) {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
				657, XorStringDecoderA.decode(""));
		} else if(getRbArredondamento00().isSelected()) {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
				657, XorStringDecoderA.decode(""));
		} else {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
				657, "");
		}
	}
	
	/**
	 * Saves the mode under property 663 using the enum id. Any state other than rbArredonda
	 * selected, including neither button selected, is stored as TRUNCA.
	 */
	private void gravarPreferenciaTipoMascaraPreco() throws UnicoMensagemUsuarioException {
		if(getRbArredonda().isSelected()) {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
					663, EnumArredondaTrunca.ARREDONDA.getId());
		} else {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
					663, EnumArredondaTrunca.TRUNCA.getId());
		}
	}
	
	/**
	 * Reads property 657 from the current branch and selects the matching mask button. A missing
	 * value becomes an empty string so equals can be called safely, and any value that matches
	 * none of the four masks selects the default button.
	 */
	private void configurarBotoesPorPreferenciaMascaraPreco() {
		String x = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 657);
		if(x == null) {
			x = "";
		}
		if (x.equals(XorStringDecoderA.decode(""))) {
			getRbArredondamentoX9().setSelected(true);
		} else if (x.equals(XorStringDecoderA.decode(""))) {
			getRbArredondamento99().setSelected(true);
		} else if (x.equals(XorStringDecoderA.decode(""))) {
			getRbArredondamentoX0().setSelected(true);
		} else if (x.equals(XorStringDecoderA.decode(""))) {
			getRbArredondamento00().setSelected(true);
		} else {
			getRbArredondamentoPadrao().setSelected(true);
		}		
	}
	
	/**
	 * Loads the mode from branch property 663 by enum id. When the id is missing or unknown, the
	 * lookup yields null, so the mode falls back to ARREDONDA.
	 */
	private void configurarBotoesPorPreferenciaTipoMascaraPreco() {
		enumArredondaTrunca = EnumUtils.getPorId(EnumArredondaTrunca.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 663));
		boolean atualizou = Boolean.FALSE;
		
		if(enumArredondaTrunca == null) {
			atualizou = Boolean.TRUE;
			enumArredondaTrunca = EnumArredondaTrunca.ARREDONDA;
		}
		
		// The switch only selects the matching radio button. The field already holds the mode, so
		// the selection just makes the screen agree with it.
		switch (enumArredondaTrunca) {
		case ARREDONDA:
			getRbArredonda().setSelected(true);
			break;
		case TRUNCA:
			getRbTrunca().setSelected(true);
			break;
		}
		// Writes the default back only when it was substituted, so the next load finds a valid id.
		// A save failure is logged and the default stays in memory.
		if(atualizou) {
			try {
				gravarPreferenciaTipoMascaraPreco();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}
	}

    /**
     * Percentage for the increase row. getValor is passed to the business rule unchanged, so
     * whatever empty-field handling happens there applies.
     */
    private UnicoNumberField getTxtReajustePercentual() {
        if (txtReajustePercentual == null) {
            txtReajustePercentual = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtReajustePercentual;
    }

    /**
     * Origin combos for both percentage rows are built with the arguments false, true; the
     * destination combos use other flags.
     */
    private UnicoComboBoxTipoValorProduto getCbxOrigemReajustePercentual() {
        if (cbxOrigemReajustePercentual == null) {
            cbxOrigemReajustePercentual = new UnicoComboBoxTipoValorProduto(Contexto.getInstance()
                    .getSessao(), false, true);
        }
        return cbxOrigemReajustePercentual;
    }

    private UnicoComboBoxTipoValorProduto getCbxDestinoReajustePercentual() {
        if (cbxDestinoReajustePercentual == null) {
            // Destination combos for the increase, margin, value and registered rows take their
            // second argument from the negation of branch property 689. The property is read once,
            // when the combo is first created.
            cbxDestinoReajustePercentual = new UnicoComboBoxTipoValorProduto(Contexto.getInstance()
                    .getSessao(), !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance()
                    .getFilial(), 689),
                    false);
        }
        return cbxDestinoReajustePercentual;
    }

    /**
     * The success message is shown whenever executarAcaoBotaoAplicarReajustePercentual returns
     * without UnicoMensagemUsuarioException, including when no view is set and nothing ran. A
     * business exception is handed to tratarErro instead, and the message is skipped.
     */
    private UnicoButton getBtnAplicarReajustePercentual() {
        if (btnAplicarReajustePercentual == null) {
            btnAplicarReajustePercentual = new UnicoButton("",
                XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAplicarReajustePercentual.addActionListener((evento) -> {
                try {
                    executarAcaoBotaoAplicarReajustePercentual();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnAplicarReajustePercentual;
    }

    private UnicoNumberField getTxtDescontoPercentual() {
        if (txtDescontoPercentual == null) {
            txtDescontoPercentual = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtDescontoPercentual;
    }

    private UnicoComboBoxTipoValorProduto getCbxOrigemDescontoPercentual() {
        if (cbxOrigemDescontoPercentual == null) {
            cbxOrigemDescontoPercentual = new UnicoComboBoxTipoValorProduto(Contexto.getInstance().getSessao(),
                    false, true);
        }
        return cbxOrigemDescontoPercentual;
    }

    private UnicoComboBoxTipoValorProduto getCbxDestinoDescontoPercentual() {
        if (cbxDestinoDescontoPercentual == null) {
            // Unlike the other destination combos, the discount destination uses fixed flags true,
            // false and does not read property 689.
            cbxDestinoDescontoPercentual = new UnicoComboBoxTipoValorProduto(Contexto.getInstance().getSessao(),
                    true, false);
        }
        return cbxDestinoDescontoPercentual;
    }

    /**
     * Same handling as the increase button: success message after a normal return, tratarErro for
     * a business exception.
     */
    private UnicoButton getBtnAplicarDescontoPercentual() {
        if (btnAplicarDescontoPercentual == null) {
            btnAplicarDescontoPercentual = new UnicoButton("",
             XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAplicarDescontoPercentual.addActionListener((evento) -> {
                try {
                    executarAcaoBotaoAplicarDescontoPercentual();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnAplicarDescontoPercentual;
    }

    /**
     * Applies the entered percentage from the origin value to the destination value of each
     * selected formation. It then recomputes the adjusted profit and markup, replicates, copies
     * into the pricings, marks as priced, and saves.
     */
    private void executarAcaoBotaoAplicarReajustePercentual() throws UnicoMensagemUsuarioException {
        if (getPrecificacaoView() != null) {
        	
        	// The flag is set before any work, so it stays TRUE even if a later step throws.
        	setTeveAlteracao(Boolean.TRUE);
        	
            // The three lists are taken before anything changes. The formations and pricings
            // depend on whether the branch replicates prices; see
            // getBuscarFormacoesPrecoItensSelecionados.
            List<FormacaoPreco> listaBuscarFormacoesPrecoItensSelecionados =
                getBuscarFormacoesPrecoItensSelecionados();
            List<Precificacao> listaBuscarPrecificacaoItensSelecionados = getBuscarPrecificacaoItensSelecionados();
            List<Embalagem> listaBuscarEmbalagensItensSelecionados = getBuscarEmbalagensItensSelecionados();
            // The scheduling date is set on the formations before the new prices are calculated.
            // It is done only when scheduling is enabled, so the date field is only read when it
            // is on screen.
            if (isHabilitaProgramarPreco()) {
            	FormacaoPrecoRN.getInstance().definirDataProgramacaoPrecoFormacoes(
            			listaBuscarFormacoesPrecoItensSelecionados, 
            			getEditDataProgramada().getLocalDate());
            }
            // Branch property 203 chooses the calculation mode for this action. It is also passed
            // on to preencherValoresDasFormacoesDePrecoNasPrecificacoes.
            String tipoModoCalculo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
                203);
            FormacaoPrecoRN.getInstance().aplicarPercentualFormacoesCampoOrigemCampoDestino(Contexto.getInstance()
                    .getSessao(), listaBuscarFormacoesPrecoItensSelecionados,
                getTxtReajustePercentual().getValor(), (TipoValorProduto) getCbxOrigemReajustePercentual()
                        .getSelectedItem(), (TipoValorProduto) getCbxDestinoReajustePercentual()
                        .getSelectedItem(), enumArredondaTrunca);

            // Only the percentage increase sets the mode on each formation. An empty property 203
            // gives MARKUP, and any other string gives MARGEM_CONTRIBUICAO. This happens before
            // calcularLucroMarkupAjustado, which runs next.
            for (FormacaoPreco elemento : listaBuscarFormacoesPrecoItensSelecionados) {
                if (tipoModoCalculo.equals("")) {
                    elemento.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
                } else {
                    elemento.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
                }
            }
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(Contexto.getInstance().getSessao(),
                listaBuscarFormacoesPrecoItensSelecionados);
            // Replication receives the current branch id as the source and comes before the change
            // to product replication and before the values are copied into the pricings.
            FormacaoPrecoRN.getInstance().replicarComposicaoPrecoFilialParaFiliaisLista(
                Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(),
                listaBuscarFormacoesPrecoItensSelecionados);
            FormacaoPrecoRN.getInstance().mudarTipoDeReplicacaoParaProduto(listaBuscarFormacoesPrecoItensSelecionados);
            PrecificacaoRN.getInstance().preencherValoresDasFormacoesDePrecoNasPrecificacoes(
                listaBuscarPrecificacaoItensSelecionados, listaBuscarFormacoesPrecoItensSelecionados, tipoModoCalculo);
            PrecificacaoRN.getInstance().marcarItensComoPrecificado(listaBuscarPrecificacaoItensSelecionados);
            FormacaoPrecoRN.getInstance().marcarItensComoPrecificado(listaBuscarFormacoesPrecoItensSelecionados);
            // Packaging prices are updated only when the destination combo has PRECO_EMBALAGEM
            // selected. With nothing selected the null check skips this step.
            if (getCbxDestinoReajustePercentual().getSelectedItem() != null
                    && ((TipoValorProduto) getCbxDestinoReajustePercentual().getSelectedItem()).getId().equals(
                            TipoValorProduto.PRECO_EMBALAGEM)) {
                FormacaoPrecoRN.getInstance().atualizarPrecoEmbalagens(Contexto.getInstance().getSessao(),
                    listaBuscarFormacoesPrecoItensSelecionados, listaBuscarEmbalagensItensSelecionados);
            }
            // The filtered packaging list is pushed back to the view only when it has entries. An
            // empty selection leaves the view's packagings as they were.
            if (Util.listNullOrEmpty(listaBuscarEmbalagensItensSelecionados) == false) {
                getPrecificacaoView().setEmbalagensItensSelecionados(listaBuscarEmbalagensItensSelecionados);
            }
            // Only the pricings are saved here; the formations reach storage only through whatever
            // gravarLista or the earlier rule calls do with them. The table is refreshed last so
            // it shows the saved values.
            PrecificacaoRN.getInstance().gravarLista(Contexto.getInstance().getSessao(),
                listaBuscarPrecificacaoItensSelecionados);
            getPrecificacaoView().getTableItens().atualizaTabela();
        }
    }

    /**
     * Same pipeline as the percentage increase, but it uses the discount rule and the discount
     * widgets. It does not set a calculation mode on the formations.
     */
    private void executarAcaoBotaoAplicarDescontoPercentual() throws UnicoMensagemUsuarioException {
        if (getPrecificacaoView() != null) {
        	setTeveAlteracao(Boolean.TRUE);
            List<FormacaoPreco> listaBuscarFormacoesPrecoItensSelecionados =
                getBuscarFormacoesPrecoItensSelecionados();
            List<Precificacao> listaBuscarPrecificacaoItensSelecionados = getBuscarPrecificacaoItensSelecionados();
            List<Embalagem> listaBuscarEmbalagensItensSelecionados = getBuscarEmbalagensItensSelecionados();
            if (isHabilitaProgramarPreco()) {
            	FormacaoPrecoRN.getInstance().definirDataProgramacaoPrecoFormacoes(
            			listaBuscarFormacoesPrecoItensSelecionados, 
            			getEditDataProgramada().getLocalDate());
            }
            String tipoModoCalculo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
                203);
            // Uses the discount field with its own origin and destination combos, plus the same
            // round-or-truncate mode as the increase.
            FormacaoPrecoRN.getInstance().aplicarPercentualDescontoFormacoesCampoOrigemCampoDestino(
                Contexto.getInstance().getSessao(), listaBuscarFormacoesPrecoItensSelecionados,
                getTxtDescontoPercentual().getValor(), (TipoValorProduto) getCbxOrigemDescontoPercentual()
                    .getSelectedItem(), (TipoValorProduto) getCbxDestinoDescontoPercentual().getSelectedItem(),
                enumArredondaTrunca);
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(Contexto.getInstance().getSessao(),
                listaBuscarFormacoesPrecoItensSelecionados);
            FormacaoPrecoRN.getInstance().replicarComposicaoPrecoFilialParaFiliaisLista(
                Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(),
                listaBuscarFormacoesPrecoItensSelecionados);
            FormacaoPrecoRN.getInstance().mudarTipoDeReplicacaoParaProduto(listaBuscarFormacoesPrecoItensSelecionados);
            PrecificacaoRN.getInstance().preencherValoresDasFormacoesDePrecoNasPrecificacoes(
                listaBuscarPrecificacaoItensSelecionados, listaBuscarFormacoesPrecoItensSelecionados, tipoModoCalculo);
            PrecificacaoRN.getInstance().marcarItensComoPrecificado(listaBuscarPrecificacaoItensSelecionados);
            FormacaoPrecoRN.getInstance().marcarItensComoPrecificado(listaBuscarFormacoesPrecoItensSelecionados);
            if (getCbxDestinoDescontoPercentual().getSelectedItem() != null
                    && ((TipoValorProduto) getCbxDestinoDescontoPercentual().getSelectedItem()).getId().equals(
                            TipoValorProduto.PRECO_EMBALAGEM)) {
                FormacaoPrecoRN.getInstance().atualizarPrecoEmbalagens(Contexto.getInstance().getSessao(),
                    listaBuscarFormacoesPrecoItensSelecionados, listaBuscarEmbalagensItensSelecionados);
            }
            if (Util.listNullOrEmpty(listaBuscarEmbalagensItensSelecionados) == false) {
                getPrecificacaoView().setEmbalagensItensSelecionados(listaBuscarEmbalagensItensSelecionados);
            }
            PrecificacaoRN.getInstance().gravarLista(Contexto.getInstance().getSessao(),
                listaBuscarPrecificacaoItensSelecionados);
            getPrecificacaoView().getTableItens().atualizaTabela();
        }
    }

    private UnicoNumberField getTxtMargemMarkup() {
        if (txtMargemMarkup == null) {
            txtMargemMarkup = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtMargemMarkup;
    }

    private UnicoComboBoxTipoValorProduto getCbxDestinoMargemMarkup() {
        if (cbxDestinoMargemMarkup == null) {
            cbxDestinoMargemMarkup = new UnicoComboBoxTipoValorProduto(Contexto.getInstance().getSessao(),
                    !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                        689), false);
        }
        return cbxDestinoMargemMarkup;
    }

    private UnicoButton getBtnAplicarMargemMarkup() {
        // Same handling as the other apply buttons: an information message on a normal return,
        // tratarErro for a business exception.
        if (btnAplicarMargemMarkup == null) {
            btnAplicarMargemMarkup = new UnicoButton("",
             XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAplicarMargemMarkup.addActionListener((evento) -> {
                try {
                    executarAcaoBotaoAplicarMargemMarkup();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                         XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnAplicarMargemMarkup;
    }

    /**
     * Applies the entered margin or markup to the destination value. It checks that each formation
     * ended with that percentage and warns once if any did not. It has no
     * calcularLucroMarkupAjustado step.
     */
    private void executarAcaoBotaoAplicarMargemMarkup() throws UnicoMensagemUsuarioException {
        if (getPrecificacaoView() != null) {
        	setTeveAlteracao(Boolean.TRUE);
            List<FormacaoPreco> listaBuscarFormacoesPrecoItensSelecionados =
                getBuscarFormacoesPrecoItensSelecionados();
            List<Precificacao> listaBuscarPrecificacaoItensSelecionados = getBuscarPrecificacaoItensSelecionados();
            List<Embalagem> listaBuscarEmbalagensItensSelecionados = getBuscarEmbalagensItensSelecionados();
            if (isHabilitaProgramarPreco()) {
            	FormacaoPrecoRN.getInstance().definirDataProgramacaoPrecoFormacoes(
            			listaBuscarFormacoesPrecoItensSelecionados, 
            			getEditDataProgramada().getLocalDate());
            }

            String tipoModoCalculo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
                203);
            // The boolean returned by the rule is kept and only acted on after saving and
            // refreshing the table. At that point a second information message is shown when it is
            // true.
            boolean validaTotal = FormacaoPrecoRN.getInstance().aplicarMargemOuMarkupFormacoesPrecoCampoDestino(
                Contexto.getInstance().getSessao(), listaBuscarFormacoesPrecoItensSelecionados,
                getTxtMargemMarkup().getValor(), (TipoValorProduto) getCbxDestinoMargemMarkup().getSelectedItem());
            // Property 203 is compared with the MARKUP id as text to choose which adjusted
            // percentage to check. With markup, the entered value is compared with
            // getPercentualMarkupAjustado; otherwise with getPercentualLucroAjustado.
            if (ModoCalculoPreco.MARKUP.getId().toString().equals(tipoModoCalculo)) {
                for (FormacaoPreco formacao : listaBuscarFormacoesPrecoItensSelecionados) {
                    // equals is used, so any difference shows one warning and the break stops the
                    // scan. Example: entered 30 with formations at 30 and 29.5 gives one warning
                    // on the second formation. If every formation matches, nothing is shown.
                    if (getTxtMargemMarkup().getValor().equals(formacao.getPercentualMarkupAjustado()) == false) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                        break;
                    }
                }
            } else {
                for (FormacaoPreco formacao : listaBuscarFormacoesPrecoItensSelecionados) {
                    if (getTxtMargemMarkup().getValor().equals(formacao.getPercentualLucroAjustado()) == false) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                        break;
                    }
                }
            }
            FormacaoPrecoRN.getInstance().replicarComposicaoPrecoFilialParaFiliaisLista(
                Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(),
                listaBuscarFormacoesPrecoItensSelecionados);
            FormacaoPrecoRN.getInstance().mudarTipoDeReplicacaoParaProduto(listaBuscarFormacoesPrecoItensSelecionados);
            PrecificacaoRN.getInstance().preencherValoresDasFormacoesDePrecoNasPrecificacoes(
                listaBuscarPrecificacaoItensSelecionados, listaBuscarFormacoesPrecoItensSelecionados, tipoModoCalculo);
            PrecificacaoRN.getInstance().marcarItensComoPrecificado(listaBuscarPrecificacaoItensSelecionados);
            FormacaoPrecoRN.getInstance().marcarItensComoPrecificado(listaBuscarFormacoesPrecoItensSelecionados);
            if (getCbxDestinoMargemMarkup().getSelectedItem() != null
                    && ((TipoValorProduto) getCbxDestinoMargemMarkup().getSelectedItem()).getId().equals(
                            TipoValorProduto.PRECO_EMBALAGEM)) {
                FormacaoPrecoRN.getInstance().atualizarPrecoEmbalagens(Contexto.getInstance().getSessao(),
                    listaBuscarFormacoesPrecoItensSelecionados, listaBuscarEmbalagensItensSelecionados);
            }
            if (Util.listNullOrEmpty(listaBuscarEmbalagensItensSelecionados) == false) {
                getPrecificacaoView().setEmbalagensItensSelecionados(listaBuscarEmbalagensItensSelecionados);
            }
            PrecificacaoRN.getInstance().gravarLista(Contexto.getInstance().getSessao(),
                listaBuscarPrecificacaoItensSelecionados);
            getPrecificacaoView().getTableItens().atualizaTabela();
            // This message comes after the table refresh, so it appears over the updated values.
            // The button's own success message follows it.
            if (validaTotal) {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            }
        }
    }

    private UnicoNumberField getTxtReajusteValor() {
        if (txtReajusteValor == null) {
            txtReajusteValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtReajusteValor;
    }

    private UnicoComboBoxTipoValorProduto getCbxDestinoReajusteValor() {
        if (cbxDestinoReajusteValor == null) {
            cbxDestinoReajusteValor = new UnicoComboBoxTipoValorProduto(Contexto.getInstance().getSessao(),
                    !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                        689), false);
        }
        return cbxDestinoReajusteValor;
    }

    /**
     * Same handling as the other apply buttons, calling executarAcaoBotaoAplicarValor.
     */
    private UnicoButton getBtnAplicarReajusteValor() {
        if (btnAplicarReajusteValor == null) {
            btnAplicarReajusteValor = new UnicoButton("",
             XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAplicarReajusteValor.addActionListener((evento) -> {
                try {
                    executarAcaoBotaoAplicarValor();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnAplicarReajusteValor;
    }

    /**
     * Sets the entered value directly on the destination type of each selected formation. It then
     * recalculates the adjusted profit and markup and runs the same replicate, copy, mark and save
     * steps.
     */
    private void executarAcaoBotaoAplicarValor() throws UnicoMensagemUsuarioException {
        if (getPrecificacaoView() != null) {
        	setTeveAlteracao(Boolean.TRUE);
            List<FormacaoPreco> listaBuscarFormacoesPrecoItensSelecionados =
                getBuscarFormacoesPrecoItensSelecionados();
            List<Precificacao> listaBuscarPrecificacaoItensSelecionados = getBuscarPrecificacaoItensSelecionados();
            List<Embalagem> listaBuscarEmbalagensItensSelecionados = getBuscarEmbalagensItensSelecionados();
            if (isHabilitaProgramarPreco()) {
            	FormacaoPrecoRN.getInstance().definirDataProgramacaoPrecoFormacoes(
            			listaBuscarFormacoesPrecoItensSelecionados, 
            			getEditDataProgramada().getLocalDate());
            }

            String tipoModoCalculo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
                203);
            FormacaoPrecoRN.getInstance().aplicarValorFormacoesCampoDestino(Contexto.getInstance().getSessao(),
                listaBuscarFormacoesPrecoItensSelecionados, getTxtReajusteValor().getValor(),
                (TipoValorProduto) getCbxDestinoReajusteValor().getSelectedItem());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(Contexto.getInstance().getSessao(),
                listaBuscarFormacoesPrecoItensSelecionados);
            FormacaoPrecoRN.getInstance().replicarComposicaoPrecoFilialParaFiliaisLista(
                Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(),
                listaBuscarFormacoesPrecoItensSelecionados);
            FormacaoPrecoRN.getInstance().mudarTipoDeReplicacaoParaProduto(listaBuscarFormacoesPrecoItensSelecionados);
            PrecificacaoRN.getInstance().preencherValoresDasFormacoesDePrecoNasPrecificacoes(
                listaBuscarPrecificacaoItensSelecionados, listaBuscarFormacoesPrecoItensSelecionados, tipoModoCalculo);
            PrecificacaoRN.getInstance().marcarItensComoPrecificado(listaBuscarPrecificacaoItensSelecionados);
            FormacaoPrecoRN.getInstance().marcarItensComoPrecificado(listaBuscarFormacoesPrecoItensSelecionados);
            if (getCbxDestinoReajusteValor().getSelectedItem() != null
                    && ((TipoValorProduto) getCbxDestinoReajusteValor().getSelectedItem()).getId().equals(
                            TipoValorProduto.PRECO_EMBALAGEM)) {
                FormacaoPrecoRN.getInstance().atualizarPrecoEmbalagens(Contexto.getInstance().getSessao(),
                    listaBuscarFormacoesPrecoItensSelecionados, listaBuscarEmbalagensItensSelecionados);
            }
            // In this action the pricings are saved before the packaging list is given back to the
            // view. The other actions hand the packagings back first.
            PrecificacaoRN.getInstance().gravarLista(Contexto.getInstance().getSessao(),
                listaBuscarPrecificacaoItensSelecionados);
            if (Util.listNullOrEmpty(listaBuscarEmbalagensItensSelecionados) == false) {
                getPrecificacaoView().setEmbalagensItensSelecionados(listaBuscarEmbalagensItensSelecionados);
            }
            getPrecificacaoView().getTableItens().atualizaTabela();
        }
    }

    private UnicoComboBoxTipoValorProduto getCbxDestinoPercentualCadastro() {
        if (cbxDestinoPercentualCadastro == null) {
            cbxDestinoPercentualCadastro = new UnicoComboBoxTipoValorProduto(Contexto.getInstance().getSessao(),
                    !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                        689), false);
        }
        return cbxDestinoPercentualCadastro;
    }

    /**
     * Same handling as the other apply buttons, calling
     * executarAcaoBotaoAplicarMargemMarkupCadastro.
     */
    private UnicoButton getBtnAplicarPercentualCadastro() {
        if (btnAplicarPercentualCadastro == null) {
            btnAplicarPercentualCadastro = new UnicoButton("",
             XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAplicarPercentualCadastro.addActionListener((evento) -> {
                try {
                    executarAcaoBotaoAplicarMargemMarkupCadastro();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnAplicarPercentualCadastro;
    }

    /**
     * Reapplies each formation's registered margin or markup to the chosen destination. There is
     * no user value and property 203 is not read.
     */
    private void executarAcaoBotaoAplicarMargemMarkupCadastro() throws UnicoMensagemUsuarioException {
        if (getPrecificacaoView() != null) {
            
        	setTeveAlteracao(Boolean.TRUE);
        	
        	List<FormacaoPreco> listaBuscarFormacoesPrecoItensSelecionados =
                getBuscarFormacoesPrecoItensSelecionados();
            List<Precificacao> listaBuscarPrecificacaoItensSelecionados = getBuscarPrecificacaoItensSelecionados();
            List<Embalagem> listaBuscarEmbalagensItensSelecionados = getBuscarEmbalagensItensSelecionados();
            if (isHabilitaProgramarPreco()) {
            	FormacaoPrecoRN.getInstance().definirDataProgramacaoPrecoFormacoes(
            			listaBuscarFormacoesPrecoItensSelecionados, 
            			getEditDataProgramada().getLocalDate());
            }

            FormacaoPrecoRN
                    .getInstance()
                    .aplicarMargemOuMarkupCadastroFormacoesPrecoCampoDestino(Contexto.getInstance().getSessao(),
                        listaBuscarFormacoesPrecoItensSelecionados,
                        (TipoValorProduto) getCbxDestinoPercentualCadastro().getSelectedItem());
            FormacaoPrecoRN.getInstance().replicarComposicaoPrecoFilialParaFiliaisLista(
                Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(),
                listaBuscarFormacoesPrecoItensSelecionados);
            FormacaoPrecoRN.getInstance().mudarTipoDeReplicacaoParaProduto(listaBuscarFormacoesPrecoItensSelecionados);
            // The mode argument is null here, since this action never reads property 203.
            PrecificacaoRN.getInstance().preencherValoresDasFormacoesDePrecoNasPrecificacoes(
                listaBuscarPrecificacaoItensSelecionados, listaBuscarFormacoesPrecoItensSelecionados, null);
            PrecificacaoRN.getInstance().marcarItensComoPrecificado(listaBuscarPrecificacaoItensSelecionados);
            FormacaoPrecoRN.getInstance().marcarItensComoPrecificado(listaBuscarFormacoesPrecoItensSelecionados);
            if (getCbxDestinoPercentualCadastro().getSelectedItem() != null
                    && ((TipoValorProduto) getCbxDestinoPercentualCadastro().getSelectedItem()).getId().equals(
                            TipoValorProduto.PRECO_EMBALAGEM)) {
                FormacaoPrecoRN.getInstance().atualizarPrecoEmbalagens(Contexto.getInstance().getSessao(),
                    listaBuscarFormacoesPrecoItensSelecionados, listaBuscarEmbalagensItensSelecionados);
            }
            if (Util.listNullOrEmpty(listaBuscarEmbalagensItensSelecionados) == false) {
                getPrecificacaoView().setEmbalagensItensSelecionados(listaBuscarEmbalagensItensSelecionados);
            }
            PrecificacaoRN.getInstance().gravarLista(Contexto.getInstance().getSessao(),
                listaBuscarPrecificacaoItensSelecionados);
            getPrecificacaoView().getTableItens().atualizaTabela();
        }
    }

    /**
     * Read again on each call, so the date row layout and the date step in each action follow the
     * branch setting at the time of the call.
     */
    private boolean isHabilitaProgramarPreco() {
        return PropriedadeRN.getInstance().isProgramacaoReajustePreco(Contexto.getInstance()
                .getFilial());
    }
    
    /**
     * Lazily created date field, filled with the current date from DataHoraFactory and marked as
     * required.
     */
    public UnicoDateField getEditDataProgramada() {
    	if (editDataProgramada == null) {
    		editDataProgramada = new UnicoDateField(XorStringDecoderA.decode(""));
    		editDataProgramada.setLocalDate(DataHoraFactory.getData());
    		editDataProgramada.setObrigatorio(true);
    	}
    	return editDataProgramada;
    }
    
	/**
	 * Mask radio getters create each button once; their grouping and listeners are set up in
	 * getFormArredondamento.
	 */
	private UnicoRadioButton getRbArredondamentoPadrao() {
		if (rbArredondamentoPadrao == null) {
			rbArredondamentoPadrao = new UnicoRadioButton(XorStringDecoderA.decode(""));
		}
		return rbArredondamentoPadrao;		
	}

	private UnicoRadioButton getRbArredondamentoX9() {
		if (rbArredondamentoX9 == null) {
			rbArredondamentoX9 = new UnicoRadioButton(XorStringDecoderA.decode(""));
		}
		return rbArredondamentoX9;		
	}

	private UnicoRadioButton getRbArredondamento99() {
		if (rbArredondamento99 == null) {
			rbArredondamento99 = new UnicoRadioButton(XorStringDecoderA.decode(""));
		}
		return rbArredondamento99;		
	}

	private UnicoRadioButton getRbArredondamentoX0() {
		if (rbArredondamentoX0 == null) {
			rbArredondamentoX0 = new UnicoRadioButton(XorStringDecoderA.decode(""));
		}
		return rbArredondamentoX0;		
	}

	private UnicoRadioButton getRbArredondamento00() {
		if (rbArredondamento00 == null) {
			rbArredondamento00 = new UnicoRadioButton(XorStringDecoderA.decode(""));
		}
		return rbArredondamento00;		
	}

    public PrecificacaoView getPrecificacaoView() {
        return precificacaoView;
    }

    public void setPrecificacaoView(PrecificacaoView precificacaoView) {
        this.precificacaoView = precificacaoView;
    }
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {				
		super.gravarObjeto();
	}
	
	/**
	 * The round button starts selected when created. The stored preference can then switch the
	 * selection to truncate.
	 */
	private UnicoRadioButton getRbArredonda() {
		if (rbArredonda == null) {
			rbArredonda = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbArredonda.setValor(true);
		}
		return rbArredonda;		
	}
	
	private UnicoRadioButton getRbTrunca() {
		if (rbTrunca == null) {
			rbTrunca = new UnicoRadioButton(XorStringDecoderA.decode(""));
		}
		return rbTrunca;		
	}

	public void setTeveAlteracao(Boolean teveAlteracao) {
		this.teveAlteracao = teveAlteracao;
	}

	/**
	 * Returns FALSE rather than null when no action has run and no setter was called. The value
	 * becomes TRUE on the first action with a view set.
	 */
	public Boolean getTeveAlteracao() {
		if(teveAlteracao == null) {
			teveAlteracao = Boolean.FALSE;
		}
		return teveAlteracao;
	}
	/**
	 <b>Método</b>:<br>
	 <p>Verifica se a filial deve repicar o preço</p>
	 @return boolean */
	private boolean replicaPreco() {
		// Reads branch property 588 as an int and compares it with the NAO_REPLICAR id. Any other
		// value, including one with no matching enum, counts as replicating.
		int tipoReplicacao = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 588);
		if(!TipoReplicacaoPrecoCusto.NAO_REPLICAR.getId().equals(tipoReplicacao)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Keeps the view's packagings whose own id is in the ids selected in the table, using the same
	 * id lookup key as the non-replicating pricing path. With no selected ids it returns an empty
	 * list, not the view's list.
	 */
	private List<Embalagem> getBuscarEmbalagensItensSelecionados() {
		List<Embalagem> listaSaida = new ArrayList<>();		
		List<Embalagem> listaBuscarEmbalagensItensSelecionados =
				getPrecificacaoView().getEmbalagensItensSelecionados();
		List<Long> idsSelecionados = getPrecificacaoView().getTableItens().getIdsSelecionados("");
		if (!Util.listNullOrEmpty(idsSelecionados)) {
			// Filtering by id drops packagings of unselected rows. Example: view packagings with
			// ids 5, 6 and 7 and selected ids {5, 7} give [5, 7].
			listaSaida = listaBuscarEmbalagensItensSelecionados.stream().filter(p -> idsSelecionados.contains(p.getId())).collect(Collectors.toList());
		} 
		return listaSaida;
	}
    /**
     <b>Método</b>:<br>
     <p>Busca as formacões por replicacao ou não</p>
     @return List<FormacaoPreco> */
    private List<FormacaoPreco> getBuscarFormacoesPrecoItensSelecionados() {
        // Picks the formations to change from the view's list of formations. When replicating, it
        // matches on product ids selected in the table. Otherwise it matches each formation to a
        // selected pricing with the same product and branch.
        List<FormacaoPreco> listaSaida = new ArrayList<>();
        List<FormacaoPreco> listaBuscarFormacoesPrecoItensSelecionados =
            getPrecificacaoView().getFormacoesPrecoItensSelecionados();
        if(replicaPreco()) {
        		
			List<Long> idsSelecionados = getPrecificacaoView().getTableItens().getIdsSelecionados(XorStringDecoderA.decode(""));
			if (!Util.listNullOrEmpty(idsSelecionados)) {
				// Matching by product id keeps every branch's formation for that product. Example:
				// selected ids {10} with formations (product 10, branch 1), (10, 2) and (11, 1)
				// keep the first two. With no selected ids, the list is empty.
				listaSaida = listaBuscarFormacoesPrecoItensSelecionados.stream().filter(p -> idsSelecionados.contains(p.getIdProduto())).collect(Collectors.toList());
			} 
		} else {
			// Without replication, the pair of product and branch must match a selected pricing.
			// With pricings (10, 1) and the same formations, only (10, 1) is kept, so other
			// branches are untouched.
			List<Precificacao> listaBuscarPrecificacaoItensSelecionados =
				getPrecificacaoView().getPrecificacoesItensSelecionados();
			
			for (FormacaoPreco formacaoPreco : listaBuscarFormacoesPrecoItensSelecionados) {
				// Each formation is kept at most once, since findFirst only tests whether a match
				// exists. The order of the view's formation list is preserved.
				if(listaBuscarPrecificacaoItensSelecionados.stream().filter(psi -> {
					if(psi.getIdProduto().equals(formacaoPreco.getIdProduto()) && 
							psi.getIdFilial().equals(formacaoPreco.getIdFilial())) {
						return true;
					}
					return false;
				}).findFirst().isPresent()) {
					listaSaida.add(formacaoPreco);
				}
			}
							
		}
        return listaSaida;
    }
    
    /**
     <b>Método</b>:<br>
     <p>Busca as precificações por replicacao ou não</p>
     @return List<Precificacao> */
    private List<Precificacao> getBuscarPrecificacaoItensSelecionados() {
        // Picks the pricings to change from the view's selected pricings, with the same
        // replication rule as the formations. The ids taken from the table are read with a
        // different key in each branch.
        List<Precificacao> listaSaida = new ArrayList<>();
        List<Precificacao> listaBuscarPrecificacaoItensSelecionados =
            getPrecificacaoView().getPrecificacoesItensSelecionados();
        if (replicaPreco()) {			
			List<Long> idsSelecionados = getPrecificacaoView().getTableItens().getIdsSelecionados(XorStringDecoderA.decode(""));
			if (!Util.listNullOrEmpty(idsSelecionados)) {
				// When replicating, the selected ids are compared with each pricing's product id,
				// so all pricings of a selected product are kept. With no selected ids, the result
				// is an empty list.
				listaSaida = listaBuscarPrecificacaoItensSelecionados.stream().filter(p -> idsSelecionados.contains(p.getIdProduto())).collect(Collectors.toList());
			} 
		} else {
			// Without replication, the selected ids are compared with each pricing's own id, so
			// only the selected rows are kept. Example: ids {3} with pricings 3 and 4 keep only
			// pricing 3.
			List<Long> idsSelecionados = getPrecificacaoView().getTableItens().getIdsSelecionados("");
			if (!Util.listNullOrEmpty(idsSelecionados)) {
				listaSaida = listaBuscarPrecificacaoItensSelecionados.stream().filter(p -> idsSelecionados.contains(p.getId())).collect(Collectors.toList());
			} 
		}
        return listaSaida;
    }
}
