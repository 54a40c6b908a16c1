/*
 * Builds the dialog that closes an inventory: the user picks which count to close with and, when
 * loss control is requested, a CFOP for the loss fiscal note. The constructor stores the counts
 * and the flag before building the screen. criarContentPanel then lays out the labels and a form
 * that holds the lazily created combos. gravarObjeto only validates the form, including the CFOP
 * combo's required flag and its loss-control validator. Callers then read the result through
 * getContagemSelecionada and getIdCfopNotaFiscalControlePerda.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import unnamed.Decodificador;

public class JanelaEncerrarInventario extends UnicoDialog {

    /**
     * Source of the count combo's entries, in list order; getContagemSelecionada relies on this
     * order to map a combo index back to an entry.
     */
    private final List<InventarioMovimentacaoContagem> contagens;
    private UnicoTableComboBoxCfop comboCfopControlePerda;
    private UnicoFormPanel<?> panelGeral;
    /**
     * Fixed at construction; it decides whether the title suffix, the second label and the CFOP
     * field exist, and whether a CFOP id is returned.
     */
    private final boolean encerrarComControlePerda;

    private UnicoComboBox comboContagem;

    public JanelaEncerrarInventario(List<InventarioMovimentacaoContagem> contagens, boolean encerrarComControlePerda) {
        // The title is the base text, with a second piece appended only when loss control is on.
        super(Decodificador.decodificar("") + (encerrarComControlePerda ? Decodificador.decodificar("") : ""));
        this.contagens = contagens;
        this.encerrarComControlePerda = encerrarComControlePerda;
        // Both fields are assigned before montaComponentesNaTela runs, because criarContentPanel
        // and the combo getters read them.
        montaComponentesNaTela(null);
    }

    @Override
    protected JPanel criarContentPanel() {
        // With no list there is nothing to choose from, so no content panel is built and
        // panelGeral stays null.
        if (contagens == null) {
            return null;
        }

        panelGeral = new UnicoFormPanel<>();

        UnicoPanel textos = new UnicoPanel();
        textos.setLayout(new BoxLayout(textos, BoxLayout.Y_AXIS));
        textos.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        UnicoLabel lbTexto = new UnicoLabel(Decodificador.decodificar(""));
        lbTexto.setFont(new Font(lbTexto.getFont().getName(), Font.BOLD, lbTexto.getFont().getSize()));
        textos.add(lbTexto);

        // The extra bold label appears only in loss-control mode, matching the CFOP field added
        // below.
        if (encerrarComControlePerda) {
            lbTexto = new UnicoLabel(Decodificador.decodificar(""));
            lbTexto.setFont(new Font(lbTexto.getFont().getName(), Font.BOLD, lbTexto.getFont().getSize()));
            textos.add(lbTexto);
        }

        UnicoPanel panelCfop = new UnicoPanel(new BorderLayout());
        panelCfop.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelCfop.add(textos, Decodificador.decodificar(""));

        UnicoForm form = new UnicoForm("");


        // The CFOP combo is created only here or through getIdCfopNotaFiscalControlePerda, so
        // without loss control it is never built and never validated.
        if (encerrarComControlePerda) {
            form.addFormComponente(Decodificador.decodificar(""), Decodificador.decodificar(""), getComboCfopControlePerda(), 60, false, true);
        }
        form.addFormComponente(Decodificador.decodificar(""), Decodificador.decodificar(""), getContagem(), 15, false, true);
        panelCfop.add(form,Decodificador.decodificar(""));


        panelGeral.add(Decodificador.decodificar(""), panelCfop, true);

        return panelGeral;
    }

    private UnicoComboBox getContagem() {
        if (comboContagem == null) {
            comboContagem = new UnicoComboBox(Decodificador.decodificar(""));
            // Adds one item per count, in list order, holding that count's contador value.
            for (InventarioMovimentacaoContagem  contagem: contagens) {

                comboContagem.addItem(contagem.getContador());
            }
            // Passes the number of counts as the item to select, so the initial choice depends on
            // which contador value equals the list size.
            comboContagem.setSelectedItem(contagens.size());

        }

        return comboContagem;
    }

    public InventarioMovimentacaoContagem getContagemSelecionada() {
        // Uses the combo's selected index directly as a list index, which is valid because items
        // were added in the same order as contagens.
        return contagens.get(getContagem().getSelectedIndex());
    }

    public Long getIdCfopNotaFiscalControlePerda() {
        // Returns null outside loss-control mode instead of touching the combo.
        return encerrarComControlePerda ? getComboCfopControlePerda().getValorLong() : null;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Validation runs every validator registered on the form's fields, including the CFOP
        // combo's required check and validarCfopControlePerda when that combo exists.
        panelGeral.validaForm();
    }

    private UnicoTableComboBoxCfop getComboCfopControlePerda() {
        if (comboCfopControlePerda == null) {
            comboCfopControlePerda = new UnicoTableComboBoxCfop(Decodificador.decodificar(""), 18);
            comboCfopControlePerda.setObrigatorio(true);
            // The lookup grid lists internal and external CFOPs for outgoing (SAIDA) movements in
            // the current session.
            comboCfopControlePerda.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));

            // Filial property 264 picks the search setup: column 3 with columns 1 to 3 searchable,
            // or else column 2 with columns 1 and 2.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCfopControlePerda.setColunaPesquisa(3);
                comboCfopControlePerda.setSearchColumnIndices(1, 2, 3);
            } else {
                comboCfopControlePerda.setColunaPesquisa(2);
                comboCfopControlePerda.setSearchColumnIndices(1, 2);
            }
            // The validator ignores its two arguments and checks the combo's current value each
            // time the form is validated.
            comboCfopControlePerda.addValidador((t, u) -> NaturezaOperacaoRN.getInstance().validarCfopControlePerda(comboCfopControlePerda.getValorLong()));
        }
        return comboCfopControlePerda;
    }
}
