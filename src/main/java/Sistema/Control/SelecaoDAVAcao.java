/*
 * Lets the operator page through DAVs returned by the server for a date range and pick one for the
 * import action that opened this screen. The constructor fills the request with a period ending
 * today and starting 30 days earlier, plus the session. executa sets up six function options,
 * enlarges the display and loads the request's current page. Each page change goes through
 * carregarPagina, which queries the server via carregarDavsServidor and shows the davs it leaves
 * behind, and changing the period restarts at page 0. ESC restores the display size and returns to
 * the import action.
 */
package Sistema.Control;

import Sistema.Model.PromocaoKit;
import Sistema.Remoto.ClientEvlarixSpringProxy;
import Sistema.View.JanelaObservacaoDav;
import Sistema.View.JanelaPeriodo;
import Sistema.View.PainelSelecaoDAV;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.pojo.DavPdv;

public class SelecaoDAVAcao extends AbstractAcao {
    
    private static final int FUNCAO_PAGINA_ANTERIOR = 1;
    private static final int FUNCAO_PROXIMA_PAGINA = 2;
    private static final int FUNCAO_PRIMEIRA_PAGINA = 3;
    private static final int FUNCAO_MUDAR_PERIODO = 4;
    private static final int FUNCAO_VER_OBS = 5;
    private static final int FUNCAO_SELECIONAR = 6;
        
    private ImportacaoDAVAcao importarAcao;
    private PainelSelecaoDAV painelSelecaoDAV;
    /**
     * Rows of the last successful query; carregarPagina shows them and uses them to decide whether
     * a next page can exist.
     */
    private List<DavPdv> davs;
    /**
     * The caller's request object, changed in place: period, session and page number all live in
     * it.
     */
    private ConsultaDavRequest request;

    public SelecaoDAVAcao(ImportacaoDAVAcao importacao, ConsultaDavRequest consulta) {
        LocalDate data = DataHoraFactory.getData();
        this.importarAcao = importacao;
        this.request = consulta;
        this.request.setPeriodoFinal(data);
        this.request.setPeriodoInicial(data.minusDays(30));
        this.request.setSessao(getPC().getSessao());
        painelSelecaoDAV = new PainelSelecaoDAV(importacao);
    }
        
    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ClientEvlarixSpringProxy.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_PAGINA_ANTERIOR, PromocaoKit.decodeKitText(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_PROXIMA_PAGINA, ClientEvlarixSpringProxy.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_PRIMEIRA_PAGINA, PromocaoKit.decodeKitText(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_MUDAR_PERIODO, ClientEvlarixSpringProxy.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_VER_OBS, PromocaoKit.decodeKitText(""));
        getPC().getPainelMenu().habilitaOpcao(FUNCAO_SELECIONAR, ClientEvlarixSpringProxy.decodeText(""));
        
        getPC().ampliaPainelAreaDisplay();
        getPC().setaAreaDisplay(painelSelecaoDAV);
        carregarPagina(0);
    }
    
    private synchronized void carregarDavsServidor(final int pagina) {
        JanelaProgresso jp = new JanelaProgresso(true, null, false, true);
        jp.setTitle(PromocaoKit.decodeKitText(""));
        jp.atualizaLabelAcao(ClientEvlarixSpringProxy.decodeText(""));
        jp.setIconImage(getPC().getPdv().getIconImage());
        jp.setProgressoIndeterminado(true);
        jp.setLocationRelativeTo(getPC().getPdv());
        // The query runs off the Swing thread; done() stores the result and hides the progress
        // window in finally, whether or not the query failed.
        new SwingWorker<List<DavPdv>, Void>() {
            @Override
            public List<DavPdv> doInBackground() throws UnicoMensagemUsuarioException {
                // The page number is written to the request only here, so request.getPagina()
                // holds the last page requested.
                request.setPagina(pagina);
                return getPC().getClientDav().consultarDav(request);
            }

            @Override
            public void done() {
                try {
                    davs = get();
                } catch (InterruptedException | ExecutionException e) {
                    // On failure davs keeps its previous value, since only the error is logged.
                    getPC().getLog().escreveErro("", e);
                } finally {
                    jp.setVisible(false);
                }
            }

        }.execute();
        jp.setVisible(true);
    }
    
