package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Componente para exibir uma tabela com botões de ação.
 *
 */
public class UnicoTableBotoesPanel extends UnicoPanel {

    /**
     * serialVersionUID
     */
    public static final long serialVersionUID = 3672498723548472301L;
    /**
     * Panel contendo os botões.
     */
    private UnicoPanel panelBotoes;
    /**
     * Panel contendo a tabela de exibição.
     */
    private UnicoPanel panelTableGeral;
    /**
     * Panel contendo a tabela de exibição.
     */
    private UnicoPanel panelTable;
    /**
     * Configurador de botão.
     */
    private transient ConfiguradorBotao configuradorBotao;
    /**
     * Altura padrão de exibição do botão.
     */
    private int alturaPadraoBotao = 40;
    /**
     * Largura padrão de exibição do botão.
     */
    private int larguraPadraoBotao = 50;
    /**
     * Lista de botões incluídos no painel.
     */
    private Map<String, AbstractButton> botoesPanel = new LinkedHashMap<>();
    /**
     * Quantidade de botões visíveis.
     */
    private int quantidadeBotoesVisiveis;
    /**
     * Split botão para exibir os botões com opções.
     */
    private UnicoSplitButton splitButtonMaisOpcoes;

    /**
     * Construtor padrão.
     */
    public UnicoTableBotoesPanel() {
        super();
        setLayout(new BorderLayout(1, 1));
        this.panelBotoes = new UnicoPanel();

        this.panelBotoes.setLayout(new BoxLayout(panelBotoes, BoxLayout.Y_AXIS));
        super.add(panelBotoes, XorStringDecoderA.decryptWithFixedKey(""));

        this.configuradorBotao = new ConfiguradorBotao() {
            @Override
            public void configurarBotao(AbstractButton botao) {
                if (botao != null) {
                    botao.setVerticalTextPosition(SwingConstants.BOTTOM);
                    botao.setHorizontalTextPosition(SwingConstants.CENTER);
                    botao.setPreferredSize(new Dimension(larguraPadraoBotao, alturaPadraoBotao));
                    botao.setMaximumSize(new Dimension(larguraPadraoBotao, alturaPadraoBotao));
                }

            }
        };

        panelTableGeral = new UnicoPanel(new BorderLayout());
        super.add(panelTableGeral, XorStringDecoderA.decryptWithFixedKey(""));

        panelTable = new UnicoPanel(new BorderLayout());
        panelTableGeral.add(panelTable, XorStringDecoderA.decryptWithFixedKey(""));

    }

    /**
     * @return the alturaPadraoBotao
     */
    public int getAlturaPadraoBotao() {
        return alturaPadraoBotao;
    }

    /**
     * @param alturaPadraoBotao
     *            the alturaPadraoBotao to set
     */
    public void setAlturaPadraoBotao(int alturaPadraoBotao) {
        this.alturaPadraoBotao = alturaPadraoBotao;
    }

    /**
     * @return the larguraPadraoBotao
     */
    public int getLarguraPadraoBotao() {
        return larguraPadraoBotao;
    }

    /**
     * @param larguraPadraoBotao
     *            the larguraPadraoBotao to set
     */
    public void setLarguraPadraoBotao(int larguraPadraoBotao) {
        this.larguraPadraoBotao = larguraPadraoBotao;
    }

