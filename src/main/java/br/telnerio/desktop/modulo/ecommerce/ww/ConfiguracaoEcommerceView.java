/*
 * Form panel for an e-commerce integration configuration that also edits three child lists and
 * tracks which saved children the user removed. initComponents lays out a general form, a
 * synchronisation form and three UnicoCadastroLista editors, then registers each editor's table
 * with the panel's binding under a key. Filial stock and transport routers are edited inline.
 * Financial transaction routers open a separate transaction window that writes the saved router
 * back into this panel's table. Removed children that have an id collect in three lists, which
 * populaView clears on every load and the getters expose to whoever saves the configuration.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerceFilialEstoque;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Cadastro de uma configuração de integração com e-commerce: dados de acesso à plataforma, preço e estoque enviados,
 * filiais/locais de estoque sincronizados e os roteadores de transação financeira e de transportadora.
 */
public class ConfiguracaoEcommerceView extends UnicoFormPanel<ConfiguracaoEcommerce> {

    private UnicoTextField txtNome;
    private UnicoEnumComboBox<TipoIntegracaoEcommerce> comboTipoIntegracao;
    private UnicoEnumComboBox<AmbienteEcommerce> comboAmbiente;
    private UnicoTextField txtUsuario;
    private UnicoPasswordField txtSenha;
    private UnicoTextField txtCodigoEmpresa;
    private UnicoTextField txtUrlHomologacao;
    private UnicoTextField txtUrlProducao;
    private UnicoTextField txtAppKey;
    private UnicoTextField txtAppSecret;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    private UnicoLocalEstoqueComboBox comboLocalEstoque;
    private UnicoNumberField txtRegistrosPorConsulta;
    private UnicoNumberField txtTimeOut;
    private UnicoCheckBox chkEnviarSaldoPrevisto;
    private UnicoCheckBox chkEnviarImagem;
    private UnicoCheckBox chkCadastraVariacao;

    private UnicoCadastroLista<ConfiguracaoEcommerceFilialEstoque> cadastroFilialEstoque;
    private UnicoCadastroLista<RoteadorTransacaoFinanceira> cadastroTransacaoFinanceira;
    private UnicoCadastroLista<RoteadorEcommerce> cadastroTransportadora;

    /**
     * Id of the loaded configuration, passed to the router transaction window so new routers can
     * be tied to it. It is null for a new configuration or after loading null.
     */
    private Long idConfiguracaoEcommerce;

    /**
     * Holds only deleted children that already have an id; rows never saved simply leave the
     * table. These lists are final, so the getters always return the same instances.
     */
    private final List<ConfiguracaoEcommerceFilialEstoque> listaConfiguracaoEcommerceFilialEstoqueExcluir = new ArrayList<>();
    private final List<RoteadorTransacaoFinanceira> listaRoteadorTransacaoFinanceiraExcluir = new ArrayList<>();
    private final List<RoteadorEcommerce> listaRoteadorTransportadoraExcluir = new ArrayList<>();

    public ConfiguracaoEcommerceView() {
        super();
        initComponents();
    }

    private void initComponents() {
        UnicoForm formGeral = new UnicoForm("");
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoIntegracao(), 30, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAmbiente(), 20, true, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuario(), 40, false, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenha(), 30, false, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoEmpresa(), 30, true, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrlHomologacao(), 100, true, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrlProducao(), 100, true, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAppKey(), 50, false, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAppSecret(), 50, true, false);
        add(XorStringDecoderA.decode(""), formGeral, true);

