/*
 * Opens the window for the single ConfiguracaoConciliadoraRecebimento record: at construction it
 * loads the stored list and binds the first record's id, or starts with no binding when there is
 * none. Binding an id also preselects, in the view's branch combo, the filiais linked to that
 * configuration. After saving, the chosen filial ids are written for the saved configuration and,
 * when a token is filled in, operators, brands and products are refreshed through
 * IntegracaoConciliacaoRecebimento. The form panel and business rule must be set before inicio
 * runs, because setIdBinding reads the form panel.
 */
package br.telnerio.desktop.modulo.integracao.ww.conciliacaorecebimento;

import br.telnerio.commons.core.conciliacaorecebimento.IntegracaoConciliacaoRecebimento;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimentoFilial;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConfiguracaoConciliadoraRecebimentoFilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConfiguracaoConciliadoraRecebimentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class ConfiguracaoConciliadoraRecebimentoTransacao
		extends JanelaTransacao<ConfiguracaoConciliadoraRecebimentoView> {

	public ConfiguracaoConciliadoraRecebimentoTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));

		// Set before inicio, since setIdBinding needs getFormPanel to fill the branch combo.
		setFormPanel(new ConfiguracaoConciliadoraRecebimentoView());
		setRegraNegocio(ConfiguracaoConciliadoraRecebimentoRN.getInstance());

		inicio();
	}

	private void inicio() {

		List<ConfiguracaoConciliadoraRecebimento> lista = ConfiguracaoConciliadoraRecebimentoRN.getInstance()
				.buscarLista();

		// Only the first record is used; a null or empty list gives a null id, and an id of zero
		// is later treated the same as null.
		Long idAssociado = Util.listNullOrEmpty(lista) ? null : lista.get(0).getId();

		try {
			// sem configuração gravada abre em inclusão (0), senão em alteração (1)
			if (Util.longNullOuZero(idAssociado)) {
				this.setModo(0);
				this.setIdBinding(null);
			} else {
				this.setModo(1);
				this.setIdBinding(idAssociado);
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}

	@Override
	public void setIdBinding(Object object) throws UnicoMensagemUsuarioException {
		// A null id, as sent by inicio in mode 0, does nothing, not even the superclass binding;
		// any other value must be a Long because of the cast below.
		if (object != null) {
			super.setIdBinding(object);
			List<ConfiguracaoConciliadoraRecebimentoFilial> lista = ConfiguracaoConciliadoraRecebimentoFilialRN
					.getInstance().buscarPorIdConfiguracaoConciliacaoRecebimento((Long) object);

			// With no linked filiais the combo keeps its current selection instead of being
			// cleared.
			if (!Util.listNullOrEmpty(lista)) {
				this.getFormPanel().getComboFilial()
						.setValor(lista.stream().map(ConfiguracaoConciliadoraRecebimentoFilial::getIdFilial)
								.collect(Collectors.toList()));
			}
		}
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// A null selection from the combo leaves idFiliais empty, so an empty list is passed on
		// rather than null.
		List<Long> idFiliais = new ArrayList<>();
		Object[] selectedObjects = this.getFormPanel().getComboFilial().getSelectedObjects();
		if (selectedObjects != null) {
			for (Object obj : selectedObjects) {
				// Each selected element must be an ItemComboBox whose id is a Long, or the casts
				// fail.
				ItemComboBox item = (ItemComboBox) obj;
				idFiliais.add((Long) item.getId());
			}
		}
		Sessao sessao = Contexto.getInstance().getSessao();

		// Links the filial ids to the id of getObjeto(), the object the window holds at this
		// point.
		ConfiguracaoConciliadoraRecebimentoFilialRN.getInstance().gravaAtualizaDadosPorFilial(sessao,
				this.getObjeto().getId(), idFiliais);

		// The refresh below runs only when the token field has text.
		if (!Util.stringNullOrEmpty(getFormPanel().getTxtToken().getValor().toString())) {
			try {
				IntegracaoConciliacaoRecebimento integraConciliacaoRecebimento = new IntegracaoConciliacaoRecebimento(
						Contexto.getInstance().getSessao());
				// The three updates run in order with null and false; an exception in one skips
				// the rest, is shown through tratarErro, and the filial links already written stay
				// in place.
				integraConciliacaoRecebimento.atualizarOperadoras(sessao, null, false);
				integraConciliacaoRecebimento.atualizarBandeiras(sessao, null, false);
				integraConciliacaoRecebimento.atualizarProdutosConciliadora(sessao, null, false);
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}

}
