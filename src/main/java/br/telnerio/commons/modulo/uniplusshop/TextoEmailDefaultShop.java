/*
 * Builds the bodies of two shop e-mails for an order, a purchase confirmation and a dispatch
 * notice. Each replace method first looks for a stored template registered for its usage place. If
 * none exists, it falls back to a default template from informarCompra or informarEnvio, which
 * include the address block only when the order's delivery type is not local pickup. It then swaps
 * each placeholder token (a VariavelTextoGenerico id) for values read from the order, branch,
 * city, state, shop configuration and delivery records. The returned TextoGenerico is the template
 * object itself, with its text overwritten.
 */
package br.telnerio.commons.modulo.uniplusshop;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.b2c.ConfiguracaoShop;
import br.telnerio.commons.domain.pojo.b2c.FormaEntregaRegiao;
import br.telnerio.commons.domain.pojo.b2c.PedidoEntrega;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoEntrega;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.ConfiguracaoShopRN;
import br.telnerio.commons.domain.regranegocio.b2c.FormaEntregaRegiaoRN;
import br.telnerio.commons.domain.regranegocio.b2c.PedidoEntregaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Stateless holder of static helpers; every lookup goes through the singleton RN classes, so
 * results depend on what those return at call time.
 */
public class TextoEmailDefaultShop{

	/**
	 * Fills the purchase template. The order must have a non-null code, id and branch. Every field
	 * passed straight to String.replace must be non-null, because replace throws
	 * NullPointerException on a null replacement even when the token is absent.
	 */
	public static TextoGenerico replaceCompraPedido(Pedido pedido) {
		Long id = TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_UNIPLUS_SHOP_COMPRA);
		TextoGenerico textoEmail = TextoGenericoRN.getInstance().buscarPorId(id);
		// The delivery region is read only on this fallback path, to choose between the default
		// template with or without the address block; a stored template skips the lookup.
		if(textoEmail == null) {
			FormaEntregaRegiao regiao = FormaEntregaRegiaoRN.getInstance().buscarPorId(pedido.getIdFormaEntregaRegiao());
			textoEmail = informarCompra(TipoEntrega.RETIRADA_LOCAL != regiao.getTipo());
		}

		Filial filial = FilialRN.getInstance().buscarPorId(pedido.getIdFilial());