    private synchronized void carregarPagina(int moveIndicePagina) {
        int proximaPagina = request.getPagina() + moveIndicePagina;
        // Moves are relative to the request's page. On page 0, option 1 gives -1 and is ignored.
        // On page 3 with an empty result, option 2 gives 4, which is past the current page with
        // nothing listed, so it is ignored too, while option 1 still loads page 2.
        if (proximaPagina < 0 || (proximaPagina > request.getPagina() && Util.listNullOrEmpty(davs))) {
            return;
        }

        carregarDavsServidor(proximaPagina);
        if (davs != null) {
            painelSelecaoDAV.exibeLista(davs);
            // The label shows proximaPagina, the page just requested.
            painelSelecaoDAV.atualizarLabelPaginaAtual(proximaPagina);
        } else {
            getPC().exibeMensagem(PromocaoKit.decodeKitText(""), ClientEvlarixSpringProxy.decodeText(""));
        }
    }
    
    @Override
    public synchronized void trataRequisicaoFuncao(int funcao) {
        if (funcao == FUNCAO_PAGINA_ANTERIOR) {
            carregarPagina(-1);
        } else if (funcao == FUNCAO_PROXIMA_PAGINA) {
            carregarPagina(1);
        } else if (funcao == FUNCAO_PRIMEIRA_PAGINA) {
            // Passing minus the current page lands on page 0: from page 3, -3 gives 0.
            carregarPagina(-request.getPagina());
        } else if (funcao == FUNCAO_MUDAR_PERIODO) { 
            mudarPeriodo();
        } else if (funcao == FUNCAO_VER_OBS) { 
            verObs();
        } else if (funcao == FUNCAO_SELECIONAR) {
            painelSelecaoDAV.selecionaDav();
        }
    }

    private void mudarPeriodo() {
        final JanelaPeriodo periodo = new JanelaPeriodo(getPC(), PromocaoKit.decodeKitText(""));
        periodo.getTextDataInicial().setValor(request.getPeriodoInicial());
        periodo.getTextDataFinal().setValor(request.getPeriodoFinal());
        periodo.setVisible(true);
        // Dates are copied back only when the dialog reports OK, and the search then restarts at
        // page 0.
        if (periodo.isOk()) {
            request.setPeriodoInicial(periodo.getTextDataInicial().getValor());
            request.setPeriodoFinal(periodo.getTextDataFinal().getValor());
            carregarPagina(-request.getPagina());
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            // Undoes the enlargement made in executa before handing control back.
            getPC().restauraPainelAreaDisplay();
            getPC().executaAcao(importarAcao);
        } else if (tecla == KeyEvent.VK_UP) {
            painelSelecaoDAV.moveParaCima();
        } else if (tecla == KeyEvent.VK_DOWN) {
            painelSelecaoDAV.moveParaBaixo();
        }
    }
    
    @Override
    public void keyPressedAcao(KeyEvent evento) {        
        if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter is consumed here and selects the highlighted DAV, like option 6.
            evento.consume();
            painelSelecaoDAV.selecionaDav();
        }
    }

    private void verObs() {
        DavPdv davSelecionada = painelSelecaoDAV.getDavSelecionada();
        // Observations need a highlighted DAV; otherwise only a message is shown.
        if (davSelecionada != null) {
            JanelaObservacaoDav janelaObservacaoDav =
              new JanelaObservacaoDav(davSelecionada.getNumeroDav(), davSelecionada.getEntregaObservacao());
            janelaObservacaoDav.setVisible(true);
        } else {
            getPC().exibeMensagem(ClientEvlarixSpringProxy.decodeText(""), PromocaoKit.decodeKitText(""));
        }
    }
}
