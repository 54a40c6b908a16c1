/*
 * Dialog for entering a list of card (POS) payments, each stored as a document row of type D, with
 * the TipoPagamentoPOS description in its title. A UnicoCadastroLista holds the rows and edits
 * each one through a form with type, administradora, optional bandeira, parcelas, autorizacao and
 * valor fields; getDocumentos and setDocumentos read and replace its table data. The combos are
 * chained: selecting a type reloads the administradoras from the debit or credit list, and
 * selecting an administradora reloads its bandeiras. habilitaComponents locks the type and parcel
 * fields according to the payment type and property 858, and runs again after every clear.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.desktop.AlterarObjetoListener;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * D is the row type kept in the list; the Class given to the constructor is passed to the list
 * through setClasse.
 */
public class JanelaPOS <D extends AbstractDocumentoFinanceiro>  extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    private UnicoEnumComboBox<TipoPOS> comboTipoPOS;
    private UnicoAutoCompletionComboBox comboAdm;
    private UnicoAutoCompletionComboBox comboBandeira;
    private UnicoTextField txtAutorizacao;
    private UnicoNumberField txtValor;
    private UnicoNumberField txtParcelas;
    private UnicoCadastroLista<D> panelCadastro;
    private final TipoPagamentoPOS tipoPagamentoPOS;
    /**
     * Read once from property 858 of the current filial. When true, an AVISTA payment leaves the
     * type editable and an APRAZO payment may not use exactly one parcel.
     */
    private final boolean vendaCredito1ParcelaVista;

    /**
     * The order matters here: both final fields must be set before habilitaComponents, which reads
     * them. panelCadastro is dereferenced here, so it must already have been created by
     * criarContentPanel.
     */
    public JanelaPOS(Class classe,TipoPagamentoPOS tipoPagamentoPOS) {
        super(XorStringDecoderA.decode("") + tipoPagamentoPOS.getDescricao());
        this.tipoPagamentoPOS = tipoPagamentoPOS;
        setSize(new Dimension(870, 400));
        panelCadastro.setClasse(classe);
        this.vendaCredito1ParcelaVista = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 858);
        configuraTela();
        habilitaComponents();
    }

    /**
     * Controla os combos conforme o tipo de pagamento
     */
    private void habilitaComponents() {
        // Example: AVISTA with the flag false sets parcelas to 1, forces DEBITO and locks both
        // fields; with the flag true only parcelas is locked. Any other payment type forces
        // CREDITO and locks the type.
        if(tipoPagamentoPOS == TipoPagamentoPOS.AVISTA) {
            getTxtParcelas().setValor(BigDecimal.ONE);
            getTxtParcelas().setEnabled(false);
            if(!vendaCredito1ParcelaVista) {
                getComboTipoPOS().setSelectedItem(TipoPOS.DEBITO);
                getComboTipoPOS().setEnabled(false);
            }
        } else {
            getComboTipoPOS().setSelectedItem(TipoPOS.CREDITO);
            getComboTipoPOS().setEnabled(false);
        }
    }

    /* (non-Javadoc)
     * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
     */
    @Override
    protected JPanel criarContentPanel() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPOS(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAdm(), 20, false, false);
        // The bandeira field is added only when the BANDEIRA_CARTAO feature is active, but the
        // bandeira combo is still created and configured below.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANDEIRA_CARTAO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBandeira(), 20, false, false);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtParcelas(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAutorizacao(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValor(), 10, false, false);
        // Every field becomes mandatory; the bandeira rule is relaxed right after.
        form.setCamposObrigatorios(true);

        // Bandeira starts optional; the administradora listener later makes it mandatory only when
        // the chosen administradora has bandeiras.
        getComboBandeira().setObrigatorio(false);

        panelCadastro = new UnicoCadastroLista<D>(null, getColunasTable()) {
            @Override
            public void limparCampos() {
                super.limparCampos();
                // Clearing resets the locked fields, so habilitaComponents is queued on the event
                // thread to restore the forced type and single parcel afterwards.
                SwingUtilities.invokeLater(() -> JanelaPOS.this.habilitaComponents());
            }
        };

        panelCadastro.setFormCampos(form);
        panelCadastro.setIncluirObjetoListener(new IncluirObjetoListener<D>() {
            @Override
            public D incluirObjeto(D objeto, boolean novo) throws UnicoMensagemUsuarioException {
                // Fills in derived data before the row goes into the table. A row without a type
                // gets the locks reapplied and then takes its type from the combo.
                if (objeto != null) {
                    if (objeto.getTipoPOS() == null) {
                        habilitaComponents();
                        objeto.setTipoPOS((TipoPOS) getComboTipoPOS().getValor());
                    }
                    AdministradoraCartao administradora;
                    // Names are copied by looking up the stored ids; when a lookup returns null,
                    // the row keeps its previous name.
                    if ((administradora = AdministradoraCartaoRN.getInstance()
                        .buscarPorId(objeto.getIdAdministradoraPOS())) != null) {
                        objeto.setNomeAdministradoraPOS(administradora.getNome());
                    }
                    BandeiraCartao bandeira;
                    if ((bandeira = BandeiraCartaoRN.getInstance()
                        .buscarPorId(objeto.getIdBandeiraPOS())) != null) {
                        objeto.setNomeBandeiraPOS(bandeira.getNome());
                    }
                }
                return objeto;
            }
        });

        panelCadastro.setAlterarObjetoListener(new AlterarObjetoListener<D>() {
            @Override
            public void alterarObjeto(D objeto) {
                // Deferred to the event thread, this restores the row's bandeira in the combo and
                // marks the type combo valid while the row is being edited.
                SwingUtilities.invokeLater(() -> {
                    getComboBandeira().setValor(objeto.getIdBandeiraPOS());
                    getComboTipoPOS().marcarValido();
                });
            }
        });

        return panelCadastro;
    }

    /**
     * Six columns; only the last one uses BigDecimalCellRenderer to render its values.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        return colunas;
    }

    public List<D> getDocumentos() {
        return panelCadastro.getTable().getFonteDados();
    }

    public void setDocumentos(List<D> documentos) {
        panelCadastro.getTable().setFonteDados(documentos);
    }

    public UnicoEnumComboBox<TipoPOS> getComboTipoPOS() {
        if (comboTipoPOS == null) {
            comboTipoPOS = new UnicoEnumComboBox<>(TipoPOS.class, XorStringDecoderA.decode(""));
            // Only SELECTED events reload the administradoras, so deselecting the previous item
            // does not trigger a second load.
            comboTipoPOS.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        getComboAdm().atualizaDados();
                    }
                }
            });
        }
        return comboTipoPOS;
    }

    /**
     * Obtem o combo de Administradoras de Cart\u00e3o
     *
     * @return ComboAdministradora
     */
    public UnicoAutoCompletionComboBox getComboAdm() {
        if (comboAdm == null) {
            comboAdm = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // Data is not loaded on focus; it is reloaded only when the type combo calls
            // atualizaDados.
            comboAdm.setLoadDataOnFocus(false);
            comboAdm.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    // DEBITO returns the debit list and CREDITO the credit list; a null or any
                    // other type returns null.
                    TipoPOS tipoPOS;
                    if ((tipoPOS = (TipoPOS) getComboTipoPOS().getValor()) != null) {
                        if (tipoPOS.equals(TipoPOS.DEBITO)) {
                            return AdministradoraCartaoRN.getInstance().getComboDebito();
                        } else if (tipoPOS.equals(TipoPOS.CREDITO)) {
                            return AdministradoraCartaoRN.getInstance().getComboCredito();
                        }
                    }
                    return null;
                }
            });
            comboAdm.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        // atualizaDados must run before getIds so the count below reflects the
                        // newly selected administradora.
                        getComboBandeira().atualizaDados();
                        //Se administradora nao tem nenhuma bandeira automaticamente nao sera obrigatorio
                        getComboBandeira().setObrigatorio(getComboBandeira().getIds().size() > 0);
                    }
                }
            });
        }
        return comboAdm;
    }

    /**
     * Obtem o combo de Bandeiras de Cart\u00e3o
     *
     * @return ComboBandeira
     */
    public UnicoAutoCompletionComboBox getComboBandeira() {
        if (comboBandeira == null) {
            comboBandeira = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboBandeira.setLoadDataOnFocus(false);
            comboBandeira.setRegraNegocio(BandeiraCartaoRN.getInstance());
            comboBandeira.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    Long administradoraCartao;
                    // With no administradora selected (null or zero), no list is returned. Any
                    // type other than CREDITO, including null, looks up debit bandeiras.
                    if (!Util.longNullOuZero(administradoraCartao = getComboAdm().getValorLong())) {
                        TipoCartaoManual tipoCartao = (TipoPOS) getComboTipoPOS().getValor() == TipoPOS.CREDITO ? TipoCartaoManual.CREDITO : TipoCartaoManual.DEBITO;
                        return RelacionaBandeiraRN.getInstance().getComboPorADMTipo(administradoraCartao, tipoCartao);
                    }
                    return null;
                }
            });
        }
        return comboBandeira;
    }

    /**
     * Obtem o txtAutorizacao
     *
     * @return txtAutorizacao
     */
    public UnicoTextField getTxtAutorizacao() {
        if (txtAutorizacao == null) {
            txtAutorizacao = new UnicoTextField(35, XorStringDecoderA.decode(""));
        }
        return txtAutorizacao;
    }

    /**
     * Obtem o txtValor
     *
     * @return txtValor
     */
    public UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            txtValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtValor;
    }

    public UnicoNumberField getTxtParcelas() {
        if (txtParcelas == null) {
            txtParcelas = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtParcelas.setComportamentoAtual(1);
            // Each validation of this field runs validarQtdParcelas, which can reject the value
            // with a user message.
            txtParcelas.addValidador((componente, valor) -> validarQtdParcelas());
        }
        return txtParcelas;
    }


    /**
     * Se for venda a prazo, n\u00e3o pode ser 1 (uma) parcela a vista
     *
     * @throws UnicoMensagemUsuarioException Caso esteja inv\u00e1lido envia msg
     */
    private void validarQtdParcelas() throws UnicoMensagemUsuarioException {
        // Example: APRAZO with 1 parcel and the flag true throws; 2 parcels, or the flag false,
        // passes.
        int parcelas = getTxtParcelas().getValor().intValue();
        if ((this.tipoPagamentoPOS == TipoPagamentoPOS.APRAZO) && (parcelas == 1) && (this.vendaCredito1ParcelaVista)) {
            throw new UnicoMensagemUsuarioException(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
        }
    }

    /**
     * Runs only when the window is larger than the screen. It then rebuilds the components, caps
     * the size to fit the screen, centres the window, disables resizing and repacks the forms.
     */
    private void configuraTela() {
        if (isAlteraResolucao()) {
            montaComponentesNaTela(null, true);
            this.setBounds(0, 0, getLarguraPadrao(), getAlturaPadrao());
            this.setLocationRelativeTo(null);
            this.setResizable(false);
            this.panelCadastro.getPanelGeral().packAllForms();
        }
    }

    /**
     * Example: a window 1200 high on a 1080 screen gets 1080 - 108 = 972; a window that fits keeps
     * its height.
     */
    private int getAlturaPadrao() {
        int altura = getBounds().height;
        double sizeY = Toolkit.getDefaultToolkit().getScreenSize().getHeight();

        if (altura > sizeY) {
            altura = ((int) sizeY) - (int) (sizeY * 0.1);
        }

        return altura;
    }

    private int getLarguraPadrao() {
        // The same 15 is subtracted here and in isAlteraResolucao, so both compare the same width.
        // Example: bounds 1400 on a 1366 screen gives 1385, which becomes 1366 - 136 = 1230.
        int largura = getBounds().width - 15;
        double sizeX = Toolkit.getDefaultToolkit().getScreenSize().getWidth();

        if (largura > sizeX) {
            largura = ((int) sizeX) - (int) (sizeX * 0.1);
        }

        return largura;
    }

    /**
     * True when the width minus 15 or the height is larger than the screen. Example: 870x400 on a
     * 1366x768 screen returns false.
     */
    private boolean isAlteraResolucao() {
        return !((this.getBounds().width - 15 <= Toolkit.getDefaultToolkit().getScreenSize().getWidth())
            && (this.getBounds().height <= Toolkit.getDefaultToolkit().getScreenSize().getHeight()));
    }

}
