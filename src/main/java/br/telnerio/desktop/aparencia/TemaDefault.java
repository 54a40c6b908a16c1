/*
 * The built-in theme, used when no usable skin file is found. Its icons and splash image come from
 * IconesFactory, its name from the inherited default, and its style from the JIDE look-and-feel
 * default. It always reports success.
 */
package br.telnerio.desktop.aparencia;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.io.File;

import javax.swing.ImageIcon;

public class TemaDefault extends AbstractTema {

	@Override
	public String getNomeSistema() {
		return getNomeSistemaDefault();
	}

	@Override
	public ImageIcon getIcone() {
		return IconesFactory.getImageIcon(IconesFactory.Aplicacao.ICONE_APLICACAO);
	}

	@Override
	public ImageIcon getIconeSobre() {
		return IconesFactory.getImageIcon(IconesFactory.Aplicacao.ICONE_APLICACAO_128X128);
	}

	@Override
	public ImageIcon getImagemSplash() {
		return IconesFactory.getImageIcon(IconesFactory.Aplicacao.SPLASH);
	}

	@Override
	public ImageIcon getPanoDeFundo() {
		// The background path is property 48 of the session's filial, and it is read again to
		// build the icon. If no file exists at that path, null is returned.
		final File propriedade = new File(PropriedadeRN.getInstance().getPropriedadeString(
				Contexto.getInstance().getSessao().getFilial(), 48));
		if (propriedade.exists()) {
			return new ImageIcon(PropriedadeRN.getInstance().getPropriedadeString(
					Contexto.getInstance().getSessao().getFilial(), 48));
		} else {
			return null;
		}

	}

	@Override
	public int getEstilo() {
		return LookAndFeelFactory.getDefaultStyle();
	}

	@Override
	public boolean inicouComSucesso() {
		return true;
	}

}