		String texto = textoEmail.getTexto();
		// String.replace substitutes every occurrence, which matters because the default purchase
		// template carries RAZAO_SOCIAL twice, at the top and at the end.
		texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), filial.getRazaoSocialCompleta());

		// The contains guard skips formatting the current date when the template has no date
		// token.
		if(texto.contains(VariavelTextoGenerico.DATA_ATUAL.getId())){
			texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
		}

		// Guarded so that a branch without a CNPJ only matters when the template actually asks for
		// it.
		if(texto.contains(VariavelTextoGenerico.CNPJ_EMPRESA.getId())){
			texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), filial.getCnpj());
		}

		texto = texto.replace(VariavelTextoGenerico.CODIGO_PEDIDO_SHOP.getId(), pedido.getCodigo().toString());

		// The item query runs only when the template contains the item token. Each item becomes
		// one line: quantity, product name and unit price, joined by fixed fragments and ended
		// with a newline. With no items, only the trailing fragment is inserted.
		if(texto.contains(VariavelTextoGenerico.ITEM_SHOP.getId())){
			List<PedidoItem> listaItens = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(pedido.getId());
			StringBuilder item = new StringBuilder();
			for (PedidoItem pedidoItem : listaItens) {
				// The quantity mask is derived from the item's decimaisQuantidade, and the price
				// below uses decimaisPreco, so each number keeps its own precision.
				item.append(Util.bigDecimal2String(pedidoItem.getQuantidade(),Util.getMascaraQuantidade(pedidoItem.getDecimaisQuantidade())));
				item.append(XorStringDecoderB.decryptWithFixedKey(""));
				item.append(pedidoItem.getNomeProduto());
				item.append(XorStringDecoderB.decryptWithFixedKey(""));
				item.append(Util.bigDecimal2String(pedidoItem.getPrecoUnitario(),Util.getMascaraQuantidade(pedidoItem.getDecimaisPreco())));
				item.append(XorStringDecoderB.decryptWithFixedKey(""));
				item.append("\n");
			}
			item.append(XorStringDecoderB.decryptWithFixedKey(""));
			texto = texto.replace(VariavelTextoGenerico.ITEM_SHOP.getId(), item.toString());
		}

		// Freight and total are formatted with an empty mask, unlike the per-item values above.
		texto = texto.replace(VariavelTextoGenerico.VALOR_FRETE_SHOP.getId(), Util.bigDecimal2String(pedido.getValorFrete(), ""));
		texto = texto.replace(VariavelTextoGenerico.VALOR_TOTAL_PEDIDO_SHOP.getId(), Util.bigDecimal2String(pedido.getValor(), ""));
		texto = texto.replace(VariavelTextoGenerico.ENDERECO_ENTREGA.getId(), new StringBuilder().append(pedido.getEnderecoEntrega()).append(XorStringDecoderB.decryptWithFixedKey("")).append(pedido.getNumeroEnderecoEntrega()).toString());
		texto = texto.replace(VariavelTextoGenerico.COMPLEMENTO_ENTREGA.getId(), pedido.getComplementoEntrega());
		texto = texto.replace(VariavelTextoGenerico.BAIRRO_ENTREGA.getId(), pedido.getBairroEntrega());
		Cidade cidade = CidadeRN.getInstance().buscarPorId(pedido.getIdCidadeEntrega());
		// A missing city or state becomes an empty string instead of failing, unlike the plain
		// order fields around it.
		texto = texto.replace(VariavelTextoGenerico.CIDADE_ENTREGA.getId(), cidade != null? cidade.getNome(): "");
		Estado estado = EstadoRN.getInstance().buscarPorId(pedido.getIdEstadoEntrega());
		texto = texto.replace(VariavelTextoGenerico.ESTADO_ENTREGA.getId(), estado != null? estado.getNome(): "");
		texto = texto.replace(VariavelTextoGenerico.CEP_ENTREGA.getId(), pedido.getCepentrega());
		ConfiguracaoShop configuracaoShop = ConfiguracaoShopRN.getInstance().buscarConfiguracao();
		// o id do pedido é lido em base 36 para compor o link
		long time = Long.parseLong(pedido.getId().toString(),36);
		// The time value reads the decimal id digits as base 36; for example, id 123 gives 1*1296
		// + 2*36 + 3 = 1371. Ids whose base-36 reading exceeds Long.MAX_VALUE, such as
		// 2000000000000, make parseLong throw NumberFormatException. A fixed fragment is stripped
		// from the configured domain before a fragment and this value are appended.
		String dominio =  configuracaoShop.getDominio().replace(XorStringDecoderB.decryptWithFixedKey(""), "")
				+ XorStringDecoderB.decryptWithFixedKey("") + time;
		// The same domain-plus-number string appears twice in the link, between fixed fragments.
		String link = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(dominio)
				.append(XorStringDecoderB.decryptWithFixedKey("")).append(dominio).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		texto = texto.replace(VariavelTextoGenerico.LINK_PEDIDO.getId(), link);
		// Writes the result back onto the fetched or default object, which is what the caller
		// receives.
		textoEmail.setTexto(texto);


		return textoEmail;
	}

	/**
	 * Same flow as replaceCompraPedido, but it uses the dispatch token set. It also resolves the
	 * shipping type and the tracking code from the delivery records.
	 */
	public static TextoGenerico replaceEnvioPedido(Pedido pedido) {
		Long id = TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_UNIPLUS_SHOP_ENVIO);
		TextoGenerico textoEmail = TextoGenericoRN.getInstance().buscarPorId(id);
		if(textoEmail == null) {
			FormaEntregaRegiao regiao = FormaEntregaRegiaoRN.getInstance().buscarPorId(pedido.getIdFormaEntregaRegiao());
			textoEmail = informarEnvio(TipoEntrega.RETIRADA_LOCAL != regiao.getTipo());
		}

		Filial filial = FilialRN.getInstance().buscarPorId(pedido.getIdFilial());

		String texto = textoEmail.getTexto();
		texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), filial.getRazaoSocialCompleta());

		// The customer name is replaced unconditionally, so a null name throws here even if the
		// template lacks the token.
		texto = texto.replace(VariavelTextoGenerico.NOME_CLIENTE.getId(), pedido.getNomeCliente());

		if(texto.contains(VariavelTextoGenerico.DATA_ATUAL.getId())){
			texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
		}

		if(texto.contains(VariavelTextoGenerico.CNPJ_EMPRESA.getId())){
			texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), filial.getCnpj());
		}

		// These are the dispatch-specific address tokens, which are distinct ids from the purchase
		// ones, so each template only matches its own set.
		texto = texto.replace(VariavelTextoGenerico.ENDERECO_ENTREGA_ENVIO.getId(), new StringBuilder().append(pedido.getEnderecoEntrega()).append(XorStringDecoderB.decryptWithFixedKey("")).append(pedido.getNumeroEnderecoEntrega()).toString());
		texto = texto.replace(VariavelTextoGenerico.COMPLEMENTO_ENTREGA_ENVIO.getId(), pedido.getComplementoEntrega());
		texto = texto.replace(VariavelTextoGenerico.BAIRRO_ENTREGA_ENVIO.getId(), pedido.getBairroEntrega());
		Cidade cidade = CidadeRN.getInstance().buscarPorId(pedido.getIdCidadeEntrega());
		texto = texto.replace(VariavelTextoGenerico.CIDADE_ENTREGA_ENVIO.getId(), cidade != null? cidade.getNome(): "");
		Estado estado = EstadoRN.getInstance().buscarPorId(pedido.getIdEstadoEntrega());
		texto = texto.replace(VariavelTextoGenerico.ESTADO_ENTREGA_ENVIO.getId(), estado != null? estado.getNome(): "");
		texto = texto.replace(VariavelTextoGenerico.CEP_ENTREGA_ENVIO.getId(), pedido.getCepentrega());
		ConfiguracaoShop configuracaoShop = ConfiguracaoShopRN.getInstance().buscarConfiguracao();
		// o id do pedido é lido em base 36 para compor o link
		long time = Long.parseLong(pedido.getId().toString(),36);
		String dominio =  configuracaoShop.getDominio().replace(XorStringDecoderB.decryptWithFixedKey(""), "")
				+ XorStringDecoderB.decryptWithFixedKey("") + time;
		String link = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(dominio)
				.append(XorStringDecoderB.decryptWithFixedKey("")).append(dominio).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		texto = texto.replace(VariavelTextoGenerico.LINK_PEDIDO_ENVIO.getId(), link);

		// The shipping type token is filled only when the order has a non-zero region id and the
		// region exists; otherwise the token stays in the text as written.
		if(!Util.longNullOuZero(pedido.getIdFormaEntregaRegiao())) {
			FormaEntregaRegiao formaEntregaRegiao = FormaEntregaRegiaoRN.getInstance().buscarPorId(pedido.getIdFormaEntregaRegiao());
			if(formaEntregaRegiao != null) {

				String tipo = formaEntregaRegiao.getTipo().getDescricao();
				// For MELHOR_ENVIO, the recorded delivery's own description replaces the generic
				// type description when a delivery row exists.
				if(formaEntregaRegiao.getTipo().equals(TipoEntrega.MELHOR_ENVIO)) {
					PedidoEntrega entrega = PedidoEntregaRN.getInstance().buscarPorIdPedido(pedido.getId());
					if(entrega != null) {
						tipo = entrega.getDescricao();
					}
				}
				texto = texto.replace(VariavelTextoGenerico.TIPO_ENVIO.getId(), tipo);
			}
		}

		// Melhor Envio dispatches take the tracking code from the delivery record. If that record
		// is missing, the RASTREIO token is left untouched.
		if(pedido.isDespachoMelhorEnvio()) {
			PedidoEntrega entrega = PedidoEntregaRN.getInstance().buscarPorIdPedido(pedido.getId());
			if(entrega != null) {
				texto = texto.replace(VariavelTextoGenerico.RASTREIO.getId(), entrega.getCodigoEnvio());
			}
		} else {
			// Other dispatches use the order's own tracking code, which must be non-null for
			// replace.
			texto = texto.replace(VariavelTextoGenerico.RASTREIO.getId(), pedido.getCodigoRastreio());
		}

		textoEmail.setTexto(texto);


		return textoEmail;
	}

	/**
	 * Assembles the default purchase body from fixed fragments and placeholder tokens in display
	 * order: company, order code, items, freight, total, the optional address, link and company
	 * again. It holds no date or CNPJ tokens, so those replacements only act on stored templates.
	 */
	public static TextoGenerico informarCompra(boolean entrega) {
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.RAZAO_SOCIAL.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.CODIGO_PEDIDO_SHOP.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.ITEM_SHOP.getId());
		sb.append("\n");

		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.VALOR_FRETE_SHOP.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.VALOR_TOTAL_PEDIDO_SHOP.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		// When entrega is false (local pickup), none of the address tokens are emitted, so their
		// later replacements find nothing.
		if(entrega) {
			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.ENDERECO_ENTREGA.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.COMPLEMENTO_ENTREGA.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.BAIRRO_ENTREGA.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.CIDADE_ENTREGA.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.CEP_ENTREGA.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.ESTADO_ENTREGA.getId());
			sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		}

		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.LINK_PEDIDO.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.RAZAO_SOCIAL.getId());
		sb.append("\n");

		// A new, unsaved object whose local use matches the one replaceCompraPedido searches, so
		// it stands in for a missing stored template.
		TextoGenerico textoEmail = new TextoGenerico();
		textoEmail.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
		textoEmail.setAssunto(XorStringDecoderB.decryptWithFixedKey(""));
		textoEmail.setTexto(sb.toString());
		textoEmail.setLocalUso(LocalUsoTextoGenerico.EMAIL_UNIPLUS_SHOP_COMPRA);
		return textoEmail;
	}

	/**
	 * Assembles the default dispatch body: customer name, shipping type, the optional address,
	 * tracking code and link. Company, date and CNPJ tokens are absent here, although
	 * replaceEnvioPedido handles them for stored templates.
	 */
	public static TextoGenerico informarEnvio(boolean entrega) {
		StringBuilder sb = new StringBuilder();
		sb.append(VariavelTextoGenerico.NOME_CLIENTE.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.TIPO_ENVIO.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		// Same rule as the purchase template: the address block is emitted only for deliveries
		// that are not local pickup.
		if(entrega) {
			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.ENDERECO_ENTREGA_ENVIO.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.COMPLEMENTO_ENTREGA_ENVIO.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.BAIRRO_ENTREGA_ENVIO.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.CIDADE_ENTREGA_ENVIO.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.CEP_ENTREGA_ENVIO.getId());
			sb.append("\n");

			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(VariavelTextoGenerico.ESTADO_ENTREGA_ENVIO.getId());
			sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		}
		// The tracking and link tokens always appear, so both must be resolvable for every order
		// that falls back to this template.
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.RASTREIO.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		sb.append(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(VariavelTextoGenerico.LINK_PEDIDO_ENVIO.getId());
		sb.append(XorStringDecoderB.decryptWithFixedKey(""));

		TextoGenerico textoEmail = new TextoGenerico();
		textoEmail.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
		textoEmail.setAssunto(XorStringDecoderB.decryptWithFixedKey(""));
		textoEmail.setTexto(sb.toString());
		// The local use is set to the dispatch usage place, matching the lookup in
		// replaceEnvioPedido.
		textoEmail.setLocalUso(LocalUsoTextoGenerico.EMAIL_UNIPLUS_SHOP_ENVIO);
		return textoEmail;
	}
}
