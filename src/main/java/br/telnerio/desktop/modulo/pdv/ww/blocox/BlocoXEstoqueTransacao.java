/*
 * Drives the stock side of the Bloco X screen on top of BlocoXTransacao, paired with a
 * BlocoXEstoqueView. The constructor adds the action buttons, removes them all again when the
 * branch is not under the stock obligation or its certificate reports an error code, and then
 * fills the table with a first search. Transmission, file regeneration and receipt import each
 * pass an action to base-class helpers (consumirLista, dialogoXls), which apply it to the rows the
 * predicate selects or to the chosen spreadsheet.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.pafecf.ArquivoEstoque;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionAtualizarCest;
import br.telnerio.desktop.util.SenhaMagicaDialog;

import java.awt.event.ActionEvent;
import java.util.function.Predicate;

import evdemex.geracaoarquivo.blocox.BlocoXEstoque;
import evdemex.geracaoarquivo.blocox.GeraBlocoXEstoque;
import evdemex.geracaoarquivo.blocox.transmissao.TransmissorBlocoX;

import unnamed.XorStringDecoderA;

public class BlocoXEstoqueTransacao extends BlocoXTransacao<BlocoXEstoqueView> {

    private UnicoButton botaoAtualizarCest;

    public BlocoXEstoqueTransacao() {
        super(XorStringDecoderA.decode(""), new BlocoXEstoqueView());
        addButtonAcao(getBotaoImportarRecibos());
        addButtonAcao(getBotaoAtualizarCest());
        addButtonAcao(getBotaoConsultar());
        addButtonAcao(getBotaoReprocessar());
        addButtonAcao(getBotaoAtualizarStatus());
        // Buttons are added first and removed here as one block, so an unobligated branch or a
        // certificate with a non-null error code leaves the panel with no actions at all.
        if (!CredenciamentoBlocoX.isDataObrigacaoEstoque(Contexto.getInstance().getFilial()) ||
                getInfoCertificadoBlocoX().getCodigoErro() != null)
            getPanelBotoes().removeTodosBotoes();
        getFormPanel().pesquisar();
    }

    @Override
    public void transmitir(Predicate<EnvioBlocoX> predicate) throws UnicoMensagemUsuarioException {
        // One transmitter is built per call, and its transmitirArquivo serves as the consumer for
        // every submission the predicate accepts.
        consumirLista(new TransmissorBlocoX(sessao, getCertificadoBlocoX(), gravacaoArquivoBlocoX)::transmitirArquivo, predicate
                , XorStringDecoderA.decode(""));
    }

    @Override
    public void recriarArquivos(Predicate<EnvioBlocoX> predicate) throws UnicoMensagemUsuarioException {
        consumirLista(envio -> {
            // Rebuilds the stock records for the submission's own reference date and writes a new
            // file from them. The new file, id and stock-file id are then copied onto the existing
            // row object, so the listed entry points at the regenerated data.
            ArquivoEstoque arquivoEstoque = new BlocoXEstoque(gravacaoArquivoBlocoX).exportarRegistros(envio.getDataReferencia(), sessao);
            EnvioBlocoX novoEnvio = gerarArquivo(new GeraBlocoXEstoque(sessao, arquivoEstoque, gravacaoArquivoBlocoX));
            envio.setArquivo(novoEnvio.getArquivo());
            envio.setId(novoEnvio.getId());
            envio.setIdArquivoEstoque(arquivoEstoque.getId());
        }, predicate, XorStringDecoderA.decode(""));
    }

    @Override
    public void validacaAntesTransmitir() {

    }

    private UnicoButton getBotaoAtualizarCest() {
        // The button is built on first request and reused afterwards, so the listener is attached
        // only once.
        if (botaoAtualizarCest == null) {
            botaoAtualizarCest = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.PROCESSAR);
            botaoAtualizarCest.addActionListener(l -> {
                executaSwingWorder(() -> {
                    // The CEST update runs only after the password dialog accepts; a refusal ends
                    // the worker with a user-facing message exception.
                    if (SenhaMagicaDialog.isSenhaOK()) {
                        new ActionAtualizarCest().actionPerformed(new ActionEvent(getClass(), 0, ""));
                    } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }, false);
            });
        }
        return botaoAtualizarCest;
    }

    @Override
    public void importarRecibo() {
        // The dialog supplies the chosen spreadsheet file, and its receipts are imported as stock
        // receipts under the current session.
        dialogoXls((arquivoXls) -> {
            EnvioBlocoXRN.getInstance().importarReciboEstoque(sessao, arquivoXls);
        });
    }
}
