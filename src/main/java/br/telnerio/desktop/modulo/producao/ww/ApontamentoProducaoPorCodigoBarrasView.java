package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoCodigoBarrasOP;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMotivoParadaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ApontamentoProducaoPorCodigoBarrasView extends UnicoFormPanel {

    /**
     * Loaded in atualizaCampos before the status checks, so it keeps the looked-up order even when
     * a check then throws; exibeMensagem reads its code and status.
     */
    private ProducaoOrdem ordem;
    /**
     * Set from the first barcode part before the order lookup, so it is null after an unknown type
     * id and is not reset when the order code is not found.
     */
    private TipoCodigoBarrasOP tipoCodigoBarrasOP;

    private UnicoTextField editCodigoBarras;
    private UnicoEnumComboBox comboTipoCodigoBarras;

    private UnicoTextField editCodigoOP;
    private UnicoPromptTextFieldProduto editProdutoOP;
    private UnicoTextField editUnidadeMedidaOP;
    private UnicoNumberField editQuantidadeOP;
    private UnicoForm formDadosEvento;
    private ProducaoApontamentoView panelDadosApontamento;

    private UnicoAutoCompletionComboBox comboMotivoParada;
    private UnicoTextArea txtObservacao;

    /**
     * Captured once when the panel is built, so Contexto must already hold a session with a user
     * at that point; every pode* check asks about this same user.
     */
    private final Usuario usuarioSessao = Contexto.getInstance().getSessao().getUsuario();

    public ApontamentoProducaoPorCodigoBarrasView() {
        super();
        this.setLayout(new BorderLayout());
        // Components are created through the lazy getters, so the focus call below reaches the
        // same barcode field instance that was placed in the form.
        initComponents();
        UtilDesktop.setFocoNoComponente(getEditCodigoBarras());
        this.packAllForms();
    }

    private void initComponents() {
        UnicoForm formCodigoBarras = new UnicoForm("");
        formCodigoBarras.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigoBarras(), 30, false, false);

        UnicoForm formOP = new UnicoForm(XorStringDecoderA.decode(""));
        formOP.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigoOP(), 20, false, true);
        formOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProdutoOP(), 20, false, false);
        // The product prompt's display text is added as a separate component next to the product
        // field, so both the id and its description appear.
        formOP.addFormComponente(XorStringDecoderA.decode(""), null, getEditProdutoOP().getTextDisplay(), 55, false, false);
        formOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUnidadeMedidaOP(), 15, false, false);
        formOP.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidadeOP(), 20, false, true);

        UnicoPanel panelCabecalho = new UnicoPanel(new BorderLayout());
        panelCabecalho.add(formCodigoBarras, XorStringDecoderA.decode(""));
        panelCabecalho.add(formOP, XorStringDecoderA.decode(""));

        UnicoPanel pnlCorpo = new UnicoPanel(new BorderLayout());
        pnlCorpo.add(getFormDadosEvento(), XorStringDecoderA.decode(""));
        pnlCorpo.add(getPanelDadosApontamento(), XorStringDecoderA.decode(""));

        this.add(panelCabecalho, XorStringDecoderA.decode(""));
        this.add(pnlCorpo, XorStringDecoderA.decode(""));

    }

    /**
     * Created lazily with null arguments and kept hidden; atualizaCampos shows it only for APONTAR
     * scans and then hands it the order.
     */
    public ProducaoApontamentoView getPanelDadosApontamento() {
        if (this.panelDadosApontamento == null) {
            this.panelDadosApontamento = new ProducaoApontamentoView(null, null);
            this.panelDadosApontamento.setTitulo(XorStringDecoderA.decode(""));
            this.panelDadosApontamento.setVisible(false);
        }
        return this.panelDadosApontamento;
    }

    /**
     * Holds type, stop reason and observation, hidden until a scan of a type other than APONTAR is
     * processed; because each getter caches its component, repeated calls return the same form.
     */
    public UnicoForm getFormDadosEvento() {
        if (this.formDadosEvento == null) {
            this.formDadosEvento = new UnicoForm(XorStringDecoderA.decode(""));
            this.formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCodigoBarras(), 25, false, true);
            this.formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoParada(), 50, false, true);
            this.formDadosEvento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacao(), 50, 5, false, true);
            this.formDadosEvento.setVisible(false);
        }
        return formDadosEvento;
    }

    public UnicoTextField getEditCodigoBarras() {
        if (editCodigoBarras == null) {
            editCodigoBarras = new UnicoTextField(30, XorStringDecoderA.decode(""));
            // Comparing against the value seen on focus gain means leaving the field again without
            // editing does not reload the order; a null value is stored as empty so the equals
            // call below cannot fail.
            editCodigoBarras.addFocusListener(new FocusAdapter() {
                private String codigoBarrasAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    codigoBarrasAnterior = editCodigoBarras.getValorString();
                    if (codigoBarrasAnterior == null) {
                        codigoBarrasAnterior = "";
                    }
                    super.focusGained(e);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    String codigoBarras = editCodigoBarras.getValorString();
                    // Empty input is ignored, leaving the previously shown order fields as they
                    // are.
                    if (!Util.stringNullOrEmpty(codigoBarras)) {
                        if (!codigoBarrasAnterior.equals(codigoBarras)) {
                            try {
                                atualizaCampos(codigoBarras);

                            } catch (UnicoMensagemUsuarioException ex) {
                                UnicoTratamentoExcecao.tratarErro(ex);

                                editCodigoBarras.setValor("");
                                editCodigoBarras.requestFocus();
                            }
                        }
                    }
                }
            });
        }
        return editCodigoBarras;
    }

    public UnicoEnumComboBox getComboTipoCodigoBarras() {
        if (comboTipoCodigoBarras == null) {
            comboTipoCodigoBarras = new UnicoEnumComboBox<>(TipoCodigoBarrasOP.class, true, XorStringDecoderA.decode(""));
            // Disabled, so it only displays the type parsed from the barcode.
            comboTipoCodigoBarras.setEnabled(false);
        }
        return comboTipoCodigoBarras;
    }

    private UnicoAutoCompletionComboBox getComboMotivoParada() {
        if (this.comboMotivoParada == null) {
            this.comboMotivoParada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 826);
            // Options come from ProducaoMotivoParadaRN; getIdMotivoParada later reads the chosen
            // id.
            this.comboMotivoParada.setRegraNegocio(ProducaoMotivoParadaRN.getInstance());

            this.comboMotivoParada.setObrigatorio(true);
        }
        return comboMotivoParada;
    }

    private UnicoTextArea getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new UnicoTextArea(XorStringDecoderA.decode(""), 20, 100);
            txtObservacao.setObrigatorio(true);
            txtObservacao.setTamanhoMaximo(1000);
        }
        return txtObservacao;
    }

    public UnicoTextField getEditCodigoOP() {
        if (editCodigoOP == null) {
            editCodigoOP = new UnicoTextField(30, XorStringDecoderA.decode(""));
            // This and the other order fields below are disabled and only display the scanned
            // order.
            editCodigoOP.setEnabled(false);
        }
        return editCodigoOP;
    }

    public UnicoPromptTextFieldProduto getEditProdutoOP() {
        if (editProdutoOP == null) {
            editProdutoOP = new UnicoPromptTextFieldProduto(null);
            editProdutoOP.setEnabled(false);
        }
        return editProdutoOP;
    }

    public UnicoTextField getEditUnidadeMedidaOP() {
        if (editUnidadeMedidaOP == null) {
            editUnidadeMedidaOP = new UnicoTextField(10, XorStringDecoderA.decode(""));
            editUnidadeMedidaOP.setEnabled(false);
        }
        return editUnidadeMedidaOP;
    }

    public UnicoNumberField getEditQuantidadeOP() {
        if (editQuantidadeOP == null) {
            editQuantidadeOP = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editQuantidadeOP.setEnabled(false);
        }
        return editQuantidadeOP;
    }

    /**
     * Always throws: the message joins the order code, the given text and, when exibirStatus is
     * true, the status description. Callers pass the user's permission as exibirStatus, so the
     * status is shown only when the user is allowed and the refusal comes from the status; it
     * relies on ordem and its status being non-null, which holds at each call.
     */
    private void exibeMensagem(String texto, boolean exibirStatus) throws UnicoMensagemUsuarioException {
        String detalheStatus = exibirStatus ? new StringBuilder().insert(0, XorStringDecoderA.decode(""))
                .append(this.ordem.getStatus().getDescricao())
                .append(XorStringDecoderA.decode("")).toString() : XorStringDecoderA.decode("");

        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                new StringBuilder().insert(0, XorStringDecoderA.decode(""))
                .append(this.ordem.getCodigo())
                .append(XorStringDecoderA.decode("")).append(texto).append(detalheStatus)
                .append(XorStringDecoderA.decode("")).toString());
    }

    private void atualizaCampos(String cdBarras) throws UnicoMensagemUsuarioException {
        // Without the separator the code cannot be split into parts, so it is rejected before any
        // field is changed.
        if (!cdBarras.contains(XorStringDecoderA.decode(""))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        // Part 0 is the type id, part 1 the order code, and part 2, used only for APONTAR, is
        // parsed as an integer for the apontamento panel.
        String[] cb = cdBarras.split(XorStringDecoderA.decode(""));
        this.tipoCodigoBarrasOP = EnumUtils.getPorId(TipoCodigoBarrasOP.class, cb[0]); //é o tipo do código de barras
        if (this.tipoCodigoBarrasOP == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        getComboTipoCodigoBarras().setValor(this.tipoCodigoBarrasOP);

        this.ordem = ProducaoOrdemRN.getInstance().buscarPorCodigo(cb[1]);
        if (this.ordem != null) {
            // With no status on the order, every check is skipped and the fields are filled
            // anyway.
            if (this.ordem.getStatus() != null) {
                // Each branch below rejects when either the status flag or the user's permission
                // forbids the scanned type; for example a PARAR scan by a permitted user on a
                // status whose isPodeParar is false throws with the status text appended.
                boolean podeLiberar = this.podeLiberar();
                boolean podeParar = this.podeParar();
                boolean podeProduzir = this.podeProduzir();
                boolean podeConcluir = this.podeConcluir();
                boolean podeApontar = this.podeApontar();

                if (TipoCodigoBarrasOP.LIBERAR.equals(this.tipoCodigoBarrasOP) && (!this.ordem.getStatus().isPodeLiberar() || !podeLiberar)) {
                    this.exibeMensagem(XorStringDecoderA.decode(""), podeLiberar);
                } else if (TipoCodigoBarrasOP.PARAR.equals(this.tipoCodigoBarrasOP) && (!this.ordem.getStatus().isPodeParar() || !podeParar)) {
                    this.exibeMensagem(XorStringDecoderA.decode(""), podeParar);
                } else if (TipoCodigoBarrasOP.PRODUZIR.equals(this.tipoCodigoBarrasOP) && (!this.ordem.getStatus().isPodeProduzir() || !podeProduzir)) {
                    this.exibeMensagem(XorStringDecoderA.decode(""), podeProduzir);
                } else if (TipoCodigoBarrasOP.CONCLUIR.equals(this.tipoCodigoBarrasOP) && (!this.ordem.getStatus().isPodeConcluir() || !podeConcluir)) {
                    this.exibeMensagem(XorStringDecoderA.decode(""), podeConcluir);
                } else if (TipoCodigoBarrasOP.APONTAR.equals(this.tipoCodigoBarrasOP) && (!this.ordem.getStatus().isPodeApontar() || !podeApontar)) {
                    this.exibeMensagem(XorStringDecoderA.decode(""), podeApontar);
                }
            }

            // Reached only when no check threw or the order had no status, so these fields never
            // show an order refused for the scanned type.
            this.getEditCodigoOP().setValor(this.ordem.getCodigo());
            this.getEditProdutoOP().setValor(this.ordem.getIdProduto());
            this.getEditUnidadeMedidaOP().setValor(UnidademedidaRN.getInstance().buscarValorPorID(this.ordem.getIdUnidadeMedida(), XorStringDecoderA.decode("")));
            this.getEditQuantidadeOP().setValor(this.ordem.getQuantidade());

            //prepara e exibe ou dados do evento ou o apontamento
            this.getFormDadosEvento().setVisivel(!TipoCodigoBarrasOP.APONTAR.equals(this.tipoCodigoBarrasOP));
            this.getPanelDadosApontamento().setVisible(TipoCodigoBarrasOP.APONTAR.equals(this.tipoCodigoBarrasOP));

            // Runs after the current event finishes and reads tipoCodigoBarrasOP and ordem at that
            // time; anything thrown inside is outside the focus listener's catch, so errors are
            // handled here.
            SwingUtilities.invokeLater(() -> {
                if (TipoCodigoBarrasOP.APONTAR.equals(this.tipoCodigoBarrasOP)) {
                    try {
                        // A barcode with only two parts raises ArrayIndexOutOfBoundsException on
                        // cb[2], which shows an error, clears the form and returns focus to the
                        // barcode field.
                        this.getPanelDadosApontamento().setOrdem(this.ordem, Integer.parseInt(cb[2]));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        this.limparFormComponents();
                        this.getEditCodigoBarras().requestFocus();
                    }
                } else {
                    // For every other type the stop-reason combo is visible only for PARAR, and
                    // the form is repacked to fit the change.
                    this.getComboMotivoParada().setVisible(TipoCodigoBarrasOP.PARAR.equals(this.tipoCodigoBarrasOP));
                    this.getFormDadosEvento().repack();
                }
            });
        } else {
            // Unknown order code; ordem is now null and the displayed fields keep their earlier
            // values.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }

    }

    public ProducaoOrdem getOrdem() {
        return this.ordem;
    }

    /**
     * Replaces the order without touching the displayed fields or the scanned type.
     */
    public void setOrdem(ProducaoOrdem ordem) {
        this.ordem = ordem;
    }

    public TipoCodigoBarrasOP getTipoCodigoBarrasOP() {
        return this.tipoCodigoBarrasOP;
    }

    /**
     * Returns whatever was typed in the event form, regardless of which scan type is current.
     */
    public String getObservacaoInformada() {
        return getTxtObservacao().getValorSring();
    }

    public Long getIdMotivoParada() {
        return getComboMotivoParada().getValorLong();
    }

    /**
     * Each pode* method asks ProducaoOrdemRN about usuarioSessao alone, not about the order; being
     * protected, a subclass can override them and so change what atualizaCampos accepts.
     */
    protected boolean podeLiberar() {
        return ProducaoOrdemRN.getInstance().podeLiberar(this.usuarioSessao);
    }

    protected boolean podeProduzir() {
        return ProducaoOrdemRN.getInstance().podeProduzir(this.usuarioSessao);
    }

    protected boolean podeConcluir() {
        return ProducaoOrdemRN.getInstance().podeConcluir(this.usuarioSessao);
    }

    protected boolean podeParar() {
        return ProducaoOrdemRN.getInstance().podeParar(this.usuarioSessao);
    }

    protected boolean podeCancelar() {
        return ProducaoOrdemRN.getInstance().podeCancelar(this.usuarioSessao);
    }

    protected boolean podeApontar() {
        return ProducaoOrdemRN.getInstance().podeApontar(this.usuarioSessao);
    }
}
