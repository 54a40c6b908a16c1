/*
 * Edits the ParametrosCatraca of one Filial: the window's id is the Filial key, while the bound
 * object is that Filial's ParametrosCatraca. setIdBinding loads the Filial through FilialRN to
 * fill the view, and getObjeto reloads it and attaches the parameters from the form, so each save
 * goes through FilialRN with a whole Filial. Before a save, verificaGravar checks the parameters
 * when the catraca is enabled; after a save, depoisGravar shows an information message.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosCatraca;
import br.telnerio.commons.domain.pojo.enuns.ModeloCatraca;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;

import evlarix.catraca.CatracaHenry;

import unnamed.XorStringDecoderA;

/**
 * Neste caso o ID será a chave da filial enquanto que o objeto será os
 * parâmetros de catraca.
 */
@SuppressFBWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
public class ParametrosCatracaTransacao extends JanelaTransacao<ParametrosCatracaView> {
	/**
	 * Key of the Filial being edited; setIdBinding and getObjeto both look the Filial up by it.
	 */
	private Long idFilial;

	public ParametrosCatracaTransacao(Long id) throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		// Assigned before setIdBinding(null) below, which needs it to load the Filial.
		idFilial = id;

		setFormPanel(new ParametrosCatracaView());
		setRegraNegocio(FilialRN.getInstance());

		setModo(1);
		// The override ignores its argument, loads the Filial and fills the view with its
		// parameters.
		setIdBinding(null);
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		ParametrosCatraca parametrosCatraca;
		// Checks run only in modes 1 and 0; any other mode goes straight to super.verificaGravar.
		if (getModo() == 1 || getModo() == 0) {
			parametrosCatraca = ((Filial) getObjeto()).getParametrosCatraca();
			if (parametrosCatraca.isCatracaHabilitada()) {
				if (parametrosCatraca.getCatracaModelo() == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
				// FACTORY_SI skips the number checks. Other models need both numbers above zero
				// and the final number not below the initial one, so inicial 5 with final 3 fails
				// the third check and inicial 0 fails the first.
				if(parametrosCatraca.getCatracaModelo() != ModeloCatraca.FACTORY_SI) {
					if (parametrosCatraca.getCatracaNumeroInicial() <= 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), String.format(XorStringDecoderA.decryptWithFixedKey(""),parametrosCatraca.getCatracaNumeroInicial()));
					}
					if (parametrosCatraca.getCatracaNumeroFinal() <= 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), String.format(XorStringDecoderA.decryptWithFixedKey(""),parametrosCatraca.getCatracaNumeroFinal()));
					}
					if (parametrosCatraca.getCatracaNumeroFinal() < parametrosCatraca.getCatracaNumeroInicial()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), String.format(XorStringDecoderA.decryptWithFixedKey(""),parametrosCatraca.getCatracaNumeroFinal(),parametrosCatraca.getCatracaNumeroInicial()));
					}
				}

				if (Util.stringNullOrEmpty(parametrosCatraca.getCatracaDiretorioXmls())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
				// The directory must exist on this machine's file system at save time, for every
				// enabled model.
				if (!new File(parametrosCatraca.getCatracaDiretorioXmls()).exists()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
				if(ModeloCatraca.HENRY.equals(parametrosCatraca.getCatracaModelo())) {
					try{
						CatracaHenry.gravarConfigDiretorioXml(parametrosCatraca.getCatracaDiretorioXmls());
					} catch (UnicoMensagemUsuarioException unicoException) {
						UnicoTratamentoExcecao.logar(unicoException);
					}
				}				
			}
		}
		// Runs last, so the parent checks happen only after these pass.
		super.verificaGravar();
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(null);
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		((ParametrosCatracaView) getFormPanel()).populaView(filial.getParametrosCatraca());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		filial.setParametrosCatraca((ParametrosCatraca) super.getObjeto());
		filial.setNaoGravarListas(true);
		return filial;
	}
}
