/*
 * Drives the general TEF settings panel. It loads the serial port and the configured TEF type,
 * enables each field according to the TEF type held in the global model, and saves the serial port
 * and DLL path to the local model. One button picks a DLL file. The other fetches the Mercado Pago
 * POS list using the stored access token and copies the chosen store and cash register into the
 * panel.
 */
package evdemex.view.pdvconf.local.controle.tef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.mercadopago.pagamentos.ClientMPPagamento;
import br.telnerio.commons.core.mercadopago.pagamentos.ListaPOSMercadoPago;
import br.telnerio.commons.core.mercadopago.pagamentos.MPPos;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoTef;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.tef.TefGeralPanelLocal;

import unnamed.XorStringDecoderA;

public class TefGeralControleLocal extends PanelControle<TefGeralPanelLocal> {

    private final PdvConfLocalModel modelLocal;

    private final PdvConfGlobalModel modelGlobal;

    public TefGeralControleLocal(PdvConfLocalModel modelLocal, PdvConfGlobalModel modelGlobal, TefGeralPanelLocal panel) {
        super(panel);
        this.modelLocal = modelLocal;
        this.modelGlobal = modelGlobal;
    }

    @Override
    protected void inicializarPropriedades() {
        panel.getCmbPortaSerial().setSelectedItem(modelLocal.getString(XorStringDecoderA.decryptWithFixedKey("")));
        // tratarComponentes runs after the port and name are filled, and it reads the TEF type
        // again from the global model rather than from the panel text.
        panel.getTxtTefConfigurado().setText(getNomeTefConfigurado());
        tratarComponentes();
    }

    @Override
    public void gravarPropriedades() {
        // The selected item is cast to String, so the combo must hold strings.
        modelLocal.setProp(XorStringDecoderA.decryptWithFixedKey(""), (String) panel.getCmbPortaSerial().getSelectedItem());
        modelLocal.setProp(XorStringDecoderA.decryptWithFixedKey(""), panel.getTxtCaminhoDll().getText());
    }

    private void tratarComponentes() {
        // Each flag maps the TEF type to the fields it uses. SITEF or SCOPE enables the serial
        // port, PDV and QR monitor fields; only SCOPE enables branch and QR size; only
        // MERCADO_PAGO enables the cash register button; only AUTTAR shows the DLL controls. For
        // example, with SITEF the port is enabled but the branch field is not.
        TipoTef tefConfig = TipoTef.getPorId(modelGlobal.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        boolean isScope = tefConfig.equals(TipoTef.SCOPE);
        boolean auttar = tefConfig == TipoTef.AUTTAR;
        boolean sitefScope = tefConfig.in(TipoTef.SITEF, TipoTef.SCOPE);
        boolean mercadoPago = tefConfig == TipoTef.MERCADO_PAGO;
        panel.getCmbPortaSerial().setEnabled(sitefScope);
        panel.getTxtFilial().setEnabled(isScope);
        panel.getTxtPdv().setEnabled(sitefScope);
        panel.getTxtTamanhoQrCode().setEnabled(isScope);
        panel.getChkExibirQRCodeMonitor().setEnabled(sitefScope);
        panel.getChkIdentificarCpfPeloPinpad().setEnabled(tefConfig.identificaCpfPinpad());
        panel.getBtnCaixa().setEnabled(mercadoPago);

        if (auttar) {
            // The AtomicReference lets the lambda below read a value that may be reassigned after
            // creation. When the local model has no path, the default from
            // getCaminhoPadraoDllAuttar is shown instead.
            AtomicReference<String> caminhoDllLocal = new AtomicReference<>(modelLocal.getString(XorStringDecoderA.decryptWithFixedKey("")));
            if (Util.stringNullOrEmpty(caminhoDllLocal.get())) {
                caminhoDllLocal.set(getCaminhoPadraoDllAuttar());
            }
            SwingUtilities.invokeLater(() -> panel.getTxtCaminhoDll().setValor(caminhoDllLocal.get()));
        }

        // Visibility changes are queued on the event dispatch thread, so they take effect after
        // already pending events rather than immediately.
        SwingUtilities.invokeLater(() -> {
            panel.getLblCaminhoDll().setVisible(auttar);
            panel.getTxtCaminhoDll().setVisible(auttar);
            panel.getBtnEscolherDll().setVisible(auttar);
        });
    }

    private String getNomeTefConfigurado() {
        return TipoTef.getPorId(modelGlobal.getInt(XorStringDecoderA.decryptWithFixedKey(""))).getDescricao();
    }

    @Override
    protected void registrarListeners() {
        panel.getBtnEscolherDll().addActionListener(e -> escolherDll());
        panel.getBtnCaixa().addActionListener(e -> selecionarCaixaMP());
    }

    private void escolherDll() {
        FileNameExtensionFilter filtro = new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(filtro);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setCurrentDirectory(new File(Util.getDiretorioAplicacao()));
        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            panel.getTxtCaminhoDll().setText(fileChooser.getSelectedFile().toString());
        }
    }

    // Retorna o primeiro caminho candidato que existe; se nenhum existir, o primeiro da lista
    private String getCaminhoPadraoDllAuttar() {
        // The directory segment depends on the operating-system property read below: it is empty
        // when the property equals the compared value and a fixed segment otherwise. Both
        // candidates combine a prefix, that segment, a middle part and the DLL name, and existence
        // is tested without following symbolic links.
        String dll = XorStringDecoderA.decryptWithFixedKey("");
        String so = System.getProperty(XorStringDecoderA.decryptWithFixedKey(""));
        String dir = XorStringDecoderA.decryptWithFixedKey("").equals(so) ?
                "" :
                XorStringDecoderA.decryptWithFixedKey("");

        List<String> lista = new ArrayList<>();
        lista.add(XorStringDecoderA.decryptWithFixedKey("") + dir + XorStringDecoderA.decryptWithFixedKey("") + dll);
        lista.add(XorStringDecoderA.decryptWithFixedKey("") + dir + XorStringDecoderA.decryptWithFixedKey("") + dll);

        for (String arquivo : lista) {
            Path path = Paths.get(arquivo);
            if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
                return arquivo;
            }
        }

        return lista.get(0);
    }

    private void selecionarCaixaMP() {
        String accessTokenCrypt = modelGlobal.getString(XorStringDecoderA.decryptWithFixedKey(""));
        // Without a stored token nothing is fetched: the user gets an error message and the panel
        // stays unchanged. Otherwise the stored value is passed through UnicoCrypt.decript before
        // the client is built.
        if (Util.stringNullOrEmpty(accessTokenCrypt)) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }
        String accessToken = UnicoCrypt.decript(accessTokenCrypt);
        try {
            // The list request and the dialog share one try block, so a
            // UnicoMensagemUsuarioException from the request goes to UnicoTratamentoExcecao.
            // Cancelling the dialog leaves the three fields untouched.
            List<MPPos> lojas = new ListaPOSMercadoPago(new ClientMPPagamento(accessToken)).getLista();
            MPCaixaView caixaView = new MPCaixaView(lojas);
            caixaView.setVisible(true);
            if (!caixaView.isOk()) {
                return;
            }
            MPPos caixa = caixaView.getSelecionado();
            panel.getTxtNomeLoja().setText(caixa.getNomeLoja());
            panel.getTxtNomeCaixa().setText(caixa.getNome());
            panel.getTxtIdCaixa().setText(caixa.getId());
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
}
