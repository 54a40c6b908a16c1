/*
 * Builds a sales document header (a DAV) and its list of items, for a document type chosen by a
 * subclass. The constructor looks up the client and derives the displayed name, CNPJ/CPF and
 * delivery phones, then fills a fresh header obtained from a subclass supplier. Optional setters
 * then add financial, freight, delivery and other data to that same header. Items are built by a
 * subclass-supplied item generator, numbered in insertion order and kept in a lazily created list.
 * getAbstractDav finishes the header by stamping the type and title, optionally spreading the
 * subtotal discount over the items, and copying the summed item discount into the header; both of
 * these steps read the item list, so it should be called after all items are added.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public abstract class GeradorAbstractDav<E extends AbstractDav, 
										 I extends AbstractDavItem, 
										 GI extends GeradorAbstractDavItem> extends AbstractRegraNegocioSimplificada {

	/**
	 * Created once in the constructor and changed in place by every setter; getAbstractDav returns
	 * this same instance each time.
	 */
	protected E abstractDav;
	/**
	 * Stays null until the first call to getListaItens, so code reads it through that getter and
	 * never through the field.
	 */
	private List<I> listaItens;	
	
	/**
	 * Defaults to false. Even when false, the subtotal discount can still be spread, as decided in
	 * isRatearValorDescontoSubtotalParaItens.
	 */
	private boolean ratearValorDescontoSubtotalParaItens;

	public GeradorAbstractDav(Long clienteId, Long representanteId, Long representanteId2, Long condicaoPagamentoId, 
			Long pautaPreco, Long tipoDocumentoDavId, LocalDate data, 
			BigDecimal descontoSubtotal, BigDecimal descontoValor,
			StatusDAV status, BigDecimal valor, Sessao sessao, String observacao, BigDecimal percentualDescontoSubtotal) {
		// Same as the full constructor, with the sale type fixed to TipoVenda.DIRETA.
		this(clienteId, 
			 representanteId, 
			 representanteId2, 
			 condicaoPagamentoId, 
			 pautaPreco, 
			 tipoDocumentoDavId, 
			 data, 			
			 descontoSubtotal, 
			 descontoValor, 
			 status, 
			 valor, 
			 sessao, 
			 observacao, 
			 percentualDescontoSubtotal, 
			 TipoVenda.DIRETA);
	}
	public GeradorAbstractDav(Long clienteId, Long representanteId, Long representanteId2, Long condicaoPagamentoId, 
			Long pautaPreco, Long tipoDocumentoDavId, LocalDate data, 
			BigDecimal descontoSubtotal, BigDecimal descontoValor,
			StatusDAV status, BigDecimal valor, Sessao sessao, String observacao, BigDecimal percentualDescontoSubtotal, TipoVenda tipoVenda) {
		
		// A null date becomes the current date from DataHoraFactory.
		if (data == null) {
			data = DataHoraFactory.getData();
		}

		// Empty defaults mean that when there is no client id, or the lookup finds nothing, the
		// header gets empty strings rather than nulls for these fields.
		String cnpjCpf = "";
		String codigoCliente = "";
		String nomeFantasiaNomeRazaoSocial = "";
		String telEntrega = "";
		String celularEntrega = "";

		Entidade cliente = null;
		if (clienteId != null) {
			cliente = EntidadeRN.getInstance().buscarPorId(clienteId);
		}
		if (cliente != null) {
			codigoCliente = cliente.getCodigo();
			cnpjCpf = cliente.getCnpjCpf();
			// The delivery contact's phones are used only when the delivery address has a
			// non-empty street; otherwise the client's main phone and mobile are used.
			if (cliente.getEnderecoEntrega().getEndereco() != null && !cliente.getEnderecoEntrega().getEndereco().isEmpty()) {
				telEntrega = cliente.getContatoEntrega().getTelefone();
				celularEntrega = cliente.getContatoEntrega().getCelular();
			} else {
				telEntrega = cliente.getTelefone();
				celularEntrega = cliente.getCelular();
			}
			// For a natural person the name is used. Otherwise the corporate name is used, falling
			// back to the name when the corporate name is null or empty.
			if (cliente.getTipoPessoa() == TipoPessoa.FISICA) {
				nomeFantasiaNomeRazaoSocial = cliente.getNome();
			} else {
				if (Util.stringNullOrEmpty(cliente.getRazaoSocial())) {
					nomeFantasiaNomeRazaoSocial = cliente.getNome();
				} else {
					nomeFantasiaNomeRazaoSocial = cliente.getRazaoSocial();
				}
			}
		}

		// The header comes from the subclass supplier, so the concrete type is decided there. This
		// runs inside the superclass constructor, before the subclass's own field initializers, so
		// the supplier must not depend on subclass fields.
		abstractDav = getNovaAbstractDav().get();		
		
		abstractDav.setIdCliente(clienteId);
		abstractDav.setCodigoCliente(codigoCliente);
		abstractDav.setIdRepresentante(representanteId);
		abstractDav.setIdRepresentante2(representanteId2);
		abstractDav.setIdcondicaopagamento(condicaoPagamentoId);
		abstractDav.setPautaPreco(pautaPreco);
		abstractDav.setIdTipoDocumentoFinanceiro(tipoDocumentoDavId);

		abstractDav.setData(data);

		abstractDav.setDesconto(descontoValor);
		// The branch comes from the session here; setOutrasInformacoes can replace it later.
		abstractDav.setIdFilial(sessao.getIdFilial());
		abstractDav.setStatus(status);
		abstractDav.setValor(valor);
		abstractDav.setObservacao(observacao);
		abstractDav.setNomeCliente(nomeFantasiaNomeRazaoSocial);
		abstractDav.setCnpjFilial(sessao.getFilial().getCnpj());
		abstractDav.setCnpjCpfCliente(cnpjCpf);
		abstractDav.setIdUsuario(sessao.getIdUsuario());		
		abstractDav.setPercentualDescontoSubtotal(percentualDescontoSubtotal);
		abstractDav.setDescontoSubTotal(descontoSubtotal);
		abstractDav.setTipoVenda(tipoVenda);
		abstractDav.setTelefoneEntrega(telEntrega);
		abstractDav.setCelularEntrega(celularEntrega);
		// The tracking flag starts as the boolean value of EnumSimNao.SIM.
		abstractDav.setRastreioEnviado(EnumSimNao.SIM.getValorBoolean());
	}
	/**
	 * A null or zero filialId keeps the branch taken from the session in the constructor.
	 */
	public void setOutrasInformacoes(String codigoECommerce, String numeroSerieTerminalMobile, Long filialId) {
		abstractDav.setCodigoECommerce(codigoECommerce);
		abstractDav.setNumeroSerie(numeroSerieTerminalMobile);
		if ( !Util.longNullOuZero(filialId) ) abstractDav.setIdFilial(filialId);
	}
	public void setDadosFinanceiro(BigDecimal avista, BigDecimal aprazo, BigDecimal dinheiro, BigDecimal cheque, BigDecimal devolucao, BigDecimal outros,
			BigDecimal pix, BigDecimal carteiraDigital, BigDecimal posAVista, BigDecimal posAPrazo, BigDecimal outrosParcelamentos) {
		abstractDav.setAVista(avista);
		abstractDav.setAPrazo(aprazo);
		abstractDav.setDinheiro(dinheiro);
		abstractDav.setCheque(cheque);
		abstractDav.setDevolucao(devolucao);
		abstractDav.setOutros(outros);
		abstractDav.setPix(pix);
		abstractDav.setCarteiraDigital(carteiraDigital);
		abstractDav.setPosAPrazo(posAPrazo);
		abstractDav.setPosAVista(posAVista);
		abstractDav.setOutrosParcelamentos(outrosParcelamentos);
	}

	/**
	 * The transporter id is first stored as given and then overwritten with the found entity's id.
	 * If the lookup returns null, only the freight value, freight type and the given id are
	 * stored.
	 */
	public void setDadosFrete(BigDecimal valorFrete, TipoFrete tipoFrete, Long transportadoraId) {
		abstractDav.setValorFrete(valorFrete);
		abstractDav.setTipoFrete(tipoFrete);
		abstractDav.setIdTransportadora(transportadoraId);
		Entidade transportadora = null;
		transportadora = EntidadeRN.getInstance().buscarPorId(transportadoraId);
		if ( transportadora != null ) {
			abstractDav.setIdTransportadora(transportadora.getId());
			abstractDav.setCnpjCpfTransportadora(transportadora.getCnpjCpf());
			if (transportadora.getEndereco() != null) {
				abstractDav.setEnderecoTransportadora(transportadora.getEndereco().getEndereco());
				abstractDav.setNumeroEnderecoTransportadora(transportadora.getEndereco().getNumero());
				abstractDav.setIdEstadoTransportadora(transportadora.getEndereco().getIdEstado());
				abstractDav.setIdCidadeTransportadora(transportadora.getEndereco().getIdCidade());
			}
			// The state registration is chosen like this: an ICMS contributor gives its registered
			// number, an exempt contributor gives "ISENTO", and any other or null contributor type
			// gives an empty string.
			String ie = "";
			if (transportadora.getTipoContribuinte() != null) {
				if (transportadora.getTipoContribuinte().equals(TipoContribuinte.CONTRIBUINTE_ICMS)) {
					ie = transportadora.getInscricaoEstadual();
				} else if (transportadora.getTipoContribuinte().equals(TipoContribuinte.CONTRIBUINTE_ISENTO)) {
					ie = "ISENTO";
				}
			}
			abstractDav.setIeTransportadora(ie);
			abstractDav.setPlacaVeiculoTransportadora(transportadora.getPlacaVeiculo());
			abstractDav.setIdEstadoVeiculoTransportadora(transportadora.getIdEstadoVeiculo());
		}
	}
	public void setOutrasDespesas(BigDecimal outrasDespesas) {
		abstractDav.setOutrasDespesas(outrasDespesas);
	}
	
	/**
	 * This replaces the delivery phone that the constructor derived from the client.
	 */
	public void setDadosEntrega(LocalDateTime entrega, String cep, Long cidadeId, String bairro, Long estadoId, String endereco, String complemento,
			String numero, String telefone, String email, String nomeRazaoSocial, TipoPessoa tipoPessoa, String cnpjCpf) {
		abstractDav.setEntrega(entrega);
		abstractDav.setCepentrega(cep);
		abstractDav.setIdCidadeEntrega(cidadeId);
		abstractDav.setBairroEntrega(bairro);
		abstractDav.setIdEstadoEntrega(estadoId);
		abstractDav.setEnderecoEntrega(endereco);
		abstractDav.setComplementoEntrega(complemento);
		abstractDav.setNumeroEnderecoEntrega(numero);
		abstractDav.setTelefoneEntrega(telefone);
		abstractDav.setTipoPessoaEntrega(tipoPessoa);		
		abstractDav.setCnpjCpfEntrega(cnpjCpf);
		abstractDav.setNomeRazaoSocialEntrega(nomeRazaoSocial);
		abstractDav.setEmailEntrega(email);		
	}
	/**
	 * Passes a null phone, so calling this overload clears any delivery phone set by the
	 * constructor.
	 */
	public void setDadosEntrega(LocalDateTime entrega, String cep, Long cidadeId, String bairro, Long estadoId, String endereco, String complemento,
			String numero, String email, String nomeRazaoSocial, TipoPessoa tipoPessoa, String cnpjCpf) {
		setDadosEntrega(entrega, cep, cidadeId, bairro, estadoId, endereco, complemento,
				numero, null, email, nomeRazaoSocial, tipoPessoa, cnpjCpf);		
	}
	public void setLocalEstoque(Long locaLEstoqueId) {
		abstractDav.setIdLocalEstoque(locaLEstoqueId);
	}
	
	public void setTipoPedido(Long tipoPedidoId) {
		abstractDav.setIdTipoPedido(tipoPedidoId);		
	}
	
	/**
	 * Resolves the product and the unit by their codes, then delegates to the overload that takes
	 * entities.
	 */
	public GI adicionarItem(String codProduto, String umProduto, BigDecimal quantidadeProduto, BigDecimal preco, BigDecimal desconto, BigDecimal acrescimo,
			BigDecimal descontoPercentual, BigDecimal acrescimoPercentual, BigDecimal outrasDespesas, BigDecimal valorFreteRateado, String origemGeredordeVenda, String numeroSerie, int tipoKit, 
			String infoItem, BigDecimal subtotalPreco, BigDecimal subtotalDesconto, Long idKit, HashMap<Long, BigDecimal> valorDescontoPorFilial, Long cfopId, 
			Long stId, Long locaLEstoqueId, Long desctoMotivoId, int tabela, Long itemPaiId, Long idGrade, String codigoBarras, Long idTabelaPreco, 
			BigDecimal custoRelacaoProduto, int origemItem) throws UnicoMensagemUsuarioException {
		
		Produto produto = ProdutoCommonRN.getInstance().buscarPorCodigo(codProduto);
		Unidademedida uniProduto = UnidademedidaCommonRN.getInstance().buscarPorCodigo(umProduto);
		
		return adicionarItem(produto, uniProduto, quantidadeProduto, preco, desconto, acrescimo,
				descontoPercentual, acrescimoPercentual, outrasDespesas, valorFreteRateado, origemGeredordeVenda, numeroSerie, tipoKit, 
				infoItem, subtotalPreco, subtotalDesconto, idKit, valorDescontoPorFilial, cfopId, 
				stId, locaLEstoqueId, desctoMotivoId, tabela, itemPaiId, idGrade, codigoBarras, idTabelaPreco,
				custoRelacaoProduto, origemItem);
	}	
	
	/**
	 * Resolves the product and the unit by their ids, then delegates to the overload that takes
	 * entities.
	 */
	public GI adicionarItem(Long idProduto, Long idUnidadeMedida, BigDecimal quantidadeProduto, BigDecimal preco, BigDecimal desconto, BigDecimal acrescimo,
			BigDecimal descontoPercentual, BigDecimal acrescimoPercentual, BigDecimal outrasDespesas, BigDecimal valorFreteRateado, String origemGeredordeVenda, String numeroSerie, int tipoKit, 
			String infoItem, BigDecimal subtotalPreco, BigDecimal subtotalDesconto, Long idKit, Map<Long, BigDecimal> valorDescontoPorFilial, Long cfopId, 
			Long stId, Long locaLEstoqueId, Long desctoMotivoId, int tabela, Long itemPaiId, Long idGrade, String codigoBarras, Long idTabelaPreco, 
			BigDecimal custoRelacaoProduto, int origemItem) throws UnicoMensagemUsuarioException {
		
		Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
		Unidademedida uniProduto = UnidademedidaCommonRN.getInstance().buscarPorId(idUnidadeMedida);
		
		return adicionarItem(produto, uniProduto, quantidadeProduto, preco, desconto, acrescimo,
				descontoPercentual, acrescimoPercentual, outrasDespesas, valorFreteRateado, origemGeredordeVenda, numeroSerie, tipoKit, 
				infoItem, subtotalPreco, subtotalDesconto, idKit, valorDescontoPorFilial, cfopId, 
				stId, locaLEstoqueId, desctoMotivoId, tabela, itemPaiId, idGrade, codigoBarras, idTabelaPreco,
				custoRelacaoProduto, origemItem);
	}
	
	/**
	 * A new generator is made for each item and fills the item from the given data. The item's
	 * counter is its 1-based position at insertion: with two items already in the list, the new
	 * one gets 3. The generator is returned so the caller can keep adjusting the item. Because
	 * getListaItens returns the live list, removing entries leaves gaps in the counters.
	 */
	@SuppressWarnings("unchecked")
	public GI adicionarItem(Produto produto, Unidademedida uniProduto, BigDecimal quantidadeProduto, BigDecimal preco, BigDecimal desconto, BigDecimal acrescimo,
			BigDecimal descontoPercentual, BigDecimal acrescimoPercentual, BigDecimal valorOutrasDespesas, BigDecimal valorFr, String origemGeredordeVenda, String numeroSerie, int tipoKit, 
			String infoItem, BigDecimal subtotalPreco, BigDecimal subtotalDesconto, Long idKit, Map<Long, BigDecimal> valorDescontoPorFilial, Long cfopId, 
			Long stId, Long locaLEstoqueId, Long desctoMotivoId, int tabela, Long itemPaiId, Long idGrade, String codigoBarras, Long idTabelaPreco,
			BigDecimal custoRelacaoProduto, int origemItem) throws UnicoMensagemUsuarioException {

		GI geradorItem = (GI) getNovoGeradorItem().get();		
		
		geradorItem.setDadosItem(produto, uniProduto, quantidadeProduto, preco, desconto, acrescimo,
				descontoPercentual, acrescimoPercentual, valorOutrasDespesas, valorFr, origemGeredordeVenda, numeroSerie, tipoKit, 
				infoItem, subtotalPreco, subtotalDesconto, idKit, valorDescontoPorFilial, cfopId, 
				stId, locaLEstoqueId, desctoMotivoId, tabela, itemPaiId, idGrade, codigoBarras, idTabelaPreco,
				custoRelacaoProduto, origemItem);

		I item = (I) geradorItem.getItem();
		item.setContador(getListaItens().size() + 1);
		getListaItens().add(item);		
		
		return (GI) geradorItem;
	}

	/**
	 * Called once, from the constructor, to create the header instance.
	 */
	protected abstract Supplier<E> getNovaAbstractDav();	
	
	/**
	 * Called once for each added item; the result is cast to GI and its getItem result to I.
	 */
	protected abstract Supplier<GI> getNovoGeradorItem();

	/**
	 * Called by getAbstractDav with the header's subtotal discount and the live item list, so an
	 * implementation can change the items in place.
	 */
	protected abstract void ratearDescontoSubtotalParaOsItens(BigDecimal descontoSubTotal, List<I> listaItens) throws UnicoMensagemUsuarioException;
	
	/**
	 * Used for both the header's document type and its upper-cased title.
	 */
	protected abstract TipoDocumentoDAV getTipoDocumentoDAV();
	
	public void setRatearValorDescontoSubtotalParaItens(boolean ratearValorDescontoSubtotalParaItens) {
		this.ratearValorDescontoSubtotalParaItens = ratearValorDescontoSubtotalParaItens;
	}
	/**
	 * Nothing is cached; every call repeats the type and title stamping, the spreading check and
	 * the discount summing on the current list.
	 */
	public E getAbstractDav() throws UnicoMensagemUsuarioException {					
		abstractDav.setTipodocumento(getTipoDocumentoDAV());
		abstractDav.setTituloDav(getTipoDocumentoDAV().getDescricao().toUpperCase());
		
		if (isRatearValorDescontoSubtotalParaItens()) {
			ratearDescontoSubtotalParaOsItens(abstractDav.getDescontoSubTotal(), getListaItens());
		}
		if (isNecessarioSomarDescontoDosItensParaAbstractDAV()) {
			somarDescontoDosItensParaAbstractDAV();
		}
		
		return abstractDav;		
	}
	/**
	 * Returns false only when the flag is false and the subtotal discount is not "on the header
	 * but absent from the items". With the flag false, item subtotal discounts summing to 0 and a
	 * header subtotal discount of 10, the result is true. With the flag false and items summing to
	 * 5, it is false. With the flag true, it is always true. Each item's subtotal discount must be
	 * non-null, because it is passed to add.
	 */
	public boolean isRatearValorDescontoSubtotalParaItens() {
		
		//Verificando se houve desconto nos itens
		BigDecimal totalDescontoItens = BigDecimal.ZERO;
		for (I item : this.getListaItens()) {
			totalDescontoItens = totalDescontoItens.add(item.getDescontoSubTotal());
		}		
		boolean naoInformouDescontoNosItens = Util.bigDecimalNullOrZero(totalDescontoItens) &&  !Util.bigDecimalNullOrZero(abstractDav.getDescontoSubTotal());
		
		boolean ratear = true;
		if ( !this.ratearValorDescontoSubtotalParaItens && !naoInformouDescontoNosItens ) {
			ratear = false;
		}
		return ratear;
	}
	/**
	 * Returns true when the items' discounts sum to a nonzero value while the header discount is
	 * null or zero. Items 2 and 3 with a header discount of 0 give true; a header discount of 4
	 * gives false. Parent-kit rows are left out of the sum.
	 */
	private boolean isNecessarioSomarDescontoDosItensParaAbstractDAV() {
		BigDecimal desconto = BigDecimal.ZERO;
		for (I item : this.getListaItens()) {
			if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				continue;
			}
			desconto = desconto.add(item.getDesconto());
		}
		boolean isNecessario = false;
		if (!Util.bigDecimalNullOrZero(desconto) &&  Util.bigDecimalNullOrZero(abstractDav.getDesconto())) {
			isNecessario = true;
		}
		return isNecessario;
	}
	
	/**
	 * Uses the same summation as the check above and overwrites the header discount with it. Items
	 * with discounts 2 and 3 plus a parent-kit row with 5 give a header discount of 5.
	 */
	private void somarDescontoDosItensParaAbstractDAV() {
		BigDecimal desconto = BigDecimal.ZERO;
		for (I item : this.getListaItens()) {
			if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				continue;
			}
			desconto = desconto.add(item.getDesconto());
		}
		abstractDav.setDesconto(desconto);
	}
	
	/**
	 * Creates the list on first access and returns the live list, so callers adding or removing
	 * entries change what getAbstractDav processes.
	 */
	public List<I> getListaItens() {
		if (listaItens == null) {
			listaItens = new ArrayList<I>();
		}
		return this.listaItens;
	}

}
