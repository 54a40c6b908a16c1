/*
 * Transaction window for production orders that pairs a ProducaoOrdemView form with
 * ProducaoOrdemRN. When the object is read for saving, the base object is completed with values
 * taken from the view. These are the unit and packaging chosen in the combined combo, plus the
 * operation lists to keep and to delete.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoOrdemTransacao extends JanelaTransacao<ProducaoOrdemView> {

	public ProducaoOrdemTransacao(String idBinding, String trabalharComId) {
		super(idBinding, trabalharComId);
		setFormPanel(new ProducaoOrdemView());
		setRegraNegocio(ProducaoOrdemRN.getInstance());
	}

	/*
	 * (não-Javadoc)
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaTransacao#getObjeto()
	 */
	@Override
	protected ProducaoOrdem getObjeto() throws UnicoMensagemUsuarioException {
		// The base class supplies the object. The fields below are copied from the view on top of
		// it.
		ProducaoOrdem objeto = (ProducaoOrdem) super.getObjeto();
		UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida = getFormPanel().getComboUnidadeMedida();
		// A single combo supplies two ids: the unit of measure from getIdUnidadeMedida and the
		// packaging from its selected value.
		objeto.setIdUnidadeMedida(comboUnidadeMedida.getIdUnidadeMedida());
		objeto.setIdEmbalagem(comboUnidadeMedida.getValorLong());
		objeto.setListaOperacoes(getFormPanel().getListaOperacoes());
		objeto.setListaOperacoesExcluir(getFormPanel().getListaOperacoesExcluir());
		return objeto;
	}

	/*
	 * (não-Javadoc)
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaTransacao#verificaGravar()
	 */
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// Validation is left entirely to the base class.
		super.verificaGravar();
	}

}
