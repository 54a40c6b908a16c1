/*
 * Lets the user keep the list of loyalty cards that belong to one entity inside a form panel. When
 * the loyalty configuration says card numbers are generated, the panel shows an editing row above
 * a card table. That row holds the number field, a generate button, the status combo, a password
 * button and an OK button, and the table has include, change and delete buttons. Otherwise the
 * panel shows only a checkbox, which starts selected. Edits live in the table's data source list,
 * where the field cartaoCliente marks the row being edited and null means the next OK adds a card.
 * carregarDados fills the table for the entity id given to setIdEntidade, and
 * carregaDadosParaGravar stamps that id on every row and returns the list for saving.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaoCliente;
import br.telnerio.commons.domain.regranegocio.CartaoClienteCommonRN;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelCartaoFidelidadeEntidade extends UnicoFormPanel<CartaoCliente> {

    private UnicoTable<CartaoCliente> tableCartaoCliente;
    private UnicoCheckBox chkClienteFidelidade;
    private UnicoTextField txtCartao;
    private UnicoEnumComboBox<StatusCartaoCliente> comboStatusCartaoCliente;
    private UnicoButton btnOk;
    private UnicoButton btnIncluir;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;
    private UnicoButton btnSenha;
    private UnicoButton btnGerarNumeroCartao;

    private UnicoForm panelDadosCartao;
    private UnicoFormPanel<?> panelCartao;

    private Long idEntidade;
    /**
     * Card loaded into the editing fields, where null means include mode. alterarCartaoCliente
     * sets it, gravaCartaoCliente creates it when absent, and limparCamposCartaoCliente clears it.
     */
    private CartaoCliente cartaoCliente;
    /**
     * Field initializers run before the constructor body, so this is already loaded when
     * initComponents reads it. It is read once per panel. Its flags decide the layout, whether the
     * table has a password column and whether the password button shows. A null configuration
     * selects the checkbox-only layout and omits the password column.
     */
    private final CartaoFidelidadeConfiguracao cartaoConfig = CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
    /**
     * Password returned by the password dialog, which gravaCartaoCliente copies onto the card it
     * saves.
     */
    private String senha;

    public PanelCartaoFidelidadeEntidade() {
        initComponents();
    }

    private void initComponents() {

        if (cartaoConfig != null && cartaoConfig.isGeraNumeracaoCartao()) {
            this.add(XorStringDecoderA.decode(""), getPanelDadosCartao(), true);
            this.add(XorStringDecoderA.decode(""), getPanelCartao(), true);
        } else {
            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
            form.addFormComponente(XorStringDecoderA.decode(""),
                                   XorStringDecoderA.decode(""),
                                   getChkClienteFidelidade(),
                                   5,
                                   true,
                                   false);

            this.add(XorStringDecoderA.decode(""), form, true);
        }

        // Both layouts end with the checkbox selected, though in the generated-numbering layout
        // the checkbox is created but never placed in a form.
        this.getChkClienteFidelidade().setSelected(true);
    }

    /**
     * Created on the first call and reused afterwards, so initComponents and any other caller
     * share one instance.
     */
    public UnicoForm getPanelDadosCartao() {

        if (panelDadosCartao == null) {

            panelDadosCartao = new UnicoForm(XorStringDecoderA.decode(""));
            panelDadosCartao.addFormComponente(XorStringDecoderA.decode(""),
                                               XorStringDecoderA.decode(""),
                                               getTxtCartao(),
                                               30,
                                               false,
                                               false);

            panelDadosCartao.addFormComponente(XorStringDecoderA.decode(""), null, getBtnGerarNumeroCartao(), 10, false, false);

            panelDadosCartao.addFormComponente(XorStringDecoderA.decode(""),
                                               XorStringDecoderA.decode(""),
                                               getComboStatusCartaoCliente(),
                                               20,
                                               false, false);

            panelDadosCartao.addFormComponente(XorStringDecoderA.decode(""), "", getBtnSenha(), 15, false, false);

            panelDadosCartao.addFormComponente(XorStringDecoderA.decode(""), "", getBtnOk(), 10, false, true);


        }
        return panelDadosCartao;
    }

    /**
     * The include, change and delete buttons appear in the order they are added, all acting on the
     * same card table.
     */
    public UnicoFormPanel<?> getPanelCartao() {

        if (panelCartao == null) {

            panelCartao = new UnicoFormPanel<>();
            panelCartao.setTitulo(XorStringDecoderA.decode(""));

            UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
            panel.setPreferredSize(new Dimension(700, 250));
            panel.setTable(getTableCartaoCliente());
            panel.addBotao(getBtnIncluir());
            panel.addBotao(getBtnAlterar());

            panel.addBotao(getBtnExcluir());

            panelCartao.add(XorStringDecoderA.decode(""), panel, true);
        }

        return panelCartao;
    }

    public UnicoTable<CartaoCliente> getTableCartaoCliente() {

        if (tableCartaoCliente == null) {
            this.tableCartaoCliente = new UnicoTable<>(getColunasTableModelCartaoCliente());
        }

        return tableCartaoCliente;
    }

    /**
     * Builds three fixed columns, the third drawn as a date. A fourth checkbox column is added
     * only when the configuration enables passwords, and a null configuration gives just the
     * three. It is called only when the table is first created.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModelCartaoCliente() {

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna<>(XorStringDecoderA.decode(""),
                                                   XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna<>(XorStringDecoderA.decode(""),
                                                   XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna<>(XorStringDecoderA.decode(""),
                                                   XorStringDecoderA.decode(""),
                                                   new LocalDateCellRenderer("")));

        if (cartaoConfig != null && cartaoConfig.isUsarSenha()) {

            colunas.add(new UnicoTableModelTwoColuna<>(XorStringDecoderA.decode(""),
                                                       XorStringDecoderA.decode(""),
                                                       new BooleanCheckBoxCellRenderer()));
        }
        return colunas;
    }

    public UnicoCheckBox getChkClienteFidelidade() {
        if (chkClienteFidelidade == null) {
            chkClienteFidelidade = new UnicoCheckBox(XorStringDecoderA.decode(""));

        }
        return chkClienteFidelidade;
    }

    /**
     * Digits only and mandatory, but left out of the automatic validation on save. The OK button
     * validates it explicitly instead.
     */
    public UnicoTextField getTxtCartao() {
        if (txtCartao == null) {
            txtCartao = new UnicoTextField(30, XorStringDecoderA.decode(""));
            txtCartao.setApenasNumeros(true);
            txtCartao.setObrigatorio(true);
            txtCartao.setValidaComponenteAoGravar(false);

            // Runs only for a non-empty value. In include mode (cartaoCliente null), typing a
            // number already in the table is rejected at once. When a row is being edited that
            // check is skipped, so the row keeps its own number. The number must then pass the
            // configured format rule, and any stored card with it must belong to this panel's
            // entity id.
            txtCartao.addValidador((componente, valor) -> {
                if (!Util.stringNullOrEmpty(valor)) {
                    if (cartaoCliente == null) {
                        boolean anyMatch = getTableCartaoCliente().getFonteDados().stream().anyMatch(c -> c.getCartao().equals(valor));
                        if (anyMatch) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                                    XorStringDecoderA.decode(""));
                        }
                    }

                    // Fetches the configuration again from the business layer instead of reusing
                    // cartaoConfig.
                    CartaoClienteCommonRN.getInstance().validaNumeroCartao(valor, CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar());

                    // the card number must not belong to another entity
                    CartaoCliente cartaoCliente = CartaoClienteCommonRN.getInstance().buscarPorCartao(valor);
                    if (cartaoCliente != null && !cartaoCliente.getIdEntidade()
                                                               .equals(getIdEntidade())) {
                        // The owning entity is looked up only to name it in the error message.
                        Entidade entidade = EntidadeRN.getInstance().buscarPorId(cartaoCliente.getIdEntidade());
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                                XorStringDecoderA.decode("") + entidade);
                    }
                }
            });
        }
        return txtCartao;
    }

    public UnicoEnumComboBox<StatusCartaoCliente> getComboStatusCartaoCliente() {
        if (comboStatusCartaoCliente == null) {
            comboStatusCartaoCliente = new UnicoEnumComboBox<>(StatusCartaoCliente.class,
                                                               XorStringDecoderA.decode(""));
            comboStatusCartaoCliente.setValorDefault(StatusCartaoCliente.ATIVO);
        }
        return comboStatusCartaoCliente;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    /**
     * Set this before carregarDados, carregaDadosParaGravar or number validation, since all three
     * read it.
     */
    public void setIdEntidade(Long idEntidade) {
        this.idEntidade = idEntidade;
    }

    public UnicoButton getBtnOk() {
        if (btnOk == null) {

            btnOk = new UnicoButton(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""),
                                    IconesFactory.Botoes.GRAVAR);

            // On a validation failure the field's error text is shown as a warning and the table
            // is left unchanged.
            btnOk.addActionListener((ActionListener) evento -> {
                if (!getTxtCartao().validar()) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                                        getTxtCartao().getErro());
                } else {
                    gravaCartaoCliente();
                }
            });

        }
        return btnOk;
    }

    public UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(XorStringDecoderA.decode(""),
                                         XorStringDecoderA.decode(""),
                                         IconesFactory.Botoes.INCLUIR);

            // Including only clears the fields, which drops the edit target so the next OK creates
            // a new card.
            btnIncluir.addActionListener((ActionListener) (evento -> limparCamposCartaoCliente()));

        }

        return btnIncluir;
    }

    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""),
                                         XorStringDecoderA.decode(""),
                                         IconesFactory.Botoes.ALTERAR);
            btnAlterar.addActionListener((ActionListener) (evento -> alterarCartaoCliente()));
        }
        return btnAlterar;
    }

    public UnicoButton getBtnExcluir() {

        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""),
                                         XorStringDecoderA.decode(""),
                                         IconesFactory.Botoes.EXCLUIR);
            // Business errors from deletion go to the common error handler instead of escaping the
            // listener.
            btnExcluir.addActionListener((ActionListener) (evento -> {
                try {
                    excluirCartaoCliente();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            }));
        }
        return btnExcluir;
    }

    /**
     * Writes the editing fields into the current card, or into a new one when none is being
     * edited. A new card gets today's issue date and is appended to the table's list. An edited
     * card is changed in place, since it is the same object the list holds. The table is then
     * refreshed and the fields cleared, which returns the form to include mode.
     */
    private void gravaCartaoCliente() {

        boolean existe = true;

        if (cartaoCliente == null) {
            cartaoCliente = new CartaoCliente();
            cartaoCliente.setDataEmissao(DataHoraFactory.getData());
            existe = false;
        }

        // a changed card number gets a new issue date
        if (existe && !cartaoCliente.getCartao().equals(getTxtCartao().getValorString())) {
            cartaoCliente.setDataEmissao(DataHoraFactory.getData());
        }

        cartaoCliente.setCartao(getTxtCartao().getValorString());
        cartaoCliente.setStatus((StatusCartaoCliente) getComboStatusCartaoCliente().getValor());
        cartaoCliente.setSenhaCartao(getSenha());

        if (!existe) {
            getTableCartaoCliente().getFonteDados().add(cartaoCliente);
        }
        getTableCartaoCliente().fireTableDataChanged();
        limparCamposCartaoCliente();
    }

    /**
     * Resets only the edit target and the number field, while the status combo and the password
     * keep their values.
     */
    private void limparCamposCartaoCliente() {

        cartaoCliente = null;
        getTxtCartao().setValor(null);
        getTxtCartao().requestFocus();
    }

    /**
     * With no row selected (index -1) nothing happens. Otherwise the selected card becomes the
     * edit target, so the next OK overwrites that object instead of adding one.
     */
    private void alterarCartaoCliente() {

        int row = getTableCartaoCliente().getSelectedRow();

        if (row > -1) {

            cartaoCliente = getTableCartaoCliente().getFonteDados().get(row);
            getComboStatusCartaoCliente().setValor(cartaoCliente.getStatus());
            getTxtCartao().setValor(cartaoCliente.getCartao());
            getTxtCartao().requestFocus();
        }
    }

    /**
     * The row leaves the table first. The card is deleted from storage only if it has an id, so a
     * card added in this session and never saved is simply dropped.
     */
    private void excluirCartaoCliente() throws UnicoMensagemUsuarioException {
        int row = getTableCartaoCliente().getSelectedRow();
        if (row > -1) {
            CartaoCliente cartao = getTableCartaoCliente().getFonteDados().get(row);
            getTableCartaoCliente().remover(row);
            getTableCartaoCliente().fireTableDataChanged();
            excluir(cartao);
        }
    }

    /**
     * Replaces the table's list with the cards stored for the current entity id, so rows not yet
     * saved are no longer shown.
     */
    public void carregarDados() {
        List<CartaoCliente> lista = CartaoClienteCommonRN.getInstance().buscarPorIdEntidade(getIdEntidade());
        getTableCartaoCliente().setFonteDados(lista);
        getTableCartaoCliente().fireTableDataChanged();

    }

    /**
     * Stamps the current entity id on every card, including those loaded from storage, so newly
     * added cards get their owner before saving.
     */
    public List<CartaoCliente> carregaDadosParaGravar() {

        for (CartaoCliente cliente : getTableCartaoCliente().getFonteDados()) {
            cliente.setIdEntidade(getIdEntidade());
        }

        return getTableCartaoCliente().getFonteDados();
    }

    public UnicoButton getBtnSenha() {

        if (btnSenha == null) {

            btnSenha = new UnicoButton(XorStringDecoderA.decode(""),
                                       XorStringDecoderA.decode(""),
                                       null);

            // Only a confirmed dialog changes the stored password. Both branches store the
            // dialog's value, and with generated numbering focus then moves to the OK button.
            btnSenha.addActionListener((ActionListener) (evento -> {

                SenhaCartaoFidelidade senha = new SenhaCartaoFidelidade(false);
                senha.setVisible(true);

                if (senha.isOk()) {
                    String validaSenha = senha.validaSenha();
                    if (cartaoConfig != null && cartaoConfig.isGeraNumeracaoCartao()) {

                        setSenha(validaSenha);
                        UtilDesktop.setFocoNoComponente(btnOk);
                    } else {

                        this.setSenha(validaSenha);
                    }
                }
            }));

            // With a null configuration the button keeps its default visibility.
            if (cartaoConfig != null) {
                btnSenha.setVisible(cartaoConfig.isUsarSenha());
            }

        }

        return btnSenha;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    /**
     * Only cards that already have a database id are sent to the business layer, together with the
     * current session.
     */
    private void excluir(CartaoCliente cartao) throws UnicoMensagemUsuarioException {

        if (cartao.getId() != null) {
            CartaoClienteCommonRN.getInstance().excluir(cartao, Contexto.getInstance().getSessao());
        }
    }

    public UnicoButton getBtnGerarNumeroCartao() {

        if (btnGerarNumeroCartao == null) {

            btnGerarNumeroCartao = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            // Not focusable, so tabbing through the form skips it.
            btnGerarNumeroCartao.setFocusable(false);
            btnGerarNumeroCartao.setPreferredSize(new Dimension(10, 20));

            btnGerarNumeroCartao.addActionListener(event -> {

                try {
                    // Asks the business layer for one code and takes the first. If nothing comes
                    // back, the number field is set to an empty string.
                    String codigo = CartaoFidelidadeConfiguracaoRN.getInstance().geraCodigoCartaoFidelidade(Contexto.getInstance().getSessao(), 1)
                                                                  .stream().findFirst().orElse("");
                    this.getTxtCartao().setValor(codigo);

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnGerarNumeroCartao;
    }
}
