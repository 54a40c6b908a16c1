/*
 * Asks for a user's password in a Login dialog and loads that user by the id the dialog reports;
 * the no-argument form passes a fixed user name.
 */
package br.telnerio.desktop.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.sistema.Login;

import unnamed.IIiIIiiiiiiII;

public class BuscarSupervisor {

    public static Usuario usuarioSupervisor() {
        return usuarioSupervisor(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

    }

    public static Usuario usuarioSupervisor(String usuario) {
        Login login = new Login(true, usuario);
        login.setTitle(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        login.setApenasVerificarSenha(true);
        login.setVisible(true);
        // There is no supervisor or null check here, so callers get whatever buscarPorId returns
        // for the dialog's id.
        return UsuarioRN.getInstance().buscarPorId(login.getIdUsuario());
    }
}
