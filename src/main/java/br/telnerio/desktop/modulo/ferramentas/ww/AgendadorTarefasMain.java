/*
 * Prepares the shared application context for the task scheduler. It sets a system flag by
 * comparing the name of the jar or folder that Launcher was loaded from with a fixed name. It
 * shows a warning dialog when no SQL connection exists. It then puts the branch, the session
 * property values and a new properties object into the Contexto singleton, in that order.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class AgendadorTarefasMain {

    public static void main(String[] args) {
        try {
            // The code-source location goes through a URI and then a File, so getName yields only
            // the last path element, which is compared case-insensitively.
            UnicoSistema.setGnio(new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getName().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey("")));
        } catch (URISyntaxException e) {
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
        }

        // Only a warning dialog is shown; execution continues into the context setup even without
        // a connection.
        if (ConnectionSql.getConnectionSql() == null) {
                JOptionPane.showMessageDialog(null, XorStringDecoderA.decryptWithFixedKey(""), null, JOptionPane.WARNING_MESSAGE);
        }

        try {
            Contexto.getInstance().setFilial(FilialRN.getInstance().buscarFilial());
            PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
            Contexto.getInstance().setProperties(new UnicoProperties());

        } catch (UnicoMensagemUsuarioException e) {
            // User-facing errors from the context setup go to the shared handler instead of
            // propagating out of main.
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

}
