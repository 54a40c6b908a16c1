/*
 * Static factory that picks between production window variants depending on whether the current
 * branch counts as industry. A branch counts as industry when ProducaoOrdemRN reports production
 * orders for it and validarLocalEstoque also passes. The technical-sheet transaction additionally
 * reads branch property 1101 to decide whether to keep the older sheet view. The production-record
 * factory opens the chosen transaction in mode 4, then rebinds it to the record's id while
 * preserving its title suffix.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoViewFactory {

	public static Janela getFichaTecnicaWW() throws UnicoMensagemUsuarioException {
		if (isIndustria()) {
			FichaTecnicaProducaoOrdemWW fichaTecnicaWW = new FichaTecnicaProducaoOrdemWW();
			return fichaTecnicaWW;
		} else {
			FichaTecnicaTransacao fichaTecnicaWW = new FichaTecnicaTransacao();
			return fichaTecnicaWW;
		}
	}

	public static Janela getFichaTecnicaTransacao(String string, Produto produto) throws UnicoMensagemUsuarioException {
		// Example: an industry branch with the property false gets FichaTecnicaOperacaoTransacao.
		// An industry branch with it true, or any other branch, gets FichaTecnicaTransacao, which
		// also receives the flag.
		if(isIndustria() && !visualizaFichaAntiga()){
			FichaTecnicaOperacaoTransacao fichaTecnicaTransacao = new FichaTecnicaOperacaoTransacao(string, produto);
			return fichaTecnicaTransacao;
		}else{
			FichaTecnicaTransacao fichaTecnicaTransacao = new FichaTecnicaTransacao(produto, visualizaFichaAntiga());
			return fichaTecnicaTransacao;
		}
	}

	public static JanelaTransacao<?> getRegistroProducaoTransacao(String string, RegistroProducao registroProducao) throws UnicoMensagemUsuarioException {
		JanelaTransacao<?> registroProducaoTransacao = null;
		// For a null record nothing is built and null is returned.
		if (registroProducao != null) {
			if(isIndustria()){
				registroProducaoTransacao = new RegistroProducaoIndustriaTransacao(string, XorStringDecoderA.decode(""));
			}else{
				registroProducaoTransacao = new RegistroProducaoTransacao(string, XorStringDecoderA.decode(""));
			}
			registroProducaoTransacao.setComplementoTitulo(registroProducao.getCodigo());
			registroProducaoTransacao.setModo(4);
			registroProducaoTransacao.getFormPanel().eventoMostraFormPanel(registroProducaoTransacao);
			registroProducaoTransacao.eventoExibirTransacao();
			// The suffix is read back after the show events run, then reapplied once setIdBinding
			// and setObjeto(null) have run.
			String codigo = registroProducaoTransacao.getComplementoTitulo();
			registroProducaoTransacao.setIdBinding(registroProducao.getId());
			registroProducaoTransacao.getFormPanel().setObjeto(null);
			registroProducaoTransacao.setComplementoTitulo(codigo);
		}
		return registroProducaoTransacao;
	}
	
	private static boolean isIndustria() throws UnicoMensagemUsuarioException {
		// Both checks are evaluated on every call, with nothing cached.
		if (ProducaoOrdemRN.getInstance().isOrdemProducao(Contexto.getInstance().getFilial()) && ProducaoOrdemRN.getInstance().validarLocalEstoque()) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean visualizaFichaAntiga() {
		// Read for the current branch on each call.
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1101);
	}
}
