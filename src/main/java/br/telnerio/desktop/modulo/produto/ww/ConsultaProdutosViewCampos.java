/*
 * Builds a product lookup panel in which a product is loaded either by pressing Enter in the
 * product prompt field or by picking it through the prompt, and its name, unit, price, stock
 * balance and image are then shown in read-only fields. Two clickable labels, and the F5 and F4
 * keys, print labels for the loaded product. The quick path reuses the last chosen label model,
 * and the other path always asks for a model and quantity in a dialog. The last model id and
 * quantity are kept in fields between prints, and the model id is first taken from the user's
 * preferences. After a successful print, the preference and the product's label emission date are
 * saved in one transaction. Swing parts are built lazily by their getters, so each getter returns
 * the same instance on every call.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.SpringUtilities;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaCampoRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaDriverNativoRelatorio;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoConsultaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.ImagePanel;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptListener;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

public class ConsultaProdutosViewCampos extends JPanel {

    private UnicoTextField editDescricao;
    private UnicoNumberField editPrecoUnitario;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoNumberField editSaldo;
    private UnicoTextField editUnidadeMedida;
    private UnicoNumberField editQtdEtiquetas;
    private UnicoCheckBox checkImprimirSaldoEstoque;
    private UnicoAutoCompletionComboBox comboModeloEtiqueta;
    private UnicoLabel labelDescricao;
    private UnicoLabel labelPrecoUnitario;
    private UnicoLabel labelProduto;
    private UnicoLabel labelSaldo;
    private UnicoLabel labelUnidadeMedida;
    private UnicoLabel btnEtiqueta;
    private UnicoLabel btnModeloEtiqueta;
    /**
     * Label model used by the next quick print. It is seeded from the user preferences in the
     * constructor and replaced when the dialog is confirmed. It is set back to null after any
     * attempt that does not print, which makes the next quick print open the dialog.
     */
    private Long idUltimoModeloEtiqueta;
    /**
     * Label quantity from the last confirmed dialog. It stays null until the dialog has been
     * confirmed once in this panel, even when the model id came from the preferences.
     */
    private BigDecimal qtdUltimaEtiqueta;
    private ImagePanel imagePanel;
    /**
     * Default label quantity. It becomes the selected model's stored column count, or 1 when no
     * model or value is found, and it is written back into the quantity field when the stock
     * checkbox changes.
     */
    private int nrColunas = 0;
    /**
     * Fixed at construction. It decides whether the stock balance label and field are visible, but
     * the balance is queried on every load either way.
     */
    private boolean mostraSaldoEstoque;
    /**
     * Branch id passed to the stock balance query in carregarProduto.
     */
    private Long idFilial;

    public ConsultaProdutosViewCampos(Long filial, boolean mostraSaldo, Image imagemFundo) {
        super(new BorderLayout());
        this.idFilial = filial;
        this.mostraSaldoEstoque = mostraSaldo;

        // Lets F5 print straight away when the user already saved a label model in an earlier
        // session.
        idUltimoModeloEtiqueta = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdUltimoModeloEtiquetaProduto();

        // The background image is drawn at the top-left corner after the panel's own background
        // has been painted and before its child fields are painted, so the fields appear over it.
        UnicoPanel painelCampos = new UnicoPanel(new SpringLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(imagemFundo, 0, 0, this);
            }
        };
        painelCampos.add(getLabelProduto());

        // Places the product prompt and its cadastro button side by side, in one row of two cells,
        // so together they take a single row of the outer grid.
        UnicoPanel painelProduto = new UnicoPanel(new SpringLayout());
        painelProduto.add(getEditProduto());
        painelProduto.add(getEditProduto().getBtnCadastro());
        SpringUtilities.makeCompactGrid(painelProduto, 1, 2, 1, 1, 1, 1);
        
        painelCampos.add(painelProduto);
        painelCampos.add(getLabelDescricao());
        painelCampos.add(getEditDescricao());
        painelCampos.add(getLabelUnidadeMedida());
        painelCampos.add(getEditUnidadeMedida());
        painelCampos.add(getLabelPrecoUnitario());
        painelCampos.add(getEditPrecoUnitario());
        painelCampos.add(getLabelSaldo());
        painelCampos.add(getEditSaldo());
        // The rows times columns passed here must equal the child count: the product label, the
        // product row and four label/field pairs make 10 components in one column. The hidden
        // balance label and field still count as children.
        SpringUtilities.makeCompactGrid(painelCampos, 10, 1, 3, 3, 3, 3);

        add(painelCampos, XorStringDecoderA.decryptWithFixedKey(""));

        UnicoPanel painelImagem = new UnicoPanel(new BorderLayout());
        painelImagem.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        painelImagem.add(getImagePanel(), XorStringDecoderA.decryptWithFixedKey(""));
        add(painelImagem, XorStringDecoderA.decryptWithFixedKey(""));

        
        JPanel painelEtiqueta = new JPanel(new BorderLayout());
        painelEtiqueta.setBorder(new TitledBorder(""));
        JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Both buttons are inserted at index 0, so the model button, which is added second, ends
        // up to the left of the print button.
        painelBotoes.add(getBtnEtiqueta(), 0);
        painelBotoes.add(getBtnModeloEtiqueta(), 0);
        painelEtiqueta.add(painelBotoes);
        add(painelEtiqueta, XorStringDecoderA.decryptWithFixedKey(""));

        // WHEN_IN_FOCUSED_WINDOW makes F5 (quick print) and F4 (choose a model, then print) work
        // from any component in the window, not only when this panel has focus.
        registerKeyboardAction(evt -> emitirEtiqueta(false), KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(evt -> emitirEtiqueta(true), KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
                
    }

    /**
     * This method initializes editDescricao
     *
     * @return UnicoTextField
     */
    public UnicoTextField getEditDescricao() {
        // Read-only and not focusable, so keyboard focus stays on the product field. Its text is
        // set only by carregarProduto.
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(120, "");
            editDescricao.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 26));
            editDescricao.setText("");
            editDescricao.setEditable(false);
            editDescricao.setFocusable(false);
            editDescricao.setMaximumSize(new Dimension(1920, 35));
        }
        return editDescricao;
    }

    /**
     * This method initializes editPrecoUnitario
     *
     * @return UnicoNumberField
     */
    public UnicoNumberField getEditPrecoUnitario() {
        // Display-only price field, filled with the product price through setValor when a product
        // is loaded.
        if (editPrecoUnitario == null) {
            editPrecoUnitario = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""), "");
            editPrecoUnitario.setEditable(false);
            editPrecoUnitario.setFocusable(false);
            editPrecoUnitario.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 32));
            editPrecoUnitario.setText("");
            editPrecoUnitario.setMaximumSize(new Dimension(1920, 35));
        }
        return editPrecoUnitario;
    }

    /**
     * This method initializes editProduto
     *
     * @return UnicoPromptTextFieldProduto
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        // Built once with the PRODUTO record type. Both of its load paths below end in
        // carregarProduto.
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProduto.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 32));
            editProduto.setAdicionarBotaoCadastro(false);
            editProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
            editProduto.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evento) {
                    // Enter resolves the typed text in two ways: as a product through ProdutoRN
                    // and as a COMPRAVENDA packaging barcode. When a packaging matches, it is
                    // attached to the product before the product becomes the field value and is
                    // loaded.
                    if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
                        try {
                            logar(XorStringDecoderA.decryptWithFixedKey("") + editProduto.getText());
                            Produto produto = ProdutoRN.getInstance().buscarProduto(editProduto.getText(), Contexto.getInstance().getSessao());
                            Embalagem embalagem = EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(editProduto.getText(), TipoEmbalagem.COMPRAVENDA);
                            if (embalagem != null) {
                                produto.setEmbalagem(embalagem);
                            }
                            editProduto.setValor(produto);
                            carregarProduto(produto);
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }

                }
            });
            // A product chosen through the prompt goes through the same carregarProduto, but
            // without the packaging barcode lookup done on Enter.
            editProduto.addPromptListener(new UnicoPromptListener<Produto>() {
                @Override
                public void carregarDados(Produto produto) throws UnicoMensagemUsuarioException {
                    carregarProduto(produto);
                }
            });

            editProduto.setAlignmentX(LEFT_ALIGNMENT);
            editProduto.setMaximumSize(new Dimension(1920, 35));
        }
        return editProduto;
    }

    /**
     * Fills the display fields and fetches the stock balance for idFilial and the product id, then
     * chooses the image source and records the lookup. A null product only shows a warning, and
     * the values of the previous product stay on screen.
     */
    public void carregarProduto(Produto produto) throws UnicoMensagemUsuarioException {
        if (produto != null) {
            getEditDescricao().setText(produto.getNome());
            // Puts the caret at 0 so the start of a long name stays visible in the fixed-width
            // field.
            getEditDescricao().setCaretPosition(0);
            getEditUnidadeMedida().setText(produto.getUnidadeMedida());
            getEditPrecoUnitario().setValor(produto.getPreco());
            // The balance is read from the stock for this branch, not from the product object. The
            // field stays hidden when mostraSaldoEstoque is false.
            getEditSaldo().setValor(ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), idFilial, produto.getId()));

            // Selecting the whole text lets the next typed or scanned code replace the current
            // one.
            editProduto.selectAll();

            // Stored image bytes take priority over a file path. When there is neither, the panel
            // is cleared and hidden, so no image from the previous product remains.
            if (produto.getImagem() != null) {
                ImageIcon ii = new ImageIcon(produto.getImagem());
                Image image = ii.getImage();
                getImagePanel().setImage(image);
                getImagePanel().setVisible(true);
            } else if (!Util.stringNullOrEmpty(produto.getCaminhoImagem())) {
                getImagePanel().setImage(produto.getCaminhoImagem());
                getImagePanel().setVisible(true);
            } else {
                getImagePanel().setImage((Image) null);
                getImagePanel().setVisible(false);
            }
            // Records the lookup of this product for the session. This runs only after a product
            // has been shown.
            ProdutoConsultaRN.getInstance().incluirConsulta(Contexto.getInstance().getSessao(), produto.getId());
        } else {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * A label used as a button. Clicking it does the same quick print as F5.
     */
    private UnicoLabel getBtnEtiqueta() {
        if (btnEtiqueta == null) {
            btnEtiqueta = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
            btnEtiqueta.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 14));
            btnEtiqueta.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    emitirEtiqueta(false);
                }
            });
        }
        return btnEtiqueta;
    }

    /**
     * Clicking it does the same as F4: the model dialog always opens before printing.
     */
    private UnicoLabel getBtnModeloEtiqueta() {
        if (btnModeloEtiqueta == null) {
            btnModeloEtiqueta = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
            btnModeloEtiqueta.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 14));
            btnModeloEtiqueta.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    emitirEtiqueta(true);
                }
            });
        }
        return btnModeloEtiqueta;
    }

    /**
     * This method initializes editSaldo
     *
     * @return UnicoNumberField
     */
    public UnicoNumberField getEditSaldo() {
        // Created as a quantity field but returned as a number field. Its visibility follows
        // mostraSaldoEstoque, and the stock checkbox reads its value when deciding the label
        // quantity.
        if (editSaldo == null) {
            editSaldo = new UnicoQuantidadeField(XorStringDecoderA.decryptWithFixedKey(""), "");
            editSaldo.setEditable(false);
            editSaldo.setFocusable(false);
            editSaldo.setVisible(mostraSaldoEstoque);
            editSaldo.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 32));
            editSaldo.setText("");
            editSaldo.setMaximumSize(new Dimension(1920, 35));
        }
        return editSaldo;
    }

    /**
     * This method initializes editUnidadeMedida
     *
     * @return UnicoTextField
     */
    public UnicoTextField getEditUnidadeMedida() {
        if (editUnidadeMedida == null) {
            editUnidadeMedida = new UnicoTextField(10, "");
            editUnidadeMedida.setEditable(false);
            editUnidadeMedida.setFocusable(false);
            editUnidadeMedida.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 32));
            editUnidadeMedida.setText("");
            editUnidadeMedida.setMaximumSize(new Dimension(1920, 35));
        }
        return editUnidadeMedida;
    }

    /**
     * This method initializes labelDescricao
     *
     * @return UnicoLabel
     */
    public UnicoLabel getLabelDescricao() {
        if (labelDescricao == null) {
            labelDescricao = criarLabel(XorStringDecoderA.decryptWithFixedKey(""), true);
        }
        return labelDescricao;
    }

    /**
     * This method initializes labelPrecoUnitario
     *
     * @return UnicoLabel
     */
    public UnicoLabel getLabelPrecoUnitario() {
        if (labelPrecoUnitario == null) {
            labelPrecoUnitario = criarLabel(XorStringDecoderA.decryptWithFixedKey(""), true);
        }
        return labelPrecoUnitario;
    }

    /**
     * This method initializes labelProduto
     *
     * @return UnicoLabel
     */
    public UnicoLabel getLabelProduto() {
        if (labelProduto == null) {
            labelProduto = criarLabel(XorStringDecoderA.decryptWithFixedKey(""), true);
        }
        return labelProduto;
    }

    /**
     * This method initializes labelSaldo
     *
     * @return UnicoLabel
     */
    public UnicoLabel getLabelSaldo() {
        if (labelSaldo == null) {
            // Uses the same visibility flag as the balance field, so the label and the value hide
            // together.
            labelSaldo = criarLabel(XorStringDecoderA.decryptWithFixedKey(""), mostraSaldoEstoque);
        }
        return labelSaldo;
    }

    /**
     * This method initializes labelUnidadeMedida
     *
     * @return UnicoLabel
     */
    public UnicoLabel getLabelUnidadeMedida() {
        if (labelUnidadeMedida == null) {
            labelUnidadeMedida = criarLabel(XorStringDecoderA.decryptWithFixedKey(""), true);
        }
        return labelUnidadeMedida;
    }
    
    /**
     * Shared style for the large centred header labels. The visible flag is applied here, before
     * the label is added to the grid.
     */
    private UnicoLabel criarLabel(String texto, boolean visible) {
        UnicoLabel label = new UnicoLabel();
        label.setUtilizarSufixoLabel(false);
        label.setVisible(visible);
        label.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 32));
        label.setText(texto);
        label.setHorizontalAlignment(UnicoLabel.CENTER);
        return label;
    }
    
    /**
     * Starts hidden. carregarProduto makes it visible only when the product has image bytes or an
     * image path.
     */
    public ImagePanel getImagePanel() {
        if (imagePanel == null) {
            imagePanel = new ImagePanel();
            imagePanel.setBorder(BorderFactory.createTitledBorder(""));
            imagePanel.setPreferredSize(new Dimension(500, 300));
            imagePanel.setVisible(false);
        }
        return imagePanel;
    }

    /**
     * Prints labels for the product held by the prompt field. With selecionaModelo false (F5 or
     * the print label), the dialog opens only when no model id is known. With true (F4 or the
     * model label), the dialog always opens, and cancelling it ends the method with no other
     * effect. If the quick-print dialog is cancelled while no model is known, nothing is printed
     * and the id stays null.
     */
    private void emitirEtiqueta(boolean selecionaModelo) {
        boolean imprimiu = false;
        // Created before any branch because the success step reads its label list after printing.
        ModeloEtiquetaProduto modelo = new ModeloEtiquetaProduto();
        PreferenciaUsuario pref = Contexto.getInstance().getUsuario().getPreferenciaUsuario();

        // Checked before any dialog, so no model is asked for while no product is loaded.
        if (getEditProduto().getValor() == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        if (idUltimoModeloEtiqueta == null || selecionaModelo) {
            // The content is rebuilt each time the dialog opens. It first calls
            // limpaModeloImpressao, so the shared combo, quantity field and checkbox always start
            // blank, unchecked and at quantity 1.
            UnicoDialog dialog = new UnicoDialog(XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                protected JPanel criarContentPanel() {
                    limpaModeloImpressao();
                    UnicoFormPanel painel = new UnicoFormPanel();
                    UnicoForm painelCampos = new UnicoForm();
                    painelCampos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModeloEtiqueta(), 70, false, true);
                    painelCampos.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditQtdEtiquetas(), 35, false, false);
                    painelCampos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckImprimirSaldoEstoque(), 15, false, false);
                    painel.add(XorStringDecoderA.decryptWithFixedKey(""), painelCampos, true);
                    return painel;
                }
            };
            dialog.setVisible(true);
            // On OK, the chosen model and quantity become the values that later quick prints
            // reuse.
            if (dialog.isOk()) {
                idUltimoModeloEtiqueta = getComboModeloEtiqueta().getValorLong();
                qtdUltimaEtiqueta = getEditQtdEtiquetas().getValor();

            } else if (!dialog.isOk() && selecionaModelo) {
                return;
            }
        }

        if (idUltimoModeloEtiqueta != null) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Produto produto = getEditProduto().getValor();
            // The printer port comes from the user preferences, with a fixed default when it is
            // empty. Only the native driver path uses it.
            String portaEtiqueta = pref.getPortaImpressoraEtiqueta();
            if (Util.stringNullOrEmpty(portaEtiqueta)) {
                portaEtiqueta = XorStringDecoderA.decryptWithFixedKey("");
            }

            // Loads the model, finds which configured field supplies the price, then wraps the
            // product and the quantity in one EtiquetaProduto and prices it. The list handed to
            // the report therefore holds exactly one entry.
            ModeloEtiqueta etiqueta = ModeloEtiquetaRN.getInstance().buscarPorId(idUltimoModeloEtiqueta, true);
            String campoPreco = modelo.getCampoPreco(ModeloEtiquetaCampoRN.getInstance().buscaCampos(idUltimoModeloEtiqueta, modelo.getCamposConfigPreco()));
            modelo.setModeloEtiqueta(etiqueta);
            EtiquetaProduto etiquetaProduto = new EtiquetaProduto(produto, qtdUltimaEtiqueta);
            modelo.carregaPrecoProduto(produto, etiquetaProduto, campoPreco, null, 0L);
            modelo.setEtiquetas(Collections.singletonList(etiquetaProduto));

            Map<String, Object> parametros = new HashMap<>();
            // The single report parameter is set to 0L.
            parametros.put(XorStringDecoderA.decryptWithFixedKey(""), 0L);

            try {
                // A model with a non-empty script is printed through the native driver on the
                // chosen port; any other model goes through the Jasper report.
                if (!Util.stringNullOrEmpty(etiqueta.getScriptEtiqueta())) {
                    imprimeEtiquetaDriverNativo(parametros, modelo, portaEtiqueta);
                } else {
                    imprimeEtiquetaJasper(parametros, modelo);
                }
                // Reached only when the chosen print path returns without throwing; this flag
                // decides whether anything is saved afterwards.
                imprimiu = true;
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            } catch (Throwable e) {
                setCursor(Cursor.getDefaultCursor());
                if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                    UnicoMensagemUsuarioException me = (UnicoMensagemUsuarioException) e.getCause();
                    UnicoTratamentoExcecao.tratarErro(me);
                } else {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }

            setCursor(Cursor.getDefaultCursor());
        }
        // After a successful print, the last model preference and the label emission date are
        // written between inicioTransacao and commit. The value stored is the combo's current
        // model id, and the preference is inserted when its id is null or zero and updated
        // otherwise.
        if (imprimiu) {
            try {
                Sessao sessao = Contexto.getInstance().getSessao();
                ConnectionSql.inicioTransacao();
                pref.setIdUltimoModeloEtiquetaProduto(getComboModeloEtiqueta().getValorLong());
                if (!Util.longNullOuZero(pref.getId())) {
                    PreferenciaUsuarioRN.getInstance().alterar(pref, Contexto.getInstance().getSessao());
                } else {
                    PreferenciaUsuarioRN.getInstance().incluir(pref, Contexto.getInstance().getSessao());
                }
                // Updates the emission date of the products in the one-entry label list built
                // above.
                ProdutoRN.getInstance().atualizaDataEmissaoEtiqueta(sessao, null, modelo.getEtiquetas());
                ConnectionSql.commit();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        } else {
            // Any attempt that did not print clears the remembered model, so the next F5 opens the
            // dialog.
            idUltimoModeloEtiqueta = null;
        }
    }

    /**
     * Builds the Jasper report for the model and parameters and hands it to JanelaRelatorio with
     * no printer port.
     */
    private void imprimeEtiquetaJasper(Map<String, Object> parametros, ModeloEtiquetaProduto modelo) throws UnicoMensagemUsuarioException {
        JanelaRelatorio.visualizar(true, new EtiquetaJasperRelatorio().getRelatorio(Contexto.getInstance().getSessao(), modelo, parametros, 1, 1), null);
    }

    /**
     * Builds the native driver report and hands it to JanelaRelatorio together with the printer
     * port.
     */
    private void imprimeEtiquetaDriverNativo(Map<String, Object> parametros, ModeloEtiquetaProduto modelo, String portaImpressora) throws UnicoMensagemUsuarioException {
        JanelaRelatorio.visualizar(true, EtiquetaDriverNativoRelatorio.getInstance().getRelatorio(Contexto.getInstance().getSessao(), modelo, parametros), portaImpressora);
    }

    /**
     * A required combo whose options are loaded through the listener from the models with the
     * PRODUTO layout. Its initial value comes from the preferences, but limpaModeloImpressao
     * clears it every time the dialog opens.
     */
    public UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
        if (comboModeloEtiqueta == null) {
            comboModeloEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 26);
            comboModeloEtiqueta.setCarregarComboboxListener(() -> ModeloEtiquetaRN.getInstance().getCombo(LayoutEtiqueta.PRODUTO));
            comboModeloEtiqueta.setObrigatorio(true);
            comboModeloEtiqueta.setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdUltimoModeloEtiquetaProduto());
            comboModeloEtiqueta.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    // On each selection, the quantity becomes the model's stored column count. It
                    // falls back to 1 when no model is selected or no values are stored. For
                    // example, a model that stores 3 columns sets the quantity to 3, and clearing
                    // the combo sets it to 1.
                    nrColunas = 1;
                    Map<String, Object> mapaParametros;
                    if ((!Util.longNullOuZero(comboModeloEtiqueta.getValorLong()))
                            && (!Util.mapNullOrEmpty(mapaParametros
                            = ModeloEtiquetaRN.getInstance().buscarValoresPorID(comboModeloEtiqueta.getValorLong(),
                            XorStringDecoderA.decryptWithFixedKey(""))))) {
                        // The stored value is cast to Integer and then becomes the default for the
                        // checkbox listener as well.
                        nrColunas = (Integer) mapaParametros.get(XorStringDecoderA.decryptWithFixedKey(""));
                    }
                    getEditQtdEtiquetas().setValor(nrColunas);
                }

            });

        }
        return comboModeloEtiqueta;
    }

    /**
     * This method initializes editQtdEtiquetas
     *
     * @return UnicoNumberField
     */
    public UnicoNumberField getEditQtdEtiquetas() {
        // Editable by default. Its value is set from nrColunas, or from the stock balance when the
        // checkbox is ticked, and read when the dialog is confirmed.
        if (editQtdEtiquetas == null) {
            editQtdEtiquetas = new UnicoNumberField("", "");
            editQtdEtiquetas.setEditable(true);
            editQtdEtiquetas.setFocusable(true);
            editQtdEtiquetas.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 32));
            editQtdEtiquetas.setText("");
            editQtdEtiquetas.setMaximumSize(new Dimension(1920, 35));
        }
        return editQtdEtiquetas;
    }

    /**
     * This method initializes checkImprimirSaldoEstoque
     *
     * @return UnicoCheckBox
     */
    private UnicoCheckBox getCheckImprimirSaldoEstoque() {
        // When ticked, the quantity is locked and set to the displayed balance if it is above
        // zero. For example, a balance of 12 gives 12 labels, while a balance of 0 or less falls
        // back to nrColunas. Unticking restores nrColunas and makes the field editable again.
        if (checkImprimirSaldoEstoque == null) {
            checkImprimirSaldoEstoque = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
            checkImprimirSaldoEstoque.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
            checkImprimirSaldoEstoque.setSelected(false);
            checkImprimirSaldoEstoque.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent evento) {
                    if (checkImprimirSaldoEstoque.isSelected()) {
                        editQtdEtiquetas.setEditable(false);
                        editQtdEtiquetas.setFocusable(false);
                        // compareTo returning 1 means the balance is greater than zero.
                        if (editSaldo.getValor().compareTo(BigDecimal.ZERO) == 1) {
                            editQtdEtiquetas.setValor(editSaldo.getValor());
                        } else {
                            getEditQtdEtiquetas().setValor(nrColunas);
                        }
                    } else {
                        getEditQtdEtiquetas().setValor(nrColunas);
                        editQtdEtiquetas.setEditable(true);
                        editQtdEtiquetas.setFocusable(true);
                    }
                }
            });
        }
        return checkImprimirSaldoEstoque;
    }

    /**
     * nrColunas is reset first, so any listener fired by clearing the combo or the checkbox also
     * writes 1. The last call sets the quantity to 1 in any case.
     */
    public void limpaModeloImpressao() {
        nrColunas = 1;
        getComboModeloEtiqueta().setSelectedItem(null);
        getCheckImprimirSaldoEstoque().setSelected(false);
        getEditQtdEtiquetas().setValor(nrColunas);
    }

    /**
     * Writes the text as an INFO entry through LogSistema. The Enter handler uses it to log each
     * typed code.
     */
    private static void logar(String texto) {
        LogSistema.escreve(Log.INFO, texto, false);
    }

}
