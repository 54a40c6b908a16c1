/*
 * Stand-alone launcher for the TEF library. It first builds and configures a decorated Tef in a
 * background task, and if that fails it shows the error and opens nothing. If a power loss is
 * reported, it then cancels what was pending, with or without a reversal-flow view, before the
 * main TefMainView opens. A failure during that recovery logs the error, shows it and ends the
 * process, so the main view is not reached.
 */
package Sistema.Tef;

import Sistema.Componentes.InformacoesCliente;
import Sistema.RN.Operacao.ProcessaNfce;

import br.telnerio.tef.desktop.FuncaoTefInBackground;
import br.telnerio.tef.desktop.TefComprovanteEstornoView;
import br.telnerio.tef.desktop.TefFluxoEstornoView;
import br.telnerio.tef.desktop.TefMainView;
import br.telnerio.tef.desktop.swing.TefDoInBackground;
import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.port.Tef;
import br.telnerio.tef.infraestrutura.TefDecorator;
import br.telnerio.tef.infraestrutura.scope.ScopeTef;
import br.telnerio.tef.infraestrutura.sitef.Sitef;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TefMainTest {

    private static final Logger log = LoggerFactory.getLogger(TefMainTest.class);

    /**
     * With Sitef::new as the supplier, configurar takes its non-ScopeTef branch.
     */
    private static final Supplier<Tef> TEF_SUPPLIER = Sitef::new;

    public static void main(String[] args) throws UniTefException {
        TefDecorator tef = configurarTef();

        // Null means configuration failed and its error was already shown.
        if (tef != null) {
            // Recovery must finish before the main view opens.
            tratarQuedaEnergia(tef);

            new TefMainView(tef).setVisible(true);
        }
    }

    /**
     * Verifica se houve queda e trata relacionados ao fluxo de estorno/cancela.
     */
    private static void tratarQuedaEnergia(Tef tef) throws UniTefException {
        // Without a power loss there is nothing to cancel.
        if (!tef.isQuedaEnergia()) {
            return;
        }
        if (tef.isViewParaEstorno()) {
            tratarQuedaEnergiaComView(tef);
        } else {
            tratarQuedaEnergiaSemView(tef);
        }
    }

    private static void tratarQuedaEnergiaSemView(Tef tef) {
        // The cancellation runs with no function object, and the empty list passed afterwards
        // means no receipt view is shown on this path.
        TefDoInBackground<String> doInBackground = new TefDoInBackground<>(ProcessaNfce.decodeString(""));
        doInBackground.exec(s -> {
            tef.cancelar(null);
            return null;
        });
        tratarRetornoQuedaEnergia(doInBackground.getErro(), Collections.emptyList());
    }

    private static void tratarQuedaEnergiaComView(Tef tef) {
        FuncaoTefInBackground<List<TefAdmResponse>, TefFluxoEstornoView> doInBackground = new FuncaoTefInBackground<>(new TefFluxoEstornoView(null));
        // The view's function object is handed to cancelar, and the responses it returns feed the
        // receipt view.
        doInBackground.exec(funcao -> tef.cancelar(funcao));
        tratarRetornoQuedaEnergia(doInBackground.getErro(), doInBackground.getRetorno());
    }

    private static void tratarRetornoQuedaEnergia(Exception erro, List<TefAdmResponse> responses) {
        if (erro == null) {
            TefOptionPane.atencao(InformacoesCliente.decodeString(""));

            // The receipt view opens only when at least one response came back; the notice above
            // is shown either way.
            if (!responses.isEmpty()) {
                TefComprovanteEstornoView view = new TefComprovanteEstornoView(null);

                view.setResponses(responses);
                view.setVisible(true);
            }
        } else {
            log.error("", erro);
            TefOptionPane.erroSwingWorker(erro, ProcessaNfce.decodeString(""));
            // Ends the process with status 0 after showing the error.
            System.exit(0);
        }
    }

    private static TefDecorator configurarTef() throws UniTefException {
        TefDoInBackground<TefDecorator> doInBackground = new TefDoInBackground<>(InformacoesCliente.decodeString(""));
        doInBackground.exec(s -> configurar());

        // Failures from configurar are read from getErro here; the caller then gets null instead
        // of an exception.
        if (doInBackground.getErro() == null) {
            return doInBackground.getRetorno();
        } else {
            log.error("", doInBackground.getErro());
            TefOptionPane.erroSwingWorker(doInBackground.getErro(), ProcessaNfce.decodeString(""));
        }
        return null;
    }

    private static TefDecorator configurar() throws UniTefException {
        Tef tef = TEF_SUPPLIER.get();

        TefConfig tefConfig = new TefConfig();
        // ScopeTef gets an IP, server port 2046 and empty company, branch and terminal ids; any
        // other Tef gets an IP, a branch id and an empty terminal id.
        if (tef instanceof ScopeTef) {
            tefConfig.setIp(InformacoesCliente.decodeString(""));
            tefConfig.setPortaServidor(2046);
            tefConfig.setIdEmpresaTef("");
            tefConfig.setIdFilialTef("");
            tefConfig.setIdTerminalTef("");
        } else {
            tefConfig.setIp(ProcessaNfce.decodeString(""));
            tefConfig.setIdFilialTef(InformacoesCliente.decodeString(""));
            tefConfig.setIdTerminalTef("");
        }
        tefConfig.setPortaPinpad(ProcessaNfce.decodeString(""));
        tefConfig.setMensagemPinpad(InformacoesCliente.decodeString(""));

        tefConfig.setCodigoFilial("");
        tefConfig.setNomeFilial(ProcessaNfce.decodeString(""));
        tefConfig.setCnpjFilial(InformacoesCliente.decodeString(""));
        tefConfig.setNumeroPdv(1);

        tefConfig.setNomeAplicacao(ProcessaNfce.decodeString(""));
        tefConfig.setVersaoAplicacao(InformacoesCliente.decodeString(""));
        tefConfig.setDiretorioLog(ProcessaNfce.decodeString(""));

        tefConfig.setHabilitarCarteiraDigital(true);
        tefConfig.setExibirQrCodeMonitor(true);

        // The settings take effect only through the decorator's configurar call, and configurar
        // can throw UniTefException.
        TefDecorator tefDecorator = new TefDecorator(tef);
        tefDecorator.configurar(tefConfig);

        return tefDecorator;
    }
}
