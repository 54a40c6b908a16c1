/*
 * Runs the screen for editing a sale's instalments. executa sets the menu to ESC and option 3,
 * saves the display area, shows an EdicaoParcelamentoView over the working list and locks with
 * TravaAcao. Option 3 validates the values and intervals and asks for confirmation. It then copies
 * each instalment's edited value, date and document into its real fields, sets edicaoOk, restores
 * the display and runs proximaAcao. ESC restores the display and runs FinalizaAcao without
 * applying the edits. Both exits unlock and return focus, so they rely on executa having done the
 * backup and lock.
 */
package Sistema.Control;

import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.View.EdicaoParcelamentoView;

import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Parcela;

public class EdicaoParcelamentoAcao extends AbstractAcaoFormPanel<EdicaoParcelamentoView> {

    /**
     * Locked at the end of executa and unlocked on each exit path; any new exit must keep that
     * pairing.
     */
    private final TravaAcao trava = new TravaAcao();
    /**
     * A new list, but it holds the same Parcela objects passed in, so saved edits are visible
     * through the caller's list too.
     */
    private List<Parcela> parcelasEdicao;
    private int tipoEdicaoParcela;
    private int maximoDiasAjuste;
    private boolean parcelamentoMensal;
    /**
     * Becomes true only after a confirmed gravar; callers use isEdicaoOk to learn whether the
     * edits were applied.
     */
    private boolean edicaoOk;
    /**
     * May be null, and then gravar only restores the display, unlocks and returns focus.
     */
    private Acao proximaAcao;

    public EdicaoParcelamentoAcao(Acao proximaAcao, List<Parcela> parcelas, int tipoEdicaoParcela, int maximoDiasAjuste, boolean parcelamentoMensal) {
        this.proximaAcao = proximaAcao;
        this.parcelasEdicao = new ArrayList<Parcela>(parcelas);
        this.tipoEdicaoParcela = tipoEdicaoParcela;
        this.maximoDiasAjuste = maximoDiasAjuste;
        this.parcelamentoMensal = parcelamentoMensal;
        this.edicaoOk = false;
        // Runs on the caller's list, whose elements are the same objects as in parcelasEdicao, so
        // every instalment shown is prepared for editing.
        parcelas.forEach(Parcela::preparaEdicao);
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(TefDiscadoDebug.decodeXorString(""));
        getPC().getPainelMenu().habilitaOpcao(3, IdentificaConsumidor.decodeText("")); 
        getPC().mostraPainelProdutoVendido(false);
        // Saved here so that both ESC and gravar can put the earlier display back with
        // restoreAreaDisplay.
        getPC().backupAreaDisplay();

        setFormPanel(new EdicaoParcelamentoView(parcelasEdicao, tipoEdicaoParcela, maximoDiasAjuste, parcelamentoMensal));
        UtilDesktop.setFocoNoComponente(getFormPanel().getTabela());
        trava.trava();
    }

    @Override
    public void trataRequisicaoFuncao(int codigo) {
        // 3 is the option enabled in executa.
        if (codigo == 3) {
            gravar();
        }
    }

    @Override
    public void trataRequisicaoControle(int codigo) {
        if (codigo == KeyEvent.VK_ESCAPE) {
            // The table's changes stay in the edit fields only: value, date and document keep
            // their old values and edicaoOk stays false.
            getPC().restoreAreaDisplay();
            getPC().executaAcao(new FinalizaAcao());

            trava.destrava();
            getPC().retomaFoco();
        }
    }

    public boolean isEdicaoOk() {
        return edicaoOk;
    }

    private void gravar() {
        // The conditions short-circuit, so the confirmation dialog appears only when both
        // validations pass.
        if (getFormPanel().validarParcelas() && getFormPanel().validarIntervaloParcelas() && getPC().confirma(TefDiscadoDebug.decodeXorString(""), IdentificaConsumidor.decodeText(""), TefDiscadoDebug.decodeXorString(""))) {
            parcelasEdicao.forEach(p -> {
                p.setValor(p.getValorEdicao());
                p.setData(p.getDataEdicao());
                p.setDocumento(p.getDocumentoEdicao());
            });
            edicaoOk = true;
        } else {
            // On a validation failure or a refusal, the screen stays open and locked, with focus
            // back in the table for correction.
            getFormPanel().getTabela().requestFocus();
            return;
        }

        getPC().restoreAreaDisplay();        
        
        if (proximaAcao != null){
            getPC().executaAcao(proximaAcao);
        }

        trava.destrava();
        getPC().retomaFoco();
    }
}
