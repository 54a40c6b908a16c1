/*
 * A dialog for choosing a product, comparing its stored gross weight, net weight and conference
 * tolerance percentage with new values, and writing the new values back to the product record.
 * When the context supplies a scale, a listener is registered on it. Choosing a product, or
 * pressing the capture button, asks the scale to send readings, and each positive reading lands in
 * whichever new-weight field last had focus. Fields are built lazily by their getters. The shared
 * state produtoAtual and txtPesoComFoco controls the Ok button, the capture button and where focus
 * is sent, and saving or clearing resets both to null.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.PesoDados;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Caso seja necessário informar o peso do produto, como o caso do produto a granel, essa
 * tela abre para facilitar a informação do peso.
 * Existe um botão, acionado pela tecla 'F12', que executa a captura de peso na balança.
 */
@SuppressWarnings("Duplicates")
public class PesagemRapidaProduto extends UnicoDialog {

    public static final long serialVersionUID = 2585756693568583073L;

    /**
     * Product prompt whose listener is the only place produtoAtual gets a non-null value.
     */
    private UnicoPromptTextFieldProduto editProduto;

    /**
     * The Novo fields are editable and are the ones saved; the Atual fields are disabled copies of
     * the values loaded from the product. txtPesoComFoco points at the new gross or new net field
     * that last gained focus, and scale readings are written into it.
     */
    private UnicoNumberField txtNovoPesoBruto, txtPesoBrutoAtual, txtNovoPesoLiquido, txtPesoLiquidoAtual
            , txtNovoPercTolConf, txtPercTolConfAtual, txtPesoComFoco;

    private UnicoButton btnCapturarPeso;

    private UnicoLabel lblStatusBalanca;

    /**
     * Read once at construction; null means no scale is configured, and every scale call in this
     * class checks for that first.
     */
    private final UnicoBalanca unicoBalanca = Contexto.getInstance().getBalanca();

    /**
     * Null until a product is chosen and again after limpaCampos; while null, the Ok button stays
     * disabled and the editable fields send focus back to the product prompt.
     */
    private Produto produtoAtual;

    protected boolean cancelado;

    private UnicoPanel panelBotoes;

    /**
     * Window whose table is refreshed after a save; may be null, which is checked before use.
     */
    private final JanelaTrabalharCom<?> janela;

    public PesagemRapidaProduto(JanelaTrabalharCom<?> janelaTrabalho) {
        super(XorStringDecoderA.decode(""));
        this.janela = janelaTrabalho;

        // The window's close button does nothing, so leaving goes through Cancel or Escape, which
        // run cancelarOperacao and detach the scale listener.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        getBotaoOk().setIcone(IconesFactory.Botoes.SALVAR);
        getBotaoCancelar().setText(XorStringDecoderA.decode(""));
        // Ok is enabled only when the product prompt reports a non-null product.
        getBotaoOk().setEnabled(false);

        // The capture button is created hidden, so the button and its F12 shortcut exist for the
        // user only when a scale is present.
        if (unicoBalanca != null) {
            unicoBalanca.setListener(getBalancaListener());
            getBtnCapturarPeso().setVisible(true);
            Janela.configuraTeclaAtalho(getPanelGeral(), KeyEvent.VK_F12, 0, getBtnCapturarPeso().getActionPerformed());
        }
    }

