/*
 * Form for the delivery terminal screen settings: a checkbox plus critical and maximum numeric
 * fields for each of two states, Pronto and EmEntrega. The constructor lays out the controls and
 * fills them from the configuration the Evlarix client returns. gravar reads them back into a new
 * ConfiguracaoTelaEntregaTO and sends it through the same client. ConfiguracaoAcao calls gravar
 * when the user confirms.
 */
package Sistema.evlarix;

import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ConstantesImpressoraFiscal;
import Sistema.RN.Operacao.GravarOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import evlarix.pojo.ConfiguracaoTelaEntregaTO;

public class PainelConfiguracaoTerminalEntrega extends RoundedPanel {

    private EvlarixCheckbox chkFiltroPronto;
    private EvlarixCheckbox chkFiltroEmEntrega;

    private NumericInput txtCriticoPronto;
    private NumericInput txtMaximoPronto;

    private NumericInput txtCriticoEmEntrega;
    private NumericInput txtMaximoEmEntrega;

    public PainelConfiguracaoTerminalEntrega() {

        // The outer panel draws its background, while the inner grid panel below turns its own
        // off.
        setComFundo(true);

        setLayout(new BorderLayout());

        chkFiltroPronto = new EvlarixCheckbox(GravarOperacao.obterTextoOperacao(""));
        chkFiltroPronto.setFocusable(false);
        chkFiltroEmEntrega = new EvlarixCheckbox(ConstantesImpressoraFiscal.obterTextoImpressora(""));
        chkFiltroEmEntrega.setFocusable(false);

        txtCriticoPronto = new NumericInput("", 4);
        txtMaximoPronto = new NumericInput("", 4);

        txtCriticoEmEntrega = new NumericInput("", 4);
        txtMaximoEmEntrega = new NumericInput("", 4);

        JPanel content = new JPanel();
        // painelGrade is the same panel as content, not a copy.
        JPanel painelGrade = content;
        painelGrade.setOpaque(false);
        painelGrade.setLayout(new GridLayout(1, 1));

        RoundedPanelEvlarix painelRoundedEvlarix = new RoundedPanelEvlarix();
        RoundedPanelEvlarix painelEvlarix = painelRoundedEvlarix;
        painelEvlarix.setComFundo(false);

        // Three rows of three cells hold exactly the three header labels and the six controls,
        // filled row by row in the order they are added, so changing the add order moves controls
        // under other headers.
        GridLayout gridLayout = new GridLayout(3, 3);
        gridLayout.setVgap(5);
        gridLayout.setHgap(10);

        painelEvlarix.setLayout(gridLayout);
        painelEvlarix.setOpaque(false);
        painelEvlarix.setTitle(GravarOperacao.obterTextoOperacao(""), 16);

        painelEvlarix.add(new Label(ConstantesImpressoraFiscal.obterTextoImpressora("")));
        painelEvlarix.add(new Label(GravarOperacao.obterTextoOperacao("")));
        painelEvlarix.add(new Label(ConstantesImpressoraFiscal.obterTextoImpressora("")));

        // Each row is a checkbox, then its critical field, then its maximum field, following the
        // column order of the header row.
        painelEvlarix.add(chkFiltroPronto);
        painelEvlarix.add(txtCriticoPronto);
        painelEvlarix.add(txtMaximoPronto);
        painelEvlarix.add(chkFiltroEmEntrega);
        painelEvlarix.add(txtCriticoEmEntrega);
        painelEvlarix.add(txtMaximoEmEntrega);

        painelGrade.add(painelEvlarix);
        // Caps the width at 450 while keeping the preferred height, which is read only after every
        // cell has been added; without the cap the vertical BoxLayout would stretch it across the
        // panel.
        painelGrade.setMaximumSize(new Dimension(450, painelGrade.getPreferredSize().height));

        JPanel panelCentral = new JPanel();
        panelCentral.setLayout(new BoxLayout(panelCentral, BoxLayout.Y_AXIS));
        panelCentral.setOpaque(false);
        panelCentral.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
        panelCentral.add(painelGrade);
        add(panelCentral, GravarOperacao.obterTextoOperacao(""));

        // Runs last because it sets the controls created above.
        acordar();
    }

    private void acordar() {
        ConfiguracaoTelaEntregaTO to = PdvControl.getPdvControl().getClientEvlarix().getConfiguracaoTelaEntrega();

        // With no stored configuration, the controls keep the state they were created with.
        if (to != null) {
            chkFiltroPronto.setSelected(to.isFiltroPronto());
            chkFiltroEmEntrega.setSelected(to.isFiltroEmEntrega());

            txtCriticoPronto.setValor(to.getCriticoPronto());
            txtMaximoPronto.setValor(to.getMaximoPronto());

            txtCriticoEmEntrega.setValor(to.getCriticoEmEntrega());
            txtMaximoEmEntrega.setValor(to.getMaximoEmEntrega());
        }
    }

    public void gravar() throws UnicoMensagemUsuarioException {
        ConfiguracaoTelaEntregaTO to = new ConfiguracaoTelaEntregaTO();
        to.setFiltroPronto(chkFiltroPronto.isSelected());
        to.setFiltroEmEntrega(chkFiltroEmEntrega.isSelected());

        to.setCriticoPronto(txtCriticoPronto.getValor());
        to.setMaximoPronto(txtMaximoPronto.getValor());

        to.setCriticoEmEntrega(txtCriticoEmEntrega.getValor());
        to.setMaximoEmEntrega(txtMaximoEmEntrega.getValor());

        Boolean retorno = PdvControl.getPdvControl().getClientEvlarix().enviarConfiguracaoTelaEntrega(to);

        // A null answer counts as a failure, the same as false. The message is shown and the
        // method returns normally without throwing, so ConfiguracaoAcao still leaves the screen
        // through its finally block.
        if (retorno == null || !retorno.booleanValue()) {

            PdvControl.getPdvControl().exibeMensagem(ConstantesImpressoraFiscal.obterTextoImpressora(""),
                    GravarOperacao.obterTextoOperacao(""));
        }
    }

}
