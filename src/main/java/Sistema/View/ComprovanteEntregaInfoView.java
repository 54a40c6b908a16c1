/*
 * Builds a delivery receipt form whose fields are partly prefilled from an Operacao, with a check
 * box panel of delivery groups below them. The constructor sorts the groups by name, lays out the
 * field form above the check boxes, fills the fields through setDados and puts focus on the
 * customer name. The document and PDV fields cannot take focus and hold values derived from the
 * operation, while packer, notes and volume count start at their defaults. getComprovante first
 * applies the check box selections to the groups and then copies every field, plus the group list,
 * into a new ComprovanteEntrega.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.PanelCheckBox;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import br.telnerio.commons.domain.pojo.GrupoEntrega;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import evdemex.pojo.ComprovanteEntrega;

public class ComprovanteEntregaInfoView extends FormPanel {

    private TextInput txtDocumento;
    private TextInput txtPdv;
    private TextInput txtCliente;
    private TelefoneInput txtTelefone;
    private TextInput txtEndereco;
    private TextInput txtNumero;
    private TextInput txtBairro;
    private TextInput txtComplemento;
    private TextInput txtEmbalador;
    private TextInput txtObservacao;
    private NumericInput txtVolumes;
    private PanelCheckBox<GrupoEntrega> panelChequeBox;
    /**
     * This is the caller's own list: the constructor sorts it in place, the check box panel
     * receives GrupoEntrega::setSelecionado for it, and getComprovante places the same list
     * reference on the receipt.
     */
    private List<GrupoEntrega> grupoEntregas;

    public ComprovanteEntregaInfoView(Operacao operacao, List<GrupoEntrega> grupoEntregas) {
        this.grupoEntregas = grupoEntregas;
        // List.sort works in place, so the list passed in must be modifiable, and
        // Comparator.comparing throws NullPointerException on a group with a null name; for
        // example, groups named "Frios" and "Bebidas" end up ordered Bebidas, Frios.
        this.grupoEntregas.sort(Comparator.comparing(GrupoEntrega::getNome));
        setLayout(new BorderLayout());
        JPanel panelCentro = new JPanel();
        panelCentro.setOpaque(false);
        panelCentro.setLayout(new BoxLayout(panelCentro, BoxLayout.Y_AXIS));
        panelCentro.add(getPanelComponents());
        panelCentro.add(Box.createVerticalStrut(10));
        panelCentro.add(getPanelChequeBox());
        add(panelCentro, BuscaPromocaoParam.decodeString(""));
        // Runs after every component has been created and added; each getter is lazy, so setDados
        // fills the same instances that are already laid out.
        setDados(operacao);
        // The customer name is the first field that accepts focus, because the document and PDV
        // fields above it are set non-focusable.
        UtilDesktop.setFocoNoComponente(getTxtCliente());
    }

    /**
     * Fields are added in the order in which they appear on the form, from document down to volume
     * count.
     */
    private FormPanel getPanelComponents() {
        FormPanel panel = new FormPanel(Densidade.ALTA);
        panel.addComponent(getTxtDocumento(), MetricasGourmetSelfCheckout.xorDecodeText(""));
        panel.addComponent(getTxtPdv(), BuscaPromocaoParam.decodeString(""));
        panel.addComponent(getTxtCliente(), "", true);
        panel.addComponent(getTxtTelefone(), MetricasGourmetSelfCheckout.xorDecodeText(""));
        panel.addComponent(getTxtEndereco(), BuscaPromocaoParam.decodeString(""), true);
        panel.addComponent(getTxtNumero(), MetricasGourmetSelfCheckout.xorDecodeText(""));
        panel.addComponent(getTxtBairro(), BuscaPromocaoParam.decodeString(""), true);
        panel.addComponent(getTxtComplemento(), MetricasGourmetSelfCheckout.xorDecodeText(""), true);
        panel.addComponent(getTxtEmbalador(), BuscaPromocaoParam.decodeString(""), true);
        panel.addComponent(getTxtObservacao(), MetricasGourmetSelfCheckout.xorDecodeText(""), true);
        panel.addComponent(getTxtVolumes(), BuscaPromocaoParam.decodeString(""));
        return panel;
    }

    private TextInput getTxtDocumento() {
        if (txtDocumento == null) {
            txtDocumento = new TextInput(20);
            // Display-only: the value comes from getDocumento and the operator cannot tab into the
            // field.
            txtDocumento.setFocusable(false);
            // The width is fixed at 300 while the height the component computed for itself is
            // kept.
            txtDocumento.setPreferredSize(new Dimension(300, (int) txtDocumento.getPreferredSize().getHeight()));
        }
        return txtDocumento;
    }

    private TextInput getTxtPdv() {
        if (txtPdv == null) {
            txtPdv = new TextInput(50);
            txtPdv.setFocusable(false);
            // The same fixed 300 width as the document field, keeping its computed height.
            txtPdv.setPreferredSize(new Dimension(300, (int) txtPdv.getPreferredSize().getHeight()));
        }
        return txtPdv;
    }

    private TextInput getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new TextInput(60);
        }
        return txtCliente;
    }

    private TelefoneInput getTxtTelefone() {
        if (txtTelefone == null) {
            txtTelefone = new TelefoneInput(false);
            // Only the width is narrowed to 150; the computed height is kept.
            txtTelefone.setPreferredSize(new Dimension(150, (int) txtTelefone.getPreferredSize().getHeight()));
        }
        return txtTelefone;
    }

    private TextInput getTxtEndereco() {
        if (txtEndereco == null) {
            txtEndereco = new TextInput(60);
        }
        return txtEndereco;
    }

    private TextInput getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new TextInput(20);
            txtNumero.setPreferredSize(new Dimension(100, (int) txtNumero.getPreferredSize().getHeight()));
        }
        return txtNumero;
    }

    private TextInput getTxtBairro() {
        if (txtBairro == null) {
            txtBairro = new TextInput(60);
        }
        return txtBairro;
    }

    private TextInput getTxtComplemento() {
        if (txtComplemento == null) {
            txtComplemento = new TextInput(60);
        }
        return txtComplemento;
    }

    private TextInput getTxtEmbalador() {
        if (txtEmbalador == null) {
            txtEmbalador = new TextInput(50);
        }
        return txtEmbalador;
    }

    private TextInput getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new TextInput(50);
        }
        return txtObservacao;
    }

    private NumericInput getTxtVolumes() {
        if (txtVolumes == null) {
            txtVolumes = new NumericInput("", 1);
            // The volume count starts at one, and getComprovante reads it back as an integer.
            txtVolumes.setValor(BigDecimal.ONE);
        }
        return txtVolumes;
    }

    private PanelCheckBox<GrupoEntrega> getPanelChequeBox() {
        if (panelChequeBox == null) {
            // Built once from the sorted list, so the check boxes appear in group name order.
            panelChequeBox = new PanelCheckBox<>(grupoEntregas, GrupoEntrega::setSelecionado);
        }
        return panelChequeBox;
    }

    /**
     * Only fields derived from the operation are filled here; packer, notes and volume count keep
     * their defaults.
     */
    private void setDados(Operacao operacao) {
        getTxtDocumento().setText(getDocumento(operacao));
        getTxtPdv().setText(getPdv(operacao));
        getTxtCliente().setText(operacao.getConsumidorNome());
        getTxtTelefone().setText(operacao.getConsumidorTelefone());
        getTxtEndereco().setText(operacao.getConsumidorEndereco());
        getTxtNumero().setText(operacao.getConsumidorNumero());
        getTxtBairro().setText(operacao.getConsumidorBairro());
        getTxtComplemento().setText(operacao.getConsumidorComplemento());
    }

    /**
     * The model code picks the format. NFC-e joins series and number with a separator, for example
     * series "1" and number "123" give "1", separator, "123". SAT uses the number alone. Any other
     * model joins the PDV and COO integers. getModeloNfce must not return null, since equals is
     * called on it.
     */
    private String getDocumento(Operacao operacao) {
        if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            return String.join(MetricasGourmetSelfCheckout.xorDecodeText(""), operacao.getSerieNfce(), operacao.getNumeroNfce());
        } else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            return operacao.getNumeroNfce();
        }
        // intValue drops any fraction, so a PDV of 3 and a COO of 4521 give "3" and "4521" joined
        // by the separator; both values must be non-null.
        return String.join(BuscaPromocaoParam.decodeString(""), Integer.toString(operacao.getPdv().intValue()), Integer.toString(operacao.getCoo().intValue()));
    }

    private String getPdv(Operacao operacao) {
        Usuario usuario;

        // The user is looked up by the operation's user code. When one is found, the PDV number
        // and the user's name are joined, for example PDV 5 gives "5", separator, name. When none
        // is found, the result is just "5".
        if ((usuario = UsuarioRN.getInstance().buscarPorCodigo(operacao.getUsuario())) != null) {
            return String.join(MetricasGourmetSelfCheckout.xorDecodeText(""), Integer.toString(operacao.getPdv().intValue()), usuario.getNome());
        }
        return Integer.toString(operacao.getPdv().intValue());
    }

    public ComprovanteEntrega getComprovante() {
        // Selections must be applied to the groups before the list is attached below, so the
        // receipt carries the operator's current choices.
        getPanelChequeBox().selecionarObjetos();
        ComprovanteEntrega comprovanteEntrega = new ComprovanteEntrega();
        comprovanteEntrega.setDocumento(getTxtDocumento().getText());
        comprovanteEntrega.setPdv(getTxtPdv().getText());
        comprovanteEntrega.setCliente(getTxtCliente().getText());
        comprovanteEntrega.setFone(getTxtTelefone().getText());
        comprovanteEntrega.setEndereco(getTxtEndereco().getText());
        comprovanteEntrega.setNumero(getTxtNumero().getText());
        comprovanteEntrega.setBairro(getTxtBairro().getText());
        comprovanteEntrega.setComplemento(getTxtComplemento().getText());
        comprovanteEntrega.setEmbalador(getTxtEmbalador().getText());
        comprovanteEntrega.setObservacao(getTxtObservacao().getText());
        // getValorInteiro reads the count as an integer.
        comprovanteEntrega.setVolumes(getTxtVolumes().getValorInteiro());
        // The list reference itself is attached, the one sorted in the constructor and updated by
        // the check box panel, so later changes to it also show on this receipt.
        comprovanteEntrega.setGruposEntregas(grupoEntregas);
        return comprovanteEntrega;
    }

}
