/*
 * Handles the start-with-Windows panel: one button picks an executable and registers it through
 * InicializacaoPDVWindowsUtil.createScheduledTask, and another removes it through
 * deleteScheduledTask. After each success the path field is updated and an information message is
 * shown. UnicoMensagemUsuarioException from either call is passed to
 * UnicoTratamentoExcecao.tratarErro, and the field is left as it was.
 */
package evdemex.view.pdvconf.local.controle.aplicativo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.io.File;

import evdemex.InicializacaoPDVWindowsUtil;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.aplicativo.AplicativoIniciarWindowsAbaLocal;

import unnamed.XorStringDecoderA;

public class AplicativoIniciarComWindowsControleLocal extends PanelControle<AplicativoIniciarWindowsAbaLocal> {

    public AplicativoIniciarComWindowsControleLocal(AplicativoIniciarWindowsAbaLocal aba) {
        super(aba);
    }

    @Override
    protected void registrarListeners() {
        panel.getBtnSelecionarExecutavel().addActionListener(evento -> selecionarExecutavelListener());
        panel.getBtnExcluirAtalho().addActionListener(evento -> excluirAtalho());
    }

    private void excluirAtalho() {
        // The path field is cleared only after deletion succeeds, because an exception skips the
        // next two lines.
        try {
            InicializacaoPDVWindowsUtil.deleteScheduledTask();
            panel.getTxtCaminhoExecutavel().setText("");
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private void selecionarExecutavelListener() {
        // The open-file dialog starts in the application directory.
        File executavelSelecionando = UtilDesktop.chamarDialogoAbrirArquivo(
                Util.getDiretorioAplicacao(), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        // A null result, a path that does not exist, or a directory is ignored without any
        // message.
        if (executavelSelecionando != null && executavelSelecionando.exists()) {
            if (!executavelSelecionando.isDirectory()) {
                try {
                    InicializacaoPDVWindowsUtil.createScheduledTask(executavelSelecionando.getPath());
                    panel.getTxtCaminhoExecutavel().setText(executavelSelecionando.getPath());
                    // The success message is built as a fixed prefix, then the file's name without
                    // its directory, then a fixed suffix.
                    MensagemSistema.showMensagemInformacao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            new StringBuilder()
                                    .insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                                    .append(executavelSelecionando.getName())
                                    .append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        }
    }
}
