/*
 * Shows an order's transport label details read-only, reprints its stored label and declaration,
 * or asks the carrier API to cancel the label. The constructor loads the order once and defers
 * filling the fields to the Swing event thread. The deferred step checks that the order exists and
 * has both label bytes and an object code, then reads the stored pre-posting JSON to preselect the
 * service and format combos and show the object code. The OK action writes whichever documents are
 * stored to temporary files and opens them. The extra button confirms, calls the cancellation
 * service for this order and closes the dialog on success.
 */
package br.telnerio.desktop.modulo.ecommerce.ww.transporte;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.FileUtilDesktop;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.CodigoFormatoObjetoInformado;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.CodigoServicoCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem.ResponsePrePostagemApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.correios.ProcessarApiCorreios;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Janela para opções da reimpressão
 * e cancelamento da etiqueta de transporte
 *
 */
public class JanelaReimprimeEtiquetaTransporte  extends UnicoDialog {

    /**
     * Built lazily by getFormEtiquetaTransporte, which criarContentPanel calls when the dialog
     * assembles its content.
     */
    private UnicoForm formEtiquetaTransporte;
    /**
     * Loaded once in the constructor and read by the deferred filling step, the OK action and the
     * cancel listener.
     */
    private final Pedido pedido;
    private UnicoButton btnCancelarEtiqueta;

    private UnicoTextField txtCodigoObjeto;
    private UnicoEnumComboBox<CodigoServicoCorreios> comboServicoCorreios;
    private UnicoEnumComboBox<CodigoFormatoObjetoInformado> comboFormatoObjeto;