    @Override
    protected JPanel criarContentPanel() {
        final UnicoFormPanel<?> panel = new UnicoFormPanel<>();
        final UnicoForm f1 = new UnicoForm("");

        f1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false, false);
        f1.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 65, false, true);
        f1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNovoPesoBruto(), 15, false, false);
        f1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoBrutoAtual(), 15, false, true);
        f1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNovoPesoLiquido(), 15, false, false);
        f1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoLiquidoAtual(), 15, false, true);
        f1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNovoPercTolConf(), 15, false);
        f1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercTolConfAtual(), 15, true);

        // The scale status row is added only when a scale exists, matching the check done in the
        // constructor.
        if (Contexto.getInstance().getBalanca() != null) {
            f1.addFormComponente(XorStringDecoderA.decode(""), null, getPanelStatusBalanca(), 100, false, true);
        }

        panel.add(XorStringDecoderA.decode(""), f1, true);
        return panel;
    }

    private UnicoPanel getPanelStatusBalanca() {
        final UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.add(getLblStatusBalanca(), XorStringDecoderA.decode(""));
        return panel;
    }

    /**
     * Built once and cached. The anonymous panel overrides add so every button placed in it gets
     * the logging action, and it checks first so the same listener is never attached twice.
     */
    @Override
    protected UnicoPanel getPanelBotoes() {
        if (panelBotoes == null) {
            panelBotoes = new UnicoPanel(new BorderLayout());

            final UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT)) {
                @Override
                public Component add(Component componente) {
                    if (componente instanceof UnicoButton) {
                        UnicoButton button = (UnicoButton) componente;
                        if (!button.isActionListenerExists(getActionLogarAcaoBotao())) {
                            button.addActionListener(getActionLogarAcaoBotao());
                        }
                    }
                    return super.add(componente);
                }
            };

            panel.add(getBotaoOk());
            panel.add(getBotaoCancelar());
            panelBotoes.add(panel, XorStringDecoderA.decode(""));

            // The capture button sits on the left, apart from the Ok and Cancel buttons on the
            // right.
            final UnicoPanel panelBalanca = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
            panelBalanca.add(getBtnCapturarPeso());

            panelBotoes.add(panelBalanca, XorStringDecoderA.decode(""));
            // F10 runs the Ok action and Escape runs the Cancel action from anywhere in the
            // dialog's main panel.
            Janela.configuraTeclaAtalho(getPanelGeral(), KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
            Janela.configuraTeclaAtalho(getPanelGeral(), KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
        }
        return panelBotoes;
    }

    /**
     * setPeso expects a non-null reading, since it calls compareTo on it. With no focused weight
     * field, the reading goes to new gross weight. A positive reading such as 1.250 is written
     * into the target field, focused and fully selected so typing replaces it, and the capture
     * button is re-enabled. A zero or negative reading keeps the button disabled and asks the
     * scale to send again, so requests continue until something is placed on the scale.
     */
    private UnicoBalancaListener getBalancaListener() {
        return new UnicoBalancaListener() {

            @Override
            public void setPeso(final BigDecimal peso) {
                if (txtPesoComFoco == null) {
                    txtPesoComFoco = getTxtNovoPesoBruto();
                }

                if (peso.compareTo(BigDecimal.ZERO) > 0) {
                    atualizaStatusBalanca("");
                    txtPesoComFoco.setValor(peso);
                    txtPesoComFoco.requestFocusInWindow();
                    txtPesoComFoco.selectAll();
                    getBtnCapturarPeso().setEnabled(true);
                } else {
                    getBtnCapturarPeso().setEnabled(false);
                    unicoBalanca.setEnvia(true);
                }
            }

            // Each log event disables capture. A warning status is shown only when the last
            // reading exists and is unstable or not positive; otherwise the status is an empty
            // string. The text is always written to the scale log.
            @Override
            public void logar(final String origem, final String texto) {
                getBtnCapturarPeso().setEnabled(false);
                final PesoDados pesoLido = unicoBalanca.getPesoLido();

                String status = "";
                if (pesoLido != null) {
                    if (pesoLido.isInstavel() || pesoLido.getPeso().compareTo(BigDecimal.ZERO) <= 0) {
                        status = XorStringDecoderA.decode("");
                    }
                }

                atualizaStatusBalanca(status);
                LogSistema.escreve(Log.BALANCA, texto);
            }

            // A scale error shows its message in the status label and disables capture.
            @Override
            public void erro(final String mensagem) {
                getBtnCapturarPeso().setEnabled(false);
                atualizaStatusBalanca(mensagem);
            }
        };
    }

    /**
     * A null status clears the label. Any other string, even an empty one, is shown between a
     * fixed prefix and suffix.
     */
    private void atualizaStatusBalanca(final String status) {
        if (status != null) {
            getLblStatusBalanca().setText(XorStringDecoderA.decode("") + status + XorStringDecoderA.decode(""));
        } else {
            getLblStatusBalanca().setText("");
        }
    }

    public UnicoLabel getLblStatusBalanca() {
        if (lblStatusBalanca == null) {
            lblStatusBalanca = new UnicoLabel();
            lblStatusBalanca.setUtilizarSufixoLabel(false);
        }
        return lblStatusBalanca;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            // Choosing a product enables Ok and fills both the new and the current fields with the
            // stored values, so saving without edits writes the same values back. Focus then moves
            // to new gross weight, which makes that field the capture target, and the scale is
            // asked for a reading. A null product clears the whole form.
            editProduto.addPromptListener((final Produto produto) -> {
                if (produto != null) {
                    getBotaoOk().setEnabled(true);
                    produtoAtual = produto;

                    getTxtNovoPesoBruto().setValor(produto.getPeso());
                    getTxtPesoBrutoAtual().setValor(produto.getPeso());
                    getTxtNovoPesoLiquido().setValor(produto.getPesoLiquido());
                    getTxtPesoLiquidoAtual().setValor(produto.getPesoLiquido());
                    getTxtNovoPercTolConf().setValor(produto.getPercToleranciaConferencia());
                    getTxtPercTolConfAtual().setValor(produto.getPercToleranciaConferencia());

                    getTxtNovoPesoBruto().requestFocusInWindow();

                    capturaPeso();
                } else {
                    limpaCampos();
                }
            });
        }
        return editProduto;
    }

    public UnicoNumberField getTxtNovoPercTolConf() {
        if (txtNovoPercTolConf == null) {
            txtNovoPercTolConf = new UnicoNumberField(7, 4, XorStringDecoderA.decode(""));
            // The tolerance is a percentage, so values above 100 are not accepted.
            txtNovoPercTolConf.setValorMaximoPermitido(new BigDecimal(100));
            txtNovoPercTolConf.setComportamentoAtual(2);
            // The tolerance field is never a capture target; it only sends focus back to the
            // product prompt while no product is chosen.
            txtNovoPercTolConf.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(final FocusEvent evento) {
                    if (produtoAtual == null) {
                        getEditProduto().requestFocusInWindow();
                    }
                }

                @Override
                public void focusLost(final FocusEvent evento) {
                }
            });
        }
        return txtNovoPercTolConf;
    }

    public UnicoNumberField getTxtPercTolConfAtual() {
        if (txtPercTolConfAtual == null) {
            txtPercTolConfAtual = new UnicoNumberField(7, 4, XorStringDecoderA.decode(""));
            txtPercTolConfAtual.setValorMaximoPermitido(new BigDecimal(100));
            txtPercTolConfAtual.setComportamentoAtual(2);
            txtPercTolConfAtual.setEnabled(false);
        }
        return txtPercTolConfAtual;
    }

    public UnicoNumberField getTxtNovoPesoBruto() {
        if (txtNovoPesoBruto == null) {
            txtNovoPesoBruto = new UnicoNumberField(12, 3, XorStringDecoderA.decode(""));
            txtNovoPesoBruto.setComportamentoAtual(2);
            // With a product chosen, gaining focus makes this field the capture target and enables
            // capture; without one, focus goes back to the product prompt. Losing focus disables
            // capture again.
            txtNovoPesoBruto.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent evento) {
                    if (produtoAtual != null) {
                        getBtnCapturarPeso().setEnabled(true);
                        txtPesoComFoco = txtNovoPesoBruto;
                    } else {
                        getEditProduto().requestFocusInWindow();
                    }
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    getBtnCapturarPeso().setEnabled(false);
                }
            });
        }
        return txtNovoPesoBruto;
    }

    public UnicoNumberField getTxtPesoBrutoAtual() {
        if (txtPesoBrutoAtual == null) {
            txtPesoBrutoAtual = new UnicoNumberField(12, 3, XorStringDecoderA.decode(""));
            txtPesoBrutoAtual.setComportamentoAtual(2);
            txtPesoBrutoAtual.setEnabled(false);
        }
        return txtPesoBrutoAtual;
    }

    public UnicoNumberField getTxtNovoPesoLiquido() {
        if (txtNovoPesoLiquido == null) {
            txtNovoPesoLiquido = new UnicoNumberField(12, 3, XorStringDecoderA.decode(""));
            txtNovoPesoLiquido.setComportamentoAtual(2);
            // Same focus rules as the new gross weight field, but this field becomes the capture
            // target instead.
            txtNovoPesoLiquido.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent evento) {
                    if (produtoAtual != null) {
                        getBtnCapturarPeso().setEnabled(true);
                        txtPesoComFoco = txtNovoPesoLiquido;
                    } else {
                        getEditProduto().requestFocusInWindow();
                    }
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    getBtnCapturarPeso().setEnabled(false);
                }
            });
        }
        return txtNovoPesoLiquido;
    }

    public UnicoNumberField getTxtPesoLiquidoAtual() {
        if (txtPesoLiquidoAtual == null) {
            txtPesoLiquidoAtual = new UnicoNumberField(12, 3, XorStringDecoderA.decode(""));
            txtPesoLiquidoAtual.setComportamentoAtual(2);
            txtPesoLiquidoAtual.setEnabled(false);
        }
        return txtPesoLiquidoAtual;
    }

    private UnicoButton getBtnCapturarPeso() {
        if (btnCapturarPeso == null) {
            btnCapturarPeso = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.CAPTURA_PESO);
            btnCapturarPeso.setText(XorStringDecoderA.decode(""));
            // Does nothing until a weight field has gained focus with a product chosen, or a
            // product selection has run, since only then can txtPesoComFoco be set.
            btnCapturarPeso.addActionListener(evento -> {
                if (txtPesoComFoco != null) {
                    capturaPeso();
                }
            });
            btnCapturarPeso.setEnabled(false);
            btnCapturarPeso.setVisible(false);
        }
        return btnCapturarPeso;
    }

    /**
     * Stops the scale sending and clears its status before saving, so no reading arrives while the
     * record is written.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        if (unicoBalanca != null) {
            atualizaStatusBalanca("");
            unicoBalanca.setEnvia(false);
        }

        setOk(false);
        if (produtoAtual != null) {
            try {
                // One update column per editable field, always taken from the new-value fields and
                // applied to the chosen product's id.
                final List<ColunaUPD> list = new ArrayList<>();
                list.add(new ColunaUPD(XorStringDecoderA.decode(""), getTxtNovoPesoBruto().getValor()));
                list.add(new ColunaUPD(XorStringDecoderA.decode(""), getTxtNovoPesoLiquido().getValor()));
                list.add(new ColunaUPD(XorStringDecoderA.decode(""), getTxtNovoPercTolConf().getValor()));

                final UUpdate uUpdate = new UUpdate(XorStringDecoderA.decode(""), Produto.class, produtoAtual.getId(), list.toArray(new ColunaUPD[0]));

                final Sql sql = new Sql(uUpdate);

                sql.executaUpdate();
                sql.close();
            } finally {
                if (janela != null) {
                    janela.atualizaTabela();
                }
                limpaCampos();
            }
        }
    }

    /**
     * Stops sending and detaches the listener, so readings no longer reach this dialog, before the
     * parent's cancel handling runs.
     */
    @Override
    public void cancelarOperacao() throws UnicoMensagemUsuarioException {
        if (unicoBalanca != null) {
            unicoBalanca.setEnvia(false);
            unicoBalanca.setListener(null);
        }
        super.cancelarOperacao();
    }

    /**
     * Capture stays disabled until setPeso receives a positive reading and re-enables it. Without
     * a scale, only the disabling happens.
     */
    private void capturaPeso() {
        getBtnCapturarPeso().setEnabled(false);
        if (unicoBalanca != null) {
            unicoBalanca.setEnvia(true);
        }
    }

    /**
     * Resets both pieces of shared state, zeroes all six weight fields and empties the product
     * prompt. The cast selects the Produto overload of setValor for the null argument. Focus
     * returns to the prompt, with its text selected, ready for the next product.
     */
    private void limpaCampos() {
        txtPesoComFoco = null;
        produtoAtual = null;
        getTxtNovoPesoBruto().setValor(BigDecimal.ZERO);
        getTxtPesoBrutoAtual().setValor(BigDecimal.ZERO);
        getTxtNovoPesoLiquido().setValor(BigDecimal.ZERO);
        getTxtPesoLiquidoAtual().setValor(BigDecimal.ZERO);
        getTxtNovoPercTolConf().setValor(BigDecimal.ZERO);
        getTxtPercTolConfAtual().setValor(BigDecimal.ZERO);

        getEditProduto().setValor((Produto) null);
        getEditProduto().selectAll();
        getEditProduto().requestFocusInWindow();
        getBotaoOk().setEnabled(false);
        getBtnCapturarPeso().setEnabled(false);
    }
}
