/*
 * Screen action that loads a DAV of the document type given to the constructor into a new sale,
 * either by its number or through a search by customer name. executa shows the stand-by panel and
 * menu, and leitura sets the prompt for the current mode, which the backspace menu key toggles.
 * Typed input goes either to buscarPeloNumero, which fetches in a SwingWorker and starts
 * VendaAcao, or to buscarPeloNome, which, like the consultation key, hands a ConsultaDavRequest to
 * SelecaoDAVAcao. ESC returns to ImportarAcao.
 */
package Sistema.Control;

import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.pojo.DavPdv;

public class ImportacaoDAVAcao extends AbstractAcao {

    /**
     * Document type sent in every request; getComplemento also uses it to pick the suffix of the
     * stand-by text.
     */
    private int documento;
    /**
     * Read from configuration with a default of 7. If it is configured to the backspace code (8),
     * the consultation branch in trataRequisicaoFuncao takes precedence and the mode toggle can no
     * longer be reached.
     */
    private int teclaConsulta;
    private int teclaBuscaNome = KeyEvent.VK_BACK_SPACE;
    /**
     * Current input mode; false means a DAV number is expected.
     */
    private boolean buscarPeloNome = false;

    public ImportacaoDAVAcao(int documento) {
        this.documento = documento;
        teclaConsulta = getPC().getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""), 7);
    }

    @Override
    public void executa() {
        this.getPC().getLog().escreve("", getClass().getSimpleName());

        this.getPC().setaAreaDisplay(new PainelStandBy(new StringBuilder(TefDiscadoDebug.decodeXorString("")).append(getComplemento()).toString()));

        this.getPC().getPainelMenu().iniciaMenu();
        this.getPC().getPainelMenu().habilitaESC(CancelaCompraCresceVendas.decryptString(""));
        this.getPC().getPainelMenu().habilitaOpcao(teclaConsulta, TefDiscadoDebug.decodeXorString(""));
        this.getPC().getPainelMenu().habilitaOpcao(teclaBuscaNome, "");

        leitura();
    }

    /**
     * Prompts again for the current mode. Name mode passes 30 to leituraAlfanumerica and number
     * mode passes 15, and the toggle button text changes to match.
     */
    private void leitura() {
        if (buscarPeloNome) {
            this.getPC().getPainelEntradaSaida().leituraAlfanumerica(CancelaCompraCresceVendas.decryptString(""), 30, true);
            this.getPC().getPainelMenu().trocaTextoBotao(teclaBuscaNome, TefDiscadoDebug.decodeXorString(""));
        } else {
            this.getPC().getPainelEntradaSaida().leituraAlfanumerica(CancelaCompraCresceVendas.decryptString(""), 15, true);
            this.getPC().getPainelMenu().trocaTextoBotao(teclaBuscaNome, TefDiscadoDebug.decodeXorString(""));
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        // The consultation key lists DAVs filtered only by document type, without a name.
        if (tecla == teclaConsulta) {
            ConsultaDavRequest request = new ConsultaDavRequest();
            request.setTipoDocumento(documento);

            this.getPC().executaAcao(new SelecaoDAVAcao(this, request));

        } else if (tecla == teclaBuscaNome) {
            buscarPeloNome = !buscarPeloNome;
            leitura();
        }
    }

    @Override
    public void trataEntradaDados(String dados) {
        if (buscarPeloNome) {
            buscarPeloNome(dados);
        } else {
            buscarPeloNumero(dados);
        }
    }

    private void buscarPeloNome(String nomeCliente) {
        ConsultaDavRequest request = new ConsultaDavRequest();
        request.setTipoDocumento(documento);
        request.setNomeCliente(nomeCliente);

        this.getPC().executaAcao(new SelecaoDAVAcao(this, request));
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new ImportarAcao(0));
        }
    }

    /**
     * Fetches the DAV off the event thread; done then acts on the result on the event thread.
     */
    public void buscarPeloNumero(String numeroDav) {
        SwingWorker<DavPdv, Void> tarefa = new SwingWorker<DavPdv, Void>() {
            @Override
            protected DavPdv doInBackground() throws UnicoMensagemUsuarioException {
                return getPC().getClientDav().getDav(documento, numeroDav, false);
            }

            @Override
            protected void done() {
                try {
                    DavPdv dav = super.get();
                    OperacaoContexto operacaoCTX = getPC().getOperacaoContexto();

                    // If a sale is already in progress, the fetched DAV is dropped without any
                    // message.
                    if (operacaoCTX != null && operacaoCTX.getOperacao() != null
                            && (operacaoCTX.getOperacao().getTipo() == TipoOperacao.VENDA)) {
                        return;
                    }

                    // A DAV with a critique keeps the user at the prompt and shows the critique as
                    // the error.
                    if (dav.isCriticado()) {
                        getPC().getPainelEntradaSaida().retomaLeituraComErro(dav.getCritica(), true);
                    } else {
                        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
                        InicioOperacao ini = new InicioOperacao();
                        ini.iniciaNovaOperacao(TipoOperacao.VENDA);
                        PdvControl.getPdvControl().restauraPainelAreaDisplay();
                        getPC().executaAcao(new VendaAcao(dav, false));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // On failure the prompt is reopened in the current mode before the exception
                    // is handled.
                    leitura();
                    trataExceptionSwingWork(e);
                }
            }
        };

        tarefa.execute();
    }

    /**
     * Documents 1, 2 and 5 each have their own text; any other value gets the fallback text.
     */
    private String getComplemento() {
        if (documento == 1) {
            return CancelaCompraCresceVendas.decryptString("");
        } else if (documento == 2) {
            return TefDiscadoDebug.decodeXorString("");
        } else if (documento == 5) {
            return CancelaCompraCresceVendas.decryptString("");
        }
        return TefDiscadoDebug.decodeXorString("");
    }

}
