package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.JanelaPesquisaItens;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

@SuppressWarnings({"unchecked", "serial"})
public class PromocaoView extends UnicoFormPanel<Promocao> {

    /** Instância do cadastro de produtos da promoção. */
    private UnicoCadastroLista<PromocaoProduto> cadastroPromocaoProduto;

    /** Lista das variações selecionadas na promoção. */
    private List<PromocaoVariacao> listPromocaoProdutoVariacao;

    private final boolean precificarPorLucroBruto;
    private final boolean visualizarCustoAquisicao;

    private UnicoCheckBox chkContinua;
    /** Tabbedpane geral. */
    private JTabbedPane tabbedPaneGeral;

    private PromocaoEmbalagemView promocaoEmbalagemView;
    
    private UnicoNumberField txtIdMerco;
    
    /** Modo do cálculo do preço. */
    private ModoCalculoPreco modoCalculoPreco;

    /** Campo para selecionar os clientes. */
    private UnicoPromptTextFieldEntidade comboEntidade;
   
    private PromocaoFinalizadorView panelFinalizador;
    
    /**
     * Atualiza panel dados.
     *
     * @param promocao the promocao
     */
    void atualizaPanelDados(Promocao promocao) {
        //se licença não tem promoção combinada
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO)) {
            //desabilita a aba combinação e habilita as outras abas
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
                // Se responsável promoção é a empresa ou é uma promoção nova
                if ((promocao != null && promocao.getResponsavelPromocao().equals(ResponsavelPromocao.EMPRESA))
                        || getTransacao().getModo() == 0) {

                    desabilitarAba("Combina\u00e7\u00e3o");

                    habilitarAba("Produtos");

                    habilitarAba("Grupos");

                    habilitarAba("Fornecedores");

                    habilitarAba("Fam\u00edlias");

                    //Seleciona a aba Produtos
                    selecionarAba("Produtos");

                    //Oculta o checkbox de habilitar combinação
                    getChkHabilitaCombinacao().setVisible(false);

                    //Reorganiza o layout das janelas
                    repackAllForms();
                }

            }
        }

    }

    /**
     * Desabilita os campos das promoções do Cresce Vendas.
     *
     * @param promocao the promocao
     * @param responsavelPromocao the responsavelPromocao
     */
    void desabiblitarCamposCresceVendas(Promocao promocao, ResponsavelPromocao responsavelPromocao) {

        if (responsavelPromocao == ResponsavelPromocao.CRESCE_VENDAS
                || (promocao != null && promocao.getResponsavelPromocao() == ResponsavelPromocao.CRESCE_VENDAS)) {

            desabilitarAba("Combina\u00e7\u00e3o");
            desabilitarAba("Grupos");
            desabilitarAba("Fornecedores");
            desabilitarAba("Fam\u00edlias");

            setTabEnabled(XorStringDecoderA.decode(""), false);
            //categoria cliente
            getTxtCategoriaCliente().setEnabled(false);
            //cliente de fidelidade
            getChkClienteFidelidade().setEnabled(false);
            //chk habilitar combinação
            getChkHabilitaCombinacao().setEnabled(false);

            // Limite promoção
            getTxtLimitePromocao().setEnabled(false);
            // Tipo promoção
            getComboTipoPromocao().setEnabled(false);
            // Promoção leve
            getTxtQuantidadeCompreN().setEnabled(false);
            // Promoção pague
            getTxtQuantidadePagueN().setEnabled(false);

            //aba promoção embalagem
            getPromocaoEmbalagemView().setVisible(false);
            //tabela de preço
            getComboTabelaPreco().setEnabled(false);

            //comissão
            getEditComissao().setEnabled(false);

            //define Cresce Vendas como responsável
            getCmbResponsavelPromocao().setValor(ResponsavelPromocao.CRESCE_VENDAS);
        }
    }

    /**
     * Método para habilitar/desabilitar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     * @param habilitada boolean
     */
    private void habilitarDesabilitarAba(String nomeAba, boolean habilitada) {
        int indexAba;
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setEnabledAt(indexAba, habilitada);
        }
    }

    /**
     * Método para habilitar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     */
    private void habilitarAba(String nomeAba) {
        int indexAba;
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setEnabledAt(indexAba, true);
        }
    }

    /**
     * Método para desabilitar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     */
    private void desabilitarAba(String nomeAba) {
        int indexAba;
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setEnabledAt(indexAba, false);
        }
    }

    /**
     * Método para selecionar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     */
    private void selecionarAba(String nomeAba) {
        int indexAba;
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setSelectedIndex(indexAba);
        }
    }

    /**
     * Obtém o index da aba correspondente.
     *
     * @param nomeAba String
     * @return int index da aba.
     */
    private int getIndexAba(String nomeAba) {
        if (tabbedPaneGeral != null) {
            return tabbedPaneGeral.indexOfTab(nomeAba);
        }
        return -1;
    }

    /**
     * Obtém o botão de pesquisa.
     *
     * @param <T>
     * @param lista cadastro de lista.
     * @param titulo
     * @param campos
     * @return UnicoButton
     */
    private <T> UnicoButton getBotaoPesquisa(UnicoCadastroLista<T> lista, String titulo, String... campos) {
        UnicoButton btnPesquisa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
        btnPesquisa.addActionListener(evento -> {

            if (Util.listNullOrEmpty(lista.getTable().getFonteDados())) {
                return;
            }

            JanelaPesquisaItens janelaPesquisa = new JanelaPesquisaItens(titulo, campos) {
                @Override
                public List<UnicoTableModelTwoColuna> getColunas() {
                    return Arrays.asList(lista.getTable().getModelo().getColunas());
                }

                @Override
                public List getFonteDados() {
                    return lista.getTable().getFonteDados();
                }
            };
            janelaPesquisa.setVisible(true);
            //Se confirmou.
            if (janelaPesquisa.isOk()) {
                Object selecionado = janelaPesquisa.getSelecionado();
                int indexOf = lista.getTable().getFonteDados().indexOf(selecionado);
                lista.getTable().setRowSelectionInterval(indexOf, indexOf);
                //Rolando para visibilidade do elemento.
                Rectangle cellRect = lista.getTable().getCellRect(indexOf, 0, true);
                lista.getTable().scrollRectToVisible(cellRect);
                SwingUtilities.invokeLater(() -> {
                    try {
                        lista.alterar();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                });
            }
        });
        return btnPesquisa;
    }

    /**
     * Customiza o cadastro lista padrão.
     *
     */
    private class UnicoCadastroListaPromocao extends UnicoCadastroLista {

        private final Class<?> classe;

        public UnicoCadastroListaPromocao(Class<?> classe, List<UnicoTableModelTwoColuna> colunas) {
            super(classe, colunas);
            this.classe = classe;
        }

        @Override
        protected UnicoTable<?> criarTable() {
            UnicoTable<?> table = new UnicoTable<Object>(getColunas()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    // Formatar por casas decimaisd e dacordo com o tipo do produto.
                    String codigoProduto;
                    Produto produtoSelecionado;
                    if (classe.equals(PromocaoProduto.class) && column == 2 && !Util.stringNullOrEmpty(codigoProduto = (String) getValueAt(row, 0))
                            && ((produtoSelecionado = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto)) != null)) {
                        //Return tratamento que converte células pelo tipo de produto.
                        return new BigDecimalCellRenderer(2, produtoSelecionado.getCasasDecimais());
                    } else {
                        return super.getCellRenderer(row, column);
                    }
                }

            };

            return table;
        }

        @Override
        public void limparCampos() {
            super.limparCampos();
            //habilita o cadastro e mantém o valor atual desabilitado
            setEnabled(true);
            getTxtValorAtual().setEnabled(false);
        }

        @Override
        public void alterar() throws UnicoMensagemUsuarioException {
            super.alterar();

            if (PromocaoProduto.class.equals(classe)) {
                verificaHabilitaCamposProduto();
            } else if (PromocaoHierarquia.class.equals(classe)) {
                verificaHabilitaCamposValorPercentual(getTxtGruposValor(), getTxtGruposPercentual());
            } else if (PromocaoFamilia.class.equals(classe)) {
                verificaHabilitaCamposValorPercentual(getTxtFamiliaPercentual(), getTxtFamiliaValor());
            }
        }

    }

    /**
     * Obtem o painel promocaoEmbalagemView.
     *
     * @return PromocaoEmbalagemView.
     */
    public PromocaoEmbalagemView getPromocaoEmbalagemView() {
        if (promocaoEmbalagemView == null) {
            promocaoEmbalagemView = new PromocaoEmbalagemView(this);
        }
        return promocaoEmbalagemView;
    }
    
    /**
     * Obtem o txtIdMerco.
     *
     * @return txtIdMerco.
     */
    public UnicoNumberField getTxtIdMerco() {
        if (txtIdMerco == null) {
            txtIdMerco = new UnicoNumberField("INTEIRO", XorStringDecoderA.decode(""));
        }
        return txtIdMerco;
    }
    
    private boolean isEnviarEcommerce() {
        return PromocaoRN.getInstance().isEnviaEcommerce();
    }

    /**
     * Valida se alguma variação selecionada já está em outro item do mesmo produto na promoção.
     *
     * @param idPromoProduto id do produto
     * @param itemPromocaoProduto item em edição, ou null
     */
    private void validaProdutoVariacao(Long idPromoProduto, PromocaoProduto itemPromocaoProduto) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listPromocaoProdutoVariacao)) {
            return;
        }
        List<PromocaoProduto> promocaoProdutoList
                = cadastroPromocaoProduto.getTable().getFonteDados().stream().
                filter(promocaoProduto -> promocaoProduto.getIdProduto().equals(idPromoProduto)).collect(Collectors.toList());
        if (Util.listNullOrEmpty(promocaoProdutoList)) {
            return;
        }
        for (PromocaoVariacao variacao : listPromocaoProdutoVariacao) {
            if (!variacao.isSelecionado()) {
                continue;
            }
            for (PromocaoProduto promoProduto : promocaoProdutoList) {
                boolean variacoes = promoProduto.getVariacoes().stream().anyMatch((promoVariacao) -> {
                    if (promoVariacao.isSelecionado()
                            && promoVariacao.getVariacao().compareTo(variacao.getVariacao()) == 0) {
                        return true;
                    }
                    return false;
                });
                // Caso exista outro produto ou possua o mesmo que estou editando, porém não esteja selecionado neste item
                if (variacoes && (itemPromocaoProduto == null
                        || !itemPromocaoProduto.getPromocaoProdutoOriginal().equals(promoProduto))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + variacao.getDescricao()
                            + XorStringDecoderA.decode(""));
                }
            }

        }
    }

    /**
     * Método que retorna o modo do cálculo do preço.
     *
     * @return modoCalculoPreco (ModoCalculoPreco)
     */
    public ModoCalculoPreco getModoCalculoPreco() {
        if (modoCalculoPreco == null) {
            try {
                modoCalculoPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(Contexto.getInstance().getFilial());
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
        return modoCalculoPreco;
    }

    public UnicoCheckBox getChkContinua() {
        if (chkContinua == null) {
            chkContinua = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            chkContinua.addItemListener(evento -> {
                promocaoContinua();
            });
        }
        return chkContinua;
    }

    private void promocaoContinua() {
        boolean checkVisibility = !getChkContinua().isSelected();
        getTxtDataFinal().setEnabled(checkVisibility);
        getTxtDataInicial().setEnabled(checkVisibility);

        //Obrigatóriedade do campo em caso de não estar selecionado o checkbox
        getTxtDataFinal().setObrigatorio(checkVisibility);
        getTxtDataInicial().setObrigatorio(checkVisibility);

        //Limpa as datas.
        getTxtDataFinal().setValor(null);
        getTxtDataInicial().setValor(null);
    }

    public boolean isPrecificarPorLucroBruto() {
        return precificarPorLucroBruto;
    }

    public boolean isVisualizarCustoAquisicao() {
        return visualizarCustoAquisicao;
    }

    private List<UnicoTableModelTwoColuna> getColunasPromocaoEntidade() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "C\u00f3digo", 75));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        return colunas;
    }

    private UnicoFormPanel<?> getPanelEntidade() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), "Cliente", getComboEntidade(), 15, false, false);
        form.addFormComponente("Cliente", null, getComboEntidade().getTextDisplay(), 30, false, false);
        UnicoCadastroLista<Entidade> listEntidade = new UnicoCadastroLista<Entidade>(Entidade.class, getColunasPromocaoEntidade());
        listEntidade.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        listEntidade.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));
        listEntidade.getTable().setPreferredScrollableViewportSize(new Dimension(listEntidade.getTable().getWidth(), 180));
        addTableBinding(XorStringDecoderA.decode(""), listEntidade.getTable());

        UnicoFormPanel<?> formEntidades = new UnicoFormPanel<>();
        formEntidades.setLayout(new BorderLayout());
        formEntidades.add(listEntidade, XorStringDecoderA.decode(""));
        formEntidades.setEnabled(false);
        
        return formEntidades;
    }

    /**
     * Método que retorna a instância do combo entidade.
     *
     * @return Instância do combo entidade.
     */
    public UnicoPromptTextFieldEntidade getComboEntidade() {
        if (comboEntidade == null) {
            comboEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return comboEntidade;
    }

    private PromocaoFinalizadorView getPanelFinalizador() {
        if( panelFinalizador == null ){
            panelFinalizador = new PromocaoFinalizadorView();
            addTableBinding(XorStringDecoderA.decode(""), panelFinalizador.getTable());
        }
        return panelFinalizador;
    }

}
