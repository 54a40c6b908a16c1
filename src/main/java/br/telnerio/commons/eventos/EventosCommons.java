/*
 * A single process-wide EventosCommons holds callbacks that the host application installs through
 * the setters and that commons code fires through the executa methods. Each executa method checks
 * its callback for null first, so until one is registered the call does nothing or returns null.
 * The exception is executaListaCertificado, which falls back to the only entry of a one-item list.
 * The fields are plain unsynchronized references, and a later setter call replaces the earlier
 * callback.
 */
package br.telnerio.commons.eventos;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Usuario;

import java.io.File;
import java.util.List;

/**
 * Ponto de ligação entre as regras do commons e a interface gráfica: a aplicação registra aqui
 * as ações que só ela sabe executar (pedir senha do certificado, escolher certificado, abrir PDF ...).
 */
public final class EventosCommons {

    @FunctionalInterface
    public interface SenhaCertificadoInterface {
        /**
         * Whatever this returns, including null, is what executaSenhaCertificado passes back.
         */
        String getSenha();
    }

    @FunctionalInterface
    public interface ListaCertificadoInterface {
        /**
         * Receives the candidate names and returns the chosen one. Its result is returned as is,
         * even for a one-item list.
         */
        String escolherCertificado(List<String> listaCertificados);
    }

    @FunctionalInterface
    public interface ClipboardInterface {
        /**
         * Receives the text exactly as given to executaClipboard, null included.
         */
        void setClipboard(String texto);
    }

    @FunctionalInterface
    public interface AbrirPDFInterface {
        /**
         * Receives the file exactly as given to executaAbrirPDF. No existence check is made here.
         */
        void abrir(File arquivo);
    }

    @FunctionalInterface
    public interface AlterouUsuarioInterface {
        /**
         * Receives the session and the user exactly as given to executaAlterouUsuario.
         */
        void alterouUsuario(Sessao sessao, Usuario usuario);
    }

    /**
     * Created when the class loads. The private constructor keeps this the only instance.
     */
    private static final EventosCommons INSTANCE = new EventosCommons();

    private SenhaCertificadoInterface senhaCertificadoInterface;
    private ListaCertificadoInterface listaCertificadoInterface;
    private ClipboardInterface clipboardInterface;
    private AbrirPDFInterface abrirPDFInterface;
    private AlterouUsuarioInterface alterouUsuarioInterface;

    private EventosCommons() {
    }

    public static EventosCommons getInstance() {
        return INSTANCE;
    }

    public void setSenhaCertificadoInterface(SenhaCertificadoInterface senhaCertificadoInterface) {
        this.senhaCertificadoInterface = senhaCertificadoInterface;
    }

    public void setListaCertificadoInterface(ListaCertificadoInterface listaCertificadoInterface) {
        this.listaCertificadoInterface = listaCertificadoInterface;
    }

    public void setClipboardInterface(ClipboardInterface clipboardInterface) {
        this.clipboardInterface = clipboardInterface;
    }

    public void setAbrirPDFInterface(AbrirPDFInterface abrirPDFInterface) {
        this.abrirPDFInterface = abrirPDFInterface;
    }

    public void setAlterouUsuarioInterface(AlterouUsuarioInterface alterouUsuarioInterface) {
        this.alterouUsuarioInterface = alterouUsuarioInterface;
    }

    /** Pede a senha do certificado ao usuário; null quando não há interface registrada ou ele desistiu. */
    public String executaSenhaCertificado() {
        return senhaCertificadoInterface == null ? null : senhaCertificadoInterface.getSenha();
    }

    /** Deixa o usuário escolher um dos certificados; sem interface registrada, usa o único da lista. */
    public String executaListaCertificado(List<String> listaCertificados) {
        // A registered callback always decides, even when only one certificate exists.
        if (listaCertificadoInterface != null) {
            return listaCertificadoInterface.escolherCertificado(listaCertificados);
        }
        // With no callback, only a list of exactly one name yields that name. For example, ["A"]
        // gives "A", while null, [] or ["A","B"] give null.
        return listaCertificados != null && listaCertificados.size() == 1 ? listaCertificados.get(0) : null;
    }

    public void executaClipboard(String texto) {
        // With no clipboard callback the text is silently dropped.
        if (clipboardInterface != null) {
            clipboardInterface.setClipboard(texto);
        }
    }

    public void executaAbrirPDF(File arquivo) {
        // With no PDF callback the file is not opened and no error is raised.
        if (abrirPDFInterface != null) {
            abrirPDFInterface.abrir(arquivo);
        }
    }

    public void executaAlterouUsuario(Sessao sessao, Usuario usuario) {
        // The notice is lost when no callback is registered. No other listener list exists.
        if (alterouUsuarioInterface != null) {
            alterouUsuarioInterface.alterouUsuario(sessao, usuario);
        }
    }
}
