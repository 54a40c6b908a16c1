/*
 * Opens a price-taking window for one purchase quotation, filling a TomadaPrecoView with the
 * quotation's product ids and a price map, both loaded by TomadaPrecoRN, plus its code and
 * description. Saving hands the view's price map and the stored quotation back to TomadaPrecoRN.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import javax.swing.SwingUtilities;

import unnamed.IIiIIiiiiiiII;

public class TomadaPrecoTransacao extends JanelaTransacao<TomadaPrecoView> {

	private final CotacaoCompra cotacaoCompra;

	/**
	 * Defaults to mode 0, which takes the editable branch below.
	 */
	public TomadaPrecoTransacao(String serialVersionUID, CotacaoCompra cc) {
		this(serialVersionUID, cc, 0);
	}

	public TomadaPrecoTransacao(String serialVersionUID, CotacaoCompra cc, int modoTela) {
		super(serialVersionUID, IIiIIiiiiiiII.iiiiIiiiIIiiI("") + cc.getDescricao());

		this.cotacaoCompra = cc;
		TomadaPrecoRN tomadaPrecoRN = TomadaPrecoRN.getInstance();
		setFormPanel(new TomadaPrecoView(tomadaPrecoRN.getIdsProdutosCotacao(Contexto.getInstance().getSessao(), cc),
				tomadaPrecoRN.carregaMapaTomadaPrecoPorFornecedorEVendedor(cc),
				cc.getId()));

		getFormPanel().getEditCodigoCotacaoCompra().setValor(String.valueOf(cc.getCodigo()));
		getFormPanel().getEditDescricaoCotacaoCompra().setValor(cc.getDescricao());

		// modo 4: somente consulta
		if (modoTela == 4) {
			// Fields are disabled now, while the close button is enabled and made the focused and
			// default button in a later event-thread task; every mode other than 4 turns editing
			// on in the same deferred way.
			configuraCampos(this, false, false);
			SwingUtilities.invokeLater(() -> {
				this.getBtnFechar().setEnabled(true);
				this.setUltimoComponenteComFoco(this.getBtnFechar());
				this.setComponenteDefault(this.getBtnFechar());
			});
		} else {
			SwingUtilities.invokeLater(() -> getFormPanel().setEdicao(true));
		}
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Saves with the session from Contexto, not the sessao argument.
		TomadaPrecoRN.getInstance().gravaTomadaPreco(Contexto.getInstance().getSessao(), this.cotacaoCompra, this.getFormPanel().getMapTomadaPreco());
	}
}
