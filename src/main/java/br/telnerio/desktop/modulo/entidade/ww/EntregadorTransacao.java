/*
 * Handles the registration window for a delivery person, who is stored as an Entidade through
 * EntidadeRN. getObjeto builds the entity from the form, marks it as a deliverer, and replaces the
 * form's image with a thumbnail, or clears the image and its path when there is none. gravarObjeto
 * first runs verificarImagensServidor and then saves. When the branch property says files are kept
 * on the server, that step rewrites the image as a file under a folder for the entity's code and
 * leaves only the path on the entity.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.XorStringDecoderA;

/**
 * classe responsavel para gerenciar o cadastro do entregador.
 *
 *
 */
public class EntregadorTransacao extends JanelaTransacao<EntregadorView> {

    /**
     * Construta.
     * @param nomeJanela Nome da janela de trabalhar com.
     * @param id Identifcador.
     */
    public EntregadorTransacao(final String nomeJanela, final String id) {
        super(nomeJanela, id);

        setFormPanel(new EntregadorView());
        setRegraNegocio(EntidadeRN.getInstance());
    }

    @Override
    protected AbstractPojo buscarObjeto(final Object id) {
        return EntidadeRN.getInstance().buscarPorIdLazy((Long) id);
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        final Entidade cliente = (Entidade) super.getObjeto();

        // Every entity built by this window is flagged as a deliverer with the value 1.
        cliente.setEntregador(1);

        final byte[] imagem = getFormPanel().getPanelImagem().getImageByteArray();
        if (imagem != null) {
            // The image is scaled to a 100 by 60 thumbnail. If no thumbnail comes back, the image
            // field is left as the superclass built it.
            final byte[] thumbnail = Util.createThumbnail(imagem, 100, 60);
            if (thumbnail != null) {
                cliente.setImagem(thumbnail);
            }
        } else {
            // With no image on the form, both the bytes and the stored file path are cleared.
            cliente.setImagem(null);
            cliente.setCaminhoImagem(null);
        }

        return cliente;
    }

    @Override
    protected void gravarObjeto(final int modo, final AbstractPojo objeto, final Sessao sessao) throws UnicoMensagemUsuarioException {
        final Entidade cliente = (Entidade) objeto;
        // This runs before gravar, so in server mode the record is saved with the file path and no
        // image bytes.
        verificarImagensServidor(cliente);
        EntidadeRN.getInstance().gravar(modo, cliente, true, sessao);
    }

    @SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_BAD_PRACTICE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
    private void verificarImagensServidor(final Entidade cliente)throws UnicoMensagemUsuarioException {
        // The storage type is read for the current branch from the context on each save.
        final TipoArmazenamentoArquivo tipoArmazenamentoArquivo = (TipoArmazenamentoArquivo)
                PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
        if (TipoArmazenamentoArquivo.SERVIDOR.equals(tipoArmazenamentoArquivo)) {
            final String pathImagens = PropriedadeRN.getInstance()
                    .getPropriedadeString(Contexto.getInstance().getFilial(), 427);

            final String caminho = pathImagens + XorStringDecoderA.decryptWithFixedKey("") + cliente.getCodigo()
                    + XorStringDecoderA.decryptWithFixedKey("");

            final File arquivoDirPath = new File(caminho);
            // The folder for this code is removed on every server-mode save, so only the newest
            // image file is kept.
            Util.excluirDiretorio(caminho);

            // In mode 2, or when there is no image, the folder stays removed and no file is
            // written.
            if (getModo() != 2 && cliente.getImagem() != null) {
                arquivoDirPath.mkdirs();
                // The file name uses the current date and time, so each save writes a new name.
                final String arquivo = caminho + XorStringDecoderA.decryptWithFixedKey("")
                        + Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderA.decryptWithFixedKey(""))
                        + XorStringDecoderA.decryptWithFixedKey("");

                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(arquivo))) {
                    out.write(cliente.getImagem());
                    // These two fields are set only after the write succeeds.
                    cliente.setCaminhoImagem(arquivo);
                    cliente.setImagem(null);
                } catch (IOException e) {
                    // A write failure becomes a user-message exception, and the entity is not
                    // saved.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""), e);
                }
            }
        }
    }
}
