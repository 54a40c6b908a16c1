/*
 * Builds a settings tab made of four sub-forms. The first holds product-code fields, tare and
 * minimum weight. The second holds receipt text and print options, the third holds screen title
 * and subtitle texts, and the fourth holds advanced toggles and configuration buttons. The
 * constructor pulls every control through its lazy getter, places it in a UnicoForm, adds each
 * form to one shared UnicoTabbedPane, and finally hands that pane to the inherited add. Each
 * getter caches one instance, so outside callers read and write the same controls the user sees.
 * Two item listeners tie the enabled state of one control to a checkbox.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.TravaAcao;
import Sistema.View.JanelaConsultaGradePdv;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;

/**
 * Each control field stays null until its getter first runs; the constructor triggers every
 * getter, so after construction all of them are populated.
 */
public class GourmetSelfServiceAba extends Aba {
    /**
     * Created eagerly, unlike the controls, because the constructor adds each form to it before
     * passing it to the inherited add.
     */
    private UnicoTabbedPane tabs = new UnicoTabbedPane();
    
    private UnicoButton btnConfigurarBalanca;
    private UnicoButton btnConfigurarImpressora;
    private UnicoButton btnConfigurarServidor;
    private UnicoButton btnConfigurarAparencia;
    
    /**
     * The five PorPeso fields and the five PorPesoLivre fields form five numbered pairs; the
     * unsuffixed field is the first member of each series.
     */
    private UnicoTextField txtCodigoProdutoPorPeso;
    private UnicoTextField txtCodigoProdutoPorPeso1;
    private UnicoTextField txtCodigoProdutoPorPeso2;
    private UnicoTextField txtCodigoProdutoPorPeso3;
    private UnicoTextField txtCodigoProdutoPorPeso4;
    
    private UnicoTextField txtCodigoProdutoPorPesoLivre;
    private UnicoTextField txtCodigoProdutoPorPesoLivre1;
    private UnicoTextField txtCodigoProdutoPorPesoLivre2;
    private UnicoTextField txtCodigoProdutoPorPesoLivre3;
    private UnicoTextField txtCodigoProdutoPorPesoLivre4;
    
    /**
     * numTara and numPesoMinimo share the same 12, 3 number-field arguments;
     * chkTaraConfiguradaNaBalanca is placed between them in the general form.
     */
    private UnicoNumberField numTara;
    private UnicoCheckBox chkTaraConfiguradaNaBalanca;
    private UnicoNumberField numPesoMinimo;    
    
    /**
     * chkPrimeiraLinhaAdicionalTitulo is enabled only while chkImprimirEspacoPreenchimentoManual
     * is selected, through the listener attached in the latter's getter.
     */
    private UnicoTextArea txtAreaLinhasAdicionais;
    private UnicoCheckBox chkImprimirEspacoPreenchimentoManual;
    private UnicoCheckBox chkPrimeiraLinhaAdicionalTitulo;
    
    private UnicoButton btnTestarImpressao;
    
    /**
     * Selecting chkLerComanda disables numNumeroInicialComandas, and deselecting it re-enables the
     * field.
     */
    private UnicoCheckBox chkDebugLog;
    private UnicoCheckBox chkLerComanda;
    private UnicoCheckBox chkImprimirComprovantePesagem;
    
    private UnicoNumberField numNumeroInicialComandas;

    /**
     * Eight screen texts in four title/subtitle pairs, each created with 255 as its length
     * argument.
     */
    private UnicoTextField txtTituloLendoComanda;
    private UnicoTextField txtSubtituloLendoComanda;
    
    private UnicoTextField txtTituloAguardandoColocarPrato;
    private UnicoTextField txtSubtituloAguardandoColocarPrato;
    
    private UnicoTextField txtTituloAguardandoRemoverPrato;
    private UnicoTextField txtSubtituloAguardandoRemoverPrato;

    private UnicoTextField txtTituloErro;
    private UnicoTextField txtSubtituloErro;

