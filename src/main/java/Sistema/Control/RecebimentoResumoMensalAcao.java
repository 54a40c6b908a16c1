/*
 * Shows the given documents receivable in a scrollable panel, moves the selection with the arrow
 * keys and, on ESC, hands control back to the action supplied at construction. There is no data
 * entry and no function keys.
 */
package Sistema.Control;

import Sistema.Tef.auttar.ArquivoControleAuttar;
import Sistema.View.PainelRecebimentoResumoMensal;

import java.util.List;

import evdemex.pojo.DocumentoReceber;

public class RecebimentoResumoMensalAcao implements Acao {

    private PdvControl pdvControl;
    private PainelRecebimentoResumoMensal painelRecebimentoResumoMensal;
    private List<DocumentoReceber> listaDocumentosReceber;
    private Acao retorno;

    public RecebimentoResumoMensalAcao(List<DocumentoReceber> listaDocumentos, Acao retorno) {
        this.listaDocumentosReceber = listaDocumentos;
        this.retorno = retorno;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", ReimprimeComprovanteAcao.decryptText(""));
        // The panel is built here, so executa must run before any arrow key arrives, because
        // trataRequisicaoControle calls this field.
        painelRecebimentoResumoMensal = new PainelRecebimentoResumoMensal(listaDocumentosReceber);
        pdvControl.setaAreaDisplay(painelRecebimentoResumoMensal);
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(ArquivoControleAuttar.decryptText(""));
    }

    @Override
    public void trataEntradaDados(String dados) {
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // The key codes match the AWT virtual keys for down (40), up (38) and escape (27); the
        // tests are separate ifs, but a code matches at most one of them.
        if (tecla == 40) { // seta para baixo
            painelRecebimentoResumoMensal.moveParaBaixo();
        }
        if (tecla == 38) { // seta para cima
            painelRecebimentoResumoMensal.moveParaCima();
        }
        if (tecla == 27) { // ESC
            // retorno is reused as is, so the caller chooses where ESC leads.
            pdvControl.executaAcao(retorno);
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
    }

}
