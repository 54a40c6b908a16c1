/*
 * Lists tax classification records in a work-with window backed by
 * ClassificacaoTributariaIbsCbsRN, and opens ClassificacaoTributariaIbsCbsTransacao for a single
 * record. An extra action button, also bound to F6, runs an import through ConformidadeFacilAPI
 * for the current session inside a progress window, then refreshes the table.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.conformidadefacil.ConformidadeFacilAPI;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class ClassificacaoTributariaIbsCbsWW extends JanelaTrabalharCom<ClassificacaoTributariaIbsCbsRN> {
	
	public UnicoButton botaoAtualizar;

	public ClassificacaoTributariaIbsCbsWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(ClassificacaoTributariaIbsCbsRN.getInstance());
		montaJanela();
		addButtonAcao(getBotaoAtualizar());
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		return new ClassificacaoTributariaIbsCbsTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * The button is created lazily and cached in the field, so its shortcut and listener are
	 * registered once however many times this getter is called.
	 */
	public UnicoButton getBotaoAtualizar() {
		if (botaoAtualizar == null) {
			botaoAtualizar = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.IMPORTAR);
			
			// F6 fires the button's own action, so pressing the key behaves like a click.
			configuraTeclaAtalho(KeyEvent.VK_F6, botaoAtualizar.getActionPerformed());
			
			botaoAtualizar.addActionListener(e-> {
				atualizarClassificacoes();
			});
		}
		
		return botaoAtualizar;
	}
	
	private void atualizarClassificacoes() {
		// The import and the table refresh both run as the progress task; the callable returns
		// null because nothing reads its result.
		UtilJanelaProgresso<String> util = new UtilJanelaProgresso<>(()-> {
			ConformidadeFacilAPI api = new ConformidadeFacilAPI();
			api.importarCst(Contexto.getInstance().getSessao());
			
			atualizaTabela();
			
			return null;
		}, 
		XorStringDecoderA.decryptWithFixedKey(""), 
		XorStringDecoderA.decryptWithFixedKey(""),
		true);
		
		util.iniciar();		
	}
}