        UnicoForm formSincronizacao = new UnicoForm("");
        formSincronizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPreco(), 40, false, false);
        formSincronizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoque(), 40, true, false);
        formSincronizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRegistrosPorConsulta(), 15, false, false);
        formSincronizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTimeOut(), 15, true, false);
        formSincronizacao.addFormComponente(XorStringDecoderA.decode(""), "", getChkEnviarSaldoPrevisto(), 30, false, false);
        formSincronizacao.addFormComponente(XorStringDecoderA.decode(""), "", getChkEnviarImagem(), 30, false, false);
        formSincronizacao.addFormComponente(XorStringDecoderA.decode(""), "", getChkCadastraVariacao(), 30, true, false);
        add(XorStringDecoderA.decode(""), formSincronizacao, true);

        // The three child editors follow the two forms, in the same order as their bindings below.
        add(XorStringDecoderA.decode(""), getCadastroFilialEstoque(), true);
        add(XorStringDecoderA.decode(""), getCadastroTransacaoFinanceira(), true);
        add(XorStringDecoderA.decode(""), getCadastroTransportadora(), true);

        // Registers each child table with the panel's binding under its key, so the tables take
        // part in the same binding as the plain fields.
        addTableBinding(XorStringDecoderA.decode(""), getTableFilialEstoque());
        addTableBinding(XorStringDecoderA.decode(""), getTabelaTransacaoFinanceira());
        addTableBinding(XorStringDecoderA.decode(""), getTabelaTransportadora());
    }

    @Override
    public void populaView(ConfiguracaoEcommerce objeto) throws UnicoMensagemUsuarioException {
        // Deletions belong to the previously loaded object, so they are discarded before another
        // is loaded. Without this, rows removed from one configuration would still be listed when
        // the next one is saved.
        listaConfiguracaoEcommerceFilialEstoqueExcluir.clear();
        listaRoteadorTransacaoFinanceiraExcluir.clear();
        listaRoteadorTransportadoraExcluir.clear();
        // The id is captured before super.populaView so it is already set for any router window
        // opened afterwards.
        idConfiguracaoEcommerce = objeto == null ? null : objeto.getId();
        super.populaView(objeto);
    }

    /**
     * Builds one column per width given, each with the same header and key arguments. For example,
     * colunas(250, 250) gives two columns 250 wide.
     */
    private static List<UnicoTableModelTwoColuna> colunas(int... larguras) {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        for (int largura : larguras) {
            lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), largura));
        }
        return lista;
    }

    private UnicoCadastroLista<ConfiguracaoEcommerceFilialEstoque> getCadastroFilialEstoque() {
        if (cadastroFilialEstoque == null) {
            cadastroFilialEstoque = new UnicoCadastroLista<>(ConfiguracaoEcommerceFilialEstoque.class, colunas(250, 250));
            UnicoForm form = new UnicoForm("");
            // Each filial stock row is edited inline through this form, which holds a single stock
            // location combo.
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode("")), 40, false, true);
            cadastroFilialEstoque.setFormCampos(form);
            // Only rows that already have an id are recorded, since unsaved rows have nothing to
            // remove from storage.
            cadastroFilialEstoque.setExcluirObjetoListener(objeto -> {
                if (objeto.getId() != null) {
                    listaConfiguracaoEcommerceFilialEstoqueExcluir.add(objeto);
                }
            });
            cadastroFilialEstoque.setPreferredSize(new Dimension(700, 200));
        }
        return cadastroFilialEstoque;
    }

    /** Os roteadores de transação financeira são editados na sua própria transação (entidade, meio de pagamento, carteira digital). */
    private UnicoCadastroLista<RoteadorTransacaoFinanceira> getCadastroTransacaoFinanceira() {
        if (cadastroTransacaoFinanceira == null) {
            cadastroTransacaoFinanceira = new UnicoCadastroLista<>(RoteadorTransacaoFinanceira.class, colunas(200, 200, 200));
            // Incluir opens the window with null, and alterar opens it with the chosen row. No
            // inline form is set for this list.
            cadastroTransacaoFinanceira.getBtnIncluir().addActionListener(evento -> abrirRoteadorTransacaoFinanceira(null));
            cadastroTransacaoFinanceira.setAlterarObjetoListener(this::abrirRoteadorTransacaoFinanceira);
            cadastroTransacaoFinanceira.setExcluirObjetoListener(objeto -> {
                if (objeto.getId() != null) {
                    listaRoteadorTransacaoFinanceiraExcluir.add(objeto);
                }
            });
            cadastroTransacaoFinanceira.setPreferredSize(new Dimension(700, 200));
        }
        return cadastroTransacaoFinanceira;
    }

    /**
     * Opens a transaction window for one router, or an empty one when roteador is null. Its
     * depoisGravar hook puts the saved object back into this panel's table.
     */
    private void abrirRoteadorTransacaoFinanceira(RoteadorTransacaoFinanceira roteador) {
        try {
            RoteadorTransacaoFinanceiraTransacao transacao = new RoteadorTransacaoFinanceiraTransacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), idConfiguracaoEcommerce) {
                @Override
                protected void depoisGravar() throws UnicoMensagemUsuarioException {
                    super.depoisGravar();
                    // o roteador gravado fica na lista: a configuração ainda não gravada o vincula ao gravar (gravaLista)
                    int posicao = getTabelaTransacaoFinanceira().getFonteDados().indexOf(roteador);
                    // If the edited row is found it is replaced in place; otherwise, as on insert
                    // where roteador is null, the saved router is appended to the end.
                    if (posicao > -1) {
                        getTabelaTransacaoFinanceira().atualizar(posicao, (RoteadorTransacaoFinanceira) getObjetoGravado());
                    } else {
                        getTabelaTransacaoFinanceira().adicionar((RoteadorTransacaoFinanceira) getObjetoGravado());
                    }
                }
            };
            // The mode follows from the argument: null gives 0, and an existing router gives 1.
            transacao.setModo(roteador == null ? 0 : 1);
            transacao.eventoExibirTransacao();
            transacao.getFormPanel().eventoMostraFormPanel(transacao);
            // The id to bind is null on insert, and the window is added to the frame only after it
            // has been set up and its form panel shown.
            transacao.setIdBinding(roteador == null ? null : roteador.getId());
            TrabalharComFrame.addDocument(transacao);
        } catch (UnicoMensagemUsuarioException e) {
            // Any failure while opening is reported through UnicoTratamentoExcecao, and the
            // panel's table is left unchanged.
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private UnicoCadastroLista<RoteadorEcommerce> getCadastroTransportadora() {
        if (cadastroTransportadora == null) {
            cadastroTransportadora = new UnicoCadastroLista<>(RoteadorEcommerce.class, colunas(250, 250));
            UnicoForm form = new UnicoForm("");
            // Each transport router row is edited inline through two text fields, with lengths 60
            // and 100.
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoTextField(60, XorStringDecoderA.decode("")), 30, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoTextField(100, XorStringDecoderA.decode("")), 40, false, true);
            cadastroTransportadora.setFormCampos(form);
            cadastroTransportadora.setExcluirObjetoListener(objeto -> {
                if (objeto.getId() != null) {
                    listaRoteadorTransportadoraExcluir.add(objeto);
                }
            });
            cadastroTransportadora.setPreferredSize(new Dimension(700, 200));
        }
        return cadastroTransportadora;
    }

    /**
     * Table of the filial stock editor, registered for binding in initComponents.
     */
    public UnicoTable<ConfiguracaoEcommerceFilialEstoque> getTableFilialEstoque() {
        return getCadastroFilialEstoque().getTable();
    }

    /**
     * Also read and updated by the router window's depoisGravar callback.
     */
    public UnicoTable<RoteadorTransacaoFinanceira> getTabelaTransacaoFinanceira() {
        return getCadastroTransacaoFinanceira().getTable();
    }

    public UnicoTable<RoteadorEcommerce> getTabelaTransportadora() {
        return getCadastroTransportadora().getTable();
    }

    /**
     * Returns the live list, so entries added by later deletions show up in references already
     * handed out.
     */
    public List<ConfiguracaoEcommerceFilialEstoque> getListaConfiguracaoEcommerceFilialEstoqueExcluir() {
        return listaConfiguracaoEcommerceFilialEstoqueExcluir;
    }

    public List<RoteadorTransacaoFinanceira> getListaRoteadorTransacaoFinanceiraExcluir() {
        return listaRoteadorTransacaoFinanceiraExcluir;
    }

    public List<RoteadorEcommerce> getListaRoteadorTransportadoraExcluir() {
        return listaRoteadorTransportadoraExcluir;
    }

    public UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(60, XorStringDecoderA.decode(""));
            // The name is the only field of this panel that its own code marks as required.
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    public UnicoEnumComboBox<TipoIntegracaoEcommerce> getComboTipoIntegracao() {
        if (comboTipoIntegracao == null) {
            comboTipoIntegracao = new UnicoEnumComboBox<>(TipoIntegracaoEcommerce.class, XorStringDecoderA.decode(""));
            comboTipoIntegracao.addItemListener(evento ->
                getComboAmbiente().setEnabled(getComboTipoIntegracao().getSelectedItem() != TipoIntegracaoEcommerce.UNIPLUS_SHOP));
        }
        return comboTipoIntegracao;
    }

    public UnicoEnumComboBox<AmbienteEcommerce> getComboAmbiente() {
        if (comboAmbiente == null) {
            comboAmbiente = new UnicoEnumComboBox<>(AmbienteEcommerce.class, XorStringDecoderA.decode(""));
        }
        return comboAmbiente;
    }

    public UnicoTextField getTxtUsuario() {
        if (txtUsuario == null) {
            txtUsuario = new UnicoTextField(100, XorStringDecoderA.decode(""));
        }
        return txtUsuario;
    }

    public UnicoPasswordField getTxtSenha() {
        if (txtSenha == null) {
            // A password field, unlike the other access data, which use plain text fields.
            txtSenha = new UnicoPasswordField(100, XorStringDecoderA.decode(""));
        }
        return txtSenha;
    }

    public UnicoTextField getTxtCodigoEmpresa() {
        if (txtCodigoEmpresa == null) {
            txtCodigoEmpresa = new UnicoTextField(60, XorStringDecoderA.decode(""));
        }
        return txtCodigoEmpresa;
    }

    public UnicoTextField getTxtUrlHomologacao() {
        if (txtUrlHomologacao == null) {
            txtUrlHomologacao = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return txtUrlHomologacao;
    }

    public UnicoTextField getTxtUrlProducao() {
        if (txtUrlProducao == null) {
            txtUrlProducao = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return txtUrlProducao;
    }

    public UnicoTextField getTxtAppKey() {
        if (txtAppKey == null) {
            txtAppKey = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return txtAppKey;
    }

    public UnicoTextField getTxtAppSecret() {
        if (txtAppSecret == null) {
            txtAppSecret = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return txtAppSecret;
    }

    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
        }
        return comboPautaPreco;
    }

    /**
     * Separate from the per-row stock location combos in the filial stock editor; this one sits in
     * the synchronisation form.
     */
    public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
        if (comboLocalEstoque == null) {
            comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""));
        }
        return comboLocalEstoque;
    }

    public UnicoNumberField getTxtRegistrosPorConsulta() {
        if (txtRegistrosPorConsulta == null) {
            txtRegistrosPorConsulta = new UnicoNumberField(5, 0, XorStringDecoderA.decode(""));
        }
        return txtRegistrosPorConsulta;
    }

    public UnicoNumberField getTxtTimeOut() {
        if (txtTimeOut == null) {
            txtTimeOut = new UnicoNumberField(5, 0, XorStringDecoderA.decode(""));
        }
        return txtTimeOut;
    }

    public UnicoCheckBox getChkEnviarSaldoPrevisto() {
        if (chkEnviarSaldoPrevisto == null) {
            chkEnviarSaldoPrevisto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkEnviarSaldoPrevisto;
    }

    public UnicoCheckBox getChkEnviarImagem() {
        if (chkEnviarImagem == null) {
            chkEnviarImagem = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkEnviarImagem;
    }

    public UnicoCheckBox getChkCadastraVariacao() {
        if (chkCadastraVariacao == null) {
            chkCadastraVariacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkCadastraVariacao;
    }
}
