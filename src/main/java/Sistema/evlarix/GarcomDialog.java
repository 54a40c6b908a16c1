/*
 * Shows every waiter entity as an image-and-text row and lets the user choose one by clicking a
 * row or by typing a waiter code and pressing search. Both paths store the entity in
 * garcomSelecionado and hide the dialog. Escape and the exit button hide it without setting a
 * choice, so the caller reads getGarcomSelecionado after the dialog returns and treats null as no
 * choice. Each list element is a BlocoSimples that wraps its entity as the model, and both
 * selection methods cast it back. The field is only ever set, never cleared, so a reused instance
 * keeps its previous choice.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixList;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GarcomDialog extends Dialog {

    private static final PdvControl PC = PdvControl.getPdvControl();
    private Entidade garcomSelecionado;

    public GarcomDialog() {

        super(PC.getFrame(), CancelaCompraCresceVendas.decryptString(""), true, false);

        // The list data is the Object[] of BlocoSimples built by getGarcomListModel.
        JList listaGarcom = new EvlarixList();
        listaGarcom.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        listaGarcom.setCellRenderer(new ImageListCellRenderer());
        listaGarcom.setListData(getGarcomListModel());

        // A single selection change picks the waiter and closes the dialog, so a click on a row is
        // the whole choice.
        listaGarcom.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                int idx = listaGarcom.getSelectedIndex();
                selecionarPorIndice(idx, listaGarcom.getModel());
            }
        });

        EvlarixScroll scrollGarcom = new EvlarixScroll(true, listaGarcom);

        final TextInput fieldPesquisa = new TextInput(30);
        fieldPesquisa.enviaTeclaAcao(false);

        final BotaoEvlarix btnPesquisar = new BotaoEvlarix(CancelaOperacaoAcao.decodeString(""));
        // The typed text is compared as is against each waiter code in the list model.
        btnPesquisar.addActionListener(arg0 -> selecionarPorCodigo(fieldPesquisa.getText(), listaGarcom.getModel()));

        JPanel layoutIconeCabecalho = new JPanel();
        layoutIconeCabecalho.setLayout(new FlowLayout(FlowLayout.LEFT));
        layoutIconeCabecalho.add(new EvlarixLabel(CancelaCompraCresceVendas.decryptString(""), EvlarixLabel.Estilo.NEGRITO, 14f));
        layoutIconeCabecalho.add(fieldPesquisa);
        layoutIconeCabecalho.add(btnPesquisar);

        BotaoEvlarix btnSair = new BotaoEvlarix(CancelaOperacaoAcao.decodeString(""));

        JPanel barraBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
        barraBotoes.add(btnSair);
        barraBotoes.setOpaque(false);

        RoundedPanelEvlarix jPanel1 = new RoundedPanelEvlarix();
        jPanel1.setComBorda(false);
        jPanel1.setComFundo(false);
        jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel1.setTitle(CancelaCompraCresceVendas.decryptString(""), 18);
        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(layoutIconeCabecalho, CancelaOperacaoAcao.decodeString(""));
        jPanel1.add(scrollGarcom, CancelaCompraCresceVendas.decryptString(""));
        jPanel1.add(barraBotoes, CancelaOperacaoAcao.decodeString(""));
        this.getContentPane().add(jPanel1);

        // Centres on screen, sets the size, then centres on the frame, so the final position uses
        // the 360x400 size.
        this.setLocationRelativeTo(null);
        this.setSize(new Dimension(360, 400));
        this.setLocationRelativeTo(PC.getFrame());
        this.desabilitaMenuFiscal();
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        // Focus goes to the search field so a code can be typed at once.
        fieldPesquisa.requestFocus();
    }

    /**
     * Scans the model in order and takes the first entry whose code equals the text exactly, with
     * no trimming or case folding. For example, with codes "1" and "2" and input "2", the second
     * waiter is chosen and the dialog hides. With no match, a message that includes the typed code
     * is shown and the dialog stays open.
     */
    private void selecionarPorCodigo(String codigoPesquisado, ListModel model) {

        for (int i = 0; i < model.getSize(); i++) {
            BlocoSimples element = (BlocoSimples) model.getElementAt(i);
            Entidade garcom = (Entidade) element.getModel();

            if (garcom.getCodigo().equals(codigoPesquisado)) {
                this.garcomSelecionado = garcom;
                setVisible(false);
                return;
            }
        }
        PC.exibeMensagem(CancelaCompraCresceVendas.decryptString(""), CancelaOperacaoAcao.decodeString("") + codigoPesquisado + CancelaCompraCresceVendas.decryptString(""));
    }

    /**
     * An index of -1 means nothing is selected, for example after a deselect, and is ignored.
     */
    private void selecionarPorIndice(int idx, ListModel model) {

        if (idx == -1) {
            return;
        }

        BlocoSimples element = (BlocoSimples) model.getElementAt(idx);

        // A null element leaves the previous choice and keeps the dialog open.
        if (element != null) {
            this.garcomSelecionado = (Entidade) element.getModel();
            setVisible(false);
        }
    }

    public Entidade getGarcomSelecionado() {
        return garcomSelecionado;
    }

    /**
     * Escape hides the dialog after the base handling, without setting a waiter.
     */
    @Override
    public void keyPressed(KeyEvent evt) {
        super.keyPressed(evt);
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }

    /**
     * Builds one row per active waiter entity. A null search result gives an empty array, and so
     * an empty list.
     */
    private Object[] getGarcomListModel() {
        List<BlocoSimples> blocos = new ArrayList<>();
        List<Entidade> garcons = EntidadeRN.getInstance().buscarListaPorTipoEntidade(TipoEntidade.GARCOM, true);

        if (garcons != null) {
            for (Entidade entidade : garcons) {
                // Loads the entity's lazy attributes before its image and text are built from it.
                EntidadeRN.getInstance().carregarAtributosLazy(entidade);
                BlocoSimples blocoSimples = new BlocoSimples();
                blocoSimples.setImagem(CacheImagemEvlarix.carregarImagem(entidade));
                // The row text is the code, a separator and the name; selecionarPorCodigo matches
                // against the code alone.
                blocoSimples.setTextoBase(entidade.getCodigo() + CancelaOperacaoAcao.decodeString("") + entidade.getNome());
                blocoSimples.setModel(entidade);
                blocos.add(blocoSimples);
            }
        }

        return blocos.toArray();
    }

}
