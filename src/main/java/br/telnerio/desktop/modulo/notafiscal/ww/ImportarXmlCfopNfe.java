package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Componente que permite tratar as críticas de CFOPs encontradas na
 * importação do XML de uma NF-e.
 */
public class ImportarXmlCfopNfe extends UnicoFormPanel {

    private UnicoTable<ItemCriticaImportacaoCfopXmlNfe> table;
    private UnicoLabel labelCriticas;

    public ImportarXmlCfopNfe(List<ItemCriticaImportacaoCfopXmlNfe> itens) {
        super();
        initComponents();
        setDadosTable(itens);
    }

    /**
     * Inicializa o formulário.
     */
    private void initComponents() {
        UnicoFormPanel panelPrincipal = new UnicoFormPanel();
        
        UnicoTableBotoesPanel panelBtnTabelaCriticas = new UnicoTableBotoesPanel();
        panelBtnTabelaCriticas.setTable(getTable(), 20, 30);
        panelBtnTabelaCriticas.setPreferredSize(new Dimension(1260, 400));

        // Panel de Baixo
        UnicoPanel base = new UnicoPanel();
        base.add(getLabelCritica(), XorStringDecoderA.decode(""));

        panelPrincipal.add(XorStringDecoderA.decode(""), panelBtnTabelaCriticas, true);
        panelPrincipal.add(XorStringDecoderA.decode(""), base, true);

        this.add(XorStringDecoderA.decode(""), panelPrincipal, true);
    }

    public UnicoTable<ItemCriticaImportacaoCfopXmlNfe> getTable() {
        if (table == null) {
            table = new UnicoTable<ItemCriticaImportacaoCfopXmlNfe>(getColunas()) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    if(column == 2) {
                        ItemCriticaImportacaoCfopXmlNfe item = table.getObjeto(row);
                        return super.prepareRenderer(new ComboTipoAcaoRenderer(item.getAcaoEscolhida()), row, column);
                    } else if(column == 3) {
                        return super.prepareRenderer(new BotaoAtualizarRenderer(), row, column);
                    }
                    
                    return super.prepareRenderer(renderer, row, column);
                }                
            };

