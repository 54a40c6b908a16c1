/*
 * Shows a modal dialog that edits three PDV settings: a checkbox to disable the cover charge, a
 * checkbox to list only print groups, and the chosen print point. The starting values come from
 * the global and local models of a BuscaConfiguracaoPdvResponse. Confirming with the button or F10
 * runs salvar, which writes the values into those models and into the PDV's local configuration,
 * then sends a GravaConfiguracaoPdvRequest built from the same models. Cancel or Escape only hide
 * the dialog.
 */
package Sistema.evlarix;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Control.PdvControl;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;

public class ConfigurarEvlarixDialog extends Dialog {

    /**
     * A static shared controller that supplies the parent frame, the session, the local
     * configuration and the remote client.
     */
    private static final PdvControl pc = PdvControl.getPdvControl();
    private FormPanel formPanel;
    private EvlarixCheckbox chkDesativarCouvert;
    private ComboBox comboPontoImpressao;
    private EvlarixCheckbox chkMostrarApenasGruposImpressao;
    /**
     * Kept so that salvar writes back into the same model objects it read from and then sends them
     * in the request.
     */
    private BuscaConfiguracaoPdvResponse response;

    public ConfigurarEvlarixDialog(BuscaConfiguracaoPdvResponse response) {
        super(pc.getFrame(), CargaBaseLocal.decodeText(""), true, false);

        this.response = response;
        chkDesativarCouvert = new EvlarixCheckbox("");
        // The flag is stored as an int, and only 1 means checked. A missing key defaults to 0, so
        // the box starts unchecked.
        chkDesativarCouvert.setSelected(response.getModelGlobal().getInt(DoInBackGround.decodeText(""), 0) == 1);

        boolean mostrarApenasGruposImpressao = response.getModelGlobal().getInt(CargaBaseLocal.decodeText(""), 0) == 1;
        chkMostrarApenasGruposImpressao = new EvlarixCheckbox("");
        chkMostrarApenasGruposImpressao.setSelected(mostrarApenasGruposImpressao);
        // Toggling the box reloads the list with code 0L, so the previous selection is dropped.
        // The blank first entry stays selected unless some point has code 0.
        chkMostrarApenasGruposImpressao.addItemListener(e -> carregarComboPontoImpressao(0L, chkMostrarApenasGruposImpressao.isSelected()));
        // The print point is read from the local (per-PDV) model, while both checkboxes come from
        // the global model.
        Long codigoPontoImpressao = response.getModelLocal().getLong(DoInBackGround.decodeText(""), 0L);

        comboPontoImpressao = new ComboBox();
        carregarComboPontoImpressao(codigoPontoImpressao, mostrarApenasGruposImpressao);

        formPanel = new FormPanel(Densidade.ALTA);
        formPanel.addComponent(chkDesativarCouvert, CargaBaseLocal.decodeText(""));
        formPanel.addComponent(chkMostrarApenasGruposImpressao, DoInBackGround.decodeText(""));
        // The third argument is passed as true only for the combo.
        formPanel.addComponent(comboPontoImpressao, CargaBaseLocal.decodeText(""), true);

        final BotaoEvlarix btnConfirmar = new BotaoEvlarix(DoInBackGround.decodeText(""));
        final BotaoEvlarix btnCancelar = new BotaoEvlarix(CargaBaseLocal.decodeText(""));
        btnConfirmar.setPreferredSize(new Dimension(110, 36));
        btnCancelar.setPreferredSize(new Dimension(110, 36));

        final JPanel paneBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
        paneBotoes.add(btnConfirmar);
        paneBotoes.add(btnCancelar);
        paneBotoes.setOpaque(false);

        final JPanel conteudo = new JPanel(new BorderLayout());
        conteudo.setOpaque(false);
        conteudo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        conteudo.add(formPanel, DoInBackGround.decodeText(""));
        conteudo.add(paneBotoes, CargaBaseLocal.decodeText(""));

        add(conteudo);
        // The dialog is centred once before sizing and again after setSize against the frame. The
        // second call is the one that uses the final 500x250 size.
        setLocationRelativeTo(null);
        setSize(new Dimension(500, 250));
        setLocationRelativeTo(pc.getFrame());
        desabilitaMenuFiscal();
        // Closing only hides the dialog, so the instance and its field values survive and can be
        // shown again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        // The values are saved before the dialog hides, so a save happens only on confirm.
        btnConfirmar.addActionListener(e -> {
            salvar();
            setVisible(false);
        });
        btnCancelar.addActionListener(e -> setVisible(false));
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        super.keyPressed(evt);

        final int key = evt.getKeyCode();

        // F10 repeats the Confirmar path and Escape repeats the Cancelar path.
        if (key == KeyEvent.VK_F10) {
            salvar();
            setVisible(false);
        } else if (key == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }

    private void carregarComboPontoImpressao(Long codigoPontoImpressao, boolean apenasGruposImpressao) {
        // The model is emptied, and then a blank String entry is added first to mean "no point".
        // The combo therefore mixes a String with PontoImpressao items.
        comboPontoImpressao.setModel(new DefaultComboBoxModel<>(new PontoImpressao[] {}));
        comboPontoImpressao.addItem("");
        for (Object item : PontoImpressaoRN.getInstance().buscarLista()) {
            PontoImpressao pontoImpressao = (PontoImpressao) item;
            // When apenasGruposImpressao is set, only root points are listed, and a saved point
            // that is not a root cannot be reselected.
            if (pontoImpressao.isRaiz() || !apenasGruposImpressao) {
                comboPontoImpressao.addItem(pontoImpressao);
                if (pontoImpressao.getCodigo().equals(codigoPontoImpressao)) {
                    comboPontoImpressao.setSelectedItem(pontoImpressao);
                }
            }
        }
    }

    private void salvar() {
        // With the blank entry or nothing selected, an empty code is stored.
        String prefixo = "";
        if (comboPontoImpressao.getSelectedItem() instanceof PontoImpressao) {
            PontoImpressao pontoImpressao = (PontoImpressao) comboPontoImpressao.getSelectedItem();
            prefixo = String.valueOf(pontoImpressao.getCodigo());
        }

        response.getModelGlobal().setProp(DoInBackGround.decodeText(""), chkMostrarApenasGruposImpressao.isSelected());
        response.getModelGlobal().setProp(CargaBaseLocal.decodeText(""), chkDesativarCouvert.isSelected());
        response.getModelLocal().setProp(DoInBackGround.decodeText(""), prefixo);

        // The local configuration gets the same three values, the checkboxes mapped to strings by
        // the ternaries.
        pc.getConfiguracao().setaPropriedade(CargaBaseLocal.decodeText(""), chkMostrarApenasGruposImpressao.isSelected() ? "" : "");
        pc.getConfiguracao().setaPropriedade(DoInBackGround.decodeText(""), chkDesativarCouvert.isSelected() ? "" : "");
        pc.getConfiguracao().setaPropriedade(CargaBaseLocal.decodeText(""), prefixo);

        // The request carries the branch from the session, the PDV number and both models already
        // updated above. isBasePdv from the original response is passed along to gravar.
        GravaConfiguracaoPdvRequest request = new GravaConfiguracaoPdvRequest();
        request.setFilial(pc.getSessao().getCodigoFilial());
        request.setPdv(pc.getNumeroPdvInt());
        request.setModelGlobal(response.getModelGlobal());
        request.setModelLocal(response.getModelLocal());

        new GravaConfiguracaoPdv(pc.getRemotoClient()).gravar(request, response.isBasePdv());
    }
}
