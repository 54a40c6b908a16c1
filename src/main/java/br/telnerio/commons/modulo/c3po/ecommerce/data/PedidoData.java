/*
 * Turns e-commerce orders (Pedido) into the system's customer records (Entidade) and sales
 * documents (Dav with DavItem lines), and totals the stock still held by open orders. salvarPedido
 * drives the import: getEntidade builds or reuses the customer, which is inserted or updated and
 * committed before getDav runs, because getDav looks that customer up again by its e-commerce
 * code. getDav fills the delivery address, payment and totals, builds its lines through
 * getListDavItem and getDavItem, and returns null as soon as any check fails, which makes
 * salvarPedido roll back. All lookups and writes run under the ECommerceJob session, and callers
 * reach the class through one lazily created shared instance.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.data;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.enuns.Sexo;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.ECommerceJob;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.SexoCliente;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.StatusPrincipal;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.TipoCliente;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Item;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Pedido;
import br.telnerio.commons.modulo.c3po.ecommerce.utils.ECommerceLogger;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Priority;

import unnamed.XorStringDecoderB;

public class PedidoData {
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	private static PedidoData instance;

	public static PedidoData getInstance() {
		// Creates the object only when none exists yet, so all callers share one PedidoData.
		instance = ((instance == null) ? new PedidoData() : instance);
		return instance;
	}

	/**
	 * Retorna um hashmap com o codigo do produto e a quantidade solicitada
	 * através do e-commerce, ignorando pedidos pagos ou cancelados.
	 */
	public HashMap<String, Integer> getReservaEstoqueECommerce(List<Pedido> pedidos) {

		// A null or empty list gives null rather than an empty map, so callers must handle null.
		if (Util.listNullOrEmpty(pedidos))
			return null;

		HashMap<String, Integer> reservas = new HashMap<String, Integer>();
		for (Pedido pedido : pedidos) {
			// Only orders in any other status add to the reservation.
			if (pedido.StatusPrincipal.equals(StatusPrincipal.PAGO) || pedido.StatusPrincipal.equals(StatusPrincipal.CANCELADO))
				continue;

			List<Item> itens = pedido.Itens;
			if (Util.listNullOrEmpty(itens))
				continue;

			for (Item item : itens) {
				if (item == null)
					continue;
				// Items with a blank code are skipped. Quantities for the same code are summed
				// across items and orders: code "10" with 2 units in one order and 3 in another
				// gives {"10": 5}.
				if (!Util.stringNullOrEmpty(item.Codigo)) {
					Integer qtd = reservas.get(item.Codigo);

					// The first time a code appears the map has no entry, so counting starts from
					// zero.
					if (qtd == null)
						qtd = 0;

					reservas.put(item.Codigo, (item.Quantidade + qtd));
				}
			}
		}

		return reservas;
	}

	/**
	 * Define o código do e-commerce no DAV encontrado pelo código referencial.
	 */
	public boolean atualizaCodigoImportacao(String codigoReferencial, String codigoECommerce) {
		// Stays true unless the lookup or update throws; a failure is only logged with the
		// referential code, and no rollback is issued here.
		boolean result = true;
		try {
			Dav dav = DavRN.getInstance().buscarPorCodigo(codigoReferencial);
			dav.setCodigoECommerce(codigoECommerce);
			DavRN.getInstance().alterar(dav, ECommerceJob.SESSAO_ECOMMERCE);
			// Called with true right after the update, so the new code is finalized before the
			// method returns.
			ConnectionSql.commitOrRollBack(true);
		} catch (UnicoMensagemUsuarioException e) {
			result = false;
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + codigoReferencial, e);
		}

		return result;
	}

	/**
	 * Salva o pedido do Ecommerce no banco de dados.
	 */
	public boolean salvarPedido(Pedido pedido) {

		// Becomes false when an exception is caught; a null Dav returns false directly.
		boolean result = true;
		try {

			// Obtem a entidade do pedido.
			Entidade entidade = this.getEntidade(pedido);
			// A null or zero id marks a customer not yet stored; incluir returns the generated id,
			// which is kept on the entity so the Dav can reference it below.
			if (Util.longNullOuZero(entidade.getId())) {
				entidade.setId(EntidadeRN.getInstance().incluir(entidade, ECommerceJob.SESSAO_ECOMMERCE));
			} else {
				EntidadeRN.getInstance().alterar(entidade, ECommerceJob.SESSAO_ECOMMERCE);
			}
			// The customer is committed on its own before the Dav is built, so getDav can find it,
			// and a later Dav failure rolls back only the work after this point.
			ConnectionSql.commitOrRollBack(true);

			// Obtem o Dav do pedido.
			Dav dav = this.getDav(pedido);
			// getDav returns null for every validation failure, and the reason has already been
			// logged inside it.
			if (dav == null) {
				ECommerceLogger.getInstance().getLogger().log(Priority.ERROR,
						XorStringDecoderB.decode("") + pedido.CodigoReferencial);
				ConnectionSql.rollback();

				return false;
			}

			// The Dav references the customer by both its id and its internal code.
			dav.setIdCliente(entidade.getId());
			dav.setCodigoCliente(entidade.getCodigo());

			Long idDav = null;

			// Only a Dav without an id is written, header first and then its items; when the Dav
			// already has an id, nothing is written for it here.
			if (Util.longNullOuZero(dav.getId())) {

				idDav = DavRN.getInstance().incluir(dav, ECommerceJob.SESSAO_ECOMMERCE);

				// Each item gets the id generated for the header, so items can only be inserted
				// after the header insert returns.
				for (DavItem item : dav.getItens()) {
					if (item != null) {
						item.setIddav(idDav);
						DavItemRN.getInstance().incluir(item, ECommerceJob.SESSAO_ECOMMERCE);
					}
				}
			}

			// Header and items are committed together, so a failure while inserting items leaves
			// neither in place.
			ConnectionSql.commitOrRollBack(true);

		} catch (UnicoMensagemUsuarioException e) {
			// Any business exception from the steps above rolls back the uncommitted work and
			// reports false.
			result = false;
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR,
					XorStringDecoderB.decode("") + pedido.CodigoReferencial);
			ConnectionSql.rollback();
		}

		return result;
	}

	/**
	 * Gera a entidade.
	 */
	private Entidade getEntidade(Pedido pedido) {
		// Verifica se já existe a entidade.
		Entidade entidade = EntidadeRN.getInstance().buscaPorCodigoECommerce(pedido.Cliente.Codigo);
		// A new customer gets a unique internal code and keeps the e-commerce code used for later
		// lookups; an existing one is overwritten with the order's current data.
		if (entidade == null) {
			entidade = new Entidade();
			entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(ECommerceJob.SESSAO_ECOMMERCE));
			entidade.setCodigoECommerce(pedido.Cliente.Codigo);
		}

		Contato contato = new Contato();
		contato.setNome(pedido.Cliente.Contato);
		entidade.setContato(contato);
		entidade.setCliente(1);

		entidade.setCnpjCpf(pedido.Cliente.CPF_CNPJ);
		entidade.setNascimento(pedido.Cliente.DataNascimento);
		entidade.setEmail(pedido.Cliente.Email);

		// Seta o tipo de pessoa e nome ou razão social.
		entidade.setLocalTrabalho(pedido.Cliente.Empresa);
		// Individuals get the name and RG; any other type is treated as a company, with the state
		// registration and an upper-cased company name.
		if (pedido.Cliente.IsPessoa.equals(TipoCliente.FISICA)) {
			entidade.setTipoPessoa(TipoPessoa.FISICA);
			entidade.setNome(pedido.Cliente.Nome_RazaoSocial);
			entidade.setRg(pedido.Cliente.RG_IE);
		} else {
			entidade.setTipoPessoa(TipoPessoa.JURIDICA);
			entidade.setInscricaoEstadual(pedido.Cliente.RG_IE);
			entidade.setRazaoSocial(pedido.Cliente.Nome_RazaoSocial.toUpperCase());
		}

		entidade.setTelefone(pedido.Cliente.Telefone01);
		entidade.setTelefoneTrabalho(pedido.Cliente.Telefone02);

		// Seta as informações de endereço do cliente.

		// Captura o CEP no banco de dados para verificação
		Cep cep = null;
		// The CEP is reduced to digits once and used both for the lookup and for the stored
		// address.
		String originalCep = Util.apenasNumeros(pedido.Cliente.End_CEP);

		try {
			// A CEP that is not found raises an exception; it is logged as a warning and cep stays
			// null, so the address falls back to the order's state and city.
			cep = CepCommonRN.getInstance().buscarPorCep(ECommerceJob.SESSAO_ECOMMERCE, originalCep);
		} catch (UnicoMensagemUsuarioException e) {
			// se exceção de CEP nao encontrado, passa cep como nulo
			ECommerceLogger
					.getInstance()
					.getLogger()
					.log(Priority.WARN,
							XorStringDecoderB.decode("") + originalCep + XorStringDecoderB.decode("")
									+ pedido.Cliente.Nome_RazaoSocial);
		}
		
		Endereco endereco = new Endereco();
		// A known CEP supplies neighborhood, city and state from the CEP table instead of the
		// order text.
		if (cep != null) {
			endereco.setBairro(cep.getBairro());
			endereco.setIdCidade(cep.getIdCidade());
			endereco.setIdEstado(cep.getIdEstado());
			endereco.setCep(cep.getCep());
		} else {
			// The extra warning appears only when the order had a CEP at all; a blank CEP passes
			// here silently.
			if (originalCep != null && !originalCep.isEmpty())
				ECommerceLogger
						.getInstance()
						.getLogger()
						.log(Priority.WARN,
								XorStringDecoderB.decode("") + originalCep + XorStringDecoderB.decode("")
										+ pedido.Cliente.Nome_RazaoSocial);
			

			// Obtem o estado do cliente.
			String strEstado = pedido.Cliente.End_Estado.toUpperCase();
			// States are matched by their upper-cased code; an unknown state only warns and leaves
			// both state and city unset.
			Estado estado = EstadoCommonRN.getInstance().buscarPorCodigo(strEstado);
			if (estado == null) {
				ECommerceLogger
						.getInstance()
						.getLogger()
						.log(Priority.WARN,
								XorStringDecoderB.decode("") + strEstado + XorStringDecoderB.decode("")
										+ pedido.Cliente.Nome_RazaoSocial);
			} else {
				endereco.setIdEstado(estado.getId());

				// Obtem a cidade do cliente.
				String strCidade = pedido.Cliente.End_Cidade.toUpperCase();
				// Cities are matched by upper-cased name within the state found; an unknown city
				// rejects the whole customer with null.
				Cidade cidade = CidadeCommonRN.getInstance().buscarPorNome(strCidade, estado.getId());
				if (cidade == null) {
					ECommerceLogger.getInstance().getLogger()
							.log(Priority.ERROR, XorStringDecoderB.decode("") + strCidade + XorStringDecoderB.decode("")
									+ pedido.Cliente.Nome_RazaoSocial);
					return null;
				}
				// Salva as informações da cidade no endereço e seta ele para ser
				// salvo através da entidade.
				endereco.setIdCidade(cidade.getId());
			}

			// In the fallback path the neighborhood comes straight from the order.
			endereco.setBairro(pedido.Cliente.End_Bairro);
		}
		// In both paths the CEP is replaced by the order's digits formatted with the CEP mask, so
		// the stored CEP always follows the order.
		endereco.setCep(Util.formatarString(originalCep, TipoMascara.CEP.getId()));
		endereco.setEndereco(pedido.Cliente.End_Endereco);
		endereco.setComplemento(pedido.Cliente.End_Complemento);
		endereco.setNumero(pedido.Cliente.End_Numero);
		entidade.setEndereco(endereco);

		// Verifica o nome da entidade.
		if (Util.stringNullOrEmpty(entidade.getNome())) {
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR,
					XorStringDecoderB.decode("") + entidade.getCodigoECommerce());

			return null;
		}

		// Verifica o CNPJ ou CPF do cliente.
		if (entidade.getTipoPessoa().equals(TipoPessoa.FISICA)) {
			try {
				// The CPF is masked first and then validated; the code pairs 0 with the CPF mask
				// here and 1 with the CNPJ mask below. An invalid number throws and the customer
				// is rejected.
				String strCNPj = Util.formatarString(entidade.getCnpjCpf(), TipoMascara.CPF.getId());

				Util.validaCPFCNPJ(0, strCNPj);
				entidade.setCnpjCpf(strCNPj);
			} catch (UnicoMensagemUsuarioException e) {
				ECommerceLogger
						.getInstance()
						.getLogger()
						.log(Priority.ERROR,
								XorStringDecoderB.decode("") + entidade.getCnpjCpf() + XorStringDecoderB.decode("")
										+ entidade.getNome());

				return null;
			}
		} else if (entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA)) {
			// Verifica a Inscrição Estadual do cliente.
			String strIE = entidade.getInscricaoEstadual();
			String strEstado;
			// The state used to validate the registration comes from the CEP table when the CEP
			// was found, otherwise from the order.
			if (cep != null) {
				strEstado = cep.getEstado();
			} else {
				strEstado = pedido.Cliente.End_Estado.toUpperCase();
			}
			// The registration is checked only when non-empty, and an invalid one is logged
			// without rejecting the customer.
			if (!strIE.equals("")) {
				if (!Util.validaIE(Util.apenasNumeros(strIE), strEstado, true)) {
					ECommerceLogger
							.getInstance()
							.getLogger()
							.log(Priority.ERROR,
									XorStringDecoderB.decode("") + entidade.getInscricaoEstadual()
											+ XorStringDecoderB.decode("") + entidade.getNome());
				}
			}

			try {
				// Same mask-then-validate step as for CPF, using the CNPJ mask; failure rejects
				// the customer.
				String strCNPj = Util.formatarString(entidade.getCnpjCpf(), TipoMascara.CNPJ.getId());

				Util.validaCPFCNPJ(1, strCNPj);
				entidade.setCnpjCpf(strCNPj);
			} catch (UnicoMensagemUsuarioException e) {
				ECommerceLogger
						.getInstance()
						.getLogger()
						.log(Priority.ERROR,
								XorStringDecoderB.decode("") + entidade.getCnpjCpf() + XorStringDecoderB.decode("")
										+ entidade.getNome());
				return null;
			}
		}

		// Verifica o sexo da entidade.
		if (pedido.Cliente.Sexo.equals(SexoCliente.MASCULINO)) {
			entidade.setSexo(Sexo.MASCULINO);
		} else if (pedido.Cliente.Sexo.equals(SexoCliente.FEMININO)) {
			entidade.setSexo(Sexo.FEMININO);
		} else {
			entidade.setSexo(Sexo.INDEFINIDO);
		}

		return entidade;
	}

	/**
	 * Gera o DAV.
	 */
	private Dav getDav(Pedido pedido) {

		// Verifica a existência do pedido e o seu código
		Dav dav = DavRN.getInstance().buscaPorCodigoECommerce(pedido.CodigoReferencial);

		// Every imported order becomes this document type, and new DAV numbers are drawn for it.
		TipoDocumentoDAV tipoDocumento = TipoDocumentoDAV.PEDIDO_FATURAMENTO;
		// A new Dav gets the next code for the document type before its items are built, because
		// getDavItem needs that code; an existing Dav keeps its own.
		if (dav == null) {
			dav = new Dav();
			dav.setCodigo(DavRN.getInstance().getCodigoDav(ECommerceJob.SESSAO_ECOMMERCE, tipoDocumento));
			dav.setCodigoECommerce(pedido.CodigoReferencial);
		}
		dav.setTipodocumento(tipoDocumento);

		// Verifica a entidade do pedido
		Entidade entidade = EntidadeRN.getInstance().buscaPorCodigoECommerce(pedido.Cliente.Codigo);
		if (entidade == null) {
			// Exibe uma mensagem de aviso, como todo DAV está relacionado a uma
			// entidade, não tem como concluir o processo de geração do DAV
			ECommerceLogger
					.getInstance()
					.getLogger()
					.log(Priority.WARN,
							XorStringDecoderB.decode("") + pedido.Cliente.Codigo + XorStringDecoderB.decode("")
									+ pedido.Cliente.Nome_RazaoSocial);
			return null;

		} 

		// Seta a data de emissão
		if (pedido.Data == null) {
			ECommerceLogger.getInstance().getLogger()
					.log(Priority.ERROR, XorStringDecoderB.decode("") + pedido.Cliente.Nome_RazaoSocial);
			return null;
		}
		dav.setData(pedido.Data.toLocalDate());

		// Seta a filial.
		dav.setIdFilial(ECommerceJob.SESSAO_ECOMMERCE.getIdFilial());

		// Seta o endereço
		Cep cep = null;
		// The delivery address repeats the customer address lookup: CEP table first, then state
		// and city by name.
		String originalCep = Util.apenasNumeros(pedido.Cliente.End_CEP);

		try {
			cep = CepCommonRN.getInstance().buscarPorCep(ECommerceJob.SESSAO_ECOMMERCE, originalCep);
		} catch (UnicoMensagemUsuarioException e) {
			// se exceção de CEP nao encontrado, passa cep como nulo
			ECommerceLogger
					.getInstance()
					.getLogger()
					.log(Priority.WARN,
							XorStringDecoderB.decode("") + originalCep + XorStringDecoderB.decode("")
									+ pedido.Cliente.Nome_RazaoSocial);
		}
		if (cep != null) {
			dav.setCepentrega(cep.getCep());
			dav.setIdCidadeEntrega(cep.getIdCidade());
			dav.setIdEstadoEntrega(cep.getIdEstado());
			dav.setBairroEntrega(cep.getBairro());
		} else {
			if (originalCep != null && !originalCep.isEmpty())
				ECommerceLogger
						.getInstance()
						.getLogger()
						.log(Priority.WARN,
								XorStringDecoderB.decode("") + originalCep + XorStringDecoderB.decode("")
										+ pedido.Cliente.Nome_RazaoSocial);
			

			// Obtem o estado de entrega.
			String strEstado = pedido.Cliente.End_Estado.toUpperCase();
			Estado estado = EstadoCommonRN.getInstance().buscarPorCodigo(strEstado);

			if (estado == null) {
				ECommerceLogger
						.getInstance()
						.getLogger()
						.log(Priority.WARN,
								XorStringDecoderB.decode("") + strEstado + XorStringDecoderB.decode("")
										+ pedido.Cliente.Nome_RazaoSocial);
			} else {
				// Salva o estado de entrega no DAV.
				dav.setIdEstadoEntrega(estado.getId());

				// Obtem a cidade de entrega.
				String strCidade = pedido.Cliente.End_Cidade.toUpperCase();
				Cidade cidade = CidadeCommonRN.getInstance().buscarPorNome(strCidade, estado.getId());
				if (cidade == null) {
					ECommerceLogger.getInstance().getLogger()
							.log(Priority.ERROR, XorStringDecoderB.decode("") + strCidade + XorStringDecoderB.decode("")
									+ pedido.Cliente.Nome_RazaoSocial);
					return null;
				}
				// Salva a cidade de entrega no DAV.
				dav.setIdCidadeEntrega(cidade.getId());
			}

			dav.setBairroEntrega(pedido.Cliente.End_Bairro);
		}
		// Unlike the customer address, the delivery CEP is stored as plain digits without the
		// mask.
		dav.setCepentrega(originalCep);
		dav.setEnderecoEntrega(pedido.Cliente.End_Endereco);
		dav.setComplementoEntrega(pedido.Cliente.End_Complemento);
		dav.setNumeroEnderecoEntrega(pedido.Cliente.End_Numero);

		// Seta a pauta de preço.
		Long pauta = ECommerceJob.ECOMMERCE_PAUTA;
		// With no price list configured for the job, 0 is stored.
		if (pauta != null)
			dav.setPautaPreco(pauta);
		else
			dav.setPautaPreco(0L);

		// Seta o número de parcelas
		if (Util.intNullOuZero(pedido.NumeroParcelas)) {
			ECommerceLogger.getInstance().getLogger()
					.log(Priority.ERROR, XorStringDecoderB.decode("") + pedido.Cliente.Nome_RazaoSocial);
			return null;
		}
		dav.setNumeroParcelas(pedido.NumeroParcelas);

		// Seta o status como fechado
		dav.setStatus(StatusDAV.FECHADO);

		// Seta o DAV Itens.
		ArrayList<DavItem> itens = null;
		// getListDavItem returns null if any single item is invalid, and then the whole order is
		// rejected.
		if ((itens = getListDavItem(pedido, dav.getCodigo())) == null) {
			ECommerceLogger.getInstance().getLogger()
					.log(Priority.ERROR, XorStringDecoderB.decode("") + pedido.Cliente.Nome_RazaoSocial);
			return null;
		}
		dav.setItens(itens);

		// Calcula o valor total do DAV.
		BigDecimal valorTotal = BigDecimal.ZERO;
		// Starts from the sum of the computed item totals, before freight and discounts.
		for (DavItem item : itens)
			valorTotal = valorTotal.add(item.getTotal());

		// An order whose items add up to zero is rejected.
		if (Util.bigDecimalNullOrZero(valorTotal)) {
			ECommerceLogger.getInstance().getLogger()
					.log(Priority.ERROR, XorStringDecoderB.decode("") + pedido.Cliente.Nome_RazaoSocial);
			return null;
		}

		// Seta o desconto do DAV.
		dav.setDesconto(BigDecimal.ZERO);

		// Verifica a existência do desconto.
		BigDecimal valorDesconto = pedido.ValorTotal;
		BigDecimal valorDesconto2 = pedido.ValorDescontosCupom;
		BigDecimal valorDesconto3 = pedido.ValorDescontosPagamento;
		BigDecimal valorFinal = (valorDesconto2.add(valorDesconto3));

		// Discounts equal to or greater than the order total reject the order.
		if (valorFinal.compareTo(valorDesconto) >= 0) {
			ECommerceLogger
					.getInstance()
					.getLogger()
					.log(Priority.ERROR,
							XorStringDecoderB.decode("") + pedido.Cliente.Nome_RazaoSocial);
			return null;
		}

		// The combined discount is applied to the subtotal, while the general discount stays zero.
		dav.setDescontoSubTotal(valorFinal);

		// Seta o valor do frete do DAV.
		dav.setValorFrete(pedido.ValorFrete);

		// Seta o tipo de frete como pago pelo destinatário.
		dav.setTipoFrete(TipoFrete.DESTINATARIO);

		// Calcula o valor total com frete.
		valorTotal = valorTotal.add(pedido.ValorFrete);

		// Calcula o valor final do DAV.
		valorFinal = valorTotal.subtract(valorFinal);

		// Verifica se o valor soma
		if (valorDesconto.compareTo(valorFinal) != 0) {
			ECommerceLogger.getInstance().getLogger()
					.log(Priority.ERROR, XorStringDecoderB.decode("") + pedido.Cliente.Nome_RazaoSocial);
			return null;
		}

		// Seta o valor final do DAV.
		dav.setValor(valorFinal);
		dav.setAVista(valorFinal);

		return dav;
	}

	/**
	 * Gera o DAV Item a partir do item do pedido.
	 */
	private DavItem getDavItem(Item itemPedido, Long codigoDav) {

		// Verifica o código do DAV.
		if (Util.longNullOuZero(codigoDav)) {
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
			return null;
		}

		// Verifica o código do produto.
		if (Util.stringNullOrEmpty(itemPedido.Codigo)) {
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
			return null;
		}

		// Obtem o produto.
		Produto produto = ProdutoRN.getInstance().buscarPorCodigo(itemPedido.Codigo);
		if (produto == null) {
			ECommerceLogger.getInstance().getLogger()
					.log(Priority.ERROR, XorStringDecoderB.decode("") + itemPedido.Codigo + XorStringDecoderB.decode(""));
			return null;
		}

		// Verifica o valor total do item.
		if (Util.bigDecimalNullOrZero(itemPedido.ValorTotal)) {
			ECommerceLogger
					.getInstance()
					.getLogger()
					.log(Priority.ERROR,
							XorStringDecoderB.decode("") + itemPedido.Codigo + XorStringDecoderB.decode(""));
			return null;
		}

		// Verifica a quantidade do pedido.
		if (Util.intNullOuZero(itemPedido.Quantidade) || itemPedido.Quantidade < 0) {
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
			return null;
		}

		// Valida o valor total do item.
		BigDecimal quantidade = new BigDecimal(itemPedido.Quantidade);
		BigDecimal precoUnitario = itemPedido.ValorUnitario;
		BigDecimal precoTotal = itemPedido.ValorTotal;
		// The expected total is quantity times unit price at three decimals, rounded half-even: 3
		// × 1.3333 = 3.9999 becomes 4.000.
		BigDecimal total = quantidade.multiply(precoUnitario).setScale(3, BigDecimal.ROUND_HALF_EVEN);
		if (precoTotal.compareTo(BigDecimal.ZERO) == 0) {
			total = total.setScale(3, BigDecimal.ROUND_HALF_DOWN);
		} else if (precoTotal.compareTo(total) != 0) {
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
		}

		// Inicializa o DAV Item.
		DavItem davItem = new DavItem();

		davItem.setIdproduto(produto.getId());
		davItem.setCodigoDav(codigoDav);
		davItem.setCodigoProduto(itemPedido.Codigo);
		davItem.setNomeProduto(itemPedido.Nome);
		davItem.setQuantidade(quantidade);
		// Lines carry no discount of their own; discounts are applied on the Dav subtotal.
		davItem.setDesconto(BigDecimal.ZERO);
		davItem.setPercentualdesconto(BigDecimal.ZERO);
		davItem.setPreco(precoUnitario);
		davItem.setTotal(total);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
			ProdutoEan ean = ProdutoEanRN.getInstance().buscarPorEan(produto.getCodigo());
			if (ean != null) {
				davItem.setVariacoes(ean.getVariacao() + XorStringDecoderB.decode("") + davItem.getQuantidade().intValue() + "");
			}
		}

		// Copia a informação adicional do produto quando a propriedade 37 da filial estiver ativa.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(ECommerceJob.SESSAO_ECOMMERCE.getFilial(), 37)) {
			davItem.setInformacaoAdicional(produto.getInformacaoAdicional());
		}
		
		davItem.setVariacoes(itemPedido.Variacao);

		return davItem;
	}

	/**
	 * Obtem a lista de itens do DAV; retorna null se algum item for inválido.
	 */
	private ArrayList<DavItem> getListDavItem(Pedido pedido, Long codigoDav) {

		// Items are converted in order and the first invalid one discards the list; an order with
		// no items gives an empty list, which getDav then rejects as a zero total.
		ArrayList<DavItem> list = new ArrayList<DavItem>();

		for (Item item : pedido.Itens) {
			// Obtem o item pedido
			DavItem davItem = getDavItem(item, codigoDav);
			if (davItem == null)
				return null;
			list.add(davItem);
		}

		return list;
	}
}
