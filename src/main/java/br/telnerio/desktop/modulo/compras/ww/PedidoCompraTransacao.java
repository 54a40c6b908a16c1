/*
 * Purchase-order transaction window that pairs a PedidoCompraView form with PedidoCompraRN and
 * hooks into the JanelaTransacao steps. setIdBinding fills the form's items after the base class
 * loads the record. getObjeto copies the items and totals from the form into the order before it
 * is saved. depoisGravar reports the saved order and may print it. Mode 7 gets extra handling in
 * each of these steps.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class PedidoCompraTransacao extends
	JanelaTransacao<PedidoCompraView> {

    public static final long serialVersionUID = 8348114299906745592L;

    private UnicoButton botaoImportar;

    /**
     * setFormPanel must run before getBotaoImportar, because the button's listener comes from the
     * form panel. The button is added only when Funcionalidade.IMPORTAR_COLETOR_DADOS is active.
     */
    public PedidoCompraTransacao(String title, String tituloAcao) {
	super(title, tituloAcao);

	setTransacaoImprimivel(true);

	setFormPanel(new PedidoCompraView());
	setRegraNegocio(PedidoCompraRN.getInstance());

	setTransacaoImprimivel(false);

	if (FuncionalidadeManager.getInstance().isAtiva(
		Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
	    addButtonAcao(getBotaoImportar());
	}
    }

    /**
     * Runs the base binding first so the combos hold the loaded record, then loads the order's
     * items and stores the payment condition now in the combo as the last one used. In mode 7 the
     * document number is cleared and the emission date is reset to today.
     */
    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
	super.setIdBinding(idBinding);

	getFormPanel().carregaItensPedidoCompra((Long) idBinding,
		getModo() == 7);

	getFormPanel().setIdUltimaCondicaoPagamento(getFormPanel().getComboCondPagto().getValorLong());

	if (getModo() == 7) {
	    getFormPanel().getTxtDocumento().setValor(null);
	    getFormPanel().getEditDataEmissao().setValor(DataHoraFactory.getData());
	}

    }

    /**
     * Fills the object built by the base class with the table's item list and the three totals
     * shown in the form. In mode 7 the status is forced to ABERTO, whatever was loaded.
     */
    @Override
    protected PedidoCompra getObjeto() throws UnicoMensagemUsuarioException {
	PedidoCompra pedidoCompra = (PedidoCompra) super.getObjeto();

	pedidoCompra.setItens(((PedidoCompraView) getFormPanel())
		.getTableItens().getFonteDados());

	pedidoCompra.setValorTotal(getFormPanel().getTxtTotalGeral()
		.getValor());
	pedidoCompra.setValorIpi(getFormPanel().getTxtTotalIpi().getValor());
	pedidoCompra.setValorIcmsST(getFormPanel().getTxtTotalIcmsST()
		.getValor());
	if (getModo() == 7) {
	    pedidoCompra.setStatus(StatusPedidoCompra.ABERTO);
	}
	return pedidoCompra;
    }

    /**
     * Mode 0 shows the saved order's code. Printing runs in every mode except 2 when property 441
     * is set for the current branch. A print failure is shown as a warning and logged but not
     * rethrown, so the completed save is not reported as failed.
     */
    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
	if (getModo() == 0) {
	    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode("") + getObjetoGravado().getCodigo()
			    + XorStringDecoderA.decode(""));
	}

	if ((getModo() != 2)
		&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 441)) {
	    try {
		ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(),
			TipoModelo.PEDIDO_COMPRA, getObjetoGravado().getId());
	    } catch (UnicoMensagemUsuarioException e) {
		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
			XorStringDecoderA.decode("") + e.getMessage());
		UnicoTratamentoExcecao.logar(e);
	    }
	}
    }
    
    /**
     * Built once, on first call, and needs the form panel to be set already.
     */
    public UnicoButton getBotaoImportar() {
	if (botaoImportar == null) {
	    botaoImportar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
	    botaoImportar.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoImportar.setText(XorStringDecoderA.decode(""));
	    botaoImportar.addActionListener(getFormPanel().getListenerImportacao());
	}
	return botaoImportar;
    }


}
