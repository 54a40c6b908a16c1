/*
 * Modal dialog that shows the details of one customer order: a read-only slider marking how far
 * the order has progressed through its stages, and a table of the order's items. The steps of the
 * slider come from getSituacoesPossiveis, which depends on the order type: three steps for
 * non-delivery orders and six for delivery orders. Each step label adds the time recorded for that
 * stage when the order has one. The columns of the item table also depend on the order type, with
 * one extra column for non-delivery orders. The OK button only hides the dialog.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.LocalDateTimeCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.EvlarixCheckBoxRenderer;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Util.FontePdv;
import Sistema.Util.Log;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSlider;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;

public class HistoricoPedidoDialog extends Dialog {

    /**
     * Taken once when the class loads and shared by every dialog; it supplies both the owner
     * window and the window the dialog is centered on.
     */
    private static final PdvControl pc = PdvControl.getPdvControl();

    public HistoricoPedidoDialog(ContaCliente conta, List<ContaClienteItem> itens) {
        super(pc.getPdv(), Log.decodeText(""));

        // Both components are built from the order before the layout is assembled, so every label
        // and row is already in place when the dialog is shown.
        JSlider sliderSituacao = criarSliderSituacao(conta);
        EvlarixTable tableItens = criarTableItens(conta, itens);

        RoundedPanel panelConteudo = new RoundedPanel();
        panelConteudo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The vertical gap of 20 separates the status slider from the items table.
        panelConteudo.setLayout(new BorderLayout(0, 20));
        panelConteudo.add(sliderSituacao, LancarProdutoResult.decodeXorString(""));
        panelConteudo.add(tableItens.getPanelWithScroll(), Log.decodeText(""));

        BotaoEvlarix btnOk = new BotaoEvlarix(LancarProdutoResult.decodeXorString(""));
        // Hiding the dialog makes setVisible(true) return in the caller, because the dialog is
        // modal.
        btnOk.addActionListener(e -> setVisible(false));
        JPanel panelBtnOk = new JPanel();
        panelBtnOk.setLayout(new FlowLayout(FlowLayout.CENTER));
        panelBtnOk.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        panelBtnOk.add(btnOk);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(panelConteudo, Log.decodeText(""));
        panel.add(panelBtnOk, LancarProdutoResult.decodeXorString(""));

        desabilitaMenuFiscal();
        
        getContentPane().add(panel);
        setModal(true);
        setSize(1024, 600);
        setLocationRelativeTo(pc.getPdv());
        // Closing from the window frame disposes the dialog, while the OK button only hides it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Columns are added in display order, and the third constructor argument differs per column;
     * the two numeric columns use BigDecimalCellRenderer(2, 2).
     */
    private EvlarixTable criarTableItens(ContaCliente conta, List<ContaClienteItem> itens) {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(Log.decodeText(""), LancarProdutoResult.decodeXorString(""), 2, new ADireitaCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(Log.decodeText(""), LancarProdutoResult.decodeXorString(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(Log.decodeText(""), LancarProdutoResult.decodeXorString(""), 2, new BigDecimalCellRenderer(2, 2)));
        colunas.add(new UnicoTableModelTwoColuna(Log.decodeText(""), LancarProdutoResult.decodeXorString(""), 2, new BigDecimalCellRenderer(2, 2)));
        colunas.add(new UnicoTableModelTwoColuna(Log.decodeText(""), LancarProdutoResult.decodeXorString(""), 2, new EvlarixCheckBoxRenderer()));
        // The extra column goes in before the final date-time column, so a delivery order gets 6
        // columns and any other type gets 7.
        if (conta.getTipoPedido() != TipoPedidoEvlarix.DELIVERY) {
            colunas.add(new UnicoTableModelTwoColuna(Log.decodeText(""), LancarProdutoResult.decodeXorString(""), 100));
        }
        colunas.add(new UnicoTableModelTwoColuna(Log.decodeText(""), LancarProdutoResult.decodeXorString(""), 100, new LocalDateTimeCellRenderer()));

        // Every cell is reported as read-only, so the table cannot be edited.
        EvlarixTable table = new EvlarixTable(new UnicoTableModelTwo(colunas) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        table.setIntercellSpacing(new Dimension(4, 0));
        table.setCellSelectionEnabled(false);
        table.setFont(FontePdv.NEGRITO_14);
        table.setRowHeight(30);
        // The items list given to the constructor becomes the table's data source as it is.
        table.setFonteDados(itens);
        return table;
    }

    /**
     * The slider is only an indicator: its value is the position of the order's current situation
     * in the list of stages for its type.
     */
    private JSlider criarSliderSituacao(ContaCliente conta) {
        List<SituacaoEvlarix> situacoesPossiveis = getSituacoesPossiveis(conta.getTipoPedido());
        int minimo = 0;
        // The value range matches the list indexes, for example 0 to 5 for a delivery order and 0
        // to 2 for any other order.
        int maximo = situacoesPossiveis.size() - 1;
        // A situation outside the list gives indexOf -1 and the slider is placed on the first
        // stage; for example, a delivery order in PRONTO gives 2.
        int indiceSituacaoAtual = situacoesPossiveis.indexOf(conta.getSituacao());
        if (indiceSituacaoAtual < 0) {
            indiceSituacaoAtual = 0;
        }

        Hashtable<Integer, EvlarixLabel> labels = new Hashtable<>();
        // indice advances with i, so the label keys 0..n-1 line up with the slider values.
        int indice = 0;
        for (int i = 0; i < situacoesPossiveis.size(); i++) {
            SituacaoEvlarix situacaoAtual = situacoesPossiveis.get(i);
            String texto = situacaoAtual.getDescricao();
            LocalDateTime horario = null;
            // Each stage takes its own timestamp only when that timestamp is set;
            // ENTREGA_CANCELADA has no branch, so its label is only the description.
            if (situacaoAtual == SituacaoEvlarix.EM_PEDIDO && conta.getHoraAbertura() != null) {
                horario = conta.getHoraAbertura();
            }
            else if (situacaoAtual == SituacaoEvlarix.EM_PREPARO && conta.getHoraEmPreparo() != null) {
                horario = conta.getHoraEmPreparo();
            }
            else if (situacaoAtual == SituacaoEvlarix.PRONTO && conta.getHoraPronto() != null) {
                horario = conta.getHoraPronto();
            }
            else if (situacaoAtual == SituacaoEvlarix.EM_ENTREGA && conta.getHoraEmEntrega() != null) {
                horario = conta.getHoraEmEntrega();
            }
            else if (situacaoAtual == SituacaoEvlarix.ENTREGUE && conta.getHoraEntregue() != null) {
                horario = conta.getHoraEntregue();
            }

            // When a time exists, it is formatted and added after a decoded separator, after the
            // stage description.
            if (horario != null) {
                texto += Log.decodeText("") + Util.formataDataHora(horario, "");
            }
            labels.put(indice++, new EvlarixLabel(texto, EvlarixLabel.Estilo.NEGRITO, 14));
        }

        JSlider sliderSituacao = new JSlider(JSlider.HORIZONTAL, minimo, maximo, indiceSituacaoAtual);
        sliderSituacao.setOpaque(false);
        // Disabled so the operator cannot drag it; the position comes only from the order's
        // situation.
        sliderSituacao.setEnabled(false);
        sliderSituacao.setPaintLabels(true);
        sliderSituacao.setInverted(false);
        sliderSituacao.setLabelTable(labels);

        return sliderSituacao;
    }

    /**
     * Insertion order sets the left-to-right order of the slider's stages, since the slider is not
     * inverted.
     */
    private List<SituacaoEvlarix> getSituacoesPossiveis(TipoPedidoEvlarix tipoPedido) {
        List<SituacaoEvlarix> situacoesPossiveis = new ArrayList<>();
        situacoesPossiveis.add(SituacaoEvlarix.EM_PEDIDO);
        situacoesPossiveis.add(SituacaoEvlarix.EM_PREPARO);
        situacoesPossiveis.add(SituacaoEvlarix.PRONTO);
        if (tipoPedido == TipoPedidoEvlarix.DELIVERY) {
            situacoesPossiveis.add(SituacaoEvlarix.EM_ENTREGA);
            situacoesPossiveis.add(SituacaoEvlarix.ENTREGUE);
            situacoesPossiveis.add(SituacaoEvlarix.ENTREGA_CANCELADA);
        }
        return situacoesPossiveis;
    }
}
