/*
 * Focus listener for the customer field of JanelaDavEDIView. It copies the chosen customer's
 * address, phones, payment condition, representative and price list into the window's delivery
 * fields. focusGained records the customer id on entry and focusLost compares against it, so the
 * window's fields are overwritten only when the customer has actually changed.
 */
package br.telnerio.desktop.modulo.edi.ww;

import br.telnerio.commons.domain.pojo.Entidade;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class JanelaDavEDIViewClienteListener extends FocusAdapter {

	/**
	 * Id held by the field when it last gained focus; it stays null until the first focusGained.
	 */
	private Long idClienteAntigo = null;
	final JanelaDavEDIView janela;

	JanelaDavEDIViewClienteListener(JanelaDavEDIView janela) {
		this.janela = janela;
	}

	@Override
	public void focusGained(FocusEvent e) {

		idClienteAntigo = janela.getTxtCliente().getValor();

	}


	@Override
	public void focusLost(FocusEvent e) {

		// A cleared field gives null and leaves every field as it was.
		Long idCliente = janela.getTxtCliente().getValor();
		//Traz os dados do cliente pra tela somente se ele for diferente do anterior
		if(idCliente != null && !idCliente.equals(idClienteAntigo)){
			final Entidade entidade = janela.getTxtCliente().getEntidade();

			// A null entity, meaning no customer data was found, leaves the window untouched.
			if (entidade != null) {

				String endereco = null;
				String complemento = null;
				String cep = null;
				Long cidade = null;
				Long estado = null;
				String numero = null;
				String bairro = null;
				String telefone = null;
				String celular = null;

				// The delivery address is used only when its street is set and not empty.
				// Otherwise the main address and the customer's own phones are used, so the two
				// sources are never mixed in one fill.
				if (entidade.getEnderecoEntrega().getEndereco() != null && !entidade.getEnderecoEntrega().getEndereco().isEmpty()) {
					endereco = entidade.getEnderecoEntrega().getEndereco();
					complemento = entidade.getEnderecoEntrega().getComplemento();
					cep = entidade.getEnderecoEntrega().getCep();
					cidade = entidade.getEnderecoEntrega().getIdCidade();
					estado = entidade.getEnderecoEntrega().getIdEstado();
					numero = entidade.getEnderecoEntrega().getNumero();
					bairro = entidade.getEnderecoEntrega().getBairro();

					telefone = entidade.getContatoEntrega().getTelefone();
					celular = entidade.getContatoEntrega().getCelular();
				} else {
					endereco = entidade.getEndereco().getEndereco();
					complemento = entidade.getEndereco().getComplemento();
					cep = entidade.getEndereco().getCep();
					cidade = entidade.getEndereco().getIdCidade();
					estado = entidade.getEndereco().getIdEstado();
					numero = entidade.getEndereco().getNumero();
					bairro = entidade.getEndereco().getBairro();

					telefone = entidade.getTelefone();
					celular = entidade.getCelular();
				}

				// The address and phone fields are always overwritten, even with null when the
				// chosen source has no value.
				janela.getTxtEnderecoEntrega().setValor(endereco);
				janela.getTxtComplementoEntrega().setValor(complemento);
				janela.getTxtCEPEntrega().setValor(cep);
				janela.getComboEstadoEntrega().setValor(estado);
				janela.getComboCidadeEntrega().setValor(cidade);
				janela.getTxtNumeroEnderecoEntrega().setValor(numero);
				janela.getTxtBairroEntrega().setValor(bairro);

				janela.getTxtFoneEntrega().setValor(telefone);
				janela.getTxtCelularEntrega().setValor(celular);


				// A null or zero id means no default, so the window's current choice is kept
				// rather than cleared, unlike the address fields above.
				if (entidade.getIdCondicaoPagamento() != null && !entidade.getIdCondicaoPagamento().equals(0L)) {
					janela.getComboCondPagto().setValor(entidade.getIdCondicaoPagamento());
				}

				if (entidade.getIdRepresentante() != null && !entidade.getIdRepresentante().equals(0L)) {
					janela.getComboVendedor().setValor(entidade.getIdRepresentante());
				}

				// The price list is copied whenever it is set, with no zero check.
				if (entidade.getPautaPreco() != null) {
					janela.getComboPautaPreco().setValor(entidade.getPautaPreco());
				}
			}
		}
	}
}
