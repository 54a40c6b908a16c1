/*
 * Drives the Bloco X Reducao Z screen on top of BlocoXTransacao, using BlocoxReducaozView as its
 * form. The constructor sets up the action buttons and shows the pending submissions it is given.
 * Transmission and file regeneration both go through the inherited consumirLista with a
 * caller-supplied filter. Validation asks ValidaEnvioBlocoX for a report and aborts with an
 * exception when one is produced. A dropdown button holds the action that deletes records dated
 * before the obligation.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.ValidaEnvioBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Desktop;
import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Predicate;

import evdemex.geracaoarquivo.blocox.GeraBlocoXReducaoZ;
import evdemex.geracaoarquivo.blocox.transmissao.TransmissorBlocoX;

import unnamed.XorStringDecoderA;

public class BlocoxReducaozTransacao extends BlocoXTransacao<BlocoxReducaozView> {
    private UnicoButton botaoValidar;
    private UnicoSplitButton botaoOutros;
    private UnicoButton botaoExcluirRegistrosAntesObrigacao;
    private UnicoButton botaoAbrirDiretorioExportacao;

    public BlocoxReducaozTransacao(List<EnvioBlocoX> listaEnvios) {
        super(XorStringDecoderA.decryptWithFixedKey(""), new BlocoxReducaozView());
        getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
        getBtnGravar().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));

        // Validar is added before the check below. When the filial is not yet obliged for Reducao
        // Z, or the certificate has an error, removeTodosBotoes clears it along with any earlier
        // buttons. The folder and dropdown buttons are added afterwards, so they remain in both
        // cases.
        addButtonAcao(getBotaoValidar());
        if (!CredenciamentoBlocoX.isDataObrigacaoReducaoZ(Contexto.getInstance().getFilial()) || getInfoCertificadoBlocoX().getCodigoErro() != null) {
            getPanelBotoes().removeTodosBotoes();
        }
        addButtonAcao(getBotaoAbrirDiretorioExportacao());
        addButtonAcao(getBotaoOutros());
        ((BlocoxReducaozView) getFormPanel()).mostrarPendentes(listaEnvios);
    }

    @Override
    public void importarRecibo() {
    }

    @Override
    public void transmitir(Predicate<EnvioBlocoX> lamb) throws UnicoMensagemUsuarioException {
        // Uses the inherited sessao, certificate and gravacaoArquivoBlocoX. Each envio handed over
        // by consumirLista goes to transmitArquivo, filtered by lamb.
        TransmissorBlocoX transmissor = new TransmissorBlocoX(sessao, getCertificadoBlocoX(), gravacaoArquivoBlocoX);
        consumirLista(transmissor::transmitirArquivo, lamb, XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    public void validacaAntesTransmitir() throws UnicoMensagemUsuarioException {
        janelaProgresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
        // The period bounds and the selected ECF come from the view. The combo item is cast to
        // String, so the combo must hold strings.
        LocalDate inicio = getFormPanel().getTxtPeriodo().getDataInicial();
        LocalDate fim = getFormPanel().getTxtPeriodo().getDataFinal();
        String ecf = (String) getFormPanel().getComboEcf().getSelectedItem();

        Remessa remessa = new ValidaEnvioBlocoX().validarReducaoZ(sessao, inicio, fim, ecf, janelaProgresso);
        // A non-null remessa is treated as a failed validation. The report is opened and the
        // exception stops the calling flow, while null lets it continue.
        if (remessa != null) {
            JanelaRelatorio2.visualizar(remessa);
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    @Override
    public void recriarArquivos(Predicate<EnvioBlocoX> lambda) throws UnicoMensagemUsuarioException {
        consumirLista(envio -> {
            // Reloads the Reducao Z by the envio's id and regenerates its file. The new id and
            // file content are then copied back into the same envio object, so callers holding it
            // see the regenerated record.
            ReducaoZ reducaoZ = ReducaoZRN.getInstance().buscarPorId(envio.getIdReducaoZ());
            EnvioBlocoX arquivo = gerarArquivo(new GeraBlocoXReducaoZ(sessao, reducaoZ, gravacaoArquivoBlocoX));
            envio.setId(arquivo.getId());
            envio.setArquivo(arquivo.getArquivo());
        }, lambda, XorStringDecoderA.decryptWithFixedKey(""));
    }

    private UnicoButton getBotaoExcluirRegistrosAntesObrigacao() {
        if (botaoExcluirRegistrosAntesObrigacao == null) {
            botaoExcluirRegistrosAntesObrigacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirRegistrosAntesObrigacao.addActionListener(evento -> {
                // Reads the session from the context instead of the inherited sessao field. A
                // user-message failure is shown as an information dialog rather than propagated.
                Sessao sessao = Contexto.getInstance().getSessao();
                try {
                    excluirAnteriores(sessao);
                } catch (UnicoMensagemUsuarioException exception) {
                    MensagemSistema.showMensagemInformacao(exception.getCodigoErro(), exception.getMensagemSemCodigo());
                }
            });
        }
        return botaoExcluirRegistrosAntesObrigacao;
    }

    private UnicoButton getBotaoValidar() {
        if (botaoValidar == null) {
            botaoValidar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
            // Validation runs through executaSwingWorder, with the same method the transmit flow
            // overrides.
            botaoValidar.addActionListener(evento -> executaSwingWorder(this::validacaAntesTransmitir, false));
        }
        return botaoValidar;
    }

    private UnicoButton getBotaoAbrirDiretorioExportacao() {
        if (botaoAbrirDiretorioExportacao == null) {
            botaoAbrirDiretorioExportacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            botaoAbrirDiretorioExportacao.addActionListener(evento -> {
                try {
                    // Any Throwable, such as a desktop that cannot open folders, is caught and
                    // reported to the user instead of escaping the listener.
                    Desktop.getDesktop().open(new File(XorStringDecoderA.decryptWithFixedKey("")));
                } catch (Throwable error) {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
        }
        return botaoAbrirDiretorioExportacao;
    }

    public UnicoSplitButton getBotaoOutros() {
        if (botaoOutros == null) {
            botaoOutros = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
            botaoOutros.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoOutros.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
            botaoOutros.setAlwaysDropdown(true);
            // The delete-before-obligation button is the only entry placed in this dropdown.
            botaoOutros.add(getBotaoExcluirRegistrosAntesObrigacao());
        }
        return botaoOutros;
    }
}
