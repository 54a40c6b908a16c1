/*
 * Drives the fiscal printer programming tab. During setup it fills the payment-method combo from
 * the stored finalizers, enables the tab only when PdvControl reports a fiscal printer, and wires
 * each button to a handler. Each handler reads and normalizes the tab's inputs and passes them to
 * a method on the printer from pc.getImpressoraFiscal(). On success it clears the consumed inputs
 * and shows a message; on failure it shows the printer's getMensagemErro text. The PdvControl
 * instance is fetched once in the constructor and shared by every handler.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Control.PdvControl;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.Terceiros.Serasa;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.Util.PdvConf.PanelControleECF;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

public class EcfProgramacaoControleLocal extends PanelControleECF<EcfProgramacaoAbaLocal> {

    /**
     * Handlers call getImpressoraFiscal on every use instead of keeping the printer, so each
     * action uses the printer current at that moment.
     */
    private final PdvControl pc;

    public EcfProgramacaoControleLocal() {
        super(new EcfProgramacaoAbaLocal());
        pc = PdvControl.getPdvControl();
    }

    @Override
    protected void inicializarComponentes() {
        popularFinalizadores();
    }

    /**
     * Sorts the list in place by code before adding items. For example, codes 3, 1 and 2 appear as
     * 1, 2, 3, and the description field gets the name of code 1. With an empty list the combo
     * stays empty and the description is left untouched.
     */
    private void popularFinalizadores() {
        final List<Finalizador> finalizadores = FinalizadorRN.getInstance().buscarLista();

        finalizadores.sort(Comparator.comparing(Finalizador::getCodigo));

        for (Finalizador finalizador : finalizadores) {
            panel.getCmbProgramacaoMeiosPagamento().addItem(new OpcaoComboBox(finalizador.getCodigo(),
                    finalizador.getNome()));
        }

        if (!finalizadores.isEmpty()) {
            panel.getTxtDescricaoMeioPagamento().setText(finalizadores.get(0).getNome());
        }
    }

    @Override
    public void inicializarComponentesECF() {
        // The tab is enabled only when a printer is present.
        panel.setEnabled(pc.getImpressoraFiscal() != null);
    }

    @Override
    protected void registrarListeners() {
        panel.getBtnProgramaAliquota().addActionListener(e -> programarAliquota());
        panel.getBtnProgramaMeioPagamento().addActionListener(e -> programarMeioPgto());
        panel.getBtnProgramaGerencial().addActionListener(e -> programarGerencial());
        panel.getBtnProgramaTotalizadorNaoFiscal().addActionListener(e -> programarTotalizadorNaoFiscal());
        panel.getBtnLeituraX().addActionListener(e -> imprimirLeituraX());
        panel.getBtnHorarioVerao().addActionListener(e -> mudarHorarioVerao());

        panel.getCmbProgramacaoMeiosPagamento().addItemListener(e -> comboMeiosPagamentoListener());
    }

    /**
     * Converts the number field to an int and strips accents from the description; both fields are
     * cleared only when the printer accepts the definition.
     */
    private void programarTotalizadorNaoFiscal() {
        final int indice = Util.string2int(panel.getTxtTotalizadorNaoFiscalNumero().getText());
        final String                descricao = Util.removerAcentosPdv(
                panel.getTxtTotalizadorNaoFiscalDescricao().getText());

        if (pc.getImpressoraFiscal().defineTotalizadorNaoFiscal(indice, descricao)) {
            panel.getTxtTotalizadorNaoFiscalNumero().setText("");
            panel.getTxtTotalizadorNaoFiscalDescricao().setText("");
            pc.exibeMensagem(Serasa.decodeString(""), GravaEventoSistemaPdv.decodeXorString(""));
        } else {
            pc.exibeMensagem(Serasa.decodeString(""), pc.getImpressoraFiscal().getMensagemErro());
        }
    }

    /**
     * The selected item is null when the combo has no entries, which is why the check guards the
     * description update.
     */
    private void comboMeiosPagamentoListener() {
        final OpcaoComboBox opcaoComboBox = (OpcaoComboBox) panel.getCmbProgramacaoMeiosPagamento().getSelectedItem();

        if (opcaoComboBox != null) {
            panel.getTxtDescricaoMeioPagamento().setText(opcaoComboBox.getDescricao());
        }
    }

    /**
     * The selected index decides the tax type: index 0 sends true, and index 1 or no selection
     * (-1) sends false.
     */
    private void programarAliquota() {
        final BigDecimal aliquota    = Util.string2BigDecimal(panel.getTxtAliquota().getText(), 2);
        final boolean isIcms = (panel.getCmbTipoImposto().getSelectedIndex() == 0);

        if (pc.getImpressoraFiscal().defineAliquota(aliquota, isIcms)) {
            panel.getTxtAliquota().setText("");
            pc.exibeMensagem(GravaEventoSistemaPdv.decodeXorString(""), Serasa.decodeString(""));
        } else {
            pc.exibeMensagem(GravaEventoSistemaPdv.decodeXorString(""), pc.getImpressoraFiscal().getMensagemErro());
        }
    }

    private void programarMeioPgto() {
        final int indice = Util.string2int(panel.getTxtMeioPagamentoNumero().getText());
        final int codigo = ((OpcaoComboBox) panel.getCmbProgramacaoMeiosPagamento().getSelectedItem()).getCodigo();
        // A selected code of 3 gives true, while codes such as 1 or 5 give false.
        final boolean isVinculado = codigo == 2 || codigo == 3 || codigo == 4;
        final String  descricao = Util.removerAcentosPdv(panel.getTxtDescricaoMeioPagamento().getText());

        // After success only the slot number is cleared, because the description still matches the
        // combo selection.
        if (pc.getImpressoraFiscal().defineMeioPagamento(indice, descricao, isVinculado)) {
            panel.getTxtMeioPagamentoNumero().setText("");
            pc.exibeMensagem(Serasa.decodeString(""), GravaEventoSistemaPdv.decodeXorString(""));
        } else {
            pc.exibeMensagem(Serasa.decodeString(""), pc.getImpressoraFiscal().getMensagemErro());
        }
    }

    private void programarGerencial() {
        final int indice = Util.string2int(panel.getTxtGerencialNumero().getText());
        final String descricao = Util.removerAcentosPdv(panel.getTxtGerencialDescricao().getText());

        // Both the index and the accent-stripped description are sent in one call; the inputs are
        // kept on failure so the user can retry.
        if (pc.getImpressoraFiscal().defineRelatorioGerencial(indice, descricao)) {
            panel.getTxtGerencialNumero().setText("");
            panel.getTxtGerencialDescricao().setText("");
            pc.exibeMensagem(GravaEventoSistemaPdv.decodeXorString(""), Serasa.decodeString(""));
        } else {
            pc.exibeMensagem(GravaEventoSistemaPdv.decodeXorString(""), pc.getImpressoraFiscal().getMensagemErro());
        }
    }

    /**
     * No message is shown on success; only a failure reports the printer's error text.
     */
    private void imprimirLeituraX() {
        if (!pc.getImpressoraFiscal().imprimeLeituraX()) {
            pc.exibeMensagem(Serasa.decodeString(""), pc.getImpressoraFiscal().getMensagemErro());
        }
    }

    private void mudarHorarioVerao() {
        // The current state is read before confirming, so the prompt can show one of two middle
        // pieces depending on it. Confirming sends the opposite state (for example, true leads to
        // setHorarioVerao(false)), and cancelling changes nothing.
        final boolean isHorarioVerao = pc.getImpressoraFiscal().isHorarioVerao();

        if (pc.confirma(GravaEventoSistemaPdv.decodeXorString(""), Serasa.decodeString(""),
                GravaEventoSistemaPdv.decodeXorString("") +
                        (isHorarioVerao ? GravaEventoSistemaPdv.decodeXorString("") : Serasa.decodeString("")) +
                        Serasa.decodeString(""), false)) {
            if (pc.getImpressoraFiscal().setHorarioVerao(!isHorarioVerao)) {
                pc.exibeMensagem(GravaEventoSistemaPdv.decodeXorString(""), Serasa.decodeString(""));
            } else {
                pc.exibeMensagem(GravaEventoSistemaPdv.decodeXorString(""), pc.getImpressoraFiscal().getMensagemErro());
            }
        }
    }

}
