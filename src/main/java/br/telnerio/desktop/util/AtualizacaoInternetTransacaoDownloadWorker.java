/*
 * Runs the internet update on a background thread. It opens an FTP connection, logs in, switches
 * to binary transfer and delegates the download to the owning transaction. The outcome is stored
 * in the transaction's shared status field. done then reads that field on the event thread: it
 * clears the status label, restores the cursor, reports the result and removes the transaction's
 * document. The status may start null, and the steps below fill it, so the finally block can tell
 * whether anything set it.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.AtualizacaoInternetStatus;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import unnamed.XorStringDecoder;

/**
 * Background worker that connects to the update server over FTP and runs the download.
 */
class AtualizacaoInternetTransacaoDownloadWorker extends SwingWorker<AtualizacaoInternetStatus, Void> {
    final AtualizacaoInternetTransacao transacao;

    AtualizacaoInternetTransacaoDownloadWorker(AtualizacaoInternetTransacao atualizacaointernettransacao) {
        super();
        transacao = atualizacaointernettransacao;
    }

    @Override
    protected void done() {
        // Runs after doInBackground ends, whatever the outcome. The shared status field, not
        // get(), chooses the message, so a status supplied by the finally block is the one
        // reported.
        transacao.labelStatus.setText("");
        transacao.setCursor(Cursor.getDefaultCursor());
        // Only a successful update calls shutDown on the transaction. Not needing an update is
        // shown as information; every other status, including a connection failure, is shown as an
        // error.
        if (transacao.status == AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_OK) {
            MensagemSistema
                    .showMensagemInformacao(XorStringDecoder.decryptWithFixedKey(""), transacao.status.getDescricao());
            transacao.shutDown();
        } else if (transacao.status == AtualizacaoInternetStatus.RETORNO_NAO_PRECISOU_ATUALIZAR) {
            MensagemSistema
                    .showMensagemInformacao(XorStringDecoder.decryptWithFixedKey(""), transacao.status.getDescricao());
        } else {
            MensagemSistema.showMensagemErro(XorStringDecoder.decryptWithFixedKey(""), transacao.status.getDescricao());
        }
        // The document is removed in every branch.
        TrabalharComFrame.removeDocument(transacao.getId());
    }

    @Override
    protected AtualizacaoInternetStatus doInBackground() throws UnicoMensagemUsuarioException {
        try {
            // A new client is created per run and kept in the shared field, so the finally block
            // can log out and disconnect that same client.
            transacao.ftp = new FTPClient();
            // The 20000 ms limits apply to connecting and as the default. Once connected,
            // SoTimeout and DataTimeout tighten reads and data transfers to 5000 ms, so a stalled
            // transfer ends as an IOException instead of waiting on.
            transacao.ftp.setConnectTimeout(20000);
            transacao.ftp.setDefaultTimeout(20000);
            transacao.labelStatus.setText(XorStringDecoder.decryptWithFixedKey(""));
            transacao.ftp.connect("", 21);
            transacao.ftp.setSoTimeout(5000);
            transacao.ftp.setDataTimeout(5000);
            // A non-positive greeting reply marks the update as failed and drops the connection
            // without logging in.
            if (!FTPReply.isPositiveCompletion(transacao.ftp.getReplyCode())) {
                transacao.status = AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_FALHOU;
                transacao.ftp.disconnect();
            } else {
                transacao.ftp.login("", "");
                // 2 is the Commons Net binary file type, so the downloaded bytes are not altered
                // by ASCII line-ending translation.
                transacao.ftp.setFileType(2);
                transacao.labelStatus.setText(XorStringDecoder.decryptWithFixedKey(""));
                transacao.status = transacao.Download(transacao.ftp);
                transacao.ftp.noop();
            }
        } catch (IOException ioexception) {
            // An IOException keeps any status already set, such as one returned by Download before
            // a later step threw. Only when nothing was set does the status become the
            // could-not-connect result.
            if (transacao.status == null) {
                transacao.status = AtualizacaoInternetStatus.RETORNO_NAO_CONECTOU_SERVIDOR;
            }
            LogSistema.escreve(XorStringDecoder.decryptWithFixedKey(""), transacao.status.getDescricao());
        } finally {
            try {
                // Logout is attempted on every path, and an IOException from it is wrapped in a
                // UnicoException.
                transacao.ftp.logout();
            } catch (IOException ioexception1) {
                throw new UnicoException(XorStringDecoder.decryptWithFixedKey(""), ioexception1);
            }
            if (transacao.ftp.isConnected()) {
                try {
                    transacao.ftp.disconnect();
                } catch (IOException ioexception2) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""),
                            XorStringDecoder.decryptWithFixedKey(""));
                }
            }
            // Guarantees done a non-null status, for example when Download returned null.
            if (this.transacao.status == null) {
                transacao.status = AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_FALHOU;
            }
        }
        return transacao.status;
    }
}