    /**
     * Seta uma tabela para exibição.
     * 
     * @param table
     *            Tabela para exibição.
     */
    public void setTable(JTable table) {
        panelTable.add(new JScrollPane(table), XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Seta uma tabela para exibição.
     * 
     * @param table
     *            Tabela para exibição.
     * @param verticalScrollBarPolicy
     *            the vertical scroll bar policy value.
     * @param horizontalScrollBarPolicy
     *            the horizontal scroll bar policy value.
     */
    public void setTable(JTable table, int verticalScrollBarPolicy, int horizontalScrollBarPolicy) {
        panelTable.add(new JScrollPane(table, verticalScrollBarPolicy, horizontalScrollBarPolicy),
                XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Adiciona um botão no painel de botões.
     * 
     * @param botao
     *            Botão a ser adicionado.
     */
    public void addBotao(AbstractButton botao) {
        // Configura o botão
        if (configuradorBotao != null) {
            configuradorBotao.configurarBotao(botao);
        }

        if (quantidadeBotoesVisiveis > 0 && botoesPanel.size() >= quantidadeBotoesVisiveis) {
            if (splitButtonMaisOpcoes == null) {
                splitButtonMaisOpcoes = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
                splitButtonMaisOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.MAIS));
                if (configuradorBotao != null) {
                    configuradorBotao.configurarBotao(splitButtonMaisOpcoes);
                }
                // Obtem o último botao.
                UnicoPanel component = (UnicoPanel) panelBotoes.getComponent(panelBotoes.getComponentCount() - 1);
                // Remove o ultimo botao
                panelBotoes.remove(component);
                // Adiciona o ultimo botao do panel como menu do splitbotao.
                splitButtonMaisOpcoes.add(transformBotao2MenuItem((AbstractButton) component.getComponent(0)));

                // Adiciona o splitButton
                panelBotoes.add(splitButtonMaisOpcoes);
            }

            // Adiciona o botao como menu do splitButton
            splitButtonMaisOpcoes.add(transformBotao2MenuItem(botao));
        } else {

            UnicoPanel panel = new UnicoPanel(new BorderLayout());
            panel.add(botao, XorStringDecoderA.decryptWithFixedKey(""));

            panel.setPreferredSize(new Dimension(larguraPadraoBotao, alturaPadraoBotao));
            panel.setMaximumSize(new Dimension(larguraPadraoBotao, alturaPadraoBotao));

            panelBotoes.add(panel);
        }

        if (botao != null) {
            botoesPanel.put(botao.getText(), botao);
            if (botao instanceof UnicoButton) {
                ((UnicoButton) botao).setParentMesmoValorVisivel(true);
            }
        }

    }

    /**
     * Transforma um botão em menu item para ser adicionado na lista de menus
     * caso exceda o limite de quantidadeBotoesVisiveis.
     * 
     * @param botao
     *            Botão a ser transformado.
     * @return Menu Item.
     */
    private UnicoMenuItem transformBotao2MenuItem(AbstractButton botao) {
        UnicoMenuItem menuItem = new UnicoMenuItem(botao.getText());
        menuItem.setIcon(botao.getIcon());
        menuItem.setToolTipText(botao.getToolTipText());
        menuItem.setEnabled(botao.isEnabled());
        if (botao instanceof UnicoButton) {
            menuItem.setNomeAcao(((UnicoButton) botao).getNomeAcao());
        }

        // Adiciona todos os listeners para executar as mesmas acoes do botão.
        if (botao.getActionListeners() != null) {
            for (ActionListener actionListener : botao.getActionListeners()) {
                menuItem.addActionListener(actionListener);
            }
        }
        return menuItem;
    }

    /**
     * Seta um rodapé.
     * 
     * @param rodape
     *            Rodapé.
     */
    public void setRodape(Component rodape) {
        add(rodape, XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * @param configuradorBotao
     *            the configuradorBotao to set
     */
    public void setConfiguradorBotao(ConfiguradorBotao configuradorBotao) {
        this.configuradorBotao = configuradorBotao;
    }

    /**
     * @return the panelTableGeral
     */
    public UnicoPanel getPanelTable() {
        return panelTableGeral;
    }

    /**
     * @return the botoesPanel
     */
    public Map<String, AbstractButton> getBotoesPanel() {
        return botoesPanel;
    }

    /**
     * @param quantidadeBotoesVisiveis
     *            the quantidadeBotoesVisiveis to set
     */
    public void setQuantidadeBotoesVisiveis(int quantidadeBotoesVisiveis) {
        this.quantidadeBotoesVisiveis = quantidadeBotoesVisiveis;
    }

    /**
     * @param enabled
     *            um booleano.
     */
    public void setTableEnabled(boolean enabled) {
        panelTable.setEnabled(enabled);
    }

    /**
     * Classe responsável por configurar um botão antes de adicioná-lo ao
     * painel. Ele pode ser usado para executar a mesma configuração em todos
     * os botões que serão adicionados ao painel.
     */
    public interface ConfiguradorBotao {
        /**
         * Seta os parâmetros de configuração em um botão.
         * 
         * @param botao
         *            Botão para configuração.
         */
        void configurarBotao(AbstractButton botao);
    }

}
