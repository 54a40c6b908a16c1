package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Button;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import evdemex.pojo.Parcela;

public class EdicaoParcelamentoView extends FormPanel {

    private PdvControl pc = PdvControl.getPdvControl();
    private Object[][] colunas = {{DoInBackGround.decodeText(""),
            pc.isNfceOuSat() ? ElginTefInicioOperacaoDTO.decodeInicioText("") : DoInBackGround.decodeText(""), String.class},
            {ElginTefInicioOperacaoDTO.decodeInicioText(""), "", BigDecimal.class},
            {DoInBackGround.decodeText(""), "", LocalDate.class}};
    private JPanel tablePanel;
    private FormPanel formPanel;
    private Scroll scrollPane;
    private Tabela tabela;
    private DateInput textData;
    private TextInput textDocumento;
    private NumericInput textPrazo;
    private NumericInput textValor;
    private Button botaoGravar;
    private List<Parcela> parcelasEdicao;
    private int maximoDiasAjuste;
    private boolean parcelamentoMensal;
    private boolean ajustarDiaVencimentoProximasParcelas;
    private boolean editaDocumento;
    private boolean editaValor;
    private boolean editaData;
    private BigDecimal soma;

    public EdicaoParcelamentoView(List<Parcela> prestacoes, int tipoEdicao, int maximoDiasAjuste, boolean parcelamentoMensal) {
        super(ElginTefInicioOperacaoDTO.decodeInicioText(""), Densidade.ALTA);
        this.parcelasEdicao = prestacoes;
        this.maximoDiasAjuste = maximoDiasAjuste;
        editaDocumento = (tipoEdicao == 4 || tipoEdicao == 5 || tipoEdicao == 6 || tipoEdicao == 7);
        editaValor = (tipoEdicao == 2 || tipoEdicao == 3 || tipoEdicao == 6 || tipoEdicao == 7);
        editaData = (tipoEdicao == 1 || tipoEdicao == 3 || tipoEdicao == 5 || tipoEdicao == 7);
        this.ajustarDiaVencimentoProximasParcelas = pc.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodeInicioText(""), 0) == 1;
        this.parcelamentoMensal = parcelamentoMensal;
        initComponents();
    }

    private void initComponents() {

        // Adiciona os componentes ...
        this.addComponent(getTablePanel(), "");
        this.addComponent(getFormPanel(), "");

        // A edição é definida de acordo com o tipo de edição passado via construtor.
        getTextPrazo().setVisible(editaData);
        getTextData().setVisible(editaData);
        getTextValor().setVisible(editaValor);
        getTextDocumento().setVisible(editaDocumento);

        // Desabilita os campos por padrao
        habilitaCampos(false);

        // Seleciona a primeira linha da tabela!
        if (getTabela().getRowCount() > 0) {
            getTabela().setRowSelectionInterval(0, 0);
        }

        // Define o total do parcelamento ...
        soma = BigDecimal.ZERO;
        for (Parcela parcela : parcelasEdicao) {
            // Soma o valor ...
            soma = soma.add(parcela.getValor());
        }
    }

    private Scroll getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new Scroll();
            scrollPane.setViewportView(getTabela());
            scrollPane.setPreferredSize(new Dimension(525, 250));
        }
        return scrollPane;
    }

    public Tabela getTabela() {
        if (tabela == null) {
            tabela = new Tabela(new PdvTableModel(colunas, parcelasEdicao)) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                    if (pc.isNfceOuSat() && vColIndex == 0) {
                        // Faz a primeira coluna ter o numero da parcela, no caso de NFC-e ou SAT!
                        if (c instanceof JLabel) {
                            Parcela parcela;
                            if (parcelasEdicao != null && rowIndex < parcelasEdicao.size() && (parcela = parcelasEdicao.get(rowIndex)) != null) {
                                ((JLabel) c).setText(String.valueOf(parcela.getNumero()));
                            }
                        }
                    }
                    return c;
                }
            };
            tabela.setRowHeight(30);
            tabela.setRowMargin(5);
            tabela.setFont(FontePdv.NEGRITO_14);

            //formatador de colunas
            tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
            tabela.setDefaultRenderer(LocalDate.class, new LocalDateCellRenderer());

            tabela.setSelectionMode(0);

            // Redimensiona as colunas ao redimensionar a tabela
            tabela.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    UIUtil.redimensionaTabela(tabela, new int[]{50, 30, 30});
                }
            });
            tabela.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Edita o item!
                        edita();
                    } else {
                        try {
                            // Repassa o evento para o processador de teclas!
                            pc.processaTecla(e);
                        } catch (UnicoMensagemUsuarioException ex) {
                            // Exibe a mensagem da exceção!
                            pc.exibeMensagem(ex);
                        }
                    }
                }
            });
        }
        return tabela;
    }

    /**
     * Data de vencimento
     */
    private DateInput getTextData() {
        if (textData == null) {
            textData = new DateInput();
            textData.setPreferredSize(new Dimension(180, textData.getPreferredSize().height));
            textData.addActionListener((ActionEvent e) -> {
                calculaPrazo();
            });
        }
        return textData;
    }

    private Button getBotaoGravar() {
        if (botaoGravar == null) {
            botaoGravar = new Button(DoInBackGround.decodeText(""));
            botaoGravar.setPreferredSize(new Dimension(88, 22));
            botaoGravar.addActionListener((ActionEvent e) -> {
                confirmaEdicao();
            });
        }
        return botaoGravar;
    }

    /**
     * Número do documento
     */
    private TextInput getTextDocumento() {
        if (textDocumento == null) {
            textDocumento = new TextInput(60);
            textDocumento.setPreferredSize(new Dimension(180, textDocumento.getPreferredSize().height));
            textDocumento.setFocusable(false);
        }
        return textDocumento;
    }

    /**
     * Prazo em dias a partir do dia atual
     */
    private NumericInput getTextPrazo() {
        if (textPrazo == null) {
            textPrazo = new NumericInput("", 0);
            textPrazo.setPreferredSize(new Dimension(180, textPrazo.getPreferredSize().height));
            textPrazo.addActionListener((ActionEvent e) -> {
                calculaData();
            });
        }
        return textPrazo;
    }

    /**
     * Valor da parcela
     */
    private NumericInput getTextValor() {
        if (textValor == null) {
            textValor = new NumericInput("", 1);
            textValor.setPreferredSize(new Dimension(180, textValor.getPreferredSize().height));
        }
        return textValor;
    }

    private FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel(Densidade.BAIXA);
            formPanel.setComBorda(false);
            if (editaDocumento) {
                formPanel.addComponent(getTextDocumento(), ElginTefInicioOperacaoDTO.decodeInicioText(""));
            }
            if (editaValor) {
                formPanel.addComponent(getTextValor(), "");
            }
            if (editaData) {
                formPanel.addComponent(getTextPrazo(), DoInBackGround.decodeText(""));
                formPanel.addComponent(getTextData(), "");
            }
            JPanel panelBtn = new JPanel();
            panelBtn.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panelBtn.setOpaque(false);
            panelBtn.add(getBotaoGravar());
            formPanel.addComponent(panelBtn, null);
        }
        return formPanel;
    }

    private JPanel getTablePanel() {
        if (tablePanel == null) {
            tablePanel = new JPanel();
            tablePanel.setOpaque(false);
            tablePanel.add(getScrollPane());
        }
        return tablePanel;
    }

    /**
     * Método responsável por carregar nos campos de edição a parcela
     * selecionada na tabela.
     */
    private void edita() {
        if (getTabela().getSelectedRow() >= 0) {
            // Permite digitar os campos da parcela ...
            habilitaCampos(true);

            // Documento e valor ...
            getTextDocumento().setText(String.valueOf(getTabela().getValueAt(getTabela().getSelectedRow(), 0)));
            getTextValor().setValor((BigDecimal) getTabela().getValueAt(getTabela().getSelectedRow(), 1));

            // Calcula quantos dias o item venceu ou vencera a partir da hoje ...
            int dias = (int) ChronoUnit.DAYS.between(DataHoraFactory.getData(), (LocalDate) getTabela().getValueAt(getTabela().getSelectedRow(), 2));
            getTextPrazo().setValor(new BigDecimal(dias));
            getTextData().setValor((LocalDate) getTabela().getValueAt(getTabela().getSelectedRow(), 2));

            // Desabilita a tabela ...
            getTabela().setEnabled(false);

            // Foca objetos para edicao!
            if (editaDocumento) {
                getTextDocumento().requestFocus();
            } else if (editaValor) {
                getTextValor().requestFocus();
            } else {
                getTextPrazo().requestFocus();
            }
        }
    }

    /**
     * Habilita ou desabilita os campos editáveis e limpa o seu conteúdo.
     */
    private void habilitaCampos(boolean habilita) {
        getTextPrazo().setFocusable(habilita ? editaData : false);
        getTextData().setFocusable(habilita ? editaData : false);
        getTextValor().setFocusable(habilita ? editaValor : false);
        getTextDocumento().setFocusable(habilita ? editaDocumento : false);

        // Limpa os campos de texto
        getTextDocumento().setText("");
        getTextData().setText("");
        getTextPrazo().setText("");
        getTextValor().setText(ElginTefInicioOperacaoDTO.decodeInicioText(""));
    }

    /**
     * Calcula o prazo em dias a partir da data informada.
     */
    private void calculaPrazo() {
        LocalDate valor;
        if ((valor = getTextData().getValor()) != null) {
            // Calcula qtde de dias
            int dias = Util.getDiferencaEmDias(DataHoraFactory.getData(), valor);
            getTextPrazo().setValor(new BigDecimal(dias));
        }
    }

    /**
     * Aplica a edição na parcela selecionada e recalcula as próximas.
     */
    private void confirmaEdicao() {
        // Efetua o recalculo da data do vencimento!
        calculaData();

        // Obtem as informações editadas no form.
        LocalDate data = getTextData().getValor();
        BigDecimal valor = getTextValor().getValor().setScale(2, BigDecimal.ROUND_DOWN);
        String documento;
        // O usuário poderá editar a linha do documento, valor, e prazo, respeitando uma logica,
        // vencimento atual maior ou igual a hoje, e a soma das parcelas tem que ser igual a soma do parcelado séra mantida igual!
        if (!(documento = getTextDocumento().getText()).isEmpty() && valor != null && data != null
                && data.compareTo(DataHoraFactory.getData()) >= 0) {
            int linhaEdicao = getTabela().getSelectedRow();

            // Aplica edicao na parcela!
            Parcela parcela = parcelasEdicao.get(linhaEdicao);
            LocalDate vencimentoOriginal = parcela.getDataEdicao();
            parcela.setDocumentoEdicao(documento);
            parcela.setValorEdicao(valor);
            parcela.setDataEdicao(data);

            // Será realizado um recalculo das próximas parcelas a partir da editada!
            recalculaProximas(linhaEdicao + 1);

            // Ajusta os vencimentos futuros somente se a configuração for nesta opcao
            // e o parcelamento é mensal!
            if (ajustarDiaVencimentoProximasParcelas && parcelamentoMensal && !vencimentoOriginal.equals(data)) {
                ajustaProximosVencimentos(data, linhaEdicao);
            }
            if (validarParcelas()) {
                // Desabilita os campos por padrao
                habilitaCampos(false);

                // Atualiza o visual da tabela!
                getTabela().repaint();

                // Habilita novamente a tabela ...
                getTabela().setEnabled(true);

                // Foca a tabela ...
                getTabela().requestFocus();
            }
        }
    }

    /**
     * Calcula a data de vencimento a partir do prazo em dias.
     */
    private void calculaData() {
        // Calcula a data a partir do vencimento com base no dia atual e quantidade de dias que o cliente adicionou..
        int dias = Util.string2int(getTextPrazo().getText());
        getTextData().setValor(DataHoraFactory.getData().plusDays(dias));
    }

    /**
     * Método responsável por recalcular os valores das próximas parcelas
     * a partir de uma parcela.
     */
    private void recalculaProximas(int indiceInicial) {
        if (getTabela().getRowCount() > indiceInicial) {
            // Soma o valor até à posição indicada (não altera) na tabela !
            BigDecimal tmpSoma = BigDecimal.ZERO;
            for (int i = 0; i < parcelasEdicao.size() && i != indiceInicial; i++) {
                tmpSoma = tmpSoma.add(parcelasEdicao.get(i).getValorEdicao());
            }

            // Calcula o valor restante para ajustar as parcelas restantes!
            BigDecimal valorRestante;
            BigDecimal valorSeguinte = BigDecimal.ZERO;
            if ((valorRestante = soma.subtract(tmpSoma)).compareTo(BigDecimal.ZERO) > 0) {
                // Verifica quantas linhas existem a partir da posicao indicada ...
                int qtdeProximos = getTabela().getRowCount() - indiceInicial;
                valorSeguinte = valorRestante.divide(new BigDecimal(qtdeProximos), 2, BigDecimal.ROUND_HALF_DOWN);
            }

            // Repassa a tabela e soma em 'tmpSoma' o próximo valor.
            for (int i = indiceInicial; i < parcelasEdicao.size(); i++) {
                parcelasEdicao.get(i).setValorEdicao(valorSeguinte);
                tmpSoma = tmpSoma.add(valorSeguinte);
            }
            // Verifica se o valor na ultima parcela está inconsistente, cujo as vezes ocorre por causa do fracionamento,
            // caso o total seja diferente da soma, ajusta a última parcela para ficar com o valor sem erro.
            if (tmpSoma.compareTo(soma) != 0) {
                BigDecimal aplicaTroco = soma.subtract(tmpSoma);
                Parcela ultimaParcela = parcelasEdicao.get(parcelasEdicao.size() - 1);
                ultimaParcela.setValorEdicao(ultimaParcela.getValorEdicao().add(aplicaTroco));
            }
        }
    }

    /**
     * Este método é responsável por verificar se o vencimento selecionado
     * atende a sequência do parcelamento, retornará 'false' se um vencimento estiver  fora da faixa do parcelamento.
     */
    public boolean validarIntervaloParcelas() {
        // Verifica a sequência das datas ...
        for (int i = 0; i < parcelasEdicao.size() - 1; i++) {
            if (parcelasEdicao.get(i).getDataEdicao().compareTo(parcelasEdicao.get(i + 1).getDataEdicao()) > 0) {
                // Exibe a mensagem de que o parcelamento está invalido!
                pc.exibeMensagem(DoInBackGround.decodeText(""), new StringBuilder().insert(0, ElginTefInicioOperacaoDTO.decodeInicioText("")).append(i + 1).append(DoInBackGround.decodeText("")).append(i + 2).toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Método responsável por validar as parcelas editadas.
     */
    public boolean validarParcelas() {
        boolean sucesso = true;
        String erro = "";
        BigDecimal soma = BigDecimal.ZERO;
        LocalDate hoje = DataHoraFactory.getData();
        for (int i = 0; i < parcelasEdicao.size(); i++) {
            Parcela parcela = parcelasEdicao.get(i);
            soma = soma.add(parcela.getValorEdicao());

            LocalDate diaEdicao = parcela.getDataEdicao();

            // Valida o valor da parcela, não pode ser zero ou negativo
            if (sucesso && parcela.getValorEdicao().compareTo(BigDecimal.ZERO) <= 0) {
                // Cancela a operação!
                sucesso = false;
                erro = new StringBuilder().insert(0, ElginTefInicioOperacaoDTO.decodeInicioText("")).append(parcela.getNumero()).append(DoInBackGround.decodeText("")).toString();
            }
            // Valida a data de vencimento
            if (sucesso && diaEdicao == null) {
                // Cancela a operação!
                sucesso = false;
                erro = new StringBuilder().insert(0, ElginTefInicioOperacaoDTO.decodeInicioText("")).append(parcela.getNumero()).toString();
            }
            // Valida se o vencimento não é anterior a hoje!
            if (sucesso && diaEdicao != null && diaEdicao.compareTo(hoje) < 0) {
                // Cancela a operação!
                sucesso = false;
                erro = new StringBuilder().insert(0, DoInBackGround.decodeText("")).append(parcela.getNumero()).toString();
            }
            // Valida o vencimento, ajustes apenas são aceitos de "maximoAjuste" dias, tanto para frente como atrás!
            int diflDias;
            if (sucesso && (((diflDias = (int) ChronoUnit.DAYS.between(parcela.getData(), parcela.getDataEdicao())) < 0 && -diflDias > maximoDiasAjuste) || (diflDias > 0 && diflDias > maximoDiasAjuste))) {
                sucesso = false;
                erro = new StringBuilder().insert(0, ElginTefInicioOperacaoDTO.decodeInicioText("")).append(parcela.getNumero()).append(DoInBackGround.decodeText("")).append(maximoDiasAjuste).append(ElginTefInicioOperacaoDTO.decodeInicioText("")).toString();
            }
        }
        // Valida o total parcelado, não pode divergir do valor atual do parcelamento (não edição), independentemente se houve edições entre as parcelas!
        BigDecimal diferenca;
        if (sucesso && (diferenca = soma.subtract(this.soma)).compareTo(BigDecimal.ZERO) != 0) {
            erro = new StringBuilder().insert(0, DoInBackGround.decodeText("")).append(Util.formataNumero(diferenca, ElginTefInicioOperacaoDTO.decodeInicioText(""), 0)).toString();
            sucesso = false;
        }
        if (!sucesso) {
            // Exibe o erro
            pc.exibeMensagem(DoInBackGround.decodeText(""), erro);
        }
        return sucesso;
    }

    private void ajustaProximosVencimentos(LocalDate diaEdicao, int linhaEdicao) {
        // Ajusta as datas das próximas parcelas somando meses à data da parcela editada, evitando finais de semana!
        for (int i = linhaEdicao + 1; i < parcelasEdicao.size(); i++) {
            Parcela atual = parcelasEdicao.get(i);
            LocalDate vencimento = diaEdicao.plusMonths(i - linhaEdicao);
            LocalDate vencimentoValido = FinanceiroDadoRN.getInstance().validaFinalDeSemana(vencimento, pc.getSessao().getFilial());
            atual.setDataEdicao(vencimentoValido);
        }
    }
}
