/*
 * Creates a selective count from an existing inventory count. The user picks a base count from a
 * radio list and enters a percentage. gravarObjeto checks that a count is selected, that it has
 * user counts and that the percentage is non-zero. It then asks InventarioMovimentacaoContagemRN
 * to create the selective count and stores the returned number, which getCount exposes afterward.
 * The radioButtons list is kept in the same order as contagens, so a radio's position is the index
 * of its count.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoItemContagemUsuarioRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;

import java.awt.Cursor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.Decodificador;

/**
 * Janela inventário contagem seletiva
 *
 */
public class JanelaInventarioMovimentacaoContagemSeletiva extends UnicoDialog {

    private UnicoNumberField txtPercentual;
    /**
     * Number returned by criaContagemSeletiva on the last save; it stays 0 until gravarObjeto
     * succeeds.
     */
    private int cont;
    private List<InventarioMovimentacaoContagem> contagens;
    private List<UnicoRadioButton> radioButtons;

    public JanelaInventarioMovimentacaoContagemSeletiva(List<InventarioMovimentacaoContagem> contagens) {
        super(Decodificador.decodificar(""));
        this.contagens = contagens;
        montaComponentesNaTela(null);
        // The dialog shows itself at the end of construction, after the content has been built.
        this.setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel();

        // The radio group is added only when there are counts; the percentage field is always
        // present.
        if (!Util.listNullOrEmpty(contagens)) {
            UnicoForm groupCS = new UnicoForm(Decodificador.decodificar(""));
            groupCS.addFormComponente(Decodificador.decodificar(""), "", getButtonGroup(), 40, false, true);
            panel.add(Decodificador.decodificar(""), groupCS, true);
        }

        UnicoForm groupP = new UnicoForm(Decodificador.decodificar(""));

        groupP.addFormComponente(Decodificador.decodificar(""), Decodificador.decodificar(""), getTxtPercentual(), 10, false, true);
        panel.add(Decodificador.decodificar(""), groupP, true);

        return panel;
    }

    private UnicoNumberField getTxtPercentual() {
        if (txtPercentual == null) {
            txtPercentual = new UnicoNumberField("", Decodificador.decodificar(""));
        }
        return txtPercentual;
    }

    private UnicoButtonGroup getButtonGroup() {
        // Rebuilds radioButtons on each call, so the list always matches the group that was just
        // returned.
        if (!Util.listNullOrEmpty(contagens)) {
            radioButtons = new ArrayList<UnicoRadioButton>();
            UnicoButtonGroup buttonGroup = new UnicoButtonGroup();
            int index = 0;
            for (InventarioMovimentacaoContagem contagem : contagens) {
                // index is incremented before the comparison, so it equals contagens.size()
                // exactly on the last count; with three counts, the third radio starts selected.
                index++;
                UnicoRadioButton rb = new UnicoRadioButton(Decodificador.decodificar(""));
                rb.setText(Decodificador.decodificar("") + contagem.getContador() + "");
                if (index == contagens.size()) {
                    rb.setSelected(true);
                }
                // The last argument is true for even contador values, for example contador 2 or 4.
                buttonGroup.addRadioButton(Decodificador.decodificar("") + contagem.getContador(), rb, 32, (contagem.getContador().intValue() % 2) == 0);
                radioButtons.add(rb);
            }
            return buttonGroup;
        } else {
            return null;
        }

    }

    private int getIndexContagemSelecionada() {
        // sem contagens não há botões criados
        if (radioButtons == null) {
            // -1 tells gravarObjeto that nothing can be chosen; it is the same value returned when
            // no radio is selected.
            return -1;
        }
        int index = 0;
        for (UnicoRadioButton radio : radioButtons) {
            if (radio.isSelected()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public int getCount() {
        return cont;
    }

    public BigDecimal getPercentual() {
        return getTxtPercentual().getValor();
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {

        List contagemUsuarios = null;
        BigDecimal percentual = getTxtPercentual().getValor();
        int indexContagem = getIndexContagemSelecionada();
        // Checks run in this order: selection, then user counts, then percentage, so the service
        // call is made only when all three pass.
        if (indexContagem == -1) {
            throw new UnicoMensagemUsuarioException(Decodificador.decodificar(""), Decodificador.decodificar(""));
        }

        InventarioMovimentacaoContagem contagem = contagens.get(indexContagem);
        // The user counts are loaded by the selected count's id and passed along to the creation
        // call.
        contagemUsuarios = InventarioMovimentacaoItemContagemUsuarioRN.getInstance().getByContagem(contagem.getId());

        if (Util.listNullOrEmpty(contagemUsuarios)) {
            throw new UnicoMensagemUsuarioException(Decodificador.decodificar(""), Decodificador.decodificar(""));
        }

        // Both a null and a zero percentage are rejected.
        if (Util.bigDecimalNullOrZero(percentual)) {
            throw new UnicoMensagemUsuarioException(Decodificador.decodificar(""), Decodificador.decodificar(""));
        }

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The wait cursor covers only this service call; the default cursor is restored right
        // after it returns.
        cont = InventarioMovimentacaoContagemRN.getInstance().criaContagemSeletiva(Contexto.getInstance().getSessao(), contagem, contagemUsuarios, percentual);
        this.setCursor(Cursor.getDefaultCursor());

        // A result of 0 is reported as an error. The message shows the percentage rounded
        // half-even to two places (12.345 becomes 12.34) and the count's 1-based position (index 0
        // is shown as 1).
        if (cont == 0) {
            throw new UnicoMensagemUsuarioException(Decodificador.decodificar(""), Decodificador.decodificar("") + percentual.setScale(2, BigDecimal.ROUND_HALF_EVEN) + Decodificador.decodificar("") + (indexContagem + 1) + Decodificador.decodificar(""));
        }
    }
}
