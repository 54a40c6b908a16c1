/*
 * Builds the desktop form panel used to edit a PontoImpressao record, covering its code,
 * description and print type, the printer model with either a local driver or a network IPv4
 * address and port, and print-layout options such as production separation, partial cut, paper
 * feed lines and line spacing. Most controls are created lazily by their getters, and
 * initComponents assembles them into three forms inside an outer panel before the constructor
 * fills the driver combo from the printer list. Item listeners keep the controls consistent: the
 * connection radios swap between the driver fields and IP/port, the other-driver checkbox swaps
 * between the driver combo and free text, and the printer model enables or resets the spacing and
 * partial-cut controls. The plus and minus buttons route through one method that clamps line
 * spacing.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;

import org.apache.http.conn.util.InetAddressUtils;

import evlarix.pojo.ModoSeparacaoImpressaoProducao;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to PontoImpressao; each field below holds one control, built once and reused by
 * later getter calls and by the listeners.
 */
public class PontoImpressaoFolhaView extends UnicoFormPanel<PontoImpressao> {
   
    private UnicoTextField editDescricao;
    private UnicoEnumComboBox<ModeloImpressoraNaoFiscal> comboModeloImpressora;
    private UnicoButtonGroup btnGroupTipoConexao;
    private UnicoRadioButton btnTipoConexaoLocal;
    private UnicoRadioButton btnTipoConexaoRede;
    private UnicoComboBox comboDriver;
    private UnicoAutoCompletionComboBox comboTipoImpressao;
    private UnicoEnumComboBox<ModoSeparacaoImpressaoProducao> cmbSepararImpressaoProducao;
    private UnicoTextField txtIp;
    private UnicoNumberField numPorta;
    private UnicoNumberField txtCodigo;
    /**
     * Together with txtOutroDriver, lets a driver name be typed in place of one picked from
     * comboDriver; the checkbox listener keeps only one of the two enabled.
     */
    private UnicoCheckBox checkOutroDriver;
    private UnicoTextField txtOutroDriver;
    private UnicoNumberField numLinhasAvancoPapel;
    private UnicoNumberField numEspacoEntreLinhas;
    private UnicoButton btnMaisEspacoEntreLinhas;
    private UnicoButton btnMenosEspacoEntreLinhas;
    private UnicoCheckBox checkCorteParcial;

    /**
     * The layout is built first, then the driver list is loaded; both steps reach the same combo
     * because getComboDriver creates it only once.
     */
    public PontoImpressaoFolhaView() {
        initComponents();
        carregaComboImpressora();
    }