    public JanelaReimprimeEtiquetaTransporte(Long idPedido) {
        super(XorStringDecoderA.decode(""));
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        getBotaoOk().setIcone(IconesFactory.Botoes.IMPRIMIR);
        // Registering the cancel button here builds it and attaches its listener before the order
        // is loaded.
        addBotao(getBtnCancelarEtiqueta());

        // The order is fetched synchronously, before the deferred block, so the block and both
        // actions all see the same final field.
        pedido = PedidoRN.getInstance().buscarPorIdLazy(idPedido);

        // Filling runs later on the event thread, after construction returns, so the lazily built
        // components exist before values are set; validation failures go to tratarErro instead of
        // escaping the constructor.
        SwingUtilities.invokeLater(() -> {
            try {
                if (pedido == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                // A label needs both its stored bytes and a non-empty object code; missing either
                // stops filling with a user message.
                if (pedido.getEtiquetaPrePostagem() == null || Util.stringNullOrEmpty(pedido.getCodigoObjetoPrePostagem())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                // A null parse result returns quietly, leaving every field empty.
                ResponsePrePostagemApiCorreios prePostagemCorreio = JSONUtil.getObject(pedido.getJsonPrePostagemCorreio(),
                        ResponsePrePostagemApiCorreios.class);

                if (prePostagemCorreio == null) {
                    return;
                }

                CodigoServicoCorreios servicoCorreio;
                // The lookup runs only for a non-empty code, and an unknown code yields null and
                // leaves the combo unchanged; the format combo below follows the same pattern.
                if (!Util.stringNullOrEmpty(prePostagemCorreio.getCodigoServico())
                        && (servicoCorreio = EnumUtils.getPorId(CodigoServicoCorreios.class, prePostagemCorreio.getCodigoServico())) != null) {
                    getComboBoxServicoCorreios().setValor(servicoCorreio);
                }

                CodigoFormatoObjetoInformado formatoObjetoInformado;
                if (!Util.stringNullOrEmpty(prePostagemCorreio.getCodigoFormatoObjetoInformado())
                        && (formatoObjetoInformado = EnumUtils.getPorId(CodigoFormatoObjetoInformado.class, prePostagemCorreio.getCodigoFormatoObjetoInformado())) != null) {
                    getComboFormatoObjeto().setValor(formatoObjetoInformado);
                }


                // The combos are set before this check, so an empty object code still shows
                // service and format and leaves only the text field blank.
                if (Util.stringNullOrEmpty(prePostagemCorreio.getCodigoObjeto())) {
                    return;
                }

                getTxtCodigoObjeto().setValor(prePostagemCorreio.getCodigoObjeto());
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
    }

    /**
     * Montando contentPanel da janela
     */
    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
        // The form is added to the panel under a section caption; the final true is passed as the
        // panel's flag for this entry.
        unicoFormPanel.add(XorStringDecoderA.decode(""), getFormEtiquetaTransporte(), true);
        return unicoFormPanel;
    }

    private UnicoForm getFormEtiquetaTransporte() {
        // Built once; the three read-only fields are each added at width 50 with the same pair of
        // boolean options.
        if (formEtiquetaTransporte == null) {
            formEtiquetaTransporte = new UnicoForm("");
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoObjeto(), 50, false, true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBoxServicoCorreios(), 50, false, true);
            formEtiquetaTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFormatoObjeto(), 50, false, true);
        }

        return formEtiquetaTransporte;
    }

    private UnicoTextField getTxtCodigoObjeto() {
        if (txtCodigoObjeto == null) {
            // Display only: disabled and capped at 35 characters, filled solely by the deferred
            // step.
            txtCodigoObjeto = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCodigoObjeto.setEnabled(false);
            txtCodigoObjeto.setTamanhoMaximo(35);
        }

        return txtCodigoObjeto;
    }


    private UnicoEnumComboBox<CodigoFormatoObjetoInformado> getComboFormatoObjeto() {
        if (comboFormatoObjeto == null) {
            // Disabled, so the format shown comes only from the stored pre-posting data.
            comboFormatoObjeto = new UnicoEnumComboBox<>(CodigoFormatoObjetoInformado.class, XorStringDecoderA.decode(""));
            comboFormatoObjeto.setEnabled(false);
        }

        return comboFormatoObjeto;
    }


    private UnicoEnumComboBox<CodigoServicoCorreios> getComboBoxServicoCorreios() {
        if (comboServicoCorreios == null) {
            // Disabled like the format combo; its value comes from the stored service code.
            comboServicoCorreios = new UnicoEnumComboBox<>(CodigoServicoCorreios.class, XorStringDecoderA.decode(""));
            comboServicoCorreios.setEnabled(false);
        }

        return comboServicoCorreios;
    }

    private UnicoButton getBtnCancelarEtiqueta() {
        if (btnCancelarEtiqueta == null) {
            btnCancelarEtiqueta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);

            // Any answer other than YES returns without calling the API.
            btnCancelarEtiqueta.addActionListener(evento -> {
                try {
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
                        return;
                    }

                    // Cancellation is sent with the current session and the order id; if it
                    // throws, the message is shown and the dialog stays open.
                    new ProcessarApiCorreios().enviaCancelamentoEtiqueta(Contexto.getInstance().getSessao(), pedido.getId());

                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    // The dialog closes only after the cancellation call and the confirmation
                    // message both complete.
                    this.dispose();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnCancelarEtiqueta;
    }

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        // Each stored document is written to its own temp file named with a prefix plus the order
        // code and then opened; a missing document is skipped, so an order with only a label opens
        // one file.
        if (pedido.getEtiquetaPrePostagem() != null) {
            File arquivoEtiqueta = FileUtilDesktop.criaArquivoNoTemporario(XorStringDecoderA.decode("") + pedido.getCodigo(), XorStringDecoderA.decode(""));
            // The true flag is passed to the write helper for this file.
            Util.byteArray2File(pedido.getEtiquetaPrePostagem(), arquivoEtiqueta, true);
            FileUtilDesktop.abrirArquivo(arquivoEtiqueta);
        }


        if (pedido.getDeclaracaoPrePostagem() != null) {
            // Same steps as the label, with its own prefix, applied to the declaration bytes.
            File arquivoEtiqueta = FileUtilDesktop.criaArquivoNoTemporario(XorStringDecoderA.decode("") + pedido.getCodigo(), XorStringDecoderA.decode(""));
            Util.byteArray2File(pedido.getDeclaracaoPrePostagem(), arquivoEtiqueta, true);
            FileUtilDesktop.abrirArquivo(arquivoEtiqueta);
        }


        // The base OK handling runs only after both documents are written and opened; if any step
        // throws, it is skipped.
        super.acaoOk();
    }

}
