/*
 * Transaction window for editing a promotion. It wires the promotion business rules and a
 * PromocaoView built for the given price-calculation mode, and it enables printing. It also keeps
 * the promotion's responsible party, so the view can lock the fields that party controls. The lock
 * is applied once with no promotion at construction, and again with the loaded promotion each time
 * a record is bound.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro da promoção: a tela é montada para o modo de cálculo de preço da promoção e, para as promoções de um
 * responsável externo (Cresce Vendas), os campos que ele controla ficam bloqueados.
 */
public class PromocaoTransacao extends JanelaTransacao<PromocaoView> {

	private static final long serialVersionUID = -2398452310647312874L;

	private final ResponsavelPromocao responsavelPromocao;

	public PromocaoTransacao(String id, String titulo, ModoCalculoPreco modoCalculoPreco, ResponsavelPromocao responsavelPromocao) {
		super(id, titulo);
		this.responsavelPromocao = responsavelPromocao;
		setTransacaoImprimivel(true);
		setRegraNegocio(PromocaoRN.getInstance());
		setFormPanel(new PromocaoView(modoCalculoPreco));
		// A null promotion is passed here, so the lock reflects only the responsible party before
		// any record is loaded.
		getFormPanel().desabiblitarCamposCresceVendas(null, responsavelPromocao);
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idBinding);
		// Only a Long id triggers a lookup. Any other binding passes null, which is the same state
		// as at construction.
		Promocao promocao = idBinding instanceof Long ? PromocaoRN.getInstance().buscarPorId((Long) idBinding) : null;
		getFormPanel().desabiblitarCamposCresceVendas(promocao, responsavelPromocao);
	}
}