    public GourmetSelfServiceAba() {
        super("");

        // Y_AXIS stacks children vertically; the tab pane added at the end is the only child
        // stacked here.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // The rows interleave the two code series by index, so PorPeso n is added next to
        // PorPesoLivre n. The last boolean alternates false, true within each pair. These calls
        // are the first getter calls, so they create the controls.
        UnicoForm configGerais = new UnicoForm();
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPeso(), 30, true, false);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPesoLivre(), 30, true, true);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPeso1(), 30, true, false);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPesoLivre1(), 30, true, true);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPeso2(), 30, true, false);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPesoLivre2(), 30, true, true);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPeso3(), 30, true, false);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPesoLivre3(), 30, true, true);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPeso4(), 30, true, false);
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtCodigoProdutoPorPesoLivre4(), 30, true, true);
        // Tare and minimum weight pass 15 as width instead of the 30 used for codes, and the
        // checkbox between them gets an empty string as its second label.
        configGerais.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getNumTara(), 15, true, false);
        configGerais.addFormComponente(TravaAcao.decodificar(""), "", getChkTaraConfiguradaNaBalanca(), 40, true, true);
        configGerais.addFormComponente(JanelaConsultaGradePdv.decodificar(""), TravaAcao.decodificar(""), getNumPesoMinimo(), 15, true, true);
        tabs.add(JanelaConsultaGradePdv.decodificar(""), configGerais);

        UnicoForm configImpressao = new UnicoForm();
        // The text area uses the overload taking two sizes, 48 and 10, unlike the single-width
        // calls used for the other controls.
        configImpressao.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtAreaLinhasAdicionais(), 48, 10, true, false);
        // The button passes null instead of an empty string as its second label and false as the
        // first boolean, the same pattern used by every button in the advanced form.
        configImpressao.addFormComponente(TravaAcao.decodificar(""), null, getBtnTestarImpressao(), 25, false, true);
        // The driving checkbox is created before its dependent here. Its listener reaches the
        // dependent through the getter, so this order is not required for the link to work.
        configImpressao.addFormComponente(JanelaConsultaGradePdv.decodificar(""), "", getChkImprimirEspacoPreenchimentoManual(), 40, true, false);
        configImpressao.addFormComponente(TravaAcao.decodificar(""), "", getChkPrimeiraLinhaAdicionalTitulo(), 40, true, true);
        tabs.add(JanelaConsultaGradePdv.decodificar(""), configImpressao);
        
        // Each title field is followed by its subtitle, four pairs in total, ending the pair with
        // true as the last boolean.
        UnicoForm configApresentacao = new UnicoForm();
        configApresentacao.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtTituloLendoComanda(), 30, true, false);
        configApresentacao.addFormComponente(TravaAcao.decodificar(""), "", getTxtSubtituloLendoComanda(), 30, true, true);
        configApresentacao.addFormComponente(JanelaConsultaGradePdv.decodificar(""), TravaAcao.decodificar(""), getTxtTituloAguardandoColocarPrato(), 30, true, false);
        configApresentacao.addFormComponente(JanelaConsultaGradePdv.decodificar(""), "", getTxtSubtituloAguardandoColocarPrato(), 30, true, true);
        configApresentacao.addFormComponente(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), getTxtTituloAguardandoRemoverPrato(), 30, true, false);
        configApresentacao.addFormComponente(TravaAcao.decodificar(""), "", getTxtSubtituloAguardandoRemoverPrato(), 30, true, true);
        configApresentacao.addFormComponente(JanelaConsultaGradePdv.decodificar(""), "", getTxtTituloErro(), 30, true, false);
        configApresentacao.addFormComponente(TravaAcao.decodificar(""), "", getTxtSubtituloErro(), 30, true, true);        
        tabs.add(JanelaConsultaGradePdv.decodificar(""), configApresentacao);
        
        new UnicoForm().setLayout(new FlowLayout(FlowLayout.LEFT));
        UnicoForm configAvancadas = new UnicoForm();
        // chkLerComanda is created before numNumeroInicialComandas. Its listener calls
        // getNumNumeroInicialComandas, so an item event arriving first would still create the
        // field on demand.
        configAvancadas.addFormComponente(TravaAcao.decodificar(""), "", getChkLerComanda(), 15, true, false);
        configAvancadas.addFormComponente(JanelaConsultaGradePdv.decodificar(""), TravaAcao.decodificar(""), getNumNumeroInicialComandas(), 15, true, true);
        configAvancadas.addFormComponente(JanelaConsultaGradePdv.decodificar(""), "", getChkImprimirComprovantePesagem(), 40, true, true);
        configAvancadas.addFormComponente(TravaAcao.decodificar(""), "", getChkDebugLog(), 30, true, true);
        // The four configuration buttons come last. No action listener is attached to them in this
        // class, so any behaviour has to be attached by callers through the getters.
        configAvancadas.addFormComponente(JanelaConsultaGradePdv.decodificar(""), null, getBtnConfigurarBalanca(), 25, false, false);
        configAvancadas.addFormComponente(TravaAcao.decodificar(""), null, getBtnConfigurarImpressora(), 25, false, false);
        configAvancadas.addFormComponente(JanelaConsultaGradePdv.decodificar(""), null, getBtnConfigurarServidor(), 25, false, false);
        configAvancadas.addFormComponente(TravaAcao.decodificar(""), null, getBtnConfigurarAparencia(), 25, false, false);       
        tabs.add(JanelaConsultaGradePdv.decodificar(""), configAvancadas);

        // Passes the finished tab pane to the inherited Aba.add overload with true as the third
        // argument; before this call the forms are built but not yet part of this panel.
        add(TravaAcao.decodificar(""), tabs, true);
    }

    /**
     * Lazy getter: the first call creates the button from two decodificar labels and the CONFIG
     * icon, and later calls return that same instance.
     */
    public UnicoButton getBtnConfigurarBalanca() {
        if(btnConfigurarBalanca == null) {
            btnConfigurarBalanca = new UnicoButton(JanelaConsultaGradePdv.decodificar(""), TravaAcao.decodificar(""), IconesFactory.Botoes.CONFIG);
        }
        return btnConfigurarBalanca;
    }

    /**
     * Same lazy pattern and CONFIG icon as the other configuration buttons; only the labels
     * differ.
     */
    public UnicoButton getBtnConfigurarImpressora() {
        if(btnConfigurarImpressora == null) {
            btnConfigurarImpressora = new UnicoButton(JanelaConsultaGradePdv.decodificar(""), TravaAcao.decodificar(""), IconesFactory.Botoes.CONFIG);
        }
        return btnConfigurarImpressora;
    }

    public UnicoButton getBtnConfigurarServidor() {
        if (btnConfigurarServidor == null) {
            btnConfigurarServidor = new UnicoButton(JanelaConsultaGradePdv.decodificar(""), TravaAcao.decodificar(""), IconesFactory.Botoes.CONFIG);            
        }
        return btnConfigurarServidor;
    }

    public UnicoButton getBtnConfigurarAparencia() {
        if (btnConfigurarAparencia == null) {
            btnConfigurarAparencia = new UnicoButton(JanelaConsultaGradePdv.decodificar(""), TravaAcao.decodificar(""), IconesFactory.Botoes.CONFIG);            
        }
        return btnConfigurarAparencia;
    }    
    
    /**
     * Sized by Dominio.CODIGOPRODUTO.getTamanho(), so all ten code fields follow that one length
     * definition; changing the domain changes every code field at once.
     */
    public UnicoTextField getTxtCodigoProdutoPorPeso() {
        if(txtCodigoProdutoPorPeso == null) {
            txtCodigoProdutoPorPeso = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), JanelaConsultaGradePdv.decodificar(""));
        }        
        return txtCodigoProdutoPorPeso;
    }

    /**
     * Identical to the other code getters except for which class supplies the label; the series
     * alternates JanelaConsultaGradePdv and TravaAcao labels.
     */
    public UnicoTextField getTxtCodigoProdutoPorPeso1() {
        if(txtCodigoProdutoPorPeso1 == null) {
            txtCodigoProdutoPorPeso1 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), TravaAcao.decodificar(""));
        }        
        return txtCodigoProdutoPorPeso1;
    }

    public UnicoTextField getTxtCodigoProdutoPorPeso2() {
        if(txtCodigoProdutoPorPeso2 == null) {
            txtCodigoProdutoPorPeso2 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), JanelaConsultaGradePdv.decodificar(""));
        }        
        return txtCodigoProdutoPorPeso2;
    }

    public UnicoTextField getTxtCodigoProdutoPorPeso3() {
        if(txtCodigoProdutoPorPeso3 == null) {
            txtCodigoProdutoPorPeso3 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), TravaAcao.decodificar(""));
        }        
        return txtCodigoProdutoPorPeso3;
    }

    public UnicoTextField getTxtCodigoProdutoPorPeso4() {
        if(txtCodigoProdutoPorPeso4 == null) {
            txtCodigoProdutoPorPeso4 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), JanelaConsultaGradePdv.decodificar(""));
        }        
        return txtCodigoProdutoPorPeso4;
    }
    
    /**
     * First field of the free series, sized by the same product-code domain as the PorPeso fields.
     */
    public UnicoTextField getTxtCodigoProdutoPorPesoLivre() {
        if(txtCodigoProdutoPorPesoLivre == null) {
            txtCodigoProdutoPorPesoLivre = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), TravaAcao.decodificar(""));
        }        
        return txtCodigoProdutoPorPesoLivre;
    }

    public UnicoTextField getTxtCodigoProdutoPorPesoLivre1() {
        if(txtCodigoProdutoPorPesoLivre1 == null) {
            txtCodigoProdutoPorPesoLivre1 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), JanelaConsultaGradePdv.decodificar(""));
        }        
        return txtCodigoProdutoPorPesoLivre1;
    }

    public UnicoTextField getTxtCodigoProdutoPorPesoLivre2() {
        if(txtCodigoProdutoPorPesoLivre2 == null) {
            txtCodigoProdutoPorPesoLivre2 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), TravaAcao.decodificar(""));
        }        
        return txtCodigoProdutoPorPesoLivre2;
    }

    public UnicoTextField getTxtCodigoProdutoPorPesoLivre3() {
        if(txtCodigoProdutoPorPesoLivre3 == null) {
            txtCodigoProdutoPorPesoLivre3 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), JanelaConsultaGradePdv.decodificar(""));
        }        
        return txtCodigoProdutoPorPesoLivre3;
    }

    public UnicoTextField getTxtCodigoProdutoPorPesoLivre4() {
        if(txtCodigoProdutoPorPesoLivre4 == null) {
            txtCodigoProdutoPorPesoLivre4 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), TravaAcao.decodificar(""));
        }        
        return txtCodigoProdutoPorPesoLivre4;
    }

    /**
     * Uses 12 and 3, matching numPesoMinimo, while numNumeroInicialComandas uses 12 and 0.
     */
    public UnicoNumberField getNumTara() {
        if(numTara == null) {
            numTara = new UnicoNumberField(12, 3, JanelaConsultaGradePdv.decodificar(""));
        }
        
        return numTara;
    }

    /**
     * Created with the same 12, 3 arguments as the tare field, so both accept values built the
     * same way.
     */
    public UnicoNumberField getNumPesoMinimo() {
        if(numPesoMinimo == null) {
            numPesoMinimo = new UnicoNumberField(12, 3, TravaAcao.decodificar(""));
        }
        
        return numPesoMinimo;
    }
    
    /**
     * Created once with 1024 passed to setTamanhoMaximo and explicitly enabled; repeat calls skip
     * both settings and return the cached area.
     */
    public UnicoTextArea getTxtAreaLinhasAdicionais() {
        if(txtAreaLinhasAdicionais == null) {
            txtAreaLinhasAdicionais = new UnicoTextArea(JanelaConsultaGradePdv.decodificar(""));
            txtAreaLinhasAdicionais.setTamanhoMaximo(1024);
            
            txtAreaLinhasAdicionais.setEnabled(true);
        }
        
        return txtAreaLinhasAdicionais;
    }
    
    /**
     * The checkbox is built from one decodificar label, then setText assigns its visible text from
     * a second call.
     */
    public UnicoCheckBox getChkDebugLog() {
        if(chkDebugLog == null) {
            chkDebugLog = new UnicoCheckBox(TravaAcao.decodificar(""));
            chkDebugLog.setText(JanelaConsultaGradePdv.decodificar(""));
        }
        
        return chkDebugLog;
    }

    /**
     * The listener is registered only inside the null check, so repeated getter calls never add a
     * second listener.
     */
    public UnicoCheckBox getChkLerComanda() {
        if(chkLerComanda == null) {
            chkLerComanda = new UnicoCheckBox(TravaAcao.decodificar(""));
            chkLerComanda.setText(JanelaConsultaGradePdv.decodificar(""));
            
            chkLerComanda.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Inverse link: selecting the box runs setEnabled(false) on the number field,
                    // and deselecting it runs setEnabled(true). Until the first item event, the
                    // field keeps whatever enabled state it was created with.
                    getNumNumeroInicialComandas().setEnabled(!chkLerComanda.isSelected());
                }
            });
        }

        return chkLerComanda;
    }

    /**
     * Plain checkbox with no listener, built with the same constructor-then-setText pattern as the
     * debug box.
     */
    public UnicoCheckBox getChkImprimirComprovantePesagem() {
        if(chkImprimirComprovantePesagem == null) {
            chkImprimirComprovantePesagem = new UnicoCheckBox(TravaAcao.decodificar(""));
            chkImprimirComprovantePesagem.setText(JanelaConsultaGradePdv.decodificar(""));
        }
        
        return chkImprimirComprovantePesagem;
    }

    
    /**
     * The test-print button uses the IMPRIMIR icon; like the configuration buttons, it gets no
     * action here.
     */
    public UnicoButton getBtnTestarImpressao() {
        if(btnTestarImpressao == null) {
            btnTestarImpressao = new UnicoButton(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""), IconesFactory.Botoes.IMPRIMIR);            
        }
        return btnTestarImpressao;
    }
    
    /**
     * The listener, added once inside the null check, drives the enabled state of
     * chkPrimeiraLinhaAdicionalTitulo.
     */
    public UnicoCheckBox getChkImprimirEspacoPreenchimentoManual() {
        if(chkImprimirEspacoPreenchimentoManual == null) {
            chkImprimirEspacoPreenchimentoManual = new UnicoCheckBox(TravaAcao.decodificar(""));
            chkImprimirEspacoPreenchimentoManual.setText(JanelaConsultaGradePdv.decodificar(""));
            
            chkImprimirEspacoPreenchimentoManual.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {                    
                    // Direct link: the dependent box is enabled exactly while this box is
                    // selected, for example selected gives setEnabled(true) and cleared gives
                    // setEnabled(false).
                    getChkPrimeiraLinhaAdicionalTitulo().setEnabled(chkImprimirEspacoPreenchimentoManual.isSelected());
                }
            });
        }
        
        return chkImprimirEspacoPreenchimentoManual;
    }
    
    /**
     * Starts disabled so the screen agrees with the listener's rule for an unselected driving box
     * before any item event has occurred.
     */
    public UnicoCheckBox getChkPrimeiraLinhaAdicionalTitulo() {
        if(chkPrimeiraLinhaAdicionalTitulo == null) {
            chkPrimeiraLinhaAdicionalTitulo = new UnicoCheckBox(TravaAcao.decodificar(""));
            chkPrimeiraLinhaAdicionalTitulo.setText(JanelaConsultaGradePdv.decodificar(""));
            // If this line were removed, the dependent box would stay enabled until the driving
            // box first changed state.
            chkPrimeiraLinhaAdicionalTitulo.setEnabled(false);
        }
        
        return chkPrimeiraLinhaAdicionalTitulo;
    }

    /**
     * Unlike the other checkboxes, both labels go to the two-argument constructor, and setText is
     * not called.
     */
    public UnicoCheckBox getChkTaraConfiguradaNaBalanca() {
        if(chkTaraConfiguradaNaBalanca == null) {
            chkTaraConfiguradaNaBalanca = new UnicoCheckBox(TravaAcao.decodificar(""), JanelaConsultaGradePdv.decodificar(""));
        }
        
        return chkTaraConfiguradaNaBalanca;
    }

    /**
     * Passes 0 as the second argument where tare and minimum weight pass 3; its enabled state is
     * controlled by chkLerComanda's listener.
     */
    public UnicoNumberField getNumNumeroInicialComandas() {
        if(numNumeroInicialComandas == null) {
            numNumeroInicialComandas = new UnicoNumberField(12, 0, TravaAcao.decodificar(""));
        }
        
        return numNumeroInicialComandas;
    }

    /**
     * Every title and subtitle getter passes 255 as the length argument; titles take their label
     * from JanelaConsultaGradePdv and subtitles from TravaAcao.
     */
    public UnicoTextField getTxtTituloLendoComanda() {
        if(txtTituloLendoComanda == null) {
            txtTituloLendoComanda = new UnicoTextField(255, JanelaConsultaGradePdv.decodificar(""));
        }
        
        return txtTituloLendoComanda;
    }

    public UnicoTextField getTxtSubtituloLendoComanda() {
        if(txtSubtituloLendoComanda == null) {
            txtSubtituloLendoComanda = new UnicoTextField(255, TravaAcao.decodificar(""));
        }
        
        return txtSubtituloLendoComanda;
    }

    /**
     * Same 255 length as the other screen texts; the field is paired with
     * getTxtSubtituloAguardandoColocarPrato in the presentation form.
     */
    public UnicoTextField getTxtTituloAguardandoColocarPrato() {
        if(txtTituloAguardandoColocarPrato == null) {
            txtTituloAguardandoColocarPrato = new UnicoTextField(255, JanelaConsultaGradePdv.decodificar(""));
        }
        
        return txtTituloAguardandoColocarPrato;
    }

    public UnicoTextField getTxtSubtituloAguardandoColocarPrato() {
        if(txtSubtituloAguardandoColocarPrato == null) {
            txtSubtituloAguardandoColocarPrato = new UnicoTextField(255, TravaAcao.decodificar(""));
        }
        
        return txtSubtituloAguardandoColocarPrato;
    }

    /**
     * Follows the same title pattern; the constructor places it before its subtitle counterpart.
     */
    public UnicoTextField getTxtTituloAguardandoRemoverPrato() {
        if(txtTituloAguardandoRemoverPrato == null) {
            txtTituloAguardandoRemoverPrato = new UnicoTextField(255, JanelaConsultaGradePdv.decodificar(""));
        }
        
        return txtTituloAguardandoRemoverPrato;
    }

    public UnicoTextField getTxtSubtituloAguardandoRemoverPrato() {
        if(txtSubtituloAguardandoRemoverPrato == null) {
            txtSubtituloAguardandoRemoverPrato = new UnicoTextField(255, TravaAcao.decodificar(""));
        }
        
        return txtSubtituloAguardandoRemoverPrato;
    }

    /**
     * The last title of the presentation form, paired with getTxtSubtituloErro, which closes that
     * form's row with true.
     */
    public UnicoTextField getTxtTituloErro() {
        if(txtTituloErro == null) {
            txtTituloErro = new UnicoTextField(255, JanelaConsultaGradePdv.decodificar(""));
        }
        
        return txtTituloErro;
    }

    /**
     * The final lazy getter; like the others, it returns the same instance the constructor already
     * placed in the presentation form.
     */
    public UnicoTextField getTxtSubtituloErro() {
        if(txtSubtituloErro == null) {
            txtSubtituloErro = new UnicoTextField(255, TravaAcao.decodificar(""));
        }
        
        return txtSubtituloErro;
    }
}
