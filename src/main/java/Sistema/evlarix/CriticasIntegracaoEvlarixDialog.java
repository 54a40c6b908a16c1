/*
 * Modal dialog that lists integration critiques in two tabs, one for PRODUTO_INEXISTENTE and one
 * for ITEM_SEM_CODIGO_PDV, each shown in a table whose one editable column uses
 * EvlarixTextCellEditor. The constructor stores the list, builds both tables from filtered views
 * of it, then lays out a warning label, the tabs and two buttons. Confirming, by button or F10,
 * passes the whole list with the session to CriticaIntegracaoEvlarixRN.validarSolucionar. It then
 * refreshes the tables, or hides the dialog once every critique reports solved. Escape and the
 * close button only hide it.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormUtility;
import Sistema.Componentes.Label;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarix;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixItemSemCodigoPdv;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixProdutoInexistente;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import evlarix.pojo.TipoCriticaIntegracaoEvlarix;
import evlarix.regranegocio.CriticaIntegracaoEvlarixRN;

public class CriticasIntegracaoEvlarixDialog extends Dialog {

    private static final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Shared by both tables and by confirmar. The tables show filtered lists holding the same
     * objects, and existeCriticaParaSolucionar scans this full list.
     */
    private List<CriticaIntegracaoEvlarix> criticasParaSolucionar;
    private EvlarixTable<CriticaIntegracaoEvlarixProdutoInexistente> tabelaCriticasProdutoInexistente;
    private EvlarixTable<CriticaIntegracaoEvlarixItemSemCodigoPdv> tabelaCriticasItemSemCodigoPdv;
    private UnicoTableModelTwo modeloTabelaCriticasProdutoInexistente;
    private UnicoTableModelTwo modeloTabelaCriticasItemSemCodigoPdv;

    public CriticasIntegracaoEvlarixDialog(List<CriticaIntegracaoEvlarix> criticas) {
        super(pc.getFrame(), FormUtility.decodeString(""), true, false);

        this.criticasParaSolucionar = criticas;
        // Both init methods must run before the tabs and the final tab selection, because those
        // read the tables these methods create.
        this.initTabelaCriticasProdutoInexistente();
        this.initTabelaCriticasItemSemCodigoPdv();

        BotaoEvlarix botaoConfirmar = new BotaoEvlarix(ProdutoPdvPautaPreco.xorDecodeString(""));
        BotaoEvlarix botaoFechar = new BotaoEvlarix(FormUtility.decodeString(""));

        botaoConfirmar.setPreferredSize(new Dimension(110, 36));
        botaoFechar.setPreferredSize(new Dimension(110, 36));

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pnlBotoes.add(botaoConfirmar);
        pnlBotoes.add(botaoFechar);
        pnlBotoes.setOpaque(false);

        Label labelTextoAviso = new Label(ProdutoPdvPautaPreco.xorDecodeString(""));
        labelTextoAviso.setForeground(Color.red);
        labelTextoAviso.setFont(labelTextoAviso.getFont().deriveFont(16f));
        labelTextoAviso.setAlignmentX(Component.RIGHT_ALIGNMENT);

        JPanel pnlAvisoTopoHorizontal = new JPanel(new BorderLayout());
        pnlAvisoTopoHorizontal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlAvisoTopoHorizontal.setBackground(Color.white);
        pnlAvisoTopoHorizontal.add(labelTextoAviso, FormUtility.decodeString(""));

        JTabbedPane painelAbasRelatorios = new JTabbedPane();
        painelAbasRelatorios.add(ProdutoPdvPautaPreco.xorDecodeString(""), tabelaCriticasProdutoInexistente.getPanelWithScroll());
        painelAbasRelatorios.add(FormUtility.decodeString(""), tabelaCriticasItemSemCodigoPdv.getPanelWithScroll());

        JPanel pnlDialogForm = new JPanel(new BorderLayout());
        pnlDialogForm.setOpaque(false);
        pnlDialogForm.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        pnlDialogForm.add(pnlAvisoTopoHorizontal, ProdutoPdvPautaPreco.xorDecodeString(""));
        pnlDialogForm.add(painelAbasRelatorios, FormUtility.decodeString(""));
        pnlDialogForm.add(pnlBotoes, ProdutoPdvPautaPreco.xorDecodeString(""));
        this.add(pnlDialogForm);

        this.setLocationRelativeTo(null);
        this.setSize(new Dimension(800, 400));
        this.setLocationRelativeTo(pc.getFrame());
        this.desabilitaMenuFiscal();
        // Hiding rather than disposing keeps the instance and its critique list in place, so
        // existeCriticaParaSolucionar can still be called after the dialog closes.
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);

        botaoConfirmar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evento) {
                confirmar();
            }
        });

        botaoFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evento) {
                setVisible(false);
            }
        });

        // Opens on the second tab only when that tab has rows; otherwise the first tab stays
        // selected, even if it is empty.
        if (tabelaCriticasItemSemCodigoPdv.getRowCount() > 0) {
            painelAbasRelatorios.setSelectedIndex(1);
        }
    }

    private void initTabelaCriticasProdutoInexistente() {
        UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
            new UnicoTableModelTwoColuna(FormUtility.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString("")),
            new UnicoTableModelTwoColuna(FormUtility.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), 100),
            new UnicoTableModelTwoColuna(FormUtility.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), new EvlarixTextCellEditor(this)),
            new UnicoTableModelTwoColuna(FormUtility.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), 100, new EvlarixWordWrapCellRenderer(FontePdv.NEGRITO_12)),};

        // Column index 2 is the one built with EvlarixTextCellEditor; every other column is
        // read-only.
        modeloTabelaCriticasProdutoInexistente = new UnicoTableModelTwo<CriticaIntegracaoEvlarixProdutoInexistente>(Arrays.asList(colunas)) {
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                if (coluna == 2) {
                    return true;
                }
                return false;
            }
        };

        // The filter keeps the original objects, not copies, so each row is the same critique
        // object found in criticasParaSolucionar, the list that confirmar validates.
        List listaFiltrada = criticasParaSolucionar.stream().filter((critica) -> {
            if (((CriticaIntegracaoEvlarix) critica).getTipoCritica() == TipoCriticaIntegracaoEvlarix.PRODUTO_INEXISTENTE) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());

        modeloTabelaCriticasProdutoInexistente.setFonteDados(listaFiltrada);
        tabelaCriticasProdutoInexistente = new EvlarixTable<CriticaIntegracaoEvlarixProdutoInexistente>(modeloTabelaCriticasProdutoInexistente);
        tabelaCriticasProdutoInexistente.setFont(FontePdv.NEGRITO_12);
        tabelaCriticasProdutoInexistente.setRowHeight(30);
    }

    private void initTabelaCriticasItemSemCodigoPdv() {
        UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
            new UnicoTableModelTwoColuna(FormUtility.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), 100),
            new UnicoTableModelTwoColuna(FormUtility.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), new EvlarixTextCellEditor(this)),
            new UnicoTableModelTwoColuna(FormUtility.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), 100, new EvlarixWordWrapCellRenderer(FontePdv.NEGRITO_12)),};

        // Here only column index 1 is editable, because this table has one column fewer and the
        // EvlarixTextCellEditor column sits one place earlier.
        modeloTabelaCriticasItemSemCodigoPdv = new UnicoTableModelTwo<CriticaIntegracaoEvlarixItemSemCodigoPdv>(Arrays.asList(colunas)) {
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                if (coluna == 1) {
                    return true;
                }
                return false;
            }
        };

        // Same filter as the other table, keeping only ITEM_SEM_CODIGO_PDV critiques, again as the
        // original objects.
        List listaFiltrada = criticasParaSolucionar.stream().filter((critica) -> {
            if (((CriticaIntegracaoEvlarix) critica).getTipoCritica() == TipoCriticaIntegracaoEvlarix.ITEM_SEM_CODIGO_PDV) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());

        modeloTabelaCriticasItemSemCodigoPdv.setFonteDados(listaFiltrada);
        tabelaCriticasItemSemCodigoPdv = new EvlarixTable<CriticaIntegracaoEvlarixItemSemCodigoPdv>(modeloTabelaCriticasItemSemCodigoPdv);
        tabelaCriticasItemSemCodigoPdv.setFont(FontePdv.NEGRITO_12);
        tabelaCriticasItemSemCodigoPdv.setRowHeight(30);
    }

    @Override
    public void keyPressed(KeyEvent evento) {
        super.keyPressed(evento);

        int tecla = evento.getKeyCode();
        if (tecla == KeyEvent.VK_F10) {
            confirmar();
        } else if (tecla == KeyEvent.VK_ESCAPE) {
            this.setVisible(false);
        }
    }

    private void confirmar() {
        // A validation failure is logged and shown but does not end the method, so the check below
        // still decides whether the dialog stays open.
        try {
            CriticaIntegracaoEvlarixRN.validarSolucionar(criticasParaSolucionar, pc.getSessao());
        } catch (UnicoMensagemUsuarioException e) {
            pc.getLog().escreveErro("", e);
            pc.exibeMensagem(e);
        }

        // Example: with three critiques of which one still reports isSolucionada false after
        // validation, both tables are refreshed and the dialog stays open. With none left, the
        // dialog hides.
        if (this.existeCriticaParaSolucionar()) {
            tabelaCriticasProdutoInexistente.fireTableDataChanged();
            tabelaCriticasItemSemCodigoPdv.fireTableDataChanged();
        } else {
            this.setVisible(false);
        }
    }

    /**
     * Stops at the first unsolved critique; an empty list returns false.
     */
    public boolean existeCriticaParaSolucionar() {
        for (CriticaIntegracaoEvlarix criticaIntegracao : criticasParaSolucionar) {
            if (!criticaIntegracao.isSolucionada()) {
                return true;
            }
        }

        return false;
    }

}