            table.setRowHeight(20);
            table.setPreferredScrollableViewportSize(new Dimension(800, 400));
        }
        return table;
    }
    
    private UnicoLabel getLabelCritica() {
        if(labelCriticas == null) {
            labelCriticas = new UnicoLabel("");
            labelCriticas.setFont(new Font(labelCriticas.getFont().getName(), Font.BOLD, 12));
            labelCriticas.setUtilizarSufixoLabel(false);
        }
        
        return labelCriticas;
    }

    /**
     * Monta a estrutura das colunas
     *
     * @return lista de colunas para a tabela
     */
    private List<UnicoTableModelTwoColuna> getColunas() {

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 290));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, new ComboTipoAcaoEditor(getComboTipoAcao())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, null, new BotaoAtualizarEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 210));
        
        return colunas;
    }

    /**
     * Método que define os valores do table
     *
     * @param itens Lista que define os valores do table
     */
    public void setDadosTable(List<ItemCriticaImportacaoCfopXmlNfe> itens) {
        this.getTable().setFonteDados(itens);
        this.getTable().fireTableDataChanged();
        
        atualizarLabelCriticas();
    }

    /**
     * Classe usada para apresentar o botao de resolver na tabela.
     */
    @SuppressFBWarnings(justification = "Classe interna não há necessidade de ser static", value = {"SIC_INNER_SHOULD_BE_STATIC"})
    private class BotaoAtualizarRenderer extends DefaultTableCellRenderer {

        private JButton botao;

        public BotaoAtualizarRenderer() {
            super();
            if (botao == null) {
                botao = new JButton();                
                botao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.REFRESH));
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean isSelecionado, boolean isFocado, int linha, int coluna) {            
            return botao;
        }
    }
    
    private class BotaoAtualizarEditor extends AbstractCellEditor implements TableCellEditor {

        private JButton botao = new JButton("", null);
        private int idxLinha;

        public BotaoAtualizarEditor() {
            super();
            botao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.REFRESH));
            
            botao.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    ItemCriticaImportacaoCfopXmlNfe item;
                    
                    if ((item = getTable().getFonteDados().get(idxLinha)) != null) {
                        aplicarSolucao(item, item.getAcaoEscolhida(), item.getAcaoEscolhida(), idxLinha);
                    }
                }
            });
        }

        @Override
        public Object getCellEditorValue() {
            return botao.getText();
        }

        @Override
        public Component getTableCellEditorComponent(JTable tabela, Object valor, boolean isSelecionado, int linha, int coluna) {            
            idxLinha = linha;
            return botao;
        }
    }

    /**
     * Classe usada para apresentar o ComboBox de ações na tabela.
     */
    @SuppressFBWarnings(justification = "Classe interna não há necessidade de ser static", value = {"SIC_INNER_SHOULD_BE_STATIC"})
    private class ComboTipoAcaoRenderer extends DefaultTableCellRenderer {

        private JComboBox combo;

        public ComboTipoAcaoRenderer(TipoAcaoImportacaoCfopXmlNfe acao) {
            super();
            if (combo == null) {
                combo = new JComboBox<TipoAcaoImportacaoCfopXmlNfe>();

                for (TipoAcaoImportacaoCfopXmlNfe combox : TipoAcaoImportacaoCfopXmlNfe.values()) {
                    combo.addItem(combox);
                }
            }

            combo.setSelectedItem(acao);
        }

        @Override
        public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean isSelecionado, boolean isFocado, int linha, int coluna) {
            return combo;
        }
    }

    @SuppressFBWarnings(justification = "Classe interna não há necessidade de ser static", value = {"SIC_INNER_SHOULD_BE_STATIC"})
    private class ComboTipoAcaoEditor extends DefaultCellEditor {

        public ComboTipoAcaoEditor(JComboBox combo) {
            super(combo);
        }

        /**
         * Sempre que o componente está para abrir o ComboBox interno, verifica
         * na linha corrente qual cfop que será apresentado e busca as ações
         * disponíveis para este cfop, colocando no combo aberto antes de ir
         * para a tela.
         */
        @Override
        public Component getTableCellEditorComponent(JTable tabela, Object valor, boolean isSelecionado, int linha, int coluna) {
            if (tabela instanceof UnicoTable<?>) {
                
                ItemCriticaImportacaoCfopXmlNfe item = (ItemCriticaImportacaoCfopXmlNfe) ((UnicoTable<?>) tabela).getObjeto(linha);
                ((JComboBox) getComponent()).removeAllItems();
                
                for (TipoAcaoImportacaoCfopXmlNfe acao : item.getAcoesDisponiveis()) {
                    ((JComboBox) getComponent()).addItem(acao);
                }
            }

            return super.getTableCellEditorComponent(tabela, valor, isSelecionado, linha, coluna);
        }
    }

    /**
     * Monta o combo que será apresentado na tabela.
     * @return combo que será apresentado dentro da tabela.
     */
    private JComboBox getComboTipoAcao() {
        final JComboBox combo = new JComboBox<TipoAcaoImportacaoCfopXmlNfe>();

        for (TipoAcaoImportacaoCfopXmlNfe acoes : TipoAcaoImportacaoCfopXmlNfe.values()) {
            combo.addItem(acoes);
        }

        combo.addFocusListener(new FocusAdapter() {
            
            // Serve para verificar a troca de valor do combo comparando se existiu mudança.
            TipoAcaoImportacaoCfopXmlNfe valorParaConferencia = null;

            // A partir da troca do valor pelo combo, pega a linha do item. Caso o foco do combo mude
            // dado a mudança de linha, não fará a alteração.
            int linhaParaConferencia = -1;
            
            @Override
            public void focusGained(FocusEvent foco) {
                valorParaConferencia = (TipoAcaoImportacaoCfopXmlNfe) combo.getSelectedItem();
                linhaParaConferencia = getTable().getSelectedRow();
            }

            @Override
            public void focusLost(FocusEvent foco) {
                ItemCriticaImportacaoCfopXmlNfe item;
                int col = getTable().getSelectedColumn();
                int linha = getTable().getSelectedRow();
                
                if (!Util.isTemporary(foco) && col == 2 && !valorParaConferencia.equals(combo.getSelectedItem()) 
                        && linhaParaConferencia == linha && (item = getTable().getFonteDados().get(linha)) != null) {
                    aplicarSolucao(item, (TipoAcaoImportacaoCfopXmlNfe) combo.getSelectedItem(), valorParaConferencia, linha);
                }
            }
        });

        return combo;

    }

    /**
     * A partir da ação escolhida, aplica a solução para as críticas.
     * @param item item atual para o qual a ação será dada.
     * @param acao ação que será dada a partir do combo, botão alterar ou combo de cfp.
     * @param acaoAnterior ação anterior, caso necessário que seja retornada o valor anterior.
     * @param linha linha que está sendo atualizada.
     */
    private void aplicarSolucao(ItemCriticaImportacaoCfopXmlNfe item, TipoAcaoImportacaoCfopXmlNfe acao, TipoAcaoImportacaoCfopXmlNfe acaoAnterior, int linha) {
        // Variável que irá verificar caso deva ser aplicado em todos os cfps.
        boolean todos = false;
        
        if(acao.equals(TipoAcaoImportacaoCfopXmlNfe.SEM_ACAO)) {
            todos = limparSolucaoCfop(item, acao);
        } else if (acao.equals(TipoAcaoImportacaoCfopXmlNfe.CADASTRAR)) {
            todos = cadastrarCfop(item, acaoAnterior, acao);
        } else if (acao.equals(TipoAcaoImportacaoCfopXmlNfe.ASSOCIAR)) {
            todos = associarCfop(item, acaoAnterior, acao);
        }

        if (todos) {
            for(int i = 0; i < getTable().getFonteDados().size(); i++) {
                if(getTable().getFonteDados().get(i).getCodigoCfop().equals(item.getCodigoCfop())) {
                    getTable().getModelo().fireTableCellUpdated(i, 4);
                    getTable().getModelo().fireTableCellUpdated(i, 2);
                }
            }
        } else {
            getTable().getModelo().fireTableCellUpdated(linha, 4);
        }

        getTable().setRowSelectionInterval(linha, linha);
        atualizarLabelCriticas();
    }
        
    /**
     * Verifica se a solução será aplicada em todos os cfps idênticos
     * @param item CFOP do qual será pesquisado na lista para verficar quais são idênticos.
     * @return verdadeiro, caso seja aplicado em todos os CFOPs idênticos.
     */
    private boolean verificaSeSolucaoSeraAplicadaEmTodasCfops(ItemCriticaImportacaoCfopXmlNfe item) {
        String cfop = item.getCodigoCfop();
        boolean todas = false;

        if (getTable().getFonteDados().stream().filter(c -> c.getCodigoCfop().equals(cfop)).count() > 1) {
            todas = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), 
                    XorStringDecoderA.decode("") + cfop + XorStringDecoderA.decode(""), 
                    new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) == 0;
        }
        
        return todas;
    }
    
    /**
     * Pega a lista de críticas para aplicar uma solução, caso seja mais de uma crítica, mas 
     * o CFOP seja igual, então pega todas elas para aplicar a solução, caso contrário, então só a atual.
     * @param item item do qual deve ter o código CFOP encontrado nas críticas.
     * @param todas Caso seja encontradas mais de uma crítica com o mesmo CFOP, true para indicar que deve aplicar nas outras. 
     * @return a lista de itens que serão utilizados para aplicar a solução.
     */
    private List<ItemCriticaImportacaoCfopXmlNfe> buscaListaCriticasParaAplicarSolucao(ItemCriticaImportacaoCfopXmlNfe item, boolean todas) {
        List<ItemCriticaImportacaoCfopXmlNfe> itens = null;
        
        if (todas) {
            itens = getTable().getFonteDados().stream().filter(c -> c.getCodigoCfop().equals(item.getCodigoCfop())).collect(Collectors.toList());
        } else {
            itens = Arrays.asList(item);
        }
        
        return itens;
    }
    
    /**
     * Limpa o campo de solução e limpa as propriedades para deixar o processo em branco.
     * @param item CFOP do qual será pesquisado na lista para verficar quais são idênticos.
     * @param acao ação que será passada caso seja feito em todos os CFOPs.
     * @return verdadeiro para indicar que deve ser atualizado os outros itens de lista.
     */
    private boolean limparSolucaoCfop(ItemCriticaImportacaoCfopXmlNfe item, TipoAcaoImportacaoCfopXmlNfe acao) {
        boolean todas = verificaSeSolucaoSeraAplicadaEmTodasCfops(item);
        
        for (ItemCriticaImportacaoCfopXmlNfe itemCritica : buscaListaCriticasParaAplicarSolucao(item, todas)) {
            itemCritica.setSolucao("");
            itemCritica.setNaturezaOperacaoCadastrada(null);
            itemCritica.setIdCfopSelecionado(null);
            itemCritica.setAcaoEscolhida(acao);
        }
        
        return todas;
    }
    
    /**
     * Aplica a solução da ação com o tipo associar.
     * @param item item que deve ser aplicada a ação.
     * @param acaoAnterior caso seja cancelado, deve voltar para o combo a ação anterior.
     * @param acao ação do tipo associar.
     * @return verdadeiro caso deva ser aplicado a ação em todos os itens idênticos.
     */
    private boolean associarCfop(ItemCriticaImportacaoCfopXmlNfe item, TipoAcaoImportacaoCfopXmlNfe acaoAnterior, TipoAcaoImportacaoCfopXmlNfe acao) {
        boolean todas = false; 
        
        JanelaEscolhaCFOPParaAssociar janela = new JanelaEscolhaCFOPParaAssociar(item.getCodigoCfop(), item.getCodigoCfop().substring(0, 1));
        janela.getComboCfop().setValor(item.getIdCfopSelecionado());
        janela.setVisible(true);
        
        if (janela.isOk()) {
            todas = verificaSeSolucaoSeraAplicadaEmTodasCfops(item);
            
            NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(janela.getIdCfop());
            
            for (ItemCriticaImportacaoCfopXmlNfe itemCritica : buscaListaCriticasParaAplicarSolucao(item, todas)) {
                itemCritica.setIdCfopSelecionado(janela.getIdCfop());
                itemCritica.setSolucao(XorStringDecoderA.decode("") + natureza.getCodigo());
                itemCritica.setNaturezaOperacaoCadastrada(null);
                itemCritica.setAcaoEscolhida(acao);
            }
        } else {
            item.setAcaoEscolhida(acaoAnterior);
        }
        
        return todas;
    }
    
    /**
     * Cadastra o novo item de CFOP
     * @param item item que deve ser cadastrado
     * @param acaoAnterior acao anterior, caso deva ser retornada quando cancelar a operação.
     * @param acao ação que deve ser colocado no item do combo de ação.
     * @return verdadeiro caso deva ser aplicado a ação em todos os itens idênticos.
     */
    private boolean cadastrarCfop(ItemCriticaImportacaoCfopXmlNfe item, TipoAcaoImportacaoCfopXmlNfe acaoAnterior, TipoAcaoImportacaoCfopXmlNfe acao) {
        boolean todas = false;
        
        JanelaConfirmaDadosCFOP janela = new JanelaConfirmaDadosCFOP(buscarNaturezaOperacaoCadastrada(item));
        janela.setVisible(true);
        
        if (janela.isOk()) {
            todas = verificaSeSolucaoSeraAplicadaEmTodasCfops(item);
            
            for (ItemCriticaImportacaoCfopXmlNfe itemCritica : buscaListaCriticasParaAplicarSolucao(item, todas)) {
                itemCritica.setNaturezaOperacaoCadastrada(janela.getNaturezaOperacao());
                itemCritica.setSolucao(XorStringDecoderA.decode("") + item.getCodigoCfop());
                itemCritica.setIdCfopSelecionado(null);
                itemCritica.setAcaoEscolhida(acao);
            }
        } else {
            item.setAcaoEscolhida(acaoAnterior);
        }
        
        return todas;
    }
    
    /**
     * Método que verifica se a natureza de operação já existe e devolve a natureza
     * que será passada para a janela.
     * @param item item que possui o código CFOP
     * @return natureza de operação pronta para o cadastro.
     */
    private NaturezaOperacao buscarNaturezaOperacaoCadastrada(ItemCriticaImportacaoCfopXmlNfe item) {
        if (item.getNaturezaOperacaoCadastrada() != null) {
            return item.getNaturezaOperacaoCadastrada();
        } else {
            // Pega o primeiro item com o mesmo CFOP não cadastrado cuja natureza já tenha sido cadastrada.
            Optional<ItemCriticaImportacaoCfopXmlNfe> itemCritica = getTable().getFonteDados().stream().filter(c -> {
                if (c.getTipoCritica().equals(TipoCriticaImportacaoCfopXmlNfe.CFOP_NAO_CADASTRADA)
                        && c.getCodigoCfop().equals(item.getCodigoCfop())
                        && c.getNaturezaOperacaoCadastrada() != null) {
                    return true;
                }

                return false;
            }).findFirst();

            if (itemCritica.isPresent()) {
                return itemCritica.get().getNaturezaOperacaoCadastrada();
            } else {
                NaturezaOperacao natureza = new NaturezaOperacao();
                natureza.setConsideracustomedio(true);
                natureza.setIntegracao(TipoIntegracaoFinanceiro.PAGAR);
                natureza.setCodigo(item.getCodigoCfop());
                natureza.setDescricao(CfopPadraoRN.getInstance().buscarDescricao(item.getCodigoCfop()));
                natureza.setConsiderarProduto(true);
                natureza.setConsiderarServico(true);
                return natureza;
            }
        }
    }
    
    private void atualizarLabelCriticas() {
        int total = getTable().getRowCount();
        long criticas = getTable().getFonteDados().stream().filter(c -> c.getAcaoEscolhida().equals(TipoAcaoImportacaoCfopXmlNfe.SEM_ACAO)).count();
        
        getLabelCritica().setText(XorStringDecoderA.decode("") + total + XorStringDecoderA.decode("") + criticas);
    }
    
    public void validarCriticas() throws UnicoMensagemUsuarioException {
        for (ItemCriticaImportacaoCfopXmlNfe critica : getTable().getFonteDados()) {
            if (critica.getAcaoEscolhida() == null || critica.getAcaoEscolhida().equals(TipoAcaoImportacaoCfopXmlNfe.SEM_ACAO)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }
}
