/*
 * Shows a dialog that uninstalls one license: it fills a read-only uninstall request from the
 * license's company name and CNPJs and asks the user for the matching uninstall key. On save,
 * gravarObjeto checks the key against the license's activation key prefix and then against
 * LicencaCommonRN.validaChaveAtivacao. For enterprise licenses it may ask for confirmation when
 * the CNPJ belongs to a registered branch. It then writes an encrypted confirmation file and
 * records the uninstall. Writing the file fills dataHora and ip, which the recording call reuses,
 * so the file must be written first; the loaded licenses are reloaded at the end.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import javax.swing.JPanel;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

public class JanelaDesinstalarLicenca extends UnicoDialog {

    public static final long serialVersionUID = 2422283138036120940L;

    /**
     * The license being removed, set once in the constructor and read by both the key validation
     * and the confirmation file.
     */
    private Licenca licencaASerDesinstalada;

    private UnicoTextField txtChaveDesinstalacao;
    private UnicoTextField txtPedidoDesinstalacao;
    /**
     * These three fields are filled by gravaArquivoConfirmacaoDesinstalacao, so the file and the
     * recorded uninstall carry the same timestamp and IP.
     */
    private LocalDateTime dataHora;
    private String ip;
    private String nomeMaquina;

    public JanelaDesinstalarLicenca(Licenca licenca) {
        super(XorStringDecoderA.decode(""));

        licencaASerDesinstalada = licenca;

        String cnpjLicenca = Util.apenasNumeros(licencaASerDesinstalada.getCnpj());
        // When no main license exists, the license's own CNPJ doubles as the main one, so both
        // CNPJ arguments passed to getChaveInstalacao are then equal.
        String cnpjPrincipal = cnpjLicenca;
        Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        if (licencaPrincipal != null) {
            cnpjPrincipal = Util.apenasNumeros(licencaPrincipal.getCnpj());
        }

        String razaoSocial = licencaASerDesinstalada.getRazaSocial();

        // The request is generated here rather than typed; the user only enters the key, so that
        // field gets the focus.
        this.getTxtPedidoDesinstalacao().setValor(LicencaCommonRN.getInstance().getChaveInstalacao(razaoSocial, cnpjLicenca, cnpjPrincipal));
        this.getTxtChaveDesinstalacao().requestFocus();
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoForm dialogPanel = new UnicoForm("");

        dialogPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
                , getTxtPedidoDesinstalacao(), 35, false, true);
        dialogPanel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
                , getTxtChaveDesinstalacao(), 35, false, true);
        dialogPanel.pack();

        return dialogPanel;
    }

    public UnicoTextField getTxtChaveDesinstalacao() {
        // Created on first access, so the constructor, the content panel and gravarObjeto all
        // share one instance.
        if (txtChaveDesinstalacao == null) {
            txtChaveDesinstalacao = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }

        return txtChaveDesinstalacao;
    }

    public UnicoTextField getTxtPedidoDesinstalacao() {
        if (txtPedidoDesinstalacao == null) {
            txtPedidoDesinstalacao = new UnicoTextField(256, XorStringDecoderA.decode(""));
            // Read-only because its value must stay exactly what getChaveInstalacao produced,
            // since validaChaveAtivacao later checks it against the key.
            txtPedidoDesinstalacao.setEditable(false);
        }

        return txtPedidoDesinstalacao;
    }

    private void gravaArquivoConfirmacaoDesinstalacao() throws UnicoMensagemUsuarioException {

        // The timestamp is taken once here and reused both in the file and in desinstalarLicenca.
        dataHora = DataHoraFactory.getDataHora();

        // Each value is encrypted separately with UnicoCrypt before being written.
        String cnpjLegado = UnicoCrypt.cript(licencaASerDesinstalada.getCnpj());
        String razaoSocialLegado = UnicoCrypt.cript(licencaASerDesinstalada.getRazaSocial());
        String pedidoDesinstalacao = UnicoCrypt.cript(this.getTxtPedidoDesinstalacao().getValorString());
        String chaveDesinstalacao = UnicoCrypt.cript(this.getTxtChaveDesinstalacao().getValorString());
        String chaveLicenca = UnicoCrypt.cript(licencaASerDesinstalada.getChaveAtivacao());
        // The stripped IP is what gets both written to the file and passed on to
        // desinstalarLicenca.
        ip = Util.getIpLocal().replace(XorStringDecoderA.decode(""), "");
        nomeMaquina = Util.getNomeMaquina();

        // The file name is built from the activation key, so each license gets its own
        // confirmation file; the relative path resolves against the working directory.
        File fConf = new File(licencaASerDesinstalada.getChaveAtivacao() + XorStringDecoderA.decode(""));
        // An existing file is deleted first, and a failed deletion stops the method with a user
        // message before anything is written.
        if(fConf.exists() && !fConf.delete()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode("")
                    , XorStringDecoderA.decode("") + licencaASerDesinstalada.getChaveAtivacao() + XorStringDecoderA.decode(""));
        }

        try (
            FileOutputStream fos = new FileOutputStream(fConf);
            OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8)
        ) {
            // Fields are appended in a fixed order (timestamp, CNPJ, company name, request, key,
            // activation key, IP, machine name), and that order is the file's layout.
            osw.append(UnicoCrypt.cript(Util.localDateTime2String(dataHora, "")));

            osw.append(cnpjLegado);
            osw.append(razaoSocialLegado);

            osw.append(pedidoDesinstalacao);
            osw.append(chaveDesinstalacao);
            osw.append(chaveLicenca);

            osw.append(UnicoCrypt.cript(ip));
            osw.append(UnicoCrypt.cript(nomeMaquina));

            osw.flush();
        } catch (IOException ex) {
            // A write failure becomes a user message naming the product family, with the
            // IOException kept as its cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode("")
                    , XorStringDecoderA.decode("")
                    + LicencaManager.getInstance().getFamilia().getDescricao()
                    , ex);
        }
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // An empty key is rejected before any parsing, since the prefix checks below need text to
        // cut.
        if(Util.stringNullOrEmpty(this.getTxtChaveDesinstalacao().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode("")
                    , XorStringDecoderA.decode(""));
        }
        String chaveDesinstalacao = this.getTxtChaveDesinstalacao().getValorString();
        boolean valido = false;

        // The prefix is the activation key up to the first separator; if the separator is absent,
        // indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        String prefixoLicenca = licencaASerDesinstalada.getChaveAtivacao()
                .substring(0, licencaASerDesinstalada.getChaveAtivacao().indexOf(XorStringDecoderA.decode("")));

        // Products with an increment interface require the key to resolve to the same product and
        // compare both prefixes as numbers via apenasNumeros and string2int; other products only
        // require the key text to start with the license's prefix.
        if (licencaASerDesinstalada.getProdutoLicenca().getInterfaceIncrementoLicenca() != null) {
            ProdutoLicenca produtoLicenca  = ProdutoLicencaRN.getInstance().getProduto(chaveDesinstalacao);
            // If the key resolves to a different product, valido stays false and the key is
            // rejected below.
            if (produtoLicenca.equals(licencaASerDesinstalada.getProdutoLicenca())) {
                String prefixoChave = chaveDesinstalacao.substring(0, chaveDesinstalacao.indexOf(XorStringDecoderA.decode("")));

                valido = Util.string2int(Util.apenasNumeros(prefixoLicenca)) == Util.string2int(Util.apenasNumeros(prefixoChave));
            }
        } else {
            valido =  chaveDesinstalacao.startsWith(prefixoLicenca);
        }
        if(!valido) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode("")
                    , XorStringDecoderA.decode(""));
        }

        Filial filial = null;
        // Passing the prefix check is not enough: the request/key pair must also be accepted by
        // validaChaveAtivacao.
        if(LicencaCommonRN.getInstance().validaChaveAtivacao(this.getTxtPedidoDesinstalacao().getValorString(), chaveDesinstalacao)) {
            ProdutoLicenca produtoLicenca = licencaASerDesinstalada.getProdutoLicenca();
            // filial is assigned inside the condition only for the three enterprise products; for
            // any other product it stays null and is passed as null to desinstalarLicenca.
            if((produtoLicenca.equals(ProdutoLicenca.ENTERPRISE)
                    ||
                    produtoLicenca.equals(ProdutoLicenca.ENTERPRISE_PLUS)
                    ||
                    produtoLicenca.equals(ProdutoLicenca.ENTERPRISE_GNIO))
                    &&
                    ((filial = FilialCommonRN.getInstance().buscarFilialPorCnpj(licencaASerDesinstalada.getCnpj(), licencaASerDesinstalada.getVariacaoCPF())) != null)) {
                String msg = XorStringDecoderA.decode("")
                        + filial.getRazaoSocialCompleta()
                        + XorStringDecoderA.decode("")
                        + filial.getCnpj()
                        + XorStringDecoderA.decode("")
                        + Util.newLine()
                        + XorStringDecoderA.decode("");

                // An answer of 1 leaves without writing the file or recording the uninstall.
                if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), msg) == 1) {
                    return;
                }
            }

            // This must come before desinstalarLicenca, because it sets the ip and dataHora passed
            // there.
            gravaArquivoConfirmacaoDesinstalacao();

            LicencaCommonRN.getInstance().desinstalarLicenca(Contexto.getInstance().getSessao(), licencaASerDesinstalada
                    , this.getTxtPedidoDesinstalacao().getValorString()
                    , this.getTxtChaveDesinstalacao().getValorString()
                    , chaveDesinstalacao
                    , ip
                    , dataHora
                    , filial
            );

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode("")
                    , XorStringDecoderA.decode(""));
            // Reloading makes LicencaManager's loaded licenses reflect the uninstall just
            // recorded.
            LicencaManager.getInstance().carregarLicencas();
        } else {
            // Reached when validaChaveAtivacao rejects the pair; nothing has been written at this
            // point.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode("")
                    , XorStringDecoderA.decode(""));
        }
    }
}