    /**
     * Places the controls into three forms and nests them in an outer UnicoFormPanel typed to
     * PontoImpressao, which is then added to this panel. Calling the getters here also creates the
     * text, port and driver fields, and the connection-radio listeners later read those fields
     * directly.
     */
    private void initComponents() {
        // The code field is created here rather than lazily; it is required, starts with no
        // default value and is registered as both the default and the sequencer component.
        txtCodigo = new UnicoNumberField("");
        txtCodigo.setObrigatorio(true);
        setComponentDefault(txtCodigo);
        txtCodigo.setValorDefault((BigDecimal) null);
        setComponenteSequenciador(txtCodigo);
        
        UnicoForm formPontoImpressao = new UnicoForm("");
        formPontoImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", txtCodigo, 10, true);
        formPontoImpressao.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 36, true);
        formPontoImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressao(), 40, true, true);    
        
        UnicoForm formImpressora = new UnicoForm("");
        formImpressora.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModeloImpressora(), 30, true, true);
        formImpressora.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboDriver(), 30, false, true);
        formImpressora.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckOutroDriver(), 5, false, false);
        formImpressora.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtOutroDriver(), 24, false, true);        
        formImpressora.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getBtnGroupTipoConexao(), 25, false, true);      
        formImpressora.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIp(), 30, true, true);           
        formImpressora.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumPorta(), 10, true, true);

        UnicoForm formImpressao = new UnicoForm("");
        formImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbSepararImpressaoProducao(), 30, true, true);
        formImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckCorteParcial(), 100, true, true);
        formImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumLinhasAvancoPapel(), 10, true, true);      
        formImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumEspacoEntreLinhas(), 10, true, false);
        formImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnMenosEspacoEntreLinhas(), 4, false);
        formImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnMaisEspacoEntreLinhas(), 4, true);
    	
            
        // The outer panel's generic class is set explicitly so it knows the bound type at runtime;
        // type arguments are erased at runtime.
        UnicoFormPanel<PontoImpressao> formExterno = new UnicoFormPanel<PontoImpressao>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        formExterno.setClasseGenerica(PontoImpressao.class);
        formExterno.add(XorStringDecoderA.decryptWithFixedKey(""),formPontoImpressao,true);
        // A new tab is opened before each of the second and third forms is added.
        formExterno.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        formExterno.add(XorStringDecoderA.decryptWithFixedKey(""),formImpressora,true);
        formExterno.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        formExterno.add(XorStringDecoderA.decryptWithFixedKey(""),formImpressao,true);
        
        add(XorStringDecoderA.decryptWithFixedKey(""),formExterno,true);
    }

    /**
     * The listener checks isSelected() rather than the event state, so it enables the free-text
     * field and disables the combo when checked, and reverses that when unchecked.
     */
    public UnicoCheckBox getCheckOutroDriver() {
        if (checkOutroDriver == null) {
            checkOutroDriver = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkOutroDriver.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (checkOutroDriver.isSelected()) {
                        getTxtOutroDriver().setEnabled(true);
                        getComboDriver().setEnabled(false);
                    } else {
                        getTxtOutroDriver().setEnabled(false);
                        getComboDriver().setEnabled(true);
                    }
                }
            });
        }
        return checkOutroDriver;
    }

    /**
     * Enum combo listing the ModoSeparacaoImpressaoProducao values.
     */
    public UnicoEnumComboBox getCmbSepararImpressaoProducao() {
        if (cmbSepararImpressaoProducao == null) {
            cmbSepararImpressaoProducao = new UnicoEnumComboBox<ModoSeparacaoImpressaoProducao>(ModoSeparacaoImpressaoProducao.class, XorStringDecoderA.decryptWithFixedKey(""));
            cmbSepararImpressaoProducao.setValorDefault(false);
        }
        return cmbSepararImpressaoProducao;
    }

    /**
     * The description is a required field.
     */
    private UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editDescricao.setObrigatorio(true);
        }
        return editDescricao;
    }

    /**
     * Required printer-model combo whose listener adapts the layout controls to the chosen model;
     * a null selection leaves them unchanged.
     */
    public UnicoEnumComboBox<ModeloImpressoraNaoFiscal> getComboModeloImpressora() {
        if (comboModeloImpressora == null) {
            comboModeloImpressora = new UnicoEnumComboBox<ModeloImpressoraNaoFiscal>(ModeloImpressoraNaoFiscal.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboModeloImpressora.setObrigatorio(true);
            comboModeloImpressora.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    ModeloImpressoraNaoFiscal modelo = (ModeloImpressoraNaoFiscal) comboModeloImpressora.getSelectedItem();
                    if (modelo != null) {
                        boolean suportaConfigurarEspacoEntreLinhas = modelo.isSuportaConfigurarEspacoEntreLinhas();
                        // For a model without configurable spacing, the value is first reset to
                        // the printer minimum, so a value entered earlier cannot stay in the
                        // disabled field.
                        if (!suportaConfigurarEspacoEntreLinhas) {
                            getNumEspacoEntreLinhas().setValor(ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS);
                        }
                        // The field and both step buttons share one enabled state, so spacing
                        // can't change by any route while the model lacks support.
                        getNumEspacoEntreLinhas().setEnabled(suportaConfigurarEspacoEntreLinhas);
                        getBtnMaisEspacoEntreLinhas().setEnabled(suportaConfigurarEspacoEntreLinhas);
                        getBtnMenosEspacoEntreLinhas().setEnabled(suportaConfigurarEspacoEntreLinhas);
                        
                        boolean suportaCorteParcial = modelo.isSuportaCorteParcial();
                        // Partial cut is unchecked before being disabled, so a model without
                        // support can't keep a stale selection.
                        if(!suportaCorteParcial) {
                        	getCheckCorteParcial().setSelected(false);
                        }
                        getCheckCorteParcial().setEnabled(suportaCorteParcial);
                    }
                }
            });
        }
        return comboModeloImpressora;
    }

    public UnicoComboBox getComboDriver() {
        if (comboDriver == null) {
            comboDriver = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboDriver;
    }

    /**
     * Optional auto-completion combo for the print type, backed by the TipoImpressaoUCFRN
     * singleton as its business rule.
     */
    public UnicoAutoCompletionComboBox getComboTipoImpressao() {
        if (comboTipoImpressao == null) {
            comboTipoImpressao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 919);
            comboTipoImpressao.setObrigatorio(false);
            comboTipoImpressao.setRegraNegocio(TipoImpressaoUCFRN.getInstance());
            
        }   
        return comboTipoImpressao;
    }

    /**
     * Appends each entry from ImpressoraNaoFiscal.getImpressoras() to the driver combo in
     * iteration order, casting it to String; it runs once, from the constructor.
     */
    private void carregaComboImpressora() {
        for (Object impressora : ImpressoraNaoFiscal.getImpressoras()) {
            getComboDriver().addItem((String) impressora);
        }
    }

    /**
     * IP field that starts disabled because the local connection is selected at first; the
     * 15-character limit matches the longest dotted IPv4 form, 255.255.255.255.
     */
    public UnicoTextField getTxtIp() {
        if (txtIp == null) {
            txtIp = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtIp.setTamanhoMaximo(15);
            txtIp.setEnabled(false);
            txtIp.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent c, String valor) throws UnicoMensagemUsuarioException {
                    if (valor != null) {
                        if (!InetAddressUtils.isIPv4Address(valor)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                }
            });
        }
        return txtIp;
    }

    /**
     * Free-text driver name, limited to 50 characters.
     */
    public UnicoTextField getTxtOutroDriver() {
        if (txtOutroDriver == null) {
            txtOutroDriver = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtOutroDriver.setTamanhoMaximo(50);
        }
        return txtOutroDriver;
    }

    /**
     * Port field, disabled at first like the IP field; with no formatting and zero decimal places
     * it holds plain whole numbers.
     */
    public UnicoNumberField getNumPorta() {
        if (numPorta == null) {
            numPorta = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            numPorta.setEnabled(false);
            numPorta.setFormatarNumero(false);
            numPorta.setCasasDecimais(0);
        }
        return numPorta;
    }

    /**
     * Groups the local and network radios so only one is selected at a time.
     */
    public UnicoButtonGroup getBtnGroupTipoConexao() {
        if (btnGroupTipoConexao == null) {
            btnGroupTipoConexao = new UnicoButtonGroup("");
            btnGroupTipoConexao.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getBtnTipoConexaoLocal(), 45, false, false);
            btnGroupTipoConexao.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getBtnTipoConexaoRede(), 60, true, false);
        }
        return btnGroupTipoConexao;
    }

    public UnicoRadioButton getBtnTipoConexaoLocal() {
        if (btnTipoConexaoLocal == null) {
            btnTipoConexaoLocal = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            btnTipoConexaoLocal.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Local is selected before its listener is attached, so this initial selection does
            // not run the handler and the disabled IP/port state set in their getters stands.
            btnTipoConexaoLocal.setSelected(true);
            btnTipoConexaoLocal.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Local mode: IP and port are made optional and disabled, and the driver combo
                    // becomes required, so validation never demands a field the user can't edit.
                    txtIp.setObrigatorio(false);
                    numPorta.setObrigatorio(false);

                    txtIp.setEnabled(false);
                    numPorta.setEnabled(false);

                    comboDriver.setEnabled(true);
                    comboDriver.setObrigatorio(true);
                    checkOutroDriver.setEnabled(true);
                    txtOutroDriver.setEnabled(true);
                }
            });
        }
        return btnTipoConexaoLocal;
    }

    public UnicoRadioButton getBtnTipoConexaoRede() {
        if (btnTipoConexaoRede == null) {
            btnTipoConexaoRede = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            btnTipoConexaoRede.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnTipoConexaoRede.setSelected(false);
            btnTipoConexaoRede.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Network mode, the mirror of local mode: IP and port become required and
                    // editable, and every driver control is disabled and made optional.
                    txtIp.setObrigatorio(true);
                    numPorta.setObrigatorio(true);

                    txtIp.setEnabled(true);
                    numPorta.setEnabled(true);

                    comboDriver.setEnabled(false);
                    comboDriver.setObrigatorio(false);
                    checkOutroDriver.setEnabled(false);
                    txtOutroDriver.setEnabled(false);
                }
            });
        }
        return btnTipoConexaoRede;
    }

    /**
     * Spacing field whose allowed range runs from zero to the printer maximum; zero lies below the
     * printer minimum, which somarEspacoEntreLinhas relies on.
     */
    public UnicoNumberField getNumEspacoEntreLinhas() {
        if (numEspacoEntreLinhas == null) {
            numEspacoEntreLinhas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            numEspacoEntreLinhas.setValorMinimoPermitido(BigDecimal.ZERO);
            numEspacoEntreLinhas.setValorMaximoPermitido(ImpressoraNaoFiscal.MAX_ESPACO_ENTRE_LINHAS);
        }
        return numEspacoEntreLinhas;
    }

    public UnicoNumberField getNumLinhasAvancoPapel() {
        if (numLinhasAvancoPapel == null) {
            numLinhasAvancoPapel = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return numLinhasAvancoPapel;
    }
    
    /**
     * Plus button: raises the spacing by one printer step, clamped by somarEspacoEntreLinhas.
     */
    public UnicoButton getBtnMaisEspacoEntreLinhas() {
		if(btnMaisEspacoEntreLinhas == null) {		
			btnMaisEspacoEntreLinhas = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.MAIS);
			btnMaisEspacoEntreLinhas.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					somarEspacoEntreLinhas(ImpressoraNaoFiscal.INC_ESPACO_ENTRE_LINHAS);
				}
			});
		}
		return btnMaisEspacoEntreLinhas;
	}
    
    /**
     * Minus button: passes the negated step, so the same clamping method serves both directions.
     */
    public UnicoButton getBtnMenosEspacoEntreLinhas() {
		if(btnMenosEspacoEntreLinhas == null) {		
			btnMenosEspacoEntreLinhas = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.MENOS);
			btnMenosEspacoEntreLinhas.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					somarEspacoEntreLinhas(ImpressoraNaoFiscal.INC_ESPACO_ENTRE_LINHAS.negate());
				}
			});
		}
		return btnMenosEspacoEntreLinhas;
	}

	/**
	 * Adds the signed step to the current spacing, then clamps it. A decrease that falls below the
	 * printer minimum drops straight to zero, an increase that is still below the minimum jumps to
	 * the minimum, and any result above the maximum is cut to the maximum. With a minimum of 3, a
	 * maximum of 10 and a step of 1, minus at 3 gives 2 and so becomes 0, plus at 0 gives 1 and so
	 * becomes 3, and plus at 10 gives 11 and so becomes 10.
	 */
	private void somarEspacoEntreLinhas(BigDecimal valor) {
		BigDecimal novoValor = getNumEspacoEntreLinhas().getValor().add(valor);
		if(novoValor.compareTo(ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS) < 0 && valor.signum() == -1) {
			novoValor = BigDecimal.ZERO;
		}
		if(novoValor.compareTo(ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS) < 0 && valor.signum() == 1) {
			novoValor = ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS;
		}
		if(novoValor.compareTo(ImpressoraNaoFiscal.MAX_ESPACO_ENTRE_LINHAS) > 0) {
			novoValor = ImpressoraNaoFiscal.MAX_ESPACO_ENTRE_LINHAS;
		}
		getNumEspacoEntreLinhas().setValor(novoValor);
	}
	
	/**
	 * Partial-cut checkbox, enabled or reset by the printer-model listener.
	 */
	public UnicoCheckBox getCheckCorteParcial() {
		if(checkCorteParcial == null) {
			checkCorteParcial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkCorteParcial;
	}
    
}
